package com.zendavel.qfile.qsyncpro.core;
import android.content.Context;
import com.zendavel.qfile.qsyncpro.common_type.EnumUtil;
import com.zendavel.qfile.qsyncpro.common_type.PairFolderInfo;
import com.zendavel.qfile.qsyncpro.controller.CgiController;
import com.zendavel.qfile.qsyncpro.database.BlackListDatabaseManager;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.zendavel.qfile.qsyncpro.interfaces.IThreadCallback;
import com.zendavel.qfile.qsyncpro.interfaces.IThreadComplete;
import com.zendavel.qfile.qsyncpro.nasfilelist.INotifyToFragCallback;
import com.zendavel.qfile.qsyncpro.transferstatus.SessionManager;
import com.zendavel.qfile.qsyncpro.transferstatus.SyncFileManager;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferExTask;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferStatusDefineValue;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferStatusManager;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferTaskParam;
import com.zendavel.qfile.ui.main.filetransfer.FileTransferContentFragment;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogCallback;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.sdcard.QCL_File;
import com.lanmetro.common.library.threadpool.QCL_ThreadPool;
import com.lanmetro.debugtools.DebugLog;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * Folder Sync Manager
 * It is a manager for pair folder, folder sync service.
 */
public final class FolderSyncPairManager implements QBU_DialogCallback
{

    /**
     * Add pair folder job
     */
    private class PairFolderAddTask extends QCL_ThreadPool.QCL_Job
    {
        private PairFolderInfo mPairFolderInfo;
        private List<PairFolderInfo> mPairFolderInfoList;
        private boolean mIsEndTask;
        private QBW_CommandResultController mCommandResult;
        private IThreadCallback mThreadCallback;

        public PairFolderAddTask()
        {
            mCommandResult = new QBW_CommandResultController();
            mIsEndTask = false;
        }

        /**
         * Must be called before the job runs; call() reads these fields without null checks on
         * mPairFolderInfo.
         */
        public void setParam(final PairFolderInfo pairFolderInfo, final List<PairFolderInfo> pairFolderInfoList, final boolean isEndTask)
        {
            mPairFolderInfo = pairFolderInfo;
            mPairFolderInfoList = pairFolderInfoList;
            mIsEndTask = isEndTask;
        }

        @Override
        public <T> void setCallback(final T callback)
        {
            super.setCallback(callback);
            // The callback must be an IThreadCallback, or this cast throws ClassCastException.
            mThreadCallback = (IThreadCallback) callback;
        }

        @Override
        public void interrupt(boolean isCancel)
        {
            super.interrupt(isCancel);
            // Cancelling mCommandResult makes the cancel checks in call() return early. It is also
            // the controller handed to the team folder list request.
            if(isCancel){
                mCommandResult.cancel();
                DebugLog.log("Thread PairFolderAddTask was interrupted");
            }
        }

