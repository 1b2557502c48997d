/*
 * Runs on its own thread to refresh the offline state of files under one remote path, then queues
 * comparison jobs against the server. run() first triggers a manual change check and folder sync.
 * If the refresh was manual and has no task files, it only decides whether to show the FAB.
 * Otherwise it reads offline-file rows from the database and, when given a task list, matches them
 * to the listed files by a composite key, copying status, size and time across; unmatched or
 * changed rows become the "different" list. offlineFileSync then submits one Job per item to the
 * offline pool, and each Job records an event log entry for its decision. interrupt() cancels the
 * shared commandResult, which the no-task-list cursor loop polls and which each Job passes when
 * acquiring a session.
 */
package com.zendavel.qfile.qsyncpro.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.zendavel.qfile.qsyncpro.common.CommonResourceQsync;
import com.zendavel.qfile.qsyncpro.common.NotificationMgr;
import com.zendavel.qfile.qsyncpro.common.SystemConfigQsync;
import com.zendavel.qfile.qsyncpro.common.natural_sort.NaturalOrderComparator;
import com.zendavel.qfile.qsyncpro.database.OfflineFileInfoDatabaseManager;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.zendavel.qfile.qsyncpro.interfaces.IFragmentCallback;
import com.zendavel.qfile.qsyncpro.interfaces.IThreadCallback;
import com.zendavel.qfile.qsyncpro.interfaces.IThreadComplete;
import com.zendavel.qfile.qsyncpro.json_type_ref.qbox_get_sync_log;
import com.zendavel.qfile.qsyncpro.process.SyncProcessDefineValue;
import com.zendavel.qfile.qsyncpro.transferstatus.FileListDefineValue;
import com.zendavel.qfile.qsyncpro.transferstatus.SessionManager;
import com.zendavel.qfile.qsyncpro.transferstatus.SyncFileManager;
import com.zendavel.qfile.qsyncpro.transferstatus.SyncProcessHelper;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferManager;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferStatusDefineValue;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferTaskParam;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.sdcard.QCL_File;
import com.lanmetro.common.library.sdcard.QCL_FileUtils;
import com.lanmetro.common.library.threadpool.QCL_ThreadPool;
import com.lanmetro.common.library.util.QCL_NetworkCheck;
import com.lanmetro.debugtools.DebugLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;

/**
 * Extends Thread, so the caller starts it. Every input is fixed at construction except
 * mTaskFileList, which endThread may clear.
 */
public class OfflineRefreshManager extends Thread {
    private Class<?> mFromFrag = null;
    private final Context mContext;
    private final boolean mQueryByFolder;
    private final boolean mIsFromQueryResult;
    private final String mCurrentPath;
    /**
     * A private copy of the caller's list, or null when the caller passed null. Null and empty
     * lead to different queries below: with no server, only a null list queries every offline row.
     */
    private ArrayList<QsyncItem> mTaskFileList = new ArrayList<>();
    private boolean mIsTaskFileListFromRemote;
    private QCL_Server mThreadServer;
    private boolean mFromAutoRefreshOnChanging = false;
    private boolean mIsNeedRefreshTransIcon = true;
    private boolean mCompareData = true;


    /**
     * Shared by every Job's session and by interrupt(), so one cancel reaches both the database
     * loop and the network work.
     */
    private QBW_CommandResultController commandResult = new QBW_CommandResultController();

    private IOnListItemListener mIOnListItemListener = null;
    private IThreadCallback mThreadCallback = null;
    private IFragmentCallback mFragmentCallback = null;
    private FolderSyncManager.IFolderSyncListener mFolderSyncListener = null;


