package com.zendavel.qfilehd.activity.nasfilelist;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.view.ActionMode;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.zendavel.media.R;
import com.zendavel.qfilehd.activity.globalsettings.GlobalSettingsFragment;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.common.uicomponent.MultiSelectAdapter;
import com.zendavel.qfilehd.qne.QneHelpUtils;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import java.util.LinkedList;

import org.talraren.filemanager.FileManagerActivity;

public class NasFileListFragmentWithCom extends BaseFileListFragment implements MultiSelectAdapter.OnFileInfoClickListener,MultiSelectAdapter.OnFileItemClickListener, SwipeRefreshLayout.OnRefreshListener{

    private QCL_Session session = null;


    private LinkedList<String> mLinkedCurrentFolderPath = new LinkedList<>();
    private String currentPath = "";

    private enum PickMode {
        MODE_SINGLE_PICK,
        MODE_MULTI_PICK;
    }
    private PickMode currentPickMode = PickMode.MODE_SINGLE_PICK;
    private boolean mMultiSelectFromLongClick = false;

    public static int resumePosition = -1;
    public BackgroundOperationTask mBackgroundTask = null;

    private int mDoFilterList = 0;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ActionMode mActionMode = null;

    private boolean mIsTeamFolderListPage;
    private boolean isFromQget;
    private boolean mKeepCurrnetPos;

    private View.OnClickListener enterRefreshEvent;
    private View.OnClickListener advancedSearchCancelEvent;
    private View.OnClickListener enterAddFolderEvent;
    private View.OnClickListener enterUploadEvent;
    private View.OnClickListener enterAirPlayEvent;
    private View.OnClickListener enterDLNAEvent;
    private View.OnClickListener pickModeEvent;

