package com.zendavel.qfile.qsyncpro.core;
import android.content.Context;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.collect.BiMap;
import com.zendavel.qfile.qsyncpro.common_type.EnumUtil;
import com.zendavel.qfile.qsyncpro.common_type.PairFolderInfo;
import com.zendavel.qfile.qsyncpro.controller.CgiController;
import com.zendavel.qfile.qsyncpro.database.OfflineFileInfoDatabaseManager;
import com.zendavel.qfile.qsyncpro.database.QsyncTransferDatabaseManager;
import com.zendavel.qfile.qsyncpro.database.SyncedViewDatabaseManager;
import com.zendavel.qfile.qsyncpro.filestation.QtsFileStationDefineValue;
import com.zendavel.qfile.qsyncpro.json_type_ref.JsonFilePath;
import com.zendavel.qfile.qsyncpro.json_type_ref.qbox_get_syncing_folder_list;
import com.zendavel.qfile.qsyncpro.transferstatus.SessionManager;
import com.zendavel.qfile.qsyncpro.transferstatus.SyncFileManager;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferManager;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferStatusDefineValue;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferStatusManager;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogCallback;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.util.QCL_NetworkCheck;
import com.lanmetro.debugtools.DebugLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;

public final class FolderSyncPairManager implements QBU_DialogCallback {
// <editor-fold defaultstate="collapsed" desc="Global Variable">
    private Context mContext = null;
    private Map<String, UICallback> mUICallbackMap = new HashMap<>();
// </editor-fold>

    private static class RemoteFolderAccess {
        int privilege;
        int folderLock;
        int volumeLock;
        int volumeEncrypt;
        int readDeletable;
        RemoteFolderAccess (int _privilege, int _folderLock, int _volumeLock, int _volumeEncrypt, int _readDeletable) {
            privilege = _privilege;
            folderLock = _folderLock;
            volumeLock = _volumeLock;
            volumeEncrypt = _volumeEncrypt;
            readDeletable = _readDeletable;
        }
    }

    /**
     * The order is: stop log processing, drop queued sync transfers, clear database rows, then
     * remove the file observer. This keeps new work from being queued for the path while its
     * records are removed.
     */
    public void disablePairFolder(String remotePath, QCL_Server server, boolean isTeamFolder) {
        String uniqueID = server.getUniqueID();
        FolderSyncManager.getInstance(mContext).stopProcessQsyncLog(uniqueID, Arrays.asList(remotePath), true);
        TransferManager.getInstance().removeFolderSyncItem(TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD, uniqueID, remotePath);
        TransferManager.getInstance().removeFolderSyncItem(TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD, uniqueID, remotePath);
        // For example, "/Public/a/b.txt" splits into "/Public/a/" and "b.txt". A path ending in
        // "/" gives an empty file name.
        String remotePathWithOutFile = FilenameUtils.getFullPath(remotePath);
        String fileName = FilenameUtils.getName(remotePath);
        //Database Info Update

        OfflineFileInfoDatabaseManager.getInstance().deleteByRemotePath(true,
                server.getNASUid(), server.getNasUserId(), remotePathWithOutFile, fileName);
        SyncedViewDatabaseManager.getInstance().deleteByRemotePath(true,
                server.getNASUid(), server.getNasUserId(), remotePathWithOutFile, fileName);
        QsyncTransferDatabaseManager.getInstance().deleteByRemotePath(true,
                server.getNASUid(), server.getNasUserId(), remotePathWithOutFile, fileName);
        SyncFileManager.getInstance(mContext).removeFileObserverByRemoteList(uniqueID, Arrays.asList(remotePath));
    }

