/*
 * Shows a form for packing a list of items into an archive, then starts the compression through a
 * remote session on a worker thread and hands the job to the background task list. onCreate binds
 * the views, copies the folder path, default archive name and item list from the launching intent,
 * and fills three spinners whose choices are mirrored into fields. Confirm checks the name,
 * disables itself and runs AsyncZipTask, which snapshots the form in onPreExecute, calls
 * ZipController.compress in doInBackground and registers a BackgroundZipTask when the returned
 * status is 1. onPostExecute then either opens BackgroundTaskListActivity and finishes, or shows a
 * failure toast; dismissing the progress dialog cancels the task instead.
 */
package com.zendavel.qfile.activity.zipsettings;

import com.zendavel.qfile.controller.LegacySession;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.zendavel.common.debug.DebugLog;
import com.zendavel.common.errorhandling.ErrorHandlingContext;
import com.zendavel.common.util.MessageDialog;
import com.zendavel.qfile.R;
import com.zendavel.qfile.activity.backgroundtask.BackgroundTaskListActivity;
import com.zendavel.qfile.common.CommonActivity;
import com.zendavel.qfile.common.CommonFunctions;
import com.zendavel.qfilehd.common.backgroundtask.BackgroundTaskManager;
import com.zendavel.qfilehd.common.backgroundtask.impl.BackgroundZipTask;
import com.zendavel.common.qtshttpapi.loginmanager.Session;
import com.zendavel.common.qtshttpapi.loginmanager.SessionManager;
import com.zendavel.qfile.common.util.TimeHelper;
import com.zendavel.qfile.qsyncpro.controller.NasDaemonTaskState;
import com.zendavel.qfile.controller.ZipController;

import java.util.ArrayList;

public class ZipSettingsActivity extends CommonActivity{
    
    /**
     * Intent extra keys read by initIntentExtraData: the folder the archive is built in, the
     * default archive name shown in the name field, and the string list of items to pack.
     */
    public static final String KEY_BUNDLE_ZIP_FILE_PATH = "zip_file_path";
    public static final String KEY_BUNDLE_ZIP_FILE_NAME = "zip_file_name";
    public static final String KEY_BUNDLE_ZIP_ITEM_LIST = "zip_content_item_list";
    
    //Control
    private Button        mBackButton;
    private EditText      mCompressFilenameEditText;
    private Spinner       mCompressLevelSpinner;
    private Spinner       mCompressFormatSpinner;
    private Spinner       mCompressUpdateModeSpinner;
    private EditText      mCompressPasswordEditText;
    private Button        mConfirmButton;
    
    //Data
    private String        mZipFilePath                  = "";
    private String        mZipFileName                  = "";
    private String        mZipPassword                  = "";
    /**
     * Current spinner choices; each is first set to the spinner's first item in
     * initActivityUIControls and read again in onPreExecute, so doInBackground always sees what is
     * on screen when Confirm is pressed.
     */
    private ZipController.CompressLevel     mCompressLevel;
    private ZipController.CompressFormat    mCompressFormat;
    private ZipController.CompressUpdateMode   mCompressUpdateMode;
    /**
     * Filled once from the intent by addAll; if the extra is absent it stays empty and is still
     * passed to ZipController.compress.
     */
    private ArrayList<String> mCompressItemList           = new ArrayList<String>();
    