        @Override
        public Long call() throws Exception
        {
            // A one-element array so the anonymous listener can write it.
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
                // Clears sibling-folder black-list entries for the target and its parents before
                // the walk. Without this, an earlier pair's sibling scan would keep this path or
                // its ancestors blocked.
                BlackListDatabaseManager.getInstance().deleteParent(mContext, server.getUniqueID(), pairFolderInfo.remotePath, EnumUtil.DbBlackListAddBy.BY_SIBLING_FOLDER);

                //Background thread add the pair folder
                String working_path = pairFolderInfo.remotePath;
                getGlobalPairFolderInfo(pairFolderInfo.serverUniqueId);
                // Walks from the target path up towards the root. At each level, the siblings of
                // the current path are black-listed. The pair itself is inserted only once the
                // walk reaches the root, so every ancestor level has been processed first.
                while(true){
                    if(SyncUtils.isAtRootFolder(working_path)){
                        boolean result = insertPairFolder(mSession, pairFolderInfo.remotePath, pairFolderInfo.localPath, pairFolderInfo.nasRealPath, null, pairFolderInfo.syncMethod, pairFolderInfo.isEnabled(), pairFolderInfo.isTeamFolderUnderQsync);
                        if(!result){
                            DebugLog.log("insertPairFolder result:"+result);
                            // An early return still runs the finally block, so the UI callbacks
                            // fire.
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
                                        // Checked per team folder; returning here skips the sync
                                        // start and the filter reload below.
                                        if (mCommandResult != null && mCommandResult.isCancelled()) {
                                            return null;
                                        }
                                        final boolean isEnable = pairFolderInfo.isEnabled();
                                        // The enable preference is written for every accepted team
                                        // folder before the black-list check, so black-listed ones
                                        // still get it.
                                        TeamFolderManager.getInstance().setAcceptTeamFolderEnablePref(mContext, pairFolderInfo.serverUniqueId, isEnable, path);
                                        // A black-listed team folder keeps its preference but gets
                                        // no pair folder.
                                        if (FilterDirManager.getInstance(mContext).isPathInBlackList(pairFolderInfo.serverUniqueId, path, true)) {
                                            continue;
                                        }
                                        // A disabled pair stores only the preference; no local
                                        // folder, log entry or pair is made.
                                        if (isEnable) {
                                            final String teamFolderDisplayName = TeamFolderManager.getInstance().getAcceptTeamFolderDispName(mContext, pairFolderInfo.serverUniqueId, true, path);
                                            String teamFolderLocalPath = SyncUtils.formatPath(true, pairFolderInfo.localPath, teamFolderDisplayName);
                                            QCL_File teamFolderLocalFile = new QCL_File(mContext, teamFolderLocalPath);
                                            // The local folder is not created here. If it is
                                            // missing, a MKDIR sync-download entry with size "0"
                                            // is logged after notTriggerEventCreate is called for
                                            // the path.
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
                                // The listener is registered only for enabled pairs. A cancelled
                                // start removes the new pair again, unless this task itself was
                                // cancelled.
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
                            // Reloads the filter list after the black-list changes above.
                            FilterDirManager.getInstance(mContext).initFilterList(false);
                            if (mCommandResult != null && mCommandResult.isCancelled()) {
                                return null;
                            }
                            // Only the last task of a batch enables sync, for every folder in
                            // mPairFolderInfoList at once. The list must be non-null whenever
                            // isEndTask is true.
                            if(mIsEndTask) {
                                List<String> remotePathList = new ArrayList<>();
                                for (PairFolderInfo addedPairFolderInfo : mPairFolderInfoList) {
                                    remotePathList.add(addedPairFolderInfo.remotePath);
                                }
                                if (server != null && remotePathList.size() > 0) {
                                    SyncFileManager.getInstance(mContext).enablePairFolder(server, remotePathList);
                                }
                            }
                            break;
                        }
                    }else if(mCommandResult != null && mCommandResult.isCancelled()){
                        return null;
                    }

                    String parent_folder_dir = SyncUtils.getParentFolderDir(working_path);
                    List<QsyncItem> mQsyncFolderList = CgiController.getFolderList(mContext, mSession, parent_folder_dir, null, true, null);
                    for(QsyncItem folderItem:mQsyncFolderList){
                        // Normalised with formatDir before the equals check against working_path,
                        // so the path being paired is skipped.
                        String folderItemPath = SyncUtils.formatDir(folderItem.getPath());
                        if(working_path.equals(folderItemPath) == false) {
                            // Siblings that are paired folders, or that contain one, are left out
                            // so existing pairs are not blocked. insertBlockPathNotDuplicated
                            // keeps repeated adds from creating extra rows.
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
                // Stops folder sync for this single remote directory only.
                SyncFileManager.getInstance(mContext).StopFolderSync(mServerUniqueId, new SyncFileManager.OnSetFolderSync() {
                    @Override
                    public void onStopFinish(String serverUniqueId, boolean bIsUserAction, boolean isDeleteRemoteFolder) {
                        isEndOfScanningFolder[0] = true;
                    }
                }, false, false, new ArrayList<String>(Arrays.asList(mRemoteDir)), mRemoteDir);
                // Polls every 100 ms until onStopFinish fires. If it never fires, this thread does
                // not end.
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

            // Reuses the buffered session when it is still valid; otherwise acquires a new one.
            // setParam must have set server before start.
            QCL_Session session = TransferStatusManager.getInstance(null).getBufferedSession(server.getUniqueID());
            if (session == null || !session.isValid()) {
                session = SessionManager.getSingletonObject().acquireSession(this.server, ctx);
            }

            // Replaced after the session is acquired; the size query below does not take ctx.
            ctx = new QBW_CommandResultController();
            sizeInfo = getRemoteUseAndTotalSize(context, session, remotePath, useCache);
            if (mThreadCallback != null) {
                // The size array is passed as the only element of the result array.
                mThreadCallback.onThreadCompleted(0, 0, new Object[]{sizeInfo});
            }
        }
    }

    private Context mContext = null;

    /**
     * All methods have defaults, so implementers override only the updates they handle.
     * getServerUniqueId returns null unless overridden.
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

    public static final class PairServerPreference
    {
        private long maxTeamFolderLog;
        private Object mPairFolderObjLock;
        /***
         * Intialize Pair Server Preference
         */
        public PairServerPreference()
        {
            // -1 means no maximum team folder log has been set yet.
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
            // When a lock object was given, writes hold it, so they serialise with other code
            // locking the same object.
            if(mPairFolderObjLock != null) {
                synchronized (mPairFolderObjLock) {
                    maxTeamFolderLog = maxLog;
                }
            }else{
                maxTeamFolderLog = maxLog;
            }
        }
    }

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

}
