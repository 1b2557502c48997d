/*
 * Asks for the password of an encrypted shared folder on a server and sends it, together with a
 * "save key" choice, to unlock that folder. At start the activity reads the folder name from the
 * intent and wires the password field, the show-password toggle and the save-key switch. It then
 * runs a background task that asks the server whether the key is already saved and sets the switch
 * to match. While the password field is empty the unlock menu action is disabled. Choosing it runs
 * a second task that gets a session, sends the folder name, password and mIsShowKey flag, and
 * finishes with RESULT_OK or RESULT_CANCELED.
 */
package com.zendavel.qfilehd.activity.sharefolderunlock;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.zendavel.qfile.R;
import com.zendavel.qfilehd.common.CommonActionBarActivity;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.controller.ListController;
import com.lanmetro.base.ui.widget.dialogFrag.QBU_DialogManagerV2;
import com.lanmetro.base.wrapper.loginmanager.QBW_SessionManager;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.debugtools.DebugLog;

public class ShareFolderUnlockSetting  extends CommonActionBarActivity {
    /**
     * Filled from the "folderName" intent extra; both background tasks send it to the server.
     */
    protected String folderName  = "";

    private FileItem mFileItem = null;
    private SwitchCompat mSwitchSaveKey = null;
    private EditText userPasswordEditText = null;
    private ImageView mIVShowPassword = null;
    /**
     * True while the password is shown as plain text; the eye icon flips it.
     */
    private boolean mShowPassword = false;
    /**
     * Shared by both tasks; each calls reset() before acquiring a session so a result left by the
     * earlier call does not carry over.
     */
    private QBW_CommandResultController mCommandResultController = new QBW_CommandResultController();

    /**
     * Only the folder name and server go into the intent, under "folderName" and "server";
     * initMainFrameControl reads "folderName" back.
     */
    public static Intent createIntent(Context context, QCL_Server mQCL_Server, String _folderName, FileItem FileInfo) {
        Intent it = new Intent();
        String folderName = _folderName;
        it.putExtra("folderName", folderName);
        it.putExtra("server", mQCL_Server);
        it.setClass(context, ShareFolderUnlockSetting.class);
        return it;
    }

    @Override
    public void setServer(QCL_Server server) {
        super.setServer(server);
    }

    @Override
    public QCL_Server getServer() {
        return super.getServer();
    }

