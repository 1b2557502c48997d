package com.zendavel.qfilehd.common;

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
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import com.zendavel.qfile.R;
import com.zendavel.qfilehd.activity.transferstatus.QfileBackgroundTaskActivity;
import com.zendavel.qfilehd.service.RemoteView_TransferStatus;
import com.lanmetro.debugtools.DebugLog;

public class CommonResource {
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

	private static float mAutoPhotoUploadAverageSpeed;


	private static String mAutoPhotoUploadTotalCount;
	private static String mAutoPhotoUploadAllCompletedCount;
	private static String mAutoPhotoUploadIncompleteCount;
    
    private static Handler handlerCheckNotification;
    private static Context notificationContext;
    private static boolean timerWorking;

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

	private static Runnable updateTransferStatusRunnable;
	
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
					PendingIntent pendingIntent = PendingIntent.getActivity(context, 16, intent, PendingIntent.FLAG_UPDATE_CURRENT);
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
				PendingIntent pendingIntent = PendingIntent.getActivity(context, 17, intent, PendingIntent.FLAG_UPDATE_CURRENT);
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
}
