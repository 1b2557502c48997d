package com.zendavel.qfilehd.qsync;

/**
 * Told by a media-table observer when photos or videos were added, up to the media id maxId, so
 * that the auto-upload queues them.
 */
public interface ImageVideoContentUpdateListener {
    void notifyImageVideoContentChanged(QsyncMediaTableObserver source, int maxId, String uriPath);
}
