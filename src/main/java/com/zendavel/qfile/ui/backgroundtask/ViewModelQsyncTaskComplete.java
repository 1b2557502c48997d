/*
 * Loads the log of completed sync tasks from the file-update database on a background thread and
 * passes pages of it to the UI through callbackToUI. A periodic transfer-status event, or a
 * deletion, leads to updateCompleteUI, which reads the stored action filter and pair folder and
 * calls QueryFileUpdateList. That call replaces any running QueryFileUpdateThread. The thread
 * turns a start index into an offset and count, maps database rows to LogItem, and reports to
 * mSearchThreadCallback, which either replaces or appends to mLogList. The caller and the worker
 * share isListAttached, mCurrentPos, mTotalItems, mLogList and mQueryFileUpdateThread.
 */
package com.zendavel.qfile.ui.backgroundtask;

import android.content.Context;
import android.database.Cursor;

import com.zendavel.qfile.R;
import com.zendavel.qfile.qsyncpro.common.QsyncStatusShared;
import com.zendavel.qfile.qsyncpro.common_type.EnumUtil;
import com.zendavel.qfile.qsyncpro.core.FolderSyncPairManager;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.core.TeamFolderManager;
import com.zendavel.qfile.qsyncpro.database.FileUpdateCenterDatabaseManager;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.zendavel.qfile.qsyncpro.interfaces.IThreadCallback;
import com.zendavel.qfile.qsyncpro.transferstatus.OnTransferStatusListener;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferStatusDefineValue;
import com.zendavel.qfile.ui.base.BasisInterface;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.List;

/**
 * View model behind the completed-tasks list. It holds the accumulated rows and the paging
 * position, and it owns the single current query thread.
 */
public class ViewModelQsyncTaskComplete extends BasisInterface.FragmentUtils.BasisViewModel {
    /**
     * Time in milliseconds of the last refresh that passed the throttle in updateCompleteUI. It is
     * only stamped when more than 10 items are queued.
     */
    private long mPrevTransferStatusUpdate;
    /**
     * Upper bound on the end position of any page, so paging stops growing at 100000 rows.
     */
    static int MAX_ITEMS = 100000;
    /**
     * Rows fetched per page. The next start index always advances by this amount.
     */
    static int MAX_ITEM_PER_PAGE = 500;
    LogItem logItem;
    /**
     * True while the current query starts past index 0. setParam sets it on the calling thread,
     * and onThreadCompleted reads it to choose between appending and replacing.
     */
    boolean isListAttached = false;
    /**
     * Callback id used for the loading or searching string resource sent from onThreadStart.
     */
    public final static int CALLBACK_ID_11 = 6685271;
    public final static int CALLBACK_ID_12 = 6685272;
    /**
     * Callback id for delivering a finished page, together with the non-empty flag and the append
     * flag.
     */
    public final static int CALLBACK_ID_COMPLETE_TAB_UPDATE_LIST_TO_UI = 6685273;
    public final static int CALLBACK_ID_14 = 6685274;
    public final static int CALLBACK_ID_15 = 6685275;
    public final static int CALLBACK_ID_16 = 6685276;
    private String mSelectFolder = "";
    /**
     * Search text used by refreshes. A null value is turned into an empty string by setParam
     * before the query.
     */
    private String mSearchKey = null;
    /**
     * Chooses the searching string over the loading string when a query with a loading layout
     * starts.
     */
    private boolean mInSearchMode = false;
    private boolean mIsDestroy = false;

    /**
     * Only the complete display type lets periodic status events trigger a refresh.
     */
    QsyncTaskContentFragment.DISPLAY_TYPE displayType = QsyncTaskContentFragment.DISPLAY_TYPE.TYPE_COMPLETE;

    /**
     * Of these callbacks, only the periodic status event does any work. The per-item events are
     * ignored and progress returns false.
     */
    OnTransferStatusListener mTransferStatusListener = new OnTransferStatusListener() {
        @Override
        public void onItemStart(TransferStatusDefineValue.TypeCode typeCode, QsyncItem qsyncItem) {

        }

        @Override
        public void onItemStatusChanged(TransferStatusDefineValue.TypeCode typeCode, QsyncItem qsyncItem, int i) {

        }

        @Override
        public boolean onItemProgressChanged(TransferStatusDefineValue.TypeCode typeCode, QsyncItem qsyncItem, String s, int i, float v, long l, long l1) {
            return false;
        }

        @Override
        public void onItemInserted(TransferStatusDefineValue.TypeCode typeCode) {

        }

        @Override
        public void onTransferStatusWithPeriodDelay(TransferStatusDefineValue.TypeCode typeCode, int remainCount, int completeCount, int failCount, int inQueueCount, float transferRate) {
            if (displayType == QsyncTaskContentFragment.DISPLAY_TYPE.TYPE_COMPLETE) {
                updateCompleteUI(inQueueCount);
            }
        }
    };

