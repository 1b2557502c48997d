/*
 * Tracks sync pairs between NAS paths and device folders for each server. A GlobalPairFolderInfo
 * per server unique id holds remote-path and local-path maps to the same PairFolderInfo objects, a
 * NAS-real-path to shared-folder BiMap, a paused set and per-volume quota caches. Changes are
 * written as JSON rows by writePariFolderSettingToDB and read back by readPariFolderSettingFromDB.
 * Pausing goes through pausePairFolder; resuming goes through resumePairFolder, which grades each
 * path with isCanResume and hands failures to doOnCannotResume for its pause and recovery dialogs.
 * getQsyncLogByCgiMulti compares each pair's stored maxQsyncLog with ids from getQsyncMaxLogMulti,
 * then requests a log range or queues forceFullScan, while PairFolderAddTask adds pairs on a
 * thread pool and screens hear back through the UICallback objects in mUICallbackMap.
 */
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
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.collect.BiMap;
import com.zendavel.qfile.qsyncpro.controller.CgiController;
import com.zendavel.qfile.qsyncpro.database.OfflineFileInfoDatabaseManager;
import com.zendavel.qfile.qsyncpro.database.QsyncTransferDatabaseManager;
import com.zendavel.qfile.qsyncpro.database.SyncedViewDatabaseManager;
import com.zendavel.qfile.qsyncpro.filestation.QtsFileStationDefineValue;
import com.zendavel.qfile.qsyncpro.json_type_ref.JsonFilePath;
import com.zendavel.qfile.qsyncpro.json_type_ref.qbox_get_syncing_folder_list;
import com.zendavel.qfile.qsyncpro.transferstatus.SessionManager;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferStatusManager;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.util.QCL_NetworkCheck;
import java.io.File;
import org.apache.commons.io.FilenameUtils;
import android.content.ContentValues;
import com.zendavel.qfile.qsyncpro.database.QsyncPairFolderDatabase;
import com.zendavel.qfile.qsyncpro.database.QsyncPairFolderDatabaseManager;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferTaskParam;
import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import com.zendavel.qfile.qsyncpro.common.natural_sort.NaturalOrderComparator;
import com.zendavel.qfile.qsyncpro.json_type_ref.qbox_get_quota_info;
import com.lanmetro.common.library.util.QCL_FileSizeConvert;
import java.util.Locale;
import android.content.DialogInterface;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogDef;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogMgr;
import android.widget.Toast;
import com.zendavel.qfile.ui.util.DialogUtilsVM;
import com.lanmetro.base.uiv2.common.QBU_ViewModelStoreOwnerManager;
import com.lanmetro.common.library.sdcard.QCL_ExternalStoragePermissionInfo;
import android.os.Environment;
import com.zendavel.qfile.qsyncpro.common.SystemConfigQsync;
import com.zendavel.qfile.qsyncpro.database.QsyncLogPauseDatabaseManager;
import com.lanmetro.common.library.sdcard.QCL_SAFFunc;
import com.lanmetro.common.library.sdcard.QCL_StorageInfo;
import androidx.core.util.Pair;
import com.google.common.collect.HashBiMap;
import com.zendavel.qfile.model.filetransfer.autoupload.AlbumAutoUploadConfig;
import com.zendavel.qfile.model.filetransfer.autoupload.FolderAutoUploadConfig;
import com.zendavel.qfile.qsyncpro.interfaces.IThreadCallback;
import com.lanmetro.common.library.database.data.QCL_DeviceAlbumItem;
import com.zendavel.qfile.qsyncpro.database.BlackListDatabaseManager;
import com.zendavel.qfile.qsyncpro.nasfilelist.INotifyToFragCallback;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferExTask;
import com.zendavel.qfile.ui.main.filetransfer.FileTransferContentFragment;

/**
 * This is for managing pair folder information.
 *
 * Reads and updates per-server pair-folder maps taken from getGlobalPairFolderInfo. Map reads are
 * guarded by the one static lock GlobalPairFolderInfo.mPairFolderObjLock, shared across all
 * servers.
 *
 * Manages sync pair folders, including the dialogs and recovery actions shown
 * when a pair folder cannot be resumed (deleting the pair, merging, or asking
 * for SD card write permission).
 *
 * Folder Sync Manager
 * It is a manager for pair folder, folder sync service.
 */
public final class FolderSyncPairManager implements QBU_DialogCallback {

    public static final int REQUEST_CODE_FOLDER_ERR_NO_PERMISSION = 4661;
    /**
     * Result codes produced by isCanResume and used by resumePairFolder and doOnCannotResume: a
     * value of zero or less sends the pair to doOnCannotResume, which picks its dialog by
     * comparing against these same literal numbers. isCanResume also returns 1 for a pair that
     * resumes normally, which has no named constant. RESUME_PAIR_FOLDER_ERR_NO_PERMISSION (-4) is
     * not produced by isCanResume; getSDWritePermission passes it to UICallback.onCannotResume.
     */
    public static final int RESUME_PAIR_FOLDER_ERR_INSERT_DIFF_EXTERNAL_STORAGE = -3;
    public static final int RESUME_PAIR_FOLDER_ERR_NAS_ROOT_FOLDER_IS_GONE = -5;
    public static final int RESUME_PAIR_FOLDER_ERR_NAS_ROOT_FOLDER_IS_GONE_AND_NO_PERMISSION_BUT_LOCAL_EXIST = -7;
    public static final int RESUME_PAIR_FOLDER_ERR_NAS_ROOT_FOLDER_IS_GONE_BUT_LOCAL_EXIST = -6;
    public static final int RESUME_PAIR_FOLDER_ERR_NOT_MOUNT_SD = -1;
    public static final int RESUME_PAIR_FOLDER_ERR_NO_PERMISSION = -4;
    public static final int RESUME_PAIR_FOLDER_ERR_ROOT_FOLDER_IS_GONE = -2;
    public static final int RESUME_PAIR_FOLDER_OK_NAS_REAL_PATH_EXIST = 2;

    /**
     * Created by the first getInstance call with that caller's context; later calls reuse it and
     * ignore their context argument.
     */
    private static FolderSyncPairManager ourInstance;

    /**
     * Application context taken from the constructor's argument; dialogs, toasts, preferences,
     * file objects and manager singletons are all built from it.
     */
    private Context mContext = null;

    /**
     * Per-server state keyed by server unique id. getGlobalPairFolderInfo fills it lazily,
     * MigratePairFolderInfo can store one GlobalPairFolderInfo under a second key, and the map
     * itself is read and written without GlobalPairFolderInfo.mPairFolderObjLock.
     */
    private HashMap<String, GlobalPairFolderInfo> mGlobalPairFolderInfo = new HashMap<>();

    /**
     * Holds the "qsync_preferences" file; the folder-sync server's unique id
     * ("folder_sync_server_uniqueid") and NAS uid ("folder_sync_server_uid") are read from it by
     * the log-polling and resume paths.
     */
    private SharedPreferences mPreferences = null;
    /**
     * UI listeners keyed by the flag given to setUICallbackMap; a second registration with the
     * same flag replaces the first. The notification loops in this class skip null values, so
     * registering null under a flag silences that slot.
     */
    private Map<String ,UICallback> mUICallbackMap = new HashMap<>();
    /**
     * True while the different-SD-card dialog (result -3) is on screen, so repeated resume
     * attempts show it once; both of its buttons reset it.
     */
    private boolean mShowDialogDiffSDCard = false;
    /**
     * Makes initPairFolderInfo load stored pairs and start ExternalStorageManager only on its
     * first call.
     */
    private boolean mInitPairFolderInfo = false;
    private PairFolderAddTask mPairFolderAddTask = null;
    /**
     * Worker for the deprecated PairFolderDel; a call made while it is still alive reuses it
     * instead of creating another thread.
     */
    private PairFolderDelThread mPairFolderDelThread = null;
    /**
     * Created on demand by PairFolderAdd and recreated after shutdown; jobs are named by remote
     * path, which lets PairFolderAdd skip duplicates and lets delPairFolder stop an add still
     * running for the pair being deleted.
     */
    private QCL_ThreadPool mFolderSyncPairThreadPool = null;
    /**
     * Reused by the threaded getRemoteUseAndTotalSize overload while it is alive, in the same way
     * as mPairFolderDelThread.
     */
    private GetRemoteSizeInfoThread mGetRemoteSizeInfoThread = null;

