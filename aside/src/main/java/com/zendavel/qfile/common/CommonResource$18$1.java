/*
 * Shows the on-the-fly transcoding warning on the UI thread. The "do not notify again" checkbox is
 * wired to CommonResource$18$1$1, and the dialog click to CommonResource$18$1$2, which resumes
 * streaming. CommonResource$18 builds the message and the checkbox text, and posts this only when
 * the stored preference says to warn.
 */
package com.zendavel.qfile.common;

import android.app.Activity;
import android.content.SharedPreferences;

import com.zendavel.common.util.DialogManager;
import com.zendavel.qfile.R;
import com.zendavel.qfile.common.component.FileItem;
import com.zendavel.qfile.common.component.Session;
import com.zendavel.qfile.common.videoplaybackprocess.VideoInfo;

class CommonResource$18$1 implements Runnable {

    private final Activity activity;
    private final String warningMessage;
    private final String checkboxDescriptor;
    private final SharedPreferences pref;
    private final Session session;
    private final FileItem fileItem;
    private final VideoInfo videoInfo;

    CommonResource$18$1(Activity activity, String warningMessage, String checkboxDescriptor,
            SharedPreferences pref,
            Session session, FileItem fileItem, VideoInfo videoInfo) {
        this.activity = activity;
        this.warningMessage = warningMessage;
        this.checkboxDescriptor = checkboxDescriptor;
        this.pref = pref;
        this.session = session;
        this.fileItem = fileItem;
        this.videoInfo = videoInfo;
    }

    @Override
    public void run() {
        // Closed first so the progress dialog does not sit over the warning.
        CommonResource.dismissLoadingProgressDialog();
        // The title comes from resources; the message may already carry the codec pack hint that
        // CommonResource$18 appends.
        DialogManager.showMessageDialog2(activity, activity.getResources().getString(R.string.on_the_fly_transcoding),
                warningMessage, true, checkboxDescriptor,
                new CommonResource$18$1$1(pref),
                new CommonResource$18$1$2(activity, session, fileItem, videoInfo), null);
    }

}
