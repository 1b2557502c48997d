package com.zendavel.qfile.qsyncpro.core;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import com.zendavel.qfile.R;
import com.zendavel.qfile.qsyncpro.SimplifyUtils;
import com.zendavel.qfile.qsyncpro.common.ExternalStorageManager;
import com.zendavel.qfile.qsyncpro.common.QsyncStatusShared;
import com.zendavel.qfile.qsyncpro.common_type.EnumUtil;
import com.zendavel.qfile.qsyncpro.common_type.PairFolderInfo;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.zendavel.qfile.qsyncpro.interfaces.IThreadComplete;
import com.zendavel.qfile.qsyncpro.settings.SettingsManager;
import com.zendavel.qfile.qsyncpro.transferstatus.SyncFileManager;
import com.zendavel.qfile.qsyncpro.transferstatus.SyncProcessHelper;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferManager;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferStatusDefineValue;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogCallback;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogManagerV2;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.sdcard.QCL_File;
import com.lanmetro.common.library.threadpool.QCL_ThreadPool;
import com.lanmetro.debugtools.DebugLog;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class FolderSyncPairManager implements QBU_DialogCallback {

    public static final int REQUEST_CODE_FOLDER_ERR_NO_PERMISSION = 4661;
    public static final int RESUME_PAIR_FOLDER_ERR_INSERT_DIFF_EXTERNAL_STORAGE = -3;
    public static final int RESUME_PAIR_FOLDER_ERR_NAS_ROOT_FOLDER_IS_GONE = -5;
    public static final int RESUME_PAIR_FOLDER_ERR_NAS_ROOT_FOLDER_IS_GONE_AND_NO_PERMISSION_BUT_LOCAL_EXIST = -7;
    public static final int RESUME_PAIR_FOLDER_ERR_NAS_ROOT_FOLDER_IS_GONE_BUT_LOCAL_EXIST = -6;
    public static final int RESUME_PAIR_FOLDER_ERR_NOT_MOUNT_SD = -1;
    public static final int RESUME_PAIR_FOLDER_ERR_NO_PERMISSION = -4;
    public static final int RESUME_PAIR_FOLDER_ERR_ROOT_FOLDER_IS_GONE = -2;
    public static final int RESUME_PAIR_FOLDER_OK_NAS_REAL_PATH_EXIST = 2;

    private static FolderSyncPairManager ourInstance;

    private Context mContext = null;

    private HashMap<String, GlobalPairFolderInfo> mGlobalPairFolderInfo = new HashMap<>();

    private SharedPreferences mPreferences = null;
    private Map<String ,UICallback> mUICallbackMap = new HashMap<>();
    private boolean mShowDialogDiffSDCard = false;
    private boolean mInitPairFolderInfo = false;
    private PairFolderAddTask mPairFolderAddTask = null;
    private PairFolderDelThread mPairFolderDelThread = null;
    private QCL_ThreadPool mFolderSyncPairThreadPool = null;
    private GetRemoteSizeInfoThread mGetRemoteSizeInfoThread = null;

    /**
     * Runs once a lost local pair folder has been restored. The result must be a PairFolderInfo,
     * or the cast throws.
     */
    private IThreadComplete mRestoreLostLocalPairFolderCallback = new IThreadComplete() {
        @Override
        public void onCompleted(Object result) {
            PairFolderInfo pairFolderInfo = (PairFolderInfo) result;
            pairFolderInfo.setEnabled(true, EnumUtil.PAIR_FOLDER_PAUSE_BY.BY_ERROR_PAUSED);
            pairFolderInfo.setErrorPaused(false);

            if ("/home/.Qsync/".equals(pairFolderInfo.remotePath)) {
                // Team folder root was paused by error: switch the accept-all toggle back on.
                TeamFolderManager.getInstance().setAcceptTeamFolderAllEnable(mContext, pairFolderInfo.serverUniqueId, true, false);
            }
            // The record cleanup and full scan run on their own thread, not on the thread that
            // delivered the callback.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Orphan file records are removed before the rescan, so the new scan does not
                    // compare against entries whose local files no longer exist.
                    QsyncItem remoteItem = QsyncItem.newQsyncItem(true, pairFolderInfo.localPath, pairFolderInfo.remotePath);
                    QCL_Server server = SimplifyUtils.General.getServer(pairFolderInfo.serverUniqueId);
                    // remove orphan files record before re-start sync again, after restore local pair-folder.
                    SyncProcessHelper.getInstance(mContext).removeAllFileInfoByLocal(remoteItem, server, true);

                    startFolderSyncFullScanSingle(true, true, pairFolderInfo, new SyncFileManager.OnSetFolderSync() {
                        @Override
                        public void onStopFinish(String serverUniqueId, boolean isCancel, boolean isDeleteRemoteFolder) {
                            QCL_File localFolder = new QCL_File(mContext, pairFolderInfo.localPath);
                            // A missing local folder is recreated, and monitoring is started for
                            // it before the pair is resumed; an existing folder is left as it is.
                            if (!localFolder.exists()) {
                                localFolder.mkdirs();
                                SyncFileManager.getInstance(mContext).StartMonitorDirectory(localFolder.getPath(), false);
                            }
                            resumePairFolder(EnumUtil.PAIR_FOLDER_PAUSE_BY.BY_ERROR_PAUSED, serverUniqueId, true, null, true, pairFolderInfo.remotePath);
                        }
                    });
                }
            }).start();

        }
    };

    /**
     * The application context is kept so the singleton does not hold an Activity. The storage
     * listener is registered under a fixed key for the life of the instance.
     */
    private FolderSyncPairManager(Context context) {
        mContext = context.getApplicationContext();
        if (mPreferences == null) {
            mPreferences = context.getSharedPreferences("qsync_preferences", Context.MODE_PRIVATE);
        }


        ExternalStorageManager.getInstance().setExternalStorageListenerCallback("FolderSyncPairManager", new ExternalStorageManager.ExternalStorageListener() {
            @Override
            public void onExternalStorageEject(String devUUID, String externalStorageDir) {
                String externalDir = SyncUtils.formatDir(externalStorageDir);
                ArrayList<PairFolderInfo> arrPairFolderInfo = new ArrayList<>();
                List<String> arrRemoteDir = new ArrayList<>();
                for (GlobalPairFolderInfo gPairFolderInfo:mGlobalPairFolderInfo.values()) {
                    for (String localPathKey: gPairFolderInfo.mLocalPathToPairFolderInfoMap.keySet() ) {
                        // Every pair stored under the ejected directory is flagged error-paused
                        // before the pause, so the mount handler can later find and resume it
                        // through isErrorPaused.
                        if (localPathKey.startsWith(externalDir)) {
                            PairFolderInfo pairFolderInfo = gPairFolderInfo.mLocalPathToPairFolderInfoMap.get(localPathKey);
                            pairFolderInfo.setErrorPaused(true);
                            arrPairFolderInfo.add(pairFolderInfo);
                            arrRemoteDir.add(pairFolderInfo.remotePath);
                        }
                    }

                    if (!arrPairFolderInfo.isEmpty()) {
                        pausePairFolder(EnumUtil.PAIR_FOLDER_PAUSE_BY.BY_ERROR_PAUSED, gPairFolderInfo.serverUniqueId, new SyncFileManager.OnSetFolderSync() {
                            @Override
                            public void onStopFinish(String serverUniqueId, boolean isCancel, boolean isDeleteRemoteFolder) {
                                for (UICallback uiCallback:mUICallbackMap.values()) {
                                    if (null != uiCallback) {
                                        uiCallback.onUpdateUI(gPairFolderInfo.serverUniqueId, arrPairFolderInfo);
                                    }
                                }
                            }
                        }, true, arrRemoteDir.toArray(new String[0]));
                    }
                }

            }
            @Override
            public void onExternalStorageMounted(String prevExternalStoragePath, String uuid, String externalStoragePath, boolean isChanged) {
                SharedPreferences preferences = mContext.getSharedPreferences("storage_info", Context.MODE_PRIVATE);
                // This reads the volume prefix stored by insertPairFolder under the same
                // "external_sd_path_while_eject_" + uuid key; it is null if no pair was added on
                // this volume.
                String cachedExternalStoragePath = preferences.getString("external_sd_path_while_eject_" + uuid, null);

                SettingsManager.getInstance().updateExternalSDAvailableSize(mContext);

                String formattedExternalStoragePath = SyncUtils.formatDir(externalStoragePath);
                ArrayList<PairFolderInfo> arrPairFolderInfo = new ArrayList<>();
                // This flag is set before the scan and cleared after each server's pass, so
                // readers can tell the path update is still running.
                preferences.edit().putBoolean("preferences_external_sd_updating_pair_folder_info_path",true).apply();

                for (GlobalPairFolderInfo pairFolderInfo: mGlobalPairFolderInfo.values() ) {
                    synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
                        HashMap<String, String> localPathKeyMap = new HashMap<String, String>();
                        for (String localPathKey : pairFolderInfo.mLocalPathToPairFolderInfoMap.keySet()) {
                            // Without a previous storage path, no pair of this server is resumed,
                            // because every key is skipped.
                            if (prevExternalStoragePath == null) {
                                continue;
                            }
                            // A pair is picked if its key lies under the new path or the previous
                            // path, or if the previous path equals the one cached at insert time;
                            // that last test matches every key of the server.
                            if (localPathKey.startsWith(formattedExternalStoragePath) || localPathKey.startsWith(prevExternalStoragePath) || prevExternalStoragePath.equals(cachedExternalStoragePath)) {
                                PairFolderInfo pairFolderInfoObj = pairFolderInfo.mLocalPathToPairFolderInfoMap.get(localPathKey);

                                // Only error-paused pairs, such as those flagged on eject, are
                                // resumed here; pairs paused by the user stay paused.
                                if (pairFolderInfoObj.isErrorPaused()) {
                                    resumePairFolder(EnumUtil.PAIR_FOLDER_PAUSE_BY.BY_ERROR_PAUSED, pairFolderInfo.serverUniqueId, false, null, true, pairFolderInfoObj.remotePath);
                                    arrPairFolderInfo.add(pairFolderInfoObj);
                                    SyncFileManager.getInstance(mContext).doFolderSyncCheck(
                                            isChanged, pairFolderInfo.serverUniqueId, pairFolderInfoObj.localPath, pairFolderInfoObj.remotePath);
                                    // Monitoring is stopped and then started again so the watcher
                                    // attaches to the remounted path rather than the stale one.
                                    SyncFileManager.getInstance(mContext).doStopMonitorFolderByList(pairFolderInfoObj.serverUniqueId, Collections.singletonList(pairFolderInfoObj.localPath));
                                    SyncFileManager.getInstance(mContext).doStartMonitorFolderByList(pairFolderInfoObj.serverUniqueId, Collections.singletonList(pairFolderInfoObj.localPath));
                                }
                            }
                        }
                        for (String updatingKey: localPathKeyMap.keySet()) {
                            String newKey = localPathKeyMap.get(updatingKey);
                            if (newKey != null && newKey.equals(updatingKey)) {
                                continue;
                            }
                            pairFolderInfo.mLocalPathToPairFolderInfoMap.put(localPathKeyMap.get(updatingKey), pairFolderInfo.mLocalPathToPairFolderInfoMap.get(updatingKey));
                            pairFolderInfo.mLocalPathToPairFolderInfoMap.remove(updatingKey);
                        }
                    }

                    preferences.edit().putBoolean("preferences_external_sd_updating_pair_folder_info_path",false).apply();

                    if (!arrPairFolderInfo.isEmpty()) {
                        for (UICallback uiCallback:mUICallbackMap.values()) {
                            if (null != uiCallback) {
                                uiCallback.onUpdateUI(pairFolderInfo.serverUniqueId, arrPairFolderInfo);
                            }
                        }
                    }
                }
            }
        });
    }
    /**
     * Entries are created on demand. A null or empty id gets a fresh object that is never stored,
     * so changes made to it are not kept.
     */
    private GlobalPairFolderInfo getGlobalPairFolderInfo(String serverUniqueId) {
        if (!mGlobalPairFolderInfo.containsKey(serverUniqueId)) {
            GlobalPairFolderInfo pairFolderInfo = new GlobalPairFolderInfo(serverUniqueId);
            if (serverUniqueId != null && !serverUniqueId.isEmpty()) {
                mGlobalPairFolderInfo.put(serverUniqueId, pairFolderInfo );
            }

            return pairFolderInfo;
        }

        return mGlobalPairFolderInfo.get(serverUniqueId);
    }

    /**
     * This is the live key set of the map, not a copy.
     */
    public Set<String> getPairFolderServerUniqueIdSet() { return mGlobalPairFolderInfo.keySet(); }

    public void updateNasRealVsSharedFolder(String serverUniqueId, String nasRealPath, String sharedFolderName) {
        getGlobalPairFolderInfo(serverUniqueId).setNasRealVsSharedFolder(nasRealPath, sharedFolderName);
    }

    public void clearNasRealVsSharedFolder(String serverUniqueId) {
        getGlobalPairFolderInfo(serverUniqueId).clearNasRealPathToShareFolderMapping();
    }

    /**
     * The remote root folder is swapped for its NAS real path when a mapping exists.
     * String.replace swaps every occurrence of the root text, not only the leading one.
     */
    public String convertRemotePathToRealPath(String serverUniqueId, String remoteDir) {
        String remoteRootFolder = SyncUtils.getRootFolder(remoteDir);
        GlobalPairFolderInfo globalPairFolderInfo = getGlobalPairFolderInfo(serverUniqueId);

        if (null != globalPairFolderInfo) {
            String nasRealPath = (String) globalPairFolderInfo.getInversedNasRealVsSharedFolder().get(remoteRootFolder);
            if (null != nasRealPath) {
                return remoteDir.replace(remoteRootFolder, nasRealPath);
            }
            // With no mapping for the root folder, the path is returned unchanged.
            return remoteDir;
        }

        return "";
    }

    /**
     * The context given on the first call fixes the application context and preference store for
     * the lifetime of the process.
     */
    public static FolderSyncPairManager getInstance(Context context) {
        if(ourInstance == null) {
            ourInstance = new FolderSyncPairManager(context);
        }
        return ourInstance;
    }

    /**
     * Runs only once per instance, and only the last valid server's pair folders are loaded from
     * the DB.
     */
    public void initPairFolderInfo() {
        if (!mInitPairFolderInfo) {
            QsyncStatusShared qsyncstatusShared = QsyncStatusShared.getInstance();
            String lastLoginServerId = qsyncstatusShared.getQsyncValidServerUniqueId();

            if (!TextUtils.isEmpty(lastLoginServerId)) {
                readPariFolderSettingFromDB(lastLoginServerId);
            }
            ExternalStorageManager.getInstance().init(mContext);

            mInitPairFolderInfo = true;
        }
    }

    /**
     * @return true: Success pair folder create. false: Failed.
     */
    public boolean insertPairFolder(QCL_Session session, String remoteDir, String assignedLocalDir, String cacheLocalToRemoteDir,
                                    String assignedTeamFolderDisplayName, EnumUtil.SyncMethod syncMethod, boolean syncEnabled, boolean isPairFolderTeamFolder) {
        // This one-element array is an out-parameter. -1 means no team-folder log index came back,
        // and the pair's max team-folder log is then left unchanged.
        Long[] teamFolderMaxIndex = new Long[1];
        teamFolderMaxIndex[0] = -1L;
        long qsyncMaxLog = getQsyncMaxLogSingle(session, remoteDir, teamFolderMaxIndex);
        // -1 from getQsyncMaxLogSingle marks failure; nothing is stored, and the error dialog is
        // shown instead.
        if (qsyncMaxLog != -1L) {
            QCL_Server server = session.getServer();
            String serverUniqueId = server.getUniqueID();
            String teamFolderDisplayName = "";

            if (!TeamFolderManager.isTeamFolderPrefix(remoteDir)) {
                // not a team folder: no display name needed.
            } else if (!TextUtils.isEmpty(assignedTeamFolderDisplayName)) {
                teamFolderDisplayName = assignedTeamFolderDisplayName;
            } else {
                // A display name already found triggers a refresh of the accepted team-folder list
                // from the server, and the name is read again from the updated preferences.
                teamFolderDisplayName = TeamFolderManager.getInstance().getAcceptTeamFolderDispName(mContext, serverUniqueId, true, remoteDir);
                if (!TextUtils.isEmpty(teamFolderDisplayName)) {
                    QBW_CommandResultController controller = new QBW_CommandResultController();
                    ArrayList<QsyncItem> acceptedTeamFolderList = TeamFolderManager.getInstance().getAcceptTeamFolderList(mContext, session, "", controller);
                    TeamFolderManager.getInstance().updateAcceptTeamFolderPref(mContext, session.getServer().getUniqueID(), acceptedTeamFolderList);
                    teamFolderDisplayName = TeamFolderManager.getInstance().getAcceptTeamFolderDispName(mContext, serverUniqueId, true, remoteDir);
                }
            }

            PairFolderInfo pairFolderInfo = new PairFolderInfo(mContext, serverUniqueId, server.getNASUid(),
                    assignedLocalDir, remoteDir, cacheLocalToRemoteDir, teamFolderDisplayName,
                    syncMethod, syncEnabled, isPairFolderTeamFolder, qsyncMaxLog);
            GlobalPairFolderInfo globalPairFolderInfo = getGlobalPairFolderInfo(serverUniqueId);
            // Both lookup maps and the DB write share one lock so they stay consistent. A second
            // insert with the same remote or local dir replaces the earlier entry in that map.
            synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
                SyncUtils.formatDir(SyncUtils.getRootFolder(remoteDir));
                globalPairFolderInfo.mRemotePathToPairFolderInfoMap.put(remoteDir, pairFolderInfo);
                globalPairFolderInfo.mLocalPathToPairFolderInfoMap.put(assignedLocalDir, pairFolderInfo);
                if (teamFolderMaxIndex[0] > -1) {
                    globalPairFolderInfo.mPairServerPreference.setMaxTeamFolderLog(teamFolderMaxIndex[0]);
                }
                // The external UUID is set before the write so it is persisted with the pair and
                // available for the prefix key below.
                pairFolderInfo.setExternalUUID(mContext);
                writePariFolderSettingToDB(serverUniqueId);
            }
            // This keeps only a removable-volume prefix, e.g. "/storage/1A2B-3C4D/Sync/" gives
            // "/storage/1A2B-3C4D/". It is saved per external UUID so a later mount can match
            // pairs even if the mount path changed.
            String esConventionPath = SyncUtils.getMatchedString("\\/storage\\/[\\w]+-[\\w]+\\/", assignedLocalDir);
            if (SyncUtils.isStringNotEmpty(esConventionPath)) {
                SharedPreferences preferences = mContext.getSharedPreferences("storage_info", Context.MODE_PRIVATE);
                preferences.edit().putString("external_sd_path_while_eject_" + pairFolderInfo.externalUUID, esConventionPath).apply();
            }
            return true;
        }
        QBU_DialogManagerV2.showMessageDialog_1Btn(mContext, 2147483547, mContext.getString(R.string.error),
                mContext.getString(R.string.add_pair_folder_fail), true, null,
                android.R.string.ok, null);
        return false;
    }

    public boolean delPairFolder(String remotePath, final String serverUniqueId, boolean removeTeamFolderPref, boolean deletePairedFiles) {
        final boolean isDeleteSingleItem = true;

        // A pool job named after this remote path is stopped first so it cannot keep syncing a
        // pair that is being removed.
        if (mFolderSyncPairThreadPool != null && !mFolderSyncPairThreadPool.isShutdown()) {
            if (mFolderSyncPairThreadPool.hasThreadByName(remotePath)) {
                boolean isQuit = mFolderSyncPairThreadPool.shutdownNowByName(remotePath);
                DebugLog.log("180930 - Thread Pool remove job:"+ remotePath +", isRemoved:"+isQuit);
            }
        }

        ArrayList<String> localFileFolderList = new ArrayList<>();
        ArrayList<QsyncItem> qsyncItemList = new ArrayList<>();

        // The file list is built while the pair is still registered, because getFolderSyncLocalDir
        // and getFolderSyncRemoteDir resolve paths through the maps cleared below.
        if (deletePairedFiles) {
            String localPathKey = getFolderSyncLocalDir(serverUniqueId, remotePath);
            localFileFolderList.add(localPathKey);
            SyncFileManager.getLocalFolderItemRecursive(localFileFolderList, new QCL_File(mContext, localPathKey));
            for (final String localPath : localFileFolderList) {
                String remoteDir = getFolderSyncRemoteDir(serverUniqueId, localPath);
                boolean isFolder = SyncUtils.isDirectoryByPath(localPath);
                QsyncItem item = SyncUtils.genBasicQsyncItem(mContext, null, isFolder, remoteDir, localPath, "");
                item.setServerUniqueId(serverUniqueId);
                qsyncItemList.add(item);
            }

            localFileFolderList.clear();
        }

        removePairFolderPaused(serverUniqueId,remotePath);
        GlobalPairFolderInfo globalPairFolderInfo = getGlobalPairFolderInfo(serverUniqueId);
        boolean result = false;
        PairFolderInfo pairFolderInfo = null;
        synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
            pairFolderInfo = globalPairFolderInfo.mRemotePathToPairFolderInfoMap.remove(remotePath);
        }

        // Maps, shared-folder mapping, queued transfers and file records are only cleaned when the
        // pair existed; otherwise the method returns false.
        if (pairFolderInfo != null) {
            result = true;
            synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
                globalPairFolderInfo.removeNasRealVsSharedFolder(remotePath);
            }
            synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
                globalPairFolderInfo.mLocalPathToPairFolderInfoMap.remove(pairFolderInfo.localPath);
                writePariFolderSettingToDB(serverUniqueId);
            }
            FolderSyncManager.getInstance(mContext).stopProcessQsyncLog(serverUniqueId, Arrays.asList(remotePath), isDeleteSingleItem);
            TransferManager.getInstance().removeFolderSyncItem(TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD, serverUniqueId, remotePath);
            TransferManager.getInstance().removeFolderSyncItem(TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD, serverUniqueId, remotePath);
            SyncProcessHelper.getInstance(mContext).removeAllFileInfoByRemote(isDeleteSingleItem, remotePath, serverUniqueId, removeTeamFolderPref);
            if (deletePairedFiles) {
                SyncFileManager.getInstance(mContext).notTriggerEventDelete(pairFolderInfo.localPath, true);
            }
        }

        if (result) {
            // Removing the team folder root also removes every accepted team folder pair.
            if (remotePath.equals("/home/.Qsync/")) {
                Set<String> teamFolders = TeamFolderManager.getInstance().getAcceptTeamFolderQtfSetPref(mContext, serverUniqueId);
                for (String qtf : teamFolders) {
                    // Each accepted team folder is removed as its own pair, and its records are
                    // always dropped along with its accepted-folder preference.
                    delPairFolder(qtf, serverUniqueId, true, deletePairedFiles);
                    TeamFolderManager.getInstance().removeAcceptTeamFolderPref(mContext, serverUniqueId, true, qtf);
                }
            }
        }
        return result;
    }
}
