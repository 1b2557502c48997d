package com.zendavel.qfile.qsyncpro.transferstatus;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.FileObserver;
import android.os.Handler;
import com.zendavel.qfile.qsyncpro.common.CommonResourceQsync;
import com.zendavel.qfile.qsyncpro.core.FolderSyncPairManager;
import com.zendavel.qfile.qsyncpro.core.IOnListItemListener;
import com.zendavel.qfile.qsyncpro.core.SmartDeleteManager;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.database.BlackListDatabaseManager;
import com.zendavel.qfile.qsyncpro.database.FileUpdateCenterDatabaseManager;
import com.zendavel.qfile.qsyncpro.database.OfflineFileInfoDatabaseManager;
import com.zendavel.qfile.qsyncpro.database.QsyncLogDatabaseManager;
import com.zendavel.qfile.qsyncpro.database.QsyncLogPauseDatabaseManager;
import com.zendavel.qfile.qsyncpro.database.QsyncTransferDatabaseManager;
import com.zendavel.qfile.qsyncpro.database.SyncedViewDatabaseManager;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.zendavel.qfile.qsyncpro.nasfilelist.INotifyToFragCallback;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.sdcard.QCL_File;
import com.lanmetro.common.library.threadpool.QCL_ThreadPool;
import com.lanmetro.common.library.util.QCL_NetworkCheck;
import com.lanmetro.debugtools.DebugLog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.regex.Matcher;

public class SyncFileManager {
    private Context mContext = null;

    private long mAutoSyncUpdateInterval = -1;

    private INotifyToFragCallback mNotifyToFragCallback = null;
    private HashMap<String, IOnListItemListener> mIOnListItemListenerSet = new HashMap<>();

    /**
     * Holds folders in SyncUtils.formatDir form, matched by prefix in
     * isDisableFileObserverByFolder.
     */
    private volatile HashSet<String> mDisableFileObserverSet = new HashSet<String>();
    /**
     * Pending NAS-side action per path key, written only through the synchronized helpers below.
     */
    private Hashtable<String, TransferStatusDefineValue.ActionTodo> mSyncActionByNasSide = new Hashtable<String, TransferStatusDefineValue.ActionTodo>();

    private QCL_ThreadPool mOfflineThreadPool = null;

    private void enableFileObserverByFolder(String path)
    {
        String formattedPath = SyncUtils.formatDir(path);

        mDisableFileObserverSet.remove(formattedPath);
    }

    /**
     * Prefix match on the formatted path, so any path below a disabled folder also counts as
     * disabled.
     */
    private boolean isDisableFileObserverByFolder(String path)
    {
        String formattedPath = SyncUtils.formatDir(path);
        for(String disableDir:mDisableFileObserverSet)
        {
            if(formattedPath.startsWith(disableDir)){
                return true;
            }
        }

        return false;
    }

    /**
     * A path that existed before the download is marked MKDIR_AT_LOCAL, otherwise DOWNLOAD. The
     * result is always true.
     */
    public boolean notTriggerEventDownload(String path, boolean isExistBeforeDownload, boolean isDir)
    {
        if(isExistBeforeDownload) {
            setFormattedPathToSyncActionByNasSide(isDir, path, TransferStatusDefineValue.ActionTodo.MKDIR_AT_LOCAL);
        }else{
            setFormattedPathToSyncActionByNasSide(isDir, path, TransferStatusDefineValue.ActionTodo.DOWNLOAD);
        }

        return true;
    }

    /**
     * Clears the NAS-side mark only while it still equals checkAction, so a different action
     * recorded later for the same path is kept.
     */
    public void removeCheckTriggerEvent(String path, TransferStatusDefineValue.ActionTodo checkAction, boolean isDir)
    {
        TransferStatusDefineValue.ActionTodo action = getFormattedPathToSyncActionByNasSide(isDir, path);
        if(action == checkAction){
            removeFormattedPathToSyncActionByNasSide(isDir, path);
        }
    }

