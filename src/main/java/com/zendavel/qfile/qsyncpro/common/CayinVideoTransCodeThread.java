/*
 * Runs on its own thread to find out whether a server can transcode video on the fly, and reports
 * the outcome to an IThreadCallback as a ResponseStatus ordinal. run signals the start, checks the
 * network, gets a session and fetches transcode information. It then tests the video, Cayin,
 * license and ready flags in that order. Most failures show an error dialog, and the callback
 * completes only when the dialog's button is clicked. The ready case and the null-result case
 * complete at once. interrupt tells the callback that the work was cancelled.
 */
package com.zendavel.qfile.qsyncpro.common;

import android.content.Context;
import android.content.DialogInterface;

import com.zendavel.qfile.R;
import com.zendavel.qfile.qsyncpro.controller.CgiController;
import com.zendavel.qfile.qsyncpro.interfaces.IThreadCallback;
import com.zendavel.qfile.qsyncpro.json_type_ref.get_transcode_information;
import com.zendavel.qfile.qsyncpro.transferstatus.SessionManager;
import com.lanmetro.base.ui.widget.dialogFrag.QBU_DialogManagerV2;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.util.QCL_NetworkCheck;
import com.lanmetro.debugtools.DebugLog;

@Deprecated
public class CayinVideoTransCodeThread extends Thread{

    private IThreadCallback mCallback;
    private Context mContext;

    private QCL_Server mServer;

    /**
     * Looks the server up by its ID once, here; the other constructor takes a server object
     * directly.
     */
    public CayinVideoTransCodeThread(Context context, String servierID, IThreadCallback callback){
        this.mContext = context;
        this.mCallback = callback;

        QBW_ServerController serverController = new QBW_ServerController(context);
        this.mServer =  serverController.getServer(servierID);
    }

    public CayinVideoTransCodeThread(Context context, QCL_Server server, IThreadCallback callback){
        this.mContext = context;
        this.mCallback = callback;

        this.mServer = server;
    }

