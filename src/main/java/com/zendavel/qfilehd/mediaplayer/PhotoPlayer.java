/*
 * Runs a full-screen photo viewer and slideshow over FileItem entries held in the static photoList
 * and currentPhotoItem. setPhotoList can fill these before launch, and initMainFrameControl then
 * replaces them with the now-playing list and current file of the "photo" MediaPlayerManager.
 * Navigation from buttons, keys, flings, pager swipes and slideshow steps goes through the
 * manager's next, previous or play. After each move, showPhotoInfo or showOriginalPhotoInfo
 * refreshes the title, counter and buttons and starts a background projection-type check that may
 * switch into the 360 view. Player and cast events arrive through a MediaPlayerStatusListener and
 * several main-thread Handlers, which drive the spinner, play button and remote-device label. The
 * slideshow is one waitResultRunnable reposted on handlerDelay every mSlideshowTime milliseconds,
 * and most file actions hand off to other activities and finish this one.
 */
package com.zendavel.qfilehd.mediaplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zendavel.qfile.R;
import com.zendavel.qfilehd.QfileApplication;
import com.zendavel.qfilehd.activity.filedetail.FileDetailDownloadFile;
import com.zendavel.qfile.activity.multimediadevicelist.MultiMediaDeviceActivity;
import com.zendavel.qfile.activity.sharelinksetting.ShareLinkSettingEx;
import com.zendavel.qfilehd.activity.transferstatus.QfileBackgroundTaskActivity;
import com.zendavel.qfile.activity.zipsettings.ZipSettingsActivity;
import com.zendavel.qfilehd.common.CommonActionBarActivity;
import com.zendavel.qfilehd.common.CommonFunctions;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfile.qsyncpro.common.DynamicPermissionManager;
import com.zendavel.qfilehd.common.SystemConfig;
import com.zendavel.qfilehd.common.backgroundtask.BackgroundTaskManager;
import com.zendavel.qfilehd.common.backgroundtask.impl.BackgroundDeleteTask;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.common.component.SystemInfo;
import com.zendavel.qfilehd.common.uicomponent.ShareLinkActionListener;
import com.zendavel.qfilehd.common.util.CacheParse;
import com.zendavel.qfilehd.common.util.MultiIconUtil;
import com.zendavel.qfile.common.util.TimeHelper;
import com.zendavel.qfilehd.controller.ListController;
import com.zendavel.qfilehd.controller.NasDaemonTaskState;
import com.zendavel.qfilehd.mediaplayer.component.MediaPlayerStatusListener;
import com.zendavel.qfilehd.multizone.MultiZoneManager;
import com.zendavel.qfilehd.multizone.MultiZoneUtil;
import com.zendavel.qfile.qne.QneHelpUtils;
import com.zendavel.qfilehd.service.DownloadService;
import com.zendavel.qfile.uploadfile.UploadFolderSelector;
import com.lanmetro.base.ui.widget.dialog.QBU_MessageDialog;
import com.lanmetro.base.ui.widget.dialogFrag.QBU_DialogManagerV2;
import com.lanmetro.base.ui.widget.permission.QBU_DynamicPermissionCallback;
import com.lanmetro.base.ui.widget.viewpager.QBU_CircularViewPagerWrapper;
import com.lanmetro.base.ui.widget.viewpager.QBU_ViewPager;
import com.lanmetro.base.wrapper.utility.QBW_NetworkUtil;
import com.lanmetro.common.library.boxremoteserver.QCL_BoxServerUtil;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.util.QCL_AndroidVersion;
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;
import com.lanmetro.common.library.util.QCL_NetworkCheck;
import com.lanmetro.common.library.util.QCL_ScreenUtil;
import com.lanmetro.debugtools.DebugLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.talraren.filemanager.util.MimeTypeParser;
import com.zendavel.qfile.qsyncpro.common.util.MimeTypes;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Implements OnPhotoVRListener so taps inside the 360 view can toggle the panels. It also
 * implements PagerChildCallback, because pager fragments cast their activity to that interface in
 * ChildPageFragment.onCreate and use it to read items by position and to turn the pager's parent
 * swipe control on or off.
 */
public class PhotoPlayer extends CommonActionBarActivity implements PhotoVRView.OnPhotoVRListener, PagerChildCallback<FileItem> {

    public static final String TAG = "PhotoPlayer - ";
    /**
     * Thresholds for GestureListener.onFling, in pixels of travel and pixels per second. A
     * horizontal drag from x=400 to x=250 covers 150 pixels, more than 100, so with a velocity of
     * 800 (above 50) it moves to the next photo. A 90-pixel drag is ignored whatever its speed.
     */
    private static final int FLING_MIN_DISTANCE = 100;
    private static final int FLING_MIN_VELOCITY = 50;
    /**
     * Message codes for progressDialogHandler. SHOW replaces any visible spinner with a new one,
     * and DISMISS hides it and drops the reference.
     */
    private static final int PROGRESS_DIALOG_SHOW = 1;
    private static final int PROGRESS_DIALOG_DISMISS = 2;
    /**
     * Message codes for uiInfoUpdataHandler. Only UIINFOUPDATE_LIST_ITEM and
     * UIINFOUPDATE_UPDATEHANDLER do any work there; the other codes fall into empty cases, so
     * sending them has no effect.
     */
    private static final int UIINFOUPDATE_EDITMODE = 1;
    private static final int UIINFOUPDATE_SEEKTIMEPROGRESS = 2;
    private static final int UIINFOUPDATE_SLIDE_THUMB_GALLERY = 3;
    private static final int UIINFOUPDATE_LIST_ITEM = 4;
    private static final int UIINFOUPDATE_PLAYSTATUS_BUTTON = 5;
    private static final int UIINFOUPDATE_UPDATEHANDLER = 6;
    /**
     * Static so that setPhotoList can load it before the activity starts and so every PhotoPlayer
     * instance shares it. initMainFrameControl, doGetOperationTask and showNewPhoto overwrite it
     * with the manager's now-playing list. onDestroy clears it only when the destroyed instance is
     * still activityPhoto.
     */
    private static ArrayList<FileItem> photoList = new ArrayList<FileItem>();
    /**
     * Direction of the last navigation, mapped from the manager's integer by getSlideDirection: 1
     * gives LEFT, 2 gives RIGHT and anything else NONE. showPhotoInfo and showOriginalPhotoInfo
     * reset it to NONE once the new item is shown.
     */
    private enum SlideDirection {
        NONE, LEFT, RIGHT
    }

    // View Photo mode constant
    private int fullPhotoViewMode = 0;
    /**
     * Session from the "session" intent extra. It may be null, so most uses check it first; a null
     * session also makes the cache-name helpers receive a null server.
     */
    private QCL_Session mSession = null;
    private DownloadService mDownloadService = null;
    private final static int MODE_DELETE_FILE = 0;
    private final static int MODE_COPY_FILE = 1;
    private final static int MODE_MOVE_FILE = 2;
    private final static int MODE_RENAME_FILE = 3;
    /**
     * Whether the cast application is connected. It is computed in initMainFrameControl, set true
     * by handlerCallback code 2 and false by code 3. UIINFOUPDATE_UPDATEHANDLER uses it to pick
     * output mode 4 instead of 0.
     */
    private boolean mChromecastConnected = false;

    private final Handler handler = new Handler();
    private Animation slideInRight = null;
    private Animation slideInLeft = null;
    private SlideDirection slideDirection = SlideDirection.NONE;

    private View bottomLayout = null;
    /**
     * vrFrameLayout hosts panoWidgetView in 360 mode, and its visibility is exactly what
     * isIn360Mode() reports.
     */
    private FrameLayout vrFrameLayout = null;
    private PhotoVRView panoWidgetView = null;
    private QBU_ViewPager mViewPager = null;
    /**
     * Wraps mViewPager so it pages circularly over mContent. showContent and
     * indexChangeToViewPager position it by index in photoList.
     */
    private QBU_CircularViewPagerWrapper mViewPagerWrapper = null;
    private TextView currentPhotoTitle = null;
    private Drawable pauseBackground = null;
    private Drawable playBackground = null;
    private ImageButton playButton = null;
    private ImageButton previousButton = null;
    private ImageButton nextButton = null;
    private static volatile Bitmap currentPhotoBitmap;
    private RelativeLayout mNoticeTextViewLayout = null;
    private View reloadLayout = null;
    private ImageButton reloadButton = null;
    /**
     * Spinner owned by the two ImageLoadingListener fields. It is created on the first
     * onLoadingStarted and reused afterwards. It is separate from mLoadingProgressDialog, which
     * only progressDialogHandler manages; onDestroy dismisses it and drops it.
     */
    private Dialog loadingProgressDialog = null;

    private int mContentType = 0;
    // multi-zone
    private TextView mDeviceNameTextView = null;
    /**
     * Formatted label text for the connected cast device, built from the remote_device_name string
     * in initMainFrameControl and showChromecastDeviceName.
     */
    private String mRemotedeviceName = "";
    /**
     * mPlayerManager is the "photo" manager that owns the current file and the list.
     * mAudioPlayerManager is fetched only to inspect or reset audio playback when casting starts
     * or the activity is destroyed.
     */
    private MediaPlayerManager mPlayerManager = null;
    private MediaPlayerManager mAudioPlayerManager = null;
    private MultiZoneManager mMultiZoneManager = null;
    private Menu mMenu = null;
    /**
     * Delay in milliseconds between slideshow steps. It is SLIDESHOW_TIMER_STREAMING (5000) for
     * local display and SLIDESHOW_TIMER_REMOTE (10000) while casting, switched by
     * initMainFrameControl and by handlerCallback codes 1 and 3.
     */
    private int mSlideshowTime = 5000;
    // Multi-zone end

    private boolean isDmcViewMode = false;
    /**
     * Set from the "from_sharelink" extra. Share-link viewing runs without mSystemInfo and hides
     * every menu action except download. A failed preview falls back to the original size, and
     * downloads go through the share-link policy dialog.
     */
    private boolean fromShareLink = false;
    private int mFileCount = 0;
    /**
     * Flag set by enable360. It can differ from isIn360Mode(), which checks whether vrFrameLayout
     * is visible: after enable360(true) the flag is already true, but the frame becomes visible
     * only when show360ViewerRunnable runs DELAY_SHOW360_TIMER (200 ms) later.
     */
    private boolean isIn360Mode = false;
    private Menu optionMenu = null;
    /**
     * Local slideshow state, kept apart from the manager's integer status. This class assigns only
     * PLAYING and PAUSED. It starts as STOP and initMainFrameControl sets PAUSED, so the slideshow
     * waits for a play press or a play key.
     */
    private SystemConfig.PlayerStatus mCurrentPlayerStatus = SystemConfig.PlayerStatus.STOP;

    /**
     * Each timer has its own Handler so that removeCallbacks on one leaves the others untouched.
     * handlerDelay schedules slideshow steps, handlerHideUi hides the panels, handlerShow360
     * delays showing the VR frame, and handlerUpdateMultizoneUI delays the output-popup redraw
     * after rotation.
     */
    private Handler handlerDelay = new Handler();
    private Handler handlerHideUi = new Handler();
    private Handler handlerShow360 = new Handler();
    private Handler handlerUpdateMultizoneUI = new Handler();
    /**
     * SLIDESHOW_TIMER_UI_HIDE is how long the panels stay after a play press or tap before
     * hideUIRunnable hides them. DELAY_SHOW360_TIMER is the gap between loading a 360 image and
     * showing the VR frame.
     */
    private static final int SLIDESHOW_TIMER_UI_HIDE = 3000;
    private static final int SLIDESHOW_TIMER_STREAMING = 5000;
    private static final int SLIDESHOW_TIMER_REMOTE = 10000;
    private static final int DELAY_SHOW360_TIMER = 200;
    /**
     * Share-link display name from the "linkname" extra, normalised to an empty string when
     * absent. It becomes the name of the QCL_Server built for share-link downloads.
     */
    private String linkname = "";
    /**
     * Most recently created instance, set at the start of initMainFrameControl and read by
     * getInstance and closePlayer. onDestroy compares it with this before clearing the shared
     * statics, so destroying an older instance does not wipe the list a newer one is showing.
     */
    static PhotoPlayer activityPhoto;
    /**
     * Makes sure panoWidgetView is added to vrFrameLayout only once. processEnable360UI sets it
     * false after the first add, so later entries into 360 mode reuse the attached view.
     */
    private boolean needAddVRview = true;
    /**
     * Static and volatile because start360Process reads it on a worker thread while the main
     * thread can replace it during navigation. The worker compares its snapshot with the latest
     * value before storing a result.
     */
    private static volatile FileItem currentPhotoItem;
    /**
     * Passed to CommonResource.isOnlySupportOriginalDisplay to choose between preview and
     * original-size display. initMainFrameControl replaces it with CommonResource.getSystemInfo(),
     * or with null for share links.
     */
    private SystemInfo mSystemInfo = new SystemInfo();

