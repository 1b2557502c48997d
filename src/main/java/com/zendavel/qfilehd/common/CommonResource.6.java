package com.zendavel.qfilehd.common;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.HashUtil;
import com.zendavel.qfile.R;
import com.zendavel.qfilehd.activity.serverlogin.ChoosePhotoAutoUploadServer;
import com.zendavel.qfilehd.activity.serverlogin.QFileLogin;
import com.zendavel.qfilehd.controller.FileController;
import com.zendavel.qfilehd.qsync.OnAutoPhotoUploadListener;
import com.zendavel.qfilehd.qsync.OnAutoPhotoUploadTransferListener;
import com.zendavel.qfilehd.service.DownloadService;
import com.zendavel.qfilehd.service.OnDownloadListener;
import com.zendavel.qfilehd.service.OnUploadListener;
import com.zendavel.qfilehd.service.UploadService;
import com.zendavel.tutkcontroller.VlinkController1_1;
import com.lanmetro.base.ui.widget.dialogFrag.QBU_DialogDef;
import com.lanmetro.base.ui.widget.dialogFrag.QBU_DialogMgr;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.util.QCL_FileSizeConvert;
import com.lanmetro.common.library.util.QCL_QNAPCommonResource;
import com.lanmetro.debugtools.DebugLog;
import java.io.File;
import java.util.List;

public class CommonResource {
    /**
     * Listener lists are read without null checks by the setters below, so they must be assigned
     * before any count is set.
     */
    private static List<OnDownloadListener> mOnDownloadListenerList;
    private static List<OnUploadListener> mOnUploadListenerList;
    private static List<OnAutoPhotoUploadListener> mOnAutoPhotoUploadListenerList;
    private static List<OnAutoPhotoUploadTransferListener> mOnAutoPhotoUploadTransferListenerList;
    
    //Service Info
    private static DownloadService sDownloadService;
    private static UploadService sUploadService;
    
    /**
     * Counts are kept as the strings the services report; they are parsed to int only when
     * listeners are notified.
     */
    private static String mDownloadTotalCount;
    private static String mDownloadAllCompletedCount;
    private static String mDownloadFailedCount;
    private static String mDownloadIncompleteCount;
    private static int mDownloadDisplayCompleteCount;

    private static String mUploadTotalCount;
    private static String mUploadAllCompletedCount;
    private static String mUploadFailedCount;
    private static String mUploadIncompleteCount;
    private static int mUploadNewAddTotalCount;
    private static int mUploadNewAddCompleteCount;
    private static int mUploadNewAddFailCount;
    private static int mUploadWaitingCount;
    private static int mDownloadNewAddTotalCount;
    private static int mDownloadNewAddCompleteCount;
    private static int mDownloadNewAddFailCount;
    private static int mDownloadWaitingCount;

    private static String mAutoPhotoUploadTotalCount;
    private static String mAutoPhotoUploadAllCompletedCount;
    private static String mAutoPhotoUploadIncompleteCount;
    private static float mAutoPhotoUploadAverageSpeed;
    private static int mAutoPhotoDisplayCompleteCount;

    private static String mCurrentExtractFolderPath;
    private static String mCurrentExtractFolderDisplayPath;

