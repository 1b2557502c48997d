/*
 * Keeps and reports the sync status of paired folders on each NAS server, and drives the
 * connection to those servers. Status requests go onto a background handler thread, which merges
 * duplicates and delays all but the first by one second. On that thread, task states from the
 * transfer database are turned into per-folder bitmasks, combined with one global bitmask shared
 * by every server, stored on each PairFolderInfo, and pushed to the registered UI callbacks. A
 * separate thread pool acquires sessions; its progress updates the global connection bits and
 * triggers new status requests or icon redraws. Sessions, login result controllers and installer
 * states are buffered per server id.
 */
package com.zendavel.qfile.qsyncpro.transferstatus;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.zendavel.qfile.QfileApplication;
import com.zendavel.qfile.qsyncpro.SimplifyUtils;
import com.zendavel.qfile.qsyncpro.common.NotificationMgr;
import com.zendavel.qfile.qsyncpro.common.broadcastreceiver.ConnectivityChangeManager;
import com.zendavel.qfile.qsyncpro.common.util.HttpRequestUtil;
import com.zendavel.qfile.qsyncpro.common_type.EnumUtil;
import com.zendavel.qfile.qsyncpro.common_type.EnumUtil.PAIR_FOLDER_STATUS;
import com.zendavel.qfile.qsyncpro.common_type.PairFolderInfo;
import com.zendavel.qfile.qsyncpro.controller.CgiController;
import com.zendavel.qfile.qsyncpro.core.FolderSyncPairManager;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.database.OfflineFileInfoDatabaseManager;
import com.zendavel.qfile.qsyncpro.database.QsyncTransferDatabaseManager;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.zendavel.qfile.qsyncpro.json_type_ref.qbox_get_nas_status;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferStatusDefineValue.TypeCode;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferTaskParam.SyncType;
import com.zendavel.qfile.ui.main.filetransfer.FileTransferContentFragment;
import com.zendavel.qfile.ui.main.filetransfer.FileTransferContentFragment.FileTransferType;
import com.lanmetro.base.wrapper.loginmanager.QBW_SessionManager;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.thread.QCL_EasyHandlerThread;
import com.lanmetro.common.library.threadpool.QCL_ThreadPool;
import com.lanmetro.common.library.util.QCL_NetworkCheck;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlinx.coroutines.CoroutineScope;

/**
 * Lazily created singleton that links transfer events, network changes and session acquisition to
 * two optional UI callbacks: one for the link-status icon and one for the pair-folder list.
 */
public class TransferStatusManager implements IStatusInterface {
    private static TransferStatusManager ourInstance;

    /**
     * Static lock guarding the bitmask reads and writes in StatusInfo and the global-bit updates
     * across this class.
     */
    private static final Object mGlobalStatusObj = new Object();
    private static final int MESSAGE_GET_STATUS = 1;
    /**
     * Message 'what' used for every whole-server query; per-folder queries use a hash code as
     * 'what' instead, so checking this value alone finds any pending full query.
     */
    private static final int MESSAGE_GET_STATUS_ALL = MESSAGE_GET_STATUS + 1;
    protected FileTransferContentFragment.FileTransferType mFileTransferType;
    private Context mContext = null;
    private TransferStatusManager mTransferStatusManagerObj = this;
    FolderSyncPairManager.UICallback mLinkStatusCallback = null;
    private FolderSyncPairManager.UICallback mPairFolderStatusCallback = null;
    private QCL_EasyHandlerThread mEasyHandlerThread;
    /**
     * Maps the 'what' of each pending per-folder message to its server id, so a later full query
     * for that server can find and cancel those messages; lock on this map before using it.
     */
    HashMap<Integer, String> mHandlerWhat = new HashMap<>();
    /**
     * Server id to a map from pair-folder remote-path hash code to that folder's priority status;
     * getFinalLinkStatus counts these values to choose the server's link icon.
     */
    private Map<String, Map<Integer, PAIR_FOLDER_STATUS>> mPairFolderStatus = new HashMap<>();
    /**
     * Latest login or connect result controller per server; showLinkStatusIcon creates an empty
     * one when none is stored, so callbacks never receive null.
     */
    private Map<String, QBW_CommandResultController> mLoginNasResultControllerMap = new HashMap<>();
    /**
     * Buffered session per server id, read by the handler thread and the connect pool; wrapped in
     * a synchronized map because both threads use it.
     */
    private Map<String, QCL_Session> mSessionMap = Collections.synchronizedMap(new HashMap<String, QCL_Session>());
    /**
     * Installer state per server, set by onStationEnabling and onStationInstalling;
     * showLinkStatusIcon checks it before the computed link status.
     */
    private Map<String, Pair<PAIR_FOLDER_STATUS, Integer>> mExtraStatus = new HashMap<>();//user defined status
    private Map<String, Pair<String, Boolean>> mServerUserIsAdminMap = new HashMap<>(); //serverUniqueId -> <nas user id, is admin>
    private Map<String, PairFolderInfo> mStatusForEmptyPairFolder = new HashMap<>();
    /**
     * One bitmask of global conditions such as DISCONNECT, CONNECTING, QPKG_PREPARING and
     * ERROR_GLOBAL, shared by every server and merged into each folder's own bits.
     */
    private StatusInfo mGlobalStatus = new StatusInfo();
    private QCL_ThreadPool mThreadPoolConnectToNas;
    /**
     * Lets the first status request go out at once; after it is cleared, each request waits one
     * second in the queue, where later duplicates can find and skip it.
     */
    private boolean isFirstQuery = true;
    private QCL_EasyHandlerThread mAcquireSessionThread;

    TransferStatusManager(Context context){
        mContext = context;
        mFileTransferType = FileTransferContentFragment.FileTransferType.TYPE_QSYNC;
        // The handler thread runs mHandlerCallback for each queued status request, so database
        // queries and the NAS status call stay off the caller's thread.
        mEasyHandlerThread =
                new QCL_EasyHandlerThread("TransferStatusManager.HandlerThread", 5, 60000, getHandlerCallback());
    }

    /**
     * Bitmask with one bit per PAIR_FOLDER_STATUS, at the enum ordinal; a status needs an ordinal
     * below 32 for its bit to fit the int.
     */
    static class StatusInfo {
        int groupStatus;

        public StatusInfo() {
            this.groupStatus = 0;
        }

        public StatusInfo(int groupStatus) {
            this.groupStatus = groupStatus;
        }

        public void addGroupStatus(PAIR_FOLDER_STATUS status) {
            // Example: a status with ordinal 3 gives mask 1 << 3 = 8, so OR-ing turns on only that
            // bit and leaves the others as they were.
            int mask = ((int) 1) << status.ordinal();
            groupStatus |= mask;
        }

        public void removeGroupStatus(PAIR_FOLDER_STATUS status) {
            int mask = ((int) 1) << status.ordinal();
            groupStatus &= ~mask;
        }

        /**
         * Merges another mask into this one by OR; callers pass mGlobalStatus so a folder's own
         * bits gain all current global conditions.
         */
        public void appendGlobalStatus(StatusInfo status) {
            synchronized (mGlobalStatusObj) {
                groupStatus |= status.groupStatus;
            }
        }

        public int getGroupStatus() {
            return groupStatus;
        }

        public void setGroupStatus(int groupStatus) {
            this.groupStatus = groupStatus;
        }

