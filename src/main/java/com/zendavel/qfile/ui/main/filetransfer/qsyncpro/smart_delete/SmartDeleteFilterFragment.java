/*
 * A settings screen that lets the user choose which of one server's paired remote folders the
 * smart-delete filter covers. The server id arrives in a BundleData argument, and init builds a
 * list holding an "all paired folders" row followed by one row per paired folder, with ticks taken
 * from the stored filter. Clicks toggle rows and keep the first row in step with the others. The
 * done action saves the choice, where null means every folder, then closes the screen and reports
 * REQUEST_CODE_UPDATE_FILTER with RESULT_OK.
 */
package com.zendavel.qfile.ui.main.filetransfer.qsyncpro.smart_delete;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.zendavel.qfile.R;
import com.zendavel.qfile.qsyncpro.SimplifyUtils;
import com.zendavel.qfile.qsyncpro.core.FolderSyncPairManager;
import com.zendavel.qfile.ui.base.BasisFragment;
import com.zendavel.qfile.ui.base.BasisInterface;
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment;
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_FolderView;
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_RecycleView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SmartDeleteFilterFragment extends BasisFragment {
    /**
     * Request code sent with the result from onSaveChange, so the caller can reload its filter.
     */
    public static final int REQUEST_CODE_UPDATE_FILTER = 96431;

    @Override
    protected QBU_BaseFragment.Config.Builder createConfig(QBU_BaseFragment.Config.Builder builder) {
        return builder
                .setLayoutRes(R.layout.fragment_smart_delete_filter)
                .setToolbarTitleRes(R.string.paired_folder)
                .setOptionMenuId(R.menu.fragment_pair_folder_add_actions)
                .setOptionMenuIconTintColor(R.color.dn_toolbarIconTint_MainPage);
    }

    @Override
    protected void doOnViewCreated(View view, Bundle savedInstanceState) {
        mFileListView = (QBU_FolderView) view.findViewById(R.id.qbu_flgv_recyclerview);

        // The cast assumes the fragment was opened with a BundleData argument.
        BundleData bundleData = (BundleData) SimplifyUtils.Fragments.getBundleDataParcelable(this);
        // The id must be set before init, which uses it to load the stored filter and the paired
        // folder list.
        mVM.mServerUniqueId = bundleData.serverUniqueId;

        init();
    }

    @Override
    public void onCreateViewModel() {
        super.onCreateViewModel();
        mVM = obtainViewModel(SmartDeleteFilterViewModel.class, null);
    }

    @Override
    protected void doOnViewDestroyed() {
        // The list and the rows are cleared only when isDestroyOnly is true; otherwise the view
        // model keeps the current ticks for the rebuilt view.
        if(isDestroyOnly())
        {
            mVM.mFileList.clear();
            mFileListView.clearAllChild(false);
        }
    }

    @Override
    protected void doPrepareOptionMenu(Menu menu) {
        MenuItem menuItem;

        int item_cnt = 0;
        // Walks the menu from the start, hiding each item until action_done is found; that item is
        // shown and the loop stops, so items after it are left untouched.
        while((menuItem = menu.getItem(item_cnt)) != null) {
            if (menuItem.getItemId() == R.id.action_done) {
                menuItem.setVisible(true);
                break;
            }
            else
                menuItem.setVisible(false);

            item_cnt++;
        }

        super.doPrepareOptionMenu(menu);
    }

    @Override
    protected boolean doOnOptionItemSelected(int itemId) {
        if (itemId == R.id.action_done)
            onSaveChange();

        return super.doOnOptionItemSelected(itemId);
    }

    public static class SmartDeleteFilterViewModel extends BasisInterface.FragmentUtils.BasisViewModel {
        private String mServerUniqueId;
        /**
         * Row order: index 0 is the "all" row and index i is paired folder i-1, matching adapter
         * positions, which the click handler and onSaveChange rely on.
         */
        private List<FilterItem> mFileList = new ArrayList<>();
    }

    /** private variable **/
    private SmartDeleteFilterViewModel mVM;
    private QBU_FolderView mFileListView;

    /** private method **/
    private void init() {
        mFileListView.prepare();
        mFileListView.registerCustomViewType(QBU_FolderView.ViewType.VIEW_TYPE_FILE.ordinal(), 1,
                R.layout.fragment_smart_delete_filter_item, ViewHolderListSmartDeleteFilter.class);
        mFileListView.setDisPlayMode(1);

        // The list is built only on first creation; on later calls the ticks already held by the
        // view model are redrawn instead.
        if(isFragmentNewBorn()) {
            /** load filter**/
            Set<String> sFilterPath = SmartDeleteViewModel.getStoredFilterRemotePath(getContext(), mVM.mServerUniqueId);
            /** create filter item **/
            List<String> sFolderList = FolderSyncPairManager.getInstance(null).getPairFolderRemoteList(mVM.mServerUniqueId);
            mVM.mFileList.clear();
            mVM.mFileList.add(new FilterItem(getString(R.string.all_paired_folder), true));

            int selectedCount = 0;
            // A null stored filter means no filter was saved, so every folder starts ticked.
            if (sFilterPath == null) {
                for (String remotePath : sFolderList) {
                    FilterItem filterItem = new FilterItem(remotePath, true);
                    mVM.mFileList.add(filterItem);
                    selectedCount++;
                }
            } else {
                List<String> temp = new ArrayList<>(sFilterPath);

                for (String remotePath : sFolderList) {
                    boolean isSelected = temp.contains(remotePath);
                    FilterItem filterItem = new FilterItem(remotePath, isSelected);
                    mVM.mFileList.add(filterItem);

                    if (isSelected)
                        selectedCount++;
                }
            }

            /* set all item selected flag */
            mVM.mFileList.get(0).isSelected = sFolderList.size() == selectedCount && selectedCount > 0;

        }

        for(FilterItem item : mVM.mFileList) {
            // Each row carries its FilterItem and uses the hash of its path as the id.
            mFileListView.addItem(QBU_FolderView.ViewType.VIEW_TYPE_FILE.ordinal(),item.remotePath,
                    false, item, true,
                    true, item.remotePath.hashCode());
        }

        mFileListView.notifyDataSetChanged();
        mFileListView.setOnItemClickListener(new QBU_RecycleView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object attached) {
                // Tapping "all" sets every row, itself included, to the opposite of its current
                // state.
                if(position == 0) {
                    /** toggle all items **/
                    boolean isSelected = !mVM.mFileList.get(0).isSelected;

                    for (FilterItem filterItem : mVM.mFileList) {
                        filterItem.isSelected = isSelected;
                    }

                    mFileListView.notifyDataSetChanged();
                }
                else {
                    mVM.mFileList.get(position).isSelected = !mVM.mFileList.get(position).isSelected;

                    int selectedCount = 0;
                    for (int i=1; i<mVM.mFileList.size(); ++i) {
                        if (mVM.mFileList.get(i).isSelected)
                            selectedCount++;
                    }

                    // Size minus one is the folder count, because row 0 is the "all" row. Example:
                    // 4 rows with 3 folders ticked re-ticks "all".
                    if (selectedCount == mVM.mFileList.size() - 1)
                        mVM.mFileList.get(0).isSelected = true;
                    else
                        mVM.mFileList.get(0).isSelected = false;

                    // Only the "all" row and the tapped row can change here, so just those two are
                    // redrawn.
                    mFileListView.notifyDataSetChanged(0);
                    mFileListView.notifyDataSetChanged(position);
                }
            }
        });
    }

    private void onSaveChange() {
        Set<String> sPairFolderFilter = new HashSet<>();

        int index = 0;
        for(FilterItem item : mVM.mFileList) {
            // When "all" is ticked, the loop stops and null is saved instead of a set, which init
            // later reads back as "every folder". Otherwise the set holds only the ticked paths
            // and may be empty.
            if(index == 0) {
                if(item.isSelected) {
                    sPairFolderFilter = null;
                    break;
                }
            }
            else if(item.isSelected)
                sPairFolderFilter.add(item.remotePath);

            index ++;
        }

        SmartDeleteViewModel.setStoredFilterRemotePath(getContext(), mVM.mServerUniqueId, sPairFolderFilter);
        Toast.makeText(getContext(), getString(R.string.saved), Toast.LENGTH_LONG).show();
        SimplifyUtils.Fragments.finishFragment(findManageFragmentHost());
        setFragmentResult(this, REQUEST_CODE_UPDATE_FILTER,
                Activity.RESULT_OK, null);
    }

    /** public data-structure **/
    public static class BundleData implements Parcelable {
        public BundleData(String serverUniqueId) {
            this.serverUniqueId = serverUniqueId;
        }

        public String serverUniqueId = "";

        /**
         * Reads the fields in the same order writeToParcel writes them; both must change together.
         */
        protected BundleData(Parcel in) {
            this.serverUniqueId = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.serverUniqueId);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Lets Android rebuild BundleData from a Parcel when the fragment arguments are restored.
         */
        public static final Parcelable.Creator<BundleData> CREATOR = new Parcelable.Creator<BundleData>() {
            @Override
            public BundleData createFromParcel(Parcel in) {
                return new BundleData(in);
            }

            @Override
            public BundleData[] newArray(int size) {
                return new BundleData[size];
            }
        };
    }

    /**
     * Mutable selection state for one row; remotePath is the label for the "all" row and a folder
     * path for the others.
     */
    public final static class FilterItem {
        public FilterItem(String remotePath, boolean isSelected) {
            this.remotePath = remotePath;
            this.isSelected = isSelected;
        }

        public String remotePath;
        public boolean isSelected;
    }
}
