package com.zendavel.qfilehd.activity.nasfilelist;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ArrayAdapter;
import android.widget.Toast;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.zendavel.media.R;
import com.zendavel.qfilehd.TOGODrive.initializepage.InitializePageActivity;
import com.zendavel.qfilehd.TOGODrive.utils.Device;
import com.zendavel.qfilehd.activity.multimediadevicelist.MultiMediaDeviceActivity;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.DynamicPermissionManager;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.common.uicomponent.MultiSelectAdapter;
import com.zendavel.qfilehd.controller.FileUploadController;
import com.zendavel.qfilehd.controller.ListController;
import com.zendavel.qfilehd.uploadfile.component.CameraConfigurationManager;
import com.lanmetro.base.ui.widget.permission.QBU_DynamicPermissionCallback;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.sdcard.QCL_Uri;
import com.lanmetro.common.library.util.QCL_QNAPCommonResource;
import com.lanmetro.debugtools.DebugLog;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * File-list fragment that adds source menus for uploading and menus for sending media to AirPlay
 * or DLNA devices. It also checks for QGenie first-run setup.
 */
public class    NasFileListFragmentWithCom extends BaseFileListFragment implements
        MultiSelectAdapter.OnFileInfoClickListener, MultiSelectAdapter.OnFileItemClickListener, SwipeRefreshLayout.OnRefreshListener
{
    /**
     * Starts null. The capture paths and the AirPlay web entry dereference it, so it must be set
     * before those entries are chosen.
     */
    private QCL_Session                         session = null;
    /**
     * Static, so every instance shares one value. Each photo or video capture overwrites it just
     * before launching the camera.
     */
    public static Uri                           outputFileUri;
    /**
     * This is assigned only in the permission-granted callbacks. If the camera check throws, the
     * field keeps whatever value it had before, while the failure toast is still shown.
     */
    public boolean                              mHasCamera = false;


    /**
     * Builds the upload-source menu. The order of these five entries must match the switch cases
     * below.
     */
    private void showUploadOptionMenu(){
        final ArrayAdapter<String> fileTypeAdapter = new ArrayAdapter<>(mActivity, android.R.layout.select_dialog_item);
        fileTypeAdapter.add(getResources().getString(com.zendavel.qfile.R.string.str_photo_gallery));
        fileTypeAdapter.add(getResources().getString(com.zendavel.qfile.R.string.str_take_photo));
        fileTypeAdapter.add(getResources().getString(com.zendavel.qfile.R.string.str_take_video));
        fileTypeAdapter.add(getResources().getString(com.zendavel.qfile.R.string.str_qfile_download_folder));
        fileTypeAdapter.add(getResources().getString(com.zendavel.qfile.R.string.str_local_storage));

        AlertDialog.Builder listDilogBuilder = new AlertDialog.Builder(mActivity);
        listDilogBuilder.setTitle(getResources().getString(com.zendavel.qfile.R.string.str_source));
        listDilogBuilder.setAdapter(fileTypeAdapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                QCL_Server server = ((NasFileListActivity)mActivity).getServer();
                // The case numbers are the positions of the entries added above, so reordering the
                // adds changes which action each entry triggers.
                switch ((item)){
                    case 0:
                        // Photo Album
                        if (CommonResource.isExternalStorageExist()) {
                            Intent intent = new Intent();
                            intent.setClass(mActivity, UploadPhotoGalleryActivity.class);
                            intent.putExtra("server", server);
                            // Request code 113 is shared by the gallery and both file-picker
                            // entries, while 111 is photo capture and 112 is video capture.
                            // Anything handling results must tell these apart.
                            mActivity.startActivityForResult(intent, 113);
                        } else {
                            new AlertDialog.Builder(mActivity)
                                    .setCancelable(false)
                                    .setTitle(R.string.warning)
                                    .setMessage(R.string.noExternalStorageMounted)
                                    .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton){
                                            dialog.dismiss();
                                        }
                                    })
                                    .create()
                                    .show();
                        }
                        break;

                    case 1:
                        // take a photo
                        DynamicPermissionManager.getInstance().checkPermission(mActivity, new ArrayList<Integer>(){{
                            add(200);
                            add(130);
                        }}, new QBU_DynamicPermissionCallback() {
                            @Override
                            public void onPermissionsGranted() {
                                try {
                                    // Either a front or a back camera is enough to allow capture.
                                    mHasCamera = CameraConfigurationManager.checkFrontFacingCameraExist() || CameraConfigurationManager.checkBackFacingCameraExist();
                                } catch (Exception e) {
                                    DebugLog.log(e);
                                    Toast.makeText(mActivity, R.string.connectCameraFail, Toast.LENGTH_SHORT).show();
                                }
                                if(mHasCamera) {
                                    try {
                                        final Intent captureIntent = new Intent(
                                                android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                                        // The target URI is stored and put into EXTRA_OUTPUT
                                        // before launching, so the capture is written to the
                                        // upload file. The same intent is passed to fromFile along
                                        // with the file.
                                        outputFileUri = QCL_Uri.fromFile(FileUploadController.getCameraUploadFile(session, mActivity),  mActivity,  captureIntent);
                                        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                                        mActivity.startActivityForResult(captureIntent,
                                                111);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }else{
                                    new AlertDialog.Builder(mActivity)
                                            .setCancelable(false)
                                            .setTitle(R.string.warning)
                                            .setMessage(R.string.no_camera_device)
                                            .setPositiveButton(mActivity.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .create()
                                            .show();
                                }
                            }

                            @Override
                            public void onPermissionsDenied(ArrayList<Integer> denyList) {
                                Toast.makeText(mActivity, getResources().getString(R.string.str_collection_no_permission), Toast.LENGTH_SHORT).show();

                                return;
                            }
                        });
                        break;

                    case 2:
                        // record a video
                        DynamicPermissionManager.getInstance().checkPermission(mActivity, new ArrayList<Integer>(){{
                            add(200);
                            add(130);
                        }}, new QBU_DynamicPermissionCallback() {
                            @Override
                            public void onPermissionsGranted() {
                                try {
                                    mHasCamera = CameraConfigurationManager.checkFrontFacingCameraExist() || CameraConfigurationManager.checkBackFacingCameraExist();
                                } catch (Exception e) {
                                    DebugLog.log(e);
                                    Toast.makeText(mActivity,
                                            R.string.connectCameraFail, Toast.LENGTH_SHORT).show();
                                }
                                if(mHasCamera) {
                                    QCL_QNAPCommonResource.stopKoibotWackUpService(mActivity);
                                    Intent captureIntent = new Intent(android.provider.MediaStore.ACTION_VIDEO_CAPTURE);
                                    // The video path differs from photo: it calls
                                    // stopKoibotWackUpService first, and nothing here is inside a
                                    // try/catch.
                                    outputFileUri = QCL_Uri.fromFile(FileUploadController.getVideoCameraUploadFile(session, mActivity),  mActivity,  captureIntent);
                                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                                    mActivity.startActivityForResult(captureIntent,
                                            112);
                                }else{
                                    new AlertDialog.Builder(mActivity)
                                            .setCancelable(false)
                                            .setTitle(R.string.warning)
                                            .setMessage(R.string.no_camera_device)
                                            .setPositiveButton(mActivity.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .create()
                                            .show();
                                }
                            }

                            @Override
                            public void onPermissionsDenied(ArrayList<Integer> denyList) {
                                Toast.makeText(mActivity, getResources().getString(R.string.str_collection_no_permission), Toast.LENGTH_SHORT).show();

                                return;
                            }
                        });
                        break;

                    case 3:
                        Intent downloadIntent = new Intent();
                        downloadIntent.setClass(mActivity, UploadFilesActivity.class);
                        downloadIntent.putExtra("server", server);
                        // The same activity serves both the download-folder and local-storage
                        // entries. MODE 0 is the download-folder entry and MODE 1 is local
                        // storage.
                        downloadIntent.putExtra("MODE", 0);
                        mActivity.startActivityForResult(downloadIntent, 113);
                        break;

                    case 4:
                        Intent intent = new Intent();
                        intent.setClass(mActivity, UploadFilesActivity.class);
                        intent.putExtra("MODE", 1);
                        intent.putExtra("server", server);
                        mActivity.startActivityForResult(intent, 113);
                        break;
                }
                // The menu closes after any choice, including when a warning dialog was just
                // shown. Permission callbacks may run after this dismissal.
                dialog.dismiss();
            }
        });
        listDilogBuilder.create().show();
    }

    /**
     * AirPlay menu with five entries. Only this menu has the web-login entry, at position 4.
     */
    private void showAirplayOptionMenu() {
        final ArrayAdapter<String> airplayAdapter = new ArrayAdapter<>(mActivity, android.R.layout.select_dialog_item);
        airplayAdapter.add(getResources().getString(R.string.str_dialog_photo_file));
        airplayAdapter.add(getResources().getString(R.string.str_dialog_audio_file));
        airplayAdapter.add(getResources().getString(R.string.str_dialog_video_file));
        airplayAdapter.add(getResources().getString(R.string.str_dialog_airplay_control));
        airplayAdapter.add(getResources().getString(R.string.str_dialog_airplay_web));

        AlertDialog.Builder listDilogBuilder = new AlertDialog.Builder(mActivity);
        listDilogBuilder.setTitle(getString(R.string.str_dialog_title_airplay));
        listDilogBuilder.setAdapter(airplayAdapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // This list stays empty, so the remote-control entry opens the device screen with
                // no files.
                ArrayList<FileItem> selFileItemList = new ArrayList<FileItem>();
                QCL_Server server = ((NasFileListActivity)mActivity).getServer();
                Intent multiMediaDeviceIntent = new Intent(mActivity, MultiMediaDeviceActivity.class);
                Bundle bundle = new Bundle();
                // The device screen is given "Airplay" here and "DLNA" in the DLNA menu. The rest
                // of the intent is built the same way.
                bundle.putString("MultiMediaDeviceType", "Airplay");
                multiMediaDeviceIntent.putExtras(bundle);
                multiMediaDeviceIntent.putExtra("server", server);
                switch(item)
                {
                    case 0:
                        // PHOTO
                        ArrayList<FileItem> photoList = ListController.getMediaFileList(mFileList, CommonResource.PHOTO_TYPE);
                        // When the current list has no files of this type, a warning is shown and
                        // the device screen is not opened.
                        if(photoList.size()>0) {
                            // The file list is handed over through a static setter, not through
                            // intent extras, so it is set before startActivity.
                            MultiMediaDeviceActivity.setFileList(photoList);
                            startActivity(multiMediaDeviceIntent);
                        }else{
                            new android.app.AlertDialog.Builder(mActivity)
                                    .setCancelable(false)
                                    .setTitle(R.string.warning)
                                    .setMessage(R.string.str_no_file_to_play)
                                    .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                        }
                        break;
                    case 1:
                        // AUDIO
                        ArrayList<FileItem> audioList = ListController.getMediaFileList(mFileList, CommonResource.AUDIO_TYPE);
                        if(audioList.size()>0) {
                            MultiMediaDeviceActivity.setFileList(audioList);
                            startActivity(multiMediaDeviceIntent);
                        }else{
                            new android.app.AlertDialog.Builder(mActivity)
                                    .setCancelable(false)
                                    .setTitle(R.string.warning)
                                    .setMessage(R.string.str_no_file_to_play)
                                    .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                        }
                        break;
                    case 2:
                        // VIDEO
                        ArrayList<FileItem> videoList = ListController.getMediaFileList(mFileList, CommonResource.VIDEO_TYPE);
                        if(videoList.size()>0) {
                            MultiMediaDeviceActivity.setFileList(videoList);
                            startActivity(multiMediaDeviceIntent);
                        }else{
                            new android.app.AlertDialog.Builder(mActivity)
                                    .setCancelable(false)
                                    .setTitle(R.string.warning)
                                    .setMessage(R.string.str_no_file_to_play)
                                    .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                        }

                        break;
                    case 3:
                        // REMOTE CONTROL
                        MultiMediaDeviceActivity.setFileList(selFileItemList);
                        startActivity(multiMediaDeviceIntent);
                        break;
                    case 4:
                        // WEB
                        String accessURI = session.getSSL() + session.getServerHost() + "/airplay/web/pc/login.pc.php";
                        Uri webUrl = Uri.parse(accessURI);
                        Intent i = new Intent(Intent.ACTION_VIEW, webUrl);
                        startActivity(i);
                        break;
                }
                dialog.dismiss();
            }
        });
        listDilogBuilder.create().show();
    }

    /**
     * DLNA menu with four entries. It has no web entry, so its switch stops at case 3.
     */
    private void showDLNAOptionMenu() {
        final ArrayAdapter<String> airplayAdapter = new ArrayAdapter<>(mActivity, android.R.layout.select_dialog_item);
        airplayAdapter.add(getResources().getString(R.string.str_dialog_photo_file));
        airplayAdapter.add(getResources().getString(R.string.str_dialog_audio_file));
        airplayAdapter.add(getResources().getString(R.string.str_dialog_video_file));
        airplayAdapter.add(getResources().getString(R.string.str_dialog_dlna_control));

        AlertDialog.Builder listDilogBuilder = new AlertDialog.Builder(mActivity);
        listDilogBuilder.setTitle(getString(R.string.str_dialog_title_dlna));
        listDilogBuilder.setAdapter(airplayAdapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                ArrayList<FileItem> selFileItemList = new ArrayList<FileItem>();
                QCL_Server server = ((NasFileListActivity)mActivity).getServer();
                Intent multiMediaDeviceIntent = new Intent(mActivity, MultiMediaDeviceActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("MultiMediaDeviceType", "DLNA");
                multiMediaDeviceIntent.putExtras(bundle);
                multiMediaDeviceIntent.putExtra("server", server);

                switch(item)
                {
                    case 0:
                        // PHOTO
                        ArrayList<FileItem> photoList = ListController.getMediaFileList(mFileList, CommonResource.PHOTO_TYPE);
                        if(photoList.size()>0) {
                            MultiMediaDeviceActivity.setFileList(photoList);
                            startActivity(multiMediaDeviceIntent);
                        }else{
                            new android.app.AlertDialog.Builder(mActivity)
                                    .setCancelable(false)
                                    .setTitle(R.string.warning)
                                    .setMessage(R.string.str_no_file_to_play)
                                    .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                        }

                        break;
                    case 1:
                        // AUDIO
                        ArrayList<FileItem> audioList = ListController.getMediaFileList(mFileList, CommonResource.AUDIO_TYPE);
                        if(audioList.size()>0) {
                            MultiMediaDeviceActivity.setFileList(audioList);
                            startActivity(multiMediaDeviceIntent);
                        }else{
                            new android.app.AlertDialog.Builder(mActivity)
                                    .setCancelable(false)
                                    .setTitle(R.string.warning)
                                    .setMessage(R.string.str_no_file_to_play)
                                    .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                        }


                        break;
                    case 2:
                        // VIDEO
                        ArrayList<FileItem> videoList = ListController.getMediaFileList(mFileList, CommonResource.VIDEO_TYPE);
                        if(videoList.size()>0) {
                            MultiMediaDeviceActivity.setFileList(videoList);
                            startActivity(multiMediaDeviceIntent);
                        }else{
                            new android.app.AlertDialog.Builder(mActivity)
                                    .setCancelable(false)
                                    .setTitle(R.string.warning)
                                    .setMessage(R.string.str_no_file_to_play)
                                    .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                        }
                        break;
                    case 3:
                        // REMOTE CONTROL
                        MultiMediaDeviceActivity.setFileList(selFileItemList);
                        startActivity(multiMediaDeviceIntent);
                        break;
                }
                dialog.dismiss();
            }
        });
        listDilogBuilder.create().show();
    }

    /**
     * Decides, for a QGenie server, whether to open the first-run setup pages or run a firmware
     * check.
     */
    private void checkInitialPage(){
        // mActivity can still be null before the fragment is attached. getActivity() is tried as a
        // fallback, and if both are null nothing runs.
        if(this.mActivity == null){
            this.mActivity = getActivity();
        }
        if(this.mActivity == null){
            return;
        }

        QCL_Server SelServer = ((NasFileListActivity)mActivity).getServer();
        // Only a QGenie server with a non-guest login goes on. A null server does not return here;
        // the thread then throws at getPassword, and that exception is only logged.
        if(SelServer != null && (SelServer.isQGenie() == false || SelServer.isGuestLogin() == true)){
            return;
        }
        // The WLAN query and the battery wait run on a separate thread, so the caller never waits
        // on them. Any exception inside is caught below, so nothing reaches the caller.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // This runs before any preference is read. If it throws, every later check is
                    // skipped and no setup page or firmware check happens.
                    setQgenieInfo();

                    // This local shadows the field and casts it, so the activity must be a
                    // NasFileListActivity or a ClassCastException is logged.
                    NasFileListActivity mActivity = (NasFileListActivity) NasFileListFragmentWithCom.this.mActivity;
                    SharedPreferences pref = mActivity.getSharedPreferences("qgenie_initial_setting", Context.MODE_PRIVATE);
                    boolean dont_show_again_wifi = false;
                    boolean dont_show_again_admin = false;
                    // The flags are stored as ints, and any non-zero value means "don't show
                    // again". A missing key reads as 0, so the step is still offered.
                    if (pref.getInt("qgenie_dont_show_again_wifi", 0) != 0) {
                        dont_show_again_wifi = true;
                    }
                    if (pref.getInt("qgenie_dont_show_again_admin", 0) != 0) {
                        dont_show_again_admin = true;
                    }
                    HashMap wlanInfo = Device.getWLANInfo();
                    String wl_security_mode = "";
                    // If the WLAN info or its key is missing, the mode stays empty, which never
                    // equals "disabled", so the Wi-Fi step is not added.
                    if (wlanInfo != null && wlanInfo.get("wl_security_mode") != null) {
                        wl_security_mode = wlanInfo.get("wl_security_mode").toString();
                    }
                    // Steps are added Wi-Fi first, then admin, and the setup activity receives
                    // them in that order under the "array" key.
                    ArrayList<String> array = new ArrayList<String>();
                    if (wl_security_mode.equalsIgnoreCase("disabled") && !dont_show_again_wifi) {
                        array.add("setupWiFiSecurity");
                    }
                    // The admin step is added when the stored password matches the literal
                    // compared here, ignoring case, unless the user opted out.
                    if (SelServer.getPassword().equalsIgnoreCase("admin") && !dont_show_again_admin) {
                        array.add("setupAdminPw");
                    }

                    // With no pending setup steps, the firmware check runs instead. Setup and the
                    // firmware check never both run in one call.
                    if (array.size() == 0) {
                        // nothing to set up: check the firmware when the battery is charged enough
                        int percent = Device.getBaterryStatusWithTimeout(3000);
                        // Firmware is checked only for a battery reading from 31 to 100 inclusive:
                        // 30 skips it, 31 runs it, and any value outside that range, such as a
                        // negative one, also skips it.
                        if (30 < percent && percent <= 100) {
                            firmwareCheck();
                        }
                    } else {
                        // open the initial setup pages
                        Intent setupIntent = new Intent(NasFileListFragmentWithCom.this.mActivity, InitializePageActivity.class);
                        setupIntent.putExtra("server", SelServer);
                        setupIntent.putStringArrayListExtra("array", array);
                        startActivity(setupIntent);
                    }
                } catch (Exception e) {
                    // Every failure in the thread is only logged, and the user sees nothing.
                    DebugLog.log("Exception: " + e.toString());
                }
            }
        }).start();
    }
}
