/*
 * Shows one folder of a NAS share at a time and keeps that folder as a stack of "/name" segments.
 * Opening a folder pushes onto the stack; Back and the breadcrumb bar pop from it. Every listing,
 * folder creation, rename and delete goes through BackgroundOperationTask, which picks an
 * operation by name, acquires the session on a worker thread and hands a FileItem list back to the
 * UI thread. A cached listing is shown first and then replaced by a silent refresh from the
 * server. Single and multiple pick modes swap listeners, menus and buttons on the same list.
 * Paging state and the watcher for a downloaded file opened elsewhere live in static fields, so
 * edits to that file are uploaded when the screen resumes.
 */
package com.zendavel.qfilehd.activity.nasfilelist;

import android.app.Dialog;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zendavel.common.qtshttpapi.CommandResultController;
import com.zendavel.common.qtshttpapi.loginmanager.Session;
import com.zendavel.qfilehd.common.CommonActivity;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.common.uicomponent.MultiSelectAdapter;
import com.zendavel.qfilehd.service.DownloadService;
import com.zendavel.qfilehd.service.UploadService;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Map;
import com.zendavel.qfile.qsyncpro.common.util.MimeTypes;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.Toast;
import com.zendavel.common.errorhandling.ErrorCode;
import com.zendavel.common.qtshttpapi.util.NetworkCheck;
import com.zendavel.common.util.MessageDialog;
import com.lanmetro.debugtools.DebugLog;
import com.zendavel.media.R;
import com.zendavel.qfilehd.TOGODrive.SettingActivity;
import com.zendavel.qfilehd.TOGODrive.utils.Utilities;
import com.zendavel.qfilehd.activity.filedetail.FileDetail;
import com.zendavel.qfilehd.activity.globalsettings.GlobalSettings;
import com.zendavel.qfilehd.activity.multimediadevicelist.MultiMediaDeviceActivity;
import com.zendavel.qfilehd.activity.sharelinklist.ShareLinkList;
import com.zendavel.qfilehd.activity.sharelinksetting.ShareLinkSettingEx;
import com.zendavel.qfilehd.activity.transferstatus.DownloadCenter;
import com.zendavel.qfilehd.activity.transferstatus.TransferStatusSummary;
import com.zendavel.qfilehd.activity.zipsettings.ZipSettingsActivity;
import com.zendavel.qfilehd.common.CommonFunctions;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.ConfigDebugToast;
import com.zendavel.qfilehd.common.SystemConfig;
import com.zendavel.qfilehd.controller.ListController;
import com.zendavel.qfilehd.uploadfile.UploadFolderSelector;
import org.talraren.filemanager.FileManagerActivity;
import org.talraren.filemanager.util.FileUtils;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import com.zendavel.common.qtshttpapi.loginmanager.Server;
import com.zendavel.common.qtshttpapi.loginmanager.ServerController;
import com.zendavel.qfilehd.uploadfile.component.CameraConfigurationManager;
import android.os.Looper;
import android.view.MenuItem;
import com.zendavel.qfilehd.activity.unzipsettings.UnzipSettingsActivity;
import com.zendavel.qfilehd.common.util.CacheParse;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import android.provider.MediaStore;
import android.widget.ArrayAdapter;
import com.zendavel.qfilehd.controller.FileUploadController;
import com.zendavel.qfilehd.uploadfile.PhotoGallery;
import org.talraren.filemanager.SdCardManagerActivity;
import android.content.res.XmlResourceParser;
import com.zendavel.qfilehd.activity.transferstatus.UploadCenter;
import com.zendavel.qfilehd.common.util.MultiIconUtil;
import java.io.IOException;
import org.talraren.filemanager.util.MimeTypeParser;
import org.xmlpull.v1.XmlPullParserException;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.InputType;
import android.view.WindowManager;
import com.zendavel.qfilehd.activity.backgroundtask.BackgroundTaskListActivity;
import com.zendavel.qfilehd.common.backgroundtask.BackgroundTaskManager;
import com.zendavel.qfilehd.common.backgroundtask.impl.BackgroundDeleteTask;
import com.zendavel.qfilehd.common.uicomponent.MultiSelectViewHolder;
import com.zendavel.qfilehd.common.util.TimeHelper;
import com.zendavel.qfilehd.controller.NasDaemonTaskState;
import com.zendavel.qfilehd.mediaplayer.AudioPlayer;
import com.zendavel.qfilehd.mediaplayer.NativeVideoPlayerActivity;
import com.zendavel.qfilehd.mediaplayer.OldPhotoPlayer;
import com.zendavel.common.qtshttpapi.loginmanager.SessionManager;
import java.util.HashMap;
import android.os.FileObserver;
import com.zendavel.qfilehd.controller.AuthController;
import com.zendavel.qfilehd.controller.FileController;

/**
 * Activity state for a file list; the mode and menu ids below are plain ints, so their values
 * matter only within their own group.
 *
 * File list screen for a NAS session. Remote-style key navigation is routed by hand between the
 * toolbar, the path bar and the list, and the screen also offers the upload and AirPlay menus.
 */
public class NasFileList extends CommonActivity {
	private static final String TAG = "NasFileList";
	/**
	 * Single-item operation codes 0 to 10. The context menu uses its own literal item ids: 0
	 * delete, 1 copy, 2 move, 3 rename, 6 download, 7 compress, 8 extract and 9 share link. Those
	 * numbers coincide with the delete, copy, move, rename, download, zip, unzip and share-link
	 * constants here.
	 */
	private static final int MODE_DELETE_FILE = 0;
	private static final int MODE_COPY_FILE = 1;
	private static final int MODE_MOVE_FILE = 2;
	private static final int MODE_RENAME_FILE = 3;
	private static final int MODE_MULTICOPY_FILE = 4;
	private static final int MODE_MULTIMOVE_FILE = 5;
	private static final int MODE_DOWNLOAD_FILE = 6;
	private static final int MODE_ZIP_FILE = 7;
	private static final int MODE_UNZIP_FILE = 8;
	private static final int MODE_SHARE_LINK_ITEM = 9;
	private static final int MODE_TOGOBOX_SETTINGS = 10;
	/**
	 * Multi-select action codes. setMultiButton stores the same numbers as view tags (0 delete, 1
	 * move, 2 copy, 3 download, 4 more, 5 compress, 6 share link), and multiEvent switches on
	 * those tags.
	 */
	private static final int MULTI_DEL = 0;
	private static final int MULTI_MOVE = 1;
	private static final int MULTI_COPY = 2;
	private static final int MULTI_DOWNLOAD = 3;
	private static final int MULTI_MORE = 4;
	private static final int MULTI_COMPRESS = 5;
	private static final int MULTI_SHARE_LINK = 6;

	/**
	 * Same values as the literal tags setEnable puts on the add-folder and upload buttons: 0 at
	 * the share root and 1 inside a folder.
	 */
	private static final int ROOT_TAG = 0;
	private static final int CHILD_TAG = 1;
	/**
	 * Dialog id handled by onCreateDialog, which builds the share-link input dialog for id 0 and
	 * returns null for any other id.
	 */
	private static final int DIALOG_INPUT_SHARELINK = 0;
	
	/**
	 * Intent extra key. onCreate reads the same literal and appends its segments to the folder
	 * stack.
	 */
	public static final String INTENT_KEY_CURRENT_FOLDER_PATH = "current_folder_path";
	/**
	 * Options menu ids. onOptionsItemSelected switches on the literal ids 1 and 2, which coincide
	 * with MENU_BACK_TO_LOCALFOLDER and MENU_BACK_TO_SETTING.
	 */
	private static final int MENU_BACK_TO_SERVER = 0;
	private static final int MENU_BACK_TO_LOCALFOLDER = 1;
	private static final int MENU_BACK_TO_SETTING = 2;
	
    /**
     * Static reference to the adapter's selection map, keyed by list position, taken when a multi
     * action starts. The multi-download thread reads it after the UI has already switched back to
     * single pick mode, so the map outlives that switch.
     */
    private static Map<Integer, Boolean> mMultiSelectList;

	/**
	 * Pick mode whose ordinal (0 single, 1 multi) is the mode number MultiSelectAdapter receives
	 * through its constructor and setMode.
	 */
	private enum PickMode {
        MODE_SINGLE_PICK,
        MODE_MULTI_PICK
    }
;
    
    /**
     * Page sizes for listings. The first request asks for showCount items, and each tap on the
     * "more" footer moves showStart forward by 500 to fetch the next page.
     */
    private static final int DEFAULT_SHOW_ITEM_COUNT = 500;
    private static final int DEFAULT_SHOW_MORE_ITEM_COUNT = 500;
    /**
     * Paging and scroll state is static, so every instance shares it. resumePosition is -1 when no
     * position should be restored after a listing; otherwise onPostExecute passes it to
     * setSelection.
     */
    public static int resumePosition = -1;
    /**
     * Total item count for the folder as given to setTotal. setFileList compares it with showCount
     * to decide whether the footer shows the counts or offers "more".
     */
    public static int totalItem = 0;
    public static int showStart = 0;
    public static int showCount = DEFAULT_SHOW_ITEM_COUNT;
    /**
     * Count given to setCacheCount and reset to 0 by a manual refresh. When it is 0, setFileList
     * decides the footer by totalItem against showCount alone.
     */
    public static int cacheCount = 0;
    /**
     * Starts in single pick. pickModeEvent toggles it, resetToSinglePickMode forces it back, and
     * onPostExecute rebuilds the toolbar to match it.
     */
    private PickMode currentPickMode = PickMode.MODE_SINGLE_PICK;
	/**
	 * When true, the next doListItemsInCurrentPath or NoCache run searches the current folder for
	 * filter_key instead of listing it. That operation clears both the flag and the key after one
	 * search.
	 */
	private boolean FilterList;
    /**
     * Last row position reported by itemListOnItemSelected. D-pad moves from the toolbars back
     * into the list select this row, and every folder change resets it to 0.
     */
    private int mLastItemSelectedPosition = 0;
    /**
     * Watcher for the one local file opened in another app. monitorFile replaces any existing
     * watcher, so at most one is active, and onResume hands it to backToSave.
     */
    private static FileObserverListener currentFileObserverListener = null;
    /**
     * Folder of the item that made the download list hold exactly one entry, recorded by the
     * multi-download setup thread.
     */
    private static String downloadServiceFolderModePath="";
    /**
     * Non-null while a multi-download setup thread is running. A further download tap does nothing
     * until mMultiDownloadInitializeFinishHandler sets it back to null.
     */
    private static Thread multiDownloadInitialThread = null;
    /**
     * Created once and reset before each session acquisition on the worker thread, then passed to
     * SessionManager.
     */
    private CommandResultController mCommandResultController = null;
    
    /**
     * Mirrors the visibility last given to the upper menu, so updateUpperMenuStatus can flip it
     * between VISIBLE and GONE.
     */
    private int showUpperMenu = View.GONE;



	// store uri for camera use
	public static Uri outputFileUri;
    /**
     * Request codes 1 and 2; showUploadOptionMenu and onActivityResult use the same numbers as
     * literals. The static outputFileUri is set just before each capture and names the file the
     * camera app writes, because onActivityResult reads the file from it.
     */
    private final int REQ_TAKE_PICTURE = 1;
    private final int REQ_TAKE_VIDEO = 2;
	        /**
	         * True when onCreate finds a front or back camera. If that check throws, the value
	         * stays false and the capture entries of the upload chooser show a warning instead.
	         */
	        public boolean    mHasCamera = false;
    /**
     * Created once by updateFileListLayout on the UI thread, then reused for later listings
     * through setData and addData.
     */
    MultiSelectAdapter mFileListAdapter= null;
	
	LayoutInflater mInflater;
    
    /**
     * Replaced on every BackgroundOperationTask run by the session acquired on the worker thread.
     * It stays null until the first task has acquired one, and several handlers check for that.
     */
    private Session session                 = null;
    /**
     * Items shown in the list, in adapter position order. The context menu, multi actions, item
     * taps and the device choosers all index or filter it by position.
     */
    private ArrayList<FileItem> mFileList   = null;
    private ListView mListView              = null;
    private TextView currentPathTitle       = null;
    private TextView numberofFiles          = null;
    private LinearLayout listViewLayout     = null;
    private RelativeLayout noticeTextViewLayout = null;
    private LinearLayout multiMenu = null;
	private FrameLayout footerMenu = null;
    /**
     * Display path rebuilt by initViewComponents from the segment stack, for example "/a/b", or
     * "/" at the share root. Many checks compare it with "/" or "" to detect the root.
     */
    private String currentPath = "";
    /**
     * Search text captured from the filter box. The listing operation that runs the search sets it
     * back to "".
     */
    private String filter_key = "";

    /**
     * Download-and-open thread built anew on each item tap. startOpenThread starts it, and the
     * cancel button interrupts it and sets this field to null.
     */
    private Thread openThread = null;
    private ProgressBar progress = null;
    private Dialog dialog = null;
	private TextView fileName;
	private ImageView fileIcon;
    private FileItem currentFile = null;
	private Button cancelBtn;
	/**
	 * The current folder as a stack of "/name" segments; for example, /Public/photos is
	 * ["/Public", "/photos"], and an empty stack means the share root. Every navigation edits this
	 * stack and then passes it to CommonResource.setCurrentFolderPath.
	 */
	private LinkedList<String> mLinkedCurrentFolderPath = new LinkedList<String>();
	/**
	 * When true, doListItemsInCurrentPath skips the cache and asks the server. Manual refresh and
	 * every change operation set it. A completed or cancelled listing clears it.
	 */
	private boolean refreshFlag = false;

	        /**
	         * Pushed as one stack entry when the Qsync entry is tapped. setPath and pathEvent show
	         * this prefix as "/Qsync", so its two path parts count as a single breadcrumb.
	         */
	        private String  mQsyncFolderPath = "/home/.Qsync";

    /**
     * Ratios of the window size to an 800 by 480 reference. For example, a window 1600 pixels high
     * gives mScaleH 2.0.
     */
    public  double   mScaleH = (double)SystemConfig.WINDOW_HEIGHT/(double)800;
    public  double   mScaleW = (double)SystemConfig.WINDOW_WIDTH/(double)480;
    /**
     * Set when the screen is opened with the browse-folder action and a path. The next completed
     * non-silent listing checks whether SelServer is already saved and offers to add it if not. It
     * is volatile because the worker thread reads it.
     */
    private volatile boolean mConfirmAddServer = false;
    private DownloadService  mDownloadService = null;
    private UploadService mUploadService = null;
	        /**
	         * Lets the first onResume after onCreate skip its silent refresh, because onCreate has
	         * already started a listing.
	         */
	        private boolean                    mIsOnCreateCalled = false;
    
    private MimeTypes mMimeTypes;
	        /**
	         * Holds only the silent refresh started by onPostExecute. Refresh, navigation and Back
	         * cancel it through this field before starting their own listing, so a late silent
	         * result can't replace theirs.
	         */
	        public BackgroundOperationTask  mBackgroundTask = null;
    
    InputMethodManager imm;
	/**
	 * Last progress value read by updateProgress from ListController.
	 */
	int temp;

