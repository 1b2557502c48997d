/*
 * Runs as an Android service that turns new camera media and changes in monitored local folders
 * into upload tasks held by QsyncUploadTaskManager. A DEINIT or INIT message on a private
 * HandlerThread tears down or rebuilds the server list, catches up on media IDs added since the
 * saved maximum per media URI, registers content observers and may start background threads that
 * queue every existing photo or folder file. Observer callbacks pass through a queue drained by
 * one worker thread, while folder callbacks add tasks directly and restart a timer that rebuilds
 * the folder compare snapshots. Bulk status changes are serialized on a second HandlerThread; most
 * state is static and shared by all these threads.
 */
package com.zendavel.qfilehd.qsync;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;

import com.zendavel.media.R;
import com.zendavel.qfilehd.activity.transferstatus.QfileBackgroundTaskActivity;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.broadcastreceiver.BatteryMonitorReceiver;
import com.zendavel.qfile.model.filetransfer.autoupload.legacy.AutoUploadMonitorFolderSelectHelper;
import com.zendavel.qfile.model.filetransfer.autoupload.legacy.MonitorFileManager;
import com.zendavel.qfilehd.common.util.MediaStoreUtil;
import com.zendavel.qfile.model.filetransfer.autoupload.legacy.ServerAutoUploadAlbumSelectHelper;
import com.zendavel.qfile.qne.QneHelpUtils;
import com.zendavel.tutkcontroller.TutkTunnelWrapper;
import com.lanmetro.base.wrapper.loginmanager.QBW_SessionManager;
import com.lanmetro.base.wrapper.loginmanager.cloud.QBW_CloudLinkInfoManager;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.database.data.QCL_DeviceAlbumItem;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.sdcard.QCL_Uri;
import com.lanmetro.common.library.util.QCL_PhotoThumbnailUtil;
import com.lanmetro.common.library.util.QCL_QNAPCommonResource;
import com.lanmetro.debugtools.DebugLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Most fields are static, so the public static methods work without binding, but they read
 * mAppContext, which only onCreate sets; before that, the preference-based helpers return defaults
 * or do nothing, and appendSubfolderToRemoteFolderPath needs it to be set. The class is also the
 * listener for media table observers (notifyImageVideoContentChanged) and for folder change
 * detection (notifyFileContentChanged, notifyFolderNameChanged).
 */
public class QsyncService extends Service implements ImageVideoContentUpdateListener, FileContentUpdateListener {
    private static final String TAG = "QsyncService - ";
    public static final String SERVICE_NAME = "QsyncService";
    public static final int MEDIA_TYPE_IMAGE = 1;
    /**
     * Both the internal and the external images tables are watched, so one change can arrive from
     * either table; together with the two video URIs this gives four observed URIs.
     */
    public static final Uri[] OBSERVED_IMAGE_URIS = {
        MediaStore.Images.Media.INTERNAL_CONTENT_URI
        , MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    };

    public static final Uri[] OBSERVED_VIDEO_URIS = {
        MediaStore.Video.Media.INTERNAL_CONTENT_URI
        , MediaStore.Video.Media.EXTERNAL_CONTENT_URI
    };

    /**
     * Delay in milliseconds passed to postDelayed, so a folder change rebuilds the compare
     * snapshots six seconds later. Each new change first removes the pending callback, so changes
     * at 0 s, 2 s and 4 s lead to a single rebuild at 10 s.
     */
    private static final int CREATE_MONITOR_COMPARE_FILE = 6000;

    // video URIs first, then image URIs
    public static final Uri[] OBSERVED_MEDIA_URIS = new Uri[OBSERVED_IMAGE_URIS.length + OBSERVED_VIDEO_URIS.length];

    static {
        // The array has 2 + 2 = 4 slots, filled in the order video internal, video external, image
        // internal, image external; loops over OBSERVED_MEDIA_URIS, such as the catch-up scan, the
        // observer registration and the whole-library scan, visit the tables in that order.
        int index = 0;
        for (Uri uri : OBSERVED_VIDEO_URIS) {
            OBSERVED_MEDIA_URIS[index++] = uri;
        }
        for (Uri uri : OBSERVED_IMAGE_URIS) {
            OBSERVED_MEDIA_URIS[index++] = uri;
        }
    }

    /**
     * Passed as deviceType to appendSubfolderToRemoteFolderPath to choose which single-folder
     * preference key is read; any value other than 0 or 1 falls to the monitor-folder key. The
     * photo paths also hand 0 or 1 to CommonResource.getUploadConflictSettingValue.
     */
    public static final int TYPE_AUTOUPLOAD_PHOTO_NAS = 0;
    public static final int TYPE_AUTOUPLOAD_PHOTO_QGENIE = 1;
    public static final int TYPE_MONITORFODER_NAS = 2;


    /**
     * Returned from onBind; a bound client calls getService() on it to reach this instance and its
     * non-static methods.
     */
    private final MyBinder mBinder = new MyBinder();
    private static ContentResolver mContentResolver = null;

    /**
     * Rebuilt on each full INIT: at most the server from getQsyncServer, the monitor-folder server
     * (merged into the first entry when it has the same unique ID) and the isQGenie() server. The
     * content callbacks loop over a copy of it, so changes made by INIT, DEINIT or the status
     * thread do not alter the list a callback is walking.
     */
    private static ArrayList<QCL_Server> mServerList = new ArrayList<>();

    /**
     * Created and initialized once during INIT and set to null by DEINIT. Every task-building
     * path, including the static addThumbnailUploadTask, calls methods on it without a null check,
     * so tasks can only be queued between a successful INIT and the next DEINIT.
     */
    private static QsyncUploadTaskManager mCameraUploadManager = null;

    /**
     * Holds one observer per URI in OBSERVED_MEDIA_URIS after INIT; entries are unregistered
     * before the list is cleared, so the resolver never keeps observers that this list has
     * dropped.
     */
    private static ArrayList<QsyncMediaTableObserver> mMediaObservers = new ArrayList<>();

    /**
     * Application context set once in onCreate and never cleared; every preference read and
     * database helper in the static methods goes through it.
     */
    private static Context mAppContext = null;

    /**
     * Cleared while INIT or a scan runnable is working and set back to true when it ends. INIT and
     * the scan threads share this flag, so whichever of them finishes first makes isReady() report
     * true again.
     */
    private static boolean mIsReady = true;
    private static boolean mServiceIsStart = false;

    /**
     * Reset to 0 at the start of the existing-media part of INIT; each scan runnable adds its own
     * count when it ends. The photo scan adds cursor row counts, including rows its filters skip.
     */
    private static int mFakedMediaTotalCount = 0;

    /**
     * Stays true in this class, so in appendSubfolderToRemoteFolderPath only the single-folder
     * preference decides whether a subfolder is appended.
     */
    private static boolean mKeepSubfolder = true;

    /**
     * Server unique ID to the thread scanning existing photos for that server. INIT starts a new
     * scan only when the mapped thread is absent or no longer alive.
     */
    private HashMap<String, Thread> mAddExistingPhotoToDatabaseThreadHashMap = new HashMap<>();
    private NotificationManager notificationManager = null;
    /**
     * Server unique ID to the thread scanning monitored folders. INIT starts a scan only when the
     * entry is null, not when the thread has ended, so a finished thread still blocks another scan
     * until DEINIT puts null into the entry.
     */
    private HashMap<String, Thread> mAddExistingFilesToDatabaseThreadHashMap = new HashMap<>();

    /**
     * Filled by notifyImageVideoContentChanged and drained in FIFO order by addAutoUploadThread.
     * onDestroy sets it to null; the next notification, or the worker itself, creates a new queue.
     */
    private ConcurrentLinkedQueue<ContentChangedData> mAutoUploadContentChangeQueue = new ConcurrentLinkedQueue<>();

    /**
     * SystemClock.uptimeMillis() of the last content change turned into tasks; 0 means none has
     * been processed yet, which lets the first change skip the 500 ms spacing check.
     */
    private long mLastAddPeriod = 0;

    /**
     * Thread and handler for INIT and DEINIT messages, so setup and teardown never run on the main
     * thread and always run one after the other.
     */
    private static HandlerThread mHandlerThread = null;
    private static Handler mHandler = null;
    /**
     * Created in onCreate on the thread that runs onCreate, so the delayed
     * createMonitorCompareFile runnable runs on that thread rather than on either HandlerThread.
     */
    private static Handler mCreateMonitorCompareHandler = null;

    /**
     * Message codes handled by mHandler; INIT comes from onStartCommand and DEINIT from onDestroy.
     */
    public final static int INIT = 0;
    public final static int DEINIT = 1;

    /**
     * Single thread that runs the bulk status actions in the order their messages were sent.
     */
    private static HandlerThread mStatusHandlerThread = null;
    private static Handler mStatusHandler = null;

    /**
     * Obtained during INIT and started with mIPowerConnection as its callback; onDestroy stops it
     * under the same "QsyncService" tag.
     */
    private BatteryMonitorReceiver mBatteryMonitorReceiver = null;
    private boolean mIsCharging = false;

    /**
     * Message codes for mStatusHandler. Each public bulk method sends one of these when the status
     * thread exists and otherwise runs the matching action directly on the caller's thread.
     */
    private final static int STATUS_START_ALL_INCOMPLETED_TASKS = 0;
    private final static int STATUS_START_ALL_OVERWRITE_SKIPPED_TASKS = 1;
    private final static int STATUS_START_ALL_INCOMPLETED_WIFI_PAUSED_TASKS = 2;
    private final static int STATUS_STOP_ALL_TASKS = 3;
    private final static int STATUS_PAUSE_ALL_TASKS = 4;
    private final static int STATUS_REMOVE_ALL_COMPLETED_TASKS = 5;
    private final static int STATUS_UPDATE_ALL_INCOMPLETED_TASKS_OVERWRITE_POLICY = 6;
    private final static int STATUS_REMOVE_ALL_TASKS = 7;
    private final static int STATUS_START_ALL_INCOMPLETE_AND_SKIPPED_TASKS = 8;
    private final static int STATUS_CANCEL_ALL_RUNNING_TASKS_TO_WIFI_ONLY = 9;

    private final static int STATUS_START_ALL_INCOMPLETED_TASKS_FORCE_3G = 10;
    private final static int STATUS_UPDATE_PREFERENCE_LATEST_MEDIA_ID = 11;
    private final static int STATUS_REMOVE_TASKS_BY_SERVER = 12;
    private final static int STATUS_REMOVE_TASKS_BY_MONITORSERVER = 13;
    private final static int STATUS_SET_ALL_INCOMPLETE_TO_STOP_BY_SERVER = 14;
    private final static int STATUS_SET_ALL_INCOMPLETE_TO_STOP_BY_MONITORSERVER = 15;
    private final static int STATUS_SET_ALL_INCOMPLETE_TO_WAITING_BY_SERVER = 16;
    private final static int STATUS_SET_ALL_INCOMPLETE_TO_WAITING_BY_MONITORSERVER = 17;
    private final static int STATUS_START_ALL_INCOMPLETED_CHARGE_PAUSED_TASKS = 18;
    private final static int STATUS_CANCEL_ALL_RUNNING_TASKS_TO_CHARGE_ONLY = 19;
    private final static int STATUS_START_ALL_INCOMPLETED_TASKS_FORCE_NO_CHARGE =20;


    /**
     * Re-entry guard for the bulk actions: each action sets it to false, does its work and sets it
     * back to true. An action that finds it false is dropped, not deferred, which matters for
     * calls that run on the caller's thread while the status thread is busy.
     */
    private static boolean mPrevoiusActionCompleted = true;

    /**
     * Set to true when INIT finishes, even after an exception, and cleared by DEINIT or by a start
     * intent with the "rescan" extra. While it is true, INIT repeats only its receiver and wrapper
     * setup and returns before rebuilding servers, tasks and observers.
     */
    private static boolean mIsInited = false;
    /**
     * Created once by INIT on the main looper and released in onDestroy; when it is null, the
     * folder-list helpers load the list from the database instead.
     */
    private static MonitorFileManager mMonitorFileManager = null;
    /**
     * Fetched again in each onCreate and only set to null in onDestroy; it creates, compares and
     * deletes the per-folder compare snapshots used by the monitor-folder flow.
     */
    private static DetectFileChange mDetectFileChange = null;
    /**
     * The charging flag is the OR of the three sources, so USB true, mains false and wireless
     * false gives mIsCharging = true; the flag is false only when all three are false.
     */
    private BatteryMonitorReceiver.IPowerConnection mIPowerConnection = new BatteryMonitorReceiver.IPowerConnection(){
        @Override
        public void onPowerChanged(boolean isUSBConnection, boolean isMainsConnection, boolean isWireless) {
            DebugLog.log("0313 PowerConnection, usbCharge:" +isUSBConnection+", acCharge:"+isMainsConnection+", wirelessCharge:"+isWireless);
            mIsCharging = isUSBConnection | isMainsConnection | isWireless;
            DebugLog.log("0313 PowerConnection, mIsCharging:" +mIsCharging);
        }
    };