    /**
     * Auto sync needs a set interval (-1 means off), an available network and no 3G connection.
     */
    public boolean isEnableAutoSync()
    {
        if(mAutoSyncUpdateInterval == -1)
            return false;
        boolean isWiFi = QCL_NetworkCheck.networkIsAvailable(mContext);
        boolean is3G = QCL_NetworkCheck.is3GConnected();

        if(isWiFi && is3G==false)
            return true;
        return false;
    }
    @Deprecated
    public boolean isEnableFolderSync()
    {
        return true;
    }

    /**
     * Removes every record tied to the server from all eight stores.
     */
    public final void deleteFromBDWhenDeleteServer(String serverUniqueID){
        QsyncLogDatabaseManager.getInstance().deleteByServerUniqueId(serverUniqueID);
        QsyncLogPauseDatabaseManager.getInstance().deleteByServerUniqueId(serverUniqueID);
        OfflineFileInfoDatabaseManager.getInstance().deleteByServerUniqueId(serverUniqueID);
        SyncedViewDatabaseManager.getInstance().deleteByServerUniqueId(serverUniqueID);
        QsyncTransferDatabaseManager.getInstance().deleteByServerUniqueId(serverUniqueID);
        FileUpdateCenterDatabaseManager.getInstance().deleteByServerUniqueId(serverUniqueID);
        SmartDeleteManager.getInstance().deleteSmartDeleteByServerUniqueId(serverUniqueID);
        BlackListDatabaseManager.getInstance().deleteByServerUniqueId(serverUniqueID);
    }

    /**
     * Limited to the listed folders. Blacklist entries are removed one path at a time, so an empty
     * list leaves the blacklist untouched.
     */
    public final void deleteFromBDWhenDeleteServer(String serverUniqueId, ArrayList<String> folderToBeCleanList){
        QsyncLogDatabaseManager.getInstance().deleteFolderSync(serverUniqueId, folderToBeCleanList);
        QsyncLogPauseDatabaseManager.getInstance().deleteFolderSync(serverUniqueId, folderToBeCleanList);
        QsyncTransferDatabaseManager.getInstance().deleteFolderSync(serverUniqueId, folderToBeCleanList);
        OfflineFileInfoDatabaseManager.getInstance().deleteFolderSync(serverUniqueId, folderToBeCleanList);
        SyncedViewDatabaseManager.getInstance().deleteFolderSync(serverUniqueId, folderToBeCleanList);

        SmartDeleteManager.getInstance().deleteSmartDelete("deleteFromBDWhenDeleteServer", serverUniqueId, folderToBeCleanList);
        BlackListDatabaseManager blackListDatabaseManager = BlackListDatabaseManager.getInstance();
        for(String remotePath:folderToBeCleanList){
            blackListDatabaseManager.deleteBlackList(mContext, serverUniqueId, remotePath, true);
        }

    }

    /**
     * Nulling the pool after shutdownNow lets the next submit build a fresh one.
     */
    public void OfflineThreadPoolShutdown()
    {
        if(mOfflineThreadPool != null) {
            mOfflineThreadPool.shutdownNow();
            mOfflineThreadPool = null;
        }
    }

    /**
     * The pool is created on first use and again after a shutdown. A job whose pId is already in
     * the pool is only logged, not queued twice.
     */
    public void OfflineThreadPoolSubmitTaskJob(long pId, int groupId, QCL_ThreadPool.JobCallable job)
    {
        if(mOfflineThreadPool==null || mOfflineThreadPool.isShutdown()){
            mOfflineThreadPool = new QCL_ThreadPool("OfflineRefresh", true);

        }
        if(mOfflineThreadPool.hasThreadById(pId)==false) {
            mOfflineThreadPool.SubmitJob(pId, groupId, job);
        }else{
            DebugLog.log("Offline submit task already in thread pool, pId:"+pId);
        }
    }

    /**
     * Does nothing until a job has created the pool.
     */
    public void OfflineThreadPoolSetPriorityFirstByGroup(int groupId)
    {
        if(mOfflineThreadPool==null)
            return;

        mOfflineThreadPool.setPriorityFirstByGroupId(groupId);
    }

    public IOnListItemListener getOnNasFileListItemListener()
    {
        return mIOnListItemListener;
    }

