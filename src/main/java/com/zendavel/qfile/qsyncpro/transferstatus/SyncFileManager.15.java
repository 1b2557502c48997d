package com.zendavel.qfile.qsyncpro.transferstatus;

import android.content.Context;
import android.database.Cursor;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import com.zendavel.qfile.R;
import com.zendavel.qfile.qsyncpro.common.CommonResourceQsync;
import com.zendavel.qfile.qsyncpro.common.SystemConfigQsync;
import com.zendavel.qfile.qsyncpro.common_type.PairFolderInfo;
import com.zendavel.qfile.qsyncpro.core.FolderSyncManager;
import com.zendavel.qfile.qsyncpro.core.FolderSyncPairManager;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.database.OfflineFileInfoDatabaseManager;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.zendavel.qfile.qsyncpro.interfaces.IThreadComplete;
import com.zendavel.qfile.qsyncpro.json_type_ref.qbox_get_sync_log;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogDef;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogManagerV2;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogMgr;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_ProgressViewModel;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.sdcard.QCL_File;
import com.lanmetro.common.library.util.QCL_MD5;
import com.lanmetro.common.library.util.QCL_NetworkCheck;
import com.lanmetro.debugtools.DebugLog;
import java.util.ArrayList;
import java.util.HashSet;
import org.apache.commons.io.FilenameUtils;

public class SyncFileManager {
    private Context mContext = null;

    private String mFolderSyncServer = null;

    private boolean mIsDoingSetOfflineFiles = false;
    private boolean mIsDoingCancelOfflineFiles = false;

    private Object mOnHandleDeleteObj = new Object();
    private ArrayList<qbox_get_sync_log.Data> mOnHandleDeleteList = new ArrayList<>();

    /**
     * Worker that sets offline for a batch when isOfflineFileExist is false and cancels it when
     * true. Call setParam or setParamForFolder before start, because run reads the fields they
     * fill.
     */
    private class DoMultiOfflineThread extends Thread {
        private QCL_Server SelServer;
        private boolean isOfflineFileExist;
        private ArrayList<QsyncItem> items;
        private IThreadComplete completeCallback;
        private boolean cancel = false;
        private boolean isFolder = false;
        private ArrayList<String> mRemotePathList = null;
        private int mItemsWhichSubfolderIsEmpty = 0;

        public void setParam(boolean isOfflineFileExist, QCL_Server SelServer, ArrayList<QsyncItem> items, IThreadComplete completeCallback) {
            this.isOfflineFileExist = isOfflineFileExist;
            this.SelServer = SelServer;

            // The items are copied, so later changes to the caller's list do not alter what this
            // thread iterates.
            ArrayList<QsyncItem> tempItems = new ArrayList<>();
            tempItems.addAll(items);
            this.items = tempItems;

            this.completeCallback = completeCallback;
            this.cancel = false;
            this.isFolder = false;
        }

        public void setParamForFolder(boolean isOfflineFileExist, ArrayList<String> remotePathList, QCL_Server SelServer, IThreadComplete completeCallback) {
            this.isOfflineFileExist = isOfflineFileExist;
            this.SelServer = SelServer;

            this.completeCallback = completeCallback;
            this.cancel = false;
            isFolder = true;
            // The list is kept by reference and cleared in prepareFolderListItem's finally block,
            // so the caller's list is empty once the thread has run.
            mRemotePathList = remotePathList;
        }

        public boolean isOfflineFileExist() {
            return this.isOfflineFileExist;
        }

