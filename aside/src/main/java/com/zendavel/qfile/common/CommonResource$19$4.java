/*
 * Used when the transcode status query returns any code other than 0 or 2, negative codes
 * included. It closes the loading progress dialog, then calls
 * showOnlineVideoTranscodeUnknownErrorChoiceDialog with the captured activity, session, file and
 * video info.
 */
package com.zendavel.qfile.common;

import android.app.Activity;

import com.zendavel.qfile.common.component.FileItem;
import com.zendavel.qfile.common.component.Session;
import com.zendavel.qfile.common.videoplaybackprocess.VideoInfo;

class CommonResource$19$4 implements Runnable {

    private final Activity activity;
    private final Session session;
    private final FileItem fileItem;
    private final VideoInfo videoInfo;

    CommonResource$19$4(Activity activity, Session session, FileItem fileItem,
            VideoInfo videoInfo) {
        this.activity = activity;
        this.session = session;
        this.fileItem = fileItem;
        this.videoInfo = videoInfo;
    }

    @Override
    public void run() {
        CommonResource.dismissLoadingProgressDialog();
        CommonResource.showOnlineVideoTranscodeUnknownErrorChoiceDialog(activity, session,
                fileItem, videoInfo);
    }

}
