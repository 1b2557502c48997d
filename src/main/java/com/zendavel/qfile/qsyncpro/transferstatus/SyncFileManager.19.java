package com.zendavel.qfile.qsyncpro.transferstatus;

import android.content.Context;
import android.content.SharedPreferences;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import com.zendavel.qfile.qsyncpro.common.CommonResourceQsync;
import com.zendavel.qfile.qsyncpro.common_type.EnumUtil;
import com.zendavel.qfile.qsyncpro.controller.CgiController;
import com.zendavel.qfile.qsyncpro.core.DetectFileChange;
import com.zendavel.qfile.qsyncpro.core.FilterDirManager;
import com.zendavel.qfile.qsyncpro.core.FolderSyncManager;
import com.zendavel.qfile.qsyncpro.core.FolderSyncPairManager;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.core.TeamFolderManager;
import com.zendavel.qfile.qsyncpro.database.SyncedViewDatabaseManager;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.zendavel.qfile.qsyncpro.json_type_ref.get_list;
import com.zendavel.qfile.qsyncpro.json_type_ref.qbox_get_sync_log;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogMgr;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_ProgressViewModel;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.sdcard.QCL_File;
import com.lanmetro.common.library.threadpool.QCL_ThreadPool;
import com.lanmetro.debugtools.DebugLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import org.apache.commons.io.FilenameUtils;

/**
 * Holds the context used by the nested observer thread and the sync job.
 */
public class SyncFileManager {
    private Context mContext = null;


    /**
     * Registers file watches off the caller's thread: the synced folder itself, its parent folder,
     * and finally the local directory tree.
     */
    private class FolderObserverThread extends Thread
    {
        private File file = null;
        private File fileRoot = null;
        private String mServerUniqueId = null;
        private String mLocalDir = null;
        private String mRemoteDir = null;

        public FolderObserverThread(File _file, File _fileRoot, String _serverUniqueId, String _localDir, String _remoteDir) {
            file = _file;
            fileRoot = _fileRoot;
            mServerUniqueId = _serverUniqueId;
            mLocalDir = _localDir;
            mRemoteDir = _remoteDir;
        }

        public void run() {
            super.run();

            // Runs one step below normal priority so the watch setup does not compete evenly with
            // other work.
            setPriority(NORM_PRIORITY-1);

            DebugLog.log("SyncFileManager, ** START - FolderObserverThread");


            QsyncItem qsyncItem = QsyncItem.valueOf(file);
            QsyncItem qsyncItemFolder = QsyncItem.valueOf(fileRoot);

            //file observer need to be on dest direcotry level
            if (file.isDirectory()) {
                qsyncItem.setType(CommonResourceQsync.FOLDER_TYPE);
                // The name is left empty and the dest path ends in "/" so that the item refers to
                // the folder itself.
                qsyncItem.setName("");
                qsyncItem.setTargetPath(mRemoteDir);
                qsyncItem.setServerUniqueId(mServerUniqueId);
                qsyncItem.setDownloadDestPath(file.getPath()+"/");
                StartMonitorFile(qsyncItem, true);
                qsyncItemFolder.setType(CommonResourceQsync.FOLDER_TYPE);
                // For mLocalDir "/sdcard/Sync/Photos/" this gives "Photos". Without the trailing
                // separator ("/sdcard/Sync/Photos") it gives "Sync" instead.
                qsyncItemFolder.setName(FilenameUtils.getName(FilenameUtils.getFullPathNoEndSeparator(mLocalDir)));
                qsyncItemFolder.setTargetPath("");
                qsyncItemFolder.setServerUniqueId(mServerUniqueId);
                qsyncItemFolder.setDownloadDestPath(fileRoot.getPath()+"/");
                StartMonitorFile(qsyncItemFolder, true);
            }
            // The directory watch is started even when file is not a directory.
            StartMonitorDirectory(mLocalDir, true);
            DebugLog.log("SyncFileManager, ** END - FolderObserverThread");
        }
    }

    /**
     * Thread-pool job that rescans one folder-sync pair. When mTest is set, the progress dialog is
     * not updated.
     */
    private class FolderSyncTask extends QCL_ThreadPool.QCL_Job {
        private String mServerUniqueId = null;
        private int mTaskType ;
        private boolean mTest = false;
        @Override
        public void onThreadStart(long threadJobSerialNumber, int jobId, int thread_priority) {
        }

