package com.zendavel.qfilehd.common;

import com.zendavel.qfile.qsyncpro.common.DynamicPermissionManager;
import com.zendavel.qfile.common.ConfigDebugToast;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import com.zendavel.TransferHttpServer.Service.TransferHttpServer;
import com.zendavel.chromecast.ChromeCastManager;
import com.zendavel.qfile.activity.transferstatus.DownloadCenter;
import com.zendavel.qfilehd.common.component.CloudDriveItem;
import com.zendavel.qfilehd.common.component.DiskInfo;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.common.component.GetFileListInfo;
import com.zendavel.qfilehd.common.component.SystemInfo;
import com.zendavel.qfilehd.common.videoplaybackprocess.VideoPlaybackProcess;
import com.zendavel.qfilehd.multizone.MultiZoneManager;
import com.zendavel.qfilehd.multizone.OutputDeviceInfo;
import com.zendavel.qfile.qsync.OnAutoPhotoUploadListener;
import com.zendavel.qfilehd.qsync.OnAutoPhotoUploadTransferListener;
import com.zendavel.qfilehd.service.DownloadService;
import com.zendavel.qfile.service.OnDownloadListener;
import com.zendavel.qfile.service.OnUploadListener;
import com.zendavel.qfilehd.service.UploadService;
import com.lanmetro.common.library.database.data.QCL_DeviceAlbumItem;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.thread.QCL_EasyHandlerThread;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import android.os.Message;
import com.zendavel.qfilehd.QfileApplication;
import com.zendavel.qfilehd.mediaplayer.MediaPlayerManager;
import com.zendavel.qfilehd.qsync.QsyncUploadTaskDatabaseManager;
import com.zendavel.qfilehd.service.DownloadDatabaseManager;
import com.zendavel.qfilehd.service.UploadDatabaseManager;
import com.zendavel.tutkcontroller.TutkTunnelWrapper;
import com.lanmetro.base.wrapper.loginmanager.QBW_SessionManager;
import com.zendavel.common.qtshttpapi.loginmanager.SessionManager;
import com.zendavel.common.qtshttpapi.loginmanager.SessionManagerConfiguration;
import com.lanmetro.debugtools.DebugLog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.widget.ImageView;
import com.lanmetro.common.library.util.QCL_HashUtil;
import com.zendavel.qfile.qne.QneHelpUtils;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import org.apache.commons.io.FileUtils;
import android.content.SharedPreferences;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;
import com.zendavel.qfile.R;
import com.lanmetro.base.ui.widget.dialogFrag.QBU_DialogManagerV2;
import com.lanmetro.common.library.util.QCL_FileSizeConvert;
import org.talraren.util.FileSizeConvert;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;
import com.lanmetro.common.library.sdcard.QCL_ExternalStoragePermissionInfo;
import com.lanmetro.common.library.sdcard.QCL_SAFFunc;
import com.lanmetro.common.library.sdcard.QCL_StorageHelper;
import com.lanmetro.common.library.sdcard.QCL_Uri;
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;
import com.lanmetro.common.library.util.QCL_QNAPCommonResource;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import com.zendavel.qfilehd.activity.serverlogin.ChoosePhotoAutoUploadServer;
import com.zendavel.qfile.activity.serverlogin.QFileLogin;
import com.zendavel.qfile.qsyncpro.controller.FileController;
import com.zendavel.tutkcontroller.VlinkController1_1;
import com.lanmetro.base.ui.widget.dialogFrag.QBU_DialogDef;
import com.lanmetro.base.ui.widget.dialogFrag.QBU_DialogMgr;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.os.Build;
import android.os.Looper;
import android.widget.RemoteViews;
import androidx.core.app.NotificationCompat;
import com.zendavel.qfilehd.activity.transferstatus.QfileBackgroundTaskActivity;
import com.zendavel.qfilehd.service.RemoteView_TransferStatus;
import android.content.ContentUris;
import android.graphics.Canvas;
import com.zendavel.qfile.activity.onlinetranscodemanagement.OnlineTranscodeManagementActivity;
import com.zendavel.qfile.qsyncpro.common.videoplaybackprocess.VideoInfo;
import com.zendavel.qfilehd.qsync.QsyncRemoteView_TransferStatus;
import android.content.ActivityNotFoundException;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import com.zendavel.qfile.controller.LegacySession;
import com.zendavel.qfile.qsyncpro.qid.QidControllerManager;
import com.zendavel.qfilehd.controller.VideoTranscodeController;
import com.zendavel.qfile.mediaplayer.NativeVideoPlayerActivity;
import com.zendavel.qfile.mediaplayer.VideoPlayer;
import com.lanmetro.base.ui.widget.dialog.QBU_UtilViewHolder;
import com.lanmetro.common.library.boxremoteserver.QCL_BoxServerUtil;
import org.talraren.filemanager.util.MimeTypeParser;
import com.zendavel.qfile.qsyncpro.common.util.MimeTypes;
import org.xmlpull.v1.XmlPullParserException;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.zendavel.qfilehd.controller.ListController;
import com.lanmetro.base.ui.widget.imageprocess.QBU_ThumbnailDecoderV2;
import com.zendavel.util.HttpRequestSSLUtil;
import javax.net.ssl.HttpsURLConnection;
import com.zendavel.qfilehd.common.util.HttpRequestHelper;
import com.lanmetro.common.library.util.QCL_PhotoThumbnailUtil;
import java.net.URLEncoder;
import android.text.format.DateUtils;
import com.zendavel.qfilehd.common.component.CayinInfo;
import com.zendavel.qfilehd.controller.SystemController;
import com.lanmetro.common.library.definevalue.QCL_FileTransferPolicy;
import com.lanmetro.common.library.util.QCL_ABI_Helper;
import com.lanmetro.common.library.util.QCL_AndroidDevice;
import java.util.Calendar;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.PowerManager;
import android.provider.Settings;
import android.webkit.MimeTypeMap;
import com.zendavel.qfilehd.common.broadcastreceiver.ConnectivityChangeBroadcastReceiver;
import com.zendavel.qfilehd.common.broadcastreceiver.QsirchBroadcastReceiver;
import com.zendavel.qfilehd.common.uicomponent.ShareLinkActionListener;
import com.zendavel.qfilehd.controller.AuthController;
import com.zendavel.qfilehd.controller.ServerExtraInfoController;
import com.zendavel.qfilehd.qsync.QsyncService;
import com.zendavel.qfilehd.qsync.resume.AutoUploadResumeData;
import com.zendavel.qfilehd.qsync.resume.AutoUploadResumeHelper;
import com.lanmetro.common.library.dbcontroller.QCL_PreDownloadListController;
import com.lanmetro.qnapcloudanalyticslibrary.jsonhelper.QCA_CloudAnalyticsManager;
import java.io.UnsupportedEncodingException;
import com.zendavel.qfile.model.filetransfer.autoupload.legacy.AutoUploadMonitorFolderSelectHelper;
import com.zendavel.qfile.model.filetransfer.autoupload.legacy.ServerAutoUploadAlbumSelectHelper;
import com.lanmetro.common.library.util.QCL_NetworkCheck;
import com.zendavel.qfile.TOGODrive.utils.Device;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_QidController;
import java.net.IDN;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Shared state and helpers for files, folders, remote shares, cloud devices, team folders and external disks.
/**
 * Shared static state and constants used for file transfer, service binding,
 * media type handling, notifications and advanced search.
 *
 * Static helpers that choose a video player and launch playback or casting. The support maps and
 * the remember flag are static, so every caller shares them.
 *
 * These are static helpers plus process-wide static lists. The lists are shared by every caller,
 * and no locking is done here.
 *
 * Shared helpers for album lookups, string and path formatting, regex
 * matching, TUTK connection checking, server list updates, and service
 * connection wrappers for upload and download services.
 */
public class CommonResource {

    public static final int CLOUDICON_50 = 50;

    public static final int CLOUDICON_16 = 16;
    public static final String ACTION_LOGIN_WITH_SELECTSERVER = "login_with_selectserver";
    public static final String ACTION_TRY_TUTK = "connecttutk";
    public static final String ACTION_LOGOUT = "logout";
    public static final int GOTO_QFILE_LOGIN = 1;
    public static final int GOTO_CHOOSE_AUTO_UPLOAD_NAS = 2;
    public static final String RENAME_FROM_UPLOAD_LIST = "Rename";
    public static final String DELETE_FROM_UPLOAD_LIST = "Remove From Upload List";
    /**
     * Takes four positional arguments, and the third must be an integer.
     * String.format(RENAME_FILENAME, "photo", "a", 2, ".jpg") gives "photo-a(2).jpg"; a
     * non-integer third argument throws IllegalFormatConversionException.
     */
    public static final String RENAME_FILENAME = "%1$s-%2$s(%3$d)%4$s";
    public static final int NORMAL_VIEW_MODE = 1;
    public static final int FULL_VIEW_MODE = 0;

    public static final int FULL_PHOTO_VERTICAL_MODE = 1;
    public static final int FULL_PHOTO_HORIZONTAL_MODE = 2;
    public static final int FULL_PHOTO_NONE_MODE = 0;
    /**
     * The value is 20 × 1024 × 1024 = 20971520 bytes.
     */
    public static final int SHARE_WITH_OTHER_LIMIT = 20971520;         //20 MB
    public static final int NO_SPACE_LEFT_ON_DEVICE = 3;

    public static final String QFILE_AGENT_NAME = "QNAP Qfile for Android";

    public static final int STATUS_FOREGROUND = 0;
    public static final int STATUS_BACKGROUND = 1;
    public static final int STATUS_BACKGROUND_CLOSE_NOTIFICATION = 2;

    public static final int TASK_TIME_NOT_THISWEEK = 0;
    public static final int TASK_TIME_TODAY = 1;
    public static final int TASK_TIME_THISWEEK = 2;

    /**
     * Distinct request codes keep the upload, download and auto-upload PendingIntents apart.
     * PendingIntents with equal intents and the same request code are treated as one.
     */
    public static final int PENDINGINTENT_UPLOAD = 16;
    public static final int PENDINGINTENT_DOWNLOAD = 17;
    public static final int PENDINGINTENT_AUTOUPLOAD = 18;

    public static String AUDIO_TYPE = "audio";
    public static String PHOTO_TYPE = "image";
    public static String VIDEO_TYPE = "video";
    public static String DOCUMENT_TYPE = "document";
    public static String ARCHIVE_TYPE = "archive";
    public static String FOLDER_TYPE = "Folder";
    /** "upload_after_edit": 0 uploads an edited file without asking, 2 asks, this value neither asks nor uploads. */
    public static final int PREFERENCES_DO_NOT_UPLOAD = 1;
    public static String REMOTE_FOLDER_TYPE = "RemoteFolder";
    public static String TEAM_FOLDER_TYPE = "TeamFolder";
    public static String MUSIC_TYPE = "music";
    public static String TEAM_ROOT_FOLDER_TYPE = "TeamRootFolder";

    /**
     * REMOTE_FOLDER_START_FULLPATH is this prefix with a leading slash, so the two must be kept in
     * step.
     */
    public static String REMOTE_FOLDER_START_PATH = "remote:";
    public static String REMOTE_FOLDER_START_FULLPATH = "/remote:";

    public static String ICON_TYPE_FOLDER = "folder";
    public static String ICON_TYPE_MY_FAVORITE = "myFavorite";
    public static String ICON_TYPE_CACHEMOUNT_CLOUD="cachemount_cloud";
    public static String ICON_TYPE_REMOTE_CLOUD="remote_cloud";
    public static String ICON_TYPE_ODD = "odd";
    public static String ICON_TYPE_EXTERNAL = "external";
    public static String ICON_TYPE_EXTERNAL_USB = "external_usb";
    public static String ICON_TYPE_ISO = "iso";
    public static String ICON_TYPE_MTP = "mtp";
    public static String CACHEMOUNT_FOLDER_TYPE = "CacheMountFolder";
    public static String MY_FAVORITE_FOLDER_TYPE = "myFavoriteFolder";
    public static String QSYNC_FOLDER_TYPE = "QSyncFolder";
    public static String QSYNC_FOLDERNAME = "Qsync";

    public static String SUBTITLE_TYPE = "text";

    /**
     * All of these maps start empty, so get() returns null for every key until entries are put in.
     * HashMap is not synchronized.
     */
    public static HashMap<String, String> AUDIO_TYPE_LIST = new HashMap<String, String>();
    public static HashMap<String, String> PHOTO_TYPE_LIST = new HashMap<String, String>();
    public static HashMap<String, String> VIDEO_TYPE_LIST = new HashMap<String, String>();
    public static HashMap<String, String> DOCUMENT_TYPE_LIST = new HashMap<String, String>();
    public static HashMap<String, String> ARCHIVE_TYPE_LIST = new HashMap<String, String>();
    public static HashMap<String, String> SUBTITLE_TYPE_LIST = new HashMap<String, String>();
    public static HashMap<String, String> SYSTEM_PLAYER_SUPPORT_VIDEO_TYPE_LIST = new HashMap<String, String>();
    public static HashMap<String, String> CHROMECAST_SUPPORT_VIDEO_TYPE_LIST = new HashMap<String, String>();
    public static final int THREAD_AUDIO_PLAY_PRIORITY = 8;
    public static final int THREAD_DOWNLOAD_FAVORITE_PRIORITY = 2;

    public static final String THUMBNAIL_FOLDER = ".@__thumb";

    /**
     * The 400 size uses the name "default", not an "s400" name like the other two.
     */
    public static final String THUMBNAIL_400 = "default";
    public static final String THUMBNAIL_100 = "s100";
    public static final String THUMBNAIL_800 = "s800";

    public static final String QGENIE_THUMBNAIL_SUPPORT = "3.1.1-A11";

    public static final float updateBackgroundInterval = 250;

    public static final int LIST_AUDIO_MODE = 1;
    public static final int SINGLE_AUDIO_MODE = 0;

    public static final int INTIAL_KB_BUFFER = 120;
    public static final String FILELIST_VIDEOINFO_RTT_SUPPORT = "rtt_support";
    public static final String FILELIST_VIDEOINFO_MP4_240 = "mp4_240";
    public static final String FILELIST_VIDEOINFO_MP4_360 = "mp4_360";
    public static final String FILELIST_VIDEOINFO_MP4_480 = "mp4_480";
    public static final String FILELIST_VIDEOINFO_MP4_720 = "mp4_720";
    public static final String FILELIST_VIDEOINFO_MP4_1080 = "mp4_1080";
    public static final String FILELIST_VIDEOINFO_FLV_720 = "flv_720";

    /**
     * 0 means transcoding is supported; each of the other values gives a reason it is not.
     */
    public static final int SUPPORT_TRANSCODE = 0;
    public static final int SUPPORT_NO_TRANSCODE_VIDEOSTATION_520_ERROR = 1;
    public static final int SUPPORT_NO_TRANSCODE_CAYIN_ERROR = 2;

    public static final int REQUEST_CODE_VIDEO_STREAMING = 12345;

    public static QCL_Session selectedSession = null;
    protected static OutputDeviceInfo mOutputDeviceInfo = null;
    private static int mOutputMode = 0;
    protected static Activity mCurrentActivity = null;
    private static ChromeCastManager mCastManager = null;

    private static LinkedList<String> currentFolderPath;
    private static LinkedList<String> currentSearchFolderPath;
    private static ArrayList<FileItem> advancedSearchPathList = new ArrayList<FileItem>();
    private static ArrayList<FileItem> photoList;
    private static ArrayList<FileItem> audioList;
    private static ArrayList<FileItem> videoList;
    private static ArrayList<FileItem> fileList;
    private static FileItem fileItem;

	private static SystemInfo systemInfo = null;

    //Download Center Use START
    private static DownloadCenter downloadCenter;
    private static Uri shareDataUri = null;
    private static ArrayList<Uri> shareDataUris = null;
    private static String intentType = "";

    private static boolean isRememberVideoSelect=false;
    private static boolean isChromecastConnect = false;
	// Progress Dialog using START
	private static Dialog loadingProgressDialog;

    private static boolean canShowMultizone = true;

    public static boolean showMultizone = true;
    private static String currentRealLocalPath = "";

    private static ArrayList<DiskInfo> externalDiskList = new ArrayList<DiskInfo>();
    private static ArrayList<FileItem> remoteFolderList = new ArrayList<FileItem>();
    private static ArrayList<CloudDriveItem> cloudDeviceList = new ArrayList<CloudDriveItem>();
    private static GetFileListInfo getCgiInfo = new GetFileListInfo();
    private static boolean IsChargingForAutoUpload = false;
    private static ArrayList<FileItem> teamFolderList = new ArrayList<FileItem>();
    private static ArrayList<FileItem> shareFolderList = new ArrayList<FileItem>();
    private static ArrayList<FileItem> myFavoriteFolderList = new ArrayList<FileItem>();
    private static ArrayList<QCL_DeviceAlbumItem> mSelectUploadAlbumsListTemp = new ArrayList<QCL_DeviceAlbumItem>();

    /**
     * Channel IDs name the notification channels registered with the system. Changing a string,
     * spelling included, makes it a different channel, so the values are kept exactly as they are.
     */
    public static final String NOTIFICATION_BACKGROUNDTASK_CHANNEL_ID = "Qfile_Channel_ID";
    public static final String NOTIFICATION_DOWNLOADTASK_CHANNEL_ID = "Qfile_DownloaddChannel_ID";
    public static final String NOTIFICATION_UPLOADTASK_CHANNEL_ID = "Qfile_UploadChannel_ID";
    public static final String NOTIFICATION_MUSICPLAYER_ID = "Qfile_MusicPlayer_ID";
    /**
     * These IDs are distinct so each posted notification updates only its own entry.
     * NotificationManager.notify with a repeated ID replaces the earlier notification.
     */
    public static final int NOTIFICATION_DOWNLOAD_SERVICE_ID = 222222;
    public static final int NOTIFICATION_UPLOAD_SERVICE_ID = 333333;
    public static final int NOTIFICATION_QSYNC_SERVICE_ID = 444444;
    public static final int NOTIFICATION_TRANSFER_SUMMARY_ID = 555555;
    // Logs when the class's static state is garbage collected
    private static final Object FINAL = new Object(){
        @Override
        protected void finalize() throws Throwable {

            super.finalize();
            DebugLog.log("com.zendavel.qfilehd.activity.welcomepage.common.CommonResource has been finalized!!!");
        }
    };
    private static FileItem currentPhotoItem = null;

    private static int currentAudioIndex = 0;
    private static Intent mCurrentDownloadServiceIntent = null;
    private static DownloadService sDownloadService = null;

    private static DownloadServiceToken mDownloadServiceToken = null;
    private static HashMap<Context, DownloadServiceBinder> sDownloadServiceConnectionMap = new HashMap<Context, DownloadServiceBinder>();

    /**
     * The constructor is package-private, so only classes in com.zendavel.qfilehd.common can create a
     * token. The token only holds the wrapped context.
     */
    public static class DownloadServiceToken {
        ContextWrapper mWrappedContext;

        DownloadServiceToken(ContextWrapper context) {
            mWrappedContext = context;
        }
    }

    /**
     * Wraps the caller's ServiceConnection so the shared sDownloadService field follows the
     * binding. The callback may be null; both events then only update the field.
     */
    private static class DownloadServiceBinder implements ServiceConnection {
        ServiceConnection mCallback;

        DownloadServiceBinder(ServiceConnection callback) {
            mCallback = callback;
        }

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Set before the callback runs, so the callback can already use sDownloadService. The
            // cast works only when the service returns a DownloadService.DownloadServiceBinder;
            // any other IBinder throws ClassCastException.
            sDownloadService = ((DownloadService.DownloadServiceBinder) service).getService();
            if (mCallback != null) {
                mCallback.onServiceConnected(className, service);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            if (mCallback != null) {
                mCallback.onServiceDisconnected(className);
            }
            // Cleared after the callback, so the callback still sees the old service inside
            // onServiceDisconnected. After this, readers of sDownloadService must expect null.
            sDownloadService = null;
        }
    }

    /**
     * Listener lists are read without null checks by the setters below, so they must be assigned
     * before any count is set.
     */
    private static List<OnDownloadListener> mOnDownloadListenerList;
    private static Intent mCurrentUploadServiceIntent = null;
    private static UploadService sUploadService = null;

    private static UploadServiceToken mUploadServiceToken = null;
    private static HashMap<Context, UploadServiceBinder> sUploadServiceConnectionMap = new HashMap<Context, UploadServiceBinder>();

    private static List<OnUploadListener> mOnUploadListenerList;
    private static List<OnAutoPhotoUploadListener> mOnAutoPhotoUploadListenerList;
    private static List<OnAutoPhotoUploadTransferListener> mOnAutoPhotoUploadTransferListenerList;
    private static Thread showFocusPhotoThread = null;
    private static Thread getNextPhotoThread = null;
    private static Thread getpreviousPhotoThread = null;
    private static Context mContext = null;


    public static class UploadServiceToken {
        ContextWrapper mWrappedContext;

        UploadServiceToken(ContextWrapper context) {
            mWrappedContext = context;
        }
    }

    /**
     * Same pattern as DownloadServiceBinder, for the upload service: sUploadService is set before
     * the wrapped callback runs and cleared after it.
     */
    private static class UploadServiceBinder implements ServiceConnection {
        ServiceConnection mCallback;

        UploadServiceBinder(ServiceConnection callback) {
            mCallback = callback;
        }

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The IBinder must be an UploadService.UploadServiceBinder, otherwise the cast throws
            // ClassCastException.
            sUploadService = ((UploadService.UploadServiceBinder) service).getService();
            if (mCallback != null) {
                mCallback.onServiceConnected(className, service);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            if (mCallback != null) {
                mCallback.onServiceDisconnected(className);
            }
            sUploadService = null;
        }
    }

    /**
     * The third argument must be an integer. String.format(IMAGELOADER_CACHE_NAME, "s", "a.jpg",
     * 2, "m") gives "&server=s&filename=a.jpg&size=2&mt=m".
     */
    public static final String IMAGELOADER_CACHE_NAME = "&server=%s&filename=%s&size=%d&mt=%s";
    /**
     * These codes do not follow pixel size (800 is 1, 400 is 2, 100 is 3), so compare them only
     * for equality, never by order.
     */
    public static final int IMAGELOADER_CACHE_ORIGINAL = 0;
    public static final int IMAGELOADER_CACHE_SIZE100 = 3;
    public static final int IMAGELOADER_CACHE_SIZE400 = 2;
    public static final int IMAGELOADER_CACHE_SIZE640 = 4;
    public static final int IMAGELOADER_CACHE_SIZE800 = 1;
    public static final int IMAGELOADER_CACHE_SIZE80 = 5;

    public static final String FAVORITE_WAITING_FOR_DOWNLOAD = "Waiting for Downloading...";
    public static final String FAVORITE_DOWNLOADING = "Downloading...";
    public static final String FAVORITE_STOP_DOWNLOADING = "Stop Downloading";
    public static final String FAVORITE_DELETE_FROM_LIST = "Delete from List";
    /**
     * These totals are kept as decimal strings starting at "0", while the display and new-add
     * counters below are ints.
     */
    private static String mDownloadTotalCount = "0";
    private static String mDownloadAllCompletedCount = "0";
    private static String mDownloadFailedCount = "0";
    private static String mDownloadIncompleteCount = "0";
    private static int mDownloadDisplayCompleteCount = 0;
    private static String mUploadTotalCount = "0";
    private static String mUploadAllCompletedCount = "0";
    private static String mUploadFailedCount = "0";
    private static String mUploadIncompleteCount = "0";
    private static int mUploadDisplayCompleteCount = 0;

    private static int mUploadNewAddTotalCount = 0;
    private static int mUploadNewAddCompleteCount = 0;
    private static int mUploadNewAddFailCount = 0;
    private static int mUploadWaitingCount = 0;
    /**
     * The "Last" fields sit beside the current new-add and waiting counters so that a later value
     * can be compared with an earlier one.
     */
    private static int mUploadNewAddTotalCountLast = 0;
    private static int mUploadWaitingCountLast = 0;

    private static int mDownloadNewAddTotalCount = 0;
    private static int mDownloadNewAddCompleteCount = 0;
    private static int mDownloadNewAddFailCount = 0;
    private static int mDownloadWaitingCount = 0;
    private static int mDownloadNewAddTotalCountLast = 0;
    private static int mDownloadWaitingCountLast = 0;

    private static String mAutoPhotoUploadTotalCount = "0";
    private static String mAutoPhotoUploadAllCompletedCount = "0";
    private static String mAutoPhotoUploadIncompleteCount = "0";
    private static float mAutoPhotoUploadAverageSpeed = 0;
    private static int mAutoPhotoDisplayCompleteCount = 0;
    private static int mCalcGridViewColumnWidth = 96;
    private static String mCurrentExtractFolderPath = "";
    private static String mCurrentExtractFolderDisplayPath = "";
    private static TransferHttpServer mTransferHttpServer = null;
    private static HashMap<Integer, VideoPlaybackProcess> mVideoPlaybackResolutionMap = new HashMap<Integer, VideoPlaybackProcess>();

    public static final int WINDOW_DEFAULT_WIDTH = 480;
    public static final int WINDOW_DEFAULT_HEIGHT = 800;

    //AdvancedSearch
    private static boolean advanced_search_qsirch = false;
    private static String advanced_search_keyword = "";
    private static String advanced_search_location = "";
    private static String advanced_search_display_location = "";
    private static String advanced_search_fileType = "";
    private static String advanced_search_fileTypeInput = "";
    private static String advanced_search_fileSizeType = "";
    private static String advanced_search_fileSize = "";
    private static String advanced_search_fileSizeUnit = "";
    private static String advanced_search_modifydatetype = "";
    private static String advanced_search_modifydate1 = "";
    private static String advanced_search_modifydate2 = "";
    private static String advanced_search_ownerType = "";
    private static String advanced_search_owner = "";
    private static boolean isInAdvancedSearchMode = false;

    public static final int THUMBNAIL_SIZE_SMALL = 80;
    public static final int THUMBNAIL_SIZE_MEDIUM = 640;
    public static final int CONFIG_SIZE_GREATER_THAN_DOWNLOAD_FOLDER_USED_SIZE = 0;
    public static final int CONFIG_SIZE_LESS_THAN_DOWNLOAD_FOLDER_USED_SIZE = 1;
    public static final int STORAGE_SIZE_LESS_THAN_CONFIG_SIZE = 2;
    private static QCL_Server mActiveServer = null;
    private static QCL_EasyHandlerThread mTutkHandlerThread = null;

    /**
     * Runs only for messages that reach this callback. It tears down every TUTK connection only
     * when the app is in the background and no audio, upload, download or auto-upload work
     * remains. It always returns false, so the owning Handler's own handleMessage still runs after
     * it.
     */
    private static Handler.Callback mTutkHandlerCallback = new Handler.Callback() {
        public boolean handleMessage(Message msg) {

            //disconnect TUTK only while the app is in the background and nothing is playing or transferring
            if(QfileApplication.isIsAppInForeground()) {
                return false;
            }

            DebugLog.log("201126 - App In Background ");

            //audio play
            try {
                // A non-empty now-playing list counts as playing, even if playback is paused. If
                // initialize throws, the exception is swallowed and the check counts as idle.
                MediaPlayerManager manager = MediaPlayerManager.initialize(null, null, "audio");
                if(manager != null) {
                    ArrayList<FileItem> nowPlayingList = manager.getNowPlayingList();
                    if(nowPlayingList != null && nowPlayingList.size() > 0) {
                        DebugLog.log("201126 - Audio  isPlaying> return");
                        return false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            //upload
            int uploadRunningCount = 0;
            try {
                // Counts tasks that are waiting as well as running, so queued uploads also keep
                // the connection open.
                uploadRunningCount = new UploadDatabaseManager(QfileApplication.mContext).queryWaitingRunningTaskCount();
            } catch (Exception e) {
                e.printStackTrace();
            }
            DebugLog.log("201126 - uploadRunningCount:" + uploadRunningCount);
            if(uploadRunningCount > 0 ) {
                return false;
            }

            //download
            int downloadRunningCount = 0;
            try {
                downloadRunningCount = new DownloadDatabaseManager(QfileApplication.mContext).queryWaitingRunningTaskCount();
            } catch (Exception e) {
                e.printStackTrace();
            }
            DebugLog.log("201126 - downloadRunningCount:" + downloadRunningCount);
            if(downloadRunningCount > 0 ) {
                return false;
            }

            //auto upload
            int autoUploadRunningCount = 0;
            try {
                autoUploadRunningCount = new QsyncUploadTaskDatabaseManager(QfileApplication.mContext).queryIncompletedWaitingProcessTaskCount();
            } catch (Exception e) {
                e.printStackTrace();
            }
            DebugLog.log("201126 - autoUploadRunningCount:" + autoUploadRunningCount);
            if(autoUploadRunningCount > 0 ) {
                return false;
            }

            //remove all TUTK Transporter
            try {
                QBW_SessionManager.getSingletonObject().removeAllTUTK();
                TutkTunnelWrapper.getSingletonObject().disconnectAll();
                DebugLog.log("201126 - disconnect tutk !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    };
    /**
     * The value is in milliseconds: 600000 ms is 10 minutes, which matches the "10 min" log text
     * in updateTransferStatusRunnable.
     */
    public static int mNotificationTime = 600000;
    private static Handler handlerCheckNotification = null;
    private static Context notificationContext = null;
    private static boolean timerWorking = false;
    private static int lastDisplaytime = 0;
    
    /**
     * Posted to handlerCheckNotification to refresh the transfer notification periodically. It
     * passes whatever notificationContext holds when it runs.
     */
    private static Runnable updateTransferStatusRunnable = new Runnable() {
        public void run() {
            DebugLog.log("run() >>>>>>>> 10 min coming");
            updateNotification(notificationContext, true);
        }
    }; 

    static final char[] MULTIPART_CHARS = "50xKhTmLbOuNdArY2C4EA0A718584F5CB807F81F05664912".toCharArray();

    private MultiZoneManager mMultiZoneManager = null;

    static {
        AUDIO_TYPE_LIST.put("mp3", AUDIO_TYPE);
        AUDIO_TYPE_LIST.put("m4a", AUDIO_TYPE);
        AUDIO_TYPE_LIST.put("aac", AUDIO_TYPE);
        AUDIO_TYPE_LIST.put("wav", AUDIO_TYPE);
        AUDIO_TYPE_LIST.put("flac", AUDIO_TYPE);

        PHOTO_TYPE_LIST.put("jpg", PHOTO_TYPE);
        PHOTO_TYPE_LIST.put("jpe", PHOTO_TYPE);
        PHOTO_TYPE_LIST.put("jpeg", PHOTO_TYPE);
        PHOTO_TYPE_LIST.put("png", PHOTO_TYPE);
        PHOTO_TYPE_LIST.put("gif", PHOTO_TYPE);
        PHOTO_TYPE_LIST.put("bmp", PHOTO_TYPE);
        PHOTO_TYPE_LIST.put("webp", PHOTO_TYPE);
        PHOTO_TYPE_LIST.put("tif", PHOTO_TYPE);
        PHOTO_TYPE_LIST.put("tiff", PHOTO_TYPE);
        PHOTO_TYPE_LIST.put("iiq", PHOTO_TYPE);
        PHOTO_TYPE_LIST.put("insp", PHOTO_TYPE);

        PHOTO_TYPE_LIST.put("arw", PHOTO_TYPE);
        PHOTO_TYPE_LIST.put("srf", PHOTO_TYPE);
        PHOTO_TYPE_LIST.put("sr2", PHOTO_TYPE);
        PHOTO_TYPE_LIST.put("dcr", PHOTO_TYPE);
        PHOTO_TYPE_LIST.put("k25", PHOTO_TYPE);
        PHOTO_TYPE_LIST.put("kdc", PHOTO_TYPE);
        PHOTO_TYPE_LIST.put("cr2", PHOTO_TYPE);
        PHOTO_TYPE_LIST.put("crw", PHOTO_TYPE);
        PHOTO_TYPE_LIST.put("nef", PHOTO_TYPE);
        PHOTO_TYPE_LIST.put("mrw", PHOTO_TYPE);
        PHOTO_TYPE_LIST.put("ptx", PHOTO_TYPE);
        PHOTO_TYPE_LIST.put("pef", PHOTO_TYPE);
        PHOTO_TYPE_LIST.put("raf", PHOTO_TYPE);
        PHOTO_TYPE_LIST.put("3fr", PHOTO_TYPE);
        PHOTO_TYPE_LIST.put("erf", PHOTO_TYPE);
        PHOTO_TYPE_LIST.put("mef", PHOTO_TYPE);
        PHOTO_TYPE_LIST.put("mos", PHOTO_TYPE);
        PHOTO_TYPE_LIST.put("orf", PHOTO_TYPE);
        PHOTO_TYPE_LIST.put("rw2", PHOTO_TYPE);
        PHOTO_TYPE_LIST.put("dng", PHOTO_TYPE);
        PHOTO_TYPE_LIST.put("x3f", PHOTO_TYPE);
        PHOTO_TYPE_LIST.put("tga", PHOTO_TYPE);
        PHOTO_TYPE_LIST.put("raw", PHOTO_TYPE);

        VIDEO_TYPE_LIST.put("3gp", VIDEO_TYPE);
        VIDEO_TYPE_LIST.put("mp4", VIDEO_TYPE);
        VIDEO_TYPE_LIST.put("avi", VIDEO_TYPE);
        VIDEO_TYPE_LIST.put("mpg", VIDEO_TYPE);
        VIDEO_TYPE_LIST.put("mpeg", VIDEO_TYPE);
        VIDEO_TYPE_LIST.put("ts", VIDEO_TYPE);
        VIDEO_TYPE_LIST.put("m2ts", VIDEO_TYPE);
        VIDEO_TYPE_LIST.put("wmv", VIDEO_TYPE);
        VIDEO_TYPE_LIST.put("divx", VIDEO_TYPE);
        VIDEO_TYPE_LIST.put("mov", VIDEO_TYPE);
        VIDEO_TYPE_LIST.put("mkv", VIDEO_TYPE);
        VIDEO_TYPE_LIST.put("flv", VIDEO_TYPE);
        VIDEO_TYPE_LIST.put("rm", VIDEO_TYPE);
        VIDEO_TYPE_LIST.put("rmvb", VIDEO_TYPE);
        VIDEO_TYPE_LIST.put("vob", VIDEO_TYPE);
        VIDEO_TYPE_LIST.put("m4v", VIDEO_TYPE);
        VIDEO_TYPE_LIST.put("asf", VIDEO_TYPE);
        VIDEO_TYPE_LIST.put("trp", VIDEO_TYPE);
        VIDEO_TYPE_LIST.put("m1v", VIDEO_TYPE);
        VIDEO_TYPE_LIST.put("m2t", VIDEO_TYPE);
        VIDEO_TYPE_LIST.put("mts", VIDEO_TYPE);
        VIDEO_TYPE_LIST.put("mod", VIDEO_TYPE);
        VIDEO_TYPE_LIST.put("tod", VIDEO_TYPE);
        VIDEO_TYPE_LIST.put("m2v", VIDEO_TYPE);
        VIDEO_TYPE_LIST.put("tp", VIDEO_TYPE);
        VIDEO_TYPE_LIST.put("rmp4", VIDEO_TYPE);

        // This is a subset of VIDEO_TYPE_LIST. "3gp" and "mp4" are present in both maps.
        SYSTEM_PLAYER_SUPPORT_VIDEO_TYPE_LIST.put("3gp", VIDEO_TYPE);
        SYSTEM_PLAYER_SUPPORT_VIDEO_TYPE_LIST.put("mp4", VIDEO_TYPE);

        DOCUMENT_TYPE_LIST.put("txt", DOCUMENT_TYPE);
        DOCUMENT_TYPE_LIST.put("doc", DOCUMENT_TYPE);
        DOCUMENT_TYPE_LIST.put("docx", DOCUMENT_TYPE);
        DOCUMENT_TYPE_LIST.put("xls", DOCUMENT_TYPE);
        DOCUMENT_TYPE_LIST.put("xlsx", DOCUMENT_TYPE);
        DOCUMENT_TYPE_LIST.put("xlsm", DOCUMENT_TYPE);
        DOCUMENT_TYPE_LIST.put("pdf", DOCUMENT_TYPE);
        DOCUMENT_TYPE_LIST.put("htm", DOCUMENT_TYPE);
        DOCUMENT_TYPE_LIST.put("html", DOCUMENT_TYPE);
        DOCUMENT_TYPE_LIST.put("ppt", DOCUMENT_TYPE);
        DOCUMENT_TYPE_LIST.put("pptx", DOCUMENT_TYPE);

        ARCHIVE_TYPE_LIST.put("7z", ARCHIVE_TYPE);
        ARCHIVE_TYPE_LIST.put("gzip", ARCHIVE_TYPE);
        ARCHIVE_TYPE_LIST.put("gz", ARCHIVE_TYPE);
        ARCHIVE_TYPE_LIST.put("zip", ARCHIVE_TYPE);
        ARCHIVE_TYPE_LIST.put("bzip2", ARCHIVE_TYPE);
        ARCHIVE_TYPE_LIST.put("bz2", ARCHIVE_TYPE);
        ARCHIVE_TYPE_LIST.put("tar", ARCHIVE_TYPE);
        ARCHIVE_TYPE_LIST.put("rar", ARCHIVE_TYPE);
        ARCHIVE_TYPE_LIST.put("tgz", ARCHIVE_TYPE);

        SUBTITLE_TYPE_LIST.put("sub", SUBTITLE_TYPE);
        SUBTITLE_TYPE_LIST.put("sst", SUBTITLE_TYPE);
        SUBTITLE_TYPE_LIST.put("son", SUBTITLE_TYPE);
        SUBTITLE_TYPE_LIST.put("srt", SUBTITLE_TYPE);
        SUBTITLE_TYPE_LIST.put("ssa", SUBTITLE_TYPE);
        SUBTITLE_TYPE_LIST.put("ass", SUBTITLE_TYPE);
        SUBTITLE_TYPE_LIST.put("smi", SUBTITLE_TYPE);
        SUBTITLE_TYPE_LIST.put("psb", SUBTITLE_TYPE);
        SUBTITLE_TYPE_LIST.put("pjs", SUBTITLE_TYPE);
        SUBTITLE_TYPE_LIST.put("stl", SUBTITLE_TYPE);
        SUBTITLE_TYPE_LIST.put("tts", SUBTITLE_TYPE);
        SUBTITLE_TYPE_LIST.put("vsf", SUBTITLE_TYPE);
        SUBTITLE_TYPE_LIST.put("zeg", SUBTITLE_TYPE);

        // Only "mp4" is listed, so CHROMECAST_SUPPORT_VIDEO_TYPE_LIST holds one entry. To add a
        // format, add its extension to this array.
        final String[] ALL_CHROMECAST_SUPPORT_VIDEO_TYPE = {"mp4"};
        for (String strExt : ALL_CHROMECAST_SUPPORT_VIDEO_TYPE) {
            CHROMECAST_SUPPORT_VIDEO_TYPE_LIST.put(strExt, VIDEO_TYPE);
        }

        DebugLog.log("com.zendavel.qfilehd.activity.welcomepage.common.CommonResource has been initialized!!!");

        // The listener lists are created only here, once per class load, and are never null
        // afterwards.
        mOnDownloadListenerList = new ArrayList<OnDownloadListener>();
        mOnUploadListenerList = new ArrayList<OnUploadListener>();
        mOnAutoPhotoUploadListenerList = new ArrayList<OnAutoPhotoUploadListener>();
        mOnAutoPhotoUploadTransferListenerList = new ArrayList<OnAutoPhotoUploadTransferListener>();
    }

    public static Thread getShowFocusPhotoThread() {
        return showFocusPhotoThread;
    }

    public static void setShowFocusPhotoThread(Thread mThread) {
        // The old thread is only asked to stop through interrupt() and may still run for a short
        // time after the new one starts. The argument must be a new, unstarted, non-null Thread: a
        // null throws NullPointerException at start(), and a thread that was already started
        // throws IllegalThreadStateException.
        if (showFocusPhotoThread != null && showFocusPhotoThread.isAlive()) {
            showFocusPhotoThread.interrupt();
        }
        showFocusPhotoThread = mThread;
        showFocusPhotoThread.start();
    }
    /**
     * Unlike setShowFocusPhotoThread, this only stores the reference. It neither interrupts the
     * previous thread nor starts the new one.
     */
    public static void setGetNextPhotoThread(Thread mThread) {
        getNextPhotoThread = mThread;
    }

	public static Thread getGetNextPhotoThread() {
		return getNextPhotoThread;
	}

	public static void setGetpreviousPhotoThread(Thread thread) {
		getpreviousPhotoThread = thread;
	}

	public static Thread getGetpreviousPhotoThread() {
		return getpreviousPhotoThread;
	}

	//get thumbnail from server by fileitem
	public static Bitmap getBitmapFromServer(FileItem item) {
		// The path must already hold a query string, since the thumbnail parameter is appended
		// with "&".
		return getBitmapFromServer(item.getPath() + "&type=thumb");
	}
	
	public static Bitmap getBitmapFromServer(String Path){
        Bitmap bitmap = null;
		try{
	        URL assetUrl = null;
			URLConnection assetConn = null;
			InputStream is = null;
			assetUrl = new URL(Path);
			assetConn = assetUrl.openConnection();
			assetConn.connect();
			is = assetConn.getInputStream();
			// Null is returned on any I/O failure or when the stream does not decode as an image.
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
        } catch(FileNotFoundException e){
			DebugLog.log(e);
        } catch(MalformedURLException e){
			DebugLog.log(e);
        } catch(IOException e){
			DebugLog.log(e);
        }
		return bitmap;
	}
		

	public static ImageView getImageViewbyFile(ImageView iv, File file) {
		return getImageViewbyFile(iv, file, 1);
	}
	
	public static Bitmap getBitmapByFile(File file, int iScale) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A scale of 1 decodes at full size. A scale of 4 turns a 4000x3000 image into 1000x750.
        options.inSampleSize = iScale;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
	}
	
	public static ImageView getImageViewbyFile(ImageView iv, File file, int iScale) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = iScale;
        iv.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath(), options));

		return iv;
	}
	
	//landscape images are rotated to portrait
	public static ImageView getFullImageViewbyFile(ImageView iv, File file) {
		// Decoded at full size with no sampling.
		Bitmap b = BitmapFactory.decodeFile(file.getAbsolutePath());
		int width = b.getWidth();
        int height = b.getHeight();
        DebugLog.log("width: " + b.getWidth());
        DebugLog.log("height: " + b.getHeight());
        Matrix matrix = new Matrix();
        if (width>height){
        	// Only landscape images are rotated, by 90 degrees. Square and portrait images are
        	// shown as decoded.
        	matrix.setRotate(90);
        }
        iv.setImageBitmap(Bitmap.createBitmap(b, 0, 0, width, height, matrix, true));
        return iv;
	}
	
	//downloads to a temp file first, then moves it onto the target
	public static File getFileFromServer(File file, String filePath){
		try{
			URL assetUrl = null;
			URLConnection assetConn = null;
			assetUrl = new URL(filePath);
			assetConn = assetUrl.openConnection();
			assetConn.connect();
			DebugLog.log("ready to get file length");
			// The length is read only for logging.
			long filelength = assetConn.getContentLength();
			DebugLog.log("file length:" + filelength);
			File temp = new File(file.getAbsoluteFile()+"temp");
			InputStream is = assetConn.getInputStream();
			try {
				FileOutputStream fos = new FileOutputStream(temp);
				try {
					byte[] buffer = new byte[8192];
					int n = -1;

					// read() returns -1 at end of stream. The loop copies in chunks of up to 8192 bytes.
					while((n = is.read(buffer)) > 0) {
						fos.write(buffer, 0, n);
					}

					fos.flush();
				} finally {
					fos.close();
				}
			} finally {
				is.close();
			}
			// The target is only replaced once the whole body has been written to the sibling
			// "temp" file.
			FileUtils.moveFile(temp, file);
        } catch(FileNotFoundException e){
			DebugLog.log(e);
        } catch(MalformedURLException e){
			DebugLog.log(e);
        } catch(IOException e){
			DebugLog.log(e);
        }
		// The given File is returned even when the download failed, so callers must check that it
		// exists.
		return file;
	}
	
	public static File getSmallAlbumFileFromServer(File file, FileItem targetItem){
		// Asks for the small thumbnail variant through the same query-string append.
		return getFileFromServer(file, targetItem.getPath() + "&type=thumb&size=s100");
	}

	public static void setFileItem(FileItem item){
		fileItem = item;
	}
	
	public static FileItem getFileItem(){
		return fileItem;
	}
	
	public static ArrayList<CloudDriveItem> getCloudDeviceList() {
		return cloudDeviceList;
	}

	/**
	 * Refills the same list object, so lists handed out by the getter see the update. Null just
	 * clears it.
	 */
	public static void setCloudDeviceList(ArrayList<CloudDriveItem> list) {
		cloudDeviceList.clear();
		
		if(list == null)
			return;

		cloudDeviceList.addAll(list);
	}

	public static String getCloudDeviceIconLink(String protocolName, int iconSize) {
		String tmp = "";
		if(protocolName==null || protocolName.isEmpty())
			return tmp;

		if(cloudDeviceList == null || cloudDeviceList.size() == 0)
			return tmp;

		try {
			for (int i = 0; i < cloudDeviceList.size(); i++) {
				if (protocolName.equals(cloudDeviceList.get(i).getProtocol())) {
					// Size 16 picks the small icon, and every other size gets the 50 icon. The
					// first device with a matching protocol wins. The result is "" when nothing
					// matches.
					if (16 == iconSize) {
						tmp = cloudDeviceList.get(i).getIcon_16();
					}else {
						tmp = cloudDeviceList.get(i).getIcon_50();
					}
					break;
				}
			}
		}catch (Exception e){
			DebugLog.log(e);
		}

		return tmp;
	}

	public static String generateCloudDeviceIconUrl(QCL_Session currentSession, String customIconUrl){

		String modifyIconLink = customIconUrl;

		if (modifyIconLink == null || modifyIconLink.isEmpty())
			return modifyIconLink;

		if (currentSession == null)
			return modifyIconLink;

		try {
			// The session parts and the link are joined with no separators, so each part must
			// carry its own.
			modifyIconLink = currentSession.getSSL() + currentSession.getServerHost() + currentSession.getPort() + modifyIconLink;
		}catch (Exception e){
			DebugLog.log(e);
		}

		return modifyIconLink;
	}

	public static boolean isRemoteCloudDefaultIcon(String iconPath) {
		boolean isDefaultIcon = false;
		if (iconPath == null || iconPath.isEmpty())
			return isDefaultIcon;

		// Only these three exact names count as default icons.
		if (iconPath.equals("cifs") || iconPath.equals("ftpfs") || iconPath.equals("davfs"))
			isDefaultIcon = true;
		
		return isDefaultIcon;
	}

	public static boolean isRemoteCifsType(String annotatation) {
		boolean isCifsType = false;
		if(annotatation==null || annotatation.isEmpty())
			return isCifsType;

		// True only while the current folder is under "/remote:" and the annotation is exactly
		// "cifs".
		if(CommonResource.getCurrentFolderPath() != null && !CommonResource.getCurrentFolderPath().isEmpty()){
			if(CommonResource.getCurrentFolderPath().startsWith(CommonResource.REMOTE_FOLDER_START_FULLPATH))
			{
				if(annotatation.equals("cifs"))
					isCifsType = true;
			}
		}
		return isCifsType;
	}
	
	/**
	 * This always returns true, whatever the path.
	 */
	public static boolean isInRemoteFolderCanShowThumb(String currentFolderPath){
		if(isRemoteFolder(currentFolderPath)){
			getShareFolderList();
		}
		return true;
	}
	
	public static boolean isInRemoteFolder(){
		return isRemoteFolder(getCurrentFolderPath());
	}

	public static boolean isInRemoteNotCacheMount(){
		// True for remote folders other than cache-mount ones.
		if(isRemoteFolder(getCurrentFolderPath()) && !isInCacheMountFolder(getCurrentFolderPath())) {
			return true;
		}
		return false;
	}
	
	public static boolean isRemoteFolder(String currentPath){
		try {
			if (currentPath != null && !currentPath.isEmpty()) {
				if (currentPath.startsWith(REMOTE_FOLDER_START_FULLPATH)) {
					return true;
				}
			}
		}catch (Exception e){
			DebugLog.log(e);
		}
		return false;
	}

	public static ArrayList<FileItem> getShareFolderList() {
		return shareFolderList;
	}

	public static void setShareFolderList(ArrayList<FileItem> list) {
		shareFolderList.clear();
		
		if(list == null)
			return;

		shareFolderList.addAll(list);
	}

	public static boolean isInMPTorODDFolder(String requestFolderPath){
		return isInMPTorODDFolder(requestFolderPath, null);
	}

	/**
	 * A null list falls back to the shared share folder list.
	 */
	public static boolean isInMPTorODDFolder(String requestFolderPath, ArrayList<FileItem> tmpShareList){
		if(requestFolderPath == null || requestFolderPath.isEmpty())
			return false;

		if(tmpShareList == null)
			tmpShareList = shareFolderList;

		if(tmpShareList == null || tmpShareList.size() == 0)
			return false;

		for (int i = 0; i < tmpShareList.size(); i++) {

			FileItem tmpShareFolder = tmpShareList.get(i);
			if(isMPTorODDDeivce(tmpShareFolder.getIconType())) {

				// Both paths are lower-cased and wrapped in separators. Share "USB1" gives
				// "/usb1/", which matches "/USB1" and "/usb1/a" but not "/usb10".
				String shareFolderPath = File.separator + tmpShareFolder.getName().toLowerCase() + File.separator;
				String tmpPath = requestFolderPath.toLowerCase() + File.separator;
				if (tmpPath.startsWith(shareFolderPath)) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean isInISOFolder(String requestFolderPath){
		return isInISOFolder(requestFolderPath, null);
	}

	public static boolean isInISOFolder(String requestFolderPath, ArrayList<FileItem> tmpShareList){
		if(requestFolderPath == null || requestFolderPath.isEmpty())
			return false;

		if(tmpShareList == null)
			tmpShareList = shareFolderList;

		if(tmpShareList == null || tmpShareList.size() == 0)
			return false;

		for (int i = 0; i < tmpShareList.size(); i++) {
			FileItem tmpShareFolder = tmpShareList.get(i);
			if(isISODeivce(tmpShareFolder.getIconType())) {

				// Same case-insensitive, separator-bounded prefix match as isInMPTorODDFolder,
				// limited to shares whose icon type passes isISODeivce.
				String shareFolderPath = File.separator + tmpShareFolder.getName().toLowerCase() + File.separator;
				DebugLog.log("0405 targetPath: " + shareFolderPath);
				String tmpPath = requestFolderPath.toLowerCase() + File.separator;
				DebugLog.log("0405 currentPath: " + tmpPath);

				if (tmpPath.startsWith(shareFolderPath)) {
					return true;
				}
			}
		}
		return false;
	}
	
	//team folder
	public static boolean hasTeamFolder() {
		if (teamFolderList != null && teamFolderList.size() > 0)
			return true;
		else
			return false;
	}

	public static ArrayList<FileItem> getTeamFolderList() {
		return teamFolderList;
	}

	public static void setTeamFolderList(ArrayList<FileItem> list) {
		teamFolderList.clear();
		
		if(list == null)
			return;

		teamFolderList.addAll(list);
	}

	public static String getTeamFolderDisplayPath(String originalPath) {
		String tmpPath = originalPath;

		if (tmpPath == null || tmpPath.isEmpty())
			return tmpPath;

		if (!tmpPath.startsWith("qtf://"))
			return tmpPath;

		try {
			String fullPath = tmpPath;
			// Without this, a path that is only the team folder root has no slash after index 7,
			// and substring would throw.
			if (!fullPath.endsWith(File.separator))
				fullPath += File.separator;

			//first segment after "qtf://" is the team folder root
			String firstFolderpath = fullPath.substring(0, fullPath.indexOf(File.separator, 7));
			tmpPath = tmpPath.replace(firstFolderpath, getTeamFolderDisplayName(firstFolderpath, null));
		}catch (Exception e){
			e.printStackTrace();
		}

		return tmpPath;
	}

	public static String getTeamFolderQtfNasId(String qtfItemPath) {
		String qtfNasId = "";

		if(qtfItemPath == null || qtfItemPath.isEmpty())
			return qtfNasId;

		if(!qtfItemPath.startsWith("qtf://"))
			return qtfNasId;

		if(teamFolderList == null || teamFolderList.size() == 0)
			return qtfNasId;

		for (int i=0; i<teamFolderList.size(); i++) {
			FileItem item = teamFolderList.get(i);
			if(item == null || item.getOriginalPath() == null)
				continue;

			// The first team folder whose original path prefixes the item path wins.
			if(qtfItemPath.startsWith(item.getOriginalPath())) {
				qtfNasId = item.getTeamFolderNasId();
				//fall back to the share id when no nas id is set
				if (qtfNasId == null || qtfNasId.isEmpty() || qtfNasId.equals("--------"))
					qtfNasId = item.getTeamFolderShareId() == null?"" : item.getTeamFolderShareId();
				break;
			}
		}
		return qtfNasId;
	}

	public static String getTeamFolderDisplayName(String originalName){
		return getTeamFolderDisplayName(originalName, null);
	}

	public static String getTeamFolderDisplayName(String originalName, ArrayList<FileItem> tmpTeamFolderList){
		String tmpName = originalName;

		if(tmpTeamFolderList == null)
			tmpTeamFolderList = teamFolderList;

		if(tmpName == null || tmpName.isEmpty())
			return tmpName;

		if(!tmpName.startsWith("qtf://"))
			return tmpName;

		if(tmpTeamFolderList == null || tmpTeamFolderList.size() == 0)
			return tmpName;

		for (int i = 0; i < tmpTeamFolderList.size(); i++) {
			FileItem item = tmpTeamFolderList.get(i);

			if(item == null || item.getOriginalPath() == null)
				continue;

			if (item.getOriginalPath().equals(originalName)) {
				tmpName = item.getName();
				break;
			}
		}

		return tmpName;
	}

	//remote folder
	public static ArrayList<FileItem> getRemoteFolderList() {
		return remoteFolderList;
	}

	public static void setRemoteFolderList(ArrayList<FileItem> list) {
		remoteFolderList.clear();
		
		if(list == null)
			return;

		remoteFolderList.addAll(list);
	}

	public static String getRemoteFolderDisplayName(String originalName){
		return getRemoteFolderDisplayName(originalName, false, null);
	}

	public static String getRemoteFolderDisplayName(String originalName, boolean isCacheMountOnly, ArrayList<FileItem> tmpRemoteFolderList){
		String tmpName = originalName;

		if(tmpName == null || tmpName.isEmpty())
			return tmpName;

		//for search folder
		if(isMatch("^([A-Z,a-z])+\\:\\/\\/", tmpName))
			return tmpName.replaceAll("^([A-Z,a-z])+\\:\\/\\/","");

		String currentPath = tmpName;
		//check path format
		if(tmpName.startsWith(REMOTE_FOLDER_START_FULLPATH)){
			// Accepts both "/remote:..." and "remote:...", so the prefix check below only needs
			// the short form.
			currentPath = tmpName.substring(1);
		}

		if(!currentPath.startsWith(REMOTE_FOLDER_START_PATH))
			return tmpName;

		if(tmpRemoteFolderList == null)
			tmpRemoteFolderList = remoteFolderList;

		if(tmpRemoteFolderList == null || tmpRemoteFolderList.size() == 0)
			return tmpName;

		// Both sides end with a separator, so root "/remote:ab" cannot match "/remote:abc/...".
		// Example: original path "/remote:abc" named "Drive" turns "remote:abc/docs" into
		// "Drive/docs", and "remote:abc" alone into "Drive".
		String matchPath = File.separator + currentPath + File.separator;

		try {
			for (int i = 0; i < tmpRemoteFolderList.size(); i++) {
				FileItem item = tmpRemoteFolderList.get(i);

				// Only items whose getRemoteIsCacheMount() is non-zero can match when
				// isCacheMountOnly is set.
				if(isCacheMountOnly && item.getRemoteIsCacheMount() == 0) {
					continue;
				}

				String commonPath = item.getOriginalPath()+File.separator;
				if(matchPath.startsWith(commonPath)){

					if(matchPath.equals(commonPath)){
						tmpName = item.getName();
					}else {
						String localPath = File.separator + currentPath;
						//replace the remote root with its display name
						String replaceFolderName = item.getOriginalPath();
						tmpName = localPath.replace(replaceFolderName, item.getName());
					}
					break;
				}
			}
		}catch (Exception e){
			DebugLog.log(e);
		}
		return tmpName;
	}

	//external disk
	public static ArrayList<DiskInfo> getExternalDiskList() {
		return externalDiskList;
	}

	public static void setExternalDiskList(ArrayList<DiskInfo> list) {
		externalDiskList.clear();
		
		if(list == null)
			return;
		
		externalDiskList.addAll(list);
	}

	public static String getExternalDiskSelect(String cachename) {
		String tmp = "";

		if(externalDiskList == null || externalDiskList.size() == 0)
			return tmp;

		try {
			for (int i = 0; i < externalDiskList.size(); i++) {
				String shareName = externalDiskList.get(i).getShareFolder();

				// A disk matches on either its share folder name or its disk list string, compared
				// exactly. The first match wins, and the result is "" when none match.
				if (shareName != null && !shareName.isEmpty() && shareName.equals(cachename)) {
					tmp = externalDiskList.get(i).getDiskSelected();
					break;
				}

				String diskList = externalDiskList.get(i).getDiskList();
				if(diskList != null && !diskList.isEmpty()) {
					if (diskList.equals(cachename)) {
						tmp = externalDiskList.get(i).getDiskSelected();
						break;
					}
				}
			}
		}catch (Exception e){
			DebugLog.log(e);
		}

		return tmp;
	}

	public static boolean isExternalUSBDisk(ArrayList<DiskInfo> usbList, String cachename) {
		boolean isUSB = false;

		if(cachename == null || cachename.isEmpty())
			return isUSB;

		if(usbList == null || usbList.size() == 0)
			return isUSB;

		for (int i = 0; i < usbList.size(); i++) {
			String shareName = usbList.get(i).getShareFolder();

			// Uses the same matching as getExternalDiskSelect, but against the list passed in.
			if (shareName != null && !shareName.isEmpty() && shareName.equals(cachename)) {
				isUSB = true;
				break;
			}

			String diskList = usbList.get(i).getDiskList();
			if(diskList != null && !diskList.isEmpty()) {
				if (diskList.equals(cachename)) {
					isUSB = true;
					break;
				}
			}
		}

		return isUSB;
	}

	//My Favorite Folder
	public static boolean isMyFavoriteFolder(String targetPath){

		if(myFavoriteFolderList == null || myFavoriteFolderList.size() == 0)
			return false;

		// Both sides get the same prefix for qtf paths, so a qtf target compares equal to a
		// favorite stored either way. targetPath must be non-null.
		if(targetPath.startsWith("qtf://"))
			targetPath = "/home/.Qsync/.qtf_TeamFolder/" + targetPath;

		for(int i=0; i<myFavoriteFolderList.size(); i++){
			String myFavoriteFullPath = myFavoriteFolderList.get(i).getMyFavoriteFullPath();
			if(myFavoriteFullPath.startsWith("qtf://"))
				myFavoriteFullPath = "/home/.Qsync/.qtf_TeamFolder/" + myFavoriteFullPath;

			if(targetPath.equals(myFavoriteFullPath))
				return true;
		}

		return false;
	}

	public static ArrayList<FileItem> getMyFavoriteFolderList() {
		return myFavoriteFolderList;
	}

	public static void setMyFavoriteFolderList(ArrayList<FileItem> myFavoriteFolderList) {

		CommonResource.myFavoriteFolderList.clear();
		if(myFavoriteFolderList == null)
			return;

		CommonResource.myFavoriteFolderList.addAll(myFavoriteFolderList);
	}

	//current folder path, kept as a list of path segments
	public static void setCurrentFolderPath(LinkedList<String> newItem) {
		if (newItem != null){
			try {
				// Copies into a new list, so later changes to the caller's list do not affect the
				// stored path. Null leaves the previous path in place.
				currentFolderPath = new LinkedList<String>();
				for(int i=0; i<newItem.size(); i++) {
					currentFolderPath.add(newItem.get(i));
				}
			}catch (Exception e){
				DebugLog.log(e);
			}
		}
	}

	public static LinkedList<String> getCurrentFolderPathLinkedList() {
		return currentFolderPath;
	}

	public static String getCurrentFolderPath() {
		String tmpPath = "";
		try {
			if (currentFolderPath != null && currentFolderPath.size() > 0) {
				for (String singleItem : currentFolderPath) {
					// Segments are joined with no separator added, so each segment must carry its
					// own. An unset or empty path gives "".
					tmpPath += singleItem;
				}
			}
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return tmpPath;
	}

	public static String getCurrentRealFolderPath(FileItem fileItem, QCL_Session fileSession) {
		String path = CommonResource.getCurrentFolderPath();
		
		// QNE servers build the path from the item's parent path pair. Otherwise the item's
		// original path is used, then its search path, then the current folder path.
		if(fileSession != null && QneHelpUtils.isQNEServer(fileSession.getServer())) {
			if(fileItem != null) {
				String paths[] = QneHelpUtils.getQneParentPath(fileItem.getOriginalPath(), fileItem.getName());
				path = paths[0] + paths[1];
			}
		}else{
			if(fileItem != null){
				if(fileItem.getOriginalPath() != null && !fileItem.getOriginalPath().isEmpty()){
					path = fileItem.getOriginalPath();
				}else if(fileItem.getSearchPath() != null && !fileItem.getSearchPath().isEmpty()){
					path = fileItem.getSearchPath();
				}
			}
		}
		return path;
	}

	public static String getCurrentSecondFolderPath(){
		String tmpPath = "";
		int i=0;
		// Drops the first segment and joins the rest. currentFolderPath must have been set, or
		// this throws.
		for(String singleItem:currentFolderPath){
			if(i>0){
				tmpPath += singleItem;
			}
			i++;
		}
		return tmpPath;
	}

	public static String getOriginalSecondFolderPath(String originalPath){
		String tmpPath = originalPath;
		//get the second slash position
		int secondSlashPostion = originalPath.indexOf("/",1);
		//cut share folder
		if(secondSlashPostion >0 && secondSlashPostion < originalPath.length()){
			tmpPath = originalPath.substring(secondSlashPostion, originalPath.length());
		//no second slash: only the share folder itself
		}else if(secondSlashPostion == -1){
			tmpPath = "";
		}
		return tmpPath;
	}

	public static String getCurrentFullFolderPath(FileItem item){
		String tmpPath = CommonResource.getCurrentFolderPath();
		if(item == null)
			return tmpPath;
		
		if(!item.getOriginalPath().isEmpty()){
			if(currentRealLocalPath != null && !currentRealLocalPath.isEmpty()) {
				// With a real local path set, that path replaces the share folder part of the
				// original path. getOriginalPath() must be non-null.
				tmpPath = currentRealLocalPath + getOriginalSecondFolderPath(item.getOriginalPath()) + "/" + item.getName();
			}else{
				tmpPath = item.getOriginalPath() + "/" + item.getName();
			}
		}else{
			String basePath = CommonResource.getCurrentFolderPath();
			if(currentRealLocalPath != null && !currentRealLocalPath.isEmpty()) {
				basePath = currentRealLocalPath + getCurrentSecondFolderPath();
			}
			tmpPath = basePath + "/" + item.getName();
		}
		return tmpPath;
	}

	public static String getImageLoaderCacheName(QCL_Server server, FileItem item, int size){
		String cacheID = "";
		String targetFullPath = CommonResource.getCurrentFullFolderPath(item);

		//qne
		if(QneHelpUtils.isQNEServer(server) && item != null){
			String fullCurrentPath = item.getOriginalPath();
			// The key combines server id, path, size and modification time, so a change in any of
			// them gives a different cache entry. QNE items use their own original path instead of
			// the current folder path.
			cacheID = QCL_HashUtil.computeSha256HexString(String.format("&server=%s&filename=%s&size=%d&mt=%s", server.getUniqueID(), fullCurrentPath, size, item.getTime()));

		}else {
			targetFullPath = CommonResource.getCurrentFullFolderPath(item);
			if (item != null && server != null) {
				cacheID = QCL_HashUtil.computeSha256HexString(String.format("&server=%s&filename=%s&size=%d&mt=%s", server.getUniqueID(), targetFullPath, size, item.getTime()));
			} else {
				// Without an item and a server, the unhashed folder path is the key.
				cacheID = targetFullPath;
			}
			//shared links are cached by their url
			if (item != null && item.getPath() != null && item.getPath().contains("share.cgi?")) {
				cacheID = item.getPath();
			}
		}
		return cacheID;
	}

	//search folder path, kept as a list of path segments
	public static void setCurrentSearchFolderPath(LinkedList<String> newItem) {
		// Stores the caller's list itself, so later changes to it show here.
		currentSearchFolderPath = newItem;
	}

	public static LinkedList<String> getCurrentSearchFolderPathLinkedList() {
		return currentSearchFolderPath;
	}

	public static String getCurrentSearchFolderPath() 
	{
		String tmpPath = "";
		if(currentSearchFolderPath == null)
			return tmpPath;

		try {

			for (String singleItem : currentSearchFolderPath) {
				tmpPath+=singleItem;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tmpPath;
	}

    public static void setCurrentAudioIndex(int index){
    	currentAudioIndex = index;
    }

    public static int getCurrentAudioIndex(){
    	return currentAudioIndex;
    }

    public static void setCurrentPhotoItem(FileItem item){
    	currentPhotoItem = item;
    }

    public static FileItem getCurrentPhotoItem(){
    	return currentPhotoItem;
    }

    public static void setAudioList(ArrayList<FileItem> list){
    	audioList = list;
    }

    public static ArrayList<FileItem> getAudioList(){
    	return audioList;
    }

    public static void setPhotoList(ArrayList<FileItem> list){
    	photoList = list;
    }

    public static ArrayList<FileItem> getPhotoList(){
    	return photoList;
    }

    public static void setVideoList(ArrayList<FileItem> list){
    	videoList = list;
    }

    public static ArrayList<FileItem> getVideoList(){
    	return videoList;
    }

    public static void setFileList(ArrayList<FileItem> list){
        if(list == null)
            fileList = new ArrayList<FileItem>();
        else
            fileList = list;
    }

    public static ArrayList<FileItem> getFileList(){
        return fileList;
    }
    
    
    public static void setDownloadFavoriteListActivity(DownloadCenter activity){
        downloadCenter = activity;
    }

    public static DownloadCenter getDownloadFavoriteListActivity(){
        return downloadCenter;
    }
    //Download Center Use END
	public static boolean isExternalStorageExist() {
		String storageState = Environment.getExternalStorageState();
		if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}
	
	public static long getExternalFreeSpace() {
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		long availableSize = blockSize * availableBlocks;
		return availableSize;
	}

	public static long getServerFileSize(QCL_Session session, FileItem fileItem) {
		long fileLength = 0;
		String urlPath = "http://"+session.getServerHost()+"/MSV2/api/get_file_api.php?sid="+session.getSid()+"&f="+fileItem.getPath()+"&from="+"gphone";
		try {
			URL url = new URL(urlPath);
			URLConnection conn = url.openConnection();
			conn.connect();
			// Get File Size from Content-Length in Response Header.
			DebugLog.log("ready to get file length");
			String size = conn.getHeaderField("Content-Length");
			fileLength = Long.parseLong(size);
			DebugLog.log("file length: "+fileLength);
		} catch (FileNotFoundException e) {
			DebugLog.log(e);
		} catch (MalformedURLException e) {
			DebugLog.log(e);
		} catch (IOException e) {
			DebugLog.log(e);
		}
		return fileLength;
	}

	
	
	public static void showLoadingProgressDialog(Context  context){
		try{
			loadingProgressDialog = QBU_DialogManagerV2.showTransparentDialog(context, false, false, "");
		}catch (Exception e){
			DebugLog.log(e);
		}
	}
	
	public static void showLoadingProgressDialog(Context  context, boolean showText, boolean cancelable){
		try{
			loadingProgressDialog = QBU_DialogManagerV2.showTransparentDialog(context, false, cancelable, "");
		}catch (Exception e){
			DebugLog.log(e);
		}
	}
	
	public static void dismissLoadingProgressDialog() {
        if(loadingProgressDialog!=null&&loadingProgressDialog.isShowing())
        loadingProgressDialog.dismiss();
	}
	
	public static boolean isLoadingProgressDialogShow() {
	    if(loadingProgressDialog!=null)
	    return loadingProgressDialog.isShowing();
	    else
	    return false;
	}
	
	public static DownloadService getDownloadService(){
		return sDownloadService;
	}

	public static void startDownloadService(Activity context, ServiceConnection callback){
		mDownloadServiceToken = bindToDownloadService(context.getApplicationContext(), callback);
		mContext = context;
	}
	
	public static void stopDownloadService(){
		unbindFromDownloadService(mDownloadServiceToken);
	}
	
	public static void forceStopDownloadService(){
		if(mDownloadServiceToken == null){
			DebugLog.logE("Trying to unbind with null token");
            return;
		}else{
			
			if(mCurrentDownloadServiceIntent != null && mDownloadServiceToken.mWrappedContext != null){
				if(sDownloadServiceConnectionMap != null && sDownloadServiceConnectionMap.size()>0){
					DownloadServiceBinder binder = sDownloadServiceConnectionMap.remove(mDownloadServiceToken.mWrappedContext);
					if(binder!=null){
						mDownloadServiceToken.mWrappedContext.unbindService(binder);
					}				
					sDownloadServiceConnectionMap.clear();
				}
				mDownloadServiceToken.mWrappedContext.stopService(mCurrentDownloadServiceIntent);
				mCurrentDownloadServiceIntent = null;		        
			}
		}

		DebugLog.log("sDownloadService = null");
		sDownloadService = null;
	}
	
	public static DownloadServiceToken bindToDownloadService(Context context, ServiceConnection callback){
		try {
			Context realActivity = context.getApplicationContext();
			if(realActivity ==null){
				realActivity = context;
			}
			
			mContext = context;
			
			ContextWrapper cw = new ContextWrapper(realActivity);
			try {
				mCurrentDownloadServiceIntent = new Intent(cw, Class.forName("com.zendavel.qfilehd.service.DownloadService"));
			} catch (ClassNotFoundException e) {
				DebugLog.log(e);
			}
			cw.startService(mCurrentDownloadServiceIntent);
			
			DownloadServiceBinder binder = new DownloadServiceBinder(callback);
			try {
				if(cw.bindService(new Intent().setClass(cw, Class.forName("com.zendavel.qfilehd.service.DownloadService")), binder, 0)){
					sDownloadServiceConnectionMap.put(cw, binder);
					return new DownloadServiceToken(cw);
				}
			} catch (ClassNotFoundException e) {
				DebugLog.log(e);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		DebugLog.logE("Failed to bind to service");
        return null;
	}
	
	public static void unbindFromDownloadService(){
		unbindDownloadService(mDownloadServiceToken);
	}
	
	public static void unbindDownloadService(DownloadServiceToken token) {
        if (token == null) {
        	DebugLog.logE("Trying to unbind with null token");
            return;
        }
        
        try {
        	ContextWrapper cw = token.mWrappedContext;
            DownloadServiceBinder binder = sDownloadServiceConnectionMap.remove(cw);
            if (binder == null) {
            	DebugLog.log("Trying to unbind for unknown Context");
                return;
            }
            cw.unbindService(binder);
        } catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void unbindFromDownloadService(DownloadServiceToken token) {
        if (token == null) {
        	DebugLog.logE("Trying to unbind with null token");
            return;
        }
        
        ContextWrapper cw = token.mWrappedContext;
        DownloadServiceBinder binder = sDownloadServiceConnectionMap.remove(cw);
        if (binder == null) {
        	DebugLog.logE("Trying to unbind for unknown Context");
            return;
        }
        cw.unbindService(binder);
        if (sDownloadServiceConnectionMap.isEmpty()) {
            if(mCurrentDownloadServiceIntent != null){
            	cw.stopService(mCurrentDownloadServiceIntent);
            	mCurrentDownloadServiceIntent = null;
            }
            sDownloadService = null;
        }
	}
	
	public static UploadService getUploadService(){
		return sUploadService;
	}

	public static void startUploadService(Context context, ServiceConnection callback){
		mUploadServiceToken = bindToUploadService(context.getApplicationContext(), callback);
		mContext = context.getApplicationContext();
	}
	
	public static void stopUploadService(){
		unbindFromUploadService(mUploadServiceToken);
	}
	
	public static void forceStopUploadService(){
		if(mUploadServiceToken == null){
			DebugLog.logE("Trying to unbind with null token");
            return;
		}else{
			
			if(mCurrentUploadServiceIntent != null && mUploadServiceToken.mWrappedContext != null){
				if(sUploadServiceConnectionMap != null && sUploadServiceConnectionMap.size()>0){
					UploadServiceBinder binder = sUploadServiceConnectionMap.remove(mUploadServiceToken.mWrappedContext);
					if(binder!=null){
						mUploadServiceToken.mWrappedContext.unbindService(binder);
					}				
					sUploadServiceConnectionMap.clear();
				}
				mUploadServiceToken.mWrappedContext.stopService(mCurrentUploadServiceIntent);
				mCurrentUploadServiceIntent = null;		        
			}
		}

		DebugLog.log("sUploadService = null");
		sUploadService = null;
	}
	
	public static UploadServiceToken bindToUploadService(Context context, ServiceConnection callback){
		try {
			Context realActivity = context.getApplicationContext();
			if(realActivity ==null){
				realActivity = context;
			}
			
			mContext = context;
			
			ContextWrapper cw = new ContextWrapper(realActivity);
			try {
				mCurrentUploadServiceIntent = new Intent(cw, Class.forName("com.zendavel.qfilehd.service.UploadService"));
			} catch (ClassNotFoundException e) {
				DebugLog.log(e);
			}
			cw.startService(mCurrentUploadServiceIntent);
			
			UploadServiceBinder binder = new UploadServiceBinder(callback);
			try {
				if(cw.bindService(new Intent().setClass(cw, Class.forName("com.zendavel.qfilehd.service.UploadService")), binder, 0)){
					sUploadServiceConnectionMap.put(cw, binder);
					return new UploadServiceToken(cw);
				}
			} catch (ClassNotFoundException e) {
				DebugLog.log(e);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		DebugLog.logE("Failed to bind to service");
        return null;
	}
	
	public static void unbindFromUploadService(){
		unbindUploadService(mUploadServiceToken);
	}
	
	public static void unbindUploadService(UploadServiceToken token) {
        if (token == null) {
        	DebugLog.logE("Trying to unbind with null token");
            return;
        }
        
        try {
        	ContextWrapper cw = token.mWrappedContext;
            UploadServiceBinder binder = sUploadServiceConnectionMap.remove(cw);
            if (binder == null) {
            	DebugLog.logE("Trying to unbind for unknown Context");
                return;
            }
            cw.unbindService(binder);
        } catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void unbindFromUploadService(UploadServiceToken token) {
        if (token == null) {
        	DebugLog.logE("Trying to unbind with null token");
            return;
        }
        
        ContextWrapper cw = token.mWrappedContext;
        UploadServiceBinder binder = sUploadServiceConnectionMap.remove(cw);
        if (binder == null) {
        	DebugLog.logE("Trying to unbind for unknown Context");
            return;
        }
        cw.unbindService(binder);
        if (sUploadServiceConnectionMap.isEmpty()) {
            if(mCurrentUploadServiceIntent != null){
            	cw.stopService(mCurrentUploadServiceIntent);
            	mCurrentUploadServiceIntent = null;
            }
            DebugLog.log("sUploadService = null");
            sUploadService = null;
        }
	}
	
	//Upload Service END
	
	public static File getAvailableCacheDir(){
		File cacheDir = null;
		if(mContext != null){
			cacheDir = mContext.getExternalCacheDir();
			if (cacheDir == null) {
	           cacheDir = mContext.getCacheDir();
	        }
		}
		return cacheDir;
	}
	
	private static String replaceBlank(String str) {
		
		String dest = "";
		if(str.contains("+"))
		{
			dest = str.replace("+", "%20");
		}else
			dest = str;
		
		return dest;
	}
	
	public static Bitmap rotationPhoto(Bitmap bitmap, File photoFile) {
		try {
			ExifInterface mExif = new ExifInterface(photoFile.getPath());
		    int value = mExif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
		    if(value == ExifInterface.ORIENTATION_ROTATE_90){
		    	Matrix mat = new Matrix();
			    mat.setRotate(90);
			    bitmap = Bitmap.createBitmap(bitmap, 0, 0,
			              bitmap.getWidth(), bitmap.getHeight(), mat, true);
			    saveFile(photoFile, bitmap);
		    }else if(value == ExifInterface.ORIENTATION_ROTATE_270){
		    	Matrix mat = new Matrix();
			    mat.setRotate(-90);
			    bitmap = Bitmap.createBitmap(bitmap, 0, 0,
			              bitmap.getWidth(), bitmap.getHeight(), mat, true);
			    saveFile(photoFile, bitmap);
		    }
		    
		} catch (IOException e) {
			DebugLog.log(e);
		}
	    return bitmap;
	}
	
	private static void saveFile(File file, Bitmap bitmap){
		try{
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		}catch(Exception e){
			DebugLog.log(e);
		}
	}
	
	public static boolean checkDownloadFolderAvailableSizeFromIndex(Context ct, long size, int selectedIndex){
        File downloadPath = new File(SystemConfig.getDownloadPath(ct));
        boolean isEnough = false;
        
        if(downloadPath.exists()){
            String limitvalue[] = ct.getResources().getStringArray(R.array.limit_value);
            long configavailable = Long.parseLong(limitvalue[selectedIndex]);
            StatFs stat = new StatFs(downloadPath.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            long pathSize = 0;
            try{
                pathSize = QCL_FileSizeConvert.getFileListSize(downloadPath);
            }catch(Exception e){
                DebugLog.log(e);
            }
            if(size + pathSize > configavailable && configavailable != 0){
                isEnough = false;
                DebugLog.log("adjustSize: " + size + ", pathSize: " + pathSize
                    + ", configavailable: " + configavailable);
            }else{
                isEnough = true;
            }
            return isEnough;
            
        }else{
            isEnough = true;
        }
        return isEnough;
    }
	
	
	public static boolean checkFile(Context ct, FileItem item){
        long fileSize = 0;
        boolean hasAvailable;
        try{
            fileSize = Long.parseLong(item.getSize());
            hasAvailable = hasAvailableSize(ct, item.getName(), fileSize);
        }catch(Exception e){
            DebugLog.log("Exception: " + e.toString());
            return true;
        }
        return !hasAvailable;
    }
	
	public static boolean hasAvailableSize(final Context ct, final String itemName, long adjustSize){
        File downloadPath = new File(SystemConfig.getDownloadPath(ct));
        SharedPreferences S_P = ct.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);
        long configavailable = 0;
        long realAvailable = 0;
        long mSize = 0;
        String limitvalue[] = ct.getResources().getStringArray(R.array.limit_value);
        configavailable = Long.parseLong(limitvalue[S_P.getInt("folder_size", getDownloadFolderSizeDefaultValue())]);
        
        if(downloadPath.exists()){
            StatFs stat = new StatFs(downloadPath.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            realAvailable = blockSize * availableBlocks;
            
            if(configavailable != 0 && configavailable < realAvailable){
                mSize = configavailable;
            }else{
                mSize = realAvailable;
            }
            
            long pathSize = 0;
            try{
                pathSize = FileSizeConvert.getFileSize(downloadPath);
            }catch(Exception e){
                DebugLog.log(e);
            }
            String item;
            if(itemName == null){
                item = "";
            }else{
                item = itemName;
            }
            
            if(configavailable != 0 && configavailable <= realAvailable){
                if((adjustSize + pathSize) > mSize){
                    ((Activity) ct).runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(
                                ct,
                                item + " " + ct.getString(com.zendavel.media.R.string.str_out_of_space),
                                Toast.LENGTH_SHORT).show();
                        }
                    });
                    return false;
                }
            }else{ //configavailable > realAvailable || configavailable == 0
                if(adjustSize > mSize){
                    ((Activity) ct).runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(
                                ct,
                                item + " " + ct.getString(com.zendavel.media.R.string.str_out_of_space),
                                Toast.LENGTH_SHORT).show();
                        }
                    });
                    return false;
                }
            }
        }else{
            ((Activity) ct).runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(
                        ct,
                        ct.getString(com.zendavel.media.R.string.str_no_available_storage),
                        Toast.LENGTH_SHORT).show();
                }
            });
            return false;
        }
        return true;
    }
	
	public static boolean isNeedToCheckFikeSizeLimite(Context context, FileItem fileItem){
		if(context != null){
			String internalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			String downloadPath = SystemConfig.getDownloadPath(context);
			if(internalPath != null && downloadPath != null){
				downloadPath = downloadPath.toLowerCase();
				internalPath = internalPath.toLowerCase();
				DebugLog.log("downloadPath : "+downloadPath);
				DebugLog.log("internalPath : "+internalPath);
				if(downloadPath.startsWith(internalPath))
					return false;
			}
		}
		long fileLength = Long.parseLong(fileItem.getSize());
		// 2GB, the largest file size on FAT32
		if(fileLength>=2147483648L)
			return true;
		else
			return false;
	}
	
	public static boolean checkDownloadFolderAvailable(final Context ct){
		try{
			File downloadPath = new File(SystemConfig.getDownloadPath(ct));
			if(downloadPath.exists()){
				return true;
			}else{
				Toast.makeText(
	            ct,
	            ct.getString(com.zendavel.media.R.string.str_no_available_storage),
	            Toast.LENGTH_SHORT).show();
			}
		}catch(Exception e){
			DebugLog.log(e);
		}
		return false;
	}

    private static String getCachePhotoThumbName(QCL_Session qs, FileItem cfi){
        String currentFolderPath = getCurrentFolderPath().replace("/", "-");
        String thumbName = String.valueOf(qs.getServerName() + currentFolderPath + "-" + cfi.getName());
        return thumbName;
    }

    public static boolean checkFileSupportStreaming(FileItem targeItem){
        String fileExtName = targeItem.getExtention().toLowerCase();

        if(AUDIO_TYPE_LIST.get(fileExtName) != null){
            return true;
        }else if(VIDEO_TYPE_LIST.get(fileExtName) != null){
            return true;
        }
        return false;
    }

    public static String getTranscodingFilePath(FileItem fi, int qualityRule){
        String targetVideoPath = "";
        String originPath = fi.getHttpPath();
        switch (qualityRule){
            case 3:
                targetVideoPath = getRealTimeTranscodingPath(fi);
                break;
            case 2:
                targetVideoPath = fi.getHttpPath();
                break;
            default:
                targetVideoPath = getOfflineTranscodedPath(fi,qualityRule);
        }
        if(targetVideoPath.equals("")){
            targetVideoPath = fi.getHttpPath();
        }

        String resolution = "";
        if(SystemConfig.VIDEO_QUALITY_RULE == 0){
            resolution = "360P";
        }else if(SystemConfig.VIDEO_QUALITY_RULE == 1){
            resolution = "720P";
        }else if(SystemConfig.VIDEO_QUALITY_RULE == 2){
            resolution = "Original";
        }else if(SystemConfig.VIDEO_QUALITY_RULE == 3){
            resolution = "Real time";
        }
        DebugLog.log("Video quality: " + resolution+ " path: " + targetVideoPath);
        ConfigDebugToast.show(mContext,"Video quality: " + resolution+ " path: " + targetVideoPath,Toast.LENGTH_LONG);
        return targetVideoPath;
    }

    private static String getOfflineTranscodedPath(FileItem fi, int qualityRule){
        String OfflineTranscodedPath = "";
        try{
            if(qualityRule == 0 && fi.getVideoTranscoded360P().equals("1")){
                OfflineTranscodedPath = fi.getHttpPath() + "&format=mp4_360";
            }else if(qualityRule == 1 && fi.getVideoTranscoded720P().equals("1")){
                OfflineTranscodedPath = fi.getHttpPath() + "&format=mp4_720";
            }
        }catch(Exception e){
            DebugLog.log(e);
        }
        return OfflineTranscodedPath;
    }

    private static String getRealTimeTranscodingPath(FileItem fi){
        String realTimeTranscodingPath = "";
        String originPath = fi.getHttpPath();
        if(fi.getSupportRealTimeTranscoding().equals("1")){
            realTimeTranscodingPath = originPath + "&rrt=1";
        }
        return realTimeTranscodingPath;
    }

    public static void putSharingData(Uri data,String type){
        shareDataUri = data;
        intentType = type;
    }

    public static void putSharingData(ArrayList<Uri> data,String type){
        shareDataUris = data;
        intentType = type;
    }

    public static Uri getSharingUri(){
        return shareDataUri;
    }

    public static ArrayList<Uri> getSharingUris(){
        return shareDataUris;
    }

    public static String getIntentType(){
        return intentType;
    }

    public static String getFileNameByUri(Uri uri,ContentResolver cr){
        String FileName = "unknown";
        if(uri == null){
            return FileName;
        }
        if(cr == null){
            return FileName;
        }

        try{
            if(uri.getScheme()!=null && uri.getScheme().toString().compareTo("content") == 0){
                Cursor cursor = cr.query(uri,null,null,null,null);
                if(cursor != null && cursor.moveToFirst()){
                    int sIndex = cursor.getColumnIndex("_display_name");
                    Uri tUri = Uri.parse(cursor.getString(sIndex));
                    try{
                        FileName = tUri.getLastPathSegment();
                        FileName = sIndex >= 0 ? getBaseFileName(cursor.getString(sIndex)) : FileName;
                    }catch(Exception e){
                        e.printStackTrace();
                    }

                }else{
                    FileName = getFileName(uri.toString());
                }
                if(cursor != null){
                    cursor.close();
                }
            }else if(uri.getScheme().compareTo("file")==0){
                FileName = uri.getLastPathSegment().toString();
            }else{
                Date dNow = new Date( System.currentTimeMillis() );
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                String uploadTime = sdf.format(dNow).replace("/","-").replace(":","-");
                FileName = "unknown"+"_"+uri.getLastPathSegment().toString()+"_"+uploadTime;
            }
        }catch(Exception e){
            DebugLog.log("Exception: "+e.toString());
        }
        return FileName;
    }

    private static String getBaseFileName(String name){
        if(name == null){
            return null;
        }
        String baseName = name.substring(name.lastIndexOf('/') + 1);
        if(baseName.isEmpty() || baseName.equals(".") || baseName.equals("..")){
            return "unknown";
        }
        return baseName;
    }

    public static String getFilePathFromContentUri(Uri selectedVideoUri,ContentResolver cr) {
        String filePath="";
        String[] filePathColumn = {MediaStore.MediaColumns.DATA};

        try{
            Cursor cursor = cr.query(selectedVideoUri,filePathColumn,null,null,null);
            if(cursor!=null) {
                try {
                    cursor.moveToFirst();
                    filePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                } finally {
                    cursor.close();
                }
            }else{
                filePath = "";
            }
        }catch(Exception e){
            try{
                e.printStackTrace();
            }catch (Exception ep) {
                ep.printStackTrace();
            }
        }
        return filePath;
    }

    public static void saveFileToDownloadFolder(Context context, Uri savedUri, ContentResolver cr){
        InputStream inputStream = null;
        OutputStream outputStream = null;
        QCL_ExternalStoragePermissionInfo targetExternalStoragePermissionInfo = null;

        if(savedUri == null || savedUri.equals("") || cr == null){
            DebugLog.log("Save file to download folder failed");
        }else{
            try {
                String targetFileName = getFileNameByUri(savedUri,cr);
                String saveDestination = SystemConfig.getDownloadPath(context);
                String saveDestinationStr = saveDestination;

                List<QCL_ExternalStoragePermissionInfo> externalStoragePermissionInfoList = QCL_SAFFunc.getExternalStoragePermissionInfo(mContext);

                if(externalStoragePermissionInfoList != null && externalStoragePermissionInfoList.size() > 0){
                    for(QCL_ExternalStoragePermissionInfo tempInfo : externalStoragePermissionInfoList){
                        boolean isSubFolder = QCL_StorageHelper.isHasSubPath(saveDestinationStr,tempInfo.mAbsolutePath);
                        if(isSubFolder){
                            targetExternalStoragePermissionInfo = tempInfo;
                            break;
                        }
                    }
                }

                inputStream = new BufferedInputStream(cr.openInputStream(savedUri));
                File savedFile = new File (saveDestination,targetFileName);
                if(targetExternalStoragePermissionInfo == null) {
                    outputStream = new BufferedOutputStream( new FileOutputStream(savedFile));
                }else{
                    outputStream = QCL_SAFFunc.openExternalStorageDocumentFile(mContext, targetExternalStoragePermissionInfo, saveDestination + targetFileName, false);
                }
                byte[] buffer = new byte[1024];
                int length;
                while ((length = inputStream.read(buffer)) != -1)
                {
                    outputStream.write(buffer, 0, length);
                }
            } catch (FileNotFoundException e) {
                DebugLog.log(e);
            } catch (IOException e) {
                DebugLog.log(e);
            }finally{
                if(inputStream != null){
                    try{
                        inputStream.close();
                    }catch(IOException e){

                    }
                }
                if(outputStream != null){
                    try{
                        outputStream.close();
                    }catch(IOException e){

                    }
                }
            }
        }
    }

    public static void saveFilesToDownloadFolder(Context context, ArrayList<Uri> savedUris, ContentResolver cr){
        for(int index = 0;index < savedUris.size();index++){
            saveFileToDownloadFolder(context,savedUris.get(index),cr);
        }
    }

    public static void saveFilesToNas(Context context, String saveDestinationPath, String saveDestinationName, ArrayList<Uri> savedUris, ContentResolver cr, QCL_Session session){
        for(int index = 0;index < savedUris.size();index++){
            saveFileToNas(context, saveDestinationPath, saveDestinationName, savedUris.get(index), cr, session);
        }
    }

    public static void saveFileToNas(Context context, String saveDestinationPath, String saveDestinationName, Uri savedUri, ContentResolver cr, QCL_Session session){
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            if(savedUri != null && !savedUri.equals("") && cr != null){
                DebugLog.log("0812 uri:"+savedUri);
                String path = getFilePathFromContentUri(savedUri,cr);
                String targetFileName = getFileNameByUri(savedUri,cr);
                DebugLog.log("0812 path:"+path);
                DebugLog.log("0812 fileName:"+targetFileName);
                File UrlPath = null;
                if (!TextUtils.isEmpty(path)) {
                    UrlPath = new File(path);
                    if(!UrlPath.exists()||!UrlPath.canRead()){
                        path="";
                    }
                }
                if(path==null||path.isEmpty()) {
                    File uriPath = new File(QCL_Uri.getPath(savedUri));
                    if(!uriPath.exists()){
                        // No readable local file: copy the content into the external cache first
                        inputStream = new BufferedInputStream(cr.openInputStream(savedUri));
                        UrlPath = new File(mContext.getExternalCacheDir(),targetFileName);
                        outputStream = new BufferedOutputStream( new FileOutputStream(UrlPath));
                        byte[] buffer = new byte[1024];
                        int length;
                        while ((length = inputStream.read(buffer)) != -1)
                        {
                            outputStream.write(buffer, 0, length);
                        }
                    }else{
                        UrlPath = new File(QCL_Uri.getPath(savedUri));
                    }
                }

                DebugLog.log("0812 saveFileDestination:"+UrlPath);
                DebugLog.log("0812 saveFileDestination.getAbsolutePath():"+UrlPath.getAbsolutePath());
                QCL_Server server = session.getServer();
                if(server!=null) {
                    FileItem fi = new FileItem(targetFileName,"","",UrlPath.getAbsolutePath(),UrlPath.getParent());
                    if(saveDestinationName == null || saveDestinationName.isEmpty()){
                        saveDestinationName = saveDestinationPath.replace(server.getOpeninUploadPath(),server.getOpeninUploadDisplayPath());
                    }
                    addThumbnailUploadTask(context,server,fi,saveDestinationPath,saveDestinationName);
                    getUploadService().addUploadItem(server, fi,saveDestinationPath,saveDestinationName, true);
                    getUploadService().notificationInfo(true);
                }else{
                    DebugLog.log("QCL_Session == nullSave file failed");
                }
            }else{
                DebugLog.log("Save file to Nas failed");
            }
        }
        catch (FileNotFoundException e) {
            DebugLog.log(e);
        } catch (IOException e) {
            DebugLog.log(e);
        }catch(Exception e){
            DebugLog.log(e);
        }finally{
            if(inputStream != null){
                try{
                    inputStream.close();
                }catch(IOException e){

                }
            }
            if(outputStream != null){
                try{
                    outputStream.close();
                }catch(IOException e){

                }
            }
        }
    }

    public static void showMessageAlarm(Context context, String title, String message){
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(context.getResources().getString(com.zendavel.media.R.string.str_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        alertDialog.show();
    }

    public static boolean checkHostIsDeviceName(QCL_Server myServer){
        if(myServer !=null && !myServer.getHost().isEmpty()) {
            String hostName = myServer.getHost();
            if (!hostName.isEmpty() && hostName.indexOf(".") == -1) {
                return true;
            }
        }
        return false;
    }

    public static boolean checkIsDDNS(String ddnsName){

        if(ddnsName == null || ddnsName.isEmpty()){
            return false;
        }else if(QCL_QNAPCommonResource.checkIsMyQNAPcloud(ddnsName)){
            return false;
        }else if(ddnsName.charAt(0) == '.'){
            return false;
        }else if(ddnsName.charAt(ddnsName.length()-1) == '.'){
            return false;
        }
        if(ddnsName.indexOf(".") == -1){
            return false;
        }
        boolean isParsed = false;
        for(int i=0;i<ddnsName.length();i++) {
            if((ddnsName.charAt(i) >= 65 && ddnsName.charAt(i) <= 90) ||
                    (ddnsName.charAt(i) >= 97 && ddnsName.charAt(i) <= 122)){
                isParsed = true;
                break;
            }
        }

        return isParsed;
    }

    public static boolean checkIsLanExternalIP(String url) {
        if (url == null || url.isEmpty()) {
            return false;
        } else if (countOccurrences(url, ".") != 3) {
            return false;
        } else if (url.charAt(0) == ' ') {
            return false;
        } else if (url.charAt(url.length() - 1) == ' ') {
            return false;
        }
        for (int i = 0; i < url.length(); i++) {
            if ((url.charAt(i) >= '0' && url.charAt(i) <= '9') || url.charAt(i) == '.') {

            } else {
                return false;
            }
        }
        return true;
    }


    public static int countOccurrences(String str, String repeat) {
        int count = 0;
        int fromIndex = 0;

        while ((fromIndex = str.indexOf(repeat, fromIndex)) != -1) {
            count++;
            fromIndex += repeat.length();
        }

        return count;
    }

    /**
     * Check whether two IP addresses are exactly the same.
     * @param firstIP The first IP address.
     * @param secondIP The second IP address.
     * @return If the two IP addresses are the same, return true. If the two IP addresses are not equal, return false.
     */
    @SuppressLint("DefaultLocale")
    public static boolean checkIPTheSame(String firstIP, String secondIP) {

        if (firstIP == null || secondIP == null) {
            return false;
        }

        if (firstIP.isEmpty() && secondIP.isEmpty()) {
            return true;
        } else if (!firstIP.isEmpty() && !secondIP.isEmpty()) {
            if (firstIP.toLowerCase().equals(secondIP.toLowerCase())) {
                return true;
            }
        }

        return false;
    }

    public static boolean checkTwoAddressIsTheSame(String firstAddress, String secondAddress){
        if(firstAddress == null || secondAddress == null){
            return false;
        }else if(firstAddress.isEmpty() || secondAddress.isEmpty()){
            return true;
        }else if(!firstAddress.toLowerCase().equals(secondAddress.toLowerCase())){
            return false;
        }
        return true;
    }

    public static boolean checkTwoAddressListIsTheSame(ArrayList<String>firstAddressList, ArrayList<String>secondAddressList){
        if(firstAddressList == null || secondAddressList == null || firstAddressList.isEmpty() || secondAddressList.isEmpty()){
            return true;
        }
        for(String firstAddress:firstAddressList){
            for(String secondAddress:secondAddressList){
                if(firstAddress.equalsIgnoreCase(secondAddress)){
                    return true;
                }
            }
        }
        return false;
    }

    public static String checkIsSameNAS(Context context, QCL_Server myServer, String[] nasVerifyResult){

        String sameNasCheckString = "";

        if(myServer == null){
            return sameNasCheckString;
        }

        String myServerInfo = "";
        if(QCL_FirmwareParserUtil.validNASFWversion("4.0.0", myServer.getFWversion())) {
                if (nasVerifyResult[1] != null && (myServer.isSameNasConfirmSuccess() || !nasVerifyResult[1].isEmpty())) {
                    if (myServer.getMycloudnas().isEmpty()) {
                        String host = QCL_QNAPCommonResource.getFullHostName(myServer);
                        if (QCL_QNAPCommonResource.checkIsMyQNAPcloud(host)) {
                            if(!checkIPTheSame(host, nasVerifyResult[1])){
                                myServerInfo = "myQNAPcloud";
                            }
                        }
                    } else {

                        if (!checkIPTheSame(myServer.getMycloudnas(), nasVerifyResult[1])) {
                            myServerInfo = "myQNAPcloud";
                        }
                    }
                }
        }

        if(!myServer.isUnknownDomainIP()) {
            if (nasVerifyResult[2] != null && !checkTwoAddressListIsTheSame(myServer.getDdnsList(),myServer.converStringToStringList(nasVerifyResult[2]))) {
                if (!myServerInfo.isEmpty()) {
                    myServerInfo += "\n";
                }
                myServerInfo += "DDNS";
            }
        }

        if(!myServerInfo.isEmpty()){
            sameNasCheckString = context.getResources().getString(com.zendavel.media.R.string.login_wrong_nas,myServerInfo);
        }
        return sameNasCheckString;
    }

    /**
     * Shows the connection error dialog on the UI thread with keep, modify and logout choices. ct
     * must be an Activity, since it is cast for runOnUiThread. A failed cast or any other
     * exception is only logged by the outer catch. Nothing is shown when no server controller
     * exists or ct is null.
     */
    public static void showConfirmDialog(final Context ct, String title, String Msg, final QCL_Server updateServer, final QCL_Server oldServer, final QCL_Session updateSession, final String updateServerID, final String[] newDomains, final int gotoQfileLogin, final QBW_CommandResultController commandResultController) {
        try {
            QBW_ServerController serverController = ServerRuntimeDataManager.getServerController();
            if (serverController!= null && ct != null){
                ((Activity)ct).runOnUiThread(new Runnable() {
                    public void run() {
                        Context context = ct.getApplicationContext();
                        if(context != null) {
                            final View mView =  View.inflate(ct, R.layout.hd_widget_login_error_dialog, null );
                            TextView textView_error_info = (TextView)mView.findViewById(com.zendavel.media.R.id.textView_error_info);
                            textView_error_info.setText(Msg);
                            
                            Button btn_UseOtherConnection = (Button)mView.findViewById(com.zendavel.media.R.id.button_UseOtherConnection);
                            btn_UseOtherConnection.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    QBU_DialogMgr.getInstance().closeDialog();
                                    VlinkController1_1 mVlinkController = null;
                                    if(commandResultController !=null){
                                        mVlinkController = commandResultController.getVlinkController();
                                    }
                                    // The server list update runs on a new background thread after
                                    // the dialog closes. The Vlink controller is null when no
                                    // command result controller was given.
                                    Thread updateServerAlertThread = new Thread(new updateServerList(ct, updateServer, oldServer, updateSession, updateServerID, newDomains, mVlinkController));
                                    updateServerAlertThread.start();
                                }
                            });
                            btn_UseOtherConnection.setText(com.zendavel.media.R.string.keep);
                            
                            Button btn_Modify = (Button)mView.findViewById(com.zendavel.media.R.id.button_Modify);
                            // The modify button appears only for myQNAPcloud host names. A
                            // non-empty Vlink ID gives the "connecttutk" action. An empty Vlink ID
                            // with an empty device ID gives the "qidlogin" action. Any other case
                            // hides the button.
                            if(QCL_QNAPCommonResource.checkIsMyQNAPcloud(QCL_QNAPCommonResource.getVlinkHostName(updateServer))){
                                if(!updateServer.getVlinkId().isEmpty()) {
                                    btn_Modify.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            QBU_DialogMgr.getInstance().closeDialog();
                                            Intent intent = null;
                                            // gotoQfileLogin 1 opens QFileLogin and 2 opens
                                            // ChoosePhotoAutoUploadServer. Any other value only
                                            // closes the dialog.
                                            if (gotoQfileLogin ==1) {
                                                intent = QFileLogin.createIntent(ct);
                                                intent.setAction("connecttutk");
                                                ct.startActivity(intent);
                                            } else if (gotoQfileLogin ==2) {
                                                intent = ChoosePhotoAutoUploadServer.createIntent(ct);
                                                intent.setAction("connecttutk");
                                                ct.startActivity(intent);
                                            }
                                        }
                                    });
                                    btn_Modify.setText(com.zendavel.media.R.string.use_cloudlink_to_connect);
                                } else {
                                    if(updateServer.getDeviceId().isEmpty()){
                                        btn_Modify.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                QBU_DialogMgr.getInstance().closeDialog();
                                                Intent intent = null;
                                                if (gotoQfileLogin ==1) {
                                                    intent = QFileLogin.createIntent(ct);
                                                    intent.setAction("qidlogin");
                                                    Bundle bundle = new Bundle();
                                                    bundle.putParcelable("targetServer", updateServer);
                                                    intent.putExtras(bundle);
                                                    ct.startActivity(intent);
                                                } else {
                                                    intent = ChoosePhotoAutoUploadServer.createIntent(ct);
                                                    intent.setAction("qidlogin");
                                                    Bundle bundle = new Bundle();
                                                    bundle.putParcelable("targetServer", updateServer);
                                                    intent.putExtras(bundle);
                                                    ct.startActivity(intent);
                                                }
                                            }
                                        });
                                        btn_Modify.setText(com.zendavel.media.R.string.qid_signin);
                                    } else {
                                        btn_Modify.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                btn_Modify.setVisibility(View.GONE);
                            }

                            Button btn_SaveAnyway = (Button)mView.findViewById(com.zendavel.media.R.id.button_Save_anyway);
                            btn_SaveAnyway.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    QBU_DialogMgr.getInstance().closeDialog();
                                    Intent intent = null;
                                    // Same routing as the modify button, with the "logout" action;
                                    // values other than 1 or 2 only close the dialog.
                                    if (gotoQfileLogin ==1) {
                                        intent = QFileLogin.createIntent(ct);
                                        intent.setAction("logout");
                                        ct.startActivity(intent);
                                    } else if (gotoQfileLogin ==2) {
                                        intent = ChoosePhotoAutoUploadServer.createIntent(ct);
                                        intent.setAction("logout");
                                        ct.startActivity(intent);
                                    }
                                }
                            });
                            btn_SaveAnyway.setText(com.zendavel.media.R.string.logout);

                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle(title);
                            builder.setCancelable(false);
                            try {
                                // Failures while showing the dialog are logged and swallowed, so
                                // the choices simply do not appear.
                                QBU_DialogMgr.getInstance().createDialog(ct.getApplicationContext(), QBU_DialogDef.MessageDialog)
                                        .setCustomView(mView)
                                        .setCancelable(false)
                                        .show();
                            } catch (Exception dialogShowEx){
                                DebugLog.log(dialogShowEx);
                            }
                        }
                    }
                });
            }

        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

    public static void checkServer(Context context, QCL_Server qnapServer){
        String currentID = qnapServer.getUniqueID();
        String currentServerLoginRefresh = qnapServer.getLoginRefresh();
        SharedPreferences preferences = context.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);
        String oldID = preferences.getString("serverID", "");
        // Nothing happens only when the stored ID matches this server and no login refresh is
        // pending. A new server, or a non-empty refresh flag, falls through to the cache clearing
        // below.
        if(currentID.toString().equals(oldID.toString()) && currentServerLoginRefresh.toString().equals("")){
            
        }else{
            // The new ID is written with a synchronous commit before any cache is removed. A
            // repeat call for the same server is then a no-op once the refresh flag is cleared at
            // the end.
            preferences.edit().putString("serverID", currentID).commit();
            ServerRuntimeDataManager.getServerController();
            File cacheRoot = context.getCacheDir();
            String path = "";
            // The per-server cache folder is named by the SHA-256 hex of the unique ID plus "/".
            // If that folder does not pass checkDirectory, path stays empty and store points at
            // the cache root itself.
            if (qnapServer!=null && !currentID.isEmpty()){
                path = QCL_HashUtil.computeSha256HexString(qnapServer.getUniqueID())+"/";
                if(!FileController.checkDirectory(cacheRoot,path))
                    path = "";
            }
            File store = new File(cacheRoot.getAbsolutePath()+"/"+path);
            // Only the direct children of store are deleted. File.delete returns false for a
            // non-empty directory, so nested folders and their contents stay.
            if(store.isDirectory() && store.exists()) {
                if(store.listFiles() !=null && store.listFiles().length >0)
                    for (File file : store.listFiles()) {
                        file.delete();
                    }
                store.delete();
            }else{
                // When store is not a directory, every top-level entry of the cache root is
                // deleted instead.
                for (File file : cacheRoot.listFiles()) {
                    file.delete();
                }
            }
            // Clearing the refresh flag lets the next call with the same server ID skip the
            // clearing.
            qnapServer.setLoginRefresh("");
        }
    }

    /**
     * Stores the service-reported counts as raw strings, then notifies listeners with parsed ints.
     * The listener list must be non-null because size() is called on it. A null count is passed as
     * 0. Non-numeric text makes Integer.valueOf throw NumberFormatException after the fields have
     * already been updated.
     */
    public static void setDownloadInfo(String downloadTotalCount, String downloadAllCompletedCount, String downloadFailedCount, String downloadIncompleteCount, int downloadWaitingCount) {
        mDownloadTotalCount = downloadTotalCount;
        mDownloadAllCompletedCount = downloadAllCompletedCount;
        mDownloadFailedCount = downloadFailedCount;
        mDownloadIncompleteCount = downloadIncompleteCount;
        mDownloadWaitingCount = downloadWaitingCount;
        
        if (mOnDownloadListenerList.size() > 0) {
            int totalCount = 0;
            int allCompletedCount = 0;
            int failedCount = 0;
            int incompleteCount = 0;

            if(downloadTotalCount!=null){
                totalCount = Integer.valueOf(downloadTotalCount);
            }
            if(downloadAllCompletedCount!=null){
                allCompletedCount = Integer.valueOf(downloadAllCompletedCount);
            }
            if(downloadFailedCount!=null){
                failedCount = Integer.valueOf(downloadFailedCount);
            }
            if(downloadIncompleteCount!=null){
                incompleteCount = Integer.valueOf(downloadIncompleteCount);
            }
            
            for(OnDownloadListener listener:mOnDownloadListenerList){
                if(listener!=null){
                    listener.onDoanload(totalCount, allCompletedCount, failedCount, incompleteCount);
                }
            }
        }
    }

    public static String getDownloadTotalCount() {
        return mDownloadTotalCount;
    }

    public static String getDownloadAllCompletedCount() {
        return mDownloadAllCompletedCount;
    }

    public static String getDownloadFailedCount() {
        return mDownloadFailedCount;
    }

    public static String getDownloadIncompleteCount() {
        return mDownloadIncompleteCount;
    }
    
    /**
     * The display count is kept apart from the service-reported strings. It only changes through
     * the reset and increase methods below.
     */
    public static int getDownloadDisplayCompleteCount(){
        return mDownloadDisplayCompleteCount;
    }

    public static void resetDownloadDisplayCompleteCount() {
        mDownloadDisplayCompleteCount = 0;
    }
    
    public static void increaseDownloadDisplayCompleteCount() {
        mDownloadDisplayCompleteCount= mDownloadDisplayCompleteCount + 1;
    }
    
    public static void increaseDownloadNewAddTotalCount(int newAddTotalCount) {
        mDownloadNewAddTotalCount = mDownloadNewAddTotalCount + newAddTotalCount;
    }
    
    /**
     * Returns early only when the total is already 0. Otherwise the full amount is subtracted, so
     * decreasing 2 from 1 gives -1.
     */
    public static void decreaseDownloadNewAddTotalCount(int newAddTotalCount) {
        if (mDownloadNewAddTotalCount == 0) {
            return;
        }
        mDownloadNewAddTotalCount = mDownloadNewAddTotalCount - newAddTotalCount;
    }
    
    public static void setDownloadNewAddTotalCount(int newAddTotalCount) {
        mDownloadNewAddTotalCount = newAddTotalCount;
    }
    
    public static int getDownloadNewAddTotalCount() {
        return mDownloadNewAddTotalCount;
    }

    /**
     * The zero check applies only to the current value. A waiting count of 3 decreased by 5
     * becomes -2.
     */
    public static void decreaseDownloadWaitingCount(int waitingCount) {
        if (mDownloadWaitingCount == 0) {
            return;
        }

        mDownloadWaitingCount = mDownloadWaitingCount - waitingCount;
    }
    
    public static void increaseDownloadNewAddFailCount(int newAddFailCount) {
        mDownloadNewAddFailCount = mDownloadNewAddFailCount + newAddFailCount;
    }
    
    public static void increaseDownloadNewAddCompleteCount(int newAddCompleteCount) {
        mDownloadNewAddCompleteCount = mDownloadNewAddCompleteCount + newAddCompleteCount;
    }

    public static int getDownloadNewAddCompleteCount() {
        return mDownloadNewAddCompleteCount;
    }

    /**
     * Same contract as setDownloadInfo: the fields are stored first, null counts become 0,
     * non-numeric text throws, and the listener list must be non-null.
     */
    public static void setUploadInfo(String uploadTotalCount, String uploadAllCompletedCount, String uploadFailedCount, String uploadIncompleteCount, int uploadWaitingCount){
        mUploadTotalCount = uploadTotalCount;
        mUploadAllCompletedCount = uploadAllCompletedCount;
        mUploadFailedCount = uploadFailedCount;
        mUploadIncompleteCount = uploadIncompleteCount;
        mUploadWaitingCount = uploadWaitingCount;
        
        if (mOnUploadListenerList.size() > 0) {
            int totalCount = 0;
            int allCompletedCount = 0;
            int failedCount = 0;
            int incompleteCount = 0;
            
            if(uploadTotalCount!=null){
                totalCount = Integer.valueOf(uploadTotalCount);
            }
            if(uploadAllCompletedCount!=null){
                allCompletedCount = Integer.valueOf(uploadAllCompletedCount);
            }
            if(uploadFailedCount!=null){
                failedCount = Integer.valueOf(uploadFailedCount);
            }
            if(uploadIncompleteCount!=null){
                incompleteCount = Integer.valueOf(uploadIncompleteCount);
            }
            
            for(OnUploadListener listener:mOnUploadListenerList){
                if(listener!=null){
                    listener.onUpload(totalCount, allCompletedCount, failedCount, incompleteCount);
                }
            }
        }
    }
    
    public static String getUploadTotalCount(){
        return mUploadTotalCount;
    }
    
    public static String getUploadAllCompletedCount(){
        return mUploadAllCompletedCount;
    }
    
    public static String getUploadFailedCount(){
        return mUploadFailedCount;
    }
    
    public static String getUploadIncompleteCount(){
        return mUploadIncompleteCount;
    }

    public static void increaseUploadNewAddTotalCount(int UploadTotalCount) {
        mUploadNewAddTotalCount = mUploadNewAddTotalCount + UploadTotalCount;
    }

    /**
     * Like the download variant, this stops only at exactly 0 and otherwise subtracts the whole
     * amount.
     */
    public static void decreaseUploadNewAddTotalCount(int UploadTotalCount) {
        if (mUploadNewAddTotalCount == 0) {
            return;
        }
        
        mUploadNewAddTotalCount = mUploadNewAddTotalCount - UploadTotalCount;
    }

    public static void setUploadNewAddTotalCount(int UploadTotalCount) {
        mUploadNewAddTotalCount = UploadTotalCount;
    }

    public static int getUploadNewAddTotalCount() {
        return mUploadNewAddTotalCount;
    }

    /**
     * Stops only when the count is already 0; any other value has the full amount subtracted.
     */
    public static void decreaseUploadWaitingCount(int waitingCount) {
        if (mUploadWaitingCount == 0) {
            return;
        }

        mUploadWaitingCount = mUploadWaitingCount - waitingCount;
    }

    public static void increaseUploadNewAddFailCount(int newAddFailCount) {
        mUploadNewAddFailCount = mUploadNewAddFailCount + newAddFailCount;
    }

    public static void increaseUploadNewAddCompleteCount(int newAddCompleteCount) {
        mUploadNewAddCompleteCount = mUploadNewAddCompleteCount + newAddCompleteCount;
    }

    public static int getUploadNewAddCompleteCount() {
        return mUploadNewAddCompleteCount;
    }

    /**
     * The three counts are stored before either listener list is notified. Both lists must be
     * non-null, and null list entries are skipped.
     */
    public static void setAutoPhotoUploadInfo(String autoPhotoUploadTotalCount, String autoPhotoUploadAllCompletedCount, String autoPhotoUploadIncompleteCount) {
        mAutoPhotoUploadTotalCount = autoPhotoUploadTotalCount;
        mAutoPhotoUploadAllCompletedCount = autoPhotoUploadAllCompletedCount;
        mAutoPhotoUploadIncompleteCount = autoPhotoUploadIncompleteCount;
      
        if (mOnAutoPhotoUploadListenerList.size() > 0) {
            for (OnAutoPhotoUploadListener autoPhotoUploadListener : mOnAutoPhotoUploadListenerList) {
                if (autoPhotoUploadListener == null) {
                    continue;
                }
                
                autoPhotoUploadListener.onAutoPhotoUpload((autoPhotoUploadTotalCount==null)?0:Integer.valueOf(autoPhotoUploadTotalCount),
                                                          (autoPhotoUploadAllCompletedCount==null)?0:Integer.valueOf(autoPhotoUploadAllCompletedCount),
                                                          (autoPhotoUploadIncompleteCount==null)?0:Integer.valueOf(autoPhotoUploadIncompleteCount));
            }
        }
        
        if (mOnAutoPhotoUploadTransferListenerList.size() > 0) {
            for (OnAutoPhotoUploadTransferListener autoPhotoUploadTransferListener : mOnAutoPhotoUploadTransferListenerList) {
                if (autoPhotoUploadTransferListener == null) {
                    continue;
                }
                
                // Transfer listeners get the new incomplete count with the last stored average
                // speed and -1L in place of the lastUpdate value. setAutoPhotoUploadAverageSpeed
                // passes the caller's lastUpdate instead.
                autoPhotoUploadTransferListener.onAutoPhotoUploadTransfer((autoPhotoUploadIncompleteCount==null)?0:Integer.valueOf(autoPhotoUploadIncompleteCount), mAutoPhotoUploadAverageSpeed, -1L);
            }
        }
       
    }
    
    public static String getAutoPhotoUploadTotalCount() {
        return mAutoPhotoUploadTotalCount;
    }

    public static String getAutoPhotoUploadAllCompletedCount() {
        return mAutoPhotoUploadAllCompletedCount;
    }

    public static String getAutoPhotoUploadIncompleteCount() {
        return mAutoPhotoUploadIncompleteCount;
    }
    
    /**
     * Counted locally by increaseAutoPhotoDisplayCompleteCount, starting from 0 after a reset.
     */
    public static int getAutoPhotoDisplayCompleteCount() {
        return mAutoPhotoDisplayCompleteCount;
    }
    
    public static void resetAutoPhotoDisplayCompleteCount() {
        mAutoPhotoDisplayCompleteCount = 0;
    }
    
    public static void increaseAutoPhotoDisplayCompleteCount() {
        mAutoPhotoDisplayCompleteCount = mAutoPhotoDisplayCompleteCount + 1;
    }
    
    public static void setAutoPhotoUploadAverageSpeed(float averageSpeed, long lastUpdate) {
        mAutoPhotoUploadAverageSpeed = averageSpeed;
        
        if (mOnAutoPhotoUploadTransferListenerList.size() > 0) {
            for (OnAutoPhotoUploadTransferListener autoPhotoUploadTransferListener : mOnAutoPhotoUploadTransferListenerList) {
                if (autoPhotoUploadTransferListener == null) {
                    continue;
                }
                
                // Reuses the incomplete count stored by the last setAutoPhotoUploadInfo call; a
                // null count is reported as 0.
                autoPhotoUploadTransferListener.onAutoPhotoUploadTransfer((mAutoPhotoUploadIncompleteCount==null)?0:Integer.valueOf(mAutoPhotoUploadIncompleteCount), mAutoPhotoUploadAverageSpeed, lastUpdate);
            }
        }
    }

    public static String getAutoPhotoUploadAverageSpeed(Context context) {
        // The float speed is truncated before formatting: 1536.9 becomes 1536, then "/s" is
        // appended to the converted size.
        return QCL_FileSizeConvert.convertToStringRepresentation(context, (long)mAutoPhotoUploadAverageSpeed) + "/s";
    }

    public static void setCurrentExtractFolderPath(String path) {
        mCurrentExtractFolderPath = path;
    }
    
    public static String getCurrentExtractFolderPath() {
        return mCurrentExtractFolderPath;
    }
    
    public static void setCurrentExtractFolderDisplayPath(String path) {
        mCurrentExtractFolderDisplayPath = path;
    }
    
    public static String getCurrentExtractFolderDisplayPath() {
        return mCurrentExtractFolderDisplayPath;
    }

    /**
     * A service that is null counts as having no tasks, so this returns false when neither service
     * is set.
     */
    public static boolean hasTransferTasks(QCL_Server targetServer){
        if(sDownloadService !=null && sDownloadService.hasTasks(targetServer)){
            return true;
        }
        if(sUploadService !=null && sUploadService.hasTasks(targetServer)){
            return true;
        }
        return false;
    }

    // Determines whether the server is used by any of the auto upload services
    // (auto upload, QGenie auto upload or monitor folder auto upload).
    public static boolean isQsyncServiceServer(QCL_Server targetServer){

        if( isAutoUploadServer( targetServer ) == true ){
            return true;
        }

        if( isQGenieAutoUploadServer( targetServer ) == true ){
            return true;
        }

        if( isMonitorFolderAutoUploadServer( targetServer ) == true ){
            return true;
        }

        return false;
    }

    /**
     * Servers are matched by unique ID, not by reference. A null target, a missing controller or
     * no auto upload server gives false.
     */
    public static boolean isAutoUploadServer( QCL_Server targetServer ){

        QBW_ServerController serverController = ServerRuntimeDataManager.getServerController();


        if ( serverController != null ) {
            QCL_Server autoUploadServer = serverController.getQsyncServer();

            // targetServer.getUniqueID() must be non-null here, since equals is called on it.
            if (targetServer != null && autoUploadServer != null && targetServer.getUniqueID().equals(autoUploadServer.getUniqueID())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Same unique-ID match as isAutoUploadServer, against the QGenie auto upload server.
     */
    public static boolean isQGenieAutoUploadServer( QCL_Server targetServer ) {

        QBW_ServerController serverController = ServerRuntimeDataManager.getServerController();

        if ( serverController != null ) {

            QCL_Server autoUploadServer = serverController.getQGenieAutoUploadServer();

            if (targetServer != null && autoUploadServer != null && targetServer.getUniqueID().equals(autoUploadServer.getUniqueID())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Same unique-ID match as isAutoUploadServer, against the monitor folder auto upload server.
     */
    public static boolean isMonitorFolderAutoUploadServer( QCL_Server targetServer ){

        QBW_ServerController serverController = ServerRuntimeDataManager.getServerController();

        if ( serverController != null ) {

            QCL_Server autoUploadServer = serverController.getMonitorFolderAutoUploadServer();

            if (targetServer != null && autoUploadServer != null && targetServer.getUniqueID().equals(autoUploadServer.getUniqueID())) {
                return true;
            }
        }

        return false;
    }

	public static void resetAutoPhotoUploadInfo(){
		mAutoPhotoUploadTotalCount = "0";
		mAutoPhotoUploadAllCompletedCount = "0";
		mAutoPhotoUploadIncompleteCount = "0";
		mAutoPhotoUploadAverageSpeed = 0;
	}
	
    /**
     * A null context returns without touching the timer state. The preference defaults to 1, so
     * notifications stay on unless 0 is stored.
     */
    public static void startNotificationTimer(Context context, int milliSecond){
        notificationContext = context;
        if(notificationContext!=null){
            SharedPreferences preferences = context.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);
			int showNotificationNumber = preferences.getInt("show_transfer_status_notification", 1);
			// transfer status notifications are turned off
			if( showNotificationNumber ==0) {
                timerWorking = false;
                return;
            }
        }
        else{
            return;
        }
    	// Clearing any pending run first keeps at most one scheduled update on the handler.
    	stopNotificationTimer();
        if(handlerCheckNotification == null){
        	// The handler is created once on the main looper and reused by later calls.
        	handlerCheckNotification = new Handler(Looper.getMainLooper());
        }
        if(handlerCheckNotification!=null){
            timerWorking = true;
            handlerCheckNotification.postDelayed(updateTransferStatusRunnable, milliSecond);
        }
    }
    
    public static void stopNotificationTimer(){
    	if(handlerCheckNotification != null){
    		handlerCheckNotification.removeCallbacks(updateTransferStatusRunnable);
            timerWorking = false;
        }
	}
	
	/**
	 * Returns 1 when the upload batch is complete or there is nothing to do (including a null
	 * context), 0 while uploads are still waiting, and 2 when the notification was closed or there
	 * was no message to show. An exception is logged and the value set so far is returned.
	 */
	public static int updateNotificationUpload(Context context){
    	int returnValue = 1;
    	boolean isComplete = true;
    	if(context==null){
        	return returnValue;
    	}
    	String transferStatusMessageString = null;
		try{
	    	if(context!=null && mUploadNewAddTotalCount>0){
	    		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				String uploadTotalCount = getUploadTotalCount();
				if(uploadTotalCount!=null){
					// The parsed values are discarded. A non-numeric count string throws
					// NumberFormatException, which the outer catch swallows, so no notification is
					// posted on that call.
					Integer.parseInt(uploadTotalCount);
				}
				String uploadIncompleteCount = getUploadIncompleteCount();
				if (uploadIncompleteCount!=null){
					Integer.parseInt(uploadIncompleteCount);
				}
				String uploadFailedCount = getUploadFailedCount();
				if(uploadFailedCount!=null){
					Integer.parseInt(uploadFailedCount);
				}
				String uploadAllCompletedCount = getUploadAllCompletedCount();
				if(uploadAllCompletedCount!=null){
					Integer.parseInt(uploadAllCompletedCount);
				}
				DebugLog.log("0807 2 2 mUploadNewAddTotalCount:"+mUploadNewAddTotalCount);
				DebugLog.log("0807 2 2 2 mUploadNewAddCompleteCount:"+ mUploadNewAddCompleteCount);
				DebugLog.log("0807 2 2 mUploadNewAddFailCount:"+mUploadNewAddFailCount);
				DebugLog.log("0807 2 2 2 mUploadWaitingCount:"+mUploadWaitingCount);
				if(mUploadWaitingCount==0)
				{
					isComplete = true;
				}
				else
				{
					isComplete = false;
				}
				returnValue = isComplete ? 1 : 0;

				String uploadStatus =null;
				if(isComplete){
  	    			uploadStatus = RemoteView_TransferStatus.getCompleteStatusTitleString(context,true);
  	    		}else{
  	    			uploadStatus = RemoteView_TransferStatus.getTransferStatusTitleString(context,true,mUploadNewAddTotalCount);
  	    		}
				transferStatusMessageString = RemoteView_TransferStatus.getTransferStatusMessageString(context, mUploadWaitingCount, mUploadNewAddFailCount, mUploadNewAddCompleteCount);
				int totalCount = mUploadNewAddTotalCount;
    			int waitingCount = mUploadWaitingCount;
				DebugLog.log("0807 2 6 summaryString:"+transferStatusMessageString);
				if(transferStatusMessageString!=null && transferStatusMessageString.isEmpty() == false){
					Intent intent = new Intent(context, QfileBackgroundTaskActivity.class);
					intent.putExtra("bg_task_page_type", 2);
					if(isComplete){
						intent.putExtra("bg_do_action", 1);
					}
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					// Request code 16 keeps this PendingIntent apart from the download one (17).
					// Intents that differ only in extras would otherwise share one PendingIntent,
					// and FLAG_UPDATE_CURRENT would overwrite its extras.
					PendingIntent pendingIntent = PendingIntent.getActivity(context, 16, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					// On completion both are 0, and setProgress(0, 0, false) removes the progress
					// bar instead of showing an empty one.
					int maxCount = isComplete ? 0 : mUploadNewAddTotalCount;
					int progress = isComplete ? 0 : mUploadNewAddCompleteCount;
					Notification build =null;
					if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
						// On Android 8.0+ this channel ID must already be registered with the
						// NotificationManager, or the notification is not shown.
						build = new NotificationCompat.Builder(context, "Qfile_UploadChannel_ID")
								.setContentTitle(uploadStatus)
								.setContentText(transferStatusMessageString)
								.setSmallIcon(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP?R.drawable.ic_launcher_qfile:R.drawable.q)
								.setStyle(new NotificationCompat.InboxStyle().addLine(transferStatusMessageString))
								.setProgress(maxCount, progress, false)
								.build();
					}
					else{
						RemoteViews remoteViews = RemoteView_TransferStatus.createRemoteView(context, transferStatusMessageString, R.drawable.ic_notofication_qfile);
						remoteViews.setTextViewText(R.id.qfile_base_notification_transferStatus_textView_Title, uploadStatus);
						remoteViews.setProgressBar(R.id.qfile_transfer_progress_bar, maxCount, progress, false);
						if(isComplete){
							DebugLog.log("0807 2 setProgressBar 000000");
							remoteViews.setViewVisibility(R.id.qfile_transfer_progress_bar, View.GONE);
						}
						else{
							DebugLog.log("0807 2 setProgressBar :"+progress);
							remoteViews.setViewVisibility(R.id.qfile_transfer_progress_bar, View.VISIBLE);
						}
						build = new Notification();
						build.defaults = Notification.DEFAULT_SOUND;
						build.contentView = remoteViews;
						build.icon = Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP?R.drawable.ic_launcher_qfile:R.drawable.q;
					}
					if(build!=null){
						build.contentIntent = pendingIntent;
						// This assignment replaces any flags set by the builder. It keeps sound
						// from replaying on every progress update to the same ID.
						build.flags = Notification.FLAG_ONLY_ALERT_ONCE;
						DebugLog.log("0807 2 6 notify ~~~~~~~~~~~~~~~~~~");
						if (!isComplete && CommonResource.getUploadService() != null) {
							// Total equals waiting only before any item has finished or failed, so
							// the notification is handed over only on the first update of a batch.
							// For example, total 5 and waiting 5 passes the notification, while
							// total 5 and waiting 3 passes null.
							if (totalCount == waitingCount) {
								CommonResource.getUploadService().runAsForeground(build);
							}else{
								CommonResource.getUploadService().runAsForeground(null);
							}
						}
						// The ID 333333 must match the one cancelled in closeNotification.
						mNotificationManager.notify(333333, build);

						// These record what was last posted, so the branch below can tell whether
						// a visible in-progress notification was left behind.
						mUploadNewAddTotalCountLast = totalCount;
						mUploadWaitingCountLast = waitingCount;
					}
				}
				else{
					DebugLog.log("0807 2 2333 closeNotification:");
					return 2;
				}
	    	}
	    	else{
				DebugLog.log("0807 2 555 mUploadNewAddTotalCount :"+mUploadNewAddTotalCount);
				DebugLog.log("0807 2 555 mUploadNewAddCompleteCount:"+mUploadNewAddCompleteCount);
				DebugLog.log("0807 2 555 mUploadNewAddFailCount:"+mUploadNewAddFailCount);
				DebugLog.log("0807 2 555 mUploadWaitingCount:"+mUploadWaitingCount);
				DebugLog.log("0807 2 555 mUploadNewAddTotalCountLast:"+mUploadNewAddTotalCountLast);
				DebugLog.log("0807 2 555 mUploadWaitingCountLast:"+mUploadWaitingCountLast);
				// This reaches here once the totals are reset. It closes only if the last post
				// still had waiting items and total <= waiting. For example, last 4/4 closes, last
				// 4/2 does not, and last waiting 0 (a completion post) is left visible.
				if(mUploadWaitingCountLast!=0 && mUploadNewAddTotalCountLast<=mUploadWaitingCountLast){
					closeNotification(context,true);
					DebugLog.log("0807 2 555 mNotificationManager.cancel!!!!");
					returnValue=2;
				}
				// Clearing these makes the close above happen at most once per posted batch.
				mUploadNewAddTotalCountLast = 0;
				mUploadWaitingCountLast = 0;
	    	}

			// Resetting when nothing waits sends the next call into the branch above. The waiting
			// count and the recorded last values are left unchanged.
			if(mUploadWaitingCount==0){
				DebugLog.log("0807 2  resetUploadNotificatinCount !!!!!!!");
				resetUploadNotificatinCount();
			}
		}catch (Exception e) {
			DebugLog.log(e);
		}
    	return returnValue;
    }

	/**
	 * Only the per-batch counters are cleared. The waiting count is kept.
	 */
	public static void resetUploadNotificatinCount(){
		mUploadNewAddTotalCount=0;
		mUploadNewAddCompleteCount=0;
		mUploadNewAddFailCount=0;
	}


	/**
	 * The service is taken out of the foreground before the ID is cancelled. The IDs 333333
	 * (upload) and 222222 (download) must match the ones used when notifying.
	 */
	public static void closeNotification(Context context, boolean isUpload){
		if(context==null)return;
		try{
			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			DebugLog.log("0807 2 2 closeNotification:"+isUpload);
			if(isUpload){
				if(CommonResource.getUploadService()!=null) {
					CommonResource.getUploadService().runAsBackgroud();
				}
				mNotificationManager.cancel(333333);
			}
			else{
				if(CommonResource.getDownloadService()!=null) {
					CommonResource.getDownloadService().runAsBackgroud();
				}
				mNotificationManager.cancel(222222);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This follows the same rules and return values as updateNotificationUpload, using
	 * notification ID 222222, request code 17, page type 1 and action 2.
	 */
	public static int updateNotificationDownload(Context context){
		int returnValue = 1;
		boolean isComplete = true;
    	if(context==null){
        	return returnValue;
    	}
    	String transferStatusMessageString = null;
    	try{
    	if(context!=null && mDownloadNewAddTotalCount>0){
    		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    		
			String downloadTotalCount = getDownloadTotalCount();
			if(downloadTotalCount!=null){
				Integer.parseInt(downloadTotalCount);
			}
			String downloadIncompleteCount = getDownloadIncompleteCount();
			if (downloadIncompleteCount!=null){
				Integer.parseInt(downloadIncompleteCount);
			}
			String downloadFailedCount = getDownloadFailedCount();
			if(downloadFailedCount!=null){
				Integer.parseInt(downloadFailedCount);
			}
			String downloadAllCompletedCount = getDownloadAllCompletedCount();
			if(downloadAllCompletedCount!=null){
				Integer.parseInt(downloadAllCompletedCount);
			}
    		DebugLog.log("0807 2 2 mDownloadNewAddTotalCount:"+mDownloadNewAddTotalCount);
    		DebugLog.log("0807 2 2 2 mDownloadNewAddCompleteCount:"+mDownloadNewAddCompleteCount);
    		DebugLog.log("0807 2 2 mDownloadNewAddFailCount:"+mDownloadNewAddFailCount);
    		DebugLog.log("0807 2 2 2 mDownloadWaitingCount:"+mDownloadWaitingCount);
    		if(mDownloadWaitingCount==0){
				isComplete = true;
    		}
    		else{
				isComplete = false;
			}
			returnValue = isComplete ? 1 : 0;

			String uploadStatus =null;
			if(isComplete){
				uploadStatus = RemoteView_TransferStatus.getCompleteStatusTitleString(context,false);
			}else{
				uploadStatus = RemoteView_TransferStatus.getTransferStatusTitleString(context,false,mDownloadNewAddTotalCount);
			}
			
			transferStatusMessageString = RemoteView_TransferStatus.getTransferStatusMessageString(context, mDownloadWaitingCount, mDownloadNewAddFailCount, mDownloadNewAddCompleteCount);
			int totalCount = mDownloadNewAddTotalCount;
			int waitingCount = mDownloadWaitingCount;
			DebugLog.log("0807 2 6 summaryString:"+transferStatusMessageString);
			if(transferStatusMessageString!=null && transferStatusMessageString.isEmpty() == false){
				Intent intent = new Intent(context, QfileBackgroundTaskActivity.class);
				intent.putExtra("bg_task_page_type", 1);
				if(isComplete){
					intent.putExtra("bg_do_action", 2);
				}
				intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				PendingIntent pendingIntent = PendingIntent.getActivity(context, 17, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				int maxCount = isComplete ? 0 : mDownloadNewAddTotalCount;
				int progress = isComplete ? 0 : mDownloadNewAddCompleteCount;
				Notification build =null;
				if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
					build = new NotificationCompat.Builder(context, "Qfile_DownloaddChannel_ID")
							.setContentTitle(uploadStatus)
							.setContentText(transferStatusMessageString)
							.setSmallIcon(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP?R.drawable.ic_launcher_qfile:R.drawable.q)
							.setStyle(new NotificationCompat.InboxStyle().addLine(transferStatusMessageString))
							.setProgress(maxCount, progress, false)
							.build();
				}
				else{
					RemoteViews remoteViews = RemoteView_TransferStatus.createRemoteView(context, transferStatusMessageString, R.drawable.ic_notofication_qfile);
					remoteViews.setTextViewText(R.id.qfile_base_notification_transferStatus_textView_Title, uploadStatus);
					remoteViews.setProgressBar(R.id.qfile_transfer_progress_bar, maxCount, progress, false);
					if(isComplete){
						DebugLog.log("0807 2 setProgressBar 000000");
						remoteViews.setViewVisibility(R.id.qfile_transfer_progress_bar, View.GONE);
					}
					else{
						DebugLog.log("0807 2 setProgressBar :"+progress);
						remoteViews.setViewVisibility(R.id.qfile_transfer_progress_bar, View.VISIBLE);
					}
					build = new Notification();
					build.defaults = Notification.DEFAULT_SOUND;
					build.contentView = remoteViews;
					build.icon = Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP?R.drawable.ic_launcher_qfile:R.drawable.q;
				}
				if (build != null){
					build.contentIntent = pendingIntent;
					build.flags = Notification.FLAG_ONLY_ALERT_ONCE;
					DebugLog.log("0807 1  notify : "+transferStatusMessageString);
					// As with upload, the notification goes to the service only while total equals
					// waiting, meaning nothing has finished yet.
					if (!isComplete && CommonResource.getDownloadService() != null) {
						if (totalCount == waitingCount) {
							CommonResource.getDownloadService().runAsForeground(build);
						}else{
							CommonResource.getDownloadService().runAsForeground(null);
						}
					}
					DebugLog.log("0807 2 2 55 notify:"+Build.VERSION.SDK_INT);
					mNotificationManager.notify(222222, build);

					mDownloadNewAddTotalCountLast = totalCount;
					mDownloadWaitingCountLast = waitingCount;
				}
			}
			else{
				DebugLog.log("0807 2 2333 closeNotification:");
				return 2;
			}
    	}
    	else{
			DebugLog.log("0807 2 555 mDownloadNewAddTotalCount :"+mDownloadNewAddTotalCount);
			DebugLog.log("0807 2 555 mDownloadNewAddCompleteCount:"+mDownloadNewAddCompleteCount);
			DebugLog.log("0807 2 555 mDownloadNewAddFailCount:"+mDownloadNewAddFailCount);
			DebugLog.log("0807 2 555 mDownloadWaitingCount:"+mDownloadWaitingCount);
			DebugLog.log("0807 2 555 mDownloadNewAddTotalCountLast:"+mDownloadNewAddTotalCountLast);
			DebugLog.log("0807 2 555 mDownloadWaitingCountLast:"+mDownloadWaitingCountLast);
			// If the last post still had waiting items and total <= waiting, it closes once. The
			// last values are then cleared.
			if(mDownloadWaitingCountLast!=0 && mDownloadNewAddTotalCountLast<=mDownloadWaitingCountLast){
				closeNotification(context,false);
				DebugLog.log("0807 2 555 mNotificationManager.cancel!!!!");
				returnValue=2;
			}
			mDownloadNewAddTotalCountLast = 0;
			mDownloadWaitingCountLast = 0;
    	}

		if(mDownloadWaitingCount==0){
			DebugLog.log("0807 2  resetUploadNotificatinCount !!!!!!!");
			resetDownloadNotificatinCount();
		}
    	}catch (Exception e) {
			DebugLog.log(e);
		}
    	return returnValue;
    }

	public static void resetDownloadNotificatinCount(){
		mDownloadNewAddTotalCount=0;
		mDownloadNewAddCompleteCount=0;
		mDownloadNewAddFailCount=0;
	}
	/**
	 * Channels exist only on Android 8.0+. Creating an existing channel ID again does not change
	 * its importance, so repeated calls are harmless.
	 */
	public static void initBackgroundTaskChannel(NotificationManager notificationManager,Context context){
		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null && context != null)  //if android os more than or equal to android 8.0 , create notification channel
		{
			NotificationChannel backgroundTaskChannel = new NotificationChannel("Qfile_Channel_ID", context.getString(R.string.str_autoupload_task_channel),NotificationManager.IMPORTANCE_DEFAULT);   //create channel
			notificationManager.createNotificationChannel(backgroundTaskChannel);
		}
	}

	public static void initMusicPlayerChannel(NotificationManager notificationManager, Context context){
		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null && context != null)  //if android os more than or equal to android 8.0 , create notification channel
		{
			// IMPORTANCE_LOW posts player notifications without sound, unlike the background task
			// channel.
			NotificationChannel musicPlayerChannel = new NotificationChannel("Qfile_MusicPlayer_ID", context.getString(com.zendavel.media.R.string.str_music_player_channel),NotificationManager.IMPORTANCE_LOW);   //create channel
			notificationManager.createNotificationChannel(musicPlayerChannel);
		}
	}
    public static void updateNotification(Context context, boolean forceUpdate) {
        if (context != null) {
            try {
                NotificationManager m_NotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                final String NOTIFICATION_CHANNEL_ID = "Qfile_Channel_ID";

                Notification m_Notification;
                // From Android 8.0 a notification must name an existing channel, so the channel
                // setup runs before the builder uses the channel id.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    initBackgroundTaskChannel(m_NotificationManager,context);
                    m_Notification = new Notification.Builder(context, NOTIFICATION_CHANNEL_ID).build();
                } else {
                    m_Notification = new Notification();
                    m_Notification.defaults = Notification.DEFAULT_SOUND;
                }

                Intent m_Intent = new Intent(context, QfileBackgroundTaskActivity.class);
                m_Intent.putExtra("bg_task_page_type", 3);
                m_Intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                PendingIntent m_PendingIntent = PendingIntent.getActivity(context, 18, m_Intent, PendingIntent.FLAG_IMMUTABLE);

                // A non-numeric count string throws NumberFormatException. The outer catch only
                // logs it, so the notification and timer stay as they were.
                int nPhotoTotalCount = Integer.parseInt(getAutoPhotoUploadTotalCount());
                int nPhotoAllCompletedCount = Integer.parseInt(getAutoPhotoUploadAllCompletedCount());
                int nAutoPhotoUploadCompleteCount = getAutoPhotoDisplayCompleteCount();

                // With no photos to upload, the notification is removed and the timer stopped.
                if (nPhotoTotalCount > 0) {
                    String transferStatusString = QsyncRemoteView_TransferStatus.getTransferStatusMessageString(context, nAutoPhotoUploadCompleteCount);
                    // An empty status message stops the timer and returns without cancelling, so
                    // any notification already posted stays visible.
                    if(transferStatusString.isEmpty()){
                        stopNotificationTimer();
                        return;
                    }
                    // Posting happens only when forced, or when every upload is done and at least
                    // 200 completions are waiting to be shown. An unforced call while uploads are
                    // still running returns here without touching the timer.
                    if (forceUpdate || (nPhotoAllCompletedCount == nPhotoTotalCount && nAutoPhotoUploadCompleteCount > 0)) {
                        if (forceUpdate || nAutoPhotoUploadCompleteCount >= 200) {
                            RemoteViews m_RemoteView = QsyncRemoteView_TransferStatus.createRemoteView(context, transferStatusString, R.drawable.ic_notofication_qfile);
                            m_RemoteView.setTextViewText(com.zendavel.media.R.id.qbu_base_notification_transferStatus_textView_Title, context.getString(R.string.str_transfer_status));
                            m_RemoteView.setTextViewText(com.zendavel.media.R.id.qbu_base_notification_transferStatus_textView_Message, transferStatusString);
                            SharedPreferences m_Preference = context.getSharedPreferences("qfile_preferences", 0);
                            // A missing preference counts as 1, which shows the notification. Any
                            // other stored value cancels it instead of posting.
                            int nTransferStatusNotification = m_Preference.getInt("show_transfer_status_notification", 1);
                            if (nTransferStatusNotification == 1) {
                                m_Notification.contentView = m_RemoteView;
                                m_Notification.contentIntent = m_PendingIntent;
                                m_Notification.icon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? R.drawable.ic_launcher_qfile : R.drawable.q;
                                // Assigning rather than or-ing replaces every flag.
                                // Only-alert-once keeps repeated replacements of this id from
                                // alerting again.
                                m_Notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
                                // The fixed id 555555 makes each post replace the same
                                // notification, and the cancels in this method remove that same
                                // one.
                                m_NotificationManager.notify(555555, m_Notification);
                            } else {
                                m_NotificationManager.cancel(555555);
                            }
                            // This runs both after posting and after cancelling, so the 200 count
                            // starts again from zero either way.
                            resetAutoPhotoDisplayCompleteCount();
                        } else {
                            // Under the 200 threshold nothing is posted yet. The timer is rearmed
                            // for 4000 ms and the call returns.
                            startNotificationTimer(context, 4000);
                            return;
                        }
                    }else{
                        return;
                    }
                    // Only a call that posted or cancelled gets here. The timer stops once all
                    // uploads are done; otherwise it is rearmed with mNotificationTime.
                    if (nPhotoAllCompletedCount == nPhotoTotalCount) {
                        stopNotificationTimer();
                    } else {
                        startNotificationTimer(context, mNotificationTime);
                    }
                } else {
                    m_NotificationManager.cancel(555555);
                    stopNotificationTimer();
                }
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }
    }

    /**
     * Returns null for a null path, for an extension in neither the photo nor the video list, or
     * for a file MediaStore does not know. Any exception is logged and also gives null.
     */
    public static Uri getMediaStoreThumbnailContentUri(Context mContext, String filePath) {
        Uri uri = null;
        String filepath = "";
        Cursor cursor = null;
        try {
            // The extension is the text after the last dot of the whole path, lower-cased, so the
            // type lists must be keyed in lower case. "/sd/IMG_1.JPG" gives "jpg", while
            // "/a.b/file" gives "b/file" and matches nothing. A dot at index 0 or at the very end
            // gives no extension.
            int position = filePath.lastIndexOf('.');
            if (position > 0 && position < filePath.length() - 1) {
                filepath = filePath.substring(position + 1).toLowerCase();
            }
            String[] columns = new String[]{"_id"};
            if (PHOTO_TYPE_LIST.get(filepath) != null) {
                cursor = mContext.getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        columns, "_data=? ", new String[]{filePath}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    uri = ContentUris.withAppendedId(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);

                }
            } else if (VIDEO_TYPE_LIST.get(filepath) != null) {
                cursor = mContext.getContentResolver().query(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        columns, "_data=? ", new String[]{filePath}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    // The video id is a video media id, so it is appended to the video media URI,
                    // as in getMediaStoreThumbnailContentUriPath.
                    uri = ContentUris.withAppendedId(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
        } finally {
            // The cursor is closed on every path, including when the query throws.
            if (cursor != null)
                cursor.close();
        }
        DebugLog.log("uri: " + uri);
        return uri;
    }

    public static boolean isMultimediaType(String filePath) {
        String filepath = "";
        try {
            int position = filePath.lastIndexOf('.');
            if (position > 0 && position < filePath.length() - 1) {
                filepath = filePath.substring(position + 1).toLowerCase();
            }
            if (PHOTO_TYPE_LIST.get(filepath) != null
                    || AUDIO_TYPE_LIST.get(filepath) != null
                    || VIDEO_TYPE_LIST.get(filepath) != null) {
                return true;
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return false;
    }

    /**
     * Same lookup as getMediaStoreThumbnailContentUri, but returns the URI as a string, or null
     * when none is found.
     */
    public static String getMediaStoreThumbnailContentUriPath(Context mContext, String filePath) {
        Uri uri = null;
        String filepath = "";
        Cursor cursor = null;
        try {
            int position = filePath.lastIndexOf('.');
            if (position > 0 && position < filePath.length() - 1) {
                filepath = filePath.substring(position + 1).toLowerCase();
            }
            String[] columns = new String[]{"_id"};
            if (PHOTO_TYPE_LIST.get(filepath) != null) {
                cursor = mContext.getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        columns, "_data=? ", new String[]{filePath}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    uri = ContentUris.withAppendedId(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                }
            } else if (VIDEO_TYPE_LIST.get(filepath) != null) {
                cursor = mContext.getContentResolver().query(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        columns, "_data=? ", new String[]{filePath}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    uri = ContentUris.withAppendedId(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        DebugLog.log("uri: " + uri);
        return (uri != null) ? uri.toString() : null;
    }

    public static Bitmap getMediaStoreThumbnail(Context mContext, String filePath) {
        Bitmap thumbnailBitmap = null;
        String filepath = "";
        Cursor cursor = null;
        // The value stays -1 when no row matched, and the check below then skips thumbnail
        // loading.
        long id = (long) -1;
        try {
            int position = filePath.lastIndexOf('.');
            if (position > 0 && position < filePath.length() - 1) {
                filepath = filePath.substring(position + 1).toLowerCase();
            }
            String[] columns = new String[]{"_id"};
            if (PHOTO_TYPE_LIST.get(filepath) != null) {
                cursor = mContext.getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        columns, "_data=? ", new String[]{filePath}, null);
            } else if (VIDEO_TYPE_LIST.get(filepath) != null) {
                cursor = mContext.getContentResolver().query(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        columns, "_data=? ", new String[]{filePath}, null);
            }
            if (cursor != null && cursor.moveToFirst()) {
                id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            }
            if (id > (long) -1) {
                if (PHOTO_TYPE_LIST.get(filepath) != null) {
                    thumbnailBitmap = MediaStore.Images.Thumbnails.getThumbnail(
                            mContext.getContentResolver(), id, 3, (BitmapFactory.Options) null);
                } else if (VIDEO_TYPE_LIST.get(filepath) != null) {
                    thumbnailBitmap = MediaStore.Video.Thumbnails.getThumbnail(
                            mContext.getContentResolver(), id, 3, null);
                    // Video thumbnails get the video icon drawn over them. If that overlay fails,
                    // null is returned even though a thumbnail was found.
                    thumbnailBitmap = bitmapOverlay(thumbnailBitmap,
                            BitmapFactory.decodeResource(mContext.getResources(), R.drawable.video_icon));
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return thumbnailBitmap;
    }

    /**
     * Returns null, after logging, if either bitmap is null or any step throws.
     */
    public static Bitmap bitmapOverlay(Bitmap bmp1, Bitmap bmp2) {
        Bitmap bmOverlay = null;
        try {
            bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
            // The icon is stretched to bmp1's exact size, so a different aspect ratio distorts it.
            Bitmap bitmap2 = Bitmap.createScaledBitmap(bmp2, bmp1.getWidth(), bmp1.getHeight(), false);
            Canvas canvas = new Canvas(bmOverlay);
            canvas.drawBitmap(bmp1, 0.0f, 0.0f, null);
            canvas.drawBitmap(bitmap2, 0.0f, 0.0f, null);
            bitmap2.recycle();
            // The result is always a square with sides of mCalcGridViewColumnWidth, whatever
            // bmp1's aspect ratio. A width of 0 makes createScaledBitmap throw, so null is
            // returned.
            return Bitmap.createScaledBitmap(bmOverlay, mCalcGridViewColumnWidth, mCalcGridViewColumnWidth, false);
        } catch (Exception e) {
            DebugLog.log(e);
            return null;
        }
    }

    public static String thumbnailFileNameGenerator(String url) {
        return QCL_HashUtil.computeSha256HexString(url);
    }


    public static void showOnlineVideoStreamingManagementOriginalChoiceDialog(final Activity activity, final QCL_Session session, final FileItem currentFile, final VideoInfo videoInfo) {
        final Looper originalLooper = Looper.myLooper();//save original looper
        final Looper mainLooper = Looper.getMainLooper();
        // Dialogs are built only on the main thread. Called from any other thread, the method does
        // nothing.
        if (originalLooper == mainLooper) {
            // Item order is the contract with the switch below: 0 plays now, 1 opens transcode
            // management, 2 plays the original file, 3 cancels.
            CharSequence items[] = new CharSequence[]{
                    activity.getResources().getString(com.zendavel.media.R.string.str_playback_now),
                    activity.getResources().getString(com.zendavel.media.R.string.str_online_transcode_management),
                    activity.getResources().getString(com.zendavel.media.R.string.str_playback_original_file),
                    activity.getResources().getString(R.string.cancel)};
            AlertDialog.Builder oTranscodeManageDialogBuilder = new AlertDialog.Builder(activity);

            TextView title = new TextView(activity);
            title.setText(com.zendavel.media.R.string.str_online_transcode_resource_full_choose_action_title);
            title.setTextAppearance(activity, android.R.style.TextAppearance_Large);
            addPaddingForTitleTextView(activity, title);
            oTranscodeManageDialogBuilder.setCustomTitle(title);
            oTranscodeManageDialogBuilder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // The folder path is set before acting on the choice, even for cancel. A
                    // non-empty search path takes precedence over the current folder.
                    String entirePath = getCurrentFolderPath();
                    if (currentFile.getSearchPath() != null && currentFile.getSearchPath().length() > 0) {
                        entirePath = currentFile.getSearchPath();
                    }
                    currentFile.setFolderPath(entirePath);

                    switch (which) {
                        case 0: {
                            CommonResource.showVideoPlayerSelectDlg(activity, session, currentFile, videoInfo);
                        }
                        break;
                        case 1: {
                            Intent intent = OnlineTranscodeManagementActivity.createIntent(activity, LegacySession.toSession(session), currentFile, videoInfo);
                            activity.startActivity(intent);
                        }
                        break;
                        case 2: {
                            // Playing the original file discards the passed videoInfo and uses a
                            // fresh one pointing at the file's airplay path.
                            VideoInfo checkVideoInfo = new VideoInfo(0, false);
                            checkVideoInfo.setMediaURL(currentFile.getAirplayPath());
                            showVideoPlayerSelectDlg(activity, session, currentFile, checkVideoInfo);
                        }
                        break;
                        case 3: {
                            dialog.dismiss();
                        }
                        break;
                    }
                }
            });
            final AlertDialog alert = oTranscodeManageDialogBuilder.create();
            alert.show();
        }
    }

    public static void showOnlineVideoTranscodeNonAdminUserChoiceDialog(final Activity activity, final QCL_Session session, final FileItem currentFile, final VideoInfo videoInfo) {
        final Looper originalLooper = Looper.myLooper();//save original looper
        final Looper mainLooper = Looper.getMainLooper();
        if (originalLooper == mainLooper) {
            CharSequence items[] = new CharSequence[]{
                    activity.getResources().getString(com.zendavel.media.R.string.retry),
                    activity.getResources().getString(com.zendavel.media.R.string.str_playback_original_file),
                    activity.getResources().getString(R.string.cancel)};
            AlertDialog.Builder oTranscodeDialogBuilder = new AlertDialog.Builder(activity);
            TextView title = new TextView(activity);
            title.setText(com.zendavel.media.R.string.str_online_transcode_resource_full_choose_action_title);
            title.setTextAppearance(activity, android.R.style.TextAppearance_Large);
            addPaddingForTitleTextView(activity, title);
            oTranscodeDialogBuilder.setCustomTitle(title);
            oTranscodeDialogBuilder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Retry re-runs the NAS resource check with the same videoInfo. Index 1 plays
                    // the original file, as in the management dialog.
                    if (which == 0) {
                        streamingVideoCheckNASResourceState(activity, session, currentFile, videoInfo);
                    } else if (which == 1) {
                        VideoInfo checkVideoInfo = new VideoInfo(0, false);
                        checkVideoInfo.setMediaURL(currentFile.getAirplayPath());
                        showVideoPlayerSelectDlg(activity, session, currentFile, checkVideoInfo);
                    } else if (which == 2) {
                        dialog.dismiss();
                    }
                }
            });
            final AlertDialog alert = oTranscodeDialogBuilder.create();
            alert.show();
        }
    }

    public static void showOnlineVideoTranscodeUnknownErrorChoiceDialog(final Activity activity, final QCL_Session session, final FileItem currentFile, final VideoInfo videoInfo) {
        final Looper originalLooper = Looper.myLooper();//save original looper
        final Looper mainLooper = Looper.getMainLooper();
        if (originalLooper == mainLooper) {
            CharSequence items[] = new CharSequence[]{
                    activity.getResources().getString(com.zendavel.media.R.string.retry),
                    activity.getResources().getString(com.zendavel.media.R.string.str_playback_original_file),
                    activity.getResources().getString(R.string.cancel)};
            AlertDialog.Builder oTranscodeDialogBuilder = new AlertDialog.Builder(activity);
            TextView title = new TextView(activity);
            title.setText(com.zendavel.media.R.string.str_error_online_transcode_failed);
            title.setTextAppearance(activity, android.R.style.TextAppearance_Large);
            addPaddingForTitleTextView(activity, title);
            oTranscodeDialogBuilder.setCustomTitle(title);
            oTranscodeDialogBuilder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        streamingVideoCheckNASResourceState(activity, session, currentFile, videoInfo);
                    }
                    if (which == 1) {
                        VideoInfo checkVideoInfo = new VideoInfo(0, false);
                        checkVideoInfo.setMediaURL(currentFile.getAirplayPath());
                        showVideoPlayerSelectDlg(activity, session, currentFile, checkVideoInfo);
                    }
                    if (which == 2) {
                        dialog.dismiss();
                    }
                }
            });
            final AlertDialog alert = oTranscodeDialogBuilder.create();
            // A failure to show the dialog is only printed, so callers never see it.
            try {
                alert.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void startOnlineVideoStreamingProcess(final Activity activity, final QCL_Session session, final FileItem currentFile) {
        final Looper originalLooper = Looper.myLooper();//save original looper
        final Looper mainLooper = Looper.getMainLooper();
        if (originalLooper == mainLooper) {
            // The loading dialog is shown on the main thread before the worker starts.
            showLoadingProgressDialog(activity, false, false);
            Thread dialogProcessThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // This runs off the main thread. Exceptions are logged and not passed to
                        // the caller.
                        videoPlaybackPreProcess(activity, session, currentFile);
                    } catch (Exception e) {
                        DebugLog.log(e);
                    } finally {
                        // Dismissal is posted back to the UI thread from finally, so the loading
                        // dialog closes whether pre-processing succeeds or throws.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadingProgressDialog();
                            }
                        });
                    }
                }
            });
            dialogProcessThread.start();
        }
    }

    /**
     * Order of checks: a connected cast session wins first and skips both the stored player and
     * the dialog. Next comes a stored player choice. Only then is the selection dialog shown.
     */
    public static void showVideoPlayerSelectDlg(final Activity activity, final QCL_Session session, final FileItem fileItem, final VideoInfo videoInfo){
		try {
            // A null session counts as admin. The result is passed on as the string "1" or "0".
            boolean isAdmin = (session == null) || session.isAdmin();
            final SharedPreferences preferences = activity.getSharedPreferences("qfile_preferences", Activity.MODE_PRIVATE);
            final int selectedPreviousVideoPlayer = preferences.getInt("video_playback_player", getVideoPlayerDefaultValue());
            final ChromeCastManager castManager = QfileApplication.getCastManager(activity);

            String adminValue	= "0";
            if( isAdmin )
                adminValue	= "1";

            // The cast path applies only when casting is allowed for this session and the cast
            // application is connected. Otherwise it falls through to local playback.
            if( canEnableChromecastFunction(session) ) {
                if (castManager != null && castManager.isApplicationConnected()) {
                    // Resolution 0 plays the file as is, so the lowercased file extension must be
                    // in the cast list. Otherwise the format check runs instead of casting.
                    if (videoInfo.getResolution() == 0) {
                        if (CHROMECAST_SUPPORT_VIDEO_TYPE_LIST.get(fileItem.getExtention().toLowerCase()) == null) {
                            checkChromecastVideoFormat(activity, session, fileItem, videoInfo);
                            return;
                        }
                    } else {
                        // At a non-zero resolution only real-time transcoding needs the format
                        // check. Any other stream is cast straight away.
                        if (videoInfo.isRealTimeTranscode()) {
                            checkChromecastVideoFormat(activity, session, fileItem, videoInfo);
                            return;
                        }
                    }

                    playwithVLC(activity, session, fileItem, videoInfo, false);
                    return;
                }
            }

            final String strQfileAdmin = adminValue;

			// The webm entry is put again on every call. Repeating put with the same key and value
			// leaves the map unchanged.
			if (Build.VERSION.SDK_INT >= 14)
                SYSTEM_PLAYER_SUPPORT_VIDEO_TYPE_LIST.put("webm", VIDEO_TYPE);//Add webm format support in native palyer

            // Stored player: 0 built-in player, 1 system player, 2 other apps, 3 ask every time.
            // The system player is skipped when it can't play this file.
            boolean usePreviousPlayer = true;
			// Only the system player (1) is checked against the file. If fileItem or videoInfo is
			// null, usePreviousPlayer stays true and the stored choice is used.
			if( selectedPreviousVideoPlayer == 1
                    && fileItem != null && videoInfo != null
                    && (SYSTEM_PLAYER_SUPPORT_VIDEO_TYPE_LIST.get(fileItem.getExtention().toLowerCase()) == null
                    || videoInfo.isRealTimeTranscode()) ){
				usePreviousPlayer = false;
			}

			// 3 always opens the dialog. A stored 1 that can't play this file also opens it. Any
			// other value, including negative ones or values above 3, plays at once; all but 0 and
			// 1 go to other apps.
			if(selectedPreviousVideoPlayer != 3
					&& (selectedPreviousVideoPlayer >= 3 || usePreviousPlayer) ){
                if(selectedPreviousVideoPlayer == 0){
					playwithVLC(activity, session, fileItem, videoInfo, false);

				}else if(selectedPreviousVideoPlayer == 1){
                    NativeVideoPlayerActivity.setVideoInfo(fileItem, LegacySession.toSession(session), videoInfo, getCurrentFolderPath(), adminValue);
                    Intent intent = new Intent();
                    intent.setClass(activity, NativeVideoPlayerActivity.class);
                    activity.startActivity(intent);

                } else{
					streamingVideoWithOtherApps(activity, session, fileItem, videoInfo);
				}
                return;
			}

            // The system player row is offered only for an extension in the support list,
            // lowercased here, and only when no real-time transcoding is needed.
            boolean showNativePlayerSelect = false;
            if(fileItem != null && videoInfo != null
                    && SYSTEM_PLAYER_SUPPORT_VIDEO_TYPE_LIST.get( fileItem.getExtention().toLowerCase() ) != null){
                if(!videoInfo.isRealTimeTranscode()){
                    showNativePlayerSelect = true;
                }
            }

			// Maps each dialog row to the stored player code. Rows shift when the system row is
			// left out: the rows are then codes [0, 2], so row 1 stores 2.
			final ArrayList<Integer> playerChoiseList = new ArrayList<>();
            final ArrayList<HashMap<String, Object>> arrayChoiceList = new ArrayList<>();
			String strVLCPlayer			= activity.getResources().getString(R.string.appName);
			HashMap<String, Object> map = new HashMap<>();
            map.put("item_master_info", strVLCPlayer);
            arrayChoiceList.add(map);
            playerChoiseList.add(0);

			String strNativePlayer		= activity.getResources().getString(com.zendavel.media.R.string.android_system_native_player);
            if(showNativePlayerSelect){
                map = new HashMap<>();
                map.put("item_master_info", strNativePlayer);
                arrayChoiceList.add(map);
                playerChoiseList.add(1);
            }
			// Reset before showing the dialog, so a tick left from an earlier dialog is not
			// applied to this one.
			isRememberVideoSelect = false;

			String strOtherPlayer		= activity.getResources().getString(com.zendavel.media.R.string.other_video_player);
            map = new HashMap<>();
            map.put("item_master_info", strOtherPlayer);
            arrayChoiceList.add(map);
            playerChoiseList.add(2);

			final String strVLCPlayerFinal	= strVLCPlayer;
			final String strNativePlayerFinal	= strNativePlayer;
            QBU_DialogManagerV2.showMultiItemDialog(activity,
                    activity.getResources().getString(com.zendavel.media.R.string.please_select_the_video_player),
                    arrayChoiceList,
                    true,
                    false,
                    new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                            if(arg1){
                                isRememberVideoSelect = true;
                            }else{
                                isRememberVideoSelect = false;
                            }
                        }


                    },
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if(QBU_DialogMgr.getInstance()!=null)
                                QBU_DialogMgr.getInstance().closeDialog();
                        }
                    },
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            QBU_UtilViewHolder holder = (QBU_UtilViewHolder)v.getTag();
                            // A row view without a holder tag counts as row 0, the built-in
                            // player.
                            int which = 0;
                            if(holder!= null){
                                which = holder.position;
                            }

                            SharedPreferences.Editor editor = preferences.edit();
                            if( isRememberVideoSelect ) {
                                // The choice is saved only while the checkbox is ticked. commit
                                // writes at once, so the next call skips the dialog.
                                editor.putInt("video_playback_player", playerChoiseList.get(which)).commit();
                            }
                            if(QBU_DialogMgr.getInstance()!=null)
                                QBU_DialogMgr.getInstance().closeDialog();

                            // Playback is chosen by comparing the row's label text, not by
                            // playerChoiseList. The label strings must stay distinct.
                            if(arrayChoiceList.get(which).containsValue(strVLCPlayerFinal)){
                                playwithVLC(activity, session, fileItem, videoInfo, false);

                            }else if(arrayChoiceList.get(which).containsValue(strNativePlayerFinal)){
                                NativeVideoPlayerActivity.setVideoInfo(fileItem, LegacySession.toSession(session), videoInfo, getCurrentFolderPath(), strQfileAdmin);
                                Intent intent = new Intent();
                                intent.setClass(activity, NativeVideoPlayerActivity.class);
                                activity.startActivity(intent);
                            } else{
                                streamingVideoWithOtherApps(activity, session, fileItem, videoInfo);
                            }
                        }
                    }
            );

		}  catch (ActivityNotFoundException e) {
			// Thrown when no activity handles a launch intent. The user gets a hint toast. Other
			// exceptions are only logged.
			DebugLog.log(e);
			Toast.makeText(activity, com.zendavel.media.R.string.str_open_video_suggestion_message, Toast.LENGTH_SHORT).show();
		}catch(Exception e){
			DebugLog.log(e);
		}
	}

    /**
     * Warns before handing the stream to an external app unless the user turned the notice off.
     * Dismissing the dialog without OK starts nothing.
     */
    public static void streamingVideoWithOtherApps(final Activity activity, final QCL_Session session, final FileItem fileItem, final VideoInfo videoInfo){
        SharedPreferences preferences = activity.getSharedPreferences("qfile_preferences", Activity.MODE_PRIVATE);
        // 1 is the default and shows the notice. Any other stored value skips it.
        int isShowDialog = preferences.getInt("show_open_video_message", 1);
        if( isShowDialog == 1 ) {
            View layout = View.inflate(activity, R.layout.checkbox_framelayout, null);
            final SharedPreferences finalPreferences = preferences;
            CheckBox mCheckbox = (CheckBox)layout.findViewById(com.zendavel.media.R.id.checkbox);
            mCheckbox.setText(com.zendavel.media.R.string.str_do_not_show_this_message_again);
            mCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    DebugLog.log("isChecked: " + isChecked);
                    SharedPreferences.Editor editor = finalPreferences.edit();
                    if( isChecked ) {
                        // The checkbox writes the preference as soon as it is toggled, not when OK
                        // is pressed.
                        editor.putInt("show_open_video_message", 0).commit();
                    }else {
                        editor.putInt("show_open_video_message", 1).commit();
                    }
                }
            });
            AlertDialog.Builder alert_box= new AlertDialog.Builder(activity);
            alert_box.setTitle(com.zendavel.media.R.string.str_choose_application);
            alert_box.setMessage(com.zendavel.media.R.string.str_open_video_suggestion_message)
                    .setView(layout)
                    .setCancelable(true)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            videoPlaybackStartActivity(activity, session, fileItem, videoInfo);
                        }
                    })
                    .show();
        }else {
            videoPlaybackStartActivity(activity, session, fileItem, videoInfo);
        }
    }

    /**
     * Same as the full overload with fromShareLink false.
     */
    public static void playwithVLC(Activity activity,final QCL_Session session,FileItem item, VideoInfo videoInfo, boolean isJump){
        playwithVLC(activity, session, item, videoInfo, isJump, false);
    }

    /**
     * Plays with the built-in VideoPlayer. On TAS devices it plays through the gallery movie
     * activity instead. A null activity only dismisses the progress dialog.
     */
    public static void playwithVLC(Activity activity,final QCL_Session session,FileItem item, VideoInfo videoInfo, boolean isJump, boolean fromShareLink){
        if (activity == null) {
            dismissLoadingProgressDialog();
            return;
        }
        try {
			// Every exit below dismisses this progress dialog again, including the TAS path and
			// the catch block.
			showLoadingProgressDialog(activity);
	        boolean isAdmin = true;
	        if(session != null){
	        	isAdmin	= session.isAdmin();
	        }
	        String isAdminStr = "0";
	        if(isAdmin){
	        	isAdminStr = "1";
	        }
	        MimeTypeParser mtp = new MimeTypeParser();
	        XmlResourceParser in = activity.getResources().getXml(R.xml.mimetypes);
	    	MimeTypes mime_types;
	        try {
	            mime_types = mtp.fromXmlResource(in);            
	        } catch (XmlPullParserException e) {
	        	DebugLog.log(e);
	        	mime_types		= null;
	        } catch (IOException e) {
	        	DebugLog.log(e);
	        	mime_types		= null;
	        } finally {
	            in.close();
	        }

	        String data	= videoInfo.getMediaURL();

	        ConfigDebugToast.show(activity, "http Link: " + data, Toast.LENGTH_LONG);
	        DebugLog.log("http Link: " + data);

	        String mimeType = null;
	        // Resolution 0 takes the MIME type from the file name. Otherwise it is "video/mp4", or
	        // "video/flv" for real-time transcoding.
	        if( videoInfo.getResolution() == 0 ) {
                if( mime_types != null )
                    mimeType = mime_types.getMimeType(item.getName());
                else
                    mimeType = "video/*";
            }else{
                if( !videoInfo.isRealTimeTranscode() )
                    mimeType = "video/mp4";
                else
                    mimeType = "video/flv";
            }
	        DebugLog.log("Mime type: " + mimeType);
	        videoInfo.setMimeType(mimeType);

	        if(QCL_BoxServerUtil.isTASDevice()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setType("*/*");
                final PackageManager packageManager = activity.getPackageManager();
                List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
                String address = "";
                // With no session, or a server using auto TV remote, the local transfer path is
                // used. The "real" variant applies when a real local path is set.
                if((session == null || (session != null && session.getServer() != null && session.getServer().isTVRemoteByAuto()))) {
                    String realDevicePath;
                    if (!getCurrentRealLoaclPath().isEmpty()) {
                        realDevicePath = QCL_BoxServerUtil.getTasLocalRealTransferPath((session != null ? session.getServer() : null), getCurrentFullFolderPath(item), false);
                    } else {
                        realDevicePath = QCL_BoxServerUtil.getTasLocalTransferPath((session != null ? session.getServer() : null), getCurrentFullFolderPath(item), false);
                    }
                    address = realDevicePath;
                    // With no session the media URL replaces the computed path.
                    if(session == null){
                        realDevicePath = videoInfo.getMediaURL();
                        if(!realDevicePath.startsWith("file:/")){
                            realDevicePath	= "file://" + realDevicePath;
                        }
                        address = realDevicePath;
                    }
                }else{
                    if (videoInfo != null) {
                        address = videoInfo.getMediaURL();
                    } else if (item != null) {
                        address = item.getHttpPath();
                    }
                }
                dismissLoadingProgressDialog();
                if(!list.isEmpty() && (address != null) && !address.isEmpty()) {
                    for (ResolveInfo resolveInfo : list) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        if (resolveInfo.activityInfo.packageName.toLowerCase().contains("com.android.gallery3d")) {
                            i.setDataAndType(QCL_Uri.parse(address,activity,i), mimeType);
                            i.setPackage("com.android.gallery3d");
                            i.setClassName("com.android.gallery3d", "com.android.gallery3d.app.MovieActivity");
                            i.setAction(Intent.ACTION_MAIN);
                            activity.startActivity(i);
                            return;
                        }
                    }
                }
                return;
            }else if( isJump ) {
                mCastManager = QfileApplication.getCastManager(activity);
                if(mCastManager != null){
                    mCastManager.disconnect();
                }
                MediaPlayerManager mediaPlayerManager = MediaPlayerManager.initialize(activity, (session == null?null:session.getServer()), session, "video");
                if (mediaPlayerManager != null) {
                    mediaPlayerManager.setOutputMode(0);
                }
            }
	        ArrayList<Object> fileList	= new ArrayList<Object>();
	        fileList.add(item);
	        // VideoPlayer gets the item and video info through this static setter. Only the flags
	        // and the session travel in the intent extras.
	        VideoPlayer.setVideoInfo(item, session, videoInfo, getCurrentFolderPath(), isAdminStr, isJump);

	        String qnap_id = "";
	        if(session != null && session.getServer() != null){
	        	qnap_id = session.getServer().getUniqueID();
	        }
	    	dismissLoadingProgressDialog();

	    	Intent intent = new Intent();

	    	VideoPlayer.setIsFromQfile(true);
            intent.putExtra("fromQfile", true);
            intent.putExtra("from_sharelink", fromShareLink);
            intent.putExtra("session", (android.os.Parcelable) session);

	        intent.setClass(activity, VideoPlayer.class);
	        activity.startActivity(intent);
		} catch (Exception e) {
			dismissLoadingProgressDialog();
			DebugLog.log(e);
		}
	}
	
    /**
     * Opens the stream in an external app through ACTION_VIEW. A QNE server supplies its own
     * content URL in place of the media URL.
     */
    private static void videoPlaybackStartActivity(Activity activity, final QCL_Session session,FileItem item, VideoInfo videoInfo){
        try {
        	MimeTypeParser mtp = new MimeTypeParser();
        	XmlResourceParser in = activity.getResources().getXml(R.xml.mimetypes);
        	MimeTypes mime_types;
            try {
                mime_types = mtp.fromXmlResource(in);                    	
            } catch (XmlPullParserException e) {
            	DebugLog.log(e);
            	mime_types		= null;
            } catch (IOException e) {
            	DebugLog.log(e);
            	mime_types		= null;
            } finally {
                in.close();
            }
            boolean isAdmin = true;
	        if(session != null){
	        	isAdmin	= session.isAdmin();
	        }
	        Intent intent = new Intent(Intent.ACTION_VIEW);

            String data = videoInfo.getMediaURL();

            if( session != null && QneHelpUtils.isQNEServer(session.getServer())){
                data = QneHelpUtils.getQNEContentUrl(session, item);
            }

            // No session means a local file. The scheme is added only when it is missing.
            if(session == null && !data.startsWith("file:/")){
                data = "file://" + data;
            }

            Uri uri = QCL_Uri.parse(data,activity,intent);
	        ConfigDebugToast.show(activity, "http Link: " + data, Toast.LENGTH_LONG);
            DebugLog.log(" data: " + uri);
	        String mimeType = null;

	        if( videoInfo.getResolution() == 0 ) {
                if( mime_types != null )
                    mimeType = mime_types.getMimeType(item.getName());
                else
                    mimeType = "video/*";
            }else {
                if( !videoInfo.isRealTimeTranscode() )
                    mimeType = "video/mp4";
                else
                    mimeType = "video/flv";
            }

	        // fall back to a generic video type
	        if(mimeType == null || mimeType.isEmpty() || mimeType.equals("*/*")){
	        	mimeType = "video/*";
	        }

            videoInfo.setMimeType(mimeType);
	        ArrayList<Object> fileList	= new ArrayList<Object>();
	        fileList.add(item);
	        VideoPlayer.setVideoInfo(item, session, videoInfo, getCurrentFolderPath(), isAdmin?"1":"0", false);

	        String qnap_id = "";
	        if(session != null && session.getServer() != null){
	        	qnap_id = session.getServer().getUniqueID();
	        }
            DebugLog.log("Mime type: " + mimeType);
            intent.setDataAndType(uri, mimeType);
            intent.putExtra("fromQfile", true);
	        VideoPlayer.setIsFromQfile(true);
            // The external player's result comes back to this activity's onActivityResult with
            // request code 12345.
            activity.startActivityForResult(intent, 12345);				    	        
		} catch (Exception e) {
			// Any failure, including no app for this URI and type, shows the "need an appropriate
			// application" toast.
			DebugLog.log(e);
			Toast.makeText(activity, com.zendavel.media.R.string.str_please_check_you_have_appropriate_application_to_open_it, Toast.LENGTH_SHORT).show();
		}
	}
    
    /**
     * Hands an audio file to an external app. The MIME type is always "audio/mp3", whatever the
     * file's extension.
     */
    public static void audioPlaybackStartActivity(Activity activity,final QCL_Session session,FileItem item){
      try {
        	MimeTypeParser mtp = new MimeTypeParser();
        	XmlResourceParser in = activity.getResources().getXml(R.xml.mimetypes);
        	MimeTypes mime_types;
            try {
                mime_types = mtp.fromXmlResource(in);                    	
            } catch (XmlPullParserException e) {
            	DebugLog.log(e);
            	mime_types		= null;
            } catch (IOException e) {
            	DebugLog.log(e);
            	mime_types		= null;
            } finally {
                in.close();
            }
            boolean isAdmin = true;
	        if(session != null){
	        	isAdmin	= session.isAdmin();
	        }
	        Intent intent = new Intent(Intent.ACTION_VIEW);
	        String data = item.getPath();
	        Uri uri = QCL_Uri.parse(data,activity,intent);
	        ConfigDebugToast.show(activity, "http Link: " + data, Toast.LENGTH_LONG);
	        DebugLog.log("playAudio http Link: " + data);
	        // Fixed type, so apps that accept only their own audio types may not be offered.
	        String mimeType = "audio/mp3";	        
            DebugLog.log("playAudio Mime type: " + mimeType);
            intent.setDataAndType(uri, mimeType);                    	
            activity.startActivityForResult(intent, 12345);				    	      
		} catch (Exception e) {
			DebugLog.log(e);
			Toast.makeText(activity, com.zendavel.media.R.string.str_please_check_you_have_appropriate_application_to_open_it, Toast.LENGTH_SHORT).show();
		}		
	}

    /**
     * Runs on a new thread so fetchCapability stays off the UI thread. Every dialog and playback
     * call goes back through runOnUiThread.
     */
    public static void streamingVideoPlaybackProcess(final Activity activity, final QCL_Session session, final FileItem fileItem, final VideoInfo videoInfo){

        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {

                if (videoInfo.isRealTimeTranscode()) {
                    String transcodeMsg	= activity.getResources().getString(com.zendavel.media.R.string.on_the_fly_transcoding_will_use_additional_system_resources);
                    VideoTranscodeController.VideoTranscodeCapability videoTranscodeCapability	= VideoTranscodeController.fetchCapability(session);
                    // The codec pack hint is added only when hardware transcoding exists and
                    // Qtranscode is not installed.
                    if (videoTranscodeCapability.hasHardwareTranscodeSupport() && !videoTranscodeCapability.isQtranscodeInstalled() ) {
                        transcodeMsg	= transcodeMsg + "\n";
                        transcodeMsg	= transcodeMsg + activity.getResources().getString(com.zendavel.media.R.string.you_can_install_a_codexpack_to_improve_transcoding_performance);
                    }

                    final SharedPreferences preferences = activity.getSharedPreferences("qfile_preferences", Activity.MODE_PRIVATE);
                    // 1 is the default and shows the transcoding warning. 0 means the user chose
                    // not to be notified again.
                    int showDialogFlag = preferences.getInt("show_realtime_transcode_warning_message", 1);
                    final String checkboxDescriptor	= activity.getResources().getString(com.zendavel.media.R.string.do_not_notify_me_again);
                    if( showDialogFlag == 1 ) {
                        final String warningMessage = transcodeMsg;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                QBU_DialogManagerV2.showMessageDialog2(
                                        activity,
                                        activity.getResources().getString(com.zendavel.media.R.string.on_the_fly_transcoding),
                                        warningMessage,
                                        true,
                                        checkboxDescriptor,
                                        new CompoundButton.OnCheckedChangeListener() {

                                            @Override
                                            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                                                SharedPreferences.Editor editor = preferences.edit();
                                                if (arg1) {
                                                    // Saved on toggle, so the choice sticks even if the
                                                    // user then presses Cancel.
                                                    editor.putInt("show_realtime_transcode_warning_message", 0).commit();
                                                } else {
                                                    editor.putInt("show_realtime_transcode_warning_message", 1).commit();
                                                }
                                            }
                                        },
                                        activity.getResources().getString(R.string.ok),
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                // Only OK continues to the NAS resource check.
                                                // Cancel has no listener, so playback stops there.
                                                streamingVideoCheckNASResourceState(activity, session, fileItem, videoInfo);

                                            }

                                        },
                                        activity.getResources().getString(R.string.cancel),
                                        null
                                );
                            }
                        });
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadingProgressDialog();
                                streamingVideoCheckNASResourceState(activity, session, fileItem, videoInfo);
                            }
                        });
                    }
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingProgressDialog();
                            // Without real-time transcoding no warning is needed; the player
                            // choice follows directly.
                            showVideoPlayerSelectDlg(activity, session, fileItem, videoInfo);
                        }
                    });

                }
            }
        });
        thread.start();
    }
	
	public static void streamingVideoCheckNASResourceState(final Activity activity, final QCL_Session session, final FileItem fileItem, final VideoInfo videoInfo){
		// Every branch below dismisses this dialog on the UI thread before showing its own dialog.
		showLoadingProgressDialog(activity);
		new Thread(new Runnable(){
			@Override
			public void run() {
				ArrayList<VideoTranscodeController.OnTheFlyTranscodeTaskData> dataList = new ArrayList<VideoTranscodeController.OnTheFlyTranscodeTaskData>();
				String folderPath = getCurrentFolderPath();
				// A non-empty search path takes precedence over the current folder. This way files
				// opened from search results are looked up where they really are.
				if(fileItem.getSearchPath() != null && fileItem.getSearchPath().length() > 0){
					folderPath = fileItem.getSearchPath();
				}
				int onTheFlyStatus = VideoTranscodeController.fetchOnTheFlyTranscodeStatus(session, folderPath, fileItem.getName(), dataList);
				// Status 0 leads to the player choice, and 2 to the management dialog for admins
				// or the notice for other users. Any other value is treated as an error.
				if(onTheFlyStatus == 0){
					activity.runOnUiThread(new Runnable(){
						@Override
						public void run() {
							CommonResource.dismissLoadingProgressDialog();
							showVideoPlayerSelectDlg(activity, session, fileItem, videoInfo);
						}
					});
				}
				else if(onTheFlyStatus == 2){
					if(session.isAdmin()){
						activity.runOnUiThread(new Runnable(){
							@Override
							public void run() {
								CommonResource.dismissLoadingProgressDialog();
								showOnlineVideoStreamingManagementOriginalChoiceDialog(activity, session, fileItem, videoInfo);
							}
						});
					}
					else{
						activity.runOnUiThread(new Runnable(){
							@Override
							public void run() {
								CommonResource.dismissLoadingProgressDialog();
								showOnlineVideoTranscodeNonAdminUserChoiceDialog(activity, session, fileItem, videoInfo);
							}
						});
					}
				}
				else{	// error
					activity.runOnUiThread(new Runnable(){
						@Override
						public void run() {
							CommonResource.dismissLoadingProgressDialog();
							showOnlineVideoTranscodeUnknownErrorChoiceDialog(activity, session, fileItem, videoInfo);
						}
					});
				}
			}
		}).start();
	}
	
	private static void addPaddingForTitleTextView(Context context, TextView titleTV){
		int drawableRightWidth = context.getResources().getDimensionPixelOffset(com.zendavel.media.R.dimen.preference_child_padding_side);
		int drawableDownWidth = context.getResources().getDimensionPixelOffset(com.zendavel.media.R.dimen.preference_item_padding_inner);
		// The horizontal and vertical padding come from different dimensions, so left equals right
		// and top equals bottom.
		titleTV.setPadding(drawableRightWidth, drawableDownWidth, drawableRightWidth, drawableDownWidth);
	}
	
	public static ImageLoader getImageLoaderInstance(Context context){
		ImageLoader imageLoader = ImageLoader.getInstance();
		if(!ImageLoader.getInstance().isInited()){
			// Configures the shared singleton once. LIFO ordering loads the most recently
			// requested images first, and two threads limit concurrent decoding.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY-2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.imageDecoder(new QBU_ThumbnailDecoderV2(false, context.getApplicationContext()))
				.threadPoolSize(2).build();
			ImageLoader.getInstance().init(config);
		}
		return imageLoader;
	}
	
	// Returns 0 when fine, 1 when the configured limit is exceeded, 2 when free space is below the limit, 3 when no space can be read
	public static int checkDownloadFolderAvailableSize(Context context, long adjustSize)
	{
		int result = 0;
		int configIndex = 0;
		long configAvailable = 0;
		long pathSize = 0;
		long availableByte = 0;
		
		// A missing download folder always yields 0, with no limit or free-space check.
		File downloadFile = new File(SystemConfig.getDownloadPath(context));
		
		long checkSize = adjustSize;
		

		if(downloadFile.exists() == true){
			SharedPreferences settings = context.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);
			configIndex = settings.getInt("folder_size", CommonResource.getDownloadFolderSizeDefaultValue());
			// The stored index selects an entry of R.array.limit_value, read as bytes. A limit of
			// 0 disables checks 1 and 2.
			configAvailable = Long.parseLong((context.getResources().getStringArray(R.array.limit_value))[configIndex]);
			
			try{
				StatFs statFS = new StatFs(downloadFile.getPath());
				// Casting before multiplying keeps the product from overflowing int. For example,
				// 4096-byte blocks times 1,000,000 blocks is 4,096,000,000, which is above the int
				// maximum.
				availableByte = (long) statFS.getBlockSize() * statFS.getAvailableBlocks();
			}catch (Exception ex){
				ex.printStackTrace();
			}
			try{
				pathSize = QCL_FileSizeConvert.getFileListSize(downloadFile);
			}catch (Exception e){
				DebugLog.log(e);
			}
			
			// If StatFs fails, availableByte stays 0 and the result is 3. Code 3 is checked before
			// the limit checks.
			if(availableByte == 0){
				result = 3;
			}else if((checkSize + pathSize) > configAvailable && configAvailable != 0){	//exceed the limit
				DebugLog.log("adjustSize: "+adjustSize+", " +
						"pathSize: "+pathSize+", " +
						"configavailable: "+configAvailable);
				result = 1;
			}else if(availableByte < configAvailable && configAvailable != 0){	//reminder
				result = 2;
			}else{
				result = 0;
			}	
		}else{
			result = 0;
		}
		
		return result;
	}
	
	public static void videoPlaybackPreProcess(final Activity activity, final QCL_Session session, final FileItem currentFile){
		videoPlaybackPreProcess(activity, session, currentFile, false);
	}
	
	// Resolution codes: 0 original, 1 240P, 2 360P, 3 480P, 4 720P, 5 1080P; bit 0x1000 marks real-time transcoding
	public static void videoPlaybackPreProcess(final Activity activity, final QCL_Session session, final FileItem currentFile, boolean needToIgnoreRemember){
		ListController.getMediaFileStat(session, getCurrentFolderPath(), activity, null, currentFile);
		int realWidth = 0;
		// The short side is compared with the resolution heights. For example, 1920x1080 gives
		// 1080, which allows 1080P, and a portrait 1080x1920 gives the same.
		realWidth = Math.min(currentFile.getWidth(), currentFile.getHeight());
		final SharedPreferences sp = activity.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);
		int isRemember = sp.getInt("remember_video_playback_resolution", getRememberVideoResolutionDefaultValue());
		boolean supportRealTimeTranscode = currentFile.getSupportRealTimeTranscoding().equals("1");
		int haveRealTimeTranscode = 1;
		
		String folderPath = getCurrentFolderPath();
		// Files inside a "@Transcode" folder never get real-time transcoding options.
		if(folderPath.contains("@Transcode")){
			haveRealTimeTranscode = 0;
		}
		
		
		ArrayList<HashMap<String, Object>> resolutionListMap = new ArrayList<HashMap<String, Object>>();
		HashMap<Integer, Integer> legalVideoQualityMap = new HashMap<Integer, Integer>();
		// Key 0 (original) is always present. Keys 1 to 5 are added only when that pretranscoded
		// version is flagged "1".
		legalVideoQualityMap.put(0, 0);
		if(currentFile.getVideoTranscoded240P() != null && !currentFile.getVideoTranscoded240P().equals("") && currentFile.getVideoTranscoded240P().equals("1")){
			legalVideoQualityMap.put(1, 1);
		}
		if(currentFile.getVideoTranscoded360P() != null && !currentFile.getVideoTranscoded360P().equals("") && currentFile.getVideoTranscoded360P().equals("1")){
			legalVideoQualityMap.put(2, 2);
		}
		if(currentFile.getVideoTranscoded480P() != null && !currentFile.getVideoTranscoded480P().equals("") && currentFile.getVideoTranscoded480P().equals("1")){
			legalVideoQualityMap.put(3, 3);
		}
		if(currentFile.getVideoTranscoded720P() != null && !currentFile.getVideoTranscoded720P().equals("") && currentFile.getVideoTranscoded720P().equals("1")){
			legalVideoQualityMap.put(4, 4);
		}
		if(currentFile.getVideoTranscoded1080P() != null && !currentFile.getVideoTranscoded1080P().equals("") && currentFile.getVideoTranscoded1080P().equals("1")){
			legalVideoQualityMap.put(5, 5);
		}
		
		// Forces the selection dialog even when a choice is remembered. The retry after a
		// transcoding error relies on this so the user is not sent back into the same failing
		// choice.
		if(needToIgnoreRemember)
			isRemember = 0;
		
		if(isRemember == 1){
			int resolutionData = sp.getInt("video_playback_resolution", 0);
			boolean isRealTimeTranscode = false;
			// Bit 0x1000 in the stored value marks that the remembered choice used real-time
			// transcoding. The low bits hold the resolution code.
			if((resolutionData & 0x1000) > 0){
				isRealTimeTranscode = true;
			}
			int loginSystemVersion = 0;
			// Firmware 4.1.1 or later enables the short-side check against the saved resolution.
			// Older firmware accepts the saved resolution as is.
			if(QCL_FirmwareParserUtil.compareNASFWversion("4.1.1", session.getFirmwareVersion()) >= 0){
				loginSystemVersion = 1;
			}
			// Clears the real-time flag bit whether or not it is set, so 0x1004 and 4 both give 4.
			int savedResolution = (resolutionData | 0x1000) - 0x1000;
			
			// real-time transcoding is only available to administrators
			if(!session.isAdmin()){
				isRealTimeTranscode = false;
			}
			
			int selectedResolution;
			//check MANAGE privilege and support real time transcode
			if(isRealTimeTranscode){
				if(session.isAdmin() && supportRealTimeTranscode){
					if(haveRealTimeTranscode == 0){
						selectedResolution = 0;
					}
					else if(loginSystemVersion == 0 || realWidth >= transferVideoResolutionDefineToReal(savedResolution)){
						selectedResolution = savedResolution;
					}
					else{
						selectedResolution = getVideoResolutionRTTCaseCheck1(session, legalVideoQualityMap, currentFile);
					}
				}
				else{
					selectedResolution = getVideoResolutionRTTCaseCheck1(session, legalVideoQualityMap, currentFile);
				}
			}
			else if(legalVideoQualityMap.get(resolutionData) != null){
				selectedResolution = savedResolution;
			}
			else if(legalVideoQualityMap.get(1) != null){
				selectedResolution = 1;
			}
			else if(legalVideoQualityMap.get(2) != null){
				selectedResolution = 2;
			}
			else if(legalVideoQualityMap.get(3) != null){
				selectedResolution = 3;
			}
			else if(legalVideoQualityMap.get(4) != null){
				selectedResolution = 4;
			}
			else if(legalVideoQualityMap.get(5) != null){
				selectedResolution = 5;
			}
			else if(!session.isAdmin() || !supportRealTimeTranscode || haveRealTimeTranscode == 0){
				selectedResolution = 0;
			}
			else if(loginSystemVersion == 0 || realWidth >= transferVideoResolutionDefineToReal(savedResolution)){
				selectedResolution = savedResolution;
				isRealTimeTranscode = true;
			}
			else{
				isRealTimeTranscode = true;
				selectedResolution = 1;
			}
			
			// A result of -1 falls back to the saved resolution with real-time transcoding when
			// the user is allowed it, else to the original.
			if(selectedResolution == -1){
				if(session.isAdmin() && supportRealTimeTranscode){
					selectedResolution = savedResolution;
					isRealTimeTranscode = true;
				}
				else{
					selectedResolution = 0;
				}
			}
			// The original is always streamed without transcoding, whatever the remembered flag
			// said.
			if(selectedResolution == 0){
				isRealTimeTranscode = false;
			}
			
			if(selectedResolution == 0)
			{
				VideoInfo videoInfo = new VideoInfo(selectedResolution, isRealTimeTranscode);
				VideoPlaybackProcess mVideoPlaybackProcess = new VideoPlaybackProcess(activity, session, currentFile, videoInfo);
				mVideoPlaybackProcess.process(false, true);
			}
			else
			{
				int onTheFlyStatus = 0;
				
				if (isRealTimeTranscode) {
					onTheFlyStatus = CommonResource.checkVideoStationStatus(session);
				}
				
				// Playback does not start when the status check fails. Pressing OK reruns the
				// whole process on a new thread with the remembered choice ignored.
				if (isRealTimeTranscode && onTheFlyStatus != 0) {
					QBU_DialogManagerV2.showMessageDialog(activity, "",
							CommonResource.getTranscodeErrorMessage(activity, onTheFlyStatus), R.string.ok,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									try {
										Thread videoPlaybackPreProcessThread = new Thread(new Runnable(){

											@Override
											public void run() {
												try{		
													videoPlaybackPreProcess(activity, session, currentFile, true);
												}catch(Exception ex){
													DebugLog.log(ex);
												}
											}
										});
										videoPlaybackPreProcessThread.start();
									} catch (Exception e) {
										DebugLog.log(e);
									}
								}
							});
				} else {
					VideoInfo videoInfo = new VideoInfo(selectedResolution, isRealTimeTranscode);
					VideoPlaybackProcess mVideoPlaybackProcess = new VideoPlaybackProcess(activity, session, currentFile, videoInfo);
					mVideoPlaybackProcess.process(false, true);
				}
			}
		}
		else if(isRemember == 0){
			int realIndex = 0;
			
			// The static map is rebuilt on every call. Its keys are list positions that follow
			// resolutionListMap order, so the clicked row's position indexes it directly.
			mVideoPlaybackResolutionMap = new HashMap<Integer, VideoPlaybackProcess>();
			if(legalVideoQualityMap.get(1) != null){
				if(currentFile.getVideoTranscoded240P() != null && !currentFile.getVideoTranscoded240P().equals("") && 
						currentFile.getVideoTranscoded240P().equals("1")){
					if(realWidth >= 240){
						HashMap<String, Object> resolutionMap = new HashMap<String, Object>();
						String name = "240P";
						resolutionMap.put("item_master_info", name);
						resolutionListMap.add(resolutionMap);
						VideoInfo videoInfo = new VideoInfo(1, false);
						mVideoPlaybackResolutionMap.put(realIndex, new VideoPlaybackProcess(activity, session, currentFile, videoInfo));
						realIndex++;
					}
				}
			}
			else{
				// A real-time entry is listed only if all of these hold: not in @Transcode, short
				// side at least this height, firmware 4.1.1 or later, the file supports it, and
				// the user is an admin.
				if(haveRealTimeTranscode == 1 && 
						realWidth >= 240 &&
						QCL_FirmwareParserUtil.compareNASFWversion("4.1.1", session.getFirmwareVersion()) >= 0){
					if(supportRealTimeTranscode){
						if(session.isAdmin()){
							HashMap<String, Object> resolutionMap = new HashMap<String, Object>();
							String name = "240P" + " (" + activity.getString(com.zendavel.media.R.string.on_the_fly_transcoding) +")";
							resolutionMap.put("item_master_info", name);
							resolutionListMap.add(resolutionMap);
							VideoInfo videoInfo = new VideoInfo(1, true);
							mVideoPlaybackResolutionMap.put(realIndex, new VideoPlaybackProcess(activity, session, currentFile, videoInfo));
							realIndex++;
						}
					}
				}
			}
			
			if(legalVideoQualityMap.get(2) != null){
				if(currentFile.getVideoTranscoded360P() != null && !currentFile.getVideoTranscoded360P().equals("") && 
						currentFile.getVideoTranscoded360P().equals("1")){
					if(realWidth >= 360){
						HashMap<String, Object> resolutionMap = new HashMap<String, Object>();
						String name = "360P";
						resolutionMap.put("item_master_info", name);
						resolutionListMap.add(resolutionMap);
						VideoInfo videoInfo = new VideoInfo(2, false);

						mVideoPlaybackResolutionMap.put(realIndex, new VideoPlaybackProcess(activity, session, currentFile, videoInfo));
						realIndex++;
					}
				}
			}
			else{
				if(haveRealTimeTranscode == 1 && 
						realWidth >= 360 &&
						QCL_FirmwareParserUtil.compareNASFWversion("4.1.1", session.getFirmwareVersion()) >= 0){
					if(supportRealTimeTranscode){
						if(session.isAdmin()){
							HashMap<String, Object> resolutionMap = new HashMap<String, Object>();
							String name = "360P" + " (" + activity.getString(com.zendavel.media.R.string.on_the_fly_transcoding) +")";
							resolutionMap.put("item_master_info", name);
							resolutionListMap.add(resolutionMap);
							VideoInfo videoInfo = new VideoInfo(2, true);
							mVideoPlaybackResolutionMap.put(realIndex, new VideoPlaybackProcess(activity, session, currentFile, videoInfo));
							realIndex++;
						}
					}
				}
			}
			
			if(legalVideoQualityMap.get(3) != null){
				if(currentFile.getVideoTranscoded480P() != null && !currentFile.getVideoTranscoded480P().equals("") && 
						currentFile.getVideoTranscoded480P().equals("1")){
					if(realWidth >= 480){
						HashMap<String, Object> resolutionMap = new HashMap<String, Object>();
						String name = "480P";
						resolutionMap.put("item_master_info", name);
						resolutionListMap.add(resolutionMap);
						VideoInfo videoInfo = new VideoInfo(3, false);
						mVideoPlaybackResolutionMap.put(realIndex, new VideoPlaybackProcess(activity, session, currentFile, videoInfo));
						realIndex++;
					}
				}
			}
			else{
				if(haveRealTimeTranscode == 1 && 
						realWidth >= 480 &&
						QCL_FirmwareParserUtil.compareNASFWversion("4.1.1", session.getFirmwareVersion()) >= 0){
					if(supportRealTimeTranscode){
						if(session.isAdmin()){
							HashMap<String, Object> resolutionMap = new HashMap<String, Object>();
							String name = "480P" + " (" + activity.getString(com.zendavel.media.R.string.on_the_fly_transcoding) +")";
							resolutionMap.put("item_master_info", name);
							resolutionListMap.add(resolutionMap);
							VideoInfo videoInfo = new VideoInfo(3, true);
							mVideoPlaybackResolutionMap.put(realIndex, new VideoPlaybackProcess(activity, session, currentFile, videoInfo));
							realIndex++;
						}
					}
				}
			}
			
			if(legalVideoQualityMap.get(4) != null){
				if(currentFile.getVideoTranscoded720P() != null && !currentFile.getVideoTranscoded720P().equals("") && 
						currentFile.getVideoTranscoded720P().equals("1")){
					if(realWidth >= 720){
						HashMap<String, Object> resolutionMap = new HashMap<String, Object>();
						String name = "720P";
						resolutionMap.put("item_master_info", name);
						resolutionListMap.add(resolutionMap);
						VideoInfo videoInfo = new VideoInfo(4, false);
						mVideoPlaybackResolutionMap.put(realIndex, new VideoPlaybackProcess(activity, session, currentFile, videoInfo));
						realIndex++;
					}
				}
			}
			else{
				if(haveRealTimeTranscode == 1 && 
						realWidth >= 720 &&
						QCL_FirmwareParserUtil.compareNASFWversion("4.1.1", session.getFirmwareVersion()) >= 0){
					if(supportRealTimeTranscode){
						if(session.isAdmin()){
							HashMap<String, Object> resolutionMap = new HashMap<String, Object>();
							String name = "720P" + " (" + activity.getString(com.zendavel.media.R.string.on_the_fly_transcoding) +")";
							resolutionMap.put("item_master_info", name);
							resolutionListMap.add(resolutionMap);
							VideoInfo videoInfo = new VideoInfo(4, true);
							mVideoPlaybackResolutionMap.put(realIndex, new VideoPlaybackProcess(activity, session, currentFile, videoInfo));
							realIndex++;
						}
					}
				}
			}
			
			if(legalVideoQualityMap.get(5) != null){
				if(currentFile.getVideoTranscoded1080P() != null && !currentFile.getVideoTranscoded1080P().equals("") && 
						currentFile.getVideoTranscoded1080P().equals("1")){
					if(realWidth >= 1080){
						HashMap<String, Object> resolutionMap = new HashMap<String, Object>();
						String name = "1080P";
						resolutionMap.put("item_master_info", name);
						resolutionListMap.add(resolutionMap);
						VideoInfo videoInfo = new VideoInfo(5, false);
						mVideoPlaybackResolutionMap.put(realIndex, new VideoPlaybackProcess(activity, session, currentFile, videoInfo));
						realIndex++;
					}
				}
			}
			else{
				if(haveRealTimeTranscode == 1 && 
						realWidth >= 1080 &&
						QCL_FirmwareParserUtil.compareNASFWversion("4.1.1", session.getFirmwareVersion()) >= 0){
					if(supportRealTimeTranscode){
						if(session.isAdmin()){
							HashMap<String, Object> resolutionMap = new HashMap<String, Object>();
							String name = "1080P" + " (" + activity.getString(com.zendavel.media.R.string.on_the_fly_transcoding) +")";
							resolutionMap.put("item_master_info", name);
							resolutionListMap.add(resolutionMap);
							VideoInfo videoInfo = new VideoInfo(5, true);
							mVideoPlaybackResolutionMap.put(realIndex, new VideoPlaybackProcess(activity, session, currentFile, videoInfo));
							realIndex++;
						}
					}
				}
			}
			
			// firmware 4.1.0 gets a plain real-time transcoding entry
			if(supportRealTimeTranscode && haveRealTimeTranscode == 1 && session.isAdmin() &&
					QCL_FirmwareParserUtil.compareNASFWversion("4.1.0", session.getFirmwareVersion()) == 0){
				HashMap<String, Object> resolutionMap = new HashMap<String, Object>();
				String name = activity.getString(com.zendavel.media.R.string.on_the_fly_transcoding);
				resolutionMap.put("item_master_info", name);
				resolutionListMap.add(resolutionMap);
				// Firmware exactly 4.1.0 gets one generic real-time entry with no per-resolution
				// choice. It is mapped to code 5 (1080P).
				VideoInfo videoInfo = new VideoInfo(5, true);
				mVideoPlaybackResolutionMap.put(realIndex, new VideoPlaybackProcess(activity, session, currentFile, videoInfo));
				realIndex++;
			}
			
			// The original entry is always added last, so the map is never empty.
			HashMap<String, Object> resolutionMap = new HashMap<String, Object>();
			String name = activity.getString(com.zendavel.media.R.string.str_rule_video_quality_original);
			resolutionMap.put("item_master_info", name);
			resolutionListMap.add(resolutionMap);
			VideoInfo videoInfo = new VideoInfo(0, false);
			mVideoPlaybackResolutionMap.put(realIndex, new VideoPlaybackProcess(activity, session, currentFile, videoInfo));
			
			dismissLoadingProgressDialog();
			
			// Reset before showing the dialog so a tick from an earlier dialog does not carry
			// over.
			isRememberVideoSelect = false;
			// With only the original entry there is nothing to choose, so it plays directly.
			if(mVideoPlaybackResolutionMap.size() > 1){
				QBU_DialogManagerV2.showMultiItemDialog(
						activity,
						activity.getString(com.zendavel.media.R.string.please_select_the_video_quality),
						resolutionListMap, true, false,
						new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
								if(isChecked){
									isRememberVideoSelect = true;
								}else{
									isRememberVideoSelect = false;
								}
							}
						}, 
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (QBU_DialogMgr.getInstance() != null) {
									QBU_DialogMgr.getInstance().closeDialog();
								}
							}
						},
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Falls back to the first row when the view carries no holder tag.
								int position = 0;
								QBU_UtilViewHolder qbu_ViewHolder = (QBU_UtilViewHolder)v.getTag();
								if(qbu_ViewHolder != null){
									position = qbu_ViewHolder.position;
								}
								SharedPreferences.Editor prefsEditor = sp.edit();
								int resolutionData = mVideoPlaybackResolutionMap.get(position).getVideoInfo().getResolution();
								final boolean isRealTimeTranscode = mVideoPlaybackResolutionMap.get(position).getVideoInfo().isRealTimeTranscode();
								if(isRememberVideoSelect){
									if(isRealTimeTranscode){
										// Stores real-time choices with the flag bit, so 720P
										// real-time is saved as 0x1004. Setting the remember flag
										// to 1 makes later calls skip this dialog.
										resolutionData = resolutionData | 0x1000;
									}
									prefsEditor.putInt("video_playback_resolution", resolutionData).commit();
									prefsEditor.putInt("remember_video_playback_resolution", 1).commit();
								}
								if(QBU_DialogMgr.getInstance() != null){
									QBU_DialogMgr.getInstance().closeDialog();
								}
								
								if (position < mVideoPlaybackResolutionMap.size()) {
									// The original needs no status check and plays immediately.
									if (resolutionData == 0) {
										mVideoPlaybackResolutionMap.get(position).process(true, false);
									} else {
										final int selectPosition = position;
										// The real-time status check runs off the UI thread before
										// playback starts.
										Thread thread = new Thread(new Runnable() {

											@Override
											public void run() {
												int onTheFlyStatus = 0;
												
												if (isRealTimeTranscode) {
													onTheFlyStatus = CommonResource.checkVideoStationStatus(session);
												}
												
												
												if (isRealTimeTranscode
														&& onTheFlyStatus != 0) {
													QBU_DialogManagerV2.showMessageDialog(activity, "", CommonResource.getTranscodeErrorMessage(activity, onTheFlyStatus));
												} else {
													mVideoPlaybackResolutionMap.get(selectPosition).process(true, false);
												}
											}
										});
										thread.start();
									}
								}
							}
						});
			}
			else if(mVideoPlaybackResolutionMap.size() == 1){
				mVideoPlaybackResolutionMap.get(0).process(true, false);
			}
		}
		
	}

    public static void setActiveServer(QCL_Server server) {
        mActiveServer = server;
    }

    public static QCL_Server getActiveServer(){
        return mActiveServer;
    }

    public static void setOnDownloadListener(OnDownloadListener listener, boolean isAdd) {
        if (!isAdd) {
            mOnDownloadListenerList.remove(listener);
            return;
        }

        if (!mOnDownloadListenerList.contains(listener)) {
            mOnDownloadListenerList.add(listener);
        }
    }

    public static void setOnUploadListener(OnUploadListener listener, boolean isAdd) {
        if (!isAdd) {
            mOnUploadListenerList.remove(listener);
            return;
        }

        if (!mOnUploadListenerList.contains(listener)) {
            mOnUploadListenerList.add(listener);
        }
    }


    public static void setOnAutoPhotoUploadListener(OnAutoPhotoUploadListener listener, boolean isAdd) {
        if (!isAdd) {
            mOnAutoPhotoUploadListenerList.remove(listener);
            return;
        }

        if (!mOnAutoPhotoUploadListenerList.contains(listener)) {
            mOnAutoPhotoUploadListenerList.add(listener);
        }
    }

    public static void setOnAutoPhotoUploadTransferListener(OnAutoPhotoUploadTransferListener listener, boolean isAdd) {
        if (!isAdd) {
            mOnAutoPhotoUploadTransferListenerList.remove(listener);
            return;
        }

        if (!mOnAutoPhotoUploadTransferListenerList.contains(listener)) {
            mOnAutoPhotoUploadTransferListenerList.add(listener);
        }
    }

    public static boolean isAudioType(String type){
        if (type.equals(AUDIO_TYPE) || type.equals(MUSIC_TYPE)) return true;
        else return false;
    }

    public static void setRenderDeviceOutputMode(int mode) {
        mOutputMode = mode;
    }

    public static int getRenderDeviceOutputMode() {
        return mOutputMode;
    }

    public static void setOutputDeviceInfo(OutputDeviceInfo info) {
        mOutputDeviceInfo = info;
    }

    public static OutputDeviceInfo getOutputDeviceInfo() {
        return mOutputDeviceInfo;
    }

    public static boolean isCloudlinkConnection(QCL_Session currentSession){
        if(currentSession == null) return false;
        if(currentSession.getServerHost().equalsIgnoreCase("127.0.0.1")) return true;
        else return false;
    }

    public static String getLocalFileUrl(FileItem fileItem, boolean isAddfileHeader) {
        String fileUrl = "";
        if (fileItem != null) {
            if(fileItem.getPath().startsWith("file:/"))
                return fileItem.getPath();
            else{
                if(isAddfileHeader)
                    fileUrl = "file:/" + fileItem.getPath() + "/" + fileItem.getName();
                else
                    fileUrl = fileItem.getPath() + "/" + fileItem.getName();
            }
        }
        return fileUrl;
    }

    public static String removeFileUrl(String url) {
        String pathWithoutFileHeader = url;
        if (pathWithoutFileHeader == null || pathWithoutFileHeader.isEmpty()) return pathWithoutFileHeader;
        if (pathWithoutFileHeader.startsWith("file:/")) {
            return pathWithoutFileHeader.substring(pathWithoutFileHeader.indexOf("/") + 1, pathWithoutFileHeader.length());
        }
        return pathWithoutFileHeader;
    }

    public static boolean isLocalFile(String url) {
        if (url !=null && !url.contains("http:") && !url.contains("https:"))
            return true;
        else return false;
    }

    public static boolean isSupportQgenieThumbnail(QCL_Session currentSession) {
        boolean isToGoLowerVersion = false;
        if (currentSession == null) return true;
        if (currentSession.isToGoBox()) {
            if(currentSession.getFirmwareVersion()!=null) {
                if (currentSession.getFirmwareVersion().compareToIgnoreCase("3.1.1-A11") >= 0)
                    isToGoLowerVersion = false;
                else
                    isToGoLowerVersion = true;
            }else
                isToGoLowerVersion = false;
        }
        return !isToGoLowerVersion;
    }

    public static boolean isOnlySupportOriginalDisplay(QCL_Session currentSession,FileItem fileItem, SystemInfo sInfo){
        String currentPath = CommonResource.getCurrentFolderPath();
        if (!TextUtils.isEmpty(fileItem.getSearchPath())){
            currentPath = fileItem.getSearchPath();
        }
        ArrayList<FileItem> folderList = CommonResource.getRemoteFolderList();
        try{
            if(QCL_QNAPCommonResource.isQboat(currentSession.getServer().getModelName()))
                return true;
            else if(isInMPTorODDFolder(currentPath)) return true;
            else if (!CommonResource.isSupportQgenieThumbnail(currentSession)) return true;
            else if(sInfo!=null && sInfo.getThumbnail() == 0 ) return true;
            else if(CommonResource.isInCacheMountFolder(currentPath)) return false;
            else if(folderList!=null){
                for(int i=0; i<folderList.size();i++){
                    if(currentPath.startsWith(folderList.get(i).getOriginalPath()) && !CommonResource.isRemoteCifsType(folderList.get(i).getRemoteProtocol())) return true;
                }
            }
        }catch (Exception e){
            DebugLog.log(e);
        }
        return false;
    }


    private static  int getVideoResolutionRTTCaseCheck1(QCL_Session currentSession, HashMap<Integer, Integer> map, FileItem fileItem){
        if(map.get(1) != null) return 1;
        else if(map.get(2) != null) return 2;
        else if(map.get(3) != null) return 3;
        else if(map.get(4) != null) return 4;
        else if(map.get(5) != null) return 5;
        else if(QCL_FirmwareParserUtil.compareNASFWversion("4.1.1",currentSession.getFirmwareVersion())>=0){
            // the result of the real-time transcoding check is not used here
            getVideoResolutionRTTCaseCheck2(currentSession,fileItem);
        }
        return 0;
    }

    private static int getVideoResolutionRTTCaseCheck2(QCL_Session currentSession, FileItem fileItem){
        if(fileItem.getSupportRealTimeTranscoding().equals("1") && currentSession.isAdmin())
            return 1;
        else
            return 0;
    }

    public static boolean canEnableChromecastFunction(QCL_Session currentSession) {
        if(currentSession == null) return true;

        try {
            if (currentSession.getServer() != null && QCL_QNAPCommonResource.isQboat(currentSession.getServer().getModelName()))
                return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public static boolean isCanShowMultizone() {
        return canShowMultizone;
    }

    public static void setCanShowMultizone(boolean isShow) {
        canShowMultizone = isShow;
    }

    public static boolean isChromecastConnect() {
        return isChromecastConnect;
    }

    public static void setChromecastConnect(boolean connect) {
        isChromecastConnect = connect;
    }

    public static void checkChromecastVideoFormat(final Activity activity, final QCL_Session session, final FileItem fileItem,final VideoInfo videoInfo) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(com.zendavel.media.R.string.check_chromecast_format_waring);
                builder.setMessage(com.zendavel.media.R.string.check_chromecast_format_message)
                        .setCancelable(false)
                        .setPositiveButton(com.zendavel.media.R.string.check_chromecast_continue_play, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                CommonResource.playwithVLC(activity, session, fileItem, videoInfo, false);
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        })
                        .setNeutralButton(com.zendavel.media.R.string.check_chromecast_switch_to_stream, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                CommonResource.playwithVLC(activity, session, fileItem, videoInfo, true);
                            }
                        })
                        .show();
            }
        });
    }

    public static String getCurrentRealLoaclPath(){
        if(currentRealLocalPath == null) return "";
        return currentRealLocalPath;
    }

    public static void resetCurrentRealLoaclPath(){
        currentRealLocalPath = "";
    }

    public static void setCurrentRealLoaclPath(String localPath){
        if(advancedSearchPathList == null) return;
        int size = advancedSearchPathList.size();
        if(localPath.equals(QCL_BoxServerUtil.getQsyncLocalPath())) {
            currentRealLocalPath = localPath;
            return;
        }
        for(int i = 0; i <size; i++){
            if(localPath.equals(advancedSearchPathList.get(i).getOriginalPath())){
                currentRealLocalPath = advancedSearchPathList.get(i).getRealPath();
                return;
            }
        }
    }

    public static void setSearchPathList(ArrayList<FileItem> path) {
        if (path == null || path.size() == 0) return;
        advancedSearchPathList.clear();

        for(int i =0;i<path.size();i++){
            FileItem item = new FileItem(path.get(i));
            advancedSearchPathList.add(item);

            if(i == 0 && item.getRealPath()!=null && !item.getRealPath().isEmpty() && item.getRealPath().startsWith(QCL_BoxServerUtil.TAS_SHARE_PATH)){
                int index = item.getRealPath().indexOf("/",7);
                if(index>0 && index <= item.getRealPath().length())
                    QCL_BoxServerUtil.setTASpreLocalPath(item.getRealPath().substring(0,index));
            }
        }
    }

    public static ArrayList<FileItem> getAdvancedSearchPathList(){
        return advancedSearchPathList;
    }

    public static String getAdvancedSearchKeyword(){
        return advanced_search_keyword;
    }

    public static void setAdvancedSearchKeyword(String info) {
        advanced_search_keyword = info;
    }

    public static String getAdvancedSearchLocation() {
        return advanced_search_location;
    }

    public static void setAdvancedSearchLocation(String info) {
        advanced_search_location = new String(info);
    }

    public static String getAdvancedSearchDisplayLocation() {
        return advanced_search_display_location;
    }

    public static void setAdvancedSearchDisplayLocation(String info) {
        advanced_search_display_location = new String(info);
    }

    public static String getAdvancedSearchFileType(){
        return advanced_search_fileType;
    }

    public static void setAdvancedSearchFileType(String info) {
        advanced_search_fileType = info;
    }

    public static String getAdvancedSearchFileTypeInput(){
        return advanced_search_fileTypeInput;
    }

    public static void setAdvancedSearchFileTypeInput(String info) {
        advanced_search_fileTypeInput = info;
    }

    public static String getAdvancedSearchFileSizeType(){
        return advanced_search_fileSizeType;
    }

    public static void setAdvancedSearchFileSizeType(String info) {
        advanced_search_fileSizeType = info;
    }

    public static String getAdvancedSearchFileSize(){
        return advanced_search_fileSize;
    }

    public static void setAdvancedSearchFileSize(String info) {
        advanced_search_fileSize = info;
    }

    public static String getAdvancedSearchFileSizeUnit(){
        return advanced_search_fileSizeUnit;
    }

    public static void setAdvancedSearchFileSizeUnit(String info) {
        advanced_search_fileSizeUnit = info;
    }

    public static String getAdvancedSearchModifydatetype(){
        return advanced_search_modifydatetype;
    }

    public static void setAdvancedSearchModifydatetype(String info) {
        advanced_search_modifydatetype = info;
    }

    public static String getAdvancedSearchModifydate1(){
        return advanced_search_modifydate1;
    }

    public static void setAdvancedSearchModifydate1(String info) {
        advanced_search_modifydate1 = info;
    }

    public static String getAdvancedSearchModifydate2(){
        return advanced_search_modifydate2;
    }

    public static void setAdvancedSearchModifydate2(String info) {
        advanced_search_modifydate2 = info;
    }

    public static String getAdvancedSearchQwnerType(){
        return  advanced_search_ownerType;
    }

    public static void setAdvancedSearchQwnerType(String info){
        advanced_search_ownerType = info;
    }

    public static String getAdvancedSearchOwner(){
        return  advanced_search_owner;
    }

    public static void setAdvancedSearchOwner(String info){
        advanced_search_owner = info;
    }

    public static void cleanAdvancedSearchInfo() {
        setQsirchAdvancedSearch(false);
        advanced_search_keyword = "";
        advanced_search_location = "";
        advanced_search_fileType = "";
        advanced_search_fileTypeInput = "";
        advanced_search_fileSizeType = "";
        advanced_search_fileSize = "0";
        advanced_search_fileSizeUnit = "";
        advanced_search_modifydatetype = "";
        advanced_search_modifydate1 = "";
        advanced_search_modifydate2 = "";
        advanced_search_ownerType = "";
        advanced_search_owner ="";
    }

    public static void setConnectionInfo(HttpsURLConnection con, String url, boolean isHttps, Context context) {
        try {
            HttpRequestSSLUtil mSSLUtil = new HttpRequestSSLUtil(context, url,isHttps);
            mSSLUtil.setConnectionInfo(con);
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

    public static void setConnectionPass(HttpsURLConnection con, Context context) {
        try {
            HttpRequestSSLUtil mSSLUtil = new HttpRequestSSLUtil(context, "", true);
            mSSLUtil.setVerifierState(0);
            mSSLUtil.setConnectionInfo(con);
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

    public static String getFolderPath(String path) {
        return getFolderPath(path, true);
    }

    public static String getFolderPath(String path, boolean withSlash) {
        String returnPath = path;
        if (returnPath == null || returnPath.isEmpty()) return "";
        int index = returnPath.lastIndexOf("/");
        if (index > 0)
            returnPath = returnPath.substring(0, withSlash ? index + 1 : index);
        return returnPath;
    }

    public static String getFilePath(String path) {
        String outputPath = path;
        if (outputPath == null || outputPath.isEmpty()) return "";
        int index = outputPath.lastIndexOf("/");
        if (index > 0)
            outputPath = outputPath.substring(0, index + 1);
        return outputPath;
    }

    public static String getFolderPathByFileStting(String path) {
        String returnPath = path;
        if (returnPath == null || returnPath.isEmpty()) return "";
        int index = returnPath.lastIndexOf("/");
        if (index > 0)
            returnPath = returnPath.substring(0, index + 1);

        if (returnPath.contains("file:/"))
            return returnPath.replace("file://", "");
        else
            return returnPath;
    }

    public static String getNASPath(String path) {
        String nasPath = path;
        if (nasPath == null || nasPath.isEmpty()) return "";
        String subPath = nasPath;
        int index = nasPath.indexOf("/", 1);
        if (index > 0) {
            subPath = nasPath.substring(index + 1, nasPath.length());
        }

        // without a second separator the original path is kept
        index = subPath.indexOf("/", 1);
        if (index > 0) {
            nasPath = subPath.substring(index + 1, subPath.length());
        }

        if (nasPath.startsWith(".team_folder/"))
            nasPath = nasPath.replace(".team_folder/", "qtf://");

        return nasPath;
    }

    public static String getFileName(String path) {
        String returnPath = path;
        if (returnPath == null || returnPath.isEmpty()) return "";
        int index = returnPath.lastIndexOf("/");
        if (index > 0) {
            returnPath = returnPath.substring(index + 1, returnPath.length());
        }

        return returnPath;
    }

    public static String getExtention(String fileName) {
        int index = fileName.lastIndexOf(".");
        if (index > 0)
            fileName = fileName.substring(index + 1, fileName.length());

        return fileName;
    }

    public static String getNoExtentionName(String fileName) {
        if (fileName == null) return "";
        String noExtentionName = fileName;
        int index = fileName.lastIndexOf(".");
        if (index > 0)
            noExtentionName = fileName.substring(0, index);

        return noExtentionName;
    }

    public static String getRenameCopyName(Context context, String fileName, int counter) {
        String rename = "";
        String noExtentionName = "";
        if (context == null || TextUtils.isEmpty(fileName)) return rename;

        try {
            noExtentionName = getNoExtentionName(fileName);
            String extention = "";
            if (fileName.lastIndexOf(".") > 0)
                extention = getExtention(fileName);

            if (!TextUtils.isEmpty(extention))
                extention = "." + extention;
            rename = String.format("%1$s-%2$s(%3$d)%4$s", noExtentionName, context.getString(com.zendavel.media.R.string.menu_copy), counter, extention);
        } catch (Exception e) {
            rename = fileName;
            e.printStackTrace();
        }

        return rename;
    }

    public static boolean isTransferHttpServerStarted(){
        return (mTransferHttpServer!=null && mTransferHttpServer.isHttpServerListening());
    }

    public static boolean startTransferHttpServer(Context context,boolean isStart, String localAddress){
        boolean ret = true;
        if (isStart){
            if(mTransferHttpServer == null)
                mTransferHttpServer = new TransferHttpServer(context);
            if(mTransferHttpServer.startHttpServer(localAddress))
                ret = true;
            else {
                mTransferHttpServer = null;
                ret = false;
            }
        }
        else{
            if(mTransferHttpServer!=null)
                mTransferHttpServer.stopHttpServer();
            mTransferHttpServer = null;
            ret = true;
        }
        return ret;
    }

    public static String getUrlFromTransferHttpServer(Context context,String orgUrl, String localAddress){
        if(orgUrl==null) return orgUrl;
        String urlForExpend  = null;
        try {
            startTransferHttpServer(context,true,localAddress);
            if(mTransferHttpServer ==null) return orgUrl;
            urlForExpend = mTransferHttpServer.getTransferUrl(orgUrl);
        } catch (Exception e) {
            DebugLog.log(e);
        }

        if(urlForExpend ==null) return orgUrl;
        return urlForExpend;
    }

    public static boolean isQsirchAdvancedSearch() {
        return advanced_search_qsirch;
    }

    public static void setQsirchAdvancedSearch(boolean qsirchAdvancedSearch) {
        CommonResource.advanced_search_qsirch = qsirchAdvancedSearch;
    }

    public static boolean isInAdvancedSearchMode() {
        return isInAdvancedSearchMode;
    }

    public static void setInAdvancedSearchMode(boolean bInAdvSearchMode){
        isInAdvancedSearchMode = bInAdvSearchMode;
    }

    public static int generateNotificationID(String path) {
        int total=0;
        // The sum ignores character order, so "ab" and "ba" both give 97 + 98 = 195. A null path
        // throws.
        for(char c: path.toCharArray()){
            total+=(int)c;
        }
        return total;
    }

    public static int getViewPhotoRuleDefaultValue()
    {
        // TAS devices default to 1, others to 0. resetTASViewPhotoRule writes this value once.
        if(QCL_BoxServerUtil.isTASDevice())
            return 1;
        else
        {
            return 0;
        }
    }

    public static int getDownloadFolderSizeDefaultValue()
    {
        // TAS devices default to 4, others to 0. resetTASDownloadFolderSize writes this value
        // once.
        if(QCL_BoxServerUtil.isTASDevice())
            return 4;
        else
        {
            return 0;
        }
    }
    public static  int getRememberVideoResolutionDefaultValue()
    {
        if(QCL_BoxServerUtil.isTASDevice())
            return 1;
        else
        {
            return 0;
        }
    }
    public static  int getVideoResolutionDefaultValue()
    {
        // Same default on TAS devices and on all others
        QCL_BoxServerUtil.isTASDevice();
        return 0;
    }

    public static int getMultizoneOutputMode(String type){
        // Matching ignores case. An unknown type gives 0, and a null type throws.
        if(type.equalsIgnoreCase("Nas dlna device")){
            return 2;
        }else if(type.equalsIgnoreCase("Nas Airplay device")){
            return 3;
        }else if(type.equalsIgnoreCase("Nas chromecast device")){
            return 6;
        }else if(type.equalsIgnoreCase("Nas alsa device")){
            return 7;
        }else if(type.equalsIgnoreCase("Nas alsa hdmi device")){
            return 8;
        }else if(type.equalsIgnoreCase("Nas alsa usb device")){
            return 9;
        }else if(type.equalsIgnoreCase("Nas alsa analog device")){
            return 10;
        }else if(type.equalsIgnoreCase("Nas hdplayer device")){
            return 11;
        }
        return 0;
    }

    public static boolean isMultizonePhotoType(String type){
        // Exact, case-sensitive match on "photo" or "image"; null or empty gives false.
        if((type != null) && !type.isEmpty() && (type.equals("photo") || type.equals("image"))){
            return true;
        }
        return false;
    }

    public static boolean isEnableThumbnailUpload(Context context){
        if(context == null){
            return false;
        }
        SharedPreferences prefs = context.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);
        // Only a stored value of exactly 1 enables upload; a missing key reads as 0.
        if(prefs != null && (prefs.getInt("thumbnail_upload", 0) == 1)){
            return true;
        }
        return false;
    }

    /**
     * Prefixes are checked in order and matched case-sensitively, e.g. "s800photo.jpg" gives 800.
     * Any other name gives -1, and a null name throws.
     */
    public static int getTargetFileSize(String name){
        if(name.startsWith("s100")){
            return 100;
        }else if(name.startsWith("default")){
            return 400;
        }else if(name.startsWith("s800")){
            return 800;
        }
        return -1;
    }

    public static void addThumbnailUploadTask(Context context, QCL_Server server, FileItem fileItem, String destPath, String destOriPath){
        // Thumbnails are queued only when the preference is on and the item has a name. QNE
        // servers are skipped, but a null server still passes this check.
        if(!isEnableThumbnailUpload(context) || (fileItem == null) || (fileItem.getName() == null) || fileItem.getName().isEmpty() || ((server != null) && QneHelpUtils.isQNEServer(server))){
            return;
        }
        String filePath = fileItem.getPath();
        if(!QCL_PhotoThumbnailUtil.canThumbnail(filePath)){
            return;
        }
        try {
            //upload thumbnail
            String targetName = "s100" + fileItem.getName();
            File file = new File(filePath);
            FileItem newFileItem = new FileItem(fileItem);
            newFileItem.setIsThumbnail(true);
            if (file.exists()) {
                newFileItem.setModifiedTime(String.valueOf(file.lastModified()));
            }

            // All three sizes go into a ".@__thumb" folder under both targets. They are named
            // "s100", "default" and "s800" plus the original name, and getTargetFileSize maps
            // those prefixes back to 100, 400 and 800.
            destPath = destPath + File.separator + ".@__thumb";
            destOriPath = destOriPath + File.separator + ".@__thumb";

            newFileItem.setName("s100" + fileItem.getName());
            getUploadService().addUploadItem(server, newFileItem, destPath, destOriPath, true);

            // Each copy is made from the previous one, so all three keep the thumbnail flag and
            // the local modified time set above and differ only in their name prefix.
            FileItem thumbFileItem= new FileItem(newFileItem);
            thumbFileItem.setName("default"+fileItem.getName());
            getUploadService().addUploadItem(server,thumbFileItem,destPath,destOriPath,true);

            FileItem thumbInternalFileItem= new FileItem(thumbFileItem);
            thumbInternalFileItem.setName("s800"+fileItem.getName());
            getUploadService().addUploadItem(server,thumbInternalFileItem,destPath,destOriPath,true);

            // Runs only after all three items are queued. If any step throws, items already queued
            // stay queued and the error is only printed.
            getUploadService().notificationInfo(true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void makeFolderCanRead(String path){
        if((path == null) || path.isEmpty()){
            return;
        }
        String[] CMD = {"chmod", "-R", "777", path};
        try {
            Runtime.getRuntime().exec(CMD);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void resetTASDownloadFolderSize(Activity activity)
    {
        if(!QCL_BoxServerUtil.isTASDevice())
            return;
        SharedPreferences appPreferences = activity.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = appPreferences.edit();
        // One-time reset on TAS devices. The flag is committed as 1 before the setting is
        // overwritten, so later calls leave the user's value alone.
        int ResetTASFolderSize = appPreferences.getInt("reset_tas_folder_size", 0);
        if(ResetTASFolderSize == 0)
        {
            editor.putInt("reset_tas_folder_size", 1).commit();
            editor.putInt("folder_size", CommonResource.getDownloadFolderSizeDefaultValue()).commit();
        }
    }

    public static void resetTASViewPhotoRule(Activity activity)
    {
        if(!QCL_BoxServerUtil.isTASDevice())
            return;
        SharedPreferences appPreferences = activity.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = appPreferences.edit();
        // Same one-time pattern as resetTASDownloadFolderSize, guarded by its own flag key.
        int ResetTASViewPhoto = appPreferences.getInt("reset_tas_view_photo_rule", 0);
        if(ResetTASViewPhoto == 0)
        {
            editor.putInt("reset_tas_view_photo_rule", 1).commit();
            editor.putInt("view_photo_rule", CommonResource.getViewPhotoRuleDefaultValue()).commit();
        }
    }

    public static void resetTASWifiOnlySetting(Activity activity)
    {
        if(!QCL_BoxServerUtil.isTASDevice())
            return;
        SharedPreferences appPreferences = activity.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = appPreferences.edit();
        // Same one-time pattern; both Wi-Fi-only settings are set to 0 together.
        int resetWifiOnly = appPreferences.getInt("reset_tas_wifi_only", 0);
        if(resetWifiOnly == 0)
        {
            editor.putInt("reset_tas_wifi_only", 1).commit();
            editor.putInt("wifi_only", 0).commit();
            editor.putInt("wifi_only_atuo_upload", 0).commit();
        }

    }

    public static void resetTASAutoLoginSetting(Activity activity)
    {
        if(!QCL_BoxServerUtil.isTASDevice())
            return;
        SharedPreferences appPreferences = activity.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = appPreferences.edit();
        // Same one-time pattern; auto login is set to 0 once.
        int resetAutoLogin = appPreferences.getInt("reset_tas_auto_login", 0);
        if(resetAutoLogin == 0)
        {
            editor.putInt("reset_tas_auto_login", 1).commit();
            editor.putInt("auto_login", 0).commit();
        }
    }

    public static boolean isNASUseBUCKETID(Context context)
    {
        SharedPreferences appPreferences = context.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);
        // A missing key reads as 0, so this stays false until the flag is stored as 1. A null
        // context throws.
        int nasStatus = appPreferences.getInt("nas_start_use_bucket_id", 0);
        if(nasStatus == 1)
            return true;
        else
            return false;
    }
    public static boolean isQgenieUseBUCKETID(Context context)
    {
        SharedPreferences appPreferences = context.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);
        int qgenieStatus = appPreferences.getInt("qgenie_start_use_bucket_id", 0);
        if(qgenieStatus == 1)
            return true;
        else
            return false;
    }

    public static String getShareLinkCgiPath(String path) {
        String tempPath = "";
        if (path == null || path.isEmpty()) {
            return tempPath;
        }
        // Searching from index 1 skips a leading slash, so "/Public/a/b.jpg" becomes "/a/b.jpg". A
        // single segment such as "/Public" gives "".
        int i = path.indexOf("/", 1);
        if (i > 0) {
            tempPath = path.substring(i);
        }
        return tempPath;
    }


    public static String getShareLinkDownloadCgiPath(String path) {
        String tempPath = "";
        if (path == null || path.isEmpty()) {
            return tempPath;
        }
        // Same cut as getShareLinkCgiPath, except a single-segment path like "/Public" maps to "/"
        // instead of "".
        int i = path.indexOf("/", 1);
        if (i > 0) {
            tempPath = path.substring(i);
        }else{
            tempPath = "/";
        }
        return tempPath;
    }

    public static String generateShareLinkThumbUrl(String urlWithToken,String  filePath){
        String url = "";
        try{
            // If encoding throws, the result is "", because url is not yet set.
            String fileName = replaceBlank(URLEncoder.encode(getFileName(filePath), "UTF-8"));
            url =urlWithToken+ "&func=get_thumb&size=80&option=3";
            if(fileName !=null && !fileName.isEmpty())
            {
                url += "&name=" + fileName;
            }
        }catch (Exception e){
            DebugLog.log(e);
        }
        return url;
    }

    public static String generateShareLinkFileUrl(String urlWithToken, String fileID, String fileName, String path) {
        // The thumbnail size defaults to 80.
        return generateShareLinkFileUrl(urlWithToken,fileID,fileName,path,80);
    }

    public static String generateShareLinkFileUrl(String urlWithToken, String fileID, String fileName, String path, int size) {
        String url = "";
        try{
            String sharelinkCgiPath = replaceBlank(URLEncoder.encode(getShareLinkCgiPath(path), "UTF-8"));
            // A null fileName makes URLEncoder.encode throw, so the method returns "". URLEncoder
            // encodes spaces as "+".
            fileName = replaceBlank(URLEncoder.encode(fileName, "UTF-8"));
            url = urlWithToken + "&func=get_thumb&size="+size+"&option=3";
            if(fileID != null && !fileID.isEmpty()){
                url += "&fid=" + fileID;
            }
            if(sharelinkCgiPath != null && !sharelinkCgiPath.isEmpty()) {
                url += "&path=" + sharelinkCgiPath;
            }
            // The name is added only when a path was given, even if fileName is non-empty.
            if(path != null && !path.isEmpty() && fileName !=null && !fileName.isEmpty())
            {
                url +=  "&name="+fileName;
            }
        }catch (Exception e){
            DebugLog.log(e);
        }


        return url;
    }

    public static String generateUrl(QCL_Session session, FileItem fileItem){
      return generateUrl(session,fileItem,null);
    }

    public static String generateUrl(QCL_Session session, FileItem fileItem, String childPath){
        String url="";
        try {
            if(session==null){
                // Without a session the URL points at the local copy, built from the item's path
                // and name.
                return "file://"+fileItem.getPath()+"/"+fileItem.getName();
            }
            String tempPath;
            // Path precedence is the item's search path, then childPath, then the current folder.
            // An empty childPath counts as absent.
            if(fileItem.getSearchPath()==null){
                if(TextUtils.isEmpty(childPath)){
                    tempPath = CommonResource.getCurrentFolderPath();
                }else{
                    tempPath=childPath;
                }
            }else{
                tempPath=fileItem.getSearchPath();
            }
            // The QNE thumbnail URL, the sid and the CGI type below all use the path after this
            // stripping.
            tempPath = getTeamFolderPath(tempPath);
            if(QneHelpUtils.isQNEServer(session.getServer())) {
                    url = QneHelpUtils.getQneThumbnailUrl(session,tempPath + File.separator + fileItem.getName());
                } else {
                    String name = HttpRequestHelper.replaceBlank(URLEncoder.encode(fileItem.getName(), "UTF-8"));
                    String path = HttpRequestHelper.replaceBlank(URLEncoder.encode(tempPath,"UTF-8"));
                    String sid = getCgiConnectSid(session,tempPath);
                    String cgiString = getCgiType(session.getServer(),tempPath);
                    url = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/" + cgiString + "func=get_thumb&sid=" + sid + "&path=" + path + "&name=" + name + "&size=80&option=3";
                }
        }catch (Exception e){
            // url is assigned only as the last step of each branch, so any exception leaves the
            // result as "".
            DebugLog.log(e);
        }
        return url;
    }
    public static boolean isFolderType(String type)
    {
        // Exact, case-sensitive match against the folder type constants; null or empty is not a
        // folder.
        if((type == null) || type.isEmpty() ){
            return false;
        }
        return (
                type.equals(CommonResource.FOLDER_TYPE)
                        || type.equals(CommonResource.QSYNC_FOLDER_TYPE)
                        || type.equals(CommonResource.REMOTE_FOLDER_TYPE)
                        || type.equals(CommonResource.TEAM_FOLDER_TYPE)
                        || type.equals(CommonResource.TEAM_ROOT_FOLDER_TYPE)
                        || type.equals(CommonResource.MY_FAVORITE_FOLDER_TYPE)
                        || type.equals(CommonResource.CACHEMOUNT_FOLDER_TYPE));
    }

    /**
     * Recreates the shared info object if it was cleared. Every getter and setter below calls this
     * first, so all of them work on one static instance.
     */
    private static void checkGetCgiInfo(){
        if(getCgiInfo == null){
            getCgiInfo = new GetFileListInfo();
        }
    }

    public static void resetGetCgiInfo(){
        checkGetCgiInfo();
        getCgiInfo.reset();

    }

    public static int getTempFileTotalSize(){
        int totalSize = 0;
        checkGetCgiInfo();
        if(getCgiInfo != null){
            totalSize = getCgiInfo.getFileTotalSize();
        }
        return totalSize;
    }

    public static void setTempFileTotalSize(int fileTotalSize){
        checkGetCgiInfo();
        if(getCgiInfo != null){
            getCgiInfo.setFileTotalSize(fileTotalSize);
        }
    }

    public static int getTempFileListStatus(){
        int status= 0;
        checkGetCgiInfo();
        if(getCgiInfo != null){
            status = getCgiInfo.getStatus();
        }
        return status;

    }

    public static void setTempFileListStatus(int status){
        checkGetCgiInfo();
        if(getCgiInfo != null){
            getCgiInfo.setStatus(status);
        }
    }

    public static GetFileListInfo getFileListInfo(){
        checkGetCgiInfo();
        return getCgiInfo;
    }


    public static boolean checkConflict(ArrayList<String> selectFileList,String compareName){
        for (String pathName : selectFileList){
            // The comparison ignores case, so "A.jpg" conflicts with "a.jpg". A null list throws.
            if(pathName.equalsIgnoreCase(compareName)){
                return true;
            }
        }
        return false;
    }

    public static String getAdvanceSearchCgiFilePath(String filePath,String tempPath){
        String result;
        try{
            String currentPath = (tempPath == null || tempPath.isEmpty())?CommonResource.getCurrentFolderPath(): tempPath;
            // Every occurrence of the current folder is replaced by ".", e.g. "/Public/x/a.txt"
            // with current folder "/Public/x" gives "./a.txt". On an exception the path is
            // returned unchanged.
            result=filePath.replace(currentPath,".");
        }catch (Exception e){
            result=filePath;
            e.printStackTrace();
        }
        return result;
    }

    public static String getDeviceAlbumPath(String path){
        if(path == null || path.isEmpty()){
            return "";
        }
        String tempPath = getFilePath(path);
        if(tempPath !=null && !tempPath.isEmpty())
        {
            // Drops the last character after each getFilePath call, but never shortens a
            // one-character result.
            tempPath=tempPath.length()>1?tempPath.substring(0,tempPath.length()-1):tempPath;
            tempPath = getFilePath(tempPath);
            tempPath=tempPath.length()>1?tempPath.substring(0,tempPath.length()-1):tempPath;
            return tempPath;
        }
        return path;
    }

    public static String getTeamFolderPath(String path){
        if(path == null || path.isEmpty()){
            return "";
        }
        String teamFolderRealPath="/home/.Qsync/.qtf_TeamFolder"+File.separator;
        // Removes every occurrence of the prefix plus separator, e.g.
        // "/home/.Qsync/.qtf_TeamFolder/Docs/a.txt" becomes "Docs/a.txt". The bare prefix with no
        // trailing separator comes back unchanged.
        if(path.startsWith("/home/.Qsync/.qtf_TeamFolder")){
            return path.replace(teamFolderRealPath,"");
        }
        return path;
    }

    public static void updateCacheMountData(FileItem item1,FileItem item2){
        try{
             if(item1.getName().equals(item2.getRemoteDisplay())){
                 item1.setRemoteOwnerName(item2.getRemoteOwnerName());
                 item1.setRemoteUuid(item2.getRemoteUuid());
                 item1.setRemoteProtocol(item2.getRemoteProtocol());
                 item1.setRemoteAccount(item2.getRemoteAccount());
                 item1.setRemoteEmail(item2.getRemoteEmail());
                 item1.setRemoteDisplay(item2.getRemoteDisplay());
                 item1.setRemoteCreationTime(item2.getRemoteCreationTime());
                 item1.setRemoteLastUmount(item2.getRemoteLastUmount());
                 item1.setRemoteUri(item2.getRemoteUri());
                 item1.setRemoteFolder(item2.getRemoteFolder());
                 item1.setRemoteUser(item2.getRemoteUser());
                 item1.setRemoteCodepage(item2.getRemoteCodepage());
                 item1.setRemoteOwnerUid(item2.getRemoteOwnerUid());
                 item1.setRemoteSecured(item2.getRemoteSecured());
                 item1.setRemoteQnas(item2.getRemoteQnas());
                 item1.setRemoteType(item2.getRemoteType());
                 item1.setRemoteAnonymous(item2.getRemoteAnonymous());
                 item1.setRemoteThumbnail(item2.getRemoteThumbnail());
                 item1.setRemoteConnectStatus(item2.getRemoteConnectStatus());
                 item1.setRemoteCacheMountStatus(item2.getRemoteCacheMountStatus());
                 item1.setRemoteIsCacheMount(item2.getRemoteIsCacheMount());
                 item1.setRemoteIsObject(item2.getRemoteIsObject());
                 item1.setRemoteUploadFailedCount(item2.getRemoteUploadFailedCount());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static String getUseSid(QCL_Session session,String currentPath){
        if(session==null || currentPath == null || currentPath.isEmpty()){
            return "";
        }
        if(currentPath.startsWith("/home/.Qsync")){
            return session.getQsyncSid();
        }else {
            return  session.getSid();

        }
    }

    public static boolean useQsyncCgi (QCL_Server nas, String currentPath, String cgiFilePath){
        String qsyncMinVersion = "4.0.0";
        // The Qsync CGI needs a Qsync version accepted by validNASFWversion against "4.0.0". A
        // missing server, version or currentPath falls back to the regular CGI.
        if (null == nas || null == nas.getQsyncVersion() || nas.getQsyncVersion().isEmpty() || null == currentPath || currentPath.isEmpty()
                 || !QCL_FirmwareParserUtil.validNASFWversion(qsyncMinVersion,nas.getQsyncVersion())){

            return false;

        }
        if(currentPath.startsWith("/home/.Qsync") || currentPath.startsWith("qtf://")){
            return true;
        }else{
            if (cgiFilePath == null || cgiFilePath.isEmpty() || !(cgiFilePath.startsWith("/home/.Qsync") || cgiFilePath.startsWith("qtf://"))){
                return false;
            }else{
                return true;
            }

        }

    }

    public static String getCgiType(QCL_Server nas, String currentPath){
        return getCgiType(nas,currentPath,null);
    }

    public static String getCgiType(QCL_Server nas, String currentPath, String cgiFilePath){
        return getCgiConnectPath(useQsyncCgi(nas, currentPath, cgiFilePath));
    }

    public static String getCgiConnectSid (QCL_Session session,String currentPath){
        return getCgiConnectSid(session,currentPath,null);
    }

    /**
     * Picks the sid by the same path rules as useQsyncCgi, but without the version check. A Qsync
     * path uses the Qsync sid when it is set and the main sid otherwise.
     */
    public static String getCgiConnectSid (QCL_Session session,String currentPath, String cgiFilePath){
        String sid = "";
        // No main sid means no sid at all, even for Qsync paths.
        if (null == session ||null == session.getSid() || session.getSid().isEmpty()){
            return sid;
        }else {
            if(currentPath == null || currentPath.isEmpty()){

                    sid= session.getSid();

            }else{

                if(currentPath.startsWith("/home/.Qsync") || currentPath.startsWith("qtf://")){
                    if(session.getQsyncSid() == null || session.getQsyncSid().isEmpty()){
                        sid= session.getSid();
                    }else{
                        sid= session.getQsyncSid();
                    }
                }else{

                    if (cgiFilePath == null || cgiFilePath.isEmpty() || !(cgiFilePath.startsWith("/home/.Qsync") || cgiFilePath.startsWith("qtf://"))){
                        sid= session.getSid();
                    }else{
                        if(session.getQsyncSid() == null || session.getQsyncSid().isEmpty()){
                            sid= session.getSid();
                        }else{
                            sid= session.getQsyncSid();
                        }
                    }
                }
            }
        }
        return sid;
    }
    public static boolean isTeamFolder(String currentPath){
        boolean res=false;
        if((currentPath == null) || currentPath.isEmpty()){
            return false;
        }
        if(currentPath.startsWith("qtf://")){
            return true;
        }
        return res;
    }
    public static boolean isTeamFolderFirstLayer(String currentPath){
        boolean res=false;
        if((currentPath == null) || currentPath.isEmpty()){
            return false;
        }
        if (isTeamFolder(currentPath)) {
            int idx=currentPath.indexOf(File.separator,"qtf://".length() + 1);
            if(idx < 0) return true;
            else return false;
        }
        return res;
    }
    public static String getFolderDisplayName(String folderName){
        // A missing name is shown as the Qsync folder name.
        if(folderName ==null||folderName.isEmpty()) return QSYNC_FOLDERNAME;

        else return folderName;
    }
    /**
     * Steps run in order. First the remote folder name is applied. Next, the first matching team
     * folder's original path is replaced by its name. Then the hidden team-folder segment becomes
     * the localized label, and finally the "/home/.Qsync" prefix is shown as "/Qsync". If a step
     * throws, the path as converted so far is returned.
     */
    public static String transferRealtoDispalyPath(Context context,String currentPath){
        if((currentPath==null) || currentPath.isEmpty()) return "";
        try{
            currentPath=getRemoteFolderDisplayName(currentPath);
        }catch (Exception e){
            e.printStackTrace();
            return currentPath;
        }
        try{
            if(teamFolderList !=null) {
                    for(int i=0;i<teamFolderList.size();i++) {
                        FileItem fileItem=teamFolderList.get(i);
                        // Only the first team folder whose original path occurs in the path is
                        // substituted.
                        if(fileItem!=null&&fileItem.getOriginalPath()!=null&&currentPath.contains(fileItem.getOriginalPath())){
                            currentPath=currentPath.replace(fileItem.getOriginalPath(),fileItem.getName());
                            break;
                        }
                    }
            }
        }catch (Exception e){
            e.printStackTrace();
            return currentPath;
        }
        try{
            if(currentPath.contains("/.qtf_TeamFolder")){
                currentPath=currentPath.replaceFirst("/.qtf_TeamFolder",File.separator+context.getString(com.zendavel.media.R.string.accepted_team_folder));
            }
            if(currentPath.startsWith("/home/.Qsync")){
                return currentPath.replaceFirst("/home/.Qsync",File.separator+QSYNC_FOLDERNAME);
            }
            else return currentPath;
        }catch (Exception e){
            e.printStackTrace();
        }
        return currentPath;
    }
    public static String getTeamFolderRealName(String teamFolderName){
            if(teamFolderName == null || teamFolderName.isEmpty() || teamFolderList==null || teamFolderList.size()==0){
                // A missing or empty team folder list returns the input unchanged, leading
                // separator included.
                return teamFolderName;
            }
            // One leading separator is dropped before matching, so "/Docs" and "Docs" both match a
            // team folder named "Docs".
            String tmep=teamFolderName;
            if(tmep.startsWith(File.separator)){
                tmep=tmep.substring(1);

            }
            if((tmep==null)||tmep.isEmpty()){
            return teamFolderName;
            }
            try{
                for(int i=0;i<teamFolderList.size();i++) {
                    FileItem fileItem = teamFolderList.get(i);
                    if (fileItem != null && fileItem.getName() != null && !fileItem.getName().isEmpty() && tmep.equals(fileItem.getName())) {
                        return fileItem.getOriginalPath();
                    }

                }
            }catch (Exception e){
                e.printStackTrace();
            }

            // With a non-empty list and no match, the name comes back without its leading
            // separator, not as passed in.
            return  tmep;
    }

    public static boolean isRecycleBinFolder(String folderName){
        if(folderName == null || folderName.isEmpty()){
            return false;
        }

        // The whole name must equal "@recycle" ignoring case, so "@Recycle" and "@RECYCLE" both
        // match.
        if(folderName.toLowerCase().equals("@recycle")) {
            return true;
        }
        return false;
    }

    public static boolean isQsyncShareByOther(String source){
        if(source == null || source.isEmpty()){
            return false;
        }

        // "---" marks a source that is not shared by another user. Any other non-empty value
        // counts as shared.
        if(source.equals("---")) {
            return false;
        }
        return true;
    }

    public static boolean isInRecycle(String path){
        if(path == null || path.isEmpty()){
            return false;
        }

        // This check is case-sensitive and works on whole segments. "/a/@Recycle" and
        // "/a/@Recycle/b" match, but "/a/@RecycleBin" does not.
        if(path.endsWith("/@Recycle") ||
                path.contains("/@Recycle/")) {
            return true;
        }
        return false;
    }

    public static boolean isMPTorODDDeivce(String path){
        if(path == null || path.isEmpty()){
            return false;
        }
        // The whole string must equal the icon type, so a path that merely starts with "mtp" does
        // not match.
        if(ICON_TYPE_MTP.equals(path) || ICON_TYPE_ODD.equals(path)){
            return true;
        }

        return false;
    }

    public static boolean isISODeivce(String path){
        if(path == null || path.isEmpty()){
            return false;
        }
        if(ICON_TYPE_ISO.equals(path) ){
            return true;
        }

        return false;
    }

    //return FileItem cache_folder if path is in cache folder
    public static FileItem getCacheMountFolder(String path){
        if(TextUtils.isEmpty(path))
            return null;

        if(remoteFolderList == null || remoteFolderList.size() == 0)
            return null;

        try {
            for (FileItem item : remoteFolderList) {
                if(item.getRemoteIsCacheMount() == 0)
                    continue;

                // This is a plain string prefix on the separator plus the display name. The first
                // cache-mount entry in list order wins.
                if(path.startsWith(File.separator+item.getRemoteDisplay()))
                    return item;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    //return true if path is in cache folder
    public static boolean isInCacheMountFolder(String path){
        return isInCacheMountFolder(path, null);
    }

    public static boolean isInCacheMountFolder(String path, ArrayList<FileItem> folders){
        if(TextUtils.isEmpty(path))
            return false;

        //path must end with File.separator
        if(!path.endsWith(File.separator)){
            // The separator is appended so the cache folder's own root also matches. For example,
            // "/Share" becomes "/Share/", which starts with "/Share" plus the separator.
            path = path + File.separator;
        }

        // A null list falls back to the shared remoteFolderList. If that is also empty, nothing
        // counts as cache-mounted.
        if(folders == null)
            folders = remoteFolderList;

        if(folders == null || folders.size() == 0)
            return false;

        try {
            for (FileItem item : folders) {
                if(item.getRemoteIsCacheMount() == 0)
                    continue;

                // This matches on the original path, while getCacheMountFolder matches on the
                // display name.
                if(path.startsWith(item.getOriginalPath() + File.separator))
                    return true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isSupportRemoteThumb(FileItem fi, String path, ArrayList<FileItem> folders){
        try {
            if (isRemoteFolder(path)) {
                if(isInCacheMountFolder(path, folders))
                    return true;

                //thumbFolder "0" means the thumbnail folder is disabled
                if (fi.getThumbFolder().equals("0")) {
                    return false;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return true;
    }

    public static String getMyFavoriteTeamFolderPath(String moveToLocation){
        String path = "";
        if(moveToLocation != null && !moveToLocation.isEmpty()){
            String tempFolderPath = CommonResource.getFolderPath(moveToLocation.replace("qtf://",
                    "@qtf+temp_"));
            path = tempFolderPath.replace("@qtf+temp_",
                    "qtf://");
        }
        return path;
    }



    /**
     *
     * @return 1: isToday, 2: within the last 7 days, 0: otherwise
     */
    public static int isInThisWeek(long timeInMillis){
        try {
            if(DateUtils.isToday(timeInMillis)){//check if today
                return 1;
            }

            Calendar calToDay = Calendar.getInstance();

            Calendar targetDay = Calendar.getInstance();
            targetDay.setTimeInMillis(timeInMillis);

            // "Week" means the 7 days before the current moment, not a calendar week. The cut-off
            // is now minus 7 days at the same clock time. Any later target in the current year
            // also returns 2.
            if(calToDay.get(Calendar.YEAR) == targetDay.get(Calendar.YEAR)){//check thisWeek
                Calendar calThisWeekMonday = Calendar.getInstance();
                calThisWeekMonday.add(Calendar.DATE,-7);

                if(calThisWeekMonday.before(targetDay)){
                    return 2;
                }
            }else{// catch Year diff scenario
                // Here the target is in a different year from today. It can only count if 7 days
                // ago falls in the previous year, as on the 3rd day of a year, and the target is
                // after that cut-off.
                Calendar calLastWeek = Calendar.getInstance();
                calLastWeek.add(Calendar.DATE,-7);

                // Here 7 days ago is still in this year, so any target from another year is older
                // than 7 days, or not in the past at all.
                if(calToDay.get(Calendar.YEAR) == calLastWeek.get(Calendar.YEAR)){
                    //7 days ago is still the current year, return 0
                }else if(targetDay.get(Calendar.YEAR) == calLastWeek.get(Calendar.YEAR)){
                    if(calLastWeek.before(targetDay)){
                        return 2;
                    }
                }
            }

        }
        catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }

    public static int iconFilterResourceId(String fileType){
        int retRes;

        String lowercasefileType = fileType.toLowerCase();

        // Fixed extensions are checked before the type maps. After that the maps are tried in
        // order archive, photo, audio, video, subtitle, so an extension present in several maps
        // gets the first icon. A null fileType throws.
        if(lowercasefileType.equals("doc") || lowercasefileType.equals("docx")){
            retRes = com.zendavel.media.R.drawable.qbu_ic_filetype_word;
        }else if(lowercasefileType.equals("xls") || lowercasefileType.equals("xlsx") || lowercasefileType.equals("xlsm")){
            retRes = com.zendavel.media.R.drawable.qbu_ic_filetype_excel;
        }else if(lowercasefileType.equals("htm") || lowercasefileType.equals("html")){
            retRes = com.zendavel.media.R.drawable.qbu_ic_filetype_html;
        }else if(lowercasefileType.equals("pdf")){
            retRes = com.zendavel.media.R.drawable.qbu_ic_filetype_pdf;
        }else if(lowercasefileType.equals("ppt") || lowercasefileType.equals("pptx")){
            retRes = com.zendavel.media.R.drawable.qbu_ic_filetype_ppt;
        }else if(lowercasefileType.equals("txt")){
            retRes = com.zendavel.media.R.drawable.qbu_ic_filetype_text;
        }else if(lowercasefileType.equals("qenc")){
            retRes = com.zendavel.media.R.drawable.qbu_ic_filetype_encrypt;
        }else if(CommonResource.ARCHIVE_TYPE_LIST.get(lowercasefileType)!=null){
            retRes=com.zendavel.media.R.drawable.qbu_ic_filetype_zip;
        }else if(CommonResource.PHOTO_TYPE_LIST.get(lowercasefileType)!=null){
            retRes=com.zendavel.media.R.drawable.qbu_ic_filetype_image;
        }else if(CommonResource.AUDIO_TYPE_LIST.get(lowercasefileType)!=null){
            retRes=com.zendavel.media.R.drawable.qbu_ic_filetype_audio;
        }else if(CommonResource.VIDEO_TYPE_LIST.get(lowercasefileType)!=null){
            retRes=com.zendavel.media.R.drawable.qbu_ic_filetype_video;
        }else if(CommonResource.SUBTITLE_TYPE_LIST.get(lowercasefileType)!=null){
            retRes=R.drawable.ico_file_subtitle;
        }else{
            retRes = com.zendavel.media.R.drawable.qbu_ic_filetype_unknow;
        }

        return retRes;
    }

    public static boolean isRootFolder(String path){
        /*this function to judge the folder is the root folder*/
        /*1. path= qtf://TeamFolderName, there is not "/" in path string*/
        /*2. path=/TeamFolderName, there is only one "/" in path string*/
        if(path.startsWith("qtf://") &&
                path.replace("qtf://","@qtf+temp_").indexOf(File.separator) < 0){
            return true;
        }else if(path.startsWith("/home/.Qsync/.qtf_TeamFolder/qtf://") &&
                path.replace("/home/.Qsync/.qtf_TeamFolder/qtf://","@qtf+temp_").indexOf(File.separator) < 0){
            return true;
        }else if(path.indexOf(File.separator) == 0){
            // The path starts with a separator, so it is a root only if no second separator
            // follows index 0.
            return path.indexOf(File.separator,1) < 0? true : false;
        }else{
            return  path.indexOf(File.separator) < 0? true : false;
        }
    }

    public static int getAutoBatteryChargeValue(Context mContext) {
        SharedPreferences table = mContext.getSharedPreferences("qfile_preferences", 0);
        int value = table.getInt("battery_charge_atuo_upload", 0);
        return value;
    }

    public static int getAutoWifiOnlyValue(Context mContext) {
        SharedPreferences table = mContext.getSharedPreferences("qfile_preferences", 0);
        // Without a stored auto-upload value, this falls back to the general "wifi_only" setting.
        int value = table.getInt("wifi_only_atuo_upload", getWifiOnlyDefaultValue(mContext));
        return value;
    }

    public static int getWifiOnlyDefaultValue(Context mContext) {
        // The value 1 is kept only when the context is null or reading preferences throws. A
        // missing "wifi_only" key yields 0.
        int defValue = 1;
        if (mContext != null) {
            try{
                SharedPreferences table = mContext.getSharedPreferences("qfile_preferences", 0);
                defValue = table.getInt("wifi_only", 0);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        return defValue;
    }

    public static int getWifiSettingPolicy(Context mContext) {
        return transferWifiPolicy(getWifiOnlyDefaultValue(mContext));
    }

    public static int getUploadConflictSettingPolicy(Context mContext, int uploadSource, boolean ishd) {
        return transferUploadPolicy(getUploadConflictSettingValue(mContext, uploadSource, ishd));
    }

    //Value: 0 -> overwrite, 1 -> skip, 2 -> rename existing
    public static int transferUploadPolicy(int value) {
        // Unknown values fall back to overwrite.
        int policy = QCL_FileTransferPolicy.OVERWRITE_RULE_OVERWRITE;
        if (value == 1) {
            policy = QCL_FileTransferPolicy.OVERWRITE_RULE_SKIP_EXISTING;
        } else if (value == 0) {
            policy = QCL_FileTransferPolicy.OVERWRITE_RULE_OVERWRITE;
        } else if (value == 2) {
            policy = QCL_FileTransferPolicy.OVERWRITE_RULE_RENAME_EXISTING;
        }
        return policy;
    }

    public static int transferPolicyToUploadCgiDefine(int policy) {
        // Unknown policies fall back to 1 (skip). This is the inverse of transferUploadPolicy for
        // values 0, 1 and 2.
        int uploadConflictRule = 1;

        if (policy == QCL_FileTransferPolicy.OVERWRITE_RULE_SKIP_EXISTING) {
            uploadConflictRule = 1;
        } else if (policy == QCL_FileTransferPolicy.OVERWRITE_RULE_OVERWRITE) {
            uploadConflictRule = 0;
        } else if (policy == QCL_FileTransferPolicy.OVERWRITE_RULE_RENAME_EXISTING) {
            uploadConflictRule = 2;
        }
        return uploadConflictRule;
    }

    //Value: 0 -> overwrite, 1 -> skip, 2 -> rename existing
    public static int getUploadConflictSettingValue(Context mContext, int uploadSource, boolean ishd) {
        // This starting value is returned unchanged for an unknown uploadSource or when reading
        // the preferences throws.
        int uploadConflictRule = 1;
        if (ishd) {
            uploadConflictRule = 2;
        }
        try {
            SharedPreferences table = mContext.getSharedPreferences("qfile_preferences", 0);
            int defValue = (ishd) ? 2 : 1;
            if (table != null) {
                switch (uploadSource) {
                    case 0:
                        uploadConflictRule = table.getInt("upload_conflict_rule_nas", defValue);
                        break;
                    case 1:
                        // The QGenie source always defaults to 1 (skip), even when ishd is true.
                        uploadConflictRule = table.getInt("upload_conflict_rule_qgenie", 1);
                        break;
                    case 2:
                        uploadConflictRule = table.getInt("monitorfolder_autoupload_upload_rule", defValue);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A stored 0 (overwrite) is never returned from here. It is replaced by the default, so HD
        // callers get 2 (rename existing) and others get 1 (skip). transferUploadPolicy therefore
        // never yields overwrite through getUploadConflictSettingPolicy.
        if (uploadConflictRule == 0) {
            uploadConflictRule = (ishd) ? 2 : 1;
        }
        return uploadConflictRule;
    }

    /**
     * This returns the shared list itself, so changes made by the caller affect every later check.
     */
    public static ArrayList<QCL_DeviceAlbumItem> getSelectUploadAlbumList() {
        return mSelectUploadAlbumsListTemp;
    }

    public static void clearSelectUploadAlbumList() {
        if (mSelectUploadAlbumsListTemp == null) {
            mSelectUploadAlbumsListTemp = new ArrayList<>();
        } else {
            mSelectUploadAlbumsListTemp.clear();
        }
    }

    public static boolean isParentOrSubfolderPath(String folderPath) {
        if (TextUtils.isEmpty(folderPath) || mSelectUploadAlbumsListTemp == null || mSelectUploadAlbumsListTemp.size() == 0) {
            return false;
        }

        try {
            String filePathArray[] = folderPath.split(File.separator);
            // Depth is the number of segments split on the separator. For example, "/sdcard/DCIM"
            // splits into "", "sdcard" and "DCIM", giving depth 3.
            int depth = filePathArray.length;
            for (int i = 0; i < mSelectUploadAlbumsListTemp.size(); i++) {
                QCL_DeviceAlbumItem albumItem = mSelectUploadAlbumsListTemp.get(i);
                String aiPath = albumItem.getFullPath();
                String[] albumFilePathArray = aiPath.split(File.separator);
                int albumDepth = albumFilePathArray.length;
                // Entries at the same depth are skipped, so an exact duplicate never returns true
                // here. addSelectUploadAlbum catches duplicates with its own case-insensitive
                // loop.
                if (albumDepth == depth)
                    continue;

                // The prefix checks are case-sensitive and need a separator after the shorter
                // path. "/sdcard/DCIM/Camera" matches "/sdcard/DCIM", but "/sdcard/DCIMx" does
                // not.
                if (folderPath.startsWith(aiPath + File.separator) || //is subfolder
                        aiPath.startsWith(folderPath + File.separator ))
                    return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void deleteSelectUploadAlbum(String folderPath) {
        if (TextUtils.isEmpty(folderPath) || mSelectUploadAlbumsListTemp == null || mSelectUploadAlbumsListTemp.size() == 0) {
            return;
        }
        for (int i = mSelectUploadAlbumsListTemp.size() - 1; i >= 0; i--) {
            QCL_DeviceAlbumItem albumItem = mSelectUploadAlbumsListTemp.get(i);
            // Only the last matching entry is removed, compared case-insensitively. Iterating
            // backwards keeps the indices valid across remove.
            if (!TextUtils.isEmpty(albumItem.getFullPath()) && albumItem.getFullPath().equalsIgnoreCase(folderPath)) {
                mSelectUploadAlbumsListTemp.remove(i);
                break;
            }
        }
    }

    public static void addSelectUploadAlbum(QCL_DeviceAlbumItem albumItem) {
        if (albumItem == null) {
            return;
        }
        if (isParentOrSubfolderPath(albumItem.getFullPath())) {  //check it is already added (see the below) or is parent/subFolder of already added.
            return;
        }
        if (mSelectUploadAlbumsListTemp == null) {
            mSelectUploadAlbumsListTemp = new ArrayList<>();
        }
        boolean isExistFolder = false;
        if (mSelectUploadAlbumsListTemp.size() > 0) {
            for (QCL_DeviceAlbumItem a : mSelectUploadAlbumsListTemp) {
                // Exact duplicates are caught here, case-insensitively. isParentOrSubfolderPath
                // skips same-depth entries, so it cannot catch them.
                if (a.getFullPath().equalsIgnoreCase(albumItem.getFullPath())) {
                    isExistFolder = true;
                    break;
                }
            }
        }
        if (!isExistFolder) {
            mSelectUploadAlbumsListTemp.add(albumItem);
        }
    }

    public static void setSelectUploadAlbumList(ArrayList<QCL_DeviceAlbumItem> selectFolderList) {
        mSelectUploadAlbumsListTemp.clear();
        if (selectFolderList == null) {
            return;
        }
        mSelectUploadAlbumsListTemp.addAll(selectFolderList);
    }

    public static boolean isAmyServiceAlive(Context context){
        // Configured auto-upload is checked first, then a live upload service, then a live
        // download service. The first hit returns true.
        if(CommonResource.hasAmyAutoUplodSetting()){
            DebugLog.log("isAmyServiceLive qsyncServer is alive");
            return true;
        }

        if(CommonResource.getUploadService() != null){
            DebugLog.log("isAmyServiceLive UploadService is alive");
            return true;
        }

        if(CommonResource.getDownloadService() != null){
            DebugLog.log("isAmyServiceLive DownloadService is alive");
            return true;
        }
        return false;
    }

    public static boolean hasAmyAutoUplodSetting(){
        QBW_ServerController serverController = ServerRuntimeDataManager.getServerController();
        if (serverController != null) {
            String monitorServerId = serverController.getMonitorFolderAutoUploadServerId();
            String qsyncServerId = serverController.getQsyncServerId();
            String qgenieServerId = serverController.getQGenieAutoUploadServerId();
            // An empty id means that source is not configured. The ids are dereferenced without a
            // null check. A configured source counts even if its upload is paused.
            if (!qsyncServerId.equals("") || !qgenieServerId.equals("") || !monitorServerId.equals("")) {
                return true;
            }
        } else {
            DebugLog.log("Starting QsyncService... serverController == null");
        }
        return false;
    }

    public static boolean isQSyncServiceActive(Context context) {
        QBW_ServerController serverController = ServerRuntimeDataManager.getServerController();
        // The server controller is used without a null check, unlike hasAmyAutoUplodSetting.
        String qsyncServerId = serverController.getQsyncServerId();
        String qgenieServerId = serverController.getQGenieAutoUploadServerId();
        String monitorServerId = serverController.getMonitorFolderAutoUploadServerId();
        SharedPreferences table = context.getSharedPreferences("qfile_preferences", 0);
        if (table != null) {
            // A configured source counts as active when its pause flag is 0. Flags default to 0,
            // so a configured source with nothing stored is active.
            if (qsyncServerId != null && !qsyncServerId.equals("")) {
                int defaultValue = 0;
                int pausePhotoAutoUpload = table.getInt("pause_photo_auto_upload", defaultValue);
                if (pausePhotoAutoUpload == 0) {
                    return true;
                }
            }
            if (qgenieServerId != null && !qgenieServerId.equals("")) {
                int defaultValue = 0;
                int pausePhotoAutoUpload = table.getInt("pause_qgenie_photo_auto_upload", defaultValue);
                if (pausePhotoAutoUpload == 0) {
                    return true;
                }
            }
            if (monitorServerId != null && !monitorServerId.equals("")) {
                int defaultValue = 0;
                int pauseMonitorFolderAutoUpload = table.getInt("pause_monitorfolder_auto_upload", defaultValue);
                if (pauseMonitorFolderAutoUpload == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isAmyQSyncServicePause(Context context) {
        QBW_ServerController serverController = ServerRuntimeDataManager.getServerController();
        String qsyncServerId = serverController.getQsyncServerId();
        String qgenieServerId = serverController.getQGenieAutoUploadServerId();
        String monitorServerId = serverController.getMonitorFolderAutoUploadServerId();
        SharedPreferences table = context.getSharedPreferences("qfile_preferences", 0);
        if (table != null) {
            // This is true as soon as any configured source is paused (flag 1). It can be true
            // together with isQSyncServiceActive when another source is not paused.
            if (qsyncServerId != null && !qsyncServerId.equals("")) {
                int defaultValue = 0;
                int pausePhotoAutoUpload = table.getInt("pause_photo_auto_upload", defaultValue);
                if (pausePhotoAutoUpload == 1) {
                    return true;
                }
            }
            if (qgenieServerId != null && !qgenieServerId.equals("")) {
                int defaultValue = 0;
                int pauseQGenieTempFolderAutoUpload = table.getInt("pause_qgenie_photo_auto_upload", defaultValue);
                if (pauseQGenieTempFolderAutoUpload == 1) {
                    return true;
                }
            }
            if (monitorServerId != null && !monitorServerId.equals("")) {
                int defaultValue = 0;
                int pauseMonitorFolderAutoUpload = table.getInt("pause_monitorfolder_auto_upload", defaultValue);
                if (pauseMonitorFolderAutoUpload == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    //device not support or device hardware not support
    public static boolean isDeviceSupport360Viewer() {
        // Any device whose supported ABIs include x86_64 is excluded, as is that device check.
        if(QCL_ABI_Helper.isSupported("x86_64") || QCL_AndroidDevice.isKoibotDevice()){
            return false;
        }
        return true;
    }

    public static boolean is360ViewerEnable(Context pContext) {
        boolean isShowEnable = true;

        if(!isDeviceSupport360Viewer()){
            return false;
        }

        int showEnable = 1;
        try {
            SharedPreferences configSharePref = pContext.getSharedPreferences("qfile_preferences", 0);
            // A missing key means the viewer is enabled. Any stored value other than 1 disables
            // it, and so does a read failure.
            showEnable = configSharePref.getInt("show_viewer360", 1);
        }catch (Exception e) {
            e.printStackTrace();
            showEnable=0;
        }
        if(showEnable != 1){
            isShowEnable = false;
        }
        return isShowEnable;
    }

    public static String getTranscodeErrorMessage(Context pContext, int defineTranscodeError){
        String retStr = "";
        if(pContext != null){
            // 0 gives an empty string and 2 gives the Video Station message. Every other code,
            // including 1, gives the generic on-the-fly message. A null context also gives an
            // empty string.
            switch (defineTranscodeError){
                case 0:
                    break;
                case 2:
                    retStr = pContext.getString(R.string.transcoding_and_playing_video_on_the_fly_requires_video_station);
                    break;
                default:
                    retStr = pContext.getString(com.zendavel.media.R.string.str_to_transcode_and_play_video_on_the_fly);
                    break;
            }
        }
        return retStr;
    }

    // 0: ok or not checked, 1: video station not enabled or too old, 2: video station or Cayin not available
    public static int checkVideoStationStatus(QCL_Session qcl_session){
        int retVlaue = 0;
        // The do/while(false) lets each check break out with the current code. Early exits for a
        // missing session or server, an unsupported server, or missing status return 0.
        do{
            if(qcl_session == null || qcl_session.getServer() == null)
                break;

            if(!qcl_session.getServer().isSupport(4L))
                break;

            SystemInfo videoStationInfo = SystemController.getSystemStatus(qcl_session);
            if(videoStationInfo == null){
                break;
            }
            DebugLog.log("VideoEnable:"+videoStationInfo.getVideoEnable()+",VideoVersion:"+videoStationInfo.getVideoVersion());

            // When the firmware passes the 4.5.1 check, a disabled Video Station or unavailable
            // Cayin gives 2. Otherwise only the Video Station version and its enable flag decide,
            // giving 1 or 0.
            if(QCL_FirmwareParserUtil.validNASFWversion("4.5.1", qcl_session.getFirmwareVersion())){
                if(videoStationInfo.getVideoEnable() != 1){
                    retVlaue = 2;
                    break;
                }

                CayinInfo cayininfo = SystemController.getCayinStatus(qcl_session);
                if(cayininfo == null){
                    retVlaue = 2;
                    break;
                }
                DebugLog.log("getCayinMediaEnable:"+cayininfo.getCayinMediaEnable()+",getCayinMediaLicenseActived:"+cayininfo.getCayinMediaLicenseActived());

                // Cayin counts as available only when it is enabled and its licence-activated
                // count is at least 1.
                if(cayininfo.getCayinMediaEnable() == 1 && cayininfo.getCayinMediaLicenseActived()>=1){
                    retVlaue = 0;
                }else{
                    retVlaue = 2;
                }

            }else{
                // A null Video Station version is treated like a version failing the 5.2.0 check,
                // so the result is 1.
                if(videoStationInfo.getVideoVersion() != null && QCL_FirmwareParserUtil.validNASFWversion("5.2.0", videoStationInfo.getVideoVersion())){
                    if(videoStationInfo.getVideoEnable() != 1){
                        retVlaue = 1;
                    }else{
                        retVlaue = 0;
                    }
                }else{
                    retVlaue = 1;
                }
            }

        }while (false);

        return  retVlaue;
    }

    public static void showOverSizeMessage(Context context) {
        String msg = context.getString(com.zendavel.media.R.string.over20m);
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }


    public static void showShareNowOverSize(Context context, DialogInterface.OnClickListener mOverSizeWarningClickListener){
        // The size limit shown in the message is formatted in as 20.
        String warningMsg = String.format(context.getResources().getString(com.zendavel.media.R.string.str_file_is_larfer_than), Integer.valueOf(20));
        QBU_DialogManagerV2.showMessageDialog2(context, context.getResources().getString(R.string.appName), warningMsg, false
                , "", null, context.getResources().getString(R.string.ok), mOverSizeWarningClickListener, context.getResources().getString(R.string.cancel), null);
    }

    public static boolean shareFileNow(Context context,File file) {
        if(!DynamicPermissionManager.getInstance().hasStoragePermission(context)){
            Toast.makeText(context, context.getString(R.string.str_collection_no_permission), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (file != null && file.exists() && context != null) {
            // handle new URI attach resource
            try {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                String strFilepath = file.getAbsolutePath();
                Uri fileLink = Uri.fromFile(file);
                if (android.os.Build.VERSION.SDK_INT >= 24) {
                    fileLink = QCL_Uri.fromFile(file, context, shareIntent);
                }
                DebugLog.log("shareFileNow uri:" + fileLink);
                shareIntent.putExtra(Intent.EXTRA_STREAM, fileLink);
                shareIntent.setType(getMimeType(strFilepath));
                context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.str_send_a_copy)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // True means the file existed and sharing was attempted. An exception while starting
            // the chooser is only logged and does not change the result.
            return true;
        }
        return false;
    }

    public static boolean shareFileNow(Context context,File file,boolean forceSend)
    {
        try{
            if(!DynamicPermissionManager.getInstance().hasStoragePermission(context)){
                Toast.makeText(context, context.getString(R.string.str_collection_no_permission), Toast.LENGTH_SHORT).show();
                return false;
            }
            if (file != null && file.exists() && context != null) {
                // The limit is 20 * 1024 * 1024 = 20,971,520 bytes. Larger files only show the
                // over-size message unless forceSend is set, and the method still returns true.
                if(file.length()>=20*1024*1024 && !forceSend) {
                    showOverSizeMessage(context);
                }else{
                    // handle new URI attach resource
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    String strFilepath = file.getAbsolutePath();
                    Uri fileLink = Uri.fromFile(file);
                    if (android.os.Build.VERSION.SDK_INT >= 24) {
                        fileLink = QCL_Uri.fromFile(file, context, shareIntent);
                    }
                    DebugLog.log("shareFileNow uri:" + fileLink);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, fileLink);
                    shareIntent.setType(getMimeType(strFilepath));
                    context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.str_send_a_copy)));
                }
            } else {
                return false;
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }

        return true;
    }

    public static boolean supportSharelink(QCL_Session session, FileItem item)
    {
        if(session != null)
        {
            // Share links are refused on ToGo boxes and QNE servers. On firmware below 4.1.0 they
            // are refused only for non-admin users. A null session skips these checks and only the
            // item check below applies.
            if ((session.isToGoBox() || QneHelpUtils.isQNEServer(session.getServer())) ||
                    ((!QCL_FirmwareParserUtil.validNASFWversion("4.1.0", session.getFirmwareVersion())) && (!session.isAdmin()))){
                return false;
            }
        }

        if(item != null)
        {
            String folderPath = new String(getCurrentRealFolderPath(item,session));
            // A non-empty search path takes precedence over the folder path derived from the item
            // and session.
            if(isRemoteFolder(item.getSearchPath()!=null&&item.getSearchPath().length()>0?item.getSearchPath():folderPath))
                return false;
        }

        return true;
    }

    public static String  getMimeType(String filepath) {
        String strMimeType = "*/*";
        try{
            String extension = getExtention(filepath);
            if(extension!=null &&  !extension.isEmpty() ) {
               strMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
            }
            if(strMimeType==null || strMimeType.isEmpty())
                strMimeType = "*/*";
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        DebugLog.log("0705 MimeType :"+strMimeType);
        return strMimeType;
    }

    public static String getSharelinkDownloadPath(Context context) {
        // The folder name is appended directly to the download path and ends with a separator.
        return SystemConfig.getDownloadPath(context)+ "Sharelink"+ File.separator;
    }

    public static boolean isFromSharelink(String url) {
        if(url!=null && !url.isEmpty())
        {
            // Any URL containing "share.cgi?" counts as a share link. Null or empty gives false.
            if(url.contains("share.cgi?")) {
                return true;
            }
            else
                return false;
        }
        else
            return false;
    }

 public static boolean hasRecycleBin(ArrayList<String> fullPaths) {
        if(fullPaths!=null && fullPaths.size()!=0)
        {
            for(String path:fullPaths)
            {
                if(isRecycleBinFolder(path))
                    return true;
            }
            return false;
        }
        else
            return false;
    }

 public static boolean checkRecycleBin(Activity activity,ArrayList<String> fullPaths){
        try {
            if (hasRecycleBin(fullPaths)) {
                // Returning true after the dialog tells the caller to stop the action.
                QBU_DialogManagerV2.showMessageDialog(activity, activity.getResources().getString(R.string.access_denied), activity.getResources().getString(R.string.the_action_cannot_be_aoolied_recyclebin));
                return true;
            }
        }catch(Resources.NotFoundException e)
        {
            e.printStackTrace();
        }
        return false;
 }

 public static boolean supportRename(QCL_Server server) {
        if(server==null)
            return false;
        else if(server.isQGenie())
            return false;
        else if(QneHelpUtils.isQNEServer(server))
            return true;
        else if(QCL_QNAPCommonResource.isESNAS(server.getInternalModelName())==true)
            return false;
        else if ((!QCL_FirmwareParserUtil.validNASFWversion("4.3.0",server.getFWversion()))) {
            return false;
        }
        return true;
}

    public static void showShareLinkUploadDownloadPolicyDlg(Context context, boolean supportRulesAll, final ShareLinkActionListener.OnPolicySelectListener selectListener)
    {
        if(context==null)
            return;

        try {
            ArrayList<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
            HashMap<String, Object> dataRow = null;
            dataRow = new HashMap<String, Object>();
            dataRow.put("item_master_info", context.getString(R.string.rule_overwirte));
            dataList.add(dataRow);
            dataRow = new HashMap<String, Object>();
            dataRow.put("item_master_info", context.getString(R.string.rule_skip));
            dataList.add(dataRow);
            dataRow = new HashMap<String, Object>();
            dataRow.put("item_master_info", context.getString(R.string.rename));
            dataList.add(dataRow);

            QBU_DialogManagerV2.showMultiItemDialog(context, context.getString(R.string.str_for_file_with_the_same_name),
                    dataList, null, false, false,
                    null, null, true, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            QBU_UtilViewHolder tag = (QBU_UtilViewHolder) view.getTag();
                            // Row order fixes the position handed to OnPolicySelect: 0 is
                            // overwrite, 1 is skip, 2 is rename. A view without a tag falls back
                            // to 0, the overwrite row. The dialog closes before the listener runs.
                            int position = (tag != null) ? tag.position : 0;
                            if (QBU_DialogMgr.getInstance() != null)
                                QBU_DialogMgr.getInstance().closeDialog();
                            if(selectListener!=null)
                                selectListener.OnPolicySelect(position);
                        }
                    });
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void deleteServerAndRelateInfo(Context context, String serverUniQueID)
    {
        if(serverUniQueID==null || serverUniQueID.isEmpty() || context==null)
            return;
        try {
            ServerRuntimeDataManager.getServerController().deleteServer(serverUniQueID);
            QCL_PreDownloadListController preDownloadListController = QCL_PreDownloadListController.getInstance(context);
            if (preDownloadListController != null)
                preDownloadListController.deleteByServer(serverUniQueID);

            ServerExtraInfoController serverExtraInfoController = ServerExtraInfoController.getInstance(context);
            if(serverExtraInfoController!=null)
                serverExtraInfoController.deleteExtraInfo(serverUniQueID);

            // Resume data is checked for types 1 to 3. Only entries whose server UUID matches,
            // ignoring case, are deleted, so other servers' pending uploads survive.
            for(int type=1;type<=3;type++)
            {
                AutoUploadResumeData resumeData = AutoUploadResumeHelper.getResumeDate(context,type);
                if(resumeData!=null && serverUniQueID.equalsIgnoreCase(resumeData.getServerUUID()))
                {
                    deleteAutoUploadResumeData(context,type);
                }
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void addServerAndRelateInfo(Context context, QCL_Server server)
    {
        if(server==null)
            return;

        try {
            ServerRuntimeDataManager.getServerController().newServer(server);
            // The ID is read back as the controller's latest unique ID right after insertion. If
            // it is empty, the server object keeps its old ID and no overwrite info is written.
            String uniqueID = ServerRuntimeDataManager.getServerController().getLatestServerUniqueID();
            if(uniqueID==null || uniqueID.equals(""))
                return;
            server.setUniqueID(uniqueID);

            addServerOverwriteInfo(context, server);
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void addServerOverwriteInfo(Context context, QCL_Server server)
    {
        try {
            ServerExtraInfoController serverExtraInfoController = ServerExtraInfoController.getInstance(context);
            // Default extra info is written only when the firmware version is known, because
            // supportRename decides the management flag from it.
            if (serverExtraInfoController != null && server.getFWversion() != null && !server.getFWversion().isEmpty()) {
                boolean supportManagement = supportRename(server);
                serverExtraInfoController.addNewServerDefaultInfo(server.getUniqueID(), supportManagement);
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    public static void checkOverwriteInfoAfterLogin(Context context, QCL_Server server)
    {
        try {
            ServerExtraInfoController serverExtraInfoController = ServerExtraInfoController.getInstance(context);
            if (serverExtraInfoController != null && server != null && (server.getUniqueID() != null)) {
                // Info is added only when none exists yet, so settings already stored for this
                // server are kept.
                if (serverExtraInfoController.checkServerExtraInfoExist(server.getUniqueID()) == null)
                    addServerOverwriteInfo(context, server);
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }


    public static  String getOverwriteRule(Context context,int overwrittenMode) {
        String rule = "";
        // Modes 0 and 1 map to the overwrite flag the other way round: 0 gives "&overwrite=1" and
        // 1 gives "&overwrite=0". A mode of 2 or more asks for duplicate naming with the localized
        // "copy" string, URL-encoded. The result is empty when the context is null or that string
        // is empty.
        if( overwrittenMode < 2) {
            rule = "&overwrite=" + (overwrittenMode == 0 ? 1 : 0);
        }
        else {
            if(context!=null) {
                try {
                    String strCopy = context.getString(R.string.copy);
                    if (strCopy != null && !strCopy.isEmpty()) {
                        String encodeConversionString = "&mode=2&dup=" + replaceBlank(URLEncoder.encode(strCopy, "UTF-8"));
                        rule = encodeConversionString;
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return rule;
    }

    public static  String getCopyMoveOverwriteRule(Context context,int overwrittenMode) {
        String rule = "";
        // Unlike getOverwriteRule, modes below 2 pass straight through, so 0 gives "&mode=0" and 1
        // gives "&mode=1". Mode 2 and above builds the same dup suffix as getOverwriteRule.
        if( overwrittenMode < 2) {
            rule = "&mode=" + overwrittenMode;
        }
        else {
            if(context!=null) {
                try {
                    String strCopy = context.getString(R.string.copy);
                    if (strCopy != null && !strCopy.isEmpty()) {
                        String encodeConversionString = "&mode=2&dup=" + replaceBlank(URLEncoder.encode(strCopy, "UTF-8"));
                        rule = encodeConversionString;
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return rule;
    }

    public static String getRemoteFolderorPermissionError(Context context) {
        if(context==null)
            return "";
        try {
            return context.getResources().getString(getRemoteFolderorPermissionErrorId());
        }catch(Resources.NotFoundException e)
        {
            e.printStackTrace();
            return "";
        }
    }


    public static  boolean isInDownloadFolder(Context context,String downloadPath)
    {
        try{
            SharedPreferences settings = context.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);
            // Unless skip_downloadfolder is set to a non-zero value, no path counts as inside the
            // download folder. The default is 0.
            int showNonMedia = settings.getInt("skip_downloadfolder", 0);
            if(showNonMedia==0)
                return false;
            if(downloadPath.startsWith(SystemConfig.getDownloadPath(context)))
                return true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }


    public static boolean isHiddenFile(String absolutePath) {
        if (absolutePath == null || absolutePath.isEmpty()) {
            return false;
        }
        // With no separator, or one only at index 0, the whole string is tested. For example, ".x"
        // is hidden but "/.x" is not. "a/.b" gives the name ".b", which is hidden. "dir/" gives an
        // empty name, which is not hidden.
        int pos = absolutePath.lastIndexOf(File.separator);
        if (pos <= 0 || pos >= absolutePath.length()) {
            if(absolutePath.startsWith("."))
                return true;
            else
                return false;
        }
        String fileName =  absolutePath.substring(pos + 1);
        if (fileName == null || fileName.isEmpty()) {
            return false;
        }
        if (fileName.startsWith(".")) {
            return true;
        }
        return false;
    }

    public static void setContextForCloudAnalyics(Context context) {
        // getInstance is called only to set up the analytics manager with this context; its result
        // is not needed.
        QCA_CloudAnalyticsManager.getInstance(context);
        AuthController.setContext(context);
    }

    /**
     * Gets the unique ID of a server, from the server instance first and from the
     * session's server otherwise.
     * @param session the session used to get server instance
     * @param server the server instance, used to get unique ID
     * @return empty string if can't get ID, otherwise is unique ID of server
     */
    public static String getServerUniqueID(QCL_Session session, QCL_Server server)
    {
        if(server!=null && !server.getUniqueID().isEmpty())
            return server.getUniqueID();
        else if(session!=null && session.getServer()!=null && !session.getServer().getUniqueID().isEmpty())
            return session.getServer().getUniqueID();
        else
            return "";
    }

    public static void registerConnectReceiver(Context context) {
        if(context==null)
            return;
        try {
            IntentFilter mWifiFilter = new IntentFilter();
            mWifiFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(new ConnectivityChangeBroadcastReceiver(), mWifiFilter);

            IntentFilter getAppDownloadFolder_Filter = new IntentFilter();
            getAppDownloadFolder_Filter.addAction("com.zendavel.mobile.qsirch.getAppDownloadFolder");
            context.registerReceiver(new QsirchBroadcastReceiver(), getAppDownloadFolder_Filter);
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public static boolean isAppInBatteryWhiteList(Context context) {
        // Battery optimization exemptions only exist from Marshmallow on, so earlier releases
        // count as already exempt.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;
        String packageName = context.getPackageName();
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager.isIgnoringBatteryOptimizations(packageName);
    }

    public static void requestToBatteryWhiteList(Activity activity) {
        try {
            Intent intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // This is a fallback for devices without the battery optimization settings screen.
            Intent intentBatteryList = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
            activity.startActivity(intentBatteryList);
        }
    }

    public static boolean isAutoUploadBackgroundSettingEnable(Context context) {
        if(context==null)
            return false;
        try{
            // Below API 23 an explicit preference flag decides. From 23 on, the battery whitelist
            // state decides.
            if(Build.VERSION.SDK_INT<23)
                return(context.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).getInt("auto_upload_foreground_service",0)==1)?true:false;
            else
                return isAppInBatteryWhiteList(context);
        }catch(Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void startQsyncService(Context context) {
        try{
            // The service is started only when some auto-upload setting exists.
            if(hasAmyAutoUplodSetting()==true) {
                Intent intent = new Intent(context, QsyncService.class);
                context.startService(intent);
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public static String getDisplayPhotoAutoUploadPath(Context context, QCL_Server server) {
        if(server==null)
            return "";
        else if(context==null)
            return server.getDisplayPhotoAutoUploadPath();
        try {
            // The path is filled lazily from preferences only while it is null or empty. A null
            // context returns the server's value as it is.
            if(server.getDisplayPhotoAutoUploadPath()==null || server.getDisplayPhotoAutoUploadPath().isEmpty())
            {
                updateAutoUploadPathInfo(context, server);
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        return server.getDisplayPhotoAutoUploadPath();
    }

        public static String getPhotoAutoUploadPath(Context context, QCL_Server server)
    {
        if(server==null)
            return "";
        else if(context==null)
            return server.getPhotoAutoUploadPath();
        try {
            if(server.getPhotoAutoUploadPath()==null || server.getPhotoAutoUploadPath().isEmpty())
            {
                updateAutoUploadPathInfo(context, server);
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        return server.getPhotoAutoUploadPath();
    }

    public static void updateAutoUploadPathInfo(Context context, QCL_Server server)
    {
        try {
            // QGenie servers read their own preference keys, separate from the NAS keys.
            boolean isGenie = (CommonResource.isQGenieAutoUploadServer(server)||server.isQGenie());
            DebugLog.log("isGenie: "+isGenie);
            SharedPreferences settings = context.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);
            String autouploadRealPath = settings.getString((isGenie? "qgenie_autoupload_realpath": "nas_autoupload_realpath"),"");
            String autouploadDisplayPath = settings.getString((isGenie? "qgenie_autoupload_displaypath": "nas_autoupload_displaypath"),"");
            DebugLog.log(" autouploadRealPath: "+autouploadRealPath);
            DebugLog.log(" autouploadDisplayPath: "+autouploadDisplayPath);

            // An empty stored value leaves the server's current path untouched, so the path
            // getters can still return empty.
            if(autouploadRealPath!=null && !autouploadRealPath.isEmpty())
                server.setPhotoAutoUploadPath(autouploadRealPath);
            if(autouploadDisplayPath!=null && !autouploadDisplayPath.isEmpty())
                server.setPhotoAutoUploadDisplayPath(autouploadDisplayPath);

        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public static String getDisplayMonitorFolderUploadPath(Context context, QCL_Server server)
    {
        if(server==null)
            return "";
        else if(context==null)
            return server.getDisplayMonitorFolderUploadPath();
        try {
            // Same lazy fill as the auto-upload paths, but from the NAS monitor preference keys.
            if(server.getDisplayMonitorFolderUploadPath()==null || server.getDisplayMonitorFolderUploadPath().isEmpty())
            {
                updateMonitorPathInfo(context, server);
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        return server.getDisplayMonitorFolderUploadPath();
    }


    public static boolean isMonitorNewFlow(Context context) {
        try{
            checkMonitorKeyStatus(context);
            // The key is decided before it is read. A missing key or a value of 99 then reads as
            // not new flow, because only 1 counts.
            return (context.getSharedPreferences("qfile_preferences",Context.MODE_PRIVATE).getInt("monitorfolder_auto_upload_source_new_flow",0)==1);
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    public static void checkMonitorKeyStatus(Context context) {
        checkMonitorKeyStatus(context,null);
    }

    public static void checkMonitorKeyStatus(Context context, QBW_ServerController serverController)
    {
        try {
            SharedPreferences settings = context.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            // The value 99 marks a flow that is not yet decided. It is written once, as 0 or 1,
            // and never re-evaluated after that. A stored legacy monitor-folder source server
            // forces 0. Pending resume data of type 3 leaves the key at 99, so the check runs
            // again on the next call. Otherwise, and also when no controller is available, the key
            // becomes 1.
            int newFlowMode = settings.getInt("monitorfolder_auto_upload_source_new_flow", 99);
            // 99 means the flow mode has not been decided yet
            if (newFlowMode == 99) {
                QBW_ServerController controller = (serverController == null) ? ServerRuntimeDataManager.getServerController() : serverController;
                if (controller != null) {
                    String legacySourceServerId = controller.getMonitorFolderAutoUploadServerId();
                    if (!legacySourceServerId.isEmpty()) {
                        editor.putInt("monitorfolder_auto_upload_source_new_flow", 0).commit();
                        return;
                    } else {
                        if (checkHasResumeData(context, 3) == true)
                            return;
                    }
                }
                editor.putInt("monitorfolder_auto_upload_source_new_flow", 1).commit();
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }


    public static String getMonitorFolderUploadPath(Context context, QCL_Server server)
    {
        if(server==null)
            return "";
        else if(context==null)
            return server.getMonitorFolderUploadPath();
        try {
            if(server.getMonitorFolderUploadPath()==null || server.getMonitorFolderUploadPath().isEmpty())
            {
                updateMonitorPathInfo(context, server);
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        return server.getMonitorFolderUploadPath();
    }

    public static void updateMonitorPathInfo(Context context, QCL_Server server)
    {
        try {
            SharedPreferences settings = context.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);
            String monitorRealPath = settings.getString("nas_monitor_realpath","");
            String monitorDisplayPath = settings.getString("nas_monitor_displaypath","");
            DebugLog.log(" monitorRealPath: "+monitorRealPath);
            DebugLog.log(" monitorDisplayPath: "+monitorDisplayPath);

            if(monitorRealPath!=null && !monitorRealPath.isEmpty())
                server.setMonitorFolderUploadPath(monitorRealPath);
            if(monitorDisplayPath!=null && !monitorDisplayPath.isEmpty())
                server.setMonitorFolderUploadDisplayPath(monitorDisplayPath);

        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Fills each stored auto-upload path from the server only when the stored value is empty, so a
     * path already set is never overwritten. Real and display paths are filled independently of
     * each other.
     */
    public static void setAutoUploadAllPath(Context context)
    {
        // Without a server controller nothing is filled in.
        QBW_ServerController serverController = ServerRuntimeDataManager.getServerController();
        if(serverController == null)
            return;

        SharedPreferences sharedPreferences =  context.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);
        if(sharedPreferences == null)
            return;

        SharedPreferences.Editor editor = sharedPreferences.edit();
        if(editor == null)
            return;

        QCL_Server qsyncServer = serverController.getQsyncServer();
        if(qsyncServer != null)
        {
            String nasPhotoAutoUploadRealPath = sharedPreferences.getString("nas_autoupload_realpath", "");
            if(nasPhotoAutoUploadRealPath == null || nasPhotoAutoUploadRealPath.isEmpty())
            {
                String qsyncPhotoAutoUploadRealPath = qsyncServer.getPhotoAutoUploadPath();
                if(!qsyncPhotoAutoUploadRealPath.isEmpty())
                    editor.putString("nas_autoupload_realpath", qsyncPhotoAutoUploadRealPath).commit();
            }

            String nasPhotoAutoUploadDisplayPath = sharedPreferences.getString("nas_autoupload_displaypath", "");
            if(nasPhotoAutoUploadDisplayPath == null || nasPhotoAutoUploadDisplayPath.isEmpty())
            {
                String qsyncPhotoAutoUploadDisplayPath = qsyncServer.getDisplayPhotoAutoUploadPath();
                if(!qsyncPhotoAutoUploadDisplayPath.isEmpty())
                    editor.putString("nas_autoupload_displaypath", qsyncPhotoAutoUploadDisplayPath).commit();
            }
        }

        QCL_Server qGenieServer = serverController.getQGenieAutoUploadServer();
        if(qGenieServer != null)
        {
            String qgeniePhotoAutoUploadRealPath = sharedPreferences.getString("qgenie_autoupload_realpath", "");
            if((qgeniePhotoAutoUploadRealPath == null || qgeniePhotoAutoUploadRealPath.isEmpty()) && !qGenieServer.getPhotoAutoUploadPath().isEmpty())
                editor.putString("qgenie_autoupload_realpath", qGenieServer.getPhotoAutoUploadPath()).commit();

            String qGeniePhotoAutoUploadDisplayPath = sharedPreferences.getString("qgenie_autoupload_displaypath", "");
            if((qGeniePhotoAutoUploadDisplayPath == null || qGeniePhotoAutoUploadDisplayPath.isEmpty()) && !qGenieServer.getDisplayPhotoAutoUploadPath().isEmpty())
                editor.putString("qgenie_autoupload_displaypath", qGenieServer.getDisplayPhotoAutoUploadPath()).commit();
        }

        QCL_Server monitorFolderServer = serverController.getMonitorFolderAutoUploadServer();
        if(monitorFolderServer != null)
        {
            String monitorFolderAutoUploadRealPath = sharedPreferences.getString("nas_monitor_realpath", "");
            if((monitorFolderAutoUploadRealPath == null || monitorFolderAutoUploadRealPath.isEmpty()) && !monitorFolderServer.getMonitorFolderUploadPath().isEmpty())
                editor.putString("nas_monitor_realpath", monitorFolderServer.getMonitorFolderUploadPath()).commit();

            String monitorFolderAutoUploadDisplayPath = sharedPreferences.getString("nas_monitor_displaypath", "");
            if((monitorFolderAutoUploadDisplayPath == null || monitorFolderAutoUploadDisplayPath.isEmpty()) && !monitorFolderServer.getDisplayMonitorFolderUploadPath().isEmpty())
                editor.putString("nas_monitor_displaypath", monitorFolderServer.getDisplayMonitorFolderUploadPath()).commit();

        }
    }

    // type: 0 = NAS, 1 = QGenie, 2 = monitor folder
    public static void updateAutoUploadMonitorPath(Context context, int type, String auoUploadRealPath, String autoUploadDisplayPath)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);
        if(sharedPreferences == null)
            return;

        SharedPreferences.Editor editor = sharedPreferences.edit();
        if(editor == null)
            return ;

        // Any other type changes no keys, although commit still runs.
        if(type == 0)
        {
            editor.putString("nas_autoupload_realpath", auoUploadRealPath);
            editor.putString("nas_autoupload_displaypath", autoUploadDisplayPath);
        }
        else if(type == 1)
        {
            editor.putString("qgenie_autoupload_realpath", auoUploadRealPath);
            editor.putString("qgenie_autoupload_displaypath", autoUploadDisplayPath);
        }
        else if(type == 2)
        {
            editor.putString("nas_monitor_realpath", auoUploadRealPath);
            editor.putString("nas_monitor_displaypath", autoUploadDisplayPath);
        }

        // A single commit writes the real and display paths together.
        editor.commit();

    }

    /**
     * Resets the temporary auto-upload settings to their defaults: rule 2, no by-date filter,
     * subfolder 0, original name 1, conflict -1 and no target folder. Any exception, such as one
     * from a null context, is printed and ignored.
     */
    public static void resetAutoUploadTempSetting(Context context)
    {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();

            editor.putInt("auto_upload_rule_temp", 2).commit();
            editor.putString("auto_upload_rule_bydate_temp", "").commit();
            editor.putInt("auto_upload_subfolder_default_value_temp", 0).commit();
            editor.putInt("auto_upload_original_name_default_value_temp", 1).commit();
            editor.putInt("auto_upload_conflict_default_value_temp", -1).commit();
            editor.putString("auto_upload_select_folder_temp", "").commit();
            editor.putString("auto_upload_select_display_folder_temp", "").commit();
        }catch(Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * True only when a non-empty check date is given. The context is only tested for null.
     */
    public static boolean isCheckByDate(Context context, String uploadCheckDate)
    {
        return uploadCheckDate != null && !uploadCheckDate.isEmpty() && context != null;
    }


    /**
     * Decides whether a file is recent enough to upload. Null or empty arguments, a missing file,
     * an unparseable date or any exception all return true, so the file is kept rather than
     * skipped.
     */
    public static boolean isFileModifyAfterDate(String filePath , String uploadCheckDate)
    {
        if(filePath == null || filePath.isEmpty() || uploadCheckDate == null || uploadCheckDate.isEmpty())
        {
            return true;
        }

        try
        {
            File f = new File(filePath);

            if(!f.exists())
            {
                DebugLog.log("0914 isFileModifyAfterDate  !exists: "+ filePath);
                return true;
            }

            // This formats in the device's default time zone, so the comparison is by local
            // calendar day, not by exact timestamp.
            SimpleDateFormat sdfDateFormat = new SimpleDateFormat("yyyy/MM/dd");

            String fileModifyDate = sdfDateFormat.format(new Date(f.lastModified())).toString();

            int fileMD = transferDateToInt(fileModifyDate);
            int compareDate = transferDateToInt(uploadCheckDate);

            // A 0 on either side means the date could not be parsed, so no filtering happens.
            if(fileMD != 0 && compareDate != 0)
            {
                // Only a strictly earlier day returns false. A file modified on the check date
                // itself counts as after it.
                if(fileMD < compareDate)
                {
                    DebugLog.log("0914 isFileModifyAfterDate !fileMD < compareDate: "+ filePath);
                    DebugLog.log("0914 fileModifyDate : "+ fileModifyDate);

                    return false;
                }
                else
                {
                    return true;
                }
            }
            else
                return true;
        }catch(Exception e)
        {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Turns "yyyy/MM/dd" into the integer yyyyMMdd, so plain integer comparison follows calendar
     * order. That only holds with zero-padded month and day. Null, empty or non-numeric input
     * returns 0, which callers treat as "no date".
     */
    public static int transferDateToInt(String fileModifyDate)
    {
        if(fileModifyDate == null || fileModifyDate.isEmpty())
            return 0;

        String dateWithoutSlash = fileModifyDate.replace("/", "");

        try {
            int dateInt = Integer.parseInt(dateWithoutSlash);
            return dateInt;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 0;
        }
    }


    /**
     * Gives the first path segment after dropping one leading slash. For example, "/Public/a/b"
     * and "Public/a" both give "Public". A path without a slash returns itself, and null or empty
     * gives "".
     */
    private static String getShareFolderName(String path)
    {
        if(path == null || path.isEmpty())
            return "";

        if(path.startsWith("/"))
            path = path.substring(1);

        int index = path.indexOf("/");

        if(index != -1)
        {
            return path.substring(0, index);
        }
        else
            return path;
    }

    /**
     * Returns true only when a session with a non-empty sid is acquired and the share or team
     * folder at the root of the target is found. An empty path, cancellation or any exception
     * gives false.
     */
    private static boolean checkShareFolderExistOnNAS(Context context, QCL_Server server , String targetPath, QBW_CommandResultController cancelController)
    {
        try
        {
            if(targetPath == null || targetPath.isEmpty())
                return false;

            QCL_Session session = QBW_SessionManager.getSingletonObject().acquireSession(server, cancelController);

            if(session != null && session.getSid().length() > 0)
            {
                if(cancelController != null && cancelController.isCancelled())
                    return false;

                // QGenie servers and any path outside /home/.Qsync are checked by share name. Only
                // non-QGenie paths under /home/.Qsync take the Qsync branch, and that branch also
                // needs a Qsync session id.
                if(server.isQGenie() || !targetPath.startsWith("/home/.Qsync"))
                {
                    DebugLog.log("0911 checkShareFolderExistOnNAS : "+ targetPath );
                    String shareFolderName =  getShareFolderName(targetPath);
                    DebugLog.log("0911 checkShareFolderExistOnNAS : "+ shareFolderName );

                    ArrayList<FileItem> writableShareFolderList = ListController.getWritableShareRootFolderList(session, context, null, false);
                    if(writableShareFolderList != null)
                    {
                        for(FileItem folder : writableShareFolderList)
                        {
                            // Share names are compared with the first segment of the target path,
                            // ignoring case.
                            if(folder.getName().compareToIgnoreCase(shareFolderName) == 0)
                            {
                                return true;
                            }
                        }
                    }
                }
                else if(targetPath.startsWith("/home/.Qsync"))
                {
                    if(session.getQsyncSid() != null && session.getQsyncSid().length() > 0)
                    {
                        if(targetPath.startsWith("/home/.Qsync/.qtf_TeamFolder/"))
                        {
                            //check team folder
                            ArrayList<FileItem> teamFolderList = ListController.getTeamFolderList(session, server, context, 1, null);
                            if(teamFolderList != null && teamFolderList.size() != 0)
                            {
                                // The team-folder root is stripped and a "/" appended, so the rest
                                // can be matched as a prefix against each team folder's original
                                // path.
                                targetPath = targetPath.replace("/home/.Qsync/.qtf_TeamFolder/", "");
                                targetPath += "/";
                                for(FileItem tf : teamFolderList)
                                {
                                    // Both sides end in "/", so only whole path segments match:
                                    // "A/b/" starts with "A/", but "AB/x/" does not.
                                    if(targetPath.startsWith(tf.getOriginalPath() + "/"))
                                        return true;
                                }
                            }
                        }
                        else
                        {
                            // Any other path under /home/.Qsync counts as existing once a Qsync
                            // session id is present. Its folders are not listed.
                            return true;
                        }
                    }
                }
            }
        }catch(Exception e)
        {
            DebugLog.log(e);
        }

        return false;
    }

    public static void deleteAutoUploadResumeData(Context context, int uploadSourceType)
    {
        if(context == null)
            return;

        // Valid source types are 1 (photos to NAS), 2 (photos to QGenie) and 3 (media folders to
        // NAS). Any other value does nothing.
        if(uploadSourceType < 1 || uploadSourceType > 3)
            return;

        AutoUploadResumeHelper.deleteResumeData(context, uploadSourceType);
        // Each source owns a saved list that is cleared along with its resume data: 13 for type 1,
        // 14 for type 2, and monitor list 52 for type 3. Each list is loaded from the database
        // just before it is cleared; keep that order.
        if(uploadSourceType == 1)
        {
            //photo auto upload to nas
            ServerAutoUploadAlbumSelectHelper.loadAlbumListFromDB(context, 13);
            ServerAutoUploadAlbumSelectHelper.removeAllAlbum(context, 13);
        }
        else if(uploadSourceType == 2)
        {
            //photo auto upload to qgenie
            ServerAutoUploadAlbumSelectHelper.loadAlbumListFromDB(context, 14);
            ServerAutoUploadAlbumSelectHelper.removeAllAlbum(context, 14);

        }
        else
        {
            //media directory auto upload to nas
            AutoUploadMonitorFolderSelectHelper.loadMonitorFolderListFromDB(context, 52);
            AutoUploadMonitorFolderSelectHelper.removeAllMonitorFolder(context, 52);

        }
    }

    public static void resumeAutouploadData(Context context, int uploadSourceType)
    {
        if(context == null)
            return;

        if(uploadSourceType < 1 || uploadSourceType > 3)
            return;


        AutoUploadResumeData data = AutoUploadResumeHelper.getResumeDate(context, uploadSourceType);
        if(data == null)
            return;


        //restore data to shared preference
        SharedPreferences sharedPreferences = context.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);
        if(sharedPreferences == null)
            return;

        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Resume data is restored into the *_temp keys, not into the live keys that
        // saveAutoUploadResumeData reads.
        editor.putString("auto_upload_select_nasid_temp", data.getServerUUID()).commit();
        editor.putString("auto_upload_select_folder_temp", data.getTargetPath()).commit();
        editor.putString("auto_upload_select_display_folder_temp", data.getTargetDisplayPath()).commit();

        // Monitor-folder resume restores list 52 as it is and leaves the subfolder and
        // original-name settings untouched.
        if(uploadSourceType == 3)
        {
            setSelectUploadAlbumList(AutoUploadMonitorFolderSelectHelper.getMonitorFolderList(52));

        }
        else
        {
            editor.putInt("auto_upload_subfolder_default_value_temp", data.getCreateSubfolder()).commit();
            editor.putInt("auto_upload_original_name_default_value_temp", data.getUseOriginalName()).commit();
            // This put has no commit of its own. It is persisted by a later commit on the same
            // editor, so keep at least one commit after it.
            editor.putInt("auto_upload_select_source_temp", data.getSourceSelectType());

            if(data.getSourceSelectType() == 3)
            {
                // The album list id follows the source: 13 for NAS, 14 for QGenie.
                int upload_album_list_id = uploadSourceType == 1 ? 13 : 14;

                //load upload album list
                ServerAutoUploadAlbumSelectHelper.loadAlbumListFromDB(context, upload_album_list_id);
                setSelectUploadAlbumList(ServerAutoUploadAlbumSelectHelper.getAlbumList(upload_album_list_id));
            }
        }

        editor.putInt("auto_upload_rule_temp", data.getUploadRule()).commit();
        editor.putString("auto_upload_rule_bydate_temp", data.getSpecificDate()).commit();
        editor.putInt("auto_upload_conflict_default_value_temp", data.getConflictRule()).commit();

    }

    /**
     * True only if resume data exists and its server UUID is still known to the controller.
     * dataType is not range-checked here, and a null controller is caught and gives false.
     */
    public static boolean checkHasResumeData(Context context, int dataType)
    {
        if(context == null)
            return false;

        try {
            QBW_ServerController serverController = ServerRuntimeDataManager.getServerController();
            AutoUploadResumeData resumeData = AutoUploadResumeHelper.getResumeDate(context, dataType);
            if(resumeData == null)
                return false;

            if(serverController.getServer(resumeData.getServerUUID()) != null)
                return true;

        }catch(Exception e)
        {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    // 0: cannot resume, 1: server changed, 2: source missing, 3: target missing, 999: resumable
    public static int isResumable(Context context, int dataType, QBW_CommandResultController cancelController)
    {
        if(context == null)
            return 0;

        if(dataType < 1 || dataType > 3)
            return 0;

        if(!QCL_NetworkCheck.networkIsAvailable(context))
            return 0;

        QBW_ServerController serverController = ServerRuntimeDataManager.getServerController();
        SharedPreferences sharedPreferences = context.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);

        AutoUploadResumeData data = AutoUploadResumeHelper.getResumeDate(context, dataType);
        if(data == null)
            return 0;

        //check server
        if(cancelController != null && cancelController.isCancelled())
            return 0;

        // A null server controller or any other exception ends up in the catch below and returns
        // 0.
        try
        {
            QCL_Server server = serverController.getServer(data.getServerUUID());
            if(server == null)
            {
                return 1;
            }
            else
            {
                //check server host
                if(server.getHost().equals(data.getServerHost()))
                {
                    //check server account
                    if(server.getUsername().equals(data.getServerAccount()))
                    {
                        //check source list
                        if(cancelController != null && cancelController.isCancelled())
                            return 0;

                        if(dataType == 1)
                        {
                            if(data.getSourceSelectType() == 3)
                            {
                                boolean albumExist = checkAlbumBucketIDExist(context, ServerAutoUploadAlbumSelectHelper.getAlbumList(13));
                                if(!albumExist)
                                    return 2;
                            }
                        }
                        else if(dataType == 2)
                        {
                            if(data.getSourceSelectType() == 3)
                            {
                                boolean albumExist = checkAlbumBucketIDExist(context, ServerAutoUploadAlbumSelectHelper.getAlbumList(14));
                                if(!albumExist)
                                    return 2;
                            }
                        }
                        else
                        {
                            //check media folder list
                            boolean listExist = checkDeviceFolderExist(AutoUploadMonitorFolderSelectHelper.getMonitorFolderList(52));
                            if(!listExist)
                                return 2;
                        }

                        //check target path
                        String targetPath = data.getTargetPath();
                        if(targetPath == null || targetPath.isEmpty())
                        {
                            return 3;
                        }
                        else
                        {
                            if(cancelController != null && cancelController.isCancelled())
                                return 0;

                            // Only the share or team folder at the root of the target path is
                            // verified, not every subfolder below it.
                            boolean shareFolderExist = checkShareFolderExistOnNAS(context, server, targetPath, cancelController);

                            if(shareFolderExist)
                            {
                                if(cancelController != null && cancelController.isCancelled())
                                    return 0;
                            }
                            else
                            {
                                return 3;
                            }
                        }
                    }
                    else
                    {
                        return 1;
                    }
                }
                else
                {
                    return 1;
                }
            }
        }catch(Exception e)
        {
            e.printStackTrace();
            return 0;
        }

        return 999;
    }

    /**
     * A null or empty list gives false, so having nothing selected counts as missing. Otherwise
     * every folder path must exist on the device.
     */
    public static boolean checkDeviceFolderExist(ArrayList<QCL_DeviceAlbumItem> folderList)
    {
        if(folderList == null || folderList.size() == 0)
            return false;

        for(QCL_DeviceAlbumItem folder : folderList)
        {
            File f = new File(folder.getFullPath());
            if(!f.exists())
                return false;
        }

        return true;
    }

    /**
     * Snapshots the current settings for one source type into a new resume record, after dropping
     * the old one.
     */
    public static void saveAutoUploadResumeData(Context context, int uploadSouceType)
    {
        if(context == null)
            return;

        if(uploadSouceType < 1 || uploadSouceType > 3)
            return;

        try {

            QBW_ServerController serverController = ServerRuntimeDataManager.getServerController();
            SharedPreferences sharedPreferences = context.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);

            AutoUploadResumeData data = new AutoUploadResumeData();
            ArrayList<QCL_DeviceAlbumItem> mediaDirectoryFoldrList = new ArrayList();

            // Old resume data for this source is deleted first, together with its saved list (13,
            // 14 or 52). A failure later in this method therefore leaves no resume data at all.
            deleteAutoUploadResumeData(context, uploadSouceType);

            QCL_Server server;
            int sourceSeletedType;
            String targetPath = "";
            String targeDisplayPath = "";
            int createSubfolder;
            int uploadRule;
            String specificDate;
            int useOriginalName;
            int conflicRule;

            if(uploadSouceType == 1)
            {
                //photo upload to nas
                server = serverController.getQsyncServer();

                sourceSeletedType = sharedPreferences.getInt("auto_upload_select_folder", 1);
                targetPath = getPhotoAutoUploadPath(context, server);
                targeDisplayPath = getDisplayPhotoAutoUploadPath(context, server);

                createSubfolder = sharedPreferences.getInt("nas_autoupload_to_single_folder", 0);
                uploadRule = sharedPreferences.getInt("photo_auto_upload_existing_photos", 0);
                specificDate = sharedPreferences.getString("photo_auto_upload_existing_photos_bydate", "");
                useOriginalName = sharedPreferences.getInt("photo_upload_use_original_filename", 0);
                // The default conflict rule is 2 when the server supports renaming, otherwise 1.
                // The QGenie branch always defaults to 1.
                conflicRule = sharedPreferences.getInt("upload_conflict_rule_nas", supportRename(server) ? 2 : 1);

                data.setDataType(1);

                //clear upload album list
                ServerAutoUploadAlbumSelectHelper.loadAlbumListFromDB(context, 13);
                ServerAutoUploadAlbumSelectHelper.removeAllAlbum(context, 13);

                //update upload album list
                if(sourceSeletedType == 3)
                {
                    //load photo selected list
                    ServerAutoUploadAlbumSelectHelper.loadAlbumListFromDB(context, 11);

                    ArrayList<QCL_DeviceAlbumItem> sourceList = ServerAutoUploadAlbumSelectHelper.getAlbumList(11);

                    ServerAutoUploadAlbumSelectHelper.addAlbumList(sourceList, context, 13);
                }

            }
            else if(uploadSouceType == 2)
            {
                //photo upload to qgenie
                server = serverController.getQGenieAutoUploadServer();

                sourceSeletedType = sharedPreferences.getInt("auto_upload_select_folder_qgenie", 1);
                targetPath = getPhotoAutoUploadPath(context, server);
                targeDisplayPath = getDisplayPhotoAutoUploadPath(context, server);

                createSubfolder = sharedPreferences.getInt("qgenie_autoupload_to_single_folder", 0);
                uploadRule = sharedPreferences.getInt("qgenie_photo_auto_upload_existing_photos", 0);
                specificDate = sharedPreferences.getString("qgenie_photo_auto_upload_existing_photos_bydate", "");
                useOriginalName = sharedPreferences.getInt("qgenie_photo_upload_use_original_filename", 0);
                conflicRule = sharedPreferences.getInt("upload_conflict_rule_qgenie", 1);

                data.setDataType(2);

                //clear upload album list
                ServerAutoUploadAlbumSelectHelper.loadAlbumListFromDB(context, 14);
                ServerAutoUploadAlbumSelectHelper.removeAllAlbum(context, 14);

                //update upload album list
                if(sourceSeletedType == 3)
                {
                    //load photo selected list
                    ServerAutoUploadAlbumSelectHelper.loadAlbumListFromDB(context, 12);

                    ArrayList<QCL_DeviceAlbumItem> sourceList = ServerAutoUploadAlbumSelectHelper.getAlbumList(12);

                    ServerAutoUploadAlbumSelectHelper.addAlbumList(sourceList, context, 14);
                }

            }
            else
            {
                //media directory upload

                server = serverController.getMonitorFolderAutoUploadServer();

                // Monitor folders have no source choice, subfolder or naming options, so fixed
                // values are saved: source 1, no subfolder, original names kept.
                sourceSeletedType = 1;
                targetPath = getMonitorFolderUploadPath(context, server);
                targeDisplayPath = getDisplayMonitorFolderUploadPath(context, server);

                createSubfolder = 0;
                uploadRule = sharedPreferences.getInt("monitorfolder_auto_upload_existing_file", 0);
                specificDate = sharedPreferences.getString("monitorfolder_auto_upload_existing_file_bydate", "");
                useOriginalName = 1;
                conflicRule = sharedPreferences.getInt("monitorfolder_autoupload_upload_rule", supportRename(server) ? 2 : 1);

                data.setDataType(3);

                // List 51 is loaded so its folders can be copied into upload list 52 after 52 is
                // emptied. Keep the load, clear and copy in this order.
                AutoUploadMonitorFolderSelectHelper.loadMonitorFolderListFromDB(context, 51);
                AutoUploadMonitorFolderSelectHelper.loadMonitorFolderListFromDB(context, 52);
                //remove all folder in upload list
                AutoUploadMonitorFolderSelectHelper.removeAllMonitorFolder(context, 52);
                //copy database list to upload list
                AutoUploadMonitorFolderSelectHelper.addMonitorFolderList(AutoUploadMonitorFolderSelectHelper.getMonitorFolderList(51), context, 52);
            }

            // A null server from the controller throws here. The exception is caught below, and
            // nothing is saved after the earlier delete.
            data.setServerUUID(server.getUniqueID());
            data.setServerHost(server.getHost());
            data.setServerAccount(server.getUsername());
            data.setSourceSelectType(sourceSeletedType);
            data.setTargetPath(targetPath);
            data.setTargetDisplayPath(targeDisplayPath);
            data.setCreateSubfolder(createSubfolder);
            data.setUploadRule(uploadRule);
            data.setSpecificDate(specificDate);
            data.setUseOriginalName(useOriginalName);
            data.setConflictRule(conflicRule);

            AutoUploadResumeHelper.addResumeData(context, data);
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }
	
	/**
	 * Returns true only when every bucket ID in the list appears in the external image or video
	 * store.
	 */
	public static boolean checkAlbumBucketIDExist(Context context,ArrayList<QCL_DeviceAlbumItem> deviceAlbumList){
		boolean isExist = false;
		
		// A null or empty list returns false.
		if(deviceAlbumList==null||deviceAlbumList.size()==0)
			return isExist;
		
		try {
			HashMap<String, String> checkResult = new HashMap<String, String>();
			
			Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			String[] projection = new String[] { MediaStore.Images.ImageColumns._ID,
					MediaStore.Images.ImageColumns.BUCKET_ID,
					MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
					MediaStore.Images.ImageColumns.DATE_TAKEN,
					MediaStore.Images.ImageColumns.DATA };
			
			for (QCL_DeviceAlbumItem deviceAlbumItem : deviceAlbumList) {
				// A fresh cursor is queried for every item because confirmAlbumBucketID reads the
				// cursor to its end and closes it.
				Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);						
				if(confirmAlbumBucketID(cursor,deviceAlbumItem.getBucketId())){
					checkResult.put(deviceAlbumItem.getBucketId(), deviceAlbumItem.getBucketId());
				}
			}
			
			uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			projection = new String[] { MediaStore.Video.VideoColumns._ID,
					MediaStore.Video.VideoColumns.BUCKET_ID,
					MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
					MediaStore.Video.VideoColumns.DATE_TAKEN,
					MediaStore.Video.VideoColumns.DATA };
			for (QCL_DeviceAlbumItem deviceAlbumItem : deviceAlbumList) {
				Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);						
				if(confirmAlbumBucketID(cursor,deviceAlbumItem.getBucketId())){
					checkResult.put(deviceAlbumItem.getBucketId(), deviceAlbumItem.getBucketId());
				}
			}
			
			
			// Duplicate bucket IDs in the list collapse to one map key, so the sizes can never
			// match and the result is false.
			if(checkResult.size()==deviceAlbumList.size())
				isExist = true;
				
		} catch (Exception e) {			
			e.printStackTrace();
		}
		
		return isExist;
	}

	/**
	 * Scans the cursor forward from its current position and closes it after the scan, so the
	 * cursor cannot be reused afterwards.
	 */
	public static boolean confirmAlbumBucketID(Cursor cursor, String BucketID) {
		boolean isEqualBucketID = false;

		if(TextUtils.isEmpty(BucketID)||cursor==null)
			return isEqualBucketID;
		
		try {

			while (cursor.moveToNext()) {
				String BucketID_cur = cursor.getString(cursor
						.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID));
				if (!TextUtils.isEmpty(BucketID_cur)) {
					if (BucketID_cur.equals(BucketID)) {
						isEqualBucketID = true;
						break;
					}
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isEqualBucketID;
	}
	
	public static boolean isChargingForAutoUpload() {
		return IsChargingForAutoUpload;
	}

	public static void setChargingForAutoUpload(boolean isChargingForAutoUpload) {
		IsChargingForAutoUpload = isChargingForAutoUpload;
	}

	public static boolean isQENCEncodeFile(String fileName){
		if(TextUtils.isEmpty(fileName))
			return false;
					
		// The match is case-sensitive, so "a.QENC" returns false.
		if(fileName.endsWith(".qenc")){
			return true;
		}
		
		return false;	
	}
	
    /**
     * Any value other than 0, 1, 2 or 999 falls back to the rename string.
     */
    public static String getDuplicateFileRuleString(Context context, int duplicatefileRule){
        String rule = context.getString(com.zendavel.media.R.string.rename);
        switch(duplicatefileRule){
            case 0:
                rule = context.getString(com.zendavel.media.R.string.rule_overwirte);
                break;
            case 1:
                rule = context.getString(com.zendavel.media.R.string.rule_skip);
                break;
            case 2:
                rule = context.getString(com.zendavel.media.R.string.rename);
                break;
            case 999:
                rule = context.getString(com.zendavel.media.R.string.always_ask_me);
                break;

        }
        return rule;
    }

	public static SystemInfo getSystemInfo() {
		return systemInfo;
	}

	public static void setSystemInfo(SystemInfo systemInfo) {
		CommonResource.systemInfo = systemInfo;
	}
	
	// -------------------------------------------------------
	// file path string operations
	// -------------------------------------------------------

	public static String formatDir(String folderStr) {
		// Null or empty input gives "" rather than "/". Only one trailing '/' is ever added.
		if (folderStr == null || folderStr.isEmpty()) {
			return "";
		}
		if (folderStr.charAt(folderStr.length() - 1) != '/') {
			folderStr += "/";
		}
		return folderStr;
	}

	public static String formatDirNoEndSeparator(String folderStr) {
		if (folderStr == null || folderStr.isEmpty()) {
			return "";
		}
		// Removes at most one trailing '/', so "a//" becomes "a/".
		if (folderStr.charAt(folderStr.length() - 1) == '/') {
			folderStr = folderStr.substring(0, folderStr.length() - 1);
		}
		return folderStr;
	}

	public static String formatPath(String pathStr, String fileName) {
		return formatDir(pathStr) + fileName;
	}

	/**
	 * When isDelPathStr is true, fileName is joined without a separator and a trailing '/' is
	 * added. With "/Share" and "x", this gives "/Sharex/"; when false, it gives "/Share/x".
	 */
	public static String formatPath(boolean isDelPathStr, String pathStr,
			String fileName) {
		String result = "";
		if (isDelPathStr) {
			result = formatDir(pathStr + fileName);
		} else {
			result = formatDir(pathStr) + fileName;
		}
		return result;
	}

	public static boolean isStringNotEmpty(String str) {
		return str != null && !str.isEmpty();
	}
	
    public static class updateServerList implements Runnable {

		Context context;
		String ServerID;
		String[] domains;
		QCL_Session session;
		QCL_Server server;
		QCL_Server selServer;
		VlinkController1_1 vlinkCtrl = null;

		public updateServerList(Context context, QCL_Server server, QCL_Server selServer, QCL_Session session, 
								String ServerID, String[] domains, VlinkController1_1 vlinkCtrl2) {

			this.context = context;
			this.server = server;
			this.session = session;
			this.ServerID = ServerID;
			this.domains = domains;
			this.selServer = selServer;
			this.vlinkCtrl  = vlinkCtrl2;
		}

		@Override
		public void run() {
			try {
				QBW_ServerController serverController = ServerRuntimeDataManager.getServerController();
				if (serverController != null) {

					if (server == null)
						return;

					String version = "";
					version = AuthController.getFileStationAppVersion(session, new QBW_CommandResultController());
					// domains must have at least 8 entries (indexes 0 to 7), or an exception ends
					// the run. Index 0 holds comma-separated local IPs, each stored as both key
					// and value.
					if (domains[0] != null) {
						HashMap<String, String> localIP = new HashMap<String, String>();
						String[] localIPs = domains[0].split(",");
						for (int i = 0; i < localIPs.length; i++) {
							localIP.put(localIPs[i], localIPs[i]);
						}
						server.setLocalIP(localIP);
					}
					if (domains[1] != null && !domains[1].isEmpty()) {
						server.setMycloudnas(domains[1]);
					}
					// An empty string clears the DDNS list, while null leaves the stored list
					// unchanged.
					if (domains[2] != null) {
						if (domains[2].isEmpty()) {
							server.setDdnsList(new ArrayList<String>());
						} else {
							ArrayList<String> ddnsList = new ArrayList<String>();
							String[] ddnsDomainName = domains[2].split(",");
							for (int i = 0; i < ddnsDomainName.length; i++) {
								ddnsList.add(ddnsDomainName[i].trim());
							}
							server.setDdnsList(ddnsList);
						}
					}
					if (domains[3] != null) {
						server.setExternalIP(domains[3]);
					}
					
					server.setUnknownDomainIP(false); //reset unknown domain ip status

					// selServer is dereferenced without a null check, so it must be non-null
					// whenever server is.
					server.setVlinkId(selServer.getVlinkId());
					server.setMappedLocalPort(selServer.getMappedLocalPort());

					if (version != null && version.length() > 0)
						server.setFileStationAppVersion(version);

					if (session != null)
						server.setPassword(session.getPassword());

					server.updateModifiedTime();
					server.setSameNasConfirmSuccess(true);
					// This first save stores the domain data before the port fields are applied.
					// The second save further down persists the ports, system ports and OAuth
					// data, so neither save can be dropped.
					serverController.updateServer(ServerID, server);

					// port retain
					if (domains[4] != null && !domains[4].isEmpty()) {
						// A NumberFormatException from any port field lands in the outer catch,
						// which skips every later step, including the second save and the
						// UPDATE_SERVERLIST flag.
						server.setInternalHttpPort(Integer.parseInt(domains[4]));
					}
					if (domains[5] != null && !domains[5].isEmpty()) {
						server.setInternalHttpsPort(Integer.parseInt(domains[5]));
					}
					if (domains[6] != null && !domains[6].isEmpty()) {
						server.setExternalHttpPort(Integer.parseInt(domains[6]));
					}
					if (domains[7] != null && !domains[7].isEmpty()) {
						server.setExternalHttpsPort(Integer.parseInt(domains[7]));
					}
					// Ports reported by the vlink controller override the ones parsed from
					// domains, but only when they are greater than 0.
					if(vlinkCtrl!=null){
						if (vlinkCtrl.getCloudDeviceConnectionInfo().getInternalPort() > 0) {
							server.setInternalHttpPort(vlinkCtrl.getCloudDeviceConnectionInfo().getInternalPort());
						}
						if (vlinkCtrl.getCloudDeviceConnectionInfo().getInternalSslPort() > 0) {
							server.setInternalHttpsPort(vlinkCtrl.getCloudDeviceConnectionInfo().getInternalSslPort());
						}
						if (vlinkCtrl.getCloudDeviceConnectionInfo().getExternalPort() > 0) {
							server.setExternalHttpPort(vlinkCtrl.getCloudDeviceConnectionInfo().getExternalPort());
						}
						if (vlinkCtrl.getCloudDeviceConnectionInfo().getExternalSslPort() > 0) {
							server.setExternalHttpsPort(vlinkCtrl.getCloudDeviceConnectionInfo().getExternalSslPort());
						}
					}
					if (server.getInternalHttpPort() > 0) {
						server.setSystemPort(Integer.toString(server.getInternalHttpPort()));
					}
					if (server.getInternalHttpsPort() > 0) {
						server.setSystemSSLPort(Integer.toString(server.getInternalHttpsPort()));
					}

					server.setHostType(selServer.getHostType());
					// OAuth tokens are copied only when the password is remembered ("1");
					// otherwise they are cleared.
					if (selServer.getDoRememberPassword().equals("1")) {
						server.setOauth_accessToken(selServer.getOauth_accessToken());
						server.setOauth_refreshToken(selServer.getOauth_refreshToken());
						server.setOauth_tokenType(selServer.getOauth_tokenType());
					} else {
						server.resetOauthInfo();
					}

					server.updateModifiedTime();
					serverController.updateServer(ServerID, server);

					if (server.isQGenie()) // qgenie server need set local time
						// to server
						Device.setDate(server.getHost(), server.getWebPort(), server.getMAC0());

					QBW_QidController qidController = null;
					qidController = QidControllerManager.getInstance(context);
					if (qidController != null && qidController.getCloudDeviceListCount() != 0) {
						// The returned server may differ from the one passed in, so it is saved
						// under its own unique ID rather than ServerID.
						server = qidController.updateSimilarCloudDeviceToServer(server);
						serverController.updateServer(server.getUniqueID(), server);
					}

					SystemConfig.UPDATE_SERVERLIST = true;
				}
			} catch (Exception e) {
				DebugLog.log("Exception: " + e.toString());
			}
		}
	}

    /**
     * Generate a multi-part boundary string of 30 to 40 characters.
     * Falls back to a fixed boundary if generation fails.
     */
    public static String generateBoundary() {
    	try {
	        final StringBuilder buffer = new StringBuilder();
	        Random rand = new Random();
	        // The length ranges from 30 to 40 inclusive. Positions 0, 8, 16 and so on are '-', so
	        // a 30-character boundary starts with '-' and holds 4 dashes.
	        int count = 30 + rand.nextInt(11);
	        for (int i = 0; i < count; i++) {
	            if (i % 8 == 0) {
	                buffer.append("-");
	            } else {
	                buffer.append(MULTIPART_CHARS[rand.nextInt(MULTIPART_CHARS.length)]);
	            }
	        }
	        return buffer.toString();	
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    	
    	// Returned only when building the random boundary throws.
    	return "0xKhTmLbOuNdArY-DAE4448E-F079-4090-AAFF-ECDD1D5D221F";
    }

    static public boolean isMatch(String regular, CharSequence input) {
		if( regular==null || input==null) {
			return false;
		}
		// Uses find, so a match anywhere in the input is enough. The pattern is compiled on every
		// call, and a malformed regex throws PatternSyntaxException.
		Matcher m = Pattern.compile(regular).matcher(input);
		return m.find();
	}
    
    
	static public void setTUTKConnectionCheckThread(boolean tutk_start) {
		try
		{
        	if (tutk_start) {
        		if (mTutkHandlerThread == null)
        			mTutkHandlerThread = new QCL_EasyHandlerThread("Tutk.HandlerThread", 5, Integer.MAX_VALUE, mTutkHandlerCallback);
        		
            	Handler Thread_handler = mTutkHandlerThread.useHandler();
            	// Clearing pending message 0 keeps only one check scheduled, so each call restarts
            	// the 5-minute wait.
            	Thread_handler.removeMessages(0);

            	int minute_to_check_TUTK_connection = 5;
            	// 5 * 60 * 1000 = 300000 ms.
            	Thread_handler.sendEmptyMessageDelayed(0, minute_to_check_TUTK_connection*60*1000L);  // schedule the next TUTK connection check
            	
        	} else {
        		if (mTutkHandlerThread != null) {
        			// Setting the field to null after quit makes the next start create a new
        			// thread.
        			mTutkHandlerThread.quit();
        			mTutkHandlerThread = null;
        		}
        	}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static int getRemoteFolderorPermissionErrorId(){
        return com.zendavel.media.R.string.you_do_not_have_the_correct_permission_storage_full;
    }
	
	public static int getVideoPlayerDefaultValue(){
		return 3;
	}

    public static final class BreakFlag {
		private boolean isBreakFlag;
		
		public BreakFlag() {
			super();
			this.isBreakFlag = false;
		}
		
		public boolean isBreakFlag() {
			return isBreakFlag;
		}
		public void setBreakFlag(boolean isBreakFlag) {
			this.isBreakFlag = isBreakFlag;
		}
	}
    
    public static String getMatchedString(String regular, CharSequence input) {
		if( regular==null || input==null) {
			return "";
		}
		Matcher m = Pattern.compile(regular).matcher(input);
		// Returns the first match only, or "" when nothing matches or either argument is null.
		if (m.find() ) {
			return m.group(0);
		}
		return "";
	}
    
    public static String getIDEUrl(String strUrl) {
		if (TextUtils.isEmpty(strUrl)) {
			return "";
		}

		String strIDEUrl = strUrl;

		try {
			int ind = strUrl.indexOf("" + File.separator + File.separator, 0);
			int ind2 = strUrl.indexOf("" + File.separator, ind + 2);

			DebugLog.log("getIDEUrl ind :" + ind);
			DebugLog.log("getIDEUrl ind2 :" + ind2);

			String s1 = strUrl.substring(0, ind + 2);
			String s2 = strUrl.substring(ind + 2, ind2);
			String s3 = strUrl.substring(ind2);

			// convert the host part to its ASCII (punycode) form
			strIDEUrl = s1 + IDN.toASCII(s2) + s3;

			DebugLog.log("getIDEUrl s1 :" + s1);
			DebugLog.log("getIDEUrl s2 :" + s2);
			DebugLog.log("getIDEUrl s3 :" + s3);
		} catch (Exception e) {
			e.printStackTrace();
		}

		DebugLog.log("getIDEUrl strIDEUrl :" + strIDEUrl);
		return strIDEUrl;
	}
    
	public static String getCgiConnectPath(boolean isSyncTab) {
    	    return isSyncTab ? "qsync/qsyncsrv.cgi?" : "filemanager/utilRequest.cgi?";
    	}

	public static boolean init() {
		SessionManager.getSingletonObject().init(new SessionManagerConfiguration.Builder(QfileApplication.mContext)
				.setAuthenticationAPI(new AuthController()).seLoginStatusListener(null).build());
		return true;
	}

	public static boolean isFileSizeOverLimitation(Context context, FileItem fileItem) {
		return false;
	}

	public static boolean isNetworkMediaDevice(int deviceType) {
		return deviceType == 2 || deviceType == 3 || deviceType == 6 || deviceType == 7
				|| deviceType == 8 || deviceType == 9 || deviceType == 10 || deviceType == 11;
	}

	public static boolean isNetworkMediaCanNotSeekDevice(int deviceType) {
		return deviceType == 3 || deviceType == 6 || deviceType == 7 || deviceType == 8
				|| deviceType == 9 || deviceType == 10 || deviceType == 11;
	}

	public static int transferWifiPolicy(int wifiPolicy) {
		// Every value other than 1 maps to 0.
		return wifiPolicy == 1 ? 1 : 0;
	}

	private static int transferVideoResolutionDefineToReal(int videoResolutionDefine) {
		switch (videoResolutionDefine)
		{
			case 2:
				return 360;
			case 3:
				return 480;
			case 4:
				return 720;
			case 5:
				return 1080;
		}
		
		// For example, 4 maps to 720, and 1 or 6 map to 240.
		return 240; // unknown resolution falls back to the minimum resolution 240
	}

}
