package com.zendavel.qfile.qsyncpro.transferstatus;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.FileObserver;
import com.zendavel.qfile.qsyncpro.common.CommonResourceQsync;
import com.zendavel.qfile.qsyncpro.common.NotificationMgr;
import com.zendavel.qfile.qsyncpro.common.broadcastreceiver.MediaContentObserver;
import com.zendavel.qfile.qsyncpro.common.util.ThreadTimeOut;
import com.zendavel.qfile.qsyncpro.common_type.PairFolderInfo;
import com.zendavel.qfile.qsyncpro.core.DetectFileChange;
import com.zendavel.qfile.qsyncpro.core.FilterDirManager;
import com.zendavel.qfile.qsyncpro.core.FolderSyncManager;
import com.zendavel.qfile.qsyncpro.core.FolderSyncPairManager;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.database.KeepFileDateTimeDatabaseManager;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.zendavel.qfile.qsyncpro.json_type_ref.qbox_get_sync_log;
import com.lanmetro.common.library.sdcard.QCL_File;
import com.lanmetro.debugtools.DebugLog;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Tracks the FileObservers that watch folder-sync items, and turns local move and rename events
 * into sync event log entries. mObserverSet is keyed by SyncUtils.formatPath(dir, name).
 * mObserverItemSet holds directory observers keyed by the directory path.
 */
public class SyncFileManager {
    private                 Context mContext            = null;

    private class FileObserverItem {
        FileObserver     mSingleFileObserver;
        QsyncItem        mQsyncItem;
        boolean          isWatching;
        boolean          isFolderSync;

        public FileObserverItem(FileObserver singleFileObserver, QsyncItem fileItem, boolean folderSync) {
            mSingleFileObserver = singleFileObserver;
            mQsyncItem          = fileItem;
            isWatching          = true;
            isFolderSync        = folderSync;
        }

        public String getPathDir() {
            return mQsyncItem.getDownloadDestPath();
        }

        public String getPathFileName() {
            return mQsyncItem.getName();
        }

        public boolean isWatching() {
            return isWatching;
        }

        public void setWatching(boolean watching) {
            isWatching = watching;
        }
    }

    /* multiple object, file-path(hashtable) : object */
    private Hashtable<String, FileObserverItem> mObserverSet = new Hashtable<String, FileObserverItem>();
    private Hashtable<String, FileObserver> mObserverItemSet = new Hashtable<String, FileObserver>();

    private boolean                         mObserverSetRemoving = false;
    private MediaContentObserver            mMediaContentObserver = null;
    private boolean                         mIsDoingStopFolderSync = false;
    private String                          mFolderSyncServer = null;

    public interface OnSetFolderSync {
        void onStopFinish(String protoServerUniqueId, boolean isStopFolderSyncWorking, boolean isTurnOffFolderSync);
    }

