package com.zendavel.qfilehd.common.component;

/**
 * What a file-list call reports besides the entries: the listing status, the total count, the
 * cache-mount root status and the failed-upload count of a remote folder. reset() clears them
 * before the next call.
 */
public class GetFileListInfo {
    private int mCache_root_status;
    private int mFileTotalSize;
    private int mStatus;
    private int mUpload_failed_count;

    public int getCache_root_status() {
        return mCache_root_status;
    }

    public void setCache_root_status(int value) {
        mCache_root_status = value;
    }

    public int getFileTotalSize() {
        return mFileTotalSize;
    }

    public void setFileTotalSize(int value) {
        mFileTotalSize = value;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int value) {
        mStatus = value;
    }

    public int getUpload_failed_count() {
        return mUpload_failed_count;
    }

    public void setUpload_failed_count(int value) {
        mUpload_failed_count = value;
    }

    public void reset() {
        mCache_root_status = 0;
        mFileTotalSize = 0;
        mStatus = 0;
        mUpload_failed_count = 0;
    }
}
