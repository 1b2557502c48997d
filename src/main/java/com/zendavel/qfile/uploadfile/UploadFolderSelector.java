/*
 * Lets the user browse the folders of a server session and confirm one as the target of the action
 * chosen by the "function" intent extra: copying or moving one or many items, storing an upload
 * folder, setting the photo auto-upload folder, saving shared content, or choosing an extract
 * folder. The browsed location is a list of path pieces. Back, breadcrumb and Qsync taps edit that
 * list and post to handlerInit, which rebuilds the layout, loads the folder list on a worker
 * thread and passes it to handler to fill the ListView. Each rebuild through initViewComponents
 * derives currentPath and mUploadFolderPath from the list, so the picked folder follows the folder
 * on screen. Copy and move requests run in AsyncTasks that register the started server jobs with
 * BackgroundTaskManager and then open the task list. Folder creation runs through
 * BackgroundOperationTask, which can answer listings from a parsed cache.
 */
package com.zendavel.qfile.uploadfile;

import com.zendavel.qfile.controller.LegacySession;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendavel.common.debug.DebugLog;
import com.zendavel.common.errorhandling.ErrorCode;
import com.zendavel.common.errorhandling.ErrorHandlingContext;
import com.zendavel.common.qtshttpapi.util.NetworkCheck;
import com.zendavel.common.util.MessageDialog;
import com.zendavel.qfile.R;
import com.zendavel.qfile.activity.backgroundtask.BackgroundTaskListActivity;
import com.zendavel.qfile.activity.globalsettings.GlobalSettings;
import com.zendavel.qfile.activity.serverlogin.ChoosePhotoAutoUploadServer;
import com.zendavel.qfile.common.CommonActivity;
import com.zendavel.qfile.common.CommonFunctions;
import com.zendavel.qfile.common.CommonResource;
import com.zendavel.qfile.common.ConfigDebugToast;
import com.zendavel.qfile.common.ServerRuntimeDataManager;
import com.zendavel.qfilehd.common.backgroundtask.BackgroundTaskManager;
import com.zendavel.qfilehd.common.backgroundtask.impl.BackgroundCopyTask;
import com.zendavel.qfilehd.common.backgroundtask.impl.BackgroundMoveTask;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.common.qtshttpapi.loginmanager.Server;
import com.zendavel.common.qtshttpapi.loginmanager.Session;
import com.zendavel.common.qtshttpapi.loginmanager.SessionManager;
import com.zendavel.qfile.common.util.CacheParse;
import com.zendavel.qfile.common.util.TimeHelper;
import com.zendavel.qfile.controller.FileController;
import com.zendavel.qfile.controller.ListController;
import com.zendavel.qfile.qsyncpro.controller.NasDaemonTaskState;
import com.zendavel.qfile.controller.ServerController;
import com.zendavel.qfile.uploadfile.component.FolderListSimpleAdapter;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public class UploadFolderSelector extends CommonActivity
{
	/**
	 * Folder entries of the current location, written by the loader thread and by
	 * BackgroundOperationTask and read on the main thread to build rows; null is treated like an
	 * empty folder by handler.
	 */
	private ArrayList<FileItem>				fileList				= null;
	private static final int				ROOT_TAG				= 0;
	private static final int				CHILD_TAG				= 1;
	/**
	 * Acquired from SelServer on the loader thread in handlerInit. Every listing, copy, move and
	 * add-folder call uses it, so those calls depend on a load having finished first.
	 */
	private Session							session					= null;
	private ListView						mListView				= null;

	private TextView						currentPathTitle		= null;
	/**
	 * Row data for the adapter, one map per FileItem in fileList order; rebuilt by setFileList and
	 * null until its first call.
	 */
	private ArrayList<HashMap<String, Object>>	folderTitleList;

	private HashMap<String, Object>			folderMap				= null;

	private Button							confirmButton			= null;
	/**
	 * Destination used by the copy, move, folder-pick and auto-upload branches. It is reset to
	 * currentPath on every initViewComponents, so a value given through setUploadFolderPath lasts
	 * only until the next rebuild.
	 */
	private String							mUploadFolderPath		= "";
	/**
	 * Navigation stack joined with no separator to form currentPath, so each entry carries its own
	 * leading slash, as the Qsync entry "/home/.Qsync" does. An empty stack means the share root.
	 */
	private LinkedList<String>					mLinkedCurrentFolderPath	= new LinkedList<String>();
	/**
	 * Folder being shown: "/" at root, or mMyFavoriteRealPath when that is set. Used for listings,
	 * breadcrumbs and new folders.
	 */
	private String							currentPath				= "";
	private String							mMyFavoriteRealPath		= "";

	/* for saving- usage in onCreate() */
	private SharedPreferences				settings				= null;
	/**
	 * Written only by MODE_PICK_FOLDER, which stores the picked path under
	 * PreferencesPhotoUploadForderPath.
	 */
	private SharedPreferences.Editor		editor					= null;
	private TextView						numberofFiles			= null;

	private StateListDrawable				drwBackgroundSend		= null;
	/**
	 * Static, so shared across instances. The loader thread sets it before fetching; handler
	 * clears it once results are shown, and the thread clears it on an exception. Together with
	 * dialog it stops a second load from starting while one is pending.
	 */
	public static boolean					reading					= false;
	/**
	 * Static progress dialog opened by handlerInit for each load and closed in handler's finally
	 * block.
	 */
	public static Dialog					dialog;
	/**
	 * Set before adding a folder so the following listing goes to the server instead of the cache.
	 * It is cleared after that server fetch, on cancellation, and when a finished task is still on
	 * its own path.
	 */
	private boolean							refreshFlag				= false;

	/**
	 * Empty unless the session qualifies for Qsync, then "/home/.Qsync". When set, a Qsync header
	 * row appears at root and breadcrumbs show that prefix as "/Qsync".
	 */
	private String							mQsyncFolderPath		= "";
	
	private ErrorHandlingContext			mErrorHandlingContext	= null;
	/**
	 * Values of the "function" extra read into method. Each selects a branch of
	 * confirmButtonEvent, and MODE_PICK_PHOTO_AUTO_UPLOAD_FOLDER also changes where back leads
	 * from root.
	 */
	public static final int				MODE_COPY_FILE				= 1;
	public static final int				MODE_MOVE_FILE				= 2;
	public static final int				MODE_PICK_FOLDER				= 3;
	public static final int				MODE_MULTICOPY_FILE				= 4;
	public static final int				MODE_MULTIMOVE_FILE				= 5;
	public static final int				MODE_PICK_PHOTO_AUTO_UPLOAD_FOLDER		= 6;
	public static final int				MODE_PICK_FOLDER_TO_SAVE_DATA = 7;
	public static final int				MODE_PICK_FOLDER_TO_EXTRACT = 8;
	public static final int MODE_PICK_FOLDER_TO_SAVE_DATAS = 9;
	
	private LayoutInflater					mInflater;
	private LinearLayout					mNoSuchTypeFileNoticeLayout;
	/**
	 * Kept across rebuilds. When fileList is null, setFileList puts this earlier adapter on the
	 * new ListView instead of making one.
	 */
	private FolderListSimpleAdapter		mFolderListAdapter		= null;
	private int							method;
	private PorterDuffColorFilter		defaultfColorFilter;

	@Override 
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		mErrorHandlingContext = new ErrorHandlingContext();

		mInflater = LayoutInflater.from(this);

		// The activity requires extras: getExtras() is dereferenced directly, and the confirm
		// branches and tasks read further extras from it.
		method = this.getIntent().getExtras().getInt("function");

		// get shared preferences here

		/**
		 * using shared preferences to store the picked upload folder path
		 */
		settings = getSharedPreferences("qfile_preferences", 0);
		editor = settings.edit();

		// This first rebuild shows the layout at once. The handlerInit message then rebuilds it
		// again and starts the first load.
		initViewComponents();
		handlerInit.sendEmptyMessage(0);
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
	/**
	 * Re-inflates the whole layout on each call, discarding the old views. Every listener, the
	 * Qsync header and the breadcrumbs are therefore set up again on fresh views, and a header is
	 * never added twice to one ListView. When SelServer is null only setContentView runs.
	 */
	private void initViewComponents()
	{
		setContentView(R.layout.upload_folder_selector);
		if(SelServer!=null){
		CommonResource.changTitlebarTheme(UploadFolderSelector.this,SelServer);
		findViewById(R.id.backButton).setOnClickListener(backEvent);
		mNoSuchTypeFileNoticeLayout = (LinearLayout) findViewById(R.id.NoSuchTypeFileNoticeLayout);
		mListView = (ListView) findViewById(R.id.UploadFolderListView);
		mListView.setOnItemSelectedListener(itemListOnItemSelected);
		mListView.setItemsCanFocus(true);

		confirmButton = (Button) findViewById(R.id.UploadPathConfirmButton);
		confirmButton.setOnClickListener(confirmButtonEvent);
		confirmButton.setOnTouchListener(buttonOnTouch);

		// Example: entries "/Public" and "/photos" join to "/Public/photos". No entries give "",
		// which becomes "/".
		String folderPath = "";
		for(String mCurrentFolderPath : mLinkedCurrentFolderPath)
		{
			folderPath += mCurrentFolderPath;
		}

		if(folderPath.equals(""))
		{
			folderPath = "/";
		}

		DebugLog.log("currentPath: " + folderPath);
		currentPath = folderPath;
		// A favourite (or a folder listed by its original path) stands for a folder elsewhere:
		// that real path is the one listed and picked.
		if(mMyFavoriteRealPath.length() > 0) currentPath = mMyFavoriteRealPath;
		// The copy, move, folder-pick and auto-upload confirm branches act on mUploadFolderPath,
		// so they target whatever folder is listed.
		mUploadFolderPath = currentPath;

		// The Qsync header row is offered only at root, and only once a load has set
		// mQsyncFolderPath.
		if((currentPath.equals("/") || currentPath.equals("")) && mQsyncFolderPath.length() > 0 && mInflater != null) {
			View qsyncFolderView = mInflater.inflate(R.layout.folder_listview_item, null);
			if(qsyncFolderView != null) {
				CheckBox serverCheckedCheckBox = (CheckBox) qsyncFolderView.findViewById(R.id.ServerChecked);
				ImageView FolderItemImage = (ImageView) qsyncFolderView.findViewById(R.id.FolderItemImage);
				TextView titleTextView = (TextView) qsyncFolderView.findViewById(R.id.ItemTitle);
				ImageView nextFolderItemImage = (ImageView) qsyncFolderView.findViewById(R.id.ItemImage);
				if(serverCheckedCheckBox != null) serverCheckedCheckBox.setChecked(false);
				if(FolderItemImage != null) FolderItemImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_qsync));
				if(titleTextView != null) titleTextView.setText("Qsync");
				if(nextFolderItemImage != null) nextFolderItemImage.setImageDrawable(getResources().getDrawable(R.drawable.ico_more));
				qsyncFolderView.setOnClickListener(QsyncFolderClickEvent);

				// A tap on the header goes to QsyncFolderClickEvent and not to the adapter's rows.
				mListView.addHeaderView(qsyncFolderView);
			} else {
				DebugLog.log("qsyncFolderView is null!!! wth!");
			}
		}

		this.setPath(currentPath);

		// Tag 1 inside a folder allows creating a folder. Tag 0 at root makes enterAddFolderEvent
		// show a warning instead.
		if(getCurrentFolderPath().size() > 0) {
			((ImageView) findViewById(R.id.imageView_AddFolderButton)).setTag(1);
		} else {
			((ImageView) findViewById(R.id.imageView_AddFolderButton)).setTag(0);
		}
		((ImageView) findViewById(R.id.imageView_AddFolderButton)).setOnClickListener(enterAddFolderEvent);
		}
	}
	/**
	 * Called on the loader thread. Inside a folder it lists the subfolders of currentPath; at root
	 * it lists the writable share folders. Both calls report request errors to
	 * serverRequestFailedHandler. It also sets the add-folder tag by the same rule as
	 * initViewComponents, and it needs session to be acquired already.
	 */
	private ArrayList<FileItem> getFileList(Server SelServer)
	{
		if(getCurrentFolderPath().size() > 0) {
			fileList = ListController.getFolderList(session, currentPath, UploadFolderSelector.this, serverRequestFailedHandler, true);
			((ImageView) findViewById(R.id.imageView_AddFolderButton)).setTag(1);
		} else {
			fileList = ListController.getWritableShareRootFolderList(session, UploadFolderSelector.this, serverRequestFailedHandler, true);
			((ImageView) findViewById(R.id.imageView_AddFolderButton)).setTag(0);
		}

		return fileList;
	}
	/**
	 * Turns fileList into row maps for FolderListSimpleAdapter. ItemTitle holds the name, and
	 * ItemImage holds the more-arrow only for entries with subfolders, so the key is absent for
	 * the rest. The adapter also receives fileList itself and this activity.
	 */
	private void setFileList()
	{
		folderTitleList = new ArrayList<HashMap<String, Object>>();
		if(fileList != null)
		{
			Iterator<FileItem> it = fileList.iterator();
			while(it.hasNext())
			{
				FileItem fileItem = it.next();

				folderMap = new HashMap<String, Object>();
				if(fileItem.hasSubFolder()) folderMap.put("ItemImage", R.drawable.ico_more);
				folderMap.put("ItemTitle", fileItem.getName());
				folderTitleList.add(folderMap);
			}

			mFolderListAdapter = new FolderListSimpleAdapter(this, folderTitleList, R.layout.folder_listview_item, new String[] {"ItemImage", "ItemTitle"}, new int[] {R.id.ItemImage, R.id.ItemTitle}, UploadFolderSelector.this, fileList);
		}

		// With a null fileList no new adapter is made, and the earlier one, if any, is placed on
		// the freshly inflated ListView.
		if(mFolderListAdapter != null) mListView.setAdapter(mFolderListAdapter);
		
		mListView.setLongClickable(false);
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	}
	/**
	 * Starting point of every reload: rebuild the layout, show the progress dialog, then run
	 * session acquisition and listing on a new thread so they stay off the main thread.
	 */
	public Handler handlerInit = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			initViewComponents();

			DebugLog.log("ProgressDialog.show()");
			// Back can cancel it but an outside touch cannot. It is kept in the static dialog so
			// handler can close it.
			dialog = ProgressDialog.show(UploadFolderSelector.this, null, getResources().getString(R.string.loading), true, true);
			dialog.setCanceledOnTouchOutside(false);

			Thread thread = new Thread(new Runnable()
			{
				public void run()
				{
					try
					{
						if(SelServer != null)
						{
							// dialog was just shown, so this normally passes only when reading is
							// false. If a load is already in flight this one is skipped, and the
							// in-flight load's handler message later dismisses the shared dialog,
							// which by then is this newer one.
							if(dialog.isShowing() == false || reading == false)
							{
								session = SessionManager.getSingletonObject().acquireSession(UploadFolderSelector.this.SelServer, mErrorHandlingContext);

								mQsyncFolderPath = "";
								// Qsync is offered only when a session exists, validNASFWversion
								// accepts it against "4.0.0", the Qsync sid is non-empty and
								// isToGoBox is false. This is settled before the result is posted
								// because handler's rebuild reads it to add the header row.
								if(session != null && ErrorCode.validNASFWversion("4.0.0", session.getFirmwareVersion()) && session.getQsyncSid() != null && session.getQsyncSid().length() > 0 && session.isToGoBox() == false) mQsyncFolderPath = "/home/.Qsync";
		
								// Set before the fetch so that an overlapping handlerInit sees a
								// load in progress.
								reading = true;
								fileList = getFileList(UploadFolderSelector.this.SelServer);
								// Hands the result to the main thread, where handler builds the
								// views.
								handler.sendEmptyMessage(0);
							}
						}
					}
					catch(Exception e)
					{
						DebugLog.log(e);
		
						// On failure no message is posted, so the dialog stays open until the user
						// cancels it.
						reading = false;
					}
				}
			});
			thread.start();
			thread = null;
		}
	};

	/**
	 * Runs on the main thread after each load. It rebuilds the layout, which now sees
	 * mQsyncFolderPath, and then shows either folder rows or the empty-folder notice.
	 */
	public Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			try
			{
				initViewComponents();
				// A null or empty list both lead to the notice instead of rows.
				if(fileList!=null && fileList.size() > 0) 
				{
					mListView.setVisibility(View.VISIBLE);
					mNoSuchTypeFileNoticeLayout.setVisibility(View.INVISIBLE);
					setFileList();
				}
				else
				{
					if(mListView != null)
					{
						mListView.setVisibility(View.INVISIBLE);
						mNoSuchTypeFileNoticeLayout.setVisibility(View.VISIBLE);
						// Clearing the row data and notifying the wrapped adapter empties a list
						// shown earlier. Any exception in this cleanup is logged by the catch
						// below, and the finally block still runs.
						folderTitleList.clear();
	
						HeaderViewListAdapter headerViewAdapter = (HeaderViewListAdapter) mListView.getAdapter();
						if(headerViewAdapter != null)
						{
							FolderListSimpleAdapter adapter = (FolderListSimpleAdapter) headerViewAdapter.getWrappedAdapter();
							if(adapter != null) adapter.notifyDataSetChanged();
						}
					}
				}
			}
			catch(Exception e)
			{
				DebugLog.log(e);
			}
			finally
			{
				// Runs on every path, so reading is released and the loading dialog closed whether
				// or not the views were filled.
				reading = false;
				if(dialog != null && dialog.isShowing())
				{
					dialog.dismiss();
				}
			}
		}
	};
	/**
	 * Receives request failures from ListController calls. It always shows a short generic toast.
	 * When msg.obj carries an exception with a message, it also shows a debug toast with that
	 * message plus any "response" string from the message bundle.
	 */
	public Handler serverRequestFailedHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			Toast.makeText(UploadFolderSelector.this, getString(R.string.error_occurred), Toast.LENGTH_SHORT).show();

			Exception e = (Exception) msg.obj;
			if(e != null && e.getMessage() != null)
			{
				String message = getString(R.string.error_generic) + e.getMessage();
				Bundle bundle = msg.getData();
				if(bundle != null)
				{
					String response = bundle.getString("response");
					if(response != null)
					{
						message += " response: " + response;
					}
				}

				ConfigDebugToast.show(UploadFolderSelector.this, message, Toast.LENGTH_LONG);
				DebugLog.log(message);
			}
		}
	};
	/**
	 * Title-bar back. Inside a folder it pops the last path entry and reloads. At root it closes
	 * the activity, first reopening ChoosePhotoAutoUploadServer with CLEAR_TOP in auto-upload
	 * mode.
	 */
	private View.OnClickListener backEvent = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			if(mLinkedCurrentFolderPath.size() > 0)
			{
				mLinkedCurrentFolderPath.removeLast();
				handlerInit.sendEmptyMessage(0);
			}
			else
			{
				if(method==MODE_PICK_PHOTO_AUTO_UPLOAD_FOLDER)
				{
					Intent intent = new Intent();
			        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(UploadFolderSelector.this, ChoosePhotoAutoUploadServer.class);
					intent.putExtra("server", SelServer);
					startActivity(intent);
				}
				
				UploadFolderSelector.this.finish();

			}
		}
	};

	/**
	 * Acts on the chosen folder according to method. Root "/" is handled separately: copying or
	 * moving into it is refused, and auto-upload falls back to a default folder.
	 */
	private View.OnClickListener confirmButtonEvent = new View.OnClickListener()
	{
		public void onClick(View view)
		{
			if(mUploadFolderPath.equals("/"))
			{
				switch(method)
				{
					case MODE_COPY_FILE:
					case MODE_MULTICOPY_FILE:
					{
						// At root only a toast appears and the activity stays open, so another
						// folder can be chosen. Modes without a case here do nothing at root.
						Toast.makeText(UploadFolderSelector.this, R.string.copy_title, Toast.LENGTH_SHORT).show();
						break;
					}
					case MODE_MOVE_FILE:
					case MODE_MULTIMOVE_FILE:
					{
						Toast.makeText(UploadFolderSelector.this, R.string.move_title, Toast.LENGTH_SHORT).show();
						break;
					}
					case MODE_PICK_PHOTO_AUTO_UPLOAD_FOLDER:
					{
						if(SelServer != null)
						{
							DebugLog.log("server.getID(): " + SelServer.getID());

							// At root the auto-upload target becomes the Camera Uploads folder
							// under Qsync: "/Qsync/..." for isQGenie servers and under
							// "/home/.Qsync" for the others.
							if(SelServer.isQGenie()) {
								SelServer.setEnableAutoUpload(true);
								SelServer.setPhotoAutoUploadPath("/Qsync/Camera Uploads");
							} else {
								SelServer.setEnableAutoUpload(true);
								SelServer.setPhotoAutoUploadPath("/home/.Qsync/Camera Uploads");
							}

							ServerController serverController = ServerRuntimeDataManager.getServerController();
							if(serverController != null)
							{
								// Only a saved update continues to GlobalSettings, with
								// mShowUploadAllPhotoConfirm set before it starts. If the update
								// fails, the activity stays open.
								boolean isUpdateSuccess = serverController.updateServer(SelServer.getID(), SelServer);
								if(isUpdateSuccess)
								{
									CommonResource.resetAutoPhotoUploadInfo();
									Intent intent = new Intent();
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									GlobalSettings.mShowUploadAllPhotoConfirm = true;
									intent.setClass(UploadFolderSelector.this,GlobalSettings.class);
									intent.putExtra("server", SelServer);
									UploadFolderSelector.this.startActivity(intent);
									UploadFolderSelector.this.finish();
								}
							}
						}
						break;
					}
				}
			}
			else
			{
				try
				{
					// Built only from the navigation entries, so unlike mUploadFolderPath it
					// ignores mMyFavoriteRealPath. It is "" rather than "/" for an empty list, and
					// the save and extract branches use it.
					String currentPath = "";
					Intent intent = new Intent();

					for(String mCurrentFolderPath : mLinkedCurrentFolderPath)
					{
						currentPath += mCurrentFolderPath;
					}

					switch(method)
					{
						case MODE_COPY_FILE:
						{
							// check() is true when the target is the item's own folder or, for a
							// name without a dot, lies inside that item. In that case no request
							// is sent and the activity closes.
							if ( check(UploadFolderSelector.this.getIntent().getExtras().getString("filepath"),mUploadFolderPath, UploadFolderSelector.this.getIntent().getExtras().getString("filename")) == true) 
							{
								Toast.makeText(UploadFolderSelector.this, R.string.source_same, Toast.LENGTH_SHORT).show();
	                			UploadFolderSelector.this.finish();		
							}
							else
							{		
								new AsyncCopyTask().execute();
								
							}
							break;							
						}
						case MODE_MULTICOPY_FILE:
						{								
							// The multi modes run check() per item inside the task, because the
							// items may come from several folders.
							new AsyncMultiCopyTask().execute();
							break;
						}
						case MODE_MOVE_FILE:
						{
							
							if ( check(UploadFolderSelector.this.getIntent().getExtras().getString("filepath"),mUploadFolderPath, UploadFolderSelector.this.getIntent().getExtras().getString("filename")) == true) 
							{
								Toast.makeText(UploadFolderSelector.this, R.string.source_same, Toast.LENGTH_SHORT).show();
	                			UploadFolderSelector.this.finish();		
							}
							else
							{		
								new AsyncMoveTask().execute();
							}
							break;
						}
						case MODE_MULTIMOVE_FILE:
						{						
							new AsyncMultiMoveTask().execute();
							break;
						}
						case MODE_PICK_FOLDER:
						{
							// The path is stored only when non-empty; the activity closes either
							// way.
							if(mUploadFolderPath != null && !mUploadFolderPath.equals(""))
								editor.putString("PreferencesPhotoUploadForderPath", mUploadFolderPath).commit();
							UploadFolderSelector.this.finish();
							break;
						}
						case MODE_PICK_PHOTO_AUTO_UPLOAD_FOLDER:
						{
							DebugLog.log("mUploadFolderPath: " + mUploadFolderPath);

							// Unlike the root case, both kinds of server store the picked folder
							// unchanged.
							if(!mUploadFolderPath.equals("") && SelServer != null)
							{
								DebugLog.log("SelServer.getID(): " + SelServer.getID());

								if(SelServer.isQGenie()) {
									SelServer.setEnableAutoUpload(true);
									SelServer.setPhotoAutoUploadPath(mUploadFolderPath);
								} else {
									SelServer.setEnableAutoUpload(true);
									SelServer.setPhotoAutoUploadPath(mUploadFolderPath);
								}

								ServerController serverController = ServerRuntimeDataManager.getServerController();
								if(serverController != null)
								{
									boolean isUpdateSuccess = serverController.updateServer(SelServer.getID(), SelServer);
									if(isUpdateSuccess)
									{
										Intent intentChoosePhotoAutoUploadServer = new Intent();
										intentChoosePhotoAutoUploadServer.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										GlobalSettings.mShowUploadAllPhotoConfirm = true;
										intentChoosePhotoAutoUploadServer.setClass(UploadFolderSelector.this,GlobalSettings.class);
										intentChoosePhotoAutoUploadServer.putExtra("server", SelServer);
										UploadFolderSelector.this.startActivity(intentChoosePhotoAutoUploadServer);
										UploadFolderSelector.this.finish();
									}
								}
							}

							break;
						}
						case MODE_PICK_FOLDER_TO_SAVE_DATA:
						{
							// One shared item goes through saveFileToNas and many through
							// saveFilesToNas, each with the URIs held by CommonResource and the
							// session.
							CommonResource.saveFileToNas(currentPath, CommonResource.getSharingUri(), getContentResolver(), session);
							UploadFolderSelector.this.finish();
							break;
						}
						case MODE_PICK_FOLDER_TO_EXTRACT:
						{
							CommonResource.setCurrentExtractFolderPath(currentPath);
							// The extract folder is passed back through CommonResource; RESULT_OK
							// only tells the caller that a folder was chosen.
							setResult(RESULT_OK);
							finish();
							break;
						}
						case MODE_PICK_FOLDER_TO_SAVE_DATAS:
						{
							CommonResource.saveFilesToNas(currentPath, CommonResource.getSharingUris(), getContentResolver(), session);
							UploadFolderSelector.this.finish();
							break;
						}

						default:
							break;
					}
				}
				catch(Exception e)
				{
					// Any failure in a branch, such as a missing extra, is logged and the activity
					// closed.
					DebugLog.log(e);
					UploadFolderSelector.this.finish();
				}
			}
		}
	};

	/**
	 * Copies one item, named by the "filename" and "filepath" extras, into mUploadFolderPath. The
	 * server runs the copy as a job with a pid; success here means the job started, and it is
	 * handed to BackgroundTaskManager for tracking.
	 */
	public class AsyncCopyTask extends AsyncTask<Void, Void, Void> {
		private String mName;
		private String mPath;
		private ProgressDialog mProgressDialog;

		@Override
		protected void onPreExecute() {
			DebugLog.log("onPreExecute() called");

			super.onPreExecute();

			try {
				// initialize copy or move's file path and attribute here
				mName = getIntent().getExtras().getString("filename");
				mPath = getIntent().getExtras().getString("filepath");

				DebugLog.log("ProgressDialog.show()");
				mProgressDialog = ProgressDialog.show(UploadFolderSelector.this, null, getResources().getString(R.string.loading), true, true);
				mProgressDialog.setCancelable(true);
				mProgressDialog.setCanceledOnTouchOutside(false);
				// Dismissing the dialog, whether by back or by onPostExecute, cancels the task.
				mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialogInterface) {
						AsyncCopyTask.this.cancel(true);
					}
				});
			} catch(Exception e) {
				DebugLog.log(e);

				// A failure while preparing cancels the task, so AsyncTask calls onCancelled
				// instead of onPostExecute.
				cancel(true);
			}

			DebugLog.log("onPreExecute() left");
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The destination's cached listing, stored in the cache directory under its
				// URL-encoded path, is deleted so the next visit reloads it.
				CacheParse.deleteCache(getCacheDir() + "/" + URLEncoder.encode(mUploadFolderPath, "UTF-8"));

				NasDaemonTaskState result = null;
				result = ListController.copyFile(session, mPath, mName, mUploadFolderPath, serverRequestFailedHandler);
				// Only status 1 registers a background job, with its pid, source, destination and
				// the one name. Any other status adds nothing, exceptions are only logged, and the
				// task list still opens.
				if(result.getStatus() == 1) {
					ArrayList<String> fileList = new ArrayList<String>();
					fileList.add(mName);
					BackgroundCopyTask task = new BackgroundCopyTask
							.Builder()
							.setSession(LegacySession.toQCL(session))
							.setStartTime(TimeHelper.getDateTimeNow())
							.setPid(result.getPid())
							.setSource(mPath)
							.setDestination(mUploadFolderPath)
							.setFileList(fileList)
							.build();
					BackgroundTaskManager.getInstance().add(task);
				}
			} catch(Exception e) {
				DebugLog.log(e);
			}

			return null;
		}

		@Override
		protected void onCancelled()
		{
			DebugLog.log("onCancelled() called");

			// After cancellation onPostExecute is not called, so the activity stays on the folder
			// list.
			mProgressDialog = null;
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);

			if(mProgressDialog != null && mProgressDialog.isShowing())
			{
				DebugLog.log("mProgressDialog.dismiss()");

				mProgressDialog.dismiss();
			}

			// Opens the background task list for SelServer and closes the picker.
			Intent intent = new Intent(UploadFolderSelector.this, BackgroundTaskListActivity.class);
			intent.putExtra("server", SelServer);
			UploadFolderSelector.this.startActivity(intent);
			UploadFolderSelector.this.finish();
		}
	}

	/**
	 * Same flow as AsyncCopyTask, using moveFile and BackgroundMoveTask.
	 */
	public class AsyncMoveTask extends AsyncTask<Void, Void, Void> {
		private String mName;
		private String mPath;
		private ProgressDialog mProgressDialog;

		@Override
		protected void onPreExecute() {
			DebugLog.log("onPreExecute() called");

			super.onPreExecute();

			try {
				// initialize copy or move's file path and attribute here
				mName = getIntent().getExtras().getString("filename");
				mPath = getIntent().getExtras().getString("filepath");

				DebugLog.log("ProgressDialog.show()");
				mProgressDialog = ProgressDialog.show(UploadFolderSelector.this, null, getResources().getString(R.string.loading), true, true);

				mProgressDialog.setCancelable(true);
				mProgressDialog.setCanceledOnTouchOutside(false);
				mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialogInterface) {
						AsyncMoveTask.this.cancel(true);
					}
				});
			} catch(Exception e) {
				DebugLog.log(e);

				cancel(true);
			}

			DebugLog.log("onPreExecute() left");
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// A move changes both folders, so the source folder's cached listing is deleted as
				// well as the destination's.
				CacheParse.deleteCache(getCacheDir() + "/" + URLEncoder.encode(mUploadFolderPath, "UTF-8"));
				CacheParse.deleteCache(getCacheDir() + "/" + URLEncoder.encode(mPath, "UTF-8"));

				NasDaemonTaskState result = null;
				result = ListController.moveFile(session, mPath, mName, mUploadFolderPath, serverRequestFailedHandler);
				if(result.getStatus() == 1) {
					ArrayList<String> fileList = new ArrayList<String>();
					fileList.add(mName);
					BackgroundMoveTask task = new BackgroundMoveTask
							.Builder()
							.setSession(LegacySession.toQCL(session))
							.setStartTime(TimeHelper.getDateTimeNow())
							.setPid(result.getPid())
							.setSource(mPath)
							.setDestination(mUploadFolderPath)
							.setFileList(fileList)
							.build();
					BackgroundTaskManager.getInstance().add(task);
				}
			} catch(Exception e) {
				DebugLog.log(e);
			}

			return null;
		}

		@Override
		protected void onCancelled()
		{
			DebugLog.log("onCancelled() called");

			if(isCancelled())
			{
				mProgressDialog = null;
			}

			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);

			if(mProgressDialog != null && mProgressDialog.isShowing())
			{
				DebugLog.log("mProgressDialog.dismiss()");

				mProgressDialog.dismiss();
			}

			Intent intent = new Intent(UploadFolderSelector.this, BackgroundTaskListActivity.class);
			intent.putExtra("server", SelServer);
			UploadFolderSelector.this.startActivity(intent);
			UploadFolderSelector.this.finish();
		}
	}

	/**
	 * Copies many items whose names and folders come from the "filename" and "filepath"
	 * string-list extras. doInBackground groups them into one multiCopy request per run of entries
	 * that share a folder.
	 */
	public class AsyncMultiCopyTask extends AsyncTask<Void, Void, Void> {
		private ArrayList<String> mName;
		private ArrayList<String> mPaths;
		private ProgressDialog mProgressDialog;

		@Override
		protected void onPreExecute() {
			DebugLog.log("onPreExecute() called");

			super.onPreExecute();

			try {
				// initialize copy or move's file path and attribute here
				mName = getIntent().getExtras().getStringArrayList("filename");
				mPaths = getIntent().getExtras().getStringArrayList("filepath");

				DebugLog.log("ProgressDialog.show()");
				mProgressDialog = ProgressDialog.show(UploadFolderSelector.this, null, getResources().getString(R.string.loading), true, true);

				mProgressDialog.setCancelable(true);
				mProgressDialog.setCanceledOnTouchOutside(false);
				mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialogInterface) {
						AsyncMultiCopyTask.this.cancel(true);
					}
				});
			} catch(Exception e) {
				DebugLog.log(e);

				cancel(true);
			}

			DebugLog.log("onPreExecute() left");
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				ArrayList<String> insert;
				insert = new ArrayList<String>();

				// Only the destination's cached listing is deleted, since a copy leaves the
				// sources unchanged.
				CacheParse.deleteCache(getCacheDir() + "/" + URLEncoder.encode(mUploadFolderPath, "UTF-8"));

				// mPaths and mName are parallel lists: entry i is the item mName[i] in the folder
				// mPaths[i]. Names are collected in insert and sent as one multiCopy request per
				// run of entries. A batch is flushed when the next entry's folder differs from
				// this entry's folder, or at the last entry. Example: paths [A, A, B] give one request for A
				// with two names, then one for B with one name. An empty mPaths throws here; the
				// exception is caught below and no request is made.
				String checkPath;
				checkPath = mPaths.get(0);
				int i = 0;
				NasDaemonTaskState result = null;
				result = new NasDaemonTaskState();
				while (i < mPaths.size()) 
				{
					result = new NasDaemonTaskState();
					// Entries that check() reports as the same folder, or as a folder moved into
					// itself, are skipped. They add no name, but a pending batch is still flushed.
					if ( check(mPaths.get(i),mUploadFolderPath,mName.get(i)) == false) 
						insert.add(mName.get(i));
					if (insert.size() > 0) 
					{
						if (((i + 1) < mPaths.size())) 
						{
							// Only neighbouring entries are compared, so paths [A, B, A] give
							// three requests rather than two.
							if (mPaths.get(i).equals(mPaths.get(i + 1)) == false) 
							{
								// The batch's source folder is taken from entry i, whose folder
								// every pending name shares.
								result = ListController.multiCopy(session, mPaths.get(i), insert, insert.size(), mUploadFolderPath, serverRequestFailedHandler);
								if(result.getStatus() == 1) {
									BackgroundCopyTask task = new BackgroundCopyTask
											.Builder()
											.setSession(LegacySession.toQCL(session))
											.setStartTime(TimeHelper.getDateTimeNow())
											.setPid(result.getPid())
											.setSource(mPaths.get(i))
											.setDestination(mUploadFolderPath)
											.setFileList(insert)
											.build();
									BackgroundTaskManager.getInstance().add(task);
								}
								checkPath = mPaths.get(i);
								insert.clear();				
							}
						} 
						else 
						{
							// At the last entry, whatever is pending is sent whatever its folder.
							result = ListController.multiCopy(session, mPaths.get(i), insert, insert.size(), mUploadFolderPath, serverRequestFailedHandler);
							if(result.getStatus() == 1) {
								BackgroundCopyTask task = new BackgroundCopyTask
										.Builder()
										.setSession(LegacySession.toQCL(session))
										.setStartTime(TimeHelper.getDateTimeNow())
										.setPid(result.getPid())
										.setSource(mPaths.get(i))
										.setDestination(mUploadFolderPath)
										.setFileList(insert)
										.build();
								BackgroundTaskManager.getInstance().add(task);
							}
							checkPath = mPaths.get(i);
							insert.clear();	
						}
						
					}
					i++;
				}
			} catch(Exception e){
				DebugLog.log(e);
			}

			return null;
		}

		@Override
		protected void onCancelled()
		{
			DebugLog.log("onCancelled() called");

			mProgressDialog = null;
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);

			if(mProgressDialog != null && mProgressDialog.isShowing())
			{
				DebugLog.log("mProgressDialog.dismiss()");

				mProgressDialog.dismiss();
			}

			Intent intent = new Intent(UploadFolderSelector.this, BackgroundTaskListActivity.class);
			intent.putExtra("server", SelServer);
			UploadFolderSelector.this.startActivity(intent);
			UploadFolderSelector.this.finish();
		}
	}

	/**
	 * Batched move with the same grouping as AsyncMultiCopyTask, using multiMove and
	 * BackgroundMoveTask. Before moving, it deletes the destination's cached listing and each
	 * source folder's, once per entry even when entries share a folder.
	 */
	public class AsyncMultiMoveTask extends AsyncTask<Void, Void, Void> {
		private ArrayList<String> mName;
		private ArrayList<String> mPaths;
		private ProgressDialog mProgressDialog;

		@Override
		protected void onPreExecute() {
			DebugLog.log("onPreExecute() called");

			super.onPreExecute();

			try {
				// initialize copy or move's file path and attribute here
				mName = getIntent().getExtras().getStringArrayList("filename");
				mPaths = getIntent().getExtras().getStringArrayList("filepath");

				DebugLog.log("ProgressDialog.show()");
				mProgressDialog = ProgressDialog.show(UploadFolderSelector.this, null, getResources().getString(R.string.loading), true, true);
				mProgressDialog.setCancelable(true);
				mProgressDialog.setCanceledOnTouchOutside(false);
				mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialogInterface) {
						AsyncMultiMoveTask.this.cancel(true);
					}
				});
			} catch(Exception e) {
				DebugLog.log(e);

				cancel(true);
			}

			DebugLog.log("onPreExecute() left");
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				ArrayList<String> insert;
				insert = new ArrayList<String>();

				CacheParse.deleteCache(getCacheDir() + "/" + URLEncoder.encode(mUploadFolderPath, "UTF-8"));
				for(int i = 0; i < mPaths.size(); i++) {
					CacheParse.deleteCache(getCacheDir() + "/" + URLEncoder.encode(mPaths.get(i), "UTF-8"));
				}

				NasDaemonTaskState result = null;
				result = new NasDaemonTaskState();
				String checkPath;
				// An empty mPaths throws here and the exception is logged, so no request is made
				// but the task list still opens.
				checkPath = mPaths.get(0);
				int i = 0;
				while (i < mPaths.size()) 
				{
					result = new NasDaemonTaskState();
					// check() drops an item whose folder is the target, or a folder being moved
					// into itself or below it.
					if ( check(mPaths.get(i),mUploadFolderPath,mName.get(i)) == false) 
						insert.add(mName.get(i));
					if (insert.size() > 0) 
					{
						if (((i + 1) < mPaths.size())) 
						{
							if (mPaths.get(i).equals(mPaths.get(i + 1)) == false) 
							{
								result = ListController.multiMove(session, mPaths.get(i), insert,insert.size(), mUploadFolderPath, serverRequestFailedHandler);
								if(result.getStatus() == 1) {
									BackgroundMoveTask task = new BackgroundMoveTask
											.Builder()
											.setSession(LegacySession.toQCL(session))
											.setStartTime(TimeHelper.getDateTimeNow())
											.setPid(result.getPid())
											.setSource(mPaths.get(i))
											.setDestination(mUploadFolderPath)
											.setFileList(insert)
											.build();
									BackgroundTaskManager.getInstance().add(task);
								}
								checkPath = mPaths.get(i);
								insert.clear();	
							}
						} 
						else 
						{
							result = ListController.multiMove(session, mPaths.get(i), insert, insert.size(), mUploadFolderPath, serverRequestFailedHandler);
							if(result.getStatus() == 1) {
								BackgroundMoveTask task = new BackgroundMoveTask
										.Builder()
										.setSession(LegacySession.toQCL(session))
										.setStartTime(TimeHelper.getDateTimeNow())
										.setPid(result.getPid())
										.setSource(mPaths.get(i))
										.setDestination(mUploadFolderPath)
										.setFileList(insert)
										.build();
								BackgroundTaskManager.getInstance().add(task);
							}
							checkPath = mPaths.get(i);
							insert.clear();	
						}						
					}
					i++;
				}
			} catch(Exception e){
				DebugLog.log(e);
			}

			return null;
		}

		@Override
		protected void onCancelled()
		{
			DebugLog.log("onCancelled() called");

			if(isCancelled())
			{
				mProgressDialog = null;
			}

			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);

			if(mProgressDialog != null && mProgressDialog.isShowing())
			{
				DebugLog.log("mProgressDialog.dismiss()");

				mProgressDialog.dismiss();
			}

			Intent intent = new Intent(UploadFolderSelector.this, BackgroundTaskListActivity.class);
			intent.putExtra("server", SelServer);
			UploadFolderSelector.this.startActivity(intent);
			UploadFolderSelector.this.finish();
		}
	}

	/**
	 * Hardware back mirrors backEvent. Inside a folder it pops one entry, reloads and consumes the
	 * key. At root it finishes and also passes the key to the superclass. Other keys go straight
	 * to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent)
	{
		boolean result = false;
		switch(keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
			{
				if(mLinkedCurrentFolderPath.size() > 0)
				{
					mLinkedCurrentFolderPath.removeLast();

					handlerInit.sendEmptyMessage(0);
					result = true;
				}
				else
				{
					if(method==MODE_PICK_PHOTO_AUTO_UPLOAD_FOLDER)
					{
						Intent intent = new Intent();
				        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(UploadFolderSelector.this, ChoosePhotoAutoUploadServer.class);
						intent.putExtra("server", SelServer);
						startActivity(intent);
					}
					UploadFolderSelector.this.finish();
					result = super.onKeyDown(keyCode, keyEvent);
				}
				break;
			}
			default:
			{
				result = super.onKeyDown(keyCode, keyEvent);
				break;
			}
		}
		return result;
	}
	/** The real path of the folder entered through a favourite or original-path entry; "" for none. */
	public void setMyFavoriteRealPath(String realPath)
	{
		mMyFavoriteRealPath = realPath == null ? "" : realPath;
	}
	/**
	 * Returns the live list, not a copy. Adding or removing entries changes the navigation
	 * directly, and the next handlerInit message shows the result.
	 */
	public LinkedList<String> getCurrentFolderPath()
	{
		return mLinkedCurrentFolderPath;
	}
	/**
	 * Replaces the stack by reference, so back, breadcrumb and Qsync taps later edit the caller's
	 * list.
	 */
	public void setCurrentFolderPath(LinkedList<String> mLinkedCurrentFolderPath)
	{
		this.mLinkedCurrentFolderPath = mLinkedCurrentFolderPath;
	}
	/**
	 * Overwritten by currentPath on the next initViewComponents.
	 */
	public void setUploadFolderPath(String mUploadFolderPath)
	{
		this.mUploadFolderPath = mUploadFolderPath;
	}
	public String getUploadFolderPath()
	{
		return mUploadFolderPath;
	}
	public SharedPreferences getSettings()
	{
		return settings;
	}

	/**
	 * Tints the confirm button text while it is pressed and restores white on release. Returning
	 * false leaves the touch to normal click handling. findViewById with the view's own id returns
	 * the view itself.
	 */
	private View.OnTouchListener buttonOnTouch = new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View view, MotionEvent event)
		{
			Button touchedButton = (Button) view.findViewById(view.getId());
			switch(event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					touchedButton.setTextColor(Color.rgb(12, 128, 171));
					break;
				case MotionEvent.ACTION_UP:
					touchedButton.setTextColor(Color.WHITE);
					break;
			}
			return false;
		}
	};

	private View.OnClickListener QsyncFolderClickEvent = new View.OnClickListener() {
		public void onClick(View view) {
			// The whole "/home/.Qsync" is pushed as one entry, so a single back step leaves it.
			mLinkedCurrentFolderPath.add(mQsyncFolderPath);

			handlerInit.sendEmptyMessage(0);
		}
	};

	/**
	 * Breadcrumb taps pop navigation entries to reach the tapped level, counting one entry per
	 * path component. The Qsync prefix is first rewritten to "/Qsync" so that its single entry
	 * also counts as one component. The leading "" from split is counted, so "/Public/a" gives
	 * count 3.
	 */
	private View.OnClickListener pathEvent = new View.OnClickListener()
	{
		public void onClick(View view)
		{
			int id = view.getId();
			String tempCurrentPath = new String(currentPath);
			if(mQsyncFolderPath.length() > 0 && tempCurrentPath.startsWith(mQsyncFolderPath)) tempCurrentPath = tempCurrentPath.replace(mQsyncFolderPath, "/Qsync");

			String[] paths = tempCurrentPath.split("/");
			int count = paths.length;
			boolean flag = false;
			// With four or more parts the crumbs show the last four, so PathView1 is three levels
			// up, PathView2 two and PathView3 one. Example: "/a/b/c/d" gives count 5, and
			// PathView1 pops 3 entries to reach "/a".
			if(count >= 4) flag = true;
			switch(id)
			{
				case R.id.PathView1:
					if(flag)
					{
						mLinkedCurrentFolderPath.removeLast();
						mLinkedCurrentFolderPath.removeLast();
						mLinkedCurrentFolderPath.removeLast();
					}
					else
					{
						// With fewer parts the crumbs start at root, and PathView1 pops count - 1
						// entries. Example: "/Public/a" (count 3) pops 2 and returns to root.
						for(int i = 1; i < count; i++)
							mLinkedCurrentFolderPath.removeLast();
					}
					break;
				case R.id.PathView2:
					// Count 2 means PathView2 is the current folder, so nothing changes and no
					// reload is sent; PathView3 at count 3 works the same way.
					if(count == 2)
					{
						return;
					}
					if(flag)
					{
						mLinkedCurrentFolderPath.removeLast();
						mLinkedCurrentFolderPath.removeLast();
					}
					else
					{
						// Example: "/Public/a" (count 3) pops 1 entry and goes to "/Public".
						for(int i = 2; i < count; i++)
							mLinkedCurrentFolderPath.removeLast();
					}
					break;
				case R.id.PathView3:
					if(count == 3)
					{
						return;
					}
					if(flag)
					{
						mLinkedCurrentFolderPath.removeLast();
					}
					else
					{
						for(int i = 3; i < count; i++)
							mLinkedCurrentFolderPath.removeLast();
					}
					break;
				case R.id.PathView4:
					if(count == 4)
					{
						return;
					}
					// PathView4 is visible only when it shows the current folder, so it never
					// navigates.
					if(count > 4)
					{
						return;
					}
					break;
				default:
					break;
			}
			// Reloads whatever location the pops have left.
			handlerInit.sendEmptyMessage(0);
		}
	};

    /**
     * Creates a folder in currentPath after asking for a name. The tag set by initViewComponents
     * and getFileList decides whether creation is allowed, and without network only a toast
     * appears.
     */
    private View.OnClickListener enterAddFolderEvent = new View.OnClickListener(){
    	EditText et;
    	
		public void onClick(View view) {
		if(!NetworkCheck.networkIsAvailable(UploadFolderSelector.this)){
		    	Toast.makeText(UploadFolderSelector.this, R .string.noNetwork, Toast.LENGTH_LONG).show();
	   		}else{
			AlertDialog.Builder builder = new AlertDialog.Builder(UploadFolderSelector.this);
			// Tag 0 (root) shows a warning; any other tag opens the name dialog.
			int clickTag = Integer.parseInt(view.getTag().toString());
			switch(clickTag)
			{
				case 0://if add a new folder in the flder path of "/"
				{
		   			builder.setTitle(R .string.warning)
		   					.setMessage(R .string.cant_change)
		   					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
		   				
				         		public void onClick(DialogInterface dialog, int whichButton) {
		
				         		}
		   					}).show();
					break;
				}
				default:
				{
					et = new EditText(UploadFolderSelector.this);
					et.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
					builder.setTitle(R .string.new_a_folder)
		   					.setMessage(R .string.folder_name)
		   					.setView(et)
		   					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				         		public void onClick(DialogInterface dialog, int whichButton) {
		   							try{
						              // validateFileName decides whether the request is sent at
						              // all; getRefinedFileName is applied only to a name that
						              // passed.
						              if ((CommonFunctions.validateFileName(et.getText().toString()))==true) 
						              {
				         			    // Makes the listing after the add come from the server
				         			    // rather than the cache, so the new folder appears.
				         			    refreshFlag = true;
				         			    
			   							// do asynchronous function here
			   							Bundle bundle = new Bundle();
			   							bundle.putString(BackgroundOperationTask.PARAM_ADD_FOLDER, CommonFunctions.getRefinedFileName(et.getText().toString()));

			   							// The task keeps currentPath as it is now and compares it
			   							// at the end to decide whether to rebuild the layout.
			   							BackgroundOperationTask newBackgroundTask = new BackgroundOperationTask(currentPath, bundle);
			   							newBackgroundTask.execute("doAddFolderInCurrentPath");
						              }
						              else
						              {
						            	  MessageDialog.show(UploadFolderSelector.this, R .string.warning,R .string.str_folder_name_is_empty); 
						              }

		   							}catch(Exception e){
		   								DebugLog.log(e);
		   							}
		   						
		   						}
		   					})
		   					.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				         		public void onClick(DialogInterface dialog, int whichButton) {
				         		}
		   					})
		   					.show();					
                    // The field gets focus, and showSoftInput runs 200 ms later on it, so the
                    // keyboard opens without a tap.
                    et.requestFocus();
                    et.postDelayed(
                            new Runnable() {

                                @Override
                                public void run() {
                                    InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    keyboard.showSoftInput(et, 0);
                                }
                            }, 200);
					break;
				}
			}
	   		}
		}
		
    };

	/**
	 * Created with the activity on the main thread, so background code can post here to show the
	 * no-network toast.
	 */
	public Handler	noNetworkHandler	= new Handler()
										{
											@Override
											public void handleMessage(Message msg)
											{
												Toast.makeText(UploadFolderSelector.this, R.string.noNetwork,Toast.LENGTH_LONG).show();
											}
										};
	/**
	 * A named operation that BackgroundOperationTask looks up and runs on its worker thread.
	 */
	public interface doBackgroundOperation
	{
		public void invoke();
	}

	/**
	 * Runs one operation, chosen by the name passed to execute, on a worker thread and then shows
	 * the resulting folder list. Only "doListItemsInCurrentPath" and "doAddFolderInCurrentPath"
	 * are registered.
	 */
	private class BackgroundOperationTask extends
			AsyncTask<String, Integer, ArrayList<FileItem>> {
		/**
		 * Bundle key for the new folder's name, already refined by getRefinedFileName.
		 */
		public static final String PARAM_ADD_FOLDER = "addFolder";

		public static final int SUCCESS = 0;
		public static final int PERMISSION_DENIED = 1;

		public String mCurrentPath = "";
		Bundle mBundle = null;
		private ProgressDialog mProgressDialog;
		private HashMap<String, doBackgroundOperation> mOperationMap = new HashMap<String, doBackgroundOperation>();
		private ArrayList<FileItem> mTaskFileList = null;

		/**
		 * Set to PERMISSION_DENIED when addFolder returns 4, and shown as a warning after the list
		 * is drawn.
		 */
		private int mErrorCode = SUCCESS;

		public BackgroundOperationTask(String strCurrentPath, Bundle bundle) {
			this.mCurrentPath = strCurrentPath;
			this.mBundle = bundle;
			this.mOperationMap.put("doListItemsInCurrentPath",
					new doListItemsInCurrentPath());
			this.mOperationMap.put("doAddFolderInCurrentPath",
					new doAddFolderInCurrentPath());
		}

		private class doListItemsInCurrentPath implements doBackgroundOperation {
			public void invoke() {
				DebugLog.log("++++++++");
				String xmlString = "";

				// Without network the list becomes null and the toast is posted to the main
				// thread.
				if(NetworkCheck.networkIsAvailable(UploadFolderSelector.this) == false) {
					mTaskFileList = null;
					noNetworkHandler.sendEmptyMessage(0);
				} else {
					
					if(mCurrentPath.equals("/")
							|| mCurrentPath.equals("")) 
						{
							// The cache is looked up under the key "root" at root and under the
							// path otherwise.
							xmlString = FileController.read(UploadFolderSelector.this.session.getServer(), "root", UploadFolderSelector.this);
						} 
						else 
						{
							xmlString = FileController.read(UploadFolderSelector.this.session.getServer(), mCurrentPath, UploadFolderSelector.this);
						}
					// A non-empty cached listing is parsed unless refreshFlag asks for a server
					// fetch: parseRoot at root, parse elsewhere.
					DebugLog.log("refreshFlag: " + refreshFlag);
					DebugLog.log("xmlString(from cache): " + xmlString.toString());
					// already had history in cache,and now is NOT refreshing
					if(refreshFlag == false
							&& !xmlString.toString().equals("")) 
						{
							if (mCurrentPath.equals("/") || mCurrentPath.equals("")) {
								mTaskFileList = CacheParse.parseRoot(xmlString, session);
							} else {
								mTaskFileList = CacheParse.parse(xmlString, session, 0);
							}
						} 
					else 
						{
							// Server fetch by the same rule as getFileList. It reads the
							// activity's currentPath at run time, while the cache lookup above
							// used the path the task was created with.
							if (getCurrentFolderPath().size() > 0) {
								mTaskFileList = ListController.getFolderList(session,currentPath, UploadFolderSelector.this, serverRequestFailedHandler, true);
							} else {
								mTaskFileList = ListController.getWritableShareRootFolderList(session, UploadFolderSelector.this, serverRequestFailedHandler, true);
							}

							// Cleared only after a server fetch, so one refresh request covers
							// exactly one listing.
							refreshFlag = false;
						}
				}				
			}
		}

		private class doAddFolderInCurrentPath implements doBackgroundOperation {
			public void invoke() {
				if (mBundle != null) {
					String addPath = mBundle.getString(PARAM_ADD_FOLDER);
					if ((addPath != null && !addPath.equals(""))) {
						int errorCode = ListController.addFolder(session,currentPath, addPath, serverRequestFailedHandler);
						// Error code 4 from addFolder is reported as permission denied; the
						// listing is reloaded either way.
						if(errorCode == 4) mErrorCode = PERMISSION_DENIED;
						mOperationMap.get("doListItemsInCurrentPath").invoke();
					}
				}
			}
		}

		@Override
		protected void onPreExecute() {
			DebugLog.log("onPreExecute() called");
			super.onPreExecute();
			try {
				// Rebuilds the layout and then shows a cancelable dialog; dismissing it cancels
				// the task.
				UploadFolderSelector.this.initViewComponents();
				mProgressDialog = ProgressDialog.show(UploadFolderSelector.this, null, getResources().getString(R.string.loading), true, true);
				mProgressDialog.setCancelable(true);
				mProgressDialog.setCanceledOnTouchOutside(false);

				mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialogInterface) {
						BackgroundOperationTask.this.cancel(true);
					}
				});
			} catch(Exception e) {
				DebugLog.log(e);

				cancel(true);
			}

			DebugLog.log("onPreExecute() left");
		}

		protected ArrayList<FileItem> doInBackground(String... currentOperation) {
			DebugLog.log("doInBackground(String... currentOperation) called");

			try {
				if(currentOperation[0] != null) {
					DebugLog.log("currentOperation: " + currentOperation[0]);
					// A name that is not registered gives null here, and the resulting exception
					// is caught below.
					mOperationMap.get(currentOperation[0]).invoke();
				} else {
					DebugLog.log("Shall not happen! currentOperation[0] is null!");
				}
			} catch(Exception e) {
				DebugLog.log(e);

				// onCancelled is called directly here. Unless the task was really cancelled, it
				// only clears refreshFlag, and whatever list was built is still returned.
				onCancelled();
			}

			if(mTaskFileList != null) {
				DebugLog.log("BackgroundOperationTask.this.mTaskFileList.size(): " + mTaskFileList.size());
			}

			return mTaskFileList;
		}

		@Override
		protected void onCancelled() {
			DebugLog.log("onCancelled() called");

			if(isCancelled()) {
				// On cancel, a partial list for the folder still on screen is emptied; a list for
				// another folder is left alone.
				if(mCurrentPath.equals(currentPath) && mTaskFileList != null && mTaskFileList.size() > 0) {
					mTaskFileList.clear();
				}
				mProgressDialog = null;
			}
			refreshFlag = false;
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(ArrayList<FileItem> fileList) {
			DebugLog.log("onPostExecute() called");
			super.onPostExecute(fileList);

			if(!isCancelled()) {
				// The result replaces the activity's list even when null or when the user has
				// moved elsewhere, and setFileList below rebuilds the rows from it in either case.
				UploadFolderSelector.this.fileList = fileList;

				if(fileList != null) {
					DebugLog.log("fileList.size(): " + fileList.size());
				}

				boolean doUpdateView = false;
				// Only a task still on its own path rebuilds the layout and clears refreshFlag.
				if(mCurrentPath.equals(currentPath)) {
					doUpdateView = true;
				}
				if(doUpdateView) {
					UploadFolderSelector.this.initViewComponents();
					
					if(fileList != null && fileList.size() > 0) {
						mListView.setVisibility(View.VISIBLE);
						mNoSuchTypeFileNoticeLayout.setVisibility(View.INVISIBLE);
					}
					refreshFlag = false;
				}
				UploadFolderSelector.this.setFileList();

				if(mProgressDialog != null && mProgressDialog.isShowing()) {
					DebugLog.log("mProgressDialog.dismiss()");

					mProgressDialog.dismiss();
				}

				if(mErrorCode != SUCCESS) switch(mErrorCode) {
					case PERMISSION_DENIED:
						MessageDialog.show(UploadFolderSelector.this, R .string.warning,R .string.str_permission_denied);
						break;
					default:
						break;
				}
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
	}

	/**
	 * Reports whether sending item path from folder source into dest is pointless, by comparing
	 * their "/"-split parts. Equal depth: true when every part matches, that is, the same folder.
	 * Deeper dest and a path without ".": true when source is a prefix of dest and the next dest
	 * part equals path. Example: source "/Public/a", dest "/Public/a/b/c", path "b" gives 3 and 5
	 * parts, all three match, and dest[3] is "b", so the result is true.
	 */
	private boolean check(String source,String dest,String path) 
	{
		String source_path[] = source.split("/");
		String dest_path[] = dest.split("/");
		int i=0;
		if (source_path.length < dest_path.length) 
		{
			if (path.lastIndexOf(".")==-1) 
			{
				for (i = 0; i < source_path.length; i++) 
				{
					if(dest_path[i].toString().equals(source_path[i].toString()))
					{
						if (i == (source_path.length - 1)) 
						{
							if(path.toString().equals(dest_path[source_path.length]))
							{
								return true;
							}
							else
							{
								return false;
							}
						}
					} 
					else 
					{
						return false;
					}
				}
				// Reached only when source has no parts, as "/".split("/") gives an empty array;
				// the result is then true.
				return true;
			}
		}
		else if (source_path.length == dest_path.length) 
		{
			for(i=0;i<source_path.length;i++)
			{
				if (dest_path[i].toString().equals(source_path[i].toString())) 
				{
					
				}
				else
				{
					return false;
				}
			}
			return true;
		}
		
		// A shallower dest, or a deeper one with a dotted name, gives false.
		return false;
	}

	/**
	 * Moves focus onto the row selected with keys, taking focusable away from the row that held
	 * it.
	 */
	AdapterView.OnItemSelectedListener itemListOnItemSelected = new AdapterView.OnItemSelectedListener()
	{
		public void onItemSelected(AdapterView< ? > parent, View view, int position, long id)
		{
			if(parent.getFocusedChild() != null) parent.getFocusedChild().setFocusable(false);

			if(view != null)
			{
				view.setFocusable(true);
				view.requestFocus();
			}
		}
		public void onNothingSelected(AdapterView< ? > parent) {
			
		}
	};
	/**
	 * Fills the four breadcrumb slots from a path. The first slot shows "/" and the others the
	 * following parts, or the last four parts once the path is deeper than three levels. Unused
	 * slots and their buttons are hidden, and the back button's down-focus goes to the last
	 * visible crumb.
	 */
	private void setPath(String currentPath) {
		TextView path1 = (TextView) findViewById(R.id.CurrentPath);
		TextView path2 = (TextView) findViewById(R.id.CurrentPath2);
		TextView path3 = (TextView) findViewById(R.id.CurrentPath3);
		TextView path4 = (TextView) findViewById(R.id.CurrentPath4);
		String tempCurrentPath = new String(currentPath);
		// Breadcrumbs show the Qsync prefix as "/Qsync", matching the counting in pathEvent.
		if(mQsyncFolderPath.length() > 0 && tempCurrentPath.startsWith(mQsyncFolderPath)) tempCurrentPath = tempCurrentPath.replace(mQsyncFolderPath, "/Qsync");

		String[] currentPaths = tempCurrentPath.split("/");
		
		// Reached for "/", which splits into an empty array.
		if(currentPaths.length == 0)
		{
			path1.setText("/");
			path2.setVisibility(View.INVISIBLE);
			path3.setVisibility(View.INVISIBLE);
			path4.setVisibility(View.INVISIBLE);
			findViewById(R.id.PathView2).setVisibility(View.INVISIBLE);
			findViewById(R.id.PathView3).setVisibility(View.INVISIBLE);
			findViewById(R.id.PathView4).setVisibility(View.INVISIBLE);
			((Button) findViewById(R.id.backButton)).setNextFocusDownId(R .id.PathView1);
		}
		else
		{
			path1.setText("/");
			switch(currentPaths.length)//[0] is always ""
			{
				// Length 1 comes from "" or from a path with no slash.
				case 1:
					path2.setVisibility(View.INVISIBLE);
					path3.setVisibility(View.INVISIBLE);
					path4.setVisibility(View.INVISIBLE);
					findViewById(R.id.PathView2).setVisibility(View.INVISIBLE);
					findViewById(R.id.PathView3).setVisibility(View.INVISIBLE);
					findViewById(R.id.PathView4).setVisibility(View.INVISIBLE);
					((Button) findViewById(R.id.backButton)).setNextFocusDownId(R .id.PathView1);
					break;
				case 2:
					path2.setVisibility(View.VISIBLE);
					path3.setVisibility(View.INVISIBLE);
					path4.setVisibility(View.INVISIBLE);
					findViewById(R.id.PathView2).setVisibility(View.VISIBLE);
					findViewById(R.id.PathView3).setVisibility(View.INVISIBLE);
					findViewById(R.id.PathView4).setVisibility(View.INVISIBLE);
					((Button) findViewById(R.id.backButton)).setNextFocusDownId(R .id.PathView2);
					path2.setText(currentPaths[1]);
					break;
				case 3:
					path2.setVisibility(View.VISIBLE);
					path3.setVisibility(View.VISIBLE);
					path4.setVisibility(View.INVISIBLE);
					findViewById(R.id.PathView2).setVisibility(View.VISIBLE);
					findViewById(R.id.PathView3).setVisibility(View.VISIBLE);
					findViewById(R.id.PathView4).setVisibility(View.INVISIBLE);
					((Button) findViewById(R.id.backButton)).setNextFocusDownId(R .id.PathView3);
					path2.setText(currentPaths[1]);
					path3.setText(currentPaths[2]);
					break;
				// Example: "/Public/a/b" splits into ["", Public, a, b]; part length-4 is "", so
				// slot one stays "/". "/a/b/c/d" splits into five parts, and the slots show a, b,
				// c and d.
				default:
					path2.setVisibility(View.VISIBLE);
					path3.setVisibility(View.VISIBLE);
					path4.setVisibility(View.VISIBLE);
					findViewById(R.id.PathView2).setVisibility(View.VISIBLE);
					findViewById(R.id.PathView3).setVisibility(View.VISIBLE);
					findViewById(R.id.PathView4).setVisibility(View.VISIBLE);
					((Button) findViewById(R.id.backButton)).setNextFocusDownId(R .id.PathView4);
					if(currentPaths[currentPaths.length - 4].equals(""))
					{
						path1.setText("/");
					}
					else
					{
						path1.setText(currentPaths[currentPaths.length - 4]);
					}
					path2.setText(currentPaths[currentPaths.length - 3]);
					path3.setText(currentPaths[currentPaths.length - 2]);
					path4.setText(currentPaths[currentPaths.length - 1]);
					break;
			}
		}
		((	ImageView) findViewById(R.id.PathView1)).setOnClickListener(pathEvent);
		((ImageView) findViewById(R.id.PathView2)).setOnClickListener(pathEvent);
		((ImageView) findViewById(R.id.PathView3)).setOnClickListener(pathEvent);
		((ImageView) findViewById(R.id.PathView4)).setOnClickListener(pathEvent);
		
		// An empty folder moves focus to the confirm button, since there are no rows to select.
		if(fileList != null && fileList.size() == 0 && confirmButton != null) confirmButton.requestFocus();
	}
	
}
