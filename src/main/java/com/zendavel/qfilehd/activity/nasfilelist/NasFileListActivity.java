/*
 * Runs the main browsing screen for one server: a slide menu of share folders, favorites and fixed
 * actions, a stack of file-list fragments in the main container, and an auto-upload status strip.
 * Folder data arrives through addItemShareFolders and becomes ItemFolderData entries whose list
 * index fixes each menu id. processDelaySlideMenuClick turns a clicked id back into an entry and
 * opens it through goToRoot, changeToNasFolder or changeToFavoriteFolder.
 * mCurrentMenuFirstLayerType and mCenterFragmentList record the first-layer view and mirror the
 * fragment back stack, and the Back handlers read both. Upload callbacks are throttled and passed
 * to main-thread handlers that redraw the strip from the upload task database.
 */
package com.zendavel.qfilehd.activity.nasfilelist;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zendavel.chromecast.ChromeCastManager;
import com.zendavel.media.R;
import com.zendavel.qfilehd.QfileApplication;
import com.zendavel.qfile.TOGODrive.SettingActivity;
import com.zendavel.qfile.TOGODrive.phonebook.ContactsBackupSetting;
import com.zendavel.qfile.TOGODrive.utils.Utilities;
import com.zendavel.qfilehd.activity.Interface.IDrawerSetInfo;
import com.zendavel.qfilehd.activity.aboutqfile.AboutFragment;
import com.zendavel.qfilehd.activity.aboutqfile.AboutQfileWithCommActivity;
import com.zendavel.qfilehd.activity.autouploadasetting.AutoUploadSettingsActivity;
import com.zendavel.qfilehd.activity.autouploadasetting.AutoUploadSettingsFragment;
import com.zendavel.qfilehd.activity.globalsettings.GlobalSettingsActivity;
import com.zendavel.qfilehd.activity.globalsettings.GlobalSettingsFragment;
import com.zendavel.qfilehd.activity.sharefolderunlock.ShareFolderUnlockSetting;
import com.zendavel.qfilehd.activity.sharelinklist.ShareLinkListFragmentWithCom;
import com.zendavel.qfilehd.activity.sharelinklist.newsharelink.ShareLinkListManageActivity;
import com.zendavel.qfilehd.activity.sharelinklist.newsharelink.ShareLinkListSwipeViewFragment;
import com.zendavel.qfilehd.activity.sharelinklist.newsharelink.ShareLinkListTabSwitchFragment;
import com.zendavel.qfilehd.activity.transferstatus.QfileBackgroundTaskActivity;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.ServerRuntimeDataManager;
import com.zendavel.qfilehd.common.SystemConfig;
import com.zendavel.qfilehd.common.component.AutoUploadTaskListItem;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfile.mediaplayer.AudioPlayer;
import com.zendavel.qfilehd.mediaplayer.MediaPlayerManager;
import com.zendavel.qfilehd.mediaplayer.PhotoPlayer;
import com.zendavel.qfile.mediaplayer.VideoPlayer;
import com.zendavel.qfilehd.multizone.MultiZoneManager;
import com.zendavel.qfilehd.multizone.MultiZoneUtil;
import com.zendavel.qfilehd.postevent.MultiZoneSwitchEvent;
import com.zendavel.qfile.qne.QneHelpUtils;
import com.zendavel.qfile.qsync.OnAutoPhotoUploadListener;
import com.zendavel.qfilehd.qsync.OnAutoPhotoUploadTransferListener;
import com.zendavel.qfilehd.qsync.QsyncService;
import com.zendavel.qfilehd.qsync.QsyncUploadTask;
import com.zendavel.qfilehd.qsync.QsyncUploadTaskDatabaseManager;
import com.lanmetro.base.ui.activity.drawertoolbar.QBU_MainFrameWithSlideMenu;
import com.lanmetro.base.ui.activity.fragment.slidemenudata.SlideMenuItem;
import com.lanmetro.base.ui.activity.userfeedback.QBU_FeedbackEditFragment;
import com.lanmetro.base.ui.activity.userfeedback.QBU_INASDetailInfo;
import com.lanmetro.base.ui.widget.dialog.QBU_MessageDialog;
import com.lanmetro.base.ui.widget.dialogFrag.QBU_DialogManagerV2;
import com.lanmetro.base.ui.widget.recycleview.QBU_DisplayConfig;
import com.lanmetro.base.ui.widget.recycleview.QBU_GridOneLineView;
import com.lanmetro.base.ui.widget.recycleview.QBU_RecycleView;
import com.lanmetro.base.ui.widget.recycleview.viewholder.QBU_GraphViewHolder;
import com.lanmetro.base.wrapper.loginmanager.QBW_SessionManager;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.base.wrapper.utility.QBW_NetworkUtil;
import com.lanmetro.common.library.boxremoteserver.QCL_BoxServerUtil;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;
import com.lanmetro.common.library.util.QCL_MessageEvent;
import com.lanmetro.common.library.util.QCL_NetworkCheck;
import com.lanmetro.customerportallibrary.support.QCP_CustomerPortal;
import com.lanmetro.debugtools.DebugLog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class NasFileListActivity extends QBU_MainFrameWithSlideMenu implements IDrawerSetInfo, QBU_INASDetailInfo {
    /**
     * Bundle keys for the arguments each new NasFileListFragmentWithCom receives. KEY_INTENT
     * carries an Intent holding the server and KEY_DO_ROOT_LIST marks a root listing.
     * KEY_DO_MYFAVORITE_LIST is an int: 1 from goToMyFavoriteList, 2 for a favorite folder, and
     * the caller's isFavFolder in goToSelectFolder. KEY_SHOW_QGENIE_INITPAGE comes from the
     * read-once ismShowQgenieInitPage.
     */
    public static final String KEY_DO_MYFAVORITE_LIST = "DoMyFavoriteList";
    public static final String KEY_DO_ROOT_LIST = "DoRootList";
    public static final String KEY_INTENT = "Intent";
    public static final String KEY_SHOW_QGENIE_INITPAGE = "ShowQgenieInitPage";
    /**
     * itemType values for addShareFolderMenu. With share children present, 0 highlights the
     * share-folder group and sets MENU_NAS_ROOT, and 1 highlights favorites and sets
     * MENU_MY_FAVORITE_ROOT. addItemShareFolders also accepts 2, which restores the highlight held
     * before the rebuild.
     */
    public static final int MAIN_MENU_ITEM_TYPE_MYFAVORITE_HOME = 1;
    public static final int MAIN_MENU_ITEM_TYPE_SHAREFOLDER_HOME = 0;
    /**
     * First-layer states kept in mCurrentMenuFirstLayerType. This class assigns only MENU_BASE,
     * MENU_NAS_ROOT, MENU_NAS_SHARE_FOLDER, MENU_MY_FAVORITE_ROOT and MENU_MY_FAVORITE_FOLDER.
     * Back handling, goToRoot, goToMyFavoriteList and both change-folder methods branch on them.
     */
    public static final int MENU_ABOUT = 57;
    public static final int MENU_AUTO_UPLOAD_SETTING = 62;
    public static final int MENU_BACKGROUNG_TASK = 54;
    public static final int MENU_BASE = 50;
    public static final int MENU_CONTACT_SUPPORT = 58;
    public static final int MENU_DOWNLOAD_FOLDER = 55;
    public static final int MENU_LOGOUT = 59;
    public static final int MENU_MY_FAVORITE_FOLDER = 61;
    public static final int MENU_MY_FAVORITE_ROOT = 60;
    public static final int MENU_NAS_ROOT = 51;
    public static final int MENU_NAS_SHARE_FOLDER = 52;
    public static final int MENU_SETTING = 56;
    public static final int MENU_SHARE_LINK = 53;
    /**
     * Slide menu ids. Share-folder children get id index+1 and favorite children get
     * index+QBU_SM_ITEM_MYFAVORITE_BASE+1, where index is the entry's position in
     * mItemFolderDataList. A share child therefore maps back to get(id-1) and a favorite to
     * get(id-501). The negative ids mark fixed items that the click handlers match directly.
     */
    protected static final int QBU_SM_ITEM_AUTO_UPLOAD_SETTING = -947;
    protected static final int QBU_SM_ITEM_MYFAVORITE_BASE = 500;
    protected static final int QBU_SM_ITEM_QGENIE_PHONEBOOK = -948;
    protected static final int QBU_SM_ITEM_QGENIE_SETTING = -949;
    protected static final int QBU_SM_ITEM_SHAREFOLDER_BASE = 0;
    /**
     * Request code used when processDelaySlideMenuClick starts ShareFolderUnlockSetting;
     * onActivityResult answers it.
     */
    public static final int REQ_ACTION_UNLOCK_SHAREMENU = 85;
    public static final int SELECT_MYFAVORITE_ROOT = 1;
    public static final int SELECT_NO_UPDATE = 2;
    public static final int SELECT_SHAREFOLDER_ROOT = 0;
    /**
     * addItemShareFolders stores these folder kinds in ItemFolderData.mType: TYPE_QSYNC,
     * TYPE_SHARED_FOLDER, TYPE_EXTERNAL_USB, TYPE_CACHEMOUNT_FOLDER, TYPE_REMOTE_FOLDER, TYPE_MTP,
     * TYPE_ODD, TYPE_ISO_FOLDER, the two encrypt kinds and TYPE_MY_FAVORITE_FOLDER.
     * addShareFolderMenu switches on them to choose icon and id. Only TYPE_MY_FAVORITE_FOLDER
     * sends an entry to the favorites group.
     */
    public static final int TYPE_AUTO_UPLOAD_SETTING = 14;
    public static final int TYPE_BACKWARD = 1;
    public static final int TYPE_CACHEMOUNT_FOLDER = 7;
    public static final int TYPE_COUNT = 17;
    public static final int TYPE_DOWNLOAD = 2;
    public static final int TYPE_ENCRYPT_LOCK = 15;
    public static final int TYPE_ENCRYPT_UNLOCK = 16;
    public static final int TYPE_EXTERNAL_USB = 6;
    public static final int TYPE_FILTER_NONE = 0;
    public static final int TYPE_ISO_FOLDER = 10;
    public static final int TYPE_MANAGE_SHARED_LINK = 3;
    public static final int TYPE_MTP = 11;
    public static final int TYPE_MYFAVORITE_LIST = 1;
    public static final int TYPE_MYFAVORITE_SUBLIST = 2;
    public static final int TYPE_MY_FAVORITE_FOLDER = 13;
    public static final int TYPE_ODD = 12;
    public static final int TYPE_QSYNC = 4;
    public static final int TYPE_REMOTE_FOLDER = 8;
    public static final int TYPE_SEARCH_RESULT = 3;
    public static final int TYPE_SEPARATOR = 0;
    public static final int TYPE_SHARED_FOLDER = 5;
    public static final int TYPE_TEAM_FOLDER = 9;
    public static final int TYPE_UNKNOWN = -1;

     /**
      * Server browsed here, read from the "server" intent extra before the base onCreate. It is
      * passed as the "server" extra to every activity launched from this class, and the network
      * checks and menu rules read it.
      */
     protected QCL_Server     SelServer = null;

      
      /**
       * One entry per slide-menu child, and an entry's index fixes its menu id. The list is
       * replaced only in addItemShareFolders, and the menu is rebuilt right after.
       */
      private List<ItemFolderData>mItemFolderDataList = new ArrayList<ItemFolderData>();
    /**
     * Share-folder entry whose lock dialog was shown last; onActivityResult opens it once
     * unlocking succeeds.
     */
    private ItemFolderData       mSelectLockFolder = null;
    /**
     * Latest root or first-level file-list fragment. goToSelectFolder builds deeper fragments in a
     * local variable, so this is not always the visible fragment.
     */
    private NasFileListFragmentWithCom mNasFileListFragment = null;
    /**
     * Mirror of the file-list fragments in the main container, bottom entry first. A first-layer
     * change replaces it with one entry, a pushed folder is appended, and jumpBackupCenterFragment
     * trims it when entries are popped. onDestroy sets it to null, so the helpers recreate it when
     * needed.
     */
    private List<BaseFileListFragment> mCenterFragmentList = new ArrayList<>();
    
    private DownloadFolderFileListFragmentWithCom mDownloadFolderFileListFragment = null;
    private ShareLinkListFragmentWithCom mShareLinkListFragment = null;
    private ShareLinkListSwipeViewFragment mShareLinkListFragmentSwipeView = null;
    private ShareLinkListTabSwitchFragment mShareLinkListFragmentSwitchView = null;
    private GlobalSettingsFragment mGlobalSettingsFragment = null;
    protected MultiZoneManager mMultiZoneManager = null;
    /**
     * Set once the multi-zone manager has had its first-time setup with a session.
     */
    private boolean mMultiZoneSetUp = false;
    protected MediaPlayerManager mVideoPlayerManager = null;
    protected MediaPlayerManager mAudioPlayerManager = null;
    protected MediaPlayerManager mPhotoPlayerManager = null;
    /**
     * Session for SelServer. It stays null until onResume's worker thread acquires it and assigns
     * it on the UI thread. The QGenie menu items, the cloud icon URLs and the player hand-off in
     * onEvent read it.
     */
    private QCL_Session           session = null;
    /**
     * Created on the first resume and reset on later ones before it is passed to acquireSession.
     */
    private QBW_CommandResultController     mCommandResultController = null;
    
    protected ChromeCastManager mCastManager;
    protected boolean           mChromecastConnected = false;
    /**
     * Cached by onPrepareOptionsMenu so outputModeIconChange can reach the output-device item
     * later.
     */
    private Menu mMenu = null;
    
    /**
     * Group headers rebuilt by addShareFolderMenu. The share-folder header carries the server
     * name, and setServerName renames it in place.
     */
    private SlideMenuItem mShareFolderGroupItem = null;
    private SlideMenuItem mMyFavoriteGroupItem = null;
    /**
     * Children in menu order. A share child's position plus one gives its id, which getMenuId
     * relies on. getFavoriteMenuId counts both lists to rebuild favorite ids.
     */
    List<SlideMenuItem> mShareFolderChildItemList = new ArrayList<SlideMenuItem>();
    List<SlideMenuItem> mMyFavoriteChildItemList = new ArrayList<SlideMenuItem>();
    /**
     * Right drawer state reported by onDrawerOpened; isDrawersOpen combines it with the
     * left-drawer check.
     */
    private boolean mRightDrawerOpened = false;
    /**
     * Read-once flag: ismShowQgenieInitPage returns true only on its first call, so only the first
     * file-list fragment that asks gets the init page request.
     */
    private boolean mShowQgenieInitPage = true ;
    /**
     * Starts at MENU_BASE, so the first goToRoot replaces the container rather than popping an
     * empty stack.
     */
    private int mCurrentMenuFirstLayerType = MENU_BASE;

    /**
     * Base period in ms for throttled redraws. The list retry delay, the table in
     * changeUpdateDuration and the 3000 ms error-status window are all derived from it.
     * TIMER_UPDATE_ERROR is the 2000 ms retry delay used by checkUpdareErrorCase.
     */
    private static final int TIMER_UPDATE_UI = 1000;
    private static final int TIMER_UPDATE_ERROR = 2000;
    private static String Tag = "[NasFileListActivity] --->";

    /**
     * Status strip views, looked up in findAutoUploadViewByIds. They stay null until
     * initMainFrameControl has run it, hence the null checks in the redraw code.
     */
    private RelativeLayout autoUploadStatusArea=null;
    private ImageButton autoUploadMoreBtn=null;
    private TextView imcompleteCount=null;
    private TextView uploadFileanme=null;
    private ProgressBar updatePregress=null;
    private LinearLayout updateStatusInfo=null;
    private TextView updateStatusText=null;

    /**
     * Item ids from the transfer callback, where -1 means none. lastCompleteItemId stops one task
     * that reports 100 % several times from refreshing the lists again.
     */
    private long currentDisplayItemId = -1;
    private long lastCompleteItemId=-1;
    /**
     * Uptime in ms of the last list refresh in UpdateIncompleteList; -1 makes the first call
     * refresh at once.
     */
    private long lastUpdateTime=-1;
    private long lastNotifyTime=-1;


    /**
     * Last counts seen from the upload callbacks, where -1 means none yet. The first callback
     * therefore always differs and triggers a redraw. unregisterAutoUploadListener resets
     * mTotalCount to -1 for the same effect after a pause.
     */
    private int mTotalCount=-1;
    private int mImcompleteCount=-1;

    private ImageView thumbDisplay = null;
    private RelativeLayout autoUploadDisplayImageArea=null;
    private LinearLayout autoUploadTodayArea=null, autoUploadThisweekArea = null;
    /**
     * The strip shows only when both flags are true. The first is set by navigation through
     * showAutoStatusAreaByAuto. The second is the user's choice, taken from the
     * "hide_autoupload_statusbar" preference or from enableAutoUploadStatus.
     */
    private boolean mshowAutoStatusAreaByAuto = true;
    private boolean mShowAutoStatusAreaByUser = true;
    /**
     * Today and this-week task lists from the database. The worker thread in
     * updateAutoUploadSatusArea replaces the object, and mUpdateListHandler reads it on the main
     * thread after the worker posts.
     */
    AutoUploadTaskListItem uploadAllInfo = new AutoUploadTaskListItem();

    /**
     * One-row grids of task thumbnails for today and this week, filled by updateTodayTask and
     * updateThisweekTask.
     */
    private QBU_GridOneLineView mGridOneLineTodayView = null;
    private QBU_GridOneLineView mGridOneLineThisweekView = null;


    private QBU_DisplayConfig mConfig = new QBU_DisplayConfig(false, false);
    /**
     * Handlers built with the no-argument constructor during field initialization. That runs on
     * the main thread, so their messages and runnables run on the main looper. onPause and
     * onDestroy clear each of them.
     */
    private Handler handlerUpdateImcompleteList = new Handler();
    /**
     * Worker that loads the task lists. A new one starts only after the last has finished, so at
     * most one query runs at a time.
     */
    private Thread mGetTodayListFromDBThread = null;
    /**
     * Share and team folders from the last addItemShareFolders call. They are searched by name to
     * find the locked FileItem behind a locked menu entry.
     */
    private List<FileItem> mShareFolderList = new ArrayList<>();
    private FileItem mUnlockSelectItem = null;
    /**
     * Minimum gap in ms between list refreshes, raised by changeUpdateDuration as the total task
     * count grows. updateErrorCaseDuration is the 3000 ms window of checkUpdareErrorCase, and
     * lastErrorCaseUpdateTime is its last refresh, with -1 meaning none.
     */
    private int updateDuration = TIMER_UPDATE_UI;
    private int updateErrorCaseDuration = TIMER_UPDATE_UI*3;
    private long lastErrorCaseUpdateTime = -1;

    /**
     * Runs onResume's delayed status refresh; DELAY_TIME is that delay in ms.
     */
    protected Handler updateAutoUploadUIDelay=null;
    public static final int  DELAY_TIME = 20;
    private Handler handlerUpdateErrorUI = new Handler();
    /**
     * Takes the server from the intent, then creates one media player manager each for photo,
     * audio and video, all bound to that server. The EventBus registration made here is undone in
     * onDestroy. cleanData drops any folder lists left in CommonResource, so the menu starts
     * empty. Any exception is only logged.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        try {

            if(intent!=null) {
                SelServer = (QCL_Server) intent.getParcelableExtra("server");
            }
            super.onCreate(savedInstanceState);//call super function firstly, make sure widget initialize normally
            mPhotoPlayerManager = MediaPlayerManager.initialize(this, SelServer, null, "photo");
            mAudioPlayerManager = MediaPlayerManager.initialize(this, SelServer, null, "audio");
            mVideoPlayerManager = MediaPlayerManager.initialize(this, SelServer, null, "video");
            mCastManager = QfileApplication.getCastManager(this);
            mCenterFragmentList = new ArrayList<>();
            // The manager is created later by initMultiZoneManager, either from onResume's session
            // thread or from onPrepareOptionsMenu.
            mMultiZoneManager = null;
            EventBus.getDefault().register(this);
            cleanData();
        }catch (Exception e){
            DebugLog.log(e);
        }
    }

    /**
     * Tears down what onCreate and onResume set up. It drops the fragment mirror and destroys the
     * multi-zone manager. It clears every handler field, so no queued refresh runs against views
     * that no longer exist. Finally it unregisters the upload listeners and the EventBus
     * subscriber.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (mCenterFragmentList != null) {
                mCenterFragmentList.clear();
                // Set to null rather than only cleared; the mirror helpers recreate an empty list
                // if a late call arrives.
                mCenterFragmentList = null;
            }

            if (mMultiZoneManager != null) {
                mMultiZoneManager.destroy();
            }
            if(handlerUpdateImcompleteList !=null){
                // removeCallbacksAndMessages(null) drops every pending message and runnable of
                // that handler, not just one kind.
                handlerUpdateImcompleteList.removeCallbacksAndMessages(null);
            }

            if(updateAutoUploadUIDelay!=null){
                updateAutoUploadUIDelay.removeCallbacksAndMessages(null);
            }

            if(handlerUpdateErrorUI !=null){
                handlerUpdateErrorUI.removeCallbacksAndMessages(null);
            }

            if(mUpdateListHandler!=null){
                mUpdateListHandler.removeCallbacksAndMessages(null);
            }

            if(mUpdateTotalHandler!=null){
                mUpdateTotalHandler.removeCallbacksAndMessages(null);
            }

            if(mNotifyAutoUploadDataSetChangedHandler!=null){
                mNotifyAutoUploadDataSetChangedHandler.removeCallbacksAndMessages(null);
            }
            if(mNotifyAutoUploadErrorStatusChangedHandler!=null){
                mNotifyAutoUploadErrorStatusChangedHandler.removeCallbacksAndMessages(null);
            }
            if(mNotifyAutoUploadDataSetChangedByItemHandler!=null){
                mNotifyAutoUploadDataSetChangedByItemHandler.removeCallbacksAndMessages(null);
            }

            if(multiZoneResultHandler!=null){
                multiZoneResultHandler.removeCallbacksAndMessages(null);
            }

            unregisterAutoUploadListener();
            EventBus.getDefault().unregister(this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The true flag adds both listeners, so CommonResource reports upload counts and per-item
     * progress here; unregisterAutoUploadListener removes them with false.
     */
    private void registerAutoUploadListener() {
        CommonResource.setOnAutoPhotoUploadListener(mOnAutoPhotoUploadListener, true);
        CommonResource.setOnAutoPhotoUploadTransferListener(mOnAutoPhotoUploadTransferListener, true);
    }

    /**
     * Re-applies the pinned slide-menu setting, schedules a status-strip refresh after DELAY_TIME,
     * and starts the session thread. The multi-zone callback handler is attached here only when
     * the manager already exists. Otherwise multiZoneResultHandler reaches the manager through the
     * getInstance call in initMultiZoneManager.
     */
    @Override
    protected void onResume() {

        super.onResume();

        try {
            updateSlideMenuStatus();
            // Reusing one handler and clearing it first leaves only one pending refresh, however
            // often the activity resumes.
            if(updateAutoUploadUIDelay!=null){
                updateAutoUploadUIDelay.removeCallbacksAndMessages(null);
            }else{
                updateAutoUploadUIDelay=new Handler();
            }

            updateAutoUploadUIDelay.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A stored 0, which is also the default, means the user has not hidden the
                    // strip.
                    SharedPreferences settings = getSharedPreferences("qfile_preferences", 0);
                    mShowAutoStatusAreaByUser = settings.getInt("hide_autoupload_statusbar", 0) == 0;
                    updateAutoStatusArea();
                    Message message = Message.obtain();
                    // Forces one status-text refresh; showNotProcessCase then runs on the main
                    // thread through this handler.
                    mNotifyAutoUploadErrorStatusChangedHandler.sendMessage(message);

                    QsyncUploadTaskDatabaseManager sqliteQsyncUploadlistDB = new QsyncUploadTaskDatabaseManager(NasFileListActivity.this);
                    // With no incomplete task, the strip, the image area and the arrow are reset,
                    // even if updateAutoStatusArea has just shown them.
                    if(sqliteQsyncUploadlistDB.queryIncompletedTaskCount() == 0){
                        if(autoUploadStatusArea!=null) {
                            autoUploadStatusArea.setVisibility(View.GONE);
                        }
                        if(autoUploadDisplayImageArea!=null) {
                            autoUploadDisplayImageArea.setVisibility(View.GONE);
                        }
                        if(autoUploadMoreBtn!=null) {
                            autoUploadMoreBtn.setImageDrawable(treeArrowOffBackground);
                        }

                    }
                }
            }, DELAY_TIME);
            if (mCommandResultController == null) {
                mCommandResultController = new QBW_CommandResultController();
            }else {
                mCommandResultController.reset();
            }
            // The session is acquired off the UI thread, and the multizone manager is created
            // after it on the UI thread. initMultiZoneManager needs the session to decide
            // first-time setup.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final QCL_Session acquiredSession = QBW_SessionManager.getSingletonObject().acquireSession(getServer(), mCommandResultController);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            session = acquiredSession;
                            initMultiZoneManager();
                        }
                    });
                }
            }).start();

            if (mMultiZoneManager != null) {
                mMultiZoneManager.setCallbackHandler(true, multiZoneResultHandler);
            }
            if (mCastManager != null) {
                mCastManager.onUiVisibilityChanged(true);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Removes both listeners and also resets mTotalCount to -1, so the first total reported after
     * re-registering differs and forces a list refresh. Example: with 12 stored, a pause sets -1,
     * and a later callback reporting 12 refreshes because 12 is not -1.
     */
    private void unregisterAutoUploadListener() {
        mTotalCount = -1;
        CommonResource.setOnAutoPhotoUploadListener(mOnAutoPhotoUploadListener, false);
        CommonResource.setOnAutoPhotoUploadTransferListener(mOnAutoPhotoUploadTransferListener, false);
    }

    /**
     * Stops all upload redraw traffic before the base pause. It removes the listeners, clears the
     * auto-upload handlers, drops the audio player's handler callback and detaches
     * multiZoneResultHandler from the manager. multiZoneResultHandler keeps its own queue until
     * onDestroy.
     */
    @Override
    protected void onPause() {

        unregisterAutoUploadListener();
        if(handlerUpdateImcompleteList !=null){
            handlerUpdateImcompleteList.removeCallbacksAndMessages(null);
        }
        if(updateAutoUploadUIDelay!=null){
            updateAutoUploadUIDelay.removeCallbacksAndMessages(null);
        }

        if(handlerUpdateErrorUI !=null){
            handlerUpdateErrorUI.removeCallbacksAndMessages(null);
        }
        if(mUpdateListHandler!=null){
            mUpdateListHandler.removeCallbacksAndMessages(null);
        }

        if(mUpdateTotalHandler!=null){
            mUpdateTotalHandler.removeCallbacksAndMessages(null);
        }
        if(mNotifyAutoUploadDataSetChangedHandler!=null){
            mNotifyAutoUploadDataSetChangedHandler.removeCallbacksAndMessages(null);
        }

        if(mNotifyAutoUploadErrorStatusChangedHandler!=null){
            mNotifyAutoUploadErrorStatusChangedHandler.removeCallbacksAndMessages(null);
        }
        if(mNotifyAutoUploadDataSetChangedByItemHandler!=null){
            mNotifyAutoUploadDataSetChangedByItemHandler.removeCallbacksAndMessages(null);
        }

        if(mAudioPlayerManager!=null) {
            mAudioPlayerManager.setHandlerCallback(null);
        }
        if (mMultiZoneManager != null) {
            mMultiZoneManager.setCallbackHandler(false, multiZoneResultHandler);
        }
        super.onPause();
    }

    /**
     * Runs whenever the menu is shown or invalidated, for example by updateActionbarIcon. It
     * caches the menu and creates the multi-zone manager lazily when CommonResource.showMultizone
     * is set. It then either shows the current output-mode icon or hides the output-device item.
     * The lazy creation runs under the same showMultizone flag, so getInstance has already been
     * called by the time getRenderDeviceOutputMode is read.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        DebugLog.log(Tag + "onPrepareOptionsMenu()");
        mMenu = menu;
        if(mMultiZoneManager ==null && CommonResource.showMultizone)
        {
            initMultiZoneManager();
        }
        if (CommonResource.isCanShowMultizone() && CommonResource.showMultizone && !CommonResource.isInRemoteFolder()) {
            outputModeIconChange(mMultiZoneManager.getRenderDeviceOutputMode());
        }else {
            if(menu.findItem(com.zendavel.qfile.R.id.action_select_output_device)!=null) {
                menu.findItem(com.zendavel.qfile.R.id.action_select_output_device).setVisible(false);
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }
    /**
     * Handles only the output-device item, opening the output popup anchored at that item's view;
     * every other item goes to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == com.zendavel.qfile.R.id.action_select_output_device) {
            deviceOutputDeviceOnClickListener.onClick(findViewById(com.zendavel.qfile.R.id.action_select_output_device));
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * With a drawer open, the base class handles Back. Otherwise the layer and back-stack depth
     * pick a special case. Leaving the last pushed folder of a root listing re-highlights that
     * root's group item. Back from a first-level share or favorite folder with an empty stack
     * reopens its root through goToRoot or goToMyFavoriteList instead of popping.
     */
    @Override
    public void onBackPressed() {
        if(isRightDrawerOpened()||isLeftDrawerOpened()){
            super.onBackPressed();
        } else {
            int backStackCount = getBackStackEntryCountFromParentFragment(mMainFrameFragment);
            if (mCurrentMenuFirstLayerType == MENU_NAS_ROOT &&
                    backStackCount == 1) {
                setSlideMenuItemSelected(QBU_SM_ITEM_SHAREFOLDER_BASE);
            } else if(mCurrentMenuFirstLayerType == MENU_NAS_SHARE_FOLDER &&
                    backStackCount == 0){
                goToRoot();
                return;
            }else if (mCurrentMenuFirstLayerType == MENU_MY_FAVORITE_ROOT &&
                     backStackCount == 1) {
                setSlideMenuItemSelected(QBU_SM_ITEM_MYFAVORITE_BASE);
            }else if(mCurrentMenuFirstLayerType == MENU_MY_FAVORITE_FOLDER&&
                    backStackCount == 0){
                goToMyFavoriteList();
                return;
            }
            // Drops the top mirror entry to match the pop the base class is about to do. On an
            // empty list remove(-1) throws; the exception is caught, so the base still handles
            // Back.
            try{
                    if(mCenterFragmentList!=null) {
                        mCenterFragmentList.remove(mCenterFragmentList.size() - 1);
                  }
            }catch (Exception ex){
                ex.printStackTrace();
            }
            super.onBackPressed();
        }
    }

    /**
     * Returns true when Back is consumed here. Offline, with a server that needs the network, Back
     * only shows a toast. An open left drawer is closed. Otherwise the visible fragment decides.
     * Top-level screens such as settings, the download folder and the share-link lists ask to log
     * out. The download and share-link fragments first get a chance to consume Back through
     * keyDownEvent.
     */
    @Override
    protected boolean processBackPressed() {
        if (QBW_NetworkUtil.needCheckNetwork(SelServer) && !QCL_NetworkCheck.networkIsAvailable(this)) {
            Toast.makeText(this, R.string.noNetwork, Toast.LENGTH_LONG).show();
            return true;
        }

        if (isLeftDrawerOpened()) {
            openLeftDrawer(false);
            return true;
        }
        Fragment fragment = getVisibleFragmentFromMainContainer();
        if (fragment == null) {
            return false;
        }
        boolean needLogout = false;
        if (fragment instanceof NasFileListFragmentWithCom) {
            // 0: handled by the fragment, 1: ask to log out, 2: handled here, 4: finish
            int processResult = 2;
            if (fragment != null) {
                processResult = ((NasFileListFragmentWithCom) fragment).needProecessInBasUI();
            }
            if (processResult == 0) {
                return true;
            }

            if (processResult == 1) {
                needLogout = true;
            }
            // Code 2 with one stacked entry means a first-level folder is showing, so its group
            // item is clicked again to rebuild the root view. Folder type 0 picks the share-folder
            // group and any other type the favorites group. Deeper stacks only re-highlight the
            // share-folder item, and the method then returns false.
            if (processResult == 2) {
                int backStackCount = getBackStackEntryCountFromParentFragment(mMainFrameFragment);
                if (backStackCount == 1) {
                    if(((NasFileListFragmentWithCom) fragment).getFolderType() == 0){
                        if(mShareFolderGroupItem != null){
                            processDelaySlideMenuClick(mShareFolderGroupItem);
                        }else{
                            goToRoot();
                        }

                    }else{

                        if(mMyFavoriteGroupItem != null){
                            processDelaySlideMenuClick(mMyFavoriteGroupItem);
                        }else{
                            goToRoot();
                        }
                    }

                    return true;
                }else{
                    setSlideMenuItemSelected(QBU_SM_ITEM_SHAREFOLDER_BASE);
                }
            }
            // Code 4 finishes without confirmation, and the method still returns false.
            if (processResult == 4) {
                finish();
            }
        } else if (fragment instanceof AboutFragment) {
            // The About fragment asks to log out only when the action bar title is the
            // help-and-feedback or contact-support title.
            CharSequence cs = getSupportActionBar().getTitle();
            if (cs.equals(getString(R.string.qbu_help_and_feedback)) || cs.equals(getString(R.string.contact_support))) {
                needLogout = true;
            }
        } else if (fragment instanceof QBU_FeedbackEditFragment) {
            needLogout = true;
        } else if (fragment instanceof DownloadFolderFileListFragmentWithCom) {
            mDownloadFolderFileListFragment = (DownloadFolderFileListFragmentWithCom) fragment;
            if (mDownloadFolderFileListFragment != null) {
                if (mDownloadFolderFileListFragment.keyDownEvent(KeyEvent.KEYCODE_BACK, null)) {
                    return true;
                }
            }
            needLogout = true;
        } else if (fragment instanceof GlobalSettingsFragment) {
            needLogout = true;
        } else if (fragment instanceof ShareLinkListFragmentWithCom) {
            mShareLinkListFragment = (ShareLinkListFragmentWithCom) fragment;
            if (mShareLinkListFragment != null) {
                if (mShareLinkListFragment.keyDownEvent(KeyEvent.KEYCODE_BACK, null)) {
                    return true;
                }
            }
            needLogout = true;
        } else if (fragment instanceof AutoUploadSettingsFragment) {
            needLogout = true;
        } else if(fragment instanceof ShareLinkListSwipeViewFragment ||
                    fragment instanceof ShareLinkListTabSwitchFragment){
            needLogout = true;
        }

        // String.format puts the server name into the localized confirmation text. Confirming
        // clears the CommonResource lists and finishes; cancelling changes nothing. true is
        // returned at once, since the dialog answers later.
        if (needLogout) {
            String messageText = String.format(getResources().getString(R.string.confirm_to_logout), getServer().getName());

            QBU_DialogManagerV2.showAlertDialog(NasFileListActivity.this, messageText, 0, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cleanData();
                            finish();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            return true;
        }

       return false;

    }

    /**
     * Nulls every folder list and the system info held in CommonResource, so nothing from an
     * earlier listing stays cached there. onCreate, the menu refresh and logout call it.
     */
    private void cleanData(){
        CommonResource.setExternalDiskList(null);
        CommonResource.setTeamFolderList(null);
        CommonResource.setShareFolderList(null);
        CommonResource.setMyFavoriteFolderList(null);
        CommonResource.setRemoteFolderList(null);
        CommonResource.setCloudDeviceList(null);
        CommonResource.setSystemInfo(null);
    }

    @Override
    protected void onDrawerOpened(int drawerType, boolean opened) {
        // 1: right drawer
        if (drawerType == 1) {
            mRightDrawerOpened = opened;
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        DebugLog.log(" onRestoreInstanceState()");
    }

    /**
     * Answers the slide menu's refresh request. It clears the cached lists and rebuilds the menu
     * from the current entries. It then resets the layer to MENU_BASE before clicking the
     * share-folder group, so goToRoot replaces the container. Without that reset,
     * addShareFolderMenu may have set MENU_NAS_ROOT, and goToRoot would only pop back.
     */
    @Override
    protected void onAskToRefreshSlideMenuContent() {


        cleanData();
        addShareFolderMenu(true,MAIN_MENU_ITEM_TYPE_SHAREFOLDER_HOME);
        mCurrentMenuFirstLayerType = MENU_BASE;
        processDelaySlideMenuClick(mShareFolderGroupItem);

    }

    /**
     * Opens what a slide-menu item stands for. Group items open the root or favorites list. The
     * QGenie items launch their screens only for ToGoBox sessions. Children are decoded from their
     * id into an mItemFolderDataList entry. Except for the fixed bottom items and auto-upload,
     * each branch first refuses with a toast when the server needs a network that is missing.
     * Exceptions are only logged.
     */
    @Override
    protected void processDelaySlideMenuClick(SlideMenuItem slideMenuItem) {
        try {

            switch (slideMenuItem.mId) {
                // bottom menu items, handled in onSlideMenuItemClick
                case -1006:
                case -1005:
                case -1004:
                case -1003:
                case -1002:
                case -1001:
                case -1000:
                    break;
                case QBU_SM_ITEM_SHAREFOLDER_BASE:
                    if (QBW_NetworkUtil.needCheckNetwork(SelServer) && !QCL_NetworkCheck.networkIsAvailable(this)) {
                        Toast.makeText(this, R.string.noNetwork, Toast.LENGTH_LONG).show();
                        return;
                    }
                    goToRoot();
                    break;
                case QBU_SM_ITEM_MYFAVORITE_BASE:
                    if (QBW_NetworkUtil.needCheckNetwork(SelServer) && !QCL_NetworkCheck.networkIsAvailable(this)) {
                        Toast.makeText(this, R.string.noNetwork, Toast.LENGTH_LONG).show();
                        return;
                    }
                    goToMyFavoriteList();
                    break;
                case QBU_SM_ITEM_AUTO_UPLOAD_SETTING:
                    break;
                case QBU_SM_ITEM_QGENIE_PHONEBOOK:
                    if (QBW_NetworkUtil.needCheckNetwork(SelServer) && !QCL_NetworkCheck.networkIsAvailable(this)) {
                        Toast.makeText(this, R.string.noNetwork, Toast.LENGTH_LONG).show();
                        return;
                    }
                    if(session != null && session.isToGoBox()){
                        Intent intent = new Intent(this, ContactsBackupSetting.class);
                        intent.putExtra("server", SelServer);
                        startActivity(intent);
                    }
                    break;
                case QBU_SM_ITEM_QGENIE_SETTING:
                    if (QBW_NetworkUtil.needCheckNetwork(SelServer) && !QCL_NetworkCheck.networkIsAvailable(this)) {
                        Toast.makeText(this, R.string.noNetwork, Toast.LENGTH_LONG).show();
                        return;
                    }
                    if(session != null && session.isToGoBox()){
                        if(session.getSSL().equals("http://")){
                            String macAddress = session.getServer().getMAC0();
                            Intent firstIntent =  SettingActivity.newIntent(this, session.getServer().getName(), session.getServerHost(), session.getPortInt(),
                                                                       session.getQWebPort(), Utilities.getMacFromBssid(macAddress));
                            firstIntent.putExtra("server", session.getServer());
                            startActivity(firstIntent);
                        }else {
                            QBU_MessageDialog.show(this, com.zendavel.qfile.R.string.appName, R.string.togobox_not_support_ssl);
                        }
                    }
                    break;
                default:
                    if (QBW_NetworkUtil.needCheckNetwork(SelServer) && !QCL_NetworkCheck.networkIsAvailable(this)) {
                        Toast.makeText(this, R.string.noNetwork, Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (mItemFolderDataList.size() > 0) {
                        // Share children carry ids 1 to size; anything else is treated as a
                        // favorite, at index id-1-QBU_SM_ITEM_MYFAVORITE_BASE. Example: a favorite
                        // at index 5 has id 506 and maps back to get(506-1-500) = get(5). A share
                        // child with id 3 maps to get(2).
                        if (slideMenuItem.mId <= mItemFolderDataList.size() && slideMenuItem.mId >0 && slideMenuItem.mId < QBU_SM_ITEM_MYFAVORITE_BASE) {
                            mSelectLockFolder = null;
                            mUnlockSelectItem = null;
                            // Locked encrypted folders are recognized by their menu icon. The
                            // entry is kept for onActivityResult, and the first locked FileItem
                            // whose name matches the title, ignoring case, becomes
                            // mUnlockSelectItem. The dialog then offers to start
                            // ShareFolderUnlockSetting. Nothing happens when mShareFolderList is
                            // empty.
                            if (slideMenuItem.mIconResId == com.zendavel.qfile.R.drawable.ic_tree_menu_encrypt_shared_folder) {
                                if(mShareFolderList !=null && mShareFolderList.size()>0){
                                    mSelectLockFolder = mItemFolderDataList.get(slideMenuItem.mId-1);
                                    for(FileItem item :mShareFolderList){
                                        if(item.getName() != null && item.getName().equalsIgnoreCase(slideMenuItem.mTitle)){
                                            if(item.isLock()){
                                                mUnlockSelectItem = item;
                                                break;
                                            }
                                        }
                                    }
                                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                                    alertDialog.setTitle(com.zendavel.qfile.R.string.appName);
                                    alertDialog.setMessage(com.zendavel.qfile.R.string.str_this_folder_is_locked);
                                    alertDialog.setPositiveButton(com.zendavel.qfile.R.string.str_unlock, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                Intent intent = ShareFolderUnlockSetting.createIntent(NasFileListActivity.this, SelServer, mUnlockSelectItem.getName(), mUnlockSelectItem);
                                                startActivityForResult(intent, REQ_ACTION_UNLOCK_SHAREMENU);
                                            }catch (Exception e){
                                                DebugLog.log(e);
                                            }
                                        }
                                    });

                                    alertDialog.setNegativeButton(com.zendavel.qfile.R.string.cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                                    alertDialog.show();
                                }

                            } else {
                                gotoSelectMenu(mItemFolderDataList.get(slideMenuItem.mId-1));
                            }
                        } else {
                            changeToFavoriteFolder(mItemFolderDataList.get(slideMenuItem.mId-1-QBU_SM_ITEM_MYFAVORITE_BASE));
                            // changeToFavoriteFolder leaves the title alone, so the favorites
                            // title is set here.
                            if (mActionBar != null) {
                                mActionBar.setTitle(this.getString(R.string.qcl_my_favorite));
                            }
                        }
                    }
                    break;
            }
        }catch(android.content.res.Resources.NotFoundException e){
             e.printStackTrace();
        }
        catch (Exception e){
            DebugLog.log(e);
        }
    }

    /**
     * Opens a share-folder entry through changeToNasFolder and resets the title to the app name.
     * It serves both normal clicks and the follow-up to a successful unlock.
     */
    private void gotoSelectMenu(ItemFolderData item){
        try {
            changeToNasFolder(item);
            if (mActionBar != null) {
                mActionBar.setTitle(this.getString(com.zendavel.qfile.R.string.appName));
            }
        } catch (Exception e){
               e.printStackTrace();
        }
    }
    /**
     * Acts on the click and returns a boolean to the base class. It returns false for items fully
     * handled here (settings, help, support, download folder, shared links, background tasks,
     * auto-upload and both QGenie items). It also returns false when the network is missing, the
     * folder is locked, or a remote folder reports connect status 0. Every other item returns
     * true, logout included.
     */
    @Override
    protected boolean onSlideMenuItemClick(SlideMenuItem slideMenuItem){
        try {
            switch (slideMenuItem.mId){
                case -1006: // logout
                    cleanData();
                    finish();
                    break;
                case -1004: // help and feedback
                    Intent intent = new Intent();
                    intent.putExtra("server", SelServer);
                    intent.setClass(this, AboutQfileWithCommActivity.class);
                    startActivity(intent);
                    return false;
                case -1003: // settings
                    Intent intent111 = new Intent();
                    intent111.putExtra("server", SelServer);
                    intent111.setClass(this, GlobalSettingsActivity.class);
                    startActivity(intent111);
                    return false;
                case -1005: // contact support
                    // The portal gets firmware and model details when a server is known, then
                    // starts from this activity.
                    QCP_CustomerPortal customerPortal = new QCP_CustomerPortal(2);
                    if (SelServer != null) {
                        customerPortal.setFirmware(SelServer.getFWversion());
                        customerPortal.setNasModel(SelServer.getModelName());
                        customerPortal.setNasDisplay(SelServer.getDisplayModelName());
                    }
                    customerPortal.start(this);
                    return false;
                case QBU_SM_ITEM_SHAREFOLDER_BASE:
                    if (QBW_NetworkUtil.needCheckNetwork(SelServer) && !QCL_NetworkCheck.networkIsAvailable(this)) {
                        Toast.makeText(this, R.string.noNetwork, Toast.LENGTH_LONG).show();
                        return false;
                    }
                    break;
                case QBU_SM_ITEM_MYFAVORITE_BASE:
                    if (QBW_NetworkUtil.needCheckNetwork(SelServer) && !QCL_NetworkCheck.networkIsAvailable(this)) {
                        Toast.makeText(this, R.string.noNetwork, Toast.LENGTH_LONG).show();
                        return false;
                    }
                    break;
                case -1002: // download folder
                    Intent intentDownloadfolder = new Intent();
                    intentDownloadfolder.setClass(this, DownloadFolderActivityWithCom.class);
                    intentDownloadfolder.putExtra("server", SelServer);
                    startActivity(intentDownloadfolder);
                    return false;
                case -1000: // manage shared links
                    if (QBW_NetworkUtil.needCheckNetwork(SelServer) && !QCL_NetworkCheck.networkIsAvailable(this)){
                        Toast.makeText(this, R.string.noNetwork, Toast.LENGTH_LONG).show();
                        return false;
                    }
                    Intent pushIntent = new Intent();
                    pushIntent.putExtra("server", SelServer);
                    pushIntent.setClass(this, ShareLinkListManageActivity.class);
                    startActivity(pushIntent);
                    return false;
                case -1001: // background tasks
                    showTransferStatusSummary();
                    return false;
                case QBU_SM_ITEM_AUTO_UPLOAD_SETTING:
                    // Before the settings screen opens, stores which kind of server auto-upload
                    // applies to: 1 for a QGenie server, 0 otherwise. commit writes synchronously.
                    SharedPreferences settings = getSharedPreferences("qfile_preferences", 0);
                    if(settings!=null){
                        SharedPreferences.Editor editor = settings.edit();
                        if(editor!=null){
                            if(SelServer.isQGenie()){
                                editor.putInt("auto_upload_server_type",1);
                            }else{
                                editor.putInt("auto_upload_server_type",0);
                            }
                            editor.commit();
                        }
                    }
                    // This is the intent variable declared under case -1004. All cases of a switch
                    // share one scope, and it is assigned here before use.
                    intent = new Intent(this, AutoUploadSettingsActivity.class);
                    intent.putExtra("server", SelServer);
                    startActivity(intent);
                    return false;
                case QBU_SM_ITEM_QGENIE_SETTING:
                    if( QBW_NetworkUtil.needCheckNetwork(SelServer) && !QCL_NetworkCheck.networkIsAvailable(this)){
                        Toast.makeText(this, R.string.noNetwork, Toast.LENGTH_LONG).show();
                    }
                    return false;

                case QBU_SM_ITEM_QGENIE_PHONEBOOK:
                    if( QBW_NetworkUtil.needCheckNetwork(SelServer) && !QCL_NetworkCheck.networkIsAvailable(this)){
                        Toast.makeText(this, R.string.noNetwork, Toast.LENGTH_LONG).show();
                    }
                    return false;
                default:
                    if( QBW_NetworkUtil.needCheckNetwork(SelServer) && !QCL_NetworkCheck.networkIsAvailable(this)){
                        Toast.makeText(this, R.string.noNetwork, Toast.LENGTH_LONG).show();
                        return false;
                    }

                    if(mItemFolderDataList.size()>0) {
                        // Applies the same rules as processDelaySlideMenuClick: locked encrypted
                        // share folders and remote folders with connect status 0 return false.
                        if(slideMenuItem.mId <= mItemFolderDataList.size() && slideMenuItem.mId>0 && slideMenuItem.mId<QBU_SM_ITEM_MYFAVORITE_BASE){
                            if(slideMenuItem.mIconResId == com.zendavel.qfile.R.drawable.ic_tree_menu_encrypt_shared_folder){
                                return false;
                            }else{
                                if(mItemFolderDataList.get(slideMenuItem.mId-1)!=null && mItemFolderDataList.get(slideMenuItem.mId-1).mFileItem!=null &&
                                        mItemFolderDataList.get(slideMenuItem.mId-1).mFileItem.getRemoteConnectStatus()==0){
                                    return false;
                                }
                            }
                        }
                    }
                    break;
            }
        }catch (android.content.res.Resources.NotFoundException e){
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Pops backstackCount entries off the main container. It first clamps the count to the entries
     * present and trims the mirror to match. When the count equals every entry, the up arrow is
     * turned off. Example: with 3 entries and a request for 5, the count becomes 3, all three are
     * popped and the up arrow is disabled.
     */
    @Override
    public void jumpToSelectFolder(int backstackCount) {
        try {
            if (mMainFrameFragment != null) {
                int currentBackstackCount = getBackStackEntryCountFromMainContainer();
                boolean needUpdateActBar = false;
                if (backstackCount > currentBackstackCount) {
                    backstackCount = currentBackstackCount;
                }
                if (backstackCount == getBackStackEntryCountFromMainContainer()) {
                    needUpdateActBar = true;
                }
                jumpBackupCenterFragment(backstackCount);
                for (int i = 0; i < backstackCount; i++) {
                    popFragmentBackStackFromParentFragment(mMainFrameFragment);
                }
                if(needUpdateActBar) {
                    if(mMainFrameFragment!=null) {
                        mMainFrameFragment.setActionBarDisplayHomeAsUpEnabled(false);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows the share-folder root and resets the shared current path. If the root layer already
     * shows with folders stacked on it, those entries are popped to reveal the existing root, and
     * the newly built fragment is not placed. Otherwise the new fragment replaces the container
     * and becomes the only mirror entry. Either way, the layer, title, highlight and status strip
     * are then set, and the share-link and download references are cleared.
     */
    @Override
    public void goToRoot() {
        mNasFileListFragment = new NasFileListFragmentWithCom();
        Bundle arguments = new Bundle();
        arguments.putParcelable(KEY_INTENT, getIntent());
        arguments.putBoolean(KEY_DO_ROOT_LIST, true);
        arguments.putBoolean(KEY_SHOW_QGENIE_INITPAGE, ismShowQgenieInitPage());
        CommonResource.setCurrentFolderPath(new LinkedList<String>());
        mNasFileListFragment.setArguments(arguments);
        int backstackCount = getBackStackEntryCountFromParentFragment(mMainFrameFragment);
        if (mCurrentMenuFirstLayerType == MENU_NAS_ROOT) {
            if(backstackCount>0){
                // jumpBackupCenterFragment never leaves fewer than one entry, so the second trim
                // inside jumpToSelectFolder removes nothing more. Example: [root, a, b] with count
                // 2 becomes [root], and the repeat keeps [root].
                jumpBackupCenterFragment(backstackCount);
                jumpToSelectFolder(backstackCount);
            }else{
                replaceBackupCenterFragment(mNasFileListFragment);
                replaceFragmentToMainContainer(mNasFileListFragment);
            }
        } else {
            replaceBackupCenterFragment(mNasFileListFragment);
            replaceFragmentToMainContainer(mNasFileListFragment);
        }
        mCurrentMenuFirstLayerType = MENU_NAS_ROOT;

        if(mActionBar != null){
            mActionBar.setTitle(this.getString(com.zendavel.qfile.R.string.appName));
        }
        setSlideMenuItemSelected(QBU_SM_ITEM_SHAREFOLDER_BASE);
        mShareLinkListFragment = null;
        mDownloadFolderFileListFragment = null;
        showAutoStatusAreaByAuto(true);
    }

    /**
     * Applies the user's show or hide choice for the strip at once.
     */
    @Override
    public void enableAutoUploadStatus(boolean display) {
        mShowAutoStatusAreaByUser = display;
        updateAutoStatusArea();
    }

    /**
     * Favorites version of goToRoot. The new fragment gets KEY_DO_MYFAVORITE_LIST 1 and no root
     * flag. When the favorites root already shows with folders stacked, they are popped instead.
     * Unlike the other openers, it does not consume the read-once init-page flag.
     */
    public void goToMyFavoriteList() {
        mNasFileListFragment = new NasFileListFragmentWithCom();
        Bundle arguments = new Bundle();
        arguments.putParcelable(KEY_INTENT, getIntent());
        arguments.putInt(KEY_DO_MYFAVORITE_LIST, 1);
        CommonResource.setCurrentFolderPath(new LinkedList<String>());
        mNasFileListFragment.setArguments(arguments);
        if (mCurrentMenuFirstLayerType == MENU_MY_FAVORITE_ROOT) {
            int backstackCount = getBackStackEntryCountFromParentFragment(mMainFrameFragment);
            if(backstackCount>0){
                jumpBackupCenterFragment(backstackCount);
                jumpToSelectFolder(backstackCount);
            }else {
                replaceBackupCenterFragment(mNasFileListFragment);
                replaceFragmentToMainContainer(mNasFileListFragment);
            }
        } else {
            replaceBackupCenterFragment(mNasFileListFragment);
            replaceFragmentToMainContainer(mNasFileListFragment);
        }
        mCurrentMenuFirstLayerType = MENU_MY_FAVORITE_ROOT;
        if(mActionBar != null){
            mActionBar.setTitle(this.getString(R.string.qcl_my_favorite));
        }
        setSlideMenuItemSelected(QBU_SM_ITEM_MYFAVORITE_BASE);
        mShareLinkListFragment = null;
        mDownloadFolderFileListFragment = null;
        showAutoStatusAreaByAuto(true);
    }
    /**
     * Opens a folder chosen inside a file list. selList segments are joined as they are, so
     * ["/Public", "/photos"] gives "/Public/photos". A deeper path that is not the favorites list
     * is pushed as a new fragment, with current and parent paths saved. One segment, or
     * isFavFolder 1, is a first-level open: it highlights the matching item, turns 1 into 2, saves
     * only the current path and replaces mNasFileListFragment. An empty list with isFavFolder
     * other than 1 does nothing.
     */
    @Override
    public void goToSelectFolder(LinkedList<String> selList, int isFavFolder, String parentFolderPath) {
        String currentFolderPath = "";

        try {
            for(int i = 0; i<selList.size();i++){
                currentFolderPath += selList.get(i);
            }
            if (selList != null) {
                int selSize = selList.size();
                if (selSize > 1 && isFavFolder != 1) {
                    CommonResource.setCurrentFolderPath(selList);
                    SharedPreferences settings = getSharedPreferences("qfile_preferences", 0);
                    if ( settings != null ) {
                        SharedPreferences.Editor editor = settings.edit();
                        if ( editor != null ) {
                            editor.putString("current_folder_path", currentFolderPath);
                            editor.putString("parent_folder_path", parentFolderPath);
                            editor.commit();
                        }
                    }

                    Intent intent = new Intent();
                    intent.putExtra("server", SelServer);
                    Bundle arguments = new Bundle();
                    arguments.putParcelable(KEY_INTENT, intent);
                    arguments.putBoolean(KEY_DO_ROOT_LIST, false);
                    arguments.putBoolean(KEY_SHOW_QGENIE_INITPAGE, ismShowQgenieInitPage());

                    arguments.putInt(KEY_DO_MYFAVORITE_LIST, isFavFolder);
                    NasFileListFragmentWithCom nasFileListFragment = new NasFileListFragmentWithCom();
                    nasFileListFragment.setArguments(arguments);
                    addBackupCenterFragment(nasFileListFragment);
                    addFragmentToMainContainer(nasFileListFragment,true);
                } else if (selSize == 1 || isFavFolder == 1) {
                    if (isFavFolder == 1) {
                        setSlideMenuItemSelected(getFavoriteMenuId(currentFolderPath));
                    } else {
                        setSlideMenuItemSelected(getMenuId(selList.get(0)));
                    }
                    if (isFavFolder == 1) {
                        isFavFolder = 2;
                    }
                    SharedPreferences settings = getSharedPreferences("qfile_preferences", 0);
                    if ( settings != null ) {
                        SharedPreferences.Editor editor = settings.edit();
                        if ( editor != null ) {
                            editor.putString("current_folder_path", currentFolderPath);
                            editor.commit();
                        }
                    }
                    Intent intent = new Intent();
                    intent.putExtra("server", SelServer);
                    Bundle arguments = new Bundle();
                    arguments.putParcelable(KEY_INTENT, intent);
                    arguments.putBoolean(KEY_DO_ROOT_LIST, false);
                    arguments.putBoolean(KEY_SHOW_QGENIE_INITPAGE, ismShowQgenieInitPage());

                    arguments.putInt(KEY_DO_MYFAVORITE_LIST, isFavFolder);
                    mNasFileListFragment = new NasFileListFragmentWithCom();
                    mNasFileListFragment.setArguments(arguments);
                    addBackupCenterFragment(mNasFileListFragment);
                    addFragmentToMainContainer(mNasFileListFragment,true);
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }
    /**
     * Maps a first-layer folder name to its share-child id by comparing display names with menu
     * titles. A leading slash is dropped unless the name is just "/", and the name goes through
     * getRemoteFolderDisplayName; "home/.Qsync" is shown as QSYNC_FOLDERNAME. Example: "/Public"
     * becomes "Public", and if that is the third child title, 3 is returned. No match, an empty
     * name or an error returns 0, the share-folder group id.
     */
    private int getMenuId(String firstLayerFolderName){
        try {
            if (mShareFolderChildItemList != null && firstLayerFolderName != null && !firstLayerFolderName.isEmpty()) {
                if (firstLayerFolderName.startsWith("/") && firstLayerFolderName.length() > 1) {
                    firstLayerFolderName = firstLayerFolderName.substring(1);
                }
                String remoteFolderDisplayName = "";
                if (!firstLayerFolderName.isEmpty()) {
                    remoteFolderDisplayName = CommonResource.getRemoteFolderDisplayName(firstLayerFolderName);
                    if (remoteFolderDisplayName.equals("home/.Qsync")) {
                        remoteFolderDisplayName = CommonResource.QSYNC_FOLDERNAME;
                    }
                    for (int i = 0; i < mShareFolderChildItemList.size(); i++) {
                        if (remoteFolderDisplayName.equals(mShareFolderChildItemList.get(i).mTitle)) {
                            return (i + 1);
                        }
                    }
                }
            }
        }catch (Exception e){
            DebugLog.log(e);
        }
        return 0;
    }

    private int getFavoriteMenuId(String currentFolder){
        try {
            if (mMyFavoriteChildItemList != null&&currentFolder!=null&&!currentFolder.isEmpty()) {
                int i = 0;
                if(mShareFolderChildItemList != null){
                    i = mShareFolderChildItemList.size();
                }
                for (int basicValue = 0;basicValue<mMyFavoriteChildItemList.size();basicValue++,i++) {
                    String renderString = (String)mMyFavoriteChildItemList.get(basicValue).mExtendData;
                    if(currentFolder.startsWith("/home/.Qsync/.qtf_TeamFolder/")
                            && renderString.startsWith("qtf://")){
                        renderString = "/home/.Qsync/.qtf_TeamFolder/" + renderString;
                    }
                    if (currentFolder.equals(renderString)) {
                        return i + 1 + QBU_SM_ITEM_MYFAVORITE_BASE;
                    }
                }
            }
        }catch (Exception e){
            DebugLog.log(e);
        }
        return 0;
    }

    public void changeToFavoriteFolder(ItemFolderData itemFolderData){
        try {
            Intent intent = new Intent();
            intent.putExtra("server", SelServer);
            String parentFolderPath = itemFolderData.mFileItem.getMyFavoriteFullPath();

            if(parentFolderPath.startsWith("qtf://")){
                parentFolderPath = "/home/.Qsync/.qtf_TeamFolder/"+parentFolderPath;
            }

            SharedPreferences settings = getSharedPreferences("qfile_preferences", 0);
            if (settings != null) {
                SharedPreferences.Editor editor = settings.edit();
                if (editor != null) {
                    editor.putString("current_folder_path", parentFolderPath);
                    editor.commit();
                }
            }

            Bundle arguments = new Bundle();
            arguments.putParcelable(KEY_INTENT, intent);
            arguments.putBoolean(KEY_DO_ROOT_LIST, false);
            arguments.putBoolean(KEY_SHOW_QGENIE_INITPAGE, ismShowQgenieInitPage());

            arguments.putInt(KEY_DO_MYFAVORITE_LIST, 2);
            mNasFileListFragment = new NasFileListFragmentWithCom();
            mNasFileListFragment.setArguments(arguments);
            // removeAllandAddBackupCenterFragment keeps the bottom root entry and appends the
            // folder, matching the single back-stack entry added below.
            if ( mCurrentMenuFirstLayerType == MENU_MY_FAVORITE_ROOT ) {
                removeAllandAddBackupCenterFragment(mNasFileListFragment);
                popAllFragmentsBackStackFromParentFragment(mMainFrameFragment);
                addFragmentToMainContainer( mNasFileListFragment, true );
            } else {
                replaceBackupCenterFragment(mNasFileListFragment);
                replaceFragmentToMainContainer( mNasFileListFragment );
                mMainFrameFragment.setActionBarDisplayHomeAsUpEnabled(true);

                mCurrentMenuFirstLayerType = MENU_MY_FAVORITE_FOLDER;
            }

            mShareLinkListFragment = null;
            mDownloadFolderFileListFragment = null;
            showAutoStatusAreaByAuto(true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Opens a share-level folder from the slide menu, and does nothing for a remote folder with
     * connect status 0. The Qsync entry opens "/home/.Qsync" and other entries open their original
     * path. The path is stored only in the "current_folder_path" preference; the arguments hold no
     * path. From the root layer, the folder is pushed above the root. From other layers it
     * replaces the container under MENU_NAS_SHARE_FOLDER, whose Back case calls goToRoot.
     */
    public void changeToNasFolder(ItemFolderData d){
        try{
            if(d.mFileItem != null) {
                if(d.mFileItem.getRemoteConnectStatus() == 0){
                    return;
                }
            }
            Intent intent = new Intent();
            intent.putExtra("server", SelServer);
            String parentFolderPath = "";
            if(d==null) {
                parentFolderPath = "";
            }else{
                if(d.mType == TYPE_QSYNC){
                    parentFolderPath = "/home/.Qsync";
                }else {
                    parentFolderPath = d.mFileItem.getOriginalPath();
                }
            }
            SharedPreferences settings = getSharedPreferences("qfile_preferences", 0);
            if ( settings != null ) {
                SharedPreferences.Editor editor = settings.edit();
                if ( editor != null ) {
                    editor.putString("current_folder_path", parentFolderPath);
                    editor.commit();
                }
            }

            Bundle arguments = new Bundle();
            arguments.putParcelable(KEY_INTENT, intent);
            arguments.putBoolean(KEY_DO_ROOT_LIST, false);
            arguments.putBoolean(KEY_SHOW_QGENIE_INITPAGE, ismShowQgenieInitPage());

            mNasFileListFragment = new NasFileListFragmentWithCom();
            mNasFileListFragment.setArguments(arguments);
            if(mCurrentMenuFirstLayerType == MENU_NAS_ROOT){
                removeAllandAddBackupCenterFragment(mNasFileListFragment);
                popAllFragmentsBackStackFromParentFragment(mMainFrameFragment);
                addFragmentToMainContainer(mNasFileListFragment,true);
            }else{
                replaceBackupCenterFragment(mNasFileListFragment);
                replaceFragmentToMainContainer(mNasFileListFragment,false,true);
                mMainFrameFragment.setActionBarDisplayHomeAsUpEnabled(true);
                mCurrentMenuFirstLayerType = MENU_NAS_SHARE_FOLDER;
            }
            mShareLinkListFragment = null;
            mDownloadFolderFileListFragment = null;
            showAutoStatusAreaByAuto(true);
        }catch (Exception e){
            DebugLog.log(e);
        }
    }

    /**
     * First build of the screen. It builds the menu and looks up the status views. It resets the
     * layer to MENU_BASE so the simulated share-folder click replaces the container, then enables
     * the menu's refresh mode and draws the strip with a list query. findAutoUploadViewByIds runs
     * first so the views exist when updateAutoUploadSatusArea reads them.
     */
    @Override
    protected boolean initMainFrameControl(Bundle bundle) {
        addShareFolderMenu(true,MAIN_MENU_ITEM_TYPE_SHAREFOLDER_HOME);
        findAutoUploadViewByIds();
        mCurrentMenuFirstLayerType = MENU_BASE;
        processDelaySlideMenuClick(mShareFolderGroupItem);
        enableSlideMenuRefreshMode(true);
        CommonResource.setTeamFolderList(null);
        updateAutoUploadSatusArea(true);
        return true;
    }
    /**
     * Replaces the thumbnail with a status icon for pause, waiting for charge, waiting for Wi-Fi
     * or failed. For uploading and waiting, the current file thumbnail stays. The comparison uses
     * localized strings, so it must use the same resources as getTransferStatusString.
     */
    private void updateTransforThumbnail(String statusString){
        if (statusString == null || statusString.isEmpty() ) {
            return;
        }
        if(thumbDisplay!=null) {
            if (statusString.equals(this.getString(R.string.str_pause))) {
                thumbDisplay.setImageDrawable(mPauseDrawable);
            } else if (statusString.equals(this.getString(R.string.str_wait_for_battery_charge))) {
                thumbDisplay.setImageDrawable(mWaitForChargeDrawable);
            } else if (statusString.equals(this.getString(R.string.str_wait_for_wifi_connect))) {
                thumbDisplay.setImageDrawable(mWaitForWifiDrawable);
            } else if (statusString.equals(this.getString(R.string.str_check_out_failed_task))) {
                thumbDisplay.setImageDrawable(mFailDrawable);
            }
        }

    }
    /**
     * Maps a status string to a color resource id: stopped for pause, waiting for the Wi-Fi and
     * charge waits, failed for failed. Any other non-empty text, such as uploading or waiting,
     * gets the transferring color. Empty or null gives 0.
     */
    private int getTrandforStatusColor(String statusString){
        if (statusString == null || statusString.isEmpty() ) {
            return 0;
        } else {
            if (statusString.equals(this.getString(R.string.str_pause))) {
                return com.zendavel.qfile.R.color.qbu_color_transfer_status_stopped;
            } else if (statusString.equals(this.getString(R.string.str_wait_for_wifi_connect))) {
                return com.zendavel.qfile.R.color.qbu_color_transfer_status_waitting;
            } else if (statusString.equals(this.getString(R.string.str_wait_for_battery_charge))) {
                return com.zendavel.qfile.R.color.qbu_color_transfer_status_waitting;
            } else if (statusString.equals(this.getString(R.string.str_check_out_failed_task))){
                return com.zendavel.qfile.R.color.qbu_color_transfer_status_failed;
            }
            return com.zendavel.qfile.R.color.qbu_color_transfer_status_transfering;
        }
    }

    /**
     * Resolves the resource to a color int. 0 stays 0, which is a fully transparent ARGB color,
     * and occurs only for empty text.
     */
    private int getTransferStatusTextColor(String statusString){
        int colorResId = getTrandforStatusColor(statusString);
        return colorResId == 0 ? 0 : getResources().getColor(colorResId);
    }
    /**
     * Derives the status from task counts in the upload database, checked in this order. Any
     * processing task gives uploading; otherwise any task waiting to process gives waiting. With
     * incomplete tasks left, all paused gives pause, then all charge-only gives battery wait, then
     * all Wi-Fi-only gives Wi-Fi wait, and anything else gives failed. No incomplete task returns
     * "". Example: 5 incomplete, 2 paused, 0 charge-only and 5 Wi-Fi-only give the Wi-Fi wait.
     */
    private String getTransferStatusString(){
        String statusString = "";
        try {
            QsyncUploadTaskDatabaseManager sqliteQsyncUploadlistDB = new QsyncUploadTaskDatabaseManager(this);
            if (sqliteQsyncUploadlistDB.queryProcessTaskCount() <= 0) {
                int autoUploadWaitingProcessCount = sqliteQsyncUploadlistDB.queryIncompletedWaitingProcessTaskCount();
                DebugLog.log("0318 autoUploadWaitingProcessCount:"+autoUploadWaitingProcessCount);
                if(autoUploadWaitingProcessCount==0){
                    int autoUploadIncompletedTaskCount = sqliteQsyncUploadlistDB.queryIncompletedTaskCount();
                    if(autoUploadIncompletedTaskCount>0){
                        int mAutoUploadPauseTaskCount = sqliteQsyncUploadlistDB.queryIncompletedPauseTaskCount();
                        int autoUploadWifiOnlyTaskCount = sqliteQsyncUploadlistDB.queryAllWifiOnlyTaskCount();
                        int autoUploadOnlyChargeTaskCount = sqliteQsyncUploadlistDB.queryAllChargeOnlyTaskCount();
                        if(mAutoUploadPauseTaskCount==autoUploadIncompletedTaskCount){
                            statusString = getString(R.string.str_pause);
                        }
                        else if(autoUploadOnlyChargeTaskCount== autoUploadIncompletedTaskCount){
                            statusString = getString(R.string.str_wait_for_battery_charge);
                        }
                        else if(autoUploadWifiOnlyTaskCount==autoUploadIncompletedTaskCount){
                            statusString = getString(R.string.str_wait_for_wifi_connect);
                        } else{
                            statusString = getString(R.string.str_check_out_failed_task);
                        }
                    }
                }
                else{
                     statusString = getString(R.string.wating);
                 }
            }else{
                statusString = getString(R.string.uploading);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return statusString;
    }
    /**
     * Redraws the strip from the database and registers the listeners again on every call. With
     * incomplete tasks and the views found, the strip shows if both flags allow, and the progress
     * bar is reset, since only the per-item handler shows progress. The status text, color and
     * icon are refreshed. Unless a query is still running, a worker then loads the lists when
     * updateList is true and posts to mUpdateListHandler either way. With no incomplete task, the
     * strip, arrow and image area are hidden.
     */
    private void updateAutoUploadSatusArea(boolean mShouldUpdateList){
        try {

            final QsyncUploadTaskDatabaseManager sqliteQsyncUploadlistDB = new QsyncUploadTaskDatabaseManager(this);
            final boolean updateList = mShouldUpdateList;
            setAutoUploadUpdateListener();
            if (sqliteQsyncUploadlistDB.queryIncompletedTaskCount() > 0 && autoUploadStatusArea != null) {
                if (mshowAutoStatusAreaByAuto && mShowAutoStatusAreaByUser) {
                    if (autoUploadStatusArea != null)
                        autoUploadStatusArea.setVisibility(View.VISIBLE);
                } else {
                    if (autoUploadStatusArea != null)
                        autoUploadStatusArea.setVisibility(View.GONE);
                    if(autoUploadDisplayImageArea != null){
                        autoUploadDisplayImageArea.setVisibility(View.GONE);
                    }
                    if(autoUploadMoreBtn != null){
                        autoUploadMoreBtn.setImageDrawable(treeArrowOffBackground);
                    }
                }
                if (updatePregress != null) {
                    updatePregress.setVisibility(View.GONE);
                    updatePregress.setProgress(0);
                }
                if (updateStatusInfo != null) {
                    updateStatusInfo.setVisibility(View.VISIBLE);
                }
                // false keeps the current image when no task is processing or waiting, instead of
                // falling back to the placeholder.
                setThumbnailDisplay(false);

                if (updateStatusText != null) {
                    updateStatusText.setText(getTransferStatusString());
                    updateStatusText.setTextColor(getTransferStatusTextColor(updateStatusText.getText().toString()));
                    updateTransforThumbnail(updateStatusText.getText().toString());
                }
                // A call during a running query starts nothing; the running worker still posts its
                // result.
                if(mGetTodayListFromDBThread == null || !mGetTodayListFromDBThread.isAlive()) {
                    mGetTodayListFromDBThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (updateList) {
                                uploadAllInfo = sqliteQsyncUploadlistDB.queryThisWeekAllIncompletedTaskList();
                            }
                            Message message = Message.obtain();
                            message.obj = updateList;
                            mUpdateListHandler.sendMessage(message);
                        }
                    });
                    mGetTodayListFromDBThread.start();
                }
            } else{
                autoUploadStatusArea.setVisibility(View.GONE);
                autoUploadMoreBtn.setVisibility(View.GONE);
                autoUploadMoreBtn.setImageDrawable(treeArrowOffBackground);
                autoUploadDisplayImageArea.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread after the worker has filled uploadAllInfo. The arrow button shows
     * when today or this week has items; otherwise it becomes invisible, keeping its space, and is
     * reset. The image area hides when both are empty; otherwise both grids are rebuilt. It ends
     * by asking mUpdateTotalHandler to refresh the remaining-count text.
     */
    private Handler mUpdateListHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            try {
                if(msg.obj!=null) {
                    boolean bForceUpdate = (boolean) msg.obj;
                }
                if(uploadAllInfo.getTodayRealCount() > 0 || uploadAllInfo.getThisweekRealCount()>0){
                    autoUploadMoreBtn.setVisibility(View.VISIBLE);
                }else{
                    autoUploadMoreBtn.setVisibility(View.INVISIBLE);
                    autoUploadMoreBtn.setImageDrawable(treeArrowOffBackground);
                }
                if(uploadAllInfo.getTodayRealCount() == 0 && uploadAllInfo.getThisweekRealCount()==0 )
                {
                    autoUploadDisplayImageArea.setVisibility(View.GONE);
                    if(autoUploadMoreBtn != null){
                        autoUploadMoreBtn.setImageDrawable(treeArrowOffBackground);
                    }
                }else {
                    updateTodayTask();
                    updateThisweekTask();
                }
                mUpdateTotalHandler.sendEmptyMessage(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Sets the navigation visibility flag and applies it; every call in this class passes true.
     */
    private void showAutoStatusAreaByAuto(boolean display){
        mshowAutoStatusAreaByAuto = display;
        updateAutoStatusArea();
    }

    /**
     * Applies both visibility flags. When both allow, the listeners are added and the strip is
     * redrawn with a list query. Otherwise the listeners are removed, so no redraws arrive while
     * hidden, and the strip, image area and arrow are reset.
     */
    private void updateAutoStatusArea(){
        if(mshowAutoStatusAreaByAuto && mShowAutoStatusAreaByUser) {
            registerAutoUploadListener();
            updateAutoUploadSatusArea(true);
        }
        else{
            unregisterAutoUploadListener();
            if (autoUploadStatusArea != null)
                autoUploadStatusArea.setVisibility(View.GONE);
            if(autoUploadDisplayImageArea != null){
                autoUploadDisplayImageArea.setVisibility(View.GONE);
            }
            if(autoUploadMoreBtn != null){
                autoUploadMoreBtn.setImageDrawable(treeArrowOffBackground);
            }
        }
    }

    /**
     * Fills the today grid, shown only when the real count is above 0. The column count follows
     * orientation. The cell at index columns-1 gets the number of tasks beyond the shown columns,
     * and all other cells get -1; GridListHolder draws the count as an overlay. Example: 4 columns
     * and 10 tasks today give the fourth cell 6, drawn as "+6".
     */
    private void updateTodayTask(){
        try{
            if(autoUploadTodayArea != null) {
                if (uploadAllInfo != null && uploadAllInfo.getTodayRealCount() > 0) {
                    autoUploadTodayArea.setVisibility(View.VISIBLE);
                } else{
                    autoUploadTodayArea.setVisibility(View.GONE);
                    return;
                }
            }
            else
                return;
            if(mGridOneLineTodayView != null) {
                mGridOneLineTodayView.clearList();
                boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                int uploadCount = getAutoUploadImageDisplayColumns(isLandscape);
                uploadAllInfo.setDisplayCount(uploadCount);
                Iterator<QsyncUploadTask> it = uploadAllInfo.getTodayTaskList().iterator();
                int itemCount = 0;
                while (it.hasNext()) {
                    QsyncUploadTask uploadTask = it.next();
                    if(itemCount == uploadCount-1 && uploadAllInfo.getTodayRealCount()>uploadCount){
                        uploadTask.setTaskDisplayCount(uploadAllInfo.getTodayRealCount() - uploadCount);
                    }else{
                        uploadTask.setTaskDisplayCount(-1);
                    }
                    mGridOneLineTodayView.addItem(uploadTask.getLocalFileName(), false, uploadTask, mConfig);
                    itemCount++;
                }
                mGridOneLineTodayView.notifyDataSetChanged(false);
                mGridOneLineTodayView.setActionMode(false);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same filling for the this-week grid, except that visibility follows the size of the
     * this-week list rather than its real count.
     */
    private void updateThisweekTask(){
        try{
            if(autoUploadThisweekArea != null) {
                if (uploadAllInfo != null && uploadAllInfo.getThisweekTaskList().size() > 0) {
                    autoUploadThisweekArea.setVisibility(View.VISIBLE);
                } else {
                    autoUploadThisweekArea.setVisibility(View.GONE);
                    return;
                }
            }
            else
                return;
            if(mGridOneLineThisweekView != null) {
                mGridOneLineThisweekView.clearList();
                boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                int uploadCount = getAutoUploadImageDisplayColumns(isLandscape);
                uploadAllInfo.setDisplayCount(uploadCount);
                Iterator<QsyncUploadTask> it = uploadAllInfo.getThisweekTaskList().iterator();
                int itemCount = 0;
                while (it.hasNext()) {
                    QsyncUploadTask uploadTask = it.next();
                    if(itemCount == uploadCount-1 && uploadAllInfo.getThisweekRealCount()>uploadCount){
                        uploadTask.setTaskDisplayCount(uploadAllInfo.getThisweekRealCount() - uploadCount);
                    }else{
                        uploadTask.setTaskDisplayCount(-1);
                    }
                    mGridOneLineThisweekView.addItem(uploadTask.getLocalFileName(), false, uploadTask, mConfig);
                    itemCount++;
                }
                mGridOneLineThisweekView.notifyDataSetChanged(false);
                mGridOneLineThisweekView.setActionMode(false);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Passes the base class result on unchanged.
     */
    @Override
    protected boolean initControl() {
        if (!(super.initControl())) {
            return false;
        }
        return true;
    }

    /**
     * Icons loaded once in findAutoUploadViewByIds and read by iconfilter, updateTransforThumbnail
     * and the arrow toggles. volatile makes the assigned references visible across threads.
     */
    private volatile Drawable mDocDrawable ;
    private volatile Drawable mXlsDrawable ;
    private volatile Drawable mHtmlDrawable ;
    private volatile Drawable mPdfDrawable;
    private volatile Drawable mPptDrawable ;
    private volatile Drawable mTxtDrawable ;
    private volatile Drawable mPhotoDrawable;
    private volatile Drawable mAudioDrawable;
    private volatile Drawable mVideoDrawable ;
    private volatile Drawable mSubtitleDrawable;
    private volatile Drawable mQENCFileDrawable;
    private volatile Drawable mUndefinedDrawable;
    private volatile Drawable mFolderDrawable;
    private volatile Drawable mZipDrawable;
    private volatile Drawable mPauseDrawable;
    private volatile Drawable mWaitForChargeDrawable;
    private volatile Drawable mWaitForWifiDrawable ;
    private volatile Drawable mFailDrawable;
    private volatile Drawable treeArrowOffBackground;
    private volatile Drawable treeArrowOnBackground;
    /**
     * Static, so every instance of the activity shares it; each findAutoUploadViewByIds call
     * fetches it again from CommonResource.
     */
    static ImageLoader mImageLoader = null;
    /**
     * Loads the icons, finds the strip views and wires them. Nearly every part of the strip, and a
     * click on any grid cell, leads to clickAutoUploadStatus. The arrow button toggles the image
     * area and swaps its arrow icon. Both grids register GridListHolder as view type 0 and load
     * cell images through updateDisplayImageView. Only Resources.NotFoundException is caught here.
     */
    private void findAutoUploadViewByIds(){
        try {
            mImageLoader = CommonResource.getImageLoaderInstance(this);

            mDocDrawable = this.getResources().getDrawable(R.drawable.qbu_ic_filetype_word);
            mXlsDrawable = this.getResources().getDrawable(R.drawable.qbu_ic_filetype_excel);
            mHtmlDrawable = this.getResources().getDrawable(R.drawable.qbu_ic_filetype_html);
            mPdfDrawable = this.getResources().getDrawable(R.drawable.qbu_ic_filetype_pdf);
            mPptDrawable = this.getResources().getDrawable(R.drawable.qbu_ic_filetype_ppt);
            mTxtDrawable = this.getResources().getDrawable(R.drawable.qbu_ic_filetype_text);
            mPhotoDrawable = this.getResources().getDrawable(R.drawable.qbu_ic_filetype_image);
            mAudioDrawable = this.getResources().getDrawable(R.drawable.qbu_ic_filetype_audio);
            mVideoDrawable = this.getResources().getDrawable(R.drawable.qbu_ic_filetype_video);
            mSubtitleDrawable = this.getResources().getDrawable(com.zendavel.qfile.R.drawable.ico_file_subtitle);
            mQENCFileDrawable = this.getResources().getDrawable(R.drawable.qbu_ic_filetype_encrypt);
            mUndefinedDrawable = this.getResources().getDrawable(R.drawable.qbu_ic_filetype_unknow);
            mFolderDrawable = this.getResources().getDrawable(R.drawable.qbu_ic_filetype_folder);
            mZipDrawable = this.getResources().getDrawable(R.drawable.qbu_ic_filetype_zip);
            mPauseDrawable = this.getResources().getDrawable(com.zendavel.qfile.R.drawable.ic_autoupload_pause);
            mWaitForWifiDrawable = this.getResources().getDrawable(com.zendavel.qfile.R.drawable.ic_autoupload_wifi);
            mWaitForChargeDrawable = this.getResources().getDrawable(com.zendavel.qfile.R.drawable.ic_autoupload_battery);
            mFailDrawable = this.getResources().getDrawable(com.zendavel.qfile.R.drawable.ic_autoupload_failed);
            treeArrowOffBackground = this.getResources().getDrawable(com.zendavel.qfile.R.drawable.ic_tree_arrow_off);
            treeArrowOnBackground = this.getResources().getDrawable(com.zendavel.qfile.R.drawable.ic_tree_arrow_on);

            autoUploadStatusArea = (RelativeLayout) findViewById(com.zendavel.qfile.R.id.qbu_transfer_item_layout);
            autoUploadStatusArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickAutoUploadStatus();
                }
            });

            autoUploadMoreBtn = (ImageButton) findViewById(com.zendavel.qfile.R.id.qbu_transfer_more_icon_layout);
            autoUploadMoreBtn.setImageDrawable(treeArrowOffBackground);
            imcompleteCount = (TextView) findViewById(com.zendavel.qfile.R.id.qbu_transfer_number);
            imcompleteCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickAutoUploadStatus();
                }
            });

            uploadFileanme = (TextView) findViewById(com.zendavel.qfile.R.id.qbu_transfer_slave_info);
            uploadFileanme.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickAutoUploadStatus();
                }
            });


            updatePregress = (ProgressBar) findViewById(com.zendavel.qfile.R.id.qbu_transfer_progress_bar);
            updatePregress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickAutoUploadStatus();
                }
            });


            updateStatusInfo = (LinearLayout) findViewById(com.zendavel.qfile.R.id.qbu_transfer_status_info);
            updateStatusInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickAutoUploadStatus();
                }
            });


            thumbDisplay = (ImageView) findViewById(com.zendavel.qfile.R.id.qbu_transfer_item_icon);
            thumbDisplay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickAutoUploadStatus();
                }
            });
            // true draws the placeholder photo icon even when no task exists.
            setThumbnailDisplay(true);

            updateStatusText = (TextView) findViewById(com.zendavel.qfile.R.id.qbu_transfer_status);
            autoUploadDisplayImageArea = (RelativeLayout)findViewById(com.zendavel.qfile.R.id.qbu_transfer_displayimage_layout);
            autoUploadTodayArea = (LinearLayout)findViewById(com.zendavel.qfile.R.id.qbu_transfer_today_area);
            autoUploadDisplayImageArea.setVisibility(View.GONE);

            autoUploadDisplayImageArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickAutoUploadStatus();
                }
            });

            autoUploadTodayArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickAutoUploadStatus();
                }
            });
            autoUploadThisweekArea = (LinearLayout)findViewById(com.zendavel.qfile.R.id.qbu_transfer_thisweek_area);
            autoUploadThisweekArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickAutoUploadStatus();
                }
            });
            autoUploadMoreBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(autoUploadDisplayImageArea.getVisibility() == View.VISIBLE){
                        autoUploadMoreBtn.setImageDrawable(treeArrowOffBackground);
                        autoUploadDisplayImageArea.setVisibility(View.GONE);
                    }
                    else{
                        autoUploadMoreBtn.setImageDrawable(treeArrowOnBackground);
                        autoUploadDisplayImageArea.setVisibility(View.VISIBLE);
                    }
                }
            });

            mGridOneLineTodayView = (QBU_GridOneLineView) findViewById(com.zendavel.qfile.R.id.photoGalleryTodayHorizon);
            if(mGridOneLineTodayView != null) {
                mGridOneLineTodayView.prepare();
                mGridOneLineTodayView.registerCustomViewType(0, com.zendavel.qfile.R.layout.qfile_base_graph_task_item, GridListHolder.class);
                mGridOneLineTodayView.setOnItemLongClickListener(new QBU_RecycleView.OnItemLongClickListener() {
                    @Override
                    public void onItemLongClick(int pos, Object extraData) {
                    }
                });

                mGridOneLineTodayView.setOnImageLoadingListener(new QBU_RecycleView.OnImageLoadingListener() {
                    @Override
                    public void onImageLoadingRequest(int position, ImageView imageView, Object task) {
                        QsyncUploadTask uploadTask = null;
                        if (task != null) {
                            uploadTask = (QsyncUploadTask) task;
                        }
                        updateDisplayImageView(uploadTask, imageView);
                    }
                });
                mGridOneLineTodayView.setOnItemSelectListener(new QBU_RecycleView.OnItemSelectListener() {
                    @Override
                    public void onItemSelect(int position, boolean isSelected, Object extraData) {
                    }
                });
                mGridOneLineTodayView.setOnItemInfoClickListener(new QBU_RecycleView.OnItemInfoClickListener() {

                    @Override
                    public void OnItemInfoClick(int position, View v, Object extraData) {
                    }
                });
                mGridOneLineTodayView.setOnItemClickListener(new QBU_RecycleView.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, Object extraData) {
                        clickAutoUploadStatus();

                    }
                });

                mGridOneLineTodayView.setOnDataEndReachedListener(new QBU_RecycleView.OnDataEndReachedListener() {
                    @Override
                    public void OnDataEndReached(int pos) {
                    }
                });


            }
            mGridOneLineThisweekView = (QBU_GridOneLineView) findViewById(com.zendavel.qfile.R.id.photoGalleryThisWeekHorizon);
            if(mGridOneLineThisweekView != null) {
                mGridOneLineThisweekView.prepare();
                mGridOneLineThisweekView.registerCustomViewType(0, com.zendavel.qfile.R.layout.qfile_base_graph_task_item, GridListHolder.class);
                mGridOneLineThisweekView.setOnItemLongClickListener(new QBU_RecycleView.OnItemLongClickListener() {
                    @Override
                    public void onItemLongClick(int pos, Object extraData) {
                    }
                });

                mGridOneLineThisweekView.setOnImageLoadingListener(new QBU_RecycleView.OnImageLoadingListener() {
                    @Override
                    public void onImageLoadingRequest(int position, ImageView imageView, Object task) {
                        QsyncUploadTask uploadTask = null;
                        if (task != null) {
                            uploadTask = (QsyncUploadTask) task;
                        }
                        updateDisplayImageView(uploadTask, imageView);
                    }
                });
                mGridOneLineThisweekView.setOnItemSelectListener(new QBU_RecycleView.OnItemSelectListener() {
                    @Override
                    public void onItemSelect(int position, boolean isSelected, Object extraData) {
                    }
                });
                mGridOneLineThisweekView.setOnItemInfoClickListener(new QBU_RecycleView.OnItemInfoClickListener() {

                    @Override
                    public void OnItemInfoClick(int position, View v, Object extraData) {
                    }
                });
                mGridOneLineThisweekView.setOnItemClickListener(new QBU_RecycleView.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, Object extraData) {
                        clickAutoUploadStatus();
                    }
                });

                mGridOneLineThisweekView.setOnDataEndReachedListener(new QBU_RecycleView.OnDataEndReachedListener() {
                    @Override
                    public void OnDataEndReached(int pos) {
                    }
                });
            }

        }catch (android.content.res.Resources.NotFoundException e){
            e.printStackTrace();
        }
    }

    /**
     * Shows the first processing task, or else the first waiting one. With withWaiting true, a
     * missing waiting task still reaches updateDisplayImageView as null, which draws the
     * placeholder photo icon. With false, the current image is left unchanged.
     */
    private void setThumbnailDisplay(boolean withWaiting){
        if (thumbDisplay != null) {
            QsyncUploadTaskDatabaseManager sqliteQsyncUploadlistDB = new QsyncUploadTaskDatabaseManager(this);
            QsyncUploadTask uploadTask = sqliteQsyncUploadlistDB.getFirstProcessTask();

            if(uploadTask!=null){
                updateDisplayImageView(uploadTask,thumbDisplay);
            }else{
                uploadTask = sqliteQsyncUploadlistDB.getFirstWaitingTask();
                if(withWaiting) {
                    updateDisplayImageView(uploadTask, thumbDisplay);
                }else{
                    if(uploadTask != null) {
                        updateDisplayImageView(uploadTask, thumbDisplay);
                    }
                }
            }
        }
    }

    /**
     * Chooses the picture for one upload task. getIsFolder "1" gives the folder icon. An existing
     * local multimedia file is loaded asynchronously through ImageLoader, with the extension's
     * icon as stub, empty and failure image, memory cache on, disk cache off, and RGB_565 bitmaps
     * at two bytes per pixel. Any other file gets its type icon from iconfilter. A null task shows
     * the placeholder photo icon.
     */
    private void updateDisplayImageView(QsyncUploadTask uploadTask,ImageView imageView){
        if(uploadTask !=null){
            try {
                String filePath = uploadTask.getLocalFileName();
                // Takes the text after the last dot; with no dot, lastIndexOf gives -1 and the
                // whole path remains. Example: "a.JPG" gives "JPG", lowercased to "jpg" where it
                // is used.
                String extension =filePath.substring(filePath.lastIndexOf(".") + 1);

                File file = new File(uploadTask.getLocalFileName());
                if(uploadTask.getIsFolder().equals("1")){
                    imageView.setImageDrawable(mFolderDrawable);
                }
                else if(file.exists() && CommonResource.isMultimediaType(uploadTask.getLocalFileName())){

                    DisplayImageOptions displayImageoptions = new DisplayImageOptions.Builder()

                            .showStubImage(CommonResource.iconFilterResourceId(extension.toLowerCase()))//before the picture is loading
                            .showImageForEmptyUri(CommonResource.iconFilterResourceId(extension.toLowerCase()))//failed the picture (URI=null)
                            .showImageOnFail(CommonResource.iconFilterResourceId(extension.toLowerCase()))//failed the picture
                            .cacheInMemory(true)
                            .cacheOnDisc(false)

                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .build();
                    mImageLoader.displayImage("file://" + file.getAbsolutePath(), imageView, displayImageoptions);
                }
                else{

                    imageView.setImageDrawable(iconfilter(extension.toLowerCase()));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        else{
            imageView.setImageDrawable(mPhotoDrawable);
        }
    }
    /**
     * When every incomplete task is paused and the upload service reports paused, shows a dialog
     * to resume or pause each auto-upload source. Otherwise it opens the auto-upload page of the
     * background task screen directly. The dialog's negative button opens that same page.
     */
    private void clickAutoUploadStatus(){

        QsyncUploadTaskDatabaseManager sqliteQsyncUploadlistDB = new QsyncUploadTaskDatabaseManager(this);
        if(sqliteQsyncUploadlistDB.queryIncompletedPauseTaskCount()==sqliteQsyncUploadlistDB.queryIncompletedTaskCount()
                &&CommonResource.isAmyQSyncServicePause(NasFileListActivity.this)){
            try {
                View checkboxView = View.inflate(this, com.zendavel.qfile.R.layout.hd_multi_switchcompat, null);
                if (checkboxView != null) {

                    final SwitchCompat photoAutoUploadBtn = (SwitchCompat) checkboxView.findViewById(com.zendavel.qfile.R.id.nas_auto_upload_pause_Btn);
                    final SwitchCompat fileAutoUploadBtn = (SwitchCompat) checkboxView.findViewById(com.zendavel.qfile.R.id.nas_monitor_pause_Btn);
                    final SwitchCompat qgenieAutoUploadBtn = (SwitchCompat) checkboxView.findViewById(com.zendavel.qfile.R.id.qgenie_auto_upload_pause_Btn);
                    SharedPreferences settings = this.getSharedPreferences("qfile_preferences", 0);
                    QBW_ServerController serverController = ServerRuntimeDataManager.getServerController();
                    final QCL_Server currentQsyncServer = serverController.getQsyncServer();
                    final QCL_Server currentQGenieServer = serverController.getQGenieAutoUploadServer();
                    final QCL_Server currentMonitorFolderServer = serverController.getMonitorFolderAutoUploadServer();

                    // A source's row shows only when its server is configured. A stored pause
                    // value of 0 means running, and only then is the switch checked, so checked
                    // means not paused.
                    int pauseAutoUploadNasOrg = 0;
                    int pauseAutoUploadQgenieOrg = 0;
                    int pauseMonitorNasOrg = 0;
                    if(currentQsyncServer==null){
                        checkboxView.findViewById(com.zendavel.qfile.R.id.nas_auto_upload_pause_area).setVisibility(View.GONE);
                    }else {
                        final SwitchCompat photoSwitch = (SwitchCompat) checkboxView.findViewById(com.zendavel.qfile.R.id.nas_auto_upload_pause_Btn);
                        pauseAutoUploadNasOrg = settings.getInt("pause_photo_auto_upload", 0);
                        if (pauseAutoUploadNasOrg == 0 && photoSwitch != null) {
                            photoSwitch.setChecked(true);
                        }
                    }
                    if(currentQGenieServer==null) {
                        checkboxView.findViewById(com.zendavel.qfile.R.id.qgenie_auto_upload_pause_area).setVisibility(View.GONE);
                    }else {
                        final SwitchCompat qgenieAutoUploadSwitch = (SwitchCompat) checkboxView.findViewById(com.zendavel.qfile.R.id.qgenie_auto_upload_pause_Btn);
                        pauseAutoUploadQgenieOrg = settings.getInt("pause_qgenie_photo_auto_upload", 0);
                        if (pauseAutoUploadQgenieOrg == 0 && qgenieAutoUploadSwitch!=null) {
                            qgenieAutoUploadSwitch.setChecked(true);
                        }
                    }
                    if(currentMonitorFolderServer==null) {
                        checkboxView.findViewById(com.zendavel.qfile.R.id.nas_monitor_pause_area).setVisibility(View.GONE);
                    }else {
                        final SwitchCompat monitorSwitch = (SwitchCompat) checkboxView.findViewById(com.zendavel.qfile.R.id.nas_monitor_pause_Btn);
                        pauseMonitorNasOrg = settings.getInt("pause_monitorfolder_auto_upload", 0);
                        if (pauseMonitorNasOrg == 0 && monitorSwitch != null) {
                            monitorSwitch.setChecked(true);
                        }
                    }
                    final SharedPreferences.Editor edit = settings.edit();

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                    String title = getString(R.string.str_enable_auto_upload);
                    if (title != null && !title.equals("")) {
                        alertDialog.setTitle(title);
                    }
                    alertDialog.setCancelable(true);

                    final int pauseAutoUploadNasOrg_final = pauseAutoUploadNasOrg;
                    final int pauseAutoUploadQgenieOrg_final = pauseAutoUploadQgenieOrg;
                    final int pauseMonitorNasOrg_final = pauseMonitorNasOrg;
                    alertDialog.setPositiveButton(com.zendavel.qfile.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // OK writes 0 for a checked switch and 1 for an unchecked one.
                                    // Only when that differs from the value read at opening does a
                                    // worker move all of that server's incomplete tasks: to
                                    // stopped when the new value is 1, to waiting when it is 0.
                                    // Example: a stored 1 with the switch turned on gives 0, and
                                    // the tasks go back to waiting.
                                    final int unchecked = 0;
                                    final int checked = 1;
                                    if (photoAutoUploadBtn!=null&&currentQsyncServer != null) {
                                        int photopauseAutoUpload;
                                        if (photoAutoUploadBtn.isChecked()) {
                                            photopauseAutoUpload = unchecked;
                                        } else {
                                            photopauseAutoUpload = checked;
                                        }

                                        edit.putInt("pause_photo_auto_upload", photopauseAutoUpload).commit();
                                        final String autoUploadserverId = currentQsyncServer.getUniqueID();
                                        if (pauseAutoUploadNasOrg_final != photopauseAutoUpload) {
                                            if (photopauseAutoUpload == checked) {
                                                new Thread(new Runnable() {
                                                    public void run() {
                                                        QsyncService.setAllIncompletedTaskToStoppedByServer(autoUploadserverId, "auto_upload");
                                                    }
                                                }).start();
                                            } else {
                                                new Thread(new Runnable() {
                                                    public void run() {
                                                        QsyncService.setAllIncompletedTaskToWaitingByServer(autoUploadserverId, "auto_upload");
                                                    }
                                                }).start();
                                            }
                                        }
                                    }
                                    if (qgenieAutoUploadBtn!=null&&currentQGenieServer!=null) {
                                        int qgenieAutoUpload;
                                        if (qgenieAutoUploadBtn.isChecked()) {
                                            qgenieAutoUpload = unchecked;
                                        } else {
                                            qgenieAutoUpload = checked;
                                        }

                                        edit.putInt("pause_qgenie_photo_auto_upload", qgenieAutoUpload).commit();
                                        final String qgenieAutoUploadserverId = currentQGenieServer.getUniqueID();
                                        if (pauseAutoUploadQgenieOrg_final != qgenieAutoUpload) {
                                            if (qgenieAutoUpload == checked) {
                                                new Thread(new Runnable() {
                                                    public void run() {
                                                        QsyncService.setAllIncompletedTaskToStoppedByServer(qgenieAutoUploadserverId, "auto_upload");
                                                    }
                                                }).start();
                                            } else {
                                                new Thread(new Runnable() {
                                                    public void run() {
                                                        QsyncService.setAllIncompletedTaskToWaitingByServer(qgenieAutoUploadserverId, "auto_upload");
                                                    }
                                                }).start();
                                            }
                                        }
                                    }
                                    if (fileAutoUploadBtn!=null&&currentMonitorFolderServer!=null) {
                                        int filePauseAutoUpload;

                                        if (fileAutoUploadBtn.isChecked()) {
                                            filePauseAutoUpload = unchecked;
                                        } else {
                                            filePauseAutoUpload = checked;
                                        }

                                        edit.putInt("pause_monitorfolder_auto_upload", filePauseAutoUpload).commit();
                                        final String monitorFileServerId = currentMonitorFolderServer.getUniqueID();
                                        if (pauseMonitorNasOrg_final != filePauseAutoUpload) {
                                            if (filePauseAutoUpload == checked) {
                                                new Thread(new Runnable() {
                                                    public void run() {
                                                        QsyncService.setAllIncompletedTaskToStoppedByServer(monitorFileServerId, "monitor_folder");
                                                    }
                                                }).start();
                                            } else {
                                                new Thread(new Runnable() {
                                                    public void run() {
                                                        QsyncService.setAllIncompletedTaskToWaitingByServer(monitorFileServerId, "monitor_folder");
                                                    }
                                                }).start();
                                            }
                                        }
                                    }


                                }
                            }
                    );

                    alertDialog.setNegativeButton(R.string.qbu_background_task, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    gotoAutoUploadDetail();
                                }
                            }
                    );
                    alertDialog.setView(checkboxView).create().show();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        else
        {
            gotoAutoUploadDetail();
        }
    }
    /**
     * Opens the background task screen with bg_task_page_type 3. FLAG_ACTIVITY_CLEAR_TOP finishes
     * any activities above an existing instance of it in the task.
     */
    private void gotoAutoUploadDetail(){
        Intent intent = new Intent();
        intent.putExtra("server",SelServer);
        intent.putExtra("bg_task_page_type", 3);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(NasFileListActivity.this, QfileBackgroundTaskActivity.class);
        startActivity(intent);
    }
    /**
     * Same registration as registerAutoUploadListener, repeated on every redraw by
     * updateAutoUploadSatusArea.
     */
    private void setAutoUploadUpdateListener() {
        CommonResource.setOnAutoPhotoUploadListener(mOnAutoPhotoUploadListener, true);
        CommonResource.setOnAutoPhotoUploadTransferListener(mOnAutoPhotoUploadTransferListener, true);
    }

    /**
     * Receives counts from CommonResource and only compares and posts, leaving the views to
     * main-thread handlers. A new incomplete count refreshes the remaining-count text. A new
     * total, or an incomplete count of 0, requests a throttled list refresh. Every call also
     * requests a throttled status-text check.
     */
    private OnAutoPhotoUploadListener mOnAutoPhotoUploadListener = new OnAutoPhotoUploadListener() {
        public void onAutoPhotoUpload(int totalCount, int successCount, int incompletedCount) {
            try {
                if(mImcompleteCount != incompletedCount){
                     mImcompleteCount = incompletedCount;
                     mUpdateTotalHandler.sendEmptyMessage(0);
                }
                Message msg = Message.obtain();
                if(mTotalCount != totalCount || incompletedCount == 0){
                     mTotalCount = totalCount;
                     mNotifyAutoUploadDataSetChangedHandler.sendMessage(msg);
                }

                checkUpdareErrorCase();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Runs list refresh requests through the throttle in UpdateIncompleteList on the main thread.
     */
    private Handler mNotifyAutoUploadDataSetChangedHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            UpdateIncompleteList();
        }
    };

    /**
     * Shows the "left" count from CommonResource when that string is neither empty nor "0" and
     * navigation allows the strip, and hides the strip otherwise. It then recomputes the list
     * refresh interval from the total count.
     */
    private Handler mUpdateTotalHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (mshowAutoStatusAreaByAuto && CommonResource.getAutoPhotoUploadIncompleteCount()!=null&&!CommonResource.getAutoPhotoUploadIncompleteCount().isEmpty()&&!CommonResource.getAutoPhotoUploadIncompleteCount().equals("0")) {
                    final String incompleteCount = CommonResource.getAutoPhotoUploadIncompleteCount();
                    String incompleteCountString = String.format(getString(R.string.str_left_task_number), incompleteCount);
                    imcompleteCount.setText(incompleteCountString);
                    if (mshowAutoStatusAreaByAuto && mShowAutoStatusAreaByUser) {
                        if (autoUploadStatusArea != null)
                            autoUploadStatusArea.setVisibility(View.VISIBLE);
                    } else {
                        if (autoUploadStatusArea != null)
                            autoUploadStatusArea.setVisibility(View.GONE);
                    }
                }
                else
                {
                    autoUploadStatusArea.setVisibility(View.GONE);
                }
             changeUpdateDuration();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Retry runnable for checkUpdareErrorCase. It is removed before each check, so at most one
     * retry is pending.
     */
    private Runnable updateErrorCaseRunnable = new Runnable() {
        @Override
        public void run() {
            checkUpdareErrorCase();
        }
    };
    /**
     * Throttles status-text refreshes to one per updateErrorCaseDuration on the uptime clock. A
     * request inside the window is retried 2000 ms later instead of dropped, so a refresh always
     * follows a burst. Example: last refresh at 10000 and a request at 11000 give a retry at
     * 13000. There 13000-10000 = 3000 is not above the window, so it retries again at 15000 and
     * refreshes then.
     */
    private void checkUpdareErrorCase(){
        try{
            long now=SystemClock.uptimeMillis();
            handlerUpdateErrorUI.removeCallbacks(updateErrorCaseRunnable);
            if (lastErrorCaseUpdateTime != -1
                    && now - lastErrorCaseUpdateTime <= updateErrorCaseDuration) {
                handlerUpdateErrorUI.postDelayed(updateErrorCaseRunnable,TIMER_UPDATE_ERROR);
            }else{
                lastErrorCaseUpdateTime = now;
                mNotifyAutoUploadErrorStatusChangedHandler.sendEmptyMessage(0);
            }
        }catch (Exception e){
             e.printStackTrace();
        }
    }
    /**
     * Runs showNotProcessCase on the main thread; onResume and checkUpdareErrorCase post to it.
     */
    private Handler mNotifyAutoUploadErrorStatusChangedHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            showNotProcessCase();
        }
    };

    /**
     * Sets the status text from the database unless the result is empty or the waiting string; in
     * that case the text set by the per-item handler stays. It then recolors the text and updates
     * the icon. For pause, Wi-Fi wait, failed and battery wait it hides the progress bar and sets
     * it to 0.
     */
    private void showNotProcessCase(){
        try {
            if (updateStatusText != null) {
                String notProcessString = getTransferStatusString();
                if (notProcessString != null && !notProcessString.isEmpty() &&
                                                !notProcessString.equals(this.getString(R.string.wating))) {
                    updateStatusText.setText(notProcessString);
                }
                updateStatusText.setTextColor(getTransferStatusTextColor(updateStatusText.getText().toString()));
                updateTransforThumbnail(updateStatusText.getText().toString());

                String currentStatusString = "";
                if(updateStatusText.getText() != null){
                    currentStatusString = updateStatusText.getText().toString();
                }
                if (currentStatusString != null && !currentStatusString.isEmpty()) {
                    if (updatePregress != null && (currentStatusString.equals(this.getString(R.string.str_pause)) || currentStatusString.equals(this.getString(R.string.str_wait_for_wifi_connect)) || currentStatusString.equals(this.getString(R.string.str_check_out_failed_task))
                            || currentStatusString.equals(this.getString(R.string.str_wait_for_battery_charge)))) {
                        updatePregress.setVisibility(View.GONE);
                        updatePregress.setProgress(0);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scales the list refresh interval with the total task count: above 3000 tasks 3000 ms, above
     * 2000 tasks 2000 ms, above 1000 tasks 1500 ms, else 1000 ms. Example: 2500 tasks give 2000
     * ms. A non-numeric count keeps the previous interval.
     */
    private void changeUpdateDuration(){
        String auotoUploadCount = CommonResource.getAutoPhotoUploadTotalCount();
        if(auotoUploadCount!=null&&!auotoUploadCount.isEmpty()){
            try{
                int count = Integer.parseInt(auotoUploadCount);
                if(count>3000){
                    updateDuration = TIMER_UPDATE_UI*3;
                }
                else if(count>2000){
                    updateDuration = TIMER_UPDATE_UI*2;
                }
                else if(count > 1000){
                    updateDuration = TIMER_UPDATE_UI*3/2;
                }else{
                    updateDuration = TIMER_UPDATE_UI;
                }
            }
            catch(NumberFormatException e){
                e.printStackTrace();
            }

        }
    }
    /**
     * Throttles list refreshes. The first call refreshes at once; later calls refresh only when
     * more than updateDuration ms have passed. Otherwise a retry is posted after 1000 ms,
     * replacing any earlier one. Example with 2000 ms: a last refresh at 5000 and a call at 6000
     * give a retry at 7000. There the gap of 2000 is not more than 2000, so it retries again and
     * refreshes at 8000.
     */
    private void UpdateIncompleteList(){
        try{
            handlerUpdateImcompleteList.removeCallbacks(updateImcompleteListRunnable);
            if(lastUpdateTime == -1){
                lastUpdateTime = SystemClock.uptimeMillis();
                updateAutoUploadSatusArea(true);
            }else{
                long now = SystemClock.uptimeMillis();
                if(now - lastUpdateTime > updateDuration) {
                    lastUpdateTime = SystemClock.uptimeMillis();
                    updateAutoUploadSatusArea(true);
                }
                else{
                    handlerUpdateImcompleteList.postDelayed(updateImcompleteListRunnable,TIMER_UPDATE_UI);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    private Runnable updateImcompleteListRunnable = new Runnable() {
        @Override
        public void run() {
            UpdateIncompleteList();
        }
    };


    /**
     * Column count for the grids: the integer resource, plus 5 in landscape when
     * willFixSlideMenuDisplayOnLandscapeMode returns false. Example: a resource of 4 gives 9 in
     * that case.
     */
    private int getAutoUploadImageDisplayColumns(boolean isLandscape){

        int uploadCount =  getResources().getInteger(com.zendavel.qfile.R.integer.auto_upload_status_image_count);
        if(isLandscape&&!willFixSlideMenuDisplayOnLandscapeMode()){
            uploadCount+=5;
        }
        return uploadCount;
    }

    /**
     * Per-item transfer callback. itemID -1 reports a change of total: CommonResource's total
     * string, with null taken as 0, is compared with mTotalCount, and a change requests a list
     * refresh. Any other id is posted to the per-item handler. A non-numeric total throws
     * NumberFormatException, which is caught and drops that update.
     */
    private OnAutoPhotoUploadTransferListener mOnAutoPhotoUploadTransferListener = new OnAutoPhotoUploadTransferListener() {
        @Override
        public void onAutoPhotoUploadTransfer(final int headinfo, float progress, long itemID) {
            Message msg = Message.obtain();
            if(msg != null)
            {
                try {
                    if (itemID == -1) {
                        int totalCount = 0;
                        if (CommonResource.getAutoPhotoUploadTotalCount() == null) {
                            totalCount = 0;
                        } else {
                            totalCount = Integer.valueOf(CommonResource.getAutoPhotoUploadTotalCount());
                        }

                        if (mTotalCount != totalCount) {
                            mTotalCount = totalCount;
                            mNotifyAutoUploadDataSetChangedHandler.sendMessage(msg);
                        }
                    } else {
                        msg.obj = itemID;
                        mNotifyAutoUploadDataSetChangedByItemHandler.sendMessage(msg);
                    }
                }catch(NumberFormatException e){
                   e.printStackTrace();
                }
            }

        }
    };

    /**
     * Shows one task's live state on the main thread. It always updates the thumbnail. Status 3
     * shows the progress bar at the task's progress with the uploading text; any other status
     * hides the bar and shows waiting. When an item other than the last completed one reports
     * status 3 at 100 % and its file's modification time passes CommonResource.isInThisWeek, the
     * lists are refreshed.
     */
    private Handler mNotifyAutoUploadDataSetChangedByItemHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            try{
                QsyncUploadTask task = null;
                long itemID = -1;
                if(msg.obj!=null){
                    // msg.obj holds a Long, boxed when itemID was stored, and the cast unboxes it.
                    itemID = (long)msg.obj;
                }
                if(itemID != -1) {
                    task = QsyncService.getTask(itemID);
                    updateDisplayImageView(task, thumbDisplay);
                    currentDisplayItemId = itemID;
                    int uploadProgress = 0;
                    if (task != null) {
                        uploadProgress = task.getProgress();
                    }
                    if (task != null) {
                        // 3: uploading
                        if (task.getStatus() == 3) {
                            if (updatePregress != null) {
                                updatePregress.setVisibility(View.VISIBLE);
                                updatePregress.setProgress(uploadProgress);
                            }
                            if (updateStatusText != null) {
                                updateStatusText.setText(getString(R.string.uploading));
                                updateStatusText.setTextColor(getTransferStatusTextColor(updateStatusText.getText().toString()));
                            }
                        }else{
                            if (updatePregress != null) {
                                updatePregress.setVisibility(View.GONE);
                                updatePregress.setProgress(0);
                            }
                            if (updateStatusText != null) {
                                updateStatusText.setText(getString(R.string.wating));
                                updateStatusText.setTextColor(getTransferStatusTextColor(updateStatusText.getText().toString()));
                            }
                        }

                        if (lastCompleteItemId != itemID && task.getStatus() == 3 && uploadProgress == 100) {
                            String localfileName = task.getLocalFileName();
                            if (localfileName != null && !localfileName.isEmpty()) {
                                File file = new File(localfileName);
                                if (CommonResource.isInThisWeek(file.lastModified()) != 0) {
                                    UpdateIncompleteList();
                                }
                            }
                            lastCompleteItemId = itemID;
                        }
                    }
                }
            }catch (Exception e)
            {
               e.printStackTrace();
            }
        }
    };

    /**
     * Picks the type icon for an extension, ignoring case. Named office, web, pdf, text and qenc
     * extensions are checked first, then CommonResource's archive, photo, audio, video and
     * subtitle tables in that order. An extension listed in two tables gets the earlier icon.
     * Example: "XLSX" gives the spreadsheet icon; an extension found nowhere gets the undefined
     * icon.
     */
    public Drawable iconfilter(String extension) {
        String ext = extension.toLowerCase();
        if (ext.equals("doc") || ext.equals("docx"))
            return mDocDrawable;
        else if (ext.equals("xls") || ext.equals("xlsx") || ext.equals("xlsm"))
            return mXlsDrawable;
        else if (ext.equals("htm") || ext.equals("html"))
        {
            return mHtmlDrawable;
        }
        else if (ext.equals("pdf"))
            return mPdfDrawable;
        else if (ext.equals("ppt") || ext.equals("pptx"))
        {
            return mPptDrawable;
        }
        else if (ext.equals("txt"))
        {
            return mTxtDrawable;
        }
        else if (ext.equals("qenc")){
            return mQENCFileDrawable;
        }
        else if( CommonResource.ARCHIVE_TYPE_LIST.get(ext) != null){
            return mZipDrawable;
        }
        else if( CommonResource.PHOTO_TYPE_LIST.get(ext) != null){
            return mPhotoDrawable;
        }
        else if (CommonResource.AUDIO_TYPE_LIST.get(ext) != null){
            return mAudioDrawable;
        }
        else if( CommonResource.VIDEO_TYPE_LIST.get(ext) != null){
            return mVideoDrawable;
        }
        else if( CommonResource.SUBTITLE_TYPE_LIST.get(ext) != null){
            return mSubtitleDrawable;
        }
        else   {
            return mUndefinedDrawable;
        }
    }

    /**
     * Rebuilds the whole slide menu from mItemFolderDataList: the share-folder group with its
     * children, the favorites group, and the fixed items. Each fixed item is removed by id before
     * it is added, so repeated rebuilds never duplicate it. The account line shows the user name
     * and the address from getCurrentDisplayConnect.
     */
    private void addShareFolderMenu( boolean fromNetwork,int itemType) {
        try {
            String title = "unknown";
            if (SelServer == null) {
                title = "unknown";
            } else {
                title = SelServer.getName();
            }
            mShareFolderGroupItem = new SlideMenuItem(QBU_SM_ITEM_SHAREFOLDER_BASE, title);
            mMyFavoriteGroupItem = new SlideMenuItem(QBU_SM_ITEM_MYFAVORITE_BASE, getString(R.string.qcl_my_favorite));
            mShareFolderChildItemList.clear();
            mMyFavoriteChildItemList.clear();
            try {
                // addItemShareFolders returns at once for a null list, so the menu is built from
                // the entries already in mItemFolderDataList.
                if ( fromNetwork == true ) {
                    addItemShareFolders( null, null,itemType );
                }
                for ( int i = 0; i < mItemFolderDataList.size(); i++ ) {
                    ItemFolderData d = mItemFolderDataList.get(i);
                    SlideMenuItem slideMenuItem = null;
                    if (d != null) {
                        switch (d.mType) {
                            case TYPE_QSYNC:
                                // Children take id i+1, which processDelaySlideMenuClick turns
                                // back into get(id-1).
                                slideMenuItem = new SlideMenuItem(i + 1, com.zendavel.qfile.R.drawable.hd_left_drawer_qsync_folder, d.mName);
                                break;
                            case TYPE_SHARED_FOLDER:
                                // On QGenie servers, the names "qsync", "sd" and "usb" get their
                                // own icons. sd and usb also get an eject button with id i+101
                                // unless the login is a guest login.
                                if(SelServer!=null && SelServer.isQGenie() && d.mName!=null && !d.mName.isEmpty()) {
                                    if (d.mName.equalsIgnoreCase("qsync")) {
                                        slideMenuItem = new SlideMenuItem(i + 1, com.zendavel.qfile.R.drawable.hd_left_drawer_qsync_folder, d.mName);
                                    } else if (d.mName.equalsIgnoreCase("sd")) {
                                        if (SelServer.isGuestLogin()) {
                                            slideMenuItem = new SlideMenuItem(i + 1, com.zendavel.qfile.R.drawable.hd_left_drawer_sd_device, d.mName);
                                        }else {
                                            slideMenuItem = new SlideMenuItem(i + 1, com.zendavel.qfile.R.drawable.hd_left_drawer_sd_device,
                                                    d.mName, i + 101, com.zendavel.qfile.R.drawable.icon_eject);
                                        }
                                    } else if (d.mName.equalsIgnoreCase("usb")) {
                                        if (SelServer.isGuestLogin()) {
                                            slideMenuItem = new SlideMenuItem(i + 1, com.zendavel.qfile.R.drawable.hd_left_drawer_external_device, d.mName);
                                        }else {
                                            slideMenuItem = new SlideMenuItem(i + 1, com.zendavel.qfile.R.drawable.hd_left_drawer_external_device,
                                                    d.mName, i + 101, com.zendavel.qfile.R.drawable.icon_eject);
                                        }
                                    }else {
                                        slideMenuItem = new SlideMenuItem(i + 1, com.zendavel.qfile.R.drawable.hd_left_drawer_share_folder, d.mName);
                                    }
                                }
                                else if(SelServer!=null && QneHelpUtils.isQNEServer(SelServer) && d.mName!=null && !d.mName.isEmpty()){
                                    boolean isConnected = false;
                                    if(d.mFileItem==null||d.mFileItem.getRemoteConnectStatus()!=0){
                                         isConnected = true;
                                    }
                                    if(CommonResource.isRemoteCloudDefaultIcon(d.mFileItem.getRemoteProtocol())){
                                        slideMenuItem = new SlideMenuItem(i + 1, "", com.zendavel.qfile.R.drawable.hd_left_drawer_remote_device, d.mName,isConnected);
                                    }else{
                                        String iconUrl = CommonResource.generateCloudDeviceIconUrl(session,CommonResource.getCloudDeviceIconLink(d.mFileItem.getRemoteProtocol(),50));
                                        slideMenuItem = new SlideMenuItem(i + 1, iconUrl, com.zendavel.qfile.R.drawable.hd_left_drawer_remote_device, d.mName,isConnected);
                                    }
                                }
                                else {
                                    slideMenuItem = new SlideMenuItem(i + 1, com.zendavel.qfile.R.drawable.hd_left_drawer_share_folder, d.mName);
                                }
                                break;
                            case TYPE_EXTERNAL_USB:
                                if (d != null) {
                                    slideMenuItem = new SlideMenuItem(i + 1, R.drawable.qbu_ic_tree_menu_usbdrive, d.mName,
                                                                      i + 101, com.zendavel.qfile.R.drawable.icon_eject);
                                }
                                break;
                            case TYPE_CACHEMOUNT_FOLDER:
                                boolean cacheMountConnected = false;
                                if(d.mFileItem==null||d.mFileItem.getRemoteConnectStatus()!=0){
                                    cacheMountConnected = true;
                                }
                                slideMenuItem = new SlideMenuItem(i + 1, "", com.zendavel.qfile.R.drawable.hd_left_drawer_cachemount_device, d.mName,cacheMountConnected);
                                break;
                            case TYPE_REMOTE_FOLDER:
                                boolean ftpConnected = false;
                                if(d.mFileItem==null||d.mFileItem.getRemoteConnectStatus()!=0){
                                    ftpConnected = true;
                                }
                                if(CommonResource.isRemoteCloudDefaultIcon(d.mFileItem.getRemoteProtocol())){
                                    slideMenuItem = new SlideMenuItem(i + 1, "", com.zendavel.qfile.R.drawable.hd_left_drawer_remote_device, d.mName,ftpConnected);
                                }else{
                                    String iconUrl = CommonResource.generateCloudDeviceIconUrl(session,CommonResource.getCloudDeviceIconLink(d.mFileItem.getRemoteProtocol(),50));
                                    slideMenuItem = new SlideMenuItem(i + 1, iconUrl, com.zendavel.qfile.R.drawable.hd_left_drawer_remote_device, d.mName,ftpConnected);
                                }

                                break;
                            case TYPE_MTP:
                                if (d != null) {
                                    slideMenuItem = new SlideMenuItem(i + 1, R.drawable.qbu_ic_tree_menu_mobile, d.mName);
                                }
                                break;
                            case TYPE_ODD:
                                if (d != null) {
                                    slideMenuItem = new SlideMenuItem(i + 1, R.drawable.qbu_ic_tree_menu_dvd, d.mName);
                                }
                                break;
                            case TYPE_ISO_FOLDER:
                                if (d != null) {
                                    slideMenuItem = new SlideMenuItem(i + 1, R.drawable.qbu_ic_tree_menu_iso, d.mName);
                                }
                                break;
                            case TYPE_ENCRYPT_LOCK:
                                slideMenuItem = new SlideMenuItem(i + 1, com.zendavel.qfile.R.drawable.ic_tree_menu_encrypt_shared_folder, d.mName);
                                break;
                            case TYPE_ENCRYPT_UNLOCK:
                                slideMenuItem = new SlideMenuItem(i + 1, com.zendavel.qfile.R.drawable.ic_tree_menu_decrypt_shared_folder, d.mName);
                                break;
                            case TYPE_MY_FAVORITE_FOLDER:
                                // Favorite children take id i+QBU_SM_ITEM_MYFAVORITE_BASE+1 and
                                // carry the full favorite path as extend data, which
                                // getFavoriteMenuId and getCurrentSelectMenuPath read.
                                slideMenuItem = new SlideMenuItem(i + QBU_SM_ITEM_MYFAVORITE_BASE + 1, com.zendavel.qfile.R.drawable.hd_left_drawer_share_folder, d.mName, d.mFileItem.getMyFavoriteFullPath());
                                break;

                        }
                        if (slideMenuItem != null) {
                            if (d.mType == TYPE_MY_FAVORITE_FOLDER) {
                                mMyFavoriteChildItemList.add(slideMenuItem);
                            } else {
                                mShareFolderChildItemList.add(slideMenuItem);
                            }
                        }
                    }
                }
            } catch ( Exception e ) {
                DebugLog.log(e);
            }

            // The share-folder group is inserted at position 0 only when it has children. The
            // QGenie items follow it: settings for non-guest logins, contacts for every login.
            if(mShareFolderChildItemList.size()>0) {
                removeSlideMenuItemById(QBU_SM_ITEM_SHAREFOLDER_BASE);
                insertSlideMenuItem(0, mShareFolderGroupItem, mShareFolderChildItemList, true);
                if(SelServer!=null && SelServer.isQGenie()) {
                    if (!SelServer.isGuestLogin()) {
                        SlideMenuItem qgenieSettingMenuItem = new SlideMenuItem(QBU_SM_ITEM_QGENIE_SETTING, com.zendavel.qfile.R.drawable.icon_wap_settings, getString(R.string.qgenie_settings));
                        removeSlideMenuItemById(QBU_SM_ITEM_QGENIE_SETTING);
                        addSlideMenuItem(qgenieSettingMenuItem, true);
                    }
                    SlideMenuItem phoneBookMenuItem = new SlideMenuItem(QBU_SM_ITEM_QGENIE_PHONEBOOK, com.zendavel.qfile.R.drawable.icon_wap_settings, getString(R.string.contacts_menu));
                    removeSlideMenuItemById(QBU_SM_ITEM_QGENIE_PHONEBOOK);
                    addSlideMenuItem(phoneBookMenuItem, true);
                }
            }

           removeSlideMenuItemById(QBU_SM_ITEM_MYFAVORITE_BASE);
            // The favorites group is always removed first. It is inserted at position 1 for QNE
            // servers, and for non-QGenie servers whose firmware validNASFWversion accepts against
            // "4.0.0".
            if(QneHelpUtils.isQNEServer(SelServer) ||
                (SelServer != null && !SelServer.isQGenie()&&
                QCL_FirmwareParserUtil.validNASFWversion("4.0.0",SelServer.getFWversion()))){
                insertSlideMenuItem(1, mMyFavoriteGroupItem, mMyFavoriteChildItemList, true);
                expandSlideMenuGroupItem(1, true);
            }

            SlideMenuItem autoUploadItem = new SlideMenuItem(QBU_SM_ITEM_AUTO_UPLOAD_SETTING, getString(R.string.auto_upload));
            removeSlideMenuItemById(QBU_SM_ITEM_AUTO_UPLOAD_SETTING);
            addSlideMenuItem(autoUploadItem,true);

            // Managing shared links is offered only on servers that are neither QGenie nor QNE.
            if(SelServer!=null && !SelServer.isQGenie() && !QneHelpUtils.isQNEServer(SelServer)){
                SlideMenuItem manageLinkItem = new SlideMenuItem(-1000, getString(com.zendavel.qfile.R.string.manage_shared_link));
                removeSlideMenuItemById(-1000);
                addSlideMenuItem( manageLinkItem, true );
            }
            SlideMenuItem bgTaskItem = new SlideMenuItem(-1001, getString(com.zendavel.qfile.R.string.str_background_task));
            removeSlideMenuItemById(-1001);
            addSlideMenuItem( bgTaskItem, true );

            SlideMenuItem downloadItem = new SlideMenuItem(-1002, this.getString(R.string.qbu_download_folder));
            removeSlideMenuItemById(-1002);
            addSlideMenuItem( downloadItem, true );

            SlideMenuItem settingItem = new SlideMenuItem(-1003, getString(com.zendavel.qfile.R.string.qbu_settings));
            removeSlideMenuItemById(-1003);
            addSlideMenuItem( settingItem, true );

            SlideMenuItem help = new SlideMenuItem(-1004, getString(R.string.qbu_help_and_feedback));
            removeSlideMenuItemById(-1004);
            addSlideMenuItem( help, true );

            SlideMenuItem contact = new SlideMenuItem(-1005, getString(R.string.contact_support));
            removeSlideMenuItemById(-1005);
            addSlideMenuItem( contact, true );

            setSlideMenuItemSelected(QBU_SM_ITEM_SHAREFOLDER_BASE);
            if(mShareFolderChildItemList.size()>0) {
                if (itemType == 0) {
                    setSlideMenuItemSelected(QBU_SM_ITEM_SHAREFOLDER_BASE);
                    mCurrentMenuFirstLayerType = MENU_NAS_ROOT;
                    expandSlideMenuGroupItem(0,true);
                } else if (itemType == 1) {
                    setSlideMenuItemSelected(QBU_SM_ITEM_MYFAVORITE_BASE);
                    mCurrentMenuFirstLayerType = MENU_MY_FAVORITE_ROOT;
                }
            }
            if(SelServer!=null) {
                setAccountInfo(0, SelServer.getUsername(), getCurrentDisplayConnect(""));
            }
            startSlideMenuRefreshAnimation(false);
        } catch ( Exception e ) {
            DebugLog.log(e);
        }
    }

    private String getCurrentDisplayConnect(String connectAddr){
        String currentConnectAddr = "";
        if(SelServer!=null) {
            currentConnectAddr = SelServer.getHost();
        }
        try {
            if (connectAddr == null || connectAddr.isEmpty()) {
                if (SelServer != null && SelServer.getLastConnectAddr() != null && !SelServer.getLastConnectAddr().isEmpty()) {
                    connectAddr = SelServer.getLastConnectAddr();
                }
            }
            if (connectAddr != null && !connectAddr.isEmpty()) {
                currentConnectAddr = connectAddr;
            }
            if (currentConnectAddr != null && !currentConnectAddr.isEmpty() && currentConnectAddr.equals("127.0.0.1")) {
                currentConnectAddr = getString(R.string.str_connect_via_cloudlink);
            }
            if(SelServer.isTVRemoteByAuto()&&QCL_BoxServerUtil.isTASDevice()&&currentConnectAddr.equals(QCL_Server.QTS_HOST)){
                currentConnectAddr = QCL_BoxServerUtil.QTS_HOSTIP;
            }
        }catch (Exception e){
            DebugLog.log(e);
        }
        return currentConnectAddr;
    }

    /**
     * Returns the highlighted item's extend data as it is; favorite children carry their full path
     * there. A failed cast is caught and leaves "".
     */
    public String getCurrentSelectMenuPath(){
        String path = "";
        try {
            SlideMenuItem item = getSlideMenuItemSelected();
            if(item!=null){
                path = (String)item.mExtendData;
            }
        }catch (Exception e){
                e.printStackTrace();
        }
        return path;
    }
    /**
     * Rebuilds mItemFolderDataList and the menu from newly received folders; a null shareFolders
     * returns at once. With team folders given, the list starts empty. Without them, the current
     * non-favorite entries are kept and the new items appended after them, so a favorites-only
     * update replaces just the favorites. itemType 2 restores the previous highlight, and 1
     * highlights favorites.
     */
    public void addItemShareFolders( List<FileItem> shareFolders, List<FileItem> mergeTeamFolders, int itemType ){
        if ( shareFolders == null ) {
            return;
        }
        try {
            SlideMenuItem selectItem = null;
            if(itemType == 2){
               selectItem = getSlideMenuItemSelected();
            }
            mShareFolderList = new ArrayList<>();
            if(shareFolders != null ){
                mShareFolderList.addAll(shareFolders);
            }
             if(mergeTeamFolders != null){
                 mShareFolderList.addAll(mergeTeamFolders);
             }
            int sharefolderSize = mShareFolderList==null?0:mShareFolderList.size();
            List<ItemFolderData>itemFolderDataList = new ArrayList<>();
            if(mergeTeamFolders!=null){
                mItemFolderDataList.clear();
            }else{
                for ( int i = 0; i < mItemFolderDataList.size(); i++ ) {
                    ItemFolderData d = mItemFolderDataList.get(i);
                    if(d.mType != TYPE_MY_FAVORITE_FOLDER){
                        itemFolderDataList.add(d);
                    }
                }
            }
            // Classification order matters. The remote-cloud, cache-mount, USB, MTP and ODD icon
            // types come before the Qsync type, and the ISO icon type after it. Encryption is
            // checked before the plain folder type, and favorites last. An item matching none of
            // them is skipped. The Qsync entry's name becomes the localized Qsync label.
            for ( int i = 0; i < sharefolderSize ; i++ ) {
                int folderType = TYPE_SHARED_FOLDER;
                FileItem item = mShareFolderList.get(i);
                if(item!=null) {
                    String folderName = item.getName();
                    if(CommonResource.ICON_TYPE_REMOTE_CLOUD.equals(item.getIconType())){
                        folderType = TYPE_REMOTE_FOLDER;
                    }else if(CommonResource.ICON_TYPE_CACHEMOUNT_CLOUD.equals(item.getIconType())){
                        folderType = TYPE_CACHEMOUNT_FOLDER;
                    }
                    else if (CommonResource.ICON_TYPE_EXTERNAL_USB.equals(item.getIconType())) {
                        folderType = TYPE_EXTERNAL_USB;
                   } else if (CommonResource.ICON_TYPE_MTP.equals(item.getIconType())) {
                    folderType = TYPE_MTP;
                   } else if (CommonResource.ICON_TYPE_ODD.equals(item.getIconType())) {
                    folderType = TYPE_ODD;
                   } else if (CommonResource.QSYNC_FOLDER_TYPE.equals(item.getType())) {
                    folderType = TYPE_QSYNC;
                    folderName = getString(com.zendavel.qfile.R.string.qsync_folder);
                    } else if (CommonResource.ICON_TYPE_ISO.equals(item.getIconType())) {
                    folderType = TYPE_ISO_FOLDER;
                   }
                    else if(item.isEncryption()){
                        if(item.isLock()){
                            folderType = TYPE_ENCRYPT_LOCK;
                        }else{
                            folderType = TYPE_ENCRYPT_UNLOCK;
                        }
                    }
                    else if (CommonResource.FOLDER_TYPE.equals(item.getType())) {
                    folderType = TYPE_SHARED_FOLDER;
                   } else if (CommonResource.MY_FAVORITE_FOLDER_TYPE.equals(item.getType())) {
                    folderType = TYPE_MY_FAVORITE_FOLDER;
                    folderName = item.getName();
                }else{
                    continue;
                }


                ItemFolderData data = new ItemFolderData();
                data.mType = folderType;
                data.mName = folderName;
                data.mFileItem = item;
                itemFolderDataList.add(data);
                }
            }
            mItemFolderDataList = itemFolderDataList;
            addShareFolderMenu( false,itemType);
            if ( itemType == 1) {
                setSlideMenuItemSelected(QBU_SM_ITEM_MYFAVORITE_BASE);
            }
            else if(itemType == 2){
                setSlideMenuItemSelected(selectItem.mId);
            }
            startSlideMenuRefreshAnimation(false);
        } catch ( Exception e ) {
            DebugLog.log(e);
        }
    }

    /**
     * Handles an eject button by broadcasting "eject_storage" with the item title as storage. For
     * a non-guest QGenie login and a title of sd or usb, the title is upper-cased and the device
     * type is "qgenie". Otherwise the title goes unchanged with "nas". Example: "sd" is sent as
     * "SD".
     */
    @Override
    protected void onSlideMenuItemButtonClick(SlideMenuItem slideMenuItem,int position){

        if(SelServer!=null&&SelServer.isQGenie() && !SelServer.isGuestLogin() && (slideMenuItem.mTitle.equalsIgnoreCase("sd") || slideMenuItem.mTitle.equalsIgnoreCase("usb"))) {
            String qgeniePartition = slideMenuItem.mTitle.toUpperCase();
            Intent intentDevice = new Intent("eject_storage");
            intentDevice.putExtra("storage", qgeniePartition);
            intentDevice.putExtra("devicetype","qgenie");
            this.sendBroadcast(intentDevice);

        }else{
            String partition = slideMenuItem.mTitle;
            Intent intentDevice = new Intent("eject_storage");
            intentDevice.putExtra("storage", partition);
            intentDevice.putExtra("devicetype","nas");
            this.sendBroadcast(intentDevice);
        }
    }

    /**
     * Opens the background task summary with bg_task_page_type 0, refusing with a toast when the
     * server needs a network that is missing.
     */
    private void showTransferStatusSummary() {
        if(QBW_NetworkUtil.needCheckNetwork(getServer()) && !QCL_NetworkCheck.networkIsAvailable(this)){
            Toast.makeText(this, R.string.noNetwork, Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("bg_task_page_type",0);
        intent.putExtra("bg_from_summary",0);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(this, QfileBackgroundTaskActivity.class);
        startActivity(intent);
    }
    
    @Override
    public QCL_Server getServer() {
        return SelServer;
    }

    /**
     * Replaces the server used by later launches, network checks and menu rules; nothing is
     * rebuilt here.
     */
    @Override
    public void setServer(QCL_Server server) {
        SelServer = server;
    }

    /**
     * Hides each item of the given menu; a null or empty menu is left alone.
     */
    @Override
    public void hideAllMenuItems(Menu menu) {
        if(menu==null||menu.size()<=0) {
             return;
        }
        for ( int i = 0; i < menu.size(); i++ ) {
            MenuItem item = menu.getItem(i);
            item.setVisible(false);
        }
    }

    /**
     * Reads numColumns from a style chosen by orientation and, in landscape, by
     * SystemConfig.PIN_THE_LEFT_PANEL. It falls back to 4 when the style lacks the attribute. The
     * TypedArray is recycled before returning, as the platform requires.
     */
    public int getGridViewNumColumns() {
        TypedArray styledAttributes;
        Configuration config = getResources().getConfiguration();
        if ( config.orientation == Configuration.ORIENTATION_PORTRAIT ) {
            styledAttributes = obtainStyledAttributes(com.zendavel.qfile.R.style.FileListGridItemNumColumns, new int[] { android.R.attr.numColumns });
        } else {
            if ( SystemConfig.PIN_THE_LEFT_PANEL ) {
                styledAttributes = obtainStyledAttributes(com.zendavel.qfile.R.style.FileListGridItemNumColumns_Landscape_PinLeftDrawer, new int[] { android.R.attr.numColumns });
            } else {
                styledAttributes = obtainStyledAttributes(com.zendavel.qfile.R.style.FileListGridItemNumColumns_Landscape_LeftDrawerClose, new int[] { android.R.attr.numColumns });
            }
        }

        int numColumns = styledAttributes.getInt(0, 4);
        styledAttributes.recycle();
        return numColumns;
    }

    /**
     * Server details for QBU_INASDetailInfo; each returns "" when no server is set.
     */
    @Override
    public String getFirmwareVersion() {
        if ( SelServer != null ) {
            return SelServer.getFWversion();
        }
        return "";
    }

    @Override 
    public String getNASModel() {
        if ( SelServer != null ) {
            return SelServer.getModelName();
        }
        return "";
    }
    @Override 
    public String getNASDisplay() {
        if ( SelServer != null ) {
            return SelServer.getDisplayModelName();
        }
        return "";
    }

    /**
     * Returns null, not "", when no server is set.
     */
    @Override
    protected String getCurrentServerUniqueID(){
        if ( SelServer != null ) {
            return SelServer.getUniqueID();
        }
        return null;
    }

    @Override
    protected int getItemSelectedBackgroundResId() {
        return R.drawable.background_left_drawer_item_selected;
    }

    @Override
    protected int getItemBackgroundResId() {
        return 0;
    }
    /**
     * Recomputes the grid column count for the new orientation. Both grids are rebuilt only when
     * the strip is allowed, the image area is expanded and there are tasks. Otherwise the new
     * count waits for the next list refresh.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean orientation = false;
        if( newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            orientation = true;
        }
        int uploadCount=getAutoUploadImageDisplayColumns(orientation);
        uploadAllInfo.setDisplayCount(uploadCount);
        if(mshowAutoStatusAreaByAuto && mShowAutoStatusAreaByUser &&
           autoUploadDisplayImageArea.getVisibility() == View.VISIBLE
           && (uploadAllInfo.getTodayRealCount()>0 ||uploadAllInfo.getThisweekRealCount()>0)){
            autoUploadMoreBtn.setVisibility(View.VISIBLE);
            updateTodayTask();
            updateThisweekTask();
        }

    }

    /**
     * View holder for one grid cell, created through registerCustomViewType. It binds the overflow
     * count that updateTodayTask and updateThisweekTask set on a task.
     */
    public static class GridListHolder extends QBU_GraphViewHolder {
        public TextView    mCountText;
        public ImageView   mImageView;


        public GridListHolder(View view) {
            super(view);
            mCountText  = (TextView) view.findViewById(com.zendavel.qfile.R.id.qbu_base_item_count);
            mImageView = (ImageView)view.findViewById(R.id.qbu_base_item_graph);
        }



        /**
         * A positive display count shows the overlay: 1 to 99 as "+N", 100 or more as "99+".
         * Example: 6 gives "+6" and 150 gives "99+". Any other count hides the overlay, and the
         * image stays visible either way.
         */
        @Override
        public void extraDataBind(Object obj) {
             try{
                if(obj==null){
                    return;
                }
                 if(obj instanceof QsyncUploadTask) {
                     QsyncUploadTask data = (QsyncUploadTask)obj;
                     if (data != null) {
                         if(data.getTaskDisplayCount()>0) {
                             mImageView.setVisibility(View.VISIBLE);
                             mCountText.setVisibility(View.VISIBLE);
                             String countString = "";
                             if(data.getTaskDisplayCount()>0 && data.getTaskDisplayCount()<100){
                                 countString = "+"+Integer.toString(data.getTaskDisplayCount());
                             }else{
                                 countString = "99+";
                             }
                             mCountText.setText(countString);
                         }
                         else{
                             mImageView.setVisibility(View.VISIBLE);
                             mCountText.setVisibility(View.GONE);
                         }
                     }
                 }
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }



    /**
     * Sets the output-device icon for the given mode through MultiZoneUtil; it needs the menu
     * cached by onPrepareOptionsMenu.
     */
    private void outputModeIconChange(int outputMode) {
        if(mMenu!=null) {
            MenuItem item = mMenu.findItem(com.zendavel.qfile.R.id.action_select_output_device);
            if(item!=null) {
                MultiZoneUtil.menuItemIconChange(item, outputMode, 
                                                 false);
            }
        }
    }
  /**
   * Invalidating the menu runs onPrepareOptionsMenu again, which reads the manager's current
   * output mode into the icon.
   */
  private void updateActionbarIcon() {
        DebugLog.log(Tag + "updateActionbarIcon()");
      
        supportInvalidateOptionsMenu(); 
    }    
      /**
       * Opens the manager's output-device popup at the clicked view; before the manager exists, a
       * click does nothing.
       */
      private View.OnClickListener deviceOutputDeviceOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) { 
            
            if (mMultiZoneManager != null) {
                  mMultiZoneManager.deviceOutputPopupWindowsShowAsDropDown(v,-30,0);
            }
        }
    };

    
    /**
     * Calls getInstance on every run, passing this activity, multiZoneResultHandler and the
     * server. During first-time setup, the output mode is set to 0. The output menu is supported
     * when compareNASFWversion with "4.2.0" returns 0 or more, and is then shown unless
     * CommonResource's cast-connection check is true. Otherwise both flags are off. The pinned
     * slide-menu setting is applied on each run.
     */
    private void initMultiZoneManager() {
        try {
            boolean isInit = false;
            // First-time setup happens on the first call that has a session, even when the menu
            // created the manager before it. Later calls reuse the instance and keep its output mode.
            if(!mMultiZoneSetUp && session!=null) {
                isInit = true;
                mMultiZoneSetUp = true;
            }
            mMultiZoneManager = MultiZoneManager.getInstance(NasFileListActivity.this, multiZoneResultHandler, getServer());
            if(isInit) {
                mMultiZoneManager.setRenderDeviceOutputMode(0);
                if ( session != null && QCL_FirmwareParserUtil.compareNASFWversion( "4.2.0", session.getFirmwareVersion()) >=0 ) {
                    mMultiZoneManager.setCanSupportDeviceOutputMenu(true);
                    if(CommonResource.isChromecastConnect()){
                        mMultiZoneManager.setCanShowDeviceOutputMenu(false);
                    }else{
                        mMultiZoneManager.setCanShowDeviceOutputMenu(true);
                    }
                }
                else{
                    mMultiZoneManager.setCanSupportDeviceOutputMenu(false);
                    mMultiZoneManager.setCanShowDeviceOutputMenu(false);
                }
            }
            displayFixSlideMenuOnLandscapeMode(SystemConfig.PIN_THE_LEFT_PANEL);
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }
    
    /**
     * Re-applies SystemConfig.PIN_THE_LEFT_PANEL to the slide menu; onResume calls it on every
     * resume.
     */
    public void updateSlideMenuStatus(){
        displayFixSlideMenuOnLandscapeMode(SystemConfig.PIN_THE_LEFT_PANEL);
    }
    /**
     * Acts on multi-zone results only when handling on the main looper; a render-mode update
     * refreshes the action bar icon.
     */
    private Handler multiZoneResultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                switch (msg.what) {
                    case 6: // render mode updated
                        updateActionbarIcon();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    
    /**
     * EventBus subscriber method, called with each QCL_MessageEvent once onCreate has registered
     * this activity. On an output-device switch, it picks the player that matches the remote
     * device's app and track type and resets that player's manager. It then switches the manager
     * to the new output mode with the current session. Finally it opens that player activity in
     * remote view mode, after closing the other two players.
     */
    public void onEvent(QCL_MessageEvent event) {
        try {
            if(event.message!=null) {
                Message msg = event.message;
                // 4: output device switched
                if (msg.what == 4) {
                    MultiZoneSwitchEvent me = (MultiZoneSwitchEvent) msg.obj;
                    CommonResource.isNetworkMediaDevice(me.getOutputMode());
                    // A streaming video that is open is stopped and flagged for reset before the
                    // new output is applied.
                    if (MediaPlayerManager.getInstance("video").getStreaningPlayerFragment() != null
                            && VideoPlayer.isVideoPlayerOpen()) {
                        DebugLog.log("!NasFileListActivity: onEvent !!!!   reset streaming video");
                        MediaPlayerManager.getInstance("video").stopVideoStreamingPlay();
                        VideoPlayer.setResetMediaFragment(true);
                        VideoPlayer.setSkipPause(true);
                    }
                    DebugLog.log(" !!!!NasFileListActivity: onEvent !!!!");
                    DebugLog.log(" getActive : " + me.getOutputDeviceInfo().getActive());
                    DebugLog.log(" getAppType : " + me.getOutputDeviceInfo().getAppType());
                    DebugLog.log(" getTrackType : " + me.getOutputDeviceInfo().getTrackType());
                    DebugLog.log(" getPlayerState : " + me.getOutputDeviceInfo().getPlayerState());

                    int context_STATE; // 1: photo, 2: video, 3: audio, -1: unknown
                    String whatPlayer = "audio";
                    String trackType = me.getOutputDeviceInfo().getTrackType();
                    int onTop = me.getOutputDeviceInfo().getActive();
                    String appType = me.getOutputDeviceInfo().getAppType();
                    String playState = me.getOutputDeviceInfo().getPlayerState();
                    // Only a "FileStation" app with a non-empty track type chooses audio, video or
                    // photo from that type; an unknown type keeps audio with state -1. Any other
                    // app, or an empty track type, falls back to the photo player with state 1.
                    // Example: "FileStation" with "video" gives the video player and state 2.
                    if( appType.equalsIgnoreCase("FileStation") && !trackType.isEmpty())
                    {
                        if( trackType.equalsIgnoreCase("audio")) {
                            DebugLog.log(" //goto audio");
                            whatPlayer = "audio";
                            context_STATE = 3;
                            MediaPlayerManager.getInstance("audio").clearNowPlayingList();
                            MediaPlayerManager.getInstance("audio").hideNotificationBar();
                            MediaPlayerManager.getInstance("audio").reset();
                        }
                        else if( trackType.equalsIgnoreCase("video") ) {
                            DebugLog.log(" //goto video");
                            whatPlayer = "video";
                            context_STATE = 2;
                            MediaPlayerManager.getInstance("video").clearNowPlayingList();
                            MediaPlayerManager.getInstance("video").reset();
                        }
                        else if( trackType.equalsIgnoreCase("photo") ) {
                            DebugLog.log(" //goto photo");
                            whatPlayer = "photo";
                            MediaPlayerManager.getInstance("photo").clearNowPlayingList();
                            MediaPlayerManager.getInstance("photo").reset();
                            context_STATE = 1;
                        }
                        else {
                            context_STATE = -1;
                        }
                    }
                    else
                    {
                        DebugLog.log(" //no player");
                        whatPlayer = "photo";
                        context_STATE = 1;
                    }

                    // The manager is switched and given the session before the player activity
                    // below is started.
                    MediaPlayerManager.getInstance(whatPlayer).switchOutputMode(me.getOutputMode(), me.getOutputDeviceInfo(), context_STATE);
                    MediaPlayerManager.getInstance(whatPlayer).setSession(session);
                    
                    // Every branch passes the server, the session cast to Parcelable to pick that
                    // putExtra overload, SINGLE_TOP and dmcviewmode true. The video branch also
                    // sets VideoPlayer's static flag and session first.
                    if (whatPlayer.equals("video")) {
                        AudioPlayer.closePlayer();
                        PhotoPlayer.closePlayer();
                        Intent intent = new Intent();
                        intent.putExtra("server", SelServer);
                        intent.putExtra("session", (android.os.Parcelable) session);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("dmcviewmode",true);
                        VideoPlayer.setIsFromQfile(true);
                        VideoPlayer.setSession(session);
                        intent.setClass(this, VideoPlayer.class);
                        this.startActivity(intent);
                    } else if (CommonResource.isMultizonePhotoType(whatPlayer)) {
                        AudioPlayer.closePlayer();
                        VideoPlayer.closePlayer();
                        Intent intent = new Intent();
                        intent.putExtra("server", SelServer);
                        intent.putExtra("session", (android.os.Parcelable) session);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("dmcviewmode",true);
                        intent.setClass(this, PhotoPlayer.class);
                        this.startActivity(intent);
                    } else {
                        PhotoPlayer.closePlayer();
                        VideoPlayer.closePlayer();
                        DebugLog.log(" //startActivity audio player");
                        Intent intent = new Intent();
                        intent.setClass(this, AudioPlayer.class);
                        intent.putExtra("server", SelServer);
                        intent.putExtra("session", (android.os.Parcelable) session);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("issameaudio",false);
                        intent.putExtra("dmcviewmode",true);
                        this.startActivity(intent);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Routes results without calling the base method. File-detail codes go to the visible file
     * list. Code 100 goes to chooseDocumentFolder when the settings fragment is visible. The
     * unlock code either refreshes the lock icon and opens the remembered folder, or shows a
     * failure message.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // file details requests, forwarded to the file list
            case 111:
            case 112:
            case 113:
            case 114:
            case 115:{
                Fragment currentFragment = getVisibleFragmentFromMainContainer();
                if( currentFragment instanceof NasFileListFragmentWithCom){
                        currentFragment.onActivityResult(requestCode,resultCode,data);
                }
             }break;
             case 100: {
                 Fragment currentFragment = getVisibleFragmentFromMainContainer();
                 if(currentFragment == null){
                     return;
                 }
                 if (currentFragment instanceof GlobalSettingsFragment) {
                     mGlobalSettingsFragment = (GlobalSettingsFragment) currentFragment;
                     if (mGlobalSettingsFragment == null) {
                         break;
                     }
                     mGlobalSettingsFragment.chooseDocumentFolder(resultCode, data);
                     return;
                 }
             }break;
            case REQ_ACTION_UNLOCK_SHAREMENU:{
                 if(resultCode == RESULT_OK){
                     Fragment currentFragment = getVisibleFragmentFromMainContainer();
                     if( currentFragment instanceof NasFileListFragmentWithCom){
                         ((NasFileListFragmentWithCom)currentFragment).updateLockIcon(mUnlockSelectItem);
                     }
                     // Opens the folder remembered in mSelectLockFolder and highlights it by
                     // looking up its name with getMenuId.
                     gotoSelectMenu(mSelectLockFolder);
                     setSlideMenuItemSelected(getMenuId(mSelectLockFolder.mName));
                 }else {
                     AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                     alertDialog.setTitle(com.zendavel.qfile.R.string.appName);
                     alertDialog.setMessage(com.zendavel.qfile.R.string.str_unable_to_unlock_the_folder);
                     alertDialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                         @Override
                         public void onClick(DialogInterface dialog, int which) {

                         }
                     });
                     alertDialog.show();
                 }
             }break;
        }
    }

    /**
     * One menu entry: its kind from the TYPE_ constants, its display name, and the FileItem it was
     * built from.
     */
    public class ItemFolderData{
        public int mType;
        public String mName;
        public FileItem mFileItem;
    }
    /**
     * Runs through runOnUiThread, so any thread can update the account line with a new connect
     * address.
     */
    @Override
    public void setServerAccount(final String connectAddr) {
        try{
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setAccountInfo(0, SelServer.getUsername(), getCurrentDisplayConnect(connectAddr));
                    redrawSlideMenuItems();
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sets the action bar title; without an action bar it does nothing.
     */
    @Override
    public void setTitle(String title) {
        if (mActionBar != null) {
            mActionBar.setTitle(title);
        }
    }

    /**
     * Created on the first file-info click and kept in the right drawer for all later clicks.
     */
    private FileDetailsFragment mFileDetailsFragment = null;
    /**
     * Passes the clicked file's details to the single details fragment, adding that fragment to
     * the right drawer the first time, then opens the drawer.
     */
    @Override
    public void notifyFileInfoClick(boolean isShowDetails, int position, FileItem fileItem, Drawable iconDrawable, QCL_Server server
                                    , QCL_Session session, boolean canRename) {
        if( mFileDetailsFragment == null ){
            mFileDetailsFragment = new FileDetailsFragment();
            addFragmentToRightDrawer(mFileDetailsFragment);
        }
        mFileDetailsFragment.notifyFileInfoClick(this, isShowDetails, position, fileItem, iconDrawable, server, session, canRename);
        openRightDrawer(true);

    }

    @Override
    public void setDisplayFixSlideMenuOnLandscapeMode(boolean set){
        displayFixSlideMenuOnLandscapeMode(set);
    }

    /**
     * Renames the share-folder group header in place; before the menu is built there is nothing to
     * rename.
     */
    @Override
    public void setServerName(String serverName) {
        if((mShareFolderGroupItem != null)) {
            mShareFolderGroupItem.mTitle = serverName;
            redrawSlideMenuItems();
        }
    }

    /**
     * True when either drawer is open; the right drawer's state comes from onDrawerOpened.
     */
    @Override
    public boolean isDrawersOpen() {
        return (isLeftDrawerOpened()||mRightDrawerOpened);
    }

    public void openDrawers() {
        openLeftDrawer(true);
    }

    @Override
    public void closeDrawers() {
        openLeftDrawer(false);
        openRightDrawer(false);
    }

    /**
     * Returns the flag and clears it, so only the first caller sees true. goToRoot,
     * goToSelectFolder, changeToFavoriteFolder and changeToNasFolder consume it;
     * goToMyFavoriteList does not.
     */
    public boolean ismShowQgenieInitPage() {
        boolean ret = mShowQgenieInitPage;
        mShowQgenieInitPage = false;
        return ret;
    }

    public ShareLinkListFragmentWithCom getShareLinkListFragment() {
        return mShareLinkListFragment;
    }

    /**
     * Appends a pushed fragment to the mirror, recreating the list if onDestroy set it to null.
     */
    private void addBackupCenterFragment(BaseFileListFragment fragment){
        try {
            if (mCenterFragmentList == null) {
                mCenterFragmentList = new ArrayList<>();
            }
            mCenterFragmentList.add(fragment);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Makes the given fragment the only mirror entry, as a first-layer replacement requires.
     */
    private void replaceBackupCenterFragment(BaseFileListFragment fragment){
        try{
         if(mCenterFragmentList==null){
            mCenterFragmentList = new ArrayList<>();
         }
         mCenterFragmentList.clear();
         mCenterFragmentList.add(fragment);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Keeps the bottom entry, since the loop stops at index 1, and appends the given fragment;
     * used when a first-level folder is pushed above its root. Example: [root, a, b] becomes
     * [root, new]. A fresh list holds only the new fragment.
     */
    private void removeAllandAddBackupCenterFragment(BaseFileListFragment fragment){
        try{
            if(mCenterFragmentList==null){
                mCenterFragmentList = new ArrayList<>();
            }else{
                int size = mCenterFragmentList.size();
                for(int i = size-1; i > 0 ;i--){
                    mCenterFragmentList.remove(i);
                }
            }
            mCenterFragmentList.add(fragment);

        }catch (Exception e){
             e.printStackTrace();
        }
    }
    /**
     * Trims the mirror by backstackCount entries but never below one entry, because counts at or
     * above the size are clamped to size-1. Example: size 4 with count 2 removes indices 3 and 2,
     * leaving 2 entries; count 10 leaves only the bottom entry. A null list is recreated empty.
     */
    private void jumpBackupCenterFragment(int backstackCount){
        if(mCenterFragmentList==null){
           mCenterFragmentList = new ArrayList<>();
           return;
        }
        int fragmentCount = mCenterFragmentList.size();
        if(backstackCount>=fragmentCount){
            backstackCount = fragmentCount-1;
        }
        int targetPos = fragmentCount-backstackCount-1;
        int i=fragmentCount-1;
        while(i>targetPos){
            try{
                mCenterFragmentList.remove(i);
            }catch (Exception e){
                e.printStackTrace();
                break;
            }
            i--;
        }
    }

    /**
     * Tells whether fragment is the top of the mirror. When both are file-list fragments, it
     * compares getTempCurrentFolderPath of the top entry and of fragment. An empty or null mirror
     * counts as true; other fragment types, different paths or errors give false.
     */
    public boolean isCurrnetTopFragment(BaseFileListFragment fragment){
        if(mCenterFragmentList==null){
            mCenterFragmentList = new ArrayList<>();
            return  true;
        }
        if(mCenterFragmentList.size()==0){
            return true;
        }
        try {
            BaseFileListFragment lastItem = mCenterFragmentList.get(mCenterFragmentList.size() - 1);
            if(lastItem instanceof NasFileListFragmentWithCom && fragment instanceof NasFileListFragmentWithCom) {
                String lastPath = ((NasFileListFragmentWithCom) lastItem).getTempCurrentFolderPath();
                String currentPath = ((NasFileListFragmentWithCom) fragment).getTempCurrentFolderPath();
                DebugLog.log("isCurrnetTopFragment test1:" + lastPath + ",this:" + lastItem);
                DebugLog.log("isCurrnetTopFragment test2:" + currentPath + ",this:" + fragment);
                if (lastPath.equals(currentPath)) {
                    return true;
                }
            }
        }catch (Exception e){
           e.printStackTrace();
        }
        return false;
    }
    /**
     * No station name or version applies here, so both are empty.
     */
    @Override
    public String getStationName() {
        return "";
    }

    @Override
    public String getStationVersion() {
        return "";
    }

    /**
     * Only the logout id is accepted as a group item.
     */
    @Override
    protected boolean isSlideMenuGroupItemSupported(int id) {
        // -1006: logout
        if ( id == -1006 ) {
            return true;
        }
        return false;
    }

    /**
     * Returns true for the base class's right-drawer-locked default; notifyFileInfoClick opens
     * that drawer in code.
     */
    @Override
    protected boolean defaultOnRightDrawerLocked(){
        return true;
    }

    @Override
    protected boolean enableSlideMenuManualControl(){
        return true;
    }
    /**
     * Layout for the main frame; getIdMainContainerView gives the container that the file-list
     * fragments are placed in.
     */
    @Override
    protected int getIdMainContentLayout() {
        return com.zendavel.qfile.R.layout.layout_main_fragment_with_more_control;
    }

    @Override
    public int getIdMainContainerView() {
        return R.id.content_container;
    }
}
