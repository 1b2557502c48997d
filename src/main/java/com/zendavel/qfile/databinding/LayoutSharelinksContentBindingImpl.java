/*
 * Implements the share-links binding: it locates the layout's views once, keeps a bit set of
 * pending changes, and on each binding pass pushes variable and LiveData values into the views.
 * Setters and LiveData change callbacks only set bits in mDirtyFlags and request a rebind;
 * executeBindings later takes and clears those bits under the lock, recomputes only the values
 * whose masks match, applies them, and then runs the two included bindings. LiveData sources are
 * re-registered during that pass under local ids 0, 1, 3 and 5, which onFieldChange maps back to
 * bits. The swipe-to-refresh gesture is routed through mCallback1 to the current refresh control.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt;

/**
 * Implementing the refresh listener interface lets mCallback1 call back into this binding through
 * _internalCallbackOnRefresh.
 */
public class LayoutSharelinksContentBindingImpl extends LayoutSharelinksContentBinding implements com.zendavel.qfile.generated.callback.OnRefreshListener.Listener {

    /**
     * Fifteen binding slots in total; the two included layouts are registered as children of slot
     * 6, the FrameLayout, and land in slots 8 and 9, where the constructor reads them as nested
     * bindings.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(15);
        sIncludes.setIncludes(6, 
            new String[] {"base_empty_item", "base_loading_progress2"},
            new int[] {8, 9},
            new int[] {com.zendavel.qfile.R.layout.base_empty_item,
                com.zendavel.qfile.R.layout.base_loading_progress2});
        // Views with an id but no binding expression, mapped to slots 10 to 14 so mapBindings can
        // still hand them to the constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.zendavel.qfile.R.id.topControlRegion, 10);
        sViewsWithIds.put(com.zendavel.qfile.R.id.cl_sort_title, 11);
        sViewsWithIds.put(com.zendavel.qfile.R.id.aciv_grid, 12);
        sViewsWithIds.put(com.zendavel.qfile.R.id.iv_expand, 13);
        sViewsWithIds.put(com.zendavel.qfile.R.id.snack_anchor, 14);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;
    @NonNull
    private final android.widget.FrameLayout mboundView6;
    // listeners
    @Nullable
    private final androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener mCallback1;

    /**
     * Bit set of pending work: 0x1 to 0x20 are the six local sources in onFieldChange order (bit =
     * 1 shifted by the local id), 0x40 to 0x200 are the four variables (action mode, refresh
     * control, show empty, sorting), and 0x400 means rebind everything.
     */
    private long mDirtyFlags = -1L;
    public LayoutSharelinksContentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree once and fills a 15-entry array indexed by the slot
        // numbers used below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private LayoutSharelinksContentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Six is the number of local observable slots, matching cases 0 to 5 in onFieldChange.
        super(bindingComponent, root, 6
            , (androidx.appcompat.widget.AppCompatImageView) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (com.zendavel.qfile.databinding.BaseLoadingProgress2Binding) bindings[9]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[13]
            , (android.widget.ImageView) bindings[3]
            , (com.zendavel.qfile.ui.main.share.sharelink.LinksGridListView) bindings[7]
            , (com.zendavel.qfile.databinding.BaseEmptyItemBinding) bindings[8]
            , (android.view.View) bindings[14]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[5]
            , (com.google.android.material.appbar.AppBarLayout) bindings[10]
            , (android.widget.TextView) bindings[2]
            );
        // The included bindings are registered as children of this one; tags on the bound views
        // are cleared after they have been located.
        setContainedBinding(this.includeLoading);
        this.ivCheck.setTag(null);
        this.ivSortingDirection.setTag(null);
        this.lglvMainSharelinkList.setTag(null);
        setContainedBinding(this.mainSharelinkEmptyItem);
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView6 = (android.widget.FrameLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.srFilebrowser.setTag(null);
        this.tvSortType.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.zendavel.qfile.generated.callback.OnRefreshListener(this, 1);
        // invalidateAll sets the full-rebind bit, so the first pass applies the fixed resources
        // and attaches the refresh listener; it comes after mCallback1 is created because that
        // pass uses it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing is enough because every mask tested in
                // executeBindings includes 0x400, so all bindings rerun.
                mDirtyFlags = 1024L;
        }
        // Included bindings are invalidated too, so they redraw from their own variables on the
        // same pass.
        mainSharelinkEmptyItem.invalidateAll();
        includeLoading.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending if this binding has any dirty bit or either included binding still has work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mainSharelinkEmptyItem.hasPendingBindings()) {
            return true;
        }
        if (includeLoading.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Routes a variable to its setter by binding id; any other id returns false, so the caller
        // can tell the variable does not belong to this layout. The same ids go to
        // notifyPropertyChanged in the setters.
        boolean variableSet = true;
        if (125 == variableId) {
            setIsInActionMode((boolean) variable);
        }
        else if (186 == variableId) {
            setRefreshCtrl((com.zendavel.qfile.ui.viewmodels.RefreshControl2) variable);
        }
        else if (134 == variableId) {
            setIsShowEmpty((boolean) variable);
        }
        else if (286 == variableId) {
            setSorting((com.zendavel.qfile.ui.main.share.sharelink.LinksSelectSortViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Each setter stores the value, marks its own bit (0x40 here), notifies observers under the id
     * used in setVariable, and requests a rebind; the views change only on the next
     * executeBindings pass.
     */
    public void setIsInActionMode(boolean IsInActionMode) {
        this.mIsInActionMode = IsInActionMode;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(125);
        super.requestRebind();
    }
    public void setRefreshCtrl(@Nullable com.zendavel.qfile.ui.viewmodels.RefreshControl2 RefreshCtrl) {
        this.mRefreshCtrl = RefreshCtrl;
        synchronized(this) {
            // Marking 0x80 makes the next pass reread both isRefreshing and isLoading from the new
            // refresh control and update their LiveData registrations.
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(186);
        super.requestRebind();
    }
    public void setIsShowEmpty(boolean IsShowEmpty) {
        this.mIsShowEmpty = IsShowEmpty;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(134);
        super.requestRebind();
    }
    public void setSorting(@Nullable com.zendavel.qfile.ui.main.share.sharelink.LinksSelectSortViewModel Sorting) {
        this.mSorting = Sorting;
        synchronized(this) {
            // Marking 0x200 makes the next pass reread both direction and sortBy from the new
            // sorting model.
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(286);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // The lifecycle owner is passed on to both included bindings, so their observers follow
        // the same lifecycle as this one.
        super.setLifecycleOwner(lifecycleOwner);
        mainSharelinkEmptyItem.setLifecycleOwner(lifecycleOwner);
        includeLoading.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Called when a source registered under localFieldId changes; only fieldId 0 marks a bit,
        // and a true return tells the base class to schedule a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeSortingDirection((androidx.lifecycle.LiveData<com.zendavel.qfile.data.Direction>) object, fieldId);
            case 1 :
                return onChangeRefreshCtrlIsRefreshing((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeIncludeLoading((com.zendavel.qfile.databinding.BaseLoadingProgress2Binding) object, fieldId);
            case 3 :
                return onChangeRefreshCtrlIsLoading((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangeMainSharelinkEmptyItem((com.zendavel.qfile.databinding.BaseEmptyItemBinding) object, fieldId);
            case 5 :
                return onChangeSortingSortBy((androidx.lifecycle.LiveData<com.zendavel.qfile.data.LinksSort>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSortingDirection(androidx.lifecycle.LiveData<com.zendavel.qfile.data.Direction> SortingDirection, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRefreshCtrlIsRefreshing(androidx.lifecycle.LiveData<java.lang.Boolean> RefreshCtrlIsRefreshing, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIncludeLoading(com.zendavel.qfile.databinding.BaseLoadingProgress2Binding IncludeLoading, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRefreshCtrlIsLoading(androidx.lifecycle.LiveData<java.lang.Boolean> RefreshCtrlIsLoading, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMainSharelinkEmptyItem(com.zendavel.qfile.databinding.BaseEmptyItemBinding MainSharelinkEmptyItem, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSortingSortBy(androidx.lifecycle.LiveData<com.zendavel.qfile.data.LinksSort> SortingSortBy, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Flags are copied and cleared inside the lock, so a setter that runs during this pass
        // sets fresh bits and causes another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean isInActionMode = mIsInActionMode;
        com.zendavel.qfile.ui.viewmodels.RefreshControl2 refreshCtrl = mRefreshCtrl;
        boolean isShowEmpty = mIsShowEmpty;
        com.zendavel.qfile.ui.main.share.sharelink.LinksSelectSortViewModel sorting = mSorting;
        boolean isInActionModeInverse = false;
        boolean refreshCtrlIsRefreshingGetValue = false;
        java.lang.Boolean refreshCtrlIsLoadingGetValue = null;
        boolean refreshCtrlIsLoadingUnboxed = false;
        boolean isShowEmptyInverse = false;
        int sortingDirectionRotation = 0;
        java.lang.String sortingSortByToString = null;
        int mboundView1Visibility = 0;

        // 0x540 combines the action-mode, show-empty and full-rebind bits, the inputs to the sort
        // title visibility computed below.
        if ((dirtyFlags & 0x540L) != 0) {
            // read !isInActionMode
            isInActionModeInverse = !isInActionMode;
            if (isInActionModeInverse) {
                    dirtyFlags |= 0x10000L;
            }
            else {
                    dirtyFlags |= 0x8000L;
            }
        }
        // The outer mask covers the refresh control, isRefreshing and isLoading; each inner block
        // rereads only the LiveData whose own bit, or whose owning refresh control, changed.
        if ((dirtyFlags & 0x48aL) != 0) {
            if ((dirtyFlags & 0x482L) != 0) {
                // read refreshCtrl.isRefreshing
                androidx.lifecycle.LiveData<java.lang.Boolean> refreshCtrlIsRefreshing = (refreshCtrl != null) ? refreshCtrl.isRefreshing() : null;
                // Registering under id 1 sends later value changes through onFieldChange case 1,
                // which sets 0x2; with a null refreshCtrl the LiveData is null and safeUnbox turns
                // the missing value into false.
                updateLiveDataRegistration(1, refreshCtrlIsRefreshing);
                refreshCtrlIsRefreshingGetValue = androidx.databinding.ViewDataBinding.safeUnbox((refreshCtrlIsRefreshing != null) ? refreshCtrlIsRefreshing.getValue() : null);
            }
            if ((dirtyFlags & 0x488L) != 0) {
                // read refreshCtrl.isLoading
                androidx.lifecycle.LiveData<java.lang.Boolean> refreshCtrlIsLoading = (refreshCtrl != null) ? refreshCtrl.isLoading() : null;
                updateLiveDataRegistration(3, refreshCtrlIsLoading);
                // The raw Boolean, possibly null, is kept for setStartLoadingAnimate, while the
                // unboxed copy, false for null, drives visibility.
                refreshCtrlIsLoadingGetValue = (refreshCtrlIsLoading != null) ? refreshCtrlIsLoading.getValue() : null;
                refreshCtrlIsLoadingUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(refreshCtrlIsLoadingGetValue);
            }
        }
        if ((dirtyFlags & 0x500L) != 0) {
            // read !isShowEmpty
            isShowEmptyInverse = !isShowEmpty;
        }
        if ((dirtyFlags & 0x621L) != 0) {
            if ((dirtyFlags & 0x601L) != 0) {
                // read sorting.direction
                androidx.lifecycle.LiveData<com.zendavel.qfile.data.Direction> sortingDirection = (sorting != null) ? sorting.getDirection() : null;
                updateLiveDataRegistration(0, sortingDirection);
                com.zendavel.qfile.data.Direction sortingDirectionGetValue = (sortingDirection != null) ? sortingDirection.getValue() : null;
                // A missing sorting model or direction counts as preference int 0. Example:
                // toPreferenceInt() returning 0 gives rotation 180, and any other value gives 0.
                boolean sortingDirectionIsZero = ((sortingDirectionGetValue != null) ? sortingDirectionGetValue.toPreferenceInt() : 0) == 0;
                if (sortingDirectionIsZero) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
                sortingDirectionRotation = (sortingDirectionIsZero) ? (180) : (0);
            }
            if ((dirtyFlags & 0x620L) != 0) {
                // read sorting.sortBy
                androidx.lifecycle.LiveData<com.zendavel.qfile.data.LinksSort> sortingSortBy = (sorting != null) ? sorting.getSortBy() : null;
                // Registering under id 5 brings sortBy changes back as bit 0x20; the label is the
                // value's toString, or null when sorting or its value is absent.
                updateLiveDataRegistration(5, sortingSortBy);
                com.zendavel.qfile.data.LinksSort sortingSortByGetValue = (sortingSortBy != null) ? sortingSortBy.getValue() : null;
                sortingSortByToString = (sortingSortByGetValue != null) ? sortingSortByGetValue.toString() : null;
            }
        }
        if ((dirtyFlags & 0x540L) != 0) {
            // the sort title is hidden outside action mode or while the list is empty
            boolean hideSortTitle = (isInActionModeInverse) ? true : isShowEmpty;
            if (hideSortTitle) {
                    dirtyFlags |= 0x1000L;
            }
            else {
                    dirtyFlags |= 0x800L;
            }
            // Example: outside action mode the title is GONE whatever isShowEmpty is; in action
            // mode with isShowEmpty false it is VISIBLE.
            mboundView1Visibility = (hideSortTitle) ? (android.view.View.GONE) : (android.view.View.VISIBLE);
        }
        // batch finished
        if ((dirtyFlags & 0x488L) != 0) {
            // Loading overlay visibility and animation both follow isLoading; they rerun only when
            // isLoading, the refresh control or the full-rebind bit changed.
            QBU_CustomBindingKt.setVisibility(this.includeLoading.getRoot(), refreshCtrlIsLoadingUnboxed);
            this.includeLoading.setStartLoadingAnimate(refreshCtrlIsLoadingGetValue);
        }
        if ((dirtyFlags & 0x440L) != 0) {
            QBU_CustomBindingKt.setVisibility(this.ivCheck, isInActionMode);
        }
        if ((dirtyFlags & 0x601L) != 0) {
            // The rotation is applied only when the build SDK check passes; otherwise the arrow
            // keeps the rotation it has.
            if (getBuildSdkInt() >= 11) {
                this.ivSortingDirection.setRotation(sortingDirectionRotation);
            }
        }
        if ((dirtyFlags & 0x500L) != 0) {
            // The list and the empty item receive opposite values derived from the same
            // isShowEmpty.
            QBU_CustomBindingKt.setVisibility(this.lglvMainSharelinkList, isShowEmptyInverse);
            QBU_CustomBindingKt.setVisibility(this.mainSharelinkEmptyItem.getRoot(), isShowEmpty);
        }
        if ((dirtyFlags & 0x400L) != 0) {
            // These fixed values are set only on a full rebind (0x400), which invalidateAll
            // requests at construction, so they are not applied again when single variables
            // change.
            this.mainSharelinkEmptyItem.setIconResId(com.zendavel.qfile.R.drawable.icon_img_empty_no_data);
            this.mainSharelinkEmptyItem.setTitle(getRoot().getResources().getString(com.zendavel.qfile.R.string.empty_share_title));
            androidx.databinding.adapters.ViewBindingAdapter.setPaddingEnd(this.mboundView1, this.mboundView1.getResources().getDimension(com.zendavel.qfile.R.dimen.file_horizontal_padding));
            this.srFilebrowser.setOnRefreshListener(this.mCallback1);
        }
        if ((dirtyFlags & 0x540L) != 0) {
            this.mboundView1.setVisibility(mboundView1Visibility);
        }
        if ((dirtyFlags & 0x482L) != 0) {
            // Syncs the spinner with isRefreshing; a null LiveData or value yields false, which
            // turns the refresh indicator off.
            this.srFilebrowser.setRefreshing(refreshCtrlIsRefreshingGetValue);
        }
        if ((dirtyFlags & 0x620L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSortType, sortingSortByToString);
        }
        // Included bindings run after this binding has pushed their variables, so they see the
        // values set above in the same pass.
        executeBindingsOn(mainSharelinkEmptyItem);
        executeBindingsOn(includeLoading);
    }
    // callback impls
    @Override
    public final void _internalCallbackOnRefresh(int sourceId) {
        // localize variables for thread safety
        com.zendavel.qfile.ui.viewmodels.RefreshControl2 refreshCtrl = mRefreshCtrl;
        // The refresh control is read once into a local, so a concurrent setRefreshCtrl cannot
        // swap it between the null check and the call; with no control set the refresh does
        // nothing here. sourceId is not consulted since this binding creates a single callback.
        if (refreshCtrl != null) {
            refreshCtrl.onRefresh();
        }
    }
}
