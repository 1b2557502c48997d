/*
 * Reads QsyncUploadTaskManager's sorted task list every second on a main-thread handler while the
 * screen is resumed. Each list goes to an inner adapter, and its size is shown as the total. The
 * adapter builds QsyncTransferListItem rows, turns each task's status into a row look, and
 * connects the row buttons and taps to two listeners. A row button calls QsyncService for its task
 * and then refreshes at once. The bulk menu calls QsyncService directly and does not refresh, so
 * its effect appears at the next tick.
 */
package com.zendavel.qfile.activity.transferstatus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zendavel.common.debug.DebugLog;
import com.zendavel.qfile.R;
import com.zendavel.qfile.common.CommonActivity;
import com.zendavel.qfile.common.CommonResource;
import com.zendavel.qfile.common.uicomponent.QsyncTransferListItem;
import com.zendavel.qfilehd.qsync.QsyncService;
import com.zendavel.qfilehd.qsync.QsyncUploadTask;
import com.zendavel.qfilehd.qsync.QsyncUploadTaskManager;

import java.util.ArrayList;

/**
 * The photo auto-upload (Qsync) tasks of QsyncUploadTaskManager, running first, then waiting, then
 * finished, each with its state and the buttons of that state (pause, start, retry, remove), a
 * running total and a menu of bulk actions. The list is read again every second.
 */
public class QsyncStatusActivity extends CommonActivity {
	/**
	 * Polling period; it is also the wait after the immediate refresh that a row button triggers.
	 */
	private static final long UPDATE_INTERVAL_MS = 1000;
	private ListView mListView = null;
	private TextView mTextViewTotal = null;
	/**
	 * Created once with the activity; each refresh only swaps its task list.
	 */
	private final TaskAdapter mAdapter = new TaskAdapter();
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private final Runnable mUpdateRunnable = new Runnable() {
		@Override
		public void run() {
			// The whole list is replaced on each tick, so status, progress and speed shown are at
			// most one interval old.
			mAdapter.setTasks(QsyncUploadTaskManager.getSortedTaskList());
			// The total counts every task, whatever its state.
			mTextViewTotal.setText(getString(R.string.str_total_task) + getString(R.string.comma) + mAdapter.getCount());
			// The runnable reschedules itself; the loop only stops when onPause removes it.
			mHandler.postDelayed(this, UPDATE_INTERVAL_MS);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_center);
		setTitle(R.string.qsync);
		CommonResource.changTitlebarTheme(this, SelServer);
		mListView = (ListView) findViewById(R.id.listView_commonlist);
		mTextViewTotal = (TextView) findViewById(R.id.textView_Total);
		mListView.setItemsCanFocus(true);
		mListView.setAdapter(mAdapter);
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
		super.onResume();
		// Posting rather than calling runs the first refresh on the next loop pass and keeps a
		// single scheduling path, which onPause cancels.
		mHandler.post(mUpdateRunnable);
	}

	@Override
	protected void onPause() {
		// Without this the runnable would keep polling and keep a reference to the activity after
		// the screen is hidden.
		mHandler.removeCallbacks(mUpdateRunnable);
		super.onPause();
	}

	/** A row's button: pause stops the task, play and retry start it again, remove drops it. */
	private final QsyncTransferItemActionNotifyListener mActionListener = new QsyncTransferItemActionNotifyListener() {
		@Override
		public void actionExecuted(final int action, int position, View item) {
			// The row carries its own task; a row without data ignores the button.
			final QsyncUploadTask task = ((QsyncTransferListItem) item).getData();
			if (task == null)
				return;
			switch (action) {
			// Pause stops the task but keeps it in the list; only remove drops it.
			case QsyncTransferListItem.ACTION_CANCEL:
				QsyncService.stopTask(task);
				break;
			case QsyncTransferListItem.ACTION_PLAY:
			case QsyncTransferListItem.ACTION_RETRY:
				QsyncService.startTask(task);
				break;
			case QsyncTransferListItem.ACTION_REMOVE:
				QsyncService.removeTask(task);
				break;
			default:
				break;
			}
			// Removing before posting leaves one pending runnable, so the loop does not run twice.
			// The next tick then follows one interval later.
			mHandler.removeCallbacks(mUpdateRunnable);
			mHandler.post(mUpdateRunnable);
		}
	};