    /**
     * Runs only on the main thread; a call from any other thread returns without touching the
     * adapters or the view.
     */
    private void updateFileListLayout(boolean expend) {
        if(Looper.getMainLooper() == Looper.myLooper()) {
            // Both adapters are built once, on the first call, over the same mFileList. Later
            // calls only push the current session and data into them.
            if (mFileListAdapter == null) {
                QCL_Server server = ((NasFileListActivity)mActivity).getServer();
                // currentPickMode.ordinal() passes the pick mode as an int: 0 for
                // MODE_SINGLE_PICK, 1 for MODE_MULTI_PICK.
                mFileListAdapter = new MultiSelectAdapter(mActivity, server, session, mFileList, com.zendavel.qfile.R.layout.hd_listview_item,
                        new String[]{"ItemImage", "ItemTitle", "ItemText", "ItemSize", "listImage"},
                        new int[]{com.zendavel.qfile.R.id.ItemImage, R.id.ItemTitle, com.zendavel.qfile.R.id.ItemText, com.zendavel.qfile.R.id.ItemSize, com.zendavel.qfile.R.id.listImage},
                        currentPickMode.ordinal(), mListView);
                mFileListAdapter.setListViewType(true);
                mFileListAdapter.setOnFileInfoClickListener(null);
                mFileListAdapter.setOnFileItemClickListener(null);
                mFileGridAdapter = new MultiSelectAdapter(mActivity, server, session, mFileList, com.zendavel.qfile.R.layout.listview_item,
                        new String[]{"ItemImage", "ItemTitle", "ItemText", "ItemSize", "listImage"},
                        new int[]{com.zendavel.qfile.R.id.ItemImage, R.id.ItemTitle, com.zendavel.qfile.R.id.ItemText, com.zendavel.qfile.R.id.ItemSize, com.zendavel.qfile.R.id.listImage},
                        currentPickMode.ordinal(), mGridView);
                mFileGridAdapter.setListViewType(false);
                mFileGridAdapter.setOnFileInfoClickListener(null);
                mFileGridAdapter.setOnFileItemClickListener(null);

            } else {
                mFileListAdapter.updateSessionInfo(session);
                mFileListAdapter.setData(mFileList);
                mFileGridAdapter.updateSessionInfo(session);
                mFileGridAdapter.setData(mFileList);
            }

            // Rebuilds the whole view list from mFileList. Folders are added with a first argument
            // of 0 and files with 1.
            if (mFileList != null) {
                mFileListGridView.dropItemList();
                QCL_Server server = ((NasFileListActivity)mActivity).getServer();
                for (int i = 0; i < mFileList.size(); i++) {
                    FileItem myFileItem = mFileList.get(i);
                    if (CommonResource.isFolderType(myFileItem.getType())) {
                        String path = CommonResource.getCurrentFolderPath();
                        if (mDoFilterList == 1) {
                            // A null or empty folder name falls back to "Qsync", so the row never
                            // shows a blank title.
                            String qsyncServiceFolderName = myFileItem.getName() != null && !myFileItem.getName().isEmpty() ? myFileItem.getName() : "Qsync";
                            mFileListGridView.addItem(0, qsyncServiceFolderName, true, true, myFileItem);

                        } else if (path != null && !path.equals("/") && !path.equals("")) {
                            if (mIsTeamFolderListPage) {
                                mFileListGridView.addItem(0, myFileItem.getName(), false, false, false, myFileItem);
                            }
                            else if (CommonResource.isRecycleBinFolder(myFileItem.getName()) && !QneHelpUtils.isQNEServer(session.getServer())) {
                                mFileListGridView.addItem(0, myFileItem.getName(), true, true, false, myFileItem);
                            } else if (CommonResource.isQsyncShareByOther(myFileItem.getQsyncShareId())) {
                                mFileListGridView.addItem(0,myFileItem.getName(),true,true,false,myFileItem);
                            }
                            else if (myFileItem.getType().equals(CommonResource.TEAM_ROOT_FOLDER_TYPE)) {
                                mFileListGridView.addItem(0, getActivity().getString(R.string.accepted_team_folder), false, false, false, myFileItem);
                            } else {
                                mFileListGridView.addItem(0, myFileItem.getName(), true, true, myFileItem);
                            }
                        } else if (!QneHelpUtils.isQNEServer(server) && !myFileItem.getType().equals(CommonResource.REMOTE_FOLDER_TYPE)) {
                            if (myFileItem.getType().equals(CommonResource.CACHEMOUNT_FOLDER_TYPE)) {
                                mFileListGridView.addItem(0, CommonResource.getFolderDisplayName(myFileItem.getName()), true, false, false, myFileItem);
                            } else if (CommonResource.ICON_TYPE_ISO.equals(myFileItem.getIconType()) ||
                                    myFileItem.getType().equals(CommonResource.QSYNC_FOLDER_TYPE) ||
                                    CommonResource.ICON_TYPE_EXTERNAL_USB.equals(myFileItem.getIconType()) ||
                                    CommonResource.ICON_TYPE_MTP.equals(myFileItem.getIconType()) ||
                                    CommonResource.ICON_TYPE_ODD.equals(myFileItem.getIconType())) {
                                mFileListGridView.addItem(0, CommonResource.getFolderDisplayName(myFileItem.getName()), true, false, false, myFileItem);
                            } else if (myFileItem.getType().equals(CommonResource.TEAM_ROOT_FOLDER_TYPE)) {
                                mFileListGridView.addItem(0, CommonResource.getFolderDisplayName(myFileItem.getName()), false, false, false, myFileItem);
                            } else if (myFileItem.isEncryption()) {
                                mFileListGridView.addItem(0, CommonResource.getFolderDisplayName(myFileItem.getName()), true, false, false, myFileItem);
                            } else if (null != server && server.isQGenie()) {
                                // Names are matched without regard to case, so "QSYNC", "Sd" and
                                // "usb" all take this branch.
                                if (myFileItem.getName().equalsIgnoreCase("qsync")||myFileItem.getName().equalsIgnoreCase("sd")||myFileItem.getName().equalsIgnoreCase("usb")) {
                                    mFileListGridView.addItem(0, CommonResource.getFolderDisplayName(myFileItem.getName()), true, false, false, myFileItem);
                                } else {
                                    mFileListGridView.addItem(0, CommonResource.getFolderDisplayName(myFileItem.getName()), true, false, myFileItem);
                                }
                            } else {
                                mFileListGridView.addItem(0, CommonResource.getFolderDisplayName(myFileItem.getName()), true, false, myFileItem);
                            }
                        } else if (CommonResource.isRemoteCloudDefaultIcon(myFileItem.getRemoteProtocol())) {
                            mFileListGridView.addItem(0, CommonResource.getFolderDisplayName(myFileItem.getName()), true, false, false, myFileItem);
                        } else {
                            mFileListGridView.addItem(0, CommonResource.getFolderDisplayName(myFileItem.getName()), true, false, false,
                                    20, myFileItem);
                        }
                    } else {
                        mFileListGridView.addItem(1, mFileList.get(i).getName(), true, true, myFileItem);
                    }
                }

                // mKeepCurrnetPos lasts for one refresh only. It is cleared right after use, so
                // the next rebuild goes back to passing true.
                mFileListGridView.notifyDataSetChanged(!mKeepCurrnetPos);
                mKeepCurrnetPos = false;
            }
            // Runs even when mFileList is null, so the adapters always follow the shared current
            // folder path.
            mFileListAdapter.setCurrentPath(CommonResource.getCurrentFolderPath());
            mFileGridAdapter.setCurrentPath(CommonResource.getCurrentFolderPath());
            mFileListGridView.setDisPlayMode(mListViewType ? 1 : 0);
            startLoadingThumbnail();
        }

    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int position = info.position;

        // Only the exact FOLDER_TYPE counts as a folder here. Other folder types that isFolderType
        // accepts are passed on as non-folders.
        boolean isFolder = mFileList.get(position).getType().equals(CommonResource.FOLDER_TYPE);

        int command = 0;

        // Maps context menu item ids to detail command codes. Ids 4 and 5, and any unlisted id,
        // return false and are not handled.
        switch (item.getItemId()) {
            case 0:
                command = 8;
                break;
            case 1:
                command = 6;
                break;
            case 2:
                command = 7;
                break;
            case 3:
                command = 5;
                break;
            case 6:
                command = 3;
                break;
            case 7:
                command = 14;
                break;
            case 8:
                command = 15;
                break;
            case 9:
                command = 1;
                break;
            default:
                return false;
        }

        doFileDetailCommand(isFolder, position, command);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the top fragment reacts to menu items. Any other fragment passes them straight to
        // super.
        if (!((NasFileListActivity) mActivity).isCurrnetTopFragment(this)){
            return super.onOptionsItemSelected(item);
        }

        // Re-syncs the shared folder path if it has drifted from this fragment's own path.
        if(!CommonResource.getCurrentFolderPath().equalsIgnoreCase(getTempCurrentFolderPath())) {
            setCurrentFolderPathToCom(null);
        }
        QCL_Server server = ((NasFileListActivity)mActivity).getServer();

        switch (item.getItemId()) {
            case com.zendavel.qfile.R.id.action_add_folder:
                enterAddFolderEvent.onClick(null);
                break;
            case com.zendavel.qfile.R.id.action_upload:
                enterUploadEvent.onClick(null);
                break;
            case com.zendavel.qfile.R.id.action_airplay:
                enterAirPlayEvent.onClick(null);
                break;
            case com.zendavel.qfile.R.id.action_dlna:
                enterDLNAEvent.onClick(null);
                break;
            case com.zendavel.qfile.R.id.action_refresh:
                enterRefreshEvent.onClick(null);
                break;
            case com.zendavel.qfile.R.id.action_empty_recycle_bin:
                doEmptyRecycleBin(currentPath);
                break;
            case com.zendavel.qfile.R.id.action_advance_search:
                advancedSearchCancelEvent.onClick(null);
                break;
            case com.zendavel.qfile.R.id.action_sorting:
                showSortingOptionMenu(false);
                break;
            case com.zendavel.qfile.R.id.action_edit:
                // While an action mode is open, a second edit request is ignored.
                if(mActionMode != null) {
                    break;
                }
                mMultiSelectFromLongClick = false;
                pickModeEvent.onClick(null);
                mFileListGridView.setActionMode(true);
                break;
            case com.zendavel.qfile.R.id.action_view:{
                viewTypeChanged(!mListViewType);
                break;
            }
            case 1:
                Intent intent = new Intent();
                intent.setClass(mActivity, FileManagerActivity.class);
                intent.putExtra("server", server);
                intent.putExtra("limit", GlobalSettingsFragment.getFolderSize(mActivity, 0))
                        .putExtra("header", getResources().getString(R.string.qbu_download_folder))
                        .putExtra("MODE", 1);
                startActivity(intent);
                break;
            case 2:
                Intent i = new Intent();
                i.setClass(mActivity, GlobalSettingsFragment.class);
                i.putExtra("server", server);
                startActivity(i);
                break;
            default:
                break;
        }

        // Every handled item also falls through to super.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        // Stops the swipe spinner before the refresh starts.
        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        enterRefreshEvent.onClick(null);
    }

