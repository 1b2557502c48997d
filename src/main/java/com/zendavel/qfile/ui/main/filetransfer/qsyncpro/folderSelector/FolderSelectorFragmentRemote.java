/*
 * Lets the user browse the folders of one NAS, identified by mServerUniqueId, open, refresh or go
 * up through them, and create a new folder in the current one. Each request runs on a worker
 * thread kept in the view model, so a running request outlives a recreated fragment; onCreate
 * re-attaches the new fragment's callbacks and unRegisterVMCallback detaches them. A listing
 * worker first calls onThreadStart, which draws any cached listing from FileController at once or,
 * with no cache, opens a cancellable progress dialog. It then fetches from the server, stores the
 * result in mFolderList under mFolderListLock and reports through onThreadCompleted, whose handler
 * redraws the list on the UI thread. Starting one kind of listing interrupts the other listing
 * threads, so only the newest request drives the view.
 */
package com.zendavel.qfile.ui.main.filetransfer.qsyncpro.folderSelector;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.common.collect.ComparisonChain;
import com.zendavel.qfile.R;
import com.zendavel.qfile.common.ext.QclServerExtKt;
import com.zendavel.qfile.common.ext.StringExtKt;
import com.zendavel.qfile.qsyncpro.common.CommonResourceQsync;
import com.zendavel.qfile.qsyncpro.common_type.EnumUtil;
import com.zendavel.qfile.qsyncpro.controller.CgiController;
import com.zendavel.qfile.qsyncpro.controller.FileController;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.core.TeamFolderManager;
import com.zendavel.qfile.qsyncpro.datastruct.QBitSet;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.zendavel.qfile.qsyncpro.interfaces.IThreadCallback;
import com.zendavel.qfile.qsyncpro.transferstatus.SessionManager;
import com.zendavel.qfile.ui.base.BasisInterface;
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogManagerV2;
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_FolderView;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

public class FolderSelectorFragmentRemote extends FolderSelectorFragmentAbs {
    /**
     * Id that the view model's delayed runnable passes to callbackToUI; the callback registered in
     * onAttach answers it by showing the progress dialog and ignores every other id.
     */
    private final static int CALLBACK_ID_SHOW_PROGRESS_DLG = 5715027;

    /**
     * Created in onAttach, so it is already set when onCreate calls registerVMCallback; it holds
     * the worker threads and the delayed-dialog handler so they survive the fragment being
     * recreated.
     */
    private FolderSelectorFragmentRemoteVM mVM;

    @Override
    protected QBU_BaseFragment.Config.Builder createConfig(QBU_BaseFragment.Config.Builder builder) {
        // Both the layout and the toolbar title come from this class's own overrides, getLayoutId
        // and getDialogTitle.
        return super.createConfig(builder)
                .setLayoutRes(getLayoutId())
                .setToolbarTitle(getDialogTitle());
    }


    /**
     * Returns the server's name, or null when the id is null or empty, the fragment has no
     * context, no stored server matches the id, or the name is null or empty, so callers must
     * accept a null subtitle.
     */
    @Nullable
    @Override
    public String getFragmentSubtitle() {
        if(mServerUniqueId == null || mServerUniqueId.isEmpty() ){
            return null;
        }
        Context ctx = getContext();
        if(ctx == null){
            return null;
        }
        QCL_Server server = new QBW_ServerController(ctx).getServer(mServerUniqueId);
        if(server==null){
            return null;
        }
        String serverName = server.getName();
        if(serverName != null && !serverName.isEmpty()){
            return serverName;
        }
        return null;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The only id this callback reacts to is the one posted by the view model's delayed
        // runnable, and it opens a progress dialog with the same flags as the other loading
        // dialogs here.
        mVM = obtainViewModel(FolderSelectorFragmentRemoteVM.class, new BasisInterface.FragmentUtils.ViewModelCallback() {
            @Override
            public void callbackToUI(int callbackID, Object... object) {
                switch (callbackID){
                    case CALLBACK_ID_SHOW_PROGRESS_DLG:
                        showProgressDialog(true, false, true, null);
                        break;
                    default:
                        break;
                }
            }
        });

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-attaches the callbacks of any worker threads the view model still holds, so a request
        // started by a previous instance of this fragment reports to this one.
        registerVMCallback();
    }

    private void registerVMCallback() {
        // Each thread is checked for null because the view model only creates one when its kind of
        // request is first made.
        if(mVM.mGetShareListThread != null) mVM.mGetShareListThread.setCallback(getRootListThreadCallback());
        if(mVM.mGetSubFolderListThread != null) mVM.mGetSubFolderListThread.setCallback(getSubFolderListThreadCallback());
        if(mVM.mGetParentFolderListThread != null) mVM.mGetParentFolderListThread.setCallback(getParentFolderListThreadCallback());
        if(mVM.mAddFolderThread != null) mVM.mAddFolderThread.setCallback(getAddFolderThreadCallback());
    }


    @Override
    public void init() {
        if(mFileListView != null) {
            // Folder rows use the remote-folder item layout and view holder; nothing is registered
            // when the list view does not exist.
            mFileListView.registerCustomViewType(QBU_FolderView.ViewType.VIEW_TYPE_FOLDER.ordinal(), 1, R.layout.folder_selector_listview_item, ViewHolderRemoteDir.class);
        }
    }

    @Override
    String getDialogTitle() {
        return getString(R.string.selectFolder);
    }

    @Override
    String getBreadCrumbRootDisplayText() {
        // Without a context the label cannot be built from the server, so a fixed string is used
        // instead.
        Context context = getContext();
        if(context != null){
            return QclServerExtKt.nasRootDisplayLabel(context, this.mServerUniqueId);
        }
        return getString(R.string.my_nas);
    }


