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
import org.talraren.filemanager.util.MimeTypes;

/**
 * Activity state for a file list; the mode and menu ids below are plain ints, so their values
 * matter only within their own group.
 */
public class NasFileList extends CommonActivity {
	private static final String TAG = "NasFileList";
	/**
	 * MODE_* values run 0 to 10 and must stay unique among themselves; a duplicate would make two
	 * operations indistinguishable.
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
	 * MULTI_* ids are numbered from 0 separately and overlap MODE_* values, so the two sets must
	 * never be compared against each other.
	 */
	private static final int MULTI_DEL = 0;
	private static final int MULTI_MOVE = 1;
	private static final int MULTI_COPY = 2;
	private static final int MULTI_DOWNLOAD = 3;
	private static final int MULTI_MORE = 4;
	private static final int MULTI_COMPRESS = 5;
	private static final int MULTI_SHARE_LINK = 6;

	private static final int ROOT_TAG = 0;
	private static final int CHILD_TAG = 1;
	private static final int DIALOG_INPUT_SHARELINK = 0;
	
	/**
	 * Public key, so every sender and reader should use this constant rather than its literal to
	 * stay in step.
	 */
	public static final String INTENT_KEY_CURRENT_FOLDER_PATH = "current_folder_path";
	/**
	 * Menu ids 0 to 2 also reuse values from the groups above and are distinct only within this
	 * group.
	 */
	private static final int MENU_BACK_TO_SERVER = 0;
	private static final int MENU_BACK_TO_LOCALFOLDER = 1;
	private static final int MENU_BACK_TO_SETTING = 2;
	
    /**
     * Static, so the selection map is shared by every instance of this activity and outlives any
     * one of them.
     */
    private static Map<Integer, Boolean> mMultiSelectList;
	
    private enum PickMode { 
    	MODE_SINGLE_PICK, MODE_MULTI_PICK
    };
    
    /**
     * Both page sizes are 500, and showCount starts at the first of them.
     */
    private static final int DEFAULT_SHOW_ITEM_COUNT = 500;
    private static final int DEFAULT_SHOW_MORE_ITEM_COUNT = 500;
    /**
     * These public statics are shared process-wide; resumePosition starts at -1, which is below
     * every valid list index.
     */
    public static int resumePosition = -1;
    public static int totalItem = 0;
    public static int showStart = 0;
    public static int showCount = DEFAULT_SHOW_ITEM_COUNT;
    public static int cacheCount = 0;
    private PickMode currentPickMode;
	private boolean FilterList;
	private int mLastItemSelectedPosition;
    private static FileObserverListener currentFileObserverListener = null;
    private static String downloadServiceFolderModePath="";
    private static Thread multiDownloadInitialThread = null;
	private CommandResultController mCommandResultController;
    
    /**
     * Holds a View visibility constant, starting hidden.
     */
    private int showUpperMenu = View.GONE;

	public static Uri outputFileUri; 
    /**
     * Blank finals, so Java requires every constructor to assign each of them exactly once.
     */
    private final int REQ_TAKE_PICTURE;
    private final int REQ_TAKE_VIDEO;
    public boolean mHasCamera;

	MultiSelectAdapter mFileListAdapter;
	
	LayoutInflater mInflater;
    
    private Session session                 = null;
    private ArrayList<FileItem> mFileList   = null;
    private ListView mListView              = null;
    private TextView currentPathTitle       = null;
    private TextView numberofFiles          = null;
    private LinearLayout listViewLayout     = null;
    private RelativeLayout noticeTextViewLayout = null;
    private LinearLayout multiMenu = null;
	private FrameLayout footerMenu = null;
    
    private String currentPath;
    private String filter_key;
    private Thread openThread;
	private ProgressBar progress;
	private Dialog dialog;
	private TextView fileName;
	private ImageView fileIcon;
	private FileItem currentFile;
	private Button cancelBtn;
	/**
	 * Created at declaration, so it is never null once the instance exists.
	 */
	private LinkedList<String> mLinkedCurrentFolderPath = new LinkedList<String>();
	private boolean refreshFlag = false;
	
	private String mQsyncFolderPath;
	public double mScaleH;
    public double mScaleW;
    /**
     * Volatile so a write from one thread is seen by reads on another without locking.
     */
    private volatile boolean mConfirmAddServer;
    private DownloadService mDownloadService;
    private UploadService mUploadService;
    private boolean mIsOnCreateCalled;
    
    private MimeTypes mMimeTypes;
    public BackgroundOperationTask mBackgroundTask;
    
    InputMethodManager imm;
	int temp;

	private View.OnClickListener QsyncFolderClickEvent;
	private View.OnCreateContextMenuListener onCreateContextMenuListener;
	private View.OnClickListener enterRefreshEvent;
	private View.OnClickListener filterEvent;
	private View.OnClickListener searchCancelEvent;
	private View.OnClickListener moreEvent;
	private View.OnClickListener enterAddFolderEvent;
	private View.OnClickListener enterUploadEvent;
	private View.OnClickListener enterTransferStatusEvent;
	private View.OnClickListener enterShareLinkListEvent;
	private View.OnClickListener enterToGoBoxSettingsEvent;
	private View.OnClickListener enterMoreMenuEvent;
	private View.OnClickListener enterAirPlayEvent;
	private View.OnClickListener enterDLNAEvent;
	private View.OnClickListener enterDownloadFolderEvent;
	private View.OnClickListener enterSettingEvent;
	private View.OnClickListener multi_allEvent;
	private View.OnClickListener pickModeEvent;
	private View.OnClickListener backEvent;
	private View.OnClickListener homeEvent;
	private View.OnClickListener searchEvent;
	private View.OnClickListener multiEvent;
	private Handler mMultiDownloadInitializeFinishHandler;
	AdapterView.OnItemClickListener onUpdateItemCheckedStatusEvent;
	AdapterView.OnItemClickListener singleEvent;
	
	File downloadFile;
	boolean downloadFlag;

	private Handler dismissDialog;
	public Handler noNetworkHandler;
	public Handler serverRequestFailedHandler;
	public Handler pathExistsHandler;
	public Handler mQuotaLimitExceededHandler;
	private Handler progressHandler;
	private Runnable update_progress;
	private View.OnClickListener pathEvent;
	private AbsListView.OnScrollListener scrollEvent;
	AdapterView.OnItemSelectedListener itemListOnItemSelected;
	View.OnClickListener itemOnClickEvent;
	View.OnClickListener itemOnClickEventForMulitMode;

}
