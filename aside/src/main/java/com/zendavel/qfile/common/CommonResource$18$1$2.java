/*
 * Click listener for the transcode warning dialog. It continues playback by calling
 * streamingVideoCheckNASResourceState with the captured activity, session, file and video info,
 * and ignores which dialog or button fired.
 */
package com.zendavel.qfile.common;

import android.app.Activity;
import android.content.DialogInterface;

import com.zendavel.qfile.common.component.FileItem;
import com.zendavel.qfile.common.component.Session;
import com.zendavel.qfile.common.videoplaybackprocess.VideoInfo;

class CommonResource$18$1$2 implements DialogInterface.OnClickListener {

    private final Activity activity;
    private final Session session;
    private final FileItem fileItem;
    private final VideoInfo videoInfo;

    CommonResource$18$1$2(Activity activity, Session session, FileItem fileItem,
            VideoInfo videoInfo) {
        this.activity = activity;
        this.session = session;
        this.fileItem = fileItem;
        this.videoInfo = videoInfo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // CommonResource$18$2 makes this same call directly when the warning is turned off, so
        // both paths reach the same next step.
        CommonResource.streamingVideoCheckNASResourceState(activity, session, fileItem, videoInfo);
    }

}
