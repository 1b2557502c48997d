/*
 * Lets the user pick a NAS from the saved server list, logs in to it, then opens the screen the
 * launching intent asked for: a content picker, an upload-folder selector or the upload-path
 * setup. onCreate turns the chooseFrom, function and related extras into mode flags. onResume
 * handles a one-time intent action, then reloads the list through AsyncGetServerListTask, which
 * filters it with chooseServer. A row tap goes through serverListOnItemClickProcess to
 * processLoginNas. That step either logs in here with remembered credentials or hands off to
 * ManualLogin. AuthLoginListener gets the result and posts to loginHandler, which opens the next
 * activity; logingFlag gates that step.
 */
package com.zendavel.qfilehd.activity.serverlogin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendavel.media.R;
import com.zendavel.qfile.activity.chooseuploadpathmode.ChooseUploadPathModeActivity;
import com.zendavel.qfilehd.activity.getcontent.GetFileContentActivity;
import com.zendavel.qfilehd.common.CommonActivity;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfile.qsyncpro.qid.QidControllerManager;
import com.lanmetro.base.wrapper2.login.qid.QidLoginActivity;
import com.zendavel.qfilehd.common.ServerRuntimeDataManager;
import com.zendavel.qfilehd.common.SystemConfig;
import com.zendavel.qfilehd.common.uicomponent.ServerListAdapter;
import com.zendavel.qfilehd.controller.AuthController;
import com.zendavel.qfilehd.controller.ListController;
import com.zendavel.qfile.qne.QneHelpUtils;
import com.zendavel.qfile.uploadfile.UploadFolderSelector;
import com.lanmetro.base.ui.widget.dialogFrag.QBU_DialogManagerV2;
import com.lanmetro.base.wrapper.loginmanager.QBW_LoginStatusListener;
import com.lanmetro.base.wrapper.loginmanager.QBW_NASLoginHandler;
import com.lanmetro.base.wrapper.loginmanager.QBW_SessionManager;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_QidController;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.base.wrapper.utility.QBW_NetworkUtil;
import com.lanmetro.common.library.datastruct.QCL_IPInfoItem;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.util.QCL_GoogleAuthenticatorAutoPasteUtil;
import com.lanmetro.common.library.util.QCL_NetworkCheck;
import com.lanmetro.common.library.util.QCL_QNAPCommonResource;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.Comparator;

public class ChoosePhotoAutoUploadServer extends CommonActivity {
	private ServerListAdapter mServerListAdapter;
	/**
	 * Server being logged in to. It is set by row taps, intent actions and login callbacks, and
	 * read by loginHandler and by the retry path that passes position -1.
	 */
	private QCL_Server mCurrentServer = null;
	/**
	 * Filtered list built by AsyncGetServerListTask on a background thread and read in its
	 * onPostExecute.
	 */
	private ArrayList<QCL_Server> serverList = null;
	private ListView mServerListView;
	private Button mCancelButton;

	private Dialog progressDialog = null;
	private QCL_Session mSession = null;
	private View view = null;
	/**
	 * Unique ID of the server whose login is running; loginHandler opens the next screen only when
	 * it is non-null.
	 */
	private String serverID = null;
	public final int SERVER_DELETE_CONTENT = 0;
	public final int SERVER_EDIT_CONTENT = 1;
	private final static int PROGRESS_DIALOG_SHOW = 1;
	private final static int PROGRESS_DIALOG_DISMISS = 2;
	private final static int ACTIVITY_REQUEST_CODE_MANUAL_LOGIN = 0;
	private static final int REQUEST_CODE_QID_LOGIN = 10;
	private static final int REQUEST_CODE_SYSTEMSETTING = 11;
	/**
	 * Set when a login starts and cleared after loginHandler handles its message. The cancel
	 * listener and error code 52 also clear it, so a late result is not forwarded.
	 */
	private boolean logingFlag = false;
	private QBW_NASLoginHandler mNasLoginHandler = null;
	private TextView noContent;

	private AuthLoginListener mLoginListener = new AuthLoginListener();
	private Thread updateDomainListThread;
	/**
	 * mThreadLock and mUpdateDone let the logout action in onResume hand off to
	 * AsyncGetServerListTask. The list load waits until the background server update sets
	 * mUpdateDone and notifies, for at most 30 seconds.
	 */
	private final Object mThreadLock = new Object();
	private boolean mUpdateLogout = false;
	private boolean mUpdateDone = false;