    /**
     * A folder item's observer is stopped whenever it is in mObserverSet, but its map entries are
     * dropped only when removeObserverItem is true. A file item's observer is never stopped here;
     * it is only taken out of the map. A null item is logged and ignored.
     */
    public synchronized void StopMonitorCurrentPath(QsyncItem qsyncItem, boolean removeObserverItem) {
        if(qsyncItem == null) {
            DebugLog.log("@SyncFileManager:StopMonitorCurrentPath, qsyncItem is null");
            return;
        }

        try {
            String key;
            String pathDir = qsyncItem.getDownloadDestPath();
            String filename = qsyncItem.getName();
            boolean isStopFileObserver = false;
            key = SyncUtils.formatPath(pathDir, filename);
            FileObserverItem modifyRemoveObject = mObserverSet.get(key);
            if (modifyRemoveObject != null) {
                if (CommonResourceQsync.isFolderType(qsyncItem.getType())) {
                    FileObserverStopWatching(modifyRemoveObject.mSingleFileObserver);
                    if (removeObserverItem) {
                        mObserverSet.remove(SyncUtils.formatPath(modifyRemoveObject.getPathDir(), modifyRemoveObject.getPathFileName()));
                        mObserverItemSet.remove(pathDir);
                    }
                    isStopFileObserver = true;
                } else {
                    if (removeObserverItem) {
                        mObserverSet.remove(key);
                    }
                }
            }
            // A folder can also have a directory observer in mObserverItemSet with no matching
            // mObserverSet entry, so it is looked up and stopped separately.
            if(qsyncItem.isFolderType()) {
                FileObserver folderObserver = mObserverItemSet.get(pathDir);
                if (folderObserver != null) {
                    FileObserverStopWatching(folderObserver);
                    isStopFileObserver = true;
                }
            }

            DebugLog.log("SyncFileManager, stopWatching - removeItem, pathDir:" + pathDir + ", filename:" + filename + ", isStopFileObserver:" + isStopFileObserver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void FileObserverStopWatching(final FileObserver fileObserver) {

        try {

            // stopWatching runs inside a ThreadTimeOut with a limit of 1. If it runs past that
            // limit, it is only logged and not retried.
            ThreadTimeOut threadTimeOut = new ThreadTimeOut(new Callable<String>() {
                @Override
                public String call() throws Exception {
                    if (fileObserver != null) {
                        FileObserverDoStopWatching(fileObserver);
                    }
                    return null;
                }
            }, 1);

            if(threadTimeOut.isTimeout()) {
                DebugLog.log("180129 - FileObserverStopWatching timeout");
            }
        }
        catch (Exception e) {
            DebugLog.log(e);
        }
    }

    /**
     * The order matters. Observers and event processing are stopped first, then the database rows,
     * compare files, pair folders and black list entries are removed.
     */
    private void StopMonitorFolderSync(String protoServerUniqueId, OnSetFolderSync onSetFolderSync, ArrayList<String> remoteRootDirList, ArrayList<String> remoteDirList, boolean deleteFolderSync, boolean needDeleteServer) {
        // The editor is taken before the try so the finally block can reset the preferences even
        // after an exception.
        SharedPreferences.Editor editor = mContext.getSharedPreferences("qsync_preferences", 0).edit();
        try {
            // The media observer is unregistered only if the server already had no pair folders on
            // entry. The finally block checks the count again after the pairs are deleted.
            if (FolderSyncPairManager.getInstance(mContext).getPairFolderCount(protoServerUniqueId) == 0) {
                try {
                    if (mMediaContentObserver != null) {
                        mMediaContentObserver.unregisterObserver();
                        DebugLog.log("MediaContentObserver, unregisterObserver");
                        mMediaContentObserver = null;
                    }
                } catch (Exception stopEx) {
                    stopEx.printStackTrace();
                }
            }

            if (mObserverSet == null) {
                return;
            }

            // clear memory cache of observer
            removeFileObserverByRemoteList(protoServerUniqueId, remoteDirList);
            FolderSyncManager.getInstance(mContext).stopProcessQsyncLog(protoServerUniqueId, remoteDirList, true);

            // clear file-date-time database
            KeepFileDateTimeDatabaseManager.getInstance().clearData(mContext, remoteDirList, protoServerUniqueId);
            // When the folder sync itself is kept, the date-time rows are written again for the
            // same folders right after clearing.
            if( deleteFolderSync == false) {
                KeepFileDateTimeDatabaseManager.getInstance().insertFileDateTime(remoteDirList);
            }

            // clear transfer status database
            for( String stopFolder : remoteDirList) {
                TransferManager.getInstance().removeFolderSyncItem(TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD, protoServerUniqueId, stopFolder);
                TransferManager.getInstance().removeFolderSyncItem(TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD, protoServerUniqueId, stopFolder);
            }

            // delete from database
            if(needDeleteServer) {
                if( deleteFolderSync == false) {
                    deleteFromBDWhenDeleteServer(protoServerUniqueId, remoteDirList);
                }
                else {
                    deleteFromBDWhenDeleteServer(protoServerUniqueId);
                }
            }
            else {
                deleteFromBDWhenDeleteServer(protoServerUniqueId, remoteDirList);
            }

            if( deleteFolderSync ) {
                for (String stopFolder : remoteDirList) {
                    // Local paths are resolved here, before delPairFolder below removes the pair
                    // records.
                    String localPath = FolderSyncPairManager.getInstance(mContext).getFolderSyncLocalDir(protoServerUniqueId, stopFolder);
                    notTriggerEventDelete(localPath, true);
                }
            }

            String filterRemoteFolderRecord;
            int deletePairFolderListCounter = 0;
            // delete compare files, pair folders and black list entries of each stopped folder
            for ( String remoteFolder : remoteDirList) {
                DetectFileChange.getInstance(mContext).deleteCompareFile("/.initsync", remoteFolder);
                DetectFileChange.getInstance(mContext).deleteCompareFile("/.sync", remoteFolder);

                // remoteRootDirList is indexed with the same counter as remoteDirList. When it is
                // non-empty, it must be at least as long as remoteDirList and in the same order.
                if( remoteRootDirList != null && remoteRootDirList.size() > 0 ) {
                    // A remote path starting with "qtf" is passed as a team folder.
                    boolean isTeamFolder = remoteFolder.startsWith("qtf");
                    FolderSyncPairManager.getInstance(mContext).delPairFolder(remoteRootDirList.get(deletePairFolderListCounter), protoServerUniqueId, isTeamFolder, deleteFolderSync);
                }

                // The black list entry is removed for the parent folder. If a remaining pair path
                // contains that parent, the entry for the folder itself is removed instead, so
                // siblings keep their entries.
                if(needDeleteServer == false) {
                    if (SyncUtils.isAtRootFolder(remoteFolder)) {
                        filterRemoteFolderRecord = remoteFolder;
                    } else {
                        filterRemoteFolderRecord = SyncUtils.getParentFolderDir(remoteFolder);
                    }

                    if( isStartWithRemotePath(protoServerUniqueId, filterRemoteFolderRecord) == true ){
                        filterRemoteFolderRecord = remoteFolder;
                    }

                    FilterDirManager.getInstance(mContext).deleteBlackList(protoServerUniqueId, filterRemoteFolderRecord, null);
                }
                deletePairFolderListCounter++;
                DebugLog.log("[SYNC] - Done stop folder sync path:" + remoteFolder);
            }

            // delete all metadata files of the server
            if( needDeleteServer == true ) {
                SyncUtils.deleteAllMetadataFile(mContext, protoServerUniqueId);
            }

            if( remoteRootDirList != null)
                NotificationMgr.getInstance().closeAllTransferNotification(mContext);
        } catch (Exception e) {
            DebugLog.log(e);
        } finally {
            // This always runs, even after an exception. Folder sync is switched off and
            // de-initialised once no pair folder is left.
            if(FolderSyncPairManager.getInstance(mContext).getPairFolderCount(protoServerUniqueId) == 0 ) {
                editor.putBoolean("folder_sync_is_enabled", false);
                editor.putBoolean("folder_sync_init_scan_ok", false);
                editor.putBoolean("folder_sync_stopping", false);
                editor.apply();

                getInstance(mContext).onDeInit();
            }

            mIsDoingStopFolderSync = false;
            if (onSetFolderSync != null) {
                // The callback always reports the stop as no longer working, whether or not the
                // stop succeeded.
                onSetFolderSync.onStopFinish(protoServerUniqueId, false, deleteFolderSync);
            }
        }
    }

    /**
     * This is true when any remaining pair remote path contains remoteFolder anywhere, not only as
     * a prefix. An empty pair list gives false.
     */
    private boolean isStartWithRemotePath(String protoServerUniqueId, String remoteFolder) {
        boolean isStartWithRemotePath = false;
        List<String> remoteList = FolderSyncPairManager.getInstance(mContext).getPairFolderRemoteList(protoServerUniqueId);
        for( String remote : remoteList) {
            isStartWithRemotePath = remote.contains(remoteFolder);
            if( isStartWithRemotePath == true )
                break;
        }

        return isStartWithRemotePath;
    }

    /**
     * Not synchronized. mObserverSetRemoving is set while the table is walked. Only folder-sync
     * items whose local path starts with one of the resolved local dirs are stopped. Entries are
     * collected first and removed after the walk, so the table is never changed during the
     * enumeration.
     */
    public void removeFileObserverByRemoteList(String protoServerUniqueId, List<String> remoteDirList){

        List<String> localDirList = new ArrayList<String>();
        for( String remoteDir : remoteDirList) {
            String localDir = FolderSyncPairManager.getInstance(mContext).getFolderSyncLocalDir(protoServerUniqueId, remoteDir);
            localDirList.add(localDir);
        }

        String localFileStartWith;
        ArrayList<FileObserverItem> removeItem = new ArrayList<FileObserverItem>();

        try {
            if (mObserverSet != null) {
                mObserverSetRemoving = true;
                Enumeration<FileObserverItem> iterator = mObserverSet.elements();
                FileObserverItem modifyRemoveObject;

                while (iterator.hasMoreElements()) {
                    modifyRemoveObject = iterator.nextElement();
                    if (modifyRemoveObject.isFolderSync) {
                        for ( String localDir : localDirList)
                        {
                            localFileStartWith = modifyRemoveObject.mQsyncItem.getDownloadDestPath();
                            if (localFileStartWith.startsWith(localDir)) {
                                DebugLog.log("SyncFileManager, stopWatching, pathDir:" + modifyRemoveObject.mQsyncItem.getDownloadDestPath() + ", filename:" + modifyRemoveObject.mQsyncItem.getName());
                                FileObserverStopWatching(modifyRemoveObject.mSingleFileObserver);
                                if (mObserverItemSet != null) {
                                    mObserverItemSet.remove(modifyRemoveObject.mSingleFileObserver);
                                }

                                removeItem.add(modifyRemoveObject);
                                break;
                            }
                        }
                    }
                }
            }

            for (FileObserverItem item : removeItem) {
                mObserverSet.remove(SyncUtils.formatPath(item.getPathDir(), item.getPathFileName()));
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            mObserverSetRemoving = false;
        }
    }

    /**
     * Names with these working-file suffixes are reported as skippable.
     */
    private boolean getSkipFileFilter(String filename) {
        if( filename.endsWith(".markdelete")
            || filename.endsWith(".download")
            || filename.endsWith(".temp") ) {
            return true;
        }

        return false;
    }

    /**
     * Only FolderChangeObserver and SingleFileObserver are started; any other observer type is
     * silently ignored.
     */
    private void FileObserverDoStartWatching(String path, FileObserver observer) {
        if( observer != null ) {
            if( observer instanceof FolderChangeObserver) {
                ((FolderChangeObserver)observer).startWatching();
            }
            else if( observer instanceof SingleFileObserver) {
                ((SingleFileObserver)observer).startWatching();
            }
        }
    }

    /**
     * Same type rule as the start method: other observer types are not stopped.
     */
    private void FileObserverDoStopWatching(FileObserver observer) {
        if( observer != null ) {
            if( observer instanceof FolderChangeObserver) {
                ((FolderChangeObserver)observer).stopWatching();
            }
            else if( observer instanceof SingleFileObserver) {
                ((SingleFileObserver)observer).stopWatching();
            }
        }
    }

    /**
     * Observers are rebuilt before the root-folder check. They therefore follow the new path even
     * when the check returns early and no move log is written.
     */
    private synchronized void onHandleMoveEvent(boolean isDirectory, String localPathFrom, String localPathTo) {
        // rebuild observer item
        String remoteFrom = FolderSyncPairManager.getInstance(mContext).getFolderSyncRemoteDir(mFolderSyncServer, localPathFrom);
        String remoteTo = FolderSyncPairManager.getInstance(mContext).getFolderSyncRemoteDir(mFolderSyncServer, localPathTo);
        QsyncItem qsyncItemTo = QsyncItem.newQsyncItem(isDirectory, localPathTo, remoteTo);
        QsyncItem qsyncItemFrom = QsyncItem.newQsyncItem(isDirectory, localPathFrom, remoteFrom);
        // For a directory, both the item observer and the directory observer are moved. The old
        // ones are stopped before the new ones start.
        if( isDirectory == true ) {
            // stop monitor folderFrom
            StopMonitorFile(qsyncItemFrom, true);
            StopMonitorDirectory(localPathFrom, true);

            // start monitor folderTo
            StartMonitorFile(qsyncItemTo, true);
            StartMonitorDirectory(localPathTo, true);
        }
        else {
            StopMonitorFile(qsyncItemFrom, true);
            StartMonitorFile(qsyncItemTo, true);
        }
        if( handleLocalRootFolderGoneByRenameMove(isDirectory, localPathFrom, localPathTo, remoteFrom) == true )
        {
            return;
        }

        // If the destination no longer exists, size and mtime are logged as empty strings.
        String fileSize = "";
        String fileMtime = "";
        QCL_File fileNode = new QCL_File(mContext, localPathTo);
        if( fileNode.exists() ) {
            fileSize = String.valueOf(fileNode.length());
            fileMtime = String.valueOf(fileNode.lastModified());
        }

        qbox_get_sync_log.Data data = new qbox_get_sync_log.Data(isDirectory, 8, remoteFrom, remoteTo, localPathTo, TransferTaskParam.SyncType.FOLDER_SYNC);
        data.setsize(fileSize);
        data.setmtime(fileMtime);
        FolderSyncManager.getInstance(mContext).insertEventLogToDb("Folder.onEvent.doMove", data, mFolderSyncServer);
        DebugLog.log("on event move, folder:" + isDirectory + ", from:" + localPathFrom + ", to:" + localPathTo);

        HashSet<String> localDirList = new HashSet<String>();
        localDirList.add(localPathFrom);
        // Only the old path is rescanned in the media store.
        mediaStoreRescan(localDirList);
    }

    /**
     * The paths are built by plain concatenation, so localPath must end with a separator, as in
     * the examples below. Unlike a move, a rename does not rebuild any observers.
     */
    private synchronized void OnHandleRenameEvent(int isFolder, String localPath, String fileNameFrom, String fileNameTo, String remoteFileNameFrom, String remoteFileNameTo) {
        /*
         * onEvent, dataFrom: /, fileFrom: tv.jpg, fileTo: tvv.jpg, dataTo: /
         * onEvent, dataFrom: /, fileFrom: folder, fileTo: folder2, dataTo: /
         * */
        boolean isDiroctory = isFolder > 0 ? true : false;
        // The pair is looked up by the new name. Events for a pair that is error-paused are
        // dropped.
        PairFolderInfo info = FolderSyncPairManager.getInstance(mContext).getPairFolderInfoByLocal(mFolderSyncServer,SyncUtils.formatDir(localPath + fileNameTo));
        if( info != null && info.isErrorPaused() ){
            DebugLog.log("190919 - Pair Folder was error paused, drop event, path:" + info.remotePath);
            return;
        }
        if( handleLocalRootFolderGoneByRenameMove(isDiroctory, localPath+fileNameFrom, localPath+fileNameTo, remoteFileNameFrom) == true) {
            return;
        }
        qbox_get_sync_log.Data data = new qbox_get_sync_log.Data(isFolder > 0, 11, remoteFileNameFrom, remoteFileNameTo, localPath + fileNameTo, TransferTaskParam.SyncType.FOLDER_SYNC);
        FolderSyncManager.getInstance(mContext).insertEventLogToDb("Folder.onEvent.doRename", data, mFolderSyncServer);
        HashSet<String> localDirList = new HashSet<String>();
        localDirList.add(localPath + fileNameFrom);
        mediaStoreRescan(localDirList);
    }

    /**
     * This applies only to a folder that is the root of a synced remote folder. It returns true so
     * the caller skips its normal move or rename log.
     */
    private boolean handleLocalRootFolderGoneByRenameMove(boolean isFolder, String localPathFrom, String localPathTo, String remoteFileNameFrom) {
        if( isFolder == true && FolderSyncPairManager.getInstance(mContext).isRootOfSyncRemoteFolder(mFolderSyncServer, remoteFileNameFrom) == true)
        {
            // A team folder gets a leave log entry. Any other pair is paused with a
            // lost-local-folder error instead.
            if( remoteFileNameFrom.startsWith("qtf://") ){
                qbox_get_sync_log.Data data = new qbox_get_sync_log.Data(isFolder, 125, "0", "0", "", remoteFileNameFrom, localPathFrom, "", TransferTaskParam.SyncType.FOLDER_SYNC);
                FolderSyncManager.getInstance(mContext).insertEventLogToDb("OnHandleRenameEvent.teamFolderLeaveLog", data, mFolderSyncServer);
            }
            else{
                FolderSyncPairManager.getInstance(mContext).pausePairFolderByErrorPauseAndLocalPairFolderLost(mFolderSyncServer, null, remoteFileNameFrom);
            }
            // For a team folder, every item under the new local path is replayed as a create
            // event, one by one.
            if (remoteFileNameFrom.startsWith("qtf://")){
                ArrayList<String> localPathList = new ArrayList<>();
                QCL_File fileTo = new QCL_File(mContext, localPathTo);
                SyncFileManager.getLocalFolderItemRecursive(localPathList, fileTo);
                for( String path : localPathList){
                    boolean isFolderNode = SyncUtils.isDirectoryByPath(path);
                    DebugLog.log("handleLocalRootFolderGoneByRenameMove.onHandleCreateEvent, localPath:" + path);
                    onHandleCreateEvent(isFolderNode, mFolderSyncServer, path);
                }
            }
            return true;
        }
        return false;
    }

}
