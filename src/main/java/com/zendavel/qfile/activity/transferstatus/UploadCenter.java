/*
 * Shows the list of upload tasks kept by the UploadService that CommonResource hands out, and
 * offers bulk actions on them. onResume builds a TransferListItemAdapter from the service's upload
 * list and registers mOnUploadListener through startUpdateProgress; onPause reverses both, so the
 * pair must stay balanced. Each upload callback only posts a message to mUpdateTotalHandler, which
 * rewrites the total-count label on the thread that owns the handler. The action menu maps five
 * choices to confirm dialogs, and each positive button runs its service call on a new background
 * thread.
 */
package com.zendavel.qfile.activity.transferstatus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendavel.common.debug.DebugLog;
import com.zendavel.common.qtshttpapi.util.NetworkCheck;
import com.zendavel.qfile.R;
import com.zendavel.qfile.common.CommonActivity;
import com.zendavel.qfile.common.CommonResource;
import com.zendavel.qfile.common.uicomponent.TransferListItemAdapter;
import com.zendavel.qfile.service.OnUploadListener;
import com.zendavel.qfile.service.UploadService;

public class UploadCenter extends CommonActivity {
    private static final String TAG = "UploadCenter";
    private ListView mListView = null;
    private TransferListItemAdapter mAdapter = null;
    private UploadService mUploadService = null;
    private TextView mTextViewTotal = null;

