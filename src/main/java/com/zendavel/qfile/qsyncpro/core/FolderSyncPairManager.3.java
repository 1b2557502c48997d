package com.zendavel.qfile.qsyncpro.core;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zendavel.qfile.qsyncpro.common_type.EnumUtil;
import com.zendavel.qfile.qsyncpro.common_type.PairFolderInfo;
import com.zendavel.qfile.qsyncpro.database.QsyncPairFolderDatabase;
import com.zendavel.qfile.qsyncpro.database.QsyncPairFolderDatabaseManager;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.zendavel.qfile.qsyncpro.transferstatus.SessionManager;
import com.zendavel.qfile.qsyncpro.transferstatus.SyncFileManager;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferManager;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferStatusDefineValue;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferStatusManager;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferTaskParam;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogCallback;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.util.QCL_NetworkCheck;
import com.lanmetro.debugtools.DebugLog;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * This is for managing pair folder information.
 *
 */
public final class FolderSyncPairManager implements QBU_DialogCallback {
    private Context mContext = null;
    private SharedPreferences mPreferences = null;


    private void getQsyncLogByCgiMulti(QCL_Session session, boolean isCheckResume, FolderSyncManager.IFolderSyncListener folderSyncListener) {
        if (QCL_NetworkCheck.isNetworkAvailable(mContext) == false) {
            DebugLog.log("[SYNC] - getQsyncLogByCgiMulti, network is not available");
            return;
        }
        String nasId = mPreferences.getString("folder_sync_server_uniqueid", "");
        HashMap remotePathToPairFolderInfoMap = null;
        GlobalPairFolderInfo globalPairFolderInfo = getGlobalPairFolderInfo(nasId);
        synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
            // -1 stands for a missing map. Both it and an empty map end the call, since there is
            // nothing to sync.
            int sizeOfRemoteToPairFolderInfoMap = globalPairFolderInfo.mRemotePathToPairFolderInfoMap != null ? globalPairFolderInfo.mRemotePathToPairFolderInfoMap.size() : -1;
            if (sizeOfRemoteToPairFolderInfoMap <= 0) return;
        }

