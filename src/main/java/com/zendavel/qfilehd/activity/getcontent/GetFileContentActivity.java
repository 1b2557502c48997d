/*
 * Lets a user pick files and hands them back to the calling activity as its result. Each folder
 * opened pushes a listing fragment, and mCenterFragmentList mirrors that stack. The back key,
 * closing the contextual action bar and processBackPressed all pop one level, and the activity
 * finishes once the root level is popped. Chosen entries collect in mSelectFileMap; the done
 * action runs processDone, which on a worker thread downloads remote picks when a server was given
 * and rewrites the map with the local copies. The worker then posts to a main-thread handler that
 * builds an ACTION_VIEW result intent carrying one Uri or a ClipData of Uris, and a second handler
 * shows and hides a modal loading dialog around the work.
 */
package com.zendavel.qfilehd.activity.getcontent;

import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;

import com.zendavel.qfile.R;
import com.zendavel.qfilehd.activity.Interface.IDrawerSetInfo;
import com.zendavel.qfile.activity.serverlogin.QFileLogin;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.SystemConfig;
import com.zendavel.qfilehd.common.component.CloudDriveItem;
import com.zendavel.qfilehd.common.component.DiskInfo;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.common.component.SystemInfo;
import com.zendavel.qfilehd.controller.ListController;
import com.lanmetro.base.ui.activity.drawertoolbar.QBU_DrawerWithRight;
import com.lanmetro.base.ui.activity.fragment.QBU_BaseFragment;
import com.lanmetro.base.ui.widget.dialogFrag.QBU_DialogManagerV2;
import com.lanmetro.base.wrapper.utility.QBW_NetworkUtil;
import com.lanmetro.common.library.boxremoteserver.QCL_BoxServerUtil;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.sdcard.QCL_Uri;
import com.lanmetro.common.library.util.QCL_NetworkCheck;
import com.lanmetro.debugtools.DebugLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Acts as a drawer host, but most drawer and server-info callbacks have empty bodies here; the
 * real work is the folder fragment stack, the selection map and the done flow.
 */
public class GetFileContentActivity extends QBU_DrawerWithRight implements  IDrawerSetInfo {
    /**
     * Remote server to browse, read from the "server" extra only when function is 11; when it
     * stays null the activity browses the local download folder instead.
     */
    protected QCL_Server SelServer = null;
    /**
     * Read from the "function" extra with 11 as the default. Only the value 11 makes onCreate read
     * a server from the intent.
     */
    private int function = 11;
    private GetFileContentFragment mGetFileContentFragment = null;
    private List<QBU_BaseFragment> mCenterFragmentList = null;
    private String mCurrentPath = "";
    private String mRealFolderPath = "";
    /**
     * Maps each selected item's path to its FileItem. The download worker reads it and then
     * replaces its contents, and the main thread reads it in the action bar and result handler, so
     * it is a concurrent map.
     */
    public ConcurrentHashMap<String, FileItem> mSelectFileMap = new ConcurrentHashMap<>();
    private ArrayList<FileItem> teamFolderList = new ArrayList<>();
    private ArrayList<FileItem> shareFolderList = new ArrayList<>();
    private ArrayList<FileItem> remoteFolderList = new ArrayList<>();
    private ArrayList<CloudDriveItem> cloudDeviceList = new ArrayList<>();
    private ArrayList<DiskInfo> externalDiskList = new ArrayList<>();
    private ActionMode mActionMode = null;
    /**
     * Set to true in processDone just before the worker starts, and set back to false by the
     * result handler. The worker only downloads or continues when it sees true.
     */
    private boolean downloadFlag = false;
    private int mSelectCount = 0;
    /**
     * Session passed to ListController.downloadFilefromServer for each remote pick. It is only
     * assigned through setSession, so it must be set before done is tapped with a server selected.
     */
    private QCL_Session session = null;
    /**
     * supportMultiple starts true, but onCreate overwrites it with the intent's boolean extra,
     * which Bundle.getBoolean returns as false when the key is absent.
     */
    private Window.Callback mCallback = null;public boolean supportMultiple = true;
    protected SystemInfo mSystemInfo = null;

