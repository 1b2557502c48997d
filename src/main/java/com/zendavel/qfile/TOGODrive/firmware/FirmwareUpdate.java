package com.zendavel.qfile.TOGODrive.firmware;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.lanmetro.debugtools.DebugLog;
import com.zendavel.qfile.activity.nasfilelist.NasFileList;

import java.util.HashMap;

/**
 * The portable drive's firmware update: the check for a newer release and the download of the
 * one offered. A release is a map with its "version" and its "url". The maker's release service
 * that the check asks is not rebuilt here, so the check finds no release (the listener gets
 * null) and no download is offered.
 */
public class FirmwareUpdate {
	private final Context mContext;
	private final boolean mAutoCheck;
	private final NasFileList.FinishFirmwareCheckListener mListener;

	public FirmwareUpdate(Context context) {
		this(context, false, null);
	}

	/** autoCheck: the check runs unasked (after login), not from the user. */
	public FirmwareUpdate(Context context, boolean autoCheck, NasFileList.FinishFirmwareCheckListener listener) {
		mContext = context;
		mAutoCheck = autoCheck;
		mListener = listener;
	}

	public void startAutoFirmwareCheck() {
		DebugLog.log("FirmwareUpdate: no release service (auto " + mAutoCheck + ")");
		if (mListener != null)
			mListener.didFinishFirmwareCheck(null);
	}

	/** Hands the release's file ("url") to the system download manager, into Downloads. */
	public void startDownloadFw(HashMap<String, String> firmware) {
		if (firmware == null || mContext == null)
			return;
		String url = firmware.get("url");
		if (url == null || url.isEmpty())
			return;
		try {
			Uri uri = Uri.parse(url);
			DownloadManager.Request request = new DownloadManager.Request(uri);
			request.setTitle(uri.getLastPathSegment());
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
			DownloadManager manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
			if (manager != null)
				manager.enqueue(request);
		} catch (Exception e) {
			DebugLog.log(e);
		}
	}
}