    @SuppressWarnings("unchecked")
    @Override
    <T extends View>T getSeparatorView(int viewId) {
        // Builds the arrow shown between breadcrumb entries. The generic return is an unchecked
        // cast, so the caller's T must be a type an ImageView can be assigned to, or the cast
        // fails where the result is used.
        ImageView imageView = new ImageView(getContext());
        imageView.setId(viewId);
        imageView.setImageResource(R.drawable.icon_arrow_right_light);
        imageView.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor( mContext, R.color.qbu_iconTintColor)));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        // Dividing the pixel dimension by the screen density gives its dp number, which is then
        // used directly as a pixel margin; for example, 32 px at density 2.0 gives 16.0, so 16 px
        // on each side.
        float DpValue = getResources().getDimension(R.dimen.qbu_preference_item_padding_side)/getResources().getDisplayMetrics().density;
        int horizontalMargin = (int) DpValue;
        params.setMargins(horizontalMargin,0, horizontalMargin,0);
        imageView.setLayoutParams(params);
        return (T) imageView;
    }

    @Override
    boolean getRootList(String serverUniqueId, boolean isEnterSubFolder) {
        // Sub-folder and parent listings are interrupted first so their late results do not
        // overwrite the root list.
        if(mVM.mGetSubFolderListThread != null){
            mVM.mGetSubFolderListThread.interrupt();
        }

        if(mVM.mGetParentFolderListThread != null){
            mVM.mGetParentFolderListThread.interrupt();
        }

        // The share-list thread itself is not interrupted here, so one still running and not
        // cancelled is reused: it gets the new parameters and callback but is not started again,
        // because start is only called on a thread in state NEW or TERMINATED.
        if(mVM.mGetShareListThread == null || !mVM.mGetShareListThread.isAlive() || mVM.mGetShareListThread.mCancel){
            mVM.mGetShareListThread = new GetShareListThread("GetShareListThread");
        }

        mVM.mGetShareListThread.setParam(mServerUniqueId, isEnterSubFolder);
        // Setting the callback here gives the thread this fragment's callback, whether it is new
        // or reused.
        mVM.mGetShareListThread.setCallback(getRootListThreadCallback());

        if(mVM.mGetShareListThread.getState() == Thread.State.NEW || mVM.mGetShareListThread.getState() == Thread.State.TERMINATED){
            mVM.mGetShareListThread.start();
        }
        // Returns true in every case; the listing itself arrives through the callback.
        return true;
    }

    private IThreadCallback getRootListThreadCallback() {
        return new IThreadCallback() {
            @Override
            public void onThreadStart(int code1, int code2, Object... args) {
                // args come in the order GetShareListThread.run passes them, the server id and
                // then the isEnterSubFolder flag, and this runs on the worker before its network
                // request.
                String serverUniqueId = (String) args[0];
                boolean isEnterSubFolder = (boolean) args[1];
                // Cached root listings are stored under the key "root" for this server; with no
                // cache the user sees a progress dialog whose cancel interrupts the worker, and
                // the list is only filled when onThreadCompleted arrives.
                String jsonString = FileController.read(serverUniqueId, "root", mContext);
                if(TextUtils.isEmpty(jsonString)){
                    DebugLog.log("211217 - getRootList, get cgi, jsonString:" + jsonString);
                    showProgressDialog(true, false, true, ( dialogInterface) -> {
                        if(mVM.mGetShareListThread != null){
                            mVM.mGetShareListThread.interrupt();
                        }
                    });
                    return;
                }

                DebugLog.log("211217 - getRootList, get cache");

                // With a cache hit no dialog is shown: the cached entries are drawn right away and
                // the network result replaces them on completion.
                ArrayList<QsyncItem> fileList = CgiController.JSONParser.parseFileListRoot(serverUniqueId, jsonString);
                List<FolderSelectorInfo> cachedFolderList = FileItemConvertToSelectInfoList(fileList);
                runOnUiThread(new IRunOnUiThreadCallback() {
                    @Override
                    public void run() {
                        // The top of the folder stack, or null when the stack is empty, is passed
                        // as the current folder for the redraw.
                        FolderSelectorInfo currentFolderInfo = getFolderFileListInterface().getFolderInfoStack().size() > 0 ? getFolderFileListInterface().getFolderInfoStack().lastElement() : null;
                        updateFolderView(isEnterSubFolder, null, currentFolderInfo, cachedFolderList);
                    }
                });
            }

            // Applies the same conversion that GetShareListThread.run applies to the network list,
            // so cached and fresh root entries look alike; once the share thread is cancelled it
            // stops adding entries and returns what it has.
            private List<FolderSelectorInfo> FileItemConvertToSelectInfoList(ArrayList<QsyncItem> fileList) {
                List<FolderSelectorInfo> cachedFolderList = new ArrayList<>();
                for(QsyncItem item : fileList){
                    if(mVM.mGetShareListThread.mCancel){
                        break;
                    }

                    String displayName = item.getName();
                    String targetPath = item.getPath();
                    String originalPath = SyncUtils.formatDir(item.getOriginalPath());

                    // The share whose original path formats to /home/.Qsync/ is shown under the
                    // name Qsync and marked with the Qsync folder type; every other share keeps
                    // its own name.
                    if(originalPath.equals("/home/.Qsync/")){
                        displayName = "Qsync"; // change display name
                    }

                    FolderSelectorInfo folderSelectorInfo = new FolderSelectorInfo(targetPath, displayName, item.getName(), originalPath, true);
                    if(originalPath.equals("/home/.Qsync/")){
                        folderSelectorInfo.setFolderType(FolderSelectorInfo.FolderType.TYPE_QSYNC);
                        folderSelectorInfo.setQsyncFolder(true);
                    }

                    // The status bits are kept so that onClickSubFolder can refuse to open a
                    // locked, encrypted or inaccessible share.
                    folderSelectorInfo.setShareFolderStatus(item.getShareFolderStatus());

                    cachedFolderList.add(folderSelectorInfo);
                }
                return cachedFolderList;
            }

            @Override
            public void onThreadStart() {

            }

            // This is called from the finally block even when the request failed. args are
            // (isEnterSubFolder, the list the thread filled). A cancelled thread leaves the view
            // as it is.
            @Override
            public void onThreadCompleted(int code1, int code2, Object... args) {
                // mCancel is read from the share thread the view model holds now, not necessarily
                // from the thread that produced these args.
                if(mVM.mGetShareListThread.mCancel){
                    DebugLog.log("211217 - folderselect, cancel@1");
                    return;
                }
                runOnUiThread(new IRunOnUiThreadCallback() {
                    @Override
                    public void run() {
                        boolean isEnterSubFolder = (boolean) args[0];
                        FolderSelectorInfo currentFolderInfo = getFolderFileListInterface().getFolderInfoStack().size() > 0 ? getFolderFileListInterface().getFolderInfoStack().lastElement() : null;
                        // The thread's list holds the network result, which replaces the cached
                        // entries shown from onThreadStart. It was filled for the fragment that
                        // started the thread, which a rotation may have replaced by this one.
                        mFolderList = (List<FolderSelectorInfo>) args[1];
                        updateFolderView(isEnterSubFolder, null, currentFolderInfo, mFolderList);
                        // The progress dialog is closed here whether or not the cache path opened
                        // one.
                        showProgressDialog(false, false, true, null);
                    }
                });
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onThreadCompletedUI() {

            }
        };
    }

    @Override
    boolean onClickSubFolder(FolderSelectorInfo selectFolderInfo) {
        // Avoid access share folder with specific status
        QBitSet shareFolderStatusBitSet = selectFolderInfo.getShareFolderStatus();
        // Each status enum's ordinal is used as a bit index into the share's status set. The first
        // set bit that is a permission, lock or encryption status shows its message and returns
        // false, so the folder is not opened; set bits of other statuses are ignored.
        EnumUtil.SHARE_FOLDER_STATUS[] enumList = EnumUtil.SHARE_FOLDER_STATUS.values();

        for (EnumUtil.SHARE_FOLDER_STATUS enumItem : enumList) {
            // A null status set only logs, once per enum value, and lets navigation go on.
            if (shareFolderStatusBitSet == null) {
                DebugLog.log("230821 - shareFolderStatus is null");
                continue;
            }

            if (!shareFolderStatusBitSet.get(enumItem.ordinal())) {
                continue;
            }

            switch (enumItem) {
                case NO_ACCESS_PERMISSION:
                    QBU_DialogManagerV2.showMessageDialog_1Btn(getContext(), 2147483547,
                            "", getString(R.string.no_permission_access_folder), R.string.ok, null);
                    return false;
                case FOLDER_LOCK:
                case VOLUME_LOCK:
                    QBU_DialogManagerV2.showMessageDialog_1Btn(getContext(), 2147483547,
                            "", getString(R.string.share_folder_locked), R.string.ok, null);
                    return false;
                case VOLUME_ENCRYPT:
                    QBU_DialogManagerV2.showMessageDialog_1Btn(getContext(), 2147483547,
                            "", getString(R.string.str_qenc_encrypt), R.string.ok, null);
                    return false;
            }
        }

        //Clean thread
        if(mVM.mGetShareListThread != null){
            // Root and parent listings are interrupted so that only the folder being opened can
            // update the view.
            mVM.mGetShareListThread.interrupt();
        }

        if(mVM.mGetParentFolderListThread != null){
            mVM.mGetParentFolderListThread.interrupt();
        }

        // A running sub-folder thread is interrupted and loses its callback, so its result is no
        // longer delivered; interrupt also sets its mCancel.
        if(mVM.mGetSubFolderListThread != null && mVM.mGetSubFolderListThread.isAlive()){
            mVM.mGetSubFolderListThread.interrupt();
            mVM.mGetSubFolderListThread.setCallback(null);
        }

        // Every earlier sub-folder thread is now either not alive or cancelled, so this check
        // yields a fresh thread for each click, and that thread, being in state NEW, is started
        // below.
        if(mVM.mGetSubFolderListThread == null || !mVM.mGetSubFolderListThread.isAlive() || mVM.mGetSubFolderListThread.mCancel){
            mVM.mGetSubFolderListThread = new GetFolderListThread("GetSubFolderList");
        }

        mVM.mGetSubFolderListThread.setParam(mServerUniqueId, selectFolderInfo);
        mVM.mGetSubFolderListThread.setCallback(getSubFolderListThreadCallback());

        if(mVM.mGetSubFolderListThread.getState() == Thread.State.NEW || mVM.mGetSubFolderListThread.getState() == Thread.State.TERMINATED){
            mVM.mGetSubFolderListThread.start();
        }
        // Returns true once the listing has been requested; false only comes from the status
        // checks above.
        return true;
    }

    private IThreadCallback getSubFolderListThreadCallback() {
        return new IThreadCallback() {
            @Override
            public void onThreadStart(int code1, int code2, Object... args) {
                // args[0] is the selected folder; the server id for the cache lookup is taken from
                // the fragment field rather than from args[1].
                FolderSelectorInfo selectFolderInfo = (FolderSelectorInfo) args[0];
                // The show_hidden_files preference, off by default, is handed to the parser
                // together with the cached JSON.
                boolean showHiddenFiles = mContext.getSharedPreferences("qsync_preferences", 0).getBoolean("show_hidden_files", false);
                // The cache is keyed by the folder's real path for this server.
                String jsonString = FileController.read(mServerUniqueId, selectFolderInfo.getRealPath(), mContext);
                if(TextUtils.isEmpty(jsonString)){
                    DebugLog.log("211217 - onClickSubFolder, get cgi, jsonString:" + jsonString);
                    showProgressDialog(true, false, true, ( dialogInterface) -> {
                        if(mVM.mGetSubFolderListThread != null){
                            mVM.mGetSubFolderListThread.interrupt();
                        }
                    });
                    return;
                }

                DebugLog.log("211217 - onClickSubFolder, get cache");
                // With a cache hit the dialog is only scheduled: it appears after one second
                // unless onThreadCompleted withdraws it first. For example, a network reply after
                // 400 ms removes the pending runnable and no dialog ever shows, while a reply
                // after 1500 ms shows the dialog at 1000 ms and closes it at 1500 ms.
                mVM.showProgressDialogDelay(true);

                try {
                    ArrayList<QsyncItem> fileList = CgiController.JSONParser.parseFileListFolder(new ArrayList<>(), jsonString, showHiddenFiles, null, null);
                    // Conversion uses the current sub thread's controller, so cancelling that
                    // thread stops the conversion early.
                    List<FolderSelectorInfo> cachedFolderList = FileItemConvertToSelectInfoList(fileList, selectFolderInfo, mVM.mGetSubFolderListThread.mCtx);

                    runOnUiThread(new IRunOnUiThreadCallback() {
                        @Override
                        public void run() {
                            updateFolderView(true, selectFolderInfo, null, cachedFolderList);
                        }
                    });

                } catch (Exception e) {
                    // A parse or conversion failure leaves the view unchanged, and the worker then
                    // goes on to its network request as usual.
                    e.printStackTrace();
                }
            }

            @Override
            public void onThreadStart() {

            }

            @Override
            public void onThreadCompleted(int code1, int code2, Object... args) {
                // The early return for a cancelled thread still runs the finally block, so the
                // scheduled dialog is withdrawn and any open progress dialog is closed even for a
                // cancelled request.
                try{
                    FolderSelectorInfo selectFolderInfo = (FolderSelectorInfo) args[0];
                    if(mVM.mGetSubFolderListThread.mCancel){
                        DebugLog.log("211217 - folderselect, cancel@2");
                        return;
                    }
                    runOnUiThread(new IRunOnUiThreadCallback() {
                        @Override
                        public void run() {
                            // As for the root list, args[1] is the list the thread filled.
                            mFolderList = (List<FolderSelectorInfo>) args[1];
                            // isEnterSubFolder is true and no current folder is passed, matching
                            // the cached redraw in onThreadStart.
                            updateFolderView(true, selectFolderInfo, null, mFolderList);
                        }
                    });
                }finally {
                    runOnUiThread(new IRunOnUiThreadCallback() {
                        @Override
                        public void run() {
                            mVM.showProgressDialogDelay(false);
                            showProgressDialog(false, false, true, null);
                        }
                    });
                }
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onThreadCompletedUI() {

            }
        };
    }

    @Override
    boolean onClickParentFolder(FolderSelectorInfo selectFolderInfo) {
        // Going up reloads the given folder through the parent-list path without forcing it, so a
        // shallow stack falls back to the root list.
        return onRefreshFolder(selectFolderInfo,false);
    }

    @Override
    boolean onRefreshCurrentFolder(FolderSelectorInfo selectFolderInfo) {
        // Refreshing reloads the given folder even when the stack holds a single entry.
        return onRefreshFolder(selectFolderInfo,true);
    }

    private boolean onRefreshFolder(FolderSelectorInfo selectFolderInfo, boolean isRefreshCurrentFolder) {
        // The folder is loaded only when it is non-null and either this is a refresh or the stack
        // holds more than one entry; otherwise the share list is reloaded. For example, going up
        // with a one-entry stack, or refreshing with a null folder, both end in getRootList.
        Stack<FolderSelectorInfo> folderInfoStack = getFolderFileListInterface().getFolderInfoStack();
        if(selectFolderInfo != null && (isRefreshCurrentFolder || (folderInfoStack != null && folderInfoStack.size() > 1))){
            //Clean thread
            if(mVM.mGetShareListThread != null){
                mVM.mGetShareListThread.interrupt();
            }
            if(mVM.mGetSubFolderListThread != null){
                mVM.mGetSubFolderListThread.interrupt();
            }

            // As in onClickSubFolder, a running parent thread is interrupted and detached, so the
            // check below always creates a fresh thread.
            if(mVM.mGetParentFolderListThread != null && mVM.mGetParentFolderListThread.isAlive()){
                mVM.mGetParentFolderListThread.interrupt();
                mVM.mGetParentFolderListThread.setCallback(null);
            }

            if(mVM.mGetParentFolderListThread == null || !mVM.mGetParentFolderListThread.isAlive() || mVM.mGetParentFolderListThread.mCancel){
                mVM.mGetParentFolderListThread = new GetFolderListThread("GetParentFolderList");
            }

            mVM.mGetParentFolderListThread.setParam(mServerUniqueId,selectFolderInfo);
            mVM.mGetParentFolderListThread.setCallback(getParentFolderListThreadCallback());

            if(mVM.mGetParentFolderListThread.getState() == Thread.State.NEW || mVM.mGetParentFolderListThread.getState() == Thread.State.TERMINATED){
                mVM.mGetParentFolderListThread.start();
            }
        }else{
            //move to root folder
            getRootList(mServerUniqueId,false);
        }
        // Returns true in every case.
        return true;
    }

    private IThreadCallback getParentFolderListThreadCallback() {
        return new IThreadCallback() {

            @Override
            public void onThreadStart(int code1, int code2, Object... args) {
                // args come in GetFolderListThread.run's order, the selected folder and then the
                // server id, which this callback uses for the cache lookup.
                FolderSelectorInfo selectFolderInfo = (FolderSelectorInfo) args[0];
                String serverUniqueID = (String) args[1];
                // A null folder has no cache to show, so nothing is drawn until completion.
                if(selectFolderInfo == null){
                    return;
                }

                boolean showHiddenFiles = mContext.getSharedPreferences("qsync_preferences", 0).getBoolean("show_hidden_files", false);
                String jsonString = FileController.read(serverUniqueID, selectFolderInfo.getRealPath(), mContext);
                if(TextUtils.isEmpty(jsonString)){
                    DebugLog.log("211217 - onClickParentFolder, get cgi, jsonString:" + jsonString);
                    showProgressDialog(true, false, true, ( dialogInterface) -> {
                        if(mVM.mGetParentFolderListThread != null){
                            mVM.mGetParentFolderListThread.interrupt();
                        }
                    });
                    return;
                }

                DebugLog.log("211217 - onClickParentFolder, get cache");
                // As for sub folders, a cache hit only schedules the progress dialog for one
                // second later.
                mVM.showProgressDialogDelay(true);

                ArrayList<QsyncItem> fileList = CgiController.JSONParser.parseFileListFolder(new ArrayList<>(), jsonString, showHiddenFiles, null,null);
                List<FolderSelectorInfo> cachedFolderList = FileItemConvertToSelectInfoList(fileList, selectFolderInfo,mVM.mGetParentFolderListThread.mCtx);
                runOnUiThread(new IRunOnUiThreadCallback() {
                    @Override
                    public void run() {
                        Stack<FolderSelectorInfo> folderInfoStack = getFolderFileListInterface().getFolderInfoStack();
                        // The current folder is the stack's top entry, or null when the stack is
                        // null or empty, and it is passed with isEnterSubFolder false, unlike the
                        // sub-folder path.
                        FolderSelectorInfo currentFolderInfo = folderInfoStack != null && folderInfoStack.size() > 0 ? folderInfoStack.get(folderInfoStack.size() - 1) : null;
                        updateFolderView(false, selectFolderInfo, currentFolderInfo, cachedFolderList);
                    }
                });
            }

            @Override
            public void onThreadStart() {

            }

            @Override
            public void onThreadCompleted(int code1, int code2, Object... args) {
                FolderSelectorInfo selectFolderInfo = (FolderSelectorInfo) args[0];
                try{
                    // Returning for a cancelled thread still passes through the finally block,
                    // which withdraws the scheduled dialog and closes any open one.
                    if(mVM.mGetParentFolderListThread.mCancel){
                        DebugLog.log("211217 - folderselect, cancel@3");
                        return;
                    }
                    runOnUiThread(new IRunOnUiThreadCallback() {
                        @Override
                        public void run() {
                            Stack<FolderSelectorInfo> folderInfoStack = getFolderFileListInterface().getFolderInfoStack();
                            FolderSelectorInfo currentFolderInfo = folderInfoStack != null && folderInfoStack.size() > 0 ? folderInfoStack.get(folderInfoStack.size() - 1) : null;
                            // This is the list GetFolderListThread assigned to mFolderList, and it
                            // replaces the cached entries drawn in onThreadStart.
                            mFolderList = (List<FolderSelectorInfo>) args[1];
                            updateFolderView(false, selectFolderInfo, currentFolderInfo, mFolderList);
                        }
                    });
                }finally {
                    runOnUiThread(new IRunOnUiThreadCallback() {
                        @Override
                        public void run() {
                            mVM.showProgressDialogDelay(false);
                            showProgressDialog(false, false, true, null);
                        }
                    });
                }
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onThreadCompletedUI() {

            }
        };
    }

    @Override
    List<String> excludeFolderList() {
        // Returns null, as getCustomProcessFolderUpLayer and disableSelectButtonByFolderLayer also
        // do below.
        return null;
    }

    @Override
    void onLongClickListItem() {

    }


    /**
     * Turns one folder's server listing into selector entries under the selected folder. The sub
     * and parent onThreadStart callbacks run it on cached JSON and GetFolderListThread runs it on
     * fresh results; ctx lets a cancelled request stop it early.
     */
    private List<FolderSelectorInfo> FileItemConvertToSelectInfoList(ArrayList<QsyncItem> fileList, FolderSelectorInfo selectFolderInfo,QBW_CommandResultController ctx) {
        List<FolderSelectorInfo> cachedFolderList = new ArrayList<>();

        String selectFolderInfoRealPath = selectFolderInfo.getDisplayDir();
        // Inside the Qsync folder, an accepted-team-folder entry is added first; its path
        // /.Qtf_TeamFolder is the value GetFolderListThread compares the selected real path
        // against to fetch accepted team folders instead of a plain listing.
        if(SyncUtils.formatDir(selectFolderInfoRealPath).equals("/home/.Qsync/")){
            //add internal accepted team folder to folder list
            String internalAcceptedFolderRealPath = SyncUtils.formatPath(true, "/Qsync/", getString(R.string.accepted_team_folder));
            String internalAcceptedFolderDisplayName = getString(R.string.accepted_team_folder);
            String internalAcceptedFolderOriginalPath = "/.Qtf_TeamFolder";
            FolderSelectorInfo folderSelectorInfo = new FolderSelectorInfo(internalAcceptedFolderRealPath, internalAcceptedFolderDisplayName, internalAcceptedFolderOriginalPath, internalAcceptedFolderOriginalPath, true);
            folderSelectorInfo.setFolderType(FolderSelectorInfo.FolderType.TYPE_ACCEPTED_TEAM_FOLDER);
            folderSelectorInfo.setQsyncAcceptedFolder(true);
            cachedFolderList.add(folderSelectorInfo);
        }

        // A null or empty listing returns only the accepted-team-folder entry, if one was added,
        // unsorted.
        if(fileList != null && fileList.size() > 0) {
            Iterator<QsyncItem> iterator = fileList.iterator();

            while (iterator.hasNext()) {
                QsyncItem item = iterator.next();
                // On cancellation the entries built so far are returned without sorting.
                if(ctx != null && ctx.isCancelled() )
                {
                    return cachedFolderList;
                }
                // A non-empty display path is used as the visible name and as the last part of the
                // entry's path; otherwise the item's name is used. For example, an item named A
                // with an empty display path, under a selected folder whose display dir formats to
                // D, gets the name A and the path joining D and A.
                String displayName = item.getDisplayPath().isEmpty() ? item.getName() : item.getDisplayPath();
                String selectInfoDisplayDir = SyncUtils.formatDir(selectFolderInfoRealPath);
                String realPath = SyncUtils.formatPath(true, selectInfoDisplayDir, displayName);
                String name = item.getName();
                String originalPath;

                // team sub folders use the target dir as is
                if(item.getType().equals(CommonResourceQsync.FOLDER_TYPE_QSYNC_TEAM_SUB)) {
                    originalPath = SyncUtils.formatDir(item.getTargetPath());
                } else {
                    // Every other item joins its formatted target directory with its own name.
                    originalPath = SyncUtils.formatPath(true, SyncUtils.formatDir(item.getTargetPath()), item.getName());
                }

                cachedFolderList.add(new FolderSelectorInfo(realPath, displayName, name, originalPath, true));
            }

            // Sorting also places the accepted-team-folder entry, since mComparator puts accepted
            // folders first.
            Collections.sort(cachedFolderList, mComparator);
        }

        return cachedFolderList;
    }

    /**
     * Orders accepted team folders first, then Qsync folders, then the rest by display name.
     * Passing rhs before lhs to compareFalseFirst reverses it, so true sorts ahead of false. For
     * example, entries b, A, Qsync and the accepted folder sort to accepted folder, Qsync, A, b,
     * because string order puts uppercase A before lowercase b.
     */
    Comparator<FolderSelectorInfo> mComparator = new Comparator<FolderSelectorInfo>() {
        @Override
        public int compare(FolderSelectorInfo lhs, FolderSelectorInfo rhs) { //opposite
            return ComparisonChain.start()
                    .compareFalseFirst(rhs.isQsyncAcceptedFolder(), lhs.isQsyncAcceptedFolder())
                    .compareFalseFirst(rhs.isQsyncFolder(), lhs.isQsyncFolder())
                    .compare(lhs.getDisplayName(), rhs.getDisplayName())
                    .result();
        }
    };

    @Override
    boolean isShowBackItem() {
        // Returns false, so this selector asks for no back item in the list.
        return false;
    }

    @Override
    String getNasRealPath(FolderSelectorInfo folderSelectorInfo) {
        // The path handed out for a selected folder is its real path, or null when no folder is
        // given.
        if(folderSelectorInfo != null){
            return folderSelectorInfo.getRealPath();
        }
        return null;
    }

    @Override
    boolean notHasPermission(String path) {
        // Returns false for any path, so this method never reports a path as lacking permission.
        return false;
    }

    @Override
    boolean onGoToTargetFolder(String serverUniqueId, String selectFolderDir) {
        return false;
    }

    @Override
    boolean isShowAddFolderIcon() {
        return true;
    }

    @Override
    void onAddFolder(CharSequence name, FolderSelectorInfo mCurrentFolderInfo) {
        // An invalid name only shows a warning and starts nothing; a valid name goes to
        // AddFolderThread.
        if(!StringExtKt.isValidateFileName(name.toString())){
            QBU_DialogManagerV2.showMessageDialog_1Btn(getActivity(), 122,
                    getString(R.string.str_warning), getString(R.string.str_folder_name_is_empty),
                    true, null, R.string.ok, null);
        }else {

            // Unlike the listing paths, a running add thread that is not cancelled is reused: it
            // receives the new parameters and callback but is not restarted, and since its run
            // method copied the name and folder when it began, the request in progress keeps its
            // original values.
            if(mVM.mAddFolderThread == null || !mVM.mAddFolderThread.isAlive() || mVM.mAddFolderThread.mCancel){
                mVM.mAddFolderThread = new AddFolderThread("AddFolderThread");
            }

            mVM.mAddFolderThread.setParam(mServerUniqueId, name.toString(), mCurrentFolderInfo);

            mVM.mAddFolderThread.setCallback(getAddFolderThreadCallback());

            if(mVM.mAddFolderThread.getState() == Thread.State.NEW || mVM.mAddFolderThread.getState() == Thread.State.TERMINATED){
                mVM.mAddFolderThread.start();
            }
        }
    }

    private IThreadCallback getAddFolderThreadCallback() {
        return new IThreadCallback() {
            @Override
            public void onThreadStart() {
                // Runs when AddFolderThread begins; cancelling the dialog interrupts the add
                // thread the view model holds.
                showProgressDialog(true, false, true, ( dialogInterface) -> {
                    if(mVM.mAddFolderThread != null){
                        mVM.mAddFolderThread.interrupt();
                    }
                });

            }

            @Override
            public void onThreadCompleted(int code1, int code2, Object... args) {
                // code1 is the status code from CgiController.addFolder, or 0 when the trimmed
                // name was blank or the call threw; args are the folder the request was made in
                // and the untrimmed name.
                AddRemoteFolderResult result = AddRemoteFolderResult.fromStatus(code1);
                FolderSelectorInfo folderInfo = (FolderSelectorInfo) args[0];
                String newFolderName = (String) args[1];

                runOnUiThread(new IRunOnUiThreadCallback() {
                    @Override
                    public void run() {
                        // Any result other than ENTER_FOLDER closes the dialog and reports an
                        // error: permission denied has its own message, and every other result
                        // shares the create-failed message.
                        if(result != AddRemoteFolderResult.ENTER_FOLDER){
                            showProgressDialog(false, false, true, null);
                            int messageId = (result==AddRemoteFolderResult.PERMISSION_DENIED) ? R.string.no_permission_access_folder : R.string.create_new_folder_fail;
                            QBU_DialogManagerV2.showMessageDialog_1Btn(getContext(), 2147483547,
                                    "", getString(messageId), R.string.ok, null);

                        }else{
                            // On success the new folder's entry is built from the parent's display
                            // dir and real path, each joined with the trimmed name, and opened
                            // through onClickSubFolder; so a name typed as " Docs " opens the
                            // folder Docs.
                            String trimmedName = newFolderName.trim();
                            String realPath = SyncUtils.formatPath(true, SyncUtils.formatDir(folderInfo.getDisplayDir()), trimmedName);
                            String subRealPath = SyncUtils.formatPath(true, folderInfo.getRealPath(), trimmedName);
                            FolderSelectorInfo selectFolderInfo = new FolderSelectorInfo(realPath, trimmedName, trimmedName, subRealPath, true);
                            onClickSubFolder(selectFolderInfo);
                            showProgressDialog(false, false, true, null);
                        }
                    }
                });
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onThreadCompletedUI() {

            }
        };
    }

    @Override
    void OnNotifyDataEndReached(int totalItemCount) {

    }

    @Override
    FolderSelectorInfo getCustomProcessFolderUpLayer(FolderSelectorInfo currentFolderInfo) {
        return null;
    }

    @Override
    List<Integer> disableSelectButtonByFolderLayer() {
        return null;
    }

    @Override
    int getLayoutId() {
        return R.layout.folder_selector_layout;
    }

    @Override
    protected void doOnViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void doOnViewDestroyed() {

    }

    public static final class FolderSelectorFragmentRemoteVM extends BasisInterface.FragmentUtils.BasisViewModel {
        private GetShareListThread mGetShareListThread;
        private GetFolderListThread mGetSubFolderListThread;
        private GetFolderListThread mGetParentFolderListThread;
        private AddFolderThread mAddFolderThread;
        /**
         * Bound to the looper of the thread that creates the view model, so the delayed runnable
         * runs on that thread.
         */
        private final Handler handler = new Handler(Looper.myLooper());
        /**
         * Posts the show-dialog id to the fragment callback registered through obtainViewModel.
         */
        private Runnable mRunnable = new Runnable() {
            @Override
            public void run() {
                callbackToUI(CALLBACK_ID_SHOW_PROGRESS_DLG);
            }
        };

        @Override
        public void unRegisterVMCallback() {
            super.unRegisterVMCallback();
            // Clearing each thread's callback keeps finishing threads from calling into the
            // fragment that registered them; the next fragment's onCreate sets them again.
            if(mGetShareListThread != null) mGetShareListThread.setCallback(null);
            if(mGetSubFolderListThread != null) mGetSubFolderListThread.setCallback(null);
            if(mGetParentFolderListThread != null) mGetParentFolderListThread.setCallback(null);
            if(mAddFolderThread != null) mAddFolderThread.setCallback(null);
        }

        public void showProgressDialogDelay(boolean isShow) {
            if(isShow) {
                // Any pending runnable is removed first, so repeated calls restart a single
                // one-second countdown instead of queuing several dialogs.
                handler.removeCallbacks(mRunnable);
                // delay showing the progress dialog
                handler.postDelayed(mRunnable, /*delay*/1000);
            } else {
                // Withdraws a dialog that has not appeared yet; one already shown is closed
                // separately through showProgressDialog.
                handler.removeCallbacks(mRunnable);
            }
        }
    }

    /**
     * request sync folder from nas.
     */
    private final class GetShareListThread extends Thread{
        /**
         * Set through setParam and setCallback by the fragment, and read by run on this thread.
         */
        private String serverUniqueId;
        private boolean isEnterSubFolder;
        private IThreadCallback iThreadCallback;
        /**
         * Set by interrupt and cleared by setParam; the loops here and the fragment's callbacks
         * check it to drop work from a cancelled request.
         */
        private boolean mCancel;
        private QBW_CommandResultController mCtx = new QBW_CommandResultController();

        public GetShareListThread(String str) {
            super(str);
        }

        public void setParam(String serverUniqueId, boolean isEnterSubFolder){
            this.serverUniqueId = serverUniqueId;
            this.isEnterSubFolder = isEnterSubFolder;
            mCancel = false;
        }

        public void setCallback(IThreadCallback iThreadCallback){
            this.iThreadCallback = iThreadCallback;
        }

        @Override
        public void run() {
            super.run();

            // onThreadStart runs first on this worker so a cached list can be drawn before the
            // network request.
            if(iThreadCallback != null){
                iThreadCallback.onThreadStart(0,0, serverUniqueId, isEnterSubFolder);
            }
            try {
                QCL_Server server = new QBW_ServerController(mContext).getServer(serverUniqueId);
                // The session is acquired for the stored server matching serverUniqueId, and the
                // syncing folder list is then requested through it.
                QCL_Session session = SessionManager.getSingletonObject().acquireSession(server, new QBW_CommandResultController());

                ArrayList<QsyncItem> fileList = CgiController.getSyncingFolderList(session, mContext, null, true, null);

                // The shared list is cleared and refilled in place under the lock, so the object
                // handed to onThreadCompleted is the fragment's own mFolderList; a cancel stops
                // the loop and leaves the entries added so far.
                synchronized (mFolderListLock) {
                    mFolderList.clear();
                    for(QsyncItem item : fileList){
                        if(mCancel){
                            break;
                        }
                        String displayName = item.getName();
                        String targetPath = item.getPath();
                        String originalPath = SyncUtils.formatDir(item.getOriginalPath());

                        if(originalPath.equals("/home/.Qsync/")){
                            displayName = "Qsync"; // change display name
                        }

                        FolderSelectorInfo folderSelectorInfo = new FolderSelectorInfo(targetPath, displayName, item.getName(), originalPath, true);
                        if(originalPath.equals("/home/.Qsync/")){
                            folderSelectorInfo.setFolderType(FolderSelectorInfo.FolderType.TYPE_QSYNC);
                            folderSelectorInfo.setQsyncFolder(true);
                        }

                        folderSelectorInfo.setShareFolderStatus(item.getShareFolderStatus());

                        mFolderList.add(folderSelectorInfo);
                    }
                }

            }catch (Exception e){
                e.printStackTrace();
                // On any failure the list is emptied, so the completion callback draws an empty
                // root list.
                synchronized (mFolderListLock) {
                    mFolderList.clear();
                }
            }finally {
                // The callback field is read again here, so a fragment that re-registered during
                // the request receives the result.
                if(iThreadCallback != null){
                    iThreadCallback.onThreadCompleted(0, 0, isEnterSubFolder, mFolderList);
                }
            }
        }

        @Override
        public void interrupt() {
            // Sets mCancel even when the thread is not alive, which is what makes the fragment's
            // reuse checks pick a fresh thread next time.
            super.interrupt();
            mCancel = true;
            if(mCtx != null) mCtx.cancel();
        }
    }

    /**
     * Loads one folder's contents; the view model keeps two instances, one for opening sub folders
     * and one for reloading or going up.
     */
    private final class GetFolderListThread extends Thread{
        private String serverUniqueId;
        private FolderSelectorInfo selectFolderInfo;
        private IThreadCallback iThreadCallback;
        private boolean mCancel;
        private QBW_CommandResultController  mCtx = new QBW_CommandResultController();
        public GetFolderListThread(String str) {
            super(str);
        }

        public void setParam(String serverUniqueId, FolderSelectorInfo selectFolderInfo){
            this.serverUniqueId = serverUniqueId;
            this.selectFolderInfo = selectFolderInfo;
            mCancel = false;
        }

        public void setCallback(IThreadCallback iThreadCallback){
            this.iThreadCallback = iThreadCallback;
        }

        @Override
        public void run() {
            super.run();

            if(iThreadCallback != null){
                // Reports the selected folder first and the server id second; the sub and parent
                // callbacks rely on this order.
                iThreadCallback.onThreadStart(0,0,selectFolderInfo, serverUniqueId);
            }

            QCL_Server server = new QBW_ServerController(mContext).getServer(serverUniqueId);
            QCL_Session session = SessionManager.getSingletonObject().acquireSession(server, new QBW_CommandResultController());

            // With a null folder no request is made, and the existing mFolderList is reported
            // unchanged.
            if(selectFolderInfo != null) {
                String realPath = SyncUtils.formatDir(selectFolderInfo.getRealPath());
                ArrayList<QsyncItem> fileList = null;
                //internal accepted folder
                if(realPath.equals(SyncUtils.formatDir("/.Qtf_TeamFolder"))) {
                    // Accepted team folders are fetched through the team folder manager with this
                    // thread's controller, and the result is also saved to preferences for the
                    // session's server.
                    fileList = TeamFolderManager.getInstance().getAcceptTeamFolderList(mContext, session, "", mCtx);
                    TeamFolderManager.getInstance().updateAcceptTeamFolderPref(mContext, session.getServer().getUniqueID(), fileList);
                } else {
                    // Team sub-folder paths are requested as they are; any other folder is
                    // requested by its formatted display dir.
                    boolean isTeamSubFolder = TeamFolderManager.isTeamFolderPrefix(realPath);
                    realPath = isTeamSubFolder ? realPath : SyncUtils.formatDir(selectFolderInfo.getDisplayDir());
                    fileList = CgiController.getFolderList(mContext, session,realPath,null, true, mCtx);
                }

                // The converted list replaces mFolderList under the lock; because conversion gets
                // mCtx, a cancel midway stores only the entries built so far.
                synchronized (mFolderListLock) {
                    mFolderList = FileItemConvertToSelectInfoList(fileList, selectFolderInfo,mCtx);
                }
            }

            // Completion carries the folder and the list just stored, in the same order as
            // onThreadStart.
            if(iThreadCallback != null){
                iThreadCallback.onThreadCompleted(0,0,selectFolderInfo, mFolderList);
            }
        }

        @Override
        public void interrupt() {
            super.interrupt();
            mCancel = true;
            if(mCtx != null) mCtx.cancel();
        }
    }

    /**
     * Creates one folder on the server and reports the resulting status code to its callback.
     */
    private final class AddFolderThread extends Thread{
        private String serverUniqueId;
        private String newFolderName;
        private FolderSelectorInfo currentFolderInfo;
        private IThreadCallback iThreadCallback;
        private boolean mCancel;
        private QBW_CommandResultController mCtx = new QBW_CommandResultController();

        public AddFolderThread(String str) {
            super(str);
        }

        public void setParam(String serverUniqueId, String newFolderName, FolderSelectorInfo currentFolderInfo){
            this.serverUniqueId = serverUniqueId;
            this.newFolderName = newFolderName;
            this.currentFolderInfo = currentFolderInfo;
            mCancel = false;
        }

        public void setCallback(IThreadCallback iThreadCallback){
            this.iThreadCallback = iThreadCallback;
        }

        @Override
        public void run() {
            super.run();

            // The name and folder are copied into locals when run begins, so a later setParam does
            // not change the request in progress.
            String folderName = newFolderName;
            FolderSelectorInfo folderInfo = currentFolderInfo;

            // Stays 0 when the trimmed name is blank or the request throws, and the callback turns
            // that value into its result.
            int statusCode = 0;
            // The start notification goes to the callback captured here, while completion in
            // finally reads the field again, so a fragment that re-registered during the request
            // still gets the result.
            IThreadCallback iThreadCallback = this.iThreadCallback;

            if(iThreadCallback != null){
                iThreadCallback.onThreadStart();
            }

            try {
                String trimmedName = folderName.trim();
                // A name made only of spaces sends no request.
                if(trimmedName != null && !trimmedName.equals("")) {
                    QCL_Server server = new QBW_ServerController(mContext).getServer(serverUniqueId);
                    QCL_Session session = SessionManager.getSingletonObject().acquireSession(server, new QBW_CommandResultController());
                    // The folder is created under the formatted real path of the folder that was
                    // current when the user asked.
                    statusCode = CgiController.addFolder(session, SyncUtils.formatDir(folderInfo.getRealPath()), trimmedName, null);
                }
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                if(this.iThreadCallback != null){
                    this.iThreadCallback.onThreadCompleted(statusCode, 0, folderInfo, folderName);
                }
            }
        }

        @Override
        public void interrupt() {
            super.interrupt();
            mCancel = true;
            if(mCtx != null) mCtx.cancel();
        }
    }
}
