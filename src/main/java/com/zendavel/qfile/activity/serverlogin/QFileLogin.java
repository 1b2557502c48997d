/*
 * Shows the saved-server screen and drives login to a chosen server. onCreate starts the transfer
 * services, checks the download folder and may turn off auto-login; onResume reads the launching
 * intent (share, pick content, TUTK reconnect, logout) and starts AsyncGetServerListTask, which
 * waits for the ServerController to finish initialising (and for a pending logout save) before
 * showing either a five-page welcome flipper or the sorted server list. Tapping a server, or
 * auto-login, runs serverlogin, which reaches loginProgress (after a Wi-Fi/MAC check for QGenie
 * servers); NASLoginHandle reports to login_listener, which posts to loginHandler to open the file
 * list or upload folder picker. selectedServer, session, serverID and logingFlag are shared across
 * these steps, and loginHandler clears the flag and the selected server when it ends.
 */
package com.zendavel.qfile.activity.serverlogin;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.zendavel.tutkcontroller.TutkTunnelWrapper;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.zendavel.common.debug.DebugLog;
import com.zendavel.common.debug.DebugToast;
import com.zendavel.common.errorhandling.ErrorHandlingContext;
import com.zendavel.common.qtshttpapi.util.NetworkCheck;
import com.zendavel.common.util.HelperUtil;
import com.zendavel.util.HttpRequestSSLUtil;
import com.zendavel.common.util.StorageHelper;
import com.zendavel.qfile.R;
import com.zendavel.qfile.TOGODrive.hotspot.ClientScanner;
import com.zendavel.qfile.TOGODrive.phonebook.ContactsBackgroundTask;
import com.zendavel.qfilehd.activity.aboutqfile.AboutQfile;
import com.zendavel.qfile.activity.editserver.EditServer;
import com.zendavel.qfile.activity.globalsettings.GlobalSettings;
import com.zendavel.qfile.activity.nasfilelist.NasFileList;
import com.zendavel.qfile.activity.searchlocalserverlist.SearchLocalServerList;
import com.zendavel.qfile.activity.transferstatus.TransferStatusSummary;
import com.zendavel.qfile.common.CommonActivity;
import com.zendavel.qfile.common.CommonResource;
import com.zendavel.qfile.common.ServerRuntimeDataManager;
import com.zendavel.qfilehd.common.SystemConfig;
import com.zendavel.common.qtshttpapi.loginmanager.IPInfoItem;
import com.zendavel.qfilehd.common.component.NASLoginHandle;
import com.zendavel.common.qtshttpapi.loginmanager.Server;
import com.zendavel.common.qtshttpapi.loginmanager.Session;
import com.zendavel.common.qtshttpapi.loginmanager.SessionManager;
import com.zendavel.qfile.common.uicomponent.ServerListAdapter;
import com.zendavel.qfile.controller.ListController;
import com.zendavel.qfile.controller.ServerController;
import com.zendavel.qfile.mediaplayer.component.AudioPlayerService;
import com.zendavel.qfilehd.qsync.QsyncService;
import com.zendavel.qfile.service.DownloadService;
import com.zendavel.qfile.service.UploadService;
import com.zendavel.qfile.uploadfile.UploadFolderSelector;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import org.talraren.filemanager.FileManagerActivity;

/**
 * Implements the gesture and touch listeners only for the welcome flipper: showWelcomePage
 * registers this activity as the flipper's touch listener, and onTouch hands events to myGesture,
 * whose onFling pages the flipper.
 */
public class QFileLogin extends CommonActivity implements GestureDetector.OnGestureListener, View.OnTouchListener
{
	private static final String TAG = "QFileLogin - ";
	private RelativeLayout serverFrame;
	private ViewFlipper serverFlipper;
	private ListView mServerListView;
	private ServerListAdapter mServerListAdapter;
	private FrameLayout point_layout;
	public final int SERVER_DELETE_CONTENT = 0;
	public final int SERVER_EDIT_CONTENT = 1;
	/**
	 * Ids for the showDialog/onCreateDialog path: the function menu and the remove confirmation it
	 * opens.
	 */
	private static final int DIALOG_FUNCTION_CONFIRM = 1;
	private static final int DIALOG_SERVERREMOVE_CONFIRM = 2;
	/**
	 * The server that the next login, edit or delete acts on; set by list taps, long presses,
	 * auto-login and login results, and reset to null at the end of every loginHandler message.
	 */
	private Server selectedServer = null;
	/**
	 * Written on the background thread in doInBackground and read on the UI thread in
	 * onPostExecute and changeFocusStatus; null until the first load finishes.
	 */
	private ArrayList<Server> serverList = null;
	/**
	 * Positions of the entries in the item arrays built in showFunctionConfirmDialog and
	 * onCreateDialog: Delete is entry 0 and Edit is entry 1.
	 */
	public static final int ITEM_REMOVE = 0;
	public static final int ITEM_EDIT = 1;
	public static final int ITEM_CANCEL = 2;
	private View currentView = null;
	private ProgressDialog progressDialog = null;
	/**
	 * Message codes understood by progressDialogHandler.
	 */
	private static final int PROGRESS_DIALOG_SHOW = 1;
	private static final int PROGRESS_DIALOG_DISMISS = 2;
	/**
	 * Created in showWelcomePage before the flipper gets its touch listener, so onTouch always
	 * finds it set.
	 */
	private GestureDetector myGesture;
	/**
	 * Session of the latest login, or of CommonResource.selectedSession on logout or TUTK
	 * reconnect; loginHandler treats it as a success only when its sid is non-empty.
	 */
	private Session session=null;
	private View view=null;
	private String serverID=null;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult.
	 */
	private final int REQ_ACTION_GET_CONTENT = 1;
	private final int REQ_ACTION_SEND = 2;

	/**
	 * Static so another screen can request auto-login before this activity starts; onCreate clears
	 * it when storage is unusable, and onPostExecute consumes it once the list has loaded.
	 */
	public static volatile boolean useAutoLogin = false;
	/**
	 * Read in loginHandler: when set on a large screen, the login opens the tablet file list
	 * activity instead of NasFileList.
	 */
	public static volatile boolean fromSplash = false;
	public static Intent selectDataFromNASIntent = null;
	public static boolean isSelectDataFromNas = false;
	/**
	 * When true, a tap on a server opens its editor instead of logging in; both delete dialogs
	 * reset it to false.
	 */
	private boolean EditFlag = false;
	/**
	 * True while a login is in progress; it blocks a second auto-login, login_listener only posts
	 * to loginHandler while it is set, and loginHandler clears it at the end of every message.
	 */
	private boolean logingFlag = false;
	private NASLoginHandle loginHangle = null;
	private SharedPreferences preferences = null;
		
