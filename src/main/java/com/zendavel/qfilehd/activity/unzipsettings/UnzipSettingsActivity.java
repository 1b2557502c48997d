/*
 * Collects the settings for extracting an archive on a server (destination folder, password,
 * overwrite or skip rule, full or no paths) and then starts the extraction off the UI thread.
 * Intent extras fill the fields and seed CommonResource's shared extract folder path, which the
 * folder picker result and AsyncUnzipTask later read back as the real destination. The confirm
 * button and the extract menu action share one listener that disables the button and runs
 * AsyncUnzipTask. That task acquires a session, calls ZipController.extract, and on some servers
 * checks the task status. If the status shows a started job, it registers a BackgroundUnzipTask
 * and opens the background task page; otherwise it shows a toast and re-enables the button.
 */
package com.zendavel.qfilehd.activity.unzipsettings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zendavel.qfile.R;
import com.zendavel.qfilehd.activity.transferstatus.QfileBackgroundTaskActivity;
import com.zendavel.qfilehd.common.CommonActionBarActivity;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.backgroundtask.BackgroundTaskManager;
import com.zendavel.qfilehd.common.backgroundtask.impl.BackgroundUnzipTask;
import com.zendavel.qfile.common.util.TimeHelper;
import com.zendavel.qfilehd.controller.NasDaemonTaskState;
import com.zendavel.qfilehd.controller.ZipController;
import com.zendavel.qfile.qne.QneHelpUtils;
import com.zendavel.qfile.uploadfile.UploadFolderSelector;
import com.lanmetro.base.ui.widget.dialogFrag.QBU_DialogManagerV2;
import com.lanmetro.base.wrapper.loginmanager.QBW_SessionManager;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.debugtools.DebugLog;

import java.io.File;
import java.util.ArrayList;

/**
 * Implements View.OnClickListener so the destination, write rule and path rule rows can share one
 * click dispatcher.
 */
