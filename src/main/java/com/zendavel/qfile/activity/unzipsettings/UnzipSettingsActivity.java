/*
 * Collects the settings for extracting an archive on a server (destination, password, overwrite or
 * skip, keep full paths) and starts the extraction from a background task. Intent extras supply
 * the archive path, destination and item list. The radio groups and the destination picker update
 * the activity's fields, and the confirm button copies the two text fields into those fields
 * before running AsyncUnzipTask. That task acquires a session, calls ZipController.extract,
 * queries the status by pid, and for status 1 or 6 registers a BackgroundUnzipTask and opens the
 * background task list; any other outcome shows a toast and re-enables the button. The fields are
 * written on the UI thread in onPreExecute before the worker thread reads them in doInBackground.
 */
package com.zendavel.qfile.activity.unzipsettings;

import com.zendavel.qfile.controller.LegacySession;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.zendavel.common.debug.DebugLog;
import com.zendavel.common.errorhandling.ErrorHandlingContext;
import com.zendavel.qfile.R;
import com.zendavel.qfile.activity.backgroundtask.BackgroundTaskListActivity;
import com.zendavel.qfile.common.CommonActivity;
import com.zendavel.qfile.common.CommonResource;
import com.zendavel.qfilehd.common.backgroundtask.BackgroundTaskManager;
import com.zendavel.qfilehd.common.backgroundtask.impl.BackgroundUnzipTask;
import com.zendavel.common.qtshttpapi.loginmanager.Session;
import com.zendavel.common.qtshttpapi.loginmanager.SessionManager;
import com.zendavel.qfile.common.util.TimeHelper;
import com.zendavel.qfile.qsyncpro.controller.NasDaemonTaskState;
import com.zendavel.qfile.controller.ZipController;
import com.zendavel.qfile.uploadfile.UploadFolderSelector;

import java.util.ArrayList;

public class UnzipSettingsActivity extends CommonActivity {
    /**
     * Extra keys read in initIntentExtraData: the archive path, the initial destination path and
     * an optional list of item names to extract.
     */
    public static final String KEY_BUNDLE_UNZIP_FILE_FULL_PATH_NAME = "unzip_file_full_path_name";
    public static final String KEY_BUNDLE_UNZIP_FILE_DEST_PATH = "unzip_file_dest_path";
    public static final String KEY_BUNDLE_UNZIP_ITEM_LIST = "unzip_content_item_list";

    /**
     * Request code that onActivityResult matches to recognise the folder picker's answer.
     */
    private final int REQ_CHOOSE_DESTINATION_FOLDER = 0;

    private String mUnzipFileFullPathName = "";
    private String mUnzipDestPath = "";
    private String mUnzipPassword = "";
    /**
     * Defaults to overwrite; initActivityUIControls checks the matching radio button from this
     * value before attaching the listener, so the listener does not fire for the initial state.
     */
    private boolean mOverwrite = true;
    private ZipController.ExtractPathMode mUnzipPathMode = new ZipController.ExtractPathMode(ZipController.EnumExtractPathMode.PATHMODE_FULL, "");
    /**
     * Nothing in this activity assigns mUnzipMode again, so every extraction is requested in
     * MODE_ALL, with the item list passed alongside.
     */
    private ZipController.ExtractMode mUnzipMode = new ZipController.ExtractMode(ZipController.EnumExtractMode.MODE_ALL, "");
    /**
     * Filled once from the intent extras; stays empty when that extra is absent. The same list
     * goes to both ZipController.extract and the background task.
     */
    private ArrayList<String> mExtractItemList = new ArrayList<>();

    /**
     * Reset at the start of each background run, before it is handed to acquireSession.
     */
    private ErrorHandlingContext mErrorHandlingContext = new ErrorHandlingContext();
    private Handler mHandler = new Handler();

