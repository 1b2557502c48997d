/*
 * Lets the user enter a user name and password for an already chosen server, log in to it, then
 * move on to a named next screen. The done button validates the fields, writes them into SelServer
 * and starts a NASLoginHandle attempt. Its result comes back through login_listener, which stores
 * the session and posts to loginHandler. loginHandler either starts the domain-list check and the
 * next activity or shows an error dialog. The logingFlag field ties these together: a cancel
 * clears it, and a result that arrives afterwards is not acted on.
 */
package com.zendavel.qfile.activity.serverlogin;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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

import com.zendavel.common.debug.DebugLog;
import com.zendavel.common.errorhandling.ErrorHandlingContext;
import com.zendavel.qfile.R;
import com.zendavel.qfile.common.CommonActivity;
import com.zendavel.qfile.common.CommonResource;
import com.zendavel.qfile.common.ServerRuntimeDataManager;
import com.zendavel.common.qtshttpapi.loginmanager.IPInfoItem;
import com.zendavel.qfilehd.common.component.NASLoginHandle;
import com.zendavel.common.qtshttpapi.loginmanager.Server;
import com.zendavel.common.qtshttpapi.loginmanager.Session;
import com.zendavel.qfile.controller.ListController;
import com.zendavel.qfile.controller.ServerController;