    public OfflineRefreshManager(Class<?> fromFrag, Context context, boolean queryByFolder, boolean fromQueryResult,
                                 String currentPath, ArrayList<QsyncItem> taskFileList, boolean isTaskFileListFromRemote,
                                 QCL_Server threadServer, boolean fromAutoRefreshOnChanging, boolean isNeedRefreshTransIcon,
                                 boolean compareData, IOnListItemListener onListItemListener, IThreadCallback threadCallback,
                                 IFragmentCallback fragmentCallback, FolderSyncManager.IFolderSyncListener folderSyncListener) {
        mFromFrag = fromFrag;
        // Keeping the application context means the long-running thread and its pooled jobs hold
        // no reference to the caller's context.
        mContext = context.getApplicationContext();
        mQueryByFolder = queryByFolder;
        mIsFromQueryResult = fromQueryResult;
        mCurrentPath = currentPath;
        // Only the list is copied, not the items. Status, size and time set on items below are
        // therefore visible to the caller, while endThread clearing this list leaves the caller's
        // list intact.
        if (taskFileList == null) {
            mTaskFileList = null;
        } else {
            mTaskFileList.addAll(taskFileList);
        }
        mIsTaskFileListFromRemote = isTaskFileListFromRemote;
        mThreadServer = threadServer;
        mFromAutoRefreshOnChanging = fromAutoRefreshOnChanging;
        mIsNeedRefreshTransIcon = isNeedRefreshTransIcon;
        mCompareData = compareData;
        mIOnListItemListener = onListItemListener;
        mThreadCallback = threadCallback;
        mFragmentCallback = fragmentCallback;
        mFolderSyncListener = folderSyncListener;
    }

