/*
 * Collects an encryption password, a duplicate-name rule and a keep/replace rule, then asks the
 * NAS to encrypt a set of files in one folder. The static createIntent helpers fill a file list
 * shared by every instance before the screen starts, and initMainFrameControl wires up the views.
 * Typing in either password field refreshes the menu, which enables the encrypt action only while
 * both fields are non-empty; choosing it with equal passwords runs AsyncEncryptTask. That task
 * acquires a session, calls ListController.qencEncode, registers a BackgroundQencEncodeTask when
 * the status is 1, and onPostExecute turns the result into a toast, navigation or closing the
 * screen.
 */
package com.zendavel.qfilehd.activity.qenc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.zendavel.qfile.R;
import com.zendavel.qfilehd.activity.transferstatus.QfileBackgroundTaskActivity;
import com.zendavel.qfilehd.common.CommonActionBarActivity;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.backgroundtask.BackgroundTaskManager;
import com.zendavel.qfilehd.common.backgroundtask.impl.BackgroundQencEncodeTask;
import com.zendavel.qfile.common.util.TimeHelper;
import com.zendavel.qfilehd.controller.ListController;
import com.zendavel.qfilehd.controller.NasDaemonTaskState;
import com.zendavel.qfile.qne.QneHelpUtils;
import com.lanmetro.base.ui.widget.dialogFrag.QBU_DialogManagerV2;
import com.lanmetro.base.wrapper.loginmanager.QBW_SessionManager;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;

public class QENCEncodeSetting extends CommonActionBarActivity
{
    /**
     * Static, so it outlives any one activity instance: it is filled when an intent is built, not
     * when the activity starts, and any later createIntent call replaces it before the task reads
     * it.
     */
    private static ArrayList<String> mFileList = new ArrayList<String>();
    private EditText userPasswordEditText = null;
    private EditText userPasswordConfirmEditText = null;
    private ImageView mIVShowPassword = null;
    private boolean mShowPassword = false;
    private ImageView mIVShowPasswordConfirm = null;
    private boolean mShowPasswordConfirm = false;
    private TextView mDuplicateRuleText = null;
    /**
     * Index into the three-item chooser built by chooseForEncrypt (0 overwrite, 1 skip, 2 rename);
     * it is used as the preselected item and sent unchanged to qencEncode.
     */
    private int lastDuplicateRule = 2; // default rule is rename
    /**
     * Holds 0 while the replace switch is checked and 1 while it is unchecked; sent as the keep
     * rule to qencEncode.
     */
    private int keepRule = 0;          // default rule is overwirte
    /**
     * Real folder path taken from the "filepath" extra; the task uses it as both source and
     * destination.
     */
    private String mFilePath = "";
    private SwitchCompat checkBoxReplaceRule;
    /**
     * Shared by every request from this screen; doInBackground resets it before each session is
     * acquired.
     */
    private QBW_CommandResultController mCommandResultController = new QBW_CommandResultController();

    /**
     * Puts the folder path and server into the intent, but the file name goes into the static list
     * as a side effect, so the list reflects the most recent call.
     */
    public static Intent createIntent(Context context, QCL_Server server, String a_strDestRealPath,  String fileName) {
        Intent a_Intent = new Intent();
        a_Intent.putExtra("filepath", a_strDestRealPath);
        a_Intent.putExtra("server", server);
        a_Intent.setClass(context, QENCEncodeSetting.class);
        setFileItem(fileName);
        return a_Intent;
    }

    /**
     * Same as the single-file overload except that the whole list of names is copied into the
     * static list.
     */
    public static Intent createIntent(Context context, QCL_Server server, String a_strDestRealPath,  ArrayList<String> fileNames) {
        Intent a_Intent = new Intent();
        a_Intent.putExtra("filepath", a_strDestRealPath);
        a_Intent.putExtra("server", server);
        a_Intent.setClass(context, QENCEncodeSetting.class);
        setFileList(fileNames);
        return a_Intent;
    }
    /**
     * Clears first, so the list holds exactly the given names; a null argument makes addAll throw.
     */
    public static void setFileList(ArrayList<String> fileList){
        mFileList.clear();
        mFileList.addAll(fileList);
    }

    public static void setFileItem(String fileItem){
        mFileList.clear();
        mFileList.add(fileItem);
    }

