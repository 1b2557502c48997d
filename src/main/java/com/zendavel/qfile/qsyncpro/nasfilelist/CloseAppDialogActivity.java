/*
 * Shows a close-the-app confirmation dialog each time the activity starts, unless one is already
 * showing. Confirming sends the "ACTION_SHUTDOWN_SERVICE" action to TransferService, hides the
 * app's first task from recents and finishes it, then shows a completion toast. Declining only
 * finishes this activity. The isDialogShow flag is shared by onStart and both button handlers.
 */
package com.zendavel.qfile.qsyncpro.nasfilelist;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zendavel.qfile.R;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferService;
import com.lanmetro.base.ui.widget.dialogFrag.QBU_DialogManagerV2;

import java.util.List;

public class CloseAppDialogActivity extends AppCompatActivity {
    /**
     * Set before the dialog is shown and cleared in both button handlers, so a second onStart
     * while the dialog is still up does not stack another dialog.
     */
    private boolean isDialogShow = false;
    @Override
    protected void onStart() {
        super.onStart();
        Context context = getApplicationContext();
        if(!isDialogShow)
        {
            isDialogShow = true;
            QBU_DialogManagerV2.showAlertDialog3(context, context.getString(R.string.aboutNote), context.getString(R.string.close_app_completely_message), 0, false,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            isDialogShow = false;
                            Intent transferServiceIntent = new Intent();
                            // The service receives this action string through startService. What
                            // it does with the action is decided inside TransferService.
                            transferServiceIntent.setAction("ACTION_SHUTDOWN_SERVICE");
                            transferServiceIntent.setClass(context, TransferService.class);
                            context.startService(transferServiceIntent);
                            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                            if (activityManager != null) {
                                // Only the first task in the list is touched. The app is removed
                                // from the recents list before its task is finished.
                                List<ActivityManager.AppTask> list = activityManager.getAppTasks();
                                if (list != null && list.size() > 0) {
                                    list.get(0).setExcludeFromRecents(true);
                                    list.get(0).finishAndRemoveTask();
                                }
                            }
                            // The application context lets the toast be shown even though the task
                            // has just been finished.
                            Toast.makeText(context, context.getString(R.string.close_app_completely_finish_message), Toast.LENGTH_SHORT).show();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            isDialogShow = false;
                            finish();
                        }
                    },
                    null,
                    true, true);
        }
    }
}
