/*
 * Binds a file-browser screen to a BaseObjectBrowserViewModel and eleven further variables. It
 * drives a control bar (sort title, sorting-direction icon, grid/list toggle, thumbnail toggle,
 * select-all check) and a list that trades places with an empty placeholder and a loading spinner.
 * Each setter or observed change ORs a bit into mDirtyFlags and requests a rebind. executeBindings
 * then takes and clears those bits and updates only the views whose masks match. Three LiveData of
 * the view model are observed under local field ids 2 to 4, and clicks on four views come back
 * through _internalCallbackOnClick and are forwarded to the view model.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt;
import com.lanmetro.base.uiv2.login.binding.CustomBindingsKt;

/**
 * Implements the callback Listener so that the four OnClickListener instances built in the
 * constructor all report to _internalCallbackOnClick with their own source id.
 */
public class BaseObjBrowserBindingImpl extends BaseObjBrowserBinding implements com.zendavel.qfile.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Sixteen binding slots, matching the count passed to mapBindings; slot 8 (objListFrame)
        // hosts two included layouts placed in slots 10 and 11, which the constructor casts to
        // BaseEmptyItemBinding and BaseLoadingProgress2Binding.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(16);
        sIncludes.setIncludes(8, 
            new String[] {"base_empty_item", "base_loading_progress2"},
            new int[] {10, 11},
            new int[] {com.zendavel.qfile.R.layout.base_empty_item,
                com.zendavel.qfile.R.layout.base_loading_progress2});
        // Views that carry ids but no expressions get slots 12 to 15, so the constructor can hand
        // the app bar, breadcrumb list, barrier and refresh layout to the superclass.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.zendavel.qfile.R.id.topControlRegion, 12);
        sViewsWithIds.put(com.zendavel.qfile.R.id.rv_breadcrumb, 13);
        sViewsWithIds.put(com.zendavel.qfile.R.id.barrier_icon, 14);
        sViewsWithIds.put(com.zendavel.qfile.R.id.src_obj_browser, 15);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout rootCoordinator;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout controlBarLayout;
    @NonNull
    private final android.widget.FrameLayout objListFrame;
    // listeners
    private final android.view.View.OnClickListener displayModeClickListener;
    private final android.view.View.OnClickListener showThumbClickListener;
    private final android.view.View.OnClickListener sortTitleClickListener;
    private final android.view.View.OnClickListener checkClickListener;

    public BaseObjBrowserBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and fills the 16-element array that the private constructor reads
        // by index, so these indices must stay in step with sIncludes and sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private BaseObjBrowserBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 5 is the number of local observable fields, matching the cases 0 to 4 in
        // onFieldChange.
        super(bindingComponent, root, 5
            , (androidx.constraintlayout.widget.Barrier) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (com.zendavel.qfile.databinding.BaseLoadingProgress2Binding) bindings[11]
            , (com.zendavel.qfile.databinding.BaseEmptyItemBinding) bindings[10]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
            , (android.widget.ImageView) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[13]
            , (com.zendavel.qfile.ui.widget.filebrowser.ObjectBrowserRecyclerView) bindings[9]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[15]
            , (com.google.android.material.appbar.AppBarLayout) bindings[12]
            , (android.widget.TextView) bindings[3]
            );
        this.clSortTitle.setTag(null);
        // Registers the two included bindings as contained in this one; their pending work is
        // later driven by executeBindingsOn at the end of executeBindings.
        setContainedBinding(this.includeLoading);
        setContainedBinding(this.includeObjBrowserEmpty);
        this.ivCheck.setTag(null);
        this.ivGirdList.setTag(null);
        this.ivShowThumb.setTag(null);
        this.ivSortingDirection.setTag(null);
        // Slots 0, 1 and 8 are views this class keeps privately because only its own bindings
        // touch them, namely the root, the control bar and the list frame.
        this.rootCoordinator = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.rootCoordinator.setTag(null);
        this.controlBarLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.controlBarLayout.setTag(null);
        this.objListFrame = (android.widget.FrameLayout) bindings[8];
        this.objListFrame.setTag(null);
        this.rvObjList.setTag(null);
        this.tvSortType.setTag(null);
        setRootTag(root);
        // listeners
        displayModeClickListener = new com.zendavel.qfile.generated.callback.OnClickListener(this, 3);
        showThumbClickListener = new com.zendavel.qfile.generated.callback.OnClickListener(this, 2);
        sortTitleClickListener = new com.zendavel.qfile.generated.callback.OnClickListener(this, 1);
        checkClickListener = new com.zendavel.qfile.generated.callback.OnClickListener(this, 4);
        // Queues the first full bind; the listeners above must already exist because
        // executeBindings attaches them under the invalidate-all bit.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment, not OR: bit 0x20000 is part of every mask tested in
                // executeBindings, so it alone makes every block run, and it also replaces the
                // all-ones starting value.
                mDirtyFlags = 0x20000L;
        }
        // The included layouts are invalidated too, so their own views are rebound in the same
        // cycle.
        includeObjBrowserEmpty.invalidateAll();
        includeLoading.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending means either this binding has dirty bits or one of the included bindings
            // still has work.
            if (mDirtyFlags != 0) {
                return true;
            }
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
        boolean variableSet = true;
        // Each id here is the same one the matching setter passes to notifyPropertyChanged; an id
        // matching no branch returns false so the caller knows the variable is not part of this
        // layout.
        if (285 == variableId) {
            setSortTitle((java.lang.String) variable);
        }
        else if (334 == variableId) {
            setVm((com.zendavel.qfile.ui.main.cloud.BaseObjectBrowserViewModel) variable);
        }
        else if (271 == variableId) {
            // The cast unboxes, so passing null or a non-Boolean for a boolean or int variable
            // throws instead of being ignored.
            setShowThumbSwitch((boolean) variable);
        }
        else if (72 == variableId) {
            setEmptyIconRes((int) variable);
        }
        else if (74 == variableId) {
            setEmptyTitle((java.lang.String) variable);
        }
        else if (112 == variableId) {
            setIconRotation((int) variable);
        }
        else if (105 == variableId) {
            setHideLoading((boolean) variable);
        }
        else if (134 == variableId) {
            setIsShowEmpty((boolean) variable);
        }
        else if (218 == variableId) {
            setShowControlBar((boolean) variable);
        }
        else if (73 == variableId) {
            setEmptySubTitle((java.lang.String) variable);
        }
        else if (243 == variableId) {
            setShowModeChangeIcon((boolean) variable);
        }
        else if (264 == variableId) {
            setShowSelectAll((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSortTitle(@Nullable java.lang.String SortTitle) {
        // Every setter follows the same order: store the field, OR its bit from the flag mapping
        // under the lock, notify observers of the property, then request a rebind.
        this.mSortTitle = SortTitle;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(285);
        super.requestRebind();
    }
    @Override
    public void setVm(@Nullable com.zendavel.qfile.ui.main.cloud.BaseObjectBrowserViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // Bit 0x40 is in all three LiveData masks (0x20044, 0x20048, 0x20050), so a new view
            // model makes the next pass re-read and re-register showSortTitle, displayMode and
            // showThumb.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(334);
        super.requestRebind();
    }
    @Override
    public void setShowThumbSwitch(boolean ShowThumbSwitch) {
        this.mShowThumbSwitch = ShowThumbSwitch;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(271);
        super.requestRebind();
    }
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
    public void setEmptyTitle(@Nullable java.lang.String EmptyTitle) {
        this.mEmptyTitle = EmptyTitle;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(74);
        super.requestRebind();
    }
    @Override
    public void setIconRotation(int IconRotation) {
        this.mIconRotation = IconRotation;
        synchronized(this) {
            // Bit 0x400 reaches only the ivSortingDirection rotation block.
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(112);
        super.requestRebind();
    }
    @Override
    public void setHideLoading(boolean HideLoading) {
        this.mHideLoading = HideLoading;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(105);
        super.requestRebind();
    }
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
    public void setEmptySubTitle(@Nullable java.lang.String EmptySubTitle) {
        this.mEmptySubTitle = EmptySubTitle;
        synchronized(this) {
            mDirtyFlags |= 0x4000L;
        }
        notifyPropertyChanged(73);
        super.requestRebind();
    }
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

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Passes the same owner to both included bindings so their LiveData observation follows
        // the same lifecycle as this one.
        super.setLifecycleOwner(lifecycleOwner);
        includeObjBrowserEmpty.setLifecycleOwner(lifecycleOwner);
        includeLoading.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId selects which observed object changed: 0 and 1 the included bindings, 2 to
        // 4 the LiveData registered in executeBindings; returning true asks for a rebind, and an
        // unknown id returns false.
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
        }
        return false;
    }
    private boolean onChangeIncludeLoading(com.zendavel.qfile.databinding.BaseLoadingProgress2Binding includeLoading, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIncludeObjBrowserEmpty(com.zendavel.qfile.databinding.BaseEmptyItemBinding includeObjBrowserEmpty, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmShowSortTitle(androidx.lifecycle.LiveData<java.lang.Boolean> vmShowSortTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x4 falls inside mask 0x20044, so the next pass re-reads showSortTitle
                    // and updates clSortTitle's visibility; fieldIds other than 0 are ignored here
                    // and in its sibling handlers.
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmDisplayMode(androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmDisplayMode, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x8 falls inside mask 0x20048, which refreshes the ivGirdList icon.
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmShowThumb(androidx.lifecycle.LiveData<java.lang.Boolean> vmShowThumb, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x10 falls inside mask 0x20050, which refreshes the ivShowThumb icon.
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags under the lock means a change that arrives while views
            // are being updated sets fresh bits for another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Fields are copied into locals so the whole pass works from one consistent snapshot even
        // if setters run meanwhile.
        java.lang.String sortTitle = mSortTitle;
        com.zendavel.qfile.ui.main.cloud.BaseObjectBrowserViewModel vm = mVm;
        boolean showThumbSwitch = mShowThumbSwitch;
        int emptyIconRes = mEmptyIconRes;
        java.lang.String emptyTitle = mEmptyTitle;
        int iconRotation = mIconRotation;
        boolean hideLoading = mHideLoading;
        boolean isShowEmpty = mIsShowEmpty;
        boolean showControlBar = mShowControlBar;
        java.lang.String emptySubTitle = mEmptySubTitle;
        boolean showModeChangeIcon = mShowModeChangeIcon;
        boolean showSelectAll = mShowSelectAll;
        java.lang.Boolean vmDisplayModeValue = null;
        boolean vmShowSortTitleValue = false;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmDisplayMode = null;
        int vmDisplayModeViewIconListViewIconGrid = 0;
        boolean hideLoadingNot = false;
        androidx.lifecycle.LiveData<java.lang.Boolean> vmShowSortTitle = null;
        java.lang.Boolean vmShowSortTitleValue2 = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> vmShowThumb = null;
        java.lang.Boolean vmShowThumbValue = null;
        int vmShowThumbViewPreviewOnViewPreviewOff = 0;
        boolean vmDisplayModeValueBoolean3246302813Boolean1312280805 = false;
        boolean vmShowThumbValueBoolean3246302813Boolean1312280805 = false;
        boolean isShowEmptyNot = false;

        // 0x2005c is 0x20000 | 0x40 | 0x10 | 0x8 | 0x4, so the view-model block runs on
        // invalidate-all, a new vm, or a change in any of the three LiveData.
        if ((dirtyFlags & 0x2005cL) != 0) {


            if ((dirtyFlags & 0x20044L) != 0) {

                    if (vm != null) {
                        // read vm.showSortTitle
                        vmShowSortTitle = vm.getShowSortTitle();
                    }
                    // Swaps the observer in slot 2 to the current LiveData, or drops it when vm is
                    // null, so later emissions reach onFieldChange with id 2.
                    updateLiveDataRegistration(2, vmShowSortTitle);


                    // safeUnbox below turns a null value into false, so with no vm or an unset
                    // LiveData the sort-title area gets visibility false.
                    if (vmShowSortTitle != null) {
                        // read vm.showSortTitle.getValue()
                        vmShowSortTitleValue2 = vmShowSortTitle.getValue();
                    }


                    // read safeUnbox(vm.showSortTitle.getValue())
                    vmShowSortTitleValue = androidx.databinding.ViewDataBinding.safeUnbox(vmShowSortTitleValue2);
            }
            // Worked example: vm null or displayMode holding null gives false and icon_grid; a
            // value of true gives icon_list.
            if ((dirtyFlags & 0x20048L) != 0) {

                    if (vm != null) {
                        // read vm.displayMode
                        vmDisplayMode = vm.getDisplayMode();
                    }
                    updateLiveDataRegistration(3, vmDisplayMode);


                    if (vmDisplayMode != null) {
                        // read vm.displayMode.getValue()
                        vmDisplayModeValue = vmDisplayMode.getValue();
                    }


                    // read safeUnbox(vm.displayMode.getValue())
                    vmDisplayModeValueBoolean3246302813Boolean1312280805 = androidx.databinding.ViewDataBinding.safeUnbox(vmDisplayModeValue);
                if((dirtyFlags & 0x20048L) != 0) {
                    if(vmDisplayModeValueBoolean3246302813Boolean1312280805) {
                            dirtyFlags |= 0x80000L;
                    }
                    else {
                            dirtyFlags |= 0x40000L;
                    }
                }
                    // read safeUnbox(vm.displayMode.getValue()) ? @drawable/icon_list : @drawable/icon_grid
                    vmDisplayModeViewIconListViewIconGrid = ((vmDisplayModeValueBoolean3246302813Boolean1312280805) ? (com.zendavel.qfile.R.drawable.icon_list) : (com.zendavel.qfile.R.drawable.icon_grid));
            }
            // Same pattern for showThumb: true picks icon_preview_on, while false, null or no vm
            // picks icon_preview_off.
            if ((dirtyFlags & 0x20050L) != 0) {

                    if (vm != null) {
                        // read vm.showThumb
                        vmShowThumb = vm.getShowThumb();
                    }
                    updateLiveDataRegistration(4, vmShowThumb);


                    if (vmShowThumb != null) {
                        // read vm.showThumb.getValue()
                        vmShowThumbValue = vmShowThumb.getValue();
                    }


                    // read safeUnbox(vm.showThumb.getValue())
                    vmShowThumbValueBoolean3246302813Boolean1312280805 = androidx.databinding.ViewDataBinding.safeUnbox(vmShowThumbValue);
                if((dirtyFlags & 0x20050L) != 0) {
                    if(vmShowThumbValueBoolean3246302813Boolean1312280805) {
                            dirtyFlags |= 0x8000000L;
                    }
                    else {
                            dirtyFlags |= 0x4000000L;
                    }
                }
                    // read safeUnbox(vm.showThumb.getValue()) ? @drawable/icon_preview_on : @drawable/icon_preview_off
                    vmShowThumbViewPreviewOnViewPreviewOff = ((vmShowThumbValueBoolean3246302813Boolean1312280805) ? (com.zendavel.qfile.R.drawable.icon_preview_on) : (com.zendavel.qfile.R.drawable.icon_preview_off));
            }
        }

        // The loading view is shown when hideLoading is false; the default false therefore shows
        // the spinner until it is set true.
        if ((dirtyFlags & 0x20800L) != 0) {
                if(hideLoading) {
                        hideLoadingNot = false;
                }
                else {
                        hideLoadingNot = true;
                }
        }
        // isShowEmptyNot is the inverse used for the list, so within this block the empty
        // placeholder and the list always get opposite visibility.
        if ((dirtyFlags & 0x21000L) != 0) {
                if(isShowEmpty) {
                        isShowEmptyNot = false;
                }
                else {
                        isShowEmptyNot = true;
                }
        }

        if ((dirtyFlags & 0x20044L) != 0) {

            QBU_CustomBindingKt.setVisibility(this.clSortTitle, vmShowSortTitleValue);
        }
        // Click listeners never change, so they are attached only on a full invalidation such as
        // the one queued by the constructor.
        if ((dirtyFlags & 0x20000L) != 0) {

            CustomBindingsKt.setOnSingleClickListener(this.clSortTitle, this.sortTitleClickListener);
            CustomBindingsKt.setOnSingleClickListener(this.ivCheck, this.checkClickListener);
            CustomBindingsKt.setOnSingleClickListener(this.ivGirdList, this.displayModeClickListener);
            CustomBindingsKt.setOnSingleClickListener(this.ivShowThumb, this.showThumbClickListener);
        }
        if ((dirtyFlags & 0x20800L) != 0) {

            QBU_CustomBindingKt.setVisibility(this.includeLoading.getRoot(), hideLoadingNot);
            // The loading animation flag follows the same value as its visibility, so the spinner
            // animates only while shown.
            this.includeLoading.setStartLoadingAnimate(hideLoadingNot);
        }
        if ((dirtyFlags & 0x21000L) != 0) {

            QBU_CustomBindingKt.setVisibility(this.includeObjBrowserEmpty.getRoot(), isShowEmpty);
            QBU_CustomBindingKt.setVisibility(this.rvObjList, isShowEmptyNot);
        }
        // The empty-view values are pushed into the included binding here and applied to its views
        // by executeBindingsOn(includeObjBrowserEmpty) below.
        if ((dirtyFlags & 0x20100L) != 0) {

            this.includeObjBrowserEmpty.setIconResId(emptyIconRes);
        }
        if ((dirtyFlags & 0x20200L) != 0) {

            this.includeObjBrowserEmpty.setTitle(emptyTitle);
        }
        if ((dirtyFlags & 0x24000L) != 0) {

            this.includeObjBrowserEmpty.setSubTitle(emptySubTitle);
        }
        // 0x30000 is invalidate-all plus showSelectAll's bit 0x10000.
        if ((dirtyFlags & 0x30000L) != 0) {

            QBU_CustomBindingKt.setVisibility(this.ivCheck, showSelectAll);
        }
        if ((dirtyFlags & 0x28000L) != 0) {

            QBU_CustomBindingKt.setVisibility(this.ivGirdList, showModeChangeIcon);
        }
        if ((dirtyFlags & 0x20048L) != 0) {

            this.ivGirdList.setImageResource(vmDisplayModeViewIconListViewIconGrid);
        }
        if ((dirtyFlags & 0x20050L) != 0) {

            this.ivShowThumb.setImageResource(vmShowThumbViewPreviewOnViewPreviewOff);
        }
        if ((dirtyFlags & 0x20080L) != 0) {

            QBU_CustomBindingKt.setVisibility(this.ivShowThumb, showThumbSwitch);
        }
        // iconRotation is an int of degrees passed to View.setRotation, which takes a float.
        if ((dirtyFlags & 0x20400L) != 0) {
            // setRotation needs API 11
            if(androidx.databinding.ViewDataBinding.getBuildSdkInt() >= 11) {

                this.ivSortingDirection.setRotation(iconRotation);
            }
        }
        if ((dirtyFlags & 0x22000L) != 0) {

            QBU_CustomBindingKt.setVisibility(this.controlBarLayout, showControlBar);
        }
        if ((dirtyFlags & 0x20020L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSortType, sortTitle);
        }
        // Runs the included bindings after this pass has set their values, so icon, titles and
        // loading animation land in the same pass.
        executeBindingsOn(includeObjBrowserEmpty);
        executeBindingsOn(includeLoading);
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Each case reads mVm once into a local and does nothing when no view model is set, so
        // clicks before setVm are dropped.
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
            // This only forwards the click; the thumbnail icon changes only when showThumb emits a
            // new value.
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
            // The grid/list icon likewise updates only through the displayMode LiveData, not from
            // this click.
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
            // The check icon's visibility is controlled by showSelectAll, while its click goes to
            // onCheckIconClick.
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
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): includeLoading
        flag 1 (0x2L): includeObjBrowserEmpty
        flag 2 (0x4L): vm.showSortTitle
        flag 3 (0x8L): vm.displayMode
        flag 4 (0x10L): vm.showThumb
        flag 5 (0x20L): sortTitle
        flag 6 (0x40L): vm
        flag 7 (0x80L): showThumbSwitch
        flag 8 (0x100L): emptyIconRes
        flag 9 (0x200L): emptyTitle
        flag 10 (0x400L): iconRotation
        flag 11 (0x800L): hideLoading
        flag 12 (0x1000L): isShowEmpty
        flag 13 (0x2000L): showControlBar
        flag 14 (0x4000L): emptySubTitle
        flag 15 (0x8000L): showModeChangeIcon
        flag 16 (0x10000L): showSelectAll
        flag 17 (0x20000L): invalidate all
        flag 18 (0x40000L): vm.displayMode.getValue() ? @drawable/icon_list : @drawable/icon_grid
        flag 19 (0x80000L): vm.displayMode.getValue() ? @drawable/icon_list : @drawable/icon_grid
        flag 26 (0x4000000L): vm.showThumb.getValue() ? @drawable/icon_preview_on : @drawable/icon_preview_off
        flag 27 (0x8000000L): vm.showThumb.getValue() ? @drawable/icon_preview_on : @drawable/icon_preview_off
    flag mapping end*/
}