    //System 
    private ErrorHandlingContext mErrorHandlingContext = new ErrorHandlingContext();
    /**
     * Created during construction on the UI thread, so runnables posted to it run on that thread
     * after the current callback returns.
     */
    private Handler              mHandler              = new Handler();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zip_settings);
        
        // Order matters: views must be found before initActivityUIControls uses them, and the
        // intent extras must be read first so the name field is filled with the passed name rather
        // than the empty default.
        findActivityUIControlId();
        initIntentExtraData();
        initActivityUIControls();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    private void findActivityUIControlId(){
        mBackButton                = (Button)       findViewById(R.id.backButton);
        mCompressFilenameEditText  = (EditText)     findViewById(R.id.CompressFilenameEditText);
        mCompressLevelSpinner      = (Spinner)      findViewById(R.id.CompressLevelSpinner);
        mCompressFormatSpinner     = (Spinner)      findViewById(R.id.CompressFormatSpinner);
        mCompressUpdateModeSpinner = (Spinner)      findViewById(R.id.CompressUpdateModeSpinner);
        mCompressPasswordEditText  = (EditText)     findViewById(R.id.CompressPasswordEditText);
        mConfirmButton             = (Button)       findViewById(R.id.ConfirmButton);
    }
    
    private void initIntentExtraData(){
        Intent data = getIntent();
        // Defaults are replaced only when both an intent and an extras bundle exist; the list is
        // appended to the existing empty list rather than replacing the field.
        if(data != null){
            Bundle bundleExtras = data.getExtras();
            if(bundleExtras != null){
                mZipFilePath   = bundleExtras.getString(KEY_BUNDLE_ZIP_FILE_PATH);
                mZipFileName   = bundleExtras.getString(KEY_BUNDLE_ZIP_FILE_NAME);
                ArrayList<String> tmpCompressItemList = bundleExtras.getStringArrayList(KEY_BUNDLE_ZIP_ITEM_LIST);
                if(tmpCompressItemList != null){
                    mCompressItemList.addAll(tmpCompressItemList);
                }
            }
        }
    }
    
    private void initActivityUIControls(){
        if(mBackButton != null){
            mBackButton.setOnClickListener(onClickBackButtonEvent);
        }
        if(mCompressFilenameEditText != null){
            mCompressFilenameEditText.setText(mZipFileName);
        }
        if(mCompressLevelSpinner != null){
            // Each spinner holds wrapper objects pairing an enum value with a label; the field is
            // set to the item added first, which is what the spinner shows at index 0, so the
            // field and the view agree before any selection event.
            ArrayAdapter<ZipController.CompressLevel> adapter = new ArrayAdapter<ZipController.CompressLevel>(this,android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            
            ZipController.CompressLevel normalLevelItem  = new ZipController.CompressLevel(ZipController.EnumCompressLevel.LEVEL_NORMAL,  getString(R.string.str_zip_level_normal));
            ZipController.CompressLevel maxiumLevelItem  = new ZipController.CompressLevel(ZipController.EnumCompressLevel.LEVEL_LARGE,   getString(R.string.str_zip_level_maximum));
            ZipController.CompressLevel fastLevelItem    = new ZipController.CompressLevel(ZipController.EnumCompressLevel.LEVEL_FAST,    getString(R.string.str_zip_level_fast));
            mCompressLevel = normalLevelItem;
            
            adapter.add(normalLevelItem);
            adapter.add(maxiumLevelItem);
            adapter.add(fastLevelItem);
            mCompressLevelSpinner.setAdapter(adapter);
            mCompressLevelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    // Reads the selected item from the spinner itself rather than using the
                    // position argument; this also runs for the initial selection once the spinner
                    // is laid out.
                    mCompressLevel = (ZipController.CompressLevel)mCompressLevelSpinner.getSelectedItem();
                }
                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        }
        if(mCompressFormatSpinner != null){
            ArrayAdapter<ZipController.CompressFormat> adapter = new ArrayAdapter<ZipController.CompressFormat>(this,android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            
            // Format labels are fixed strings, unlike the level and update mode labels, which come
            // from string resources.
            ZipController.CompressFormat zipCompressFormatItem = new ZipController.CompressFormat(ZipController.EnumCompressFormat.FORMAT_ZIP, "ZIP");
            ZipController.CompressFormat _7zCompressFormatItem = new ZipController.CompressFormat(ZipController.EnumCompressFormat.FORMAT_7Z,  "7Z");
            mCompressFormat = zipCompressFormatItem;
            
            adapter.add(zipCompressFormatItem);
            adapter.add(_7zCompressFormatItem);
            mCompressFormatSpinner.setAdapter(adapter);
            mCompressFormatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    mCompressFormat = (ZipController.CompressFormat)mCompressFormatSpinner.getSelectedItem();
                }
                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        }
        if(mCompressUpdateModeSpinner != null){
            ArrayAdapter<ZipController.CompressUpdateMode> adapter = new ArrayAdapter<ZipController.CompressUpdateMode>(this,android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            
            ZipController.CompressUpdateMode addAndOverwriteUpdateModeItem   = new ZipController.CompressUpdateMode(ZipController.EnumCompressUpdateMode.MODE_ADD_OVERWRITE, getString(R.string.str_add_and_replace_files));
            ZipController.CompressUpdateMode updateAndAddUpdateModeItem       = new ZipController.CompressUpdateMode(ZipController.EnumCompressUpdateMode.MODE_ADD_UPDATE, getString(R.string.str_update_and_add_files));
            ZipController.CompressUpdateMode updateifExistUpdateModeItem       = new ZipController.CompressUpdateMode(ZipController.EnumCompressUpdateMode.MODE_UPDATE_EXISTING, getString(R.string.str_update_existing_files));
            ZipController.CompressUpdateMode syncUpdateModeItem                 = new ZipController.CompressUpdateMode(ZipController.EnumCompressUpdateMode.MODE_SYNCHRONIZED, getString(R.string.str_synchronize_files));
            // The four update modes are added in this order, so the first one is the default both
            // here and on screen.
            mCompressUpdateMode = addAndOverwriteUpdateModeItem;
            
            adapter.add(addAndOverwriteUpdateModeItem);
            adapter.add(updateAndAddUpdateModeItem);
            adapter.add(updateifExistUpdateModeItem);
            adapter.add(syncUpdateModeItem);
            mCompressUpdateModeSpinner.setAdapter(adapter);
            mCompressUpdateModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    mCompressUpdateMode = (ZipController.CompressUpdateMode)mCompressUpdateModeSpinner.getSelectedItem();
                }
                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        }
        if(mCompressPasswordEditText != null){
            // mZipPassword is still the empty default at this point, so the password field starts
            // empty.
            mCompressPasswordEditText.setText(mZipPassword);
        }
        if(mConfirmButton != null){
            mConfirmButton.setOnClickListener(onClickConfirmButtonEvent);
        }
    }
    
    private View.OnClickListener onClickBackButtonEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Sends a back key with a null event so the button follows the same path as the
                // hardware back key; if that throws, the activity just finishes.
                onKeyDown(KeyEvent.KEYCODE_BACK, null);
            } catch (Exception e) {
                DebugLog.log(e);
                finish();
            }
        }
    };
    
    private View.OnClickListener onClickConfirmButtonEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                String inputDirName = mCompressFilenameEditText.getText().toString();
                // Only a name accepted by CommonFunctions.validateFileName starts the task;
                // otherwise a warning dialog appears and the button stays enabled for another try.
                if(CommonFunctions.validateFileName(inputDirName)){
                    // Disabled so a second tap cannot start a second compression while one is
                    // running; it is enabled again on cancel or failure, and the activity finishes
                    // on success.
                    mConfirmButton.setEnabled(false);
                    new AsyncZipTask().execute();
                }else{
                    MessageDialog.show(ZipSettingsActivity.this, R.string.warning, R.string.str_folder_name_is_empty);
                }
            } catch (Exception e) {
                DebugLog.log(e);
                finish();
            }
        }
    };
    
    /**
     * Runs one compression request: onPreExecute and the result callbacks run on the UI thread,
     * doInBackground on a worker thread, and the status from the request decides which path
     * onPostExecute takes.
     */
    private class AsyncZipTask extends AsyncTask<Void, Void, Void>{
        
        private ProgressDialog mProgressDialog;
        /**
         * Stays 0 when no session is obtained or the request throws, which sends onPostExecute
         * down the failure path.
         */
        private int            mStatus = 0;
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            
            //Update data
            mZipFileName      = mCompressFilenameEditText.getText().toString();
            mZipPassword      = mCompressPasswordEditText.getText().toString();
            mCompressLevel      = (ZipController.CompressLevel)mCompressLevelSpinner.getSelectedItem();
            mCompressFormat     = (ZipController.CompressFormat)mCompressFormatSpinner.getSelectedItem();
            mCompressUpdateMode = (ZipController.CompressUpdateMode)mCompressUpdateModeSpinner.getSelectedItem();
            
            //Show dialog
            mProgressDialog = ProgressDialog.show(ZipSettingsActivity.this, null, getResources().getString(R.string.loading), true, true);
            // The dialog can be cancelled with the back key but not by a touch outside it; either
            // way of dismissing it goes through the listener below.
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            
            //Settings
            mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface arg0) {
                    // cancel(true) interrupts the worker and makes AsyncTask call onCancelled
                    // instead of onPostExecute.
                    AsyncZipTask.this.cancel(true);
                }
            });
            
            DebugLog.log("mZipFilePath: "          +mZipFilePath);
            DebugLog.log("mZipFileName: "          +mZipFileName);
            DebugLog.log("mCompressItemList.size(): "     +mCompressItemList.size());
            DebugLog.log("mCompressLevel: "        +mCompressLevel.getValue().toString());
            DebugLog.log("mCompressFormat: "       +mCompressFormat.getValue().toString());
            DebugLog.log("mCompressUpdateMode: "   +mCompressUpdateMode.getValue().toString());
            // The password is never written to the log; only a mask appears when it is not empty.
            DebugLog.log("mZipPassword: "          +(mZipPassword.isEmpty() ? "" : "******"));
        }
        
        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                mErrorHandlingContext.reset();
                Session session = SessionManager.getSingletonObject().acquireSession(SelServer, mErrorHandlingContext);
                // The request is made only with a session whose sid is non-empty; otherwise
                // nothing is sent and mStatus keeps its default.
                if(session != null && session.getSid().length() > 0){
                    NasDaemonTaskState nasDaemonTaskState = ZipController.compress(  session, 
                                                                                     mZipFilePath, 
                                                                                     mCompressItemList, 
                                                                                     mZipFileName, 
                                                                                     mZipPassword, 
                                                                                     mCompressLevel, 
                                                                                     mCompressFormat, 
                                                                                     mCompressUpdateMode);
                    // The raw status is kept for onPostExecute; only status 1 also registers a
                    // background task here, while status 6 is accepted later without one.
                    mStatus = nasDaemonTaskState.getStatus();
                    if( nasDaemonTaskState.getStatus() == 1){
                        BackgroundZipTask task = new BackgroundZipTask.Builder()
                        .setSession(LegacySession.toQCL(session))
                        .setStartTime(TimeHelper.getDateTimeNow())
                        .setPid(nasDaemonTaskState.getPid())
                        .setSource(mZipFilePath)                                // zip start path
                        .setDestination(mZipFilePath + "/" + mZipFileName + "." + mCompressFormat.toString())  // zipped file path
                        .setFileList(mCompressItemList)
                        .build();
                        // Adding the task lets BackgroundTaskListActivity, opened after success,
                        // show and follow the job by its pid.
                        BackgroundTaskManager.getInstance().add(task);
                    }
                }
            } catch (Exception e) {
                // Any failure, including a null state from compress, ends up here and leaves
                // mStatus unchanged, so the user gets the failure toast.
                DebugLog.log(e);
            }
            return null;
        }
        
        @Override
        protected void onCancelled() {
            super.onCancelled();
            
            //Dismiss progress
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            mProgressDialog = null;
            
            //Show toast
            showCancelledToast();
            
            // Lets the user change the settings and submit again after cancelling.
            mConfirmButton.setEnabled(true);
        }
        
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            
            //Dismiss progress
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            mProgressDialog = null;
            
            // Statuses 1 and 6 close this screen and open the task list; every other value,
            // including the default 0, keeps the screen open with a failure toast.
            if( mStatus == 1 || mStatus == 6){
                //Open the background task list
                mHandler.post(new closeActivityRunnable());
            }
            else{
                //Show toast
                showCompressFailedToast();
                mConfirmButton.setEnabled(true);
            }
        }
    }
    
    /**
     * Opens the background task list for the same server, passed under the extra key "server", and
     * finishes this activity so back does not return to the form.
     */
    private class closeActivityRunnable implements Runnable {
        @Override
        public void run() {
            Intent intent = new Intent(ZipSettingsActivity.this, BackgroundTaskListActivity.class);
            intent.putExtra("server", SelServer);
            startActivity(intent);
            finish();
        }
    }
    
    // UTILITIES
    private void showCancelledToast(){
        // Wrapped in runOnUiThread so the toast can be shown from any thread; when called on the
        // UI thread it runs at once.
        runOnUiThread(new Runnable() {
            public void run() {
                Toast toast = Toast.makeText(getApplicationContext(), R.string.str_canceled,  Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }
    
    /**
     * Shown when the status is neither 1 nor 6; uses a short duration and centered placement like
     * the cancel toast.
     */
    private void showCompressFailedToast(){
        runOnUiThread(new Runnable() {
            public void run() {
                Toast toast = Toast.makeText(getApplicationContext(), R.string.str_compress_failed,  Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }
    
    /**
     * Same pattern as the other toasts but with a long duration, so the message stays on screen
     * longer.
     */
    private void showCompressSucceededToast(){
        runOnUiThread(new Runnable() {
            public void run() {
                Toast toast = Toast.makeText(getApplicationContext(), R.string.str_compress_succeeded,  Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }
}
