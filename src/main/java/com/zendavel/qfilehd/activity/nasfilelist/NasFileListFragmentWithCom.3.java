package com.zendavel.qfilehd.activity.nasfilelist;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ActionMode;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.zendavel.chromecast.ChromeCastManager;
import com.zendavel.chromecast.MediaCastListenerImpl;
import com.zendavel.media.R;
import com.zendavel.qfilehd.activity.Interface.IDrawerSetInfo;
import com.zendavel.qfilehd.common.CommonFunctions;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.uicomponent.MultiSelectAdapter;
import com.zendavel.qfilehd.qne.QneHelpUtils;
import com.lanmetro.base.wrapper.loginmanager.QBW_NASLoginHandler;
import com.lanmetro.base.wrapper.loginmanager.QBW_SessionManager;
import com.lanmetro.base.wrapper.utility.QBW_NetworkUtil;
import com.lanmetro.common.library.boxremoteserver.QCL_BoxServerUtil;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;
import com.lanmetro.common.library.util.QCL_GoogleAuthenticatorAutoPasteUtil;
import com.lanmetro.common.library.util.QCL_NetworkCheck;
import com.lanmetro.common.library.util.QCL_QNAPCommonResource;
import com.lanmetro.debugtools.DebugLog;
import java.util.LinkedList;

/**
 * Folder list screen for a NAS connection. It handles resume-time refresh, the options menu and
 * confirmation dialogs. The file list and many other fields come from BaseFileListFragment.
 */