    /**
     * Checks run in a fixed order, and the first match wins. Multi-pick mode is left first and
     * returns 0. Then come Qget (4), filter mode 1 (1) and filter mode 2 (2 or 3). After that the
     * folder depth decides: 1 for an empty stack, 2 for depth 1 or exactly /home/.Qsync, and 3 for
     * anything deeper.
     */
    public int needProecessInBasUI()
    {
        if(currentPickMode == PickMode.MODE_MULTI_PICK){
            resetToSinglePickMode();
            startLoadingThumbnail();
            return 0;
        }else if (isFromQget){
            return 4;
        }else if(mDoFilterList == 1) {
            return 1;
        } else if(mDoFilterList == 2) {
            String strPath = "";
            // Segments already carry their leading slash, so plain joining gives a full path. For
            // example, "/home" + "/.Qsync" gives "/home/.Qsync".
            for (int i = 0; i < mLinkedCurrentFolderPath.size(); i++) {
                strPath += mLinkedCurrentFolderPath.get(i);
            }
            if(CommonResource.isMyFavoriteFolder(strPath)){
                return 2;
            }else{
                return 3;
            }
        } else if (mLinkedCurrentFolderPath != null && mLinkedCurrentFolderPath.size() > 0) {
            if (mLinkedCurrentFolderPath.size() == 1) {
                return 2;
            }
            if (mLinkedCurrentFolderPath.size() == 2 && mLinkedCurrentFolderPath.get(0).equals("/home")
                    && mLinkedCurrentFolderPath.get(1).equals("/.Qsync")) {
                return 2;
            }
            return 3;
        }
        return 1;
    }
    
