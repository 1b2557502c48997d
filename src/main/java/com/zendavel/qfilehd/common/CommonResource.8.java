package com.zendavel.qfilehd.common;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.HashUtil;
import com.zendavel.qfile.R;
import com.zendavel.qfilehd.activity.onlinetranscodemanagement.OnlineTranscodeManagementActivity;
import com.zendavel.qfilehd.activity.transferstatus.QfileBackgroundTaskActivity;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.common.videoplaybackprocess.VideoInfo;
import com.zendavel.qfilehd.qsync.QsyncRemoteView_TransferStatus;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.debugtools.DebugLog;
import java.util.HashMap;
import java.util.LinkedList;

public class CommonResource {
    public static HashMap<String, String> AUDIO_TYPE_LIST = new HashMap<>();
    public static HashMap<String, String> PHOTO_TYPE_LIST = new HashMap<>();
    public static HashMap<String, String> VIDEO_TYPE_LIST = new HashMap<>();
    private static LinkedList<String> currentFolderPath;
    private static int mCalcGridViewColumnWidth;

    public static int mNotificationTime;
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
                PendingIntent m_PendingIntent = PendingIntent.getActivity(context, 18, m_Intent, 0);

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
                    // The video id is appended to the video thumbnails URI here, while
                    // getMediaStoreThumbnailContentUriPath appends it to the video media URI.
                    uri = ContentUris.withAppendedId(
                            MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, id);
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
        return HashUtil.computeSha256HexString(url);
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
                            Intent intent = OnlineTranscodeManagementActivity.createIntent(activity, session, currentFile, videoInfo);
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
}