    /**
     * Throttles refreshes only when the queue is busy. With 11 queued, a last refresh at 5000 ms
     * and a call at 5800 ms, the gap is 800, which is at most 1000, so the call returns. A call at
     * 6001 passes and moves the stamp. With 10 or fewer queued, every call refreshes and the stamp
     * is left unchanged.
     */
    private void updateCompleteUI(int inQueueCount) {
        if (inQueueCount > 10) {
            long curTimeInMillis = System.currentTimeMillis();
            if ((curTimeInMillis - mPrevTransferStatusUpdate) <= 1000) {
                return;
            }
            mPrevTransferStatusUpdate = curTimeInMillis;
        }
        // The stored filter is kept per server, so the current valid server id selects which
        // settings apply.
        String uniqueID = QsyncStatusShared.getInstance().getQsyncValidServerUniqueId();
        int storedLogAction = QsyncTaskContentFragment.getStoredLogAction(applicationContext, uniqueID);
        EnumUtil.LogAction[] values = EnumUtil.LogAction.values();
        // The stored setting is an ordinal into LogAction. It is mapped back to the enum and then
        // to the value the query expects.
        EnumUtil.LogAction curAction = values[storedLogAction];
        int curAcionValue = curAction.getValue();
        String storedFilterPairFolder = QsyncTaskContentFragment.getStoredFilterPairFolder(applicationContext, uniqueID);
        // Refreshes always restart at index 0 without the loading layout, so the list is replaced
        // quietly rather than appended.
        QueryFileUpdateList(storedFilterPairFolder, curAcionValue, mSearchKey, uniqueID, 0, false);
    }

    /**
     * Loads the first page and shows the loading layout.
     */
    protected void QueryFileUpdateList(String root, int action, String SearchKey, String serverUniqueID) {
        QueryFileUpdateList(root, action, SearchKey, serverUniqueID, 0, true);
    }

    protected void QueryFileUpdateList(String root, int action, String SearchKey, String serverUniqueID, int startIndex, boolean showLoadingLayout) {
        // A thread that is still running is cancelled; every request gets a fresh thread.
        if (mQueryFileUpdateThread != null && mQueryFileUpdateThread.isAlive()) {
            mQueryFileUpdateThread.interrupt();
        }
        mQueryFileUpdateThread = new QueryFileUpdateThread();
        mQueryFileUpdateThread.setName("QueryFileUpdateThread");
        mQueryFileUpdateThread.setParam(root, action, SearchKey, mSearchThreadCallback, serverUniqueID, startIndex, showLoadingLayout);
        // A freshly constructed thread is in the NEW state, so this check always lets start run.
        if (mQueryFileUpdateThread.getState() == Thread.State.NEW || mQueryFileUpdateThread.getState() == Thread.State.TERMINATED) {
            mQueryFileUpdateThread.start();
        }
    }

    /**
     * Worker that runs one page query. Each request uses a new instance, and its parameters are
     * fixed by setParam before start.
     */
    private class QueryFileUpdateThread extends Thread {
        String mQueryRoot = null;
        int mFilterAction = 0;
        String mSearchKey = "";
        IThreadCallback mListener = null;
        int mStartPos = 0;
        String serverUniqueID;
        /**
         * Cancellation flag. It is set by interrupt, cleared by start, and checked once after the
         * database query returns.
         */
        SyncUtils.BreakFlag mCancel = new SyncUtils.BreakFlag();
        /**
         * Stored as 1 or 0 because onThreadStart takes the show-loading choice as an int.
         */
        private int isShowLoading = 0;