    @Override
    public void run() {
        super.run();

        // Starts as not ready and changes only in the final ready branch, which is the only place
        // that reads it.
        ResponseStatus status = ResponseStatus.TRANSCODE_NOT_READY;

        try {
            if (this.mCallback != null) {
                this.mCallback.onThreadStart();
            }

            // With no network the user sees the connection-failed dialog. The callback then gets
            // SESSION_INVALID, ordinal 0, only after the button is clicked.
            if(!QCL_NetworkCheck.networkIsAvailable(mContext)){
                showDialog(ResponseStatus.SESSION_INVALID, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mCallback != null) {
                            mCallback.onThreadCompleted(ResponseStatus.SESSION_INVALID.ordinal(), 0, new Object[]{null});
                        }
                    }
                });
                return;
            }

            get_transcode_information resultData = null;

            try {
                // The transparent background covers the blocking session and fetch calls. The
                // finally block removes it on every exit from this inner try, including the early
                // returns.
                QBU_DialogManagerV2.showTransparentDialogBackground(mContext, true, true, "");

                QCL_Session session = SessionManager.getSingletonObject().acquireSession(mServer, new QBW_CommandResultController());
                // A missing session or an empty sid counts as an invalid session, the same as
                // having no network.
                if(session==null || session.getSid().isEmpty()){
                    showDialog(ResponseStatus.SESSION_INVALID, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mCallback != null) {
                                mCallback.onThreadCompleted(ResponseStatus.SESSION_INVALID.ordinal(), 0, new Object[]{null});
                            }
                        }
                    });
                    return;
                }

                resultData = CgiController.getCayinTranscode(session, mContext, 30, new QBW_CommandResultController());

                // A null result is read as firmware without support. The callback gets
                // FW_NOT_SUPPORT, ordinal 1, straight away, because showDialog has no message for
                // that status and would show nothing.
                if (resultData == null) {
                    if (this.mCallback != null) {
                        this.mCallback.onThreadCompleted(ResponseStatus.FW_NOT_SUPPORT.ordinal(), 0, new Object[]{null});
                    }
                    return;
                }
            } catch (Exception e) {

                DebugLog.log(e);
                showDialog(ResponseStatus.SESSION_INVALID, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mCallback != null) {
                            mCallback.onThreadCompleted(ResponseStatus.SESSION_INVALID.ordinal(), 0, new Object[]{null});
                        }
                    }
                });
                return;
            } finally {

                QBU_DialogManagerV2.closeTransparentDialogBackground();
            }

            // The first flag that is not 1 decides the status. For example, video_enable 1 with
            // cayin_enable 0 gives CAYIN_DISABLED, ordinal 3, even if the license flag is also 0.
            if (resultData.video_enable != 1) {

                showDialog(ResponseStatus.VIDEO_DISABLED, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mCallback != null) {
                            mCallback.onThreadCompleted(ResponseStatus.VIDEO_DISABLED.ordinal(), 0, new Object[]{null});
                        }
                    }
                });
            } else if (resultData.cayin_enable != 1) {

                showDialog(ResponseStatus.CAYIN_DISABLED, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mCallback != null) {
                            mCallback.onThreadCompleted(ResponseStatus.CAYIN_DISABLED.ordinal(), 0, new Object[]{null});
                        }
                    }
                });
            } else if (resultData.cayin_license != 1) {

                showDialog(ResponseStatus.CAYIN_LICENSE_INVALID, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mCallback != null) {
                            mCallback.onThreadCompleted(ResponseStatus.CAYIN_LICENSE_INVALID.ordinal(), 0, new Object[]{null});
                        }
                    }
                });
            } else if (resultData.transcode_ready != 1) {

                showDialog(ResponseStatus.TRANSCODE_NOT_READY, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mCallback != null) {
                            mCallback.onThreadCompleted(ResponseStatus.TRANSCODE_NOT_READY.ordinal(), 0, new Object[]{null});
                        }
                    }
                });
            } else {

                // The only path that completes with success: the callback receives ordinal 6.
                status = ResponseStatus.TRANSCODE_READY;

                if (this.mCallback != null) {
                    this.mCallback.onThreadCompleted(status.ordinal(), 0, new Object[]{null});
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onCancelled fires on every call to interrupt, whether or not run has already finished.
     */
    @Override
    public void interrupt() {
        super.interrupt();

        if (this.mCallback != null) {
            this.mCallback.onCancelled();
        }
    }

    /**
     * Callers receive ordinal values, from SESSION_INVALID at 0 to TRANSCODE_READY at 6, so
     * reordering the constants changes what every callback sees.
     */
    public enum ResponseStatus {
        SESSION_INVALID,
        FW_NOT_SUPPORT,
        VIDEO_DISABLED, //video is disabled in NAS
        CAYIN_DISABLED,
        CAYIN_LICENSE_INVALID,
        TRANSCODE_NOT_READY,
        TRANSCODE_READY,
    }

    /**
     * Maps a status to a message and shows it in an alert. The listener runs only when a dialog
     * appears. FW_NOT_SUPPORT and TRANSCODE_READY produce no message, so a listener passed with
     * either one never runs.
     */
    private void showDialog(ResponseStatus resultCode, DialogInterface.OnClickListener onPositiveButtonClicked){

        String errorMsg = "";

        switch (resultCode){

            case TRANSCODE_NOT_READY:
            case VIDEO_DISABLED:
            case CAYIN_DISABLED:
                errorMsg = this.mContext.getString(R.string.transcoding_and_playing_video_on_the_fly_requires_video_station);
                break;
            case CAYIN_LICENSE_INVALID:
                errorMsg = this.mContext.getString(R.string.transcoding_and_playing_video_on_the_fly_requires_video_station);
                break;
            case SESSION_INVALID:
                errorMsg = this.mContext.getString(R.string.connection_failed);
                break;
            case FW_NOT_SUPPORT:
            case TRANSCODE_READY:
            default:
                break;
        }

        // An empty message means no dialog is shown.
        if(!errorMsg.isEmpty()){
            QBU_DialogManagerV2.showAlertDialog3(this.mContext, this.mContext.getString(R.string.error),
                    errorMsg, 0,
                    false, onPositiveButtonClicked, null,
                    null, true, false);
        }

    }
}
