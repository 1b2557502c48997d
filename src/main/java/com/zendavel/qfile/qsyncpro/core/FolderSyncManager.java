/*
 * Keeps the local sync-log queue for folder sync. Background jobs fetch server change-log entries
 * in pages for each paired remote folder, map their paths to display or shared-folder paths, and
 * write them into the log database, or into the pause database when the pair folder is paused. A
 * separate processing job reads stored rows in row-id order, filters them against the sync-folder
 * and smart-delete rules, and turns each into a download, upload, delete, move, rename, mkdir,
 * conflict-rename or team-folder request. A shared TransferTaskListener deletes each row once its
 * request completes or is rejected, unless the result asks to keep it. Server entries carry
 * non-negative log ids, while device-side events added through insertEventLogToDb get negative
 * ids, and that sign picks the remote or local handler.
 */
package com.zendavel.qfile.qsyncpro.core;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;

import com.zendavel.qfile.qsyncpro.common.CommonResourceQsync;
import com.zendavel.qfile.qsyncpro.common.DynamicPermissionManager;
import com.zendavel.qfile.qsyncpro.common.QsyncStatusShared;
import com.zendavel.qfile.qsyncpro.common_type.EnumUtil;
import com.zendavel.qfile.qsyncpro.common_type.PairFolderInfo;
import com.zendavel.qfile.qsyncpro.controller.CgiController;
import com.zendavel.qfile.qsyncpro.database.QsyncLogDatabaseManager;
import com.zendavel.qfile.qsyncpro.database.QsyncLogPauseDatabaseManager;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.zendavel.qfile.qsyncpro.filestation.QtsFileStationDefineValue;
import com.zendavel.qfile.qsyncpro.json_type_ref.qbox_get_sync_log;
import com.zendavel.qfile.qsyncpro.json_type_ref.qbox_team_folder;
import com.zendavel.qfile.qsyncpro.teamfolder.TeamFolderDefineValue;
import com.zendavel.qfile.qsyncpro.transferstatus.SessionManager;
import com.zendavel.qfile.qsyncpro.transferstatus.SyncFileConflictPolicy;
import com.zendavel.qfile.qsyncpro.transferstatus.SyncFileManager;
import com.zendavel.qfile.qsyncpro.transferstatus.SyncProcessHelper;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferManager;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferStatusDefineValue;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferStatusManager;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferTaskParam;
import com.zendavel.qfile.ui.main.filetransfer.FileTransferContentFragment;
import com.lanmetro.base.wrapper.loginmanager.QBW_SessionManager;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.sdcard.QCL_File;
import com.lanmetro.common.library.threadpool.QCL_ThreadPool;
import com.lanmetro.common.library.util.QCL_NetworkCheck;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

/**
 * Process-wide singleton that owns two thread pools: one fetches log pages per remote folder and
 * one processes stored rows. It also holds the folder-sync preferences that both kinds of job
 * read.
 */
@SuppressWarnings("WeakerAccess")
public class FolderSyncManager
{
    /**
     * Page size for each log request. requestGetQsyncLog splits the id range into pages of this
     * size; for example, ids 1001 to 2200 become pages starting at 1001, 1501 and 2001.
     */
    private static final int SIZE_OF_EACH_QSYNC_LOG_GET                  = 500;
    /**
     * Action codes stored in the "action" column of each log row. JobTask keeps only upload, trash
     * recovery, delete, copy, mkdir, move and rename from the server; the larger codes are handled
     * only when rows come in through insertEventLogToDb or a rewrite in processMetadataFromDb.
     */
    public static final  int EVENT_ACTION_DOWNLOAD                       = 4;
    public static final  int EVENT_ACTION_MOVE                           = 8;
    public static final  int EVENT_ACTION_COPY                           = 9;
    public static final  int EVENT_ACTION_DELETE                         = 10;
    public static final  int EVENT_ACTION_RENAME                         = 11;
    public static final  int EVENT_ACTION_MKDIR                          = 12;
    public static final  int EVENT_ACTION_EXTRACT                        = 13;
    public static final  int EVENT_ACTION_UPLOAD                         = 14;
    public static final  int EVENT_ACTION_TRASH_RECOVERY                 = 26;
    public static final  int EVENT_ACTION_OFFLINE_DOWNLOAD               = 120;
    public static final  int EVENT_ACTION_OFFLINE_UPLOAD                 = 121;
    public static final  int EVENT_ACTION_CONFLICT_RENAME_ON_NAS         = 122;
    public static final  int EVENT_ACTION_CONFLICT_RENAME_ON_LOCAL       = 123;
    public static final  int EVENT_ACTION_FORCE_DELETE                   = 124;
    public static final  int EVENT_ACTION_TEAMFOLDER_LEAVE               = 125;
    public static final  int EVENT_ACTION_TEAMFOLDER_UNSHARE             = 126;
    public static final  int EVENT_ACTION_MOVE_RENAME_ROOT_FOLDER        = 127;
    public static final  int EVENT_ACTION_RESTORE_SMART_DELETE_FOLDER    = 128;
    public static final  int EVENT_ACTION_RESTORE_SMART_DELETE_FILE      = 129;
    public static final  int EVENT_ACTION_DELETE_SMART_DELETE_ITEM       = 130;

    /**
     * Outcome of handing one log row to a request. processMetadataFromDb sends SUBMIT_TASK_DONE to
     * onTaskComplete and DROP_LOG or the two not-exist results to onTaskRejected.
     * SUBMIT_ERR_KEEP_LOG always leaves the row in the database, and the remaining values trigger
     * no callback there, so their rows also stay.
     */
    public enum SubmitTaskResult { SUBMIT_NONE, SUBMIT_OK, SUBMIT_ERR_DROP_LOG, SUBMIT_ERR_KEEP_LOG,
                                   SUBMIT_ERR_FILE_NOT_EXIST_LOCAL, SUBMIT_ERR_FILE_NOT_EXIST_REMOTE,
                                   SUBMIT_FILTER, SUBMIT_TASK_DONE, SUBMIT_ERR_TO_OTHER_TASK }

    /**
     * Created lazily by getInstance and never reset.
     */
    private static FolderSyncManager ourInstance;

    /**
     * mThreadPool runs page-fetch JobTasks grouped by the remote folder's hash.
     * mProcessQsyncLogPool runs ProcessTask and ProcessTeamFolderTask. Each pool is recreated on
     * demand after it has been shut down.
     */
    private QCL_ThreadPool          mThreadPool                     = null;
    private QCL_ThreadPool          mProcessQsyncLogPool            = null;
    private Context                 mContext                        = null;
    private SharedPreferences       mPreferences                    = null;
    /**
     * Built with the no-argument constructor, so it reads no preferences and has no folder-sync
     * listener. It exists only so getTransferTaskListener can hand out its listener.
     */
    private ProcessTask             mProcessTask                    = new ProcessTask();


    @Deprecated
    private Hashtable<String, String>   mTeamFolderPathMapNormalPathHash    = new Hashtable<>();      //caching team folder path map normal path.

    /**
     * Move classification used by both rename/move handlers: both ends inside sync folders, moved
     * in from outside, or moved out. A value of 0 means both ends are outside.
     */
    private final static int            CASE_MOVE_AMONG_SYNC_FOLDER         = 1;
    private final static int            CASE_MOVE_IN_SYNC_FOLDER            = 2;
    private final static int            CASE_MOVE_OUT_SYNC_FOLDER           = 3;
    /**
     * Backs getGroupIdByRemotePath with ids counted up from 1, separate from the hashCode group
     * ids that requestGetQsyncLog and stopProcessQsyncLog use.
     */
    private Hashtable<String, Integer>  mRemotePathMapGroupId               = new Hashtable<>();
    private int                         mCurrentAssignedGroupId             = 0;

    /**
     * Returns the shared instance and creates it on the first call with the given context.
     */
    public static FolderSyncManager getInstance(Context context)
    {
        if (ourInstance == null)
            ourInstance = new FolderSyncManager(context);

        return ourInstance;
    }