    private Button mBackButton;
    private EditText mExtractDestinationEditText;
    private EditText mExtractPasswordEditText;
    private RadioGroup mWriteRuleRadioGroup;
    private RadioGroup mPathRuleRadioGroup;
    private Button mConfirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unzip_settings);

        initControls();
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CHOOSE_DESTINATION_FOLDER && resultCode == Activity.RESULT_OK) {
            mUnzipDestPath = CommonResource.getCurrentExtractFolderPath();
            if (mUnzipDestPath != null && mExtractDestinationEditText != null) {
                mExtractDestinationEditText.setText(mUnzipDestPath);
            }
        }
    }

    private void initControls() {
        // Order matters: the views must be found first, and the extras must be read before
        // initActivityUIControls so the destination box shows the passed path.
        findActivityUIControlId();
        initIntentExtraData();
        initActivityUIControls();
    }

    private void findActivityUIControlId() {
        mBackButton = (Button)findViewById(R.id.backButton);
        mExtractDestinationEditText = (EditText)findViewById(R.id.ExtractDestinationEditText);
        mExtractPasswordEditText = (EditText)findViewById(R.id.ExtractPasswordEditText);
        mWriteRuleRadioGroup = (RadioGroup)findViewById(R.id.WriteRuleRadioGroup);
        mPathRuleRadioGroup = (RadioGroup)findViewById(R.id.PathRuleRadioGroup);
        mConfirmButton = (Button)findViewById(R.id.ConfirmButton);
    }

    private void initIntentExtraData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // getString returns null for a missing key, which replaces the empty-string
                // defaults of these two fields.
                mUnzipFileFullPathName = bundle.getString(KEY_BUNDLE_UNZIP_FILE_FULL_PATH_NAME);
                mUnzipDestPath = bundle.getString(KEY_BUNDLE_UNZIP_FILE_DEST_PATH);
                ArrayList<String> itemList = bundle.getStringArrayList(KEY_BUNDLE_UNZIP_ITEM_LIST);
                if (itemList != null) {
                    mExtractItemList.addAll(itemList);
                }
            }
        }
    }

    private void initActivityUIControls() {
        if (mBackButton != null) {
            mBackButton.setOnClickListener(onClickBackButtonEvent);
        }

        if (mExtractDestinationEditText != null) {
            mExtractDestinationEditText.setText(mUnzipDestPath);
            // A null key listener stops typing into the destination box; a click opens the folder
            // picker instead.
            mExtractDestinationEditText.setKeyListener(null);
            mExtractDestinationEditText.setOnClickListener(onClickExtractDestinationEditTextEvent);
        }

        if (mExtractPasswordEditText != null) {
            mExtractPasswordEditText.setText(mUnzipPassword);
        }

        if (mWriteRuleRadioGroup != null) {
            if (mOverwrite) {
                mWriteRuleRadioGroup.check(R.id.OverwriteRadioButton);
            } else {
                mWriteRuleRadioGroup.check(R.id.SkipRadioButton);
            }
            mWriteRuleRadioGroup.setOnCheckedChangeListener(onCheckOverwriteRadioGroupEvent);
        }

        if (mPathRuleRadioGroup != null) {
            // Any mode other than PATHMODE_FULL, or a null mode, checks the No button.
            if (mUnzipPathMode != null && mUnzipPathMode.getValue() == ZipController.EnumExtractPathMode.PATHMODE_FULL) {
                mPathRuleRadioGroup.check(R.id.YesRadioButton);
            } else {
                mPathRuleRadioGroup.check(R.id.NoRadioButton);
            }
            mPathRuleRadioGroup.setOnCheckedChangeListener(onCheckExtractFullPathRadioGroupEvent);
        }

        if (mConfirmButton != null) {
            mConfirmButton.setOnClickListener(onClickConfirmButtonEvent);
        }
    }

    private View.OnClickListener onClickBackButtonEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                onKeyDown(KeyEvent.KEYCODE_BACK, null);
            } catch (Exception e) {
                DebugLog.log(e);
                finish();
            }
        }
    };

    private View.OnClickListener onClickExtractDestinationEditTextEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                Intent intent = new Intent();
                // Opens UploadFolderSelector for a result, passing SelServer and the function
                // value 8 as extras.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(UnzipSettingsActivity.this, UploadFolderSelector.class);
                intent.putExtra("server", SelServer);
                intent.putExtra("function", 8);
                startActivityForResult(intent, REQ_CHOOSE_DESTINATION_FOLDER);
            } catch (Exception e) {
                DebugLog.log(e);
                finish();
            }
        }
    };

    private RadioGroup.OnCheckedChangeListener onCheckOverwriteRadioGroupEvent = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Any checked id other than the Overwrite button, such as Skip, clears mOverwrite.
            if (checkedId == R.id.OverwriteRadioButton) {
                mOverwrite = true;
            } else {
                mOverwrite = false;
            }
        }
    };

    private RadioGroup.OnCheckedChangeListener onCheckExtractFullPathRadioGroupEvent = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Each change builds a new ExtractPathMode with an empty second argument; anything but
            // Yes selects PATHMODE_NONE.
            if (checkedId == R.id.YesRadioButton) {
                mUnzipPathMode = new ZipController.ExtractPathMode(ZipController.EnumExtractPathMode.PATHMODE_FULL, "");
            } else {
                mUnzipPathMode = new ZipController.ExtractPathMode(ZipController.EnumExtractPathMode.PATHMODE_NONE, "");
            }
        }
    };

    private View.OnClickListener onClickConfirmButtonEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Disabling the button stops a second task from starting while one runs; the
                // cancel and failure paths of AsyncUnzipTask enable it again, and success finishes
                // the activity.
                mConfirmButton.setEnabled(false);
                new AsyncUnzipTask().execute();
            } catch (Exception e) {
                DebugLog.log(e);
                finish();
            }
        }
    };

    /**
     * A new instance runs per confirm click, so mStatus starts at 0 for each attempt.
     */
    private class AsyncUnzipTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog mProgressDialog;
        /**
         * Holds the status from getExtractStatus. It stays 0 when there is no session, when
         * extract does not return status 1, or when an exception is thrown; onPostExecute treats 0
         * as a general failure.
         */
        private int mStatus = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The text boxes are read here on the UI thread because doInBackground runs on a
            // worker thread; typed values replace whatever came from the intent or the picker.
            mUnzipDestPath = mExtractDestinationEditText.getText().toString();
            mUnzipPassword = mExtractPasswordEditText.getText().toString();

            mProgressDialog = ProgressDialog.show(UnzipSettingsActivity.this,
                    null,
                    getResources().getString(R.string.loading), true, true);
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            // Dismissing the dialog, for example with back, cancels the task with interruption.
            // onPostExecute also dismisses it, and cancelling a finished AsyncTask has no effect.
            mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    AsyncUnzipTask.this.cancel(true);
                }
            });

            DebugLog.log("mUnzipFileFullPathName: " + mUnzipFileFullPathName);
            DebugLog.log("mUnzipDestPath: " + mUnzipDestPath);
            // The password is masked; the log shows only whether it is empty.
            DebugLog.log("mUnzipPassword: " + (mUnzipPassword.isEmpty() ? "" : "******"));
            DebugLog.log("mOverwrite: " + mOverwrite);
            DebugLog.log("mUnzipMode: " + mUnzipMode.getValue().toString());
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                mErrorHandlingContext.reset();
                Session session = SessionManager.getSingletonObject().acquireSession(SelServer, mErrorHandlingContext);
                // A session with a non-empty sid is required; otherwise nothing is requested and
                // mStatus stays 0.
                if (session != null && session.getSid().length() > 0) {
                    NasDaemonTaskState result = ZipController.extract(session, mUnzipFileFullPathName, mUnzipDestPath, mUnzipPassword,
                            mOverwrite, mUnzipMode, mUnzipPathMode, mExtractItemList);
                    // The pid from extract is queried only when extract reports status 1; it is
                    // turned into a decimal string for getExtractStatus.
                    if (result.getStatus() == 1) {
                        NasDaemonTaskState getStatusResult = ZipController.getExtractStatus(session, Integer.valueOf(result.getPid()).toString());
                        mStatus = getStatusResult.getStatus();
                        // Statuses 1 and 6 both count as accepted, and the job is registered so it
                        // can be followed after this activity closes. Example: extract returns
                        // status 1 with pid 42, and getExtractStatus for "42" returns 6, so a task
                        // for pid 42 is added and onPostExecute opens the task list.
                        if (mStatus == 1 || mStatus == 6) {
                            BackgroundUnzipTask task = new BackgroundUnzipTask.Builder()
                                    .setSession(LegacySession.toQCL(session))
                                    .setStartTime(TimeHelper.getDateTimeNow())
                                    .setPid(result.getPid())
                                    .setSource(mUnzipFileFullPathName)
                                    .setDestination(mUnzipDestPath)
                                    .setFileList(mExtractItemList)
                                    .build();
                            BackgroundTaskManager.getInstance().add(task);
                        }
                    }
                }
            } catch (Exception e) {
                // Exceptions are only logged; mStatus keeps whatever value it reached, so an
                // exception before getExtractStatus leaves 0 and a failure toast.
                DebugLog.log(e);
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            mProgressDialog = null;
            showCancelledToast();
            mConfirmButton.setEnabled(true);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            mProgressDialog = null;

            // Status 17 gets the wrong-password toast; every other status except 1 and 6,
            // including the 0 left by a failed run, gets the general failure toast.
            if (mStatus == 1 || mStatus == 6) {
                mHandler.post(new closeActivityRunnable());
            } else if (mStatus == 17) {
                showExtractFailedPasswordErrorToast();
                mConfirmButton.setEnabled(true);
            } else {
                showExtractFailedToast();
                mConfirmButton.setEnabled(true);
            }
        }
    }

    private void showCancelledToast() {
        // Called from AsyncTask callbacks that are already on the UI thread, where runOnUiThread
        // runs the runnable at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(getApplicationContext(), R.string.str_canceled, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    private void showExtractFailedPasswordErrorToast() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(getApplicationContext(), R.string.str_wrong_password, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    private void showExtractFailedToast() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(getApplicationContext(), R.string.str_extract_failed, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    private void showExtractSucceededToast() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(getApplicationContext(), R.string.str_extract_succeeded, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    /**
     * Opens the background task list for the same server, then finishes so back does not return to
     * these settings.
     */
    private class closeActivityRunnable implements Runnable {
        @Override
        public void run() {
            Intent intent = new Intent(UnzipSettingsActivity.this, BackgroundTaskListActivity.class);
            intent.putExtra("server", SelServer);
            startActivity(intent);
            finish();
        }
    }
}