        if (session != null) {
            String nasUid = session.getServer().getNASUid();
            // A given session must belong to the server configured for folder sync. Without a
            // session, the folder-sync monitor record is tried first and the plain server record
            // is the fallback.
            if (!nasUid.equals(mPreferences.getString("folder_sync_server_uid", ""))) {
                DebugLog.log("[SYNC] - Login a server but not set as FOLDER SYNC");
                return;
            }
        } else {
            QCL_Server server = new QBW_ServerController(mContext).getMonitorServer(nasId,TransferTaskParam.SyncType.FOLDER_SYNC.ordinal());
            if (server == null) server = new QBW_ServerController(mContext).getServer(nasId);
            session = SessionManager.getSingletonObject().acquireSession(server, new QBW_CommandResultController(), "getQsyncLogByCgiMulti");
        }
        if (session.isValid() == false) {
            DebugLog.log("session is not valid");
            return;
        }
        getRemoteDirWritePermission(mContext, session, nasId,isCheckResume);
        HashMap<String, Long> newMaxLog = getQsyncMaxLogMulti(session);
        // for check over 2000 status
        ArrayList<String> qsyncLogOver2000List = new ArrayList<>();
        ArrayList<Long>  qsyncLogOver2000MaxLogIdList = new ArrayList<>();
        long teamFolderLogId = 0;
        // Cleared once any folder needs a forced full scan
        boolean notHandleAnyRequest = true;
        synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
            if (newMaxLog.get("notify") != null) {
                teamFolderLogId = (long) newMaxLog.get("notify");
                // The team folder log is processed only when the server reports a non-negative id
                // that differs from the stored one.
                if (teamFolderLogId >= 0 && teamFolderLogId != globalPairFolderInfo.mPairServerPreference.getMaxTeamFolderLog()) {
                    FolderSyncManager.getInstance(mContext).processTeamFolderLog(nasId, teamFolderLogId, folderSyncListener);
                }
            }
            // The map is copied under the lock so the loop below can issue requests without
            // holding it. Changes made meanwhile are not seen by this pass.
            remotePathToPairFolderInfoMap = new HashMap(globalPairFolderInfo.mRemotePathToPairFolderInfoMap);
        }
        HashSet<String> removedFolderList = new HashSet<>();
        Iterator iter = remotePathToPairFolderInfoMap.keySet().iterator();
        while (iter.hasNext()) {
            String orgKey = (String) iter.next();
            PairFolderInfo pairFolderInfo = (PairFolderInfo) remotePathToPairFolderInfoMap.get(orgKey);
            if(pairFolderInfo.isEnabled() == false) {
                DebugLog.log("Share folder is disabled => " + pairFolderInfo.remotePath);
                continue;
            }

            // Folders absent from the server's reply are skipped for this pass.
            if (!newMaxLog.containsKey(pairFolderInfo.remotePath)) continue;

            long prevLogID = pairFolderInfo.maxQsyncLog;
            long maxLogID = (long) newMaxLog.get(pairFolderInfo.remotePath);

            // A stored id above the server's id means the server's log counter went backwards. The
            // folder is queued for a full scan at the new id rather than asking for a log range
            // that cannot exist.
            if(prevLogID > maxLogID) {
                notHandleAnyRequest = false;
                qsyncLogOver2000List.add(pairFolderInfo.remotePath);
                qsyncLogOver2000MaxLogIdList.add(maxLogID);
                DebugLog.log("[SYNC] - HBS restore and force full scan, path:" + pairFolderInfo.remotePath + ", maxLogId:" + maxLogID);
                continue;
            }

            // A non-positive id is treated as a failed fetch. processQsyncLog is still called, as
            // in the no-change branch.
            if (maxLogID <= 0) {
                DebugLog.log("[SYNC] - Get max QsyncLog error");
                FolderSyncManager.getInstance(mContext).processQsyncLog(folderSyncListener);
            } else {
                DebugLog.log("200309 - prevLogId:" + prevLogID + ", maxLogId:" + maxLogID);
                if(prevLogID != maxLogID) {
                    // A gap of more than 2000 log entries is not fetched incrementally; the folder
                    // joins the full-scan list instead. For example, prev 1000 and max 3500 give
                    // 2500, which means a full scan, while prev 1000 and max 2800 give 1800, which
                    // means an incremental request.
                    if(Math.abs(maxLogID-prevLogID) > 2000) {
                        notHandleAnyRequest = false;
                        DebugLog.log("[SYNC] - Do sync again due to qsync log is over 2000, path:" + pairFolderInfo.remotePath);
                        qsyncLogOver2000List.add(pairFolderInfo.remotePath);
                        qsyncLogOver2000MaxLogIdList.add(maxLogID);
                    } else {
                        // The remote path "admin" is read from the formatted "/home/.Qsync"
                        // directory instead.
                        String remoteDir = pairFolderInfo.remotePath.equals("admin")?SyncUtils.formatDir("/home/.Qsync"):pairFolderInfo.remotePath;
                        final String localDir = pairFolderInfo.localPath;
                        FolderSyncManager.getInstance(mContext).requestGetQsyncLog(session, folderSyncListener, maxLogID, remoteDir, localDir, prevLogID);
                    }
                } else {
                    DebugLog.log("[SYNC] - No new qsyc log was added, path:" + pairFolderInfo.remotePath);
                    FolderSyncManager.getInstance(mContext).processQsyncLog(folderSyncListener);
                }
            }
        }
        // This is always called, but it does nothing when the list is empty. Every add to the list
        // also clears notHandleAnyRequest, so whenever work is done here the flag passed in is
        // false.
        forceFullScan("Over2000", notHandleAnyRequest, session.getServer(), nasId, qsyncLogOver2000List, qsyncLogOver2000MaxLogIdList);
    }

    /**
     * The two lists are parallel: path i pairs with max log id i. The order matters. Log
     * processing for the folders stops first, so no new tasks are queued while transfers are
     * paused and dropped. Only then does the rescan start, and the stored max ids move to the
     * server values last.
     */
    private void forceFullScan(String from, boolean isDoNothingClearStatus, QCL_Server server, String syncServerUniqueId, ArrayList<String> qsyncLogOver2000List, ArrayList<Long> qsyncLogOver2000MaxLogIdList) {
        // 1. stop process qsync log
        // 2. pause download/upload task
        // 3. remove download/upload status object in queue
        // 4. re-scan
        if(qsyncLogOver2000List.size() > 0) {
            DebugLog.log("200722 - handle forceFullScan special case, from:" + from);
            FolderSyncManager.getInstance(mContext).stopProcessQsyncLog(syncServerUniqueId, qsyncLogOver2000List, true);
            TransferManager transferManager = TransferManager.getInstance();
            transferManager.pauseTask(TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD, 113,qsyncLogOver2000List, EnumUtil.PAIR_FOLDER_PAUSE_BY.BY_FORCE_FULL_SCAN);
            transferManager.pauseTask(TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD, 113,qsyncLogOver2000List, EnumUtil.PAIR_FOLDER_PAUSE_BY.BY_FORCE_FULL_SCAN);
            for(String oneRemoteFolder:qsyncLogOver2000List) {
                transferManager.removeFolderSyncItem(TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD, syncServerUniqueId, oneRemoteFolder);
                transferManager.removeFolderSyncItem(TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD, syncServerUniqueId, oneRemoteFolder);
            }
            // This removes every incomplete sync record for the server, not only those of the
            // listed folders.
            ArrayList<QsyncItem> dbTaskList = TransferManager.getInstance().getDBTransferAllIncompleteList(server, TransferStatusDefineValue.TypeCode.TYPE_SYNC);
            if(dbTaskList != null && dbTaskList.size() > 0) {
                ArrayList<Integer> idList = new ArrayList<>();
                for(QsyncItem item:dbTaskList) {
                    idList.add(item.getItemId());
                }
                TransferManager.getInstance().removeDBTransferStatusList(idList);
            }

            DebugLog.log("200722 - handle over 2000 special case - ReScanFolderSync");
            SyncFileManager.getInstance(mContext).ReScanFolderSync(false, isDoNothingClearStatus, true, new SyncFileManager.OnSetFolderSync() {
                @Override
                public void onStopFinish(String syncServerUniqueId, boolean isFromNotificationCenter, boolean isHBSTask) {
                    DebugLog.log("200722 - handle over 2000 special case - ReScanFolderSync done");
                    TransferStatusManager.getInstance(null).startQueryTransferStatusList(mContext, syncServerUniqueId, null);
                }
            }, qsyncLogOver2000MaxLogIdList, qsyncLogOver2000List, qsyncLogOver2000List);
            // This runs as soon as ReScanFolderSync returns, not from onStopFinish.
            for(int i = 0 ; i < qsyncLogOver2000List.size(); i ++) {
                String remotePathTmp = qsyncLogOver2000List.get(i);
                FolderSyncManager.getInstance(mContext).updateCurrentMaxQsyncLogId("over_2000", syncServerUniqueId, remotePathTmp, qsyncLogOver2000MaxLogIdList.get(i));
                DebugLog.log("200722 - handle over 2000 special case - update " + remotePathTmp + ", maxQsyncLog to:" + qsyncLogOver2000MaxLogIdList.get(i));
            }
        }
    }

    @Deprecated
    private void getQsyncLogByCgiSingle(QCL_Session session, String sharedFolder, FolderSyncManager.IFolderSyncListener folderSyncListener) {
        if (QCL_NetworkCheck.isNetworkAvailable(mContext) == false) {
            DebugLog.log("[SYNC] - getQsyncLogByCgiSingle, network is not available");
            return;
        }
        String nasId = mPreferences.getString("folder_sync_server_uniqueid", "");
        GlobalPairFolderInfo globalPairFolderInfo = getGlobalPairFolderInfo(nasId);
        synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
            int sizeOfRemoteToPairFolderInfoMap = globalPairFolderInfo.mRemotePathToPairFolderInfoMap!=null?globalPairFolderInfo.mRemotePathToPairFolderInfoMap.size():-1;
            if(sizeOfRemoteToPairFolderInfoMap <= 0 )return;
        }

        if (session != null) {
            String nasUid = session.getServer().getNASUid();
            if(!nasUid.equals(mPreferences.getString("folder_sync_server_uid",""))) {
                DebugLog.log("[SYNC] - Login a server but not set as FOLDER SYNC");
                return;
            }
        } else {
            QCL_Server server = new QBW_ServerController(mContext).getMonitorServer(nasId,TransferTaskParam.SyncType.FOLDER_SYNC.ordinal());
            if (server == null) server = new QBW_ServerController(mContext).getServer(nasId);
            session = SessionManager.getSingletonObject().acquireSession(server,new QBW_CommandResultController());
        }
        // This is a one-element array used as an out-parameter, so getQsyncMaxLogSingle can also
        // report the team folder log index. -1 means none was reported.
        Long[] maxTeamFolderIndex = new Long[1];
        maxTeamFolderIndex[0] = -1l;
        long maxLogID = getQsyncMaxLogSingle(session, sharedFolder, maxTeamFolderIndex);
        PairFolderInfo pairFolderInfo = null;
        synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
            pairFolderInfo = globalPairFolderInfo.mRemotePathToPairFolderInfoMap.get(sharedFolder);
        }
        if(pairFolderInfo.isEnabled() == false) {
            DebugLog.log("Share folder is disabled => " + pairFolderInfo.remotePath);
            return;
        }
        if (maxTeamFolderIndex[0] > -1L && globalPairFolderInfo.mPairServerPreference.getMaxTeamFolderLog() != maxTeamFolderIndex[0]) {
            FolderSyncManager.getInstance(mContext).processTeamFolderLog(nasId, maxTeamFolderIndex[0], folderSyncListener);
        }
        if (maxLogID <= 0) {
            DebugLog.log("Get max QsyncLog error");
            FolderSyncManager.getInstance(mContext).processQsyncLog(folderSyncListener);
        }
        else {
            long prevLogID = pairFolderInfo.maxQsyncLog;
            if(prevLogID != maxLogID) {
                String remoteDir = pairFolderInfo.remotePath.equals("admin")?SyncUtils.formatDir("/home/.Qsync"):pairFolderInfo.remotePath;
                final String localDir = pairFolderInfo.localPath;
                FolderSyncManager.getInstance(mContext).requestGetQsyncLog(session, folderSyncListener, maxLogID, remoteDir, localDir, prevLogID);
            } else {
                DebugLog.log("[SYNC] - No new qsyc log was added, path:" + pairFolderInfo.remotePath);
                FolderSyncManager.getInstance(mContext).processQsyncLog(folderSyncListener);
            }
        }
    }

    private void writePariFolderSettingToDB(String nasId) {
        // Each call creates its own single-thread executor, which is shut down once the task
        // completes, whether it succeeded or failed.
        ExecutorService pool = Executors.newSingleThreadExecutor();
        CompletableFuture.runAsync(() -> {
            GlobalPairFolderInfo globalPairFolderInfo = getGlobalPairFolderInfo(nasId);
            Collection<PairFolderInfo> pairFolderInfoArr = null;
            synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
                // When the map is empty nothing is written, so removing all pairs in memory leaves
                // the stored rows unchanged.
                if (globalPairFolderInfo.mRemotePathToPairFolderInfoMap == null || globalPairFolderInfo.mRemotePathToPairFolderInfoMap.isEmpty())
                    return;
                pairFolderInfoArr = globalPairFolderInfo.mRemotePathToPairFolderInfoMap.values();
            }

            ObjectMapper mapper = new ObjectMapper();
            // Each row is serialized in its own try, so a failure on the pair list does not
            // prevent saving the server preference.
            try {
                String metadata = mapper.writeValueAsString(pairFolderInfoArr);
                ContentValues cv = new ContentValues();
                cv.put("metadata", metadata);
                QsyncPairFolderDatabaseManager.getInstance().insertOrUpdate(cv, nasId, QsyncPairFolderDatabase.MetadataType.TYPE_PAIR_FOLDER);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The pair list above is stored under TYPE_PAIR_FOLDER and this preference under
            // TYPE_PAIR_SERVER_PREFERENCE. Both rows use nasId as the key.
            try {
                String metadata = mapper.writeValueAsString(globalPairFolderInfo.mPairServerPreference);
                ContentValues cv = new ContentValues();
                cv.put("metadata", metadata);
                QsyncPairFolderDatabaseManager.getInstance().insertOrUpdate(cv, nasId, QsyncPairFolderDatabase.MetadataType.TYPE_PAIR_SERVER_PREFERENCE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        },pool)
        .whenComplete((unused, throwable) -> {
            pool.shutdown();
        });
    }

    private void readPariFolderSettingFromDB(String nasId) {
        ObjectMapper mapper = new ObjectMapper();
        // Unknown fields and differently-cased names in stored JSON are tolerated rather than
        // failing the whole load.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
        GlobalPairFolderInfo globalPairFolderInfo = getGlobalPairFolderInfo(nasId);

        String metadata = QsyncPairFolderDatabaseManager.getInstance().getPairFolder(nasId, QsyncPairFolderDatabase.MetadataType.TYPE_PAIR_FOLDER);

        if (!TextUtils.isEmpty(metadata)) {
            try {
                // Parsing happens before the maps are cleared, so malformed metadata leaves the
                // in-memory pairs as they were. The three maps are then rebuilt together under one
                // lock.
                PairFolderInfo[] pairFolderInfoArr = mapper.readValue(metadata, PairFolderInfo[].class);
                synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
                    globalPairFolderInfo.mRemotePathToPairFolderInfoMap.clear();
                    globalPairFolderInfo.mLocalPathToPairFolderInfoMap.clear();
                    globalPairFolderInfo.mPairFolderPaused.clear();
                    for (PairFolderInfo pairFolderInfo : pairFolderInfoArr) {
                        String sharedFolder = SyncUtils.formatDir(SyncUtils.getRootFolder(pairFolderInfo.remotePath));
                        globalPairFolderInfo.mRemotePathToPairFolderInfoMap.put(pairFolderInfo.remotePath, pairFolderInfo);
                        globalPairFolderInfo.mLocalPathToPairFolderInfoMap.put(pairFolderInfo.localPath, pairFolderInfo);
                        // The real-path mapping is recorded only for pairs outside a team folder
                        // whose remote path differs from the NAS real path.
                        if (!pairFolderInfo.isTeamFolderUnderQsync && !pairFolderInfo.remotePath.equals(pairFolderInfo.nasRealPath)) {
                            globalPairFolderInfo.setNasRealVsSharedFolder(pairFolderInfo.nasRealPath, sharedFolder);
                        }
                        if (pairFolderInfo.isEnabled() == false) {
                            globalPairFolderInfo.mPairFolderPaused.put(pairFolderInfo.remotePath, pairFolderInfo);
                        }
                    }
                }
                updatePairLocalPathMapping(nasId);
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }

        metadata = QsyncPairFolderDatabaseManager.getInstance().getPairFolder(nasId, QsyncPairFolderDatabase.MetadataType.TYPE_PAIR_SERVER_PREFERENCE);

        if (!TextUtils.isEmpty(metadata)) {
            try {
                // Jackson builds this through the no-argument constructor, so the loaded
                // preference has no lock object and its setter writes without synchronizing. The
                // old preference is replaced only when parsing succeeds.
                globalPairFolderInfo.mPairServerPreference = mapper.readValue(metadata, PairServerPreference.class);
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }

    }

    /**
     * The result reflects only the pair-folder row; the preference row's delete count is ignored.
     */
    public boolean deleteMetadataFiles(String nasId) {
        int count = QsyncPairFolderDatabaseManager.getInstance().delete(nasId, QsyncPairFolderDatabase.MetadataType.TYPE_PAIR_FOLDER);
        QsyncPairFolderDatabaseManager.getInstance().delete(nasId, QsyncPairFolderDatabase.MetadataType.TYPE_PAIR_SERVER_PREFERENCE);
        return count > 0;
    }

    /**
     * Rebuild the local path mapping from the remote path mapping.
     */
    private void updatePairLocalPathMapping(String nasId) {
        GlobalPairFolderInfo globalPairFolderInfo = getGlobalPairFolderInfo(nasId);
        synchronized(GlobalPairFolderInfo.mPairFolderObjLock) {
            globalPairFolderInfo.mLocalPathToPairFolderInfoMap.clear();
            Iterator iter = globalPairFolderInfo.mRemotePathToPairFolderInfoMap.values().iterator();
            while (iter.hasNext()) {
                PairFolderInfo pairFolderInfo = (PairFolderInfo) iter.next();
                globalPairFolderInfo.mLocalPathToPairFolderInfoMap.put(pairFolderInfo.localPath, pairFolderInfo);
            }
        }
    }

    /**
     * Judge if the remotePath's share folder is enabled.
     */
    public boolean isRemotePathEnabled(String nasID, String remotePath) {
        GlobalPairFolderInfo globalPairFolderInfo = getGlobalPairFolderInfo(nasID);
        synchronized(GlobalPairFolderInfo.mPairFolderObjLock) {
            Iterator iter = globalPairFolderInfo.mRemotePathToPairFolderInfoMap.keySet().iterator();
            while (iter.hasNext()) {
                String orgKey = (String) iter.next();
                if(remotePath.startsWith(orgKey)) {
                    PairFolderInfo pairFolderInfo = (PairFolderInfo) globalPairFolderInfo.mRemotePathToPairFolderInfoMap.get(orgKey);
                    return pairFolderInfo.isEnabled();
                }
            }
        }
        return false;
    }

    /**
     * Judge if the remotePath contains a sync remote folder.
     */
    public boolean isFolderSyncRemoteFolderContain(String nasID, String remotePath) {
        // This is true when some paired remote folder lies at or below the given path, the reverse
        // of isFolderSyncRemoteFolder.
        String decodeString = SyncUtils.formatPath(true, remotePath, "");
        GlobalPairFolderInfo globalPairFolderInfo = getGlobalPairFolderInfo(nasID);
        synchronized(GlobalPairFolderInfo.mPairFolderObjLock) {
            Iterator iter = globalPairFolderInfo.mRemotePathToPairFolderInfoMap.keySet().iterator();
            while (iter.hasNext()) {
                String orgKey = (String) iter.next();
                if(orgKey.startsWith(decodeString)) return true;
            }
        }
        return false;
    }

    /**
     * This is true when the given path lies at or below some paired remote folder.
     */
    public boolean isFolderSyncRemoteFolder(String nasID, String remotePath) {
        String decodeString = SyncUtils.formatPath(true,remotePath,"");
        GlobalPairFolderInfo globalPairFolderInfo = getGlobalPairFolderInfo(nasID);
        synchronized(GlobalPairFolderInfo.mPairFolderObjLock) {
            Iterator iter = globalPairFolderInfo.mRemotePathToPairFolderInfoMap.keySet().iterator();
            while (iter.hasNext()) {
                String orgKey = (String) iter.next();
                if(decodeString.startsWith(orgKey)) return true;
            }
        }
        return false;
    }

    // for setting using
    public static final class PairServerPreference {

        /**
         * Instances built this way have no lock, so setMaxTeamFolderLog assigns without
         * synchronizing.
         */
        public PairServerPreference() {
            this.mPairFolderObjLock = null;
        }

        public PairServerPreference(Object mPairFolderObjLock) {
            this.mPairFolderObjLock = mPairFolderObjLock;
        }

        private Object mPairFolderObjLock;

        /**
         * -1 means no team folder log id is stored yet. Reads go through the getter without the
         * lock.
         */
        private long maxTeamFolderLog = -1L;

        public long getMaxTeamFolderLog() {
            return maxTeamFolderLog;
        }

        public void setMaxTeamFolderLog(long maxTeamFolderLog) {
            // The write is synchronized only when a lock object was supplied at construction.
            if (mPairFolderObjLock != null) {
                synchronized (mPairFolderObjLock) {
                    this.maxTeamFolderLog = maxTeamFolderLog;
                }
            } else {
                this.maxTeamFolderLog = maxTeamFolderLog;
            }
        }
    }

}
