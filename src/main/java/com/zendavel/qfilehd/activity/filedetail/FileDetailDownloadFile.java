/*
 * Downloads one or more server files behind a progress dialog and then passes the result to
 * another app according to a caller-supplied code. After the storage permission check, a worker
 * thread downloads each FileItem in turn through ListController, while updateProgress polls
 * ListController.getProgress every 300 ms. When the loop finishes, the worker sends the code to
 * dismissDownloadDialogHandler, which starts a send, share, view or email intent and closes the
 * dialog. The worker, the cancel button and the handler coordinate through mDownloadFlag,
 * ListController.isloading, mDownloadFileList and mDownloadFile. The MIME table used for viewing
 * is parsed from an XML resource when the object is constructed.
 */
package com.zendavel.qfilehd.activity.filedetail;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zendavel.media.R;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfile.qsyncpro.common.DynamicPermissionManager;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.common.util.MultiIconUtil;
import com.zendavel.qfilehd.controller.ListController;
import com.lanmetro.base.ui.widget.permission.QBU_DynamicPermissionCallback;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.sdcard.QCL_Uri;
import com.lanmetro.debugtools.DebugLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.talraren.filemanager.util.MimeTypeParser;
import com.zendavel.qfile.qsyncpro.common.util.MimeTypes;
import org.talraren.util.UtilString;
import org.xmlpull.v1.XmlPullParserException;

public class FileDetailDownloadFile {
    /**
     * Must be an Activity, because the worker casts it to post icon and name updates through
     * runOnUiThread.
     */
    private Context mContext = null;
    private MimeTypes mMimeTypes = null;
    /**
     * True while a download run is active. The cancel button or the end of the loop clears it,
     * which stops both the worker loop and the progress polling.
     */
    private boolean mDownloadFlag = false;
    private ArrayList<File> mDownloadFileList = new ArrayList<>(); //多選時會下載不只一個檔案，所以用 list
    /**
     * Result of the most recent download call, so it can be null. Handler codes 17, 4 and 2 act on
     * this single file.
     */
    private File mDownloadFile = null;
    /**
     * Item currently being downloaded. The UI runnable reads it for the dialog, and the cancel
     * button reads it to find the temp copy to delete.
     */
    private FileItem mCurrentFile = null;
    /**
     * Static, so every instance shares one dialog and a newer download replaces the reference held
     * by an older one.
     */
    private static Dialog mDialog;
    private ImageView mFileIcon;
    private TextView mFileName;
    private ProgressBar mProgress;
    private Button mCancelBtn;
    private Thread mOpenThread;

    /**
     * A no-argument Handler binds to the looper of the thread that constructs this object, so
     * polling callbacks run there.
     */
    private Handler mProgressHandler = new Handler();
    private int mDownloadProgress = 0;
    private Runnable update_progress = new Runnable() {
        public void run() {
            updateProgress();
        }
    };

    /**
     * Loads the MIME table at once; a parse failure surfaces here as a RuntimeException.
     */
    public FileDetailDownloadFile(Context context) {
        this.mContext = context;
        getMimeTypes();
    }