        /**
         * Expands the selected paths into the items to process. Folders are scanned recursively,
         * and the local database is used when the scan returns -1. Files are added as they are.
         */
        private ArrayList<QsyncItem> prepareFolderListItem(QCL_Server server, ArrayList<String> remotePathList) {
            ArrayList<String> itemList = new ArrayList<>();
            ArrayList<QsyncItem> result = new ArrayList<>();

            // UI init
            ViewModelStoreOwner dialogVMSO = QBU_DialogMgr.getInstance().getViewModelStoreOwner();
            QBU_ProgressViewModel dialogPVM = new ViewModelProvider(dialogVMSO).get(QBU_ProgressViewModel.class);
            try {
                // The progress dialog is opened only when none is already showing, and the one
                // already showing is reused.
                if (!QBU_DialogMgr.getInstance().isDialogShowing(QBU_DialogDef.ProgressNotificationDataDialog.class)) {
                    QBU_DialogManagerV2.showProgressNotificationDialog(mContext, 1011,
                            mContext.getString(R.string.start_prepare_sync), mContext.getString(R.string.scanning_folder),
                            "", 1, true, true, true,
                            5664788, mContext.getString(R.string.synchronization),
                            90104, R.mipmap.ic_launcher, R.string.hide,
                            null, 0, null, 0, null, null);
                }
                // Without network the session stays null and is still passed to the recursive
                // scan.
                QCL_Session session;
                if (QCL_NetworkCheck.networkIsAvailable(mContext)) {
                    QBW_CommandResultController commandResultController = new QBW_CommandResultController();
                    session = SessionManager.getSingletonObject().acquireSession(SelServer, commandResultController);
                } else {
                    session = null;
                }

                // Every selected path is marked and pushed to the list listener before the slow
                // scan starts. This method is only reached in folder mode, so the status is always
                // set here.
                for (String path : remotePathList) {
                    QsyncItem item = SyncUtils.convertToNASQsyncItem(mContext, path, server);
                    if (isFolder) {
                        item.setTransferStatus(2);
                    }
                    mIOnListItemListener.onListSubThumbnailChanged(item);
                }

                // 根據目前是set或是cancel, 會進入不同的process, 因此, 這裡先做一次區隔
                if (isOfflineFileExist) {
                    mIsDoingCancelOfflineFiles = true;
                } else {
                    mIsDoingSetOfflineFiles = true;
                }

                for (String path : remotePathList) {
                    if (SyncUtils.isDirectoryByPath(path)) {
                        String dirPath = SyncUtils.formatDirNoEndSeparator(path);
                        long itemNum = getNASFolderItemRecursive(itemList, session, dirPath, dirPath);// 掃描資料夾底下所有item
                        if (itemNum == -1) {// 若回報-1, 表示在遠端的所有item不存在, 則改成抓本機的
                            Cursor cursor = null;
                            try {
                                cursor = OfflineFileInfoDatabaseManager.getInstance().queryByStartWithFolder(SelServer.getUniqueID(), SelServer.getNASUid(), SelServer.getNasUserId(), path);
                                if (cursor != null && cursor.moveToFirst()) {
                                    int fpIndex = cursor.getColumnIndexOrThrow("from_path");
                                    int fnIndex = cursor.getColumnIndexOrThrow("file_name");
                                    do {
                                        // from_path and file_name are joined with no separator, so
                                        // from_path must already end with one.
                                        itemList.add(cursor.getString(fpIndex) + cursor.getString(fnIndex));
                                    } while (cursor.moveToNext());
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                        }

                        // 如果資料夾是空的, 無法在QsyncItem item = SyncUtils.convertToQCLQsyncItem(mContext, path, server);中抓到該資料夾, 這裡直接存一筆進去
                        QsyncItem item = SyncUtils.convertToQCLQsyncItem(mContext, path, server);
                        if (isOfflineFileExist || itemNum != 0) { //在cancel選項時, 只回傳有進行過setoffline的資料夾到result
                            result.add(item);// 存入目前選到的folder
                        }

                        // In set mode an empty folder is left out of result and its status is
                        // reset to 0. It is counted in mItemsWhichSubfolderIsEmpty, which is
                        // passed to completeCallback, and continue skips the item loop for it.
                        if (!isOfflineFileExist) {
                            if (itemNum == 0) {
                                QsyncItem item1 = SyncUtils.convertToNASQsyncItem(mContext, path, server);
                                item1.setTransferStatus(0);
                                mIOnListItemListener.onListSubThumbnailChanged(item1);
                                mItemsWhichSubfolderIsEmpty++;
                                continue;
                            } else {

                                item.setTransferStatus(2);

                                SyncProcessHelper.getInstance(mContext).insertQsyncItemIntoDb(mContext, SelServer, item, TransferTaskParam.SyncType.OFFLINE_BROWSE, TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD);
                                SyncProcessHelper.getInstance(mContext).insertQsyncItemToSyncedView(mContext, SelServer, item, TransferTaskParam.SyncType.OFFLINE_BROWSE);
                            }
                        }

                        for (String str : itemList) {
                            QsyncItem item1 = SyncUtils.convertToQCLQsyncItem(mContext, str, server);
                            result.add(item1);

                            if (CommonResourceQsync.isFolderType(item1.getType())) {
                                item.setTransferStatus(2);
                                SyncProcessHelper.getInstance(mContext).insertQsyncItemIntoDb(mContext, SelServer, item1, TransferTaskParam.SyncType.OFFLINE_BROWSE, TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD);
                                SyncProcessHelper.getInstance(mContext).insertQsyncItemToSyncedView(mContext, SelServer, item1, TransferTaskParam.SyncType.OFFLINE_BROWSE);
                            }
                            // When there is no display path, the target path plus the name is
                            // shown.
                            String itemFullPath = SyncUtils.isStringNotEmpty(item1.getDisplayPath()) ? item1.getDisplayPath() : (item1.getTargetPath() + item1.getName());
                            dialogPVM.setDialogMessage(mContext.getString(R.string.str_extract_full_path) + ":\n" + itemFullPath);
                        }
                    } else {
                        QsyncItem item = SyncUtils.convertToQCLQsyncItem(mContext, path, server);
                        result.add(item);
                        String itemFullPath = SyncUtils.isStringNotEmpty(item.getDisplayPath()) ? item.getDisplayPath() : (item.getTargetPath() + item.getName());
                        dialogPVM.setDialogMessage(mContext.getString(R.string.str_extract_full_path) + ":\n" + itemFullPath);
                    }
                }
            } finally {
                itemList.clear();
                dialogPVM.setDialogTerminated();
                if (remotePathList != null) {
                    remotePathList.clear();
                }
                // errors are swallowed: whatever was collected so far is returned
                return result;
            }
        }

        @Override
        public void run() {
            super.run();

            // The running counts are read before everything is stopped. Only the types that were
            // running then get restarted in the finally block.
            long runningDOWNLOAD = 0;
            long runningUPLOAD = 0;
            TransferManager transferMgr = TransferManager.getInstance();

            // UI init
            ViewModelStoreOwner dialogVMSO = QBU_DialogMgr.getInstance().getViewModelStoreOwner();
            QBU_ProgressViewModel dialogPVM = new ViewModelProvider(dialogVMSO).get(QBU_ProgressViewModel.class);

            try {
                if (isFolder) {
                    items = prepareFolderListItem(SelServer, mRemotePathList);
                }

                // The count is taken after folder expansion, so it covers the scanned contents and
                // not only the selected paths.
                int itemCount = items.size();
                if (!isOfflineFileExist) {// 當模式是set offline而不是cancel offline時

                    if (mItemsWhichSubfolderIsEmpty > 0) {
                        DebugLog.log("171116 - mItemsWhichSubfolderIsEmpty is:" + mItemsWhichSubfolderIsEmpty);
                    }

                    mIsDoingSetOfflineFiles = true;

                    // 再次檢查預下載中的檔案, 並塞到下載中view, 並變更為設置完成狀態
                    for (int i = itemCount - 1; i >= 0; i--) {
                        QsyncItem item = items.get(i);
                        // 如果本機找不到該檔案, 則將它轉為本機, 不然, 當使用者進入下載中view時, 使用者看不到他好像哪邊怪怪的, 可能不停Loading還是說其實是Error
                        String downloadFolderPath = CommonResourceQsync.getDownloadDestFolderPath(mContext, item.getTargetPath(), SelServer.getUniqueID(), true);
                        QCL_File localFile = new QCL_File(mContext, downloadFolderPath, item.getName());
                        // Status 4 is set when no local copy exists in the download folder.
                        if (!localFile.exists()) {
                            item.setTransferStatus(4);
                        }

                        if (CommonResourceQsync.isFolderType(item.getType())) {
                            item = SyncUtils.convertToNASQsyncItem(mContext, item.getTargetPath() + item.getName(), SelServer);
                        } else {
                            int hashCode = SystemConfigQsync.getNasFileHashCode(item);
                            // 因為如果該item正在下載, 會繼續下載下去, 這裡只是做一個快取動作(塞到PreDownloadMap中)
                            SyncFileManager.getInstance(mContext).setPreDownloadItem(hashCode);
                        }
                    }

                    mIOnListItemListener.onListRefreshListDataSet();
                } else {//當模式是Cancel offline時

                    mIsDoingCancelOfflineFiles = true;

                    // 會進入這個狀態, 基本上User是按下cancel offline, 同時也只有user有動作, 正在下載 or 上傳的工作只會是存在的資料, 所以在排程中的任務是不會有的
                    runningDOWNLOAD = transferMgr.getRunningTransferTask(TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD);
                    runningUPLOAD = transferMgr.getRunningTransferTask(TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD);

                    // All offline work, sync log processing and both transfer directions are
                    // stopped before the cancel loop starts.
                    OfflineThreadPoolShutdown();
                    FolderSyncManager.getInstance(mContext).stopAllProcessQsyncLog();
                    TransferManager.getInstance().stopAllTask(TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD);
                    TransferManager.getInstance().stopAllTask(TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD);
                    if (!QBU_DialogMgr.getInstance().isDialogShowing(QBU_DialogDef.ProgressNotificationDataDialog.class)) {
                        QBU_DialogManagerV2.showProgressNotificationDialog(mContext, 1013,
                                mContext.getString(R.string.cancel_offline_file), mContext.getString(R.string.str_preparing),
                                "", 1, true, false, true,
                                5664788, mContext.getString(R.string.synchronization),
                                90101, R.mipmap.ic_launcher, R.string.hide,
                                null, 0, null, 0, null, null);
                    }
                    if (mIOnListItemListener != null) {
                        mIOnListItemListener.onRefreshFab(false);
                    }
                    try {
                        // An interrupt during this pause is only logged and does not end the
                        // thread. Only the cancel flag stops the loop.
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                int count = 0;
                // The cancel flag is checked only between items. interrupt() stops the loop before
                // the next item, but the doOfflineBrowsing call already under way runs to the end.
                for (int i = itemCount - 1; i >= 0; i--) {
                    if (cancel) {
                        break;
                    }
                    QsyncItem item = items.get(i);
                    boolean isFolder = CommonResourceQsync.isFolderType(item.getType());
                    String remotePath = item.getTargetPath() + item.getName();
                    DebugLog.log("170531 - i:" + i + ", setOffline:" + isOfflineFileExist + ", remotePath:" + remotePath);
                    if (isOfflineFileExist) {
                        String itemFullPath = SyncUtils.isStringNotEmpty(item.getDisplayPath()) ? item.getDisplayPath() : (item.getTargetPath() + item.getName());
                        // The percentage is items done over the total, rounded. For example, 3 of
                        // 8 gives 37.5, shown as 38. With itemCount 0 the loop never runs, so
                        // there is no division by zero.
                        dialogPVM.setDialogProgress((int) Math.round(((double) count / (double) itemCount) * 100));
                        dialogPVM.setDialogMessage(String.format(mContext.getString(R.string.canceling_offline_file), itemFullPath));
                        count++;
                    }
                    doOfflineBrowsing(isOfflineFileExist, "DoMultiOfflineThread", SelServer, item.getTargetPath(), item, false);
                }
            } finally {
                // This block runs even when an exception escapes, so the mode flag is cleared and
                // paused transfers are restarted. The completeCallback below runs only when no
                // exception escaped.
                if (isOfflineFileExist) {
                    mIsDoingCancelOfflineFiles = false;

                    dialogPVM.setDialogTerminated();
                    // cancel ==> resume all task
                    DebugLog.log("170531 - runningDOWNLOAD:" + runningDOWNLOAD + ", runningUPLOAD:" + runningUPLOAD);
                    if (runningDOWNLOAD > 0) {
                        transferMgr.startAllTask(TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD);
                    }
                    if (runningUPLOAD > 0) {
                        transferMgr.startAllTask(TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD);
                    }
                } else {
                    mIsDoingSetOfflineFiles = false;
                }
                // UI reset
                if (mIOnListItemListener != null) {
                    // The FAB comes back only after set mode. After cancel it stays hidden, as it
                    // was set at the start of the cancel.
                    mIOnListItemListener.onRefreshFab(!isOfflineFileExist);
                }
            }

            if (completeCallback != null) {
                completeCallback.onCompleted(mItemsWhichSubfolderIsEmpty);
            }
        }

        /**
         * MD5 of server unique id, NAS uid, NAS user id, target path and name, joined together.
         * With a null server the user part is empty. getBytes uses the platform default charset.
         */
        private String getFileMd5(QsyncItem item, QCL_Server server) {
            String userID = "";
            if (server != null) {
                userID = server.getNASUid() + server.getNasUserId();
            }
            String combineMd5 = item.getServerUniqueId() + userID + item.getTargetPath() + item.getName();
            return QCL_MD5.getMD5(combineMd5.getBytes());
        }

        @Override
        public void interrupt() {
            super.interrupt();
            cancel = true;
        }

        /**
         * Reports the cancel flag instead of the thread's own interrupt status, so it becomes true
         * only after interrupt() has been called on this object.
         */
        @Override
        public boolean isInterrupted() {
            DebugLog.log("170531 - isInterrupted, setOffline:" + isOfflineFileExist());
            return cancel;
        }
    }

    /**
     * Handles the queued delete events from the sync log. Each event is marked deleted in the
     * offline database and logged, and the media store is then rescanned once for all affected
     * local paths.
     */
    private class OnHandleDeleteRunnable implements Runnable {

        @Override
        public void run() {
            // Anything that adds to mOnHandleDeleteList has to hold this same lock, because the
            // list is iterated and then cleared inside it.
            synchronized (mOnHandleDeleteObj) {
                try {
                    String remotePath;
                    String targetPath;
                    String itemName;
                    // The set removes duplicate local paths, so each one is rescanned only once.
                    HashSet<String> hashSet = new HashSet<>();
                    for (qbox_get_sync_log.Data item : mOnHandleDeleteList) {
                        remotePath = item.getFilepath();
                        // 下列這個狀況不應該發生
                        if (!SyncUtils.isStringNotEmpty(remotePath)) {
                            DebugLog.log("OnHandleDeleteRunnable, remotePath is empty");
                            continue;
                        }

                        QCL_File qclFile = new QCL_File(mContext, item.getFileLocalPath());
                        // If the local file still exists, the delete has not taken effect locally,
                        // so the entry is skipped.
                        if (qclFile.exists()) {
                            DebugLog.log("OnHandleDeleteRunnable, remotePath still exist, path:" + item.getFileLocalPath());
                            continue;
                        }
                        // 確定沒被變更wfid, 可能pairfolder會被remove或是atuh失敗, 可以先略過
                        PairFolderInfo pairInfo = FolderSyncPairManager.getInstance(mContext).searchPairFolderInfo(item.getServerUniqueId(), remotePath);
                        // Entries under a pair folder paused by an error are skipped and not
                        // marked deleted.
                        if (pairInfo != null && pairInfo.isErrorPaused()) {
                            DebugLog.log("OnHandleDeleteRunnable, Pair folder may be gone, path:" + item.getFileLocalPath());
                            continue;
                        }

                        // getFullPath keeps the trailing separator. For example, "/Sync/a/b.txt"
                        // gives "/Sync/a/" and getName gives "b.txt".
                        targetPath = FilenameUtils.getFullPath(item.getFilepath());
                        itemName = FilenameUtils.getName(item.getFilepath());

                        //條件: 需要set Offline動作的都會唯一, 其中包含 ServerUnique id -> 唯一server
                        OfflineFileInfoDatabaseManager.getInstance().markAsDeleted(mFolderSyncServer, item.getNasUid(), item.getNasUserId(), targetPath, itemName);

                        hashSet.add(item.getFileLocalPath());

                        FolderSyncManager.getInstance(mContext).insertEventLogToDb("onHandleDeleteEvent", item, mFolderSyncServer);
                    }

                    mediaStoreRescan(hashSet);

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The queue is cleared even on failure, so entries that failed are not
                    // retried.
                    mOnHandleDeleteList.clear();
                }
            }
        }
    }
}
