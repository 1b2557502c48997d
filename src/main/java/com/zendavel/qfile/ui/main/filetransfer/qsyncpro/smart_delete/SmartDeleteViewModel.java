/*
 * Backs the smart-delete list screen: it loads pages of smart-delete records for one server from
 * SmartDeleteDatabaseManager, filtered by folder, local path and sort order kept in per-server
 * shared preferences, and it restores or permanently deletes the records the user checked. Each
 * operation runs on its own worker thread and reports to the fragment through callbackToUI with
 * SmartDeleteCenterFragment callback IDs, showing a progress dialog at start. Page queries write
 * mSmartDeleteList, mCurrentPos and mTotalItems, while the restore and delete threads read
 * mSmartDeleteList to turn checked row indexes into items, so a check list must index the list
 * currently shown. A page query with a non-zero start position appends to the list; position zero
 * replaces it.
 */
package com.zendavel.qfile.ui.main.filetransfer.qsyncpro.smart_delete;

import static com.zendavel.qfile.ui.base.BasisInterface.FragmentUtils.BasisVM.applicationContext;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zendavel.qfile.qsyncpro.common_type.EnumUtil;
import com.zendavel.qfile.qsyncpro.common_type.PairFolderInfo;
import com.zendavel.qfile.qsyncpro.core.FolderSyncManager;
import com.zendavel.qfile.qsyncpro.core.FolderSyncPairManager;
import com.zendavel.qfile.qsyncpro.core.SmartDeleteManager;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.database.SmartDeleteDatabaseManager;
import com.zendavel.qfile.qsyncpro.interfaces.IThreadCallback;
import com.zendavel.qfile.qsyncpro.json_type_ref.qbox_get_sync_log;
import com.zendavel.qfile.qsyncpro.transferstatus.SyncFileManager;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferTaskParam;
import com.zendavel.qfile.ui.base.BasisInterface;
import com.zendavel.qfile.ui.main.filetransfer.qsyncpro.MultiSelectController;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

public class SmartDeleteViewModel extends BasisInterface.FragmentUtils.BasisViewModel {
    /**
     * Set by each query's setParam before its thread starts, then read by that thread's run to
     * choose the page window and by the completion callback to choose append or replace.
     */
    boolean isListAttached = false;
    /**
     * Upper bound for the end of a page window; a window starting at 99,800 is cut to 200 rows.
     */
    private static int MAX_ITEMS = 100000;
    /**
     * Rows requested per page, and also the step added to the start position to get the next
     * page's start.
     */
    private static int MAX_ITEM_PER_PAGE = 500;
    /**
     * Rows currently shown; row indexes in the check lists point into this list. It can become
     * null when a first-page query returns null, which is why onDestroy checks it.
     */
    List<SmartDeleteItem> mSmartDeleteList = new ArrayList<>();
    int currentSelectType;
    /**
     * Start position for the next page, that is the last requested start plus MAX_ITEM_PER_PAGE;
     * mTotalItems holds the matching total count from the database.
     */
    int mCurrentPos = 0;
    int mTotalItems = 0;

    /**
     * Identifies the current query; volatile because worker threads compare themselves with it in
     * the completion callback, and onDestroy clears it so a pending result is dropped.
     */
    private volatile QuerySmartDeleteItemThread mQuerySmartDeleteItemThread = null;
    private doRestoreMultipleThread mRestoreMultipleThread= null;
    private doDeleteMultipleThread mDeleteMultipleThread= null;
    Hashtable<Integer, Boolean> outerCheckList;

    MultiSelectController mMultiSelectController;

    SmartDeleteItem smartDeleteItem = null;
    void setSmartDeleteItem(SmartDeleteItem smartDeleteItem)
    {
        this.smartDeleteItem = smartDeleteItem;
    }
    void setOuterCheckList(Hashtable<Integer, Boolean> checkList)
    {
        outerCheckList = checkList;
    }
    void QuerySmartDeleteList(String searchKey, QCL_Server SelServer)
    {
        // Position zero means a fresh first page that replaces the shown list.
        QuerySmartDeleteList(searchKey,SelServer,0);
    }

