/*
 * Binds the cloud object browser screen's views to sixteen bindable variables and to three
 * LiveData of BaseObjectBrowserViewModel, and forwards four click targets to that view model. Each
 * setter stores its value, sets one bit in mDirtyFlags and requests a rebind, while LiveData and
 * included-layout changes arrive through onFieldChange and set their own bits. executeBindings
 * takes and clears the bit set, derives values such as FAB and breadcrumb visibility and the
 * toggle icons, writes only the views whose input bits are dirty, then runs the three included
 * bindings. invalidateAll sets the full-rebind bit 0x400000, which each view-writing mask
 * contains, so the first pass after construction writes every view and attaches the click
 * listeners.
 */
package com.zendavel.qfile.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.main.cloud.BaseObjectBrowserViewModel;
import com.zendavel.qfile.ui.widget.filebrowser.ObjectBrowserRecyclerView;
import com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt;
import com.lanmetro.base.uiv2.login.binding.CustomBindingsKt;
import com.lanmetro.base.uiv2.widget.floatingaction.QBU_FloatingActionMenu;

/**
 * Also serves as the Listener of the callback OnClickListener, so the four listeners built in the
 * constructor come back into _internalCallbackOnClick carrying their own source id.
 */
public class MainCloudBrowserBindingImpl extends MainCloudBrowserBinding implements com.zendavel.qfile.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Twenty-two slots, indices 0 to 21, hold every bound view, included binding and id-only
        // view that mapBindings finds in the layout.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(22);
        // The root view at index 0 includes base_text_notification, stored in slot 14 and later
        // cast to includeTopTextNotification.
        sIncludes.setIncludes(0, 
            new String[] {"base_text_notification"},
            new int[] {14},
            new int[] {com.zendavel.qfile.R.layout.base_text_notification});
        // The FrameLayout at index 11 includes the empty item and the loading progress layouts,
        // stored in slots 15 and 16 and cast to includeObjBrowserEmpty and includeLoading.
        sIncludes.setIncludes(11, 
            new String[] {"base_empty_item", "base_loading_progress2"},
            new int[] {15, 16},
            new int[] {com.zendavel.qfile.R.layout.base_empty_item,
                com.zendavel.qfile.R.layout.base_loading_progress2});
        // Views found only by id, in slots 17 to 21; they are handed to the superclass but no
        // binding expression writes to them.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.zendavel.qfile.R.id.topControlRegion, 17);
        sViewsWithIds.put(com.zendavel.qfile.R.id.barrier_icon, 18);
        sViewsWithIds.put(com.zendavel.qfile.R.id.src_obj_browser, 19);
        sViewsWithIds.put(com.zendavel.qfile.R.id.search_mask, 20);
        sViewsWithIds.put(com.zendavel.qfile.R.id.snack_anchor, 21);
    }
    // views
    @NonNull
    private final androidx.appcompat.widget.LinearLayoutCompat mboundView0;
    /**
     * Container of the empty and loading includes; it is kept only so its tag can be cleared.
     */
    @NonNull
    private final android.widget.FrameLayout mboundView11;
    /**
     * Shown and hidden together with ivCheck, following isInActionMode.
     */
    @NonNull
    private final android.view.View mboundView2;
    // listeners
    private final android.view.View.OnClickListener mCallback15;
    /**
     * Each listener wraps a source id: 1 sort title, 2 show thumb, 3 display mode, 4 check icon;
     * the ids pick the case in _internalCallbackOnClick.
     */
    private final android.view.View.OnClickListener mCallback16;
    private final android.view.View.OnClickListener mCallback17;
    private final android.view.View.OnClickListener mCallback18;

    /**
     * mapBindings walks the root once and fills the 22-slot array using the include and id tables,
     * so the private constructor can cast each slot by index.
     */
    public MainCloudBrowserBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private MainCloudBrowserBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 6 is the number of observable slots, matching the six local field ids 0 to 5 handled
        // in onFieldChange; each cast index below must match the slot tables above.
        super(bindingComponent, root, 6
            , (Barrier) bindings[18]
            , (ConstraintLayout) bindings[5]
            , (QBU_FloatingActionMenu) bindings[13]
            , (BaseLoadingProgress2Binding) bindings[16]
            , (BaseEmptyItemBinding) bindings[15]
            , (BaseTextNotificationBinding) bindings[14]
            , (AppCompatImageView) bindings[10]
            , (AppCompatImageView) bindings[9]
            , (AppCompatImageView) bindings[8]
            , (ImageView) bindings[7]
            , (RecyclerView) bindings[1]
            , (ObjectBrowserRecyclerView) bindings[12]
            , (FrameLayout) bindings[20]
            , (TextView) bindings[4]
            , (LinearLayout) bindings[3]
            , (View) bindings[21]
            , (SwipeRefreshLayout) bindings[19]
            , (AppBarLayout) bindings[17]
            , (TextView) bindings[6]);
        this.clSortTitle.setTag(null);
        this.fabMenu.setTag(null);
        // Registers each include as a child binding so it takes part in this binding's rebinds.
        setContainedBinding(this.includeLoading);
        setContainedBinding(this.includeObjBrowserEmpty);
        setContainedBinding(this.includeTopTextNotification);
        this.ivCheck.setTag(null);
        this.ivGirdList.setTag(null);
        this.ivShowThumb.setTag(null);
        this.ivSortingDirection.setTag(null);
        this.mboundView0 = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView11 = (android.widget.FrameLayout) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView2 = (android.view.View) bindings[2];
        this.mboundView2.setTag(null);
        this.rvBreadcrumb.setTag(null);
        this.rvObjList.setTag(null);
        this.searchResultCount.setTag(null);
        this.searchResultGroup.setTag(null);
        this.tvSortType.setTag(null);
        // Stores this binding on the root view so it can later be looked up from that view.
        setRootTag(root);
        // listeners
        mCallback15 = new com.zendavel.qfile.generated.callback.OnClickListener(this, 1);
        // The id passed here is the sourceId that _internalCallbackOnClick switches on; changing
        // it reroutes the click to a different view-model method.
        mCallback16 = new com.zendavel.qfile.generated.callback.OnClickListener(this, 2);
        mCallback17 = new com.zendavel.qfile.generated.callback.OnClickListener(this, 3);
        mCallback18 = new com.zendavel.qfile.generated.callback.OnClickListener(this, 4);
        // Replaces the all-ones start value of mDirtyFlags with the single full-rebind bit and
        // schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing also drops any stale branch bits; 0x400000 alone is
                // enough because every view-writing mask in executeBindings contains it.
                mDirtyFlags = 0x400000L;
        }
        // The includes are invalidated too, since executeBindingsOn runs them at the end of this
        // binding's pass.
        includeTopTextNotification.invalidateAll();
        includeObjBrowserEmpty.invalidateAll();
        includeLoading.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Checks this binding's own bits under the lock first, then asks each include; any single
        // pending include makes the result true.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (includeTopTextNotification.hasPendingBindings()) {
            return true;
        }
        if (includeObjBrowserEmpty.hasPendingBindings()) {
            return true;
        }
        if (includeLoading.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Dispatches on the variable id to the matching setter and returns false for an unknown
        // id; a null passed for a boolean or int id throws NullPointerException when it is
        // unboxed.
        boolean variableSet = true;
        if (125 == variableId) {
            setIsInActionMode((boolean) variable);
        }
        else if (285 == variableId) {
            setSortTitle((String) variable);
        }
        else if (334 == variableId) {
            setVm((com.zendavel.qfile.ui.main.cloud.BaseObjectBrowserViewModel) variable);
        }
        else if (271 == variableId) {
            setShowThumbSwitch((boolean) variable);
        }
        else if (72 == variableId) {
            setEmptyIconRes((int) variable);
        }
        else if (275 == variableId) {
            setShowTopTextNotification((boolean) variable);
        }
        else if (195 == variableId) {
            setSearchResultText((String) variable);
        }
        else if (74 == variableId) {
            setEmptyTitle((String) variable);
        }
        else if (211 == variableId) {
            setShowBreadCrumbUnderActionMode((boolean) variable);
        }
        else if (112 == variableId) {
            setIconRotation((int) variable);
        }
        else if (226 == variableId) {
            setShowFab((boolean) variable);
        }
        else if (105 == variableId) {
            setHideLoading((boolean) variable);
        }
        else if (134 == variableId) {
            setIsShowEmpty((boolean) variable);
        }
        else if (73 == variableId) {
            setEmptySubTitle((String) variable);
        }
        else if (210 == variableId) {
            setShowBreadCrumb((boolean) variable);
        }
        else if (136 == variableId) {
            setIsShowSearchResult((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Each setter follows the same order: store the field, set its own bit under the lock, notify
     * with the same id setVariable uses, then request a rebind; the bits run from 0x40 for this
     * one up to 0x200000 for setIsShowSearchResult.
     */
    @Override
    public void setIsInActionMode(boolean IsInActionMode) {
        this.mIsInActionMode = IsInActionMode;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(125);
        super.requestRebind();
    }
    @Override
    public void setSortTitle(String SortTitle) {
        this.mSortTitle = SortTitle;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(285);
        super.requestRebind();
    }
    /**
     * Bit 0x100 makes the next pass re-read showSortTitle, displayMode and showThumb from the new
     * view model and move the LiveData observers to them.
     */
    @Override
    public void setVm(com.zendavel.qfile.ui.main.cloud.BaseObjectBrowserViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(334);
        super.requestRebind();
    }
    @Override
    public void setShowThumbSwitch(boolean ShowThumbSwitch) {
        this.mShowThumbSwitch = ShowThumbSwitch;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(271);
        super.requestRebind();
    }
    @Override
    public void setEmptyIconRes(int EmptyIconRes) {
        this.mEmptyIconRes = EmptyIconRes;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(72);
        super.requestRebind();
    }
    @Override
    public void setShowTopTextNotification(boolean ShowTopTextNotification) {
        this.mShowTopTextNotification = ShowTopTextNotification;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(275);
        super.requestRebind();
    }
    @Override
    public void setSearchResultText(String SearchResultText) {
        this.mSearchResultText = SearchResultText;
        synchronized(this) {
            mDirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(195);
        super.requestRebind();
    }
    @Override
    public void setEmptyTitle(String EmptyTitle) {
        this.mEmptyTitle = EmptyTitle;
        synchronized(this) {
            mDirtyFlags |= 0x2000L;
        }
        notifyPropertyChanged(74);
        super.requestRebind();
    }
    @Override
    public void setShowBreadCrumbUnderActionMode(boolean ShowBreadCrumbUnderActionMode) {
        this.mShowBreadCrumbUnderActionMode = ShowBreadCrumbUnderActionMode;
        synchronized(this) {
            mDirtyFlags |= 0x4000L;
        }
        notifyPropertyChanged(211);
        super.requestRebind();
    }
    @Override
    public void setIconRotation(int IconRotation) {
        this.mIconRotation = IconRotation;
        synchronized(this) {
            mDirtyFlags |= 0x8000L;
        }
        notifyPropertyChanged(112);
        super.requestRebind();
    }
    @Override
    public void setShowFab(boolean ShowFab) {
        this.mShowFab = ShowFab;
        synchronized(this) {
            mDirtyFlags |= 0x10000L;
        }
        notifyPropertyChanged(226);
        super.requestRebind();
    }
    @Override
    public void setHideLoading(boolean HideLoading) {
        this.mHideLoading = HideLoading;
        synchronized(this) {
            mDirtyFlags |= 0x20000L;
        }
        notifyPropertyChanged(105);
        super.requestRebind();
    }
    @Override
    public void setIsShowEmpty(boolean IsShowEmpty) {
        this.mIsShowEmpty = IsShowEmpty;
        synchronized(this) {
            mDirtyFlags |= 0x40000L;
        }
        notifyPropertyChanged(134);
        super.requestRebind();
    }
    @Override
    public void setEmptySubTitle(String EmptySubTitle) {
        this.mEmptySubTitle = EmptySubTitle;
        synchronized(this) {
            mDirtyFlags |= 0x80000L;
        }
        notifyPropertyChanged(73);
        super.requestRebind();
    }
    @Override
    public void setShowBreadCrumb(boolean ShowBreadCrumb) {
        this.mShowBreadCrumb = ShowBreadCrumb;
        synchronized(this) {
            mDirtyFlags |= 0x100000L;
        }
        notifyPropertyChanged(210);
        super.requestRebind();
    }
    @Override
    public void setIsShowSearchResult(boolean IsShowSearchResult) {
        this.mIsShowSearchResult = IsShowSearchResult;
        synchronized(this) {
            mDirtyFlags |= 0x200000L;
        }
        notifyPropertyChanged(136);
        super.requestRebind();
    }

    /**
     * Passes the owner on to the three includes so their LiveData observers follow the same
     * lifecycle as this binding's.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        includeTopTextNotification.setLifecycleOwner(lifecycleOwner);
        includeObjBrowserEmpty.setLifecycleOwner(lifecycleOwner);
        includeLoading.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * localFieldId 0, 1 and 5 are the included bindings, and 2, 3 and 4 are the view-model
     * LiveData registered with those same slot numbers in executeBindings; any other id changes
     * nothing.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeIncludeLoading((com.zendavel.qfile.databinding.BaseLoadingProgress2Binding) object, fieldId);
            case 1 :
                return onChangeIncludeObjBrowserEmpty((com.zendavel.qfile.databinding.BaseEmptyItemBinding) object, fieldId);
            case 2 :
                return onChangeVmShowSortTitle((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeVmDisplayMode((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangeVmShowThumb((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 5 :
                return onChangeIncludeTopTextNotification((com.zendavel.qfile.databinding.BaseTextNotificationBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIncludeLoading(com.zendavel.qfile.databinding.BaseLoadingProgress2Binding IncludeLoading, int fieldId) {
        // Only fieldId 0, a change of the whole object, marks the binding dirty; other field ids
        // return false and cause no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIncludeObjBrowserEmpty(com.zendavel.qfile.databinding.BaseEmptyItemBinding IncludeObjBrowserEmpty, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmShowSortTitle(androidx.lifecycle.LiveData<java.lang.Boolean> VmShowSortTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmDisplayMode(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmDisplayMode, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmShowThumb(androidx.lifecycle.LiveData<java.lang.Boolean> VmShowThumb, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIncludeTopTextNotification(com.zendavel.qfile.databinding.BaseTextNotificationBinding IncludeTopTextNotification, int fieldId) {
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
        // mDirtyFlags bits 0x1 to 0x20 mark observed objects, 0x40 to 0x200000 the variables,
        // 0x400000 a full rebind; higher bits are added only inside this pass to record which
        // branch a value took.
        long dirtyFlags = 0;
        // Takes and clears the flags in one locked step, so a setter called while views are being
        // written sets fresh bits and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Fields are copied to locals so the whole pass works from one consistent set of values.
        boolean isInActionMode = mIsInActionMode;
        java.lang.String sortTitle = mSortTitle;
        BaseObjectBrowserViewModel vm = mVm;
        boolean showThumbSwitch = mShowThumbSwitch;
        int emptyIconRes = mEmptyIconRes;
        boolean showTopTextNotification = mShowTopTextNotification;
        java.lang.String searchResultText = mSearchResultText;
        java.lang.String emptyTitle = mEmptyTitle;
        boolean showBreadCrumbUnderActionMode = mShowBreadCrumbUnderActionMode;
        int iconRotation = mIconRotation;
        boolean showFab = mShowFab;
        boolean hideLoading = mHideLoading;
        boolean isShowEmpty = mIsShowEmpty;
        java.lang.String emptySubTitle = mEmptySubTitle;
        boolean showBreadCrumb = mShowBreadCrumb;
        boolean isShowSearchResult = mIsShowSearchResult;
        // Derived values start at false or 0 and keep those defaults when their inputs are not
        // dirty; the view writes below are guarded by the same masks, so the defaults are never
        // written.
        boolean isInActionModeInverse = false;
        boolean vmShowSortTitleValue = false;
        int displayModeIconRes = 0;
        int showThumbIconRes = 0;
        boolean showLoading = false;
        boolean showObjList = false;

        // Mask 0x410040 is full rebind, showFab or isInActionMode; the inverse computed here feeds
        // the FAB visibility.
        if ((dirtyFlags & 0x410040L) != 0) {
            isInActionModeInverse = !isInActionMode;
            // Bits above 0x400000 only record the branch taken for isInActionMode; they do not
            // change which views are written.
            if ((dirtyFlags & 0x400000000L) != 0) {
                if (!isInActionMode) {
                    dirtyFlags |= 0x100000000L;
                }
                else {
                    dirtyFlags |= 0x80000000L;
                }
            }
            if ((dirtyFlags & 0x410040L) != 0) {
                if (!isInActionMode) {
                    dirtyFlags |= 0x4000000000L;
                }
                else {
                    dirtyFlags |= 0x2000000000L;
                }
            }
        }
        // Mask 0x40011c covers the view model and its three LiveData; each inner block re-reads
        // only the value whose own bit or the view-model bit is set.
        if ((dirtyFlags & 0x40011cL) != 0) {
            if ((dirtyFlags & 0x400104L) != 0) {
                // read vm.showSortTitle
                LiveData<Boolean> vmShowSortTitle = (vm != null) ? (vm.getShowSortTitle()) : (null);
                updateLiveDataRegistration(2, vmShowSortTitle);
                vmShowSortTitleValue = ViewDataBinding.safeUnbox(vmShowSortTitle != null ? vmShowSortTitle.getValue() : null);
            }
            if ((dirtyFlags & 0x400108L) != 0) {
                // read vm.displayMode
                MutableLiveData<Boolean> vmDisplayMode = (vm != null) ? (vm.getDisplayMode()) : (null);
                // Slot 3 must match case 3 in onFieldChange, so a change in displayMode sets bit
                // 0x8 and reruns this block.
                updateLiveDataRegistration(3, vmDisplayMode);
                // A null LiveData or null value unboxes to false, so ivGirdList then shows
                // icon_grid; true gives icon_list.
                boolean vmDisplayModeValue = ViewDataBinding.safeUnbox(vmDisplayMode != null ? vmDisplayMode.getValue() : null);
                if (vmDisplayModeValue) {
                        dirtyFlags |= 0x1000000L;
                }
                else {
                        dirtyFlags |= 0x800000L;
                }
                // list icon while the grid is shown, grid icon while the list is shown
                displayModeIconRes = (vmDisplayModeValue) ? (R.drawable.icon_list) : (R.drawable.icon_grid);
            }
            if ((dirtyFlags & 0x400110L) != 0) {
                // read vm.showThumb
                LiveData<Boolean> vmShowThumb = (vm != null) ? (vm.getShowThumb()) : (null);
                // Slot 4 matches case 4 in onFieldChange; a change in showThumb sets bit 0x10.
                updateLiveDataRegistration(4, vmShowThumb);
                boolean vmShowThumbValue = ViewDataBinding.safeUnbox(vmShowThumb != null ? vmShowThumb.getValue() : null);
                if (vmShowThumbValue) {
                        dirtyFlags |= 0x1000000000L;
                }
                else {
                        dirtyFlags |= 0x800000000L;
                }
                // Example: showThumb true gives icon_preview_on, while false, null or a null view
                // model gives icon_preview_off.
                showThumbIconRes = (vmShowThumbValue) ? (R.drawable.icon_preview_on) : (R.drawable.icon_preview_off);
            }
        }
        // Mask 0x420000 is full rebind or hideLoading; the loading view is shown exactly when
        // hideLoading is false.
        if ((dirtyFlags & 0x420000L) != 0) {
                // read !hideLoading
                showLoading = !hideLoading;
        }
        // The object list is the inverse of the empty view, so exactly one of the two is visible
        // after this pass.
        if ((dirtyFlags & 0x440000L) != 0) {
                // read !isShowEmpty
                showObjList = !isShowEmpty;
        }
        // Mask 0x504040 covers showBreadCrumb, showBreadCrumbUnderActionMode and isInActionMode;
        // bit 0x400000000 records that showBreadCrumb is true.
        if ((dirtyFlags & 0x504040L) != 0) {
            if (showBreadCrumb) {
                dirtyFlags |= 0x400000000L;
            }
            else {
                dirtyFlags |= 0x200000000L;
            }
        }
        // The inverse is computed again here because the block above runs only when the FAB mask
        // is dirty, while a change in showBreadCrumb alone reaches this point without it.
        if ((dirtyFlags & 0x400000000L) != 0) {
            isInActionModeInverse = !isInActionMode;
            if (!isInActionMode) {
                dirtyFlags |= 0x100000000L;
            }
            else {
                dirtyFlags |= 0x80000000L;
            }
            if ((dirtyFlags & 0x410040L) != 0) {
                if (!isInActionMode) {
                    dirtyFlags |= 0x4000000000L;
                }
                else {
                    dirtyFlags |= 0x2000000000L;
                }
            }
        }
        // with the breadcrumb shown: visible outside action mode, or inside it when allowed
        if ((dirtyFlags & 0x400000000L) != 0) {
            // Outside action mode the local is forced to true; in action mode it keeps the value
            // last set through setShowBreadCrumbUnderActionMode.
            if (isInActionModeInverse) {
                showBreadCrumbUnderActionMode = true;
            }
        }
        else {
            // With showBreadCrumb false the local is forced to false, and only the local changes,
            // not the stored field.
            showBreadCrumbUnderActionMode = false;
        }
        // Example: showFab true and isInActionMode false give isVisible true; entering action mode
        // makes it false whatever showFab holds.
        long fabDirty = dirtyFlags & 0x410040L;
        boolean isVisible = (fabDirty != 0) ? ((isInActionModeInverse) ? (showFab) : (false)) : (false);
        // Example: showBreadCrumb true outside action mode gives true; in action mode the result
        // follows showBreadCrumbUnderActionMode; showBreadCrumb false always gives false.
        long breadcrumbDirty = dirtyFlags & 0x504040L;
        boolean breadcrumbVisible = (breadcrumbDirty != 0 && showBreadCrumb) ? (showBreadCrumbUnderActionMode) : (false);

        if ((dirtyFlags & 0x400104L) != 0) {
            QBU_CustomBindingKt.setVisibility(this.clSortTitle, vmShowSortTitleValue);
        }
        // Listeners are attached only on a full rebind, as the callback objects never change;
        // ivCheck gets a plain click listener while the other three go through
        // setOnSingleClickListener.
        if ((dirtyFlags & 0x400000L) != 0) {
            CustomBindingsKt.setOnSingleClickListener(this.clSortTitle, mCallback15);
            this.ivCheck.setOnClickListener(mCallback18);
            CustomBindingsKt.setOnSingleClickListener(this.ivGirdList, mCallback17);
            CustomBindingsKt.setOnSingleClickListener(this.ivShowThumb, mCallback16);
        }
        // fabDirty is the same mask that guarded the computation of isVisible, so a stale value is
        // never written.
        if (fabDirty != 0) {
            QBU_CustomBindingKt.setVisibility(this.fabMenu, isVisible);
        }
        // Visibility and the loading animation are driven by the same value, so the animation runs
        // only while the view is shown.
        if ((dirtyFlags & 0x420000L) != 0) {
            QBU_CustomBindingKt.setVisibility(this.includeLoading.getRoot(), showLoading);
            this.includeLoading.setStartLoadingAnimate(showLoading);
        }
        if ((dirtyFlags & 0x440000L) != 0) {
            QBU_CustomBindingKt.setVisibility(this.includeObjBrowserEmpty.getRoot(), isShowEmpty);
            QBU_CustomBindingKt.setVisibility(this.rvObjList, showObjList);
        }
        // These setters only store values on the empty-item binding; its views change when
        // executeBindingsOn runs it at the end of this pass.
        if ((dirtyFlags & 0x400400L) != 0) {
            this.includeObjBrowserEmpty.setIconResId(emptyIconRes);
        }
        if ((dirtyFlags & 0x480000L) != 0) {
            this.includeObjBrowserEmpty.setSubTitle(emptySubTitle);
        }
        if ((dirtyFlags & 0x402000L) != 0) {
            this.includeObjBrowserEmpty.setTitle(emptyTitle);
        }
        if ((dirtyFlags & 0x400800L) != 0) {
            QBU_CustomBindingKt.setVisibility(this.includeTopTextNotification.getRoot(), showTopTextNotification);
        }
        // ivCheck and mboundView2 both follow isInActionMode directly, not its inverse.
        if ((dirtyFlags & 0x400040L) != 0) {
            QBU_CustomBindingKt.setVisibility(this.ivCheck, isInActionMode);
            QBU_CustomBindingKt.setVisibility(this.mboundView2, isInActionMode);
        }
        if ((dirtyFlags & 0x400108L) != 0) {
            this.ivGirdList.setImageResource(displayModeIconRes);
        }
        if ((dirtyFlags & 0x400110L) != 0) {
            this.ivShowThumb.setImageResource(showThumbIconRes);
        }
        // The thumbnail toggle's visibility comes from showThumbSwitch, separately from its icon,
        // which follows vm.showThumb.
        if ((dirtyFlags & 0x400200L) != 0) {
            QBU_CustomBindingKt.setVisibility(this.ivShowThumb, showThumbSwitch);
        }
        // setRotation is applied only on API level 11 or later; iconRotation is an int in degrees
        // passed straight through.
        if ((dirtyFlags & 0x408000L) != 0 && getBuildSdkInt() >= 11) {
            this.ivSortingDirection.setRotation(iconRotation);
        }
        // breadcrumbDirty uses the same mask as the computation above, so breadcrumbVisible is
        // only written when it was derived in this pass.
        if (breadcrumbDirty != 0) {
            QBU_CustomBindingKt.setVisibility(this.rvBreadcrumb, breadcrumbVisible);
        }
        if ((dirtyFlags & 0x401000L) != 0) {
            TextViewBindingAdapter.setText(this.searchResultCount, searchResultText);
        }
        // Mask 0x600000 is full rebind or isShowSearchResult; the group's visibility is
        // independent of the result text set above.
        if ((dirtyFlags & 0x600000L) != 0) {
            QBU_CustomBindingKt.setVisibility(this.searchResultGroup, isShowSearchResult);
        }
        if ((dirtyFlags & 0x400080L) != 0) {
            TextViewBindingAdapter.setText(this.tvSortType, sortTitle);
        }
        // The includes run last so that values passed to them earlier in this pass reach their
        // views in the same frame.
        executeBindingsOn(includeTopTextNotification);
        executeBindingsOn(includeObjBrowserEmpty);
        executeBindingsOn(includeLoading);
    }

    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Each case reads mVm once into a local and does nothing when it is null, so a click
        // before setVm or after it is cleared is ignored.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // vm
                com.zendavel.qfile.ui.main.cloud.BaseObjectBrowserViewModel vm = mVm;
                // vm != null
                boolean vmJavaLangObjectNull = false;

                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {

                    vm.onSortTitleClick();
                }
                break;
            }
            // Source id 4 comes from the plain click listener on ivCheck.
            case 4: {
                // localize variables for thread safety
                // vm
                com.zendavel.qfile.ui.main.cloud.BaseObjectBrowserViewModel vm = mVm;
                // vm != null
                boolean vmJavaLangObjectNull = false;

                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {

                    vm.onCheckIconClick();
                }
                break;
            }
            // Source id 3 comes from ivGirdList; the icon there follows displayMode once the view
            // model updates that LiveData.
            case 3: {
                // localize variables for thread safety
                // vm
                com.zendavel.qfile.ui.main.cloud.BaseObjectBrowserViewModel vm = mVm;
                // vm != null
                boolean vmJavaLangObjectNull = false;

                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {

                    vm.onChangeDisplayModeClick();
                }
                break;
            }
            // Source id 2 comes from ivShowThumb, whose icon follows showThumb.
            case 2: {
                // localize variables for thread safety
                // vm
                com.zendavel.qfile.ui.main.cloud.BaseObjectBrowserViewModel vm = mVm;
                // vm != null
                boolean vmJavaLangObjectNull = false;

                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {

                    vm.onShowThumbClick();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
