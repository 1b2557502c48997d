/*
 * Tracks list selection for a folder view and switches between single-pick and multi-pick mode.
 * pickModeClickProcess toggles the mode. Entering multi-pick disables pull-to-refresh, puts the
 * folder view into action mode and asks the fragment to start an action mode; the host then calls
 * OnEnterActionMode with the ActionMode it created. Leaving multi-pick finishes that ActionMode
 * and clears the selection. Selections are kept twice, once by the hash of an item's path and once
 * by list position: the position table gives the count shown as the action mode title, and the
 * path table answers isSelectedByKey.
 */
package com.zendavel.qfile.ui.main.filetransfer.qsyncpro;

import android.view.ActionMode;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.main.filetransfer.qsyncpro.smart_delete.SmartDeleteItem;
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment;
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_FolderView;

import java.util.Hashtable;

public class MultiSelectController {

    public enum PickMode {
        MODE_SINGLE_PICK, MODE_MULTI_PICK
    }

    /**
     * True when every row is selected; selectCountChanged recomputes it and the select-all
     * listener flips it.
     */
    private boolean mIsSelectAll;

    private boolean mIsSelectItem, mIsInActionMode;
    /**
     * Keyed by String.hashCode of the item's path. Values are always true, and an absent key means
     * the item is not selected.
     */
    private Hashtable<Integer, Boolean> mSelectItemKey = new Hashtable<Integer, Boolean>();
    private Hashtable<Integer, Boolean> mSelectItemPosition = new Hashtable<Integer, Boolean>();

    private int mSelectCount;
    private PickMode currentPickMode = PickMode.MODE_SINGLE_PICK;

    private QBU_BaseFragment mFragment;
    private SwipeRefreshLayout mRefreshListLayout;
    private QBU_FolderView mFileListView;
    private ActionMode mActionMode;

    public MultiSelectController(QBU_BaseFragment fragment, SwipeRefreshLayout refreshListLayout, QBU_FolderView fileListView) {
        mFragment = fragment;
        mRefreshListLayout = refreshListLayout;
        mFileListView = fileListView;
    }

    /**
     * Rebinds to a new fragment and new views while keeping the current mode and selections.
     */
    public void updateController(QBU_BaseFragment fragment, SwipeRefreshLayout refreshListLayout, QBU_FolderView fileListView) {
        mFragment = fragment;
        mRefreshListLayout = refreshListLayout;
        mFileListView = fileListView;
    }

    public void OnEnterActionMode(ActionMode actionMode) {
        mIsInActionMode = true;
        mActionMode = actionMode;
        // Starts the title count at 1 when multi-pick began with an item already chosen, and at 0
        // otherwise, without invalidating the menu.
        selectCountChanged(mIsSelectItem ? 1 : 0, false);
    }

    public void OnLeaveActionMode() {
        // Only clears the flag; the mode and selections are reset by showSingleSelectMode.
        mIsInActionMode = false;
    }

    public void OnItemSelect(String path, int position, boolean isSelected, Object Tag) {
        if (isSelected) {
            setSelectItemPosition(path, position);
        } else {
            removeSelectItemPosition(path, position);
        }
        selectCountChanged(getSelectItemCount(), true);
    }

    public void pickModeClickProcess(boolean longClickFlag, boolean isSelectItem) {
        // With an empty list the mode is not toggled at all.
        if (mFileListView.getListSize() < 1) {
            return;
        }

        switch (currentPickMode) {
            case MODE_MULTI_PICK:
                currentPickMode = PickMode.MODE_SINGLE_PICK;
                showSingleSelectMode();
                break;

            case MODE_SINGLE_PICK:
                currentPickMode = PickMode.MODE_MULTI_PICK;
                showMultiSelectMode(isSelectItem);
                break;

            default:
                throw new IllegalStateException("Unexpected value: " + currentPickMode);
        }
    }

    public PickMode getCurrentPickMode() {
        return currentPickMode;
    }

    public boolean isIsSelectAll() {
        return mIsSelectAll;
    }

    public int getSelectCount() {
        return mSelectCount;
    }

