package com.zendavel.qfilehd.qsync;

/**
 * Told of auto-upload progress: the incomplete count, the average speed and the item whose
 * progress changed (-1 when the overall total changed).
 */
public interface OnAutoPhotoUploadTransferListener {
    void onAutoPhotoUploadTransfer(int headinfo, float progress, long itemID);
}