    /**
     * Same as showNotificationInfo, with an extra catch around a call that already catches its own
     * exceptions.
     */
    public void showNotification(boolean finishAssign) {
        try{
            showNotificationInfo(finishAssign);
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

    /**
     * False while INIT or a scan runnable is running; see mIsReady.
     */
    public static boolean isReady() {
        return mIsReady;
    }

    public class MyBinder extends Binder {
        public QsyncService getService() {
            return QsyncService.this;
        }
    }

    /**
     * True from the start of INIT until DEINIT finishes.
     */
    public static boolean isServiceStart(){
        return mServiceIsStart;
    }

    /**
     * True only when none of the three pause keys is set to 1 and the stored incomplete count is a
     * positive number. For example, pause_photo_auto_upload = 1 makes it false whatever the count,
     * and a null count also gives false.
     */
    public static boolean isWorking() {
        if( mAppContext != null ){
            final int PHOTO_AUTOUPLOAD = mAppContext.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).getInt("pause_photo_auto_upload", 0);
            final int PHOTO_QGENIE_AUTOUPLOAD = mAppContext.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).getInt("pause_qgenie_photo_auto_upload", 0);
            final int MONITORFODER_AUTOUPLOAD = mAppContext.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).getInt("pause_monitorfolder_auto_upload", 0);
            if( PHOTO_AUTOUPLOAD == 0 && PHOTO_QGENIE_AUTOUPLOAD == 0 && MONITORFODER_AUTOUPLOAD == 0  && CommonResource.getAutoPhotoUploadIncompleteCount() != null && Integer.valueOf(CommonResource.getAutoPhotoUploadIncompleteCount()).intValue() > 0 )  {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes 1 to all three pause keys with commit(), so the change is on disk before returning.
     * Existing tasks are left as they are; checkPauseStatus reads these keys when later tasks are
     * added and pauses them in the database.
     */
    public static void pause(){
        if(mAppContext != null){
            mAppContext.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).edit().putInt("pause_photo_auto_upload", 1).commit();
            mAppContext.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).edit().putInt("pause_qgenie_photo_auto_upload", 1).commit();
            mAppContext.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).edit().putInt("pause_monitorfolder_auto_upload", 1).commit();
        }
    }

    /**
     * Clears the three pause keys written by pause(); tasks that were paused in the database keep
     * their state until one of the start methods is called.
     */
    public static void resume(){
        if(mAppContext != null){
            mAppContext.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).edit().putInt("pause_photo_auto_upload", 0).commit();
            mAppContext.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).edit().putInt("pause_qgenie_photo_auto_upload", 0).commit();
            mAppContext.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).edit().putInt("pause_monitorfolder_auto_upload", 0).commit();
        }
    }

    /**
     * Counts DONE_SUCCESS and SKIPPED tasks as uploaded and the rest as waiting: 5 tasks with 2
     * succeeded and 1 skipped store "5", "3" and "2". The system notification is refreshed only
     * when finishAssign is true and some server still has an unpaused kind of upload enabled; most
     * callers pass false and only update the stored counts.
     */
    public static void showNotificationInfo(boolean finishAssign) {
        try {
            int phototask_count = 0;
            int photoupload_count = 0;
            int photowait_count = 0;
            ArrayList<QsyncUploadTask> taskList = QsyncUploadTaskManager.getTaskList();
            if (taskList != null) {
                phototask_count = taskList.size();
                for (int i = 0; i < phototask_count; i++) {
                    // DONE_SUCCESS and SKIPPED are counted as uploading
                    if (taskList.get(i).getStatus() == QsyncUploadTask.DONE_SUCCESS || taskList.get(i).getStatus() == QsyncUploadTask.SKIPPED) {
                        photoupload_count++;
                    }
                }

                photowait_count = phototask_count - photoupload_count;
            }
            CommonResource.setAutoPhotoUploadInfo(Integer.toString(phototask_count), Integer.toString(photoupload_count), Integer.toString(photowait_count));
            // Stays false unless the loop below finds an isQGenie() server with auto upload
            // enabled and not paused, another server with auto upload enabled and not paused, or a
            // monitor-folder server whose monitor uploads are not paused.
            boolean needUpdateNotification = false;

            if (mAppContext != null) {
                final int PHOTO_AUTOUPLOAD = mAppContext.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).getInt("pause_photo_auto_upload", 0);
                final int PHOTO_QGENIE_AUTOUPLOAD = mAppContext.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).getInt("pause_qgenie_photo_auto_upload", 0);
                final int MONITORFODER_AUTOUPLOAD = mAppContext.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).getInt("pause_monitorfolder_auto_upload", 0);
                if (mServerList.size() > 0) {
                    for (QCL_Server server : mServerList) {
                        if (server.isQGenie() && server.isEnableAutoUpload() && PHOTO_QGENIE_AUTOUPLOAD == 0) {
                            needUpdateNotification = true;
                        }
                        if (!server.isQGenie() && server.isEnableAutoUpload() && PHOTO_AUTOUPLOAD == 0) {
                            needUpdateNotification = true;
                        }
                        if ( server.isMonitorFolderServer() && MONITORFODER_AUTOUPLOAD == 0) {
                            needUpdateNotification = true;
                        }
                    }
                }

                if (needUpdateNotification && finishAssign) {
                    CommonResource.updateNotification(mAppContext, false);
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

    /**
     * The task must not be null. It is cancelled and its temporary file deleted before it is taken
     * out of the running and task lists, then the manager thread is woken so it can pick the next
     * task, and the counts are refreshed.
     */
    public static void removeTask( QsyncUploadTask cancelTask ) {
        cancelTask.cancel();
        cancelTask.deleteTempFile();
        QsyncUploadTaskManager.removeRunningTask(cancelTask);
        QsyncUploadTaskManager.removeTask(cancelTask);
        QsyncUploadTaskManager.notifyUploadManagerThread();
        showNotificationInfo( false );
    }

    /**
     * STOPPED is set in memory before it is written to the database. A null task is ignored.
     */
    public static void stopTask( QsyncUploadTask task ) {
        if( task != null ) {
            QsyncUploadTaskManager.removeRunningTask(task);
            task.setStatus(QsyncUploadTask.STOPPED);
            QsyncUploadTaskManager.pauseTaskInDatabase(mAppContext, task);
            QsyncUploadTaskManager.notifyUploadManagerThread();
        }
    }
    /**
     * Linear search of the manager's sorted list returning the first task whose item ID matches;
     * IDs below 0 return null without searching, as does an ID that matches no task.
     */
    public static QsyncUploadTask getTask( long taskID ){
        if(taskID > -1) {
            ArrayList<QsyncUploadTask> tList;
            tList = QsyncUploadTaskManager.getSortedTaskList();
            for( int i =0; i < tList.size(); i++ ){
                QsyncUploadTask task = tList.get(i);
                if(task.getItemId() == taskID){
                    return task;
                }
            }

        }
        return null;
    }
    public static ArrayList<QsyncUploadTask> getTodayTask(){
        ArrayList<QsyncUploadTask> tList = new ArrayList<>();
        ArrayList<QsyncUploadTask> taskList = QsyncUploadTaskManager.getTaskList();
        if (taskList != null) {
            if(taskList.size() > 0 ) {
                for (int i =0; i < taskList.size(); i++) {
                    QsyncUploadTask task = taskList.get(i);
                }
            }
        }
        return tList;
    }
    /**
     * Ignores null. retry() changes the in-memory task before startTaskInDatabase writes it, then
     * the manager thread is woken and the counts are refreshed.
     */
    public static void startTask( QsyncUploadTask task ) {
        if( task != null ) {
            task.retry();
            QsyncUploadTaskManager.startTaskInDatabase(mAppContext, task);
            QsyncUploadTaskManager.notifyUploadManagerThread();
            showNotificationInfo( false );
        }
    }

    /**
     * Builds the remote folder for one local file. The single-folder preference for deviceType is
     * read first (missing key means 0, so subfolders are kept); when it is 1 the remote path comes
     * back unchanged. Otherwise the file's parent directory name is appended, and for monitor
     * folders the path below the matching monitored root is appended instead, following the old or
     * the new folder flow. Needs mAppContext from onCreate.
     */
    public static String appendSubfolderToRemoteFolderPath(String remoteFolderPath, String localFolderPath, int deviceType) {
        final boolean PREF_AUTOUPLOAD_TO_SINGLE_FOLDER_DEFVALUE = false;
        boolean storeToSingleFolder = false;
        SharedPreferences pref = mAppContext.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);
        if(deviceType == TYPE_AUTOUPLOAD_PHOTO_NAS) {
            int keepSingleFolder = pref.getInt("nas_autoupload_to_single_folder", (PREF_AUTOUPLOAD_TO_SINGLE_FOLDER_DEFVALUE ? 1 : 0));
            if(keepSingleFolder == 1) {
                storeToSingleFolder = true;
            } else {
                storeToSingleFolder = false;
            }
        } else if(deviceType == TYPE_AUTOUPLOAD_PHOTO_QGENIE){
            int keepSingleFolder = pref.getInt("qgenie_autoupload_to_single_folder", (PREF_AUTOUPLOAD_TO_SINGLE_FOLDER_DEFVALUE ? 1 : 0));
            if(keepSingleFolder == 1) {
                storeToSingleFolder = true;
            } else {
                storeToSingleFolder = false;
            }
        } else {
            int keepSingleFolder = pref.getInt("monitorfolder_autoupload_to_single_folder", (PREF_AUTOUPLOAD_TO_SINGLE_FOLDER_DEFVALUE ? 1 : 0));
            if(keepSingleFolder == 1) {
                storeToSingleFolder = true;
            } else {
                storeToSingleFolder = false;
            }
        }

        String subfolderpath = remoteFolderPath;
        if( mKeepSubfolder && !storeToSingleFolder) {
            // Splitting an absolute path keeps an empty first element:
            // "/storage/emulated/0/DCIM/Camera/a.jpg" gives ["", "storage", "emulated", "0",
            // "DCIM", "Camera", "a.jpg"], seven elements, so tmp[length - 2] is "Camera" and a
            // photo task lands in remote + "/Camera".
            String[] tmp = localFolderPath.split(File.separator);

            // A file directly under the root, such as "/a.jpg", splits into two elements and has
            // no parent name to append, so the remote path is returned unchanged.
            if( tmp.length > 2 ){       //if length == 2 , no sub folder
                subfolderpath = subfolderpath + File.separator + tmp[ tmp.length - 2];  // not last one, it is the file name
            }else {             //if length == 1 or 2 , not sub folder
                return subfolderpath;
            }

            // The first monitored folder whose full path is a prefix of the local path wins. In
            // the new flow the prefix test uses the bare full path and a separator is added
            // afterwards; in the old flow the separator is part of the prefix test. When nothing
            // matches, monitorFolder and monitorRootFolder stay empty and folderType stays 0.
            if(deviceType == TYPE_MONITORFODER_NAS) {
                boolean isNewFlow = CommonResource.isMonitorNewFlow(mAppContext);
                ArrayList<QCL_DeviceAlbumItem> MonitorFolderList = new ArrayList<>();
                MonitorFolderList = AutoUploadMonitorFolderSelectHelper.getMonitorFolderList(51);

                String monitorFolder = "";
                String monitorRootFolder = "";
                int folderType = 0;

                if ( MonitorFolderList != null && MonitorFolderList.size() > 0) {
                    for(int i=0; i < MonitorFolderList.size(); i++) {
                        String nowFolder = "";
                        if(isNewFlow == true) {
                            nowFolder = (MonitorFolderList.get(i)).getFullPath();
                        } else {
                            nowFolder = (MonitorFolderList.get(i)).getFullPath() + File.separator;
                        }
                        if(localFolderPath.startsWith( nowFolder )){
                            if(isNewFlow == true) {
                                monitorFolder = nowFolder + File.separator;
                            } else {
                                monitorFolder = nowFolder;
                            }
                            monitorRootFolder = ( MonitorFolderList.get(i)).getRootPath();
                            folderType = ( MonitorFolderList.get(i)).getFolderType();
                            break;
                        }
                    }
                }
                DebugLog.log("0106 monitorFolder:" +monitorFolder);
                DebugLog.log("0106 monitorRootFolder:" +monitorRootFolder);
                DebugLog.log("0106 folderType:" +folderType);

                // The new flow mirrors the device layout: "Internal storage" names the root when
                // folderType is 0, otherwise CommonResource.getFileName of the root path is used.
                // Example: remote "/Up", root "/storage/emulated/0", monitored
                // "/storage/emulated/0/Docs", file "/storage/emulated/0/Docs/Work/f.txt" gives
                // "/Up/Internal storage/Docs/Work".
                if(isNewFlow==true){
                    String rootFolderName = "Internal storage";
                    if(folderType != 0){
                        rootFolderName = CommonResource.getFileName(monitorRootFolder);
                    }
                    String rootFolder = File.separator + rootFolderName;
                    subfolderpath = remoteFolderPath + rootFolder + monitorFolder.replace(monitorRootFolder, "");
                    // The monitored folder path with its trailing separator splits into five
                    // elements ("", storage, emulated, 0, Docs), so the loop starts at tmp[5], the
                    // first directory below the monitored folder. A file directly in the monitored
                    // folder skips the loop and the result keeps its trailing separator, which
                    // some callers strip.
                    int offset = monitorFolder.split(File.separator).length;
                    for(int j =offset; j <= tmp.length - 2 ;j++) {
                        if(subfolderpath.endsWith(File.separator))
                            subfolderpath = subfolderpath + tmp[j]; // if remove last "/" will build one more folder
                        else
                            subfolderpath = subfolderpath + File.separator + tmp[j];
                    }
                } else {
                    // The old flow keeps only the monitored folder's own name: remote "/Up" with
                    // monitored ".../Docs/" and file ".../Docs/Work/f.txt" gives "/Up/Docs/Work".
                    // With no matching folder, the earlier remote + "/" + parent name result
                    // stays.
                    if ( !monitorFolder.isEmpty()) {
                        String[]  tmpPath = monitorFolder.split(File.separator);
                        subfolderpath = remoteFolderPath + File.separator + tmpPath[tmpPath.length - 1];
                        int offset = tmpPath.length;
                        for(int j =offset; j <= tmp.length - 2 ;j++) {
                            subfolderpath = subfolderpath + File.separator + tmp[j];
                        }
                    }
                }
            }
            DebugLog.log( "0106 newPath:" +subfolderpath);
            return subfolderpath;
        }
        // Reached when subfolders are off or the single-folder preference is 1.
        return remoteFolderPath;
    }

    /**
     * Returns the cursor's row count, not the number of tasks added; rows skipped by the filters
     * are counted too. A null or empty cursor gives 0. The cursor is closed before returning.
     */
    private int addUploadTaskFromSelectAlbum(Cursor allMediaCursor, QCL_Server uploadServer, int networkPolicy, int overwritePolicy, int deviceType, int uploadRule, String specificDate) {
        // The count is taken before moving the cursor, so it stays the row count even if every row
        // is later filtered out.
        int faked_media_count = 0;
        if( allMediaCursor != null ) {
            faked_media_count = allMediaCursor.getCount();
        }
        boolean notify = true;

        if( allMediaCursor != null )
            allMediaCursor.moveToFirst();

        if (faked_media_count > 0) {

            // Read once for the whole cursor; only the appended subfolder differs between rows.
            String remoteFolderPath = CommonResource.getPhotoAutoUploadPath(mAppContext, uploadServer);
            do {
                String localFilepath = allMediaCursor.getString(allMediaCursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                if(localFilepath != null && localFilepath.length() > 0 ) {
                    // Files in the download folder, hidden files and files not modified after
                    // specificDate are skipped for this server without creating a task.
                    if (!CommonResource.isInDownloadFolder(mAppContext, localFilepath) && !CommonResource.isHiddenFile(localFilepath) && CommonResource.isFileModifyAfterDate(localFilepath, specificDate)) {
                        QsyncUploadTask task = new QsyncUploadTask();
                        task.setServer(uploadServer);
                        String sub_remoteFolderPath = appendSubfolderToRemoteFolderPath(remoteFolderPath, localFilepath, deviceType);
                        task.setRemoteFolderPath(sub_remoteFolderPath);
                        String displayFolderPath = CommonResource.getDisplayPhotoAutoUploadPath(mAppContext, uploadServer);
                        String sub_displayFolderPath = appendSubfolderToRemoteFolderPath(displayFolderPath, localFilepath, deviceType);
                        task.setDisplayDstFolderPath(sub_displayFolderPath);

                        task.setNetworkPolicy(CommonResource.transferWifiPolicy(networkPolicy));
                        task.setOverwritePolicy(CommonResource.transferUploadPolicy(overwritePolicy));

                        task.setManager(mCameraUploadManager);
                        task.setLocalFileName(localFilepath);
                        task.updateUploadName(mAppContext);
                        // Upload rule 2 is stored on the task as 1 and every other rule as 0; the
                        // same mapping is used for thumbnail tasks.
                        task.setTaskUploadRule((uploadRule == 2)?1:0); //only upload
                        // Thumbnail tasks are added before the task for the original file, so they
                        // come first in the manager's task list.
                        addThumbnailUploadTask(mAppContext, uploadServer, localFilepath, sub_remoteFolderPath, sub_displayFolderPath, task.getNetworkPolicy(), task.getOverwritePolicy(), "auto_upload", uploadRule, specificDate);
                        mCameraUploadManager.addTask(task);
                        checkPauseStatus("auto_upload", task);
                        // Only the first queued task wakes the manager thread and then sleeps 1000
                        // ms; later tasks in the same cursor are picked up when the caller wakes
                        // the manager again after the scan.
                        if (notify) {   //avoid continuously call thread id
                            QsyncUploadTaskManager.notifyUploadManagerThread();
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {e.printStackTrace();}
                            notify = false;
                        }
                        // The counts are recalculated after every added task, which walks the
                        // whole task list each time.
                        showNotificationInfo(false);
                    }
                }
            } while (allMediaCursor.moveToNext());
        }

        if( allMediaCursor != null )
            allMediaCursor.close();
        return faked_media_count;
    }

    /**
     * Recursively walks one folder. Each file that passes the download, hidden and date filters
     * gets a task, and each subfolder gets a folder task followed by its own content; the return
     * value counts those tasks. Example: one subfolder holding two matching files gives 1 + 2 = 3.
     * Null arguments or a path that listFiles cannot read return 0, and an exception returns the
     * count so far.
     */
    private int addUploadTaskFromSelectMonitorFolder(String folderPath, QCL_Server uploadServer, int networkPolicy, int overwritePolicy, int uploadRule, String specificDate) {
        int faked_media_count = 0;
        if( folderPath == null || uploadServer == null )
            return faked_media_count;
        try
        {
            File toUploadFile = new File(folderPath);
            // listFiles gives null when the path is not a readable directory, which ends this call
            // with 0.
            File[] toUploadFileList = toUploadFile.listFiles();
            String remoteFolderPath = CommonResource.getMonitorFolderUploadPath(mAppContext, uploadServer);

            if( toUploadFileList != null ) {
                if(toUploadFileList.length > 0) {
                    boolean notify = true;
                    for (int i = 0; i < toUploadFileList.length; i++) {
                        String localFilepath = toUploadFileList[i].getAbsolutePath();
                        if(localFilepath != null && localFilepath.length() > 0 ) {
                            if (toUploadFileList[i].isDirectory() == false) {

                                // The filters apply to files only; subfolders are always queued
                                // and descended into.
                                if (!CommonResource.isInDownloadFolder(mAppContext, localFilepath) && !CommonResource.isHiddenFile(localFilepath) && CommonResource.isFileModifyAfterDate(localFilepath, specificDate)) {
                                    QsyncUploadTask task = new QsyncUploadTask();
                                    task.setServer(uploadServer);
                                    String sub_remoteFolderPath = appendSubfolderToRemoteFolderPath(remoteFolderPath, localFilepath, TYPE_MONITORFODER_NAS);
                                    // In the new flow a file directly inside a monitored folder
                                    // yields a path ending in the separator, so it is trimmed
                                    // here; the display path is left as returned.
                                    if (sub_remoteFolderPath.endsWith(File.separator)) {
                                        sub_remoteFolderPath = sub_remoteFolderPath.substring(0, sub_remoteFolderPath.length() - 1);
                                    }
                                    task.setRemoteFolderPath(sub_remoteFolderPath);
                                    String displayFolderPath = CommonResource.getDisplayMonitorFolderUploadPath(mAppContext, uploadServer);
                                    String sub_displayFolderPath = appendSubfolderToRemoteFolderPath(displayFolderPath, localFilepath, TYPE_MONITORFODER_NAS);
                                    task.setDisplayDstFolderPath(sub_displayFolderPath);
                                    task.setNetworkPolicy(CommonResource.transferWifiPolicy(networkPolicy));
                                    task.setOverwritePolicy(CommonResource.transferUploadPolicy(overwritePolicy));
                                    task.setTaskType("monitor_folder");
                                    task.setManager(mCameraUploadManager);
                                    task.setLocalFileName(localFilepath);
                                    task.updateUploadName(mAppContext);
                                    task.setTaskUploadRule((uploadRule == 2)?1:0); //only upload
                                    addThumbnailUploadTask(mAppContext, uploadServer, localFilepath, sub_remoteFolderPath, sub_displayFolderPath, task.getNetworkPolicy(), task.getOverwritePolicy(), "monitor_folder", uploadRule, specificDate);
                                    mCameraUploadManager.addTask(task);
                                    checkPauseStatus("monitor_folder", task);
                                    if (notify) {   //avoid continuously call thread id
                                        QsyncUploadTaskManager.notifyUploadManagerThread();
                                        try {
                                            Thread.sleep(1000);
                                        } catch (InterruptedException e) {e.printStackTrace();}
                                        notify = false;
                                    }
                                    showNotificationInfo(false);
                                    faked_media_count++;
                                }
                            } else {
                                // Folder tasks skip the download, hidden and date filters and get
                                // no thumbnails, and each is queued before the recursive call adds
                                // its content.
                                QsyncUploadTask task = new QsyncUploadTask();
                                task.setServer(uploadServer);
                                String sub_remoteFolderPath = appendSubfolderToRemoteFolderPath(remoteFolderPath, localFilepath, TYPE_MONITORFODER_NAS);
                                if (sub_remoteFolderPath.endsWith(File.separator)) {
                                    sub_remoteFolderPath = sub_remoteFolderPath.substring(0, sub_remoteFolderPath.length() - 1);
                                }
                                task.setRemoteFolderPath(sub_remoteFolderPath);
                                String displayFolderPath = CommonResource.getDisplayMonitorFolderUploadPath(mAppContext, uploadServer);
                                String sub_displayFolderPath = appendSubfolderToRemoteFolderPath(displayFolderPath, localFilepath, TYPE_MONITORFODER_NAS);
                                task.setDisplayDstFolderPath(sub_displayFolderPath);
                                task.setManager(mCameraUploadManager);
                                task.setTaskType("monitor_folder");
                                task.setNetworkPolicy(CommonResource.transferWifiPolicy(networkPolicy));
                                task.setOverwritePolicy(CommonResource.transferUploadPolicy(overwritePolicy));
                                task.setIsFolder(true);
                                task.setLocalFileName(localFilepath);
                                task.updateUploadName(mAppContext);
                                task.setTaskUploadRule((uploadRule == 2)?1:0); //only upload
                                mCameraUploadManager.addTask(task);
                                checkPauseStatus("monitor_folder", task);
                                if (notify) {   //avoid continuously call thread id
                                    QsyncUploadTaskManager.notifyUploadManagerThread();
                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {e.printStackTrace();}
                                    notify = false;
                                }
                                showNotificationInfo(false);
                                faked_media_count++;
                                // The notify flag is local to each call, so the first task at
                                // every recursion level wakes the manager and sleeps one second.
                                faked_media_count += addUploadTaskFromSelectMonitorFolder(localFilepath, uploadServer, networkPolicy, overwritePolicy, uploadRule, specificDate);
                            }
                        }

                    }
                }
            }
        }
        catch( Exception ex )
        {
            DebugLog.log( ex );
        }
        return faked_media_count;
    }

    /**
     * Only hands back mBinder; setup depends on onCreate and onStartCommand, not on binding.
     */
    @Override
    public IBinder onBind(Intent intent) {
        DebugLog.log( "QsyncService - onBind() called" );
        return mBinder;
    }

    /**
     * A "rescan" extra clears mIsInited so the next INIT does the full rebuild. INIT is sent only
     * when the handler from onCreate exists. START_STICKY makes the system restart the service
     * after it is killed, with a null intent, which is why the intent is null-checked.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DebugLog.log( "QsyncService - onStartCommand() called" );
        if( intent != null ){
            if( intent.getBooleanExtra("rescan", false) )
                mIsInited = false;
        }
        if( mHandler != null && mHandlerThread != null )
            mHandler.sendEmptyMessage(INIT);
        return START_STICKY;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        DebugLog.log( "QsyncService - onStart() called" );
        super.onStart(intent, startId);
    }

    @Override
    public void onCreate() {
        DebugLog.log( "QsyncService - onCreate() called" );
        super.onCreate();
        if(mAppContext == null )
            mAppContext = this.getApplicationContext();
        try {
            // Before Android M, and only when the background setting is enabled, the service is
            // made a foreground service with notification ID 1 that opens the background task
            // screen; failures here are printed and the rest of setup continues.
            if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.M && CommonResource.isAutoUploadBackgroundSettingEnable(mAppContext)) {
                String subtitle = getString(R.string.str_app_background_service_execute);
                Intent bgIntent = new Intent(this, QfileBackgroundTaskActivity.class);
                bgIntent.putExtra("bg_task_page_type", 0);
                bgIntent.putExtra("bg_from_summary", 0);
                bgIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                PendingIntent pi = PendingIntent.getActivity(this, 18, bgIntent, 0);
                int icon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? com.zendavel.qfile.R.drawable.ic_launcher_qfile : com.zendavel.qfile.R.drawable.q;
                Notification.Builder builder = new Notification.Builder(mAppContext)
                        .setContentTitle(getString(com.zendavel.qfile.R.string.appName))
                        .setContentText(subtitle)
                        .setContentIntent(pi)
                        .setSmallIcon(icon)
                        .setWhen(System.currentTimeMillis());

                startForeground(1, builder.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Handler threads left by an earlier instance are stopped with quitSafely, which still
        // lets messages already due, such as a DEINIT sent by the previous onDestroy, run before
        // the loopers exit.
        if( mHandlerThread != null )
            mHandlerThread.quitSafely();
        if( mStatusHandlerThread != null )
            mStatusHandlerThread.quitSafely();
        // Because these fields are cleared here, the creation blocks below always run and build
        // fresh threads for this instance.
        mHandlerThread = null;
        mHandler = null;
        mStatusHandlerThread = null;
        mStatusHandler = null;
        mDetectFileChange = DetectFileChange.getInstance( mAppContext ,this );

        mCreateMonitorCompareHandler = new Handler();

        // Enables quick IP switching in QBW_SessionManager before any upload work starts.
        QBW_SessionManager.setSupportQuickChangeIp(true);

        if( mHandlerThread == null && mHandler == null ) {
            mHandlerThread = new HandlerThread("QsyncServiceHandlerThread");
            mHandlerThread.start();
            // INIT and DEINIT run their runnables directly on this handler thread, so a DEINIT
            // sent after an INIT waits until the INIT has finished.
            mHandler = new Handler(mHandlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case INIT:
                            Runnable run = new doInitializeQsyncServiceRunnable();
                            run.run();
                            break;
                        case DEINIT:
                            Runnable rund = new doDeinitializeQsyncServiceRunnable();
                            rund.run();
                            break;
                    }
                }
            };
        }

        if( mStatusHandlerThread == null && mStatusHandler == null ) {
            mStatusHandlerThread = new HandlerThread("autoUploadServiceStatusHandlerThread");
            mStatusHandlerThread.start();
            // One thread runs all status actions in send order; msg.obj carries a server ID or URI
            // path and msg.arg1 a media ID where the action needs them.
            mStatusHandler = new Handler(mStatusHandlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    DebugLog.log( "QsyncService - Status Handler: "+msg.what );
                    switch (msg.what) {
                        case STATUS_START_ALL_INCOMPLETED_TASKS:
                            actionStartAllIncompletedTasks();
                            break;
                        case STATUS_START_ALL_OVERWRITE_SKIPPED_TASKS:
                            actionStartAllOverwriteSkippedTasks();
                            break;
                        case STATUS_START_ALL_INCOMPLETED_WIFI_PAUSED_TASKS:
                            actionStartAllIncompletedWifiPausedTasks();
                            break;
                        case STATUS_STOP_ALL_TASKS:
                            actionStopAllTasks();
                            break;
                        case STATUS_PAUSE_ALL_TASKS:
                            actionPauseAllTasks();
                            break;
                        case STATUS_REMOVE_ALL_COMPLETED_TASKS:
                            actionRemoveAllCompletedTasks();
                            break;
                        case STATUS_UPDATE_ALL_INCOMPLETED_TASKS_OVERWRITE_POLICY:
                            changeAllIncompletedTaskPolicy();
                            break;
                        case STATUS_REMOVE_ALL_TASKS:
                            actionRemoveAllTasks();
                            break;
                        case STATUS_START_ALL_INCOMPLETE_AND_SKIPPED_TASKS:
                            actionStartAllIncompleteAndSkippedTasks();
                            break;
                        case STATUS_CANCEL_ALL_RUNNING_TASKS_TO_WIFI_ONLY:
                            actionCancelAllRunningTasksToWifiOnlyFail();
                            break;
                        case STATUS_START_ALL_INCOMPLETED_TASKS_FORCE_3G:
                            actionStartAllIncompletedTasksForce3G();
                            break;
                        case STATUS_START_ALL_INCOMPLETED_CHARGE_PAUSED_TASKS:
                            actionStartAllIncompletedChargePausedTasks();
                            break;
                        case STATUS_CANCEL_ALL_RUNNING_TASKS_TO_CHARGE_ONLY:
                            actionCancelAllRunningTasksToChargeOnlyFail();
                            break;
                        case STATUS_START_ALL_INCOMPLETED_TASKS_FORCE_NO_CHARGE:
                            actionStartAllIncompletedTasksForceNoCharge();
                            break;
                        // arg1 is the maximum media ID and obj the URI path used as the preference
                        // key.
                        case STATUS_UPDATE_PREFERENCE_LATEST_MEDIA_ID: {
                            actionUpdateLatestMediaIdToPreference((String)msg.obj, msg.arg1);
                            } break;
                        // The auto_upload and monitor_folder variants share one action and differ
                        // only in the task type string.
                        case STATUS_REMOVE_TASKS_BY_SERVER:{
                            actionRemoveTasksByServer((String)msg.obj, "auto_upload");
                            } break;
                        case STATUS_REMOVE_TASKS_BY_MONITORSERVER:{
                            actionRemoveTasksByServer((String)msg.obj, "monitor_folder");
                            } break;
                        case STATUS_SET_ALL_INCOMPLETE_TO_STOP_BY_SERVER:{
                            actionSetAllIncompleteToStop((String)msg.obj, "auto_upload");
                            } break;
                        case STATUS_SET_ALL_INCOMPLETE_TO_STOP_BY_MONITORSERVER:{
                            actionSetAllIncompleteToStop((String)msg.obj, "monitor_folder");
                            } break;
                        case STATUS_SET_ALL_INCOMPLETE_TO_WAITING_BY_SERVER:{
                            actionSetAllIncompleteToWaiting((String)msg.obj, "auto_upload");
                            } break;
                        case STATUS_SET_ALL_INCOMPLETE_TO_WAITING_BY_MONITORSERVER:{
                            actionSetAllIncompleteToWaiting((String)msg.obj, "monitor_folder");
                            } break;

                    }
                }
            };
        }
    }

    /**
     * Teardown order: empty and drop the content queue, interrupt the content worker, send DEINIT
     * (it runs later on the handler thread), cancel the pending compare-file rebuild, release the
     * monitor file manager and stop battery monitoring. mCreateMonitorCompareHandler itself is
     * kept and reused.
     */
    @Override
    public void onDestroy() {
        DebugLog.log( "QsyncService - onDestroy() called" );
        try {
            if( mAutoUploadContentChangeQueue != null ) {
                mAutoUploadContentChangeQueue.clear();
                mAutoUploadContentChangeQueue = null;
            }
            // The reference is cleared right away, so a content change arriving after this point
            // starts a new worker.
            if( addAutoUploadThread != null ) {
                addAutoUploadThread.interrupt();
            }
            addAutoUploadThread = null;

            if( mHandler != null && mHandlerThread != null ) {
                mHandler.sendEmptyMessage(DEINIT);
            }
            if(mDetectFileChange != null){
                mDetectFileChange = null;
            }
            // Drops any pending createMonitorCompareFile run so it cannot rebuild snapshots after
            // the service has gone.
            if( mCreateMonitorCompareHandler != null) {
                mCreateMonitorCompareHandler.removeCallbacksAndMessages(null);
            }
            if ( mMonitorFileManager != null ) {
                mMonitorFileManager.release();
                mMonitorFileManager = null;
            }
            if( mBatteryMonitorReceiver != null )
                mBatteryMonitorReceiver.stopMonitor( mAppContext , "QsyncService");

            super.onDestroy();
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

    @Override
    public void onLowMemory() {
        DebugLog.log( "QsyncService - onLowMemory() called" );
        super.onLowMemory();
    }

    @Override
    public void onRebind(Intent intent) {
        DebugLog.log( "QsyncService - onRebind() called" );
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        DebugLog.log( "QsyncService - onUnbind() called" );
        return super.onUnbind(intent);
    }

    /**
     * Returns a new list holding the manager's sorted tasks, so callers can reorder or trim it
     * without changing the manager's list; the task objects themselves are shared.
     */
    public static ArrayList<QsyncUploadTask> getUploadList() {
        ArrayList<QsyncUploadTask> uploadArray = new ArrayList<>();
        uploadArray.addAll(QsyncUploadTaskManager.getSortedTaskList());
        return uploadArray;
    }

    /**
     * Pattern shared by the bulk methods below: send the matching status code when the status
     * thread exists, otherwise run the action at once on the caller's thread.
     */
    public static void removeAllCompletedTasks() {
        if( mStatusHandler != null && mStatusHandlerThread != null )
            mStatusHandler.sendEmptyMessage(STATUS_REMOVE_ALL_COMPLETED_TASKS);
        else
            actionRemoveAllCompletedTasks();
    }

    /**
     * Pattern shared by the actions below: skip when another action holds
     * mPrevoiusActionCompleted, otherwise clear it, do the work and set it again.
     */
    private static void actionRemoveAllCompletedTasks() {
        if( mPrevoiusActionCompleted ){
            DebugLog.log("QsyncService - actionRemoveAllCompletedTasks()");
            mPrevoiusActionCompleted = false;
            QsyncUploadTaskManager.removeAllCompletedTasks(mAppContext);
            showNotificationInfo(false);
            mPrevoiusActionCompleted = true;
        }
    }

    /**
     * Does nothing until INIT has created the monitor file manager.
     */
    public static void removeAllMonitorFolder(){
        if ( mMonitorFileManager != null ) {
            mMonitorFileManager.resetMonitorFolder();
        }
    }
    /**
     * mContentResolver is only set when INIT finds a photo server, so unregistering can throw; the
     * exception is printed and the finally block still empties the list.
     */
    public static void unregisterAllAutoUploadObserver(){
        try {
            if( mMediaObservers != null ) {
                for( QsyncMediaTableObserver observer : mMediaObservers ){
                    mContentResolver.unregisterContentObserver(observer);
                }
            }
        } catch ( Exception e ){
            e.printStackTrace();
        }finally {
            if( mMediaObservers != null )
                mMediaObservers.clear();
        }
    }

    /**
     * Uses the monitor file manager's folder list when it exists, otherwise loads list 51 from the
     * database, and deletes every compare file for each folder so the next comparison starts
     * without a snapshot.
     */
    public static void removeBeforeCompareFileList(){
        try {
            if ( mDetectFileChange != null ) {
                ArrayList<QCL_DeviceAlbumItem> deviceAlbumList;
                if ( mMonitorFileManager != null ) {
                    deviceAlbumList = mMonitorFileManager.getMonitorFolderList();
                } else {
                    AutoUploadMonitorFolderSelectHelper.loadMonitorFolderListFromDB(mAppContext, 51);
                    deviceAlbumList = AutoUploadMonitorFolderSelectHelper.getMonitorFolderList(51);
                }
                if (deviceAlbumList != null && !deviceAlbumList.isEmpty() && mDetectFileChange != null) {
                    for( int i = 0; i < deviceAlbumList.size(); i++) {
                        mDetectFileChange.deleteAllCompareFile(deviceAlbumList.get(i).getFullPath());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every task of every server through QsyncUploadTaskManager, then refreshes the
     * counts.
     */
    public static void removeAllTasks() {
        if( mStatusHandler != null && mStatusHandlerThread != null )
            mStatusHandler.sendEmptyMessage(STATUS_REMOVE_ALL_TASKS);
        else
            actionRemoveAllTasks();
    }

    private static void actionRemoveAllTasks() {
        if( mPrevoiusActionCompleted ){
            DebugLog.log("QsyncService - actionRemoveAllTasks()");
            mPrevoiusActionCompleted = false;
            QsyncUploadTaskManager.removeAllTasks(mAppContext);
            showNotificationInfo(false);
            mPrevoiusActionCompleted = true;
        }
    }

    /**
     * Sets every incomplete task to waiting and wakes the manager thread so it starts uploading
     * them.
     */
    public static void startAllIncompleteTasks() {
        if( mStatusHandler != null && mStatusHandlerThread != null )
            mStatusHandler.sendEmptyMessage(STATUS_START_ALL_INCOMPLETED_TASKS);
        else
            actionStartAllIncompletedTasks();
    }

    /**
     * Runs on the status thread when it exists; the wake-up follows the database update so the
     * manager sees the new states.
     */
    private static void actionStartAllIncompletedTasks() {
        if( mPrevoiusActionCompleted ){
            DebugLog.log("QsyncService - actionStartAllIncompletedTasks()");
            mPrevoiusActionCompleted = false;
            QsyncUploadTaskManager.setAllIncompletedTaskToWaiting(mAppContext);
            QsyncUploadTaskManager.notifyUploadManagerThread();
            mPrevoiusActionCompleted = true;
        }
    }

    /**
     * Same as startAllIncompleteTasks but through setAllIncompletedTaskToWaitingForce3G.
     */
    public static void startAllIncompleteTasksForce3G() {
        if( mStatusHandler != null && mStatusHandlerThread != null )
            mStatusHandler.sendEmptyMessage(STATUS_START_ALL_INCOMPLETED_TASKS_FORCE_3G);
        else
            actionStartAllIncompletedTasksForce3G();
    }
    /**
     * Same as startAllIncompleteTasks but through setAllIncompletedTaskToWaitingForceNoCharge.
     */
    public static void startAllIncompleteTasksForceNoCharge() {
        if( mStatusHandler != null && mStatusHandlerThread != null )
            mStatusHandler.sendEmptyMessage(STATUS_START_ALL_INCOMPLETED_TASKS_FORCE_NO_CHARGE);
        else
            actionStartAllIncompletedTasksForceNoCharge();
    }

    private static void actionStartAllIncompletedTasksForceNoCharge() {
        if( mPrevoiusActionCompleted ){
            DebugLog.log("QsyncService - actionStartAllIncompletedTasks()");
            mPrevoiusActionCompleted = false;
            QsyncUploadTaskManager.setAllIncompletedTaskToWaitingForceNoCharge(mAppContext);
            QsyncUploadTaskManager.notifyUploadManagerThread();
            mPrevoiusActionCompleted = true;
        }
    }

    private static void actionStartAllIncompletedTasksForce3G() {
        if( mPrevoiusActionCompleted ){
            DebugLog.log("QsyncService - actionStartAllIncompletedTasks()");
            mPrevoiusActionCompleted = false;
            QsyncUploadTaskManager.setAllIncompletedTaskToWaitingForce3G(mAppContext);
            QsyncUploadTaskManager.notifyUploadManagerThread();
            mPrevoiusActionCompleted = true;
        }
    }

    /**
     * Puts skipped tasks back to waiting with overwrite, then wakes the manager thread.
     */
    public static void startAllOverwriteSkippedTasks() {
        if( mStatusHandler != null && mStatusHandlerThread != null )
            mStatusHandler.sendEmptyMessage(STATUS_START_ALL_OVERWRITE_SKIPPED_TASKS);
        else
            actionStartAllOverwriteSkippedTasks();
    }

    private static void actionStartAllOverwriteSkippedTasks() {
        if( mPrevoiusActionCompleted ){
            DebugLog.log("QsyncService - actionStartAllOverwriteSkippedTasks()");
            mPrevoiusActionCompleted = false;
            QsyncUploadTaskManager.setAllSkippedTaskToOverwriteWaiting(mAppContext);
            QsyncUploadTaskManager.notifyUploadManagerThread();
            mPrevoiusActionCompleted = true;
        }
    }

    /**
     * Combines the incomplete and skipped cases in one manager call, then wakes the manager
     * thread.
     */
    public static void startAllIncompleteAndSkippedTasks() {
        if( mStatusHandler != null && mStatusHandlerThread != null )
            mStatusHandler.sendEmptyMessage(STATUS_START_ALL_INCOMPLETE_AND_SKIPPED_TASKS);
        else
            actionStartAllIncompleteAndSkippedTasks();
    }
    private static void actionStartAllIncompleteAndSkippedTasks() {
        if( mPrevoiusActionCompleted ){
            DebugLog.log("QsyncService - actionStartAllIncompleteAndSkippedTasks()");
            mPrevoiusActionCompleted = false;
            QsyncUploadTaskManager.setAllIncompletedAndSkippedTaskToWaiting(mAppContext);
            QsyncUploadTaskManager.notifyUploadManagerThread();
            mPrevoiusActionCompleted = true;
        }
    }
    /**
     * Stops running uploads and marks the failed tasks as waiting for Wi-Fi.
     */
    public static void cancelAllRunningTasksToWifiOnlyFail() {
        if( mStatusHandler != null && mStatusHandlerThread != null )
            mStatusHandler.sendEmptyMessage(STATUS_CANCEL_ALL_RUNNING_TASKS_TO_WIFI_ONLY);
        else
            actionCancelAllRunningTasksToWifiOnlyFail();
    }
    /**
     * Stops running uploads and marks the failed tasks as waiting for charging.
     */
    public static void cancelAllRunningTasksToChargeOnlyFail() {
        if( mStatusHandler != null && mStatusHandlerThread != null )
            mStatusHandler.sendEmptyMessage(STATUS_CANCEL_ALL_RUNNING_TASKS_TO_CHARGE_ONLY);
        else
            actionCancelAllRunningTasksToChargeOnlyFail();
    }
    /**
     * Always runs on the caller's thread, with no status message; it is dropped when a status
     * action holds the guard. Running tasks and the upload thread are cancelled before the
     * incomplete, not stopped tasks are set to waiting, and the manager is woken last.
     */
    public static void cancelCurrentRunningTaskAndRestartThread(){
        if( mPrevoiusActionCompleted ){
            mPrevoiusActionCompleted = false;
            QsyncUploadTaskManager.cancelAllRunningTasksAndThread();
            QsyncUploadTaskManager.setAllIncompletedNotStopTaskToWaiting(mAppContext);
            QsyncUploadTaskManager.notifyUploadManagerThread();
            mPrevoiusActionCompleted = true;
        }
    }

    /**
     * Running tasks are removed before the status change so nothing keeps uploading while tasks
     * are marked as waiting for charge.
     */
    private static void actionCancelAllRunningTasksToChargeOnlyFail() {
        if( mPrevoiusActionCompleted ){
            DebugLog.log("QsyncService - actionCancelAllRunningTasks()");
            mPrevoiusActionCompleted = false;
            QsyncUploadTaskManager.removeAllRunningTasks();
            QsyncUploadTaskManager.setAllFailTaskToWaitForCharge(mAppContext);
            showNotificationInfo(false);
            QsyncUploadTaskManager.notifyUploadManagerThread();
            mPrevoiusActionCompleted = true;
        }
    }

    /**
     * Same order as the charge case, using the Wi-Fi status change.
     */
    private static void actionCancelAllRunningTasksToWifiOnlyFail() {
        if( mPrevoiusActionCompleted ){
            DebugLog.log("QsyncService - actionCancelAllRunningTasks()");
            mPrevoiusActionCompleted = false;
            QsyncUploadTaskManager.removeAllRunningTasks();
            QsyncUploadTaskManager.setAllFailTaskToWaitForWifi(mAppContext);
            showNotificationInfo(false);
            QsyncUploadTaskManager.notifyUploadManagerThread();
            mPrevoiusActionCompleted = true;
        }
    }

    /**
     * The preference key is the media URI path and the value the highest processed media ID. INIT
     * writes -1 for every URI when no server is configured, and the catch-up scan only runs when
     * the saved value is 0 or more, so -1 means the next INIT records the current maximum without
     * queuing anything.
     */
    public static void updateLatestMediaIdToPreference( String uriPath, int currentMaxId ) {
        if( mStatusHandler != null && mStatusHandlerThread != null ){
            Message msg = Message.obtain();
            msg.what = STATUS_UPDATE_PREFERENCE_LATEST_MEDIA_ID;
            msg.arg1 = currentMaxId;
            msg.obj = uriPath;
            mStatusHandler.sendMessage(msg);
        } else {
            actionUpdateLatestMediaIdToPreference( uriPath, currentMaxId );
        }
    }
    /**
     * Uses commit() so the saved ID is written before the guard is released.
     */
    private static void actionUpdateLatestMediaIdToPreference( String uriPath, int currentMaxId ) {
        if( mPrevoiusActionCompleted ){
            DebugLog.log("QsyncService - actionUpdateLatestMediaIdToPreference()");
            mPrevoiusActionCompleted = false;
            if( mAppContext != null ){
                DebugLog.log("uriPath: " + uriPath + ", maxId: " + currentMaxId);
                mAppContext.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).edit().putInt(uriPath, currentMaxId).commit();
            }
            mPrevoiusActionCompleted = true;
        }
    }

    /**
     * Moves tasks that failed for lack of Wi-Fi back to waiting and wakes the manager thread.
     */
    public static void startAllWifiOnlyFailedTasks() {
        if( mStatusHandler != null && mStatusHandlerThread != null )
            mStatusHandler.sendEmptyMessage(STATUS_START_ALL_INCOMPLETED_WIFI_PAUSED_TASKS);
        else
            actionStartAllIncompletedWifiPausedTasks();
    }

    private static void actionStartAllIncompletedWifiPausedTasks() {
        if( mPrevoiusActionCompleted ){
            DebugLog.log("QsyncService - actionStartAllIncompletedWifiPausedTasks()");
            mPrevoiusActionCompleted = false;
            QsyncUploadTaskManager.setAllWifiOnlyFailedTaskToWaiting(mAppContext);
            QsyncUploadTaskManager.notifyUploadManagerThread();
            mPrevoiusActionCompleted = true;
        }
    }

    /**
     * Moves tasks that failed for lack of charging back to waiting and wakes the manager thread.
     */
    public static void startAllChargeOnlyFailedTasks() {
        if( mStatusHandler != null && mStatusHandlerThread != null )
            mStatusHandler.sendEmptyMessage(STATUS_START_ALL_INCOMPLETED_CHARGE_PAUSED_TASKS);
        else
            actionStartAllIncompletedChargePausedTasks();
    }

    private static void actionStartAllIncompletedChargePausedTasks() {
        if( mPrevoiusActionCompleted ){
            DebugLog.log("QsyncService - actionStartAllIncompletedWifiPausedTasks()");
            mPrevoiusActionCompleted = false;
            QsyncUploadTaskManager.setAllChargeOnlyFailedTaskToWaiting(mAppContext);
            QsyncUploadTaskManager.notifyUploadManagerThread();
            mPrevoiusActionCompleted = true;
        }
    }

    /**
     * Running tasks are removed, then every incomplete task is marked stopped; the manager thread
     * is not woken.
     */
    public static void stopAllTasks() {
        if( mStatusHandler != null && mStatusHandlerThread != null )
            mStatusHandler.sendEmptyMessage(STATUS_STOP_ALL_TASKS);
        else
            actionStopAllTasks();
    }

    private static void actionStopAllTasks() {
        if( mPrevoiusActionCompleted ){
            DebugLog.log("QsyncService - actionStopAllTasks()");
            mPrevoiusActionCompleted = false;
            QsyncUploadTaskManager.removeAllRunningTasks();
            QsyncUploadTaskManager.setAllIncompletedTaskToStopped(mAppContext);
            mPrevoiusActionCompleted = true;
        }
    }

    /**
     * Marks incomplete tasks as paused without removing running tasks.
     */
    public static void pauseAllTasks() {
        if( mStatusHandler != null && mStatusHandlerThread != null )
            mStatusHandler.sendEmptyMessage(STATUS_PAUSE_ALL_TASKS);
        else
            actionPauseAllTasks();
    }

    private static void actionPauseAllTasks() {
        if( mPrevoiusActionCompleted ){
            DebugLog.log("QsyncService - actionPauseAllTasks()");
            mPrevoiusActionCompleted = false;
            QsyncUploadTaskManager.setAllIncompletedTaskToPaused(mAppContext);
            mPrevoiusActionCompleted = true;
        }
    }
    /**
     * With needOrder false, or with no status thread, the removal runs immediately on the caller's
     * thread.
     */
    public static void removeTasksByServerID(String serverID, boolean needOrder) {
        if( needOrder && mStatusHandler != null && mStatusHandlerThread != null ){
            Message msg = Message.obtain();
            msg.what = STATUS_REMOVE_TASKS_BY_SERVER;
            msg.obj = serverID;
            mStatusHandler.sendMessage(msg);
        }
        else
            actionRemoveTasksByServer(serverID, "auto_upload");
    }

    public static void removeTasksByMonitorServerID(String serverID, boolean needOrder) {
        if( needOrder && mStatusHandler != null && mStatusHandlerThread != null ){
            Message msg = Message.obtain();
            msg.what = STATUS_REMOVE_TASKS_BY_MONITORSERVER;
            msg.obj = serverID;
            mStatusHandler.sendMessage(msg);
        }
        else {
            actionRemoveTasksByServer(serverID, "monitor_folder");
        }
    }

    /**
     * Needs a non-empty server ID, action flag and remote path; the display path and rule are
     * passed on without checks. It runs without the guard, and running tasks of that server are
     * removed before their paths are changed.
     */
    private static void actionSetAllIncompleteNewUploadPath(String serverID, String actionFlag, String remotePath, String displayPath, int rule){
        if( serverID == null || serverID.equals("") || actionFlag == null || actionFlag.equals("") || remotePath == null || remotePath.equals("") )
            return;
        QsyncUploadTaskManager.removeRunningTasksByServerID(serverID, actionFlag);
        QsyncUploadTaskManager.setAllIncompletedTaskNewUploadPathByServerID(mAppContext, serverID, actionFlag, remotePath, displayPath, rule);
    }
    /**
     * Running tasks of the server are removed before the incomplete ones are marked stopped, so
     * none keeps uploading under the old state.
     */
    private static void actionSetAllIncompleteToStop(String serverID, String actionFlag)
    {
        if( serverID == null || serverID.equals("") || actionFlag == null || actionFlag.equals("") )
            return;
        QsyncUploadTaskManager.removeRunningTasksByServerID(serverID, actionFlag);
        QsyncUploadTaskManager.setAllIncompletedTaskToStoppedByServerID(mAppContext, serverID, actionFlag);
    }

    /**
     * Only changes the database state; running tasks are left as they are and the manager thread
     * is not woken here.
     */
    private static void actionSetAllIncompleteToWaiting( String serverID, String actionFlag )
    {
        if( serverID == null || serverID.equals("") || actionFlag == null || actionFlag.equals("") )
            return;
        QsyncUploadTaskManager.setAllIncompletedTaskToWaitingByServerID(mAppContext, serverID, actionFlag);
    }

    /**
     * Removes the server's tasks of taskType at once, then updates mServerList. For auto_upload,
     * an isQGenie() server or a server without the monitor flag is dropped, while a monitor server
     * stays with auto upload disabled and moves to the end. For monitor_folder, a server without
     * auto upload is dropped, otherwise it stays with the monitor flag cleared. The catch also
     * releases the guard.
     */
    private static void actionRemoveTasksByServer(String serverID, String taskType){
        if( serverID == null || serverID.equals("") )
            return;
        try {
            if (mPrevoiusActionCompleted) {
                DebugLog.log("QsyncService - actionRemoveTasksByServer()");
                mPrevoiusActionCompleted = false;

                QsyncUploadTaskManager.removeTasksByServerIDImmediately(mAppContext, serverID, taskType);
                if( mServerList != null ) {
                    for( QCL_Server iy: mServerList ) {
                        if( iy.getUniqueID().equals(serverID)) {
                            if (taskType.equals("auto_upload")) {
                                if (iy.isQGenie()) {
                                    mServerList.remove(iy);
                                }
                                else {
                                    if(!iy.isMonitorFolderServer() ) {
                                        mServerList.remove(iy);
                                    } else {
                                        mServerList.remove(iy);
                                        iy.setEnableAutoUpload(false);
                                        mServerList.add(iy);
                                    }
                                }
                            } else if (taskType.equals("monitor_folder")) {
                                if (!iy.isEnableAutoUpload()) {
                                    mServerList.remove(iy);
                                } else {
                                    mServerList.remove(iy);
                                    iy.setMonitorFolderServer(false);
                                    mServerList.add(iy);
                                }
                            }
                        }
                    }
                }
                mPrevoiusActionCompleted = true;
            }
        }
        catch( Exception e )
        {
            mPrevoiusActionCompleted = true;
            e.printStackTrace();
        }
    }
    /**
     * Reapplies the overwrite policy setting to all incomplete tasks through
     * QsyncUploadTaskManager.
     */
    public static void updateAllIncompletedTaskOverwritePolicy() {
        if( mStatusHandler != null && mStatusHandlerThread != null )
            mStatusHandler.sendEmptyMessage(STATUS_UPDATE_ALL_INCOMPLETED_TASKS_OVERWRITE_POLICY);
        else
            changeAllIncompletedTaskPolicy();
    }

    /**
     * Runs at once on the caller's thread, without the status thread or the guard.
     */
    public static void setAllIncompletedTaskUploadPathByServer( String serverID, String actionFlag, String remoteFolderPath, String displayUploadPath, int rule ) {
        if( serverID == null || serverID.equals("") || actionFlag == null || actionFlag.equals("") || remoteFolderPath == null || remoteFolderPath.equals("") )
            return;

        actionSetAllIncompleteNewUploadPath( serverID, actionFlag, remoteFolderPath, displayUploadPath, rule);
    }
    public static void setAllIncompletedTaskToStoppedByServer( String serverID, String actionFlag ) {
        if( serverID == null || serverID.equals("") || actionFlag == null || actionFlag.equals("") )
            return;
        if( mStatusHandler != null && mStatusHandlerThread != null ){
            Message msg = Message.obtain();
            // Only "auto_upload" maps to the server code; any other flag is sent as the monitor
            // code, which the status handler turns into "monitor_folder". The direct path below
            // passes the flag through unchanged.
            msg.what = ( actionFlag.equals("auto_upload") ) ? STATUS_SET_ALL_INCOMPLETE_TO_STOP_BY_SERVER:STATUS_SET_ALL_INCOMPLETE_TO_STOP_BY_MONITORSERVER;
            msg.obj = serverID;
            mStatusHandler.sendMessage(msg);
        } else {
            actionSetAllIncompleteToStop( serverID, actionFlag );
        }
    }

    /**
     * Same routing rule as setAllIncompletedTaskToStoppedByServer.
     */
    public static void setAllIncompletedTaskToWaitingByServer( String serverID, String actionFlag ) {
        if( serverID == null || serverID.equals("") || actionFlag == null || actionFlag.equals("") )
            return;
        if( mStatusHandler != null && mStatusHandlerThread != null ){
            Message msg = Message.obtain();
            msg.what = (actionFlag.equals("auto_upload") ) ? STATUS_SET_ALL_INCOMPLETE_TO_WAITING_BY_SERVER:STATUS_SET_ALL_INCOMPLETE_TO_WAITING_BY_MONITORSERVER;
            msg.obj = serverID;
            mStatusHandler.sendMessage(msg);
        } else {
            actionSetAllIncompleteToWaiting( serverID, actionFlag );
        }
    }
    /**
     * Reapplies the overwrite policy setting through the manager; runs under the guard like the
     * other actions.
     */
    private static void changeAllIncompletedTaskPolicy() {
        if( mPrevoiusActionCompleted ){
            DebugLog.log("QsyncService - changeAllIncompletedTaskPolicy()");
            mPrevoiusActionCompleted = false;
            QsyncUploadTaskManager.updateAllIncompletedTaskOverwritePolicy(mAppContext);
            mPrevoiusActionCompleted = true;
        }
    }

    /**
     * Total counted by the scan runnables since the last INIT reset.
     */
    public static int getFakedMediaTotalCount() {
        return mFakedMediaTotalCount;
    }

    /**
     * Runs on mHandlerThread from an INIT message and holds the service monitor for the whole
     * setup, which also holds back a content worker start and DEINIT until it finishes. The
     * finally block marks the service ready and initialized even when a step fails or returns
     * early.
     */
    private class doInitializeQsyncServiceRunnable implements Runnable{

        @Override
        public void run() {
            try{
                synchronized( QsyncService.this )
                {
                    DebugLog.log( "QsyncService - ++++++++" );
                    // mIsReady is cleared for the duration of setup; mServiceIsStart becomes true
                    // even when setup later returns early.
                    mIsReady = false;
                    mServiceIsStart = true;
                    TutkTunnelWrapper tutkWrapper = TutkTunnelWrapper.acquireSingletonObject();
                    tutkWrapper.setContext( getApplicationContext() );
                    QBW_CloudLinkInfoManager.getInstance().init(getApplicationContext());
                    // These setup steps run on every INIT, including those that return early
                    // because mIsInited is true.
                    mBatteryMonitorReceiver = BatteryMonitorReceiver.getInstance();
                    mBatteryMonitorReceiver.startMonitor( mAppContext, "QsyncService", mIPowerConnection );
                    QCL_QNAPCommonResource.updateMyqnapcloudDefString(getApplicationContext());
                    CommonResource.registerConnectReceiver(getApplicationContext());
                    CommonResource.setContextForCloudAnalyics(getApplicationContext());
                    if( mIsInited ) {
                        return;
                    } else {
                        if ( mMonitorFileManager == null ) {
                            // Created on the main looper so its callbacks run on the main thread
                            // rather than on this handler thread.
                            mMonitorFileManager = new MonitorFileManager(mAppContext, android.os.Looper.getMainLooper(), QsyncService.this);
                            mMonitorFileManager.loadMonitorFolder(mAppContext);
                        }
                    }
                    QBW_ServerController helper = new QBW_ServerController(QsyncService.this);
                    if( !helper.isIniting() )
                        helper.init();
                    // The list is rebuilt from scratch, with the getQsyncServer server first. A
                    // monitor server with the same unique ID only sets the monitor flag on that
                    // first entry; a different one is appended. Example: qsync S1, monitor S2 and
                    // an isQGenie() server Q give [S1, S2, Q].
                    mServerList.clear();
                    QCL_Server tmpServer = null;
                    tmpServer = helper.getQsyncServer();
                    if( tmpServer != null ) {
                        tmpServer.setEnableAutoUpload(true);
                        mServerList.add(tmpServer);
                    }
                    CommonResource.checkMonitorKeyStatus(getApplicationContext(), helper);
                    QCL_Server autoMonitorServer =  helper.getMonitorFolderAutoUploadServer();
                    if( autoMonitorServer != null ) {
                        if(tmpServer != null  && autoMonitorServer.getUniqueID().equals(tmpServer.getUniqueID())) {
                            mServerList.get(0).setMonitorFolderServer(true);
                        } else {
                            autoMonitorServer.setMonitorFolderServer(true);
                            mServerList.add(autoMonitorServer);
                        }

                    }
                    QCL_Server qGenieServer = helper.getQGenieAutoUploadServer();
                    if( qGenieServer != null ) {
                        qGenieServer.setEnableAutoUpload(true);
                        mServerList.add(qGenieServer);
                    }

                    // With no server configured, all tasks are deleted from the database and each
                    // saved media ID is reset to -1, then setup ends before observers or the
                    // upload manager are created.
                    if( mServerList.size() == 0 ) {
                        QsyncUploadTaskManager uploadManager = new QsyncUploadTaskManager(QsyncService.this);
                        uploadManager.removeAllTaskFromDatabase();
                        Uri[] arrayOfUri = OBSERVED_MEDIA_URIS;
                        int arrayOfUriLength = arrayOfUri.length;
                        for (int i = 0; i < arrayOfUriLength; i++)
                        {
                            updateLatestMediaIdToPreference(QCL_Uri.getPath(arrayOfUri[i]), -1);
                        }
                        return;
                    }
                    // The resolver is needed only for the photo flows; a monitor-only setup leaves
                    // it unset.
                    if( tmpServer != null || qGenieServer != null ) {
                        mContentResolver = getContentResolver();
                        if(mContentResolver == null)
                            return;
                    }

                    // The manager is created once; if initialize() fails, setup stops here, yet
                    // mIsInited still becomes true in the finally block.
                    if (mCameraUploadManager == null) {
                        mCameraUploadManager = new QsyncUploadTaskManager(QsyncService.this);
                        if ( !mCameraUploadManager.initialize() ) {
                            return;
                        }
                    }

                    // Paths and album and folder lists are loaded into the helpers before any task
                    // is built, because the task builders read them.
                    CommonResource.setAutoUploadAllPath(getApplicationContext());
                    ServerAutoUploadAlbumSelectHelper.loadAllAlbumListFromDB(QsyncService.this);
                    AutoUploadMonitorFolderSelectHelper.loadAllMonitorFolderListFromDB(QsyncService.this);
                    AutoUploadMonitorFolderSelectHelper.loadMonitorFolderListFromDB(QsyncService.this, 51);

                    // The since-date settings are read once and used for the whole catch-up loop.
                    final String QGNIE_PHOTO_SINCEDATE  = QsyncService.this.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).getString("qgenie_photo_auto_upload_existing_photos_bydate", "");
                    final String PHOTO_SINCEDATE  = QsyncService.this.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).getString("photo_auto_upload_existing_photos_bydate", "");

                    // Upload newly created photos ...
                    if( tmpServer != null || qGenieServer != null ) {

                        // Set when any task is queued, so the manager thread is woken once after
                        // all URIs instead of once per task.
                        boolean notify = false;

                        for (Uri uri : OBSERVED_MEDIA_URIS) {
                            int currentMaxId = MediaStoreUtil.getLatestMediaRecordId(QsyncService.this, uri);
                            SharedPreferences cloudPref = QsyncService.this.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);
                            int savedMaxId = cloudPref.getInt(QCL_Uri.getPath(uri), -1);
                            DebugLog.log("QsyncService -  0502 uriPath: " + QCL_Uri.getPath(uri) + ", currentMaxId: " + currentMaxId + ", savedMaxId: " + savedMaxId);
                            // Only IDs above the saved maximum are visited, and only when a
                            // maximum has been saved: saved 100 and current 103 visits IDs 101,
                            // 102 and 103 for each enabled server. With saved -1 nothing is queued
                            // and the current maximum is simply recorded.
                            if (currentMaxId > savedMaxId && savedMaxId >= 0) {
                                // Loop all newly created photos ...
                                while (++savedMaxId <= currentMaxId) {
                                    for (QCL_Server iy : mServerList) {
                                        final QsyncUploadTask task = new QsyncUploadTask();
                                        if (iy != null && iy.isEnableAutoUpload() ) {
                                            String mediaPath = null;
                                            String SQLcmds = null;
                                            String photosSincedate = PHOTO_SINCEDATE;

                                            // Folder choice 3 limits the lookup to the selected
                                            // albums, 2 to DCIM paths, and any other value,
                                            // including the default 1, leaves the selection null
                                            // so any path qualifies.
                                            int photoAutoUploadSelectFolder = 0;

                                            if(iy.isQGenie()){
                                                photoAutoUploadSelectFolder = cloudPref.getInt("auto_upload_select_folder_qgenie", 1);
                                                photosSincedate = QGNIE_PHOTO_SINCEDATE;
                                            } else {
                                                photoAutoUploadSelectFolder = cloudPref.getInt("auto_upload_select_folder", 1);
                                            }

                                            // Albums with bucket IDs 5 and 9 give "bucket_id = 5
                                            // OR bucket_id = 9"; an empty or missing album list
                                            // leaves the selection null.
                                            if(photoAutoUploadSelectFolder == 3){
                                                ArrayList deviceAlbumList;
                                                if (iy.isQGenie()){
                                                    deviceAlbumList = ServerAutoUploadAlbumSelectHelper.getAlbumList(12);
                                                } else {
                                                    deviceAlbumList = ServerAutoUploadAlbumSelectHelper.getAlbumList(11);
                                                }
                                                if( deviceAlbumList != null && deviceAlbumList.size() != 0 ) {
                                                    StringBuilder tmSqlStr = new StringBuilder();
                                                    for( int j =0; j < deviceAlbumList.size(); j++ ){
                                                        tmSqlStr.append( "bucket_id = " + ((QCL_DeviceAlbumItem) deviceAlbumList.get(j)).getBucketId());
                                                        if( j < deviceAlbumList.size() -1 )
                                                            tmSqlStr.append( " OR ");
                                                    }
                                                    SQLcmds = tmSqlStr.toString();
                                                }
                                            } else if( photoAutoUploadSelectFolder == 2 ){
                                                SQLcmds = "_data LIKE '%dcim%'";
                                            }

                                            // Returns no path when the ID has no row or the row
                                            // does not match the selection, in which case no task
                                            // is built for this server.
                                            mediaPath = MediaStoreUtil.getFilePathById(QsyncService.this, uri, savedMaxId, SQLcmds, null);
                                            if (mediaPath != null && mediaPath.length() > 0) {
                                                if (!CommonResource.isInDownloadFolder(mAppContext, mediaPath) && !CommonResource.isHiddenFile(mediaPath) && CommonResource.isFileModifyAfterDate(mediaPath, photosSincedate)) {
                                                    task.setServer(iy);
                                                    // deviceType stays TYPE_AUTOUPLOAD_PHOTO_NAS unless
                                                    // the server is isQGenie(); it picks both the
                                                    // single-folder key and the conflict setting.
                                                    int deviceType = 0;
                                                    String photoUploadPath = "";
                                                    if (iy.isQGenie()) {
                                                        deviceType = TYPE_AUTOUPLOAD_PHOTO_QGENIE;
                                                        photoUploadPath = CommonResource.getPhotoAutoUploadPath(mAppContext, iy);
                                                    } else {
                                                        photoUploadPath = CommonResource.getPhotoAutoUploadPath(mAppContext, iy);
                                                    }
                                                    String sub_photoUploadPath = appendSubfolderToRemoteFolderPath(photoUploadPath, mediaPath, deviceType);
                                                    task.setRemoteFolderPath(sub_photoUploadPath);
                                                    String displayPath = CommonResource.getDisplayPhotoAutoUploadPath(mAppContext, iy);
                                                    String sub_displayPath = appendSubfolderToRemoteFolderPath(displayPath, mediaPath, deviceType);
                                                    task.setDisplayDstFolderPath(sub_displayPath);

                                                    task.setManager(mCameraUploadManager);
                                                    task.setNetworkPolicy(CommonResource.transferWifiPolicy(CommonResource.getAutoWifiOnlyValue(mAppContext)));

                                                    task.setOverwritePolicy(CommonResource.transferUploadPolicy(CommonResource.getUploadConflictSettingValue(mAppContext, deviceType, CommonResource.supportRename(iy))));

                                                    task.setLocalFileName(mediaPath);
                                                    task.updateUploadName(mAppContext);
                                                    task.setTaskUploadRule(0);

                                                    addThumbnailUploadTask(mAppContext, iy, mediaPath, sub_photoUploadPath, sub_displayPath, task.getNetworkPolicy(), task.getOverwritePolicy(), "auto_upload", 0, photosSincedate);
                                                    mCameraUploadManager.addTask(task);
                                                    checkPauseStatus("auto_upload", task);

                                                    notify = true;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Runs for every URI, so the saved maximum moves to the current one
                            // even when no task was queued or the catch-up was skipped.
                            updateLatestMediaIdToPreference(QCL_Uri.getPath(uri), currentMaxId);
                        }

                        if (notify) {
                            QsyncUploadTaskManager.notifyUploadManagerThread();
                        }

                        // Listen to the change of media table ...
                        for( QsyncMediaTableObserver observer: mMediaObservers ){
                            // Old observers are removed before new ones are added so a second INIT
                            // does not leave two observers on the same URI.
                            mContentResolver.unregisterContentObserver(observer);
                        }
                        mMediaObservers.clear();

                        for (Uri uri : OBSERVED_MEDIA_URIS) {
                            // new Handler() binds to the looper of the running thread, here
                            // mHandlerThread, so the observers' callbacks are delivered on that
                            // thread.
                            QsyncMediaTableObserver observer = new QsyncMediaTableObserver(new Handler(), mAppContext, uri, QsyncService.this);
                            mContentResolver.registerContentObserver( uri ,true, observer );
                            mMediaObservers.add( observer );
                        }
                    }
                    // For every monitored folder that already has a before-compare snapshot,
                    // doCompare runs against it.
                    if( autoMonitorServer != null ) {
                        if ( mDetectFileChange != null ) {
                            ArrayList<QCL_DeviceAlbumItem> deviceAlbumList = new ArrayList<QCL_DeviceAlbumItem>();
                            if ( mMonitorFileManager != null ) {
                                deviceAlbumList = mMonitorFileManager.getMonitorFolderList();
                            } else {
                                AutoUploadMonitorFolderSelectHelper.loadMonitorFolderListFromDB(mAppContext, 51);
                                deviceAlbumList = AutoUploadMonitorFolderSelectHelper.getMonitorFolderList(51);
                            }

                            if (deviceAlbumList != null && !deviceAlbumList.isEmpty()) {
                                for( int i = 0; i < deviceAlbumList.size(); i++) {

                                    if( mDetectFileChange.hasBeforeCompareFile(deviceAlbumList.get(i).getFullPath() )) {
                                        mDetectFileChange.doCompare(deviceAlbumList.get(i).getFullPath());
                                    }
                                }
                            }
                        }
                    }

                    // A reset flag of 1 is cleared before the server's tasks are removed, so the
                    // reset happens at most once per flag set.
                    if( tmpServer != null ){
                        if (QsyncService.this.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).getInt("reset_photo_auto_upload", 0) == 1) {
                            QsyncService.this.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).edit().putInt("reset_photo_auto_upload", 0).commit();
                            if (tmpServer != null) {
                                QsyncUploadTaskManager.removeTasksByServerID(QsyncService.this, tmpServer.getUniqueID(), "auto_upload");
                            }
                        }
                    }
                    if( qGenieServer != null ){
                        if (QsyncService.this.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).getInt("reset_qgenie_photo_auto_upload", 0) == 1) {
                            QsyncService.this.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).edit().putInt("reset_qgenie_photo_auto_upload", 0).commit();
                            if (qGenieServer != null) {
                                QsyncUploadTaskManager.removeTasksByServerID(QsyncService.this, qGenieServer.getUniqueID(), "auto_upload");
                            }
                        }
                    }
                    if( autoMonitorServer != null ){
                        if (QsyncService.this.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).getInt("reset_monitorfolder_auto_upload", 0) == 1) {
                            QsyncService.this.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).edit().putInt("reset_monitorfolder_auto_upload", 0).commit();
                            if (autoMonitorServer != null) {
                                QsyncUploadTaskManager.removeTasksByServerID(QsyncService.this, autoMonitorServer.getUniqueID(), "monitor_folder");
                            }
                        }
                    }
                    // Decides whether the counts are refreshed at the end of setup: it is set when
                    // there is a photo server, cleared when a photo scan thread takes over, and
                    // set again by the isQGenie() or monitor branches when they start no scan.
                    boolean finishAssign = false;

                    // Reset before any scan thread starts, since each thread adds its own count
                    // when it ends.
                    mFakedMediaTotalCount = 0;
                    // Upload all existing photos, according to the user settings ...
                    if( tmpServer != null ) {
                        finishAssign = true;
                        // A rule check of 0 asks for a scan of existing photos; the scan thread
                        // writes 1 when it finishes, and a missing key reads as 1, meaning no
                        // scan.
                        final int photoAutoUploadRuleCheck = QsyncService.this.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).getInt("photo_auto_upload_rule_check", 1);
                        if (photoAutoUploadRuleCheck == 0) {

                            final int photoAutoUploadExistingPhotos = QsyncService.this.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).getInt("photo_auto_upload_existing_photos", 0);
                            final String photosSincedate  = QsyncService.this.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).getString("photo_auto_upload_existing_photos_bydate", "");

                            // Existing-photo modes 1 and 2 always scan, while mode 0 scans only
                            // when CommonResource.isCheckByDate accepts the saved since-date.
                            if (photoAutoUploadExistingPhotos == 1
                                    || photoAutoUploadExistingPhotos == 2
                                    || (photoAutoUploadExistingPhotos == 0 && CommonResource.isCheckByDate(QsyncService.this , photosSincedate)) ) {

                                // At most one scan thread is tracked per server id. Entries stay
                                // in place until DEINIT sets them to null, so an INIT that finds a
                                // still running thread in an entry starts nothing new.
                                if( mAddExistingPhotoToDatabaseThreadHashMap.get(tmpServer.getUniqueID()) != null && mAddExistingPhotoToDatabaseThreadHashMap.get(tmpServer.getUniqueID()).isAlive() ) {
                                    // already there is a thread for adding existing photo, don't need to run another one
                                } else {
                                    Thread existingPhotoThread = new Thread(new UploadExistingPhotosRunnable(tmpServer, TYPE_AUTOUPLOAD_PHOTO_NAS, photoAutoUploadExistingPhotos, photosSincedate));
                                    existingPhotoThread.start();
                                    mAddExistingPhotoToDatabaseThreadHashMap.put(tmpServer.getUniqueID(), existingPhotoThread);
                                }
                                finishAssign = false;
                            }
                        }
                    }
                    if( qGenieServer != null ){
                        final int photoQGenieUploadRuleCheck = QsyncService.this.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).getInt("qgenie_photo_auto_upload_rule_check", 1);
                        if (photoQGenieUploadRuleCheck == 0) {
                            final int photoAutoUploadExistingPhotos = QsyncService.this.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).getInt("qgenie_photo_auto_upload_existing_photos", 0);
                            final String photosSincedate  = QsyncService.this.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).getString("qgenie_photo_auto_upload_existing_photos_bydate", "");
                            if (photoAutoUploadExistingPhotos == 1
                                    || photoAutoUploadExistingPhotos == 2
                                    || (photoAutoUploadExistingPhotos == 0 && CommonResource.isCheckByDate(QsyncService.this , photosSincedate)) ) {

                                if( mAddExistingPhotoToDatabaseThreadHashMap.get(qGenieServer.getUniqueID()) != null && mAddExistingPhotoToDatabaseThreadHashMap.get(qGenieServer.getUniqueID()).isAlive() ) {
                                    // already there is a thread for adding existing photo, don't need to run another one
                                } else {
                                    Thread existingPhotoThread = new Thread(new UploadExistingPhotosRunnable(qGenieServer, TYPE_AUTOUPLOAD_PHOTO_QGENIE, photoAutoUploadExistingPhotos, photosSincedate));
                                    existingPhotoThread.start();
                                    mAddExistingPhotoToDatabaseThreadHashMap.put(qGenieServer.getUniqueID(), existingPhotoThread);
                                }
                            } else {
                                // No scan was requested for this server, so the counts are
                                // refreshed here instead of by a scan thread.
                                finishAssign = true;
                            }
                        } else {
                            finishAssign = true;
                        }
                    }
                    if( autoMonitorServer != null ){
                        // Stays true unless a folder scan thread is started; in that case the
                        // thread rebuilds the snapshots itself.
                        boolean needMonitorMapping = true;
                        final int photoMonitorUploadRuleCheck = QsyncService.this.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).getInt("monitorfolder_auto_upload_rule_check", 1);
                        if ( photoMonitorUploadRuleCheck == 0 ) {
                            final int monitorAutoUploadExistingFile = QsyncService.this.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).getInt("monitorfolder_auto_upload_existing_file", 0);
                            final String filesSincedate  = QsyncService.this.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).getString("monitorfolder_auto_upload_existing_file_bydate", "");
                            if( (monitorAutoUploadExistingFile == 1
                                    || monitorAutoUploadExistingFile == 2
                                    || (monitorAutoUploadExistingFile == 0 && CommonResource.isCheckByDate(QsyncService.this , filesSincedate)))
                                    && mAddExistingFilesToDatabaseThreadHashMap.get(autoMonitorServer.getUniqueID()) == null ) {
                                // init existing files from monitor folder
                                Thread existingFilesThread = new Thread(new UploadExistingFilesRunnable(autoMonitorServer, monitorAutoUploadExistingFile, filesSincedate));
                                existingFilesThread.start();
                                mAddExistingFilesToDatabaseThreadHashMap.put(autoMonitorServer.getUniqueID(), existingFilesThread);
                                needMonitorMapping = false;
                            }
                        }

                        // Without a scan, each monitored folder's compare files are deleted and a
                        // fresh before-compare snapshot is taken.
                        if ( needMonitorMapping ) {
                            ArrayList<QCL_DeviceAlbumItem> deviceAlbumList = new ArrayList<QCL_DeviceAlbumItem>();
                            deviceAlbumList = AutoUploadMonitorFolderSelectHelper.getMonitorFolderList(51);
                            if (deviceAlbumList != null && deviceAlbumList.size() > 0) {
                                for( int i= 0; i <deviceAlbumList.size(); i++ ){
                                    String path =deviceAlbumList.get(i).getFullPath();
                                    if ( mDetectFileChange != null ) {
                                        mDetectFileChange.deleteAllCompareFile(path);
                                        mDetectFileChange.createBeforeCompareFile(path);
                                    }
                                }
                            }
                            finishAssign = true;
                        }
                    }
                    if( finishAssign ) {
                        showNotificationInfo(false);
                    }
                    DebugLog.log( "QsyncService - --------" );

                }

            }
            catch( Exception ex ) {
                DebugLog.log(ex);
            }
            finally{
                // Runs after an early return too, so a failed or skipped setup still counts as
                // initialized until DEINIT or a rescan.
                mIsReady = true;
                mIsInited = true;
            }
        }

    }

    /**
     * Runs on mHandlerThread under the service monitor. For each server still in mServerList it
     * interrupts its scan threads and sets their map entries to null, then clears the servers and
     * observers, deinitializes and drops the upload manager and releases the TutkTunnelWrapper
     * singleton. The finally block leaves the service ready, not initialized and not started.
     */
    private class doDeinitializeQsyncServiceRunnable implements Runnable{

        @Override
        public void run() {

            try {
                synchronized( QsyncService.this ) {
                    for( QCL_Server iy : mServerList ){
                        if( mAddExistingPhotoToDatabaseThreadHashMap.get(iy.getUniqueID()) != null ) {
                            mAddExistingPhotoToDatabaseThreadHashMap.get(iy.getUniqueID()).interrupt();
                            mAddExistingPhotoToDatabaseThreadHashMap.put(iy.getUniqueID(), null);
                        }
                        if( mAddExistingFilesToDatabaseThreadHashMap.get(iy.getUniqueID()) != null ) {
                            mAddExistingFilesToDatabaseThreadHashMap.get(iy.getUniqueID()).interrupt();
                            mAddExistingFilesToDatabaseThreadHashMap.put(iy.getUniqueID(), null);
                        }
                    }
                    mServerList.clear();
                    // Unregister all observers
                    for( QsyncMediaTableObserver observer : mMediaObservers ){
                        mContentResolver.unregisterContentObserver(observer);
                    }

                    mMediaObservers.clear();

                    DebugLog.log( "QsyncService - mCameraUploadManager.deinitialize() called" );

                    if( mCameraUploadManager != null ){
                        mCameraUploadManager.deinitialize();
                        mCameraUploadManager = null;
                    }
                    TutkTunnelWrapper.releaseSingletonObject();
                }
            } catch (Exception e) {
                DebugLog.log(e);
            } finally {
                mIsReady = true;
                mIsInited = false;
                mServiceIsStart = false;
            }
        }

    }

    /**
     * Called right after a task is added: a monitor_folder task checks the monitor pause key, and
     * any other type checks the isQGenie() or photo pause key of the task's server. A key of 1
     * pauses the new task in the database; exceptions are printed and the task stays queued.
     */
    private static void checkPauseStatus(String taskType, QsyncUploadTask uploadTask) {
        try{
            if( mAppContext != null && taskType != null && uploadTask != null){
                if( taskType.equals("monitor_folder") ) {
                    final int MONITORFODER_AUTOUPLOAD = mAppContext.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).getInt("pause_monitorfolder_auto_upload", 0);
                    if( MONITORFODER_AUTOUPLOAD == 1 ) {
                        QsyncUploadTaskManager.pauseTaskInDatabase(mAppContext, uploadTask);
                    }
                } else {
                    final int PHOTO_AUTOUPLOAD = mAppContext.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).getInt("pause_photo_auto_upload", 0);
                    final int PHOTO_QGENIE_AUTOUPLOAD = mAppContext.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).getInt("pause_qgenie_photo_auto_upload", 0);

                    QCL_Server uploadServer = uploadTask.getServer();
                    boolean isQGenie = uploadServer.isQGenie();
                    if ( isQGenie ) {
                        if( PHOTO_QGENIE_AUTOUPLOAD == 1 )
                            QsyncUploadTaskManager.pauseTaskInDatabase(mAppContext, uploadTask);
                    } else {
                        if( PHOTO_AUTOUPLOAD == 1 )
                            QsyncUploadTaskManager.pauseTaskInDatabase(mAppContext, uploadTask);
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Scans every monitored folder of the monitor server on its own thread, queuing a folder task
     * for each monitored root and then its content, and rebuilding each folder's compare snapshot
     * first.
     */
    private class UploadExistingFilesRunnable implements Runnable {

        private QCL_Server uploadServer = null;

        private int uploadRule = 1;
        private String specificDate = "";

        /**
         * rule is the existing-file mode: 2 becomes upload rule 1 on each task and any other value
         * 0; specificDate is the since-date passed to the filters.
         */
        public UploadExistingFilesRunnable( QCL_Server uploadServer, int rule, String specificDate ) {
            this.uploadServer = uploadServer;
            this.uploadRule = rule;
            this.specificDate = specificDate;

        }

        @Override
        public void run() {
            try {

                if( mCameraUploadManager != null ) {

                    // The server's monitor_folder tasks are removed first so the scan rebuilds
                    // that part of the queue from scratch.
                    QsyncUploadTaskManager.removeTasksByServerID(QsyncService.this, uploadServer.getUniqueID() , "monitor_folder");

                    final SharedPreferences cloudPref = mAppContext.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);
                    mIsReady = false;

                    ArrayList<QCL_DeviceAlbumItem> MonitorFolderList = new ArrayList<QCL_DeviceAlbumItem>();
                    MonitorFolderList = AutoUploadMonitorFolderSelectHelper.getMonitorFolderList(51);

                    if( uploadServer != null && MonitorFolderList != null && MonitorFolderList.size() > 0) {
                        // create one task for each monitored folder, then its content
                        final int wifiOnly = CommonResource.getAutoWifiOnlyValue(mAppContext);
                        // Network and conflict policies are read once and reused for every task of
                        // this scan.
                        final int overwritePolicy = CommonResource.getUploadConflictSettingValue(mAppContext, TYPE_MONITORFODER_NAS, CommonResource.supportRename(uploadServer));
                        int faked_media_count = 0;
                        // Picks between the new-flow subfolder path and the flat old-flow path for
                        // the monitored root tasks.
                        final boolean uploadFolderThreadEnable = CommonResource.isMonitorNewFlow(mAppContext);
                        String photoUploadPath = CommonResource.getMonitorFolderUploadPath(mAppContext, uploadServer);

                        for( int i = 0; i < MonitorFolderList.size(); i++) {
                            final String realFolderPath = MonitorFolderList.get(i).getFullPath();

                            // Each folder's snapshot is rebuilt before its files are queued, so
                            // later comparisons start from the state seen by this scan.
                            if ( mDetectFileChange != null ) {
                                mDetectFileChange.deleteAllCompareFile(realFolderPath);
                                mDetectFileChange.createBeforeCompareFile(realFolderPath);
                            }
                            // The filters apply to the monitored root itself; a root rejected here
                            // is skipped with all its content.
                            if (!CommonResource.isInDownloadFolder(mAppContext, realFolderPath) && !CommonResource.isHiddenFile(realFolderPath) && CommonResource.isFileModifyAfterDate(realFolderPath, specificDate)) {
                                final QsyncUploadTask task = new QsyncUploadTask();
                                task.setServer(uploadServer);

                                // New flow: the root task's remote path is the subfolder path with
                                // any trailing separator removed, passed through
                                // CommonResource.getFilePath. Old flow: the plain monitor upload
                                // path and the server's own display path.
                                if( uploadFolderThreadEnable ) {
                                    String sub_photoUploadPath = appendSubfolderToRemoteFolderPath(photoUploadPath, realFolderPath, TYPE_MONITORFODER_NAS);
                                    if (sub_photoUploadPath.endsWith(File.separator)) {
                                        sub_photoUploadPath = sub_photoUploadPath.substring(0, sub_photoUploadPath.length() - 1);
                                    }
                                    task.setRemoteFolderPath(CommonResource.getFilePath(sub_photoUploadPath));
                                    task.setDisplayDstFolderPath(appendSubfolderToRemoteFolderPath(CommonResource.getDisplayMonitorFolderUploadPath(mAppContext, uploadServer), realFolderPath, TYPE_MONITORFODER_NAS));
                                } else {
                                    task.setRemoteFolderPath(CommonResource.getMonitorFolderUploadPath(mAppContext, uploadServer));
                                    task.setDisplayDstFolderPath(uploadServer.getMonitorFolderUploadDisplayPath());
                                }
                                task.setManager(mCameraUploadManager);
                                task.setTaskType( "monitor_folder" );
                                task.setNetworkPolicy(CommonResource.transferWifiPolicy(wifiOnly));
                                task.setOverwritePolicy(CommonResource.transferUploadPolicy(overwritePolicy));
                                task.setLocalFileName(realFolderPath);
                                task.setIsFolder(true);
                                task.updateUploadName(mAppContext);
                                task.setTaskUploadRule((uploadRule == 2)?1:0); //only upload

                                mCameraUploadManager.addTask(task);
                                checkPauseStatus("monitor_folder", task);
                                showNotificationInfo(false);
                                faked_media_count+=1;
                                // The recursive walk adds one task per matching file and per
                                // subfolder below this root.
                                int tmpCount = addUploadTaskFromSelectMonitorFolder(MonitorFolderList.get(i).getFullPath(), uploadServer, wifiOnly, overwritePolicy, uploadRule, specificDate);
                                faked_media_count += tmpCount;
                            }
                        }

                        mFakedMediaTotalCount += faked_media_count;

                        QsyncUploadTaskManager.notifyUploadManagerThread();
                        // Written only when the folder list was not empty, so a scan that found no
                        // folders leaves the request in place.
                        cloudPref.edit().putInt("monitorfolder_auto_upload_rule_check", 1).commit();

                    }
                }
                showNotificationInfo(false);


            } catch (Exception ex) {
                DebugLog.log(ex);
                DebugLog.log(TAG + "exception: " + ex.getMessage());
            }
            // Outside the try, so readiness is restored even after an exception.
            mIsReady = true;

        }
    }

    /**
     * Scans the media library for one photo server on its own thread, queuing a task, and
     * thumbnail tasks where possible, for every file the folder choice and filters allow.
     */
    private class UploadExistingPhotosRunnable implements Runnable {

        private QCL_Server  uploadServer = null;

        private int deviceType = TYPE_AUTOUPLOAD_PHOTO_NAS;
        private int uploadRule = 1;
        private String specificDate = "";

        public UploadExistingPhotosRunnable( QCL_Server uploadServer, int deviceType, int rule, String specificDate ) {

            this.uploadServer = uploadServer;
            this.deviceType = deviceType;
            this.uploadRule = rule;
            this.specificDate = specificDate;
        }

        @Override
        public void run() {
            try {

                // Needs both the upload manager and the content resolver from INIT; without them
                // only the counts are refreshed.
                if( mCameraUploadManager != null && mContentResolver != null ) {

                    // The server's auto_upload tasks are removed first so the scan rebuilds them
                    // from scratch.
                    QsyncUploadTaskManager.removeTasksByServerID(QsyncService.this, uploadServer.getUniqueID() , "auto_upload");

                    final SharedPreferences cloudPref = mAppContext.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);
                    mIsReady = false;


                    if( uploadServer != null ) {
                        // create one task for each media file found by the query
                        int faked_media_count = 0;
                        final int wifiOnly = CommonResource.getAutoWifiOnlyValue(mAppContext);
                        // The conflict setting is read as type 0 for TYPE_AUTOUPLOAD_PHOTO_NAS and
                        // 1 otherwise.
                        final int overwritePolicy = CommonResource.getUploadConflictSettingValue(mAppContext, (deviceType == TYPE_AUTOUPLOAD_PHOTO_NAS) ? 0 : 1, CommonResource.supportRename(uploadServer));
                        // addUploadTaskFromSelectAlbum reads only the DATA column; the same
                        // projection is used for images and videos.
                        final String[] IMAGE_PROJECTION_BASIC   = new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.Images.ImageColumns.DATE_MODIFIED};
                        final String[] VIDEO_PROJECTION_BASIC   = new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.Images.ImageColumns.DATE_MODIFIED};
                        int selectFolder = 0;
                        if(deviceType == TYPE_AUTOUPLOAD_PHOTO_NAS ) {
                            selectFolder = cloudPref.getInt("auto_upload_select_folder", 1);
                        } else {
                            selectFolder = cloudPref.getInt("auto_upload_select_folder_qgenie", 1);
                        }
                        Cursor allMediaCursor = null;
                        // Sorting by _ID queues files in the order they were added to the media
                        // store.
                        final String sortOrder = MediaStore.MediaColumns._ID;
                        if( selectFolder == 3 ){
                            // select album by user's selection

                            ArrayList deviceAlbumList;
                            if( deviceType == TYPE_AUTOUPLOAD_PHOTO_NAS ) {
                                deviceAlbumList = ServerAutoUploadAlbumSelectHelper.getAlbumList(11);
                            } else {
                                deviceAlbumList = ServerAutoUploadAlbumSelectHelper.getAlbumList(12);
                            }
                            faked_media_count = 0;
                            // Each selected album is queried twice, external images then external
                            // videos, and the row counts of both are added.
                            for( int j =0; j < deviceAlbumList.size(); j++ ){
                                String sql = "bucket_id = " + ((QCL_DeviceAlbumItem) deviceAlbumList.get(j)).getBucketId();
                                DebugLog.log(" custom select: " + sql);
                                allMediaCursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION_BASIC, sql, null, sortOrder );
                                faked_media_count += addUploadTaskFromSelectAlbum(allMediaCursor, uploadServer, wifiOnly, overwritePolicy, deviceType, uploadRule, specificDate);
                                allMediaCursor = mContentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VIDEO_PROJECTION_BASIC, sql, null, sortOrder );
                                faked_media_count += addUploadTaskFromSelectAlbum(allMediaCursor, uploadServer, wifiOnly, overwritePolicy, deviceType, uploadRule, specificDate);
                            }
                        } else if( selectFolder == 2 ){
                            // select dcim by user's selection
                            final String  dcimQuerySelection  = "_data LIKE '%dcim%'";
                            // The DCIM case queries external images and then external videos with
                            // the same LIKE selection.
                            DebugLog.log(" custom select: " + dcimQuerySelection);
                            allMediaCursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION_BASIC, dcimQuerySelection, null, sortOrder);
                            faked_media_count = addUploadTaskFromSelectAlbum(allMediaCursor, uploadServer, wifiOnly, overwritePolicy, deviceType, uploadRule, specificDate);
                            allMediaCursor = mContentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VIDEO_PROJECTION_BASIC, dcimQuerySelection, null, sortOrder);
                            faked_media_count += addUploadTaskFromSelectAlbum(allMediaCursor, uploadServer, wifiOnly, overwritePolicy, deviceType, uploadRule, specificDate);
                        } else {
                            faked_media_count = 0;
                            // Without a folder filter, all four observed URIs are queried, videos
                            // before images, following the order of OBSERVED_MEDIA_URIS.
                            for (Uri uri : OBSERVED_MEDIA_URIS) {
                                allMediaCursor = mContentResolver.query( uri , IMAGE_PROJECTION_BASIC, null, null, sortOrder);
                                faked_media_count += addUploadTaskFromSelectAlbum(allMediaCursor, uploadServer, wifiOnly, overwritePolicy, deviceType, uploadRule, specificDate);
                            }
                        }

                        if (allMediaCursor != null) {
                            allMediaCursor.close();
                            allMediaCursor = null;
                        }

                        mFakedMediaTotalCount += faked_media_count;

                        // One wake-up after all cursors, covering every task queued after the
                        // first one.
                        QsyncUploadTaskManager.notifyUploadManagerThread();
                        SharedPreferences.Editor photoSettings = QsyncService.this.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).edit();
                        // Writing 1 marks the existing-photo scan as done for the matching kind of
                        // server, so the next INIT does not start it again.
                        if( uploadServer.isQGenie() ) {
                            photoSettings.putInt("qgenie_photo_auto_upload_rule_check", 1).commit();
                        } else {
                            photoSettings.putInt("photo_auto_upload_rule_check", 1).commit();
                        }
                    }
                }
                showNotificationInfo(false);


            } catch (Exception ex) {
                DebugLog.log(ex);
                DebugLog.log(TAG + "exception: " + ex.getMessage());
            }
            // Outside the try, so readiness is restored even after an exception.
            mIsReady = true;

        }
    }

    /**
     * Opens and closes a database helper for each call; true means the database already holds a
     * task for that server and local path.
     */
    private boolean hasThisTask(String serverID, String localFolder){
        boolean hasThisTask = false;
        if( mAppContext != null ){
            QsyncUploadTaskDatabaseManager helper = new QsyncUploadTaskDatabaseManager(mAppContext );
            hasThisTask = helper.queryHasThisTask( serverID , localFolder );
            helper.close();
        }
        return hasThisTask;
    }

    /**
     * Called by the media table observers. The change is queued with the observer and its URI, and
     * the worker thread turns it into tasks after the delay.
     */
    @Override
    public void notifyImageVideoContentChanged( QsyncMediaTableObserver source, int maxId, String uriPath ) {
        if( mAutoUploadContentChangeQueue == null ) {
            mAutoUploadContentChangeQueue = new ConcurrentLinkedQueue<ContentChangedData>();
        }
        if( mAutoUploadContentChangeQueue != null ){
            ContentChangedData data = new ContentChangedData( source , source.getUri() , maxId , uriPath );
            mAutoUploadContentChangeQueue.add(data);

            addContentChangedTaskProcess();
        }
    }

    /**
     * Milliseconds a queued change must wait before it becomes tasks; a change queued at uptime
     * 10000 is processed at the first check after 13000.
     */
    private static final int DELAY_TIME_FOR_RECORDING = 3000;
    private static Thread addAutoUploadThread = null;
    /**
     * Synchronized on the service, like INIT, DEINIT and the worker's closing block, so at most
     * one worker thread exists at a time.
     */
    private synchronized void addContentChangedTaskProcess(){
        if( addAutoUploadThread == null ){
            addAutoUploadThread = new Thread(new Runnable(){
                @Override
                public void run() {
                    if( mAutoUploadContentChangeQueue == null ) {
                        mAutoUploadContentChangeQueue = new ConcurrentLinkedQueue<ContentChangedData>();
                    }
                    try {
                        // Drains the queue head first: the head is only peeked until it is old
                        // enough, then polled, so changes are handled strictly in arrival order.
                        while( !mAutoUploadContentChangeQueue.isEmpty() ){
                            ContentChangedData data = mAutoUploadContentChangeQueue.peek();
                            long s_time = data.getAddTime();
                            long e_time = SystemClock.uptimeMillis();

                            // Age of the head in uptime milliseconds, compared with
                            // DELAY_TIME_FOR_RECORDING below.
                            long st_time = e_time - s_time;
                            boolean needAdd = false;
                            if( mLastAddPeriod > 0 ){
                                //avoid last add failed
                                if( mLastAddPeriod > e_time ){
                                    // Clamping keeps the time since the last add from going
                                    // negative.
                                    mLastAddPeriod = e_time;
                                }
                                // After the first change, a new one needs both an age over 3000 ms
                                // and more than 500 ms since the previous add. Example: the
                                // previous add at 13500 and the next head queued at 10200 becomes
                                // eligible at the first check after 14000.
                                if( st_time > DELAY_TIME_FOR_RECORDING && (e_time - mLastAddPeriod) > 500 ){
                                    needAdd = true;
                                }
                            } else {
                                mLastAddPeriod = 0;
                                // wait at least three seconds after the change was queued
                                if( st_time > DELAY_TIME_FOR_RECORDING ){
                                    needAdd = true;
                                }
                            }
                            if( needAdd ){
                                // The head is polled only when it is eligible, and mLastAddPeriod
                                // is taken after the tasks are built, so the 500 ms gap counts
                                // from the end of the previous add.
                                data = mAutoUploadContentChangeQueue.poll();
                                addImageVideoContentChangedTask(data.getObj(), data.getUri(), data.getMediaId(), data.getMediaPath());
                                mLastAddPeriod = SystemClock.uptimeMillis();
                            } else {
                                // Waiting heads are checked again every 500 ms; an interrupt ends
                                // the loop through the catch.
                                Thread.sleep(500);
                            }
                        }
                    } catch ( Exception e) {
                        e.printStackTrace();
                    }
                    // Clearing the reference lets the next content change start a new worker once
                    // the queue has drained. A change queued after the loop ended starts one here.
                    synchronized (QsyncService.this) {
                        addAutoUploadThread = null;
                        if( mAutoUploadContentChangeQueue != null && !mAutoUploadContentChangeQueue.isEmpty() )
                            addContentChangedTaskProcess();
                    }
                }
            });
            addAutoUploadThread.start();
        }
    }

    /**
     * Builds tasks for one new media ID for every enabled photo server. Each server has its own
     * folder selection and since-date, and a filter failure skips only that server. Each accepted
     * file gets thumbnails, a task, a pause check, a wake-up, a saved maximum ID and refreshed
     * counts.
     */
    public void addImageVideoContentChangedTask(QsyncMediaTableObserver source, Uri uri, int maxId, String uriPath) {


        try {
            SharedPreferences cloudPref = getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);
            String qGenieExistingViaDateSetting = cloudPref.getString("qgenie_photo_auto_upload_existing_photos_bydate", "");
            String photoExistingViaDateSetting = cloudPref.getString("photo_auto_upload_existing_photos_bydate", "");
            // Set from the callback's path, but replaced for each server by the path looked up
            // with that server's selection.
            String mediaPath = uriPath;
            for(QCL_Server iy: new ArrayList<>(mServerList)) {
                if (iy != null && iy.isEnableAutoUpload()) {
                    DebugLog.log("QsyncService - uriPath: " + uri.getPath() + ", maxId: " + maxId + ", mediaPath: " + mediaPath);

                    int photoAutoUploadSelectFolder = 0;
                    final QsyncUploadTask task = new QsyncUploadTask();
                    // check is qgenie or ...
                    String photoUploadPath = "";
                    String shootingDate = "";
                    // Only the isQGenie() branch reloads its album list from the database here;
                    // list 11 is used as it was last loaded.
                    if (iy.isQGenie()) {
                        ServerAutoUploadAlbumSelectHelper.loadAlbumListFromDB(this, 12);
                        photoAutoUploadSelectFolder = mAppContext.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).getInt("auto_upload_select_folder_qgenie", 1);
                        shootingDate = qGenieExistingViaDateSetting;
                    } else {
                        photoAutoUploadSelectFolder = mAppContext.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).getInt("auto_upload_select_folder", 1);
                        shootingDate = photoExistingViaDateSetting;
                    }


                    String SQLcmds = null;

                    if (photoAutoUploadSelectFolder == 3) {
                        ArrayList deviceAlbumList;
                        if (iy.isQGenie()) {
                            deviceAlbumList = ServerAutoUploadAlbumSelectHelper.getAlbumList(12);
                        } else {
                            deviceAlbumList = ServerAutoUploadAlbumSelectHelper.getAlbumList(11);
                        }
                        if (deviceAlbumList != null && deviceAlbumList.size() != 0) {
                            StringBuilder tmSqlStr = new StringBuilder();
                            for (int j = 0; j < deviceAlbumList.size(); j++) {
                                tmSqlStr.append("bucket_id = " + ((QCL_DeviceAlbumItem) deviceAlbumList.get(j)).getBucketId());
                                if (j < deviceAlbumList.size() - 1)
                                    tmSqlStr.append(" OR ");
                            }
                            SQLcmds = tmSqlStr.toString();
                        }
                    } else if (photoAutoUploadSelectFolder == 2) {
                        SQLcmds = "_data LIKE '%dcim%'";
                    }

                    // The path is looked up again for each server because the folder selection can
                    // exclude the row for one server and not another.
                    mediaPath = MediaStoreUtil.getFilePathById(this, uri, maxId, SQLcmds, null);
                    DebugLog.log("QsyncService - 0914 notifyImageVideoContentChanged mediaPath: " + mediaPath);
                    if (mediaPath != null && mediaPath.length() > 0) {

                        if (CommonResource.isInDownloadFolder(mAppContext, mediaPath)) {
                            DebugLog.log("0914 isInDownloadFolder ! :" + mediaPath);
                            // These filters skip only this server. Later servers in the list are
                            // still checked.
                            continue;
                        }
                        if (CommonResource.isHiddenFile(mediaPath)) {
                            DebugLog.log("0914 isHiddenFile ! :" + mediaPath);
                            continue;
                        }
                        if (!CommonResource.isFileModifyAfterDate(mediaPath, shootingDate)) {
                            DebugLog.log("0914 isFileModifyAfterDate ! :" + mediaPath);
                            continue;
                        }
                        // A path that still ends in "_tmp.jpg" or a name starting with "thumb" is
                        // looked up again, at most 50 times and without pausing, and the last
                        // result is used whether or not it changed.
                        String fileName = CommonResource.getFileName(mediaPath);
                        int tmpCount = 0;

                        // re-query while the media store still reports a temporary or thumbnail file
                        while ((mediaPath.endsWith("_tmp.jpg") || (fileName != null && fileName.startsWith("thumb"))) && tmpCount < 50) {
                            mediaPath = MediaStoreUtil.getFilePathById(this, uri, maxId, SQLcmds, null);
                            fileName = CommonResource.getFileName(mediaPath);
                            tmpCount++;
                        }



                        task.setServer(iy);

                        int deviceType = 0;
                        if (iy.isQGenie()) {
                            deviceType = TYPE_AUTOUPLOAD_PHOTO_QGENIE;
                            photoUploadPath = CommonResource.getPhotoAutoUploadPath(mAppContext, iy);
                        } else {
                            photoUploadPath = CommonResource.getPhotoAutoUploadPath(mAppContext, iy);
                        }
                        String sub_photoUploadPath = appendSubfolderToRemoteFolderPath(photoUploadPath, mediaPath, deviceType);
                        task.setRemoteFolderPath(sub_photoUploadPath);
                        String displayPath = CommonResource.getDisplayPhotoAutoUploadPath(mAppContext, iy);
                        String sub_displayPath = appendSubfolderToRemoteFolderPath(displayPath, mediaPath, deviceType);
                        task.setDisplayDstFolderPath(sub_displayPath);

                        task.setManager(mCameraUploadManager);
                        task.setNetworkPolicy(CommonResource.transferWifiPolicy(CommonResource.getAutoWifiOnlyValue(mAppContext)));

                        task.setOverwritePolicy(CommonResource.transferUploadPolicy(CommonResource.getUploadConflictSettingValue(mAppContext, deviceType, CommonResource.supportRename(iy))));
                        task.setLocalFileName(mediaPath);
                        task.updateUploadName(mAppContext);
                        // Thumbnails are queued with upload rule 0, before the main task, using
                        // this server's since-date.
                        addThumbnailUploadTask(mAppContext, iy, mediaPath, sub_photoUploadPath, sub_displayPath, task.getNetworkPolicy(), task.getOverwritePolicy(), "auto_upload", 0, shootingDate);
                        DebugLog.log("QsyncService - 0914 addTask mediaPath: " + mediaPath);
                        mCameraUploadManager.addTask(task);
                        checkPauseStatus("auto_upload", task);
                        QsyncUploadTaskManager.notifyUploadManagerThread();
                        // The saved maximum becomes this media ID once a task is queued, so the
                        // next INIT catch-up starts after it.
                        updateLatestMediaIdToPreference(uri.getPath(), maxId);
                        showNotificationInfo(false);
                    }
                }
            }
            if(mServerList.size() == 0){
                DebugLog.log(TAG + "autoUploadServer is empty!!!");
            }
        } catch (Exception ex) {
            DebugLog.log(ex);
        }
    }


    /**
     * Called for a changed file or folder under a monitored folder. Each monitor server without a
     * database task for that path, and whose filters accept it, gets a task; files also get
     * thumbnails. Each queued change restarts the six-second timer for rebuilding the compare
     * snapshots.
     */
    @Override
    public void notifyFileContentChanged( String parentPath, boolean isFolder ) {
        try{
            SharedPreferences cloudPref = getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);
            String photoExistingViaDateSetting = cloudPref.getString("monitorfolder_auto_upload_existing_file_bydate", "");
            for(QCL_Server iy: new ArrayList<>(mServerList)) {
                // hasThisTask opens the database for each monitor server, so a path already queued
                // for that server is not queued twice.
                if(parentPath != null && parentPath.length() > 0 && iy != null && iy.isMonitorFolderServer() && hasThisTask( iy.getUniqueID() , parentPath) == false && !CommonResource.isInDownloadFolder(mAppContext, parentPath) && !CommonResource.isHiddenFile(parentPath) && CommonResource.isFileModifyAfterDate(parentPath, photoExistingViaDateSetting)) {

                    final QsyncUploadTask task = new QsyncUploadTask();
                    String photoUploadPath = "";
                    photoUploadPath = CommonResource.getMonitorFolderUploadPath(mAppContext, iy);
                    task.setServer(iy);
                    String sub_photoUploadPath = appendSubfolderToRemoteFolderPath(photoUploadPath, parentPath, TYPE_MONITORFODER_NAS);
                    task.setRemoteFolderPath(sub_photoUploadPath);
                    String displayPath = CommonResource.getDisplayMonitorFolderUploadPath(mAppContext, iy);
                    String sub_displayPath = appendSubfolderToRemoteFolderPath(displayPath, parentPath, TYPE_MONITORFODER_NAS);
                    task.setDisplayDstFolderPath(sub_displayPath);

                    task.setManager(mCameraUploadManager);

                    task.setTaskType("monitor_folder");   // For monitor folder
                    task.setNetworkPolicy(CommonResource.transferWifiPolicy(CommonResource.getAutoWifiOnlyValue(mAppContext)));
                    task.setOverwritePolicy(CommonResource.transferUploadPolicy(CommonResource.getUploadConflictSettingValue(mAppContext, TYPE_MONITORFODER_NAS, CommonResource.supportRename(iy))));
                    task.setLocalFileName(parentPath);
                    task.updateUploadName(mAppContext);
                    // Files get thumbnail tasks; folders are marked as folder tasks instead.
                    if( isFolder == false ) {
                        addThumbnailUploadTask(mAppContext, iy, parentPath, sub_photoUploadPath, sub_displayPath, task.getNetworkPolicy(), task.getOverwritePolicy(), "auto_upload", 0, photoExistingViaDateSetting);
                    } else {
                        task.setIsFolder( true );
                    }
                    mCameraUploadManager.addTask(task);
                    checkPauseStatus("monitor_folder", task);

                    QsyncUploadTaskManager.notifyUploadManagerThread();
                    showNotificationInfo(false);

                    // A missing handler is created on the calling thread, which needs a Looper;
                    // otherwise the exception is caught and logged.
                    if( mCreateMonitorCompareHandler == null ){
                        mCreateMonitorCompareHandler =  new Handler();
                    }
                    if( mCreateMonitorCompareHandler != null ) {
                        // Removing pending callbacks before posting keeps only one rebuild
                        // pending, set for six seconds after the latest change.
                        mCreateMonitorCompareHandler.removeCallbacksAndMessages(null);
                        mCreateMonitorCompareHandler.postDelayed(createMonitorCompareFile, CREATE_MONITOR_COMPARE_FILE);
                    }
                }
            }

        } catch (Exception ex) {
            DebugLog.log(ex);
        }
    }
    /**
     * Handles a rename under a monitored folder: the task uploads the new path and carries the old
     * path as its old folder name. Example: tempPath "/sd/Docs", fromName "A", toName "B" gives
     * old "/sd/Docs/A" and new "/sd/Docs/B". An empty toName leaves the new path empty and nothing
     * is queued.
     */
    @Override
    public void notifyFolderNameChanged( String tempPath, String fromName, String toName , boolean isFolder ) {
        try{
            SharedPreferences cloudPref = getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);
            String photoExistingViaDateSetting = cloudPref.getString("monitorfolder_auto_upload_existing_file_bydate", "");
            for(QCL_Server iy: new ArrayList<>(mServerList)) {
                String oldFolderName = "";
                String parentPath = "";
                if( fromName != null && !fromName.isEmpty() ) {
                    oldFolderName = tempPath + File.separator + fromName;
                }
                if( toName != null && !toName.isEmpty() ) {
                    parentPath = tempPath + File.separator + toName;
                }
                // Unlike notifyFileContentChanged, the date filter checks the parent path
                // tempPath, not the renamed path.
                if(parentPath != null && parentPath.length() > 0 && iy != null && iy.isMonitorFolderServer() && hasThisTask( iy.getUniqueID() , parentPath) == false && !CommonResource.isInDownloadFolder(mAppContext, parentPath) && !CommonResource.isHiddenFile(parentPath) && CommonResource.isFileModifyAfterDate(tempPath, photoExistingViaDateSetting)) {

                    final QsyncUploadTask task = new QsyncUploadTask();
                    String photoUploadPath = "";
                    photoUploadPath = CommonResource.getMonitorFolderUploadPath(mAppContext, iy);


                    task.setServer(iy);
                    String sub_photoUploadPath = appendSubfolderToRemoteFolderPath(photoUploadPath, parentPath, TYPE_MONITORFODER_NAS);
                    task.setRemoteFolderPath(sub_photoUploadPath);
                    String displayPath = CommonResource.getDisplayMonitorFolderUploadPath(mAppContext, iy);
                    String sub_displayPath = appendSubfolderToRemoteFolderPath(displayPath, parentPath, TYPE_MONITORFODER_NAS);
                    task.setDisplayDstFolderPath(sub_displayPath);

                    task.setManager(mCameraUploadManager);
                    task.setTaskType("monitor_folder");
                    task.setOldFolderName( oldFolderName );
                    task.setNetworkPolicy(CommonResource.transferWifiPolicy(CommonResource.getAutoWifiOnlyValue(mAppContext)));
                    task.setOverwritePolicy(CommonResource.transferUploadPolicy(CommonResource.getUploadConflictSettingValue(mAppContext, TYPE_MONITORFODER_NAS, CommonResource.supportRename(iy))));
                    task.setLocalFileName(parentPath);
                    task.updateUploadName(mAppContext);
                    if( isFolder == false ) {
                        addThumbnailUploadTask(mAppContext, iy, parentPath, sub_photoUploadPath, sub_displayPath, task.getNetworkPolicy(), task.getOverwritePolicy(), "auto_upload", 0, photoExistingViaDateSetting);
                    } else {
                        task.setIsFolder( true );
                    }
                    mCameraUploadManager.addTask(task);
                    checkPauseStatus("monitor_folder", task);

                    QsyncUploadTaskManager.notifyUploadManagerThread();
                    showNotificationInfo(false);

                    if( mCreateMonitorCompareHandler == null ){
                        mCreateMonitorCompareHandler =  new Handler();
                    }
                    if( mCreateMonitorCompareHandler != null ) {
                        mCreateMonitorCompareHandler.removeCallbacksAndMessages(null);
                        mCreateMonitorCompareHandler.postDelayed(createMonitorCompareFile, CREATE_MONITOR_COMPARE_FILE);
                    }
                }
            }

        } catch (Exception ex) {
            DebugLog.log(ex);
        }
    }
    /**
     * Runs on mCreateMonitorCompareHandler's thread after the quiet period: for each folder of
     * list 51 the compare files are deleted and a new before-compare snapshot is taken.
     */
    private Runnable createMonitorCompareFile = new Runnable(){
        @Override
        public void run() {
            ArrayList<QCL_DeviceAlbumItem> deviceAlbumList = new ArrayList<QCL_DeviceAlbumItem>();
            deviceAlbumList = AutoUploadMonitorFolderSelectHelper.getMonitorFolderList(51);
            if( deviceAlbumList != null && deviceAlbumList.size() > 0 && mDetectFileChange != null ) {
                for( int i= 0; i <deviceAlbumList.size(); i++ ){
                    String realFolderPath = (deviceAlbumList.get(i)).getFullPath();
                    mDetectFileChange.deleteAllCompareFile(realFolderPath);
                    mDetectFileChange.createBeforeCompareFile(realFolderPath);
                }
            }
        }
    };

    /**
     * Queues three tasks with image types 100, 400 and 800 for one local file, all uploading into
     * the ".@__thumb" folder under remoteFolderPath. It returns without queuing when thumbnail
     * upload is off, the path is empty, QneHelpUtils.isQNEServer is true, the file can't be
     * thumbnailed, fails the download, hidden or date filters, is a directory, or its extension is
     * not in CommonResource.PHOTO_TYPE_LIST. mCameraUploadManager must be set.
     */
    public static void addThumbnailUploadTask(Context context , QCL_Server uploadServer , String localFilepath , String remoteFolderPath , String displayFolderPath , int networkPolicy , int overwritePolicy , String taskType , int uploadRule, String specificDate) {
        if( !CommonResource.isEnableThumbnailUpload( context ) ) {
            return;
        }
        if( localFilepath == null || localFilepath.isEmpty() ) {
            return;
        }
        // no thumbnail upload for QNE servers
        if ( uploadServer != null ) {
            if ( QneHelpUtils.isQNEServer(uploadServer)) {
                return;
            }
        }
        if(!QCL_PhotoThumbnailUtil.canThumbnail( localFilepath )) {
            return;
        }
        if  (CommonResource.isInDownloadFolder(context , localFilepath) ) {
            return;
        }
        if (CommonResource.isHiddenFile(localFilepath)) {
            return;
        }
        if (!CommonResource.isFileModifyAfterDate(localFilepath, specificDate)) {
            return;
        }

        // All three thumbnail tasks share this remote folder and the caller's display path.
        String remoteThumbFolderPath = remoteFolderPath + File.separator + ".@__thumb";
        File localMediaFile = new File(localFilepath);

        if(localMediaFile.isDirectory()) {
            return;
        }
        String mediaExtention = "";
        String localMediaFileName = localMediaFile.getName();
        // The extension is taken after the last dot and lowercased: "IMG_1.JPG" gives "jpg". A
        // name starting with its only dot, like ".hidden", or ending in a dot keeps an empty
        // extension.
        int pos = localMediaFileName.lastIndexOf('.');
        if( pos > 0 && pos < (localMediaFileName.length() - 1) ) {
            mediaExtention = localMediaFileName.substring(pos+1);
            mediaExtention = mediaExtention.toLowerCase();
            DebugLog.log( "local media file extention: "+mediaExtention );
        }

        if (CommonResource.PHOTO_TYPE_LIST.get(mediaExtention) == null) {
            return;
        }

        // Read before the tasks are built; each task stores it only when the file exists.
        String fileModifyDate = String.valueOf( localMediaFile.lastModified());

        final QsyncUploadTask task = new QsyncUploadTask();

        task.setServer(uploadServer);
        task.setRemoteFolderPath(remoteThumbFolderPath);
        task.setDisplayDstFolderPath(displayFolderPath);
        task.setImageType( 100 );
        if ( localMediaFile.exists() ) {
            task.setModifyTime( fileModifyDate );
        }
        task.setNetworkPolicy(networkPolicy);
        task.setOverwritePolicy(overwritePolicy);
        task.setManager(mCameraUploadManager);
        task.setTaskType(taskType);
        task.setLocalFileName(localFilepath);
        task.updateUploadName(mAppContext);
        // Upload rule 2 becomes 1 on all three tasks and any other rule becomes 0, the same
        // mapping as for the main task.
        int upload_rule = (uploadRule == 2)? 1: 0;
        task.setTaskUploadRule(upload_rule); //only upload
        mCameraUploadManager.addTask(task);
        checkPauseStatus(taskType, task);

        // The 400 and 800 tasks use the same local file as the 100 task; only the image type
        // differs.
        String thumbLocalFilePath = localFilepath;
        final QsyncUploadTask task400 = new QsyncUploadTask();
        task400.setServer(uploadServer);
        task400.setRemoteFolderPath(remoteThumbFolderPath);
        task400.setDisplayDstFolderPath(displayFolderPath);
        task400.setImageType( 400 );
        if ( localMediaFile.exists() ) {
            task400.setModifyTime( fileModifyDate );
        }
        task400.setNetworkPolicy(networkPolicy);
        task400.setOverwritePolicy(overwritePolicy);
        task400.setManager(mCameraUploadManager);
        task400.setTaskType(taskType);
        task400.setLocalFileName(thumbLocalFilePath);
        task400.updateUploadName(mAppContext);
        task400.setTaskUploadRule(upload_rule); //only upload
        mCameraUploadManager.addTask(task400);
        checkPauseStatus(taskType, task400);


        final QsyncUploadTask task800 = new QsyncUploadTask();
        task800.setServer(uploadServer);
        task800.setRemoteFolderPath(remoteThumbFolderPath);
        task800.setDisplayDstFolderPath(displayFolderPath);
        task800.setImageType( 800 );
        if ( localMediaFile.exists() ) {
            task800.setModifyTime( fileModifyDate );
        }
        task800.setNetworkPolicy(networkPolicy);
        task800.setOverwritePolicy(overwritePolicy);
        task800.setManager(mCameraUploadManager);
        task800.setTaskType(taskType);
        task800.setLocalFileName(thumbLocalFilePath);
        task800.updateUploadName(mAppContext);
        task800.setTaskUploadRule(upload_rule); //only upload
        mCameraUploadManager.addTask(task800);
        checkPauseStatus( taskType, task800);


        // One wake-up after all three tasks are queued and their pause states checked.
        QsyncUploadTaskManager.notifyUploadManagerThread();

    }

}