public class UnzipSettingsActivity extends CommonActionBarActivity implements View.OnClickListener{
    /**
     * Extras keys read by initIntentExtraData; the launcher supplies the archive path, type, real
     * destination path and an optional list of entries to extract.
     */
    public static final String KEY_BUNDLE_UNZIP_FILE_FULL_PATH_NAME = "unzip_file_full_path_name";
    public static final String KEY_BUNDLE_UNZIP_FILE_TYPE = "unzip_file_type";
    public static final String KEY_BUNDLE_UNZIP_FILE_DEST_PATH = "unzip_file_dest_path";
    public static final String KEY_BUNDLE_UNZIP_ITEM_LIST = "unzip_content_item_list";
    /**
     * Request code passed to startActivityForResult for the folder picker and matched again in
     * onActivityResult.
     */
    private final int REQ_CHOOSE_DESTINATION_FOLDER = 0;
    private Button mBackButton = null;
    private TextView mExtractDestinationEditText = null;
    private EditText mExtractPasswordEditText = null;
    private Button mConfirmButton = null;
    private String mUnzipFileFullPathName = "";
    /**
     * Holds the real server path, not the display text shown in mExtractDestinationEditText;
     * AsyncUnzipTask replaces it from CommonResource before extracting.
     */
    private String mUnzipDestPath = "";
    private String mUnzipPassword = "";
    private int mUnzipFileType = 0;
    /**
     * Index into getWriteRuleStringItems; extract receives overwrite as true only when this equals
     * WRITE_RULE_OVERWRITE (0).
     */
    private int mWriteRuleValue = 0;
    private static final int WRITE_RULE_OVERWRITE = 0;
    private static final int WRITE_RULE_SKIP_EXISTING_FILES = 1;
    /**
     * Index into getPathRuleStringItems, kept in step with mUnzipPathMode by mPathRuleListener.
     */
    private int mPathRuleValue = 0;
    private static final int PATH_RULE_EXTRACT_PATHS = 0;
    private static final int PATH_RULE_NO_EXTRACT_PATHS = 1;
    /**
     * Starts as full-path mode, matching mPathRuleValue 0.
     */
    private ZipController.ExtractPathMode mUnzipPathMode = new ZipController.ExtractPathMode(ZipController.EnumExtractPathMode.PATHMODE_FULL, "");
    /**
     * No code in this class reassigns this, so every extract is sent with MODE_ALL.
     */
    private ZipController.ExtractMode mUnzipMode = new ZipController.ExtractMode(ZipController.EnumExtractMode.MODE_ALL, "");
    /**
     * Entries copied from the extras; passed both to extract and to the background task record.
     */
    private ArrayList<String> mExtractItemList = new ArrayList<>();
    /**
     * Shared with the session manager when a session is acquired; reset at the start of each
     * background run.
     */
    private QBW_CommandResultController mCommandResultController = new QBW_CommandResultController();
    /**
     * Used to post closeActivityRunnable from onPostExecute.
     */
    private Handler mHandler = new Handler();
    private TextView mTVShowPassword = null;
    private boolean mShowPassword = false;
    /**
     * Routes the back button through onKeyDown with a null event so it follows the same path as
     * the hardware back key; if that throws, the activity just finishes.
     */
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
    /**
     * Opens UploadFolderSelector for this server with function 8, starting at the current real
     * destination; the chosen folder is read back in onActivityResult.
     */
    private View.OnClickListener onClickExtractDestinationEditTextEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(UnzipSettingsActivity.this, UploadFolderSelector.class);
                intent.putExtra("server", SelServer);
                intent.putExtra("function", 8);
                intent.putExtra("filepath", mUnzipDestPath);
                startActivityForResult(intent, REQ_CHOOSE_DESTINATION_FOLDER);
            } catch (Exception e) {
                DebugLog.log(e);
                finish();
            }
        }
    };
    /**
     * Disabling the button blocks a second concurrent extract; AsyncUnzipTask enables it again
     * after failure or cancel. If starting the task throws, the activity closes.
     */
    private View.OnClickListener onClickConfirmButtonEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                mConfirmButton.setEnabled(false);
                new AsyncUnzipTask().execute();
            } catch (Exception e) {
                DebugLog.log(e);
                finish();
            }
        }
    };
    /**
     * which is the chosen item index; initActivityUIControls also calls this with a null dialog to
     * set the first label. For example which = 1 shows the skip-existing text and later makes
     * extract receive overwrite = false.
     */
    private DialogInterface.OnClickListener mWriteRuleListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if(dialog != null) {
                dialog.dismiss();
            }
            mWriteRuleValue = which;
            TextView textview = (TextView)findViewById(R.id.WriteRuleText);
            if(textview != null) {
                textview.setText(getWriteRuleStringItems()[which]);
            }
        }
    };
    private DialogInterface.OnClickListener mPathRuleListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if(dialog != null) {
                dialog.dismiss();
            }
            // The same which both selects the path mode sent to extract and indexes the label
            // array: 0 gives PATHMODE_FULL, 1 gives PATHMODE_NONE.
            switch(which)
            {
                case 0:
                    mUnzipPathMode = new ZipController.ExtractPathMode(ZipController.EnumExtractPathMode.PATHMODE_FULL, "");
                    break;
                case 1:
                    mUnzipPathMode = new ZipController.ExtractPathMode(ZipController.EnumExtractPathMode.PATHMODE_NONE, "");
                    break;
                default:
                    break;
            }

            mPathRuleValue = which;
            TextView textview = (TextView)findViewById(R.id.PathRuleText);
            if(textview != null) {
                textview.setText(getPathRuleStringItems()[which]);
            }
        }
    };

    @Override
    protected boolean initControl() {
        super.initControl();

        return true;
    }

    @Override
    protected boolean initMainFrameControl(Bundle savedInstanceState) {
        // Views are looked up and extras read first, because initActivityUIControls writes the
        // destination text from mUnzipDestPath and wires listeners onto those views.
        findActivityUIControlId();

        initIntentExtraData();

        initActivityUIControls();

        if (mActionBar!=null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setHomeButtonEnabled(true);
            mActionBar.setTitle(com.zendavel.media.R.string.str_unzip_settings);
        }

        return true;
    }

    @Override
    protected int getIdMainContentLayout() {
        return R.layout.hd_activity_unzip_settings;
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
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_unzip_settings_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.action_extract:
                // Reuses the confirm listener, so the menu action also disables the button and
                // starts one AsyncUnzipTask.
                onClickConfirmButtonEvent.onClick(mConfirmButton);
                return(true);
            default:
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Each dialog opens with the stored index as the checked item, so it reflects the current
        // choice.
        switch (v.getId()) {
            case R.id.ExtractDestination:
                onClickExtractDestinationEditTextEvent.onClick(null);
                break;
            case R.id.WriteRule:
                showSingleChooseDialog(com.zendavel.media.R.string.str_extract_action, getWriteRuleStringItems(), mWriteRuleValue, mWriteRuleListener);
                break;
            case R.id.PathRule:
                showSingleChooseDialog(com.zendavel.media.R.string.str_extract_full_path, getPathRuleStringItems(), mPathRuleValue, mPathRuleListener);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode){
            case REQ_CHOOSE_DESTINATION_FOLDER:
                if(resultCode == RESULT_OK){
                    // The real path comes from CommonResource's shared extract folder, not from
                    // the result Intent. The label uses the stored display path when it is
                    // non-empty, otherwise the real path converted to display form. A non-OK
                    // result leaves the earlier destination untouched.
                    mUnzipDestPath = CommonResource.getCurrentExtractFolderPath();
                    if(mExtractDestinationEditText != null) {
                        if(CommonResource.getCurrentExtractFolderDisplayPath() != null && !CommonResource.getCurrentExtractFolderDisplayPath().isEmpty()) {
                            mExtractDestinationEditText.setText(CommonResource.getCurrentExtractFolderDisplayPath());
                        } else {
                            mExtractDestinationEditText.setText(CommonResource.transferRealtoDispalyPath(this, mUnzipDestPath));
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    private void findActivityUIControlId() {
        mBackButton = (Button)findViewById(R.id.backButton);
        mExtractDestinationEditText = (TextView)findViewById(R.id.ExtractDestinationEditText);
        mExtractPasswordEditText = (EditText)findViewById(R.id.ExtractPasswordEditText);
        mConfirmButton = (Button)findViewById(R.id.ConfirmButton);
        mTVShowPassword = (TextView)findViewById(com.zendavel.media.R.id.showpassword_toggle);
        if(mTVShowPassword != null) {
            // Toggles between plain and masked password text and swaps the Show/Hide label.
            mTVShowPassword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mShowPassword = !mShowPassword;
                    if(mShowPassword) {
                        mExtractPasswordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        mTVShowPassword.setText(getText(com.zendavel.media.R.string.hide));
                    }
                    else {
                        mExtractPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        mTVShowPassword.setText(getText(com.zendavel.media.R.string.show));
                    }
                    // Puts the cursor at the end of any typed password, or focuses the empty
                    // field.
                    String strPwd = mExtractPasswordEditText.getText().toString();
                    if(!TextUtils.isEmpty(strPwd)) {
                        mExtractPasswordEditText.setSelection(strPwd.length());
                    } else {
                        mExtractPasswordEditText.requestFocus();
                    }
                }
            });
        }
        // The password field starts masked, matching mShowPassword = false.
        mExtractPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    private void initIntentExtraData() {
        Intent intent = getIntent();
        if(intent != null) {
            Bundle bundle = intent.getExtras();
            if(bundle != null) {
                // Bundle.getString returns null for an absent key, so a missing path extra leaves
                // these fields null.
                mUnzipFileFullPathName = bundle.getString(KEY_BUNDLE_UNZIP_FILE_FULL_PATH_NAME);
                mUnzipFileType = bundle.getInt(KEY_BUNDLE_UNZIP_FILE_TYPE, 0);
                mUnzipDestPath = bundle.getString(KEY_BUNDLE_UNZIP_FILE_DEST_PATH);
                // Seeds the shared extract folder paths so the picker and AsyncUnzipTask start
                // from the destination the launcher passed in.
                CommonResource.setCurrentExtractFolderPath(mUnzipDestPath);
                CommonResource.setCurrentExtractFolderDisplayPath(CommonResource.transferRealtoDispalyPath(this, mUnzipDestPath));
                ArrayList<String> tempExtractItemList = bundle.getStringArrayList(KEY_BUNDLE_UNZIP_ITEM_LIST);
                if(tempExtractItemList != null) {
                    mExtractItemList.addAll(tempExtractItemList);
                }
            }
        }
    }

    private void initActivityUIControls () {
        if(mBackButton != null) {
            mBackButton.setOnClickListener(onClickBackButtonEvent);
        }
        if(mExtractDestinationEditText != null) {
            // Shows the display form of the real destination path; the real path itself stays in
            // mUnzipDestPath.
            mExtractDestinationEditText.setText(CommonResource.transferRealtoDispalyPath(this, mUnzipDestPath));
        }
        if(mExtractPasswordEditText != null) {
            mExtractPasswordEditText.setText(mUnzipPassword);
        }
        if(mConfirmButton != null) {
            mConfirmButton.setOnClickListener(onClickConfirmButtonEvent);
        }
        // Rows whose clicks go to this activity's onClick dispatcher.
        int IDs[] = {R.id.ExtractDestination, R.id.WriteRule, R.id.PathRule};
        for(int i = 0; i < IDs.length; i++) {
            View v = findViewById(IDs[i]);
            if(v != null) {
                v.setOnClickListener(this);
            }
        }
        // Replays both rule listeners with a null dialog and the current values (0 and 0). This
        // sets the initial labels to overwrite and full paths and resets mUnzipPathMode to full.
        DialogInterface.OnClickListener listeners[] = {mWriteRuleListener, mPathRuleListener};
        int values[] = {mWriteRuleValue, mPathRuleValue};
        for(int i = 0; i < listeners.length; i++) {
            if(listeners[i] != null) {
                listeners[i].onClick(null, values[i]);
            }
        }
    }

    private void showCancelledToast() {
        // Posted with runOnUiThread so the toast can be requested from any thread; the other toast
        // helpers below follow the same pattern.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(getApplicationContext(), com.zendavel.media.R.string.str_canceled, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    private void showExtractFailedPasswordErrorToast() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(getApplicationContext(), com.zendavel.media.R.string.str_wrong_password, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    /**
     * Shown when the extraction ends with status 46.
     */
    private void showCompressFailedError46Toast() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(getApplicationContext(), com.zendavel.media.R.string.you_do_not_have_the_correct_permission_storage_full, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    private void showExtractFailedToast() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(getApplicationContext(), com.zendavel.media.R.string.str_extract_failed, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    private void showExtractSucceededToast() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(getApplicationContext(), com.zendavel.media.R.string.str_extract_succeeded, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    /**
     * Picking an item calls dlistener, which dismisses the dialog and stores the index. Cancel has
     * no listener, so it only closes the dialog and keeps the previous value.
     */
    private void showSingleChooseDialog(int titleResId, String[] itemArray, int checkedItem, DialogInterface.OnClickListener dlistener) {
        AlertDialog.Builder dialog_list = new AlertDialog.Builder(this);
        dialog_list.setTitle(titleResId);
        dialog_list.setSingleChoiceItems(itemArray, checkedItem, dlistener);
        dialog_list.setNegativeButton(R.string.cancel, null);
        AlertDialog alertDialog = dialog_list.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }

    private String[] getWriteRuleStringItems() {
        return new String[]{getString(com.zendavel.media.R.string.rule_overwirte), getString(com.zendavel.media.R.string.str_skip_existing_files)};
    }

    private String[] getPathRuleStringItems() {
        return new String[]{getString(com.zendavel.media.R.string.str_extract_full_paths), getString(com.zendavel.media.R.string.str_do_not_extract_paths)};
    }

    /**
     * Opens the background task page (type 4) for the same server with CLEAR_TOP, then finishes so
     * back does not return to these settings.
     */
    private class closeActivityRunnable implements Runnable {
        @Override
        public void run() {
            Intent intent = new Intent();
            intent.putExtra("bg_task_page_type", 4);
            intent.setClass(UnzipSettingsActivity.this, QfileBackgroundTaskActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("server", SelServer);
            UnzipSettingsActivity.this.startActivity(intent);
            UnzipSettingsActivity.this.finish();
        }
    }

    /**
     * onPreExecute collects inputs and shows a progress dialog on the UI thread; doInBackground
     * talks to the server. The outcome reaches onPostExecute only through mStatus.
     */
    private class AsyncUnzipTask extends AsyncTask<Void, Void, Void> {
        private Dialog mProgressDialog = null;
        /**
         * Stays 0 if the run stops before extract returns. Statuses 1, 6 and 28 count as a started
         * job, 17 as a wrong password and 46 as the permission or storage case.
         */
        private int mStatus = 0;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                mUnzipDestPath = mExtractDestinationEditText.getText().toString();
                String files = File.separator + CommonResource.QSYNC_FOLDERNAME + File.separator + getString(com.zendavel.media.R.string.accepted_team_folder);
                if (mUnzipDestPath.startsWith(files)) {

                }
                // The text field holds a display path, so the real destination is taken from
                // CommonResource's shared value.
                mUnzipDestPath = CommonResource.getCurrentExtractFolderPath();
                mUnzipPassword = mExtractPasswordEditText.getText().toString();

                mProgressDialog = QBU_DialogManagerV2.showTransparentDialog(UnzipSettingsActivity.this, false, true, "");
                mProgressDialog.setCancelable(true);
                mProgressDialog.setCanceledOnTouchOutside(false);
                // Dismissing the dialog, including by back since it is cancelable, cancels the
                // task. When onPostExecute dismisses it, the task is already finished, so that
                // cancel has no effect.
                mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        cancel(true);
                    }
                });
                DebugLog.log("mUnzipFileFullPathName: " + mUnzipFileFullPathName);
                DebugLog.log("mUnzipDestPath: " + mUnzipDestPath);
                // Logs only a mask, never the password itself.
                DebugLog.log("mUnzipPassword: " + (TextUtils.isEmpty(mUnzipPassword) ? "" : "******"));
                DebugLog.log("mOverwrite: " + (mWriteRuleValue == WRITE_RULE_OVERWRITE));
                DebugLog.log("mUnzipMode: " + mUnzipMode.getValue().toString());
            } catch(Exception e) {
                DebugLog.log(e);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // A null session or empty sid returns with mStatus still 0, which onPostExecute
                // reports as a failed extraction.
                mCommandResultController.reset();
                QCL_Session session = QBW_SessionManager.getSingletonObject().acquireSession(SelServer, mCommandResultController);
                if (session == null) {
                    return null;
                }
                String sid = session.getSid();
                if (sid == null || sid.length() <= 0) {
                    return null;
                }
                // On QNE servers the initial status stands. On other servers, an accepted request
                // (status 1) is checked again by pid and replaced by that result, or by 0 if the
                // check returns null. For example, extract 1 then check 6 registers the task;
                // check 17 leads to the wrong-password toast.
                NasDaemonTaskState state = ZipController.extract(session, mUnzipFileFullPathName, mUnzipDestPath, mUnzipPassword, mWriteRuleValue==WRITE_RULE_OVERWRITE, mUnzipMode, mUnzipPathMode, mExtractItemList);
                mStatus = state.getStatus();
                if (state.getStatus() == 1) {
                    if(!QneHelpUtils.isQNEServer(session.getServer())) {
                        NasDaemonTaskState stateCheckTask = ZipController.getExtractStatus(session, Integer.valueOf(state.getPid()).toString(), mUnzipFileFullPathName, mUnzipDestPath, false);
                        mStatus = stateCheckTask!=null?stateCheckTask.getStatus():0;
                    }
                    if (mStatus == 1 || mStatus == 6 || mStatus == 28) {
                        String sourceDisplay = CommonResource.transferRealtoDispalyPath(UnzipSettingsActivity.this, mUnzipFileFullPathName);
                        String destinationDisplay = CommonResource.transferRealtoDispalyPath(UnzipSettingsActivity.this, mUnzipDestPath);
                        // Records the session, pid, task id, real and display paths and the item
                        // list, so the background task page can track this extraction.
                        BackgroundUnzipTask task = new BackgroundUnzipTask.Builder().setSession(session).
                                setStartTime(TimeHelper.getDateTimeNow()).
                                setPid(state.getPid()).
                                setSource(mUnzipFileFullPathName).
                                setSourceDisplay(sourceDisplay).
                                setDestination(mUnzipDestPath).
                                setDestinationDisplay(destinationDisplay).
                                setFileList(mExtractItemList).
                                setTaskId(state.getTaskId()).
                                build();
                        BackgroundTaskManager.getInstance().add(task);
                    }
                }
            } catch(Exception e) {
                // Any exception leaves mStatus at its last value; if extract itself threw, that is
                // 0, which leads to the failure toast.
                DebugLog.log(e);
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if(mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            mProgressDialog = null;
            showCancelledToast();
            mConfirmButton.setEnabled(true);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if(mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            mProgressDialog = null;

            // A started job leaves the settings screen through the handler; every other status
            // keeps the activity open with the button enabled for another try.
            if (mStatus == 1 || mStatus == 6 || mStatus == 28) {
                mHandler.post(new closeActivityRunnable());
            } else if (mStatus == 17) {
                showExtractFailedPasswordErrorToast();
                mConfirmButton.setEnabled(true);
            } else if (mStatus == 46) {
                showCompressFailedError46Toast();
                mConfirmButton.setEnabled(true);
            } else {
                showExtractFailedToast();
                mConfirmButton.setEnabled(true);
            }
        }
    }
}