	/** A tap on a row gives it the focus. */
	private final QsyncSelectedListener mSelectedListener = new QsyncSelectedListener() {
		@Override
		public void notifyItemSelected(View item) {
			// The row is made focusable first, because requestFocus has no effect on a view that
			// cannot take focus.
			item.setFocusable(true);
			item.requestFocus();
		}
	};

	private class TaskAdapter extends BaseAdapter {
		/**
		 * Starts empty, so the list shows no rows and getCount is 0 until the first tick.
		 */
		private ArrayList<QsyncUploadTask> mTasks = new ArrayList<>();

		void setTasks(ArrayList<QsyncUploadTask> tasks) {
			mTasks = tasks;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mTasks.size();
		}

		@Override
		public Object getItem(int position) {
			return mTasks.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the id, so ids do not follow a task when the sorted order
			// changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view is reused only when it is already a QsyncTransferListItem; otherwise
			// a new row is inflated.
			QsyncTransferListItem row = convertView instanceof QsyncTransferListItem ? (QsyncTransferListItem) convertView
					: (QsyncTransferListItem) LayoutInflater.from(QsyncStatusActivity.this).inflate(R.layout.qsync_transfer_list_item, parent, false);
			QsyncUploadTask task = mTasks.get(position);
			// Every field is set on each bind, because a recycled row still holds the values of
			// the task it showed before.
			row.setData(task, position, task.getStatus());
			row.setFileName(task.getDisplayFileName());
			row.setTextTargetPath(task.getDisplayDstFolderPath());
			row.setTextStartTime(task.getInsertTime());
			row.setNasName(task.getServer().getName());
			row.setProgress(task.getProgress());
			row.setTextTransferedSize(task.getTransferedFileLengthInBytes());
			row.setTextTotalSize(task.getTotalFileLengthInBytes());
			row.setAverageSpeed(task.getAverageSpeed());
			showStatus(row, task.getStatus());
			// One listener serves all four buttons and tells them apart by the action code it
			// receives.
			row.setTransferItemPauseActionNotifyListener(mActionListener);
			row.setTransferItemPlayActionNotifyListener(mActionListener);
			row.setTransferItemRetryActionNotifyListener(mActionListener);
			row.setTransferItemRemoveActionNotifyListener(mActionListener);
			row.setSelectedListener(mSelectedListener);
			return row;
		}
	}

	/** The task states of QsyncUploadTask; every state not named is a failure. */
	private static void showStatus(QsyncTransferListItem row, int status) {
		// A task in DONE_FAILED_WIFI_ONLY gets its own look and is labelled paused rather than
		// failed.
		switch (status) {
		case QsyncUploadTask.WAITING:
			row.showWaitingStatus();
			row.setTextStatus(R.string.str_waiting);
			break;
		case QsyncUploadTask.PROCESSING:
			row.showTransferringStatus();
			row.setTextStatus(R.string.str_uploading);
			break;
		case QsyncUploadTask.DONE_SUCCESS:
			row.showTransferSuccessStatus();
			row.setTextStatus(R.string.completed);
			break;
		case QsyncUploadTask.STOPPED:
			row.showTransferStoppedStatus();
			row.setTextStatus(R.string.str_stopped);
			break;
		case QsyncUploadTask.SKIPPED:
			row.showTransferSkippedStatus();
			row.setTextStatus(R.string.str_skipped);
			break;
		case QsyncUploadTask.DONE_FAILED_WIFI_ONLY:
			row.showTransferFailedWifiOnlyStatus();
			row.setTextStatus(R.string.str_paused);
			break;
		default:
			row.showTransferFailedStatus();
			row.setTextStatus(R.string.str_message_failed);
			break;
		}
	}

	private void showActionMenu() {
		final CharSequence[] choices = { getString(R.string.str_start_all_incomplete), getString(R.string.str_stop_all),
				getString(R.string.str_remove_all), getString(R.string.str_remove_completed) };
		new AlertDialog.Builder(this).setItems(choices, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int item) {
				dialogInterface.dismiss();
				// The bulk calls run on the main thread. An exception is only logged, and the list
				// shows the result at the next tick.
				try {
					switch (item) {
					case 0:
						QsyncService.startAllIncompleteTasks();
						break;
					case 1:
						QsyncService.stopAllTasks();
						break;
					case 2:
						QsyncService.removeAllTasks();
						break;
					case 3:
						QsyncService.removeAllCompletedTasks();
						break;
					default:
						break;
					}
				} catch (Exception e) {
					DebugLog.log(e);
				}
			}
		}).show();
	}
}