	private boolean chooseQNAPAutoUploadServer = false;
	private boolean chooseQGenieAutoUploadServer = false;
	private boolean chooseOpenInUploadServer = false;
	private boolean chooseMonitorFolderServer = false;
	private boolean chooseGetContentServer = false;
    private boolean autoLogin = false;
    /**
     * Task type from the login_with_selectserver action. -1 means none; any other value is passed
     * to ChooseUploadPathModeActivity as tasktype.
     */
    private int setupToSelectPathDirect = -1;
	/**
	 * Set only for the OpenInManual source; cancel and back then report RESULT_CANCELED to the
	 * caller.
	 */
	private boolean backToQfileLogin = false;
	/**
	 * Value forwarded as the function extra; 6 unless the intent supplies one.
	 */
	private int method = 6;
	private QCL_GoogleAuthenticatorAutoPasteUtil mGoogleAuthenticatorAutoPasteCtrl = new QCL_GoogleAuthenticatorAutoPasteUtil();
	/**
	 * Set through notifyTwoStepVerification. While true, onResume and onPause drive the clipboard
	 * auto-paste helper.
	 */
	private boolean isShowDlg = false;
	/**
	 * Raw chooseFrom extra, empty when absent. chooseServer treats OpenIn and OpenInManual as
	 * show-all.
	 */
	private String chooseFrom = "";
	/**
	 * Last command-result controller from a login callback, handed to the same-NAS confirm dialog.
	 */
	protected QBW_CommandResultController mCommandResultController = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.zendavel.qfile.R.layout.hd_layout_choose_photo_auto_upload_server);
		Intent intent = getIntent();
		if (intent != null) {
			// chooseQGenieAutoUploadServer is set case-insensitively before the switch below. That
			// value matches none of the named cases, so it also sets chooseQNAPAutoUploadServer in
			// the else branch; chooseServer checks the former first.
			chooseQGenieAutoUploadServer = intent.getStringExtra("chooseFrom") != null
                    && intent.getStringExtra("chooseFrom").equalsIgnoreCase("QGenie");
			boolean chooseQGeniePortalServer = chooseQGenieAutoUploadServer;
			if (intent.getStringExtra("chooseFrom") != null) {
				chooseFrom = intent.getStringExtra("chooseFrom");
				if (!TextUtils.isEmpty(chooseFrom)) {
					if (chooseFrom.equalsIgnoreCase("OpenIn")) {
						chooseOpenInUploadServer = true;
					} else if (chooseFrom.equalsIgnoreCase("OpenInManual")) {
						chooseOpenInUploadServer = true;
						backToQfileLogin = true;
						// This branch and GetContent read function from the extras bundle;
						// Bundle.getInt gives 0 when the key is missing.
						method = getIntent().getExtras().getInt("function");
					} else if (chooseFrom.equalsIgnoreCase("MonitorFolder")) {
						chooseMonitorFolderServer = true;
					} else if (chooseFrom.equalsIgnoreCase("GetContent")) {
						chooseGetContentServer = true;
						method = getIntent().getExtras().getInt("function");
						// The field starts as true, but for GetContent a missing supportMultiple
						// key makes getBoolean return false.
						supportMultiple = getIntent().getExtras().getBoolean("supportMultiple");
					} else {
						chooseQNAPAutoUploadServer = true;
						chooseOpenInUploadServer = false;
					}
				}
			} else {
				// Without chooseFrom, function and openin are read directly, so a caller can ask
				// for open-in mode with the boolean alone.
				method = intent.getIntExtra("function",
						6);
				chooseOpenInUploadServer = intent.getBooleanExtra("openin", false);
			}
            // Read once in onPostExecute: when exactly one server is listed, it is logged in
            // without a tap.
            autoLogin= intent.getBooleanExtra("autoLogin",false);
		}
		if (chooseGetContentServer) {
			setTitle(com.zendavel.qfile.R.string.str_select_nas);
		} else {
			setTitle(R.string.str_please_select_the_nas);
		}
		getWindowManager().getDefaultDisplay();
		DebugLog.log("Locale:"+getResources().getConfiguration().locale.toString());
		// Installs a fresh shared server controller; loginHandler and the identity-login retry
		// read servers back through ServerRuntimeDataManager.
		ServerRuntimeDataManager.setServerController(new QBW_ServerController(this));
		mServerListView = (ListView) findViewById(com.zendavel.qfile.R.id.realServerListView);
		noContent = (TextView) findViewById(com.zendavel.qfile.R.id.tv_no_content_notifier);

		mCancelButton = (Button) findViewById(R.id.cancelButton);
		if (mCancelButton != null){
			mCancelButton.setOnClickListener(onClickCancelButtonEvent);
		}
		// Replaces the field's initial helper with one built for this activity.
		mGoogleAuthenticatorAutoPasteCtrl = QCL_GoogleAuthenticatorAutoPasteUtil.build(this);
	}

	@Override
	protected void onDestroy() {
		// Drops pending messages so no row action or login result is handled after the activity is
		// gone.
		if (clickServerItemHandler != null) {
			clickServerItemHandler.removeCallbacksAndMessages(null);
		}
		if (loginHandler != null) {
			loginHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		DebugLog.log("requestCode: " + requestCode + ", resultCode: " + resultCode);
		switch (requestCode) {
		// A request with code 0 that returns RESULT_OK closes this chooser as well.
		case ACTIVITY_REQUEST_CODE_MANUAL_LOGIN:
			if (resultCode == Activity.RESULT_OK) {
				DebugLog.log("finishing...");
				finish();
			}
			break;
		case REQUEST_CODE_QID_LOGIN:
			try {
				if (resultCode == Activity.RESULT_OK) {
					DebugLog.log(" ServerLogin onActivityResult() Activity.RESULT_OK");

				} else if (resultCode == REQUEST_CODE_QID_LOGIN) {
					DebugLog.log(" ServerLogin onActivityResult() Target match");
					// Reloads the server from the shared controller so the retry uses the stored
					// entry. It then passes -1, so serverListOnItemClickProcess takes
					// mCurrentServer rather than a list row.
					mCurrentServer = ServerRuntimeDataManager.getServerController().getServer(
							mCurrentServer.getUniqueID());
					serverListOnItemClickProcess(-1);
				} else if (resultCode == REQUEST_CODE_SYSTEMSETTING) {
					DebugLog.log(" ServerLogin onActivityResult() Target not match");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP brings back an existing instance in the task instead of stacking a
	 * new one. No extras are set, so onCreate leaves every choose flag false and the default
	 * forward target applies.
	 */
	public static Intent createIntent(Context context) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(context, ChoosePhotoAutoUploadServer.class);
		return intent;
	}

	/**
	 * Each call starts a new task; onResume and onConfigurationChanged both call it.
	 */
	private void showServerList() {
		new AsyncGetServerListTask().execute();
	}

	class AsyncGetServerListTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_SHOW);
		}

		@Override
		protected Void doInBackground(Void... args) {

			// After a logout action, waits for the background server update so the list shows the
			// updated server. The wait ends at notifyAll or after 30,000 ms. The flag is cleared
			// first so later loads do not wait.
			if (mUpdateLogout) {
				mUpdateLogout = false;
				synchronized (mThreadLock) {
					try {
						// Checking mUpdateDone under the lock covers an update that finished
						// before this point, which would otherwise block for the full 30 seconds.
						if (!mUpdateDone)
							mThreadLock.wait(30 * 1000);
					} catch (InterruptedException e) {
						DebugLog.log(e);
					}
				}
			}			
			QBW_ServerController mServerController = new QBW_ServerController(
					ChoosePhotoAutoUploadServer.this);
			serverList = mServerController.getServerList();
			serverList = chooseServer(serverList);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_DISMISS);
			if (serverList != null && serverList.size() > 0) {
				// Filtering again keeps the same entries, because chooseServer tests only each
				// server and the mode flags.
				ArrayList<QCL_Server> tempServerList = chooseServer(serverList);
				mServerListAdapter = new ServerListAdapter(
						ChoosePhotoAutoUploadServer.this, tempServerList);
				// Row actions from the adapter go to clickServerItemHandler, which reads the
				// position from arg1.
				mServerListAdapter.setClickItemNotifyHandler(clickServerItemHandler);
				mServerListView.setAdapter(mServerListAdapter);
				mServerListView.setVisibility(View.VISIBLE);
				mServerListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				mServerListView.setOnItemClickListener(serverListOnItemClick);
				mServerListView.setOnItemSelectedListener(serverListOnItemSelected);
				mServerListView.setItemsCanFocus(true);

				mServerListAdapter.setMode(0);
				mServerListView.setVisibility(View.VISIBLE);
				noContent.setVisibility(View.GONE);
                // Auto-login runs only when exactly one server passes the filter; with two or more
                // the user must tap. autoLogin is cleared on any non-empty load so a later reload
                // does not log in again.
                if(autoLogin && tempServerList!=null && tempServerList.size() == 1){
					serverListOnItemClickProcess(0);
                }
                autoLogin=false;
			} else {
				// A null or empty list shows the no-content notice, and autoLogin stays set in
				// this case.
				mServerListView.setAdapter(null);
				mServerListView.setVisibility(View.GONE);
				noContent.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

    /**
     * The alert cannot be cancelled, so it closes only through its confirm button.
     */
    private void showMessageAlarm(String title, String message, View view) {
		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setCancelable(false)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(getResources().getString(R.string.confirm),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}

						}).create();
		alertDialog.show();
	}

	/**
	 * Returns a new list, empty for null or empty input. Each server is tested in this order:
	 * isESNAS models are skipped; OpenIn and OpenInManual keep everything else; the isQGenie-only
	 * mode keeps only isQGenie servers; auto-upload and monitor-folder modes drop isQNEServer
	 * servers; then isQGenie servers are dropped and the rest kept. Example: in MonitorFolder mode
	 * a server passing isQNEServer is dropped, an isQGenie server is dropped, and a plain server
	 * is kept.
	 */
	private ArrayList<QCL_Server> chooseServer(
			ArrayList<QCL_Server> serverList) {
		ArrayList<QCL_Server> newList = new ArrayList<>();

		if (serverList == null || serverList.size() == 0) {
			return newList;
		}

		for (QCL_Server aServer : serverList) {
			if (QCL_QNAPCommonResource.isESNAS(aServer.getInternalModelName())) {
				continue;
			}

			if (chooseFrom != null && !chooseFrom.isEmpty()
					&& (chooseFrom.equalsIgnoreCase("OpenInManual") || chooseFrom.equalsIgnoreCase("OpenIn"))) {
				newList.add(aServer);
				continue;
			}

			if (chooseQGenieAutoUploadServer) {
				if (aServer.isQGenie()) {
					newList.add(aServer);
				}
			} else if ((chooseQNAPAutoUploadServer || chooseMonitorFolderServer) && QneHelpUtils.isQNEServer(aServer)) {
				continue;
			} else if (aServer.isQGenie()) {
				continue;
			} else {
				newList.add(aServer);
			}
		}
		return newList;
	}

	/**
	 * True unless the GetContent source overwrites it; it is forwarded to GetFileContentActivity
	 * and ManualLogin.
	 */
	private boolean supportMultiple = true;

	private View.OnClickListener onClickCancelButtonEvent = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				// RESULT_CANCELED is set only for OpenInManual; even if that throws, the catch
				// still closes the activity.
				if (backToQfileLogin) {
					setResult(Activity.RESULT_CANCELED);
				}
				finish();
			} catch (Exception e) {
				DebugLog.log(e);
				finish();
			}
		}
	};

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Rebinds the list when the activity is handed a configuration change, so rows are rebuilt
		// with the new resources.
		showServerList();
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Created during field setup, so it runs on the main looper. msg.arg1 is taken as a list
	 * position, and -1 selects mCurrentServer.
	 */
	public Handler clickServerItemHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int recvAction = msg.arg1;
			serverListOnItemClickProcess(recvAction);
		}
	};

	/**
	 * Runs on the main thread after AuthLoginListener posts. The login counts as successful only
	 * if logingFlag is still set, the session has a non-empty sid and the login handler reports
	 * error code 0.
	 */
	public Handler loginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final QBW_ServerController controller = ServerRuntimeDataManager
					.getServerController();

			// Closes the login progress before branching, so success, failure and stale results
			// all clear it.
			mNasLoginHandler.disableProgressDialog();

			if (logingFlag) {
				if (mSession != null && !mSession.getSid().equals("")
						&& logingFlag
						&& mNasLoginHandler.getErrorCode() == 0) {
					// Login successful
					DebugLog.log("sid received");
					SystemConfig.UPDATE_SERVERLIST = true;
					if (mCurrentServer != null && serverID != null && logingFlag) {
						// In the background, checks whether the reached NAS matches the saved
						// entry unless the session server already confirmed it. A warning opens a
						// confirm dialog. The check runs alongside the activity launch below and
						// does not delay it.
						updateDomainListThread = new Thread(new Runnable() {
							String threadServerID = serverID;

							@Override
							public void run() {
								threadServerID = serverID;
								QCL_Server tempServer = controller.getServer(threadServerID);
								String[] domainList = ListController.getDomainList(mSession);
								String warningMessage = "";
								if (!mSession.getServer().isSameNasConfirmSuccess())
									warningMessage = CommonResource.checkIsSameNAS(ChoosePhotoAutoUploadServer.this, tempServer, domainList);
								if (!warningMessage.isEmpty())
                                    CommonResource.showConfirmDialog(ChoosePhotoAutoUploadServer.this, getResources().getString(R.string.warning), warningMessage, tempServer, mCurrentServer, mSession, serverID, domainList, 2, mCommandResultController);
							}
						});
						updateDomainListThread.start();

						// Chooses the next screen in this order: GetContent, open-in, monitor
						// folder, direct task type, then plain upload-path setup. Each gets the
						// logged-in server, and this chooser then finishes.
						if (mCurrentServer != null) {
							if (chooseGetContentServer) {
								// Go to browser with selector.
								Intent intent = new Intent();
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.setClass(ChoosePhotoAutoUploadServer.this,
										GetFileContentActivity.class);
								intent.putExtra("function", method);
								intent.putExtra("supportMultiple", supportMultiple);
								intent.putExtra("server",mCurrentServer);
								startActivity(intent);
							} else if (chooseOpenInUploadServer) {
								// Go to browser with selector.
								Intent intent = new Intent();
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.setClass(ChoosePhotoAutoUploadServer.this,
										UploadFolderSelector.class);
								intent.putExtra("function", method);
								intent.putExtra("openin", true);
								intent.putExtra("server",mCurrentServer);
								startActivity(intent);
							} else if (chooseMonitorFolderServer) {
								// Go to setup monitor folder.
								Intent intent = new Intent();
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.setClass(ChoosePhotoAutoUploadServer.this,
										ChooseUploadPathModeActivity.class);
								intent.putExtra("monitorfolder", true);
								intent.putExtra("server",mCurrentServer);
								startActivity(intent);
							} else if (setupToSelectPathDirect != -1) {
								Intent intent = new Intent();
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.setClass(ChoosePhotoAutoUploadServer.this,
										ChooseUploadPathModeActivity.class);
								intent.putExtra("tasktype", setupToSelectPathDirect);
								intent.putExtra("server",mCurrentServer);
								startActivity(intent);
							} else {
								// Go to setup auto upload tasks.
								Intent intent = new Intent();
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.setClass(ChoosePhotoAutoUploadServer.this,
										ChooseUploadPathModeActivity.class);
								intent.putExtra("server",mCurrentServer);
								startActivity(intent);
							}
							finish();
						}
					}
				} else {
					DebugLog.log("Login failed");
					DebugLog.log("mNasLoginHandler.getErrorCode(): " + mNasLoginHandler.getErrorCode());
					// Code 1 shows the no-network text, 3 the credentials text and 11 the firmware
					// minimum with 4.0.0 filled in. Codes 13, 2 and any other code show the
					// generic connection-failed text.
					switch(mNasLoginHandler.getErrorCode()){
						case 13:
							showMessageAlarm(
									mSession.getServerName(),
									getResources()
											.getString(
													R.string.str_connection_failed),
									view);
							break;
						case 1:
							showMessageAlarm(
									mSession.getServerName(),
									getResources()
											.getString(R.string.noNetwork), view);
							break;
						case 2:
							showMessageAlarm(
									mSession.getServerName(),
									getResources()
											.getString(
													R.string.str_connection_failed),
									view);
							break;
						case 3:
							showMessageAlarm(
									mSession.getServerName(),
									getResources()
											.getString(
													R.string.your_login_credentials_are_incorrect_or_your_account_is_no_longer_valid),
									view);
							break;
						case 11:
							DebugLog.log("FW version error");
							showMessageAlarm(
									mSession.getServerName(),
									getResources()
											.getString(
													R.string.str_only_support_nas_firmware_version_and_above,
													"4.0.0"),
									view);
							break;
						default:
							showMessageAlarm(
									mSession.getServerName(),
									getResources()
											.getString(
													R.string.str_connection_failed),
									view);

					}
				}
			} else {
				// A message that arrives after the login was cancelled stops the login handler and
				// interrupts any domain-check thread instead of navigating.
				if(mNasLoginHandler != null){
					mNasLoginHandler.cancel();
				}
				if(updateDomainListThread != null){
					updateDomainListThread.interrupt();
				}
			}

			// Cleared after every message, so the next login must set it again.
			logingFlag = false;
		}
	};

	/**
	 * Opens the identity login screen under REQUEST_CODE_QID_LOGIN. The target server and
	 * assignedQid are added only when present, so an empty qid leaves assignedQid out.
	 */
	private void signinQID(QCL_Server currentServer, String qid) {
		Intent signinQidIntent = new Intent();
		Bundle bundle = new Bundle();
		if (currentServer != null) {
			bundle.putParcelable("targetServer", currentServer);
		}
		if(qid != null && !qid.isEmpty()){
			bundle.putString("assignedQid",qid);
		}
		signinQidIntent.putExtras(bundle);
		signinQidIntent.setClass(this, QidLoginActivity.class);
		startActivityForResult(signinQidIntent,
				REQUEST_CODE_QID_LOGIN);
	}


	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = getIntent();
		// The intent action selects a one-time step. Each branch resets the action to an empty
		// string first so a later resume does not repeat it.
		if (intent != null && intent.getAction() != null) {
			if (intent.getAction().equals("connecttutk")) {
				getIntent().setAction("");
				serverLoginWithTUTK();
			} else if (intent.getAction().equals("qidlogin")) {
				getIntent().setAction("");
				mCurrentServer = getIntent().getParcelableExtra("targetServer");
				mCurrentServer = QCL_QNAPCommonResource.cleanSever(mCurrentServer, this);
				signinQID(mCurrentServer, "");
			} else if (intent.getAction().equals("logout")) {
				getIntent().setAction("");
				mSession = CommonResource.selectedSession;
				serverID = CommonResource.selectedSession.getServer().getUniqueID();
				mCurrentServer = CommonResource.selectedSession.getServer();
				if (mSession != null)
					QBW_SessionManager.getSingletonObject().removeSession(mSession);

				Thread updateLogoutThread = new Thread(new Runnable() {
					@Override
					public void run() {
						mCurrentServer = QCL_QNAPCommonResource.cleanSever(mCurrentServer, ChoosePhotoAutoUploadServer.this);
						ServerRuntimeDataManager.getServerController().updateServer(mCurrentServer.getUniqueID(), mCurrentServer);
						synchronized (mThreadLock) {
							mUpdateDone = true;
							mThreadLock.notifyAll();
						}
					}
				});
				// mUpdateDone is reset before the thread starts, so the list task cannot see a
				// true value left over from an earlier logout.
				synchronized (mThreadLock) {
					mUpdateDone = false;
				}
				updateLogoutThread.start();
				mUpdateLogout = true;
			} else if (intent.getAction().equals("login_with_selectserver")) {
				getIntent().setAction("");
				// Stores the task type, 0 when the extra is missing, for loginHandler, then logs
				// in straight away.
				setupToSelectPathDirect = getIntent().getIntExtra("tasktype", 0);
				mCurrentServer = getIntent().getParcelableExtra("targetServer");
				processLoginNas(mCurrentServer);
			}
		}
		// Runs on every resume, after any action step above.
		showServerList();
		// While a two-step prompt is showing, clipboard text that changed while the activity was
		// away is passed to the login handler as the security code.
		if (isShowDlg) {
			mGoogleAuthenticatorAutoPasteCtrl.activityOnResume();
			if (mGoogleAuthenticatorAutoPasteCtrl.isClipboardChanged()) {
				mNasLoginHandler.setSecurtiyCode(mGoogleAuthenticatorAutoPasteCtrl.getClipboardText().toString());
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with activityOnResume in onResume, and runs only while the two-step prompt is
		// showing.
		if (isShowDlg)
			mGoogleAuthenticatorAutoPasteCtrl.activityOnPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back works like the cancel button: OpenInManual callers get RESULT_CANCELED, and the key
		// is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (backToQfileLogin) {
				setResult(Activity.RESULT_CANCELED);
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Clearing logingFlag first makes AuthLoginListener skip posting a late result, or makes
	 * loginHandler take its cancelled branch if the message is already queued.
	 */
	private DialogInterface.OnClickListener loginCancelButtonListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			logingFlag = false;
			if (mNasLoginHandler != null) {
				mNasLoginHandler.cancel();
			}
		}
	};

	/**
	 * Logs in again to the server of CommonResource.selectedSession. It removes that session,
	 * cleans the server, replaces any running login handler and starts a launch-behavior-3 login
	 * with an empty IP item. A new AuthLoginListener receives the result. Any exception, including
	 * one from a null selectedSession, is logged and the progress is closed on the UI thread.
	 */
	private void serverLoginWithTUTK() {
		try {
			logingFlag = true;
			mSession = CommonResource.selectedSession;
			serverID = CommonResource.selectedSession.getServer().getUniqueID();
			mCurrentServer = CommonResource.selectedSession.getServer();
			if (mSession != null)
				QBW_SessionManager.getSingletonObject().removeSession(mSession);
			mCurrentServer = QCL_QNAPCommonResource.cleanSever(mCurrentServer, ChoosePhotoAutoUploadServer.this);
			if (mNasLoginHandler != null) {
				mNasLoginHandler.cancel();
				mNasLoginHandler = null;
			}
			mNasLoginHandler = new QBW_NASLoginHandler.Builder(ChoosePhotoAutoUploadServer.this).setQBW_AuthenticationAPI(new AuthController())
					.setLaunchBehavior(3).setSupportRedirect(true).create();
			QCL_IPInfoItem connectIp = new QCL_IPInfoItem();
			mNasLoginHandler.NASLoginWithUDP(new AuthLoginListener(), mCurrentServer, connectIp);
		} catch (Exception e) {
			DebugLog.log(e);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mNasLoginHandler.disableProgressDialog();
				}
			});
		}
	}

	/**
	 * Does nothing for a null server. If the server needs a network check and none is available,
	 * only a toast appears and logingFlag is left unchanged. Otherwise the login runs here when
	 * getDoRememberPassword() is exactly "1", or every mode extra goes to ManualLogin and this
	 * chooser finishes.
	 */
	private void processLoginNas(QCL_Server selectedServer) {
		if (selectedServer != null) {
			try {
				mCurrentServer = selectedServer;
 				// The WebDAV port goes into the shared SystemConfig before the network check, so
 				// it is updated even when the login stops there.
 				SystemConfig.WEBDAV_PORT = selectedServer.getWebDavPort();
				if (QBW_NetworkUtil.needCheckNetwork(selectedServer) && (!QCL_NetworkCheck.networkIsAvailable(ChoosePhotoAutoUploadServer.this))) {
					Toast.makeText(ChoosePhotoAutoUploadServer.this, R.string.noNetwork, Toast.LENGTH_LONG).show();
				} else {
					logingFlag = true;
					serverID = selectedServer.getUniqueID();
					selectedServer.cleanLoginRelatedList();
					// Any earlier login handler is cancelled and released before a new one is
					// built, so its run is stopped first.
					if (mNasLoginHandler != null) {
						mNasLoginHandler.cancel();
						mNasLoginHandler = null;
					}

					// Only the exact string "1" counts as remembered; any other value goes to
					// manual login.
					if (mCurrentServer.getDoRememberPassword().equals("1")) {
						mNasLoginHandler = new QBW_NASLoginHandler.Builder(ChoosePhotoAutoUploadServer.this)
								.setQBW_AuthenticationAPI(new AuthController())
								.setLaunchBehavior(4)
								.setSupportRedirect(true).create();
						QCL_IPInfoItem connectIp = new QCL_IPInfoItem();
						mNasLoginHandler.NASLoginWithUDP(new AuthLoginListener(), mCurrentServer, connectIp);
					} else {
						Intent nasLoginIntent = new Intent();
						Bundle bundle = new Bundle();

						bundle.putString("serverID", mCurrentServer.getUniqueID());
						bundle.putString("userName", mCurrentServer.getUsername());
						bundle.putString("password", mCurrentServer.getPassword());

						DebugLog.log("classMe.getName(): " + ChoosePhotoAutoUploadServer.class.getName());

						// ManualLogin gets this chooser's class name and the class name of the
						// screen to follow. Each name is a fixed package prefix plus the simple
						// class name. GetContent comes first, then open-in, then
						// ChooseUploadPathModeActivity, which also covers the monitor-folder and
						// task-type cases.
						bundle.putString("previousActivityClassName", ChoosePhotoAutoUploadServer.class.getName());
						if (chooseGetContentServer){
							bundle.putString("nextActivityClassName", "com.zendavel.qfilehd.activity.getcontent." + GetFileContentActivity.class.getSimpleName());
						} else if (chooseOpenInUploadServer){
							bundle.putString("nextActivityClassName", "com.zendavel.qfilehd.uploadfile." + UploadFolderSelector.class.getSimpleName());
						} else {
							bundle.putString("nextActivityClassName", "com.zendavel.qfilehd.activity.chooseuploadpathmode."
                                    + ChooseUploadPathModeActivity.class.getSimpleName());
						}

						nasLoginIntent.putExtras(bundle);
						nasLoginIntent.putExtra("chooseFrom", chooseFrom);
						nasLoginIntent.putExtra("server",mCurrentServer);
						nasLoginIntent.putExtra("function", method);
						nasLoginIntent.putExtra("openin", chooseOpenInUploadServer);
						nasLoginIntent.putExtra("monitorfolder", chooseMonitorFolderServer);
						nasLoginIntent.putExtra("tasktype",setupToSelectPathDirect);
						nasLoginIntent.putExtra("supportMultiple",supportMultiple);
						nasLoginIntent.setClass(ChoosePhotoAutoUploadServer.this,
								ManualLogin.class);
						startActivity(nasLoginIntent);
						finish();
					}
				}
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	AdapterView.OnItemClickListener serverListOnItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			serverListOnItemClickProcess(position);
		}
	};

	/**
	 * A position at or beyond the row count is ignored. Example: with 3 rows, position 3 does
	 * nothing and position 1 takes the second row. A negative position takes mCurrentServer, and
	 * -1 passes the bound check even when the list is empty.
	 */
	private void serverListOnItemClickProcess(int position) {
		DebugLog.log("position: " + position);
		DebugLog.log("position: " + position);
		if (position < mServerListView.getCount()) {
			QCL_Server selectedServer = null;
			if (position >= 0) {
				selectedServer = (QCL_Server) mServerListView.getItemAtPosition(position);
			} else {
				selectedServer = mCurrentServer; 
			}
			processLoginNas(selectedServer);
		}
	}

	/**
	 * For key navigation, moves focus to the newly selected row and makes the previously focused
	 * child unfocusable.
	 */
	AdapterView.OnItemSelectedListener serverListOnItemSelected = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			if (parent.getFocusedChild() != null) {
				parent.getFocusedChild().setFocusable(false);
			}
			if (view != null) {
				view.setFocusable(true);
				view.requestFocus();
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	/**
	 * Receives login callbacks from QBW_NASLoginHandler; only loginFinished,
	 * updateServerAsForceSSL and notifyTwoStepVerification change state.
	 */
	class AuthLoginListener implements QBW_LoginStatusListener {
		@Override
		public void loginFinished(int errorCode, QCL_Session mSession, QBW_CommandResultController commandResultController) {

			try {
				mCommandResultController = commandResultController;
				// Results that arrive while the activity is finishing are dropped.
				if (ChoosePhotoAutoUploadServer.this.isFinishing())
					return;
				// Code 52 cancels the running login, closes its progress and clears logingFlag
				// without posting to loginHandler.
				if (errorCode == 52) {
					if ((mNasLoginHandler != null)) {
						mNasLoginHandler.cancel();
						mNasLoginHandler.disableProgressDialog();
					}
					logingFlag = false;
					return;

				}
				// Code 60: if the identity controller has cloud devices, mCurrentServer is updated
				// from the matching one. A server still without a qid goes to sign-in, and one
				// with a qid is retried through position -1. With no controller or no devices it
				// goes straight to sign-in.
				if (errorCode == 60) {
					QBW_QidController qidController = QidControllerManager.getInstance(ChoosePhotoAutoUploadServer.this);
					if (qidController != null && qidController.getCloudDeviceListCount() != 0) {
						mCurrentServer = qidController.updateSimilarCloudDeviceToServer(mCurrentServer);
						if (mCurrentServer.getQid() == null || mCurrentServer.getQid().isEmpty()) {
							signinQID(mCurrentServer, "");
						} else {
							serverListOnItemClickProcess(-1);
						}
					} else {
						signinQID(mCurrentServer, "");
					}

					return;
				} else if (errorCode == 61) {
					signinQID(mCurrentServer, mCurrentServer.getQid());
					return;
				} else {
					// Any other code stores the session, server ID and server, and copies the
					// session into CommonResource.selectedSession. loginHandler then judges
					// success from the sid and the error code.
					ChoosePhotoAutoUploadServer.this.mSession = mSession;
					serverID = mSession.getServer().getUniqueID();
					mCurrentServer = mSession.getServer();
					CommonResource.selectedSession = new QCL_Session(mSession);
					CommonResource.checkOverwriteInfoAfterLogin(ChoosePhotoAutoUploadServer.this, mCurrentServer);
					// The post is skipped when the login was cancelled in the meantime.
					if (logingFlag == true) {
						loginHandler.sendEmptyMessage(0);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void updateServerAsForceSSL(QCL_Server server) {
			// The SSL flag is set on mCurrentServer, the object passed on after login, not on the
			// server argument.
			mCurrentServer.setSSL("1");
		}

		@Override
		public void sendInformation(String information) {

		}

		@Override
		public void notifyConnectionTypeChange(String information) {

		}

		@Override
		public void notifyOnNasLoginEnd(QCL_Server server, QCL_IPInfoItem connectIpItem) {
		}

		@Override
		public void notifyOnNasLoginStart(QCL_Server server, QCL_IPInfoItem connectIpItem) {
		}

		@Override
		public void notifyBatteryInfo(String batteryStatus, String batteryLevel) {
		}

		@Override
		public void notifyTwoStepVerification (boolean isShow){
			isShowDlg = isShow;
		}

	}

	/**
	 * Sorts in descending case-insensitive order of modified-time strings: "b" comes before "a".
	 * Both arguments must be QCL_Server objects with non-null times.
	 */
	class DateModifiedComparator implements Comparator<Object> {
		@Override
		public int compare(Object one, Object two) {
			QCL_Server lViewOne = (QCL_Server) one;
			QCL_Server lViewTwo = (QCL_Server) two;
			String tOriginalTime = lViewOne.getModifiedTime();
			String tDestinationTime = lViewTwo.getModifiedTime();
			return tDestinationTime.toLowerCase().compareTo(tOriginalTime.toLowerCase());
		}
	}

	private Handler progressDialogHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages are handled only on the main looper. A show is skipped while a dialog is
			// already up.
			if(Looper.myLooper() == Looper.getMainLooper()){
				try{
					switch (msg.what) {
						case PROGRESS_DIALOG_SHOW:
							if (progressDialog == null || !progressDialog.isShowing()) {
								// The transparent dialog cannot be cancelled by touch or back
								// while the list loads.
								progressDialog = QBU_DialogManagerV2.showTransparentDialog(ChoosePhotoAutoUploadServer.this, false, false, "");

								if(progressDialog != null){
									progressDialog.setCanceledOnTouchOutside(false);
									progressDialog.setCancelable(false);
									progressDialog.show();
								}
							}
							break;
						case PROGRESS_DIALOG_DISMISS:
							// A dismiss acts only on a showing dialog, so a dismiss with nothing
							// showing does nothing.
							if (progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							break;

					}
				}catch (Exception e){
					// Dialog errors are logged rather than passed on.
					DebugLog.log(e);
				}
			}
		}
	};

}
