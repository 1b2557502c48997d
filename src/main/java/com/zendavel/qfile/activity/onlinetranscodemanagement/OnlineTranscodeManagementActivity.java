package com.zendavel.qfile.activity.onlinetranscodemanagement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.zendavel.common.qtshttpapi.loginmanager.Session;
import com.zendavel.qfile.common.CommonActivity;
import com.zendavel.qfile.qsyncpro.common.videoplaybackprocess.VideoInfo;
import com.zendavel.qfilehd.common.component.FileItem;

/**
 * Plain screen for the on-line transcoding of one video on the NAS: it shows the NAS, the file
 * and the resolution it was opened with.
 */
public class OnlineTranscodeManagementActivity extends CommonActivity {

	private static final String EXTRA_SERVER_NAME = "server_name";
	private static final String EXTRA_FILE_NAME = "file_name";
	private static final String EXTRA_FILE_PATH = "file_path";
	private static final String EXTRA_VIDEO_INFO = "video_info";

	public static Intent createIntent(Context context, Session session, FileItem file, VideoInfo videoInfo) {
		Intent intent = new Intent(context, OnlineTranscodeManagementActivity.class);
		intent.putExtra(EXTRA_SERVER_NAME, session.getServerName());
		intent.putExtra(EXTRA_FILE_NAME, file.getName());
		intent.putExtra(EXTRA_FILE_PATH, file.getPath());
		intent.putExtra(EXTRA_VIDEO_INFO, videoInfo);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		VideoInfo videoInfo = intent.getParcelableExtra(EXTRA_VIDEO_INFO);
		StringBuilder text = new StringBuilder()
				.append(intent.getStringExtra(EXTRA_SERVER_NAME)).append('\n')
				.append(intent.getStringExtra(EXTRA_FILE_PATH)).append('/')
				.append(intent.getStringExtra(EXTRA_FILE_NAME));
		if (videoInfo != null)
			text.append('\n').append(videoInfo.getResolution());
		TextView view = new TextView(this);
		view.setText(text);
		setTitle(intent.getStringExtra(EXTRA_FILE_NAME));
		setContentView(view);
	}
}