    // Registers the listener under the given key; a null listener removes the key.
    public void setOnNasFileListItemListener(String key, IOnListItemListener iOnListItemListener)
    {
        if(iOnListItemListener==null)
        {
            mIOnListItemListenerSet.remove(key);
            return;
        }
        this.mIOnListItemListenerSet.put(key, iOnListItemListener);
    }

    public final INotifyToFragCallback getNotifyToFragCallback() {
        return mNotifyToFragCallback;
    }

    public final void setNotifyToFragCallback(INotifyToFragCallback notifyToFragCallback) {
        this.mNotifyToFragCallback = notifyToFragCallback;
    }

    /**
     * True only when folder sync is enabled in preferences, the configured server id equals
     * serverUniqueId, and the pair manager reports remotePath as a folder sync remote folder. A
     * missing server id defaults to "" and a null remotePath gives false.
     */
    public boolean shouldHandleLocalEventToRemoteFolderSyncDirectory(String serverUniqueId, String remotePath)
    {
        if(remotePath==null)
            return false;

        boolean isRemoteFolderSyncFolder = false;

        SharedPreferences pref = mContext.getSharedPreferences("qsync_preferences", Context.MODE_PRIVATE);

        boolean folder_sync_is_enabled = pref.getBoolean("folder_sync_is_enabled", false);

        String folderSyncRemote = pref.getString("folder_sync_server_uniqueid", "");
        if( folder_sync_is_enabled && folderSyncRemote.equals(serverUniqueId))
        {
            isRemoteFolderSyncFolder = FolderSyncPairManager.getInstance(mContext).isFolderSyncRemoteFolder(serverUniqueId, remotePath);
        }

        return isRemoteFolderSyncFolder;
    }

    /**
     * Returns null when any argument or the item's target path is null, or when the target is
     * outside folder sync and typeCode is not TYPE_UPLOAD. Otherwise it queues one transfer and
     * returns its type.
     */
    public TransferStatusDefineValue.TypeCode uploadFileToRemoteFolderSyncDirectory(String typeDir, TransferManager transferManager , QCL_Server server, String localDirPath, QsyncItem qsyncItem, TransferStatusDefineValue.TypeCode typeCode, TransferStatusDefineValue.ActionTodo actionTodo)
    {
        if(typeDir== null || transferManager==null ||  server==null || localDirPath==null || qsyncItem==null || actionTodo==null)
            return null;

        TransferTaskParam.SyncType nSyncType = TransferTaskParam.SyncType.NOT_SYNC;

        String remoteTargetDir =  qsyncItem.getTargetPath();
        if(remoteTargetDir==null)
            return null;

        boolean isRemoteFolderSyncFolder = shouldHandleLocalEventToRemoteFolderSyncDirectory( server.getUniqueID(), remoteTargetDir);

        if(!isRemoteFolderSyncFolder ) {
            if(typeCode != TransferStatusDefineValue.TypeCode.TYPE_UPLOAD){
                return null;
            }
        }


        TransferStatusDefineValue.ActionTodo copyOrMoveActionTodo = TransferStatusDefineValue.ActionTodo.NONE;
        // Inside a folder sync folder the item is queued as TYPE_SYNC_UPLOAD whatever typeCode
        // was, except for MKDIR_AT_LOCAL and DELETE_AT_LOCAL, which clear this flag and keep
        // TYPE_SYNC_DOWNLOAD.
        boolean tempChangeType = false;

        qsyncItem.setTransferStatus(1);
        if(isRemoteFolderSyncFolder)
        {
            nSyncType = TransferTaskParam.SyncType.FOLDER_SYNC;
            tempChangeType = true;
            switch(actionTodo)
            {
                case MKDIR_AT_LOCAL:
                case DELETE_AT_LOCAL:
                    typeCode = TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD;
                    tempChangeType = false;
                    qsyncItem.setTransferStatus(4);
                    qsyncItem.setDownloadDestPath(FolderSyncPairManager.getInstance(mContext).getFolderSyncLocalDir(qsyncItem.getServerUniqueId(), remoteTargetDir));
                    qsyncItem.setPath(localDirPath);        // it is uploading source path
                    break;

                case MOVE:
                    typeCode = TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD;
                    copyOrMoveActionTodo = TransferStatusDefineValue.ActionTodo.MOVE_AT_LOCAL;
                    qsyncItem.setDownloadDestPath(FolderSyncPairManager.getInstance(mContext).getFolderSyncLocalDir(qsyncItem.getServerUniqueId(),remoteTargetDir));
                    qsyncItem.setPath(localDirPath);        // it is uploading source path
                    break;

                case UPLOAD:
                    typeCode = TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD;
                    copyOrMoveActionTodo = TransferStatusDefineValue.ActionTodo.COPY_AT_LOCAL;
                    qsyncItem.setDownloadDestPath(FolderSyncPairManager.getInstance(mContext).getFolderSyncLocalDir(qsyncItem.getServerUniqueId(), remoteTargetDir));
                    qsyncItem.setPath(localDirPath);        // it is uploading source path
                    break;
            }
        }

        qsyncItem.setActionTodo(String.valueOf(actionTodo));

        TransferTaskParam param = new TransferTaskParam(typeDir,
                actionTodo,
                server,
                qsyncItem,
                qsyncItem.getTargetPath(),
                nSyncType,
                qsyncItem.getQsyncLogId(),
                null);

        // Only MOVE and UPLOAD inside a folder sync folder set a copy or move action, so other
        // items carry no such marker.
        if(copyOrMoveActionTodo != TransferStatusDefineValue.ActionTodo.NONE)
        {
            param.setCopyMoveToFolderSyncFolder(copyOrMoveActionTodo);
        }
        // Queuing and the return value use the same expression, so the caller learns the type the
        // item was actually queued under.
        transferManager.addTransferItem(tempChangeType? TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD:typeCode, param);
        return tempChangeType? TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD:typeCode;
    }

