/*
 * Binds a file-browser screen layout to a BaseFileBrowserViewModel and eleven other variables. The
 * layout holds a control bar, a sort title, several icon buttons, a file list, an empty-state
 * include and a loading include. Each setter stores its value, sets one bit in mDirtyFlags and
 * asks for a rebind. Changes in five of the view model's LiveData values, and in the two included
 * bindings, set their own bits through onFieldChange. executeBindings takes and clears the bits
 * under the lock, recomputes only the values whose bits are set, re-registers LiveData observers,
 * writes results to the views and then runs the included bindings. Clicks on five views come back
 * through _internalCallbackOnClick and are forwarded to the view model.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.zendavel.qfile.R;
import com.zendavel.qfile.generated.callback.OnClickListener;
import com.zendavel.qfile.ui.main.filebrowser.BaseFileBrowserViewModel;
import com.zendavel.qfile.ui.widget.filebrowser.FileBrowserRecyclerView;
import com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt;
import com.lanmetro.base.uiv2.login.binding.CustomBindingsKt;

/**
 * Implements the listener interface so each OnClickListener built in the constructor can call back
 * into _internalCallbackOnClick with its source id.
 */
public class BaseFilebrowserBindingImpl extends BaseFilebrowserBinding implements OnClickListener.Listener {

    /**
     * Describes the two layouts included under slot 9 of the bindings array; they are built as
     * child bindings and placed at slots 11 and 12.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids that carry no binding expression to their slots in the bindings array, so
     * mapBindings can still hand those views to the base class.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // 17 is the size of the array mapBindings fills, slots 0 to 16, and must match the count
        // passed in the public constructor.
        sIncludes = new ViewDataBinding.IncludedLayouts(17);
        // Slot 9 is the frame that holds both includes; the name, slot and layout arrays are read
        // index by index, so base_empty_item lands in slot 11 and base_loading_progress2 in slot
        // 12.
        sIncludes.setIncludes(9, 
            new String[] {"base_empty_item", "base_loading_progress2"},
            new int[] {11, 12},
            new int[] {R.layout.base_empty_item, R.layout.base_loading_progress2});
        sViewsWithIds = new SparseIntArray();
        // Slots 13 to 16 are the same slots the constructor casts to the app bar, the breadcrumb
        // list, the barrier and the swipe-refresh view.
        sViewsWithIds.put(R.id.topControlRegion, 13);
        sViewsWithIds.put(R.id.rv_breadcrumb, 14);
        sViewsWithIds.put(R.id.barrier_icon, 15);
        sViewsWithIds.put(R.id.sr_filebrowser, 16);
    }
    // views
    @NonNull
    private final CoordinatorLayout coordinatorRoot;
    /**
     * Slot 1; executeBindings toggles its visibility from showControlBar.
     */
    @NonNull
    private final ConstraintLayout constraintContainer;
    /**
     * Slot 9, the parent of both included layouts; it has no bindings of its own.
     */
    @NonNull
    private final FrameLayout frameContainer;
    // click listeners, dispatched to _internalCallbackOnClick by source id
    @NonNull
    private final View.OnClickListener showThumbClick;
    @NonNull
    private final View.OnClickListener checkIconClick;
    @NonNull
    private final View.OnClickListener displayModeClick;
    @NonNull
    private final View.OnClickListener collapseAllClick;
    @NonNull
    private final View.OnClickListener sortTitleClick;

