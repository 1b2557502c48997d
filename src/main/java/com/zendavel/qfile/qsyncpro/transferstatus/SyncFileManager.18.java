package com.zendavel.qfile.qsyncpro.transferstatus;

import android.content.ContentValues;
import android.content.Context;
import com.zendavel.qfile.qsyncpro.common.CommonResourceQsync;
import com.zendavel.qfile.qsyncpro.common_type.EnumUtil;
import com.zendavel.qfile.qsyncpro.core.DetectFileChange;
import com.zendavel.qfile.qsyncpro.core.FolderSyncManager;
import com.zendavel.qfile.qsyncpro.core.FolderSyncPairManager;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.database.SyncedViewDatabaseManager;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.zendavel.qfile.qsyncpro.json_type_ref.qbox_get_sync_log;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.sdcard.QCL_File;
import com.lanmetro.common.library.sdcard.QCL_FileUtils;
import com.lanmetro.common.library.threadpool.QCL_ThreadPool;
import com.lanmetro.debugtools.DebugLog;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class SyncFileManager {

    private Context mContext = null;

    /**
     * A thread-pool job that runs folder sync for the server identified by mServerUniqueId.
     */
    private class FolderSyncTask extends QCL_ThreadPool.QCL_Job {
        /**
         * Every server lookup, pair lookup and log insert in this job uses this id.
         */
        private String mServerUniqueId = null;

        /**
         * Starts a folder sync between localDir and remoteDir. Returns null only when the local
         * folder is missing and cannot be created. Otherwise it returns {added, deleted, modified}
         * file counts, where directories are never counted. If commandResult is already cancelled
         * after the remote scan, it returns {0, 0, 0} and skips logging, comparing and monitoring.
         */
        private int[] doFolderSyncStart(String localDir, String remoteDir, EnumUtil.SyncMethod syncMethod, final QBW_CommandResultController commandResult){
            DebugLog.log("200131 - doFolderSyncStart, remoteDir:"+remoteDir);
            QCL_File actualFile = new QCL_File(mContext, localDir);
            QCL_File monitorFile = (QCL_File) actualFile.getParentFile();

            if (actualFile.exists() == false) {
                try {
                    DebugLog.log("200724 - mkdir:" + actualFile.getPath());
                    QCL_FileUtils.forceMkdir(actualFile);
                } catch (IOException e) {
                    e.printStackTrace();
                    DebugLog.log("FOLDER_SYNC_START :" + localDir + " error, path not found");
                    return null;
                }
            }

            QBW_ServerController serverController = new QBW_ServerController(mContext);
            QCL_Server server = serverController.getServer(mServerUniqueId);
            {
                // The old compare file is deleted before a fresh one is built, so the compare
                // below never mixes entries from an earlier initial sync.
                DetectFileChange.getInstance(mContext).deleteCompareFileForInitSync(remoteDir);
                DetectFileChange.getInstance(mContext).createCompareFileForInitSync(localDir, server.getUniqueID(), remoteDir, "/.initsync", remoteDir);
            }
            DebugLog.log("200131 - doParseNasFolderRecursive start, remoteDir:"+remoteDir);

            SessionManager sessionManager = SessionManager.getSingletonObject();
            // The session is acquired with a new result controller, not the caller's
            // commandResult, so cancelling the sync does not abort session acquisition.
            QCL_Session session = sessionManager.acquireSession(server, new QBW_CommandResultController());

            // Without a session carrying a non-empty sid, the remote scan is skipped. The compare
            // below still runs if not cancelled.
            if (session != null && session.getSid().length()>0) {

                String newRemotePath = SyncUtils.formatDirNoEndSeparator(remoteDir);

                {
                    //<editor-fold desc="Function Call - doParseNasFolderRecursive">
                    doParseNasFolderRecursive(false, true, session, newRemotePath, newRemotePath, DetectFileChange.getInstance(mContext).getResultPath("/.initsync", "/.currentFileList", remoteDir), commandResult);
                    //</editor-fold>
                }
            }
            DebugLog.log("200131 - doParseNasFolderRecursive end, remoteDir:"+remoteDir);

            final int[] countOfFileOperation;
            //file added: 0, file deleted: 1, file modified: 2
            countOfFileOperation = new int[]{0, 0, 0};

            // A null commandResult means the run cannot be cancelled.
            if (commandResult == null || commandResult.isCancelled() == false) {
                {
                    //<editor-fold desc="Function Call - insertEventLogToDb">
                    DebugLog.log("200131 - insertEventLogToDb start, remoteDir:" + remoteDir);
                    // This checks the folder again after the mkdir above. If it is still missing,
                    // a directory row with type 12 is logged; otherwise a root row with type 4 and
                    // a remote log id is logged.
                    if (!new QCL_File(mContext, localDir).exists()) {
                        qbox_get_sync_log.Data newData = new qbox_get_sync_log.Data(true, 12, "", remoteDir, localDir, TransferTaskParam.SyncType.FOLDER_SYNC);
                        FolderSyncManager.getInstance(mContext).insertEventLogToDb("FolderSyncTask.Mkdir", newData, mServerUniqueId);
                    } else {
                        qbox_get_sync_log.Data newData = new qbox_get_sync_log.Data(true, 4, "0", "", "", remoteDir, localDir, "", TransferTaskParam.SyncType.FOLDER_SYNC);
                        newData.setRemoteLogId();
                        FolderSyncManager.getInstance(mContext).insertEventLogToDb("FolderSyncTask.Download.root", newData, mServerUniqueId);
                    }
                    DebugLog.log("200131 - insertEventLogToDb end, remoteDir:" + remoteDir);

                    //</editor-fold>
                }

                {
                    //<editor-fold desc="Function Call - doCompare">
                    DebugLog.log("200131 - doCompare start, remoteDir:"+remoteDir);
                    // All callbacks below write into the shared countOfFileOperation array; it is
                    // a final array so the anonymous listener can change its elements.
                    // onFileUpload also writes index 0, so whichever of onFileAdded and
                    // onFileUpload runs later decides the added count.
                    DetectFileChange.getInstance(mContext).doCompare(mServerUniqueId, DetectFileChange.CompareType.BY_KEEP_TIME_AND_SIZE, localDir, "/.initsync", remoteDir, new DetectFileChange.IDetectFileChangeListener() {

                        @Override
                        public void onFileAdded(Set<String> fileNewSet, Hashtable<String, String> fileTimeStampSet, Hashtable<String, String> fileSizeSet) {

                            DebugLog.log("200131 - onFileAdded start");
                            if(fileNewSet!=null){
                                DebugLog.log("200131 - onFileAdded sort start");
                                // Sorted so rows go in by path: a prefix sorts before its
                                // extensions, so "/a" comes before "/a/b" and a folder's row
                                // precedes its children's.
                                List<String> sortedKeys = new ArrayList<>(fileNewSet);
                                Collections.sort(sortedKeys);
                                DebugLog.log("200131 - onFileAdded sort end");
                                // The count is reset at the start of each callback, so a repeated
                                // callback replaces the count rather than adding to it.
                                countOfFileOperation[0] = 0;
                                qbox_get_sync_log.Data logData;
                                List<ContentValues> dbRowList = new ArrayList<>();
                                // The server is looked up once per callback and reused for every
                                // row in the batch.
                                QCL_Server targetDbServer = new QBW_ServerController(mContext).getServer(mServerUniqueId);
                                for(String tmpKey:sortedKeys){

                                    // Returning here skips the batch insert, so a cancelled pass
                                    // writes none of the rows collected so far. The same applies
                                    // in the other callbacks that check for cancellation.
                                    if(commandResult != null && commandResult.isCancelled()){
                                        return;
                                    }

                                    if(getSkipFileFilter(tmpKey)){
                                        continue;
                                    }

                                    boolean isDirectory = SyncUtils.isDirectoryByPath(tmpKey);
                                    String localPath;
                                    FolderSyncPairManager folderSyncPairManager = FolderSyncPairManager.getInstance(mContext);
                                    localPath = folderSyncPairManager.getFolderSyncLocalDir(mServerUniqueId, tmpKey);

                                    String sizeValue = null;
                                    String lastModifyTime;

                                    // A missing or empty size leaves sizeValue null, and a missing
                                    // or empty time becomes "". Either way the row is still
                                    // logged.
                                    if(SyncUtils.isStringNotEmpty(fileSizeSet.get(tmpKey))){
                                        sizeValue = fileSizeSet.get(tmpKey);
                                    }

                                    if(SyncUtils.isStringNotEmpty(fileTimeStampSet.get(tmpKey))){
                                        lastModifyTime = fileTimeStampSet.get(tmpKey);
                                    }
                                    else{
                                        lastModifyTime = "";
                                    }

                                    if(isDirectory) {
                                        logData = new qbox_get_sync_log.Data(isDirectory, 12, sizeValue, lastModifyTime, "", tmpKey, localPath, "", TransferTaskParam.SyncType.FOLDER_SYNC);
                                    }
                                    else{
                                        logData = new qbox_get_sync_log.Data(isDirectory, 4, sizeValue, lastModifyTime, "", tmpKey, localPath, "", TransferTaskParam.SyncType.FOLDER_SYNC);
                                    }
                                    logData.setRemoteLogId();

                                    ContentValues newDbRow = FolderSyncManager.getInstance(mContext).getQsyncLogDBContentValue(logData, targetDbServer);
                                    dbRowList.add(newDbRow);

                                    // Directories get log rows but are left out of the file count.
                                    if(isDirectory == false) {
                                        countOfFileOperation[0]++;
                                    }
                                }
                                DebugLog.log("200131 - onFileAdded end");
                                DebugLog.log("200131 - onFileAdded insertEventLogToDb start");
                                FolderSyncManager.getInstance(mContext).insertEventLogToDb("SyncStartFileAdded", dbRowList, mServerUniqueId);
                                DebugLog.log("200131 - onFileAdded insertEventLogToDb end");
                            }
                        }

                        @Override
                        public void onFileDeleted(Set<String> fileDeletedList, Hashtable<String, String> fileTimeStampSet, Hashtable<String, String> fileSizeSet) {

                            if(fileDeletedList!=null){

                                countOfFileOperation[1] = 0;
                                qbox_get_sync_log.Data logData;
                                ArrayList<qbox_get_sync_log.Data> logDataList = new ArrayList<>();

                                for(String tmpKey:fileDeletedList){

                                    if(commandResult != null && commandResult.isCancelled()){
                                        return;
                                    }

                                    if(getSkipFileFilter(tmpKey)){
                                        continue;
                                    }

                                    boolean isDirectory = SyncUtils.isDirectoryByPath(tmpKey);
                                    String localPath;
                                    FolderSyncPairManager folderSyncPairManager = FolderSyncPairManager.getInstance(mContext);
                                    localPath = folderSyncPairManager.getFolderSyncLocalDir(mServerUniqueId, tmpKey);

                                    QCL_File checkExistFile = new QCL_File(mContext, localPath);
                                    int ifExistAndPermission = checkExistFile.existsAndPermission();
                                    // Only entries whose local copy is really gone get a delete
                                    // row. A result of 1 (still present) or -1 (permission
                                    // unavailable) skips the entry and leaves the delete count
                                    // unchanged.
                                    if(ifExistAndPermission == 1){
                                        DebugLog.log(String.format(Locale.ROOT,"File %s still exist, do not add to delete log - (%d)", tmpKey, 1));
                                        continue;
                                    }
                                    else if(ifExistAndPermission == -1){
                                        DebugLog.log(String.format(Locale.ROOT,"File %s can't get permission, do not add to delete log - (%d)", tmpKey, 1));
                                        continue;
                                    }

                                    String sizeValue = null;
                                    String lastModifyTime;

                                    if(SyncUtils.isStringNotEmpty(fileSizeSet.get(tmpKey))){
                                        sizeValue = fileSizeSet.get(tmpKey);
                                    }

                                    if(SyncUtils.isStringNotEmpty(fileTimeStampSet.get(tmpKey))){
                                        lastModifyTime = fileTimeStampSet.get(tmpKey);
                                    }
                                    else{
                                        lastModifyTime = "";
                                    }
                                    if(isDirectory) {
                                        logData = new qbox_get_sync_log.Data(isDirectory, 12, sizeValue, lastModifyTime, "", tmpKey, localPath, "", TransferTaskParam.SyncType.FOLDER_SYNC);
                                    }
                                    else{
                                        logData = new qbox_get_sync_log.Data(isDirectory, 14, sizeValue, lastModifyTime, "", tmpKey, localPath, "", TransferTaskParam.SyncType.FOLDER_SYNC);
                                    }

                                    logDataList.add(logData);

                                    if(isDirectory == false) {
                                        countOfFileOperation[1]++;
                                    }
                                }

                                // The whole list is inserted in one call; an empty list is passed
                                // through when every key was skipped.
                                FolderSyncManager.getInstance(mContext).insertEventLogToDb("SyncStartFileDeleted", logDataList, mServerUniqueId);
                            }
                        }

                        @Override
                        public void onFileModified(Set<String> fileModifiedList, Hashtable<String, String> fileBeforeTimeStampSet, Hashtable<String, String> fileTimeStampSet, Hashtable<String, String> fileSizeSet) {

                            if(fileModifiedList!=null){

                                countOfFileOperation[2] = 0;
                                qbox_get_sync_log.Data logData;
                                ArrayList<qbox_get_sync_log.Data> logDataList = new ArrayList<>();

                                for(String tmpKey:fileModifiedList){

                                    if(commandResult != null && commandResult.isCancelled()){
                                        return;
                                    }

                                    if(getSkipFileFilter(tmpKey)){
                                        continue;
                                    }

                                    boolean isDirectory = SyncUtils.isDirectoryByPath(tmpKey);
                                    String localPath;
                                    FolderSyncPairManager folderSyncPairManager = FolderSyncPairManager.getInstance(mContext);
                                    localPath = folderSyncPairManager.getFolderSyncLocalDir(mServerUniqueId, tmpKey);

                                    String sizeValue = null;
                                    String lastModifyTime;

                                    if(SyncUtils.isStringNotEmpty(fileSizeSet.get(tmpKey))){
                                        sizeValue = fileSizeSet.get(tmpKey);
                                    }

                                    if(SyncUtils.isStringNotEmpty(fileTimeStampSet.get(tmpKey))){
                                        lastModifyTime = fileTimeStampSet.get(tmpKey);
                                    }
                                    else{
                                        lastModifyTime = "";
                                    }

                                    String lastModifyBeforeTime;

                                    lastModifyBeforeTime = fileBeforeTimeStampSet.get(tmpKey);

                                    long diffTime = 0;
                                    boolean uploadCheckNeeded = false;

                                    try {
                                        // Long.valueOf throws if either time is missing or not
                                        // numeric: an empty lastModifyTime, or a key absent from
                                        // fileBeforeTimeStampSet. In that case no row is built,
                                        // but the modified count below is still incremented for a
                                        // file. Example: 1700000500 - 1700000000 = 500, so the row
                                        // is logged with type 14.
                                        diffTime = Long.valueOf(lastModifyTime) - Long.valueOf(lastModifyBeforeTime);
                                        // not older than before: log as upload, otherwise as download
                                        if (diffTime >= 0) {
                                            uploadCheckNeeded = true;
                                        }

                                        int logpath_type = 4;
                                        if(uploadCheckNeeded){
                                            logpath_type = 14;
                                        }

                                        // The type is 14 (the same type onFileUpload logs) when
                                        // the time did not go back, and 4 otherwise. Only type-4
                                        // rows get a remote log id.
                                        logData = new qbox_get_sync_log.Data(isDirectory, logpath_type, sizeValue, lastModifyTime, "", tmpKey, localPath, "", TransferTaskParam.SyncType.FOLDER_SYNC);

                                        if(uploadCheckNeeded == false){
                                            logData.setRemoteLogId();
                                        }

                                        logDataList.add(logData);
                                    }
                                    catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    if(isDirectory == false) {
                                        countOfFileOperation[2]++;
                                    }
                                }

                                FolderSyncManager.getInstance(mContext).insertEventLogToDb("SyncStartFileMod", logDataList, mServerUniqueId);
                            }
                        }

                        @Override
                        public void onFileIdentical(Set<String> fileIdenticalList, Hashtable<String, String> fileTimeSet, Hashtable<String, String> fileTimeStampSet, Hashtable<String, String> fileSizeSet, Hashtable<String, String> fileKeepTimeSet) {
                            // Identical entries add no log rows and change no counters. They only
                            // record the item as already synced, with action UPLOAD and transfer
                            // status 2.
                            if(fileIdenticalList != null){

                                SyncProcessHelper syncProcessHelper = SyncProcessHelper.getInstance(mContext);
                                QBW_ServerController serverController = new QBW_ServerController(mContext);
                                QCL_Server targetServer = serverController.getMonitorServer(mServerUniqueId, TransferTaskParam.SyncType.FOLDER_SYNC.ordinal());

                                for (String tmpKey : fileIdenticalList) {

                                    if(commandResult != null && commandResult.isCancelled()){
                                        return;
                                    }

                                    if(getSkipFileFilter(tmpKey)){
                                        continue;
                                    }

                                    boolean isDirectory = SyncUtils.isDirectoryByPath(tmpKey);
                                    String localPath;
                                    FolderSyncPairManager folderSyncPairManager = FolderSyncPairManager.getInstance(mContext);
                                    localPath = folderSyncPairManager.getFolderSyncLocalDir(mServerUniqueId, tmpKey);

                                    //<editor-fold desc="DB Func - insertQsyncItemToSyncedView">
                                    QsyncItem item = SyncUtils.genBasicQsyncItem(true,
                                            targetServer, mContext,
                                            null, isDirectory, tmpKey, localPath, "");

                                    item.setInsertTime(String.valueOf(System.currentTimeMillis()));
                                    item.setActionTodo("" + TransferStatusDefineValue.ActionTodo.UPLOAD);
                                    item.setTransferStatus(2);

                                    // For the time, the timestamp set is preferred, then the
                                    // keep-time set, then the file-time set converted to a
                                    // timestamp. If none holds the key, the time is left unset.
                                    if (fileTimeStampSet.get(tmpKey) != null) {
                                        item.setTime(String.valueOf(fileTimeStampSet.get(tmpKey)));
                                    } else if (fileKeepTimeSet.get(tmpKey) != null) {
                                        item.setTime(fileKeepTimeSet.get(tmpKey));
                                    } else if (fileTimeSet.get(tmpKey) != null) {
                                        item.setTime(String.valueOf(SyncUtils.transferLinuxFileTimeToTimestamp(fileTimeSet.get(tmpKey))));
                                    }

                                    if (fileSizeSet.get(tmpKey) != null) {
                                        item.setSize(fileSizeSet.get(tmpKey));
                                    }

                                    QCL_File checkExistFile = new QCL_File(mContext, tmpKey);
                                    if (checkExistFile.exists()) {
                                        item.setLocalLastModifyTime(String.valueOf(checkExistFile.lastModified()));
                                    }
                                    // The item is written in this order: the sync table, then the
                                    // synced view, then the time and size fields that use the
                                    // local modify time set just above.
                                    syncProcessHelper.insertQsyncItemIntoDb(mContext, targetServer, item, TransferTaskParam.SyncType.FOLDER_SYNC, TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD);
                                    syncProcessHelper.insertQsyncItemToSyncedView(mContext, targetServer, item, TransferTaskParam.SyncType.FOLDER_SYNC);
                                    syncProcessHelper.updateTableTimeAndSize(mContext, targetServer, item, item.getLocalLastModifyTime());
                                    //</editor-fold>
                                }
                            }
                        }

                        @Override
                        public void onFileUpload(Set<String> fileNewList, Hashtable<String, String> fileTimeStampSet, Hashtable<String, String> fileSizeSet) {

                            if(fileNewList!=null){
                                // Unlike the other callbacks, this loop does not check
                                // commandResult for cancellation.
                                countOfFileOperation[0] = 0;
                                qbox_get_sync_log.Data logData;
                                ArrayList<qbox_get_sync_log.Data> logDataList = new ArrayList<>();
                                QBW_ServerController serverController = new QBW_ServerController(mContext);
                                QCL_Server targetServer = serverController.getMonitorServer(mServerUniqueId, TransferTaskParam.SyncType.FOLDER_SYNC.ordinal());
                                SyncedViewDatabaseManager dbMgr = SyncedViewDatabaseManager.getInstance();
                                for(String tmpKey:fileNewList){

                                    if(getSkipFileFilter(tmpKey)){
                                        continue;
                                    }

                                    boolean isDirectory = SyncUtils.isDirectoryByPath(tmpKey);
                                    String localPath;
                                    FolderSyncPairManager folderSyncPairManager = FolderSyncPairManager.getInstance(mContext);
                                    localPath = folderSyncPairManager.getFolderSyncLocalDir(mServerUniqueId, tmpKey);

                                    String sizeValue = null;
                                    String lastModifyTime;

                                    if(SyncUtils.isStringNotEmpty(fileSizeSet.get(tmpKey))){
                                        sizeValue = fileSizeSet.get(tmpKey);
                                    }

                                    if(SyncUtils.isStringNotEmpty(fileTimeStampSet.get(tmpKey))){
                                        lastModifyTime = fileTimeStampSet.get(tmpKey);
                                    }
                                    else{
                                        lastModifyTime = "";
                                    }

                                    logData = new qbox_get_sync_log.Data(isDirectory, 14, sizeValue, lastModifyTime, "", tmpKey, localPath, "", TransferTaskParam.SyncType.FOLDER_SYNC);
                                    // The size is set again on the built row, including when
                                    // sizeValue is null.
                                    logData.setsize(sizeValue);
                                    logDataList.add(logData);

                                    if(isDirectory == false) {
                                        countOfFileOperation[0]++;
                                    }
                                }

                                FolderSyncManager.getInstance(mContext).insertEventLogToDb("StartFileUpload", logDataList, mServerUniqueId);
                            }
                        }
                    });
                    //</editor-fold>
                }
                QsyncItem item = QsyncItem.valueOf(actualFile);

                {
                    //<editor-fold desc="Function Call - thread startMonitorFile">
                    FolderObserverThread fot = new FolderObserverThread(actualFile, monitorFile, mServerUniqueId, localDir, remoteDir);
                    fot.start();
                    item = QsyncItem.valueOf(actualFile);
                    //</editor-fold>
                }

                // Monitoring of the folder item starts only when the local path is a directory.
                // Its empty name and trailing "/" make the download destination the folder itself;
                // for example, "/sdcard/Sync" becomes "/sdcard/Sync/".
                if (actualFile.isDirectory()) {
                    item.setType(CommonResourceQsync.FOLDER_TYPE);
                    item.setName("");
                    item.setTargetPath(remoteDir);
                    item.setServerUniqueId(mServerUniqueId);
                    item.setDownloadDestPath(actualFile.getPath() + "/");

                    StartMonitorFile(item, true);
                }
            }

            return countOfFileOperation;
        }

    }
}
