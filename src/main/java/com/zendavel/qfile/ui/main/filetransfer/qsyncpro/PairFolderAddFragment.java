/*
 * Lets the user pick a local folder and a remote NAS folder, check that they can be paired, choose
 * a sync method, and then save the pair or continue to more sync settings. A BundleDataExt with a
 * non-empty local dir means an existing pair is being edited, which locks both pickers. Selector
 * answers arrive as request 310; a remote choice passes through a shared preference into case 311,
 * and each choice must pass FolderSyncPairManager.isPairFolderValid. Save runs
 * VerifyFolderInSpecialStatusThread, kept in FragmentViewModel, which checks a file-list limit
 * before adding or updating the pair.
 */
package com.zendavel.qfile.ui.main.filetransfer.qsyncpro;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zendavel.qfile.QfileApplication;
import com.zendavel.qfile.R;
import com.zendavel.qfile.qsyncpro.SimplifyUtils;
import com.zendavel.qfile.qsyncpro.common.DynamicPermissionManager;
import com.zendavel.qfile.qsyncpro.common.QsyncStatusShared;
import com.zendavel.qfile.qsyncpro.common.SystemConfigQsync;
import com.zendavel.qfile.qsyncpro.common.util.QAPReportUtil;
import com.zendavel.qfile.qsyncpro.common_type.EnumUtil;
import com.zendavel.qfile.qsyncpro.common_type.PairFolderInfo;
import com.zendavel.qfile.qsyncpro.controller.CgiController;
import com.zendavel.qfile.qsyncpro.core.FolderSyncPairManager;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.core.TeamFolderManager;
import com.zendavel.qfile.qsyncpro.database.BlackListDatabaseManager;
import com.zendavel.qfile.qsyncpro.interfaces.IThreadCallback;
import com.zendavel.qfile.qsyncpro.interfaces.ThreadInterface;
import com.zendavel.qfile.qsyncpro.transferstatus.SessionManager;
import com.zendavel.qfile.qsyncpro.transferstatus.SyncFileManager;
import com.zendavel.qfile.ui.base.BasisBottomSheetFragment;
import com.zendavel.qfile.ui.base.BasisCustomViewFragment;
import com.zendavel.qfile.ui.base.BasisFragment;
import com.zendavel.qfile.ui.base.BasisInterface;
import com.zendavel.qfile.ui.main.filetransfer.qsyncpro.folderSelector.FolderSelectorActivity;
import com.zendavel.qfile.ui.main.filetransfer.qsyncpro.folderSelector.FolderSelectorInfo;
import com.zendavel.qfile.ui.util.UtilsUi;
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogManagerV2;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.debugtools.DebugLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.parceler.Parcel;

/**
 * Selection state lives in plain fields that are mirrored to the saved-instance Bundle. The
 * verification thread, and the flags its callbacks read, live in FragmentViewModel.
 */
public class PairFolderAddFragment extends BasisFragment {
    /**
     * Sent back as the fragment result code after an existing pair is updated. It is also the
     * request code the update path passes to the add callback.
     */
    public static final int REQUEST_CODE_PAIR_FOLDER_EDIT = 5479;
    public static final int REQUEST_CODE_PAIR_FOLDER_DELETE = 5480;
    /**
     * Registered in onCreate. A result with this code only refreshes the selective-sync count
     * text.
     */
    public static final int REQUEST_SELECTIVE_SYNC = 5481;

    public static final String INTENT_SET_LOCAL_DIR = "LOCAL_DIR";
    public static final String INTENT_SET_NAS_REAL_PATH = "NAS_REAL_PATH";
    public static final String INTENT_SET_REMOTE_DIR = "REMOTE_DIR";
    public static final String INTENT_SERVER_UNIQUE_ID = "SERVER_UNIQUE_ID";
    /**
     * Key under which launchedByClz is returned in the result sent when the fragment is destroyed.
     */
    public static final String INTENT_LAUNCHED_BY = "LAUNCHED_BY_CLZ";
    /**
     * Saved-state keys. onCreate reads each one back with the same default its field starts with.
     */
    private static final String KEY_IS_EDIT = "KEY_IS_EDIT";
    private static final String KEY_SELECT_LOCAL_DIR = "KEY_SELECT_LOCAL_DIR";
    private static final String KEY_SELECT_REMOTE_DIR = "KEY_SELECT_REMOTE_DIR";
    private static final String KEY_SELECT_NAS_REAL_PATH = "KEY_SELECT_NAS_REAL_PATH";
    private static final String KEY_SERVER_UNIQUE_ID = "KEY_SERVER_UNIQUE_ID";
    private static final String KEY_SYNC_METHOD_CHOOSE_POSITION = "KEY_SYNC_METHOD_CHOOSE_POSITION";
    private static final String KEY_IS_REMOTE_PATH_SELECTED = "KEY_IS_REMOTE_PATH_SELECTED";
    private static final String KEY_IS_LOCAL_PATH_SELECTED = "KEY_IS_LOCAL_PATH_SELECTED";
    /**
     * DIALOG_ID_001 is the syncing-in-progress note and 002 the sync-method chooser, whose view
     * comes from getDialogCustomView. 003 is the pairing error and 004 the file-limit note.
     */
    private static final int DIALOG_ID_001 = 3720311;
    private static final int DIALOG_ID_002 = 3720312;
    private static final int DIALOG_ID_003 = 3720313;
    private static final int DIALOG_ID_004 = 3720314;
    /**
     * Set from the bundle in doOnViewCreated. It is true when a local dir is supplied, which
     * disables both folder pickers and switches the toolbar title.
     */
    private boolean mIsEdit = false;
    /**
     * Stays "" unless the bundle or saved state supplies a non-empty id. It keys every manager and
     * database lookup below.
     */
    private String mServerUniqueId = "";
    private String mSelectLocalDir;
    /**
     * Can hold the NAS real path instead of the display dir when the chosen folder has a
     * team-folder prefix; see case 311.
     */
    private String mSelectRemoteDir;
    private String mSelectNASRealPath;
    private View mEmptyValueRemoteFolder;
    private View mEmptyValueLocalFolder;
    /**
     * -1 means no method has been chosen yet. Otherwise the value is both the SyncMethod ordinal
     * and the index into getSyncMethodOptionText, so those two orders must match. Save and Next
     * turn -1 into 0.
     */
    private int mSyncMethodChoosePosition = -1;
    private FragmentViewModel mVM;
    /**
     * Holds the temporary blocking folders and the previously selected remote folder. This
     * fragment clears them on back and when the remote choice changes.
     */
    private PairFolderSelectSyncFragment.PairFolderSelectSyncFragmentVM mPairFolderSelectSyncFragmentVM;
    private View mGroupSelectFolderRemote;
    private View mGroupSelectFolderLocal;
    private TextView mRemoteSelectedTextView;
    private TextView mLocalSelectedTextView;
    private View mSelectSyncBlock;
    private View mSelectSyncMethod;
    private TextView mSelectiveSyncTextView;
    private TextView mSyncMethodText;
    /**
     * Opens the folder selector for both local and remote choices. Its answers come back as
     * request 310.
     */
    private ActivityResultLauncher<Intent> resultLauncher;
    private ActivityResultLauncher<Intent> resultScopeStorageLauncher;
    /**
     * These flags gate the Save/Next menu items and checkIsFillCorrectPairPath. Each turns true
     * only after a choice passes validation, or at once in edit mode.
     */
    private boolean isRemotePathSelected=false;
    private boolean isLocalPathSelected = false;
    @Override
    public String getFragmentTag() {
        return PairFolderAddFragment.class.getSimpleName();
    }