	/**
	 * Non-null while an AsyncGetServerListTask is running, so showServerList never starts a second
	 * one; onPostExecute clears it.
	 */
	private AsyncTask<Void, Void, Void> mAsyncHandler = null;
	private Thread updateDomainListThread;
	/**
	 * Guards mUpdateDone and pairs the logout save thread's notifyAll with the wait in
	 * doInBackground.
	 */
	private final Object mThreadLock = new Object();
	/**
	 * Preference file and key that hold the Wi-Fi BSSID seen at the last QGenie login; written in
	 * checkAutoBackupContacts and read in checkLastConnectionWithQgenie.
	 */
	private final String CONNECTED_WIFI_MAC = "connected_wifi_mac";
	private final String LAST_WIFI_MAC = "last_wifi_mac";
	/**
	 * Set by the logout branch of onResume so the next list load first waits for the logged-out
	 * server to be saved.
	 */
	private boolean mUpdateLogout = false;
	private boolean mUpdateDone = false;
	/**
	 * Set when Back is pressed while transfers, Qsync or audio are running; onDestroy then leaves
	 * the other notifications in place and cancels only id 111111.
	 */
	private boolean mKeyBackToFinishActivity = false;
	
	
	/**
	 * FLAG_ACTIVITY_CLEAR_TOP brings back an existing instance of this screen and removes the
	 * activities above it, instead of stacking a new login screen.
	 */
	public static Intent createIntent(Context context)
	{
		Intent intent = new Intent();
		intent.setClass(context, QFileLogin.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qfile_login);
		// Acquired here and released in onDestroy, so each creation is matched by one release.
		TutkTunnelWrapper.acquireSingletonObject();

		WindowManager w = getWindowManager();
		Display dis = w.getDefaultDisplay();
		int width = dis.getWidth();
		int height = dis.getHeight();
		DebugLog.log("QFileLogin - Screen Width: " + width);
		DebugLog.log("QFileLogin - Screen Height: " + height);
		Locale systemLanguage = getResources().getConfiguration().locale;
		DebugLog.log("QFileLogin - Locale" + systemLanguage.toString());

		// HttpRequestSSLUtil.allowAllSSL is applied before this activity makes any server request.
		HttpRequestSSLUtil sslCheck = new HttpRequestSSLUtil(this);
		sslCheck.allowAllSSL();
		// A fresh ServerController is registered for the shared runtime data on every creation;
		// AsyncGetServerListTask polls its isIniting before reading the list.
		ServerRuntimeDataManager.setServerController(new ServerController(this));

		((ImageButton) findViewById(R.id.localfolder)).setOnClickListener(localFolderEvent);
		((ImageButton) findViewById(R.id.setting)).setOnClickListener(setlimiteEvent);
		((ImageButton) findViewById(R.id.btn_info)).setOnClickListener(infoEvent);
		((ImageButton) findViewById(R.id.addServer)).setOnClickListener(autoSearchServerEvent);
		((ImageButton) findViewById(R.id.btn_TransferStatusInfo)).setOnClickListener(transferStatusInfoEvent);

		serverFrame = (RelativeLayout) findViewById(R.id.ServerFrame);
		serverFlipper = (ViewFlipper) findViewById(R.id.serverFlipper);
		mServerListView = (ListView) findViewById(R.id.realServerListView);

		// The services are started here so that onKeyDown and the delete flow can query
		// CommonResource.getDownloadService and getUploadService later.
		CommonResource.startDownloadService(this);
		CommonResource.startUploadService(this);

		// With no storage paths at all, auto-login is turned off and only an alert is shown; the
		// download folder is not checked.
		StorageHelper.determineStorageOptions();
		if (StorageHelper.mPaths != null && StorageHelper.mPaths.length != 0)
		{
			String downloadFolderPath = SystemConfig.getDownloadPath(this);
			File downloadFolderFile = new File(downloadFolderPath);
			// An existing folder skips the creation step and goes to the write check below.
			if (!downloadFolderFile.exists())
			{
				// isDirectory covers the case where mkdirs returns false because the folder came
				// into being meanwhile; folderReady is false only when no folder exists after the
				// attempt.
				boolean folderReady = downloadFolderFile.mkdirs() || downloadFolderFile.isDirectory();
				// preferences is assigned only on this path, which is the only place the Yes
				// button below reads it.
				preferences = getSharedPreferences("qfile_preferences", MODE_PRIVATE);
				if (!folderReady)
				{
					// Auto-login is turned off so the user answers the warning before any login
					// starts.
					useAutoLogin = false;
					new AlertDialog.Builder(this)
							.setTitle(R.string.warning)
							.setMessage(getString(R.string.download_folder_path_does_not_exist_message))
							.setPositiveButton(R.string.str_yes, new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									dialog.dismiss();
									// Fall back to the default download folder
									SharedPreferences.Editor edit = preferences.edit();
									// Yes stores the default download path in place of the
									// unusable one; No leaves the stored path as it is.
									edit.putString("download_folder_path", SystemConfig.getDefaultDownloadPath(QFileLogin.this));
									edit.commit();
								}
							})
							.setNegativeButton(R.string.str_no, new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									dialog.dismiss();
								}
							}).create().show();
				}
			}
			else if (HelperUtil.isKitKatOrLater() && !StorageHelper.canWrite(SystemConfig.getDownloadPath(this)))
			{
				useAutoLogin = false;
				CommonResource.showMessageAlarm(this, getResources().getString(R.string.warning),
						getResources().getString(R.string.download_folder_path_does_not_have_write_permission_message));
			}
		}
		else
		{
			useAutoLogin = false;
			CommonResource.showMessageAlarm(this, getResources().getString(R.string.appName),
					getResources().getString(R.string.str_no_available_storage));
		}

		if (SelServer != null)
			selectedServer = SelServer;

		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Makes the first onResume load the server list; onResume clears the flag before loading.
		SystemConfig.UPDATE_SERVERLIST = true;
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		DebugLog.log("QFileLogin - onRestart");
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		DebugLog.log("QFileLogin - onStart");
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		DebugLog.log("QFileLogin - onStop");
	}
	
	/**
	 * Builds the five welcome pages in serverFlipper for the current orientation and shows them,
	 * sizing views from a 480x800 baseline. For example a 720x1280 display gives scaleW 1.5 and
	 * scaleH 1.6, so the board image is 390*1.5 by 260*1.6 = 585x416 pixels.
	 */
	private void showWelcomePage()
	{
		serverFrame.setVisibility(View.GONE);
		serverFlipper.setVisibility(View.GONE);

		double scaleH = (double) this.getWindowManager().getDefaultDisplay().getHeight() / (double) 800;
		double scaleW = (double) this.getWindowManager().getDefaultDisplay().getWidth() / (double) 480;
		Log.i("showWelcomePage()", "scaleH: " + scaleH + " scaleW: " + scaleW);
		myGesture = new GestureDetector(this);

		// The shown page is read before the views are removed, so rebuilding the pages (on a later
		// list reload) keeps the user on the same page.
		int currentDisplayIndex = 0;
		if (serverFlipper != null)
			currentDisplayIndex = serverFlipper.getDisplayedChild();

		serverFlipper.removeAllViewsInLayout();
		
		// The flipper must be long-clickable for the gesture detector to receive the full touch
		// sequence that a fling needs.
		serverFlipper.setOnTouchListener(this);
		serverFlipper.setLongClickable(true);

		int orientation = getResources().getConfiguration().orientation;

		// Landscape uses the "_ls" drawables and bottom-anchored text; portrait uses centred text.
		// Any other orientation value adds no pages, leaving the flipper empty.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			// Resource names are built from i+1, so i = 0 loads drawable welcome_img_01_ls and
			// strings welcome01_1, welcome01_2 and welcome01_3; a missing name yields identifier
			// 0.
			for (int i = 0; i < 5; i++)
			{
				FrameLayout layout = new FrameLayout(this);
				LayoutParams p = new LayoutParams(
						LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT);
				layout.setLayoutParams(p);

				ImageView iv = new ImageView(this);
				ImageView welcome = new ImageView(this);
				TextView tv1 = new TextView(this);
				TextView tv2 = new TextView(this);
				TextView tv3 = new TextView(this);

				LayoutParams p1 = new LayoutParams(
						(int) (390 * scaleW), (int) (260 * scaleH));
				p1.gravity = Gravity.CENTER_HORIZONTAL
						| Gravity.CENTER_VERTICAL;
				p1.bottomMargin = (int) (10 * scaleH);
				iv.setLayoutParams(p1);
				iv.setBackgroundResource(R.drawable.item_welcomeboard_bg);

				LayoutParams p2 = new LayoutParams(
						(int) (357 * scaleW), (int) (235 * scaleH));
				p2.gravity = Gravity.CENTER_HORIZONTAL
						| Gravity.CENTER_VERTICAL;
				p2.bottomMargin = (int) (10 * scaleH);
				welcome.setLayoutParams(p2);
				welcome.setBackgroundResource(getResources()
						.getIdentifier("welcome_img_0" + (i + 1) + "_ls",
								"drawable", getPackageName()));

				LayoutParams p3 = new LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				p3.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
				p3.topMargin = (int) (60 * scaleH);
				p3.bottomMargin = (int) (70 * scaleH);
				tv1.setLayoutParams(p3);
				tv1.setTextColor(Color.BLACK);
				// On displays no larger than 480x800 in both directions the text size is halved,
				// e.g. 24 px becomes 12 px.
				if (this.getWindowManager().getDefaultDisplay().getWidth() <= 480
						&& this.getWindowManager().getDefaultDisplay().getHeight() <= 800)
					tv1.setTextSize((float) (tv1.getTextSize() * 0.5));
				tv1.setTypeface(Typeface.DEFAULT_BOLD);
				tv1.setText(getResources().getIdentifier(
						"welcome0" + (i + 1) + "_1", "string",
						getPackageName()));

				LayoutParams p4 = new LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				p4.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
				p4.topMargin = (int) (75 * scaleH);
				p4.bottomMargin = (int) (40 * scaleH);
				tv2.setLayoutParams(p4);
				if (this.getWindowManager().getDefaultDisplay().getWidth() <= 480
						&& this.getWindowManager().getDefaultDisplay().getHeight() <= 800)
					tv2.setTextSize((float) (tv2.getTextSize() * 0.5));
				tv2.setTextColor(Color.BLACK);
				tv2.setText(getResources().getIdentifier(
						"welcome0" + (i + 1) + "_2", "string",
						getPackageName()));

				layout.addView(iv);
				layout.addView(welcome);
				layout.addView(tv1);
				layout.addView(tv2);

				LayoutParams p5 = new LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				p5.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
				p5.topMargin = (int) (90 * scaleH);
				p5.bottomMargin = (int) (10 * scaleH);
				tv3.setLayoutParams(p5);
				if (this.getWindowManager().getDefaultDisplay().getWidth() <= 480
						&& this.getWindowManager().getDefaultDisplay().getHeight() <= 800)
					tv3.setTextSize((float) (tv3.getTextSize() * 0.5));
				tv3.setTextColor(Color.BLACK);
				tv3.setText(getResources().getIdentifier(
						"welcome0" + (i + 1) + "_3", "string",
						getPackageName()));
				// Make the URL on the last page focusable
				if (i==4)
				{
					// Id 4 is what controlWelcomeFlipper looks up with findViewById(4) to move
					// D-pad focus to this link.
					tv3.setId(4);
					tv3.setFocusable(true);
					tv3.setFocusableInTouchMode(true);
					// The page's own text becomes both the href and the label; LinkMovementMethod
					// makes it clickable.
					tv3.setText(Html.fromHtml("<a href='" + tv3.getText() + "'>"
							+ tv3.getText() + "</a>"));			
					tv3.setMovementMethod(LinkMovementMethod.getInstance());
				}
				layout.addView(tv3);

				serverFlipper.addView(layout);
			}
		}
		else if (orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			// Same five pages as the landscape branch but with drawables without the "_ls" suffix
			// and with centre gravity.
			for (int i = 0; i < 5; i++)
			{
				FrameLayout layout = new FrameLayout(this);
				LayoutParams p = new LayoutParams(
						LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT);
				layout.setLayoutParams(p);

				ImageView iv = new ImageView(this);
				ImageView welcome = new ImageView(this);
				TextView tv1 = new TextView(this);
				TextView tv2 = new TextView(this);
				TextView tv3 = new TextView(this);

				LayoutParams p1 = new LayoutParams(
						(int) (390 * scaleW), (int) (260 * scaleH));
				p1.gravity = Gravity.CENTER_HORIZONTAL
						| Gravity.CENTER_VERTICAL;
				p1.bottomMargin = (int) (10 * scaleH);
				iv.setLayoutParams(p1);
				iv.setBackgroundResource(R.drawable.item_welcomeboard_bg);

				LayoutParams p2 = new LayoutParams(
						(int) (357 * scaleW), (int) (235 * scaleH));
				p2.gravity = Gravity.CENTER_HORIZONTAL
						| Gravity.CENTER_VERTICAL;
				p2.bottomMargin = (int) (10 * scaleH);
				welcome.setLayoutParams(p2);
				welcome.setBackgroundResource(getResources()
						.getIdentifier("welcome_img_0" + (i + 1),
								"drawable", getPackageName()));

				LayoutParams p3 = new LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				p3.gravity = Gravity.CENTER;
				p3.topMargin = (int) (60 * scaleH);
				tv1.setLayoutParams(p3);
				tv1.setTextColor(Color.BLACK);
				if (this.getWindowManager().getDefaultDisplay().getWidth() <= 480
						&& this.getWindowManager().getDefaultDisplay().getHeight() <= 800)
					tv1.setTextSize((float) (tv1.getTextSize() * 0.5));
				tv1.setTypeface(Typeface.DEFAULT_BOLD);
				tv1.setText(getResources().getIdentifier(
						"welcome0" + (i + 1) + "_1", "string",
						getPackageName()));

				LayoutParams p4 = new LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				p4.gravity = Gravity.CENTER;
				p4.topMargin = (int) (75 * scaleH);
				tv2.setLayoutParams(p4);
				if (this.getWindowManager().getDefaultDisplay().getWidth() <= 480
						&& this.getWindowManager().getDefaultDisplay().getHeight() <= 800)
					tv2.setTextSize((float) (tv2.getTextSize() * 0.5));
				tv2.setTextColor(Color.BLACK);
				tv2.setText(getResources().getIdentifier(
						"welcome0" + (i + 1) + "_2", "string",
						getPackageName()));

				layout.addView(iv);
				layout.addView(welcome);
				layout.addView(tv1);
				layout.addView(tv2);

				LayoutParams p5 = new LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				p5.gravity = Gravity.CENTER;
				p5.topMargin = (int) (90 * scaleH);
				tv3.setLayoutParams(p5);
				if (this.getWindowManager().getDefaultDisplay().getWidth() <= 480
						&& this.getWindowManager().getDefaultDisplay().getHeight() <= 800)
					tv3.setTextSize((float) (tv3.getTextSize() * 0.5));
				tv3.setTextColor(Color.BLACK);
				tv3.setText(getResources().getIdentifier(
						"welcome0" + (i + 1) + "_3", "string",
						getPackageName()));
				if (i==4)
				{
					// Same id 4 as in landscape, so the D-pad handling works in either
					// orientation.
					tv3.setId(4);
					tv3.setFocusable(true);
					tv3.setFocusableInTouchMode(true);
					tv3.setText(Html.fromHtml("<a href='" + tv3.getText() + "'>"
							+ tv3.getText() + "</a>"));			
					tv3.setMovementMethod(LinkMovementMethod.getInstance());
				}
				layout.addView(tv3);

				serverFlipper.addView(layout);
			}
		}

		// The old page index is restored only if it still exists; otherwise the flipper stays on
		// its default child.
		if (currentDisplayIndex < serverFlipper.getChildCount())
			serverFlipper.setDisplayedChild(currentDisplayIndex);
		serverFlipper.setVisibility(View.VISIBLE);
		serverFrame.setVisibility(View.VISIBLE);
	}

	/**
	 * Loads the server list off the UI thread, then builds the list or the welcome pages and
	 * starts auto-login if requested. Only one runs at a time because showServerList checks
	 * mAsyncHandler.
	 */
	class AsyncGetServerListTask extends AsyncTask<Void, Void, Void>
	{

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// The dialog is shown through progressDialogHandler, which acts only on the main
			// looper.
			progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_SHOW);
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			// After a logout, the list is read only once the logged-out server has been saved,
			// waiting at most 30 s (30*1000 ms). mUpdateDone is tested under the lock, so a notify
			// sent before this point is not lost.
			if (mUpdateLogout) {
				mUpdateLogout = false;
				synchronized(mThreadLock) {
					//Wait for updater
					try {
						if (!mUpdateDone)
							mThreadLock.wait(30*1000);
					} catch (InterruptedException e) {
						DebugLog.log(e);
					}
				}
			}
			
			//Wait for init
			for (int i=0;i<1000;i++) {
				if (!ServerRuntimeDataManager.getServerController().isIniting()) {
					break;
				} else {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						DebugLog.log(e);
					}
				}
			}

			serverList = ServerRuntimeDataManager.getServerController().getServerList();
			return null;

		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			// mAsyncHandler is cleared before the auto-login branch, whose early returns would
			// otherwise leave it set and block every later showServerList.
			progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_DISMISS);
			// Clear the running task before the early returns below
			mAsyncHandler = null;
			// A null or empty list hides the list view and shows the welcome pages instead.
			if (serverList == null || serverList.size() == 0)
			{
				mServerListView.setVisibility(View.GONE);
				showWelcomePage();
			}
			else
			{
				if (serverList.size() > 0)
				{
					// Sorted with DateModifiedComparator before the adapter is built, so the first
					// row has the greatest modified-time string.
					Collections.sort(serverList,
							new DateModifiedComparator());

					// Clears the welcome pages so they do not stay behind the list after the first
					// server is added.
					serverFlipper.removeAllViewsInLayout();

					mServerListAdapter = new ServerListAdapter(QFileLogin.this, serverList);
					DebugLog.log("QFileLogin - mServerListAdapter.setDeleteItemNotifyListener()");
					// The adapter reports the more/edit button, taps and long presses through
					// these handlers, each carrying the row position in msg.arg1.
					mServerListAdapter.setServerMoreEditNotifyHandler(serverMoreEditHandler);
					mServerListAdapter.setClickItemNotifyHandler(clickServerItemHandler);
					mServerListAdapter.setLongClickItemNotifyHandler(longClickServerItemHandler);
					mServerListView.setAdapter(mServerListAdapter);
					mServerListView.setVisibility(View.VISIBLE);
					mServerListView
							.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
					mServerListView
							.setOnItemClickListener(serverListOnItemClick);
					mServerListView
							.setOnItemSelectedListener(serverListOnItemSelected);
					mServerListView.setItemsCanFocus(true);
					serverFrame.setVisibility(View.GONE);
				}
			}
			// Runs after either branch so D-pad focus targets match what is now visible.
			changeFocusStatus();

			// Auto-login uses the controller's auto-login server. The no-network and
			// already-logging returns skip the reset below, so useAutoLogin stays true and the
			// next list load tries again.
			if (useAutoLogin)
			{
				ServerController controller = ServerRuntimeDataManager.getServerController();
				Server autoLoginServer = controller.getAutoLoginServer();
				if (autoLoginServer != null)
				{
					if (!NetworkCheck.networkIsAvailable(QFileLogin.this))
					{
						Toast.makeText(QFileLogin.this,
								R.string.noNetwork, Toast.LENGTH_LONG).show();
						return;
					}

					if (logingFlag)
						return;

					logingFlag = true;
					SystemConfig.WEBDAV_PORT = autoLoginServer.getWebDavPort();
					selectedServer = autoLoginServer;
					// "1" means the password is stored, so login starts at once; otherwise the
					// credentials dialog asks for it, and logingFlag is cleared until the user
					// confirms.
					if (autoLoginServer.getDoRememberPassword().equals("1"))
					{
						serverlogin();
					}
					else
					{
						logingFlag = false;
						showDialogIsRemeberPasswordOFF();
					}
				}
				// Reached only after an attempt was started or no auto-login server exists; a
				// single request leads to at most one automatic login.
				useAutoLogin = false;
			}
		}

		@Override
		protected void onCancelled()
		{
			super.onCancelled();
		}
	}

	/**
	 * Starts a list load only when none is running; a request made during a load is dropped rather
	 * than queued.
	 */
	private void showServerList()
	{
		if (mAsyncHandler == null)
			mAsyncHandler = new AsyncGetServerListTask().execute();
	}

	/**
	 * Shows a non-cancelable alert whose only button closes it.
	 */
	private void showMessageAlarm(String title,String msgString,View view){
	      	
	      	new AlertDialog.Builder(this)
	      	                    .setCancelable(false)
	      	                    .setTitle(title)
	      	                    .setMessage(msgString)
	      	        			.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {	      	        				
	      	                    	
	      	        				@Override
	      	        				public void onClick(DialogInterface dialog, int which) {	      	        					
	      	        					dialog.dismiss();	      	        					
	      	        				}
	      	        			}).create().show();

	         
	    }

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		DebugLog.log("QFileLogin - onResume");
		// Get Sharing Data
		SystemConfig.ACTION_GET_CONTENT = 0;
		SystemConfig.ACTION_SEND = 0;
		SystemConfig.ACTION_SEND_MULTIPLE=0;
		Intent oIntent = getIntent();
		if (oIntent != null && oIntent.getAction() != null)
		{
			if (oIntent.getAction().equals(
					android.content.Intent.ACTION_GET_CONTENT))
			{
				SystemConfig.ACTION_GET_CONTENT = 1;
			}
			else if (oIntent.getAction().equals(
					android.content.Intent.ACTION_SEND))
			{
				SystemConfig.ACTION_SEND = 1;
				oIntent.getData();
				Bundle oBundle = oIntent.getExtras();
				// The shared stream URI and MIME type are stored in CommonResource;
				// downloadFolderButtonAction reads them back when saving to the download folder.
				Uri streamUri = (Uri) oBundle.get(Intent.EXTRA_STREAM);
				String stringType = oIntent.getType();
				CommonResource.putSharingData(streamUri, stringType);
			}
			else if (oIntent.getAction().equals(
					(android.content.Intent.ACTION_SEND_MULTIPLE)))
			{
				SystemConfig.ACTION_SEND_MULTIPLE = 1;
				// Several shared items arrive as a list of URIs under the same EXTRA_STREAM key.
				ArrayList<Uri> stringUris = oIntent
	                    .getParcelableArrayListExtra(Intent.EXTRA_STREAM);
				String stringType = oIntent.getType();
				CommonResource.putSharingData(stringUris, stringType);
			}
			else if (oIntent.getAction().equals("connecttutk"))
			{
				// The action is blanked before reconnecting so a later onResume with the same
				// intent does not reconnect again.
				getIntent().setAction("");
				serverLoginWithTUTK();
			}
			else if (oIntent.getAction().equals("logout"))
			{
				// Logout: the session is removed from SessionManager at once, and the cleaned
				// server record is saved on a separate thread, which then sets mUpdateDone and
				// wakes doInBackground.
				getIntent().setAction("");
				session=CommonResource.selectedSession;
				serverID=CommonResource.selectedSession.getServer().getID();
				selectedServer = CommonResource.selectedSession.getServer();
				if(session!=null)
				SessionManager.getSingletonObject().removeSession(this.session);				
				Thread updateThread = new Thread(new Runnable(){
					
					public void run() {
						selectedServer = CommonResource.cleanSever(selectedServer);
						ServerController controller = ServerRuntimeDataManager.getServerController();
						controller.updateServer(selectedServer.getID(), selectedServer);						
						synchronized(mThreadLock) {
							mUpdateDone = true;
							mThreadLock.notifyAll();
						}
					}
				});
				// mUpdateDone is reset before the thread starts, so the flag cannot be cleared
				// after the thread has already set it.
				synchronized(mThreadLock) {
					mUpdateDone = false;
				}
				updateThread.start();
				// Set after the thread starts; the list load started below reads it in
				// doInBackground and waits for the save.
				mUpdateLogout = true;
			}
		}
		// The list is reloaded only when requested (first creation or a successful login); other
		// resumes keep the list on screen.
		if (SystemConfig.UPDATE_SERVERLIST)
		{
			SystemConfig.UPDATE_SERVERLIST = false;
			showServerList();
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		DebugLog.log("QFileLogin - onPause");
	}

	/**
	 * Sets D-pad focus targets of the transfer-status and info buttons: toward the welcome flipper
	 * when there are no servers, toward the list view otherwise.
	 */
	private void changeFocusStatus()
	{
		if (serverList == null || serverList.size() == 0)
		{
			((ImageButton) findViewById(R.id.btn_TransferStatusInfo)).setNextFocusUpId(R.id.addServer);
			((ImageButton) findViewById(R.id.btn_TransferStatusInfo)).setNextFocusRightId(R.id.serverFlipper);
			((ImageButton) findViewById(R.id.btn_TransferStatusInfo)).setNextFocusDownId(R.id.serverFlipper);
			((ImageButton) findViewById(R.id.btn_info)).setNextFocusUpId(R.id.addServer);
			((ImageButton) findViewById(R.id.btn_info)).setNextFocusLeftId(R.id.addServer);
			((ImageButton) findViewById(R.id.btn_info)).setNextFocusDownId(R.id.serverFlipper);
		}
		else
		{
			if (serverList.size() > 0)
			{
				((ImageButton) findViewById(R.id.btn_TransferStatusInfo)).setNextFocusUpId(R.id.addServer);
				((ImageButton) findViewById(R.id.btn_TransferStatusInfo)).setNextFocusRightId(R.id.realServerListView);
				((ImageButton) findViewById(R.id.btn_TransferStatusInfo)).setNextFocusDownId(R.id.realServerListView);
				((ImageButton) findViewById(R.id.btn_info)).setNextFocusUpId(R.id.addServer);
				((ImageButton) findViewById(R.id.btn_info)).setNextFocusLeftId(R.id.addServer);
				((ImageButton) findViewById(R.id.btn_info)).setNextFocusDownId(R.id.realServerListView);
			}
		}
	}

	/**
	 * Handles D-pad keys for the welcome flipper and returns true when the key is consumed. At
	 * either end Left/Right are consumed without moving, e.g. Left on page 0 returns true; a
	 * successful page move returns false so the default key handling also runs.
	 */
	private boolean controlWelcomeFlipper(int keyCode)
	{
		DebugLog.log("QFileLogin - onKeyDown keyCode:" + keyCode);
		boolean bKeyHandle = false;

		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
		{
			if (serverFlipper.isFocused())
			{
				if ((serverFlipper.getDisplayedChild() - 1) < 0)
				{
					bKeyHandle = true;
				}
				else
				{
					serverFlipper.setInAnimation(this, R.anim.slide_right_in);
					serverFlipper.setOutAnimation(this, R.anim.slide_right_out);
					serverFlipper.showPrevious();
				}
			}
		}
		else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
		{
			if (serverFlipper.isFocused())
			{
				if ((serverFlipper.getDisplayedChild() + 1) >= serverFlipper.getChildCount())
				{
					bKeyHandle = true;
				}
				else
				{
					serverFlipper.setInAnimation(this, R.anim.slide_left_in);
					serverFlipper.setOutAnimation(this, R.anim.slide_left_out);
					serverFlipper.showNext();
				}
			}
		}
		else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
		{
			if (serverFlipper.isFocused())
			{
				// Down on the last page (index 4) moves focus from the flipper to its link text,
				// found by id 4.
				if (serverFlipper.getDisplayedChild() == 4)
				{
					View currentFlipperfocus = serverFlipper.getCurrentView();
					TextView currentTextView = (TextView) currentFlipperfocus.findViewById(4);
					currentTextView.requestFocus();
					bKeyHandle = true;
				}
			}
		}
		else if (keyCode == KeyEvent.KEYCODE_DPAD_UP)
		{
			// Up on the last page cycles focus: flipper to the info button, link to the flipper,
			// and from the add-server, local-folder or settings button to the link.
			if (serverFlipper.getDisplayedChild() == 4)
			{
				View currentFlipperfocus = serverFlipper.getCurrentView();
				TextView currentTextView = (TextView) currentFlipperfocus.findViewById(4);

				if (serverFlipper.isFocused())
				{
					findViewById(R.id.btn_info).requestFocus();
					bKeyHandle = true;
				}
				else if (currentTextView.isFocused())
				{
					serverFlipper.setFocusable(true);
					serverFlipper.requestFocus();
					bKeyHandle = true;
				}
				else if (findViewById(R.id.addServer).isFocused()
						|| findViewById(R.id.localfolder).isFocused()
						|| findViewById(R.id.setting).isFocused())
				{
					currentTextView.requestFocus();
					bKeyHandle = true;
				}
			}
		}
		return bKeyHandle;
	}

	/**
	 * Back either shows a dialog that asks what to do with running work or finishes at once; every
	 * path that finishes also stops audio playback and cancels notifications. Other keys go to
	 * controlWelcomeFlipper, and unconsumed keys to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		DebugLog.log("QFileLogin - onKeyDown keyCode:" + keyCode);
		DebugLog.log("QFileLogin - onKeyDown KeyEvent:" + event);
		boolean bKeyHandle = false;
			
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// && binds tighter than ||, so this is true when downloads are working, uploads are
			// working, Qsync is working, or audio is playing.
			if (CommonResource.getDownloadService() != null
					&& CommonResource.getDownloadService().isWorking()
					|| CommonResource.getUploadService() != null
					&& CommonResource.getUploadService().isWorking()
					||QsyncService.isWorking ()
					|| AudioPlayerService.isWorking())
			{
				mKeyBackToFinishActivity = true;
				// Both downloads and uploads-or-Qsync running: one dialog offers to stop
				// everything or keep processing.
				if (CommonResource.getDownloadService() != null
						&& CommonResource.getDownloadService().isWorking()
						&& (CommonResource.getUploadService() != null
						&& CommonResource.getUploadService().isWorking()
						||QsyncService.isWorking ()))
				{
					new AlertDialog.Builder(this)
					.setTitle(R.string.notification_cancel_Title)
					.setMessage(
								R.string
										.str_logout_message_when_upload_and_download_process_is_running)
						.setPositiveButton(
								R.string.str_stop_the_process,
								new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog,
											int which)
									{
										// Stop ends uploads, downloads, Qsync and audio and
										// cancels every notification before finishing.
										dialog.dismiss();
										CommonResource
												.forceStopUploadService();
										CommonResource
												.forceStopDownloadService();
										QsyncService.pause();
										NotificationManager notificationManager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
										if (CommonResource.getCurrentAudioPlayerServiceIntent() != null)
										{
											stopService(CommonResource
													.getCurrentAudioPlayerServiceIntent());
											CommonResource
													.setCurrentAudioPlayerServiceIntent(null);
										}

										notificationManager.cancelAll();

										finish();
										DebugLog.close();

									}
								})
						.setNegativeButton(
								R.string.str_keep_processing,
								new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog,
											int which)
									{
										// Keep processing stops only audio and cancels its
										// notification 111111; transfers and their notifications
										// stay.
										dialog.dismiss();
										if (CommonResource
												.getCurrentAudioPlayerServiceIntent() != null)
										{
											stopService(CommonResource
													.getCurrentAudioPlayerServiceIntent());
											CommonResource
													.setCurrentAudioPlayerServiceIntent(null);
											((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
													.cancel(111111);
										}
										finish();
										DebugLog.close();
									}
								}).create().show();
				}
				else if (CommonResource.getUploadService() != null
						&& CommonResource.getUploadService().isWorking()
						|| QsyncService.isWorking())
				{
					new AlertDialog.Builder(this)
							.setTitle(R.string.notification_cancel_Title)
							.setMessage(
									R.string.str_logout_message_when_upload_process_is_running)
							.setPositiveButton(
									R.string.str_stop_upload,
									new DialogInterface.OnClickListener()
									{
										@Override
										public void onClick(
												DialogInterface dialog,
												int which)
										{
											dialog.dismiss();
											SharedPreferences preferences = QFileLogin.this
													.getSharedPreferences(
															"PreferencesUploadList",
															MODE_PRIVATE);
											SharedPreferences.Editor editor3 = preferences
													.edit();
											editor3.clear();
											editor3.commit();
											CommonResource
													.forceStopUploadService();
											QsyncService.pause();
											if (CommonResource.getCurrentAudioPlayerServiceIntent() != null)
											{
												stopService(CommonResource.getCurrentAudioPlayerServiceIntent());
												CommonResource
														.setCurrentAudioPlayerServiceIntent(null);
											}
											NotificationManager notificationManager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
											notificationManager.cancelAll();

											finish();
											DebugLog.close();
										}
									})
							.setNegativeButton(
									R.string.str_continue_upload,
									new DialogInterface.OnClickListener()
									{
										@Override
										public void onClick(
												DialogInterface dialog,
												int which)
										{
											dialog.dismiss();
											if (CommonResource.getCurrentAudioPlayerServiceIntent() != null)
											{
												stopService(CommonResource.getCurrentAudioPlayerServiceIntent());
												CommonResource
														.setCurrentAudioPlayerServiceIntent(null);
												((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
												.cancel(111111);
											}
											finish();
											DebugLog.close();
										}
									}).create().show();
				}
				else if (CommonResource.getDownloadService() != null
						&& CommonResource.getDownloadService().isWorking())
				{
					new AlertDialog.Builder(this)
							.setTitle(R.string.notification_cancel_Title)
							.setMessage(
									R.string.str_logout_message_when_download_process_is_running)
							.setPositiveButton(
									R.string.str_stop_download,
									new DialogInterface.OnClickListener()
									{
										@Override
										public void onClick(
												DialogInterface dialog,
												int which)
										{
											dialog.dismiss();
											CommonResource
													.forceStopDownloadService();
											if (CommonResource.getCurrentAudioPlayerServiceIntent() != null)
											{
												stopService(CommonResource.getCurrentAudioPlayerServiceIntent());
												CommonResource
														.setCurrentAudioPlayerServiceIntent(null);
											}
											NotificationManager notificationManager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
											notificationManager.cancelAll();
											
											finish();
											DebugLog.close();
										}
									})
							.setNegativeButton(
									R.string.str_continue_download,
									new DialogInterface.OnClickListener()
									{
										@Override
										public void onClick(
												DialogInterface dialog,
												int which)
										{
											dialog.dismiss();
											if (CommonResource.getCurrentAudioPlayerServiceIntent() != null)
											{
												stopService(CommonResource.getCurrentAudioPlayerServiceIntent());
												CommonResource
														.setCurrentAudioPlayerServiceIntent(null);
												((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
												.cancel(111111);
											}
											finish();
											DebugLog.close();
										}
									}).create().show();
				}
				else
				{
					// Reached when only audio is playing: the transfer services are stopped
					// normally and audio is stopped.
					CommonResource.stopUploadService();
					CommonResource.stopDownloadService();
					if (CommonResource.getCurrentAudioPlayerServiceIntent() != null)
					{
						stopService(CommonResource
								.getCurrentAudioPlayerServiceIntent());
						CommonResource
								.setCurrentAudioPlayerServiceIntent(null);							
					}
					NotificationManager notificationManager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
					DebugLog.log("QFileLogin - notificationManager.cancelAll()");
					notificationManager.cancelAll();

					finish();
					DebugLog.close();
				}
			}
			else
			{
				// Nothing running: the activity only unbinds from the transfer services instead of
				// stopping them.
				CommonResource.unbindFromUploadService();
				CommonResource.unbindFromDownloadService();
				if (CommonResource.getCurrentAudioPlayerServiceIntent() != null)
				{
					stopService(CommonResource
							.getCurrentAudioPlayerServiceIntent());
					CommonResource.setCurrentAudioPlayerServiceIntent(null);
				}
				NotificationManager notificationManager = 
						((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
				DebugLog.log("QFileLogin - notificationManager.cancelAll()");
				notificationManager.cancelAll();
				
				finish();
				DebugLog.close();
			}
			// Back always returns false here after its handling above.
			return false;
		}
		else
			bKeyHandle = controlWelcomeFlipper(keyCode);

		if (!bKeyHandle)
		{
			return super.onKeyDown(keyCode, event);
		}
		return true;

	}

	public boolean onDown(MotionEvent e)
	{
		Log.i("QFileLogin", "onDown()");
		return false;
	}

	/**
	 * A horizontal speed beyond 50 px/s turns the page: negative velocityX (swipe left) shows the
	 * next page, positive shows the previous one. For example -300 on page 2 of 5 moves to page 3;
	 * on the last page nothing moves and false is returned.
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		Log.i("QFileLogin", "onFling: velocityX = " + velocityX);
		boolean result = false;
		if (velocityX < (float) -50.0)
		{ // left
			serverFlipper.setInAnimation(this, R.anim.slide_left_in);
			serverFlipper.setOutAnimation(this, R.anim.slide_left_out);
			if ((serverFlipper.getDisplayedChild() + 1) < serverFlipper
					.getChildCount())
			{
				serverFlipper.showNext();
				result = true;
			}
		}
		else if (velocityX > 50.0)
		{ // right
			serverFlipper.setInAnimation(this, R.anim.slide_right_in);
			serverFlipper.setOutAnimation(this, R.anim.slide_right_out);
			if ((serverFlipper.getDisplayedChild() - 1) >= 0)
			{
				serverFlipper.showPrevious();
				result = true;
			}
		}

		return result;
	}

	public void onLongPress(MotionEvent e)
	{
		Log.i("QFileLogin", "onLongPress()");
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		Log.i("QFileLogin", "onScroll()");
		return false;
	}

	public void onShowPress(MotionEvent e)
	{
		Log.i("QFileLogin", "onShowPress()");
	}

	/**
	 * Returning true reports single taps as consumed.
	 */
	public boolean onSingleTapUp(MotionEvent e)
	{
		Log.i("QFileLogin", "onSingleTapUp()");
		return true;
	}

	public boolean onTouch(View v, MotionEvent event)
	{
		return myGesture.onTouchEvent(event);
	}

	/**
	 * Shows or dismisses the loading dialog. The Handler is created with the activity on the main
	 * thread, and messages on any other looper are ignored. SHOW does nothing while a dialog is
	 * already visible, and DISMISS is skipped once the activity is finishing.
	 */
	private Handler progressDialogHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (Looper.myLooper() == Looper.getMainLooper())
			{
				switch (msg.what)
				{
					case PROGRESS_DIALOG_SHOW:
						if (progressDialog != null && progressDialog.isShowing())
							break;

						CharSequence title = getResources().getString(R.string.loading);
						progressDialog = new ProgressDialog(QFileLogin.this);
						if (progressDialog != null)
						{
							progressDialog.setMessage(title);
							progressDialog.setCanceledOnTouchOutside(false);
							progressDialog.setCancelable(false);
							progressDialog.show();
						}
						break;
					case PROGRESS_DIALOG_DISMISS:
						if (progressDialog != null && progressDialog.isShowing()&& isFinishing()==false)
							progressDialog.dismiss();
						break;
				}
			}
		}
	};

	/**
	 * Opens the server editor for the session's server, passing msg.what (1 for login event 53, 2
	 * for event 54) as the last createIntent argument; login_listener sets session before posting.
	 */
	private Handler gotoEditNasHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			Intent intent = EditServer.createIntent(QFileLogin.this, session.getServer(), false, msg.what);
			QFileLogin.this.startActivity(intent);
		}
	};

	@Override
	protected void onDestroy()
	{
		// Pending progress messages are removed first so none runs against a destroyed activity.
		if (progressDialogHandler != null)
			progressDialogHandler.removeCallbacksAndMessages(null);
		TutkTunnelWrapper.releaseSingletonObject();
		((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE)).cancel(111111);
		// All notifications are cancelled only when the activity was not closed by Back with work
		// still running, so notifications for that work stay visible.
		if (!mKeyBackToFinishActivity)
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		
		super.onDestroy();
		DebugLog.log("QFileLogin - onDestroy");
	}

	/**
	 * Builds one indicator dot per page, centred around the middle dot. now_num is the centre
	 * index: num 5 gives 2, num 4 gives 1. With scale 1 and num 5 the right margins are 80 and 40,
	 * the centre has none, and the left margins are 40 and 80; with num 4 they are right 60 and
	 * 20, then left 20 and 60.
	 */
	void createServerPoint(int size)
	{
		point_layout = (FrameLayout) findViewById(R.id.serverPoint);
		point_layout.removeAllViewsInLayout();
		int num = size;
		double scale = (double) this.getWindowManager().getDefaultDisplay().getWidth() / (double) 480;
		int now_num = 0;
		if (num % 2 == 0)
			now_num = num / 2 - 1;
		else
			now_num = num / 2;
		for (int i = 0; i < num; i++)
		{
			ImageView iv = new ImageView(this);
			LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			p.gravity = Gravity.CENTER;
			if (now_num - i > 0 && now_num != i)
				if (num % 2 == 0)
					p.rightMargin = (int) (Math.abs(now_num - i) * 40 * scale + 20);
				else
					p.rightMargin = (int) (Math.abs(now_num - i) * 40 * scale);
			else if (now_num == i)
				if (num % 2 == 0)
					p.rightMargin = (int) (20 * scale);
				else
				{
				}
			else if (num % 2 == 0)
				p.leftMargin = (int) ((Math.abs(now_num - i) - 1) * 40 * scale + 20);
			else
				p.leftMargin = (int) (Math.abs(now_num - i) * 40 * scale);
			iv.setLayoutParams(p);
			iv.setId(i);
			// Only the first dot is drawn as the current one, matching the reset of the flipper to
			// page 0.
			if (i == 0)
			{
				iv.setBackgroundResource(R.drawable.ico_point_o);
			}
			else
			{
				iv.setBackgroundResource(R.drawable.ico_point);
			}
			point_layout.addView(iv);
			{
				// Runs on every loop pass, so the flipper always ends on its first page.
				if (serverFlipper != null)
					serverFlipper.setDisplayedChild(0);
			}

		}
	}

	/**
	 * Moves the highlighted dot to the flipper's current page: flag 0 clears the dot before it,
	 * any other flag clears the dot after it. It must run after the page change, so the neighbour
	 * index is a real child.
	 */
	void changeServerItem(int flag)
	{
		ImageView iv = (ImageView) point_layout.getChildAt(serverFlipper
				.getDisplayedChild());
		switch (flag)
		{
			case 0:
				ImageView change_iv = (ImageView) point_layout
						.getChildAt(serverFlipper.getDisplayedChild() - 1);
				iv.setBackgroundResource(R.drawable.ico_point_o);
				change_iv.setBackgroundResource(R.drawable.ico_point);
				break;
			default:
				ImageView change_iv1 = (ImageView) point_layout
						.getChildAt(serverFlipper.getDisplayedChild() + 1);
				iv.setBackgroundResource(R.drawable.ico_point_o);
				change_iv1.setBackgroundResource(R.drawable.ico_point);
				break;
		}
	}

	/**
	 * Opens EditServer for the given server with action "editserver" and 0 as the last argument.
	 */
	public void editServer2(Server mServer)
	{
		Intent intent = EditServer.createIntent(this, mServer, false, 0);
		intent.setAction("editserver");
		startActivity(intent);
	}

	/**
	 * Long-press menu for selectedServer. The title is set inside try/catch, so a failure while
	 * reading the name still shows the menu, just without a title.
	 */
	public void showFunctionConfirmDialog()
	{
		final CharSequence[] items = { getResources().getString(R.string.delete),
				getResources().getString(R.string.edit) };

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		try
		{
			DebugLog.log("QFileLogin - selectedServer: "+ selectedServer.getName());
			builder.setTitle(selectedServer.getName());
		}
		catch (Exception e)
		{
			DebugLog.log(e);
		}

		builder.setItems(items, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int item)
			{
				switch (item)
				{
					case ITEM_REMOVE:
					{
						// Dismisses the menu before opening the remove confirmation, so only one
						// dialog is visible.
						dialog.dismiss();
						showServerRemoveConfirmDialog();
						break;
					}
					case ITEM_EDIT:
					{
						editServer2(selectedServer);
						break;
					}
					case ITEM_CANCEL:
					{
						dialog.cancel();
						break;
					}
					default:
					{
						break;
					}
				}
			}
		});
		Dialog alert = builder.create();
		alert.show();
	}

	/**
	 * Asks to delete selectedServer; on confirm the work runs on a background thread while the
	 * loading dialog is shown, and updateServerListHandler reloads the list afterwards.
	 */
	public void showServerRemoveConfirmDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(selectedServer.getName())
				.setMessage(getResources()
						.getString(R.string.confrimDelete))
				.setCancelable(false)
				.setPositiveButton(getString(R.string.confirm),
						new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_SHOW);
											
						// The thread uses a Server built from selectedServer at confirm time, not
						// the field, which other taps may change meanwhile.
						final Server serverToBeDeleted = new Server(selectedServer);
						final ServerController serverController = ServerRuntimeDataManager.getServerController();
						
						new Thread(new Runnable(){
							@Override
							public void run() {
								// Queued transfers for this server are removed from whichever of
								// the download and upload services exists.
								if (CommonResource.hasTransferTasks(serverToBeDeleted)) {
									DownloadService mDownloadService = CommonResource.getDownloadService();
									if (mDownloadService!=null) {
										mDownloadService.removeAllServerTasks(new QCL_Server(serverToBeDeleted));
									}
									UploadService mUploadService = CommonResource.getUploadService();
									if (mUploadService!=null) {
										mUploadService.removeAllServerTasks(new QCL_Server(serverToBeDeleted));
									}
								}
								
								// When the deleted server was an auto-upload target, a preference
								// flag is set so the matching photo auto-upload is reset.
								if (CommonResource.isAutoUploadServer(serverToBeDeleted)) {
									SharedPreferences qfilePreferences = getSharedPreferences(
											"qfile_preferences", MODE_PRIVATE);
									qfilePreferences.edit().putInt("reset_photo_auto_upload", 1).commit();
								}
								
								if (CommonResource.isQGenieAutoUploadServer(serverToBeDeleted)) {
									SharedPreferences qfilePreferences = getSharedPreferences(
											"qfile_preferences", MODE_PRIVATE);
									qfilePreferences.edit().putInt("reset_qgenie_photo_auto_upload", 1).commit();
								}

								//Remove server
								ServerRuntimeDataManager.getServerController().deleteServer(serverToBeDeleted.getID());
								
								String qsyncServerId = serverController.getQsyncServerId();
								String qgenieAutoUploadServerId = serverController.getQGenieAutoUploadServerId();
								// With neither a Qsync server id nor a QGenie auto-upload server
								// id left (both empty), QsyncService is stopped and started again.
								if (qsyncServerId.equals("") && qgenieAutoUploadServerId.equals("")) {
									Intent qsyncServiceIntent = new Intent(QFileLogin.this, QsyncService.class);
									stopService(qsyncServiceIntent);
									startService(qsyncServiceIntent);
								}
								
								// The UI refresh goes through a Handler made on the main thread,
								// since this code runs on the worker thread.
								updateServerListHandler.sendEmptyMessage(0);
							}
						}).start();
						
						dialog.dismiss();
					}
				}).setNegativeButton(getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						dialog.cancel();
					}
				});
		Dialog alert = builder.create();
		alert.show();
		// EditFlag is cleared as soon as the dialog is shown, whatever the user then picks.
		EditFlag = false;
	}
	
	/**
	 * Runs on the main thread after a background delete: hides the loading dialog, reloads the
	 * list and reports the delete.
	 */
	private Handler updateServerListHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_DISMISS);
			showServerList();
			Toast.makeText(QFileLogin.this, getResources().getString(R.string.deleteDone), Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * The showDialog path for the same menu and remove confirmation. Choosing Delete removes the
	 * cached menu dialog, so the next showDialog builds it again with the current server's name.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		switch (id)
		{
			case DIALOG_FUNCTION_CONFIRM:
			{
				final CharSequence[] items = { getResources().getString(R.string.delete),
						getResources().getString(R.string.edit) };

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				try
				{
					DebugLog.log("QFileLogin - selectedServer: "+ selectedServer.getName());
					builder.setTitle(selectedServer.getName());
				}
				catch (Exception e)
				{
					DebugLog.log(e);
				}
				builder.setItems(items, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int item)
					{
						switch (item)
						{
							case ITEM_REMOVE:
							{
								QFileLogin.this.removeDialog(DIALOG_FUNCTION_CONFIRM);
								QFileLogin.this.showDialog(DIALOG_SERVERREMOVE_CONFIRM);
								break;
							}
							case ITEM_EDIT:
							{
								editServer2(selectedServer);
								break;
							}
							case ITEM_CANCEL:
							{
								dialog.cancel();
								break;
							}
							default:
							{
								break;
							}
						}
					}
				});
				dialog = builder.create();
				break;
			}
			case DIALOG_SERVERREMOVE_CONFIRM:
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(selectedServer.getName())
						.setMessage(getResources().getString(R.string.confrimDelete))
						.setCancelable(false)
						.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int id)
							{
								// This path deletes on the UI thread and then reloads the list
								// directly.
								ServerRuntimeDataManager.getServerController().deleteServer(selectedServer.getID());
								showServerList();
							}
						}).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						dialog.cancel();
					}
				});
				dialog = builder.create();
				EditFlag = false;
				break;
			}
		}
		return dialog;
	}

	/**
	 * A picked file from the content request is converted with QCL_Uri.fromUri, returned to the
	 * caller with RESULT_OK, and this screen finishes; a cancel leaves it open. After the send
	 * flow the screen finishes whatever the result.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
			case REQ_ACTION_GET_CONTENT:
				if (resultCode == RESULT_OK)
				{
					Uri tempUri = data.getData();
					Intent newInfo = new Intent();
					Bundle newBundle = new Bundle();
					newInfo.putExtras(newBundle);
					newInfo.setData(com.lanmetro.common.library.sdcard.QCL_Uri.fromUri(tempUri, this, newInfo));
					setResult(RESULT_OK, newInfo);
					finish();
					DebugLog.close();
				}
				break;
			case REQ_ACTION_SEND:
				finish();
				DebugLog.close();
				break;

			default:
				break;
		}
	}

	/**
	 * Asks for credentials when the password is not stored, then logs in with them. It is posted
	 * with runOnUiThread so it can be called from any thread.
	 */
	private void showDialogIsRemeberPasswordOFF()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				final Dialog rememberPasswordOFF = new Dialog(QFileLogin.this);
				rememberPasswordOFF.requestWindowFeature(Window.FEATURE_NO_TITLE); //hide title
				rememberPasswordOFF.setContentView(R.layout.dialog_username_or_password);
				rememberPasswordOFF.setCancelable(false);
				final EditText editTextUsername = (EditText) rememberPasswordOFF.findViewById(R.id.editText_username);
				final EditText editTextUserpassword = (EditText) rememberPasswordOFF.findViewById(R.id.editText_userpassword);
				final CheckBox checkBoxRememberPassword = (CheckBox) rememberPasswordOFF.findViewById(R.id.checkBox_RememberPassword);  				
																
				final RelativeLayout relativeLayoutGuestLogin = (RelativeLayout) rememberPasswordOFF.findViewById(R.id.relativeLayout_GuestLogin);
      	        final CheckBox CheckBoxGuestLogin = (CheckBox) rememberPasswordOFF.findViewById(R.id.checkBox_GuestLogin);
      	        // For a QGenie server the guest box switches between "guest" (password cleared and
      	        // disabled, remember forced on) and "admin" with an editable password.
      	        CheckBoxGuestLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      	        	      	        	
      				@Override
      				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      					
      					if(isChecked)
      					{
      						editTextUsername.setText("guest");
      						checkBoxRememberPassword.setEnabled(false);  
      						checkBoxRememberPassword.setChecked(true);
      						editTextUserpassword.setText("");
      						editTextUserpassword.setEnabled(false);
      						editTextUserpassword.setHint("");
      											
      					}
      					else
      					{
      						editTextUsername.setText("admin");
      						checkBoxRememberPassword.setEnabled(true);
      						editTextUserpassword.setText("");
      						editTextUserpassword.setEnabled(true);
      						editTextUserpassword.setHint(R.string.hint_userpassword);
      					}
      					
      				}
      			});
      	        
      	        // For QGenie servers the guest row is shown and the username is only changed by
      	        // the guest box; other servers get a free username field.
      	        if(selectedServer.isQGenie())
				{
					relativeLayoutGuestLogin.setVisibility(View.VISIBLE);					
					editTextUsername.setEnabled(false);
					
				}
      	        else
      	        {
      	        	relativeLayoutGuestLogin.setVisibility(View.GONE);
      	        	editTextUsername.setEnabled(true);
      	        }
		
				// The fields are filled after the listener is set; setting the username text does
				// not fire the guest box listener.
				String userName = selectedServer.getUsername();
				boolean isRememberPassword = selectedServer.getDoRememberPassword().equals("1") ? true : false;
								
				DebugLog.log(TAG + "isRememberPassword = " + isRememberPassword);
	
				editTextUsername.setText(userName);
				checkBoxRememberPassword.setChecked(isRememberPassword);
	
				Button applyButton = (Button) rememberPasswordOFF.findViewById(R.id.btn_ok);
				Button cancelButton = (Button) rememberPasswordOFF.findViewById(R.id.btn_cancel);
				applyButton.setText(getResources().getString(R.string.login));
				applyButton.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						String username = "";
						String userpassword = "";
						boolean isrememberpassword = false;
	
						// An empty field stays "", so the server gets an empty username or
						// password rather than null.
						if ((editTextUsername != null) && (editTextUsername.length() > 0))
							username = editTextUsername.getText().toString();
	
						if ((editTextUserpassword != null) && (editTextUserpassword.length() > 0))
							userpassword = editTextUserpassword.getText().toString();
	
						if (checkBoxRememberPassword != null)
							isrememberpassword = checkBoxRememberPassword.isChecked();
	
						selectedServer.setUsername(username);
						selectedServer.setPassword(userpassword);
						// Stored as "1"/"0", the same encoding that the tap and auto-login paths
						// test for.
						selectedServer.setRememberPassword(isrememberpassword ? "1" : "0");
						
						if(selectedServer.isQGenie())
						{				
							// For QGenie the guest flag follows the username typed, so typing
							// "guest" without ticking the box also logs in as guest.
							if(username.equals("guest"))
								selectedServer.setIsGuestLogin(true);
							else
								selectedServer.setIsGuestLogin(false);
						}
												
						HelperUtil.hideSoftInput(QFileLogin.this, editTextUsername.getWindowToken());
						rememberPasswordOFF.cancel();
	
						// The dialog is cancelled before login starts, so only the login progress
						// is visible.
						serverlogin();
					}
				});
				cancelButton.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						HelperUtil.hideSoftInput(QFileLogin.this, editTextUsername.getWindowToken());
						rememberPasswordOFF.cancel();
					}
				});
	
				rememberPasswordOFF.show();
			}
        });		
	}

	/**
	 * QGenie servers first go through the network check in checkLastConnectionWithQgenie; other
	 * servers start login at once.
	 */
	private void serverlogin()
	{
		if (selectedServer.isQGenie())
			checkLastConnectionWithQgenie();
		else
			loginProgress();
	}

	/**
	 * Receives the NASLoginHandle result. Events 52-54 cancel the handle and clear logingFlag. Any
	 * other code saves the returned server and posts to loginHandler, but only while logingFlag is
	 * still true, so a login cancelled meanwhile does not go on to the file list.
	 */
	class login_listener implements LoginEventListener
	{
		public void loginFinished(int errorCode, Session ss, ErrorHandlingContext eh)
		{
			// Events 52 to 54 abort the login; 53 and 54 open the server editor
			if (errorCode == 52 ||
					errorCode == 53 ||
					errorCode == 54)
			{
				if (loginHangle!=null)
				{
					loginHangle.cancel();
					loginHangle.disableProgressDialog();
				}
				
				logingFlag=false;
				if ((errorCode == 53) || 
					(errorCode == 54))
				{
					// For 53 and 54 the session and server id are kept, because gotoEditNasHandler
					// reads session to open the editor.
					session = ss;
					serverID=ss.getServer().getID();
				    if (errorCode == 53)
					{						
						Message msg = new Message();
						msg.what = 1;
						gotoEditNasHandler.sendMessage(msg);						
					}
					else if (errorCode == 54)
					{						
						Message msg = new Message();
						msg.what = 2;
						gotoEditNasHandler.sendMessage(msg);						
					}

				}
			}
			else
			{
				// Ensures the list is reloaded when the user comes back to this screen.
				SystemConfig.UPDATE_SERVERLIST = true;
				session = ss;
				serverID=ss.getServer().getID();
				selectedServer = ss.getServer();
				CommonResource.selectedSession = new Session(ss);
				ServerController serverController = ServerRuntimeDataManager
						.getServerController();
				
				// The server record is saved before loginHandler runs, so the list and later
				// logins see the latest values.
				serverController.updateServer(selectedServer.getID(),
						selectedServer);

				if (logingFlag)
				{
					loginHandler.sendEmptyMessage(0);
				}
			}
		}
	};

	/**
	 * Starts a UDP login for selectedServer with a new handle and listener. Both connect lists are
	 * cleared first so no earlier attempt's addresses are reused. On an exception it only logs and
	 * hides the handle's progress dialog on the UI thread.
	 */
	private void loginProgress()
	{
		try
		{
			logingFlag = true;
			serverID=selectedServer.getID();
			selectedServer.CleanAlreadyConnectList();
			selectedServer.CleanConnectList();
			if (loginHangle != null)
				loginHangle = null;
			loginHangle = new NASLoginHandle(this, selectedServer, 1);
			loginHangle.NASLoginWithUDP(new login_listener(), selectedServer, new IPInfoItem());
		}
		catch (Exception e)
		{
			DebugLog.log(e);						

			runOnUiThread(new Runnable()
			{

				@Override

				public void run()

				{

					if (loginHangle != null)
						loginHangle.disableProgressDialog();

				}

			});
		}

	}

	/**
	 * Chooses how a QGenie login starts. If the launching intent has a "qgenieLanMac" extra, a
	 * client scan looks for that MAC and, when found, its IP becomes the server's external IP
	 * before login. Otherwise the current Wi-Fi BSSID is compared, ignoring case, with the one
	 * saved at the last QGenie login.
	 */
	private void checkLastConnectionWithQgenie()
	{
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		String gatewayMac = "";
		if (bundle != null)
		{
			if (bundle.get("qgenieLanMac") == null)
				gatewayMac = "";
			else
				gatewayMac = bundle.get("qgenieLanMac").toString();
		}

		if (gatewayMac.length() != 0)
		{
			ClientScanner scanner = new ClientScanner(QFileLogin.this);
			scanner.isClientConnected(gatewayMac, new ClientScanner.FinishDetectListener()
			{
				@Override
				public void didFinishDetectConnect(final ClientScanner.Client client)
				{
					if (client != null)
						selectedServer.setExternalIP(client.getIp());
					// Login starts whether or not the scan found the client; a null client only
					// leaves the external IP unchanged.
					loginProgress();
				}
			});
		}
		else
		{
			SharedPreferences preference = getSharedPreferences(CONNECTED_WIFI_MAC, android.content.Context.MODE_PRIVATE);
			final String lastConnectedWifi = preference.getString(LAST_WIFI_MAC, "");
			WifiManager mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
			if (lastConnectedWifi.length() != 0 && wifiInfo != null)
			{
				final String currentWiFiBssid = (wifiInfo.getBSSID() == null) ? "" : wifiInfo.getBSSID();
				if (currentWiFiBssid.equalsIgnoreCase(lastConnectedWifi))
				{
					loginProgress();
				}
				else
				{
					// On a different network a warning is shown: the negative button continues the
					// login and the positive button, with no listener, only closes the dialog.
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(QFileLogin.this);
					alertDialog.setTitle(R.string.warning);
					alertDialog.setMessage(R.string.check_connect_to_qgenie);
					alertDialog.setCancelable(false);
					alertDialog.setNegativeButton(R.string.continue_login,
							new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog,
										int which)
								{
									loginProgress();
								}
							});
					alertDialog.setPositiveButton(R.string.cancel, null);
					alertDialog.show();
				}
			}
			else
			{
				// With no saved BSSID or no Wi-Fi info, login starts without a warning.
				loginProgress();
			}
		}
	}

	/**
	 * Reconnects the current session's server through TUTK: the old session is removed, the server
	 * record is cleaned, and NASLoginWithTUTK reports to the same login_listener. An exception is
	 * handled as in loginProgress.
	 */
	private void serverLoginWithTUTK()
	{
		try
		{
			logingFlag = true;
			session = CommonResource.selectedSession;
			serverID=CommonResource.selectedSession.getServer().getID();
			selectedServer = CommonResource.selectedSession.getServer();
			if(session!=null)
			SessionManager.getSingletonObject().removeSession(this.session);
			selectedServer = CommonResource.cleanSever(selectedServer);
			if (loginHangle != null)
				loginHangle = null;
			loginHangle = new NASLoginHandle(this, selectedServer, 1);
			loginHangle.NASLoginWithTUTK(new login_listener(), selectedServer, new IPInfoItem());
		}
		catch (Exception e)
		{
			DebugLog.log(e);	

			runOnUiThread(new Runnable()
			{

				@Override

				public void run()

				{

					if (loginHangle != null)
						loginHangle.disableProgressDialog();

				}

			});
		}

	}

	/**
	 * Orders servers by modified-time string in descending order, ignoring case. This is plain
	 * string order: "9" comes before "10" because '9' > '1', so newest-first holds only when all
	 * times share the same fixed-width format.
	 */
	class DateModifiedComparator implements Comparator<Object>
	{
		public int compare(Object a, Object b)
		{
			Server temp1 = (Server) a;
			Server temp2 = (Server) b;
			String aData = temp1.getModifiedTime();
			String bData = temp2.getModifiedTime();
			return bData.toLowerCase().compareTo(aData.toLowerCase());
		}
	}

	/**
	 * Opens the local download folder, depending on how this screen was launched: a content
	 * request opens the file manager for a result, a single or multiple share saves the shared
	 * items into the download folder and finishes, and otherwise the file manager opens normally.
	 */
	private void downloadFolderButtonAction()
	{
		Intent currentIntent = new Intent();
		currentIntent.setClass(QFileLogin.this, FileManagerActivity.class);

		currentIntent.putExtra("server", this.selectedServer);
		// The "limit" extra comes from GlobalSettings.getFolderSize with argument 0, and MODE 1 is
		// passed to the file manager.
		currentIntent.putExtra("limit", GlobalSettings.getFolderSize(QFileLogin.this, 0)).putExtra("MODE", 1);

		if (SystemConfig.ACTION_GET_CONTENT == 1)
			startActivityForResult(currentIntent, REQ_ACTION_GET_CONTENT);
		else if (SystemConfig.ACTION_SEND == 1)
		{
			CommonResource.saveFileToDownloadFolder(QFileLogin.this, CommonResource.getSharingUri(), getContentResolver());
			finish();
			DebugLog.close();
		}
		else if(SystemConfig.ACTION_SEND_MULTIPLE==1)
		{			
	        CommonResource.saveFilesToDownloadFolder(QFileLogin.this,CommonResource.getSharingUris(),getContentResolver());
			finish();
			DebugLog.close();
		}
		else
			startActivity(currentIntent);

	}
	
	/**
	 * Acts on a tapped row: the position must be below the list count. In edit mode it opens the
	 * editor; otherwise it needs a network connection and then logs in directly if the password is
	 * stored, or asks for credentials first.
	 */
	private void serverListOnItemClickProcess(int position)
	{
		DebugLog.log("QFileLogin - position: " + position);
		
		if (position < mServerListView.getCount())
		{
			Server serverData = (Server) mServerListView.getItemAtPosition(position);
			if (serverData != null) {
				DebugLog.log("QFileLogin - serverData.getName(): "+ serverData.getName());
				// The WebDAV port is set globally before login, so later code reads the port of
				// the server just chosen.
				SystemConfig.WEBDAV_PORT = serverData.getWebDavPort();
				selectedServer = serverData;
				if (EditFlag)
				{
					editServer2(selectedServer);
				}
				else
				{
					if (!NetworkCheck.networkIsAvailable(QFileLogin.this))
					{
						Toast.makeText(QFileLogin.this,
								R.string.noNetwork, Toast.LENGTH_LONG).show();
						return;
					}
					
					if (serverData.getDoRememberPassword().equals("1"))
					{
						logingFlag = true;
						serverlogin();
					}
					else
					{
						logingFlag = false;
						showDialogIsRemeberPasswordOFF();
					}
				}
			}
		}
	}

	/**
	 * Sent by the list adapter's edit control, with the row position in msg.arg1; it opens the
	 * editor for that row's server.
	 */
	public Handler serverMoreEditHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int position = msg.arg1;
			DebugLog.log("QFileLogin - position: " + position);
			
			if (position < mServerListView.getCount())
			{
				Server server = (Server) mServerListView.getItemAtPosition(position);
				if (server != null) {
					editServer2(server);
				}
			}

		}
	};

	public Handler clickServerItemHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int position = msg.arg1;
			serverListOnItemClickProcess(position);
		}
	};

	/**
	 * Long press: the row's server becomes selectedServer and the Delete/Edit menu opens.
	 */
	public Handler longClickServerItemHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int position = msg.arg1;
			DebugLog.log("QFileLogin - position: " + position);
			if (position < mServerListView.getCount())
			{
				selectedServer = (Server) mServerListView.getItemAtPosition(position);
				DebugLog.log("QFileLogin - QFileLogin.this.selectedServer: "+ selectedServer.getName());
				showFunctionConfirmDialog();
			}
				
		}
	};

	/**
	 * Runs on the main thread after a login finishes. A non-empty sid counts as success: the
	 * domain list is refreshed on a worker thread and the user is sent on. Otherwise the handle's
	 * error code picks the message. If logingFlag was cleared meanwhile, the login is cancelled.
	 * Every path ends by clearing logingFlag and selectedServer.
	 */
	public Handler loginHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			final ServerController controller = ServerRuntimeDataManager.getServerController();
			// Read without a null check; a message is only sent from login_listener after
			// loginHangle has been set.
			loginHangle.disableProgressDialog();
			if (logingFlag)
			{
				if (session != null && !session.getSid().equals(""))
				{
					DebugLog.log("QFileLogin - login session established");
					CommonResource.checkServer(QFileLogin.this, session.getServer());
					// Refresh the server's domain list in the background
					updateDomainListThread = new Thread(new Runnable()
					{
						String threadServerID = serverID;

						@Override
						public void run()
						{
							// The id is read again when the thread runs, taking the value serverID
							// holds at that moment.
							threadServerID = serverID;
							Server server = controller.getServer(threadServerID);
							String[] domains = ListController.getDomainList(session);
							String errorMessage = "";
							// The same-NAS check runs only while the session's server has no
							// confirmed same-NAS result; an empty message saves the domain list,
							// otherwise a confirm dialog is shown.
							if (!session.getServer().isSameNasConfirmSuccess())
								errorMessage = CommonResource.checkIsSameNAS(QFileLogin.this, server, domains);
							if (errorMessage.isEmpty())
							{
								new Thread(new CommonResource.updateServerList(QFileLogin.this, server, server,
										null, threadServerID, domains)).start();
							}
							else
							{
								String title = getResources().getString(R.string.warning);
								CommonResource.showConfirmDialog(QFileLogin.this, title, errorMessage, server,
										server, session, threadServerID, domains, 1);
							}
						}
					});
					updateDomainListThread.start();
					CommonResource.setActiveServer(selectedServer);
					DebugToast.show(QFileLogin.this, "Login time: " + loginHangle.getLoginProcessTime() + "ms", 1);
					// Without a pending share, login opens a file list; with a share it opens the
					// upload folder picker, passing function 7 for a single item and 9 for
					// several.
					if (SystemConfig.ACTION_SEND != 1 && SystemConfig.ACTION_SEND_MULTIPLE != 1)
					{
						Intent intent = new Intent();
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("server", selectedServer);
						intent.setClass(QFileLogin.this, NasFileList.class);
						// as the tablet's login (its Splash opened it) on a large screen: the tablet's main frame
						if (fromSplash && com.lanmetro.common.library.util.QCL_ScreenUtil.getScreenLayoutSize(QFileLogin.this) >= android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE)
						{
							// On large screens reached from the splash flow, the session manager
							// is set up first and the tablet file list opens with a QCL_Server
							// built from the selected server.
							com.lanmetro.base.wrapper.loginmanager.QBW_SessionManager.getSingletonObject().init(new com.lanmetro.base.wrapper.loginmanager.datastruct.QBW_SessionManagerConfiguration.Builder(QFileLogin.this)
									.setAuthenticationAPI(new com.zendavel.qfilehd.controller.AuthController()).seLoginStatusListener(null).setSupportRedirect(true).build());
							intent.setClass(QFileLogin.this, com.zendavel.qfilehd.activity.nasfilelist.NasFileListActivity.class).putExtra("server", new QCL_Server(selectedServer));
						}
						// For a content request the file list opens for a result, so
						// onActivityResult can return the picked file to the caller.
						if (SystemConfig.ACTION_GET_CONTENT == 1)
							startActivityForResult(intent, REQ_ACTION_GET_CONTENT);
						else
							startActivity(intent);
						// Runs on every login that opens a file list; checkAutoBackupContacts acts
						// only for QGenie servers.
						checkAutoBackupContacts();
					}
					else
					{
						Intent intent = new Intent();
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(QFileLogin.this, UploadFolderSelector.class);
						intent.putExtra("server", selectedServer);
						intent.putExtra("function", SystemConfig.ACTION_SEND == 1 ? 7 : 9);
						startActivityForResult(intent, REQ_ACTION_SEND);
					}
					// The login-OK toast is shown only when the debug timing toast is turned off.
					if (!DebugToast.getEnable())
						Toast.makeText(QFileLogin.this, getString(R.string.loginOK), Toast.LENGTH_SHORT).show();
				}
				else
				{
					DebugToast.show(QFileLogin.this, "Login failed time: " + loginHangle.getLoginProcessTime() + "ms", 1);
					DebugLog.log("QFileLogin - loginHangle.getErrorCode(): " + loginHangle.getErrorCode());
					// Handle error 1 shows no network, 2 connection failure, 3 wrong credentials
					// and 11 the firmware message; any other code shows connection failure.
					switch (loginHangle.getErrorCode())
					{
						case 1:
							DebugLog.log("QFileLogin - Can't access network");
							showMessageAlarm(session.getServerName(),
									getResources().getString(R.string.noNetwork), view);
							break;
						case 2:
							DebugLog.log("QFileLogin - Can't connect to server");
							showMessageAlarm(session.getServerName(),
									getResources().getString(R.string.str_connection_failed), view);
							break;
						case 3:
							DebugLog.log("QFileLogin - Wrong username or password");
							showMessageAlarm(session.getServerName(),
									getResources().getString(R.string.wrongUsernameorPassword), view);
							break;
						case 11:
							DebugLog.log("QFileLogin - FW version error");
							showMessageAlarm(session.getServerName(),
									getResources().getString(R.string.str_only_support_nas_firmware_version_and_above, "3.6.1"),
									view);
							break;
						default:
							showMessageAlarm(session.getServerName(),
									getResources().getString(R.string.str_connection_failed), view);
							break;
					}
				}
			}
			else
			{
				// logingFlag was cleared before this message arrived, so the handle is cancelled
				// and any running domain-list thread interrupted.
				DebugLog.log("QFileLogin - stopLogin");
				if (loginHangle != null)
					loginHangle.cancel();
				if (updateDomainListThread != null)
					updateDomainListThread.interrupt();
			}
			// Cleared on every path, so the next edit, delete or login needs a fresh selection.
			logingFlag = false;
			selectedServer = null;
		}
	};

	/**
	 * Taps on list rows go through the same handling as taps reported by the adapter's handler.
	 */
	AdapterView.OnItemClickListener serverListOnItemClick = new AdapterView.OnItemClickListener()
	{
		public void onItemClick(AdapterView<?> parent, View v, int position, long id)
		{
			serverListOnItemClickProcess(position);
		}
	};

	/**
	 * D-pad selection makes only the selected row focusable and gives it focus, so focus follows
	 * the highlight.
	 */
	AdapterView.OnItemSelectedListener serverListOnItemSelected = new AdapterView.OnItemSelectedListener()
	{
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
		{
			if (parent.getFocusedChild() != null)
				parent.getFocusedChild().setFocusable(false);

			if (view != null)
			{
				view.setFocusable(true);
				view.requestFocus();
			}
		}

		public void onNothingSelected(AdapterView<?> parent)
		{

		}
	};

	private DialogInterface.OnClickListener progressCancelButtonListener = new DialogInterface.OnClickListener()
	{
		public void onClick(DialogInterface dialog, int which)
		{
			progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_DISMISS);
		}
	};

	private View.OnClickListener localFolderEvent = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			downloadFolderButtonAction();
		}
	};

	private View.OnClickListener autoSearchServerEvent = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			Intent intent = new Intent();
			// Each top button passes selectedServer as the "server" extra; it is null after any
			// login message has been handled.
			intent.putExtra("server", selectedServer);
			intent.setClass(QFileLogin.this, SearchLocalServerList.class);
			startActivity(intent);
		}
	};

	private View.OnClickListener transferStatusInfoEvent = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			Intent intent = new Intent();
			intent.putExtra("server", selectedServer);
			// CLEAR_TOP reuses an existing transfer status screen instead of stacking a second
			// one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(QFileLogin.this, TransferStatusSummary.class);
			startActivity(intent);
		}
	};

	private View.OnClickListener setlimiteEvent = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("server", selectedServer);
			intent.setClass(QFileLogin.this, GlobalSettings.class);
			startActivity(intent);
		}
	};

	private View.OnClickListener infoEvent = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("server", selectedServer);
			intent.setClass(QFileLogin.this, AboutQfile.class);
			startActivity(intent);
		}
	};


	/**
	 * After a QGenie login, runs the contacts auto-backup check and saves the current Wi-Fi BSSID,
	 * which checkLastConnectionWithQgenie compares on the next QGenie login. Non-QGenie servers do
	 * nothing; missing Wi-Fi info or a null BSSID leaves the saved value unchanged.
	 */
	private void checkAutoBackupContacts() {
		if (selectedServer.isQGenie())
		{
			ContactsBackgroundTask task = new ContactsBackgroundTask(QFileLogin.this, selectedServer, false);
			task.checkAutoBackupContacts();
			// Remember the BSSID of the Wi-Fi used for this login
			WifiManager mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
			if (wifiInfo == null) return;
			String currentBSSID = wifiInfo.getBSSID();
			if (currentBSSID != null)
			{
				SharedPreferences preference = getSharedPreferences(CONNECTED_WIFI_MAC, android.content.Context.MODE_PRIVATE);			
				SharedPreferences.Editor editor = preference.edit();
				editor.putString(LAST_WIFI_MAC, currentBSSID);
				editor.commit();			
			}
		}
	}

}