    /**
     * Each request gets a new thread object, and the result of a superseded thread is dropped.
     * Any non-zero startPos appends the result to the current list.
     */
    void QuerySmartDeleteList(String searchKey, QCL_Server SelServer, int startPos)
    {
        // A Thread can be started only once, so every call builds a new object; it becomes the
        // current query before setParam runs, so an older thread still running will have its
        // result ignored.
        mQuerySmartDeleteItemThread = new QuerySmartDeleteItemThread();
        mQuerySmartDeleteItemThread.setName("QuerySmartDeleteItemThread");
        mQuerySmartDeleteItemThread.setParam(searchKey,IQuerySmartDeleteListCallback,SelServer,startPos);
        // The thread was just constructed on the line above, so its state is NEW and this check
        // always starts it.
        if(mQuerySmartDeleteItemThread.getState() == Thread.State.NEW || mQuerySmartDeleteItemThread.getState() == Thread.State.TERMINATED) {
            mQuerySmartDeleteItemThread.start();
        }
    }

    void RestoreMultipleSmartDeleteList(String serverUniqueId, Hashtable<Integer, Boolean> checkList, IThreadCallback threadComplete)
    {
        // The thread object is reused only while it is still alive; then setParam overwrites its
        // fields and the state check below skips start, so no second run begins. Otherwise a new
        // thread is created and started.
        if(mRestoreMultipleThread == null || !mRestoreMultipleThread.isAlive()) {
            mRestoreMultipleThread = new doRestoreMultipleThread();
            mRestoreMultipleThread.setName("RestoreMultipleThread");
        }
        mRestoreMultipleThread.setParam(serverUniqueId,checkList,threadComplete);
        if(mRestoreMultipleThread.getState() == Thread.State.NEW || mRestoreMultipleThread.getState() == Thread.State.TERMINATED) {
            mRestoreMultipleThread.start();
        }
    }

    public void RestoreAllMultipleSmartDeleteList(String serverUniqueId, IThreadCallback threadComplete)
    {
        // Same reuse rule as the checked-item restore; setParamAll marks the run to restore every
        // record of the server instead of the checked rows.
        if(mRestoreMultipleThread == null || !mRestoreMultipleThread.isAlive()) {
            mRestoreMultipleThread = new doRestoreMultipleThread();
            mRestoreMultipleThread.setName("RestoreAllMultipleThread");
        }
        mRestoreMultipleThread.setParamAll(serverUniqueId,threadComplete);
        if(mRestoreMultipleThread.getState() == Thread.State.NEW || mRestoreMultipleThread.getState() == Thread.State.TERMINATED) {
            mRestoreMultipleThread.start();
        }
    }

    void DeleteMultipleSmartDeleteList(String serverUniqueId, Hashtable<Integer, Boolean> checkList, IThreadCallback threadComplete)
    {
        // Same reuse rule as restore: a live thread only gets new parameters, while a finished or
        // absent one is replaced and started.
        if(mDeleteMultipleThread == null || !mDeleteMultipleThread.isAlive()) {
            mDeleteMultipleThread= new doDeleteMultipleThread();
            mDeleteMultipleThread.setName("mDeleteMultipleThread");
        }
        mDeleteMultipleThread.setParam(serverUniqueId,checkList,threadComplete);
        if(mDeleteMultipleThread.getState() == Thread.State.NEW || mDeleteMultipleThread.getState() == Thread.State.TERMINATED) {
            mDeleteMultipleThread.start();
        }
    }

