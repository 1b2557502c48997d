package com.zendavel.qfilehd.activity.nasfilelist;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.zendavel.media.R;
import com.zendavel.qfilehd.activity.filedetail.FileDetailDownloadFile;
import com.zendavel.qfilehd.activity.multimediadevicelist.MultiMediaDeviceActivity;
import com.zendavel.qfilehd.activity.sharelinksetting.ShareLinkSettingEx;
import com.zendavel.qfilehd.activity.transferstatus.QfileBackgroundTaskActivity;
import com.zendavel.qfilehd.activity.unzipsettings.UnzipSettingsActivity;
import com.zendavel.qfilehd.activity.videotranscodesettings.VideoTranscodeSettingsActivity;
import com.zendavel.qfilehd.activity.zipsettings.ZipSettingsActivity;
import com.zendavel.qfilehd.common.CommonFunctions;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.ConfigDebugToast;
import com.zendavel.qfilehd.common.DynamicPermissionManager;
import com.zendavel.qfilehd.common.SystemConfig;
import com.zendavel.qfilehd.common.backgroundtask.impl.BackgroundVideoTranscodeTask;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.common.uicomponent.MultiSelectAdapter;
import com.zendavel.qfilehd.common.util.CacheParse;
import com.zendavel.qfilehd.multizone.MultiZoneUtil;
import com.zendavel.qfilehd.service.DownloadService;
import com.lanmetro.base.ui.widget.dialog.QBU_MessageDialog;
import com.lanmetro.base.ui.widget.permission.QBU_DynamicPermissionCallback;
import com.lanmetro.common.library.boxremoteserver.QCL_BoxServerUtil;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.sdcard.QCL_Uri;
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;
import com.lanmetro.common.library.util.QCL_MessageEvent;
import com.lanmetro.debugtools.DebugLog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import org.talraren.filemanager.util.MimeTypes;

/**
 * NAS file list fragment that turns per-file menu actions into dialogs, background tasks, the
 * download service or other activities, all for the current session.
 */
