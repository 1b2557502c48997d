package com.zendavel.qfile.controller;

import android.content.Context;
import android.os.Environment;

import com.zendavel.common.qtshttpapi.loginmanager.Session;
import com.zendavel.qfilehd.common.component.FileItem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Local files for the upload screens: where a new camera photo or video is written before it is
 * uploaded, and the upload item for a file picked from the gallery.
 */
public class FileUploadController {

	public static File getCameraUploadFile(Session session, Context context) {
		return newCaptureFile(context, Environment.DIRECTORY_PICTURES, "IMG_", ".jpg");
	}

	public static File getVideoCameraUploadFile(Session session, Context context) {
		return newCaptureFile(context, Environment.DIRECTORY_MOVIES, "VID_", ".mp4");
	}

	/** The upload item for a local file (its path is the file to send), or null if there is no such file. */
	public static FileItem getGalleryMediaFileItem(String path) {
		File file = new File(path);
		if (!file.isFile())
			return null;
		FileItem item = new FileItem();
		item.setName(file.getName());
		item.setPath(file.getPath());
		item.setSize(String.valueOf(file.length()));
		item.setModifiedTime(String.valueOf(file.lastModified()));
		return item;
	}

	/** A new, not yet existing file named by the time now, in the app's folder of that type. */
	private static File newCaptureFile(Context context, String type, String prefix, String suffix) {
		File dir = context.getExternalFilesDir(type);
		if (dir == null)
			dir = new File(context.getFilesDir(), type);
		dir.mkdirs();
		String name = prefix + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
		File file = new File(dir, name + suffix);
		for (int i = 1; file.exists(); i++)
			file = new File(dir, name + "_" + i + suffix);
		return file;
	}
}