        /**
         * Picks the set bit with the lowest ordinal, so enum order decides priority; for
         * groupStatus 40 (bits 3 and 5) it returns values()[3], and for 0 it returns UNKNOWN.
         */
        public PAIR_FOLDER_STATUS getPriorityStatus() {
            synchronized (mGlobalStatusObj) {
                try {
                    // Scans from bit 0 upward and returns on the first set bit; the catch then
                    // falls through to UNKNOWN.
                    for (int i = 0; i <= PAIR_FOLDER_STATUS.values().length; i++) {
                        int bit = (groupStatus >> i) & 1;
                        if (bit == 1)
                            return PAIR_FOLDER_STATUS.values()[i];
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return PAIR_FOLDER_STATUS.UNKNOWN;
            }
        }

        /**
         * True when the bit for this status is set in the mask, read under the shared lock.
         */
        public boolean isInGroupStatus(PAIR_FOLDER_STATUS status) {
            synchronized (mGlobalStatusObj) {
                int mask = ((int) 1) << status.ordinal();
                return (groupStatus & mask) > 0;
            }
        }
    }

    /**
     * Parameters of one queued status request, carried as Message.obj to the handler; a null
     * remoteRootDir means every pair folder of the server.
     */
    static class GetTransferStatus {
        Context context;
        String serverUniqueId;
        String remoteRootDir;
        FolderSyncPairManager.UICallback uiCallback;
        SyncUtils.BreakFlag mCancel = new SyncUtils.BreakFlag();

        public GetTransferStatus(Context context, String serverUniqueId, String remoteRootDir, FolderSyncPairManager.UICallback uiCallback) {
            this.context = context;
            this.serverUniqueId = serverUniqueId;
            this.remoteRootDir = remoteRootDir;
            this.uiCallback = uiCallback;
        }
    }

    /**
     * Creates the single instance on first call using the application context; the type argument
     * plays no part in the result.
     */
    public static TransferStatusManager getInstance(FileTransferType type) {
        if (ourInstance == null) {
            ourInstance = new TransferStatusManager(QfileApplication.mAppContext);
        }
        return ourInstance;
    }

    /**
     * Registers the transfer listener, so item start and status events from TransferManager start
     * queueing status requests.
     */
    public final void init() {
        startUpdateProgress();
    }

    protected Handler.Callback getHandlerCallback() {
        return mHandlerCallback;
    }

    /**
     * Runs one status request on the handler thread: checks the NAS home folder, builds bitmasks
     * for one or all pair folders, stores each result on its PairFolderInfo and in
     * mPairFolderStatus, then redraws the link icon.
     */
    private Handler.Callback mHandlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Clears the pending marker first, so a new request for the same folder can be queued
            // while this one runs.
            synchronized (mHandlerWhat) {
                mHandlerWhat.remove(msg.what);
            }
            final GetTransferStatus object = (GetTransferStatus) msg.obj;
            if (object == null)
                return true;
            final SyncUtils.BreakFlag cancel = new SyncUtils.BreakFlag();
            final Context context = object.context;
            final String serverUniqueId = object.serverUniqueId;
            final String remoteRootDir = object.remoteRootDir;
            final FolderSyncPairManager.UICallback uiCallback = object.uiCallback;

            if(cancel.isBreakFlag())
                return true;

            // Blocking NAS status call; it may drop the buffered session and set ERROR_GLOBAL
            // before the folders are looked at.
            checkHomeFolderIsEnabled(serverUniqueId);

            QsyncTransferDatabaseManager instance = QsyncTransferDatabaseManager.getInstance();
            // Null root means rebuild every pair folder of the server; otherwise only the named
            // pair is updated and merged into the existing map.
            if (remoteRootDir == null) {
                final ArrayList<PairFolderInfo> pairFolderInfoList = FolderSyncPairManager.getInstance(context).getPairFolderInfoList(serverUniqueId);
                // With no pair folders, only the connection state is worth checking: an invalid
                // buffered session either starts a reconnect, when no error or error 0 was
                // recorded, or marks the server with ERROR_GLOBAL.
                if (pairFolderInfoList == null || pairFolderInfoList.size() == 0) {
                    QCL_Session session = getBufferedSession(serverUniqueId);
                    QBW_CommandResultController errorCode = getBufferedLoginErrorCode(serverUniqueId);
                    if (session!=null && !session.isValid()) {
                        if (errorCode == null || errorCode.getErrorCode() == 0) {
                            connectToNas(serverUniqueId, true,"TansferStatusManager.mHandlerCallback");
                        } else {
                            addGlobalStatus("mHandlerCallback@1",serverUniqueId, PAIR_FOLDER_STATUS.ERROR_GLOBAL);
                        }
                    }
                    // getOfflineFolderStatus has an empty body, so the empty map stored next makes
                    // getFinalLinkStatus fall back to INFO plus the global bits.
                    Map<Integer, PAIR_FOLDER_STATUS> folderStatus = new HashMap<>();
                    getOfflineFolderStatus(serverUniqueId, instance, folderStatus);

                    mPairFolderStatus.put(serverUniqueId, folderStatus);
                    showLinkStatusIcon(serverUniqueId, mLinkStatusCallback, mPairFolderStatusCallback);
                    return true;
                } else {
                    Map<Integer, PAIR_FOLDER_STATUS> folderStatus = new HashMap<>();
                    // Team folders under Qsync are skipped here and get no entry in the new map.
                    for (PairFolderInfo pairFolderInfo : pairFolderInfoList) {
                        if (pairFolderInfo.isTeamFolderUnderQsync)
                            continue;

                        boolean isQsync = SyncUtils.isQsyncFolder(pairFolderInfo.remotePath);

                        // The global LOGGED_OUT bit is rewritten for each folder, so after the
                        // loop it matches the last folder examined, and each folder's mask picks
                        // up the bit as it stands at that moment.
                        synchronized (mGlobalStatusObj) {
                            if (pairFolderInfo.isLoggedOutPaused()) {
                                mGlobalStatus.addGroupStatus(PAIR_FOLDER_STATUS.LOGGED_OUT);
                            } else {
                                mGlobalStatus.removeGroupStatus(PAIR_FOLDER_STATUS.LOGGED_OUT);
                            }
                        }

                        // A disabled pair skips the database query and gets ERROR_PAUSED or PAUSE
                        // plus the global bits.
                        if (!pairFolderInfo.isEnabled()) {
                            StatusInfo status = new StatusInfo();

                            if (pairFolderInfo.isErrorPaused())
                                status.addGroupStatus(PAIR_FOLDER_STATUS.ERROR_PAUSED);
                            else
                                status.addGroupStatus(PAIR_FOLDER_STATUS.PAUSE);

                            status.appendGlobalStatus(mGlobalStatus);
                            updatePairFolderInfoGroupStatus(serverUniqueId, pairFolderInfo, uiCallback, status);
                        } else {
                            long t1 = System.nanoTime();
                            List<Integer> statusList;
                            // Distinct task status codes stored for this pair; the time taken is
                            // logged in nanoseconds.
                            statusList = instance.getDistinctTaskStatus(serverUniqueId, isQsync, pairFolderInfo.remotePath);
                            long t2 = System.nanoTime();
                            long diffTime = t2 - t1;
                            DebugLog.log("181109 - diffTime:" + diffTime + ", path:" + pairFolderInfo.remotePath);
                            if (statusList.size() == 0) {
                                statusList.add(2);  // default task status when the folder has no task
                            }

                            // Updates the global access-deny and error-paused bits from this
                            // folder before setPairFolderStatus merges the global mask, so this
                            // folder's own flags already show in its result.
                            synchronized (mGlobalStatusObj) {
                                if (pairFolderInfo.isPermissionDeny()) {
                                    mGlobalStatus.addGroupStatus(PAIR_FOLDER_STATUS.ERROR_ACCESS_DENY);
                                } else {
                                    mGlobalStatus.removeGroupStatus(PAIR_FOLDER_STATUS.ERROR_ACCESS_DENY);
                                }

                                if (pairFolderInfo.isFolderLock() || pairFolderInfo.isVolumeLock() || pairFolderInfo.isReadDeletable()) {
                                    mGlobalStatus.addGroupStatus(PAIR_FOLDER_STATUS.ERROR_PAUSED);
                                } else {
                                    mGlobalStatus.removeGroupStatus(PAIR_FOLDER_STATUS.ERROR_PAUSED);
                                }
                            }

                            // Turns the task codes into a mask, stores it and its priority status
                            // on pairFolderInfo, and notifies uiCallback.
                            setPairFolderStatus(serverUniqueId, pairFolderInfo, statusList, uiCallback);
                        }
                        // Keyed by remotePath.hashCode(); the value is the status just stored on
                        // the folder, and the whole map then replaces the server's entry.
                        folderStatus.put(pairFolderInfo.remotePath.hashCode(), pairFolderInfo.getStatus());
                    }
                    getOfflineFolderStatus(serverUniqueId, instance, folderStatus);
                    mPairFolderStatus.put(serverUniqueId, folderStatus);

                    showLinkStatusIcon(serverUniqueId, mLinkStatusCallback, mPairFolderStatusCallback);
                }
            } else {
                // A single-folder request whose root is no longer a known pair folder is dropped
                // without any UI update.
                boolean isQsync = SyncUtils.isQsyncFolder(remoteRootDir);
                PairFolderInfo pairFolderInfo = FolderSyncPairManager.getInstance(context).getPairFolderInfo(serverUniqueId, remoteRootDir);
                if (pairFolderInfo == null)
                    return true;
                synchronized (mGlobalStatusObj) {
                    if (pairFolderInfo.isLoggedOutPaused()) {
                        mGlobalStatus.addGroupStatus(PAIR_FOLDER_STATUS.LOGGED_OUT);
                    } else {
                        mGlobalStatus.removeGroupStatus(PAIR_FOLDER_STATUS.LOGGED_OUT);
                    }
                }

                // Same disabled-pair handling as the all-folders branch.
                if (!pairFolderInfo.isEnabled()) {
                    StatusInfo status = new StatusInfo();

                    if (pairFolderInfo.isErrorPaused())
                        status.addGroupStatus(PAIR_FOLDER_STATUS.ERROR_PAUSED);
                    else
                        status.addGroupStatus(PAIR_FOLDER_STATUS.PAUSE);

                    status.appendGlobalStatus(mGlobalStatus);
                    updatePairFolderInfoGroupStatus(serverUniqueId, pairFolderInfo, uiCallback, status);
                } else {
                    long t1 = System.nanoTime();
                    List<Integer> statusList;
                    statusList = instance.getDistinctTaskStatus(serverUniqueId, isQsync, remoteRootDir);
                    long t2 = System.nanoTime();
                    long diffTime = t2 - t1;
                    DebugLog.log("181109 - diffTime:" + diffTime + ", path:" + remoteRootDir);
                    if (statusList.size() == 0) {
                        statusList.add(2);  // default task status when the folder has no task
                    }

                    // Computed once with the global bits as they stood before this folder's flags
                    // are applied.
                    setPairFolderStatus(serverUniqueId, pairFolderInfo, statusList, uiCallback);

                    // Same global access-deny and error-paused update as in the loop, here applied
                    // after the first mask is stored.
                    synchronized (mGlobalStatusObj) {
                        if (pairFolderInfo.isPermissionDeny()) {
                            mGlobalStatus.addGroupStatus(PAIR_FOLDER_STATUS.ERROR_ACCESS_DENY);
                        } else {
                            mGlobalStatus.removeGroupStatus(PAIR_FOLDER_STATUS.ERROR_ACCESS_DENY);
                        }

                        if (pairFolderInfo.isFolderLock() || pairFolderInfo.isVolumeLock() || pairFolderInfo.isReadDeletable()) {
                            mGlobalStatus.addGroupStatus(PAIR_FOLDER_STATUS.ERROR_PAUSED);
                        } else {
                            mGlobalStatus.removeGroupStatus(PAIR_FOLDER_STATUS.ERROR_PAUSED);
                        }
                    }

                    // Computes again so the stored mask includes the global bits just updated;
                    // uiCallback is notified on both calls.
                    setPairFolderStatus(serverUniqueId, pairFolderInfo, statusList, uiCallback);
                }

                int pairFolderHash = pairFolderInfo.remotePath.hashCode();
                // Merges this folder's status into the server's existing map, creating it when
                // absent, so the other pairs' entries stay.
                synchronized (mPairFolderStatus) {
                    Map<Integer, PAIR_FOLDER_STATUS> folderStatus = mPairFolderStatus.get(serverUniqueId);
                    folderStatus = (folderStatus == null) ? new HashMap<>() : folderStatus;
                    folderStatus.put(pairFolderHash, pairFolderInfo.getStatus());
                    mPairFolderStatus.put(serverUniqueId, folderStatus);
                }
                showLinkStatusIcon(serverUniqueId, mLinkStatusCallback, mPairFolderStatusCallback);
            }
            return true;
        }
    };

