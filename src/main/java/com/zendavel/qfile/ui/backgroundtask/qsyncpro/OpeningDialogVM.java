/*
 * Shows a progress dialog while a file on a sync server is found locally or downloaded, then
 * either opens it in a viewer app or returns it to the calling activity as a content result.
 * showOpeningDialog checks permission, then startOpeningDialog stores the server and path, shows
 * the dialog (whose custom view creates the progress bar) and starts a worker thread. The worker
 * looks up an offline copy in the database or, if allowed, downloads the file through
 * CgiController, then posts to dismissDialog or handles the failure itself. The UI callbacks and
 * the worker share mCancel, downloadFlag, downloadFile, mProgress and the static
 * CgiController.isloading flag, and cancelling sets these so that late results are ignored.
 */
package com.zendavel.qfile.ui.backgroundtask.qsyncpro;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zendavel.qfile.R;
import com.zendavel.qfile.qsyncpro.SimplifyUtils;
import com.zendavel.qfile.qsyncpro.common.SystemConfigQsync;
import com.zendavel.qfile.qsyncpro.common.util.MultiIconUtil;
import com.zendavel.qfile.qsyncpro.controller.CgiController;
import com.zendavel.qfile.qsyncpro.controller.FileController;
import com.zendavel.qfile.qsyncpro.database.OfflineFileInfoDatabaseManager;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.zendavel.qfile.qsyncpro.transferstatus.SessionManager;
import com.zendavel.qfile.qsyncpro.transferstatus.SyncProcessHelper;
import com.zendavel.qfile.ui.base.BasisInterface;
import com.lanmetro.base.uiv2.common.QBU_ViewModelStoreOwnerManager;
import com.lanmetro.base.uiv2.permission.QBU_DynamicPermission;
import com.lanmetro.base.uiv2.permission.QBU_DynamicPermissionCallback;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogCallback;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogDef;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogManagerV2;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogMgr;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.sdcard.QCL_File;
import com.lanmetro.common.library.sdcard.QCL_Uri;
import com.lanmetro.debugtools.DebugLog;

import java.util.List;
import java.util.Locale;

import org.apache.commons.io.FilenameUtils;

public final class OpeningDialogVM extends BasisInterface.FragmentUtils.BasisViewModel implements QBU_DialogCallback {

    // region ViewModel Member
    public static int DIALOG_ID_1 = 7346091;

    // region Device data
    private QCL_Server mServer = null;
    // endregion

    // region View Status Data
    private boolean mCancel = false;
    private boolean mOpenWithOtherAPP = false;
    /**
     * Bound to the looper of the thread that builds the view model; it reposts update_progress
     * every 300 ms while downloadFlag stays true.
     */
    private final Handler progressHandler = new Handler();
    private ProgressBar mProgress;
    /**
     * Full remote path; the worker splits it into the directory part and the file name for the
     * database lookup.
     */
    private String mRemotePath = null;
    /**
     * True from startOpenThread until the file is handed off, the open fails or the user cancels;
     * clearing it ends the progress polling loop.
     */
    private boolean downloadFlag = false;
    private int downloadProgress;
    /**
     * Written by the worker thread and read by dismissDialog once the worker posts its message.
     */
    private QCL_File downloadFile = null;

    /**
     * Chosen per call: when false, a file with no offline copy is reported as missing rather than
     * downloaded.
     */
    private boolean isAutoDownloadFile;

    // endregion

    private OpenAndDownloadThread openThread = null;

    /**
     * Runnable that progressHandler reposts, so each run schedules the next poll.
     */
    private Runnable update_progress = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    // Opens the downloaded file (or hands it back for GET_CONTENT) and closes the dialog
    private Handler dismissDialog = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // After a cancel the dialog is already closed and the temp file deleted, so a late
            // message must not open or return anything.
            if (mCancel) {
                return;
            }
            downloadFlag = false;
            CgiController.isloading = false;
            // In this mode no viewer is started. The intent is returned as the result, the bar is
            // filled and the dialog closes.
            if(SystemConfigQsync.ACTION_GET_CONTENT == 1){
                Intent getContentIntent = new Intent();
                Bundle extras = new Bundle();
                getContentIntent.putExtras(extras);
                // The worker only posts when downloadFile is set, but if it is null the result
                // intent carries only the empty extras.
                if(downloadFile!=null) {
                    Uri uri = QCL_Uri.fromFile(downloadFile, applicationContext, getContentIntent);
                    getContentIntent.setData(uri);
                }
                // The activity on top receives RESULT_OK and is finished, handing the file URI
                // back to whoever asked for content.
                Activity resultActivity = QBU_DialogMgr.getInstance().getTopActivity();
                if (resultActivity != null) {
                    resultActivity.setResult(Activity.RESULT_OK, getContentIntent);
                    resultActivity.finish();
                }
                if(openThread != null) {
                    openThread.interrupt();
                }
                mProgress.setProgress(100);
                dismiss();
                return;
            }

