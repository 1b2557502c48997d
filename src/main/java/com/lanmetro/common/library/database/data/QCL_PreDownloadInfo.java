package com.lanmetro.common.library.database.data;

/**
 * A NAS file kept in the local cache: the cached file's path, the NAS file's modify time when it
 * was fetched and the cached copy's own modify time, so that a changed NAS file is fetched again.
 */
public class QCL_PreDownloadInfo {
    private String mServeruniqueId = "";
    private String mFileName = "";
    private String mLastNASFileTime = "";
    private String mLastCacheFileTime = "";

    public String getmServeruniqueId() {
        return mServeruniqueId;
    }

    public void setmServeruniqueId(String serverUniqueId) {
        mServeruniqueId = serverUniqueId;
    }

    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    public String getmLastNASFileTime() {
        return mLastNASFileTime;
    }

    public void setmLastNASFileTime(String lastNASFileTime) {
        mLastNASFileTime = lastNASFileTime;
    }

    public String getmLastCacheFileTime() {
        return mLastCacheFileTime;
    }

    public void setmLastCacheFileTime(String lastCacheFileTime) {
        mLastCacheFileTime = lastCacheFileTime;
    }
}
