/*
 * Runs one video transcode queue request off the UI thread and reports the outcome in the calling
 * activity. doInBackground either adds one file to the queue or removes it, recording success in
 * mSuccess and, for adds, the video station status in serverStatus. onPostExecute then shows a
 * toast, sets the activity result to RESULT_SUCCESS or RESULT_FAILED, and finishes the activity
 * unless it is a NasFileListActivity. Any other operation code leaves mSuccess false and is
 * reported as a failure.
 */
package com.zendavel.qfilehd.common.backgroundtask.impl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.zendavel.media.R;
import com.zendavel.qfilehd.activity.nasfilelist.NasFileListActivity;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.controller.NasDaemonTaskState;
import com.zendavel.qfilehd.controller.VideoTranscodeController;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;

public class BackgroundVideoTranscodeTask extends AsyncTask<Void,Void,Void> {
    private Activity mActivity = null;
    private QCL_Session mSession = null;
    private int mOperation = 0;
    private String mPath = "";
    private String mFilename = "";
    private boolean mSuccess = false;
    /**
     * Stays 0 when the five-argument constructor is used, and is passed to addToQueue as is.
     */
    private int mResolution = 0;
    private ProgressDialog mProgressDialog = null;

    /**
     * Keeps -1 unless the add path queried the station status. onPostExecute reads it to choose
     * the failure message.
     */
    private int serverStatus = -1;

    public BackgroundVideoTranscodeTask( Activity activity, QCL_Session session, int operation, String path, String filename ) {
        mActivity = activity;
        mSession = session;
        mOperation = operation;
        mPath = path;
        mFilename = filename;
    }

    public BackgroundVideoTranscodeTask( Activity activity, QCL_Session session, int operation, String path, String filename, int resolution ) {
        this( activity, session, operation, path, filename );
        mResolution = resolution;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if( mActivity == null ) return;
        if( mActivity.isFinishing() ) return;
    }

    @Override
    protected Void doInBackground(Void... params) {

        DebugLog.log( "doInBackground called" );
        ArrayList<String> filelist = new ArrayList<>();
        NasDaemonTaskState state = new NasDaemonTaskState();
        switch( mOperation ) {
            // Sends the single file name as a one-element list under directory mPath.
            case ADD_TO_QUEUE:

                filelist.add( mFilename );

                boolean canContinue = true;

                if( mSession != null ){
                    // The station status is checked only with a session whose firmware passes
                    // validNASFWversion against "4.5.1". With a null session or firmware that
                    // fails that check, the request is sent unchecked.
                    if( QCL_FirmwareParserUtil.validNASFWversion("4.5.1", mSession.getFirmwareVersion()) ) {
                        serverStatus = CommonResource.checkVideoStationStatus( mSession );
                        // A status of 2 blocks the request, and mSuccess becomes false without
                        // contacting the transcode queue.
                        if( serverStatus == 2 )
                            canContinue = false;
                    }
                }

                if( canContinue )
                    mSuccess = VideoTranscodeController.addToQueue( mSession, mPath, filelist, mResolution ).isSuccess();
                else
                    mSuccess = false;
                break;
            case REMOVE_FROM_QUEUE:
                filelist.add( mFilename );
                state = VideoTranscodeController.deleteFromQueue( mSession, mPath, filelist );
                // The transcode is deleted only after the queue removal succeeded, and mSuccess
                // reflects the last call made. For example, a failed queue removal reports failure
                // without attempting the delete.
                if( state.isSuccess() )
                    state = VideoTranscodeController.deleteTranscode(mSession, mPath, filelist);
                mSuccess = state.isSuccess();
                break;
        }
        return null;
    }



    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Returns without any message or result when the activity is gone or finishing.
        if( mActivity == null ) return;
        if( mActivity.isFinishing() ) return;

        if( mSuccess ) {
            Toast.makeText( mActivity, mActivity.getString( R.string.str_message_succeeded ), Toast.LENGTH_SHORT ).show();
            mActivity.setResult( RESULT_SUCCESS );
        }
        else {
            // Repeats the firmware test from doInBackground, so the video-station message appears
            // only when status 2 was actually read. Other failures fall back to the generic
            // message.
            if (mSession != null && QCL_FirmwareParserUtil.validNASFWversion("4.5.1", mSession.getFirmwareVersion())
                    && serverStatus == 2) {
                Toast.makeText( mActivity, mActivity.getString(com.zendavel.qfile.R.string.transcoding_and_playing_video_on_the_fly_requires_video_station), Toast.LENGTH_SHORT ).show();
            } else {
                Toast.makeText( mActivity, mActivity.getString( R.string.str_message_failed ), Toast.LENGTH_SHORT ).show();
            }
            mActivity.setResult( RESULT_FAILED );
        }

        // A NasFileListActivity stays open after the toast. Any other activity is finished with
        // the result set above.
        if( mActivity instanceof NasFileListActivity )
            return;

        mActivity.finish();
    }

    public static final int ADD_TO_QUEUE = 3;
    public static final int REMOVE_FROM_QUEUE = 5;
    public static final int RESULT_SUCCESS = 2;
    public static final int RESULT_FAILED = 3;
}