        public void setParam(String queryRoot, int filterAction, String searchKey, IThreadCallback listener, String newUniqueID, int startIndex, boolean isShowLoading) {
            mQueryRoot = queryRoot;
            mFilterAction = filterAction;
            mSearchKey = searchKey;
            this.isShowLoading = isShowLoading ? 1 : 0;
            if (mSearchKey == null) {
                mSearchKey = "";
            }
            mListener = listener;
            this.serverUniqueID = newUniqueID;
            // Writes the outer shared field, so a start index of 0 switches the callback into
            // replace mode and any other index switches it into append mode.
            isListAttached = startIndex == 0 ? false : true;
            mStartPos = startIndex;
        }

        public void run() {
            super.run();
            // Calls the outer callback directly. QueryFileUpdateList passes that same object as
            // mListener.
            mSearchThreadCallback.onThreadStart(isShowLoading, 0, new Object[]{null});
            List<LogItem> logList = null;
            // One-element out parameter that the database query fills with the total matching
            // count.
            int[] infoTmp = new int[1];
            int currentPos = 0;

            try {
                // End position of the requested page, capped at MAX_ITEMS. For example, a start of
                // 1000 gives 1500, and a start of 99800 gives 100000 instead of 100300.
                long maxCount = mStartPos + MAX_ITEM_PER_PAGE > MAX_ITEMS ? MAX_ITEMS : mStartPos + MAX_ITEM_PER_PAGE;
                long _offset = 0;
                long _count = MAX_ITEM_PER_PAGE;
                // The first page reads offset 0 and count 500. An appended page reads from
                // mStartPos with count maxCount, so a start of 500 gives offset 500 and count
                // 1000.
                if (isListAttached) {
                    _offset = mStartPos;
                    _count = maxCount;
                }

                // Converts the stored pair folder into the remote directory that the log rows are
                // filtered by.
                String queryRoot = FolderSyncPairManager.getInstance(applicationContext).getFolderSyncRemoteDir(serverUniqueID, mQueryRoot);
                logList = getLogList(serverUniqueID, _offset, _count, infoTmp, queryRoot, mFilterAction, mSearchKey);
                // On cancel, the shared position and total are left untouched. The finally block
                // still runs, but it only reports if this thread is still the current one.
                if (mCancel.isBreakFlag()) {
                    return;
                }
                // Next start index, which is not capped. For example, a start of 0 gives 500 and a
                // start of 500 gives 1000.
                currentPos = mStartPos + MAX_ITEM_PER_PAGE;
                mCurrentPos = currentPos;
                mTotalItems = infoTmp[0];
            } catch (Exception ex) {
                // After an exception, currentPos stays 0, and logList is whatever getLogList
                // returned or null.
                ex.printStackTrace();
            } finally {
                // Runs on success, cancel and exception, so the UI callback fires unless a newer
                // query thread has replaced this one. logList
                // is null if the failure came before the query returned.
                if (mQueryFileUpdateThread == this) {
                    // Reports the next start index as the result, the total count as the second
                    // int, and the page as param[0].
                    mListener.onThreadCompleted(currentPos, infoTmp[0], logList);
                }
            }
        }

        // Local and remote variants of the same action are filtered together
        private int[] getFilterAction(int action) {
            // NONE yields a null action filter for the query.
            if (action == TransferStatusDefineValue.ActionTodo.NONE.ordinal()) {
                return null;
            } else if (action == TransferStatusDefineValue.ActionTodo.RENAME.ordinal() ||
                    action == TransferStatusDefineValue.ActionTodo.RENAME_AT_LOCAL.ordinal()) {
                return new int[]{TransferStatusDefineValue.ActionTodo.RENAME.ordinal(),
                        TransferStatusDefineValue.ActionTodo.RENAME_AT_LOCAL.ordinal()};
            } else if (action == TransferStatusDefineValue.ActionTodo.DELETE.ordinal() ||
                    action == TransferStatusDefineValue.ActionTodo.DELETE_AT_LOCAL.ordinal()) {
                return new int[]{TransferStatusDefineValue.ActionTodo.DELETE.ordinal(),
                        TransferStatusDefineValue.ActionTodo.DELETE_AT_LOCAL.ordinal()};
            } else if (action == TransferStatusDefineValue.ActionTodo.MOVE.ordinal() ||
                    action == TransferStatusDefineValue.ActionTodo.MOVE_AT_LOCAL.ordinal()) {
                return new int[]{TransferStatusDefineValue.ActionTodo.MOVE.ordinal(),
                        TransferStatusDefineValue.ActionTodo.MOVE_AT_LOCAL.ordinal()};
            } else if (action == TransferStatusDefineValue.ActionTodo.MKDIR.ordinal() ||
                    action == TransferStatusDefineValue.ActionTodo.MKDIR_AT_LOCAL.ordinal()) {
                return new int[]{TransferStatusDefineValue.ActionTodo.MKDIR.ordinal(),
                        TransferStatusDefineValue.ActionTodo.MKDIR_AT_LOCAL.ordinal()};
            }
            // Any other action is filtered on its own.
            return new int[]{action};
        }