    private FolderSyncManager(Context context)
    {
        // Stores the application context, so the singleton does not keep a short-lived context
        // such as an Activity alive.
        mContext = context.getApplicationContext();
        if (mPreferences == null)
            mPreferences = context.getSharedPreferences("qsync_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Gives each distinct remote path a stable small id: the first new path gets 1 and the next
     * gets 2, and asking again for the first returns 1. Synchronized so the counter and the map
     * change together.
     */
    private synchronized int getGroupIdByRemotePath(String remotePath)
    {
        if (mRemotePathMapGroupId.containsKey(remotePath)) {
            return mRemotePathMapGroupId.get(remotePath);
        } else {
            ++mCurrentAssignedGroupId;
            mRemotePathMapGroupId.put(remotePath, mCurrentAssignedGroupId);
            return mCurrentAssignedGroupId;
        }
    }

    /**
     * Entry point for a sync pass. It checks the network and the server, reads the server's
     * current maximum log id, and processes stored rows when nothing is new or the maximum can't
     * be read.
     */
    @Deprecated
    public void getQsyncLogByCgi(QCL_Session session, IFolderSyncListener listener)
    {
        // Without a network nothing runs, not even processing of rows that are already stored.
        if (!QCL_NetworkCheck.isNetworkAvailable(mContext)) {
            DebugLog.log("[SYNC] - getQsyncLogByCgi, network is not available");
            return;
        }

        if (session != null) {
            // With a session, the pass runs only when the session's server uid matches the one
            // saved as the folder-sync server; any other login returns silently.
            if (!session.getServer().getNASUid().equals(mPreferences.getString("folder_sync_server_uid", ""))) {
                DebugLog.log("[SYNC] - Login a server but not set as FOLDER SYNC");
                return;
            }
        } else {
            // Without a session, it looks up the saved folder-sync server by unique id and sync
            // type and acquires a session for it.
            String serverUniqueID = mPreferences.getString("folder_sync_server_uniqueid", "");
            QBW_ServerController controller = new QBW_ServerController(mContext);
            QCL_Server syncServer = controller.getMonitorServer(serverUniqueID, TransferTaskParam.SyncType.FOLDER_SYNC.ordinal());
            session = SessionManager.getSingletonObject().acquireSession(syncServer, new QBW_CommandResultController());
        }

        // A maximum of 0 or below counts as a failed read, but rows already in the database are
        // still processed.
        long currentMaxQsyncLogId = getQsyncMaxLog(session);
        if (currentMaxQsyncLogId <= 0) {
            DebugLog.log("Get max QsyncLog error");
            processQsyncLog(listener);
            return;
        }

        Context context = mContext;
        SharedPreferences pref = context.getSharedPreferences("qsync_preferences", Context.MODE_PRIVATE);
        DebugLog.log(String.format("[SYNC] - start SYNC, syncServer:%s, wifiOnly:%s, NetConnType:%s",
                                   pref.getString("folder_sync_server_uniqueid", ""),
                                   QsyncStatusShared.getInstance().isAutoUploadWiFiOnly(),
                                   QCL_NetworkCheck.getConnectiveType()));

        // Compares with the last maximum saved in preferences (default 0). Only the equal case
        // leads to processing here; when the values differ, the method ends without queuing
        // anything.
        long prevMaxQsyncLogID = mPreferences.getLong("folder_sync_get_current_qsync_log", 0);
        if (prevMaxQsyncLogID == currentMaxQsyncLogId) {
            final String msg = "[SYNC] - No new qsyc log was added";
            DebugLog.log(msg);
            processQsyncLog(listener);
        }
    }

    /**
     * Queues page-fetch jobs covering the ids after prevMaxQsyncLogID up to currentMaxQsyncLogId.
     * Full pages are keyed by remote dir plus their end id. The last partial page is keyed by
     * remote dir plus Long.MAX_VALUE, and the loop stops through the break in that branch. For
     * prev=1000 and current=2200: keys dir+"1500", dir+"2000", then dir+MAX_VALUE starting at
     * 2001. When current is not above prev, nothing is queued.
     */
    void requestGetQsyncLog(QCL_Session session, IFolderSyncListener listener,
                            long currentMaxQsyncLogId, String syncFolderRemoteDir, String syncFolderLocalDir, long prevMaxQsyncLogID)
    {
        // Lazily creates or revives the fetch pool; after stopAllProcessQsyncLog shuts it down,
        // the next request builds a fresh one.
        if (mThreadPool == null || mThreadPool.isShutdown())
            mThreadPool = new QCL_ThreadPool("QsyncLog", true);

        // The group id is the remote dir's hashCode. stopProcessQsyncLog computes the same value
        // to cancel this folder's jobs, and a JobTask uses it to drop its siblings once the server
        // reports the last page.
        final int groupId = syncFolderRemoteDir.hashCode();
        final String remotePathName = SyncUtils.getRootFolder(syncFolderRemoteDir);
        long startLogId = prevMaxQsyncLogID + 1;
        while (currentMaxQsyncLogId - prevMaxQsyncLogID > 0) {
            long endLogId = startLogId + SIZE_OF_EACH_QSYNC_LOG_GET - 1;
            if (endLogId <= currentMaxQsyncLogId) {
                // Keying by end id means a page already in the pool under that name is not queued
                // twice if the same range is requested again.
                String dDir = syncFolderRemoteDir + endLogId;
                if (!mThreadPool.hasThreadByName(dDir)) {
                    JobTask jTask = new JobTask(groupId, session, startLogId, SIZE_OF_EACH_QSYNC_LOG_GET, currentMaxQsyncLogId, syncFolderRemoteDir, syncFolderLocalDir, listener);
                    mThreadPool.SubmitJob(dDir, groupId, jTask);

                    DebugLog.log("getQsyncLog, submit lowerBoundLogId:" + startLogId + ", size:" + SIZE_OF_EACH_QSYNC_LOG_GET + ", rPath:" + syncFolderRemoteDir);
                } else {
                    DebugLog.log("getQsyncLog, already in thread pool" + ", uName:" + dDir  + ", rPath:" + syncFolderRemoteDir);
                }
                // Advances only startLogId; the loop condition does not change, so only the
                // last-page branch ends the loop.
                startLogId += SIZE_OF_EACH_QSYNC_LOG_GET;
            } else {
                // The last page is keyed by Long.MAX_VALUE so a newer request can replace it
                String dDir = syncFolderRemoteDir + Long.MAX_VALUE;
                // When removeJobById reports it removed a job for this key's hash, a new last-page
                // job is queued in its place, carrying the newer currentMaxQsyncLogId. With
                // nothing removed and a job of that name already running, nothing is queued.
                // Otherwise one is submitted.
                if (!mThreadPool.removeJobById(dDir.hashCode())) {
                    if (!mThreadPool.hasThreadByName(dDir)) {
                        JobTask jTask = new JobTask(groupId, session, startLogId, SIZE_OF_EACH_QSYNC_LOG_GET, currentMaxQsyncLogId, syncFolderRemoteDir, syncFolderLocalDir, listener);
                        mThreadPool.SubmitJob(dDir, groupId, jTask);
                        DebugLog.log("getQsyncLog, submit last on lowerBoundLogId:" + startLogId + ", size:" + SIZE_OF_EACH_QSYNC_LOG_GET + ", rPath:" + syncFolderRemoteDir);
                    } else {
                        DebugLog.log("getQsyncLog, already in thread pool, uName:" + Long.MAX_VALUE + ", rPath:" + syncFolderRemoteDir);
                        break;
                    }
                } else {
                    JobTask jTask = new JobTask(groupId, session, startLogId, SIZE_OF_EACH_QSYNC_LOG_GET, currentMaxQsyncLogId, syncFolderRemoteDir, syncFolderLocalDir, listener);
                    mThreadPool.SubmitJob(dDir, groupId, jTask);
                    DebugLog.log("getQsyncLog, submit last on lowerBoundLogId:" + startLogId + ", size:" + SIZE_OF_EACH_QSYNC_LOG_GET + ", rPath:" + syncFolderRemoteDir);
                }
                break;
            }
        }
    }

    /**
     * Fetches one page of server log entries for one remote folder. It turns kept entries into
     * rows, bulk-inserts them, triggers processing and advances the folder's saved maximum id.
     * Runs on mThreadPool.
     */
    private final class JobTask extends QCL_ThreadPool.QCL_Job
    {
        /**
         * Server identity is copied from the session at construction, and all three stay null when
         * the session has an empty sid or no server. mRetryLoginCount caps re-logins at 3 per job.
         */
        private QCL_Session                 mSession                = null;
        private String                      mNasUid                 = null;
        private String                      mNasUserId              = null;
        private String                      mServerUniqueId         = null;
        private boolean                     mCancel                 = false;
        private long                        mLowBound               = 0L;
        private int                         mNumber                 = 0;
        private long                        mMaxLogId               = -1L;
        private String                      mSyncFolderRemoteDir    = null;
        private String                      mSyncFolderLocalDir     = null;
        private IFolderSyncListener         mIFolderSyncListener    = null;
        private int                         mThreadPoolGroupId      = 0;
        private short                       mRetryLoginCount        = 3;

        public JobTask(int threadPoolGroupId, QCL_Session session, long lowBound, int number, long maxLogId,
                       String rPath, String localPath, IFolderSyncListener listener)
        {
            mThreadPoolGroupId = threadPoolGroupId;
            mSession = session;
            mLowBound = lowBound;
            mNumber = number;
            mMaxLogId = maxLogId;
            mSyncFolderRemoteDir = rPath;
            mSyncFolderLocalDir = localPath;
            mIFolderSyncListener = listener;

            // The guard reads session.getSid() before the server check, so the constructor needs a
            // session with a non-null sid whenever session is non-null.
            if (session != null && !session.getSid().isEmpty() && mSession.getServer() != null) {
                final QCL_Server server = mSession.getServer();
                mNasUid = server.getNASUid();
                mNasUserId = server.getNasUserId();
                mServerUniqueId = server.getUniqueID();
            }
        }

        /**
         * Records cancellation so call() can stop before the request and between entries.
         */
        @Override
        public void interrupt(boolean isCancel)
        {
            super.interrupt(isCancel);
            mCancel = isCancel;
        }

        @Override
        public void onThreadStart(long id, int groupId, int priority)
        {
        }

        @Override
        public Long call() throws Exception
        {
            // Without a network the job ends at once with no request and no state change.
            if (QCL_NetworkCheck.isNetworkAvailable(mContext)) {
                if (mCancel) return null;

                final long beginTime = System.currentTimeMillis();
                final QBW_CommandResultController cgiCtx = new QBW_CommandResultController();
                // For the root "/home/.Qsync/" the request is made with a null path instead of the
                // folder path.
                final String rPath = mSyncFolderRemoteDir.equals("/home/.Qsync/")? null : mSyncFolderRemoteDir ;
                final qbox_get_sync_log qSync = CgiController.getQsyncLog(mSession, mLowBound, mNumber, rPath, cgiCtx);
                int status = qSync.getStatus();
                final int responseEnd = qSync.getEnd();
                // On a nonzero status the page is abandoned. The saved maximum is not advanced, so
                // this range stays beyond the stored maximum.
                if (status != 0) {
                    DebugLog.log("Qsync log get fail, status:" + status);
                    // For this one status code, the job first re-logs in while retries remain.
                    // Once they are used up, it queries the parent of rPath and pauses the pair
                    // folder as lost on the NAS when that query reports a specific code.
                    if (status == -17) {
                        if (mRetryLoginCount > 0) {
                            // The retry runs call() again on the same thread inside
                            // reLoginAndDoAgain, then this outer call returns.
                            reLoginAndDoAgain(mSession);
                            return null;
                        }

                        // For the root case rPath is null here, so the parent lookups receive
                        // null.
                        String testDirPath = SyncUtils.getParentFolderDir(rPath);
                        String testDirName = SyncUtils.getParentFolderName(rPath);
                        int[] status2Item = new int[1];
                        SyncProcessHelper.getInstance(mContext).getNasFileInfo(true, testDirPath, testDirName, mServerUniqueId,
                                                                               mSession, status2Item, new QBW_CommandResultController());
                        if (status2Item[0] == 5) {
                            final FolderSyncPairManager folderSyncPairManager = FolderSyncPairManager.getInstance(mContext);
                            PairFolderInfo pairFolderInfo = folderSyncPairManager.getPairFolderInfo(mServerUniqueId, rPath);
                            pairFolderInfo.setErrorPaused(true);
                            pairFolderInfo.setNasPairFolderLost(true);
                            // Pauses by the pair folder's own remotePath, with both the
                            // error-pause and NAS-lost flags set on its info first.
                            folderSyncPairManager.pausePairFolder(EnumUtil.PAIR_FOLDER_PAUSE_BY.BY_NAS_PAIR_FOLDER_LOST, mServerUniqueId, null, true, pairFolderInfo.remotePath);
                        }
                    }
                    return null;
                }

                final List<qbox_get_sync_log.Data> list = qSync.getData();
                // Holds the id of the last entry seen, including skipped ones, so a non-final page
                // moves the saved maximum past entries that were filtered out.
                long lastLogId = 0;

                ArrayList<ContentValues> contentValuesList = new ArrayList<>();
                ArrayList<ContentValues> contentValuesPausedList = new ArrayList<>();

                // A null data list means nothing is inserted, processing is not triggered and the
                // saved maximum stays as it was.
                if (list != null) {
                    for (qbox_get_sync_log.Data data : list) {
                        if (mCancel) {
                            return null;
                        }
                        // The id is taken before any filtering, which is why skipped entries still
                        // advance lastLogId.
                        lastLogId = data.getLog_id();
                        final int act = data.getAction();
                        final String from = data.getDevice();
                        // getIsDirectory treats only 1 as a folder; every other flag value counts
                        // as a file.
                        final boolean isFolder = getIsDirectory(data.getIsfolder());

                        if (!data.getFilepath().isEmpty()) {            //Ignore empty path
                            String normalPathFilePath = TeamFolderManager.getQsyncLogParsedPath(isFolder, data.getFilepath());
                            //Check team folder or shared folder
                            if (normalPathFilePath.startsWith("qtf://")) {     // team folder path is mapped to its display path
                                TeamFolderManager tfManager = TeamFolderManager.getInstance();
                                String dispPath = tfManager.getSharedTeamFolderQtfMappingDispPath(mContext, isFolder, mServerUniqueId, normalPathFilePath);
                                if (SyncUtils.isStringNotEmpty(dispPath)) {
                                    normalPathFilePath = dispPath;
                                }
                            } else {
                                final FolderSyncPairManager folderSyncPairManager = FolderSyncPairManager.getInstance(mContext);
                                normalPathFilePath = folderSyncPairManager.getSharedFolderPathByRealPath(mServerUniqueId, normalPathFilePath);
                            }

                            String normalPathOldFilePath = TeamFolderManager.getQsyncLogParsedPath(isFolder, data.getOld_filepath());
                            //Check team folder or shared folder for old file path
                            if (normalPathOldFilePath.startsWith("qtf://")) {
                                TeamFolderManager tfManager = TeamFolderManager.getInstance();
                                String dispPath = tfManager.getSharedTeamFolderQtfMappingDispPath(mContext, isFolder, mServerUniqueId, normalPathOldFilePath);
                                if (SyncUtils.isStringNotEmpty(dispPath)) {
                                    normalPathOldFilePath = dispPath;
                                }
                            } else {
                                final FolderSyncPairManager folderSyncPairManager = FolderSyncPairManager.getInstance(mContext);
                                normalPathOldFilePath = folderSyncPairManager.getSharedFolderPathByRealPath(mServerUniqueId, normalPathOldFilePath);
                            }

                            // A mapped path of "" produces no row, so entries outside any known
                            // mapping are dropped here.
                            if (!normalPathFilePath.equals("")) {
                                DebugLog.log("[SYNC] - Qsync log, logId:" + lastLogId + ", action:" + act + ", device:" + from);

                                // Only the listed actions pass; default jumps to the next entry,
                                // so codes such as EVENT_ACTION_DOWNLOAD (4) from the server never
                                // reach the database.
                                switch(act) {
                                    case EVENT_ACTION_UPLOAD:
                                    case EVENT_ACTION_TRASH_RECOVERY:
                                        break;
                                    case EVENT_ACTION_DELETE:
                                        break;
                                    case EVENT_ACTION_COPY:
                                        break;
                                    case EVENT_ACTION_MKDIR:
                                        break;
                                    case EVENT_ACTION_MOVE:
                                    case EVENT_ACTION_RENAME:
                                        // A move or rename flagged as a file is rechecked against
                                        // the local item at the old path, and the flag is
                                        // rewritten as 1 for a directory or 2 otherwise, the same
                                        // encoding getIsDirectory reads.
                                        if (!isFolder) { // correct the folder flag by checking the local item
                                            final String lPath2 = FolderSyncPairManager.getInstance(mContext).getFolderSyncLocalDir(mServerUniqueId, normalPathOldFilePath);
                                            final QCL_File f = new QCL_File(mContext, lPath2);
                                            final int logEventType = f.isDirectory()? 1 : 2;
                                            data.setIsfolder(logEventType);
                                        }
                                        break;

                                    default:    // Other actions are skipped
                                        continue;
                                }   // End of switch()

                                // Insert to DB
                                final int is_folder = data.getIsfolder();
                                final ContentValues values = new ContentValues();
                                values.put("log_id", lastLogId);
                                values.put("user", data.getUser());
                                values.put("old_filepath", normalPathOldFilePath);
                                values.put("filepath", normalPathFilePath);
                                values.put("action", act);
                                values.put("is_folder", is_folder);
                                values.put("device", data.getDevice());
                                values.put("file_size", data.getsize());
                                // Appends "000" to the seconds string to get milliseconds as text;
                                // 1234 becomes "1234000".
                                values.put("modify_time", data.getmtime() + "000");   //seconds to milliseconds
                                values.put("nas_uid", mNasUid);
                                values.put("NasUserUid", mNasUserId);
                                values.put("server_uid", mServerUniqueId);
                                values.put("sync_type", TransferTaskParam.SyncType.FOLDER_SYNC.ordinal());

                                final FolderSyncPairManager folderSyncPairManager = FolderSyncPairManager.getInstance(mContext);
                                // Rows under a paused pair folder go to the pause database, which
                                // keeps them out of the active queue that ProcessTask reads.
                                if (folderSyncPairManager.isPairFolderPausedSet(mServerUniqueId, normalPathFilePath))  {
                                    contentValuesPausedList.add(values);
                                }
                                else {
                                    contentValuesList.add(values);
                                }

                            }
                        }
                    }

                    // Bulk insert logs
                    if (contentValuesList.size() > 0)  {
                        QsyncLogDatabaseManager.getInstance().insertQsyncLog("JobTask.Call", contentValuesList);
                    }

                    // Bulk insert logs of paused pair folders
                    if (contentValuesPausedList.size() > 0)  {
                        QsyncLogPauseDatabaseManager.getInstance().insertQsyncLog("JobTask.Call.Pause", contentValuesPausedList);
                    }

                    // Processing is queued when this page added rows or when rows for this server
                    // are already waiting, so an empty page can still restart a stalled queue.
                    long currentQsyncLogIdCount = QsyncLogDatabaseManager.getInstance().getCount(mServerUniqueId);
                    if (contentValuesList.size() > 0 || contentValuesPausedList.size() > 0 || currentQsyncLogIdCount > 0) {
                            processQsyncLog(mIFolderSyncListener);
                    }

                    final String serverUniqueId = mSession.getServer().getUniqueID();
                    // On the final page the saved maximum jumps to the maximum known when the job
                    // was built, and every other job of this folder's group is removed. Earlier
                    // pages save only their own last id, so a failure later resumes after that
                    // page.
                    if (responseEnd == 1) {    // Last response, remove job
                        // Should update max qsync log id when response end
                        updateCurrentMaxQsyncLogId("last_task_job", serverUniqueId, mSyncFolderRemoteDir, mMaxLogId);
                        mThreadPool.removeJobByGroupId(mThreadPoolGroupId);
                    } else {
                        updateCurrentMaxQsyncLogId("syncLogList", serverUniqueId, mSyncFolderRemoteDir, lastLogId);
                    }
                }

                // Logs how long the page took in milliseconds.
                DebugLog.log("170222 - Get Qsync log, dir:" + mSyncFolderLocalDir + ", time:" + (System.currentTimeMillis() - beginTime));
            }
            return null;
        }

        /**
         * Drops every session for the server, acquires a fresh one and reruns call()
         * synchronously. The counter is decremented first, so a chain of failures nests at most
         * three times; exceptions from the rerun are printed, not thrown.
         */
        private void reLoginAndDoAgain(QCL_Session session)
        {
            if (session == null || session.getServer() == null)
                return;

            --mRetryLoginCount;

            final QCL_Server server = session.getServer();
            QBW_SessionManager.getSingletonObject().removeAllSession(server);

            final QBW_CommandResultController cgiContext = new QBW_CommandResultController();
            mSession = SessionManager.getSingletonObject().acquireSession(server, cgiContext);

            try {
                call();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks the server for the current maximum log id. The one-element array, preset to -1, is an
     * out-parameter whose value is not read here. Callers treat a result of 0 or below as a
     * failure.
     */
    @Deprecated
    public long getQsyncMaxLog(QCL_Session session)
    {
        Long[] maxTeamFolderId = new Long[1];
        maxTeamFolderId[0] = -1L;
        long maxLogId = CgiController.getQsyncMaxLog(session, null, maxTeamFolderId, new QBW_CommandResultController());
        DebugLog.log("[SYNC] - Qsync max log Id : " + maxLogId);
        return maxLogId;
    }

    /**
     * Saves the given maximum as the resume point for one remote folder. callFrom only labels the
     * call.
     */
    public void updateCurrentMaxQsyncLogId(String callFrom, String serverUniqueId, String remotePath, long maxLogId)
    {
        FolderSyncPairManager.getInstance(mContext).updateMaxQsyncIdByRemotePath(callFrom, serverUniqueId, remotePath, maxLogId);
    }

    /**
     * Queues a refresh of the shared team-folder list on the processing pool, keyed by the current
     * time. The lock is the same one processQsyncLog takes, so two callers cannot both recreate
     * the pool.
     */
    public void processTeamFolderLog(String serverUniqueId, long maxTeamFolderId, IFolderSyncListener listener)
    {
        ProcessTeamFolderTask task = new ProcessTeamFolderTask(serverUniqueId, maxTeamFolderId, listener);
        synchronized (this) {
            if (mProcessQsyncLogPool == null || mProcessQsyncLogPool.isShutdown())
                mProcessQsyncLogPool = new QCL_ThreadPool("ProcessQsyncLog", true);

            mProcessQsyncLogPool.SubmitJob(System.currentTimeMillis(), 0, task);
        }
    }

    /**
     * Reloads the shared team-folder list for one server into preferences, then records the new
     * maximum team-folder id.
     */
    private final class ProcessTeamFolderTask extends QCL_ThreadPool.QCL_Job
    {
        private String              mServerUniqueId         = null;
        private boolean             mCancel                 = false;
        /**
         * A single controller is shared by the session acquire and the list request, so interrupt
         * can cancel whichever is in flight.
         */
        private QBW_CommandResultController mCtx             = new QBW_CommandResultController();
        private long                mMaxTeamFolderId        = -1;
        private IFolderSyncListener mIFolderSyncListener    = null;

        public ProcessTeamFolderTask(String serverUniqueId, long maxTeamFolderId, IFolderSyncListener listener)
        {
            mServerUniqueId = serverUniqueId;
            mMaxTeamFolderId = maxTeamFolderId;
            mIFolderSyncListener = listener;
        }

        @Override
        public void interrupt(boolean isCancel) {
            super.interrupt(isCancel);
            mCancel = isCancel;

            // Cancelling also cancels the controller, which aborts the pending network call rather
            // than waiting for it.
            if (isCancel) {
                mCtx.cancel();
            }
        }

        @Override
        public void onThreadStart(long id, int groupId, int priority) {

        }

        @Override
        public Long call() throws Exception {
            if (QCL_NetworkCheck.isNetworkAvailable(mContext) && !mCancel) {
                ArrayList<QsyncItem> value = null;
                try {
                    QBW_ServerController serverController = new QBW_ServerController(mContext);
                    QCL_Server localServer = serverController.getServer(mServerUniqueId);
                    QCL_Session session = SessionManager.getSingletonObject().acquireSession(localServer, mCtx);
                    // Resets the controller after acquiring the session and before the list
                    // request.
                    mCtx.reset();
                    value = TeamFolderManager.getInstance().getSharedTeamFolderList(mContext, session, "/home/.Qsync", mCtx);
                    TeamFolderManager.getInstance().updateSharedTeamFolderPref(mContext, localServer.getUniqueID(), value);
                    // Runs only after the preferences update succeeds. An exception skips it, so
                    // the old maximum is kept and a later comparison can trigger the refresh
                    // again.
                    FolderSyncPairManager.getInstance(mContext).updateMaxTeamFolderId(mServerUniqueId, mMaxTeamFolderId);
                } catch (Exception e) {
                    DebugLog.log(e);
                } finally {
                    // Empties the fetched list whether or not an error occurred.
                    if (value != null) {
                        value.clear();
                    }
                }
            }
            return null;
        }
    }


    /**
     * Queues one ProcessTask for the stored rows. The task reads the folder-sync server and uid
     * from preferences when it is built.
     */
    public void processQsyncLog(IFolderSyncListener listener)
    {
        final String serverUniqueId = QsyncStatusShared.getInstance().getQsyncValidServerUniqueId();

        // Do not start the process thread without a valid buffered session
        final QCL_Session bufferedSession = TransferStatusManager.getInstance( FileTransferContentFragment.FileTransferType.TYPE_QSYNC).getBufferedSession(serverUniqueId);
        // Without a valid buffered transfer session for the current server, nothing is queued, so
        // stored rows wait for a later call.
        if (bufferedSession == null || !bufferedSession.isValid())
        {
            DebugLog.log("231201 - Buffered session is invalid, cancel processQsyncLog");
            return;
        }

        ProcessTask pTask = new ProcessTask(listener);

        synchronized (this) {
            if (mProcessQsyncLogPool == null || mProcessQsyncLogPool.isShutdown())
                mProcessQsyncLogPool = new QCL_ThreadPool("ProcessQsyncLog", true);

            mProcessQsyncLogPool.SubmitJob(System.currentTimeMillis(), 0, pTask);
        }
    }

    /**
     * Stops work for the given remote folders. Fetch jobs are cancelled per folder by hashCode
     * group, and the whole processing pool is shut down for every server. Then rows are either
     * deleted for these folders or moved to the pause database. A null list does nothing.
     */
    public void stopProcessQsyncLog(String serverUniqueId, List<String> remotePathList, boolean deleteQsyncLog)
    {
        if (remotePathList != null) {
            for (String remotePath : remotePathList) {
                final int groupId = remotePath.hashCode();
                if (mThreadPool != null)
                    mThreadPool.shutdownNowByGroupId(groupId);
            }

            // The processing pool is shut down as a whole because its jobs are not grouped per
            // folder.
            if (mProcessQsyncLogPool != null)
                mProcessQsyncLogPool.shutdownNow();

            if (deleteQsyncLog) {
                QsyncLogDatabaseManager.getInstance().deleteFolderSync(serverUniqueId, remotePathList);
                //Process left log after delete
                if (QsyncLogDatabaseManager.getInstance().getCount(serverUniqueId) > 0) {
                    // Restarts processing for rows left from other folders. processQsyncLog
                    // recreates the pool that was just shut down.
                    processQsyncLog(null);
                }
            } else {
                QsyncLogPauseDatabaseManager.getInstance().pauseData(remotePathList, serverUniqueId);
            }
        }
    }

    /**
     * Shuts both pools down immediately; the next request or processQsyncLog creates new ones.
     */
    public void stopAllProcessQsyncLog()
    {
        if (mThreadPool != null)
            mThreadPool.shutdownNow();
        if (mProcessQsyncLogPool != null)
            mProcessQsyncLogPool.shutdownNow();
    }

    /*
    /       true if the filter reason means the remote path is outside the sync folder
    */
    private static boolean isRemotePathOutOfSyncFolder(EnumUtil.FilterReason reason)
    {
        // These five reasons mark a path as outside any sync folder. The rename/move handlers use
        // them to classify each end of a move, and processMetadataFromDb uses them to decide
        // whether to drop a row.
        return (reason == EnumUtil.FilterReason.FILTER_NOT_SYNC_FOLDER ||
                reason == EnumUtil.FilterReason.FILTER_DEFAULT_NOT_SYNC_FOLDER ||
                reason == EnumUtil.FilterReason.FILTER_FILE_NAME ||
                reason == EnumUtil.FilterReason.FILTER_REMOTE_PATH_IN_BLACK_LIST ||
                reason == EnumUtil.FilterReason.FILTER_EMPTY_PATH
                );
    }

    /**
     * Resolves a team-folder path through the cache. On a miss it fetches one list bounded by
     * getListItemBound(1, 500), refills the cache and looks up again, so an unknown path returns
     * null. isFolder is used only while filling the cache.
     */
    @Deprecated
    public String parseQsyncTeamFolderPath(QCL_Session session, String path, boolean isFolder)
    {
        String normalPath = mTeamFolderPathMapNormalPathHash.get(path);
        if (normalPath == null) {
            int[] listItemBound = TeamFolderDefineValue.getListItemBound(1, 500);
            qbox_team_folder teamFolderList = CgiController.getTeamFolderList(session, mContext,
                    QtsFileStationDefineValue.EventType.SHARE, 0, listItemBound[0], listItemBound[1], null);
            qbox_team_folder.transferTeamFolderListToNormalPathHashTable(mTeamFolderPathMapNormalPathHash,
                    teamFolderList.getTeam_folder(), isFolder);
            return mTeamFolderPathMapNormalPathHash.get(path);
        }
        return normalPath;
    }

    /**
     * Reads stored log rows from mStartDbId onward and dispatches each one. If rows remain past
     * the last one read, it queues a follow-up task that starts after that row.
     */
    private final class ProcessTask extends QCL_ThreadPool.QCL_Job
    {
        /**
         * Read from preferences by initPreference. mNasUid filters which rows are read, and
         * mFolderSyncServerUniqueId is used for the filter checks and server lookups.
         */
        private String              mNasUid                     = null;                     //Collect from share-preference.
        private String              mFolderSyncServerUniqueId   = null;                     //Collect from share-preference.
        /**
         * Reassigned for every row from its sync type, and read by the remote and local handlers
         * for that same row.
         */
        private QCL_Server          mFolderSyncServer           = null;
        /**
         * First row id to read; 0 for a fresh pass, and endLogdbid + 1 for a chained task.
         */
        private long                mStartDbId                  = 0;
        private boolean             mCancel                     = false;
        private IFolderSyncListener mIFolderSyncListener        = null;
        /**
         * Passed to every request so finished tasks can clean up their row. Unless the result is
         * SUBMIT_ERR_KEEP_LOG the row is deleted, and the folder-sync listener is told the log id
         * in both cases. rDBOK stays 0 when the row is kept.
         */
        private TransferTaskParam.TransferTaskListener mTransferTaskListener    = new TransferTaskParam.TransferTaskListener() {
            @Override
            public void onTaskComplete(QsyncItem item, long qsyncLogId, SubmitTaskResult isAddTaskOK) {
                int rDBOK = 0;
                if (isAddTaskOK != SubmitTaskResult.SUBMIT_ERR_KEEP_LOG)
                    rDBOK = QsyncLogDatabaseManager.getInstance().deleteQsyncLog(qsyncLogId);
                if (mIFolderSyncListener != null) {
                    mIFolderSyncListener.onCompleteSyncLog(qsyncLogId);
                }
                DebugLog.log("[SYNC] - ProcessLog complete, clean log, id:" + qsyncLogId + ",dbResult:" + rDBOK + ", returnResult:" + isAddTaskOK);
            }

            @Override
            public void onTaskRejected(qbox_get_sync_log.Data data, long qsyncLogId, SubmitTaskResult isAddTaskOK) {
                int rDBOK;
                QsyncLogDatabaseManager dbManager = QsyncLogDatabaseManager.getInstance();
                if (isAddTaskOK == SubmitTaskResult.SUBMIT_ERR_KEEP_LOG)      // keep the log
                    rDBOK = 0;
                else
                    rDBOK = dbManager.deleteQsyncLog(qsyncLogId);

                if (mIFolderSyncListener != null) {
                    mIFolderSyncListener.onCompleteSyncLog(qsyncLogId);
                }
                DebugLog.log("[SYNC] - ProcessLog rejected, clean log, id:" + qsyncLogId + ",dbResult:" + rDBOK + ", returnResult:" + isAddTaskOK);
            }
        };

        /**
         * Reads no preferences and sets no listener; only the mProcessTask field is built this
         * way.
         */
        public ProcessTask() {}

        public ProcessTask(IFolderSyncListener listener)
        {
            initPreference();
            mIFolderSyncListener = listener;
        }

        public ProcessTask(IFolderSyncListener listener, long startDbId)
        {
            initPreference();
            mIFolderSyncListener = listener;
            mStartDbId = startDbId;
        }

        @Override
        public void interrupt(boolean isCancel)
        {
            super.interrupt(isCancel);
            mCancel = isCancel;
        }

        @Override
        public void onThreadStart(long id, int groupId, int priority)
        {
        }

        /**
         * An empty string is stored when a preference is absent.
         */
        private void initPreference()
        {
            mNasUid = mPreferences.getString("folder_sync_server_uid", "");
            mFolderSyncServerUniqueId = mPreferences.getString("folder_sync_server_uniqueid", "");
        }

        /**
         * Checks cancellation and storage permission before touching the database. Any exception
         * is printed and swallowed, so the pool never sees a failure.
         */
        @Override
        public Long call() throws Exception
        {
            try {
                if (mCancel)
                    return null;

                if (!DynamicPermissionManager.getInstance().hasStoragePermission(mContext)) {
                    DebugLog.log("No permission@ProcessTask");
                    return null;
                }
                processMetadataFromDb(mNasUid);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        /**
         * Runs in two phases. All rows from mStartDbId are copied into Data objects and the cursor
         * is closed, then each copy is filtered and dispatched. Copying first keeps the cursor
         * from staying open across network work.
         */
        private void processMetadataFromDb(String nasUid)
        {
            ArrayList<qbox_get_sync_log.Data> dataList = new ArrayList<>();
            final TransferManager transferManager = TransferManager.getInstance();
            final SyncFileManager syncFileManager = SyncFileManager.getInstance(mContext);
            final QsyncLogDatabaseManager manager = QsyncLogDatabaseManager.getInstance();
            final String loginUID = syncFileManager.getLoginNasUid();
            // Captured before reading, so rows added during this pass are left to the chained task
            // or a later call.
            long lastId = manager.getLastQsyncLogdbId(nasUid, loginUID);
            final Cursor cursor = manager.getQsyncLog(nasUid, loginUID, mStartDbId);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    // getColumnIndexOrThrow throws when a column is missing. The catch below then
                    // ends reading, and only rows copied so far are processed.
                    int indexDbId = cursor.getColumnIndexOrThrow("_id");
                    int indexLogId = cursor.getColumnIndexOrThrow("log_id");
                    int indexAct  = cursor.getColumnIndexOrThrow("action");
                    int indexOldFilePath = cursor.getColumnIndexOrThrow("old_filepath");
                    int indexFilePath = cursor.getColumnIndexOrThrow("filepath");

                    int indexLPath = cursor.getColumnIndexOrThrow("file_local_path");
                    int indexDisplayPath = cursor.getColumnIndexOrThrow("display_path");

                    int indexFileSize = cursor.getColumnIndexOrThrow("file_size");
                    int indexModifyTIme = cursor.getColumnIndexOrThrow("modify_time");
                    int indexIsFolder = cursor.getColumnIndexOrThrow("is_folder");
                    int indexThFrom   = cursor.getColumnIndexOrThrow("device");              //Get event device

                    int indexSyncServerUID   = cursor.getColumnIndexOrThrow("server_uid");
                    int indexNasUserUid      = cursor.getColumnIndexOrThrow("NasUserUid");
                    int indexSyncType = cursor.getColumnIndexOrThrow("sync_type");      //SyncType

                    do {
                        if (mCancel) {
                            break;
                        }
                        final long lDbId    = cursor.getLong(indexDbId);
                        final long logId    = cursor.getLong(indexLogId);
                        final int action    = cursor.getInt(indexAct);

                        // Rows whose log id already has a running download or upload task are
                        // skipped and kept, so one log is never submitted twice.
                        if (transferManager.getRunningTransferTaskQsyncItem(TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD, logId) != null) {
                            DebugLog.log("processMetadataFromDb, in download processing id:" + logId + ", action:" + action);
                            continue;
                        }
                        if (transferManager.getRunningTransferTaskQsyncItem(TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD, logId) != null) {
                            DebugLog.log("processMetadataFromDb, in upload processing id:" + logId + ", action:" + action);
                            continue;
                        }

                        final String oldFilePath= cursor.getString(indexOldFilePath);
                        final String filePath   = cursor.getString(indexFilePath);

                        final String lPath      = cursor.getString(indexLPath);
                        final String displayPath= cursor.getString(indexDisplayPath);
                        final String sSize      = cursor.getString(indexFileSize);
                        final String sTime      = cursor.getString(indexModifyTIme);
                        final int isFolder      = cursor.getInt(indexIsFolder);
                        final String from       = cursor.getString(indexThFrom);

                        final int syncType      = cursor.getInt(indexSyncType);

                        String sync_server_uid = cursor.getString(indexSyncServerUID);
                        String nasUserUid = cursor.getString(indexNasUserUid);

                        // The user field is left empty. The stored sync_type ordinal is turned
                        // back into the enum with values(), and an out-of-range ordinal throws
                        // into the catch and ends reading.
                        qbox_get_sync_log.Data data = new qbox_get_sync_log.Data(lDbId, logId, "", oldFilePath, filePath,
                                                                                 lPath, displayPath, sSize, sTime, action, isFolder, from,  TransferTaskParam.SyncType.values()[syncType], sync_server_uid);
                        data.setServerInfo(sync_server_uid, nasUid, nasUserUid);
                        dataList.add(data);
                    } while (cursor.moveToNext());
                }
            } catch (Exception ex) {
                DebugLog.log(ex);
            } finally {
                if (cursor != null)
                    cursor.close();
            }

            // With nothing to do, or after a cancel, idle transfer threads are woken. When
            // isCanDoTransfer returns 1, each direction that was not already executing, has no
            // running task and has an auto-retry count above 0 gets its incomplete tasks
            // restarted. isAddTaskOK here only marks a direction as already executing.
            if (dataList.size() == 0 || mCancel) {
                boolean[] isAddTaskOK = new boolean[] {false,false};
                if (!transferManager.isTaskExecuting(TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD))
                    transferManager.notifyTaskManagerThread(TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD);
                else
                    isAddTaskOK[0] = true;

                if (!transferManager.isTaskExecuting(TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD))
                    transferManager.notifyTaskManagerThread(TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD);
                else
                    isAddTaskOK[1] = true;

                if (transferManager.isCanDoTransfer(false, false, false) == 1) {
                    QBW_ServerController ctrl = new QBW_ServerController(mContext);
                    final QCL_Server syncServer = ctrl.getServer(mFolderSyncServerUniqueId);
                    if (!isAddTaskOK[0]) {
                        if (transferManager.getRunningTransferTask(TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD) == 0) {
                            if (transferManager.getDBTransferAutoRetryCount(syncServer, TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD) > 0)
                                transferManager.startIncompleteTask(TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD);
                        }
                    }
                    if (!isAddTaskOK[1]) {
                        if (transferManager.getRunningTransferTask(TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD) == 0) {
                            if (transferManager.getDBTransferAutoRetryCount(syncServer, TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD) > 0)
                                transferManager.startIncompleteTask(TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD);
                        }
                    }
                }
                return;
            }

            // procedid counts rows that reached a handler; skipped and filtered rows are not
            // counted. endLogdbid is the last row id seen, including skipped rows.
            long procedid = 0;
            long endLogdbid = 0;
            final QBW_ServerController controller = new QBW_ServerController(mContext);
            for (qbox_get_sync_log.Data item : dataList) {
                if (mCancel) {
                    break;
                }

                // Set before the skip checks, so the chained task starts past rows that are still
                // being transferred.
                endLogdbid = item.getLogdbId();

                final long logId = item.getLog_id();
                int action = item.getAction();
                if (transferManager.getRunningTransferTaskQsyncItem(TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD, logId) != null) {
                    DebugLog.log("ProcessLog, in download processing id:" + logId + ", action:" + action);
                    continue;
                }
                if (transferManager.getRunningTransferTaskQsyncItem(TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD, logId) != null) {
                    DebugLog.log("ProcessLog, in upload processing id:" + logId + ", action:" + action);
                    continue;
                }

                //Filtering move out sync folder action.
                if (item.getSyncType()== TransferTaskParam.SyncType.FOLDER_SYNC) {    //Checking remote path rules
                    FilterDirManager filterDirManager = FilterDirManager.getInstance(mContext);
                    EnumUtil.FilterReason reason = filterDirManager.isPathInAllFilterList(mFolderSyncServerUniqueId, item.getFilepath());
                    // Team-folder leave and unshare use team-folder paths, so they go past the
                    // filter unchecked.
                    if (action == EVENT_ACTION_TEAMFOLDER_LEAVE || action == EVENT_ACTION_TEAMFOLDER_UNSHARE) {
                        // team folder leave/unshare skip the path filter
                    } else if (reason == EnumUtil.FilterReason.FILTER_PAUSE_DISABLED_SYNC_FOLDER) {
                        DebugLog.log("1." + reason + ", logId:" + logId);
                        mTransferTaskListener.onTaskRejected(item, logId, SubmitTaskResult.SUBMIT_ERR_KEEP_LOG);    // keep the log until the pair folder is resumed
                        continue;
                    } else if (isRemotePathOutOfSyncFolder(reason)) {
                        if (item.getAction() == FolderSyncManager.EVENT_ACTION_MOVE || item.getAction() == FolderSyncManager.EVENT_ACTION_RENAME ) {
                            if (filterDirManager.isPathInAllFilterList(mFolderSyncServerUniqueId, item.getOld_filepath()) == EnumUtil.FilterReason.FILTER_NONE) {
                                final FolderSyncPairManager pairManager = FolderSyncPairManager.getInstance(mContext);
                                if (pairManager.isRootOfSyncRemoteFolder(mFolderSyncServerUniqueId, item.getOld_filepath()) && (item.getIsfolder()==1))
                                {
                                    action = FolderSyncManager.EVENT_ACTION_MOVE_RENAME_ROOT_FOLDER;
                                    item.setAction(FolderSyncManager.EVENT_ACTION_MOVE_RENAME_ROOT_FOLDER);
                                    item.setFilepath(item.getOld_filepath());             //Old remote path, for local file remove
                                    item.setOld_filepath("");
                                    DebugLog.log("Change qsync log event MOVE to EVENT_ACTION_MOVE_RENAME_ROOT_FOLDER");
                                } else {
                                    DebugLog.log("Not Change qsync log event MOVE to EVENT_ACTION_MOVE_RENAME_ROOT_FOLDER cause path is not root of sync folder");
                                }
                            } else {
                                DebugLog.log("2." + reason + ", logId:" + logId);
                                mTransferTaskListener.onTaskRejected(item, logId, SubmitTaskResult.SUBMIT_FILTER);
                                continue;    //Drop this log and process next one.
                            }
                        } else {
                            DebugLog.log("3." + reason + ", logId:" + logId);
                            mTransferTaskListener.onTaskRejected(item, logId, SubmitTaskResult.SUBMIT_FILTER);
                            continue;    //Drop this log and process next one.
                        }
                    } else if (reason == EnumUtil.FilterReason.FILTER_EMPTY_PATH){
                        if (item.getAction() == FolderSyncManager.EVENT_ACTION_MOVE || item.getAction() == FolderSyncManager.EVENT_ACTION_RENAME ) {
                            final FolderSyncPairManager pairManager = FolderSyncPairManager.getInstance(mContext);
                            if(!pairManager.isFolderSyncRemoteFolder(mFolderSyncServerUniqueId, item.getOld_filepath())) {
                                DebugLog.log("4." + reason + ", logId:" + logId);
                                mTransferTaskListener.onTaskRejected(item, logId, SubmitTaskResult.SUBMIT_FILTER);
                                continue;    //Drop this log and process next one.
                            }
                        }
                    } else if (reason != EnumUtil.FilterReason.FILTER_NONE){
                        DebugLog.log("5." + reason + ", logId:" + logId);
                        mTransferTaskListener.onTaskRejected(item, logId, SubmitTaskResult.SUBMIT_FILTER);
                        continue;    //Drop this log and process next one.
                    }

                    // Smart-delete filtering skips force delete, delete, rename and move. When the
                    // global setting is on, a row whose path matches the smart-delete list is
                    // dropped; otherwise the path's smart-delete entry is removed before the row
                    // goes on.
                    if (getSmartDeleteExceptAction(action)) {
                        Context context = mContext;
                        SharedPreferences pref = context.getSharedPreferences("qsync_preferences", Context.MODE_PRIVATE);
                        final boolean isSmartDelete = pref.getBoolean("pref_global_setting_smart_delete", false);
                        if (isSmartDelete) {
                            //Checking local path rules
                            if (item.getSyncType() == TransferTaskParam.SyncType.FOLDER_SYNC) {
                                reason = filterDirManager.isPathInSmartDeleteList(mFolderSyncServerUniqueId, item.getIsfolder(), item.getFilepath(), item.getmtime(), item.getsize());
                                if (reason == EnumUtil.FilterReason.FILTER_SMART_DELETE) {
                                    DebugLog.log("6." + reason + ", logId:" + logId);
                                    mTransferTaskListener.onTaskRejected(item, logId, SubmitTaskResult.SUBMIT_FILTER);
                                    continue;    //Drop this log and process next one.
                                }
                                DebugLog.log("180816 - Delete item from Smart Delete DB: " + item.getFilepath());
                                SmartDeleteManager.getInstance().deleteSmartDelete("FolderSync.Filter.SmartDelete",item.getIsfolder() == 1, mFolderSyncServerUniqueId, item.getFilepath());
                            }
                        }
                    }
                }

                SubmitTaskResult isAddTaskOK = SubmitTaskResult.SUBMIT_NONE;
                final int type = item.getSyncType().ordinal();
                // Picks the monitored server for this row's sync type; the remote and local
                // handlers below read this field.
                mFolderSyncServer = controller.getMonitorServer(mFolderSyncServerUniqueId, type);   //choice server via item.getSyncType()
                // Sign of the log id picks the handler: server entries are 0 or above, and rows
                // from generateLocalQsyncLogId are negative.
                if (logId >= 0) {             //For remote log event
                    isAddTaskOK = processRemoteQsyncLog(item, logId, action, syncFileManager);
                }
                else {                  //For local event log
                    isAddTaskOK = processLocalQsyncLog(item, logId, action, syncFileManager);
                }
                // SUBMIT_OK relies on the listener handed to the request. Only TASK_DONE and the
                // drop or not-exist results call the listener here. KEEP_LOG, NONE, FILTER and
                // ERR_TO_OTHER_TASK leave the row stored for a later pass.
                switch (isAddTaskOK) {
                    case SUBMIT_OK:
                        break;
                    case SUBMIT_TASK_DONE:
                        final FolderSyncManager.SubmitTaskResult finalIsAddTaskOK = isAddTaskOK;
                        QsyncItem _item = QsyncItem.newQsyncItem(item.getIsfolder() == 1, item.getFileLocalPath(), item.getFilepath());
                        mTransferTaskListener.onTaskComplete(_item, logId, finalIsAddTaskOK);
                        break;
                    case SUBMIT_ERR_DROP_LOG:
                    case SUBMIT_ERR_FILE_NOT_EXIST_LOCAL:
                    case SUBMIT_ERR_FILE_NOT_EXIST_REMOTE:
                        final FolderSyncManager.SubmitTaskResult finalIsAddTaskOK1 = isAddTaskOK;
                        mTransferTaskListener.onTaskRejected(item, logId, finalIsAddTaskOK1);
                        break;
                    default:
                        break;
                }
                procedid++;
                DebugLog.log("ProcessLog, id:" + logId + ", action:" + action + ", processed:" + procedid + ", isAddTaskOK:" + isAddTaskOK);
            }   // end of for()

            dataList.clear();

            if (mCancel)
                return;

            // A lost network stops both pools, and no follow-up task is chained.
            if (!QCL_NetworkCheck.isNetworkAvailable(mContext)) {
                stopAllProcessQsyncLog();
                return;
            }

            // If nothing reached a handler, the processing notifications for both directions are
            // cleared.
            if (procedid == 0) {
                TransferManager.getInstance().stopProcessingNotification(TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD);
                TransferManager.getInstance().stopProcessingNotification(TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD);
            }

            // If the rows read stopped before the last row id captured at the start, a new task
            // continues from the next row. For example, lastId 900 with rows read up to 400 chains
            // a task at 401.
            if (endLogdbid != lastId) {
                mProcessQsyncLogPool.SubmitJob(System.currentTimeMillis(), 0, new ProcessTask(mIFolderSyncListener, endLogdbid + 1));
            }
        }

        /**
         * processRenameMoveRemoteTask called when Rename Remote Task, move remote task (In remote[SRC]/out remote[DST] or in remote[SRC]/in remote[DST]) or
         * move remote task (out remote[SRC]/in remote[DST])
         */

        private SubmitTaskResult processRenameMoveRemoteTask(int action, qbox_get_sync_log.Data item, long sequenceLogId, SyncFileManager syncFileManager, SubmitTaskResult isAddTaskOK, String lPath, String displayPath, boolean isDirectory){
            // Handles a server move or rename by checking both ends against the folder filters.
            // Both ends inside moves or renames the local copy, a move in downloads the item, and
            // a move out deletes the local copy at the old path. When both ends are outside,
            // moveCase stays 0 and the passed-in isAddTaskOK comes back unchanged.
            int moveCase = 0;
            String serverUniqueId = item.getServerUniqueId();
            String old_filepath = item.getOld_filepath();
            String filepath = item.getFilepath();

            FilterDirManager filterDirManager = FilterDirManager.getInstance(mContext);
            EnumUtil.FilterReason srcReason = filterDirManager.isPathInAllFilterList(serverUniqueId, old_filepath);
            EnumUtil.FilterReason dstReason = filterDirManager.isPathInAllFilterList(serverUniqueId, filepath);
            final boolean isSrcOutOfSyncFolder = isRemotePathOutOfSyncFolder(srcReason);
            final boolean isDstOutOfSyncFolder = isRemotePathOutOfSyncFolder(dstReason);
            if (isSrcOutOfSyncFolder || isDstOutOfSyncFolder) {
                if (isSrcOutOfSyncFolder && !isDstOutOfSyncFolder) {       // Case: Move in remote
                    moveCase = CASE_MOVE_IN_SYNC_FOLDER;
                } else if (!isSrcOutOfSyncFolder && isDstOutOfSyncFolder) { // Case: Move out remote
                    moveCase = CASE_MOVE_OUT_SYNC_FOLDER;
                }
            } else {    // Case 1: source and destination are both in sync folders
                moveCase = CASE_MOVE_AMONG_SYNC_FOLDER;
            }
            DebugLog.log(String.format("[SYNC] - processRemoteQsyncLog.moveCase:%s, srcReason:%s, dstReason:%s",
                                       moveCase, srcReason, dstReason));
            switch (moveCase) {
                case CASE_MOVE_AMONG_SYNC_FOLDER: {
                    if (action == EVENT_ACTION_MOVE) {
                        isAddTaskOK = syncFileManager.requestMoveFolderSyncFileAtLocal(mFolderSyncServer, isDirectory, old_filepath, filepath, sequenceLogId, item.getSyncType(), mTransferTaskListener);
                    } else if (action == EVENT_ACTION_RENAME) {
                        isAddTaskOK = syncFileManager.requestRenameFolderSyncFileAtLocal(mFolderSyncServer, isDirectory, old_filepath, filepath, sequenceLogId, item.getSyncType(), mTransferTaskListener);
                    }
                    break;
                }
                // A folder moved in is listed recursively on the NAS with a fresh session; -1
                // means the folder is gone. Each listed path is downloaded to its mapped local
                // dir. Only the last request's result is returned, and an empty listing returns
                // the passed-in value.
                case CASE_MOVE_IN_SYNC_FOLDER:      // Move remote [Move In]
                {
                    final TransferStatusDefineValue.ActionTodo operation = TransferStatusDefineValue.ActionTodo.DOWNLOAD;
                    if (isDirectory) {
                        final ArrayList<String> list = new ArrayList<String>();

                        final QBW_ServerController controller = new QBW_ServerController(mContext);
                        final QCL_Server syncServer = controller.getMonitorServer(serverUniqueId, item.getSyncType().ordinal());
                        final QCL_Session session = SessionManager.getSingletonObject().acquireSession(syncServer, new QBW_CommandResultController());

                        String filePath = SyncUtils.formatDirNoEndSeparator(filepath);
                        long ret = syncFileManager.getNASFolderItemRecursive(list, session, filePath, filePath);

                        if (ret == -1) {
                            return SubmitTaskResult.SUBMIT_ERR_FILE_NOT_EXIST_REMOTE;
                        }
                        SubmitTaskResult result = isAddTaskOK;
                        for (String remotePath : list) {
                            final String lPath2 = FolderSyncPairManager
                                    .getInstance(mContext)
                                    .getFolderSyncLocalDir(item.getServerUniqueId(), remotePath);
                            boolean isDir = SyncUtils.isDirectoryByPath(remotePath);
                            result = syncFileManager.requestDownloadFolderSyncFile(serverUniqueId, isDir, remotePath, lPath2, displayPath, null, item.getsize(), operation, item.getSyncType(), sequenceLogId, false, mTransferTaskListener);
                        }
                        return result;
                    } else {
                        return syncFileManager.requestDownloadFolderSyncFile(serverUniqueId, isDirectory, filepath, lPath, displayPath, null, item.getsize(), operation, item.getSyncType(), sequenceLogId, false, mTransferTaskListener);
                    }
                }
                // Removes the local copy mapped from the old remote path, since the item has left
                // the synced tree on the NAS.
                case CASE_MOVE_OUT_SYNC_FOLDER:     // Case 3: Move remote [Move Out]
                {
                    final String localPath = FolderSyncPairManager.getInstance(mContext)
                                                    .getFolderSyncLocalDir(item.getServerUniqueId(), old_filepath);
                    QsyncItem fileItem = syncFileManager.genBasicQsyncItemWithMonitor(false, mFolderSyncServer, null, isDirectory, old_filepath, localPath, displayPath);
                    fileItem.setServerUniqueId(serverUniqueId);
                    return syncFileManager.requestDeleteFolderSyncFileAtLocal(mFolderSyncServer, fileItem, sequenceLogId, mTransferTaskListener);
                }
            }
            return isAddTaskOK;
        }

        /**
         * True only when the local offline copy at the log's path has a non-empty time and size
         * that both equal the log's mtime and size as strings. A missing local item gives false.
         */
        private boolean isFindLocalFileEqualToNasFile(qbox_get_sync_log.Data item){
            final String dstDir = FilenameUtils.getFullPath(item.getFilepath());
            final String fileName = FilenameUtils.getName(item.getFilepath());
            final SyncProcessHelper syncProcessHelper = SyncProcessHelper.getInstance(mContext);
            final QsyncItem localQsyncItem = syncProcessHelper.getOfflineFileInfo(dstDir, fileName, mFolderSyncServer);
            boolean isFind = false;
            boolean isSizeEqual = false;
            boolean isTimeEqual = false;
            if (localQsyncItem != null) {
                isTimeEqual = (!TextUtils.isEmpty(localQsyncItem.getTime()))? localQsyncItem.getTime().equals(item.getmtime()) : false;
                isSizeEqual = (!TextUtils.isEmpty(localQsyncItem.getSize()))? localQsyncItem.getSize().equals(item.getsize()) : false;
            }
            isFind = isTimeEqual && isSizeEqual;
            return isFind;
        }

        /**
         * Turns one server log row into a local action. It maps the remote path to its local dir
         * and dispatches on the action, and actions not listed return SUBMIT_NONE, which keeps the
         * row.
         */
        private SubmitTaskResult processRemoteQsyncLog(qbox_get_sync_log.Data item, final long sequenceLogId, int action, SyncFileManager syncFileManager)
        {
            SubmitTaskResult isAddTaskOK = SubmitTaskResult.SUBMIT_NONE;
            // A null item, an empty path or a cancelled task returns SUBMIT_ERR_DROP_LOG, so the
            // caller rejects the row and deletes it.
            if (item == null || item.getFilepath().isEmpty() || mCancel)        // empty path events are dropped
            {
                DebugLog.log("180601, item:" + item + ", isEmpty:" + item.getFilepath().isEmpty() + ", mCancel:" + mCancel);
                return SubmitTaskResult.SUBMIT_ERR_DROP_LOG;
            }

            FolderSyncPairManager folderSyncPairManager = FolderSyncPairManager.getInstance(mContext);
            String lPath = folderSyncPairManager.getFolderSyncLocalDir(item.getServerUniqueId(), item.getFilepath());
            String displayPath = item.getDisplayPath();
            final boolean isDirectory = getIsDirectory(item.getIsfolder());

            final String dstDir = item.getFilepath();
            DebugLog.log(String.format("[SYNC] - processRemoteQsyncLog, logId:%s, act:%s, lpath:%s, rPath:%s, isD:%s",
                                       sequenceLogId, action, lPath, dstDir, isDirectory));

            boolean isRestoreSmartDelete = false;
            switch (action) {
                // Upload, download, trash recovery and copy on the server all mean fetching the
                // file into the local pair folder.
                case EVENT_ACTION_DOWNLOAD              ://download
                case EVENT_ACTION_UPLOAD                ://upload
                case EVENT_ACTION_TRASH_RECOVERY:      //Recovery trash file
                case EVENT_ACTION_COPY:
                {
                    final TransferStatusDefineValue.ActionTodo operation = TransferStatusDefineValue.ActionTodo.DOWNLOAD;
                    isAddTaskOK = syncFileManager.requestDownloadFolderSyncFile(item.getServerUniqueId(), isDirectory, dstDir, lPath, displayPath, null, item.getsize(), operation, item.getSyncType(),
                                                                                sequenceLogId, isRestoreSmartDelete, mTransferTaskListener);
                    break;
                }

                // Both conflict cases build the item from the row's own local path rather than the
                // mapped lPath and acquire a fresh session for the row's server. They differ only
                // in which side the policy renames.
                case EVENT_ACTION_CONFLICT_RENAME_ON_NAS:  // conflict on NAS -> rename NAS file
                {
                    final String remoteItem = item.getServerUniqueId();
                    QsyncItem fileItem = syncFileManager.genBasicQsyncItemWithMonitor(false, mFolderSyncServer, null, isDirectory, item.getFilepath(), item.getFileLocalPath(), displayPath);
                    fileItem.setServerUniqueId(remoteItem);
                    QCL_Server server = new QBW_ServerController(mContext).getMonitorServer(remoteItem, item.getSyncType().ordinal());
                    QCL_Session session = SessionManager.getSingletonObject().acquireSession(server, new QBW_CommandResultController());
                    isAddTaskOK = SyncFileConflictPolicy.getInstance(mContext).requestConflictRenameOnNAS(item.getLog_id(), fileItem, session, server, item.getSyncType(), mTransferTaskListener);
                    break;
                }

                case EVENT_ACTION_CONFLICT_RENAME_ON_LOCAL: // conflict on local -> rename local file
                {
                    final String remoteItem = item.getServerUniqueId();
                    QsyncItem fileItem = syncFileManager.genBasicQsyncItemWithMonitor(false, mFolderSyncServer, null, isDirectory, item.getFilepath(), item.getFileLocalPath(), displayPath);
                    fileItem.setServerUniqueId(remoteItem);
                    QCL_Server server = new QBW_ServerController(mContext).getMonitorServer(remoteItem, item.getSyncType().ordinal());
                    QCL_Session session = SessionManager.getSingletonObject().acquireSession(server, new QBW_CommandResultController());
                    isAddTaskOK = SyncFileConflictPolicy.getInstance(mContext).requestConflictRenameOnLocal(item.getLog_id(), fileItem, session, server, item.getSyncType(), mTransferTaskListener);
                    break;
                }

                // A server delete becomes a local delete of the mapped path; no server is passed
                // into the item.
                case EVENT_ACTION_DELETE            ://delete
                {
                    final String remoteItem = item.getServerUniqueId();
                    QsyncItem fileItem = syncFileManager.genBasicQsyncItemWithMonitor(false, null, null, isDirectory, item.getFilepath(), lPath, displayPath);
                    fileItem.setServerUniqueId(remoteItem);
                    isAddTaskOK = syncFileManager.requestDeleteFolderSyncFileAtLocal(mFolderSyncServer, fileItem, sequenceLogId, mTransferTaskListener);
                    break;
                }
                case EVENT_ACTION_MOVE                :// move remote [Branch]
                case EVENT_ACTION_RENAME:           //rename remote [Branch]
                    // Re-sets the server id to its current value before the move or rename handler
                    // runs.
                    item.setServerUniqueId(item.getServerUniqueId());
                    isAddTaskOK = processRenameMoveRemoteTask(action, item, sequenceLogId, syncFileManager, isAddTaskOK, lPath, displayPath, isDirectory);
                    break;

                case  EVENT_ACTION_MKDIR:
                // Only the restore-folder action sets the restore flag here; a plain mkdir creates
                // the local folder without it.
                case  EVENT_ACTION_RESTORE_SMART_DELETE_FOLDER: {
                    if ((action == EVENT_ACTION_RESTORE_SMART_DELETE_FOLDER) || (action == EVENT_ACTION_RESTORE_SMART_DELETE_FILE))
                        isRestoreSmartDelete = true;
                    isAddTaskOK = syncFileManager.requestMKDirFolderSyncFile(item.getServerUniqueId(), isDirectory, item.getFilepath(), lPath, displayPath, item.getsize(), TransferStatusDefineValue.ActionTodo.MKDIR_AT_LOCAL, item.getSyncType(), sequenceLogId, isRestoreSmartDelete, mTransferTaskListener);
                    break;
                }

                // Restoring a smart-deleted file downloads it again with the restore flag set.
                case EVENT_ACTION_RESTORE_SMART_DELETE_FILE: {
                    if ((action == EVENT_ACTION_RESTORE_SMART_DELETE_FOLDER) || (action == EVENT_ACTION_RESTORE_SMART_DELETE_FILE))
                        isRestoreSmartDelete = true;
                    final TransferStatusDefineValue.ActionTodo operation = TransferStatusDefineValue.ActionTodo.DOWNLOAD;
                    isAddTaskOK = syncFileManager.requestDownloadFolderSyncFile(item.getServerUniqueId(), isDirectory, dstDir, lPath, displayPath, null, item.getsize(), operation, item.getSyncType(), sequenceLogId, isRestoreSmartDelete, mTransferTaskListener);
                    break;
                }

                // The root of a pair folder moved or renamed on the NAS pauses that pair.
                // Returning NOT_EXIST_REMOTE makes the caller reject the row and delete it.
                case EVENT_ACTION_MOVE_RENAME_ROOT_FOLDER:    // root of a pair folder moved or renamed on NAS: pause the pair folder
                {
                    final String remoteItem = item.getServerUniqueId();
                    final String rPath = item.getFilepath();
                    FolderSyncPairManager pairManager = FolderSyncPairManager.getInstance(mContext);
                    pairManager.pausePairFolderByErrorPauseAndNasPairFolderLost(remoteItem, null, rPath);
                    return SubmitTaskResult.SUBMIT_ERR_FILE_NOT_EXIST_REMOTE;
                }

                default:
                    break;
            }
            return isAddTaskOK;
        }   //end of processRemoteQsyncLog()

        /**
         * Turns one device-side row into a server action. The server is reused when the row
         * belongs to the folder-sync server and is otherwise looked up by the row's sync type.
         * Unknown actions return SUBMIT_NONE, which keeps the row.
         */
        private SubmitTaskResult processLocalQsyncLog(qbox_get_sync_log.Data item, final long sequenceLogId, int action, SyncFileManager syncFileManager)
        {
            SubmitTaskResult isAddTaskOK = SubmitTaskResult.SUBMIT_NONE;
            final boolean isDirectory = getIsDirectory(item.getIsfolder());
            String rPath = item.getFilepath();
            final String lPath = item.getFileLocalPath();
            final String displayPath = item.getDisplayPath();
            final String remoteItem = item.getServerUniqueId();
            QCL_Server server;
            if (mFolderSyncServerUniqueId.equals(remoteItem)) {  //equal to folder sync server, use param
                server = mFolderSyncServer;
            } else {
                final QBW_ServerController controller = new QBW_ServerController(mContext);
                server = controller.getMonitorServer(remoteItem, item.getSyncType().ordinal());
            }

            DebugLog.log(String.format("[SYNC] - processLocalQsyncLog, logId:%s, act:%s, lpath:%s, rPath:%s",
                                       sequenceLogId, action, lPath, rPath));
            switch (action) {
                case EVENT_ACTION_UPLOAD            : //upload
                case EVENT_ACTION_MKDIR:           //make dir
                {
                    // A folder uploads to its own formatted path, while a file uploads into its
                    // parent; "/S/a/b.txt" gives "/S/a/".
                    final String dstDir = isDirectory? SyncUtils.formatDir(rPath) : FilenameUtils.getFullPath(rPath);
                    isAddTaskOK = syncFileManager.requestUploadFolderSyncFile(remoteItem, isDirectory, dstDir, lPath, displayPath, action, TransferTaskParam.SyncType.FOLDER_SYNC, sequenceLogId, mTransferTaskListener);
                    if (isAddTaskOK == SubmitTaskResult.SUBMIT_ERR_FILE_NOT_EXIST_LOCAL) {
                        DebugLog.log("Upload file but it is not exist");
                    }
                    break;
                }

                // Offline download builds an item targeting the download folder and stores it in
                // the transfer database and synced view before queuing it. The transfer status is
                // set to 4 and the sync type to OFFLINE_BROWSE.
                case EVENT_ACTION_OFFLINE_DOWNLOAD: {
                    final QsyncItem localItem = syncFileManager.genBasicQsyncItemWithMonitor(true, server, null, isDirectory, rPath,
                                         CommonResourceQsync.getDownloadDestFolderPath(mContext, rPath, server.getUniqueID(), true), displayPath);

                    localItem.setSize(item.getsize());
                    localItem.setTransferStatus(4);

                    SyncProcessHelper syncProcessHelper = SyncProcessHelper.getInstance(mContext);
                    syncProcessHelper.insertQsyncItemIntoDb(mContext, server, localItem, item.getSyncType(), TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD);
                    syncProcessHelper.insertQsyncItemToSyncedView(mContext, server, localItem, item.getSyncType());
                    TransferManager transferManager = TransferManager.getInstance();
                    isAddTaskOK  = transferManager.addTransferItem(TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD, new TransferTaskParam("doOfflineBrowsing", TransferStatusDefineValue.ActionTodo.DOWNLOAD,
                  server, localItem, localItem.getTargetPath(),TransferTaskParam.SyncType.OFFLINE_BROWSE, sequenceLogId, mTransferTaskListener));
                    break;
                }

                // Offline upload sends the file from its download-folder copy into the parent of
                // rPath.
                case EVENT_ACTION_OFFLINE_UPLOAD: {
                    isAddTaskOK  = syncFileManager.requestUploadFolderSyncFile(remoteItem, isDirectory, FilenameUtils.getFullPath(rPath),
                                                                               CommonResourceQsync.getDownloadDestFolderPath(mContext, rPath, server.getUniqueID(), true),
                                                                               displayPath, action, TransferTaskParam.SyncType.OFFLINE_BROWSE, sequenceLogId, mTransferTaskListener);
                    if (isAddTaskOK == SubmitTaskResult.SUBMIT_ERR_FILE_NOT_EXIST_LOCAL) {
                        DebugLog.log("Upload file but it is not exist");
                    }
                    break;
                }

                case EVENT_ACTION_DELETE            ://delete
                {
                    isAddTaskOK = syncFileManager.requestDeleteFolderSyncFile(remoteItem, isDirectory, null, lPath, displayPath, item.getSyncType(), item.getsize(), item.getmtime(), sequenceLogId, false, mTransferTaskListener);

                    break;
                }

                // Force delete and smart-delete removal share one request; only the smart-delete
                // action sets the flag.
                case EVENT_ACTION_FORCE_DELETE:
                case EVENT_ACTION_DELETE_SMART_DELETE_ITEM:
                {
                    final boolean isSmartDeleteItem = (action == EVENT_ACTION_DELETE_SMART_DELETE_ITEM);
                    isAddTaskOK = syncFileManager.requestDeleteFolderSyncFile(remoteItem, isDirectory, null, lPath, displayPath, item.getSyncType(), item.getsize(), item.getmtime(), sequenceLogId, isSmartDeleteItem, mTransferTaskListener);
                    break;
                }

                case EVENT_ACTION_MOVE                ://move branch
                case EVENT_ACTION_RENAME:           //rename branch
                    return processRenameMoveLocalTask(action, item, sequenceLogId, isDirectory, rPath, lPath, displayPath, remoteItem);

                // Leave and unshare need the network: offline they keep the row for the next pass.
                // Online they return SUBMIT_TASK_DONE without reading the controller's result, so
                // the row is deleted either way.
                case EVENT_ACTION_TEAMFOLDER_LEAVE:
                {
                    if (!QCL_NetworkCheck.isNetworkAvailable(mContext)) {
                        return SubmitTaskResult.SUBMIT_ERR_KEEP_LOG;    //keep log and try again next loop.
                    }
                    final String shareId = TeamFolderManager.getTeamFolderShareId(rPath);
                    final QBW_CommandResultController controller = new QBW_CommandResultController();

                    QCL_Session session = SessionManager.getSingletonObject().acquireSession(server, controller);
                    TeamFolderManager.getInstance().OnLeaveTeamFolder(true, session, mContext, "0", shareId, rPath, controller);

                    return SubmitTaskResult.SUBMIT_TASK_DONE;
                }
                case EVENT_ACTION_TEAMFOLDER_UNSHARE:
                    if (!QCL_NetworkCheck.isNetworkAvailable(mContext)) {
                        return SubmitTaskResult.SUBMIT_ERR_KEEP_LOG;    //keep log and try again next loop.
                    }
                    final String shareId = TeamFolderManager.getTeamFolderShareId(rPath);
                    final QBW_CommandResultController controller = new QBW_CommandResultController();

                    QCL_Session session = SessionManager.getSingletonObject().acquireSession(server, controller);
                    TeamFolderManager.getInstance().OnUnShareTeamFolder(true, session, mContext, shareId, rPath, controller);

                    return SubmitTaskResult.SUBMIT_TASK_DONE;

                default:
                    return SubmitTaskResult.SUBMIT_NONE;
            }

            return isAddTaskOK;
        }

        /**
         * Same move classification as the remote handler, applied to a device-side move or rename.
         * Both ends inside moves or renames on the NAS, a move in uploads, and a move out either
         * records a smart-delete entry or deletes on the NAS. When both ends are outside,
         * SUBMIT_NONE is returned.
         */
        private SubmitTaskResult processRenameMoveLocalTask(int action, qbox_get_sync_log.Data item, long sequenceLogId, boolean isDirectory, String rPath, String lPath, String displayPath, String serverUniqueId)
        {
            SubmitTaskResult isAddTaskOK = SubmitTaskResult.SUBMIT_NONE;
            int moveCase = 0;
            String old_filepath = item.getOld_filepath();
            String filepath = item.getFilepath();
            final SyncFileManager syncFileManager = SyncFileManager.getInstance(mContext);

            FilterDirManager filterDirManager = FilterDirManager.getInstance(mContext);
            EnumUtil.FilterReason srcReason = filterDirManager.isPathInAllFilterList(serverUniqueId, old_filepath);
            EnumUtil.FilterReason dstReason = filterDirManager.isPathInAllFilterList(serverUniqueId, filepath);
            final boolean isSrcOutOfSyncFolder = isRemotePathOutOfSyncFolder(srcReason);
            final boolean isDstOutOfSyncFolder = isRemotePathOutOfSyncFolder(dstReason);
            if (isSrcOutOfSyncFolder || isDstOutOfSyncFolder) {
                if (isSrcOutOfSyncFolder && !isDstOutOfSyncFolder) {       // Case: Move in
                    moveCase = CASE_MOVE_IN_SYNC_FOLDER;
                } else if (!isSrcOutOfSyncFolder && isDstOutOfSyncFolder) { // Case: Move out
                    moveCase = CASE_MOVE_OUT_SYNC_FOLDER;
                }
            } else {    // Case 1: source and destination are both in sync folders
                moveCase = CASE_MOVE_AMONG_SYNC_FOLDER;
            }
            DebugLog.log(String.format("[SYNC] - processLocalQsyncLog.moveCase:%s, srcReason:%s, dstReason:%s",
                                       moveCase, srcReason, dstReason));
            switch (moveCase) {
                case CASE_MOVE_AMONG_SYNC_FOLDER: {
                    final String oldFile = item.getOld_filepath();
                    if (action == EVENT_ACTION_MOVE) {
                        return syncFileManager.requestRenameMoveFolderSyncFile(TransferStatusDefineValue.ActionTodo.MOVE, serverUniqueId, isDirectory, oldFile, rPath, sequenceLogId, item.getSyncType(), mTransferTaskListener);
                    } else if (action == EVENT_ACTION_RENAME) {
                        return syncFileManager.requestRenameMoveFolderSyncFile(TransferStatusDefineValue.ActionTodo.RENAME, serverUniqueId, isDirectory, oldFile, rPath, sequenceLogId, item.getSyncType(), mTransferTaskListener);
                    }
                    break;
                }
                case CASE_MOVE_IN_SYNC_FOLDER:      // Move in: upload the moved items
                {
                    // A folder moved in is uploaded item by item. The list starts with the folder
                    // itself, then its contents; folders become MKDIR at their formatted remote
                    // path and files UPLOAD into their remote parent. Only the last result is
                    // returned.
                    if (isDirectory) {
                        final String localFolderPath = item.getFileLocalPath();
                        final ArrayList<String> list = new ArrayList<>();
                        list.add(localFolderPath);
                        SyncFileManager.getLocalFolderItemRecursive(list, new QCL_File(mContext, localFolderPath));
                        if (list.size() == 0) {
                            return SubmitTaskResult.SUBMIT_ERR_FILE_NOT_EXIST_LOCAL;
                        }
                        for (String localPath : list) {
                            final String remotePath = FolderSyncPairManager.getInstance(mContext)
                                    .getFolderSyncRemoteDir(item.getServerUniqueId(), localPath);
                            final boolean isDir = SyncUtils.isDirectoryByPath(localPath);
                            String dstDir;
                            int uploadAction;
                            if (isDir) {
                                dstDir = SyncUtils.formatDir(remotePath);
                                uploadAction = EVENT_ACTION_MKDIR;
                            } else {
                                dstDir = FilenameUtils.getFullPath(remotePath);
                                uploadAction = EVENT_ACTION_UPLOAD;
                            }
                            isAddTaskOK = syncFileManager.requestUploadFolderSyncFile(serverUniqueId, isDir, dstDir, localPath, displayPath, uploadAction, TransferTaskParam.SyncType.FOLDER_SYNC, sequenceLogId, mTransferTaskListener);
                        }
                        return isAddTaskOK;
                    }
                    SubmitTaskResult result = syncFileManager.requestUploadFolderSyncFile(serverUniqueId, isDirectory, FilenameUtils.getFullPath(rPath), lPath, displayPath, EVENT_ACTION_UPLOAD, TransferTaskParam.SyncType.FOLDER_SYNC, sequenceLogId, mTransferTaskListener);
                    if (result == SubmitTaskResult.SUBMIT_ERR_FILE_NOT_EXIST_LOCAL) {
                        DebugLog.log("Upload file but it is not exist");
                    }
                    return result;
                }
                // With smart delete on, the old path is recorded in the smart-delete store with
                // its size and time, and TASK_DONE deletes the row. With it off, the remote item
                // at the old path is deleted.
                case CASE_MOVE_OUT_SYNC_FOLDER:     // Move out: record as smart delete item or delete the remote item
                {
                    final boolean isSmartDelete = mContext.getSharedPreferences("qsync_preferences", Context.MODE_PRIVATE).getBoolean("pref_global_setting_smart_delete", false);
                    if (isSmartDelete) {
                        final boolean isFolder = item.getIsfolder() == 1;
                        final String oldFile = item.getOld_filepath();
                        final String localPath = FolderSyncPairManager.getInstance(mContext).getFolderSyncLocalDir(serverUniqueId, oldFile);
                        QsyncItem smartDeleteItem = SyncUtils.genBasicQsyncItem(mContext, null, isFolder, oldFile, localPath, displayPath);
                        smartDeleteItem.setSize(item.getsize());
                        smartDeleteItem.setTime(item.getmtime());
                        SmartDeleteManager.getInstance().insertSmartDeleteItem(serverUniqueId, Arrays.asList(new QsyncItem[]{smartDeleteItem}));
                        return SubmitTaskResult.SUBMIT_TASK_DONE;
                    }
                    final String oldFile = item.getOld_filepath();
                    return syncFileManager.requestDeleteFolderSyncFile(serverUniqueId, isDirectory, oldFile,
                            FolderSyncPairManager.getInstance(mContext).getFolderSyncLocalDir(serverUniqueId, oldFile), displayPath,
                            item.getSyncType(), item.getsize(), item.getmtime(), sequenceLogId, isSmartDelete, mTransferTaskListener);
                }
            }
            return isAddTaskOK;
        }

        /**
         * True for every action except force delete, delete, rename and move. For example,
         * EVENT_ACTION_UPLOAD gives true and EVENT_ACTION_DELETE gives false.
         */
        private boolean getSmartDeleteExceptAction(int action)      // actions not checked against the smart delete list
        {
            boolean ret = !(action == EVENT_ACTION_FORCE_DELETE ||
                            action == EVENT_ACTION_DELETE       ||
                            action == EVENT_ACTION_RENAME       ||
                            action == EVENT_ACTION_MOVE );

            return ret;
        }
    }   //end of process task

    /**
     * Receives the log id of each row that finished or was rejected, including rows kept for
     * retry.
     */
    public interface IFolderSyncListener {
        void onCompleteSyncLog(@SuppressWarnings("unused") final long logId);   // Callback after task complete
    }

    public void FetchAllDeletedItemFromNAS(String serverUniqueID, String shareFolder)
    {
    }

    /**
     * This listener deletes rows and logs results, but it has no folder-sync listener, so no
     * completion callback is made.
     */
    public TransferTaskParam.TransferTaskListener getTransferTaskListener()
    {
        return mProcessTask.mTransferTaskListener;
    }


    /*
    / return content value for log db
    */
    public ContentValues getQsyncLogDBContentValue(qbox_get_sync_log.Data data, QCL_Server server)
    {
        if (data == null)
            return  null;
        String serverUniqueId;
        if (server != null) {
            serverUniqueId = server.getUniqueID();
            if (!SyncUtils.isStringNotEmpty(serverUniqueId)) {
                DebugLog.log("Error @uploadSyncFile1, serverUniqueId is null or empty, serverUniqueId:"+serverUniqueId);
                return null;
            }
        } else {
            serverUniqueId = mContext.getSharedPreferences("qsync_preferences", Context.MODE_PRIVATE).getString("folder_sync_server_uniqueid", null);
            if (!SyncUtils.isStringNotEmpty(serverUniqueId)) {
                DebugLog.log("Error @uploadSyncFile2, serverUniqueId is null or empty, serverUniqueId:"+serverUniqueId);
                return null;
            }
        }

        // With a null server, the user, NAS uid and NAS user uid columns are stored as null.
        final String nasId = (server != null) ? server.getUsername() : null;
        final String nasUid = (server != null) ? server.getNASUid() : null;
        final String nasUserUid = (server != null) ? server.getNasUserId() : null;
        final boolean isDirectory = getIsDirectory(data.getIsfolder());
        String oldFile = data.getOld_filepath();
        String rPath = data.getFilepath();
        String lPath = data.getFileLocalPath();
        final String displayPath = data.getDisplayPath();

        if (!SyncUtils.isStringNotEmpty(rPath) && !SyncUtils.isStringNotEmpty(lPath)) {
            DebugLog.log("insert log error, filepath and localPath are all empty ");
            return null;
        }

        if (isDirectory) {
            oldFile = SyncUtils.formatDir(oldFile);
            rPath = SyncUtils.formatDir(rPath);
            lPath = SyncUtils.formatDir(lPath);
        }

        final ContentValues values = new ContentValues();

        // A log id of 0 or below is replaced by a negative local id, such as -1234567 from a clock
        // of 1234567 ms, which routes the row to processLocalQsyncLog.
        if (data.getLog_id() <= 0)
            values.put("log_id", generateLocalQsyncLogId());
        else
            values.put("log_id", data.getLog_id());
        values.put("user", nasId);
        values.put("old_filepath", TeamFolderManager.parseFilePath(oldFile, isDirectory));
        values.put("filepath", rPath);
        values.put("file_local_path", lPath);
        values.put("display_path", displayPath);
        values.put("action", data.getAction());
        values.put("is_folder", data.getIsfolder());
        values.put("device", data.getDevice());
        values.put("nas_uid", nasUid);
        values.put("NasUserUid", nasUserUid);
        values.put("sync_type", data.getSyncType().ordinal());

        if (!isDirectory) {
            values.put("file_size", data.getsize());
        } else {
            values.put("file_size", 0);
        }
        // An empty or missing mtime is stored as "".
        values.put("modify_time", SyncUtils.isStringNotEmpty(data.getmtime()) ? data.getmtime() : "");

        if(serverUniqueId != null) {
            values.put("server_uid", serverUniqueId);
        }
        return values;
    }

    /**
     * Inserts the active and paused rows, using rPath as the call label, then always queues
     * processing, even when both lists are empty.
     */
    private void insertQsyncLog(String rPath,
                                ArrayList<ContentValues> contentValuesList,
                                ArrayList<ContentValues> contentValuesPausedList)
    {
        if (contentValuesList.size() > 0)  {
            QsyncLogDatabaseManager.getInstance().insertQsyncLog(rPath, contentValuesList);
        }

        if (contentValuesPausedList.size() > 0)  {
            QsyncLogPauseDatabaseManager.getInstance().insertQsyncLog(rPath, contentValuesPausedList);
        }


        // process qsync log
        processQsyncLog(null);
    }

    /**
     * insert event log to db
     */
    public void insertEventLogToDb(String rPath, List<ContentValues> contentValuesList, String serverUniqueID) {

        final ArrayList<ContentValues> contentValuesArrayList = new ArrayList<>();
        final ArrayList<ContentValues> contentValuesPausedList = new ArrayList<>();
        for (ContentValues values : contentValuesList) {
            if (values == null) {
                continue;
            }

            final String filePath = values.getAsString("filepath");

            FolderSyncPairManager folderSyncPairManager = FolderSyncPairManager.getInstance(mContext);
            if (folderSyncPairManager.isPairFolderPausedSet(serverUniqueID, filePath))  {
                contentValuesPausedList.add(values);
            }
            else {
                contentValuesArrayList.add(values);
            }
        }

        // insert qsync log into database
        insertQsyncLog(rPath, contentValuesArrayList, contentValuesPausedList);
    }

    /**
     * insert event log to db
     */
    public void insertEventLogToDb(String rPath, ArrayList<qbox_get_sync_log.Data> data, String serverUniqueID) {
        if (data == null || data.size() <= 0)
            return;

        final ArrayList<ContentValues> qsyncLogList = new ArrayList<>();
        final ArrayList<ContentValues> qsyncPausedLogList = new ArrayList<>();

        final QBW_ServerController controller = new QBW_ServerController(mContext);
        final QCL_Server server = controller.getServer(serverUniqueID);

        for (qbox_get_sync_log.Data item : data) {
            final ContentValues contentValues = getQsyncLogDBContentValue(item, server);                          //Get content value.

            if (contentValues == null)
                continue;

            FolderSyncPairManager folderSyncPairManager = FolderSyncPairManager.getInstance(mContext);
            if (folderSyncPairManager.isPairFolderPausedSet(serverUniqueID, item.getFilepath()))  {
                qsyncPausedLogList.add(contentValues);
            }
            else {
                qsyncLogList.add(contentValues);
            }
        }

        // clear data
        data.clear();

        // insert qsync log into database
        insertQsyncLog(rPath, qsyncLogList, qsyncPausedLogList);
    }

    /**
     * insert event log to db
     */
    public void insertEventLogToDb(String rPath, qbox_get_sync_log.Data data, String serverUniqueID)
    {
        if (data == null)
            return;

        final ArrayList<ContentValues> qsyncLogList = new ArrayList<>();
        final ArrayList<ContentValues> qsyncPausedLogList = new ArrayList<>();

        final QBW_ServerController controller = new QBW_ServerController(mContext);
        final QCL_Server server = controller.getServer(serverUniqueID);

        final ContentValues contentValues = getQsyncLogDBContentValue(data, server);

        if (contentValues == null)
            return;

        FolderSyncPairManager folderSyncPairManager = FolderSyncPairManager.getInstance(mContext);
        if (folderSyncPairManager.isPairFolderPausedSet(serverUniqueID, data.getFilepath()))  {
            qsyncPausedLogList.add(contentValues);
        }
        else {
            qsyncLogList.add(contentValues);
        }

        // insert qsync log into database
        insertQsyncLog(rPath, qsyncLogList, qsyncPausedLogList);
    }

    /**
     * generate local qsync log id
     * @return local qsync log id
     */
    public static long generateLocalQsyncLogId()
    {
        long localQsyncId = Math.abs(System.currentTimeMillis()) * (-1);
        try {
            Thread.sleep(1 ,0); //wait one millisecond
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return localQsyncId;
    }

    /**
     * Positive counterpart of generateLocalQsyncLogId, with the same 1 ms pause between calls.
     */
    public static long generateRemoteQsyncLogId()
    {
        long  localQsyncId = Math.abs(System.currentTimeMillis());
        try {
            Thread.sleep(1 ,0); //wait one millisecond
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return localQsyncId;
    }

    /**
     * Folder flag encoding: 1 means folder and 2 means file; any other value is treated as a file.
     */
    private static boolean getIsDirectory(int isFolder)
    {
        if (isFolder == 1) {
            return true;
        } else if (isFolder == 2) {
            return false;
        }
        return false;
    }

}