			/**
			 * Enters the Qsync folder: the whole folder path goes on the stack as one entry,
			 * paging restarts at the first 500 items, and the folder is listed. The running silent
			 * refresh is not cancelled here.
			 */
			private View.OnClickListener QsyncFolderClickEvent = new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					mLinkedCurrentFolderPath.add(mQsyncFolderPath);
					CommonResource.setCurrentFolderPath(mLinkedCurrentFolderPath);
					NasFileList.showStart    = 0;
					NasFileList.showCount    = 500;
					NasFileList.resumePosition = -1;
					new BackgroundOperationTask(CommonResource.getCurrentFolderPath(),null).execute("doListItemsInCurrentPath");
				}
			};
	        /**
	         * Builds the long-press menu for one row, with item ids that onContextItemSelected
	         * switches on. At the share root only the header title is set, so the menu offers no
	         * actions there.
	         */
	        private View.OnCreateContextMenuListener onCreateContextMenuListener = new View.OnCreateContextMenuListener() {

				@Override
				public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
					if (v.getId() == mListView.getId()) {
						   try {
				                AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
				                // A position at or past the end of mFileList, such as the footer
				                // row, gets no header and no items.
				                if(info.position<mFileList.size()){
				                	FileItem downloadFile = mFileList.get(info.position);
				                    menu.setHeaderTitle(downloadFile.getName());
				                    if(!currentPath.toString().equals("") && !currentPath.toString().equals("/")){
				                            // Download is offered only for items that are not
				                            // folders; copy is offered for every item.
				                            if(downloadFile.getType() != CommonResource.FOLDER_TYPE){//check target is not a folder
				                                    menu.add(0,6, 0, getResources().getString(R.string.download));
				                            }

				                            menu.add(0, 1, 0, getResources().getString(R.string.copy));
				                            if(session != null)
				                            {
				                                    // Rename, move and delete are offered on sessions
				                                    // where isToGoBox() is false, and to admins when it
				                                    // is true.
				                                    if((session.isToGoBox() == true && session.isAdmin() == true) || (session.isToGoBox() == false))
				                                    {
				                                    	menu.add(0, 3, 0, getResources().getString(R.string.rename));
				                                    	menu.add(0, 2, 0, getResources().getString(R.string.move));
				                                    	menu.add(0, 0, 0, getResources().getString(R.string.delete));
				                                    }
				                                    // On a ToGoBox that is not charging and reports
				                                    // battery 7 or less, copy, move and delete are
				                                    // greyed out. For example, battery 7 while charging
				                                    // keeps them enabled. findItem returns null for
				                                    // items not added above, which the checks allow for.
				                                    if( session.isToGoBox() == true && session.getServer().isCharging() == false && session.getServer().getBattery() <= 7){
				                                            if(menu.findItem(1) != null)
				                                            {
				                                                    menu.findItem(1).setEnabled(false);
				                                            }
				                                            if(menu.findItem(2) != null)
				                                            {
				                                            	menu.findItem(2).setEnabled(false);
				                                            }
				                                            if(menu.findItem(0) != null)
				                                            {
				                                            	menu.findItem(0).setEnabled(false);
				                                            }

				                                    }
				                            }
				                            // These entries are never added on ToGoBox sessions.
				                            // Share link needs an admin, or firmware that passes
				                            // the 4.1.0 check; for a folder, the server firmware
				                            // must also pass the 4.0.0 check.
				                            if(session == null || session.isToGoBox() == false){
				                                    if(session != null &&
				                                       (session.isAdmin() || ErrorCode.validNASFWversion("4.1.0",session.getFirmwareVersion())) &&
				                                       (downloadFile.getType() != CommonResource.FOLDER_TYPE || ErrorCode.validNASFWversion("4.0.0", SelServer.getFWversion()))){
				                                    	menu.add(0, 9, 0, getResources().getString(R.string.share_link));
				                                    }
				                                    if(ErrorCode.validNASFWversion("4.0.0", SelServer.getFWversion())){
				                                    	menu.add(0, 7, 0, getResources().getString(R.string.str_compress_zip));
				                                    }
				                                    // Extract appears only when the item's extension is
				                                    // a key in CommonResource.ARCHIVE_TYPE_LIST.
				                                    if (CommonResource.ARCHIVE_TYPE_LIST.get(downloadFile.getExtention()) != null) {
				                                    	menu.add(0, 8, 0, getResources().getString(R.string.str_extract));
				                                    }
				                            }
				                    }
				                }
				        } catch (ClassCastException e) {
				                Log.e("error", "bad menuInfo", e);
				        }

					}
				}
			};
		/**
		 * Reloads the current folder from the server. refreshFlag makes the listing skip the
		 * cache, paging restarts at the first 500 items, and the selection is reset. Without a
		 * network only a toast is shown and refreshFlag is cleared.
		 */
		private View.OnClickListener enterRefreshEvent = new View.OnClickListener() {
			public void onClick(View v) {
				if(!NetworkCheck.networkIsAvailable(NasFileList.this)){
					Toast.makeText(NasFileList.this, R.string.noNetwork, Toast.LENGTH_LONG).show();
					refreshFlag = false;
				}else{
					refreshFlag = true;

			        NasFileList.resumePosition = -1;
			    	mLastItemSelectedPosition = 0 ;
					NasFileList.showStart    = 0;
					NasFileList.showCount    = 500;
					cacheCount               = 0;

		            // A silent refresh still running would deliver an older result, so it is
		            // cancelled before the new listing starts.
		            if(mBackgroundTask!=null)
		            {
		            	mBackgroundTask.cancel(true);
		            	mBackgroundTask = null;
		            }
					new BackgroundOperationTask(CommonResource.getCurrentFolderPath(),null).execute("doListItemsInCurrentPath");
				}
			}
		};
		/**
		 * Searches the current folder for the filter box text. FilterList makes the next listing
		 * call ListController.search instead of reading the cache or the folder.
		 */
		private View.OnClickListener filterEvent = new View.OnClickListener() {
			public void onClick(View v) {
            if(!NetworkCheck.networkIsAvailable(NasFileList.this))
            {
                Toast.makeText(NasFileList.this, R.string.noNetwork, Toast.LENGTH_LONG).show();
            }
            else
            {
            		FilterList = true;
					filter_key = ((EditText)findViewById(com.zendavel.qfile.R.id.filter_edit)).getText().toString();
					new BackgroundOperationTask(CommonResource.getCurrentFolderPath(),null).execute("doListItemsInCurrentPath");
            }
			}
		};
		/**
		 * Only empties the filter box; the list stays as it is until the next listing.
		 */
		private View.OnClickListener searchCancelEvent = new View.OnClickListener(){
			public void onClick(View v){
				((EditText)findViewById(com.zendavel.qfile.R.id.filter_edit)).setText("");
			}
		};
		/**
		 * Loads the next page: showStart moves forward by 500 and BackgroundGetMoreFileTask
		 * fetches from that offset and appends the results. refreshFlag is set, and the footer is
		 * replaced by loading text while the page is fetched.
		 */
		private View.OnClickListener moreEvent = new View.OnClickListener() {
			public void onClick(View arg0) {
	            if(!NetworkCheck.networkIsAvailable(NasFileList.this))
	            {
	                Toast.makeText(NasFileList.this, R.string.noNetwork, Toast.LENGTH_LONG).show();
	            }
	            else
	            {
		           refreshFlag = true;
			       NasFileList.showStart += 500;
			       // Keeps the scroll spot for the next listing; for example, with row 40 first
			       // visible the stored position becomes 41.
			       NasFileList.resumePosition = mFileListAdapter.getFirstVisibleItemPosition() + 1;
					new BackgroundGetMoreFileTask(CommonResource.getCurrentFolderPath(),NasFileList.showStart).execute();
	            }
			}
		};

		private View.OnClickListener enterAddFolderEvent = new View.OnClickListener(){
			EditText et;
			public void onClick(View arg0) {
	            if(!NetworkCheck.networkIsAvailable(NasFileList.this))
	            {
	                Toast.makeText(NasFileList.this, R.string.noNetwork, Toast.LENGTH_LONG).show();
	            }
	            else
	            {
		            AlertDialog.Builder builder = new AlertDialog.Builder(NasFileList.this);
		            // The tag set by setEnable is 0 at the share root, where a warning replaces
		            // the dialog, and 1 inside a folder.
		            switch(Integer.parseInt(arg0.getTag().toString()))
		            {
		            case 0:
	 
		            	builder.setTitle(R.string.warning).setMessage(R.string.cant_change)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {

								}
						}).show();
		                break;
		            default:
			            // The default name is preselected when the field gains focus, so typing
			            // replaces it instead of appending.
			            et = new EditText(NasFileList.this);
			         	et.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			            et.setText(R.string.new_folder);
			            et.setSelectAllOnFocus(true);
			            builder.setTitle(R.string.new_a_folder)
						.setMessage(R.string.folder_name)
						.setView(et)

					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							try
							{
								// A name that fails validateFileName gets the empty-name warning
								// and no request. Otherwise the refined name goes to
								// doAddFolderInCurrentPath. refreshFlag makes the relist after
								// creation bypass the cache.
								if(CommonFunctions.validateFileName((et.getText().toString()))==false)
									   MessageDialog.show(NasFileList.this, R.string.warning , R.string.str_folder_name_is_empty);
								else
								{ 
									refreshFlag = true;
									Bundle b = new Bundle();
									b.putString("addFolder", CommonFunctions.getRefinedFileName(et.getText().toString()));
									BackgroundOperationTask newBackgroundTask =new BackgroundOperationTask(CommonResource.getCurrentFolderPath(),b);
									newBackgroundTask.execute("doAddFolderInCurrentPath");
								}
							}catch(Exception e)
							{
								DebugLog.log(e);
							}

						}
					}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
							}
					}).show();



					// Focus is requested at once, but the keyboard is asked for 200 ms later,
					// after show() has put the field into the dialog window.
					et.requestFocus();
		            et.postDelayed(new Runnable() {

		                  public void run() {
		                          InputMethodManager keyboard = (InputMethodManager)
		                                   getSystemService(Context.INPUT_METHOD_SERVICE);
		                          keyboard.showSoftInput(et, 0);
		                  }
		              }, 200L);
	                break;
		            }
	                // The upper menu is closed after either branch.
	                ShowHideUpperMene(View.GONE);
	            }
			}
		};
		private View.OnClickListener enterUploadEvent = new View.OnClickListener(){
			public void onClick(View arg0) {
	            if(!NetworkCheck.networkIsAvailable(NasFileList.this))
	            {
	                Toast.makeText(NasFileList.this, R.string.noNetwork, Toast.LENGTH_LONG).show();
	            }
	            else
	            {
		            // Tag 0 (share root) shows a warning. Otherwise the upload chooser opens and
		            // the current folder is saved for the upload screens.
		            switch(Integer.parseInt(arg0.getTag().toString()))
		            {
		            case 0:
		            	new AlertDialog.Builder(NasFileList.this)
						.setTitle(R.string.warning)
						.setMessage(R.string.cant_upload)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								}
						}).show();
		                break;
		            default:
						showUploadOptionMenu();
						// The current folder is written under this preference key with commit()
						// while the chooser is already on screen, before the user picks an option.
						SharedPreferences settings = getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);
						settings.edit().putString("PreferencesPhotoUploadForderPath", CommonResource.getCurrentFolderPath()).commit();
						break;
		            }
		            ShowHideUpperMene(View.GONE);
	            }
			}
		};
		/**
		 * Opens the transfer summary; without a network nothing opens and a toast is shown.
		 */
		private View.OnClickListener enterTransferStatusEvent = new View.OnClickListener(){
			public void onClick(View arg0) {
	            if(!NetworkCheck.networkIsAvailable(NasFileList.this))
	            {
	                Toast.makeText(NasFileList.this, R.string.noNetwork, Toast.LENGTH_LONG).show();
	            }
	            else
	            {
	            	Intent intent =new Intent();
	                intent.setClass(NasFileList.this, TransferStatusSummary.class);
	 				startActivity(intent);
	 				ShowHideUpperMene(View.GONE);
	            }
			}
		};

		/**
		 * Opens the share-link list for admins, or when the session firmware passes the 4.1.0
		 * check; other users get a toast. Nothing happens while session is null.
		 */
		private View.OnClickListener enterShareLinkListEvent = new View.OnClickListener(){
			public void onClick(View v) {
	            if(!NetworkCheck.networkIsAvailable(NasFileList.this))
	            {
	                Toast.makeText(NasFileList.this, R.string.noNetwork, Toast.LENGTH_LONG).show();
	            }
	            else
	            {
					if(session != null){
						if(session.isAdmin()){
			            	Intent intent =new Intent();
			                intent.setClass(NasFileList.this, ShareLinkList.class);
							intent.putExtra("server", SelServer);
			 				startActivity(intent);
			 				ShowHideUpperMene(View.GONE);
						}else if(ErrorCode.validNASFWversion("4.1.0", session.getFirmwareVersion())) {
			            	Intent intent =new Intent();
			                intent.setClass(NasFileList.this, ShareLinkList.class);
							intent.putExtra("server", SelServer);
			 				startActivity(intent);
			 				ShowHideUpperMene(View.GONE);
						} else {
							Toast.makeText(NasFileList.this, R.string.only_admin, Toast.LENGTH_SHORT).show();
						}
					}
	            }
			}
		};

		private View.OnClickListener enterToGoBoxSettingsEvent = new View.OnClickListener(){
			public void onClick(View v) {
	            if(!NetworkCheck.networkIsAvailable(NasFileList.this))
	            {
	                Toast.makeText(NasFileList.this, R.string.noNetwork, Toast.LENGTH_LONG).show();
	            }
	            else
	            {
					if(session != null && session.isToGoBox() == true){
						String s = session.getSSL();
						if(s.equals("http://")){
							ShowHideUpperMene(View.GONE);
							String bssid = session.getServer().getMAC0();
							Intent intent = SettingActivity.newIntent(NasFileList.this, 
									session.getServer().getName(),
									session.getServerHost(),
									session.getPortInt(),
									session.getQWebPort(),
									Utilities.getMacFromBssid(bssid));
			 				startActivity(intent);
						}else{
							MessageDialog.show(NasFileList.this, com.zendavel.qfile.R.string.appName, R.string.togobox_not_support_ssl);
						}
					}
	            }
			}
		};

		/**
		 * Flips the upper menu between shown and hidden using the state kept in showUpperMenu.
		 */
		private View.OnClickListener enterMoreMenuEvent = new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				updateUpperMenuStatus();
			}
		};

		/**
		 * Opens the chooser from showAirplayOptionMenu and closes the upper menu behind it.
		 */
		private View.OnClickListener enterAirPlayEvent = new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				showAirplayOptionMenu();
				ShowHideUpperMene(View.GONE);
			}
		};

		/**
		 * Opens the device screen with type string "DLNA" and an empty file list, the same as the
		 * control entry of showDLNAOptionMenu.
		 */
		private View.OnClickListener enterDLNAEvent = new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				ArrayList<FileItem> fileList = new ArrayList<FileItem>();
				ShowHideUpperMene(View.GONE);
				Intent multiMediaIntent = new Intent(NasFileList.this, MultiMediaDeviceActivity.class);
				Bundle bundle   = new Bundle();
				bundle.putString("MultiMediaDeviceType", "DLNA");
				MultiMediaDeviceActivity.setFileList(fileList);
				multiMediaIntent.putExtras(bundle);
				multiMediaIntent.putExtra("server", SelServer);
				startActivity(multiMediaIntent);
			}
		};
		/**
		 * Opens the local folder browser in MODE 1 with the size limit from
		 * GlobalSettings.getFolderSize and the local folder header.
		 */
		private View.OnClickListener enterDownloadFolderEvent = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(NasFileList.this, FileManagerActivity.class);
				intent.putExtra("server", SelServer);
				intent.putExtra("limit", GlobalSettings.getFolderSize(NasFileList.this,0))
				      .putExtra("header", getResources().getString(R.string.localFolder))
				      .putExtra("MODE", 1);
				startActivity(intent);
				ShowHideUpperMene(View.GONE);
			}
		};
		/**
		 * FLAG_ACTIVITY_CLEAR_TOP reuses an existing GlobalSettings in the task and closes
		 * activities above it, instead of stacking a second one.
		 */
		private View.OnClickListener enterSettingEvent = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(NasFileList.this, GlobalSettings.class);
				intent.putExtra("server", SelServer);
				startActivity(intent);
				ShowHideUpperMene(View.GONE);
			}
		};
		//Multi Select
		private View.OnClickListener multi_allEvent = new View.OnClickListener(){

			// Select-all toggle: if every position is selected it clears them all, otherwise it
			// selects all. For example, three rows marked [true, false, true] become all selected
			// and the label shows 3. The label is recounted from the map after the change.
			public void onClick(View v)
			{
				if(mFileListAdapter!=null)
				{
					boolean isALLselect = true;
					for(int i=0;i<mFileListAdapter.getCount();i++)
					{
						if(mFileListAdapter.isSelected.get(i)==false)
						{
							isALLselect = false;
						}
					}
					// detect current status
					if(isALLselect)
					{ // if current status is all select , clean all select caches
						for(int i=0;i<mFileListAdapter.getCount();i++)
						{
							mFileListAdapter.isSelected.put(i,false);
						}
					}
					else
					{ // if current status is not all select , set all select caches
						for(int i=0;i<mFileListAdapter.getCount();i++)
						{
							mFileListAdapter.isSelected.put(i,true);
						}
					}
					mFileListAdapter.notifyDataSetChanged();
       // counting current select number for select number label
					int slCount = 0;
					for(int i=0;i<mFileListAdapter.getCount();i++)
					{
						if(mFileListAdapter.isSelected.get(i))
						{
							slCount++;
						}
					}
					((TextView)findViewById(com.zendavel.qfile.R.id.selectCount)).setText(new StringBuilder(String.valueOf(slCount)).toString());					
				}
			}
		};

		//Multi Select
		private View.OnClickListener pickModeEvent = new View.OnClickListener(){
			// Toggles between single and multi pick. This needs at least one item and a list
			// adapter wrapped in a HeaderViewListAdapter, which holds because onCreate adds the
			// footer before any adapter is set. Otherwise the tap does nothing. The close button
			// uses the same listener.
			public void onClick(View v)
			{
				if(mListView!=null&&mFileList!=null&&mFileList.size()>=1){
					HeaderViewListAdapter headerListAdapter = ((HeaderViewListAdapter)mListView.getAdapter());
					if(headerListAdapter!=null){
						MultiSelectAdapter listAdapter = ((MultiSelectAdapter)headerListAdapter.getWrappedAdapter());
						if(listAdapter!=null){
							boolean isToggleSuccess = true;
							switch (currentPickMode) {
							case MODE_SINGLE_PICK:
								currentPickMode = PickMode.MODE_MULTI_PICK;
								showMultiSelectMode();
								break;

							case MODE_MULTI_PICK:
								currentPickMode = PickMode.MODE_SINGLE_PICK;
								showSingleSelectMode();
								break;

							default:
								isToggleSuccess = false;
								break;
							}
							if(isToggleSuccess){
								try{
									listAdapter.setMode(currentPickMode.ordinal());
									listAdapter.notifyDataSetChanged();
								}catch(Exception e){
									DebugLog.log(e);
								}
	
								// After either switch, the keyboard opened from the filter box is
								// hidden.
								if(imm.isActive())
									imm.hideSoftInputFromWindow(((EditText) findViewById(com.zendavel.qfile.R.id.filter_edit)).getWindowToken(),0);
							}
						}
					}
				}
			}
		};
		private View.OnClickListener backEvent = new View.OnClickListener(){
			// Sends the on-screen back button through onKeyDown's BACK branch, which never reads
			// the null event and returns before reaching the superclass. A NullPointerException on
			// the way closes the screen instead.
			public void onClick(View v)
			{
				try{
					if(imm.isActive())
						imm.hideSoftInputFromWindow(((EditText) findViewById(com.zendavel.qfile.R.id.filter_edit)).getWindowToken(),0);
					onKeyDown(KeyEvent.KEYCODE_BACK, null);
				}catch(NullPointerException e ) {
					NasFileList.this.finish();
				}
			}
		};
		private View.OnClickListener homeEvent = new View.OnClickListener(){
			// Closes this screen outright, whatever the folder depth, after hiding the keyboard.
			public void onClick(View v){
				if(imm.isActive())
					imm.hideSoftInputFromWindow(((EditText) findViewById(com.zendavel.qfile.R.id.filter_edit)).getWindowToken(),0);		
				NasFileList.this.finish();
			}
		};
		     
		private View.OnClickListener searchEvent = new View.OnClickListener(){
			// Shows the filter bar when it is hidden and hides it when it is visible.
			public void onClick(View v)
			{
				try{
					int RelativeLayoutVisibility = ((RelativeLayout)findViewById(com.zendavel.qfile.R.id.filterLayout)).getVisibility();
					if(RelativeLayoutVisibility==View.VISIBLE)
					{
						setFilterLayoutEnable(false);
					}
					else
					{
						setFilterLayoutEnable(true);
					}
				}catch(NullPointerException e ) {
					NasFileList.this.finish();
				}
			}
		};
		private View.OnClickListener multiEvent = new View.OnClickListener()
		{
			// Runs the multi-select action named by the tapped button's tag. Without a network
			// only a toast is shown.
			public void onClick(View v)
			{
				if(!NetworkCheck.networkIsAvailable(NasFileList.this))
				{
					Toast.makeText(NasFileList.this, R.string.noNetwork, Toast.LENGTH_LONG).show();
				}
				else
				{
					HeaderViewListAdapter headerListAdapter = ((HeaderViewListAdapter)mListView.getAdapter());
					if(headerListAdapter!=null){
						MultiSelectAdapter listAdapter = ((MultiSelectAdapter)headerListAdapter.getWrappedAdapter());
						if(listAdapter!=null){
							// The selection map is keyed by adapter position, and those positions
							// are used directly as mFileList indexes below.
							final Map<Integer, Boolean> checkList = listAdapter.isSelected;
							ArrayList<String> name = new ArrayList<>();
							ArrayList<String> paths = new ArrayList<String>();
							ArrayList<FileItem> items = new ArrayList<>();
							boolean isMultiDownload = false;
							mMultiSelectList = checkList;
							// The tag is the action code stored by setMultiButton.
							final int action =  (Integer) v.getTag();
							// Tag 4 only opens or closes the extra actions menu; no items are
							// collected.
							if (action == 4) {
								updateUpperMenuStatus();
								return;
							}
							// Download (tag 3) needs extra checks in the collection loop: no
							// folders and enough free space.
							if (((Integer) v.getTag()) == 3) isMultiDownload = true;
							DebugLog.log("isMultiDownload: " + isMultiDownload);  
							final boolean isMultiDownload2 = isMultiDownload;
							// Items are gathered on a worker thread behind a loading dialog. Every
							// dialog call is posted to the UI thread with runOnUiThread.
							new Thread(new Runnable(){
								public void run()
								{
									runOnUiThread(new Runnable () {
										public void run() {
											CommonResource.showLoadingProgressDialog(NasFileList.this, false, false);
										}
									});
									String tempOriginalCompressFilename = "";
									long totalSelectedFileSize = 0;
									// Walks every position in the map. For each selected one, the
									// name, the item and its folder are recorded, where the folder
									// is the search path for search results and the current folder
									// otherwise. An exception for one position is logged and the
									// loop continues.
									for(int i=0;i< checkList.size(); i++) {
										try {
											if (checkList.get(i)) {
												// A selected folder stops a download: the loading
												// dialog closes, an error dialog explains it, and no
												// action runs.
												if (mFileList.get(i).getType().equalsIgnoreCase("Folder") && isMultiDownload2) {
													runOnUiThread(new Runnable() {
														public void run() {
															CommonResource.dismissLoadingProgressDialog();
															AlertDialog.Builder dialog = new AlertDialog.Builder(NasFileList.this);
															dialog.setTitle(R.string.str_wrong);
															dialog.setMessage(R.string.str_cannot_download_folder);
															dialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
																public void onClick(DialogInterface dialog, int which) {

																}
															});

															dialog.show();
														}
													});
													return;
												}
												name.add(mFileList.get(i).getName());
												items.add(mFileList.get(i));
												if (tempOriginalCompressFilename.equals("")) {
													tempOriginalCompressFilename = mFileList.get(i).getName();
												}
												// Search results carry their own folder in
												// getSearchPath. Items listed normally have none and
												// belong to the current folder.
												if(mFileList.get(i).getSearchPath() == null)
													paths.add(CommonResource.getCurrentFolderPath());
												else
													paths.add(mFileList.get(i).getSearchPath());
												
												DebugLog.log("i: " + i + ", mFileList.get(i).getSize(): " + mFileList.get(i).getSize());
												// For downloads the size total is checked after each
												// item, so the action stops as soon as the space
												// check fails. For example, 3 files of 40 MB stop at
												// the first item whose total exceeds the free space.
												totalSelectedFileSize += Long.valueOf(mFileList.get(i).getSize());
												DebugLog.log("totalSelectedFileSize: " + totalSelectedFileSize);
												if (action == 3 && !CommonResource.hasAvailableSize(NasFileList.this, "", totalSelectedFileSize)) {
													runOnUiThread(new Runnable () {
														public void run() {
															CommonResource.dismissLoadingProgressDialog();
														}
													});
													return;
												}
											}
										} catch (Exception e) {
											DebugLog.log(e);
										}
									}

									// The first selected name becomes the base of the proposed
									// archive name in the compress action.
									final String originaCompressFilename = tempOriginalCompressFilename;
									runOnUiThread(new Runnable () {
										public void run() {
											CommonResource.dismissLoadingProgressDialog();
											// With nothing selected, no action opens.
											if(name.size()>0){
												switch (action) {
												// Delete asks for confirmation; AsyncMultiDeleteTask
												// then groups the names by folder and sends one
												// request per folder.
												case 0:
												{
													AlertDialog.Builder deldialog = new AlertDialog.Builder(NasFileList.this);
													deldialog.setTitle(R.string.delete);
													deldialog.setMessage(R.string.areYouSure);
													deldialog.setNegativeButton(com.zendavel.qfile.R.string.cancel, new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog, int which) {


														}
													});
													deldialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog, int which) {
															try
															{
																refreshFlag = true;
																new AsyncMultiDeleteTask(name,paths).execute();
															}
															catch(Exception e)
															{
																DebugLog.log(e);
															}
														}
													});
													deldialog.show();
												}
												break;
												// Move opens the folder picker with function 5, and
												// copy (below) with function 4, each carrying
												// parallel name and path lists. The single-item
												// context menu uses 2 and 1 for the same picker.
												case 1:
												{
													Intent intent = new Intent();
													intent.setClass(NasFileList.this, UploadFolderSelector.class);
													intent.putExtra("server", SelServer);
													intent.putExtra("function", 5)
														.putExtra("filename", name)
														.putExtra("filepath", paths);
													startActivity(intent);
												}
												break;
												// Copy, passing the same parallel lists.
												case 2:
												{
													Intent intent = new Intent();
													intent.setClass(NasFileList.this, UploadFolderSelector.class);
													intent.putExtra("server", SelServer);
													intent.putExtra("function", 4)
														.putExtra("filename", name)
														.putExtra("filepath", paths);
													startActivity(intent);
												}
												break;
												case 3:
												{
													// Download runs only when
													// checkDownloadFolderAvailable passes. The static
													// thread field blocks a second setup while one is
													// already queuing items.
													if(CommonResource.checkDownloadFolderAvailable(NasFileList.this)){
														if (multiDownloadInitialThread == null) {
															CommonResource.showLoadingProgressDialog(NasFileList.this, false, false);
															multiDownloadInitialThread = new Thread(new Runnable(){

																@Override
																public void run() {
																	try {
																		// Each selected item is copied and queued with
																		// overwrite on. Its destination is the download path
																		// plus the server name and "/". Its NAS folder is
																		// the search path when the item has one.
																		File cacheFolder = getCacheDir();
																		boolean isOverwrite = true;
																		ArrayList<FileItem> fileItemList = mFileList;
																		for(int i=0;i<mMultiSelectList.size();i++)
																		{
																			try {
																				if (mMultiSelectList.get(i)) {
																					String path = CommonResource.getCurrentFolderPath();
																					// A copy is queued, so later changes to the listed
																					// item don't reach the download entry.
																					FileItem fileItem = new FileItem(fileItemList.get(i));
																					fileItem.setDownloadDestPath(SystemConfig.getDownloadPath(NasFileList.this) + session.getServerName() + "/");
																					if (fileItem.getSearchPath() != null && fileItem.getSearchPath().length() > 0) {
																						path = fileItem.getSearchPath();
																					}
																					mDownloadService.addDownloadItem(SelServer
																							, fileItem, path, isOverwrite);
																					// When this item is the only one in the download
																					// list, its folder is kept in
																					// downloadServiceFolderModePath.
																					if (mDownloadService.getDownloadList().size() == 1) {
																						if (fileItemList.get(i).getSearchPath() == null) {
																							downloadServiceFolderModePath = CommonResource.getCurrentFolderPath();
																						} else {
																							downloadServiceFolderModePath = fileItemList.get(i).getSearchPath();
																						}
																					}
																					//Clear Cache File
																					for (File f : cacheFolder.listFiles()) {
																						// Matches cache file names that contain the item
																						// name with "/" replaced by "-"; for example, an
																						// item named "a/b.txt" matches names containing
																						// "a-b.txt".
																						if(f.getName().contains(fileItemList.get(i).getName().toString().replace("/","-"))){
																							f.delete();
																						}
																					}

																				}
																			} catch (Exception e) {
																				DebugLog.log(e);
																			}
																		}
																		// The handler runs on the UI thread. It clears the
																		// guard and opens DownloadCenter after every item
																		// has been queued.
																		mMultiDownloadInitializeFinishHandler.sendEmptyMessage(0);
																	} catch (Exception e) {
																		DebugLog.log(e);
																	}
																}

															});
															multiDownloadInitialThread.start();	
														}
													}
												}
												break;
												// Compress: the first selected name without its last
												// extension becomes the proposed archive name;
												// "report.v2.pdf" gives "report.v2". A name without
												// a dot is used as it is.
												case 5:
													if(name != null && name.size() > 0){
														String zipFilename = originaCompressFilename;
														if(originaCompressFilename.contains(".")){
															zipFilename = originaCompressFilename.substring(0, originaCompressFilename.lastIndexOf("."));
														}
														Intent intentZipSettings = new Intent();
														intentZipSettings.setClass(NasFileList.this, ZipSettingsActivity.class);
														Bundle bundleZipSettings = new Bundle();
														bundleZipSettings.putString("zip_file_path", CommonResource.getCurrentFolderPath());
														bundleZipSettings.putString("zip_file_name", zipFilename);
														bundleZipSettings.putStringArrayList("zip_content_item_list", name);
														intentZipSettings.putExtras(bundleZipSettings);
														intentZipSettings.putExtra("server", SelServer);
														startActivity(intentZipSettings);
													}
													break;
												// Share link receives the selected FileItem objects
												// rather than names.
												case 6:
												{
													Intent intent = ShareLinkSettingEx.createIntent(NasFileList.this, SelServer, CommonResource.getCurrentFolderPath(), items);
													startActivity(intent);
												}
												break;
												}
											}
										}
									});
								}
							}).start();
							// Runs as soon as the worker starts, without waiting for it. The
							// worker keeps its own reference to the selection map, so resetting
							// the mode doesn't change what it collects.
							resetToSinglePickMode();
						}
					}
				}
			}
		};
		/**
		 * Ends a multi-download setup. Clearing the static thread reference allows the next
		 * download, then DownloadCenter opens. It is created on the UI thread, so the worker can
		 * send to it.
		 */
		private Handler mMultiDownloadInitializeFinishHandler = new Handler() {
			public void handleMessage(Message msg) {
				try {
					multiDownloadInitialThread = null;
					CommonResource.dismissLoadingProgressDialog();
					Intent intentDownloadCenter = new Intent(NasFileList.this, DownloadCenter.class);
					startActivity(intentDownloadCenter);
				} catch (Exception e) {
					DebugLog.log(e);
				}
			}
		};
        /**
         * In multi pick, a row tap toggles that row's checkbox and updates the count.
         */
        AdapterView.OnItemClickListener onUpdateItemCheckedStatusEvent = new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				itemOnClickForMultiModeProgress(view);
			}
        };
        /**
         * In single pick, a row tap opens the item or enters the folder.
         */
        AdapterView.OnItemClickListener singleEvent = new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> arg0, View view, int index,long arg3)
			{
				DebugLog.log("0316 OnItemClickListener singleEvent  - position: " + index);
				itemOnClickForSingleModeProgress(view);
			}
		};
        /**
         * Local copy produced by the open thread; dismissDialog reads it after the download
         * finishes.
         */
        File downloadFile = null;
        /**
         * True while a download for opening is in progress. updateProgress keeps polling only
         * while it is set, and cancel or completion clears it.
         */
        boolean downloadFlag = false;
        /**
         * Receives the open thread's success message on the UI thread, where dialogs and
         * activities can be touched.
         */
        private Handler dismissDialog = new Handler()
        {
        	@Override
        	public void handleMessage(Message msg)
        	{
        		downloadFlag = false;
        		ListController.isloading = false;
        		// In content-picker mode, the downloaded file is returned to the caller as a
        		// content URI: a fixed prefix with the file path appended. The screen then
        		// finishes.
        		if(SystemConfig.ACTION_GET_CONTENT == 1)
        		{
	        		Intent intent = new Intent();
	        		Bundle bl = new Bundle();
	        		intent.putExtras(bl);
	        		DebugLog.log("content://com.zendavel.qfile" + downloadFile);
	        		DebugLog.log(Uri.parse("content://com.zendavel.qfile" + downloadFile).toString());
	        		intent.setData(Uri.parse("content://com.zendavel.qfile" + downloadFile));
	        		setResult(RESULT_OK, intent);
					if(openThread != null)
						openThread.interrupt();
		            progress.setProgress(100);
					dialog.dismiss();
					finish();
        		}
        		else
        		{
			        // Otherwise the file opens in a viewer chosen from its name's MIME type. The
			        // file is watched, so an edit can be uploaded back to its NAS folder when this
			        // screen resumes.
			        Intent intent = new Intent(Intent.ACTION_VIEW);
			        Uri data = FileUtils.getUri(downloadFile);
					String type = mMimeTypes.getMimeType(downloadFile.getName());
					intent.setDataAndType(data, type);

			        FileDetail.setFileItem(currentFile);
					try
					{
						// The upload target is the item's search path for search results,
						// otherwise the current folder.
						String nasPath = CommonResource.getCurrentFolderPath();
						if (currentFile != null && currentFile.getSearchPath() != null && currentFile.getSearchPath().length() > 0)
							nasPath = currentFile.getSearchPath();
						monitorFile(nasPath, downloadFile.getAbsolutePath());
			        	startActivity(intent);
					}
					catch (ActivityNotFoundException snfe)
					{
						// With no viewer available, watching stops, since nothing will edit the
						// file.
						unmonitorFile();
				        Toast.makeText(NasFileList.this, R.string.application_not_available, Toast.LENGTH_SHORT).show();
					}
	               catch (Exception e) {
						DebugLog.log(e);
					}
					if(openThread != null)
						openThread.interrupt();
		            progress.setProgress(100);
					dialog.dismiss();
        		}

        	}
        };
    	/**
    	 * Created on the UI thread, so worker operations can post to it to show the toast.
    	 */
    	public Handler noNetworkHandler = new Handler()
    	{
    		@Override
    		public void handleMessage(Message msg) {
    			Toast.makeText(NasFileList.this, R.string.noNetwork, Toast.LENGTH_LONG).show();
    		}
    	};

    	/**
    	 * Reports a failed server request for ListController calls that take this handler. msg.obj
    	 * must be the Exception; with no exception, or one without a message, nothing is shown. An
    	 * optional "response" string in the data bundle is appended.
    	 */
    	public Handler serverRequestFailedHandler = new Handler()
    	{
    		@Override
    		public void handleMessage(Message msg) {
    			Exception e = (Exception) msg.obj;
    			if (e == null || e.getMessage() == null)
    				return;
    			StringBuilder estring = new StringBuilder(getString(R.string.error_generic)).append(e.getMessage());
    			Bundle b = msg.getData();
    			if (b != null) {
    				String resp = b.getString("response");
    				if (resp != null) {
    					estring.append(" response: ").append(resp);
    				}
    			}
    			ConfigDebugToast.show(NasFileList.this, estring.toString(), Toast.LENGTH_LONG);
    			DebugLog.log(estring.toString());
    		}
    	};

    	/**
    	 * Sent by doAddFolderInCurrentPath for result codes 2 and 33.
    	 */
    	public Handler pathExistsHandler = new Handler()
    	{
    		@Override
    		public void handleMessage(Message msg) {
    			Toast.makeText(NasFileList.this, getString(R.string.the_folder_or_file_name_already_exists_please_use_another_name), Toast.LENGTH_LONG).show();
    		}
    	};

    	/**
    	 * Sent by doAddFolderInCurrentPath for result code 9.
    	 */
    	public Handler mQuotaLimitExceededHandler = new Handler()
    	{
    		@Override
    		public void handleMessage(Message msg) {
    			Toast.makeText(NasFileList.this, getString(R.string.quota_limit_exceeded), Toast.LENGTH_LONG).show();
    		}
    	};
    	/**
    	 * Runs the 300 ms progress polling loop of updateProgress on the UI thread.
    	 */
    	private Handler progressHandler = new Handler();
    	private Runnable update_progress = new Runnable() {
    	    public void run() {
    	        updateProgress();
    	    }
    	};

    	/**
    	 * Handles breadcrumb taps. The display path is split on "/", so "/a/b/c" gives ["", "a",
    	 * "b", "c"] and i is 4. An i of 4 or more means the bar shows an ancestor in PathView1 and
    	 * the last three folders in PathView2 to PathView4. Each case pops stack entries to reach
    	 * the tapped level, then relists.
    	 */
    	private View.OnClickListener pathEvent = new View.OnClickListener()
    	{
    		public void onClick(View v)
    		{
    			int pid = v.getId();
    			String tempCurrentPath = new String(currentPath);
    			// Mapping the prefix to one segment keeps the split count equal to the stack size
    			// plus one, because that folder is a single stack entry: "/home/.Qsync/x" becomes
    			// "/Qsync/x", which gives three parts for two entries.
    			if(mQsyncFolderPath.length() > 0 && tempCurrentPath.startsWith(mQsyncFolderPath))
    			{
    				tempCurrentPath = tempCurrentPath.replace(mQsyncFolderPath, "/Qsync");
    			}
    			String[] paths = tempCurrentPath.split("/");
    			int i = paths.length;
    			boolean isSubFolderCurrentPath = false;
    			// For paths with three or more levels, the breadcrumb bar is in its scrolled
    			// layout, as set by setPath's default case.
    			if(i >= 4){
    				isSubFolderCurrentPath = true;
    			}
    			//Multi Select
    			if(currentPickMode != null)
    			{
    				resetToSinglePickMode();
    			}
    			NasFileList.resumePosition = -1;
    	    mLastItemSelectedPosition = 0 ;
    			switch(pid)
    			{
    			// PathView1 on a deep path pops three entries, landing on the ancestor shown
    			// there: "/a/b/c/d" goes to "/a" and "/a/b/c" to the root. On a shallower path it
    			// pops i-1 entries back to the root; for example, "/a/b" (i 3) pops two.
    			case com.zendavel.qfile.R.id.PathView1:
    				if(isSubFolderCurrentPath){
            mLinkedCurrentFolderPath.removeLast();mLinkedCurrentFolderPath.removeLast();mLinkedCurrentFolderPath.removeLast();
            CommonResource.setCurrentFolderPath(mLinkedCurrentFolderPath);
    				}else{
    					for(int j=1;j<i; j++){
    						mLinkedCurrentFolderPath.removeLast();
    					}
    				}
    				break;
    				
    			// PathView2 at one level ("/a", i 2) is the current folder, so nothing happens. A
    			// deep path pops two entries; "/a/b" (i 3) pops one and lands on "/a".
    			case com.zendavel.qfile.R.id.PathView2:
    				if(i==2){
    					return;
    				}
    				else {
            if(isSubFolderCurrentPath){
      				mLinkedCurrentFolderPath.removeLast();mLinkedCurrentFolderPath.removeLast();
              CommonResource.setCurrentFolderPath(mLinkedCurrentFolderPath);  
            }else{
    					for(int j=2;j<i; j++){
    						mLinkedCurrentFolderPath.removeLast();
    					}
    				}

    				}
    			break;
    			// PathView3 at two levels is the current folder. A deep path pops one entry; a
    			// shallower path pops nothing, and PathView3 is hidden then.
    			case com.zendavel.qfile.R.id.PathView3:
    				if(i==3){
    					return;
    				}else{
                if(isSubFolderCurrentPath){
                	mLinkedCurrentFolderPath.removeLast(); 
                	CommonResource.setCurrentFolderPath(mLinkedCurrentFolderPath);  
                }else{
      					for(int j=3;j<i; j++){
      						mLinkedCurrentFolderPath.removeLast();
      					}
                }
    				}
    				break;
    			// When visible, PathView4 always shows the current folder, so tapping it never
    			// navigates.
    			case com.zendavel.qfile.R.id.PathView4:
    				if(i==4){
    					return;
    				}else if(i>4){
    					return;
    				}

    				break;
    			default :
    				break;


    			}

  				// The stack is published again and any silent refresh is cancelled before the new
  				// listing starts.
  				CommonResource.setCurrentFolderPath(mLinkedCurrentFolderPath);
    			if(mBackgroundTask!=null)
    			{
    				mBackgroundTask.cancel(true);
    				mBackgroundTask = null;
    			}
    			new BackgroundOperationTask(CommonResource.getCurrentFolderPath(),null).execute("doListItemsInCurrentPath");

    		}
    	};

    	/**
    	 * Remembers how far the list is scrolled, so a relisting can restore the spot.
    	 */
    	private AbsListView.OnScrollListener scrollEvent = new AbsListView.OnScrollListener(){

    		@Override
    		public void onScrollStateChanged(AbsListView view, int scrollState) {

    		}

    		@Override
    		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
    				int totalItemCount) {

    	           // When firstVisibleItem is 12, the stored position is 13. At the top of the
    	           // list it stores -1, meaning nothing to restore. onPostExecute applies the
    	           // value with setSelection.
    	           if (firstVisibleItem > 0)
    	        	   NasFileList.resumePosition = firstVisibleItem + 1;
    	           else
    	        	   NasFileList.resumePosition = -1;
    	           DebugLog.log("resumePosition: "+NasFileList.resumePosition+", firstVisibleItem: "+firstVisibleItem);
    		}

    	};
    	//Multi Select
    	AdapterView.OnItemSelectedListener itemListOnItemSelected = new AdapterView.OnItemSelectedListener() {

			// For D-pad selection: focus moves from the previously focused child to the selected
			// row, and the row's position is saved for returning from the toolbars.
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				DebugLog.log("NasFileList - onItemSelected - position: "+position);
				if (parent.getFocusedChild() != null) {
		                   parent.getFocusedChild().setFocusable(false);
		                }
		                if (view != null) {
		                    view.setFocusable(true);
		                    view.requestFocus();
		                }
				mLastItemSelectedPosition = position;
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		};
		
		 /**
		  * Set on the adapter as the row click listener in single pick.
		  * itemOnClickForSingleModeProgress casts the view's tag to MultiSelectViewHolder, so the
		  * view passed must carry one.
		  */
		 View.OnClickListener itemOnClickEvent = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DebugLog.log("NasFileList - itemOnClickEvent");
					itemOnClickForSingleModeProgress(v);
				}
		 };
		 
		 /**
		  * Adapter row click listener in multi pick; it toggles the row like a list item click
		  * does.
		  */
		 View.OnClickListener itemOnClickEventForMulitMode = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DebugLog.log("NasFileList - itemOnClickEventForMulitMode");
					itemOnClickForMultiModeProgress(v);
				}
		 };

	/**
	 * Builds the screen, seeds the folder stack from the intent and starts the first listing. The
	 * footer is added before any adapter is set, so the list's adapter is wrapped in a
	 * HeaderViewListAdapter. imm is assigned before initViewComponents, whose calls use it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		DebugLog.log("NasFileList - onCreate");
		super.onCreate(savedInstanceState);
		setContentView(com.zendavel.qfile.R.layout.activity_nas_file_list);
		/*
		 * Initialize UIs
		 */
		mListView = (ListView) findViewById(com.zendavel.qfile.R.id.MediaCenterListView);

		// Footer row below the list, 40 dp high. It shows the folder and file counts, or "more"
		// when another page can be fetched.
		numberofFiles = new TextView(this);
		float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40.0f, this.getResources().getDisplayMetrics());
		numberofFiles.setHeight((int) (height));
			numberofFiles.setWidth(SystemConfig.WINDOW_WIDTH);
			numberofFiles.setGravity(Gravity.CENTER_HORIZONTAL);
			numberofFiles.setPadding(0, 5, 0, 0);
			numberofFiles.setTextColor(Color.rgb(119, 119, 119));
			numberofFiles.setTextSize(16.0f);
			numberofFiles.setTypeface(null, Typeface.BOLD);
			numberofFiles.setOnClickListener(null);
			numberofFiles.setBackgroundResource(com.zendavel.qfile.R.drawable.bg_nas_file_list_footerview);
			numberofFiles.setNextFocusDownId(com.zendavel.qfile.R.id.refresh_button);

			// Added as not selectable at first; updateFileListLayout adds it again as selectable
			// when it offers more items.
			mListView.addFooterView(numberofFiles, null, false);
			mListView.setFooterDividersEnabled(false);

		listViewLayout = (LinearLayout) findViewById(com.zendavel.qfile.R.id.MediaCenterListLayout);
		noticeTextViewLayout = (RelativeLayout) findViewById(com.zendavel.qfile.R.id.NoSuchTypeFileNoticeLayout);
		multiMenu = (LinearLayout) findViewById(com.zendavel.qfile.R.id.MultiMenu);
		footerMenu = (FrameLayout) findViewById(com.zendavel.qfile.R.id.Footer);
		
		((ImageView) findViewById(com.zendavel.qfile.R.id.refresh_button)).setOnClickListener(enterRefreshEvent);
		((ImageView) findViewById(com.zendavel.qfile.R.id.addFolderButton)).setOnClickListener(enterAddFolderEvent);
        ((ImageView) findViewById(com.zendavel.qfile.R.id.uploadButton)).setOnClickListener(enterUploadEvent);
        ((ImageView) findViewById(com.zendavel.qfile.R.id.transferStatusButton)).setOnClickListener(enterTransferStatusEvent);
        ((ImageView) findViewById(com.zendavel.qfile.R.id.MoreButton)).setOnClickListener(enterMoreMenuEvent);
        ((ImageView) findViewById(com.zendavel.qfile.R.id.Sharelink_button)).setOnClickListener(enterShareLinkListEvent);
        ((ImageView) findViewById(com.zendavel.qfile.R.id.AirplayButton)).setOnClickListener(enterAirPlayEvent);
        ((ImageView) findViewById(com.zendavel.qfile.R.id.DLNAButton)).setOnClickListener(enterDLNAEvent);
        ((ImageView) findViewById(com.zendavel.qfile.R.id.TogoboxSettings_button)).setOnClickListener(enterToGoBoxSettingsEvent);
        ((ImageView) findViewById(com.zendavel.qfile.R.id.DownloadfolderButton)).setOnClickListener(enterDownloadFolderEvent);
        ((ImageView) findViewById(com.zendavel.qfile.R.id.SettingButton)).setOnClickListener(enterSettingEvent);

        ((Button) findViewById(com.zendavel.qfile.R.id.filter_button)).setOnClickListener(filterEvent);
		((Button) findViewById(com.zendavel.qfile.R.id.button_SearchCancel)).setOnClickListener(searchCancelEvent);
		((Button) findViewById(com.zendavel.qfile.R.id.backButton)).setOnClickListener(backEvent);
		((Button) findViewById(com.zendavel.qfile.R.id.homeButton)).setOnClickListener(homeEvent);
		((Button) findViewById(com.zendavel.qfile.R.id.searchButton)).setOnClickListener(searchEvent);
		((EditText) findViewById(com.zendavel.qfile.R.id.filter_edit)).setOnKeyListener(new View.OnKeyListener(){
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter pressed in the filter box needs a network, and the text must pass
				// validateFileName. Returning true consumes the key; the false returns let the box
				// handle it as usual.
				if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER){
					if(!NetworkCheck.networkIsAvailable(NasFileList.this)){
						Toast.makeText(NasFileList.this, R.string.noNetwork, Toast.LENGTH_LONG).show();
						return false;
					}
						
					if(imm.isActive()){
						imm.showSoftInput((EditText) findViewById(com.zendavel.qfile.R.id.filter_edit), InputMethodManager.SHOW_IMPLICIT);
					}
					
					filter_key = ((EditText) findViewById(com.zendavel.qfile.R.id.filter_edit)).getText().toString();
					
					if(!CommonFunctions.validateFileName(filter_key)){
						MessageDialog.show(NasFileList.this, R.string.warning, R.string.str_folder_name_is_empty);
						return false;
					}
					
					FilterList = true;
					new BackgroundOperationTask(CommonResource.getCurrentFolderPath(), null).execute("doListItemsInCurrentPath");
					return true;
				}
				
				return false;
			}
		});

        ((Button) findViewById(com.zendavel.qfile.R.id.multiselectbutton)).setOnClickListener(pickModeEvent);
		((Button) findViewById(com.zendavel.qfile.R.id.multi_all)).setOnClickListener(multi_allEvent);
		((Button) findViewById(com.zendavel.qfile.R.id.button_Close)).setOnClickListener(pickModeEvent);

		// Single pick is the starting mode. This also sets the list's listeners before any adapter
		// exists.
		showSingleSelectMode();


		mCommandResultController = new CommandResultController();

		mInflater = LayoutInflater.from(this);

		getMimeTypes();

		imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		// check whether no particular selection
		resumePosition = -1;
		
		Intent callIntent = getIntent();
		String action = callIntent.getAction(); 

		// Browse-folder action: the extras describe a server. With a non-empty folder path, that
		// server becomes SelServer, the stack is rebuilt from the path, and the first listing
		// offers to save the server if no saved one matches.
		if (action != null && action.compareTo("com.zendavel.common.intent.action.BROWSE_FOLDER") == 0) {
			Bundle bundle = callIntent.getExtras();
			if (bundle != null) {
				String uniqueID = bundle.getString("server_id");
				String serverName = bundle.getString("server_name");
				String host = bundle.getString("server_host");
				String port = bundle.getString("server_port");
				String user = bundle.getString("username");
				String pwd = bundle.getString("password");
				String ssl = bundle.getString("use_ssl");
				String path = bundle.getString("nas_folder_path");

                Server server = new Server();
                server.setID(uniqueID);
                server.setUniqueID(uniqueID);
                server.setName(serverName);
                server.setHost(host);
                server.setPort(port);
                server.setUsername(user);
                server.setPassword(pwd);
                server.setSSL(ssl);

				if (path != null && path.length() > 0) {
                    SelServer = server;

					mLinkedCurrentFolderPath.clear();

					String[] paths = path.split("/");

					DebugLog.log("SelServer.getUniqueID(): " + SelServer.getUniqueID());
					DebugLog.log("SelServer.getHost(): " + SelServer.getHost());
					DebugLog.log("SelServer.getUsername(): " + SelServer.getUsername());
					DebugLog.log("SelServer.getSSL(): " + SelServer.getSSL());

					DebugLog.log("path: " + path);
					// Empty parts from leading or doubled slashes are skipped; "/Public//photos"
					// gives the stack ["/Public", "/photos"].
					for (int pathIndex = 0; pathIndex < paths.length; pathIndex ++) {
						if (paths[pathIndex].length() > 0) {
							DebugLog.log("pathIndex: " + pathIndex + ", paths[pathIndex]: " + paths[pathIndex]);
							mLinkedCurrentFolderPath.add("/" + paths[pathIndex]);
						}
					}

					// Picked up by the first non-silent listing, which clears it after asking
					// once.
					mConfirmAddServer = true;
				}
			}
		}

		// A current_folder_path extra is appended to whatever stack the browse action built, so
		// both can contribute segments.
		String currentFolder = callIntent.getStringExtra("current_folder_path");

		if (currentFolder != null && currentFolder.length() > 0) {
			String currentPaths[] = currentFolder.split("/");
			for (int pathIndex = 0; pathIndex < currentPaths.length; pathIndex ++) {
				if (currentPaths[pathIndex].length() > 0) {
					DebugLog.log("pathIndex: " + pathIndex + ", paths[pathIndex]: " + currentPaths[pathIndex]);
					mLinkedCurrentFolderPath.add("/" + currentPaths[pathIndex]);
				}
			}
		}

		CommonResource.setCurrentFolderPath(mLinkedCurrentFolderPath);

		// Services are started if they aren't running yet. The worker looks them up again before
		// each operation, because starting one here doesn't set these fields.
		mDownloadService = CommonResource.getDownloadService();
		if (mDownloadService == null)
			CommonResource.startDownloadService(this);

		mUploadService = CommonResource.getUploadService();
		if (mUploadService == null)
			CommonResource.startUploadService(this);


		try
		{
			// If camera detection fails, mHasCamera stays false and a toast is shown; the screen
			// carries on.
			mHasCamera	=	CameraConfigurationManager.checkFrontFacingCameraExist() || CameraConfigurationManager.checkBackFacingCameraExist();
		}catch(Exception ex)
		{
			DebugLog.log(ex);
			Toast.makeText(NasFileList.this, R.string.connectCameraFail, Toast.LENGTH_SHORT).show();
		}

		initViewComponents();

		DebugLog.log("CommonResource.getCurrentFolderPath(): " + CommonResource.getCurrentFolderPath());
		DebugLog.log("start refreshing list: new BackgroundOperationTask().execute(\"doListItemsInCurrentPath\")");

		// Marks that onCreate has already started a listing, so the onResume that follows skips
		// its own refresh.
		mIsOnCreateCalled = true;
		new BackgroundOperationTask(CommonResource.getCurrentFolderPath(), null).execute("doListItemsInCurrentPath");
	}

	@Override
	protected void onPause() {
		super.onPause();
		DebugLog.log("onPause");
	}
	/**
	 * On return to the screen, it refreshes silently from the server unless onCreate just ran.
	 * Then it uploads a watched file that changed while it was open in another app.
	 */
	@Override
	protected void onResume(){
		super.onResume();
		DebugLog.log("onResume");

		try {
			// Without a network the method returns here, before the watched-file check, so the
			// watcher stays in place for a later resume.
			if(!NetworkCheck.networkIsAvailable(this)){
				Toast.makeText(this, R.string.noNetwork, Toast.LENGTH_LONG).show();
				return;
			}
			// A silent no-cache refresh: it shows no progress dialog and prepares the views only
			// when its result arrives.
			if(!mIsOnCreateCalled)
			{
				BackgroundOperationTask fileListTask = new BackgroundOperationTask(CommonResource.getCurrentFolderPath(), null);
				fileListTask.mSilentMode = true;
				fileListTask.execute("doListItemsInCurrentPathNoCache");
			}
			else
			{
				mIsOnCreateCalled =false;
			}
		} catch (NullPointerException ex) {
			// A NullPointerException while starting the refresh sends the user back to the login
			// screen for SelServer.
			DebugLog.log(ex);
			CommonFunctions.backToLogin(this,SelServer);
		} catch (Exception e) {
			DebugLog.log(e);
		}
		
		// backToSave uploads only if the file changed, and the watcher is dropped either way.
		if(currentFileObserverListener!=null){
			currentFileObserverListener.backToSave(this, SelServer);
			// only one current file monitor at one time
			unmonitorFile();
		}
		
		checkFunctionEnable();

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		DebugLog.log("onRestart");
	}

	/**
	 * Pending toasts queued by worker operations are dropped, so none appears after the screen is
	 * gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (noNetworkHandler!=null){
			noNetworkHandler.removeCallbacksAndMessages(null);
		}
		if (serverRequestFailedHandler!=null){
			serverRequestFailedHandler.removeCallbacksAndMessages(null);
		}
		if (pathExistsHandler!=null){
			pathExistsHandler.removeCallbacksAndMessages(null);
		}
		if (mQuotaLimitExceededHandler!=null){
			mQuotaLimitExceededHandler.removeCallbacksAndMessages(null);
		}
			
		
		DebugLog.log("onDestroy");
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		DebugLog.log("onLowMemory");
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		DebugLog.log("onSaveInstanceState");
	}
	@Override
	protected void onStart() {
		super.onStart();
		DebugLog.log("onStart");
	}

	@Override
	protected void onStop() {
		super.onStop();
		DebugLog.log("onStop");
	}

	/**
	 * Recomputes currentPath from the stack, then refreshes the buttons and the breadcrumb bar for
	 * it. It runs before a non-silent listing and after a silent one.
	 */
	private void initViewComponents() {
		if (session != null) {
            ((TextView) findViewById(com.zendavel.qfile.R.id.header_server)).setText(session.getServerName());
            TextView texttt =((TextView) findViewById(com.zendavel.qfile.R.id.header_server));
            texttt.setSelected(true);
        }
		// Segments are joined in order: ["/a", "/b"] gives "/a/b", and an empty stack gives "",
		// which becomes "/".
		String folderPath = "";

		for (String path : mLinkedCurrentFolderPath) {
			folderPath += path;
		}
		
		if (folderPath.equals(""))
        {
            folderPath = "/";
        }
        currentPath = folderPath;
		
		this.initListView();
         
		// Multi-select makes no sense at the share root, so its button is hidden there.
		if (currentPath.equals("/") || currentPath.equals("")) {
			((Button)findViewById(com.zendavel.qfile.R.id.multiselectbutton)).setVisibility(Button.INVISIBLE);
		}
		
		setMultiButton();
		setEnable();
		setPath();

	}

	/**
	 * When the user confirms, SelServer is saved after its modified time is updated. A failure is
	 * only logged.
	 */
	private void showConfirmAddServerDialog()
	{
		AlertDialog.Builder deldialog = new AlertDialog.Builder(NasFileList.this);
		deldialog.setTitle(com.zendavel.qfile.R.string.appName);
		deldialog.setMessage(R.string.str_confirm_add_nas);
		deldialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				try {
                    ServerController serverController = new ServerController(NasFileList.this);
                    SelServer.updateModifiedTime();
                    serverController.newServer(SelServer);
				} catch (Exception ex) {
					DebugLog.log(ex);
				}
			}
		});

		deldialog.setNegativeButton(com.zendavel.qfile.R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		deldialog.show();
	}

	/**
	 * Asks before downloading a video to open it. Confirm starts the open thread prepared by the
	 * item tap that led here.
	 */
	private void showConfirmDownloadAndOpenDialog() {
		AlertDialog.Builder deldialog = new AlertDialog.Builder(NasFileList.this);
		deldialog.setTitle(com.zendavel.qfile.R.string.appName);
		deldialog.setMessage(R.string.str_confirm_video_download);
		deldialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				try {
					startOpenThread();
				} catch (Exception ex) {
					DebugLog.log(ex);
				}
			}
		});

		deldialog.setNegativeButton(com.zendavel.qfile.R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		deldialog.show();
	}

    /*****************************
     * enable ui button when entering different folder path
     *****************************/

    private void setEnable() {
        // Inside a folder, both buttons get tag 1 and search is shown. At the root they get tag 0,
        // which their click handlers turn into a warning, and search and the filter bar are
        // hidden.
        if (mLinkedCurrentFolderPath.size() > 0) {
            ((ImageView)findViewById(com.zendavel.qfile.R.id.addFolderButton)).setImageDrawable(getResources().getDrawable(com.zendavel.qfile.R.drawable.btn_add_folder_effect));
            ((ImageView) findViewById(com.zendavel.qfile.R.id.uploadButton)).setImageDrawable(getResources().getDrawable(com.zendavel.qfile.R.drawable.btn_upload_effect));
            (((ImageView) findViewById(com.zendavel.qfile.R.id.addFolderButton))).setTag(1);
            ((ImageView) findViewById(com.zendavel.qfile.R.id.uploadButton)).setTag(1);
            (findViewById(com.zendavel.qfile.R.id.searchButton)).setVisibility(View.VISIBLE);
        } else {
            ((ImageView) findViewById(com.zendavel.qfile.R.id.uploadButton)).setImageDrawable(getResources().getDrawable(com.zendavel.qfile.R.drawable.btn_upload_effect));
            ((ImageView) findViewById(com.zendavel.qfile.R.id.addFolderButton)).setTag(0);
            ((ImageView) findViewById(com.zendavel.qfile.R.id.uploadButton)).setTag(0);
            (findViewById(com.zendavel.qfile.R.id.searchButton)).setVisibility(View.INVISIBLE);
			setFilterLayoutEnable(false);
		}

		//set cursor visible
		((EditText) findViewById(com.zendavel.qfile.R.id.filter_edit)).setCursorVisible(true);
		checkFunctionEnable();
	}


	/**
	 * Tags each multi action button with the code multiEvent switches on, routes them all to
	 * multiEvent, then hides the actions the session can't use.
	 */
	private void setMultiButton() {
		ImageView multiDel = (ImageView) findViewById(com.zendavel.qfile.R.id.multiDel);
		ImageView multiCopy = (ImageView) findViewById(com.zendavel.qfile.R.id.multiCopy);
		ImageView multiMove = (ImageView) findViewById(com.zendavel.qfile.R.id.multiMove);
		ImageView multiDownload = (ImageView) findViewById(com.zendavel.qfile.R.id.multiDownload);
		ImageView multiMores = (ImageView) findViewById(com.zendavel.qfile.R.id.imageView_EditMoreButton);
		ImageView multiZipDownload = (ImageView) findViewById(com.zendavel.qfile.R.id.imageView_Compress);
        ImageView multiShareLink = (ImageView) findViewById(com.zendavel.qfile.R.id.imageView_ShareLink);

		multiDel.setTag(0);
		multiCopy.setTag(2);
		multiMove.setTag(1);
		multiDownload.setTag(3);
		multiMores.setTag(4);
		multiZipDownload.setTag(5);
        multiShareLink.setTag(6);
		
		multiDel.setOnClickListener(multiEvent);
		multiCopy.setOnClickListener(multiEvent);
		multiMove.setOnClickListener(multiEvent);
		multiDownload.setOnClickListener(multiEvent);
		multiMores.setOnClickListener(multiEvent);
		multiZipDownload.setOnClickListener(multiEvent);
        multiShareLink.setOnClickListener(multiEvent);

		// ToGoBox sessions never show compress or share link, and their non-admins also lose move,
		// delete and the more button. Other sessions hide compress and share link on search
		// results, and otherwise show each one only if the firmware passes the 4.0.0 or 4.1.0
		// check.
		if(session != null)
		{
			if(session.isToGoBox())
			{
				multiZipDownload.setVisibility(View.GONE);
                multiShareLink.setVisibility(View.GONE);
				if(!session.isAdmin())
				{
					multiMove.setVisibility(View.GONE);
					multiDel.setVisibility(View.GONE);
					multiMores.setVisibility(View.GONE);

				}
			}
			else
			{
				if( FilterList )
				{
					multiZipDownload.setVisibility(View.GONE);
                    multiShareLink.setVisibility(View.GONE);
				}
				else {
                    if (ErrorCode.validNASFWversion("4.0.0", session.getFirmwareVersion()))
                        multiZipDownload.setVisibility(View.VISIBLE);
                    else
                        multiZipDownload.setVisibility(View.GONE);

                    if (ErrorCode.validNASFWversion("4.1.0", session.getFirmwareVersion()))
                        multiShareLink.setVisibility(View.VISIBLE);
                    else
                        multiShareLink.setVisibility(View.GONE);
				}
			}
		}
	}

	/*********************
	 * Init List View
	 *********************/
	private void initListView() {
		// Shows the list and hides the notice panel; the notice views below do the reverse.
		DebugLog.log("show listview");
		if (listViewLayout != null)
			listViewLayout.setVisibility(View.VISIBLE);
		if (noticeTextViewLayout != null)
			noticeTextViewLayout.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Shows the empty-folder notice in place of the list. Multiselect stays visible only if
	 * mFileList still holds items.
	 */
	private void initNoFileNoticeView(){
		DebugLog.log("show no file notice");
		listViewLayout = (LinearLayout)findViewById(com.zendavel.qfile.R.id.MediaCenterListLayout);
		noticeTextViewLayout= (RelativeLayout)findViewById(com.zendavel.qfile.R.id.NoSuchTypeFileNoticeLayout);
		
		if(mFileList != null && mFileList.size()>0)
	    	((Button)findViewById(com.zendavel.qfile.R.id.multiselectbutton)).setVisibility(View.VISIBLE);
	    else
	    	((Button)findViewById(com.zendavel.qfile.R.id.multiselectbutton)).setVisibility(View.INVISIBLE);		
		
		((TextView)findViewById(com.zendavel.qfile.R.id.NoSuchTypeofFileTextView)).setText(R.string.noAll);
		if(listViewLayout != null){
			listViewLayout.setVisibility(View.INVISIBLE);
		}
		if(noticeTextViewLayout != null){
			noticeTextViewLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Same notice panel, with the load-error text, shown when the listing produced no list.
	 */
	private void initNetworkErrorNoticeView(){
		DebugLog.log("show network error notice");
		if(mFileList != null && mFileList.size()>0)
	    	((Button)findViewById(com.zendavel.qfile.R.id.multiselectbutton)).setVisibility(View.VISIBLE);
	    else
	    	((Button)findViewById(com.zendavel.qfile.R.id.multiselectbutton)).setVisibility(View.INVISIBLE);
		
		((TextView)findViewById(com.zendavel.qfile.R.id.NoSuchTypeofFileTextView)).setText(R.string.str_there_was_an_error_loading_the_current_folder);
		if(listViewLayout != null){
			listViewLayout.setVisibility(View.INVISIBLE);
		}
		if(noticeTextViewLayout != null){
			noticeTextViewLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shown by onCancelled when the cancelled listing was for the folder still on screen.
	 */
	private void initCancelledNoticeView(){
		DebugLog.log("show cancelled notice");
		if(mFileList != null && mFileList.size()>0)
	    	((Button)findViewById(com.zendavel.qfile.R.id.multiselectbutton)).setVisibility(View.VISIBLE);
	    else
	    	((Button)findViewById(com.zendavel.qfile.R.id.multiselectbutton)).setVisibility(View.INVISIBLE);
		
		((TextView)findViewById(com.zendavel.qfile.R.id.NoSuchTypeofFileTextView)).setText(com.zendavel.qfile.R.string.cancel);
		listViewLayout.setVisibility(View.INVISIBLE);
		noticeTextViewLayout.setVisibility(View.VISIBLE);
	}
	 
		/**
		 * Publishes a listing. It stores the list as mFileList, builds the count text, decides
		 * whether the footer offers more, and binds the adapter. Qsync entries count as folders
		 * here.
		 */
		private void setFileList(ArrayList<FileItem> fileList, int headerViewFolderItemCount){
			
			int folderNumber = 0;
			int fileNumber = 0;
			String resutofFolderandFile = "";
			mFileList = fileList;
			DebugLog.log("fileList.size() :" +fileList.size() );
			
			// An empty list leaves the footer and adapter as they were.
			if(fileList!=null && fileList.size()>0){
				for(FileItem fileItem:fileList){
					if(fileItem.getType().equals(CommonResource.FOLDER_TYPE) || fileItem.getType().equals(CommonResource.QSYNC_FOLDER_TYPE)){
						folderNumber++;
					}
					else
						fileNumber++;
				}
				
				// folderNumber plus headerViewFolderItemCount is added as numbers before the label
				// is joined. For example, 3 folders, 0 header items and 2 files give "3 folders, 2
				// files", and exactly 1 of either uses the singular label.
				if(folderNumber>0){
					resutofFolderandFile = folderNumber + headerViewFolderItemCount +
	            	   (folderNumber > 1 ? " "+getResources().getString(R.string.folders) : " "+getResources().getString(R.string.folder));
					
					if(fileNumber>0)
						resutofFolderandFile += ", "+fileNumber+(fileNumber > 1 ? " "+getResources().getString(R.string.files) : " "+getResources().getString(R.string.file));
				}
				else{
					if(fileNumber>0)
						resutofFolderandFile = fileNumber+(fileNumber > 1 ? " "+getResources().getString(R.string.files) : " "+getResources().getString(R.string.file));
				}
				
				boolean selectable = false;
				boolean tag = false;				
				
				if(tag){
					numberofFiles.setText("more");
		            numberofFiles.setOnClickListener(moreEvent);		           
		            selectable = true;
				}else{
					// && binds tighter than ||. With totalItem 1200, showCount 500 and cacheCount
					// 0, the test passes and 1200 > 500 shows "more". With totalItem 300 and
					// cacheCount 300, the first part fails and cacheCount isn't 0, so the counts
					// are shown.
					if( (cacheCount != totalItem) && (showCount <= totalItem) || (cacheCount == 0)){
						
						if(totalItem<=showCount){
							numberofFiles.setText(resutofFolderandFile);
							numberofFiles.setOnClickListener(null);
						}
						else{
							numberofFiles.setText("more");
				            numberofFiles.setOnClickListener(moreEvent);				            
				            selectable = true;
						}
					}else{
						numberofFiles.setText(resutofFolderandFile);
						numberofFiles.setOnClickListener(null);
					}
				}
				numberofFiles.setPadding(0, 10, 0, 0);
					    		    
				mListView.setLongClickable(false);
			    mListView.setFastScrollEnabled(true);
			    mListView.setOnCreateContextMenuListener(onCreateContextMenuListener);
			    
			    DebugLog.log("NasFileList - files: "+ resutofFolderandFile);
			    
			    updateFileListLayout(selectable);
			    
			}
			
		}
	
		/**
		 * Binds mFileList to the list. On any thread other than the main one it does nothing. The
		 * footer is removed and added again so its selectable flag can change, which makes "more"
		 * tappable only when it applies.
		 */
		private void updateFileListLayout(boolean selectable){
			// The list is only updated when called on the main thread
			if (Looper.myLooper() == Looper.getMainLooper()) {
				// The adapter is created once with the current pick mode; later listings update
				// its session and data in place.
				if (mFileListAdapter == null){
					mFileListAdapter = new MultiSelectAdapter(NasFileList.this, SelServer, session, mFileList, com.zendavel.qfile.R.layout.listview_item,
							new String[] {"ItemImage", "ItemTitle", "ItemText", "ItemSize", "listImage"}, new int[] {com.zendavel.qfile.R.id.ItemImage, com.zendavel.qfile.R.id.ItemTitle,com.zendavel.qfile.R.id.ItemText,com.zendavel.qfile.R.id.ItemSize, com.zendavel.qfile.R.id.listImage}, 
							currentPickMode.ordinal(), mListView);				
				}else{
					mFileListAdapter.updateSessionInfo(session);
					mFileListAdapter.setData(mFileList);
					mFileListAdapter.notifyDataSetChanged();
				}
				mFileListAdapter.setQsyncFolderOnclickListener(QsyncFolderClickEvent);
				
				mFileListAdapter.setCurrentPath(CommonResource.getCurrentFolderPath());
				mFileListAdapter.setOnClickListener(itemOnClickEvent);
				mListView.setAdapter(mFileListAdapter);
				// Setting the adapter while a footer exists wraps it in a HeaderViewListAdapter,
				// which pickModeEvent and resetToSinglePickMode rely on.
				if(numberofFiles != null)
					mListView.removeFooterView(numberofFiles);
				if(selectable){
					mListView.addFooterView(numberofFiles, null, true);
				}
				else{
					mListView.addFooterView(numberofFiles, null, false);
				}
			}
		}
	
	/**
	 * Runs the long-press action chosen in the menu built by onCreateContextMenuListener, for the
	 * item at the menu's position. Without a network only a toast is shown and false is returned.
	 */
	@Override	
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = false;
		if(!NetworkCheck.networkIsAvailable(this)){
			Toast.makeText(this, R.string.noNetwork, Toast.LENGTH_LONG).show();
			result = false;
		}
		else{
			AdapterView.AdapterContextMenuInfo menuInfo = null;

			menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();					
			
			final FileItem serverFile = mFileList.get(menuInfo.position);
			
			final int itemItemID = item.getItemId();
			
	    	// The target folder is the item's search path for search results, otherwise the
	    	// current folder.
	    	final String path;
			if(serverFile.getSearchPath() == null)
				path = CommonResource.getCurrentFolderPath();
			else
				path = serverFile.getSearchPath();
	    	
	    	// Set before any action, so a relist that follows a change reads the server rather
	    	// than the cache.
	    	refreshFlag = true;
	    	
			switch(itemItemID){
			// Delete reuses AsyncMultiDeleteTask with one name and one folder, after confirmation.
			case 0://delete			
				
				final String delPath = path;
				AlertDialog.Builder deldialog = new AlertDialog.Builder(NasFileList.this);
				deldialog.setTitle(R.string.delete);
				deldialog.setMessage(R.string.areYouSure);
				deldialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener(){
					
					public void onClick(DialogInterface dialog, int which){
						try {
							refreshFlag = true;
							
							ArrayList<String> files = new ArrayList<String>();
							files.add(serverFile.getName());
							ArrayList<String> paths = new ArrayList<String>();
							paths.add(delPath);
							new AsyncMultiDeleteTask(files, paths).execute();
						} catch (Exception e) {
							DebugLog.log ( e );
						 } 
										
					}
				});
				deldialog.setNegativeButton(com.zendavel.qfile.R.string.cancel, new DialogInterface.OnClickListener(){
					
					public void onClick(DialogInterface dialog, int which){
								
					}
				});
				
				deldialog.show();
				break;

			// Copy and move open the folder picker with function 1 and 2 and a single name and
			// folder.
			case 1://copy 				
				{
					Intent intent = new Intent();
					intent.setClass(this, UploadFolderSelector.class);
					intent.putExtra("server",SelServer);
					
					intent.putExtra("function",1)
					.putExtra("filename",serverFile.getName())
					.putExtra("filepath",path);
					startActivity(intent);	
				}
				break;
			case 2://move			
				{
					Intent intent = new Intent();
					intent.setClass(this, UploadFolderSelector.class);
					intent.putExtra("server",SelServer);
					
					intent.putExtra("function",2)
					.putExtra("filename",serverFile.getName())
					.putExtra("filepath",path);
					startActivity(intent);	
				}
				break;
				
			// Rename validates the new name and deletes the folder's cached listing, then
			// doRenamePath renames the item and relists.
			case 3://rename
				final String renamePath = path;
				AlertDialog.Builder builder1 = new AlertDialog.Builder(NasFileList.this);
				final EditText et = new EditText(NasFileList.this);
				et.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
				et.setSingleLine();
				et.setText(serverFile.getName());
				
				builder1.setTitle(R.string.rename).setView(et)
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {					
									public void onClick(
											DialogInterface dialog, int which) {						
										try {
											if ( CommonFunctions.validateFileName(et.getText().toString()) == false ) {
												MessageDialog.show(NasFileList.this, R.string.warning, R.string.str_folder_name_is_empty);	
												return;
											}
											// The cache file is the folder path URL-encoded in
											// UTF-8 under the cache dir; "/Public/a b" becomes
											// "%2FPublic%2Fa+b".
											CacheParse.deleteCache(getCacheDir() + "/" + URLEncoder.encode(renamePath, "UTF-8"));
										} catch (UnsupportedEncodingException e) {
											DebugLog.log(e);
										}
										
										refreshFlag = true;
										
										Bundle bundle = new Bundle();
										bundle.putString("renamePath", renamePath);
										bundle.putString("renameOldFile", serverFile.getName());
										bundle.putString("renameNewFile", CommonFunctions.getRefinedFileName(et.getText().toString()));
										BackgroundOperationTask newBackgroundTask = new BackgroundOperationTask(CommonResource.getCurrentFolderPath(), bundle);
										newBackgroundTask.execute("doRenamePath");
										
									}

								}).setNegativeButton(
								android.R.string.cancel,
								new DialogInterface.OnClickListener() {

									public void onClick(
											DialogInterface dialog, int which) {
										
									}
								});
				// The dialog is created before the focus listener, so the listener can reach its
				// window.
				final AlertDialog renameDialog = builder1.create();
				et.setOnFocusChangeListener(new View.OnFocusChangeListener(){

					public void onFocusChange(View v, boolean hasFocus) {
						if(hasFocus)
							renameDialog.getWindow().setSoftInputMode(5);//WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
					}
					
				});				
		        renameDialog.show();

				break;
			// Download happens only when CommonResource.checkFile reports no file of the same
			// name. The item gets its NAS folder and local destination, is queued with overwrite
			// on, and DownloadCenter opens.
			case 6:
				result = true;
				boolean hasSameFileName = CommonResource.checkFile(this, serverFile);
				if(!hasSameFileName){
		        	String targetPath = new String (CommonResource.getCurrentFolderPath());
					if(serverFile.getSearchPath() != null && serverFile.getSearchPath().length() > 0)
						targetPath = serverFile.getSearchPath();
					
					serverFile.setTargetPath(targetPath);
					serverFile.setDownloadDestPath(SystemConfig.getDownloadPath(this) + session.getServerName() + "/");
					
					if(mDownloadService != null){
						mDownloadService.addDownloadItem(SelServer, serverFile, path, true);
					}
					Intent intentCenter = new Intent();
					intentCenter.setClass(this, DownloadCenter.class);
					startActivity(intentCenter);
		        }
				break;
				
			// Compress uses the item name without its last extension as the proposed archive name;
			// "photos.tar.gz" gives "photos.tar".
			case 7://zip file
				if(serverFile != null){
					String originalFilename = serverFile.getName();
					if(originalFilename != null){
						String zipFilename =  originalFilename;
						ArrayList<String> itemList = new ArrayList<String>();
						itemList.add( originalFilename );
						if ( zipFilename.contains(".") ) {
							zipFilename = zipFilename.substring(0, zipFilename.lastIndexOf("."));
						}
											
						Intent intentZipSettings = new Intent();
						intentZipSettings.setClass(this, ZipSettingsActivity.class);
						Bundle bundleZipSettings = new Bundle();									
						bundleZipSettings.putString("zip_file_path", CommonResource.getCurrentFolderPath() );
						bundleZipSettings.putString("zip_file_name", zipFilename );
						bundleZipSettings.putStringArrayList("zip_content_item_list", itemList);
						intentZipSettings.putExtras(bundleZipSettings);
						intentZipSettings.putExtra("server", SelServer);
						startActivity(intentZipSettings);
					}
				}
				break;
																
			// Extract sends the archive to the unzip settings screen as a one-entry list.
			case 8://unzip all files
				if(serverFile != null){
					DebugLog.log("serverFile.getPath(): "+serverFile.getPath());
					DebugLog.log("serverFile.getName(): "+serverFile.getName());
					DebugLog.log("CommonResource.getCurrentFolderPath(): "+CommonResource.getCurrentFolderPath());
					ArrayList<String> itemList = new ArrayList<String>();
					itemList.add(serverFile.getName());
					Intent intentUnzipSettings = new Intent();
					intentUnzipSettings.setClass(this, UnzipSettingsActivity.class);
					Bundle bundleUnzipSettings = new Bundle();
					// The destination and the archive path are both built from the item's own
					// folder, which is its search path for search results.
					bundleUnzipSettings.putString("unzip_file_dest_path", path);
					bundleUnzipSettings.putString("unzip_file_full_path_name", path+"/"+serverFile.getName());
					bundleUnzipSettings.putStringArrayList("unzip_content_item_list", itemList);
					intentUnzipSettings.putExtras(bundleUnzipSettings);
					intentUnzipSettings.putExtra("server", SelServer);
					startActivity(intentUnzipSettings);
				}
				break;
			// Share link also passes the row's thumbnail, taken from the adapter at the same
			// position.
			case 9:
				if(serverFile != null){
					Intent intentShareLink = ShareLinkSettingEx.createIntent(this, SelServer, path, serverFile);
					ShareLinkSettingEx.setFileImageBitmap(this.mFileListAdapter.getBitmapAt(menuInfo.position));
					startActivity(intentShareLink);
				}
				break;
			// Unknown ids return false so other handlers can try them; refreshFlag stays set.
			default:
				return false;
			}
			
			result = true;
		}
		return result;
	}
	
	/**
	 * Ids 1 and 2 open the local folder browser and the settings. The superclass is called for
	 * every item.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		
		case 1://localList			
			Intent intent = new Intent();
			intent.setClass(this, FileManagerActivity.class);
			intent.putExtra("server",SelServer)
			.putExtra("limit",GlobalSettings.getFolderSize(this, 0))
			.putExtra("header",getResources().getString(R.string.localFolder))
			.putExtra("MODE", 1);
			startActivity(intent);

			break;
		case 2://settings
			Intent intentSettings = new Intent();
			intentSettings.setClass(this, GlobalSettings.class);
			intentSettings.putExtra("server", SelServer);
			startActivity(intentSettings);
			break;			
		
		default:
			break;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	
	/**
	 * Handles Back and moves D-pad focus by hand between the toolbar, the breadcrumb bar and the
	 * list. Branches that move focus return true at once; the others set result to false, so the
	 * key also reaches the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		boolean isFocus;

		switch (keyCode) {
		// Back first cancels any silent refresh. In multi pick it only leaves multi pick;
		// otherwise it goes up one folder.
		case KeyEvent.KEYCODE_BACK:
			if (mBackgroundTask != null) {
				mBackgroundTask.cancel(true);
				mBackgroundTask = null;
			}
			if (currentPickMode == PickMode.MODE_MULTI_PICK) {
				resetToSinglePickMode();
			} else {

				resumePosition = -1;
				mLastItemSelectedPosition = 0;
				if (!(currentPath.equals("/") || currentPath.equals(""))) {
					resetToSinglePickMode();
				}

				// Inside a folder, the last stack entry is popped and the parent is listed. With
				// an empty stack the screen finishes and false is returned.
				int linkedSize = mLinkedCurrentFolderPath.size();
				if (linkedSize > 0) {
					mLinkedCurrentFolderPath.removeLast();
					CommonResource.setCurrentFolderPath(mLinkedCurrentFolderPath);
					if (mBackgroundTask != null) {
						mBackgroundTask.cancel(true);
						mBackgroundTask = null;
					}
					new BackgroundOperationTask(CommonResource.getCurrentFolderPath(), null).execute("doListItemsInCurrentPath");
				} else {
					finish();
					result = false;
				}

			}
			// The back key is fully handled here and never passed on to the superclass
			return result;
		// Left from back, or from home when back is gone, wraps to refresh. Left from refresh
		// jumps to the share-link button when the upper menu is hidden.
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if (findViewById(com.zendavel.qfile.R.id.backButton).isFocused() ||
					((findViewById(com.zendavel.qfile.R.id.homeButton).isFocused()) && (findViewById(com.zendavel.qfile.R.id.backButton).getVisibility() == View.GONE))
					) {
				findViewById(com.zendavel.qfile.R.id.refresh_button).requestFocus();
				return result;
			} else if(findViewById(com.zendavel.qfile.R.id.refresh_button).isFocused()){
				if(findViewById(com.zendavel.qfile.R.id.UpperLayout).getVisibility() == View.GONE){
					findViewById(com.zendavel.qfile.R.id.Sharelink_button).requestFocus();
					return result;
				}
				
			}
			
			result = false ;
			break;

		// Right from multiselect or close goes to the deepest visible breadcrumb; More goes to
		// back, and Settings to More.
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if ((findViewById(com.zendavel.qfile.R.id.multiselectbutton).isFocused()) ||
					findViewById(com.zendavel.qfile.R.id.button_Close).isFocused()) {
				if(findViewById(com.zendavel.qfile.R.id.PathView4).getVisibility() == View.VISIBLE){
					findViewById(com.zendavel.qfile.R.id.PathView4).requestFocus();
				}else if(findViewById(com.zendavel.qfile.R.id.PathView3).getVisibility() == View.VISIBLE){
					findViewById(com.zendavel.qfile.R.id.PathView3).requestFocus();
				}else if(findViewById(com.zendavel.qfile.R.id.PathView2).getVisibility() == View.VISIBLE){
					findViewById(com.zendavel.qfile.R.id.PathView2).requestFocus();
				}else if(findViewById(com.zendavel.qfile.R.id.PathView1).getVisibility() == View.VISIBLE){
					findViewById(com.zendavel.qfile.R.id.PathView1).requestFocus();
				}
				return result;
			} else if (findViewById(com.zendavel.qfile.R.id.MoreButton).isFocused()) {
				findViewById(com.zendavel.qfile.R.id.backButton).requestFocus();
				return result;
			} else if (findViewById(com.zendavel.qfile.R.id.SettingButton).isFocused()) {
				findViewById(com.zendavel.qfile.R.id.MoreButton).requestFocus();
				return result;
			}
			
			result = false;
			break;

		// Up from the filter row goes to the back button. Up from a bottom-row button selects
		// mLastItemSelectedPosition in the list, and the key still reaches the superclass.
		case KeyEvent.KEYCODE_DPAD_UP:
			isFocus = false;
			if (findViewById(com.zendavel.qfile.R.id.filter_edit).isFocused() || findViewById(com.zendavel.qfile.R.id.button_SearchCancel).isFocused() || findViewById(com.zendavel.qfile.R.id.filter_button).isFocused()) {
				isFocus = true;
			}

			if (isFocus) {
				findViewById(com.zendavel.qfile.R.id.backButton).requestFocus();
				return result;
			} else {
				

				// Which buttons count as the bottom row depends on whether the multi menu and the
				// upper menu are visible.
				if (findViewById(com.zendavel.qfile.R.id.MultiMenu).getVisibility() == View.VISIBLE) {
					DebugLog.log("NasFileList - 6666666");
					if (findViewById(com.zendavel.qfile.R.id.UpperLayout).getVisibility() == View.VISIBLE) {
						DebugLog.log("NasFileList - 8888");
						isFocus = false;
						if (findViewById(com.zendavel.qfile.R.id.multiDel).isFocused()) {
							isFocus = true;
						}
						if (findViewById(com.zendavel.qfile.R.id.imageView_Compress).isFocused()) {
							isFocus = true;
						}
						if (findViewById(com.zendavel.qfile.R.id.imageView_ShareLink).isFocused()) {
							isFocus = true;
						}
						if (isFocus) {
							DebugLog.log("NasFileList - 11111111111111");
							mListView.setSelection(mLastItemSelectedPosition);
						}
					} else {
						DebugLog.log("NasFileList - 7777777");
						isFocus = false;
						if (findViewById(com.zendavel.qfile.R.id.multiCopy).isFocused()) {
							isFocus = true;
						}
						if (findViewById(com.zendavel.qfile.R.id.multiDownload).isFocused()) {
							isFocus = true;
						}
						if (findViewById(com.zendavel.qfile.R.id.multiMove).isFocused()) {
							isFocus = true;
						}
						if (findViewById(com.zendavel.qfile.R.id.imageView_EditMoreButton).isFocused()) {
							isFocus = true;
						}
						if (isFocus) {
							DebugLog.log("NasFileList - 222222222222222");
							mListView.setSelection(mLastItemSelectedPosition);
						}
					}
				} else {
					DebugLog.log("NasFileList - 3333333333333");
					if (findViewById(com.zendavel.qfile.R.id.UpperLayout).getVisibility() == View.VISIBLE) {
						isFocus = false;
						if (findViewById(com.zendavel.qfile.R.id.Sharelink_button).isFocused()) {
							isFocus = true;
						}
						if (findViewById(com.zendavel.qfile.R.id.AirplayButton).isFocused()) {
							isFocus = true;
						}
						if (findViewById(com.zendavel.qfile.R.id.DLNAButton).isFocused()) {
							isFocus = true;
						}
						if (findViewById(com.zendavel.qfile.R.id.DownloadfolderButton).isFocused()) {
							isFocus = true;
						}
						if (findViewById(com.zendavel.qfile.R.id.TogoboxSettings_button).isFocused()) {
							isFocus = true;
						}
						if (findViewById(com.zendavel.qfile.R.id.SettingButton).isFocused()) {
							isFocus = true;
						}

						if (isFocus) {
							DebugLog.log("NasFileList - 4444444444444");
							mListView.setSelection(mLastItemSelectedPosition);
						}
					} else {
						isFocus = false;
						if (findViewById(com.zendavel.qfile.R.id.refresh_button).isFocused()) {
							isFocus = true;
						}
						if (findViewById(com.zendavel.qfile.R.id.addFolderButton).isFocused()) {
							isFocus = true;
						}
						if (findViewById(com.zendavel.qfile.R.id.uploadButton).isFocused()) {
							isFocus = true;
						}
						if (findViewById(com.zendavel.qfile.R.id.transferStatusButton).isFocused()) {
							isFocus = true;
						}
						if (findViewById(com.zendavel.qfile.R.id.MoreButton).isFocused()) {
							isFocus = true;
						}
						if (isFocus) {
							DebugLog.log("NasFileList - 555555555555555");
							mListView.setSelection(mLastItemSelectedPosition);
						}
					}
				}
			}
			result = false;
			break;
		// Down from the top bar enters the filter box when the filter bar is open and focus is not
		// already in it. Otherwise it goes to the deepest visible breadcrumb.
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if ((findViewById(com.zendavel.qfile.R.id.backButton).isFocused() || findViewById(com.zendavel.qfile.R.id.homeButton).isFocused() || findViewById(com.zendavel.qfile.R.id.searchButton).isFocused())
					|| findViewById(com.zendavel.qfile.R.id.multiselectbutton).isFocused() ||
					findViewById(com.zendavel.qfile.R.id.multi_all).isFocused() ||
					findViewById(com.zendavel.qfile.R.id.button_Close).isFocused() ||
					findViewById(com.zendavel.qfile.R.id.filter_edit).isFocused() ||
					findViewById(com.zendavel.qfile.R.id.button_SearchCancel).isFocused() ||
					findViewById(com.zendavel.qfile.R.id.filter_button).isFocused() ) {
				// GONE is the hidden state that setFilterLayoutEnable uses, so any other value
				// means the bar is open.
				if(findViewById(com.zendavel.qfile.R.id.filterLayout).getVisibility() != View.GONE && 
						!(findViewById(com.zendavel.qfile.R.id.filter_edit).isFocused() ||
								findViewById(com.zendavel.qfile.R.id.button_SearchCancel).isFocused() ||
								findViewById(com.zendavel.qfile.R.id.filter_button).isFocused())){
					findViewById(com.zendavel.qfile.R.id.filter_edit).requestFocus();
				} else {
					if(findViewById(com.zendavel.qfile.R.id.PathView4).getVisibility() == View.VISIBLE){
						findViewById(com.zendavel.qfile.R.id.PathView4).requestFocus();
					}else if(findViewById(com.zendavel.qfile.R.id.PathView3).getVisibility() == View.VISIBLE){
						findViewById(com.zendavel.qfile.R.id.PathView3).requestFocus();
					}else if(findViewById(com.zendavel.qfile.R.id.PathView2).getVisibility() == View.VISIBLE){
						findViewById(com.zendavel.qfile.R.id.PathView2).requestFocus();
					}else if(findViewById(com.zendavel.qfile.R.id.PathView1).getVisibility() == View.VISIBLE){
						findViewById(com.zendavel.qfile.R.id.PathView1).requestFocus();
					}
				}
				return result;
				
			} else if (findViewById(com.zendavel.qfile.R.id.PathView1).isFocused() || findViewById(com.zendavel.qfile.R.id.PathView2).isFocused() || findViewById(com.zendavel.qfile.R.id.PathView3).isFocused()
					|| findViewById(com.zendavel.qfile.R.id.PathView4).isFocused() ) {
				
				// Down from a breadcrumb selects mLastItemSelectedPosition in the list.
				mListView.setSelection(mLastItemSelectedPosition);
				
			}
			result = false;
			break;
		default:
			result = false;
			break;
		}

		// Keys not handled above get the default activity handling.
		if (!result) {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}
	
	
	/**
	 * Upload source chooser. The entries are added in the order the switch expects: 0 gallery, 1
	 * photo capture, 2 video capture, 3 download folder, 4 SD card.
	 */
	private void showUploadOptionMenu() {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item);

		adapter.add(getResources().getString(R.string.select_dialog_upload_photo));
		adapter.add(getResources().getString(R.string.select_dialog_upload_camera));
		adapter.add(getResources().getString(R.string.select_dialog_upload_video_camera));
		adapter.add(getResources().getString(R.string.str_from_the_download_folder));
		adapter.add(getResources().getString(R.string.str_from_the_sd_card));

		AlertDialog.Builder choiceDialog = new AlertDialog.Builder(this);
		choiceDialog.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int item) {
				switch (item) {
				case 0:
					// The gallery needs mounted external storage; otherwise a non-cancellable
					// warning is shown.
					if (CommonResource.isExternalStorageExist()) {
						Intent intent = new Intent();
						intent.setClass(NasFileList.this, PhotoGallery.class);
						intent.putExtra("server", SelServer);
						startActivity(intent);
					} else {
						new AlertDialog.Builder(NasFileList.this).setCancelable(false).setTitle(R.string.warning).setMessage(R.string.noExternalStorageMounted)
								.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).create().show();
					}
					break;
				case 1:
					if (mHasCamera) {
						// The capture target file is created first and kept in the static
						// outputFileUri, because onActivityResult reads the file from there.
						// Request code 1 is the photo case.
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						outputFileUri = Uri.fromFile(FileUploadController.getCameraUploadFile(session, NasFileList.this));
						intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
						startActivityForResult(intent, 1);
					} else {
						new AlertDialog.Builder(NasFileList.this).setCancelable(false).setTitle(R.string.warning).setMessage(R.string.no_camera_device)
								.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).create().show();
					}
					break;
				case 2:
					if (mHasCamera) {
						// Same for video, with request code 2.
						Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
						outputFileUri = Uri.fromFile(FileUploadController.getVideoCameraUploadFile(session, NasFileList.this));
						intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
						startActivityForResult(intent, 2);
					} else {
						new AlertDialog.Builder(NasFileList.this).setCancelable(false).setTitle(R.string.warning).setMessage(R.string.no_camera_device)
								.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).create().show();
					}
					break;
				// Local download folder browser in MODE 0.
				case 3:
					Intent intent = new Intent();
					intent.setClass(NasFileList.this, FileManagerActivity.class);
					intent.putExtra("server", SelServer);
					intent.putExtra("MODE", 0);
					startActivity(intent);
					break;
				// SD card browser in MODE 4.
				case 4:
					intent = new Intent();
					intent.setClass(NasFileList.this, SdCardManagerActivity.class);
					intent.putExtra("MODE", 4);
					intent.putExtra("server", SelServer);
					startActivity(intent);
					break;
				}
				dialogInterface.dismiss();
			}
		});
		AlertDialog alertDlg = choiceDialog.create();
		alertDlg.show();
	}
	
	/**
	 * Chooser for sending media to a device. Entries 0 to 2 pass only the photos, audio or videos
	 * from the current list; 3 opens the device control with an empty list; 4 opens the server's
	 * web page.
	 */
	private void showAirplayOptionMenu() {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item);
		adapter.add(getResources().getString(R.string.str_dialog_photo_file));
		adapter.add(getResources().getString(R.string.str_dialog_audio_file));
		adapter.add(getResources().getString(R.string.str_dialog_video_file));
		adapter.add(getResources().getString(R.string.str_dialog_airplay_control));
		adapter.add(getResources().getString(R.string.str_dialog_airplay_web));

		AlertDialog.Builder choiceDialog = new AlertDialog.Builder(this);
		choiceDialog.setTitle(getString(R.string.str_dialog_title_airplay));
		choiceDialog.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int item) {
				// Starts empty; the control entry passes it as it is.
				ArrayList<FileItem> tmpFileList = new ArrayList<FileItem>();
				Intent intent = new Intent(NasFileList.this, MultiMediaDeviceActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("MultiMediaDeviceType", "Airplay");
				intent.putExtras(bundle);
				intent.putExtra("server", SelServer);
				switch (item) {
				case 0:
					tmpFileList = ListController.getMediaFileList(mFileList, CommonResource.PHOTO_TYPE);
					// With no file of the chosen type, a warning is shown and nothing opens.
					if (tmpFileList.size() > 0) {
						MultiMediaDeviceActivity.setFileList(tmpFileList);
						startActivity(intent);
					} else {
						new AlertDialog.Builder(NasFileList.this).setCancelable(false).setTitle(R.string.warning).setMessage(R.string.str_no_file_to_play)
								.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).create().show();
					}
					break;
				case 1:
					tmpFileList = ListController.getMediaFileList(mFileList, CommonResource.AUDIO_TYPE);
					if (tmpFileList.size() > 0) {
						MultiMediaDeviceActivity.setFileList(tmpFileList);
						startActivity(intent);
					} else {
						new AlertDialog.Builder(NasFileList.this).setCancelable(false).setTitle(R.string.warning).setMessage(R.string.str_no_file_to_play)
								.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).create().show();
					}
					break;
				case 2:
					tmpFileList = ListController.getMediaFileList(mFileList, CommonResource.VIDEO_TYPE);
					if (tmpFileList.size() > 0) {
						MultiMediaDeviceActivity.setFileList(tmpFileList);
						startActivity(intent);
					} else {
						new AlertDialog.Builder(NasFileList.this).setCancelable(false).setTitle(R.string.warning).setMessage(R.string.str_no_file_to_play)
								.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).create().show();
					}
					break;
				// The control entry opens the device screen with the empty list.
				case 3:
					MultiMediaDeviceActivity.setFileList(tmpFileList);
					startActivity(intent);
					break;
				case 4:
					// The URL is session.getSSL(), a scheme prefix, followed by the host and a
					// fixed path.
					Uri uri = Uri.parse(session.getSSL() + session.getServerHost() + "/airplay/web/pc/login.pc.php");
					intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
					break;
				}
				dialogInterface.dismiss();
			}
		});
		AlertDialog alertDlg = choiceDialog.create();
		alertDlg.show();
	}


	/**
	 * Same chooser pattern with four entries and device type "DLNA": type-filtered lists for 0 to
	 * 2, and an empty list for the control entry.
	 */
	private void showDLNAOptionMenu() {
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,	android.R.layout.select_dialog_item);
        adapter.add(getResources().getString(R.string.str_dialog_photo_file));
        adapter.add(getResources().getString(R.string.str_dialog_audio_file));
        adapter.add(getResources().getString(R.string.str_dialog_video_file));
        adapter.add(getResources().getString(R.string.str_dialog_dlna_control));

		final AlertDialog.Builder choiceDialog = new AlertDialog.Builder(NasFileList.this);
		choiceDialog.setTitle(getString(R.string.str_dialog_title_dlna));
		choiceDialog.setAdapter(adapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int item) {


                ArrayList<FileItem> fileList = new ArrayList<FileItem>();
                Intent multiMediaIntent = new Intent(NasFileList.this, MultiMediaDeviceActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("MultiMediaDeviceType", "DLNA");
                multiMediaIntent.putExtras(bundle);
                multiMediaIntent.putExtra("server", SelServer);

				switch(item)
				{
                    case 0:
                        fileList = ListController.getMediaFileList(mFileList, CommonResource.PHOTO_TYPE);
                        if(fileList.size() > 0) {
                            MultiMediaDeviceActivity.setFileList(fileList);
                            startActivity(multiMediaIntent);
                        }
                        else {
                            new AlertDialog.Builder(NasFileList.this)
                            .setCancelable(false)
                            .setTitle(R.string.warning)
                            .setMessage(R.string.str_no_file_to_play)
                            .setPositiveButton( getResources().getString(R.string.confirm), new android.content.DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                        }
                        break;

                    case 1:
                        fileList = ListController.getMediaFileList(mFileList, CommonResource.AUDIO_TYPE);
                        if(fileList.size() > 0) {
                            MultiMediaDeviceActivity.setFileList(fileList);
                            startActivity(multiMediaIntent);
                        }
                        else {
                            new AlertDialog.Builder(NasFileList.this)
                                    .setCancelable(false)
                                    .setTitle(R.string.warning)
                                    .setMessage(R.string.str_no_file_to_play)
                                    .setPositiveButton( getResources().getString(R.string.confirm), new android.content.DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                        }
                        break;

                    case 2:
                        fileList = ListController.getMediaFileList(mFileList, CommonResource.VIDEO_TYPE);
                        if(fileList.size() > 0) {
                            MultiMediaDeviceActivity.setFileList(fileList);
                            startActivity(multiMediaIntent);
                        }
                        else {
                            new AlertDialog.Builder(NasFileList.this)
                                    .setCancelable(false)
                                    .setTitle(R.string.warning)
                                    .setMessage(R.string.str_no_file_to_play)
                                    .setPositiveButton( getResources().getString(R.string.confirm), new android.content.DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                        }
                        break;

                    case 3:
                        MultiMediaDeviceActivity.setFileList(fileList);
                        startActivity(multiMediaIntent);
                        break;
                }

				dialogInterface.dismiss();
			} });
		AlertDialog alertDlg = choiceDialog.create();
		alertDlg.show();
	}

	/**
	 * Sets the upper menu's visibility and records it for the toggle in updateUpperMenuStatus.
	 */
	public void ShowHideUpperMene(int nMenuStatus)
	{
		FrameLayout upperLayout = (FrameLayout) findViewById(com.zendavel.qfile.R.id.UpperLayout);
		upperLayout.setVisibility(nMenuStatus);
		showUpperMenu = nMenuStatus;
	}

	/**
     * update to multi pick mode
     */
    private void showMultiSelectMode()
    {

    	// Switches the screen into multi pick. The list gets multi-choice listeners, the multi
    	// menu replaces the footer menu, navigation and search are hidden, and every selection is
    	// cleared so the count starts at 0.
    	if(mListView == null)
        {
            mListView = (ListView) findViewById(com.zendavel.qfile.R.id.MediaCenterListView);
        }


        listViewForMultiParameterSetting();

        footerMenu.setVisibility(View.GONE);
        multiMenu.setVisibility(View.VISIBLE);

        Button tempButton = (Button) findViewById(com.zendavel.qfile.R.id.backButton);
        tempButton.setVisibility(View.INVISIBLE);
        tempButton = (Button) findViewById(com.zendavel.qfile.R.id.homeButton);
        tempButton.setVisibility(View.INVISIBLE);
        tempButton = (Button) findViewById(com.zendavel.qfile.R.id.searchButton);
        tempButton.setVisibility(View.INVISIBLE);
        setFilterLayoutEnable(false);
        tempButton = (Button) findViewById(com.zendavel.qfile.R.id.multi_all);
        tempButton.setVisibility(View.VISIBLE);
        tempButton = (Button) findViewById(com.zendavel.qfile.R.id.multiselectbutton);
        tempButton.setVisibility(View.INVISIBLE);

        tempButton = (Button) findViewById(com.zendavel.qfile.R.id.button_Close);
        tempButton.setVisibility(View.VISIBLE);
        //reset select count
        MultiSelectAdapter adapter = mFileListAdapter;
        // Selections are cleared for every position the adapter reports, so no earlier choice
        // carries into a new session of multi pick.
        if(adapter != null)
        {
            int length = adapter.getCount();
            for (int i = 0; i < length; i++)
            {
                adapter.isSelected.put(i, false);
            }
        }
        TextView selectCount = (TextView) findViewById(com.zendavel.qfile.R.id.selectCount);
        selectCount.setText(new StringBuilder(String.valueOf(0)).toString());
        // The upper menu and its single-pick bar are hidden, and the edit bar for multi pick is
        // shown.
        ShowHideUpperMene(View.GONE);
        FrameLayout upperView = (FrameLayout) findViewById(com.zendavel.qfile.R.id.Upper);
        upperView.setVisibility(View.GONE);
        upperView = (FrameLayout) findViewById(com.zendavel.qfile.R.id.Upper_EditMore);
        upperView.setVisibility(View.VISIBLE);

    }
    /**
     * Single pick: rows open items, long press is allowed, and selection still tracks the D-pad
     * position. The scroll listener is removed here; onPostExecute attaches it again.
     */
    private void listViewForSingleParameterSetting()
    {

        mListView.setLongClickable(true);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setOnItemClickListener(singleEvent);
        mListView.setOnItemSelectedListener(itemListOnItemSelected);
        mListView.setItemsCanFocus(true);
        mListView.setOnScrollListener(null);

        MultiSelectAdapter adapter =    mFileListAdapter;
        if(adapter != null)
        {
            adapter.setOnClickListener(itemOnClickEvent);
            adapter.setItemLongClickable(true);
        }
    }
    /**
     * Multi pick: rows toggle checkboxes and long press is disabled.
     */
    private void listViewForMultiParameterSetting()
    {

        mListView.setLongClickable(false);
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mListView.setOnItemClickListener(onUpdateItemCheckedStatusEvent);
        mListView.setOnItemSelectedListener(itemListOnItemSelected);
        mListView.setItemsCanFocus(true);
        mListView.setOnScrollListener(null);

        MultiSelectAdapter adapter =  mFileListAdapter;
        if(adapter != null)
        {
            adapter.setOnClickListener(itemOnClickEventForMulitMode);
            adapter.setItemLongClickable(false);
        }
    }

    /**
     * Restores the single pick toolbar and list listeners. Any exception is only logged.
     */
    private void showSingleSelectMode ()
    {
        try
        {
            if(mListView == null)
            {
                mListView = (ListView) findViewById(com.zendavel.qfile.R.id.MediaCenterListView);
            }


            listViewForSingleParameterSetting();

            multiMenu.setVisibility(View.GONE);
            footerMenu.setVisibility(View.VISIBLE);
            Button tempButton = (Button) findViewById(com.zendavel.qfile.R.id.backButton);
            tempButton.setVisibility(View.VISIBLE);
            tempButton = (Button) findViewById(com.zendavel.qfile.R.id.homeButton);
            tempButton.setVisibility(View.VISIBLE);
            tempButton = (Button) findViewById(com.zendavel.qfile.R.id.multi_all);
            tempButton.setVisibility(View.INVISIBLE);
            // At the root, search and multiselect stay hidden.
            if (currentPath.equals("/") || currentPath.equals(""))
            {
                tempButton = (Button) findViewById(com.zendavel.qfile.R.id.searchButton);
                tempButton.setVisibility(View.INVISIBLE);

                tempButton = (Button) findViewById(com.zendavel.qfile.R.id.multiselectbutton);
                tempButton.setVisibility(View.INVISIBLE);
            }
            else
            {
                tempButton = (Button) findViewById(com.zendavel.qfile.R.id.searchButton);
                tempButton.setVisibility(View.VISIBLE);

                tempButton = (Button) findViewById(com.zendavel.qfile.R.id.multiselectbutton);
                tempButton.setVisibility(View.VISIBLE);
            }
            tempButton = (Button) findViewById(com.zendavel.qfile.R.id.button_Close);
            tempButton.setVisibility(View.INVISIBLE);
            ShowHideUpperMene(View.GONE);
            FrameLayout upperView = (FrameLayout) findViewById(com.zendavel.qfile.R.id.Upper);
            upperView.setVisibility(View.VISIBLE);
            upperView = (FrameLayout) findViewById(com.zendavel.qfile.R.id.Upper_EditMore);
            upperView.setVisibility(View.GONE);

            // Search is never shown on ToGoBox sessions, whatever the folder.
            if (session != null) {
                if (session.isToGoBox()) {
                    findViewById(com.zendavel.qfile.R.id.searchButton).setVisibility(View.INVISIBLE);
                }
            }
        }
        catch (Exception ex)
        {
            DebugLog.log(ex);
        }
    }

    /**
     * update to single pick mode
     */
    private void resetToSinglePickMode()
    {
        // Does nothing for an empty list or an unwrapped adapter. Otherwise it forces single pick,
        // restores the toolbar and passes the mode to the adapter.
        if(mListView != null && mFileList != null && mFileList.size() >= 1)
        {
            HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter) mListView.getAdapter();
            if(headerViewListAdapter != null)
            {
                MultiSelectAdapter adapter = (MultiSelectAdapter) headerViewListAdapter.getWrappedAdapter();
                if(adapter != null)
                {
                    currentPickMode = PickMode.MODE_SINGLE_PICK;
                    showSingleSelectMode();
                    try {
                        adapter.setMode(currentPickMode.ordinal());
                        adapter.notifyDataSetChanged();
                    } catch (Exception ex) {
                        DebugLog.log(ex);
                    }
                }
            }
        }
    }
    
    
    /**
     * Shows or hides the filter bar, and the keyboard with it. imm must already be set, which
     * onCreate does before initViewComponents can call this.
     */
    private void setFilterLayoutEnable(boolean bFiterLayoutFlag)
    {    	
    	if( bFiterLayoutFlag == false )
    	{
    		RelativeLayout relativeLayout = (RelativeLayout) findViewById(com.zendavel.qfile.R.id.filterLayout);
            relativeLayout.setVisibility(View.GONE);
            if( imm.isActive() )
            {
            	imm.hideSoftInputFromWindow(((EditText) findViewById(com.zendavel.qfile.R.id.filter_edit)).getWindowToken(), 0);
            }
    	}
    	else
    	{
    		RelativeLayout relativeLayout = (RelativeLayout) findViewById(com.zendavel.qfile.R.id.filterLayout);
            relativeLayout.setVisibility(View.VISIBLE);
            if( imm.isActive() )
            {
            	imm.showSoftInput((EditText) findViewById(com.zendavel.qfile.R.id.filter_edit), InputMethodManager.SHOW_IMPLICIT);
            }
    	}
    }
    
    /**
     * Flips showUpperMenu between VISIBLE and GONE and applies it.
     */
    private void updateUpperMenuStatus()
    {
    	if(showUpperMenu == View.VISIBLE)
    	{
    		showUpperMenu = View.GONE;
    	}
    	else
    	{
    		showUpperMenu = View.VISIBLE;
    	}
    	ShowHideUpperMene(showUpperMenu);
    }

    /**
     * Shows the progress dialog and starts the download-and-open thread.
     * itemOnClickForSingleModeProgress must have created dialog, fileIcon, fileName, progress and
     * openThread first. A Thread can start only once, which is why each tap builds a new one.
     */
    private void startOpenThread()
    {    	    	          		    
        fileIcon.setImageResource(MultiIconUtil.iconfilter(currentFile));
        fileName.setText(currentFile.getName());
        progress.setProgress(0);
        dialog.show();

        downloadFlag = true;
        ListController.isloading = true;
        // openThread is null after cancel, and then nothing is started.
        if(openThread != null) {
            openThread.start();
        }
    }
    
    /**
     * Copies ListController's progress into the bar and polls again after 300 ms while
     * downloadFlag is set. Cancel or completion clears the flag and ends the loop.
     */
    private void updateProgress() {	
		
		temp = ListController.getProgress();
		progress.setProgress(temp);
		
		if(downloadFlag) {
			progressHandler.postDelayed(update_progress, 300);
		}		
	}

    /**
     * Loads the MIME table from the mimetypes XML resource. A parse or read failure is rethrown as
     * a RuntimeException, so onCreate fails. The parser is closed in every case.
     */
    private void getMimeTypes()
    {
            MimeTypeParser mtp = new MimeTypeParser();

            XmlResourceParser in = getResources().getXml(com.zendavel.qfile.R.xml.mimetypes);

            try {
                mMimeTypes = mtp.fromXmlResource(in);
            } catch (XmlPullParserException e) {
                Log.e("", "PreselectedChannelsActivity: XmlPullParserException", e);
                throw new RuntimeException("PreselectedChannelsActivity: XmlPullParserException");
            } catch (IOException e) {
                Log.e("", "PreselectedChannelsActivity: IOException", e);
                throw new RuntimeException("PreselectedChannelsActivity: IOException");
            } finally {
                in.close();
            }
    }
	
	/**
	 * Written from outside this class as a static setter; setFileList and the more task read it.
	 */
	public static void setTotal(int total){
		totalItem = total;
	}
	
	/**
	 * Static setter for cacheCount, read by setFileList.
	 */
	public static void setCacheCount(int show){
		cacheCount = show;
	}

    public static int getCacheCount() {
        return cacheCount;
    }
	/**
	 * Fills the breadcrumb bar from currentPath: the title shows "/" or an ancestor, and PathView2
	 * to PathView4 show the deepest folders. "/a" shows a; "/a/b" shows a and b; "/a/b/c" shows
	 * "/", a, b and c; "/a/b/c/d" shows a, b, c and d.
	 */
	private void setPath(){
		currentPathTitle = (TextView)findViewById(com.zendavel.qfile.R.id.CurrentPath);		
		TextView path2 = (TextView)findViewById(com.zendavel.qfile.R.id.CurrentPath2);
		TextView path3 = (TextView)findViewById(com.zendavel.qfile.R.id.CurrentPath3);
		TextView path4 = (TextView)findViewById(com.zendavel.qfile.R.id.CurrentPath4);
		
		String tempCurrentPath = new String(currentPath);
		// The Qsync folder path shows as the single part "Qsync", which matches its single stack
		// entry.
		if(mQsyncFolderPath.length() > 0 && tempCurrentPath.startsWith(mQsyncFolderPath)) {
			tempCurrentPath = tempCurrentPath.replace(mQsyncFolderPath, "/Qsync");
		}
		
		DebugLog.log("tempCurrentPath = "+tempCurrentPath);
		
		String [] paths =  tempCurrentPath.split("/");
		// The first part equal to "qsync" in any letter case is shown as "Qsync".
		for (int i=0; i<paths.length; i++) {
			if (paths[i].toLowerCase().equals("qsync")) {
				paths[i] = "Qsync";
				break;
			}
		}
			
		// split drops trailing empty strings, so "/" gives no parts at all and only the root crumb
		// shows.
		if(paths.length==0){
			currentPathTitle.setText("/");
			path2.setVisibility(View.INVISIBLE);
			path3.setVisibility(View.INVISIBLE);
			path4.setVisibility(View.INVISIBLE);
			
			findViewById(com.zendavel.qfile.R.id.PathView2).setVisibility(View.INVISIBLE);
			findViewById(com.zendavel.qfile.R.id.PathView3).setVisibility(View.INVISIBLE);
			findViewById(com.zendavel.qfile.R.id.PathView4).setVisibility(View.INVISIBLE);
		}
		else{	
			currentPathTitle.setText("/");
			switch(paths.length){
				case 1:
					path2.setVisibility(View.INVISIBLE);
					path3.setVisibility(View.INVISIBLE);
					path4.setVisibility(View.INVISIBLE);
					
					findViewById(com.zendavel.qfile.R.id.PathView2).setVisibility(View.INVISIBLE);
					findViewById(com.zendavel.qfile.R.id.PathView3).setVisibility(View.INVISIBLE);
					findViewById(com.zendavel.qfile.R.id.PathView4).setVisibility(View.INVISIBLE);
					
					break;
				case 2:
					path2.setVisibility(View.VISIBLE);
					path3.setVisibility(View.INVISIBLE);
					path4.setVisibility(View.INVISIBLE);
					
					findViewById(com.zendavel.qfile.R.id.PathView2).setVisibility(View.VISIBLE);
					findViewById(com.zendavel.qfile.R.id.PathView3).setVisibility(View.INVISIBLE);
					findViewById(com.zendavel.qfile.R.id.PathView4).setVisibility(View.INVISIBLE);
					
					
					path2.setText(paths[1]);
					break;
				case 3:
					path2.setVisibility(View.VISIBLE);
					path3.setVisibility(View.VISIBLE);
					path4.setVisibility(View.INVISIBLE);
					
					findViewById(com.zendavel.qfile.R.id.PathView2).setVisibility(View.VISIBLE);
					findViewById(com.zendavel.qfile.R.id.PathView3).setVisibility(View.VISIBLE);
					findViewById(com.zendavel.qfile.R.id.PathView4).setVisibility(View.INVISIBLE);
					
					
					path2.setText(paths[1]);
					path3.setText(paths[2]);
					break;
				default:					
					path2.setVisibility(View.VISIBLE);
					path3.setVisibility(View.VISIBLE);
					path4.setVisibility(View.VISIBLE);
					
					findViewById(com.zendavel.qfile.R.id.PathView2).setVisibility(View.VISIBLE);
					findViewById(com.zendavel.qfile.R.id.PathView3).setVisibility(View.VISIBLE);
					findViewById(com.zendavel.qfile.R.id.PathView4).setVisibility(View.VISIBLE);
					// paths[length-4] is "" when the path has exactly three levels, and "/" is
					// shown for it.
					if(paths[paths.length - 4].equals("")){
						currentPathTitle.setText("/");
					} else {
						currentPathTitle.setText(paths[paths.length - 4]);
					}
					path2.setText(paths[paths.length - 3]);
					path3.setText(paths[paths.length - 2]);
					path4.setText(paths[paths.length - 1]);
					break;
			}
			
						
			((ImageView) findViewById(com.zendavel.qfile.R.id.PathView1)).setOnClickListener(pathEvent);
			((ImageView) findViewById(com.zendavel.qfile.R.id.PathView2)).setOnClickListener(pathEvent);
			((ImageView) findViewById(com.zendavel.qfile.R.id.PathView3)).setOnClickListener(pathEvent);
			((ImageView) findViewById(com.zendavel.qfile.R.id.PathView4)).setOnClickListener(pathEvent);				
		}
	}


	/**
	 * Hands audio that the built-in player can't stream to another app. The download URL becomes a
	 * viewer URL, the item's HTTP path is set to it, and it opens with the MIME type from the
	 * name.
	 */
	private void streamingAudioWithOtherApps()
	{
		if (currentFile != null)
		{
			Intent mediaIntent = new Intent(Intent.ACTION_VIEW);
			// Only the first "func=download" text is affected in practice; replace changes every
			// occurrence of it in the URL.
			String pathUrl = currentFile.getPath().replace("func=download", "func=get_viewer");
			currentFile.setHttpPath(pathUrl);
			Uri uri = Uri.parse(currentFile.getHttpPath());


			ConfigDebugToast.show(this, "http Link: "+ currentFile.getHttpPath(), Toast.LENGTH_LONG);
			DebugLog.log("currentFile.getPath(): "+currentFile.getPath());
			DebugLog.log("currentFile.getHttpPath(): "+currentFile.getHttpPath());

			String type = mMimeTypes.getMimeType(currentFile.getName());
			mediaIntent.setDataAndType(uri, type);
			startActivity(mediaIntent);
		}
	}


	/**
	 * Uploads a photo or video just captured into the current folder.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
        {
		case 1: // Camera
		case 2:
			// A capture counts only if the file at outputFileUri exists and the upload service is
			// running; otherwise a failure toast is shown.
			if (resultCode == RESULT_OK)
            {
                boolean tmpFileExist = false;
                File tmp = new File(outputFileUri.getPath());
                DebugLog.log("tmpFileExist: "+tmp.exists());
                if (tmp.exists())
                {
                    tmpFileExist = true;
                }
				if (tmpFileExist && mUploadService != null)
                {
					// Upload File
					FileItem item = FileItem.convertToMediaFileItem(outputFileUri.getPath());
		         
                    mUploadService.addUploadItem(SelServer, item, CommonResource.getCurrentFolderPath(), true);
                    //Start service to upload the file
                    Intent intent = new Intent();
                    intent.setClass(this, UploadService.class);
                    intent.putExtra("server", SelServer);
                    this.startService(intent);

				        // For servers where isQGenie() is true, the camera opens again at once
				        // with a new target file, so capturing goes on shot after shot. Other
				        // servers go to UploadCenter.
				        if(SelServer.isQGenie()){
				        	if (requestCode == 1)
			            {
					        	Intent takepicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				                outputFileUri = Uri.fromFile(FileUploadController.getCameraUploadFile(session, this));
				                takepicture.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);											
								startActivityForResult(takepicture, 1);
			            }else if (requestCode == 2)
			            {			            	
			            	Intent takevideo = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
						    outputFileUri = Uri.fromFile(FileUploadController.getVideoCameraUploadFile(session, this));
						    takevideo.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);											
							startActivityForResult(takevideo, 2);
			            }			            			            
				        } else {
				        	// Start UploadCenter
							Intent i = new Intent();
							i.setClass(this, UploadCenter.class);
							startActivity(i);
				        }
				}
                else
                {
                    Toast.makeText(this, R.string.uploading_fail, Toast.LENGTH_LONG).show();
                }
			}
            else if (resultCode != RESULT_CANCELED)
            {    		
                // A cancelled capture is silent; any other non-OK result is reported as a failure.
                Toast.makeText(this, R.string.uploading_fail, Toast.LENGTH_LONG).show();
		
			}
			break;
        }

	}

    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog alertDialog;
        LayoutInflater factory = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        switch(id) {
            case 0: 
                final View contentview = factory.inflate(com.zendavel.qfile.R.layout.widget_sharelink_dialog, null);
                EditText edit = (EditText) contentview.findViewById(com.zendavel.qfile.R.id.editText_SharelinkInput);
                edit.setInputType(InputType.TYPE_CLASS_TEXT);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false)
                       .setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                           public void onClick(DialogInterface dialog, int id) {                                  
                               AlertDialog createFolder = (AlertDialog) dialog;
                               EditText editTextShareLinkInput = (EditText) createFolder.findViewById(com.zendavel.qfile.R.id.editText_SharelinkInput);
                               // The text is stored with setShareLink before the emptiness check,
                               // so even an empty entry replaces the stored link.
                               NativeVideoPlayerActivity.setShareLink(editTextShareLinkInput.getText().toString());
                               if(editTextShareLinkInput.getText().length() > 0){                             
                                   Intent intent = new Intent(Intent.ACTION_VIEW);                               
                                   Uri shareLinkUri = Uri.parse(editTextShareLinkInput.getText().toString());    // transfer sharelink to Uri
                                   intent.setDataAndType(shareLinkUri, "video/*");
                                   ConfigDebugToast.show(NasFileList.this, "share Link: " + editTextShareLinkInput.getText().toString(), 1);
                                   startActivity(intent);
                               }
                           }
                       })
                       .setNegativeButton(com.zendavel.qfile.R.string.cancel, new DialogInterface.OnClickListener() {
                           public void onClick(DialogInterface dialog, int id) {
                               dialog.cancel();
                           }
                       })
                       .setView(contentview);
                alertDialog = builder.create();
                alertDialog.setTitle(R.string.str_input_sharelink);
                alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                return alertDialog;
            default:
                return null;
        }
    }

    /**
     * Watches one local file for edits. Any previous watcher is stopped first, so at most one is
     * active.
     */
    public static void monitorFile(String nasPath, String localFile) {
        unmonitorFile();
        currentFileObserverListener = new FileObserverListener(nasPath, localFile);
        currentFileObserverListener.startWatching();
    }

    /**
     * Stops and drops the watcher; calling it with none active does nothing.
     */
    public static void unmonitorFile() {
        if(currentFileObserverListener!=null) {
            currentFileObserverListener.stopWatching();
            currentFileObserverListener = null;
        }
    }

    /**
     * For ToGoBox sessions only: search is hidden, and the move, copy, delete and upload buttons
     * are disabled on low battery and enabled otherwise.
     */
    private void checkFunctionEnable() {
        if(session != null && session.isToGoBox()) {
            this.findViewById(com.zendavel.qfile.R.id.searchButton).setVisibility(View.INVISIBLE);
            boolean checkCharging = session.isToGoBox();
            if (checkCharging) {
                boolean isLowBattery = false;
                Server server = session.getServer();
                if (server != null) {
                    // Low battery means not charging and battery 7 or less; battery 7 while
                    // charging keeps everything enabled, and a null server counts as not low.
                    if ((!server.isCharging() && server.getBattery() <= 7)) {
                        isLowBattery = true;
                    }
                }
                if(isLowBattery) {
                    ((ImageView) findViewById(com.zendavel.qfile.R.id.multiMove)).setEnabled(false);
                    ((ImageView) findViewById(com.zendavel.qfile.R.id.multiCopy)).setEnabled(false);
                    ((ImageView) findViewById(com.zendavel.qfile.R.id.multiDel)).setEnabled(false);
                    ((ImageView) findViewById(com.zendavel.qfile.R.id.uploadButton)).setEnabled(false);
                } else {
                    ((ImageView) findViewById(com.zendavel.qfile.R.id.multiMove)).setEnabled(true);
                    ((ImageView) findViewById(com.zendavel.qfile.R.id.multiCopy)).setEnabled(true);
                    ((ImageView) findViewById(com.zendavel.qfile.R.id.multiDel)).setEnabled(true);
                    ((ImageView) findViewById(com.zendavel.qfile.R.id.uploadButton)).setEnabled(true);
                }
            }
        }
    }

    /**
     * Opens the tapped item according to its type. A progress dialog and a download-and-open
     * thread are prepared on every tap, but the thread starts only for items that need a local
     * copy.
     */
    private void itemOnClickForSingleModeProgress(View v) {
        MultiSelectViewHolder holder = (MultiSelectViewHolder) v.getTag();
        int index = holder.position;
        ShowHideUpperMene(View.GONE);                                             
        LayoutInflater factory = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View customDialog = factory.inflate(com.zendavel.qfile.R.layout.reading_progressbar, null);
        // The dialog views are kept in fields, because startOpenThread and the handlers reach them
        // later.
        dialog = new Dialog(this);
        dialog.setContentView(customDialog);

        fileIcon = (ImageView) dialog.findViewById(com.zendavel.qfile.R.id.read_file_icon);
        fileName = (TextView) dialog.findViewById(com.zendavel.qfile.R.id.read_file_name);
        progress = (ProgressBar) dialog.findViewById(com.zendavel.qfile.R.id.read_file_progress);
        cancelBtn = (Button) dialog.findViewById(com.zendavel.qfile.R.id.read_btn_cancel);
        progress.setMax(100);

        // Cancel stops polling, interrupts and drops the thread, deletes the partial file of that
        // name under Qfile/tmp on external storage, and closes the dialog.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadFlag = false;
                ListController.isloading = false;
                //delete the tmp file
                File tempDestFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Qfile/tmp/" + currentFile.getName());
                if(openThread!= null) {
                	openThread.interrupt();
                }
                openThread = null;
                tempDestFile.delete();
                dialog.dismiss();
            }
        });
        // the list position includes the header views
        int headerViewCount = mListView.getHeaderViewsCount();
        // For example, with one header view, list position 3 is mFileList item 2.
        int fileIndex = index - headerViewCount;
        if(mFileList!=null) {
            if(fileIndex<mFileList.size()) {
                DebugLog.log("NasFileList - index: " + index);
                final FileItem fileItem = (FileItem) mFileList.get(fileIndex);
                DebugLog.log("NasFileList - fileItem.getName(): " + fileItem.getName());
                if (fileItem != null) {
                    if(fileItem.getType().equals(CommonResource.QSYNC_FOLDER_TYPE)) {
                        // nothing to do for Qsync folders
                    } else {
                        currentFile = fileItem;
                        // The thread downloads only while downloadFlag is set. On success
                        // dismissDialog opens the file; on failure the dialog just closes.
                        openThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (downloadFlag) {
                                    updateProgress();
                                    downloadFile = ListController.downloadFilefromServer(session, currentFile);
                                    if (downloadFile != null) {
                                        dismissDialog.sendEmptyMessage(0);
                                    } else {
                                        ListController.isloading = false;
                                    	if(openThread!=null) {
                                        	openThread.interrupt();
                                    	}
                                        dialog.dismiss();
                                    }
                                } else {
                                    ListController.isloading = false;
                                    if(openThread!=null) {
                                        openThread.interrupt();
                                    }
                                    dialog.dismiss();
                                }
                            }
                        });
                        // In content-picker mode, media and documents are downloaded and returned
                        // to the caller after a network and free-space check.
                        if (SystemConfig.ACTION_GET_CONTENT == 1
                                && (fileItem.getType().equals(CommonResource.AUDIO_TYPE)
                                || fileItem.getType().equals(CommonResource.PHOTO_TYPE)
                                || fileItem.getType().equals(CommonResource.VIDEO_TYPE)
                                || fileItem.getType().equals(CommonResource.DOCUMENT_TYPE))) {
                            if (NetworkCheck.networkIsAvailable(NasFileList.this)) {
                                if (CommonResource.hasAvailableSize(NasFileList.this, currentFile.getName(), Long.valueOf(currentFile.getSize()))) {
                                    startOpenThread();
                                }
                            } else {
                                Toast.makeText(NasFileList.this, R.string.noNetwork, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // A tapped folder is entered, which also resets paging and cancels any
                            // silent refresh before listing.
                            if (fileItem.getType().equals(CommonResource.FOLDER_TYPE) || fileItem.getType().equals(CommonResource.QSYNC_FOLDER_TYPE)) {

                                // A search result first replaces the whole stack with its search
                                // path, because it may live outside the current folder.
                                if (fileItem.getSearchPath() != null && fileItem.getSearchPath().length() > 0) {
                                    DebugLog.log("NasFileList - fileItem.getSearchPath(): " + fileItem.getSearchPath());
                                    mLinkedCurrentFolderPath.clear();
                                    String[] list = fileItem.getSearchPath().split("/");

                                    for (int i = 0; i < list.length; i++) {
                                        if (list[i].length() > 0) {
                                            mLinkedCurrentFolderPath.add("/" + list[i]);
                                        }
                                    }
                                }
                                // For example, tapping "b" found at "/a/x" gives the stack ["/a",
                                // "/x", "/b"].
                                mLinkedCurrentFolderPath.add("/" + fileItem.getName());
                                CommonResource.setCurrentFolderPath(mLinkedCurrentFolderPath);

                                //reset show count
                                showStart = 0;
                                showCount = 500;
                                resumePosition = -1;
                                mLastItemSelectedPosition = 0;

                                if (mBackgroundTask != null) {
                                    mBackgroundTask.cancel(true);
                                    mBackgroundTask = null;
                                }

                                new BackgroundOperationTask(CommonResource.getCurrentFolderPath(), null)
                                        .execute("doListItemsInCurrentPath");
                            } else if (fileItem.getType().equals(CommonResource.AUDIO_TYPE) && (Build.VERSION.SDK_INT > 10 || !session.getSSL().equals("https://"))) {
                                if (NetworkCheck.networkIsAvailable(NasFileList.this)) {
                                    FileDetail.setFileItem(fileItem);
                                    // Streamable audio plays in AudioPlayer with the folder's
                                    // audio list; other audio goes to an external app by URL.
                                    if (CommonResource.checkFileSupportStreaming(fileItem)) {
                                        AudioPlayer.setAudioList(ListController.getAudioList(mFileList), fileItem);
                                        Intent intent = new Intent();
                                        intent.setClass(this, AudioPlayer.class);
                                        intent.putExtra("server", SelServer);
                                        intent.putExtra("session", session);
                                        startActivity(intent);
                                    } else {
                                        streamingAudioWithOtherApps();
                                    }
                                } else {
                                    Toast.makeText(NasFileList.this, R.string.noNetwork, Toast.LENGTH_LONG).show();
                                }
                            } else if (fileItem.getType().equals(CommonResource.PHOTO_TYPE)) {
                                if (NetworkCheck.networkIsAvailable(NasFileList.this)) {
                                    OldPhotoPlayer.setPhotoList(ListController.getPhotoList(mFileList), fileItem);
                                    FileDetail.setFileItem(fileItem);
                                    Intent intent = new Intent();
                                    intent.putExtra("server", SelServer);
                                    intent.putExtra("session", session);
                                    intent.setClass(this, OldPhotoPlayer.class);
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(NasFileList.this, R.string.noNetwork, Toast.LENGTH_LONG).show();
                                }

                            } else if (fileItem.getType().equals(CommonResource.VIDEO_TYPE)) {
                                if (NetworkCheck.networkIsAvailable(NasFileList.this)) {
                                    // Firmware failing the 3.8.0 check asks before downloading the
                                    // video to open it.
                                    if (!ErrorCode.validNASFWversion("3.8.0", session.getFirmwareVersion())) {
                                        showConfirmDownloadAndOpenDialog();
                                    } else {
                                        // The viewer URL replaces "func=download" with
                                        // "func=get_viewer", and the player receives the item with
                                        // the session.
                                        String videoPath = fileItem.getPath();
                                        videoPath = videoPath.replace("func=download", "func=get_viewer");
                                        fileItem.setHttpPath(videoPath);
                                        DebugLog.log("NasFileList - " + "videoPath: " + videoPath);
                                        NativeVideoPlayerActivity.setVideoFile(fileItem, session);
                                        FileDetail.setFileItem(fileItem);

                                        // Streamable videos go to online streaming; others are
                                        // downloaded and opened.
                                        if (CommonResource.checkFileSupportStreaming(fileItem)) {
                                            try {
                                                Intent intent = new Intent();

                                                boolean webDavTurnOn = false;

                                                if (webDavTurnOn) {
                                                    if (session != null) {
                                                        String webdavPath = "";
                                                        String[] splitedWebdavPath = fileItem.getWebDavPath().split("://");
                                                        try {
                                                            webdavPath = splitedWebdavPath[0] + "://" + URLEncoder.encode(session.getUsername(), "UTF-8") + ":" + URLEncoder.encode(session.getPassword(), "UTF-8") + '@' + splitedWebdavPath[1];

                                                        } catch (UnsupportedEncodingException e) {
                                                            DebugLog.log(e);
                                                        }
                                                        Uri uriWebDav = Uri.parse(webdavPath);
                                                        String showMessage = splitedWebdavPath[0] + "://" + session.getUsername() + ":" + "*****" + '@' + splitedWebdavPath[1];
                                                        ConfigDebugToast.show(NasFileList.this, "WebDav Link: " + showMessage, 1);
                                                        DebugLog.log("NasFileList - " + "WebDav Link: " + showMessage);
                                                    } else {
                                                        Uri uriWebDav = Uri.parse(fileItem.getWebDavPath());
                                                        ConfigDebugToast.show(NasFileList.this, "WebDav Link: " + fileItem.getWebDavPath(), 1);
                                                        DebugLog.log("NasFileList - fileItem.getWebDavPath(): " + fileItem.getWebDavPath());
                                                    }

                                                } else {
                                                    // The transcoding path, chosen by
                                                    // SystemConfig.VIDEO_QUALITY_RULE, is stored on
                                                    // currentFile, which is this item, before streaming
                                                    // starts.
                                                    String transcodingPath = CommonResource.getTranscodingFilePath(fileItem, SystemConfig.VIDEO_QUALITY_RULE);

                                                    Uri uri = Uri.parse(transcodingPath);
                                                    currentFile.setHttpPath(transcodingPath);
                                                }
                                                CommonResource.startOnlineVideoStreamingProcess(NasFileList.this, session, currentFile);
                                            } catch (Exception e) {
                                                DebugLog.log(e);
                                                // A missing player is recognised by its exception
                                                // message and reported with a toast.
                                                if(e.getMessage().contains("No Activity found to handle Intent")){
                                                    Toast.makeText(NasFileList.this, getString(R.string.str_please_check_you_have_appropriate_video_player), 1).show();                                        	
                                                }
                                                DebugLog.logE("error: " + e.getMessage());
                                            }
                                        } else {
                                            startOpenThread();
                                        }
                                    }

                                } else {
                                    Toast.makeText(NasFileList.this, R.string.noNetwork, Toast.LENGTH_LONG).show();
                                }
                            } else if (fileItem.getType().equals(CommonResource.DOCUMENT_TYPE)) {
                                if (NetworkCheck.networkIsAvailable(NasFileList.this)) {
                                    startOpenThread();

                                } else {
                                    Toast.makeText(NasFileList.this, R.string.noNetwork, Toast.LENGTH_LONG).show();
                                }
                            } else {
                                if (NetworkCheck.networkIsAvailable(NasFileList.this)) {
                                    if (CommonResource.hasAvailableSize(NasFileList.this, currentFile.getName(), Long.valueOf(currentFile.getSize()))) {
                                        startOpenThread();
                                    }
                                } else {
                                    Toast.makeText(NasFileList.this, R.string.noNetwork, Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Toggles the tapped row's checkbox, stores the state under the row's position, and recounts
     * every selection for the label.
     */
    private void itemOnClickForMultiModeProgress(View v) {

        MultiSelectViewHolder holder = (MultiSelectViewHolder) v.getTag();
        holder.cBox.toggle();
        int position = holder.position;

        if(mFileListAdapter!=null) {
         
            int count = mFileListAdapter.getCount();
            int cnt = 0;
            mFileListAdapter.isSelected.put(position, holder.cBox.isChecked());
            for (int i = 0; i < count; i++) {

                if (mFileListAdapter.isSelected.get(i)) {
  
                    cnt++;
                }
            }
            TextView tView = (TextView)findViewById(com.zendavel.qfile.R.id.selectCount);
            tView.setText(cnt+"");
        }
        return;
    }


    /**
     * Deletes names from their folders on the server behind a cancellable progress dialog,
     * registers each request with BackgroundTaskManager, then opens the background task list.
     */
    public class AsyncMultiDeleteTask extends AsyncTask<Void, Void, NasDaemonTaskState>
    {
        private ProgressDialog mProgressDialog;
        /**
         * State of the last folder's request, or the default state when no request was sent.
         */
        private NasDaemonTaskState mResult = new NasDaemonTaskState();
        private ArrayList<String> mNames;
        private ArrayList<String> mPaths;

        /**
         * names and paths are parallel lists: paths.get(i) is the folder holding names.get(i).
         */
        public AsyncMultiDeleteTask(ArrayList<String> names, ArrayList<String> paths)
        {
            mNames = names;
            mPaths = paths;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            try
            {
                mProgressDialog = ProgressDialog.show(NasFileList.this, null, getResources().getString(R.string.loading), true, true);
                mProgressDialog.setCancelable(true);

                mProgressDialog.setCanceledOnTouchOutside(false);

                // Dismissing the dialog, by the user or by code, cancels the task.
                mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface arg0)
                    {
                        AsyncMultiDeleteTask.this.cancel(true);
                    }
                });
            }
            catch (Exception e)
            {
                DebugLog.log(e);
                cancel(true);
            }
        }

        @Override
        protected NasDaemonTaskState doInBackground(Void... params)
        {
            try
            {
                // Each name is deleted from its own folder, with one request per folder. An
                // empty path list sends no request and the default state is returned.
                ArrayList<String> folders = new ArrayList<String>();
                // Distinct folders are kept in first-seen order. For example, names [a, b, c] with
                // paths [/x, /y, /x] give /x with [a, c], then /y with [b].
                for (String p : mPaths)
                {
                    if (!folders.contains(p)) folders.add(p);
                }
                for (String folder : folders)
                {
                ArrayList<String> names = new ArrayList<String>();
                for (int i = 0; i < mNames.size(); i++)
                {
                    if (mPaths.get(i).equals(folder)) names.add(mNames.get(i));
                }
                // One request per folder, for all its names.
                mResult = ListController.multiDelete(session, folder, names, names.size(), null);

                // Status 1 or 6 is treated as success: the job is registered and the folder's
                // cached listing is removed.
                if(mResult.getStatus() == 1 || mResult.getStatus() == 6)
                {
                	BackgroundDeleteTask backgroundTask = new BackgroundDeleteTask.Builder()
                	.setSession(session)
                	.setStartTime(TimeHelper.getDateTimeNow())
                	.setPid(mResult.getPid())
                	.setSource(folder)
                	.setFileList(names)
                	.setState(mResult).build();
                	
                	BackgroundTaskManager.getInstance().add(backgroundTask); 
                    
                    CacheParse.deleteCache(getCacheDir() + "/" + URLEncoder.encode(folder, "UTF-8"));
                }
                else
                {
                    // Any other status is stored as -3, and the job is still registered with that
                    // state so it appears in the task list; the cache is kept.
                    mResult.setStatus(-3);

                    BackgroundDeleteTask backgroundTask = new BackgroundDeleteTask.Builder()
                    .setSession(session)
                    .setStartTime(TimeHelper.getDateTimeNow())
                    .setPid(mResult.getPid())
                    .setSource(folder)
                    .setFileList(names)
                    .setState(mResult).build();
                    
                    BackgroundTaskManager.getInstance().add(backgroundTask); 
                }  
                }
            }
            catch (Exception e)
            {
            	// An exception stops the remaining folders, and whatever mResult holds is
            	// returned.
            	DebugLog.log(e);
            }

            return mResult;
        }

        @Override
        protected void onCancelled()
        {
        	DebugLog.log("NasFileList - onCancelled() called");
            // The dialog is dismissed only while the activity is not finishing.
            if (mProgressDialog != null && mProgressDialog.isShowing() && !NasFileList.this.isFinishing())
            {
                mProgressDialog.dismiss();
            }

            super.onCancelled();
        }

        @Override
        protected void onPostExecute(NasDaemonTaskState result)
        {
            super.onPostExecute(result);

            if(mProgressDialog != null && mProgressDialog.isShowing() && !NasFileList.this.isFinishing())
            {
                mProgressDialog.dismiss();
            }

            // The task list opens after every completed run, whatever the status.
            Intent intent = new Intent(NasFileList.this, BackgroundTaskListActivity.class);
            startActivity(intent);
        }
    }
;
    

    
	/**
	 * One named step a BackgroundOperationTask runs on its worker thread.
	 */
	public interface doBackgroundOperation {
		public void invoke();
	}

	/**
	 * Runs one named operation on a worker thread, then updates the list on the UI thread.
	 * Operations write mTaskFileList, which becomes the result. Steps that change the server end
	 * by calling the listing operation from the same map, so the result shows the folder after the
	 * change. mCurrentPath is the folder the task was started for.
	 */
	private class BackgroundOperationTask extends AsyncTask<String, Integer, ArrayList<FileItem>>
	{
		/**
		 * Bundle keys for the operations; the rename operation reads these constants, the others
		 * read the same strings as literals.
		 */
		public static final String PARAM_ADD_FOLDER="addFolder";
		public static final String PARAM_DELETE_FILE = "deleteFile";
		public static final String PARAM_DELETE_PATH = "deletePath";
		public static final String PARAM_RENAME_PATH = "renamePath";
		public static final String PARAM_RENAME_OLD_FILE = "renameOldFile";
		public static final String PARAM_RENAME_NEW_FILE = "renameNewFile";
		public static final String PARAM_MULTI_DELETE_PATHS = "multiDeletePaths";
		public static final String PARAM_MULTI_DELETE_NAMES = "multiDeleteNames";
		private String mCurrentPath="";
		private ProgressDialog mProgressDialog;
		// In silent mode, the task shows no progress dialog and sets up the views only when the result arrives.
		private boolean mSilentMode = false; 
		private Bundle mBundle=null;
		/**
		 * Operations by name, built fresh for each task and sharing its bundle, path and result
		 * fields.
		 */
		private HashMap<String, doBackgroundOperation> mOperationMap = new HashMap<String, doBackgroundOperation>();
		/**
		 * Set when a cached listing was returned; onPostExecute then starts a silent refresh from
		 * the server.
		 */
		private boolean mDoListInBackground = false;
		private ArrayList<FileItem> mTaskFileList = null;		
		// Error code
		public static final int SUCCESS = 0; 
		/**
		 * PERMISSION_DENIED in mErrorCode makes onPostExecute show a permission dialog;
		 * doAddFolderInCurrentPath sets it for result code 4.
		 */
		public static final int PERMISSION_DENIED = 1;
		private int mErrorCode = SUCCESS;
		/**
		 * Set by doInBackground when a saved server matches SelServer on host (ignoring case),
		 * username, port and SSL scheme.
		 */
		private boolean mFoundNas=false;
		/**
		 * Registers every operation; the caller chooses one by passing its name to execute.
		 */
		public BackgroundOperationTask (String strCurrentPath, Bundle bundle)
		{
			mCurrentPath=strCurrentPath;
			mBundle=bundle;
			mOperationMap.put("doListItemsInCurrentPathNoCache", new doListItemsInCurrentPathNoCache());
			mOperationMap.put("doListItemsInCurrentPath", new doListItemsInCurrentPath());
			mOperationMap.put("doAddFolderInCurrentPath", new doAddFolderInCurrentPath());
			mOperationMap.put("doDeletePath", new doDeletePath());
			mOperationMap.put("doRenamePath", new doRenamePath());
			
			mOperationMap.put("doMultipleDeletion", new doMultipleDeletion());
			
		}

		/**
		 * Renames renameOldFile to renameNewFile inside renamePath, then lists the folder again
		 * after a three-second pause. Nothing happens unless all three keys are present, and
		 * errors are only logged.
		 */
		private class doRenamePath  implements doBackgroundOperation
		{
			@Override
			public void invoke()
			{
				
				try
				{
					if(mBundle!=null)
					{
						String renamePath=mBundle.getString(PARAM_RENAME_PATH);
						String renameOldFile=mBundle.getString(PARAM_RENAME_OLD_FILE);
						String renameNewFile=mBundle.getString(PARAM_RENAME_NEW_FILE);
						if(renamePath!=null&&renameOldFile!=null&&renameNewFile!=null)
						{
							ListController.rename(session, renamePath,  renameOldFile, renameNewFile, serverRequestFailedHandler);
    						Thread.sleep(3000);
    						mOperationMap.get("doListItemsInCurrentPath").invoke();
							
						}
					} 
				} catch(Exception e)
				{
					DebugLog.log(e);
				}
			}					
		}
		
		/**
		 * In normal mode it refreshes the views for the current path and shows a progress dialog
		 * whose dismissal cancels the task. It also detaches the scroll listener, so rebuilding
		 * the list can't overwrite resumePosition. Silent mode does none of this.
		 */
		@Override
		protected void onPreExecute()
		{
			DebugLog.log("onPreExecute() called");
			super.onPreExecute();
			try {
				if (!mSilentMode) {
					NasFileList.this.initViewComponents();
					mProgressDialog=ProgressDialog.show(NasFileList.this, null, getResources().getString(R.string.loading), true, true);
					mProgressDialog.setCancelable(true);
					mProgressDialog.setCanceledOnTouchOutside(false);
					mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
						@Override
						public void onDismiss(DialogInterface arg0) {
							cancel(true);
						}
					});
					if(mListView != null) {
						mListView.setOnScrollListener(null);
					}
				}			
			} catch (Exception e) {
				DebugLog.log(e);
				// A failure during setup cancels the task.
				this.cancel(true);
			}						
			
			DebugLog.log("onPreExecute() left");
		}

		/**
		 * Acquires a session for SelServer, makes sure the download and upload services exist, and
		 * runs the named operation. For the browse action it also checks whether SelServer is
		 * already saved. Exceptions are logged, and whatever list was built is returned.
		 */
		@Override
		protected ArrayList<FileItem> doInBackground(String... currentOperation)
		{
			DebugLog.log("doInBackground(String... currentOperation) called");
			try
			{
				if(currentOperation[0]!=null)
				{
					// One controller is kept and reset, so each acquisition starts from a clean
					// result.
					if (NasFileList.this.mCommandResultController == null) {
						NasFileList.this.mCommandResultController= new CommandResultController();
					} else {
						NasFileList.this.mCommandResultController.reset();
					}
					//Try to acquire a session for the server in background.
					NasFileList.this.session=SessionManager.getSingletonObject().acquireSession(NasFileList.this.SelServer, NasFileList.this.mCommandResultController );
					//Initialize download service and upload service
					mDownloadService = CommonResource.getDownloadService();
					// A service that wasn't running is started and looked up again.
					if (mDownloadService == null) {
						CommonResource.startDownloadService(NasFileList.this);
						mDownloadService = CommonResource.getDownloadService();
					}
					mUploadService = CommonResource.getUploadService();
					if (mUploadService == null) {
						CommonResource.startUploadService(NasFileList.this);
						mUploadService = CommonResource.getUploadService();	
					}
					// The name must be a key of mOperationMap. An unknown name leaves nothing to
					// invoke, the resulting exception is caught below, and the task returns null.
					DebugLog.log("currentOperation: " + currentOperation[0]);
					//Do specified operation
					mOperationMap.get(currentOperation[0]).invoke();
					// Runs only when the screen came from the browse action with a path.
					if(mConfirmAddServer)
					{						
						ServerController loginManager= new ServerController(NasFileList.this); 						
						ArrayList<Server> servers=loginManager.getServerList();
						// Scan the server list, and check if it has the server in the session.
						// mFoundNas == true: it has the server; mFoundNas == false: the server is not found.
						for(Server svr:servers)
						{
							if(svr.getHost().compareToIgnoreCase(NasFileList.this.SelServer.getHost())==0&&
								svr.getUsername().compareTo(NasFileList.this.SelServer.getUsername())==0&&
								svr.getPort().compareTo(NasFileList.this.SelServer.getPort())==0&&
								svr.getSSL().compareTo(NasFileList.this.SelServer.getSSL())==0
								)
							{
								mFoundNas=true;
								break;
							}
						}
					}
				} else
				{
					DebugLog.log("Shall not happen! currentOperation[0] is null!");
				}
			} catch(Exception e)
			{
				DebugLog.log(e);
			}
			
			// A null result reaches onPostExecute, which shows the load-error notice.
			if(mTaskFileList!=null) {
				DebugLog.log("BackgroundOperationTask.this.mTaskFileList.size(): " + mTaskFileList.size());
			}
			return mTaskFileList;
		}

		/**
		 * On cancel in normal mode: if the task was for the folder on screen, both lists are
		 * emptied and the cancelled notice is shown, then the dialog is closed. Silent tasks only
		 * clear refreshFlag.
		 */
		@Override
		protected void onCancelled() {
			DebugLog.log( "onCancelled() called");
			if (!mSilentMode) {
				// A cancelled task for a folder the user already left doesn't touch the screen.
				if (mCurrentPath.equals(CommonResource.getCurrentFolderPath())) {
					if (mTaskFileList != null && mTaskFileList.size() > 0) {
						mTaskFileList.clear();
					}
					
					if (mFileList != null) {
						DebugLog.log("Calling mFileList.clear()");
						mFileList.clear();
					}				
					NasFileList.this.initCancelledNoticeView();
				}
				
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				mProgressDialog=null;
			}
			// Cleared in every mode, so the next listing may use the cache again.
			refreshFlag=false;
			super.onCancelled();
		}
		
		/**
		 * Applies the result on the UI thread. Header and toolbar buttons are set for the session
		 * type first; the rest runs only if the task wasn't cancelled.
		 */
		@Override
		protected void onPostExecute(ArrayList<FileItem> fileList)
		{
			DebugLog.log("onPostExecute() called");
			super.onPostExecute(fileList);
			if(session!=null)
				((TextView)findViewById(com.zendavel.qfile.R.id.header_server)).setText(session.getServerName());
			// ToGoBox sessions lose the share-link and both device buttons, and their settings
			// button shows only for admins.
			if( NasFileList.this.session!=null && NasFileList.this.session.isToGoBox()){
				((ImageView)findViewById(com.zendavel.qfile.R.id.Sharelink_button)).setVisibility(View.GONE);
				((ImageView)findViewById(com.zendavel.qfile.R.id.AirplayButton)).setVisibility(View.GONE);
				((ImageView)findViewById(com.zendavel.qfile.R.id.DLNAButton)).setVisibility(View.GONE);
				if(NasFileList.this.session.isAdmin())
					((ImageView)findViewById(com.zendavel.qfile.R.id.TogoboxSettings_button)).setVisibility(View.VISIBLE);
				else
					((ImageView)findViewById(com.zendavel.qfile.R.id.TogoboxSettings_button)).setVisibility(View.GONE);
			}else{
				((ImageView)findViewById(com.zendavel.qfile.R.id.Sharelink_button)).setVisibility(View.VISIBLE);
				((ImageView)findViewById(com.zendavel.qfile.R.id.AirplayButton)).setVisibility(View.VISIBLE);
				((ImageView)findViewById(com.zendavel.qfile.R.id.DLNAButton)).setVisibility(View.VISIBLE);
				((ImageView)findViewById(com.zendavel.qfile.R.id.TogoboxSettings_button)).setVisibility(View.GONE);
			
			}
			//A null fileList means the listing failed.
			if (!this.isCancelled()) {
				CommonResource.setFileList(fileList); // keep a copy
				if(fileList!=null) {
					DebugLog.log("fileList.size(): " + fileList.size());
				}
				
				// The list is redrawn only if the user is still in the folder this task listed;
				// otherwise the result is only stored.
				boolean doUpdateView=false;
				if (mCurrentPath.equals(CommonResource.getCurrentFolderPath())) {					
					doUpdateView=true;
				}
				
				if (doUpdateView) {
					// A silent task skipped onPreExecute, so the views are prepared here.
					if (mSilentMode) {
						NasFileList.this.initViewComponents();
					}
					
					// The pick mode UI is rebuilt to match currentPickMode, because
					// initViewComponents may have changed the buttons.
					switch (currentPickMode) {
					case MODE_SINGLE_PICK:
						NasFileList.this.listViewForSingleParameterSetting();
						multiMenu.setVisibility(View.GONE);
						footerMenu.setVisibility(View.VISIBLE);
						findViewById(com.zendavel.qfile.R.id.backButton).setVisibility(View.VISIBLE);
						findViewById(com.zendavel.qfile.R.id.homeButton).setVisibility(View.VISIBLE);
						findViewById(com.zendavel.qfile.R.id.multi_all).setVisibility(View.INVISIBLE);
						
						// At the root, the back button takes the home image and home is hidden.
						if(currentPath.equals("/")|| currentPath.equals("")){
							findViewById(com.zendavel.qfile.R.id.searchButton).setVisibility(View.INVISIBLE);
							findViewById(com.zendavel.qfile.R.id.multiselectbutton).setVisibility(View.INVISIBLE);
							findViewById(com.zendavel.qfile.R.id.backButton).setBackgroundResource(com.zendavel.qfile.R.drawable.btn_home_effect);
							findViewById(com.zendavel.qfile.R.id.homeButton).setVisibility(View.INVISIBLE);
							
						}
						else{
							findViewById(com.zendavel.qfile.R.id.searchButton).setVisibility(View.VISIBLE);
							findViewById(com.zendavel.qfile.R.id.multiselectbutton).setVisibility(View.VISIBLE);
							findViewById(com.zendavel.qfile.R.id.backButton).setBackgroundResource(com.zendavel.qfile.R.drawable.btn_back_effect);
						}
						findViewById(com.zendavel.qfile.R.id.button_Close).setVisibility(View.INVISIBLE);						
						// Search never shows on ToGoBox sessions.
						if (NasFileList.this.session != null &&  NasFileList.this.session.isToGoBox()) {
			                findViewById(com.zendavel.qfile.R.id.searchButton).setVisibility(View.INVISIBLE);
			            }
						break;
					
					case MODE_MULTI_PICK:
						NasFileList.this.listViewForMultiParameterSetting();
						footerMenu.setVisibility(View.GONE);
						multiMenu.setVisibility(View.VISIBLE);
						findViewById(com.zendavel.qfile.R.id.backButton).setVisibility(View.INVISIBLE);
						findViewById(com.zendavel.qfile.R.id.homeButton).setVisibility(View.INVISIBLE);
						findViewById(com.zendavel.qfile.R.id.searchButton).setVisibility(View.INVISIBLE);
						findViewById(com.zendavel.qfile.R.id.multi_all).setVisibility(View.VISIBLE);
						findViewById(com.zendavel.qfile.R.id.multiselectbutton).setVisibility(View.INVISIBLE);
						findViewById(com.zendavel.qfile.R.id.button_Close).setVisibility(View.VISIBLE);
						break;
					}
	
					// A list with items goes to setFileList; an empty one shows the no-files
					// notice.
					if (fileList==null) {
						NasFileList.this.initNetworkErrorNoticeView();
					}
					else {
						if (fileList.size() > 0) {							
							// At the root of a session with a Qsync sid, a Qsync entry is put
							// first in the list, and setFileList counts it among the folders.
							if ((mCurrentPath.equals("/") || mCurrentPath.equals(""))
								&& session.getQsyncSid() != null && session.getQsyncSid().length() > 0 ) {
								FileItem qsyncItem = new FileItem();
								qsyncItem.setType(CommonResource.QSYNC_FOLDER_TYPE);
								// The entry is already in the list, so no extra header count is
								// added.
								int headerViewFolderItemCount=0;
								fileList.add(0, qsyncItem);
								
								NasFileList.this.setFileList(fileList, headerViewFolderItemCount);		
							} else {
								NasFileList.this.setFileList(fileList, 0);
							}
							
						} else {
							NasFileList.this.initNoFileNoticeView();
						}
					}
					
					refreshFlag=false;
				}
				
				DebugLog.log("resumePosition: " + resumePosition);
				// resumePosition is applied only while it is within the list's row count;
				// otherwise the list goes to the top.
				if (resumePosition != -1 && resumePosition < mListView.getCount()) {
					mListView.setSelection(resumePosition);
				} else {
					mListView.setSelection(0);
				}
				// Scroll tracking starts again only after the saved position has been applied.
				mListView.setOnScrollListener(scrollEvent);
				//Refresh the current folder in the background without cache
				if (mDoListInBackground) {
					// Only one silent refresh is kept. The previous one is cancelled, and the new
					// task is stored in mBackgroundTask so navigation can cancel it.
					if (mBackgroundTask != null) {
						mBackgroundTask.cancel(true);
						mBackgroundTask = null;
					}
					mBackgroundTask = new BackgroundOperationTask(mCurrentPath, null);
					mBackgroundTask.mSilentMode = true;
					mBackgroundTask.execute("doListItemsInCurrentPathNoCache");
				}
				
				// Only a non-silent task owns a progress dialog and may ask about the server.
				if (!mSilentMode) {
					if (mProgressDialog!= null && mProgressDialog.isShowing()) {
						DebugLog.log("mProgressDialog.dismiss()");
						mProgressDialog.dismiss();
					}		
					
					// The add-server question is asked at most once, after the first non-silent
					// listing, and only if no saved server matched.
					if (mConfirmAddServer) {
						mConfirmAddServer=false;
						if (!mFoundNas)						
							NasFileList.this.showConfirmAddServerDialog();
					} 
				}
				
				// Set only by doAddFolderInCurrentPath for result code 4.
				if (mErrorCode == PERMISSION_DENIED) {
					com.zendavel.common.util.MessageDialog.show(
							NasFileList.this,
		                    R.string.warning,
		                    R.string.str_permission_denied);
				}
			}			
		}
		
		@Override
		protected void onProgressUpdate(Integer...progress)
        {
			super.onProgressUpdate(progress);
        }
		
		/**
		 * Lists mCurrentPath, cache first. A pending search runs instead of a listing. With cached
		 * text and refreshFlag false, the cache is parsed and a silent server refresh follows. An
		 * empty parse, no cache or refreshFlag true asks the server directly.
		 */
		private class doListItemsInCurrentPath implements doBackgroundOperation
		{
			@Override
			public void invoke() {
				DebugLog.log("++++++++");
				// Without a network, the result is null and a toast is posted through the handler,
				// since this runs on the worker thread.
				if(!NetworkCheck.networkIsAvailable(NasFileList.this))
    			{
    				//no network
					mTaskFileList = null;
    				noNetworkHandler.sendEmptyMessage(0);
    			}
    			else
    			{
    				String xmlString;
    				// The share root is cached under the key "root", and folders under their own
    				// path.
    				if(mCurrentPath.equals("/") || mCurrentPath.equals("")){
    					xmlString = FileController.read(SelServer,"root",NasFileList.this);
                    } else {
                    	xmlString = FileController.read(SelServer,mCurrentPath,NasFileList.this);
                    }
    				
    				DebugLog.log("FilterList: " + FilterList + ", " + "refreshFlag: " + refreshFlag);
    				DebugLog.log("xmlString(from cache): " + xmlString.toString());
    				
                    // A search ignores the cache and clears the filter, so the next listing is a
                    // normal one.
                    if(FilterList){
                    	int SORT_TYPE = getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).getInt("file_list_sorting_type", 0);
                    	int SORT_DIRECTION = getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).getInt("file_list_sorting_direction", 0);
                    	mTaskFileList = ListController.search(session,NasFileList.this, CommonResource.getCurrentFolderPath(), filter_key, SORT_TYPE, SORT_DIRECTION);
                        FilterList = false;
                        filter_key = "";
                        mDoListInBackground = false;
                    } else if(refreshFlag == false && ( refreshFlag || !xmlString.toString().equals(""))) {
                        if(mCurrentPath.equals("/") || mCurrentPath.equals("")){
                        	mTaskFileList = CacheParse.parseRoot(xmlString,session);
                        	// For a ToGoBox root with a Qsync sid, the sid is verified with a new
                        	// controller whose result is not read here.
                        	if(session.isToGoBox())
							{
								if(session.getQsyncSid() != null && session.getQsyncSid().length() > 0)
								{
									//verify qsync sid
						        	CommandResultController verifyQsyncSidCRC = new CommandResultController();
						    		AuthController.verifyQsyncSid(session, verifyQsyncSidCRC);
								}
							}
                        }else{
                        	// Hidden items follow the show_hidden_files preference, 0 by default.
                        	int showHiddenItems = 0;
                        	SharedPreferences tempSharedPreference = getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);
                    		if (tempSharedPreference != null) {
                    			showHiddenItems = tempSharedPreference.getInt("show_hidden_files", 0);
                    		}
                        	mTaskFileList = CacheParse.parse(xmlString,session,showHiddenItems);
                        }
                        // A cache that parses to zero items falls through to a server request, and
                        // no silent refresh follows.
                        if (mTaskFileList != null && mTaskFileList.size() == 0)
	                	{
	                		// get refresh list
                        	if(NasFileList.this.mLinkedCurrentFolderPath.size() > 0)
                    		{
                    			int SORT_TYPE = getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).getInt("file_list_sorting_type", 0);
                				int SORT_DIRECTION = getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).getInt("file_list_sorting_direction", 0);
                				mTaskFileList = ListController.getFileListInFolder(session, mCurrentPath, NasFileList.this, 0, showCount, serverRequestFailedHandler , true, SORT_TYPE, SORT_DIRECTION);
                    		}
                    		else
                    		{
                    			mTaskFileList = ListController.getShareRootFolderList(session, NasFileList.this, serverRequestFailedHandler , true);
                    		}
                        	mDoListInBackground = false;
                        	refreshFlag = false;
	                	}
	                	else
	                	{
	                		// The cached list is shown now, and onPostExecute starts the server
	                		// refresh.
	                		mDoListInBackground = true;
	                	}
                        DebugLog.log("mDoListInBackground: " + mDoListInBackground);
                    }
                    else {
                    	// Inside a folder, the first showCount items are fetched, sorted by the
                    	// saved sort type and direction; at the root, the share roots are fetched.
                    	if(NasFileList.this.mLinkedCurrentFolderPath.size() > 0)
                		{
                			int SORT_TYPE = getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).getInt("file_list_sorting_type", 0);
            				int SORT_DIRECTION = getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).getInt("file_list_sorting_direction", 0);
            				mTaskFileList = ListController.getFileListInFolder(session, mCurrentPath, NasFileList.this, 0, showCount, serverRequestFailedHandler , true, SORT_TYPE, SORT_DIRECTION);
                			
                		}
                		else
                		{
                			mTaskFileList = ListController.getShareRootFolderList(session, NasFileList.this, serverRequestFailedHandler , true);
                		}
                		refreshFlag = false;
                    }
                    
    			}
			}
		}
		
		/**
		 * Same as the server branch of doListItemsInCurrentPath but never reads the cache or
		 * changes refreshFlag; without a network mTaskFileList stays null. onResume and silent
		 * refreshes use it.
		 */
		private class doListItemsInCurrentPathNoCache implements doBackgroundOperation
		{
			@Override
			public void invoke() {
				if(!NetworkCheck.networkIsAvailable(NasFileList.this))
    			{
    				//no network
    				noNetworkHandler.sendEmptyMessage(0);
    			}
    			else
    			{
    				 if(FilterList)
	                    {
	                    	int SORT_TYPE = getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).getInt("file_list_sorting_type", 0);
	                    	int SORT_DIRECTION = getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).getInt("file_list_sorting_direction", 0);
	                    	mTaskFileList = ListController.search(session,NasFileList.this, CommonResource.getCurrentFolderPath(), filter_key, SORT_TYPE, SORT_DIRECTION);
	                        FilterList = false;
	                        filter_key = "";
	                        mDoListInBackground = false;
	                    }
	                    else
	                    {
	                    	if(NasFileList.this.mLinkedCurrentFolderPath.size() > 0)
	                		{
	                			int SORT_TYPE = getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).getInt("file_list_sorting_type", 0);
           				 		int SORT_DIRECTION = getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).getInt("file_list_sorting_direction", 0);
	                			mTaskFileList = ListController.getFileListInFolder(session, mCurrentPath, NasFileList.this, 0, showCount, serverRequestFailedHandler , true, SORT_TYPE, SORT_DIRECTION);
	                			
	                		}
	                		else
	                		{
	                			mTaskFileList = ListController.getShareRootFolderList(session, NasFileList.this, serverRequestFailedHandler , true);
	                		}
	                    }
    			}
			}
		}

		/**
		 * Deletes every name in multiDeleteNames from the first folder in multiDeletePaths only.
		 * On status 1 or 6 the folder's cache is removed and the job is registered. The folder is
		 * relisted whatever the status.
		 */
		private class doMultipleDeletion implements doBackgroundOperation
		{

			@Override
			public void invoke() {
				try {
					if(mBundle != null)
					{
						ArrayList<String> shareList = mBundle.getStringArrayList("multiDeletePaths");
						ArrayList<String> fileList = mBundle.getStringArrayList("multiDeleteNames");
						// The first path also names the cache file that is cleared.
						String cacheFile = shareList.get(0);
						NasDaemonTaskState state = new NasDaemonTaskState();
						state = ListController.multiDelete(session, shareList.get(0), fileList, fileList.size(), serverRequestFailedHandler);
						if(state.getStatus() == 1 || state.getStatus() == 6 )
						{
							CacheParse.deleteCache(NasFileList.this.getCacheDir()+"/"+URLEncoder.encode(cacheFile, "UTF-8"));
							BackgroundDeleteTask backgroundDeleteTask = new BackgroundDeleteTask.Builder()
							                                                                    .setSession(session)
							                                                                    .setStartTime(TimeHelper.getDateTimeNow())
							                                                                    .setPid(state.getPid())
							                                                                    .setSource(cacheFile)
							                                                                    .setFileList(fileList)
							                                                                    .setState(state)
							                                                                    .build();
							BackgroundTaskManager.getInstance().add(backgroundDeleteTask);
						}
						// Relists so the returned list reflects the folder after the request.
						mOperationMap.get("doListItemsInCurrentPath").invoke();
					}
				} catch (Exception e) {
					DebugLog.log(e);
				}
			}
		}
		
		
		/**
		 * Creates folderName in the current folder and relists. Result 2 or 33 posts the
		 * name-exists toast, 4 records PERMISSION_DENIED and 9 posts the quota toast. A missing or
		 * empty name does nothing, not even a relist.
		 */
		private class doAddFolderInCurrentPath implements doBackgroundOperation
		{
			@Override
			public void invoke() {
				if(mBundle != null)
				{
					String folderName = mBundle.getString("addFolder");
					if(folderName!=null && !folderName.equals(""))
					{
						int addSizeResult = ListController.addFolder(session, CommonResource.getCurrentFolderPath(), folderName, serverRequestFailedHandler);
						// Toasts go through handlers, because this runs on the worker thread.
						if(addSizeResult==2||addSizeResult==33 )
						{
							DebugLog.log("NasFileList - Path Exists: "+ folderName);
							pathExistsHandler.sendEmptyMessage(0);
						}
						else if(addSizeResult==4)
						{
							mErrorCode = 1;
						}
						else if(addSizeResult==9)
						{
							mQuotaLimitExceededHandler.sendEmptyMessage(0);
						}
						// The caller set refreshFlag, so this relist reads the server.
						mOperationMap.get("doListItemsInCurrentPath").invoke();
					}
				}
			}
		}
		
		/**
		 * Deletes deleteFile from the folder deletePath. Only on status 1 or 6 is the job
		 * registered, the cache removed and the folder relisted. Errors are only logged.
		 */
		private class doDeletePath implements doBackgroundOperation
		{
			@Override
			public void invoke() {
				try {
					if(mBundle != null)
					{
						// Note the keys: "deletePath" holds the folder, and "deleteFile" the name.
						String cacheFile = mBundle.getString("deletePath");
						String deletePath = mBundle.getString("deleteFile");
						if(cacheFile != null && deletePath != null)
						{
							NasDaemonTaskState state = new NasDaemonTaskState();
							state = ListController.deletePath(session, cacheFile, deletePath, serverRequestFailedHandler);
							if(state.getStatus() == 1 || state.getStatus() == 6)
							{
								ArrayList<String> builtList = new ArrayList<String>();
								builtList.add(deletePath);
								BackgroundDeleteTask backgroundDeleteTask = new BackgroundDeleteTask.Builder()
								                                                                    .setSession(session)
								                                                                    .setStartTime(TimeHelper.getDateTimeNow())
								                                                                    .setPid(state.getPid())
								                                                                    .setSource(cacheFile)
								                                                                    .setFileList(builtList)
								                                                                    .setState(state)
								                                                                    .build();
								BackgroundTaskManager.getInstance().add(backgroundDeleteTask);
								CacheParse.deleteCache(NasFileList.this.getCacheDir()+"/"+URLEncoder.encode(cacheFile, "UTF-8"));
								mOperationMap.get("doListItemsInCurrentPath").invoke();
							}
						}
					}
				} catch (Exception e) {
					DebugLog.log(e);
				}
			}
		}
	}
	/**
	 * Fetches the next page of a folder, starting at mStart and at most mCount items, and appends
	 * it to the list. At the share root nothing is fetched, and the footer offers "more" again.
	 */
	private class BackgroundGetMoreFileTask extends AsyncTask<String, Integer, ArrayList<FileItem> > {
		private ArrayList<FileItem> mTaskFileList = null;
		private String mCurrentPath = "";
		private int mStart=0;
		/**
		 * Page size; it matches the 500 step moreEvent adds to showStart.
		 */
		private int mCount=500;

		public BackgroundGetMoreFileTask (String strCurrentPath,int start ) {
			this.mCurrentPath = strCurrentPath;
			this.mStart=start;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// While the page loads, the footer shows loading text and has no click listener, so a
			// second tap can't start another request.
			numberofFiles.setText(getString(R.string.loading));
			numberofFiles.setOnClickListener(null);
		}
		
		@Override
		protected ArrayList<FileItem> doInBackground(String... currentOperation)
		{		
			// Only folders are paged; the root list is fetched whole.
			if(mLinkedCurrentFolderPath.size()>0){
				int compareType=getSharedPreferences("qfile_preferences",0).getInt("file_list_sorting_type", 0);
				int compareDirection=getSharedPreferences("qfile_preferences",0).getInt("file_list_sorting_direction", 0);
				 mTaskFileList = ListController.getFileListInFolder(session, mCurrentPath, NasFileList.this,this.mStart,this.mCount, serverRequestFailedHandler, true,compareType,compareDirection);
			}
		
			return mTaskFileList; 
		}
		
		@Override
		protected void onPostExecute(ArrayList<FileItem> result){
			super.onPostExecute(result);
			int folderNumber= 0;
			int fileNumber=0;
			String resutofFolderandFile = "";
			// The page is dropped if the user has left the folder meanwhile.
			if(mCurrentPath.equals(CommonResource.getCurrentFolderPath())) {
				if (result  != null) {
					if (result.size() > 0) {	
						if (mFileList != null)
						{	
							// The page is appended to mFileList and published again.
							mFileList.addAll(result);
							CommonResource.setFileList(mFileList);								
							for(FileItem f :mFileList){
								// Counts are taken over the whole list. Only FOLDER_TYPE counts as
								// a folder here; every other type counts as a file.
								if(f.getType().equals(CommonResource.FOLDER_TYPE)){
									folderNumber++;
								}
								else{
									fileNumber++;
								}
										
							}			
											
							if(folderNumber>0){
								resutofFolderandFile +=folderNumber+(folderNumber>1?" "+getResources().getString(R.string.folders):" "+getResources().getString(R.string.folder));
								if(fileNumber>0){
									resutofFolderandFile +=", ";									
									resutofFolderandFile +=fileNumber+(fileNumber>1?" "+getResources().getString(R.string.files):" "+getResources().getString(R.string.file));									
								}
							}
							else if(fileNumber>0){								
								resutofFolderandFile +=fileNumber+(fileNumber>1?" "+getResources().getString(R.string.files):" "+getResources().getString(R.string.file));								
							}
							// With totalItem 1200, the footer still offers "more" after the page
							// at start 500 (1200 > 1000). After the page at start 1000 it shows
							// the counts.
							if(totalItem<=mStart+mCount){
								numberofFiles.setText(resutofFolderandFile);
								numberofFiles.setOnClickListener(null);
							}else{
								numberofFiles.setText("more");
								numberofFiles.setOnClickListener(moreEvent);

							}
							numberofFiles.setPadding(0, 10, 0, 0);
	                                                 
						}
	                                         
						if (mFileListAdapter != null)
						{													
							// The adapter receives the same page through addData.
							mFileListAdapter.addData(result);
							mFileListAdapter.notifyDataSetChanged();
						}
						
					}
				
				}
				else{
					// A null page keeps "more" tappable for a retry.
					numberofFiles.setText("more");
					numberofFiles.setOnClickListener(moreEvent);
				}
			}	
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Cancelling restores the "more" footer so the page can be requested again.
			numberofFiles.setText("more");
			numberofFiles.setOnClickListener(moreEvent);

		}
	}

	/**
	 * Watches a downloaded file that is open in another app, and uploads it back to mNasPath if it
	 * changed.
	 */
	public static class FileObserverListener extends FileObserver {
        private String mNasPath = null;
        private String mLocalFile = null;
        /**
         * Set by a modify or attribute event, and read once by backToSave.
         */
        private boolean mFileChanged = false;

        public FileObserverListener(String sNasPath, String sPath) {
            super(sPath);
            mNasPath = sNasPath;
            mLocalFile = sPath;
        }

        @Override
        public void onEvent(int event, String path) {
            // Flag bits outside ALL_EVENTS are masked off, so only the plain event type is
            // compared.
            switch (event&FileObserver.ALL_EVENTS) {
            case FileObserver.MODIFY:
            	mFileChanged = true;
                break;
            case FileObserver.ATTRIB:
            	mFileChanged = true;
                break;
            default:
                break;
            }
        }

        /**
         * If the file changed, it is queued for upload to its NAS folder with overwrite on.
         * UploadService is then started, UploadCenter opens in a new task, and watching stops. An
         * unchanged file leaves everything as it is.
         */
        public void backToSave(Context context, Server server) {
        	 if (mFileChanged) {
        		 FileItem fileItem = FileItem.valueOf(new File(mLocalFile));
        		 UploadService us = CommonResource.getUploadService();
        		 if(us != null){
        			 // When the upload queue is empty, the stored upload list preferences are
        			 // cleared before the new item is added.
        			 if(us.getUploadList().size() == 0){
        				 SharedPreferences preferences = context.getSharedPreferences("PreferencesUploadList", Context.MODE_PRIVATE);
        				 SharedPreferences.Editor editor = preferences.edit();
        				 editor.clear();
        				 editor.commit();
        			 }
        			 us.addUploadItem(server, fileItem, mNasPath, true);
        		 }

        		 
        		 Intent Upload = new Intent();
        	        Upload.setClass(context, UploadService.class);
        	        Upload.putExtra("server",server);
        	        context.startService(Upload);
     	        
        		 Intent i = new Intent();
     	        // The flags let this start from any Context, including one that is not an
     	        // activity.
     	        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
     	        i.setClass(context, UploadCenter.class);
     	        context.startActivity(i);
     	        
     	        // Stops watching after the upload is queued, so one edit session causes one
     	        // upload.
     	        NasFileList.unmonitorFile();
        	 }
        }

    }

}