    /**
     * Drives the page query: shows progress at start, merges the page into mSmartDeleteList on
     * completion, and closes progress when cancelled.
     */
    IThreadCallback IQuerySmartDeleteListCallback = new IThreadCallback() {
        @Override
        public void onThreadStart() { callbackToUI(SmartDeleteCenterFragment.CALLBACK_ID_5_show_dialog_progress); }

        @Override
        public void onThreadCompleted(final int currentPos, final int totalLogs, final Object... object) {
            // Results from a superseded thread, or any result after onDestroy nulled the field,
            // are dropped here, so only the latest request touches the list.
            if (Thread.currentThread() != mQuerySmartDeleteItemThread) return;
            boolean haveNextPage = false;
            // object[0] is the page list passed from the query thread's finally block, possibly
            // empty when the query failed or was cancelled early.
            List list = (List)object[0];
            if(isListAttached)
            {
                mSmartDeleteList.addAll(list);
                // In append mode the flag is true whenever the merged list holds anything, even if
                // this page came back empty.
                haveNextPage = (mSmartDeleteList.size() != 0) ? true : false;
            }
            else
            {
                // Replace mode takes the returned list object itself; a null result leaves
                // mSmartDeleteList null.
                mSmartDeleteList = list;
                haveNextPage = (mSmartDeleteList != null && mSmartDeleteList.size() != 0) ? true : false;
            }

            // The fragment receives only the new page plus the two flags, not the merged list.
            callbackToUI(SmartDeleteCenterFragment.CALLBACK_ID_1, haveNextPage, isListAttached, list);
        }

        @Override
        public void onThreadCompletedUI() { callbackToUI(SmartDeleteCenterFragment.CALLBACK_ID_4); }

        @Override
        public void onCancelled () {
            callbackToUI(SmartDeleteCenterFragment.CALLBACK_ID_6_close_dialog_progress);
        }
    };

    /**
     * The restore and delete threads call only onThreadStart and onThreadCompletedUI, so the empty
     * onThreadCompleted bodies here are not reached from them; completion ends in CALLBACK_ID_7.
     */
    public IThreadCallback IRestoreMultipleThreadCallback = new IThreadCallback() {
        @Override
        public void onThreadStart() { callbackToUI(SmartDeleteCenterFragment.CALLBACK_ID_5_show_dialog_progress); }

        @Override
        public void onThreadCompleted(final int currentPos, final int totalLogs, final Object... object) {
        }

        @Override
        public void onThreadCompletedUI() { callbackToUI(SmartDeleteCenterFragment.CALLBACK_ID_7); }

        @Override
        public void onCancelled() { callbackToUI(SmartDeleteCenterFragment.CALLBACK_ID_6_close_dialog_progress); }
    };

    IThreadCallback IDeleteMultipleThreadCallback = new IThreadCallback() {
        @Override
        public void onThreadStart() { callbackToUI(SmartDeleteCenterFragment.CALLBACK_ID_5_show_dialog_progress); }

        @Override
        public void onThreadCompleted(final int currentPos, final int totalLogs, final Object... object) {
        }

        @Override
        public void onThreadCompletedUI() { callbackToUI(SmartDeleteCenterFragment.CALLBACK_ID_7); }

        @Override
        public void onCancelled() { callbackToUI(SmartDeleteCenterFragment.CALLBACK_ID_6_close_dialog_progress); }
    };

    /**
     * One page query per object; mCancel is its break flag, checked once after the database read.
     */
    private class QuerySmartDeleteItemThread extends Thread {
        String mSearchKey = "";
        IThreadCallback mListener = null;
        QCL_Server mServer = null;
        int mStartPos;
        SyncUtils.BreakFlag mCancel = new SyncUtils.BreakFlag();

        public void setParam (String searchKey, IThreadCallback listener, QCL_Server server, int startPos) {
            mSearchKey = searchKey;
            if (mSearchKey == null) {
                mSearchKey = "";
            }
            mListener = listener;
            mServer = server;
            mStartPos = startPos;
            // Writes the shared outer field, so the field reflects the most recent setParam call.
            isListAttached = (mStartPos != 0) ? true : false;
        }

