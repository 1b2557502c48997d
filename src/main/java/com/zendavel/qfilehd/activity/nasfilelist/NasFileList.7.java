package com.zendavel.qfilehd.activity.nasfilelist;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zendavel.common.errorhandling.ErrorCode;
import com.zendavel.common.qtshttpapi.loginmanager.Server;
import com.zendavel.common.qtshttpapi.loginmanager.Session;
import com.zendavel.common.qtshttpapi.util.NetworkCheck;
import com.zendavel.debugtools.DebugLog;
import com.zendavel.media.R;
import com.zendavel.qfilehd.activity.backgroundtask.BackgroundTaskListActivity;
import com.zendavel.qfilehd.activity.filedetail.FileDetail;
import com.zendavel.qfilehd.common.CommonActivity;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.ConfigDebugToast;
import com.zendavel.qfilehd.common.SystemConfig;
import com.zendavel.qfilehd.common.backgroundtask.BackgroundTaskManager;
import com.zendavel.qfilehd.common.backgroundtask.impl.BackgroundDeleteTask;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.common.uicomponent.MultiSelectAdapter;
import com.zendavel.qfilehd.common.uicomponent.MultiSelectViewHolder;
import com.zendavel.qfilehd.common.util.CacheParse;
import com.zendavel.qfilehd.common.util.TimeHelper;
import com.zendavel.qfilehd.controller.ListController;
import com.zendavel.qfilehd.controller.NasDaemonTaskState;
import com.zendavel.qfilehd.mediaplayer.AudioPlayer;
import com.zendavel.qfilehd.mediaplayer.NativeVideoPlayerActivity;
import com.zendavel.qfilehd.mediaplayer.OldPhotoPlayer;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedList;

public class NasFileList extends CommonActivity {
    /**
     * Paging and scroll state kept across instances, reset to these values whenever a folder is
     * opened.
     */
    public static int resumePosition = -1;
    public static int showStart = 0;
    public static int showCount = 500;

    /**
     * Watcher for the single file currently monitored, shared by all instances. It is null when
     * nothing is watched.
     */
    private static FileObserverListener currentFileObserverListener = null;

    private Session session = null;
    private FileItem currentFile;

    private ArrayList<FileItem> mFileList = null;
    private ListView mListView = null;

    private LinkedList<String> mLinkedCurrentFolderPath = new LinkedList<String>();
    MultiSelectAdapter mFileListAdapter;


    private int mLastItemSelectedPosition;

    public BackgroundOperationTask mBackgroundTask;

