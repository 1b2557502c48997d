/*
 * Runs a NAS login from the UI and turns its outcome into a listener result or a follow-up dialog.
 * NASLogin hands SessionManager.acquireSession to a one-thread pool and shows a progress dialog
 * through progressDialogHandler on the main thread. When the login fails, the ErrorHandlingContext
 * error code and the launch page decide which error dialog appears, or a direct LOGIN_FAIL. Those
 * dialogs call back into NASLogin, either with the edited server or through a doSelectConnectType
 * object built for one address. NASLoginWithUDP also starts a UDP search whose replies are parsed
 * on a private HandlerThread and can set newIP, so a later failure offers a retry at that address.
 * Each login or dialog rewrites shared fields such as selServer, newSession,
 * mErrorHandlingContext, loginListener and loginDialog, so the latest call owns them.
 */
package com.zendavel.qfilehd.common.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnShowListener;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendavel.common.errorhandling.ErrorHandlingContext;
import com.zendavel.common.qtshttpapi.util.NetworkCheck;
import com.zendavel.common.udp.protocol.Protocols;
import com.zendavel.common.udpsearch.PacketReceivedEvent;
import com.zendavel.common.udpsearch.PacketReceivedEventParam;
import com.zendavel.common.udpsearch.UDPControllPoint;
import com.zendavel.common.util.DialogManager;
import com.zendavel.common.util.HelperUtil;
import com.zendavel.debugtools.DebugLog;
import com.zendavel.debugtools.DebugToast;
import com.zendavel.qfile.R;
import com.zendavel.qfile.activity.serverlogin.LoginEventListener;
import com.zendavel.qfile.common.CommonResource;
import com.zendavel.qfile.common.ServerRuntimeDataManager;
import com.zendavel.qfilehd.common.uicomponent.CustomizedSimpleAdapter;
import com.zendavel.qfile.common.uicomponent.ViewHolder;
import com.zendavel.qfile.controller.AuthController;
import com.zendavel.qfile.controller.ServerController;
import com.zendavel.common.qtshttpapi.loginmanager.IPInfoItem;
import com.zendavel.common.qtshttpapi.loginmanager.LoginStatusListener;
import com.zendavel.common.qtshttpapi.loginmanager.LoginUtil;
import com.zendavel.common.qtshttpapi.loginmanager.Server;
import com.zendavel.common.qtshttpapi.loginmanager.Session;
import com.zendavel.common.qtshttpapi.loginmanager.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * One instance serves one login flow. mContext must be an Activity, because every dialog path
 * casts it to Activity to reach runOnUiThread.
 */
public class NASLoginHandle
{
	private Context mContext;
	LoginEventListener loginListener;
    /**
     * Status codes passed to LoginEventListener.loginFinished. LOGIN_GOTO_* and LOGIN_SAVE_ANYWAY
     * are sent only by error-dialog buttons, and each time they carry a fresh Session that holds
     * just the server, not newSession.
     */
    public static final int LOGIN_CANCEL       = 52;
    public static final int LOGIN_FAIL         = 51;
    public static final int LOGIN_SUCCESS      = 50;
    public static final int LOGIN_GOTO_EDIT_UNKNOWN_ERROR = 53;
    public static final int LOGIN_GOTO_EDIT_USERPASSWORD_ERROR = 54;
    public static final int LOGIN_SAVE_ANYWAY = 55;
    

    public static final int showconfirmdlg = 1;
    /**
     * Message what values for progressDialogHandler. The literal 2 sent in several places is
     * PROGRESS_DIALOG_DISMISS.
     */
    private static final int PROGRESS_DIALOG_SHOW    = 1;
    private static final int PROGRESS_DIALOG_DISMISS = 2;
    
    /**
     * Keys of each row map in the connection list. The adapter binds them to the method label view
     * and the address text view.
     */
    private static final String LOGIN_METHOD  = "login_method";
    private static final String LOGIN_HOST_NAME_INFO  = "host_name";
    
    public static final String MYCLOUDNAS_LOWER_CASE = "mycloudnas";
    public static final String MYQNAPCLOUD_LOWER_CASE = "myqnapcloud";
    
    /**
     * Launch page stored in mLaunchFrom. After a failed login it picks the error dialog.
     * FROM_MANUAL_LOGIN gets LOGIN_FAIL with no dialog, and any value not tested, such as
     * FROM_CHOOSE_PHOTO_AUTO_UPLOAD_SERVER, falls to the generic dialogs.
     */
    public static final int FROM_QFILE_LOGIN						= 1;
	public static final int FROM_EDIT_SERVER  						= 2; 
	public static final int FROM_MANUAL_LOGIN 						= 3;
	public static final int FROM_CHOOSE_PHOTO_AUTO_UPLOAD_SERVER 	= 4;
    
    /**
     * Holds whichever of the progress dialog or the connection-list dialog was created last.
     * PROGRESS_DIALOG_DISMISS and createConnectionDialog close whatever it holds.
     */
    private AlertDialog loginDialog = null;
    /**
     * Created once in the constructor. stopUDPthread quits the looper and nulls both fields, and
     * nothing here creates them again, so after that later UDP replies are dropped in
     * mUDPPacketReceivedEvent.
     */
    private HandlerThread mParsePacketHandlerThread = null;
	private Handler mParsePacketHandler = null;
	/**
	 * NASLogin replaces this with a new context on each call, after cancelling the one passed in.
	 * An older worker then sees isCancelled() and skips reporting.
	 */
	private ErrorHandlingContext mErrorHandlingContext = new ErrorHandlingContext();
	
    Session newSession;
	Server selServer;
	private View view = null;
	EditText userNameEditText = null;
    EditText userPasswordEditText = null;
	private Dialog editdialog = null;
	AlertDialog ipchangedialog = null;
	
	/**
	 * Set by the packet parser. newIP keeps its value across logins until a reply with the
	 * server's MAC resets it, and a non-empty value turns the next generic failure into
	 * showIPchangeDlg.
	 */
	Boolean mHostIsLan = false;
	boolean useNewIP = true;
	AlertDialog alertChoiceDlg = null;
	String newIP="";
	/**
	 * Bound to the looper of the thread that built this object. It is used only to stop the UDP
	 * search 30000 ms after it starts.
	 */
	private Handler handler=new Handler();
	/**
	 * Recomputed by NASLogin from CommonResource.getFullHostName. The doConnect* classes pass it
	 * to LoginUtil.getConnetItem when the server does not use the automatic port.
	 */
	String hostFullName = "";
	
	UDPControllPoint udpControllPoint = null;
	/**
	 * Maps a connection-list row position to the action that connects through that row's address.
	 * createConnectionDialog fills keys 0, 1, 2… in the same order it adds rows.
	 */
	private HashMap<Integer, doSelectConnectType> mSelectMap = new HashMap<Integer, doSelectConnectType>();
	
	TextView mTextViewConnectionType = null;
	TextView mTextViewConnectTo = null;
	/**
	 * NASLogin sets mStartTime, and the worker sets mEndTime when the result is known. Their
	 * difference is stored as the login process time.
	 */
	private long mStartTime = 0;
	private long mEndTime = 0;
	private int mLaunchFrom = 1;
	/**
	 * Cleared by the worker before it dispatches a result. The Modify buttons of the connect-error
	 * dialogs read it to choose between LOGIN_GOTO_EDIT_USERPASSWORD_ERROR and
	 * LOGIN_GOTO_EDIT_UNKNOWN_ERROR.
	 */
	private boolean mIsUserNamePasswordError = false;
	private AlertDialog mLoginErrorAlertDlg = null;
	/**
	 * Copied into the new context's break flag inside NASLogin. It is true only while
	 * NASLoginWithTUTK's call runs, because doConnectTUTK clears it right after NASLogin returns.
	 */
	private boolean mLoginTryTutkOnly = false;
	
    /**
     * Stores the server and launch page, and attaches a LoginServerStatusListener to the initial
     * context. It also starts the HandlerThread that parses UDP search replies off the main
     * thread.
     */
    public NASLoginHandle(Context ctx, Server server, int launchFromPage)
    {
        mContext = ctx;
        selServer = server;
        mLaunchFrom = launchFromPage;
        mErrorHandlingContext.setExtraInfo("login_status_listener", new LoginServerStatusListener());
        SessionManager.setActivityContext(mContext);
        if (mParsePacketHandlerThread == null && mParsePacketHandler == null) {
        	mParsePacketHandlerThread = new HandlerThread("SearchLocalServerParsePacketHandlerThread");
        	mParsePacketHandlerThread.start();
        	mParsePacketHandler = new Handler(mParsePacketHandlerThread.getLooper()) {
        		@Override
                public void handleMessage(Message msg) {
                	// Each message carries the PacketReceivedEventParam posted by
                	// mUDPPacketReceivedEvent. Messages without a param or without packet bytes
                	// are ignored.
                	PacketReceivedEventParam param = (PacketReceivedEventParam) msg.obj;
                	if (param != null) {
                		byte[] buf = param.getByteArrayData();
						if(buf !=null){
							String localAddress = param.getLocalAddress();
							localAddress = localAddress.substring(localAddress.indexOf("/") + 1, localAddress.length());
                            DebugLog.log("address: " + localAddress);
							
							// The MAC read from the packet header is rewritten with colons so it
							// can be compared with getMAC0(). For example, "00-11-22-33-44-55"
							// becomes "00:11:22:33:44:55".
							String preamble = Protocols.getCmdHeaderMacAddress(buf).replaceAll("-", ":");
							
							// Only a reply from the selected server, matched by MAC ignoring case,
							// changes state. Replies from other devices are ignored.
							if(selServer.getMAC0().compareToIgnoreCase(preamble) == 0 ) {
								
								useNewIP = false;
								newIP = "";
								boolean bChange = true;
								// Checks whether the sender's address is already one of the
								// server's stored LAN IPs.
								for (Map.Entry<String, String> item:selServer.getLocalIP().entrySet())	{ 
									if(item.getValue().equals(localAddress)){
										bChange = false;
										break;
									}
								}	
								// The server answered from an address it already knows, so there
								// is nothing to offer. The UDP search stops, and useNewIP and
								// newIP stay false and empty.
								if(!bChange){
                                    if (udpControllPoint != null) {
                                        udpControllPoint.asyncStop();
                                        udpControllPoint = null;
                                    }
                                    return;
                                }

								// An unknown address from the right server is recorded here and in
								// the context. A later generic failure then leads to
								// showIPchangeDlg with this address.
								useNewIP = true;
								newIP = localAddress;
								if(mErrorHandlingContext != null){
									mErrorHandlingContext.setNewIP(newIP);
								}
								DebugLog.log("!!!!!! get new IP " + newIP);
							}
                        }
                	}
                }
        	};
        }
    }
    
