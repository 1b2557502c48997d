/*
 * Activity that finds servers on the local network from UDP search replies, lists them, and opens
 * EditServer for the one picked. onResume starts a background HandlerThread and a
 * UDPControllPoint. Each received packet goes through mPacketReceivedEvent to mParsePacketHandler,
 * which parses it into a Server, appends it to serverList under that list's lock, and pings
 * updateServerListHandler on the main thread. That handler copies the list into mArrayServerData
 * for the AutoScanAdapter. A 10-second waitResultRunnable shows the not-found views if nothing
 * arrived; onPause stops the controller and quits the parse thread's looper, and a rescan clears
 * the list and starts over.
 */
package com.zendavel.qfile.activity.searchlocalserverlist;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavel.common.debug.DebugLog;
import com.zendavel.common.udp.protocol.Protocols;
import com.zendavel.common.udpsearch.PacketReceivedEvent;
import com.zendavel.common.udpsearch.PacketReceivedEventParam;
import com.zendavel.common.udpsearch.ServerDeviceItem;
import com.zendavel.common.udpsearch.UDPControllPoint;
import com.zendavel.qfile.R;
import com.zendavel.qfile.activity.editserver.EditServer;
import com.zendavel.qfile.common.CommonActivity;
import com.zendavel.common.qtshttpapi.loginmanager.Server;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.zendavel.qfilehd.common.uicomponent.AutoScanAdapter;

import java.util.ArrayList;
import java.util.Iterator;

public class SearchLocalServerList extends CommonActivity {

	/**
	 * Prefix put in front of every DebugLog message from this screen.
	 */
	public static final String TAG = "SearchLocalServerList - ";

	/**
	 * Dialog id that onCreateDialog accepts; any other id makes it return null.
	 */
	public static final int DIALOG_CONFIRM_GOTOCONFIGURE = 1;
	
	/**
	 * Fallback ports used when a reply has no usable port tag. The admin port falls back to 8080,
	 * or to 8081 when isQgenio is set.
	 */
	public static final int	DEFAULT_ADMIN_WEB_PORT = 8080;
	public static final int	DEFAULT_ADMIN_WEB_SSL_PORT = 443;
	public static final int	DEFAULT_WEB_PORT = 80;
	public static final int	DEFAULT_ADMIN_TOGOBOX_PORT = 8081;	//qgenie
	/**
	 * Same value as DEFAULT_ADMIN_TOGOBOX_PORT; it is used only as the web SSL fallback.
	 */
	public static final int	DEFAULT_WEB_SSL_PORT = 8081;
	private RelativeLayout mProgressLayout;	
	/**
	 * Request code for every EditServer launch from this screen; onActivityResult reacts only to
	 * it.
	 */
	public static final int REQUESTCODE_ADDSERVERFROMSERVERSEARCH = 0;

	/**
	 * Main-thread handler that carries the 10-second scan timeout.
	 */
	private Handler handler = new Handler();
	/**
	 * Written on the parse thread and read on the main thread; each iteration or change is wrapped
	 * in synchronized(serverList). It is created lazily on the first parsed reply, so it stays
	 * null until then.
	 */
	private ArrayList<Server> serverList = null;
	/**
	 * Backing list handed to AutoScanAdapter. It is cleared and refilled in place, never replaced,
	 * so the adapter keeps seeing the current data.
	 */
	private ArrayList<QCL_Server> mArrayServerData = null;
	UDPControllPoint udpControllPoint = null;
	private ListView listView = null;
	
	AutoScanAdapter mServerListAdapter = null;
	TextView serverNotFoundTextView;
	private TextView emptyTextView = null;
	ImageView serverNotFoundImageView;
	Handler createhandler = new Handler();
	/**
	 * Parse thread and its handler are created together in onResume and nulled together in
	 * onPause.
	 */
	private HandlerThread mParsePacketHandlerThread = null;
	private Handler mParsePacketHandler = null;
	Server serverSelected = null;
	private String webURLString = "";