    public void run() {
        super.run();

        // Completion is reported only through endThread, which runs on cancellation in the cursor
        // loop and when compareData is false.
        if (mThreadCallback != null) mThreadCallback.onThreadStart();

        // Both calls run on every pass, including the early return just below.
        SyncFileManager.getInstance(mContext).checkFileChangeByManual();
        FolderSyncPairManager.getInstance(mContext).startFolderSync(mFolderSyncListener);

        // A manual refresh with no task files has nothing to match, so the method only decides FAB
        // visibility and returns. For example, if folder sync is enabled, the current path is a
        // sync remote folder of this server, and the server id equals the folder-sync server id,
        // onShowFab(true) is sent.
        if((mFromAutoRefreshOnChanging == false) && ((mTaskFileList == null) || (mTaskFileList.size() <= 0))) {
            if(SyncFileManager.getInstance(mContext).isEnableFolderSync()) {
                // The FAB callback fires only when the current path is a folder-sync remote folder
                // of this server; otherwise nothing is reported.
                if((mThreadServer != null) && FolderSyncPairManager.getInstance(mContext).isFolderSyncRemoteFolder(mThreadServer.getUniqueID(), mCurrentPath)) {
                    String folderSyncServer = SyncFileManager.getInstance(mContext).getFolderSyncServerUniqueId();
                    boolean mIsFabShow = false;
                    if((mThreadServer != null) && mThreadServer.getUniqueID().equals(folderSyncServer)) {
                        mIsFabShow = true;
                    }

                    if(mFragmentCallback != null) mFragmentCallback.onShowFab(mIsFabShow);
                }
            }
            return;
        }else if(mFromAutoRefreshOnChanging){
            DebugLog.log("[SYNC] - OfflineRefresh by auto");
        }

        DebugLog.log(String.format("OfflineRefreshManager - F:%s, P:%s, A:%s, RTI:%s, CPD:%s",
                mQueryByFolder, mCurrentPath, mFromAutoRefreshOnChanging, mIsNeedRefreshTransIcon, mCompareData));
        ArrayList<QsyncItem> offlineList = new ArrayList<>();
        ArrayList<QsyncItem> differentList = new ArrayList<>();

        // When false, no database work runs and both lists stay empty, so the compare step below
        // ends early unless compareData is false.
        if (mIsNeedRefreshTransIcon) {
            long start = System.currentTimeMillis();
            OfflineFileInfoDatabaseManager mgr = OfflineFileInfoDatabaseManager.getInstance();

            Cursor cursor = null;
            try {
                // Items for which isFolderType() is true are dropped, so offlineList keeps the
                // remaining task items in their original order.
                if (mTaskFileList != null && mTaskFileList.size() > 0) {
                    for (QsyncItem item : mTaskFileList) {
                        if(item.isFolderType()){
                            continue;
                        }
                        offlineList.add(item);
                    }
                }

                // mIsFromQueryResult takes precedence over mQueryByFolder. With neither set,
                // queryOfflineList is scoped to this server's unique id, NAS uid and user id.
                if (mThreadServer != null) {
                    if (mIsFromQueryResult) {
                        cursor = mgr.queryByStartWithFolder(mThreadServer.getUniqueID(), mThreadServer.getNASUid(), mThreadServer.getNasUserId(), mCurrentPath);
                    } else {
                        if (mQueryByFolder) {
                            cursor = mgr.queryByFolderAndSyncType(mThreadServer.getUniqueID(), mThreadServer.getNASUid(), mThreadServer.getNasUserId(), mCurrentPath, OfflineFileInfoDatabaseManager.SyncType.OFFLINE_BROWSE);
                        } else {
                            cursor = mgr.queryOfflineList(mThreadServer.getUniqueID(), mThreadServer.getNASUid(), mThreadServer.getNasUserId());
                        }
                    }
                } else if (mTaskFileList == null) {
                    cursor = mgr.queryOfflineList(null, null, null);
                }

                long diff1 = System.currentTimeMillis() - start;
                DebugLog.log(String.format("OfflineRefreshManager - diffTime1: %s", diff1));

                if ((mTaskFileList != null) && (mTaskFileList.isEmpty() == false)) {
                    Hashtable<String, QsyncItem> queryResultHashSet = new Hashtable<>();

                    if (cursor != null && cursor.moveToFirst()) {
                        // Column indexes are resolved once. A missing column throws, and the outer
                        // catch logs it, leaving both lists as built so far.
                        int serverUIdIndex = cursor.getColumnIndexOrThrow("server_unique_id");
                        int nasUidIndex = cursor.getColumnIndexOrThrow("nas_uid");
                        int nasUserIndex = cursor.getColumnIndexOrThrow("NasUserUid");
                        int fromPathIndex = cursor.getColumnIndexOrThrow("from_path");
                        int fileNameIndex = cursor.getColumnIndexOrThrow("file_name");
                        int syncTypeIndex = cursor.getColumnIndexOrThrow("folder_sync_type");
                        int contentTypeIndex = cursor.getColumnIndexOrThrow("content_type");
                        int setOfflineIndex = cursor.getColumnIndexOrThrow("setOffline");
                        do {
                            String serverUniqueId = cursor.getString(serverUIdIndex);
                            String fromPath = cursor.getString(fromPathIndex);
                            String fileName = cursor.getString(fileNameIndex);
                            int curSyncType = cursor.getInt(syncTypeIndex);
                            boolean isFolderType = CommonResourceQsync.isFolderType(cursor.getString(contentTypeIndex));
                            boolean isOfflineSet = cursor.getInt(setOfflineIndex) != 0;
                            // Folder rows and rows without the offline flag never enter the map,
                            // so they are neither matched nor compared.
                            if(isFolderType || !isOfflineSet){
                                continue;
                            }

                            // The key concatenates its parts with no separator and must equal the
                            // key built for task items below. Server "S1", NAS uid "N", user "U",
                            // path "/Docs/" and name "a.txt" give "S1NU/Docs/a.txt". The leading
                            // "" turns a null id into "null" instead of throwing.
                            String key = "" + serverUniqueId;
                            if (mThreadServer != null) {
                                String nasUid = cursor.getString(nasUidIndex);
                                String nasUserId = cursor.getString(nasUserIndex);
                                key += nasUid + nasUserId;
                            }
                            key += fromPath + fileName;
                            QsyncItem offlineItem = SyncProcessHelper.parseOfflineFileInfo(cursor);
                            // The stored sync type is an enum ordinal. A value outside the enum
                            // range throws, and the outer catch handles it.
                            offlineItem.setSyncType(TransferTaskParam.SyncType.values()[curSyncType]);
                            // A row at the current path with an empty name is the current folder's
                            // own record; leaving it out keeps it from showing up as a leftover
                            // row.
                            if(mCurrentPath.equals(fromPath) && fileName.isEmpty()){
                                //current offline folder is already offline, do not add into current path compared list
                            }else {
                                queryResultHashSet.put(key, offlineItem);
                            }
                        } while (cursor.moveToNext());

                        // Closing and nulling here keeps the finally block from closing the cursor
                        // a second time.
                        cursor.close();
                        cursor = null;
                    }

                    queryResultHashSet.size();
                    // keys is filled in the same order as offlineList, so index i in both lists
                    // refers to the same item in the next loop.
                    int for3size = offlineList.size();
                    ArrayList<String> keys = new ArrayList<>();
                    for (int i = 0; i < for3size; i++) {
                        QsyncItem item = offlineList.get(i);
                        String sameServerPath;
                        if (CommonResourceQsync.isFolderType(item.getType())) {
                            sameServerPath = SyncUtils.formatDir(item.getTargetPath() + item.getName());
                        } else {
                            sameServerPath = item.getTargetPath() + item.getName();
                        }

                        // NAS uid and user id come from the thread server, not the item. Target
                        // "/Docs/" and name "a.txt" on server "S1" give "S1NU/Docs/a.txt",
                        // matching the row key above.
                        String key = item.getServerUniqueId();
                        if (mThreadServer != null) {
                            String nasUid = mThreadServer.getNASUid();
                            String nasUserId = mThreadServer.getNasUserId();
                            key = key + nasUid + nasUserId;
                        }
                        key = key + sameServerPath;
                        keys.add(key);
                    }
                    int for4size = keys.size();
                    for (int i = 0; i < for4size; i++) {
                        String key = keys.get(i);
                        QsyncItem item = offlineList.get(i);

                        // Remote list with equal times, e.g. "100" and "100": the row is removed
                        // from the map and only the status is copied. Otherwise the item takes
                        // status, size and time from the row, e.g. time becomes "90", and the row
                        // stays in the map, so it is compared later.
                        if (queryResultHashSet.keySet().contains(key)) {
                            QsyncItem queryItem = queryResultHashSet.get(key);
                            if (mIsTaskFileListFromRemote && item.getTime().equals(queryItem.getTime())) {
                                queryResultHashSet.remove(key);
                                item.setTransferStatus(queryItem.getTransferStatus());
                            }else {
                                item.setTransferStatus(queryItem.getTransferStatus());
                                item.setSize(queryItem.getSize());
                                item.setTime(queryItem.getTime());
                            }
                            // Called without a null check, so a listener must be supplied whenever
                            // the task list is non-empty.
                            mIOnListItemListener.onListSubThumbnailChanged(item);
                        } else {
                            // For a file with no database row, a pending pre-download under its
                            // node hash sets status code 4 and refreshes that item's icon.
                            int nodeKey = SystemConfigQsync.getNasFileHashCode(item);
                            if (SyncFileManager.getInstance(mContext).getPreDownloadItem(nodeKey)) {
                                item.setTransferStatus(4);
                                mIOnListItemListener.onListSubThumbnailChanged(item);
                            }
                        }
                    }
                    // What remains in the map, meaning unmatched rows plus changed ones, becomes
                    // differentList, sorted by getName with NaturalOrderComparator.
                    differentList.addAll(queryResultHashSet.values());

                    Collections.sort(differentList, new NaturalOrderComparator(QsyncItem.class, "getName", 0));

                    queryResultHashSet.clear();
                } else {
                    // With no task list, every row is forwarded to the listener, and rows not
                    // marked deleted are collected. offlineList then receives the same items, and
                    // offlineFileSync's key set keeps them from being queued twice.
                    if (cursor != null && cursor.moveToFirst()) {
                        // Unlike getColumnIndexOrThrow above, getColumnIndex returns -1 for an
                        // absent column, so rows are then never treated as deleted.
                        int markDeletedIndex = cursor.getColumnIndex("mark_deleted");
                        int markDeleted = 0;
                        do {
                            // Cancellation is checked once per row. Leaving through endThread
                            // reports completion and skips comparison.
                            if (commandResult.isCancelled()) {
                                endThread();
                                return;
                            }
                            QsyncItem offlineItem = SyncProcessHelper.parseOfflineFileInfo(cursor);
                            if (offlineItem != null) {
                                mIOnListItemListener.onListSubThumbnailChanged(offlineItem);
                            }
                            // a missing column keeps the previous value
                            if (markDeletedIndex != -1) {
                                markDeleted = cursor.getInt(markDeletedIndex);
                            }
                            if (markDeleted == 0 && offlineItem != null) {
                                differentList.add(offlineItem);
                            }
                        } while (cursor.moveToNext());
                        offlineList.addAll(differentList);
                    }
                }
                long diff2 = System.currentTimeMillis() - start;

                DebugLog.log(String.format("OfflineRefreshManager - diffTime2: %s, remotePath:%s", diff2, mCurrentPath));

            } catch (Exception e) {
                DebugLog.log(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        // With comparison disabled, only the icon refresh above happens before completion is
        // reported.
        if(mCompareData == false){
            endThread();
            return;
        }

        // In task-list mode an empty differentList skips comparison even when offlineList has
        // items. Comparison is also skipped while offline files are being set or cancelled.
        if(differentList.size() == 0){
            return;
        }else if(SyncFileManager.getInstance(mContext).isDoingCancelOfflineFiles()){
            DebugLog.log("Now is canceling offline files, skip compare offline files");
            return;
        }else if(SyncFileManager.getInstance(mContext).isDoingSetOfflineFiles()){
            return;
        }

        offlineFileSync(offlineList, differentList);

    }

    @Deprecated
    private void deleteOfflineItemFromDatabase(Hashtable<String, QsyncItem> queryResultHashSet){
    }

    /**
     * Reads the folder-sync switch and server id straight from the "qsync_preferences" file. It
     * returns FOLDER_SYNC only when sync is enabled, the item's server matches, and the formatted
     * path is a sync remote folder; in every other case it returns OFFLINE_BROWSE.
     */
    private TransferTaskParam.SyncType getSyncTypeByPath(QsyncItem item){
        TransferTaskParam.SyncType syncType = TransferTaskParam.SyncType.OFFLINE_BROWSE;
        SharedPreferences settingsReference = mContext.getSharedPreferences("qsync_preferences", Context.MODE_PRIVATE);
        boolean isFolderSyncEnabled = settingsReference.getBoolean("folder_sync_is_enabled", false);
        String folderSyncServerUniqueId = settingsReference.getString("folder_sync_server_uniqueid", "");
        String displayPath = SyncUtils.formatPath(item.getTargetPath(), item.getName());
        if(isFolderSyncEnabled){
            if(item.getServerUniqueId().equals(folderSyncServerUniqueId)) {
                if (FolderSyncPairManager.getInstance(mContext).isFolderSyncRemoteFolder(folderSyncServerUniqueId, displayPath)) {
                    syncType = TransferTaskParam.SyncType.FOLDER_SYNC;
                }
            }
        }
        return syncType;
    }

    /**
     * One comparison task per item, run by the offline pool. It uses the outer context, listener
     * and commandResult.
     */
    private final class Job extends QCL_ThreadPool.QCL_Job {
        private QsyncItem offlineItem;

        public Job(QsyncItem offlineItem) {
            this.offlineItem = offlineItem;
        }

        public void onThreadStart(long ThreadId, int groupId, int priority) {
            DebugLog.log("doOfflineRefreshTask, item:"+offlineItem.getName()+", id:" + ThreadId + ",groupId:" + groupId + ", pri:" + priority);
        }

        /**
         * Always returns null; its work is the event log entries and offline-browsing calls it
         * triggers.
         */
        public Long call() throws Exception {
            String remoteSubName = offlineItem.getName();
            String remoteTargetPath = offlineItem.getTargetPath();
            String displayPath = SyncUtils.formatPath(remoteTargetPath, remoteSubName);

            String type = offlineItem.getType();
            boolean isFolderType = CommonResourceQsync.isFolderType(type);
            TransferTaskParam.SyncType syncType = getSyncTypeByPath(offlineItem);

            // Folders are compared only in offline-browse mode; folder-sync folders are skipped.
            if(syncType != TransferTaskParam.SyncType.OFFLINE_BROWSE && isFolderType){
                return null;
            }

            if (QCL_NetworkCheck.networkIsAvailable(mContext) == false) {
                DebugLog.log("Offline Thread compare was not available due to network is not available");
                return null;
            }
            try {
                QBW_ServerController serverController = new QBW_ServerController(mContext);
                // The server is looked up by unique id and sync-type ordinal. The session is
                // acquired with the shared commandResult, so interrupt() reaches it.
                QCL_Server server = serverController.getMonitorServer(offlineItem.getServerUniqueId(), syncType.ordinal());
                QCL_Session session = SessionManager.getSingletonObject().acquireSession(server, commandResult);
                QsyncItem[] outItems = new QsyncItem[1];

                SyncProcessDefineValue.CompareDecision decision;
                // A folder is checked as a copy whose target is formatDir of path plus name and
                // whose name is empty; for "/A/" and "B" that is formatDir("/A/B"). Result code 5
                // maps to NAS_FILE_NON_EXIST, and any other code maps to IDENTICAL.
                if(isFolderType){
                    QsyncItem folderItem = new QsyncItem(offlineItem);
                    folderItem.setTargetPath(SyncUtils.formatDir(offlineItem.getTargetPath()+offlineItem.getName()));
                    folderItem.setName("");
                    int[] result = new int[1];
                    SyncProcessHelper.getInstance(mContext).getNasFileInfo(folderItem, session, result, null);
                    if(result[0] == 5){
                        decision = SyncProcessDefineValue.CompareDecision.NAS_FILE_NON_EXIST;
                    } else {
                        decision = SyncProcessDefineValue.CompareDecision.IDENTICAL;
                    }
                }else{
                    // syncProcess may fill outItems[0] with the server-side item. For folders
                    // outItem stays null, but folders only reach the NON_EXIST or IDENTICAL
                    // branches, which never read it.
                    decision = SyncProcessHelper.getInstance(mContext).syncProcess(offlineItem, session, outItems, null);
                }
                QsyncItem outItem = outItems[0];

                // RENAME logs a change from the server-side name to the local name. RENAME_LOCAL
                // logs the opposite direction.
                if(decision == SyncProcessDefineValue.CompareDecision.RENAME){
                    doRename(SyncUtils.formatPath(offlineItem.getTargetPath(), outItem.getName()),
                            SyncUtils.formatPath(offlineItem.getTargetPath(), offlineItem.getName()), syncType, server.getUniqueID());
                }else if(decision == SyncProcessDefineValue.CompareDecision.RENAME_LOCAL){
                    doRenameAtLocal(SyncUtils.formatPath(offlineItem.getTargetPath(), offlineItem.getName()),
                            SyncUtils.formatPath(offlineItem.getTargetPath(), outItem.getName()), syncType, server.getUniqueID());
                }else if(decision == SyncProcessDefineValue.CompareDecision.NAS_FILE_NON_EXIST){
                    // Missing server items are handled only in offline-browse mode. A folder goes
                    // to doOfflineBrowsingByFolderFileMix and refreshes the list when done; a file
                    // goes to doOfflineBrowsing. Folder-sync items get no action.
                    if(syncType == TransferTaskParam.SyncType.OFFLINE_BROWSE) {
                        if (isFolderType) {
                            ArrayList<String> offlineFolder = new ArrayList<>();
                            offlineFolder.add(SyncUtils.formatDir(offlineItem.getTargetPath() + offlineItem.getName()));
                            SyncFileManager.getInstance(mContext).doOfflineBrowsingByFolderFileMix(offlineFolder, true, server, new IThreadComplete() {
                                @Override
                                public void onCompleted(Object data) {
                                    mIOnListItemListener.onListRefresh(true);
                                }
                            });
                        } else {
                            SyncFileManager.getInstance(mContext).doOfflineBrowsing(true, "OfflineRefreshManager1", server, offlineItem.getTargetPath(), offlineItem, true);
                        }
                    }
                }else if(decision == SyncProcessDefineValue.CompareDecision.DELETE_LOCAL_FILE){
                    if(syncType == TransferTaskParam.SyncType.OFFLINE_BROWSE) {
                        SyncFileManager.getInstance(mContext).doOfflineBrowsing(true, "OfflineRefreshManager2", server, offlineItem.getTargetPath(), offlineItem, true);
                    }
                }else if(decision == SyncProcessDefineValue.CompareDecision.DOWNLOAD ||
                        decision == SyncProcessDefineValue.CompareDecision.DOWNLOAD_FORCE){
                    // A download is logged only if the item still has an offline info record for
                    // its path on this session's server.
                    if(SyncProcessHelper.getInstance(mContext).getOfflineFileInfo(offlineItem.getTargetPath(), offlineItem.getName(), session.getServer()) == null){
                        DebugLog.log("20200525 - Download item would not in OfflineFileInfoTable, skip it");
                        return null;
                    }

                    doModify(decision, displayPath, syncType, server.getUniqueID());
                }else if(decision == SyncProcessDefineValue.CompareDecision.NOT_THING ||
                        decision == SyncProcessDefineValue.CompareDecision.IDENTICAL){
                    return null;
                }else{
                    // doModify acts only on DOWNLOAD, DOWNLOAD_FORCE, CONFLICT and UPLOAD; other
                    // decisions reaching here produce nothing.
                    doModify(decision, displayPath, syncType, server.getUniqueID());
                }

            } catch (Exception e) {
                e.printStackTrace();

            } finally {
                // Runs after the early returns inside try and after exceptions, so every
                // offline-browse job that got past the network check shows the notification.
                if(syncType == TransferTaskParam.SyncType.OFFLINE_BROWSE){
                    NotificationMgr.getInstance().showSyncCompleteNotification(mContext, true);
                }
            }

            return null;
        }

        /**
         * Turns a compare decision into one event log row. Download-type decisions are dropped
         * while a delete-remote task is being handled.
         */
        private void doModify(SyncProcessDefineValue.CompareDecision decision, String displayPath, TransferTaskParam.SyncType syncType, String serverId){
            if(decision == SyncProcessDefineValue.CompareDecision.DOWNLOAD_FORCE|| decision == SyncProcessDefineValue.CompareDecision.DOWNLOAD ||
                    decision == SyncProcessDefineValue.CompareDecision.CONFLICT){
                if(SyncFileManager.getInstance(mContext).isHandlingDeleteRemote()){
                    DebugLog.log("Now is handing delete remote task, remotePath:"+displayPath);
                    return;
                }

                qbox_get_sync_log.Data data = null;
                // getSyncTypeByPath yields only these two types, so data is always set. Offline
                // browse uses event 120; folder sync uses event 14 plus a remote log id.
                if(syncType == TransferTaskParam.SyncType.OFFLINE_BROWSE) {
                    data = new qbox_get_sync_log.Data(false, 120, offlineItem.getSize(), offlineItem.getTime(), "", displayPath,
                            "", offlineItem.getDisplayPath(), syncType);
                }else if(syncType == TransferTaskParam.SyncType.FOLDER_SYNC) {
                    data = new qbox_get_sync_log.Data(false, 14, offlineItem.getSize(), offlineItem.getTime(), "", displayPath,
                            "", offlineItem.getDisplayPath(), syncType);
                    data.setRemoteLogId();
                }

                FolderSyncManager.getInstance(mContext).insertEventLogToDb("OfflineRefreshMgr.doModify1", data, serverId);

            }else if(decision == SyncProcessDefineValue.CompareDecision.UPLOAD){
                qbox_get_sync_log.Data data;
                // The local path joins the download destination and the name. The event is 121 for
                // offline browse and 14 otherwise.
                String localPath = SyncUtils.formatPath(offlineItem.getDownloadDestPath(), offlineItem.getName());
                int eventType = syncType == TransferTaskParam.SyncType.OFFLINE_BROWSE ? 121 : 14;

                data = new qbox_get_sync_log.Data(false, eventType, offlineItem.getSize(), offlineItem.getTime(), "", displayPath,
                        localPath, offlineItem.getDisplayPath(), syncType);

                FolderSyncManager.getInstance(mContext).insertEventLogToDb("OfflineRefreshMgr.doModify2", data, serverId);
            }
        }

        /**
         * Records event 11 with both display paths and a remote log id.
         */
        private void doRename(String oldDisplayPath, String newDisplayPath, TransferTaskParam.SyncType syncType, String serverId){
            qbox_get_sync_log.Data data = new qbox_get_sync_log.Data(false, 11,
                    offlineItem.getSize(), offlineItem.getTime(), oldDisplayPath, newDisplayPath, "", "", syncType);
            data.setRemoteLogId();
            FolderSyncManager.getInstance(mContext).insertEventLogToDb("OfflineRefreshMgr.doRename", data, serverId);
        }

        /**
         * Maps the new display path to its folder-sync remote dir, then records event 11 with that
         * remote path and the local new path, without a remote log id.
         */
        private void doRenameAtLocal(String oldDisplayPath, String newDisplayPath, TransferTaskParam.SyncType syncType, String serverId){

            String remotePath = FolderSyncPairManager.getInstance(mContext).getFolderSyncRemoteDir(serverId, newDisplayPath);

            qbox_get_sync_log.Data data = new qbox_get_sync_log.Data(false, 11,
                    offlineItem.getSize(), offlineItem.getTime(), oldDisplayPath, remotePath, newDisplayPath, "", syncType);
            FolderSyncManager.getInstance(mContext).insertEventLogToDb("OfflineRefreshMgr.doRenameAtLocal", data, serverId);
        }

    }

    /**
     * Removes the item's sync download and upload transfer entries, stops monitoring it, resets
     * its status to 0, deletes the local file and its temp download file, then notifies the
     * listener. A failed delete is logged and does not stop the remaining steps.
     */
    @Deprecated
    private void doDeleteAtLocal(final TransferManager transferManager, QsyncItem item){
        SyncFileManager fileMgr = SyncFileManager.getInstance(mContext);
        transferManager.removeTransferProcessItem(TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD, mThreadServer, item, true);
        transferManager.removeTransferProcessItem(TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD, mThreadServer, item, true);
        fileMgr.StopMonitorFile(item, true);

        item.setTransferStatus(0);
        String filePath  = item.getDownloadDestPath()+item.getName();
        QCL_File file	= new QCL_File(mContext, filePath);
        if(file.exists()){
            try {
                QCL_FileUtils.forceDelete(file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        String downloadTempFilePath = SyncUtils.getDownloadTempPath(item.getDownloadDestPath(), item.getName());
        QCL_File downloadTempFile	= new QCL_File(mContext, downloadTempFilePath);
        if(downloadTempFile.exists()){
            try {
                QCL_FileUtils.forceDelete(downloadTempFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        mIOnListItemListener.onItemRemove(item);
    }

    /**
     * Besides setting the thread's interrupt flag, cancels the shared command result that the
     * cursor loop and job sessions observe.
     */
    public void interrupt() {
        super.interrupt();
        commandResult.cancel();
        DebugLog.log("doOfflineRefreshTask, interrupt, isCancel:"+commandResult.isCancelled());
    }

    /**
     * Drops the task list copy and reports completion with codes 0, 0 and a one-element array
     * holding null.
     */
    private void endThread(){
        if ((mTaskFileList != null) && (mTaskFileList.size() > 0)) {
            mTaskFileList.clear();
            mTaskFileList = null;
        }

        if (mThreadCallback != null) {
            mThreadCallback.onThreadCompleted(0, 0, new Object[]{null});
        }
    }

    /**
     * Every job from one run shares the group id mCurrentPath.hashCode(). The first loop queues
     * items not already processing and records their node keys; the second queues leftover rows
     * whose key was not recorded. Example: if a.txt has key K and was queued, a leftover row with
     * key K is skipped. An item skipped as processing in the first loop is still queued if it also
     * appears in diffFileList.
     */
    private void offlineFileSync(ArrayList<QsyncItem> offFileList, ArrayList<QsyncItem> diffFileList) {
        DebugLog.log("doOfflineRefreshTask, item size:"+offFileList.size());
        SyncFileManager fileMgr = SyncFileManager.getInstance(mContext);
        HashSet<Integer> hasCompareKeySet = new HashSet<>();
        try {
            int groupId = mCurrentPath.hashCode();

            for(QsyncItem item : offFileList){
                if(!FileListDefineValue.isProcessing(item.getTransferStatus())){
                    int nodeKey = SystemConfigQsync.getNasFileHashCode(item);
                    fileMgr.OfflineThreadPoolSubmitTaskJob(nodeKey, groupId, new Job(item));
                    hasCompareKeySet.add(nodeKey);
                }
            }

            for(QsyncItem item : diffFileList){
                int nodeKey = SystemConfigQsync.getNasFileHashCode(item);
                if(hasCompareKeySet.contains(nodeKey)){
                    DebugLog.log("Do not execute twice, path:"+item.getRemotePath());
                }else {
                    fileMgr.OfflineThreadPoolSubmitTaskJob(nodeKey, groupId, new Job(item));
                }
            }

            // After all submissions, asks the pool to put this run's group first.
            fileMgr.OfflineThreadPoolSetPriorityFirstByGroup(groupId);

        } catch (Exception e) {
            DebugLog.log("doOfflineRefreshTask, e:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Holds the transfer status, size and time of an offline row plus its identity fields. The
     * constructor sets only the first three; setOfflineItemData fills in the rest.
     */
    private static final class QueryResultHashSetValue {
        private String serverUniqueId;
        private String nasUid;
        private String nasUserId;
        private String fromPath;
        private String fileName;
        private String toPath;
        private String fileSize;
        private String modifyTime;
        private int transferStatus;
        private int syncType;
        private boolean isFolder;

        public QueryResultHashSetValue(int trans, String size, String time) {
            transferStatus = trans;
            fileSize = size;
            modifyTime = time;
        }

        public void setOfflineItemData(String serverUniqueId,
                String nasUid, String nasUserId, String fromPath, String fileName, String toPath, int syncType, boolean isFolder) {
            this.serverUniqueId = serverUniqueId;
            this.nasUid = nasUid;
            this.nasUserId = nasUserId;
            this.fromPath = fromPath;
            this.fileName = fileName;
            this.toPath = toPath;
            this.syncType = syncType;
            this.isFolder = isFolder;
        }
    }
}
