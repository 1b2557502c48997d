package com.zendavel.qfile.common.videoplaybackprocess;

import android.app.Activity;

import com.lanmetro.common.library.datastruct.QCL_Session;
import com.zendavel.common.qtshttpapi.loginmanager.Session;
import com.zendavel.qfile.common.CommonResource;
import com.zendavel.qfile.qsyncpro.common.videoplaybackprocess.VideoInfo;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.zendavel.qfilehd.common.component.FileItem;

/**
 * The playback of a NAS video for the older players: the Qsync version's process builds the URL,
 * given the older FileItem (its download URL) and the older Session (its firmware version), then
 * the streaming playback (player choice) starts with it, after the NAS's check for an on-the-fly choice.
 */
public class VideoPlaybackProcess extends com.zendavel.qfile.qsyncpro.common.videoplaybackprocess.VideoPlaybackProcess {

    private final FileItem fileItem;
    private final Activity activity;
    private final Session session;

    public VideoPlaybackProcess(Activity activity, Session session, FileItem item, VideoInfo videoInfo) {
        super(activity, firmwareOf(session), itemOf(item), videoInfo);
        fileItem = item;
        this.activity = activity;
        this.session = session;
    }

    @Override
    public void process() {
        super.process();
        if (getVideoInfo().isRealTimeTranscode()) {
            CommonResource.streamingVideoCheckNASResourceState(activity, session, fileItem, getVideoInfo());
        } else {
            CommonResource.streamingVideoPlaybackProcess(activity, session, fileItem, getVideoInfo());
        }
    }

    public FileItem getFileItem() {
        return fileItem;
    }

    private static QsyncItem itemOf(FileItem item) {
        QsyncItem qsyncItem = new QsyncItem();
        if (item != null) {
            qsyncItem.setPath(item.getPath());
        }
        return qsyncItem;
    }

    private static QCL_Session firmwareOf(Session session) {
        if (session == null) {
            return null;
        }
        QCL_Session firmware = new QCL_Session();
        firmware.setFirmwareVersion(session.getFirmwareVersion());
        return firmware;
    }
}