    public void updatePairFolderInfoSyncingStatus(String serverUniqueId, String remotePath, boolean isSyncing){
        GlobalPairFolderInfo pairFolderInfo = getGlobalPairFolderInfo(serverUniqueId);
        if(pairFolderInfo.mRemotePathToPairFolderInfoMap != null){
            synchronized (GlobalPairFolderInfo.mPairFolderObjLock){
                if(remotePath.startsWith("qtf://")){
                    remotePath = "/home/.Qsync/";
                }
                PairFolderInfo pairFolderInfoObj = pairFolderInfo.mRemotePathToPairFolderInfoMap.get(remotePath);
                if(pairFolderInfoObj != null){
                    pairFolderInfoObj.isSyncing = isSyncing;
                    writePariFolderSettingToDB(serverUniqueId);
                }
            }
        }
    }

    public void updatePairFolderInfo(
            String serverUniqueId,
            String remotePath,
            PairFolderInfo newPairFolderInfo){
        GlobalPairFolderInfo pairFolderInfo = getGlobalPairFolderInfo(serverUniqueId);
        if(pairFolderInfo.mRemotePathToPairFolderInfoMap != null){
            synchronized (GlobalPairFolderInfo.mPairFolderObjLock){
                // Adds the entry or replaces any existing one for remotePath, then saves while
                // still holding the lock.
                pairFolderInfo.mRemotePathToPairFolderInfoMap.put(remotePath, newPairFolderInfo);
                writePariFolderSettingToDB(serverUniqueId);
            }
        }
    }

    boolean updateMaxQsyncIdByRemotePath(
            String callFrom,
            String serverUniqueId,
            String remotePath,
            long updateMaxQsyncId){
        GlobalPairFolderInfo pairFolderInfo = getGlobalPairFolderInfo(serverUniqueId);
        if(pairFolderInfo.mRemotePathToPairFolderInfoMap != null){
            synchronized (GlobalPairFolderInfo.mPairFolderObjLock){
                // The caller must pass a path that already has an entry. Returns false, without
                // writing, only when the map itself is null.
                pairFolderInfo.mRemotePathToPairFolderInfoMap.get(remotePath).maxQsyncLog = updateMaxQsyncId;
                writePariFolderSettingToDB(serverUniqueId);
            }
            return true;
        }
        return false;
    }

    /**
     * The team folder log id is kept once per server in the preference, not per pair.
     */
    protected void updateMaxTeamFolderId(String serverUniqueId, long updateMaxTeamFolderId){
        GlobalPairFolderInfo pairFolderInfo = getGlobalPairFolderInfo(serverUniqueId);
        synchronized (GlobalPairFolderInfo.mPairFolderObjLock){
            pairFolderInfo.mPairServerPreference.setMaxTeamFolderLog(updateMaxTeamFolderId);
            writePariFolderSettingToDB(serverUniqueId);
        }
    }

