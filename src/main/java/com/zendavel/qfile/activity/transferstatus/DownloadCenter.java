/*
 * Lists the download service's tasks with a running task count and offers bulk actions from a
 * menu. onResume builds a fresh adapter over the service's list and registers a download listener.
 * Each listener callback posts message 1 to a main-thread handler, which rebuilds the list and
 * counts the tasks again. A bulk action passes through confirm, which runs the chosen service call
 * on a new thread and then posts message 1. onPause stops the adapter's progress updates and
 * unregisters the listener, so each registration in onResume has a matching removal.
 */
package com.zendavel.qfile.activity.transferstatus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zendavel.common.debug.DebugLog;
import com.zendavel.common.qtshttpapi.util.NetworkCheck;
import com.zendavel.qfile.R;
import com.zendavel.qfile.common.CommonActivity;
import com.zendavel.qfile.common.CommonResource;
import com.zendavel.qfile.common.uicomponent.TransferListItemAdapter;
import com.zendavel.qfile.service.DownloadService;
import com.zendavel.qfile.service.OnDownloadListener;
import com.zendavel.qfilehd.common.component.FileItem;

/**
 * The download tasks held by DownloadService (the tablet's), with their state and the buttons of
 * that state, a running total and a menu of bulk actions, as UploadCenter shows the uploads.
 */
