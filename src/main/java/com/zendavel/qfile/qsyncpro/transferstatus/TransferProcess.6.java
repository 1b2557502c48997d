package com.zendavel.qfile.qsyncpro.transferstatus;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import com.zendavel.qfile.qsyncpro.common.NotificationMgr;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.database.OfflineFileInfoDatabaseManager;
import com.zendavel.qfile.qsyncpro.database.QsyncLogDatabaseManager;
import com.zendavel.qfile.qsyncpro.database.QsyncTransferDatabaseManager;
import com.zendavel.qfile.qsyncpro.database.SyncedViewDatabaseManager;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferStatusDefineValue.ActionTodo;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferStatusDefineValue.TypeCode;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferTaskParam.SyncType;
import com.lanmetro.common.library.database.QCL_AutoUploadDatabaseManager;
import com.lanmetro.common.library.database.QCL_DownloadDatabaseManager;
import com.lanmetro.common.library.database.QCL_UploadDatabaseManager;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.debugtools.DebugLog;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This class tracks one transfer type's in-flight items in a concurrent map keyed by integer. It
 * derives progress counts from the map for listeners and the notification, and persists item state
 * to the table chosen by mDatabaseType.
 */
public class TransferProcess {
    private final ConcurrentHashMap<Integer, QsyncItem> mTransferProcessMap = new ConcurrentHashMap<Integer, QsyncItem>();
    private Context mContext = null;
    private int mTotal = 0;
    private int mTransferringTotal = 0;
    private int mCompleted = 0;
    private int mFailed = 0;
    private int mWaiting = 0;
    private int mIncomplete = 0;
    private TypeCode mType = TypeCode.TYPE_UNKNOW;
    private HandlerThread mHandlerThread = null;
    private Handler mHandler = null;
    private OnTransferStatusListener mOnStatusListenerList = null;

    private int mDatabaseType = 0;

    public void onDeInit() {
        DebugLog.log("onDestroy() called");
        if (mHandler != null) {
            // The pending status refresh is removed before the stop message is queued, so it
            // cannot run after teardown starts.
            mHandler.removeCallbacks(NotifyManageThreadRunnable);
        }
        if (mHandler != null) {
            // Message 1 is sent only when both the handler and its thread exist.
            if (mHandlerThread != null) {
                mHandler.sendEmptyMessage(1);
            }
        }
    }

    public void setTransferringCompleted() {
        // With the transferring total back at 0, the next refresh reports 0 completed, because the
        // difference is floored at 0.
        mTransferringTotal = 0;
    }

    public int getFileTotalCount() {
        return mTotal;
    }

    public int getTransferringTotal() {
        return mTransferringTotal;
    }

    public int getFileCompletedCount() {
        return mCompleted;
    }

    public int getFileFailedCount() {
        return mFailed;
    }

    public int getFileWaitingCount() {
        return mWaiting;
    }

    public int getFileIncompleteCount() {
        int incompCount = 0;
        if (mTransferProcessMap != null) {
            incompCount = mTransferProcessMap.size();
        }
        return incompCount;
    }

    public synchronized boolean isFileInfoExist(QCL_Server myServer, QsyncItem qsyncItem) {
        boolean isExist = false;
        if (myServer == null) {
            DebugLog.logE("Server is null");
            return false;
        }
        // mDatabaseType selects the table. Values other than 1 to 4 fall through and report false.
        switch (mDatabaseType) {
            case 1:
                //Download
                QCL_DownloadDatabaseManager downloadDatabaseManager = new QCL_DownloadDatabaseManager(mContext);
                if (downloadDatabaseManager.getCount(myServer.getUniqueID(), qsyncItem.getName()) > 0) {
                    isExist = true;
                }
                break;
            case 2:
                //upload
                QCL_UploadDatabaseManager uploadDatabaseManager = new QCL_UploadDatabaseManager(mContext);
                if (uploadDatabaseManager.getCount(myServer.getUniqueID(), qsyncItem.getName()) > 0) {
                    isExist = true;
                }
                break;
            case 3:
                //Auto upload
                QCL_AutoUploadDatabaseManager autoUploadDatabaseManager = new QCL_AutoUploadDatabaseManager(mContext);
                // This is true when the auto-upload table has any row at all, regardless of the
                // server or item passed in.
                if (autoUploadDatabaseManager.getCount() > 0) {
                    isExist = true;
                }
                break;
            case 4:
                //offline browsing
                OfflineFileInfoDatabaseManager offlineFileInfoDatabaseManager = OfflineFileInfoDatabaseManager.getInstance();
                if (offlineFileInfoDatabaseManager.queryFileExist(myServer.getUniqueID(), myServer.getNASUid(), myServer.getNasUserId(), qsyncItem.getTargetPath(), qsyncItem.getName())) {
                    isExist = true;
                }
                break;
        }
        return isExist;
    }