    public boolean keyDownEvent(int keyCode, KeyEvent event)
    {
        // Only the back key is handled. Any other key returns false so the caller can process it.
        if (keyCode != android.view.KeyEvent.KEYCODE_BACK) {
            return false;
        }
        // Any running listing is cancelled before the folder changes, so stale results do not land
        // in the new folder.
        if (mBackgroundTask != null) {
            mBackgroundTask.cancel(true);
            mBackgroundTask = null;
        }
        // In multi-pick mode, back only leaves selection and stays in the same folder.
        if(currentPickMode == PickMode.MODE_MULTI_PICK){
            resetToSinglePickMode();
            startLoadingThumbnail();
            return true;
        }else {
            // Going up a level drops the saved scroll position shared by all instances.
            resumePosition = -1;
            if(!currentPath.equals("/") && !currentPath.equals("")) {
                resetToSinglePickMode();
            }

            // The path stack holds one entry per folder level. Popping the last entry and pushing
            // the stack back to the shared path moves the view up one level.
            if (mLinkedCurrentFolderPath.size() > 0) {
                mLinkedCurrentFolderPath.removeLast();
                setCurrentFolderPathToCom(mLinkedCurrentFolderPath);
                if (mBackgroundTask != null) {
                    mBackgroundTask.cancel(true);
                    mBackgroundTask = null;
                }
                resetCountInfo();
                new BackgroundOperationTask(CommonResource.getCurrentFolderPath(), null).execute("doListItemsInCurrentPath");

                return true;
            }else {
                // With an empty stack there is nowhere left to go up, so back is left unconsumed
                // for the activity to handle.
                return false;
            }
        }
    }

    @Override
    protected void sortingTypeChanged(int oldSortingType, int oldSortingDirection, int newSortingType, int newSortingDirection, boolean ignoreCheckChanged) {
        // Preferences are written and the list refreshed only when the type or the direction
        // really changed.
        if (oldSortingType != newSortingType ||
                oldSortingDirection != newSortingDirection) {
            SharedPreferences mSharedPreferences = mActivity.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor mPreferencesEditor = mSharedPreferences.edit();
            mPreferencesEditor.putInt("file_list_sorting_type", newSortingType);
            mPreferencesEditor.putInt("file_list_sorting_direction", newSortingDirection);
            // commit() writes synchronously, so the refresh below reads the new sort settings.
            mPreferencesEditor.commit();
            enterRefreshEvent.onClick(null);
        }
    }

}
