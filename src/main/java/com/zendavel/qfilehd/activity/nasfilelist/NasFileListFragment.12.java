package com.zendavel.qfilehd.activity.nasfilelist;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.FileObserver;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.google.android.gms.cast.CastDevice;
import com.zendavel.chromecast.MediaCastListenerImpl;
import com.zendavel.common.qtshttpapi.loginmanager.Server;
import com.zendavel.common.qtshttpapi.loginmanager.Session;
import com.zendavel.debugtools.DebugLog;
import com.zendavel.media.R;
import com.zendavel.qfilehd.TOGODrive.utils.DevTaskTp;
import com.zendavel.qfilehd.activity.transferstatus.UploadCenter;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.common.uicomponent.MultiSelectAdapter;
import com.zendavel.qfilehd.controller.ListController;
import com.zendavel.qfilehd.service.UploadService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class NasFileListFragment extends BaseFileListFragment implements MultiSelectAdapter.OnFileInfoClickListener, MultiSelectAdapter.OnFileItemClickListener
{
    private View mRootView;

    private Session session = null;

    //caster
    protected boolean mConnectCastManually = false;

    private Handler mCastProgressHandler;

    private boolean mCancelClickItemCastProcess = false;

    private String mSelectItemType;

    public Handler serverRequestFailedHandler; //NAS return handler

    private FileItem currentFile; //for play file use

    private Dialog dialog;

    private class BackgroundOperationTask extends AsyncTask<String, Integer, ArrayList<FileItem>>
    {
        private Bundle mBundle = null;
        private HashMap<String, doBackgroundOperation> mOperationMap = new HashMap<String, doBackgroundOperation>();

        private class doRenamePath implements doBackgroundOperation {
            @Override
            public void invoke() {
                try {
                    if (mBundle != null) {
                        String renamePath = mBundle.getString("renamePath");
                        String renameOldFile = mBundle.getString("renameOldFile");
                        String renameNewFile = mBundle.getString("renameNewFile");
                        // Reset before every rename so a denial from an earlier rename does not
                        // carry over to this one.
                        failPermissionDenied = false;
                        int sataus = 0;
                        if (renamePath != null && renameOldFile != null && renameNewFile != null) {
                            sataus = ListController.rename(session, renamePath, renameOldFile, renameNewFile, serverRequestFailedHandler);
                            // The listing below runs on this same background thread, so this pause
                            // delays both the refreshed listing and the task result by three
                            // seconds.
                            Thread.sleep(3000);
                            // status 4: no access right
                            if (sataus == 4)
                                failPermissionDenied = true;
                            //re-fetch data after rename
                            mOperationMap.get("doListItemsInCurrentPath").invoke();
                        }
                    }
                } catch (Exception e) {
                    DebugLog.log(e);
                }
            }
        }

        private boolean failPermissionDenied = false;

    }

    public class BaseChromecastListener extends MediaCastListenerImpl
    {
        @Override
        public void onRemoteMediaInvoke()
        {
            // Playback starts only after a manual cast connection, when the click was not
            // cancelled and a file is still selected. Every other path clears the cancel flag so
            // the next click is handled.
            if(mConnectCastManually){
                if(!mCancelClickItemCastProcess && currentFile != null){

                    if(mCastProgressHandler != null)
                    {
                        mCastProgressHandler.sendEmptyMessage(2);
                    }
                    // mSelectItemType must be non-null on this path. Types other than photo, video
                    // or audio start nothing.
                    if(mSelectItemType.equals(CommonResource.PHOTO_TYPE))
                    {
                        gotoPhotoPlayer();
                    }
                    else if(mSelectItemType.equals(CommonResource.VIDEO_TYPE))
                    {
                        CommonResource.startOnlineVideoStreamingProcess(mActivity, session, currentFile);
                    }
                    else if(mSelectItemType.equals(CommonResource.AUDIO_TYPE))
                    {
                        gotoAudioPlayer();
                    }
                }
                else {
                    mCancelClickItemCastProcess = false;
                }
            }
            else {
                mCancelClickItemCastProcess = false;
            }
        }

        @Override
        public void onDeviceConnected(CastDevice castDevice)
        {
            mConnectCastManually = true;

            if(mMultiZoneManager!=null) {
                mMultiZoneManager.setCanShowDeviceOutputMenu(false);
            }

            // When the current playback file type is 3, local audio is stopped and its queue and
            // notification are cleared before switching to cast.
            if(mAudioPlayerManager.getCurrentPlaybackFileType() == 3)
            {
                mAudioPlayerManager.reset();
                mAudioPlayerManager.clearNowPlayingList();
                mAudioPlayerManager.hideNotificationBar();
            }

            CommonResource.setChromecastConnect(true);
            updateActionbarIcon();

            // Clears the pending selection so a click made before the connection change is not
            // played afterwards.
            currentFile = null;

            // output mode 4: cast
            mPhotoPlayerManager.setOutputMode(4);
            mVideoPlayerManager.setOutputMode(4);
            mAudioPlayerManager.setOutputMode(4);
        }

        @Override
        public void onDeviceDisconnected()
        {
            mConnectCastManually = false;

            if(mMultiZoneManager!=null) {
                mMultiZoneManager.setCanShowDeviceOutputMenu(true);
            }

            CommonResource.setChromecastConnect(false);
            updateActionbarIcon();

            currentFile = null;

            // output mode 0: local
            mPhotoPlayerManager.setOutputMode(0);
            mVideoPlayerManager.setOutputMode(0);
            mAudioPlayerManager.setOutputMode(0);
        }
    }

    public static class FileObserverListener extends FileObserver
    {
        private String mNasPath;
        private String mLocalFile;
        private boolean mFileChanged = false;

        public FileObserverListener(String nasPath, String ftpFile)
        {
            super(ftpFile);
            mNasPath = nasPath;
            mLocalFile = ftpFile;
        }

        @Override
        public void onEvent(int event, String path) {
            // Masking with ALL_EVENTS drops any extra flag bits, so the switch compares only the
            // event type.
            switch( event & FileObserver.ALL_EVENTS) {
                case FileObserver.MODIFY: // file in disk changed
                    mFileChanged = true;
                    break;
                case FileObserver.ATTRIB: // file attributes changed
                    mFileChanged = true;
                    break;
                default:
                    break;
            }
        }

        public void backToSave(Context context, Server selectedServer)
        {
            if (mFileChanged) {
                SharedPreferences preferences = context.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);
                // 2: ask every time, 0: always upload
                int preferenceUploadToNAS = preferences.getInt("upload_after_edit", 2);

                // Any stored value other than 2 or 0, such as
                // CommonResource.PREFERENCES_DO_NOT_UPLOAD, skips both branches and nothing is
                // uploaded.
                if (preferenceUploadToNAS == 2)
                {
                    final String notifyString = context.getResources().getString(R.string.the_file_have_been_modified_do_you_want_to_upload);
                    final String rememberOptionString = context.getResources().getString(R.string.remember_this_setting);

                    final SharedPreferences mPreferences = preferences;
                    final Server server = selectedServer;
                    final Context myContext = context;
                    ((Activity)myContext).runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                            AdvancedAlertDialog dialog = new AdvancedAlertDialog(myContext).setMessage(notifyString).setCheckBoxWithText(rememberOptionString);

                            dialog.setPositiveButton((String)myContext.getResources().getText(R.string.yes), new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int arg1)
                                {
                                    {
                                        // Ticking the box stores 0, so later edits upload without
                                        // asking.
                                        if(((AdvancedAlertDialog)dialog).isChecked())
                                        {
                                            SharedPreferences.Editor editor = mPreferences.edit();
                                            editor.putInt("upload_after_edit", 0);
                                            editor.commit();

                                        }
                                        uploadFile(myContext , server);
                                    }
                                }
                            }).setNegativeButton((String)myContext.getResources().getText(R.string.no), new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1)
                                {
                                    // Ticking the box stores the do-not-upload value, so later
                                    // edits neither ask nor upload.
                                    if(((AdvancedAlertDialog)arg0).isChecked())
                                    {
                                        SharedPreferences.Editor editor = mPreferences.edit();
                                        editor.putInt("upload_after_edit", CommonResource.PREFERENCES_DO_NOT_UPLOAD);
                                        editor.commit();
                                    }
                                }
                            }).show();
                        }
                    });
                }
                else if (preferenceUploadToNAS == 0)
                {
                    uploadFile(context , selectedServer);
                }
            }
        }

        final void uploadFile(Context context , Server selectedServer)
        {
            FileItem item = FileItem.valueOf(new File(mLocalFile));
            UploadService uploadService = CommonResource.getUploadService();

            if( uploadService != null){

                // The saved upload list is wiped only when the service queue is empty, so entries
                // that are still queued are kept.
                if(uploadService.getUploadList().size() ==0) {
                    SharedPreferences settings = context.getSharedPreferences("PreferencesUploadList", 0);
                    settings.edit().clear().commit();
                }
                uploadService.addUploadItem(selectedServer, item, mNasPath, true);
            }

            // The service is started with the server even when getUploadService() returned null,
            // but in that case this file is not queued by this call.
            Intent uploadintent = new Intent();
            uploadintent.setClass(context, UploadService.class);
            uploadintent.putExtra("server", selectedServer);
            context.startService(uploadintent);

            Intent intent = new Intent();
            // NEW_TASK lets this start from a context that is not an Activity. CLEAR_TOP brings an
            // existing UploadCenter to the front.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setClass(context, UploadCenter.class);
            context.startActivity(intent);

            // Stops watching the file once the upload has been handed off.
            unmonitorFile();
        }
    }

    public interface FinishFirmwareCheckListener {
        public void didFinishFirmwareCheck(HashMap<String,String> parameter);

    }

    private enum PickMode {
        MODE_SINGLE_PICK, MODE_MULTI_PICK

    }

    /**
     * Background steps are stored by name in mOperationMap so that one step can invoke another, as
     * rename does with the listing.
     */
    public interface doBackgroundOperation {
        void invoke();
    }
    private class EjectBroadcast extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // The qgenie device is ejected at once and then reported. Other devices ask for
            // confirmation before AsyncEjectDiskTask runs.
            if(intent.getExtras().getString("devicetype").equals("qgenie")){
                final String storage = intent.getExtras().getString("storage");
                if(storage != null){
                    setQgenieInfo();
                    DevTaskTp<String> ejectTask = new DevTaskTp<>();
                    ejectTask.execute("eject",storage);

                    AlertDialog.Builder ejectSucess = new AlertDialog.Builder(getActivity());
                    // Not cancelable, so the dialog can only be closed with its button.
                    ejectSucess.setCancelable(false);
                    if(storage.equalsIgnoreCase("sd")){
                        ejectSucess.setMessage(com.zendavel.qfile.R.string.eject_message_sd);
                    }else{
                        ejectSucess.setMessage(com.zendavel.qfile.R.string.eject_message_usb);
                    }

                    ejectSucess.setPositiveButton(com.zendavel.qfile.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Goes back to the root path, since the ejected storage is no longer
                            // listable.
                            mRootView.findViewById(com.zendavel.qfile.R.id.RootPath).performClick();
                        }
                    });
                    ejectSucess.show();
                }
            }else{
                final String storage = intent.getExtras().getString("storage");
                if(storage != null){
                    AlertDialog.Builder ejectSucess = new AlertDialog.Builder(getActivity());
                    ejectSucess.setCancelable(false);
                    ejectSucess.setMessage(String.format(getResources().getString(R.string.nas_remove_message_usb), storage));
                    ejectSucess.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            new AsyncEjectDiskTask(storage).execute();

                        }
                    });
                    ejectSucess.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
                    ejectSucess.show();
                }
            }
        }
    }

    public class GetDMCListProgressDlgOnKeyListener implements DialogInterface.OnKeyListener
    {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
        {
            // Any key marks the DMC list request as cancelled. Returning false leaves the key to
            // the dialog's own handling, such as dismissing on back.
            mCancelClickItemGetDMCListProcess = true;
            return false;
        }
    }

    private boolean mCancelClickItemGetDMCListProcess = false;

    public class ProgressDlgOnKeyListener implements DialogInterface.OnKeyListener
    {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
        {
            mCancelClickItemCastProcess = true;
            // Clearing currentFile makes onRemoteMediaInvoke skip playback, and that path then
            // resets the cancel flag.
            currentFile = null;
            return false;
        }
    }

}