        @Override
        public void run() {
            super.run();
            IQuerySmartDeleteListCallback.onThreadStart();
            List list = new ArrayList();
            int totalCount[] = {0};
            int nextStartPos = 0;
            try {
                long start = System.currentTimeMillis();
                long startPos = 0;
                long limit = MAX_ITEM_PER_PAGE;
                // Without append the window always starts at 0 and spans MAX_ITEM_PER_PAGE rows;
                // with append, start 1000 gives limit 1500 and 500 rows, and start 99,800 gives
                // limit 100,000 and 200 rows, because the query receives limit minus start as its
                // row count.
                if(isListAttached)
                {
                    startPos = mStartPos;
                    limit = startPos + MAX_ITEM_PER_PAGE > MAX_ITEMS ? MAX_ITEMS : startPos + MAX_ITEM_PER_PAGE;
                }
                // The filters come from the per-server preferences; the single local path is
                // passed to the query as a one-element list.
                String tempStoredRemotePath = getStoredFilterLocalPath(applicationContext, mServer.getUniqueID());
                Set<String> storedRemotePathList = getStoredFilterRemotePath(applicationContext, mServer.getUniqueID());
                // When no folder filter has been stored, the query gets a one-element set holding
                // the empty string instead of null.
                Set<String> storedRemoteFolderList = (storedRemotePathList == null) ? new HashSet<>(Collections.singleton("")) : storedRemotePathList;
                String storedSortBy = getStoredFilterSortBy(applicationContext, mServer.getUniqueID());
                // Copying into a new list leaves the set obtained from SharedPreferences, which
                // must not be modified, as it is.
                List<String> list2 = new ArrayList<>(storedRemoteFolderList);
                SmartDeleteDatabaseManager smartDeleteDatabaseManager = SmartDeleteDatabaseManager.getInstance();
                list = smartDeleteDatabaseManager.queryItemList(SmartDeleteItem.class, mServer.getUniqueID(), mSearchKey, list2, Arrays.asList(tempStoredRemotePath), startPos, limit - startPos, storedSortBy);

                if (mCancel.isBreakFlag()) {
                    // nextStartPos is still 0 here; the finally block reports the result
                    return;
                }
                if (list != null) {
                    // The total uses the same server, search key, folder, local path and sort
                    // arguments as the page query; it is read only when the page is non-null,
                    // otherwise it stays 0.
                    long count = smartDeleteDatabaseManager.getCount(mServer.getUniqueID(),mSearchKey,list2, Arrays.asList(tempStoredRemotePath),storedSortBy);
                    totalCount[0] = (int) count;
                }
                // Based on the requested start, not on how many rows came back: a start of 500
                // always gives 1000.
                nextStartPos = mStartPos + MAX_ITEM_PER_PAGE;

                mCurrentPos = nextStartPos;
                mTotalItems = totalCount[0];
                long end = System.currentTimeMillis();
                // Makes each successful query take at least 42 ms: a 10 ms query sleeps 32 ms
                // more. An interrupt during this sleep throws, and the catch below logs it.
                int minInterval = 42;
                if(end - start < minInterval){
                    sleep(minInterval - (end - start));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on every path, including the cancel return, an exception or an interrupt,
                // so the callback always gets a result; on those paths nextStartPos and the count
                // may still be 0.
                mListener.onThreadCompleted(nextStartPos, totalCount[0], list);
            }
        }
    }
    /**
     * Restores smart-deleted records, either from the checked rows or for the whole server, then
     * rescans the affected pair folders.
     */
    private class doRestoreMultipleThread extends Thread
    {
        private String serverUniqueId;
        private Hashtable<Integer, Boolean> checkList;
        private IThreadCallback threadCallback;

        /**
         * Only setParamAll sets this; setParam leaves it unchanged.
         */
        private boolean isSelectAll = false;
        public void setParam(String serverUniqueId, Hashtable<Integer, Boolean> checkList, IThreadCallback threadComplete)
        {
            this.serverUniqueId = serverUniqueId;
            this.checkList = checkList;
            this.threadCallback = threadComplete;
        }

        public void setParamAll(String serverUniqueId, IThreadCallback threadComplete)
        {
            this.serverUniqueId = serverUniqueId;
            this.threadCallback = threadComplete;
            isSelectAll = true;
        }