    /**
     * Restores a pair whose local root was lost (result -2) after the user chose to merge. The
     * dialog calls it directly, or it is handed to UICallback.onGrantSDWritePermission so the UI
     * can call it once SD write access is granted. It clears the error pause, deletes the stale
     * per-file records, runs a full copy-check scan, recreates and re-watches the local root, and
     * finally resumes the pair with a dialog allowed.
     */
    private IThreadComplete mRestoreLostLocalPairFolderCallback = new IThreadComplete() {
        @Override
        public void onCompleted(Object result) {
            // The result must be the PairFolderInfo being restored; any other type fails the cast
            // with ClassCastException.
            PairFolderInfo pairFolderInfo = (PairFolderInfo) result;
            // Flags are cleared before the rescan so the closing resumePairFolder finds the pair
            // not error-paused, and the last branch of isCanResume can then grade it 1 once the
            // local root exists again.
            pairFolderInfo.setEnabled(true, EnumUtil.PAIR_FOLDER_PAUSE_BY.BY_ERROR_PAUSED);
            pairFolderInfo.setErrorPaused(false);

            if ("/home/.Qsync/".equals(pairFolderInfo.remotePath)) {
                // Team folder root was paused by error: switch the accept-all toggle back on.
                TeamFolderManager.getInstance().setAcceptTeamFolderAllEnable(mContext, pairFolderInfo.serverUniqueId, true, false);
            }
            // Session lookup, database cleanup and the scan run on a new thread because this
            // callback is reached from a dialog click or a permission result.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    QsyncItem remoteItem = QsyncItem.newQsyncItem(true, pairFolderInfo.localPath, pairFolderInfo.remotePath);
                    QCL_Server server = SimplifyUtils.General.getServer(pairFolderInfo.serverUniqueId);
                    // remove orphan files record before re-start sync again, after restore local pair-folder.
                    SyncProcessHelper.getInstance(mContext).removeAllFileInfoByLocal(remoteItem, server, true);

                    // isCheckCopy is true, so startFolderSyncFullScanSingle skips the max-log
                    // query and hands ReScanFolderSync a null id list.
                    startFolderSyncFullScanSingle(true, true, pairFolderInfo, new SyncFileManager.OnSetFolderSync() {
                        @Override
                        public void onStopFinish(String serverUniqueId, boolean isCancel, boolean isDeleteRemoteFolder) {
                            // The root is created here if still missing, and StartMonitorDirectory
                            // attaches a watcher to the new directory before the pair is resumed.
                            QCL_File localFolder = new QCL_File(mContext, pairFolderInfo.localPath);
                            if (!localFolder.exists()) {
                                localFolder.mkdirs();
                                SyncFileManager.getInstance(mContext).StartMonitorDirectory(localFolder.getPath(), false);
                            }
                            // isShowDialog is true, so if the pair still cannot resume,
                            // doOnCannotResume shows its dialog again; isDoQuickSync true starts a
                            // getQsyncLogByCgiMulti poll for the server.
                            resumePairFolder(EnumUtil.PAIR_FOLDER_PAUSE_BY.BY_ERROR_PAUSED, serverUniqueId, true, null, true, pairFolderInfo.remotePath);
                        }
                    });
                }
            }).start();

        }
    };

    /**
     * Private so getInstance is the only way in. It also registers this instance under the key
     * "FolderSyncPairManager" for eject and mount events, which set and clear error pauses on
     * pairs stored on removable storage.
     */
    private FolderSyncPairManager(Context context) {
        mContext = context.getApplicationContext();
        if (mPreferences == null) {
            mPreferences = context.getSharedPreferences("qsync_preferences", Context.MODE_PRIVATE);
        }


        ExternalStorageManager.getInstance().setExternalStorageListenerCallback("FolderSyncPairManager", new ExternalStorageManager.ExternalStorageListener() {
            @Override
            public void onExternalStorageEject(String devUUID, String externalStorageDir) {
                // On eject, each pair whose local-path key starts with the formatted storage
                // directory is flagged error-paused and paused with BY_ERROR_PAUSED. Example: with
                // "/storage/ABCD-1234/" ejected, the key "/storage/ABCD-1234/Photos/" matches and
                // "/storage/emulated/0/Photos/" does not.
                String externalDir = SyncUtils.formatDir(externalStorageDir);
                ArrayList<PairFolderInfo> arrPairFolderInfo = new ArrayList<>();
                List<String> arrRemoteDir = new ArrayList<>();
                for (GlobalPairFolderInfo gPairFolderInfo:mGlobalPairFolderInfo.values()) {
                    for (String localPathKey: gPairFolderInfo.mLocalPathToPairFolderInfoMap.keySet() ) {
                        if (localPathKey.startsWith(externalDir)) {
                            PairFolderInfo pairFolderInfo = gPairFolderInfo.mLocalPathToPairFolderInfoMap.get(localPathKey);
                            // The error flag is what the mount handler checks before resuming, so
                            // pairs flagged here are the ones brought back when the card returns.
                            pairFolderInfo.setErrorPaused(true);
                            arrPairFolderInfo.add(pairFolderInfo);
                            arrRemoteDir.add(pairFolderInfo.remotePath);
                        }
                    }

                    if (!arrPairFolderInfo.isEmpty()) {
                        // canResumeManually is true, so each listed pair is disabled with the
                        // BY_ERROR_PAUSED reason; screens are told only after PauseFolderSync
                        // reports it has stopped.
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
                // insertPairFolder stores, under "external_sd_path_while_eject_" plus the volume
                // UUID, the /storage/<id>/ prefix the pair was created on; it is read back here to
                // recognise the same card.
                SharedPreferences preferences = mContext.getSharedPreferences("storage_info", Context.MODE_PRIVATE);
                String cachedExternalStoragePath = preferences.getString("external_sd_path_while_eject_" + uuid, null);

                // Refreshes the cached free space of the external card before any pair is resumed
                // on it.
                SettingsManager.getInstance().updateExternalSDAvailableSize(mContext);

                String formattedExternalStoragePath = SyncUtils.formatDir(externalStoragePath);
                ArrayList<PairFolderInfo> arrPairFolderInfo = new ArrayList<>();
                // Set while pair paths on the card are being revisited, and written false again
                // after each server's pass.
                preferences.edit().putBoolean("preferences_external_sd_updating_pair_folder_info_path",true).apply();

                for (GlobalPairFolderInfo pairFolderInfo: mGlobalPairFolderInfo.values() ) {
                    synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
                        HashMap<String, String> localPathKeyMap = new HashMap<String, String>();
                        for (String localPathKey : pairFolderInfo.mLocalPathToPairFolderInfoMap.keySet()) {
                            // Without a previous path no key is examined, so nothing is resumed
                            // for this server.
                            if (prevExternalStoragePath == null) {
                                continue;
                            }
                            // A key matches when it lies under the new mount path or the previous
                            // one, or when the previous path equals the cached path for this UUID.
                            // That last test does not depend on the key, so when it holds, every
                            // key of the server matches.
                            if (localPathKey.startsWith(formattedExternalStoragePath) || localPathKey.startsWith(prevExternalStoragePath) || prevExternalStoragePath.equals(cachedExternalStoragePath)) {
                                PairFolderInfo pairFolderInfoObj = pairFolderInfo.mLocalPathToPairFolderInfoMap.get(localPathKey);

                                // Only error-paused pairs are resumed, with no dialog.
                                // resumePairFolder takes GlobalPairFolderInfo.mPairFolderObjLock
                                // again, which works because Java monitors are reentrant for the
                                // holding thread. doFolderSyncCheck then receives isChanged, and
                                // the watcher is stopped and started so it is bound to the
                                // remounted directory.
                                if (pairFolderInfoObj.isErrorPaused()) {
                                    resumePairFolder(EnumUtil.PAIR_FOLDER_PAUSE_BY.BY_ERROR_PAUSED, pairFolderInfo.serverUniqueId, false, null, true, pairFolderInfoObj.remotePath);
                                    arrPairFolderInfo.add(pairFolderInfoObj);
                                    SyncFileManager.getInstance(mContext).doFolderSyncCheck(
                                            isChanged, pairFolderInfo.serverUniqueId, pairFolderInfoObj.localPath, pairFolderInfoObj.remotePath);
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

                    // Screens get the resumed pairs, reported under the server currently being
                    // walked.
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
     * Returns the cached entry or creates one. A null or empty id gets a new empty
     * GlobalPairFolderInfo that is not stored, so each such call sees empty maps and anything
     * written to it is dropped. A non-empty id is stored on first use, and later calls return that
     * same object.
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
     * Returns the HashMap's live key view, not a copy; it changes as servers are added, and
     * removing a key from it removes that server's state.
     */
    public Set<String> getPairFolderServerUniqueIdSet() { return mGlobalPairFolderInfo.keySet(); }

    /**
     * Records which NAS real path backs a shared folder; the call is ignored when either argument
     * is null, when they are equal, or for Qsync and team-folder paths (see
     * GlobalPairFolderInfo.setNasRealVsSharedFolder).
     */
    public void updateNasRealVsSharedFolder(String serverUniqueId, String nasRealPath, String sharedFolderName) {
        getGlobalPairFolderInfo(serverUniqueId).setNasRealVsSharedFolder(nasRealPath, sharedFolderName);
    }

    public void clearNasRealVsSharedFolder(String serverUniqueId) {
        getGlobalPairFolderInfo(serverUniqueId).clearNasRealPathToShareFolderMapping();
    }

    /**
     * Swaps the remote path's root shared folder for its stored NAS real path via the inverse
     * BiMap. Example: if getRootFolder yields "/Docs/" and "/Vol1/Docs/" is mapped to it,
     * "/Docs/a/" becomes "/Vol1/Docs/a/". String.replace replaces every occurrence of the root
     * text, not only the leading one, and a root with no mapping returns remoteDir unchanged.
     */
    public String convertRemotePathToRealPath(String serverUniqueId, String remoteDir) {
        String remoteRootFolder = SyncUtils.getRootFolder(remoteDir);
        GlobalPairFolderInfo globalPairFolderInfo = getGlobalPairFolderInfo(serverUniqueId);

        if (null != globalPairFolderInfo) {
            String nasRealPath = (String) globalPairFolderInfo.getInversedNasRealVsSharedFolder().get(remoteRootFolder);
            if (null != nasRealPath) {
                return remoteDir.replace(remoteRootFolder, nasRealPath);
            }
            return remoteDir;
        }

        return "";
    }

    /**
     * Lazy singleton: the first caller's context is the one kept, and there is no synchronization
     * around the null check.
     */
    public static FolderSyncPairManager getInstance(Context context) {
        if(ourInstance == null) {
            ourInstance = new FolderSyncPairManager(context);
        }
        return ourInstance;
    }

    /**
     * Loads the stored pairs of the last valid Qsync server from the database, then initializes
     * ExternalStorageManager; with no such server only the storage manager is initialized. The
     * flag is set after both steps, so later calls do nothing.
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
        // One-element out-parameter: CgiController.getQsyncMaxLog may set the team-folder log
        // index in it; it stays -1 otherwise, and only a value above -1 is stored further down.
        Long[] teamFolderMaxIndex = new Long[1];
        teamFolderMaxIndex[0] = -1L;
        long qsyncMaxLog = getQsyncMaxLogSingle(session, remoteDir, teamFolderMaxIndex);
        // -1 is the failure value, including the no-network case of getQsyncMaxLogSingle; it skips
        // all state changes and leads to the error dialog and a false return.
        if (qsyncMaxLog != -1L) {
            QCL_Server server = session.getServer();
            String serverUniqueId = server.getUniqueID();
            String teamFolderDisplayName = "";

            // The display name only matters for team-folder paths: an assigned name wins,
            // otherwise it is read from preferences.
            if (!TeamFolderManager.isTeamFolderPrefix(remoteDir)) {
                // not a team folder: no display name needed.
            } else if (!TextUtils.isEmpty(assignedTeamFolderDisplayName)) {
                teamFolderDisplayName = assignedTeamFolderDisplayName;
            } else {
                // A display name not yet in the preferences triggers a refresh of the accepted
                // team-folder list from the server, and the name is read again from the updated
                // preferences.
                teamFolderDisplayName = TeamFolderManager.getInstance().getAcceptTeamFolderDispName(mContext, serverUniqueId, true, remoteDir);
                if (TextUtils.isEmpty(teamFolderDisplayName)) {
                    QBW_CommandResultController controller = new QBW_CommandResultController();
                    ArrayList<QsyncItem> acceptedTeamFolderList = TeamFolderManager.getInstance().getAcceptTeamFolderList(mContext, session, "", controller);
                    TeamFolderManager.getInstance().updateAcceptTeamFolderPref(mContext, session.getServer().getUniqueID(), acceptedTeamFolderList);
                    teamFolderDisplayName = TeamFolderManager.getInstance().getAcceptTeamFolderDispName(mContext, serverUniqueId, true, remoteDir);
                }
            }

            // The sixth argument fills the slot that updateMaxQsyncId fills with a NAS real path;
            // PairFolderAddTask passes pairFolderInfo.nasRealPath here. qsyncMaxLog is the
            // server's current id, so log polling for the new pair starts from that id.
            PairFolderInfo pairFolderInfo = new PairFolderInfo(mContext, serverUniqueId, server.getNASUid(),
                    assignedLocalDir, remoteDir, cacheLocalToRemoteDir, teamFolderDisplayName,
                    syncMethod, syncEnabled, isPairFolderTeamFolder, qsyncMaxLog);
            GlobalPairFolderInfo globalPairFolderInfo = getGlobalPairFolderInfo(serverUniqueId);
            // Both maps get the same object, so a lookup by either path returns one instance; an
            // existing pair with the same remote or local path is overwritten in that map.
            // writePariFolderSettingToDB is called while the lock is held but only schedules the
            // database work.
            synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
                SyncUtils.formatDir(SyncUtils.getRootFolder(remoteDir));
                globalPairFolderInfo.mRemotePathToPairFolderInfoMap.put(remoteDir, pairFolderInfo);
                globalPairFolderInfo.mLocalPathToPairFolderInfoMap.put(assignedLocalDir, pairFolderInfo);
                // Stores the team-folder log index returned with the max-log query;
                // getQsyncLogByCgiMulti compares later "notify" ids against it.
                if (teamFolderMaxIndex[0] > -1) {
                    globalPairFolderInfo.mPairServerPreference.setMaxTeamFolderLog(teamFolderMaxIndex[0]);
                }
                // Fills externalUUID, which isCanResume compares with the UUID of the mounted
                // volume holding the local path to detect a swapped card.
                pairFolderInfo.setExternalUUID(mContext);
                writePariFolderSettingToDB(serverUniqueId);
            }
            // Extracts a /storage/<word>-<word>/ prefix. Example: "/storage/ABCD-1234/Music/"
            // yields "/storage/ABCD-1234/", which is stored under the pair's externalUUID for the
            // mount handler; "/storage/emulated/0/" has no hyphenated segment, does not match, and
            // no entry is written.
            String esConventionPath = SyncUtils.getMatchedString("\\/storage\\/[\\w]+-[\\w]+\\/", assignedLocalDir);
            if (SyncUtils.isStringNotEmpty(esConventionPath)) {
                SharedPreferences preferences = mContext.getSharedPreferences("storage_info", Context.MODE_PRIVATE);
                preferences.edit().putString("external_sd_path_while_eject_" + pairFolderInfo.externalUUID, esConventionPath).apply();
            }
            return true;
        }
        // Failure path: an error dialog is shown and nothing is stored.
        QBU_DialogManagerV2.showMessageDialog_1Btn(mContext, 2147483547, mContext.getString(R.string.error),
                mContext.getString(R.string.add_pair_folder_fail), true, null,
                android.R.string.ok, null);
        return false;
    }

    /**
     * Removes one pair and its bookkeeping; returns true only when remotePath was a key of the
     * remote-path map. Deleting "/home/.Qsync/" then deletes every accepted team-folder pair of
     * the server recursively, passing removeTeamFolderPref true and the same deletePairedFiles.
     */
    public boolean delPairFolder(String remotePath, final String serverUniqueId, boolean removeTeamFolderPref, boolean deletePairedFiles) {
        final boolean isDeleteSingleItem = true;

        // PairFolderAdd names each job after its remote path, so this stops an add job still
        // running for the pair about to be deleted.
        if (mFolderSyncPairThreadPool != null && !mFolderSyncPairThreadPool.isShutdown()) {
            if (mFolderSyncPairThreadPool.hasThreadByName(remotePath)) {
                boolean isQuit = mFolderSyncPairThreadPool.shutdownNowByName(remotePath);
                DebugLog.log("180930 - Thread Pool remove job:"+ remotePath +", isRemoved:"+isQuit);
            }
        }

        ArrayList<String> localFileFolderList = new ArrayList<>();
        ArrayList<QsyncItem> qsyncItemList = new ArrayList<>();

        // When local files are to be deleted, the local root and every item below it are listed
        // and turned into QsyncItem records with their mapped remote paths; these mapping lookups
        // use the pair, which is still in the maps at this point.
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

        // The paused entry is dropped first, even when the path turns out not to be paired.
        removePairFolderPaused(serverUniqueId,remotePath);
        GlobalPairFolderInfo globalPairFolderInfo = getGlobalPairFolderInfo(serverUniqueId);
        boolean result = false;
        PairFolderInfo pairFolderInfo = null;
        synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
            // Removing from the remote map decides the result: for a path that was not paired, the
            // rest of the cleanup is skipped and false is returned.
            pairFolderInfo = globalPairFolderInfo.mRemotePathToPairFolderInfoMap.remove(remotePath);
        }

        if (pairFolderInfo != null) {
            result = true;
            synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
                // Drops the real-path mapping of the pair's root shared folder; the mapping is per
                // root, so it is removed for any other pair under the same root as well.
                globalPairFolderInfo.removeNasRealVsSharedFolder(remotePath);
            }
            synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
                // The local-map entry goes next, and the reduced map is persisted before the sync
                // machinery is told to stop.
                globalPairFolderInfo.mLocalPathToPairFolderInfoMap.remove(pairFolderInfo.localPath);
                writePariFolderSettingToDB(serverUniqueId);
            }
            // Stops queued log processing and transfers for the path, then deletes the per-file
            // records kept for it; removeTeamFolderPref is passed through to that record cleanup.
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
                    delPairFolder(qtf, serverUniqueId, true, deletePairedFiles);
                    TeamFolderManager.getInstance().removeAcceptTeamFolderPref(mContext, serverUniqueId, true, qtf);
                }
            }
        }
        return result;
    }

    /**
     * Access flags of one shared folder from the share-folder list; getRemoteDirWritePermission
     * compares folderLock, volumeLock and readDeletable with 1 and passes privilege to
     * QtsFileStationDefineValue.isAccessDenied.
     */
    private static class RemoteFolderAccess
    {
        int privilege;
        int folderLock;
        int volumeLock;
        int volumeEncrypt;
        int readDeletable;

        RemoteFolderAccess(int privilege, int folderLock, int volumeLock, int volumeEncrypt, int readDeletable)
        {
            this.privilege = privilege;
            this.folderLock = folderLock;
            this.volumeLock = volumeLock;
            this.volumeEncrypt = volumeEncrypt;
            this.readDeletable = readDeletable;
        }
    }

    /**
     * Stops sync for one remote path and deletes its rows in the offline, synced-view and transfer
     * databases, leaving the pair maps untouched. The path is split with FilenameUtils: "/Docs/a"
     * gives "/Docs/" and "a", while "/Docs/a/" gives "/Docs/a/" and an empty name.
     */
    public void disablePairFolder(String remotePath, QCL_Server server, boolean isTeamFolder) {
        String uniqueID = server.getUniqueID();
        FolderSyncManager.getInstance(mContext).stopProcessQsyncLog(uniqueID, Arrays.asList(remotePath), true);
        TransferManager.getInstance().removeFolderSyncItem(TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD, uniqueID, remotePath);
        TransferManager.getInstance().removeFolderSyncItem(TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD, uniqueID, remotePath);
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

    /**
     * Stores newPairFolderInfo under remotePath and persists. Only the remote-path map changes, so
     * the local-path map keeps whichever object it already holds for that local path.
     */
    public void updatePairFolderInfo(
            String serverUniqueId,
            String remotePath,
            PairFolderInfo newPairFolderInfo){
        GlobalPairFolderInfo pairFolderInfo = getGlobalPairFolderInfo(serverUniqueId);
        if(pairFolderInfo.mRemotePathToPairFolderInfoMap != null){
            synchronized (GlobalPairFolderInfo.mPairFolderObjLock){
                pairFolderInfo.mRemotePathToPairFolderInfoMap.put(remotePath, newPairFolderInfo);
                writePariFolderSettingToDB(serverUniqueId);
            }
        }
    }

    /**
     * remotePath must be paired: otherwise get returns null and the assignment throws
     * NullPointerException. The method returns true whenever the map exists, which is the case for
     * every GlobalPairFolderInfo.
     */
    boolean updateMaxQsyncIdByRemotePath(
            String callFrom,
            String serverUniqueId,
            String remotePath,
            long updateMaxQsyncId){
        GlobalPairFolderInfo pairFolderInfo = getGlobalPairFolderInfo(serverUniqueId);
        if(pairFolderInfo.mRemotePathToPairFolderInfoMap != null){
            synchronized (GlobalPairFolderInfo.mPairFolderObjLock){
                pairFolderInfo.mRemotePathToPairFolderInfoMap.get(remotePath).maxQsyncLog = updateMaxQsyncId;
                writePariFolderSettingToDB(serverUniqueId);
            }
            return true;
        }
        return false;
    }

    /**
     * setMaxTeamFolderLog synchronizes on the same static lock again, which the reentrant monitor
     * allows.
     */
    protected void updateMaxTeamFolderId(String serverUniqueId, long updateMaxTeamFolderId){
        GlobalPairFolderInfo pairFolderInfo = getGlobalPairFolderInfo(serverUniqueId);
        synchronized (GlobalPairFolderInfo.mPairFolderObjLock){
            pairFolderInfo.mPairServerPreference.setMaxTeamFolderLog(updateMaxTeamFolderId);
            writePariFolderSettingToDB(serverUniqueId);
        }
    }

    /**
     * Merges a batch described by parallel lists, position i of each list describing one folder: a
     * known remote path only gets its new max log id, while an unknown one becomes a new
     * PairFolderInfo. Only the share-folder and id lists are checked for size, so the other lists
     * must be at least as long. The local-path map is rebuilt from the remote map afterwards, so
     * new entries appear in both.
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
            updatePairLocalPathMapping(serverUniqueId);
            writePariFolderSettingToDB(serverUniqueId);
        }
    }

    /**
     * Collects the remote paths of enabled pairs and, on a new thread, rescans them with the
     * server's current max log ids. Nothing runs and cb is not called when the id is empty, no
     * pair is enabled, or the session cannot be acquired.
     */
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
                        // that are not permission-denied. A path the server did not return, such
                        // as a permission-denied pair, gets null, as in the single-pair scan.
                        Long logIndex = pathMaxLogValue.get(path);
                        qsyncMaxLogIdList.add(logIndex);
                    }
                    // The same list is passed as both path arguments, and the id list lines up
                    // with it by index.
                    SyncFileManager.getInstance(mContext).ReScanFolderSync(isMergedScan, false, cb, qsyncMaxLogIdList, mergedRemotePathList, mergedRemotePathList);
                }
            }).start();
        }

    }

    /**
     * Rescans one pair on a new thread; for the Qsync root the request also covers every
     * team-folder pair, which pausePairFolder and resumePairFolder also handle together with the
     * root. With isCheckCopy false the current max ids are fetched and aligned with the paths by
     * index; with true the id list is null.
     */
    public void startFolderSyncFullScanSingle(boolean isMergedScan, final boolean isCheckCopy, final PairFolderInfo pairFolderInfo, final SyncFileManager.OnSetFolderSync cb) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String nasUID = pairFolderInfo.serverUniqueId;
                QCL_Server server = new QBW_ServerController(mContext).getServer(nasUID);
                QCL_Session session = SessionManager.getSingletonObject().acquireSession(server, new QBW_CommandResultController());

                ArrayList<String> requestPathList = new ArrayList<>();
                requestPathList.add(pairFolderInfo.remotePath);
                if (pairFolderInfo.remotePath.equals("/home/.Qsync/")) {
                    requestPathList.addAll(getPairFolderTeamFolderList(nasUID));
                }

                ArrayList<Long> qsyncMaxLogIdList = null;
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
        // Entry for a sync pass: no session is given, so getQsyncLogByCgiMulti acquires one for
        // the stored folder-sync server, and isCheckResume true lets the permission check resume
        // pairs whose root has no real-path mapping.
        getQsyncLogByCgiMulti(null, true, listener);
    }

    public HashMap<String, Long> getQsyncMaxLogMulti(QCL_Session session) {
        return getQsyncMaxLogMulti(session, null);
    }

    /**
     * Asks the server for the max log id of each path and maps them back by position. With no path
     * list, the paths are the enabled pairs that are not permission-denied. The response has one
     * id per path followed by one more, stored under the key "notify" as the team-folder log id.
     * Example: paths ["/A/", "/B/"] and response [10, 20, 7] give {"/A/":10, "/B/":20,
     * "notify":7}. A null session returns null; an empty or null response returns an empty map.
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
        // The extra element is read whenever at least one path was sent, so the response must hold
        // one more value than there are paths.
        if (i>0) {
            // notify datas
            pathMaxLogValueMap.put("notify", pathMaxLogValueList.get(i));
        }
        return pathMaxLogValueMap;
    }

    /**
     * Returns -1 without a network, otherwise whatever CgiController reports, which may also fill
     * teamFolderMaxIndex[0].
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

    /**
     * Requests the share-folder list, reads it from the JSON file JsonFilePath names for this
     * server, and refreshes the access flags of each pair, then pauses or resumes pairs whose
     * flags or real path changed. A parse error or other exception ends the pass for the remaining
     * pairs.
     */
    private void getRemoteDirWritePermission(Context context, QCL_Session session, String server_uuid, final boolean isCheckCopy) {
        QBW_CommandResultController cgiResultController = new QBW_CommandResultController();
        CgiController.getShareFolderList(session, context, false, cgiResultController);
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);

        File file = new File(JsonFilePath.getRemoteFolderList(context, server_uuid));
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
                // Inverse view of the real-path map, shared folder to real path; as a live BiMap
                // view it reflects later changes to the mapping.
                BiMap rootFolderNameToNasRealPathMap = pairFolderInfo.getInversedNasRealVsSharedFolder();
                synchronized (GlobalPairFolderInfo.mPairFolderObjLock){
                    ArrayList<PairFolderInfo> externalPairInfoList = getPairFolderInfoList(server_uuid);
                    int diffCount;
                    for (PairFolderInfo info : externalPairInfoList) {
                        // Team folders under Qsync are skipped; their state follows the Qsync root
                        // pair.
                        if (info.isTeamFolderUnderQsync)  //Follow Qsync&Team folder logic
                            continue;

                        remotePath = info.remotePath;
                        rootFolderName = SyncUtils.getRootFolder(remotePath);
                        //Check with remote directory for NAS real path and read/write permission
                        if (rootFolderName.startsWith("qtf://"))
                            rootFolderName = "/home/.Qsync/";

                        // diffCount counts how many of the four flags changed in this pass; with
                        // zero, the folder-lock pause or resume step below is skipped.
                        diffCount = 0;
                        boolean tempPermission = info.isPermissionDeny();
                        // A root missing from the list counts as denied, the same as a privilege
                        // that isAccessDenied rejects.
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
                            // A shared folder absent from the list pauses the pair as an error;
                            // pausePairFolderByErrorPause takes the static lock already held here,
                            // which the reentrant monitor allows.
                            pausePairFolderByErrorPause(server_uuid, null, info.remotePath);
                        } else {
                            // A known root whose real path differs from the one saved in the pair
                            // marks the real path lost and pauses it, which isCanResume reports as
                            // -5 until the paths match again. A root with no mapping is resumed
                            // only during a resume check and only when the pair is not paused for
                            // any reason.
                            if (rootFolderNameToNasRealPathMap.containsKey(rootFolderName)) {
                                String nasRealPath = (String) rootFolderNameToNasRealPathMap.get(rootFolderName);
                                if (nasRealPath == null || !nasRealPath.equals(info.nasRealPath)) {
                                    info.setNasRealPathLost(true);
                                    pausePairFolderByErrorPause(server_uuid, null, info.remotePath);
                                }
                            } else if (isCheckCopy && !info.isAnyPaused() && !info.isErrorPaused())
                                resumePairFolder(EnumUtil.PAIR_FOLDER_PAUSE_BY.BY_ERROR_PAUSED, server_uuid, false, null, false, info.remotePath);
                        }
                        // Here tempPermission holds readDeletable's old value, so the test means
                        // no lock is set and readDeletable did not change. Example: a folder lock
                        // lifted with the other flags steady resumes BY_FOLDER_LOCKED with a quick
                        // sync; a new lock pauses BY_FOLDER_LOCKED with canResumeManually false,
                        // which adds the paused entry without calling setEnabled, and screens are
                        // told.
                        if (diffCount > 0) {
                            if (!info.isFolderLock() && !info.isVolumeLock() && (tempPermission == info.isReadDeletable())) {
                                resumePairFolder(EnumUtil.PAIR_FOLDER_PAUSE_BY.BY_FOLDER_LOCKED, server_uuid, false, null, true, info.remotePath);
                            } else {
                                pausePairFolder(EnumUtil.PAIR_FOLDER_PAUSE_BY.BY_FOLDER_LOCKED, server_uuid, null, false, info.remotePath);
                                for (UICallback cb : mUICallbackMap.values()) {
                                    if (cb != null)
                                        cb.onUpdateUI(server_uuid, info);
                                }
                            }
                            TransferStatusManager.getInstance(null).startQueryTransferStatusList(mContext, server_uuid, info.remotePath);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Polls the server for new Qsync log entries of the folder-sync server stored in preferences.
     * It returns early with no network, no pairs, a session from another NAS, or an invalid
     * session. Otherwise it refreshes access flags, fetches max ids, handles the team-folder log,
     * and for each enabled pair either requests the log range, tells FolderSyncManager there is
     * nothing new, or queues the pair for forceFullScan.
     */
    private void getQsyncLogByCgiMulti(QCL_Session session, boolean isCheckResume, FolderSyncManager.IFolderSyncListener folderSyncListener) {
        if (QCL_NetworkCheck.isNetworkAvailable(mContext) == false) {
            DebugLog.log("[SYNC] - getQsyncLogByCgiMulti, network is not available");
            return;
        }
        String nasId = mPreferences.getString("folder_sync_server_uniqueid", "");
        HashMap remotePathToPairFolderInfoMap = null;
        GlobalPairFolderInfo globalPairFolderInfo = getGlobalPairFolderInfo(nasId);
        synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
            // -1 stands for a missing map, so a missing map and an empty one both end the call.
            int sizeOfRemoteToPairFolderInfoMap = globalPairFolderInfo.mRemotePathToPairFolderInfoMap != null ? globalPairFolderInfo.mRemotePathToPairFolderInfoMap.size() : -1;
            if (sizeOfRemoteToPairFolderInfoMap <= 0) return;
        }

        if (session != null) {
            String nasUid = session.getServer().getNASUid();
            // A passed-in session is used only when its NAS uid equals the one stored for folder
            // sync; the server lookup above uses the unique-id key, this check the NAS-uid key.
            if (!nasUid.equals(mPreferences.getString("folder_sync_server_uid", ""))) {
                DebugLog.log("[SYNC] - Login a server but not set as FOLDER SYNC");
                return;
            }
        } else {
            // Without a session, the server record registered for folder-sync monitoring is
            // preferred, falling back to the plain record for the same id.
            QCL_Server server = new QBW_ServerController(mContext).getMonitorServer(nasId,TransferTaskParam.SyncType.FOLDER_SYNC.ordinal());
            if (server == null) server = new QBW_ServerController(mContext).getServer(nasId);
            session = SessionManager.getSingletonObject().acquireSession(server, new QBW_CommandResultController(), "getQsyncLogByCgiMulti");
        }
        if (session.isValid() == false) {
            DebugLog.log("session is not valid");
            return;
        }
        getRemoteDirWritePermission(mContext, session, nasId,isCheckResume);
        // Fetched after the permission pass, so pairs that just became permission-denied are left
        // out of the query and then skipped below.
        HashMap<String, Long> newMaxLog = getQsyncMaxLogMulti(session);
        // for check over 2000 status
        ArrayList<String> qsyncLogOver2000List = new ArrayList<>();
        ArrayList<Long>  qsyncLogOver2000MaxLogIdList = new ArrayList<>();
        long teamFolderLogId = 0;
        // Cleared once any folder needs a forced full scan
        boolean notHandleAnyRequest = true;
        synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
            // The "notify" entry is the team-folder log id; it is processed only when non-negative
            // and different from the stored one.
            if (newMaxLog.get("notify") != null) {
                teamFolderLogId = (long) newMaxLog.get("notify");
                if (teamFolderLogId >= 0 && teamFolderLogId != globalPairFolderInfo.mPairServerPreference.getMaxTeamFolderLog()) {
                    FolderSyncManager.getInstance(mContext).processTeamFolderLog(nasId, teamFolderLogId, folderSyncListener);
                }
            }
            // Copy taken under the lock so the loop below runs without it while other threads
            // change the real map.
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

            // Paths absent from the response, such as permission-denied pairs, are skipped for
            // this round.
            if (!newMaxLog.containsKey(pairFolderInfo.remotePath)) continue;

            long prevLogID = pairFolderInfo.maxQsyncLog;
            long maxLogID = (long) newMaxLog.get(pairFolderInfo.remotePath);

            // A stored id above the server's positive id means the server's log counter went
            // backwards. The folder is queued for a full scan at the new id rather than asking for
            // a log range that cannot exist.
            if(prevLogID > maxLogID && maxLogID > 0) {
                notHandleAnyRequest = false;
                qsyncLogOver2000List.add(pairFolderInfo.remotePath);
                qsyncLogOver2000MaxLogIdList.add(maxLogID);
                DebugLog.log("[SYNC] - HBS restore and force full scan, path:" + pairFolderInfo.remotePath + ", maxLogId:" + maxLogID);
                continue;
            }

            // A non-positive id means the query failed for this path.
            if (maxLogID <= 0) {
                DebugLog.log("[SYNC] - Get max QsyncLog error");
                FolderSyncManager.getInstance(mContext).processQsyncLog(folderSyncListener);
            } else {
                DebugLog.log("200309 - prevLogId:" + prevLogID + ", maxLogId:" + maxLogID);
                // Equal ids mean nothing new. A gap above 2000 is not fetched as a log range but
                // queued for a full scan. Example: stored 100 and server 2500 differ by 2400 and
                // are queued; stored 100 and server 1500 request the log between 100 and 1500.
                if(prevLogID != maxLogID) {
                    if(Math.abs(maxLogID-prevLogID) > 2000) {
                        notHandleAnyRequest = false;
                        DebugLog.log("[SYNC] - Do sync again due to qsync log is over 2000, path:" + pairFolderInfo.remotePath);
                        qsyncLogOver2000List.add(pairFolderInfo.remotePath);
                        qsyncLogOver2000MaxLogIdList.add(maxLogID);
                    } else {
                        // A pair stored under the path "admin" is queried at the Qsync base
                        // directory.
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
        // Called on every pass; it does nothing when no folder was queued, and notHandleAnyRequest
        // is false whenever one was.
        forceFullScan("Over2000", notHandleAnyRequest, session.getServer(), nasId, qsyncLogOver2000List, qsyncLogOver2000MaxLogIdList);
    }

    /**
     * Replaces incremental sync with a rescan for the queued folders. All incomplete sync-type
     * transfer rows of the server are deleted from the database, not only those of the queued
     * folders. The stored max ids are set to the server's values right after ReScanFolderSync is
     * called, without waiting for it to finish, so the next poll compares against the new ids.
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
            for(int i = 0 ; i < qsyncLogOver2000List.size(); i ++) {
                String remotePathTmp = qsyncLogOver2000List.get(i);
                FolderSyncManager.getInstance(mContext).updateCurrentMaxQsyncLogId("over_2000", syncServerUniqueId, remotePathTmp, qsyncLogOver2000MaxLogIdList.get(i));
                DebugLog.log("200722 - handle over 2000 special case - update " + remotePathTmp + ", maxQsyncLog to:" + qsyncLogOver2000MaxLogIdList.get(i));
            }
        }
    }

    /**
     * Single-path form of the poll: one max id and the team-folder index come from
     * getQsyncMaxLogSingle, and any change, however large, is requested as a log range, with no
     * full-scan fallback. sharedFolder must be paired, since its PairFolderInfo is dereferenced
     * without a null check.
     */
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

    /**
     * Persists one server's pairs and preference as two JSON rows, TYPE_PAIR_FOLDER and
     * TYPE_PAIR_SERVER_PREFERENCE, keyed by nasId. The work runs on a single-thread executor made
     * for this call and shut down when it completes, so the caller returns at once and separate
     * calls are not ordered against each other.
     */
    private void writePariFolderSettingToDB(String nasId) {
        ExecutorService pool = Executors.newSingleThreadExecutor();
        CompletableFuture.runAsync(() -> {
            GlobalPairFolderInfo globalPairFolderInfo = getGlobalPairFolderInfo(nasId);
            Collection<PairFolderInfo> pairFolderInfoArr = null;
            synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
                // An empty map is written as an empty list, so removing the last pair also
                // clears the stored pairs.
                if (globalPairFolderInfo.mRemotePathToPairFolderInfoMap == null)
                    return;
                // values() is the map's live view, not a copy, and it is serialized after this
                // block releases the lock.
                pairFolderInfoArr = globalPairFolderInfo.mRemotePathToPairFolderInfoMap.values();
            }

            ObjectMapper mapper = new ObjectMapper();
            try {
                String metadata = mapper.writeValueAsString(pairFolderInfoArr);
                ContentValues cv = new ContentValues();
                cv.put("metadata", metadata);
                QsyncPairFolderDatabaseManager.getInstance().insertOrUpdate(cv, nasId, QsyncPairFolderDatabase.MetadataType.TYPE_PAIR_FOLDER);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The preference row is written even when the pair row failed to serialize.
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

    /**
     * Replaces a server's in-memory pairs with the stored JSON. Parsing happens before the maps
     * are cleared, so bad JSON leaves the current state untouched. Each pair goes into both path
     * maps, disabled pairs also into the paused map, and non-team pairs whose remote path differs
     * from nasRealPath register their real-path mapping. The preference row is read independently.
     */
    private void readPariFolderSettingFromDB(String nasId) {
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
        GlobalPairFolderInfo globalPairFolderInfo = getGlobalPairFolderInfo(nasId);

        String metadata = QsyncPairFolderDatabaseManager.getInstance().getPairFolder(nasId, QsyncPairFolderDatabase.MetadataType.TYPE_PAIR_FOLDER);

        if (!TextUtils.isEmpty(metadata)) {
            try {
                PairFolderInfo[] pairFolderInfoArr = mapper.readValue(metadata, PairFolderInfo[].class);
                synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
                    globalPairFolderInfo.mRemotePathToPairFolderInfoMap.clear();
                    globalPairFolderInfo.mLocalPathToPairFolderInfoMap.clear();
                    globalPairFolderInfo.mPairFolderPaused.clear();
                    for (PairFolderInfo pairFolderInfo : pairFolderInfoArr) {
                        // Formatted root of the remote path; it is the shared-folder side of the
                        // real-path mapping.
                        String sharedFolder = SyncUtils.formatDir(SyncUtils.getRootFolder(pairFolderInfo.remotePath));
                        globalPairFolderInfo.mRemotePathToPairFolderInfoMap.put(pairFolderInfo.remotePath, pairFolderInfo);
                        globalPairFolderInfo.mLocalPathToPairFolderInfoMap.put(pairFolderInfo.localPath, pairFolderInfo);
                        if (!pairFolderInfo.isTeamFolderUnderQsync && !pairFolderInfo.remotePath.equals(pairFolderInfo.nasRealPath)) {
                            globalPairFolderInfo.setNasRealVsSharedFolder(pairFolderInfo.nasRealPath, sharedFolder);
                        }
                        if (pairFolderInfo.isEnabled() == false) {
                            globalPairFolderInfo.mPairFolderPaused.put(pairFolderInfo.remotePath, pairFolderInfo);
                        }
                    }
                }
                // Rebuilds the local map from the remote map so each local key points at the
                // object held under a remote key.
                updatePairLocalPathMapping(nasId);
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }

        metadata = QsyncPairFolderDatabaseManager.getInstance().getPairFolder(nasId, QsyncPairFolderDatabase.MetadataType.TYPE_PAIR_SERVER_PREFERENCE);

        if (!TextUtils.isEmpty(metadata)) {
            try {
                // Jackson builds the object with the no-argument constructor, so its lock is null
                // and setMaxTeamFolderLog on it writes without synchronizing.
                globalPairFolderInfo.mPairServerPreference = mapper.readValue(metadata, PairServerPreference.class);
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }

    }

    /**
     * Deletes both stored rows of a server; the result reflects only the pair-folder row, and the
     * in-memory maps are left as they are.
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
        // Two pairs with the same local path leave the later one in iteration order.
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
        // Returns the enabled state of the first pair whose remote path prefixes remotePath, or
        // false when none does. HashMap order is unspecified, so with nested pairs such as "/A/"
        // and "/A/B/", either may answer for "/A/B/c".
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
        // True when a pair lies at or below the given path, e.g. "/A/" contains the pair "/A/B/";
        // isFolderSyncRemoteFolder tests the opposite direction.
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
     * True when the given path lies at or below a pair's remote path, e.g. "/A/B/c" with the pair
     * "/A/".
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

    /**
     * Per-server preference persisted as its own JSON row; maxTeamFolderLog starts at -1, meaning
     * no team-folder log id has been stored, and is compared with the server's "notify" id during
     * polling.
     */
    public static final class PairServerPreference
    {
        private long maxTeamFolderLog;
        private Object mPairFolderObjLock;
        /***
         * Intialize Pair Server Preference
         */
        public PairServerPreference()
        {
            maxTeamFolderLog = -1;
            mPairFolderObjLock = null;
        }
        /***
         * Intialize Pair Server Preference (with object lock)
         * @param objLock Object lock
         */
        public PairServerPreference(final Object objLock)
        {
            maxTeamFolderLog = -1;
            mPairFolderObjLock = objLock;
        }
        /**
         * Get max team folder log.
         * @return Max team folder log.
         */
        public long getMaxTeamFolderLog()
        {
            return maxTeamFolderLog;
        }

        /**
         * Set max team folder log.
         * @param maxLog Max team folder log.
         */
        public void setMaxTeamFolderLog(long maxLog)
        {
            // With a lock, the write synchronizes on it, and that lock is the static pair-folder
            // lock for the instances GlobalPairFolderInfo creates; an instance read from JSON has
            // none.
            if(mPairFolderObjLock != null) {
                synchronized (mPairFolderObjLock) {
                    maxTeamFolderLog = maxLog;
                }
            }else{
                maxTeamFolderLog = maxLog;
            }
        }
    }

    /**
     * Prefix test of the formatted path against each local root, optionally case-insensitive using
     * Locale.ROOT, so the result does not depend on the device language. Example: "/sd/Sync/a.txt"
     * matches the key "/SD/Sync/" only with ignoreCase.
     */
    public boolean isFolderSyncLocalFolder(String serverUniqueID, String localFolder, boolean ignoreCase) {
        String path = SyncUtils.formatPath(true, localFolder, "");
        GlobalPairFolderInfo globalPairFolderInfo = getGlobalPairFolderInfo(serverUniqueID);
        synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
            for (String key : globalPairFolderInfo.mLocalPathToPairFolderInfoMap.keySet()) {
                if (ignoreCase)
                {
                    if(path.toLowerCase(Locale.ROOT).startsWith(key.toLowerCase(Locale.ROOT))){
                        return true;
                    }
                }
                else
                {
                    if (path.startsWith(key)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }


    /**
     * Exact match against paired remote roots only; a path below a pair returns false.
     */
    public boolean isRootOfSyncRemoteFolder(String serverUniqueID, String remoteFolder) {
        String path = SyncUtils.formatPath(true, remoteFolder, "");
        GlobalPairFolderInfo globalPairFolderInfo = getGlobalPairFolderInfo(serverUniqueID);
        synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
            for (String key : globalPairFolderInfo.mRemotePathToPairFolderInfoMap.keySet()) {
                if (path.equals(key)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Exact match against local roots only; a path below a pair's local root returns false.
     */
    public boolean isRootOfSyncLocalFolder(String serverUniqueID, String localFolder) {
        String path = SyncUtils.formatPath(true, localFolder, "");
        GlobalPairFolderInfo globalPairFolderInfo = getGlobalPairFolderInfo(serverUniqueID);
        synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
            for (String key : globalPairFolderInfo.mLocalPathToPairFolderInfoMap.keySet()) {
                if (path.equals(key)) {
                    return true;
                }
            }
            return false;
        }
    }

    //return true if enabled and have externalUUID
    public boolean isHavingEnabledExternalSDPath(String serverUniqueID) {
        GlobalPairFolderInfo globalPairFolderInfo = getGlobalPairFolderInfo(serverUniqueID);
        synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
            for (PairFolderInfo pairFolderInfo : globalPairFolderInfo.mLocalPathToPairFolderInfoMap.values()) {
                if (pairFolderInfo.isEnabled()) {
                    if (pairFolderInfo.externalUUID != null) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    //return localPath of the first pair folder with externalUUID, "" if none
    public String isHavingExternalSDPath(String serverUniqueID) {
        // "First" follows HashMap iteration order, which is unspecified when several pairs are on
        // external storage.
        GlobalPairFolderInfo globalPairFolderInfo = getGlobalPairFolderInfo(serverUniqueID);
        synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
            for (PairFolderInfo pairFolderInfo : globalPairFolderInfo.mLocalPathToPairFolderInfoMap.values()) {
                if (pairFolderInfo.externalUUID != null) {
                    return pairFolderInfo.localPath;
                }
            }
            return "";
        }
    }

    /**
     * Maps a local path to its remote path using the longest local root that prefixes it, so
     * nested pairs resolve to the innermost. Example: roots "/sd/Sync/" to "/Docs/" and
     * "/sd/Sync/Team/" to "/T/" map "/sd/Sync/Team/a.txt" to "/T/a.txt". Returns "" when no root
     * matches.
     */
    public String getFolderSyncRemoteDir(String serverUniqueID, String localFolder) {
        GlobalPairFolderInfo globalPairFolderInfo = getGlobalPairFolderInfo(serverUniqueID);
        synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
            int maxLocalPathLength = 0;
            String matchedPath = "";
            for (String key : globalPairFolderInfo.mLocalPathToPairFolderInfoMap.keySet()) {
                if(localFolder.startsWith(key))
                    if(key.length() > maxLocalPathLength) { //to find the most fittable one from local path tree
                        maxLocalPathLength = key.length();
                        matchedPath = key;
                    }
            }
            if(!matchedPath.isEmpty()) {
                PairFolderInfo pairFolderInfo = globalPairFolderInfo.mLocalPathToPairFolderInfoMap.get(matchedPath);
                if(pairFolderInfo != null) {
                    return pairFolderInfo.remotePath+localFolder.substring(maxLocalPathLength);
                }
            }
            return "";
        }
    }

    /**
     * Mirror of getFolderSyncRemoteDir: the longest remote root wins, and its local path plus the
     * remaining suffix is returned. Example: "/Docs/" paired with "/sd/Sync/" maps "/Docs/x/y" to
     * "/sd/Sync/x/y".
     */
    public String getFolderSyncLocalDir(String serverUniqueID, String remoteFolder) {
        GlobalPairFolderInfo globalPairFolderInfo = getGlobalPairFolderInfo(serverUniqueID);
        synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
            int maxRemotePathLength = 0;
            String matchedPath = "";
            for (String key : globalPairFolderInfo.mRemotePathToPairFolderInfoMap.keySet()) {
                if(remoteFolder.startsWith(key))
                    if(key.length() > maxRemotePathLength) { //to find the most fittable one from remote path tree
                        maxRemotePathLength = key.length();
                        matchedPath = key;
                    }
            }
            if(!matchedPath.isEmpty()) {
                PairFolderInfo pairFolderInfo = globalPairFolderInfo.mRemotePathToPairFolderInfoMap.get(matchedPath);
                if(pairFolderInfo != null) {
                    return pairFolderInfo.localPath+remoteFolder.substring(maxRemotePathLength);
                }
            }
            return "";
        }
    }

    /**
     * Returns only the local root of the first pair whose remote path prefixes remoteFolder, not
     * the mapped full path; with nested pairs, the choice follows HashMap order.
     */
    public String getMappedLocalDirByRemoteDir(String serverUniqueID, String remoteFolder) {
        GlobalPairFolderInfo globalPairFolderInfo = getGlobalPairFolderInfo(serverUniqueID);
        synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
            for (String key : globalPairFolderInfo.mRemotePathToPairFolderInfoMap.keySet()) {
                if(remoteFolder.startsWith(key)) {
                    PairFolderInfo pairFolderInfo = globalPairFolderInfo.mRemotePathToPairFolderInfoMap.get(key);
                    if(pairFolderInfo != null) {
                        return pairFolderInfo.localPath;
                    }
                }
            }
            return "";
        }
    }

    /**
     * Copy of the paired remote paths, in unspecified order.
     */
    public ArrayList<String> getPairFolderRemoteList(String serverUniqueID) {
        GlobalPairFolderInfo globalPairFolderInfo = getGlobalPairFolderInfo(serverUniqueID);
        ArrayList<String> pairFolderLocalkeys;
        synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
            pairFolderLocalkeys = new ArrayList<String>(globalPairFolderInfo.mRemotePathToPairFolderInfoMap.keySet());
        }
        return pairFolderLocalkeys;
    }

    /**
     * Copy of the local roots, sorted with NaturalOrderComparator when there is more than one.
     */
    public ArrayList<String> getPairFolderLocalList(String serverUniqueID) {
        GlobalPairFolderInfo globalPairFolderInfo = getGlobalPairFolderInfo(serverUniqueID);
        synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
            ArrayList<String> pairFolderKeys = new ArrayList<String>(globalPairFolderInfo.mLocalPathToPairFolderInfoMap.keySet());
            if (pairFolderKeys.size() > 1) {
                pairFolderKeys.sort(new NaturalOrderComparator<>());
            }
            return pairFolderKeys;
        }
    }

    /**
     * Remote paths of pairs flagged isTeamFolderUnderQsync; the rescan of the Qsync root and the
     * permission pass treat these separately.
     */
    public ArrayList<String> getPairFolderTeamFolderList(String serverUniqueID) {
        GlobalPairFolderInfo globalPairFolderInfo = getGlobalPairFolderInfo(serverUniqueID);
        ArrayList<String> pairFolderKeys = new ArrayList<>();
        synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
            for(PairFolderInfo info : globalPairFolderInfo.mRemotePathToPairFolderInfoMap.values()){
                if(info.isTeamFolderUnderQsync) {
                    pairFolderKeys.add(info.remotePath);
                }
            }
            return pairFolderKeys;
        }
    }


    /**
     * Pairs sorted by getLocalPath with NaturalOrderComparator; this is the list sent to screens
     * after a pair is deleted.
     */
    public ArrayList<PairFolderInfo> getPairFolderInfoLocalList(String serverUniqueID) {
        GlobalPairFolderInfo globalPairFolderInfo = getGlobalPairFolderInfo(serverUniqueID);
        synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
            ArrayList<PairFolderInfo> pairFolders = new ArrayList<PairFolderInfo>(globalPairFolderInfo.mLocalPathToPairFolderInfoMap.values());
            if (pairFolders.size() > 1) {
                pairFolders.sort(new NaturalOrderComparator<>(PairFolderInfo.class, "getLocalPath", 0));
            }
            return pairFolders;
        }
    }

    /**
     * Unsorted copy taken under the lock; the PairFolderInfo objects themselves are shared with
     * the maps.
     */
    public ArrayList<PairFolderInfo> getPairFolderInfoList(String serverUniqueID) {
        GlobalPairFolderInfo globalPairFolderInfo = getGlobalPairFolderInfo(serverUniqueID);
        synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
            return new ArrayList<PairFolderInfo>(globalPairFolderInfo.mRemotePathToPairFolderInfoMap.values());
        }
    }

    public PairFolderInfo getPairFolderInfo(String serverUniqueID, String remotePath) {
        GlobalPairFolderInfo globalPairFolderInfo = getGlobalPairFolderInfo(serverUniqueID);
        synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
            return globalPairFolderInfo.mRemotePathToPairFolderInfoMap.get(remotePath);
        }
    }

    /**
     * Scans every pair and returns the last one whose teamFolderDispName equals dispName, or null.
     */
    public PairFolderInfo getPairFolderInfoByDispName(String serverUniqueID, String dispName) {
        GlobalPairFolderInfo globalPairFolderInfo = getGlobalPairFolderInfo(serverUniqueID);
        synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
            PairFolderInfo pairFolderInfo = null;
            for(PairFolderInfo info : globalPairFolderInfo.mRemotePathToPairFolderInfoMap.values()){
                if(info.teamFolderDispName.equals(dispName))
                {
                    pairFolderInfo = info;
                }
            }
            return pairFolderInfo;
        }
    }

    public PairFolderInfo getPairFolderInfoByLocal(String serverUniqueID, String localPath) {
        GlobalPairFolderInfo globalPairFolderInfo = getGlobalPairFolderInfo(serverUniqueID);
        synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
            return globalPairFolderInfo.mLocalPathToPairFolderInfoMap.get(localPath);
        }
    }

    /**
     * Turns a NAS real path into its shared-folder path. For each mapped real path contained in
     * realPath whose shared folder has a pair at or below it, replaceFirst swaps in the shared
     * folder; the last such match wins, and with none, realPath comes back unchanged. replaceFirst
     * reads the key as a regular expression. Example: "/Vol1/Docs/" mapped to "/Docs/" with a pair
     * under "/Docs/" turns "/Vol1/Docs/a" into "/Docs/a".
     */
    public String getPairFolderInfoRemoteRootByRealPath(String serverUniqueID, String realPath) {
        GlobalPairFolderInfo globalPairFolderInfo = getGlobalPairFolderInfo(serverUniqueID);
        String root = "";
        synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
            for(String key : globalPairFolderInfo.mNasRealToSharedFolderMap.keySet()){
                boolean isSyncTarget = isFolderSyncRemoteFolderContain(serverUniqueID, globalPairFolderInfo.mNasRealToSharedFolderMap.get(key));

                if(realPath.contains(key) && isSyncTarget){
                    String value = globalPairFolderInfo.mNasRealToSharedFolderMap.get(key);
                    if(value != null){
                        root = realPath.replaceFirst(key, value);
                    }
                }
            }
            if(root.isEmpty()){
                root = realPath;
            }
            return root;
        }
    }

    public String getSharedFolderPathByRealPath(String serverUniqueID, String realPath) {
        if(realPath == null) {
            return null;
        }
        if(realPath.isEmpty()) {
            return "";
        }
        if (realPath.startsWith("qtf://")) {
            return realPath;
        } else {
            return getPairFolderInfoRemoteRootByRealPath(serverUniqueID, realPath);
        }
    }

    /**
     * First pair, in HashMap order, whose remote path prefixes path, or null.
     */
    public PairFolderInfo searchPairFolderInfo(String serverUniqueID, String path) {
        GlobalPairFolderInfo globalPairFolderInfo = getGlobalPairFolderInfo(serverUniqueID);
        synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
            for (PairFolderInfo pairFolderInfo : globalPairFolderInfo.mRemotePathToPairFolderInfoMap.values()) {
                if (path.startsWith(pairFolderInfo.remotePath)) {
                    return pairFolderInfo;
                }
            }
        }
        return null;
    }

    /**
     * Counts every pair, team folders included; getPairFolderCountDisplay leaves those out.
     */
    public int getPairFolderCount(String serverUniqueID) {
        GlobalPairFolderInfo globalPairFolderInfo = getGlobalPairFolderInfo(serverUniqueID);
        if(globalPairFolderInfo.mRemotePathToPairFolderInfoMap!=null) {
            synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
                return globalPairFolderInfo.mRemotePathToPairFolderInfoMap.size();
            }
        }
        return 0;
    }

    /**
     * Counts pairs whose isSyncing flag was set through updatePairFolderInfoSyncingStatus.
     */
    public int getPairFolderSyncingCount(String serverUniqueID) {
        GlobalPairFolderInfo globalPairFolderInfo = getGlobalPairFolderInfo(serverUniqueID);
        int count = 0;
        if(globalPairFolderInfo.mRemotePathToPairFolderInfoMap!=null) {
            synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
                for (PairFolderInfo pairFolderInfo1 : globalPairFolderInfo.mRemotePathToPairFolderInfoMap.values()) {
                    if (pairFolderInfo1.isSyncing) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /**
     * Counts pairs stored with this server id that are not team folders under Qsync.
     */
    public int getPairFolderCountDisplay(String serverUniqueID) {
        GlobalPairFolderInfo globalPairFolderInfo = getGlobalPairFolderInfo(serverUniqueID);
        int count = 0;
        if(globalPairFolderInfo.mRemotePathToPairFolderInfoMap!=null) {
            synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
                for (PairFolderInfo pairFolderInfo : globalPairFolderInfo.mRemotePathToPairFolderInfoMap.values()) {
                    if(pairFolderInfo.serverUniqueId.equals(serverUniqueID)&&!pairFolderInfo.isTeamFolderUnderQsync){
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /**
     * Returns {used, total} bytes for the shared folder of remotePath, or null on no network, an
     * invalid session, missing quota data or an exception. Quota rows refresh per-volume caches,
     * where "--" means unlimited and is stored as Long.MAX_VALUE. The share-folder row for the
     * root gives its volume id and its own sizes. Cached quota values are used when present, but
     * an unlimited value or an admin session falls back to the share folder's figures.
     */
    public final long[] getRemoteUseAndTotalSize(Context context, QCL_Session ss, String remotePath, boolean useCache){
        if(!QCL_NetworkCheck.networkIsAvailable(context)){
            return null;
        }

        if(ss == null || !ss.isValid()) {
            return null;
        }

        long total = 0;
        long use   = 0;

        long[] useAndTotal = null;
        int volumeId = -1;

        GlobalPairFolderInfo globalPairFolderInfo = getGlobalPairFolderInfo(ss.getServer().getUniqueID());

        try {
            qbox_get_quota_info result = CgiController.getQuotaInfo(ss, context, new QBW_CommandResultController());

            if (result == null) {
                return null;
            }

            List<qbox_get_quota_info.QuotaItem> tmpQuota = result.getQuota();

            if(tmpQuota == null) return null;

            for (qbox_get_quota_info.QuotaItem item : tmpQuota) {
                long tmpl;
                // An unlimited available quota stores only the quota side; the used side is
                // written in this call only when it too is "--".
                if(item.getAvaiable_quota_size().equals("--")){
                    globalPairFolderInfo.mVolumeVsQuota.put(item.getVol_id(), Long.MAX_VALUE);
                }else{
                    tmpl = QCL_FileSizeConvert.humanToByte(item.getUsed_quota_size());
                    globalPairFolderInfo.mVolumeVsUsed.put(item.getVol_id(), tmpl);
                    tmpl = QCL_FileSizeConvert.humanToByte(item.getAvaiable_quota_size());
                    globalPairFolderInfo.mVolumeVsQuota.put(item.getVol_id(), tmpl);
                }
                if(item.getUsed_quota_size().equals("--")){
                    globalPairFolderInfo.mVolumeVsUsed.put(item.getVol_id(), Long.MAX_VALUE);
                }
            }

            qbox_get_syncing_folder_list shareFolderList = CgiController.getShareFolderList(ss, context, useCache, new QBW_CommandResultController());
            ArrayList<qbox_get_syncing_folder_list.folderItem> folder_list = new ArrayList<>();
            if(shareFolderList != null){
                folder_list = shareFolderList.getFolder();
            }
            String rootFolder = SyncUtils.getRootFolder(remotePath);

            for (qbox_get_syncing_folder_list.folderItem folderItem : folder_list) {
                // The Qsync entry is renamed to the base path so it compares equal to the root of
                // "/home/.Qsync/" pairs; the item object is changed in place.
                if (folderItem.getName().equals("Qsync")) {
                    folderItem.setName("/home/.Qsync/");
                }
                if (SyncUtils.formatDir(folderItem.getName()).equals(rootFolder)) {
                    volumeId = folderItem.getVolume_id();
                    use = QCL_FileSizeConvert.humanToByte(folderItem.getUsed_size() + folderItem.getUsed_unit());
                    // total is built from the folder's free size and capacity unit.
                    total = QCL_FileSizeConvert.humanToByte(folderItem.getFree_size() + folderItem.getCapacity_unit());
                    break;
                }
            }
            // When no folder matched, volumeId stays -1 and the result is {0, 0}.
            if(volumeId >= 0) {
                long u = 0;
                long t = 0;
                boolean matchVid = false;

                // Example: a non-admin session whose volume has cached used and quota values gets
                // those two; if only the used value is cached, 0 is returned as the total; if no
                // used value is cached, the share folder's own pair of numbers is returned.
                if(globalPairFolderInfo.mVolumeVsUsed.get(volumeId) != null) {
                    u = globalPairFolderInfo.mVolumeVsUsed.get(volumeId);
                    matchVid = true;
                }
                if(u == Long.MAX_VALUE || ss.isAdmin()){
                    u = use;
                }
                if(globalPairFolderInfo.mVolumeVsQuota.get(volumeId) != null) {
                    t = globalPairFolderInfo.mVolumeVsQuota.get(volumeId);
                }
                if(t == Long.MAX_VALUE || ss.isAdmin()){
                    t = total;
                }

                if(matchVid) return new long[]{u, t};
                else return new long[]{use, total};
            }
            return new long[]{use, total};
        } catch (Exception e) {
            e.printStackTrace();
        }
        return useAndTotal;
    }

    /**
     * Swaps every "+" for "%20"; e.g. "a+b" becomes "a%20b". A null argument throws
     * NullPointerException.
     */
    private static String replaceBlank(String str) {
        String dest = null;
        if(str.contains("+")){
            dest= str.replace("+", "%20");
        } else {
            dest=str;
        }
        return dest;
    }

    /**
     * Keyed by remote path; isPairFolderPausedSet and isPauseAll read this map, and both helpers
     * change it without taking the static lock.
     */
    private void AddPairFolderPaused(String serverUniqueID, String key, PairFolderInfo info) {
        GlobalPairFolderInfo globalPairFolderInfo = getGlobalPairFolderInfo(serverUniqueID);
        globalPairFolderInfo.mPairFolderPaused.put(key, info);
    }

    private void removePairFolderPaused(String serverUniqueID, String key) {
        GlobalPairFolderInfo globalPairFolderInfo = getGlobalPairFolderInfo(serverUniqueID);
        globalPairFolderInfo.mPairFolderPaused.remove(key);
    }

    /**
     * True when remoteFolder is a paused pair or lies below one, e.g. "/A/b" with "/A/" paused.
     */
    public final boolean isPairFolderPausedSet(String serverUniqueID, String remoteFolder) {
        GlobalPairFolderInfo globalPairFolderInfo = getGlobalPairFolderInfo(serverUniqueID);
        for (String key : globalPairFolderInfo.mPairFolderPaused.keySet()) {
            if(remoteFolder.startsWith(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Pauses one pair as an error: the flag is set first so isCanResume and the mount handler see
     * it, then pausePairFolder disables it with BY_ERROR_PAUSED. An unpaired path does nothing,
     * and remoteDirList holds a single path.
     */
    public void pausePairFolderByErrorPause(String serverUniqueID, SyncFileManager.OnSetFolderSync listener, final String remoteDirList) {
        PairFolderInfo pairForderInfo = getPairFolderInfo(serverUniqueID, remoteDirList);
        if (pairForderInfo != null) {
            pairForderInfo.setErrorPaused(true);
            pausePairFolder(EnumUtil.PAIR_FOLDER_PAUSE_BY.BY_ERROR_PAUSED, serverUniqueID, listener, true, remoteDirList);

            for(UICallback callback : mUICallbackMap.values()){
                if(callback!=null){
                    callback.onUpdateUI(serverUniqueID, pairForderInfo);
                }
            }
        }
    }

    /**
     * Same as pausePairFolderByErrorPause, except that the pause reason is
     * BY_LOCAL_PAIR_FOLDER_LOST.
     */
    public void pausePairFolderByErrorPauseAndLocalPairFolderLost(String serverUniqueID, SyncFileManager.OnSetFolderSync listener, final String remoteDirList) {
        PairFolderInfo pairForderInfo = getPairFolderInfo(serverUniqueID, remoteDirList);
        if (pairForderInfo != null) {
            pairForderInfo.setErrorPaused(true);
            pausePairFolder(EnumUtil.PAIR_FOLDER_PAUSE_BY.BY_LOCAL_PAIR_FOLDER_LOST, serverUniqueID, listener, true, remoteDirList);
            for(UICallback callback : mUICallbackMap.values()){
                if(callback!=null){
                    callback.onUpdateUI(serverUniqueID, pairForderInfo);
                }
            }
        }
    }

	public void pausePairFolderByErrorPauseAndNasPairFolderLost(String serverUniqueId, SyncFileManager.OnSetFolderSync onSetFolderSync, String remoteDirList) {
		PairFolderInfo pairFolderInfo = getPairFolderInfo(serverUniqueId, remoteDirList);

		if (pairFolderInfo != null) {
			pairFolderInfo.setErrorPaused(true);
			pairFolderInfo.setNasPairFolderLost(true);
			pausePairFolder(EnumUtil.PAIR_FOLDER_PAUSE_BY.BY_NAS_PAIR_FOLDER_LOST, serverUniqueId, onSetFolderSync, true, remoteDirList);

			for(UICallback ui: mUICallbackMap.values()) {
				if (ui != null) {
					ui.onUpdateUI(serverUniqueId, pairFolderInfo);
				}
			}
		}
	}

	/**
	 * Acts only for the server currently holding the valid Qsync login. Every pair is flagged
	 * logged-out-paused and persisted before all pairs are paused with BY_LOGGED_OUT; screens get
	 * the full local list once the pause finishes.
	 */
	public void pausePairFolderByLoggedOut(String serverUniqueId, SyncFileManager.OnSetFolderSync onSetFolderSync) {
		final String cur_sid = QsyncStatusShared.getInstance().getQsyncValidServerUniqueId();

		if (cur_sid == null || (!cur_sid.equals(serverUniqueId))) {
			return;
		}

		final GlobalPairFolderInfo gPFI = getGlobalPairFolderInfo(serverUniqueId);

		synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
			for (PairFolderInfo pairFolderInfo : gPFI.mRemotePathToPairFolderInfoMap.values()) {
				if (pairFolderInfo != null) {
					pairFolderInfo.setLoggedOutPaused(true);
				}
			}

			writePariFolderSettingToDB(serverUniqueId);
		}

		pauseAllPairFolder(EnumUtil.PAIR_FOLDER_PAUSE_BY.BY_LOGGED_OUT, serverUniqueId, new SyncFileManager.OnSetFolderSync() {
			@Override
			public void onStopFinish(String serverUniqueId, boolean isCancel, boolean isDeleteRemoteFolder) {
				for(UICallback ui: mUICallbackMap.values()) {
					if (ui != null) {
						ui.onUpdateUI(serverUniqueId, new ArrayList<>(gPFI.mLocalPathToPairFolderInfoMap.values()));
					}
				}
			}
		});
	}

	/**
	 * Undoes pausePairFolderByLoggedOut for the current Qsync server: pairs that are flagged
	 * logged-out and disabled are resumed one by one without dialogs, and the flag is cleared on
	 * every pair. Each resumePairFolder call starts its own quick-sync thread. Screens are updated
	 * only if something was resumed.
	 */
	public void resumePairFolderByLoggedOut(String serverUniqueId, SyncFileManager.OnSetFolderSync onSetFolderSync) {
		final String cur_sid = QsyncStatusShared.getInstance().getQsyncValidServerUniqueId();

		if (cur_sid == null || (!cur_sid.equals(serverUniqueId))) {
			return;
		}

		final GlobalPairFolderInfo gPFI = getGlobalPairFolderInfo(serverUniqueId);

		boolean hasResumed = false;

		Map<String, PairFolderInfo> remoteInfoMap;
		synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
			// Copied under the lock because resumePairFolder can re-key entries of the real map,
			// through updatePairFolderInfoSingle, while this loop runs.
			remoteInfoMap = new HashMap<>(gPFI.mRemotePathToPairFolderInfoMap);
		}
		for (PairFolderInfo pairFolderInfo : remoteInfoMap.values()) {

			if (pairFolderInfo != null) {
				if(pairFolderInfo.isLoggedOutPaused() && (!pairFolderInfo.isEnabled())) {
					hasResumed = true;
					resumePairFolder(EnumUtil.PAIR_FOLDER_PAUSE_BY.BY_LOGGED_OUT, gPFI.serverUniqueId, false, onSetFolderSync, true, pairFolderInfo.remotePath);
				}
				pairFolderInfo.setLoggedOutPaused(false);
			}
		}

		writePariFolderSettingToDB(serverUniqueId);

		if(hasResumed) {
			for (UICallback ui : mUICallbackMap.values()) {
				if (ui != null) {
					ui.onUpdateUI(serverUniqueId, new ArrayList<>(gPFI.mLocalPathToPairFolderInfoMap.values()));
				}
			}
		}
	};

	/**
	 * Pauses every paired remote path of the server with canResumeManually true.
	 */
	public final void pauseAllPairFolder(EnumUtil.PAIR_FOLDER_PAUSE_BY pairFolderPauseBy, String serverUniqueId, SyncFileManager.OnSetFolderSync onSetFolderSync) {
		ArrayList<String> alRemoteList = getPairFolderRemoteList(serverUniqueId);

		pausePairFolder(pairFolderPauseBy, serverUniqueId, onSetFolderSync, true, alRemoteList.toArray(new String[]{}));
	}

	/**
	 * Marks each listed pair paused, then asks SyncFileManager to stop them. The Qsync root also
	 * pulls in every pair whose remote path starts with "qtf", so team folders pause with it.
	 * Pairs are disabled for pairFolderPauseBy only when canResumeManually is true, but known
	 * pairs enter the paused map either way. Unknown paths still get a transfer-status query and
	 * are passed on to PauseFolderSync.
	 */
	public final void pausePairFolder(EnumUtil.PAIR_FOLDER_PAUSE_BY pairFolderPauseBy, String serverUniqueId, final SyncFileManager.OnSetFolderSync onSetFolderSync, boolean canResumeManually, final String... remoteDirList) {
		final GlobalPairFolderInfo gPFI = getGlobalPairFolderInfo(serverUniqueId);
		List<String> lstRemoteDirList = new ArrayList<>(Arrays.asList(remoteDirList));
		try {
			// Indexed loop: entries may be appended to the list while it is walked
			for (int i = 0; i < lstRemoteDirList.size(); i++) {
				String remoteDir = lstRemoteDirList.get(i);
				// Pausing the Qsync base folder also pauses the pairs whose remote path starts with "qtf"
				if (remoteDir.equals("/home/.Qsync/")) {
					synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
						for (String pairRemotePath : gPFI.mRemotePathToPairFolderInfoMap.keySet()) {
							if (pairRemotePath.startsWith("qtf")) {
								lstRemoteDirList.add(pairRemotePath);
							}
						}
					}
				}

				PairFolderInfo pairFolderInfo;
				synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
					pairFolderInfo = gPFI.mRemotePathToPairFolderInfoMap.get(remoteDir);
				}

				if (pairFolderInfo != null) {
					if (canResumeManually) {
						pairFolderInfo.setEnabled(false, pairFolderPauseBy);
					}
					AddPairFolderPaused(serverUniqueId, remoteDir, pairFolderInfo);
				}

				TransferStatusManager todelete = TransferStatusManager.getInstance(null);
				todelete.startQueryTransferStatusList(mContext, serverUniqueId, remoteDir);

			}

			// One write after the loop persists all the changed flags; an exception inside the
			// loop skips it, but PauseFolderSync still runs.
			writePariFolderSettingToDB(serverUniqueId);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The caller's listener is called from PauseFolderSync's finish callback, so it runs after
		// the sync side has stopped.
		SyncFileManager.getInstance(mContext).PauseFolderSync(new SyncFileManager.OnSetFolderSync() {
			@Override
			public void onStopFinish(String serverUniqueId, boolean isCancel, boolean isDeleteRemoteFolder) {
				if (onSetFolderSync != null) {
					onSetFolderSync.onStopFinish(serverUniqueId, isCancel, isDeleteRemoteFolder);
				}
			}

		}, pairFolderPauseBy, lstRemoteDirList);
	}

	/**
	 * Entry point for removing a pair through the UI. When the local folder exists, the user picks
	 * keep-files or delete-files, or delete-files is assumed when isShowKeepFileDlg is false,
	 * still behind a confirmation; when it is gone, the pair is deleted at once with the delete
	 * flag set.
	 */
	public void actionDeletePairFolderInfo(final PairFolderInfo pairFolderInfo, final SyncFileManager.OnSetFolderSync onSetFolderSync, boolean isShowKeepFileDlg) {
		QCL_File localPathFile = new QCL_File(mContext, pairFolderInfo.localPath);
		if (localPathFile.exists()) {
			final String doKeepItem = mContext.getString(R.string.delete_folder_pair_but_keep_files_on_device);
			final String doDeleteAllItem = mContext.getString(R.string.delete_folder_pair_but_delete_all_files_on_device);

			final String[] messageList = new String[]{doKeepItem, doDeleteAllItem};

			if(isShowKeepFileDlg) {
				QBU_DialogManagerV2.showSingleChoiceDialog(
						mContext,
						2147483547,
						mContext.getString(R.string.delete_folder_pair),
						mContext.getString(R.string.how_do_you_want_to_delete_this_folder_pair, mContext.getString(R.string.app_name)) + "\n" + mContext.getString(R.string.select_what_you_want_to_do),
						messageList,
						0,
						false,
						null,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, final int which) {
								// The choice is matched by its label text: index 0 is keep-files
								// and index 1 delete-files, the order of messageList.
								boolean isDeleteAll = mContext.getString(R.string.delete_folder_pair_but_delete_all_files_on_device).equals(messageList[which]);

								showDeleteDoubleConfirmDlg(isDeleteAll, pairFolderInfo, onSetFolderSync);
							}
						},
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}
				);
			} else {
				showDeleteDoubleConfirmDlg(true, pairFolderInfo, onSetFolderSync);
			}
		} else {
			executeDeletePairFolder(pairFolderInfo, onSetFolderSync, true);
		}
	}

	/**
	 * Only deleting device files gets a second yes/no dialog; keeping files proceeds straight
	 * away.
	 */
	private void showDeleteDoubleConfirmDlg(boolean finalIsDeleteAllFolderSyncFlag, PairFolderInfo pairFolderInfo, SyncFileManager.OnSetFolderSync onSetFolderSync) {
		if(finalIsDeleteAllFolderSyncFlag) {
			QBU_DialogMgr.getInstance().createDialog(mContext, QBU_DialogDef.MessageDialog)
					.setDialogId(2147483547)
					.setTitle(mContext.getString(R.string.confrimDelete))
					.setMessage("" + mContext.getString(R.string.delete_folder_pair_double_confrim_message))
					.setPositiveBtnClickListener(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							executeDeletePairFolder(pairFolderInfo, onSetFolderSync, finalIsDeleteAllFolderSyncFlag);
						}
					})
					.setShowPositiveBtn(true)
					.setPositiveBtnStringResId(R.string.str_yes)
					.setShowNegativeBtn(true)
					.setNegativeBtnStringResId(R.string.no)
					.setCancelable(false)
					.setCanceledOnTouchOutside(true)
					.setCancelListener(null)
					.show();
		} else {
			executeDeletePairFolder(pairFolderInfo, onSetFolderSync, finalIsDeleteAllFolderSyncFlag);
		}
	}

	/**
	 * Shows a progress dialog, stops and removes the pair through StopFolderSync, then forwards
	 * the finish to the caller and pushes the sorted local pair list to every screen. The progress
	 * dialog is closed in finally, so it closes even if a listener throws.
	 */
	private void executeDeletePairFolder(final PairFolderInfo pairFolderInfo, final SyncFileManager.OnSetFolderSync onSetFolderSync, boolean isDeleteAllFolderSyncFlag) {
		QBU_DialogManagerV2.showColorfulProgressDialog(mContext, false, false, null, null);

		SyncFileManager.getInstance(mContext).StopFolderSync(pairFolderInfo.serverUniqueId, new SyncFileManager.OnSetFolderSync() {
					@Override
					public void onStopFinish(String serverUniqueId, boolean isCancel, boolean isDeleteRemoteFolder) {
						try {
							if (onSetFolderSync != null) {
								onSetFolderSync.onStopFinish(serverUniqueId, isCancel, isDeleteRemoteFolder);
							}

							ArrayList<PairFolderInfo> alPairFolderInfoLocalList = getPairFolderInfoLocalList(serverUniqueId);
							for (UICallback ui : mUICallbackMap.values()) {
								if (ui != null) {
									ui.onUpdateUI(serverUniqueId, alPairFolderInfoLocalList);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							QBU_DialogManagerV2.closeColorfulProgressDialog(mContext);
						}
					}
				}, isDeleteAllFolderSyncFlag, false,
				new ArrayList<>(Arrays.asList(pairFolderInfo.remotePath)),
				pairFolderInfo.remotePath);
	}

    /**
     * Pauses a pair that cannot resume and, when showDialog is set, shows the recovery dialog for
     * errorType. -7 first asks the NAS whether the folder is gone, -6 offers merge or delete
     * (delete only for DownloadOnly), -5 offers delete, -2 offers merge or delete depending on
     * sync method and card presence, -1 only informs, and -3 offers to rescan with the new card.
     * Other codes, including -4, show nothing here.
     */
    private void doOnCannotResume(final PairFolderInfo pairFolderInfo, final String serverUniqueId, final String localPath, final int errorType, boolean showDialog, final SyncFileManager.OnSetFolderSync onSetFolderSync) {
        // The pause is skipped only for a null pair or one already disabled and error-paused, so
        // repeated failures do not pause it again.
        if (pairFolderInfo != null && (pairFolderInfo.isEnabled() || !pairFolderInfo.isErrorPaused())) {
            pairFolderInfo.setErrorPaused(true);
            pausePairFolder(EnumUtil.PAIR_FOLDER_PAUSE_BY.BY_ERROR_PAUSED, serverUniqueId, onSetFolderSync, true, pairFolderInfo.remotePath);
        }
        if (showDialog) {
            if (errorType == -7) {
                // The NAS lookup needs the network, so this branch runs on a new thread and shows
                // its dialog from there.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        QCL_Server server = new QBW_ServerController(mContext).getServer(serverUniqueId);
                        QCL_Session session = SessionManager.getSingletonObject().acquireSession(server, new QBW_CommandResultController());
                        boolean nasFolderLost = false;
                        int code[] = new int[1];
                        SyncProcessHelper.getInstance(mContext).getNasFileInfo(true, pairFolderInfo.remotePath, "", serverUniqueId, session, code, null);
                        // getNasFileInfo reporting 2 in code[0] is taken as the NAS folder being
                        // gone; only then is merging offered, and not for DownloadOnly pairs.
                        if (code[0] == 2) {
                            nasFolderLost = true;
                        }
                        DialogInterface.OnClickListener positiveBtnListener;
                        DialogInterface.OnClickListener negativeBtnListener;
                        // Maps the dialog's which to an action, 0 for merge and 1 for delete. Keys
                        // 0 and 1 are option indexes of the single-choice dialog; -1 is
                        // DialogInterface.BUTTON_POSITIVE, used by the one-option message dialog.
                        final Map<Integer, Integer> choiceItemMap = new HashMap<>();
                        String message[] = null;
                        if (nasFolderLost) {
                            if (pairFolderInfo.syncMethod == EnumUtil.SyncMethod.DownloadOnly) {
                                message = new String[]{mContext.getString(R.string.str_do_you_want_to_delete_this_pair)};
                                choiceItemMap.put(-1, 1);
                            } else {
                                message = new String[]{mContext.getString(R.string.file_missing_merge_sync), mContext.getString(R.string.file_missing_delete_pair_folder)};
                                choiceItemMap.put(0, 0);
                                choiceItemMap.put(1, 1);
                            }
                        } else {
                            message = new String[]{mContext.getString(R.string.str_do_you_want_to_delete_this_pair)};
                            choiceItemMap.put(-1, 1);
                        }
                        positiveBtnListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, final int which) {
                                int action = choiceItemMap.get(which);
                                switch (action) {
                                    case 0:
                                        // Merge: the pair is enabled for the NAS-lost reason and
                                        // its error flag is cleared before a full copy-check scan.
                                        // When the scan ends, permission-deny is cleared and the
                                        // pair is resumed with a dialog allowed, so a pair that
                                        // still fails is reported again.
                                        pairFolderInfo.setEnabled(true, EnumUtil.PAIR_FOLDER_PAUSE_BY.BY_NAS_PAIR_FOLDER_LOST);
                                        pairFolderInfo.setErrorPaused(false);
                                        if ("/home/.Qsync/".equals(pairFolderInfo.remotePath)) {
                                            TeamFolderManager.getInstance().setAcceptTeamFolderAllEnable(mContext, serverUniqueId, true, false);
                                        }
                                        startFolderSyncFullScanSingle(true, true, pairFolderInfo, new SyncFileManager.OnSetFolderSync() {
                                            @Override
                                            public void onStopFinish(String serverUniqueId, boolean isCancel, boolean isDeleteRemoteFolder) {
                                                pairFolderInfo.setPermissionDeny(false);
                                                try {
                                                    Thread.sleep(1000);
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }
                                                resumePairFolder(EnumUtil.PAIR_FOLDER_PAUSE_BY.BY_NAS_PAIR_FOLDER_LOST, serverUniqueId, true, null, true, pairFolderInfo.remotePath);
                                            }
                                        });
                                        break;
                                    case 1:
                                        actionDeletePairFolderInfo(pairFolderInfo, onSetFolderSync, false);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        };
                        negativeBtnListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        };
                        try {
                            // Two options use a single-choice dialog; one option is shown as a
                            // message with positive and negative buttons.
                            if(message.length > 1) {
                                QBU_DialogManagerV2.showSingleChoiceDialog(mContext,
                                        2147483547,
                                        mContext.getString(R.string.qsync_status_dialog_title),
                                        mContext.getString(R.string.pair_folder_root_was_not_found_on_nas),
                                        message, 0, false,
                                        R.string.confirm,
                                        R.string.cancel,
                                        null,
                                        positiveBtnListener,
                                        negativeBtnListener,
                                        true, true);
                            }else {
                                DialogUtilsVM dialogUtilsVM = QBU_ViewModelStoreOwnerManager.getInstance().getViewModelProvider(DialogUtilsVM.class);
                                dialogUtilsVM.showOptionAsMessageDialog(mContext, mContext.getString(R.string.qsync_status_dialog_title),
                                        mContext.getString(R.string.pair_folder_root_was_not_found_on_nas),
                                        message[0],
                                        positiveBtnListener, negativeBtnListener);
                            }
                        } catch (Exception e) {
                            DebugLog.log(e);
                        }
                    }
                }).start();
            } else if (errorType == -6) {
                try {
                    DialogInterface.OnClickListener positiveBtnListener;
                    DialogInterface.OnClickListener negativeBtnListener;
                    String message[] = null;
                    final Map<Integer, Integer> choiceItemMapAction = new HashMap<>();

                    if (pairFolderInfo.syncMethod == EnumUtil.SyncMethod.DownloadOnly) {
                        message = new String[]{mContext.getString(R.string.str_do_you_want_to_delete_this_pair)};
                        choiceItemMapAction.put(-1, 1);
                    } else {
                        message = new String[]{mContext.getString(R.string.file_missing_merge_sync), mContext.getString(R.string.file_missing_delete_pair_folder)};
                        choiceItemMapAction.put(0, 0);
                        choiceItemMapAction.put(1, 1);
                    }

                    positiveBtnListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, final int which) {
                            // The pair is looked up again by local path at click time, so it
                            // reflects changes made while the dialog was open, and it is null if
                            // the pair was removed meanwhile.
                            PairFolderInfo folderInfo = getPairFolderInfoByLocal(serverUniqueId,localPath);
                            int action = choiceItemMapAction.get(which);
                            switch (action) {
                                case 0:
                                    // Merge needs the network; without it only a toast is shown
                                    // and the pair stays paused.
                                    if (QCL_NetworkCheck.isNetworkAvailable(mContext)) {
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                QsyncItem qsyncItem = QsyncItem.newQsyncItem(true, folderInfo.localPath, folderInfo.remotePath);
                                                QCL_Server server = SimplifyUtils.General.getServer(serverUniqueId);
                                                SyncProcessHelper.getInstance(mContext).removeAllFileInfoByLocal(qsyncItem, server, true);
                                                // Both pause reasons are lifted and the paused entry
                                                // is removed before the scan. The pair does not go
                                                // through resumePairFolder here; after the scan only
                                                // the NAS-lost flag is cleared and the pair is
                                                // persisted with updatePairFolderInfo.
                                                folderInfo.setEnabled(true, EnumUtil.PAIR_FOLDER_PAUSE_BY.BY_NAS_PAIR_FOLDER_LOST);
                                                folderInfo.setEnabled(true, EnumUtil.PAIR_FOLDER_PAUSE_BY.BY_ERROR_PAUSED);
                                                folderInfo.setErrorPaused(false);
                                                removePairFolderPaused(serverUniqueId,folderInfo.remotePath);
                                                if ("/home/.Qsync/".equals(folderInfo.remotePath)) {
                                                    TeamFolderManager.getInstance().setAcceptTeamFolderAllEnable(mContext, serverUniqueId, true, false);
                                                }
                                                startFolderSyncFullScanSingle(true, true, folderInfo, new SyncFileManager.OnSetFolderSync() {
                                                    @Override
                                                    public void onStopFinish(String serverUniqueId, boolean isCancel, boolean isDeleteRemoteFolder) {
                                                        folderInfo.setNasPairFolderLost(false);
                                                        updatePairFolderInfo(folderInfo.serverUniqueId, folderInfo.remotePath, folderInfo);
                                                    }
                                                });
                                            }
                                        }).start();
                                    } else {
                                        Toast.makeText(mContext, mContext.getString(R.string.noNetwork), Toast.LENGTH_LONG).show();
                                    }

                                    break;
                                case 1:
                                    actionDeletePairFolderInfo(folderInfo, onSetFolderSync, false);
                                    break;
                                default:
                                    break;
                            }
                        }
                    };
                    negativeBtnListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    };
                    if (message.length > 1) {
                        QBU_DialogManagerV2.showSingleChoiceDialog(mContext,
                        2147483547,
                                mContext.getString(R.string.qsync_status_dialog_title),
                                mContext.getString(R.string.pair_folder_root_was_not_found_on_nas),
                                message, 0, false,
                                R.string.confirm,
                                R.string.cancel,
                                null,
                                positiveBtnListener,
                                negativeBtnListener,
                                true, true);
                    } else {
                        DialogUtilsVM dialogUtilsVM = QBU_ViewModelStoreOwnerManager.getInstance().getViewModelProvider(DialogUtilsVM.class);
                        dialogUtilsVM.showOptionAsMessageDialog(mContext, mContext.getString(R.string.qsync_status_dialog_title),
                                mContext.getString(R.string.pair_folder_root_was_not_found_on_nas),
                                message[0],
                                positiveBtnListener, negativeBtnListener);
                    }
                } catch (Exception e) {
                    DebugLog.log(e);
                }
            } else if (errorType == -5) {
                try {
                    DialogUtilsVM dialogUtilsVM = QBU_ViewModelStoreOwnerManager.getInstance().getViewModelProvider(DialogUtilsVM.class);
                    dialogUtilsVM.showOptionAsMessageDialog(mContext, mContext.getString(R.string.qsync_status_dialog_title),
                            mContext.getString(R.string.pair_folder_root_was_not_found_on_nas),
                            mContext.getString(R.string.str_do_you_want_to_delete_this_pair),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    PairFolderInfo tPairFolderInfo = getPairFolderInfoByLocal(serverUniqueId, localPath);
                                    actionDeletePairFolderInfo(tPairFolderInfo, onSetFolderSync, false);
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                } catch (Exception e) {
                    DebugLog.log(e);
                }
            } else if (errorType == -2){
                try {
                    String end = pairFolderInfo.localPath;
                    String external_uuid = pairFolderInfo.externalUUID;
                    if(!TextUtils.isEmpty(external_uuid)){
                        end = pairFolderInfo.localPath.substring(0, pairFolderInfo.localPath.indexOf(external_uuid) + external_uuid.length());
                    }else{
                        end = pairFolderInfo.localPath.substring(0, 0);
                    }

                    QCL_File file = new QCL_File(mContext,end);
                    String message[] = null;
                    final Map<Integer, Integer> choiceItemMapAction = new HashMap<>();
                    if(pairFolderInfo.syncMethod == EnumUtil.SyncMethod.UploadOnly){
                        message = new String[]{mContext.getString(R.string.file_missing_delete_pair_folder)};
                        choiceItemMapAction.put(-1, 1);
                    }else{
                        if(!file.exists()) {
                            message = new String[]{mContext.getString(R.string.file_missing_merge_sync)};
                            choiceItemMapAction.put(-1, 0);
                        }else{
                            message = new String[]{mContext.getString(R.string.file_missing_merge_sync), mContext.getString(R.string.file_missing_delete_pair_folder)};
                            choiceItemMapAction.put(0, 0);
                            choiceItemMapAction.put(1, 1);
                        }
                    }

                    DialogInterface.OnClickListener positiveBtnListener;
                    DialogInterface.OnClickListener negativeBtnListener;

                    positiveBtnListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, final int which) {
                                    PairFolderInfo folderInfo = getPairFolderInfoByLocal(serverUniqueId, localPath);
                                    int action = choiceItemMapAction.get(which);
                                    switch (action) {
                                        case 0:
                                            // Merge writes into the parent of the lost root. When
                                            // that directory needs an SD write grant and none is
                                            // stored, every screen is asked for it, with
                                            // mRestoreLostLocalPairFolderCallback to run
                                            // afterwards; otherwise the callback runs at once.
                                            String dirPath = SyncUtils.getParentFolderDir(folderInfo.localPath);
                                            QCL_File file = new QCL_File(mContext, dirPath);
                                            if (file.shouldGetPermission() && file.getPermissionInfo() == null) {
                                                for (UICallback callback : mUICallbackMap.values()) {
                                                    if (callback != null) {
                                                        callback.onGrantSDWritePermission(dirPath, 101, mRestoreLostLocalPairFolderCallback);
                                                    }
                                                }
                                            } else {
                                                mRestoreLostLocalPairFolderCallback.onCompleted(folderInfo);
                                            }
                                            break;
                                        case 1:
                                            actionDeletePairFolderInfo(folderInfo, onSetFolderSync, false);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            };

                    negativeBtnListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    };
                    if (message.length > 1) {
                        QBU_DialogManagerV2.showSingleChoiceDialog(mContext,
                        2147483547,
                                mContext.getString(R.string.qsync_status_dialog_title),
                                mContext.getString(R.string.pair_folder_root_was_not_found_on_device) + "\n" + mContext.getString(R.string.message_check_if_insert_sd_card),
                                message, 0, false,
                                R.string.confirm,
                                R.string.cancel,
                                null,
                                positiveBtnListener,
                                negativeBtnListener,
                                true, true);
                    } else {
                        DialogUtilsVM dialogUtilsVM = QBU_ViewModelStoreOwnerManager.getInstance().getViewModelProvider(DialogUtilsVM.class);

                        dialogUtilsVM.showOptionAsMessageDialog(mContext, mContext.getString(R.string.qsync_status_dialog_title),
                                mContext.getString(R.string.pair_folder_root_was_not_found_on_device) + "\n" + mContext.getString(R.string.message_check_if_insert_sd_card),
                                message[0],
                                positiveBtnListener, negativeBtnListener);
                    }
                } catch (Exception e) {
                    DebugLog.log(e);
                }
            } else if (errorType == -1) {
                // -1: information only; the pair stays paused.
                String message = mContext.getString(R.string.root_folder_lost_by_lost_sd_card);
                QBU_DialogManagerV2.showMessageDialog_1Btn(mContext, 2147483547,
                        mContext.getString(R.string.qsync_status_dialog_title),
                        mContext.getString(R.string.can_not_resume_some_sync_folder_reason_is) + "\n" + message,
                        R.string.ok, null);
            } else if (errorType == -3) {

                // -3: a different card is mounted. The flag keeps a second dialog from stacking.
                // Continuing rescans and re-binds pairs to the new card through
                // startResumeFullScanMerge or, when SD write access is missing, reports -4 to the
                // screens instead.
                if (!mShowDialogDiffSDCard) {
                    mShowDialogDiffSDCard = true;
                    String message = mContext.getString(R.string.insert_different_sdcard);
                    QBU_DialogMgr.getInstance().createDialog(mContext, QBU_DialogDef.MessageDialog)
                            .setTitle(mContext.getString(R.string.qsync_status_dialog_title))
                            .setMessage(mContext.getString(R.string.can_not_resume_some_sync_folder_reason_is) + "\n" + message)
                            .setDialogId(2147483547)
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveBtnStringResId(R.string.continue_login)
                            .setPositiveBtnClickListener((di,number) -> {
                                if (!shouldSDGetWritePermission(localPath)) {
                                    startResumeFullScanMerge(serverUniqueId);
                                } else {
                                    getSDWritePermission(serverUniqueId, localPath);
                                }
                                mShowDialogDiffSDCard = false;
                            })
                            .setNegativeBtnClickListener(((dialogInterface, i) -> {
                                mShowDialogDiffSDCard = false;
                            }))
                            .setShowPositiveBtn(true)
                            .setShowNegativeBtn(true)
                            .show();
                }
            }
        }
    }

    /**
     * Sends result -4 (RESUME_PAIR_FOLDER_ERR_NO_PERMISSION) to every screen with the pair found
     * by local path, so the UI can request the grant.
     */
    private void getSDWritePermission(String serverUniqueId, String localPath) {
        PairFolderInfo folderInfo = getPairFolderInfoByLocal(serverUniqueId, localPath);
        for (UICallback callback : mUICallbackMap.values()) {
            if (callback != null) {
                callback.onCannotResume(folderInfo, -4);
            }
        }
    }

    /**
     * True only when the path needs a storage-access grant and none has been stored for it.
     */
    private boolean shouldSDGetWritePermission(String localPath) {
        QCL_File file = new QCL_File(mContext, localPath);
        boolean shouldGetPermission = file.shouldGetPermission();
        QCL_ExternalStoragePermissionInfo permissionInfo = file.getPermissionInfo();
        return shouldGetPermission && permissionInfo == null;
    }
    /**
     * Re-binds pairs to a different card: pairs under a mounted external volume whose stored UUID
     * differs from that volume's are enabled, cleared of the error pause, and rescanned as a
     * merge. When the rescan finishes uncancelled, each gets the new UUID and is resumed; when
     * cancelled, they are disabled again. Settings are persisted in both cases.
     */
    public void startResumeFullScanMerge(final String serverUniqueId){
        final ArrayList<String> remoteList = new ArrayList<>();
        List<QCL_StorageInfo>storageInfoList = QCL_SAFFunc.getStorageInfo(mContext);
        for (int i=0; i<storageInfoList.size(); i++){
            QCL_StorageInfo moutPath = storageInfoList.get(i);
            if (!ExternalStorageManager.getInstance().isExternalStorageType(moutPath.mStorageType)){
                // Non-external entries are nulled and then removed in one removeAll, which filters
                // the list without shifting indexes during the loop.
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
                    // Pairs with no stored UUID are not re-bound.
                    if (pairFolderInfo.externalUUID != null && !pairFolderInfo.externalUUID.equals(qclStorageInfo.mUUID)) {
                        remoteList.add(pairFolderInfo.remotePath);
                        pairFolderInfo.setEnabled(true,EnumUtil.PAIR_FOLDER_PAUSE_BY.BY_ERROR_PAUSED);
                        pairFolderInfo.setErrorPaused(false);
                        if( pairFolderInfo.isAnyPaused() == false) {
                            removePairFolderPaused(serverUniqueId, pairFolderInfo.remotePath);
                        }
                        pausedPairFolderInfoList.add(pairFolderInfo);
                    }
                }
            }
        }
        // The session and rescan run on a new thread; with no valid session only a log line is
        // written, and the pairs stay enabled as changed above.
        new Thread(new Runnable() {
            @Override
            public void run() {
                QBW_ServerController serverController = new QBW_ServerController(mContext);
                QCL_Server qshareServer = serverController.getServer(serverUniqueId);
                QCL_Session session = SessionManager.getSingletonObject().acquireSession(qshareServer, new QBW_CommandResultController());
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
                // Finds the external volume the local path lies on; non-external storage entries
                // are skipped.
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
                // A matching volume that reports no UUID is handled like internal storage in the
                // branch below.
                if (qclStorageInfo != null && qclStorageInfo.mUUID != null) {
                    if (qclStorageInfo.mUUID.equals(oldUUID) == false)
                        ret.put(remotePath, -3);
                    else
                        ret.put(remotePath, 1);
                } else {
                    // An error-paused pair is not graded 1 in this branch even when its folder
                    // exists, so it goes through the -2 recovery dialog.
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
    /**
     * Connects to the NAS first, then resumes every pair of the server with a dialog allowed.
     */
    public final void resumeAllPairFolder(EnumUtil.PAIR_FOLDER_PAUSE_BY pausedBy, final String serverUid, boolean isForceResumeAll,
                                          SyncFileManager.OnSetFolderSync onSetFolderSync, boolean isDoQuickSync){
        TransferStatusManager.getInstance(null).connectToNas(serverUid, true, "resumeAllPairFolder");
        List<String> allRemoteFolderPath = new ArrayList<>();
        List<PairFolderInfo> pairFolderInfoList =getPairFolderInfoList(serverUid);

        for (PairFolderInfo pairFolderInfo: pairFolderInfoList ) {
            allRemoteFolderPath.add( pairFolderInfo.remotePath);
        }
        resumePairFolder(pausedBy, serverUid, true, onSetFolderSync,isDoQuickSync,allRemoteFolderPath.toArray(new String[]{}));
    }

    /**
     * Array form; null or empty input does nothing.
     */
    public final void resumePairFolder(EnumUtil.PAIR_FOLDER_PAUSE_BY pausedBy, final String serverUid, boolean isShowDialog,
                                       SyncFileManager.OnSetFolderSync onSetFolderSync,boolean isDoQuickSync, final String... pairFolderRemotePath){
        if(pairFolderRemotePath != null && pairFolderRemotePath.length >0){
            resumePairFolder(pausedBy, serverUid, isShowDialog, onSetFolderSync,isDoQuickSync,new ArrayList<>(Arrays.asList(pairFolderRemotePath)));
        }
    }

    /**
     * Resumes the listed pairs. Each is enabled for pausedBy and then graded by isCanResume:
     * failures go to doOnCannotResume and onCannotResume, except -5 team folders that can be
     * re-pointed at a team folder with the same display name. Resumable pairs leave the paused map
     * when no pause reason is left, are sorted into forced or normal full-scan lists, and get
     * their remote path rewritten if the team folder moved. A quick-sync thread and
     * doForceInitFullScan run last.
     */
    public final void resumePairFolder(EnumUtil.PAIR_FOLDER_PAUSE_BY pausedBy, final String serverUid, boolean isShowDialog,
                                       final SyncFileManager.OnSetFolderSync onSetFolderSync, final boolean isDoQuickSync, final List<String> pairFolderRemotePath){

        if( pairFolderRemotePath == null
            || pairFolderRemotePath.size() <= 0){
            return;
        }
        List<String> forceInitFullScanList = new ArrayList<>();
        List<String> doNormalFullScanList = new ArrayList<>();
        GlobalPairFolderInfo globalPairFolderInfo = getGlobalPairFolderInfo(serverUid);
        boolean qsyncRootIsSet = false;
        HashMap<String, Integer> isCanResumeList = isCanResume(serverUid, pairFolderRemotePath);
        for (String remotePath : pairFolderRemotePath) {
            // Unboxing throws if isCanResume left a path out; isCanResume grades every listed
            // path, so this requires each path to be paired.
            int isCanResume = isCanResumeList.get(remotePath);
            PairFolderInfo pairFolderInfo = null;
            synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
                pairFolderInfo = globalPairFolderInfo.mRemotePathToPairFolderInfoMap.get(remotePath);
            }
            if(pairFolderInfo !=null) {
                // Enabling happens before the grade is checked, and doOnCannotResume may pause a
                // failing pair again.
                pairFolderInfo.setEnabled(true, pausedBy);
                if( isCanResume <= 0) {
                    boolean isTeamFolderRemapped = false;
                    // -5 on a team-folder path: if the server has an accepted team folder under
                    // the same display name, the pair's lost and error state is cleared and it
                    // continues as resumable instead of failing.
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

                // Current sync server as (unique id, NAS uid): a pair created on this same NAS
                // goes to the forced initial full-scan list, and a pair from another NAS goes to
                // the normal list.
                android.util.Pair<String, String> currentServerIdAndUid = SystemConfigQsync.getCurrentSyncServer();

                pairFolderInfo.setErrorPaused(false);
                if( pairFolderInfo.isAnyPaused() == false) {
                    removePairFolderPaused(serverUid, remotePath);
                }
                if(remotePath.equals("/home/.Qsync/")){
                    qsyncRootIsSet=true;
                }
                boolean isKeepFullScan = currentServerIdAndUid.first.equals(pairFolderInfo.serverUniqueId) && currentServerIdAndUid.second.equals(pairFolderInfo.nasUid);
                String newNasUid = "";
                // Team folders are matched by display name to the qtf path now accepted; no match
                // skips the pair, leaving it enabled but out of both scan lists. A pair whose
                // remote path changed is re-keyed through updatePairFolderInfoSingle.
                if(TeamFolderManager.isTeamFolderPrefix(pairFolderInfo.remoteRoot)){
                    BiMap<String, String> teamFolderQtfDisp= TeamFolderManager.getInstance().getAcceptTeamFolderEnableQtfMapDisp(mContext,pairFolderInfo.serverUniqueId);
                    if (!teamFolderQtfDisp.isEmpty() ) {
                        newNasUid = teamFolderQtfDisp.inverse().get(pairFolderInfo.teamFolderDispName);
                    }
                    if(TextUtils.isEmpty(newNasUid)){
                        DebugLog.log("[SYNC][MigrateNas] - do resume sync folder but folder name mismatch, old:" + pairFolderInfo.teamFolderDispName+", new:" +newNasUid);
                        continue;
                    }else {
                        // Same root means the team folder kept its path, which puts it on the
                        // forced list; a moved one goes to the normal list.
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
            // This block and the writes below sit inside the per-path loop, so settings are
            // persisted and the two resumeData calls run after each path that reaches them. Once
            // the Qsync root has been resumed, every "qtf" pair is enabled and appended to the
            // forced list on each remaining pass.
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
            // resumeData is keyed by the folder-sync server stored in preferences, which may
            // differ from serverUid.
            String fullScanServerUid = mPreferences.getString("folder_sync_server_uniqueid", "");
            QsyncLogPauseDatabaseManager.getInstance().resumeData(forceInitFullScanList, fullScanServerUid);
            QsyncTransferDatabaseManager.getInstance().resumeData(forceInitFullScanList, fullScanServerUid);
        }


        // Quick sync runs on a new thread: with isDoQuickSync it polls logs for the login server,
        // or for the server of serverUid when none is logged in. The caller's listener is called
        // in finally, so it fires whether the poll ran, was skipped or failed.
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
                        // A session counts as usable here when it exists and has a non-empty sid.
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

        // doForceInitFullScan receives doNormalFullScanList; forceInitFullScanList only feeds the
        // two resumeData calls above.
        doForceInitFullScan(serverUid, doNormalFullScanList);
    }

    /**
     * Starts folder sync for the listed paths on the common pool through
     * CompletableFuture.runAsync; when it finishes, each listed pair's nasUid is set to the
     * current sync NAS and settings are saved. A null or empty list does nothing.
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
                            android.util.Pair<String,String> currentServerIdAndUid = SystemConfigQsync.getCurrentSyncServer();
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

    /**
     * Moves pairs stored under srcServerUniqueId to the server being migrated to. Stored pairs are
     * reloaded and each source pair takes the new server id. Enabled, unpaused team folders are
     * re-pointed by display name, or dropped when under Qsync without a match; other enabled pairs
     * take the new NAS uid; max ids come from the new server or default to 0. The same
     * GlobalPairFolderInfo is then also stored under dstServerUniqueId and persisted, and the
     * team-folder log is processed for the destination.
     */
    public void MigratePairFolderInfo(QCL_Session session, String srcServerUniqueId, String dstServerUniqueId, QCL_Server server) {
        HashMap<String, Long> qsyncMaxLogMulti = getQsyncMaxLogMulti(session);
        // display name -> team folder path on the destination server
        BiMap<String, String> teamFolderUniqueIDMappingTable = TeamFolderManager.getInstance().getAcceptTeamFolderEnableQtfMapDisp(mContext, dstServerUniqueId).inverse();
        GlobalPairFolderInfo globalPairFolderInfo = getGlobalPairFolderInfo(srcServerUniqueId);

        // Reloading replaces the in-memory state of the source server with what was last
        // persisted, before anything is rewritten.
        readPariFolderSettingFromDB(srcServerUniqueId);
        synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
            try {
                List<String> removeDir = new ArrayList<>();
                for (PairFolderInfo pairFolderInfo : getPairFolderInfoList(srcServerUniqueId)) {
                    // The id is overwritten just below, so this test selects pairs still carrying
                    // the source id.
                    if (pairFolderInfo.serverUniqueId.equals(srcServerUniqueId)) {
                        pairFolderInfo.serverUniqueId = server.getUniqueID();
                        String nasUid = server.getNASUid();
                        if (pairFolderInfo.isEnabled() && !pairFolderInfo.isAnyPaused()) {
                            if (TeamFolderManager.isTeamFolderPrefix(pairFolderInfo.remoteRoot)) {
                                String teamFolderNewQtf = teamFolderUniqueIDMappingTable.get(pairFolderInfo.teamFolderDispName);
                                if (!TextUtils.isEmpty(teamFolderNewQtf)) {
                                    // Old keys are collected and removed after the loop; the loop
                                    // walks a copy from getPairFolderInfoList, so re-keying does
                                    // not disturb it.
                                    removeDir.addAll(replacePairFolderInfoSingleInternal(nasUid, globalPairFolderInfo, pairFolderInfo, pairFolderInfo.remotePath.replaceFirst(pairFolderInfo.remoteRoot, teamFolderNewQtf)));
                                } else if (pairFolderInfo.isTeamFolderUnderQsync) {
                                    removeDir.add(pairFolderInfo.remoteRoot);
                                }
                            } else {
                                pairFolderInfo.nasUid = nasUid;
                            }
                        }
                        Long maxQsyncLog = qsyncMaxLogMulti.get(pairFolderInfo.remotePath);
                        // Paths missing from the new server's response start at 0.
                        pairFolderInfo.maxQsyncLog = maxQsyncLog != null ? maxQsyncLog : 0;
                    }
                }
                for (String rm : removeDir) {
                    if (globalPairFolderInfo.mRemotePathToPairFolderInfoMap != null) {
                        globalPairFolderInfo.mRemotePathToPairFolderInfoMap.remove(rm);
                    }
                }
            } catch (Exception e) {
                DebugLog.log(e);
            }
            // This runs in its own try, so settings are still written to the destination id when
            // rewriting an entry throws part way through. The migrated pairs are kept under the
            // destination id too, so that write saves them.
            try {
                mGlobalPairFolderInfo.put(dstServerUniqueId, globalPairFolderInfo);
                writePariFolderSettingToDB(dstServerUniqueId);
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }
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
     * Re-points a pair at a new team-folder path. A pair already under that path is left alone and
     * an empty list is returned. Otherwise the pair's old key is returned for the caller to
     * remove, remotePath and remoteRoot are set to the new path and its root, and nasRealPath
     * comes from the real-path mapping of the new root or falls back to the new remote path. The
     * pair is stored under the new key when the root is not empty.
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
            String newTeamFolderPath = SyncUtils.getRootFolder(newTeamFolderQtfPath);
            String nasRealPath = globalPairFolderInfo.getInversedNasRealVsSharedFolder().get(newTeamFolderPath);
            // Replacing the whole string with newTeamFolderQtfPath amounts to assigning it.
            pairFolderInfo.remotePath = pairFolderInfo.remotePath.replace(pairFolderInfo.remotePath, newTeamFolderQtfPath);
            pairFolderInfo.remoteRoot = pairFolderInfo.remoteRoot.replace(pairFolderInfo.remoteRoot, newTeamFolderPath);
            if (!TextUtils.isEmpty(nasRealPath)) {
                pairFolderInfo.nasRealPath = pairFolderInfo.nasRealPath.replace(pairFolderInfo.nasRealPath, nasRealPath);
            } else {
                pairFolderInfo.nasRealPath = pairFolderInfo.remotePath;
            }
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
     * Clears the lost and error state so the pair can resume and saves it under
     * specificRemotePath, its current key; unlike updatePairFolderInfoSingle, it does not change
     * the remote path. An empty qtfPathNew changes nothing.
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
     * Checks whether a folder picked for a new pair overlaps an existing setting. Auto-upload
     * folders are checked first: being a parent of or inside one gives HAD_SET_BY_AUTO_UPLOAD.
     * Then come existing pairs: a parent of a pair gives CONTAIN_SYNC_THIS_FOLDER, and the pair
     * itself or a folder inside it gives HAD_SET_AS_SYNC_FOLDER. The conflicting remote and local
     * pair is written to hadSelectedDir[0], which must have room for one entry. Example: with no
     * auto-upload set and pair "/Docs/A/", checking "/Docs/" gives CONTAIN_SYNC_THIS_FOLDER and
     * "/Docs/A/B/" gives HAD_SET_AS_SYNC_FOLDER.
     */
    public final EnumUtil.ResultSelectPairFolder isPairFolderValid(String serverUniqueId, boolean isRemote, String checkPairFolderPath, Pair<String, String>[] hadSelectedDir) {
        String checkDir = SyncUtils.formatDir(checkPairFolderPath);
        GlobalPairFolderInfo globalPairFolderInfo = getGlobalPairFolderInfo(serverUniqueId);
        synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
            FolderAutoUploadConfig folderAutoUploadConfig = QsyncStatusShared.getInstance().getFolderAutoUploadConfig();
            AlbumAutoUploadConfig albumAutoUploadConfig = QsyncStatusShared.getInstance().getAlbumAutoUploadConfig();
            List<String> remoteAutoUploadDir = new ArrayList<>();
            List<String> localAutoUploadDir = new ArrayList<>();

            // Folder auto-upload contributes its destination and each source folder; album
            // auto-upload contributes only its destination.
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
                    // Equal paths fail the length test and match the second branch.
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

    /**
     * True when the paused map is as large as the remote map, which includes a server with no
     * pairs at all.
     */
    public boolean isPauseAll(String serverUniqueId) {
        GlobalPairFolderInfo globalPairFolderInfo = getGlobalPairFolderInfo(serverUniqueId);
        return (globalPairFolderInfo.mPairFolderPaused.size() == globalPairFolderInfo.mRemotePathToPairFolderInfoMap.size());
    }

    /**
     * Queues one PairFolderAddTask per pair on a pool named after this class, each job named by
     * its remote path; a path already queued is skipped. The job at the last index is marked as
     * the end task, which enables every pair in the batch after its own insert is done.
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
                job.setParam(pairFolderInfo, pairFolderInfols, i == pairFolderInfols.size() - 1);

                job.setCallback(uiCallback);
                mFolderSyncPairThreadPool.SubmitJob(pairFolderInfo.remotePath, 1, job);
            }
        }
    }

    /**
     * Gives the pool a new UI callback; does nothing before the first PairFolderAdd.
     */
    public void PairFolderAddCallback(IThreadCallback uiCallback) {
        if (mFolderSyncPairThreadPool != null) {
            mFolderSyncPairThreadPool.setUICallback(uiCallback);
        }
    }

    /**
     * Deprecated delete path that only stops sync for the folder and does not remove the pair from
     * the maps. While its thread is still alive, a call only overwrites the thread's fields and
     * starts nothing.
     */
    @Deprecated
    public void PairFolderDel(String serverUniqueId, String remotePath, IThreadCallback uiCallback) {
        if (mPairFolderDelThread == null || !mPairFolderDelThread.isAlive()) {
            mPairFolderDelThread = new PairFolderDelThread();
            mPairFolderDelThread.setName("PairFolderDelThread");
        }

        mPairFolderDelThread.setParam(serverUniqueId, remotePath, uiCallback);
        if (mPairFolderDelThread.getState() == Thread.State.NEW || mPairFolderDelThread.getState() == Thread.State.TERMINATED) {
            mPairFolderDelThread.start();
        }
    }

    /**
     * Registers or replaces the listener for a flag; null is stored and then skipped by the
     * notifiers.
     */
    public void setUICallbackMap(String intentCallOnCreateFlag, UICallback uiCallback) {
        mUICallbackMap.put(intentCallOnCreateFlag, uiCallback);
    }

    /**
     * Runs the size query on a reused thread; serverUniqueId is passed into the thread's
     * remote-path slot and isTFRootFolder into its cache flag. While the thread is alive, a call
     * only changes those parameters.
     */
    public final void getRemoteUseAndTotalSize(Context context, String serverUniqueId, QCL_Server server, boolean isTFRootFolder, IThreadCallback uiCallback) {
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
     * State of one server; both path maps hold the same PairFolderInfo objects, so a change made
     * through one lookup shows in the other.
     */
    private static class GlobalPairFolderInfo {
        /**
         * Static, so one lock covers the state of every server.
         */
        final static private Object mPairFolderObjLock = new Object();
        String serverUniqueId = null;
        /**
         * Built with the shared lock so its setter synchronizes on it; readPariFolderSettingFromDB
         * may replace it with an instance that has no lock.
         */
        PairServerPreference mPairServerPreference = new PairServerPreference(mPairFolderObjLock);
        HashMap<String, PairFolderInfo> mRemotePathToPairFolderInfoMap = new HashMap<>();
        HashMap<String, PairFolderInfo> mLocalPathToPairFolderInfoMap = new HashMap<>();
        /**
         * Real path to shared folder. A Guava BiMap rejects putting a value already bound to
         * another key, which is why setNasRealVsSharedFolder removes the shared folder's entry
         * through the inverse view first.
         */
        private BiMap<String, String> mNasRealToSharedFolderMap = HashBiMap.create();
        /**
         * Paused pairs by remote path; filled from disabled pairs on load and by pausePairFolder.
         */
        HashMap<String, PairFolderInfo> mPairFolderPaused = new HashMap<>();

        // Per-volume used size and quota
        HashMap<Integer, Long> mVolumeVsUsed = new HashMap<>();
        HashMap<Integer, Long> mVolumeVsQuota = new HashMap<>();

        GlobalPairFolderInfo(String serverUniqueId) {
            this.serverUniqueId = serverUniqueId;
        }

        /**
         * Ignores null arguments, identical paths, Qsync paths and team-folder real paths.
         * Otherwise any real path already mapped to nasSharedFolder is dropped before the new
         * entry is put. Example: with "/Vol1/Docs/" mapped to "/Docs/", mapping "/Vol2/Docs/" to
         * "/Docs/" leaves only the new entry.
         */
        void setNasRealVsSharedFolder(String nasRealPath, String nasSharedFolder) {
            if (nasRealPath == null || nasSharedFolder == null) {
                return;
            }
            if (nasRealPath.equals(nasSharedFolder)) {
                return;
            }
            synchronized (mPairFolderObjLock) {
                if (nasSharedFolder.startsWith("/home/.Qsync") || TeamFolderManager.isTeamFolderPrefix(nasRealPath)) {
                    // Qsync internal folders and team folders are not mapped
                } else {
                    getInversedNasRealVsSharedFolder().remove(nasSharedFolder);
                    mNasRealToSharedFolderMap.put(nasRealPath, nasSharedFolder);
                }
            }
        }

        /**
         * Drops the real-path entry whose shared folder is the root of nasSharedPath; it takes no
         * lock itself, and delPairFolder calls it while holding the static lock.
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
         * Guava's inverse is a live view, so removals made through it change
         * mNasRealToSharedFolderMap.
         */
        BiMap<String, String> getInversedNasRealVsSharedFolder() {
            return mNasRealToSharedFolderMap.inverse();
        }

        void clearNasRealPathToShareFolderMapping() {
            mNasRealToSharedFolderMap.clear();
        }
    }


    /**
     * Add pair folder job
     */
    private class PairFolderAddTask extends QCL_ThreadPool.QCL_Job
    {
        private PairFolderInfo mPairFolderInfo;
        private List<PairFolderInfo> mPairFolderInfoList;
        /**
         * True only for the last job of a PairFolderAdd batch; that job enables every pair of the
         * batch.
         */
        private boolean mIsEndTask;
        /**
         * Cancellation token: interrupt(true) cancels it, and call checks it between steps and
         * inside the team-folder loop.
         */
        private QBW_CommandResultController mCommandResult;
        private IThreadCallback mThreadCallback;

        public PairFolderAddTask()
        {
            mCommandResult = new QBW_CommandResultController();
            mIsEndTask = false;
        }

        public void setParam(final PairFolderInfo pairFolderInfo, final List<PairFolderInfo> pairFolderInfoList, final boolean isEndTask)
        {
            mPairFolderInfo = pairFolderInfo;
            mPairFolderInfoList = pairFolderInfoList;
            mIsEndTask = isEndTask;
        }

        /**
         * The callback must be an IThreadCallback, or the cast throws ClassCastException.
         */
        @Override
        public <T> void setCallback(final T callback)
        {
            super.setCallback(callback);
            mThreadCallback = (IThreadCallback) callback;
        }

        @Override
        public void interrupt(boolean isCancel)
        {
            super.interrupt(isCancel);
            if(isCancel){
                mCommandResult.cancel();
                DebugLog.log("Thread PairFolderAddTask was interrupted");
            }
        }

        /**
         * Adds one pair by climbing from its remote path towards the shared-folder root. At each
         * level below the root, sibling folders under the parent that neither are nor contain
         * pairs are added to the black list. At the root level the pair is inserted, accepted team
         * folders are added for the Qsync root, and the loop ends. Example: for "/Docs/A/B/", if
         * isAtRootFolder first holds at "/Docs/", siblings of B in "/Docs/A/" and of A in "/Docs/"
         * are blocked before the insert.
         */
        @Override
        public Long call() throws Exception
        {
            boolean[] isEndOfScanningFolder = {false};
            if(mThreadCallback != null){
                mThreadCallback.onThreadStart();
            }
            try {
                QBW_ServerController serverController = new QBW_ServerController(mContext);
                final PairFolderInfo pairFolderInfo = mPairFolderInfo;
                QCL_Server server = serverController.getServer(pairFolderInfo.serverUniqueId);
                //Acquire session
                QCL_Session mSession = SessionManager.getSingletonObject().acquireSession(server, new QBW_CommandResultController());

                //Delete same target folder from black list
                BlackListDatabaseManager.getInstance().delete(mContext, server.getUniqueID(), pairFolderInfo.remotePath, true, EnumUtil.DbBlackListAddBy.BY_SIBLING_FOLDER);
                // Black-list entries added as sibling blocks for this path, and through
                // deleteParent for its parents, are removed before the climb, so a folder blocked
                // by an earlier add can become a pair.
                BlackListDatabaseManager.getInstance().deleteParent(mContext, server.getUniqueID(), pairFolderInfo.remotePath, EnumUtil.DbBlackListAddBy.BY_SIBLING_FOLDER);

                //Background thread add the pair folder
                String working_path = pairFolderInfo.remotePath;
                getGlobalPairFolderInfo(pairFolderInfo.serverUniqueId);
                while(true){
                    if(SyncUtils.isAtRootFolder(working_path)){
                        // A null display name makes insertPairFolder resolve a team folder's name
                        // itself. A failed insert ends the job, after insertPairFolder has shown
                        // its error dialog.
                        boolean result = insertPairFolder(mSession, pairFolderInfo.remotePath, pairFolderInfo.localPath, pairFolderInfo.nasRealPath, null, pairFolderInfo.syncMethod, pairFolderInfo.isEnabled(), pairFolderInfo.isTeamFolderUnderQsync);
                        if(!result){
                            DebugLog.log("insertPairFolder result:"+result);
                            return null;
                        }else{
                            //Qsync root folder: also pair the accepted team folders
                            if(pairFolderInfo.remotePath.equals("/home/.Qsync/")) {
                                //Check team folder as pair folder
                                ArrayList<QsyncItem> teamFolderAcceptList = TeamFolderManager.getInstance().getAcceptTeamFolderList(mContext, mSession, pairFolderInfo.remotePath, mCommandResult);

                                //Update team folder status to preference
                                TeamFolderManager.getInstance().updateAcceptTeamFolderPref(
                                        mContext,server.getUniqueID(),teamFolderAcceptList
                                );

                                //Add or Update pair folder of preference team folder setting
                                final Set<String> teamFolderAcceptQtfSetPref = TeamFolderManager.getInstance().getAcceptTeamFolderQtfSetPref(
                                        mContext, server.getUniqueID());
                                if(teamFolderAcceptQtfSetPref != null) {
                                    for (final String path : teamFolderAcceptQtfSetPref) {
                                        if (mCommandResult != null && mCommandResult.isCancelled()) {
                                            return null;
                                        }
                                        final boolean isEnable = pairFolderInfo.isEnabled();
                                        // The enable preference is set for every accepted team
                                        // folder, black-listed ones included, before the
                                        // black-list check skips them.
                                        TeamFolderManager.getInstance().setAcceptTeamFolderEnablePref(mContext, pairFolderInfo.serverUniqueId, isEnable, path);
                                        if (FilterDirManager.getInstance(mContext).isPathInBlackList(pairFolderInfo.serverUniqueId, path, true)) {
                                            continue;
                                        }
                                        if (isEnable) {
                                            final String teamFolderDisplayName = TeamFolderManager.getInstance().getAcceptTeamFolderDispName(mContext, pairFolderInfo.serverUniqueId, true, path);
                                            String teamFolderLocalPath = SyncUtils.formatPath(true, pairFolderInfo.localPath, teamFolderDisplayName);
                                            QCL_File teamFolderLocalFile = new QCL_File(mContext, teamFolderLocalPath);
                                            // A missing local team folder gets a MKDIR download
                                            // entry in the file update log, after
                                            // notTriggerEventCreate is called for its path.
                                            if (teamFolderLocalFile.exists() == false) {
                                                SyncFileManager.getInstance(mContext).notTriggerEventCreate(teamFolderLocalPath, true);
                                                QsyncItem folderItem = QsyncItem.newQsyncItem(true, teamFolderLocalPath, path);
                                                folderItem.setServerUniqueId(pairFolderInfo.serverUniqueId);
                                                folderItem.setSize("0");
                                                TransferExTask.insertLogToFileUpdateCenter(
                                                        mContext,
                                                        TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD,
                                                        folderItem,
                                                        server,
                                                        EnumUtil.LogUpdateAt.REMOTE.ordinal(),
                                                        TransferStatusDefineValue.ActionTodo.MKDIR,
                                                        EnumUtil.LogDisplayAction.FOLDER_ADDED.ordinal(),
                                                        TransferTaskParam.SyncType.FOLDER_SYNC.ordinal(),
                                                        null
                                                );
                                            }
                                            //Delete path from black list
                                            BlackListDatabaseManager.getInstance().delete(
                                                    mContext,
                                                    server.getUniqueID(),
                                                    path,
                                                    true,
                                                    EnumUtil.DbBlackListAddBy.BY_SIBLING_FOLDER
                                            );
                                            //Add team folder pair folder
                                            insertPairFolder(
                                                    mSession,
                                                    path,
                                                    teamFolderLocalPath,
                                                    pairFolderInfo.nasRealPath,
                                                    teamFolderDisplayName,
                                                    pairFolderInfo.syncMethod,
                                                    isEnable,
                                                    true
                                            );

                                        }
                                    }
                                }
                            }
                            if(pairFolderInfo.isEnabled()) {
                                // Only enabled pairs register the start listener; when the start
                                // is cancelled the pair is deleted again.
                                SyncFileManager.getInstance(mContext).setSetStartFolderSync(new SyncFileManager.OnSetFolderSync() {
                                    @Override
                                    public void onStopFinish(String serverUniqueId, boolean isCancel, boolean isDeleteRemoteFolder) {
                                        if (mCommandResult != null && mCommandResult.isCancelled()) {
                                            return;
                                        }
                                        //Roll back the pair folder when the start was cancelled
                                        if (isCancel) {
                                            delPairFolder(pairFolderInfo.remotePath, pairFolderInfo.serverUniqueId, false, false);
                                        }
                                        isEndOfScanningFolder[0] = true;
                                    }
                                });
                            }
                            FilterDirManager.getInstance(mContext).initFilterList(false);
                            if (mCommandResult != null && mCommandResult.isCancelled()) {
                                return null;
                            }
                            if(mIsEndTask) {
                                List<String> remotePathList = new ArrayList<>();
                                for (PairFolderInfo addedPairFolderInfo : mPairFolderInfoList) {
                                    remotePathList.add(addedPairFolderInfo.remotePath);
                                }
                                if (server != null && remotePathList.size() > 0) {
                                    // the session's copy of the server has the NAS's ids (its Qsync login sets them): the pair keeps that NAS uid
                                    SyncFileManager.getInstance(mContext).enablePairFolder(mSession.getServer(), remotePathList);
                                }
                            }
                            break;
                        }
                    }else if(mCommandResult != null && mCommandResult.isCancelled()){
                        return null;
                    }

                    // Siblings are listed on the server at the parent of the current level.
                    String parent_folder_dir = SyncUtils.getParentFolderDir(working_path);
                    List<QsyncItem> mQsyncFolderList = CgiController.getFolderList(mContext, mSession, parent_folder_dir, null, true, null);
                    for(QsyncItem folderItem:mQsyncFolderList){
                        String folderItemPath = SyncUtils.formatDir(folderItem.getPath());
                        if(working_path.equals(folderItemPath) == false) {
                            // A sibling that is a pair or contains one is left off the black list.
                            if(isFolderSyncRemoteFolder(server.getUniqueID(), folderItemPath) == false && isFolderSyncRemoteFolderContain(server.getUniqueID(), folderItemPath) == false) {
                                BlackListDatabaseManager.getInstance().insertBlockPathNotDuplicated(server.getUniqueID(), folderItemPath, false, EnumUtil.DbBlackListAddBy.BY_SIBLING_FOLDER);
                            }else{
                                DebugLog.log("1. Path:" + folderItem + "had already as paired folder");
                            }
                        }
                    }
                    working_path = parent_folder_dir;
                }
            }catch ( Exception e){
                e.printStackTrace();
                if(mThreadCallback != null){
                    mThreadCallback.onCancelled();
                }
            }finally {
                if(mThreadCallback != null){
                    mThreadCallback.onThreadCompletedUI();
                }
                INotifyToFragCallback notifyCallback = SyncFileManager.getInstance(mContext).getNotifyToFragCallback();
                if(notifyCallback != null) {
                    notifyCallback.onActionBarMenuChanged();
                }
            }
            return null;
        }

        @Override
        public void onThreadStart(long id, int groupId, int priority) {

        }
    }

    /**
     * Deprecated worker that stops sync for one folder, polls every 100 ms until StopFolderSync
     * reports completion, then reports to its callback.
     */
    @Deprecated
    private class PairFolderDelThread extends Thread {
        private String mServerUniqueId;
        private String mRemoteDir;
        private IThreadCallback mThreadCallback;
        public void setParam(final String serverUniqueId, final String remoteDir, IThreadCallback listener) {
            mServerUniqueId = serverUniqueId;
            mRemoteDir = remoteDir;
            mThreadCallback = listener;
        }

        public void run() {
            super.run();
            try {
                boolean[] isEndOfScanningFolder = {false};
                if (mThreadCallback != null) {
                    mThreadCallback.onThreadStart();
                }
                SyncFileManager.getInstance(mContext).StopFolderSync(mServerUniqueId, new SyncFileManager.OnSetFolderSync() {
                    @Override
                    public void onStopFinish(String serverUniqueId, boolean bIsUserAction, boolean isDeleteRemoteFolder) {
                        isEndOfScanningFolder[0] = true;
                    }
                }, false, false, new ArrayList<String>(Arrays.asList(mRemoteDir)), mRemoteDir);
                while (!isEndOfScanningFolder[0]) {
                    sleep(100);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (mThreadCallback != null) {
                    mThreadCallback.onCancelled();
                }
            } finally {
                if (mThreadCallback != null) {
                    mThreadCallback.onThreadCompletedUI();
                }
            }
        }
    }

    /**
     * Worker for the size query: a buffered session is reused when valid, otherwise one is
     * acquired; the result of getRemoteUseAndTotalSize, possibly null, is delivered as
     * Object[]{sizeInfo} through onThreadCompleted.
     */
    private class GetRemoteSizeInfoThread extends Thread {
        private Context context;
        private String remotePath;
        private QCL_Server server;
        private QBW_CommandResultController ctx;
        private IThreadCallback mThreadCallback;
        private boolean useCache;
        private long[] sizeInfo;

        public GetRemoteSizeInfoThread(IThreadCallback listener) {
            ctx = new QBW_CommandResultController();
            useCache = false;
            mThreadCallback = listener;
        }

        public void setParam(Context ctx, String remotePath, QCL_Server server, boolean useCache) {
            this.context = ctx;
            this.remotePath = remotePath;
            this.server = server;
            this.useCache = useCache;
        }

        public void run() {
            super.run();
            if (mThreadCallback != null) {
                mThreadCallback.onThreadStart();
            }

            QCL_Session session = TransferStatusManager.getInstance(null).getBufferedSession(server.getUniqueID());
            if (session == null || !session.isValid()) {
                session = SessionManager.getSingletonObject().acquireSession(this.server, ctx);
            }

            ctx = new QBW_CommandResultController();
            sizeInfo = getRemoteUseAndTotalSize(context, session, remotePath, useCache);
            if (mThreadCallback != null) {
                mThreadCallback.onThreadCompleted(0, 0, new Object[]{sizeInfo});
            }
        }
    }

    /**
     * Listener for screens; every method has an empty default, so an implementation overrides only
     * the updates it shows.
     */
    public interface UICallback
    {
        //Server info
        default String getServerUniqueId() { return null; }

        //Update UI by server and pair folder and status
        default void onUpdateUILinkStatus( final String serverUniqueId, final EnumUtil.PAIR_FOLDER_STATUS status, final QBW_CommandResultController ctx){}

        //Update UI by single or multi pair folder
        default void onUpdateUI(final String serverUniqueId, final PairFolderInfo pairFolderInfo){}
        default void onUpdateUI(final String serverUniqueId, final ArrayList<PairFolderInfo> pairFolderInfoList){}

        //Update last pair folder sync time to UI
        default void onUpdateLastSync(final String serverUniqueId, final FileTransferContentFragment.FileTransferType fileTransferType) {}

        //Update file transfer card title
        default void onUpdateTransferCardTitle(FileTransferContentFragment.FileTransferType fileTransferType, final String serverName, final String userName) {}

        //Update UI remote server connect error
        default void onUpdateUiRemoteServerConnect(final QBW_CommandResultController ctx){}

        //When pair folder is connected error.
        default void onCannotResume (final PairFolderInfo pairFolderInfo,final int reason){}

        //Check sd card permission
        default void onGrantSDWritePermission(final String dir, final int request_code, IThreadComplete callback){}
    }
// </editor-fold>
}
