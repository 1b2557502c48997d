package com.zendavel.qfilehd.common.videoplaybackprocess;

import android.app.Activity;

import com.zendavel.qfile.qsyncpro.common.videoplaybackprocess.VideoInfo;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.component.FileItem;
import com.lanmetro.common.library.datastruct.QCL_Session;

/**
 * The tablet's video playback of a NAS file at one resolution: the Qsync version builds the
 * playback URL from the file's download path into the VideoInfo, then the streaming playback
 * (transcode notice, player choice) starts with it.
 */
public class VideoPlaybackProcess extends com.zendavel.qfile.qsyncpro.common.videoplaybackprocess.VideoPlaybackProcess {
    private final Activity activity;
    private final QCL_Session session;
    private final FileItem fileItem;

    public VideoPlaybackProcess(Activity activity, QCL_Session session, FileItem item, VideoInfo videoInfo) {
        super(activity, session, itemOf(item), videoInfo);
        this.activity = activity;
        this.session = session;
        this.fileItem = item;
    }

    private static QsyncItem itemOf(FileItem item) {
        QsyncItem qsyncItem = new QsyncItem();
        if (item != null) {
            qsyncItem.setPath(item.getPath());
        }
        return qsyncItem;
    }

    /**
     * Builds the URL and starts playback. The callers pass (true, false) for a resolution the user
     * picked and (false, true) for the remembered one; both play the same way.
     */
    public void process(boolean isUserSelected, boolean isRemembered) {
        process();
        CommonResource.streamingVideoPlaybackProcess(activity, session, fileItem, getVideoInfo());
    }
}
