/*
 * Shows, for one video on the NAS, whether the NAS can transcode it on the fly and which transcode
 * tasks are running, and lets the user stop one of them. The session, the file name and the folder
 * travel in the intent. Each load runs on a background thread: it may stop a task first, then
 * fetches the status and task list and updates the header and list on the UI thread. Tapping a
 * task asks for confirmation and then reloads with that task to stop, so the list is fetched again
 * right after the stop request.
 */
package com.zendavel.qfile.activity.onlinetranscodemanagement;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmetro.common.library.datastruct.QCL_Session;
import com.zendavel.common.qtshttpapi.loginmanager.Session;
import com.zendavel.qfile.R;
import com.zendavel.qfile.common.CommonActivity;
import com.zendavel.qfile.controller.LegacySession;
import com.zendavel.qfile.qsyncpro.common.videoplaybackprocess.VideoInfo;
import com.zendavel.qfile.qsyncpro.controller.VideoTranscodeController;
import com.zendavel.qfile.qsyncpro.controller.VideoTranscodeController.OnTheFlyTranscodeTaskData;
import com.zendavel.qfilehd.common.component.FileItem;

import java.util.ArrayList;

/**
 * The on-line transcoding of one video on the NAS: whether the NAS has room to transcode it on the
 * fly (est_transcode), the transcodes that keep it busy, and stopping one of them (kill_transcode).
 */
public class OnlineTranscodeManagementActivity extends CommonActivity {

	private static final String EXTRA_SESSION = "session";
	private static final String EXTRA_FILE_NAME = "file_name";
	private static final String EXTRA_FOLDER_PATH = "folder_path";

	private QCL_Session session;
	private TextView statusView;
	private ArrayAdapter<OnTheFlyTranscodeTaskData> adapter;

	public static Intent createIntent(Context context, Session session, FileItem file, VideoInfo videoInfo) {
		Intent intent = new Intent(context, OnlineTranscodeManagementActivity.class);
		// The Session is put as a Parcelable and turned back into the library's session type in
		// onCreate.
		intent.putExtra(EXTRA_SESSION, session);
		intent.putExtra(EXTRA_FILE_NAME, file.getName());
		// the callers set the folder (or search path) the file is in just before
		intent.putExtra(EXTRA_FOLDER_PATH, file.getFolderPath());
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		session = LegacySession.toQCL((Session) getIntent().getParcelableExtra(EXTRA_SESSION));
		setTitle(R.string.str_online_transcode_management);
		statusView = new TextView(this);
		statusView.setPadding(24, 24, 24, 24);
		// simple_list_item_2 has both text1 and text2. text1 is passed so the base class can fill
		// it, then both lines are overwritten: the first with the task's tag and resolution, the
		// second with its user, IP and process id.
		adapter = new ArrayAdapter<OnTheFlyTranscodeTaskData>(this, android.R.layout.simple_list_item_2, android.R.id.text1) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				OnTheFlyTranscodeTaskData task = getItem(position);
				((TextView) view.findViewById(android.R.id.text1)).setText(task.getTag() + "  " + task.getResolution());
				((TextView) view.findViewById(android.R.id.text2)).setText(task.getUsername() + "  " + task.getIp() + "  pid " + task.getPid());
				return view;
			}
		};
		ListView list = new ListView(this);
		// The status text is a header that cannot be selected, so it counts as a list position.
		// getItemAtPosition in the click handler allows for the header, which direct indexing into
		// the adapter would not.
		list.addHeaderView(statusView, null, false);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				confirmStop((OnTheFlyTranscodeTaskData) parent.getItemAtPosition(position));
			}
		});
		setContentView(list);
		load(null);
	}

	/** Stops [stop] first when given, then asks the NAS for the file's transcode status and shows it. */
	private void load(final OnTheFlyTranscodeTaskData stop) {
		final String folder = getIntent().getStringExtra(EXTRA_FOLDER_PATH), name = getIntent().getStringExtra(EXTRA_FILE_NAME);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The stop is sent before the status fetch on the same thread, so the two never
				// overlap and the fetch always comes after the stop.
				if (stop != null)
					VideoTranscodeController.cancelOnTheFlyTranscode(OnlineTranscodeManagementActivity.this, session, String.valueOf(stop.getPid()));
				final ArrayList<OnTheFlyTranscodeTaskData> tasks = new ArrayList<>();
				// The fetch fills tasks, and the returned code chooses the header text.
				final int status = VideoTranscodeController.fetchOnTheFlyTranscodeStatus(OnlineTranscodeManagementActivity.this, session, folder, name, tasks);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// There are three outcomes: okay shows the no-tasks text, resource full
						// shows the choose-action title, and any other code shows the failure
						// text.
						statusView.setText(status == VideoTranscodeController.ON_THE_FLY_OKAY ? getString(R.string.no_tasks_content1)
								: status == VideoTranscodeController.ON_THE_FLY_ERROR_RESOURCE_FULL ? getString(R.string.str_online_transcode_resource_full_choose_action_title)
								: getString(R.string.str_error_online_transcode_failed));
						// The list is replaced rather than added to, so a reload after a stop
						// drops any task the NAS no longer reports.
						adapter.clear();
						adapter.addAll(tasks);
					}
				});
			}
		}).start();
	}

	/**
	 * Cancel only closes the dialog; OK reloads with this task to stop, identified by its process
	 * id.
	 */
	private void confirmStop(final OnTheFlyTranscodeTaskData task) {
		new AlertDialog.Builder(this).setTitle(task.getTag()).setMessage(R.string.str_stop_the_process)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						load(task);
					}
				})
				.setNegativeButton(R.string.cancel, null).show();
	}
}
