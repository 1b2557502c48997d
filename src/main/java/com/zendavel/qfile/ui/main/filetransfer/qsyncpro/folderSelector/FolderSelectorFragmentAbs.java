/*
 * Provides the shared base for a folder-picker screen. It lists folders in a QBU_FolderView, keeps
 * a breadcrumb bar in step with a stack of visited folders, and hands the chosen folder back to
 * the hosting activity. Subclasses supply the data through the abstract hooks: root listing,
 * entering, refreshing, going up, creating folders and permission checks. updateFolderView, which
 * is package-visible, redraws each new listing and pushes or pops mFolderInfoStack while adding or
 * removing the matching breadcrumb views. An empty stack means the root list is shown. The stack,
 * the current folder and the listed folders are saved to and restored from the instance Bundle.
 */
package com.zendavel.qfile.ui.main.filetransfer.qsyncpro.folderSelector;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zendavel.qfile.QfileApplication;
import com.zendavel.qfile.R;
import com.zendavel.qfile.common.ChooseFolderWithPermission;
import com.zendavel.qfile.qsyncpro.common.DynamicPermissionManager;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.core.TeamFolderManager;
import com.zendavel.qfile.ui.base.BasisFragment;
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogManagerV2;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogMgr;
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_FolderView;
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_RecycleView;
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.viewholder.QBU_BaseViewHolder;
import com.lanmetro.common.library.sdcard.QCL_SAFFunc;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.apache.commons.io.FilenameUtils;

public abstract class FolderSelectorFragmentAbs extends BasisFragment {

    /**
     * Bundle keys for the state written in onSaveInstanceState and read back in onCreate. Both
     * sides must use the same key and the same value type: an int ordinal, a String, or a
     * Serializable ArrayList.
     */
    private static final String KEY_SELECTOR_TYPE = "KEY_SELECTOR_TYPE";
    private static final String KEY_NAS_REAL_PATH_ROOT = "KEY_NAS_REAL_PATH_ROOT";
    private static final String KEY_OPEN_TARGET_PATH = "KEY_OPEN_TARGET_PATH";
    private static final String KEY_FOLDER_INFO_STACK = "KEY_FOLDER_INFO_STACK";
    private static final String KEY_CURRENT_FOLDER_INFO = "KEY_CURRENT_FOLDER_INFO";
    private static final String KEY_FOLDER_LIST = "KEY_FOLDER_LIST";
    private static final String KEY_SERVER_UNIQUE_ID = "KEY_SERVER_UNIQUE_ID";

    /**
     * Dialog id shared by the add-folder edit-text dialog, getDialogPositiveOnClickListener and
     * getDialogCustomView. The three only line up while they all pass this same id.
     */
    public final static int DIALOG_ID_EDIT_TEXT = 7134851;

    protected QBU_FolderView mFileListView;
    private SwipeRefreshLayout mRefreshListLayout;
    private View mNoFileNoticeView;
    private HorizontalScrollView mBreadcrumbScrollView;
    private LinearLayout mBreadcrumbContainer;
    /**
     * Taken from the application context when the fragment object is constructed, so it is usable
     * before attachment. The mPositiveBtnText initializer below depends on it already being set.
     */
    protected Context mContext = QfileApplication.mAppContext;
    private View mRootView;
    /**
     * Set through setSelectType or restored by ordinal. The confirm handler writes its ordinal
     * into the result, so it has to be set before a folder is confirmed.
     */
    private FolderSelectorActivity.SELECTOR_TYPE selectorType;
    protected String mServerUniqueId;

    /**
     * Root real path of the selected branch. It is reassigned from getNasRealPath whenever the
     * breadcrumb stack reaches exactly one entry, and is returned to the caller for selections
     * that are not team folders.
     */
    protected String nasRealPathRoot;
    private boolean isSetAsDialogFragment = false;
    private String mOpenTargetPath;
    private String mPositiveBtnText = mContext.getString(android.R.string.ok);
    private TextView mConfirmButton;
    /**
     * Breadcrumb trail of entered folders; the bottom entry is the first level below root. Pushes
     * and pops happen only in updateBreadCrumb, together with adding or removing the matching
     * breadcrumb view.
     */
    private Stack<FolderSelectorInfo> mFolderInfoStack = new Stack<>();
    /**
     * Folder currently listed, or null before any folder is entered. It is set by updateBreadCrumb
     * and by processFolderUpLayer.
     */
    private FolderSelectorInfo mCurrentFolderInfo;
    /**
     * Folders most recently listed, which are redrawn on recreation. The lock is static, so one
     * lock object is shared by every instance of every subclass.
     */
    protected List<FolderSelectorInfo> mFolderList = new ArrayList<>();
    protected final static Object mFolderListLock = new Object();

    public FolderSelectorFragmentAbs() {
        mFileListView = null;
    }