    public void showSelectAll() {
        // Runs the same toggle as the select-all action, so calling it twice selects everything
        // and then clears it.
        multi_allEvent.onClick(null);
    }

    private void showMultiSelectMode(boolean isSelectItem) {
        mRefreshListLayout.setEnabled(false);

        if (mFileListView != null) {
            mFileListView.setActionMode(true);
        }

        mIsSelectItem = isSelectItem;
        // Starts the action mode with the smart delete menu; mActionMode is set only when
        // OnEnterActionMode is called back.
        mFragment.actionMode().start(R.menu.action_mode_smart_delete_actions);
    }

    private void showSingleSelectMode() {
        mRefreshListLayout.setEnabled(true);

        // Finishing the action mode is skipped when none was recorded, but both selection tables
        // are cleared in either case.
        if (mActionMode != null) {
            mIsSelectAll = false;
            mActionMode.invalidate();
            mActionMode.setTitle(null);
            mFileListView.setActionMode(false);
            mActionMode.finish();
        }

        mActionMode = null;
        cleanSelectItemPosition();
    }

    private void selectCountChanged(int count, boolean invalidate) {
        // The menu is invalidated only when the count actually changes.
        boolean isChanged = (mSelectCount != count);

        mSelectCount = count;
        long listSize = mFileListView.getListSize();
        // Select-all needs a non-empty selection that covers the whole list: with 5 rows a count
        // of 5 sets it, but 0 selected in an empty list does not.
        if (mSelectCount > 0 && mSelectCount == listSize) {
            mIsSelectAll = true;
        } else {
            mIsSelectAll = false;
        }

        if (mActionMode != null) {
            // A count of zero shows no title instead of 0.
            mActionMode.setTitle((mSelectCount > 0) ? String.valueOf(mSelectCount) : null);

            if (isChanged) {
                mActionMode.invalidate();
            }
        }
    }

    private int getSelectItemCount() {
        return mSelectItemPosition.size();
    }

    public final Hashtable<Integer, Boolean> getSelectItemPosition() {
        return mSelectItemPosition;
    }

    public void setSelectItemPosition(String key, int position) {
        mSelectItemKey.put(key.hashCode(), true);
        mSelectItemPosition.put(position, true);
    }

    /**
     * Returns null, not false, for a path that was never selected or was removed.
     */
    public Boolean isSelectedByKey(String key) {
        return mSelectItemKey.get(key.hashCode());
    }

    private Boolean getSelectItemPosition(int position) {
        return mSelectItemPosition.get(position);
    }

    private void removeSelectItemPosition(String key, int position) {
        mSelectItemKey.remove(key.hashCode());
        mSelectItemPosition.remove(position);
    }

    private void cleanSelectItemPosition() {
        mSelectItemKey.clear();
        mSelectItemPosition.clear();
    }

    /**
     * Clears positions only; path selections remain.
     */
    public void resetSelectItemPosition() {
        mSelectItemPosition.clear();
    }

    public boolean isInActionMode() {
        return mIsInActionMode;
    }

    public void updateSelectedCount() {
        selectCountChanged(getSelectItemCount(), true);
    }

    private View.OnClickListener multi_allEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mIsSelectAll = !mIsSelectAll;

            if (mIsSelectAll) {
                long listSize = mFileListView.getListSize();
                // Marks every position, and also records the path hash for rows that are
                // SmartDeleteItem; other rows get only a position entry.
                for (int i = 0; i < listSize; i++) {
                    if (mFileListView.getItemByPosition(i) instanceof SmartDeleteItem) {
                        SmartDeleteItem item = (SmartDeleteItem) mFileListView.getItemByPosition(i);
                        mSelectItemKey.put(item.getRemotePath().hashCode(), true);
                    }
                    mSelectItemPosition.put(i, true);
                }
            } else {
                cleanSelectItemPosition();
            }

            if (mFileListView != null) {
                // The count used for the title comes from the folder view's own select-all result,
                // not from the position table.
                int count = mFileListView.selectAllItem(mIsSelectAll);
                selectCountChanged(count, true);
            }
        }
    };

}