    /**
     * Supplies the circular pager with one PhotoViewFragment per photoList entry.
     * getFragmentByPosition returns null when the list or the item is null, or when any exception
     * occurs, including an out-of-range position in photoList.get.
     */
    private QBU_CircularViewPagerWrapper.FragmentContentProvider mContent = new QBU_CircularViewPagerWrapper.FragmentContentProvider() {
        @Override
        public QBU_CircularViewPagerWrapper.ContentFragment getFragmentByPosition(int aPosititon) {
            try {
                if (photoList != null) {
                    FileItem item = photoList.get(aPosititon);
                    if (item != null) {
                        String uriFirst = "";
                        String uriSecond = "";
                        DebugLog.log("0813 item:"+item.getName());
                        boolean bShowDownloadingPage = false;
                        // A preview URL is prepared only when the item is not limited to
                        // original-size display. Otherwise uriFirst stays empty and is later
                        // replaced by the original-size URL.
                        if (CommonResource.isOnlySupportOriginalDisplay(mSession, item, mSystemInfo) == false) {
                            DebugLog.log("0813 showPhotoInfo");
                            // For a TV-remote server opened on a TAS device, the image is read
                            // through a local transfer path instead of a download URL, and the
                            // fragment is told to show its downloading page.
                            if (mSession != null && mSession.getServer() != null && mSession.getServer().isTVRemoteByAuto() && QCL_BoxServerUtil.isTASDevice()) {
                                bShowDownloadingPage = true;
                                uriFirst = getTASLocalImageFilePath(mSession, item);
                            } else {
                                uriFirst = mPlayerManager.generateDownloadUrlByPreference(mSession, item);
                                // In 360 mode with a VR view present, the cache name stays empty,
                                // because displayImage loads the image into panoWidgetView
                                // instead.
                                if (panoWidgetView != null && isIn360Mode) {} else {
                                    uriSecond = CommonResource.getImageLoaderCacheName(mSession != null ? mSession.getServer() : null, item, (SystemConfig.VIEW_PHOTO_RULE == 1) ? 0 : 1);
                                }
                            }
                        }
                        String uriOriginalSize = "";
                        // The original-size source uses the same TAS test. getCurrentRealLoaclPath
                        // decides whether the real or the plain TAS transfer path is built from
                        // the current folder and the item name.
                        if (mSession != null && mSession.getServer() != null && mSession.getServer().isTVRemoteByAuto() && QCL_BoxServerUtil.isTASDevice()) {
                            bShowDownloadingPage = true;
                            if (!CommonResource.getCurrentRealLoaclPath().isEmpty())
                                uriOriginalSize = QCL_BoxServerUtil.getTasLocalRealTransferPath(mSession.getServer(), CommonResource.getCurrentFolderPath() + "/" + item.getName(), true);
                            else
                                uriOriginalSize = QCL_BoxServerUtil.getTasLocalTransferPath(mSession.getServer(), CommonResource.getCurrentFolderPath() + "/" + item.getName());
                        } else {
                            uriOriginalSize = mPlayerManager.generateOriginalSizeDownloadUrl(mSession, item);
                            if (panoWidgetView != null && isIn360Mode) {} else {
                                // Outside the TAS branch and 360 mode, uriSecond ends as the
                                // size-0 cache name set here, whatever value it was given above.
                                // On the TAS path it stays empty.
                                uriSecond = CommonResource.getImageLoaderCacheName(mSession != null ? mSession.getServer() : null, item, 0);
                            }
                        }

                        // Keeps the fragment from loading the same image twice. For example, an
                        // item limited to original display leaves uriFirst empty, so uriFirst
                        // becomes the original-size URL and uriOriginalSize becomes empty. The
                        // same happens when the preference URL already equals the original-size
                        // URL.
                        if (TextUtils.isEmpty(uriFirst) == true || uriFirst.equalsIgnoreCase(uriOriginalSize) == true) {
                            uriFirst = uriOriginalSize;
                            uriOriginalSize = "";
                        }
                        DebugLog.log("0814 uriFirst:"+uriFirst);
                        DebugLog.log("0814 uriSecond:"+uriOriginalSize);

                        return PhotoViewFragment.newInstance(aPosititon, fromShareLink, bShowDownloadingPage, uriFirst, uriOriginalSize, uriSecond);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public int size() {
            // A null or empty list yields zero pages, so the wrapper builds no fragments.
            return photoList == null ? 0 : photoList.size();
        }

        @Override
        public CharSequence getPageTittle(int aPosititon) {
            return null;
        }
    };

    /**
     * Posted 30 ms after a configuration change. If the output-device popup is still open, it is
     * dismissed and redrawn against the action_select_output_device view so it follows the new
     * layout. Nothing happens once the activity is finishing.
     */
    private Runnable updateMultizoneUIRunnable = new Runnable() {

        @Override
        public void run() {
            if (!isFinishing()) {
                if (mMultiZoneManager != null && mMultiZoneManager.isShowing()) {
                    mMultiZoneManager.deviceOutputPopupWindowsDismiss();
                    deviceOutputDeviceRedrawListener.onClick(findViewById(R.id.action_select_output_device));
                }
            }
        }
    };

    /**
     * One slideshow step: advances with showNextPhoto unless the activity is finishing. It does
     * not repost itself. The next step is scheduled by whichever caller restarts the timer: the
     * play control, a fling trigger, the image-load listeners or handlerCallback code 1.
     */
    private Runnable waitResultRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing()) {
                int indxe = photoList.indexOf(currentPhotoItem);
                showNextPhoto();
            }
        }
    };

    /**
     * Hides the action bar and bottom panel only while the local slideshow is playing with output
     * mode 0. The panels stay visible when paused or when output goes elsewhere.
     */
    private Runnable hideUIRunnable = new Runnable() {
        @Override
        public void run() {
            if (getCurrentPlayerStatus().equals(SystemConfig.PlayerStatus.PLAYING) && mPlayerManager.getOutputMode() == 0) {
                updatePanelStatus(false);
            }
        }
    };

    /**
     * Receives results from MultiZoneManager, which gets this handler in initMainFrameControl;
     * code 6 refreshes the action-bar icons. Work is done only when running on the main looper.
     */
    private Handler multiZoneResultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                DebugLog.log("multiZoneResultHandler() msg.what:" + msg.what);
                switch (msg.what) {
                    case 6:
                        updateActionbarIcon();
                        break;
                }
            }
        }
    };

    /**
     * Opens the output-device popup as a dropdown anchored to the given view, with an x offset of
     * -30 and a y offset of 0.
     */
    private View.OnClickListener deviceOutputDeviceOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mMultiZoneManager.deviceOutputPopupWindowsShowAsDropDown(v, -30, 0);
        }
    };

    /**
     * Redraws the open popup with the same offsets as the open listener. updateMultizoneUIRunnable
     * uses it after rotation.
     */
    private View.OnClickListener deviceOutputDeviceRedrawListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mMultiZoneManager.redrawMenu(v, -30, 0);
        }
    };

    /**
     * Receives cast and remote-output events from MediaPlayerManager through setHandlerCallback.
     * Codes 8 and 9 show and hide the remote device label. Codes 1, 2 and 3 move the slideshow
     * between local and cast output, as described in each case below.
     */
    private Handler handlerCallback = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                switch (msg.what) {
                    case 8:
                        showRemoteDeviceName(true);
                        break;
                    case 1:
                        // Code 1 shows the spinner and lengthens the interval to 10000 ms. If the
                        // slideshow is running, it restarts the countdown with the new interval
                        // before switching the manager's output to cast. The label uses
                        // mChromecastConnected as it stands, so it appears only if code 2 already
                        // arrived.
                        progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_SHOW);
                        mSlideshowTime = SLIDESHOW_TIMER_REMOTE;
                        if (getCurrentPlayerStatus().equals(SystemConfig.PlayerStatus.PLAYING)) {
                            handlerDelay.removeCallbacks(waitResultRunnable);
                            handlerDelay.postDelayed(waitResultRunnable, mSlideshowTime);
                        }
                        if (mPlayerManager != null) {
                            mPlayerManager.localStreamingPlaybackAndChromecastSwitch(true, 1);
                        }
                        showChromecastDeviceName(mChromecastConnected);
                        break;
                    case 2:
                        // Code 2 records the connection. An audio manager whose file type is 3 is
                        // reset and its list and notification cleared. Any pending slideshow step
                        // is cancelled, and the multizone output menu is disabled while casting.
                        mChromecastConnected = true;
                        mAudioPlayerManager = MediaPlayerManager.getInstance("audio");
                        if (mAudioPlayerManager != null && mAudioPlayerManager.getCurrentPlaybackFileType() == 3) {
                            mAudioPlayerManager.reset();
                            mAudioPlayerManager.clearNowPlayingList();
                            mAudioPlayerManager.hideNotificationBar();
                        }
                        if (getCurrentPlayerStatus().equals(SystemConfig.PlayerStatus.PLAYING)) {
                            handlerDelay.removeCallbacks(waitResultRunnable);
                        }
                        if (mMultiZoneManager != null) {
                            mMultiZoneManager.setCanShowDeviceOutputMenu(false);
                        }
                        CommonResource.setChromecastConnect(true);
                        updateActionbarIcon();
                        break;
                    case 3:
                        // Code 3 reverses codes 1 and 2: it restores the 5000 ms interval, returns
                        // the manager to local playback, re-enables the multizone output menu and
                        // hides the cast label. A running slideshow is not rescheduled here.
                        mChromecastConnected = false;
                        mSlideshowTime = SLIDESHOW_TIMER_STREAMING;
                        if (mPlayerManager != null) {
                            mPlayerManager.localStreamingPlaybackAndChromecastSwitch(false, 1);
                        }
                        if (mMultiZoneManager != null) {
                            mMultiZoneManager.setCanShowDeviceOutputMenu(true);
                        }
                        CommonResource.setChromecastConnect(false);
                        updateActionbarIcon();
                        showChromecastDeviceName(mChromecastConnected);
                        break;
                    case 9:
                        showRemoteDeviceName(false);
                        break;
                }
            }
        }
    };

    /**
     * Receives the manager's status numbers unchanged as msg.what from onPlayerStatusChanged, so
     * these cases must match the manager's status values. The inline labels give the meaning the
     * code assumes for each one.
     */
    private Handler playbackStatusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (Looper.myLooper() == Looper.getMainLooper()) {

                switch (msg.what) {
                    case 0: // none
                        DebugLog.log("photoplayer PLAYER_STATUS_NONE");
                        setPlayerCtrlBtnStatus(0);

                        // In DMC view mode or on a network media device, a reset status also
                        // closes the spinner and refreshes the label and the list.
                        if (PhotoPlayer.this.isDmcViewMode || CommonResource.isNetworkMediaDevice(mPlayerManager.getOutputMode())) {
                            progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_DISMISS);
                            showRemoteDeviceName(true);
                            updateListItem();
                        }
                        break;
                    case 4: // preparing
                    case 10:
                        DebugLog.log("0331 PLAYER_STATUS_PREPARING !!!  333  ");
                        progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_SHOW);
                        setPlayerCtrlBtnStatus(4);
                        break;
                    case 1: // playing
                        DebugLog.log("0331 PLAYER_STATUS_PLAYING !!!  111  ");
                        progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_DISMISS);
                        setCurrentPlayerStatus(SystemConfig.PlayerStatus.PLAYING);
                        setPlayerCtrlBtnStatus(1);
                        break;
                    case 2: // paused
                        break;
                    case 5: // prepared
                        DebugLog.log("0331 PLAYER_STATUS_PREPARED !!!  222  ");
                        progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_DISMISS);
                        setPlayerCtrlBtnStatus(5);
                        break;
                    case 3: // stop
                        DebugLog.log("0331 PLAYER_STATUS_STOP !!!  444  ");

                        progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_DISMISS);
                        // Stops the local slideshow when playback stops: always with output mode
                        // 0, and with mode 4 only at the last item. Example: with five items and
                        // current index 4, 4 + 1 == 5, so the slideshow pauses and its pending
                        // step is cancelled.
                        if (PhotoPlayer.this.getCurrentPlayerStatus().equals(SystemConfig.PlayerStatus.PLAYING) &&
                                (mPlayerManager.getOutputMode() == 0 ||
                                        (mPlayerManager.getOutputMode() == 4 &&
                                                (PhotoPlayer.photoList.indexOf(PhotoPlayer.this.currentPhotoItem) + 1 == PhotoPlayer.photoList.size())))) {

                            DebugLog.log("  PlayCtrlOnClickListener play>  pause");
                            PhotoPlayer.this.setCurrentPlayerStatus(SystemConfig.PlayerStatus.PAUSED);

                            playButton.setImageDrawable(playBackground);
                            handlerDelay.removeCallbacks(PhotoPlayer.this.waitResultRunnable);
                        }
                        setPlayerCtrlBtnStatus(3);
                        break;
                    case 11: // now playing list ready
                        DebugLog.log("0331 PLAYER_STATUS_NOW_PLAYING_LIST_READY !!!  555  ");
                        // The spinner closes when the list is null or empty, or when the player
                        // reports ready. A non-empty list whose player is not ready keeps it up.
                        // In every case the list and count are reloaded afterwards.
                        if (mPlayerManager.getNowPlayingList() == null || (mPlayerManager.getNowPlayingList() != null && mPlayerManager.getNowPlayingList().size() == 0)) {
                            progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_DISMISS);
                            updateListItem();
                        } else if (mPlayerManager.getNowPlayingList() != null && mPlayerManager.getNowPlayingList().size() != 0 && mPlayerManager.isPlayerStatusReady()) {
                            progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_DISMISS);
                            updateListItem();
                        }

                        doGetOperationTask();
                        break;
                    case 12: // status change
                        setHeader();
                        setPlayerCtrlBtnStatus(mPlayerManager.getPlayerStatus());
                        if (PhotoPlayer.this.isDmcViewMode || CommonResource.isNetworkMediaDevice(mPlayerManager.getOutputMode())) {
                            showRemoteDeviceName(true);
                        }
                        break;
                    case 8: // update player
                        // Code 8 rebuilds the menu, header, photo info and pager content for the
                        // manager's current file, in that order.
                        PhotoPlayer.this.invalidateOptionsMenu();
                        setHeader();
                        showPhotoInfo();
                        showContent(true, false);
                        break;
                    case 9: // download
                        setPlayerCtrlBtnStatus(9);
                        break;
                    case 13:
                        uiInfoUpdataHandler.sendEmptyMessage(UIINFOUPDATE_SEEKTIMEPROGRESS);
                        break;
                    case 21:
                        setPlayerCtrlBtnStatus(mPlayerManager.getPlayerStatus());
                        break;
                    case 40:
                        progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_SHOW);
                        break;
                    case 41:
                        progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_DISMISS);
                        break;
                    default:
                        break;
                }
            }
        }
    };
    /**
     * Main-thread handler for list and wiring updates. UIINFOUPDATE_UPDATEHANDLER re-attaches this
     * activity's listener and callback to mPlayerManager. It selects output mode 4 when casting
     * and 0 otherwise, then restores the session and context.
     */
    private Handler uiInfoUpdataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (Looper.myLooper() == Looper.getMainLooper()) {

                switch (msg.what) {
                    case UIINFOUPDATE_EDITMODE:
                        break;
                    case UIINFOUPDATE_SEEKTIMEPROGRESS:
                        break;
                    case UIINFOUPDATE_SLIDE_THUMB_GALLERY:
                        break;
                    case UIINFOUPDATE_LIST_ITEM:
                        updateListItem();

                        break;
                    case UIINFOUPDATE_PLAYSTATUS_BUTTON:
                        break;
                    case UIINFOUPDATE_UPDATEHANDLER:
                        if (mPlayerManager != null) {
                            mPlayerManager.setOnPlayerStatusChangeListener(mPhotoPlayerCtrlStatusListener);
                            mPlayerManager.setHandlerCallback(handlerCallback);
                            DebugLog.log("audio player status: " + mPlayerManager.getPlayerStatus());
                            int outputMode = 0;
                            if (mChromecastConnected) {
                                outputMode = 4;
                            }
                            mPlayerManager.switchOutputMode(outputMode, null, 1);
                            mPlayerManager.setSession(mSession);
                            mPlayerManager.setContext(PhotoPlayer.this);
                        }
                        break;
                    default:
                        break;
                }

            }
        }
    };

    private MediaPlayerStatusListener mPhotoPlayerCtrlStatusListener = new MediaPlayerStatusListener() {
        @Override
        public void notifyChange(int type) {
            switch (type) {
                // A media-list change always queues a list reload. Code 11 goes to
                // playbackStatusHandler only when the manager reports the now-playing list as
                // ready.
                case 65536: // media list changed
                    uiInfoUpdataHandler.sendEmptyMessage(UIINFOUPDATE_LIST_ITEM);
                    if (mPlayerManager.isNowPlayinglistReady()) {
                        playbackStatusHandler.sendEmptyMessage(11);
                    }
                    uiInfoUpdataHandler.sendEmptyMessage(UIINFOUPDATE_PLAYSTATUS_BUTTON);
                    break;
            }
        }

        @Override
        public void onPlayerStatusChanged(int status) {
            // Forwards the status number unchanged as the message code, so playbackStatusHandler
            // handles it on the main thread whichever thread the manager calls from.
            playbackStatusHandler.sendEmptyMessage(status);
        }

        @Override
        public void updateButtonStatus() {
        }

        @Override
        public void updateMiniPlayerStatus(int status) {
        }

        @Override
        public void updateMediaTitle(String title) {
        }

        @Override
        public void updatePlayListAndIndex(ArrayList<FileItem> newList, int index) {
        }

        @Override
        public void updatePlayListStatus() {
        }

        // Maps the manager's spinner requests onto progressDialogHandler, so the shared spinner is
        // always shown or hidden on the main thread.
        @Override
        public void onProgressBarShow(boolean isShow) {
            DebugLog.log("0331 onProgressBarShow isShow:" + isShow);
            if (isShow) {
                progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_SHOW);
            } else {
                progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_DISMISS);
            }
        }
    };

    /**
     * Handles spinner and slideshow timing for preview image loads. Each callback moves to the UI
     * thread with runOnUiThread before touching dialogs or handlers.
     */
    private ImageLoadingListener loadImageListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The dialog is created on the first load and only re-shown afterwards.
                        // Exceptions while creating or showing it are swallowed.
                        if (loadingProgressDialog == null) {
                            loadingProgressDialog = QBU_DialogManagerV2.showTransparentDialog(PhotoPlayer.this, false, true, "");
                            loadingProgressDialog.setCancelable(true);
                            loadingProgressDialog.setCanceledOnTouchOutside(false);
                            loadingProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                }
                            });
                        } else if (!loadingProgressDialog.isShowing()) {
                            loadingProgressDialog.show();
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            // For share links, a failed preview falls straight back to the original-size image and
            // skips the spinner and timer handling below.
            if (fromShareLink) {
                displayOriginalSizeImage(mSession, currentPhotoItem);
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
                        loadingProgressDialog.dismiss();
                    }
                    // Restarts the countdown from the moment the load ends, for output mode 0 or 4
                    // while playing, so each photo stays up for a full mSlideshowTime. Example: a
                    // load ending at time T schedules the next step at T + 5000 ms locally, or T +
                    // 10000 ms while casting.
                    if ((mPlayerManager.getOutputMode() == 0 || mPlayerManager.getOutputMode() == 4)
                            && getCurrentPlayerStatus().equals(SystemConfig.PlayerStatus.PLAYING)) {
                        handlerDelay.removeCallbacks(waitResultRunnable);
                        handlerDelay.postDelayed(waitResultRunnable, mSlideshowTime);
                    }
                }
            });
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
                        loadingProgressDialog.dismiss();
                    }
                    // A finished image gets the same restart as a failed one, so its full interval
                    // runs from when it appears.
                    if ((mPlayerManager.getOutputMode() == 0 || mPlayerManager.getOutputMode() == 4)
                            && getCurrentPlayerStatus().equals(SystemConfig.PlayerStatus.PLAYING)) {
                        handlerDelay.removeCallbacks(waitResultRunnable);
                        handlerDelay.postDelayed(waitResultRunnable, mSlideshowTime);
                    }
                }
            });
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
                        loadingProgressDialog.dismiss();
                    }
                }
            });
        }
    };

    /**
     * Same handling for original-size loads, with two differences: a failure has no share-link
     * fallback, and a cancelled load also shows a canceled toast.
     */
    private ImageLoadingListener loadOriginalSizeImageListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loadingProgressDialog == null) {
                        loadingProgressDialog = QBU_DialogManagerV2.showTransparentDialog(PhotoPlayer.this, false, true, "");
                        loadingProgressDialog.setCancelable(true);
                        loadingProgressDialog.setCanceledOnTouchOutside(false);
                        loadingProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                            }
                        });
                    } else if (!loadingProgressDialog.isShowing()) {
                        loadingProgressDialog.show();
                    }
                }
            });
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
                        loadingProgressDialog.dismiss();
                    }
                    if ((mPlayerManager.getOutputMode() == 0 || mPlayerManager.getOutputMode() == 4)
                            && getCurrentPlayerStatus().equals(SystemConfig.PlayerStatus.PLAYING)) {
                        handlerDelay.removeCallbacks(waitResultRunnable);
                        handlerDelay.postDelayed(waitResultRunnable, mSlideshowTime);
                    }
                }
            });
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
                        loadingProgressDialog.dismiss();
                    }
                    if ((mPlayerManager.getOutputMode() == 0 || mPlayerManager.getOutputMode() == 4)
                            && getCurrentPlayerStatus().equals(SystemConfig.PlayerStatus.PLAYING)) {
                        handlerDelay.removeCallbacks(waitResultRunnable);
                        handlerDelay.postDelayed(waitResultRunnable, mSlideshowTime);
                    }
                }
            });
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
                        loadingProgressDialog.dismiss();
                    }
                    Toast.makeText(PhotoPlayer.this, getString(com.zendavel.media.R.string.str_canceled), Toast.LENGTH_SHORT).show();
                }
            });
        }
    };

    /**
     * Only defers to the base class and reports success.
     */
    @Override
    protected boolean initControl() {
        super.initControl();
        return true;
    }

    /**
     * Builds the player from the launching intent. It reads the extras, binds views and buttons,
     * and wires mPlayerManager and the multizone manager. It then picks the slideshow interval
     * from the cast state, loads the current item and list from the manager and displays them. Any
     * exception is logged and the method still returns true.
     */
    @Override
    protected boolean initMainFrameControl(Bundle savedInstanceState) {
        try {
            DebugLog.log("onCreate");

            Intent myIntent = getIntent();
            // Registered before anything else, so closePlayer and the static-state checks in
            // onDestroy see this instance.
            activityPhoto = this;

            if (myIntent != null) {
                mSession = (QCL_Session) myIntent.getParcelableExtra("session");
                isDmcViewMode = myIntent.getBooleanExtra("dmcviewmode", false);
                fromShareLink = myIntent.getBooleanExtra("from_sharelink", false);

                linkname = myIntent.getStringExtra("linkname");
                if (linkname == null) {
                    linkname = "";
                }
            }
            if (fromShareLink) {
                // Share links run without server system information, which changes how
                // isOnlySupportOriginalDisplay chooses between preview and original display for
                // every item.
                mSystemInfo = null;
            } else {
                mSystemInfo = CommonResource.getSystemInfo();
            }

            slideInRight = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
            slideInLeft = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);

            mCastManager = QfileApplication.getCastManager(this);
            // initial UI
            mViewPager = (QBU_ViewPager) findViewById(R.id.player_swipe_viewpager);
            mViewPagerWrapper = new QBU_CircularViewPagerWrapper(mViewPager, getSupportFragmentManager());
            enableSystemBarDimmedMode(true);
            bottomLayout = (View) findViewById(R.id.BottomMenu);
            vrFrameLayout = (FrameLayout) findViewById(R.id.pano_view);
            currentPhotoTitle = (TextView) findViewById(R.id.CurrentPhotoTitle);
            nextButton = (ImageButton) findViewById(R.id.imageButton_Next);
            previousButton = (ImageButton) findViewById(R.id.imageButton_Previous);
            playButton = (ImageButton) findViewById(R.id.imageButton_Play);

            pauseBackground = getResources().getDrawable(R.drawable.hd_btn_player_pause);
            playBackground = getResources().getDrawable(R.drawable.hd_btn_player_play);
            playButton.setImageDrawable(playBackground);

            playButton.setOnClickListener(new PlayCtrlOnClickListener());
            // Starts paused with the play icon. The slideshow begins only through
            // PlayCtrlOnClickListener or the play keys.
            setCurrentPlayerStatus(SystemConfig.PlayerStatus.PAUSED);

            if (previousButton != null) {
                previousButton.setOnClickListener(previousPhotoClickEvent);
                previousButton.setFocusable(false);
            }

            if (nextButton != null) {
                nextButton.setOnClickListener(nextPhotoClickEvent);
                nextButton.setFocusable(false);
            }

            mNoticeTextViewLayout = (RelativeLayout) findViewById(R.id.NoSuchTypeFileNoticeLayout);

            // multi-zone
            mDeviceNameTextView = (TextView) findViewById(R.id.textView_remoteDeviceName);
            // Gets the "photo" manager for this server and session, then sets playback file type
            // 1, the context, the session and handlerCallback on it so cast events reach this
            // activity.
            mPlayerManager = MediaPlayerManager.initialize(PhotoPlayer.this, mSession != null ? mSession.getServer() : null, mSession, "photo");
            mPlayerManager.setOnPlayerStatusChangeListener(mPhotoPlayerCtrlStatusListener);

            if (mPlayerManager != null) {
                mPlayerManager.setCurrentPlaybackFileType(1);
                mPlayerManager.setContext(PhotoPlayer.this);
                mPlayerManager.setSession(mSession);
                mPlayerManager.setHandlerCallback(handlerCallback);
            }
            // The multizone manager reports back through multiZoneResultHandler, which refreshes
            // the action-bar icons.
            mMultiZoneManager = MultiZoneManager.getInstance(PhotoPlayer.this, multiZoneResultHandler, getServer());

            if (mActionBar != null) {
                mActionBar.setDisplayHomeAsUpEnabled(true);
                mActionBar.setHomeButtonEnabled(true);
                mActionBar.setTitle("");
            }

            // Sizes the controller bar once from the display's own width and height, and again
            // near the end from the configuration orientation. getScreenOrientation returns the
            // same 1, 2 and 3 values as the Configuration orientation constants.
            resizePlayerControllerContainer(this, getScreenOrientation(this));
            // Casting counts as connected only when the session allows cast functions and the cast
            // application is connected. In that case the label shows the reported device name, if
            // there is one, and the slideshow uses the 10000 ms remote interval.
            mChromecastConnected = CommonResource.canEnableChromecastFunction(mSession) && mCastManager.isApplicationConnected();
            if (mChromecastConnected) {
                String remoteDeviceName = "";
                if (mCastManager.getConnectDeviceName().length() > 0) {
                    remoteDeviceName = mCastManager.getConnectDeviceName();
                    mRemotedeviceName = getResources().getString(com.zendavel.media.R.string.remote_device_name, remoteDeviceName);
                    mDeviceNameTextView.setText(mRemotedeviceName);
                    updateDeviceNameHeight();
                    mDeviceNameTextView.setVisibility(View.VISIBLE);
                    mDeviceNameTextView.bringToFront();
                }
                mSlideshowTime = SLIDESHOW_TIMER_REMOTE;
            } else {
                mSlideshowTime = SLIDESHOW_TIMER_STREAMING;
            }

            // The current item and the list come from the manager and replace whatever
            // setPhotoList put in the statics.
            currentPhotoItem = mPlayerManager.getCurrentPlaybackFile();
            photoList = mPlayerManager.getNowPlayingList();
            mViewPagerWrapper.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    switch (state) {
                        case ViewPager.SCROLL_STATE_DRAGGING:

                            break;
                        case ViewPager.SCROLL_STATE_IDLE:

                            break;
                    }
                }

                @Override
                public void onPageSelected(int position) {
                    // A user swipe lands here. Out-of-range positions are ignored. When the page
                    // differs from the current item, the manager plays that file and the result is
                    // read back, so the manager stays the owner of the current item. If
                    // indexChangeToViewPager moved the pager, the index already matches and no
                    // second play is sent. The display then goes through showOriginalPhotoInfo or
                    // showPhotoInfo, and parent swipe control is turned back on.
                    try {
                        DebugLog.log("0727 onPageSelected index :" + Integer.toString(position));
                        // check position array index is out of bounds
                        if (photoList == null || position < 0 || position >= photoList.size())
                            return;
                        int currentPhotoIndex = PhotoPlayer.photoList.indexOf((PhotoPlayer.currentPhotoItem));
                        DebugLog.log("0727 onPageSelected currentPhotoIndex :" + currentPhotoIndex);
                        if (currentPhotoIndex != position) {
                            FileItem fileItem = photoList.get(position);
                            mPlayerManager.play(fileItem, 0);
                            currentPhotoItem = mPlayerManager.getCurrentPlaybackFile();
                        }
                        try {
                            if (CommonResource.isOnlySupportOriginalDisplay(mSession, currentPhotoItem, mSystemInfo)) {
                                DebugLog.log("0727 position showOriginalPhotoInfo");
                                showOriginalPhotoInfo();
                            } else {
                                DebugLog.log("0727 position showPhotoInfo");
                                showPhotoInfo();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Enable Pager Wipe From ViewPager to Activity
                        if (mViewPager != null)
                            mViewPager.disableParentSwipeControl(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, true);

            // The first display happens only when the manager has a current file. On a network
            // media device the spinner goes up first, and playbackStatusHandler closes it later.
            if (currentPhotoItem != null) {
                if (CommonResource.isNetworkMediaDevice(mPlayerManager.getOutputMode()))
                    progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_SHOW);
                if (CommonResource.isOnlySupportOriginalDisplay(mSession, currentPhotoItem, mSystemInfo)) {
                    showOriginalPhotoInfo();
                } else {
                    showPhotoInfo();
                }
                showContent(true);
            }

            // Moves the bottom panel clear of the navigation bar before the controller is sized
            // again.
            if (bottomLayout != null) {
                QCL_ScreenUtil.changeMarginRightBottomForNavigationBar(this, (ViewGroup) bottomLayout);
                bottomLayout.requestLayout();
            }
            resizePlayerControllerContainer(this, getResources().getConfiguration().orientation);
            if (playButton != null) {
                playButton.setFocusable(true);
                playButton.requestFocus();
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return true;
    }

    private void showContent(boolean show) {
        showContent(show, false);
    }

    /**
     * Points the pager at mContent, positioned on the current item. If currentPhotoItem is not in
     * the list, the position passed is -1. Hiding, or an empty list, clears the pager content
     * instead.
     */
    private void showContent(boolean show, boolean bAttachDetachFullList) {
        try {
            if (show && photoList != null && photoList.size() > 0) {
                int position = photoList.indexOf(currentPhotoItem);
                if (mViewPagerWrapper != null) {
                    mViewPagerWrapper.setPagerContent(mContent, position, bAttachDetachFullList);
                }
            } else {
                if (mViewPagerWrapper != null) {
                    mViewPagerWrapper.setPagerContent(null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the latest created instance. onDestroy does not reset activityPhoto, so callers may
     * receive an instance that has already finished.
     */
    public static PhotoPlayer getInstance() {
        return activityPhoto;
    }

    /**
     * Finishes the registered instance, if there is one, so other components can close the viewer
     * without holding a reference.
     */
    public static void closePlayer() {
        if (getInstance() != null) {
            getInstance().finish();
        }
    }

    // Multi-zone
    protected void showRemoteDeviceName(boolean show) {
        // Used only while no cast application is connected, so the cast label set by
        // showChromecastDeviceName is not overwritten. The name comes from the multizone output
        // device, or is empty when none is known, and is formatted through the remote_device_name
        // string.
        if (!mCastManager.isApplicationConnected()) {
            showMultizoneDeviceName(show, getString(com.zendavel.media.R.string.remote_device_name, mMultiZoneManager != null && mMultiZoneManager.getOutputDeviceInfo() != null ? mMultiZoneManager.getOutputDeviceInfo().getRenderDeviceName() : ""));
        }
    }

    /**
     * Places the label below the action bar and the status bar by setting its top margin to their
     * combined height. For example, a 56-pixel action bar and a 24-pixel status bar give a margin
     * of 80. onConfigurationChanged calls it again because both heights can change with
     * orientation.
     */
    public void updateDeviceNameHeight() {
        int nGapBarHeight = QCL_ScreenUtil.getActionBarHeight(this);
        int nStatesBarHeight = QCL_ScreenUtil.getStatusBarHeight(this);

        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) mDeviceNameTextView.getLayoutParams();
        marginParams.topMargin = (nGapBarHeight + nStatesBarHeight);
        mDeviceNameTextView.setLayoutParams(marginParams);
        mDeviceNameTextView.requestLayout();
    }

    /**
     * Looks the label up again if it was never bound. A null or empty name keeps the previous text
     * but still applies the visibility. The menu is then invalidated so output-related items
     * refresh.
     */
    private void showMultizoneDeviceName(boolean show, String deviceName) {
        if (mDeviceNameTextView == null) {
            mDeviceNameTextView = (TextView) findViewById(R.id.textView_remoteDeviceName);
        }
        if (mDeviceNameTextView != null) {
            if (deviceName != null && !deviceName.equals("")) {
                mDeviceNameTextView.setText(deviceName);
                updateDeviceNameHeight();
            }
            if (show) {
                mDeviceNameTextView.setVisibility(View.VISIBLE);
            } else {
                mDeviceNameTextView.setVisibility(View.GONE);
            }
            PhotoPlayer.this.invalidateOptionsMenu();
        }
    }

    /**
     * Updates the output-device menu icon for the given mode through MultiZoneUtil. It does
     * nothing until onPrepareOptionsMenu has stored mMenu.
     */
    private void outputModeIconChange(int outputmode) {
        if (mMenu != null) {
            MenuItem selectOutputDeviceMenuItem = mMenu.findItem(R.id.action_select_output_device);
            if (selectOutputDeviceMenuItem != null) {
                MultiZoneUtil.menuItemIconChange(selectOutputDeviceMenuItem, outputmode, true);
            }
        }
    }

    /**
     * Both branches ask Android to rebuild the options menu, which runs onPrepareOptionsMenu
     * again. supportInvalidateOptionsMenu serves versions before Honeycomb.
     */
    private void updateActionbarIcon() {
        if (QCL_AndroidVersion.isHoneycombOrLater()) {
            invalidateOptionsMenu();
        } else {
            supportInvalidateOptionsMenu();
        }
    }

    /**
     * Always refreshes the label text, using a fixed fallback when the cast manager reports no
     * device name. It positions and shows the label only when enable is true, and hides it
     * otherwise.
     */
    private void showChromecastDeviceName(boolean enable) {
        String remoteDeviceName = "";
        if (mCastManager.getConnectDeviceName().length() > 0) {
            remoteDeviceName = mCastManager.getConnectDeviceName();
        } else {
            remoteDeviceName = "Chromecast";
        }
        mRemotedeviceName = getResources().getString(com.zendavel.media.R.string.remote_device_name, remoteDeviceName);
        mDeviceNameTextView.setText(mRemotedeviceName);
        if (enable) {
            updateDeviceNameHeight();
            mDeviceNameTextView.setVisibility(View.VISIBLE);
            mDeviceNameTextView.bringToFront();
        } else {
            mDeviceNameTextView.setVisibility(View.GONE);
        }
        PhotoPlayer.this.invalidateOptionsMenu();
    }

    /**
     * Reloads photoList from the manager and keeps mFileCount in step with it; a null list gives a
     * count of 0. Nothing changes without a manager.
     */
    private void doGetOperationTask() {
        if (mPlayerManager != null) {
            photoList = mPlayerManager.getNowPlayingList();
            if (photoList == null) {
                mFileCount = 0;
            } else {
                mFileCount = photoList.size();
            }
        }
    }

    /**
     * Passes photoList itself to setFileList, so the replace branch there reassigns the same list.
     * The call mainly refreshes the header and the no-file notice.
     */
    private void updateListItem() {
        doGetOperationTask();
        setFileList(photoList, mFileCount, false);
    }

    /**
     * With isMore, the new entries are appended to the existing list; otherwise the list is
     * replaced. The header always updates. The empty-list notice updates only on the main thread
     * and is judged from theFileList, not from the merged list.
     */
    private void setFileList(ArrayList<FileItem> theFileList, int theFileCount, boolean isMore) {
        if (isMore && (photoList != null))
            photoList.addAll(theFileList);
        else
            photoList = theFileList;
        mFileCount = theFileCount;

        setHeader();

        if (Looper.myLooper() == Looper.getMainLooper()) {
            int listSize = 0;
            if (photoList != null)
                listSize = photoList.size();
            if (theFileList == null || theFileList.size() <= 0) {
                initNoFileNoticeView(true);
            } else {
                initNoFileNoticeView(false);
            }
        }
    }

    /**
     * Switches between the no-file notice and the pager. With no file, the title is cleared, the
     * pager and VR frame are hidden and the name reads N/A. The bottom panel stays visible in both
     * cases, and exceptions are logged.
     */
    private void initNoFileNoticeView(boolean noFile) {
        try {
            if (noFile) {
                mActionBar.setTitle("");
                mNoticeTextViewLayout.setVisibility(View.VISIBLE);
                if (mViewPager != null) {
                    mViewPager.setVisibility(View.GONE);
                }
                if (vrFrameLayout != null) {
                    vrFrameLayout.setVisibility(View.GONE);
                }
                bottomLayout.setVisibility(View.VISIBLE);
                currentPhotoTitle.setText("N/A");
            } else {
                mNoticeTextViewLayout.setVisibility(View.GONE);
                if (mViewPager != null) {
                    mViewPager.setVisibility(View.VISIBLE);
                }
                bottomLayout.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            DebugLog.log(e);
        }
    }

    /**
     * Enables or disables the play button but keeps it visible either way.
     */
    private void updatePlayButton(boolean enable) {
        if (playButton == null)
            return;

        playButton.setEnabled(enable);
        playButton.setVisibility(View.VISIBLE);
    }

    /**
     * Shows a remote renderer's status on the play button; for local or cast output the call does
     * nothing. Prepared or playing shows the pause icon, and preparing disables the button. Stop
     * or none re-enables it with the play icon, and status 9 disables it and shows the spinner. A
     * preparing status also refreshes the header.
     */
    private void setPlayerCtrlBtnStatus(int status) {
        // Update button icon for the remote player status
        if (mPlayerManager != null && CommonResource.isNetworkMediaDevice(mPlayerManager.getOutputMode())) {
            if (status == 5 || status == 1) { // prepared or playing
                updatePlayButton(true);
                playButton.setImageDrawable(pauseBackground);
            } else if (status == 4) { // preparing
                updatePlayButton(false);
                playButton.setImageDrawable(playBackground);
            } else if (status == 3 || status == 0) { // stop or none
                updatePlayButton(true);
                playButton.setImageDrawable(playBackground);
            } else if (status == 2) { // paused
                playButton.setImageDrawable(playBackground);
            } else if (status == 9) { // download
                updatePlayButton(false);
                progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_SHOW);
            }
            if (status == 4) {
                setHeader();
            }
        }
    }

    /**
     * Takes the current file from the manager and shows its name with a one-based counter.
     * Example: the third of ten items gives "3 / 10", and an item missing from the list gives "0 /
     * 10".
     */
    private void setHeader() {
        if (mPlayerManager != null) {
            currentPhotoItem = mPlayerManager.getCurrentPlaybackFile();
        }

        if (currentPhotoItem != null) {
            currentPhotoTitle.setText(currentPhotoItem.getName());
            if (mActionBar != null) {
                int currentPosition = (photoList.indexOf(currentPhotoItem) + 1);
                String title = String.valueOf(currentPosition) + " / " + String.valueOf(photoList.size());
                mActionBar.setTitle(title);
            }
        }
    }

    /**
     * Static entry point for preparing the viewer before launch. It copies argList's entries into
     * the shared list object and records the starting item. initMainFrameControl later replaces
     * both with the manager's values.
     */
    public static void setPhotoList(ArrayList<FileItem> argList, FileItem item) {
        if (photoList == null) {
            photoList = new ArrayList<FileItem>();
        }
        PhotoPlayer.photoList.clear();
        PhotoPlayer.photoList.addAll(argList);
        PhotoPlayer.currentPhotoItem = item;
    }

    private String getPhotoMimeaType(String filePath) {
        MimeTypeParser mtp = new MimeTypeParser();
        XmlResourceParser in = getResources().getXml(R.xml.mimetypes);
        MimeTypes mimeTypes = null;
        String mimeType = "image/*";
        try {
            mimeTypes = mtp.fromXmlResource(in);
        } catch (XmlPullParserException e) {
            DebugLog.log(e);
            mimeTypes = null;
        } catch (IOException e) {
            DebugLog.log(e);
            mimeTypes = null;
        } finally {
            in.close();
        }
        if (mimeTypes != null) {
            mimeType = mimeTypes.getMimeType(filePath);
        }
        return mimeType;
    }

    @Override
    protected int getIdMainContentLayout() {
        return R.layout.hd_photo_player;
    }

    /**
     * Tears down in order. It stops the VR view and pending timers, resets mPlayerManager and
     * detaches its callbacks so it stops messaging this activity, and returns a network media
     * device to local output. It then clears cast state and the spinner and removes queued handler
     * messages. The shared statics are cleared only when this is still activityPhoto.
     */
    @Override
    protected void onDestroy() {
        DebugLog.log("onDestroy");
        try {
            if (panoWidgetView != null) {
                panoWidgetView.shutdown();
            }
            handlerUpdateMultizoneUI.removeCallbacks(updateMultizoneUIRunnable);
            handlerDelay.removeCallbacks(PhotoPlayer.this.waitResultRunnable);

            if (mPlayerManager != null) {
                mPlayerManager.reset();
                mPlayerManager.setHandlerCallback(null);
                mPlayerManager.setOnPlayerStatusChangeListener(null);
            }

            if (CommonResource.isNetworkMediaDevice(mPlayerManager.getOutputMode())) {
                mPlayerManager.switchOutputMode(0, null, 0);
            }

            if (mCastManager != null) {
                mCastManager.clearMediaState();
                mCastManager.cancelRefreshTimer();
            }
            if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
                loadingProgressDialog.dismiss();
            }
            loadingProgressDialog = null;

            // If the audio manager has file type 3 and player status 1, the cast session is
            // disconnected and the photo manager's cast switch is turned off.
            mAudioPlayerManager = MediaPlayerManager.getInstance("audio");
            if (mAudioPlayerManager != null && mAudioPlayerManager.getCurrentPlaybackFileType() == 3 && mAudioPlayerManager.getPlayerStatus() == 1) {
                if (mCastManager != null) {
                    mCastManager.disconnect();
                }
                if (mPlayerManager != null) {
                    mPlayerManager.localStreamingPlaybackAndChromecastSwitch(false, 1);
                }
            }

            // Drops queued messages and callbacks, so none of these handlers touches views after
            // destruction.
            if (playbackStatusHandler != null)
                playbackStatusHandler.removeCallbacksAndMessages(null);
            if (uiInfoUpdataHandler != null)
                uiInfoUpdataHandler.removeCallbacksAndMessages(null);
            if (shwoNoPermission != null)
                shwoNoPermission.removeCallbacksAndMessages(null);
            if (progressDialogHandler != null)
                progressDialogHandler.removeCallbacksAndMessages(null);

            // Clearing the drawable callbacks detaches the icons from the play button view before
            // the references are dropped.
            if (pauseBackground != null)
                pauseBackground.setCallback(null);
            pauseBackground = null;
            if (playBackground != null)
                playBackground.setCallback(null);
            playBackground = null;
            // Only the registered instance clears the shared item and list, so a newer player
            // started over this one keeps its state.
            if (activityPhoto == this && currentPhotoItem != null)
                currentPhotoItem = null;
            if (activityPhoto == this && photoList != null)
                photoList.clear();

        } catch (Exception e) {
            DebugLog.log(e);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // VR rendering pauses and resumes with the activity, but only while in 360 mode.
        if (panoWidgetView != null && isIn360Mode == true) {
            panoWidgetView.pauseRendering();
        }
        super.onPause();
        DebugLog.log("onPause");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        DebugLog.log("onRestart");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        DebugLog.log("onRestoreInstanceState");
    }

    /**
     * Refreshes the menu for any state that changed while paused and resumes VR rendering in 360
     * mode. It also makes sure a DownloadService is bound, with the ServiceConnection keeping
     * mDownloadService in step with the binding. actionMenuDownload queues nothing while this
     * field is null.
     */
    @Override
    protected void onResume() {
        super.onResume();
        PhotoPlayer.this.invalidateOptionsMenu();

        if (panoWidgetView != null && isIn360Mode == true) {
            panoWidgetView.resumeRendering();
        }
        DebugLog.log("onResume");

        try {
            mDownloadService = CommonResource.getDownloadService();

            if (mDownloadService == null) {
                CommonResource.startDownloadService(this, new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        mDownloadService = CommonResource.getDownloadService();
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                        mDownloadService = null;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        DebugLog.log("onSaveInstanceState");
    }

    @Override
    protected void onStart() {
        super.onStart();
        DebugLog.log("onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        DebugLog.log("onStop");
    }

    /**
     * Re-applies everything that depends on screen size: the label margin, the navigation-bar
     * margin and the controller weights. A pending popup redraw is cancelled, and an open
     * output-device popup is redrawn 30 ms later through updateMultizoneUIRunnable.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateDeviceNameHeight();
        // change the margin between screen and root view for the navigation bar
        if(bottomLayout!=null)
        {
            QCL_ScreenUtil.changeMarginRightBottomForNavigationBar(this, (ViewGroup)bottomLayout);
        }
        // resize the player control according to the screen orientation
        resizePlayerControllerContainer(this, newConfig.orientation);

        // refresh the dialog according to orientation change
        handlerUpdateMultizoneUI.removeCallbacks(updateMultizoneUIRunnable);
        if (mMultiZoneManager != null && mMultiZoneManager.isShowing()) {
            handlerUpdateMultizoneUI.postDelayed(updateMultizoneUIRunnable, 30);
        }
    }

    /**
     * Keeps the menu in optionMenu and lets the cast manager attach its media-route button to the
     * action_media_route item.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        optionMenu = menu;
        inflater.inflate(R.menu.activity_photo_player_actions, menu);

        if (mCastManager != null) {
            mCastManager.addMediaRouterButton(menu, R.id.action_media_route);
        }
        return super.onCreateOptionsMenu(menu);
    }

    //Set the value of the menu option
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Sets each action's visibility and enabled state on every menu refresh. The blocks run in
        // sequence and later blocks override earlier ones, so a later block can hide an item an
        // earlier one showed. Any exception is printed, and the menu is returned as built so far.
        try {
            MenuItem item = null;
            mMenu = menu;

            // The media-route button appears only when casting is allowed for the session and
            // viewing is local: not DMC mode, not a network media device, not a TAS device, not a
            // remote folder and not a share link.
            if (CommonResource.canEnableChromecastFunction(mSession) && !isDmcViewMode && !CommonResource.isNetworkMediaDevice(mPlayerManager.getOutputMode()) && !QCL_BoxServerUtil.isTASDevice() && !CommonResource.isInRemoteFolder() && !fromShareLink) {
                if (menu.findItem(R.id.action_media_route) != null) {
                    menu.findItem(R.id.action_media_route).setVisible(true);
                }
            } else {
                if (menu.findItem(R.id.action_media_route) != null) {
                    menu.findItem(R.id.action_media_route).setVisible(false);
                }
            }

            // action menu support variables
            boolean isSupportFwVer400 = false;
            // Capability flags taken from the session. A ToGo box uses the ToGo set. Otherwise,
            // the 4.2.0 firmware check (plus output mode 0 and multizone availability) turns on
            // streaming and compress, the 4.0.0 check turns on compress, and any other server gets
            // the basic set. With a null session every flag stays false.
            boolean isSupportStreamingTo = false;
            boolean showToGo = false;
            boolean showBasic = false;

            if (mSession != null) {
                if (mSession.isToGoBox()) {
                    showBasic = false;
                    showToGo = true;
                } else {
                    if (QCL_FirmwareParserUtil.validNASFWversion("4.2.0", mSession.getFirmwareVersion()) && mPlayerManager.getOutputMode() == 0 && CommonResource.isCanShowMultizone() && CommonResource.showMultizone) {
                        isSupportStreamingTo = true;
                        isSupportFwVer400 = true;
                        showBasic = true;
                    } else if (QCL_FirmwareParserUtil.validNASFWversion("4.0.0", mSession.getFirmwareVersion())) {
                        isSupportFwVer400 = true;
                        showBasic = true;
                    } else {
                        showBasic = true;
                    }
                }
            }

            // playerIsPlaying is false only while the local slideshow runs, that is, PLAYING and
            // not on a network media device. It is used as the enabled state, so file actions are
            // greyed out during a local slideshow and enabled otherwise.
            boolean playerIsPlaying = true;
            if (getCurrentPlayerStatus().equals(SystemConfig.PlayerStatus.PLAYING) && !CommonResource.isNetworkMediaDevice(mPlayerManager.getOutputMode())) {
                playerIsPlaying = false;
            } else {
                playerIsPlaying = true;
            }

            //enable or disable menu option
            for (int j = 0; j < menu.size(); j++) {
                // On a network media device only the output-device item stays visible. Otherwise
                // each item is handled by id, and ids not listed keep their current state.
                item = menu.getItem(j);
                if (CommonResource.isNetworkMediaDevice(mPlayerManager.getOutputMode())) {
                    if (item.getItemId() == R.id.action_select_output_device) {
                        item.setVisible(true);
                    } else {
                        item.setVisible(false);
                    }
                } else {
                    switch (item.getItemId()) {
                        case R.id.action_select_output_device:
                            break;
                        case R.id.action_media_route:
                            break;
                        case R.id.action_download:
                        case R.id.action_copy:
                        case R.id.action_rename:
                        case R.id.action_delete:
                        case R.id.action_move:
                        case R.id.action_share_now:
                            item.setVisible(false);
                            // File actions show for ToGo and basic servers. With a null session
                            // both flags are false and the actions are hidden.
                            if(showToGo ||showBasic) {
                                item.setVisible(true);
                            }
                            item.setEnabled(playerIsPlaying);
                            break;
                        case R.id.action_share_link:
                            if (showBasic) {
                                item.setVisible(true);
                            } else {
                                item.setVisible(false);
                            }
                            item.setEnabled(playerIsPlaying);
                            break;
                        case R.id.action_compress:
                            if (isSupportFwVer400) {
                                item.setVisible(true);
                            } else {
                                item.setVisible(false);
                            }
                            item.setEnabled(playerIsPlaying);
                            break;
                        case R.id.action_streamingto:
                            item.setEnabled(playerIsPlaying);
                            if (isSupportStreamingTo) {
                                item.setVisible(true);
                            } else {
                                item.setVisible(false);
                            }
                            break;
                        // These two entries are always hidden from the action bar here.
                        case R.id.action_from_nas_to_airplay:
                        case R.id.action_from_nas_to_dlna:
                            item.setVisible(false);
                            item.setEnabled(playerIsPlaying);
                            break;
                    }
                }
            }

            // The output-device item and its icon need multizone to be available and shown, a
            // session, a non-remote folder and a non-TAS device. Otherwise the output-device and
            // streaming items are hidden.
            if (CommonResource.isCanShowMultizone() && mSession != null && CommonResource.showMultizone && !CommonResource.isInRemoteFolder() && !QCL_BoxServerUtil.isTASDevice()) {
                outputModeIconChange(mMultiZoneManager.getRenderDeviceOutputMode());
                if (menu.findItem(R.id.action_select_output_device) != null) {
                    menu.findItem(R.id.action_select_output_device).setEnabled(playerIsPlaying);
                }
            } else {
                if (menu.findItem(R.id.action_select_output_device) != null) {
                    menu.findItem(R.id.action_select_output_device).setVisible(false);
                }
                if (menu.findItem(R.id.action_streamingto) != null) {
                    menu.findItem(R.id.action_streamingto).setVisible(false);
                }
            }

            // Remote folders hide the from_nas_to_airplay, from_nas_to_dlna, share-link, compress
            // and streaming items.
            if (CommonResource.isInRemoteFolder()) {
                if (menu.findItem(R.id.action_from_nas_to_airplay) != null) {
                    menu.findItem(R.id.action_from_nas_to_airplay).setVisible(false);
                }
                if (menu.findItem(R.id.action_from_nas_to_dlna) != null) {
                    menu.findItem(R.id.action_from_nas_to_dlna).setVisible(false);
                }

                if (menu.findItem(R.id.action_share_link) != null) {
                    menu.findItem(R.id.action_share_link).setVisible(false);
                }
                if (menu.findItem(R.id.action_compress) != null) {
                    menu.findItem(R.id.action_compress).setVisible(false);
                }
                if (menu.findItem(R.id.action_streamingto) != null) {
                    menu.findItem(R.id.action_streamingto).setVisible(false);
                }
            }

            // A ToGo box session without admin rights loses rename, move and delete.
            if (mSession != null && (mSession.isToGoBox() && !mSession.isAdmin())) {
                if (menu.findItem(R.id.action_rename) != null) {
                    menu.findItem(R.id.action_rename).setVisible(false);
                }
                if (menu.findItem(R.id.action_move) != null) {
                    menu.findItem(R.id.action_move).setVisible(false);
                }
                if (menu.findItem(R.id.action_delete) != null) {
                    menu.findItem(R.id.action_delete).setVisible(false);
                }
            }

            // Items that CommonResource.isInRecycle places in a recycle folder lose move, copy,
            // rename, compress, share and download, except on QNE servers; delete stays available.
            if (CommonResource.isInRecycle(CommonResource.getCurrentRealFolderPath(currentPhotoItem, mSession)) && mSession != null && !QneHelpUtils.isQNEServer(mSession.getServer())) {
                int[] actionIDs = {R.id.action_move, R.id.action_copy, R.id.action_rename, R.id.action_compress, R.id.action_share_link, R.id.action_download, R.id.action_share_now, R.id.action_copy};
                for (int i = 0; i < actionIDs.length; ++i) {
                    item = menu.findItem(actionIDs[i]);
                    if (item != null) item.setVisible(false);
                }
            }

            // Items in folders that isInMPTorODDFolder matches lose editing and every output
            // action, leaving copy, download and the share items.
            if (CommonResource.isInMPTorODDFolder(CommonResource.getCurrentRealFolderPath(currentPhotoItem, mSession))) {
                int[] actionIDs = {R.id.action_move, R.id.action_rename, R.id.action_compress, R.id.action_delete, R.id.action_select_output_device, R.id.action_streamingto, R.id.action_from_nas_to_airplay, R.id.action_from_nas_to_dlna, R.id.action_streamingto, R.id.action_media_route};
                for (int i = 0; i < actionIDs.length; ++i) {
                    item = menu.findItem(actionIDs[i]);
                    if (item != null) item.setVisible(false);
                }
            }

            // The 360 and cardboard items are hidden whenever output leaves the device: cast, DMC,
            // network media device or mode 4. During a local slideshow, the 360 item is disabled
            // when a 360 viewer is enabled or the file is 360, and hidden otherwise. In 360 mode,
            // output items are hidden and the active icon is shown, with cardboard only when
            // supported. Otherwise 360 is offered when the viewer setting is on and isSupport(2L)
            // holds, or when the file is 360.
            if (fromShareLink == false) {
                if ((mCastManager != null && mCastManager.isApplicationConnected()) || isDmcViewMode || CommonResource.isNetworkMediaDevice(mPlayerManager.getOutputMode()) || mPlayerManager.getOutputMode() == 4) {
                    if (menu.findItem(R.id.action_select_360) != null) {
                        menu.findItem(R.id.action_select_360).setVisible(false);
                    }
                    if (menu.findItem(R.id.action_select_cardboard) != null) {
                        menu.findItem(R.id.action_select_cardboard).setVisible(false);
                    }
                } else if (playerIsPlaying == false) {
                    if (menu.findItem(R.id.action_select_360) != null) {
                        if (CommonResource.is360ViewerEnable(this) || (currentPhotoItem != null && currentPhotoItem.is360File())) {
                            menu.findItem(R.id.action_select_360).setEnabled(false);
                        } else {
                            menu.findItem(R.id.action_select_360).setVisible(false);
                        }
                    }
                    if (menu.findItem(R.id.action_select_cardboard) != null) {
                        menu.findItem(R.id.action_select_cardboard).setVisible(false);
                    }
                } else if (isIn360Mode()) {
                    int[] actionIDs = {R.id.action_media_route, R.id.action_streamingto, R.id.action_select_output_device};
                    for (int i = 0; i < actionIDs.length; ++i) {
                        item = menu.findItem(actionIDs[i]);
                        if (item != null) item.setVisible(false);
                    }

                    if (menu.findItem(R.id.action_select_360) != null) {
                        menu.findItem(R.id.action_select_360).setIcon(com.zendavel.media.R.drawable.qbu_ic_actionbar_360_active);
                        menu.findItem(R.id.action_select_360).setEnabled(true);
                    }

                    if (panoWidgetView != null && menu.findItem(R.id.action_select_cardboard) != null) {
                        menu.findItem(R.id.action_select_cardboard).setVisible(panoWidgetView.isCardboardSupported());
                    }
                } else {
                    if (menu.findItem(R.id.action_select_cardboard) != null) {
                        menu.findItem(R.id.action_select_cardboard).setVisible(false);
                    }
                    if (menu.findItem(R.id.action_select_360) != null) {
                        if (CommonResource.is360ViewerEnable(this)) {
                            if (mSession != null && mSession.getServer() != null && mSession.getServer().isSupport(2L)) {
                                menu.findItem(R.id.action_select_360).setIcon(com.zendavel.media.R.drawable.qbu_ic_actionbar_360);
                                menu.findItem(R.id.action_select_360).setVisible(true);
                                menu.findItem(R.id.action_select_360).setEnabled(true);
                            } else {
                                menu.findItem(R.id.action_select_360).setVisible(false);
                            }
                        } else {
                            if (currentPhotoItem != null && currentPhotoItem.is360File()) {
                                menu.findItem(R.id.action_select_360).setIcon(com.zendavel.media.R.drawable.qbu_ic_actionbar_360);
                                menu.findItem(R.id.action_select_360).setVisible(true);
                                menu.findItem(R.id.action_select_360).setEnabled(true);
                            } else {
                                menu.findItem(R.id.action_select_360).setVisible(false);
                            }
                        }
                    }
                }
            } else {
                // hide all actions except download
                int[] actionIDs = {R.id.action_media_route, R.id.action_select_output_device, R.id.action_select_cardboard, R.id.action_select_360, R.id.action_from_nas_to_airplay, R.id.action_from_nas_to_dlna, R.id.action_share_link, R.id.action_share_now, R.id.action_compress, R.id.action_rename, R.id.action_copy, R.id.action_move, R.id.action_delete, R.id.action_streamingto};
                // Share links hide every action except download, which is forced visible.
                for (int i = 0; i < actionIDs.length; ++i) {
                    item = menu.findItem(actionIDs[i]);
                    if (item != null) item.setVisible(false);
                }

                if (menu.findItem(R.id.action_download) != null) {
                    menu.findItem(R.id.action_download).setVisible(true);
                }
            }

            // QNE servers never offer the output-device, share-link, 360 or cardboard items,
            // whatever the earlier blocks decided.
            if (mSession != null && mSession.getServer() != null && QneHelpUtils.isQNEServer(mSession.getServer())) {
                if (menu.findItem(R.id.action_select_output_device) != null) {
                    menu.findItem(R.id.action_select_output_device).setVisible(false);
                }
                if (menu.findItem(R.id.action_share_link) != null) {
                    menu.findItem(R.id.action_share_link).setVisible(false);
                }
                if (menu.findItem(R.id.action_select_360) != null) {
                    menu.findItem(R.id.action_select_360).setVisible(false);
                }
                if (menu.findItem(R.id.action_select_cardboard) != null) {
                    menu.findItem(R.id.action_select_cardboard).setVisible(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Dispatches action-bar items. Download first passes the permission check with request code
     * 200 and shows a toast on denial. The DLNA and AirPlay items are consumed without action, and
     * unknown ids go to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_share_link:
                actionMenuSharelink();
                break;
            case R.id.action_select_360:
                actionMenu360view();
                break;
            case R.id.action_select_cardboard:
                actionMenuCardboard();
                break;
            case R.id.action_share_now:
                actionMenuShareNow();
                break;
            case R.id.action_select_output_device:
                deviceOutputDeviceOnClickListener.onClick(findViewById(R.id.action_select_output_device));
                break;
            case R.id.action_download:
                DynamicPermissionManager.getInstance().checkPermission(this, 200, new QBU_DynamicPermissionCallback() {
                    @Override
                    public void onPermissionsGranted() {
                        actionMenuDownload();
                    }

                    @Override
                    public void onPermissionsDenied(ArrayList<Integer> permissionList) {
                        Toast.makeText(PhotoPlayer.this, getResources().getString(com.zendavel.media.R.string.str_collection_no_permission), Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case R.id.action_copy:
                actionMenuCopy();
                break;
            case R.id.action_delete:
                actionMenuDelete();
                break;
            case R.id.action_rename:
                actionMenuRename();
                break;
            case R.id.action_from_nas_to_dlna:
                break;
            case R.id.action_from_nas_to_airplay:
                break;
            case R.id.action_compress:
                actionMenuCompress();
                break;
            case R.id.action_move:
                actionMenuMove();
                break;
            case R.id.action_streamingto:
                actionMenuStreamingTo();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * Derives orientation from the default display's width and height: equal sides give 3,
     * narrower gives 1 and wider gives 2, matching the commented Configuration constants. Example:
     * a 1080 by 1920 display returns 1.
     */
    public static int getScreenOrientation(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        int orientation = 3;
        if (display.getWidth() == display.getHeight())
            orientation = 3;// Configuration.ORIENTATION_SQUARE;
        else if (display.getWidth() < display.getHeight())
            orientation = 1;// Configuration.ORIENTATION_PORTRAIT;
        else
            orientation = 2;// Configuration.ORIENTATION_LANDSCAPE;
        return orientation;
    }

    /**
     * Gives the controller container weight w2 out of a weight sum c. Landscape uses 1 of 3, so
     * the container takes a third of the bar; any other orientation uses 2 of 4, half the bar.
     * Views that are not found are skipped.
     */
    public static void resizePlayerControllerContainer(Activity activity, int orientation) {
        // Resize the controller container weight according to the orientation
        float w2 = 0, c = 0;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            w2 = 1.0f;
            c = 3.0f;
        } else {
            w2 = 2.0f;
            c = 4.0f;
        }

        LinearLayout playerControllerLayout = ((LinearLayout) activity.findViewById(R.id.PlayerControllerBar));
        if (playerControllerLayout != null)
            playerControllerLayout.setWeightSum(c);
        View beginSpace = (View) activity.findViewById(R.id.PlayerControllerContainer);
        if (beginSpace != null) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, w2);
            beginSpace.setLayoutParams(lp);
        }
    }

    /**
     * Enables previous unless at index 0, and next unless at the last index. Example: three items
     * at index 2 turn previous on and next off, and an item missing from the list (index -1)
     * disables previous. With at most one item, the play button is also disabled.
     */
    private void setChangePhotoButtons() {
        int currentPhotoIndex = PhotoPlayer.photoList.indexOf(PhotoPlayer.currentPhotoItem);

        if (currentPhotoIndex - 1 < 0) {
            previousButton.setEnabled(false);
            previousButton.setFocusable(false);
        } else {
            previousButton.setEnabled(true);
            previousButton.setFocusable(true);
        }

        DebugLog.log("photoList.size(): " + PhotoPlayer.photoList.size() + ", currentPhotoIndex: " + currentPhotoIndex);
        if (currentPhotoIndex + 1 >= PhotoPlayer.photoList.size()) {
            nextButton.setEnabled(false);
            nextButton.setFocusable(false);
        } else {
            nextButton.setEnabled(true);
            nextButton.setFocusable(true);
        }

        if ((PhotoPlayer.photoList == null) || (PhotoPlayer.photoList != null && PhotoPlayer.photoList.size() <= 1)) {
            updatePlayButton(false);
        }
    }

    /**
     * Ends a slideshow at the last photo. If it is still playing, it switches to PAUSED, shows the
     * play icon, cancels the pending step and lets the screen turn off again. The menu refreshes
     * whenever the current item is the last. It runs on the main thread after each projection-type
     * check.
     */
    private void processFinalData() {
        try {
            if ((PhotoPlayer.photoList.indexOf(PhotoPlayer.currentPhotoItem) + 1 == PhotoPlayer.photoList.size())) {
                if (getCurrentPlayerStatus().equals(SystemConfig.PlayerStatus.PLAYING)) {
                    DebugLog.log("  PlayCtrlOnClickListener play>  pause");
                    setCurrentPlayerStatus(SystemConfig.PlayerStatus.PAUSED);

                    playButton.setImageDrawable(playBackground);
                    handlerDelay.removeCallbacks(PhotoPlayer.this.waitResultRunnable);
                    PhotoPlayer.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }

                updateActionbarIcon();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In 360 mode, loads the current image into the VR view. The preference-size URL goes first
     * and the original-size URL second, unless either is empty or they are equal, in which case
     * only the first is passed. HTTPS URLs are rewritten through getUrlFromTransferHttpServer with
     * the server's unique id, or an empty id when it is unknown.
     */
    private void displayImage(QCL_Session session, FileItem fileItem) {
        if (fileItem == null) {
            return;
        }
        String uriStr = "";
        try {
            if (session != null && session.getServer() != null && session.getServer().isTVRemoteByAuto() && QCL_BoxServerUtil.isTASDevice()) {
                uriStr = getTASLocalImageFilePath(session, fileItem);
            } else {
                uriStr = mPlayerManager.generateDownloadUrlByPreference(session, fileItem);
                if (panoWidgetView != null && isIn360Mode == true) {
                    DebugLog.log("0813 displayImage 1 uri:"+uriStr);
                    String firstUri = uriStr;
                    if (uriStr != null && uriStr.startsWith("https:")) {
                        firstUri = CommonResource.getUrlFromTransferHttpServer(this, uriStr, session != null && session.getServer() != null && session.getServer().getUniqueID() != null ? session.getServer().getUniqueID() : "");
                    }
                    String uriStrSed = mPlayerManager.generateOriginalSizeDownloadUrl(session, fileItem);
                    String secondUri = "";
                    if (TextUtils.isEmpty(uriStr) == false && TextUtils.isEmpty(uriStrSed) == false && uriStrSed.equalsIgnoreCase(uriStr) == false) {
                        secondUri = uriStrSed;
                        if (uriStrSed.startsWith("https:")) {
                            secondUri = CommonResource.getUrlFromTransferHttpServer(this, uriStrSed, session != null && session.getServer() != null && session.getServer().getUniqueID() != null ? session.getServer().getUniqueID() : "");
                        }
                    }
                    DebugLog.log("0813 displayImage 2 firstUri:"+firstUri);
                    DebugLog.log("0813 displayImage 2 secondUri:"+secondUri);
                    panoWidgetView.loadImage(firstUri, secondUri);
                } else {
                    uriStr = CommonResource.getImageLoaderCacheName(session != null ? session.getServer() : null, fileItem, SystemConfig.VIEW_PHOTO_RULE == 1 ? 0 : 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Original-size counterpart of displayImage. In 360 mode with a VR view, it loads only the
     * original-size URL, rewritten the same way when it is HTTPS, with an empty second URL.
     */
    private void displayOriginalSizeImage(QCL_Session session, FileItem fileItem) {
        if (fileItem == null) {
            return;
        }
        String uriStr = "";
        try {
            if (session != null && session.getServer() != null && session.getServer().isTVRemoteByAuto() && QCL_BoxServerUtil.isTASDevice()) {
                CommonResource.getCurrentRealLoaclPath().isEmpty();
            } else {
                uriStr = mPlayerManager.generateOriginalSizeDownloadUrl(session, fileItem);
                if (panoWidgetView != null && isIn360Mode == true) {
                    String uri = uriStr;
                    if (uriStr != null && uriStr.startsWith("https:")) {
                        uri = CommonResource.getUrlFromTransferHttpServer(this, uriStr, session != null && session.getServer() != null && session.getServer().getUniqueID() != null ? session.getServer().getUniqueID() : "");
                    }
                    panoWidgetView.loadImage(uri, "");
                } else {
                    uriStr = CommonResource.getImageLoaderCacheName(session != null ? session.getServer() : null, fileItem, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void downloadImage(QCL_Session session, FileItem fileItem) {
        if (fileItem == null) {
            return;
        }

        String uriStr = "";
        if (session != null && session.getServer() != null && session.getServer().isTVRemoteByAuto() && QCL_BoxServerUtil.isTASDevice()) {
            uriStr = getTASLocalImageFilePath(session, fileItem);
        } else {
            uriStr = mPlayerManager.generateDownloadUrlByPreference(session, fileItem);
            uriStr = CommonResource.getImageLoaderCacheName(session != null ? session.getServer() : null, fileItem, SystemConfig.VIEW_PHOTO_RULE == 1 ? 0 : 1);
        }
    }

    private void downloadOriginalSizeImage(QCL_Session session, FileItem fileItem) {
        if (fileItem == null) {
            return;
        }

        String uriStr = "";
        if (session != null && session.getServer() != null && session.getServer().isTVRemoteByAuto() && QCL_BoxServerUtil.isTASDevice()) {
            CommonResource.getCurrentRealLoaclPath().isEmpty();
        } else {
            uriStr = mPlayerManager.generateOriginalSizeDownloadUrl(session, fileItem);
            uriStr = CommonResource.getImageLoaderCacheName(session != null ? session.getServer() : null, fileItem, 0);
        }
    }

    /**
     * Returns true only when output is local (no cast connection, DMC mode, network media device
     * or mode 4), the 360 frame is not already visible, and the slideshow is PAUSED. A running
     * slideshow therefore never switches into 360 automatically.
     */
    private boolean needCheckProjectionType(FileItem item) {
        if ((mCastManager != null && mCastManager.isApplicationConnected()) || isDmcViewMode || CommonResource.isNetworkMediaDevice(mPlayerManager.getOutputMode()) || mPlayerManager.getOutputMode() == 4) {
            return false;
        } else {
            if (isIn360Mode()) {
                return false;
            }
            if (getCurrentPlayerStatus().equals(SystemConfig.PlayerStatus.PAUSED)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Works out off the main thread whether the current file is a 360 image. On non-QNE servers, a
     * projection type of -1 is queried with ListController.getProjectionType on a copy of the
     * item. The outcome is posted to mUpdate360DisplayMenuHandler for 360 files and to
     * mProcessFinalDataHandler otherwise, including after any exception.
     */
    private void start360Process() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if ((mSession == null || QneHelpUtils.isQNEServer(mSession.getServer()) == false)
                            && PhotoPlayer.currentPhotoItem.getProjectionType() == -1) {
                        String pathName = new String(CommonResource.getCurrentRealFolderPath(PhotoPlayer.currentPhotoItem, mSession));
                        if (PhotoPlayer.currentPhotoItem.getSearchPath() != null && PhotoPlayer.currentPhotoItem.getSearchPath().length() > 0) {
                            pathName = PhotoPlayer.currentPhotoItem.getSearchPath();
                        }
                        FileItem itemCurrent = new FileItem(PhotoPlayer.currentPhotoItem);
                        ListController.getProjectionType(mSession, pathName, PhotoPlayer.this, null, itemCurrent);
                        DebugLog.log("0627 ! >>" + itemCurrent.getProjectionType());
                        FileItem itemNewest = PhotoPlayer.currentPhotoItem;
                        String pathNameNewest = new String(CommonResource.getCurrentRealFolderPath(itemNewest, mSession));
                        if (itemNewest.getSearchPath() != null && itemNewest.getSearchPath().length() > 0) {
                            pathNameNewest = itemNewest.getSearchPath();
                        }
                        // Guards against a stale answer. The query can take long enough for
                        // navigation to change currentPhotoItem, and a different folder path or
                        // name means the result belongs to the old file, so it is dropped instead
                        // of being stored on the newer item.
                        if (pathNameNewest == null || pathName == null || pathName.equals(pathNameNewest) == false || itemNewest.getName().equals(itemCurrent.getName()) == false) {
                            DebugLog.log("0627 ! new: " + PhotoPlayer.currentPhotoItem.getName() + ", old: " + itemCurrent.getName());
                            PhotoPlayer.this.mProcessFinalDataHandler.sendEmptyMessage(0);
                            return;
                        }
                        itemNewest.setProjectionType(itemCurrent.getProjectionType());
                    }
                    DebugLog.log("0627 ! >>" + PhotoPlayer.currentPhotoItem.getProjectionType());
                    if (PhotoPlayer.currentPhotoItem.is360File()) {
                        PhotoPlayer.this.mUpdate360DisplayMenuHandler.sendEmptyMessage(0);
                    } else {
                        PhotoPlayer.this.mProcessFinalDataHandler.sendEmptyMessage(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    PhotoPlayer.this.mProcessFinalDataHandler.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    /**
     * Runs processFinalData on the main thread for results posted from start360Process.
     */
    private Handler mProcessFinalDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                processFinalData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * For a 360 file, when needCheckProjectionType allows it, enters 360 mode, reloads the image
     * into the VR view and shows the VR frame 200 ms later. Any pending show is cancelled first so
     * two posts cannot overlap. processFinalData runs afterwards.
     */
    private Handler mUpdate360DisplayMenuHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (needCheckProjectionType(PhotoPlayer.currentPhotoItem)) {
                    boolean isEnable360 = enable360(true);
                    handlerShow360.removeCallbacks(show360ViewerRunnable);
                    if (isEnable360) {
                        if (CommonResource.isOnlySupportOriginalDisplay(mSession, currentPhotoItem, mSystemInfo)) {
                            displayOriginalSizeImage(mSession, currentPhotoItem);
                        } else {
                            displayImage(mSession, currentPhotoItem);
                        }
                        handlerShow360.postDelayed(show360ViewerRunnable, DELAY_SHOW360_TIMER);
                        PhotoPlayer.this.invalidateOptionsMenu();
                    }
                }
                processFinalData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Refreshes everything for a preview-size item. It leaves 360 mode first, so a new file starts
     * in the pager. It then updates the title and counter, starts the background 360 check,
     * displays the item and handles up to three neighbours. A null current item returns at once.
     */
    private void showPhotoInfo() {
        if (PhotoPlayer.currentPhotoItem == null) {
            return;
        }
        enable360(false);
        currentPhotoTitle.setText(PhotoPlayer.currentPhotoItem.getName());
        if (mActionBar != null) {
            int currentPosition = (photoList.indexOf(PhotoPlayer.currentPhotoItem) + 1);
            String title = String.valueOf(currentPosition) + " / " + String.valueOf(photoList.size());
            mActionBar.setTitle(title);
        }

        start360Process();

        // show current image
        displayImage(mSession, PhotoPlayer.currentPhotoItem);

        // cache previous, next and next next photo
        FileItem currentFile = PhotoPlayer.currentPhotoItem;
        // Neighbour indexes around the current one. Example: index 0 in a list of three gives
        // previous -1 (skipped), next 1 and next-next 2; both are below 3, so both are passed to
        // downloadImage.
        int previousPosition = photoList.indexOf(currentFile) - 1;
        int nextPosition = photoList.indexOf(currentFile) + 1;
        int nextNextPosition = photoList.indexOf(currentFile) + 2;
        if (nextNextPosition < photoList.size()) {// next next file exist
            FileItem nextNextFile = photoList.get(nextNextPosition);

            downloadImage(mSession, nextNextFile);
        }
        if (nextPosition < photoList.size()) {// next file exist
            FileItem nextFile = photoList.get(nextPosition);

            downloadImage(mSession, nextFile);
        }
        if (previousPosition >= 0) {// previous file exist
            FileItem preFile = photoList.get(previousPosition);

            downloadImage(mSession, preFile);
        }

        slideDirection = SlideDirection.NONE;

        // Update prev/next button status
        setChangePhotoButtons();
    }

    /**
     * Same sequence as showPhotoInfo for items limited to original-size display, with two
     * differences. It does not call enable360(false), so the 360 state is left as it was, and the
     * neighbours go through downloadOriginalSizeImage.
     */
    private void showOriginalPhotoInfo() {//for Full Screen Displaying
        if (PhotoPlayer.currentPhotoItem == null) {
            return;
        }

        currentPhotoTitle.setText(PhotoPlayer.currentPhotoItem.getName());
        if (mActionBar != null) {
            int currentPosition = (photoList.indexOf(PhotoPlayer.currentPhotoItem) + 1);
            String title = String.valueOf(currentPosition) + " / " + String.valueOf(photoList.size());
            mActionBar.setTitle(title);
        }

        start360Process();

        // show current image
        displayOriginalSizeImage(mSession, PhotoPlayer.currentPhotoItem);

        // cache previous, next and next next photo
        FileItem currentFile = PhotoPlayer.currentPhotoItem;
        int previousPosition = photoList.indexOf(currentFile) - 1;
        int nextPosition = photoList.indexOf(currentFile) + 1;
        int nextNextPosition = photoList.indexOf(currentFile) + 2;
        if (previousPosition >= 0) {// previous file exist
            FileItem preFile = photoList.get(previousPosition);

            downloadOriginalSizeImage(mSession, preFile);
        }
        if (nextNextPosition < photoList.size()) { // next next file exist
            FileItem nextNextFile = photoList.get(nextNextPosition);
            downloadOriginalSizeImage(mSession, nextNextFile);
        }
        if (nextPosition < photoList.size()) {// next file exist
            FileItem nextFile = photoList.get(nextPosition);

            downloadOriginalSizeImage(mSession, nextFile);
        }

        slideDirection = SlideDirection.NONE;

        // Update prev/next button status
        setChangePhotoButtons();
    }

    /**
     * Download with confirmation. After the permission check, checkFile returning true stops the
     * download. A file that isNeedToCheckFikeSizeLimite flags gets a non-cancelable notice, whose
     * confirm button starts actionMenuDownload.
     */
    private void processDownloadTask() {
        DynamicPermissionManager.getInstance().checkPermission(PhotoPlayer.this, 200, new QBU_DynamicPermissionCallback() {
            @Override
            public void onPermissionsGranted() {
                if (CommonResource.checkFile(PhotoPlayer.this, currentPhotoItem)) return;

                if (CommonResource.isNeedToCheckFikeSizeLimite(PhotoPlayer.this, currentPhotoItem)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(PhotoPlayer.this);
                    builder.setMessage(com.zendavel.media.R.string.str_longer_process_time_may_be_required).setCancelable(false).setPositiveButton(com.zendavel.media.R.string.confirm, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            actionMenuDownload();
                        }
                    });

                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    actionMenuDownload();
                }
            }

            @Override
            public void onPermissionsDenied(ArrayList<Integer> permissionList) {
                Toast.makeText(PhotoPlayer.this, getResources().getString(com.zendavel.media.R.string.str_collection_no_permission), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Action list that includes compress. The dialog's which index is compared with the fixed
     * constants declared above, and each choice dismisses the dialog after its action runs.
     * Throwables are logged instead of propagated.
     */
    private void showActionMenu() {
        try {
            ArrayList<String> actionMenuList = new ArrayList<String>();
            final int DOWNLOAD = 0;
            final int FROM_NAS_TO_AIRPLAY = 1;
            final int FROM_NAS_TO_DLNA = 2;
            final int SHARE_LINK = 3;
            final int SEND_A_COPY = 4;
            final int COMPRESS = 5;
            final int RENAME = 6;
            final int COPY = 7;
            final int MOVE = 8;
            final int DELETE = 9;

            actionMenuList.add(getResources().getString(com.zendavel.media.R.string.download));
            if (SelServer != null && SelServer.isTVRemoteServer()) {
                actionMenuList.add(getResources().getString(com.zendavel.media.R.string.str_from_nas_to_airplay));
                actionMenuList.add(getResources().getString(com.zendavel.media.R.string.str_from_nas_to_dlna));
            }
            actionMenuList.add(getResources().getString(com.zendavel.media.R.string.share_link));
            actionMenuList.add(getResources().getString(com.zendavel.media.R.string.str_send_a_copy));

            actionMenuList.add(getResources().getString(com.zendavel.media.R.string.str_compress));

            actionMenuList.add(getResources().getString(com.zendavel.media.R.string.rename));

            actionMenuList.add(getResources().getString(com.zendavel.media.R.string.copy));
            actionMenuList.add(getResources().getString(com.zendavel.media.R.string.move));
            actionMenuList.add(getResources().getString(com.zendavel.media.R.string.delete));

            ArrayAdapter<String> actionMenuAdapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item);

            for (int i = 0; i < actionMenuList.size(); i++) {
                actionMenuAdapter.add(actionMenuList.get(i));
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setAdapter(actionMenuAdapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DOWNLOAD:
                            processDownloadTask();
                            break;
                        case FROM_NAS_TO_AIRPLAY:
                            actionMenuAirplay();
                            break;
                        case FROM_NAS_TO_DLNA:
                            actionMenuDLNA();
                            break;
                        case SHARE_LINK:
                            actionMenuSharelink();
                            break;
                        case SEND_A_COPY:
                            actionMenuShareNow();
                            break;
                        case COMPRESS:
                            actionMenuCompress();
                            break;
                        case RENAME:
                            actionMenuRename();
                            break;
                        case COPY:
                            actionMenuCopy();
                            break;
                        case MOVE:
                            actionMenuMove();
                            break;
                        case DELETE:
                            actionMenuDelete();
                            break;
                    }
                    dialog.dismiss();
                }
            });
            AlertDialog mAlertAction = builder.create();
            mAlertAction.show();
        } catch (Throwable e) {
            DebugLog.log(e);
        }
    }

    /**
     * List without compress, used for other firmware. Its two output entries are added only when
     * the server is not a TV remote server.
     */
    private void showOldActionMenu() {
        try {
            ArrayList<String> actionMenuList = new ArrayList<String>();
            final int DOWNLOAD = 0;
            final int FROM_NAS_TO_AIRPLAY = 1;
            final int FROM_NAS_TO_DLNA = 2;
            final int SHARE_LINK = 3;
            final int SEND_A_COPY = 4;
            final int RENAME = 5;
            final int COPY = 6;
            final int MOVE = 7;
            final int DELETE = 8;
            actionMenuList.add(getResources().getString(com.zendavel.media.R.string.download));
            if (SelServer != null && !SelServer.isTVRemoteServer()) {
                actionMenuList.add(getResources().getString(com.zendavel.media.R.string.str_from_nas_to_airplay));
                actionMenuList.add(getResources().getString(com.zendavel.media.R.string.str_from_nas_to_dlna));
            }
            actionMenuList.add(getResources().getString(com.zendavel.media.R.string.share_link));
            actionMenuList.add(getResources().getString(com.zendavel.media.R.string.str_send_a_copy));
            actionMenuList.add(getResources().getString(com.zendavel.media.R.string.rename));
            actionMenuList.add(getResources().getString(com.zendavel.media.R.string.copy));
            actionMenuList.add(getResources().getString(com.zendavel.media.R.string.move));
            actionMenuList.add(getResources().getString(com.zendavel.media.R.string.delete));
            ArrayAdapter<String> actionMenuAdapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item);

            for (int i = 0; i < actionMenuList.size(); i++) {
                actionMenuAdapter.add(actionMenuList.get(i));
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setAdapter(actionMenuAdapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DOWNLOAD:
                            processDownloadTask();
                            break;
                        case FROM_NAS_TO_AIRPLAY:
                            actionMenuAirplay();
                            break;
                        case FROM_NAS_TO_DLNA:
                            actionMenuDLNA();
                            break;
                        case SHARE_LINK:
                            actionMenuSharelink();
                            break;
                        case SEND_A_COPY:
                            actionMenuShareNow();
                            break;
                        case RENAME:
                            actionMenuRename();
                            break;
                        case COPY:
                            actionMenuCopy();
                            break;
                        case MOVE:
                            actionMenuMove();
                            break;
                        case DELETE:
                            actionMenuDelete();
                            break;
                    }
                    dialog.dismiss();
                }
            });
            AlertDialog mAlertAction = builder.create();
            mAlertAction.show();
        } catch (Throwable e) {
            DebugLog.log(e);
        }
    }

    /**
     * Prefers the app's external cache directory when it exists, and falls back to the internal
     * cache directory.
     */
    public File getAvailableCacheDir() {
        File newDownloadCacheDir = getExternalCacheDir();
        if (newDownloadCacheDir != null && newDownloadCacheDir.exists()) {
            return newDownloadCacheDir;
        } else {
            return getCacheDir();
        }
    }

    /**
     * Copies source to dest in 1024-byte chunks until read reports no more bytes. Both streams are
     * closed in finally.
     */
    private static void copyFileUsingFileStreams(File source, File dest) throws IOException {
        InputStream input = null;
        OutputStream output = null;
        try {
            input = new FileInputStream(source);
            output = new FileOutputStream(dest);
            byte[] buf = new byte[1024];
            int bytesRead;
            while ((bytesRead = input.read(buf)) > 0) {
                output.write(buf, 0, bytesRead);
            }
        } finally {
            input.close();
            output.close();
        }
    }

    /**
     * Action list for ToGo boxes. Non-admins see download, send a copy and copy. Admins also get
     * rename, move and delete, which come after copy, so the constants match positions in both
     * cases.
     */
    private void showQgenieActionMenu() {
        try {
            ArrayList<String> actionMenuList = new ArrayList<String>();
            final int DOWNLOAD = 0;
            final int SEND_A_COPY = 1;
            final int COPY = 2;
            final int RENAME = 3;
            final int MOVE = 4;
            final int DELETE = 5;

            actionMenuList.add(getResources().getString(com.zendavel.media.R.string.download));
            actionMenuList.add(getResources().getString(com.zendavel.media.R.string.str_send_a_copy));
            actionMenuList.add(getResources().getString(com.zendavel.media.R.string.copy));
            // rename/move/delete only for admin
            if (mSession != null && mSession.isAdmin()) {
                actionMenuList.add(getResources().getString(com.zendavel.media.R.string.rename));
                actionMenuList.add(getResources().getString(com.zendavel.media.R.string.move));
                actionMenuList.add(getResources().getString(com.zendavel.media.R.string.delete));
            }

            ArrayAdapter<String> actionMenuAdapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item);

            for (int i = 0; i < actionMenuList.size(); i++) {
                actionMenuAdapter.add(actionMenuList.get(i));
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setAdapter(actionMenuAdapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DOWNLOAD:
                            processDownloadTask();
                            break;
                        case SEND_A_COPY:
                            actionMenuShareNow();
                            break;
                        case COPY:
                            actionMenuCopy();
                            break;
                        case RENAME:
                            actionMenuRename();
                            break;
                        case MOVE:
                            actionMenuMove();
                            break;
                        case DELETE:
                            actionMenuDelete();
                            break;
                    }
                    dialog.dismiss();
                }
            });
            AlertDialog mAlertAction = builder.create();
            mAlertAction.show();
        } catch (Throwable e) {
            DebugLog.log(e);
        }
    }

    /**
     * Reduced list for a ToGo box running low on battery: download and send a copy, plus rename
     * for admins.
     */
    private void showQgenieLowBatteryActionMenu() {
        try {
            ArrayList<String> actionMenuList = new ArrayList<String>();
            final int DOWNLOAD = 0;
            final int SEND_A_COPY = 1;
            final int RENAME = 2;

            actionMenuList.add(getResources().getString(com.zendavel.media.R.string.download));
            actionMenuList.add(getResources().getString(com.zendavel.media.R.string.str_send_a_copy));
            // rename only for admin
            if (mSession != null && mSession.isAdmin()) {
                actionMenuList.add(getResources().getString(com.zendavel.media.R.string.rename));
            }

            ArrayAdapter<String> actionMenuAdapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item);

            for (int i = 0; i < actionMenuList.size(); i++) {
                actionMenuAdapter.add(actionMenuList.get(i));
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setAdapter(actionMenuAdapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DOWNLOAD:
                            processDownloadTask();
                            break;
                        case SEND_A_COPY:
                            actionMenuShareNow();
                            break;
                        case RENAME:
                            actionMenuRename();
                            break;
                    }
                    dialog.dismiss();
                }
            });
            AlertDialog mAlertAction = builder.create();
            mAlertAction.show();
        } catch (Throwable e) {
            DebugLog.log(e);
        }
    }

    /**
     * Synchronize the index from Activity to ViewPager
     */
    private void indexChangeToViewPager() {
        // Moves the pager after button, key or slideshow navigation. currentPhotoItem has already
        // changed by then, so onPageSelected finds the index unchanged and does not play the file
        // again.
        try {
            if (mViewPagerWrapper != null) {
                int index = PhotoPlayer.photoList.indexOf(PhotoPlayer.currentPhotoItem);
                DebugLog.log("0727 indexChangeToViewPager : " + index);
                mViewPagerWrapper.setCurrentItem(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes the back action through onKeyDown with a null event. A NullPointerException on that
     * path falls back to finish().
     */
    private View.OnClickListener backEvent = new View.OnClickListener() { //Device "Back Key" Action
        @Override
        public void onClick(View v) {
            try {
                onKeyDown(KeyEvent.KEYCODE_BACK, null);
            } catch (NullPointerException nE) {
                finish();
            }
        }
    };

    private View.OnClickListener previousPhotoClickEvent = //Previous Photo Button Action
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPreviousPhoto();
                }
            };

    private View.OnClickListener nextPhotoClickEvent = //Next Photo Button Action
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showNextPhoto();
                }
            };

    /**
     * Opens the file action list. If the server needs a network check and no network is available,
     * a toast is shown instead. ToGo boxes get the low-battery list when not charging with a
     * battery level of 7 or below; level 5 while charging still gets the full list. Other servers
     * get the list with compress when validNASFWversion accepts 4.0.0, and the list without it
     * otherwise. Exceptions close the player.
     */
    private View.OnClickListener actionMenuEvent = //Three Dots Button Action
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if ((QBW_NetworkUtil.needCheckNetwork(SelServer))
                                && (!QCL_NetworkCheck.networkIsAvailable(PhotoPlayer.this))) {
                            Toast.makeText(PhotoPlayer.this,
                                    com.zendavel.media.R.string.noNetwork, Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (mSession != null) {
                            if (mSession.isToGoBox()) {
                                boolean isUsingBattery = (!mSession.getServer().isCharging()
                                        && mSession.getServer().getBattery() <= 7);
                                if (isUsingBattery)
                                    showQgenieLowBatteryActionMenu();
                                else
                                    showQgenieActionMenu();
                            } else {
                                boolean is_old_fw_version =
                                        QCL_FirmwareParserUtil.validNASFWversion("4.0.0",
                                                mSession.getFirmwareVersion());
                                if (is_old_fw_version)
                                    showActionMenu();
                                else
                                    showOldActionMenu();
                            }
                        }
                    } catch (Exception e) {
                        DebugLog.log(e);
                        finish();
                    }
                }
            };

    /**
     * Progress polling for the share-link download: update_progress runs updateProgress, which
     * reposts it every 300 ms while downloadFlag is set.
     */
    private Handler progressHandler = new Handler();
    private Runnable update_progress = new Runnable() {
        public void run() {
            updateProgress();
        }
    };
    /**
     * openThread is created by processDownloadFile and started by startOpenThread after the
     * permission check. The views below belong to the progress dialog it drives.
     */
    private Thread openThread;
    private ImageView fileIcon;
    private TextView fileName;
    private ProgressBar progress;
    private Button cancelBtn;
    private Dialog mLoadingProgressDialog;
    int temp;
    boolean downloadFlag = false;
    File downloadFile = null;
    private Dialog dialog;
    /**
     * Receives the success message from openThread on the main thread. It stops polling,
     * interrupts the thread, fills the bar and closes the dialog. msg.what carries the code from
     * processDownloadFile and is not read.
     */
    private Handler dismissDialog = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            downloadFlag = false;
            ListController.isloading = false;
            if (openThread != null)
                openThread.interrupt();
            progress.setProgress(100);
            dialog.dismiss();
        }
    };

    /**
     * Toast handlers, created on the main thread, through which the rename worker thread reports
     * its result code.
     */
    private Handler shwoRemoteFolderPermission = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(PhotoPlayer.this, CommonResource.getRemoteFolderorPermissionErrorId(), Toast.LENGTH_LONG).show();
            }
        }
    };
    private Handler shwoNoPermission = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(PhotoPlayer.this, com.zendavel.media.R.string.str_permission_denied, Toast.LENGTH_LONG).show();
            }
        }
    };

    private Handler shwoFileExist = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(PhotoPlayer.this, com.zendavel.media.R.string.str_file_exists, Toast.LENGTH_LONG).show();
            }
        }
    };
    private Handler cachemountRenameFail = new Handler() { // Cache mount unable to rename
        @Override
        public void handleMessage(Message msg) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(PhotoPlayer.this, com.zendavel.media.R.string.unable_to_rename_the_file_or_folder_not_support, Toast.LENGTH_LONG).show();
            }
        }
    };
    private Handler renameFail = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(PhotoPlayer.this, com.zendavel.media.R.string.qcl_fail_to_rename, Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Copies ListController's global progress into the bar and, while downloadFlag is set, posts
     * itself again 300 ms later.
     */
    private void updateProgress() {
        temp = ListController.getProgress();
        progress.setProgress(temp);
        if (downloadFlag)
            progressHandler.postDelayed(update_progress, 300);
    }

    /**
     * After the permission check, fills and shows the dialog and marks ListController as loading.
     * downloadFlag is set before openThread starts, because the thread does nothing but close the
     * dialog when it finds the flag clear.
     */
    private void startOpenThread() {
        DynamicPermissionManager.getInstance().checkPermission(this, 200, new QBU_DynamicPermissionCallback() {
            @Override
            public void onPermissionsGranted() {
                try {
                    fileIcon.setImageResource(MultiIconUtil.iconfilter(currentPhotoItem));
                    fileName.setText(currentPhotoItem.getName());
                    progress.setProgress(0);
                    dialog.show();
                    downloadFlag = true;
                    ListController.isloading = true;
                    if (openThread != null)
                        openThread.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPermissionsDenied(ArrayList<Integer> permissionList) {
                Toast.makeText(PhotoPlayer.this, getResources().getString(com.zendavel.media.R.string.str_collection_no_permission), Toast.LENGTH_LONG).show();
            }
        });
    }

    private Runnable show360ViewerRunnable = new Runnable() {
        @Override
        public void run() {
            processEnable360UI();
        }
    };

    /**
     * Spinner for player events. SHOW dismisses any visible spinner before creating a new one, so
     * this field never stacks two, and does nothing while the activity is finishing. DISMISS
     * always drops the reference, even when the dialog was not showing.
     */
    private Handler progressDialogHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                try {
                    switch (msg.what) {
                        case PROGRESS_DIALOG_SHOW:
                            if (!PhotoPlayer.this.isFinishing()) {
                                if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
                                    mLoadingProgressDialog.dismiss();
                                    mLoadingProgressDialog = null;
                                }
                                mLoadingProgressDialog = QBU_DialogManagerV2.showTransparentDialog(PhotoPlayer.this, false, true, "");
                                if(mLoadingProgressDialog != null){
                                    mLoadingProgressDialog.setCanceledOnTouchOutside(false);
                                    mLoadingProgressDialog.show();
                                }
                            }
                            break;
                        case PROGRESS_DIALOG_DISMISS:
                            if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing() && !PhotoPlayer.this.isFinishing()) {
                                mLoadingProgressDialog.dismiss();
                            }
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
     * Changes only the local slideshow state. Callers update the icon and the timers themselves.
     */
    public void setCurrentPlayerStatus(SystemConfig.PlayerStatus status) {
        mCurrentPlayerStatus = status;
    }

    /**
     * Builds the TAS local path for an image. With VIEW_PHOTO_RULE 1 it uses the full file path;
     * otherwise it splits at the last slash and asks for TAS_THUMBNAIL_SIZE_800. Example:
     * "/Share/Photos/a.jpg" gives directory "/Share/Photos/" and name "a.jpg"; with no slash, the
     * whole string is the directory and the name is empty. A null session returns the plain folder
     * path.
     */
    private String getTASLocalImageFilePath(QCL_Session session, FileItem fileItem) {
        String uriStr = CommonResource.getCurrentFullFolderPath(fileItem);

        if (session == null)
            return uriStr;
        else {
            if (SystemConfig.VIEW_PHOTO_RULE == 1) {// original size
                if (!CommonResource.getCurrentRealLoaclPath().isEmpty())
                    uriStr = QCL_BoxServerUtil.getTasLocalRealTransferPath(session.getServer(), uriStr, true);
                else
                    uriStr = QCL_BoxServerUtil.getTasLocalTransferPath(session.getServer(), uriStr);
            } else {
                int index = uriStr.lastIndexOf("/");
                String path = uriStr;
                String fileName = "";
                if ((index >= 0) && (index < uriStr.length())) {
                    path = uriStr.substring(0, index + 1);
                    fileName = uriStr.substring(index + 1, uriStr.length());
                }

                // getCurrentRealLoaclPath decides which of the two path arguments receives the
                // directory.
                if (!CommonResource.getCurrentRealLoaclPath().isEmpty())
                    uriStr = QCL_BoxServerUtil.getTasThumbnailLocalTransferPath(session.getServer(), "", path, fileName, QCL_BoxServerUtil.TAS_THUMBNAIL_SIZE_800);
                else
                    uriStr = QCL_BoxServerUtil.getTasThumbnailLocalTransferPath(session.getServer(), path, "", fileName, QCL_BoxServerUtil.TAS_THUMBNAIL_SIZE_800);
            }

            return uriStr;
        }
    }

    /**
     * Play/pause for the on-screen button, which the play/pause key also triggers through
     * callOnClick. Remote output (DMC or network media device) sends play or pause to the manager.
     * Local output toggles the slideshow step, the panel auto-hide timer and the keep-screen-on
     * flag.
     */
    class PlayCtrlOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                if (isDmcViewMode || CommonResource.isNetworkMediaDevice(mPlayerManager.getOutputMode())) {
                    if (mPlayerManager != null) {
                        // Pauses when the manager reports status 1, or status 11 while the local
                        // state is PLAYING. Otherwise it plays, but only with a non-empty list,
                        // and falls back to pause when the list is empty.
                        if (mPlayerManager.getPlayerStatus() == 1 || (mPlayerManager.getPlayerStatus() == 11 && getCurrentPlayerStatus().equals(SystemConfig.PlayerStatus.PLAYING))) {
                            ((ImageButton) v).setImageDrawable(playBackground);
                            setCurrentPlayerStatus(SystemConfig.PlayerStatus.PAUSED);
                            mPlayerManager.pause();
                        } else {
                            if (mPlayerManager.getNowPlayingList().size() > 0) {
                                ((ImageButton) v).setImageDrawable(pauseBackground);
                                setCurrentPlayerStatus(SystemConfig.PlayerStatus.PLAYING);
                                mPlayerManager.play();
                            } else {
                                ((ImageButton) v).setImageDrawable(playBackground);
                                setCurrentPlayerStatus(SystemConfig.PlayerStatus.PAUSED);
                                mPlayerManager.pause();
                            }
                        }
                    }
                } else if (getCurrentPlayerStatus().equals(SystemConfig.PlayerStatus.PLAYING)) {
                    DebugLog.log("  PlayCtrlOnClickListener play>  pause");
                    PhotoPlayer.this.setCurrentPlayerStatus(SystemConfig.PlayerStatus.PAUSED);

                    ((ImageButton) v).setImageDrawable(playBackground);
                    handlerDelay.removeCallbacks(PhotoPlayer.this.waitResultRunnable);
                    handlerHideUi.removeCallbacks(hideUIRunnable);
                    PhotoPlayer.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    DebugLog.log("  PlayCtrlOnClickListener Pause>  play");
                    PhotoPlayer.this.setCurrentPlayerStatus(SystemConfig.PlayerStatus.PLAYING);

                    ((ImageButton) v).setImageDrawable(pauseBackground);
                    handlerDelay.removeCallbacks(PhotoPlayer.this.waitResultRunnable);
                    handlerDelay.postDelayed(PhotoPlayer.this.waitResultRunnable, mSlideshowTime);
                    handlerHideUi.postDelayed(PhotoPlayer.this.hideUIRunnable, SLIDESHOW_TIMER_UI_HIDE);
                    PhotoPlayer.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                    // Starting at the last photo rewinds to the first. Example: five items at
                    // index 4 call resetToFirstPlaybackFile, redisplay index 0 and rebuild the
                    // pager, and the step posted above then advances to index 1 after
                    // mSlideshowTime.
                    if (PhotoPlayer.photoList.indexOf(PhotoPlayer.currentPhotoItem) + 1 == PhotoPlayer.photoList.size()) {
                        if (mPlayerManager != null) {
                            mPlayerManager.resetToFirstPlaybackFile();
                            PhotoPlayer.currentPhotoItem = mPlayerManager.getCurrentPlaybackFile();
                        }
                        if (CommonResource.isOnlySupportOriginalDisplay(mSession, currentPhotoItem, mSystemInfo)) {
                            showOriginalPhotoInfo();
                        } else {
                            showPhotoInfo();
                        }
                        showContent(true, false);
                    } else {
                        handlerDelay.removeCallbacks(PhotoPlayer.this.waitResultRunnable);
                        handlerDelay.postDelayed(PhotoPlayer.this.waitResultRunnable, mSlideshowTime);
                    }
                }
                PhotoPlayer.this.updateActionbarIcon();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Downloads the current share-link file into the share-link download folder, with result code
     * 0.
     */
    private void HandleItemDownload() {
        try {
            String tempDir = CommonResource.getSharelinkDownloadPath(this);
            int code = 0;
            processDownloadFile(tempDir, code);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the progress dialog and the download thread, then hands over to startOpenThread.
     * tempdir must end with a separator, because the file name is appended to it directly. Cancel
     * clears the flags, interrupts and drops the thread, deletes the partial file and closes the
     * dialog.
     */
    private void processDownloadFile(final String tempdir, final int code) {

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.hd_reading_progressbar, null);
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(layout);

        fileIcon = (ImageView) dialog.findViewById(R.id.read_file_icon);
        fileName = (TextView) dialog.findViewById(R.id.read_file_name);
        progress = (ProgressBar) dialog.findViewById(R.id.read_file_progress);
        cancelBtn = (Button) dialog.findViewById(R.id.read_btn_cancel);

        progress.setMax(100);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadFlag = false;
                ListController.isloading = false;
                File downloadFile = new File(tempdir + currentPhotoItem.getName());
                if (openThread != null)
                    openThread.interrupt();
                openThread = null;
                downloadFile.delete();
                dialog.dismiss();
            }
        });

        // The thread downloads only if downloadFlag is still set when it runs. On success it
        // passes the code to dismissDialog. A null result or a cleared flag clears the loading
        // mark and closes the dialog.
        openThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (downloadFlag) {
                    updateProgress();

                    downloadFile = ListController.downloadFilefromShareLink(PhotoPlayer.this, currentPhotoItem, tempdir);
                    if (downloadFile != null) {
                        Message msg = Message.obtain();
                        msg.what = code;
                        dismissDialog.sendMessage(msg);
                    } else {
                        ListController.isloading = false;
                        if (openThread != null)
                            openThread.interrupt();
                        dialog.dismiss();
                    }
                } else {
                    ListController.isloading = false;
                    if (openThread != null)
                        openThread.interrupt();
                    dialog.dismiss();
                }
            }
        });

        startOpenThread();
    }

    /**
     * Shared path for next and previous. The manager moves first; the activity then reads back the
     * current file, the list and the slide direction, refreshes the display and syncs the pager.
     * Without a manager nothing happens.
     */
    private void showNewPhoto(boolean isNextPhoto) {
        try {
            if (mPlayerManager == null) {
                return;
            }
            if (isNextPhoto) {
                mPlayerManager.next();
            } else {
                mPlayerManager.previous();
            }
            currentPhotoItem = mPlayerManager.getCurrentPlaybackFile();
            photoList = mPlayerManager.getNowPlayingList();

            slideDirection = getSlideDirection();
            if (CommonResource.isOnlySupportOriginalDisplay(mSession, currentPhotoItem, mSystemInfo)) {
                showOriginalPhotoInfo();
            } else {
                showPhotoInfo();
            }

            indexChangeToViewPager();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showPreviousPhoto() {
        showNewPhoto(false);
    }

    private void showNextPhoto() {
        showNewPhoto(true);
    }

    private SlideDirection getSlideDirection() {
        int slideDirection = mPlayerManager.getSlideDirection();
        if (slideDirection == 1) {
            return SlideDirection.LEFT;
        } else if (slideDirection == 2) {
            return SlideDirection.RIGHT;
        } else {
            return SlideDirection.NONE;
        }
    }

    /**
     * Events from pager fragments. Action 4 restarts the slideshow countdown when output is mode 0
     * or 4 and the slideshow is playing, so a manual swipe gets a full interval before the
     * automatic step. Action 68 toggles the panels.
     */
    @Override
    public void OnTriggerAction(int aActionType, Object... aObjects) {
        switch (aActionType) {
            case 4: // fling
                try {
                	if ((mPlayerManager.getOutputMode() == 0
                            || mPlayerManager.getOutputMode() == 4)
                            &&
                            getCurrentPlayerStatus().equals(SystemConfig.PlayerStatus.PLAYING)){

            			handlerDelay.removeCallbacks(PhotoPlayer.this.waitResultRunnable);
            			handlerDelay.postDelayed(PhotoPlayer.this.waitResultRunnable, mSlideshowTime);
            		}
                }catch (Exception e){
                    e.printStackTrace();
                }

                break;
            case 68:
                updateBottomUI();
                break;
        }
    }

    /**
     * Returns the item at a page position, or null when the list is null or the position is out of
     * range; the exception from get is caught.
     */
    @Override
    public FileItem childGetItemAtPosition(int aPosition) { //Get current Photo Location
        try {
            if (photoList != null) {
                return photoList.get(aPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Lets a page fragment stop the pager from taking parent swipes. onPageSelected turns control
     * back on after each page change.
     */
    @Override
    public void disablePagerWipe(boolean aIsDisable) { //Disable the wipe control of mViewPager
        if (mViewPager != null) {
            mViewPager.disableParentSwipeControl(aIsDisable);
        }
    }

    // Intercept key down events from the remote controller
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Remote-control and keyboard handling. Play/pause shows the panels, schedules their
        // hiding and then reuses PlayCtrlOnClickListener through callOnClick. The play key only
        // starts and the pause key only stops, each with the same remote and local branches as the
        // button. Right/left and media next/previous navigate, and other keys go to the base
        // class.
        boolean ret = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                fullscreenOnSystemBarDimmedMode(false);
                updatePanelStatus(true);
                if (playButton != null) {
                    playButton.setFocusable(true);
                    playButton.requestFocus();
                }
                handlerHideUi.removeCallbacks(hideUIRunnable);
                handlerHideUi.postDelayed(hideUIRunnable, SLIDESHOW_TIMER_UI_HIDE);
                playButton.callOnClick();
                ret = true;
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
				if (mPlayerManager != null) {
					if ( isDmcViewMode || CommonResource.isNetworkMediaDevice( mPlayerManager.getOutputMode() )) {
						// For remote output, play is sent only when the manager is at neither
						// status 1 nor status 11 with local PLAYING, and the list is non-empty.
						if (mPlayerManager.getPlayerStatus() != 1
								&& (mPlayerManager.getPlayerStatus() != 11
								|| !getCurrentPlayerStatus().equals(SystemConfig.PlayerStatus.PLAYING))
								&& mPlayerManager.getNowPlayingList().size() > 0) {
							playButton.setImageDrawable(pauseBackground);
							setCurrentPlayerStatus(SystemConfig.PlayerStatus.PLAYING);
							mPlayerManager.play();
						}
					} else if (!getCurrentPlayerStatus().equals(SystemConfig.PlayerStatus.PLAYING)) {
						// Ignore when current is playing
						setCurrentPlayerStatus(SystemConfig.PlayerStatus.PLAYING);
						playButton.setImageDrawable(pauseBackground);
						handlerHideUi.postDelayed(hideUIRunnable, SLIDESHOW_TIMER_UI_HIDE);
						this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
						// A local start at the last photo rewinds to the first, as the button
						// does; otherwise the next step is scheduled after mSlideshowTime.
						if (photoList.indexOf(currentPhotoItem) + 1 == photoList.size()) {
							if (mPlayerManager != null) {
								mPlayerManager.resetToFirstPlaybackFile();
								currentPhotoItem = mPlayerManager.getCurrentPlaybackFile();
							}
							if (CommonResource.isOnlySupportOriginalDisplay(mSession, currentPhotoItem, mSystemInfo)) {
								showOriginalPhotoInfo();
							} else {
								showPhotoInfo();
							}
							showContent(true, false);
						} else {
							handlerDelay.removeCallbacks(PhotoPlayer.this.waitResultRunnable);
							handlerDelay.postDelayed(PhotoPlayer.this.waitResultRunnable, mSlideshowTime);
						}
					}
					PhotoPlayer.this.updateActionbarIcon();
				}
                ret = true;
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
				if (mPlayerManager != null) {
					// Pause shows the panels first. The remote branch also pauses when the list is
					// empty, matching the button's fallback.
					updatePanelStatus(true);
					if ( isDmcViewMode || CommonResource.isNetworkMediaDevice( mPlayerManager.getOutputMode() )) {
						if (mPlayerManager.getPlayerStatus() == 1
								|| (mPlayerManager.getPlayerStatus() == 11
								&& getCurrentPlayerStatus().equals(SystemConfig.PlayerStatus.PLAYING))) {
							// Pause when the player is PLAYING
							playButton.setImageDrawable(playBackground);
							setCurrentPlayerStatus(SystemConfig.PlayerStatus.PAUSED);
							mPlayerManager.pause();
						} else if (mPlayerManager.getNowPlayingList().size() == 0) {
							playButton.setImageDrawable(playBackground);
							setCurrentPlayerStatus(SystemConfig.PlayerStatus.PAUSED);
							mPlayerManager.pause();
						}
					} else if (getCurrentPlayerStatus().equals(SystemConfig.PlayerStatus.PLAYING)) {
						DebugLog.log("  PlayCtrlOnClickListener play>  pause");
						setCurrentPlayerStatus(SystemConfig.PlayerStatus.PAUSED);
						playButton.setImageDrawable(playBackground);
						handlerDelay.removeCallbacks(PhotoPlayer.this.waitResultRunnable);
						handlerHideUi.removeCallbacks(hideUIRunnable);
						PhotoPlayer.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					}
				}
                ret = true;
                PhotoPlayer.this.updateActionbarIcon();
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                showNextPhoto();
                ret = true;
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                showNextPhoto();
                ret = true;
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                showPreviousPhoto();
                ret = true;
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                showPreviousPhoto();
                ret = true;
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }

    /**
     * Toggles between full screen and visible panels. Hiding cancels the auto-hide timer. Showing
     * restores the panels, focuses the play button and schedules the auto-hide after 3000 ms,
     * which takes effect only while the local slideshow plays.
     */
    private void updateBottomUI() {
        if (bottomLayout.getVisibility() == View.VISIBLE) {
            if (mActionBar != null) {
                mActionBar.hide();
            }
            bottomLayout.setVisibility(View.GONE);
            fullscreenOnSystemBarDimmedMode(true);
            updatePanelStatus(false);
            handlerHideUi.removeCallbacks(hideUIRunnable);
        } else {
            fullscreenOnSystemBarDimmedMode(false);
            updatePanelStatus(true);
            if (playButton != null) {
                playButton.setFocusable(true);
                playButton.requestFocus();
            }
            handlerHideUi.postDelayed(hideUIRunnable, SLIDESHOW_TIMER_UI_HIDE);
        }
    }

    /**
     * Shows or hides the action bar and the bottom panel together; bottomLayout must already be
     * bound.
     */
    private void updatePanelStatus(boolean aEnableVisibleMode) {
        if (aEnableVisibleMode) {
            if (mActionBar != null) {
                mActionBar.show();
            }
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            if (mActionBar != null) {
                mActionBar.hide();
            }
            bottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Queues the current file in DownloadService and moves to the background task page. The
     * service is started first, but the item is queued only if mDownloadService is already bound.
     * Share links build a QCL_Server from the link data and ask for a policy first. Other files
     * use the search path when present and save under the download path plus the server name.
     */
    private void actionMenuDownload() {
        try {
            Intent intent = new Intent(this, DownloadService.class);
            intent.putExtra("foldeMode", 0);
            startService(intent);
            if (mDownloadService != null) {

                if (fromShareLink == true) {
                    CommonResource.showShareLinkUploadDownloadPolicyDlg(this, false, new ShareLinkActionListener.OnPolicySelectListener() {

                        @Override
                        public void OnPolicySelect(int policy) {
                            QCL_Server server = new QCL_Server();
                            server.setUniqueID(currentPhotoItem.getSharelinkPrefixUrl());
                            server.setName(linkname == null ? "" : linkname);
                            server.setHost(currentPhotoItem.getFid());

                            FileItem downloadItem = new FileItem(currentPhotoItem);
                            downloadItem.setDownloadDestPath(CommonResource.getSharelinkDownloadPath(PhotoPlayer.this));

                            mDownloadService.addDownloadItem(server, downloadItem, currentPhotoItem.getFolderPath(), currentPhotoItem.getFolderPath(), true, policy);
                            mDownloadService.notificationInfo(true);
                            closePhotoPlayer();

                        }
                    });
                } else {
                    FileItem currentDownloadItem = new FileItem(currentPhotoItem);
                    //get current path and transfer path to display path
                    String downloadSource = new String(CommonResource.getCurrentRealFolderPath(currentPhotoItem, mSession));

                    if (currentPhotoItem.getSearchPath() != null && currentPhotoItem.getSearchPath().length() > 0)
                        downloadSource = currentPhotoItem.getSearchPath();

                    currentDownloadItem.setTargetPath(downloadSource);
                    currentDownloadItem.setDownloadDestPath(SystemConfig.getDownloadPath(this) + SelServer.getName() + "/");
                    String targetDisplayPath = CommonResource.transferRealtoDispalyPath(this, CommonResource.getCurrentRealFolderPath(currentPhotoItem, mSession));
                    mDownloadService.addDownloadItem(SelServer, currentDownloadItem, CommonResource.getCurrentRealFolderPath(currentPhotoItem, mSession), targetDisplayPath, true);
                    mDownloadService.notificationInfo(true);
                    closePhotoPlayer();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the background task list for the current server with FLAG_ACTIVITY_CLEAR_TOP, then
     * finishes the player.
     */
    private void closePhotoPlayer() {
        Intent intent = new Intent();
        intent.putExtra("bg_task_page_type", 1);
        intent.setClass(this, QfileBackgroundTaskActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("server", SelServer);
        startActivity(intent);
        finish();
    }

    /**
     * Shares the file directly when a copy already exists at download path, server name, file
     * name. Otherwise FileDetailDownloadFile downloads it with code 17.
     */
    private void actionMenuShareNow() {
        try {
            DynamicPermissionManager.getInstance().checkPermission(this, 200, new QBU_DynamicPermissionCallback() {
                @Override
                public void onPermissionsGranted() {
                    String sendFileName = currentPhotoItem.getName();
                    File downloadFilePath = new File(SystemConfig.getDownloadPath(PhotoPlayer.this) + mSession.getServerName() + "/" + sendFileName);
                    if (downloadFilePath.exists()) {
                        CommonResource.shareFileNow(PhotoPlayer.this, downloadFilePath);
                    } else {
                        FileDetailDownloadFile dowmloadFile = new FileDetailDownloadFile(PhotoPlayer.this);
                        dowmloadFile.startDownloadFile(PhotoPlayer.this, mSession, currentPhotoItem, 17);
                    }
                }

                @Override
                public void onPermissionsDenied(ArrayList<Integer> permissionList) {
                    Toast.makeText(PhotoPlayer.this, getResources().getString(com.zendavel.media.R.string.str_collection_no_permission), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

    /**
     * Opens the folder picker to copy the current file (function 1) from its real folder, then
     * finishes. actionMenuMove does the same with function 2 and also sets RESULT_OK.
     */
    private void actionMenuCopy() {
        Intent mIntent = new Intent();
        mIntent.setClass(PhotoPlayer.this, UploadFolderSelector.class);
        mIntent.putExtra("server", SelServer);
        mIntent.putExtra("function", 1);
        mIntent.putExtra("filename", currentPhotoItem.getName());
        mIntent.putExtra("filepath", CommonResource.getCurrentRealFolderPath(currentPhotoItem, mSession)); // current folder

        startActivity(mIntent);
        finish();
    }

    /**
     * Rename dialog prefilled with the current name. An invalid name shows a warning, and an
     * unchanged name does nothing. Otherwise the rename runs on a worker thread while the folder's
     * listing cache is deleted and the activity finishes with RESULT_OK without waiting, so
     * failures appear only as toasts from the result handlers.
     */
    private void actionMenuRename() {
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(PhotoPlayer.this);
            final AlertDialog renameDialog;

            final EditText et = new EditText(PhotoPlayer.this);
            et.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            et.setSingleLine();
            et.setText(currentPhotoItem.getName());

            alert.setTitle(com.zendavel.media.R.string.rename).setView(et).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    if (!CommonFunctions.validateFileName(et.getText().toString())) {
                        QBU_MessageDialog.show(PhotoPlayer.this, com.zendavel.media.R.string.warning, com.zendavel.media.R.string.str_folder_name_is_empty);
                        return;
                    }

                    try {
                        if (currentPhotoItem.getName().equals(et.getText().toString())) {
                            return;
                        }

                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                // Maps rename results to toasts: 4 gives permission denied, 46 the
                                // remote-folder error, 2 or 33 file exists, 80 rename unsupported
                                // on the cache mount, and anything else except 1 a generic
                                // failure. A result of 1 shows nothing.
                                int result = ListController.rename(mSession, CommonResource.getCurrentRealFolderPath(currentPhotoItem, mSession),
                                        currentPhotoItem.getName(), et.getText().toString(),
                                        null);
                                if (result == 4) {
                                    shwoNoPermission.sendEmptyMessage(0);
                                } else if (result == 46) {
                                    shwoRemoteFolderPermission.sendEmptyMessage(0);
                                } else if (result == 2 || result == 33) {
                                    shwoFileExist.sendEmptyMessage(0);
                                } else if (result == 80) {
                                    cachemountRenameFail.sendEmptyMessage(0);
                                } else if (result != 1) {
                                    renameFail.sendEmptyMessage(0);
                                }
                            }
                        }).start();

                        // The cache entry is named by the URL-encoded real folder path under
                        // getCacheDir, the same key AsyncDeleteTask clears.
                        CacheParse.deleteCache(getCacheDir() + "/" + URLEncoder.encode(CommonResource.getCurrentRealFolderPath(currentPhotoItem, mSession), "utf-8"));
                        setResult(RESULT_OK);
                        finish();
                    } catch (UnsupportedEncodingException e) {
                        DebugLog.log(e);
                    }
                }
            }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });

            renameDialog = alert.create();

            // Forces the soft keyboard whenever the field gains focus. The showSoftInput posted
            // 200 ms after the dialog opens asks for the keyboard once more.
            et.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        renameDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    }
                }
            });

            renameDialog.show();
            et.requestFocus();
            et.setSelection(0);
            et.postDelayed(new Runnable() {
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(et, 0);
                }
            }, 200);
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

    /**
     * Reflects whether the VR frame is actually visible, not the isIn360Mode flag.
     */
    private boolean isIn360Mode() {
        return (vrFrameLayout != null && vrFrameLayout.getVisibility() == View.VISIBLE);
    }

    /**
     * Toggles cardboard mode on the VR view, if one exists.
     */
    private void actionMenuCardboard() {
        if (panoWidgetView != null) {
            panoWidgetView.enableCardboardMode(!panoWidgetView.isCardboardMode());
        }
    }

    /**
     * Creates the VR view on first use; it lasts until onDestroy calls shutdown.
     */
    private void checkVRMode() {
        if (panoWidgetView == null) {
            panoWidgetView = new PhotoVRView(this);
        }
    }

    /**
     * Switches the screen to the VR view. It disables the play button, hides the pager, attaches
     * panoWidgetView to the frame only the first time, registers this activity for VR taps and
     * shows the frame.
     */
    private void processEnable360UI() {
        try {
            update360PlayButton(false);
            if (mViewPager != null) {
                mViewPager.setVisibility(View.GONE);
            }
            if (vrFrameLayout != null) {
                checkVRMode();
                if (needAddVRview && panoWidgetView != null) {
                    vrFrameLayout.addView(panoWidgetView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                needAddVRview = false;
                if (panoWidgetView != null) {
                    panoWidgetView.setOnPhotoVRListener(PhotoPlayer.this);
                }
                vrFrameLayout.setVisibility(View.VISIBLE);
            }
            PhotoPlayer.this.invalidateOptionsMenu();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Enabling only sets the flag and makes sure the VR view exists, leaving the frame hidden
     * until processEnable360UI runs. Disabling restores the play button and the pager and hides
     * the frame at once. It always returns true.
     */
    private boolean enable360(boolean enable) {
        try {
            if (enable) {
                isIn360Mode = true;
                checkVRMode();
            } else {
                isIn360Mode = false;
                update360PlayButton(true);
                if (mViewPager != null) {
                    mViewPager.setVisibility(View.VISIBLE);
                }
                if (vrFrameLayout != null) {
                    vrFrameLayout.setVisibility(View.GONE);
                }
            }
            PhotoPlayer.this.invalidateOptionsMenu();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Menu toggle for 360. Any pending show is cancelled and the state flips. The image is then
     * reloaded for the new state, and the VR frame is shown after 200 ms only when entering.
     * Leaving sets the flag false first, so the reload takes the non-360 branch.
     */
    private void actionMenu360view() {
        boolean isEnable360 = true;
        {
            handlerShow360.removeCallbacks(show360ViewerRunnable);
            if (vrFrameLayout != null) {
                if (isIn360Mode) {
                    enable360(false);
                } else {
                    isEnable360 = enable360(true);
                }
            }
            if (isEnable360) {
                if (CommonResource.isOnlySupportOriginalDisplay(mSession, currentPhotoItem, mSystemInfo)) {
                    displayOriginalSizeImage(mSession, currentPhotoItem);
                } else {
                    displayImage(mSession, currentPhotoItem);
                }
                if (isIn360Mode) {
                    handlerShow360.postDelayed(show360ViewerRunnable, DELAY_SHOW360_TIMER);
                }
            }
        }
    }

    /**
     * Same effect as updatePlayButton; the 360 switches use it to lock and unlock play.
     */
    private void update360PlayButton(boolean enable) {
        if (playButton == null)
            return;

        playButton.setEnabled(enable);
        playButton.setVisibility(View.VISIBLE);
    }

    private void actionMenuMove() {
        Intent mIntent = new Intent();
        mIntent.setClass(PhotoPlayer.this, UploadFolderSelector.class);
        mIntent.putExtra("server", SelServer);
        mIntent.putExtra("function", 2);
        mIntent.putExtra("filename", currentPhotoItem.getName());
        mIntent.putExtra("filepath", CommonResource.getCurrentRealFolderPath(currentPhotoItem, mSession)); // current folder

        startActivity(mIntent);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Opens the DMC device list with the whole list and the current index. The index is 0 when the
     * list is empty or no item is current, and -1 when the item is missing from the list.
     */
    private void actionMenuStreamingTo() {
        int currentIndex = 0;
        if (photoList != null && photoList.size() > 0 && currentPhotoItem != null) {
            currentIndex = photoList.indexOf(currentPhotoItem);
        }
        DebugLog.log("0803 idx : " + currentIndex);
        MultiZoneUtil.showDMCListDlg(PhotoPlayer.this, mSession, SelServer, "photo", false, photoList, currentIndex, false);
    }

    /**
     * The path and name are captured when the dialog opens, so confirming deletes that file.
     * Confirmation runs AsyncDeleteTask, whose completion finishes the player.
     */
    private void actionMenuDelete() {
        final String realPath = CommonResource.getCurrentRealFolderPath(currentPhotoItem, mSession);

        final String current = currentPhotoItem.getName();
        AlertDialog.Builder alert = new AlertDialog.Builder(PhotoPlayer.this);
        alert.setTitle(com.zendavel.media.R.string.delete);

        alert.setMessage(com.zendavel.media.R.string.areYouSure).setPositiveButton(com.zendavel.media.R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                try {
                    AsyncDeleteTask deleteTask = PhotoPlayer.this.new AsyncDeleteTask(current, realPath);
                    deleteTask.execute();
                }catch (Exception e){
                    DebugLog.log(e);
                }
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()

        {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        alert.show();
    }

    /**
     * Zips the current file under its own name minus the last extension: "beach.large.jpg" gives
     * the archive name "beach.large", and a name without a dot is kept whole. The content list
     * holds the full file name, and the folder is the item's real path.
     */
    private void actionMenuCompress() {
        String zipFileName = currentPhotoItem.getName();
        ArrayList<String> contentItemList = new ArrayList<String>();
        if (zipFileName != null) {
            contentItemList.add(zipFileName);
            if (zipFileName.contains(".") == true) {
                zipFileName = zipFileName.substring(0, zipFileName.lastIndexOf("."));
            }
        }

        Intent mIntent = new Intent();
        mIntent.setClass(PhotoPlayer.this, ZipSettingsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("zip_file_path", CommonResource.getCurrentRealFolderPath(currentPhotoItem, mSession));
        bundle.putString("zip_file_name", zipFileName);
        bundle.putStringArrayList("zip_content_item_list", contentItemList);

        mIntent.putExtras(bundle);
        mIntent.putExtra("server", SelServer);
        startActivity(mIntent);
        finish();
    }

    /**
     * Hands a copy of the whole list to MultiMediaDeviceActivity through its static setter, opens
     * it with type "DLNA" and finishes. actionMenuAirplay does the same with type "Airplay".
     */
    private void actionMenuDLNA() {
        ArrayList<FileItem> fileList = new ArrayList<FileItem>();
        fileList.addAll(photoList);
        Intent mIntent = null;
        Bundle bundle = null;
        mIntent = new Intent(this, MultiMediaDeviceActivity.class);
        bundle = new Bundle();
        bundle.putString("MultiMediaDeviceType", "DLNA");
        mIntent.putExtras(bundle);
        mIntent.putExtra("server", SelServer);
        MultiMediaDeviceActivity.setFileList(fileList);
        startActivity(mIntent);
        finish();
    }

    private void actionMenuAirplay() {
        ArrayList<FileItem> fileList = new ArrayList<FileItem>();
        fileList.addAll(photoList);
        Intent mIntent = null;
        Bundle bundle = null;
        mIntent = new Intent(this, MultiMediaDeviceActivity.class);
        bundle = new Bundle();
        bundle.putString("MultiMediaDeviceType", "Airplay");
        mIntent.putExtras(bundle);
        mIntent.putExtra("server", SelServer);
        MultiMediaDeviceActivity.setFileList(fileList);
        startActivity(mIntent);
        finish();
    }

    /**
     * Share links need an admin session or firmware that validNASFWversion accepts for 4.1.0;
     * otherwise a toast says only admins may share. The path is the item's search path when set,
     * or else the current folder, and currentPhotoBitmap is passed to the settings screen.
     */
    private void actionMenuSharelink() {
        if (mSession != null && (mSession.isAdmin() || QCL_FirmwareParserUtil.validNASFWversion("4.1.0", mSession.getFirmwareVersion()))) {
            String sharePath = "";

            if ((currentPhotoItem.getSearchPath() != null) && (currentPhotoItem.getSearchPath().isEmpty() == false)) {
                sharePath = currentPhotoItem.getSearchPath();
            } else {
                sharePath = CommonResource.getCurrentFolderPath();
            }

            Intent intent = ShareLinkSettingEx.createIntent(this, SelServer, sharePath, currentPhotoItem);
            ShareLinkSettingEx.setFileImageBitmap(currentPhotoBitmap);

            startActivity(intent);
            finish();
        } else {
            Toast.makeText(PhotoPlayer.this, com.zendavel.media.R.string.only_admin, Toast.LENGTH_LONG).show();
        }
    }

    public SystemConfig.PlayerStatus getCurrentPlayerStatus() {
        return mCurrentPlayerStatus;
    }

    /**
     * Tap in the VR view: the same panel toggle as updateBottomUI, but without moving focus to the
     * play button.
     */
    @Override
    public void onPhotoVRClick() {
        if (bottomLayout.getVisibility() == View.VISIBLE) {
            if (mActionBar != null) {
                mActionBar.hide();
            }
            bottomLayout.setVisibility(View.GONE);
            fullscreenOnSystemBarDimmedMode(true);
            updatePanelStatus(false);
            handlerHideUi.removeCallbacks(hideUIRunnable);
        } else {
            fullscreenOnSystemBarDimmedMode(false);
            updatePanelStatus(true);
            handlerHideUi.postDelayed(hideUIRunnable, SLIDESHOW_TIMER_UI_HIDE);
        }
    }

    @Override
    public void onPhotoVRLoadSuccess() {
    }

    @Override
    public void onPhotoVRLoadError(String aMsg) {
    }

    @Override
    public void onPhotoVRDisplayModeChanged(int aNewMode) {
    }

    /**
     * Deletes one file on the server in the background and registers a BackgroundDeleteTask for
     * the task page. Dismissing the dialog cancels the task. onPostExecute shows a toast chosen by
     * the result and finishes the player.
     */
    public class AsyncDeleteTask extends AsyncTask<Void, Void, NasDaemonTaskState> {
        private Dialog mProgressDialog;
        /**
         * Polling flag for the loop used with older firmware; onCancelled clears it.
         */
        boolean continueGetStatus = true;
        private NasDaemonTaskState mResult = new NasDaemonTaskState();
        private String mName;
        private String mPath;

        public AsyncDeleteTask(String mName, String mPath) {
            super();
            this.mName = mName;
            this.mPath = mPath;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            try {
                // The spinner is cancelable, so dismissing it, including with back, cancels the
                // task. If the spinner cannot be created, the task is cancelled immediately.
                mProgressDialog = QBU_DialogManagerV2.showTransparentDialog(PhotoPlayer.this, false, true, "");
                mProgressDialog.setCancelable(true);
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        AsyncDeleteTask.this.cancel(true);
                    }
                });
            } catch (Exception e) {
                DebugLog.log(e);
                this.cancel(true);
            }
        }

        @Override
        protected NasDaemonTaskState doInBackground(Void... params) {
            try {
                // Starts the delete. A pid of -1 skips all status queries below.
                mResult = ListController.deletePath(mSession, mPath, mName, null);
                // With firmware accepted for 4.3.0, status is queried once and the task is always
                // registered. Older firmware is polled until it reports 2, 4 or 46.
                if (QCL_FirmwareParserUtil.validNASFWversion("4.3.0", mSession.getFirmwareVersion())) {
                    NasDaemonTaskState nasStatus = new NasDaemonTaskState();
                    if (mResult.getPid() != -1) {
                        nasStatus = ListController.getDeleteStatus(mSession, String.valueOf(mResult.getPid()), mPath);
                        mResult.setStatus(nasStatus.getStatus());
                        DebugLog.log("0626 after result.getStatus : " + mResult.getStatus());
                    }

                    ArrayList<String> taskFileListName = new ArrayList<String>();
                    taskFileListName.add(mName);
                    String displayPath = CommonResource.transferRealtoDispalyPath(PhotoPlayer.this, mPath);
                    BackgroundDeleteTask backgroundTask = new BackgroundDeleteTask.Builder().setSession(mSession).setStartTime(TimeHelper.getDateTimeNow()).setPid(mResult.getPid()).setSource(mPath).setSourceDisplay(displayPath).setFileList(taskFileListName).setTaskId(mResult.getTaskId()).setState(mResult).build();
                    BackgroundTaskManager.getInstance().add(backgroundTask);

                    if (mResult.getStatus() == 1 || mResult.getStatus() == 6) {
                        CacheParse.deleteCache(getCacheDir() + "/" + URLEncoder.encode(mPath, "utf-8"));
                    }
                } else {
                    NasDaemonTaskState nasStatus = new NasDaemonTaskState();
                    if (mResult.getPid() != -1) {
                        continueGetStatus = true;
                        // poll until the delete finishes or fails
                        while (continueGetStatus) {
                            // Each pass queries the server again, until getCopying returns 2, 4 or
                            // 46 or onCancelled clears the flag.
                            nasStatus = ListController.getDeleteStatus(mSession, String.valueOf(mResult.getPid()), mPath);
                            if (nasStatus.getCopying() == 2 || nasStatus.getCopying() == 4 || nasStatus.getCopying() == 46) {
                                continueGetStatus = false;
                            }
                        }
                    }


                    // Maps the final poll. Copying 2 becomes status 1. Otherwise the error code,
                    // or the copying value when the error code is -1, gives 4, 46, or -3 for
                    // anything else. Example: copying 4 with error code -1 gives status 4.
                    if (mResult.getPid() != -1 && nasStatus.getCopying() != -1) {

                        if (nasStatus.getCopying() == 2) {
                            mResult.setStatus(1);
                        } else {
                            int errCode = -1;
                            if (nasStatus.getErrCode() != -1)
                            {
                                errCode = nasStatus.getErrCode();
                            } else {
                                errCode = nasStatus.getCopying();
                            }

                            if (errCode == 4) {
                                mResult.setStatus(4);
                            } else if (errCode == 46) {
                                mResult.setStatus(46);
                            } else {
                                mResult.setStatus(-3);
                            }
                        }
                    }
                    ArrayList<String> taskFileListName = new ArrayList<String>();
                    taskFileListName.add(mName);

                    // Both outcomes register the same background task. Only status 1 or 6 also
                    // clears the folder's listing cache.
                    if (mResult.getStatus() == 1 || mResult.getStatus() == 6) {
                        String displayPath = CommonResource.transferRealtoDispalyPath(PhotoPlayer.this, mPath);
                        BackgroundDeleteTask backgroundTask = new BackgroundDeleteTask.Builder().setSession(mSession).setStartTime(TimeHelper.getDateTimeNow()).setPid(mResult.getPid()).setSource(mPath).setSourceDisplay(displayPath).setFileList(taskFileListName).setTaskId(mResult.getTaskId()).setState(mResult).build();
                        BackgroundTaskManager.getInstance().add(backgroundTask);

                        CacheParse.deleteCache(getCacheDir() + "/" + URLEncoder.encode(mPath, "utf-8"));
                    } else {
                        String displayPath = CommonResource.transferRealtoDispalyPath(PhotoPlayer.this, mPath);
                        BackgroundDeleteTask backgroundTask = new BackgroundDeleteTask.Builder().setSession(mSession).setStartTime(TimeHelper.getDateTimeNow()).setPid(mResult.getPid()).setSource(mPath).setSourceDisplay(displayPath).setFileList(taskFileListName).setTaskId(mResult.getTaskId()).setState(mResult).build();
                        BackgroundTaskManager.getInstance().add(backgroundTask);
                    }
                }

            } catch (Exception e) {
                DebugLog.log(e);
            }
            return mResult;
        }

        /**
         * Closes the spinner and stops polling, but only while the dialog is showing and the
         * activity is not finishing.
         */
        @Override
        protected void onCancelled() {
            DebugLog.log("onCancelled() called");
            if (mProgressDialog != null && mProgressDialog.isShowing() && !isFinishing()) {
                DebugLog.log("mProgressDialog.dismiss()");
                mProgressDialog.dismiss();
                continueGetStatus = false;
            }
            super.onCancelled();
        }

        /**
         * Status 1 or 6 reports the delete as queued in the background; any other status reports a
         * failure. Either way the player sets RESULT_OK and finishes.
         */
        @Override
        protected void onPostExecute(NasDaemonTaskState result) {
            super.onPostExecute(result);

            if (mProgressDialog != null && mProgressDialog.isShowing() && !isFinishing()) {
                DebugLog.log("mProgressDialog.dismiss()");
                mProgressDialog.dismiss();
            }


            if (PhotoPlayer.this != null) {
                if (mResult.getStatus() == 1 || mResult.getStatus() == 6) {
                    Toast.makeText(PhotoPlayer.this, com.zendavel.media.R.string.task_already_added_to_background, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(PhotoPlayer.this, R.string.str_failed_to_delete_file, Toast.LENGTH_SHORT).show();
                }
            }

            PhotoPlayer.this.setResult(RESULT_OK);
            PhotoPlayer.this.finish();
        }
    }

    /**
     * Gesture callbacks. Only onSingleTapConfirmed, which toggles the panels, and onFling add
     * behaviour; the rest defer to the base class.
     */
    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {

            return super.onDown(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {

            return super.onDoubleTap(e);
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {

            return super.onDoubleTapEvent(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            updateBottomUI();
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public void onShowPress(MotionEvent e) {

            super.onShowPress(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
        }

        /**
         * Reads horizontal flings by default and vertical ones when fullPhotoViewMode is 2.
         * Example: x moving from 600 to 420 (180 pixels to the left) at velocity 900 shows the
         * next photo, and the mirror movement shows the previous one. Null events return false.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            Log.d("status", "On Fling");
            if (e1 == null || e2 == null) return false;
            if (fullPhotoViewMode != 2) {
                // fling left
                if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
                    showNextPhoto();
                } else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
                    showPreviousPhoto();
                }
            } else {
                if (e1.getY() - e2.getY() > FLING_MIN_DISTANCE && Math.abs(velocityY) > FLING_MIN_VELOCITY) {
                    showNextPhoto();
                } else if (e2.getY() - e1.getY() > FLING_MIN_DISTANCE && Math.abs(velocityY) > FLING_MIN_VELOCITY) {
                    showPreviousPhoto();
                }
            }

            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }

    //Inner class in PhotoPlayer, called by ViewPager
    public static abstract class ChildPageFragment extends QBU_CircularViewPagerWrapper.ContentFragment {
        /**
         * Base for pager pages. onCreate casts the hosting activity to PagerChildCallback. If the
         * cast fails, the error is printed and mCallback stays null, so subclasses must check it
         * before calling back.
         */
        protected PagerChildCallback<FileItem> mCallback = null;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            try {
                mCallback = (PagerChildCallback<FileItem>) getActivity();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Subclasses report whether they consumed a back press. By default a page handles no menu
         * items and returns false.
         */
        public abstract boolean processBackPress();

        public boolean handleOptionItemClick(MenuItem aItem) {
            return false;
        }
    }
}