    /**
     * Pairs a file observer with its item. Watching starts as true, the directory comes from the
     * download destination path and the file name from the item name.
     */
    private class FileObserverItem
    {
        QsyncItem mQsyncItem = null;
        FileObserver mSingleFileObserver=null;
        boolean isWatching = false;
        boolean isFolderSync = false;


        public FileObserverItem(FileObserver singleFileObserver, QsyncItem qsyncItem, boolean isFolderSync){
            mSingleFileObserver = singleFileObserver;
            mQsyncItem = qsyncItem;
            isWatching = true;
            this.isFolderSync = isFolderSync;
        }

        public String getPathDir()
        {
            return mQsyncItem.getDownloadDestPath();
        }
        public String getPathFileName()
        {
            return mQsyncItem.getName();
        }

        public boolean isWatching()
        {
            return isWatching;
        }

        public void setWatching(boolean isWatching)
        {
            this.isWatching = isWatching;
        }

    }

    /**
     * Returns the new local folder path, or "" when server is null, no offline record matches, or
     * an exception occurs before the rename finishes.
     */
    public String renameOfflineFolder(String locPath, String oldFileName,String newFileName,QCL_Server server){
        String destPath = "";
        if(server == null) {
            DebugLog.log("server is null");
            return "";
        }

        String oldFolderName = oldFileName;
        String newFolderName = newFileName;
        oldFolderName = SyncUtils.formatDir(locPath+oldFolderName);
        newFolderName = SyncUtils.formatDir(locPath+newFolderName);

        Cursor cursor = null;
        OfflineFileInfoDatabaseManager offlineFileInfoDatabaseManager = OfflineFileInfoDatabaseManager.getInstance();
        Hashtable<String,String> srcDestPathMap = new Hashtable<>();
        cursor = offlineFileInfoDatabaseManager.query(server.getNASUid(),
                server.getNasUserId(), oldFolderName, "");
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    SyncProcessHelper.getInstance(mContext);
                    QsyncItem qsyncItem = SyncProcessHelper.parseOfflineFileInfo(cursor);

                    if (qsyncItem != null && qsyncItem.getTargetPath() != null) {
                        String oldFileDestPath = CommonResourceQsync.getDownloadDestFolderPath(mContext, qsyncItem.getTargetPath(),server.getUniqueID(), true);
                        // Replaces the last path segment before the trailing slash with the new
                        // name, e.g. "/sd/Offline/docs/old/" becomes "/sd/Offline/docs/new/".
                        // Matcher.quoteReplacement makes "$" or "\" in the new name literal. A
                        // path without a trailing slash matches nothing and stays unchanged.
                        String newFileDestPath = oldFileDestPath.replaceFirst("([^\\/])+\\/$", Matcher.quoteReplacement(newFileName+"/"));
                        QCL_File file = new QCL_File(mContext,oldFileDestPath);
                        // Only a folder present on disk is passed to notTriggerEventMove, while
                        // both database renames below run either way.
                        if (file.exists()){
                            getInstance(mContext).notTriggerEventMove(oldFileDestPath, newFileDestPath, true);
                        }

                        srcDestPathMap.put(oldFileDestPath,newFileDestPath);

                        // offline view
                        offlineFileInfoDatabaseManager.renameDirectory(server.getUniqueID(),
                                oldFolderName,
                                newFolderName,
                                oldFileDestPath,
                                newFileDestPath,
                                OfflineFileInfoDatabaseManager.SyncType.OFFLINE_BROWSE);

                        // just update at OFFLINE_BROWSE
                        SyncedViewDatabaseManager.getInstance().renameDirectory(server.getUniqueID(),
                                oldFolderName,
                                newFolderName,
                                oldFileDestPath,
                                newFileDestPath,
                                OfflineFileInfoDatabaseManager.SyncType.OFFLINE_BROWSE);
                        destPath = newFileDestPath;
                    }
                }
            }
        } catch (Exception ex) {
            DebugLog.log(ex);
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }


        // Monitoring of both the old and the new path is stopped after the database update and
        // after the cursor is closed. Failures are only logged.
        try {
            if (srcDestPathMap.size() > 0) {
                for (String oldFileDest : srcDestPathMap.keySet()) {
                    String newFileDest = srcDestPathMap.get(oldFileDest);
                    StopMonitorDirectory(oldFileDest,true);
                    StopMonitorDirectory(newFileDest,true);
                }
            }
        } catch (Exception ex) {
            DebugLog.log(ex);
        }

        return destPath;
    }
    /**
     * Returns "" when server is null or the query yields no cursor. destPath is set only when the
     * old file exists on disk.
     */
    public String renameOfflineFile(String locPath, String oldFileName,String newFileName,QCL_Server server){
        String destPath = "";
        if(server == null) {
            DebugLog.log("server is null");
            return "";
        }
        String oldParent = locPath;
        String newParent = locPath;
        Hashtable<String,String> srcDestPathMap = new Hashtable<>();
        Cursor cursor = null;
        OfflineFileInfoDatabaseManager offlineFileInfoDatabaseManager = OfflineFileInfoDatabaseManager.getInstance();
            cursor = offlineFileInfoDatabaseManager.query(server.getNASUid(),
                    server.getNasUserId(), locPath, oldFileName);

            if (cursor != null) {
                try {
                    if (cursor.getCount() > 0) {
                        if (cursor.moveToFirst()) {
                            SyncProcessHelper.getInstance(mContext);
                            QsyncItem qsyncItem = SyncProcessHelper.parseOfflineFileInfo(cursor);

                            if (qsyncItem != null) {
                                String path = CommonResourceQsync.getOfflineFileDestFolder(mContext,server);
                                // An empty or null offline folder leaves path empty, so both
                                // destination paths reduce to bare file names. Otherwise, for a
                                // folder "/sd/Offline/" and a target "/docs", path becomes
                                // "/sd/Offline/docs/".
                                if(path!=null && !path.equals("")){
                                    String item = qsyncItem.getTargetPath();
                                    if (item.startsWith("/"))
                                        item = item.substring(1);
                                    path += item;

                                    if (!path.endsWith("/")) {
                                        path += "/";
                                    }
                                }
                                String oldFileDestPath = path + qsyncItem.getName();
                                String newFileDestPath = path + newFileName;

                                QCL_File file = new QCL_File(mContext, oldFileDestPath);
                                if (file.exists()) {
                                    QCL_File newFileDest = new QCL_File(mContext, newFileDestPath);

                                    getInstance(mContext).notTriggerEventMove(oldFileDestPath, newFileDestPath, false);
                                    destPath = newFileDest.getPath();
                                    srcDestPathMap.put(oldFileDestPath, newFileDestPath);
                                }
                            }
                        }
                        // The database rename runs whenever a row matched, even when no file was
                        // found on disk.
                        try {
                            // offline view
                            ContentValues values = new ContentValues();
                            values.put("file_name", newFileName);
                            offlineFileInfoDatabaseManager.update(values,server.getNASUid(), server.getNasUserId(),locPath,oldFileName,false);

                            // just update at OFFLINE_BROWSE
                            SyncedViewDatabaseManager.getInstance().update(values,server.getNASUid(), server.getNasUserId(),locPath,oldFileName,false);
                        } catch (Exception ex) {
                            DebugLog.log(ex);
                        }
                    }
                }catch (Exception e){
                    DebugLog.log(e);
                }finally {
                    if (cursor != null) {
                        cursor.close();
                        cursor = null;
                    }
                }
            } else {
                return "";
            }


        try {
            if (srcDestPathMap.size() > 0) {

                for (String oldFileDest : srcDestPathMap.keySet()) {
                    String newFileDest = srcDestPathMap.get(oldFileDest);
                    QsyncItem oldQsyncItem = QsyncItem.newQsyncItem(false, oldFileDest, SyncUtils.formatPath(false, oldParent, oldFileName));
                    oldQsyncItem.setServerUniqueId(server.getUniqueID());
                    QsyncItem newQsyncItem = QsyncItem.newQsyncItem(false, newFileDest, SyncUtils.formatPath(false, newParent, newFileName));
                    newQsyncItem.setServerUniqueId(server.getUniqueID());

                    // The new item keeps the same remote parent as the old one, so only the name
                    // changes in monitoring.
                    StopMonitorFile(oldQsyncItem, true);
                    StartMonitorFile(newQsyncItem, true);
                }
            }
        } catch (Exception ex) {
            DebugLog.log(ex);
        }

        return destPath;
    }

    /**
     * Directory keys are normalized with SyncUtils.formatDir, while file keys are stored as given.
     * The set, get and remove calls for one path must therefore pass the same isDir, or they
     * address different keys.
     */
    private synchronized void setFormattedPathToSyncActionByNasSide(boolean isDir, String path, TransferStatusDefineValue.ActionTodo actionTodo)
    {
        String key = isDir? SyncUtils.formatDir(path):path;
        mSyncActionByNasSide.put(key, actionTodo);
    }

    private synchronized TransferStatusDefineValue.ActionTodo removeFormattedPathToSyncActionByNasSide(boolean isDir, String path)
    {
        String key = isDir? SyncUtils.formatDir(path):path;
        return mSyncActionByNasSide.remove(key);
    }
    private synchronized TransferStatusDefineValue.ActionTodo getFormattedPathToSyncActionByNasSide(boolean isDir, String path)
    {
        String key = isDir? SyncUtils.formatDir(path):path;
        return mSyncActionByNasSide.get(key);
    }
    public void setSetStartFolderSync(OnSetFolderSync onSetFolderSync){
        mISetStartFolderSync = onSetFolderSync;
    }
    private OnSetFolderSync mISetStartFolderSync = null;

    public interface OnSetFolderSync {
        void onStopFinish(String serverUniqueID, boolean enableFolderSync,boolean isTimerSync);
    }
    /**
     * False for the profile-mismatch statuses and for status 4, true for every other status.
     */
    static boolean isRedownloadLoggedAfterDeleteFailure(int statusCode) {
        if (isProfileMismatchStatus(statusCode)) {
            return false;
        }
        return statusCode != 4;
    }

    private static boolean isProfileMismatchStatus(int statusCode) {
        return statusCode == -42
                || statusCode == -41
                || statusCode == -43
                || statusCode == -40;
    }

    /**
     * Status 4 passes through unchanged, and every other status maps to 1.
     */
    static int remoteMkdirResult(int statusCode) {
        return statusCode == 4 ? 4 : 1;
    }

    @Deprecated
    public final void WaitForDeleteFolderSyncFolder(QCL_Session session, final Handler nResWeakHandler, final int restoreLastMode) {

    }
}