        @Override
        public void run() {
            super.run();
            try {
                if(threadCallback != null)
                    threadCallback.onThreadStart();

                List<SmartDeleteItem> smartDeleteList = new ArrayList<>();
                if(isSelectAll)
                {
                    SmartDeleteDatabaseManager localDbSdm = SmartDeleteDatabaseManager.getInstance();
                    // Every record of the server is read in one query, with empty search, folder,
                    // local-path and sort arguments and a row count equal to the server's total.
                    long count = localDbSdm.getCount(serverUniqueId);
                    smartDeleteList = localDbSdm.queryItemList(SmartDeleteItem.class,serverUniqueId, "", Arrays.asList(""),Arrays.asList(""),  0, count, "");
                }
                else
                {
                    // A page query may replace mSmartDeleteList meanwhile, so every index is read
                    // from the one list taken here.
                    List<SmartDeleteItem> shownList = mSmartDeleteList;
                    // Only keys mapped to true count; keys mapped to false are skipped. Items are
                    // processed in the key set's iteration order, not in row order.
                    Set<Integer> totalSelectIndices = checkList.keySet();
                    for (Integer itemIndex : totalSelectIndices) {
                        if (checkList.get(itemIndex) != null && checkList.get(itemIndex)) {
                            if (shownList.get(itemIndex) != null) {
                                smartDeleteList.add(shownList.get(itemIndex));
                            }
                        }
                    }
                }

                SmartDeleteItem tempItem;
                Set<String> selectedRemoteDirs = new HashSet<>();
                int totalSize = smartDeleteList.size();
                for (int i = 0; i < totalSize; i++) {
                    tempItem = smartDeleteList.get(i);
                    PairFolderInfo folderInfo = FolderSyncPairManager.getInstance(applicationContext).searchPairFolderInfo(serverUniqueId, tempItem.remoteDir);
                    // Records without a matching pair folder, or whose pair only uploads, are left
                    // untouched.
                    if (folderInfo == null || folderInfo.syncMethod == EnumUtil.SyncMethod.UploadOnly) {
                        continue;
                    }
                    String remotePath = SyncUtils.formatPath(tempItem.remoteDir, tempItem.fileName);
                    boolean isDir = SyncUtils.isDirectoryByPath(remotePath);
                    // The folder is recorded before the delete result is known, so it is rescanned
                    // even when deleteSmartDelete returns 0 or less.
                    selectedRemoteDirs.add(SyncUtils.formatDir(tempItem.remoteDir));
                    long ret = SmartDeleteManager.getInstance().deleteSmartDelete("doRestoreMultipleThread", isDir, tempItem.serverUniqueId, remotePath);
                    // A positive return from removing the smart-delete record counts as a restored
                    // item, and only then is an event log row written; directories and files get
                    // different numeric log types.
                    if (ret > 0) {
                        // insert event log for the restored item
                        ArrayList<qbox_get_sync_log.Data> totalData = new ArrayList<>();
                        String localPath = SyncUtils.formatPath(tempItem.localDir, tempItem.fileName);
                        String fileSize = tempItem.fileSize;
                        String modifyTime = tempItem.modifyTime;
                        qbox_get_sync_log.Data remoteData = null;
                        if (isDir) {
                            remoteData = new qbox_get_sync_log.Data(isDir, 128, fileSize, modifyTime, "", remotePath, localPath, "", TransferTaskParam.SyncType.FOLDER_SYNC);
                        } else {
                            remoteData = new qbox_get_sync_log.Data(isDir, 129, fileSize, modifyTime, "", remotePath, localPath, "", TransferTaskParam.SyncType.FOLDER_SYNC);
                        }
                        remoteData.setRemoteLogId();
                        totalData.add(remoteData);
                        FolderSyncManager.getInstance(applicationContext).insertEventLogToDb("SmartDeleteDownloadOnly@2", totalData, tempItem.serverUniqueId);
                    }
                }
                // One rescan covers all processed folders; its finish listener sends
                // CALLBACK_ID_3, separate from the completion sent in finally. The same list is
                // passed for both folder arguments.
                if (selectedRemoteDirs.size() > 0) {
                    ArrayList<String> list = new ArrayList<>(selectedRemoteDirs);
                    SyncFileManager.getInstance(applicationContext).ReScanFolderSync(true, false, new SyncFileManager.OnSetFolderSync() {
                        @Override
                        public void onStopFinish(String serverUniqueId, boolean isCancel, boolean isDeleteRemoteFolder) {
                            callbackToUI(SmartDeleteCenterFragment.CALLBACK_ID_3);
                        }
                    }, null, list, list);
                }
            }
            catch (Exception e) {
                // Any exception ends processing of the remaining items; the finally block still
                // reports completion to the callback.
                DebugLog.log(e);
            }
            finally {
                if(threadCallback != null)
                    threadCallback.onThreadCompletedUI();
            }
        }
    }

