/*
 * Holds process-wide static state and helpers for the sync client: extension-to-category tables,
 * the browse and search breadcrumbs, incoming share URIs, advanced-search criteria and a local
 * transfer HTTP server that is created on demand. Thumbnail and bitmap helpers decode images from
 * files or HTTP connections. The storage helpers compare free space and a configured size limit
 * before files are written. Video playback starts in startOnlineVideoStreamingProcess, which runs
 * videoPlaybackPreProcess on a worker thread; that method either plays a remembered resolution
 * directly or builds a quality dialog whose rows map by position to VideoPlaybackProcess objects.
 * setContext has to run before helpers that use mContext, such as showToastInMainThread and
 * saveFileToNas, and every field is static, so all callers share one copy of each path, list and
 * setting.
 */
package com.zendavel.qfile.qsyncpro.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.exifinterface.media.ExifInterface;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.zendavel.TransferHttpServer.Service.TransferHttpServer;
import com.zendavel.qfile.QsyncApplication;
import com.zendavel.qfile.R;
import com.zendavel.qfile.qsyncpro.common.component.FolderInfo;
import com.zendavel.qfile.qsyncpro.common.util.FileSizeConvert;
import com.zendavel.qfile.qsyncpro.common.util.HttpRequestUtil;
import com.zendavel.qfile.qsyncpro.common.videoplaybackprocess.VideoInfo;
import com.zendavel.qfile.qsyncpro.common.videoplaybackprocess.VideoPlaybackProcess;
import com.zendavel.qfile.qsyncpro.controller.AuthQsyncController;
import com.zendavel.qfile.qsyncpro.controller.CgiController;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.core.TeamFolderManager;
import com.zendavel.qfile.qsyncpro.database.OfflineFileInfoDatabaseManager;
import com.zendavel.qfile.qsyncpro.database.SyncedViewDatabaseManager;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.zendavel.qfile.qsyncpro.filestation.CgiResult;
import com.zendavel.qfile.qsyncpro.interfaces.IThreadCallback;
import com.zendavel.qfile.qsyncpro.json_type_ref.get_sys_setting;
import com.zendavel.qfile.qsyncpro.settings.SettingsManager;
import com.zendavel.qfile.qsyncpro.transferstatus.FileListDefineValue;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferManager;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferStatusDefineValue;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferTaskParam;
import com.lanmetro.base.ui.widget.dialog.QBU_UtilViewHolder;
import com.lanmetro.base.ui.widget.dialogFrag.QBU_DialogManagerV2;
import com.lanmetro.base.ui.widget.dialogFrag.QBU_DialogMgr;
import com.lanmetro.base.ui.widget.imageprocess.QBU_ThumbnailDecoderV2;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.sdcard.QCL_File;
import com.lanmetro.common.library.sdcard.QCL_Uri;
import com.lanmetro.common.library.util.QCL_ABI_Helper;
import com.lanmetro.common.library.util.QCL_FileSizeConvert;
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;
import com.lanmetro.common.library.util.QCL_HashUtil;
import com.lanmetro.common.library.util.QCL_HelperUtil;
import com.lanmetro.common.library.util.QCL_QNAPCommonResource;
import com.lanmetro.common.library.util.QCL_StorageUtils;
import com.lanmetro.debugtools.DebugLog;
import com.zendavel.util.HttpRequestSSLUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

/**
 * Every field and method here is static and is reached through the class name, so state set by one
 * screen or thread is seen by all others.
 */
public class CommonResourceQsync {
    /**
     * Overlay drawables returned by showSubThumbnail for the error, synced and syncing states of a
     * list item.
     */
    private static final int SUB_THUMBNAIL_FAILD = R.drawable.ic_error_sync;
    private static final int SUB_THUMBNAIL_SYNCED = R.drawable.ic_synced;
    private static final int SUB_THUMBNAIL_SYNCING = R.drawable.ic_syncing;

    /**
     * Each kind of notification gets its own fixed id; posting again with the same id updates the
     * existing notification rather than adding a new one.
     */
    public static final int NOTIFICATION_DOWNLOAD_SERVICE_ID = 222222;
    public static final int NOTIFICATION_UPLOAD_SERVICE_ID = 333333;
    public static final int NOTIFICATION_QSYNC_SERVICE_ID = 444444;
    public static final int NOTIFICATION_TRANSFER_SUMMARY_ID = 555555;

    /**
     * The END_SEP form differs from QSYNC_FOLDER_PATH only by the trailing separator, so a prefix
     * test against it does not match a sibling folder whose name merely begins the same way.
     */
    public static final String QSYNC_FOLDER_NAME = ".Qsync";
    public static final String QSYNC_HOME_FOLDER_NAME = "home";
    public static final String QSYNC_FOLDER_PATH = "/home/.Qsync";
    public static final String QSYNC_FOLDER_PATH_END_SEP = "/home/.Qsync/";

    public static final String QSYNC = "/Qsync";
    public static final String QSYNC_DISP = "Qsync";

    /**
     * Threshold used by isSupportQgenieThumbnail; it is compared with compareToIgnoreCase, that is
     * character by character, not as parsed version numbers.
     */
    public static final String QGENIE_THUMBNAIL_SUPPORT = "3.1.1-A11";

    /**
     * Format keys for transcoded video variants; getOfflineTranscodedPath writes the equivalent
     * "mp4_360" and "mp4_720" values inline as its format query parameter.
     */
    public static final String FILELIST_VIDEOINFO_MP4_240 = "mp4_240";
    public static final String FILELIST_VIDEOINFO_MP4_360 = "mp4_360";
    public static final String FILELIST_VIDEOINFO_MP4_480 = "mp4_480";
    public static final String FILELIST_VIDEOINFO_MP4_720 = "mp4_720";
    public static final String FILELIST_VIDEOINFO_MP4_1080 = "mp4_1080";
    public static final String FILELIST_VIDEOINFO_FLV_720 = "flv_720";
    public static final String FILELIST_VIDEOINFO_RTT_SUPPORT = "rtt_support";
    /**
     * Breadcrumb from the root down to the folder being browsed; the last entry is the current
     * folder. It stays null until setCurrentFolderPath is called.
     */
    private static LinkedList<FolderInfo> currentFolderPath;

    /**
     * Separate breadcrumb for search results, so searching does not disturb the browse path kept
     * in currentFolderPath.
     */
    private static LinkedList<FolderInfo> currentSearchFolderPath;
    /**
     * Holds the caller's list object itself, so later changes the caller makes to that list are
     * visible through getFileList.
     */
    private static ArrayList<QsyncItem> fileList;
    /**
     * Time in milliseconds of the last progress callback in saveFileToFolder; it is one static
     * value, so concurrent copies share a single 100 ms throttle.
     */
    private static long mPrevTransferStatusUpdate = 0;

    public static final String ACTION_LOGOUT = "logout";
    public static final String ACTION_TRY_TUTK = "connecttutk";

    public static final int WINDOW_DEFAULT_WIDTH = 480;
    public static final int WINDOW_DEFAULT_HEIGHT = 800;

    public static final int PROGRESS_DIALOG_SHOW = 1;
    public static final int PROGRESS_DIALOG_DISMISS = 2;

    public static final String AGENT_NAME = "QNAP Qsync for Android";

    public static final int GOTO_SERVER_LOGIN = 1;
    public static final int GOTO_CHOOSE_AUTO_UPLOAD_NAS = 2;
    public static final int NO_SPACE_LEFT_ON_DEVICE = 3;

    public static final int CONFIG_SIZE_GREATER_THAN_DOWNLOAD_FOLDER_USED_SIZE = 0;
    public static final int CONFIG_SIZE_LESS_THAN_DOWNLOAD_FOLDER_USED_SIZE = 1;
    public static final int STORAGE_SIZE_LESS_THAN_CONFIG_SIZE = 2;

    public static final int REQUEST_CODE_VIDEO_STREAMING = 12345;

    /**
     * Filled once in the static initializer. Keys are lowercase extensions without the dot and
     * values are one of the *_TYPE strings, so a null lookup means the extension is not in that
     * category.
     */
    public static HashMap<String, String> AUDIO_TYPE_LIST = new HashMap<String, String>();
    public static HashMap<String, String> PHOTO_TYPE_LIST = new HashMap<String, String>();
    public static HashMap<String, String> VIDEO_TYPE_LIST = new HashMap<String, String>();
    public static HashMap<String, String> DOCUMENT_TYPE_LIST = new HashMap<String, String>();
    public static HashMap<String, String> ARCHIVE_TYPE_LIST = new HashMap<String, String>();
    public static HashMap<String, String> SUBTITLE_TYPE_LIST = new HashMap<String, String>();

    /**
     * Narrower tables: the system-player table holds only 3gp and mp4, and the other holds only
     * mp4.
     */
    public static HashMap<String, String> SYSTEM_PLAYER_SUPPORT_VIDEO_TYPE_LIST = new HashMap<String, String>();
    public static HashMap<String, String> CHROMECAST_SUPPORT_VIDEO_TYPE_LIST = new HashMap<String, String>();

    private static AlertDialog isTheSameNASAlertDlg = null;
    public static QCL_Session selectedSession = null;
    private static QCL_Server mActiveServer = null;
    /**
     * Mirrors the remember checkbox of the quality dialog; videoPlaybackPreProcess resets it to
     * false each time it builds the dialog and reads it when a row is clicked.
     */
    private static boolean isRememberVideoSelect = false;

    /**
     * The one loading dialog tracked by showLoadingProgressDialog and
     * dismissLoadingProgressDialog; only a single instance can be tracked at a time.
     */
    private static Dialog mDialog = null;


    /**
     * Advanced-search state. setSearchPathList refills the list, the setters replace single
     * criteria, and cleanAdvancedSearchInfo resets the strings, setting the file size to "0"
     * rather than the initial empty string.
     */
    private static ArrayList<QsyncItem> advancedSearchPathList = new ArrayList<QsyncItem>();
    private static boolean advanced_search_qsirch = false;
    private static String advanced_search_keyword = "";
    private static String advanced_search_location = "";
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

    /**
     * Cache mode the ImageLoader was last configured with; getImageLoaderInstance compares each
     * request against it and rebuilds the loader when the mode changes.
     */
    private static boolean mIsLimitCacheSize = true;

    public static final int FULL_PHOTO_NONE_MODE = 0;
    public static final int FULL_PHOTO_VERTICAL_MODE = 1;
    public static final int FULL_PHOTO_HORIZONTAL_MODE = 2;

    // Qsync items
    public static String PHOTO_TYPE = "image";
    public static String DOCUMENT_TYPE = "document";
    public static String AUDIO_TYPE = "audio";
    public static String VIDEO_TYPE = "video";
    public static String MUSIC_TYPE = "music";
    /**
     * isFolderType accepts any type starting with "Folder", so every FOLDER_TYPE_* value counts as
     * a folder there, while isFolderTypeOnList accepts only FOLDER_TYPE and
     * FOLDER_TYPE_TEAM_SHARED.
     */
    public static String FOLDER_TYPE = "Folder";
    public static String FOLDER_TYPE_QSYNC = "Folder_QSync";
    public static String FOLDER_TYPE_QSYNC_TEAM = "Folder_QSyncTeam";
    public static String FOLDER_TYPE_QSYNC_TEAM_SUB = "Folder_QSyncTeamSub";
    public static String FOLDER_TYPE_SHARE_FOLDER = "Folder_share_folder";
    public static String FOLDER_TYPE_TEAM_SHARED = "Folder_team_shared";
    public static String SUBTITLE_TYPE = "text";
    public static String ARCHIVE_TYPE = "archive";

    /**
     * Set by setContext and kept as given; showToastInMainThread takes its main looper from it,
     * and saveFileToNas and getFilePathFromContentUri pass it on.
     */
    private static Context mContext = null;


    public static final int SINGLE_AUDIO_MODE = 0;


    /**
     * Share input set by putSharingData: either a single URI or a list, plus the intent type. Each
     * overload replaces intentType but leaves the other URI field as it was.
     */
    private static Uri shareDataUri = null;
    private static ArrayList<Uri> shareDataUris = null;
    private static String intentType = "";

    private static String mDownloadTotalCount = "0";
    private static String mDownloadCompletedCount = "0";
    private static String mDownloadFailedCount = "0";
    private static String mDownloadIncompleteCount = "0";
    private static String mOfflineDownloadTotalCount = "0";
    private static String mOfflineDownloadCompletedCount = "0";
    private static String mOfflineDownloadFailedCount = "0";
    private static String mOfflineDownloadIncompleteCount = "0";
    private static String mUploadTotalCount = "0";
    private static String mUploadCompletedCount = "0";
    private static String mUploadFailedCount = "0";
    private static String mUploadIncompleteCount = "0";
    private static String mOfflineUploadTotalCount = "0";
    private static String mOfflineUploadCompletedCount = "0";
    private static String mOfflineUploadFailedCount = "0";
    private static String mOfflineUploadIncompleteCount = "0";
    private static String mAutoPhotoUploadTotalCount = "0";
    private static String mAutoPhotoUploadCompletedCount = "0";
    private static String mAutoPhotoUploadIncompleteCount = "0";

    private static float mAutoPhotoUploadAverageSpeed = 0;
    private static int mCalcGridViewColumnWidth = 96;

    private static String mCurrentExtractFolderPath = "";

    /**
     * Null whenever no server is running: startTransferHttpServer clears it on a failed start or a
     * stop, and isTransferHttpServerStarted relies on that.
     */
    private static TransferHttpServer mTransferHttpServer = null;
    private static Context mApplicationContext = null;