            // The MIME type comes from the lowercased extension, e.g. "Report.PDF" gives "pdf" and
            // then "application/pdf"; an unknown extension gives a null type.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = QCL_Uri.fromFile(downloadFile, applicationContext, intent);
            String ext = FilenameUtils.getExtension(downloadFile.getName());
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.ROOT));
            intent.setDataAndType(uri, type);

            Activity activity = QBU_DialogMgr.getInstance().getTopActivity();
            if(activity!= null) {
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException ae) {
                    Toast.makeText(applicationContext, R.string.application_not_available, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    DebugLog.log(e);
                }
            }

            if(openThread != null) {
                openThread.interrupt();
            }
            mProgress.setProgress(100);
            dismiss();
        }
    };

    // endregion

    // region Public Function for Fragment

    /**
     *
     * @param fragment
     * @param server
     * @param openFileRemotePath : qsync server remote path
     * @param isAutoDownloadFile : auto download file if client doesn't have the file.
     */
    public void showOpeningDialog(Fragment fragment, QCL_Server server, String openFileRemotePath, boolean isAutoDownloadFile) {
        // Stored before the permission check because the worker thread reads it later.
        this.isAutoDownloadFile = isAutoDownloadFile;
        new QBU_DynamicPermission(fragment, new QBU_DynamicPermissionCallback() {
            @Override
            public void onPermissionsGranted(int i, List<Integer> list) {
                // Runs only after permission is granted, so nothing is shown or downloaded without
                // it.
                startOpeningDialog(fragment.getContext(), server, openFileRemotePath);
            }

            @Override
            public void onPermissionsDenied(int i, List<Integer> list) {
                Toast.makeText(applicationContext, applicationContext.getResources().getString(R.string.str_collection_no_permission), Toast.LENGTH_LONG).show();
            }
        }).checkPermission(0, 200, null, null, null);
    }

    private void startOpeningDialog(Context context, QCL_Server server, String openFileRemotePath){
        // Both fields must be set before the dialog is built, since getDialogCustomView reads
        // mRemotePath for the icon and name.
        mServer = server;
        mRemotePath = openFileRemotePath;

        // The custom view, and with it mProgress, is created here before startOpenThread, so
        // progress polling has a bar to update.
        QBU_DialogManagerV2.showMessageDialog_1Btn(
                context,
                DIALOG_ID_1,
                null, null, true,
                getDialogCustomView(DIALOG_ID_1),
                R.string.str_close,
                getDialogPositiveOnClickListener(DIALOG_ID_1));
        startOpenThread();
    }

    // endregion

    // region Dialog Data

    @Override
    public DialogInterface.OnClickListener getDialogPositiveOnClickListener(final int dialogId) {
        // The single close button reuses the cancel path, so closing and cancelling clean up the
        // same way.
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getDialogOnCancelListener(dialogId).onCancel(dialog);
            }
        };
    }

    @Override
    public DialogInterface.OnCancelListener getDialogOnCancelListener(final int dialogId) {
        return new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // mCancel makes dismissDialog ignore any message that is still pending; clearing
                // downloadFlag stops the polling loop.
                mCancel = true;
                downloadFlag = false;
                CgiController.isloading = false;
                if(openThread != null){
                    openThread.interrupt();
                }
                openThread = null;
                // A partial download is left in the temp directory under the remote file name, so
                // that file is removed.
                String fileName = FilenameUtils.getName(mRemotePath);
                FileController.getTempDirectoryFile(applicationContext, fileName).delete();
                dismiss();
            }
        };
    }

    @Override
    public View getDialogCustomView(int dialogId) {
        // Falls back to the application context when no activity is on top, so inflation still has
        // a context.
        Context currentActivity = QBU_DialogMgr.getInstance().getTopActivity();
        if(currentActivity == null){
            currentActivity = applicationContext;
        }
        View view = View.inflate(currentActivity, R.layout.dialog_download_then_open_progressbar, null);
        String fileName = FilenameUtils.getName(mRemotePath);
        String ext = FilenameUtils.getExtension(mRemotePath);
        ImageView remoteImageView = (ImageView) view.findViewById(R.id.read_file_icon);
        // The icon is chosen from the remote file's extension only, without checking the file's
        // content.
        remoteImageView.setImageResource(MultiIconUtil.iconFilterByExtension(ext));
        TextView remoteTextView = (TextView) view.findViewById(R.id.read_file_name);
        remoteTextView.setText(fileName);

        // The bar works in percent, matching the 0–100 value from CgiController.getProgress.
        mProgress = (ProgressBar) view.findViewById(R.id.read_file_progress);
        mProgress.setProgress(0);
        mProgress.setMax(100);

        return view;
    }

    // Dismiss the current dialog
    private void dismiss(){
        // Closes the dialog and releases this view model; nulling mProgress makes later progress
        // callbacks skip the view.
        QBU_DialogManagerV2.closeDialog(applicationContext, QBU_DialogDef.DialogMessage.class);
        QBU_ViewModelStoreOwnerManager.getInstance().release(OpeningDialogVM.class);
        mProgress = null;
    }
    // endregion

    // region Internal Function

    private void startOpenThread() {
        // Both flags are set before start because run checks downloadFlag first; clearing it
        // beforehand sends the thread straight to the dismiss branch.
        downloadFlag = true;
        CgiController.isloading = true;
        openThread = new OpenAndDownloadThread();
        openThread.start();
    }
    private void updateProgress() {
        // The progress bar is updated on the main thread even when this runs on the worker, since
        // views may only be touched there.
        SimplifyUtils.General.applicationContextToMainThread(new Runnable() {
            @Override
            public void run() {
                downloadProgress = CgiController.getProgress();
                if(mProgress!=null)
                    mProgress.setProgress(downloadProgress);
            }
        }, 0);
        // Rescheduling stops once downloadFlag is false, so the loop ends after success, failure
        // or cancel.
        if (downloadFlag) {
            progressHandler.postDelayed(update_progress, 300);
        }
    }

    private class OpenAndDownloadThread extends Thread {
        @Override
        public void run() {
            boolean exist;
            if (downloadFlag) {
                // Starts the polling loop from the worker; later polls run through
                // progressHandler's looper.
                updateProgress();

                final OfflineFileInfoDatabaseManager DBMgr = OfflineFileInfoDatabaseManager.getInstance();
                String UUID = mServer.getUniqueID();
                String NASuid = mServer.getNASUid();
                String userID = mServer.getNasUserId();
                String remotePath = FilenameUtils.getFullPath(mRemotePath);
                String remoteFileName = FilenameUtils.getName(mRemotePath);
                // The offline-file database decides between opening a local copy and downloading.
                exist = DBMgr.queryFileExist(UUID, NASuid, userID, remotePath, remoteFileName);
                if (exist) {
                    // A synced file already on the device is opened from its stored download
                    // destination, with no network transfer.
                    QsyncItem offlineFileInfo = SyncProcessHelper.getInstance(applicationContext).getOfflineFileInfo(remotePath, remoteFileName, mServer);
                    downloadFile = new QCL_File(applicationContext, offlineFileInfo.getDownloadDestPath(), offlineFileInfo.getName());
                } else {
                    if(isAutoDownloadFile) {
                        // The session is acquired for this server and passed to CgiController,
                        // which reports progress for the polling loop.
                        QCL_Session session = SessionManager.getSingletonObject().acquireSession(mServer, new QBW_CommandResultController());
                        QsyncItem fileItem = QsyncItem.newQsyncItem(false, "", mRemotePath);
                        downloadFile = CgiController.downloadFileFromServer(applicationContext, session, fileItem);
                    }
                }
                // A null file means either no offline copy with auto-download off, or a download
                // that produced nothing.
                if (downloadFile != null) {
                    dismissDialog.sendEmptyMessage(exist?1:0);
                } else {
                    // Failure path: polling stops, the dialog closes, and a toast explains whether
                    // the download failed or the file is simply not on the device.
                    downloadFlag = false;
                    CgiController.isloading = false;
                    if (openThread != null) {
                        openThread.interrupt();
                    }
                    dismiss();
                    SimplifyUtils.General.applicationContextToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            String message;
                            if(isAutoDownloadFile) {
                                message=applicationContext.getString(R.string.downloading_fail_file_not_exist);
                            }else{
                                message=applicationContext.getString(R.string.error_file_does_not_exists);
                            }
                            Toast.makeText(applicationContext, message, Toast.LENGTH_LONG).show();
                        }
                    }, 0);
                }

            } else {
                // Reached when a cancel cleared downloadFlag before the thread started, so the
                // dialog is just closed.
                CgiController.isloading = false;
                if (openThread != null) {
                    openThread.interrupt();
                }
                dismiss();
            }

        }
    }

    // endregion

}