    /**
     * Permanently deletes checked smart-delete records: for each one it writes a delete sync log
     * and then removes the smart-delete record.
     */
    private class doDeleteMultipleThread extends Thread
    {
        private String serverUniqueId;
        private Hashtable<Integer, Boolean> checkList;
        private IThreadCallback threadCallback;

        public void setParam(String serverUniqueId, Hashtable<Integer, Boolean> checkList, IThreadCallback threadCallback)
        {
            this.serverUniqueId = serverUniqueId;
            this.checkList = checkList;
            this.threadCallback = threadCallback;
        }

        @Override
        public void run() {
            super.run();
            try {
                if(threadCallback != null)
                    threadCallback.onThreadStart();

                List<SmartDeleteItem> smartDeleteList = new ArrayList<SmartDeleteItem>();
                // As in restore, the indexes are read from one list taken here.
                List<SmartDeleteItem> shownList = mSmartDeleteList;
                Set<Integer> totalSelectIndices = checkList.keySet();
                for(Integer itemIndex : totalSelectIndices)
                {
                    if (checkList.get(itemIndex) != null && checkList.get(itemIndex)) {
                        if (shownList.get(itemIndex) != null) {
                            smartDeleteList.add(shownList.get(itemIndex));
                        }
                    }
                }
                QBW_ServerController controller = new QBW_ServerController(applicationContext);
                SmartDeleteItem tempItem;
                int totalSize = smartDeleteList.size();
                for(int i = 0 ; i < totalSize ; i++) {
                    tempItem = smartDeleteList.get(i);
                    PairFolderInfo folderInfo = FolderSyncPairManager.getInstance(applicationContext).searchPairFolderInfo(serverUniqueId, tempItem.remoteDir);
                    // Unlike restore, a missing pair folder does not skip the item; only a
                    // download-only pair does.
                    if(folderInfo != null && folderInfo.syncMethod == EnumUtil.SyncMethod.DownloadOnly) {
                        continue;
                    }
                    String remotePath = SyncUtils.formatPath(tempItem.remoteDir, tempItem.fileName);
                    boolean isDir = SyncUtils.isDirectoryByPath(remotePath);
                    // The local path is resolved from the pair folder configuration instead of
                    // being taken from the item's localDir as restore does.
                    String localPath = FolderSyncPairManager.getInstance(applicationContext).getFolderSyncLocalDir(tempItem.serverUniqueId, remotePath);
                    String fileSize = tempItem.fileSize;
                    String modifyTime = tempItem.modifyTime;
                    // The server is looked up per item by the item's own serverUniqueId; as in
                    // restore, any exception from here on stops the remaining items.
                    QCL_Server selectedServer = controller.getServer(tempItem.serverUniqueId);

                    qbox_get_sync_log.Data remoteData = new qbox_get_sync_log.Data(isDir, 130, fileSize, modifyTime, "", remotePath, localPath, "", TransferTaskParam.SyncType.FOLDER_SYNC);
                    remoteData.setServerInfo(selectedServer.getUniqueID(), selectedServer.getNASUid(), selectedServer.getNasUserId());
                    // The delete log is generated before the smart-delete record is removed, and
                    // the removal result is not checked.
                    SyncFileManager.getInstance(applicationContext).genDeleteQsyncLog("CMD_SYNC_THIS_FOLDER_NOW@2", isDir, remotePath, localPath, selectedServer, remoteData);
                    SmartDeleteManager.getInstance().deleteSmartDelete("doDeleteMultipleThread",isDir, tempItem.serverUniqueId, remotePath);
                }
            }
            catch (Exception e) {
                DebugLog.log(e);
            }
            finally {
                if(threadCallback != null)
                    threadCallback.onThreadCompletedUI();
            }
        }
    }