	/**
	 * Created on the main thread, so handleMessage runs there and may touch views. With an empty
	 * list it does nothing, which leaves the progress or not-found views in place.
	 */
	private Handler updateServerListHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(serverList!=null&&serverList.size()>0)
			{
				mProgressLayout.setVisibility(View.GONE);
				serverNotFoundTextView.setVisibility(View.GONE);	
				serverNotFoundImageView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				updateServerListView();
			}
		}
	};
	
	/**
	 * Callback given to UDPControllPoint. It only repackages the packet and hands it to the parse
	 * thread, so no parsing runs in the caller.
	 */
	private PacketReceivedEvent mPacketReceivedEvent = new PacketReceivedEvent() {
			
			@Override
			public void fire(PacketReceivedEventParam e) {
				if (e != null) {

					Message msg = Message.obtain();
					if (msg != null) {
						msg.what = 0;
						msg.obj = e;

						// The handler is read once into a local so the null check and the send use
						// the same object even if onPause nulls the field in between. When it is
						// null, the packet is dropped.
						Handler parseHandler = mParsePacketHandler;
						if (parseHandler != null) {
							DebugLog.log(TAG
									+ "mParsePacketHandler.sendMessage()");
							parseHandler.sendMessage(msg);
						}
					}
				}
			}
		};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_local_server_list);
		

		((Button) findViewById(R.id.backButton_sharelink)).setOnClickListener(backEvent);
		((Button) findViewById(R.id.btnReflesh_autoscan)).setOnClickListener(rescanServer);

		mProgressLayout=(RelativeLayout) findViewById(R.id.progressLayout);
		serverNotFoundTextView = (TextView) findViewById(R.id.ServerNotFoundView);
		serverNotFoundImageView = (ImageView) findViewById(R.id.ServerNotFoundImage);
		listView = (ListView) findViewById(R.id.AutoSearchedServerListView);
		// Single choice and no long-click; item taps are handled by autoSearchListOnItemClick and
		// by the adapter's clickServerItemHandler.
		listView.setLongClickable(false);
		listView.setChoiceMode(android.widget.ListView.CHOICE_MODE_SINGLE);
		listView.setFastScrollEnabled(true);

		View AddServerbtn = findViewById(R.id.manualAddServerButton);	
		AddServerbtn.setOnClickListener(addServerEvent);			
		
		// Starts with only the progress layout visible; the list appears on the first found
		// server, the not-found views after the timeout.
		listView.setVisibility(View.GONE);
		serverNotFoundTextView.setVisibility(View.GONE);	
		serverNotFoundImageView.setVisibility(View.GONE);
		mProgressLayout.setVisibility(View.VISIBLE);
		
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {

		super.onResume();
		try {
			// Both are null on first resume and again after onPause, so each resume gets a new
			// parse thread.
			if (mParsePacketHandlerThread == null && mParsePacketHandler == null) {
				mParsePacketHandlerThread = new HandlerThread("SearchLocalServerParsePacketHandlerThread");
				mParsePacketHandlerThread.start();
				mParsePacketHandler = new Handler(mParsePacketHandlerThread.getLooper()) {

					@Override
					public void handleMessage(Message msg) {

						PacketReceivedEventParam e = (PacketReceivedEventParam) msg.obj;

						if (e != null) {

							byte[] buf = e.getByteArrayData();

							if (buf != null) {

								// Only replies whose header command id is 1 are parsed. Anything
								// else is ignored and triggers no list update.
								short commandId = Protocols.getCmdHeaderCommandId(buf);

								if (commandId == 1) {

									String address = e.getLocalAddress();
									address = address
											.substring(address.indexOf("/") + 1, address.length());
									DebugLog.log(TAG + "address: " + address);
									
									// Each tag is copied into a new 1024-byte zeroed buffer and
									// turned into a String of the full length. Trailing NUL
									// characters stay in the string until trim() strips them,
									// because trim removes every char at or below a space.
									byte byteArrayTemp[] = new byte[1024];
									Protocols.getTagData(buf, buf.length, 1, byteArrayTemp, byteArrayTemp.length);
									String serverName = new String(byteArrayTemp, 0, byteArrayTemp.length);
									DebugLog.log(TAG + "Server name: " + serverName.trim());

									byteArrayTemp = new byte[1024];
									Protocols.getTagData(buf, buf.length, 40, byteArrayTemp, byteArrayTemp.length);
									String modelName = new String(byteArrayTemp, 0, byteArrayTemp.length);
									DebugLog.log(TAG + "Model name: " + modelName.trim());
									
									byteArrayTemp = new byte[1024];
									Protocols.getTagData(buf, buf.length, 41, byteArrayTemp, byteArrayTemp.length);
									String internalModelName = new String(byteArrayTemp, 0, byteArrayTemp.length);
									DebugLog.log(TAG + "Internal model name: " + internalModelName.trim());

									byteArrayTemp = new byte[1024];
									Protocols.getTagData(buf, buf.length, 73, byteArrayTemp, byteArrayTemp.length);
									String displayModelName = new String(byteArrayTemp, 0, byteArrayTemp.length);
									DebugLog.log(TAG + "Display model name: " + displayModelName.trim());
									// The tag-552 value counts as present only if at least one
									// byte is non-zero. An all-zero buffer gives an empty string,
									// so nothing is logged and setMycloudnas receives "".
									boolean myqnapcloudFlag = false;
									byteArrayTemp = new byte[1024];
									Protocols.getTagData(buf, buf.length, 552, byteArrayTemp, byteArrayTemp.length);
									for(int ia=0;ia<byteArrayTemp.length;ia++){
										if(byteArrayTemp[ia] != 0){
											myqnapcloudFlag = true;
										}
									}
									String myqnapcloud = new String(byteArrayTemp, 0, byteArrayTemp.length);
									if(!myqnapcloudFlag){
										myqnapcloud = "";
									}
									if(!myqnapcloud.isEmpty() && !myqnapcloud.equals("")){
										DebugLog.log("SearchLocalServerList - myqnapcloud name(2): " + myqnapcloud.trim());
									}
									boolean isQgenio = false;
									// isQgenio is set when the lowercase model name starts with
									// either prefix checked here. It picks the admin port
									// fallback, the all-zero-MAC skip, and the guest/admin dialog
									// on selection.
									if((modelName != null) && ((modelName.toLowerCase().startsWith("tgb"))||(modelName.toLowerCase().startsWith("qgenie"))))
									{
										isQgenio = true;
									}
									
									// Header MAC string used as the identity key for duplicate
									// detection and turned into MAC0 below.
									String preamble = Protocols.getCmdHeaderMacAddress(buf);
									
									int configured = Protocols.getTagDataInt(buf, buf.length, 32);
									DebugLog.log(TAG + "Server is configured: " + configured);
									
									String fwversion = Protocols.getVersionNumber(buf, buf.length);
									DebugLog.log(TAG + "Server FW version: " + fwversion);
									
									for(int ia=0;ia<byteArrayTemp.length;ia++)
										byteArrayTemp[ia] = 0;
									
									int webEnable = Protocols.getTagDataInt(buf, buf.length, 257);
									DebugLog.log(TAG + "Server is Web Enable: " + webEnable);
									
									int secureWebEnable = Protocols.getTagDataInt(buf, buf.length, 258);
									DebugLog.log(TAG + "Server is Secure Web Enable: " + secureWebEnable);
									
									int secureAdminEnable = Protocols.getTagDataInt(buf, buf.length, 259);
									DebugLog.log(TAG + "Server is Secure Admin Enable: " + secureAdminEnable);
									
									// Each port keeps its tag value only when it is positive, and,
									// for the last three, only when the matching enable flag is
									// non-zero. Otherwise it takes the default; for example, tag
									// 263 reading 0 gives adminSSLPortNumber 443.
									int adminPortNumber = Protocols.getTagDataInt(buf, buf.length, 53); 
									if(adminPortNumber<=0) {
										if(!isQgenio)
											adminPortNumber = DEFAULT_ADMIN_WEB_PORT;
										else
											adminPortNumber = DEFAULT_ADMIN_TOGOBOX_PORT;
									}
									else
									{
										DebugLog.log(TAG + address + " has tag TAG_PORT_NUMBER");
									}
									DebugLog.log(TAG + "adminPortNumber: " + adminPortNumber);

									int adminSSLPortNumber = Protocols.getTagDataInt(buf, buf.length, 263);
									// A valid SSL admin port is still replaced by 443 when
									// secureAdminEnable is 0.
									if(adminSSLPortNumber<=0||secureAdminEnable==0) {
										DebugLog.log(TAG + address + " no tag TAG_EXT_SECURE_ADMINPORT_NUMBER");
										adminSSLPortNumber = DEFAULT_ADMIN_WEB_SSL_PORT;
									}
									else
									{
										DebugLog.log(TAG + address + " has tag TAG_EXT_SECURE_ADMINPORT_NUMBER");
									}
									DebugLog.log(TAG + "adminSSLPortNumber: " + adminSSLPortNumber);
									
									int webPortNumber = Protocols.getTagDataInt(buf, buf.length, 261);
									// A disabled web service (webEnable 0) forces port 80 whatever
									// tag 261 holds.
									if(webPortNumber<=0||webEnable==0) {
										DebugLog.log(TAG + address + " no tag TAG_EXT_WEBPORT_NUMBER");
										webPortNumber = DEFAULT_WEB_PORT;
									}
									else
									{
										DebugLog.log(TAG + address + " has tag TAG_EXT_WEBPORT_NUMBER");
									}
									DebugLog.log(TAG + "webPortNumber: " + webPortNumber);
									
									int webSSLPortNumber = Protocols.getTagDataInt(buf, buf.length, 262);
									// A disabled secure web service (secureWebEnable 0) forces
									// 8081 whatever tag 262 holds.
									if(webSSLPortNumber<=0||secureWebEnable==0) {
										DebugLog.log(TAG + address + " no tag TAG_EXT_SECURE_WEBPORT_NUMBER");
										webSSLPortNumber = DEFAULT_WEB_SSL_PORT;
									}
									else
									{
										DebugLog.log(TAG + address + " has tag TAG_EXT_SECURE_WEBPORT_NUMBER");
									}
									DebugLog.log(TAG + "webSSLPortNumber: " + webSSLPortNumber);

									// A reply is a duplicate when some listed server has the same
									// preamble, so repeated replies from one device add only one
									// row.
									boolean isExists = false;
									if (serverList == null) {
										serverList = new ArrayList<Server>();								
									}
									else
									{
										if (serverList.size() > 0) {
											synchronized (serverList) {
												Iterator<Server> iter = serverList.iterator();
												
												while (iter.hasNext()) {
													final Server server = (Server)iter.next();
													
													if (server.getPreamble().equals(preamble)) {
														isExists = true;
													}
												}
											}
										}
									}
									boolean qgenieOOBE = false;
									// An isQgenio device reporting an all-zero MAC is marked
									// qgenieOOBE and is not listed.
									if(isQgenio && preamble.equals("00-00-00-00-00-00"))
									{
										qgenieOOBE = true;
									}
									
									ArrayList<byte[]> macAddressList = Protocols.getMacAddressListInBytes(buf); 
									String MAC0 = "";
									// Dashes become colons, for example "AA-BB-CC-DD-EE-FF"
									// becomes "AA:BB:CC:DD:EE:FF"; with a null preamble MAC0 stays
									// "".
									if(preamble !=null)
										MAC0 = preamble.replaceAll("-", ":");
									
									// A server is added only if it is new, not an all-zero-MAC
									// isQgenio device, and its model passes
									// supportDeviceModelName.
									if (!isExists&&!qgenieOOBE&&supportDeviceModelName(modelName)) {
										
										ServerDeviceItem SDI = null;
										SDI = new ServerDeviceItem(serverName.trim(), address.toString(), configured, adminPortNumber, macAddressList, preamble);
										
										synchronized(serverList) {
											// The Server takes its name, address, configured flag,
											// admin port and preamble from SDI; the other ports
											// and model fields are set directly from the parsed
											// values.
											Server newServer = new Server(SDI.getServerName(), SDI.getLocalAddress(), SDI.getIsConfigured(), Integer.toString(SDI.getAdminPortNumber()), SDI.getPreamble());
											newServer.setSystemPort(Integer.toString(adminPortNumber));
											newServer.setSystemSSLPort(Integer.toString(adminSSLPortNumber));
											newServer.setWebPort(Integer.toString(webPortNumber));
											newServer.setWebSSLPort(Integer.toString(webSSLPortNumber));
											newServer.setModelName(modelName);
											newServer.setInternalModelName(internalModelName);
											newServer.setDisplayModelName(displayModelName);
											newServer.setIsQGenie(isQgenio);
											newServer.setMycloudnas(myqnapcloud.trim());
											newServer.setMAC0(MAC0);
											newServer.setFWversoin(fwversion);
											serverList.add(newServer);
										}										
									}
									// Sent for every command-1 reply, even a duplicate or skipped
									// one; the main-thread handler then redraws from whatever
									// serverList holds.
									updateServerListHandler.sendEmptyMessage(0);
								}
							}
						}
					}
				};
			}
			
			// A new controller and a new 10-second timeout start on every resume. If setup throws,
			// the controller is stopped and the screen stays on the progress view.
			udpControllPoint = new UDPControllPoint();
			udpControllPoint.asyncStart(mPacketReceivedEvent);
			
			handler.postDelayed(waitResultRunnable, 10000);
		} catch (Exception e) {
			DebugLog.log(e);
			if(udpControllPoint != null)
			{
				udpControllPoint.asyncStop();
			}
		}
	}

	@Override
	protected void onPause() {

		super.onPause();
		
		// Stopping and nulling the controller first means no new packets are forwarded while the
		// parse thread shuts down.
		if(udpControllPoint != null) {
			udpControllPoint.asyncStop();
			udpControllPoint = null;
		}
		
		if ((mParsePacketHandler != null) && (mParsePacketHandlerThread != null)) {
			mParsePacketHandler.removeCallbacks(mParsePacketHandlerThread);
			HandlerThread destroyThread = mParsePacketHandlerThread;
			
			mParsePacketHandlerThread = null;
			// Quitting the looper ends the parse thread and drops any packets still queued for it.
			destroyThread.getLooper().quit();
			mParsePacketHandler = null;
		}
	}

	private Runnable waitResultRunnable = new Runnable() {

		@Override
		public void run() {
			// After 10 seconds with no servers, shows the not-found views and stops the scan. If
			// any server was found, the scan keeps running.
			if(serverList==null||serverList.isEmpty()) {
				listView.setVisibility(View.GONE);
				mProgressLayout.setVisibility(View.GONE);
				serverNotFoundTextView.setVisibility(View.VISIBLE);		
				serverNotFoundImageView.setVisibility(View.VISIBLE);
				
				if(udpControllPoint != null) {
					udpControllPoint.asyncStop();
				}
			}
		}
	};
	
	/**
	 * Stops the controller, cancels the pending timeout, and removes queued what-0 messages from
	 * both the parse and UI handlers. This freezes serverList before leaving the screen or
	 * rescanning.
	 */
	protected void stopUDPthread() {
		if(udpControllPoint != null) {
			udpControllPoint.asyncStop();
		}if(handler!=null){
			handler.removeCallbacks(waitResultRunnable);
		}
		if(mParsePacketHandler!=null)
		{
			mParsePacketHandler.removeMessages(0);
		}
		if(updateServerListHandler!=null)
		{
			updateServerListHandler.removeMessages(0);
		}
		
	}
	private View.OnClickListener backEvent = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				// Routes the button through onKeyDown with a null event; if that throws
				// NullPointerException, the activity is finished directly.
				SearchLocalServerList.this.onKeyDown(KeyEvent.KEYCODE_BACK, null);
			} catch (NullPointerException ne) {
				finish();
			}
		}
	};
	
	/**
	 * Returns to the progress view, stops the current scan, and empties serverList before starting
	 * a new controller and timeout. The clear comes after stopUDPthread, so queued parse messages
	 * from the old scan cannot refill the list. The existing parse handler is reused.
	 */
	private void reScan() {
			listView.setVisibility(View.GONE);
			serverNotFoundTextView.setVisibility(View.GONE);	
			serverNotFoundImageView.setVisibility(View.GONE);
			mProgressLayout.setVisibility(View.VISIBLE);
			stopUDPthread();
			if(serverList!= null){
				if (serverList.size() > 0) {
					synchronized (serverList) {
						serverList.clear();
					}
				}
			}
			try {
				
				udpControllPoint = new UDPControllPoint();
				udpControllPoint.asyncStart(mPacketReceivedEvent);
				
				handler.postDelayed(waitResultRunnable, 10000);
			} catch (Exception e) {
				if(udpControllPoint != null)
				{
					udpControllPoint.asyncStop();
				}
				DebugLog.log(e);
			}
	}
	private View.OnClickListener rescanServer = new View.OnClickListener() {
		public void onClick(View v) {
				reScan();			
			
		}
	};
	/**
	 * Notified by AutoScanAdapter with the tapped row in arg1. Rows map one-to-one onto
	 * serverList, because mArrayServerData is rebuilt from it in the same order. Out-of-range
	 * positions are ignored.
	 */
	public Handler clickServerItemHandler = new Handler() {
	    public void handleMessage(Message msg) {
	        super.handleMessage(msg);

	        int position = msg.arg1;
	        
	        DebugLog.log(TAG + "position: " + position);

	    	if ((serverList != null) && (position < serverList.size())) {
	    		serverSelected = (Server)serverList.get(position);
	    		
	    		if (serverSelected != null) {
		    		stopUDPthread();
		    		// isQgenio servers first ask guest or admin; all others go straight to
		    		// EditServer.
		    		if(serverSelected.isQGenie())
		    		{
		    			showQGenieLoginAccountDialog();
		    		}
		    		else
		    		{
		    			Intent intent = EditServer.createIntent(SearchLocalServerList.this, serverSelected, true, 0);
		    			startActivityForResult(intent, REQUESTCODE_ADDSERVERFROMSERVERSEARCH);
		    		}
	    		}
	    	}
	    };
	};
	/**
	 * Opens EditServer with a null server so one can be entered by hand, after stopping the scan.
	 */
	private View.OnClickListener addServerEvent = new View.OnClickListener() {
		public void onClick(View v) {
			stopUDPthread();
			Intent i = EditServer.createIntent(SearchLocalServerList.this, null, true, 0);
			startActivityForResult(i, REQUESTCODE_ADDSERVERFROMSERVERSEARCH);
		}
	};
	/**
	 * Rebuilds mArrayServerData from a locked snapshot of serverList, wrapping each entry in a
	 * QCL_Server. The adapter and list listeners are set up on the first call only; later calls
	 * just call notifyDataSetChanged on the same list object.
	 */
	private void updateServerListView() {
		if(listView!=null){

			if (mArrayServerData == null) {
				mArrayServerData = new ArrayList<QCL_Server>();
			} else {
				mArrayServerData.clear();
			}

			synchronized (serverList) {
				for (Server server : serverList) mArrayServerData.add(new QCL_Server(server));
			}
			
			if(mServerListAdapter == null)
			{
				mServerListAdapter = new AutoScanAdapter(this, mArrayServerData);
				mServerListAdapter.setClickItemNotifyHandler(clickServerItemHandler);
				listView.setAdapter(mServerListAdapter);
				listView.setOnItemClickListener(autoSearchListOnItemClick);
				listView.setOnItemSelectedListener(autoSearchListOnItemSelected);
				listView.setItemsCanFocus(true);
				listView.setSelection(0);
			}
			else
			{
				mServerListAdapter.notifyDataSetChanged();
			}
			
		}
	}
	AdapterView.OnItemClickListener autoSearchListOnItemClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			DebugLog.log(TAG + "position: " + position);
	    	// Same selection path as clickServerItemHandler, but fed by the ListView's own item
	    	// clicks.
	    	if (serverList != null && position < serverList.size()) {
	    		 serverSelected = serverList.get(position);
	    		if (serverSelected != null) {
	    			stopUDPthread();
	    			if(serverSelected.isQGenie())
	    			{
	    				showQGenieLoginAccountDialog();
	    			}
	    			else
	    			{
		    			Intent intent = EditServer.createIntent(SearchLocalServerList.this, serverSelected, true, 0);
		    			startActivityForResult(intent, REQUESTCODE_ADDSERVERFROMSERVERSEARCH);
	    			}
	    		}
	    	}
		}
	};
	AdapterView.OnItemSelectedListener autoSearchListOnItemSelected  = new AdapterView.OnItemSelectedListener() {
		// Moves focusability from the previously focused child to the newly selected row, so key
		// navigation focuses the selected row.
		public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
			
			if(parent.getFocusedChild() != null)
				parent.getFocusedChild().setFocusable(false);
			
			if(v != null)
			{
				v.setFocusable(true);
				v.requestFocus();
			}
		}
		
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// When EditServer reports RESULT_OK, the result is passed on to this screen's caller and
		// the screen closes. Any other result leaves it open with the scan stopped.
		if(requestCode == REQUESTCODE_ADDSERVERFROMSERVERSEARCH && resultCode == RESULT_OK)
		{
			setResult(RESULT_OK);
			finish();
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {

		AlertDialog dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		switch (id) {
		case DIALOG_CONFIRM_GOTOCONFIGURE:
			// Returns null when no server is selected. Otherwise OK opens webURLString in a
			// viewing activity and closes this screen, and Cancel only closes the dialog.
			if (serverSelected != null) {
				builder.setTitle(serverSelected.getName())
						.setMessage(getResources().getString(R.string.str_configure))
						.setCancelable(false)
						.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								
								Uri uri = Uri.parse(webURLString);
								Intent it = new Intent(Intent.ACTION_VIEW, uri);
								startActivity(it);
								SearchLocalServerList.this.finish();
							}
						})
						.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
				dialog = builder.create();
			}
			break;
		}
		return dialog;
	}
	/**
	 * Both buttons set the guest-login flag on serverSelected and then open EditServer with the
	 * same request code; guest sets it true and admin sets it false.
	 */
	private void showQGenieLoginAccountDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage(R.string.please_select_login_account);
		dialog.setPositiveButton(R.string.guest, new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which) {
				serverSelected.setIsGuestLogin(true);
				Intent intent = EditServer.createIntent(SearchLocalServerList.this, serverSelected, true, 0);
    			startActivityForResult(intent, REQUESTCODE_ADDSERVERFROMSERVERSEARCH);
			}
			
		});
		dialog.setNegativeButton(R.string.admin, new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which) {
				serverSelected.setIsGuestLogin(false);
				Intent intent = EditServer.createIntent(SearchLocalServerList.this, serverSelected, true, 0);
    			startActivityForResult(intent, REQUESTCODE_ADDSERVERFROMSERVERSEARCH);
			}
			
		});
		dialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean returnValue = false;

		// Passes every key straight to the superclass and returns its result unchanged.
		returnValue = super.onKeyDown(keyCode, event);

		return returnValue;
	}
	/**
	 * Rejects only models whose lowercase name starts with "nmp"; null and empty names count as
	 * supported.
	 */
	private boolean supportDeviceModelName(String modelName){
		boolean supportDevice = true;
		if(modelName != null && !modelName.equals("") && modelName.toLowerCase().startsWith("nmp")){
			supportDevice = false;
		}
		return supportDevice;
	}
}