    /**
     * Result codes: 0 for any failure or early exit, 1 when the job was accepted and queued, and
     * 4, 5, 40 or 46 passed through from the NAS status.
     */
    private class AsyncEncryptTask extends AsyncTask<Void, Void, Integer>
    {
        private Dialog mProgressDialog;
        private String password;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            try
            {
                // Read here on the UI thread so that doInBackground, which runs on a worker
                // thread, never touches the view.
                password = userPasswordEditText.getText().toString();
                DebugLog.log("0509 lastDuplicateRule: " + lastDuplicateRule);
                DebugLog.log("0509 keepRule: " + keepRule);

                mProgressDialog = QBU_DialogManagerV2.showTransparentDialog(QENCEncodeSetting.this, false, true, "");

                mProgressDialog.setCancelable(true);
                mProgressDialog.setCanceledOnTouchOutside(false);
                // Any dismissal of the progress dialog, including the back key since it is
                // cancelable, cancels the task, so onCancelled runs instead of onPostExecute.
                mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {
                        cancel(true);
                    }
                });
            }
            catch (Exception ex)
            {
                DebugLog.log(ex);
            }
        }

        @Override
        protected Integer doInBackground(Void... params)
        {
            int result = 0;
            try
            {
                // Cleared first so the result of an earlier request does not carry into this
                // session lookup.
                mCommandResultController.reset();
                QCL_Session session = QBW_SessionManager.getSingletonObject().acquireSession(SelServer, mCommandResultController);
                // A null session, an empty sid or a cancel before this point skips the request and
                // returns 0.
                if (session!= null && session.getSid().length() > 0 && !isCancelled())
                {
                    // Sends the folder, file names, password and both rules; the returned state
                    // carries the status, pid and task id.
                    NasDaemonTaskState nasDaemonTaskState = ListController.qencEncode(session , mFilePath, mFileList, password, lastDuplicateRule, keepRule);
                    // Status 1 means the NAS accepted the job: after a two-second pause a
                    // background task is built from the pid and task id and handed to
                    // BackgroundTaskManager, with source and destination both set to the same
                    // folder.
                    if (nasDaemonTaskState.getStatus() == 1) {
                        SystemClock.sleep(2000L);

                        String displayPath = CommonResource.transferRealtoDispalyPath(QENCEncodeSetting.this, mFilePath);

                        BackgroundQencEncodeTask encodeTask = new BackgroundQencEncodeTask.Builder().setSession(session)
                                .setStartTime(TimeHelper.getDateTimeNow()).setPid(nasDaemonTaskState.getPid())
                                .setSource(mFilePath).setSourceDisplay(displayPath)
                                .setDestination(mFilePath).setDestinationDisplay(displayPath)
                                .setFileList(mFileList).setTaskId(nasDaemonTaskState.getTaskId())
                                .build();
                        BackgroundTaskManager.getInstance().add(encodeTask);
                        result = 1;
                    } else if (nasDaemonTaskState.getStatus() == 4 ||
                            nasDaemonTaskState.getStatus() == 5 ||
                            nasDaemonTaskState.getStatus() == 40 ||
                            nasDaemonTaskState.getStatus() == 46) {
                        // Only these four statuses pass through; any other status leaves result at
                        // 0, which onPostExecute shows as a generic encryption failure.
                        result = nasDaemonTaskState.getStatus();
                    }
                }
            }
            catch (Exception e)
            {
                // Any exception, including one from reading the returned state, leaves result at
                // 0.
                DebugLog.log(e);
            }
            return result;
        }

        @Override
        protected void onCancelled()
        {
            super.onCancelled();
            // The dialog may already be gone, since its own dismissal is what triggers the cancel,
            // so it is dismissed only if still showing.
            if (mProgressDialog != null && mProgressDialog.isShowing())
            {
                mProgressDialog.dismiss();
            }
            mProgressDialog = null;
            showCancelledToast();
        }

        private void showCancelledToast()
        {
            // The toast is posted through runOnUiThread and centred on screen.
            QENCEncodeSetting.this.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    Toast toast = Toast.makeText(QENCEncodeSetting.this.getApplicationContext(), com.zendavel.media.R.string.str_canceled, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            });
        }

        @Override
        protected void onPostExecute(Integer result)
        {
            super.onPostExecute(result);
            if (mProgressDialog != null && mProgressDialog.isShowing())
            {
                mProgressDialog.dismiss();
            }
            mProgressDialog = null;
            // Every outcome closes the screen except 40 (wrong password), which keeps it open for
            // another try; for example status 40 shows the incorrect-password toast and the
            // entered values stay in place.
            if(result == 4){
                // show error, permission denied
                Toast.makeText(QENCEncodeSetting.this, com.zendavel.media.R.string.str_permission_denied, Toast.LENGTH_SHORT).show();
                finish();
            }else if(result == 5){
                Toast.makeText(QENCEncodeSetting.this, R.string.str_file_not_found, Toast.LENGTH_LONG).show();
                finish();
            }else if (result == 40){
                Toast.makeText(QENCEncodeSetting.this, R.string.str_qenc_incorrect_password, Toast.LENGTH_LONG).show();
            } else if (result == 46){
                Toast.makeText(QENCEncodeSetting.this, CommonResource.getRemoteFolderorPermissionError(QENCEncodeSetting.this), Toast.LENGTH_LONG ).show();
                finish();
            } else if(result == 1){
                Toast.makeText(QENCEncodeSetting.this, com.zendavel.media.R.string.task_already_added_to_background, Toast.LENGTH_SHORT).show();
                // On success the background task list opens with page type 4 and the same server;
                // CLEAR_TOP reuses an existing instance of that activity in the back stack, and
                // this screen then finishes.
                Intent intent = new Intent();
                intent.putExtra("bg_task_page_type", 4);
                intent.setClass(QENCEncodeSetting.this, QfileBackgroundTaskActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("server", SelServer);
                QENCEncodeSetting.this.startActivity(intent);
                finish();
            }else {
                // show error, failed to encrypt file
                Toast.makeText(QENCEncodeSetting.this, R.string.str_failed_to_encrypt_file, Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    @Override
    protected boolean initMainFrameControl(Bundle savedInstanceState)
    {
        try
        {
            setActionBarTitle(R.string.str_qenc_encrypt);
            Bundle data = getIntent().getExtras();
            // A missing extras bundle makes this throw; the catch below swallows it, the method
            // still returns true, and the views after this point stay unwired.
            mFilePath = data.getString("filepath");
            userPasswordEditText = (EditText) findViewById(R.id.user_password_edit);
            mDuplicateRuleText = (TextView) findViewById(R.id.duplicate_select);


            checkBoxReplaceRule = (SwitchCompat) findViewById(R.id.replace_checkbox);
            // Starts checked because keepRule defaults to 0, keeping the switch and the field in
            // step.
            checkBoxReplaceRule.setChecked(keepRule == 0);
            checkBoxReplaceRule.setOnClickListener(checkBoxReplaceRuleEvent);


            userPasswordConfirmEditText = (EditText) findViewById(R.id.user_password_confirm_edit);
            mIVShowPassword = (ImageView) findViewById(R.id.im_showpassword_toggle);
            if (mIVShowPassword != null)
            {
                mIVShowPassword.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        // Flips between plain and masked text and swaps the icon, then puts the
                        // cursor back at the end of the text, or just focuses the field when it is
                        // empty.
                        mShowPassword = !mShowPassword;
                        if (mShowPassword)
                        {
                            userPasswordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                            mIVShowPassword.setImageResource(R.drawable.ic_hide_password);
                        }
                        else
                        {
                            userPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                            mIVShowPassword.setImageResource(R.drawable.ic_view_password);
                        }
                        String password = userPasswordEditText.getText().toString();
                        if (!TextUtils.isEmpty(password))
                        {
                            userPasswordEditText.setSelection(password.length());
                        }
                        else
                        {
                            userPasswordEditText.requestFocus();
                        }
                    }
                });
            }
            // The first field gets focus and both fields start masked, matching mShowPassword and
            // mShowPasswordConfirm being false.
            userPasswordEditText.requestFocus();
            userPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());

            mIVShowPasswordConfirm = (ImageView) findViewById(R.id.im_showpassword_confirm_toggle);
            if (mIVShowPasswordConfirm != null)
            {
                mIVShowPasswordConfirm.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        // Same toggle as for the first field, applied to the confirm field with
                        // its own flag.
                        mShowPasswordConfirm = !mShowPasswordConfirm;
                        if (mShowPasswordConfirm)
                        {
                            userPasswordConfirmEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                            mIVShowPasswordConfirm.setImageResource(R.drawable.ic_hide_password);
                        }
                        else
                        {
                            userPasswordConfirmEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                            mIVShowPasswordConfirm.setImageResource(R.drawable.ic_view_password);
                        }
                        String password = userPasswordConfirmEditText.getText().toString();
                        if (!TextUtils.isEmpty(password))
                        {
                            userPasswordConfirmEditText.setSelection(password.length());
                        }
                        else
                        {
                            userPasswordConfirmEditText.requestFocus();
                        }
                    }
                });
            }
            userPasswordConfirmEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());

            // Each edit invalidates the menu so onPrepareOptionsMenu re-checks whether the encrypt
            // action may be enabled.
            userPasswordEditText.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}

                @Override
                public void afterTextChanged(Editable s)
                {
                    // invalidate menu
                    invalidateOptionsMenu();
                }
            });

            userPasswordConfirmEditText.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}

                @Override
                public void afterTextChanged(Editable s)
                {
                    // invalidate menu
                    invalidateOptionsMenu();
                }
            });

            // Both rows share one click listener; a row absent from the layout is skipped.
            int[] listItemIds = {
                    R.id.fileDuplicateRule,
                    R.id.fileReplaceRule
            };
            for(int i = 0; i < listItemIds.length; i++){
                View listItemView = findViewById(listItemIds[i]);
                if(listItemView != null){
                    listItemView.setOnClickListener(listItemClickEvent);
                }
            }
            // On QNE servers the main info text is replaced with a different description, if that
            // view exists.
            if(QneHelpUtils.isQNEServer(SelServer)) {
                if (findViewById(R.id.textMainInfo) != null) {
                    ((TextView)findViewById(R.id.textMainInfo)).setText(R.string.str_qenc_file_encryption_is_filelevel_encryption_tool);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return true;
    }

    private View.OnClickListener listItemClickEvent = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.fileDuplicateRule:
                    chooseForEncrypt();
                    break;
                case R.id.fileReplaceRule:
                    if(checkBoxReplaceRule != null){
                        // setChecked does not fire the OnClickListener, so the listener is called
                        // by hand to keep keepRule in step with a tap on the row.
                        checkBoxReplaceRule.setChecked(!checkBoxReplaceRule.isChecked());
                        checkBoxReplaceRuleEvent.onClick(checkBoxReplaceRule);
                    }
                    break;
            }
        }
    };
    private View.OnClickListener checkBoxReplaceRuleEvent = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Checked means 0, unchecked means 1; for example unchecking the switch sets keepRule
            // to 1.
            keepRule = checkBoxReplaceRule.isChecked() ? 0 : 1;
        }
    };

    private void chooseForEncrypt() {
        String[] strListStringArray = new String[3];
        strListStringArray[0] = getString(com.zendavel.media.R.string.rule_overwirte);
        strListStringArray[1] = getString(com.zendavel.media.R.string.rule_skip);
        strListStringArray[2] = getString(com.zendavel.media.R.string.rename);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.for_uploads);
        // The current rule is preselected; tapping the same item does nothing and leaves the
        // dialog open, while a different item updates the label, stores the index and closes it.
        // For example, from the default 2 (rename) tapping index 1 stores skip.
        builder.setSingleChoiceItems(strListStringArray, lastDuplicateRule, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (lastDuplicateRule != which) {
                    if(mDuplicateRuleText != null) {
                        mDuplicateRuleText.setText(CommonResource.getDuplicateFileRuleString(QENCEncodeSetting.this, which));
                    }
                    lastDuplicateRule = which;
                    dialog.dismiss();
                }
            }
        });
        // Cancel and touching outside both close the dialog without changing the rule.
        builder.setNegativeButton(R.string.cancel, null);
        AlertDialog dlg = builder.create();
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        MenuInflater menuInflater = getMenuInflater();
        if (menu != null)
        {
            // Cleared before inflating so that each invalidation does not add a second copy of the
            // items.
            menu.clear();
        }
        menuInflater.inflate(R.menu.activity_qenc_encrypt_actions, menu);

        // to decide menu should be enabled or not
        String password = userPasswordEditText.getText().toString();
        String confirmPassword = userPasswordConfirmEditText.getText().toString();
        // Only emptiness is checked here; whether the two entries match is checked when the action
        // is chosen.
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(confirmPassword))
        {
            MenuItem actionQencEncrypt = menu.findItem(R.id.action_qenc_encrypt);
            if (actionQencEncrypt != null)
            {
                actionQencEncrypt.setEnabled(false);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result = false;
        switch (item.getItemId())
        {
            case R.id.action_qenc_encrypt:
                result = true;
                try
                {
                    String password = userPasswordEditText.getText().toString();
                    String confirmPassword = userPasswordConfirmEditText.getText().toString();
                    // Both fields must be non-empty and equal; for example "abc" and "abd" show
                    // the mismatch toast and no task starts.
                    if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(confirmPassword) && password.equals(confirmPassword))
                    {
                        // A new task instance is made on every tap, since an AsyncTask can be
                        // executed only once.
                        new AsyncEncryptTask().execute();
                    }
                    else
                    {
                        Toast.makeText(QENCEncodeSetting.this, R.string.str_qenc_passwords_do_not_match, Toast.LENGTH_LONG).show();
                    }
                }
                catch (Exception ex)
                {
                    DebugLog.log("Exception: " + ex.toString());
                }
                break;
            default:
                // Items other than encrypt, such as navigation, are left to the superclass.
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected int getIdMainContentLayout()
    {
        // Layout that the superclass inflates for this screen; the view ids looked up in
        // initMainFrameControl come from it.
        return R.layout.hd_activity_qenc_encode_setting;
    }
}
