package com.zendavel.qfile.qsyncpro.core;
import android.content.Context;
import android.text.TextUtils;
import androidx.core.util.Pair;
import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.zendavel.qfile.model.filetransfer.autoupload.AlbumAutoUploadConfig;
import com.zendavel.qfile.model.filetransfer.autoupload.FolderAutoUploadConfig;
import com.zendavel.qfile.qsyncpro.common.QsyncStatusShared;
import com.zendavel.qfile.qsyncpro.common_type.EnumUtil;
import com.zendavel.qfile.qsyncpro.common_type.PairFolderInfo;
import com.zendavel.qfile.qsyncpro.interfaces.IThreadCallback;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogCallback;
import com.lanmetro.common.library.database.data.QCL_DeviceAlbumItem;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.threadpool.QCL_ThreadPool;
import com.lanmetro.debugtools.DebugLog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class FolderSyncPairManager implements QBU_DialogCallback {
    private Context mContext = null;
    private Map<String, UICallback> mUICallbackMap = new HashMap<String, UICallback>();

    private PairFolderAddTask mPairFolderAddTask = null;
    private PairFolderDelThread mPairFolderDelThread = null;

    private QCL_ThreadPool mFolderSyncPairThreadPool = null;
    private GetRemoteSizeInfoThread mGetRemoteSizeInfoThread = null;

    /**
     * Moves every pair of the source server to the new server and remaps team folders by display
     * name. The result is saved under the destination id. Only enabled pairs that are not paused
     * get new paths or nasUid. Every moved pair gets maxQsyncLog refreshed, with 0 when the server
     * reports none for its path.
     */
    public void MigratePairFolderInfo(QCL_Session session, String srcServerUniqueId, String dstServerUniqueId, QCL_Server server) {
        HashMap<String, Long> qsyncMaxLogMulti = getQsyncMaxLogMulti(session);
        // display name -> team folder path on the destination server
        BiMap<String, String> teamFolderUniqueIDMappingTable = TeamFolderManager.getInstance().getAcceptTeamFolderEnableQtfMapDisp(mContext, dstServerUniqueId).inverse();
        GlobalPairFolderInfo globalPairFolderInfo = getGlobalPairFolderInfo(srcServerUniqueId);

        // Loads the source settings before the loop, which iterates
        // getPairFolderInfoList(srcServerUniqueId).
        readPariFolderSettingFromDB(srcServerUniqueId);
        synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
            try {
                List<String> removeDir = new ArrayList<>();
                for (PairFolderInfo pairFolderInfo : getPairFolderInfoList(srcServerUniqueId)) {
                    if (pairFolderInfo.serverUniqueId.equals(srcServerUniqueId)) {
                        pairFolderInfo.serverUniqueId = server.getUniqueID();
                        String nasUid = server.getNASUid();
                        if (pairFolderInfo.isEnabled() && !pairFolderInfo.isAnyPaused()) {
                            if (TeamFolderManager.isTeamFolderPrefix(pairFolderInfo.remoteRoot)) {
                                String teamFolderNewQtf = teamFolderUniqueIDMappingTable.get(pairFolderInfo.teamFolderDispName);
                                if (!TextUtils.isEmpty(teamFolderNewQtf)) {
                                    // The root of remotePath is swapped for the destination team
                                    // folder, e.g. remoteRoot "/a", remotePath "/a/b" and new path
                                    // "/c" give "/c/b".
                                    removeDir.addAll(replacePairFolderInfoSingleInternal(nasUid, globalPairFolderInfo, pairFolderInfo, pairFolderInfo.remotePath.replaceFirst(pairFolderInfo.remoteRoot, teamFolderNewQtf)));
                                } else if (pairFolderInfo.isTeamFolderUnderQsync) {
                                    removeDir.add(pairFolderInfo.remoteRoot);
                                }
                            } else {
                                pairFolderInfo.nasUid = nasUid;
                            }
                        }
                        Long maxQsyncLog = qsyncMaxLogMulti.get(pairFolderInfo.remotePath);
                        pairFolderInfo.maxQsyncLog = maxQsyncLog != null ? maxQsyncLog : 0;
                    }
                }
                // Old keys are removed only after all pairs are rekeyed, because each new key has
                // already been put inside replacePairFolderInfoSingleInternal.
                for (String rm : removeDir) {
                    if (globalPairFolderInfo.mRemotePathToPairFolderInfoMap != null) {
                        globalPairFolderInfo.mRemotePathToPairFolderInfoMap.remove(rm);
                    }
                }
            } catch (Exception e) {
                DebugLog.log(e);
            }
            // This runs in its own try, so settings are still written to the destination id when
            // rewriting an entry throws part way through.
            try {
                writePariFolderSettingToDB(dstServerUniqueId);
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }
        // The "notify" entry carries the team folder log id. It is processed after the lock is
        // released, and only when the server returned one.
        if (qsyncMaxLogMulti.get("notify") != null) {
            long maxLogId = qsyncMaxLogMulti.get("notify");
            FolderSyncManager.getInstance(mContext).processTeamFolderLog(dstServerUniqueId, maxLogId, new FolderSyncManager.IFolderSyncListener() {
                @Override
                public void onCompleteSyncLog(long serverMaxLog) {
                    DebugLog.log("[MigrateNas] - processTeamFolderLog, dstServerUniqueId:" + dstServerUniqueId);
                }
            });
        }
    }

    /**
     * Rekeys one pair to the new team folder path and returns the old remote-path key for the
     * caller to remove from mRemotePathToPairFolderInfoMap after the loop. If the path already
     * starts with the new path, nothing is changed, nasUid included. This means the old and new
     * keys always differ by the time the new key is put.
     */
    private List<String> replacePairFolderInfoSingleInternal(String nasUid, GlobalPairFolderInfo globalPairFolderInfo, PairFolderInfo pairFolderInfo, String newTeamFolderQtfPath) {
        List<String> matchingQtf = new ArrayList<>();
        if (pairFolderInfo.remotePath.startsWith(newTeamFolderQtfPath)) {
            return matchingQtf;
        }
        synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
            pairFolderInfo.nasUid = nasUid;

            DebugLog.log("[240722][MigrateNas] - update team folder qtf path:" + newTeamFolderQtfPath + ", dispNameOld:" + pairFolderInfo.teamFolderDispName);
            PairFolderInfo existedPairFolderInfo = globalPairFolderInfo.mRemotePathToPairFolderInfoMap.get(pairFolderInfo.remotePath);
            if (existedPairFolderInfo != null) {
                // need to be removed from mRemotePathToPairFolderInfoMap, key modified
                matchingQtf.add(pairFolderInfo.remotePath);
            }
            // The root of the new path is looked up in the shared-folder to real-path view. When
            // there is no match, nasRealPath falls back to the new remote path.
            String newTeamFolderPath = SyncUtils.getRootFolder(newTeamFolderQtfPath);
            String nasRealPath = globalPairFolderInfo.getInversedNasRealVsSharedFolder().get(newTeamFolderPath);
            // Using the whole string as the target replaces it completely, so this amounts to
            // assigning newTeamFolderQtfPath.
            pairFolderInfo.remotePath = pairFolderInfo.remotePath.replace(pairFolderInfo.remotePath, newTeamFolderQtfPath);
            pairFolderInfo.remoteRoot = pairFolderInfo.remoteRoot.replace(pairFolderInfo.remoteRoot, newTeamFolderPath);
            if (!TextUtils.isEmpty(nasRealPath)) {
                pairFolderInfo.nasRealPath = pairFolderInfo.nasRealPath.replace(pairFolderInfo.nasRealPath, nasRealPath);
            } else {
                pairFolderInfo.nasRealPath = pairFolderInfo.remotePath;
            }
            // With an empty root the entry is not re-added, so once the caller removes the old key
            // the pair is no longer in the map.
            if (!TextUtils.isEmpty(pairFolderInfo.remoteRoot)) {
                globalPairFolderInfo.mRemotePathToPairFolderInfoMap.put(pairFolderInfo.remotePath, pairFolderInfo);
            }
        }
        return matchingQtf;
    }

    /**
     * Replace with correct folder name/path
     * @param serverUniqueId : server unique id
     * @param nasUid : nas uid
     * @param pairFolderInfo : pair folder info
     * @param newTeamFolderQtfPath : new remote path of the pair folder
     */
    public void updatePairFolderInfoSingle(String serverUniqueId, String nasUid, PairFolderInfo pairFolderInfo, String newTeamFolderQtfPath) {
        GlobalPairFolderInfo globalPairFolderInfo = getGlobalPairFolderInfo(serverUniqueId);
        synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
            if (!TextUtils.isEmpty(newTeamFolderQtfPath)) {
                pairFolderInfo.setNasPairFolderLost(false);
                pairFolderInfo.setErrorPaused(false);
                if (pairFolderInfo.isInPausedByGroup(EnumUtil.PAIR_FOLDER_PAUSE_BY.BY_ERROR_PAUSED)) {
                    pairFolderInfo.removePausedBy(EnumUtil.PAIR_FOLDER_PAUSE_BY.BY_ERROR_PAUSED);
                }
                List<String> oldQtfList = replacePairFolderInfoSingleInternal(nasUid, globalPairFolderInfo, pairFolderInfo, newTeamFolderQtfPath);
                for (String rm : oldQtfList) {
                    if (globalPairFolderInfo.mRemotePathToPairFolderInfoMap != null) {
                        globalPairFolderInfo.mRemotePathToPairFolderInfoMap.remove(rm);
                    }
                }
                updatePairFolderInfo(serverUniqueId, newTeamFolderQtfPath, pairFolderInfo);
            }
        }
    }

    /**
     * Clears the lost and error-pause flags without rekeying the pair. It saves through
     * getInstance(context) rather than this instance.
     */
    public void setPairFolderMetaDataToResume(Context context, String serverUniqueId, String specificRemotePath, PairFolderInfo pairFolder, String qtfPathNew) {
        if (!TextUtils.isEmpty(qtfPathNew)) {
            pairFolder.setNasPairFolderLost(false);
            pairFolder.setErrorPaused(false);
            if (pairFolder.isInPausedByGroup(EnumUtil.PAIR_FOLDER_PAUSE_BY.BY_ERROR_PAUSED)) {
                pairFolder.removePausedBy(EnumUtil.PAIR_FOLDER_PAUSE_BY.BY_ERROR_PAUSED);
            }
            FolderSyncPairManager.getInstance(context).updatePairFolderInfo(serverUniqueId, specificRemotePath, pairFolder);
        }
    }

    /**
     * Reports the first overlap between checkPairFolderPath and an auto-upload folder or an
     * existing pair, in either direction, and writes the clashing remote/local pair into
     * hadSelectedDir[0]. The caller must pass an array of at least one element. Auto-upload
     * conflicts are checked before pair conflicts. Pairs come from a HashMap, so when several
     * overlap, which one is reported is unspecified.
     */
    public final EnumUtil.ResultSelectPairFolder isPairFolderValid(String serverUniqueId, boolean isRemote, String checkPairFolderPath, Pair<String, String>[] hadSelectedDir) {
        String checkDir = SyncUtils.formatDir(checkPairFolderPath);
        GlobalPairFolderInfo globalPairFolderInfo = getGlobalPairFolderInfo(serverUniqueId);
        synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
            FolderAutoUploadConfig folderAutoUploadConfig = QsyncStatusShared.getInstance().getFolderAutoUploadConfig();
            AlbumAutoUploadConfig albumAutoUploadConfig = QsyncStatusShared.getInstance().getAlbumAutoUploadConfig();
            List<String> remoteAutoUploadDir = new ArrayList<>();
            List<String> localAutoUploadDir = new ArrayList<>();

            if (folderAutoUploadConfig != null && folderAutoUploadConfig.getTargetServerId().equals(serverUniqueId)) {
                remoteAutoUploadDir.add(SyncUtils.formatDir(folderAutoUploadConfig.getDestinationPath()));
                for (QCL_DeviceAlbumItem item : folderAutoUploadConfig.getSource()) {
                    localAutoUploadDir.add(SyncUtils.formatDir(item.getFullPath()));
                }
            }
            if (albumAutoUploadConfig != null && albumAutoUploadConfig.getTargetServerId().equals(serverUniqueId)) {
                remoteAutoUploadDir.add(SyncUtils.formatDir(albumAutoUploadConfig.getDestinationPath()));
            }

            if (isRemote) {
                for (String remote : remoteAutoUploadDir) {
                    String localDir = getFolderSyncLocalDir(serverUniqueId, remote);
                    // The length check leaves equal paths to the second branch. For example, check
                    // "/a" with auto-upload "/a/b" is a parent, while "/a/b" with "/a" or "/a"
                    // with "/a" is inside.
                    if (remote.length() > checkDir.length() && remote.startsWith(checkDir)) {
                        // the checked dir is a parent of this dir
                        hadSelectedDir[0] = new Pair<>(remote, localDir);
                        return EnumUtil.ResultSelectPairFolder.HAD_SET_BY_AUTO_UPLOAD;
                    } else if (checkDir.startsWith(remote)) {
                        hadSelectedDir[0] = new Pair<>(remote, localDir);
                        return EnumUtil.ResultSelectPairFolder.HAD_SET_BY_AUTO_UPLOAD;
                    }
                }
            } else {
                for (String local : localAutoUploadDir) {
                    String remoteDir = getFolderSyncRemoteDir(serverUniqueId, local);
                    if (local.length() > checkDir.length() && local.startsWith(checkDir)) {
                        // the checked dir is a parent of this dir
                        hadSelectedDir[0] = new Pair<>(remoteDir, local);
                        return EnumUtil.ResultSelectPairFolder.HAD_SET_BY_AUTO_UPLOAD;
                    } else if (checkDir.startsWith(local)) {
                        hadSelectedDir[0] = new Pair<>(remoteDir, local);
                        return EnumUtil.ResultSelectPairFolder.HAD_SET_BY_AUTO_UPLOAD;
                    }
                }
            }

            if (isRemote) {

                Iterator iter = globalPairFolderInfo.mRemotePathToPairFolderInfoMap.values().iterator();
                while (iter.hasNext()) {
                    PairFolderInfo pairFolderInfo = (PairFolderInfo) iter.next();
                    // A parent of a pair gives CONTAIN_SYNC_THIS_FOLDER. A path equal to a pair,
                    // or inside one, gives HAD_SET_AS_SYNC_FOLDER.
                    if (pairFolderInfo.remotePath.length() > checkDir.length() && pairFolderInfo.remotePath.startsWith(checkDir)) {
                        // the checked dir is a parent of this pair folder
                        hadSelectedDir[0] = new Pair<>(pairFolderInfo.remotePath, pairFolderInfo.localPath);
                        return EnumUtil.ResultSelectPairFolder.CONTAIN_SYNC_THIS_FOLDER;
                    } else if (checkDir.startsWith(pairFolderInfo.remotePath)) {
                        hadSelectedDir[0] = new Pair<>(pairFolderInfo.remotePath, pairFolderInfo.localPath);
                        return EnumUtil.ResultSelectPairFolder.HAD_SET_AS_SYNC_FOLDER;
                    }
                }
            } else {

                Iterator iter = globalPairFolderInfo.mLocalPathToPairFolderInfoMap.values().iterator();
                while (iter.hasNext()) {
                    PairFolderInfo pairFolderInfo = (PairFolderInfo) iter.next();
                    if (pairFolderInfo.localPath.length() > checkDir.length() && pairFolderInfo.localPath.startsWith(checkDir)) {
                        // the checked dir is a parent of this pair folder
                        hadSelectedDir[0] = new Pair<>(pairFolderInfo.remotePath, pairFolderInfo.localPath);
                        return EnumUtil.ResultSelectPairFolder.CONTAIN_SYNC_THIS_FOLDER;
                    } else if (checkDir.startsWith(pairFolderInfo.localPath)) {
                        hadSelectedDir[0] = new Pair<>(pairFolderInfo.remotePath, pairFolderInfo.localPath);
                        return EnumUtil.ResultSelectPairFolder.HAD_SET_AS_SYNC_FOLDER;
                    }
                }
            }
        }
        return EnumUtil.ResultSelectPairFolder.RESULT_OK;
    }

    public boolean isPauseAll(String serverUniqueId) {
        GlobalPairFolderInfo globalPairFolderInfo = getGlobalPairFolderInfo(serverUniqueId);
        // Only the counts are compared, not the keys, and the read is not locked. With no pairs
        // and nothing paused this returns true.
        return (globalPairFolderInfo.mPairFolderPaused.size() == globalPairFolderInfo.mRemotePathToPairFolderInfoMap.size());
    }

    /**
     * The pool is rebuilt after shutdown. Each job is named by its remote path, so a path already
     * queued is skipped.
     */
    public void PairFolderAdd(List<PairFolderInfo> pairFolderInfols, IThreadCallback uiCallback) {
        if (mFolderSyncPairThreadPool == null || mFolderSyncPairThreadPool.isShutdown()) {
            mFolderSyncPairThreadPool = new QCL_ThreadPool("FolderSyncPairManager", true);
        }

        for (int i = 0; i < pairFolderInfols.size(); i++) {
            PairFolderInfo pairFolderInfo = pairFolderInfols.get(i);
            if (mFolderSyncPairThreadPool.hasThreadByName(pairFolderInfo.remotePath)) {
                // already queued for this remote path
            } else {
                PairFolderAddTask job = new PairFolderAddTask();
                // The last-item flag goes to the final list element only. If that element is
                // skipped as a duplicate, no submitted job carries it.
                job.setParam(pairFolderInfo, pairFolderInfols, i == pairFolderInfols.size() - 1);

                job.setCallback(uiCallback);
                mFolderSyncPairThreadPool.SubmitJob(pairFolderInfo.remotePath, 1, job);
            }
        }
    }

    /**
     * This has no effect until PairFolderAdd has created the pool.
     */
    public void PairFolderAddCallback(IThreadCallback uiCallback) {
        if (mFolderSyncPairThreadPool != null) {
            mFolderSyncPairThreadPool.setUICallback(uiCallback);
        }
    }

    @Deprecated
    public void PairFolderDel(String serverUniqueId, String remotePath, IThreadCallback uiCallback) {
        // A dead thread is always replaced with a new one, so start below runs only for a freshly
        // created thread. A live thread just gets new parameters.
        if (mPairFolderDelThread == null || !mPairFolderDelThread.isAlive()) {
            mPairFolderDelThread = new PairFolderDelThread();
            mPairFolderDelThread.setName("PairFolderDelThread");
        }

        mPairFolderDelThread.setParam(serverUniqueId, remotePath, uiCallback);
        if (mPairFolderDelThread.getState() == Thread.State.NEW || mPairFolderDelThread.getState() == Thread.State.TERMINATED) {
            mPairFolderDelThread.start();
        }
    }

    public void setUICallbackMap(String intentCallOnCreateFlag, UICallback uiCallback) {
        mUICallbackMap.put(intentCallOnCreateFlag, uiCallback);
    }

    public final void getRemoteUseAndTotalSize(Context context, String serverUniqueId, QCL_Server server, boolean isTFRootFolder, IThreadCallback uiCallback) {
        // The callback is fixed when the thread is constructed, so while the thread is alive a
        // different uiCallback passed here is ignored.
        if (mGetRemoteSizeInfoThread == null || !mGetRemoteSizeInfoThread.isAlive()) {
            mGetRemoteSizeInfoThread = new GetRemoteSizeInfoThread(uiCallback);
            mGetRemoteSizeInfoThread.setName("mGetRemoteSizeInfoThread");
        }

        mGetRemoteSizeInfoThread.setParam(context, serverUniqueId, server, isTFRootFolder);

        if (mGetRemoteSizeInfoThread.getState() == Thread.State.NEW || mGetRemoteSizeInfoThread.getState() == Thread.State.TERMINATED) {
            mGetRemoteSizeInfoThread.start();
        }
    }

    /**
     * maxTeamFolderLog is -1 until set. Writes lock only when a lock was given, and reads never
     * lock.
     */
    public static final class PairServerPreference {
        private long maxTeamFolderLog = -1;
        private Object mPairFolderObjLock = null;

        public PairServerPreference() {
        }

        public PairServerPreference(Object objLock) {
            mPairFolderObjLock = objLock;
        }

        public long getMaxTeamFolderLog() {
            return maxTeamFolderLog;
        }

        public void setMaxTeamFolderLog(long maxTeamFolderLog) {
            if (mPairFolderObjLock != null) {
                synchronized (mPairFolderObjLock) {
                    this.maxTeamFolderLog = maxTeamFolderLog;
                }
            } else {
                this.maxTeamFolderLog = maxTeamFolderLog;
            }
        }
    }

    /**
     * Holds the pair state of one server. Its lock is static, so every server and its
     * PairServerPreference share a single monitor.
     */
    private static class GlobalPairFolderInfo {
        final static private Object mPairFolderObjLock = new Object();
        String serverUniqueId = null;
        PairServerPreference mPairServerPreference = new PairServerPreference(mPairFolderObjLock);
        HashMap<String, PairFolderInfo> mRemotePathToPairFolderInfoMap = new HashMap<>();
        HashMap<String, PairFolderInfo> mLocalPathToPairFolderInfoMap = new HashMap<>();
        /**
         * A BiMap needs unique values as well as unique keys, so setNasRealVsSharedFolder drops
         * any entry already bound to the shared folder before putting, since put would otherwise
         * throw.
         */
        private BiMap<String, String> mNasRealToSharedFolderMap = HashBiMap.create();
        HashMap<String, PairFolderInfo> mPairFolderPaused = new HashMap<>();

        // Per-volume used size and quota
        HashMap<Integer, Long> mVolumeVsUsed = new HashMap<>();
        HashMap<Integer, Long> mVolumeVsQuota = new HashMap<>();

        GlobalPairFolderInfo(String serverUniqueId) {
            this.serverUniqueId = serverUniqueId;
        }

        void setNasRealVsSharedFolder(String nasRealPath, String nasSharedFolder) {
            if (nasRealPath == null || nasSharedFolder == null) {
                return;
            }
            // Identical real and shared paths are not stored.
            if (nasRealPath.equals(nasSharedFolder)) {
                return;
            }
            synchronized (mPairFolderObjLock) {
                if (nasSharedFolder.startsWith("/home/.Qsync") || TeamFolderManager.isTeamFolderPrefix(nasRealPath)) {
                    // Qsync internal folders and team folders are not mapped
                } else {
                    // Clearing the old owner of this shared folder first keeps the BiMap put from
                    // failing when the shared folder moves to a new real path.
                    getInversedNasRealVsSharedFolder().remove(nasSharedFolder);
                    mNasRealToSharedFolderMap.put(nasRealPath, nasSharedFolder);
                }
            }
        }

        /**
         * Looks up the mapping by the root of the given shared path, without taking the lock.
         */
        void removeNasRealVsSharedFolder(String nasSharedPath) {
            String sharedFolderRoot = SyncUtils.getRootFolder(nasSharedPath);
            BiMap<String, String> inversedMap = getInversedNasRealVsSharedFolder();
            boolean isContain = inversedMap.containsKey(sharedFolderRoot);

            if (isContain) {
                mNasRealToSharedFolderMap.remove(inversedMap.get(sharedFolderRoot));
            }
        }

        /**
         * Guava's inverse is a live view, so removing through it also removes the entry from
         * mNasRealToSharedFolderMap.
         */
        BiMap<String, String> getInversedNasRealVsSharedFolder() {
            return mNasRealToSharedFolderMap.inverse();
        }

        void clearNasRealPathToShareFolderMapping() {
            mNasRealToSharedFolderMap.clear();
        }
    }

}
