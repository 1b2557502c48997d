/*
 * Shows a user name and password form for one NAS server and signs in to it. The OK button's
 * doneEvent copies the typed credentials into SelServer and starts a QBW_NASLoginHandler. Its
 * AuthLoginListener stores the returned session and posts to loginHandler, which either reports an
 * error by code or starts a background server-record update and opens the activity named in the
 * extras. The Cancel button and the Back key reopen the previous activity named in the extras
 * instead. The extras read in onCreate are passed on unchanged to whichever activity comes next,
 * and the shared logingFlag decides whether a finished login is still wanted.
 */
package com.zendavel.qfilehd.activity.serverlogin;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zendavel.media.R;
import com.zendavel.qfilehd.common.CommonActivity;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.ServerRuntimeDataManager;
import com.zendavel.qfilehd.controller.AuthController;
import com.zendavel.qfilehd.controller.ListController;
import com.zendavel.tutkcontroller.VlinkController1_1;
import com.lanmetro.base.ui.widget.dialogFrag.QBU_DialogManagerV2;
import com.lanmetro.base.wrapper.loginmanager.QBW_LoginStatusListener;
import com.lanmetro.base.wrapper.loginmanager.QBW_NASLoginHandler;
import com.lanmetro.base.wrapper.loginmanager.cloud.QBW_CloudLinkInfoManager;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.base.wrapper.loginmanager.datastruct.QBW_VlinkInfoConfiguration;
import com.lanmetro.common.library.datastruct.QCL_IPInfoItem;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.util.QCL_GoogleAuthenticatorAutoPasteUtil;
import com.lanmetro.common.library.util.QCL_QNAPCommonResource;
import com.lanmetro.debugtools.DebugLog;

