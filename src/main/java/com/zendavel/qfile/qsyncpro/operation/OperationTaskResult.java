/*
 * Result record that callers read only through getters. The fields are protected and have no
 * setters, so subclasses or same-package code fill them in.
 */
package com.zendavel.qfile.qsyncpro.operation;

import com.lanmetro.common.library.datastruct.QCL_Session;

public class OperationTaskResult {
    protected FileListInfo fileListInfo = null;
    protected OperationTaskDefineValue.ActionCode actionCode = OperationTaskDefineValue.ActionCode.NONE;
    /**
     * The default -1 equals E_FAILED and ERR_FAILED in OperationResultValue, so a result that was
     * never set reads as a failure.
     */
    protected int actionResult = -1;
    protected QCL_Session session = null;

    public FileListInfo getFileListInfo() {
        return fileListInfo;
    }

    public OperationTaskDefineValue.ActionCode getActionCode() {
        return actionCode;
    }

    public int getActionResult() {
        return actionResult;
    }

    public QCL_Session getSession() {
        return session;
    }
}