public class NasFileListFragmentWithCom extends BaseFileListFragment
        implements MultiSelectAdapter.OnFileInfoClickListener, MultiSelectAdapter.OnFileItemClickListener, SwipeRefreshLayout.OnRefreshListener{
    private FileItem currentFile;
    private QCL_Session session=null;
    private ArrayList<FileItem> selectMediaItem = new ArrayList<FileItem>();
    private boolean refreshFlag = false;
    private DownloadService mDownloadService = null;
    private MimeTypes mMimeTypes;
    private boolean mKeepCurrnetPos=false;

    // rename path and old/new name
    private void doRenameFile(final String renamePath, final FileItem serverFile){
        if(serverFile == null){
            return;
        }

        try {
            final String fileNmae = serverFile.getName();
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            final EditText et = new EditText(mActivity);
            et.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            et.setSingleLine();
            et.setText(fileNmae);

            builder.setTitle(R.string.rename)
                    .setView(et)
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    String  newFile = "";
                                    try {
                                        // Folders may not get a hidden name. Files are not checked
                                        // for this.
                                        if(serverFile.getType().equals(CommonResource.FOLDER_TYPE)) {
                                            if (CommonFunctions.isHiddenFileName(et.getText().toString())) {
                                                QBU_MessageDialog.show(mActivity, R.string.warning, R.string.qcl_cannot_support_beginning_char);
                                                return;
                                            }
                                        }
                                        if(!CommonFunctions.validateFileName(et.getText().toString())) {
                                            QBU_MessageDialog.show(mActivity, R.string.warning, R.string.str_folder_name_is_empty);
                                            return;
                                        }

                                        // The refined name is what gets compared and sent, not the
                                        // raw text.
                                        newFile = CommonFunctions.getRefinedFileName(et.getText().toString());

                                        // An unchanged name ends here, so no cache is cleared and
                                        // no rename task is started.
                                        if (fileNmae.equals(newFile)) {
                                            return;
                                        }

                                        // The cached listing is keyed by the URL-encoded path, so
                                        // it is dropped now and the next listing comes from the
                                        // server.
                                        CacheParse.deleteCache(mActivity.getCacheDir() +"/"+ URLEncoder.encode(renamePath, "UTF-8"));
                                    } catch (UnsupportedEncodingException e1) {
                                        DebugLog.log(e1);
                                    }

                                    // Both flags are set before the task starts, so they are
                                    // already in place when it finishes.
                                    refreshFlag = true;
                                    mKeepCurrnetPos = true;
                                    Bundle bundle = new Bundle();
                                    bundle.putString("renamePath", renamePath);
                                    bundle.putString("renameOldFile", fileNmae);
                                    bundle.putString("renameNewFile", newFile);
                                    new BackgroundOperationTask(CommonResource.getCurrentFolderPath(), bundle).execute("doRenamePath");
                                }

                            })
                    .setNegativeButton(android.R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            });

            android.app.AlertDialog renameDialog = builder.create();
            et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus ) {
                        // The dialog window only exists after create(), so the keyboard mode is
                        // set once the field gains focus.
                        renameDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    }

                }
            });
            et.requestFocus();
            // The caret starts at the beginning of the name rather than after the extension.
            et.setSelection(0);
            // At requestFocus() the dialog is not shown yet, so the keyboard is asked for again
            // 200 ms later.
            et.postDelayed(new Runnable() {
                               @Override
                               public void run() {
                                   InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                   imm.showSoftInput(et, 0);
                               }
                           }, 200);
            renameDialog.show();
        }catch (Exception e){
                e.printStackTrace();
        }
    }
    File downloadFile;
    private void doDownloadFile(final QCL_Server SelServer, final String path, final FileItem serverFile){
        try {
            // When checkFile returns true, nothing is downloaded and no dialog is shown.
            if (CommonResource.checkFile(mActivity, serverFile)) {
                return;
            }

            //prompt warning msg if file is over max size
            if (CommonResource.isNeedToCheckFikeSizeLimite(getActivity(), serverFile)){
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                // The dialog cannot be cancelled and has only a confirm button, so it can only
                // close by starting the download.
                builder.setMessage(R.string.str_longer_process_time_may_be_required)
                        .setCancelable(false)
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                //do download process
                                dialog.cancel();
                                processDownloadFile(SelServer,path, serverFile);
                            }
                        });
                android.app.AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }else{
                processDownloadFile(SelServer,path,serverFile);
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

    /**
     * Queues one item for download and opens the download page of the task activity. sourcePath
     * defaults to the folder being browsed.
     */
    private void processDownloadFile(QCL_Server server, String path, FileItem item){
        try {
            String sourcePath = new String(CommonResource.getCurrentFolderPath());
            // A search result carries its own folder, which takes the place of the folder being
            // browsed.
            if (item.getSearchPath() != null && item.getSearchPath().length() > 0) {
                sourcePath = item.getSearchPath();
            }

            // A favorite is always downloaded as a folder, so its type is overwritten here before
            // it is queued.
            if (item.getMyFavoriteFullPath() != null && !item.getMyFavoriteFullPath().isEmpty()) {
                item.setType(CommonResource.FOLDER_TYPE);
                sourcePath = new String(item.getMyFavoriteSubPath());
                if (sourcePath.startsWith("qtf://")) {
                    sourcePath = "/home/.Qsync/.qtf_TeamFolder/" + item.getMyFavoriteFullPath();
                }
                if (item.getMyFavoriteSubPath().equals("qtf:/")) {
                    sourcePath = "/home/.Qsync/.qtf_TeamFolder/";
                }
                if (path.startsWith("qtf://")) {
                    path = "/home/.Qsync/.qtf_TeamFolder/" + path;
                }
                if (path.equals("qtf:/")) {
                    path = "/home/.Qsync/.qtf_TeamFolder/";
                }
            }

            item.setTargetPath(sourcePath);
            // Downloads land under the download path in a folder named after the server, for
            // example "<download path>MyNAS/".
            item.setDownloadDestPath(SystemConfig.getDownloadPath(mActivity)+session.getServerName()+"/");
            mDownloadService = CommonResource.getDownloadService();
            // With no download service, nothing is queued, but the task page below still opens.
            if (mDownloadService != null) {
                mDownloadService.addDownloadItem(server, item, path, CommonResource.transferRealtoDispalyPath(mActivity, path),true);
                mDownloadService.notificationInfo(true);
            }

            // Show the download page of the background task activity
            Intent intent = new Intent();
            // CLEAR_TOP brings an existing task activity forward and closes what is above it,
            // rather than stacking a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("bg_task_page_type", 1);
            intent.setClass(mActivity, QfileBackgroundTaskActivity.class);
            startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    private void doShareLink(QCL_Server server, String path, FileItem serverFile, int position){

        if (path.startsWith("qtf://")) {
            path =  "/home/.Qsync/.qtf_TeamFolder/" + path;
        }
        if (serverFile.getMyFavoriteFullPath() != null && !serverFile.getMyFavoriteFullPath().isEmpty()) {
            if (path.equals("qtf:/")) {
                path = "/home/.Qsync/.qtf_TeamFolder/";
            }
        }
        // Non-admin users are refused unless validNASFWversion accepts the firmware against
        // "4.1.0". Admins always pass.
        if(!session.isAdmin() && !QCL_FirmwareParserUtil.validNASFWversion("4.1.0",session.getFirmwareVersion())){
            Toast.makeText(mActivity, R.string.only_admin, Toast.LENGTH_LONG).show();
        }else {
            Intent intent = ShareLinkSettingEx.createIntent(mActivity, server, path, serverFile);
            // The thumbnail is handed over through a static setter before the activity starts, not
            // inside the intent.
            ShareLinkSettingEx.setFileImageBitmap(mFileListAdapter.getBitmapAt(position));
            startActivity(intent);
        }
    }

    private void doShareNow(QCL_Server server, String path, final FileItem serverFile, int position){
        try {
            DynamicPermissionManager.getInstance().checkPermission(getActivity(), 200, new QBU_DynamicPermissionCallback() {
                @Override
                public void onPermissionsGranted() {
                    String fname = serverFile.getName();
                    String downloadPath = SystemConfig.getDownloadPath(mActivity);

                    // A copy already downloaded to "<download path><server>/<name>" is shared
                    // directly. Otherwise it is downloaded first.
                    File shareFile = new File(downloadPath + session.getServerName() + "/" + fname);

                    if (shareFile.exists()) {
                        CommonResource.shareFileNow(getActivity(), shareFile);
                    } else {
                        new FileDetailDownloadFile(mActivity).startDownloadFile(getActivity(), session, serverFile, 17);
                    }
                }

                @Override
                public void onPermissionsDenied(ArrayList<Integer> deniedPermissions) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.str_collection_no_permission), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

    private void doZipFile(QCL_Server server, FileItem serverFile){

        if(serverFile == null){
            return;
        }

        String filePath = serverFile.getName();

        if(filePath == null){
            return;
        } else {
            ArrayList<String> zipContentList = new ArrayList<String>();
            zipContentList.add(filePath);

            String zipFileName = "";
            // Only the last extension is cut: "ABCDE.tar.gz" gives "ABCDE.tar", and ".bashrc"
            // gives an empty name. Folder names keep their dots.
            if(!CommonResource.isFolderType(serverFile.getType()) && filePath.contains(".")){ //file cases, e.g ABCDE.jpg
                zipFileName = filePath.substring(0, filePath.lastIndexOf("."));
            }else{  //folder cases or file with no suffix extension cases
                zipFileName = filePath;
            }

            Intent intent = new Intent();
            intent.setClass(mActivity, ZipSettingsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("zip_file_path", CommonResource.getCurrentFolderPath());
            bundle.putString("zip_file_name", zipFileName);
            bundle.putStringArrayList("zip_content_item_list", zipContentList);
            intent.putExtras(bundle);
            intent.putExtra("server", server);
            startActivity(intent);
        }
    }

    private void doUnZipFile(QCL_Server server, FileItem serverFile){

        if(serverFile == null){
            return;
        }

        try {

            ArrayList<String> unzipContentList = new ArrayList<String>();
            unzipContentList.add(serverFile.getName());

            Intent intent = new Intent();
            intent.setClass(mActivity, UnzipSettingsActivity.class);

            Bundle bundle = new Bundle();

            bundle.putString("unzip_file_dest_path", CommonResource.getCurrentFolderPath());
            bundle.putString("unzip_file_full_path_name", CommonResource.getCurrentFolderPath() + "/" + serverFile.getName());
            // These three values are written again below under the same keys, and the later values
            // are the ones sent.
            bundle.putInt("unzip_file_type", (CommonResource.getCurrentFolderPath().startsWith("/home/.Qsync/.qtf_TeamFolder") ? 1 : 0));

            String currentPath = CommonResource.getCurrentFolderPath();
            if (serverFile.getSearchPath() != null && serverFile.getSearchPath().length() > 0) {
                currentPath = serverFile.getSearchPath();
                // A team folder search path is mapped onto the NAS team folder root, as in
                // processDownloadFile.
                if(currentPath.startsWith("qtf://")){
                    currentPath = "/home/.Qsync/.qtf_TeamFolder/" + currentPath;
                }
            }

            bundle.putString("unzip_file_dest_path", currentPath);
            bundle.putString("unzip_file_full_path_name", currentPath + "/" + serverFile.getName());
            // The team folder flag is taken from the folder being browsed, not from the search
            // path.
            bundle.putInt("unzip_file_type", (CommonResource.getCurrentFolderPath().startsWith("/home/.Qsync/.qtf_TeamFolder") ? 1 : 0));

            bundle.putStringArrayList("unzip_content_item_list", unzipContentList);
            intent.putExtras(bundle);
            intent.putExtra("server", server );
            startActivity(intent);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shares a file by e-mail after storage permission is granted, downloading it first when no
     * local copy exists.
     */
    private void doShareFile(final FileItem serverFile){
        DynamicPermissionManager.getInstance().checkPermission(getActivity(), 200, new QBU_DynamicPermissionCallback() {
            @Override
            public void onPermissionsGranted() {
                final String fname = serverFile.getName();
                String downloadPath = SystemConfig.getDownloadPath(mActivity);
                File shareFile = new File(downloadPath+session.getServerName()+"/"+fname);
                if(shareFile.exists()){
                    // 20000000 bytes is the e-mail attachment limit. A local copy is measured on
                    // disk, and a file not yet downloaded is judged by the size the server
                    // reports.
                    if(shareFile.length() < 20000000)
                    {
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_Title) + " - " +fname);
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_Title) + " - " +fname);
                        sendIntent.putExtra(Intent.EXTRA_STREAM, QCL_Uri.parse("file://" + shareFile.getAbsolutePath(), getActivity(), sendIntent));

                        // "message/rfc822" limits the chooser to e-mail clients.
                        sendIntent.setType("message/rfc822");
                        startActivity(Intent.createChooser(sendIntent, getString(R.string.str_choose_email_client)));
                    }else{
                        Toast.makeText(mActivity, R.string.over20m , Toast.LENGTH_LONG).show();
                    }

                }else{
                    if(Long.valueOf(serverFile.getSize()) < 20000000){
                        new FileDetailDownloadFile(mActivity).startDownloadFile(getActivity(), session, serverFile, 2);
                    }
                    else {
                        Toast.makeText(mActivity, R.string.over20m , Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onPermissionsDenied(ArrayList<Integer> deniedPermissions) {
                Toast.makeText(getActivity(), getResources().getString(R.string.str_collection_no_permission), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Opens the file in another app, reusing a local copy when one is found.
     */
    private void doOpenInFile(QCL_Server server,FileItem serverFile) {
        boolean needDownload = true;
        if (server != null) {
            // Only servers reached through the TV remote check for a local copy. For every other
            // server the file is always downloaded before opening.
            if (server.isTVRemoteByAuto()) {
                String path = "";
                // A non-empty real local path selects the "real" transfer path lookup.
                if (!CommonResource.getCurrentRealLoaclPath().isEmpty()) {
                    path = QCL_BoxServerUtil.getTasLocalRealTransferPath(server, CommonResource.getCurrentFullFolderPath(serverFile), false);
                } else {
                    path = QCL_BoxServerUtil.getTasLocalTransferPath(server, CommonResource.getCurrentFullFolderPath(serverFile), false);
                }
                downloadFile = new File(path);
                if (downloadFile == null || !downloadFile.exists()) {
                    needDownload = true;
                } else {
                    needDownload = false;
                }
            }
        }
        if (needDownload) {
            new FileDetailDownloadFile(mActivity).startDownloadFile(getActivity(), session, serverFile, 4);
        } else {
            openWithOtherAPP();
        }
    }


    private void doStreamIn(FileItem serverFile) {
        String type = serverFile.getType();
        if (type.equals(CommonResource.AUDIO_TYPE)) {
            // Audio streams on any SDK above 10. On SDK 10 or lower it only streams when the
            // session is not https.
            if ((Build.VERSION.SDK_INT > 10) || !(session.getSSL().equals("https://"))){
                streamAudioWithOtherApps();
            }
        } else if (type.equals(CommonResource.VIDEO_TYPE)) {
            // Only videos with an http path are streamed. Any other video is ignored.
            if (serverFile.getPath().contains("http://"))
            {
                try {
                    CommonResource.startOnlineVideoStreamingProcess(mActivity, session, serverFile);
                } catch (Exception e) {
                    DebugLog.log(e);
                    // A missing player is detected only by this text in the exception message.
                    if(e.getMessage() != null && e.getMessage().contains("No Activity found to handle Intent"))
                    {
                        Toast.makeText(mActivity,getString(R.string.str_please_check_you_have_appropriate_video_player), Toast.LENGTH_LONG).show();
                    }
                    DebugLog.logE("error: " + e.getMessage());
                }
            }
        }
    }

    private void doAddToTranscodeQueue(QCL_Server server,FileItem serverFile){
        // Firmware that validNASFWversion accepts against "4.0.2" opens the settings screen.
        // Otherwise the file is queued directly with task code 3.
        if(session!=null && QCL_FirmwareParserUtil.validNASFWversion("4.0.2",session.getFirmwareVersion())) {
            Intent intent = VideoTranscodeSettingsActivity.createIntent(mActivity, server, session, CommonResource.getCurrentFolderPath(), serverFile);
            mActivity.startActivityForResult(intent, 3);
        }else{
            new BackgroundVideoTranscodeTask(mActivity, session, 3, CommonResource.getCurrentFolderPath(), serverFile.getName()).execute();
        }
    }

    /**
     * Removal always goes straight to the background task with code 5, whatever the firmware.
     */
    private void doRemoveFromTranscodeQueue(String sourcePath,FileItem serverFile){
        new BackgroundVideoTranscodeTask(mActivity, session, 5, sourcePath, serverFile.getName()).execute();
    }

    private void doFromNASToAirPlay(final QCL_Server server, FileItem serverFile) {
        final ArrayList<FileItem> list = new ArrayList<FileItem>();
        list.add(serverFile);
        final Intent i = new Intent(mActivity, MultiMediaDeviceActivity.class);
        final Bundle b = new Bundle();
        b.putString("MultiMediaDeviceType", "Airplay");
        i.putExtras(b);
        i.putExtra("server", server );
        // The file list goes through a static setter and must be set before the activity starts.
        MultiMediaDeviceActivity.setFileList(list);
        startActivity(i);
    }

    private void doFromNASToDLNA(final QCL_Server server, FileItem serverFile) {
        final ArrayList<FileItem> list = new ArrayList<FileItem>();
        list.add(serverFile);
        final Intent i = new Intent(mActivity, MultiMediaDeviceActivity.class);
        final Bundle b = new Bundle();
        b.putString("MultiMediaDeviceType", "DLNA");
        i.putExtras(b);
        i.putExtra("server", server );
        // Same static hand-over as the AirPlay path.
        MultiMediaDeviceActivity.setFileList(list);
        startActivity(i);
    }

    private void doStreamingTo(QCL_Server server, FileItem serverFile) {
        String type = serverFile.getType();
        // Any type other than audio or photo is sent as video.
        String mediatype = "video";
        if (type.equals(CommonResource.AUDIO_TYPE)) {
            mediatype = "audio";
        }else if (type.equals(CommonResource.PHOTO_TYPE)){
            mediatype = "photo";
        }
        // The shared list is cleared, so only this one file is passed to the device dialog.
        selectMediaItem.clear();
        selectMediaItem.add(serverFile);
        MultiZoneUtil.showDMCListDlg(mActivity, session, server, mediatype, false, selectMediaItem, 0, false);
    }

    public void onEvent(QCL_MessageEvent event){
        if( event.message != null) {
            switch (event.message.what) {
                // Message 6 returns the list to single pick mode. Other values and a null message
                // are ignored.
                case 6:
                    resetToSinglePickMode();
                    break;
            }
        }
    }

    private void streamAudioWithOtherApps()
    {
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        // The download URL is changed to the viewer function so other apps can stream it.
        // currentFile must be set before this is called.
        String path = currentFile.getPath().replace("func=download","func=get_viewer");
        currentFile.setHttpPath(path);
        Uri dataUri = QCL_Uri.parse(currentFile.getHttpPath(), getActivity(), intent);
        ConfigDebugToast.show(mActivity, "http Link: " + currentFile.getHttpPath(),Toast.LENGTH_LONG);
        // The MIME type comes from the file name only.
        intent.setDataAndType(dataUri, mMimeTypes.getMimeType(currentFile.getName()));
        try {
            mActivity.startActivityForResult(intent,1);
        }catch( ActivityNotFoundException e){
            Toast.makeText(mActivity, R.string.str_please_check_you_have_appropriate_application_to_open_it,Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            DebugLog.log(e);
        }

    }
}