@SuppressWarnings("deprecation")
public class ManualLogin extends CommonActivity {
	/**
	 * Message codes for progressDialogHandler. SHOW replaces any visible wait dialog with a new
	 * transparent one, and DISMISS closes it.
	 */
	private static final int PROGRESS_DIALOG_SHOW = 1; 
	private static final int PROGRESS_DIALOG_DISMISS = 2;
    /**
     * Keys read from the launching intent's extras in onCreate. The two class-name values go to
     * Class.forName, so they must be fully qualified class names.
     */
    public static final String BUNDLE_KEY_SERVER_ID = "serverID";
    public static final String BUNDLE_KEY_USERNAME = "userName";
    public static final String BUNDLE_KEY_PASSWORD = "password";
    public static final String BUNDLE_KEY_PREVIOUS_ACTIVITY_CLASS_NAME = "previousActivityClassName";
    public static final String BUNDLE_KEY_NEXT_ACTIVITY_CLASS_NAME = "nextActivityClassName";
    Context mContext = null;
    /**
     * Value of the "function" extra, kept only to hand on to the next or previous activity.
     */
    private int method;
    public Dialog loginDialog = null;
    /**
     * Session from the latest login result. loginHandler treats null or an empty sid as a failed
     * login.
     */
    private QCL_Session session = null;
    /**
     * Unique ID of the logged-in server. It is set in loginFinished and read by the domain-list
     * thread and the auto-upload check.
     */
    private String serverID = null;
    private View view = null;
    /**
     * True from an OK press until the login is handled or cancelled. A login result that arrives
     * while it is false never reaches the success path, so a cancelled login does not open the
     * next activity.
     */
    private boolean logingFlag = false;
    EditText userNameEditText = null;
    EditText userPasswordEditText = null;
    /**
     * Filter that buttonOnTouch puts back on a button's background when the finger lifts.
     */
    private PorterDuffColorFilter defaultfColorFilter;
    private QBW_NASLoginHandler mNasLoginHandler = null;
    private String mPreviousActivityClassName = "";
    private String mNextActivityClassName = "";
    private boolean isOpeninServer = false;
    /**
     * Replaced by each loginFinished call, then passed to the cloud-link lookup and the confirm
     * dialog after a successful login.
     */
    protected QBW_CommandResultController mCommandResultController = null;
    private QCL_GoogleAuthenticatorAutoPasteUtil mGoogleAuthenticatorAutoPasteCtrl = new QCL_GoogleAuthenticatorAutoPasteUtil();
    /**
     * True while the login handler reports a two-step verification prompt. Only then do onResume
     * and onPause drive the clipboard auto-paste.
     */
    private boolean isShowDlg = false;
    private boolean isMonitorFolderServer = false;
    /**
     * Value of the "tasktype" extra, or -1 when it is absent.
     */
    private int isSelectPathDirect = -1;
    private String chooseFrom = "";
    private boolean supportMultiple = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.zendavel.qfile.R.layout.hd_manual_login); 
        defaultfColorFilter = new PorterDuffColorFilter(Color.argb(200, 44, 42, 45), PorterDuff.Mode.SRC_ATOP);
        // getExtras() is used without a null check, so the activity must be started with an extras
        // bundle. Missing boolean and int keys read as false and 0.
        isOpeninServer = getIntent().getExtras().getBoolean("openin");
        method = getIntent().getExtras().getInt("function");
        supportMultiple = getIntent().getExtras().getBoolean("supportMultiple");
        isMonitorFolderServer = getIntent().getExtras().getBoolean("monitorfolder");
        isSelectPathDirect = getIntent().getExtras().getInt("tasktype", -1);
        if(isSelectPathDirect == 1){ //Monitor folder
        	isMonitorFolderServer = true;
        }
        chooseFrom = getIntent().getStringExtra("chooseFrom");
		userNameEditText = (EditText) findViewById(com.zendavel.qfile.R.id.user_name_edit);
		userPasswordEditText = (EditText) findViewById(com.zendavel.qfile.R.id.userPWD_edit);
		userPasswordEditText.requestFocus();
        Button manualOkButton = (Button) findViewById(com.zendavel.qfile.R.id.manual_ok_button);
        Button cancelBtn = (Button) findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel returns RESULT_CANCELED. When a previous class name is given, it starts
				// that activity with CLEAR_TOP, so any activities above an existing instance are
				// cleared. The new intent carries the same extras plus the server.
				setResult(RESULT_CANCELED);
				if (mPreviousActivityClassName != null && mPreviousActivityClassName.length() > 0) {
					 try {
		                 Intent intent = new Intent();
		                 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		                 intent.putExtra("chooseFrom", chooseFrom);
		                 intent.putExtra("openin", isOpeninServer);
		                 intent.putExtra("function", method);
		                 intent.putExtra("server", SelServer);
		                 intent.putExtra("monitorfolder", isMonitorFolderServer);
		                 intent.putExtra("tasktype", isSelectPathDirect);
		                 intent.putExtra("supportMultiple", supportMultiple);
		                 // A bad class name only logs the ClassNotFoundException. finish() still
		                 // runs, so the screen closes either way.
		                 intent.setClass(ManualLogin.this, Class.forName(mPreviousActivityClassName));
		                 startActivity(intent);
		             } catch (ClassNotFoundException e) {
		                 DebugLog.log(e);
		             }
				}
				finish();
			}
		});
        Bundle bundleData = getIntent().getExtras();
        // String.valueOf on a missing key gives the text "null", not null or "", so the class-name
        // fields are never null after this. A missing user name or password becomes "".
        String serverIDString = String.valueOf(bundleData.getString(BUNDLE_KEY_SERVER_ID));
        String userNameString = bundleData.getString(BUNDLE_KEY_USERNAME, "");
        String userPasswordString = bundleData.getString(BUNDLE_KEY_PASSWORD, "");
        mPreviousActivityClassName = String.valueOf(bundleData.getString(BUNDLE_KEY_PREVIOUS_ACTIVITY_CLASS_NAME));
        mNextActivityClassName = String.valueOf(bundleData.getString(BUNDLE_KEY_NEXT_ACTIVITY_CLASS_NAME));
        // The OK button gets its listener, and the fields are prefilled, only when the server ID
        // is neither empty nor "UPNP"; otherwise pressing OK does nothing. An absent ID arrives
        // here as "null" and passes this test.
        if(!serverIDString.equals("") && !serverIDString.equals("UPNP") ){
        	manualOkButton.setOnClickListener(doneEvent);
        	userNameEditText.setText(userNameString);
        	userPasswordEditText.setText(userPasswordString);
        	DebugLog.log("serverID: " + serverIDString);
        }
        // Replaces the instance built at field initialisation with one bound to this activity.
        // That instance supplies the verification code in onResume and is paused in onPause.
        mGoogleAuthenticatorAutoPasteCtrl = QCL_GoogleAuthenticatorAutoPasteUtil.build(this);
    }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back does exactly what the Cancel button does and returns true to consume the key. Every
		// other key goes to the default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			setResult(RESULT_CANCELED);
			if (mPreviousActivityClassName != null && mPreviousActivityClassName.length() > 0) {
				 try {
	                 Intent intent = new Intent();
	                 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                 intent.putExtra("chooseFrom", chooseFrom);
	                 intent.putExtra("openin", isOpeninServer);
	                 intent.putExtra("function", method);
	                 intent.putExtra("server", SelServer);
	                 intent.putExtra("monitorfolder", isMonitorFolderServer);
	                 intent.putExtra("tasktype", isSelectPathDirect);
	                 intent.putExtra("supportMultiple", supportMultiple);
	                 intent.setClass(ManualLogin.this, Class.forName(mPreviousActivityClassName));
	                 startActivity(intent);
	             } catch (ClassNotFoundException e) {
	                 DebugLog.log(e);
	             }
			}
			finish();
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Acts only when the message is handled on the main looper, because it creates and shows
	 * dialogs; on any other looper the message is ignored. Exceptions from the dialog calls are
	 * logged, not thrown.
	 */
	private Handler progressDialogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (Looper.myLooper() == Looper.getMainLooper()){
                try{
                    switch (msg.what) {
                        case PROGRESS_DIALOG_SHOW:
                            if( loginDialog != null && loginDialog.isShowing() ) {
                    			loginDialog.dismiss();
                    			loginDialog = null;
                    		}	
                    	    // Cancelling this wait dialog runs loginCancelButtonListener, which
                    	    // stops the login. Touches outside the dialog are ignored.
                    	    loginDialog = QBU_DialogManagerV2.showTransparentDialog(ManualLogin.this,false,true,"");
                    	    if (loginDialog!=null){
	                      		loginDialog.setCanceledOnTouchOutside(false);
	                      		loginDialog.setOnCancelListener(loginCancelButtonListener);
	                            loginDialog.show();
                    	    }
                            break;
                        case PROGRESS_DIALOG_DISMISS:
                            if( loginDialog != null && loginDialog.isShowing() )
                                loginDialog.dismiss();
                            // Cleared even when the dialog was not showing, so the next SHOW
                            // always builds a fresh one.
                            loginDialog = null;
                            break;
                        default:
                        	break;
                    }
                }catch(Exception e){
                    DebugLog.log(e);
                }
            }
        }
    };
	
	/**
	 * Shows a non-cancelable message box titled with the app name and one confirm button. The view
	 * argument is not used.
	 */
	private void alarm(String errorMessage, View view) {
		new AlertDialog.Builder(this)
			.setCancelable(false)
			.setTitle(com.zendavel.qfile.R.string.appName)
			.setMessage(errorMessage)
			.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			}).create().show();
	}

	/**
	 * Validates the form and, if it passes, writes the user name and password into the given
	 * server and returns that same object. setServerInfo receives every other field read back from
	 * that server. An empty user name fails and returns null, but the message box appears only
	 * when some view holds focus. An empty password is accepted. Example: user "admin" with a
	 * blank password returns the server with user "admin" and password "".
	 */
	private QCL_Server getServerEditText(QCL_Server server) {
		String user = "";
		String userPassword = "";
		boolean flag = true;
		String alarmMessage = "";

		if (userNameEditText != null && String.valueOf(userNameEditText.getText()).length() > 0) {
			user = String.valueOf(userNameEditText.getText());
			DebugLog.log("userName: " + user);
		} else {
			flag = false;
			alarmMessage += getString(R.string.noUsername) + "\n";
			DebugLog.log("no user name");
		}

		if (userPasswordEditText != null && String.valueOf(userPasswordEditText.getText()).length() > 0) {
			userPassword = String.valueOf(userPasswordEditText.getText());
		}

		if (flag) {
			server.setServerInfo(server.getName(),
					server.getHost(),
					user,
					userPassword,
					server.getDoRememberPassword(),
					server.getPort(),
					server.getSSL(),
					server.getLocalIP(),
					server.getMycloudnas(),
					server.getDdnsListString(),
					server.getExternalIP(),
	                server.getLoginRefresh(),
	                server.isEnableAutoUpload(),
	                server.getPhotoAutoUploadPath(),
	                server.getNASUid(),
	                server.getFWversion(),
	                server.getMAC0(),
	                server.getInternalHttpPort(),
	                server.getInternalHttpsPort(),
	                server.getExternalHttpPort(),
	                server.getExternalHttpsPort(),
	                server.getLastConnectAddr(),
	                server.getLastConnectPort(),
	                server.getAlreadytryList(),
	                server.getConnectList(),
	                server.getLastConnectType()
			);
			return server;
		} else if (getCurrentFocus() != null) {
			alarm(alarmMessage, getCurrentFocus());
			return null;
		}
		return null;
	}
	
	/**
	 * Starts a login. A validation failure leaves everything untouched. Otherwise the server's
	 * login lists are cleared and any login already running is cancelled and dropped. A new
	 * handler then logs in through NASLoginWithUDP with an empty IP info item and reports to a
	 * fresh AuthLoginListener.
	 */
	private View.OnClickListener doneEvent = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (getServerEditText(SelServer) == null)
				return;

			logingFlag = true ;
			SelServer.cleanLoginRelatedList();

			if ( mNasLoginHandler != null ) {
				mNasLoginHandler.cancel();
				mNasLoginHandler = null;
			}	
			mNasLoginHandler = new QBW_NASLoginHandler.Builder(ManualLogin.this)
			.setQBW_AuthenticationAPI(new AuthController())
                	.setLaunchBehavior(3)
                	.setSupportRedirect(true)
                	.create();
			
			mNasLoginHandler.NASLoginWithUDP(new AuthLoginListener(), SelServer, new QCL_IPInfoItem() );
		}
	};
	
	/**
	 * Tints a button's background blue while pressed and restores defaultfColorFilter on release.
	 * Returning false lets normal click handling still run. The background must be a
	 * StateListDrawable, or the cast throws.
	 */
	private View.OnTouchListener buttonOnTouch = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Button btn = (Button) v.findViewById(v.getId());
			PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(Color.argb(255, 53, 146, 220), PorterDuff.Mode.SRC_IN);
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				((StateListDrawable) btn.getBackground()).setColorFilter(colorFilter);
				break;
			case MotionEvent.ACTION_UP:
				((StateListDrawable) btn.getBackground()).setColorFilter(defaultfColorFilter);
				break;

			}
			return false;
		}
	};
	
	/**
	 * Handles the result posted by AuthLoginListener, always dismissing the wait dialogs first. If
	 * the login is still wanted, a missing session or empty sid means failure, and the handler's
	 * error code picks the message. Otherwise the server record is refreshed in the background and
	 * the next activity opens. If the login is no longer wanted, the running login and the
	 * domain-list thread are stopped. logingFlag is cleared at the end in every case.
	 */
	public Handler loginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			QBW_ServerController mServerController = ServerRuntimeDataManager.getServerController();			
			progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_DISMISS);
			
			if ( mNasLoginHandler != null)
				mNasLoginHandler.disableProgressDialog();
    		
			if(logingFlag) {
				if ((session == null) || session.getSid().equals("")) {
					DebugLog.log("mNasLoginHandler.getErrorCode(): " + mNasLoginHandler.getErrorCode());
					// Error codes map to messages: 11 means firmware too old (the text names 4.0.0
					// as the minimum), 1 means no network, and 3 means bad credentials. Code 2 and
					// any other code show a generic connection failure.
					switch (mNasLoginHandler.getErrorCode()) {
						case 11:
							DebugLog.log("FW version error");
							showMessageAlarm(session.getServerName(), getResources().getString(R.string.str_only_support_nas_firmware_version_and_above, "4.0.0"), view);
							break;
						case 1:
							DebugLog.log("Can't access network");
							showMessageAlarm(session.getServerName(), getResources().getString(R.string.noNetwork), view);
							break;
						case 3:
							DebugLog.log("Wrong username or password");
							showMessageAlarm(session.getServerName(), getResources().getString(R.string.your_login_credentials_are_incorrect_or_your_account_is_no_longer_valid), view);
							break;
						case 2:
							DebugLog.log("Can't connect to server");
							showMessageAlarm(session.getServerName(), getResources().getString(R.string.str_connection_failed), view);
							break;
						default:
							showMessageAlarm(session.getServerName(), getResources().getString(R.string.str_connection_failed), view);
							break;
					}
				} else {
					// Refreshes the stored server record on a separate thread, so this handler can
					// go on to open the next activity at once.
					updateDomainListThread = new Thread (new Runnable() {
						String threadServerID = serverID;
						@Override
						public void run() {
							threadServerID = serverID;
							VlinkController1_1 vLinkController = null;
							QCL_Server server = null;
							server = mServerController.getServer( threadServerID );
                            // When the server has a cloud host name but no cloud ID yet, the
                            // device ID and cloud ID are fetched and saved on the server.
                            // Otherwise the controller that came with the login result is reused.
                            if(!QCL_QNAPCommonResource.getVlinkHostName(server).isEmpty() && server.getVlinkId().isEmpty()) {
								boolean auto = true;
								vLinkController = QBW_CloudLinkInfoManager.getInstance().getVlinkInfo(
										new QBW_VlinkInfoConfiguration.Builder().setServer(server)
										.setLoginStatusListener(null)
										.setContext(ManualLogin.this).build(), mCommandResultController, auto);
								if(vLinkController!=null){
									server.setDeviceId(vLinkController.getSearchDeviceId());
									if(vLinkController.getCloudDeviceConnectionInfo() != null){
										server.setVlinkId(vLinkController.getCloudDeviceConnectionInfo().getVlinkId());
									}
								}
                            }else{
                                if(mCommandResultController!=null){
                                    vLinkController = mCommandResultController.getVlinkController();
                                }
                            }
							String [] myDomainList = ListController.getDomainList(session); 
							String warningMessage = "";
							// The same-NAS check is skipped once it has been confirmed for this
							// session's server. An empty warning lets the record be updated
							// directly; any warning makes the user confirm first.
							if (!session.getServer().isSameNasConfirmSuccess()) {
								warningMessage = CommonResource.checkIsSameNAS(ManualLogin.this, server, myDomainList);
							}
							if(warningMessage.isEmpty()){
								new Thread(new CommonResource.updateServerList(ManualLogin.this, server, SelServer, session, serverID, myDomainList,vLinkController)).start();
							} else {
								String title=getResources().getString(R.string.warning);
								CommonResource.showConfirmDialog(ManualLogin.this, title, warningMessage, server, SelServer, session, serverID, myDomainList,2,mCommandResultController);
							}
						}
					});
					updateDomainListThread.start();
					// Auto upload stays on only when this server's unique ID matches the one
					// registered as the Qsync server. Any other server has it turned off.
					SelServer.setEnableAutoUpload(false);
					QCL_Server qsync = mServerController.getQsyncServer();
					if (qsync != null && qsync.getUniqueID().equals(serverID)) {
						SelServer.setEnableAutoUpload(true);
					}
					// The next activity receives the same extras this one was given, plus the
					// logged-in server. RESULT_OK is set for the caller before this activity
					// closes.
					Intent result = new Intent();
					try {
						result.setClass(ManualLogin.this, Class.forName(mNextActivityClassName));
					} catch (ClassNotFoundException e) {
						DebugLog.log(e);
					}
					
					result.putExtra("openin", isOpeninServer);
					result.putExtra("function", method);
					result.putExtra("monitorfolder", isMonitorFolderServer);
					result.putExtra("tasktype", isSelectPathDirect);
					result.putExtra("supportMultiple", supportMultiple);
					result.putExtra("server", SelServer);
					startActivity(result);
					Toast.makeText(ManualLogin.this, getString(R.string.loginOK), Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
					finish();
				}
			}
			else {
				
				// Reached when the login was cancelled before its result was handled.
				DebugLog.log("stopLogin");
				if ( mNasLoginHandler != null)
					mNasLoginHandler.cancel();
				if ( updateDomainListThread != null )
					updateDomainListThread.interrupt();
			}
			logingFlag = false;
		}
	};
		
	/**
	 * Runs when the wait dialog is cancelled. Clearing logingFlag makes any result still in flight
	 * be ignored, and the login handler is told to stop.
	 */
	private DialogInterface.OnCancelListener loginCancelButtonListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			logingFlag = false;
			if ( mNasLoginHandler != null )
				mNasLoginHandler.cancel();
			progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_DISMISS);
		}
	};
    
    
	/**
	 * Same box as alarm, but titled with the server name. The view argument is not used.
	 */
	private void showMessageAlarm(String title, String errorMessage, View view) {
		new AlertDialog.Builder(this)
			.setCancelable(false)
			.setTitle(title)
			.setMessage(errorMessage)
			.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			}).create().show();
	}
	/**
	 * Receives the login handler's callbacks. Only loginFinished, updateServerAsForceSSL and
	 * notifyTwoStepVerification do anything; the rest are empty.
	 */
	class AuthLoginListener implements QBW_LoginStatusListener {
		@Override
		public void loginFinished(int nResult, QCL_Session loginResultSession, QBW_CommandResultController mCommandResultController) {
			// Result 52 ends the attempt without setting the session or server and without
			// reaching loginHandler. A result that arrives while the activity is finishing is
			// ignored as well. Otherwise the session, server ID and SelServer are taken from the
			// result, and a copy of the session goes into CommonResource.selectedSession.
			// loginHandler is posted to only if the user has not cancelled meanwhile.
			ManualLogin.this.mCommandResultController = mCommandResultController;
			if( nResult == 52 ){
					logingFlag = false;
					if ( mNasLoginHandler != null)
						mNasLoginHandler.disableProgressDialog();
				return;
			}
			
			if(ManualLogin.this.isFinishing()){
				return;
			}
			
			session = loginResultSession;
			serverID = loginResultSession.getServer().getUniqueID();
			CommonResource.selectedSession = new QCL_Session(loginResultSession);
			SelServer = loginResultSession.getServer();
			
			if(logingFlag)
				loginHandler.sendEmptyMessage(0);
		}
		@Override
		public void updateServerAsForceSSL(QCL_Server server) {
             // Forces SSL on SelServer by setting it to "1". The server passed in is not read.
             SelServer.setSSL("1");
		}
	
		@Override
		public void sendInformation(String data) {
		}

		@Override
		public void notifyBatteryInfo(String headback, String status) {
		}

		@Override
		public void notifyConnectionTypeChange(String con_type) {
		}

		@Override
		public void notifyTwoStepVerification(boolean isShow){
			isShowDlg = isShow;
		}

		@Override
		public void notifyOnNasLoginStart(QCL_Server mLoginServer, QCL_IPInfoItem mIPInfoItem) {
		}

		@Override
		public void notifyOnNasLoginEnd(QCL_Server mLoginServer, QCL_IPInfoItem mIPInfoItem) {
		}
	};
	/**
	 * On return to this screen during two-step verification, a changed clipboard is taken as the
	 * security code and passed to the running login handler. This lets a copied authenticator code
	 * be filled in without typing.
	 */
	protected void onResume() {
		super.onResume();
		if (isShowDlg) {
			mGoogleAuthenticatorAutoPasteCtrl.activityOnResume();
			if (mGoogleAuthenticatorAutoPasteCtrl.isClipboardChanged()) {
				mNasLoginHandler.setSecurtiyCode(mGoogleAuthenticatorAutoPasteCtrl.getClipboardText().toString());
			}
		}
	}
	protected void onPause() {
		super.onPause();
		// Pairs with onResume: the clipboard is watched across a pause only while the verification
		// prompt is up.
		if (isShowDlg) {
			mGoogleAuthenticatorAutoPasteCtrl.activityOnPause();
		}
	}
}
