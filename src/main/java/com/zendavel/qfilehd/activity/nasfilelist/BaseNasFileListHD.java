package com.zendavel.qfilehd.activity.nasfilelist;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.zendavel.common.qtshttpapi.loginmanager.Server;
import com.zendavel.common.qtshttpapi.loginmanager.Session;
import com.zendavel.qfile.R;
import com.zendavel.qfilehd.common.SystemConfig;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.mediaplayer.MediaPlayerManager;
import com.zendavel.qfilehd.multizone.MultiZoneManager;

import java.util.ArrayList;

/**
 * Base of the tablet's older main file screen (NasFileListHD): the NAS it shows (intent extra
 * "server"), the list container R.id.item_folder_container, the NAS's top folders (filled from the
 * root listing) shown in a left drawer and, in landscape with SystemConfig.PIN_THE_LEFT_PANEL, in a
 * pinned panel instead, the file-details drawer on the right, and the players and output devices
 * the lists play to. Both folder lists and their NAS items (R.id.rootItem, R.id.transferStatus,
 * R.id.settings, R.id.qgenie) report to the subclass's onItemClick and onClick.
 */
public abstract class BaseNasFileListHD extends AbstractFileDetailsDrawerLayoutActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    /** Back that no list consumes closes the screen. */
    protected static final boolean SUPPORT_ACTION_HOME_KEY_TO_FINISH = true;

    protected MediaPlayerManager mPhotoPlayerManager = null;
    protected MediaPlayerManager mAudioPlayerManager = null;
    protected MediaPlayerManager mVideoPlayerManager = null;
    protected MultiZoneManager mMultiZoneManager = null;

    protected ItemFolderListAdapter mDrawerFolderListAdapter = null;
    /** The pinned panel's folder list, or null while the panel is not shown. */
    protected ItemFolderListFragment mItemFolderListFragment = null;
    protected ListView mItemFolderListView = null;
    protected ListView mDrawerFolderListView = null;
    /** The drawer's NAS items above its folder list. */
    protected View mDrawerNasListView = null;
    private FrameLayout mItemFolderPanel = null;
    private FileDetailsFragment mFileDetailsFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Parcelable server = getIntent().getParcelableExtra("server");
        if (server instanceof Server)
            setServer((Server) server);
        super.onCreate(savedInstanceState);
        setActionBarDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected View createMainArea(LayoutInflater inflater) {
        View area = super.createMainArea(inflater);
        // The main area becomes the list container, beside the pinned folder panel.
        View container = mDrawerLayout.getChildAt(0);
        mDrawerLayout.removeView(container);
        container.setId(R.id.item_folder_container);
        LinearLayout main = new LinearLayout(this);
        mItemFolderPanel = new FrameLayout(this);
        mItemFolderPanel.setId(View.generateViewId());
        mItemFolderPanel.setVisibility(View.GONE);
        main.addView(mItemFolderPanel, new LinearLayout.LayoutParams(drawerWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
        main.addView(container, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        mDrawerLayout.addView(main, 0, new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mDrawerFolderListAdapter = new ItemFolderListAdapter(this);
        LinearLayout drawer = new LinearLayout(this);
        drawer.setOrientation(LinearLayout.VERTICAL);
        drawer.setBackgroundColor(0xFFFFFFFF);
        LinearLayout nasItems = new LinearLayout(this);
        nasItems.setOrientation(LinearLayout.VERTICAL);
        nasItems.addView(newItem(R.id.rootItem, getString(R.string.my_nas)));
        nasItems.addView(newItem(R.id.transferStatus, getString(R.string.str_transfer_status)));
        nasItems.addView(newItem(R.id.settings, getString(R.string.settings)));
        View qgenie = newItem(R.id.qgenie, getString(R.string.qgenie_settings));
        qgenie.setVisibility(View.GONE);
        nasItems.addView(qgenie);
        mDrawerNasListView = nasItems;
        drawer.addView(nasItems);
        mDrawerFolderListView = newFolderListView();
        drawer.addView(mDrawerFolderListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        mDrawerLayout.addView(drawer, new DrawerLayout.LayoutParams(drawerWidth(), ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));
        return area;
    }

    private int drawerWidth() {
        return (int) (280 * getResources().getDisplayMetrics().density);
    }

    TextView newItem(int id, String text) {
        TextView item = new TextView(this);
        item.setId(id);
        item.setText(text);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        item.setPadding(padding, padding, padding, padding);
        item.setBackgroundResource(R.drawable.hd_left_drawer_list_selector);
        item.setOnClickListener(this);
        return item;
    }

    ListView newFolderListView() {
        ListView list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(mDrawerFolderListAdapter);
        list.setOnItemClickListener(this);
        return list;
    }

    /** A NAS given as the older Server type is kept as a QCL_Server. */
    public void setServer(Server server) {
        setServer(server == null || server instanceof QCL_Server ? (QCL_Server) server : new QCL_Server(server));
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration config) {
        super.onConfigurationChanged(config);
        checkLeftDrawerPanelStatus();
    }

    /**
     * In landscape with the left panel pinned the folders show in the panel and the left drawer
     * stays closed; otherwise the panel is hidden and the drawer can be opened.
     */
    protected void checkLeftDrawerPanelStatus() {
        boolean pinned = SystemConfig.PIN_THE_LEFT_PANEL
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (pinned && mItemFolderListFragment == null) {
            mItemFolderListFragment = new ItemFolderListFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(mItemFolderPanel.getId(), mItemFolderListFragment).commitAllowingStateLoss();
        } else if (!pinned && mItemFolderListFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(mItemFolderListFragment).commitAllowingStateLoss();
            mItemFolderListFragment = null;
            mItemFolderListView = null;
        }
        mItemFolderPanel.setVisibility(pinned ? View.VISIBLE : View.GONE);
        if (pinned)
            mDrawerLayout.closeDrawer(Gravity.START);
        mDrawerLayout.setDrawerLockMode(pinned ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.START);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Home opens or closes the folder drawer (when the panel is not pinned).
        if (item.getItemId() == android.R.id.home) {
            if (mDrawerLayout.isDrawerOpen(Gravity.START))
                mDrawerLayout.closeDrawer(Gravity.START);
            else if (mDrawerLayout.getDrawerLockMode(Gravity.START) == DrawerLayout.LOCK_MODE_UNLOCKED)
                mDrawerLayout.openDrawer(Gravity.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Checks the folder at position in the panel's list and/or the drawer's list. */
    public void setItemFolderSelected(int position, boolean inItemFolderList, boolean inDrawer) {
        if (inItemFolderList && mItemFolderListView != null)
            mItemFolderListView.setItemChecked(position, true);
        if (inDrawer && mDrawerFolderListView != null)
            mDrawerFolderListView.setItemChecked(position, true);
    }

    /** Checks the folder named name in both lists; ensureVisible scrolls it into view. */
    public void setItemFolderSelected(String name, boolean ensureVisible) {
        for (int i = 0; i < mDrawerFolderListAdapter.getCount(); i++) {
            ItemFolderListAdapter.ItemFolderData data = (ItemFolderListAdapter.ItemFolderData) mDrawerFolderListAdapter.getItem(i);
            if (data.mName != null && data.mName.equals(name)) {
                setItemFolderSelected(i, true, true);
                if (ensureVisible)
                    ensureItemVisible(getResources().getConfiguration().orientation);
                return;
            }
        }
    }

    /** Scrolls the checked folder into view in the list that shows in this orientation. */
    public void ensureItemVisible(int orientation) {
        ListView list = (orientation == Configuration.ORIENTATION_LANDSCAPE && mItemFolderListView != null)
                ? mItemFolderListView : mDrawerFolderListView;
        if (list != null && list.getCheckedItemPosition() != AdapterView.INVALID_POSITION)
            list.smoothScrollToPosition(list.getCheckedItemPosition());
    }

    /** The NAS items show the server's name (or "My NAS" without one). */
    public void setServerName(String serverName) {
        String name = serverName != null && !serverName.isEmpty() ? serverName : getString(R.string.my_nas);
        setRootItemText(mDrawerNasListView, name);
        if (mItemFolderListFragment != null)
            setRootItemText(mItemFolderListFragment.getRootView(), name);
    }

    private static void setRootItemText(View parent, String name) {
        View rootItem = parent != null ? parent.findViewById(R.id.rootItem) : null;
        if (rootItem instanceof TextView)
            ((TextView) rootItem).setText(name);
    }

    /** The NAS's root listing becomes the folder lists' entries. */
    public void addItemFolders(ArrayList<FileItem> rootList) {
        mDrawerFolderListAdapter.setFolders(rootList);
    }

    /** Shows the clicked item's details in the right drawer. */
    public void notifyFileInfoClick(boolean isFolder, int position, FileItem fileItem, Drawable icon,
                                    QCL_Server server, QCL_Session session, boolean showMultizone) {
        if (mFileDetailsFragment == null) {
            mFileDetailsFragment = new FileDetailsFragment();
            getSupportFragmentManager().beginTransaction().replace(mFileDetailsDrawer.getId(), mFileDetailsFragment).commitNowAllowingStateLoss();
        }
        mFileDetailsFragment.notifyFileInfoClick(this, isFolder, position, fileItem, icon, server, session, showMultizone);
        mDrawerLayout.openDrawer(Gravity.END);
    }

    /** The pinned panel: the NAS root item over the same folder entries as the drawer. */
    public static class ItemFolderListFragment extends Fragment {
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            BaseNasFileListHD activity = (BaseNasFileListHD) requireActivity();
            LinearLayout root = new LinearLayout(activity);
            root.setOrientation(LinearLayout.VERTICAL);
            root.addView(activity.newItem(R.id.rootItem, ((TextView) activity.mDrawerNasListView.findViewById(R.id.rootItem)).getText().toString()));
            activity.mItemFolderListView = activity.newFolderListView();
            root.addView(activity.mItemFolderListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            return root;
        }

        public View getRootView() {
            return getView();
        }

        /** The session the shown folders come from (the list is the activity's). */
        public void setSession(Session session) {
            BaseNasFileListHD activity = (BaseNasFileListHD) getActivity();
            if (activity != null)
                activity.mDrawerFolderListAdapter.setSession(session);
        }
    }
}
