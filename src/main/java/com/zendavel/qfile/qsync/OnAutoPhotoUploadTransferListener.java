package com.zendavel.qfile.qsync;

/**
 * Told the photo auto-upload's remaining count and average speed while it transfers
 * (CommonResource.setOnAutoPhotoUploadTransferListener).
 */
public interface OnAutoPhotoUploadTransferListener {
	void onAutoPhotoUploadTransfer(int incompleteCount, float transferRate);
}