    static {
        //Audio type
        AUDIO_TYPE_LIST.put("mp3", AUDIO_TYPE);
        // checkFileSupportStreaming lowercases the extension before its lookup, so "MP3" still
        // finds this entry there; other direct lookups must pass lowercase keys.
        AUDIO_TYPE_LIST.put("m4a", AUDIO_TYPE);
        AUDIO_TYPE_LIST.put("aac", AUDIO_TYPE);
        AUDIO_TYPE_LIST.put("wav", AUDIO_TYPE);
        AUDIO_TYPE_LIST.put("flac", AUDIO_TYPE);

        //Photo type
        PHOTO_TYPE_LIST.put("jpg", PHOTO_TYPE);
        PHOTO_TYPE_LIST.put("jpeg", PHOTO_TYPE);
        PHOTO_TYPE_LIST.put("png", PHOTO_TYPE);
        PHOTO_TYPE_LIST.put("gif", PHOTO_TYPE);
        PHOTO_TYPE_LIST.put("bmp", PHOTO_TYPE);
        PHOTO_TYPE_LIST.put("webp", PHOTO_TYPE);

        /* raw image extensions */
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

        //Video type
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

        //System player support video type
        SYSTEM_PLAYER_SUPPORT_VIDEO_TYPE_LIST.put("3gp", VIDEO_TYPE);
        SYSTEM_PLAYER_SUPPORT_VIDEO_TYPE_LIST.put("mp4", VIDEO_TYPE);

        //Document type
        DOCUMENT_TYPE_LIST.put("txt", DOCUMENT_TYPE);
        DOCUMENT_TYPE_LIST.put("doc", DOCUMENT_TYPE);
        DOCUMENT_TYPE_LIST.put("docx", DOCUMENT_TYPE);
        DOCUMENT_TYPE_LIST.put("xls", DOCUMENT_TYPE);
        DOCUMENT_TYPE_LIST.put("xlsx", DOCUMENT_TYPE);
        DOCUMENT_TYPE_LIST.put("pdf", DOCUMENT_TYPE);
        DOCUMENT_TYPE_LIST.put("htm", DOCUMENT_TYPE);
        DOCUMENT_TYPE_LIST.put("html", DOCUMENT_TYPE);
        DOCUMENT_TYPE_LIST.put("ppt", DOCUMENT_TYPE);
        DOCUMENT_TYPE_LIST.put("pptx", DOCUMENT_TYPE);

        //Archive type
        ARCHIVE_TYPE_LIST.put("7z", ARCHIVE_TYPE);
        ARCHIVE_TYPE_LIST.put("gzip", ARCHIVE_TYPE);
        ARCHIVE_TYPE_LIST.put("gz", ARCHIVE_TYPE);
        ARCHIVE_TYPE_LIST.put("zip", ARCHIVE_TYPE);
        ARCHIVE_TYPE_LIST.put("bzip2", ARCHIVE_TYPE);
        ARCHIVE_TYPE_LIST.put("bz2", ARCHIVE_TYPE);
        ARCHIVE_TYPE_LIST.put("tar", ARCHIVE_TYPE);
        ARCHIVE_TYPE_LIST.put("rar", ARCHIVE_TYPE);
        ARCHIVE_TYPE_LIST.put("tgz", ARCHIVE_TYPE);

        //Subtitle type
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

        // The map is filled from this array, so it holds exactly the extensions listed in it,
        // which here is only mp4.
        String[] CHROMECAST_SUPPORT_VIDEO_TYPE_LIST_ARRAY = {"mp4"};
        for (String extension : CHROMECAST_SUPPORT_VIDEO_TYPE_LIST_ARRAY) {
            CHROMECAST_SUPPORT_VIDEO_TYPE_LIST.put(extension, VIDEO_TYPE);
        }

        // The static block runs once, when the class is first used, so the tables are complete
        // before any static method can read them.
        DebugLog.log("CommonResource has been initialized!!!");
    }

    /**
     * Uses a plain URLConnection with no SSL setup, timeouts or headers and decodes the whole body
     * into one bitmap. A malformed URL or a failed connect or read returns null.
     */
    public static Bitmap getBitmapFromServer(String url) {
        URL fileUrl = null;

        try {
            fileUrl = new URL(url);
        } catch (MalformedURLException e) {
            DebugLog.log(e);
            return null;
        }

        URLConnection ucon = null;

        try {
            ucon = fileUrl.openConnection();
            ucon.connect();
        } catch (FileNotFoundException e) {
            DebugLog.log(e);
            return null;
        } catch (IOException e) {
            DebugLog.log(e);
            return null;
        }

        InputStream is = null;

        try {
            is = ucon.getInputStream();
        } catch (IOException e) {
            DebugLog.log(e);
            return null;
        }

        // decodeStream returns null when the body is not a decodable image; the stream is still
        // closed below either way.
        Bitmap bm = BitmapFactory.decodeStream(is);

        try {
            is.close();
        } catch (IOException e) {
            DebugLog.log(e);
        }

        return bm;
    }

    /**
     * Keeps both the context passed in and its application context; getApplicationContext and
     * getInternalVersion return the latter.
     */
    public static void setContext(Context appContext)
    {
        mContext = appContext;
        mApplicationContext = mContext.getApplicationContext();

    }

    /**
     * Sample size 1 decodes at full resolution.
     */
    public static ImageView getImageViewbyFile(ImageView preview, File imgFile) {
        return getImageViewbyFile(preview, imgFile, 1);
    }

