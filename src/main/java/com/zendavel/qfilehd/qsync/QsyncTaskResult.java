/*
 * Holds the outcome of one auto-upload task as a ReturnCode plus, when one applies, the exception
 * that ended it; both are plain mutable fields with no checks between them.
 */
package com.zendavel.qfilehd.qsync;

/**
 * The outcome of one auto-upload task (QsyncUploadTask.call()): why it ended, and the exception
 * with EXCEPTION_THROWN.
 */
public class QsyncTaskResult {

    public enum ReturnCode {
        SUCCESS,
        SKIPPED,
        FAILED,
        CONNECT_FAILED,
        AUTHENTICATION_FAILED,
        AUTHFAILED_NOREMEMBER_PASSWORD,
        EXCEPTION_THROWN,
        INVALID_PARAMETER,
        FAILED_BATTERY_CHARGE_ONLY,
        FAILED_WIFI_ONLY,
        FAILED_NO_SYSTEM_PERMISSION,
        FAILED_PERMISSION_DENIED,
        FAILED_REMOTEFOLDER_PERMISSION_ERROR,
        FAILED_SSLCERTIFICATE,
        FAILED_TWOSTEP_VERIFY,
        SOURCE_FILE_DELETED,
        UPLOAD_PAUSED
    }

    /**
     * Starts as SUCCESS, so a result whose code is never set reports success.
     */
    private ReturnCode mResult = ReturnCode.SUCCESS;
    /**
     * Stays null unless setException is called, whatever the code says.
     */
    private Exception mException;

    public ReturnCode getResult() {
        return mResult;
    }

    public void setResult(ReturnCode result) {
        mResult = result;
    }

    public Exception getException() {
        return mException;
    }

    public void setException(Exception exception) {
        mException = exception;
    }
}