    /**
     * Interrupts the running query and clears the field, so that thread's late completion fails
     * the identity check and is dropped; restore and delete threads are left running.
     */
    void onDestroy() {
        if(mQuerySmartDeleteItemThread!=null) {
            mQuerySmartDeleteItemThread.interrupt();
            mQuerySmartDeleteItemThread=null;
        }
        // A null list, possible after a null first page, is skipped.
        if(mSmartDeleteList!=null) {
            mSmartDeleteList.clear();
        }
    }

    final private static String KEY_STORED_SMD_REMOTE_PATH = "stored_smd_remote_path";
    final private static String KEY_STORED_SMD_LOCAL_PATH = "stored_smd_local_path";
    final private static String KEY_STORED_SMD_SORT_BY = "stored_smd_sort_by";

    /**
     * Each server keeps its own preferences file named from "by_server_pref_" plus its unique ID,
     * opened in private mode (0); returns null when no folder filter has been stored.
     */
    @Nullable
    static Set<String> getStoredFilterRemotePath(Context context, @NonNull String serverUniqueId) {
        return context.getSharedPreferences("by_server_pref_" + serverUniqueId, 0).getStringSet(KEY_STORED_SMD_REMOTE_PATH, null);
    }

    static void setStoredFilterRemotePath(Context context, @NonNull String serverUniqueId, Set<String> storedRemoteFolderList) {
        // apply() writes to disk asynchronously, but the in-memory value is visible to the next
        // read at once.
        context.getSharedPreferences("by_server_pref_" + serverUniqueId, 0).edit().putStringSet(KEY_STORED_SMD_REMOTE_PATH, storedRemoteFolderList).apply();
    }

    static String getStoredFilterLocalPath(Context context, @NonNull String serverUniqueId) {
        // Returns the empty string when no local path has been stored.
        return context.getSharedPreferences("by_server_pref_" + serverUniqueId, 0).getString(KEY_STORED_SMD_LOCAL_PATH, "");
    }

    static String getStoredFilterSortBy(Context context, @NonNull String serverUniqueId) {
        // An empty stored value means the default sort: setStoredFilterSortBy stores "" for the
        // default and this maps "" back, so storing "5,0" reads back as "5,0".
        String sortBy = context.getSharedPreferences("by_server_pref_" + serverUniqueId, 0).getString(KEY_STORED_SMD_SORT_BY, "");
        if (sortBy.equals("")) {
            return getSortDirectionAsDefault();
        }
        return sortBy;
    }

    static void setStoredFilterSortBy(Context context, @NonNull String serverUniqueId, String sortByAndDirection) {
        context.getSharedPreferences("by_server_pref_" + serverUniqueId, 0).edit().putString(KEY_STORED_SMD_SORT_BY, isSortDirectionAsDefault(sortByAndDirection) ? "" : sortByAndDirection).apply();
    }

    /**
     * The argument must be non-null, since equals is called on it.
     */
    static boolean isSortDirectionAsDefault(String sortByAndDirection) {
        return sortByAndDirection.equals(getSortDirectionAsDefault());
    }

    /**
     * Single source of the default sort value, shared by the getter, the setter and the default
     * check.
     */
    static String getSortDirectionAsDefault() {
        return "5,0";
    }
}
