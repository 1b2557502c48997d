package com.zendavel.qfilehd.common;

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
import com.zendavel.qfilehd.activity.transferstatus.DownloadCenter;
import com.zendavel.qfilehd.common.component.CloudDriveItem;
import com.zendavel.qfilehd.common.component.DiskInfo;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.common.component.GetFileListInfo;
import com.zendavel.qfilehd.common.component.SystemInfo;
import com.zendavel.qfilehd.common.videoplaybackprocess.VideoPlaybackProcess;
import com.zendavel.qfilehd.multizone.MultiZoneManager;
import com.zendavel.qfilehd.multizone.OutputDeviceInfo;
import com.zendavel.qfilehd.qsync.OnAutoPhotoUploadListener;
import com.zendavel.qfilehd.qsync.OnAutoPhotoUploadTransferListener;
import com.zendavel.qfilehd.service.DownloadService;
import com.zendavel.qfilehd.service.OnDownloadListener;
import com.zendavel.qfilehd.service.OnUploadListener;
import com.zendavel.qfilehd.service.UploadService;
import com.lanmetro.common.library.database.data.QCL_DeviceAlbumItem;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.thread.QCL_EasyHandlerThread;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Shared static state and constants used for file transfer, service binding,
 * media type handling, notifications and advanced search.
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
    private static SystemInfo systemInfo;

    private static DownloadCenter downloadCenter;
    private static Uri shareDataUri;
    private static ArrayList<Uri> shareDataUris;
    private static String intentType;

    private static boolean isRememberVideoSelect=false;
    private static boolean isChromecastConnect = false;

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

    /**
     * A blank static final has to be assigned exactly once while the class initializes, and it
     * cannot change afterwards.
     */
    private static final Object FINAL;

    private static FileItem currentPhotoItem;
    private static int currentAudioIndex;



    private static Intent mCurrentDownloadServiceIntent;
    private static DownloadService sDownloadService;
    private static DownloadServiceToken mDownloadServiceToken;
    /**
     * Holds one binder per Context. A HashMap put with a Context that is already a key replaces
     * the earlier binder, and each key stays strongly reachable while it is in the map.
     */
    private static HashMap<Context, DownloadServiceBinder> sDownloadServiceConnectionMap;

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

    private static List<OnDownloadListener> mOnDownloadListenerList;

    private static Intent mCurrentUploadServiceIntent;
    private static UploadService sUploadService;
    private static UploadServiceToken mUploadServiceToken;
    private static HashMap<Context, UploadServiceBinder> sUploadServiceConnectionMap;

    private static List<OnUploadListener> mOnUploadListenerList;
    private static List<OnAutoPhotoUploadListener> mOnAutoPhotoUploadListenerList;
    private static List<OnAutoPhotoUploadTransferListener> mOnAutoPhotoUploadTransferListenerList;

    private static Thread showFocusPhotoThread;
    private static Thread getNextPhotoThread;
    private static Thread getpreviousPhotoThread;

    private static Context mContext;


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

    private static String mDownloadTotalCount;
    private static String mDownloadAllCompletedCount;
    private static String mDownloadFailedCount;
    private static String mDownloadIncompleteCount;
    private static int mDownloadDisplayCompleteCount;

    private static String mUploadTotalCount;
    private static String mUploadAllCompletedCount;
    private static String mUploadFailedCount;
    private static String mUploadIncompleteCount;
    private static int mUploadDisplayCompleteCount;

    private static int mUploadNewAddTotalCount;
    private static int mUploadNewAddCompleteCount;
    private static int mUploadNewAddFailCount;
    private static int mUploadWaitingCount;
    private static int mUploadNewAddTotalCountLast;
    private static int mUploadWaitingCountLast;

    private static int mDownloadNewAddTotalCount;
    private static int mDownloadNewAddCompleteCount;
    private static int mDownloadNewAddFailCount;
    private static int mDownloadWaitingCount;
    private static int mDownloadNewAddTotalCountLast;
    private static int mDownloadWaitingCountLast;

    private static String mAutoPhotoUploadTotalCount;
    private static String mAutoPhotoUploadAllCompletedCount;
    private static String mAutoPhotoUploadIncompleteCount;
    private static float mAutoPhotoUploadAverageSpeed;
    private static int mAutoPhotoDisplayCompleteCount;

    private static int mCalcGridViewColumnWidth;
    private static String mCurrentExtractFolderPath;
    private static String mCurrentExtractFolderDisplayPath;

    private static TransferHttpServer mTransferHttpServer;

    private static HashMap<Integer, VideoPlaybackProcess> mVideoPlaybackResolutionMap;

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

    private static QCL_Server mActiveServer;
    private static QCL_EasyHandlerThread mTutkHandlerThread;
    private static Handler.Callback mTutkHandlerCallback;

    // Transfer status notification refresh state
    public static int mNotificationTime;
    private static Handler handlerCheckNotification;
    private static Context notificationContext;
    private static boolean timerWorking;
    private static int lastDisplaytime;
    private static Runnable updateTransferStatusRunnable;

    /**
     * Also a blank static final, so the array reference is fixed once the class has initialized.
     * Its elements can still be written.
     */
    static final char[] MULTIPART_CHARS;

    private MultiZoneManager mMultiZoneManager = null;

}
