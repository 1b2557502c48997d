/*
 * Enumerates the outcomes of comparing two copies of a file and the sync action decided for each
 * one.
 */
package com.zendavel.qfile.qsyncpro.process;

public class SyncProcessDefineValue
{
    public enum CompareResult
    {
        EQUAL,
        NON_EQUAL,
        NON_EQUAL_NAME,
        CONFLICT
    }

    /**
     * Covers transfers, deletions, renames, view updates, and cases where nothing is done or a
     * file is skipped or abnormal.
     */
    public enum CompareDecision
    {
        NOT_THING,
        DOWNLOAD,
        DOWNLOAD_FORCE,
        DELETE_SYNCED_VIEW,
        DELETE_NAS_FILE,
        UPLOAD,
        UPDATE_SYNCED_VIEW,
        DELETE_LOCAL_FILE,
        IDENTICAL,
        CONFLICT,
        OFFLINE_FILE_NON_EXIST,
        NAS_FILE_NON_EXIST,
        RENAME,
        RENAME_LOCAL,
        OVER_FILE_SIZE,
        NAS_FILE_ABNORMAL,
        /**
         * These two values record a skip caused by a one-way sync direction.
         */
        SKIP_BY_UPLOAD_ONLY,
        SKIP_BY_DOWNLOAD_ONLY
    }
}
