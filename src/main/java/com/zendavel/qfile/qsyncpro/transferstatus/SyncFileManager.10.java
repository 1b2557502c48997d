package com.zendavel.qfile.qsyncpro.transferstatus;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import com.zendavel.qfile.qsyncpro.common_type.EnumUtil;
import com.zendavel.qfile.qsyncpro.common_type.PairFolderInfo;
import com.zendavel.qfile.qsyncpro.core.FilterDirManager;
import com.zendavel.qfile.qsyncpro.core.FolderSyncPairManager;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.core.TeamFolderManager;
import com.zendavel.qfile.qsyncpro.database.BlackListDatabaseManager;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.threadpool.QCL_ThreadPool;
import com.lanmetro.debugtools.DebugLog;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SyncFileManager {

    private Context mContext = null;
    private QCL_ThreadPool mFolderSyncThreadPool = null;
    private QCL_ThreadPool mFolderSyncStopThreadPool = null;
    private String mFolderSyncServer = null;
    private Hashtable<String, TransferStatusDefineValue.ActionTodo> mSyncActionByNasSide = new Hashtable<>();
    private OnSetFolderSync mISetStartFolderSync = null;

    public interface OnSetFolderSync {
        public abstract void onStopFinish(String nasUniqueId, boolean handleDeleteFlag, boolean deleteServer);
    }

    /**
     * Returns false only for null arguments. Otherwise it returns true at once, even when syncing
     * starts later from the service-connection callback.
     */
    public final boolean enablePairFolder(final QCL_Server server, final List<String> remoteDirs) {
        if (server == null || remoteDirs == null) {
            return false;
        }

        SharedPreferences sp = mContext.getSharedPreferences("qsync_preferences", Context.MODE_PRIVATE);
        String fileName = "by_server_pref_" + server.getUniqueID();
        // Existence is checked before anything is written, so the per-server file below is created
        // only on the first enable for this server.
        boolean existSharePrefrence = SyncUtils.isExistSharePrefrence(mContext, fileName);
        sp.edit()
                .putString("folder_sync_server_name", server.getName())
                .putString("folder_sync_server_uid", server.getNASUid())
                .putBoolean("folder_sync_is_enabled", true)
                .apply();

        QBW_ServerController serverController = new QBW_ServerController(mContext);
        serverController.newMonitorServer(server);
        // An empty apply() is enough to create the per-server preference file. A file that already
        // exists is left as it is.
        if (!existSharePrefrence) {
            mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().apply();
        }
        final TransferManager tm = TransferManager.getInstance();
        // If the transfer service is already bound, syncing starts right away. Otherwise it starts
        // only in onServiceConnected. A disconnect only logs, so no sync is started on that path.
        if(tm.getTransferService()!=null) {
            tm.changeService(mContext,true);
            StartFolderSync(server.getUniqueID(), false, remoteDirs);
        }else {
            // Start syncing once the transfer service is bound
            tm.changeService(mContext,true, new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    DebugLog.log("TransferService - Service is null but connect success at enablePairFolder");
                    StartFolderSync(server.getUniqueID(), false, remoteDirs);
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    DebugLog.log("TransferService - Service is null and connect fail at enablePairFolder");

                }
            });
        }

        return true;
    }

    public final void StartFolderSync(String uid, boolean bRescan, List<String> dirs) {
        StartFolderSync(uid, null, bRescan, dirs);
    }

    /**
     * Each remote dir becomes one pool job named by its path. remoteDirList must not be null,
     * because it is read without a check.
     */
    public final void StartFolderSync(String uid, OnSetFolderSync iSetStopFolderSync, boolean bRescan, List<String> remoteDirList) {
        if (uid == null || uid.isEmpty()) {
            DebugLog.log("Error folder sync server unique id!!");
            return;
        }

        // Pair info is reloaded and the per-NAS action table is cleared on every start, so nothing
        // from an earlier server or run carries over.
        FolderSyncPairManager.getInstance(mContext).initPairFolderInfo();
        mFolderSyncServer = uid;

        if (mSyncActionByNasSide != null) {
            mSyncActionByNasSide.clear();
        }

        StartMediaContentObserver(uid);

        if (mFolderSyncThreadPool == null || mFolderSyncThreadPool.isShutdown()) {
            mFolderSyncThreadPool = new QCL_ThreadPool("FolderSyncThreadPool", true);
        }

        FolderSyncTask folderSyncTask = null;

        // If no callback is passed, the stored start callback is used instead.
        OnSetFolderSync setIFolderSyncTask = iSetStopFolderSync == null ?  mISetStartFolderSync : iSetStopFolderSync;
        for (int i = 0; i < remoteDirList.size(); i++) {
            final String remoteDir = remoteDirList.get(i);
            // A path that already has a job in the pool is skipped, so repeated starts do not
            // queue the same folder twice.
            if (mFolderSyncThreadPool.hasThreadByName(remoteDir)) {
                continue;
            }

            folderSyncTask = new FolderSyncTask();
            if (remoteDir.equals("/home/.Qsync/") || TeamFolderManager.isTeamFolderPrefix(remoteDir)) {
                // Team folders are synced in one task together with the Qsync root
                PairFolderInfo teamFolderRootInfo = FolderSyncPairManager.getInstance(mContext).getPairFolderInfo(uid, "/home/.Qsync/");
                // With no pair entry for the Qsync root, the check at 134 uses the enabled flag of
                // each team-folder pair on its own, set per iteration at 130.
                boolean isTeamFolderFuncOn = (teamFolderRootInfo != null) ? teamFolderRootInfo.isEnabled() : false;

                // LinkedHashSet keeps remoteDir first and drops a repeat of it from the pair list.
                Set<String> teamFolders = new LinkedHashSet<>();
                teamFolders.add(remoteDir);

                for (PairFolderInfo pairInfo : FolderSyncPairManager.getInstance(mContext).getPairFolderInfoList(uid)) {
                    if (pairInfo != null && TeamFolderManager.isTeamFolderPrefix(pairInfo.remotePath)) {
                        if (teamFolderRootInfo == null) {
                            isTeamFolderFuncOn = pairInfo.isEnabled();
                        }

                        // Blacklisted team folders are left out of the grouped task.
                        boolean isBlackList = FilterDirManager.getInstance(mContext).isPathInBlackList(uid, pairInfo.remotePath, true);
                        if (!isBlackList && isTeamFolderFuncOn) {
                            teamFolders.add(pairInfo.remotePath);
                        }
                    }
                }

                // The "last" flag depends only on the list index. If the final entry was skipped
                // above, no submitted task carries it.
                folderSyncTask.setParam(1, uid, (i == remoteDirList.size() - 1) , setIFolderSyncTask, bRescan, teamFolders.toArray(new String[0]));
            } else {
                folderSyncTask.setParam(1, uid, (i == remoteDirList.size() - 1), setIFolderSyncTask, bRescan, remoteDir);
            }

            mFolderSyncThreadPool.SubmitJob(remoteDir, 1, folderSyncTask);
        }
    }

    public final boolean StopAllFolderSync(String uid, OnSetFolderSync iSetStopFolderSync, boolean bIsDeleteAllFolderSync) {
        ArrayList<String> rootFolders = FolderSyncPairManager.getInstance(mContext).getPairFolderRemoteList(uid);
        // The stored pair list serves as both the root list and the dirs to stop, and
        // isDeleteServer is always true here.
        return StopFolderSync(uid, iSetStopFolderSync, bIsDeleteAllFolderSync, true, rootFolders, rootFolders.toArray(new String[0]));
    }

    public final boolean StopFolderSync(String uid, OnSetFolderSync iSetStopFolderSync, boolean bIsDeleteAllFolderSync, boolean isDeleteServer, ArrayList<String> rootFolders, String... remoteDirs) {
        // Returns false only for null dirs. It returns true even when no stop task is submitted.
        if (remoteDirs == null) {
            return false;
        }

        // Stop jobs run in their own pool, so the name-based shutdowns of the sync pool below
        // never cancel them.
        if (mFolderSyncStopThreadPool == null || mFolderSyncStopThreadPool.isShutdown()) {
            mFolderSyncStopThreadPool = new QCL_ThreadPool("FolderSyncThreadPool.Stop", true);
        }

        // The running sync job for a dir is cancelled only if no stop job for that dir is already
        // queued.
        for (String remoteDir : remoteDirs) {
            if (!mFolderSyncStopThreadPool.hasThreadByName(remoteDir)) {
                if (mFolderSyncThreadPool != null) {
                    mFolderSyncThreadPool.shutdownNowByName(remoteDir);
                }
            }
        }

        for (int i = 0; i < remoteDirs.length; i++) {
            String remoteDir = remoteDirs[i];
            if (mFolderSyncStopThreadPool.hasThreadByName(remoteDir)) {
                continue;
            }

            // Dirs with no pair info get no stop task.
            PairFolderInfo pairInfo = FolderSyncPairManager.getInstance(mContext).searchPairFolderInfo(uid, remoteDir);
            if (pairInfo != null) {
                DebugLog.log("[SYNC] - StopFolderSync, uid:" + uid + ", isDFlag:" + bIsDeleteAllFolderSync + ", isDServer:" + isDeleteServer + ", remoteDir:" + remoteDir);

                // Only the exact Qsync root pulls in the accepted team-folder QTFs. A team-folder
                // path passed alone goes through the else branch as a single dir.
                if (remoteDir.equals("/home/.Qsync/")) {
                    List<String> teamFolders = new ArrayList<>();
                    teamFolders.add(remoteDir);

                    Set<String> acceptedTeamFolderQTFs = TeamFolderManager.getInstance().getAcceptTeamFolderQtfSetPref(mContext, uid);
                    for (String qtf : acceptedTeamFolderQTFs) {
                        teamFolders.add(qtf);
                    }

                    FolderSyncTask folderSyncTask = new FolderSyncTask();
                    folderSyncTask.setParam(2, uid, (i == remoteDirs.length - 1), iSetStopFolderSync, false, teamFolders.toArray(new String[0]));
                    folderSyncTask.setDeleteAllFolderSyncFlag(bIsDeleteAllFolderSync);
                    folderSyncTask.setDeleteServer(isDeleteServer);
                    mFolderSyncStopThreadPool.SubmitJob(remoteDir, 2, folderSyncTask);
                } else {
                    FolderSyncTask folderSyncTask = new FolderSyncTask();
                    folderSyncTask.setParam(2, uid, (i == remoteDirs.length - 1), iSetStopFolderSync, false, remoteDir);
                    folderSyncTask.setDeleteAllFolderSyncFlag(bIsDeleteAllFolderSync);
                    folderSyncTask.setDeleteServer(isDeleteServer);
                    mFolderSyncStopThreadPool.SubmitJob(remoteDir, 2, folderSyncTask);
                }
            }
        }

        return true;
    }

    public final void ReScanFolderSync(boolean doMergeOnLocalFull, boolean hideDialog, OnSetFolderSync iOnSetFolderSync, List<Long> maxLogs, List<String> rootDirs, List<String> remoteDirs) {
        if (remoteDirs == null) {
            return;
        }

        ReScanFolderSync(doMergeOnLocalFull, hideDialog, false, iOnSetFolderSync, maxLogs, rootDirs, remoteDirs.toArray(new String[0]));
    }

    public final void ReScanFolderSync(boolean doMergeOnLocalFull, boolean hideDialog, boolean clearExist, OnSetFolderSync iOnSetFolderSync, List<Long> maxLogs, List<String> rootDirs, List<String> remoteDirs) {
        if (remoteDirs == null) {
            return;
        }

        ReScanFolderSync(doMergeOnLocalFull, hideDialog, clearExist, iOnSetFolderSync, maxLogs, rootDirs, remoteDirs.toArray(new String[0]));
    }

    /**
     * remoteDirs, rootDirs and maxLogs are matched by index. maxLogs, when not null, must be at
     * least as long as remoteDirs.
     */
    private final void ReScanFolderSync(boolean doMergeOnLocalFull, boolean hideDialog, boolean clearExist, OnSetFolderSync iOnSetFolderSync, List<Long> maxLogs, List<String> rootDirs, String... remoteDirs) {
        if (remoteDirs == null || rootDirs == null) {
            DebugLog.log("Null list, dirList:" + remoteDirs + ", rootDirList:" + rootDirs);
            return;
        }

        // A length mismatch aborts the whole rescan, and only a log line is written.
        if (remoteDirs.length != rootDirs.size()) {
            DebugLog.log("Different list size, dirList:" + remoteDirs.length + ", rootDirList:" + rootDirs.size());
            return;
        }

        SharedPreferences sp = mContext.getSharedPreferences("qsync_preferences", Context.MODE_PRIVATE);
        // The uid comes from the stored preference, not from the arguments. It is an empty string
        // if that key was never written.
        String uid = sp.getString("folder_sync_server_uniqueid", "");

        // With clearExist, running jobs for these dirs are cancelled first. This lets the rescan
        // below be queued instead of skipped by the hasThreadByName check.
        if (clearExist && mFolderSyncThreadPool != null) {
            for (int i = 0; i < remoteDirs.length; i++) {
                String remoteDir = remoteDirs[i];
                boolean result = mFolderSyncThreadPool.shutdownNowByName(remoteDir);
                DebugLog.log("shutdownNowByName, remoteDir:" + remoteDir + ", result:" + result);
            }
        }

        if (mFolderSyncThreadPool == null || mFolderSyncThreadPool.isShutdown()) {
            mFolderSyncThreadPool = new QCL_ThreadPool("FolderSyncThreadPool", true);
        }

        FolderSyncTask folderSyncTask = null;
        for (int i = 0; i < remoteDirs.length; i++) {
            String remoteDir = remoteDirs[i];
            if (mFolderSyncThreadPool.hasThreadByName(remoteDir)) {
                DebugLog.log("[SYNC] - ReScanFolderSync, thread pool has in queue, remoteDir:" + remoteDir);
                continue;
            }

            folderSyncTask = new FolderSyncTask();
            String rootDir = rootDirs.get(i);
            // Each submitted task gets a one-element list with the max log id at its own index.
            List<Long> maxLogId = (maxLogs != null) ? Arrays.asList(maxLogs.get(i)) : null;
            if (remoteDir.equals("/home/.Qsync/") || TeamFolderManager.isTeamFolderPrefix(remoteDir)) {
                PairFolderInfo teamFolderRootInfo = FolderSyncPairManager.getInstance(mContext).getPairFolderInfo(uid, "/home/.Qsync/");
                boolean isTeamFolderFuncOn = (teamFolderRootInfo != null) ? teamFolderRootInfo.isEnabled() : false;

                Set<String> teamFolders = new LinkedHashSet<>();
                teamFolders.add(remoteDir);

                for (PairFolderInfo pairInfo : FolderSyncPairManager.getInstance(mContext).getPairFolderInfoList(uid)) {
                    if (pairInfo == null) {
                        continue;
                    }

                    if (TeamFolderManager.isTeamFolderPrefix(pairInfo.remotePath)) {
                        boolean isBlackList = FilterDirManager.getInstance(mContext).isPathInBlackList(uid, pairInfo.remotePath, true);
                        if (isBlackList || !isTeamFolderFuncOn) {
                            continue;
                        }
                        if (isBlackList) {
                            continue;
                        }

                        // A team folder that is found again is no longer lost on the NAS
                        if (pairInfo.isAnyPaused()) {
                            pairInfo.removePausedBy(EnumUtil.PAIR_FOLDER_PAUSE_BY.BY_NAS_PAIR_FOLDER_LOST);
                            FolderSyncPairManager.getInstance(mContext).updatePairFolderInfo(pairInfo.serverUniqueId, pairInfo.remotePath, pairInfo);
                        }

                        teamFolders.add(pairInfo.remotePath);
                    }
                }

                // For the team-folder group, the same set is passed as both the root list and the
                // remote paths.
                folderSyncTask.setParam(doMergeOnLocalFull, 3, uid, (i == remoteDirs.length - 1), iOnSetFolderSync, hideDialog, maxLogId, new ArrayList<>(teamFolders), teamFolders.toArray(new String[0]));
            } else {
                folderSyncTask.setParam(doMergeOnLocalFull, 3, uid, (i == remoteDirs.length - 1), iOnSetFolderSync, hideDialog, maxLogId, Arrays.asList(rootDir), remoteDir);
            }

            mFolderSyncThreadPool.SubmitJob(remoteDir, 3, folderSyncTask);
            DebugLog.log("[SYNC] - ReScanFolderSync, remoteDir:" + remoteDir);
        }
    }

    public final void PauseFolderSync(OnSetFolderSync iOnSetFolderSync, EnumUtil.PAIR_FOLDER_PAUSE_BY pauseBy, List<String> remoteDirs) {
        if (remoteDirs == null) {
            return;
        }

        PauseFolderSync(iOnSetFolderSync, pauseBy, remoteDirs.toArray(new String[0]));
    }

    /**
     * The uid is read from preferences. The callback always fires in finally with both flags
     * false, even if pausing threw.
     */
    private final void PauseFolderSync(OnSetFolderSync iSetStopFolderSync, EnumUtil.PAIR_FOLDER_PAUSE_BY pauseBy, String... remoteDirs) {
        SharedPreferences sp = mContext.getSharedPreferences("qsync_preferences", Context.MODE_PRIVATE);
        String uid = sp.getString("folder_sync_server_uniqueid", "");
        try {
            if (mFolderSyncThreadPool == null || mFolderSyncThreadPool.isShutdown()) {
                mFolderSyncThreadPool = new QCL_ThreadPool("FolderSyncThreadPool", true);
            }

            // The paused list holds the remote dirs themselves, not their root folders.
            ArrayList<String> rootDirList = new ArrayList<>();
            for (String remoteDir : remoteDirs) {
                mFolderSyncThreadPool.shutdownNowByName(remoteDir);
                rootDirList.add(remoteDir);
                DebugLog.log("180801 - PauseFolderSync, folder:" + remoteDir);
            }
            TransferManager tm = TransferManager.getInstance();
            // Download and upload sync transfers are paused for the same dir list and with the
            // same pause reason.
            tm.pauseTask(TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD, 113, rootDirList, pauseBy);
            tm.pauseTask(TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD, 113, rootDirList, pauseBy);
        } catch (Exception e) {
            DebugLog.log(e);
        } finally {
            if (iSetStopFolderSync != null) {
                iSetStopFolderSync.onStopFinish(uid, false, false);
            }
        }
    }

    /**
     * Pair info and the blacklist are moved from the old uid to the new one before the list is
     * read. The list is then read under the old uid, and maxLogs is matched to it by index.
     */
    public final void MigrateFolderSync(QCL_Session destSession, QCL_Server oldDestServer, QCL_Server newDestServer, OnSetFolderSync iSetStartFolderSync, ArrayList<Long> maxLogs) {
        String oldNasUid = oldDestServer.getUniqueID();
        String newNasUid = newDestServer.getUniqueID();
        ArrayList<String> rootDirList = new ArrayList<>();
        ArrayList<String> remoteDirList = new ArrayList<>();

        FolderSyncPairManager.getInstance(mContext).MigratePairFolderInfo(destSession, oldNasUid, newNasUid, newDestServer);
        BlackListDatabaseManager.getInstance().migrateBlackList(oldNasUid, newNasUid);
        for (PairFolderInfo info : FolderSyncPairManager.getInstance(mContext).getPairFolderInfoList(oldNasUid)) {
            // Team folders under Qsync are skipped. Each remaining pair adds its root folder and
            // remote path at the same index.
            if (info.isTeamFolderUnderQsync) {
                continue;
            }
            rootDirList.add(SyncUtils.getRootFolder(info.remotePath));
            remoteDirList.add(info.remotePath);
        }

        MigrateFolderSync(newDestServer, iSetStartFolderSync, maxLogs, rootDirList, remoteDirList.toArray(new String[0]));
    }

    private final void MigrateFolderSync(QCL_Server destServer, OnSetFolderSync iOnSetFolderSync, ArrayList<Long> maxLogs, ArrayList<String> rootDirs, String... remoteDirs) {
        if (remoteDirs == null || rootDirs == null) {
            DebugLog.log("Null list, dirList:" + remoteDirs + ", rootDirList:" + rootDirs);
            return;
        }

        if (remoteDirs.length != rootDirs.size()) {
            DebugLog.log("Different list size, dirList:" + remoteDirs.length + ", rootDirList:" + rootDirs.size());
            return;
        }

        String uid = destServer.getUniqueID();
        // The migrate destination is recorded before any task is submitted.
        setMigrateDestServer(uid);

        if (mFolderSyncThreadPool == null || mFolderSyncThreadPool.isShutdown()) {
            mFolderSyncThreadPool = new QCL_ThreadPool("FolderSyncThreadPool", true);
        }

        FolderSyncTask folderSyncTask = null;
        for (int i = 0; i < remoteDirs.length; i++) {
            final String remoteDir = remoteDirs[i];
            if (mFolderSyncThreadPool.hasThreadByName(remoteDir)) {
                DebugLog.log("[SYNC] - MigrateFolderSync, thread pool has in queue, remoteDir:" + remoteDir);
                continue;
            }

            folderSyncTask = new FolderSyncTask();
            String rootDir = rootDirs.get(i);
            List<Long> maxLogId = (maxLogs != null) ? Arrays.asList(maxLogs.get(i)) : null;
            // Migration tasks always pass true as the first argument and never hide a dialog.
            folderSyncTask.setParam(true, 4, uid, (i == remoteDirs.length - 1), iOnSetFolderSync, false, maxLogId, Arrays.asList(rootDir), remoteDir);
            mFolderSyncThreadPool.SubmitJob(remoteDir, 4, folderSyncTask);
            DebugLog.log("[SYNC] - MigrateFolderSync, remoteDir:" + remoteDir);
        }
    }

    /**
     * Looks up the max Qsync log only for listed pairs whose maxQsyncLog is still 0, using one
     * batched request keyed by remoteRoot. If no valid session can be acquired, nothing changes
     * and no error is raised.
     */
    private void updateMaxQsyncLogForFullScan(String serverUniqueId, List<String> forceInitFullScanList) {
        List<String> pathNeedGetMaxQsyncLog = new ArrayList<>();
        for (String rPath : forceInitFullScanList) {
            PairFolderInfo pi = FolderSyncPairManager.getInstance(mContext).getPairFolderInfo(serverUniqueId, rPath);
            if (pi != null && pi.maxQsyncLog == 0) {
                pathNeedGetMaxQsyncLog.add(pi.remoteRoot);
                DebugLog.log("[SYNC][MigrateNas] - verifyQsyncMaxIndexAgain, rPath:" + pi.remotePath);
            }
        }

        if (pathNeedGetMaxQsyncLog.size() > 0) {
            QCL_Server server = new QBW_ServerController(mContext).getServer(serverUniqueId);
            QCL_Session session = SessionManager.getSingletonObject().acquireSession(server, new QBW_CommandResultController());

            if (session != null && session.isValid()) {
                // Results are looked up by remoteRoot and saved under that same path. A root
                // missing from the reply leaves its pair unchanged.
                HashMap<String, Long> maxLogMulti = FolderSyncPairManager.getInstance(mContext).getQsyncMaxLogMulti(session, pathNeedGetMaxQsyncLog);
                if (maxLogMulti != null) {
                    for (String rPath : pathNeedGetMaxQsyncLog) {
                        if (maxLogMulti.get(rPath) != null) {
                            PairFolderInfo pi = FolderSyncPairManager.getInstance(mContext).getPairFolderInfo(serverUniqueId, rPath);
                            if (maxLogMulti.get(rPath) != null) {
                                pi.maxQsyncLog = maxLogMulti.get(rPath);
                                FolderSyncPairManager.getInstance(mContext).updatePairFolderInfoSingle(serverUniqueId, pi.nasUid, pi, rPath);
                            }
                        }
                    }
                }
            }
        }
    }

}
