/*
 * Shows a browsable list of local folders and files, either under the app's download folder or
 * across the device's storage volumes, and queues the picked files with the upload service.
 * Navigation keeps a display path in mCurrentPath that starts with the root label.
 * getRealCurrentPath maps that path to a file-system path, and refreshList starts a
 * DirectoryScanner on it; the scan result comes back through currentHandler to
 * showDirectoryContents, which sorts the rows, fills directoryEntries and sets a new adapter.
 * Tapping a file uploads it at once, while the edit action or a long click switches to a
 * multi-pick action mode where rows are toggled and uploaded together. init must run before
 * refreshList, since it sets the handler, MIME table, mode and root label that the scan and the
 * path mapping read.
 */
package com.zendavel.qfilehd.activity.nasfilelist;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zendavel.qfile.R;
import com.zendavel.qfilehd.activity.transferstatus.QfileBackgroundTaskActivity;
import com.zendavel.qfilehd.common.CommonActionBarActivity;
import com.zendavel.qfilehd.common.CommonFunctions;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfile.qsyncpro.common.DynamicPermissionManager;
import com.zendavel.qfilehd.common.SystemConfig;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.common.uicomponent.ShareLinkActionListener;
import com.zendavel.qfilehd.service.UploadService;
import com.lanmetro.base.ui.widget.dialogFrag.QBU_DialogManagerV2;
import com.lanmetro.base.ui.widget.listener.QBU_SortingDialogOnClickListener;
import com.lanmetro.base.ui.widget.permission.QBU_DynamicPermissionCallback;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.sdcard.QCL_SAFFunc;
import com.lanmetro.common.library.sdcard.QCL_StorageHelper;
import com.lanmetro.common.library.util.QCL_HelperUtil;
import com.lanmetro.debugtools.DebugLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.talraren.filemanager.DirectoryContents;
import org.talraren.filemanager.DirectoryScanner;
import com.zendavel.qfile.qsyncpro.filemanager.IconifiedText;
import org.talraren.filemanager.IconifiedTextListAdapter;
import org.talraren.filemanager.util.MimeTypeParser;
import com.zendavel.qfile.qsyncpro.common.util.MimeTypes;
import org.xmlpull.v1.XmlPullParserException;

public class UploadFilesListFragment extends Fragment implements AdapterView.OnItemLongClickListener, SwipeRefreshLayout.OnRefreshListener
{
	
	/**
	 * Intent extra key holding one of the two MODE_ constants below; init reads it to choose the
	 * root folders and the root label.
	 */
	public static final String PARAM_MODE = "MODE";
	public static final int MODE_PATH_QFILE_UPLOAD_FROM_DOWNLOAD_FOLDER = 0;
	public static final int MODE_PATH_UPLOAD_FROM_SD_CARD_FOLDER = 1;

	/**
	 * Intent extra key for the upload destination folder; when it is absent or empty, init falls
	 * back to CommonResource's current folder path.
	 */
	public static final String KEY_UPLOAD_FROM_PATH = "UploadFromPath";

	private Activity mActivity = null;
	private View mRootView = null;
	/**
	 * Set in onResume from CommonResource, or once the service connection reports in; the upload
	 * thread and its finish handler both read it.
	 */
	private UploadService mUploadService = null;
	/**
	 * Created in init on the thread running onStart; it forwards the scanner's messages to
	 * handleMessage, so the list is rebuilt on that thread.
	 */
	private Handler currentHandler = null;

	private MimeTypes mMimeTypes = null;
	/**
	 * Chooses between the download-folder root and the storage-volumes root; resetRootFoldersList,
	 * getRealCurrentPath and refreshList all branch on it.
	 */
	private int mMode = MODE_PATH_QFILE_UPLOAD_FROM_DOWNLOAD_FOLDER;
	/**
	 * Real file-system roots for the current mode: one download path, or every storage path the
	 * helper reports. It is rebuilt on every refresh.
	 */
	private List<String> mRootFoldersList = new ArrayList<String>();
	/**
	 * Label shown as the first path segment; every display path begins with "/" followed by this
	 * label.
	 */
	private String mRootPathName = null;
	/**
	 * Display path such as "/R/a/b", where R is mRootPathName. The breadcrumb shows it, and Back
	 * and breadcrumb clicks trim it. Null or empty means the root.
	 */
	private String mCurrentPath = null;

	// The directory that is scanning/scanned
	private DirectoryScanner mDirectoryScanner = null;

	// The icons for the items within the current directory
	private ArrayList<IconifiedText> directoryEntries = new ArrayList<IconifiedText>();
	
	// The directory content (including file type and sd card)
	List<IconifiedText> mListDir = new ArrayList<IconifiedText>();
	/**
	 * showDirectoryContents replaces these lists rather than refilling them, so the fields hold
	 * the scanner's own lists; sortingTypeChanged reuses them to redraw without a rescan.
	 * directoryEntries above is their flattened form in the order storage rows, folders, files.
	 */
	List<IconifiedText> mListFile = new ArrayList<IconifiedText>();
	List<IconifiedText> mListSdCard = new ArrayList<IconifiedText>();
	private boolean mNoMedia = false;
	/**
	 * Never set to true in this class; it is passed to every DirectoryScanner this fragment
	 * starts.
	 */
	private boolean mWritableOnly = false;
	
	/**
	 * Tracks whether the list is in tap-to-open mode or in the checkbox mode tied to mActionMode;
	 * changePickMode is its only writer.
	 */
	private PickMode currentPickMode = PickMode.MODE_SINGLE_PICK;
	private ActionMode mActionMode = null;
	/**
	 * Number of checked rows while the action mode is open; the mode's title and the visibility of
	 * its upload item follow it.
	 */
	private int mSelectCount = 0;

	/**
	 * Non-null while an upload batch is being gathered, which makes uploadFilesToServer ignore
	 * further requests until the finish handler clears it.
	 */
	private Thread multiUploadInitialThread = null;
	private Dialog loadingProgressDialog = null;
	
	/**
	 * Storage paths gathered in init; isRootFolder uses them to tell the storage-volume list apart
	 * from folders inside a volume.
	 */
	private List<String> mSdCardsPathList = new ArrayList<String>();
	
	/**
	 * Destination folder handed to the upload service for every queued file.
	 */
	private String uploadFrom = "";
	
	
	protected QCL_Server SelServer = null;
	/**
	 * True when the server's unique ID belongs to a share link; folders then cannot be selected or
	 * uploaded, and an overwrite-policy dialog comes before each upload.
	 */
	private boolean fromShareLink = false;
	
	private SwipeRefreshLayout mSwipeRefreshLayout = null;
	
	public String getUploadFrom() {
		return uploadFrom;
	}

	public void setUploadFrom(String uploadFrom) {
		this.uploadFrom = uploadFrom;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		// Needed so that onCreateOptionsMenu and onPrepareOptionsMenu are called for this
		// fragment.
		setHasOptionsMenu(true);
		mActivity = this.getActivity();

	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		mRootView = inflater.inflate(R.layout.hd_upload_file_list, container, false);
		return mRootView;
	}
	
	
	@Override
	public void onStart() 
	{
		super.onStart();

		// init runs on every start and before the first scan, because refreshList needs the
		// handler, MIME table and root settings it prepares.
		init();
		
		getRefreshList();
	}
	