    /**
     * With a valid buffered session, asks the NAS for its status and drops the session when the
     * home folder or the user is not enabled; a null reply changes nothing.
     */
    private void checkHomeFolderIsEnabled(String serverUniqueId) {
        QCL_Server server = SimplifyUtils.General.getServer(serverUniqueId);
        QCL_Session session = mSessionMap.get(serverUniqueId);
        if(session!=null && session.isValid()) {
            // Default timeout of 30000 ms, replaced by one based on the server's last connection
            // type when the server is known.
            int timeOut = 30000;
            if (server != null) {
                timeOut = HttpRequestUtil.getTimeOutByConnectType(server.getLastConnectType());
            }
            QBW_CommandResultController controller = new QBW_CommandResultController();

            qbox_get_nas_status nas_status = CgiController.getNasStatus(session, mContext, timeOut, controller);
            if (nas_status!=null) {
                // Home folder disabled or unavailable: marks ERROR_GLOBAL, sets error 55 on the
                // stored controller if one exists, and removes the buffered and session-manager
                // sessions.
                if (nas_status.home_folder_enable == 0 || nas_status.home_folder_available==0) {
                    addGlobalStatus("mHandlerCallback@2",serverUniqueId,PAIR_FOLDER_STATUS.ERROR_GLOBAL);
                    QBW_CommandResultController resultControllerPre = mLoginNasResultControllerMap.get(serverUniqueId);
                    if (resultControllerPre != null) {
                        resultControllerPre.setErrorCode(55);
                    }
                    mSessionMap.remove(serverUniqueId);
                    QBW_SessionManager.getSingletonObject().removeAllSession(server);
                } else if(nas_status.user_enable == 0){
                    addGlobalStatus("mHandlerCallback@3",serverUniqueId,PAIR_FOLDER_STATUS.ERROR_GLOBAL);
                    mSessionMap.remove(serverUniqueId);
                    QBW_SessionManager.getSingletonObject().removeAllSession(server);

                    QBW_CommandResultController errorCode = new QBW_CommandResultController();
                    QCL_Session tempSession = SessionManager.getSingletonObject().acquireSession(server, errorCode);
                    replaceBufferedSession(serverUniqueId, tempSession);
                    replaceBufferedLoginErrorCode(serverUniqueId, errorCode);
                }
            }
        }
    }

