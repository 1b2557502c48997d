/*
 * Shows one screen summarising four kinds of work (uploads, downloads, automatic photo uploads and
 * background tasks), each as a tappable panel with an incomplete count and either a transfer rate
 * or a running count. onResume looks up the download and upload services and posts a full refresh
 * 500 ms later; handling that refresh registers the listeners and then fills every panel. After
 * that, each listener callback only posts a per-panel message, so the views are updated from
 * summaryInfoHandler and not from the caller's thread. onPause unregisters the listeners and
 * removes every queued message, so no refresh runs while the screen is not in front.
 */
package com.zendavel.qfile.activity.transferstatus;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavel.common.debug.DebugLog;
import com.zendavel.qfile.R;
import com.zendavel.qfile.activity.backgroundtask.BackgroundTaskListActivity;
import com.zendavel.qfile.common.CommonActivity;
import com.zendavel.qfile.common.CommonResource;
import com.zendavel.qfilehd.common.backgroundtask.BackgroundTask;
import com.zendavel.qfilehd.common.backgroundtask.BackgroundTaskManager;
import com.zendavel.qfilehd.common.backgroundtask.StatusUpdateListener;
import com.zendavel.qfile.qsyncpro.common.component.SummaryInfo;
import com.zendavel.qfile.qsync.OnAutoPhotoUploadTransferListener;
import com.zendavel.qfilehd.qsync.QsyncService;
import com.zendavel.qfile.service.DownloadService;
import com.zendavel.qfile.service.DownloadService.OnDownloadTransferListener;
import com.zendavel.qfile.service.UploadService;
import com.zendavel.qfile.service.UploadService.OnUploadTransferListener;

public class TransferStatusSummary extends CommonActivity {
	/**
	 * Each panel is an included layout, so its child views share ids and are looked up inside that
	 * panel rather than across the whole activity.
	 */
	private RelativeLayout mRelativeLayoutSummaryInfo_Upload;
	private RelativeLayout mRelativeLayoutSummaryInfo_Download;
	private RelativeLayout mRelativeLayoutSummaryInfo_AutoPhotoUpload;
	private RelativeLayout mRelativeLayoutSummaryInfo_BackgroundTask;

	private TextView mTextViewIncompleteCount_Upload;
	private TextView mTextViewIncompleteCount_Download;
	private TextView mTextViewIncompleteCount_AutoPhotoUpload;
	private TextView mTextViewIncompleteCount_BackgroundTask;
	private TextView mTextViewRunningCount_BackgroundTask;
	private TextView mTextViewTransferRate_Upload;
	private TextView mTextViewTransferRate_Download;
	private TextView mTextViewTransferRate_AutoPhotoUpload;

	/**
	 * Message codes for summaryInfoHandler; MSG_REFRESH_ALL also registers the listeners, while
	 * the other four each refresh a single panel.
	 */
	private static final int MSG_REFRESH_ALL = 0;
	private static final int MSG_REFRESH_DOWNLOAD = 1;
	private static final int MSG_REFRESH_UPLOAD = 2;
	private static final int MSG_REFRESH_AUTO_PHOTO_UPLOAD = 3;
	private static final int MSG_REFRESH_BACKGROUND_TASK = 4;
	private BackgroundTaskManager mBackgroundTaskManager;

	private DownloadService mDownloadService = null;
	private UploadService mUploadService = null;
	private Thread mProcessSummaryInfoThread = null;

