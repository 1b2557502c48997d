package com.zendavel.qfile.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.StatFs;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.zendavel.common.debug.DebugLog;
import com.zendavel.common.errorhandling.ErrorCode;
import com.zendavel.common.errorhandling.ErrorHandlingContext;
import com.zendavel.common.util.DialogManager;
import com.zendavel.common.util.FileSizeConvert;
import com.zendavel.common.util.HashUtil;
import com.zendavel.common.util.HelperUtil;
import com.zendavel.common.util.PhotoUtil;
import com.zendavel.common.util.UtilViewHolder;
import com.zendavel.qfile.QfileApplication;
import com.zendavel.qfile.R;
import com.zendavel.qfile.TOGODrive.utils.Device;
import com.zendavel.qfile.activity.onlinetranscodemanagement.OnlineTranscodeManagementActivity;
import com.zendavel.qfile.activity.transferstatus.DownloadCenter;
import com.zendavel.qfile.activity.transferstatus.TransferStatusSummary;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.common.SystemConfig;
import com.zendavel.qfile.common.component.LocalUriThumbnailDecoder;
import com.zendavel.common.qtshttpapi.loginmanager.Server;
import com.zendavel.common.qtshttpapi.loginmanager.Session;
import com.zendavel.qfile.common.util.NotificationIntentReceiver;
import com.zendavel.qfile.qsyncpro.common.videoplaybackprocess.VideoInfo;
import com.zendavel.qfile.common.videoplaybackprocess.VideoPlaybackProcess;
import com.zendavel.qfile.controller.AuthController;
import com.zendavel.qfile.qsyncpro.controller.FileController;
import com.zendavel.qfile.controller.ListController;
import com.zendavel.qfile.controller.ServerController;
import com.zendavel.qfile.mediaplayer.NativeVideoPlayerActivity;
import com.zendavel.qfile.mediaplayer.VLCPlayerActivity;
import com.zendavel.qfile.qsync.OnAutoPhotoUploadListener;
import com.zendavel.qfile.qsync.OnAutoPhotoUploadTransferListener;
import com.zendavel.qfile.service.DownloadService;
import com.zendavel.qfile.service.OnDownloadListener;
import com.zendavel.qfile.service.OnUploadListener;
import com.zendavel.qfile.service.UploadService;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.talraren.filemanager.util.MimeTypeParser;
import com.zendavel.qfile.qsyncpro.common.util.MimeTypes;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Every field and method here is static, so all state lives for the whole process and is shared by
 * every caller. getThumbnailFromServer is the only synchronized method; the lists, counters and
 * maps have no locking, so callers on different threads see each other's writes without
 * coordination.
 */
public class CommonResource {

    public static final int INTIAL_KB_BUFFER = 120;

    public static final String ACTION_TRY_TUTK = "connecttutk";
    public static final String ACTION_LOGOUT = "logout";

    /**
     * Result codes returned by checkDownloadFolderAvailableSize. Code 0 also serves as the default
     * index into the limit_value array when hasAvailableSize and checkAvailableSize read the
     * folder_size preference, so changing its value changes which limit a fresh install gets.
     */
    public static final int CONFIG_SIZE_GREATER_THAN_DOWNLOAD_FOLDER_USED_SIZE = 0;
    public static final int CONFIG_SIZE_LESS_THAN_DOWNLOAD_FOLDER_USED_SIZE = 1;
    public static final int STORAGE_SIZE_LESS_THAN_CONFIG_SIZE = 2;
    public static final int NO_SPACE_LEFT_ON_DEVICE = 3;

    /**
     * Keys that name transcoded formats. getOfflineTranscodedPath writes the mp4_360 and mp4_720
     * text as literals rather than through these constants, so a renamed constant would not change
     * the requested format.
     */
    public static final String FILELIST_VIDEOINFO_RTT_SUPPORT = "rtt_support";
    public static final String FILELIST_VIDEOINFO_MP4_240 = "mp4_240";
    public static final String FILELIST_VIDEOINFO_MP4_360 = "mp4_360";
    public static final String FILELIST_VIDEOINFO_MP4_480 = "mp4_480";
    public static final String FILELIST_VIDEOINFO_MP4_720 = "mp4_720";
    public static final String FILELIST_VIDEOINFO_MP4_1080 = "mp4_1080";

    public static final String FILELIST_VIDEOINFO_FLV_720 = "flv_720";

    /**
     * Fixed English labels kept as constants rather than as string resources.
     */
    public static final String DELETE_FROM_UPLOAD_LIST = "Remove From Upload List";
    public static final String FAVORITE_DELETE_FROM_LIST = "Delete from List";
    public static final String FAVORITE_STOP_DOWNLOADING = "Stop Downloading";
    public static final String FAVORITE_DOWNLOADING = "Downloading...";
    public static final String FAVORITE_WAITING_FOR_DOWNLOAD = "Waiting for Downloading...";
    public static final String RENAME_FROM_UPLOAD_LIST = "Rename";

    public static final int WINDOW_DEFAULT_WIDTH = 480;
    public static final int WINDOW_DEFAULT_HEIGHT = 800;

    /**
     * Agent name. getThumbnailFromServer builds its User-Agent header from the same literal text
     * plus the application version, not from this constant, so the two must be changed together.
     */
    public static final String QFILE_AGENT_NAME = "QNAP Qfile for Android";

    /**
     * Domain suffix that getFullHostName appends to a bare device name and that checkIsMyQNAPcloud
     * searches for case-insensitively. Because of the leading dot, a match must begin right after
     * a host label, not in the middle of one.
     */
    public static final String MYQNAPCLOUD_FULL_PATH = ".myqnapcloud.com";

    public static final int FULL_VIEW_MODE = 0;
    public static final int NORMAL_VIEW_MODE = 1;
    public static final int FULL_PHOTO_NONE_MODE = 0;
    public static final int FULL_PHOTO_VERTICAL_MODE = 1;
    public static final int FULL_PHOTO_HORIZONTAL_MODE = 2;

    public static final int SINGLE_AUDIO_MODE = 0;
    public static final int LIST_AUDIO_MODE = 1;

    /**
     * Holds only the most recently shown loading dialog. Each show call overwrites this reference,
     * so dismissLoadingProgressDialog can only close the latest dialog; an earlier one that was
     * replaced while still showing is no longer reachable from here.
     */
    private static ProgressDialog loadingProgressDialog;

    public static final int THREAD_AUDIO_PLAY_PRIORITY = 8;
    public static final int THREAD_DOWNLOAD_FAVORITE_PRIORITY = 2;

    /**
     * Shared media state handed between screens through the setters below. The setters store the
     * caller's list object itself, so later changes made by the caller through that list are
     * visible to every reader of these fields.
     */
    private static FileItem fileItem = null;
    private static ArrayList<FileItem> audioList = null;
    private static ArrayList<FileItem> photoList = null;
    private static ArrayList<FileItem> videoList = null;
    private static ArrayList<FileItem> fileList = null;
    /**
     * Folder path segments that getCurrentFolderPath joins. The field is null until
     * setCurrentFolderPath runs, and getCurrentFolderPath iterates it directly, so the setter must
     * be called first on every path that builds URLs or cache names from the folder.
     */
    private static LinkedList<String> currentFolderPath = null;

    private static DownloadCenter downloadCenter = null;

    public static final int GOTO_QFILE_LOGIN = 1;
    public static final int GOTO_CHOOSE_AUTO_UPLOAD_NAS = 2;

    /**
     * Category labels stored as values in the extension tables below. These fields are mutable
     * statics, not final constants.
     */
    public static String QSYNC_FOLDER_TYPE = "QSyncFolder";
    public static String FOLDER_TYPE = "Folder";
    public static String AUDIO_TYPE = "audio";
    public static String PHOTO_TYPE = "image";
    public static String VIDEO_TYPE = "video";
    public static String DOCUMENT_TYPE = "document";
    public static String ARCHIVE_TYPE = "archive";

    /**
     * Lookup tables from lower-case extension (without the dot) to category. Callers only test
     * get(...) != null, so a key's presence decides the category and the stored value is never
     * compared.
     */
    public static HashMap<String, String> AUDIO_TYPE_LIST = new HashMap<String, String>();
    public static HashMap<String, String> PHOTO_TYPE_LIST = new HashMap<String, String>();
    public static HashMap<String, String> VIDEO_TYPE_LIST = new HashMap<String, String>();
    public static HashMap<String, String> DOCUMENT_TYPE_LIST = new HashMap<String, String>();
    public static HashMap<String, String> ARCHIVE_TYPE_LIST = new HashMap<String, String>();
    /**
     * Extensions offered to the device's native player. showVideoPlayerSelectDlg may add webm at
     * run time, so this table can grow after the class loads and keeps any added entry for the
     * rest of the process.
     */
    public static HashMap<String, String> SYSTEM_PLAYER_SUPPORT_VIDEO_TYPE_LIST = new HashMap<String, String>();

    static {
        // Fills the tables once, when the class loads. Keys must stay lower case because every
        // lookup lowercases the extension before calling get.
        AUDIO_TYPE_LIST.put("mp3", AUDIO_TYPE);
        AUDIO_TYPE_LIST.put("m4a", AUDIO_TYPE);
        AUDIO_TYPE_LIST.put("aac", AUDIO_TYPE);
        AUDIO_TYPE_LIST.put("wav", AUDIO_TYPE);
        AUDIO_TYPE_LIST.put("flac", AUDIO_TYPE);

        PHOTO_TYPE_LIST.put("jpg", PHOTO_TYPE);
        PHOTO_TYPE_LIST.put("jpeg", PHOTO_TYPE);
        PHOTO_TYPE_LIST.put("png", PHOTO_TYPE);
        PHOTO_TYPE_LIST.put("gif", PHOTO_TYPE);
        PHOTO_TYPE_LIST.put("bmp", PHOTO_TYPE);
        PHOTO_TYPE_LIST.put("webp", PHOTO_TYPE);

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

        // Only these two extensions start in the native-player table. This table is separate from
        // VIDEO_TYPE_LIST, so adding a video type there does not make it playable by the native
        // player.
        SYSTEM_PLAYER_SUPPORT_VIDEO_TYPE_LIST.put("3gp", VIDEO_TYPE);
        SYSTEM_PLAYER_SUPPORT_VIDEO_TYPE_LIST.put("mp4", VIDEO_TYPE);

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

        ARCHIVE_TYPE_LIST.put("7z", ARCHIVE_TYPE);
        ARCHIVE_TYPE_LIST.put("gzip", ARCHIVE_TYPE);
        ARCHIVE_TYPE_LIST.put("gz", ARCHIVE_TYPE);
        ARCHIVE_TYPE_LIST.put("zip", ARCHIVE_TYPE);
        ARCHIVE_TYPE_LIST.put("bzip2", ARCHIVE_TYPE);
        ARCHIVE_TYPE_LIST.put("bz2", ARCHIVE_TYPE);
        ARCHIVE_TYPE_LIST.put("tar", ARCHIVE_TYPE);
        ARCHIVE_TYPE_LIST.put("rar", ARCHIVE_TYPE);
        ARCHIVE_TYPE_LIST.put("tgz", ARCHIVE_TYPE);
  }

    static {
        // Logs class initialization; the FINAL object below logs the matching finalization, so the
        // pair shows in the log when the class comes and goes.
        DebugLog.log("com.zendavel.qfile.activity.welcomepage.common.CommonResource has been initialized!!!");
    }

    static AlertDialog isTheSameNASAlertDlg = null;


    public static Session selectedSession = null;

    private static Intent currentAudioPlayerServiceIntent = null;
    /**
     * Starts with the same value as NOTIFICATION_AUDIO_SERVICE_ID but is a separate field that
     * setCurrentAudioPlayerNotification can change, so the two may diverge.
     */
    private static int currentAudioPlayerNotification = 111111;
    private static boolean currentAudioPlaylistIsShown = false;

    public static void setCurrentAudioPlaylistIsShown(boolean currentAudioPlaylistIsShown) {
        CommonResource.currentAudioPlaylistIsShown = currentAudioPlaylistIsShown;
    }

    public static boolean isCurrentAudioPlaylistIsShown() {
        return currentAudioPlaylistIsShown;
    }

    public static void setCurrentAudioPlayerNotification(int currentAudioPlayerNotification) {
        CommonResource.currentAudioPlayerNotification = currentAudioPlayerNotification;
    }

    public static int getCurrentAudioPlayerNotification() {
        return currentAudioPlayerNotification;
    }

    public static void setCurrentAudioPlayerServiceIntent(Intent currentAudioPlayerServiceIntent) {
        CommonResource.currentAudioPlayerServiceIntent = currentAudioPlayerServiceIntent;
    }

    public static Intent getCurrentAudioPlayerServiceIntent() {
        return currentAudioPlayerServiceIntent;
    }

    /**
     * Notification IDs kept distinct per feature. updateNotification posts and cancels only
     * NOTIFICATION_TRANSFER_SUMMARY_ID, so reusing that value for another notification would
     * replace or cancel the summary.
     */
    public static final int NOTIFICATION_AUDIO_SERVICE_ID = 111111;
    public static final int NOTIFICATION_DOWNLOAD_SERVICE_ID = 222222;
    public static final int NOTIFICATION_UPLOAD_SERVICE_ID = 333333;
    public static final int NOTIFICATION_QSYNC_SERVICE_ID = 444444;
    public static final int NOTIFICATION_TRANSFER_SUMMARY_ID = 555555;

    /**
     * Object whose finalizer only writes a log line. Because a static field holds it, it can only
     * become collectable once the class itself is unloaded.
     */
    private static final Object FINAL = new Object() {
        @Override
        protected void finalize() throws Throwable {
            super.finalize();
            DebugLog.log("com.zendavel.qfile.activity.welcomepage.common.CommonResource has been finalized!!!");
        }
    };

    /**
     * Listener registries filled through the setOn...Listener methods, which skip duplicates.
     * Nothing locks these ArrayLists, so an add or remove that happens while a set...Info loop is
     * iterating on another thread would raise ConcurrentModificationException from the for-each.
     */
    private static List<OnDownloadListener> mOnDownloadListenerList = new ArrayList<OnDownloadListener>();

    private static List<OnUploadListener> mOnUploadListenerList = new ArrayList<OnUploadListener>();

    private static List<OnAutoPhotoUploadListener> mOnAutoPhotoUploadListenerList = new ArrayList<OnAutoPhotoUploadListener>();
    private static List<OnAutoPhotoUploadTransferListener> mOnAutoPhotoUploadTransferListenerList = new ArrayList<OnAutoPhotoUploadTransferListener>();

    public static void setCurrentAudioIndex(int currentAudioIndex) {
        CommonResource.currentAudioIndex = currentAudioIndex;
    }

    public static int getCurrentAudioIndex() {
        return currentAudioIndex;
    }

    private static FileItem currentPhotoItem = null;

    public static void setCurrentPhotoItem(FileItem currentPhotoItem) {
        CommonResource.currentPhotoItem = currentPhotoItem;
    }

    public static FileItem getCurrentPhotoItem() {
        return currentPhotoItem;
    }

    /**
     * Index into audioList. Neither setter nor getter checks it against the list size, so the
     * reader must check the range.
     */
    private static int currentAudioIndex = 0;

    public static void setAudioList(ArrayList<FileItem> audioList) {
        CommonResource.audioList = audioList;
    }

    public static ArrayList<FileItem> getAudioList() {
        return audioList;
    }

    /**
     * Set photo list for show photo in background.
     *
     * @param photoList
     */
    public static void setPhotoList(ArrayList<FileItem> photoList) {
        CommonResource.photoList = photoList;
    }

    /**
     * Get photo list for show photo in background.
     *
     * @return photoList
     */
    public static ArrayList<FileItem> getPhotoList() {
        return photoList;
    }

    public static void setVideoList(ArrayList<FileItem> videoList) {
        CommonResource.videoList = videoList;
    }

    public static ArrayList<FileItem> getVideoList() {
        return videoList;
    }

    public static void setFileList(ArrayList<FileItem> fileList) {
        CommonResource.fileList = fileList;
    }

    public static ArrayList<FileItem> getFileList() {
        return fileList;
    }

    public static void setDownloadFavoriteListActivity(DownloadCenter downloadFavoriteList) {
        downloadCenter = downloadFavoriteList;
    }

    public static DownloadCenter getDownloadFavoriteListActivity() {
        return downloadCenter;
    }

    private static Thread showFocusPhotoThread = null;

    public static Thread getShowFocusPhotoThread() {
        return CommonResource.showFocusPhotoThread;
    }

    /**
     * Set show photo thread for show photo in background.
     *
     * @param showPhotoThread show photo thread
     */
    public static void setShowFocusPhotoThread(Thread showPhotoThread) {
        // Interrupts the previous thread before replacing it, but only while that thread is alive.
        // Interrupt only requests a stop, so the old thread can keep running briefly next to the
        // new one unless its body checks the interrupt flag.
        if (CommonResource.showFocusPhotoThread != null) {
            if (CommonResource.showFocusPhotoThread.isAlive()) {
                CommonResource.showFocusPhotoThread.interrupt();
            }
        }
        CommonResource.showFocusPhotoThread = showPhotoThread;
        // Starts the thread here, so callers must pass a thread that has not yet been started. A
        // started thread makes start() throw IllegalThreadStateException, and null throws
        // NullPointerException, after the previous thread has already been replaced.
        CommonResource.showFocusPhotoThread.start();
    }

    private static Thread getNextPhotoThread = null;

    /**
     * Unlike setShowFocusPhotoThread, this setter and setGetpreviousPhotoThread neither interrupt
     * the old thread nor start the new one; the caller does both.
     */
    public static void setGetNextPhotoThread(Thread getNextPhotoThread) {
        CommonResource.getNextPhotoThread = getNextPhotoThread;
    }

    public static Thread getGetNextPhotoThread() {
        return CommonResource.getNextPhotoThread;
    }

    private static Thread getpreviousPhotoThread = null;

    public static void setGetpreviousPhotoThread(Thread getpreviousPhotoThread) {
        CommonResource.getpreviousPhotoThread = getpreviousPhotoThread;
    }

    public static Thread getGetpreviousPhotoThread() {
        return CommonResource.getpreviousPhotoThread;
    }

    /**
     * Get bitmap from server.
     *
     * @param currentAudioFile audio file
     * @return bitmap
     */
    public static Bitmap getBitmapFromServer(FileItem currentAudioFile) {
        Bitmap bitmap = null;

        // Appends a thumbnail parameter with &, so getPath must already be a full URL that carries
        // a query string for the added parameter to be read as part of it.
        String fileUrl = currentAudioFile.getPath() + "&type=thumb";
        try {
            URL inputUrl = new URL(fileUrl);
            URLConnection inputUrlConnection = inputUrl.openConnection();
            inputUrlConnection.connect();

            InputStream inputStream = inputUrlConnection.getInputStream();
            try {
                // decodeStream returns null for data it cannot decode, so an error page or
                // non-image response also ends as a null result instead of an exception.
                bitmap = BitmapFactory.decodeStream(inputStream);
            } finally {
                // Closes the stream before disconnecting, and both run even when decoding throws.
                inputStream.close();
                if (inputUrlConnection instanceof HttpURLConnection) {
                    ((HttpURLConnection)inputUrlConnection).disconnect();
                }
            }

        } catch (FileNotFoundException e) {
            // Every failure is logged and the method returns null instead of throwing; callers
            // have to treat null as "no thumbnail".
            DebugLog.log(e);

        } catch (MalformedURLException e) {
            DebugLog.log(e);

        } catch (IOException e) {
            DebugLog.log(e);

        }
        return bitmap;
    }

    /**
     * Get image view by file.
     *
     * @param albumImageView image view
     * @param albumFile      file
     * @return image view
     */
    public static ImageView getImageViewbyFile(ImageView albumImageView, File albumFile) {
        // Sample size 1 decodes at full resolution.
        return getImageViewbyFile(albumImageView, albumFile, 1);
    }

    /**
     * Get bitmap by file.
     *
     * @param albumFile file
     * @param sampleSize
     * @return bitmap
     */
    public static Bitmap getBitmapByFile(File albumFile, int sampleSize) {
        // inSampleSize divides each side of the image. For example, 4 turns a 4000x3000 file into
        // about 1000x750 and uses roughly a sixteenth of the memory. decodeFile returns null for a
        // missing or unreadable file.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(albumFile.getAbsolutePath(), options);
        return bitmap;
    }

    /**
     * Get image view by file.
     *
     * @param albumImageView image view
     * @param albumFile      file
     * @param sampleSize
     * @return image view
     */
    public static ImageView getImageViewbyFile(ImageView albumImageView, File albumFile, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bm = BitmapFactory.decodeFile(albumFile.getAbsolutePath(), options);
        // A null bitmap from decodeFile clears the view's image rather than failing; the same view
        // object is returned for chaining.
        albumImageView.setImageBitmap(bm);
        return albumImageView;
    }

