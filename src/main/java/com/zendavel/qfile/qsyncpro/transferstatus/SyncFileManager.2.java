package com.zendavel.qfile.qsyncpro.transferstatus;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import androidx.core.util.Pair;
import com.zendavel.qfile.qsyncpro.common.DynamicPermissionManager;
import com.zendavel.qfile.qsyncpro.common_type.PairFolderInfo;
import com.zendavel.qfile.qsyncpro.core.DetectFileChange;
import com.zendavel.qfile.qsyncpro.core.FolderSyncManager;
import com.zendavel.qfile.qsyncpro.core.FolderSyncPairManager;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.database.BlackListDatabaseManager;
import com.zendavel.qfile.qsyncpro.database.OfflineFileInfoDatabaseManager;
import com.zendavel.qfile.qsyncpro.database.SyncedViewDatabaseManager;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.zendavel.qfile.qsyncpro.json_type_ref.qbox_get_sync_log;
import com.zendavel.qfile.qsyncpro.settings.SettingsManager;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.sdcard.QCL_File;
import com.lanmetro.debugtools.DebugLog;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import org.apache.commons.io.FilenameUtils;

/**
 * Keeps the folder-sync server selection, the pre-download markers and the temporary move/rename
 * state, and rebuilds offline-file change events and file monitoring from the database.
 */
public class SyncFileManager {

    private Context mContext = null;
    private QCL_Server mCurrentLoggedInServer = null;

    private String mFolderSyncServer = null;

    private boolean mIsDoingSetOfflineFiles = false;
    private boolean mIsDoingCancelOfflineFiles = false;

    private HashSet<String> mEventMoveFromSet = new HashSet<>();
    private HashMap<String, String> mEventRenameLostMap = new HashMap<>();

    private HashSet<Integer> mPreDownloadItemSet = new HashSet<>();

    /**
     * The "_prev" keys are written before mFolderSyncServer and mCurrentLoggedInServer are
     * replaced, so they hold whatever the getters report for the server being left.
     * getMigrateSrcServer can then switch back, and completeMigrate can clear that server's data.
     */
    private final void setMigrateDestServer(String newServerUniqueId) {
        SharedPreferences sp = mContext.getSharedPreferences( "qsync_preferences",0);
        sp.edit().putString("folder_sync_server_uid_prev",getLoginNasUid())
                .putString("folder_sync_server_uniqueid_prev",getFolderSyncServerUniqueId())
                .apply();

        // From here the getters see the new server, so the second write below stores the
        // destination's values under the current keys.
        mFolderSyncServer = newServerUniqueId;
        mCurrentLoggedInServer = new QBW_ServerController(mContext).getServer(mFolderSyncServer);
        // Server preferences are set up for the destination before its ids are saved as current.
        SettingsManager.getInstance().initServerPref(mContext,mFolderSyncServer);

        sp.edit().putString("folder_sync_server_uid",getLoginNasUid())
                .putString("folder_sync_server_uniqueid",getFolderSyncServerUniqueId())
                .apply();
    }

