package com.zendavel.qfile.common.videoplaybackprocess;

import android.app.Activity;

import com.lanmetro.common.library.datastruct.QCL_Session;
import com.zendavel.common.qtshttpapi.loginmanager.Session;
import com.zendavel.qfile.qsyncpro.common.videoplaybackprocess.VideoInfo;
import com.zendavel.qfilehd.common.component.FileItem;

/**
 * The playback URL of a NAS video for the older players: the Qsync version's process, for a
 * FileItem and the older Session, of which it reads the firmware version.
 */
public class VideoPlaybackProcess extends com.zendavel.qfile.qsyncpro.common.videoplaybackprocess.VideoPlaybackProcess {

	public VideoPlaybackProcess(Activity activity, Session session, FileItem item, VideoInfo videoInfo) {
		super(activity, firmwareOf(session), item, videoInfo);
	}

	public FileItem getFileItem() {
		return (FileItem) getQsyncItem();
	}

	private static QCL_Session firmwareOf(Session session) {
		if (session == null)
			return null;
		QCL_Session firmware = new QCL_Session();
		firmware.setFirmwareVersion(session.getFirmwareVersion());
		return firmware;
	}
}
