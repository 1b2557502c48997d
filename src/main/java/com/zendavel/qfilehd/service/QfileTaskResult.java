package com.zendavel.qfilehd.service;

import com.zendavel.qfilehd.common.component.FileItem;

/**
 * The outcome of one download or upload task (QfileDownloadTask/QfileUploadTask.call()), which
 * the services read to count a file as done, skipped or failed, and why.
 */
public class QfileTaskResult {

    public enum ReturnCode {
        SUCCESS,
        SKIPPED,
        CANCELED,
        FAILED,
        FAILED_NO_NETWORK,
        FAILED_WIFI_ONLY,
        FAILED_NO_SYSTEM_PERMISSION,
        FAILED_PERMISSION_DENIED,
        FAILED_REMOTEFOLDER_PERMISSION_ERROR,
        FAILED_SSLCERTIFICATE,
        FAILED_TWOSTEP_VERIFY,
        AUTHFAILED,
        AUTHFAILED_NOREMEMBER_PASSWORD,
        EXCEPTIONTHROWN,
        INSUFFICIENTSPACE,
        INVALIDPARAM,
        OVER_SYSTEM_LIMIT,
        SOURCE_FILE_DELETED
    }

    /** The file that the task moved. */
    public FileItem mFileItem;
    private ReturnCode mError = ReturnCode.SUCCESS;
    private Exception mException;

    public ReturnCode getError() {
        return mError;
    }

    public void setError(ReturnCode error) {
        mError = error;
    }

    /** The exception that ended the task (with EXCEPTIONTHROWN). */
    public void setException(Exception exception) {
        mException = exception;
    }
}
