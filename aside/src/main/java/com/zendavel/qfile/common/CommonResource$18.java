/*
 * Decides which UI step follows once a video's info is known, and posts that step to the
 * activity's UI thread. Real-time transcode videos get a warning text, which is shown or skipped
 * according to a stored preference. Other videos go straight to player selection through
 * CommonResource$18$3.
 */
package com.zendavel.qfile.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.zendavel.qfile.R;
import com.zendavel.qfile.common.component.FileItem;
import com.zendavel.qfile.common.component.Session;
import com.zendavel.qfile.common.videoplaybackprocess.VideoInfo;
import com.zendavel.qfile.controller.VideoTranscodeController;

class CommonResource$18 implements Runnable {
    private final VideoInfo videoInfo;
    private final Activity activity;
    private final Session session;
    private final FileItem fileItem;

    CommonResource$18(VideoInfo videoInfo, Activity activity, Session session, FileItem fileItem) {
        this.videoInfo = videoInfo;
        this.activity = activity;
        this.session = session;
        this.fileItem = fileItem;
    }

    @Override
    public void run() {
        if (videoInfo.isRealTimeTranscode()) {
            String warningMessage = activity.getResources().getString(
                    R.string.on_the_fly_transcoding_will_use_additional_system_resources);
            // Capability is fetched for the session only on the transcode path.
            VideoTranscodeController.VideoTranscodeCapability videoTranscodeCapability = VideoTranscodeController
                    .fetchCapability(session);

            if (videoTranscodeCapability.hasHardwareTranscodeSupport()
                    && !videoTranscodeCapability.isQtranscodeInstalled()) {
                // Example: hardware support true and Qtranscode not installed gives the base
                // warning, a newline, then the codec pack hint; any other combination leaves the
                // base warning alone.
                warningMessage += "\n";
                warningMessage += activity
                        .getResources()
                        .getString(
                                R.string.you_can_install_a_codexpack_to_improve_transcoding_performance);
            }

            SharedPreferences pref = activity.getSharedPreferences("qfile_preferences",
                    Context.MODE_PRIVATE);
            // A missing key defaults to 1, so the warning shows until the checkbox handler in
            // CommonResource$18$1$1 stores 0.
            int showWarningMessage = pref.getInt("show_realtime_transcode_warning_message", 1);
            String checkboxDescriptor = activity.getResources().getString(
                    R.string.do_not_notify_me_again);

            // Only a stored value of exactly 1 shows the dialog; 0 or any other value goes
            // straight to CommonResource$18$2.
            if (showWarningMessage == 1) {
                activity.runOnUiThread(new CommonResource$18$1(activity, warningMessage,
                        checkboxDescriptor, pref, session, fileItem, videoInfo));
            } else {
                activity.runOnUiThread(new CommonResource$18$2(activity,
                        session, fileItem, videoInfo));
            }
        } else {
            // On this path no preference is read and no capability is fetched.
            activity.runOnUiThread(new CommonResource$18$3(activity,
                    session, fileItem, videoInfo));
        }
    }

}