    /**
     * Rolls back an unfinished migration by copying the "_prev" ids back into the current keys.
     * Nothing changes when no previous unique id was saved or it is an empty string. The "_prev"
     * keys are removed after the switch, so calling this again does nothing. Any exception is only
     * printed.
     */
    private final void getMigrateSrcServer() {
        try {
            SharedPreferences sp = mContext.getSharedPreferences( "qsync_preferences",0);
            String nasUid ="";
            String migratedServerUniqueId="";

            // Only the unique-id key is checked. If it exists without the uid key, the uid falls
            // back to an empty string.
            if (sp.contains( "folder_sync_server_uniqueid_prev")) {
                nasUid = sp.getString( "folder_sync_server_uid_prev","");
                migratedServerUniqueId = sp.getString("folder_sync_server_uniqueid_prev","");
            }
            if (!migratedServerUniqueId.isEmpty()) {
                sp.edit().putString("folder_sync_server_uid", nasUid)
                        .putString("folder_sync_server_uniqueid", migratedServerUniqueId)
                        .apply();

                mFolderSyncServer = migratedServerUniqueId;
                mCurrentLoggedInServer = new QBW_ServerController(mContext).getServer(mFolderSyncServer);

                // Removing the previous ids ends the rollback window; completeMigrate can no
                // longer find the old server afterwards.
                sp.edit().remove("folder_sync_server_uid_prev")
                        .remove("folder_sync_server_uniqueid_prev")
                        .apply();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishes a migration by deleting the previous server's metadata files, sync database rows,
     * blacklist entries, synced-view rows and offline file info. The "_prev" keys are removed only
     * at the end, so if an earlier step throws they are still present.
     */
    private final void completeMigrate() {
        SharedPreferences sp = mContext.getSharedPreferences( "qsync_preferences",0);
        String migratedServerUniqueId = sp.getString("folder_sync_server_uniqueid_prev","");
        sp.getString("folder_sync_server_uniqueid","");

        // If no migration is pending, this id is an empty string and the cleanup calls below
        // receive it as is.
        SyncUtils.deleteAllMetadataFile(mContext, migratedServerUniqueId);
        deleteFromBDWhenDeleteServer(migratedServerUniqueId);
        BlackListDatabaseManager.getInstance().deleteByServerUniqueId(migratedServerUniqueId);

        QCL_Server migratedServer = new QBW_ServerController(mContext).getServer(migratedServerUniqueId);

        SyncedViewDatabaseManager svdb = SyncedViewDatabaseManager.getInstance();
        if (svdb!=null)
            svdb.delete(migratedServer.getNASUid(),migratedServer.getNasUserId());

        OfflineFileInfoDatabaseManager oifdm = OfflineFileInfoDatabaseManager.getInstance();
        if (oifdm!=null)
            oifdm.delete(migratedServer.getNASUid(),migratedServer.getNasUserId());

        sp.edit().remove("folder_sync_server_uid_prev")
                .remove("folder_sync_server_uniqueid_prev")
                .apply();
    }

    public boolean isDoingSetOfflineFiles() {
        return mIsDoingSetOfflineFiles;
    }

    public boolean isDoingCancelOfflineFiles() {
        return mIsDoingCancelOfflineFiles;
    }

    /**
     * Items are tracked by int hash code only, so adding the same code twice keeps one entry, and
     * two items with equal codes share a marker.
     */
    public void setPreDownloadItem(int hashCode) {
        mPreDownloadItemSet.add(hashCode);
    }

    public boolean getPreDownloadItem(int HashCode) {
        return mPreDownloadItemSet.contains(HashCode);
    }

    public void removePreDownloadItem(int hashCode) {
        mPreDownloadItemSet.remove(hashCode);
        DebugLog.log("170714 - remain:"+mPreDownloadItemSet.size());
    }

    public void clearAllPreDownloadItem() {
        mPreDownloadItemSet.clear();
    }

    /**
     * Each collection is cleared while holding its own monitor, one after the other, so the two
     * are not emptied as a single step.
     */
    public void clearTempData() {
        synchronized (mEventMoveFromSet) {
            mEventMoveFromSet.clear();
        }
        synchronized (mEventRenameLostMap) {
            mEventRenameLostMap.clear();
        }
    }

    /**
     * Compares each enabled, not error-paused paired folder with its stored state and turns the
     * differences into sync events. It then starts monitoring for every offline record. Without
     * storage permission it returns before doing either.
     */
    private void getOfflineFileInfoFromDBTask() {
        if (!DynamicPermissionManager.getInstance().hasStoragePermission(mContext)) {
            DebugLog.log("[SYNC] - Does not has storage permission@mGetOfflineFileInfoFromDBTask");
            return;
        }

        SharedPreferences sp = mContext.getSharedPreferences( "qsync_preferences",0);
        // The server comes from the saved preference, not mFolderSyncServer. If the key is unset,
        // an empty id is used.
        String currnetServerUniqueId = sp.getString("folder_sync_server_uniqueid","");

        List<PairFolderInfo> phinList = FolderSyncPairManager.getInstance(mContext).getPairFolderInfoList(currnetServerUniqueId);
        for (PairFolderInfo phin : phinList) {
            if (phin.isEnabled() && !phin.isErrorPaused()) {
                DetectFileChange.getInstance(mContext).doCompare(currnetServerUniqueId,
                                                                DetectFileChange.CompareType.BY_TIME_AND_SIZE,
                                                                phin.localPath,
                                                                "/.sync",
                                                                phin.remotePath,
                                                                new DetectFileChange.IDetectFileChangeListener() {
                                                                    @Override
                                                                    public void onFileUpload(Set<String> fileNewSet, Hashtable<String, String> fileTimeStampSet, Hashtable<String, String> fileSizeSet) {

                                                                    }

                                                                    @Override
                                                                    public void onFileAdded(Set<String> fileAddedSet, Hashtable<String, String> fileTimeStampSet, Hashtable<String, String> fileSizeSet) {
                                                                        // Sorting puts a folder before anything inside it,
                                                                        // because a path sorts ahead of every longer path it
                                                                        // is a prefix of: "/x/a" comes before "/x/a/b.txt".
                                                                        // Folder events are therefore logged before their
                                                                        // contents.
                                                                        List<String> fileAddedList = new ArrayList<>(fileAddedSet);
                                                                        Collections.sort(fileAddedList);

                                                                        ArrayList<qbox_get_sync_log.Data> folderSyncEventArrayList = new ArrayList<>();

                                                                        OfflineFileInfoDatabaseManager ofimdm = OfflineFileInfoDatabaseManager.getInstance();

                                                                        // One server lookup serves the whole batch; its ids
                                                                        // are used for the duplicate check against the
                                                                        // offline-file database.
                                                                        QCL_Server server = new QBW_ServerController(mContext).getMonitorServer(currnetServerUniqueId, TransferTaskParam.SyncType.FOLDER_SYNC.ordinal());

                                                                        for (String string : fileAddedList) {
                                                                            if (getSkipFileFilter(string)) continue;
                                                                            DebugLog.log("DetectFileChange, onFileAdded: "+string);

                                                                            boolean isFolder = SyncUtils.isDirectoryByPath(string);
                                                                            String fullTargetPath = FolderSyncPairManager.getInstance(mContext).getFolderSyncRemoteDir(currnetServerUniqueId, string);

                                                                            String targetPath = FilenameUtils.getFullPath(fullTargetPath);
                                                                            String targetName = FilenameUtils.getName(fullTargetPath);

                                                                            // verify DB has the same record or not, if yes skip add event
                                                                            int count = 1;
                                                                            if (ofimdm.queryFileExistIgnoreEnable(server.getUniqueID(), server.getNASUid(), server.getNasUserId(), targetPath, targetName, TransferTaskParam.SyncType.FOLDER_SYNC.ordinal())) {
                                                                                DebugLog.log(String.format(Locale.ROOT,"180925 - File %s exist on DB, do not add to log - (%d)", string, count));
                                                                                continue;
                                                                            }

                                                                            // A missing size stays null, while a missing time
                                                                            // becomes an empty string. The event data keeps the
                                                                            // two cases apart.
                                                                            String fileSize = null;
                                                                            if (SyncUtils.isStringNotEmpty(fileSizeSet.get(string))) {
                                                                                fileSize = fileSizeSet.get(string);
                                                                            }

                                                                            String filetime ="";
                                                                            if (SyncUtils.isStringNotEmpty(fileTimeStampSet.get(string))) {
                                                                                filetime = fileTimeStampSet.get(string);
                                                                            }

                                                                            if (isFolder) {
                                                                                folderSyncEventArrayList.add(new qbox_get_sync_log.Data(isFolder,
                                                                                        12,
                                                                                        fileSize,
                                                                                        filetime,
                                                                                        "",
                                                                                        fullTargetPath,
                                                                                        string,
                                                                                        "",
                                                                                        TransferTaskParam.SyncType.FOLDER_SYNC
                                                                                ));

                                                                            } else {
                                                                                folderSyncEventArrayList.add(new qbox_get_sync_log.Data(isFolder,
                                                                                        14,
                                                                                        fileSize,
                                                                                        filetime,
                                                                                        "",
                                                                                        fullTargetPath,
                                                                                        string,
                                                                                        "",
                                                                                        TransferTaskParam.SyncType.FOLDER_SYNC
                                                                                ));
                                                                            }
                                                                        }
                                                                        // All added items are written in one call after the
                                                                        // loop. This happens even when every entry was
                                                                        // filtered out and the list is empty.
                                                                        FolderSyncManager.getInstance(mContext).insertEventLogToDb("GetOfflineFileAdded",folderSyncEventArrayList, currnetServerUniqueId);
                                                                    }

                                                                    @Override
                                                                    public void onFileDeleted(Set<String> fileDeletedSet, Hashtable<String, String> fileTimeStampSet, Hashtable<String, String> fileSizeSet) {
                                                                        for (String string : fileDeletedSet) {
                                                                            if (getSkipFileFilter(string)) continue;

                                                                            // Only a result other than 1 (still present) or -1
                                                                            // (no permission) is treated as a real deletion. A
                                                                            // file that cannot be checked never produces a
                                                                            // delete event.
                                                                            int existsAndPermission = new QCL_File(mContext, string).existsAndPermission();
                                                                            int count = 1;
                                                                            if (existsAndPermission == 1) {
                                                                                DebugLog.log(String.format(Locale.ROOT,"File %s still exist, do not add to delete log - (%d)", string, count));
                                                                                continue;
                                                                            }

                                                                            if (existsAndPermission == -1) {
                                                                                DebugLog.log(String.format(Locale.ROOT,"File %s can't get permission, do not add to delete log - (%d)", string, count));
                                                                                continue;
                                                                            }

                                                                            DebugLog.log("DetectFileChange, onFileDeleted: " + string);
                                                                            boolean isFolder = SyncUtils.isDirectoryByPath(string);
                                                                            // The parent folder path keeps its trailing
                                                                            // separator; "/sdcard/a/b.txt" gives "/sdcard/a/".
                                                                            String localFolderPath = FilenameUtils.getFullPath(string);
                                                                            onHandleDeleteEvent("GetOfflineFileDeleted", isFolder ? 1 : 0 , localFolderPath, string);
                                                                        }
                                                                    }

                                                                    @Override
                                                                    public void onFileModified(Set<String> fileModifiedSet, Hashtable<String, String> fileBeforeTimeStampSet, Hashtable<String, String> fileTimeStampSet, Hashtable<String, String> fileSizeSet) {
                                                                        QCL_Server server = new QBW_ServerController(mContext).getMonitorServer(currnetServerUniqueId, TransferTaskParam.SyncType.FOLDER_SYNC.ordinal());

                                                                        for (String string : fileModifiedSet) {
                                                                            if (getSkipFileFilter(string)) continue;

                                                                            boolean isFolder = SyncUtils.isDirectoryByPath(string);
                                                                            String fullTargetPath = FolderSyncPairManager.getInstance(mContext).getFolderSyncRemoteDir(currnetServerUniqueId, string);
                                                                            // The item carries the remote path mapped from the
                                                                            // local one, so the modify handler can reach the
                                                                            // server copy.
                                                                            QsyncItem syncItem = SyncUtils.genBasicQsyncItem(true, server, mContext, null, isFolder, fullTargetPath , string, "");
                                                                            onHandleModifyEvent(isFolder, currnetServerUniqueId, syncItem, TransferTaskParam.SyncType.FOLDER_SYNC);
                                                                        }
                                                                    }

                                                                    @Override
                                                                    public void onFileIdentical(Set<String> fileIdenticalSet, Hashtable<String, String> fileTimeStampSet, Hashtable<String, String> fileTimeStampSet1, Hashtable<String, String> fileSizeSet, Hashtable<String, String> keepTimeSet) {

                                                                    }
                                                                }
                );
            } else {
                DebugLog.log("190402 - skip comparing caused paired folder is paused, path:"+phin.localPath);
            }
        }

        // Records that include designated sync are started first, then the rest. Each pass gets a
        // fresh list from its own query.
        List<Pair<QsyncItem, Boolean>> qsyncItemList = queryMonitorFolderFiles(currnetServerUniqueId, true);

        doStartMonitorByList(qsyncItemList);
        qsyncItemList.clear();
        qsyncItemList = queryMonitorFolderFiles(currnetServerUniqueId, false);

        doStartMonitorByList(qsyncItemList);
    }

    /**
     * Reads offline-file records for the server into items to monitor. Folder-sync records whose
     * local file is gone are skipped but left in the database. Other records are kept even when
     * missing locally. Records with no local path are deleted.
     */
    private List<Pair<QsyncItem, Boolean>> queryMonitorFolderFiles(String currnetServerUniqueId, boolean includeDesignatedSync) {

        List<Pair<QsyncItem, Boolean>> qsyncItemList = new ArrayList<>();

        Cursor cursor = null;
        ArrayList<Long> idList = new ArrayList<>();

        OfflineFileInfoDatabaseManager ofdb = OfflineFileInfoDatabaseManager.getInstance();
        try {
            cursor = ofdb.queryAllByFolderType(currnetServerUniqueId, includeDesignatedSync);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndexForID = cursor.getColumnIndexOrThrow("_id");
                int columnIndexForServerUniqueId = cursor.getColumnIndexOrThrow("server_unique_id");
                int columnIndexForFileName = cursor.getColumnIndexOrThrow("file_name");
                int columnIndexForExtension = cursor.getColumnIndexOrThrow("extension");
                int columnIndexForCloudPath = cursor.getColumnIndexOrThrow("from_path");
                int columnIndexForLocalPath = cursor.getColumnIndexOrThrow("to_path");
                int columnIndexForDisplayPath = cursor.getColumnIndexOrThrow("display_path");
                int columnIndexForType = cursor.getColumnIndexOrThrow("content_type");
                int columnIndexForInsertTime = cursor.getColumnIndexOrThrow("insert_time");
                int columnIndexForModify = cursor.getColumnIndexOrThrow("modify_time");
                int columnIndexForCompleteTime = cursor.getColumnIndexOrThrow("complete_time");
                int columnIndexForLocalFileLastModifyTime = cursor.getColumnIndexOrThrow("local_file_last_modify_time");
                int columnIndexForSize = cursor.getColumnIndexOrThrow("file_size");
                int columnIndexForFolderType = cursor.getColumnIndexOrThrow("folder_sync_type");
                int columnIndexForTaskStatus = cursor.getColumnIndexOrThrow("task_status");
                do {
                    //check file or folder exists or not
                    long videoID = cursor.getLong(columnIndexForID);
                    String serverUniqueIdFromDB = cursor.getString(columnIndexForServerUniqueId);
                    String fileName = cursor.getString(columnIndexForFileName);
                    String extension = cursor.getString(columnIndexForExtension);
                    String cloudPath = cursor.getString(columnIndexForCloudPath);
                    String localPath = cursor.getString(columnIndexForLocalPath);
                    String displayPath = cursor.getString(columnIndexForDisplayPath);
                    String contentTypeStr = cursor.getString(columnIndexForType);
                    String insertTime = cursor.getString(columnIndexForInsertTime);
                    String modifyTime = cursor.getString(columnIndexForModify);
                    String completeTime = cursor.getString(columnIndexForCompleteTime);
                    String localLastModifyTime = cursor.getString(columnIndexForLocalFileLastModifyTime);
                    String size = cursor.getString(columnIndexForSize);
                    int type = cursor.getInt(columnIndexForFolderType);
                    int taskStatus = cursor.getInt(columnIndexForTaskStatus);

                    // Rows without a local path cannot be monitored. Their ids are collected and
                    // deleted only after the cursor is closed, so the table is not changed while
                    // it is being read.
                    if (localPath == null) {
                        idList.add(videoID);
                    } else {
                        QsyncItem qsyncItem = new QsyncItem(fileName,
                                extension,
                                "",
                                localPath,
                                localPath, //set it temporary for check the file and folder exists or not
                                modifyTime,
                                false,
                                "",
                                "",
                                "",
                                "",
                                "",
                                size,
                                null);
                        // At this point the item's path is the local path, so the existence check
                        // runs against the device file.
                        QCL_File mFileObj = new QCL_File(mContext, qsyncItem.getPath());
                        if (type == TransferTaskParam.SyncType.FOLDER_SYNC.ordinal() && !mFileObj.exists()) continue;
                        qsyncItem.setTransferStatus(taskStatus);
                        qsyncItem.setTargetPathAndDisplayPath(cloudPath, displayPath);
                        qsyncItem.setDownloadDestPath(localPath);
                        qsyncItem.setLocalFile(true);
                        qsyncItem.setType(contentTypeStr);
                        qsyncItem.setInsertTime(insertTime);
                        qsyncItem.setCompleteTime(completeTime);
                        qsyncItem.setLocalLastModifyTime(localLastModifyTime);
                        qsyncItem.setServerUniqueId(serverUniqueIdFromDB);

                        // The flag records whether the row is folder-sync type, and it is passed
                        // on to StartMonitorFile.
                        Pair<QsyncItem, Boolean> setOfflineFilePair = new Pair<>(qsyncItem, type == TransferTaskParam.SyncType.FOLDER_SYNC.ordinal());
                        qsyncItemList.add(setOfflineFilePair);

                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // After a failure, the items already read are still returned and the collected ids are
            // still deleted.
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        // drop records that have no local path
        Iterator<Long> iterator = idList.iterator();
        while (iterator.hasNext()) {
            Long mID = iterator.next();
            ofdb.deleteByDBId(mID);
            iterator.remove();
        }

        return qsyncItemList;
    }

    /**
     * Starts monitoring for each item. The same item object is passed to StartMonitorFile every
     * time, and its download destination may be changed in between.
     */
    private void doStartMonitorByList(List<Pair<QsyncItem, Boolean>> qsyncItemList) {
        for (Pair<QsyncItem, Boolean> pair : qsyncItemList) {

            QsyncItem qsyncItem = pair.first;
            boolean isFolderSync = pair.second;
            String serverUniqueId = qsyncItem.getServerUniqueId();
            String targetPath = qsyncItem.getDownloadDestPath();
            String cloudPath = qsyncItem.getTargetPath();

            // a paired root folder is monitored itself and through its parent folder
            if (qsyncItem.isFolderType() && !cloudPath.startsWith("qtf://") && FolderSyncPairManager.getInstance(mContext).isRootOfSyncLocalFolder(serverUniqueId,targetPath)) {
                StartMonitorFile(qsyncItem, isFolderSync);

                // This changes the shared item itself. After the loop it holds the parent folder
                // path, not its own.
                qsyncItem.setDownloadDestPath(SyncUtils.getParentFolderDir(targetPath));
                StartMonitorFile(qsyncItem, isFolderSync);
                continue;
            }

            StartMonitorFile(qsyncItem, isFolderSync);
        }
    }
}