    /**
     * Clears leftover state, wraps the window callback so the back key is handled here, reads the
     * launch extras, resolves the local root folder, and creates the first listing fragment.
     * initMainFrameControl places that fragment in the main container later.
     */
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        try{
            // Runs first so a selection or result intent left from an earlier pick, including the
            // static one on QFileLogin, is not carried into this session.
            resetAllData();
            Intent intent = getIntent();
            // The original callback must be captured before setCallback runs; otherwise the
            // wrapper below would forward every event to itself.
            mCallback = getWindow().getCallback();
            getWindow().setCallback(new Window.Callback() {
                // Consumes both the down and the up event of the back key but acts only on
                // ACTION_UP, so one press pops exactly one level. Every other key goes to the
                // original callback.
                @Override
                public boolean dispatchKeyEvent(KeyEvent event) {
                    DebugLog.log("1121 1 dispatchKeyEvent keyEvent:"+event );
                    // custom handling here
                    if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        if(event.getAction() == KeyEvent.ACTION_UP ) {
                            processBackPressed();
                        }
                        return true;
                    }
                    return mCallback.dispatchKeyEvent(event);
                }

                @Override
                public boolean dispatchKeyShortcutEvent(KeyEvent event) {
                    // The remaining overrides forward to the saved original callback unchanged, so
                    // menus, touch, focus and action modes behave as if no wrapper were installed.
                    return mCallback.dispatchKeyShortcutEvent(event);
                }

                @Override
                public boolean dispatchTouchEvent(MotionEvent event) {
                    return mCallback.dispatchTouchEvent(event);
                }

                @Override
                public boolean dispatchTrackballEvent(MotionEvent event) {
                    return mCallback.dispatchTrackballEvent(event);
                }

                @Override
                public boolean dispatchGenericMotionEvent(MotionEvent event) {
                    return mCallback.dispatchGenericMotionEvent(event);
                }

                @Override
                public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
                    return mCallback.dispatchPopulateAccessibilityEvent(event);
                }

                @Nullable
                @Override
                public View onCreatePanelView(int featureId) {
                    return mCallback.onCreatePanelView(featureId);
                }

                @Override
                public boolean onCreatePanelMenu(int featureId, Menu menu) {
                    return mCallback.onCreatePanelMenu(featureId, menu);
                }

                @Override
                public boolean onPreparePanel(int featureId, View view, Menu menu) {
                    return mCallback.onPreparePanel(featureId, view, menu);
                }

                @Override
                public boolean onMenuOpened(int featureId, Menu menu) {
                    return mCallback.onMenuOpened(featureId, menu);
                }

                @Override
                public boolean onMenuItemSelected(int featureId, MenuItem item) {
                    return mCallback.onMenuItemSelected(featureId, item);
                }

                @Override
                public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
                    mCallback.onWindowAttributesChanged(attrs);
                }

                @Override
                public void onContentChanged() {
                    mCallback.onContentChanged();
                }

                @Override
                public void onWindowFocusChanged(boolean hasFocus) {
                    mCallback.onWindowFocusChanged(hasFocus);
                }

                @Override
                public void onAttachedToWindow() {
                    mCallback.onAttachedToWindow();
                }

                @Override
                public void onDetachedFromWindow() {
                    mCallback.onDetachedFromWindow();
                }

                @Override
                public void onPanelClosed(int featureId, Menu menu) {
                    mCallback.onPanelClosed(featureId, menu);
                }

                @Override
                public boolean onSearchRequested() {
                    return mCallback.onSearchRequested();
                }

                @Override
                public boolean onSearchRequested(SearchEvent searchEvent) {
                    return mCallback.onSearchRequested(searchEvent);
                }

                @Nullable
                @Override
                public android.view.ActionMode onWindowStartingActionMode(android.view.ActionMode.Callback callback) {
                    return mCallback.onWindowStartingActionMode(callback);
                }

                @Nullable
                @Override
                public android.view.ActionMode onWindowStartingActionMode(android.view.ActionMode.Callback callback, int type) {
                    return mCallback.onWindowStartingActionMode(callback, type);
                }