    /**
     * Returns true even when setup throws, because the exception is only printed. The save-key
     * status task starts last, after the switch is found, because its onPostExecute writes to
     * mSwitchSaveKey.
     */
    @Override
    protected boolean initMainFrameControl(Bundle savedInstanceState) {
        try {
            setActionBarTitle(R.string.str_unlock);
            if (getIntent() != null) {
                folderName = getIntent().getExtras().getString("folderName");
            }
            mSwitchSaveKey = (SwitchCompat) findViewById(R.id.savekey_checkbox);
            // The switch and its label share one listener, so tapping either one flips mIsShowKey.
            mSwitchSaveKey.setOnClickListener(listItemClickEvent);

            View mTextViewSaveKey = findViewById(R.id.savekey_TextView);
            if (mTextViewSaveKey != null) {
                mTextViewSaveKey.setOnClickListener(listItemClickEvent);
            }

            userPasswordEditText = (EditText) findViewById(R.id.user_password_edit);
            mIVShowPassword = (ImageView) findViewById(R.id.im_showpassword_toggle);
            if (mIVShowPassword != null) {
                mIVShowPassword.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mShowPassword = !mShowPassword;
                        if (mShowPassword == true) {
                            // Changing the transformation method can move the cursor, so
                            // setSelection puts it back at the end of the text in both branches.
                            userPasswordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                            userPasswordEditText.setSelection(userPasswordEditText.getText().length());
                            mIVShowPassword.setImageResource(R.drawable.ic_hide_password);
                        } else {
                            userPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                            userPasswordEditText.setSelection(userPasswordEditText.getText().length());
                            mIVShowPassword.setImageResource(R.drawable.ic_view_password);
                        }
                    }
                });
            }

            userPasswordEditText.requestFocus();
            // The field starts masked, which matches mShowPassword starting false.
            userPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            userPasswordEditText.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable arg0) {
                    // Each edit re-runs onPrepareOptionsMenu, so the unlock action turns on or off
                    // as the text becomes non-empty or empty.
                    invalidateOptionsMenu();
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1,
                                              int arg2, int arg3) {

                }

                @Override
                public void onTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

                }
            });

            new AsyncGetSaveKeyStatusTask().execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * clear() comes before inflate so items are not added twice on each rebuild. With "" in the
     * field, action_unlock is disabled; with "a" it stays enabled.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        if (menu != null)
            menu.clear();

        inflater.inflate(R.menu.activity_sharefolder_unlock_actions, menu);


        if (TextUtils.isEmpty(userPasswordEditText.getText().toString())){
            MenuItem send = menu.findItem(R.id.action_unlock);
            if (send != null) {
                send.setEnabled(false);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_unlock:
                try {
                    // Repeats the menu's empty-password rule so the task is never started without
                    // a password.
                    if (!TextUtils.isEmpty(userPasswordEditText.getText().toString())) {
                        new AsyncUnlockTask().execute();
                    }
                } catch (Exception e) {
                    DebugLog.log("Exception: " + e.toString());
                }
                return true;
            default:
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Reads the password and save-key flag on the UI thread, unlocks in the background, then
     * closes the activity with a result code that reports success.
     */
    private class AsyncUnlockTask extends AsyncTask<Void, Void, Boolean> {
        private Dialog mProgressDialog;
        private String password;
        private boolean isSaveKey = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Both values are copied before doInBackground so the background thread does not
                // read views or the flag while they change.
                password = userPasswordEditText.getText().toString();
                isSaveKey = mIsShowKey;
                DebugLog.log("1209 isSaveKey: " + isSaveKey);
                mProgressDialog = QBU_DialogManagerV2.showTransparentDialog(ShareFolderUnlockSetting.this, false, true, "");
                mProgressDialog.setCancelable(true);
                mProgressDialog.setCanceledOnTouchOutside(false);
                // The dialog can be closed with back. Dismissing it cancels the task, and then
                // onCancelled runs instead of onPostExecute.
                mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        AsyncUnlockTask.this.cancel(true);
                    }
                });
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean ret = false;
            try {
                mCommandResultController.reset();
                QCL_Session session = QBW_SessionManager.getSingletonObject().acquireSession(SelServer, mCommandResultController);
                // Without a session or with an empty sid, ret stays false and the activity
                // finishes with RESULT_CANCELED.
                if (session != null && session.getSid().length() > 0) {
                    ret = ListController.doDecryptShareFolder(session, folderName, password, isSaveKey);
                    DebugLog.log("1209 doDecryptShareFolder :" + ret);
                }
            } catch (Exception e) {
                DebugLog.log(e);
            }
            return ret;
        }

        /**
         * A cancelled unlock only shows a toast and leaves the activity open, so the user can try
         * again.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            mProgressDialog = null;
            showCancelledToast();
        }

        /**
         * Posted through runOnUiThread so the toast is shown on the main thread whichever thread
         * calls this.
         */
        private void showCancelledToast() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast toast = Toast.makeText(getApplicationContext(), com.zendavel.media.R.string.str_canceled, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            });
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            mProgressDialog = null;
            // Both branches finish; the caller tells success from failure only by the result code.
            if (result) {
                setResult(RESULT_OK);
                finish();
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    /**
     * Asks the server whether the key for folderName is saved and copies the answer into the
     * switch and mIsShowKey; if cancelled, both are left as they were.
     */
    private class AsyncGetSaveKeyStatusTask extends AsyncTask<Void, Void, Boolean> {
        private Dialog mProgressDialog;
        private String password;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {

                mProgressDialog = QBU_DialogManagerV2.showTransparentDialog(ShareFolderUnlockSetting.this, false, true, "");
                mProgressDialog.setCancelable(true);
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        AsyncGetSaveKeyStatusTask.this.cancel(true);
                    }
                });
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean ret = false;
            try {
                mCommandResultController.reset();
                QCL_Session session = QBW_SessionManager.getSingletonObject().acquireSession(SelServer, mCommandResultController);
                if (session != null && session.getSid().length() > 0) {
                    // Any failure or missing session gives false, so the switch shows as off.
                    ret = ListController.getSaveKeyStatus(session, folderName);
                    DebugLog.log("1209 getSaveKeyStatus :" + ret);
                }
            } catch (Exception e) {
                DebugLog.log(e);
            }
            return ret;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            mProgressDialog = null;
            showCancelledToast();
        }

        private void showCancelledToast() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast toast = Toast.makeText(getApplicationContext(), com.zendavel.media.R.string.str_canceled, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            });
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                mProgressDialog = null;
                // The switch and the flag are set together because the click listener toggles from
                // mIsShowKey, not from the switch's own checked state.
                mSwitchSaveKey.setChecked(result);
                mIsShowKey = result;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds the save-key choice that AsyncUnlockTask sends; written by the click listener and the
     * status task.
     */
    private boolean mIsShowKey = false;
    private View.OnClickListener listItemClickEvent = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                // The switch toggles itself when tapped, and this line then overwrites it from the
                // flag, so a tap on the switch or the label gives the same result. Example: flag
                // false, tap, switch set checked, flag becomes true.
                mSwitchSaveKey.setChecked(!mIsShowKey);
                mIsShowKey = !mIsShowKey;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected int getIdMainContentLayout() {
        return R.layout.hd_activity_sharefolder_decrypt_setting;
    }

}
