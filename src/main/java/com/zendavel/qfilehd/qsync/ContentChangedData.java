package com.zendavel.qfilehd.qsync;

import android.net.Uri;
import android.os.SystemClock;

/**
 * One media-table change waiting in QsyncService's queue: the observer that saw it, its table, the
 * newest media id and path, and when it was queued (SystemClock.uptimeMillis).
 */
public class ContentChangedData {
    private final QsyncMediaTableObserver mObj;
    private final Uri mUri;
    private final int mMediaId;
    private final String mMediaPath;
    private final long mAddTime;

    public ContentChangedData(QsyncMediaTableObserver obj, Uri uri, int mediaId, String mediaPath) {
        mObj = obj;
        mUri = uri;
        mMediaId = mediaId;
        mMediaPath = mediaPath;
        mAddTime = SystemClock.uptimeMillis();
    }

    public QsyncMediaTableObserver getObj() {
        return mObj;
    }

    public Uri getUri() {
        return mUri;
    }

    public int getMediaId() {
        return mMediaId;
    }

    public String getMediaPath() {
        return mMediaPath;
    }

    public long getAddTime() {
        return mAddTime;
    }
}
