package com.zendavel.qfile.activity.nasfilelist;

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
import com.zendavel.common.errorhandling.ErrorHandlingContext;
import com.zendavel.qfile.common.CommonActivity;
import com.zendavel.qfile.common.component.FileItem;
import com.zendavel.qfile.common.component.Session;
import com.zendavel.qfile.common.uicomponent.MultiSelectAdapter;
import com.zendavel.qfile.service.DownloadService;
import com.zendavel.qfile.service.UploadService;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Map;
import org.talraren.filemanager.util.MimeTypes;

public class NasFileList extends CommonActivity {

    /**
     * Two selection modes; currentPickMode holds one of them and stays null until something
     * assigns it.
     */
    private enum PickMode {
        MODE_SINGLE_PICK,
        MODE_MULTI_PICK
    }

    private static final String TAG = "NasFileList";
    /**
     * Blank final fields must be assigned exactly once in every constructor, or the class will not
     * compile.
     */
    private final int REQ_TAKE_PICTURE;
    private final int REQ_TAKE_VIDEO;

    private static final int CHILD_TAG = 1;
    private static final int ROOT_TAG = 0;
    private static final int DEFAULT_SHOW_ITEM_COUNT = 500;
    private static final int DEFAULT_SHOW_MORE_ITEM_COUNT = 500;
    private static final int MENU_BACK_TO_SERVER = 0;
    private static final int MENU_BACK_TO_LOCALFOLDER = 1;
    private static final int MENU_BACK_TO_SETTING = 2;
    /**
     * These operation codes are distinct only among themselves. They reuse 0 to 6 with the MULTI_
     * and MENU_ codes, so each group must be dispatched on its own.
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
     * These overlap in value with the MODE_ codes. A MULTI_ value passed where a MODE_ value is
     * expected selects the wrong operation.
     */
    private static final int MULTI_DEL = 0;
    private static final int MULTI_MOVE = 1;
    private static final int MULTI_COPY = 2;
    private static final int MULTI_DOWNLOAD = 3;
    private static final int MULTI_MORE = 4;
    private static final int MULTI_COMPRESS = 5;
    private static final int MULTI_SHARE_LINK = 6;

    public static final String INTENT_KEY_CURRENT_FOLDER_PATH = "current_folder_path";
    public boolean mHasCamera;
    private Session session = null;
    private ArrayList<FileItem> mFileList = null;
    private ListView mListView = null;
    private TextView currentPathTitle = null;
    private TextView numberofFiles = null;
    private LinearLayout listViewLayout = null;
    private RelativeLayout noticeTextViewLayout = null;
    private LinearLayout multiMenu = null;
    private FrameLayout footerMenu = null;
    /**
     * Created at construction, so it is non-null unless reassigned.
     */
    private LinkedList<String> mLinkedCurrentFolderPath = new LinkedList<>();
    private boolean refreshFlag = false;
    /**
     * Holds a View visibility constant and starts hidden.
     */
    private int showUpperMenu = View.GONE;

    private String currentPath;
    private String filter_key;

    private DownloadService mDownloadService;
    private UploadService mUploadService;

    /**
     * Volatile makes a single write visible to other threads. A read followed by a write is still
     * not atomic.
     */
    private volatile boolean mConfirmAddServer;
    private int mLastItemSelectedPosition ;

    /**
     * Like the request codes above, these finals must be set in every constructor.
     */
    private final String SETTING_TYPE_WIFI;
    private final String SETTING_TYPE_ADMIN_PW;

    private boolean stopLoadingThumb;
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
    private View.OnClickListener enterContactsBackupEvent;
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
    LayoutInflater mInflater;
    private View.OnClickListener multiEvent;

    private Button cancelBtn;
    public double mScaleH;
    public double mScaleW;

    /*shareLink東西*/
    private static final int DIALOG_INPUT_SHARELINK = 0;
    public static Uri outputFileUri;

    /**
     * Static paging state is shared by every instance and outlives any one of them while the
     * process runs. -1 is not a valid list index.
     */
    public static int resumePosition = -1;
    public static int totalItem = 0;
    public static int showStart = 0;
    /**
     * The literal matches DEFAULT_SHOW_ITEM_COUNT but is not tied to it, so editing the constant
     * leaves this start value unchanged.
     */
    public static int showCount = 500;
    public static int cacheCount = 0;

    /**
     * One value per process, shared across all instances of this class.
     */
    private static String downloadServiceFolderModePath = "";
    private static Thread multiDownloadInitialThread = null;
    private static FileObserverListener currentFileObserverListener = null;

    public BackgroundOperationTask mBackgroundTask;
    private boolean FilterList;

    private PickMode currentPickMode;

    private FileItem currentFile;
    private TextView fileName;
    private ImageView fileIcon;
    private MimeTypes mMimeTypes;
    private Thread openThread;

    Handler.Callback callback;
    View.OnClickListener itemOnClickEvent;
    View.OnClickListener detailOnClickEvent;
    View.OnClickListener itemOnClickEventForMulitMode;

    int temp;
    InputMethodManager imm;
    private Dialog dialog;
    private Runnable update_progress;
    private Handler progressHandler;

    /**
     * Static and null until assigned; all instances see the same map.
     */
    private static Map<Integer, Boolean> mMultiSelectList;
    MultiSelectAdapter mFileListAdapter;

    private Handler mMultiDownloadInitializeFinishHandler;
    AdapterView.OnItemClickListener onUpdateItemCheckedStatusEvent;
    AdapterView.OnItemClickListener singleEvent;
    boolean downloadFlag;
    File downloadFile;
    private Handler dismissDialog;
    public Handler noNetworkHandler;
    public Handler serverRequestFailedHandler;
    public Handler pathExistsHandler;
    public Handler mQuotaLimitExceededHandler;

    private boolean mIsOnCreateCalled;
    private ErrorHandlingContext mErrorHandlingContext;

    private String mQsyncFolderPath;

    private View.OnClickListener pathEvent;

    private AbsListView.OnScrollListener scrollEvent;

    private ProgressBar progress;
    AdapterView.OnItemSelectedListener itemListOnItemSelected;

    /**
     * Must be assigned in every constructor, like the other blank finals.
     */
    private final int ACTIVITY_RESULT_VCARD;
    private File contactsImportFile;
}