        /**
         * Returns null only when infoTmp is null. An empty cursor or a failure yields an empty
         * list, or the rows read before the failure.
         */
        private List<LogItem> getLogList(String newUniqueId, long _offset, long _count, int[] infoTmp,
                                         String queryRoot, int filterAction, String mSearchKey) {
            if (infoTmp == null) {
                return null;
            }
            List<LogItem> result = new ArrayList<LogItem>();
            Cursor cp = null;
            FileUpdateCenterDatabaseManager m = FileUpdateCenterDatabaseManager.getInstance();
            try {
                // Besides the cursor, the query writes the total match count into infoTmp.
                cp = m.query(newUniqueId, _offset, _count, queryRoot, getFilterAction(filterAction), mSearchKey, infoTmp);
                if (cp != null && cp.moveToFirst()) {
                    // Column indexes are resolved once per query. A missing column throws, which
                    // the catch below turns into an empty result.
                    int columnIndexOrThrow0 = cp.getColumnIndexOrThrow("_id");
                    int columnIndexOrThrow1 = cp.getColumnIndexOrThrow("server_unique_id");
                    int columnIndexOrThrow2 = cp.getColumnIndexOrThrow("server_name");
                    int columnIndexOrThrow3 = cp.getColumnIndexOrThrow("file_name");
                    int columnIndexOrThrow4 = cp.getColumnIndexOrThrow("extension");
                    int columnIndexOrThrow5 = cp.getColumnIndexOrThrow("file_size");
                    int columnIndexOrThrow6 = cp.getColumnIndexOrThrow("from_path");
                    int columnIndexOrThrow7 = cp.getColumnIndexOrThrow("to_path");
                    int columnIndexOrThrow8 = cp.getColumnIndexOrThrow("display_path");
                    int columnIndexOrThrow9 = cp.getColumnIndexOrThrow("task_todo");
                    int columnIndexOrThrow10 = cp.getColumnIndexOrThrow("action_type");
                    int columnIndexOrThrow11 = cp.getColumnIndexOrThrow("action_display");
                    int columnIndexOrThrow12 = cp.getColumnIndexOrThrow("content_type");
                    int columnIndexOrThrow13 = cp.getColumnIndexOrThrow("complete_time");
                    int columnIndexOrThrow14 = cp.getColumnIndexOrThrow("update_at");
                    int columnIndexOrThrow15 = cp.getColumnIndexOrThrow("nas_uid");
                    int columnIndexOrThrow16 = cp.getColumnIndexOrThrow("NasUserUid");
                    int columnIndexOrThrow17 = cp.getColumnIndexOrThrow("folder_sync_type");
                    // A do-while loop is used because moveToFirst has already placed the cursor on
                    // the first row.
                    do {
                        result.add(new LogItem(
                                cp.getLong(columnIndexOrThrow0),
                                cp.getString(columnIndexOrThrow1),
                                cp.getString(columnIndexOrThrow2),
                                cp.getString(columnIndexOrThrow3),
                                cp.getString(columnIndexOrThrow4),
                                cp.getString(columnIndexOrThrow5),
                                cp.getString(columnIndexOrThrow6),
                                cp.getString(columnIndexOrThrow7),
                                cp.getString(columnIndexOrThrow8),
                                cp.getInt(columnIndexOrThrow9),
                                cp.getInt(columnIndexOrThrow10),
                                cp.getInt(columnIndexOrThrow11),
                                cp.getString(columnIndexOrThrow12),
                                cp.getString(columnIndexOrThrow13),
                                cp.getInt(columnIndexOrThrow14),
                                cp.getString(columnIndexOrThrow15),
                                cp.getString(columnIndexOrThrow16),
                                cp.getInt(columnIndexOrThrow17)
                        ));

                    } while (cp.moveToNext());
                }
            } catch (Exception ex) {
                // The exception is logged and not rethrown, and rows added before it are still
                // returned.
                DebugLog.log(ex);
            } finally {
                // The cursor is closed on every path, including after an exception.
                if (cp != null) {
                    cp.close();
                }
            }
            return result;
        }