    private void showNotification() {
        try {
            // Counts and the listener are refreshed first, so the manager totals read below
            // include this instance's latest state.
            notificationInfo();
            NotificationMgr notificationMgr = NotificationMgr.getInstance();
            TransferManager transferManager = TransferManager.getInstance();

            int[] downloadNotificationValue = transferManager.getTransferCountForNotification(TypeCode.TYPE_SYNC_DOWNLOAD);
            int[] syncUploadNotificationValue = transferManager.getTransferCountForNotification(TypeCode.TYPE_SYNC_UPLOAD);
            int[] fileManagerUploadNotificationValue = transferManager.getTransferCountForNotification(TypeCode.TYPE_UPLOAD);

            int downloadIncompleteCount = Integer.valueOf(transferManager.getTransferIncompleteCount(TypeCode.TYPE_SYNC_DOWNLOAD));
            int syncUploadIncompleteCount = Integer.valueOf(transferManager.getTransferIncompleteCount(TypeCode.TYPE_SYNC_UPLOAD));
            int fileManagerUploadIncompleteCount = Integer.valueOf(transferManager.getTransferIncompleteCount(TypeCode.TYPE_UPLOAD));

            // While any of the three transfer kinds still has incomplete items, one combined
            // notification shows two values per kind. Otherwise all three kinds are marked
            // complete.
            if ((downloadIncompleteCount > 0) || (syncUploadIncompleteCount > 0) || (fileManagerUploadIncompleteCount > 0)) {
                //Show download(+sync download)/sync upload/file manager upload transfer status information
                notificationMgr.showNotificationTransferring(mContext, null, downloadNotificationValue[0], downloadNotificationValue[1],
                        syncUploadNotificationValue[0], syncUploadNotificationValue[1],
                        fileManagerUploadNotificationValue[0], fileManagerUploadNotificationValue[1]);
            } else {
                transferManager.setFileTransferComplete(TypeCode.TYPE_SYNC_DOWNLOAD);
                transferManager.setFileTransferComplete(TypeCode.TYPE_SYNC_UPLOAD);
                transferManager.setFileTransferComplete(TypeCode.TYPE_UPLOAD);
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

    private void notificationInfo() {
        try {
            // This takes a snapshot of the live map size. getFileIncompleteCount() reads the map
            // directly instead, so the two can differ between refreshes.
            mIncomplete = mTransferProcessMap.size();
            // Completed is derived, not counted: the transferring total minus the items still in
            // the map, floored at 0. With 10 transferring and 3 left in the map, completed is 7.
            // With 10 transferring and 12 left in the map, completed is 0.
            if (mTransferringTotal - mIncomplete >= 0) {
                mCompleted = mTransferringTotal - mIncomplete;
            } else {
                mCompleted = 0;
            }
            // Failed and waiting are always reset to 0 here. The listener below is also passed 0
            // for failed, whatever mFailed held before.
            mFailed = 0;
            mWaiting = 0;
            if (mOnStatusListenerList != null) {
                mOnStatusListenerList.onTransferStatus(mType, mTotal, mCompleted, 0, mIncomplete, getTransferRate());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void notifySleepModeUpdateSyncState() {
        // This reuses the counts from the last refresh, without recomputing them, and goes through
        // the listener's delayed variant.
        if (mOnStatusListenerList != null) {
            mOnStatusListenerList.onTransferStatusWithPeriodDelay(mType, mTotal, mCompleted, mFailed, mIncomplete, getTransferRate());
        }
    }

    private final Runnable NotifyManageThreadRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                notifyTaskManagerThread();
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }
    };

    /**
     * This is synchronized with the other database methods, so writes and deletes from one
     * instance never interleave.
     */
    private synchronized void writeFileInfoIntoDB(QCL_Server myServer, QsyncItem item, boolean updateTime
            , int networkPolicy, int overwritePolicy, SyncType syncType) {
        if (myServer == null) {
            DebugLog.logE("Server is null");
            return;
        }
        // Only folder sync and offline browse are persisted. Any other sync type, including null,
        // returns without writing.
        if ((syncType != SyncType.FOLDER_SYNC) && (syncType != SyncType.OFFLINE_BROWSE)) {
            DebugLog.log("Sync type is not available, value:" + syncType);
            return;
        }
        String actionTodo = item.getActionTodo();
        // Nothing is written when the action is empty. Nothing is written when mType is null
        // either.
        if(SyncUtils.isStringNotEmpty(actionTodo) && mType != null){
            // Delete actions are never written here. Their rows are removed through the delete
            // methods instead.
            if(actionTodo.equals(String.valueOf(ActionTodo.DELETE)) || actionTodo.equals(String.valueOf(ActionTodo.DELETE_AT_LOCAL))){
                return;
            }
            ContentValues cv = new ContentValues();
            switch (mDatabaseType) {
                case 1:
                    //Download
                    cv.put("server_id", myServer.getUniqueID());
                    cv.put("server_name", myServer.getName());
                    cv.put("server_host", myServer.getHost());
                    cv.put("server_local_ip", myServer.getLocalIPstring());
                    cv.put("server_ddns", myServer.getDDNS());
                    cv.put("server_external_ip", myServer.getExternalIP());
                    cv.put("server_port", myServer.getPort());
                    cv.put("ssl_login", myServer.getSSL());
                    cv.put("user_name", myServer.getUsername());
                    cv.put("password", myServer.getPassword());
                    cv.put("file_size", item.getSize());
                    cv.put("source_file_name", item.getName());
                    cv.put("destination_file_name", item.getName());
                    cv.put("from_path", item.getTargetPath());
                    cv.put("to_path", item.getDownloadDestPath());
                    cv.put("task_status", Integer.toString(item.getTransferStatus()));
                    cv.put("task_action", "Download");
                    cv.put("content_type", item.getType());
                    cv.put("insert_time", item.getInsertTime());
                    cv.put("modify_time", item.getTime());
                    cv.put("network_policy", Integer.valueOf(networkPolicy).toString());
                    cv.put("overwrite_policy", Integer.valueOf(overwritePolicy).toString());
                    cv.put("link_id", item.getLinkID());
                    // complete_time is put only when updateTime is set, so other writes keep the
                    // stored completion time.
                    if (updateTime) {
                        cv.put("complete_time", item.getCompleteTime());
                    }
                    QCL_DownloadDatabaseManager downloadDatabaseManager = new QCL_DownloadDatabaseManager(mContext);
                    // An existing row for this server and file name is updated, otherwise a new
                    // one is inserted. The lookup ignores the path, so same-named files from
                    // different folders share one row.
                    if (downloadDatabaseManager.getCount(myServer.getUniqueID(), item.getName()) > 0) {
                        downloadDatabaseManager.update(cv, myServer.getUniqueID(), item.getName(), updateTime);
                    } else {
                        downloadDatabaseManager.insert(cv);
                    }
                    break;
                case 2:
                    //upload
                    cv.put("server_id", myServer.getUniqueID());
                    cv.put("server_name", myServer.getName());
                    cv.put("server_host", myServer.getHost());
                    cv.put("server_local_ip", myServer.getLocalIPstring());
                    cv.put("server_ddns", myServer.getDDNS());
                    cv.put("server_external_ip", myServer.getExternalIP());
                    cv.put("server_port", myServer.getPort());
                    cv.put("ssl_login", myServer.getSSL());

                    cv.put("file_size", item.getSize());
                    cv.put("source_file_name", item.getName());
                    cv.put("destination_file_name", item.getName());
                    cv.put("from_path", item.getPath());
                    cv.put("to_path", item.getTargetPath());
                    cv.put("task_status", Integer.toString(item.getTransferStatus()));
                    cv.put("task_action", "Upload");
                    cv.put("content_type", item.getType());
                    cv.put("insert_time", item.getInsertTime());
                    cv.put("modify_time", item.getTime());
                    cv.put("network_policy", Integer.valueOf(networkPolicy).toString());
                    cv.put("overwrite_policy", Integer.valueOf(overwritePolicy).toString());
                    cv.put("link_id", item.getLinkID());
                    if (updateTime) {
                        cv.put("complete_time", item.getCompleteTime());
                    }
                    QCL_UploadDatabaseManager uploadDatabaseManager = new QCL_UploadDatabaseManager(mContext);
                    // The upsert here is keyed the same way as download: server id and file name
                    // only.
                    if (uploadDatabaseManager.getCount(myServer.getUniqueID(), item.getName()) > 0) {
                        uploadDatabaseManager.update(cv, myServer.getUniqueID(), item.getName(), updateTime);
                    } else {
                        uploadDatabaseManager.insert(cv);
                    }
                    break;
                case 3:
                    //Auto upload
                    cv.put("server_id", myServer.getUniqueID());
                    cv.put("server_name", myServer.getName());
                    cv.put("server_use_ssl", myServer.getSSL());
                    cv.put("server_host", myServer.getHost());
                    cv.put("server_local_ip", myServer.getLocalIPstring());
                    cv.put("server_ddns", myServer.getDDNS());
                    cv.put("server_external_ip", myServer.getExternalIP());
                    cv.put("server_port", myServer.getPort());
                    cv.put("user_name", myServer.getUsername());
                    cv.put("password", myServer.getPassword());
                    cv.put("local_file_size", item.getSize());
                    cv.put("upload_file_name", item.getName());
                    cv.put("upload_file_path", item.getPath());
                    cv.put("upload_dest_folder", item.getTargetPath());
                    cv.put("upload_task_status", Integer.toString(item.getTransferStatus()));
                    cv.put("upload_task_network_policy", Integer.valueOf(networkPolicy).toString());
                    cv.put("upload_task_overwrite_policy", Integer.valueOf(overwritePolicy).toString());
                    QCL_AutoUploadDatabaseManager autoUploadDatabaseManager = new QCL_AutoUploadDatabaseManager(mContext);
                    // The auto-upload count covers the whole table, not this server or item. Any
                    // existing row means an update rather than an insert.
                    if (autoUploadDatabaseManager.getCount() > 0) {
                        autoUploadDatabaseManager.update(cv, updateTime);
                    } else {
                        autoUploadDatabaseManager.insert(cv);
                    }
                    break;
                case 4:
                    cv.put("device_wiped", myServer.isDeviceWiped() ? "1" : "0");
                    // A null name is replaced with "" on the caller's item itself. The stored
                    // file_name and the update key below then both see "".
                    if (item.getName() == null) {
                        item.setName("");
                    }
                    cv.put("file_name", item.getName());
                    // An empty target path leaves from_path out of the values, so an update keeps
                    // the stored column unchanged.
                    if (!item.getTargetPath().equals("")) {
                        cv.put("from_path", item.getTargetPath());
                    }
                    // The same applies to to_path: an empty download destination keeps the stored
                    // value on update.
                    if (!item.getDownloadDestPath().equals("")) {
                        cv.put("to_path", item.getDownloadDestPath());
                    }
                    cv.put("task_status", item.getTransferStatus());
                    // Only a sync-download type is recorded as "Download". Every other type,
                    // including unknown, is recorded as "Upload".
                    cv.put("task_action", (mType == TypeCode.TYPE_SYNC_DOWNLOAD) ? "Download" : "Upload");
                    cv.put("task_todo", actionTodo);
                    cv.put("content_type", item.getType());
                    cv.put("insert_time", item.getInsertTime());

                    cv.put("network_policy", networkPolicy);
                    cv.put("overwrite_policy", overwritePolicy);
                    cv.put("link_id", item.getLinkID());
                    // old_path is written only for rename actions. Other actions leave any stored
                    // old_path as it is.
                    if (item.getActionTodo().equals(String.valueOf(ActionTodo.RENAME))) {
                        cv.put("old_path", item.getOriginalPath());
                    }
                    if (updateTime) {
                        cv.put("complete_time", item.getCompleteTime());
                    }

                    OfflineFileInfoDatabaseManager offlineFileInfoDatabaseManager = OfflineFileInfoDatabaseManager.getInstance();
                    int result = offlineFileInfoDatabaseManager.update(
                            cv,
                            myServer.getNASUid(),
                            myServer.getNasUserId(),
                            item.getTargetPath(),
                            item.getName(),
                            updateTime);
                    // A result of 0 or less means no offline row matched this NAS, user, path and
                    // name, so the item is inserted through the helper instead. This makes the
                    // offline case an update-then-insert upsert.
                    if (result <= 0) {
                        SyncProcessHelper.getInstance(mContext).insertQsyncItemIntoDb(mContext, myServer, item, syncType, mType);
                    }
                    break;
            }
        }
    }

    private synchronized void deleteByServerIdFromDB(QCL_Server myServer ) {
        switch (mDatabaseType) {
            case 1://Download
                new QCL_DownloadDatabaseManager(mContext).delete(myServer.getUniqueID());
                break;
            case 2: //upload
                new QCL_UploadDatabaseManager(mContext).delete(myServer.getUniqueID());
                break;
            case 3: //Auto upload
                new QCL_AutoUploadDatabaseManager(mContext).delete(myServer.getUniqueID());
                break;
            case 4: //offline
                OfflineFileInfoDatabaseManager.getInstance().delete(myServer.getNASUid(), myServer.getNasUserId());
                SyncedViewDatabaseManager.getInstance().delete(myServer.getNASUid(), myServer.getNasUserId());
                QsyncLogDatabaseManager.getInstance().delete(myServer.getNASUid(), myServer.getNasUserId());
                break;
        }
        // The transfer table is cleared for this NAS and user whatever mDatabaseType is, even for
        // types 1 to 3 or an unset type.
        QsyncTransferDatabaseManager.getInstance().delete(myServer.getNASUid(), myServer.getNasUserId());
    }

    private synchronized void deleteByUserIdFromDB(QCL_Server myServer) {
        // Only the offline type clears anything here. Other database types make this a no-op.
        if(mDatabaseType == 4){
            OfflineFileInfoDatabaseManager.getInstance().delete(myServer.getNASUid(), myServer.getNasUserId());
            SyncedViewDatabaseManager.getInstance().delete(myServer.getNASUid(), myServer.getNasUserId());
            QsyncLogDatabaseManager.getInstance().delete(myServer.getNASUid(), myServer.getNasUserId());
            QsyncTransferDatabaseManager.getInstance().delete(myServer.getNASUid(), myServer.getNasUserId());
        }
    }

    protected synchronized void deleteFileInfoFromDB(QCL_Server myServer, QsyncItem item) {
        switch (mDatabaseType) {
            case 1://Download
                QCL_DownloadDatabaseManager downloadDatabaseManager = new QCL_DownloadDatabaseManager(mContext);
                downloadDatabaseManager.delete(myServer.getUniqueID(), item.getTargetPath(), item.getName());
                break;
            case 2: //upload
                QCL_UploadDatabaseManager uploadDatabaseManager = new QCL_UploadDatabaseManager(mContext);
                // The upload delete keys on the item's own server id. myServer is not read in this
                // branch.
                uploadDatabaseManager.delete(item.getServerUniqueId(), item.getTargetPath(), item.getName());
                break;
            case 3: //Auto upload
                QCL_AutoUploadDatabaseManager autoUploadDatabaseManager = new QCL_AutoUploadDatabaseManager(mContext);
                autoUploadDatabaseManager.delete(myServer.getUniqueID(), item.getName(), item.getPath(), item.getTargetPath());
                break;
            case 4:
                // Offline rows are removed through the helper rather than directly, matching how
                // they are inserted.
                SyncProcessHelper.getInstance(mContext).deleteOfflineQsyncItemFromDB(myServer, item);
                break;
        }
    }

    private synchronized void deleteAllFileInfoFromDB() {
        switch (mDatabaseType) {
            case 1://Download
                new QCL_DownloadDatabaseManager(mContext).deleteAll();
                break;
            case 2: //upload
                new QCL_UploadDatabaseManager(mContext).deleteAll();
                break;
            case 3: //Auto upload
                new QCL_AutoUploadDatabaseManager(mContext).deleteAll();
                break;
            case 4://offlineBrowse
                OfflineFileInfoDatabaseManager.getInstance().deleteAll();
                break;
        }
    }

}