    /**
     * Request code 200 is passed to the permission manager. The download starts only in the
     * granted callback, and a denial just shows a toast.
     */
    public void startDownloadFileWithPermission(final Activity activity, final QCL_Session session, final ArrayList<FileItem> currentFileList, final int notifyId) {
        DynamicPermissionManager.getInstance().checkPermission(activity, 200, new QBU_DynamicPermissionCallback() {
            @Override
            public void onPermissionsGranted() {
                startDownloadFile(session,currentFileList,notifyId);
            }
            @Override
            public void onPermissionsDenied(ArrayList<Integer> deniedList) {
                Toast.makeText(activity, activity.getString(R.string.str_collection_no_permission), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void startDownloadFile(final QCL_Session session, final ArrayList<FileItem> currentFileList, final int notifyId){
        if (currentFileList != null && currentFileList.size() >= 0) {
            try {
                LayoutInflater mlayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View mlayout = mlayoutInflater.inflate(com.zendavel.qfile.R.layout.hd_reading_progressbar, null);
                mDialog = new Dialog(mContext);
                mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mDialog.setContentView(mlayout);
                mFileIcon = (ImageView) mDialog.findViewById(com.zendavel.qfile.R.id.read_file_icon);
                mFileName = (TextView) mDialog.findViewById(com.zendavel.qfile.R.id.read_file_name);
                mProgress = (ProgressBar) mDialog.findViewById(com.zendavel.qfile.R.id.read_file_progress);
                mCancelBtn = (Button) mDialog.findViewById(com.zendavel.qfile.R.id.read_btn_cancel);
                // Progress is shown on a 0 to 100 scale, and the handler sets it to 100 once the
                // files are handed off.
                mProgress.setMax(100);
                mCancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing the flags makes the worker return after the current download
                        // call and stops the 300 ms re-posting. The partial file is then removed
                        // from the temp folder, using the current item's name.
                        mDownloadFlag = false;
                        ListController.isloading = false;
                        File file = new File(UtilString.getTempFolderFullPath(mContext) + mCurrentFile.getName());
                        if (mOpenThread != null) {
                            mOpenThread.interrupt();
                            mOpenThread = null;
                        }
                        if (mOpenThread != null) {
                            mOpenThread.interrupt();
                            mOpenThread = null;
                        }
                        file.delete();
                        mDialog.dismiss();
                    }
                });
                // Runs the downloads off the UI thread, because downloadFilefromServer blocks
                // until each file is fetched.
                mOpenThread = new Thread(new Runnable() {
                    public void run() {
                        // The flag is set just before start(), so a run cancelled before the
                        // thread is scheduled does nothing.
                        if (mDownloadFlag) {
                            mDownloadFileList.clear();
                            for(int i = 0; i < currentFileList.size(); i++){
                                // Each pass replaces mCurrentFile, and the posted runnable shows
                                // the icon and name of whichever item is current when it runs.
                                mCurrentFile = currentFileList.get(i);
                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                    public void run() {
                                        mFileIcon.setImageResource(MultiIconUtil.iconfilter(mCurrentFile));
                                        mFileName.setText(mCurrentFile.getName());
                                    }
                                });
                                mProgress.setProgress(0);
                                // Restarts polling for this file; each call re-posts itself every
                                // 300 ms for as long as mDownloadFlag stays true.
                                updateProgress();
                                // Null results are left out of the list. With three items of which
                                // one fails, the list holds two files, and mDownloadFile is
                                // whatever the third call returned.
                                mDownloadFile = ListController.downloadFilefromServer(session, mCurrentFile, mContext);
                                if(mDownloadFile != null) {
                                    mDownloadFileList.add(mDownloadFile);
                                }
                                // A cancel during the second of three files lets that call finish,
                                // and then the loop returns. The handler is never sent a message
                                // in that case, and the cancel button has already dismissed the
                                // dialog.
                                if (!mDownloadFlag) {
                                    return;
                                }
                            }
                            // Clearing the flag here ends the polling loop in updateProgress
                            // before the result is handed off.
                            mDownloadFlag = false;
                            ListController.isloading = false;
                            if (mDownloadFileList != null && mDownloadFileList.size() > 0) {
                                // The handler is only reached when at least one file arrived. If
                                // every download returned null, no action runs and the dialog
                                // is closed.
                                dismissDownloadDialogHandler.sendEmptyMessage(notifyId);
                            } else {
                                dismissDownloadDialogHandler.post(new Runnable() {
                                    public void run() {
                                        if (mDialog != null) {
                                            mDialog.dismiss();
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
                // The dialog first shows the first item. An empty list makes get(0) throw, so the
                // catch below logs it and the dialog is never shown.
                mFileIcon.setImageResource(MultiIconUtil.iconfilter(currentFileList.get(0)));
                mFileName.setText(currentFileList.get(0).getName());
                mProgress.setProgress(0);
                mDialog.show();
                // Set before start() so that the worker's first check sees true.
                mDownloadFlag = true;
                ListController.isloading = true;
                mOpenThread.start();

            } catch (Exception e) {
                DebugLog.log(e);
            }
        }
    }

    /**
     * Wraps a single item in a one-element list and goes through the same permission path.
     */
    public void startDownloadFile(Activity activity, final QCL_Session session, final FileItem fileItem, final int notifyId) {
        ArrayList<FileItem> selectItemList = new ArrayList<>();
        selectItemList.add(fileItem);
        startDownloadFileWithPermission(activity, session, selectItemList, notifyId);
    }

    /**
     * Copies ListController's progress into the bar. When the flag is false the method does not
     * reschedule, so the chain of 300 ms posts ends.
     */
    private void updateProgress() {
        mDownloadProgress = ListController.getProgress();
        mProgress.setProgress(mDownloadProgress);
        if (mDownloadFlag) {
            mProgressHandler.postDelayed(update_progress, 300);
        }
    }

    /**
     * Receives the notifyId given to startDownloadFile as msg.what; codes other than 18, 17, 4 and
     * 2 skip straight to the shared cleanup.
     */
    private Handler dismissDownloadDialogHandler = new Handler() { //下載完後處理檔案並關掉 dialog
        public void handleMessage(Message msg) {
            try {
                switch(msg.what){
                    // Sends every downloaded file at once, with one MIME type chosen across all of
                    // them and a URI built for each file.
                    case 18: // send all downloaded files to another app
                        try {
                            Intent chatIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                            String mimeType = getMimeTypeForFiles();
                            DebugLog.log("0925 getMimeTypeForFiles:"+mimeType );
                            chatIntent.setType(mimeType);
                            chatIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, getUriListForImages(mContext,chatIntent));
                            chatIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(Intent.createChooser(chatIntent, mContext.getString(R.string.str_send_a_copy)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // Shares only mDownloadFile, the last download result, even when several files
                    // were fetched.
                    case 17:
                        CommonResource.shareFileNow(mContext,mDownloadFile);
                        break;
                    // Chooses the viewer's MIME type from the XML table by file name. When no app
                    // can handle it, a toast is shown instead of failing.
                    case 4:
                        Intent intent1 = new Intent(android.content.Intent.ACTION_VIEW);
                        String singleMimeType=mMimeTypes.getMimeType(mDownloadFile.getName());
                        intent1.setDataAndType(QCL_Uri.fromFile(mDownloadFile,mContext,intent1), singleMimeType);

                        try {
                            mContext.startActivity(intent1);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(mContext, R.string.str_please_check_you_have_appropriate_application_to_open_it, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            DebugLog.log(e);
                        }
                        break;
                    case 2:
                        // Message and subject carry the same text: the share title followed by the
                        // name currently shown in the dialog.
                        String message = mContext.getResources().getString(R.string.share_Title) + " - " + mFileName.getText().toString();
                        String subject = mContext.getResources().getString(R.string.share_Title) + " - " + mFileName.getText().toString();

                        Intent i = new Intent(Intent.ACTION_SEND);
                        i.putExtra(Intent.EXTRA_TEXT, message);
                        i.putExtra(Intent.EXTRA_SUBJECT, subject);
                        i.putExtra(Intent.EXTRA_STREAM, QCL_Uri.parse("file://" + mDownloadFile.getAbsolutePath(),mContext,i));

                        i.setType("message/rfc822");
                        mContext.startActivity(Intent.createChooser(i, mContext.getString(R.string.str_choose_email_client)));
                        break;
                }

                // Runs after every code: the bar is filled, the worker is interrupted and the
                // dialog is closed.
                if (mProgress != null) {
                    mProgress.setProgress(100);
                }
                if (mOpenThread != null) {
                    mOpenThread.interrupt();
                }
                if (mOpenThread != null) {
                    mOpenThread.interrupt();
                }
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }
    };

    /**
     * Parses the bundled mimetypes XML into mMimeTypes. Parser errors and I/O errors are logged
     * and rethrown as RuntimeException, and the parser is closed in both outcomes.
     */
    private void getMimeTypes() {
        final MimeTypeParser mtp = new MimeTypeParser();
        final XmlResourceParser in = mContext.getResources().getXml(com.zendavel.qfile.R.xml.mimetypes);
        try {
            mMimeTypes = mtp.fromXmlResource(in);
        } catch (final XmlPullParserException e) {
            Log.e("", "PreselectedChannelsActivity: XmlPullParserException", e);
            throw new RuntimeException("PreselectedChannelsActivity: XmlPullParserException");
        } catch (final IOException e) {
            Log.e("", "PreselectedChannelsActivity: IOException", e);
            throw new RuntimeException("PreselectedChannelsActivity: IOException");
        } finally {
            in.close();
        }
    }
    private String getMimeTypeForFiles() {
        if(mDownloadFileList == null || mDownloadFileList.size()==0){
            return "*/*";
        }
        Map<String,String> mimeTypeMap = new HashMap<>();
        try {
            for(int i=0;i<mDownloadFileList.size();i++) {
                try {
                    String filePath=mDownloadFileList.get(i).getAbsolutePath();
                    String singleMimeType = CommonResource.getMimeType(filePath);
                    // The map works as a set, so duplicate types are counted once.
                    if (mimeTypeMap.get(singleMimeType) == null) {
                        mimeTypeMap.put(singleMimeType, singleMimeType);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(mimeTypeMap.size()>0){
                Map<String, List<String>> mainMimeTypeMap = new HashMap<>();
                for (Map.Entry<String, String> entry : mimeTypeMap.entrySet()) {
                    String[] split = entry.getKey().split("/");
                    // Types without a slash are skipped, so they do not affect the result.
                    if(split!=null&&split.length>1){
                        String mainMimeType=split[0];
                        String subMimeType=split[1];
                        if (!TextUtils.isEmpty(mainMimeType)) {
                            if(mainMimeTypeMap.get(mainMimeType)==null){
                                mainMimeTypeMap.put(mainMimeType,new ArrayList<String>());
                            }
                            mainMimeTypeMap.get(mainMimeType).add(subMimeType);
                        }
                    }
                }
                if(mainMimeTypeMap.size()>1){
                    return "*/*";
                }
                else if(mainMimeTypeMap.size()==1){
                    // Only one entry exists at this point, so the loop returns on its first pass.
                    for (Map.Entry<String, List<String>> entry : mainMimeTypeMap.entrySet()) {
                        String mainMimeType=entry.getKey();
                        List<String> valueList=entry.getValue();
                        if(valueList.size()==1){
                            return mainMimeType+"/"+valueList.get(0);
                        }
                        return mainMimeType+"/*";
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return "*/*";
    }

    /**
     * Builds one URI for each downloaded file and returns null when there are none. A file that
     * throws is skipped, so the list can be shorter than mDownloadFileList.
     */
    private ArrayList<Uri> getUriListForImages(Context context,Intent targetIntent) {
        if(mDownloadFileList == null || mDownloadFileList.size()==0){
            return null;
        }
        try {
            ArrayList<Uri> imageUris = new ArrayList<>();
            for (int i = 0; i < mDownloadFileList.size(); i++) {
                try {
                    String filePath = mDownloadFileList.get(i).getAbsolutePath();
                    File file = new File(filePath);

                    Uri uri = Uri.fromFile(file);
                    // From API 24 the plain file URI is replaced by the QCL_Uri one, built
                    // against the target intent.
                    if (Build.VERSION.SDK_INT >= 24) {
                        uri = QCL_Uri.fromFile(file, context, targetIntent);
                    }
                    DebugLog.log("getUriListForImages uri:"+uri);
                    imageUris.add(uri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return imageUris;
        }catch (Exception e){
            DebugLog.log(e);
        }
        return null;
    }
}