    /**
     * Back button handler; onKeyDown receives a null KeyEvent here, and if that path dereferences
     * the event the NullPointerException is caught and the activity simply finishes.
     */
    private View.OnClickListener backEvent = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				onKeyDown(KeyEvent.KEYCODE_BACK, null);
			}catch (NullPointerException e) {
				finish();
			}
		}
    };

    /**
     * Any exception while building the action menu is logged and the activity is closed rather
     * than left in a half-open state.
     */
    private View.OnClickListener actionMenuEvent = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				showActionMenu();
			} catch (Exception e) {
				DebugLog.log(e);
				finish();
			}
		}
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_center);
		// SelServer is inherited from CommonActivity and is passed on unchanged to the theme
		// helper and later to the adapter.
		CommonResource.changTitlebarTheme(this, SelServer);
        mListView = (ListView) findViewById(R.id.listView_commonlist);
        // The service may not exist yet at this point, so onResume fetches it again when this left
        // it null.
        mUploadService = CommonResource.getUploadService();
        mTextViewTotal = (TextView)findViewById(R.id.textView_Total);
        mListView.setFastScrollEnabled(true);
        findViewById(R.id.backButton).setOnClickListener(backEvent);
        findViewById(R.id.actionMenuButton).setOnClickListener(actionMenuEvent);
    }

    @Override
    protected void onPause() {
        // Both progress sources are stopped before pausing: the adapter's per-row updates and this
        // activity's listener, so no callbacks drive views that are no longer visible.
        if (mAdapter != null) {
            mAdapter.stopUpdateProgress();
        }
        stopUpdateProgress();
        super.onPause();
    }

    @Override
    protected void onResume() {
    	// Second attempt at getting the service; if it is still null, the list is left without an
    	// adapter, but the total label is still refreshed below.
    	if(mUploadService == null)
    	{
    		DebugLog.log("mUploadService == null");
    		mUploadService = CommonResource.getUploadService();
    	}
    	if (mUploadService != null && mListView != null) {
    		// A new adapter is built on every resume from the service's current upload list,
    		// replacing whatever adapter was set before the pause.
    		mAdapter = new TransferListItemAdapter(this, mUploadService.getUploadList(), 1, SelServer);
    		if (mAdapter != null) {
    			// Row progress updates only run while the service reports that it is working;
    			// otherwise they are explicitly stopped.
    			if (mUploadService.isWorking()) {
    				mAdapter.startUpdateProgress();
    			} else {
    				mAdapter.stopUpdateProgress();
    			}
    			mListView.setOnItemSelectedListener(serverListOnItemSelected);
    			mListView.setItemsCanFocus(true);
                mListView.setAdapter(mAdapter);
                // Selecting the first row only happens when the list has at least one entry; an
                // empty list is left without a selection.
                if (mUploadService != null && mUploadService.getUploadList().size() > 0) {
                    mListView.setSelection(0);
                }
    		}
            mListView.setFastScrollEnabled(true);
    	}
        // Runs whether or not the service was found, so the total label is always refreshed on
        // resume.
        startUpdateProgress();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Confirm dialog for starting every incomplete task; OK hands the service call to a new thread
     * so the UI thread is not blocked, and Cancel has an empty listener, so the dialog just
     * closes.
     */
    protected void showStartAllConfirmDB()
    {
        AlertDialog.Builder startalldialog = new AlertDialog.Builder(this);
        startalldialog.setTitle(R.string.str_start_all_incomplete);
        startalldialog.setMessage(R.string.str_are_you_sure_you_want_to_start_all_incomplete_tasks);
        startalldialog.setPositiveButton( R.string.str_ok, new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            try {
                new Thread(new Runnable() {
                    public void run() {
                    	// The field is read when the thread runs, not when the button is pressed,
                    	// so it is checked again here.
                    	if(mUploadService != null)
                    	{
                    		mUploadService.startAllIncompletedTasks();
                    	}
                    }
                }).start();
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }});
        startalldialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface arg0, int arg1) {
            }
        });
        startalldialog.show();
    }
    
    /**
     * Same flow as showStartAllConfirmDB, but with the mobile-data warning message, and it calls
     * the Force3G variant of the start-all operation; it is chosen from the action menu only when
     * the Wi-Fi only preference is set.
     */
    protected void showStartAllForce3GConfirm()
    {
        AlertDialog.Builder startalldialog = new AlertDialog.Builder(this);
        startalldialog.setTitle(R.string.str_start_all_incomplete);
        startalldialog.setMessage(R.string.str_dialog_message_use_3G);
        startalldialog.setPositiveButton( R.string.str_ok, new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            try {
                new Thread(new Runnable() {
                    public void run() {
                    	if(mUploadService != null)
                    	{
                    		mUploadService.startAllIncompletedTasksForce3G();
                    	}
                    }
                }).start();
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }});
        startalldialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface arg0, int arg1) {
            }
        });
        startalldialog.show();
    }

    /**
     * Confirm dialog that asks the service, on a background thread, to start all skipped tasks
     * with overwrite.
     */
    protected void showOverwriteAllSkippedConfirmDB()
    {
        AlertDialog.Builder overwriteAlldialog = new AlertDialog.Builder(this);
        overwriteAlldialog.setTitle(R.string.str_overwrite_all_skipped);
        overwriteAlldialog.setMessage(R.string.str_are_you_sure_you_want_to_overwrite_all_skipped_tasks);
        overwriteAlldialog.setPositiveButton( R.string.str_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    new Thread(new Runnable() {
                        public void run() {
                            if(mUploadService != null)
                            {
                                mUploadService.startAllOverwriteSkippedTasks();
                            }
                        }
                    }).start();
                } catch (Exception e) {
                    DebugLog.log(e);
                }
            }});
        overwriteAlldialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface arg0, int arg1) {
            }
        });
        overwriteAlldialog.show();
    }

    /**
     * Confirm dialog that stops all tasks through the service on a background thread; Cancel does
     * nothing beyond closing.
     */
    protected void showStopAllConfirmDB()
    {
        AlertDialog.Builder StopAlldialog = new AlertDialog.Builder(this);
        StopAlldialog.setTitle(R.string.str_stop_all);
        StopAlldialog.setMessage(R.string.str_are_you_sure_you_want_to_stop_all_incomplete_tasks);
        StopAlldialog.setPositiveButton( R.string.str_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    new Thread(new Runnable() {
                        public void run() {
                        	if(mUploadService != null)
                        	{
                        		mUploadService.stopAllTasks();
                        	}
                        }
                    }).start();
                } catch (Exception e) {
                    DebugLog.log(e);
                }
            }});
        StopAlldialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        StopAlldialog.show();
    }

    /**
     * Confirm dialog that removes every task through the service on a background thread.
     */
    protected void showRemoveAllConfirmDB()
    {
        AlertDialog.Builder RemoveAlldialog = new AlertDialog.Builder(this);
        RemoveAlldialog.setTitle(R.string.str_remove_all);
        RemoveAlldialog.setMessage(R.string.str_are_you_sure_you_want_to_remove_all_tasks);
        RemoveAlldialog.setPositiveButton( R.string.str_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    new Thread(new Runnable() {
                        public void run() {
                        	if(mUploadService != null)
                        	{
                        		mUploadService.removeAllTasks();
                        	}
                        }
                    }).start();
                } catch (Exception e) {
                    DebugLog.log(e);
                }
            }});
        RemoveAlldialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        RemoveAlldialog.show();
    }

    /**
     * Confirm dialog that removes only completed tasks through the service on a background thread.
     */
    protected void showRemoveCompleteConfirmDB()
    {
        AlertDialog.Builder RemoveCompletedialog = new AlertDialog.Builder(this);
        RemoveCompletedialog.setTitle(R.string.str_remove_completed);
        RemoveCompletedialog.setMessage(R.string.str_are_you_sure_you_want_to_remove_all_completed_tasks);
        RemoveCompletedialog.setPositiveButton( R.string.str_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    new Thread(new Runnable() {
                        public void run() {
                        	if(mUploadService != null)
                        	{
                        		mUploadService.removeAllCompletedTasks();
                        	}
                        }
                    }).start();
                } catch (Exception e) {
                    DebugLog.log(e);
                }
            }});
        RemoveCompletedialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        RemoveCompletedialog.show();
    }

    private void showActionMenu() {
        // The menu is built only on the main thread; a call from any other thread returns without
        // showing anything.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // The order of these labels defines the item indices 0 to 4 handled in the switch
            // below, so both must change together.
            final CharSequence[] choices = { getResources().getString(R.string.str_start_all_incomplete), getResources().getString(R.string.str_overwrite_all_skipped), getResources().getString(R.string.str_stop_all), getResources().getString(R.string.str_remove_all), getResources().getString(R.string.str_remove_completed) };

            final AlertDialog.Builder choiceDialog = new AlertDialog.Builder(this);
            choiceDialog.setItems(choices, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int item) {
                    dialogInterface.dismiss();
                    switch (item) {
                        case 0:
                        	// On a mobile connection with the Wi-Fi only setting on, ask before using mobile data
                        	if(NetworkCheck.networkIsAvailable(UploadCenter.this) && NetworkCheck.getConnectiveType() == 3)
                        	{
                                SharedPreferences sp = getSharedPreferences("qfile_preferences", MODE_PRIVATE);
                                // A missing wifi_only entry reads as 0, so only a stored value of
                                // 1 leads to the mobile-data dialog; for example 0 or 2 both show
                                // the plain start-all confirmation.
                                int ret = sp.getInt("wifi_only", 0);
                                if(ret == 1)
                                {
                                	showStartAllForce3GConfirm();
                                }
                                else
                                {
                                	showStartAllConfirmDB();
                                }
                        	}
                        	else
                        	{
                        		showStartAllConfirmDB();
                        	}
                            break;
                        case 1:
                            showOverwriteAllSkippedConfirmDB();
                            break;
                        case 2:
                        	showStopAllConfirmDB();
                        	break;
                        case 3:
                            showRemoveAllConfirmDB();
                            break;
                        case 4:
                        	showRemoveCompleteConfirmDB();
                            break;
                        // Indices outside 0 to 4 are ignored.
                        default:
                            break;
                    }
                }
            });
            AlertDialog alertDlg = choiceDialog.create();
            alertDlg.show();
        }
    }

    /**
     * Registers the listener with the true flag, then posts one message so the total label is
     * filled in at once instead of waiting for the next upload callback.
     */
    public void startUpdateProgress() {
        CommonResource.setOnUploadListener(mOnUploadListener, true);
        mUpdateTotalHandler.sendEmptyMessage(0);
    }

    public void stopUpdateProgress() {
        // Counterpart of startUpdateProgress: the same listener is passed with false; it is called
        // from onPause.
        CommonResource.setOnUploadListener(mOnUploadListener, false);
    }

    private boolean mStopUpdateProgress = false;
    /**
     * The four counts passed to onUpload are ignored; the callback only posts a message, and the
     * handler reads the total again from CommonResource.
     */
    private OnUploadListener mOnUploadListener = new OnUploadListener()
    {
        @Override
        public void onUpload(int total, int completed, int failed, int incomplete){
            mUpdateTotalHandler.sendEmptyMessage(0);
        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so
     * callbacks from any thread end up updating the TextView there.
     */
    private Handler mUpdateTotalHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            if (mTextViewTotal != null) {
            	// The label is the total-task string, then the comma string, then the count; with
            	// a total of 7, the label is those two strings followed by 7.
            	String totalInfo = new StringBuilder(getString(R.string.str_total_task)).append(getString(R.string.comma)).append(CommonResource.getUploadTotalCount()).toString();
            	mTextViewTotal.setText(totalInfo);
            }
        }
    };

    /**
     * Moves keyboard focus to the selected row: the row that had focus is made non-focusable
     * first, then the selected row is made focusable and given focus. setItemsCanFocus(true) in
     * onResume allows rows to take focus at all.
     */
    AdapterView.OnItemSelectedListener serverListOnItemSelected = new AdapterView.OnItemSelectedListener()
    {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
        {
            DebugLog.log("UploadCenter - serverListOnItemSelected - view tag: " + view.getTag() + " position: " + position);
            if(parent.getFocusedChild() != null)
            {
                parent.getFocusedChild().setFocusable(false);
            }
            if(view != null)
            {
                view.setFocusable(true);
                view.requestFocus();
            }
        }

        // Nothing is done when the selection is cleared; focus stays wherever it was.
        @Override
        public void onNothingSelected(AdapterView<?> parent)
        {
        }
    };
}