public class NasFileListFragmentWithCom extends BaseFileListFragment implements MultiSelectAdapter.OnFileInfoClickListener, MultiSelectAdapter.OnFileItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    private QCL_Session session = null;
    private LinkedList<String> mLinkedCurrentFolderPath = new LinkedList<String>();
    private ChromeCastManager mCastManager = null;
    private String currentPath = "";
    private boolean mNeedRefresh = false;
    private int mDoFilterList = 0;
    private View mRootView = null;
    private static FileObserverListener currentFileObserverListener;
    private boolean FilterList;
    private int mFileCount = 0;
    private ActionMode mActionMode = null;
    protected boolean mConnectCastManually;
    protected MediaCastListenerImpl mCastListenerImpl;
    private boolean mIsTeamFolderListPage = false;
    private QBW_NASLoginHandler mNasLoginHandler;
    private QCL_GoogleAuthenticatorAutoPasteUtil mGoogleAuthenticatorAutoPasteCtrl = null;
    private boolean isShowDlg = false;
    private boolean mKeepCurrnetPos;
    private Handler mUpdateOptionsMenuHandler;

    public Handler noNetworkHandler, serverRequestFailedHandler;
    public Handler pathExistsHandler;
    public Handler mQuotaLimitExceededHandler;
    @Override
    public void onResume() {
        super.onResume();
        DebugLog.log("onResume");
        try {
            // Without an initialised session manager the screen cannot work, so the activity
            // closes. This return also skips the file-observer save and the eject registration at
            // the end of the method.
            if(!QBW_SessionManager.getSingletonObject().isInited()){
                mActivity.finish();
                return;
            }

            // The current real path and folder path are handed over before prepareService(), so
            // the service starts from this screen's folder.
            setCurrentRealPathToCom();
            setCurrentFolderPathToCom(null);
            prepareService();
            if(mCastManager != null){
                mCastManager.setCastListener(mCastListenerImpl);
                // A manual cast connection counts only while the cast application is still
                // connected.
                if (!mCastManager.isApplicationConnected())
                    mConnectCastManually = false;
            }
            // With no network, this return leaves the whole method. The refresh, the file-observer
            // save and the eject registration below are all skipped until a later resume.
            if(QBW_NetworkUtil.needCheckNetwork(mActivity != null ? ((NasFileListActivity)mActivity).getServer() : null) && !QCL_NetworkCheck.networkIsAvailable(getActivity())){
                Toast.makeText(mActivity, R.string.noNetwork, Toast.LENGTH_LONG).show();
                return ;
            }

            // A pending refresh reloads the current folder silently and bypasses the cache. It
            // keeps the scroll position. The flag is cleared once the task is queued, so the next
            // resume does not reload again.
            if(mNeedRefresh){
                mKeepCurrnetPos = true;
                resetCountInfo();
                BackgroundOperationTask backgroundOperationTask = new BackgroundOperationTask(CommonResource.getCurrentFolderPath(), null);
                backgroundOperationTask.mSilentMode = true;
                backgroundOperationTask.execute("doListItemsInCurrentPathNoCache");
                mNeedRefresh = false;
            }else{
                if(mFileListGridView != null)
                    mFileListGridView.notifyDataSetChanged();
            }

            // While the login dialog is open, a security code copied to the clipboard in another
            // app is pasted into the login handler on return.
            if(isShowDlg){
                mGoogleAuthenticatorAutoPasteCtrl.activityOnResume();
                if(mGoogleAuthenticatorAutoPasteCtrl.isClipboardChanged()){
                    mNasLoginHandler.setSecurtiyCode(mGoogleAuthenticatorAutoPasteCtrl.getClipboardText().toString());
                }
            }
        } catch (NullPointerException e) {
            // A null pointer during resume is treated as a lost session and sends the user back to
            // the login screen for this server. Other exceptions are only logged.
            DebugLog.log(e);
            CommonFunctions.backToLogin(mActivity,((NasFileListActivity)mActivity).getServer());
        } catch (Exception e) {
            DebugLog.log(e);
        }

        // This runs after the try block whether or not it threw. A watched file is saved back to
        // the server first, and then monitoring stops so the same file is not saved again on the
        // next resume.
        if (currentFileObserverListener != null) {
            currentFileObserverListener.backToSave(mActivity,((NasFileListActivity)mActivity).getServer());
            unmonitorFile();
        }

        registerEjectBroadcastEvent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending messages are dropped so no handler runs against this destroyed fragment.
        if(serverRequestFailedHandler != null){
            serverRequestFailedHandler.removeCallbacksAndMessages(null);
        }
        if(noNetworkHandler != null){
            noNetworkHandler.removeCallbacksAndMessages(null);
        }
        if(pathExistsHandler != null){
            pathExistsHandler.removeCallbacksAndMessages(null);
        }

        if(mQuotaLimitExceededHandler != null){
            mQuotaLimitExceededHandler.removeCallbacksAndMessages(null);
        }

        if(mAudioPlayerManager != null){
            mAudioPlayerManager.setHandlerCallback(null);
        }

        // Drawable callbacks are detached so the button backgrounds stop referring to the
        // destroyed views.
        if(mRootView != null) {
            if(mRootView.findViewById(com.zendavel.qfile.R.id.backButton) != null)
                mRootView.findViewById(com.zendavel.qfile.R.id.backButton).getBackground().setCallback(null);
            if(mRootView.findViewById(com.zendavel.qfile.R.id.multiselectbutton) != null)
                mRootView.findViewById(com.zendavel.qfile.R.id.multiselectbutton).getBackground().setCallback(null);
        }

        if(mActionMode != null){
            mActionMode.finish();
        }
    }

    /**
     * The menu is rebuilt from scratch each time. Later blocks mostly override visibility set by
     * earlier ones, so their order decides the result. For example, the ESNAS block shows advanced
     * search, but the ToGoBox/QGenie and team-folder blocks after it hide it again.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        if(mActivity == null)
            return;

        MenuInflater mMenuInflater = getActivity().getMenuInflater();
        if (menu != null) {
            // Clearing before inflating keeps items from being duplicated on every call.
            menu.clear();
        }
        mMenuInflater.inflate(com.zendavel.qfile.R.menu.activity_nas_file_list_actions, menu);
        prepareSearchViewMenuItem(menu);

        boolean visible = false;
        if(mActionMode == null)
        {
            // This branch is for a folder below the root. The root ("" or "/") takes the else
            // branch, which hides everything and then re-enables only a few items.
            if (currentPath != null && currentPath.length() > 0 && !currentPath.equals("/"))
            {
                int[] itemIds = {com.zendavel.qfile.R.id.action_search, com.zendavel.qfile.R.id.action_view, com.zendavel.qfile.R.id.action_edit, com.zendavel.qfile.R.id.action_sorting, com.zendavel.qfile.R.id.action_advance_search};
                visible = mFileList != null && mFileCount > 0;
                int itemId;
                MenuItem item;
                for (int i = 0; i < itemIds.length; i++) {
                    itemId = itemIds[i];
                    item = menu.findItem(itemId);
                    if (item != null) {
                        if (itemId == com.zendavel.qfile.R.id.action_sorting) {
                            // Sorting needs at least two entries. With one file the item is hidden
                            // even though the list is not empty.
                            item.setVisible(mFileCount > 1);
                        } else if (itemId == com.zendavel.qfile.R.id.action_advance_search) {
                            // Advanced search is always shown for QNE servers. It is hidden for
                            // firmware failing the 4.0.0 check, for ToGoBox and in remote
                            // non-cache mounts. Otherwise it keeps its inflated visibility.
                            if (session != null && QneHelpUtils.isQNEServer(session.getServer())) {
                                item.setVisible(true);
                            } else if (session != null && (!QCL_FirmwareParserUtil.validNASFWversion("4.0.0", session.getFirmwareVersion()) || session.isToGoBox())) {
                                item.setVisible(false);
                            } else if (CommonResource.isInRemoteNotCacheMount()) {
                                item.setVisible(false);
                            }
                        } else if (itemId == com.zendavel.qfile.R.id.action_search) {
                            if (CommonResource.isInRemoteNotCacheMount()) {
                                item.setVisible(false);
                            }
                        } else {
                            item.setVisible(visible);
                            if (itemId == com.zendavel.qfile.R.id.action_view) {
                                item.setIcon(mListViewType ? R.drawable.qbu_ic_actionbar_view_module : R.drawable.qbu_ic_actionbar_view_list);
                            }
                        }
                    }
                }

                if(CommonResource.isCanShowMultizone() && CommonResource.showMultizone && !CommonResource.isInRemoteNotCacheMount()) {
                    if (menu.findItem(com.zendavel.qfile.R.id.action_select_output_device) != null)
                        menu.findItem(com.zendavel.qfile.R.id.action_select_output_device).setVisible(true);
                } else {
                    if (menu.findItem(com.zendavel.qfile.R.id.action_select_output_device) != null)
                        menu.findItem(com.zendavel.qfile.R.id.action_select_output_device).setVisible(false);
                }
            }
            else {
                ((NasFileListActivity)mActivity).hideAllMenuItems(menu);
                int[] itemIds = {com.zendavel.qfile.R.id.action_view};
                visible = mFileList != null && mFileCount > 0;
                for (int i = 0; i < itemIds.length; i++) {
                    int itemId = itemIds[i];
                    MenuItem item = menu.findItem(itemId);
                    if (item != null) {
                        item.setVisible(visible);
                        if (itemId == com.zendavel.qfile.R.id.action_view) {
                            item.setIcon(mListViewType ? R.drawable.qbu_ic_actionbar_view_module : R.drawable.qbu_ic_actionbar_view_list);
                        }
                    }
                }
                // This lookup is not null-checked, so the inflated menu must contain
                // action_media_route.
                menu.findItem(com.zendavel.qfile.R.id.action_media_route).setVisible(!QCL_BoxServerUtil.isTASDevice());
                // While Chromecast is connected, the multizone output-device menu is turned off.
                if(CommonResource.isChromecastConnect()) {
                    mMultiZoneManager.setCanShowDeviceOutputMenu(false);
                } else {
                    mMultiZoneManager.setCanShowDeviceOutputMenu(true);
                }

                if(CommonResource.isCanShowMultizone() && CommonResource.showMultizone && !CommonResource.isInRemoteNotCacheMount()) {
                    if (menu.findItem(com.zendavel.qfile.R.id.action_select_output_device) != null)
                        menu.findItem(com.zendavel.qfile.R.id.action_select_output_device).setVisible(true);
                } else {
                    if (menu.findItem(com.zendavel.qfile.R.id.action_select_output_device) != null)
                        menu.findItem(com.zendavel.qfile.R.id.action_select_output_device).setVisible(false);
                }

                if (menu.findItem(com.zendavel.qfile.R.id.action_refresh) != null) {
                    menu.findItem(com.zendavel.qfile.R.id.action_refresh).setVisible(true);
                }

                // At the root, edit is shown only when mDoFilterList is exactly 1.
                if(mDoFilterList == 1){
                    if (menu.findItem(com.zendavel.qfile.R.id.action_edit) != null) {
                        menu.findItem(com.zendavel.qfile.R.id.action_edit).setVisible(true);
                    }
                }
            }
        }

        QCL_Server pushMenuServer = this.mActivity != null ? ((NasFileListActivity)this.mActivity).getServer() : null;
        // AirPlay and DLNA are hidden for TV remote servers and for firmware passing the 4.2.0
        // check.
        if(pushMenuServer != null && (pushMenuServer.isTVRemoteServer() || QCL_FirmwareParserUtil.validNASFWversion("4.2.0", pushMenuServer.getFWversion()))){
            int[] itemIds = {com.zendavel.qfile.R.id.action_airplay, com.zendavel.qfile.R.id.action_dlna};
            for (int i = 0; i < itemIds.length; i++) {
                int itemId = itemIds[i];
                MenuItem item = menu.findItem(itemId);
                if (item != null) {
                    item.setVisible(false);
                }
            }
        }

        // In these locations casting and output selection are unavailable. Inside remote or
        // MPT/ODD folders the cast session is also torn down, and that happens every time the menu
        // is prepared there.
        if(QCL_BoxServerUtil.isTASDevice() || CommonResource.isInRemoteNotCacheMount() ||
                (mIsTeamFolderListPage || CommonResource.isInMPTorODDFolder(CommonResource.getCurrentFolderPath()))){
            if (menu.findItem(com.zendavel.qfile.R.id.action_select_output_device) != null) {
                menu.findItem(com.zendavel.qfile.R.id.action_select_output_device).setVisible(false);
            }
            if (menu.findItem(com.zendavel.qfile.R.id.action_media_route) != null) {
                menu.findItem(com.zendavel.qfile.R.id.action_media_route).setVisible(false);
            }

            if((CommonResource.isInRemoteFolder() || CommonResource.isInMPTorODDFolder(CommonResource.getCurrentFolderPath())) && mCastManager != null){
                mCastManager.clearMediaState();
                mCastManager.cancelRefreshTimer();
                mCastManager.disconnect();
            }
        }

        if(this.mActivity != null){
            QCL_Server checkBuildServer = ((NasFileListActivity) this.mActivity).getServer();
            // For Qboat models casting is removed and disconnected. mCastManager is not
            // null-checked here, so it must exist when the server is a Qboat.
            if (checkBuildServer != null && QCL_QNAPCommonResource.isQboat(checkBuildServer.getModelName())){
                if (menu.findItem(com.zendavel.qfile.R.id.action_media_route) != null) {
                    menu.findItem(com.zendavel.qfile.R.id.action_media_route).setVisible(false);
                }
                mCastManager.clearMediaState();
                mCastManager.cancelRefreshTimer();
                mCastManager.disconnect();
            }
        }

        // While the session is missing, the session-dependent rules below are skipped for this
        // pass. The session loads on a background thread, then the menu is prepared again through
        // mUpdateOptionsMenuHandler. That handler must be set before the first menu preparation.
        // Each pass that still has no session starts another thread.
        if(session == null){
            // Load the session off the UI thread, then refresh the menu
            new Thread(new Runnable() {
                @Override
                public void run() {
                    session = getSession();
                    mUpdateOptionsMenuHandler.sendEmptyMessage(0);
                }
            }).start();

        }

        // ESNAS models hide AirPlay, DLNA and output selection and force advanced search on.
        if(session != null && session.getServer() != null && QCL_QNAPCommonResource.isESNAS(session.getServer().getInternalModelName())){
            if (menu.findItem(com.zendavel.qfile.R.id.action_airplay) != null) {
                menu.findItem(com.zendavel.qfile.R.id.action_airplay).setVisible(false);
            }
            if (menu.findItem(com.zendavel.qfile.R.id.action_dlna) != null) {
                menu.findItem(com.zendavel.qfile.R.id.action_dlna).setVisible(false);
            }
            if (menu.findItem(com.zendavel.qfile.R.id.action_select_output_device) != null) {
                menu.findItem(com.zendavel.qfile.R.id.action_select_output_device).setVisible(false);
            }
            if (menu.findItem(com.zendavel.qfile.R.id.action_advance_search) != null) {
                menu.findItem(com.zendavel.qfile.R.id.action_advance_search).setVisible(true);
            }
        }

        // ToGoBox sessions and QGenie servers hide advanced search even after the ESNAS rule has
        // shown it.
        if((session != null && session.isToGoBox()) || (this.mActivity != null && ((IDrawerSetInfo)this.mActivity).getServer() != null && ((IDrawerSetInfo)this.mActivity).getServer().isQGenie())){
            int[] itemIds = {com.zendavel.qfile.R.id.action_airplay, com.zendavel.qfile.R.id.action_dlna, com.zendavel.qfile.R.id.action_advance_search};

            for (int i = 0; i < itemIds.length; i++) {
                int itemId = itemIds[i];
                MenuItem item = menu.findItem(itemId);
                if (item != null) {
                    item.setVisible(false);
                }
            }
        }

        // The team-folder list is read-only navigation, so editing, creation, search and playback
        // items are hidden.
        if(mIsTeamFolderListPage){
            int[] itemIds = {com.zendavel.qfile.R.id.action_airplay, com.zendavel.qfile.R.id.action_dlna, com.zendavel.qfile.R.id.action_search, com.zendavel.qfile.R.id.action_edit, com.zendavel.qfile.R.id.action_sorting,
                    com.zendavel.qfile.R.id.action_advance_search, com.zendavel.qfile.R.id.action_select_output_device, com.zendavel.qfile.R.id.action_upload, com.zendavel.qfile.R.id.action_add_folder};
            for (int i = 0; i < itemIds.length; i++) {
                int itemId = itemIds[i];
                MenuItem item = menu.findItem(itemId);
                if (item != null) {
                    item.setVisible(false);
                    if (itemId == com.zendavel.qfile.R.id.action_view) {
                        item.setIcon(mListViewType ? R.drawable.qbu_ic_actionbar_view_module : R.drawable.qbu_ic_actionbar_view_list);
                    }
                }
            }
        }

        // A filtered list hides sorting, folder creation, upload and refresh.
        if(FilterList){
            int[] itemIds = {com.zendavel.qfile.R.id.action_sorting, com.zendavel.qfile.R.id.action_add_folder, com.zendavel.qfile.R.id.action_upload, com.zendavel.qfile.R.id.action_refresh};
            for (int i = 0; i < itemIds.length; i++) {
                int itemId = itemIds[i];
                MenuItem item = menu.findItem(itemId);
                if (item != null) {
                    item.setVisible(false);
                }
            }
        }

        // The recycle bin (on servers other than QNE) allows only emptying, not adding content.
        // Every other case hides the empty-bin item.
        if(CommonResource.isInRecycle(currentPath) && session != null && !QneHelpUtils.isQNEServer(session.getServer())){
            int[] itemIds = {com.zendavel.qfile.R.id.action_add_folder, com.zendavel.qfile.R.id.action_upload};
            for (int i = 0; i < itemIds.length; i++) {
                int itemId = itemIds[i];
                MenuItem item = menu.findItem(itemId);
                if (item != null) {
                    item.setVisible(false);
                }
            }
            if (menu.findItem(com.zendavel.qfile.R.id.action_empty_recycle_bin) != null) {
                menu.findItem(com.zendavel.qfile.R.id.action_empty_recycle_bin).setVisible(true);
            }
        }else{
            if (menu.findItem(com.zendavel.qfile.R.id.action_empty_recycle_bin) != null) {
                menu.findItem(com.zendavel.qfile.R.id.action_empty_recycle_bin).setVisible(false);
            }
        }

        if(CommonResource.isInMPTorODDFolder(CommonResource.getCurrentFolderPath())){
            int[] itemIds = {com.zendavel.qfile.R.id.action_add_folder, com.zendavel.qfile.R.id.action_upload};
            for (int i = 0; i < itemIds.length; i++) {
                int itemId = itemIds[i];
                MenuItem item = menu.findItem(itemId);
                if (item != null) {
                    item.setVisible(false);
                }
            }
        }

        // QNE servers never show AirPlay, DLNA, output selection or empty recycle bin, whatever
        // the earlier blocks set.
        if(QneHelpUtils.isQNEServer(pushMenuServer)){
            int[] itemIds = {com.zendavel.qfile.R.id.action_airplay, com.zendavel.qfile.R.id.action_dlna, com.zendavel.qfile.R.id.action_select_output_device,
                    com.zendavel.qfile.R.id.action_empty_recycle_bin};
            for (int i = 0; i < itemIds.length; i++) {
                int itemId = itemIds[i];
                MenuItem item = menu.findItem(itemId);
                if (item != null) {
                    item.setVisible(false);
                }
            }
        }

        // The base class runs last and may still change items after these rules.
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        DebugLog.log("onLowMemory");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        DebugLog.log("onSaveInstanceState");
    }

    /**
     * The path is built by plain concatenation of the segments, so each segment must carry its own
     * separator. For example, "/Public" and "/Photos" give "/Public/Photos". No segments gives
     * "/".
     */
    private  void initViewComponents(){
        if (session != null) {
            ((TextView) mRootView.findViewById(com.zendavel.qfile.R.id.header_server)).setText(session.getServerName());
            ((TextView) mRootView.findViewById(com.zendavel.qfile.R.id.header_server)).setSelected(true);
        }
        String path = "";
        for (String s : mLinkedCurrentFolderPath) {
            path += s;
        }
        if(path.equals(""))
            path = "/";
        currentPath = path;

        initListView();

        if(currentPath.equals("/") || currentPath.equals("")){
            ((Button) mRootView.findViewById(com.zendavel.qfile.R.id.multiselectbutton)).setVisibility(View.INVISIBLE);
        }

        setMultiButton();
        setEnable();
        setPath();
    }

    /**
     * Asks before saving the current server to the stored server list. Confirming refreshes its
     * modified time before adding it. Failures are only logged, and cancel does nothing.
     */
    private void showConfirmAddServerDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(com.zendavel.qfile.R.string.appName);
        builder.setMessage(R.string.str_confirm_add_nas);
        builder.setPositiveButton(R.string.confirm,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            QCL_Server server = ((NasFileListActivity)mActivity).getServer();
                            server.updateModifiedTime();
                            CommonResource.addServerAndRelateInfo(mActivity, server);
                        } catch (Exception e) {
                            DebugLog.log(e);
                        }
                    }
                });
        builder.setNegativeButton(com.zendavel.qfile.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        builder.show();
    }

    /**
     * Asks before downloading a video to open it in another app. Failures from startOpenIn are
     * only logged.
     */
    private void showConfirmDownloadAndOpenDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(com.zendavel.qfile.R.string.appName);
        builder.setMessage(R.string.str_confirm_video_download);
        builder.setPositiveButton(R.string.confirm,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            startOpenIn();
                        } catch (Exception e) {
                            DebugLog.log(e);
                        }

                    }
                });
        builder.setNegativeButton(com.zendavel.qfile.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        builder.show();
    }


}
