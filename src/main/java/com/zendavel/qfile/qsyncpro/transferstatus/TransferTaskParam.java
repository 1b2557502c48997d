/*
 * Bundles what a transfer task needs: the server, the item, its target path, the action to do, the
 * sync kind, the sync log id and a listener for the outcome. Constructors fill the required
 * values, and setters change the optional flags afterwards. No getters are defined, so classes in
 * this package or subclasses read the protected fields directly.
 */
package com.zendavel.qfile.qsyncpro.transferstatus;

import com.zendavel.qfile.qsyncpro.core.FolderSyncManager;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.zendavel.qfile.qsyncpro.json_type_ref.qbox_get_sync_log;
import com.lanmetro.common.library.datastruct.QCL_Server;

public class TransferTaskParam {
    protected String flagAddAt = null;
    protected TransferStatusDefineValue.ActionTodo actionTodo = null;
    protected QCL_Server server = null;
    protected QsyncItem item = null;
    protected String targetPath = null;
    protected TransferTaskListener transferTaskListener = null;
    /**
     * -1 means no sync log id was given. The deprecated constructor leaves this value in place and
     * leaves the listener null.
     */
    protected long qsyncLogId = -1;
    protected SyncType syncType = SyncType.FOLDER_SYNC;

    /**
     * Stays NONE unless setCopyMoveToFolderSyncFolder is called.
     */
    protected TransferStatusDefineValue.ActionTodo copyMoveToFolderSyncFolder = TransferStatusDefineValue.ActionTodo.NONE;

    protected boolean showInTransferState = true;
    protected boolean isForce3G = false;

    /**
     * Unlike the other flags, this one is public, so it can be read or written without the setter.
     */
    public boolean isSmartDeleteItem = false;

    // if this parameter is true, it mean restore item
    protected boolean isSmartDeleteRestoreItem = false;

    /**
     * Older form that leaves qsyncLogId at -1 and transferTaskListener null unless
     * setTransferTaskListener is called later.
     */
    @Deprecated
    public TransferTaskParam(String flagAddAt, TransferStatusDefineValue.ActionTodo actionTodo, QCL_Server server, QsyncItem item, String targetPath, SyncType syncType) {
        this.actionTodo = actionTodo;
        this.flagAddAt = flagAddAt;
        this.item = item;
        this.server = server;
        this.targetPath = targetPath;
        this.syncType = syncType;
    }

    public TransferTaskParam(String flagAddAt, TransferStatusDefineValue.ActionTodo actionTodo, QCL_Server server, QsyncItem item, String targetPath, SyncType syncType, long qsyncLogId, TransferTaskParam.TransferTaskListener transferTaskListener) {
        this.actionTodo = actionTodo;
        this.flagAddAt = flagAddAt;
        this.item = item;
        this.server = server;
        this.targetPath = targetPath;
        this.transferTaskListener = transferTaskListener;
        this.qsyncLogId = qsyncLogId;
        this.syncType = syncType;
    }

    /**
     * Same as the full constructor, with the sync type fixed to FOLDER_SYNC.
     */
    public TransferTaskParam(String flagAddAt, TransferStatusDefineValue.ActionTodo actionTodo, QCL_Server server, QsyncItem item, String targetPath, long qsyncLogId, TransferTaskParam.TransferTaskListener transferTaskListener) {
        this(flagAddAt, actionTodo, server, item, targetPath, SyncType.FOLDER_SYNC, qsyncLogId, transferTaskListener);
    }

    public void setItem(QsyncItem item) {
        this.item = item;
    }

    public void setServer(QCL_Server server) {
        this.server = server;
    }

    public void setTransferTaskListener(TransferTaskListener transferTaskListener) {
        this.transferTaskListener = transferTaskListener;
    }

    public void setCopyMoveToFolderSyncFolder(TransferStatusDefineValue.ActionTodo copyMoveToFolderSyncFolder) {
        this.copyMoveToFolderSyncFolder = copyMoveToFolderSyncFolder;
    }

    public void setShowInTransferState(boolean showInTransferState) {
        this.showInTransferState = showInTransferState;
    }

    public void setSmartDeleteItem(boolean isSmartDeleteItem) {
        this.isSmartDeleteItem = isSmartDeleteItem;
    }

    public void setSmartDeleteRestoreItem(boolean smartDeleteRestoreItem) {
        isSmartDeleteRestoreItem = smartDeleteRestoreItem;
    }

    public void setForce3G(boolean force3G) {
        isForce3G = force3G;
    }

    /**
     * The field defaults to FOLDER_SYNC, but the first two constructors take the type from the
     * caller, so a null argument replaces that default.
     */
    public enum SyncType {
        NOT_SYNC,
        FOLDER_SYNC,
        OFFLINE_BROWSE,
        STOP_SYNC
    }

    /**
     * Reports the task's outcome. onTaskComplete receives the item and onTaskRejected receives
     * sync log data instead, and both get the sync log id and a SubmitTaskResult.
     */
    public interface TransferTaskListener {
        void onTaskComplete(QsyncItem item, long itemSyncLogID, FolderSyncManager.SubmitTaskResult result);
        void onTaskRejected(qbox_get_sync_log.Data logData, long itemSyncLogID, FolderSyncManager.SubmitTaskResult result);
    }
}