    private Dialog dialog;
    private ProgressBar progress;
    private Button cancelBtn;
    private ImageView fileIcon;
    private TextView fileName;
    private Thread openThread;
    boolean downloadFlag;
    File downloadFile;
    private Handler dismissDialog;

    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog alertDialog;
        LayoutInflater factory = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        switch(id) {
            case 0: 
                final View contentview = factory.inflate(com.zendavel.qfile.R.layout.widget_sharelink_dialog, null);
                EditText edit = (EditText) contentview.findViewById(com.zendavel.qfile.R.id.editText_SharelinkInput);
                edit.setInputType(InputType.TYPE_CLASS_TEXT);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false)
                       .setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                           public void onClick(DialogInterface dialog, int id) {                                  
                               AlertDialog createFolder = (AlertDialog) dialog;
                               EditText editTextShareLinkInput = (EditText) createFolder.findViewById(com.zendavel.qfile.R.id.editText_SharelinkInput);
                               // The link is stored even when empty, but only a non-empty link is
                               // opened, offered to apps that handle video.
                               NativeVideoPlayerActivity.setShareLink(editTextShareLinkInput.getText().toString());
                               if(editTextShareLinkInput.getText().length() > 0){                             
                                   Intent intent = new Intent(Intent.ACTION_VIEW);                               
                                   Uri shareLinkUri = Uri.parse(editTextShareLinkInput.getText().toString());    // transfer sharelink to Uri
                                   intent.setDataAndType(shareLinkUri, "video/*");
                                   ConfigDebugToast.show(NasFileList.this, "share Link: " + editTextShareLinkInput.getText().toString(), 1);
                                   startActivity(intent);
                               }
                           }
                       })
                       .setNegativeButton(com.zendavel.qfile.R.string.cancel, new DialogInterface.OnClickListener() {
                           public void onClick(DialogInterface dialog, int id) {
                               dialog.cancel();
                           }
                       })
                       .setView(contentview);
                alertDialog = builder.create();
                alertDialog.setTitle(R.string.str_input_sharelink);
                // Opens the soft keyboard together with the dialog, so the link can be typed at
                // once.
                alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                return alertDialog;
            default:
                return null;
        }
    }

    /**
     * Only one file is watched at a time; starting a new watch first stops the previous one.
     */
    public static void monitorFile(String nasPath, String localFile) {
        unmonitorFile();
        currentFileObserverListener = new FileObserverListener(nasPath, localFile);
        currentFileObserverListener.startWatching();
    }

    public static void unmonitorFile() {
        if(currentFileObserverListener!=null) {
            currentFileObserverListener.stopWatching();
            currentFileObserverListener = null;
        }
    }

    /**
     * Only ToGo box sessions are affected. Search is hidden, and move, copy, delete and upload are
     * switched off while the battery is low and back on otherwise.
     */
    private void checkFunctionEnable() {
        if(session != null && session.isToGoBox()) {
            this.findViewById(com.zendavel.qfile.R.id.searchButton).setVisibility(View.INVISIBLE);
            boolean checkCharging = session.isToGoBox();
            if (checkCharging) {
                boolean isLowBattery = false;
                Server server = session.getServer();
                if (server != null) {
                    // Low battery means unplugged and at 7 or below. At 7 while charging, the
                    // actions stay enabled, and a null server counts as not low.
                    if ((!server.isCharging() && server.getBattery() <= 7)) {
                        isLowBattery = true;
                    }
                }
                if(isLowBattery) {
                    ((ImageView) findViewById(com.zendavel.qfile.R.id.multiMove)).setEnabled(false);
                    ((ImageView) findViewById(com.zendavel.qfile.R.id.multiCopy)).setEnabled(false);
                    ((ImageView) findViewById(com.zendavel.qfile.R.id.multiDel)).setEnabled(false);
                    ((ImageView) findViewById(com.zendavel.qfile.R.id.uploadButton)).setEnabled(false);
                } else {
                    ((ImageView) findViewById(com.zendavel.qfile.R.id.multiMove)).setEnabled(true);
                    ((ImageView) findViewById(com.zendavel.qfile.R.id.multiCopy)).setEnabled(true);
                    ((ImageView) findViewById(com.zendavel.qfile.R.id.multiDel)).setEnabled(true);
                    ((ImageView) findViewById(com.zendavel.qfile.R.id.uploadButton)).setEnabled(true);
                }
            }
        }
    }

    /**
     * Opens the tapped item. Folders are listed in place, media goes to players or streaming, and
     * other files are downloaded through startOpenThread.
     */
    private void itemOnClickForSingleModeProgress(View v) {
        MultiSelectViewHolder holder = (MultiSelectViewHolder) v.getTag();
        int index = holder.position;
        ShowHideUpperMene(View.GONE);                                             
        LayoutInflater factory = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View customDialog = factory.inflate(com.zendavel.qfile.R.layout.reading_progressbar, null);
        dialog = new Dialog(this);
        dialog.setContentView(customDialog);

        fileIcon = (ImageView) dialog.findViewById(com.zendavel.qfile.R.id.read_file_icon);
        fileName = (TextView) dialog.findViewById(com.zendavel.qfile.R.id.read_file_name);
        progress = (ProgressBar) dialog.findViewById(com.zendavel.qfile.R.id.read_file_progress);
        cancelBtn = (Button) dialog.findViewById(com.zendavel.qfile.R.id.read_btn_cancel);
        // Progress is reported as a percentage from 0 to 100.
        progress.setMax(100);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadFlag = false;
                ListController.isloading = false;
                //delete the tmp file
                File tempDestFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Qfile/tmp/" + currentFile.getName());
                if(openThread!= null) {
                	openThread.interrupt();
                }
                openThread = null;
                tempDestFile.delete();
                dialog.dismiss();
            }
        });
        // the list position includes the header views
        int headerViewCount = mListView.getHeaderViewsCount();
        // The adapter position counts header views, so it is shifted before the file list is
        // indexed. For example, position 3 with one header gives file 2.
        int fileIndex = index - headerViewCount;
        if(mFileList!=null) {
            if(fileIndex<mFileList.size()) {
                DebugLog.log("NasFileList - index: " + index);
                final FileItem fileItem = (FileItem) mFileList.get(fileIndex);
                DebugLog.log("NasFileList - fileItem.getName(): " + fileItem.getName());
                if (fileItem != null) {
                    if(fileItem.getType().equals(CommonResource.QSYNC_FOLDER_TYPE)) {
                        // nothing to do for Qsync folders
                    } else {
                        currentFile = fileItem;
                        // The worker downloads only while downloadFlag is set, and the cancel
                        // button clears it. On success, message 0 goes to the dismissDialog
                        // handler; on a null file the loading flag is cleared and the dialog
                        // closed.
                        openThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (downloadFlag) {
                                    updateProgress();
                                    downloadFile = ListController.downloadFilefromServer(session, currentFile);
                                    if (downloadFile != null) {
                                        dismissDialog.sendEmptyMessage(0);
                                    } else {
                                        ListController.isloading = false;
                                    	if(openThread!=null) {
                                        	openThread.interrupt();
                                    	}
                                        dialog.dismiss();
                                    }
                                } else {
                                    ListController.isloading = false;
                                    if(openThread!=null) {
                                        openThread.interrupt();
                                    }
                                    dialog.dismiss();
                                }
                            }
                        });
                        // With ACTION_GET_CONTENT set to 1, media and documents are downloaded
                        // through startOpenThread instead of being opened in a player. The
                        // download needs a network and enough local space for the file.
                        if (SystemConfig.ACTION_GET_CONTENT == 1
                                && (fileItem.getType().equals(CommonResource.AUDIO_TYPE)
                                || fileItem.getType().equals(CommonResource.PHOTO_TYPE)
                                || fileItem.getType().equals(CommonResource.VIDEO_TYPE)
                                || fileItem.getType().equals(CommonResource.DOCUMENT_TYPE))) {
                            if (NetworkCheck.networkIsAvailable(NasFileList.this)) {
                                // Long.valueOf throws NumberFormatException when the size string
                                // is not a whole decimal number.
                                if (CommonResource.hasAvailableSize(NasFileList.this, currentFile.getName(), Long.valueOf(currentFile.getSize()))) {
                                    startOpenThread();
                                }
                            } else {
                                Toast.makeText(NasFileList.this, R.string.noNetwork, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            if (fileItem.getType().equals(CommonResource.FOLDER_TYPE) || fileItem.getType().equals(CommonResource.QSYNC_FOLDER_TYPE)) {

                                if (fileItem.getSearchPath() != null && fileItem.getSearchPath().length() > 0) {
                                    DebugLog.log("NasFileList - fileItem.getSearchPath(): " + fileItem.getSearchPath());
                                    mLinkedCurrentFolderPath.clear();
                                    // Search results come from other folders, so the folder stack
                                    // is rebuilt from the result's own path. Empty pieces from
                                    // leading or doubled slashes are skipped: "/Public/Music"
                                    // gives "/Public" and "/Music", and then "/" plus the folder
                                    // name is appended.
                                    String[] list = fileItem.getSearchPath().split("/");

                                    for (int i = 0; i < list.length; i++) {
                                        if (list[i].length() > 0) {
                                            mLinkedCurrentFolderPath.add("/" + list[i]);
                                        }
                                    }
                                }
                                mLinkedCurrentFolderPath.add("/" + fileItem.getName());
                                CommonResource.setCurrentFolderPath(mLinkedCurrentFolderPath);

                                //reset show count
                                showStart = 0;
                                showCount = 500;
                                resumePosition = -1;
                                mLastItemSelectedPosition = 0;

                                // An AsyncTask cancelled with cancel(true) does not reach
                                // onPostExecute, so a listing still running for the previous
                                // folder does not finish normally.
                                if (mBackgroundTask != null) {
                                    mBackgroundTask.cancel(true);
                                    mBackgroundTask = null;
                                }

                                new BackgroundOperationTask(CommonResource.getCurrentFolderPath(), null)
                                        .execute("doListItemsInCurrentPath");
                            } else if (fileItem.getType().equals(CommonResource.AUDIO_TYPE) && (Build.VERSION.SDK_INT > 10 || !session.getSSL().equals("https://"))) {
                                if (NetworkCheck.networkIsAvailable(NasFileList.this)) {
                                    FileDetail.setFileItem(fileItem);
                                    // Streamable formats play in the built-in player, with every
                                    // audio file of this folder as the playlist. Other formats go
                                    // to external apps.
                                    if (CommonResource.checkFileSupportStreaming(fileItem)) {
                                        AudioPlayer.setAudioList(ListController.getAudioList(mFileList), fileItem);
                                        Intent intent = new Intent();
                                        intent.setClass(this, AudioPlayer.class);
                                        intent.putExtra("server", SelServer);
                                        intent.putExtra("session", session);
                                        startActivity(intent);
                                    } else {
                                        streamingAudioWithOtherApps();
                                    }
                                } else {
                                    Toast.makeText(NasFileList.this, R.string.noNetwork, Toast.LENGTH_LONG).show();
                                }
                            } else if (fileItem.getType().equals(CommonResource.PHOTO_TYPE)) {
                                if (NetworkCheck.networkIsAvailable(NasFileList.this)) {
                                    OldPhotoPlayer.setPhotoList(ListController.getPhotoList(mFileList), fileItem);
                                    FileDetail.setFileItem(fileItem);
                                    Intent intent = new Intent();
                                    intent.putExtra("server", SelServer);
                                    intent.putExtra("session", session);
                                    intent.setClass(this, OldPhotoPlayer.class);
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(NasFileList.this, R.string.noNetwork, Toast.LENGTH_LONG).show();
                                }

                            } else if (fileItem.getType().equals(CommonResource.VIDEO_TYPE)) {
                                if (NetworkCheck.networkIsAvailable(NasFileList.this)) {
                                    // Firmware older than 3.8.0 is not streamed; the user is asked
                                    // to download and open the file instead.
                                    if (!ErrorCode.validNASFWversion("3.8.0", session.getFirmwareVersion())) {
                                        showConfirmDownloadAndOpenDialog();
                                    } else {
                                        String videoPath = fileItem.getPath();
                                        // The viewer URL is the download URL with the function
                                        // swapped, so "...&func=download&..." becomes
                                        // "...&func=get_viewer&...".
                                        videoPath = videoPath.replace("func=download", "func=get_viewer");
                                        fileItem.setHttpPath(videoPath);
                                        DebugLog.log("NasFileList - " + "videoPath: " + videoPath);
                                        NativeVideoPlayerActivity.setVideoFile(fileItem, session);
                                        FileDetail.setFileItem(fileItem);

                                        if (CommonResource.checkFileSupportStreaming(fileItem)) {
                                            try {
                                                Intent intent = new Intent();

                                                boolean webDavTurnOn = false;

                                                if (webDavTurnOn) {
                                                    if (session != null) {
                                                        String webdavPath = "";
                                                        String[] splitedWebdavPath = fileItem.getWebDavPath().split("://");
                                                        try {
                                                            webdavPath = splitedWebdavPath[0] + "://" + URLEncoder.encode(session.getUsername(), "UTF-8") + ":" + URLEncoder.encode(session.getPassword(), "UTF-8") + '@' + splitedWebdavPath[1];

                                                        } catch (UnsupportedEncodingException e) {
                                                            DebugLog.log(e);
                                                        }
                                                        Uri uriWebDav = Uri.parse(webdavPath);
                                                        String showMessage = splitedWebdavPath[0] + "://" + session.getUsername() + ":" + "*****" + '@' + splitedWebdavPath[1];
                                                        ConfigDebugToast.show(NasFileList.this, "WebDav Link: " + showMessage, 1);
                                                        DebugLog.log("NasFileList - " + "WebDav Link: " + showMessage);
                                                    } else {
                                                        Uri uriWebDav = Uri.parse(fileItem.getWebDavPath());
                                                        ConfigDebugToast.show(NasFileList.this, "WebDav Link: " + fileItem.getWebDavPath(), 1);
                                                        DebugLog.log("NasFileList - fileItem.getWebDavPath(): " + fileItem.getWebDavPath());
                                                    }

                                                } else {
                                                    String transcodingPath = CommonResource.getTranscodingFilePath(fileItem, SystemConfig.VIDEO_QUALITY_RULE);

                                                    Uri uri = Uri.parse(transcodingPath);
                                                    // currentFile is the same object as fileItem, set
                                                    // above, so the streaming call below receives the
                                                    // transcoding path for the chosen quality rule.
                                                    currentFile.setHttpPath(transcodingPath);
                                                }
                                                CommonResource.startOnlineVideoStreamingProcess(NasFileList.this, session, currentFile);
                                            } catch (Exception e) {
                                                DebugLog.log(e);
                                                // A missing video player surfaces as an exception
                                                // whose message is matched here to show a hint.
                                                // Other failures are only logged.
                                                if(e.getMessage().contains("No Activity found to handle Intent")){
                                                    Toast.makeText(NasFileList.this, getString(R.string.str_please_check_you_have_appropriate_video_player), 1).show();                                        	
                                                }
                                                DebugLog.logE("error: " + e.getMessage());
                                            }
                                        } else {
                                            // Formats that cannot stream are downloaded and opened
                                            // locally instead.
                                            startOpenThread();
                                        }
                                    }

                                } else {
                                    Toast.makeText(NasFileList.this, R.string.noNetwork, Toast.LENGTH_LONG).show();
                                }
                            } else if (fileItem.getType().equals(CommonResource.DOCUMENT_TYPE)) {
                                if (NetworkCheck.networkIsAvailable(NasFileList.this)) {
                                    startOpenThread();

                                } else {
                                    Toast.makeText(NasFileList.this, R.string.noNetwork, Toast.LENGTH_LONG).show();
                                }
                            } else {
                                if (NetworkCheck.networkIsAvailable(NasFileList.this)) {
                                    if (CommonResource.hasAvailableSize(NasFileList.this, currentFile.getName(), Long.valueOf(currentFile.getSize()))) {
                                        startOpenThread();
                                    }
                                } else {
                                    Toast.makeText(NasFileList.this, R.string.noNetwork, Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * In multi-select mode, a tap toggles the row's check box, stores the state by adapter
     * position and recounts every selected row to refresh the counter.
     */
    private void itemOnClickForMultiModeProgress(View v) {

        MultiSelectViewHolder holder = (MultiSelectViewHolder) v.getTag();
        holder.cBox.toggle();
        int position = holder.position;

        if(mFileListAdapter!=null) {
         
            int count = mFileListAdapter.getCount();
            int cnt = 0;
            mFileListAdapter.isSelected.put(position, holder.cBox.isChecked());
            for (int i = 0; i < count; i++) {

                if (mFileListAdapter.isSelected.get(i)) {
  
                    cnt++;
                }
            }
            TextView tView = (TextView)findViewById(com.zendavel.qfile.R.id.selectCount);
            tView.setText(cnt+"");
        }
        return;
    }


    /**
     * Sends one delete request for several items and hands its progress to the background task
     * manager.
     */
    public class AsyncMultiDeleteTask extends AsyncTask<Void, Void, NasDaemonTaskState>
    {
        private ProgressDialog mProgressDialog;
        private NasDaemonTaskState mResult = new NasDaemonTaskState();
        private ArrayList<String> mNames;
        private ArrayList<String> mPaths;

        public AsyncMultiDeleteTask(ArrayList<String> names, ArrayList<String> paths)
        {
            mNames = names;
            mPaths = paths;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            try
            {
                mProgressDialog = ProgressDialog.show(NasFileList.this, null, getResources().getString(R.string.loading), true, true);
                mProgressDialog.setCancelable(true);

                mProgressDialog.setCanceledOnTouchOutside(false);

                mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface arg0)
                    {
                        // The dialog is cancelable, so the back key can dismiss it too. Dismissing
                        // it cancels the task, and onPostExecute then does not run, so the task
                        // list is not opened.
                        AsyncMultiDeleteTask.this.cancel(true);
                    }
                });
            }
            catch (Exception e)
            {
                DebugLog.log(e);
                cancel(true);
            }
        }

        @Override
        protected NasDaemonTaskState doInBackground(Void... params)
        {
            try
            {
                // Every name is deleted from the folder given by the first path only, so all
                // selected items must share that parent. An empty path list makes get(0) throw;
                // the catch below logs it and the default state is returned.
                mResult = ListController.multiDelete(session, mPaths.get(0) , mNames, mNames.size(), null);

                // Status 1 or 6 counts as accepted, and the delete is then tracked as a background
                // task under the returned pid.
                if(mResult.getStatus() == 1 || mResult.getStatus() == 6)
                {
                	BackgroundDeleteTask backgroundTask = new BackgroundDeleteTask.Builder()
                	.setSession(session)
                	.setStartTime(TimeHelper.getDateTimeNow())
                	.setPid(mResult.getPid())
                	.setSource(mPaths.get(0))
                	.setFileList(mNames)
                	.setState(mResult).build();
                	
                	BackgroundTaskManager.getInstance().add(backgroundTask); 
                    
                    // Drops the cached listing of the source folder so the next listing is fetched
                    // fresh. The cache file name is the URL-encoded path; for example "/Public/a
                    // b" becomes "%2FPublic%2Fa+b".
                    CacheParse.deleteCache(getCacheDir() + "/" + URLEncoder.encode(mPaths.get(0), "UTF-8"));
                }
                else
                {
                    // Any other status is stored as -3 and still registered, so a failed delete
                    // also appears in the background task list.
                    mResult.setStatus(-3);

                    BackgroundDeleteTask backgroundTask = new BackgroundDeleteTask.Builder()
                    .setSession(session)
                    .setStartTime(TimeHelper.getDateTimeNow())
                    .setPid(mResult.getPid())
                    .setSource(mPaths.get(0))
                    .setFileList(mNames)
                    .setState(mResult).build();
                    
                    BackgroundTaskManager.getInstance().add(backgroundTask); 
                }  
            }
            catch (Exception e)
            {
            	DebugLog.log(e);
            }

            return mResult;
        }

        @Override
        protected void onCancelled()
        {
        	DebugLog.log("NasFileList - onCancelled() called");
            // The dialog is dismissed only while it is showing and the activity is not finishing,
            // because dismissing a dialog whose window is gone can throw.
            if (mProgressDialog != null && mProgressDialog.isShowing() && !NasFileList.this.isFinishing())
            {
                mProgressDialog.dismiss();
            }

            super.onCancelled();
        }

        @Override
        protected void onPostExecute(NasDaemonTaskState result)
        {
            super.onPostExecute(result);

            if(mProgressDialog != null && mProgressDialog.isShowing() && !NasFileList.this.isFinishing())
            {
                mProgressDialog.dismiss();
            }

            // This runs after both accepted and failed requests. It opens the task list so the
            // user can follow the delete.
            Intent intent = new Intent(NasFileList.this, BackgroundTaskListActivity.class);
            startActivity(intent);
        }
    }
}
