package com.zendavel.qfile.qsyncpro.core;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Pair;
import com.google.common.collect.BiMap;
import com.zendavel.qfile.qsyncpro.common.ExternalStorageManager;
import com.zendavel.qfile.qsyncpro.common.SystemConfigQsync;
import com.zendavel.qfile.qsyncpro.common_type.EnumUtil;
import com.zendavel.qfile.qsyncpro.common_type.PairFolderInfo;
import com.zendavel.qfile.qsyncpro.database.QsyncLogPauseDatabaseManager;
import com.zendavel.qfile.qsyncpro.database.QsyncTransferDatabaseManager;
import com.zendavel.qfile.qsyncpro.transferstatus.SessionManager;
import com.zendavel.qfile.qsyncpro.transferstatus.SyncFileManager;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferStatusManager;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogCallback;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.sdcard.QCL_File;
import com.lanmetro.common.library.sdcard.QCL_SAFFunc;
import com.lanmetro.common.library.sdcard.QCL_StorageInfo;
import com.lanmetro.debugtools.DebugLog;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public final class FolderSyncPairManager implements QBU_DialogCallback {
    private Context mContext = null;
    private SharedPreferences mPreferences = null;
    private Map<String, UICallback> mUICallbackMap = new HashMap<>();
    /**
     * Pairs on an external volume that now reports a different UUID are re-enabled and cleared of
     * error pause, then a rescan runs on a background thread. When the rescan completes, the new
     * UUID is stored and each pair is resumed. When it is cancelled, the pairs are paused by error
     * again. Settings are written in both cases.
     */
    public void startResumeFullScanMerge(final String serverUniqueId){
        final ArrayList<String> remoteList = new ArrayList<>();
        List<QCL_StorageInfo>storageInfoList = QCL_SAFFunc.getStorageInfo(mContext);
        for (int i=0; i<storageInfoList.size(); i++){
            QCL_StorageInfo moutPath = storageInfoList.get(i);
            if (!ExternalStorageManager.getInstance().isExternalStorageType(moutPath.mStorageType)){
                // Entries are nulled in place and dropped afterwards, so removal does not shift
                // the index loop. Only external volumes remain.
                storageInfoList.set(i, null);
            }
        }
        storageInfoList.removeAll(Collections.singleton(null));
        final ArrayList<PairFolderInfo> pausedPairFolderInfoList = new ArrayList<>();
        ArrayList<PairFolderInfo> pairFolderInfoList = getPairFolderInfoList(serverUniqueId);
        getGlobalPairFolderInfo(serverUniqueId);
        synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
            for (PairFolderInfo pairFolderInfo : pairFolderInfoList) {    // pairs on external storage whose volume UUID no longer matches
                for (QCL_StorageInfo qclStorageInfo : storageInfoList) {
                    String localPath = pairFolderInfo.localPath;
                    if (!localPath.startsWith(qclStorageInfo.mAbsolutePath)) {
                        continue;
                    }
                    if (pairFolderInfo.externalUUID != null && !pairFolderInfo.externalUUID.equals(qclStorageInfo.mUUID)) {
                        remoteList.add(pairFolderInfo.remotePath);
                        // Enabled before the rescan; the cancel branch below disables them again
                        // for the same pause reason.
                        pairFolderInfo.setEnabled(true,EnumUtil.PAIR_FOLDER_PAUSE_BY.BY_ERROR_PAUSED);
                        pairFolderInfo.setErrorPaused(false);
                        // The paused record is dropped only when no pause reason is left.
                        if( pairFolderInfo.isAnyPaused() == false) {
                            removePairFolderPaused(serverUniqueId, pairFolderInfo.remotePath);
                        }
                        pausedPairFolderInfoList.add(pairFolderInfo);
                    }
                }
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                QBW_ServerController serverController = new QBW_ServerController(mContext);
                QCL_Server qshareServer = serverController.getServer(serverUniqueId);
                QCL_Session session = SessionManager.getSingletonObject().acquireSession(qshareServer, new QBW_CommandResultController());
                // Without a valid session no rescan runs, and the pairs stay enabled with their
                // old UUID.
                if(session != null && session.isValid()){
                    SyncFileManager.getInstance(mContext).ReScanFolderSync(true, false, new SyncFileManager.OnSetFolderSync() {
                        @Override
                        public void onStopFinish(String serverId, boolean isCancel, boolean isDeleteSyncFolder) {
                            getGlobalPairFolderInfo(serverId);
                            if(isCancel ==false){
                                synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
                                    for (PairFolderInfo pairFolderInfo : pausedPairFolderInfoList) {    // store the current volume UUID, then resume
                                        for (QCL_StorageInfo qclStorageInfo : storageInfoList) {
                                            String localPath = pairFolderInfo.localPath;
                                            if (!localPath.startsWith(qclStorageInfo.mAbsolutePath)) {
                                                continue;
                                            }
                                            if (pairFolderInfo.externalUUID != null && !pairFolderInfo.externalUUID.equals(qclStorageInfo.mUUID)) {
                                                pairFolderInfo.externalUUID = qclStorageInfo.mUUID;
                                            }
                                        }
                                        // Each pair is resumed on its own with quick sync, so each
                                        // call starts its own thread.
                                        resumePairFolder(EnumUtil.PAIR_FOLDER_PAUSE_BY.BY_ERROR_PAUSED, serverId,true,/*onSetFolderSync*/null,true,pairFolderInfo.remotePath);
                                    }
                                }
                            }else{
                                synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
                                    for (PairFolderInfo pairFolderInfo : pausedPairFolderInfoList) {
                                        pairFolderInfo.setEnabled(false,EnumUtil.PAIR_FOLDER_PAUSE_BY.BY_ERROR_PAUSED);  //如果有被取消的情況要把剛剛恢復的給再暫定
                                    }
                                }
                            }
                            writePariFolderSettingToDB(serverId);


                        }
                    },null,remoteList,remoteList);
                }else{
                    DebugLog.log("action_sync_again session is null or not valid");
                }
            }
        }).start();
    }

    public final HashMap<String,Integer> isCanResume(final String serverUid, final List<String> pairFolderRemotePathList){
        HashMap<String, Integer > ret = new HashMap<>();

        if( pairFolderRemotePathList == null
            || pairFolderRemotePathList.isEmpty()){
            return ret;
        }

        String sdcardPath = Environment.getExternalStorageDirectory().getPath();
        SyncUtils.formatDir(sdcardPath);

        List<QCL_StorageInfo> storageInfoList;
        QCL_StorageInfo qclStorageInfo;
        PairFolderInfo pairFolderInfo;
        String localPath;
        ExternalStorageManager.getInstance().isInsertExternalSD(mContext);

        storageInfoList = QCL_SAFFunc.getStorageInfo(mContext);
        for (String remotePath : pairFolderRemotePathList) {
            pairFolderInfo = getPairFolderInfo(serverUid, remotePath);
            localPath = getFolderSyncLocalDir(serverUid, remotePath);

            if (pairFolderInfo.isNasPairFolderLost() == true) {
                if (pairFolderInfo.remotePath.startsWith("qtf://"))
                    ret.put(remotePath, -5);
                else {
                    QCL_File qclFile = new QCL_File(mContext, localPath);
                    if (qclFile.exists())
                        ret.put(remotePath, -6);
                    else
                        ret.put(remotePath, -5);
                }
            } else if (pairFolderInfo.isNasRealPathLost() == true) {
                GlobalPairFolderInfo globalPairFolderInfo = getGlobalPairFolderInfo(serverUid);
                String realPath = globalPairFolderInfo.getInversedNasRealVsSharedFolder().get(SyncUtils.getRootFolder(pairFolderInfo.remotePath));
                // The real path found must equal the one stored on the pair. The lost flag is set
                // or cleared here, so this call changes the pair as well as reporting on it.
                if (realPath != null && realPath.equals(pairFolderInfo.nasRealPath)) {
                    pairFolderInfo.setNasRealPathLost(false);
                    ret.put(remotePath, 2);
                } else {
                    pairFolderInfo.setNasRealPathLost(true);
                    ret.put(remotePath, -5);
                }
            } else if (pairFolderInfo.isPermissionDeny() == true && pairFolderInfo.isErrorPaused()) {
                ret.put(remotePath, -7);
            } else {
                // Takes the first external volume whose mount path prefixes the local path.
                // Internal storage is never matched here.
                qclStorageInfo = null;
                for (QCL_StorageInfo storageInfo : storageInfoList) {
                    if (ExternalStorageManager.getInstance().isExternalStorageType(storageInfo.mStorageType) == false)
                        continue;
                    if (localPath.startsWith(storageInfo.mAbsolutePath) == true) {
                        qclStorageInfo = storageInfo;
                        break;
                    }
                }

                String oldUUID = pairFolderInfo.externalUUID;
                // A stored UUID of null against a volume that has a UUID also gives -3, since
                // equals(null) is false. If the volume reports no UUID, the pair is judged by its
                // local folder alone.
                if (qclStorageInfo != null && qclStorageInfo.mUUID != null) {
                    if (qclStorageInfo.mUUID.equals(oldUUID) == false)
                        ret.put(remotePath, -3);
                    else
                        ret.put(remotePath, 1);
                } else {
                    if (pairFolderInfo.isErrorPaused() == false && new QCL_File(mContext, localPath).exists()) {
                        ret.put(remotePath, 1);
                    } else {
                        ret.put(remotePath, -2);
                    }
                }
            }
        }

        return ret;
    }
    public final void resumeAllPairFolder(EnumUtil.PAIR_FOLDER_PAUSE_BY pausedBy, final String serverUid, boolean isForceResumeAll,
                                          SyncFileManager.OnSetFolderSync onSetFolderSync, boolean isDoQuickSync){
        TransferStatusManager.getInstance(null).connectToNas(serverUid, true, "resumeAllPairFolder");
        List<String> allRemoteFolderPath = new ArrayList<>();
        List<PairFolderInfo> pairFolderInfoList =getPairFolderInfoList(serverUid);

        if(isForceResumeAll==false){// when isForceResumeAll is set, no paths are collected
            for (PairFolderInfo pairFolderInfo: pairFolderInfoList ) {
                allRemoteFolderPath.add( pairFolderInfo.remotePath);
            }
        }
        resumePairFolder(pausedBy, serverUid, true, onSetFolderSync,isDoQuickSync,allRemoteFolderPath.toArray(new String[]{}));
    }

    public final void resumePairFolder(EnumUtil.PAIR_FOLDER_PAUSE_BY pausedBy, final String serverUid, boolean isShowDialog,
                                       SyncFileManager.OnSetFolderSync onSetFolderSync,boolean isDoQuickSync, final String... pairFolderRemotePath){
        // An empty array does nothing. The paths are copied into a new list before being passed
        // on.
        if(pairFolderRemotePath != null && pairFolderRemotePath.length >0){
            resumePairFolder(pausedBy, serverUid, isShowDialog, onSetFolderSync,isDoQuickSync,new ArrayList<>(Arrays.asList(pairFolderRemotePath)));
        }
    }

    public final void resumePairFolder(EnumUtil.PAIR_FOLDER_PAUSE_BY pausedBy, final String serverUid, boolean isShowDialog,
                                       final SyncFileManager.OnSetFolderSync onSetFolderSync, final boolean isDoQuickSync, final List<String> pairFolderRemotePath){

        // A null or empty list returns at once, and onSetFolderSync is then never called.
        if( pairFolderRemotePath == null
            || pairFolderRemotePath.size() <= 0){
            return;
        }
        List<String> forceInitFullScanList = new ArrayList<>();
        List<String> doNormalFullScanList = new ArrayList<>();
        GlobalPairFolderInfo globalPairFolderInfo = getGlobalPairFolderInfo(serverUid);
        boolean qsyncRootIsSet = false;
        // isCanResume stores one code for every path in the list. 1 or 2 means the folder can
        // resume; -2, -3, -5, -6 and -7 mean it cannot resume as it is. Because every path gets a
        // key, the unboxing below does not meet a missing entry.
        HashMap<String, Integer> isCanResumeList = isCanResume(serverUid, pairFolderRemotePath);
        for (String remotePath : pairFolderRemotePath) {
            int isCanResume = isCanResumeList.get(remotePath);
            PairFolderInfo pairFolderInfo = null;
            synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
                pairFolderInfo = globalPairFolderInfo.mRemotePathToPairFolderInfoMap.get(remotePath);
            }
            if(pairFolderInfo !=null) {
                // The pause reason is cleared even for folders that turn out not to be resumable.
                pairFolderInfo.setEnabled(true, pausedBy);
                // A zero or negative code cannot resume unless a lost team folder (-5) is remapped
                // below. All others go to doOnCannotResume and are skipped.
                if( isCanResume <= 0) {
                    boolean isTeamFolderRemapped = false;
                    if( isCanResume == -5) {
                        String remoteRoot = pairFolderInfo.remotePath;
                        if (TeamFolderManager.isTeamFolderPrefix(remoteRoot)) {
                            String teamFolderQtf = TeamFolderManager.getInstance().getAcceptTeamFolderDispName(mContext, serverUid, true, remoteRoot);
                            if (!TextUtils.isEmpty(teamFolderQtf)) {
                                setPairFolderMetaDataToResume(mContext, serverUid, remoteRoot, pairFolderInfo, teamFolderQtf);
                                isTeamFolderRemapped = true;       //firmware 已有對應的team folder, 若 firmware 是其他台server的team folder 會在下一段作資料重迷傳定作處理
                            } else {
                                BiMap<String, String> teamFolderQtfDisp = TeamFolderManager.getInstance().getAcceptTeamFolderEnableQtfMapDisp(mContext, serverUid);
                                if(!teamFolderQtfDisp.isEmpty() ){
                                    teamFolderQtf = teamFolderQtfDisp.inverse().get(pairFolderInfo.teamFolderDispName);
                                    setPairFolderMetaDataToResume(mContext, serverUid, remoteRoot, pairFolderInfo, teamFolderQtf);
                                    isTeamFolderRemapped = true;
                                }
                            }
                        }
                    }
                    if (!isTeamFolderRemapped) {
                        DebugLog.log("Can not resume, path :" + remotePath + ", reason:" + isCanResume);
                        String localPath = getFolderSyncLocalDir(serverUid, remotePath);
                        doOnCannotResume(pairFolderInfo, serverUid, localPath, isCanResume, isShowDialog, onSetFolderSync);
                        isShowDialog = false;
                        // only the first folder that cannot resume may show a dialog
                        for(UICallback uiCallback: mUICallbackMap.values()){
                            if(uiCallback != null){
                                uiCallback.onCannotResume(pairFolderInfo, isCanResume);
                            }
                        }
                        continue;
                    }
                }

                Pair<String, String> currentServerIdAndUid = SystemConfigQsync.getCurrentSyncServer();

                pairFolderInfo.setErrorPaused(false);
                if( pairFolderInfo.isAnyPaused() == false) {
                    removePairFolderPaused(serverUid, remotePath);
                }
                // Resuming the Qsync root also enables every qtf pair and queues it for a forced
                // initial full scan below.
                if(remotePath.equals("/home/.Qsync/")){
                    qsyncRootIsSet=true;
                }
                // If the pair has the same sync server and NAS uid as the current one, it keeps
                // its scan state and goes to the forced list. Otherwise it goes to the normal full
                // scan list.
                boolean isKeepFullScan = currentServerIdAndUid.first.equals(pairFolderInfo.serverUniqueId) && currentServerIdAndUid.second.equals(pairFolderInfo.nasUid);
                String newNasUid = "";
                // Team folders are matched by display name among the accepted team folders. The
                // qtf found becomes the new root of the remote path.
                if(TeamFolderManager.isTeamFolderPrefix(pairFolderInfo.remoteRoot)){
                    BiMap<String, String> teamFolderQtfDisp= TeamFolderManager.getInstance().getAcceptTeamFolderEnableQtfMapDisp(mContext,pairFolderInfo.serverUniqueId);
                    if (!teamFolderQtfDisp.isEmpty() ) {
                        newNasUid = teamFolderQtfDisp.inverse().get(pairFolderInfo.teamFolderDispName);
                    }
                    // With no accepted team folder of that display name, the folder stays enabled
                    // but gets no scan and no status query.
                    if(TextUtils.isEmpty(newNasUid)){
                        DebugLog.log("[SYNC][MigrateNas] - do resume sync folder but folder name mismatch, old:" + pairFolderInfo.teamFolderDispName+", new:" +newNasUid);
                        continue;
                    }else {
                        // An unchanged qtf root counts as the same server. A different one means
                        // the remote path is rewritten onto the new root.
                        boolean isSameServer =pairFolderInfo.remoteRoot.equals(newNasUid);
                        if(isSameServer) {
                            forceInitFullScanList.add(newNasUid);
                        }else {
                            doNormalFullScanList.add(newNasUid);
                        }
                        String newRemotePath = pairFolderInfo.remotePath.replaceFirst(pairFolderInfo.remoteRoot,newNasUid);
                        if(pairFolderInfo.remotePath.startsWith(newRemotePath) == false){
                            updatePairFolderInfoSingle(serverUid, currentServerIdAndUid.second, pairFolderInfo, newRemotePath);
                        }
                    }
                }else {
                    if(isKeepFullScan){
                        forceInitFullScanList.add(remotePath);
                    }else {
                        doNormalFullScanList.add(remotePath);
                    }
                    if(pairFolderInfo.remotePath.startsWith(remotePath) == false){
                        updatePairFolderInfoSingle(serverUid, currentServerIdAndUid.second, pairFolderInfo, remotePath);
                    }
                }

                for(UICallback uiCallback: mUICallbackMap.values()){
                    if(uiCallback != null){
                        TransferStatusManager.getInstance(null).startQueryTransferStatusList(mContext, serverUid, remotePath, uiCallback);
                    }
                }
            }
            // This runs inside the per-path loop, so the database write and both resumeData calls
            // happen after each path, not once at the end.
            if(qsyncRootIsSet) {
                for (String qtfRemotePath : globalPairFolderInfo.mRemotePathToPairFolderInfoMap.keySet()) {
                    if (qtfRemotePath.startsWith("qtf") == false)
                        continue;
                    PairFolderInfo qtfPairFolderInfo = null;
                    synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
                        qtfPairFolderInfo = globalPairFolderInfo.mRemotePathToPairFolderInfoMap.get(qtfRemotePath);
                    }
                    if (qtfPairFolderInfo != null) {
                        qtfPairFolderInfo.setEnabled(true, pausedBy);
                    } else {
                        continue;
                    }
                    if (qtfPairFolderInfo.isAnyPaused() == false) {
                        removePairFolderPaused(serverUid, qtfRemotePath);
                    }
                    forceInitFullScanList.add(qtfRemotePath);
                }
            }
            writePariFolderSettingToDB(serverUid);
            // Empty when no folder sync server is stored.
            String fullScanServerUid = mPreferences.getString("folder_sync_server_uniqueid", "");
            // Only the forced list is handed to the pause-log and transfer databases.
            QsyncLogPauseDatabaseManager.getInstance().resumeData(forceInitFullScanList, fullScanServerUid);
            QsyncTransferDatabaseManager.getInstance().resumeData(forceInitFullScanList, fullScanServerUid);
        }


        // This thread always starts, even if every path was skipped. onStopFinish is always called
        // with isCancel false, also when quick sync is off or throws.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(isDoQuickSync) {
                        QCL_Server server = SyncFileManager.getInstance(mContext).getLoginServer();
                        if(server ==null) {
                            QBW_ServerController serverController = new QBW_ServerController(mContext);
                            server = serverController.getServer(serverUid);
                        }
                        QCL_Session session = null;
                        if(server!=null)
                            session = SessionManager.getSingletonObject().acquireSession(server, new QBW_CommandResultController());
                        // A session is used only when its sid is non-empty.
                        if (session != null && session.getSid().isEmpty() == false) {
                            getQsyncLogByCgiMulti(session, false, null);
                        }else{
                            DebugLog.log("session is invalid");
                        }
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    if(onSetFolderSync!=null)
                        onSetFolderSync.onStopFinish(serverUid, false,false);
                }
            }
        }).start();

        // The normal full scan list is what goes to doForceInitFullScan; the forced list was only
        // handed to the databases above.
        doForceInitFullScan(serverUid, doNormalFullScanList);
    }

    /**
     * Starts a folder sync for the given paths without blocking the caller; a null or empty list
     * starts nothing. When it finishes, each listed pair still in the map gets the current NAS
     * uid, then settings are written.
     */
    private void doForceInitFullScan(final String serverUid,final List<String> forceInitFullScanList){
        if(forceInitFullScanList == null || forceInitFullScanList.size() <=0 )
            return;

        CompletableFuture.runAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    SyncFileManager.getInstance(mContext).StartFolderSync(serverUid, new SyncFileManager.OnSetFolderSync() {
                        @Override
                        public void onStopFinish(String serverUid, boolean isCancel, boolean isDeleteSyncFolder) {
                            Pair<String,String> currentServerIdAndUid = SystemConfigQsync.getCurrentSyncServer();
                            GlobalPairFolderInfo globalPairFolderInfo = getGlobalPairFolderInfo(serverUid);
                            synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
                                for (String remotePath : forceInitFullScanList) {
                                    PairFolderInfo pairFolderInfo = globalPairFolderInfo.mRemotePathToPairFolderInfoMap.get(remotePath);
                                    if(pairFolderInfo!= null){
                                        pairFolderInfo.nasUid = currentServerIdAndUid.second;
                                    }
                                }
                            }
                            writePariFolderSettingToDB(serverUid);
                        }
                    }, true, forceInitFullScanList );
                }catch(Exception e){
                    DebugLog.log(e);
                }
            }
        });
    }
}
