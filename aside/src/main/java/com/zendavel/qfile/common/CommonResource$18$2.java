/*
 * Continues playback without a warning when the stored preference has turned the real-time
 * transcode warning off. It closes the loading dialog, then calls
 * streamingVideoCheckNASResourceState, the same step that the warning dialog's click reaches.
 */
package com.zendavel.qfile.common;

import android.app.Activity;

import com.zendavel.qfile.common.component.FileItem;
import com.zendavel.qfile.common.component.Session;
import com.zendavel.qfile.common.videoplaybackprocess.VideoInfo;

class CommonResource$18$2 implements Runnable {

    private final Activity activity;
    private final Session session;
    private final FileItem fileItem;
    private final VideoInfo videoInfo;

    CommonResource$18$2(Activity activity, Session session, FileItem fileItem,
            VideoInfo videoInfo) {
        this.activity = activity;
        this.session = session;
        this.fileItem = fileItem;
        this.videoInfo = videoInfo;
    }

    @Override
    public void run() {
        CommonResource.dismissLoadingProgressDialog();
        CommonResource.streamingVideoCheckNASResourceState(activity, session, fileItem, videoInfo);
    }

}
