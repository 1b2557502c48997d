/*
 * Runs video playback pre-processing for one file with the captured activity, session and file,
 * then closes the loading progress dialog whatever the outcome.
 */
package com.zendavel.qfile.common;

import android.app.Activity;

import com.zendavel.common.debug.DebugLog;
import com.zendavel.qfile.common.component.FileItem;
import com.zendavel.qfile.common.component.Session;

class CommonResource$12 implements Runnable {

    private final Activity activity;
    private final Session session;
    private final FileItem currentFile;

    CommonResource$12(Activity activity, Session session, FileItem currentFile) {
        this.activity = activity;
        this.session = session;
        this.currentFile = currentFile;
    }

    @Override
    public void run() {
        try {
            CommonResource.videoPlaybackPreProcess(activity, session, currentFile);
        } catch (Exception e) {
            DebugLog.log(e);
        } finally {
            // Placed in finally so the loading dialog closes on success and failure alike; dialogs
            // are touched only on the UI thread.
            activity.runOnUiThread(new CommonResource$12$1());
        }
    }

}