    /**
     * Shows the connection error dialog on the UI thread with keep, modify and logout choices. ct
     * must be an Activity, since it is cast for runOnUiThread. A failed cast or any other
     * exception is only logged by the outer catch. Nothing is shown when no server controller
     * exists or ct is null.
     */
    public static void showConfirmDialog(final Context ct, String title, String Msg, final QCL_Server updateServer, final QCL_Server oldServer, final QCL_Session updateSession, final String updateServerID, final String[] newDomains, final int gotoQfileLogin, final QBW_CommandResultController commandResultController) {
        try {
            QBW_ServerController serverController = ServerRuntimeDataManager.getServerController();
            if (serverController!= null && ct != null){
                ((Activity)ct).runOnUiThread(new Runnable() {
                    public void run() {
                        Context context = ct.getApplicationContext();
                        if(context != null) {
                            final View mView =  View.inflate(ct, R.layout.hd_widget_login_error_dialog, null );
                            TextView textView_error_info = (TextView)mView.findViewById(com.zendavel.media.R.id.textView_error_info);
                            textView_error_info.setText(Msg);
                            
                            Button btn_UseOtherConnection = (Button)mView.findViewById(com.zendavel.media.R.id.button_UseOtherConnection);
                            btn_UseOtherConnection.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    QBU_DialogMgr.getInstance().closeDialog();
                                    VlinkController1_1 mVlinkController = null;
                                    if(commandResultController !=null){
                                        mVlinkController = commandResultController.getVlinkController();
                                    }
                                    // The server list update runs on a new background thread after
                                    // the dialog closes. The Vlink controller is null when no
                                    // command result controller was given.
                                    Thread updateServerAlertThread = new Thread(new updateServerList(ct, updateServer, oldServer, updateSession, updateServerID, newDomains, mVlinkController));
                                    updateServerAlertThread.start();
                                }
                            });
                            btn_UseOtherConnection.setText(com.zendavel.media.R.string.keep);
                            
                            Button btn_Modify = (Button)mView.findViewById(com.zendavel.media.R.id.button_Modify);
                            // The modify button appears only for myQNAPcloud host names. A
                            // non-empty Vlink ID gives the "connecttutk" action. An empty Vlink ID
                            // with an empty device ID gives the "qidlogin" action. Any other case
                            // hides the button.
                            if(QCL_QNAPCommonResource.checkIsMyQNAPcloud(QCL_QNAPCommonResource.getVlinkHostName(updateServer))){
                                if(!updateServer.getVlinkId().isEmpty()) {
                                    btn_Modify.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            QBU_DialogMgr.getInstance().closeDialog();
                                            Intent intent = null;
                                            // gotoQfileLogin 1 opens QFileLogin and 2 opens
                                            // ChoosePhotoAutoUploadServer. Any other value only
                                            // closes the dialog.
                                            if (gotoQfileLogin ==1) {
                                                intent = QFileLogin.createIntent(ct);
                                                intent.setAction("connecttutk");
                                                ct.startActivity(intent);
                                            } else if (gotoQfileLogin ==2) {
                                                intent = ChoosePhotoAutoUploadServer.createIntent(ct);
                                                intent.setAction("connecttutk");
                                                ct.startActivity(intent);
                                            }
                                        }
                                    });
                                    btn_Modify.setText(com.zendavel.media.R.string.use_cloudlink_to_connect);
                                } else {
                                    if(updateServer.getDeviceId().isEmpty()){
                                        btn_Modify.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                QBU_DialogMgr.getInstance().closeDialog();
                                                Intent intent = null;
                                                if (gotoQfileLogin ==1) {
                                                    intent = QFileLogin.createIntent(ct);
                                                    intent.setAction("qidlogin");
                                                    Bundle bundle = new Bundle();
                                                    bundle.putParcelable("targetServer", updateServer);
                                                    intent.putExtras(bundle);
                                                    ct.startActivity(intent);
                                                } else {
                                                    intent = ChoosePhotoAutoUploadServer.createIntent(ct);
                                                    intent.setAction("qidlogin");
                                                    Bundle bundle = new Bundle();
                                                    bundle.putParcelable("targetServer", updateServer);
                                                    intent.putExtras(bundle);
                                                    ct.startActivity(intent);
                                                }
                                            }
                                        });
                                        btn_Modify.setText(com.zendavel.media.R.string.qid_signin);
                                    } else {
                                        btn_Modify.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                btn_Modify.setVisibility(View.GONE);
                            }