    /**
     * mapBindings walks the inflated view tree from root and fills the 17-slot array using
     * sIncludes and sViewsWithIds; the private constructor then unpacks that array.
     */
    public BaseFilebrowserBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    /**
     * The 7 passed to the base class is the number of observable local fields, ids 0 to 6, that
     * onFieldChange dispatches on. Each cast picks a named view out of its slot, so a slot change
     * in the layout must be mirrored here.
     */
    private BaseFilebrowserBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 7
            , (Barrier) bindings[15]
            , (ConstraintLayout) bindings[2]
            , (BaseEmptyItemBinding) bindings[11]
            , (BaseLoadingProgress2Binding) bindings[12]
            , (AppCompatImageView) bindings[7]
            , (AppCompatImageView) bindings[8]
            , (AppCompatImageView) bindings[6]
            , (AppCompatImageView) bindings[5]
            , (ImageView) bindings[4]
            , (RecyclerView) bindings[14]
            , (FileBrowserRecyclerView) bindings[10]
            , (SwipeRefreshLayout) bindings[16]
            , (AppBarLayout) bindings[13]
            , (TextView) bindings[3]
            );
        // Clearing each bound view's tag drops the marker tag that mapBindings used to locate it.
        this.clSortTitle.setTag(null);
        // Makes each include a child of this binding, so a rebind requested by either include is
        // routed through this one.
        setContainedBinding(this.filebrowserEmptyItem);
        setContainedBinding(this.includeLoading);
        this.ivCheck.setTag(null);
        this.ivExpand.setTag(null);
        this.ivGirdList.setTag(null);
        this.ivShowThumb.setTag(null);
        this.ivSortingDirection.setTag(null);
        this.coordinatorRoot = (CoordinatorLayout) bindings[0];
        this.coordinatorRoot.setTag(null);
        this.constraintContainer = (ConstraintLayout) bindings[1];
        this.constraintContainer.setTag(null);
        this.frameContainer = (FrameLayout) bindings[9];
        this.frameContainer.setTag(null);
        this.rvFilelist.setTag(null);
        this.tvSortType.setTag(null);
        // Stores this binding on the root view so it can be looked up from the view later.
        setRootTag(root);
        // listeners
        this.showThumbClick = new OnClickListener(this, 2);
        this.checkIconClick = new OnClickListener(this, 4);
        this.displayModeClick = new OnClickListener(this, 3);
        this.collapseAllClick = new OnClickListener(this, 5);
        this.sortTitleClick = new OnClickListener(this, 1);
        // Must run last so the first binding pass sees every field and view assigned above; it
        // also replaces the all-ones start value of mDirtyFlags with the single full-rebind bit.
        invalidateAll();
    }

    /**
     * Replaces any pending bits with 0x80000, the full-rebind bit. Every mask tested in
     * executeBindings includes that bit, so the next pass recomputes and writes everything,
     * including the click listeners that are set only on this bit. The includes are invalidated as
     * well because they bind separately.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x80000L;
        }
        filebrowserEmptyItem.invalidateAll();
        includeLoading.invalidateAll();
        requestRebind();
    }

    /**
     * Reports pending work if this binding or either include has any dirty bit; the own flags are
     * read under the same lock that the setters and executeBindings use.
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
     * Routes a variable id to its typed setter and returns false for any id this layout does not
     * declare, so the caller can tell the value was ignored. A value of the wrong type throws
     * ClassCastException. A null for a Boolean or Integer variable throws NullPointerException
     * when it is unboxed for the primitive setter.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // The numeric ids match the ones each setter passes to notifyPropertyChanged, for example
        // 285 for the sort title and 334 for the view model.
        if (285 == variableId) {
            setSortTitle((String) variable);
        }
        else if (334 == variableId) {
            setVm((BaseFileBrowserViewModel) variable);
        }
        else if (271 == variableId) {
            setShowThumbSwitch((Boolean) variable);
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
     * Every setter follows the same four steps: store the value, set its own dirty bit under the
     * lock (0x80 here, the others 0x100 up to 0x40000), notify property observers, and request a
     * rebind. No view changes until executeBindings runs and reads the fields whose bits are set.
     */
    @Override
    public void setSortTitle(@Nullable String SortTitle) {
        this.mSortTitle = SortTitle;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(285);
        super.requestRebind();
    }
    /**
     * Bit 0x100 makes executeBindings re-read all five LiveData values from the new view model and
     * move the observer registrations to them. With a null view model they are unregistered and
     * every derived boolean falls back to false.
     */
    @Override
    public void setVm(@Nullable BaseFileBrowserViewModel Vm) {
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
    /**
     * The resource id is handed to the empty-state include on the next pass.
     */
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
    public void setEmptyTitle(@Nullable String EmptyTitle) {
        this.mEmptyTitle = EmptyTitle;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(74);
        super.requestRebind();
    }
    /**
     * Applied as a rotation in degrees to the sorting-direction icon.
     */
    @Override
    public void setIconRotation(int IconRotation) {
        this.mIconRotation = IconRotation;
        synchronized(this) {
            mDirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(112);
        super.requestRebind();
    }
    /**
     * The loading include is shown, and its animation flag set, when this is false;
     * executeBindings inverts it.
     */
    @Override
    public void setHideLoading(boolean HideLoading) {
        this.mHideLoading = HideLoading;
        synchronized(this) {
            mDirtyFlags |= 0x2000L;
        }
        notifyPropertyChanged(105);
        super.requestRebind();
    }
    /**
     * true shows the empty-state include and hides the file list; false does the opposite.
     */
    @Override
    public void setIsShowEmpty(boolean IsShowEmpty) {
        this.mIsShowEmpty = IsShowEmpty;
        synchronized(this) {
            mDirtyFlags |= 0x4000L;
        }
        notifyPropertyChanged(134);
        super.requestRebind();
    }
    @Override
    public void setShowControlBar(boolean ShowControlBar) {
        this.mShowControlBar = ShowControlBar;
        synchronized(this) {
            mDirtyFlags |= 0x8000L;
        }
        notifyPropertyChanged(218);
        super.requestRebind();
    }
    @Override
    public void setEmptySubTitle(@Nullable String EmptySubTitle) {
        this.mEmptySubTitle = EmptySubTitle;
        synchronized(this) {
            mDirtyFlags |= 0x10000L;
        }
        notifyPropertyChanged(73);
        super.requestRebind();
    }
    @Override
    public void setShowModeChangeIcon(boolean ShowModeChangeIcon) {
        this.mShowModeChangeIcon = ShowModeChangeIcon;
        synchronized(this) {
            mDirtyFlags |= 0x20000L;
        }
        notifyPropertyChanged(243);
        super.requestRebind();
    }
    @Override
    public void setShowSelectAll(boolean ShowSelectAll) {
        this.mShowSelectAll = ShowSelectAll;
        synchronized(this) {
            mDirtyFlags |= 0x40000L;
        }
        notifyPropertyChanged(264);
        super.requestRebind();
    }

    /**
     * Passing the owner to both includes lets their own LiveData bindings observe with the same
     * lifecycle as this binding.
     */
    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        filebrowserEmptyItem.setLifecycleOwner(lifecycleOwner);
        includeLoading.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Called when a registered observable changes, where localFieldId is the slot it was
     * registered under. Slots 0 and 2 are the includes; slots 1 and 3 to 6 are the view-model
     * LiveData values registered in executeBindings. Returning true signals that a rebind is
     * needed, and any other slot returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeFilebrowserEmptyItem((BaseEmptyItemBinding) object, fieldId);
            case 1 :
                return onChangeVmIsAllCollapsed((MutableLiveData<Boolean>) object, fieldId);
            case 2 :
                return onChangeIncludeLoading((BaseLoadingProgress2Binding) object, fieldId);
            case 3 :
                return onChangeVmShowSortTitle((LiveData<Boolean>) object, fieldId);
            case 4 :
                return onChangeVmDisplayMode((MutableLiveData<Boolean>) object, fieldId);
            case 5 :
                return onChangeVmShowThumb((LiveData<Boolean>) object, fieldId);
            case 6 :
                return onChangeVmShowCollapseAllGroupIcon((LiveData<Boolean>) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0, a whole-object change, sets bit 0x1 and returns true; a change to one
     * specific property of the include is ignored here.
     */
    private boolean onChangeFilebrowserEmptyItem(BaseEmptyItemBinding FilebrowserEmptyItem, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * A LiveData value change arrives as fieldId 0 and sets 0x2, which reruns the expand icon's
     * rotation.
     */
    private boolean onChangeVmIsAllCollapsed(MutableLiveData<Boolean> VmIsAllCollapsed, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same as the empty-item handler, using bit 0x4.
     */
    private boolean onChangeIncludeLoading(BaseLoadingProgress2Binding IncludeLoading, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8 reruns only the sort-title visibility.
     */
    private boolean onChangeVmShowSortTitle(LiveData<Boolean> VmShowSortTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x10 reruns the grid or list icon choice.
     */
    private boolean onChangeVmDisplayMode(MutableLiveData<Boolean> VmDisplayMode, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x20 reruns the thumbnail icon choice.
     */
    private boolean onChangeVmShowThumb(LiveData<Boolean> VmShowThumb, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x40 reruns the expand icon's visibility.
     */
    private boolean onChangeVmShowCollapseAllGroupIcon(LiveData<Boolean> VmShowCollapseAllGroupIcon, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    /**
     * Works in three phases: snapshot and clear the dirty bits, compute values only for groups
     * whose mask meets the snapshot, then write each view under the same mask, so a value left at
     * its default is never written. The includes run last, so the variables just set on them take
     * effect in this same pass.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Clearing under the lock means a setter that runs during this pass sets a fresh bit and
        // triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each field is read once into a local, so the whole pass works from a single read of
        // every value.
        String sortTitle = mSortTitle;
        BaseFileBrowserViewModel vm = mVm;
        boolean showThumbSwitch = mShowThumbSwitch;
        int emptyIconRes = mEmptyIconRes;
        String emptyTitle = mEmptyTitle;
        int iconRotation = mIconRotation;
        boolean hideLoading = mHideLoading;
        boolean isShowEmpty = mIsShowEmpty;
        boolean showControlBar = mShowControlBar;
        String emptySubTitle = mEmptySubTitle;
        boolean showModeChangeIcon = mShowModeChangeIcon;
        boolean showSelectAll = mShowSelectAll;

        boolean androidxDatabindingViewDataBindingSafeUnboxVmIsAllCollapsedGetValue = false;
        int ivExpandAndroidRotation = 0;
        LiveData<Boolean> vmShowSortTitle = null;
        Boolean vmShowSortTitleGetValue = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxVmShowSortTitleGetValue = false;
        boolean notIsShowEmpty = false;
        MutableLiveData<Boolean> vmIsAllCollapsed = null;
        Boolean vmIsAllCollapsedGetValue = null;
        int vmShowCollapseAllGroupIconIvExpandAndro = 0;
        boolean notHideLoading = false;
        LiveData<Boolean> vmShowCollapseAllGroupIcon = null;
        Boolean vmShowCollapseAllGroupIconGetValue = null;
        MutableLiveData<Boolean> vmDisplayMode = null;
        Boolean vmDisplayModeGetValue = null;
        int vmShowThumbDrawableIconPreviewOnIconPreviewOff = 0;
        boolean androidxDatabindingViewDataBindingSafeUnboxVmDisplayModeGetValue = false;
        int vmDisplayModeDrawableIconListIconGrid = 0;
        boolean androidxDatabindingViewDataBindingSafeUnboxVmShowThumbGetValue = false;
        LiveData<Boolean> vmShowThumb = null;
        Boolean vmShowThumbGetValue = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxVmShowCollapseAllGroupIconGetValue = false;

        // 0x8017a combines the full-rebind bit, the view-model bit 0x100 and the five LiveData
        // bits; if none is set, the view model is not touched at all.
        if ((dirtyFlags & 0x8017aL) != 0) {


            // Runs on a full rebind, a new view model or an isAllCollapsed change. A true value
            // gives rotation 0; false, or a null view model, LiveData or value, gives 180, because
            // safeUnbox turns null into false.
            if ((dirtyFlags & 0x80102L) != 0) {

                    if (vm != null) {
                        // read vm.isAllCollapsed
                        vmIsAllCollapsed = vm.isAllCollapsed();
                    }
                    // Re-points observer slot 1 to the current LiveData and drops the old one when
                    // the view model changed; passing null only unregisters.
                    updateLiveDataRegistration(1, vmIsAllCollapsed);


                    if (vmIsAllCollapsed != null) {
                        // read vm.isAllCollapsed.getValue()
                        vmIsAllCollapsedGetValue = vmIsAllCollapsed.getValue();
                    }
                    // read androidx.databinding.ViewDataBinding.safeUnbox(vm.isAllCollapsed.getValue())
                    androidxDatabindingViewDataBindingSafeUnboxVmIsAllCollapsedGetValue = ViewDataBinding.safeUnbox(vmIsAllCollapsedGetValue);
            if((dirtyFlags & 0x80102L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxVmIsAllCollapsedGetValue) {
                        dirtyFlags |= 0x800000L;
                }
                else {
                        dirtyFlags |= 0x400000L;
                }
            }
                // read (androidx.databinding.ViewDataBinding.safeUnbox(vm.isAllCollapsed.getValue())) ? (0) : (180)
                ivExpandAndroidRotation = ((androidxDatabindingViewDataBindingSafeUnboxVmIsAllCollapsedGetValue) ? (0) : (180));
            }
            // The unboxed showSortTitle boolean feeds the sort title's visibility directly, with
            // no mapping, and observer slot 3 follows the current LiveData.
            if ((dirtyFlags & 0x80108L) != 0) {

                    if (vm != null) {
                        // read vm.showSortTitle
                        vmShowSortTitle = vm.getShowSortTitle();
                    }
                    updateLiveDataRegistration(3, vmShowSortTitle);


                    if (vmShowSortTitle != null) {
                        // read vm.showSortTitle.getValue()
                        vmShowSortTitleGetValue = vmShowSortTitle.getValue();
                    }
                    // read androidx.databinding.ViewDataBinding.safeUnbox(vm.showSortTitle.getValue())
                    androidxDatabindingViewDataBindingSafeUnboxVmShowSortTitleGetValue = ViewDataBinding.safeUnbox(vmShowSortTitleGetValue);
            }
            // For example, displayMode true picks icon_list, while false or null picks icon_grid;
            // observer slot 4 follows the LiveData.
            if ((dirtyFlags & 0x80110L) != 0) {

                    if (vm != null) {
                        // read vm.displayMode
                        vmDisplayMode = vm.getDisplayMode();
                    }
                    updateLiveDataRegistration(4, vmDisplayMode);


                    if (vmDisplayMode != null) {
                        // read vm.displayMode.getValue()
                        vmDisplayModeGetValue = vmDisplayMode.getValue();
                    }
                    // read androidx.databinding.ViewDataBinding.safeUnbox(vm.displayMode.getValue())
                    androidxDatabindingViewDataBindingSafeUnboxVmDisplayModeGetValue = ViewDataBinding.safeUnbox(vmDisplayModeGetValue);
            if((dirtyFlags & 0x80110L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxVmDisplayModeGetValue) {
                        dirtyFlags |= 0x2000000L;
                }
                else {
                        dirtyFlags |= 0x1000000L;
                }
            }
                // read (androidx.databinding.ViewDataBinding.safeUnbox(vm.displayMode.getValue())) ? (R.drawable.icon_list) : (R.drawable.icon_grid)
                vmDisplayModeDrawableIconListIconGrid = ((androidxDatabindingViewDataBindingSafeUnboxVmDisplayModeGetValue) ? (R.drawable.icon_list) : (R.drawable.icon_grid));
            }
            // showThumb true picks icon_preview_on, otherwise icon_preview_off; observer slot 5
            // follows the LiveData.
            if ((dirtyFlags & 0x80120L) != 0) {

                    if (vm != null) {
                        // read vm.showThumb
                        vmShowThumb = vm.getShowThumb();
                    }
                    updateLiveDataRegistration(5, vmShowThumb);


                    if (vmShowThumb != null) {
                        // read vm.showThumb.getValue()
                        vmShowThumbGetValue = vmShowThumb.getValue();
                    }
                    // read androidx.databinding.ViewDataBinding.safeUnbox(vm.showThumb.getValue())
                    androidxDatabindingViewDataBindingSafeUnboxVmShowThumbGetValue = ViewDataBinding.safeUnbox(vmShowThumbGetValue);
            if((dirtyFlags & 0x80120L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxVmShowThumbGetValue) {
                        dirtyFlags |= 0x200000000L;
                }
                else {
                        dirtyFlags |= 0x100000000L;
                }
            }
                // read (androidx.databinding.ViewDataBinding.safeUnbox(vm.showThumb.getValue())) ? (R.drawable.icon_preview_on) : (R.drawable.icon_preview_off)
                vmShowThumbDrawableIconPreviewOnIconPreviewOff = ((androidxDatabindingViewDataBindingSafeUnboxVmShowThumbGetValue) ? (R.drawable.icon_preview_on) : (R.drawable.icon_preview_off));
            }
            // showCollapseAllGroupIcon true gives View.VISIBLE, otherwise View.GONE. That value is
            // applied later with a plain setVisibility call rather than the boolean visibility
            // helper.
            if ((dirtyFlags & 0x80140L) != 0) {

                    if (vm != null) {
                        // read vm.showCollapseAllGroupIcon
                        vmShowCollapseAllGroupIcon = vm.getShowCollapseAllGroupIcon();
                    }
                    updateLiveDataRegistration(6, vmShowCollapseAllGroupIcon);


                    if (vmShowCollapseAllGroupIcon != null) {
                        // read vm.showCollapseAllGroupIcon.getValue()
                        vmShowCollapseAllGroupIconGetValue = vmShowCollapseAllGroupIcon.getValue();
                    }
                    // read androidx.databinding.ViewDataBinding.safeUnbox(vm.showCollapseAllGroupIcon.getValue())
                    androidxDatabindingViewDataBindingSafeUnboxVmShowCollapseAllGroupIconGetValue = ViewDataBinding.safeUnbox(vmShowCollapseAllGroupIconGetValue);
            if((dirtyFlags & 0x80140L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxVmShowCollapseAllGroupIconGetValue) {
                        dirtyFlags |= 0x200000L;
                }
                else {
                        dirtyFlags |= 0x100000L;
                }
            }
                // read (androidx.databinding.ViewDataBinding.safeUnbox(vm.showCollapseAllGroupIcon.getValue())) ? (View.VISIBLE) : (View.GONE)
                vmShowCollapseAllGroupIconIvExpandAndro = ((androidxDatabindingViewDataBindingSafeUnboxVmShowCollapseAllGroupIconGetValue) ? (View.VISIBLE) : (View.GONE));
            }
        }
        // The inverted flags are computed under the same masks that later apply them, so their
        // false defaults never reach a view.
        if ((dirtyFlags & 0x82000L) != 0) {

                // read !hideLoading
                notHideLoading = !hideLoading;
        }
        // isShowEmpty drives two views with opposite values: the empty include gets the value and
        // the file list gets its inverse.
        if ((dirtyFlags & 0x84000L) != 0) {

                // read !isShowEmpty
                notIsShowEmpty = !isShowEmpty;
        }
        if ((dirtyFlags & 0x80108L) != 0) {

            QBU_CustomBindingKt.setVisibility(this.clSortTitle, androidxDatabindingViewDataBindingSafeUnboxVmShowSortTitleGetValue);
        }
        // Only a full rebind attaches click listeners; the listener objects are final, so
        // attaching them after construction and after each invalidateAll is enough.
        if ((dirtyFlags & 0x80000L) != 0) {

            CustomBindingsKt.setOnSingleClickListener(this.clSortTitle, sortTitleClick);
            CustomBindingsKt.setOnSingleClickListener(this.ivCheck, checkIconClick);
            CustomBindingsKt.setOnSingleClickListener(this.ivExpand, collapseAllClick);
            CustomBindingsKt.setOnSingleClickListener(this.ivGirdList, displayModeClick);
            CustomBindingsKt.setOnSingleClickListener(this.ivShowThumb, showThumbClick);
        }
        // For example, isShowEmpty true shows the empty include and hides the list; false hides
        // the include and shows the list.
        if ((dirtyFlags & 0x84000L) != 0) {

            QBU_CustomBindingKt.setVisibility(this.filebrowserEmptyItem.getRoot(), isShowEmpty);
            QBU_CustomBindingKt.setVisibility(this.rvFilelist, notIsShowEmpty);
        }
        // The empty-state values are set as include variables; the executeBindingsOn call at the
        // end of this method applies them in the same pass.
        if ((dirtyFlags & 0x80400L) != 0) {

            this.filebrowserEmptyItem.setIconResId(emptyIconRes);
        }
        if ((dirtyFlags & 0x80800L) != 0) {

            this.filebrowserEmptyItem.setTitle(emptyTitle);
        }
        if ((dirtyFlags & 0x90000L) != 0) {

            this.filebrowserEmptyItem.setSubTitle(emptySubTitle);
        }
        // For example, hideLoading false becomes true here, so the loading include is shown and
        // its animation flag is set; hideLoading true passes false to both.
        if ((dirtyFlags & 0x82000L) != 0) {

            QBU_CustomBindingKt.setVisibility(this.includeLoading.getRoot(), notHideLoading);
            this.includeLoading.setStartLoadingAnimate(notHideLoading);
        }
        // 0xc0000 is the full-rebind bit plus showSelectAll's bit 0x40000.
        if ((dirtyFlags & 0xc0000L) != 0) {

            QBU_CustomBindingKt.setVisibility(this.ivCheck, showSelectAll);
        }
        // getBuildSdkInt gives the device API level; View.setRotation exists from API 11, so the
        // rotation is skipped on older devices.
        if ((dirtyFlags & 0x80102L) != 0) {

            if (getBuildSdkInt() >= 11) {
                this.ivExpand.setRotation(ivExpandAndroidRotation);
            }
        }
        if ((dirtyFlags & 0x80140L) != 0) {

            this.ivExpand.setVisibility(vmShowCollapseAllGroupIconIvExpandAndro);
        }
        // 0xa0000 is the full-rebind bit plus showModeChangeIcon's bit 0x20000.
        if ((dirtyFlags & 0xa0000L) != 0) {

            QBU_CustomBindingKt.setVisibility(this.ivGirdList, showModeChangeIcon);
        }
        // The icon's image follows the view model's displayMode, while its visibility above
        // follows a separate variable.
        if ((dirtyFlags & 0x80110L) != 0) {

            this.ivGirdList.setImageResource(vmDisplayModeDrawableIconListIconGrid);
        }
        if ((dirtyFlags & 0x80120L) != 0) {

            this.ivShowThumb.setImageResource(vmShowThumbDrawableIconPreviewOnIconPreviewOff);
        }
        // The thumbnail button's visibility comes from showThumbSwitch, while its image comes from
        // the view model's showThumb.
        if ((dirtyFlags & 0x80200L) != 0) {

            QBU_CustomBindingKt.setVisibility(this.ivShowThumb, showThumbSwitch);
        }
        // Same API-level guard as the expand icon.
        if ((dirtyFlags & 0x81000L) != 0) {

            if (getBuildSdkInt() >= 11) {
                this.ivSortingDirection.setRotation(iconRotation);
            }
        }
        // showControlBar shows or hides constraintContainer as a whole.
        if ((dirtyFlags & 0x88000L) != 0) {

            QBU_CustomBindingKt.setVisibility(this.constraintContainer, showControlBar);
        }
        // Bit 0x80 from setSortTitle updates the sort label's text.
        if ((dirtyFlags & 0x80080L) != 0) {

            TextViewBindingAdapter.setText(this.tvSortType, sortTitle);
        }
        // The includes run after their variables were set above, so the new icon, titles and
        // animation flag appear in this pass rather than a later one.
        executeBindingsOn(filebrowserEmptyItem);
        executeBindingsOn(includeLoading);
    }

    /**
     * Entry point for all five click listeners: sourceId selects the view-model method. The
     * current view model is read once into a local, and a click while none is set does nothing. An
     * id outside 1 to 5 has no effect.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        switch(sourceId) {
            // Source 1, the sort title row clSortTitle.
            case 1: {
                // localize variables for thread safety
                // vm
                BaseFileBrowserViewModel vm = mVm;
                // vm != null
                boolean vmJavaLangObjectNull = false;



                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {


                    vm.onSortTitleClick();
                }
                break;
            }
            // Source 2, the thumbnail toggle ivShowThumb.
            case 2: {
                // localize variables for thread safety
                // vm
                BaseFileBrowserViewModel vm = mVm;
                // vm != null
                boolean vmJavaLangObjectNull = false;



                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {


                    vm.onShowThumbClick();
                }
                break;
            }
            // Source 3, the grid or list toggle ivGirdList.
            case 3: {
                // localize variables for thread safety
                // vm
                BaseFileBrowserViewModel vm = mVm;
                // vm != null
                boolean vmJavaLangObjectNull = false;



                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {


                    vm.onChangeDisplayModeClick();
                }
                break;
            }
            // Source 4, ivCheck.
            case 4: {
                // localize variables for thread safety
                // vm
                BaseFileBrowserViewModel vm = mVm;
                // vm != null
                boolean vmJavaLangObjectNull = false;



                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {


                    vm.onCheckIconClick();
                }
                break;
            }
            // Source 5, the expand icon ivExpand.
            case 5: {
                // localize variables for thread safety
                // vm
                BaseFileBrowserViewModel vm = mVm;
                // vm != null
                boolean vmJavaLangObjectNull = false;



                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {


                    vm.onCollapseAllClick();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
