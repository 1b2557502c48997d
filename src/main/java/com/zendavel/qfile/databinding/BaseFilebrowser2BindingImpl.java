/*
 * Binds a file-browser screen layout to a file-browser view model and to a set of plain display
 * values, using the androidx data binding runtime. Each setter stores its value, sets one bit in
 * the shared mDirtyFlags mask, notifies observers and requests a rebind. LiveData changes reported
 * through onFieldChange set their own bits in the same way. executeBindings later takes and clears
 * that mask under the object lock. It re-reads only the view model LiveData whose bits are set and
 * writes visibility, rotation, image, text and click listeners into the views, then binds the two
 * included child layouts. Clicks come back through _internalCallbackOnClick, which uses a numeric
 * source id to pick the view model handler.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt;
import com.lanmetro.base.uiv2.login.binding.CustomBindingsKt;

/**
 * Implements the callback Listener so that each click wrapper built in the constructor can call
 * back into this object, passing the source id it was created with.
 */
public class BaseFilebrowser2BindingImpl extends BaseFilebrowser2Binding implements com.zendavel.qfile.generated.callback.OnClickListener.Listener {

    /**
     * Describes the 16-slot bindings array: slot 8 (the FrameLayout) holds two included layouts,
     * and this table tells mapBindings which layout and slot each one uses.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(16);
        // The empty-item layout goes into slot 10 and the loading layout into slot 11, which the
        // constructor then casts to BaseEmptyItemBinding and BaseLoadingProgress2Binding.
        sIncludes.setIncludes(8, 
            new String[] {"base_empty_item", "base_loading_progress2"},
            new int[] {10, 11},
            new int[] {com.zendavel.qfile.R.layout.base_empty_item,
                com.zendavel.qfile.R.layout.base_loading_progress2});
        // Views that carry no binding expression are found by resource id instead, and placed into
        // slots 12 to 15 of the bindings array.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.zendavel.qfile.R.id.topControlRegion, 12);
        sViewsWithIds.put(com.zendavel.qfile.R.id.rv_breadcrumb, 13);
        sViewsWithIds.put(com.zendavel.qfile.R.id.barrier_icon, 14);
        sViewsWithIds.put(com.zendavel.qfile.R.id.sr_filebrowser, 15);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
    /**
     * Slot 1 is the control region whose visibility follows showControlBar in executeBindings.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;
    /**
     * Slot 8 is the container of the two included layouts.
     */
    @NonNull
    private final android.widget.FrameLayout mboundView8;
    // variables
    @Nullable
    private final android.view.View.OnClickListener mCallback55;
    /**
     * The four click wrappers map to these source ids: mCallback54 is id 1 (sort title), 55 is id
     * 2 (grid or list icon), 56 is id 3 (check icon) and 57 is id 4 (expand icon).
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback56;
    @Nullable
    private final android.view.View.OnClickListener mCallback57;
    @Nullable
    private final android.view.View.OnClickListener mCallback54;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * mapBindings walks the root view and fills a 16-entry array, using sIncludes and
     * sViewsWithIds. The private constructor then takes its views from that array by slot.
     */
    public BaseFilebrowser2BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private BaseFilebrowser2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 6 passed to super is the number of observable local fields, ids 0 to 5, which
        // matches the cases in onFieldChange. Each cast below takes the view from the slot
        // mapBindings filled for it.
        super(bindingComponent, root, 6
            , (androidx.constraintlayout.widget.Barrier) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (com.zendavel.qfile.databinding.BaseEmptyItemBinding) bindings[10]
            , (com.zendavel.qfile.databinding.BaseLoadingProgress2Binding) bindings[11]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
            , (android.widget.ImageView) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[13]
            , (com.zendavel.qfile.ui.widget.filebrowser.MultiSelectableFileBrowserRecyclerView) bindings[9]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[15]
            , (com.google.android.material.appbar.AppBarLayout) bindings[12]
            , (android.widget.TextView) bindings[3]
            );
        // Once the bound views have been mapped, their tags are cleared.
        this.clSortTitle.setTag(null);
        // Links each included child binding to this one as its container.
        setContainedBinding(this.filebrowserEmptyItem);
        setContainedBinding(this.includeLoading);
        this.ivCheck.setTag(null);
        this.ivExpand.setTag(null);
        this.ivGirdList.setTag(null);
        this.ivSortingDirection.setTag(null);
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView8 = (android.widget.FrameLayout) bindings[8];
        this.mboundView8.setTag(null);
        this.rvFilelist.setTag(null);
        this.tvSortType.setTag(null);
        // Stores this binding on the root view.
        setRootTag(root);
        // listeners
        mCallback55 = new com.zendavel.qfile.generated.callback.OnClickListener(this, 2);
        mCallback56 = new com.zendavel.qfile.generated.callback.OnClickListener(this, 3);
        mCallback57 = new com.zendavel.qfile.generated.callback.OnClickListener(this, 4);
        mCallback54 = new com.zendavel.qfile.generated.callback.OnClickListener(this, 1);
        // Schedules the first full bind; nothing is written to the views until executeBindings
        // runs.
        invalidateAll();
    }

    /**
     * Replaces the mask with only bit 0x20000 and does not set every bit. This is enough because
     * every mask tested in executeBindings includes 0x20000, for example 0x200baL, 0x30000L and
     * 0x20040L, so this one bit makes every branch run. The children are invalidated as well, so
     * they rebind too.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x20000L;
        }
        filebrowserEmptyItem.invalidateAll();
        includeLoading.invalidateAll();
        requestRebind();
    }

    /**
     * Reports pending work when this binding has any dirty bit set, or when either included child
     * still has pending bindings.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (filebrowserEmptyItem.hasPendingBindings()) {
            return true;
        }
        if (includeLoading.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Maps numeric variable ids to the typed setters below. Each id is the one that setter passes
     * to notifyPropertyChanged, for example 285 for sortTitle. Any other id leaves everything
     * unchanged and returns false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (285 == variableId) {
            setSortTitle((String) variable);
        }
        else if (334 == variableId) {
            setVm((com.zendavel.qfile.ui.main.filebrowser.BaseFileBrowserViewModel) variable);
        }
        else if (72 == variableId) {
            setEmptyIconRes((Integer) variable);
        }
        else if (74 == variableId) {
            setEmptyTitle((String) variable);
        }
        else if (112 == variableId) {
            setIconRotation((Integer) variable);
        }
        else if (105 == variableId) {
            setHideLoading((Boolean) variable);
        }
        else if (134 == variableId) {
            setIsShowEmpty((Boolean) variable);
        }
        else if (218 == variableId) {
            setShowControlBar((Boolean) variable);
        }
        else if (73 == variableId) {
            setEmptySubTitle((String) variable);
        }
        else if (243 == variableId) {
            setShowModeChangeIcon((Boolean) variable);
        }
        else if (264 == variableId) {
            setShowSelectAll((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Every setter follows the same order: store the field, set its own bit under the lock, notify
     * the property id, then request a rebind. setSortTitle sets 0x40, which executeBindings tests
     * with 0x20040L before writing the text of tvSortType.
     */
    @Override
    public void setSortTitle(@Nullable String SortTitle) {
        this.mSortTitle = SortTitle;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(285);
        super.requestRebind();
    }
    /**
     * Bit 0x80 is part of all four view model masks (0x20082, 0x20088, 0x20090 and 0x200a0). So
     * replacing the view model re-reads and re-registers all four LiveData sources on the next
     * pass. The click handlers read mVm when the click happens, so they use the new value without
     * a rebind.
     */
    @Override
    public void setVm(@Nullable com.zendavel.qfile.ui.main.filebrowser.BaseFileBrowserViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(334);
        super.requestRebind();
    }
    /**
     * Bit 0x100 sends the value to filebrowserEmptyItem.setIconResId.
     */
    @Override
    public void setEmptyIconRes(int EmptyIconRes) {
        this.mEmptyIconRes = EmptyIconRes;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(72);
        super.requestRebind();
    }
    @Override
    public void setEmptyTitle(@Nullable String EmptyTitle) {
        this.mEmptyTitle = EmptyTitle;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(74);
        super.requestRebind();
    }
    /**
     * Bit 0x400 drives the rotation of ivSortingDirection, guarded by the API 11 check.
     */
    @Override
    public void setIconRotation(int IconRotation) {
        this.mIconRotation = IconRotation;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(112);
        super.requestRebind();
    }
    /**
     * Bit 0x800 makes the next pass compute !hideLoading for both the visibility and the animation
     * of the loading layout.
     */
    @Override
    public void setHideLoading(boolean HideLoading) {
        this.mHideLoading = HideLoading;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(105);
        super.requestRebind();
    }
    /**
     * Bit 0x1000 updates the empty item and the file list together, with opposite values.
     */
    @Override
    public void setIsShowEmpty(boolean IsShowEmpty) {
        this.mIsShowEmpty = IsShowEmpty;
        synchronized(this) {
            mDirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(134);
        super.requestRebind();
    }
    @Override
    public void setShowControlBar(boolean ShowControlBar) {
        this.mShowControlBar = ShowControlBar;
        synchronized(this) {
            mDirtyFlags |= 0x2000L;
        }
        notifyPropertyChanged(218);
        super.requestRebind();
    }
    @Override
    public void setEmptySubTitle(@Nullable String EmptySubTitle) {
        this.mEmptySubTitle = EmptySubTitle;
        synchronized(this) {
            mDirtyFlags |= 0x4000L;
        }
        notifyPropertyChanged(73);
        super.requestRebind();
    }
    /**
     * Bit 0x8000 is tested with 0x28000L before the visibility of ivGirdList is set.
     */
    @Override
    public void setShowModeChangeIcon(boolean ShowModeChangeIcon) {
        this.mShowModeChangeIcon = ShowModeChangeIcon;
        synchronized(this) {
            mDirtyFlags |= 0x8000L;
        }
        notifyPropertyChanged(243);
        super.requestRebind();
    }
    @Override
    public void setShowSelectAll(boolean ShowSelectAll) {
        this.mShowSelectAll = ShowSelectAll;
        synchronized(this) {
            mDirtyFlags |= 0x10000L;
        }
        notifyPropertyChanged(264);
        super.requestRebind();
    }

    /**
     * Passes the owner on to both included bindings, so that their LiveData observation uses the
     * same lifecycle as this binding.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        filebrowserEmptyItem.setLifecycleOwner(lifecycleOwner);
        includeLoading.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * localFieldId is the slot used when a source was registered; slots 1, 3, 4 and 5 are the ones
     * executeBindings registers for LiveData. A true return means a bit was set and a rebind is
     * needed, and ids outside 0 to 5 return false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeFilebrowserEmptyItem((com.zendavel.qfile.databinding.BaseEmptyItemBinding) object, fieldId);
            case 1 :
                return onChangeVmIsAllCollapsed((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeIncludeLoading((com.zendavel.qfile.databinding.BaseLoadingProgress2Binding) object, fieldId);
            case 3 :
                return onChangeVmShowSortTitle((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangeVmDisplayMode((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 5 :
                return onChangeVmShowCollapseAllGroupIcon((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0, a change of the whole object, sets a bit; any other field id is ignored and
     * returns false.
     */
    private boolean onChangeFilebrowserEmptyItem(com.zendavel.qfile.databinding.BaseEmptyItemBinding FilebrowserEmptyItem, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Any new isAllCollapsed value sets 0x2. This reruns the branch that reads vm.isAllCollapsed()
     * (mask 0x20082) and the rotation write for ivExpand.
     */
    private boolean onChangeVmIsAllCollapsed(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmIsAllCollapsed, int fieldId) {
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
    /**
     * Bit 0x8 reruns the sort title read and the clSortTitle visibility write, which share mask
     * 0x20088.
     */
    private boolean onChangeVmShowSortTitle(androidx.lifecycle.LiveData<java.lang.Boolean> VmShowSortTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x10 reruns the display mode read and the ivGirdList image write (mask 0x20090).
     */
    private boolean onChangeVmDisplayMode(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmDisplayMode, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x20 reruns the collapse icon read and the ivExpand visibility write (mask 0x200a0).
     */
    private boolean onChangeVmShowCollapseAllGroupIcon(androidx.lifecycle.LiveData<java.lang.Boolean> VmShowCollapseAllGroupIcon, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * The mask is taken and cleared under the lock before any view is touched. A change that
     * arrives during the pass then sets fresh bits for the next pass instead of being wiped.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String sortTitle = mSortTitle;
        com.zendavel.qfile.ui.main.filebrowser.BaseFileBrowserViewModel vm = mVm;
        int emptyIconRes = mEmptyIconRes;
        java.lang.String emptyTitle = mEmptyTitle;
        int iconRotation = mIconRotation;
        boolean hideLoading = mHideLoading;
        boolean isShowEmpty = mIsShowEmpty;
        boolean showControlBar = mShowControlBar;
        java.lang.String emptySubTitle = mEmptySubTitle;
        boolean showModeChangeIcon = mShowModeChangeIcon;
        boolean showSelectAll = mShowSelectAll;
        // These defaults are only placeholders: each view write is gated by the same mask as the
        // branch that computes its value, so a skipped branch's default is never written.
        int expandRotation = 0;
        boolean vmVmShowSortTitle = false;
        int vmDisplayModeIvGirdListAndroidDrawableIconListIvGirdListAndroidDrawableIconGrid = 0;
        int expandVisibility = 0;
        java.lang.Boolean vmIsAllCollapsed1 = null;
        java.lang.Boolean vmDisplayMode1 = null;
        java.lang.Boolean vmShowSortTitle1 = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmDisplayMode = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmIsAllCollapsed = null;
        java.lang.Boolean vmShowCollapseAllGroupIcon1 = null;
        boolean workingPlusBoolean = false;
        boolean workingPlusBoolean1 = false;
        androidx.lifecycle.LiveData<java.lang.Boolean> vmShowSortTitle = null;
        boolean workingPlusBoolean2 = false;
        boolean workingnotHideLoading = false;
        androidx.lifecycle.LiveData<java.lang.Boolean> vmShowCollapseAllGroupIcon = null;
        boolean vmShowCollapseAllGroupIconUnboxed = false;
        boolean workingIsShowEmptynotIsShowEmpty = false;

        // 0x200baL combines the vm bit 0x80, the four LiveData bits 0x2, 0x8, 0x10 and 0x20, and
        // the full-bind bit 0x20000. When none of these is set, no view model value is read at
        // all.
        if ((dirtyFlags & 0x200baL) != 0) {


            // The LiveData is fetched again and registered in slot 1 on each such pass, so the
            // observer follows whichever view model is current. When vm or its value is null,
            // safeUnbox yields false.
            if ((dirtyFlags & 0x20082L) != 0) {
                    // read vm.isAllCollapsed()
                    vmIsAllCollapsed = (vm != null) ? vm.isAllCollapsed() : null;
                    updateLiveDataRegistration(1, vmIsAllCollapsed);


                    // read vm.isAllCollapsed().getValue()
                    vmIsAllCollapsed1 = (vmIsAllCollapsed != null) ? vmIsAllCollapsed.getValue() : null;
                    // read safeUnbox(vm.isAllCollapsed().getValue())
                    workingPlusBoolean1 = androidx.databinding.ViewDataBinding.safeUnbox(vmIsAllCollapsed1);
                if((dirtyFlags & 0x20082L) != 0) {
                    if(workingPlusBoolean1) {
                            dirtyFlags |= 0x200000L;
                    }
                    else {
                            dirtyFlags |= 0x100000L;
                    }
                }


                    // read !safeUnbox(vm.isAllCollapsed().getValue())
                    workingPlusBoolean = !workingPlusBoolean1;
                    // read !safeUnbox(vm.isAllCollapsed().getValue()) ? 180 : 0
                    expandRotation = ((workingPlusBoolean) ? (180) : (0));
            }
            // A null view model, LiveData or value ends up as false, and that false is what is
            // passed on to the clSortTitle visibility adapter.
            if ((dirtyFlags & 0x20088L) != 0) {

                    // read vm.getShowSortTitle()
                    vmShowSortTitle = (vm != null) ? vm.getShowSortTitle() : null;
                    updateLiveDataRegistration(3, vmShowSortTitle);


                    // read vm.getShowSortTitle().getValue()
                    vmShowSortTitle1 = (vmShowSortTitle != null) ? vmShowSortTitle.getValue() : null;
                    // read safeUnbox(vm.getShowSortTitle().getValue())
                    vmVmShowSortTitle = androidx.databinding.ViewDataBinding.safeUnbox(vmShowSortTitle1);
            }
            // When displayMode is true, ivGirdList shows icon_list; when it is false or null, it
            // shows icon_grid.
            if ((dirtyFlags & 0x20090L) != 0) {

                    // read vm.getDisplayMode()
                    vmDisplayMode = (vm != null) ? vm.getDisplayMode() : null;
                    updateLiveDataRegistration(4, vmDisplayMode);


                    // read vm.getDisplayMode().getValue()
                    vmDisplayMode1 = (vmDisplayMode != null) ? vmDisplayMode.getValue() : null;
                    // read safeUnbox(vm.getDisplayMode().getValue())
                    workingPlusBoolean2 = androidx.databinding.ViewDataBinding.safeUnbox(vmDisplayMode1);
                if((dirtyFlags & 0x20090L) != 0) {
                    if(workingPlusBoolean2) {
                            dirtyFlags |= 0x800000L;
                    }
                    else {
                            dirtyFlags |= 0x400000L;
                    }
                }


                    // read safeUnbox(vm.getDisplayMode().getValue()) ? @drawable/icon_list : @drawable/icon_grid
                    vmDisplayModeIvGirdListAndroidDrawableIconListIvGirdListAndroidDrawableIconGrid = ((workingPlusBoolean2) ? (com.zendavel.qfile.R.drawable.icon_list) : (com.zendavel.qfile.R.drawable.icon_grid));
            }
            // When showCollapseAllGroupIcon is true, ivExpand becomes VISIBLE; when it is false or
            // null, ivExpand becomes GONE, so it takes up no layout space.
            if ((dirtyFlags & 0x200a0L) != 0) {

                    // read vm.getShowCollapseAllGroupIcon()
                    vmShowCollapseAllGroupIcon = (vm != null) ? vm.getShowCollapseAllGroupIcon() : null;
                    updateLiveDataRegistration(5, vmShowCollapseAllGroupIcon);


                    // read vm.getShowCollapseAllGroupIcon().getValue()
                    vmShowCollapseAllGroupIcon1 = (vmShowCollapseAllGroupIcon != null) ? vmShowCollapseAllGroupIcon.getValue() : null;
                    // read safeUnbox(vm.getShowCollapseAllGroupIcon().getValue())
                    vmShowCollapseAllGroupIconUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(vmShowCollapseAllGroupIcon1);
                if((dirtyFlags & 0x200a0L) != 0) {
                    if(vmShowCollapseAllGroupIconUnboxed) {
                            dirtyFlags |= 0x80000L;
                    }
                    else {
                            dirtyFlags |= 0x40000L;
                    }
                }


                    // read safeUnbox(vm.getShowCollapseAllGroupIcon().getValue()) ? View.VISIBLE : View.GONE
                    expandVisibility = (vmShowCollapseAllGroupIconUnboxed) ? android.view.View.VISIBLE : android.view.View.GONE;
            }
        }
        if ((dirtyFlags & 0x20800L) != 0) {

                // read !hideLoading
                workingnotHideLoading = !hideLoading;
        }
        if ((dirtyFlags & 0x21000L) != 0) {

                // read !isShowEmpty
                workingIsShowEmptynotIsShowEmpty = !isShowEmpty;
        }
        // From here on, each view write checks the same bits as its inputs, so a pass touches only
        // the views whose inputs changed.
        if ((dirtyFlags & 0x20088L) != 0) {
            // api target 1

            QBU_CustomBindingKt.setVisibility(this.clSortTitle, vmVmShowSortTitle);
        }
        // Only the full-bind bit triggers this block, so the listeners are attached on
        // invalidateAll and are not reattached when other values change.
        if ((dirtyFlags & 0x20000L) != 0) {
            // api target 1

            CustomBindingsKt.setOnSingleClickListener(this.clSortTitle, mCallback54);
            CustomBindingsKt.setOnSingleClickListener(this.ivCheck, mCallback56);
            CustomBindingsKt.setOnSingleClickListener(this.ivExpand, mCallback57);
            CustomBindingsKt.setOnSingleClickListener(this.ivGirdList, mCallback55);
        }
        // Worked example: when isShowEmpty is true, the empty item's root gets true and rvFilelist
        // gets false; when it is false, the values are reversed.
        if ((dirtyFlags & 0x21000L) != 0) {
            // api target 1

            QBU_CustomBindingKt.setVisibility(this.filebrowserEmptyItem.getRoot(), isShowEmpty);
            QBU_CustomBindingKt.setVisibility(this.rvFilelist, workingIsShowEmptynotIsShowEmpty);
        }
        if ((dirtyFlags & 0x20100L) != 0) {
            // api target 1

            this.filebrowserEmptyItem.setIconResId(emptyIconRes);
        }
        if ((dirtyFlags & 0x20200L) != 0) {
            // api target 1

            this.filebrowserEmptyItem.setTitle(emptyTitle);
        }
        if ((dirtyFlags & 0x24000L) != 0) {
            // api target 1

            this.filebrowserEmptyItem.setSubTitle(emptySubTitle);
        }
        // When hideLoading is false, both the loading root visibility and setStartLoadingAnimate
        // receive true.
        if ((dirtyFlags & 0x20800L) != 0) {
            // api target 1

            QBU_CustomBindingKt.setVisibility(this.includeLoading.getRoot(), workingnotHideLoading);
            this.includeLoading.setStartLoadingAnimate(workingnotHideLoading);
        }
        // 0x30000L is the showSelectAll bit 0x10000 combined with the full-bind bit.
        if ((dirtyFlags & 0x30000L) != 0) {
            // api target 1

            QBU_CustomBindingKt.setVisibility(this.ivCheck, showSelectAll);
        }
        // View.setRotation needs API 11, so the write is guarded by the SDK level the build
        // reports.
        if ((dirtyFlags & 0x20082L) != 0) {
            // api target 11
            if(getBuildSdkInt() >= 11) {

                this.ivExpand.setRotation(expandRotation);
            }
        }
        // Unlike the other visibility writes, this one calls View.setVisibility directly with the
        // VISIBLE or GONE value computed above.
        if ((dirtyFlags & 0x200a0L) != 0) {
            // api target 1

            this.ivExpand.setVisibility(expandVisibility);
        }
        if ((dirtyFlags & 0x28000L) != 0) {
            // api target 1

            QBU_CustomBindingKt.setVisibility(this.ivGirdList, showModeChangeIcon);
        }
        if ((dirtyFlags & 0x20090L) != 0) {
            // api target 1

            this.ivGirdList.setImageResource(vmDisplayModeIvGirdListAndroidDrawableIconListIvGirdListAndroidDrawableIconGrid);
        }
        if ((dirtyFlags & 0x20400L) != 0) {
            // api target 11
            if(getBuildSdkInt() >= 11) {

                this.ivSortingDirection.setRotation(iconRotation);
            }
        }
        // mboundView1 has no public field, so it is reached through the private reference stored
        // in the constructor.
        if ((dirtyFlags & 0x22000L) != 0) {
            // api target 1

            QBU_CustomBindingKt.setVisibility(this.mboundView1, showControlBar);
        }
        if ((dirtyFlags & 0x20040L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSortType, sortTitle);
        }
        // The children are bound after this binding has pushed new values into them, so in the
        // same pass they show the updated icon, titles and loading state.
        executeBindingsOn(filebrowserEmptyItem);
        executeBindingsOn(includeLoading);
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // vm != null
                boolean vmJavaLangObjectNull = false;
                // vm
                com.zendavel.qfile.ui.main.filebrowser.BaseFileBrowserViewModel vm = mVm;



                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {


                    vm.onSortTitleClick();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // vm != null
                boolean vmJavaLangObjectNull = false;
                // vm
                com.zendavel.qfile.ui.main.filebrowser.BaseFileBrowserViewModel vm = mVm;



                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {


                    // Id 2 comes from mCallback55, which is attached to ivGirdList.
                    vm.onChangeDisplayModeClick();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // vm != null
                boolean vmJavaLangObjectNull = false;
                // vm
                com.zendavel.qfile.ui.main.filebrowser.BaseFileBrowserViewModel vm = mVm;



                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {


                    // Id 3 comes from mCallback56, which is attached to ivCheck.
                    vm.onCheckIconClick();
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // vm != null
                boolean vmJavaLangObjectNull = false;
                // vm
                com.zendavel.qfile.ui.main.filebrowser.BaseFileBrowserViewModel vm = mVm;



                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {


                    // Id 4 comes from mCallback57, which is attached to ivExpand.
                    vm.onCollapseAllClick();
                }
                break;
            }
        }
    }
    /* flag mapping
        flag 0 (0x1L): filebrowserEmptyItem
        flag 1 (0x2L): vm.isAllCollapsed()
        flag 2 (0x4L): includeLoading
        flag 3 (0x8L): vm.getShowSortTitle()
        flag 4 (0x10L): vm.getDisplayMode()
        flag 5 (0x20L): vm.getShowCollapseAllGroupIcon()
        flag 6 (0x40L): sortTitle
        flag 7 (0x80L): vm
        flag 8 (0x100L): emptyIconRes
        flag 9 (0x200L): emptyTitle
        flag 10 (0x400L): iconRotation
        flag 11 (0x800L): hideLoading
        flag 12 (0x1000L): isShowEmpty
        flag 13 (0x2000L): showControlBar
        flag 14 (0x4000L): emptySubTitle
        flag 15 (0x8000L): showModeChangeIcon
        flag 16 (0x10000L): showSelectAll
        flag 17 (0x20000L): null
        flag 18 (0x40000L): vm.getShowCollapseAllGroupIcon() ? View.VISIBLE : View.GONE
        flag 19 (0x80000L): vm.getShowCollapseAllGroupIcon() ? View.VISIBLE : View.GONE
        flag 20 (0x100000L): !vm.isAllCollapsed() ? 180 : 0
        flag 21 (0x200000L): !vm.isAllCollapsed() ? 180 : 0
        flag 22 (0x400000L): vm.getDisplayMode() ? @drawable/icon_list : @drawable/icon_grid
        flag 23 (0x800000L): vm.getDisplayMode() ? @drawable/icon_list : @drawable/icon_grid
    flag mapping end*/
}