    /**
     * inSampleSize 2 halves each side, so a 4000x3000 file decodes to 2000x1500, a quarter of the
     * pixels. BitmapFactory treats values below 1 as 1 and rounds other values down to a power of
     * two. Returns null if the file cannot be decoded.
     */
    public static Bitmap getBitmapByFile(File imgFile, int inSampleSize)
    {
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inSampleSize = inSampleSize;
        Bitmap bm = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), option);
        return bm;
    }


    /**
     * Same decode as getBitmapByFile, but the result is put on the view; a null bitmap leaves the
     * view with no image.
     */
    public static ImageView getImageViewbyFile(ImageView preview, File imgFile, int inSampleSize) {
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inSampleSize = inSampleSize;
        Bitmap bm = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), option);
        preview.setImageBitmap(bm);
        return preview;
    }



    /**
     * Images wider than tall are turned 90 degrees so they fill a portrait screen: a 4000x3000
     * bitmap becomes 3000x4000. Portrait images keep their orientation. The file has to decode,
     * because the bitmap is used directly.
     */
    public static ImageView getFullImageViewbyFile(ImageView preview, File imgFile) {
        Bitmap bm = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
        int width = bm.getWidth();
        int height = bm.getHeight();
        DebugLog.log("width: " + bm.getWidth());
        DebugLog.log("height: " + bm.getHeight());
        // create a matrix object
        Matrix matrix = new Matrix();

        if(bm.getWidth() > bm.getHeight())
            matrix.setRotate(90);
        // With the identity matrix of a portrait image the size is unchanged; with the 90-degree
        // matrix width and height swap.
        bm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        preview.setImageBitmap(bm);

        return preview;
    }

    public static void setCurrentFolderPath(LinkedList<FolderInfo> path)
    {
        currentFolderPath = path;
    }

    public static LinkedList<FolderInfo> getCurrentFolderPathLinkedList()
    {
        return currentFolderPath;
    }

    /**
     * Joins each entry's real name with no separator added, so any slashes come from the names
     * themselves or from SyncUtils.formatDir. The result then goes through
     * TeamFolderManager.getValidCurrentPath. currentFolderPath must already be set.
     */
    public static String getCurrentFolderPath()
    {
        Iterator<FolderInfo> iter = currentFolderPath.iterator();
        String path = "";
        while (iter.hasNext()) {
            path += iter.next().getRealName();
        }
        path = SyncUtils.formatDir(path);
        path = TeamFolderManager.getValidCurrentPath(path);

        return path;
    }

    /**
     * Same joining as getCurrentFolderPath but with display names and without the team-folder
     * step; returns null before any path has been set.
     */
    public static String getCurrentFolderDisplayPath()
    {
        if(currentFolderPath == null) return null;

        Iterator<FolderInfo> iter = currentFolderPath.iterator();
        String path = "";
        while (iter.hasNext()) {
            path += iter.next().getDisplayName();
        }
        return SyncUtils.formatDir(path);
    }

    /**
     * The last breadcrumb entry is the current folder; an empty list gives null.
     */
    public static FolderInfo getCurrentFolderInfo()
    {
        FolderInfo currentInfo = null;
        if(currentFolderPath.size() > 0)
            currentInfo = currentFolderPath.getLast();
        return currentInfo;
    }



    public static void setCurrentSearchFolderPath(LinkedList<FolderInfo> path)
    {
        currentSearchFolderPath = path;
    }

    public static LinkedList<FolderInfo> getCurrentSearchFolderPathLinkedList()
    {
        return currentSearchFolderPath;
    }

    /**
     * Joins the search breadcrumb the same way as getCurrentFolderPath, but does not pass the
     * result through TeamFolderManager.
     */
    public static String getCurrentSearchFolderPath()
    {
        Iterator<FolderInfo> iter = currentSearchFolderPath.iterator();
        String path = "";
        while (iter.hasNext()) {
            path += iter.next().getRealName();
        }
        return SyncUtils.formatDir(path);
    }

    public static String getCurrentSearchFolderDisplayPath()
    {
        Iterator<FolderInfo> iter = currentSearchFolderPath.iterator();
        String path = "";
        while (iter.hasNext()) {
            path += iter.next().getDisplayName();
        }
        return SyncUtils.formatDir(path);
    }

    public static void setFileList(ArrayList<QsyncItem> list)
    {
        fileList = list;
    }

    public static ArrayList<QsyncItem> getFileList()
    {
        return fileList;
    }

    /**
     * Only MEDIA_MOUNTED counts, which means readable and writable; a read-only mount returns
     * false.
     */
    public static boolean isExternalStorageExist()
    {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Available bytes for apps, not total size: 4096-byte blocks times 1,000,000 available blocks
     * gives 4,096,000,000. Both values are widened to long before the multiply, so the product
     * cannot overflow int.
     */
    public static long getExternalFreeSpace()
    {
        File sdCard = Environment.getExternalStorageDirectory();

        StatFs sf = new StatFs(sdCard.getPath());

        long blockSize = sf.getBlockSize();
        long blockCount = sf.getAvailableBlocks();

        long freeSpace = blockSize * blockCount;

        return freeSpace;
    }

    /**
     * Shows the dialog as not cancelable.
     */
    @Deprecated
    public static void showLoadingProgressDialog(final Activity activity)
    {
        showLoadingProgressDialog(activity, false, false);
    }

    /**
     * A showing dialog is dismissed and replaced. A tracked dialog that exists but is not showing
     * stops a new one from being created. Both cancel flags of the new dialog take the same value,
     * and exceptions are only printed.
     */
    @Deprecated
    public static void showLoadingProgressDialog(final Activity activity, boolean indeterminate, boolean cancelable)
    {
        try {
            if ((mDialog != null) && (mDialog.isShowing())) {
                mDialog.dismiss();
                mDialog = null;
            }
            if (mDialog == null) {
                mDialog = QBU_DialogManagerV2.showTransparentDialog(activity, cancelable, cancelable, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses and forgets the tracked dialog; with none tracked it does nothing, so repeated
     * calls are harmless.
     */
    @Deprecated
    public static void dismissLoadingProgressDialog()
    {
        try {
            if (mDialog != null)
            {
                mDialog.dismiss();
                mDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static synchronized, so it holds the class lock: one thumbnail download at a time, and
     * getImageLoaderInstance waits for it. The body goes to a ".temp" file beside destinationFile
     * and is renamed onto it only when the byte count matches the expected size. On any other
     * outcome destinationFile is deleted and null returned. destinationFile must be non-null on
     * entry, since its parent names the temp location and the error paths delete it.
     */
    private static synchronized File getThumbnailFromServer(Context context, QCL_Session session,
                                                            File destinationFile, QsyncItem downloadFile,
                                                            int thumbnailSize, long totalFileSize)
    {
        DebugLog.log("downloadFile: path = " + downloadFile.getPath() + ", name = " + downloadFile.getName());
        byte[] recvBytes = new byte[8192];
        long numread = 0;
        long contentLength = 0;
        QCL_File tempFile = null;

        FileOutputStream FOS = null;
        InputStream in = null;
        HttpURLConnection conn = null;

        try {
            // Search results keep their real folder in getSearchPath, so that path wins when it is
            // non-empty, otherwise the target path is used. Each part is UTF-8 URL-encoded, then
            // replaceBlank turns the "+" for spaces into "%20": "My Photo.jpg" becomes
            // "My%20Photo.jpg".
            String fileUrl = CgiResult.genUrlGetThumb(session, downloadFile.getSearchPath() != null && !downloadFile.getSearchPath().equals("") ?
                    replaceBlank(URLEncoder.encode(downloadFile.getSearchPath(), "UTF-8")) :
                    replaceBlank(URLEncoder.encode(downloadFile.getTargetPath(), "UTF-8")),
                    replaceBlank(URLEncoder.encode(downloadFile.getName(), "UTF-8")), thumbnailSize);
            DebugLog.log("fileUrl = " + fileUrl);

            if (session.getSSL().equals("http://")) {
                conn = (HttpURLConnection) new URL(fileUrl).openConnection();
            } else {
                conn = (HttpsURLConnection)new URL(fileUrl).openConnection();
                CommonResourceQsync.setConnectionInfo((HttpsURLConnection)conn, session.getServer().getUniqueID(), session.getServer().isSslCertificatePass(), null);
            }
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("User-Agent", AGENT_NAME + " " + QsyncApplication.getVersion());
            // 10 s to connect and 15 s between reads; a stalled server throws
            // SocketTimeoutException, an IOException handled by the catch below.
            conn.setReadTimeout(15 * 1000);
            conn.setConnectTimeout(10 * 1000);
            conn.setRequestProperty("Connection", "close");
            conn.setRequestProperty("Charset", "UTF-8");
            // The header is added only when the controller returns a non-empty address for this
            // server.
            String sIP = AuthQsyncController.getXForwardIpByServerUniqueId(session.getServer().getUniqueID(), fileUrl);
            if( sIP != null && sIP.length() > 0 ){
                conn.setRequestProperty("X-Forwarded-For", sIP);
            }

            in = conn.getInputStream();

            // The name includes getCurrentFolderPath, so it depends on the folder being browsed at
            // call time and not only on the item.
            String tempFileName = CommonResourceQsync.getCachePhotoThumbName(session, downloadFile);

            // The readable name is replaced by its thumbnailFileNameGenerator hash, so the same
            // server, folder and item always give the same temp name.
            tempFileName = CommonResourceQsync.thumbnailFileNameGenerator(tempFileName);

            DebugLog.log("tempFileName: " + tempFileName);

            // The temp file sits in the destination's own directory, so the later renameTo moves
            // it within one directory.
            tempFile = new QCL_File(context, destinationFile.getParent(), tempFileName + ".temp");
            FOS = new FileOutputStream(tempFile);
            DebugLog.log("start downloading thumbnail...");

            // read returns -1 at end of stream; the loop also ends on 0, which a blocking stream
            // returns only for a zero-length buffer.
            while ((numread = in.read(recvBytes)) > 0)
            {
                contentLength += numread;
                DebugLog.log("total read: " + contentLength + " bytes");

                FOS.write(recvBytes, 0, (int) numread);
            }
            FOS.flush();
            // The expected size comes from Content-Length. If that header is missing or not a
            // number, the number of bytes read is used, and it stays 0 when nothing was read.
            long getfilesize = 0;
            try {
                getfilesize = Long.parseLong(conn.getHeaderField("Content-Length"));
            } catch (Exception e) {
                getfilesize = contentLength;
            }
            DebugLog.log("contentLength: " + getfilesize);
            DebugLog.log("numtotalread: " + contentLength);
            if (((getfilesize > 0) && (contentLength == getfilesize))) { // keep the thumbnail only when it was downloaded completely
                // After a successful rename the temp file is gone, so the delete in finally finds
                // nothing to remove.
                tempFile.renameTo(destinationFile);
            } else {
                // A zero expected size also lands here, so an empty thumbnail is discarded.
                destinationFile.delete();
                destinationFile = null;
            }
        } catch (FileNotFoundException e) {
            DebugLog.log(e);
            destinationFile.delete();
            destinationFile = null;
        } catch (MalformedURLException e) {
            DebugLog.log(e);
            destinationFile.delete();
            destinationFile = null;
        } catch (IOException e) {
            DebugLog.log(e);
            destinationFile.delete();
            destinationFile = null;
        } finally {
            // Runs on success and on failure: it removes any leftover temp file, then closes both
            // streams and disconnects.
            try {
                if(tempFile != null && tempFile.exists())
                {
                    tempFile.delete();
                }

                if (FOS != null) FOS.close();

                if (in != null) in.close();

                if (conn != null) conn.disconnect();
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }

        return destinationFile;
    }

    /**
     * URLEncoder uses form encoding, where a space becomes "+"; switching to "%20" gives
     * path-style encoding. A literal "+" in the input was already encoded as "%2B", so it is left
     * alone.
     */
    private static String replaceBlank(String str){
        if(str.contains("+")){
            str = str.replace("+", "%20");
        }
        return str;
    }

    public static Bitmap rotationPhoto(Bitmap oriBitmap, File file){
        ExifInterface exif = null;
        Bitmap resultBitmap = null;
        try {
            exif = new ExifInterface(file.getPath());

            // A missing tag reads as -1, which like every value other than 6 and 8 returns the
            // original bitmap untouched. For 6 and 8 the file is rewritten through saveFile as a
            // quality-100 JPEG. Bitmap.compress writes no EXIF, so a second call on that file
            // finds no tag and changes nothing.
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, -1);
            if (orientation == 6) {// 旋转90度
                Matrix matrix = new Matrix();
                matrix.setRotate(90);
                // Rotating swaps the sides: 4000x3000 becomes 3000x4000.
                resultBitmap = Bitmap.createBitmap(oriBitmap, 0, 0,
                        oriBitmap.getWidth(), oriBitmap.getHeight(), matrix, true);
                saveFile(file, resultBitmap);
            } else if (orientation == 8) {// 旋转-90度
                Matrix matrix = new Matrix();
                matrix.setRotate(-90);
                resultBitmap = Bitmap.createBitmap(oriBitmap, 0, 0,
                        oriBitmap.getWidth(), oriBitmap.getHeight(), matrix, true);
                saveFile(file, resultBitmap);
            }else {
                return oriBitmap;
            }
        } catch (IOException e) {
            DebugLog.log(e);
            return oriBitmap;
        }

        return resultBitmap;
    }

    /**
     * Replaces the file with a quality-100 JPEG. Failures are only logged, so rotationPhoto still
     * returns the rotated bitmap even when the file was not rewritten.
     */
    private static void saveFile(File file, Bitmap bitmap){
        FileOutputStream outStream = null;
        try {
            outStream = new FileOutputStream(file);
            // 把位图输出到指定的文件中
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                    outStream);
            outStream.close();
        } catch (Exception e) {
            DebugLog.log(e);
        }

    }


    /**
     * configAvailableIndex picks an entry of the limit_value string array, and a zero entry never
     * fails. The result is false only when the folder exists, the limit is non-zero and request
     * plus bytes already in the folder exceed it. Limit 1,000,000, used 900,000, request 200,000
     * gives 1,100,000, which fails. A missing folder returns true.
     */
    public static boolean checkDownloadFolderAvailableSizeFromIndex(Context context, long requestSize, int configAvailableIndex) {
        boolean available = true;
        File path = new File(SystemConfigQsync.getDownloadPath(context));
        if (path.exists()) {
            String[] limitSize = context.getResources().getStringArray(R.array.limit_value);
            long configavailable = Long.parseLong(limitSize[configAvailableIndex]);
            StatFs sf = new StatFs(path.getPath());
            long blockSize = sf.getBlockSize();
            long availableBlocks = sf.getAvailableBlocks();
            long pathSize = 0;
            try {
                // If the folder size cannot be measured it stays 0, so only the requested size is
                // compared with the limit.
                pathSize = QCL_FileSizeConvert.getFileListSize(path);
            } catch (Exception e) {
                DebugLog.log(e);
            }

            if ((requestSize + pathSize) > configavailable && configavailable != 0) {
                DebugLog.log("adjustSize: "+requestSize+", pathSize: "+pathSize+", configavailable: "+configavailable);
                available = false;
            }
        }
        return available;
    }

    /**
     * Returns true when the item should not be downloaded: not enough space, or the size probe
     * fails. An empty size counts as 0. Any exception, such as a non-numeric size, also returns
     * true.
     */
    public static boolean checkFile(Context ct, QsyncItem mNCP_FileItem) {
        try {
            long adSize = (SyncUtils.isStringNotEmpty(mNCP_FileItem.getSize())) ? Long.parseLong(mNCP_FileItem.getSize()) : 0;
            //check available size
            if (!hasAvailableSize(ct, mNCP_FileItem.getName(), adSize)) {
                return true;
            } else {
                if(isFileSizeOverLimitation(ct, mNCP_FileItem))
                    return true;
                else
                    return false;
            }

        } catch (Exception e) {
            DebugLog.log("Exception: " + e.toString());
        }
        return true;
    }

    /**
     * Returns false and posts a toast when the file will not fit under the download limit; the
     * limit comes from the "folder_size" preference index into limit_value. A missing download
     * folder posts a different toast and also returns false.
     */
    public static boolean hasAvailableSize(final Context ct, final String fileName, final long adSize) {
        String fileName_ = fileName;
        boolean available = true;
        File path = new File(SystemConfigQsync.getDownloadPath(ct));
        String[] limitSize = ct.getResources().getStringArray(R.array.limit_value);
        // An index past the array or a non-numeric entry throws out of this method; checkFile
        // catches it and reports the item as not downloadable.
        long configavailable = Long.parseLong(limitSize[ct.getSharedPreferences("qsync_preferences", Context.MODE_PRIVATE).getInt("folder_size", 0)]);
        if (path.exists()) {
            StatFs sf = new StatFs(path.getPath());
            long blockSize = sf.getBlockSize();
            long availableBlocks = sf.getAvailableBlocks();
            long availableSize = blockSize * availableBlocks;

            // The usable size is the smaller of free bytes and a non-zero limit. Free 10 GB with
            // limit 5 GB gives 5 GB; free 2 GB with limit 5 GB stays 2 GB.
            if (configavailable < availableSize && configavailable != 0)
                availableSize = configavailable;

            long pathSize = 0;
            try {
                pathSize = FileSizeConvert.getFileSize(path);
            } catch (Exception e) {
                DebugLog.log(e);
            }

            if (fileName_ == null) fileName_ = "";
            // Limit above free space (free 2 GB, limit 5 GB): only the file itself must fit in the
            // 2 GB. Otherwise (limit 5 GB) the file plus bytes already in the folder must fit in 5
            // GB. With no limit, only the file is compared with free space.
            if (configavailable != 0) {
                if (configavailable > availableSize) {
                    if (adSize > availableSize) {
                        showToastInMainThread(ct, fileName_ + " " + ct.getString(R.string.str_out_of_space), Toast.LENGTH_SHORT);
                        available = false;
                    }
                } else {
                    if ((adSize + pathSize) > availableSize) {
                        showToastInMainThread(ct, fileName_ + " " + ct.getString(R.string.str_out_of_space), Toast.LENGTH_SHORT);
                        available = false;
                    }
                }
            } else {
                if (adSize > availableSize) {
                    showToastInMainThread(ct, fileName_ + " " + ct.getString(R.string.str_out_of_space), Toast.LENGTH_SHORT);
                    available = false;
                }
            }
        } else {
            showToastInMainThread(ct, ct.getString(R.string.str_no_available_storage), Toast.LENGTH_SHORT);
            available = false;
        }

        return available;
    }

    /**
     * Folders, and files under 2 GiB, pass without a test. For larger files a probe file in the
     * download folder is grown to the full size, and any failure counts as over the limit: on a
     * FAT32 volume, capped at 4 GiB minus one byte, a 5 GiB probe fails. A toast names the item
     * when the test fails.
     */
    public static boolean isFileSizeOverLimitation(final Context context, final QsyncItem qsyncItem) {
        if(context == null || qsyncItem == null) return false;

        if(CommonResourceQsync.isFolderType(qsyncItem.getType())) return false;

        boolean isOverLimitation = false;

        // The size has to be numeric here; a null or empty size throws NumberFormatException out
        // of this method.
        long fileSize = Long.parseLong(qsyncItem.getSize());

        // 2147483648 is 2^31, one past Integer.MAX_VALUE; it needs the l suffix, since it cannot
        // be written as an int literal.
        if(fileSize < 2147483648l) return false;

        RandomAccessFile r = null;

        String fileName = SystemConfigQsync.getDownloadPath(context) + "fileSizeOverLimitation";

        // probe whether the storage accepts a file of this size
        try {
            // Mode "rws" writes content and metadata synchronously to the device on each write.
            r = new RandomAccessFile(fileName, "rws");
            // Seeking past the end does not grow the file; the one byte written at size-1 makes
            // its length exactly fileSize. For 3,000,000,000 the seek goes to 2,999,999,999.
            r.seek(fileSize - 1);
            r.writeByte(0xff);
            r.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();

            isOverLimitation = true;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();

            isOverLimitation = true;
        } catch (IOException e) {
            e.printStackTrace();

            isOverLimitation = true;
        } finally {
            if (r != null) {
                try {
                    r.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Deleted in every case, so no probe file of several gigabytes is left in the download
            // folder.
            QCL_File tempFile = new QCL_File(context, fileName);
            tempFile.delete();
        }

        if(isOverLimitation)
        {
            try
            {
                // The toast is posted to the main looper, because Toast needs a Looper on the
                // calling thread and the caller may be a worker thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, qsyncItem.getName() + " file size is over limitation !!", Toast.LENGTH_SHORT).show();
                    }
                });
            }catch (Exception exception){
                exception.printStackTrace();
            }
        }

        return isOverLimitation;
    }

    /**
     * The toast is made directly, so the caller must be on a thread with a Looper, unlike
     * hasAvailableSize, which posts to the main looper. The value of available is returned only
     * when an exception is caught.
     */
    public static boolean checkDownloadFolderAvailable(Context context) {
        boolean available = false;
        try {
            File path = new File(SystemConfigQsync.getDownloadPath(context));
            if (path.exists()) {
                return true;
            } else {
                Toast.makeText(context, context.getString(R.string.str_no_available_storage), Toast.LENGTH_SHORT).show();
                return false;
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }

        return available;
    }

    /**
     * For a current path of "/Photos/2020/", server name "nas1" and item "a.jpg", the slashes
     * become dashes and the result is "nas1-Photos-2020--a.jpg".
     */
    private static String getCachePhotoThumbName(QCL_Session session, QsyncItem qsyncItem) {
        String tmpPath = getCurrentFolderPath().replace("/","-");
        return session.getServerName()+tmpPath+"-"+qsyncItem.getName();
    }

    /**
     * Locale.ROOT keeps lowercasing independent of the device language; under a Turkish locale "I"
     * would otherwise become a dotless i and miss "avi" or "mkv". Returns true when the extension
     * is in the audio or video table.
     */
    public static boolean checkFileSupportStreaming(QsyncItem selectedItem){
        // the type lists hold lowercase extensions
        final String extension = selectedItem.getExtension().toLowerCase(Locale.ROOT);
        return ((AUDIO_TYPE_LIST.get(extension) != null) || (VIDEO_TYPE_LIST.get(extension) != null));
    }

    // get video path by video quality
    public static String getTranscodingFilePath(QsyncItem selectedItem, int player_type){

        // player_type 0 and 1 ask for the offline 360P and 720P variants, 2 the original and 3
        // real-time transcoding. Any other value keeps the original path.
        String path = selectedItem.getHttpPath();
        String realTimeTranscodedPath = "";

        switch (player_type)
        {
            case 0: //offline 360P
            {
                path = getOfflineTranscodedPath(selectedItem, player_type);
                break;
            }
            case 1: //offline 720P
            {
                path = getOfflineTranscodedPath(selectedItem, player_type);
                break;
            }
            case 2: //original
            {
                path = selectedItem.getHttpPath();
                break;
            }
            case 3: //real-time transcoding
            {
                path = "";
                // Real-time is used only when the item reports "1"; the path then ends in
                // "&rrt=1", otherwise it stays empty and the fallback below applies.
                if (selectedItem.getSupportRealTimeTranscoding().equals("1")) {
                    realTimeTranscodedPath = getRealTimeTranscodingPath(selectedItem);
                    path = realTimeTranscodedPath;
                }
                break;
            }
        }

        // An empty result means the chosen variant is not available, so the original path is
        // played: type 0 on an item without a 360P variant plays getHttpPath unchanged.
        if (path.equals(""))
            path = selectedItem.getHttpPath();

        // mode only labels the log line and the debug toast, and it reads the global
        // SystemConfigQsync.VIDEO_QUALITY_RULE rather than player_type.
        String mode = "";
        if (SystemConfigQsync.VIDEO_QUALITY_RULE == 0){
            mode = "360P";
        }else if(SystemConfigQsync.VIDEO_QUALITY_RULE == 1){
            mode = "720P";
        }else if(SystemConfigQsync.VIDEO_QUALITY_RULE == 2){
            mode = "Original";
        }else if(SystemConfigQsync.VIDEO_QUALITY_RULE == 3){
            mode = "Real time";
        }

        DebugLog.log("Video quality: "+mode+" path: "+path);
        ConfigDebugToast.show(CommonResourceQsync.mContext, "Video quality: "+mode+" path: "+path, 1);
        return path;

    }

    /**
     * Adds a format parameter with "&", so the HTTP path must already carry a query:
     * "<path>&format=mp4_360". Returns "" when the variant flag is not "1", for quality values
     * other than 0 and 1, or when reading a flag throws.
     */
    private static String getOfflineTranscodedPath(QsyncItem selectedItem, int offlineQuality) {
        String path = "";
        try {
            if (offlineQuality == 0 && selectedItem.getVideoTranscoded360P().equals("1")) {
                path = selectedItem.getHttpPath() +"&format=mp4_360";
            }
            else if (offlineQuality == 1 && selectedItem.getVideoTranscoded720P().equals("1")) {
                path = selectedItem.getHttpPath() +"&format=mp4_720";
            }
        }
        catch (Exception e) {
            DebugLog.log(e);
        }
        return path;
    }


    /**
     * Returns "" when real-time transcoding is not reported, which makes getTranscodingFilePath
     * fall back to the original path.
     */
    private static String getRealTimeTranscodingPath(QsyncItem selectedItem) {
        String path = selectedItem.getHttpPath();
        if (selectedItem.getSupportRealTimeTranscoding().equals("1"))
            path = path +"&rrt=1";
        else
            path = "";
        return path;
    }


    public static void putSharingData(Uri path, String type)
    {
        shareDataUri = path;
        intentType = type;
    }

    public static void putSharingData(ArrayList<Uri> path, String type)
    {
        shareDataUris = path;
        intentType = type;
    }

    public static Uri getSharingUri()
    {
        return shareDataUri;
    }

    public static ArrayList<Uri> getSharingUris()
    {
        return shareDataUris;
    }

    public static String getIntentType()
    {
        return intentType;
    }

    /**
     * Passes no size array, so only the name is looked up.
     */
    public static String getFileNameByUri(Uri returnUri, ContentResolver contentResolver) {
        return getFileNameAndSizeByUri(returnUri, contentResolver, null);
    }

    /**
     * A content URI is queried for its "_display_name" column and, when sizes is given, "_size"
     * goes into sizes[0]; sizes must then have at least one element. A file URI gives its last
     * path segment. Other schemes give "unknown_<segment>_<timestamp>". Null arguments or failures
     * leave "unknown".
     */
    public static String getFileNameAndSizeByUri(Uri returnUri, ContentResolver contentResolver, long sizes[]) {
        Cursor returnCursor = null;
        String fileName = "unknown";
        try {

            if(returnUri == null || contentResolver == null) return fileName;

            if(returnUri.getScheme()!=null && returnUri.getScheme().toString().compareTo("content")==0) {
                try {
                    returnCursor = contentResolver.query(returnUri, null, null, null, null);
                    if (returnCursor != null && returnCursor.moveToFirst()) {
                        int nameIndex = returnCursor.getColumnIndex("_display_name");
                        // The display name is first parsed as a URI and its last segment taken,
                        // then replaced below by the raw column value whenever the column exists,
                        // so the raw name wins.
                        Uri uri = Uri.parse(returnCursor.getString(nameIndex));
                        fileName = uri.getLastPathSegment().toString();
                        int columnIndex = returnCursor.getColumnIndex("_display_name");
                        if(columnIndex >= 0) {

                            fileName = returnCursor.getString(columnIndex);
                        }

                        // getColumnIndexOrThrow throws when the provider has no "_size" column;
                        // the inner catch handles it, leaving sizes[0] unchanged but keeping the
                        // name already read.
                        if (sizes != null)
                            sizes[0] = returnCursor.getLong(returnCursor.getColumnIndexOrThrow("_size"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if (returnUri.getScheme().compareTo("file")==0){
                fileName = returnUri.getLastPathSegment().toString();

            }else {
                // Slashes and colons in the timestamp become dashes, so the name carries no path
                // separators or colons: a time of 13:45:10 turns into 13-45-10.
                Date time = new Date(System.currentTimeMillis());
                SimpleDateFormat formatter = new SimpleDateFormat( "yyyy/MM/dd HH:mm:ss" );
                String timeStamp = formatter.format( time ).replace("/","-").replace(":","-");
                fileName = "unknown_"+returnUri.getLastPathSegment().toString()+"_"+timeStamp;

            }
        } catch (Exception e) {
            DebugLog.log("Exception: " + e.toString());
        }finally {
            if (returnCursor != null) {
                returnCursor.close();
            }
        }
        return fileName;
    }

    /***
     * Retrieves the absolute file path of a content uri
     * @return string
     */
    public static String getFilePathFromContentUri(Uri contentUri , ContentResolver contentResolver) {
        // Returns "" on a query error and null when the row's "_data" value is null.
        Cursor cursor = null;
        String path = "";
        String[] proj = {"_data"};

        String uri = contentUri.toString();
        // URIs accepted by QCL_Uri.isPermissionUri are resolved through QCL_Uri and never reach
        // the "_data" query.
        if(QCL_Uri.isPermissionUri(contentUri)) return QCL_Uri.getPath(QCL_Uri.parse(uri, mContext, null));

        try {
            cursor = contentResolver.query(contentUri, proj, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndex returns -1 when the provider lacks "_data"; getString(-1) then
                // throws and the catch returns "".
                int column_index = cursor.getColumnIndex(proj[0]);
                path = cursor.getString(column_index);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally{
            if(cursor!= null){
                cursor.close();
            }
        }
        return path;
    }

    /**
     * Writes into the download folder under the sanitized base name, replacing any file of that
     * name. It passes no cancel flag and no progress callback, so the total size of 0 is never
     * used.
     */
    public static void saveFileToDownloadFolder(Context context, Uri returnUri, ContentResolver contentResolver)
    {
        String fileName = getBaseFileName(getFileNameByUri(returnUri, contentResolver));
        QCL_File newFile = new QCL_File(context, SystemConfigQsync.getDownloadPath(context), fileName);
        saveFileToFolder(context, returnUri, contentResolver, newFile, 0, null, null);
    }

    /**
     * Copies in 1 KB chunks. Any destination file of that name is replaced, and a copy cancelled
     * part-way leaves a partial file. Errors are only logged, so the method returns normally on
     * success and failure alike.
     */
    public static void saveFileToFolder(Context context, Uri sourceFileUri, ContentResolver contentResolver,
                                        QCL_File saveFileDestination, long totalFileSize,
                                        SyncUtils.BreakFlag isCancel, IProgressCallback progressCallback)
    {
        InputStream in = null;
        OutputStream out = null;
        try {
            if (sourceFileUri == null || sourceFileUri.equals("") || contentResolver == null) {
                DebugLog.log("Save file to download folder failed");
                return;
            }
            in = new BufferedInputStream(contentResolver.openInputStream(sourceFileUri));

            out = new BufferedOutputStream(new FileOutputStream(saveFileDestination));
            byte[] buffer = new byte[1024];
            long currentSize = 0;
            int read;

            // The cancel flag is tested before each read, so setting it stops the copy at the next
            // chunk.
            while ((isCancel == null || !isCancel.isBreakFlag()) && (read = in.read(buffer)) != -1 ) {
                out.write(buffer, 0, read);
                currentSize += read;

                long timestampShowProgress = System.currentTimeMillis();
                if ((timestampShowProgress - mPrevTransferStatusUpdate) > 100)
                {
                    mPrevTransferStatusUpdate = timestampShowProgress;
                    // 512,000 of 2,048,000 bytes gives 25; values above 100, when the real size
                    // exceeds totalFileSize, are clamped to 100.
                    int totalProgress = (int) Math.round(currentSize / (double) (totalFileSize) * 100);
                    totalProgress = totalProgress > 100 ? 100 : totalProgress;
                    if (progressCallback != null)
                        progressCallback.onProgress(totalProgress);
                }
            }

        } catch(FileNotFoundException ex)
        {
            DebugLog.log(ex);
        } catch(IOException e)
        {
            DebugLog.log(e);
        } finally {
            if(in != null)
            {
                try {
                    in.close();
                } catch (IOException e) {}                }

            if(out != null)
            {
                try {
                    out.close();
                } catch (IOException e) {}
            }
        }
    }

    /**
     * Keeps only the text after the last "/", so "../x" gives "x" and the result has no directory
     * part. Null, empty, "." and ".." become "unknown".
     */
    private static String getBaseFileName(String name) {
        if (name == null) return "unknown";
        String baseName = name.substring(name.lastIndexOf('/') + 1);
        if (baseName.isEmpty() || baseName.equals(".") || baseName.equals("..")) return "unknown";
        return baseName;
    }

    /**
     * Each URI is copied on its own; a copy failing with an I/O error is only logged inside
     * saveFileToFolder, so the loop goes on with the next one.
     */
    public static void saveFilesToDownloadFolder(Context context, ArrayList<Uri> sourceFileUri, ContentResolver contentResolver)
    {
        for (int i = 0; i < sourceFileUri.size(); i++) {
            saveFileToDownloadFolder(context, sourceFileUri.get(i), contentResolver);
        }
    }



    /**
     * Same per-URI loop as saveFilesToDownloadFolder, but each file is queued for upload through
     * saveFileToNas.
     */
    public static void saveFilesToNas(String destinationFolder,
                                      ArrayList<Uri> sourceFileUri, ContentResolver contentResolver,
                                      QCL_Session session) {
        for (int i = 0; i < sourceFileUri.size(); i++) {
            saveFileToNas(destinationFolder, sourceFileUri.get(i), contentResolver, session);
        }
    }


    /**
     * Copies the shared content into the app's internal cache under its base name, then queues an
     * upload of that cached file to destinationFolder. The method returns as soon as the task is
     * queued, and the cached copy is left in place because the queued item refers to its path.
     */
    public static void saveFileToNas(String destinationFolder,
                                     Uri sourceFileUri, ContentResolver contentResolver,
                                     QCL_Session session) {

        InputStream in = null;
        OutputStream fos = null;
        File newFile = null;
        try {
            if (sourceFileUri == null || sourceFileUri.equals("") || contentResolver == null) {
                DebugLog.log("Save file to Nas failed");
                return;
            }
            in = new BufferedInputStream(contentResolver.openInputStream(sourceFileUri));
            String name = getBaseFileName(getFileNameByUri(sourceFileUri, contentResolver));
            // Uses the static mContext, so setContext must have run first.
            File temp = QCL_StorageUtils.getInternalCacheDir(CommonResourceQsync.mContext, null);
            newFile = new File(temp, name);
            fos = new BufferedOutputStream(new FileOutputStream(newFile));
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                fos.write(buffer, 0, read);
            }
            fos.flush();

            QCL_Server server = session.getServer();

            if(server != null)
            {
                // The folder is normalized before the team-folder manager turns it into the
                // display path stored on the queued item.
                destinationFolder = SyncUtils.formatDir(destinationFolder);

                String destinationFolderDisplayPath = TeamFolderManager.getInstance().getAcceptTeamFolderPathToDisplayPath(
                        mContext, server.getUniqueID(), false, destinationFolder);
                QsyncItem selectedItem = SyncUtils.genBasicQsyncItem(CommonResourceQsync.mContext, null, false,
                        destinationFolder, newFile.getPath(), destinationFolderDisplayPath);

                selectedItem.setTransferStatus(1);

                // Queued as a plain upload with the sync type NOT_SYNC and the label
                // "saveFileToNas"; the transfer runs later inside TransferManager.
                TransferManager.getInstance().addTransferItem(TransferStatusDefineValue.TypeCode.TYPE_UPLOAD,
                        new TransferTaskParam("saveFileToNas", TransferStatusDefineValue.ActionTodo.UPLOAD,
                                server, selectedItem, selectedItem.getTargetPath(), TransferTaskParam.SyncType.NOT_SYNC));
            }
            else
            {
                DebugLog.log("QCL_Session == nullSave file failed");
            }


        } catch(FileNotFoundException ex)
        {
            DebugLog.log(ex);
        } catch(IOException e)
        {
            DebugLog.log(e);
        } finally {
            if(in != null)
            {
                try {
                    in.close();
                } catch (IOException e) {}                }

            if(fos != null)
            {
                try {
                    fos.close();
                } catch (IOException e) {}
            }
        }

    }

    /**
     * Delegates to QCL_HashUtil.computeSha256HexString; equal inputs always give the same name,
     * which lets cached thumbnails be found again.
     */
    public static String thumbnailFileNameGenerator(String uri){
        return QCL_HashUtil.computeSha256HexString(uri);
    }

    /**
     * Works only when called on the main thread; from any other thread it returns without doing
     * anything. It shows the loading dialog, runs videoPlaybackPreProcess on a new thread, and
     * dismisses the dialog on the UI thread once that returns or throws.
     */
    public static void startOnlineVideoStreamingProcess(final Activity activity, final QCL_Session session, final QsyncItem qsyncitem)
    {
        if(Looper.myLooper() == Looper.getMainLooper())
        {
            CommonResourceQsync.showLoadingProgressDialog(activity, false, false);
            new Thread(new Runnable() {
                public void run() {

                    try{
                        CommonResourceQsync.videoPlaybackPreProcess(activity, session, qsyncitem);
                    }
                    catch (Exception e)
                    {
                        DebugLog.log(e);
                    }
                    finally {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The activity may have been destroyed while the worker ran; the
                                // dialog is then left alone.
                                if (activity == null || activity.isDestroyed()) {
                                    return;
                                }
                                CommonResourceQsync.dismissLoadingProgressDialog();
                            }
                        });
                    }

                }
            }).start();


        }
    }



    public static ImageLoader getImageLoaderInstance(Context ct)
    {
        return getImageLoaderInstance(ct, true);
    }

    /**
     * Initializes the global ImageLoader on first use, and destroys and re-initializes it whenever
     * the requested cache mode differs from the last one, so callers alternating between modes
     * rebuild it each time. Both setups use MD5 file names, LIFO order, so the latest request
     * loads first, and two threads at priority 5-2=3.
     */
    public static synchronized ImageLoader getImageLoaderInstance(Context ct, boolean isLimitCacheSize)
    {
        // getInstance returns the same singleton before and after destroy and init, so this
        // reference stays valid.
        ImageLoader imageLoader = ImageLoader.getInstance();

        if(!ImageLoader.getInstance().isInited() || (isLimitCacheSize != mIsLimitCacheSize))
        {
            ImageLoaderConfiguration config = null;

            mIsLimitCacheSize = isLimitCacheSize;

            if(ImageLoader.getInstance().isInited())
                ImageLoader.getInstance().destroy();

            // The limited mode caps the disc cache at 20*1024*1024 = 20,971,520 bytes; the other
            // mode sets no cap.
            if(mIsLimitCacheSize)
            {
                config = new ImageLoaderConfiguration.Builder(
                        ct).threadPriority(Thread.NORM_PRIORITY - 2)
                        .denyCacheImageMultipleSizesInMemory()
                        .discCacheFileNameGenerator(new Md5FileNameGenerator())
                        .discCacheSize(20 * 1024 * 1024)
                        .tasksProcessingOrder(QueueProcessingType.LIFO)
                        .imageDecoder(new QBU_ThumbnailDecoderV2(false, ct.getApplicationContext()))
                        .threadPoolSize(2)
                        .build();
            }
            else
            {
                config = new ImageLoaderConfiguration.Builder(
                        ct).threadPriority(Thread.NORM_PRIORITY - 2)
                        .denyCacheImageMultipleSizesInMemory()
                        .discCacheFileNameGenerator(new Md5FileNameGenerator())
                        .tasksProcessingOrder(QueueProcessingType.LIFO)
                        .imageDecoder(new QBU_ThumbnailDecoderV2(false, ct.getApplicationContext()))
                        .threadPoolSize(2)
                        .build();
            }

            ImageLoader.getInstance().init(config);
        }

        return imageLoader;
    }

    /**
     * Same lookup as hasAvailableSize: the "folder_size" index, 0 by default, picks a limit_value
     * entry, where 0 means no limit.
     */
    public static long getConfigAvailableDownloadSize(Context ct)
    {
        SharedPreferences sharePref = ct.getSharedPreferences("qsync_preferences", Context.MODE_PRIVATE);
        int type = sharePref.getInt("folder_size", 0);
        String[] limitSize = ct.getResources().getStringArray(R.array.limit_value);
        long configAvailable = Long.parseLong(limitSize[type]);

        return configAvailable;
    }

    /**
     * Returns true when the session or server is missing, or when the server lacks the capability
     * tested by isSupport(4L). Otherwise it asks the server for its system settings and returns
     * true only when video is enabled and the video version passes validNASFWversion against
     * "5.2.0".
     */
    public static boolean checkVideoStationStatus(QCL_Session session)
    {
        if(session != null && session.getServer() != null){
            if(!session.getServer().isSupport(4L))
                return true;
        }
        else
            return true;

        // A blocking server request; a null result, when the settings cannot be read, makes the
        // method return false.
        final get_sys_setting sysSetting = CgiController.getSysSetting(session, new QBW_CommandResultController());

        if(sysSetting != null)
        {
            boolean isVideoEnable = sysSetting.isVideo_enable();
            String videoVersion = sysSetting.getVideo_version();

            boolean isSupportHLS = isVideoEnable && QCL_FirmwareParserUtil.validNASFWversion("5.2.0", videoVersion);
            DebugLog.log("Support HLS:"+isSupportHLS);
            return isSupportHLS;
        }

        return false;
    }


    public static void videoPlaybackPreProcess(final Activity activity, final QCL_Session session, final QsyncItem qsyncitem)
    {
        videoPlaybackPreProcess(activity, session, qsyncitem, false);
    }

    private static void videoPlaybackPreProcess(final Activity activity, final QCL_Session session,
                                                final QsyncItem qsyncitem, boolean isCheckedOriginalOption)
    {
        // Called before any of the item's width, height or transcode flags are read below.
        CgiController.getMediaFileStat(activity, session, getCurrentFolderPath(), null, qsyncitem);

        // A remembered resolution keeps its real-time choice in this bit and the index 0–5 in the
        // low bits: 720P on the fly is stored as 4 | 0x1000 = 4100.
        final int VIDEO_RESOLUTION_RTT_MASK = 0x1000;

        // Same preference file as hasAvailableSize. rememberKey is 1 to replay the saved choice
        // and 0 to ask; settingKey holds the saved resolution with its real-time bit.
        String shardPrefName = "qsync_preferences";
        String rememberKey = "remember_video_playback_resolution";
        String settingKey = "video_playback_resolution";

        String onTheFlyTitle = activity.getString(R.string.on_the_fly_transcoding);
        // Suffix for on-the-fly rows, giving labels such as "360P (<title>)".
        String on_the_fly = "(" + onTheFlyTitle + ")";
        String s1080pString = "1080P";
        String s720pString = "720P";
        String s480pString = "480P";
        String s360pString = "360P";
        String s240pString = "240P";
        // The shorter side is the video's definition: 1920x1080 and a portrait 1080x1920 both give
        // 1080.
        int fileHighDefinition = Math.min(qsyncitem.getWidth(), qsyncitem.getHeight());

        // Keys 0–5 stand for original, 240P, 360P, 480P, 720P and 1080P; a key is present only
        // when that variant is playable, and key 0 is always added.
        HashMap<Integer, Integer> checkedMap = new HashMap<Integer, Integer>();
        HashMap<String, Object> itemList = null;
        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        int passArray = 0;

        SharedPreferences sharePref = activity.getSharedPreferences(shardPrefName, activity.MODE_PRIVATE);


        // With a value other than 0 or 1, neither branch below runs and nothing is played.
        int selectedResolution = sharePref.getInt(rememberKey, 0);

        //check user is admin
        boolean isUserAdmin = session.isAdmin();

        //check Firmware contains tag rtt_support
        boolean isSupportRTT = qsyncitem.getSupportRealTimeTranscoding().equals("1");

        //check media is in a transcoded folder
        boolean isOSSetTranscodedFolder = getCurrentFolderPath().contains("@Transcode");

        //the original quality is always available; collect the offline transcoded resolutions
        checkedMap.put(0, 0);
        // Each helper adds its key only when the item's flag is exactly "1".
        isHasOffline240P(qsyncitem, checkedMap);
        isHasOffline360P(qsyncitem, checkedMap);
        isHasOffline480P(qsyncitem, checkedMap);
        isHasOffline720P(qsyncitem, checkedMap);
        isHasOffline1080P(qsyncitem, checkedMap);

        // Set by the retry from the message dialog below, so the user picks again instead of
        // replaying the saved choice.
        if(isCheckedOriginalOption)
            selectedResolution = 0;

        //a remembered resolution is played directly, otherwise the user selects one
        boolean isSystemPlaybackSetting = selectedResolution == 1;
        boolean isSelectPlaybackSetting = selectedResolution == 0;

        // Plays without asking: the saved value is split into index and real-time bit, corrected
        // for what this item, user and server allow, then played or blocked by the video check.
        if(isSystemPlaybackSetting)
        {
            selectedResolution = sharePref.getInt(settingKey, 0);
            int savedResolution = selectedResolution;

            //check was os already set realtime transcoding ablitly
            boolean isRealTimeTranscodedAbility = (selectedResolution & VIDEO_RESOLUTION_RTT_MASK) > 0;

            boolean isValidVersionForRRT = true;

            //check Firmware version supports realtime transcodealbe ability by default or not
            if (QCL_FirmwareParserUtil.compareNASFWversion("4.1.1", session.getFirmwareVersion()) >= 0)
                isValidVersionForRRT = true;
            else
                isValidVersionForRRT = false;

            // OR then subtract clears the bit whether or not it was set: 4100 | 4096 = 4100, minus
            // 4096 = 4; 4 | 4096 = 4100, minus 4096 = 4.
            selectedResolution = selectedResolution | VIDEO_RESOLUTION_RTT_MASK;
            selectedResolution = selectedResolution - VIDEO_RESOLUTION_RTT_MASK;

            // Non-admin users never get real-time transcoding, whatever was saved.
            if(!isUserAdmin)
                isRealTimeTranscodedAbility = false;

            // A saved real-time choice falls back to the lowest offline variant when the item
            // reports no real-time support. Inside a transcode folder it drops to the original.
            // When the firmware check against "4.1.1" passes and the video is smaller than the
            // target, it also falls back: saved 720P on a 640x480 file gives 480 < 720.
            if (isRealTimeTranscodedAbility)
            {
                if(!isUserAdmin || !isSupportRTT)
                {
                    selectedResolution = getVideoResolutionRTTCaseCheck1(session, checkedMap, qsyncitem);
                }
                else
                {
                    if(isOSSetTranscodedFolder)
                    {
                        isRealTimeTranscodedAbility = false;
                        selectedResolution = 0;
                    }
                    else if(isValidVersionForRRT && fileHighDefinition < transferVideoResolutionDefineToReal(selectedResolution))
                    {
                        selectedResolution = getVideoResolutionRTTCaseCheck1(session, checkedMap, qsyncitem);
                    }
                }
            }
            else
            {
                // A saved offline variant that is missing is replaced by the lowest existing one:
                // saved 3 (480P) with only 360P present gives 2. With none present, an allowed
                // real-time mode is switched on instead; otherwise the original is played.
                if(checkedMap.get(selectedResolution) == null)
                {
                    if(checkedMap.get(1)!= null)
                    {
                        selectedResolution = 1;
                    }
                    else if(checkedMap.get(2) != null)
                    {
                        selectedResolution = 2;
                    }
                    else if(checkedMap.get(3) != null)
                    {
                        selectedResolution = 3;
                    }
                    else if(checkedMap.get(4) != null)
                    {
                        selectedResolution = 4;
                    }
                    else if(checkedMap.get(5) != null)
                    {
                        selectedResolution = 5;
                    }
                    else if(isUserAdmin && isSupportRTT && !isOSSetTranscodedFolder)
                    {
                        isRealTimeTranscodedAbility = true;
                        if(isValidVersionForRRT && fileHighDefinition < transferVideoResolutionDefineToReal(selectedResolution))
                        {
                            selectedResolution = 1;
                        }
                    }
                    else
                        selectedResolution = 0;
                }
            }


            // A resolution of -1 turns on real-time mode for admins with real-time support and
            // otherwise falls back to the original.
            if(selectedResolution == -1)
            {
                if(isUserAdmin && isSupportRTT)
                {
                    isRealTimeTranscodedAbility = true;
                }
                else
                {
                    selectedResolution = 0;
                }
            }

            // The original is never transcoded, so the real-time flag is cleared for index 0.
            if(selectedResolution == 0)
            {
                isRealTimeTranscodedAbility = false;
            }

            // When the video check fails, a message is shown. Its OK button reruns this method on
            // a new thread with isCheckedOriginalOption true, which forces the quality dialog.
            if((selectedResolution != 0) && isRealTimeTranscodedAbility && !checkVideoStationStatus(session))
            {
                String msg = activity.getResources().getString(R.string.str_to_transcode_and_play_video_on_the_fly);
                QBU_DialogManagerV2.showMessageDialog(activity, "", msg, R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // replay without the remembered setting so the user can pick a quality
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        videoPlaybackPreProcess(activity, session, qsyncitem, true);
                                    } catch (Exception e) {
                                        DebugLog.log(e);
                                    }
                                }
                            }).start();
                        } catch (Exception e) {
                            DebugLog.log(e);
                        }
                    }
                });
            }
            else
            {
                // The resolved index and mode go straight to playback, with no dialog.
                VideoPlaybackProcess videoPlaybackProcess = new VideoPlaybackProcess(activity, session, qsyncitem, new VideoInfo(selectedResolution, isRealTimeTranscodedAbility));
                videoPlaybackProcess.process();
            }
        }
        // Builds two parallel structures: list holds row labels and videoPlaybackResolutionMap
        // maps each row position to its process. Rows run from 240P to 1080P, then the single
        // on-the-fly row, then the original. An offline row is added only when the video's short
        // side reaches that height. A missing variant gets an on-the-fly row only for admins on
        // servers with real-time support and the firmware check, outside transcode folders.
        if (isSelectPlaybackSetting)
        {

            final HashMap<Integer, VideoPlaybackProcess> videoPlaybackResolutionMap = new HashMap<Integer, VideoPlaybackProcess>();

            //select option 240P
            if (checkedMap.get(1) != null)
            {
                if(fileHighDefinition >= 240)
                {
                    itemList = new HashMap<String, Object>();
                    itemList.put("item_master_info", s240pString);
                    list.add(itemList);
                    // passArray is the next free row position; 240P can only be row 0. Without it,
                    // passArray stays 0 and the next row added takes position 0.
                    passArray = 1;
                    videoPlaybackResolutionMap.put(0, new VideoPlaybackProcess(activity, session, qsyncitem, new VideoInfo(1, false)));
                }
            }
            else
            {
                if(isSupportRTT && !isOSSetTranscodedFolder)
                {
                    //check Firmware version supports realtime transcodealbe ability by default or not
                    if((QCL_FirmwareParserUtil.compareNASFWversion("4.1.1", session.getFirmwareVersion()) >= 0))
                    {
                        if(fileHighDefinition >= 240 && isUserAdmin)
                        {
                            itemList = new HashMap<String, Object>();
                            itemList.put("item_master_info", s240pString + " " + on_the_fly);
                            list.add(itemList);
                            passArray = 1;
                            videoPlaybackResolutionMap.put(0, new VideoPlaybackProcess(activity, session, qsyncitem, new VideoInfo(1, true)));
                        }
                    }
                }
            }

            //select option 360P
            if (checkedMap.get(2) != null)
            {
                if(fileHighDefinition >= 360)
                {
                    itemList = new HashMap<String, Object>();
                    itemList.put("item_master_info", s360pString);
                    list.add(itemList);

                    // For a 1280x720 file with only a 360P variant and a non-admin user, 360P
                    // becomes row 0 and the original row 1.
                    videoPlaybackResolutionMap.put(passArray, new VideoPlaybackProcess(activity, session, qsyncitem, new VideoInfo(2, false)));
                    passArray++;
                }
            }
            else
            {
                if(isSupportRTT && !isOSSetTranscodedFolder)
                {
                    //check Firmware version supports realtime transcodealbe ability by default or not
                    if((QCL_FirmwareParserUtil.compareNASFWversion("4.1.1", session.getFirmwareVersion()) >= 0))
                    {
                        if(fileHighDefinition >= 360 && isUserAdmin)
                        {
                            itemList = new HashMap<String, Object>();
                            itemList.put("item_master_info", s360pString + " " + on_the_fly);
                            list.add(itemList);

                            videoPlaybackResolutionMap.put(passArray, new VideoPlaybackProcess(activity, session, qsyncitem, new VideoInfo(2, true)));
                            passArray++;
                        }
                    }
                }
            }

            //select option 480P
            if (checkedMap.get(3) != null)
            {
                if(fileHighDefinition >= 480)
                {
                    itemList = new HashMap<String, Object>();
                    itemList.put("item_master_info", s480pString);
                    list.add(itemList);

                    videoPlaybackResolutionMap.put(passArray, new VideoPlaybackProcess(activity, session, qsyncitem, new VideoInfo(3, false)));
                    passArray++;
                }
            }
            else
            {
                if(isSupportRTT && !isOSSetTranscodedFolder)
                {
                    //check Firmware version supports realtime transcodealbe ability by default or not
                    if((QCL_FirmwareParserUtil.compareNASFWversion("4.1.1", session.getFirmwareVersion()) >= 0))
                    {
                        if(fileHighDefinition >= 480 && isUserAdmin)
                        {
                            itemList = new HashMap<String, Object>();
                            itemList.put("item_master_info", s480pString + " " + on_the_fly);
                            list.add(itemList);

                            videoPlaybackResolutionMap.put(passArray, new VideoPlaybackProcess(activity, session, qsyncitem, new VideoInfo(3, true)));
                            passArray++;
                        }
                    }
                }
            }

            //select option 720P
            if (checkedMap.get(4) != null)
            {
                if(fileHighDefinition >= 720)
                {
                    itemList = new HashMap<String, Object>();
                    itemList.put("item_master_info", s720pString);
                    list.add(itemList);

                    videoPlaybackResolutionMap.put(passArray, new VideoPlaybackProcess(activity, session, qsyncitem, new VideoInfo(4, false)));
                    passArray++;
                }
            }
            else
            {
                if(isSupportRTT && !isOSSetTranscodedFolder)
                {
                    //check Firmware version supports realtime transcodealbe ability by default or not
                    if((QCL_FirmwareParserUtil.compareNASFWversion("4.1.1", session.getFirmwareVersion()) >= 0))
                    {
                        if(fileHighDefinition >= 720 && isUserAdmin)
                        {
                            itemList = new HashMap<String, Object>();
                            itemList.put("item_master_info", s720pString + " " + on_the_fly);
                            list.add(itemList);

                            videoPlaybackResolutionMap.put(passArray, new VideoPlaybackProcess(activity, session, qsyncitem, new VideoInfo(4, true)));
                            passArray++;
                        }
                    }
                }
            }

            //select option 1080P
            if (checkedMap.get(5) != null)
            {
                if(fileHighDefinition >= 1080)
                {
                    itemList = new HashMap<String, Object>();
                    itemList.put("item_master_info", s1080pString);
                    list.add(itemList);

                    videoPlaybackResolutionMap.put(passArray, new VideoPlaybackProcess(activity, session, qsyncitem, new VideoInfo(5, false)));
                    passArray++;
                }
            }
            else
            {
                if(isSupportRTT && !isOSSetTranscodedFolder)
                {
                    //check Firmware version supports realtime transcodealbe ability by default or not
                    if((QCL_FirmwareParserUtil.compareNASFWversion("4.1.1", session.getFirmwareVersion()) >= 0))
                    {
                        if(fileHighDefinition >= 1080 && isUserAdmin)
                        {
                            itemList = new HashMap<String, Object>();
                            itemList.put("item_master_info", s1080pString + " " + on_the_fly);
                            list.add(itemList);

                            videoPlaybackResolutionMap.put(passArray, new VideoPlaybackProcess(activity, session, qsyncitem, new VideoInfo(5, true)));
                            passArray++;
                        }
                    }
                }
            }

            //firmware 4.1.0 offers a single on-the-fly transcoding option
            if(isSupportRTT && !isOSSetTranscodedFolder)
            {
                // Only when the firmware compares equal to "4.1.0" is this one generic on-the-fly
                // row added, mapped to index 5 with real-time on.
                if((QCL_FirmwareParserUtil.compareNASFWversion("4.1.0", session.getFirmwareVersion()) == 0))
                {
                    if(isUserAdmin)
                    {
                        itemList = new HashMap<String, Object>();
                        itemList.put("item_master_info", onTheFlyTitle);
                        list.add(itemList);

                        videoPlaybackResolutionMap.put(passArray, new VideoPlaybackProcess(activity, session, qsyncitem, new VideoInfo(5, true)));
                        passArray++;
                    }
                }
            }

            //select option original
            itemList = new HashMap<String, Object>();
            itemList.put("item_master_info", activity.getString(R.string.str_rule_video_quality_original));
            list.add(itemList);
            // The original row is always last and always present, so the map is never empty;
            // passArray needs no increment after it.
            videoPlaybackResolutionMap.put(passArray, new VideoPlaybackProcess(activity, session, qsyncitem, new VideoInfo(0, false)));

            // Closed before the choice dialog appears or playback starts.
            dismissLoadingProgressDialog();

            isRememberVideoSelect = false;

            // With two or more rows the user chooses. With one row, which can only be the
            // original, it plays at once without asking.
            if (videoPlaybackResolutionMap.size() > 1) {

                final SharedPreferences preferences = sharePref;
                QBU_DialogManagerV2.showMultiItemDialog(activity, activity.getString(R.string.please_select_the_video_quality), list, true, false,
                        new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView,
                                                         boolean isChecked) {
                                if(isChecked)
                                    isRememberVideoSelect = true;
                                else
                                    isRememberVideoSelect = false;
                            }
                        }, new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                QBU_DialogMgr.getInstance().closeDialog();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The row position comes from the view holder in the view's tag;
                                // without one, row 0 is used.
                                QBU_UtilViewHolder viewHolder = (QBU_UtilViewHolder) view.getTag();
                                int position = 0;
                                if(viewHolder != null)
                                    position = viewHolder.position;

                                final SharedPreferences.Editor editor = preferences.edit();
                                int selectResolution = videoPlaybackResolutionMap.get(position).getVideoInfo().getResolution();
                                boolean isRTT = videoPlaybackResolutionMap.get(position).getVideoInfo().isRealTimeTranscode();

                                // When remember is ticked, the index is saved with its real-time
                                // bit and rememberKey set to 1, so the next playback takes the
                                // direct branch above.
                                if(isRememberVideoSelect)
                                {
                                    if(isRTT)
                                    {
                                        selectResolution = selectResolution | VIDEO_RESOLUTION_RTT_MASK;
                                    }
                                    editor.putInt(settingKey, selectResolution).apply();
                                    editor.putInt(rememberKey, 1).apply();
                                }

                                QBU_DialogMgr.getInstance().closeDialog();

                                // Offline and original rows play at once through
                                // showOnTheFlyTranscodingDialog. A real-time row first runs the
                                // transcode thread.
                                if(!isRTT)
                                {
                                    showOnTheFlyTranscodingDialog(position, selectResolution, isRTT, videoPlaybackResolutionMap, session, activity);
                                }
                                else
                                {
                                    // Playback follows only when the thread reports
                                    // TRANSCODE_READY or FW_NOT_SUPPORT; for any other result
                                    // nothing is played.
                                    final int ptannscodingFilePosition = position;
                                    final int finalVideoResolution = selectResolution;
                                    final boolean isRealTimeTranscodedAbility = isRTT;
                                    CayinVideoTransCodeThread configThread = new CayinVideoTransCodeThread(CommonResourceQsync.mContext, session.getServer(), new IThreadCallback() {
                                        @Override
                                        public void onThreadStart() {

                                        }

                                        @Override
                                        public void onThreadCompleted(int resultCode, int resAvailabilityCode, Object... object) {
                                            if(resultCode == CayinVideoTransCodeThread.ResponseStatus.TRANSCODE_READY.ordinal() ||
                                                    resultCode == CayinVideoTransCodeThread.ResponseStatus.FW_NOT_SUPPORT.ordinal()){
                                                showOnTheFlyTranscodingDialog(ptannscodingFilePosition, finalVideoResolution, isRealTimeTranscodedAbility, videoPlaybackResolutionMap, session, activity);
                                            }
                                        }

                                        @Override
                                        public void onThreadCompletedUI() {

                                        }

                                        @Override
                                        public void onCancelled() {

                                        }
                                    });
                                    configThread.start();
                                }
                            }
                        });
            }
            else if(videoPlaybackResolutionMap.size() == 1)
            {
                videoPlaybackResolutionMap.get(0).process();
            }
        }

    }

    /**
     * On a new thread, plays the process at the given row. When real-time is requested and
     * checkVideoStationStatus fails, it shows the message instead. The map uses keys 0 to size-1,
     * so a position at or past its size is ignored.
     */
    private static void showOnTheFlyTranscodingDialog(final int ptannscodingFilePosition, final int finalVideoResolution,
                                                      final boolean isRealTimeTranscodedAbility,
                                                      final HashMap<Integer, VideoPlaybackProcess> videoPlaybackResolutionMap,
                                                      final QCL_Session session,
                                                      final Activity activity)
    {
        if(ptannscodingFilePosition >= videoPlaybackResolutionMap.size()) return;

        new Thread(new Runnable() {
            @Override
            public void run() {

                if((finalVideoResolution != 0) && isRealTimeTranscodedAbility && !checkVideoStationStatus(session))
                {
                    String msg = activity.getResources().getString(R.string.str_to_transcode_and_play_video_on_the_fly);
                    QBU_DialogManagerV2.showMessageDialog(activity, "", msg);
                }
                else {
                    videoPlaybackResolutionMap.get(ptannscodingFilePosition).process();
                }
            }
        }).start();
    }


    /**
     * Adds key 1 (240P) when the item's 240P flag is "1"; the helpers below do the same for keys
     * 2–5 (360P to 1080P).
     */
    private static boolean isHasOffline240P(QsyncItem qsyncitem, HashMap<Integer, Integer> checkedMap) {
        if (qsyncitem.getVideoTranscoded240P() != null &&
                (!qsyncitem.getVideoTranscoded240P().equals("")) &&
                qsyncitem.getVideoTranscoded240P().equals("1")) {
            checkedMap.put(1, 1);
            return true;
        }
        return false;
    }
    private static boolean isHasOffline360P(QsyncItem qsyncitem, HashMap<Integer, Integer> checkedMap) {
        if (qsyncitem.getVideoTranscoded360P() != null &&
                (!qsyncitem.getVideoTranscoded360P().equals("")) &&
                qsyncitem.getVideoTranscoded360P().equals("1")) {
            checkedMap.put(2, 2);
            return true;
        }
        return false;
    }
    private static boolean isHasOffline480P(QsyncItem qsyncitem, HashMap<Integer, Integer> checkedMap) {
        if (qsyncitem.getVideoTranscoded480P() != null &&
                (!qsyncitem.getVideoTranscoded480P().equals("")) &&
                qsyncitem.getVideoTranscoded480P().equals("1")) {
            checkedMap.put(3, 3);
            return true;
        }
        return false;
    }
    private static boolean isHasOffline720P(QsyncItem qsyncitem, HashMap<Integer, Integer> checkedMap) {
        if (qsyncitem.getVideoTranscoded720P() != null &&
                (!qsyncitem.getVideoTranscoded720P().equals("")) &&
                qsyncitem.getVideoTranscoded720P().equals("1")) {
            checkedMap.put(4, 4);
            return true;
        }
        return false;
    }

    private static boolean isHasOffline1080P(QsyncItem qsyncitem, HashMap<Integer, Integer> checkedMap) {
        if (qsyncitem.getVideoTranscoded1080P() != null &&
                (!qsyncitem.getVideoTranscoded1080P().equals("")) &&
                qsyncitem.getVideoTranscoded1080P().equals("1")) {
            checkedMap.put(5, 5);
            return true;
        }
        return false;
    }

    /**
     * Applies the side padding on the left and right and the inner item padding on the top and
     * bottom, in pixels read from dimension resources.
     */
    private static void addPaddingForTitleTextView(Context context, TextView tv){

        Resources resources = context.getResources();
        int sidePadding = resources.getDimensionPixelOffset(R.dimen.preference_child_padding_side);
        int topBottomPadding = resources.getDimensionPixelOffset(R.dimen.preference_item_padding_inner);

        tv.setPadding(sidePadding, topBottomPadding, sidePadding, topBottomPadding);

    }

    /**
     * Turns an index into its line count, 1 to 240 up to 5 to 1080, for comparison with the
     * video's shorter side. Any other index, 0 included, gives 240.
     */
    private static int transferVideoResolutionDefineToReal(int fileResolution)
    {
        int resolutionReal = 0;
        switch (fileResolution)
        {
            case 1:{
                resolutionReal = 240;
                break;
            }
            case 2:{
                resolutionReal = 360;
                break;
            }
            case 3:{
                resolutionReal = 480;
                break;
            }
            case 4:{
                resolutionReal = 720;
                break;
            }
            case 5:{
                resolutionReal = 1080;
                break;
            }
            default:{
                resolutionReal = 240;
                break;
            }
        }

        return resolutionReal;
    }

    /**
     * Returns the lowest offline index 1–5 present in checkedMap, or 0 (original) when none is
     * present.
     */
    private static int getVideoResolutionRTTCaseCheck1(QCL_Session session, HashMap<Integer, Integer> checkedMap, QsyncItem qsyncitem)
    {
        int selectedResolution = 0;

        if(checkedMap.get(1) != null)
        {
            selectedResolution = 1;
        }
        else if(checkedMap.get(2) != null)
        {
            selectedResolution = 2;
        }
        else if(checkedMap.get(3) != null)
        {
            selectedResolution = 3;
        }
        else if(checkedMap.get(4) != null)
        {
            selectedResolution = 4;
        }
        else if(checkedMap.get(5) != null)
        {
            selectedResolution = 5;
        }
        else
        {
            //check Firmware version supports realtime transcodealbe ability by default or not
            if(QCL_FirmwareParserUtil.compareNASFWversion("4.1.1", session.getFirmwareVersion()) >= 0)
                getVideoResolutionRTTCaseCheck2(session, qsyncitem);
            selectedResolution = 0;
        }

        return selectedResolution;
    }

    /**
     * Returns 1 for an admin on an item with real-time support, otherwise 0.
     */
    private static int getVideoResolutionRTTCaseCheck2(QCL_Session session, QsyncItem qsyncitem)
    {
        int selectedResolution = 0;
        boolean isSupportRTT = qsyncitem.getSupportRealTimeTranscoding().equals("1");
        boolean isUserAdmin = session.isAdmin();

        if(isSupportRTT && isUserAdmin)
            selectedResolution = 1;

        return selectedResolution;
    }

    public static void setActiveServer(QCL_Server server) {
        mActiveServer = server;
    }

    public static QCL_Server getActiveServer() {
        return mActiveServer;
    }

    /**
     * Treats both "audio" and "music" as audio; the type must not be null.
     */
    public static boolean isAudioType(String itemType) {
        return itemType.equals(AUDIO_TYPE) || itemType.equals(MUSIC_TYPE);
    }

    /**
     * True when the session host is the loopback address 127.0.0.1.
     */
    public static boolean isCloudlinkConnection(QCL_Session session) {
        return session != null && (session.getServerHost().equals("127.0.0.1"));
    }

    public static String getLocalFileUrl(QsyncItem item, boolean withFileUrl) {
        if (item == null)
            return "";

        String localFileUrl;
        if (SyncUtils.isDirectoryByPath(item.getPath())) {
            // folder

            localFileUrl = item.getPath() + "/" + item.getName();
        } else {
            // File

            localFileUrl = item.getPath();
        }

        if (withFileUrl) {
            localFileUrl = "file:/" + localFileUrl;
        }

        return localFileUrl;
    }

    public static String removeFileUrl(String imageUri) {
        if (imageUri != null && !imageUri.isEmpty()
                && imageUri.startsWith("file:/")) {
            imageUri = imageUri.substring(imageUri.indexOf("/") + 1,
                    imageUri.length());
        }

        return imageUri;
    }

    /**
     * A name containing "http:" or "https:" anywhere counts as remote; null is not local.
     */
    public static boolean isLocalFile(String fileName) {
        if (fileName != null) {
            if (fileName.contains("http:") || fileName.contains("https:")) {
                return false;
            } else {
                return true;
            }
        }

        return false;
    }

    /**
     * True for no session, sessions for which isToGoBox is false, an unknown firmware version, or
     * a firmware string at or above QGENIE_THUMBNAIL_SUPPORT. "3.1.2-A01" passes because '2' is
     * after '1' at the fifth character.
     */
    public static boolean isSupportQgenieThumbnail(QCL_Session session) {

        if (session == null || !session.isToGoBox()
                || session.getFirmwareVersion() == null
                || session.getFirmwareVersion().compareToIgnoreCase(QGENIE_THUMBNAIL_SUPPORT) >= 0) {
            return true;
        }

        return false;
    }

    /**
     * Empties the stored list and stores a new QsyncItem built from each entry, so later changes
     * to the list passed in do not affect it.
     */
    public static void setSearchPathList(ArrayList<QsyncItem> path) {
        advancedSearchPathList.clear();
        for (int i=0;i<path.size();i++){
            QsyncItem ncp_fileitem = new QsyncItem(path.get(i));
            advancedSearchPathList.add(ncp_fileitem);
        }
    }
    public static ArrayList<QsyncItem> getAdvancedSearchPathList(){
        return advancedSearchPathList;
    }

    public static String getAdvancedSearchKeyword() {
        return advanced_search_keyword;
    }

    public static void setAdvancedSearchKeyword(String advanced_search_keyword) {
        CommonResourceQsync.advanced_search_keyword = advanced_search_keyword;
    }

    public static String getAdvancedSearchLocation() {
        return advanced_search_location;
    }

    public static void setAdvancedSearchLocation(String advanced_search_location) {
        CommonResourceQsync.advanced_search_location = advanced_search_location;
    }

    public static String getAdvancedSearchFileType() {
        return advanced_search_fileType;
    }

    public static void setAdvancedSearchFileType(String advanced_search_fileType) {
        CommonResourceQsync.advanced_search_fileType = advanced_search_fileType;
    }
    public static String getAdvancedSearchFileTypeInput(){
        return advanced_search_fileTypeInput;
    }

    public static void setAdvancedSearchFileTypeInput(String advanced_search_fileTypeInput){
        CommonResourceQsync.advanced_search_fileTypeInput = advanced_search_fileTypeInput;
    }

    public static String getAdvancedSearchFileSizeType() {
        return advanced_search_fileSizeType;
    }

    public static void setAdvancedSearchFileSizeType(
            String advanced_search_fileSizeType) {
        CommonResourceQsync.advanced_search_fileSizeType = advanced_search_fileSizeType;
    }

    public static String getAdvancedSearchFileSize() {
        return advanced_search_fileSize;
    }

    public static void setAdvancedSearchFileSize(String advanced_search_fileSize) {
        CommonResourceQsync.advanced_search_fileSize = advanced_search_fileSize;
    }

    public static String getAdvancedSearchFileSizeUnit() {
        return advanced_search_fileSizeUnit;
    }

    public static void setAdvancedSearchFileSizeUnit(
            String advanced_search_fileSizeUnit) {
        CommonResourceQsync.advanced_search_fileSizeUnit = advanced_search_fileSizeUnit;
    }

    public static String getAdvancedSearchModifydatetype() {
        return advanced_search_modifydatetype;
    }

    public static void setAdvancedSearchModifydatetype(
            String advanced_search_modifydatetype) {
        CommonResourceQsync.advanced_search_modifydatetype = advanced_search_modifydatetype;
    }

    public static String getAdvancedSearchModifydate1() {
        return advanced_search_modifydate1;
    }

    public static void setAdvancedSearchModifydate1(
            String advanced_search_modifydate1) {
        CommonResourceQsync.advanced_search_modifydate1 = advanced_search_modifydate1;
    }

    public static String getAdvancedSearchModifydate2() {
        return advanced_search_modifydate2;
    }

    public static void setAdvancedSearchModifydate2(
            String advanced_search_modifydate2) {
        CommonResourceQsync.advanced_search_modifydate2 = advanced_search_modifydate2;
    }

    public static String getAdvancedSearchQwnerType() {
        return advanced_search_ownerType;
    }

    public static void setAdvancedSearchQwnerType(String advanced_search_ownerType) {
        CommonResourceQsync.advanced_search_ownerType = advanced_search_ownerType;
    }

    public static String getAdvancedSearchOwner() {
        return advanced_search_owner;
    }

    public static void setAdvancedSearchOwner(String advanced_search_owner) {
        CommonResourceQsync.advanced_search_owner = advanced_search_owner;
    }

    /**
     * Resets the search flag and every criterion string; advancedSearchPathList and
     * isInAdvancedSearchMode keep their values.
     */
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
        advanced_search_owner = "";
    }

    /**
     * Applies HttpRequestSSLUtil's settings for this server id and certificate flag; on an
     * exception it only logs and the connection keeps its defaults.
     */
    public static void setConnectionInfo(HttpsURLConnection conn, String serverID, boolean isSslCertificatePass, Context context)
    {
        try {
            HttpRequestSSLUtil sslUtil = new HttpRequestSSLUtil(context, serverID, isSslCertificatePass);
            sslUtil.setConnectionInfo(conn);
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

    /**
     * Like setConnectionInfo but with no server id, the pass flag true and verifier state 0.
     */
    public static void setConnectionPass(HttpsURLConnection conn, Context context)
    {
        try {
            HttpRequestSSLUtil sslUtil = new HttpRequestSSLUtil(context, "", true);
            sslUtil.setVerifierState(0);
            sslUtil.setConnectionInfo(conn);
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

    /**
     * Keeps everything up to and including the last "/": "/a/b/c.txt" gives "/a/b/". A path whose
     * only slash is at index 0, such as "/c.txt", or that has none is returned unchanged.
     */
    public static String getFolderPath(String originalPath)
    {
        if(originalPath == null || originalPath.isEmpty()) return "";

        int lastPathSepPos = originalPath.lastIndexOf("/");
        if(lastPathSepPos > 0)
        {
            originalPath = originalPath.substring(0, lastPathSepPos+1);
        }

        return originalPath;
    }

    public static String getNASPath(String originalPath)
    {
        if(originalPath == null || originalPath.isEmpty()) return "";

        String resultPath = originalPath;
        //strip the first two path segments
        int firstPathSepPos = originalPath.indexOf("/", 1);
        // "/share/Public/dir/f.txt" loses "/share/" here and "Public/" below, giving "dir/f.txt".
        // With no second separator, as in "/share/Public", the input is returned unchanged.
        if(firstPathSepPos > 0)
        {
            resultPath = originalPath.substring(firstPathSepPos+1, originalPath.length());
        }

        int secondPathSepPos = resultPath.indexOf("/", 1);
        if(secondPathSepPos > 0)
        {
            resultPath = resultPath.substring(secondPathSepPos+1, resultPath.length());
        }
        else
        {
            resultPath = originalPath;
        }

        return resultPath;
    }

    /**
     * Returns the text after the last "/" when that slash is past index 0, so "/a.txt" comes back
     * whole; the input must not be null.
     */
    public static String getFileName(String originalPath)
    {
        String pathName = originalPath;
        int lastPathSepPos = pathName.lastIndexOf("/");
        if(lastPathSepPos > 0)
        {
            pathName = pathName.substring(lastPathSepPos+1, pathName.length());
        }

        return pathName;
    }

    /**
     * "a.tar.gz" gives "gz". A name with no dot, or whose only dot is first, such as ".bashrc", is
     * returned whole.
     */
    public static String getExtention(String originalPath)
    {
        String pathName = originalPath;
        int lastPathSepPos = pathName.lastIndexOf( "." );
        if(lastPathSepPos > 0)
        {
            pathName = pathName.substring(lastPathSepPos+1, pathName.length());
        }


        return pathName;
    }

    /**
     * True only while the server object exists and reports that it is listening.
     */
    public static boolean isTransferHttpServerStarted() {

        if(mTransferHttpServer != null)
        {
            if(mTransferHttpServer.isHttpServerListening())
                return true;
        }

        return false;
    }

    /**
     * isCreate true creates the server if needed and starts it for nasId; a failed start drops the
     * object so the next call builds a new one, and false is returned. isCreate false stops and
     * clears any server and always returns true.
     */
    public static boolean startTransferHttpServer(Context context, boolean isCreate, String nasId) {
        if(isCreate)
        {
            if(mTransferHttpServer == null)
            {
                mTransferHttpServer = new TransferHttpServer(context);
            }

            if(mTransferHttpServer.startHttpServer(nasId))
                return true;
            else
                mTransferHttpServer = null;
        }
        else
        {
            if(mTransferHttpServer != null)
            {
                mTransferHttpServer.stopHttpServer();
            }
            mTransferHttpServer = null;
            return true;
        }

        return false;
    }

    /**
     * Calls startTransferHttpServer on every request, then maps the URL through the server. The
     * original URL is returned when the server could not start or gives no mapping; a null URL is
     * returned without starting anything.
     */
    public static String getUrlFromTransferHttpServer(Context context, String url, String nasId)
    {
        if(url == null) return url;


        DebugLog.log("0226  getUrlFromTransferHttpServer -> serverId:"+nasId);
        startTransferHttpServer(context, true, nasId);

        if(mTransferHttpServer != null)
        {
            String transferUrl = mTransferHttpServer.getTransferUrl(url);
            if(transferUrl != null) return transferUrl;
        }

        return url;
    }

    public static boolean isQsirchAdvancedSearch() {
        return advanced_search_qsirch;
    }

    public static void setQsirchAdvancedSearch(boolean isQsirch) {
        CommonResourceQsync.advanced_search_qsirch = isQsirch;
    }

    public static boolean isInAdvancedSearchMode() {
        return isInAdvancedSearchMode;
    }

    public static void setInAdvancedSearchMode(boolean isInAdvancedSearchModeIn) {
        isInAdvancedSearchMode = isInAdvancedSearchModeIn;
    }

    public static Context getApplicationContext()
    {
        return mApplicationContext;
    }

    /**
     * versionName of the app's own package; "" when setContext has never been called.
     */
    public static String getInternalVersion()
    {
        String versionName = "";
        Context context = mApplicationContext;
        if (context != null)
        {
            String packageName = context.getPackageName();
            PackageInfo pinfo = null;
            try {
                pinfo = mApplicationContext.getPackageManager().getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            versionName = pinfo.versionName;
        }

        return versionName;
    }

    /**
     * Masking with 0x7fffffff clears the sign bit, so the folder name is a non-negative number: a
     * hash of -5 becomes 2147483643. Offline paths are offline root + hash + "/" + destination
     * path without its leading "/"; download paths are download root + hash + "/", and there
     * targetPath is not used.
     */
    public static String getDownloadDestFolderPath(Context context, String targetPath, String serverId, boolean isOffline)
    {
        String addServerIdName = "";
        int hashServerId = serverId.hashCode() & 0x7fffffff;
        if(isOffline)
        {
            String offlineFileName = TeamFolderManager.getDestinationPathByTargetPath(targetPath);
            if(offlineFileName.startsWith("/"))
                offlineFileName = offlineFileName.substring(1);

            addServerIdName =  SystemConfigQsync.getOfflineFileDestPath(context) + hashServerId + "/" + offlineFileName;
            DebugLog.log("get offline folder path: hashCode:" +hashServerId);
        }
        else
            addServerIdName = SystemConfigQsync.getDownloadPath(context) + String.valueOf(hashServerId) + "/";

        return addServerIdName;
    }

    /**
     * The offline root for one server, from an empty target path; "" when the context or server is
     * null.
     */
    public static String getOfflineFileDestFolder(Context context, QCL_Server server)
    {
        String offlineFileDestFolderPath = "";
        if(context == null || server == null) return offlineFileDestFolderPath;

        offlineFileDestFolderPath = getDownloadDestFolderPath(context, "", server.getUniqueID(), true);

        return offlineFileDestFolderPath;
    }

    /**
     * For a wiped device it deletes this NAS user's synced-view rows, marks the offline rows
     * device_wiped "1" and deletes the server's offline folder recursively. Otherwise it only sets
     * device_wiped back to "0". The update runs only when rows exist.
     */
    public static void deviceWipedOfflineFileProcess(Context context, QCL_Server server, boolean isDeviceWiped)
    {
        if(isDeviceWiped)
        {
            SyncedViewDatabaseManager syncedViewDatabaseManager = SyncedViewDatabaseManager.getInstance();
            if(syncedViewDatabaseManager != null)
            {
                syncedViewDatabaseManager.delete(server.getNASUid(), server.getNasUserId());
            }

            OfflineFileInfoDatabaseManager offlineFileInfoDatabaseManager = OfflineFileInfoDatabaseManager.getInstance();
            String nasId = server.getNASUid();
            String nasUser = server.getNasUserId();
            if(offlineFileInfoDatabaseManager != null && (offlineFileInfoDatabaseManager.getCount(nasId, nasUser) > 0))
            {
                ContentValues updateContentValues = new ContentValues();
                updateContentValues.put("device_wiped", "1");
                offlineFileInfoDatabaseManager.update(updateContentValues, nasId, nasUser, false);
            }

            QCL_File offlineFileFolder = new QCL_File(context, getOfflineFileDestFolder(context, server));
            if(offlineFileFolder.exists())
            {
                QCL_HelperUtil.deleteFileRecursive(offlineFileFolder);
            }

        }
        else
        {
            OfflineFileInfoDatabaseManager offlineFileInfoDatabaseManager = OfflineFileInfoDatabaseManager.getInstance();
            String nasId = server.getNASUid();
            String nasUser = server.getNasUserId();
            if(offlineFileInfoDatabaseManager != null && (offlineFileInfoDatabaseManager.getCount(nasId, nasUser) > 0))
            {
                ContentValues updateContentValues = new ContentValues();
                updateContentValues.put("device_wiped", "0");
                offlineFileInfoDatabaseManager.update(updateContentValues, nasId, nasUser, false);
            }
        }
    }

    /**
     * Finished statuses get the synced overlay, 1 and 4 the syncing overlay and the listed codes
     * the error overlay. Every other status returns 0, meaning no overlay.
     */
    public static int showSubThumbnail(int fileTransferStatus)
    {
        int subImageResourceId = 0;
        if(FileListDefineValue.isDone(fileTransferStatus))
            subImageResourceId = SUB_THUMBNAIL_SYNCED;
        else if
                (fileTransferStatus == 1 ||
                        fileTransferStatus == 4)
            subImageResourceId = SUB_THUMBNAIL_SYNCING;
        else
        {
            switch (fileTransferStatus)
            {
                case 3:
                case 7:
                case 8:
                case 9:
                case 12:
                case 13:
                case 14:
                case 15:
                case 110:
                    subImageResourceId = SUB_THUMBNAIL_FAILD;
                    break;
                default:
                    subImageResourceId = 0;
                    break;
            }
        }

        return subImageResourceId;
    }

    /**
     * 80 is the default thumbnail size.
     */
    public static String generateThumbUrl(QCL_Session session, QsyncItem qsyncItem)
    {
        return generateThumbUrl(session, qsyncItem, 80);
    }

    public static String generateThumbUrl(QCL_Session session, QsyncItem qsyncItem, int thumbSize)
    {
        String fileUrl = "";

        try {
            if(session == null || session.getSid().isEmpty())
            {
                fileUrl = "file://" + qsyncItem.getPath() + "/" + qsyncItem.getName();
            }
            else
            {
                fileUrl = CgiResult.genUrlGetThumb(session, qsyncItem.getSearchPath() != null && !qsyncItem.getSearchPath().equals("") ?
                                HttpRequestUtil.replaceBlank(URLEncoder.encode(qsyncItem.getSearchPath(), "UTF-8")) :
                                HttpRequestUtil.replaceBlank(URLEncoder.encode(qsyncItem.getTargetPath(), "UTF-8")),
                        HttpRequestUtil.replaceBlank(URLEncoder.encode(qsyncItem.getName(), "UTF-8")), thumbSize);

            }
        } catch (Exception e) {
            DebugLog.log(e);
        }

        return fileUrl;
    }

    /**
     * The prefix test is case-sensitive: "Folder_QSyncTeam" matches but "folder" does not.
     */
    public static boolean isFolderType(String type)
    {
        return ((type != null) && !type.isEmpty() && type.startsWith(FOLDER_TYPE));
    }

    /**
     * Exact matches only, so the Qsync and team-sub folder types are not folders on the list.
     */
    public static boolean isFolderTypeOnList(String type)
    {
        return ((type != null) && !type.isEmpty() && (type.equals(FOLDER_TYPE) || type.equals(FOLDER_TYPE_TEAM_SHARED)));
    }

    /**
     * Same result rules as checkFile, but the checks run against the offline destination.
     */
    @Deprecated
    public static boolean checkFileForOffline(Context ct, QsyncItem mNCP_FileItem) {
        try {
            long adSize = (SyncUtils.isStringNotEmpty(mNCP_FileItem.getSize())) ? Long.parseLong(mNCP_FileItem.getSize()) : 0;
            //check available size
            if (!hasAvailableSizeForOffline(ct, mNCP_FileItem.getName(), adSize)) {
                return true;
            } else {
                if(isFileSizeOverLimitationForOffline(ct, mNCP_FileItem))
                    return true;
                else
                    return false;
            }

        } catch (Exception e) {
            DebugLog.log("Exception: " + e.toString());
        }
        return true;
    }

    /**
     * Same comparison as hasAvailableSize, but the limit is SettingsManager's internalSDSelectSize
     * and the folder is the offline destination.
     */
    public static boolean hasAvailableSizeForOffline(final Context ct, final String fileName, final long adSize) {
        String fileName_ = fileName;
        boolean available = true;
        File path = new File(SystemConfigQsync.getOfflineFileDestPath(ct));
        long configavailable = SettingsManager.getInstance().getQsyncStorageInfo().internalSDSelectSize;
        if (path.exists()) {
            StatFs sf = new StatFs(path.getPath());
            long blockSize = sf.getBlockSize();
            long availableBlocks = sf.getAvailableBlocks();
            long availableSize = blockSize * availableBlocks;

            if (configavailable < availableSize && configavailable != 0)
                availableSize = configavailable;

            long pathSize = 0;
            try {
                pathSize = FileSizeConvert.getFileSize(path);
            } catch (Exception e) {
                DebugLog.log(e);
            }

            if (fileName_ == null) fileName_ = "";
            if (configavailable != 0) {
                if (configavailable > availableSize) {
                    if (adSize > availableSize) {
                        showToastInMainThread(ct, fileName_ + " " + ct.getString(R.string.str_out_of_space), Toast.LENGTH_SHORT);
                        available = false;
                    }
                } else {
                    if ((adSize + pathSize) > availableSize) {
                        showToastInMainThread(ct, fileName_ + " " + ct.getString(R.string.str_out_of_space), Toast.LENGTH_SHORT);
                        available = false;
                    }
                }
            } else {
                if (adSize > availableSize) {
                    showToastInMainThread(ct, fileName_ + " " + ct.getString(R.string.str_out_of_space), Toast.LENGTH_SHORT);
                    available = false;
                }
            }
        } else {
            showToastInMainThread(ct, ct.getString(R.string.str_no_available_storage), Toast.LENGTH_SHORT);
            available = false;
        }

        return available;
    }

    public static void showToastInMainThread(final Context context, final CharSequence text, final int duration)
    {
        // Only the main looper comes from mContext, so this works from any thread once setContext
        // has run; the toast itself uses the context passed in.
        Handler h = new Handler(mContext.getMainLooper());
        h.post( new Runnable() {
            public void run() {
                Toast.makeText(context, text, duration).show();
            }
        });
    }

    /**
     * Same probe as isFileSizeOverLimitation, written in the offline destination folder and
     * removed there afterwards.
     */
    public static boolean isFileSizeOverLimitationForOffline(final Context context, final QsyncItem qsyncItem) {
        if(context == null || qsyncItem == null) return false;

        if(CommonResourceQsync.isFolderType(qsyncItem.getType())) return false;

        boolean isOverLimitation = false;

        long fileSize = Long.parseLong(qsyncItem.getSize());

        if(fileSize < 2147483648l) return false;

        RandomAccessFile r = null;

        String fileName = SystemConfigQsync.getOfflineFileDestPath(context) + "fileSizeOverLimitation";

        // probe whether the storage accepts a file of this size
        try {
            r = new RandomAccessFile(fileName, "rws");
            r.seek(fileSize - 1);
            r.writeByte(0xff);
            r.close();
        } catch (FileNotFoundException e) {
            DebugLog.log(e);
            isOverLimitation = true;
        } catch(IllegalArgumentException e){
            DebugLog.log(e);
            isOverLimitation = true;
        } catch (IOException e) {
            DebugLog.log(e);
            isOverLimitation = true;
        } finally {
            if (r != null) {
                try {
                    r.close();
                } catch (IOException e) {
                    DebugLog.log(e);
                }
            }
            File tempFile = new File(fileName);
            tempFile.delete();
        }

        if(isOverLimitation) {
            try {
                final Context finalContext = context;
                final QsyncItem finalqsyncItem = qsyncItem;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(finalContext, finalqsyncItem.getName() + " file size is over limitation !!", Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }

        return isOverLimitation;
    }

    /**
     * Since Android 5.0 getRunningTasks reports only the caller's own tasks. The result is true
     * when the top task's package equals this app's package, ignoring case; an empty list gives
     * false.
     */
    public static boolean isAppInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
                .getRunningTasks(1);
        return !runningTaskInfos.isEmpty() && runningTaskInfos.get(0).topActivity
                .getPackageName()
                .equalsIgnoreCase(context.getPackageName());
    }

    /**
     * Checks up to 100 tasks and matches when a base activity's package contains packageName, so
     * "com.example" also matches "com.example.other".
     */
    public static boolean isAppRunning(Context context, String packageName){
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(100);
        if(tasks!=null){
            for (ActivityManager.RunningTaskInfo task : tasks) {
                if(task.baseActivity.getPackageName().contains(packageName)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * False whenever QCL_ABI_Helper reports x86_64 support. Otherwise the "show_viewer360"
     * preference decides, true by default, and any exception gives false.
     */
    public static boolean is360ViewerEnable(Context context){
        if(QCL_ABI_Helper.isSupported("x86_64"))
            return false;
        else {
            try {
                SharedPreferences sharePreferences = context.getSharedPreferences("qsync_preferences", Context.MODE_PRIVATE);
                return sharePreferences.getBoolean("show_viewer360", true);
            }catch (Exception e){
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * True when the server's model name passes the model check of the common resource helper; any
     * exception, such as a missing server, gives false.
     */
    public static boolean isOnlySupportOriginalDisplay(QCL_Session clSession) {
        try {
            if (QCL_QNAPCommonResource.isQboat(clSession.getServer().getModelName())) {
                return true;
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return false;
    }
    /**
     * color is a color resource id, resolved through ContextCompat.getColor and applied as the
     * tint of the view's current drawable.
     */
    public static void setVectorIconColor(Context context, ImageView imageView, int color) {

        Drawable imageDrawable = imageView.getDrawable();
        DrawableCompat.setTint(imageDrawable, ContextCompat.getColor(context, color));
    }

    public static String getRefinedFileName(String input) {
        return input.trim();
    }

    /**
     * Rejects a name that is blank after trimming or that contains any of / | \ : ? * < > ". Only
     * the trimmed copy is tested for emptiness, so " a.txt " passes while "a:b" fails.
     */
    public static boolean validateFileName(String fileName) {
        if (getRefinedFileName(fileName).equals(""))
            return false;
        else if (fileName.contains("/"))
            return false;
        else if (fileName.contains("|"))
            return false;
        else if (fileName.contains("\\"))
            return false;
        else if (fileName.contains(":"))
            return false;
        else if (fileName.contains("?"))
            return false;
        else if (fileName.contains("*"))
            return false;
        else if (fileName.contains("<"))
            return false;
        else if (fileName.contains(">"))
            return false;
        else if (fileName.contains("\""))
            return false;

        return true;
    }

    /**
     * Does no work and always returns true.
     */
    public static boolean init() {
        return true;
    }

    public static boolean canEnableChromecastFunction(QCL_Session session) {
        return true;
    }

    /**
     * Called synchronously from saveFileToFolder's copy loop with a percentage, at most once per
     * 100 ms across all copies.
     */
    public interface IProgressCallback {
        void onProgress(int progress);
    }
}