                @Override
                public void onActionModeStarted(android.view.ActionMode mode) {
                    mCallback.onActionModeStarted(mode);
                }

                @Override
                public void onActionModeFinished(android.view.ActionMode mode) {
                    mCallback.onActionModeFinished(mode);
                }
            });
            if(intent != null) {
                // getExtras() is read again from getIntent() rather than from the local intent;
                // both refer to the same launch intent here.
                function = getIntent().getExtras().getInt("function", 11);
                if(function == 11) {
                    SelServer = (QCL_Server)intent.getParcelableExtra("server");
                }
                supportMultiple=getIntent().getExtras().getBoolean("supportMultiple");
                DebugLog.log("1128 supportMultiple:"+supportMultiple);
            }
            mCenterFragmentList = new ArrayList<>();
            // With no server the root is the app's download folder. A trailing slash is removed,
            // so "a/b/" becomes "a/b". The length check keeps charAt from reading index -1 on an
            // empty path.
            if(SelServer == null) {
                 mRealFolderPath = SystemConfig.getDownloadPath(GetFileContentActivity.this);
                if(QCL_BoxServerUtil.isTASDevice()) {
                    CommonResource.makeFolderCanRead(mRealFolderPath);
                }
                if(mRealFolderPath.length() > 0 && mRealFolderPath.charAt(mRealFolderPath.length() -1 ) == '/') {
                    mRealFolderPath = mRealFolderPath.substring(0, mRealFolderPath.length() - 1);
                }
            }

            // Starting the contextual action bar here means the done action is on screen from the
            // start. onPrepareActionMode keeps it disabled until something is selected.
            mActionMode = getActionMode();
            mCurrentPath = mRealFolderPath;
            mGetFileContentFragment = new GetFileContentFragment();
            mGetFileContentFragment.resetSelectList();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * Handler for the done action. It returns true in every case, so the click always counts as
     * consumed. If a server needs a network check and none is available, it only shows a toast.
     * Otherwise, when the selection is non-empty, it shows the loading dialog and starts a worker
     * that produces the final local file list.
     */
    protected boolean processDone() {
        if(SelServer != null && QBW_NetworkUtil.needCheckNetwork(SelServer)) {
            if(!QCL_NetworkCheck.networkIsAvailable(GetFileContentActivity.this)) {
                Toast.makeText(GetFileContentActivity.this, com.zendavel.media.R.string.noNetwork, Toast.LENGTH_LONG).show();
                return true;
            }
        }
        // With an empty selection nothing happens; the button is also disabled in that state by
        // onPrepareActionMode.
        if (mSelectFileMap != null && mSelectFileMap.size() > 0) { //download files
            progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_SHOW);

            // The worker never touches views. It reports back only through progressDialogHandler
            // and dismissDialog, whose messages run on the main thread.
            openThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {

                        // This is true on a normal run because downloadFlag is set just before
                        // start() below. If it is false, the worker clears the loading state and
                        // dismisses the dialog without producing a result.
                        if (downloadFlag) {
                            //啟動下載 sharefolder
                            if(SelServer != null) {
                                // FileMap collects local copies keyed by local path. If two remote
                                // picks download to the same local path, only the first one's
                                // FileItem is kept.
                                ConcurrentHashMap<String, FileItem> FileMap = new ConcurrentHashMap<>();
                                SimpleDateFormat bartDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                                Set<String> keySet = mSelectFileMap.keySet();
                                for (String key : keySet) {
                                    FileItem file = mSelectFileMap.get(key);
                                    // The parent folder is the key up to its last separator, so
                                    // "/share/photos/a.jpg" gives "/share/photos". A key with no
                                    // separator makes lastIndexOf return -1, the substring call
                                    // throws, and the outer catch only dismisses the dialog.
                                    String path = key.substring(0,key.lastIndexOf(File.separator));
                                    DebugLog.log("1115 key:"+key);
                                    DebugLog.log("1115 parentPath:"+path);
                                    File fileobj = ListController.downloadFilefromServer(session, file, GetFileContentActivity.this, path);
                                    String filekeyobj = fileobj.getPath();
                                    FileItem objItem = null;
                                    if(FileMap.get(filekeyobj) == null) {
                                        objItem = new FileItem();
                                        objItem.setLocalFile(true);
                                        objItem.setPath(fileobj.getPath());
                                        objItem.setOriginalPath(fileobj.getPath());
                                        objItem.setName(fileobj.getName());
                                        String filename = objItem.getName();
                                        objItem.setTime(bartDateFormat.format(new Date(fileobj.lastModified())).toString());
                                        objItem.setSize(String.valueOf(fileobj.length()));
                                        objItem.setHasSubFolder(false);
                                        // The extension is the text after the last dot: "a.jpg"
                                        // gives "jpg". With no dot, lastIndexOf is -1, so the
                                        // start index is 0 and the whole name is used.
                                        String extension = filename.substring(filename.lastIndexOf(".") + 1);
                                        objItem.setExtention(extension);
                                        objItem.setType(ListController.filterType(extension));
                                        FileMap.put(filekeyobj, new FileItem(objItem));
                                    }
                                }
                                // Replacing the map's contents, rather than the map itself, keeps
                                // the same instance for every holder of mSelectFileMap. From here
                                // on the keys are local file paths, which is what the result
                                // handler turns into Uris.
                                mSelectFileMap.clear();
                                mSelectFileMap.putAll(FileMap);
                            }

                            // A non-empty map hands off to dismissDialog on the main thread to
                            // build the result. An empty map clears the loading state and only
                            // dismisses the dialog, leaving the activity open.
                            if(mSelectFileMap != null && mSelectFileMap.size() > 0) {
                                progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_DISMISS);
                                dismissDialog.sendEmptyMessage(0);
                            } else {
                                ListController.isloading = false;
                                if(openThread != null) {
                                    openThread.interrupt();
                                }
                                progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_DISMISS);
                            }

                        } else {
                            ListController.isloading = false;
                            if (openThread != null) {
                                openThread.interrupt();
                            }
                            progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_DISMISS);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_DISMISS);
                    }
                }
            });
            // The flag and ListController.isloading are set on the main thread before start(), so
            // the worker sees them from its first line.
            downloadFlag = true;
            ListController.isloading = true;
            if (openThread != null) {
                openThread.start();
            }
        }
        return true;
    }

    /**
     * This returns one Uri per selected key. From API 24 on the plain file Uri is replaced by the
     * result of QCL_Uri.fromFile. It returns null for an empty map or on any exception.
     */
    private ArrayList<Uri> getUriListForImages(Intent intent) {
        if (mSelectFileMap != null && mSelectFileMap.size() != 0) {
            ArrayList<Uri> uriPathList = new ArrayList<Uri>();
            File filePath = null;
            Uri shareFileUri = null;
            try {
                Set<String> keySet = mSelectFileMap.keySet();
                for (String key : keySet) {
                    filePath = new File(key);
                    shareFileUri = Uri.fromFile(filePath);
                    if (Build.VERSION.SDK_INT >= 24) {
                        shareFileUri = QCL_Uri.fromFile(filePath, GetFileContentActivity.this, intent);
                    }
                    uriPathList.add(shareFileUri);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return uriPathList;
        } else {
            return null;
        }
    }
    /**
     * Starts the support action mode on first use and returns the same instance afterwards. Any
     * failure is only logged, and the method then returns null.
     */
    public ActionMode getActionMode() {
        try {
            if(mActionMode == null) {
                mActionMode = startSupportActionMode(mActionModeCallback);
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }
        return mActionMode;
    }
    /**
     * The contextual bar that holds the done action. Closing it is treated as a back press, so
     * mActionMode must be cleared before processBackPressed runs.
     */
    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
        // Called when the action mode is created; startSupportActionMode() was called
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Inflate a menu resource providing context menu items
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.select_files_list_actions, menu);
            return true;
        }

        // Called each time the action mode is shown. Always called after onCreateActionMode, but
        // may be called multiple times if the mode is invalidated.
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

            try {
                // Re-counts the selection whenever the mode is invalidated. Items are enabled by
                // menu position, so the order of actionInt has to match the item order in
                // select_files_list_actions.
                mSelectCount = (mSelectFileMap == null) ? 0 : mSelectFileMap.size();
                int actionInt[]={R.id.action_done};
                for(int i=0;i<actionInt.length;i++) {
                    menu.getItem(i).setEnabled(mSelectCount > 0);
                }
            }catch (Exception ex){
                DebugLog.log(ex);
            }
            return true;
        }

        // Called when the user selects a contextual menu item
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            // Only the done item is handled; any other item returns false and stays unhandled.
            if(item.getItemId()==R.id.action_done){
                boolean ret =  processDone();
                return ret;
            }
            return false;
        }


        // Called when the user exits the action mode
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            DebugLog.log("1121 1 onDestroyActionMode : ");
            // Callbacks for an action mode other than the current one are ignored. This keeps a
            // stale mode from popping a level.
            if(mActionMode != mode)
                return;
            mActionMode = null;
            processBackPressed();
        }
    };
    /**
     * What codes for progressDialogHandler: SHOW replaces any visible loading dialog with a new
     * one, and DISMISS hides it.
     */
    private static final int PROGRESS_DIALOG_SHOW = 1;
    private static final int PROGRESS_DIALOG_DISMISS = 2;
    private Dialog mLoadingProgressDialog;
    private Thread openThread;
    /**
     * Handler() with no looper binds to the thread that builds the activity, which is the main
     * thread, so posts from the worker run on it. The looper check makes the dialog code run only
     * on the main thread.
     */
    private Handler progressDialogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                try {
                    switch (msg.what) {
                        case PROGRESS_DIALOG_SHOW:
                            if (!isFinishing()) {
                                // Any dialog already showing is dismissed first, so repeated SHOW
                                // messages leave at most one loading dialog on screen.
                                if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
                                    mLoadingProgressDialog.dismiss();
                                    mLoadingProgressDialog = null;
                                }

                                mLoadingProgressDialog = QBU_DialogManagerV2.showTransparentDialog(GetFileContentActivity.this, false, true,"");
                                if (mLoadingProgressDialog != null) {
                                    mLoadingProgressDialog.setCanceledOnTouchOutside(false);
                                    mLoadingProgressDialog.show();
                                }
                            }
                            break;
                        case PROGRESS_DIALOG_DISMISS:
                            if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
                                if (!isFinishing()) {
                                    mLoadingProgressDialog.dismiss();
                                }
                            }
                            // The reference is dropped even when the dialog was not dismissed
                            // because the activity was finishing. A later SHOW then always builds
                            // a fresh dialog.
                            mLoadingProgressDialog = null;
                            break;
                    }
                } catch (Exception e) {
                    DebugLog.log(e);
                }
            }
        }
    };
    /**
     * Runs on the main thread after a successful worker pass. It resets the loading flags, builds
     * the ACTION_VIEW result from the local selection, publishes it both as the activity result
     * and in QFileLogin's static fields, clears the selection and finishes.
     */
    private Handler dismissDialog = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            downloadFlag = false;
            ListController.isloading = false;
            //啟動intent看圖
            try {
                if (mSelectFileMap != null && mSelectFileMap.size() > 0) {
                    if (openThread != null) {
                        openThread.interrupt();
                    }
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                    Object fp = null;
                    // With more than one file, the Uris go into a ClipData labelled "Paths" with
                    // no MIME types. The first Uri creates the clip and each later one is
                    // appended; fp is used only to tell whether the clip exists yet.
                    if(mSelectFileMap.size() > 1) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtras(new Bundle());
                        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE,true);
                        ClipData clipData = null;
                        for (Uri attachment : getUriListForImages(intent)) {
                            if (fp == null) {
                                clipData = new ClipData("Paths", new String[0], new ClipData.Item(attachment));
                                fp = clipData;
                            }else{
                                clipData.addItem(new ClipData.Item(attachment));
                            }
                        }
                        intent.setClipData(clipData);
                    } else {
                        Set<String> keySet = mSelectFileMap.keySet();
                        for (String key : keySet) {
                            fp = new File(key);
                        }
                        if(fp != null) {
                            Bundle extras = new Bundle();
                            intent.putExtras(extras);
                            intent.setData(QCL_Uri.parse("file://" + fp, GetFileContentActivity.this, intent));
                        }
                    }

                    // The same intent is stored statically for code that reads QFileLogin instead
                    // of the activity result. resetAllData nulls it again on the next launch.
                    QFileLogin.selectDataFromNASIntent = intent;
                    QFileLogin.isSelectDataFromNas = true;
                    // setResult has to come before finish() for the caller to receive RESULT_OK
                    // with this intent.
                    setResult(RESULT_OK,intent);
                    mSelectFileMap.clear();
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    };
    /**
     * Empties the selection, the five folder and device lists, and the static result intent,
     * creating any list that is null. Each list keeps its own instance.
     */
    private void resetAllData() {
        try{
            QFileLogin.selectDataFromNASIntent = null;
            if(mSelectFileMap == null) {
                mSelectFileMap = new ConcurrentHashMap<>();
            } else {
                mSelectFileMap.clear();
            }
            if(teamFolderList == null) {
                teamFolderList = new ArrayList<>();
            } else {
                teamFolderList.clear();
            }

            if(shareFolderList == null) {
                shareFolderList = new ArrayList<>();
            } else {
                shareFolderList.clear();
            }

            if(remoteFolderList == null) {
                remoteFolderList = new ArrayList<>();
            } else {
                remoteFolderList.clear();
            }

            if(cloudDeviceList == null) {
                cloudDeviceList = new ArrayList<>();
            } else {
                cloudDeviceList.clear();
            }

            if(externalDiskList == null) {
                externalDiskList = new ArrayList<>();
            } else {
                externalDiskList.clear();
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    protected boolean initControl() {
        return super.initControl();
    }
    @Override
    protected int getIdMainContentLayout(){
        return R.layout.layout_main_fragment_with_more_control;
    }
    @Override
    public int getIdMainContainerView(){
        return com.zendavel.media.R.id.content_container;
    }

    /**
     * Opens a subfolder by pushing a new listing fragment onto the main container and recording it
     * in mCenterFragmentList, so back presses can pop it. currentSegmentLevel and filteredType are
     * not read.
     */
    @Override
    public void goToSelectFolder(LinkedList<String> pathSegmentList, int currentSegmentLevel, String filteredType) {
        String mloc = "";
        try {
            // Segments are joined with nothing in between, so they must already carry their
            // separators. For example, "/share" and "/photos" give "/share/photos".
            for(int i = 0; i < pathSegmentList.size(); i++) {
                mloc += pathSegmentList.get(i);
            }
            mCurrentPath = mloc;
            if(pathSegmentList != null) {
                mGetFileContentFragment = new GetFileContentFragment();
                addBackupCenterFragment(mGetFileContentFragment);
                addFragmentToMainContainer(mGetFileContentFragment, true);
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Pops jumpLevel fragments, clamped to the container's back-stack depth. Trimming
     * mCenterFragmentList first keeps it in step with the container. When every stacked level is
     * popped, home-as-up is turned off because the root is shown.
     */
    @Override
    public void jumpToSelectFolder(int jumpLevel) {

        if(mMainFrameFragment != null){
            if(jumpLevel > getBackStackEntryCountFromMainContainer()){
                jumpLevel = getBackStackEntryCountFromMainContainer();
            }

            if(jumpLevel == getBackStackEntryCountFromMainContainer()) {
                mMainFrameFragment.setActionBarDisplayHomeAsUpEnabled(false);
            }
            jumpBackupCenterFragment(jumpLevel);
            for(int i = 0; i < jumpLevel; i++){
                popFragmentBackStackFromParentFragment(mMainFrameFragment);
            }

        }
    }
    /**
     * Removes jumpLevel entries from the end of mCenterFragmentList but always keeps the first.
     * With 4 entries and jumpLevel 2, jumpListCount is 4-2-1=1, so indices 3 and 2 go and 2
     * entries remain. With 3 entries and jumpLevel 5, jumpLevel is clamped to 2, so indices 2 and
     * 1 go and 1 entry remains.
     */
    private void jumpBackupCenterFragment(int jumpLevel) {
        if(mCenterFragmentList == null) {
            mCenterFragmentList = new ArrayList<>();
            return;
        }
        int listCountMax = mCenterFragmentList.size();

        if(jumpLevel >= listCountMax) {
            jumpLevel  = listCountMax - 1;
        }
        int jumpListCount = listCountMax - jumpLevel - 1;
        // index of the last entry; entries above jumpListCount are removed
        listCountMax--;
        while(listCountMax > jumpListCount) {
            try {
                mCenterFragmentList.remove(listCountMax);
                listCountMax--;
            }catch (Exception ex){
                ex.printStackTrace();
                break;
            }
        }
    }

    @Override
    public QCL_Server getServer() {
        return SelServer;
    }

    public String getCurrentPath() {
        return mCurrentPath;
    }

    public void setCurrentPath(String mCurrentPath) {
        this.mCurrentPath = mCurrentPath;
    }

    public String getRealFolderPath() {
        return mRealFolderPath;
    }

    /**
     * Shows the first listing fragment and records it as the bottom entry of mCenterFragmentList.
     * Because of that entry, the back press that removes it finishes the activity instead of
     * popping an empty container.
     */
    @Override
    protected boolean initMainFrameControl(Bundle savedInstanceState) {
        replaceFragmentToMainContainer(mGetFileContentFragment);
        setActionBarDisplayHomeAsUpEnabled(true);
        addBackupCenterFragment(mGetFileContentFragment);
        return true;
    }




    public void setSession(QCL_Session session) {
        this.session = session;
    }
    /**
     * Drops the top entry of mCenterFragmentList. If the list is now empty, the activity finishes
     * and true is returned. Otherwise one fragment is popped from the main container, home-as-up
     * is re-enabled, and false is returned. With the root plus two subfolders, the first two
     * presses pop and the third finishes.
     */
    @Override
    public boolean processBackPressed() {
        DebugLog.log("1121 1  activity processBackPressed mCenterFragmentList.size() :"+mCenterFragmentList.size());
        try {
            if(mCenterFragmentList != null) {
                if (mCenterFragmentList.size() > 0) {
                    mCenterFragmentList.remove(mCenterFragmentList.size() - 1);
                }
                if (mCenterFragmentList != null && mCenterFragmentList.size() == 0) {
                    finish();
                    return true;
                }
            }
            popFragmentBackStackFromParentFragment(mMainFrameFragment);
            setActionBarDisplayHomeAsUpEnabled(true);
        }catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Only request code 115 is forwarded, and only when the visible fragment is a
     * GetFileContentFragment. Other request codes are not handled here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 115 ) {
            try {
                Fragment fragment = getVisibleFragmentFromMainContainer();
                if (fragment instanceof GetFileContentFragment) {
                    ((GetFileContentFragment)fragment).onActivityResult(requestCode, resultCode, data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Appends to the mirror of the fragment stack, creating the list if onDestroy or an earlier
     * path left it null.
     */
    private void addBackupCenterFragment(QBU_BaseFragment fragment) {
        try{
            if(mCenterFragmentList == null) {
                mCenterFragmentList = new ArrayList<>();
            }
            mCenterFragmentList.add(fragment);
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public ArrayList<FileItem> getTeamFolderList() {
        return teamFolderList;
    }

    /**
     * When the field holds a list, its contents are replaced by the argument's elements. The same
     * list instance stays in place, so any list returned earlier by the getter sees the new
     * contents. The four setters below follow the same pattern.
     */
    public void setTeamFolderList(ArrayList<FileItem> teamFolderList) {
        try {
            if (this.teamFolderList == null) {
                this.teamFolderList = new ArrayList<>();
            } else {
                this.teamFolderList.clear();
                this.teamFolderList.addAll(teamFolderList);
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public ArrayList<FileItem> getShareFolderList() {
        return shareFolderList;
    }

    public void setShareFolderList(ArrayList<FileItem> shareFolderList) {
        try {
            if (this.shareFolderList == null) {
                this.shareFolderList = new ArrayList<>();
            } else {
                this.shareFolderList.clear();
                this.shareFolderList.addAll(shareFolderList);
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public ArrayList<FileItem> getRemoteFolderList() {
        return remoteFolderList;
    }

    public void setRemoteFolderList(ArrayList<FileItem> remoteFolderList) {
        try {
            if (this.remoteFolderList == null) {
                this.remoteFolderList = new ArrayList<>();
            } else {
                this.remoteFolderList.clear();
                this.remoteFolderList.addAll(remoteFolderList);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public ArrayList<CloudDriveItem> getCloudDeviceList() {
        return cloudDeviceList;
    }

    public void setCloudDeviceList(ArrayList<CloudDriveItem> cloudDeviceList) {
        try {
            if (this.cloudDeviceList == null) {
                this.cloudDeviceList = new ArrayList<>();
            } else {
                this.cloudDeviceList.clear();
                this.cloudDeviceList.addAll(cloudDeviceList);
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public ArrayList<DiskInfo> getExternalDiskList() {
        return externalDiskList;
    }

    public void setExternalDiskList(ArrayList<DiskInfo> externalDiskList) {
        try {
            if (this.externalDiskList == null) {
                this.externalDiskList = new ArrayList<>();
            } else {
                this.externalDiskList.clear();
                this.externalDiskList.addAll(externalDiskList);
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Finds the first cloud device whose protocol equals cloudPrefix and returns its 16-pixel icon
     * link when size is 16, or its 50-pixel link for any other size. For example, size 32 returns
     * getIcon_50. A null or empty prefix, an empty device list, or no match returns "".
     */
    public String getCloudDeviceIconLink(String cloudPrefix, int size) {
        String link = "";
        if(cloudPrefix == null || cloudPrefix.isEmpty()) {
            return "";
        }
        if(cloudDeviceList == null || cloudDeviceList.size() == 0 ) {
            return "";
        }
        try {
            for (int i = 0; i < cloudDeviceList.size(); i++) {
                if (cloudPrefix.equals(cloudDeviceList.get(i).getProtocol())) {
                    if (16 == size) {
                        link = cloudDeviceList.get(i).getIcon_16();
                    } else {
                        link = cloudDeviceList.get(i).getIcon_50();
                    }
                    return link;
                }
            }
        }catch (Exception ex) {
            DebugLog.log(ex);
        }
        return link;
    }
    public SystemInfo getSystemInfo() {
        return mSystemInfo;
    }
    public void setSystemInfo(SystemInfo mSystemInfo) {
        this.mSystemInfo = mSystemInfo;
    }

    /**
     * These drawer and server-info callbacks do nothing in this activity; isDrawersOpen and
     * defaultOnRightDrawerLocked return false.
     */
    @Override
    public void notifyFileInfoClick(boolean isSendEventByLayoutChange, int currentServerPosition, FileItem fileInfo, Drawable needPatchIcon, QCL_Server server, QCL_Session session, boolean isLoginAgainServer)
    {

    }
    @Override
    public void closeDrawers() {

    }

    @Override
    protected boolean defaultOnRightDrawerLocked() {
        return false;
    }

    @Override
    public void enableAutoUploadStatus(boolean enable) {

    }

    @Override
    public void goToRoot() {

    }

    @Override
    public boolean isDrawersOpen() {
        return false;
    }

    @Override
    public void hideAllMenuItems(Menu menu) {

    }


    @Override
    protected void onDrawerOpened(int drawerMenuId, boolean myServerRootVisible) {

    }

    @Override
    public void setDisplayFixSlideMenuOnLandscapeMode(boolean enable) {

    }

    @Override
    public void setServerAccount(String serverAccount) {

    }

    @Override
    public void setServerName(String serverName) {

    }

    @Override
    public void setServer(QCL_Server server) {

    }

    @Override
    public void setTitle(String title) {

    }

    /**
     * The fragment mirror is cleared and nulled before super.onDestroy. A later
     * addBackupCenterFragment would recreate it empty.
     */
    @Override
    protected void onDestroy() {
        if(mCenterFragmentList != null){
            mCenterFragmentList.clear();
            mCenterFragmentList = null;
        }
        super.onDestroy();
    }
}
