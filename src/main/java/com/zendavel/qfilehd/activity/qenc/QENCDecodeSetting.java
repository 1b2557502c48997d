/*
 * Collects a password and a duplicate-name rule, then asks the server through
 * ListController.qencDecode to decode one or more files into a destination folder. Source paths
 * come from a static list filled by createIntent before the activity starts, while the destination
 * folder and server arrive as Intent extras. The decrypt menu action is disabled while the
 * password field is empty, and every edit invalidates the menu to check again. The server call
 * runs in an AsyncTask whose progress dialog cancels it when dismissed. On success a
 * BackgroundQencDecodeTask is registered and the background-task screen opens; other status codes
 * pick an error toast and usually close the screen.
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

import com.zendavel.qfile.R;
import com.zendavel.qfilehd.activity.transferstatus.QfileBackgroundTaskActivity;
import com.zendavel.qfilehd.common.CommonActionBarActivity;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.backgroundtask.BackgroundTaskManager;
import com.zendavel.qfilehd.common.backgroundtask.impl.BackgroundQencDecodeTask;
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

public class QENCDecodeSetting extends CommonActionBarActivity {
    private String mFilePath = "";
    /**
     * Static and shared by every instance, it is not carried in the Intent; each createIntent,
     * setFileList or setFileItem call clears and refills it, so a running screen decodes whatever
     * list was set last.
     */
    private static ArrayList<String> mFileList = new ArrayList<String>();
    private EditText userPasswordEditText = null;
    private ImageView mIVShowPassword = null;
    private TextView mDuplicateRuleText = null;
    private boolean mShowPassword = false;
    // default duplicate rule: rename
    private int lastDuplicateRule = 2;
    /**
     * Reset at the start of each doInBackground run before acquireSession reports into it.
     */
    private QBW_CommandResultController mCommandResultController = new QBW_CommandResultController();

    /**
     * dstPath becomes the "filepath" extra, which doInBackground uses as both source and
     * destination folder; srcPath replaces the whole static list.
     */
    public static Intent createIntent(Context mContext, QCL_Server server , String dstPath, String srcPath) {
        Intent aIntent = new Intent();
        aIntent.putExtra("filepath", dstPath);
        aIntent.putExtra("server", server);
        aIntent.setClass(mContext, QENCDecodeSetting.class);
        setFileItem(srcPath);
        return aIntent;
    }

    /**
     * Entries are copied into the static list, so later changes to the caller's list do not reach
     * it; a null list throws from addAll.
     */
    public static Intent createIntent(Context mContext, QCL_Server server, String dstPath, ArrayList<String> srcPathList) {
        Intent aIntent = new Intent();
        aIntent.putExtra("filepath", dstPath);
        aIntent.putExtra("server", server);
        aIntent.setClass(mContext, QENCDecodeSetting.class);
        setFileList(srcPathList);
        return aIntent;
    }

    public static void setFileList(ArrayList<String> FileList){
        mFileList.clear();
        mFileList.addAll(FileList);
    }

    public static void setFileItem(String File){
        mFileList.clear();
        mFileList.add(File);
    }

    @Override
    protected boolean initMainFrameControl( Bundle savedInstanceState ) {
        // Any exception below is printed and the remaining setup is skipped, yet the method still
        // returns true.
        try {
            setActionBarTitle(R.string.str_qenc_decrypt);

            mFilePath = getIntent().getExtras().getString("filepath");
            userPasswordEditText = (EditText) findViewById(R.id.user_password_edit);
            mDuplicateRuleText = (TextView) findViewById(R.id.duplicate_select);
            mIVShowPassword = (ImageView) findViewById(R.id.im_showpassword_toggle);

            if(mIVShowPassword != null) {
                mIVShowPassword.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap flips mShowPassword. Visible text uses
                        // HideReturnsTransformationMethod and hidden text uses
                        // PasswordTransformationMethod, with the icon swapped to match.
                        mShowPassword = !mShowPassword;
                        if(mShowPassword){
                            userPasswordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                            mIVShowPassword.setImageResource(R.drawable.ic_hide_password);
                        }else{
                            userPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                            mIVShowPassword.setImageResource(R.drawable.ic_view_password);
                        }
                    }
                });
            }


            userPasswordEditText.requestFocus();
            // The field starts masked, matching the initial false value of mShowPassword.
            userPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            userPasswordEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Re-runs onPrepareOptionsMenu after every edit, so the decrypt item's enabled
                    // state follows whether the field is empty.
                    invalidateOptionsMenu();
                }
            });
            // Rows that need the shared click listener; ids whose view is missing from the layout
            // are skipped.
            int[] listItemResId = {
                    R.id.fileDuplicateRule,
            };
            for (int itemResId : listItemResId) {
                View listItem = (View) findViewById(itemResId);
                if (listItem != null) {
                    listItem.setOnClickListener(listItemClickEvent);
                }
            }
            // For servers that QneHelpUtils.isQNEServer accepts, the main info text is replaced
            // when that view exists.
            if(QneHelpUtils.isQNEServer(SelServer)){
                if(findViewById(R.id.textMainInfo) != null) {
                    ((TextView) findViewById(R.id.textMainInfo)).setText(R.string.str_qenc_file_encryption_is_filelevel_encryption_tool);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        return true;
    }

    private View.OnClickListener listItemClickEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.fileDuplicateRule) {
                chooseForDecrypt();
            }
        }
    };

    /**
     * The dialog opens with lastDuplicateRule checked. Picking a different entry updates the label
     * and the rule and closes it: from 2, tapping 0 shows the overwrite text and stores 0. Tapping
     * the checked entry does nothing and leaves the dialog open, and Cancel or an outside touch
     * closes it with no change.
     */
    private void chooseForDecrypt() {

        String[] duplicateRules = new String[]{
                getString(com.zendavel.media.R.string.rule_overwirte),
                getString(com.zendavel.media.R.string.rule_skip),
                getString(com.zendavel.media.R.string.rename)
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.for_uploads);
        builder.setSingleChoiceItems(duplicateRules, lastDuplicateRule, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (lastDuplicateRule != which) {
                    if (mDuplicateRuleText != null) {
                        mDuplicateRuleText.setText(CommonResource.getDuplicateFileRuleString(QENCDecodeSetting.this, which));
                    }
                    lastDuplicateRule = which;
                    dialog.dismiss();
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        AlertDialog mInputDialog = builder.create();
        mInputDialog.setCanceledOnTouchOutside(true);
        mInputDialog.show();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        if (menu != null) {
            // Clearing first stops repeated prepare calls from stacking duplicate copies of the
            // inflated items.
            menu.clear();
        }
        inflater.inflate(R.menu.activity_qenc_decrypt_actions, menu);
        // check input, if empty, disable decrypt button
        String password = userPasswordEditText.getText().toString();
        // Only the empty case changes anything; otherwise the item keeps its inflated enabled
        // state.
        if (TextUtils.isEmpty(password)) {
            MenuItem decrypt = menu.findItem(R.id.action_qenc_decrypt);
            if (decrypt != null) {
                decrypt.setEnabled(false);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id != R.id.action_qenc_decrypt) {
            return super.onOptionsItemSelected(item);
        }
        try {
            String password = userPasswordEditText.getText().toString();
            // This repeats the menu guard; an empty password starts no task, but the item still
            // counts as handled.
            if(!TextUtils.isEmpty(password)) {
                AsyncDecryptTask dataGetter = new AsyncDecryptTask();
                dataGetter.execute();
            }
        } catch (Exception e) {
            DebugLog.log("Exception: " + e.toString());
        }
        return true;
    }

    @Override
    protected int getIdMainContentLayout() {
        return R.layout.hd_activity_qenc_decode_setting;
    }

    private class AsyncDecryptTask extends AsyncTask<Void, Void, Integer> {
        private Dialog mProgressDialog;

        private String  password;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try{
                // The password is copied here on the UI thread so doInBackground never reads the
                // view.
                password = userPasswordEditText.getText().toString();
                DebugLog.log("0509 lastDuplicateRule: "+ lastDuplicateRule);
                mProgressDialog = QBU_DialogManagerV2.showTransparentDialog(QENCDecodeSetting.this, false, true, "");
                mProgressDialog.setCancelable(true);
                mProgressDialog.setCanceledOnTouchOutside(false);
                // Back can dismiss the dialog, but an outside touch cannot. Any dismissal cancels
                // the task. doInBackground checks isCancelled only before asking the server to
                // decrypt, so a run cancelled after that still finishes and may add the background
                // task. Only onPostExecute is replaced by onCancelled.
                mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        //user cancelled it
                        AsyncDecryptTask.this.cancel(true);

                    }
                });
            } catch (Exception e){
                DebugLog.log(e);
            }

        }

        @Override
        protected Integer doInBackground(Void... none) {
            // Stays 0 when there is no session, the sid is empty, the task was cancelled, the
            // status is unrecognised or an exception occurs; onPostExecute then shows the generic
            // failure and finishes.
            int retValue = 0;
            try {
                mCommandResultController.reset();
                QCL_Session session = QBW_SessionManager.getSingletonObject().acquireSession( SelServer, mCommandResultController);
                // The cancellation flag is checked only here, before the server request is sent.
                if(session != null && session.getSid().length() > 0 && !isCancelled()) {
                    NasDaemonTaskState taskState = ListController.qencDecode(session, mFilePath, mFileList, password, lastDuplicateRule);
                    // Status 1 means the request was accepted and is tracked below; 4, 5, 40 and
                    // 46 pass through as the result, and any other status leaves 0.
                    if(taskState.getStatus() == 1) {

                        SystemClock.sleep(2000);
                        // Computed once and used for both display fields, because source and
                        // destination are the same folder.
                        String dispalyMFilePath = CommonResource.transferRealtoDispalyPath(QENCDecodeSetting.this, mFilePath);

                        // Takes the pid and task id from the server's reply and the shared static
                        // file list, with mFilePath as both source and destination.
                        BackgroundQencDecodeTask Task = new BackgroundQencDecodeTask.Builder()
                                .setSession(session)
                                .setStartTime(TimeHelper.getDateTimeNow())
                                .setPid(taskState.getPid())
                                .setSource(mFilePath)
                                .setSourceDisplay(dispalyMFilePath)
                                .setDestination(mFilePath)
                                .setDestinationDisplay(dispalyMFilePath)
                                .setFileList(mFileList)
                                .setTaskId(taskState.getTaskId()).build();

                        // retValue becomes 1 only after add returns; an exception from add leaves
                        // 0.
                        BackgroundTaskManager.getInstance().add(Task);
                        retValue = 1;
                    } else if (taskState.getStatus() == 4 ||
                                taskState.getStatus() == 5 ||
                                taskState.getStatus() == 40 ||
                                taskState.getStatus() == 46)
                    {
                    retValue = taskState.getStatus();
                    }
                }

            }catch (Exception e){
                DebugLog.log(e);
            }

            return retValue;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (mProgressDialog != null && mProgressDialog.isShowing())
                mProgressDialog.dismiss();
            mProgressDialog = null;
            //cancelled
            showCancelledToast();
        }

        private void showCancelledToast() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast cancelledToast = Toast.makeText(QENCDecodeSetting.this.getApplicationContext(), com.zendavel.media.R.string.str_canceled, Toast.LENGTH_SHORT);
                    cancelledToast.setGravity(Gravity.CENTER,0,0);
                    cancelledToast.show();
                }
            });

        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (mProgressDialog != null && mProgressDialog.isShowing())
                mProgressDialog.dismiss();
            mProgressDialog = null;
            // 4: no permission, 5: file not found, 40: incorrect password, 46: remote folder or permission error
            if(result == 4) {
                Toast.makeText(QENCDecodeSetting.this, com.zendavel.media.R.string.str_permission_denied, Toast.LENGTH_SHORT).show();
                QENCDecodeSetting.this.finish();
            } else if (result == 5)  {
                Toast.makeText(QENCDecodeSetting.this, R.string.str_file_not_found, Toast.LENGTH_LONG).show();
                QENCDecodeSetting.this.finish();
            } else if (result == 40) {
                // Unlike the other errors, the screen stays open here, so another password can be
                // entered.
                Toast.makeText(QENCDecodeSetting.this, R.string.str_qenc_incorrect_password, Toast.LENGTH_LONG).show();
            }else if (result == 46) {
                Toast.makeText(QENCDecodeSetting.this,CommonResource.getRemoteFolderorPermissionError(QENCDecodeSetting.this),Toast.LENGTH_LONG).show();
                QENCDecodeSetting.this.finish();
            } else if (result != 1) {
                Toast.makeText(QENCDecodeSetting.this, R.string.str_failed_to_decrypt_file, Toast.LENGTH_LONG).show();
                QENCDecodeSetting.this.finish();
            } else {
                Toast.makeText(QENCDecodeSetting.this, com.zendavel.media.R.string.task_already_added_to_background, Toast.LENGTH_SHORT).show();


                // On success, opens QfileBackgroundTaskActivity with page type 4,
                // FLAG_ACTIVITY_CLEAR_TOP and the server, then closes this screen.
                Intent backgroundTaskIntent = new Intent();
                backgroundTaskIntent.putExtra("bg_task_page_type", 4);
                backgroundTaskIntent.setClass( QENCDecodeSetting.this, QfileBackgroundTaskActivity.class );
                backgroundTaskIntent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
                backgroundTaskIntent.putExtra("server", SelServer);
                startActivity(backgroundTaskIntent);
                QENCDecodeSetting.this.finish();

            }
        }

    }
}