    /**
     * The lists are parallel and read with the same index. Only shareFolderPathList and
     * maxQsyncIdList are checked for equal size, so the other lists must be at least as long
     * whenever a new entry is created.
     */
    private void updateMaxQsyncId(final String serverUniqueId, final String nasUserId, final ArrayList<String> shareFolderPathList,
                                  final ArrayList<String> localPathList, final ArrayList<String> nasRealPathList, final ArrayList<EnumUtil.SyncMethod> syncMethodList, final ArrayList<Boolean> enableList,
                                  final ArrayList<Boolean> isTeamFolderList, final ArrayList<Long> maxQsyncIdList) {
        if (shareFolderPathList == null || maxQsyncIdList == null || shareFolderPathList.size() != maxQsyncIdList.size()) {
            return;
        }

        GlobalPairFolderInfo pairFolderInfo = getGlobalPairFolderInfo(serverUniqueId);
        synchronized (GlobalPairFolderInfo.mPairFolderObjLock){

            int i = 0;
            for (String shareFolder : shareFolderPathList) {
                // An existing pair only takes the new max log id. Its other settings are kept.
                if (pairFolderInfo.mRemotePathToPairFolderInfoMap.containsKey(shareFolder)) {
                    pairFolderInfo.mRemotePathToPairFolderInfoMap.get(shareFolder).maxQsyncLog = maxQsyncIdList.get(i);
                } else {
                    String remotePath = shareFolderPathList.get(i);
                    String localPath = localPathList.get(i);
                    String nasRealPath = nasRealPathList.get(i);
                    EnumUtil.SyncMethod syncMethod = syncMethodList.get(i);
                    boolean isEnable = enableList.get(i);
                    boolean isInQsync = isTeamFolderList.get(i);
                    long maxQsyncLogint = maxQsyncIdList.get(i);

                    String teamFolderDispName = TeamFolderManager.getInstance().getAcceptTeamFolderDispName(mContext, serverUniqueId, true, remotePath);

                    PairFolderInfo info = new PairFolderInfo(mContext, serverUniqueId, nasUserId, localPath, remotePath, nasRealPath, teamFolderDispName, syncMethod, isEnable, isInQsync, maxQsyncLogint);
                    pairFolderInfo.mRemotePathToPairFolderInfoMap.put(shareFolder, info);
                }
                i++;
            }
            // The local path mapping is rebuilt before the write, both under the lock, so the
            // stored settings include the new entries.
            updatePairLocalPathMapping(serverUniqueId);
            writePariFolderSettingToDB(serverUniqueId);
        }
    }

    public void startFolderSyncFullScan(final boolean isMergedScan, final String nasUID, final SyncFileManager.OnSetFolderSync cb) {
        if (nasUID == null || nasUID.isEmpty()) return;
        final ArrayList<PairFolderInfo> externalPairInfoList = getPairFolderInfoList(nasUID);
        final ArrayList<String> mergedRemotePathList = new ArrayList<>();
        if (externalPairInfoList.size() > 0) {
            for (PairFolderInfo info : externalPairInfoList) {
                if (info.isEnabled()) {
                    mergedRemotePathList.add(info.remotePath);
                }
            }
        }
        if (mergedRemotePathList.size() > 0) {
            // Session acquisition and the request are network calls, so they run off the caller's
            // thread. An invalid session ends the scan without calling cb.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    QCL_Server server = new QBW_ServerController(mContext).getServer(nasUID);
                    QCL_Session session = SessionManager.getSingletonObject().acquireSession(server, new QBW_CommandResultController());
                    if (session == null || !session.isValid()) {
                        DebugLog.log("startFolderSyncFullScanSingle session is null or not valid");
                        return;
                    }
                    ArrayList<Long> qsyncMaxLogIdList = new ArrayList<>();
                    HashMap<String, Long> pathMaxLogValue = FolderSyncPairManager.this.getQsyncMaxLogMulti(session);
                    for (String path : mergedRemotePathList) {
                        // The values come from the no-path overload, which queries enabled pairs
                        // that are not permission-denied. The Long from the map is unboxed into a
                        // long here.
                        long logIndex = pathMaxLogValue.get(path);
                        qsyncMaxLogIdList.add(logIndex);
                    }
                    SyncFileManager.getInstance(mContext).ReScanFolderSync(isMergedScan, false, cb, qsyncMaxLogIdList, mergedRemotePathList, mergedRemotePathList);
                }
            }).start();
        }

    }

    public void startFolderSyncFullScanSingle(boolean isMergedScan, final boolean isCheckCopy, final PairFolderInfo pairFolderInfo, final SyncFileManager.OnSetFolderSync cb) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String nasUID = pairFolderInfo.serverUniqueId;
                QCL_Server server = new QBW_ServerController(mContext).getServer(nasUID);
                QCL_Session session = SessionManager.getSingletonObject().acquireSession(server, new QBW_CommandResultController());

                ArrayList<String> requestPathList = new ArrayList<>();
                requestPathList.add(pairFolderInfo.remotePath);
                // The Qsync root pair also covers its team folders, so their paths are queried and
                // rescanned along with it.
                if (pairFolderInfo.remotePath.equals("/home/.Qsync/")) {
                    requestPathList.addAll(getPairFolderTeamFolderList(nasUID));
                }

                ArrayList<Long> qsyncMaxLogIdList = null;
                // When isCheckCopy is set, the list stays null and ReScanFolderSync gets no max
                // log ids. Otherwise the list is in the same order as requestPathList and may hold
                // null for paths the server did not return.
                if (!isCheckCopy) {
                    // Get current maxIdlist
                    qsyncMaxLogIdList = new ArrayList<>();
                    HashMap<String, Long> pathMaxLogValue = FolderSyncPairManager.this.getQsyncMaxLogMulti(session, requestPathList);
                    for (String path : requestPathList) {
                        Long logIndex = pathMaxLogValue.get(path);
                        qsyncMaxLogIdList.add(logIndex);
                    }
                }
                SyncFileManager.getInstance(mContext).ReScanFolderSync(isMergedScan, false, cb, qsyncMaxLogIdList, requestPathList, requestPathList);
            }
        }).start();
    }