public class ManualLogin extends CommonActivity
{
	Context mContext = null;
	public static final String BUNDLE_KEY_SERVER_ID = "serverID";
	public static final String BUNDLE_KEY_USERNAME = "userName";
	public static final String BUNDLE_KEY_PASSWORD = "password";
	/**
	 * Both class-name extras are fully qualified names resolved with Class.forName: back
	 * relaunches the previous class and a successful login opens the next one.
	 */
	public static final String BUNDLE_KEY_PREVIOUS_ACTIVITY_CLASS_NAME = "previousActivityClassName";
	public static final String BUNDLE_KEY_NEXT_ACTIVITY_CLASS_NAME = "nextActivityClassName";
	private static final int PROGRESS_DIALOG_SHOW = 1;
	private static final int PROGRESS_DIALOG_DISMISS = 2;
	public ProgressDialog loginDialog = null;
	private Session session = null;
	/**
	 * Set only in loginFinished, from the logged-in session's server; the serverID read in
	 * onCreate is a separate local.
	 */
	private String serverID = null;
	private View view = null;
	/**
	 * True from a done click until the login ends or is cancelled; login results that arrive while
	 * it is false are ignored.
	 */
	private boolean logingFlag = false;
	EditText userNameEditText = null;
	EditText userPasswordEditText = null;
	/**
	 * At most one login handle is held; a new attempt cancels the old one first.
	 */
	private NASLoginHandle loginHangle = null;
	private Thread updateDomainListThread;
    private String mPreviousActivityClassName = "";
    private String mNextActivityClassName = "";
    private PorterDuffColorFilter defaultfColorFilter;
		
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.manual_login);
		CommonResource.changTitlebarTheme(this, this.SelServer);
		defaultfColorFilter = new PorterDuffColorFilter(Color.argb(200, 44, 42, 45), PorterDuff.Mode.SRC_ATOP);
		userNameEditText = (EditText)findViewById(R.id.user_name_edit);
		userPasswordEditText = (EditText)findViewById(R.id.userPWD_edit);
		
		Button btnDone = (Button) findViewById(R.id.manual_ok_button);
		Button btnBack = (Button) findViewById(R.id.backButton);

		btnBack.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v){
				// Cancels and, if a previous class was named, relaunches it with
				// FLAG_ACTIVITY_CLEAR_TOP so a running instance is brought forward with the
				// activities above it closed, carrying SelServer as "server".
				setResult(RESULT_CANCELED);
				if (mPreviousActivityClassName != null && mPreviousActivityClassName.length() > 0) {
		            try {
						Intent intent = new Intent();
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("server", SelServer);
						intent.setClass(ManualLogin.this,Class.forName(mPreviousActivityClassName) );
						startActivity(intent);
					} catch (ClassNotFoundException e) {
						DebugLog.log(e);
					}
		        }
		 		ManualLogin.this.finish();	
			}
		});
		
		Intent i = getIntent(); //取出其中的Bundle  
		Bundle bl = i.getExtras();
		
		// A missing ID or class name extra becomes the text "null", not null, because of String.valueOf. A missing
		// class name therefore passes the length check and fails in Class.forName, which is caught
		// and logged. A missing user name or password becomes "".
		String serverID = String.valueOf(bl.getString(BUNDLE_KEY_SERVER_ID));
		String userName = bl.getString(BUNDLE_KEY_USERNAME, "");
		String password = bl.getString(BUNDLE_KEY_PASSWORD, "");
		mPreviousActivityClassName = String.valueOf(bl.getString(BUNDLE_KEY_PREVIOUS_ACTIVITY_CLASS_NAME));
		mNextActivityClassName = String.valueOf(bl.getString(BUNDLE_KEY_NEXT_ACTIVITY_CLASS_NAME));
		
		// For an empty ID or "UPNP" the done button gets no listener and the fields stay blank, so
		// no login can start here; any other ID, including "null", prefills the fields.
		if(serverID.equals("") || serverID.equals("UPNP"))
		{
			
		}
		else
		{
			btnDone.setOnClickListener(doneEvent);
			userNameEditText.setText(userName);
			userPasswordEditText.setText(password);
			DebugLog.log("serverID: " + serverID);
			
		}
		
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	@Override	
    protected void onPause()    
    {
		super.onPause();
    }
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {    	
        // Back is consumed here and handled like the back button; every other key goes to the
        // superclass.
        boolean result = true;    
        switch (keyCode) {   
        case KeyEvent.KEYCODE_BACK:
        	setResult(RESULT_CANCELED);
        	if (mPreviousActivityClassName != null && mPreviousActivityClassName.length() > 0) {
                try {
					Intent intent = new Intent();
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("server", SelServer);
					intent.setClass(ManualLogin.this,Class.forName(mPreviousActivityClassName) );
					startActivity(intent);
				} catch (ClassNotFoundException e) {
					DebugLog.log(e);
				}
            }
     		ManualLogin.this.finish();				
           	break;    		
        default:     
            result = super.onKeyDown(keyCode, event);   
            break;       
        }    
        return result;
    }
    
   
    /**
     * Writes the fields into the given server in place, copying every other setting from that same
     * server so only user name and password change. Returns the same object on success; with an
     * empty user name it shows the noUsername alert and returns null, which makes the done click
     * do nothing.
     */
    private Server getServerEditText(Server server)
	{
		String errorMsg = "";
		String userName = "";
		String userPassword = "";
		boolean userNameFlag = true;
		if(this.userNameEditText != null && String.valueOf(this.userNameEditText.getText()).length() > 0)
		{
			userName = String.valueOf(this.userNameEditText.getText());
			DebugLog.log("userName: " + userName);
		}
		else
		{
			errorMsg += getString(R.string.noUsername) + "\n";
			userNameFlag = false;
			DebugLog.log("no user name");

		}
				
		// an empty password is allowed
		if(this.userPasswordEditText != null && String.valueOf(this.userPasswordEditText.getText()).length() > 0)
		{
			userPassword = String.valueOf(this.userPasswordEditText.getText());
		}
		if(userNameFlag)
		{
			server.setServerInfo(server.getName(), server.getHost(), userName, userPassword, 
					server.getDoRememberPassword(), server.getPort(), server.getSSL(), server.getLocalIP(),
					server.getMycloudnas(), server.getDDNS(), server.getExternalIP(), server.getLoginRefresh(),server.isEnableAutoUpload(),
					server.getPhotoAutoUploadPath(),server.getNASUid(),server.getFWversion(),server.getMAC0(),
					server.getInternalHttpPort(),server.getInternalHttpsPort(),
					server.getExternalHttpPort(),server.getExternalHttpsPort(),
					server.getLastConnectAddr(),server.getLastConnectPort(),
					server.GetAlreadytryList(), server.GetConnectList(), server.getLastConnectType()
					);
		}
		else
		{			
			alarm(errorMsg, getCurrentFocus());
			server = null;
		}
			
		return server;
	}
    
	/**
	 * Shows a non-cancelable dialog titled with the app name whose one confirm button just closes
	 * it; showMessageAlarm does the same with a caller-given title.
	 */
	private void alarm(String string, View getCurrentFocus) 
	{
		new AlertDialog.Builder(this).setCancelable(false).setTitle(R.string.appName).setMessage(string).setPositiveButton(
				getResources().getString(R.string.confirm), 
					new DialogInterface.OnClickListener(){
				    	public void onClick(DialogInterface dialog, int whichButton)
				    	{
				    		dialog.dismiss();				    		
				    	}
					}).create().show();		
		
	}
    
	private void showMessageAlarm(String title, String string, View getCurrentFocus) 
	{
		new AlertDialog.Builder(this).setCancelable(false).setTitle(title).setMessage(string).setPositiveButton(
				getResources().getString(R.string.confirm), 
					new DialogInterface.OnClickListener(){
				    	public void onClick(DialogInterface dialog, int whichButton)
				    	{
				    		dialog.dismiss();				    		
				    	}
					}).create().show();		
		
	}
	private View.OnClickListener doneEvent = new View.OnClickListener()
	{
	@Override	
		public void onClick(View arg0) 
		{
			// getServerEditText updates SelServer in place, so the login below uses the typed
			// credentials.
			if (getServerEditText(SelServer) != null) 
			{		
				logingFlag = true;
				// Clearing both lists keeps entries from an earlier attempt from carrying over
				// into this one.
				SelServer.CleanAlreadyConnectList();
				SelServer.CleanConnectList();
				if(loginHangle != null)
				{
					loginHangle.cancel();
					loginHangle = null;
				}
				loginHangle = new NASLoginHandle( ManualLogin.this, SelServer, 3);
				loginHangle.NASLoginWithUDP(new login_listener(), SelServer, new IPInfoItem());	
			}
		}// END onClick()
	};	//END OnClickListener
	
	class login_listener implements LoginEventListener{
		public void loginFinished(int errcode, Session ns, ErrorHandlingContext ctx) {
		
			
			// 52: login aborted with the back key
			if( errcode == 52 )
			{
				logingFlag = false;
				
				if(loginHangle != null)
				{
					loginHangle.disableProgressDialog();
				}
			}
			else
			{
				// Any result other than 52 lands here: the session and server ID are stored, a
				// copy of the session goes into CommonResource.selectedSession and SelServer
				// becomes the session's server.
				session = ns;
				serverID = ns.getServer().getID();
				
				CommonResource.selectedSession = new Session(session);
		        SelServer = ns.getServer();
				if (logingFlag) {
					// Posting moves the follow-up onto the looper loginHandler was created on, the
					// main one where the activity is built.
					loginHandler.sendEmptyMessage(0); // success 
				}
				
			}
			
		} // END loginFinished()
	} //END login_listener
	
	/**
	 * Runs after a login result. It always asks for the progress dialogs to be dismissed and
	 * clears logingFlag at the end; in between it acts on whether the login was cancelled and
	 * whether the session got a non-empty sid.
	 */
	public Handler loginHandler = new Handler() {
		
		public void handleMessage(Message msg) {
			
			super.handleMessage(msg);
			ServerController sc = ServerRuntimeDataManager.getServerController();
	        
			progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_DISMISS);	
			if(loginHangle != null) loginHangle.disableProgressDialog();
			if(logingFlag)
			{
				// A non-empty sid counts as success; an empty one falls to the error switch below.
				if(session != null && !session.getSid().equals(""))
				{
					
			        // The domain list is fetched on a worker thread so getDomainList does not
			        // block the main thread; the next activity starts without waiting for it.
			        updateDomainListThread = new Thread(new Runnable() 
			        	{
			        		String threadServerID = serverID;          
							public void run()
			        		{
			        		  // Reads the serverID field at run time, after loginFinished has set
			        		  // it.
			        		  threadServerID = serverID;			        			
							  String errorString = "";
							  Server server = sc.getServer(threadServerID);
							  String[] domain_list = ListController.getDomainList(session);
						
								// The same-NAS check runs only while isSameNasConfirmSuccess is
								// false; an empty error string lets the server list update in a
								// further thread, any other text goes to a confirm dialog.
								if(!session.getServer().isSameNasConfirmSuccess())
								{
									errorString = CommonResource.checkIsSameNAS(ManualLogin.this,server, domain_list);
								}
								if(errorString.isEmpty())
								{
									new Thread(new CommonResource.updateServerList(ManualLogin.this, server, 
			        						SelServer, session, serverID, domain_list)).start();
								
								} else
								{
									String title = ManualLogin.this.getResources().getString(R.string.warning);
									CommonResource.showConfirmDialog(ManualLogin.this, title, errorString, server, SelServer, session, serverID, domain_list, 2);
									
								}
			        		}
			        	});
			        	updateDomainListThread.start();	
			        	
					// Auto upload stays on only when this server's ID equals the Qsync server's
					// ID; otherwise, including when there is no Qsync server, it is switched off.
					SelServer.setEnableAutoUpload(false);
					
					Server qsyncserver = sc.getQsyncServer();
					if(qsyncserver != null && (qsyncserver.getID().equals(serverID))){
						SelServer.setEnableAutoUpload(true);
					}
					
		            // The next class comes from the extras; if Class.forName fails the error is
		            // only logged.
		            Intent intent = new Intent();
		            try {
						intent.setClass(ManualLogin.this,Class.forName(mNextActivityClassName) );
					} catch (ClassNotFoundException e) {
						DebugLog.log(e);
					}
		            intent.putExtra("server", SelServer);
		            startActivity(intent);
					
					Toast.makeText(ManualLogin.this, getString(R.string.loginOK), Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
					finish();
				}
				else
				{

					// Maps the handle's error code to a dialog titled with the server name: 1 no
					// network, 2 connection failed, 3 wrong user name or password, 11 the firmware
					// message with "3.6.1", anything else connection failed.
					int errorCode = loginHangle.getErrorCode();
					DebugLog.log("loginHangle.getErrorCode(): " + errorCode);
					switch(errorCode)
					{
						case 1:
							DebugLog.log("Can't access network");
							showMessageAlarm( session.getServerName(), getResources().getString(R.string.noNetwork), view );
							break;
						case 2:
							DebugLog.log("Can't connect to server");
							showMessageAlarm( session.getServerName(), getResources().getString(R.string.str_connection_failed), view );
							break;
						case 3:
							DebugLog.log("Wrong username or password");
							showMessageAlarm( session.getServerName(), getResources().getString(R.string.wrongUsernameorPassword), view );
							break;
						case 11:
							DebugLog.log("FW version error");
							showMessageAlarm( session.getServerName(), getResources().getString(R.string.str_only_support_nas_firmware_version_and_above, "3.6.1"), view );
							break;
						default:
							showMessageAlarm( session.getServerName(), getResources().getString(R.string.str_connection_failed), view );
							break;
					}
				}	
			}
			else
			{
				// Cancelled before the result was handled: the handle is cancelled and the
				// domain-list thread interrupted.
				DebugLog.log("stopLogin");
				if(loginHangle != null) loginHangle.cancel();
				if(updateDomainListThread != null) updateDomainListThread.interrupt();
			}
			// Cleared on every path, so any later result is ignored until a new done click.
			logingFlag = false;
		}// END handleMessage 
	}; // END loginHandler
	
	/**
	 * Cancel on the logging-in dialog: clears logingFlag so a pending result is ignored, cancels
	 * the handle and dismisses the dialog.
	 */
	private DialogInterface.OnClickListener loginCancelButtonListener = new DialogInterface.OnClickListener() 
	{
	public void onClick(DialogInterface dialog, int i)
		{
		logingFlag = false;

		if(loginHangle != null) 
		{
			loginHangle.cancel();	
		}
		progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_DISMISS);
		}		
	}; // END OnClickListener		
	
	 /**
	  * SHOW replaces any visible dialog with a new logging-in dialog that has a cancel button;
	  * DISMISS hides it and drops the reference.
	  */
	 private Handler progressDialogHandler = new Handler()
	 {
		 public void handleMessage(Message msg)
		 {		
			 if(Looper.myLooper() == Looper.getMainLooper())
			 {
				switch (msg.what) 
				{          
				 	case PROGRESS_DIALOG_SHOW:
	            	{
	     		     	if(loginDialog != null)
	     		     	{		     		     		
	     		     		if(loginDialog.isShowing()) 
	     		     		{
	     		     			loginDialog.dismiss();
	     		     			loginDialog = null;
	     		     		}
	       				}           					                            	
	            		String msgString = getString(R.string.loggingIn);
	                    loginDialog = new ProgressDialog(ManualLogin.this);
	     		     	if(loginDialog != null)
	     		     	{			     		     	
	     		     		String str1 = getResources().getString(R.string.cancel);
				       		loginDialog.setButton(str1, loginCancelButtonListener);
		           	        loginDialog.setMessage(msgString);
		     	            loginDialog.setCanceledOnTouchOutside(false);
		     	            loginDialog.show();	       				}	            		             
	            }
	                break;
				case PROGRESS_DIALOG_DISMISS:
	     		     	if(loginDialog != null)
	     		     	{		     		     		
	     		     		if(loginDialog.isShowing()) loginDialog.dismiss();
	       				}           					                            	
	     		     	loginDialog = null;
	            		break;
				default:
					break;
	            }
		  }
	}};
	
	private View.OnTouchListener buttonOnTouch = new View.OnTouchListener()
	{
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			Button btn = (Button) v.findViewById(v.getId());
			
			PorterDuffColorFilter focusPorterDuffColorFilter = new PorterDuffColorFilter(Color.argb(255, 53, 146, 220), PorterDuff.Mode.SRC_IN);
			
			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
					StateListDrawable drwBackgroundSend = (StateListDrawable) btn.getBackground();
					drwBackgroundSend.setColorFilter(focusPorterDuffColorFilter);
					return false;
				case MotionEvent.ACTION_UP:
					drwBackgroundSend = (StateListDrawable) btn.getBackground();
					drwBackgroundSend.setColorFilter(defaultfColorFilter);
					break;
			}
			
			return false;
		}

		

	};
 
	
}// END CLASS
