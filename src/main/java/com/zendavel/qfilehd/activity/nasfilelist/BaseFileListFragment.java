package com.zendavel.qfilehd.activity.nasfilelist;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanmetro.base.ui.widget.dialogFrag.QBU_DialogManagerV2;
import com.lanmetro.base.ui.widget.folderview.QBU_FolderView;
import com.lanmetro.base.ui.widget.listener.QBU_SortingDialogOnClickListener;
import com.zendavel.qfile.R;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.common.uicomponent.MultiSelectAdapter;
import com.zendavel.qfilehd.mediaplayer.MediaPlayerManager;
import com.zendavel.qfilehd.multizone.MultiZoneManager;

import java.util.ArrayList;

/**
 * Base of the tablet's NAS file lists: the host activity, the list shown as a list or as a grid
 * (the "is list view" preference; a folder view replaces both where the page has one), the media
 * players and output devices the list plays to, the sorting menu ("file_list_sorting_type" and
 * "_direction") and the file-detail commands, which the details pane sends as a local broadcast
 * and the visible list carries out (doFileDetailCommand).
 */
public abstract class BaseFileListFragment extends Fragment {
    public static final String ACTION_FILE_DETAIL_COMMAND = "com.zendavel.qfilehd.action.FILE_DETAIL_COMMAND";
    private static final String EXTRA_IS_FOLDER = "isFolder";
    private static final String EXTRA_POSITION = "position";
    private static final String EXTRA_COMMAND = "command";

    protected Activity mActivity = null;
    protected ListView mListView = null;
    protected GridView mGridView = null;
    protected QBU_FolderView mFileListGridView = null;
    /** The grid's column count; 0 or less keeps the layout's. */
    protected int mGridViewNumColumns = 0;
    protected ArrayList<FileItem> mFileList = new ArrayList<>();
    protected boolean mListViewType = true;
    /** The adapters behind the list and the grid, over the same files. */
    protected MultiSelectAdapter mFileListAdapter = null;
    protected MultiSelectAdapter mFileGridAdapter = null;
    protected MediaPlayerManager mAudioPlayerManager = null;
    protected MediaPlayerManager mVideoPlayerManager = null;
    protected MediaPlayerManager mPhotoPlayerManager = null;
    protected MultiZoneManager mMultiZoneManager = null;
    protected Handler mDoRecoverHandler = null;
    protected Handler mDoReamneHandler = null;
    protected Handler mDoQENCEncryptHandler = null;
    protected Handler mDoQENCDecryptHandler = null;
    /** Request codes of the players and settings the list starts; the pages number them. */
    protected int REQUEST_STREAMING_VIDEO_PLAYER = 0;
    protected int REQUEST_STREAMING_EXTERNAL_PLAYER = 1;
    protected int REQUEST_DOWNLOAD_FILE_VIDEO_PLAYER = 2;
    protected int REQUEST_VIDEO_TRANSCODE_SETTINGS = 3;

    private final BroadcastReceiver mFileDetailCommandReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            doFileDetailCommand(intent.getBooleanExtra(EXTRA_IS_FOLDER, false),
                    intent.getIntExtra(EXTRA_POSITION, -1), intent.getIntExtra(EXTRA_COMMAND, -1));
        }
    };

    /** Tells the lists to carry out command on the item at position (isFolder: it is a folder). */
    public static void sendFileDetailCommandBroadcast(Context context, boolean isFolder, int position, int command) {
        if (context == null)
            return;
        Intent intent = new Intent(ACTION_FILE_DETAIL_COMMAND);
        intent.putExtra(EXTRA_IS_FOLDER, isFolder);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_COMMAND, command);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null)
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mFileDetailCommandReceiver,
                    new IntentFilter(ACTION_FILE_DETAIL_COMMAND));
    }

    @Override
    public void onPause() {
        if (getActivity() != null)
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mFileDetailCommandReceiver);
        super.onPause();
    }

    /** A command from the details pane; the pages carry it out. */
    protected void doFileDetailCommand(boolean isFolder, int position, int command) {
    }

    /** Shows the files as mListViewType says: the folder view where there is one, else the list or the grid. */
    protected void displayFilesByViewType() {
        if (mFileListGridView != null) {
            if (mListView != null)
                mListView.setVisibility(View.GONE);
            if (mGridView != null)
                mGridView.setVisibility(View.GONE);
            mFileListGridView.setVisibility(View.VISIBLE);
            return;
        }
        if (mListView != null)
            mListView.setVisibility(mListViewType ? View.VISIBLE : View.GONE);
        if (mGridView != null)
            mGridView.setVisibility(mListViewType ? View.GONE : View.VISIBLE);
    }

    /** Switches between list (true) and grid, keeps the choice and redraws the menu's view icon. */
    protected void viewTypeChanged(boolean listView) {
        mListViewType = listView;
        if (mActivity != null) {
            mActivity.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).edit()
                    .putBoolean("is list view", listView).apply();
        }
        displayFilesByViewType();
        updateActionbarIcon();
    }

    protected void updateActionbarIcon() {
        if (mActivity != null)
            mActivity.invalidateOptionsMenu();
    }

    /**
     * The sort types (name, date modified, size, type); picking the current one again flips the
     * direction. sortingTypeChanged gets the old and the new choice and manualSort.
     */
    protected void showSortingOptionMenu(final boolean manualSort) {
        if (mActivity == null)
            return;
        SharedPreferences preferences = mActivity.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);
        final int sortingType = preferences.getInt("file_list_sorting_type", 0);
        final int sortingDirection = preferences.getInt("file_list_sorting_direction", 0);
        QBU_DialogManagerV2.showSortingDialog(mActivity, R.array.sdcard_sorting_type_name_lists, sortingType,
                sortingDirection, new QBU_SortingDialogOnClickListener() {
                    @Override
                    public void onDirectionButtonClick(String typeText, int newSortingType, int newSortingDirection) {
                        sortingTypeChanged(sortingType, sortingDirection, newSortingType, newSortingDirection, manualSort);
                    }
                });
    }

    /** The sort choice changed (or was picked again); the pages store it and list anew. */
    protected void sortingTypeChanged(int oldType, int oldDirection, int type, int direction, boolean manualSort) {
    }
}
