/*
 * Keeps one process-wide record of transfer and sync notices and posts whichever is on top into a
 * single shared system notification slot, NOTIFI_QSYNC_ID_STATE. showTransferNotification puts an
 * id at the front of an ordered list, builds its notification on a per-id or shared sync channel,
 * stores it in a map and posts it. closeTransferNotification removes an id and, when it was on
 * top, re-posts the next stored one. The list and map are shared state guarded by the instance
 * lock. showSyncCompleteNotification posts a completion notice only after checking running
 * transfers and database counts and consuming a one-shot preference flag, while a main-thread
 * Handler debounces progress updates and static helpers build count strings for status text.
 */
package com.zendavel.qfile.qsyncpro.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.IntDef;
import androidx.core.app.NotificationCompat;

import com.zendavel.qfile.QfileApplication;
import com.zendavel.qfile.R;
import com.zendavel.qfile.qsyncpro.common.util.NotificationUtil;
import com.zendavel.qfile.qsyncpro.database.QsyncTransferDatabaseManager;
import com.zendavel.qfile.qsyncpro.transferstatus.SyncFileManager;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferManager;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferStatusDefineValue;
import com.zendavel.qfile.qsyncpro.transferstatus.ui.NotificationLaunchActivity;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.util.QCL_HelperUtil;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class NotificationMgr {
    /**
     * String resource ids for the channel names chosen in showTransferNotification for the three
     * notice ids declared below; any other id falls back to NOTIFI_CHANNEL_NAME_QSYNC.
     */
    public static final int NOTIFI_ID_SYNC_COMPLETE_NAME = R.string.notifi_id_sync_complete_name;
    public static final int NOTIFI_ID_SYNC_PROCESSING_NAME = R.string.notification_id_sync_processing_name;
    public static final int NOTIFI_ID_QSYNC_SERVICE_NAME = R.string.notifi_id_qsync_service_name;

    /**
     * Name resources for the shared channels; the Qsync name is both the fallback channel name and
     * the name of the shared sync channel.
     */
    public static final int NOTIFI_CHANNEL_NAME_QSYNC = R.string.synchronization;
    public static final int NOTIFI_CHANNEL_NAME_IMPORT = R.string.subtitle_import;

    /**
     * Limits annotated int parameters to the three notice ids; these ids key the showing list and
     * map and, apart from the two sync ids, also serve as their own channel id.
     */
    @IntDef({NOTIFI_ID_SYNC_COMPLETE, NOTIFI_ID_SYNC_PROCESSING, NOTIFI_ID_QSYNC_SERVICE})
    public @interface NOTIFI_ID {
    }

    public static final int NOTIFI_ID_SYNC_COMPLETE = 5664785;
    public static final int NOTIFI_ID_SYNC_PROCESSING = 5664784;
    public static final int NOTIFI_ID_QSYNC_SERVICE = 5664787;

    /**
     * Turned into strings to form channel ids; the Qsync one is the shared channel for the
     * sync-processing and sync-complete notices.
     */
    public static final int NOTIFI_CHANNEL_ID_QSYNC = 5664788;
    public static final int NOTIFI_CHANNEL_ID_IMPORT = 5664789;

    //System notification ID List<Integer>
    public static final int NOTIFI_SYSTEM_ID_MESSAGE = 5664768;
    /**
     * The one system notification id under which every transfer notice is posted and cancelled, so
     * only one of them is visible at a time.
     */
    public static final int NOTIFI_QSYNC_ID_STATE = 5664769;

    @IntDef({NOTIFI_SYSTEM_ID_MESSAGE, NOTIFI_QSYNC_ID_STATE})
    public @interface NOTIFI_ID_SYSTEM {

    }

    /**
     * Any of these passed to showTransferNotification takes the default channel name and gets a
     * channel whose id is its own number.
     */
    public static final int PROGRESS_NOTIFI_ID_SYNC = 90101;
    public static final int PROGRESS_NOTIFI_ID_CANCEL_OFFLINE = 90102;
    public static final int PROGRESS_NOTIFI_ID_VERSION_UPGRADE = 90103;
    public static final int PROGRESS_NOTIFI_ID_SCANNING_FOLDER = 90104;
    public static final int PROGRESS_NOTIFI_ID_IMPORT_FILE = 90105;
    public static final int PROGRESS_NOTIFI_ID_SHARE_AND_DOWNLOAD_FILE = 90106;
    public static final int PROGRESS_NOTIFI_ID_EDIT_NAS = 90107;
    /**
     * 10 * 60000 = 600,000 milliseconds.
     */
    public int mNotificationTime = 10 * (1000*60); // 10 minute
    /**
     * What the handler posts and removes; at most one such message is queued at a time.
     */
    private static final int MESSAGE_UPDATE_NOTIFICATION_MESSAGE = 19001;
    /**
     * Extra key whose value is the Class of the screen to open, as put by the pending-intent
     * builders below.
     */
    public static final String INTENT_NOTIFICATION_OPEN_ACTIVITY = "notificationMgr.intent_notification_open_activity";
    /**
     * Reset to -1 by every cancelNotification call.
     */
    private long mLastDisplayTime = -1;
    /**
     * Channel names as plain strings; the done name labels the channel created by
     * showNotification.
     */
    public static final String NOTIFICATION_CHANNEL_TRANSFER = "Channel Transfer";
    public static final String NOTIFICATION_CHANNEL_DONE = "Channel Done";
    public static final String NOTIFICATION_CHANNEL_SERVICE = "Channel Service";
    /**
     * Cache of the last sync completion time text, filled lazily from preferences or set when a
     * completion is recorded.
     */
    private String mSyncCompleteTime;

    /**
     * Reads the qsync_preferences key folder_sync_last_sync only while the cache is empty; if the
     * stored value is also empty, the read repeats on every call and an empty string is returned.
     */
    public String getSyncCompleteTime() {
        if(TextUtils.isEmpty(mSyncCompleteTime)) {
            SharedPreferences sharedPreferences = QfileApplication.mAppContext.getSharedPreferences("qsync_preferences", Context.MODE_PRIVATE);
            mSyncCompleteTime = sharedPreferences.getString("folder_sync_last_sync", "");
        }
        return mSyncCompleteTime;
    }

    private NotificationMgr() {

    }

    /**
     * Created eagerly when the class loads; with the private constructor this is the only
     * instance, so the list, map and handler are shared by all callers.
     */
    private static NotificationMgr ourInstance = new NotificationMgr();

    public static NotificationMgr getInstance() {
        return ourInstance;
    }

    /**
     * Order of queued notice ids; index 0 is the one currently posted in the shared slot. An id
     * can sit here without a map entry when the permission check in showTransferNotification
     * returned before building.
     */
    private ArrayList<Integer> mNotificationShowingList = new ArrayList<Integer>();
    /**
     * Built notification per id, kept so a lower entry can be re-posted when the top one is
     * closed.
     */
    private HashMap<Integer, Notification> mNotificationShowingMap = new HashMap<Integer, Notification>();

    /**
     * Checks the map, not the list, so it is true only once a notification has actually been built
     * for the id.
     */
    public synchronized boolean isShowingTransferNotification(int notificationID) {
        boolean ret = false;
        Notification notifiction = mNotificationShowingMap.get(notificationID);
        if (notifiction != null) {
            ret = true;
        }
        return ret;
    }

    /**
     * Makes notificationId the top entry and posts it into the shared slot. A repeated id is
     * rebuilt and reposted only when keepTopNotification is true; otherwise the call leaves the
     * display unchanged.
     */
    public  synchronized void showTransferNotification(Context context, int notificationId, String title, String message, int icon, boolean keepTopNotification) {
        boolean bSetNewNotification = false;
        boolean bContain = mNotificationShowingList.contains(notificationId);
        // New id: appended, then swapped with index 0, so the old top moves to the end instead of
        // shifting down. Example: [A, B] plus C gives [A, B, C], then [C, B, A].
        if(bContain == false) {
            mNotificationShowingList.add(notificationId);
            int topNotificationIndex = mNotificationShowingList.indexOf(notificationId);
            Collections.swap(mNotificationShowingList, 0, topNotificationIndex);

            bSetNewNotification = true;
        }else {
            // An existing id is swapped to index 0 the same way; example: [C, B, A] with A kept on
            // top gives [A, B, C].
            if(keepTopNotification == true) {
                if(mNotificationShowingList.size() > 0) {
                    if (mNotificationShowingList.get(0).intValue() != notificationId) {
                        int topNotificationIndex = mNotificationShowingList.indexOf(notificationId);
                        Collections.swap(mNotificationShowingList, 0, topNotificationIndex);
                    }
                    bSetNewNotification = true;
                } else {
                    //Do not handle
                }
            } else {
                // already scanning before,do not setNotification again by scanner in here, or it will flash by same notification
            }
        }

        String channelName;

        // Channel name follows the id; ids other than the three notices fall to the Qsync name.
        switch (notificationId) {
            case NOTIFI_ID_SYNC_COMPLETE:
                channelName = context.getString(NOTIFI_ID_SYNC_COMPLETE_NAME);
                break;
            case NOTIFI_ID_SYNC_PROCESSING:
                channelName = context.getString(NOTIFI_ID_SYNC_PROCESSING_NAME);
                break;
            case NOTIFI_ID_QSYNC_SERVICE:
                channelName = context.getString(NOTIFI_ID_QSYNC_SERVICE_NAME);
                break;
            default:
                channelName = context.getString(NOTIFI_CHANNEL_NAME_QSYNC);
                break;
        }

        // Checked per id string; returning here keeps the list change made above but leaves no map
        // entry for the id.
        if (!NotificationUtil.isNotificationPermissionEnable(context, String.valueOf(notificationId))) {
            DebugLog.log("Notification permission is not enabled, notificationId:" + notificationId);
            return;
        }

        if (bSetNewNotification == true) {
            NotificationManager notificationCenter = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationCenter == null) {
                return;
            }

            // Each non-sync id gets a channel whose id is its own number as text.
            String notificationChannelId = String.valueOf(notificationId);

            // The two sync notices share one channel, so its id and name replace the per-id ones.
            if(assignIdToQsyncNotificationChannel(notificationId)) {
                notificationChannelId = String.valueOf(NOTIFI_CHANNEL_ID_QSYNC);
                channelName = context.getString(NOTIFI_CHANNEL_NAME_QSYNC);
            }

            NotificationChannel notificationChannel = notificationCenter.getNotificationChannel(notificationChannelId);
            // A channel is created once, with low importance; on later calls only the name is set
            // on the returned channel object.
            if(notificationChannel == null) {
                NotificationChannel channel = new NotificationChannel(notificationChannelId, channelName, NotificationManager.IMPORTANCE_LOW);
                notificationCenter.createNotificationChannel(channel);
            } else {
                notificationChannel.setName(channelName);
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, notificationChannelId);
            if (title != null) {
                builder.setContentTitle(title);
            }
            if (message != null) {
                builder.setContentText(message);
            }

            builder.setSmallIcon(icon);
            // On Android 12 and later the notice joins the gpTransfer group as a plain member, not
            // a summary.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                builder.setGroup("gpTransfer");
                builder.setGroupSummary(false);
            }
            Notification notification = builder.build();

            // Stored before posting so closeTransferNotification can re-post it later; every id is
            // posted under the same slot, so this replaces whatever notice was visible.
            mNotificationShowingMap.put(notificationId, notification);
            notificationCenter.notify(NOTIFI_QSYNC_ID_STATE, notification);
        }
    }

    /**
     * Shows the completion notice only when no sync download or upload is running and the database
     * has no incomplete sync rows. If the running check throws, both flags stay false, so only the
     * database count decides. Not synchronized: its running check waits for the transfer service,
     * which can wait (through a transfer process) for this manager, a deadlock that stopped every
     * later sync; only the one-shot flag and the notice are taken under the lock.
     */
    public void showSyncCompleteNotification(Context context, boolean bKeepTopNotification) {

        boolean isDownloadExecuting = false;
        boolean isUploadExecuting = false;
        try {
            TransferManager transferManager = TransferManager.getInstance();

            isDownloadExecuting = transferManager.isTaskExecuting(TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD);
            isUploadExecuting = transferManager.isTaskExecuting(TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD);
        }catch (Exception e){
            e.printStackTrace();
        }

        if (isDownloadExecuting == true || isUploadExecuting == true) {
            DebugLog.log("240223 - Not Complete, isDownloadExecuting:" + isDownloadExecuting + ", isUploadExecuting:" + isUploadExecuting);
            return;
        }

        // Sync rows still incomplete in the database block the notice even when nothing is running
        // at this moment.
        long totalIncompleteCount = QsyncTransferDatabaseManager.getInstance().getTransferStatusIncompleteCount(null, TransferStatusDefineValue.TypeCode.TYPE_SYNC.ordinal());
        if (totalIncompleteCount > 0) {
            DebugLog.log("240223 - Not Complete, totalIncompleteCount:" + totalIncompleteCount);
            return;
        }

        // The completion time is recorded and saved before the flag check, so getSyncCompleteTime
        // reports it even when no notice is shown.
        mSyncCompleteTime = getCurrentTime();
        SharedPreferences sharedPreferences = context.getSharedPreferences("qsync_preferences", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("folder_sync_last_sync", mSyncCompleteTime).apply();

        // This is a one-shot flag. It is cleared before showing, so one setting of the flag yields
        // one completion notice (read and cleared under this manager's lock).
        synchronized (this) {
        boolean allowShowSyncComplete = sharedPreferences.getBoolean("allow_show_sync_complete", false);
        if (allowShowSyncComplete) {
            sharedPreferences.edit().putBoolean("allow_show_sync_complete", false).apply();
            showTransferNotification(context, NOTIFI_ID_SYNC_COMPLETE, null, context.getString(R.string.last_sync, mSyncCompleteTime), R.drawable.ic_cab_done_mtrl_alpha, bKeepTopNotification);
        }
        }
    }

    /**
     * Builds an activity intent carrying a copy of the login server and, for the two sync ids, the
     * Class of the screen to open. For other ids the name stays empty, Class.forName throws and
     * the class extra is left out. The request code is the notification id, so each id has its own
     * PendingIntent whose extras FLAG_UPDATE_CURRENT replaces.
     */
    private PendingIntent getPendingIntentByNotifyId(Context context, final int notificationId) {
        String targetActivity = "";
        final Intent intent = new Intent(context, NotificationLaunchActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        SyncFileManager syncFileManager = SyncFileManager.getInstance(context);
        QCL_Server server = syncFileManager.getLoginServer();
        intent.putExtra("server", new QCL_Server(server));
        switch (notificationId) {
            case NOTIFI_ID_SYNC_PROCESSING:
                targetActivity = "com.zendavel.qfile.qsyncpro.nasfilelist.FileUpdateCenterFragment";
                break;
            case NOTIFI_ID_SYNC_COMPLETE:
                targetActivity = "com.zendavel.qfile.qsyncpro.transferstatus.TransferStatusViewPager";
                break;
            default:

        }

        try {
            Class<?> chosenClass = Class.forName(targetActivity);
            intent.putExtra(INTENT_NOTIFICATION_OPEN_ACTIVITY, chosenClass);
        } catch (ClassNotFoundException ex) {
            ex.printStackTrace();
        }

        int flag;
        // FLAG_IMMUTABLE is added from API 23, where the constant exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        } else {
            flag = PendingIntent.FLAG_UPDATE_CURRENT;
        }

        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent, flag);
        return pendingIntent;
    }

    /**
     * Removes an id from the queue; if it was the displayed one, the slot is cleared and the next
     * built notice takes it.
     */
    public synchronized void closeTransferNotification(Context context, int notificationId) {
//      case: 0 notification
        if (mNotificationShowingList.size() == 0) {
            return;
        }

        boolean bContain = mNotificationShowingList.contains(notificationId);
        if (bContain == false) {
//          closing notification id not show yet
            return;
        }

        boolean bListTop = false;
        int topNotificationId = mNotificationShowingList.get(0);
        if (topNotificationId == notificationId) {
            bListTop = true;
        }

        // The shared slot is cancelled only when the displayed (top) id is closed.
        NotificationManager notificationCenter = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (bListTop == true) {
            notificationCenter.cancel(NOTIFI_QSYNC_ID_STATE);
        }

        // Example: closing C in [C, B, A] cancels the slot, leaves [B, A] and posts B; closing B
        // instead leaves [C, A] and C stays shown.
        int indexCount = mNotificationShowingList.indexOf(notificationId);
        mNotificationShowingList.remove(indexCount);
        mNotificationShowingMap.remove(notificationId);
        mNotificationShowingList.trimToSize();
        // the closed one was on top: show the next notification still in the list
        if (bListTop == true && mNotificationShowingList.size() > 0) {
            // Ids without a map entry are skipped, so the first id with a built notice is shown;
            // if none has one, the slot stays empty.
            for (Integer id : mNotificationShowingList) {
                Notification notification = mNotificationShowingMap.get(id);
                if(notification != null) {
                    notificationCenter.notify(NOTIFI_QSYNC_ID_STATE, notification);
                    break;
                }
            }
        }
    }
    /**
     * Cancels the shared slot and forgets every queued id and built notice in one step.
     */
    public synchronized void closeAllTransferNotification(Context context){
        NotificationManager notificationCenter = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationCenter.cancel(NOTIFI_QSYNC_ID_STATE);
        mNotificationShowingList.clear();
        mNotificationShowingMap.clear();
    }

    /**
     * Runs on the main thread; msg.obj carries the Context given to startNotificationTimer. Each
     * count array is read with index 0 as the total and index 1 as the completed count, matching
     * the argument order of showNotificationTransferring.
     */
    private Handler handlerCheckNotification = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                Context context = (Context) msg.obj;

                TransferManager transferManager = TransferManager.getInstance();
                int [] downloadTasks = transferManager.getTransferCountForNotification(TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD);
                int [] uploadTasks = transferManager.getTransferCountForNotification(TransferStatusDefineValue.TypeCode.TYPE_SYNC_UPLOAD);
                int [] autoUploadTasks  = transferManager.getTransferCountForNotification(TransferStatusDefineValue.TypeCode.TYPE_UPLOAD);

                showNotificationTransferring(context, null, downloadTasks[0], downloadTasks[1], uploadTasks[0], uploadTasks[1], autoUploadTasks[0], autoUploadTasks[1]);
            }
        }
    };

    /**
     * While a message is pending, later calls are dropped rather than rescheduled, so the update
     * fires delayTimerInMillis after the first call of a burst, and only then can another be
     * queued.
     */
    protected void startNotificationTimer(Context context, int delayTimerInMillis) {
        //to avoid updating the notification too frequently, only one delayed update is pending at a time
        if (!handlerCheckNotification.hasMessages(MESSAGE_UPDATE_NOTIFICATION_MESSAGE)) {
            Message msg = Message.obtain(handlerCheckNotification, MESSAGE_UPDATE_NOTIFICATION_MESSAGE, context);
            handlerCheckNotification.sendMessageDelayed(msg, delayTimerInMillis);

        }
    }

    /**
     * Drops a pending update; cancelNotification also calls this.
     */
    public void stopNotificationTimer() {
        handlerCheckNotification.removeMessages(MESSAGE_UPDATE_NOTIFICATION_MESSAGE);
    }

    /**
     * Posts a RemoteViews notice under id and channel 555555 that opens the transfer status
     * screen. The qsync_preferences value show_transfer_status_notification decides: 1, the
     * default, posts it; any other value cancels id 555555 and stops the timer.
     */
    @Deprecated
    private void showNotification(Context context, Intent intent, RemoteViews remoteView) {
        NotificationManager notificationCenter = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String notificationChannelId = String.valueOf(555555);
        NotificationChannel channel = new NotificationChannel(notificationChannelId, NOTIFICATION_CHANNEL_DONE, NotificationManager.IMPORTANCE_LOW);
        notificationCenter.createNotificationChannel(channel);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, notificationChannelId);

        Class<?> chosenClass = null;
        try {
            chosenClass = Class.forName("com.zendavel.qfile.qsyncpro.transferstatus.TransferStatusViewPager");
        } catch (final ClassNotFoundException ex) {
            ex.printStackTrace();
        }

        SyncFileManager syncFileManager = SyncFileManager.getInstance(context);
        QCL_Server server = syncFileManager.getLoginServer();

        // A caller's intent is reused, but its server and class extras and its flags are set here.
        if (intent == null) {
            intent = new Intent(context, NotificationLaunchActivity.class);
        }
        intent.putExtra("server", new QCL_Server(server));
        intent.putExtra(INTENT_NOTIFICATION_OPEN_ACTIVITY, chosenClass);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);


        int flag;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        } else {
            flag = PendingIntent.FLAG_UPDATE_CURRENT;
        }

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 555555, intent, flag);

        if (context.getSharedPreferences("qsync_preferences", Context.MODE_PRIVATE).getInt("show_transfer_status_notification", 1) == 1) { //1:show
            notificationBuilder.setContent(remoteView);
            notificationBuilder.setContentIntent(pendingIntent);
            notificationBuilder.setSmallIcon(R.drawable.ic_launcher_qfile);
            notificationBuilder.setOnlyAlertOnce(true);
            notificationCenter.notify(555555,
                    notificationBuilder.build());
        } else {
            cancelNotification(context);
        }
    }

    /**
     * Cancels id 555555, the one showNotification posts under.
     */
    public void cancelNotification(Context context) {
        cancelNotification(context, 555555);
    }

    /**
     * Besides cancelling, resets mLastDisplayTime and drops any pending timer update;
     * cancelNotificationById only cancels.
     */
    public void cancelNotification(Context context, int notificationID) {
        cancelNotificationById(context, notificationID);
        mLastDisplayTime = -1;
        stopNotificationTimer();
    }

    public void cancelNotificationById(Context context, int notificationID) {
        NotificationManager notificationCenter = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationCenter.cancel(notificationID);
    }

    public void showNotificationTransferCompleted(Context context, Intent intent, int totalDownloadTask, int totalUploadTask, int totalAutoUploadTask) {

    }

    public void showNotificationTransferring(Context context, Intent intent, int totalDownloadTask, int completeDownlaodTask, int totalUploadTask, int completeUploadTask, int totalAutoUploadTask, int completeAutoUploadTask) {

    }

    /**
     * Joins up to three parts, download, offline upload and upload, each as label, comma resource,
     * a space and complete/total. A part appears only when its total is above zero and its
     * complete count is not negative, and parts are separated by a comma and two spaces. Example:
     * download 2 of 5, offline upload 0 of 0, upload 3 of 3 gives the download part with 2/5, then
     * ",  ", then the upload part with 3/3. All-zero totals give an empty string.
     */
    public static String getTransferStatusMessageString(Context ct, int totalDownloadTask, int completeDownlaodTask, int totalUploadTask, int completeUploadTask,
                                                        int totalAutoUploadTask, int completeAutoUploadTask) {
        String totalDownloadMessage = "";
        String totalBackupMessage = "";
        String totalUploadMessage = "";

        if (totalDownloadTask > 0 && completeDownlaodTask >= 0) {
            totalDownloadMessage = ct.getResources().getString(R.string.offline_download) + ct.getResources().getString(R.string.comma) + " " + completeDownlaodTask + "/" + totalDownloadTask; //Download :
        }
        if (totalUploadTask > 0 && completeUploadTask >= 0) {
            totalBackupMessage = ct.getResources().getString(R.string.offline_upload) + ct.getResources().getString(R.string.comma) + " " + completeUploadTask + "/" + totalUploadTask; //Backup:
        }
        if (totalAutoUploadTask > 0 && completeAutoUploadTask >= 0) {
            totalUploadMessage = ct.getResources().getString(R.string.upload) + ct.getResources().getString(R.string.comma) + " " + completeAutoUploadTask + "/" + totalAutoUploadTask; //Upload:
        }

        String completeMessage = "";
        if (!totalDownloadMessage.equals("")) {
            completeMessage = completeMessage + totalDownloadMessage;
        }
        if (!totalBackupMessage.equals("")) {
            if (!completeMessage.equals("")) {
                completeMessage = completeMessage + ",  ";
            }
            completeMessage = completeMessage + totalBackupMessage;
        }
        if (!totalUploadMessage.equals("")) {
            if (!completeMessage.equals("")) {
                completeMessage = completeMessage + ",  ";
            }
            completeMessage = completeMessage + totalUploadMessage;
        }
        return completeMessage;
    }

    /**
     * Same joining as the overload above, but each part shows only its completed count and appears
     * only when that count is above zero.
     */
    public static String getTransferStatusMessageString(Context ct, int completeDownlaodTask, int completeUploadTask, int completeAutoUploadTask) {
        String totalDownloadMessage = "";
        String totalBackupMessage = "";
        String totalUploadMessage = "";

        if (completeDownlaodTask > 0) {
            totalDownloadMessage = ct.getResources().getString(R.string.offline_download) + ct.getResources().getString(R.string.comma) + " " + completeDownlaodTask; //Download :
        }
        if (completeUploadTask > 0) {
            totalBackupMessage = ct.getResources().getString(R.string.offline_upload) + ct.getResources().getString(R.string.comma) + " " + completeUploadTask; //Backup:
        }
        if (completeAutoUploadTask > 0) {
            totalUploadMessage = ct.getResources().getString(R.string.upload) + ct.getResources().getString(R.string.comma) + " " + completeAutoUploadTask; //Upload:
        }

        String completeMessage = "";
        if (!totalDownloadMessage.equals("")) {
            completeMessage = completeMessage + totalDownloadMessage;
        }
        if (!totalBackupMessage.equals("")) {
            if (!completeMessage.equals("")) {
                completeMessage = completeMessage + ",  ";
            }
            completeMessage = completeMessage + totalBackupMessage;
        }
        if (!totalUploadMessage.equals("")) {
            if (!completeMessage.equals("")) {
                completeMessage = completeMessage + ",  ";
            }
            completeMessage = completeMessage + totalUploadMessage;
        }
        return completeMessage;
    }

    /**
     * Builds a service PendingIntent for cls with the given action; every call uses request code
     * 0, so results differ only by action and class, and a repeat call updates the existing one.
     */
    private PendingIntent generatePendingIntentByAction(final String action, Context context, Class<?> cls) {
        Intent serviceIntent = new Intent(context, cls);
        serviceIntent.setAction(action);
        int flag;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        } else {
            flag = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, serviceIntent, flag);
        return pendingIntent;
    }

    /**
     * Formats the current wall-clock milliseconds with QCL_HelperUtil.transferTimeFormat; this
     * text is what gets saved as the last sync time.
     */
    public static String getCurrentTime() {
        long currentMillis = System.currentTimeMillis();
        return QCL_HelperUtil.transferTimeFormat(currentMillis);
    }

    /**
     * True only for the sync-processing and sync-complete ids, which share the Qsync channel.
     */
    private boolean assignIdToQsyncNotificationChannel(final int notificationId) {
        return (notificationId == NOTIFI_ID_SYNC_PROCESSING || notificationId == NOTIFI_ID_SYNC_COMPLETE);
    }
}