    /**
     * Get Full Image View from file.
     *
     * @param albumImageView image view
     * @param albumFile      file
     * @return image view
     */
    public static ImageView getFullImageViewbyFile(ImageView albumImageView, File albumFile) {
        // Decodes at full size without sampling. A missing or undecodable file yields null, and
        // the getWidth call that follows then throws.
        Bitmap bm = BitmapFactory.decodeFile(albumFile.getAbsolutePath());
        int width = bm.getWidth();
        int height = bm.getHeight();

        DebugLog.log("width: " + bm.getWidth());
        DebugLog.log("height: " + bm.getHeight());

        Matrix matrix = new Matrix();

        // Landscape images are turned 90 degrees so the longer side runs vertically. For example,
        // 1600x1200 becomes 1200x1600, while 1200x1600 is left as it is.
        if (width > height) {
            matrix.setRotate(90);
        }

        // createBitmap applies the matrix to the whole source; filter true smooths the rotated
        // pixels.
        bm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);

        albumImageView.setImageBitmap(bm);
        return albumImageView;
    }

    /**
     * Get file from server.
     *
     * @param downloadFile file
     * @param fileUrl      http url
     * @return file
     */
    public static File getFileFromServer(File downloadFile, String fileUrl) {
        try {
            URL inputUrl = new URL(fileUrl);
            URLConnection inputUrlConnection = inputUrl.openConnection();
            inputUrlConnection.connect();

            { //get file length

                // The content length is only logged and is not used to check the download. A value
                // of -1 means the server sent no length.
                DebugLog.log("ready to get file length");
                int fileLength = inputUrlConnection.getContentLength();
                DebugLog.log("file length:" + fileLength);
            }

            // Writes to a sibling file whose name ends in temp and moves it into place only after
            // the whole body has been read, so an interrupted download leaves nothing new at
            // downloadFile's own path.
            File tempFile = new File(downloadFile.getAbsoluteFile() + "temp");
            InputStream stream = inputUrlConnection.getInputStream();
            FileOutputStream downloadingOutputStream = null;
            try {
                downloadingOutputStream = new FileOutputStream(tempFile);
                byte[] buf = new byte[8192];

                while (true) {

                    // read returns -1 at end of stream. The <= 0 test also stops on a zero-length
                    // read.
                    int numread = stream.read(buf);
                    if (numread <= 0) {
                        break;

                    } else {
                        downloadingOutputStream.write(buf, 0, numread);
                    }

                }
                downloadingOutputStream.flush();
            } finally {
                // The nested finally closes the output file first and still closes the network
                // stream when closing the file throws.
                try {
                    if (downloadingOutputStream != null) {
                        downloadingOutputStream.close();
                    }
                } finally {
                    stream.close();
                }
            }

            // Commons IO moveFile throws when the destination already exists. That IOException is
            // logged below, and the temp file stays on disk.
            FileUtils.moveFile(tempFile, downloadFile);

        } catch (FileNotFoundException e) {
            DebugLog.log(e);

        } catch (MalformedURLException e) {
            DebugLog.log(e);

        } catch (IOException e) {
            DebugLog.log(e);

        }

        // Returns the same File object whether the download succeeded or not, so callers must
        // check exists() or the length to learn the outcome.
        return downloadFile;
    }

    /**
     * Method: getSmallAlbumFileFromServer
     * Description: This function is to get file from server.
     *
     * @param downloadFile, serverFile
     * @return the File
     */
    public static File getSmallAlbumFileFromServer(File downloadFile, FileItem serverFile) {
        // Adds fixed thumbnail parameters to the item path and reuses getFileFromServer, so the
        // same temp-file, move and error rules apply.
        String photoUrl = serverFile.getPath() + "&type=thumb&size=s100";

        return getFileFromServer(downloadFile, photoUrl);
    }

    public static void setFileItem(FileItem fileItem) {
        CommonResource.fileItem = fileItem;
    }

    public static FileItem getFileItem() {
        return fileItem;
    }

    public static void setCurrentFolderPath(LinkedList<String> currentFolderPath) {
        CommonResource.currentFolderPath = currentFolderPath;
    }

    /**
     * Joins the segments with no separator added, so each segment must carry its own slash. For
     * example, segments "/Public" and "/Photos" give "/Public/Photos", and an empty list gives an
     * empty string.
     */
    public static String getCurrentFolderPath() {
        String currentPath = "";
        for (String path : currentFolderPath) {
            currentPath += path;
        }
        return currentPath;
    }

    /**
     * Cached service instance. The binder's onServiceConnected sets it, and it is cleared on
     * disconnect, on force stop, or when the last binding is removed. Because binding is
     * asynchronous, it is still null right after bindToDownloadService returns.
     */
    private static DownloadService sDownloadService = null;
    /**
     * Token from the latest startDownloadService call. stopDownloadService,
     * forceStopDownloadService and unbindFromDownloadService() act only on this token.
     */
    private static DownloadServiceToken mDownloadServiceToken = null;
    /**
     * Last context passed to a start or bind call. getAvailableCacheDir, getTranscodingFilePath
     * and saveFileToNas read it, so they depend on one of those calls having run. Download start
     * stores the activity, while upload start stores the application context.
     */
    private static Context mContext = null;
    /**
     * Intent used for startService, kept so the same service can later be passed to stopService.
     */
    private static Intent mCurrentDownloadServiceIntent = null;
    /**
     * One binder per ContextWrapper. Each bind call wraps the context in a new ContextWrapper,
     * which keeps Object identity for equals and hashCode, so every successful bind adds its own
     * entry even when the underlying context is the same.
     */
    private static HashMap<Context, DownloadServiceBinder> sDownloadServiceConnectionMap = new HashMap<Context, DownloadServiceBinder>();

    private static UploadService sUploadService = null;
    private static UploadServiceToken mUploadServiceToken = null;
    private static Intent mCurrentUploadServiceIntent = null;
    private static HashMap<Context, UploadServiceBinder> sUploadServiceConnectionMap = new HashMap<Context, UploadServiceBinder>();

    /**
     * Incoming share data held until a screen reads it. Each putSharingData overload overwrites
     * intentType but leaves the other Uri field as it was, so a stale single Uri can sit next to a
     * newer list.
     */
    private static Uri shareDataUri = null;
    private static ArrayList<Uri> shareDataUris = null;
    private static String intentType = "";

    /**
     * Transfer counts are kept as decimal strings. The listener loops, updateNotification and
     * hasIncompleteTransferTasks parse them with Integer.valueOf or parseInt, so a non-numeric
     * value throws at those points.
     */
    private static String mDownloadTotalCount = "0";
    private static String mDownloadCompletedCount = "0";
    private static String mDownloadFailedCount = "0";
    private static String mDownloadIncompleteCount = "0";

    private static String mUploadTotalCount = "0";
    private static String mUploadCompletedCount = "0";
    private static String mUploadFailedCount = "0";
    private static String mUploadIncompleteCount = "0";

    private static String mAutoPhotoUploadTotalCount = "0";
    private static String mAutoPhotoUploadCompletedCount = "0";
    private static String mAutoPhotoUploadIncompleteCount = "0";
    /**
     * Last reported auto-upload speed. getAutoPhotoUploadAverageSpeed formats it as a size
     * followed by /s.
     */
    private static float mAutoPhotoUploadAverageSpeed = 0;

    /**
     * Edge length, in pixels, of the square bitmap that bitmapOverlay produces.
     */
    private static int mCalcGridViewColumnWidth = 96;

    private static String mCurrentExtractFolderPath = "";

    /**
     * Request code sent with the external player intent, so the launching activity can recognize
     * the result in onActivityResult.
     */
    public static final int REQUEST_CODE_VIDEO_STREAMING = 12345;

    /**
     * Maps a dialog row position to the playback process for that row. videoPlaybackPreProcess
     * replaces the whole map before showing its picker, and the picker's click listener reads the
     * map later, so a second call before the click changes what the open dialog would start.
     */
    private static HashMap<Integer, VideoPlaybackProcess> mVideoPlaybackResolutionMap = new HashMap<Integer, VideoPlaybackProcess>();

    public static DownloadService getDownloadService() {
        return sDownloadService;
    }

    /**
     * Method: startDownloadService
     * Description:
     * Build a new Intent to start the DownloadService
     *
     * @param context, the parent context
     * @return void
     */
    public static void startDownloadService(Activity context) {
        // Binds through the application context and then sets mContext to the activity itself,
        // overriding the application context that bindToDownloadService stored a moment earlier.
        mDownloadServiceToken = bindToDownloadService(context.getApplicationContext());
        mContext = context;
    }

    public static void stopDownloadService() {
        // Goes through unbindFromDownloadService(token), which also stops the service once no
        // binding remains. The stored token is not cleared afterwards.
        unbindFromDownloadService(mDownloadServiceToken);
    }

    /**
     * Method: forceStopDownloadService
     * Description:
     * force to disconnect with the download service
     *
     * @param null
     * @return void
     */
    public static void forceStopDownloadService() {
        // Unlike stopDownloadService, this stops the service even while other bindings exist: it
        // unbinds only the binder for this token's wrapper and then empties the whole map without
        // unbinding the other entries.
        if (mDownloadServiceToken == null) {
            DebugLog.logE("Trying to unbind with null token");
            return;
        } else {
            // The stop runs only when a start intent is still recorded; without one, only the
            // cached service reference is cleared below.
            if (mCurrentDownloadServiceIntent != null && mDownloadServiceToken.mWrappedContext != null) {
                // we will unbind all connection to context
                if (sDownloadServiceConnectionMap != null && sDownloadServiceConnectionMap.size() > 0) {
                    DownloadServiceBinder sb = sDownloadServiceConnectionMap.remove(mDownloadServiceToken.mWrappedContext);
                    if (sb != null) {
                        mDownloadServiceToken.mWrappedContext.unbindService(sb);
                    }
                    sDownloadServiceConnectionMap.clear();
                }

                mDownloadServiceToken.mWrappedContext.stopService(mCurrentDownloadServiceIntent);
                mCurrentDownloadServiceIntent = null;
            }
            DebugLog.log("sDownloadService = null");
            // Every call with a non-null token ends with the cached service cleared, whether or
            // not stopService ran.
            sDownloadService = null;
        }
    }

    /**
     * Handle returned by a successful bind. It only records the wrapper used as the map key, so
     * unbinding works only with the same token instance that bind returned.
     */
    public static class DownloadServiceToken {
        ContextWrapper mWrappedContext;

        DownloadServiceToken(ContextWrapper context) {
            mWrappedContext = context;
        }
    }

    /**
     * Method: bindToDownloadService
     * Description:
     * Bind the activity to DownloadService
     *
     * @param context, the parent context
     * @return the token of the instance
     */
    public static DownloadServiceToken bindToDownloadService(Context context) {
        return bindToDownloadService(context, null);
    }

    /**
     * Method: bindToDownloadService
     * Description:
     * Bind the activity to DownloadService
     *
     * @param - context, the parent context
     *          - callback, the receiver
     * @return the token of the instance
     */
    public static DownloadServiceToken bindToDownloadService(Context context, ServiceConnection callback) {
        // Prefers the application context so the binding does not depend on one activity's
        // lifetime, and falls back to the given context when getApplicationContext returns null.
        Context realActivity = context.getApplicationContext();
        if (realActivity == null) {
            realActivity = context;
        }
        mContext = context;
        // A new wrapper on every call, which becomes this binding's identity key in the map.
        ContextWrapper cw = new ContextWrapper(realActivity);
        try {
            // Looks the service class up by name. If forName throws, the field keeps its earlier
            // value, and that earlier intent (or null) is what startService receives next.
            mCurrentDownloadServiceIntent = new Intent(cw, Class.forName("com.zendavel.qfile.service.DownloadService"));
        } catch (ClassNotFoundException e) {
            DebugLog.log(e);
        }
        // Starting before binding keeps the service alive after every binding is gone, until
        // stopService runs; unbindFromDownloadService issues that stop once the map is empty.
        cw.startService(mCurrentDownloadServiceIntent);

        DownloadServiceBinder sb = new DownloadServiceBinder(callback);
        try {
            // Flags 0 means bindService does not create the service itself and relies on the
            // startService call above. Only a successful bind is recorded and returns a token; on
            // failure the method returns null while the started service keeps running.
            if (cw.bindService((new Intent()).setClass(cw, Class.forName("com.zendavel.qfile.service.DownloadService")), sb, 0)) {
                sDownloadServiceConnectionMap.put(cw, sb);
                return new DownloadServiceToken(cw);
            }
        } catch (ClassNotFoundException e) {
            DebugLog.log(e);
        }

        DebugLog.logE("Failed to bind to service");
        return null;
    }

    /**
     * Method: unbindFromDownloadService
     * Description:
     * Unbind the activity to DownloadService
     *
     * @param null
     * @return void
     */
    public static void unbindFromDownloadService() {
        // Despite its name, this calls unbindDownloadService, which unbinds without ever stopping
        // the service.
        unbindDownloadService(mDownloadServiceToken);
    }

    /**
     * Method: unbindDownloadService
     * Description:
     * Disconnect the activity to Download
     *
     * @param token, the token of the instance
     * @return void
     */
    public static void unbindDownloadService(DownloadServiceToken token) {
        if (token == null) {
            DebugLog.logE("Trying to unbind with null token");
            return;
        } else {
            // Removes this token's binder and unbinds it, but never stops the service or clears
            // the cached reference, so the started service keeps running.
            ContextWrapper cw = token.mWrappedContext;

            DownloadServiceBinder sb = sDownloadServiceConnectionMap.remove(cw);
            if (sb == null) {
                DebugLog.logE("Trying to unbind for unknown Context");
            } else {
                cw.unbindService(sb);
            }
        }
    }

    /**
     * Method: unbindFromDownloadService
     * Description:
     * unbind the activity to DownloadService
     *
     * @param token, the token of the instance
     * @return void
     */
    public static void unbindFromDownloadService(DownloadServiceToken token) {
        if (token == null) {
            DebugLog.logE("Trying to unbind with null token");
            return;
        } else {
            ContextWrapper cw = token.mWrappedContext;

            DownloadServiceBinder sb = sDownloadServiceConnectionMap.remove(cw);
            if (sb == null) {
                DebugLog.logE("Trying to unbind for unknown Context");
            } else {
                cw.unbindService(sb);
                // The service is stopped and the cached reference cleared only when this removal
                // empties the map. With two bound contexts, the first unbind leaves the service
                // running and the second one stops it.
                if (sDownloadServiceConnectionMap.isEmpty()) {
                    if (mCurrentDownloadServiceIntent != null) {
                        cw.stopService(mCurrentDownloadServiceIntent);
                        mCurrentDownloadServiceIntent = null;
                    }
                    // If we have no one left, kill the service (if it doesn't get stopped
                    // by the unbind call).
                    sDownloadService = null;
                }
            }
        }
    }

    /**
     * ServiceConnection that stores the service in the shared static field before forwarding to
     * the optional callback, so the callback can already read getDownloadService().
     */
    private static class DownloadServiceBinder implements ServiceConnection {
        ServiceConnection mCallback;

        DownloadServiceBinder(ServiceConnection callback) {
            mCallback = callback;
        }

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Casts the binder to DownloadService.DownloadServiceBinder, so this connection only
            // works with an in-process service that returns that binder type.
            sDownloadService = ((DownloadService.DownloadServiceBinder)service).getService();
            if (mCallback != null) {
                mCallback.onServiceConnected(className, service);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // The callback runs before the cached reference is cleared, so during
            // onServiceDisconnected it still sees the old service.
            if (mCallback != null) {
                mCallback.onServiceDisconnected(className);
            }
            sDownloadService = null;
        }
    }

    //for upload work

    public static UploadService getUploadService() {
        return sUploadService;
    }

    /**
     * Method: startUploadService
     * Description:
     * Build a new Intent to start the UploadService
     *
     * @param context, the parent context
     * @return void
     */
    public static void startUploadService(Context context) {
        // Unlike startDownloadService, this keeps mContext as the application context after
        // binding.
        mUploadServiceToken = bindToUploadService(context.getApplicationContext());
        mContext = context.getApplicationContext();
    }

    public static void stopUploadService() {
        // Same flow as stopDownloadService: the service stops only when this was the last recorded
        // binding.
        unbindFromUploadService(mUploadServiceToken);
    }

    /**
     * Method: forceStopUploadService
     * Description:
     * force to disconnect with the upload service
     *
     * @param null
     * @return void
     */
    public static void forceStopUploadService() {
        // Stops the upload service even while other bindings exist: it unbinds only this token's
        // binder, empties the map, then calls stopService with the recorded intent.
        if (mUploadServiceToken == null) {
            DebugLog.logE("Trying to unbind with null token");
            return;
        } else {
            if (mCurrentUploadServiceIntent != null && mUploadServiceToken.mWrappedContext != null) {
                // we will unbind all connection to context
                if (sUploadServiceConnectionMap != null && sUploadServiceConnectionMap.size() > 0) {
                    UploadServiceBinder sb = sUploadServiceConnectionMap.remove(mUploadServiceToken.mWrappedContext);
                    if (sb != null) {
                        mUploadServiceToken.mWrappedContext.unbindService(sb);
                    }
                    sUploadServiceConnectionMap.clear();
                }

                mUploadServiceToken.mWrappedContext.stopService(mCurrentUploadServiceIntent);
                mCurrentUploadServiceIntent = null;
            }
            DebugLog.log("sUploadService = null");
            // The cached upload service is cleared on every call with a non-null token.
            sUploadService = null;
        }
    }

    /**
     * Handle that records the wrapper used as the key in sUploadServiceConnectionMap; unbinding
     * needs this same instance.
     */
    public static class UploadServiceToken {
        ContextWrapper mWrappedContext;

        UploadServiceToken(ContextWrapper context) {
            mWrappedContext = context;
        }
    }

    /**
     * Method: bindToUploadService
     * Description:
     * Bind the activity to UploadService
     *
     * @param context, the parent context
     * @return the token of the instance
     */
    public static UploadServiceToken bindToUploadService(Context context) {
        return bindToUploadService(context, null);
    }

    /**
     * Method: bindToUploadService
     * Description:
     * Bind the activity to UploadService
     *
     * @param - context, the parent context
     *          - callback, the receiver
     * @return the token of the instance
     */
    public static UploadServiceToken bindToUploadService(Context context, ServiceConnection callback) {
        // Prefers the application context and falls back to the given one when that is null; the
        // raw context is still stored in mContext.
        Context realActivity = context.getApplicationContext();
        if (realActivity == null) {
            realActivity = context;
        }
        mContext = context;
        ContextWrapper cw = new ContextWrapper(realActivity);
        try {
            // If the class lookup throws, the previously recorded intent, or null, reaches
            // startService on the next line.
            mCurrentUploadServiceIntent = new Intent(cw, Class.forName("com.zendavel.qfile.service.UploadService"));
        } catch (ClassNotFoundException e) {
            DebugLog.log(e);
        }
        cw.startService(mCurrentUploadServiceIntent);

        UploadServiceBinder sb = new UploadServiceBinder(callback);
        try {
            // Flags 0 means the bind does not create the service; the startService call above must
            // have created it. Only a successful bind is recorded and returns a token.
            if (cw.bindService((new Intent()).setClass(cw, Class.forName("com.zendavel.qfile.service.UploadService")), sb, 0)) {

                sUploadServiceConnectionMap.put(cw, sb);
                return new UploadServiceToken(cw);
            }
        } catch (ClassNotFoundException e) {
            DebugLog.log(e);
        }
        DebugLog.logE("Failed to bind to service");
        return null;
    }

    /**
     * Method: unbindFromUploadService
     * Description:
     * Unbind the activity to UploadService
     *
     * @param null
     * @return void
     */
    public static void unbindFromUploadService() {
        // Calls unbindUploadService, which unbinds but never stops the service or clears the
        // cached reference.
        unbindUploadService(mUploadServiceToken);
    }

    /**
     * Method: unbindUploadService
     * Description:
     * Disconnect the activity to UploadService
     *
     * @param token, the token of the instance
     * @return void
     */
    public static void unbindUploadService(UploadServiceToken token) {
        if (token == null) {
            DebugLog.logE("Trying to unbind with null token");
            return;
        } else {
            // Removes and unbinds only this token's binder; the service and sUploadService are
            // left untouched.
            ContextWrapper cw = token.mWrappedContext;

            UploadServiceBinder sb = sUploadServiceConnectionMap.remove(cw);
            if (sb == null) {
                DebugLog.logE("Trying to unbind for unknown Context");
            } else {
                cw.unbindService(sb);
            }
        }
    }

    /**
     * Method: unbindFromUploadService
     * Description:
     * unbind the activity to UploadService
     *
     * @param token, the token of the instance
     * @return void
     */
    public static void unbindFromUploadService(UploadServiceToken token) {
        if (token == null) {
            DebugLog.logE("Trying to unbind with null token");
            return;
        } else {
            ContextWrapper cw = token.mWrappedContext;

            UploadServiceBinder sb = sUploadServiceConnectionMap.remove(cw);
            if (sb == null) {
                DebugLog.logE("Trying to unbind for unknown Context");
            } else {
                cw.unbindService(sb);
                // The service is stopped and the cached reference dropped only once the last
                // recorded binding has been removed.
                if (sUploadServiceConnectionMap.isEmpty()) {
                    if (mCurrentUploadServiceIntent != null) {
                        cw.stopService(mCurrentUploadServiceIntent);
                        mCurrentUploadServiceIntent = null;
                    }
                    // If we have no one left, kill the service (if it doesn't get stopped
                    // by the unbind call).
                    DebugLog.log("sUploadService = null");
                    sUploadService = null;
                }
            }
        }
    }

    /**
     * Records the connected upload service in the static field before forwarding to the optional
     * callback, and clears it only after forwarding a disconnect.
     */
    private static class UploadServiceBinder implements ServiceConnection {
        ServiceConnection mCallback;

        UploadServiceBinder(ServiceConnection callback) {
            mCallback = callback;
        }

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Requires the in-process UploadService.UploadServiceBinder type; any other binder
            // makes this cast throw.
            sUploadService = ((UploadService.UploadServiceBinder)service).getService();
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
     * Method: isExternalStorageExist
     * Description: check if the external storage is mounted.
     *
     * @param null
     * @return the Boolean
     */
    public static boolean isExternalStorageExist() {
        // Only MEDIA_MOUNTED counts, so storage mounted read-only returns false.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Method: getExternalFreeSpace
     * Description: This function returns the free size of the external storage.
     *
     * @param null
     * @return the free size in bytes
     */
    public static long getExternalFreeSpace() {
        // Free space is block size times the blocks available to applications. Both ints are
        // widened to long before the multiply, so for example 4096 x 1,000,000 = 4,096,000,000
        // bytes without int overflow.
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return blockSize * availableBlocks;
    }

    /**
     * Method: getServerFileSize
     * Description: This function is to get file's size from server.
     *
     * @param session      the server session
     * @param downloadFile the file item
     * @return the file size
     */
    public static long getServerFileSize(Session session, FileItem downloadFile) {
        long totalFileLengthBytes = 0;
        String destUrl = null;
        // Builds a plain http URL and inserts the sid and item path without URL-encoding, unlike
        // getThumbnailFromServer, which encodes path and name.
        destUrl = "http://" + session.getServerHost() + "/MSV2/api/get_file_api.php?" + "sid=" + session.getSid() + "&" + "f=" + downloadFile.getPath() + "&from=gphone";

        try {
            URL inputUrl = new URL(destUrl);
            URLConnection inputUrlConnection = inputUrl.openConnection();
            // Only the response headers are consulted; no body is read.
            inputUrlConnection.connect();

            DebugLog.log("ready to get file length");
            // getContentLength returns an int and gives -1 when the header is missing, so the
            // result is -1 in that case and 0 after any exception.
            totalFileLengthBytes = inputUrlConnection.getContentLength();
            DebugLog.log("file length: " + totalFileLengthBytes);
        } catch (FileNotFoundException e) {
            DebugLog.log(e);
        } catch (MalformedURLException e) {
            DebugLog.log(e);
        } catch (IOException e) {
            DebugLog.log(e);
        }

        return totalFileLengthBytes;
    }

    /**
     * Method: showLoadingProgressDialog
     * Description: This function is to show loadingProcessDialog when call
     * serviceControl request.
     *
     * @param the context
     * @return void
     */
    public static void showLoadingProgressDialog(Context context) {
        // Indeterminate and not cancelable, so the dialog stays until dismissLoadingProgressDialog
        // is called. Creating it needs a thread with a Looper, normally the UI thread.
        loadingProgressDialog = ProgressDialog.show(context, null, context.getResources().getString(R.string.loading), true, false);
    }

    public static void showLoadingProgressDialog(Context context, boolean indeterminate, boolean cancelable) {
        // Same loading text, but the caller chooses indeterminate and cancelable;
        // startOnlineVideoStreamingProcess passes false for both.
        loadingProgressDialog = ProgressDialog.show(context, null, context.getResources().getString(R.string.loading), indeterminate, cancelable);
    }

    /**
     * Method: dismissLoadingProgressDialog
     * Description: This function is to dismiss loadingProcessDialog when serviceControl
     * is completed.
     *
     * @return void
     */
    public static void dismissLoadingProgressDialog() {
        // The null and isShowing checks make repeated calls harmless. The reference is kept after
        // dismissal.
        if (loadingProgressDialog != null) {
            if (loadingProgressDialog.isShowing()) {
                loadingProgressDialog.dismiss();
            }
        }
    }

    /**
     * Method: getAvailableCacheDir
     * Description: This function is to get Qfile Cache Folder .
     *
     * @param
     * @return
     */
    public static File getAvailableCacheDir() {
        File cacheDir = null;
        // Returns null until some start or bind call has stored mContext. The external cache is
        // preferred, and the internal cache is used when getExternalCacheDir returns null.
        if (mContext != null) {
            cacheDir = mContext.getExternalCacheDir();

            if (cacheDir == null) {
                cacheDir = mContext.getCacheDir();
            }
        }
        return cacheDir;
    }

    /**
     * Method: getBitmapPhotoThumbnail
     * Description: This function is to get Bitmap of showing thumbnail.
     *
     * @param      session
     *             file
     *             thumbnailSize
     * @return bitmap
     */
    public static Bitmap getBitmapPhotoThumbnail(Session session, FileItem file, int thumbnailSize) {
        Bitmap bitmap = null;
        // First makes sure a thumbnail file is available, downloading it when needed; a false
        // result ends here with null.
        boolean bCreateOrCheckThumbnailSuccess = getThumbnail(session, file, thumbnailSize);
        if (!bCreateOrCheckThumbnailSuccess) {
            return null;
        }
        File cacheFile = getAvailableCacheDir();
        if (cacheFile != null) {
            // Rebuilds the same cache name that getThumbnail used, the hash of server name, dashed
            // folder path and file name, plus .thumb. For a local item getThumbnail writes no
            // cache file, so this lookup finds a file only if one already exists.
            String cachePhotoThumbName = getCachePhotoThumbName(session, file);
            File photoFile = new File(cacheFile, CommonResource.thumbnailFileNameGenerator(cachePhotoThumbName) + ".thumb");
            if (photoFile != null && photoFile.exists()) {
                // Decodes scaled toward the requested size and then applies EXIF rotation.
                // rotationPhoto also rewrites the cache file when it rotates.
                bitmap = PhotoUtil.decodeImageBitmap(photoFile.getPath(), thumbnailSize, thumbnailSize);
                bitmap = rotationPhoto(bitmap, photoFile);
                return bitmap;
            }
        }
        return bitmap;
    }

    /**
     * Method: getThumbnail
     * Description: This function is to get Thumbnail.
     *
     * @param     session
     *            file
     *            thumbnailSize
     * @return true if the thumbnail file is available
     */
    private static boolean getThumbnail(Session session, FileItem photoFile, int size) {
        DebugLog.log("photoFile name: " + photoFile.getName());
        DebugLog.log("photoFile size: " + photoFile.getSize());
        long totalFileSize = 0;
        // The item's size string must parse as a long. A null or non-numeric size makes the whole
        // lookup fail with false before any download starts.
        try {
            totalFileSize = Long.parseLong(photoFile.getSize());
        } catch (Exception e) {
            DebugLog.log(e);
            return false;
        }
        File currentCachePhotoFile = null;
        // A local item needs no download: the original path is used and counted as available
        // without checking that it exists.
        if (photoFile.isLocalFile()) {
            currentCachePhotoFile = new File(photoFile.getPath());
        } else {
            File cacheFile = getAvailableCacheDir();
            if (cacheFile != null) {
                String cachePhotoThumbName = getCachePhotoThumbName(session, photoFile);
                currentCachePhotoFile = new File(cacheFile, CommonResource.thumbnailFileNameGenerator(cachePhotoThumbName) + ".thumb");
            }

            // Downloads only when no cache file exists. A cached thumbnail is reused however old
            // it is. When the cache folder is null, the null destination makes
            // getThumbnailFromServer throw, and the catch below turns that into false.
            if (currentCachePhotoFile == null || !currentCachePhotoFile.exists()) {

                try {
                    // getThumbnailFromServer returns null on a failed or incomplete download,
                    // which makes this method return false.
                    currentCachePhotoFile = getThumbnailFromServer(session, currentCachePhotoFile, photoFile, size, totalFileSize);
                } catch (Exception e) {
                    DebugLog.log(e);
                    return false;
                }

                if (currentCachePhotoFile != null) {
                    // Marks the downloaded file for deletion when the VM exits normally.
                    currentCachePhotoFile.deleteOnExit();
                }
            }
        }

        return currentCachePhotoFile != null;

    }

    /**
     * Method: getThumbnailFromServer
     * Description: This function is to get Thumbnail from server.
     *
     * @param      session
     *             destFile
     *             downloadFile
     *             thumbnailSize
     * @return file
     */
    synchronized private static File getThumbnailFromServer(Session session, File destFile, FileItem downloadFile, int thumbnailSize, long totalFileSize) {
        // Synchronized on the class, so only one thumbnail download runs at a time across all
        // callers, and a slow request delays the others for up to its timeouts.
        HttpURLConnection urlConnection = null;
        InputStream stream = null;
        FileOutputStream downloadingOutputStream = null;
        File tempFile = null;

        DebugLog.log("downloadFile: path = " + downloadFile.getPath() + ", name = " + downloadFile.getName());

        try {
            String path, name;
            // Search results carry their own folder in getSearchPath. Other items use the shared
            // current folder path, which must therefore match the item's folder when the request
            // is built.
            if (downloadFile.getSearchPath() == null) {
                // URLEncoder turns spaces into + and replaceBlank then turns those into %20. For
                // example "My Photo.jpg" becomes "My+Photo.jpg" and then "My%20Photo.jpg"; a
                // literal plus is already encoded as %2B and survives unchanged.
                path = replaceBlank(URLEncoder.encode(CommonResource.getCurrentFolderPath(), "UTF-8"));
            } else {
                path = replaceBlank(URLEncoder.encode(downloadFile.getSearchPath(), "UTF-8"));
            }

            name = replaceBlank(URLEncoder.encode(downloadFile.getName(), "UTF-8"));
            // The getQsyncSid value is used when it is non-empty and the plain sid otherwise. The
            // scheme, host and port pieces from the session are concatenated directly, so they
            // must already carry their own punctuation.
            final String fileUrl = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/filemanager/utilRequest.cgi?func=get_thumb&sid=" + (session.getQsyncSid().isEmpty() ? session.getSid() : session.getQsyncSid()) + "&path=" + path + "&name=" + name + "&size=" + thumbnailSize;

            // the request url carries the session id, so only path and name are logged
            DebugLog.log("thumbnail request: path = " + path + ", name = " + name);

            URL inputUrl = new URL(fileUrl);
            urlConnection = (HttpURLConnection)inputUrl.openConnection();

            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setUseCaches(false);
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("User-Agent", "QNAP Qfile for Android " + QfileApplication.getVersion());
            // A 15 s read timeout and a 10 s connect timeout limit how long one request can hold
            // the class-wide lock.
            urlConnection.setReadTimeout(15000);
            urlConnection.setConnectTimeout(10000);
            urlConnection.setRequestProperty("Connection", "close");
            urlConnection.setRequestProperty("Charset", "UTF-8");

            stream = urlConnection.getInputStream();
            // The temp file uses the same hash as the cache name with a .temp suffix and sits in
            // the destination's folder, so the rename below stays inside that folder.
            String tempFileName = CommonResource.thumbnailFileNameGenerator(getCachePhotoThumbName(session, downloadFile));
            DebugLog.log("tempFileName: " + tempFileName);

            tempFile = new File(destFile.getParent(), tempFileName + ".temp");

            downloadingOutputStream = new FileOutputStream(tempFile);

            int numread;
            int numtotalread = 0;
            DebugLog.log("start downloading thumbnail...");
            byte[] buf = new byte[8192];

            while (true) {
                numread = stream.read(buf);

                if (numread <= 0) {
                    break;
                } else {
                    numtotalread += numread;
                    DebugLog.log("total read: " + numtotalread + " bytes");
                    downloadingOutputStream.write(buf, 0, numread);
                }
            }
            downloadingOutputStream.flush();
            // getContentLength gives -1 when the server sends no length; the line below then
            // treats the byte count read as the expected length.
            int contentLength = urlConnection.getContentLength();
            // Without a Content-Length header (-1, as with chunked transfer) the bytes read count.
            if (contentLength < 0) contentLength = numtotalread;
            DebugLog.log("contentLength: " + contentLength);
            DebugLog.log("numtotalread: " + numtotalread);
            // The download is kept only when it is non-empty and, if a length was sent, matches it
            // exactly. For example, 5120 expected and 5120 read is kept, while 4096 read is
            // rejected.
            if (contentLength > 0 && numtotalread == contentLength) {
                // After renameTo moves the temp file into the cache name, the temp path no longer
                // exists, so the cleanup in finally finds nothing to remove.
                tempFile.renameTo(destFile);
            } else {
                // On a size mismatch any older cache file at the destination is removed as well,
                // and null is returned.
                destFile.delete();
                destFile = null;
            }
        } catch (FileNotFoundException e) {
            DebugLog.log(e);
            // Each failure deletes any cache file at the destination and returns null, so callers
            // never get a half-written thumbnail.
            destFile.delete();
            destFile = null;
        } catch (MalformedURLException e) {
            DebugLog.log(e);
            destFile.delete();
            destFile = null;
        } catch (IOException e) {
            DebugLog.log(e);
            destFile.delete();
            destFile = null;
        } finally {
            try {
                // Runs on every path: it removes a leftover temp file and then closes the file,
                // the stream and the connection. Errors during cleanup are only logged.
                if (tempFile != null && tempFile.exists()) {
                    tempFile.delete();
                }

                if (downloadingOutputStream != null) {
                    downloadingOutputStream.close();
                }

                if (stream != null) {
                    stream.close();
                }

                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }

        return destFile;
    }

    /**
     * Method: replaceBlank
     * Description: This function is to replace "+" to "%20".
     *
     * @param str
     *            String
     * @return str
     */
    private static String replaceBlank(String str) {

        // Only + is rewritten; every other escape that URLEncoder produced stays as it is.
        if (str.contains("+")) {
            str = str.replace("+", "%20");
        }
        return str;
    }

    /**
     * Method: rotationPhoto
     * Description: This function is to rotation Photo.
     *
     * @param      bitmap
     *             photoFile
     * @return bitmap
     */
    public static Bitmap rotationPhoto(Bitmap bitmap, File photoFile) {
        ExifInterface ei;
        try {
            ei = new ExifInterface(photoFile.getPath());
        } catch (IOException e) {
            DebugLog.log(e);
            // A file whose EXIF cannot be read leaves the bitmap unchanged.
            return bitmap;
        }

        // Only the 90 and 270 tags are handled. 180, mirrored orientations and a missing tag (-1)
        // return the bitmap unchanged.
        int tag = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
        if (tag == ExifInterface.ORIENTATION_ROTATE_90) {
            Matrix matrix = new Matrix();
            matrix.setRotate(90);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // Overwrites the photo file with the rotated image. The new JPEG written by
            // Bitmap.compress carries no orientation tag, so a later call does not rotate the
            // image a second time.
            CommonResource.saveFile(photoFile, bitmap);
        } else if (tag == ExifInterface.ORIENTATION_ROTATE_270) {
            Matrix matrix = new Matrix();
            // Rotating by -90 degrees equals rotating by 270.
            matrix.setRotate(-90);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            CommonResource.saveFile(photoFile, bitmap);
        }

        return bitmap;
    }

    /**
     * Method: saveFile
     * Description: This function is to save File.
     *
     * @param photoFile
     *            bitmap
     * @return void
     */
    private static void saveFile(File photoFile, Bitmap bitmap) {
        try {
            // Always writes JPEG at quality 100, whatever format the file had before. Any
            // exception is logged and not rethrown.
            FileOutputStream outStream = new FileOutputStream(photoFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.close();
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

    /**
     * Method: checkDownloadFolderAvailableSizeFromIndex
     * Description:
     *
     * @param context,
     * @return Boolean
     */
    public static boolean checkDownloadFolderAvailableSizeFromIndex(Context context, long adjustSize, int index) {
        File path = new File(SystemConfig.getDownloadPath(context));
        // A missing download folder counts as enough room. The method returns false only when the
        // folder exists, the chosen limit is non-zero and the folder size plus adjustSize exceeds
        // it.
        if (path != null && path.exists()) {
            String[] values = context.getResources().getStringArray(R.array.limit_value);
            // The array entry at index must parse as a long, with 0 meaning no limit; an index
            // outside the array throws.
            long configavailable = Long.parseLong(values[index]);
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            long availableSize = blockSize * availableBlocks;
            long pathSize = 0;
            try {
                // When sizing the folder fails, the folder counts as empty.
                pathSize = FileSizeConvert.getFileListSize(path);
            } catch (Exception e) {
                DebugLog.log(e);
            }

            // For example, a limit of 1000 with a folder of 800 and adjustSize 300 gives 1100 >
            // 1000 and returns false, while a limit of 0 always passes.
            if (adjustSize + pathSize > configavailable && configavailable != 0) {
                DebugLog.log("adjustSize: " + adjustSize + ", pathSize: " + pathSize + ", configavailable: " + configavailable);
                return false;
            }
        }
        return true;
    }

    /**
     * This function has the same function with checkAvailableSize.
     * When change the name from the found duplicated name file, it will then check if the storage is enough or not
     * So we will use the renamed file name and use this function. Then the message can be shown correctly.
     *
     * @param ct
     * @param item
     * @return result
     */
    public static boolean checkFile(Context ct, FileItem item) {
        // Returns true when hasAvailableSize reports too little room, the opposite sense to that
        // method. The item's size string must parse as a long, or this throws.
        return !hasAvailableSize(ct, item.getName(), Long.parseLong(item.getSize()));
    }

    /**
     * @param ct       context
     * @param fileName file name
     * @param fileSize file size
     * @return boolean
     */
    public static boolean hasAvailableSize(Context ct, String fileName, long fileSize) {
        File path = new File(SystemConfig.getDownloadPath(ct));
        // The limit is the limit_value entry chosen by the folder_size preference, defaulting to
        // index 0, and it is parsed as a long.
        long configavailable = Long.parseLong(ct.getResources().getStringArray(R.array.limit_value)[ct.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).getInt("folder_size", CommonResource.CONFIG_SIZE_GREATER_THAN_DOWNLOAD_FOLDER_USED_SIZE)]);
        if (path != null && path.exists()) {
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            long localFolderAvailable = blockSize * availableBlocks;
            long available = 0;

            // available becomes the smaller of the limit and the free space, with a limit of 0
            // meaning free space alone.
            if (configavailable == 0) {
                available = localFolderAvailable;
            } else if (configavailable < localFolderAvailable) {
                available = configavailable;
            } else {
                available = localFolderAvailable;

            }

            long pathSize = 0;
            try {
                // A failed folder sizing leaves pathSize at 0, so the folder then counts as empty.
                pathSize = org.talraren.util.FileSizeConvert.getFileSize(path);
            } catch (Exception e) {
                DebugLog.log(e);
            }

            // A null file name becomes empty text in the toast.
            final String s = fileName == null ? "" : fileName;

            if (configavailable != 0) {
                // When the limit is larger than the free space, only the file itself must fit in
                // free space. For example, a limit of 10 GB, 4 GB free and a 5 GB file fails.
                if (configavailable > localFolderAvailable) {
                    if (fileSize > available) {
                        ((Activity)ct).runOnUiThread(new Runnable() {

                            public void run() {
                                // ct must be an Activity; the toast is posted to its UI thread, so
                                // this method may run on a worker thread.
                                Toast.makeText(ct, s + " " + ct.getString(R.string.str_out_of_space), Toast.LENGTH_SHORT).show();
                            }
                        });
                        return false;
                    } else {
                        return true;
                    }

                } else {
                    // Otherwise the folder's current size plus the file must fit under the limit.
                    // For example, a limit of 2 GB with 4 GB free, a folder of 1.5 GB and a 1 GB
                    // file gives 2.5 GB > 2 GB, so it fails.
                    if (fileSize + pathSize > available) {
                        ((Activity)ct).runOnUiThread(new Runnable() {

                            public void run() {
                                Toast.makeText(ct, s + " " + ct.getString(R.string.str_out_of_space), Toast.LENGTH_SHORT).show();
                            }
                        });
                        return false;
                    } else {
                        return true;
                    }
                }
            } else {
                // With no limit, only the file size is compared with free space; what the folder
                // already holds does not count.
                if (fileSize > available) {
                    ((Activity)ct).runOnUiThread(new Runnable() {

                        public void run() {
                            Toast.makeText(ct, s + " " + ct.getString(R.string.str_out_of_space), Toast.LENGTH_SHORT).show();
                        }
                    });
                    return false;
                } else {
                    return true;
                }
            }
        } else {
            ((Activity)ct).runOnUiThread(new Runnable() {

                public void run() {
                    // A missing download folder shows a different message and returns false.
                    Toast.makeText(ct, ct.getString(R.string.str_no_available_storage), Toast.LENGTH_SHORT).show();
                }
            });
            return false;
        }
    }

    /**
     * Method: checkDownloadFolderAvailable
     * Description:
     *
     * @param context,
     * @return Boolean
     */
    public static boolean checkDownloadFolderAvailable(Context ct) {
        boolean result = false;
        try {
            File path = new File(SystemConfig.getDownloadPath(ct));
            if (path != null && path.exists()) {
                // The toast is shown directly, so this must run on a thread with a Looper,
                // normally the UI thread.
                result = true;
            } else {
                Toast.makeText(ct, ct.getString(R.string.str_no_available_storage), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return result;
    }

    private static String getCachePhotoThumbName(Session session, FileItem photoFile) {
        // Slashes in the current folder path become dashes. For example, server name NAS1, path
        // /Public/Photos and file a.jpg give NAS1-Public-Photos-a.jpg, which callers then hash
        // into the file name.
        String thumbPath = CommonResource.getCurrentFolderPath().replace("/", "-");
        return session.getServerName() + thumbPath + "-" + photoFile.getName();
    }

    /**
     * True for any extension in the audio or video tables; documents, archives and an empty
     * extension give false.
     */
    public static boolean checkFileSupportStreaming(FileItem fileItem) {
        String extension = fileItem.getExtention().toLowerCase();
        boolean support = false;
        if (AUDIO_TYPE_LIST.get(extension) != null || VIDEO_TYPE_LIST.get(extension) != null) {
            support = true;
        }

        return support;
    }

    /**
     * quality 2 is the plain HTTP path, 3 is real-time transcoding when the item supports it, and
     * anything else asks for an offline transcoded copy. Each case falls back to the plain path
     * when its form is unavailable, so for example quality 0 without a 360P copy returns
     * getHttpPath().
     */
    public static String getTranscodingFilePath(FileItem fileItem, int quality) {
        String transcodingFilePath = "";
        switch (quality) {
            case 2:
                transcodingFilePath = fileItem.getHttpPath();
                break;
            case 3:
                if (fileItem.getSupportRealTimeTranscoding().equals("1")) {
                    transcodingFilePath = getRealTimeTranscodingPath(fileItem);
                }
                break;
            default:
                transcodingFilePath = getOfflineTranscodedPath(fileItem, quality);
                break;
        }
        if (transcodingFilePath.equals("")) {
            transcodingFilePath = fileItem.getHttpPath();
        }

        String videoQualityString = "";
        // The logged label comes from SystemConfig.VIDEO_QUALITY_RULE rather than from the quality
        // argument.
        if (SystemConfig.VIDEO_QUALITY_RULE == 0) {
            videoQualityString = "360P";
        } else if (SystemConfig.VIDEO_QUALITY_RULE == 1) {
            videoQualityString = "720P";
        } else if (SystemConfig.VIDEO_QUALITY_RULE == 2) {
            videoQualityString = "Original";
        } else if (SystemConfig.VIDEO_QUALITY_RULE == 3) {
            videoQualityString = "Real time";
        }

        DebugLog.log("Video quality: " + videoQualityString + " path: " + transcodingFilePath);
        // Shown through the stored mContext, so that context must have been set by a start or bind
        // call.
        ConfigDebugToast.show(mContext, "Video quality: " + videoQualityString + " path: " + transcodingFilePath, Toast.LENGTH_LONG);

        return transcodingFilePath;
    }

    private static String getOfflineTranscodedPath(FileItem fileItem, int quality) {
        String transcodingFilePath = "";
        try {
            // Only qualities 0 and 1 map to formats, and only when the matching flag is exactly
            // "1". The catch turns a null flag into an empty result.
            if (quality == 0 && fileItem.getVideoTranscoded360P().equals("1")) {
                transcodingFilePath = fileItem.getHttpPath() + "&format=mp4_360";
            } else if (quality == 1 && fileItem.getVideoTranscoded720P().equals("1")) {
                transcodingFilePath = fileItem.getHttpPath() + "&format=mp4_720";
            }
        } catch (Exception e) {
            DebugLog.log(e);
            transcodingFilePath = "";

        }
        return transcodingFilePath;
    }

    private static String getRealTimeTranscodingPath(FileItem fileItem) {
        String realTimeTranscodingFilePath = "";
        String pathUrl = fileItem.getHttpPath();
        // Adds the rrt parameter only when the item is flagged as supporting real-time
        // transcoding, and returns empty text otherwise so the caller can fall back.
        if (fileItem.getSupportRealTimeTranscoding().equals("1")) {
            realTimeTranscodingFilePath = pathUrl + "&rrt=1";
        }
        return realTimeTranscodingFilePath;
    }

    /**
     * Stores the single Uri of a share and its type; any list from an earlier share stays in
     * shareDataUris.
     */
    public static void putSharingData(Uri shareDataUri, String type) {
        CommonResource.shareDataUri = shareDataUri;
        intentType = type;
    }

    public static void putSharingData(ArrayList<Uri> shareDataUris, String type) {
        CommonResource.shareDataUris = shareDataUris;
        intentType = type;
    }

    public static Uri getSharingUri() {
        return shareDataUri;
    }

    public static ArrayList<Uri> getSharingUris() {
        return shareDataUris;
    }

    public static String getIntentType() {
        return intentType;
    }

    /***
     * Get file name by inputing the content Uri.
     * @param uri
     * @param contentResolver
     * @return String
     */
    public static String getFileNameByUri(final Uri uri, final ContentResolver contentResolver) {
        // The default name is used when no better name is found. content URIs take DISPLAY_NAME,
        // file URIs take their last path segment, and any other scheme gets unknown, then the last
        // segment, then the time formatted yyyy/MM/dd HH:mm:ss with slashes and colons turned into
        // dashes.
        String fileName = "unknown";//default fileName
        Uri filePathUri = uri;
        if (uri.getScheme().toString().compareTo("content") == 0) {
            Cursor cursor = contentResolver.query(uri, null, null, null, null);
            try {
                // An empty cursor, a missing column or a null value keeps the default name.
                if (cursor.moveToFirst()) {
                    int fileNameColumnId = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
                    if (fileNameColumnId >= 0 && cursor.getString(fileNameColumnId) != null) {
                        fileName = Uri.parse(cursor.getString(fileNameColumnId)).getLastPathSegment().toString();
                        fileName = cursor.getString(fileNameColumnId);
                    }
                }
            } finally {
                cursor.close();
            }
        } else if (uri.getScheme().compareTo("file") == 0) {
            fileName = filePathUri.getLastPathSegment().toString();
        } else {
            Date curDate = new Date(System.currentTimeMillis());//Get current time.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            String currentTime = sdf.format(curDate).replace("/", "-").replace(":", "-");
            fileName = fileName + "_" + filePathUri.getLastPathSegment().toString() + "_" + currentTime;
        }
        return fileName;
    }

    /***
     * Get file path by inputing the content Uri.
     * @param selectedVideoUri
     * @param contentResolver
     * @return String
     */
    public static String getFilePathFromContentUri(Uri selectedVideoUri,
                                                   ContentResolver contentResolver) {
        String filePath;
        String[] filePathColumn = { MediaStore.MediaColumns.DATA };

        // Returns the DATA column of the first row; the cursor is closed before the value is
        // returned.
        Cursor cursor = contentResolver.query(selectedVideoUri, filePathColumn, null, null, null);
        cursor.moveToFirst();

        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        filePath = cursor.getString(columnIndex);
        cursor.close();
        return filePath;
    }

    /***
     * Save the content of the uri to the download folder.
     * @param context
     * @param uri
     * @param contentResolver
     */
    public static void saveFileToDownloadFolder(Context context, Uri uri, ContentResolver contentResolver) {
        InputStream in = null;
        OutputStream out = null;
        try {
            // Null uri or resolver returns early with only a log line.
            if (uri == null || uri.equals("") || contentResolver == null){
                DebugLog.log("Save file to download folder failed");
                return;
            }

            in = new BufferedInputStream(contentResolver.openInputStream(uri));
            String fileName = getFileNameByUri(uri, contentResolver);
            String downloadPath = SystemConfig.getDownloadPath(context);
            File saveFileDestination = new File(downloadPath, fileName);
            // Writes nothing when the resolved name would fall outside the download folder. For
            // example, a display name of ../x.txt resolves to the parent folder and is skipped.
            if (!isInsideFolder(new File(downloadPath, "."), saveFileDestination)) {
                DebugLog.log("Save file to download folder failed");
                return;
            }
            // An existing file of the same name is truncated and overwritten.
            out = new BufferedOutputStream(new FileOutputStream(saveFileDestination));

            // Copies in 1 KB chunks until read returns -1.
            byte[] buffer = new byte[1024];
            int numread;
            while ((numread = in.read(buffer)) != -1) {
                out.write(buffer, 0, numread);
            }
        } catch (FileNotFoundException e) {
            DebugLog.log(e);
        } catch (IOException e) {
            DebugLog.log(e);
        } finally {
            // Both streams are closed whatever happened; the input stream is open even when the
            // folder check returns early.
            if (in != null) try { in.close(); } catch (IOException ignore) { }
            if (out != null) try { out.close(); } catch (IOException ignore) { }
        }
    }


    private static boolean isInsideFolder(File folder, File file) throws IOException {
        // Compares canonical paths, which resolves .. segments and symbolic links. new
        // File(folder, ".") canonicalizes to the folder itself.
        String base = folder.getCanonicalPath();
        // The trailing separator keeps a sibling such as /dl2 from matching the base /dl.
        if (!base.endsWith(File.separator)) {
            base += File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    public static void saveFilesToDownloadFolder(Context context, ArrayList<Uri> uris, ContentResolver contentResolver) {
        // Each Uri is copied on its own, so a failure on one is logged and the rest are still
        // attempted.
        for(int index = 0; index < uris.size(); ++index){
            saveFileToDownloadFolder(context, (Uri)uris.get(index), contentResolver);
        }
    }

    /***
     * Get File by inputing the uri.
     * As long as the file exist, we will save the uris to the desFolderPath.
     * @param uris, store the arrayList of uris.
     * @param contentResolver, the route is needed in this method.
     * @param session, the current session is needed for action transfer tasks.
     */
    public static void saveFilesToNas(String currentPath, ArrayList<Uri> uris, ContentResolver contentResolver, Session session) {
        for(int index = 0; index < uris.size(); ++index){
            // Saves each Uri in list order through saveFileToNas; each one is staged and queued
            // independently.
            saveFileToNas(currentPath, (Uri)uris.get(index), contentResolver, session);
        }
    }

    /***
     * Get File by inputing the uri.
     * As long as the file exist, we will save the uris to the desFolderPath.
     * @param uri, store the uri which needs.
     * @param contentResolver, the route is needed in this method.
     * @param session, the current session is needed for action transfer tasks.
     */
    public static void saveFileToNas(String currentPath, Uri uri, ContentResolver contentResolver, Session session) {
        InputStream in = null;
        OutputStream out = null;
        try {
            if (uri == null || uri.equals("") || contentResolver == null){
                DebugLog.log("Save file to Nas failed");
                return;
            }

            in = new BufferedInputStream(contentResolver.openInputStream(uri));
            String fileName = getFileNameByUri(uri, contentResolver);
            // Stages the copy in mContext's external cache folder, which needs an earlier start or
            // bind call to have set mContext.
            File cacheFolder = mContext.getExternalCacheDir();
            File saveFileDestination = new File(cacheFolder, fileName);
            // The same outside-folder test as the download-folder copy, applied to the cache
            // folder.
            if (!isInsideFolder(new File(cacheFolder, "."), saveFileDestination)) {
                DebugLog.log("Save file to Nas failed");
                return;
            }
            out = new BufferedOutputStream(new FileOutputStream(saveFileDestination));

            byte[] buffer = new byte[1024];
            int numread;
            while ((numread = in.read(buffer)) != -1) {
                out.write(buffer, 0, numread);
            }
            // Queues the staged copy with the upload service. getUploadService() returns the
            // cached reference directly, so the upload service must already be connected.
            Server server = session.getServer();
            if (server != null) {
                FileItem saveFileItem = new FileItem(fileName, "", "", saveFileDestination.getAbsolutePath(), saveFileDestination.getParent());
                CommonResource.getUploadService().addUploadItem(server, saveFileItem, currentPath, true);
            } else {
                DebugLog.log("Session == nullSave file failed");
            }
        } catch (FileNotFoundException e) {
            DebugLog.log(e);
        } catch (IOException e) {
            DebugLog.log(e);
        } finally {
            if (in != null) try { in.close(); } catch (IOException ignore) { }
            if (out != null) try { out.close(); } catch (IOException ignore) { }
        }
    }

    /**
     * Method: showMessageAlarm
     * Description: This function is to show the message dialog .
     *
     * @param - context
     *          title
     *          message
     * @return void
     */
    public static void showMessageAlarm(Context ct, String title, String message) {
        // Builds and shows the dialog on the calling thread, which must be the UI thread;
        // showMessageDialog posts itself there instead.
        new AlertDialog.Builder(ct).setCancelable(false).setTitle(title).setMessage(message).setPositiveButton(ct.getResources().getString(R.string.str_ok), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * This function is to show the message dialog on the UI thread.
     *
     * @param - context
     *          title
     *          message
     * @return void
     */
    public static void showMessageDialog(Context ct, String title, String message) {
        // ct must be an Activity; a ClassCastException or any other exception from posting is
        // caught and logged.
        if (ct != null) {
            try {
                ((Activity)ct).runOnUiThread(new Runnable() {
                    public void run() {
                        // Clears the active server's already-connected list before showing the
                        // message.
                        if (CommonResource.getActiveServer() != null) {
                            CommonResource.getActiveServer().CleanAlreadyConnectList();
                        }
                        new AlertDialog.Builder(ct).setCancelable(false).setTitle(title).setMessage(message).setPositiveButton(ct.getResources().getString(R.string.str_ok), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
                    }
                });
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }
    }

    /**
     * processing the full domain name kept in selected server
     * if the host was only device name, we add .myqnapcloud.com to it for domain full name
     *
     * @param - selServer
     * @return full host name
     */
    public static String getFullHostName(Server selServer) {
        String hostFullName = "";
        // A null server or empty host gives an empty string.
        if (selServer == null || selServer.getHost().isEmpty()) {
            return hostFullName;
        }
        hostFullName = selServer.getHost();
        // A host with no dot is treated as a bare device name and gets the suffix, so mynas
        // becomes mynas plus MYQNAPCLOUD_FULL_PATH, while nas.lan is returned unchanged.
        if (!hostFullName.isEmpty() && hostFullName.indexOf(".") == -1) { //when only device name, add myqnapcloud.com
            hostFullName += MYQNAPCLOUD_FULL_PATH;
        }
        return hostFullName;
    }

    /**
     * Method: checkHostIsDeviceName
     * Description:
     * processing the full domain name kept in selected server
     * if the host was only device name, we will check it
     *
     * @param - selServer
     * @return boolean
     */
    public static boolean checkHostIsDeviceName(Server selServer) {
        boolean result = false;
        if (selServer == null) {
            return result;
        }
        // getHost must not return null, because isEmpty is called on it directly; an empty host
        // gives false.
        if (selServer.getHost().isEmpty()) {
            return result;
        }
        String hostFullName = selServer.getHost();
        // Uses the same no-dot rule as getFullHostName: true only for a non-empty host without any
        // dot.
        if (!hostFullName.isEmpty() && hostFullName.indexOf(".") == -1) { //when only device name, return true
            result = true;
        }
        return result;
    }

    /**
     * check if input address is DDNS or not
     *
     * @param - input address
     * @return boolean(true is DDNS, false is not)
     */
    public static boolean checkIsDDNS(String input) {
        boolean IsDDNS = false;
        if (input == null || input.isEmpty()) {
            return IsDDNS;
        }
        // The checks run in order: empty gives false, the cloud suffix gives false, a dot at
        // either end gives false, no dot gives false, and otherwise any ASCII letter makes it
        // true. For example, home.example.net is true and an all-digit dotted address is false.
        if (checkIsMyQNAPcloud(input)) {
            return IsDDNS;
        }
        if (input.charAt(0) == '.' || input.charAt(input.length() - 1) == '.') {
            return IsDDNS;
        }
        if (input.indexOf(".") == -1) {
            return IsDDNS;
        }

        for (int i = 0; i < input.length(); i++) {
            if ((input.charAt(i) >= 'A' && input.charAt(i) <= 'Z') || (input.charAt(i) >= 'a' && input.charAt(i) <= 'z')) {
                IsDDNS = true;
                break;
            }
        }
        return IsDDNS;
    }

    /**
     * check if input address is LAN External IP or not
     *
     * @param - input address
     * @return boolean(true is LAN External IP, false is not)
     */
    public static boolean checkIsLanExternalIP(String input) {
        boolean result = false;
        if (input == null || input.isEmpty()) {
            return result;
        }

        if (countOccurrences(input, ".") != 3) {
            return result;
        }

        if (input.charAt(0) == ' ' || input.charAt(input.length() - 1) == ' ') {
            return result;
        }

        for (int i = 0; i < input.length(); i++) {
            if ((input.charAt(i) >= '0' && input.charAt(i) <= '9') || input.charAt(i) == '.') {
                continue;
            } else {
                return result;
            }
        }
        result = true;
        return result;
    }

    /**
     * count the number of occurrences for a substring within a string by indexOf() method
     *
     * @param - container(string), content(substring)
     * @return int count
     */
    public static int countOccurrences(String container, String content) {
        int lastIndex = 0;
        int count = 0;
        // Jumps past each match, so overlapping matches are not counted; for example, "aaaa" with
        // "aa" counts 2.
        while ((lastIndex = container.indexOf(content, lastIndex)) != -1) {
            lastIndex = lastIndex + content.length();
            count++;
        }
        return count;
    }

    /**
     * check if input address is a myQNAPcloud address or not
     *
     * @param - input address
     * @return boolean(true is myqnapcloud, false is not)
     */
    public static boolean checkIsMyQNAPcloud(String input) {
        boolean result = false;
        if (input == null || input.isEmpty()) {
            return result;
        }
        result = true;
        // Case-insensitive substring test, so the suffix counts anywhere in the text, not only at
        // the end.
        if (input.toLowerCase().contains(MYQNAPCLOUD_FULL_PATH)) {
            return result;
        } else {
            result = false;
            return result;
        }
    }

    /**
     * Method: checkIPTheSame
     * Description:
     * check if both domain and Address is the same
     *
     * @param - input domain , input address
     * @return boolean
     */
    @SuppressLint("DefaultLocale")
    public static boolean checkIPTheSame(String address1, String address2) {
        boolean isTheSame = false;
        // Any null gives false. Two empty strings match, one empty string does not, and non-empty
        // strings are compared ignoring case.
        if (address1 != null && address2 != null) {
            if (address1.isEmpty() && address2.isEmpty()) {
                isTheSame = true;
            } else if (!address1.isEmpty() && !address2.isEmpty()) {
                if (address1.toLowerCase().equals(address2.toLowerCase())) {
                    isTheSame = true;
                } else {
                    isTheSame = false;
                }
            } else {
                isTheSame = false;
            }
        } else {
            isTheSame = false;
        }
        return isTheSame;
    }

    /**
     * Method: checkTwoAddressIsTheSame
     * Description:
     * 1.check if both domain and Address is the same
     * 2.an empty value counts as the same, a null value counts as different
     *
     * @param - input domain , input address
     * @return boolean
     */
    public static boolean checkTwoAddressIsTheSame(String address1, String address2) {
        boolean isTheSame = false;

        if (address1 != null && address2 != null) {
            isTheSame = true;

            // Differs from checkIPTheSame: if either side is empty the pair matches. For example,
            // "" and "a.b" is true here but false there.
            if (address1.isEmpty() || address2.isEmpty()) {
                // is the same
            } else if (!address1.toLowerCase().equals(address2.toLowerCase())) {
                isTheSame = false;
            }
        }

        return isTheSame;
    }

    /**
     * check is the same NAS or not
     *
     * @param - current selected server , all get domains
     * @return errorMsg
     */
    public static String checkIsSameNAS(Context ct, Server server, String[] domains) {
        String errorMessage = "";
        String errorType = "";
        if (server != null) {
            // domains must have at least three entries: index 1 is compared as the cloud name and
            // index 2 as DDNS. The cloud check also needs validNASFWversion to accept the server
            // firmware against the fixed version.
            if (ErrorCode.validNASFWversion("4.0.0", server.getFWversion()) && domains[1] != null) {
                // The cloud name is compared when the server has already passed confirmation or
                // the newly reported cloud name is non-empty.
                if (server.isSameNasConfirmSuccess() || !domains[1].isEmpty()) {
                    // With no stored cloud name, the host's full name stands for it, but only when
                    // that name carries the cloud suffix.
                    if (server.getMycloudnas().isEmpty()) {
                        String fullHostName = CommonResource.getFullHostName(server);
                        if (CommonResource.checkIsMyQNAPcloud(fullHostName)) {
                            if (!CommonResource.checkIPTheSame(fullHostName, domains[1])) {
                                errorType = "myQNAPcloud";
                            }
                        }
                    } else if (!CommonResource.checkIPTheSame(server.getMycloudnas(), domains[1])) {
                        errorType = "myQNAPcloud";
                    }
                }
            }

            // The DDNS check is skipped for servers flagged with an unknown domain and when no
            // DDNS value was reported.
            if (!server.isUnknownDomainIP()) {
                if (domains[2] != null && !CommonResource.checkTwoAddressIsTheSame(server.getDDNS(), domains[2])) {
                    // When both checks fail, the two labels are joined with a newline before being
                    // placed into the message.
                    if (!errorType.isEmpty()) {
                        errorType += "\n";
                    }
                    errorType += "DDNS";
                }
            }

            // An empty return value means no mismatch was found.
            if (!errorType.isEmpty()) {
                errorMessage = ct.getResources().getString(R.string.str_login_wrong_nas, errorType);
            }

        }
        return errorMessage;
    }

    /**
     * clean the current selected server's information
     *
     * @param - current selected server
     * @return new selected server
     */
    public static Server cleanSever(Server oldServer) {
        // Builds a new Server from oldServer, blanks the MAC, model and firmware fields, clears
        // the flag fields and empties both connect lists.
        Server newServer = new Server(oldServer);
        newServer.setMAC0("");
        newServer.setModelName("");
        newServer.setFWversoin("");
        newServer.setInternalModelName("");
        newServer.setDisplayModelName("");
        newServer.setIsQGenie(false);
        newServer.setSameNasConfirmSuccess(false);
        newServer.CleanAlreadyConnectList();
        newServer.CleanConnectList();
        return newServer;
    }

    /**
     * Runnable that writes the confirmed domain details into the stored server. The confirm dialog
     * starts it on a new thread, and getFileStationAppVersion is called at the start of run.
     */
    public static class updateServerList implements Runnable {
        Context context;
        String ServerID;
        Server server;
        Server selServer;
        Session session;
        String[] domains;

        public updateServerList(Context ct, Server updateServer, Server oldServer, Session updateSession, String updateServerID, String[] newDomains) {
            this.context = ct;
            this.server = updateServer;
            this.session = updateSession;
            this.ServerID = updateServerID;
            this.domains = newDomains;
            this.selServer = oldServer;
        }

        @Override
        public void run() {
            ServerController serverController = ServerRuntimeDataManager.getServerController();
            if (serverController != null) {
                String appVersion = AuthController.getFileStationAppVersion(session, new ErrorHandlingContext());
                //set server domain
                if (domains[0] != null) {
                    // domains holds local IPs as comma-separated text at index 0, the cloud name
                    // at 1, DDNS at 2 and the external IP at 3; a null entry leaves the stored
                    // value as it is.
                    HashMap<String, String> localIPs = new HashMap<String, String>();
                    String[] iplist = domains[0].split(",");
                    for (int i = 0; i < iplist.length; i++) {
                        // Each IP is both key and value, so repeated addresses collapse into one
                        // entry.
                        localIPs.put(iplist[i], iplist[i]);
                    }
                    server.setLocalIP(localIPs);
                }
                // An empty cloud name is ignored, whereas an empty DDNS or external IP overwrites
                // the stored value.
                if (domains[1] != null && !domains[1].isEmpty()) {
                    server.setMycloudnas(domains[1]);
                }
                if (domains[2] != null) {
                    server.setDDNS(domains[2]);
                }
                if (domains[3] != null) {
                    server.setExternalIP(domains[3]);
                }
                server.setUnknownDomainIP(false);
                // The vlink ID and mapped local port come from the old server, since the new
                // domain list does not carry them.
                server.setVlinkId(selServer.getVlinkId());
                server.setMappedLocalPort(selServer.getMappedLocalPort());
                // The app version is stored only when the lookup returned non-empty text.
                if (appVersion != null && appVersion.length() > 0) {
                    server.setFileStationAppVersion(appVersion);
                }
                if (session != null) {
                    server.setPassword(session.getPassword());//get the current server's password

                }
                server.updateModifiedTime();
                // Marks the server as confirmed and as the auto-login server before saving it;
                // UPDATE_SERVERLIST is raised only after the controller holds the update.
                server.setSameNasConfirmSuccess(true);
                serverController.setAutoLoginServerByServerID(ServerID);
                serverController.updateServer(ServerID, server);
                if (server.isQGenie()) {
                    // Servers flagged isQGenie also pass host, web port and MAC to Device.setDate.
                    Device.setDate(server.getHost(), server.getWebPort(), server.getMAC0());
                }
                SystemConfig.UPDATE_SERVERLIST = true;
            }
        }
    }

    /**
     * This function is to show the confirmation dialog.
     *
     * @param - context
     *          title
     *          message
     *          updateServer
     *          oldServer
     *          updateSession
     *          updateServerID
     *          newDomains
     *          gotoQfileLogin
     * @return void
     */
    public static void showConfirmDialog(Context ct, String title, String message, Server updateServer, Server oldServer, Session updateSession, String updateServerID, String[] newDomains,final int gotoQfileLogin) {

        try {
            // Does nothing when there is no server controller or ct is null; ct must be an
            // Activity, since the dialog is posted to its UI thread.
            ServerController serverController = ServerRuntimeDataManager.getServerController();
            if (serverController != null) {
                if (ct != null) {
                    ((Activity)ct).runOnUiThread(new Runnable() {

                        public void run() {
                            AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(ct);
                            dlgBuilder.setCancelable(false);
                            dlgBuilder.setTitle(title);
                            dlgBuilder.setMessage(message);
                            dlgBuilder.setPositiveButton(ct.getResources().getString(R.string.str_ok), new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    // OK saves the update on a new thread and Cancel logs the
                                    // session out; either way the dialog is then dismissed.
                                    new Thread(new updateServerList(ct, updateServer, oldServer, updateSession, updateServerID, newDomains)).start();
                                    dialog.dismiss();
                                }
                            });
                            dlgBuilder.setNegativeButton(ct.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    AuthController.logout(updateSession, new ErrorHandlingContext());
                                    dialog.dismiss();
                                }
                            });
                            AlertDialog alertDlg = dlgBuilder.create();
                            alertDlg.show();
                        }
                    });

                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }

    }

    /**
     * check if server is something changed or not
     *
     * @param - context,server
     * @return void
     */
    public static void checkServer(Context ct, Server server) {
        String serverID = server.getID();
        String loginRefresh = server.getLoginRefresh();

        String compare = ct.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).getString("serverID", "");
        // The cache is cleared when this server differs from the last one saved in preferences, or
        // when its loginRefresh value is non-empty.
        if (!serverID.toString().equals(compare.toString()) || !loginRefresh.toString().equals("")) {
            // commit writes synchronously, so the new server ID is stored before the cleanup
            // starts.
            ct.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).edit().putString("serverID", serverID).commit();

            ServerRuntimeDataManager.getServerController();
            File root = ct.getCacheDir();
            String newFolderName = "";
            String nasFolderName = "";
            if (server != null && !serverID.isEmpty()) {
                // The per-server cache folder is named by the SHA-256 hex of the server ID.
                newFolderName = HashUtil.computeSha256HexString(server.getID());
                nasFolderName = newFolderName + "/";
                // When checkDirectory reports false the folder name is dropped, and the cleanup
                // below targets the whole cache root.
                if (!FileController.checkDirectory(root, newFolderName + "/")) {
                    nasFolderName = "";
                }
            }

            File reCache = new File(root.getAbsolutePath() + "/" + nasFolderName);
            if (reCache.isDirectory() && reCache.exists()) {
                // Deletes only the direct children and then the folder. File.delete fails on a
                // folder that is not empty, so nested folders and their contents remain.
                for (File f : reCache.listFiles()) {
                    f.delete();
                }
                reCache.delete();
            } else {
                // Otherwise every direct child of the cache root is deleted.
                for (File f : root.listFiles()) {
                    f.delete();
                }
            }
            // Clearing loginRefresh means the next call clears the cache only if the server ID
            // changes.
            server.setLoginRefresh("");
        }
    }

    public static void setOnDownloadListener(OnDownloadListener listener, boolean add) {
        // add true registers a listener once and add false removes it; removing a listener that
        // was never registered does nothing.
        if (!add) {
            mOnDownloadListenerList.remove(listener);
        } else if (!mOnDownloadListenerList.contains(listener)) {
            mOnDownloadListenerList.add(listener);
        }
    }

    public static void setOnUploadListener(OnUploadListener listener, boolean add) {
        if (!add) {
            mOnUploadListenerList.remove(listener);
        } else if (!mOnUploadListenerList.contains(listener)) {
            mOnUploadListenerList.add(listener);
        }
    }

    public static void setOnAutoPhotoUploadListener(OnAutoPhotoUploadListener listener, boolean add) {
        if (!add) {
            mOnAutoPhotoUploadListenerList.remove(listener);
        } else if (!mOnAutoPhotoUploadListenerList.contains(listener)) {
            mOnAutoPhotoUploadListenerList.add(listener);
        }
    }

    public static void setOnAutoPhotoUploadTransferListener(OnAutoPhotoUploadTransferListener listener, boolean add) {
        if (!add) {
            mOnAutoPhotoUploadTransferListenerList.remove(listener);
        } else if (!mOnAutoPhotoUploadTransferListenerList.contains(listener)) {
            mOnAutoPhotoUploadTransferListenerList.add(listener);
        }
    }

    public static void setDownloadInfo(String totalCount, String completedCount, String failedCount, String incompleteCount) {
        // The raw strings are stored even when no listener is registered, and parsing happens only
        // when listeners exist. A null count becomes 0, so for example ("5", "3", "1", null)
        // notifies (5, 3, 1, 0); non-numeric text throws NumberFormatException out of this method.
        mDownloadTotalCount = totalCount;
        mDownloadCompletedCount = completedCount;
        mDownloadFailedCount = failedCount;
        mDownloadIncompleteCount = incompleteCount;

        if (mOnDownloadListenerList.size() > 0) {
            int intTotalCount;
            int intCompletedCount;
            int intFailedCount;
            int intIncompleteCount;

            if (totalCount == null) {
                intTotalCount = 0;
            } else {
                intTotalCount = Integer.valueOf(totalCount);
            }

            if (completedCount == null) {
                intCompletedCount = 0;
            } else {
                intCompletedCount = Integer.valueOf(completedCount);
            }

            if (failedCount == null) {
                intFailedCount = 0;
            } else {
                intFailedCount = Integer.valueOf(failedCount);
            }

            if (incompleteCount == null) {
                intIncompleteCount = 0;
            } else {
                intIncompleteCount = Integer.valueOf(incompleteCount);
            }

            for (OnDownloadListener listener : mOnDownloadListenerList) {
                if (listener != null) {
                    listener.onDoanload(intTotalCount, intCompletedCount, intFailedCount, intIncompleteCount);
                }
            }
        }
    }

    public static String getDownloadTotalCount() {
        return mDownloadTotalCount;
    }

    public static String getDownloadCompletedCount() {
        return mDownloadCompletedCount;
    }

    public static String getDownloadFailedCount() {
        return mDownloadFailedCount;
    }

    public static String getDownloadIncompleteCount() {
        return mDownloadIncompleteCount;
    }

    public static void setUploadInfo(String totalCount, String completedCount, String failedCount, String incompleteCount) {
        // Same storing, null and parsing rules as setDownloadInfo, delivered to the upload
        // listeners.
        mUploadTotalCount = totalCount;
        mUploadCompletedCount = completedCount;
        mUploadFailedCount = failedCount;
        mUploadIncompleteCount = incompleteCount;

        if (mOnUploadListenerList.size() > 0) {
            int intTotalCount;
            int intCompletedCount;
            int intFailedCount;
            int intIncompleteCount;

            if (totalCount == null) {
                intTotalCount = 0;
            } else {
                intTotalCount = Integer.valueOf(totalCount);
            }

            if (completedCount == null) {
                intCompletedCount = 0;
            } else {
                intCompletedCount = Integer.valueOf(completedCount);
            }

            if (failedCount == null) {
                intFailedCount = 0;
            } else {
                intFailedCount = Integer.valueOf(failedCount);
            }

            if (incompleteCount == null) {
                intIncompleteCount = 0;
            } else {
                intIncompleteCount = Integer.valueOf(incompleteCount);
            }

            for (OnUploadListener listener : mOnUploadListenerList) {
                if (listener != null) {
                    listener.onUpload(intTotalCount, intCompletedCount, intFailedCount, intIncompleteCount);
                }
            }
        }
    }

    public static String getUploadTotalCount() {
        return mUploadTotalCount;
    }

    public static String getUploadCompletedCount() {
        return mUploadCompletedCount;
    }

    public static String getUploadFailedCount() {
        return mUploadFailedCount;
    }

    public static String getUploadIncompleteCount() {
        return mUploadIncompleteCount;
    }

    public static void setAutoPhotoUploadInfo(String totalCount, String completedCount, String incompleteCount) {
        // Two kinds of listener: progress listeners get total, completed and incomplete counts,
        // and transfer listeners get the incomplete count with the last stored average speed.
        mAutoPhotoUploadTotalCount = totalCount;
        mAutoPhotoUploadCompletedCount = completedCount;
        mAutoPhotoUploadIncompleteCount = incompleteCount;

        if (mOnAutoPhotoUploadListenerList.size() > 0) {
            for (OnAutoPhotoUploadListener listener : mOnAutoPhotoUploadListenerList) {
                if (listener != null) {
                    listener.onAutoPhotoUpload(totalCount == null ? 0 : Integer.valueOf(totalCount), completedCount == null ? 0 : Integer.valueOf(completedCount), incompleteCount == null ? 0 : Integer.valueOf(incompleteCount));
                }
            }
        }

        if (mOnAutoPhotoUploadTransferListenerList.size() > 0) {
            for (OnAutoPhotoUploadTransferListener listener : mOnAutoPhotoUploadTransferListenerList) {
                if (listener != null) {
                    listener.onAutoPhotoUploadTransfer(incompleteCount == null ? 0 : Integer.valueOf(incompleteCount), mAutoPhotoUploadAverageSpeed);
                }
            }
        }
    }

    public static String getAutoPhotoUploadTotalCount() {
        return mAutoPhotoUploadTotalCount;
    }

    public static String getAutoPhotoUploadCompletedCount() {
        return mAutoPhotoUploadCompletedCount;
    }

    public static String getAutoPhotoUploadIncompleteCount() {
        return mAutoPhotoUploadIncompleteCount;
    }

    public static void setAutoPhotoUploadAverageSpeed(float averageSpeed) {
        String previousUnitAverageSpeed = "";
        String currentUnitAverageSpeed = "";
        if (mOnAutoPhotoUploadTransferListenerList.size() > 0) {
            // Converts float to String, then back to float and then to long, which drops the
            // fraction; the formatted texts are compared only when transfer listeners exist.
            previousUnitAverageSpeed = FileSizeConvert.convertToStringRepresentation((long)Float.parseFloat(String.valueOf(mAutoPhotoUploadAverageSpeed)));
            currentUnitAverageSpeed = FileSizeConvert.convertToStringRepresentation((long)Float.parseFloat(String.valueOf(averageSpeed)));
        }
        // Stored before notifying, so getAutoPhotoUploadAverageSpeed already returns the new value
        // inside a listener.
        mAutoPhotoUploadAverageSpeed = averageSpeed;

        if (mOnAutoPhotoUploadTransferListenerList.size() > 0) {
            // Listeners are told only when the formatted speed text changes, so two speeds that
            // format to the same text send nothing.
            if (!previousUnitAverageSpeed.equals(currentUnitAverageSpeed)) {
                for (OnAutoPhotoUploadTransferListener listener : mOnAutoPhotoUploadTransferListenerList) {
                    if (listener != null) {
                        listener.onAutoPhotoUploadTransfer(mAutoPhotoUploadIncompleteCount == null ? 0 : Integer.valueOf(mAutoPhotoUploadIncompleteCount), averageSpeed);
                    }
                }
            }
        }
    }

    public static String getAutoPhotoUploadAverageSpeed() {
        // Formats the stored speed as a size and appends /s.
        return FileSizeConvert.convertToStringRepresentation((long)mAutoPhotoUploadAverageSpeed) + "/s";
    }

    public static void setCurrentExtractFolderPath(String path) {
        mCurrentExtractFolderPath = path;
    }

    public static String getCurrentExtractFolderPath() {
        return mCurrentExtractFolderPath;
    }

    public static boolean hasTransferTasks(Server server) {
        // Checks each bound service for tasks on that server; a service that is not bound counts
        // as having none.
        return ((sDownloadService != null && sDownloadService.hasTasks(server)) || (sUploadService != null && sUploadService.hasTasks(server)));
    }

    /**
     * Matches on server ID, not on object identity. A null server, a missing controller or no
     * auto-upload server gives false.
     */
    public static boolean isAutoUploadServer(Server server) {
        ServerController serverController = ServerRuntimeDataManager.getServerController();
        if (serverController != null) {
            Server qsyncServer = serverController.getQsyncServer();
            if (server != null && qsyncServer != null) {
                return server.getID().equals(qsyncServer.getID());
            }
        }
        return false;
    }

    /**
     * Same ID comparison, made against the controller's isQGenie auto-upload server.
     */
    public static boolean isQGenieAutoUploadServer(Server server) {
        ServerController serverController = ServerRuntimeDataManager.getServerController();
        if (serverController != null) {
            Server qgenieAutoUploadServer = serverController.getQGenieAutoUploadServer();
            if (server != null && qgenieAutoUploadServer != null) {
                return server.getID().equals(qgenieAutoUploadServer.getID());
            }
        }
        return false;
    }

    public static boolean hasIncompleteTransferTasks() {
        // True when any of the three incomplete counts is above zero; null counts are skipped.
        return (mUploadIncompleteCount != null && Integer.valueOf(mUploadIncompleteCount) > 0) || (mDownloadIncompleteCount != null && Integer.valueOf(mDownloadIncompleteCount) > 0) || (mAutoPhotoUploadIncompleteCount != null && Integer.valueOf(mAutoPhotoUploadIncompleteCount) > 0);
    }

    /**
     * Returns the auto-upload counters and speed to their starting values without notifying any
     * listener.
     */
    public static void resetAutoPhotoUploadInfo() {
        mAutoPhotoUploadTotalCount = "0";
        mAutoPhotoUploadCompletedCount = "0";
        mAutoPhotoUploadIncompleteCount = "0";
        mAutoPhotoUploadAverageSpeed = 0;
    }

    public static void updateNotification(Context ct) {
        try {
            if (ct != null) {
                NotificationManager mNotificationManager = (NotificationManager)ct.getSystemService(Context.NOTIFICATION_SERVICE);
                Notification mNotification = new Notification();
                Intent intent = new Intent(ct, TransferStatusSummary.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                // Tapping the notification opens TransferStatusSummary.
                PendingIntent pendingIntent = PendingIntent.getActivity(ct, 0, intent, 0);

                RemoteViews contentView = new RemoteViews(ct.getPackageName(), R.layout.notification_transfer_summary);
                String downloadTotalString = CommonResource.getDownloadTotalCount();
                String uploadTotalString = CommonResource.getUploadTotalCount();
                String autouploadTotalString = CommonResource.getAutoPhotoUploadTotalCount();
                // The three totals must parse as ints; a parse failure reaches the outer catch,
                // and the notification is left as it was.
                int d = Integer.parseInt(downloadTotalString);
                int u = Integer.parseInt(uploadTotalString);
                int au = Integer.parseInt(autouploadTotalString);
                // Any non-zero total keeps a summary; when all three are zero the summary is
                // cancelled.
                if (d > 0 || u > 0 || au > 0) {
                    String downloadStatusString = ct.getResources().getString(R.string.str_download_incomplete_tasks) + ct.getResources().getString(R.string.comma) + CommonResource.getDownloadIncompleteCount();
                    String uploadStatusString = ct.getResources().getString(R.string.str_upload_incomplete_tasks) + ct.getResources().getString(R.string.comma) + CommonResource.getUploadIncompleteCount();
                    String autoUploadStatusString = ct.getResources().getString(R.string.str_auto_upload_incomplete_tasks) + ct.getResources().getString(R.string.comma) + CommonResource.getAutoPhotoUploadIncompleteCount();
                    DebugLog.log("uploadStatusString: " + uploadStatusString);
                    DebugLog.log("downloadStatusString: " + downloadStatusString);
                    DebugLog.log("autoUploadStatusString: " + autoUploadStatusString);
                    String summaryString = downloadStatusString + "  " + uploadStatusString + "  " + autoUploadStatusString;
                    contentView.setTextViewText(R.id.textView_Title, ct.getString(R.string.str_transfer_status));
                    contentView.setTextViewText(R.id.textView_Message, summaryString);
                    // The cancel button in the layout sends a broadcast to
                    // NotificationIntentReceiver.
                    Intent switchIntent = new Intent(ct, NotificationIntentReceiver.class);
                    PendingIntent pendingSwitchIntent = PendingIntent.getBroadcast(ct, 0, switchIntent, 0);
                    contentView.setOnClickPendingIntent(R.id.notification_btn_cancel, pendingSwitchIntent);
                    // The summary is posted only when show_transfer_status_notification is 1,
                    // which defaults to 0; otherwise it is cancelled even while transfers are
                    // running.
                    if (ct.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).getInt("show_transfer_status_notification", 0) == 1) {
                        mNotification.contentView = contentView;
                        mNotification.contentIntent = pendingIntent;
                        mNotification.icon = R.drawable.q;
                        // FLAG_ONGOING_EVENT keeps the notification from being swiped away.
                        mNotification.flags = Notification.FLAG_ONGOING_EVENT;
                        // The same ID is used every time, so each call replaces the previous
                        // summary rather than adding one.
                        mNotificationManager.notify(CommonResource.NOTIFICATION_TRANSFER_SUMMARY_ID, mNotification);//make it ongoing
                    } else {
                        mNotificationManager.cancel(CommonResource.NOTIFICATION_TRANSFER_SUMMARY_ID);
                    }
                } else {
                    mNotificationManager.cancel(CommonResource.NOTIFICATION_TRANSFER_SUMMARY_ID);
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

    public static Uri getMediaStoreThumbnailContentUri(Context context, String path){
        Cursor cursor = null;
        Uri uri = null;
        String extention = "";
        try {
            // The extension is the text after the last dot, taken only when that dot is neither
            // the first nor the last character; for example, ".jpg" and "photo." give no extension
            // and no match.
            int lastdotIndex = path.lastIndexOf('.');
            if (lastdotIndex > 0 && lastdotIndex < path.length()-1)
                extention = path.substring(lastdotIndex+1).toLowerCase();

            long mediaId = -1;
            if (CommonResource.PHOTO_TYPE_LIST.get(extention) != null) {
                // Looks for the media store row whose DATA column equals the exact path; with no
                // matching row the method returns null.
                cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.MediaColumns._ID},
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[]{path}, null);
                if(cursor!= null && cursor.moveToFirst()) {
                    mediaId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaId);
                }

            } else if (CommonResource.VIDEO_TYPE_LIST.get(extention) != null) {
                cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.MediaColumns._ID},
                        MediaStore.Video.Media.DATA + "=? ",
                        new String[]{path}, null);
                if(cursor!= null && cursor.moveToFirst()) {
                    mediaId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaId);
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
        } finally {
            // The cursor is closed on every path, including exceptions.
            if (cursor!=null)
                cursor.close();
        }
        DebugLog.log("uri: " + uri);
        return uri;
    }

    /**
     * Uses the same last-dot extension rule; a failure is logged and treated as not an image.
     */
    public static boolean isImage(String path) {
        try {
            String extention = "";
            int lastdotIndex = path.lastIndexOf('.');
            if (lastdotIndex > 0 && lastdotIndex < path.length()-1)
                extention = path.substring(lastdotIndex+1).toLowerCase();

            if (CommonResource.PHOTO_TYPE_LIST.get(extention) != null) {
                return true;
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return false;
    }

    /**
     * Same lookup as getMediaStoreThumbnailContentUri, returned as the Uri's text.
     */
    public static String getMediaStoreThumbnailContentUriPath(Context context, String path){
        Cursor cursor = null;
        String uri = null;
        String extention = "";
        try {
            int lastdotIndex = path.lastIndexOf('.');
            if (lastdotIndex > 0 && lastdotIndex < path.length()-1)
                extention = path.substring(lastdotIndex+1).toLowerCase();

            long mediaId = -1;
            if (CommonResource.PHOTO_TYPE_LIST.get(extention) != null) {
                cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.MediaColumns._ID},
                        MediaStore.Images.Media.DATA + "=? ",
                        new String[]{path}, null);
                if(cursor!= null && cursor.moveToFirst()) {
                    mediaId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaId).toString();
                }

            } else if (CommonResource.VIDEO_TYPE_LIST.get(extention) != null) {
                cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.MediaColumns._ID},
                        MediaStore.Video.Media.DATA + "=? ",
                        new String[]{path}, null);
                if(cursor!= null && cursor.moveToFirst()) {
                    mediaId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaId).toString();
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
        } finally {
            if (cursor!=null)
                cursor.close();
        }
        DebugLog.log("uri: " + uri);
        return uri;
    }

    public static Bitmap getMediaStoreThumbnail(Context context, String path) {
        Bitmap bitmap = null;
        try {
            String extention = "";
            int lastdotIndex = path.lastIndexOf('.');
            if (lastdotIndex > 0 && lastdotIndex < path.length()-1)
                extention = path.substring(lastdotIndex+1).toLowerCase();

            // An ID of -1 marks "no row found", and in that case no thumbnail is requested.
            long id = -1;
            Cursor cursor = null;
            if (CommonResource.PHOTO_TYPE_LIST.get(extention) != null) {
                cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.MediaColumns._ID},
                        MediaStore.Images.Media.DATA + "=? ",
                        new String[]{path}, null);
            } else if (CommonResource.VIDEO_TYPE_LIST.get(extention) != null) {
                cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.MediaColumns._ID},
                        MediaStore.Video.Media.DATA + "=? ",
                        new String[]{path}, null);
            }
            // The cursor is closed right after the ID is read, before the possibly slow thumbnail
            // request.
            try {
                if(cursor!= null && cursor.moveToFirst()) {
                    id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            if (id > -1) {
                if (CommonResource.PHOTO_TYPE_LIST.get(extention) != null) {
                    // MICRO_KIND asks the media store for its smallest thumbnail kind.
                    bitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), id, MediaStore.Images.Thumbnails.MICRO_KIND, null);
                } else if (CommonResource.VIDEO_TYPE_LIST.get(extention) != null) {
                    Bitmap bmVideoThumbnail = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), id, MediaStore.Video.Thumbnails.MICRO_KIND, null);
                    // Video thumbnails get the video icon drawn over them and come back at the
                    // grid cell size.
                    bitmap = bitmapOverlay(bmVideoThumbnail, BitmapFactory.decodeResource(context.getResources(), R.drawable.video_icon));
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }

        return bitmap;
    }

    /**
     * Draws the overlay scaled to the bottom bitmap's size and then scales the result to a square
     * of mCalcGridViewColumnWidth. For example, a 160x120 thumbnail becomes 96x96, which changes
     * its aspect ratio. A null input is caught and gives null.
     */
    public static Bitmap bitmapOverlay(Bitmap bottomBitmap, Bitmap overlayBitmap) {
        Bitmap bitmap = null;
        try {
            Bitmap bmOverlay = Bitmap.createBitmap(bottomBitmap.getWidth(), bottomBitmap.getHeight(), bottomBitmap.getConfig());
            Bitmap bmTop = Bitmap.createScaledBitmap(overlayBitmap, bottomBitmap.getWidth(), bottomBitmap.getHeight(), false);
            Canvas canvas = new Canvas(bmOverlay);
            canvas.drawBitmap(bottomBitmap, 0, 0, null);
            canvas.drawBitmap(bmTop, 0, 0, null);
            // Recycles the scaled overlay copy, which is no longer needed once drawn.
            bmTop.recycle();
            bitmap = Bitmap.createScaledBitmap(bmOverlay, mCalcGridViewColumnWidth, mCalcGridViewColumnWidth, false);
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return bitmap;
    }

    /**
     * Cache file names are the HashUtil SHA-256 digest of the key, and both the .thumb and .temp
     * files use it.
     */
    public static String thumbnailFileNameGenerator(String imageUri){
        return HashUtil.computeSha256HexString(imageUri);
    }

    private static void videoPlaybackStartActivity(Activity activity, Session session, FileItem fileItem, VideoInfo videoInfo) {
        try {
            MimeTypeParser mtp = new MimeTypeParser();
            XmlResourceParser in = activity.getResources().getXml(R.xml.mimetypes);
            MimeTypes mimeTypes = null;
            try {
                mimeTypes = mtp.fromXmlResource(in);
            } catch (XmlPullParserException e) {
                DebugLog.log(e);
            } catch (IOException e) {
                DebugLog.log(e);
            } finally {
                in.close();
            }

            boolean isAdminUser = session.isAdmin();
            // Stores the video details in VLCPlayerActivity even though an external app is
            // launched here.
            VLCPlayerActivity.setVideoInfo(fileItem, session, videoInfo, CommonResource.getCurrentFolderPath(), isAdminUser ? "1" : "0");
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
            String mediaUrl = videoInfo.getMediaURL();
            Uri data = Uri.parse(mediaUrl);
            ConfigDebugToast.show(activity, "http Link: " + mediaUrl, Toast.LENGTH_LONG);
            DebugLog.log("http Link: " + mediaUrl);
            String type = "";
            // Resolution 0, the original file, uses the MIME type for the file name; transcoded
            // streams are typed video/mp4, or video/flv for real-time transcoding.
            if (videoInfo.getResolution() == 0) {
                if (mimeTypes != null) {
                    type = mimeTypes.getMimeType(fileItem.getName());
                } else {
                    type = "video/*";
                }
            } else {
                if (!videoInfo.isRealTimeTranscode()) {
                    type = "video/mp4";
                } else {
                    type = "video/flv";
                }
            }

            DebugLog.log("Mime type: " + type);
            intent.setDataAndType(data, type);
            intent.putExtra("fromQfile", true);
            activity.startActivityForResult(intent, REQUEST_CODE_VIDEO_STREAMING);
        }
        catch (ActivityNotFoundException e) {
            // When no installed app handles the intent, a suggestion toast is shown.
            DebugLog.log(e);
            Toast.makeText(activity, R.string.str_open_video_suggestion_message, Toast.LENGTH_SHORT).show();
        }
        catch (Exception e) {
            DebugLog.log(e);
        }
    }

    public static void showVideoPlayerSelectDlg(Activity activity, Session session, FileItem fileItem, VideoInfo videoInfo) {
        try {

            SharedPreferences preferences = activity.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);
            // remember_video_playback_player defaults to 1 and video_playback_player to 0, so with
            // no saved choice an http session goes straight to VLCPlayerActivity.
            int rememberVideoPlayer = preferences.getInt("remember_video_playback_player", 1);
            int preferenceVideoPlaybackPlayer = preferences.getInt("video_playback_player", 0);
            final boolean isAdminUser = session.isAdmin();

            String osVersion = Build.VERSION.RELEASE;
            String firstVersion = osVersion.split("\\.")[0]; // "15" has no dot
            // Adds webm to the native table when the major release number is 4 or more; the entry
            // stays for later calls.
            if ( Integer.parseInt(firstVersion) >= 4) {
                SYSTEM_PLAYER_SUPPORT_VIDEO_TYPE_LIST.put("webm", VIDEO_TYPE);
            }

            boolean canPlay = true;
            // Checks that a remembered player still fits. Choice 0 is refused on https sessions,
            // and choice 1 is refused when the extension is not in the native table or the stream
            // is real-time transcoded.
            if (rememberVideoPlayer == 1) {
                if (preferenceVideoPlaybackPlayer == 0) {
                    if (session.getSSL().equals("https://")) {
                        canPlay = false;
                    } else {
                        canPlay = true;
                    }
                } else if (preferenceVideoPlaybackPlayer == 1) {
                    if (fileItem != null && videoInfo != null) {
                        if (SYSTEM_PLAYER_SUPPORT_VIDEO_TYPE_LIST.get(fileItem.getExtention().toLowerCase()) == null || videoInfo.isRealTimeTranscode()) {
                            canPlay = false;
                        } else {
                            canPlay = true;
                        }
                    }
                } else {
                    canPlay = true;
                }
                // A refused remembered choice turns the remember flag off, so the picker appears
                // from then on until the box is ticked again.
                if (!canPlay) {
                    SharedPreferences.Editor edit = preferences.edit();
                    edit.putInt("remember_video_playback_player", 0).commit();
                }
            }

            if (rememberVideoPlayer == 0 || (rememberVideoPlayer == 1 && !canPlay)) {
                boolean useVLC = false;
                boolean useNative = false;
                if (fileItem != null && videoInfo != null) {
                    if (SYSTEM_PLAYER_SUPPORT_VIDEO_TYPE_LIST.get(fileItem.getExtention().toLowerCase()) != null && !videoInfo.isRealTimeTranscode()) {
                        useNative = true;
                    }
                }
                // VLCPlayerActivity is offered only for http sessions, and the other-player row is
                // always added last.
                if (session.getSSL().equals("http://")) {
                    useVLC = true;
                }
                // playerChoiseList holds the player code for each row; both lists are appended
                // together so that their positions stay aligned.
                final ArrayList<Integer> playerChoiseList = new ArrayList<Integer>();
                final ArrayList<HashMap<String, Object>> arrayChoiceList = new ArrayList<HashMap<String, Object>>();

                final String strVLCPlayer = activity.getResources().getString(R.string.appName);
                if (useVLC) {
                    HashMap<String, Object> choiceList = new HashMap<String, Object>();
                    choiceList.put("item_master_info", strVLCPlayer);
                    arrayChoiceList.add(choiceList);
                    playerChoiseList.add(0);//VLC player
                }

                final String strNativePlayer = activity.getResources().getString(R.string.android_system_native_player);
                if (useNative) {
                    HashMap<String, Object> choiceList = new HashMap<String, Object>();
                    choiceList.put("item_master_info", strNativePlayer);
                    arrayChoiceList.add(choiceList);
                    playerChoiseList.add(1);//System Player
                }
                final String strOtherPlayer = activity.getResources().getString(R.string.other_video_player);
                HashMap<String, Object> choiceList = new HashMap<String, Object>();
                choiceList.put("item_master_info", strOtherPlayer);
                arrayChoiceList.add(choiceList);
                playerChoiseList.add(2);//Other Player

                DialogManager.showMultiItemDialog(activity,
                        activity.getResources().getString(R.string.please_select_the_video_player),
                        arrayChoiceList,
                        true,
                        false,
                        new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                SharedPreferences.Editor edit = preferences.edit();
                                if (isChecked) {
                                    edit.putInt("remember_video_playback_player", 1).commit();
                                } else {
                                    edit.putInt("remember_video_playback_player", 0).commit();
                                }
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (DialogManager.getMultiItemDialog() != null) {
                                    DialogManager.getMultiItemDialog().dismiss();
                                }
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int Position = 0;
                                UtilViewHolder holder = (UtilViewHolder) v.getTag();
                                if (holder != null) {
                                    Position = holder.position;
                                }

                                // The chosen player code is saved as preferred only when the
                                // remember box is ticked at the time of the click.
                                if (preferences.getInt("remember_video_playback_player", 0) == 1) {
                                    SharedPreferences.Editor edit = preferences.edit();
                                    edit.putInt("video_playback_player", playerChoiseList.get(Position)).commit();
                                }

                                if (DialogManager.getMultiItemDialog() != null) {
                                    DialogManager.getMultiItemDialog().dismiss();
                                }

                                // The row is identified by its label text, so the VLC and native
                                // label strings must differ from each other and from the
                                // other-player label.
                                if (arrayChoiceList.get(Position).containsValue(strVLCPlayer)){
                                    VLCPlayerActivity.setVideoInfo(fileItem, session, videoInfo, CommonResource.getCurrentFolderPath(), isAdminUser ? "1" : "0");
                                    Intent vlcIntent = new Intent();
                                    vlcIntent.setClass(activity, VLCPlayerActivity.class);
                                    activity.startActivity(vlcIntent);
                                } else if (arrayChoiceList.get(Position).containsValue(strNativePlayer)){
                                    NativeVideoPlayerActivity.setVideoInfo(fileItem, session, videoInfo, CommonResource.getCurrentFolderPath(), isAdminUser ? "1" : "0");
                                    Intent nativeIntent = new Intent();
                                    nativeIntent.setClass(activity, NativeVideoPlayerActivity.class);
                                    activity.startActivity(nativeIntent);
                                } else {
                                    CommonResource.streamingVideoWithOtherApps(activity, session, fileItem, videoInfo);
                                }
                            }
                        }
                );
            } else {
                // Remembered and still valid: opens the saved player without showing the picker.
                if (preferenceVideoPlaybackPlayer == 0) {
                    VLCPlayerActivity.setVideoInfo(fileItem, session, videoInfo, CommonResource.getCurrentFolderPath(), isAdminUser ? "1" : "0");
                    Intent vlcIntent = new Intent();
                    vlcIntent.setClass(activity, VLCPlayerActivity.class);
                    activity.startActivity(vlcIntent);
                } else if (preferenceVideoPlaybackPlayer == 1) {
                    NativeVideoPlayerActivity.setVideoInfo(fileItem, session, videoInfo, CommonResource.getCurrentFolderPath(), isAdminUser ? "1" : "0");
                    Intent nativeIntent = new Intent();
                    nativeIntent.setClass(activity, NativeVideoPlayerActivity.class);
                    activity.startActivity(nativeIntent);
                } else {
                    streamingVideoWithOtherApps(activity, session, fileItem, videoInfo);
                }
            }
        }
        catch (ActivityNotFoundException e) {
            DebugLog.log(e);
            Toast.makeText(activity, R.string.str_open_video_suggestion_message, Toast.LENGTH_SHORT).show();
        }
        catch (Exception e) {
            DebugLog.log(e);
        }
    }

    public static void streamingVideoWithOtherApps(Activity activity, Session session, FileItem fileItem, VideoInfo videoInfo) {
        final SharedPreferences preferences = activity.getSharedPreferences("qfile_preferences",
                Context.MODE_PRIVATE);
        // show_open_video_message defaults to 1, so the explanation dialog appears until its
        // checkbox is ticked.
        int showMessage = preferences.getInt("show_open_video_message", 1);
        if (showMessage == 1) {
            View checkBoxView = View.inflate(activity, R.layout.checkbox_framelayout, null);
            CheckBox checkBox = (CheckBox) checkBoxView.findViewById(R.id.checkbox);
            checkBox.setText(R.string.str_do_not_show_this_message_again);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    DebugLog.log("isChecked: " + isChecked);
                    SharedPreferences.Editor edit = preferences.edit();
                    if (isChecked) {
                        edit.putInt("show_open_video_message", 0).commit();
                    } else {
                        edit.putInt("show_open_video_message", 1).commit();
                    }
                }
            });

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.str_choose_application);
            builder.setMessage(R.string.str_open_video_suggestion_message).setView(checkBoxView).setCancelable(true).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // OK goes on to launch the external player intent; cancelling the dialog
                    // launches nothing.
                    videoPlaybackStartActivity(activity, session, fileItem, videoInfo);
                }
            }).show();
        } else {
            videoPlaybackStartActivity(activity, session, fileItem, videoInfo);
        }
    }

    public static void showOnlineVideoStreamingManagementOriginalChoiceDialog(final Activity activity, final Session session, final FileItem currentFile, final VideoInfo videoInfo) {
        // Does nothing when called off the main thread, so callers must post it there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            final CharSequence[] choices = {activity.getResources().getString(R.string.str_playback_now), activity.getResources().getString(R.string.str_online_transcode_management),  activity.getResources().getString(R.string.str_playback_original_file), activity.getResources().getString(R.string.cancel)};
            AlertDialog.Builder choiceDialog = new AlertDialog.Builder(activity);
            TextView titleView = new TextView(activity);
            titleView.setText(R.string.str_online_transcode_resource_full_choose_action_title);
            titleView.setTextAppearance(activity, android.R.style.TextAppearance_Medium);
            choiceDialog.setCustomTitle(titleView);
            choiceDialog.setItems(choices, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int item) {
                    String path = CommonResource.getCurrentFolderPath();
                    // Records the item's folder before any choice, preferring a non-empty search
                    // path over the current folder path.
                    if (currentFile.getSearchPath() != null && currentFile.getSearchPath().length() > 0) {
                        path = currentFile.getSearchPath();
                    }
                    currentFile.setFolderPath(path);
                    switch (item) {
                        case 0:
                            CommonResource.showVideoPlayerSelectDlg(activity, session, currentFile, videoInfo);
                            break;
                        case 1: {
                            Intent intent = OnlineTranscodeManagementActivity.createIntent(activity, session, currentFile, videoInfo);
                            activity.startActivity(intent);
                            break;
                        }
                        case 2: {
                                // Original playback builds a new VideoInfo from videoInfo with its
                                // resolution set to 0.
                                VideoInfo newVideoInfo = new VideoInfo(videoInfo);
                                newVideoInfo.setResolution(0);
                                CommonResource.showVideoPlayerSelectDlg(activity, session, currentFile, newVideoInfo);
                        }
                        break;
                        case 3:
                            dialogInterface.dismiss();
                            break;
                        default:
                            break;
                    }
                }
            });
            AlertDialog alertDlg = choiceDialog.create();
            alertDlg.show();
        }
    }

    public static void showOnlineVideoTranscodeNonAdminUserChoiceDialog(final Activity activity,
                                                                        final Session session, final FileItem currentFile, final VideoInfo videoInfo) {
        // Main thread only. Retry repeats the NAS resource check, and the second row plays the
        // original file at resolution 0.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            final CharSequence[] choices = {activity.getResources().getString(R.string.retry), activity.getResources().getString(R.string.str_playback_original_file), activity.getResources().getString(R.string.cancel)};
            AlertDialog.Builder choiceDialog = new AlertDialog.Builder(activity);
            TextView titleView = new TextView(activity);
            titleView.setText(R.string.str_online_transcode_resource_full_choose_action_title);
            titleView.setTextAppearance(activity, android.R.style.TextAppearance_Medium);
            choiceDialog.setCustomTitle(titleView);
            choiceDialog.setItems(choices, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int item) {
                    switch (item) {
                    case 0:
                        CommonResource.streamingVideoCheckNASResourceState(activity, session, currentFile, videoInfo);
                        break;
                    case 1:
                        VideoInfo newVideoInfo = new VideoInfo(videoInfo);
                        newVideoInfo.setResolution(0);
                        CommonResource.showVideoPlayerSelectDlg(activity, session, currentFile, newVideoInfo);
                        break;
                    case 2:
                        dialogInterface.dismiss();
                        break;
                    default:
                        break;
                    }
                }
            });
            AlertDialog alertDlg = choiceDialog.create();
            alertDlg.show();
        }
    }

    public static void showOnlineVideoTranscodeUnknownErrorChoiceDialog(final Activity activity,
                                                                        final Session session, final FileItem currentFile, final VideoInfo videoInfo) {
        // Main thread only. Same three choices as the non-admin dialog, under a transcode-failure
        // title.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            final CharSequence[] choices = {activity.getResources().getString(R.string.retry), activity.getResources().getString(R.string.str_playback_original_file), activity.getResources().getString(R.string.cancel)};
            AlertDialog.Builder choiceDialog = new AlertDialog.Builder(activity);
            TextView titleView = new TextView(activity);
            titleView.setText(R.string.str_error_online_transcode_failed);
            titleView.setTextAppearance(activity, android.R.style.TextAppearance_Medium);
            choiceDialog.setCustomTitle(titleView);
            choiceDialog.setItems(choices, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int item) {
                    if (item == 0) {
                        CommonResource.streamingVideoCheckNASResourceState(activity, session, currentFile, videoInfo);
                    }
                    if (item == 1) {
                        VideoInfo newVideoInfo = new VideoInfo(videoInfo);
                        newVideoInfo.setResolution(0);
                        CommonResource.showVideoPlayerSelectDlg(activity, session, currentFile, newVideoInfo);
                    }
                    if (item == 2) {
                        dialogInterface.dismiss();
                    }
                }
            });
            AlertDialog alertDlg = choiceDialog.create();
            alertDlg.show();
        }
    }

    public static void startOnlineVideoStreamingProcess(Activity activity, Session session, FileItem currentFile) {
        // Main thread only: shows a loading dialog that cannot be cancelled, then runs
        // videoPlaybackPreProcess on a worker thread; on the picker path that method closes the
        // dialog itself.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showLoadingProgressDialog(activity, false, false);
            new Thread(new Runnable() {
                public void run() {
                    CommonResource.videoPlaybackPreProcess(activity, session, currentFile);
                }
            }).start();
        }
    }

    public static void streamingVideoPlaybackProcess(Activity activity, Session session, FileItem fileItem, VideoInfo videoInfo) {
        new Thread(new Runnable() {
            public void run() {
                // Transcoded choices get their media URL from getVideoTranscodePath on the worker
                // thread; resolution 0 keeps the URL it already has.
                if (videoInfo.getResolution() != 0) {
                    videoInfo.setMediaURL(fileItem.getVideoTranscodePath(videoInfo));
                }
                // Closing the loading dialog and opening the player chooser happen on the UI
                // thread.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        CommonResource.dismissLoadingProgressDialog();
                        CommonResource.showVideoPlayerSelectDlg(activity, session, fileItem, videoInfo);
                    }
                });
            }
        }).start();
    }

    public static void streamingVideoCheckNASResourceState(Activity activity, Session session, FileItem fileItem, VideoInfo videoInfo) {
        showLoadingProgressDialog(activity);
        new Thread(new Runnable() {
            public void run() {
                // Preview creation is turned off before the NAS check.
                videoInfo.setPreviewCreationMode(false);
                // Blocking status check on the worker thread; the returned code chooses the next
                // step.
                int statusCode = DownloadInfo.getFullStreamingNASResourceState(CommonResource.getDownloadService(), videoInfo,
                        fileItem, activity);
                // Success goes on to playback, a wrong online-transcoding resource offers the
                // non-admin choices, three failure codes offer retry or original, two quota codes
                // show a warning, and any other code goes to the generic handler.
                switch (statusCode) {
                case ErrorCode.ERROR_SUCCESS:
                    CommonResource.streamingVideoPlaybackProcess(activity, session, fileItem, videoInfo);
                    break;
                case ErrorCode.ERROR_NAS_WRONG_TRANSCODE_RESOURCE_ONLINE_TRANSCODING:
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            CommonResource.showOnlineVideoTranscodeNonAdminUserChoiceDialog(activity, session, fileItem, videoInfo);
                        }
                    });
                    break;
                case ErrorCode.ERROR_NAS_SUCCESS_TRANSCODE_RESOURCE_ONLINE_TRANSCODING:
                case ErrorCode.ERROR_NAS_WRONG_TRANSCODE_RESOURCE_FILESIZE_ERROR:
                case ErrorCode.ERROR_NAS_WRONG_TRANSCODE_RESOURCE_UNKNOWN:
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            CommonResource.showOnlineVideoTranscodeUnknownErrorChoiceDialog(activity, session, fileItem, videoInfo);
                        }
                    });
                    break;
                case ErrorCode.ERROR_NAS_TRANSCODE_QUALITY_RESOURCE_USED_OUT:
                case ErrorCode.ERROR_NAS_TRANSCODE_QUALITY_REAL_TIME_USER_OUT:
                    ErrorCode.showWarmingDialog(activity, session,
                            ErrorCode.getErrorString(statusCode), new ErrorHandlingContext(statusCode, fileItem.getName()));
                    break;
                default:
                    ErrorCode.handle(activity, activity, new ErrorHandlingContext(statusCode, fileItem.getName()));
                    break;
                }
                // Runs after every branch, including success, where streamingVideoPlaybackProcess
                // dismisses the dialog again later on the UI thread.
                CommonResource.dismissLoadingProgressDialog();
            }
        }).start();
    }

    /**
     * Same limit and free-space rule as hasAvailableSize, but it always adds the folder's current
     * size and shows no toast; unlike hasAvailableSize, a missing folder returns true.
     */
    public static boolean checkAvailableSize(Context context, long size) {
        File path = new File(SystemConfig.getDownloadPath(context));
        if (path != null && path.exists()) {
            long configavailable = Long.parseLong(context.getResources().getStringArray(R.array.limit_value)[context.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).getInt("folder_size", CommonResource.CONFIG_SIZE_GREATER_THAN_DOWNLOAD_FOLDER_USED_SIZE)]);
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            long localfolderavailable = blockSize * availableBlocks;
            long available = 0;

            // For example, a limit of 0 with 3 GB free, a 1 GB folder and a 2.5 GB file gives 3.5
            // GB > 3 GB and returns false.
            if (configavailable == 0) {
                available = localfolderavailable;
            } else if (configavailable < localfolderavailable) {
                available = configavailable;
            } else {
                available = localfolderavailable;

            }

            long pathSize = 0;
            try {
                pathSize = org.talraren.util.FileSizeConvert.getFileSize(path);
            } catch (Exception e) {
                DebugLog.log(e);
            }

            if (size + pathSize > available) {
                DebugLog.log("size: " + size + ", pathSize: " + pathSize + ", available: " + available);
                return false;
            }
        }
        return true;
    }


    /**
     * get the image view resource id
     *
     * @param modelName the current selected server's model name
     *
     * @return resource Id
     *
     */
    public static int getImageIdFromModelName(String modelName) {
        String modelNameLowercase = null;
        String[] splitString = null;
        String seriesString = "";
        String bayString = "";
        String pureNumber = "";
        int bayNumber = 0;
        boolean isU_Series = false;
        int resourceId = 0;
        resourceId = R.drawable.ic_nas_unknown; // initial set

        DebugLog.log("Input NAS Model Name: " + (modelName == null ? "null" : modelName.trim()));

        // A null or empty name returns the unknown icon.
        if (modelName == null || modelName.equals("")) {
            return resourceId;
        }

        // Matching is done on the lower-cased name, so letter case in the model name does not
        // matter.
        modelNameLowercase = modelName.toLowerCase();

        // TGB and Qgenie models use the Qgenie icon
        if (modelNameLowercase.startsWith("tgb") || modelNameLowercase.startsWith("qgenie")) {
            DebugLog.log("NAS Model: Qgenie");
            return resourceId = R.drawable.ic_qgenie;

        }

        // Splits on dashes: the first part is the series and the second holds the bay text. For
        // example, ts-453u-rp gives series ts and bay text 453u.
        splitString = modelNameLowercase.split("-");
        if (splitString == null || splitString.length <= 0) {
            DebugLog.log("NAS Model: Unknown");

            return resourceId;
        }

        // A name with no second part, or an empty one, falls through to the unknown icon unless
        // its series is is or hs.
        seriesString = splitString[0];

        if (seriesString.startsWith("is")) { // IS Series
            DebugLog.log("NAS Model: IS Series");

            return resourceId = R.drawable.ic_nas_is;
        }
        if (seriesString.startsWith("hs")) { // HS Series
            DebugLog.log("NAS Model: HS Series");

            return resourceId = R.drawable.ic_nas_hs;
        }

        // the other model which has number of models.
        if (splitString.length <= 1 || splitString[1] == null || splitString[1].toString().equals("")) {
            return resourceId;
        } else {
            bayString = splitString[1];

            // check if U-Series
            isU_Series = false;
            // Any u in the bay text marks the U form.
            if (bayString.contains("u")) {
                isU_Series = true;
            }

            // Get the bay number
            Pattern p = Pattern.compile("[^0-9]");
            // Strips every non-digit, so 453u becomes 453; bay text without digits gives the
            // unknown icon.
            pureNumber = p.matcher(bayString).replaceAll("").trim();
            if (pureNumber == null || pureNumber.isEmpty()) {
                DebugLog.log("NAS Model: Unknown");
                resourceId = R.drawable.ic_nas_unknown;

                return resourceId;
            }
            if (seriesString.startsWith("ts") || seriesString.startsWith("gs") || seriesString.startsWith("cs") || seriesString.startsWith("ss")) { // TS, GS, CS, SS Series

                // For ts, gs, cs and ss the bay count is the number divided by 100, for example
                // 453 becomes 4. U models map 1-4, 5-8, 9-12 and above 12 onto four icons, and 0
                // gets none.
                bayNumber = Integer.parseInt(pureNumber) / 100;

                // U-Series is to check 1~4, 5~8, 9~12, 12~up bays
                if (isU_Series) {
                    if (bayNumber > 0 && bayNumber <= 4) {
                        DebugLog.log("NAS Model: TS, GS, CS, SS U-Series 1~4 bay");

                        return resourceId = R.drawable.ic_nas_1u;
                    } else if (bayNumber > 4 && bayNumber <= 8) {
                        DebugLog.log("NAS Model: TS, GS, CS, SS U-Series 5~8 bay");

                        return resourceId = R.drawable.ic_nas_2u;
                    } else if (bayNumber > 8 && bayNumber <= 12) {
                        DebugLog.log("NAS Model: TS, GS, CS, SS U-Series 9~12 bay");

                        return resourceId = R.drawable.ic_nas_3u;
                    } else if (bayNumber > 12) {
                        DebugLog.log("NAS Model: TS, GS, CS, SS U-Series 12 bay above");

                        return resourceId = R.drawable.ic_nas_4u;
                    }
                } else {   // non_U Series.
                    // Non-U models have icons only for 1, 2, 4, 5, 6, 8 and 10 or more bays; 3, 7
                    // and 9 fall through to the unknown icon.
                    if (bayNumber == 1) {
                        DebugLog.log("NAS Model: TS, GS, CS, SS Series 1 bay");
                        return resourceId = R.drawable.ic_nas_1;
                    } else if (bayNumber == 2) {
                        DebugLog.log("NAS Model: TS, GS, CS, SS Series 2 bay");

                        return resourceId = R.drawable.ic_nas_2;
                    } else if (bayNumber == 4) {
                        DebugLog.log("NAS Model: TS, GS, CS, SS Series 4 bay");

                        return resourceId = R.drawable.ic_nas_4;
                    } else if (bayNumber == 5) {
                        DebugLog.log("NAS Model: TS, GS, CS, SS Series 5 bay");

                        return resourceId = R.drawable.ic_nas_5;
                    } else if (bayNumber == 6) {
                        DebugLog.log("NAS Model: TS, GS, CS, SS Series 6 bay");

                        return resourceId = R.drawable.ic_nas_6;
                    } else if (bayNumber == 8) {
                        DebugLog.log("NAS Model: TS, GS, CS, SS Series 8 bay");

                        return resourceId = R.drawable.ic_nas_8;
                    } else if (bayNumber >= 10) {
                        DebugLog.log("NAS Model: TS, GS, CS, SS Series 10 bay");

                        return resourceId = R.drawable.ic_nas_10;
                    }
                }
            } else if (seriesString.startsWith("vs")) { // VS Series

                // VS numbers use the thousands place, for example 2012 becomes 2, and then follow
                // the same U and non-U tables.
                bayNumber = Integer.parseInt(pureNumber) / 1000;

                // U-Series is to check 1~4, 5~8, 9~12, 12~up bays
                if (isU_Series) {
                    if (bayNumber > 0 && bayNumber <= 4) {
                        DebugLog.log("NAS Model: VS U-Series 1~4 bay");

                        return resourceId = R.drawable.ic_nas_1u;
                    } else if (bayNumber > 4 && bayNumber <= 8) {
                        DebugLog.log("NAS Model: VS U-Series 5~8 bay");

                        return resourceId = R.drawable.ic_nas_2u;
                    } else if (bayNumber > 8 && bayNumber <= 12) {
                        DebugLog.log("NAS Model: VS U-Series 9~12 bay");

                        return resourceId = R.drawable.ic_nas_3u;
                    } else if (bayNumber > 12) {
                        DebugLog.log("NAS Model: VS U-Series 12 bay above");

                        return resourceId = R.drawable.ic_nas_4u;
                    }
                } else { // non_U Series.
                    if (bayNumber == 1) {
                        DebugLog.log("NAS Model: VS Series 1 bay");

                        return resourceId = R.drawable.ic_nas_1;
                    } else if (bayNumber == 2) {
                        DebugLog.log("NAS Model: VS Series 2 bay");

                        return resourceId = R.drawable.ic_nas_2;
                    } else if (bayNumber == 4) {
                        DebugLog.log("NAS Model: VS Series 4 bay");

                        return resourceId = R.drawable.ic_nas_4;
                    } else if (bayNumber == 5) {
                        DebugLog.log("NAS Model: VS Series 5 bay");

                        return resourceId = R.drawable.ic_nas_5;
                    } else if (bayNumber == 6) {
                        DebugLog.log("NAS Model: VS Series 6 bay");

                        return resourceId = R.drawable.ic_nas_6;
                    } else if (bayNumber == 8) {
                        DebugLog.log("NAS Model: VS Series 8 bay");

                        return resourceId = R.drawable.ic_nas_8;
                    } else if (bayNumber >= 10) {
                        DebugLog.log("NAS Model: VS Series 10 bay");

                        return resourceId = R.drawable.ic_nas_10;
                    }
                }
            }
        }

        return resourceId;
    }

    public static ImageLoader getImageLoaderInstance(Context context) {

        ImageLoader imageLoaderInstance = ImageLoader.getInstance();
        // Initializes the ImageLoader singleton only once, with the first context given; later
        // calls return it unchanged whatever context they pass.
        if (!ImageLoader.getInstance().isInited()) {
            // Lower thread priority, one cached size per image in memory, MD5 names on disk,
            // newest request first, and LocalUriThumbnailDecoder for decoding.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                    .threadPriority(Thread.NORM_PRIORITY - 2)
                    .denyCacheImageMultipleSizesInMemory()
                    .discCacheFileNameGenerator(new Md5FileNameGenerator())
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .imageDecoder(new LocalUriThumbnailDecoder(false, context.getApplicationContext()))
                    .build();

            ImageLoader.getInstance().init(config);
        }

        return imageLoaderInstance;
    }

    public static int checkDownloadFolderAvailableSize(Context context, long adjustSize) {
        File path = new File(SystemConfig.getDownloadPath(context));
        // A missing download folder reports code 0, the all-clear result.
        if (path == null || !path.exists()) {
            return CONFIG_SIZE_GREATER_THAN_DOWNLOAD_FOLDER_USED_SIZE;
        }

        // folder_size selects the limit_value entry, parsed as a long; an entry of 0 disables the
        // limit checks.
        int currentInt = context.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).getInt("folder_size", 0);
        String[] values = context.getResources().getStringArray(R.array.limit_value);
        long configavailable = Long.parseLong(values[currentInt]);
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        long storageAvailable = blockSize * availableBlocks;
        long pathSize = 0;
        try {
            pathSize = FileSizeConvert.getFileListSize(path);
        } catch (Exception e) {
            DebugLog.log(e);
        }

        // Order matters: no free space wins over an exceeded limit, which wins over free space
        // smaller than the limit. For example, a limit of 1000, a folder of 900, adjustSize 200
        // and 500 free returns the limit-exceeded code, even though free space is also below the
        // limit.
        if (storageAvailable == 0) {
            return NO_SPACE_LEFT_ON_DEVICE;
        } else if (adjustSize + pathSize > configavailable && configavailable != 0) {
            DebugLog.log("adjustSize: " + adjustSize + ", pathSize: " + pathSize + ", configavailable: " + configavailable);
            return CONFIG_SIZE_LESS_THAN_DOWNLOAD_FOLDER_USED_SIZE;
        } else if (storageAvailable < configavailable && configavailable != 0) {
            return STORAGE_SIZE_LESS_THAN_CONFIG_SIZE;
        }
        return CONFIG_SIZE_GREATER_THAN_DOWNLOAD_FOLDER_USED_SIZE;
    }

    /**
     * pre process video playback
     *
     * @param activity the calling activity
     *
     * @return void
     *
     */
    static void videoPlaybackPreProcess(final Activity activity, final Session session, final FileItem currentFile) {
        // Calls getMediaFileStat before reading the item's width, height and transcode flags.
        ListController.getMediaFileStat(session, CommonResource.getCurrentFolderPath(), activity, null, currentFile);
        // The shorter side is the resolution class, so 1920x1080 and 1080x1920 both give 1080.
        final int fileItemResolution = Math.min(currentFile.getWidth(), currentFile.getHeight());
        int count = 0;
        boolean realTimeTranscode;
        boolean supportMultiResolutionRTT;
        boolean rttHWSupport = false;
        boolean isAdminUser = false;
        boolean folderPathCanRTT = false;
        boolean hasOffline240P = false;
        boolean hasOffline360P = false;
        boolean hasOffline480P = false;
        boolean hasOffline720P = false;
        boolean hasOffline1080P = false;
        int videoResolution = 0;
        int preferenceVideoResolution;
        int chooseVideoResolution;
        final SharedPreferences preferences = activity.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);
        // Defaults to 0, so unless the user ticked remember, the resolution picker is built.
        int rememberVideoResolution = preferences.getInt("remember_video_playback_resolution", 0);
        isAdminUser = session.isAdmin();
        if (currentFile.getSupportRealTimeTranscoding().equals("1")) {
            rttHWSupport = true;
        } else {
            rttHWSupport = false;
        }
        // Folders whose path contains @Transcode are not offered real-time transcoding.
        if (!CommonResource.getCurrentFolderPath().contains("@Transcode")) {
            folderPathCanRTT = true;
        } else {
            folderPathCanRTT = false;
        }
        final ArrayList<HashMap<String, Object>> arrayChoiceList = new ArrayList<HashMap<String, Object>>();

        // resolution keys: 1 = 240P, 2 = 360P, 3 = 480P, 4 = 720P, 5 = 1080P
        HashMap<Integer, Integer> offlineVideoMap = new HashMap<Integer, Integer>();
        // Each offline copy counts only when its flag is exactly "1".
        if (currentFile.getVideoTranscoded240P() != null &&
                !currentFile.getVideoTranscoded240P().equals("") &&
                currentFile.getVideoTranscoded240P().equals("1")) {
            hasOffline240P = true;
            offlineVideoMap.put(1, 1);
        }
        if (currentFile.getVideoTranscoded360P() != null &&
                !currentFile.getVideoTranscoded360P().equals("") &&
                currentFile.getVideoTranscoded360P().equals("1")) {
            hasOffline360P = true;
            offlineVideoMap.put(2, 2);
        }
        if (currentFile.getVideoTranscoded480P() != null &&
                !currentFile.getVideoTranscoded480P().equals("") &&
                currentFile.getVideoTranscoded480P().equals("1")) {
            hasOffline480P = true;
            offlineVideoMap.put(3, 3);

        }
        if (currentFile.getVideoTranscoded720P() != null &&
                !currentFile.getVideoTranscoded720P().equals("") &&
                currentFile.getVideoTranscoded720P().equals("1")) {
            hasOffline720P = true;
            offlineVideoMap.put(4, 4);
        }
        if (currentFile.getVideoTranscoded1080P() != null &&
                !currentFile.getVideoTranscoded1080P().equals("") &&
                currentFile.getVideoTranscoded1080P().equals("1")) {
            hasOffline1080P = true;
            offlineVideoMap.put(5, 5);
        }
        if (rememberVideoResolution == 1) {
            preferenceVideoResolution = preferences.getInt("video_playback_resolution", 0);
            // bit 0x1000 marks a real time transcoding choice
            if ((preferenceVideoResolution & 0x1000) > 0) {
                realTimeTranscode = true;
            } else {
                realTimeTranscode = false;
            }

            // supportMultiResolutionRTT is true when compareNASFWversion between the fixed version
            // and the session firmware returns zero or more.
            if (HelperUtil.compareNASFWversion("4.1.1", session.getFirmwareVersion()) >= 0) {
                supportMultiResolutionRTT = true;
            } else {
                supportMultiResolutionRTT = false;
            }
            // Clears the 0x1000 bit, so a stored 0x1004 (4100) gives resolution 4 with
            // realTimeTranscode true.
            videoResolution = (preferenceVideoResolution | 0x1000) - 0x1000;

            if (realTimeTranscode) {
                // An admin with hardware support in an allowed folder keeps the stored resolution
                // when the video is at least that tall, and otherwise falls back through
                // getVideoResolutionRTTCaseCheck1; other users go straight to that fallback. A
                // folder that does not allow it plays the original.
                if (isAdminUser && rttHWSupport) {
                    if (folderPathCanRTT) {
                        if (supportMultiResolutionRTT) {
                            if (fileItemResolution >= transferVideoResolutionDefineToReal(videoResolution)) {
                                chooseVideoResolution = videoResolution;
                            } else {
                                chooseVideoResolution = getVideoResolutionRTTCaseCheck1(session, offlineVideoMap, currentFile);
                            }
                        } else {
                            chooseVideoResolution = videoResolution;
                        }
                    } else {
                        chooseVideoResolution = 0;
                    }
                } else {
                    chooseVideoResolution = getVideoResolutionRTTCaseCheck1(session, offlineVideoMap, currentFile);
                }
            } else {
                // The flag bit is clear here, so preferenceVideoResolution equals videoResolution.
                // When that copy is missing, the smallest available offline copy is used instead.
                if (offlineVideoMap.get(preferenceVideoResolution) != null) {
                    chooseVideoResolution = videoResolution;
                } else if (offlineVideoMap.get(1) != null) {
                    chooseVideoResolution = 1;
                } else if (offlineVideoMap.get(2) != null) {
                    chooseVideoResolution = 2;
                } else if (offlineVideoMap.get(3) != null) {
                    chooseVideoResolution = 3;
                } else if (offlineVideoMap.get(4) != null) {
                    chooseVideoResolution = 4;
                } else if (offlineVideoMap.get(5) != null) {
                    chooseVideoResolution = 5;
                } else {
                    // With no offline copy, admins with hardware support fall back to the stored
                    // resolution, or to 1 when the video is shorter than that; everyone else plays
                    // the original (0).
                    if (isAdminUser && rttHWSupport) {
                        if (folderPathCanRTT) {
                            if (supportMultiResolutionRTT) {
                                if (fileItemResolution >= transferVideoResolutionDefineToReal(videoResolution)) {
                                    chooseVideoResolution = videoResolution;
                                } else {
                                    chooseVideoResolution = 1;
                                }
                            } else {
                                chooseVideoResolution = videoResolution;
                            }
                        } else {
                            chooseVideoResolution = 0;
                        }
                    } else {
                        chooseVideoResolution = 0;
                    }
                }
            }
            // A result of -1 would give admins with hardware support real-time playback at the
            // stored resolution and everyone else the original.
            if (chooseVideoResolution == -1) {
                if (isAdminUser && rttHWSupport) {
                    chooseVideoResolution = videoResolution;
                    realTimeTranscode = true;
                } else {
                    chooseVideoResolution = 0;
                }
            }
            // The derived choice plays directly, without showing the picker.
            VideoInfo videoInfo = new VideoInfo(chooseVideoResolution, realTimeTranscode);
            VideoPlaybackProcess videoPlaybackProcess = new VideoPlaybackProcess(activity, session, currentFile, videoInfo);
            videoPlaybackProcess.process();
        } else {
            // Picker path: the shared map is replaced so row positions start at 0.
            mVideoPlaybackResolutionMap = new HashMap<Integer, VideoPlaybackProcess>();
            // Each row offers a ready offline copy when the video is at least that tall.
            // Otherwise, admins in allowed folders whose firmware passes the 4.1.1 comparison get
            // a real-time row. A ready copy taller than the video suppresses both rows for that
            // resolution.
            if (hasOffline240P) {
                if (fileItemResolution >= 240) {
                    HashMap<String, Object> choiceList = new HashMap<String, Object>();
                    choiceList.put("item_master_info", "240P");
                    arrayChoiceList.add(choiceList);
                    VideoInfo videoInfo = new VideoInfo(1, false);
                    VideoPlaybackProcess videoPlaybackProcess = new VideoPlaybackProcess(activity, session, currentFile, videoInfo);
                    mVideoPlaybackResolutionMap.put(count, videoPlaybackProcess);
                    count++;
                }
            } else if (rttHWSupport && folderPathCanRTT) {
                // For example, a 720-tall video with only a 360P copy, an admin user and firmware
                // that passes gives 240P real-time, 360P, 480P real-time and 720P real-time, then
                // Original.
                if ((fileItemResolution >= 240) && HelperUtil.compareNASFWversion("4.1.1", session.getFirmwareVersion()) >= 0) {
                    if (isAdminUser) {
                        HashMap<String, Object> choiceList = new HashMap<String, Object>();
                        choiceList.put("item_master_info", "240P" + " (" + activity.getString(R.string.on_the_fly_transcoding) + ")");
                        arrayChoiceList.add(choiceList);
                        VideoInfo videoInfo = new VideoInfo(1, true);
                        VideoPlaybackProcess videoPlaybackProcess = new VideoPlaybackProcess(activity, session, currentFile, videoInfo);
                        mVideoPlaybackResolutionMap.put(count, videoPlaybackProcess);
                        count++;
                    }
                }
            }

            if (hasOffline360P) {
                if (fileItemResolution >= 360) {
                    HashMap<String, Object> choiceList = new HashMap<String, Object>();
                    choiceList.put("item_master_info", "360P");
                    arrayChoiceList.add(choiceList);
                    VideoInfo videoInfo = new VideoInfo(2, false);
                    VideoPlaybackProcess videoPlaybackProcess = new VideoPlaybackProcess(activity, session, currentFile, videoInfo);
                    mVideoPlaybackResolutionMap.put(count, videoPlaybackProcess);
                    count++;
                }
            } else if (rttHWSupport && folderPathCanRTT) {
                if ((fileItemResolution >= 360) && HelperUtil.compareNASFWversion("4.1.1", session.getFirmwareVersion()) >= 0) {
                    if (isAdminUser) {
                        HashMap<String, Object> choiceList = new HashMap<String, Object>();
                        choiceList.put("item_master_info", "360P" + " (" + activity.getString(R.string.on_the_fly_transcoding) + ")");
                        arrayChoiceList.add(choiceList);
                        VideoInfo videoInfo = new VideoInfo(2, true);
                        VideoPlaybackProcess videoPlaybackProcess = new VideoPlaybackProcess(activity, session, currentFile, videoInfo);
                        mVideoPlaybackResolutionMap.put(count, videoPlaybackProcess);
                        count++;
                    }
                }
            }
            if (hasOffline480P) {
                if (fileItemResolution >= 480 ) {
                    HashMap<String, Object> choiceList = new HashMap<String, Object>();
                    choiceList.put("item_master_info", "480P");
                    arrayChoiceList.add(choiceList);
                    VideoInfo videoInfo = new VideoInfo(3, false);
                    VideoPlaybackProcess videoPlaybackProcess = new VideoPlaybackProcess(activity, session, currentFile, videoInfo);
                    mVideoPlaybackResolutionMap.put(count, videoPlaybackProcess);
                    count++;
                }
            } else if (rttHWSupport && folderPathCanRTT) {
                if ((fileItemResolution >= 480) && HelperUtil.compareNASFWversion("4.1.1", session.getFirmwareVersion()) >= 0) {
                    if (isAdminUser) {
                        HashMap<String, Object> choiceList = new HashMap<String, Object>();
                        choiceList.put("item_master_info", "480P" + " (" + activity.getString(R.string.on_the_fly_transcoding) + ")");
                        arrayChoiceList.add(choiceList);
                        VideoInfo videoInfo = new VideoInfo(3, true);
                        VideoPlaybackProcess videoPlaybackProcess = new VideoPlaybackProcess(activity, session, currentFile, videoInfo);
                        mVideoPlaybackResolutionMap.put(count, videoPlaybackProcess);
                        count++;
                    }
                }
            }
            if (hasOffline720P) {
                if (fileItemResolution >= 720) {
                    HashMap<String, Object> choiceList = new HashMap<String, Object>();
                    choiceList.put("item_master_info", "720P");
                    arrayChoiceList.add(choiceList);
                    VideoInfo videoInfo = new VideoInfo(4, false);
                    VideoPlaybackProcess videoPlaybackProcess = new VideoPlaybackProcess(activity, session, currentFile, videoInfo);
                    mVideoPlaybackResolutionMap.put(count, videoPlaybackProcess);
                    count++;
                }
            } else if (rttHWSupport && folderPathCanRTT) {
                if ((fileItemResolution >= 720) && HelperUtil.compareNASFWversion("4.1.1", session.getFirmwareVersion()) >= 0) {
                    if (isAdminUser) {
                        HashMap<String, Object> choiceList = new HashMap<String, Object>();
                        choiceList.put("item_master_info", "720P" + " (" + activity.getString(R.string.on_the_fly_transcoding) + ")");
                        arrayChoiceList.add(choiceList);
                        VideoInfo videoInfo = new VideoInfo(4, true);
                        VideoPlaybackProcess videoPlaybackProcess = new VideoPlaybackProcess(activity, session, currentFile, videoInfo);
                        mVideoPlaybackResolutionMap.put(count, videoPlaybackProcess);
                        count++;
                    }
                }
            }
            if (hasOffline1080P) {
                if (fileItemResolution >= 1080) {
                    HashMap<String, Object> choiceList = new HashMap<String, Object>();
                    choiceList.put("item_master_info", "1080P");
                    arrayChoiceList.add(choiceList);
                    VideoInfo videoInfo = new VideoInfo(5, false);
                    VideoPlaybackProcess videoPlaybackProcess = new VideoPlaybackProcess(activity, session, currentFile, videoInfo);
                    mVideoPlaybackResolutionMap.put(count, videoPlaybackProcess);
                    count++;
                }
            } else if (rttHWSupport && folderPathCanRTT) {
                if ((fileItemResolution >= 1080) && HelperUtil.compareNASFWversion("4.1.1", session.getFirmwareVersion()) >= 0) {
                    if (isAdminUser) {
                        HashMap<String, Object> choiceList = new HashMap<String, Object>();
                        choiceList.put("item_master_info", "1080P" + " (" + activity.getString(R.string.on_the_fly_transcoding) + ")");
                        arrayChoiceList.add(choiceList);
                        VideoInfo videoInfo = new VideoInfo(5, true);
                        VideoPlaybackProcess videoPlaybackProcess = new VideoPlaybackProcess(activity, session, currentFile, videoInfo);
                        mVideoPlaybackResolutionMap.put(count, videoPlaybackProcess);
                        count++;
                    }
                }
            }
            // Adds one more real-time row without a size, at resolution 5, when
            // compareNASFWversion against 4.1.0 returns exactly zero.
            if (rttHWSupport && folderPathCanRTT) {
                if (isAdminUser && HelperUtil.compareNASFWversion("4.1.0", session.getFirmwareVersion()) == 0) {
                    HashMap<String, Object> choiceList = new HashMap<String, Object>();
                    choiceList.put("item_master_info", activity.getString(R.string.on_the_fly_transcoding));
                    arrayChoiceList.add(choiceList);
                    VideoInfo videoInfo = new VideoInfo(5, true);
                    VideoPlaybackProcess videoPlaybackProcess = new VideoPlaybackProcess(activity, session, currentFile, videoInfo);
                    mVideoPlaybackResolutionMap.put(count, videoPlaybackProcess);
                    count++;
                }
            }

            //add original choice
            HashMap<String, Object> choiceList = new HashMap<String, Object>();
            // Original is always the last row; count is not increased after it, so the map size is
            // count + 1.
            choiceList.put("item_master_info", activity.getString(R.string.str_rule_video_quality_original));
            arrayChoiceList.add(choiceList);
            VideoInfo videoInfo = new VideoInfo(0, false);
            VideoPlaybackProcess videoPlaybackProcess = new VideoPlaybackProcess(activity, session, currentFile, videoInfo);
            mVideoPlaybackResolutionMap.put(count, videoPlaybackProcess);

            // The loading dialog is closed before the picker opens or playback starts.
            dismissLoadingProgressDialog();
            // With more than one row the picker opens; with only Original, playback starts at
            // once.
            if (mVideoPlaybackResolutionMap.size() > 1) {
                DialogManager.showMultiItemDialog(activity,
                        activity.getResources().getString(R.string.please_select_the_video_quality),
                        arrayChoiceList,
                        true,
                        false,
                        new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                SharedPreferences.Editor edit = preferences.edit();
                                if (isChecked) {
                                    edit.putInt("remember_video_playback_resolution", 1).commit();
                                } else {
                                    edit.putInt("remember_video_playback_resolution", 0).commit();
                                }
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (DialogManager.getMultiItemDialog() != null) {
                                    DialogManager.getMultiItemDialog().dismiss();
                                }
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int Position = 0;
                                UtilViewHolder holder = (UtilViewHolder) v.getTag();
                                if (holder != null) {
                                    Position = holder.position;
                                }
                                // When remember is ticked, the resolution is saved with 0x1000
                                // added for real-time, so 720P real-time is stored as 4 | 0x1000 =
                                // 4100.
                                if (preferences.getInt("remember_video_playback_resolution", 0) == 1) {
                                    SharedPreferences.Editor edit = preferences.edit();
                                    int videoResolution = mVideoPlaybackResolutionMap.get(Position).getVideoInfo().getResolution();
                                    boolean isRealtiemTranscode = mVideoPlaybackResolutionMap.get(Position).getVideoInfo().isRealTimeTranscode();
                                    if (isRealtiemTranscode) {
                                        videoResolution |= 0x1000;
                                    }
                                    edit.putInt("video_playback_resolution", videoResolution).commit();
                                }
                                if (DialogManager.getMultiItemDialog() != null) {
                                    DialogManager.getMultiItemDialog().dismiss();
                                }
                                // Starts the process for the clicked row only when that position
                                // exists in the current map.
                                if (Position < mVideoPlaybackResolutionMap.size()) {
                                    mVideoPlaybackResolutionMap.get(Position).process();
                                }
                            }
                        }
                        );
            } else if (mVideoPlaybackResolutionMap.size() == 1) {
                mVideoPlaybackResolutionMap.get(0).process();
            }
        }
    }

    private static int transferVideoResolutionDefineToReal(int defineResolution) {
        // Codes 1 to 5 map to heights 240, 360, 480, 720 and 1080; 0 and unknown codes give 240.
        int realResolution = 240;
        switch (defineResolution) {
        case 1:
            realResolution = 240;
            break;
        case 2:
            realResolution = 360;
            break;
        case 3:
            realResolution = 480;
            break;
        case 4:
            realResolution = 720;
            break;
        case 5:
            realResolution = 1080;
            break;
        default:
            break;
        }

        return realResolution;
    }

    private static int getVideoResolutionRTTCaseCheck1(Session session, HashMap<Integer, Integer> offlineVideoMap, FileItem currentFile) {
        int resolution = 0;
        boolean supportMultiResolutionRTT = true;
        // The lowest available offline copy wins. With none, a passing firmware comparison leads
        // to getVideoResolutionRTTCaseCheck2, and otherwise the original (0) is used.
        if (offlineVideoMap.get(1) != null) {
            resolution = 1;
        } else if (offlineVideoMap.get(2) != null) {
            resolution = 2;
        } else if (offlineVideoMap.get(3) != null) {
            resolution = 3;
        } else if (offlineVideoMap.get(4) != null) {
            resolution = 4;
        } else if (offlineVideoMap.get(5) != null) {
            resolution = 5;
        } else {
            if (HelperUtil.compareNASFWversion("4.1.1", session.getFirmwareVersion()) >= 0) {
                supportMultiResolutionRTT = true;
            } else {
                supportMultiResolutionRTT = false;
            }
            if (supportMultiResolutionRTT) {
                 return getVideoResolutionRTTCaseCheck2(session, currentFile);
            } else {
                resolution = 0;
            }
        }
        return resolution;
    }

    private static int getVideoResolutionRTTCaseCheck2(Session session, FileItem currentFile) {
        int resolution = 0;
        boolean rttHWSupport = false;
        if (currentFile.getSupportRealTimeTranscoding().equals("1")) {
            rttHWSupport = true;
        } else {
            rttHWSupport = false;
        }
        boolean isAdminUser = session.isAdmin();
        // Returns 1 (240P) only for admins on items flagged for real-time transcoding, and 0
        // otherwise.
        if (rttHWSupport && isAdminUser) {
            resolution = 1;
        }
        return  resolution;
    }

    public static void changTitlebarTheme(Activity activity, Server server) {
        if (activity != null) {
            try {
                // The theme is chosen from the active server's isQGenie flag, and it defaults to
                // the standard drawables when no active server is set.
                boolean isQGenie = false;
                if (CommonResource.getActiveServer() != null) {
                    isQGenie = CommonResource.getActiveServer().isQGenie();
                }

                // Each view is looked up and skipped when the current layout does not contain it,
                // so one method serves many screens.
                if (activity.findViewById(R.id.Header) != null) {
                    if (isQGenie) {
                        activity.findViewById(R.id.Header).setBackgroundResource(R.drawable.top_bg_qgenie);
                    } else {
                        activity.findViewById(R.id.Header).setBackgroundResource(R.drawable.top_bg);
                    }
                }
                if (activity.findViewById(R.id.backButton) != null) {
                    if (isQGenie) {
                        activity.findViewById(R.id.backButton).setBackgroundResource(R.drawable.btn_back_qgenie_effect);
                    } else {
                        activity.findViewById(R.id.backButton).setBackgroundResource(R.drawable.btn_back_effect);
                    }
                }
                if (activity.findViewById(R.id.backButton_fileList) != null) {
                    if (isQGenie) {
                        activity.findViewById(R.id.backButton_fileList).setBackgroundResource(R.drawable.btn_back_qgenie_effect);
                    } else {
                        activity.findViewById(R.id.backButton_fileList).setBackgroundResource(R.drawable.btn_back_effect);
                    }
                }
                if (activity.findViewById(R.id.homeButton) != null) {
                    if (isQGenie) {
                        activity.findViewById(R.id.homeButton).setBackgroundResource(R.drawable.btn_home_qgenie_effect);
                    } else {
                        activity.findViewById(R.id.homeButton).setBackgroundResource(R.drawable.btn_home_effect);
                    }
                }
                if (activity.findViewById(R.id.multi_all) != null) {
                    if (isQGenie) {
                        activity.findViewById(R.id.multi_all).setBackgroundResource(R.drawable.btn_common_qgenie_effect);
                    } else {
                        activity.findViewById(R.id.multi_all).setBackgroundResource(R.drawable.btn_common_effect);
                    }
                }
                if (activity.findViewById(R.id.btnAllButton) != null) {
                    if (isQGenie) {
                        activity.findViewById(R.id.btnAllButton).setBackgroundResource(R.drawable.btn_common_qgenie_effect);
                    } else {
                        activity.findViewById(R.id.btnAllButton).setBackgroundResource(R.drawable.btn_common_effect);
                    }
                }
                if (activity.findViewById(R.id.searchButton) != null) {
                    if (isQGenie) {
                        activity.findViewById(R.id.searchButton).setBackgroundResource(R.drawable.btn_search_nas_file_qgenie_effect);
                    } else {
                        activity.findViewById(R.id.searchButton).setBackgroundResource(R.drawable.btn_search_nas_file_effect);
                    }
                }
                if (activity.findViewById(R.id.multiselectbutton) != null) {
                    if (isQGenie) {
                        activity.findViewById(R.id.multiselectbutton).setBackgroundResource(R.drawable.btn_edit_qgenie_effect);
                    } else {
                        activity.findViewById(R.id.multiselectbutton).setBackgroundResource(R.drawable.btn_edit_effect);
                    }
                }
                if (activity.findViewById(R.id.button_Close) != null) {
                    if (isQGenie) {
                        activity.findViewById(R.id.button_Close).setBackgroundResource(R.drawable.btn_common_qgenie_effect);
                    } else {
                        activity.findViewById(R.id.button_Close).setBackgroundResource(R.drawable.btn_common_effect);
                    }
                }
                if (activity.findViewById(R.id.actionMenuButton) != null) {
                    if (isQGenie) {
                        activity.findViewById(R.id.actionMenuButton).setBackgroundResource(R.drawable.btn_action_menu_qgenie_effect);
                    } else {
                        activity.findViewById(R.id.actionMenuButton).setBackgroundResource(R.drawable.btn_action_menu_effect);
                    }
                }
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }
    }

    /**
     * Set by setActiveServer and read by showMessageDialog and changTitlebarTheme; it is null
     * until first set.
     */
    private static Server mActiveServer = null;
    public static void setActiveServer(Server server) {
        mActiveServer = server;
    }

    public static Server getActiveServer() {
        return mActiveServer;
    }

}