	/**
	 * Set true in onResume and false in onPause, before the refresh is started or stopped.
	 */
	private boolean mTransferStatusSummaryPageOn = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_summary_info);
		// SelServer is inherited from CommonActivity and is also passed to each detail screen
		// opened from a panel.
		CommonResource.changTitlebarTheme(TransferStatusSummary.this, SelServer);
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DebugLog.log("onDestroy");
	}

	@Override
	protected void onPause() {
		super.onPause();
		mTransferStatusSummaryPageOn = false;
		DebugLog.log("Pause");
		// Unregisters listeners and drops queued refresh messages so nothing touches the views
		// while paused.
		startProcessSummaryInfo(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mTransferStatusSummaryPageOn = true;
		DebugLog.log("onResume");
		// Services are fetched again on every resume because onPause removed the listeners, and
		// the next full refresh registers them again.
		startProcessSummaryInfo(true);
	}

	/**
	 * Binds each panel, seeds the transfer rates with "0KB/s" and gives every panel a click
	 * target; each null check lets the layout leave a panel or view out, and any exception is only
	 * logged, which skips whatever setup comes after it.
	 */
	private void init() {
		try {
			mBackgroundTaskManager = BackgroundTaskManager.getInstance();

			mRelativeLayoutSummaryInfo_Upload = (RelativeLayout) findViewById(R.id.include_summary_info_upload);
			if(mRelativeLayoutSummaryInfo_Upload != null) {
				mTextViewIncompleteCount_Upload = (TextView) mRelativeLayoutSummaryInfo_Upload.findViewById(R.id.textView_IncompleteCount);
				mTextViewTransferRate_Upload = (TextView) mRelativeLayoutSummaryInfo_Upload.findViewById(R.id.textView_TransferRate);
				if(mTextViewTransferRate_Upload != null) {
					mTextViewTransferRate_Upload.setText("0KB/s");
				}
				mRelativeLayoutSummaryInfo_Upload.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(TransferStatusSummary.this, UploadCenter.class);
						intent.putExtra("server", SelServer);
						// With CLEAR_TOP, if the target screen is already in the task, the screens
						// above it are finished instead of a second copy being stacked.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
				});
			}
			
			mRelativeLayoutSummaryInfo_Download = (RelativeLayout) findViewById(R.id.include_summary_info_download);
			if(mRelativeLayoutSummaryInfo_Download != null) {
				mTextViewIncompleteCount_Download = (TextView) mRelativeLayoutSummaryInfo_Download.findViewById(R.id.textView_IncompleteCount);
				mTextViewTransferRate_Download = (TextView) mRelativeLayoutSummaryInfo_Download.findViewById(R.id.textView_TransferRate);
				if(mTextViewTransferRate_Download != null) {
					mTextViewTransferRate_Download.setText("0KB/s");
				}
				mRelativeLayoutSummaryInfo_Download.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(TransferStatusSummary.this, DownloadCenter.class);
						intent.putExtra("server", SelServer);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
				});
				// The download panel takes the initial focus, which matters for key or D-pad
				// navigation.
				mRelativeLayoutSummaryInfo_Download.requestFocus();
			}

			mRelativeLayoutSummaryInfo_AutoPhotoUpload = (RelativeLayout) findViewById(R.id.include_summary_info_auto_photo_upload);
			if(mRelativeLayoutSummaryInfo_AutoPhotoUpload != null) {
				mTextViewIncompleteCount_AutoPhotoUpload = (TextView) mRelativeLayoutSummaryInfo_AutoPhotoUpload.findViewById(R.id.textView_IncompleteCount);
				mTextViewTransferRate_AutoPhotoUpload = (TextView) mRelativeLayoutSummaryInfo_AutoPhotoUpload.findViewById(R.id.textView_TransferRate);
				if(mTextViewTransferRate_AutoPhotoUpload != null) {
					mTextViewTransferRate_AutoPhotoUpload.setText("0KB/s");
				}
				mRelativeLayoutSummaryInfo_AutoPhotoUpload.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(TransferStatusSummary.this, QsyncStatusActivity.class);
						intent.putExtra("server", SelServer);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
				});
			}

			mRelativeLayoutSummaryInfo_BackgroundTask = (RelativeLayout) findViewById(R.id.include_summary_info_background_task);
			if(mRelativeLayoutSummaryInfo_BackgroundTask != null) {
				mTextViewIncompleteCount_BackgroundTask = (TextView) mRelativeLayoutSummaryInfo_BackgroundTask.findViewById(R.id.textView_IncompleteCount);
				if(mTextViewIncompleteCount_BackgroundTask != null) {
					// Background task counts are filled in straight away, while the transfer
					// panels wait for the first full refresh.
					mTextViewIncompleteCount_BackgroundTask.setText(String.valueOf(mBackgroundTaskManager.getIncompleteTaskCount()));
				}
				mTextViewRunningCount_BackgroundTask = (TextView) mRelativeLayoutSummaryInfo_BackgroundTask.findViewById(R.id.textView_RunningCount);
				if(mTextViewRunningCount_BackgroundTask != null) {
					mTextViewRunningCount_BackgroundTask.setText(String.valueOf(mBackgroundTaskManager.getRunningTaskCount()));
				}
				mRelativeLayoutSummaryInfo_BackgroundTask.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(TransferStatusSummary.this, BackgroundTaskListActivity.class);
						intent.putExtra("server", SelServer);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
				});
			}

			// The title bar back button goes through backEvent rather than calling finish
			// directly.
			findViewById(R.id.backButton).setOnClickListener(backEvent);
		} catch (Exception e) {
			DebugLog.log(e);
		}
	}

	/**
	 * When the service getter returns null, the service is started but the field stays null for
	 * this cycle, so that panel's listener and refresh are skipped until the next resume reads the
	 * getter again.
	 */
	private void startProcessSummaryInfo(boolean start) {
		if(start) {
			mDownloadService = CommonResource.getDownloadService();
			if(mDownloadService == null) {
				CommonResource.startDownloadService(this);
			}
			
			mUploadService = CommonResource.getUploadService();
			if(mUploadService == null) {
				CommonResource.startUploadService(this);
			}
			
			// Listener registration happens only when this delayed message is handled, not here.
			summaryInfoHandler.sendEmptyMessageDelayed(MSG_REFRESH_ALL, 500);
		} else {
			registerProcessListener(false);
			int[] msgIds = new int[] {
					MSG_REFRESH_ALL,
					MSG_REFRESH_DOWNLOAD,
					MSG_REFRESH_UPLOAD,
					MSG_REFRESH_AUTO_PHOTO_UPLOAD,
					MSG_REFRESH_BACKGROUND_TASK
			};
			// Removing all five codes matters most for a still-pending MSG_REFRESH_ALL, which
			// would otherwise register the listeners again after the pause.
			for(int i=0; i < msgIds.length; i++) {
				summaryInfoHandler.removeMessages(msgIds[i]);
			}
		}
	}

	/**
	 * Register and unregister pass the same listener objects, with true or false as the second
	 * argument, and the background manager's startUpdateStatus and stopUpdateStatus calls are
	 * paired the same way.
	 */
	private void registerProcessListener(boolean register) {
		if(register) {
			if(mDownloadService != null) {
				mDownloadService.setOnDownloadTransferListener(mOnDownloadTransferListener, true);
			}
			if(mUploadService != null) {
				mUploadService.setOnUploadTransferListener(mOnUploadTransferListener, true);
			}
			CommonResource.setOnAutoPhotoUploadTransferListener(mOnAutoPhotoUploadTransferListener, true);

			if(mBackgroundTaskManager != null) {
				mBackgroundTaskManager.setStatusUpdateListener(mStatusUpdateListener, true);
				mBackgroundTaskManager.startUpdateStatus();
			}
		} else {
			if(mDownloadService != null) {
				mDownloadService.setOnDownloadTransferListener(mOnDownloadTransferListener, false);
			}
			if(mUploadService != null) {
				mUploadService.setOnUploadTransferListener(mOnUploadTransferListener, false);
			}
			CommonResource.setOnAutoPhotoUploadTransferListener(mOnAutoPhotoUploadTransferListener, false);

			if(mBackgroundTaskManager != null) {
				mBackgroundTaskManager.setStatusUpdateListener(mStatusUpdateListener, false);
				mBackgroundTaskManager.stopUpdateStatus();
			}
		}
	}

	/**
	 * The counts and rate passed in are ignored; the posted message makes refreshDownloadStatus
	 * read them again from the service on the handler's thread.
	 */
	private OnDownloadTransferListener mOnDownloadTransferListener = new OnDownloadTransferListener() {
		@Override
		public void onDownloadTransfer(int incompleteCount, float transferRate) {
			DebugLog.log("TransferStatusSummary: OnDownloadTransferListener");
			summaryInfoHandler.sendEmptyMessage(MSG_REFRESH_DOWNLOAD);
		}
	};
	
	/**
	 * Like the download listener, this ignores its arguments and only posts a refresh.
	 */
	private OnUploadTransferListener mOnUploadTransferListener = new OnUploadTransferListener() {
		@Override
		public void onUploadTransfer(int incompleteCount, float transferRate) {
			DebugLog.log("TransferStatusSummary: onUploadTransfer");
			summaryInfoHandler.sendEmptyMessage(MSG_REFRESH_UPLOAD);
		}
	};

	private OnAutoPhotoUploadTransferListener mOnAutoPhotoUploadTransferListener = new OnAutoPhotoUploadTransferListener() {
		@Override
		public void onAutoPhotoUploadTransfer(int incompleteCount, float transferRate) {
			DebugLog.log("TransferStatusSummary: onAutoPhotoUploadTransfer");
			summaryInfoHandler.sendEmptyMessage(MSG_REFRESH_AUTO_PHOTO_UPLOAD);
		}
	};
	
	/**
	 * Any task update refreshes both background counts, whichever task changed.
	 */
	private StatusUpdateListener mStatusUpdateListener = new StatusUpdateListener() {
		@Override
		public void onUpdate(BackgroundTask backgroundTask) {
			DebugLog.log("TransferStatusSummary: onBackgroundTaskStateChanged");
			summaryInfoHandler.sendEmptyMessage(MSG_REFRESH_BACKGROUND_TASK);
		}
	};

    /**
     * Leaves the panel as it is when the service or its SummaryInfo is null.
     */
    private void refreshDownloadStatus() {
    	if(mDownloadService != null) {
			SummaryInfo summaryInfo = mDownloadService.getDownloadStatusInfo();
			if(summaryInfo != null) {
				mTextViewIncompleteCount_Download.setText(summaryInfo.getIncompleteCount());
				mTextViewTransferRate_Download.setText(summaryInfo.getTransferRate());
			}
    	}
    }
    
    private void refreshUploadStatus() {
    	if(mUploadService != null) {
			SummaryInfo summaryInfo = mUploadService.getUploadStatusInfo();
			if(summaryInfo != null) {
				mTextViewIncompleteCount_Upload.setText(summaryInfo.getIncompleteCount());
				mTextViewTransferRate_Upload.setText(summaryInfo.getTransferRate());
			}
    	}
    }
    
    /**
     * The text comes from the incomplete count string, but until QsyncService is ready it shows
     * the faked total plus the loading string; for example, a faked total of 10 gives "10 (" +
     * loading + ")". The parsed count then decides the rate: below zero shows the loading string
     * and "0KB/s", zero shows "0KB/s", and above zero shows the average speed.
     */
    private void refreshAutoPhotoUploadStatus() {
    	String incompleteString = CommonResource.getAutoPhotoUploadIncompleteCount();
    	String message = incompleteString;
    	if (!QsyncService.isReady()) {
    		message = Integer.valueOf(QsyncService.getFakedMediaTotalCount()).toString();
    		message = message + " (" + getString(R.string.loading) + ")";
    	}
    	
    	// A count such as "-1" falls into the else branch, so both the faked-total text and the
    	// speed are skipped.
    	int incomplete = Integer.valueOf(incompleteString);
    	if(incomplete >= 0) {
    		mTextViewIncompleteCount_AutoPhotoUpload.setText(message);
    		if(incomplete == 0) {
    			mTextViewTransferRate_AutoPhotoUpload.setText("0KB/s");
    		} else {
    			mTextViewTransferRate_AutoPhotoUpload.setText(CommonResource.getAutoPhotoUploadAverageSpeed());
    		}
    	} else {
    		mTextViewIncompleteCount_AutoPhotoUpload.setText(R.string.loading);
    		mTextViewTransferRate_AutoPhotoUpload.setText("0KB/s");
    	}
    }
    
    /**
     * Same logic as the initial fill in init, re-run for each background task update.
     */
    private void refreshBackgroundTaskStatus() {
    	if(mBackgroundTaskManager != null) {
			if(mTextViewIncompleteCount_BackgroundTask != null) {
				mTextViewIncompleteCount_BackgroundTask.setText(String.valueOf(mBackgroundTaskManager.getIncompleteTaskCount()));
			}
			if(mTextViewRunningCount_BackgroundTask != null) {
				mTextViewRunningCount_BackgroundTask.setText(String.valueOf(mBackgroundTaskManager.getRunningTaskCount()));
			}
    	}
    }

	/**
	 * Turns the touched view blue on press and white again on release or move; returning false
	 * lets the event carry on to the view's click handling.
	 */
	private OnTouchListener layoutTouch = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			DebugLog.log("v: " + v);
			DebugLog.log("event: " + event);
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.setBackgroundColor(Color.rgb(12, 127, 171));
				break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_MOVE:
					v.setBackgroundColor(Color.rgb(255, 255, 255));
				break;
			}	
			return false;
		}

	};

    /**
     * Created as a field while the activity is being constructed, so the Handler binds to that
     * thread's Looper and its messages run there.
     */
    private  Handler summaryInfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
            case MSG_REFRESH_ALL:
            	// The first full refresh is the only place listeners are registered.
            	registerProcessListener(true);
            	refreshDownloadStatus();
            	refreshUploadStatus();
            	refreshAutoPhotoUploadStatus();
            	refreshBackgroundTaskStatus();
            	break;
            case MSG_REFRESH_DOWNLOAD:
            	refreshDownloadStatus();
            	break;
            case MSG_REFRESH_UPLOAD:
            	refreshUploadStatus();
            	break;
            case MSG_REFRESH_AUTO_PHOTO_UPLOAD:
            	refreshAutoPhotoUploadStatus();
            	break;
            case MSG_REFRESH_BACKGROUND_TASK:
            	refreshBackgroundTaskStatus();
            	break;
            }
        }  
    };
    
    /**
     * Sends a back key press through onKeyDown with a null event; if that throws
     * NullPointerException, for example from reading the event, the activity is finished directly
     * instead.
     */
    private OnClickListener backEvent = new OnClickListener() {
    	public void onClick(View v) {
	    	try {
	    		TransferStatusSummary.this.onKeyDown(KeyEvent.KEYCODE_BACK, null);
	    	} catch (NullPointerException e) {
	    		TransferStatusSummary.this.finish();
	    	}
    	}
    };
    
}