// <editor-fold defaultstate="collapsed" desc="Public Method Functions">
    public void startFolderSync(FolderSyncManager.IFolderSyncListener listener) {
        getQsyncLogByCgiMulti(null, true, listener);
    }

    public HashMap<String, Long> getQsyncMaxLogMulti(QCL_Session session) {
        return getQsyncMaxLogMulti(session, null);
    }

    /**
     * With requestPathList null, only pairs that are enabled and not denied are queried. Returns
     * null when there is no session. Returns an empty map when the server gives no values, so
     * callers can get null from map lookups.
     */
    public HashMap<String, Long> getQsyncMaxLogMulti(QCL_Session session, List<String> requestPathList) {
        if (session == null)
            return null;
        HashMap<String, Long> pathMaxLogValueMap = new HashMap<>();
        QBW_CommandResultController cgiResultController = new QBW_CommandResultController();
        ArrayList<String> cgiParamRemoteList = new ArrayList<>();
        if (requestPathList == null) {
            ArrayList<String> cgiParamLocalList = new ArrayList<>();
            ArrayList<EnumUtil.SyncMethod> cgiParamSyncList = new ArrayList<>();
            ArrayList<Boolean> cgiParamEnableList = new ArrayList<>();
            String nasUID = session.getServer().getUniqueID();
            GlobalPairFolderInfo pairFolderInfo = getGlobalPairFolderInfo(nasUID);
            synchronized (GlobalPairFolderInfo.mPairFolderObjLock){
                for (PairFolderInfo pairInfo : pairFolderInfo.mRemotePathToPairFolderInfoMap.values()) {
                    if (pairInfo.isEnabled() && !pairInfo.isPermissionDeny()) {
                        cgiParamRemoteList.add(pairInfo.remotePath);
                        cgiParamLocalList.add(pairInfo.localPath);
                        cgiParamSyncList.add(pairInfo.syncMethod);
                        cgiParamEnableList.add(pairInfo.isEnabled());
                    } else
                        DebugLog.log("Not getting maxlog, path:" + pairInfo.remotePath + ", enable:" + pairInfo.isEnabled() + ", access:" + pairInfo.isPermissionDeny());
                }
            }
        }
        else
            cgiParamRemoteList.addAll(requestPathList);
        ArrayList<Long> pathMaxLogValueList = CgiController.getQsyncMaxLogMulti(session, cgiParamRemoteList, cgiResultController);
        DebugLog.log("[SYNC] - Qsync max log Id : " + pathMaxLogValueList);
        if (pathMaxLogValueList == null || pathMaxLogValueList.isEmpty())
            return pathMaxLogValueMap;
        int i = 0;
        for (String remotePath : cgiParamRemoteList) {
            pathMaxLogValueMap.put(remotePath, pathMaxLogValueList.get(i));
            i++;
        }
        // The reply carries one value per requested path plus one trailing value, which is stored
        // under the key "notify". For example, two paths with a reply of [10, 20, 30] give {path1:
        // 10, path2: 20, "notify": 30}. The per-path values are matched to paths by position in
        // cgiParamRemoteList, so that list's order must not change between the call and this loop.
        if (i>0) {
            // notify datas
            pathMaxLogValueMap.put("notify", pathMaxLogValueList.get(i));
        }
        return pathMaxLogValueMap;
    }

    /**
     * Returns -1 when the network is down, before any request is made. teamFolderMaxIndex is
     * handed to the request unchanged.
     */
    private long getQsyncMaxLogSingle(QCL_Session session, String sharefolderPath, Long[] teamFolderMaxIndex) {
        if (!QCL_NetworkCheck.isNetworkAvailable(mContext)) {
            DebugLog.log("[SYNC] - getQsyncMaxLogSingle, network is not available");
            return -1;
        }
        QBW_CommandResultController cgiResultController = new QBW_CommandResultController();
        long qsyncMaxLogId = CgiController.getQsyncMaxLog(session, sharefolderPath, teamFolderMaxIndex, cgiResultController);

        DebugLog.log("[SYNC] - Qsync max log Id : " + qsyncMaxLogId);
        return qsyncMaxLogId;
    }

    private void getRemoteDirWritePermission(Context context, QCL_Session session, String server_uuid, final boolean isCheckCopy) {
        QBW_CommandResultController cgiResultController = new QBW_CommandResultController();
        CgiController.getShareFolderList(session, context, false, cgiResultController);
        ObjectMapper mapper = new ObjectMapper();
        // Unknown fields are ignored and field names match regardless of case, so extra or
        // differently cased server fields do not fail the parse.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);

        File file = new File(JsonFilePath.getRemoteFolderList(context, server_uuid));
        // If the folder list file is absent, no pair flags are changed.
        if (file.exists()) {
            ArrayList<qbox_get_syncing_folder_list.folderItem> folderlist = null;
            String remotePath;
            String rootFolderName;
            Map<String, RemoteFolderAccess> folderMap = new HashMap<>();

            try {
                //convert json to object
                folderlist = (mapper.readValue(file, qbox_get_syncing_folder_list.class).getFolder());

                for (qbox_get_syncing_folder_list.folderItem item : folderlist) {
                    rootFolderName = item.getName();
                    if (rootFolderName.startsWith("Qsync"))
                        rootFolderName = "/home/.Qsync/";
                    folderMap.put(SyncUtils.formatDir(rootFolderName), new RemoteFolderAccess(item.getPrivilege(),
                            item.getLock(), item.getVolume_lock(), item.getVolume_encrypt(), item.getRead_deletable()));
                }
                GlobalPairFolderInfo pairFolderInfo = getGlobalPairFolderInfo(server_uuid);
                BiMap rootFolderNameToNasRealPathMap = pairFolderInfo.getInversedNasRealVsSharedFolder();
                synchronized (GlobalPairFolderInfo.mPairFolderObjLock){
                    ArrayList<PairFolderInfo> externalPairInfoList = getPairFolderInfoList(server_uuid);
                    int diffCount;
                    for (PairFolderInfo info : externalPairInfoList) {
                        // Team folders under Qsync are skipped here.
                        if (info.isTeamFolderUnderQsync)  //Follow Qsync&Team folder logic
                            continue;

                        remotePath = info.remotePath;
                        rootFolderName = SyncUtils.getRootFolder(remotePath);
                        //Check with remote directory for NAS real path and read/write permission
                        if (rootFolderName.startsWith("qtf://"))
                            rootFolderName = "/home/.Qsync/";

                        // Counts how many of the four flags (denied, folder lock, volume lock,
                        // read-deletable) changed in this pass. Nothing below runs for the pair
                        // unless at least one changed.
                        diffCount = 0;
                        boolean tempPermission = info.isPermissionDeny();
                        // A root folder missing from the server list counts as denied. The three
                        // lock-style flags below then fall to false, and the pair is error-paused
                        // further down.
                        if (folderMap.get(rootFolderName) == null || QtsFileStationDefineValue.isAccessDenied(folderMap.get(rootFolderName).privilege)) {  //Permit denied
                            info.setPermissionDeny(true);
                        } else {
                            info.setPermissionDeny(false);
                        }
                        if (tempPermission != info.isPermissionDeny())
                            diffCount++;

                        tempPermission = info.isFolderLock();
                        if (folderMap.get(rootFolderName) != null && folderMap.get(rootFolderName).folderLock == 1) {  // Folder locked
                            info.setFolderLock(true);
                        } else {
                            info.setFolderLock(false);
                        }

                        if (tempPermission != info.isFolderLock())
                            diffCount++;

                        tempPermission = info.isVolumeLock();
                        if (folderMap.get(rootFolderName) != null && folderMap.get(rootFolderName).volumeLock == 1) {  // Volume locked
                            info.setVolumeLock(true);
                        } else {
                            info.setVolumeLock(false);
                        }

                        if (tempPermission != info.isVolumeLock())
                            diffCount++;

                        tempPermission = info.isReadDeletable();
                        if (folderMap.get(rootFolderName) != null && folderMap.get(rootFolderName).readDeletable == 1) {  // Read deletable
                            info.setReadDeletable(true);
                        } else {
                            info.setReadDeletable(false);
                        }

                        if (tempPermission != info.isReadDeletable())
                            diffCount++;

                        //Check for NAS real path
                        if (folderMap.get(rootFolderName) == null) {
                            pausePairFolderByErrorPause(server_uuid, null, info.remotePath);
                        } else {
                            // A real path that differs from the one saved with the pair marks the
                            // pair as lost and error-pauses it. Only a root with no entry in the
                            // map lets a copy check lift an error pause.
                            if (rootFolderNameToNasRealPathMap.containsKey(rootFolderName)) {
                                String nasRealPath = (String) rootFolderNameToNasRealPathMap.get(rootFolderName);
                                if (nasRealPath == null || !nasRealPath.equals(info.nasRealPath)) {
                                    info.setNasRealPathLost(true);
                                    pausePairFolderByErrorPause(server_uuid, null, info.remotePath);
                                }
                            } else if (isCheckCopy && !info.isAnyPaused() && !info.isErrorPaused())
                                resumePairFolder(EnumUtil.PAIR_FOLDER_PAUSE_BY.BY_ERROR_PAUSED, server_uuid, false, null, false, info.remotePath);
                        }
                        if (diffCount > 0) {
                            // At this point tempPermission holds the read-deletable value from
                            // before this pass. So the lock pause is lifted only when neither lock
                            // is set and read-deletable did not change. Any other change pauses
                            // the pair and refreshes the UI.
                            if (!info.isFolderLock() && !info.isVolumeLock() && (tempPermission == info.isReadDeletable())) {
                                resumePairFolder(EnumUtil.PAIR_FOLDER_PAUSE_BY.BY_FOLDER_LOCKED, server_uuid, false, null, true, info.remotePath);
                            } else {
                                pausePairFolder(EnumUtil.PAIR_FOLDER_PAUSE_BY.BY_FOLDER_LOCKED, server_uuid, null, false, info.remotePath);
                                for (UICallback cb : mUICallbackMap.values()) {
                                    // Entries in the callback map may be null and are skipped.
                                    if (cb != null)
                                        cb.onUpdateUI(server_uuid, info);
                                }
                            }
                            // Any flag change triggers a refresh of the transfer status list for
                            // this pair.
                            TransferStatusManager.getInstance(null).startQueryTransferStatusList(mContext, server_uuid, info.remotePath);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
// </editor-fold>
}
