/*
 * Lists the entries of one local folder as FileItem objects for display, reading each entry's
 * name, modification time, size and kind from the file system. getFileListInFolder first reads the
 * hidden-file preference from the given context. It then builds one FileItem for each entry it
 * keeps, and ListController.filterType classifies plain files by their extension.
 */
package com.zendavel.qfilehd.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.component.FileItem;

import java.io.File;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LocalFileListController {

	public static final int ResponseStatusFailure = 0;
	public static final int ResponseStatusSuccess = 1;
	public static final int ResponseStatusFileExists = 2;
	public static final int ResponseStatusAuthFail = 3;
	public static final int ResponseStatusPermissionDenied = 4;
	public static final int ResponseStatusFileNotExist = 5;
	public static final int ResponseStatusFileExtracting = 6;
	public static final int ResponseStatusFileIOError = 7;
	public static final int ResponseStatusWFMClose = 8;
	public static final int ResponseStatusQuotaLimitExceeded = 9;
	public static final int ResponseStatusDenySource = 10;
	public static final int ResponseStatusDenyDest = 11;
	
	public static final int ResponseStatusMountIllegalName = 12;
	public static final int ResponseStatusMountExceedMax = 13;
	public static final int ResponseStatusExceedShareMax = 14;
	public static final int ResponseStatusNeedCheck = 15;
	public static final int ResponseStatusAjaxFail = 91;
	public static final int ResponseStatusEmptyResponse = 92;
	
	/**
	 * Returns null, not an empty list, when the path is not a directory, cannot be listed or has
	 * no entries. A folder whose entries are all hidden and filtered out gives an empty list, so
	 * callers must handle both results.
	 */
	public static ArrayList<FileItem> getFileListInFolder(final String localPath, Context activityContext, final Handler mCallBack){
		
		File f = new File(localPath);
		
		if(!f.isDirectory()){
			return null;
		}
		
		File[] files = f.listFiles();
		
		if(files == null || files.length <= 0){
			return null;
		}
		
		// Hidden files are shown unless the preference explicitly disables them
		boolean showHiddenFiles = true;
		// Hidden entries are kept only when no context is given or when the stored
		// show_hidden_files value is exactly 1. Any other stored value, including the default 0
		// for a missing key, drops them.
		if(activityContext != null){
			SharedPreferences prefs = activityContext.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);
			if(prefs != null && prefs.getInt("show_hidden_files", 0) != 1){
				showHiddenFiles = false;
			}
		}

		ArrayList<FileItem> fileItems = new ArrayList<FileItem>();	
		// One formatter serves the whole loop and renders times as year/month/day and 24-hour
		// hours:minutes:seconds in the device's default time zone.
		Format formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		for(File file : files){
			if(showHiddenFiles || !file.isHidden()){
				FileItem fileItem = new FileItem();
				fileItem.setLocalFile(true);
				// Path and original path both hold the parent folder, not the entry's own full
				// path, so an entry is identified by path plus name.
				fileItem.setPath(localPath);
				fileItem.setOriginalPath(localPath);
				String name = file.getName();
				fileItem.setName(name);
				fileItem.setTime(formatter.format(new Date(file.lastModified())).toString());
				fileItem.setSize(String.valueOf(file.length()));
				fileItem.setHasSubFolder(file.isDirectory());
				
				if(file.isDirectory()){
					fileItem.setType(CommonResource.FOLDER_TYPE);
				}else{
					// Takes everything after the last dot, so report.tar.gz gives gz. For a name
					// without a dot, lastIndexOf returns -1, the start index becomes 0 and the
					// whole name becomes the extension.
					String extention = name.substring(name.lastIndexOf(".")+1);
					fileItem.setExtention(extention);
					fileItem.setType(ListController.filterType(extention));
				}
				
				fileItems.add(fileItem);
			}
		}

		return fileItems;
	}
}