    @Override
    protected QBU_BaseFragment.Config.Builder createConfig(QBU_BaseFragment.Config.Builder builder) {
        return builder.setOptionMenuId(R.menu.fragment_folder_select);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState != null){
            if(savedInstanceState.containsKey(KEY_SELECTOR_TYPE)){
                int selectType = savedInstanceState.getInt(KEY_SELECTOR_TYPE);
                // The ordinal saved in onSaveInstanceState is mapped back through values(), so the
                // enum's declaration order must stay the same between save and restore.
                selectorType = FolderSelectorActivity.SELECTOR_TYPE.values()[selectType];
            }
            nasRealPathRoot = savedInstanceState.getString(KEY_NAS_REAL_PATH_ROOT);
            mOpenTargetPath = savedInstanceState.getString(KEY_OPEN_TARGET_PATH);
            ArrayList<FolderSelectorInfo> folderInfoStackTmp = null;
            // The stack was stored as an ArrayList copy, so it is rebuilt here into a fresh Stack
            // in the same bottom-to-top order.
            folderInfoStackTmp = (ArrayList<FolderSelectorInfo>)savedInstanceState.getSerializable(KEY_FOLDER_INFO_STACK);
            if(folderInfoStackTmp != null){
                mFolderInfoStack = new Stack<>();
                mFolderInfoStack.addAll(folderInfoStackTmp);
            }
            mCurrentFolderInfo = (FolderSelectorInfo)savedInstanceState.getSerializable(KEY_CURRENT_FOLDER_INFO);
            ArrayList<FolderSelectorInfo> folderListTmp = null;
            folderListTmp = (ArrayList<FolderSelectorInfo>)savedInstanceState.getSerializable(KEY_FOLDER_LIST);
            if(folderListTmp != null){
                mFolderList = folderListTmp;
            }
            mServerUniqueId = savedInstanceState.getString(KEY_SERVER_UNIQUE_ID);
        }
        DebugLog.log("20200505 - onCreate");
        // Intent extras are read after the saved Bundle. Whenever the activity has an intent,
        // these three fields take the extras' values over the restored ones, and getStringExtra
        // yields null for an extra that is absent.
        Intent intent = getActivity().getIntent();
        if(intent != null){
            mServerUniqueId = intent.getStringExtra("intent_server_unique_id");
            mPositiveBtnText = intent.getStringExtra("intent_positive_btn_text");
            mOpenTargetPath = intent.getStringExtra("intent_open_target_path");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if(selectorType != null){
            outState.putInt(KEY_SELECTOR_TYPE, selectorType.ordinal());
        }
        outState.putString(KEY_NAS_REAL_PATH_ROOT, nasRealPathRoot);
        outState.putString(KEY_OPEN_TARGET_PATH, mOpenTargetPath);
        // The stack and the list are copied into ArrayLists because onCreate casts the restored
        // Serializable values to ArrayList.
        outState.putSerializable(KEY_FOLDER_INFO_STACK, new ArrayList<>(mFolderInfoStack));
        outState.putSerializable(KEY_CURRENT_FOLDER_INFO,mCurrentFolderInfo);
        outState.putSerializable(KEY_FOLDER_LIST,new ArrayList<>(mFolderList));
        outState.putString(KEY_SERVER_UNIQUE_ID,mServerUniqueId);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout comes from the subclass. It must contain the ids looked up by the init
        // methods that onViewCreated calls.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DebugLog.log("20200505 - onViewCreated, view:"+view);
        // mRootView must be set before the init methods, since each of them searches it by id.
        // init() runs once the views and the swipe layout exist, and the first listing is
        // requested only after that.
        mRootView = view;
        initFolderView();
        initNoFileNoticeView();
        initBaseFragment();
        final boolean isOpenTargetPath = !TextUtils.isEmpty(mOpenTargetPath);
        // Pull-to-refresh stops the spinner at once. With no current folder, the list is cleared
        // and reloaded the same way as on first open, by target path or by root list; otherwise
        // the subclass refreshes the open folder.
        mRefreshListLayout = initSwipeRefreshLayout(mFileListView, new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mRefreshListLayout.setRefreshing(false);
                if (mCurrentFolderInfo == null) {
                    if (mFolderList != null) {
                        mFolderList.clear();
                    }
                    if (isOpenTargetPath) {
                        onGoToTargetFolder(mServerUniqueId, mOpenTargetPath);
                    } else {
                        getRootList(mServerUniqueId, false);
                    }
                } else {
                    onRefreshCurrentFolder(mCurrentFolderInfo);
                }
            }
        });

        this.init();

        // On a fresh fragment the first listing is requested. On recreation the screen is redrawn
        // from restored state, passing the stack top as the target. When the current folder is
        // that top entry, the index difference in updateFolderView is zero, so nothing is popped,
        // and updateBreadCrumbView then rebuilds every crumb.
        if (isFragmentNewBorn()) {
            if (!isOpenTargetPath) {
                getRootList(mServerUniqueId, true);
            } else {
                onGoToTargetFolder(mServerUniqueId, mOpenTargetPath);
            }
        }else{
            FolderSelectorInfo prevFolderInfo = null;
            if(mFolderInfoStack.size() > 0){
                prevFolderInfo = mFolderInfoStack.get(mFolderInfoStack.size() -1);
            }
            updateFolderView(false, mCurrentFolderInfo, prevFolderInfo,mFolderList);
            updateBreadCrumbView();
        }

    }

    public abstract void init();

    @Override
    public boolean doOnBackPress() {
        return onBackPressed();
    }

    /**
     * @return onBackPressed result
     * false: no more children folder
     * true: we have children folder can backPress.
     * */
    protected boolean onBackPressed() {
        // Going up changes only mCurrentFolderInfo here. The stack pop and the crumb removal
        // happen later in updateBreadCrumb, when the parent's listing is drawn. At root it returns
        // false, so the press is reported as not handled.
        boolean result = !isAtRoot();
        if (!isAtRoot()) {
            processFolderUpLayer();
            onClickParentFolder(mCurrentFolderInfo);
        }
        DebugLog.log("20200505 - onBackPressed, return:"+result);
        return result;
    }

    @Override
    protected void doPrepareOptionMenu(@NonNull Menu menu) {
        MenuItem addFolderItem = menu.findItem(R.id.action_make_directory);
        if (isShowAddFolderIcon()) {
            // The add-folder action stays hidden at root and inside Qsync accepted folders even
            // when the subclass allows it. updateFolderView calls invalidateOptionsMenu, so this
            // check is re-run after each listing.
            addFolderItem.setVisible(!getIsVirtualFolder() && !isAtRoot());
        } else {
            //菜單顯示設定
            addFolderItem.setVisible(false);
        }
        super.doPrepareOptionMenu(menu);
    }

    @Override
    protected boolean doOnOptionItemSelected(int itemId) {
        if (itemId == R.id.action_make_directory) {
            // Reuses the add-folder click listener with a null view. The return value still comes
            // from super.
            enterAddFolderEvent.onClick(null);
        }
        return super.doOnOptionItemSelected(itemId);
    }

    /**
     * Creating a folder first checks permission on the current real path. Without permission,
     * devices that support the all-files permission get that request, and others open the
     * document-tree picker with request code 101 and register this same listener with
     * ChooseFolderWithPermission. With permission, the name dialog is shown.
     */
    private View.OnClickListener enterAddFolderEvent = new View.OnClickListener() {
        @Override public void onClick(View view) {
            String fullPath = mCurrentFolderInfo.getRealPath();
            if (notHasPermission(fullPath)) {
                if(DynamicPermissionManager.isSupportManageExternalStoragePermission()){
                    DynamicPermissionManager.getManageExternalStoragePermission(FolderSelectorFragmentAbs.this,
                            getDialogPositiveOnClickListener(DynamicPermissionManager.DIALOG_ID_MANAGE_EXTERNAL_STORAGE_PERMISSION));
                }else{
                    ChooseFolderWithPermission.showChooseDocumentFolderForPermission(getActivity(), fullPath, 101);
                    ChooseFolderWithPermission.setAddFolderListener(enterAddFolderEvent);
                }
            } else {
                // getDialogPositiveOnClickListener is evaluated before getDialogCustomView in this
                // argument list. That order works because the returned listener reads the editText
                // field only when clicked, and by then getDialogCustomView has replaced it.
                QBU_DialogManagerV2.showEditTextDialog(
                        getActivity(),
                        DIALOG_ID_EDIT_TEXT,
                        mContext.getString(R.string.new_a_folder),
                        mContext.getString(R.string.folder_name),
                        android.R.string.ok,
                        android.R.string.cancel,
                        getDialogPositiveOnClickListener(DIALOG_ID_EDIT_TEXT),
                        null,
                        getDialogCustomView(DIALOG_ID_EDIT_TEXT));
            }
        }
    };

    abstract String getDialogTitle();

    /**
     * @return true: the FolderSelector Fragment will display CreateFolder icon item on ActionBoard.
     * */
    abstract boolean isShowAddFolderIcon();

    /**
     * Receives the folder to show: the new current folder after processFolderUpLayer, or a crumb's
     * tag, which is null for the root crumb.
     */
    abstract boolean onClickParentFolder(FolderSelectorInfo currentFolderInfo);

    abstract boolean onClickSubFolder(FolderSelectorInfo subFolderInfo);

    abstract boolean onRefreshCurrentFolder(FolderSelectorInfo currentFolderInfo);

    /**
     * Used on first display and on a refresh with no folder open, whenever a target path was
     * supplied through the intent.
     */
    abstract boolean onGoToTargetFolder(String serverUniqueId, String forGoRealPath);

    abstract void onAddFolder(CharSequence folderName, FolderSelectorInfo currentFolderInfo);

    /**
     * openList is true on first display and false on pull-to-refresh.
     */
    abstract boolean getRootList(String serverUniqueId, boolean openList);

    @Override
    public DialogInterface.OnClickListener getDialogPositiveOnClickListener(int dialogId) {
        if(dialogId == DynamicPermissionManager.DIALOG_ID_MANAGE_EXTERNAL_STORAGE_PERMISSION) {
            return DynamicPermissionManager.getScopeStoragePermissionPositiveBtnClickListener(getActivityResultLauncherMap(DynamicPermissionManager.REQUEST_CODE_MANAGE_EXTERNAL_STORAGE));
        }else if(dialogId == DIALOG_ID_EDIT_TEXT){
            return new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // An empty name, or one in which SyncUtils.isMatch finds any of * / " : ? | <
                    // >, shows a toast instead of creating anything. Otherwise the subclass gets
                    // the raw Editable and the folder being shown.
                    if (editText.getText().length() != 0 && !SyncUtils.isMatch("\\*|\\/|\\\"|\\:|\\?|\\||\\<|\\>", editText.getText().toString())) {
                        Editable reName = editText.getText();
                        onAddFolder(reName, mCurrentFolderInfo);
                    } else {
                        Toast.makeText(mContext, R.string.str_folder_name_is_empty, Toast.LENGTH_LONG).show();
                    }
                }
            };
        }
        return null;
    }

    /**
     * Assigned each time the edit-text dialog view is built. The positive listener reads this
     * field, so it sees the text of the most recently built dialog.
     */
    private EditText editText;
    @Override
    public View getDialogCustomView(int dialogId) {
        if (dialogId == DIALOG_ID_EDIT_TEXT) {
            editText = new EditText(getActivity());
            editText.setBackgroundTintList(ContextCompat.getColorStateList(getActivity(), R.color.dn_editText_colorAccent));
            return QBU_DialogManagerV2.getEditTextDialogView(getActivity(), this, editText, true, "");
        }
        return null;
    }

    /**
     * Picks the folder to go up to without touching the stack. A non-null subclass answer wins;
     * otherwise the entry below the current one in the stack is used. Example: with stack [A, B,
     * C], current C (index 2) becomes B, current A (index 0) stays A, and a current folder not in
     * the stack is only logged.
     */
    private void processFolderUpLayer() {
        if (mCurrentFolderInfo != null) {
            FolderSelectorInfo parentFolder;
            parentFolder = getCustomProcessFolderUpLayer(mCurrentFolderInfo);
            if (parentFolder != null) {
                mCurrentFolderInfo = parentFolder;
            } else {
                int index = mFolderInfoStack.indexOf(mCurrentFolderInfo);
                if (index > 0) {
                    FolderSelectorInfo tmp = mFolderInfoStack.elementAt(index - 1);
                    mCurrentFolderInfo = tmp;
                } else if (index == 0) {
                    mCurrentFolderInfo = mFolderInfoStack.elementAt(0);
                } else {
                    DebugLog.log("Error, index < 0");
                }
            }
        }

    }

    /**
     * Returning null makes processFolderUpLayer fall back to the stack-based parent.
     */
    abstract FolderSelectorInfo getCustomProcessFolderUpLayer(FolderSelectorInfo currentFolderInfo);

    /**
     * check current path folder has permission
     *
     * @param path current path folder
     * @return true : has no permission
     */
    abstract boolean notHasPermission(String path);

    /**
     * Abstract method.
     *
     * @return The layout id which will be inflated on {@link FolderSelectorFragmentAbs#onCreateView(LayoutInflater, ViewGroup, Bundle)}
     * */
    abstract int getLayoutId();

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.log("20200505 - onDestroy");
        if (mFileListView != null && isDestroyOnly()) {
            mFileListView.clearAll();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        DebugLog.log("20200505 - onDetach");
    }

    protected interface IRunOnUiThreadCallback {
        void run();
    }


    private void initBaseFragment() {
        mBreadcrumbContainer = (LinearLayout) mRootView.findViewById(R.id.breadcrumbContainer);
        mBreadcrumbScrollView = (HorizontalScrollView) mRootView.findViewById(R.id.breadcrumbScrollView);
        View cancelBtn = mRootView.findViewById(R.id.CancelButton);
        if (cancelBtn != null) {
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        }
        mConfirmButton = (TextView) mRootView.findViewById(R.id.ConfirmButton);
        mConfirmButton.setText(mPositiveBtnText);
        if (mConfirmButton != null) {
            mConfirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The permission check uses the same two routes as adding a folder, but here
                    // the picker uses request code 100, which onActivityResult handles. With
                    // permission, a team-folder path is sent as the folder's own real path; any
                    // other path sends nasRealPathRoot, or an empty string when that is null.
                    String fullPath = mCurrentFolderInfo.getRealPath();
                    if (notHasPermission(fullPath)) {
                        if(DynamicPermissionManager.isSupportManageExternalStoragePermission()){
                            DynamicPermissionManager.getManageExternalStoragePermission(FolderSelectorFragmentAbs.this,
                                    getDialogPositiveOnClickListener(DynamicPermissionManager.DIALOG_ID_MANAGE_EXTERNAL_STORAGE_PERMISSION));
                        }else {
                            ChooseFolderWithPermission.showChooseDocumentFolderForPermission(FolderSelectorFragmentAbs.this, fullPath, 100);
                        }
                    } else {
                        String nasRealPathRootTmp = mCurrentFolderInfo.getRealPath();
                        if (!TeamFolderManager.isTeamFolderPrefix(nasRealPathRootTmp)) {
                            nasRealPathRootTmp = nasRealPathRoot != null ? nasRealPathRoot : "";
                        }
                        Intent intent = new Intent();
                        intent.putExtra("SELECT_FOLDER", mCurrentFolderInfo);
                        intent.putExtra("SELECT_FOLDER_TYPE", selectorType.ordinal());
                        intent.putExtra("SELECT_NAS_REAL_PATH", nasRealPathRootTmp);
                        // The result code and the extra key strings are literals here and form the
                        // contract with whatever reads this activity result.
                        getActivity().setResult(310, intent);
                        getActivity().finish();
                    }
                }
            });
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 100 from the confirm button is acted on. When QCL_SAFFunc stores
        // permission for the picked tree, confirm is clicked again, so its permission check runs a
        // second time.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                if (QCL_SAFFunc.setDocumentFolderPermission(getActivity(), data.getData())) {
                    mConfirmButton.performClick();
                }
            }
        }
    }

    private void initFolderView() {
        mFileListView = (QBU_FolderView) mRootView.findViewById(R.id.qbu_flgv_recyclerview);
        if (mFileListView != null) {
            mFileListView.setVisibility(View.VISIBLE);
            mFileListView.prepare();
            // Folder rows use VIEW_TYPE_FOLDER with the item layout registered here, and
            // updateFolderView adds every row with that same type.
            mFileListView.registerCustomViewType(QBU_FolderView.ViewType.VIEW_TYPE_FOLDER.ordinal(),1, R.layout.qbu_base_list_folder_item, QBU_BaseViewHolder.class);
            mFileListView.setOnDataEndReachedListener(mOnDataEndReachedListener);
            mFileListView.setOnItemClickListener(mOnItemClickListener);
        }
    }

    private void initNoFileNoticeView() {
        mNoFileNoticeView = (View) mRootView.findViewById(R.id.NoSuchTypeFileNoticeLayout);
        TextView noticeTextView = (TextView) mRootView.findViewById(R.id.NoSuchTypeofFileTextView);
        noticeTextView.setText(R.string.no_files_or_folders);
    }

    /**
     * Returns the live stack object rather than a copy, so any holder of this interface sees, and
     * can change, the breadcrumb state used here.
     */
    private IFolderFileList mIFolderFileList = new IFolderFileList() {
        @Override public Stack<FolderSelectorInfo> getFolderInfoStack() {
            return mFolderInfoStack;
        }

        @Override public FolderSelectorInfo getCurrentFolderInfo() {
            return mCurrentFolderInfo;
        }

        @Override public boolean getIsAtRoot() {
            return isAtRoot();
        }
    };

    /**
     * The local layout shadows the field. The caller stores the returned object in the field, and
     * the touch listener below keeps using the local reference to the same object.
     */
    protected SwipeRefreshLayout initSwipeRefreshLayout(final QBU_FolderView fileListView, SwipeRefreshLayout.OnRefreshListener listener) {
        SwipeRefreshLayout mRefreshListLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.refresh_swipe_refresh_layout);
        mRefreshListLayout.setOnRefreshListener(listener);

        if (fileListView != null) {
            // While dragging, pull-to-refresh is enabled only when the first row is at the very
            // top: first visible position 0, with its top not above the list padding. Returning
            // false leaves the event for the list to handle.
            fileListView.setOnTouchListener(new View.OnTouchListener() {
                @Override public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_MOVE:
                            if (fileListView.getFirstVisiblePosition() == 0 && fileListView.getChildAt(0).getTop() >= fileListView.getPaddingTop()) {
                                mRefreshListLayout.setEnabled(true);
                            } else {
                                mRefreshListLayout.setEnabled(false);
                            }
                            break;
                    }
                    return false;
                }
            });
        }
        return mRefreshListLayout;
    }

    abstract List<String> excludeFolderList();

    /**
     * Builds breadcrumb view ids from real paths. A null or empty path gives 0, which is also the
     * root crumb's id; any other path gives the absolute string hash. A crumb's separator uses id
     * + 1, and separators inside a split crumb use id + 100.
     */
    protected int getHashCodeId(String path) {
        return path == null || path.isEmpty() ? 0 : Math.abs(path.hashCode());
    }

    private QBU_RecycleView.OnItemClickListener mOnItemClickListener = new QBU_RecycleView.OnItemClickListener() {
        @Override public void onItemClick(int item, Object attachedObject) {
            // The '..' row that updateFolderView adds is flagged as the upper layer and goes up
            // the same way back does. Any other row is handed to the subclass as the folder to
            // enter.
            FolderSelectorInfo fileSelectorInfo = (FolderSelectorInfo) attachedObject;
            if (fileSelectorInfo.isFolderToUpperLayer()) {
                if (!isAtRoot()) {
                    processFolderUpLayer();
                    onClickParentFolder(mCurrentFolderInfo);
                }
            } else {
                onClickSubFolder(fileSelectorInfo);
            }
        }
    };

    /**
     * Forwards the list's end-reached event, with its item count, to the subclass.
     */
    private QBU_RecycleView.OnDataEndReachedListener mOnDataEndReachedListener = new QBU_RecycleView.OnDataEndReachedListener() {
        @Override public void OnDataEndReached(int itemCount) {
            OnNotifyDataEndReached(itemCount);
        }
    };

    abstract void OnNotifyDataEndReached(int totalItemCount);

    /**
     * With isAddFolder, one updateBreadCrumb call pushes currentFolderInfo and adds its crumb.
     * Otherwise it pops once per stack position between currentFolderInfo and
     * targetVisibleFolderInfo, removing the target's crumb each time and stepping the target down
     * the stack. Example: stack [A, B, C], current A (0), target C (2) gives two pops, removing
     * C's and then B's crumb and leaving [A]. A null current counts as index -1, so target A (0)
     * pops back to root.
     */
    void updateFolderView(boolean isAddFolder,
                          FolderSelectorInfo currentFolderInfo,
                          FolderSelectorInfo targetVisibleFolderInfo,
                          List<FolderSelectorInfo> folderList) {
        String parentFolderName = "";
        if (isAddFolder) {
            parentFolderName = updateBreadCrumb(isAddFolder, currentFolderInfo, targetVisibleFolderInfo,folderList);
        } else {
            int currentBreadCrumbStackIndex;
            int targetVisibleBreadCrumbStackIndex;
            if (currentFolderInfo == null) {
                currentBreadCrumbStackIndex = -1;
                targetVisibleBreadCrumbStackIndex = mFolderInfoStack.indexOf(targetVisibleFolderInfo);
            } else {
                currentBreadCrumbStackIndex = mFolderInfoStack.indexOf(currentFolderInfo);
                targetVisibleBreadCrumbStackIndex = mFolderInfoStack.indexOf(targetVisibleFolderInfo);
            }
            int deleteTime = targetVisibleBreadCrumbStackIndex - currentBreadCrumbStackIndex;
            for (int i = 0; i < deleteTime; i++) {
                parentFolderName = updateBreadCrumb(isAddFolder,currentFolderInfo,targetVisibleFolderInfo,folderList);
                targetVisibleBreadCrumbStackIndex--;
                if (targetVisibleBreadCrumbStackIndex >= 0 && mFolderInfoStack.size() > 0) {
                    targetVisibleFolderInfo = mFolderInfoStack.get(targetVisibleBreadCrumbStackIndex);
                }
            }
        }
        // The confirm button is disabled at root, in virtual folders, and at any stack depth
        // listed by disableSelectButtonByFolderLayer. Example: the list [1] disables it while the
        // stack holds exactly one folder.
        boolean isVirtualFolder = getIsVirtualFolder();
        if (mConfirmButton != null) {
            List<Integer> disableList = disableSelectButtonByFolderLayer();
            boolean isDisableLayer = false;
            if (disableList != null) {
                for (Integer disableLayer : disableList) {
                    if (disableLayer == mFolderInfoStack.size()) {
                        isDisableLayer = true;
                    }
                }
            }
            mConfirmButton.setEnabled(!isVirtualFolder && !isAtRoot() && !isDisableLayer);
        }
        mFileListView.setDisPlayMode(1);
        mFileListView.clearAllChild();

        //新增"返回上一頁" 圖示
        if (!isAtRoot() && isShowBackItem()) {
            FolderSelectorInfo backFolderInfo = new FolderSelectorInfo(parentFolderName, "..",
                    currentFolderInfo.getRealName(), currentFolderInfo.getRealPath(), true);
            backFolderInfo.setFolderToUpperLayer(true);
            int backId = backFolderInfo.getRealName().hashCode();
            mFileListView.addItem(QBU_FolderView.ViewType.VIEW_TYPE_FOLDER.ordinal(),
                    backFolderInfo.getDisplayName(), true, backFolderInfo, false, false, backId);
        }

        // Each row's id is the hash of that folder's real name. A null or empty list hides the
        // list and shows the no-files notice instead.
        if (folderList != null && folderList.size() > 0) {
            for (FolderSelectorInfo folder : folderList) {
                int uuid = folder.getRealName().hashCode();
                mFileListView.addItem(QBU_FolderView.ViewType.VIEW_TYPE_FOLDER.ordinal(), folder.getDisplayName(),
                        true, folder, false, false, uuid);
            }
            mFileListView.setVisibility(View.VISIBLE);
            if (mNoFileNoticeView != null) {
                mNoFileNoticeView.setVisibility(View.GONE);
            }
        } else {
            mFileListView.setVisibility(View.GONE);
            if (mNoFileNoticeView != null) {
                mNoFileNoticeView.setVisibility(View.VISIBLE);
            }
        }
        mFileListView.notifyDataSetChanged();
        // Makes doPrepareOptionMenu run again, so the add-folder visibility matches the new
        // location.
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Returns false when no folder is open; otherwise it reports whether the current folder is a
     * Qsync accepted folder.
     */
    private boolean getIsVirtualFolder() {
        boolean isVirtualFolder = false;
        if (mCurrentFolderInfo != null) {
            isVirtualFolder = mCurrentFolderInfo.isQsyncAcceptedFolder();
        }
        return isVirtualFolder;
    }

    /**
     * Rebuilds the whole breadcrumb bar from the stack. It adds a root crumb with id 0 and a null
     * tag, then, for each stacked folder, a separator with id path hash + 1 and a crumb with id
     * path hash. Unlike updateBreadCrumb, it does not split names that contain '/'.
     */
    private String updateBreadCrumbView() {
        String rootPath = "";
        String parentFolderName = "";
        if (getBreadCrumbRootDisplayText() != null) {
            rootPath = getBreadCrumbRootDisplayText();
        }
        if (isAtRoot()) {
            parentFolderName = rootPath;
        } else {
            if (mCurrentFolderInfo != null) {
                parentFolderName = mCurrentFolderInfo.getDisplayName();
            }
        }

        TextView rootNameTextView = getBreadCrumbTextView(rootPath, getHashCodeId(""), null);
        mBreadcrumbContainer.addView(rootNameTextView);

        int uuidId;
        FolderSelectorInfo folderObject;
        String folderPath;
        for (FolderSelectorInfo folder : mFolderInfoStack) {
            folderPath = "";
            folderObject = folder;
            if (folder != null && folder.getRealPath() != null) {
                folderPath = folder.getRealPath();
            }
            uuidId = getHashCodeId(folderPath);
            ImageView newSeparatorView = (ImageView) getSeparatorView(uuidId + 1);
            if (newSeparatorView != null) {
                mBreadcrumbContainer.addView(newSeparatorView);
            }

            TextView newTextView = getBreadCrumbTextView(folder.getDisplayName(), uuidId, folderObject);
            mBreadcrumbContainer.addView(newTextView);

        }
        if (mBreadcrumbScrollView != null) {
            // The scroll is posted so it runs after the new children are laid out, which keeps the
            // deepest crumb visible.
            mBreadcrumbScrollView.post(new Runnable() {
                public void run() {
                    mBreadcrumbScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                }
            });
        }
        return parentFolderName;
    }

    /**
     * Does one push or pop of the stack and the matching breadcrumb change, and sets
     * mCurrentFolderInfo to the given folder. It returns the label for the '..' row: the root text
     * at root, otherwise the current folder's display name.
     */
    private String updateBreadCrumb(boolean isAddFolder,
                                    FolderSelectorInfo currentFolderInfo,
                                    FolderSelectorInfo targetVisibleFolderInfo,
                                    List<FolderSelectorInfo> folderList) {
        mCurrentFolderInfo = currentFolderInfo != null ? currentFolderInfo : null;
        String parentFolderName = "";
        String parentFolderPath = mCurrentFolderInfo != null && mCurrentFolderInfo.getRealPath() != null ? mCurrentFolderInfo.getRealPath() : "";

        int uuidId = getHashCodeId(parentFolderPath);
        String rootPath = "";
        if (getBreadCrumbRootDisplayText() != null) {
            rootPath = getBreadCrumbRootDisplayText();
        }
        if (isAtRoot()) {
            parentFolderName = rootPath;
        } else {
            if (mCurrentFolderInfo != null) {
                parentFolderName = mCurrentFolderInfo.getDisplayName();
            }
        }
        // Skips the push when a view with this folder's id already exists, so adding the same
        // folder again does not stack it twice.
        if (isAddFolder && mRootView.findViewById(uuidId) != null) {
            return parentFolderName;
        }

        if (mCurrentFolderInfo != null) {
            if (isAddFolder) {
                mFolderInfoStack.push(mCurrentFolderInfo);
            } else {
                mFolderInfoStack.pop();
            }
        } else {
            if (mFolderInfoStack.size() > 0) {
                mFolderInfoStack.pop();
            }
        }

        // When the stack depth becomes exactly one, by a push or a pop, nasRealPathRoot is
        // re-derived from the current folder through the subclass.
        if (mFolderInfoStack.size() == 1) {
            nasRealPathRoot = getNasRealPath(mCurrentFolderInfo);
        }

        // The label is computed again because the push or pop above may have crossed between root
        // and non-root.
        if (isAtRoot()) {
            parentFolderName = rootPath;
        } else {
            if (mCurrentFolderInfo != null) {
                parentFolderName = mCurrentFolderInfo.getDisplayName();
            }
        }

        if (isAddFolder) {
            try {
                if (currentFolderInfo != null) {
                    ImageView newSeparatorView = getSeparatorView(uuidId + 1);
                    mBreadcrumbContainer.addView(newSeparatorView);
                }

                // A display name containing '/' is drawn as one clickable container of segments
                // with separators between them. Example: 'a/b' gives segments 'a' and 'b' with one
                // separator. '/a' still takes this branch, because split gives two parts, but its
                // empty first segment is skipped, leaving only 'a'.
                if (parentFolderName.split("/").length > 1) {
                    LinearLayout textViewContainer = getBreadCrumbTextViewWithSeparator(parentFolderName, uuidId, mCurrentFolderInfo);
                    textViewContainer.setBackgroundResource(R.drawable.selector_background_button);
                    mBreadcrumbContainer.addView(textViewContainer);
                } else {
                    TextView newTextView = getBreadCrumbTextView(parentFolderName, uuidId, mCurrentFolderInfo);
                    mBreadcrumbContainer.addView(newTextView);
                }
                if (mBreadcrumbScrollView != null) {
                    mBreadcrumbScrollView.post(new Runnable() {
                        public void run() {
                            mBreadcrumbScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                        }
                    });
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                int hashId = 0;
                // The crumb to remove is found by the target's path hash, or by the current
                // folder's path hash when there is no target. Both that crumb and its separator at
                // id + 1 are looked up from the root view.
                if (uuidId != 0 || targetVisibleFolderInfo != null) {
                    hashId = getHashCodeId(targetVisibleFolderInfo != null ? targetVisibleFolderInfo.getRealPath() : parentFolderPath);
                } else {
                    // 回到第一層顯示的是code id為0, 需獲取下一層的id去刪除BreadCrumb
                    List<FolderSelectorInfo> subFolderList = folderList;
                    hashId = getHashCodeId(subFolderList.get(0).getRealPath());
                    View nextView = mRootView.findViewById(hashId);
                    mBreadcrumbContainer.removeView(nextView);
                    View nextSeparatorView = mRootView.findViewById(hashId + 1);
                    mBreadcrumbContainer.removeView(nextSeparatorView);
                    return parentFolderName;
                }
                View nextView = mRootView.findViewById(hashId);
                mBreadcrumbContainer.removeView(nextView);
                View nextSeparatorView = mRootView.findViewById(hashId + 1);
                mBreadcrumbContainer.removeView(nextSeparatorView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return parentFolderName;
    }

    /**
     * Builds one crumb with the given id and tag. Tapping it passes the tag to
     * onClickParentFolder, so the root crumb passes null.
     */
    private TextView getBreadCrumbTextView(String name, int uuidId, FolderSelectorInfo folderSelectorInfo) {
        final TextView textView = new TextView(getContext());
        textView.setId(uuidId);
        textView.setText(name);

        // -2 is LayoutParams.WRAP_CONTENT, used for both width and height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
        int padding = Math.round(getResources().getDimension(R.dimen.qbu_commonItemPadding));
        textView.setPadding(0, padding, 0, padding);
        params.gravity = Gravity.CENTER_VERTICAL;

        textView.setLayoutParams(params);
        textView.setTag(folderSelectorInfo);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FolderSelectorInfo selectedFolderObject = (FolderSelectorInfo) textView.getTag();
                onClickParentFolder(selectedFolderObject);
            }
        });

        textView.setBackgroundResource(R.drawable.selector_background_button);
        textView.setTextAppearance(android.R.style.TextAppearance_Medium);
        textView.setTextColor(getResources().getColor(R.color.qbu_textColorPrimary, null));
        return textView;
    }

    /**
     * The container takes the crumb's id and tag, so removal by id and taps behave as they do for
     * a single crumb. The inner segment TextViews are not made clickable, so a tap on them reaches
     * the container's listener.
     */
    private LinearLayout getBreadCrumbTextViewWithSeparator(String name, int uuidId, FolderSelectorInfo folderSelectorInfo) {
        String[] folderNameSplit = name.split("/");
        String textViewName;
        final LinearLayout textViewContainer = new LinearLayout(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
        params.gravity = Gravity.CENTER_VERTICAL;
        textViewContainer.setLayoutParams(params);
        textViewContainer.setOrientation(LinearLayout.HORIZONTAL);
        textViewContainer.setId(uuidId);
        textViewContainer.setTag(folderSelectorInfo);
        textViewContainer.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                FolderSelectorInfo selectedFolderObject = (FolderSelectorInfo) textViewContainer.getTag();
                onClickParentFolder(selectedFolderObject);
            }
        });

        for (int i = 0; i < folderNameSplit.length; i++) {
            textViewName = folderNameSplit[i];
            if(textViewName.isEmpty()){
                continue;
            }
            TextView textView = new TextView(getContext());
            textView.setId(0);
            textView.setText(textViewName);
            LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(-2, -2);
            textViewParams.gravity = Gravity.CENTER_VERTICAL;
            textView.setLayoutParams(textViewParams);
            textViewContainer.addView(textView);

            if (i < folderNameSplit.length - 1) {
                // Separators inside a container use id + 100, which keeps them apart from the
                // crumb-level separator at id + 1 that updateBreadCrumb removes.
                ImageView newSeparatorView = getSeparatorView(uuidId + 100);
                textViewContainer.addView(newSeparatorView);
            }
        }

        return textViewContainer;
    }


    /**
     * Called with the crumb id + 1 for crumb separators and with id + 100 for separators inside a
     * split name.
     */
    abstract <T extends View> T getSeparatorView(int uuidId);

    /**
     * Each entry is a stack depth at which the confirm button is disabled.
     */
    abstract List<Integer> disableSelectButtonByFolderLayer();

    abstract String getBreadCrumbRootDisplayText();

    abstract boolean isShowBackItem();

    abstract String getNasRealPath(FolderSelectorInfo folderInfo);

    abstract void onLongClickListItem();

    /**
     * Root is defined only by an empty breadcrumb stack, not by mCurrentFolderInfo being null.
     */
    private boolean isAtRoot() {
        return mFolderInfoStack.size() == 0;
    }

    public final TextView getConfirmButton() {
        return mConfirmButton;
    }

    /**
     * E.g. folderPath: /var/www/api/upload/test
     * return /var/www/api/
     */
    protected static final String getParentFolderDir(String folderPath) {
        // Takes the directory part twice: first of the input, then of that result. A trailing
        // separator counts, so /a/b/ gives /a/ while /a/b gives /.
        String fileName = FilenameUtils.getFullPathNoEndSeparator(folderPath);
        String parentPath = FilenameUtils.getFullPath(fileName);
        return parentPath;
    }

    /**
     * E.g. folderPath: /var/www/api/upload/test
     * return upload
     */
    private static String getParentFolderName(String folderPath) {
        // A trailing separator shifts the result here too: /a/b gives a, but /a/b/ gives b.
        return FilenameUtils.getName(FilenameUtils.getFullPathNoEndSeparator(folderPath));
    }

    public void setSelectType(FolderSelectorActivity.SELECTOR_TYPE type) {
        selectorType = type;
    }


    /**
     * Posts the callback to the UI thread and drops it if the activity is gone or destroyed by the
     * time it runs. With no activity at call time, nothing is posted.
     */
    protected void runOnUiThread(final  IRunOnUiThreadCallback callback) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null || getActivity().isDestroyed()) {
                        return;
                    }
                    if (callback != null) {
                        callback.run();
                    }
                }
            });
        }
    }

    /**
     * @param isShow 關閉 OR 顯示
     * */
    protected void showProgressDialog(final boolean isShow, final boolean cancelableByTouchOutside, final boolean cancelableByKeyBack, final DialogInterface.OnDismissListener listener) {
        // Always switches to the UI thread. When showing, any dialog fragment reported by
        // QBU_DialogMgr is closed first and then a new progress dialog is opened; isShow false
        // only closes it.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || getActivity().isDestroyed()) {
                    return;
                }
                if (isShow) {
                    if(QBU_DialogMgr.getInstance().isDialogFragmentShow()){
                        QBU_DialogManagerV2.closeColorfulProgressDialog(getContext());
                    }
                    QBU_DialogManagerV2.showColorfulProgressDialog(getActivity(), cancelableByTouchOutside, cancelableByKeyBack, null, null);
                } else {
                    QBU_DialogManagerV2.closeColorfulProgressDialog(getContext());
                }
            }
        });
    }

    protected IFolderFileList getFolderFileListInterface() {
        return mIFolderFileList;
    }

    public interface ISelectFolder {
        void notifySelectFolder(FolderSelectorInfo folderSelectorInfo);
    }

    public interface IFolderFileList {
        Stack<FolderSelectorInfo> getFolderInfoStack();

        FolderSelectorInfo getCurrentFolderInfo();

        boolean getIsAtRoot();
    }

}