                            Button btn_SaveAnyway = (Button)mView.findViewById(com.zendavel.media.R.id.button_Save_anyway);
                            btn_SaveAnyway.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    QBU_DialogMgr.getInstance().closeDialog();
                                    Intent intent = null;
                                    // Same routing as the modify button, with the "logout" action;
                                    // values other than 1 or 2 only close the dialog.
                                    if (gotoQfileLogin ==1) {
                                        intent = QFileLogin.createIntent(ct);
                                        intent.setAction("logout");
                                        ct.startActivity(intent);
                                    } else if (gotoQfileLogin ==2) {
                                        intent = ChoosePhotoAutoUploadServer.createIntent(ct);
                                        intent.setAction("logout");
                                        ct.startActivity(intent);
                                    }
                                }
                            });
                            btn_SaveAnyway.setText(com.zendavel.media.R.string.logout);

                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle(title);
                            builder.setCancelable(false);
                            try {
                                // Failures while showing the dialog are logged and swallowed, so
                                // the choices simply do not appear.
                                QBU_DialogMgr.getInstance().createDialog(ct.getApplicationContext(), QBU_DialogDef.MessageDialog)
                                        .setCustomView(mView)
                                        .setCancelable(false)
                                        .show();
                            } catch (Exception dialogShowEx){
                                DebugLog.log(dialogShowEx);
                            }
                        }
                    }
                });
            }

        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

    public static void checkServer(Context context, QCL_Server qnapServer){
        String currentID = qnapServer.getUniqueID();
        String currentServerLoginRefresh = qnapServer.getLoginRefresh();
        SharedPreferences preferences = context.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);
        String oldID = preferences.getString("serverID", "");
        // Nothing happens only when the stored ID matches this server and no login refresh is
        // pending. A new server, or a non-empty refresh flag, falls through to the cache clearing
        // below.
        if(currentID.toString().equals(oldID.toString()) && currentServerLoginRefresh.toString().equals("")){
            
        }else{
            // The new ID is written with a synchronous commit before any cache is removed. A
            // repeat call for the same server is then a no-op once the refresh flag is cleared at
            // the end.
            preferences.edit().putString("serverID", currentID).commit();
            ServerRuntimeDataManager.getServerController();
            File cacheRoot = context.getCacheDir();
            String path = "";
            // The per-server cache folder is named by the SHA-256 hex of the unique ID plus "/".
            // If that folder does not pass checkDirectory, path stays empty and store points at
            // the cache root itself.
            if (qnapServer!=null && !currentID.isEmpty()){
                path = HashUtil.computeSha256HexString(qnapServer.getUniqueID())+"/";
                if(!FileController.checkDirectory(cacheRoot,path))
                    path = "";
            }
            File store = new File(cacheRoot.getAbsolutePath()+path+"/");
            // Only the direct children of store are deleted. File.delete returns false for a
            // non-empty directory, so nested folders and their contents stay.
            if(store.isDirectory() && store.exists()) {
                if(store.listFiles() !=null && store.listFiles().length >0)
                    for (File file : store.listFiles()) {
                        file.delete();
                    }
                store.delete();
            }else{
                // When store is not a directory, every top-level entry of the cache root is
                // deleted instead.
                for (File file : cacheRoot.listFiles()) {
                    file.delete();
                }
            }
            // Clearing the refresh flag lets the next call with the same server ID skip the
            // clearing.
            qnapServer.setLoginRefresh("");
        }
    }

    /**
     * Stores the service-reported counts as raw strings, then notifies listeners with parsed ints.
     * The listener list must be non-null because size() is called on it. A null count is passed as
     * 0. Non-numeric text makes Integer.valueOf throw NumberFormatException after the fields have
     * already been updated.
     */
    public static void setDownloadInfo(String downloadTotalCount, String downloadAllCompletedCount, String downloadFailedCount, String downloadIncompleteCount, int downloadWaitingCount) {
        mDownloadTotalCount = downloadTotalCount;
        mDownloadAllCompletedCount = downloadAllCompletedCount;
        mDownloadFailedCount = downloadFailedCount;
        mDownloadIncompleteCount = downloadIncompleteCount;
        mDownloadWaitingCount = downloadWaitingCount;
        
        if (mOnDownloadListenerList.size() > 0) {
            int totalCount = 0;
            int allCompletedCount = 0;
            int failedCount = 0;
            int incompleteCount = 0;

            if(downloadTotalCount!=null){
                totalCount = Integer.valueOf(downloadTotalCount);
            }
            if(downloadAllCompletedCount!=null){
                allCompletedCount = Integer.valueOf(downloadAllCompletedCount);
            }
            if(downloadFailedCount!=null){
                failedCount = Integer.valueOf(downloadFailedCount);
            }
            if(downloadIncompleteCount!=null){
                incompleteCount = Integer.valueOf(downloadIncompleteCount);
            }
            
            for(OnDownloadListener listener:mOnDownloadListenerList){
                if(listener!=null){
                    listener.onDoanload(totalCount, allCompletedCount, failedCount, incompleteCount);
                }
            }
        }
    }

    public static String getDownloadTotalCount() {
        return mDownloadTotalCount;
    }

    public static String getDownloadAllCompletedCount() {
        return mDownloadAllCompletedCount;
    }

    public static String getDownloadFailedCount() {
        return mDownloadFailedCount;
    }

    public static String getDownloadIncompleteCount() {
        return mDownloadIncompleteCount;
    }
    
    /**
     * The display count is kept apart from the service-reported strings. It only changes through
     * the reset and increase methods below.
     */
    public static int getDownloadDisplayCompleteCount(){
        return mDownloadDisplayCompleteCount;
    }

    public static void resetDownloadDisplayCompleteCount() {
        mDownloadDisplayCompleteCount = 0;
    }
    
    public static void increaseDownloadDisplayCompleteCount() {
        mDownloadDisplayCompleteCount= mDownloadDisplayCompleteCount + 1;
    }
    
    public static void increaseDownloadNewAddTotalCount(int newAddTotalCount) {
        mDownloadNewAddTotalCount = mDownloadNewAddTotalCount + newAddTotalCount;
    }
    
    /**
     * Returns early only when the total is already 0. Otherwise the full amount is subtracted, so
     * decreasing 2 from 1 gives -1.
     */
    public static void decreaseDownloadNewAddTotalCount(int newAddTotalCount) {
        if (mDownloadNewAddTotalCount == 0) {
            return;
        }
        mDownloadNewAddTotalCount = mDownloadNewAddTotalCount - newAddTotalCount;
    }
    
    public static void setDownloadNewAddTotalCount(int newAddTotalCount) {
        mDownloadNewAddTotalCount = newAddTotalCount;
    }
    
    public static int getDownloadNewAddTotalCount() {
        return mDownloadNewAddTotalCount;
    }

    /**
     * The zero check applies only to the current value. A waiting count of 3 decreased by 5
     * becomes -2.
     */
    public static void decreaseDownloadWaitingCount(int waitingCount) {
        if (mDownloadWaitingCount == 0) {
            return;
        }

        mDownloadWaitingCount = mDownloadWaitingCount - waitingCount;
    }
    
    public static void increaseDownloadNewAddFailCount(int newAddFailCount) {
        mDownloadNewAddFailCount = mDownloadNewAddFailCount + newAddFailCount;
    }
    
    public static void increaseDownloadNewAddCompleteCount(int newAddCompleteCount) {
        mDownloadNewAddCompleteCount = mDownloadNewAddCompleteCount + newAddCompleteCount;
    }

    public static int getDownloadNewAddCompleteCount() {
        return mDownloadNewAddCompleteCount;
    }

    /**
     * Same contract as setDownloadInfo: the fields are stored first, null counts become 0,
     * non-numeric text throws, and the listener list must be non-null.
     */
    public static void setUploadInfo(String uploadTotalCount, String uploadAllCompletedCount, String uploadFailedCount, String uploadIncompleteCount, int uploadWaitingCount){
        mUploadTotalCount = uploadTotalCount;
        mUploadAllCompletedCount = uploadAllCompletedCount;
        mUploadFailedCount = uploadFailedCount;
        mUploadIncompleteCount = uploadIncompleteCount;
        mUploadWaitingCount = uploadWaitingCount;
        
        if (mOnUploadListenerList.size() > 0) {
            int totalCount = 0;
            int allCompletedCount = 0;
            int failedCount = 0;
            int incompleteCount = 0;
            
            if(uploadTotalCount!=null){
                totalCount = Integer.valueOf(uploadTotalCount);
            }
            if(uploadAllCompletedCount!=null){
                allCompletedCount = Integer.valueOf(uploadAllCompletedCount);
            }
            if(uploadFailedCount!=null){
                failedCount = Integer.valueOf(uploadFailedCount);
            }
            if(uploadIncompleteCount!=null){
                incompleteCount = Integer.valueOf(uploadIncompleteCount);
            }
            
            for(OnUploadListener listener:mOnUploadListenerList){
                if(listener!=null){
                    listener.onUpload(totalCount, allCompletedCount, failedCount, incompleteCount);
                }
            }
        }
    }
    
    public static String getUploadTotalCount(){
        return mUploadTotalCount;
    }
    
    public static String getUploadAllCompletedCount(){
        return mUploadAllCompletedCount;
    }
    
    public static String getUploadFailedCount(){
        return mUploadFailedCount;
    }
    
    public static String getUploadIncompleteCount(){
        return mUploadIncompleteCount;
    }

    public static void increaseUploadNewAddTotalCount(int UploadTotalCount) {
        mUploadNewAddTotalCount = mUploadNewAddTotalCount + UploadTotalCount;
    }

    /**
     * Like the download variant, this stops only at exactly 0 and otherwise subtracts the whole
     * amount.
     */
    public static void decreaseUploadNewAddTotalCount(int UploadTotalCount) {
        if (mUploadNewAddTotalCount == 0) {
            return;
        }
        
        mUploadNewAddTotalCount = mUploadNewAddTotalCount - UploadTotalCount;
    }

    public static void setUploadNewAddTotalCount(int UploadTotalCount) {
        mUploadNewAddTotalCount = UploadTotalCount;
    }

    public static int getUploadNewAddTotalCount() {
        return mUploadNewAddTotalCount;
    }

    /**
     * Stops only when the count is already 0; any other value has the full amount subtracted.
     */
    public static void decreaseUploadWaitingCount(int waitingCount) {
        if (mUploadWaitingCount == 0) {
            return;
        }

        mUploadWaitingCount = mUploadWaitingCount - waitingCount;
    }

    public static void increaseUploadNewAddFailCount(int newAddFailCount) {
        mUploadNewAddFailCount = mUploadNewAddFailCount + newAddFailCount;
    }

    public static void increaseUploadNewAddCompleteCount(int newAddCompleteCount) {
        mUploadNewAddCompleteCount = mUploadNewAddCompleteCount + newAddCompleteCount;
    }

    public static int getUploadNewAddCompleteCount() {
        return mUploadNewAddCompleteCount;
    }

    /**
     * The three counts are stored before either listener list is notified. Both lists must be
     * non-null, and null list entries are skipped.
     */
    public static void setAutoPhotoUploadInfo(String autoPhotoUploadTotalCount, String autoPhotoUploadAllCompletedCount, String autoPhotoUploadIncompleteCount) {
        mAutoPhotoUploadTotalCount = autoPhotoUploadTotalCount;
        mAutoPhotoUploadAllCompletedCount = autoPhotoUploadAllCompletedCount;
        mAutoPhotoUploadIncompleteCount = autoPhotoUploadIncompleteCount;
      
        if (mOnAutoPhotoUploadListenerList.size() > 0) {
            for (OnAutoPhotoUploadListener autoPhotoUploadListener : mOnAutoPhotoUploadListenerList) {
                if (autoPhotoUploadListener == null) {
                    continue;
                }
                
                autoPhotoUploadListener.onAutoPhotoUpload((autoPhotoUploadTotalCount==null)?0:Integer.valueOf(autoPhotoUploadTotalCount),
                                                          (autoPhotoUploadAllCompletedCount==null)?0:Integer.valueOf(autoPhotoUploadAllCompletedCount),
                                                          (autoPhotoUploadIncompleteCount==null)?0:Integer.valueOf(autoPhotoUploadIncompleteCount));
            }
        }
        
        if (mOnAutoPhotoUploadTransferListenerList.size() > 0) {
            for (OnAutoPhotoUploadTransferListener autoPhotoUploadTransferListener : mOnAutoPhotoUploadTransferListenerList) {
                if (autoPhotoUploadTransferListener == null) {
                    continue;
                }
                
                // Transfer listeners get the new incomplete count with the last stored average
                // speed and -1L in place of the lastUpdate value. setAutoPhotoUploadAverageSpeed
                // passes the caller's lastUpdate instead.
                autoPhotoUploadTransferListener.onAutoPhotoUploadTransfer((autoPhotoUploadIncompleteCount==null)?0:Integer.valueOf(autoPhotoUploadIncompleteCount), mAutoPhotoUploadAverageSpeed, -1L);
            }
        }
       
    }
    
    public static String getAutoPhotoUploadTotalCount() {
        return mAutoPhotoUploadTotalCount;
    }

    public static String getAutoPhotoUploadAllCompletedCount() {
        return mAutoPhotoUploadAllCompletedCount;
    }

    public static String getAutoPhotoUploadIncompleteCount() {
        return mAutoPhotoUploadIncompleteCount;
    }
    
    /**
     * Counted locally by increaseAutoPhotoDisplayCompleteCount, starting from 0 after a reset.
     */
    public static int getAutoPhotoDisplayCompleteCount() {
        return mAutoPhotoDisplayCompleteCount;
    }
    
    public static void resetAutoPhotoDisplayCompleteCount() {
        mAutoPhotoDisplayCompleteCount = 0;
    }
    
    public static void increaseAutoPhotoDisplayCompleteCount() {
        mAutoPhotoDisplayCompleteCount = mAutoPhotoDisplayCompleteCount + 1;
    }
    
    public static void setAutoPhotoUploadAverageSpeed(float averageSpeed, long lastUpdate) {
        mAutoPhotoUploadAverageSpeed = averageSpeed;
        
        if (mOnAutoPhotoUploadTransferListenerList.size() > 0) {
            for (OnAutoPhotoUploadTransferListener autoPhotoUploadTransferListener : mOnAutoPhotoUploadTransferListenerList) {
                if (autoPhotoUploadTransferListener == null) {
                    continue;
                }
                
                // Reuses the incomplete count stored by the last setAutoPhotoUploadInfo call; a
                // null count is reported as 0.
                autoPhotoUploadTransferListener.onAutoPhotoUploadTransfer((mAutoPhotoUploadIncompleteCount==null)?0:Integer.valueOf(mAutoPhotoUploadIncompleteCount), mAutoPhotoUploadAverageSpeed, lastUpdate);
            }
        }
    }

    public static String getAutoPhotoUploadAverageSpeed(Context context) {
        // The float speed is truncated before formatting: 1536.9 becomes 1536, then "/s" is
        // appended to the converted size.
        return QCL_FileSizeConvert.convertToStringRepresentation(context, (long)mAutoPhotoUploadAverageSpeed) + "/s";
    }

    public static void setCurrentExtractFolderPath(String path) {
        mCurrentExtractFolderPath = path;
    }
    
    public static String getCurrentExtractFolderPath() {
        return mCurrentExtractFolderPath;
    }
    
    public static void setCurrentExtractFolderDisplayPath(String path) {
        mCurrentExtractFolderDisplayPath = path;
    }
    
    public static String getCurrentExtractFolderDisplayPath() {
        return mCurrentExtractFolderDisplayPath;
    }

    /**
     * A service that is null counts as having no tasks, so this returns false when neither service
     * is set.
     */
    public static boolean hasTransferTasks(QCL_Server targetServer){
        if(sDownloadService !=null && sDownloadService.hasTasks(targetServer)){
            return true;
        }
        if(sUploadService !=null && sUploadService.hasTasks(targetServer)){
            return true;
        }
        return false;
    }

    // Determines whether the server is used by any of the auto upload services
    // (auto upload, QGenie auto upload or monitor folder auto upload).
    public static boolean isQsyncServiceServer(QCL_Server targetServer){

        if( isAutoUploadServer( targetServer ) == true ){
            return true;
        }

        if( isQGenieAutoUploadServer( targetServer ) == true ){
            return true;
        }

        if( isMonitorFolderAutoUploadServer( targetServer ) == true ){
            return true;
        }

        return false;
    }

    /**
     * Servers are matched by unique ID, not by reference. A null target, a missing controller or
     * no auto upload server gives false.
     */
    public static boolean isAutoUploadServer( QCL_Server targetServer ){

        QBW_ServerController serverController = ServerRuntimeDataManager.getServerController();


        if ( serverController != null ) {
            QCL_Server autoUploadServer = serverController.getQsyncServer();

            // targetServer.getUniqueID() must be non-null here, since equals is called on it.
            if (targetServer != null && autoUploadServer != null && targetServer.getUniqueID().equals(autoUploadServer.getUniqueID())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Same unique-ID match as isAutoUploadServer, against the QGenie auto upload server.
     */
    public static boolean isQGenieAutoUploadServer( QCL_Server targetServer ) {

        QBW_ServerController serverController = ServerRuntimeDataManager.getServerController();

        if ( serverController != null ) {

            QCL_Server autoUploadServer = serverController.getQGenieAutoUploadServer();

            if (targetServer != null && autoUploadServer != null && targetServer.getUniqueID().equals(autoUploadServer.getUniqueID())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Same unique-ID match as isAutoUploadServer, against the monitor folder auto upload server.
     */
    public static boolean isMonitorFolderAutoUploadServer( QCL_Server targetServer ){

        QBW_ServerController serverController = ServerRuntimeDataManager.getServerController();

        if ( serverController != null ) {

            QCL_Server autoUploadServer = serverController.getMonitorFolderAutoUploadServer();

            if (targetServer != null && autoUploadServer != null && targetServer.getUniqueID().equals(autoUploadServer.getUniqueID())) {
                return true;
            }
        }

        return false;
    }

}