        /**
         * Sets the break flag as well as the thread interrupt. The flag is only checked after
         * getLogList returns, so a query already in progress runs to its end.
         */
        @Override
        public void interrupt() {
            super.interrupt();
            mCancel.setBreakFlag(true);
        }

        /**
         * Clears the break flag only after super.start has run.
         */
        @Override
        public synchronized void start() {
            super.start();
            mCancel.setBreakFlag(false);
        }
    }

    /**
     * Deletes the row by its database id. On success it refreshes from index 0 with an
     * inQueueCount of 0, so the throttle never blocks this refresh. It returns false when no row
     * was deleted.
     */
    public boolean deleteItem(LogItem item) {
        int result = FileUpdateCenterDatabaseManager.getInstance().deleteByDbId(item);
        if (result > 0) {
            updateCompleteUI(0);
            return true;
        }
        return false;
    }

    /**
     * Receives the worker's events. onThreadStart and onThreadCompleted are called from the query
     * thread's run method.
     */
    IThreadCallback mSearchThreadCallback = new IThreadCallback() {
        @Override
        public void onThreadStart() {

        }

        @Override
        public void onThreadStart(int showLoading, int reason, Object... param) {
            // Receives 1 only when QueryFileUpdateList was asked to show the loading layout.
            if(showLoading == 1) {
                int loadingStr = (mInSearchMode) ? R.string.str_searching : R.string.loading;
                callbackToUI(CALLBACK_ID_11, loadingStr);
            }
        }

        @Override
        public void onThreadCompleted(int threadResult, int threadErrorCode, Object... param) {
            boolean result = false;
            List<LogItem> logList = null;
            // param[0] is the page from run, which may be null after a failure.
            logList = (List<LogItem>) param[0];
            // In append mode the page is added to the accumulated list, and the result is true if
            // that list has any rows. In replace mode the page becomes the list, and the result is
            // true only if the page has rows.
            if (isListAttached) {
                if (mLogList == null) {
                    mLogList = new ArrayList<LogItem>();
                }
                if (logList != null) {
                    mLogList.addAll(logList);
                }
                result = (mLogList.size() == 0) ? false : true;
            } else {
                mLogList = logList;
                result = (mLogList == null || mLogList.size() == 0) ? false : true;
            }
            // Sends only the new page, not the accumulated list, along with the append flag.
            callbackToUI(CALLBACK_ID_COMPLETE_TAB_UPDATE_LIST_TO_UI, result, isListAttached, logList);
        }

        @Override
        public void onThreadCompletedUI() {
            // Sends a null payload under its own callback id.
            callbackToUI(CALLBACK_ID_12, new Object[]{null});
        }

        @Override
        public void onCancelled() {

        }
    };

    /**
     * Rows accumulated across pages. It is replaced on a first-page load and grown on appended
     * loads.
     */
    List<LogItem> mLogList = null;
    /**
     * Start index for the next page, written by the worker after a query that was not cancelled
     * and did not fail.
     */
    int mCurrentPos = 0;
    /**
     * Total matching rows as reported by the last query that completed.
     */
    int mTotalItems = 0;
    /**
     * The current worker. The worker compares itself against this field so that replaced threads
     * stay silent.
     */
    private QueryFileUpdateThread mQueryFileUpdateThread = null;

    /**
     * One completed-task log row. The fields are public and mutable, and the constructor leaves
     * index at 0.
     */
    public static final class LogItem {
        public long index;
        public long dbId;
        public String serverUniqueId;
        public String serverName;
        public String fileName;
        public String extension;
        public String fileSize;
        public String from_path;
        public String to_path;
        public String display_path;
        public int actionTodo;
        public int actionType;
        public int actionDisplayType;
        public String contentType;
        public String completeTime;
        public int updateAt;
        public String nasUid;
        public String nasUserId;
        public int syncType;

