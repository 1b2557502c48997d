/*
 * Queries the server's on-the-fly transcode status for one file and routes the result to one of
 * four UI-thread follow-ups, each of which first closes the loading dialog. The folder sent is the
 * file's search path when it has one, otherwise the current folder path. The status code picks the
 * dialog, and code 2 is split by whether the session user is an admin.
 */
package com.zendavel.qfile.common;

import android.app.Activity;

import com.zendavel.qfile.common.component.FileItem;
import com.zendavel.qfile.common.component.Session;
import com.zendavel.qfile.common.videoplaybackprocess.VideoInfo;
import com.zendavel.qfile.controller.VideoTranscodeController;

import java.util.ArrayList;

class CommonResource$19 implements Runnable {

    private final FileItem fileItem;
    private final Session session;
    private final Activity activity;
    private final VideoInfo videoInfo;

    CommonResource$19(FileItem fileItem, Session session, Activity activity,
            VideoInfo videoInfo) {
        this.fileItem = fileItem;
        this.session = session;
        this.activity = activity;
        this.videoInfo = videoInfo;
    }

    @Override
    public void run() {
        // Passed to fetchOnTheFlyTranscodeStatus as an out parameter; nothing here reads it after
        // the call.
        ArrayList<VideoTranscodeController.OnTheFlyTranscodeTaskData> resultDatas = new ArrayList<>();
        String path = CommonResource.getCurrentFolderPath();
        // The search path wins only when it is non-null and non-empty; an empty one falls back to
        // the current folder.
        if (null != fileItem.getSearchPath() && 0 < fileItem.getSearchPath().length()) {
            path = fileItem.getSearchPath();
        }
        int result = VideoTranscodeController.fetchOnTheFlyTranscodeStatus(
                session, path, fileItem.getName(), resultDatas);

        // 0 leads to player selection; any code other than 0 and 2 falls to the unknown-error
        // branch.
        if (result == 0) {
            activity.runOnUiThread(new CommonResource$19$1(activity, session, fileItem, videoInfo));
        } else if (result == 2) {
            // check user admin or not user
            if (session.isAdmin()) {
                activity.runOnUiThread(new CommonResource$19$2(activity,
                        session, fileItem, videoInfo));
            } else {
                activity.runOnUiThread(new CommonResource$19$3(activity, session, fileItem, videoInfo));
            }
        } else {
            activity.runOnUiThread(new CommonResource$19$4(activity, session, fileItem, videoInfo));
        }
    }

}