public class DownloadCenter extends CommonActivity {
	private ListView mListView = null;
	private TransferListItemAdapter mAdapter = null;
	private DownloadService mDownloadService = null;
	private TextView mTextViewTotal = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The upload-centre layout is reused here, so the list, total, back and menu view ids
		// below come from it.
		setContentView(R.layout.activity_upload_center);
		setTitle(R.string.download);
		// SelServer is filled in by CommonActivity.onCreate from the "server" extra, so it is only
		// ready after the super call above.
		CommonResource.changTitlebarTheme(this, SelServer);
		mListView = (ListView) findViewById(R.id.listView_commonlist);
		// The service may not exist yet at this point; onResume asks again, and showList returns
		// without a list while it is still null.
		mDownloadService = CommonResource.getDownloadService();
		mTextViewTotal = (TextView) findViewById(R.id.textView_Total);
		mListView.setFastScrollEnabled(true);
		mListView.setItemsCanFocus(true);
		findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.actionMenuButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showActionMenu();
			}
		});
	}

	@Override
	protected void onResume() {
		if (mDownloadService == null)
			mDownloadService = CommonResource.getDownloadService();
		showList();
		CommonResource.setOnDownloadListener(mOnDownloadListener, true);
		// Message 0 only counts the tasks again, because showList has just rebuilt the list.
		mUpdateHandler.sendEmptyMessage(0);
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Stops the row updates while the screen is hidden; onResume builds a new adapter, which
		// starts them again only when the service is working.
		if (mAdapter != null)
			mAdapter.stopUpdateProgress();
		CommonResource.setOnDownloadListener(mOnDownloadListener, false);
		super.onPause();
	}

	/** The service's current list; rows redraw every second while it works. */
	private void showList() {
		if (mDownloadService == null || mListView == null)
			return;
		// The old adapter's updates are stopped before it is replaced, otherwise it would keep
		// updating rows that are no longer shown.
		if (mAdapter != null)
			mAdapter.stopUpdateProgress();
		// A new adapter over the service's current list on each call, so added or removed tasks
		// appear.
		mAdapter = new TransferListItemAdapter(this, mDownloadService.getDownloadList(), TransferListItemAdapter.TYPE_DOWNLOAD, SelServer);
		if (mDownloadService.isWorking())
			mAdapter.startUpdateProgress();
		mListView.setAdapter(mAdapter);
	}

	private final OnDownloadListener mOnDownloadListener = new OnDownloadListener() {
		@Override
		public void onDoanload(int total, int completed, int failed, int incomplete) {
			// The counts are not used; posting message 1 moves the full rebuild onto the main
			// thread, whichever thread calls this.
			mUpdateHandler.sendEmptyMessage(1);
		}
	};

	/** 0: the total; 1: the total and the list (a task was added, finished or removed). */
	private final Handler mUpdateHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Messages that were queued before finish() are dropped once the screen is closing.
			if (isFinishing())
				return;
			if (msg.what == 1)
				showList();
			if (mTextViewTotal != null && mAdapter != null) {
				int tasks = 0;
				// Only rows whose list type is 0 are counted, so the total can be lower than the
				// adapter's row count.
				for (int i = 0; i < mAdapter.getCount(); i++)
					if (((FileItem) mAdapter.getItem(i)).getListType() == 0) tasks++;
				mTextViewTotal.setText(getString(R.string.str_total_task) + getString(R.string.comma) + tasks);
			}
		}
	};

	/** Asks before [action] runs on a background thread (the service waits on its lock). */
	private void confirm(int title, int message, final Runnable action) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(message)
				.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The service call runs off the main thread. The list is refreshed
						// afterwards whether the call succeeded or threw.
						new Thread(new Runnable() {
							public void run() {
								try {
									action.run();
								} catch (Exception e) {
									DebugLog.log(e);
								}
								mUpdateHandler.sendEmptyMessage(1);
							}
						}).start();
					}
				})
				.setNegativeButton(R.string.cancel, null).show();
	}

	private void showActionMenu() {
		if (mDownloadService == null)
			return;
		// Held in a final local so the runnables use the service that existed when the menu
		// opened.
		final DownloadService service = mDownloadService;
		final CharSequence[] choices = { getString(R.string.str_start_all_incomplete), getString(R.string.str_overwrite_all_skipped),
				getString(R.string.str_stop_all), getString(R.string.str_remove_all), getString(R.string.str_remove_completed) };
		new AlertDialog.Builder(this).setItems(choices, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int item) {
				dialogInterface.dismiss();
				// Each case number is the index of its entry in choices, so a new entry needs a
				// case at the same index.
				switch (item) {
				case 0: {
					// on mobile data with the Wi-Fi only setting on, the tasks start over mobile data once asked
					final boolean force3G = NetworkCheck.networkIsAvailable(DownloadCenter.this) && NetworkCheck.getConnectiveType() == 3
							&& getSharedPreferences("qfile_preferences", MODE_PRIVATE).getInt("wifi_only", 0) == 1;
					// force3G is fixed when the item is tapped, so a network change while the
					// dialog is open does not change which service call runs. It also decides
					// whether the dialog shows the mobile-data warning.
					confirm(R.string.str_start_all_incomplete, force3G ? R.string.str_dialog_message_use_3G : R.string.str_are_you_sure_you_want_to_start_all_incomplete_tasks, new Runnable() {
						public void run() {
							if (force3G) service.startAllIncompletedTasksForce3G(); else service.startAllIncompletedTasks();
						}
					});
					break;
				}
				case 1:
					confirm(R.string.str_overwrite_all_skipped, R.string.str_are_you_sure_you_want_to_overwrite_all_skipped_tasks, new Runnable() {
						public void run() { service.startAllOverwriteSkippedTasks(); }
					});
					break;
				case 2:
					confirm(R.string.str_stop_all, R.string.str_are_you_sure_you_want_to_stop_all_incomplete_tasks, new Runnable() {
						public void run() { service.stopAllTasks(); }
					});
					break;
				case 3:
					confirm(R.string.str_remove_all, R.string.str_are_you_sure_you_want_to_remove_all_tasks, new Runnable() {
						public void run() { service.removeAllTasks(); }
					});
					break;
				case 4:
					confirm(R.string.str_remove_completed, R.string.str_are_you_sure_you_want_to_remove_all_completed_tasks, new Runnable() {
						public void run() { service.removeAllCompletedTasks(); }
					});
					break;
				default:
					break;
				}
			}
		}).show();
	}
}
