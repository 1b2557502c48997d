package com.zendavel.qfilehd.common;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import com.zendavel.TransferHttpServer.Service.TransferHttpServer;
import com.zendavel.qfilehd.QfileApplication;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.common.videoplaybackprocess.VideoPlaybackProcess;
import com.zendavel.qfilehd.mediaplayer.MediaPlayerManager;
import com.zendavel.qfilehd.qsync.OnAutoPhotoUploadListener;
import com.zendavel.qfilehd.qsync.OnAutoPhotoUploadTransferListener;
import com.zendavel.qfilehd.qsync.QsyncUploadTaskDatabaseManager;
import com.zendavel.qfilehd.service.DownloadDatabaseManager;
import com.zendavel.qfilehd.service.DownloadService;
import com.zendavel.qfilehd.service.OnDownloadListener;
import com.zendavel.qfilehd.service.OnUploadListener;
import com.zendavel.qfilehd.service.UploadDatabaseManager;
import com.zendavel.qfilehd.service.UploadService;
import com.zendavel.tutkcontroller.TutkTunnelWrapper;
import com.lanmetro.base.wrapper.loginmanager.QBW_SessionManager;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.thread.QCL_EasyHandlerThread;
import com.lanmetro.debugtools.DebugLog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommonResource {
    /**
     * These category strings are copied into the maps below when the class loads. Reassigning one
     * later does not change values already stored in the maps.
     */
    public static String AUDIO_TYPE = "audio";
    public static String PHOTO_TYPE = "image";
    public static String VIDEO_TYPE = "video";
    public static String DOCUMENT_TYPE = "document";
    public static String ARCHIVE_TYPE = "archive";
    public static String SUBTITLE_TYPE = "text";

    /**
     * Keys are extensions without the leading dot, and values are the matching category string.
     * HashMap lookups are case-sensitive, so a key such as "JPG" finds nothing unless the caller
     * lowercases it first.
     */
    public static HashMap<String, String> AUDIO_TYPE_LIST = new HashMap<String, String>();
    public static HashMap<String, String> PHOTO_TYPE_LIST = new HashMap<String, String>();
    public static HashMap<String, String> VIDEO_TYPE_LIST = new HashMap<String, String>();
    public static HashMap<String, String> DOCUMENT_TYPE_LIST = new HashMap<String, String>();
    public static HashMap<String, String> ARCHIVE_TYPE_LIST = new HashMap<String, String>();
    public static HashMap<String, String> SUBTITLE_TYPE_LIST = new HashMap<String, String>();
    public static HashMap<String, String> SYSTEM_PLAYER_SUPPORT_VIDEO_TYPE_LIST = new HashMap<String, String>();
    public static HashMap<String, String> CHROMECAST_SUPPORT_VIDEO_TYPE_LIST = new HashMap<String, String>();
    private static List<OnDownloadListener> mOnDownloadListenerList;
    private static List<OnUploadListener> mOnUploadListenerList;
    private static List<OnAutoPhotoUploadListener> mOnAutoPhotoUploadListenerList;
    private static List<OnAutoPhotoUploadTransferListener> mOnAutoPhotoUploadTransferListenerList;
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
    private static Thread showFocusPhotoThread = null;
    private static Thread getNextPhotoThread = null;
    private static Thread getpreviousPhotoThread = null;

    private static DownloadServiceToken mDownloadServiceToken = null;
    private static DownloadService sDownloadService = null;
    private static Context mContext = null;
    private static Intent mCurrentDownloadServiceIntent = null;
    private static HashMap<Context, DownloadServiceBinder> sDownloadServiceConnectionMap = new HashMap<Context, DownloadServiceBinder>();

    private static UploadServiceToken mUploadServiceToken = null;
    private static UploadService sUploadService = null;
    private static Intent mCurrentUploadServiceIntent = null;
    private static HashMap<Context, UploadServiceBinder> sUploadServiceConnectionMap = new HashMap<Context, UploadServiceBinder>();
    private static Uri shareDataUri = null;
    private static ArrayList<Uri> shareDataUris = null;
    private static String intentType = "";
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
    private static QCL_Server mActiveServer = null;
    private static QCL_EasyHandlerThread mTutkHandlerThread = null;
    /**
     * The value is in milliseconds: 600000 ms is 10 minutes, which matches the "10 min" log text
     * in updateTransferStatusRunnable.
     */
    public static int mNotificationTime = 600000;
    private static Handler handlerCheckNotification = null;
    private static Context notificationContext = null;
    private static boolean timerWorking = false;
    private static int lastDisplaytime = 0;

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

    static final char[] MULTIPART_CHARS = "50xKhTmLbOuNdArY2C4EA0A718584F5CB807F81F05664912".toCharArray();
    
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
    
}