    /**
     * Reports a disconnect only when the transfer service exists and the connectivity manager says
     * not connected; without a service it always returns false.
     */
    private boolean isDisconnected() {
        if (TransferManager.getInstance().getTransferService() == null) {
            return false;
        } else {
            if (ConnectivityChangeManager.getInstance().isConnected()) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Computed on each call from the stored folder map and global bits; nothing is cached.
     */
    public EnumUtil.PAIR_FOLDER_STATUS getBufferedLinkStatus(String serverUniqueId) {
        return getFinalLinkStatus(serverUniqueId);
    }

    public QBW_CommandResultController getBufferedLoginErrorCode(String serverUniqueId) {
        return mLoginNasResultControllerMap.get(serverUniqueId);
    }

    /**
     * Overwrites the stored controller; showLinkStatusIcon and onConnectingToNAS later read or
     * change its error code.
     */
    public void replaceBufferedLoginErrorCode(String serverUniqueId, QBW_CommandResultController controller) {
        mLoginNasResultControllerMap.put(serverUniqueId, controller);
    }

    public QCL_Session getBufferedSession(String serverUniqueId) {
        return mSessionMap.get(serverUniqueId);
    }

    /**
     * A null session is ignored; otherwise the new one replaces the old, and a change of session
     * id refreshes the global abnormal status text.
     */
    public void replaceBufferedSession(String serverUniqueId, QCL_Session newSession) {
        if(newSession!=null) {
            QCL_Session oldSession = mSessionMap.get(serverUniqueId);
            mSessionMap.put(serverUniqueId, newSession);
            try {
                String oldSid = "";
                if (oldSession != null) {
                    oldSid = oldSession.getSid();
                }
                // An absent old session counts as sid "", so any non-empty new sid counts as a
                // change; a failure here is only printed.
                if (!TextUtils.isEmpty(newSession.getSid()) && !newSession.getSid().equals(oldSid)) {
                    TransferManager.getInstance().setGlobalAbnormalStatusStr(newSession.getServer());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Null ids are ignored.
     */
    public void removeBufferedSession(String serverUniqueId){
        if(serverUniqueId==null)
            return;
        mSessionMap.remove(serverUniqueId);
    }

    /**
     * Sends each non-null callback the server's link status and its stored controller, with an
     * active installer state taking the place of the computed status.
     */
    void showLinkStatusIcon(String serverUniqueId, FolderSyncPairManager.UICallback... uiCallback) {
        for (FolderSyncPairManager.UICallback cb : uiCallback) {
            if (cb != null) {
                // Worked out again for each callback, since the previous call may have changed the
                // global bits in between.
                PAIR_FOLDER_STATUS status = getFinalLinkStatus(serverUniqueId);
                Pair<PAIR_FOLDER_STATUS, Integer> extraStatus = mExtraStatus.get(serverUniqueId);
                if (extraStatus != null) {
                    // Only QPKG_PREPARING with code 102, 99, 119 or 118 overrides; the code is
                    // copied into the stored controller. Any other stored code, such as 50, leaves
                    // the computed status unchanged.
                    if (extraStatus.first == PAIR_FOLDER_STATUS.QPKG_PREPARING && extraStatus.second == 102) {
                        status = PAIR_FOLDER_STATUS.QPKG_PREPARING;
                        QBW_CommandResultController resultController = mLoginNasResultControllerMap.get(serverUniqueId);
                        if (resultController != null) {
                            resultController.setErrorCode(102);
                        }
                    }
                    if (extraStatus.first == PAIR_FOLDER_STATUS.QPKG_PREPARING && extraStatus.second == 99) {
                        status = PAIR_FOLDER_STATUS.QPKG_PREPARING;
                        QBW_CommandResultController resultController = mLoginNasResultControllerMap.get(serverUniqueId);
                        if (resultController != null) {
                            resultController.setErrorCode(99);
                        }
                    }
                    if (extraStatus.first == PAIR_FOLDER_STATUS.QPKG_PREPARING && extraStatus.second == 119) {
                        status = PAIR_FOLDER_STATUS.QPKG_PREPARING;
                        QBW_CommandResultController resultController = mLoginNasResultControllerMap.get(serverUniqueId);
                        if (resultController != null) {
                            resultController.setErrorCode(119);
                        }
                    }
                    if (extraStatus.first == PAIR_FOLDER_STATUS.QPKG_PREPARING && extraStatus.second == 118) {
                        status = PAIR_FOLDER_STATUS.QPKG_PREPARING;
                        QBW_CommandResultController resultController = mLoginNasResultControllerMap.get(serverUniqueId);
                        if (resultController != null) {
                            resultController.setErrorCode(118);
                        }
                    }
                }
                // UNKNOWN is never sent to callbacks.
                if (status != PAIR_FOLDER_STATUS.UNKNOWN) {
                    QBW_CommandResultController errorCode = mLoginNasResultControllerMap.get(serverUniqueId);
                    // Stores an empty controller so the callback and later readers share the same
                    // object.
                    if (errorCode == null) {
                        errorCode = new QBW_CommandResultController();
                        mLoginNasResultControllerMap.put(serverUniqueId, errorCode);
                    }
                    cb.onUpdateUILinkStatus(serverUniqueId, status, errorCode);
                }
            }
        }
    }

    /**
     * When the server shows DISCONNECT while the given result has error 0 and the network is up,
     * clears the DISCONNECT bit and starts full queries for both callbacks; the link callback
     * first gets the connect result.
     */
    void verifyNetworkConnectionAndLinkStatus(Context context, String serverUniqueId, QBW_CommandResultController controller) {
        if (getFinalLinkStatus(serverUniqueId) == PAIR_FOLDER_STATUS.DISCONNECT && controller.getErrorCode() == 0) {
            if (QCL_NetworkCheck.networkIsAvailable(context)) {
                mGlobalStatus.removeGroupStatus(PAIR_FOLDER_STATUS.DISCONNECT);
                if (mPairFolderStatusCallback != null) {
                    startQueryTransferStatusList(mContext, serverUniqueId, null, mPairFolderStatusCallback);
                }
                if (mLinkStatusCallback != null) {
                    mLinkStatusCallback.onUpdateUiRemoteServerConnect(controller);
                    startQueryTransferStatusList(mContext, serverUniqueId, null, mLinkStatusCallback);
                }
            }
        }
    }

    /**
     * Deletes every folder entry of the server whose status is any of the given ones; a missing or
     * empty map is left alone.
     */
    private void removePairFolderStatus(String serverUniqueId, PAIR_FOLDER_STATUS... filterStatus) {
        synchronized (mPairFolderStatus) {
            Map<Integer, PAIR_FOLDER_STATUS> folderStatus = mPairFolderStatus.get(serverUniqueId);
            if (folderStatus == null || folderStatus.size() <= 0) {
                return;
            }

            for (PAIR_FOLDER_STATUS status : filterStatus) {
                folderStatus.entrySet().removeIf(entry -> (entry.getValue() == status));
            }
        }
    }

    /**
     * Chooses one icon status for a server: with no folder entries, INFO and the global bits by
     * enum order; otherwise a fixed chain that mixes folder counts and global bits.
     */
    private PAIR_FOLDER_STATUS getFinalLinkStatus(String serverUniqueId) {
        Map<Integer, PAIR_FOLDER_STATUS> statusMap = mPairFolderStatus.get(serverUniqueId);
        // Example: with no entries and only DISCONNECT among the global bits, the result is
        // whichever of INFO and DISCONNECT has the lower ordinal.
        if (statusMap == null || statusMap.size() == 0) {
            StatusInfo status = new StatusInfo();
            status.addGroupStatus(PAIR_FOLDER_STATUS.INFO);
            status.appendGlobalStatus(mGlobalStatus);
            PAIR_FOLDER_STATUS value = status.getPriorityStatus();
            DebugLog.log("finalLinkStatus@1:" + value);
            return value;
        }
        // Counts folders per status ordinal, under the map lock because the handler thread
        // rewrites these maps.
        int count[] = new int[PAIR_FOLDER_STATUS.values().length];
        synchronized (mPairFolderStatus) {
            Collection<PAIR_FOLDER_STATUS> statusList = statusMap.values();
            for (PAIR_FOLDER_STATUS status : statusList) {
                ++count[status.ordinal()];
            }
        }

        // Number of pair folders for this server; with no other match, any pair makes the result
        // SYNCED.
        int queryCount = FolderSyncPairManager.getInstance(mContext).getPairFolderCount(serverUniqueId);

        PAIR_FOLDER_STATUS finalLinkStatus = PAIR_FOLDER_STATUS.INFO;

        // Folder LOGGED_OUT and PAUSE come before the global connection bits. Example: one SYNCING
        // folder while the global DISCONNECT bit is set gives DISCONNECT.
        if (count[PAIR_FOLDER_STATUS.LOGGED_OUT.ordinal()] > 0) {
            finalLinkStatus = PAIR_FOLDER_STATUS.LOGGED_OUT;
        } else if (count[PAIR_FOLDER_STATUS.PAUSE.ordinal()] > 0) {
            finalLinkStatus = PAIR_FOLDER_STATUS.PAUSE;
        } else if (mGlobalStatus.isInGroupStatus(PAIR_FOLDER_STATUS.DISCONNECT)) {
            finalLinkStatus = PAIR_FOLDER_STATUS.DISCONNECT;
        } else if (mGlobalStatus.isInGroupStatus(PAIR_FOLDER_STATUS.CONNECTING)) {
            finalLinkStatus = PAIR_FOLDER_STATUS.CONNECTING;
        } else if (mGlobalStatus.isInGroupStatus(PAIR_FOLDER_STATUS.QPKG_PREPARING)) {
            finalLinkStatus = PAIR_FOLDER_STATUS.QPKG_PREPARING;
        } else if (count[PAIR_FOLDER_STATUS.SYNCING.ordinal()] > 0) {
            finalLinkStatus = PAIR_FOLDER_STATUS.SYNCING;/*other, active*/
        } else if (count[PAIR_FOLDER_STATUS.SYNCING_PREPARING.ordinal()] > 0) {
            finalLinkStatus = PAIR_FOLDER_STATUS.SYNCING_PREPARING;/*other, active*/
        } else if (count[PAIR_FOLDER_STATUS.WARING.ordinal()] > 0) {
            finalLinkStatus = PAIR_FOLDER_STATUS.WARING;/*warning, general*/
        } else if (mGlobalStatus.isInGroupStatus(PAIR_FOLDER_STATUS.ERROR_GLOBAL)) {
            finalLinkStatus = PAIR_FOLDER_STATUS.ERROR_GLOBAL;/*error, general*/
        } else if (count[PAIR_FOLDER_STATUS.ERROR_GLOBAL.ordinal()] > 0) {
            finalLinkStatus = PAIR_FOLDER_STATUS.ERROR_GLOBAL;/*error, general*/
        } else if (count[PAIR_FOLDER_STATUS.ERROR_PAUSED.ordinal()] > 0) {
            finalLinkStatus = PAIR_FOLDER_STATUS.ERROR_PAUSED;/*error, paused by error occurred*/
        } else if (count[PAIR_FOLDER_STATUS.ERROR_ACCESS_DENY.ordinal()] > 0) {
            finalLinkStatus = PAIR_FOLDER_STATUS.ERROR_ACCESS_DENY;/*error, access deny*/
        } else if (count[PAIR_FOLDER_STATUS.ERROR_MANUALLY_BUT_SHOW_SYNCED.ordinal()] > 0) {
            finalLinkStatus = PAIR_FOLDER_STATUS.ERROR_MANUALLY_BUT_SHOW_SYNCED;/*synced*/
        } else if (count[PAIR_FOLDER_STATUS.ERROR.ordinal()] > 0) {
            finalLinkStatus = PAIR_FOLDER_STATUS.ERROR;
        } else if (queryCount > 0) {
            finalLinkStatus = PAIR_FOLDER_STATUS.SYNCED;
        } else if (count[PAIR_FOLDER_STATUS.INFO.ordinal()] > 0) {
            finalLinkStatus = PAIR_FOLDER_STATUS.INFO;
        }
        DebugLog.log("finalLinkStatus@2:" + finalLinkStatus);

        return finalLinkStatus;
    }

    /**
     * True when there are no offline files and every one of pairFolder folders is PAUSE or
     * ERROR_PAUSED.
     */
    private boolean isLinkStatusPause(int pairFolder, int[] count, String serverUniqueId) {
        OfflineFileInfoDatabaseManager offlineFileInfoDatabaseManager = OfflineFileInfoDatabaseManager.getInstance();
        if (offlineFileInfoDatabaseManager.getOfflineCount(serverUniqueId) > 0) {
            return false;
        } else {
            // Example: pairFolder 3 with 2 PAUSE and 1 ERROR_PAUSED gives true; 2 PAUSE and 1
            // SYNCING gives false.
            return (pairFolder > 0 && (count[PAIR_FOLDER_STATUS.PAUSE.ordinal()] + count[PAIR_FOLDER_STATUS.ERROR_PAUSED.ordinal()] == pairFolder));
        }
    }

    /**
     * Uses the pair-folder callback, or the link callback when only that one is set; with neither,
     * the request goes out with a null callback.
     */
    public final void startQueryTransferStatusList(Context context, String serverUniqueId, String remoteRootDir) {
        FolderSyncPairManager.UICallback callback = mPairFolderStatusCallback;
        if (callback == null && mLinkStatusCallback != null)
            callback = mLinkStatusCallback;
        startQueryTransferStatusList(context, serverUniqueId, remoteRootDir, callback);
    }

    /**
     * Queues a status request while merging duplicates: any pending full query makes this call
     * return; a full query cancels that server's pending folder queries; a folder query is skipped
     * when the same folder is already pending.
     */
    public final void startQueryTransferStatusList(Context context, String serverUniqueId, String remoteRootDir, FolderSyncPairManager.UICallback uiCallback) {
        try {
            Handler mHandler = mEasyHandlerThread.useHandler();
            // Example: server "s1" and root "/Qsync" give the tag "1s1/Qsync", whose hashCode is
            // the message 'what' for that folder.
            String remoteRootDirTag = "1" + serverUniqueId + remoteRootDir;
            int msgWhat = MESSAGE_GET_STATUS_ALL;
            // The full-query 'what' is not tied to a server, so a pending full query for any
            // server stops this request.
            if (mHandler.hasMessages(MESSAGE_GET_STATUS_ALL)) {
                return;
            }

            // A full query rebuilds every folder of the server, so its pending per-folder messages
            // are removed along with their markers.
            if (remoteRootDir == null) {
                List<Integer> removeList = new ArrayList<>();
                synchronized (mHandlerWhat) {
                    for (Integer key : mHandlerWhat.keySet()) {
                        if (mHandlerWhat.get(key) != null && mHandlerWhat.get(key).equals(serverUniqueId)) {
                            removeList.add(key);
                        }
                    }
                    if (removeList.size() > 0) {
                        for (Integer removeKey : removeList) {
                            int hashWhat = removeKey;
                            mHandler.removeMessages(hashWhat);
                            mHandlerWhat.remove(removeKey);
                        }
                    }
                }
            } else {
                if (mHandler.hasMessages(remoteRootDirTag.hashCode())) {
                    return;
                }
            }

            // Folder requests record 'what' to server id, so a later full query can cancel them by
            // server.
            if (remoteRootDir == null) {
                msgWhat = MESSAGE_GET_STATUS_ALL;
            } else {
                int hashCode = remoteRootDirTag.hashCode();
                synchronized (mHandlerWhat) {
                    mHandlerWhat.put(hashCode, serverUniqueId);
                }
                msgWhat = hashCode;
            }

            Message msg = mHandler.obtainMessage(msgWhat, 0, 0, new GetTransferStatus(context, serverUniqueId, remoteRootDir, uiCallback));
            // Later requests wait one second, giving duplicates time to find them in the queue.
            if (isFirstQuery) { /**  首次加載執行  */
                mHandler.sendMessage(msg);
                isFirstQuery = false;
            } else {
                mHandler.sendMessageDelayed(msg, 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets one bit per task status group; when a buffered session exists and is invalid, SYNCING
     * is removed, since nothing can be syncing. With no buffered session the session counts as
     * valid.
     */
    private void setPairFolderStatus(String serverUniqueId, PairFolderInfo pairFolderInfo, List<Integer> statusList, FolderSyncPairManager.UICallback uiCallback) {
        if (pairFolderInfo == null || statusList == null)
            return;
        QCL_Session session = getBufferedSession(serverUniqueId);
        boolean sessionIsValid = true;
        if (session!=null)
            sessionIsValid = session.isValid();
        StatusInfo status = new StatusInfo();
        for (Integer syncStatus : statusList) {
            // Each distinct task code maps to its group; repeated groups set the same bit once.
            PAIR_FOLDER_STATUS pairFolderStatus = FileListDefineValue.getStatusGroup(syncStatus);
            status.addGroupStatus(pairFolderStatus);

            if(!sessionIsValid && pairFolderStatus==PAIR_FOLDER_STATUS.SYNCING){
                status.removeGroupStatus(PAIR_FOLDER_STATUS.SYNCING);
            }
        }
        // Global bits are merged last, so conditions such as DISCONNECT also reach this folder's
        // priority status.
        status.appendGlobalStatus(mGlobalStatus);
        updatePairFolderInfoGroupStatus(serverUniqueId, pairFolderInfo, uiCallback, status);
    }

    /**
     * Stores the mask and its priority status on the folder and notifies the callback.
     */
    private void updatePairFolderInfoGroupStatus(String serverUniqueId, PairFolderInfo pairFolderInfo, FolderSyncPairManager.UICallback uiCallback, StatusInfo finalStatus) {
        int finalStatusVal;
        synchronized (mGlobalStatusObj) {
            finalStatusVal = finalStatus.getGroupStatus();
        }
        // A mask goes negative only when bit 31 is set; such a mask is not stored.
        if (finalStatusVal >= 0) {
            pairFolderInfo.setGroupStatus(finalStatusVal);
            // Lowest set ordinal wins; getFinalLinkStatus reads this value back through
            // mPairFolderStatus.
            pairFolderInfo.setStatus(finalStatus.getPriorityStatus());
            if (uiCallback != null)
                uiCallback.onUpdateUI(serverUniqueId, pairFolderInfo);
        }
    }

    /**
     * Stores the NAS user id and admin flag per server, replacing any earlier pair.
     */
    public void setServerUserIsAdmin(String serverUniqueId, String userID, boolean bAdmin) {
        mServerUserIsAdminMap.put(serverUniqueId, new Pair(userID, bAdmin));
    }

    /**
     * False when no entry was stored.
     */
    public boolean getServerUserIsAdmin(String serverUniqueId) {
        Pair<String, Boolean> pair = mServerUserIsAdminMap.get(serverUniqueId);
        if (pair != null) {
            return pair.second;
        } else {
            return false;
        }
    }

    /**
     * Empty string when no entry was stored.
     */
    public String getServerUserId(String serverUniqueId) {
        Pair<String, Boolean> pair = mServerUserIsAdminMap.get(serverUniqueId);
        if (pair != null) {
            return pair.first;
        } else {
            return "";
        }
    }

    /**
     * Sets or clears a bit in the global mask shared by all servers; the from and serverUniqueId
     * arguments are not used.
     */
    public void addGlobalStatus(String from, String serverUniqueId, PAIR_FOLDER_STATUS status) {
        mGlobalStatus.addGroupStatus(status);
    }

    public void removeGlobalStatus(String from, String serverUniqueId, PAIR_FOLDER_STATUS status) {
        mGlobalStatus.removeGroupStatus(status);
    }


    /**
     * Always the Qsync type.
     */
    @Override
    public FileTransferType getFileTransferType() {
        return FileTransferType.TYPE_QSYNC;
    }

    public boolean isSetStatusUiCallbackQsync() {
        return (mLinkStatusCallback != null);
    }

    /**
     * isSet false clears the callback whatever is passed.
     */
    public void setLinkStatusUICallback(FolderSyncPairManager.UICallback uiCallback, boolean isSet) {
        mLinkStatusCallback = !isSet ? null : uiCallback;
    }

    /**
     * Same as the two-argument form; the scope is not used.
     */
    public void setLinkStatusUICallback(CoroutineScope lifeCycleScope, FolderSyncPairManager.UICallback uiCallback, boolean isSet) {
        mLinkStatusCallback = !isSet ? null : uiCallback;
    }

    /**
     * isSet false clears the callback whatever is passed.
     */
    public void setPairFolderStatusUICallback(FolderSyncPairManager.UICallback uiCallback, boolean isSet) {
        mPairFolderStatusCallback = !isSet ? null : uiCallback;
    }

    /**
     * Registers the listener with TransferManager; stopUpdateProgress unregisters the same object.
     */
    private void startUpdateProgress() {
        TransferManager.getInstance().setOnTransferStatusListener(getOnTransferStatusListener(), true);
    }

    private void stopUpdateProgress() {
        TransferManager.getInstance().setOnTransferStatusListener(getOnTransferStatusListener(), false);
    }

    /**
     * Flips the global DISCONNECT bit, then queues a full query for the server of each registered
     * callback.
     */
    public void onNetworkChanged(boolean connected) {
        synchronized (mGlobalStatusObj) {
            if (connected)
                mGlobalStatus.removeGroupStatus(PAIR_FOLDER_STATUS.DISCONNECT);
            else
                mGlobalStatus.addGroupStatus(PAIR_FOLDER_STATUS.DISCONNECT);
        }
        if (mPairFolderStatusCallback != null) {
            String serverUniqueId = mPairFolderStatusCallback.getServerUniqueId();
            startQueryTransferStatusList(mContext, serverUniqueId, null, mPairFolderStatusCallback);
        }
        if (mLinkStatusCallback != null) {
            String serverUniqueId = mLinkStatusCallback.getServerUniqueId();
            startQueryTransferStatusList(mContext, serverUniqueId, null, mLinkStatusCallback);
        }
    }

    public void onSyncPreparing(boolean enable) {
        onSyncPreparing(enable, null);
    }

    /**
     * Flips the global SYNCING_PREPARING bit; a null root asks for a full query of each callback's
     * server, otherwise only that folder.
     */
    public void onSyncPreparing(boolean enable, String remoteRootDir) {
        synchronized (mGlobalStatusObj) {
            if (enable)
                mGlobalStatus.addGroupStatus(PAIR_FOLDER_STATUS.SYNCING_PREPARING);
            else
                mGlobalStatus.removeGroupStatus(PAIR_FOLDER_STATUS.SYNCING_PREPARING);
        }
        if (mPairFolderStatusCallback != null) {
            String serverUniqueId = mPairFolderStatusCallback.getServerUniqueId();
            startQueryTransferStatusList(mContext, serverUniqueId, remoteRootDir, mPairFolderStatusCallback);
        }
        if (mLinkStatusCallback != null) {
            String serverUniqueId = mLinkStatusCallback.getServerUniqueId();
            startQueryTransferStatusList(mContext, serverUniqueId, remoteRootDir, mLinkStatusCallback);
        }
    }

    /**
     * Enabling stores QPKG_PREPARING with code 102, which showLinkStatusIcon shows as the link
     * status; disabling drops the entry.
     */
    public void onStationEnabling(String serverUniqueId, boolean isEnabling) {
        if (isEnabling) {
            mExtraStatus.put(serverUniqueId, new Pair(PAIR_FOLDER_STATUS.QPKG_PREPARING, 102));
        } else {
            mExtraStatus.remove(serverUniqueId);
        }
    }

    /**
     * Status 0 removes the entry; any other code is stored, though showLinkStatusIcon only acts on
     * 102, 99, 119 and 118.
     */
    public void onStationInstalling(String serverUniqueId, int installStatus) {
        if (installStatus == 0) {
            mExtraStatus.remove(serverUniqueId);
        } else {
            mExtraStatus.put(serverUniqueId, new Pair(PAIR_FOLDER_STATUS.QPKG_PREPARING, installStatus));
        }
    }

    /**
     * Updates the global connection bits at the start and end of a connect job, refreshes or
     * requeries both callbacks, then handles the buffered session.
     */
    private void onConnectingToNAS(boolean start, String serverUniqueId, QBW_CommandResultController resultController) {
        synchronized (mGlobalStatusObj) {
            // When disconnected, only DISCONNECT is set, for both start and end calls.
            if (!isDisconnected()) {
                if (start) { /** Progress start Action */
                    mGlobalStatus.removeGroupStatus(PAIR_FOLDER_STATUS.DISCONNECT);
                    mGlobalStatus.addGroupStatus(PAIR_FOLDER_STATUS.CONNECTING);
                } else {/** Progress end Action */
                    // End of a connect: clears CONNECTING; a null controller means failure and
                    // sets ERROR_GLOBAL.
                    mGlobalStatus.removeGroupStatus(PAIR_FOLDER_STATUS.CONNECTING);
                    if (resultController != null) {
                        mLoginNasResultControllerMap.put(serverUniqueId, resultController);
                        int errorCode = resultController.getErrorCode();
                        // These error codes turn on QPKG_PREPARING; showLinkStatusIcon reports it
                        // ahead of folder activity.
                        if (errorCode == 100 || errorCode == 51 || errorCode == 101 ||
                                errorCode == 515 || errorCode == 99 || errorCode == 102) {
                            mGlobalStatus.addGroupStatus(PAIR_FOLDER_STATUS.QPKG_PREPARING);
                        } else if (errorCode == 0) {
                            // Success clears the installer bit; with network, also clears global
                            // and per-folder ERROR_GLOBAL and DISCONNECT, otherwise marks
                            // ERROR_GLOBAL.
                            mGlobalStatus.removeGroupStatus(PAIR_FOLDER_STATUS.QPKG_PREPARING);
                            if (QCL_NetworkCheck.networkIsAvailable(mContext)) {
                                mGlobalStatus.removeGroupStatus(PAIR_FOLDER_STATUS.ERROR_GLOBAL);
                                mGlobalStatus.removeGroupStatus(PAIR_FOLDER_STATUS.DISCONNECT);
                                removePairFolderStatus(serverUniqueId, PAIR_FOLDER_STATUS.ERROR_GLOBAL, PAIR_FOLDER_STATUS.DISCONNECT);
                            } else {
                                mGlobalStatus.addGroupStatus(PAIR_FOLDER_STATUS.ERROR_GLOBAL);
                            }
                        } else {
                            // Any other error code replaces the installer bit with ERROR_GLOBAL.
                            mGlobalStatus.removeGroupStatus(PAIR_FOLDER_STATUS.QPKG_PREPARING);
                            mGlobalStatus.addGroupStatus(PAIR_FOLDER_STATUS.ERROR_GLOBAL);
                        }
                    } else {
                        // Stored controller is left unchanged when none is passed.
                        mGlobalStatus.addGroupStatus(PAIR_FOLDER_STATUS.ERROR_GLOBAL);
                    }

                }
            } else {
                mGlobalStatus.addGroupStatus(PAIR_FOLDER_STATUS.DISCONNECT);
            }
        }

        // Computed once for the pair-folder callback and reused for the link callback, so both
        // decide on the same status.
        PAIR_FOLDER_STATUS currentStatus = null;

        // A connection-type status only needs an icon redraw; otherwise folder data may be stale,
        // so a full query is queued.
        if (mPairFolderStatusCallback != null) {
            currentStatus = getFinalLinkStatus(serverUniqueId);
            if (isConnectionStatusType(currentStatus)) {
                showLinkStatusIcon(serverUniqueId, mPairFolderStatusCallback);
            } else {
                startQueryTransferStatusList(mContext, serverUniqueId, null, mPairFolderStatusCallback);
            }
        }
        if (mLinkStatusCallback != null) {
            mLinkStatusCallback.onUpdateUiRemoteServerConnect(resultController);
            // The link callback first receives the raw result, which is null for start calls.
            if (isConnectionStatusType(currentStatus!=null?currentStatus:getFinalLinkStatus(serverUniqueId))) {
                showLinkStatusIcon(serverUniqueId, mLinkStatusCallback);
            } else {
                startQueryTransferStatusList(mContext, serverUniqueId, null, mLinkStatusCallback);
            }
        }

        // Only with a buffered session: refreshes the global abnormal status text and, when the
        // session is invalid, closes the transfer notification with this id if it is showing.
        QCL_Session session = getBufferedSession(serverUniqueId);
        if(session!=null){
            QCL_Server server;
            // An invalid session's server is looked up again by id.
            if(session.isValid()) {
                server = session.getServer();
            }else {
                server = SimplifyUtils.General.getServer(serverUniqueId);
            }
                TransferManager.getInstance().setGlobalAbnormalStatusStr(server);
                if (!session.isValid()){
                    NotificationMgr instance = NotificationMgr.getInstance();
                    if(instance.isShowingTransferNotification(5664784)){
                        instance.closeTransferNotification(mContext, 5664784);
                    }

                }

        }

    }

    /**
     * True for the four statuses that describe the server connection, not folder activity.
     */
    public boolean isConnectionStatusType(PAIR_FOLDER_STATUS status) {
        switch (status) {
            case DISCONNECT:
            case CONNECTING:
            case QPKG_PREPARING:
            case ERROR_GLOBAL: {
                return true;
            }
        }
        return false;
    }

    /**
     * Never shows the connecting state when the session is already valid.
     */
    public void connectToNas(String serverUniqueId, boolean forceVerifySession, String from) {
        connectToNas(serverUniqueId, false, forceVerifySession, from);
    }

    /**
     * Null ids are ignored; one job per server id, and a request while that server's job is in the
     * pool is only logged.
     */
    public void connectToNas(String serverUniqueId, boolean showConnectingLayer, boolean forceVerifySession, String from) {
        if (serverUniqueId == null)
            return;
        // Creates the pool on first use and again after shutdown.
        if (mThreadPoolConnectToNas == null || mThreadPoolConnectToNas.isShutdown()) {
            mThreadPoolConnectToNas = new QCL_ThreadPool("connectToNas_queue", false);
        }
        // Jobs are named by server id, which is what this duplicate check looks up.
        if(!mThreadPoolConnectToNas.hasThreadByName(serverUniqueId)) {
            SessionCallback callback = new SessionCallback(serverUniqueId, showConnectingLayer, forceVerifySession);
            mThreadPoolConnectToNas.SubmitJob(serverUniqueId, 0, callback);
        }else {
            DebugLog.log("230815 - already in queue:"+serverUniqueId);
        }
    }

    /**
     * Delegates to ConnectToNasManager with the Qsync type; the controller is passed along with
     * the request.
     */
    protected QCL_Session getSession(QCL_Server server, boolean forceVerifySession, QBW_CommandResultController controller) {
        QCL_Session session;
        ConnectToNasManager.ConnectData connectData = new ConnectToNasManager.ConnectData(ConnectToNasManager.ACQUIRE_SESSION_TYPE.TYPE_WITH_QSYNC, server, forceVerifySession, controller);
        session = ConnectToNasManager.getInstance().requestConnectToNas(FileTransferType.TYPE_QSYNC.toString(), connectData);
        return session;
    }

    /**
     * Empty body, so the status map passed in is left unchanged.
     */
    @Deprecated
    private void getOfflineFolderStatus(String serverUniqueId, QsyncTransferDatabaseManager instance, Map<Integer, PAIR_FOLDER_STATUS> folderStatus) {
    }

    protected OnTransferStatusListener getOnTransferStatusListener() {
        return mTransferStatusListener;
    }

    /**
     * Maps transfer events to status requests for the affected pair folder; totals and progress
     * updates are ignored here.
     */
    private OnTransferStatusListener mTransferStatusListener = new OnTransferStatusListener() {

        @Override
        public void onTransferStatus(TypeCode code, int completeCount, int totalCount, int errorCount, int teamFolderStatusCount, float speed) {
        }

        @Override
        public void onItemInserted(TypeCode type) {
        }

        @Override
        public void onItemStart(TypeCode code, QsyncItem qsyncItem) {
            // Handled like a status change; the status argument is not used there.
            onItemStatusChanged(code, qsyncItem, 0);
        }

        // Folder-sync items requery the pair folder that holds the item; offline-browse items
        // requery their target path. Any exception is only printed.
        @Override
        public void onItemStatusChanged(TypeCode type, QsyncItem qsyncItem, int qfileTransferTaskStatus) {
            try {
                String serverUniqueId = qsyncItem.getServerUniqueId();
                String remoteFilePath = qsyncItem.getRemotePath();
                if (qsyncItem.getSyncType() == SyncType.FOLDER_SYNC) {
                    // Finds the pair folder for the item's remote path, so the query uses the
                    // pair's root and not the file path.
                    PairFolderInfo pairFolderInfo = FolderSyncPairManager.getInstance(null).searchPairFolderInfo(serverUniqueId, remoteFilePath);
                    if (pairFolderInfo != null) {
                        if (mPairFolderStatusCallback != null)
                            startQueryTransferStatusList(mContext, serverUniqueId, pairFolderInfo.remotePath, mPairFolderStatusCallback);
                        if (mLinkStatusCallback != null)
                            startQueryTransferStatusList(mContext, serverUniqueId, pairFolderInfo.remotePath, mLinkStatusCallback);
                    }
                } else if (qsyncItem.getSyncType() == SyncType.OFFLINE_BROWSE) {
                    // Uses the item's target path as the query root.
                    String targetPath = qsyncItem.getTargetPath();
                    if (mPairFolderStatusCallback != null)
                        startQueryTransferStatusList(mContext, serverUniqueId, targetPath, mPairFolderStatusCallback);
                    if (mLinkStatusCallback != null)
                        startQueryTransferStatusList(mContext, serverUniqueId, targetPath, mLinkStatusCallback);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean onItemProgressChanged(TypeCode code, QsyncItem qsyncItem, String sourcePath, int status, float percent, long currentSize, long speed) {
            return false;
        }

        // Queues a folder query for each non-null pair in the list, for whichever callbacks are
        // set.
        @Override
        public void onItemStatusChanged(TypeCode code, List<PairFolderInfo> pairFolderInfo, int status) {
            for (PairFolderInfo pfi : pairFolderInfo) {
                if (pfi == null)
                    continue;
                if (mPairFolderStatusCallback != null)
                    startQueryTransferStatusList(mContext, pfi.serverUniqueId, pfi.remotePath, mPairFolderStatusCallback);
                if (mLinkStatusCallback != null)
                    startQueryTransferStatusList(mContext, pfi.serverUniqueId, pfi.remotePath, mLinkStatusCallback);
            }
        }
    };

    /**
     * Connect job run in the pool, named by server id: reports start, acquires a session when
     * online, buffers it, and always reports the end.
     */
    private final class SessionCallback implements QCL_ThreadPool.JobCallable {
        String serverUniqueId;
        boolean forceVerifySession;
        boolean forceShowConnecting;
        public SessionCallback(String serverUniqueId, boolean forceShowConnecting, boolean forceVerifySession) {
            this.serverUniqueId = serverUniqueId;
            this.forceShowConnecting = forceShowConnecting;
            this.forceVerifySession = forceVerifySession;
        }

        @Override
        public Long call() throws Exception {
            // With no known server, returns before the try, so neither start nor end is reported.
            QCL_Server server = SimplifyUtils.General.getServer(serverUniqueId);
            if(server==null)
                return null;

            // Filled by the connect request, then given to onConnectingToNAS in the finally block.
            QBW_CommandResultController controller = new QBW_CommandResultController();
            QCL_Session session = mSessionMap.get(serverUniqueId);
            try {
                if(session!=null){
                    // A valid session shows the connecting state only when asked; an invalid or
                    // missing one always does.
                    if(session.isValid()){
                        if(forceShowConnecting)
                            onConnectingToNAS(true, serverUniqueId, null);
                        if (!isDisconnected()) {
                            session =  getSession(server, forceVerifySession, controller);
                            mSessionMap.put(serverUniqueId, session);
                            return null;
                        }
                    }else{
                        // Invalid buffered session: same steps as the missing-session case below.
                        onConnectingToNAS(true, serverUniqueId, null);
                        if (!isDisconnected()) {
                            session = getSession(server, forceVerifySession, controller);
                            mSessionMap.put(serverUniqueId, session);
                            return null;
                        }
                    }
                }else {
                    // While disconnected no session is requested, and the finally call sets
                    // DISCONNECT.
                    onConnectingToNAS(true, serverUniqueId, null);
                    if (!isDisconnected()) {
                        session = getSession(server, forceVerifySession, controller);
                        mSessionMap.put(serverUniqueId, session);
                        return null;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                // Runs after every path inside the try, so CONNECTING is always cleared and the
                // result is recorded.
                onConnectingToNAS(false, serverUniqueId, controller);
            }
            return null;
        }

        /**
         * Empty body, so a running job is not stopped.
         */
        @Override
        public void interrupt(boolean mayInterruptIfRunning) {

        }
    }
}