    @Override
    public boolean doOnBackPress() {
        mPairFolderSelectSyncFragmentVM.deleteAllTempedBlockingFolder(mServerUniqueId);
        return false;
    }

    @Override
    protected QBU_BaseFragment.Config.Builder createConfig(QBU_BaseFragment.Config.Builder config) {
        return config.setLayoutRes(R.layout.fragment_pair_folder_add)
                .setToolbarTitle(getString(mIsEdit ? R.string.edit_paired_sync_folder : R.string.add_paired_sync_folder))
                .setOptionMenuId(R.menu.fragment_pair_folder_add_actions)
                .setOptionMenuIconTintColor(R.color.dn_toolbarIconTint_MainPage);
    }

    @Override
    public void onCreateViewModel() {
        super.onCreateViewModel();
        mVM = obtainViewModel(FragmentViewModel.class, null);
        mPairFolderSelectSyncFragmentVM = obtainViewModel(PairFolderSelectSyncFragment.PairFolderSelectSyncFragmentVM.class, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mIsEdit = savedInstanceState.getBoolean(KEY_IS_EDIT, false);
            mSelectLocalDir = savedInstanceState.getString(KEY_SELECT_LOCAL_DIR);
            mSelectRemoteDir = savedInstanceState.getString(KEY_SELECT_REMOTE_DIR);
            mSelectNASRealPath = savedInstanceState.getString(KEY_SELECT_NAS_REAL_PATH);
            mServerUniqueId = savedInstanceState.getString(KEY_SERVER_UNIQUE_ID, "");
            mSyncMethodChoosePosition = savedInstanceState.getInt(KEY_SYNC_METHOD_CHOOSE_POSITION, -1);
            isRemotePathSelected = savedInstanceState.getBoolean(KEY_IS_REMOTE_PATH_SELECTED,false);
            isLocalPathSelected = savedInstanceState.getBoolean(KEY_IS_LOCAL_PATH_SELECTED,false);
        }

        registerFragmentResult(REQUEST_SELECTIVE_SYNC);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Each value stored here is read back in onCreate under the same key. A new field that
        // must survive recreation needs an entry in both places.
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_IS_EDIT, mIsEdit);
        outState.putString(KEY_SELECT_LOCAL_DIR, mSelectLocalDir);
        outState.putString(KEY_SELECT_REMOTE_DIR, mSelectRemoteDir);
        outState.putString(KEY_SELECT_NAS_REAL_PATH, mSelectNASRealPath);
        outState.putString(KEY_SERVER_UNIQUE_ID, mServerUniqueId);
        outState.putInt(KEY_SYNC_METHOD_CHOOSE_POSITION, mSyncMethodChoosePosition);
        outState.putBoolean(KEY_IS_REMOTE_PATH_SELECTED,isRemotePathSelected);
        outState.putBoolean(KEY_IS_LOCAL_PATH_SELECTED,isLocalPathSelected);
    }

    @Override
    public void onSetCallbackListener() {
        super.onSetCallbackListener();
        if (mVM.mVerifyFolderInSpecialStatusThread != null) {
            mVM.mVerifyFolderInSpecialStatusThread.setCallback(
                    getVerifyFolderInSpecialStatusThreadCallback(),
                    getPairFolderAddCallback());
        }
    }

    @Override
    protected void doOnViewCreated(View rootView, Bundle savedInstanceState) {
        mGroupSelectFolderRemote = rootView.findViewById(R.id.group_select_folder_remote);
        mGroupSelectFolderLocal = rootView.findViewById(R.id.group_select_folder_local);
        mRemoteSelectedTextView = (TextView) rootView.findViewById(R.id.select_folder_remote);
        mLocalSelectedTextView = (TextView) rootView.findViewById(R.id.select_folder_local);
        mSelectSyncBlock = rootView.findViewById(R.id.group_selective_sync);
        mSelectSyncMethod = rootView.findViewById(R.id.group_select_sync_method);
        mSyncMethodText = rootView.findViewById(R.id.sync_method);
        mSelectiveSyncTextView = (TextView) rootView.findViewById(R.id.selective_sync);

        mEmptyValueRemoteFolder = rootView.findViewById(R.id.empty_value_remote_folder);
        mEmptyValueLocalFolder = rootView.findViewById(R.id.empty_value_local_folder);

        // Request code 310 must match the case in onBasisActivityResult that reads the selector's
        // answer.
        resultLauncher =
                registerActivityResultLauncher(310);
        // Used by the positive button of the manage-external-storage dialog in getDialogPositiveOnClickListener.
        resultScopeStorageLauncher =
                registerActivityResultLauncher(DynamicPermissionManager.REQUEST_CODE_MANAGE_EXTERNAL_STORAGE);

        // The cast expects the caller to have supplied a BundleDataExt, the type carried by its
        // Parcelable wrapper.
        BundleDataExt bundleData = (BundleDataExt) SimplifyUtils.Fragments.getBundleData(this);
        mVM.mIsStartFromQsyncEnableInstall = bundleData.isStartFromQsyncEnableInstall;
        mVM.launchedByClz = bundleData.launchedByClz;
        if (TextUtils.isEmpty(bundleData.selectLocalDir) == false) {
            mIsEdit = true;
            mSelectLocalDir = bundleData.selectLocalDir;
            mSelectRemoteDir = bundleData.selectRemoteDir;
            mSelectNASRealPath = bundleData.selectNASRealPath;
            isRemotePathSelected = true;
            isLocalPathSelected = true;
        }
        else {
            mIsEdit = false;
        }
        // An empty id keeps the restored value or the "" default.
        if (TextUtils.isEmpty(bundleData.serverUniqueId) == false) {
            mServerUniqueId = bundleData.serverUniqueId;
        }

        getConfig().toolbarTitle = getString(mIsEdit ? R.string.edit_paired_sync_folder : R.string.add_paired_sync_folder);
        init((ViewGroup) rootView);
    }

    @Override
    protected void doPrepareOptionMenu(Menu menu) {
        boolean isQsyncEnabled = QsyncStatusShared.getInstance().isQsyncEnabled();
        boolean isNextBtnEnable = (isLocalPathSelected && isRemotePathSelected);
        List<Pair<String, Integer>> strColorList = new ArrayList<Pair<String, Integer>>();
        //Save
        MenuItem menuSave = menu.findItem(R.id.action_save);

        int saveColorId = isNextBtnEnable? R.color.dn_toolbarIconTint_MainPage : R.color.dn_textColorDisable;
        // Each title is rebuilt as coloured text from a one-entry list, which is cleared before it
        // is reused for Next.
        strColorList.add(new Pair<String, Integer>(menuSave.getTitle().toString(), saveColorId));
        menuSave.setTitle(UtilsUi.createDifferentColorText(getContext(), strColorList));
        menuSave.setVisible(isQsyncEnabled && !mVM.mIsStartFromQsyncEnableInstall);
        menuSave.setEnabled(isNextBtnEnable);

        //Next
        MenuItem menuNext = menu.findItem(R.id.action_next);
        String nextStringBtn = menuNext.getTitle().toString();
        strColorList.clear();
        int nextColorId = isNextBtnEnable? R.color.dn_toolbarIconTint_MainPage : R.color.dn_textColorDisable;
        strColorList.add(new Pair<String, Integer>(nextStringBtn, nextColorId));
        menuNext.setTitle(UtilsUi.createDifferentColorText(getContext(), strColorList));
        menuNext.setVisible(!isQsyncEnabled || mVM.mIsStartFromQsyncEnableInstall);
        menuNext.setEnabled(isNextBtnEnable);
        super.doPrepareOptionMenu(menu);
    }

    @Override
    protected boolean doOnOptionItemSelected(int menuId) {
        // Unknown ids also return true.
        switch (menuId) {
            case R.id.action_next:
                doGotoSyncConfig();
                break;

            case R.id.action_save:
                doSaveAction();
                break;
        }
        return true;
    }

    /**
     * Saves nothing. After both paths are checked, it passes a single enabled PairFolderInfo, the
     * server id and the install-flow flag to PairFolderSyncConfigMainFragment, which is added on
     * top of this screen in the main container.
     */
    private void doGotoSyncConfig() {
        if(!checkIsFillCorrectPairPath()){
            return;
        }

        // With no choice, the first SyncMethod constant is used, the same one the first picker
        // option selects.
        if (mSyncMethodChoosePosition == -1) {
            mSyncMethodChoosePosition = 0;
        }

        // The server is looked up by id for its NAS uid, which the pair info needs.
        QCL_Server qcl_server = new QBW_ServerController(getContext()).getServer(mServerUniqueId);
        String displayDir = TeamFolderManager.getInstance().getAcceptTeamFolderDispName(getContext(), mServerUniqueId, true, mSelectRemoteDir);
        // The trailing true, false and -1L match what the save path passes when it creates a new
        // pair.
        List<PairFolderInfo> pairFolderInfoList = Arrays.asList(new PairFolderInfo(QfileApplication.mAppContext,mServerUniqueId, qcl_server.getNASUid(), mSelectLocalDir, mSelectRemoteDir,
                mSelectNASRealPath, displayDir, EnumUtil.SyncMethod.values()[mSyncMethodChoosePosition],true,
                false, -1L));
        PairFolderSyncConfigMainFragment pairFolderSyncConfigMainFragment = new PairFolderSyncConfigMainFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_SERVER_UNIQUE_ID, mServerUniqueId);
        bundle.putParcelableArrayList("KEY_PAIR_FOLDER_LIST", new ArrayList<>(pairFolderInfoList));
        bundle.putBoolean("KEY_IS_START_FROM_QSYNCENABLEINSTALL", mVM.mIsStartFromQsyncEnableInstall);
        pairFolderSyncConfigMainFragment.setArguments(bundle);
        SimplifyUtils.Fragments.addFragmentToMainContainer(findManageFragmentHost(), pairFolderSyncConfigMainFragment, true);
    }

    @Override
    public void onBasisActivityResult(int requestCode, int resultCode, Intent data) {
        super.onBasisActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case REQUEST_SELECTIVE_SYNC:
                uiUpdateSelectiveSyncText();
                break;
            case 310:
                if (data != null) {
                    FolderSelectorInfo obj = (FolderSelectorInfo) data.getSerializableExtra("SELECT_FOLDER");
                    // A missing type yields -1, which matches no selector type, so the answer is
                    // ignored.
                    int folderType = data.getIntExtra("SELECT_FOLDER_TYPE", -1);
                    if (folderType == FolderSelectorActivity.SELECTOR_TYPE.TYPE_LOCAL.ordinal() ||
                            folderType == FolderSelectorActivity.SELECTOR_TYPE.TYPE_LOCAL_CUSTOM_ROOT.ordinal()) {
                        // The raw path is validated and shown in the text and tag, while the
                        // stored mSelectLocalDir is the formatDir version.
                        String selectDir = obj.getRealPath();
                        if (onPairFolderSelected(mServerUniqueId, false, selectDir, "")) {
                            mSelectLocalDir = SyncUtils.formatDir(selectDir);
                            if (mLocalSelectedTextView != null) {
                                mLocalSelectedTextView.setText(selectDir);
                                mLocalSelectedTextView.setTag(selectDir);
                                isLocalPathSelected = true;
                                // A failed menu refresh is only logged; the selection stays
                                // recorded and the flag stays set.
                                try {
                                    findToolbarOwner().invalidateOptionMenu();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    if (folderType == FolderSelectorActivity.SELECTOR_TYPE.TYPE_REMOTE.ordinal() ||
                            folderType == FolderSelectorActivity.SELECTOR_TYPE.TYPE_REMOTE_CUSTOM_ROOT.ordinal()) {
                        // The remote display dir reaches case 311 through this preference rather
                        // than through the intent, and it also serves as the remembered last
                        // remote choice.
                        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("qsync_preferences", Context.MODE_PRIVATE);
                        sharedPreferences.edit().putString("PreferencesPhotoUploadForderPath", obj.getDisplayDir()).apply(); //Store last remote selected path
                        String strDir = SyncUtils.formatDir(obj.getDisplayDir());
                        // Choosing a different remote folder drops the temporary blocking folders
                        // saved for other paths and keeps those under the new one.
                        if(!mPairFolderSelectSyncFragmentVM.mPrevSelectFolder.equals(strDir)) {
                            mPairFolderSelectSyncFragmentVM.deleteAllTempedBlockingFolderExceptPath(mServerUniqueId, strDir);
                        }
                        // Recorded so the next remote choice can be compared against it.
                        mPairFolderSelectSyncFragmentVM.setPrevSelectFolder(strDir);
                        // Re-dispatching as 311 with the same intent lets that case read
                        // SELECT_NAS_REAL_PATH from it.
                        onBasisActivityResult(311, Activity.RESULT_OK, data);
                    }
                }
                break;
            case 311: {
                SharedPreferences settings = getActivity().getSharedPreferences("qsync_preferences", Context.MODE_PRIVATE);
                String default_path = settings.getString("PreferencesPhotoUploadForderPath", "");
                // A team-folder path loses its prefix before formatting.
                // "/home/.Qsync/.Qtf_TeamFolder/Proj" contains "/.Qtf_TeamFolder", so
                // "/home/.Qsync/.Qtf_TeamFolder/" is removed and "Proj" goes to formatDir.
                String strDir = SyncUtils.formatDir(default_path.contains("/.Qtf_TeamFolder") ? default_path.replace("/home/.Qsync/.Qtf_TeamFolder/","") : default_path);

                String strNASRealPath = "";
                if (data != null && data.hasExtra("SELECT_NAS_REAL_PATH"))
                    strNASRealPath = data.getStringExtra("SELECT_NAS_REAL_PATH");
                // Without the extra, "" is formatted.
                strNASRealPath = SyncUtils.formatDir(strNASRealPath);

                // Kept so a rejected folder leaves the previous choice, which is still shown.
                String prevRemoteDir = mSelectRemoteDir;
                String prevNASRealPath = mSelectNASRealPath;
                mSelectRemoteDir = strDir;
                // For a team-folder NAS path, the stored remote dir is the NAS real path, while
                // validation and display still use strDir.
                if (TeamFolderManager.isTeamFolderPrefix(strNASRealPath))
                    mSelectRemoteDir = strNASRealPath;

                mSelectNASRealPath = strNASRealPath;

                // On rejection the previous remote dir is restored, and the remote text is not
                // updated.
                if (onPairFolderSelected(mServerUniqueId, true, strDir, strNASRealPath)) {
                    // Paths under "/home/.Qsync" are shown under "/Qsync"; "/home/.Qsync/docs"
                    // displays as "/Qsync/docs" after formatDir.
                    String strDispDir = SyncUtils.formatDir(strDir.startsWith("/home/.Qsync") ? strDir.replace("/home/.Qsync","/Qsync") : strDir);
                    uiSetRemotePairFolder(mSelectRemoteDir ,strDispDir);

                    uiUpdateSelectiveSyncText();
                } else {
                    mSelectRemoteDir = prevRemoteDir;
                    mSelectNASRealPath = prevNASRealPath;
                }
                break;
            }
        }
    }

    @Override
    public void onBottomSheetMenuClick(BasisBottomSheetFragment.MenuItemData item, Object attachedData) {
        super.onBottomSheetMenuClick(item, attachedData);
    }

    @Override
    protected void doOnViewDestroyed() {
        if (isDestroyOnly()) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(INTENT_LAUNCHED_BY, mVM.launchedByClz);
            setFragmentResult(this, 1384, Activity.RESULT_OK, bundle);
        }
    }

    @Override
    protected void doOnDynamicPermissionGranted(int requestCode, List<Integer> permissions) {
        if (permissions == null || permissions.size() <= 0)
            return;

        for (Integer permission : permissions) {
            switch (permission) {
                case 200:// for local
                    FolderSelectorActivity.openSelector(this, resultLauncher, FolderSelectorActivity.SELECTOR_TYPE.TYPE_LOCAL, mServerUniqueId, getString(R.string.set_location));
                    return;
            }
        }
    }

    @Override
    protected void doOnDynamicPermissionDenied(int requestCode, List<Integer> permissions) {
        Toast.makeText(getContext(), getContext().getString(R.string.str_collection_no_permission), Toast.LENGTH_LONG).show();
    }

    /**
     * Edit mode disables both pickers, greys their text and hides their arrows. Add mode gives
     * each picker a click that opens the selector of its type through resultLauncher. init then
     * fills the folder texts and enables the selective-sync row only for a non-empty remote dir.
     * It also loads the sync method from an existing pair when none has been chosen.
     */
    private void init(ViewGroup rootView) {
        if (mIsEdit) {
            mGroupSelectFolderLocal.setEnabled(false);
            UtilsUi.setTextViewDisable(getContext(), getView(), new int[]{R.id.select_folder_local_title, R.id.select_folder_local},
                    R.color.qbu_textColorDisable);
            UtilsUi.setViewVisibility(getView(), new int[]{R.id.next_local}, View.INVISIBLE);
        } else {
            mGroupSelectFolderLocal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FolderSelectorActivity.openSelector(PairFolderAddFragment.this, resultLauncher, FolderSelectorActivity.SELECTOR_TYPE.TYPE_LOCAL, mServerUniqueId, getString(R.string.set_location));
                }
            });
        }

        if (mRemoteSelectedTextView != null) {
            // With no remote dir, the placeholder text also goes into the tag, as
            // uiSetRemotePairFolder does for real paths.
            if (TextUtils.isEmpty(mSelectRemoteDir)) {
                String emptyText = getString(R.string.choose_paired_remote_folder);
                mRemoteSelectedTextView.setText(emptyText);
                mRemoteSelectedTextView.setTag(emptyText);
            } else {
                String strDir = SyncUtils.formatDir(mSelectRemoteDir.startsWith("/home/.Qsync") ? mSelectRemoteDir.replace("/home/.Qsync","/Qsync") : mSelectRemoteDir);
                uiSetRemotePairFolder(mSelectRemoteDir, strDir);
            }
            // The empty-value hints start hidden.
            mEmptyValueRemoteFolder.setVisibility(View.GONE);
        }

        if (mLocalSelectedTextView != null) {
            // The local text shows mSelectLocalDir as stored, or the placeholder when it is empty.
            String selectedText = TextUtils.isEmpty(mSelectLocalDir) ? getString(R.string.choose_paired_local_folder) : mSelectLocalDir;
            mLocalSelectedTextView.setText(selectedText);
            mLocalSelectedTextView.setTag(selectedText);
            mEmptyValueLocalFolder.setVisibility(View.GONE);
        }

        if (mIsEdit) {
            mGroupSelectFolderRemote.setEnabled(false);
            UtilsUi.setTextViewDisable(getContext(), getView(), new int[]{R.id.select_folder_remote_title, R.id.select_folder_remote},
                    R.color.qbu_textColorDisable);
            UtilsUi.setViewVisibility(getView(), new int[]{R.id.next_remote}, View.INVISIBLE);
        } else {
            mGroupSelectFolderRemote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FolderSelectorActivity.openSelector(PairFolderAddFragment.this, resultLauncher, FolderSelectorActivity.SELECTOR_TYPE.TYPE_REMOTE, mServerUniqueId, getString(R.string.set_location));
                }
            });
        }

        if (SyncUtils.isStringNotEmpty(mSelectRemoteDir)) {
            UtilsUi.setTextViewEnable(getContext(), getView(),
                    new int[]{R.id.selective_sync_title, R.id.selective_sync, R.id.selective_sync_text},
                    R.color.qbu_textColorPrimary);
            UtilsUi.setViewVisibility(getView(), new int[]{R.id.edit_select_remote_folder_next_icon}, View.VISIBLE);
        } else {
            UtilsUi.setTextViewDisable(getContext(), getView(),
                    new int[]{R.id.selective_sync_title, R.id.selective_sync, R.id.selective_sync_text},
                    R.color.qbu_textColorDisable);
            UtilsUi.setViewVisibility(getView(), new int[]{R.id.edit_select_remote_folder_next_icon}, View.INVISIBLE);
        }
        if (mSelectSyncBlock != null) {
            mSelectSyncBlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The remote dir is checked at click time, since it can be chosen after init
                    // sets up this listener.
                    if (mSelectRemoteDir == null || mSelectRemoteDir.isEmpty()) {
                        return;
                    }
                    FolderSyncPairManager folderSyncPairManager = FolderSyncPairManager.getInstance(getActivity());
                    // While any pair on this server is syncing, the selective-sync screen is not
                    // opened and a one-button note is shown instead.
                    if (folderSyncPairManager.getPairFolderSyncingCount(mServerUniqueId) > 0) {
                        QBU_DialogManagerV2.showMessageDialog_1Btn(getContext(), DIALOG_ID_001,
                                getString(R.string.str_note), getString(R.string.has_one_paired_folder_syncing),
                                true, null, R.string.ok, null);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("PairFolderSelectSyncFragment.start_path", mSelectRemoteDir);
                        bundle.putString("PairFolderSelectSyncFragment.server_unique_id", mServerUniqueId);

                        PairFolderSelectSyncFragment fragment = new PairFolderSelectSyncFragment();
                        fragment.setArguments(bundle);
                        SimplifyUtils.Fragments.addFragmentToMainContainer(findManageFragmentHost(), fragment, true);
                    }
                }
            });
        }

        uiUpdateSelectiveSyncText();

        // A paired team folder whose NAS folder is lost keeps the qtf://ServerName/{OriginalDir} form
        if (mSelectRemoteDir != null) {
            FolderSyncPairManager folderSyncPairManager = FolderSyncPairManager.getInstance(getActivity());
            PairFolderInfo pairFolderInfo = folderSyncPairManager.searchPairFolderInfo(mServerUniqueId, mSelectRemoteDir);
            if(pairFolderInfo != null){
                if (pairFolderInfo.remotePath.startsWith("qtf://") && pairFolderInfo.isErrorPaused()
                        && pairFolderInfo.isNasPairFolderLost()) {
                    UtilsUi.setTextViewDisable(getContext(), getView(),
                            new int[]{R.id.selective_sync_title, R.id.selective_sync, R.id.selective_sync_text},
                            R.color.qbu_textColorDisable);
                    UtilsUi.setViewVisibility(getView(), new int[]{R.id.edit_select_remote_folder_next_icon}, View.INVISIBLE);
                }
            }
        }

        FolderSyncPairManager folderSyncPairManager = FolderSyncPairManager.getInstance(getContext());

        PairFolderInfo pairFolderInfo = folderSyncPairManager.getPairFolderInfo(mServerUniqueId, mSelectRemoteDir);
        // An existing pair's method is used only when no position has been chosen or restored; a
        // restored choice wins.
        if (pairFolderInfo != null && mSyncMethodChoosePosition == -1) {
            mSyncMethodChoosePosition = pairFolderInfo.syncMethod.ordinal();
        }

        // With no position, the sync method text keeps its layout value.
        if (mSyncMethodChoosePosition > -1) {
            mSyncMethodText.setText(getSyncMethodOptionText().get(mSyncMethodChoosePosition));
        }

        mSelectSyncMethod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BasisCustomViewFragment.newInstance(getString(R.string.sync_method), DIALOG_ID_002, PairFolderAddFragment.class)
                        .append(findManageFragmentHost(), true);
            }
        });
    }

    /**
     * When the row is enabled, it shows how many blacklist entries exist for this server and
     * remote dir. A count of 3 gives the "exclusive" string formatted with "3", and 0 gives
     * "none". A disabled row always shows "none".
     */
    private void uiUpdateSelectiveSyncText() {
        if(mSelectiveSyncTextView != null) {
            String textEmpty = getString(R.string.str_none);

            if (mSelectiveSyncTextView.isEnabled()) {
                long count = BlackListDatabaseManager.getInstance().queryCount(mServerUniqueId, mSelectRemoteDir);
                String text = (count > 0) ? getString(R.string.exclusive, String.valueOf(count)) : textEmpty;
                mSelectiveSyncTextView.setText(text);
            } else {
                mSelectiveSyncTextView.setText(textEmpty);
            }
        }
    }

    /**
     * The order of this list defines the positions stored in mSyncMethodChoosePosition.
     */
    private List<String> getSyncMethodOptionText() {
        return Arrays.asList(getString(R.string.two_way),
                getString(R.string.upload_only),
                getString(R.string.download_only));
    }

    @Override
    public View getDialogCustomView(int dialogId) {
        View view = null;

        switch (dialogId) {
            case DIALOG_ID_002:
                view = View.inflate(getContext(), R.layout.fragment_select_sync_method, null);
                final RadioGroup radioGroup = view.findViewById(R.id.mRadioGroup);
                List<String> options = getSyncMethodOptionText();

                List<EnumUtil.SyncMethod> syncMethodList = Arrays.asList(EnumUtil.SyncMethod.Both, EnumUtil.SyncMethod.UploadOnly, EnumUtil.SyncMethod.DownloadOnly);
                final List<Integer> buttonIdList = Arrays.asList(R.id.mRadioButton0, R.id.mRadioButton1, R.id.mRadioButton2);

                ColorStateList colorStateList = UtilsUi.getRadioButtonGeneralColorStateList(getContext());

                // i walks every child while j counts only RadioButtons, so other children in the
                // group do not shift which label a button receives. The button whose j equals the
                // current position starts checked.
                for (int i = 0, j = 0; i < radioGroup.getChildCount(); i++) {
                    if (radioGroup.getChildAt(i) instanceof RadioButton) {
                        final RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);
                        radioButton.setText(options.get(j));
                        radioButton.setButtonTintList(colorStateList);
                        if (j == mSyncMethodChoosePosition) {
                            radioButton.setChecked(true);
                        }
                        j++;
                    }
                }

                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Uses the position held before this change, compared with Both's ordinal,
                        // so the flag reflects the earlier choice.
                        mVM.isSyncMethodChanged = (mSyncMethodChoosePosition > EnumUtil.SyncMethod.Both.ordinal());
                        // The new position is the checked button's index in buttonIdList, and
                        // making a choice closes the dialog.
                        mSyncMethodChoosePosition = buttonIdList.indexOf(checkedId);
                        mSyncMethodText.setText(options.get(mSyncMethodChoosePosition));
                        BasisCustomViewFragment.finish(findManageFragmentHost());
                    }
                });

                FolderSyncPairManager folderSyncPairManager = FolderSyncPairManager.getInstance(getContext());
                PairFolderInfo pairFolderInfo = folderSyncPairManager.getPairFolderInfo(mServerUniqueId, mSelectRemoteDir);
                // For an existing pair, the group is checked at the chosen position, or at the
                // pair's own method when none has been chosen.
                if (pairFolderInfo != null) {
                    radioGroup.check(buttonIdList.get(mSyncMethodChoosePosition == -1 ? pairFolderInfo.syncMethod.ordinal() : mSyncMethodChoosePosition));
                }
                break;
        }
        return view;
    }

    /**
     * Returns false, with no dialog, for an empty path. Otherwise the path goes into a one-element
     * pair array, in the first slot for remote and the second for local, and FolderSyncPairManager
     * validates it. The reported path is read back from that slot after the call. Only RESULT_OK
     * returns true; any other result goes to showErrorDialog and returns false.
     */
    protected boolean onPairFolderSelected(String serverUniqueId, boolean isRemotePath, String path, String nasRealPath) {
        if (!SyncUtils.isStringNotEmpty(path)) {
            return false;
        }

        long[] offlineBrowsingCount = new long[1];
        Pair<String, String>[] pairArray;

        if (isRemotePath) {
            pairArray = new Pair[]{new Pair<String, String>(path, "")};
        } else {
            pairArray = new Pair[]{new Pair<String, String>("", path)};
        }

        FolderSyncPairManager folderSyncPairManager = FolderSyncPairManager.getInstance(getContext());
        EnumUtil.ResultSelectPairFolder resultSelectPairFolder = folderSyncPairManager.isPairFolderValid(serverUniqueId, isRemotePath, path, pairArray);
        String selectPath;
        if (isRemotePath) {
            selectPath = pairArray[0].first;
        } else {
            selectPath = pairArray[0].second;
        }

        if (resultSelectPairFolder == EnumUtil.ResultSelectPairFolder.RESULT_OK) {
            return true;
        }

        String errStr = getString(R.string.failed_to_pair_folder);
        showErrorDialog(errStr, isRemotePath, resultSelectPairFolder, offlineBrowsingCount[0], selectPath);
        return false;
    }

    /**
     * The first switch picks a message for four results and returns early for any other result. A
     * one-button dialog is shown for the already-paired and auto-upload results.
     */
    protected void showErrorDialog(String errTitleStr, boolean isRemotePath, EnumUtil.ResultSelectPairFolder resultSelectPairFolder, long offlineBrowsingCount, String selectPath) {
        String errDescriptionStr = "";
        switch (resultSelectPairFolder) {
            case HAD_SET_AS_SYNC_FOLDER:
            case CONTAIN_SYNC_THIS_FOLDER:
                errDescriptionStr = getString(R.string.folder_has_been_paired);
                break;
            case HAD_SET_BY_AUTO_UPLOAD:
                errDescriptionStr = getString(R.string.folder_has_been_set_up_as_auto_upload);
                break;
            case CONTAIN_OFFLINE_BROWSING_FILE:
                errDescriptionStr = getString(R.string.this_folder_contain_offline_browsing_file, String.valueOf(offlineBrowsingCount));
                break;
            default:
                return;
        }
        switch (resultSelectPairFolder) {
            case HAD_SET_AS_SYNC_FOLDER:
            case CONTAIN_SYNC_THIS_FOLDER:
            case HAD_SET_BY_AUTO_UPLOAD:
                QBU_DialogManagerV2.showMessageDialog_1Btn(getActivity(), DIALOG_ID_003,
                        errTitleStr, errDescriptionStr, true,
                        null, R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                break;
        }
    }

    /**
     * Marks the remote side selected and refreshes the menu even when dir is empty. Only the
     * enabled state of the selective-sync row depends on dir.
     */
    private void uiSetRemotePairFolder(String dir, String displayDir) {
        if (mRemoteSelectedTextView != null) {
            mRemoteSelectedTextView.setText(getRemoteDispPath(displayDir));
            mRemoteSelectedTextView.setTag(getRemoteDispPath(displayDir));
            isRemotePathSelected = true;
            try {
                findToolbarOwner().invalidateOptionMenu();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (SyncUtils.isStringNotEmpty(dir)) {
                UtilsUi.setTextViewEnable(getContext(), getView(),
                        new int[]{R.id.selective_sync_title, R.id.selective_sync, R.id.selective_sync_text},
                        R.color.qbu_textColorPrimary);
            } else {
                UtilsUi.setTextViewDisable(getContext(), getView(),
                        new int[]{R.id.selective_sync_title, R.id.selective_sync, R.id.selective_sync_text},
                        R.color.qbu_textColorDisable);
            }
        }
    }

    String getRemoteDispPath(String displayDir) {
        String teamFolderDisp = TeamFolderManager.getInstance().getAcceptTeamFolderPathToDisplayPathIfQtf(getContext(), mServerUniqueId, true, displayDir);
        return teamFolderDisp.startsWith("qtf://") ? getContext().getString(R.string.folder_no_longer_exist) : teamFolderDisp;
    }

    /**
     * Does nothing while offline files are being cancelled, or when either path is missing. The
     * server comes from SyncFileManager's login server, or is looked up by id and then stored as
     * that login server. The thread is stored in the view model before it starts, so
     * onSetCallbackListener can rebind its callbacks after recreation.
     */
    private void doSaveAction() {
        if (SyncFileManager.getInstance(getContext()).isDoingCancelOfflineFiles()) {
            Toast.makeText(getContext(), getString(R.string.pause_cancel_multiple_offline), Toast.LENGTH_LONG).show();
            return;
        }

        if(!checkIsFillCorrectPairPath()){
            return;
        }

        if (mSyncMethodChoosePosition == -1) {
            mSyncMethodChoosePosition = 0;
        }

        EnumUtil.SyncMethod syncMethod = EnumUtil.SyncMethod.values()[mSyncMethodChoosePosition];

        QCL_Server server = null;
        server = SyncFileManager.getInstance(getContext()).getLoginServer();
        if (server == null) {
            server = new QBW_ServerController(getContext()).getServer(mServerUniqueId);
            SyncFileManager.getInstance(getContext()).setLoginServer(server);
        }
        // isFirstPair is false, so the first-pair report in run is not sent for this save.
        // syncEnable is true, so the pair is saved as enabled.
        mVM.mVerifyFolderInSpecialStatusThread = new FragmentViewModel.VerifyFolderInSpecialStatusThread(false, server, mSelectRemoteDir, mSelectLocalDir, mSelectNASRealPath, syncMethod, true);
        mVM.mVerifyFolderInSpecialStatusThread.setCallback(
                getVerifyFolderInSpecialStatusThreadCallback(),
                getPairFolderAddCallback());
        mVM.mVerifyFolderInSpecialStatusThread.start();
    }

    /**
     * A side counts as missing only when its text view exists and its flag is false. A side that
     * is present, or has no text view, has its empty-value hint hidden. Example: remote chosen and
     * local not gives false and hides only the remote hint.
     */
    private boolean checkIsFillCorrectPairPath(){
        boolean isRemoteNextAvailable = true;
        boolean isLocalNextAvailable = true;
        if (mRemoteSelectedTextView != null && !isRemotePathSelected) {
            isRemoteNextAvailable = false;
        } else {
            mEmptyValueRemoteFolder.setVisibility(View.GONE);
        }
        if (mLocalSelectedTextView != null && !isLocalPathSelected) {
            isLocalNextAvailable = false;
        } else {
            mEmptyValueLocalFolder.setVisibility(View.GONE);
        }
        return isRemoteNextAvailable&&isLocalNextAvailable;
    }

    /**
     * Passed to the thread as its first callback. onThreadStart is called from the worker thread
     * and shows the progress dialog; onThreadCompletedUI hides it. onThreadCompleted receives the
     * file-limit flag as requestCode and the threshold as resultCode. A flag of 0 does nothing;
     * any other value posts the limit note, so flag 1 with threshold 100000 shows "100000" in both
     * places.
     */
    private IThreadCallback getVerifyFolderInSpecialStatusThreadCallback() {
        return new IThreadCallback() {
            @Override
            public void onThreadStart() {
                showProgressDialog(PairFolderAddFragment.this, true, false, false, null);
            }

            @Override
            public void onThreadCompletedUI() {
                showProgressDialog(PairFolderAddFragment.this, false, false, false, null);
            }

            @Override
            public void onThreadCompleted(int requestCode, int resultCode, Object... data) {
                switch (requestCode) {
                    case 0:
                        break;
                    default:
                        // resultCode carries the folder's maximum file count
                        runOnUiThread(PairFolderAddFragment.this, new Runnable() {
                            @Override
                            public void run() {
                                QBU_DialogManagerV2.showMessageDialog_1Btn(getActivity(), DIALOG_ID_004,
                                        getString(R.string.str_note),
                                        getString(R.string.error_message_folder_reach_max_file_threshold, String.valueOf(resultCode), String.valueOf(resultCode)),
                                        R.string.ok, null);
                            }
                        });
                }
            }

            @Override
            public void onCancelled() {
            }
        };
    }

    /**
     * Second callback. On the update path, the thread calls onThreadCompleted with
     * REQUEST_CODE_PAIR_FOLDER_EDIT. For a new pair, the callback goes to
     * FolderSyncPairManager.PairFolderAdd. onThreadCompletedUI shows a success toast and closes
     * the screen, and onCancelled, which run calls when it throws, shows a failure toast.
     */
    private IThreadCallback getPairFolderAddCallback() {
        return new IThreadCallback() {
            @Override
            public void onThreadStart() {
                runOnUiThread(PairFolderAddFragment.this, () -> {
                });
            }

            @Override
            public void onThreadCompletedUI() {
                runOnUiThread(PairFolderAddFragment.this, () -> {
                    String resultMessage = getString(R.string.task_has_been_set_up);
                    Toast.makeText(getContext(), resultMessage, Toast.LENGTH_LONG).show();
                    SimplifyUtils.Fragments.finishFragment(findManageFragmentHost());
                });
            }

            @Override
            public void onThreadCompleted(int requestCode, int resultCode, Object... data) {
                // Other request codes are ignored here.
                if (requestCode == REQUEST_CODE_PAIR_FOLDER_EDIT) {
                    runOnUiThread(PairFolderAddFragment.this, () -> {
                        // Hides the progress dialog, then returns the stored pair and the
                        // method-changed flag as this fragment's result before closing it.
                        showProgressDialog(PairFolderAddFragment.this, false, false, false, null);

                        FolderSyncPairManager folderSyncPairManager = FolderSyncPairManager.getInstance(getContext());
                        PairFolderInfo pairFolderInfo = folderSyncPairManager.getPairFolderInfo(mServerUniqueId, mSelectRemoteDir);

                        Bundle bundle = new Bundle();
                        bundle.putBoolean("IS_SYNC_METHOD_CHANGED", mVM.isSyncMethodChanged);
                        bundle.putParcelable("CHOOSE_PAIR_FOLDER_INFO", pairFolderInfo);
                        setFragmentResult(REQUEST_CODE_PAIR_FOLDER_EDIT, Activity.RESULT_OK, bundle);
                        SimplifyUtils.Fragments.finishFragment(findManageFragmentHost());
                    });
                }
            }

            @Override
            public void onCancelled() {
                runOnUiThread(PairFolderAddFragment.this, () -> {
                    String resultMessage = getString(R.string.new_pair_folder_create_fail);
                    Toast.makeText(getContext(), resultMessage, Toast.LENGTH_LONG).show();
                });
            }
        };
    }

    @Override
    public DialogInterface.OnClickListener getDialogPositiveOnClickListener(int dialogId) {
        switch (dialogId) {
            case DynamicPermissionManager.DIALOG_ID_MANAGE_EXTERNAL_STORAGE_PERMISSION: {
                // The permission dialog's confirm button starts the scoped-storage flow through
                // resultScopeStorageLauncher.
                return DynamicPermissionManager.getScopeStoragePermissionPositiveBtnClickListener(resultScopeStorageLauncher);
            }
        }
        return null;
    }

    /**
     * Start-up arguments; serverUniqueId comes from the base BundleData. A non-empty
     * selectLocalDir puts the fragment into edit mode, and isStartFromQsyncEnableInstall makes
     * Next show instead of Save.
     */
    @Parcel
    public static class BundleDataExt extends SimplifyUtils.Fragments.BundleData {
        public boolean isStartFromQsyncEnableInstall = false;
        public String selectLocalDir;
        public String selectRemoteDir;
        public String selectNASRealPath;
        public Class<?> launchedByClz = null;
    }

    /**
     * Holds what onSetCallbackListener and the callbacks read back: the running verification
     * thread, the install-flow flag, launchedByClz and isSyncMethodChanged.
     */
    public static class FragmentViewModel extends BasisInterface.FragmentUtils.BasisViewModel {
        String serverUniqueId;
        public boolean isSyncMethodChanged = false;
        public int autoSyncChooseIndex;
        int prevSingleChoiceSelected;
        boolean mIsStartFromQsyncEnableInstall = false;
        boolean isAskedNotificationChannelQsync = false;
        boolean isAskedNotificationChannelImport = false;
        VerifyFolderInSpecialStatusThread mVerifyFolderInSpecialStatusThread;
        Class<?> launchedByClz;

        /**
         * Runs one save on a worker thread. It lists the remote folder, checks the file-limit
         * status, and only then adds or updates the pair.
         */
        static class VerifyFolderInSpecialStatusThread extends Thread implements ThreadInterface {
            private boolean mIsFirstPair;
            private QCL_Server mServer;
            private String mSelectRemoteDir;
            private String mSelectLocalDir;
            private String mSelectNASRealPath;
            private EnumUtil.SyncMethod syncMethod;
            private Boolean syncEnable;
            private IThreadCallback callback;
            private IThreadCallback pairFolderAddCallback;

            public VerifyFolderInSpecialStatusThread(boolean isFirstPair, QCL_Server server,
                                                     String selectRemoteDir, String selectLocalDir, String selectNASRealPath,
                                                     EnumUtil.SyncMethod syncMethod, final Boolean syncEnable) {
                mIsFirstPair = isFirstPair;
                mServer = server;
                mSelectRemoteDir = selectRemoteDir;
                mSelectLocalDir = selectLocalDir;
                mSelectNASRealPath = selectNASRealPath;
                this.syncMethod = syncMethod;
                this.syncEnable = syncEnable;
            }

            @Override
            public void setCallback(IThreadCallback... callbacks) {
                // Expects at least two callbacks: index 0 drives the progress dialog and the
                // file-limit note, and index 1 receives the add result.
                callback = callbacks[0];
                pairFolderAddCallback = callbacks[1];
            }

            public void run() {
                // Thread.run does nothing here, because no Runnable was given to the constructor.
                super.run();

                if (callback != null) {
                    callback.onThreadStart();
                }

                int maxFileListReachStatus = 0;
                int maxFileListThreshold = 0;
                try {
                    Context context = QfileApplication.mAppContext;
                    QBW_CommandResultController commandResultController = new QBW_CommandResultController();
                    // Lists the remote folder through a session acquired for mServer.
                    String jsonString = CgiController.getFileList(context,
                            SessionManager.getSingletonObject().acquireSession(mServer, new QBW_CommandResultController()),
                            mSelectRemoteDir,
                            0L, 1, null, true, -1, 0,
                            true, false, commandResultController, null);

                    DebugLog.log("191120 - getFileList response:" + jsonString);
                    // An empty response, or one that fails to parse, adds nothing and reports flag
                    // 0, so no note and no toast appear.
                    if (SyncUtils.isStringNotEmpty(jsonString)) {
                        ObjectMapper mapper = new ObjectMapper();
                        // Unknown properties are ignored and property names match regardless of
                        // case.
                        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                        mapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
                        JsonNode responseResult = null;

                        try {
                            responseResult = mapper.readTree(jsonString);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        if (responseResult != null) {
                            // A missing status reads as 0 through asInt.
                            int status = responseResult.at("/status").asInt();
                            // Any parsed response records this server as the current sync server
                            // and the selected login server, whatever its status.
                            SystemConfigQsync.setCurrentSyncServer(context, mServer.getUniqueID(), mServer.getNASUid(), true);
                            SystemConfigQsync.setSelectedLoginServer(context, mServer.getUniqueID(), true);

                            // Only status 50 sets the flag that blocks the add. The threshold
                            // stays 0 if Max_File_List is absent.
                            if (status == 50) {
                                maxFileListReachStatus = 1;

                                if (responseResult.has("Max_File_List") == true) {
                                    maxFileListThreshold = responseResult.at("/Max_File_List").asInt();
                                }
                            }

                            // The pair is added or updated only when the flag is 0, and the
                            // first-pair report is sent only when mIsFirstPair is set.
                            if (maxFileListReachStatus == 0) {
                                doPairFolderAddTask(mServer.getUniqueID(), mServer.getNASUid(), mSelectRemoteDir, mSelectLocalDir, mSelectNASRealPath, syncMethod, syncEnable);

                                if (mIsFirstPair) {
                                    QAPReportUtil.sendEnableQsync(mServer.getUniqueID());
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception from the listing, the parsing or the add is reported through
                    // the second callback's onCancelled, and finally still runs.
                    e.printStackTrace();
                    if (pairFolderAddCallback != null) {
                        pairFolderAddCallback.onCancelled();
                    }
                } finally {
                    // Always runs, even after an exception. The progress dialog is hidden first,
                    // then the status and threshold are reported. After an exception, status 0
                    // is reported.
                    if (callback != null) {
                        callback.onThreadCompletedUI();
                        callback.onThreadCompleted(maxFileListReachStatus, maxFileListThreshold, new Object[]{null});
                    }
                }
            }

            /**
             * An existing pair for this remote dir is updated in place with the new method and
             * enabled state, then reported through the second callback as
             * REQUEST_CODE_PAIR_FOLDER_EDIT. Otherwise a new PairFolderInfo with the team-folder
             * display name goes to PairFolderAdd, which receives the same callback.
             */
            protected void doPairFolderAddTask(String mServerUniqueId, String selectNASUid, String selectRemoteDir, String selectLocalDir, String selectNASRealPath, EnumUtil.SyncMethod syncMethod, final Boolean syncEnable) {
                Context context = QfileApplication.mAppContext;
                FolderSyncPairManager folderSyncPairManager = FolderSyncPairManager.getInstance(context);
                // Same Folder exists in Remote
                if (folderSyncPairManager.isFolderSyncRemoteFolder(mServerUniqueId, selectRemoteDir)) {
                    PairFolderInfo pairFolderInfo = folderSyncPairManager.getPairFolderInfo(mServerUniqueId, selectRemoteDir);
                    pairFolderInfo.syncMethod = syncMethod;
                    pairFolderInfo.setEnabled(syncEnable, EnumUtil.PAIR_FOLDER_PAUSE_BY.BY_PAUSE_AND_RESUME);
                    // The changed info is written back under the same server and remote dir.
                    folderSyncPairManager.updatePairFolderInfo(mServerUniqueId, selectRemoteDir, pairFolderInfo);

                    if (pairFolderAddCallback != null) {
                        pairFolderAddCallback.onThreadCompleted(REQUEST_CODE_PAIR_FOLDER_EDIT, 0, new Object[]{null});
                    }
                } else {
                    String displayDir = TeamFolderManager.getInstance().getAcceptTeamFolderDispName(context, mServerUniqueId, true, selectRemoteDir);
                    PairFolderInfo pairFolderInfo = new PairFolderInfo(context, mServerUniqueId, selectNASUid, selectLocalDir, selectRemoteDir, selectNASRealPath, displayDir, syncMethod, syncEnable, false, -1L);
                    folderSyncPairManager.PairFolderAdd(Arrays.asList(pairFolderInfo), this.pairFolderAddCallback);
                }
            }
        }
    }
}