    /**
     * Cancels the current context only once. Repeated calls leave an already cancelled context
     * alone.
     */
    public void cancel()
    {
    	if(!mErrorHandlingContext.isCancelled()) {
    		mErrorHandlingContext.cancel();
    	}
    }
    
    public int getErrorCode(){
    	return mErrorHandlingContext.getErrorCode();
    }
    
    public long getLoginProcessTime(){
    	return mErrorHandlingContext.getLoginProcessTime();
    }
    
    /**
     * Stops the UDP search and ends the parse thread by quitting its looper. The handler field is
     * nulled first, so packets that arrive afterwards are dropped by mUDPPacketReceivedEvent.
     */
    public void stopUDPthread (){
		if (udpControllPoint != null) {
			udpControllPoint.asyncStop();
			udpControllPoint = null;
		}
		if (mParsePacketHandler != null && mParsePacketHandlerThread != null) {
			mParsePacketHandler.removeCallbacks(mParsePacketHandlerThread);
			mParsePacketHandler = null;
			HandlerThread destroyThread = mParsePacketHandlerThread;
			mParsePacketHandlerThread = null;
			destroyThread.getLooper().quit();
		}
	 }
	
    
    /**
     * Shows a one-button message on the UI thread. When retFail is true, the button also reports
     * LOGIN_CANCEL with the current newSession. With false, the dialog just closes and the flow
     * ends there.
     */
    private void alarm(final LoginEventListener listener, final String message, final int btnString, final boolean retFail,
                              final View view) {
          ((Activity) mContext).runOnUiThread(new Runnable() {
              public void run() {
                 	final Builder alertDialog = new AlertDialog.Builder(mContext);
                  	alertDialog.setMessage(message)
                    .setPositiveButton(mContext.getResources().getString(btnString), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            if (retFail && listener != null) {
                                listener.loginFinished(NASLoginHandle.LOGIN_CANCEL, newSession, mErrorHandlingContext);
                            }
                        }
                    }).create().show();
                }
            });
        }
    
    /**
     * On a new thread, shows the progress dialog and calls AuthController.enableFileStation on the
     * current session. It then closes the dialog and reports LOGIN_SUCCESS with that same session.
     */
    public void enableWFM(final LoginEventListener listener){
    	Thread startEnableWFMThread = new Thread() {
            @Override
            public void run() {
            	progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_SHOW);
				AuthController.enableFileStation(newSession, mErrorHandlingContext);
                progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_DISMISS);
                listener.loginFinished(NASLoginHandle.LOGIN_SUCCESS, newSession, mErrorHandlingContext);
            }
        };
        startEnableWFMThread.start();
    }
    
    /**
     * Offered for error code 13. Confirm starts enableWFM. Cancel removes newSession from
     * SessionManager before reporting LOGIN_CANCEL, so the half-made session is not kept.
     */
    protected void showWFSEnableConfirmDlg(final LoginEventListener listener, final Server server, final String message) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            public void run() {
            	final Builder alertDialog = new AlertDialog.Builder(mContext);
            	alertDialog.setMessage(message)
                .setPositiveButton(mContext.getResources().getString(com.zendavel.media.R.string.confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        enableWFM(listener);
                    }
                })
                .setNegativeButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        SessionManager.getSingletonObject().removeSession(newSession);
                        if(listener != null) {
                        	listener.loginFinished(NASLoginHandle.LOGIN_CANCEL,	newSession, mErrorHandlingContext);
                        }
                    }
                }).create().show();
            }
        });
    }
    
    /**
     * Offered for error code 41. Confirm marks the server's SSL certificate as accepted and clears
     * its already-tried list, then retries through the same kind of address that was last used.
     * Cancel reports LOGIN_CANCEL.
     */
    protected void showVerifyCertificateConfirmDlgV2(final LoginEventListener listener, final Server server, final String message, final String lastAddress) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            public void run() {
                DialogManager.showMessageDialog2(mContext, mContext.getResources().getString(R.string.appName), message, 
					false, "", null, mContext.getResources().getString(com.zendavel.media.R.string.confirm), 
					new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	mErrorHandlingContext.setErrorCode(2);
                    	selServer.CleanAlreadyConnectList();
                    	// The retry below calls NASLogin, which builds a fresh context. The server
                    	// flag set here is what carries the user's acceptance into that next
                    	// attempt.
                    	selServer.setSslCertificatePass(true);
						
						if(lastAddress.contains(MYQNAPCLOUD_LOWER_CASE)){
                			new doConnectmyqnapcloud(loginListener,lastAddress).connect();  
                		}else if(lastAddress.equals(selServer.getDDNS())){
							new doConnectDDNS(loginListener,lastAddress).connect();
						}else if(lastAddress.equals(selServer.getExternalIP())){
                			new doConnectExternal(loginListener,lastAddress).connect(); 
                		}else if(lastAddress.equals("127.0.0.1")){
                			new doConnectTUTK(loginListener).connect(); 
                		}else if(lastAddress.equals(selServer.getHost())){
							new doConnectHost(loginListener,lastAddress).connect();
                		}else if(!lastAddress.isEmpty()){
                			boolean bLanConnTypeFound = false;
							for (Map.Entry<String, String> item:selServer.getLocalIP().entrySet()) {
								if(lastAddress.equals(item.getValue())){
									new doConnectLanIP(loginListener,lastAddress).connect();
									bLanConnTypeFound = true;
									break;
								}
							}
							
							if(!bLanConnTypeFound) {
								new doAutoConnect(loginListener).connect();
							}
                		}else{
							new doAutoConnect(loginListener).connect();
						}
                    }
                },
                mContext.getResources().getString(R.string.cancel), 
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	if(listener != null) {
                    		listener.loginFinished(NASLoginHandle.LOGIN_CANCEL, newSession, mErrorHandlingContext);
                    	}
                    }
                });
            }
        });
    }
    
    /**
     * Shows a message whose single OK button reports LOGIN_CANCEL. No retry is offered.
     */
    protected void showVerifyCertificateConfirmDlg(final LoginEventListener listener, final Server server, final String message) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            public void run() {
            	final Builder alertDialog = new AlertDialog.Builder(mContext);
            	alertDialog.setMessage(message)
                .setNegativeButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        if(listener != null) {
                            listener.loginFinished(NASLoginHandle.LOGIN_CANCEL,	newSession, mErrorHandlingContext);
                        }
                    }
                }).create().show();
            }
        });
    }
    
    /**
     * Username/password failure dialog for FROM_QFILE_LOGIN. Only the first button stays visible.
     * It is relabelled "modify NAS info" and reports LOGIN_GOTO_EDIT_USERPASSWORD_ERROR.
     */
    protected void showQfileLoginUsernamePasswordErrorDlg(final LoginEventListener listener, final Server server) {
    	final Server serverNew = server;
        ((Activity) mContext).runOnUiThread(new Runnable() {
        	public void run() {
	        	View dialog = View.inflate(mContext, R.layout.hd_widget_login_error_dialog, null);
	    		TextView textViewErrorInfo = (TextView) dialog.findViewById(com.zendavel.media.R.id.textView_error_info);
	    		textViewErrorInfo.setText(com.zendavel.media.R.string.incorrect_username_or_password);
	    		Button btnUseOtherConnection = (Button) dialog.findViewById(com.zendavel.media.R.id.button_UseOtherConnection);
	    		btnUseOtherConnection.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// mLoginErrorAlertDlg is assigned before show(), so it already holds this
						// dialog when any button can be clicked.
						mLoginErrorAlertDlg.dismiss();
						Session session = new Session();
						session.setServer(serverNew);
						if (listener != null) {
							listener.loginFinished(LOGIN_GOTO_EDIT_USERPASSWORD_ERROR, session, mErrorHandlingContext);
						} 
					}
				});
	    		btnUseOtherConnection.setText(com.zendavel.media.R.string.modifynasinfo);
	    		
	    		Button btnModify = (Button) dialog.findViewById(com.zendavel.media.R.id.button_Modify);
	    		btnModify.setVisibility(View.GONE);
	    		Button btnSaveAnyway = (Button) dialog.findViewById(com.zendavel.media.R.id.button_Save_anyway);
	    		btnSaveAnyway.setVisibility(View.GONE);
	    		
	    		Builder choiceDialog = new AlertDialog.Builder(mContext);
	    		choiceDialog.setTitle(com.zendavel.media.R.string.connection_failure);
	    		// With cancelable off, the back key does not cancel the dialog. The key listener
	    		// instead dismisses it and reports LOGIN_CANCEL.
	    		choiceDialog.setCancelable(false);
	    		choiceDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
						DebugLog.log("onKey() called");
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							dialog.dismiss();
							if(listener != null) {
								listener.loginFinished(LOGIN_CANCEL,
								newSession, mErrorHandlingContext);
							}
						}
						// Returning false leaves the key event unconsumed, so the dialog's own key
						// handling still runs.
						return false;
					}
	    		});
	    		
	    		// Reached only if the dialog is cancelled in code, because setCancelable(false)
	    		// blocks back-key and outside-touch cancelling. Unlike the key path, this calls
	    		// the listener without a null check.
	    		choiceDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
						listener.loginFinished(LOGIN_CANCEL,
						newSession, mErrorHandlingContext);
					}
				});
	    		mLoginErrorAlertDlg = choiceDialog.setView(dialog).create();
	    		mLoginErrorAlertDlg.show();
        	}
        });
    }
    
    /**
     * Connect-failure dialog for FROM_QFILE_LOGIN. It offers another connection through the
     * connection list, or Modify, which sends the user to editing. The whole build is wrapped so
     * that an exception while inflating or showing is logged instead of thrown on the UI thread.
     */
    protected void showQfileLoginConnectErrorDlg(final LoginEventListener listener, final Server server) {
    	final Server serverNew = server;
        ((Activity) mContext).runOnUiThread(new Runnable() {
        	public void run() {
        		try{
		        	View dialog = View.inflate(mContext, R.layout.hd_widget_login_error_dialog, null);
		    		TextView textViewErrorInfo = (TextView) dialog.findViewById(com.zendavel.media.R.id.textView_error_info);
		    		textViewErrorInfo.setText(com.zendavel.media.R.string.str_connect_fail_recommend_you_use_other_connection);
		    		Button btnUseOtherConnection = (Button) dialog.findViewById(com.zendavel.media.R.id.button_UseOtherConnection);
		    		btnUseOtherConnection.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							mLoginErrorAlertDlg.dismiss();
							showSelectConnectDlg(listener,serverNew);
						}
					});
		    		
		    		
		    		Button btnModify = (Button) dialog.findViewById(com.zendavel.media.R.id.button_Modify);
		    		btnModify.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							mLoginErrorAlertDlg.dismiss();
							Session session = new Session();
				    		session.setServer(serverNew);
							if(listener != null) {
								// mIsUserNamePasswordError was set by the worker before this
								// dialog was scheduled. It decides which edit target the caller is
								// sent to.
								if (mIsUserNamePasswordError) {
									listener.loginFinished(LOGIN_GOTO_EDIT_USERPASSWORD_ERROR, session, mErrorHandlingContext);
								} else {
									listener.loginFinished(LOGIN_GOTO_EDIT_UNKNOWN_ERROR, session, mErrorHandlingContext);
								}
							}
						}
					});
		    		Button btnSaveAnyway = (Button) dialog.findViewById(com.zendavel.media.R.id.button_Save_anyway);
		    		btnSaveAnyway.setVisibility(View.GONE);
		    		
		    		Builder choiceDialog = new AlertDialog.Builder(mContext);
		    		choiceDialog.setTitle(com.zendavel.media.R.string.connection_failure);
		    		choiceDialog.setCancelable(false);
		    		choiceDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
						public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
							DebugLog.log("onKey() called");
							if (keyCode == KeyEvent.KEYCODE_BACK) {
								dialog.dismiss();
								if(listener != null) {
									listener.loginFinished(LOGIN_CANCEL,
									newSession, mErrorHandlingContext);
								}
							}
							return false;
						}
		    		});
		    		
		    		choiceDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
							listener.loginFinished(LOGIN_CANCEL,
							newSession, mErrorHandlingContext);
						}
					});
		    		mLoginErrorAlertDlg = choiceDialog.setView(dialog).create();
		    		mLoginErrorAlertDlg.show();
		    		
        		}catch(Exception ex){
	    			DebugLog.log("Exception: " + ex.toString());
	    		}
        	}
        });
    }
    
    /**
     * Username/password failure dialog for FROM_EDIT_SERVER. "Edit this connection" reports
     * LOGIN_GOTO_EDIT_USERPASSWORD_ERROR, and "Save this connection" reports LOGIN_SAVE_ANYWAY,
     * both with a fresh Session holding the server.
     */
    protected void showEditModeUsernamePasswordErrorDlg(final LoginEventListener listener, final Server server) {
    	final Server serverNew = server;
        ((Activity) mContext).runOnUiThread(new Runnable() {
        	public void run() {
	        	View dialog = View.inflate(mContext, R.layout.hd_widget_login_error_dialog, null);
	    		TextView textViewErrorInfo = (TextView) dialog.findViewById(com.zendavel.media.R.id.textView_error_info);
	    		textViewErrorInfo.setText(com.zendavel.media.R.string.incorrect_username_or_password);
	    		Button btnUseOtherConnection = (Button) dialog.findViewById(com.zendavel.media.R.id.button_UseOtherConnection);
	    		btnUseOtherConnection.setVisibility(View.GONE);
	    		
	    		Button btnModify = (Button) dialog.findViewById(com.zendavel.media.R.id.button_Modify);
	    		btnModify.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						mLoginErrorAlertDlg.dismiss();
						Session session = new Session();
			    		session.setServer(serverNew);
						if(listener != null) {
							listener.loginFinished(LOGIN_GOTO_EDIT_USERPASSWORD_ERROR, session, mErrorHandlingContext);
						}
					}
				});
	    		btnModify.setText(com.zendavel.media.R.string.edit_this_connect);
	    		Button btnSaveAnyway = (Button) dialog.findViewById(com.zendavel.media.R.id.button_Save_anyway);
	    		btnSaveAnyway.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						mLoginErrorAlertDlg.dismiss();
						Session session = new Session();
			    		session.setServer(serverNew);
						if(listener != null) {
							listener.loginFinished(LOGIN_SAVE_ANYWAY, session, mErrorHandlingContext);
						}
					}
				});
	    		btnSaveAnyway.setText(com.zendavel.media.R.string.save_this_connection);
	    		
	    		Builder choiceDialog = new AlertDialog.Builder(mContext);
	    		choiceDialog.setTitle(com.zendavel.media.R.string.connection_failure);
	    		choiceDialog.setCancelable(false);
	    		choiceDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
						DebugLog.log("onKey() called");
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							dialog.dismiss();
							if(listener != null) {
								listener.loginFinished(LOGIN_CANCEL,
								newSession, mErrorHandlingContext);
							}
						}
						return false;
					}
	    		});
	    		
	    		choiceDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
						listener.loginFinished(LOGIN_CANCEL,
						newSession, mErrorHandlingContext);
					}
				});
	    		mLoginErrorAlertDlg = choiceDialog.setView(dialog).create();
	    		mLoginErrorAlertDlg.show();
        	}
        });
    }
    
    /**
     * Connect-failure dialog for FROM_EDIT_SERVER. It has the same two buttons as the
     * username/password variant, but Modify picks its code from mIsUserNamePasswordError. Showing
     * the dialog is wrapped so that a failure there is only logged.
     */
    protected void showEditModeConnectErrorDlg(final LoginEventListener listener, final Server server) {
    	final Server serverNew = server;
        ((Activity) mContext).runOnUiThread(new Runnable() {
        	public void run() {
	        	View dialog = View.inflate(mContext, R.layout.hd_widget_login_error_dialog, null);
	    		TextView textViewErrorInfo = (TextView) dialog.findViewById(com.zendavel.media.R.id.textView_error_info);
	    		textViewErrorInfo.setText(com.zendavel.media.R.string.connect_fail_try_again);
	    		Button btnUseOtherConnection = (Button) dialog.findViewById(com.zendavel.media.R.id.button_UseOtherConnection);
	    		btnUseOtherConnection.setVisibility(View.GONE);
	    		
	    		Button btnModify = (Button) dialog.findViewById(com.zendavel.media.R.id.button_Modify);
	    		btnModify.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						mLoginErrorAlertDlg.dismiss();
						Session session = new Session();
			    		session.setServer(serverNew);
						if(listener != null) {
							if (mIsUserNamePasswordError) {
								listener.loginFinished(LOGIN_GOTO_EDIT_USERPASSWORD_ERROR, session, mErrorHandlingContext);
							} else {
								listener.loginFinished(LOGIN_GOTO_EDIT_UNKNOWN_ERROR, session, mErrorHandlingContext);
							}
						}
					}
				});
	    		btnModify.setText(com.zendavel.media.R.string.edit_this_connect);
	    		Button btnSaveAnyway = (Button) dialog.findViewById(com.zendavel.media.R.id.button_Save_anyway);
	    		btnSaveAnyway.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						mLoginErrorAlertDlg.dismiss();
						Session session = new Session();
			    		session.setServer(serverNew);
						if(listener != null) {
							listener.loginFinished(LOGIN_SAVE_ANYWAY, session, mErrorHandlingContext);
						}
					}
				});
	    		
	    		Builder choiceDialog = new AlertDialog.Builder(mContext);
	    		choiceDialog.setTitle(com.zendavel.media.R.string.connection_failure);
	    		choiceDialog.setCancelable(false);
	    		choiceDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
						DebugLog.log("onKey() called");
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							dialog.dismiss();
							if(listener != null) {
								listener.loginFinished(LOGIN_CANCEL,
								newSession, mErrorHandlingContext);
							}
						}
						return false;
					}
	    		});
	    		
	    		choiceDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
						listener.loginFinished(LOGIN_CANCEL,
						newSession, mErrorHandlingContext);
					}
				});
	    		try{
	    			mLoginErrorAlertDlg = choiceDialog.setView(dialog).create();
	    			mLoginErrorAlertDlg.show();
	    		}catch(Exception ex){
	    			DebugLog.log("Exception: " + ex.toString());
	    		}
        	}
        });
    }
    
    /**
     * Generic connect-failure dialog for launch pages without a dedicated variant. It offers the
     * connection list or the username/password editor, and Modify and Save-anyway are hidden.
     */
    protected void showConnectErrorDlg(final LoginEventListener listener, final Server server) {
    	final Server serverNew = server;
        ((Activity) mContext).runOnUiThread(new Runnable() {
        	public void run() {
	        	View dialog = View.inflate(mContext, R.layout.hd_widget_login_error_dialog, null);
	    		TextView textViewErrorInfo = (TextView) dialog.findViewById(com.zendavel.media.R.id.textView_error_info);
	    		textViewErrorInfo.setText(com.zendavel.media.R.string.str_connect_fail_recommend_you_use_other_connection);
	    		Button btnUseOtherConnection = (Button) dialog.findViewById(com.zendavel.media.R.id.button_UseOtherConnection);
	    		btnUseOtherConnection.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						mLoginErrorAlertDlg.dismiss();
						showSelectConnectDlg(listener,serverNew);
					}
				});
	    		
	    		Button btnModify = (Button) dialog.findViewById(com.zendavel.media.R.id.button_Modify);
	    		btnModify.setVisibility(View.GONE);
	    		
	    		Button btnSaveAnyway = (Button) dialog.findViewById(com.zendavel.media.R.id.button_Save_anyway);
				btnSaveAnyway.setVisibility(View.GONE);
	    		// This extra button exists in the shared layout. Only this dialog makes it visible
	    		// and wires it to showEditUserPsdDlg.
	    		Button btnUserNamePassword = (Button) dialog.findViewById(com.zendavel.media.R.id.button_username_password);
	    		btnUserNamePassword.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						mLoginErrorAlertDlg.dismiss();
						showEditUserPsdDlg(listener,serverNew);
					}
				});
	    		btnUserNamePassword.setVisibility(View.VISIBLE);
	    		
	    		Builder choiceDialog = new AlertDialog.Builder(mContext);
	    		choiceDialog.setTitle(com.zendavel.media.R.string.connection_failure);
	    		choiceDialog.setCancelable(false);
	    		choiceDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
						DebugLog.log("onKey() called");
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							dialog.dismiss();
							if(listener != null) {
								listener.loginFinished(LOGIN_CANCEL,
										newSession, mErrorHandlingContext);
							}
						}
						return false;
					}
	    		});
	    		
	    		choiceDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
						listener.loginFinished(LOGIN_CANCEL,
						newSession, mErrorHandlingContext);
					}
				});
	    		try{
	    			mLoginErrorAlertDlg = choiceDialog.setView(dialog).create();
	    			mLoginErrorAlertDlg.show();
	    		}catch(Exception ex){
	    			DebugLog.log("Exception: " + ex.toString());
	    		}
        	}
        });
    }
    
    /**
     * Generic username/password failure dialog. Its single visible button is relabelled to open
     * showEditUserPsdDlg for the same server.
     */
    protected void showUsernamePasswordErrorDlg(final LoginEventListener listener, final Server server) {
    	final Server serverNew = server;
        ((Activity) mContext).runOnUiThread(new Runnable() {
        	public void run() {
	        	View dialog = View.inflate(mContext, R.layout.hd_widget_login_error_dialog, null);
	    		TextView textViewErrorInfo = (TextView) dialog.findViewById(com.zendavel.media.R.id.textView_error_info);
	    		textViewErrorInfo.setText(com.zendavel.media.R.string.incorrect_username_or_password);
	    		Button btnUseOtherConnection = (Button) dialog.findViewById(com.zendavel.media.R.id.button_UseOtherConnection);
	    		btnUseOtherConnection.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						mLoginErrorAlertDlg.dismiss();
						showEditUserPsdDlg(listener,serverNew);
					}
				});
	    		btnUseOtherConnection.setText(com.zendavel.media.R.string.str_edit_user_pwd);
	    		
	    		Button btnModify = (Button) dialog.findViewById(com.zendavel.media.R.id.button_Modify);
	    		btnModify.setVisibility(View.GONE);
	    		
	    		Button btnSaveAnyway = (Button) dialog.findViewById(com.zendavel.media.R.id.button_Save_anyway);
	    		btnSaveAnyway.setVisibility(View.GONE);
	    		
	    		Builder choiceDialog = new AlertDialog.Builder(mContext);
	    		choiceDialog.setTitle(com.zendavel.media.R.string.connection_failure);
	    		choiceDialog.setCancelable(false);
	    		choiceDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
						DebugLog.log("onKey() called");
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							dialog.dismiss();
							if(listener != null) {
								listener.loginFinished(LOGIN_CANCEL,
								newSession, mErrorHandlingContext);
							}
						}
						return false;
					}
	    		});
	    		
	    		choiceDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
						listener.loginFinished(LOGIN_CANCEL,
						newSession, mErrorHandlingContext);
					}
				});
	    		try{
	    			mLoginErrorAlertDlg = choiceDialog.setView(dialog).create();
	    			mLoginErrorAlertDlg.show();
	    		}catch(Exception ex){
	    			DebugLog.log("Exception: " + ex.toString());
	    		}
        	}
        });
    }
    
    /**
     * Asks whether to retry at the address found by the UDP search. Yes stores that address on the
     * server and logs in at it. No either opens the connection list or reports LOGIN_FAIL.
     */
    protected void showIPchangeDlg(final LoginEventListener listener, final Server server)
    {
    	final Server serverNew = server;
        ((Activity) mContext).runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage(mContext.getResources().getString(com.zendavel.media.R.string.str_ip_change_detected_whether_to_connect_with_the_new_ip,newIP))
                       .setPositiveButton(com.zendavel.media.R.string.str_yes, new DialogInterface.OnClickListener() {
                           public void onClick(DialogInterface dialog, int id) {
                        	   dialog.dismiss();
                        	   
                        	   // The address is stored as the external IP when isQGenie() is true,
                        	   // and as a LAN IP keyed by itself otherwise. An empty newIP, or
                        	   // useNewIP being false, stores nothing.
                        	   if (useNewIP && !newIP.equals("")) {
                           		if(serverNew.isQGenie())
                        			serverNew.setExternalIP(newIP);
                           		else
                        			serverNew.getLocalIP().put(newIP, newIP);
                           		}
                        	   
                        	   // Clearing both lists lets the retry start fresh instead of
                        	   // skipping addresses marked as already tried.
                        	   serverNew.CleanAlreadyConnectList();
                               serverNew.CleanConnectList();
                               
                               IPInfoItem IpItem;
                               
                               // A server without the automatic port uses the user's external or
                               // internal port, with the last flag true. With the automatic port
                               // it uses getPort() and the flag false. The other IPInfoItem
                               // arguments follow the QGenie/non-QGenie split.
                               if(!selServer.isUseAutoPort()){
                            	   if(serverNew.isQGenie()){
									IpItem = new IPInfoItem(newIP,selServer.getUserInputExternalPort(),-1,2,2,true, true);
                            	   }else{
									IpItem = new IPInfoItem(newIP,selServer.getUserInputInternalPort(),-1,1,1,true, true);
                            	   }
                               }else{
								   if(serverNew.isQGenie()){
									   IpItem = new IPInfoItem(newIP,selServer.getPort(),-1,2,2,true, false);
								   }else{
									   IpItem = new IPInfoItem(newIP,selServer.getPort(),-1,1,1,true, false);
                                   }
                               }
                                
							   NASLogin(listener, serverNew, IpItem, mErrorHandlingContext);
                           }
                       })
                       .setNegativeButton(com.zendavel.media.R.string.str_no, new DialogInterface.OnClickListener() {
                           public void onClick(DialogInterface dialog, int id) {
                        	   useNewIP = false;
                        	   dialog.dismiss();
                        	   // The connection list is worth offering only when the server has
                        	   // more than one connection entry. With one or none, the login
                        	   // simply fails.
                        	   if(serverNew.GetConnectList().size() > 1){
                        		   showSelectConnectDlg(listener,serverNew);
                        	   }
                        	   else if(listener != null) {
                        		   listener.loginFinished(LOGIN_FAIL, newSession, mErrorHandlingContext);
                        	   }
                           }
                       });
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
		            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			            if (keyCode == KeyEvent.KEYCODE_BACK) {
				            dialog.dismiss();
				            if(listener != null) {
					            listener.loginFinished(LOGIN_CANCEL, newSession, mErrorHandlingContext);
		            }
			            }
			            return false;
		            }
	                });
		        try {
		            builder.create().show();
				} catch (Exception e) {
	    			DebugLog.log("Exception: " + e.toString());
		        }
        	}
        });
    }
    
    /**
     * Shown for error code 39. Its OK button ends the flow with LOGIN_CANCEL, and there is no
     * retry.
     */
    protected void showQGenieGuestErrorDlg(final LoginEventListener listener, final Server server)
    {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle(mContext.getResources().getString(com.zendavel.media.R.string.connection_failure))
                		.setMessage(mContext.getResources().getString(com.zendavel.media.R.string.guest_access_has_been_disabled_on_this_qgenie))
                		.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                           public void onClick(DialogInterface dialog, int id) {
                        		dialog.dismiss();
                        		if(listener != null) {
        							listener.loginFinished(LOGIN_CANCEL,newSession, mErrorHandlingContext);
                        		}
                           }
                       });
                // This key listener dismisses on back and then reports LOGIN_CANCEL.
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
		            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			            if (keyCode == KeyEvent.KEYCODE_BACK) {
				            dialog.dismiss();
	                    if(listener != null){
	                    	listener.loginFinished(LOGIN_CANCEL, newSession, mErrorHandlingContext);
	                    }
			            }
		            return false;
		            }
	                });
		        builder.create().show();
        	}
        });
    }
    
    /**
     * Asks for a new username and password, saves them to selServer and to the stored server with
     * the same ID, then logs in again from scratch. It runs on the UI thread, and the EditText
     * fields are kept in instance fields so the button handlers can read them.
     */
    protected void showEditUserPsdDlg(final LoginEventListener listener,final Server server)
    {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            public void run() {
                //get context to inflate dialog
                LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View customDialogView = li.inflate(R.layout.hd_dialog_username_or_password, null);
                
                // Only one edit dialog exists at a time. A dialog still open from an earlier
                // failure is dismissed before the new one replaces it.
                if(editdialog != null){
                	editdialog.dismiss();
                	editdialog = null;
                }
                editdialog = new Dialog(mContext);
                
                editdialog.setContentView(customDialogView);
                editdialog.setTitle(mContext.getResources().getString(com.zendavel.media.R.string.str_wrong_user_password_enter_again));
                userNameEditText = (EditText) editdialog.findViewById(com.zendavel.media.R.id.editText_username);
                userPasswordEditText = (EditText) editdialog.findViewById(com.zendavel.media.R.id.editText_userpassword);
                
                Button btnDone = (Button) editdialog.findViewById(com.zendavel.media.R.id.btn_ok);
                final CheckBox checkBoxRememberPassword = (CheckBox) editdialog.findViewById(com.zendavel.media.R.id.checkBox_RememberPassword);
                // Remember-password is stored as the string "1" or "0". Any other value, including
                // "", shows the box unchecked.
                checkBoxRememberPassword.setChecked(selServer.getDoRememberPassword().equals("1"));
                
                userNameEditText.setText(selServer.getUsername());
                // The username is prefilled from the server, but the password always starts blank.
                userPasswordEditText.setText("");
                
                btnDone.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        String errorMessage = "";
                        boolean checkFlag = true;

                        String name = "";
                        String password = "";
                        // An empty username is an error. For the password only a missing field is
                        // an error, so an empty password is accepted and saved as "".
                        if (userNameEditText != null && String.valueOf(userNameEditText.getText()).length() > 0) {
                        	name = String.valueOf(userNameEditText.getText());
                        }
                        else {
                        	errorMessage += (mContext.getResources().getString(com.zendavel.media.R.string.noUsername)+"\n");
                            checkFlag = false;
                        }
                        if (userPasswordEditText != null ) {
                            if(String.valueOf(userPasswordEditText.getText()).length() > 0){
                            	password = String.valueOf(userPasswordEditText.getText());
                            }
                            else password = "";
                            
                        }
                        else{
                        	errorMessage += (mContext.getResources().getString(com.zendavel.media.R.string.noPassword)+"\n");
                        	checkFlag = false;
                        }
                        boolean isrememberpassword = false;
                        if(checkBoxRememberPassword != null){
                        	isrememberpassword = checkBoxRememberPassword.isChecked();
                        }
                        
                        // The dialog closes before the input is judged. On invalid input, alarm
                        // shows the collected messages with retFail false, so no result reaches
                        // the listener.
                        editdialog.dismiss();

                        if (checkFlag) {
                        	selServer.setRememberPassword(isrememberpassword?"1":"0");
                        	selServer.setUsername(name);
                        	selServer.setPassword(password);
                        	// The stored copy is fetched by ID and updated with the same three
                        	// values, so the change outlasts this login. This assumes the
                        	// controller has a server with that ID.
                        	ServerController controller = ServerRuntimeDataManager.getServerController();
                        	Server oldServer = controller.getServer(selServer.getID());
                         	oldServer.setUsername(name);
                         	oldServer.setPassword(password);
                         	oldServer.setRememberPassword(isrememberpassword?"1":"0");
                         	controller.updateServer(selServer.getID(), oldServer);
                         	
                         	if(mErrorHandlingContext != null){
                         		// Resets the current context before NASLogin cancels it and builds
                         		// a new one.
                         		mErrorHandlingContext.reset();
                         	}
                        	selServer.CleanAlreadyConnectList();
							selServer.CleanConnectList();
							// A default IPInfoItem is passed. If its address is empty, NASLogin
							// takes its path with no explicit address.
							NASLogin(listener, selServer, new IPInfoItem(), mErrorHandlingContext);
                        } 
                        else {
                            alarm(listener, errorMessage,com.zendavel.media.R.string.confirm,false, view);
                        }
                    }
                });

                Button cancelButton = (Button) editdialog.findViewById(com.zendavel.media.R.id.btn_cancel);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        // Cancel hides the keyboard and cancels the dialog. Only the back-key path
                        // below reports LOGIN_CANCEL.
                        HelperUtil.hideSoftInput(mContext,userNameEditText.getWindowToken());
                        editdialog.cancel();
                    }
                });
                
                editdialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
		            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			            if (keyCode == KeyEvent.KEYCODE_BACK) {
				            dialog.dismiss();
				            if(listener != null){
				            	listener.loginFinished(LOGIN_CANCEL, newSession, mErrorHandlingContext);
				            }
			            }
			            return false;
		            }
	                });
                // Showing a dialog for a finishing Activity is skipped.
                if(!((Activity)mContext).isFinishing()) {
                	editdialog.show();
                }
            }
        });
    }
    
    
    /**
     * Clears the row actions, then adopts the given listener and server so the rows built on the
     * UI thread use them.
     */
    public void showSelectConnectDlg(LoginEventListener listener, Server server)
    {  
    	mSelectMap.clear();
    	loginListener = listener;
    	selServer = server;
        ((Activity) mContext).runOnUiThread(new Runnable() {
            public void run() {
                createConnectionDialog();
            }
        });
    }
    
    /**
     * Posted 30000 ms after a UDP search starts, so the search and parse thread end even if no
     * reply arrives.
     */
    private Runnable waitResultRunnable = new Runnable() {
		public void run() {
			stopUDPthread();
		}
	};
	
    /**
     * Full cancel of a running login: stops UDP, cancels the context, interrupts the worker pool,
     * closes the progress dialog and reports LOGIN_CANCEL. It assumes a login has already created
     * loginThreadPool.
     */
    private DialogInterface.OnClickListener loginCancelButtonListener = new DialogInterface.OnClickListener() {
    	public void onClick(DialogInterface dialog, int which) {
            stopUDPthread();
            if (mErrorHandlingContext != null) {
                mErrorHandlingContext.cancel();
            }
    		loginThreadPool.shutdownNow();
    		progressDialogHandler.sendEmptyMessage(2);
            loginListener.loginFinished(LOGIN_CANCEL, newSession, mErrorHandlingContext);
    	}
    };
    
    /**
     * Lets a caller close whatever loginDialog holds. Because DISMISS also calls stopUDPthread,
     * this ends any UDP search as well.
     */
    public void disableProgressDialog()
    {
        progressDialogHandler.sendEmptyMessage(2);
    }

    /**
     * Messages are acted on only when this handler runs on the main looper, since it touches
     * dialogs. Any other message is ignored.
     */
    private Handler progressDialogHandler = new Handler() {
        public void handleMessage(Message msg) {
            if(Looper.myLooper() == Looper.getMainLooper()){              
                switch (msg.what) {
                    case PROGRESS_DIALOG_SHOW:
                        // A dialog already showing is closed first, so repeated SHOW messages
                        // leave one progress dialog.
                        if ((loginDialog != null) && (loginDialog.isShowing())) {
                            loginDialog.dismiss();
                            loginDialog = null;
                        }
                        View dialog = View.inflate(mContext, R.layout.hd_widget_login_dialog, null);
                        // "Connect to" text is formatted with the server name. The connection-type
                        // line below starts as "preparing" and is later updated by
                        // LoginServerStatusListener.notifyConnectionTypeChange.
                        String connectTo = String.format(mContext.getResources().getString(com.zendavel.media.R.string.str_connect_to), selServer.getName());
                        mTextViewConnectTo = (TextView) dialog.findViewById(com.zendavel.media.R.id.textView_Loading);
                        mTextViewConnectTo.setText(connectTo);
                        final Button btnUseOtherConnection = (Button) dialog.findViewById(com.zendavel.media.R.id.button_UseOtherConnection);
                        // Switching to the connection list needs no cleanup here.
                        // createConnectionDialog itself cancels the login, stops the pool and
                        // closes this dialog.
                        btnUseOtherConnection.setOnClickListener(new OnClickListener() {
    						public void onClick(View v) {
    							createConnectionDialog();
    						}
    					});
                        Button btnCancel = (Button) dialog.findViewById(com.zendavel.media.R.id.button_Cancel);
                        // Cancel removes the partly built newSession from SessionManager before
                        // reporting LOGIN_CANCEL, so it is not left registered.
                        btnCancel.setOnClickListener(new OnClickListener() {
    						public void onClick(View v) {
    							stopUDPthread();
    				            if (mErrorHandlingContext != null) {
    				                mErrorHandlingContext.cancel();
    				            }
    				    		loginThreadPool.shutdownNow();
    				    		if (loginDialog != null && loginDialog.isShowing()) {
    				    			loginDialog.dismiss();
    				    			loginDialog = null;
    				    		}
								if (newSession != null) {
									SessionManager.getSingletonObject().removeSession(newSession);
								}
    				            loginListener.loginFinished(LOGIN_CANCEL, newSession, mErrorHandlingContext);
    						}
    					});
                        
    	                mTextViewConnectionType = (TextView) dialog.findViewById(com.zendavel.media.R.id.textView_ConnectionType);
    	                mTextViewConnectionType.setText(mContext.getResources().getString(com.zendavel.media.R.string.str_preparing));
    	                Builder alertBuilder = new AlertDialog.Builder(mContext);
    	                // The back key runs the same cleanup as Cancel and returns true so the
    	                // dialog does not also handle it. Other keys return false.
    	                alertBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
    						public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
    							boolean onback = false;                    			
    							if(keyCode==KeyEvent.KEYCODE_BACK){	
            			
    								stopUDPthread();
    				            if (mErrorHandlingContext != null) {
    				                mErrorHandlingContext.cancel();
    				            }
    				    		loginThreadPool.shutdownNow();
    				    		if (loginDialog != null && loginDialog.isShowing()) {
    				    			loginDialog.dismiss();
    				    			loginDialog = null;
    				    		}
								if (newSession != null) {
									SessionManager.getSingletonObject().removeSession(newSession);
								}

    				            loginListener.loginFinished(LOGIN_CANCEL, newSession, mErrorHandlingContext);
                			onback = true;
                		}  
                		return onback;
                		}
    	                });
    	                loginDialog = alertBuilder.setView(dialog).create();
    	                loginDialog.setCanceledOnTouchOutside(false);
    	                // Gives the other-connection button focus once the dialog is shown, for
    	                // key navigation.
    	                loginDialog.setOnShowListener(new OnShowListener() {
    						@Override
    						public void onShow(DialogInterface dialog) {
    							btnUseOtherConnection.setFocusable(true);
    							
    						}
    					});
                        try {
                            if (!((Activity) mContext).isFinishing()) {
    	                        loginDialog.show();
                            }
                        }catch(Exception ex){
                            DebugLog.log("Exception: " + ex.toString());
                        }
                        break;

                    // Stops the UDP search as well. The worker sends this right after a
                    // non-cancelled login ends, so the search lasts at most until the login result
                    // or 30000 ms.
                    case PROGRESS_DIALOG_DISMISS:
                        try {
                            stopUDPthread();
                            if ((loginDialog != null) && (loginDialog.isShowing())){
                                if(!((Activity) mContext).isFinishing()) loginDialog.dismiss();
                            }
                            loginDialog = null;
                        }catch(Exception ex){
                            DebugLog.log("Exception: " + ex.toString());
                        }
                        break;
                }
            }
        }
    };
    
    /**
     * Runs on the UDP search's own thread and forwards each reply to the parse thread as message
     * 0. NASLoginWithUDP removes queued message-0 entries before a new search.
     */
    private PacketReceivedEvent mUDPPacketReceivedEvent = new PacketReceivedEvent() {
		public void fire(PacketReceivedEventParam param) {
			if (param != null) {
				Message msg = Message.obtain();
				if (msg != null) {
					msg.what = 0;
					msg.obj = param;
					// Reads the field once into a local, so a concurrent stopUDPthread that nulls
					// it cannot cause a null dereference between the check and the send.
					Handler parseHandler = mParsePacketHandler;
					if (parseHandler!=null) {
						DebugLog.log("mUDPPacketReceivedEvent.sendMessage()");
						parseHandler.sendMessage(msg);
					}
				}
			}
		}
	};
    
    /**
     * One action per connection-list row. connect() builds the address for that row and calls
     * NASLogin.
     */
    public interface doSelectConnectType {
		public void connect();
	}
    private class doConnectHost implements doSelectConnectType
    {
    	String mConnectIP = "";
    	LoginEventListener mListener;
    	public doConnectHost(LoginEventListener listener, String host)
    	{
    		mConnectIP = host; 
    		mListener = listener;	
    	}
    	@Override
		public void connect() {
			// The stored host is not used. A null address sends NASLogin down its path with no
			// explicit address.
			NASLogin(mListener, selServer, null, mErrorHandlingContext);
		}
    }
    
    /**
     * Passes a default IPInfoItem. If its address is empty, NASLogin chooses the address itself.
     */
    private class doAutoConnect implements doSelectConnectType
    {
    	LoginEventListener mListener;
    	public doAutoConnect(LoginEventListener listener)
    	{
    		mListener = listener;	
    	}
    	@Override
		public void connect() {
			NASLogin(mListener, selServer, new IPInfoItem(), mErrorHandlingContext);
		}
    }
    
    private class doConnectLanIP implements doSelectConnectType
    {
    	String mConnectIP = "";
    	LoginEventListener mListener;
    	public doConnectLanIP(LoginEventListener listener, String lanIP)
    	{
    		mConnectIP = lanIP;  
    		mListener = listener;
    	}
    	@Override
		public void connect() {
    		// When the server remembers its preferred method, 1 is recorded as the login first
    		// priority for this LAN choice. The other row actions record 7, 2, 3 and 4.
    		if (selServer.isRememberLoginFirstPriority()) selServer.setLoginFirstPriority(1);
			IPInfoItem LanItem;
			// Without the automatic port, LoginUtil.getConnetItem builds the item with the user's
			// port settings. Otherwise getPort() is used directly.
			if (!selServer.isUseAutoPort()) {
				LanItem = LoginUtil.getConnetItem(selServer, hostFullName, mConnectIP, true, 1, true);
			} else {
				LanItem = new IPInfoItem(mConnectIP, selServer.getPort(), -1, 1, 1, true, false);
			}
			NASLogin(mListener, selServer, LanItem, mErrorHandlingContext);
		}
    }
    
    private class doConnectDDNS implements doSelectConnectType
    {
    	String mConnectIP = "";
    	LoginEventListener mListener;
    	public doConnectDDNS(LoginEventListener listener, String ddns)
    	{
    		mConnectIP = ddns;  
    		mListener = listener;
    	}

		@Override
		public void connect() {
			if (selServer.isRememberLoginFirstPriority()) selServer.setLoginFirstPriority(7);
			IPInfoItem ddnsItem;
			if (!selServer.isUseAutoPort()) {
				ddnsItem = LoginUtil.getConnetItem(selServer, hostFullName, mConnectIP, true, 7, false);
			} else {
				ddnsItem = new IPInfoItem(mConnectIP, selServer.getPort(), -1, 7, 2, true, false);
			}
			NASLogin(mListener, selServer, ddnsItem, mErrorHandlingContext);
		}
    }
    
    private class doConnectExternal implements doSelectConnectType
    {
    	String mConnectIP = "";
    	LoginEventListener mListener;
    	public doConnectExternal(LoginEventListener listener, String externalip)
    	{
    		mConnectIP = externalip;
    		mListener = listener;
    	}
    	@Override
		public void connect() {
			if (selServer.isRememberLoginFirstPriority()) selServer.setLoginFirstPriority(2);
			IPInfoItem externalItem;
			if (!selServer.isUseAutoPort()) {
				externalItem = LoginUtil.getConnetItem(selServer, hostFullName, mConnectIP, true, 2, false);
			} else {
				externalItem = new IPInfoItem(mConnectIP, selServer.getPort(), -1, 2, 2, true,false);
			}
			NASLogin(mListener, selServer, externalItem, mErrorHandlingContext);
		}
    }
    
    private class doConnectmyqnapcloud implements doSelectConnectType
    {
    	String mConnectIP = "";
    	LoginEventListener mListener;
    	public doConnectmyqnapcloud(LoginEventListener listener, String myqnapcloud)
    	{
    		mConnectIP = myqnapcloud;  
    		mListener = listener;
    	}
    	@Override
		public void connect() {
    		if (selServer.isRememberLoginFirstPriority())	selServer.setLoginFirstPriority(3);
			IPInfoItem MycloudnasItem;
			if (!selServer.isUseAutoPort()) {
				MycloudnasItem = LoginUtil.getConnetItem(selServer, hostFullName, mConnectIP, true, 3, false);
			} else {
				MycloudnasItem = new IPInfoItem(mConnectIP, selServer.getPort(), -1, 3, 2, true, false);
			}
			NASLogin(mListener, selServer, MycloudnasItem, mErrorHandlingContext);
		}
    }
	
    private class doConnectTUTK implements doSelectConnectType
    {
    	LoginEventListener mListener;
    	public doConnectTUTK(LoginEventListener listener)
    	{
    		mListener = listener;	
    	}
    	@Override
		public void connect() {
    		if (selServer.isRememberLoginFirstPriority()) selServer.setLoginFirstPriority(4);
			// The address is the fixed text "cloudlinkretry" with an empty port, not a host from
			// the server record.
			IPInfoItem TUTKItem = new IPInfoItem("cloudlinkretry", "", -1, 4, 3, true, false);
			NASLogin(mListener, selServer, TUTKItem, mErrorHandlingContext);
			// NASLogin has already copied mLoginTryTutkOnly into the new context before returning.
			// Clearing it here limits the break flag to this one attempt.
			mLoginTryTutkOnly = false;
		}
    }
    
    /**
     * Forces remember-login-first-priority on, so this route is recorded as preferred, and runs
     * the cloudlink attempt with the break flag set. That stops the worker from falling back to
     * automatic connection if this route fails.
     */
    public void NASLoginWithTUTK(LoginEventListener listener, Server server, IPInfoItem connectAddr)
    {
    	try{
    		server.setRememberLoginFirstPriority(true);
        	loginListener = listener;
        	selServer = server;
        	mLoginTryTutkOnly = true;
        	new doConnectTUTK(loginListener).connect();
    	}catch(Exception ex){
    		DebugLog.log(ex);
    		if(udpControllPoint != null){
    			udpControllPoint.asyncStop();
    		}
    	}
    }
    
    /**
     * Starts the login, then, on the condition below, starts a UDP search for the same server. The
     * search runs alongside the login attempt.
     */
    public void NASLoginWithUDP(LoginEventListener listener, final Server server, IPInfoItem connectAddr)
    {
    	try{
    		NASLogin(listener, server, connectAddr, mErrorHandlingContext);
   
    		// The search runs only if the server has a MAC, at least one stored LAN IP, and
    		// NetworkCheck.getConnectiveType() returns 2. The loop keeps the first LAN value only
    		// to test that one exists.
    		if(!server.getMAC0().isEmpty()){
    			String strLan = "";
    			if(server.getLocalIP().size()>0){
    				for (Map.Entry<String, String> item:server.getLocalIP().entrySet())	{ 
    					if(strLan.isEmpty())
    						strLan = item.getValue();
    				}
    			}
    		
    			if(!strLan.equals("") && NetworkCheck.getConnectiveType() == 2 )
    			{
    				if(udpControllPoint != null){
    					udpControllPoint.asyncStop();
    				}

    				// Drops replies still queued from an earlier search, so they cannot set newIP
    				// for this one.
    				if (mParsePacketHandler != null) {
    					mParsePacketHandler.removeMessages(0);
    				}
    				udpControllPoint = new UDPControllPoint();
    				udpControllPoint.asyncStart(mUDPPacketReceivedEvent);
    				// The 30000 ms timer runs stopUDPthread even if the login is still going.
    				handler.postDelayed(waitResultRunnable, 30000);
    			}
    		}
    	}catch(Exception ex){
    		DebugLog.log(ex);
    		if(udpControllPoint != null){
    			udpControllPoint.asyncStop();
    		}
    	}
    		
    }
    
    /**
     * Replaced on each NASLogin. Each pool has one thread and runs one login task.
     */
    private ThreadPoolExecutor loginThreadPool;
    
    /**
     * Synchronized only during setup, while it cancels the previous attempt, replaces the context,
     * session and pool, and submits the worker. The worker runs after the method returns, so
     * callers learn the result only through the listener or a dialog.
     */
    public synchronized void NASLogin(final LoginEventListener listener, Server server, IPInfoItem connectAddr, ErrorHandlingContext ctx) {
        try {
        	if (null != server) {
				mStartTime = System.currentTimeMillis();
				progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_SHOW);
				if (ctx != null) {
					// Every shown caller passes mErrorHandlingContext, so this cancels the
					// previous attempt's context. Its worker then skips the result block.
					ctx.cancel();
				}
				if (loginThreadPool != null) {
					// shutdownNow interrupts a worker that may still be blocked in acquireSession.
					loginThreadPool.shutdownNow();
					loginThreadPool = null;
				}
				
				// A new session, and a context with its own status listener, so nothing from the
				// previous attempt leaks into this one.
				newSession = new Session();
				mErrorHandlingContext = new ErrorHandlingContext();
				mErrorHandlingContext.setExtraInfo("login_status_listener", new LoginServerStatusListener());
				// Only NASLoginWithTUTK's call gets a true break flag, which suppresses the
				// automatic fallback below.
				mErrorHandlingContext.setBreakFlag(mLoginTryTutkOnly);
				mErrorHandlingContext.resetCancel();
				selServer = server;
				hostFullName = CommonResource.getFullHostName(selServer);
				final IPInfoItem tempConnectAddr = connectAddr;
	            loginListener = listener;
				// A single-thread pool per login. shutdown() after submit lets this task finish,
				// then the thread ends.
				loginThreadPool = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);
				loginThreadPool.submit(new Runnable() {
					public void run() {
						try {
							// Snapshots the context field when the task starts, so a later
							// NASLogin that replaces the field does not change which context this
							// run checks for cancellation.
							final ErrorHandlingContext inThreadErrorHandlingContext = mErrorHandlingContext;
							// With a non-empty explicit address, that address is tried first. A
							// null item, or one with an empty address, goes to the else branch.
							if (tempConnectAddr != null && !tempConnectAddr.getAddress().isEmpty()) {
								newSession = SessionManager.getSingletonObject().acquireSession(selServer, tempConnectAddr, inThreadErrorHandlingContext);

								// When the explicit address gave no session ID, the worker retries
								// with automatic selection and forced session verification. It
								// does not do this when the break flag is set or the code is 41,
								// which leads to the certificate prompt below. For example, a
								// failed LAN item with no break flag and code 5 falls back.
								if (!inThreadErrorHandlingContext.getBreakFlag()
										&& 41 != inThreadErrorHandlingContext.getErrorCode()
										&& (newSession == null || newSession.getSid().length() <= 0)) {
	                                SessionManager.getSingletonObject().setForceSessionVerify(true);
									newSession = SessionManager.getSingletonObject().acquireSession(selServer, inThreadErrorHandlingContext, true);
								}
							} else {
								hostFullName = CommonResource.getFullHostName(selServer);
								// A server whose only address is its host name, not matching
								// MYQNAPCLOUD_LOWER_CASE, connects straight to that host. Any
								// stored LAN, external, cloud or DDNS value sends it to automatic
								// selection instead.
								if (!hostFullName.toLowerCase().contains(MYQNAPCLOUD_LOWER_CASE)
										&& selServer.getLocalIP().size() == 0
										&& selServer.getExternalIP().equals("")
										&& selServer.getMycloudnas().equals("")
										&& selServer.getDDNS().equals("")) {
									IPInfoItem HostItem;
									// CommonResource.checkIsDDNS picks between the DDNS argument
									// set (7, 2) and the plain-host set (0, 1) for the host item.
									if(CommonResource.checkIsDDNS(hostFullName)) {
										if(!selServer.isUseAutoPort()){
											HostItem = LoginUtil.getConnetItem(selServer, hostFullName, hostFullName, 
                                                true, 7, false);	
										}else{
											HostItem = new IPInfoItem(hostFullName, selServer.getPort(), -1,
                                                    7, 2, true, false);
										}
									} else {
										if(!selServer.isUseAutoPort()){									
											HostItem = LoginUtil.getConnetItem(selServer, hostFullName, hostFullName, 
                                                true, 0, true);
										}else{
											HostItem = new IPInfoItem(hostFullName, selServer.getPort(), -1,
                                                    0, 1, true, false);
										}
									}
									newSession = SessionManager.getSingletonObject().acquireSession(
											selServer, HostItem, inThreadErrorHandlingContext);
								}
								else {
	                                SessionManager.getSingletonObject().setForceSessionVerify(true);
									newSession = SessionManager.getSingletonObject().acquireSession(selServer, inThreadErrorHandlingContext, true);
								}
							}
							// A cancelled attempt reports nothing. Its cancel path has already
							// told the listener, so a second result is not sent.
							if (!inThreadErrorHandlingContext.isCancelled()) {
	                            mIsUserNamePasswordError = false;
								progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_DISMISS);
								// Success needs a non-null session, a non-empty session ID, and
								// error code 0 on the current context. A session ID with a
								// non-zero code still counts as failure.
								if(newSession != null && newSession.getSid().length() > 0 && mErrorHandlingContext.getErrorCode() == 0) {
									listener.loginFinished(LOGIN_SUCCESS, newSession, mErrorHandlingContext);
									// The time is stored after loginFinished returns. For example,
									// a start at 1000 ms and an end at 3500 ms records 2500, and a
									// listener that asks during the callback sees the earlier
									// value.
									mEndTime = System.currentTimeMillis();
									DebugLog.log("[Analysis] Login time: " + (mEndTime - mStartTime) + "ms");
									mErrorHandlingContext.setLoginProcessTime(mEndTime - mStartTime);
								} else {
									mEndTime = System.currentTimeMillis();
									DebugLog.log("[Analysis] Login time failed: " + (mEndTime - mStartTime) + "ms");
									mErrorHandlingContext.setLoginProcessTime(mEndTime - mStartTime);
									// Codes 1 and 11 fail directly. Code 3 goes to a
									// username/password dialog chosen by launch page, 13 to 15 to
									// File Station messages, 39 to the QGenie guest message, and
									// 41 to the certificate prompt. Everything else uses the
									// generic failure handling.
									switch(inThreadErrorHandlingContext.getErrorCode()){
	                                    case 1:
										case 11:
											listener.loginFinished(LOGIN_FAIL, newSession, mErrorHandlingContext);
											break;
										case 3:
											if (FROM_EDIT_SERVER == mLaunchFrom) {
												showEditModeUsernamePasswordErrorDlg(listener, selServer);
											} else if (FROM_QFILE_LOGIN == mLaunchFrom ) {
                                                showQfileLoginUsernamePasswordErrorDlg(listener, selServer);
                                            } else if (FROM_MANUAL_LOGIN == mLaunchFrom ) {
                                                // For a manual login, the server is attached to the
                                                // returned session so the caller can see which
                                                // server failed.
                                                newSession.setServer(selServer);
                                                listener.loginFinished(LOGIN_FAIL, newSession, mErrorHandlingContext);
                                            } else {
                                                showUsernamePasswordErrorDlg(listener, selServer);
                                            }
                                            break;
                                        // 13 offers to enable File Station. 14 and 15 only
                                        // explain, and their dismiss button reports LOGIN_CANCEL
                                        // because retFail is true.
                                        case 13:{
                                        	String errorMessage = String.format(mContext.getResources().getString(com.zendavel.media.R.string.str_file_station_not_enable_user_is_admin), mContext.getResources().getString(com.zendavel.media.R.string.str_file_station));
                                            showWFSEnableConfirmDlg(listener, selServer, errorMessage);
                                            break;
                                        }
                                        case 14:{
                                        	String errorMessage = String.format(mContext.getResources().getString(com.zendavel.media.R.string.str_file_station_not_enable_user_is_not_admin), mContext.getResources().getString(com.zendavel.media.R.string.str_file_station));
                                            alarm(listener, errorMessage, com.zendavel.media.R.string.str_dismiss, true, view);
                                            break;
                                        }
                                        case 15:{
                                        	String errorMessage = String.format(mContext.getResources().getString(com.zendavel.media.R.string.str_user_no_permission), mContext.getResources().getString(com.zendavel.media.R.string.str_file_station));
                                            alarm(listener, errorMessage, com.zendavel.media.R.string.str_dismiss, true, view);
                                            break;
                                        }
                                        case 39:
                                        	showQGenieGuestErrorDlg(listener, selServer);
                                        	break;
                                        case 41:{
                                        	String lastAddress = mErrorHandlingContext.getLastConnectIP();
                                        	if(lastAddress.equals("127.0.0.1")){
                                        		lastAddress = mContext.getResources().getString(com.zendavel.media.R.string.str_connect_via_cloudlink);
                                        	}
	                                        String errorMessage = "";
	                                        if(lastAddress.isEmpty())
	                                        	errorMessage = mContext.getResources().getString(com.zendavel.media.R.string.cannot_confirm_address_is_secure);
	                                        else
	                                        	errorMessage = String.format(mContext.getResources().getString(com.zendavel.media.R.string.cannot_confirm_address_is_secure_by_address), lastAddress);
	                                        showVerifyCertificateConfirmDlgV2(listener, selServer, errorMessage, mErrorHandlingContext.getLastConnectIP());
	                                    	break;
                                        }
                                        // A newly found address takes priority over the launch
                                        // page. Otherwise each page gets its own connect-error
                                        // dialog, and FROM_MANUAL_LOGIN gets LOGIN_FAIL.
                                        default :
                                        	if(inThreadErrorHandlingContext.getErrorCode() == 3) {
                                        		mIsUserNamePasswordError = true;
                                        	}
                                        	
											if(!newIP.equals("")){
												showIPchangeDlg(listener, selServer);
                                            } else if (FROM_EDIT_SERVER == mLaunchFrom) {
                                                showEditModeConnectErrorDlg(listener, selServer);
                                            } else if (FROM_QFILE_LOGIN == mLaunchFrom ) {
                                                showQfileLoginConnectErrorDlg(listener, selServer);
                                            } else if (FROM_MANUAL_LOGIN == mLaunchFrom ) {
                                                newSession.setServer(selServer);
                                                listener.loginFinished(LOGIN_FAIL, newSession, mErrorHandlingContext);
                                            } else {
                                                showConnectErrorDlg(listener, selServer);
                                            }
                                            break;
                                    }

									
								}
	                        }
	                    } catch (Exception ex) {
							DebugLog.log(ex);
						}
					}
				});
				// Stops the pool from taking more tasks while the submitted login keeps running.
				loginThreadPool.shutdown();
            }
        }catch (Exception ex) {
        	DebugLog.log(ex);
        }
    }
    
    /**
     * Last row reported by the selection listener. Clicks whose view has no ViewHolder tag fall
     * back to it.
     */
    int selectPostion = 0;
    
    /**
     * Runs the row's action. A position outside the map's size does nothing.
     */
    OnItemClickListener  selectConnectOnItemClick =  new OnItemClickListener(){	
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			if(position < mSelectMap.size() ){
				mSelectMap.get(position).connect();
            }	
		}	
    };
    
     /**
      * Used by the adapter for clicks inside a row. It prefers the row index stored in the
      * ViewHolder tag.
      */
     OnClickListener selectConnectOnClick =  new OnClickListener(){	
		public void onClick(View v) {
			int Position = selectPostion;
			ViewHolder holder = (ViewHolder)v.getTag();
			if(holder != null)
				Position = holder.position;
			if(Position < mSelectMap.size() ){
				mSelectMap.get(Position).connect();
            }	}	
	};
	
	/**
	 * Moves focus from the previously focused child to the selected row for key navigation, and
	 * remembers the position.
	 */
	OnItemSelectedListener selectConnectOnItemSelected = new OnItemSelectedListener(){
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
				
					if (parent.getFocusedChild() != null)
						parent.getFocusedChild().setFocusable(false);
					
					if (view != null) {
						view.setFocusable(true);
						view.requestFocus();
					}
				
					selectPostion = position;
				}
		
				public void onNothingSelected(AdapterView<?> parent) {				
				}};

	
    /**
     * Cancels the running login and closes the progress dialog, then shows the list of ways to
     * reach selServer. Rows are added in a fixed order: host, each LAN IP, cloud name, cloudlink,
     * DDNS, external IP. For example, host, two LAN IPs and a DDNS name give positions 0 to 3 in
     * that order.
     */
    private void createConnectionDialog()
    {

		if(mErrorHandlingContext != null) mErrorHandlingContext.cancel();
		
		if (loginThreadPool!=null)
		{
			loginThreadPool.shutdownNow();
		}
		
		if ((loginDialog != null) && (loginDialog.isShowing())) {
			loginDialog.dismiss();
			loginDialog = null;
		}
		
    	View dialog = View.inflate(mContext, R.layout.hd_layout_login_method_dialog, null);
  		
  		final ListView listViewLoginMethods = (ListView) dialog.findViewById(com.zendavel.media.R.id.listView_LoginMethod);
  		
  		final CheckBox checkBox = (CheckBox) dialog.findViewById(com.zendavel.media.R.id.checkBox_LoginPriority);
  		// The checkbox mirrors the server's remember-priority flag. Tapping its row below flips
  		// both, and the change is saved when the dialog is dismissed.
  		boolean useSelectionPriority = selServer.isRememberLoginFirstPriority();
  		checkBox.setChecked(useSelectionPriority);
		
  		 View v = dialog.findViewById(com.zendavel.media.R.id.LoginPriority);
         v.setOnClickListener(new OnClickListener() {
		         public void onClick(View v) {
			         boolean useSelectionPriority = checkBox.isChecked() ?false:true;
			         checkBox.setChecked(useSelectionPriority);
			         selServer.setRememberLoginFirstPriority(useSelectionPriority);
		         }
	      });
    		
  		int nCount = 0;
  		ArrayList<HashMap<String, Object>> arrayChoiceList = new ArrayList<HashMap<String, Object>>();
  	 		
  		// The host row is left out when the server reports duplicate host info, so positions then
  		// start with the first LAN IP.
  		if(!selServer.hasDuplicateHostInfo()){
  			HashMap<String, Object> choiceList = new HashMap<String, Object>();
	  		choiceList.put(LOGIN_METHOD, mContext.getResources().getString(com.zendavel.media.R.string.str_by_host));
	  		choiceList.put(LOGIN_HOST_NAME_INFO, selServer.getHost());
	  		arrayChoiceList.add(choiceList);
			mSelectMap.put(nCount, new doConnectHost(loginListener, selServer.getHost()));
			++nCount;
  		}
  		//Local
		for (Map.Entry<String, String> item:selServer.getLocalIP().entrySet()) {
			// One row per stored LAN IP, each with its own action bound to that address.
			HashMap<String, Object> choiceList = new HashMap<String, Object>();
	  		choiceList.put(LOGIN_METHOD, mContext.getResources().getString(com.zendavel.media.R.string.str_by_lan_ip));
	  		choiceList.put(LOGIN_HOST_NAME_INFO, item.getValue());
	  		arrayChoiceList.add(choiceList);
	  		mSelectMap.put(nCount, new doConnectLanIP(loginListener,item.getValue()));
	  		++nCount;	
		}	
		
		//myqnapcloud
  		if(!selServer.getMycloudnas().isEmpty()
  				||selServer.getHost().contains(MYQNAPCLOUD_LOWER_CASE)
                ||selServer.getHost().contains(MYCLOUDNAS_LOWER_CASE)){
  			// A stored cloud name is preferred. Otherwise the host is used when it contains either
  			// cloud-name constant.
  			String mycloudnas;
  			if(!selServer.getMycloudnas().isEmpty())
  				mycloudnas = selServer.getMycloudnas();
  			else
  				mycloudnas = selServer.getHost();  		
	  		HashMap<String, Object> choiceList = new HashMap<String, Object>();
	  		choiceList.put(LOGIN_METHOD, mContext.getResources().getString(com.zendavel.media.R.string.str_by_myqnapcloud));
	  		choiceList.put(LOGIN_HOST_NAME_INFO, mycloudnas);
	  		arrayChoiceList.add(choiceList);
	  		mSelectMap.put(nCount, new doConnectmyqnapcloud(loginListener,mycloudnas));
	  		++nCount;
  		}
		
		//cloudlink
  		if(!selServer.isQGenie() 
  			&& (selServer.getMycloudnas().contains(MYQNAPCLOUD_LOWER_CASE)
  			|| selServer.getHost().contains(MYQNAPCLOUD_LOWER_CASE))){
  			// Not offered for QGenie servers. The label is the text before the first dot of the
  			// cloud name or host, so a value starting "nas1." shows "nas1".
  			String cloudnas;
  			if(!selServer.getMycloudnas().isEmpty())
  				cloudnas = selServer.getMycloudnas().substring(0,selServer.getMycloudnas().indexOf("."));
  			else
  				cloudnas = selServer.getHost().substring(0,selServer.getHost().indexOf("."));		
  			HashMap<String, Object> choiceList = new HashMap<String, Object>();
	  		choiceList.put(LOGIN_METHOD, mContext.getResources().getString(com.zendavel.media.R.string.str_by_cloudlink));
	  		choiceList.put(LOGIN_HOST_NAME_INFO, cloudnas);
	  		arrayChoiceList.add(choiceList);
	  		mSelectMap.put(nCount, new doConnectTUTK(loginListener));
	  		++nCount;
  		}

		//DDNS
  		if(!selServer.getDDNS().isEmpty()){
	  		// The DDNS and external-IP rows appear only when those fields are non-empty.
	  		HashMap<String, Object> choiceList = new HashMap<String, Object>();
	  		choiceList.put(LOGIN_METHOD, mContext.getResources().getString(com.zendavel.media.R.string.str_by_ddns));
	  		choiceList.put(LOGIN_HOST_NAME_INFO, selServer.getDDNS());
	  		arrayChoiceList.add(choiceList);
	  		mSelectMap.put(nCount, new doConnectDDNS(loginListener,selServer.getDDNS()));
	  		++nCount;
  		}
  		
  		//External IP
  		if(!selServer.getExternalIP().isEmpty()){
	  		HashMap<String, Object> choiceList = new HashMap<String, Object>();
	  		choiceList.put(LOGIN_METHOD, mContext.getResources().getString(com.zendavel.media.R.string.str_by_wan_ip));
	  		choiceList.put(LOGIN_HOST_NAME_INFO, selServer.getExternalIP());
	  		arrayChoiceList.add(choiceList);
	  		mSelectMap.put(nCount, new doConnectExternal(loginListener,selServer.getExternalIP()));  
	  		++nCount;
  		}
  		
  		// Cancel leaves the list and reports LOGIN_CANCEL, removing any session from the aborted
  		// attempt first.
  		Button btnCancel = (Button) dialog.findViewById(com.zendavel.media.R.id.button_Cancel);
  		btnCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// DISMISS closes whatever loginDialog holds, which here is this list. The button
				// then reports LOGIN_CANCEL.
				progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_DISMISS);
				if (newSession != null) {
					SessionManager.getSingletonObject().removeSession(newSession);
				}
				loginListener.loginFinished(LOGIN_CANCEL, newSession, mErrorHandlingContext);
			}
		});
  		
		// The adapter's row order matches arrayChoiceList, which matches the keys of mSelectMap,
		// so position n always runs the action added n-th.
		CustomizedSimpleAdapter simpleAdapter = new CustomizedSimpleAdapter(mContext, arrayChoiceList,
                R.layout.hd_listview_item_login_method, new String[] { LOGIN_METHOD, LOGIN_HOST_NAME_INFO },
                new int[] { com.zendavel.media.R.id.textView_MethodDescriptor, com.zendavel.media.R.id.textView_HostNameInfo });
		simpleAdapter.setClickListener(selectConnectOnClick);
		listViewLoginMethods.setAdapter(simpleAdapter);
		listViewLoginMethods.setOnItemClickListener(selectConnectOnItemClick);
		listViewLoginMethods.setOnItemSelectedListener(selectConnectOnItemSelected);
		listViewLoginMethods.setItemsCanFocus(true);
  		listViewLoginMethods.setChoiceMode(ListView.CHOICE_MODE_NONE);
	    Builder alertBuilder = new AlertDialog.Builder(mContext);
	    // This list replaces the progress dialog as loginDialog. A row's NASLogin sends
	    // PROGRESS_DIALOG_SHOW, which closes it if it is still showing.
	    loginDialog = alertBuilder.setView(dialog).create();
	    loginDialog.setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				listViewLoginMethods.setFocusable(true);
				listViewLoginMethods.setFocusableInTouchMode(true);
				listViewLoginMethods.requestFocus();
			}});
	    
	    // Any dismissal saves selServer through the ServerController, which stores the
	    // remember-priority choice and any login-first-priority set by a row action.
	    loginDialog.setOnDismissListener(new OnDismissListener() {		
			@Override
			public void onDismiss(DialogInterface dialog) {
				ServerController controller = ServerRuntimeDataManager.getServerController();
				controller.updateServer(selServer.getID(), selServer);
			}
		});
	    
	    loginDialog.show();
	    listViewLoginMethods.requestFocus();
    }

	/**
	 * Receives progress and status callbacks from the login code through the context's
	 * "login_status_listener" extra. Each UI change is posted to the UI thread.
	 */
	class LoginServerStatusListener implements LoginStatusListener
	{
		/**
		 * Updates the progress dialog's connection-type line. Nothing changes if that dialog was
		 * never built or the text is null.
		 */
		public void notifyConnectionTypeChange(
				final String connectionType) {
			((Activity) mContext).runOnUiThread(new Runnable() {
				public void run() {
					if (mTextViewConnectionType != null && connectionType != null) {
						mTextViewConnectionType.setText(connectionType);
					}
				}
			});
		}
		
		
		// The login's result comes back from acquireSession to the thread that asked for it.
		public void loginFinished(int statusCode, Session session, com.zendavel.common.qtshttpapi.CommandResultController loginResultController) {
		}

		/**
		 * Forwards status text to a debug toast on the UI thread.
		 */
		public void sendInformation(String msg) {
			showDebugInformationInToast(msg);
		}

		// This login flow offers no two-step verification step.
		public void notifyTwoStepVerification(boolean isTwoStepEnabled) {
		}

		public void showDebugInformationInToast(final String message) {
			((Activity) mContext).runOnUiThread(new Runnable() {
				public void run() {
					DebugToast.show(mContext, message, Toast.LENGTH_SHORT);
				}
			});
		}
		
		/**
		 * Warns about low battery only when the device is not charging. For example, "15" with
		 * charging "0" shows the remaining-battery message, "5" shows the copy/upload block
		 * message, and "50" shows nothing.
		 */
		public void notifyBatteryInfo(String battery, String charging){
			try {
				int intBattery = 0;
				// An empty or null battery value stays 0, so without charging it gets the
				// 7-or-less message. Non-numeric text throws NumberFormatException, which is
				// caught and logged below.
				if(battery != null && !battery.equals(""))
					intBattery = Integer.parseInt(battery);
				
				boolean isCharging = false;
				// Only "0" means not charging. An empty or null value also leaves isCharging
				// false.
				if(charging != null && !charging.equals(""))
				{
					if(charging.equals("0"))
						isCharging = false;
					else
						isCharging = true;
				}
				
				if(isCharging == false && mContext != null) {
					if (intBattery <= 20 && intBattery > 7) {
						CommonResource.showMessageDialog(mContext, mContext.getString(com.zendavel.media.R.string.low_battery_please_connect_your_charger), 
								String.format(mContext.getString(com.zendavel.media.R.string.battery_remaining), battery));
					}
					else if (intBattery <= 7) {
						CommonResource.showMessageDialog(mContext, mContext.getString(com.zendavel.media.R.string.low_battery_please_connect_your_charger), 
								mContext.getString(com.zendavel.media.R.string.you_cannot_copy_or_upload_when_there_is_less_than_7_of_battery_remaining));
					}
				}
			} catch (Exception ex) {
                DebugLog.log(ex);
            }
		}
	}
}