	/**
	 * Scans only after the storage permission check passes; a denial shows a notice and closes the
	 * host activity, so the list is never shown without access.
	 */
	protected void getRefreshList(){
		DynamicPermissionManager.getInstance().checkPermission(this.getActivity(), 200, new QBU_DynamicPermissionCallback(){

			@Override
			public void onPermissionsGranted() {
				refreshList();
			}

			@Override
			public void onPermissionsDenied(ArrayList<Integer> requestCodes) {
				Toast.makeText(getActivity(), getResources().getString(com.zendavel.media.R.string.str_collection_no_permission), Toast.LENGTH_SHORT).show();
				getActivity().finish();
			}

		});
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		try
		{
			// Reuses a running upload service if CommonResource holds one; otherwise it starts the
			// service and picks up the instance when the connection is made.
			mUploadService = CommonResource.getUploadService();
			
			if(mUploadService == null)
			{
				CommonResource.startUploadService(mActivity, new ServiceConnection() {
					@Override
					public void onServiceConnected(ComponentName name, IBinder service) {
						mUploadService = CommonResource.getUploadService();
					}

					@Override
					public void onServiceDisconnected(ComponentName name) {
						mUploadService = null;
					}
				});
			}		
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		DebugLog.log("onDestroy");
		// Ending an open action mode here keeps it from outliving the fragment.
		if(mActionMode != null)
			mActionMode.finish();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) 
	{
		inflater.inflate(R.menu.activity_upload_files_list_actions, menu);
		
		super.onCreateOptionsMenu(menu, inflater);
	}
	
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    	
    	// Returns early when the fragment has no activity yet, since the casts below need the
    	// host.
    	if (mActivity == null) {
    		return;
    	}
    	
    	// While a drawer is open every menu item is hidden; the items are only adjusted when no
    	// action mode is showing.
    	if (((AbstractFileDetailsDrawerLayoutActivity) mActivity).isDrawersOpen()) {
    		((CommonActionBarActivity) mActivity).hideAllMenuItems(menu);
    	} else if(mActionMode == null)
	    {
	    	// Edit is offered only inside a real folder that holds at least one file or folder, so
	    	// the storage-volume list and empty folders cannot enter multi-pick from the menu.
	    	boolean visible = (getRealCurrentPath() != null && ((mListFile != null && mListFile.size() > 0) || (mListDir != null && mListDir.size() > 0)));
	    	int[] menuIDs = {R.id.action_edit};
	    	for(int menuID : menuIDs)
	    	{
		    	MenuItem menuItem = menu.findItem(menuID);
		    	if( menuItem != null )
		    		menuItem.setVisible(visible);
	    	}
	    	
	    	// A null real path means the storage-volume list, which is never sorted, so sorting is
	    	// hidden there.
	    	if( getRealCurrentPath() == null){
				menu.findItem(R.id.action_sorting).setVisible(false);
			}
	    }
	    
    	super.onPrepareOptionsMenu(menu);
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// Each handled item still falls through to the superclass, whose result is returned.
		int id = item.getItemId();
		if (id == R.id.action_refresh)
		{
			getRefreshList();
		}
		else if (id == R.id.action_edit)
		{
			changePickMode(PickMode.MODE_MULTI_PICK);
		}
		else if (id == R.id.action_sorting)
		{
			showSortingOptionMenu();
		}
		
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Reads the stored sort type and direction (both default to 0) and hands them to the dialog.
	 * The old values are captured so sortingTypeChanged can tell whether anything changed.
	 */
	protected void showSortingOptionMenu() {
		final SharedPreferences preferences = mActivity.getSharedPreferences("qfile_preferences", 0);
		final int compareType = preferences.getInt("sdcard_file_list_sorting_type", 0);
		final int compareDirection = preferences.getInt("sdcard_file_list_sorting_direction", 0);
		QBU_DialogManagerV2.showSortingDialog(mActivity, R.array.sdcard_sorting_type_name_lists, compareType, compareDirection, new QBU_SortingDialogOnClickListener() {

			@Override
			public void onDirectionButtonClick(String typeText, int newCompareType, int newCompareDirection) {
				sortingTypeChanged(compareType, compareDirection, newCompareType, newCompareDirection);
			}
		});
	}
	
	/**
	 * Does nothing when the choice matches the stored one. Otherwise it saves the new pair and
	 * redraws from the lists already held, so the current folder is re-sorted without a new scan.
	 */
	protected void sortingTypeChanged(final int compareType, final int compareDirection, int newCompareType, int newCompareDirection) {
		if(!(compareType == newCompareType && compareDirection == newCompareDirection)) {
			if(mActivity != null) {
				SharedPreferences.Editor preferencesEdit = mActivity.getSharedPreferences("qfile_preferences", 0).edit();
				preferencesEdit.putInt("sdcard_file_list_sorting_type", newCompareType);
				preferencesEdit.putInt("sdcard_file_list_sorting_direction", newCompareDirection);
				preferencesEdit.commit();
				
				DirectoryContents dirContents = new DirectoryContents();
				dirContents.listDir = mListDir;
				dirContents.listFile = mListFile;
				dirContents.listSdCard = mListSdCard;
				dirContents.noMedia = mNoMedia;
				// Cleared first, because showDirectoryContents appends to directoryEntries rather
				// than replacing it.
				directoryEntries.clear();
				showDirectoryContents(dirContents);
			}
		}
	}
	
	/**
	 * Sorts in place by the stored preference, leaving lists of zero or one item alone. Type 0
	 * sorts by name, 1 by date and 2 by size, and any other type compares by name only. Equal keys
	 * fall back to the name, and a non-zero direction negates the final result, so the tie order
	 * flips as well.
	 */
	protected void sortingFile(List<IconifiedText> sortList) {
		if(sortList != null && sortList.size() > 1) {
			final SharedPreferences preferences = mActivity.getSharedPreferences("qfile_preferences", 0);
			final int compareType = preferences.getInt("sdcard_file_list_sorting_type", 0);
			final int compareDirection = preferences.getInt("sdcard_file_list_sorting_direction", 0);
			
			try {
				Collections.sort(sortList, new Comparator<Object>() {
					public int compare(Object arg0, Object arg1) {
						IconifiedText iconText_Entry0 = (IconifiedText) arg0;
						IconifiedText iconText_Entry1 = (IconifiedText) arg1;
						boolean isDir_Entry0 = iconText_Entry0.isDirectory();
						boolean isDir_Entry1 = iconText_Entry1.isDirectory();
						
						int compareResult = 0;
						switch(compareType){
						case 0:
							//by name
							compareResult = QCL_HelperUtil.compareString(iconText_Entry0.getText(), iconText_Entry1.getText());
							break;
						case 1:
							//by date
							compareResult = QCL_HelperUtil.compareString(iconText_Entry0.getTime(), iconText_Entry1.getTime());
							break;
						// Size sorting puts folders before files, and two folders compare equal
						// here so they are then ordered by name. With a reversed direction, files
						// come first. File lengths are compared through their string forms, using
						// the same helper as names.
						case 2:
							//by size
							if(isDir_Entry0 || isDir_Entry1)
								compareResult = isDir_Entry0 == isDir_Entry1 ? 0 : (isDir_Entry0 ? -1 : 1);
							else
								compareResult = QCL_HelperUtil.compareString(String.valueOf(iconText_Entry0.getFileLength()), String.valueOf(iconText_Entry1.getFileLength()));
							break;
						default:
							break;
						}
						if(compareResult == 0){
							//sorting by name when date or time is of equal value
							compareResult = QCL_HelperUtil.compareString(iconText_Entry0.getText(), iconText_Entry1.getText());
						}
						
						if(compareDirection != 0)
							compareResult = compareResult * -1;
						
						return compareResult;
					}
				});
			}
			catch(Exception e) {
				// A failing comparison is only logged, and the list keeps whatever order the sort
				// had reached.
				DebugLog.log("Exception: " + e.toString());
			}
		}
	}

	/**
	 * Handles Back for the host. It returns true when the key closed a drawer or moved up one
	 * folder, and false to let the caller handle it. Any running scan is cancelled and multi-pick
	 * is left before moving up.
	 */
	public boolean keyDownEvent(int keyCode, KeyEvent event)
	{
		switch(keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				if(((AbstractFileDetailsDrawerLayoutActivity) mActivity).isDrawersOpen())
				{
					((AbstractFileDetailsDrawerLayoutActivity) mActivity).closeDrawers();
					return true;
				}
				
				if(mDirectoryScanner != null)
				{
					mDirectoryScanner.cancel = true;
					mDirectoryScanner = null;
				}
				
				if( currentPickMode != PickMode.MODE_SINGLE_PICK )
					changePickMode(PickMode.MODE_SINGLE_PICK);
				
				// Moves up only while below the root label. For example, "/R/a/b" is cut at its
				// last slash to "/R/a" and rescanned, while at "/R" it returns false. In storage
				// mode "/R/0" becomes "/R", whose real path is null, so the volume list is shown.
				if(mCurrentPath != null && mCurrentPath.length() > 0 && !mCurrentPath.equals("/"+mRootPathName))
				{
					int positionDot = mCurrentPath.lastIndexOf("/");

					mCurrentPath = mCurrentPath.substring(0, positionDot);
					refreshList();
					return true;
				}
		}
		return false;
	}
	
	private void init()
	{
		try
		{
			// The anonymous Handler binds to the looper of the thread calling init, and scanner
			// results are handled on that thread.
			currentHandler = new Handler(){
				@Override
				public void handleMessage(Message msg){
					UploadFilesListFragment.this.handleMessage(msg);
				}
			};
			
			// Kept so the internal storage volume can be shown and entered under its own label
			// instead of its folder name.
			mInternalStorgePath = QCL_SAFFunc.getInternalStorageRoot();

			getMimeTypes();
			
			mSwipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.filelist_swipeRefresh);
			if(mSwipeRefreshLayout != null)
				mSwipeRefreshLayout.setOnRefreshListener(this);
			
			Intent intent = mActivity.getIntent();
			if( intent != null )
			{
				// The mode and server come from the host activity's intent extras, and the
				// share-link flag is derived from the server's ID.
				mMode = intent.getExtras().getInt(PARAM_MODE);
				SelServer = intent.getParcelableExtra("server");
				if(intent.getExtras().getString(KEY_UPLOAD_FROM_PATH)!=null)
					uploadFrom = intent.getExtras().getString(KEY_UPLOAD_FROM_PATH);
				
				if (SelServer != null && CommonResource.isFromSharelink(((QCL_Server) SelServer).getUniqueID())){
					fromShareLink = true;
				}
				
				if(uploadFrom==null || uploadFrom.isEmpty()){
					uploadFrom =CommonResource.getCurrentFolderPath();
				}
			
			}
			
			// The roots must be known before the label is chosen and the path is resolved.
			resetRootFoldersList();
			switch( mMode )
			{
				case MODE_PATH_QFILE_UPLOAD_FROM_DOWNLOAD_FOLDER:
					mRootPathName = mActivity.getString(com.zendavel.media.R.string.qbu_download_folder);
					break;
				case MODE_PATH_UPLOAD_FROM_SD_CARD_FOLDER:
					mRootPathName = mActivity.getString(R.string.str_local_storage);
					break;
			}
			
			// The four breadcrumb views share pathEvent, which tells them apart by view ID.
			int[] mCurrentPathIDs = {R.id.CurrentPath, R.id.CurrentPath2, R.id.CurrentPath3, R.id.CurrentPath4};
			for(int resID : mCurrentPathIDs)
			{
				View item = mRootView.findViewById(resID);
				if( item != null )
				{
					item.setOnClickListener(pathEvent);
				}
			}
			
			ListView listView = getListView();
			if( listView != null )
			{
				listView.setOnItemLongClickListener(this);
			}

			// Starts in single-pick mode, which sets the tap listener and the adapter's folder
			// options.
			changePickMode(PickMode.MODE_SINGLE_PICK);
			// The storage helper is queried before its paths are read; the same call comes before
			// every other getPaths read in this class.
			QCL_StorageHelper.determineStorageOptions(getActivity());
			
			if(QCL_StorageHelper.getPaths()!=null){
				for(int i=0;i<QCL_StorageHelper.getPaths().length;i++){
					mSdCardsPathList.add(QCL_StorageHelper.getPaths()[i]);
				}
			}
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Looks up and sets the MIME types.
	 */
	private void getMimeTypes() 
	{
		MimeTypeParser mtp = new MimeTypeParser();
		XmlResourceParser in = getResources().getXml(R.xml.mimetypes);

		// Any parse or read failure aborts with a RuntimeException, and the parser is closed in
		// every case.
		try 
		{
			mMimeTypes = mtp.fromXmlResource(in);
		} 
		catch (XmlPullParserException e) 
		{
			throw new RuntimeException("PreselectedChannelsActivity: XmlPullParserException");
		} 
		catch (IOException e) 
		{
			throw new RuntimeException("PreselectedChannelsActivity: IOException");
		}
		finally
		{
			in.close();
		}
	}

	/**
	 * Starts a fresh load of the current folder. A running scan is cancelled and its pending
	 * result message removed first, so a late result from the old folder cannot overwrite the new
	 * one. The list and adapter are emptied before the scan, so nothing is shown until the result
	 * arrives.
	 */
	private void refreshList()
	{
		try
		{
			DebugLog.log("++++++");
			if(mDirectoryScanner != null)
				mDirectoryScanner.cancel = true;
			if(currentHandler != null)
				currentHandler.removeMessages(DirectoryScanner.MESSAGE_SHOW_DIRECTORY_CONTENTS);
			
			DebugLog.log("directoryEntries.clear(), mListDir.clear(), mListFile.clear(), mListSdCard.clear()");
			directoryEntries.clear();
			mListDir.clear();
			mListFile.clear();
			mListSdCard.clear();
			
			mRootView.findViewById(R.id.NoSuchTypeFileNoticeLayout).setVisibility(View.GONE);
			
			setListAdapter(null);
			
			resetRootFoldersList();
			String readCurrentPath = getRealCurrentPath();
			// At the top of storage mode there is no folder to scan: each existing storage path
			// becomes one folder row built here and shown at once, without a scanner.
			if(readCurrentPath == null && mMode == MODE_PATH_UPLOAD_FROM_SD_CARD_FOLDER){
				Drawable iconFile =
					this.getResources().getDrawable(com.zendavel.media.R.drawable.qbu_ic_filetype_folder);
				ArrayList<IconifiedText> containerEntries = 
					new ArrayList<IconifiedText>();
				List<IconifiedText> containerDir =
					new ArrayList<IconifiedText>();		
				ArrayList<IconifiedText> containerFile = 
					new ArrayList<IconifiedText>();
				
				QCL_StorageHelper.determineStorageOptions(mActivity);
				for(int i=0;i<QCL_StorageHelper.getPaths().length;i++){
					File internalFile = new File(QCL_StorageHelper.getPaths()[i]);
					if (internalFile.exists()) {
						String filePath = internalFile.getAbsolutePath();
						// The row's absolute path is the volume's parent, so new
						// File(absolutePath, name) in the click handlers resolves back to the
						// volume. For example, "/storage/emulated/0" becomes name "0" with path
						// "/storage/emulated".
						IconifiedText item = new IconifiedText(
								internalFile.getName(), "", iconFile,
								new Date(internalFile.lastModified()),
								internalFile.isDirectory(), filePath.substring(0, filePath.lastIndexOf("/")));
						
						containerDir.add(item);
					}
				}
				
				// put all elements into one container
				DirectoryContents containerContents = new DirectoryContents();
				containerContents.listSdCard = containerEntries;
				containerContents.listDir = containerDir;
				containerContents.listFile = containerFile;
				showDirectoryContents(containerContents);				
				return;				
				
			}
			
			// A null directory reaches the scanner only when no root folder is known, since the
			// storage-mode null case returned above.
			File currentDirectory = null;
			// Start the thread that retrieves the directory contents
			if (readCurrentPath != null) {
				currentDirectory = new File(readCurrentPath);
			}
			
			DebugLog.log("mDirectoryScanner = new DirectoryScanner()");
			DebugLog.log("currentDirectory: "+currentDirectory);
			DebugLog.log("mSdCardPath: "+"");
			DebugLog.log("directoriesOnly: "+false);
			DebugLog.log("mWritableOnly: "+mWritableOnly);
			// The scanner reports back through currentHandler, and handleMessage passes its result
			// to showDirectoryContents.
			mDirectoryScanner = new DirectoryScanner(currentDirectory, mActivity, currentHandler, mMimeTypes, "", mWritableOnly, false);
			DebugLog.log("mDirectoryScanner.start()");
			mDirectoryScanner.start();
			DebugLog.log("------");
		}
		catch(Exception e)
		{
			DebugLog.log(e);
		}
	}

	/**
	 * message handler
	 */
	private void handleMessage(Message msg)
	{
		// Code 500 carries a DirectoryContents to show; 502 with a non-null object only redraws
		// the rows already shown.
		switch(msg.what)
		{
			case 500:
				DirectoryContents containers = (DirectoryContents) msg.obj;
				showDirectoryContents(containers);
				break;
			case 502:
				if(msg.obj != null)
					notifyIconChanged();
				break;
		}
	}
	
	private void addAllElements(List<IconifiedText> list_a, List<IconifiedText> list_b)
	{
		// Appends list_b to list_a in order; list_b must not be null.
		int count = list_b.size();
		for(int idx = 0; idx < count; idx++)
		{
			list_a.add(list_b.get(idx));
		}
	}
	
	private void showDirectoryContents(DirectoryContents containers)
	{
		try
		{
			
			// Clearing the scanner reference marks the scan as finished, so Back no longer tries
			// to cancel it.
			mDirectoryScanner = null;
			
			if(containers.listDir != null)
				DebugLog.log("contents.listDir.size(): "+containers.listDir.size());
			// The scanner's lists are adopted as the fragment's own, so later sorting and redraws
			// act on them.
			mListSdCard = containers.listSdCard;
			mListDir = containers.listDir;
			mListFile = containers.listFile;
			mNoMedia = containers.noMedia;
			
			directoryEntries.ensureCapacity(mListSdCard.size() + mListDir.size() + mListFile.size());
			

			// Only real folders are sorted; the storage-volume list keeps the order in which the
			// storage helper gives its paths.
			if (getRealCurrentPath() != null) {
				sortingFile(mListDir);
				sortingFile(mListFile);
			} 
			
			addAllElements(directoryEntries, mListSdCard);
			addAllElements(directoryEntries, mListDir);
			addAllElements(directoryEntries, mListFile);

			// Rebuilds the options menu so that edit and sorting visibility follow the new
			// contents.
			mActivity.invalidateOptionsMenu();
			
			// setPath also sets mCurrentPath to "/R" when it was empty, so the breadcrumb always
			// shows at least the root label.
			setPath();
			
			mRootView.findViewById(R.id.MediaCenterListLayout).setVisibility(directoryEntries.size() > 0 ? View.VISIBLE : View.GONE);
			
			mRootView.findViewById(R.id.NoSuchTypeFileNoticeLayout).setVisibility(directoryEntries.size() <= 0 ? View.VISIBLE : View.GONE);
			
			// An empty folder shows only the notice and sets no adapter.
			if(directoryEntries.size() <= 0)
			{
				return;
			}
			
			// Builds the summary line: 1 folder and 3 files gives "1 folder, 3 files" using the
			// singular or plural strings, and with no folders the leading part and the comma are
			// dropped.
			String tmpFileNumString = "";
			if(mListDir.size() > 0)
				tmpFileNumString += mListDir.size()+" "+(mListDir.size() > 1 ? getString(com.zendavel.media.R.string.folders) : getString(com.zendavel.media.R.string.folder));
			
			if(mListFile.size() > 0)
				tmpFileNumString += (tmpFileNumString.length() > 0 ? ", " : "")+mListFile.size()+" "+(mListFile.size() > 1 ? getString(com.zendavel.media.R.string.files) : getString(com.zendavel.media.R.string.file));
			TextView fileNumber_View = (TextView)mRootView.findViewById(R.id.FileNumbers);
			fileNumber_View.setText(tmpFileNumString);
			
			// A new adapter is built from directoryEntries for each result and given the internal
			// storage path.
			IconifiedTextListAdapter listDirAdapter = new IconifiedTextListAdapter(mActivity);
			listDirAdapter.setListItems(directoryEntries, hasListTextFilter(), mInternalStorgePath);
			setListAdapter(listDirAdapter);
		}
		catch(Exception e)
		{
			DebugLog.log(e);
		}
	}
	
	/**
	 * Queues every selected row with the upload service on a background thread. overwritePolicy is
	 * passed on only for share-link uploads, and -1 is used otherwise. A call made while a batch
	 * is still being gathered is ignored. The loading dialog shown here is closed by
	 * mMultiUploadInitializeFinishHandler, which every exit path of the thread messages.
	 */
	public void uploadFilesToServer(final int overwritePolicy)
	{
		if (multiUploadInitialThread == null) {
			showLoadingDialog(true);

			try {
				// Starts the upload service with the server extra so that it is running before
				// items are added.
				Intent intent = new Intent();
				intent.putExtra("server", ((CommonActionBarActivity) mActivity).getServer());
				intent.setClass(mActivity, UploadService.class);
				mActivity.startService(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}

			multiUploadInitialThread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						String currentFolderPath = getRealCurrentPath();
						ArrayList<String> currentSelectedPaths = new ArrayList<String>();
						
						IconifiedTextListAdapter listDirAdapter = (IconifiedTextListAdapter)getListAdapter();
						int size = listDirAdapter == null ? 0 : listDirAdapter.getCount();
						IconifiedText item;
						for(int idx = 0; idx < size; idx++)
						{
							item = (IconifiedText)listDirAdapter.getItem(idx);
							// Folders with hidden names, and every folder in share-link mode, are
							// skipped; files are kept even when their names are hidden.
							if((item.isDirectory() && (CommonFunctions.isHiddenFileName(item.getText()) || fromShareLink))) //filter hidden file
				    			continue;
							if(item.isSelected())
							{
								// Paths are built from the current real folder and the row name,
								// so this assumes every row belongs to that folder.
								currentSelectedPaths.add(currentFolderPath+ "/" + item.getText());
							}
						}
						
						if (currentSelectedPaths.size() == 0) {
							mMultiUploadInitializeFinishHandler.sendEmptyMessage(0);
							return;
						}
						
						for( int i = 0; i < currentSelectedPaths.size(); i ++ ) {
							File file = new File(currentSelectedPaths.get(i)); 
							if((file.isDirectory() && (CommonFunctions.isHiddenFileName(file.getName()) || fromShareLink))) //filter hidden file
				    			continue;
							FileItem sourceFile = FileItem.valueOf(file);
							// When the service's list is empty, the stored upload-list preferences
							// are cleared before the first item is added.
							if (mUploadService.getUploadList().size() == 0) {
								mActivity.getSharedPreferences("PreferencesUploadList", Context.MODE_PRIVATE).edit().clear().commit();
							}
							if(fromShareLink)
							{
								mUploadService.addUploadItem(((CommonActionBarActivity)mActivity).getServer(), sourceFile, uploadFrom, uploadFrom, true, overwritePolicy);
							}
							else
							{
								// Non-share-link uploads use the display form of the destination
								// and also queue a thumbnail task for the same file.
								String fullDisplayName = CommonResource.transferRealtoDispalyPath(mActivity, uploadFrom);
								String dispalyName = fullDisplayName;
								CommonResource.addThumbnailUploadTask(mActivity, ((CommonActionBarActivity)mActivity).getServer(), sourceFile, uploadFrom, dispalyName);
								mUploadService.addUploadItem(((CommonActionBarActivity)mActivity).getServer(), sourceFile, uploadFrom, dispalyName, true);
							}							
						}
						// Sent on success, on an empty selection and after an exception, so the
						// dialog is always closed and the thread slot freed.
						mMultiUploadInitializeFinishHandler.sendEmptyMessage(0);
					} catch (Exception e) {
						DebugLog.log(e);
						mMultiUploadInitializeFinishHandler.sendEmptyMessage(0);
					}
				}
			});
			multiUploadInitialThread.start();
		}
	}
	
	/**
	 * Created along with the fragment, so it runs on the looper of the thread that built the
	 * fragment. It clears the busy flag and hides the dialog. Only when the service holds queued
	 * items does it open the transfer page, report RESULT_OK and close the host; otherwise the
	 * list stays open.
	 */
	private Handler mMultiUploadInitializeFinishHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				multiUploadInitialThread = null;
				showLoadingDialog(false);
				
				if (mUploadService.getUploadList().size() > 0) {
					Intent intent = new Intent();
					intent.putExtra("bg_task_page_type", 2);				
					intent.setClass(mActivity, QfileBackgroundTaskActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					
					if (mUploadService != null) {
						mUploadService.notificationInfo(true);
					}
					mActivity.setResult(Activity.RESULT_OK);
					mActivity.finish();
				}
			}
			catch(Exception e) {
				DebugLog.log(e);
			}
		}
	};
	
	protected String mInternalStorgePath;
	/**
	 * Acts only on the main thread, so calls from any other thread do nothing. The dialog is
	 * created once, then shown or dismissed as needed.
	 */
	private void showLoadingDialog(final boolean isShow) {
		if(Looper.myLooper() == Looper.getMainLooper()) { //ui thread
			try {
				if(isShow) {
					if(loadingProgressDialog == null)
						loadingProgressDialog = QBU_DialogManagerV2.showTransparentDialog(mActivity, false, true, "");
					if(loadingProgressDialog != null && !loadingProgressDialog.isShowing()){
						Log.i("showLoadingDialog()", "showing loadingProgressDialog");
						loadingProgressDialog.show();
					}
				}
				else {
					if(loadingProgressDialog != null && loadingProgressDialog.isShowing()){
						Log.i("showLoadingDialog()", "dismissing loadingProgressDialog");
						loadingProgressDialog.dismiss();
					}
				}
			}
			catch(Exception e) {
				DebugLog.log(e);
			}
		}
	}
	
	private void notifyIconChanged()
	{
		notifyListDataSetChanged();
	}
	
	/**
	 * Switches the ListView and its adapter between plain taps (NONE) and checkbox selection
	 * (MULTIPLE), ignoring any other value. In plain mode long clicks are on and folders are
	 * selectable. In multi mode long clicks are off, and folder selection is turned off for share
	 * links.
	 */
	private void setListChoiceMode(int listChoiceMode)
	{
		ListView view = getListView();
		if( view == null )
			return;
		
		IconifiedTextListAdapter listDirAdapter = (IconifiedTextListAdapter)view.getAdapter();
		
		switch( listChoiceMode )
		{
			case ListView.CHOICE_MODE_NONE:
				view.setChoiceMode(listChoiceMode);
				view.setAdapter(view.getAdapter());
				view.setLongClickable(true);
				view.setOnItemClickListener(singleEvent);
				if( listDirAdapter != null )
				{
					listDirAdapter.enableCheckBox(false);
					listDirAdapter.enableFolderSelect(true);
					listDirAdapter.checkFolderName(true);
				}
				break;
			case ListView.CHOICE_MODE_MULTIPLE:
				view.setChoiceMode(listChoiceMode);
				view.setLongClickable(false);
				view.setOnItemClickListener(updateItemCheckedStatusEvent);
				if( listDirAdapter != null )
				{
					listDirAdapter.enableCheckBox(true);
					listDirAdapter.enableFolderSelect(!fromShareLink);
					listDirAdapter.checkFolderName(true);
				}
				break;
			default:
				return;
		}
		
		// Redraws the rows so that checkbox visibility follows the new mode.
		notifyListDataSetChanged();
	}
	
	/* -----------------------------------------------------------------BEGIN----------------------------------------------------------------- */
	/* Basic Function Methods																												*/
	/* ---------------------------------------------------------------------------------------------------------------------------------------*/
	private ListView getListView()
	{
		return (ListView)mRootView.findViewById( R.id.MediaCenterListView );
	}
	
	private ListAdapter getListAdapter()
	{
		ListView listView = getListView();
		return ( listView != null ) ? listView.getAdapter() : null;
	}
	
	private void setListAdapter( ListAdapter listAdapter )
	{
		ListView listView = getListView();
		if( listView != null )
			listView.setAdapter(listAdapter);
	}
	
	private void setListItemChecked( int position, boolean checked )
	{
		ListView listView = getListView();
		if( listView != null )
		{
			listView.setItemChecked(position, checked);
		}
	}
	
	private void notifyListDataSetChanged()
	{
		if( getListAdapter() != null )
			((BaseAdapter)getListAdapter()).notifyDataSetChanged();
	}
	
	private boolean hasListTextFilter()
	{
		ListView listView = getListView();
		return ( listView != null ) ? listView.hasTextFilter() : false;
	}
	
	@SuppressWarnings("unused")
	private CharSequence getListTextFilter()
	{
		ListView listView = getListView();
		return ( listView != null ) ? listView.getTextFilter() : null;
	}
	/* ---------------------------------------------------------------------------------------------------------------------------------------*/
	/* Basic Function Methods																												*/
	/* -----------------------------------------------------------------END----------------------------------------------------------------- */
	
	
	private void resetRootFoldersList()
	{
		// Cleared first so roots never pile up across refreshes; an unknown mode leaves the list
		// empty.
		mRootFoldersList.clear();
		switch( mMode )
		{
			case MODE_PATH_QFILE_UPLOAD_FROM_DOWNLOAD_FOLDER:
				mRootFoldersList.add(SystemConfig.getDownloadPath(mActivity));
				break;
			case MODE_PATH_UPLOAD_FROM_SD_CARD_FOLDER:
				QCL_StorageHelper.determineStorageOptions(mActivity);
				if(QCL_StorageHelper.getPaths()!=null){
					for(int i=0;i<QCL_StorageHelper.getPaths().length;i++){
						mRootFoldersList.add(QCL_StorageHelper.getPaths()[i]);
					}
				}
				break;					
		}
	}
	
	private String getRealCurrentPath()
	{
		// Maps the display path to a file-system path; null means there is no root, or, in storage
		// mode, the volume list. In download mode, with root "/d", "/R/a" gives "/d/a" and an
		// empty path gives "/d". In storage mode each volume appears as "/R/" plus its last path
		// segment, so "/R/0/Music" with volume "/storage/emulated/0" gives
		// "/storage/emulated/0/Music".
		String realCurrentPath = null;
		
		if(mRootFoldersList.size() <= 0)
			return realCurrentPath;
		
		int index = 0;
		int indexRootPath = 0;

		switch( mMode )
		{
			case MODE_PATH_QFILE_UPLOAD_FROM_DOWNLOAD_FOLDER:
				
				if(mCurrentPath != null && mCurrentPath.length() > 0)
				{
					realCurrentPath = mCurrentPath.startsWith("/"+mRootPathName) ? mRootFoldersList.get(index) + mCurrentPath.substring(("/"+mRootPathName).length()) : mCurrentPath.replace("/"+mRootPathName, mRootFoldersList.get(index));
				}
				else
				{
					realCurrentPath = mRootFoldersList.get(index);
				}
				break;
				
			case MODE_PATH_UPLOAD_FROM_SD_CARD_FOLDER:
				
				if(mCurrentPath != null && mCurrentPath.length() > 0)
				{
					if(mCurrentPath.equals("/"+mRootPathName))
					{
						realCurrentPath = null;
					}
					else
					{
						QCL_StorageHelper.determineStorageOptions(mActivity);
						String tmpPath = "";
						for(indexRootPath=0;indexRootPath<QCL_StorageHelper.getPaths().length;indexRootPath++){
							tmpPath = QCL_StorageHelper.getPaths()[indexRootPath];
							tmpPath = "/"+mRootPathName+tmpPath.substring(tmpPath.lastIndexOf("/"));
							if(mCurrentPath.equals(tmpPath) || mCurrentPath.startsWith(tmpPath+"/")){
								realCurrentPath = QCL_StorageHelper.getPaths()[indexRootPath] + mCurrentPath.substring(tmpPath.length());
								break;
							}
							else if(QCL_StorageHelper.getPaths()[indexRootPath].startsWith(mInternalStorgePath)){
								String appSdCardPath = "/"+mRootPathName;
								appSdCardPath = appSdCardPath+File.separator+getString(R.string.str_internal_storage);
								if(mCurrentPath.equals(appSdCardPath) || mCurrentPath.startsWith(appSdCardPath+"/")){
									realCurrentPath = QCL_StorageHelper.getPaths()[indexRootPath] + mCurrentPath.substring(appSdCardPath.length());
									break;
								}
							}
						}
						// When no volume matches, the display path is reset to null as a side
						// effect, and setPath later turns it back into "/R".
						if(indexRootPath==QCL_StorageHelper.getPaths().length)
							mCurrentPath = null;
					}
				}
				else
				{
					realCurrentPath = null;
				}
				
				break;
			default:
				break;
		}
		
		return realCurrentPath;
	}
	
	private void setPath()
	{
		// Shows up to four segments of mCurrentPath in the four breadcrumb views and hides unused
		// views. "/R/a" splits into ["", "R", "a"] and shows "R" and "a". "/R/a/b/c/d" has six
		// parts, more than four views hold, so the views show "a" to "d". Only views before the
		// last two parts are focusable.
		int[] mCurrentPathIDs = {R.id.CurrentPath, R.id.CurrentPath2, R.id.CurrentPath3, R.id.CurrentPath4};
		
		if(mCurrentPath == null || (mCurrentPath != null && mCurrentPath.length() <= 0))
		{
			mCurrentPath = "/"+mRootPathName;
		}
		
		String tempCurrentPath = mCurrentPath;
		DebugLog.log("tempCurrentPath = "+tempCurrentPath);
		
		String[] mList_path = tempCurrentPath.split("/");
		for( int j = 1; j <= mCurrentPathIDs.length; j ++ )
		{
			TextView mCurrentPathTextView = (TextView)mRootView.findViewById(mCurrentPathIDs[j-1]);
			if( mList_path.length > 1 && j < mList_path.length )
			{
				mCurrentPathTextView.setVisibility(View.VISIBLE);
				if(j<mList_path.length-2){
					mCurrentPathTextView.setFocusable(true);
				}else{
					mCurrentPathTextView.setFocusable(false);
				}
				if(mCurrentPathIDs.length >= mList_path.length-1){
					mCurrentPathTextView.setText(mList_path[j]);
				}else{
					mCurrentPathTextView.setText(mList_path[mList_path.length-mCurrentPathIDs.length+j-1]);
				}
			
			}
			
			else
			{
				mCurrentPathTextView.setVisibility(View.INVISIBLE);
				mCurrentPathTextView.setFocusable(false);
			}
		}
	}
	
	private View.OnClickListener pathEvent = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			
			// A breadcrumb click rebuilds the display path up to the clicked segment and rescans,
			// leaving multi-pick first. With "/R/a/b/c/d" the views show "a" to "d", and clicking
			// the first gives "/R/a"; with "/R/a", clicking "R" gives "/R".
			int id = view.getId();
			
			if( currentPickMode != PickMode.MODE_SINGLE_PICK )
				changePickMode(PickMode.MODE_SINGLE_PICK);
			if(mCurrentPath == null || (mCurrentPath != null && mCurrentPath.length() <= 0))
			{
				mCurrentPath = "/"+mRootPathName;
			}
			
			String tmpCurrentPath = mCurrentPath;
			
			String[] mList_path = tmpCurrentPath.split("/");
			String mPathTmp = "", mPath = "";
			
			int[] mCurrentPathIDs = {R.id.CurrentPath, R.id.CurrentPath2, R.id.CurrentPath3, R.id.CurrentPath4};	
			int index = 0;
			for( ; index < mCurrentPathIDs.length; index ++ )
			{
				if( id == mCurrentPathIDs[index] )
					break;
			}	
			// The fourth view, or an ID matching none of the views, returns without navigating.
			if( index + 1 >= mCurrentPathIDs.length )
			{
				return;
			}
			if(mCurrentPathIDs.length >= mList_path.length-1){
				// clicking the last shown segment means staying in the current folder
				if( index + 1 == mList_path.length - 1 )
				{
					return;
				}
				
				for( int j = 0; j <= index; j ++)
				{
					mPathTmp = mList_path[j + 1];
					mPath = mPath + "/" + mPathTmp;
				}
			}else{
				for( int j = 0; j <= mList_path.length-1-mCurrentPathIDs.length+index; j ++)
				{
					mPathTmp = mList_path[j + 1];
					mPath = mPath + "/" + mPathTmp;
				}
			}

			
			mCurrentPath = mPath;
			
			refreshList();
		}
	};
	
	private AdapterView.OnItemClickListener singleEvent = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> av, View view, int index, long id) {

			// Plain-mode tap. A file is marked selected and uploaded at once, after the policy
			// dialog for share links. A folder is entered by appending a segment and rescanning.
			final IconifiedTextListAdapter listDirAdapter = (IconifiedTextListAdapter) getListAdapter();
			if (listDirAdapter == null)
				return;

			IconifiedText item = (IconifiedText) listDirAdapter.getItem(index);
			
			String currentFolderPath = getRealCurrentPath();
			// On the volume list there is no real folder, so the row's own stored parent path is
			// used instead.
			if (currentFolderPath == null)
			{
				currentFolderPath = item.getAbsolutePath();
			}
			
			
			File file = new File(currentFolderPath, item.getText());
			
	    	if(!file.isDirectory())
	    	{
	    		item.setSelected(true);
	    		if(fromShareLink)
	    		{
	    			CommonResource.showShareLinkUploadDownloadPolicyDlg(
							mActivity, 
							true, 
							new ShareLinkActionListener.OnPolicySelectListener() {
								
								@Override
								public void OnPolicySelect(int policy) {
									uploadFilesToServer(policy);
								}
							});
	    		}
	    		else
	    		{
	    			uploadFilesToServer(-1);
	    		}
	    		return;
	    	}

			String strReal = item.getAbsolutePath() + File.separator + item.getText();
			// The internal storage volume is entered under its label, which getRealCurrentPath
			// maps back to the volume.
			if (!TextUtils.isEmpty(mInternalStorgePath) && strReal.equals(mInternalStorgePath)) {
				mCurrentPath += "/"+getActivity().getString(R.string.str_internal_storage);
				
			}else{
				mCurrentPath += "/"+item.getText();
			}
			refreshList();
		}
	};
	
	private AdapterView.OnItemClickListener updateItemCheckedStatusEvent = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> av, View view, int index, long id) {

			// Multi-pick tap: toggles selectable rows and updates the count. Refused rows are
			// folders with a hidden name, or any folder in share-link mode; they get a notice and
			// their ListView check is undone, since the ListView toggles a row's check on click in
			// multiple-choice mode.
			final IconifiedTextListAdapter listDirAdapter = (IconifiedTextListAdapter)getListAdapter();
			if (listDirAdapter == null)
				return;

			IconifiedText item = (IconifiedText) listDirAdapter.getItem(index);
			String currentFolderPath = getRealCurrentPath();
			
			if (currentFolderPath == null)
			{
				currentFolderPath = item.getAbsolutePath();
			}
			
			File file = new File(currentFolderPath, item.getText());
			
	    	if(!file.isDirectory() || !(CommonFunctions.isHiddenFileName(file.getName()) || fromShareLink)) //if not hidden file or is not share link user
	    	{
	    		item.setSelected(!item.isSelected());
	    		mSelectCount += (item.isSelected() == false ? -1 : 1);
				selectCountChanged(mSelectCount);
	    	}
	    	else
	    	{
	    		if(fromShareLink)
	    		{
	    			Toast.makeText(mActivity, mActivity.getString(com.zendavel.media.R.string.str_cannot_upload_folder), Toast.LENGTH_SHORT).show();
	    		}
	    		else
	    		{
	    			Toast.makeText(mActivity, mActivity.getString(com.zendavel.media.R.string.qcl_cannot_support_beginning_char), Toast.LENGTH_SHORT).show();
	    		}
				setListItemChecked(index, false);
	    	}
			notifyListDataSetChanged();
		}

	};
	
	private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
		// Called when the action mode is created; startActionMode() was called
	    @Override
	    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
	    	MenuInflater inflater = mode.getMenuInflater();
	        inflater.inflate( R.menu.cab_upload_files_list_actions, menu);
	        
	        // Pull-to-refresh is stopped and disabled while selecting, and onDestroyActionMode
	        // enables it again.
	        if(mSwipeRefreshLayout!=null){
				mSwipeRefreshLayout.setRefreshing(false);
				mSwipeRefreshLayout.setEnabled(false);
	        }
	        return true;
	    }
	    
	    @Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
	    	
	    	int[] menuIDs = {R.id.action_upload};
	    	
	    	for(int menuID : menuIDs)
	    	{
		    	MenuItem menuItem = menu.findItem(menuID);
		    	if( menuItem != null )
		    	{
		    		// Upload appears only while something is checked; selectCountChanged
		    		// invalidates the mode so this runs again.
		    		menuItem.setVisible(mSelectCount > 0);
		    	}
	    	}
	    	
	    	return true;
		}
	    
	    @Override
	    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
	    	
	    	int itemId = item.getItemId();
        	if( itemId == R.id.action_select_all )
        	{
				// Select all toggles. If any selectable row is unchecked, every selectable row is
				// checked; if all are checked, all are cleared. For example, 3 selectable rows
				// with 2 checked become 3 checked with a count of 3, and pressing again gives 0.
				// Folders that cannot be selected are skipped in both passes.
				final IconifiedTextListAdapter listDirAdapter = (IconifiedTextListAdapter)getListAdapter();
				int size = listDirAdapter == null ? 0 : listDirAdapter.getCount();
				
				IconifiedText currentItem = null;
				boolean selectAll = false;
				//if any file is not selected, set all to true. if all files are selected, set all to false.
				for(int idx=0; idx < size; idx++){
					currentItem = (IconifiedText)listDirAdapter.getItem(idx);
					if((!currentItem.isDirectory() || (!CommonFunctions.isHiddenFileName(currentItem.getText()) && !fromShareLink))&&!currentItem.isSelected()){
						selectAll = true;
						break;
					}
				}
				int totalSelect = 0;
				for(int idx=0; idx < size; idx++){
					currentItem = (IconifiedText)listDirAdapter.getItem(idx);
					if((currentItem.isDirectory() && (CommonFunctions.isHiddenFileName(currentItem.getText()) || fromShareLink)))
						continue;
					currentItem.setSelected(selectAll);
					setListItemChecked(idx, selectAll);
					if(selectAll)
						totalSelect++;
				}
				selectCountChanged(totalSelect);
				notifyListDataSetChanged();

				return true;
        	}
        	else if( itemId == R.id.action_upload )
        	{
    			if(fromShareLink)
				{
					CommonResource.showShareLinkUploadDownloadPolicyDlg(
							mActivity, 
							true, 
							new ShareLinkActionListener.OnPolicySelectListener() {
								
								@Override
								public void OnPolicySelect(int policy) {
									uploadFilesToServer(policy);
								}
							});
				}
				else
				{
					uploadFilesToServer(-1);
				}
    			return true;
        	}
        	
	        return false;
	    }
	   
	    // Called when the user exits the action mode
	    @Override
	    public void onDestroyActionMode(ActionMode mode) 
	    {
	    	// Ignores the end of an action mode that is no longer the current one.
	    	if(mActionMode != mode)
	    		return;
	    	
	    	// Cleared before changePickMode below, so that call does not finish this mode a second
	    	// time.
	    	mActionMode = null;

			final IconifiedTextListAdapter listDirAdapter = (IconifiedTextListAdapter)getListAdapter();
			int size = listDirAdapter == null ? 0 : listDirAdapter.getCount();
			IconifiedText item;
			// Every row is unchecked, both on the item and in the ListView, so no selection
			// carries into plain mode.
			for(int idx = 0; idx < size; idx++)
			{
				item = (IconifiedText)listDirAdapter.getItem(idx);
				item.setSelected(false);
				setListItemChecked(idx, false);
			}
			if(mSwipeRefreshLayout!=null){
				mSwipeRefreshLayout.setEnabled(true);
        	}
	    	
			if( currentPickMode == PickMode.MODE_MULTI_PICK )
				changePickMode(PickMode.MODE_SINGLE_PICK);
	    }
		
	};
	
	/**
	 * The two ways the list reacts to taps; changePickMode switches between them.
	 */
	private enum PickMode{
		MODE_SINGLE_PICK, //normal
		MODE_MULTI_PICK,
	};
	
	private void changePickMode(PickMode pickMode)
	{
		switch( pickMode )
		{
			case MODE_SINGLE_PICK:
				// Leaving multi-pick ends the action mode, whose destroy callback clears the
				// selection, and then returns the list to plain taps.
				if(mActionMode != null)
				{
					mActionMode.finish();
				}
				
				setListChoiceMode(ListView.CHOICE_MODE_NONE);
				break;
			case MODE_MULTI_PICK:
				
				// The count is zeroed before the action mode starts, because its prepare step
				// reads it to decide whether to show upload. The host must be an
				// UploadFilesActivity.
				mSelectCount = 0;
				mActionMode = ((UploadFilesActivity)mActivity).startSupportActionMode(mActionModeCallback);
				setListChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				break;
			default:
				return;
		}
		
		currentPickMode = pickMode;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> listview, View view, int index, long id) 
	{
		// A long click enters multi-pick with the pressed row already checked. It does nothing on
		// the volume list and refuses folders that cannot be selected, with the same notices as a
		// multi-pick tap. It always returns true.
		final IconifiedTextListAdapter listDirAdapter = (IconifiedTextListAdapter)getListAdapter();
		if( listDirAdapter == null )
			return true;

		IconifiedText item = (IconifiedText)listDirAdapter.getItem(index);
		
		String currentFolderPath = getRealCurrentPath();
		if (currentFolderPath == null)
		{
			currentFolderPath = item.getAbsolutePath();
		}
		
		File file = new File(currentFolderPath, item.getText());
		
		// isRootFolder on the parent is true for rows of the volume list, whose parent lies above
		// every storage path.
		if(!isRootFolder(file.getParent()))
		{
			if(file.isDirectory() && (CommonFunctions.isHiddenFileName(file.getName()) || fromShareLink))
	    	{
				
				if(fromShareLink)
				{
					Toast.makeText(mActivity, mActivity.getString(com.zendavel.media.R.string.str_cannot_upload_folder), Toast.LENGTH_SHORT).show();
				}
				else
				{
					Toast.makeText(mActivity, mActivity.getString(com.zendavel.media.R.string.qcl_cannot_support_beginning_char), Toast.LENGTH_SHORT).show();
				}
	    	}
			else
			{
				changePickMode(PickMode.MODE_MULTI_PICK);
				item.setSelected(true);
				setListItemChecked(index, true);
				selectCountChanged(1);
				notifyListDataSetChanged();
			}
		}
		
		return true; // only consumes the long-click event (no effect to the ListView).
	}
	
	private boolean isRootFolder(String path){
		// True when the path is not inside any storage path. With storage path
		// "/storage/emulated/0", the parent "/storage/emulated/0" gets a trailing separator and
		// matches, giving false, while "/storage/emulated" does not match, giving true. Null or
		// empty paths give false.
		boolean isInRootFolder = false;
		if(mSdCardsPathList == null) return false;
		if(path == null || path.isEmpty()) return false; //no parent dir
		if(!path.endsWith(File.separator))
			path += File.separator;
		isInRootFolder = true;
		for(int i=0;i<mSdCardsPathList.size();i++){
			if(path.startsWith(mSdCardsPathList.get(i)+File.separator)){
				isInRootFolder = false;
				break;
			}
		}
		return isInRootFolder;
	}
	
	private void selectCountChanged(int selectCount)
	{
		// Does nothing without an action mode. Otherwise it stores the count, shows it as the
		// title (no title at zero) and invalidates the mode so the upload item follows it.
		if( mActionMode == null )
			return;
		
		mSelectCount = selectCount;
		mActionMode.setTitle(mSelectCount <= 0 ? null : String.valueOf(mSelectCount));
		
		mActionMode.invalidate();
	}


	@Override
	public void onRefresh() {
		// The spinner is stopped at once; the rescan that follows is not tied to it.
		if(mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing())
			mSwipeRefreshLayout.setRefreshing(false);
		getRefreshList();
	}
}
