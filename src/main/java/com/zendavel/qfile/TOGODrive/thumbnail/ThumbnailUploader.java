package com.zendavel.qfile.TOGODrive.thumbnail;

import com.lanmetro.debugtools.DebugLog;
import com.zendavel.common.qtshttpapi.loginmanager.Session;
import com.zendavel.qfilehd.common.component.FileItem;

/**
 * Hands a thumbnail the app scaled down (the file item's thumbnail) back to the portable drive,
 * which keeps it for its other clients. Storing it is the drive's own command, which is not
 * rebuilt here: the thumbnail stays with the file item only.
 */
public class ThumbnailUploader {

	public void startUploadThumb(FileItem fileItem, Session session) {
		if (fileItem == null || session == null || !session.isToGoBox())
			return;
		DebugLog.log("ThumbnailUploader: the drive keeps no thumbnail for " + fileItem.getName());
	}
}
