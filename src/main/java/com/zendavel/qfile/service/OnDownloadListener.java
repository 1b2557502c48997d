package com.zendavel.qfile.service;

/**
 * Told the download counts when they change (CommonResource.setOnDownloadListener).
 */
public interface OnDownloadListener {
	void onDoanload(int total, int completed, int failed, int incomplete);
}
