/*
 * Used when the on-the-fly transcode status query returns 0. On the UI thread it closes the
 * loading progress dialog and opens the video player selection dialog for the captured session,
 * file and video info.
 */
package com.zendavel.qfile.common;

import android.app.Activity;

import com.zendavel.qfile.common.component.FileItem;
import com.zendavel.qfile.common.component.Session;
import com.zendavel.qfile.common.videoplaybackprocess.VideoInfo;

class CommonResource$19$1 implements Runnable {

    private final Activity activity;
    private final Session session;
    private final FileItem fileItem;
    private final VideoInfo videoInfo;

    CommonResource$19$1(Activity activity, Session session, FileItem fileItem,
            VideoInfo videoInfo) {
        this.activity = activity;
        this.session = session;
        this.fileItem = fileItem;
        this.videoInfo = videoInfo;
    }

    @Override
    public void run() {
        CommonResource.dismissLoadingProgressDialog();
        CommonResource.showVideoPlayerSelectDlg(activity, session, fileItem, videoInfo);
    }

}