        public LogItem(
                long dbIdTmp, String serverUniqueIdTmp, String serverNameTmp, String fileNameTmp,
                String extensionTmp, String fileSizeTmp, String fromPathTmp, String toPathTmp,
                String display_pathTmp, int actionTodoTmp, int actionTypeTmp, int actionDisplayType, String contentTypeTmp,
                String completeTimeTmp, int updateAtTmp, String nasUidTmp, String nasUserIdTmp, int syncTypeTmp) {
            dbId = dbIdTmp;
            serverUniqueId = serverUniqueIdTmp;
            serverName = serverNameTmp;
            fileName = fileNameTmp;
            extension = extensionTmp;
            fileSize = fileSizeTmp;
            from_path = fromPathTmp;
            to_path = toPathTmp;
            display_path = display_pathTmp;
            actionTodo = actionTodoTmp;
            actionType = actionTypeTmp;
            this.actionDisplayType = actionDisplayType;
            contentType = contentTypeTmp;
            completeTime = completeTimeTmp;
            updateAt = updateAtTmp;
            nasUid = nasUidTmp;
            nasUserId = nasUserIdTmp;
            syncType = syncTypeTmp;
        }

        /**
         * An updateAt value of 1 selects the local path. Every other value, including 2, selects
         * the remote path.
         */
        public String getPath() {
            if (updateAt == 1) {
                return getLocalPath();
            } else if (updateAt == 2) {
                return getRemotePath();
            } else {
                return getRemotePath();
            }
        }

        /**
         * Uses the same updateAt rule as getPath, applied to the display forms.
         */
        public String getDisplayPath(Context appContext) {
            if (updateAt == 1) {
                return getDisplayLocalPath();
            } else if (updateAt == 2) {
                return getDisplayRemotePath(appContext);
            } else {
                return getDisplayRemotePath(appContext);
            }
        }

        public String getRemotePath() {
            // The directory and file name are joined with no separator added, so from_path must
            // already end with one.
            return from_path + fileName ;
        }

        public String getLocalPath() {
            return to_path + fileName ;
        }

        public String getDisplayRemotePath(Context appContext) {
            final String ORG_DIR = "/Qsync";
            String resultPath = "";
            String _fromPath = from_path;
            if(_fromPath.startsWith("qtf://")) {
                boolean isFolder = this.contentType.startsWith("Folder");
                if(isFolder) {
                    boolean fromRootPath = SyncUtils.isAtRootFolder(_fromPath);
                    if(fromRootPath) {
                        String rootFolder = "/Qsync/"+appContext.getString(R.string.accepted_team_folder)+"/";
                        String name = TeamFolderManager.getInstance().getAcceptTeamFolderDispName(appContext, this.serverUniqueId, isFolder, _fromPath);
                        // When the row has no file name, this call fills fileName with the team
                        // folder's display name, so later getPath and getLocalPath results change
                        // too.
                        if(fileName.isEmpty()) {
                            fileName = name;
                            resultPath =  rootFolder;
                        } else {
                            resultPath = SyncUtils.formatPath(isFolder, rootFolder, name);
                        }
                    } else {
                        resultPath = TeamFolderManager.getInstance().getAcceptTeamFolderPathToDisplayPath(appContext, this.serverUniqueId, isFolder, _fromPath);
                    }
                } else {
                    resultPath = TeamFolderManager.getInstance().getAcceptTeamFolderPathToDisplayPath(appContext, this.serverUniqueId, isFolder, _fromPath);
                }
            } else if(_fromPath.startsWith("/home/.Qsync")) {
                // String.replace rewrites every occurrence, not only the prefix. For example,
                // "/home/.Qsync/docs/" becomes "/Qsync/docs/", and double slashes are then
                // collapsed.
                _fromPath = _fromPath.replace("/home/.Qsync", ORG_DIR);
                resultPath = SyncUtils.replaceDoubleSlashToSingle(_fromPath);
            } else {
                resultPath = _fromPath;
            }
            return resultPath;
        }

        /**
         * A folder shows only its target directory. A file shows the directory plus fileName, and
         * double slashes are collapsed in to_path only before the name is appended.
         */
        public String getDisplayLocalPath() {
            String resultPath = "";
            String _toPath = SyncUtils.replaceDoubleSlashToSingle(to_path);
            if(this.contentType.startsWith("Folder")) {
                resultPath = _toPath;
            } else {
                resultPath = _toPath + fileName ;
            }
            return resultPath;
        }
    }
}
