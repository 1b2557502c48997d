/*
 * Carries the outcome of one task: a ReturnCode, an optional exception, a QsyncItem and untyped
 * extra data, plus flags and integer codes set by whoever runs the task. Every field has a plain
 * getter and setter with no checks, so null and any int value are accepted.
 */
package com.zendavel.qfile.qsyncpro.transferstatus;

import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;

public class TaskResult {
    /**
     * UNKNOWN until a setter records the outcome; getError and setError read and write this field
     * despite their names.
     */
    private ReturnCode returnCode = ReturnCode.UNKNOWN;
    /**
     * Untyped payload; a reader must know which type was stored in order to cast it back.
     */
    private Object extraInfo = null;
    private Exception exception = null;
    private QsyncItem qsyncItem = null;
    private boolean isNotifyUI = false;
    private boolean isNotChange = false;
    /**
     * Starts true, unlike the other two boolean flags above, which start false.
     */
    private boolean isNew = true;
    /**
     * Stays -1 until setResultCode is called.
     */
    private int resultCode = -1;
    /**
     * Has no initializer, so it reads 0 until set.
     */
    private int multiPartUploadResult;
    /**
     * Starts true until setDoDecisionReturn changes it.
     */
    private boolean isDoDecisionReturn = true;

    public enum ReturnCode {
        SUCCESS,
        UNKNOWN,
        FAILED,
        CANCELED,
        SKIPPED,
        INVALID_PARAMETER,
        AUTHENTICATION_FAILED,
        CONNECT_FAILED,
        EXCEPTION_THROWN,
        INSUFFICIENT_SPACE,
        FAILED_WIFI_ONLY,
        FAILED_PERMISSION_DENIED,
        FAILED_NETWORK_NOT_AVAILABLE,
        SOURCE_FILE_DELETED,
        UPLOAD_PAUSED,
        FAILED_SSLCERTIFICATE,
        SYNC_FAILED_CONFLICT,
        FAILED_NO_SYSTEM_PERMISSION,
        FAILED_CHARGING_ONLY,
        FAILED_LIMIT_TRANSFER_SIZE,
        FAILED_NAS_FILE_ABNORMAL,
        FAILED_NAS_FILE_ILLEGAL_NAME,
        FAILED_NAS_QUOTA_ERROR,
        FAILED_NAS_HBS_WORKING,
        DONE_TARGET_FILE_NOT_EXIST,
    }

    /**
     * Returns UNKNOWN unless setError was called; setError also accepts null, which this then
     * returns.
     */
    public ReturnCode getError() {
        return returnCode;
    }

    public void setError(ReturnCode errorCode) {
        this.returnCode = errorCode;
    }

    public Object getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(Object obj) {
        this.extraInfo = obj;
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public QsyncItem getQsyncItem() {
        return qsyncItem;
    }

    public void setQsyncItem(QsyncItem item) {
        qsyncItem = item;
    }

    public boolean isNotifyUI(){
        return isNotifyUI;
    }
    public void setNotifyUI(boolean isNotifyUI){
        this.isNotifyUI = isNotifyUI;
    }

    public boolean isNotChange() {
        return isNotChange;
    }

    public void setNotChange(boolean notChange) {
        isNotChange = notChange;
    }
    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }
    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getMultiPartUploadResult() {
        return multiPartUploadResult;
    }

    public void setMultiPartUploadResult(int multiPartUploadResult) {
        this.multiPartUploadResult = multiPartUploadResult;
    }

    public boolean isDoDecisionReturn() {
        return isDoDecisionReturn;
    }

    public void setDoDecisionReturn(boolean doDecisionReturn) {
        isDoDecisionReturn = doDecisionReturn;
    }
}
