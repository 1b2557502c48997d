/*
 * Lists the background tasks held by the BackgroundTaskManager singleton and shows a total count
 * line above them. The list and the total are built once in onCreate. Between onResume and onPause
 * the activity is registered as the manager's status listener and status updates are running. Each
 * onUpdate call posts a runnable to the main-thread handler, which reloads the list, rebinds the
 * adapter and rewrites the total. A selection listener moves focus to the selected row so keyboard
 * or D-pad navigation works inside rows.
 */
package com.zendavel.qfile.activity.backgroundtask;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendavel.common.debug.DebugLog;
import com.zendavel.qfile.R;
import com.zendavel.qfile.common.CommonActivity;
import com.zendavel.qfile.common.CommonResource;
import com.zendavel.qfilehd.common.backgroundtask.BackgroundTask;
import com.zendavel.qfilehd.common.backgroundtask.BackgroundTaskManager;
import com.zendavel.qfilehd.common.backgroundtask.StatusUpdateListener;
import com.zendavel.qfile.common.uicomponent.BackgroundTaskListItemAdapter;

import java.util.ArrayList;

public class BackgroundTaskListActivity extends CommonActivity implements StatusUpdateListener {
	private static final String TAG = "BackgroundTaskListActivity - ";
	private ListView mListView = null;
	private BackgroundTaskListItemAdapter mAdapter = null;
	private ArrayList<BackgroundTask> mTaskList = null;
	private TextView mTextViewTotal = null;
	private BackgroundTaskManager mBackgroundTaskManager;
	/**
	 * new Handler() binds to the Looper of the thread that creates the activity, which is the UI
	 * thread, so runnables posted here may touch views.
	 */
	private Handler mMainThreadHandler = new Handler();

	private View.OnClickListener backEvent = new View.OnClickListener() {

		public void onClick(View v) {
			try {
				// A null KeyEvent is passed here; if handling it throws NullPointerException, the
				// activity simply finishes instead.
				BackgroundTaskListActivity.this.onKeyDown(KeyEvent.KEYCODE_BACK, null);
			} catch (NullPointerException e) {
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_background_task_list);
		CommonResource.changTitlebarTheme(this, SelServer);
		mListView = (ListView) this.findViewById(R.id.listView_commonlist);
		mTextViewTotal = (TextView) this.findViewById(R.id.textView_Total);
		this.findViewById(R.id.backButton).setOnClickListener(backEvent);
		mBackgroundTaskManager = BackgroundTaskManager.getInstance();
		// The adapter starts with the manager's current list; updateUiTaskListRunnable later
		// replaces it through setData.
		mTaskList = mBackgroundTaskManager.getTaskList();
		mAdapter = new BackgroundTaskListItemAdapter(this, mTaskList);
		mListView.setOnItemSelectedListener(serverListOnItemSelected);
		// Letting rows hold focusable children is what allows serverListOnItemSelected to move
		// focus onto a row view.
		mListView.setItemsCanFocus(true);
		mListView.setAdapter(mAdapter);

		// The text is the total-task label, then the comma string, then the count; with 3 tasks it
		// ends in "3". The same format is rebuilt on every update.
		String totalInfo = new StringBuilder(
				getString(R.string.str_total_task)).append(
						getString(R.string.comma)).append(
								String.valueOf(mBackgroundTaskManager
										.getTotalTaskCount())).toString();
		mTextViewTotal.setText(totalInfo);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registration here is undone in onPause, so update callbacks only arrive while the
		// activity is in the foreground.
		mBackgroundTaskManager.setStatusUpdateListener(this, true);
		mBackgroundTaskManager.startUpdateStatus();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mBackgroundTaskManager.setStatusUpdateListener(this, false);
		mBackgroundTaskManager.stopUpdateStatus();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * On selection, the previously focused child is made non-focusable before the new row takes
	 * focus, so only one row stays focusable.
	 */
	AdapterView.OnItemSelectedListener serverListOnItemSelected = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			DebugLog.log(TAG + "serverListOnItemSelected - view tag: " + view.getTag() + " position: " + position);
			if (parent.getFocusedChild() != null) {
				parent.getFocusedChild().setFocusable(false);
			}
			if (view != null) {
				view.setFocusable(true);
				view.requestFocus();
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	/**
	 * Implementation of StatusUpdateListener
	 */
	public void onUpdate(BackgroundTask task) {
		// The task argument is ignored and the whole list is reloaded on the handler's thread.
		this.mMainThreadHandler.post(updateUiTaskListRunnable);
	}

	// The code relative of updating the Ui task list
	private Runnable updateUiTaskListRunnable = new Runnable() {
		public void run() {
			// The list is fetched again and passed to the adapter before notifyDataSetChanged, so
			// the ListView redraws from the manager's current data.
			mTaskList = mBackgroundTaskManager.getTaskList();
			mAdapter.setData(mTaskList);
			mAdapter.notifyDataSetChanged();
			String totalInfo = new StringBuilder(
					getString(R.string.str_total_task)).append(
							getString(R.string.comma)).append(
									String.valueOf(mBackgroundTaskManager
											.getTotalTaskCount())).toString();
			mTextViewTotal.setText(totalInfo);
		}
	};
	// ~The code relative of updating the Ui task list
}