        /**
         * Returns {added, deleted, modified} file counts; directories are logged but never
         * counted. The order of steps matters: stale compare files are deleted, a fresh local
         * snapshot is written, the NAS tree is listed into the result file, the two are compared,
         * and only then are watches started. The compare files are keyed by old_nas_path, while
         * nas_path is passed only as the listing's top folder.
         */
        private int[] doFolderSyncScan(
                boolean merged_on_full_scan, boolean use_blacklist,
                String local_path, String nas_path, String old_nas_path,
                EnumUtil.SyncMethod sync_method, QBW_CommandResultController cmd_result){
            QCL_File localRoot = new QCL_File(mContext, local_path);
            QCL_File localRootParent = (QCL_File)localRoot.getParentFile();
            QCL_Server qcl_server = new QBW_ServerController(mContext).getServer(mServerUniqueId);
            QCL_Session qcl_session = null;
            //create metafiles
            String localServerUnId = qcl_server.getUniqueID();
            // Removes the previous run's compare files so that leftover lists cannot take part in
            // this comparison.
            DetectFileChange.getInstance(mContext).deleteCompareFile("/.resync",old_nas_path);

            DetectFileChange.getInstance(mContext).createCompareFileForInitSync(
                    local_path, localServerUnId, old_nas_path, "/.resync", old_nas_path);
            // The session is acquired only after the local snapshot exists. If no session with a
            // non-empty sid is obtained, the NAS listing is skipped but the comparison below still
            // runs.
            qcl_session = SessionManager.getSingletonObject().acquireSession(qcl_server, new QBW_CommandResultController());

            if(qcl_session != null && qcl_session.getSid().length() > 0)
            {
                String sRsyncDir = DetectFileChange.getInstance(mContext).getResultPath(
                        "/.resync","/.currentFileList", old_nas_path);
                doParseNasFolderRecursive(true, use_blacklist, qcl_session, SyncUtils.formatDirNoEndSeparator(nas_path), SyncUtils.formatDirNoEndSeparator(old_nas_path), sRsyncDir, cmd_result);
            }
            // counts of added, deleted and modified files
            int[] af = {0, 0, 0};


            // A null cmd_result means the scan cannot be cancelled.
            if(cmd_result == null || (!cmd_result.isCancelled()) ) {
                // log a mkdir event if the local root path does not exist
                if(!new QCL_File(mContext, local_path).exists()) {
                    qbox_get_sync_log.Data item = new qbox_get_sync_log.Data(true, 12, "",
                            old_nas_path, local_path, TransferTaskParam.SyncType.FOLDER_SYNC);
                    FolderSyncManager.getInstance(mContext).insertEventLogToDb("ReFolderSyncTask.Mkdir", item, mServerUniqueId);
                }

                DetectFileChange.getInstance(mContext).doCompare(mServerUniqueId, DetectFileChange.CompareType.BY_KEEP_TIME_AND_SIZE,
                        local_path, "/.resync", old_nas_path,
                        new DetectFileChange.IDetectFileChangeListener() {
                            @Override
                            public void onFileAdded(Set<String> fileList, Hashtable<String, String> filetimeStampSet, Hashtable<String, String> fileSizeSet) {
                                if (fileList != null) {
                                    List<String> fileNewList = new ArrayList<String>(fileList);
                                    // A lexicographic sort puts "/a" before "/a/b", so parent
                                    // folders are logged before their contents.
                                    Collections.sort(fileNewList);
                                    // onFileUpload also resets and fills af[0]. The returned added
                                    // count comes from whichever of the two callbacks runs last.
                                    af[0] = 0;
                                    ArrayList<qbox_get_sync_log.Data> infos = new ArrayList<>();
                                    for (String sItem : fileNewList) {
                                        if (getSkipFileFilter(sItem))
                                            continue;

                                        boolean isDir = SyncUtils.isDirectoryByPath(sItem);
                                        String localFolderPath = FolderSyncPairManager.getInstance(mContext).getFolderSyncLocalDir(
                                                mServerUniqueId, sItem);
                                        // An absent size stays null. An absent timestamp becomes
                                        // "" here, but "0" in onFileModified.
                                        String size = null;
                                        if (SyncUtils.isStringNotEmpty(fileSizeSet.get(sItem)))
                                            size = fileSizeSet.get(sItem);
                                        String timeStamp = "";
                                        if (SyncUtils.isStringNotEmpty(filetimeStampSet.get(sItem)))
                                            timeStamp = filetimeStampSet.get(sItem);
                                        qbox_get_sync_log.Data item;
                                        if (isDir) {
                                            item = new qbox_get_sync_log.Data(isDir, 12, size, timeStamp, "", sItem, localFolderPath, "", TransferTaskParam.SyncType.FOLDER_SYNC);
                                        } else {
                                            item = new qbox_get_sync_log.Data(isDir, 4, size, timeStamp, "", sItem, localFolderPath, "", TransferTaskParam.SyncType.FOLDER_SYNC);
                                        }
                                        item.setRemoteLogId();
                                        infos.add(item);
                                        if (!isDir)
                                            af[0]++;
                                    }
                                    FolderSyncManager.getInstance(mContext).insertEventLogToDb("ReSyncStartFileAdded", infos, mServerUniqueId);
                                }
                            }

                            @Override
                            public void onFileIdentical(Set<String> fileList, Hashtable<String, String> fileBeforeStampSet, Hashtable<String, String> fileAfterStampSet, Hashtable<String, String> fileAfterTimeSet, Hashtable<String, String> fileSizeSet) {

                            }

                            @Override
                            public void onFileDeleted(Set<String> fileList, Hashtable<String, String> filetimeStampSet, Hashtable<String, String> fileSizeSet) {
                                if (fileList != null) {
                                    af[1] = 0;
                                    ArrayList<qbox_get_sync_log.Data> infos = new ArrayList<>();
                                    for (String sItem : fileList) {
                                        if (getSkipFileFilter(sItem))
                                            continue;
                                        // Only a result of 0, or any value not listed, lets the
                                        // item through. A result of 1 or -1 skips it.
                                        switch (new QCL_File(mContext, sItem).existsAndPermission()){
                                            case 0:
                                                break;
                                            case 1:
                                                DebugLog.log(String.format(Locale.ROOT, "File %s still exist, do not add to delete log - (%d)", sItem, 1));
                                                continue;
                                            case -1:
                                                DebugLog.log(String.format(Locale.ROOT, "File %s can't get permission, do not add to delete log - (%d)", sItem, 1));
                                                continue;
                                        }
                                        boolean isDir = SyncUtils.isDirectoryByPath(sItem);
                                        String localFolderPath = FolderSyncPairManager.getInstance(mContext).getFolderSyncLocalDir(mServerUniqueId, sItem);
                                        String size = null;
                                        if (SyncUtils.isStringNotEmpty(fileSizeSet.get(sItem)))
                                            size = fileSizeSet.get(sItem);
                                        String timeStamp = "";
                                        if (SyncUtils.isStringNotEmpty(filetimeStampSet.get(sItem)))
                                            timeStamp = filetimeStampSet.get(sItem);
                                        qbox_get_sync_log.Data item = new qbox_get_sync_log.Data(isDir, 14, size, timeStamp, "", sItem, localFolderPath, "", TransferTaskParam.SyncType.FOLDER_SYNC);
                                        infos.add(item);
                                        if (!isDir)
                                            af[1]++;
                                    }
                                }
                            }

                            @Override
                            public void onFileModified(Set<String> fileList, Hashtable<String, String> filetimeBeforeStampSet, Hashtable<String, String> fileAfterStampSet, Hashtable<String, String> fileSizeSet) {
                                if (fileList != null) {
                                    QCL_Server mcl_server = new QBW_ServerController(mContext).getMonitorServer(mServerUniqueId, TransferTaskParam.SyncType.FOLDER_SYNC.ordinal());
                                    af[2] = 0;
                                    ArrayList<qbox_get_sync_log.Data> infos = new ArrayList<>();
                                    long timeData = 0;
                                    for (String sItem : fileList) {
                                        if (getSkipFileFilter(sItem))
                                            continue;
                                        boolean isDir = SyncUtils.isDirectoryByPath(sItem);
                                        String localFolderPath = FolderSyncPairManager.getInstance(mContext).getFolderSyncLocalDir(mServerUniqueId, sItem);
                                        String size = null;
                                        if (SyncUtils.isStringNotEmpty(fileSizeSet.get(sItem)))
                                            size = fileSizeSet.get(sItem);
                                        // Defaults to "0" so that Long.valueOf below can parse it
                                        // when no after-stamp exists.
                                        String timeStamp = "0";
                                        if (SyncUtils.isStringNotEmpty(fileAfterStampSet.get(sItem)))
                                            timeStamp = fileAfterStampSet.get(sItem);

                                        QsyncItem qsyncItem = SyncUtils.genBasicQsyncItem(true, mcl_server, mContext, null, isDir, sItem, localFolderPath, "");
                                        // When size is null, getSize().equals(null) is false, so
                                        // the item is always treated as modified.
                                        if (!(qsyncItem != null && qsyncItem.getTime().equals(timeStamp) && qsyncItem.getSize().equals(size))) // skip items whose time and size are unchanged, to avoid fake modifications
                                        {
                                            String beforeTimeStamp = filetimeBeforeStampSet.get(sItem);
                                            try {
                                                // Example: before-stamp 1700 and after-stamp 1600
                                                // give 100, which is at least 0, so status 14 is
                                                // used with no remote log id. Before-stamp 1600 and
                                                // after-stamp 1700 give -100, so status 4 is used
                                                // and setRemoteLogId is called. A null or
                                                // non-numeric before-stamp throws here and nothing
                                                // is logged for the item.
                                                timeData = Long.valueOf(beforeTimeStamp) - Long.valueOf(timeStamp);
                                                boolean isRemote = (timeData >= 0);
                                                int status = isRemote ? 14 : 4;
                                                qbox_get_sync_log.Data item = new qbox_get_sync_log.Data(isDir, status, size, timeStamp, "", sItem, localFolderPath, "", TransferTaskParam.SyncType.FOLDER_SYNC);
                                                if (!isRemote) {
                                                    item.setRemoteLogId();
                                                }
                                                infos.add(item);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            // This count happens outside the try, so an item whose
                                            // stamps fail to parse is still counted as modified.
                                            if (!isDir)
                                                af[2]++;
                                        }
                                    }
                                    FolderSyncManager.getInstance(mContext).insertEventLogToDb("ReSyncStartFileMod", infos, mServerUniqueId);
                                }
                            }

                            @Override
                            public void onFileUpload(Set<String> fileList, Hashtable<String, String> filetimeStampSet, Hashtable<String, String> fileSizeSet) {
                                if (fileList != null) {
                                    af[0] = 0;
                                    ArrayList<qbox_get_sync_log.Data> infos = new ArrayList<>();
                                    QCL_Server mcl_server = new QBW_ServerController(mContext).getMonitorServer(mServerUniqueId, TransferTaskParam.SyncType.FOLDER_SYNC.ordinal());
                                    SyncedViewDatabaseManager syncedViewDatabaseManager = SyncedViewDatabaseManager.getInstance();


                                    for (String sItem : fileList) {
                                        if (getSkipFileFilter(sItem))
                                            continue;
                                        boolean isDir = SyncUtils.isDirectoryByPath(sItem);
                                        String localFolderPath = FolderSyncPairManager.getInstance(mContext).getFolderSyncLocalDir(mServerUniqueId, sItem);
                                        String size = null;
                                        if (SyncUtils.isStringNotEmpty(fileSizeSet.get(sItem)))
                                            size = fileSizeSet.get(sItem);
                                        String timeStamp = "";
                                        if (SyncUtils.isStringNotEmpty(filetimeStampSet.get(sItem)))
                                            timeStamp = filetimeStampSet.get(sItem);
                                        if (merged_on_full_scan) {
                                            // For "/a/b/c.txt" this gives path "/a/b/" (with the
                                            // trailing separator) and name "c.txt".
                                            String path = FilenameUtils.getFullPath(sItem);
                                            String name = FilenameUtils.getName(sItem);
                                            // On a merged full scan, any synced-view record for
                                            // this path and name is removed before the upload
                                            // event is logged.
                                            syncedViewDatabaseManager.delete(mcl_server.getUniqueID(), mcl_server.getNASUid(), mcl_server.getNasUserId(), path, name);
                                        }

                                        qbox_get_sync_log.Data item = new qbox_get_sync_log.Data(isDir, 14, size, timeStamp, "", sItem, localFolderPath, "", TransferTaskParam.SyncType.FOLDER_SYNC);
                                        item.setsize(size);
                                        infos.add(item);
                                        if (!isDir)
                                            af[0]++;
                                    }
                                    FolderSyncManager.getInstance(mContext).insertEventLogToDb("ReSyncStartFileUpload", infos, mServerUniqueId);
                                }
                            }
                        });

                // For task type 4, watches registered under the previously stored server id for
                // this remote path are removed before new ones start. An empty stored id is passed
                // through as is.
                if (mTaskType == 4) {
                    final SharedPreferences pre = mContext.getSharedPreferences("qsync_preferences", Context.MODE_PRIVATE);
                    String ServerUniqueId_prev = pre.getString("folder_sync_server_uniqueid_prev", "");
                    removeFileObserverByRemoteList(ServerUniqueId_prev, Arrays.asList(old_nas_path));
                }
                // The observer thread runs on its own. The localRoot watch below is registered on
                // this thread with the same values without waiting for it.
                FolderObserverThread folderObserverThread = new FolderObserverThread(localRoot, localRootParent, mServerUniqueId, local_path, old_nas_path);
                folderObserverThread.start();
                QsyncItem qsyncItem = QsyncItem.valueOf(localRoot);
                if (localRoot.isDirectory()) {
                    qsyncItem.setType(CommonResourceQsync.FOLDER_TYPE);
                    qsyncItem.setName("");
                    qsyncItem.setTargetPath(old_nas_path);
                    qsyncItem.setServerUniqueId(mServerUniqueId);
                    qsyncItem.setDownloadDestPath(localRoot.getPath()+"/");
                    StartMonitorFile(qsyncItem, true);
                }
            }

            return af;
        }

        /**
         * Lists one NAS folder in pages of 500 and recurses into every subfolder found on each
         * page, writing entries to result_file. Returns the entry count of this folder plus all
         * folders below it. On any exception, the count gathered so far is returned.
         */
        private long doParseNasFolderRecursive(boolean merged_on_full_scan, boolean use_blacklist, QCL_Session session, String nas_top, String nas_path, String result_file, QBW_CommandResultController cmd_result) {
            long subTotal = 0;
            try {
                long[] total = {0};
                long currentPosition = 0;
                String tmpPath  = nas_path;
                ArrayList<String> dirList;
                // Example: total 1200 fetches pages at 0, 500 and 1000, then stops at 1500. If the
                // parser leaves total at 0, exactly one page is fetched.
                do {
                    // Cancellation is checked once per page. A cancelled or blacklisted folder
                    // breaks out with no count of its own.
                    if(cmd_result != null && cmd_result.isCancelled()) {
                        DebugLog.log("commandResult is canceled");
                        break;
                    }

                    if (use_blacklist) {
                        if (FilterDirManager.getInstance(mContext).isPathInBlackList(mServerUniqueId, SyncUtils.formatDir(nas_path), true))
                            break;
                    }

                    String displayPath = tmpPath;
                    if(nas_path.contains("qtf://"))
                    {
                        displayPath = TeamFolderManager.getInstance().getAcceptTeamFolderPathToDisplayPath(mContext, mServerUniqueId, true, nas_path);
                    }
                    /*PROGRESS BAR*/
                    if(!mTest) {
                        ViewModelStoreOwner viewModelStoreOwner = QBU_DialogMgr.getInstance().getViewModelStoreOwner();
                        QBU_ProgressViewModel qbuProgressViewModel = new ViewModelProvider(viewModelStoreOwner).get(QBU_ProgressViewModel.class);
                        qbuProgressViewModel.setDialogMessage(displayPath);
                    }


                    // The page size 500 must match the increment applied to currentPosition below.
                    String response = CgiController.getFileList(mContext, session, nas_path, currentPosition, 500,
                            null, true, -1, 0, true, false, cmd_result, null);

                    DebugLog.log("191120 - getFileList response:" + response);

                    QCL_Server server = session.getServer();
                    // The parser gets its own controller, so cancelling cmd_result does not stop
                    // parsing a page that was already fetched.
                    QBW_CommandResultController commandResultController = new QBW_CommandResultController();
                    dirList = CgiController.JSONParser.parseFileListToFile(
                            response, server, null, total, 1, result_file, nas_top, nas_path, true, commandResultController);
                    if (dirList != null) {
                        if (dirList.size() > 0) {
                            for (String item : dirList) {
                                DebugLog.log("191120 - getFileList item of dirList:" + item);
                                // Child paths are joined with "/". This relies on nas_path having
                                // no trailing separator, as the top-level call formats it.
                                subTotal += doParseNasFolderRecursive(merged_on_full_scan, use_blacklist, session, nas_top, nas_path + "/" + item, result_file, cmd_result);
                            }
                        }
                    }

                    currentPosition += 500;

                    DebugLog.log("191120 - currentPosition:" + currentPosition + ", total[0]:" + total[0]);
                } while (currentPosition < total[0]);
                // This folder's own count is added after its subfolders' counts.
                subTotal += total[0];
                // A merged full scan that finds nothing, including a blacklisted or cancelled
                // folder, still gets an empty metadata file.
                if (merged_on_full_scan && subTotal == 0)
                    get_list.WriteItemToFormatlsCommand.createEmptyMetadataFile(result_file, nas_path);
            } catch (Exception e) {
                DebugLog.log(e);
            }

            return subTotal;
        }
    }

}
