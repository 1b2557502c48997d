package com.zendavel.qfile.qsync;

/**
 * Told the photo auto-upload counts when they change (CommonResource.setOnAutoPhotoUploadListener).
 */
public interface OnAutoPhotoUploadListener {
	void onAutoPhotoUpload(int total, int completed, int incomplete);
}
