/*
 * Re-checks a NAS session and acts on the error code it leaves behind. It first makes the shared
 * SessionManager force verification and re-acquire the session, then reads the code from the
 * result controller. A blocked device gets a dialog that closes the calling Activity. A wiped
 * device gets a similar dialog, and its local offline folder for that NAS and user is removed with
 * rm -r. Shell commands go through do_exec, which counts a run as successful only when the process
 * wrote nothing to standard error.
 */
package com.zendavel.qfile.qsyncpro.serverlogin;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.zendavel.qfile.R;
import com.zendavel.qfile.qsyncpro.common.SystemConfigQsync;
import com.zendavel.qfile.qsyncpro.transferstatus.SessionManager;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogManagerV2;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.debugtools.DebugLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class SessionErrorManager {
    private static final int DIALOG_ID_1 = 1338491;
    private static final int DIALOG_ID_2 = 1338492;
    private static SessionErrorManager sInstance = null;

    /**
     * Lazily creates the one instance; the class holds no per-call state, so all callers share it.
     */
    public static SessionErrorManager getInstance() {
        if (sInstance == null)
            sInstance = new SessionErrorManager();
        return sInstance;
    }

    private SessionErrorManager() {

    }

    /**
     * A null resultController is replaced so that an error code can still be read once
     * acquireSession has used it. The context need not be an Activity; without one no dialog is
     * shown, but a wiped device's files are still removed.
     */
    public boolean handleSessionError(final Context context, QCL_Session session, QBW_CommandResultController resultController) {
        if (resultController == null) {
            resultController = new QBW_CommandResultController();
        }

        if (session != null) {
            try {
                // Forced verification is switched on before acquireSession so that call runs with
                // it set; an exception here is only logged, and the error code below is still
                // read.
                SessionManager sessionManager = SessionManager.getSingletonObject();
                sessionManager.setForceSessionVerify(true);
                sessionManager.acquireSession(session.getServer(), resultController);
            } catch (Exception e) {
                DebugLog.log(e);
            }
            Activity activity = null;
            // A dialog needs an Activity, both to post to its UI thread and to finish it when OK
            // is pressed.
            if (context instanceof Activity) {
                activity = (Activity) context;
            }
            if (resultController != null) {
                switch (resultController.getErrorCode()) {
                    // device blocked by the NAS administrator
                    case 56:
                        if (activity != null) {
                            final Activity finalActivity = activity;
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Checked again on the UI thread because the Activity can be
                                    // destroyed between posting and running.
                                    if (finalActivity != null && finalActivity.isDestroyed() == false)
                                    QBU_DialogManagerV2.showMessageDialog_1Btn(context, DIALOG_ID_1,
                                            context.getString(R.string.deviceBlocked_title),
                                            context.getString(R.string.this_device_is_blocked_by_the_nas_administrator),
                                            R.string.ok, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    finalActivity.finish();
                                                }
                                            });
                                }
                            });
                        }
                        break;
                    // device wiped by the NAS administrator
                    case 57:
                        String deviceTxid = session.getServer().getNASUid();
                        String nasUserId = session.getServer().getNasUserId();
                        // Local offline folder for this NAS and user: the offline root followed by
                        // "N1/" and "u2/" gives "<root>N1/u2/", trailing slash included, and that
                        // string is handed to rm.
                        String physicalPath = SystemConfigQsync.getOfflineFileDestPath(context) + deviceTxid + "/" + nasUserId + "/";
                        if (activity != null) {
                            final Activity finalActivity1 = activity;
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (finalActivity1 != null && finalActivity1.isDestroyed() == false)
                                    QBU_DialogManagerV2.showMessageDialog_1Btn(context, DIALOG_ID_2,
                                            context.getString(R.string.deviceWiped_title),
                                            context.getString(R.string.this_device_is_wiped_by_the_nas_administrator),
                                            R.string.ok, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    finalActivity1.finish();
                                                }
                                            });
                                }
                            });
                        }
                        // Runs on the calling thread right after the dialog is posted, so it does
                        // not wait for OK and may finish before the dialog appears.
                        deleteFile(physicalPath);
                        break;
                }
            }
        }

        // The result depends only on the session argument's sid, not on anything from
        // acquireSession; a null session gives false.
        if (session != null && session.getSid().equals("") == false) {
            return true;
        }

        return false;
    }

    /**
     * Removes the path and everything under it by running rm -r as a separate process, returning
     * do_exec's verdict.
     */
    private boolean deleteFile(String path) {
        String[] args = new String[3];
        args[0] = "rm";
        args[1] = "-r";
        args[2] = path;
        return do_exec(args);
    }

    private boolean moveFileTo(File sourceFile, String destDirPath) {
        String[] args = new String[3];
        args[0] = "mv";
        args[1] = sourceFile.getAbsolutePath();
        args[2] = destDirPath;
        return do_exec(args);
    }

    /**
     * Passes cmd to exec as an argument array with no shell, so a path containing spaces stays one
     * argument; the joined string is only for logging. Standard error is read to its end and
     * success means it was empty; standard output and the exit code are not checked. An
     * IOException from exec or from reading gives false.
     */
    private boolean do_exec(String[] cmd) {
        String cmdLine = "";
        try {
            for (String msg : cmd) {
                cmdLine += (msg + " ");
            }
            DebugLog.log("exe cmd:" + cmdLine);
            String result = "";
            String s = "";

            Process process = Runtime.getRuntime().exec(cmd);

            BufferedReader stdError = new BufferedReader(
                    new InputStreamReader(process.getErrorStream()));
            try {
                while ((s = stdError.readLine()) != null) {
                    result += s;
                }
            } finally {
                stdError.close();
                // The process is destroyed once stderr ends, whether reading finished normally or
                // threw.
                process.destroy();
            }

            if (result.equals("")) {
                return true;
            } else {
                DebugLog.log("cmd error, result:" + result);
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
}
