package com.zendavel.qfile.service;

/**
 * Told the upload counts when they change (CommonResource.setOnUploadListener).
 */
public interface OnUploadListener {
	void onUpload(int total, int completed, int failed, int incomplete);
}
