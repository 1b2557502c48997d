/*
 * Binds the file-browser layout to a BaseFileBrowserViewModel and a set of plain variables, and
 * keeps an included empty-state binding in step. Each setter and each LiveData change callback ORs
 * one bit into mDirtyFlags and requests a rebind. executeBindings then takes and clears those bits
 * and runs only the view updates whose masks match. The view model's four LiveData fields are
 * observed through local field slots 1 to 4, and are re-registered whenever the view model
 * changes. Four click listeners are created once and all lead into _internalCallbackOnClick, which
 * calls the view model read at click time.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

public class CommonFilebrowserBindingImpl extends CommonFilebrowserBinding implements com.zendavel.qfile.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // There are fourteen binding slots in total. Slot 7, the FrameLayout, hosts the
        // base_empty_item layout, and that layout's binding lands in slot 9.
        sIncludes = new ViewDataBinding.IncludedLayouts(14);
        sIncludes.setIncludes(7, 
            new String[] {"base_empty_item"},
            new int[] {9},
            new int[] {R.layout.base_empty_item});
        // Views that carry ids but no expressions still get slots 10 to 13, so the superclass
        // constructor can hand them out as fields.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.topControlRegion, 10);
        sViewsWithIds.put(R.id.rv_breadcrumb, 11);
        sViewsWithIds.put(R.id.barrier_icon, 12);
        sViewsWithIds.put(R.id.sr_filebrowser, 13);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
    @NonNull
    private final android.widget.FrameLayout mboundView7;
    // variables
    @Nullable
    private final android.view.View.OnClickListener mCallback19;
    @Nullable
    private final android.view.View.OnClickListener mCallback16;
    @Nullable
    private final android.view.View.OnClickListener mCallback17;
    @Nullable
    private final android.view.View.OnClickListener mCallback18;

    /**
     * -1L marks everything dirty until the constructor's invalidateAll replaces it with 0x4000.
     * Bit 0x1 is the empty item, 0x2 to 0x10 are the four LiveData fields, 0x20 to 0x2000 are the
     * variables in setter order, and 0x4000 is full invalidation.
     */
    private long mDirtyFlags = -1L;
    public CommonFilebrowserBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private CommonFilebrowserBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 5 is the number of locally observed fields, matching cases 0 to 4 in onFieldChange. The
        // casts depend on the slot layout built in the static block.
        super(bindingComponent, root, 5
            , (androidx.constraintlayout.widget.Barrier) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (com.zendavel.qfile.databinding.BaseEmptyItemBinding) bindings[9]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (android.widget.ImageView) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[11]
            , (com.zendavel.qfile.ui.widget.filebrowser.FileBrowserRecyclerView) bindings[8]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[13]
            , (com.google.android.material.appbar.AppBarLayout) bindings[10]
            , (android.widget.TextView) bindings[2]
            );
        // Clearing the tags that mapBindings used to find each view leaves the views untagged once
        // they are bound.
        this.clSortTitle.setTag(null);
        // Registers the included empty-state binding as local field 0, so that its changes reach
        // onChangeFilebrowserEmptyItem.
        setContainedBinding(this.filebrowserEmptyItem);
        this.ivCheck.setTag(null);
        this.ivExpand.setTag(null);
        this.ivGirdList.setTag(null);
        this.ivSortingDirection.setTag(null);
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView7 = (android.widget.FrameLayout) bindings[7];
        this.mboundView7.setTag(null);
        this.rvFilelist.setTag(null);
        this.tvSortType.setTag(null);
        setRootTag(root);
        // listeners
        mCallback19 = new com.zendavel.qfile.generated.callback.OnClickListener(this, 4);
        // Each listener carries a source id from 1 to 4, which _internalCallbackOnClick switches
        // on; mCallback19 has id 4 and is declared out of order.
        mCallback16 = new com.zendavel.qfile.generated.callback.OnClickListener(this, 1);
        mCallback17 = new com.zendavel.qfile.generated.callback.OnClickListener(this, 2);
        mCallback18 = new com.zendavel.qfile.generated.callback.OnClickListener(this, 3);
        // Leaves only the 0x4000 bit set, so the first executeBindings runs every view update,
        // including attaching the listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs. 0x4000 is in every mask tested in executeBindings,
                // so this bit alone triggers every update and any older bits add nothing.
                mDirtyFlags = 0x4000L;
        }
        // The included binding is invalidated too, so its own views are fully refreshed when
        // executeBindingsOn runs at the end of the next pass.
        filebrowserEmptyItem.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding counts as pending here, because executeBindings
        // ends by flushing it.
        if (filebrowserEmptyItem.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids are data-binding variable ids, and an unknown id returns false so the caller can
        // tell the variable does not belong to this layout. A value of the wrong type throws
        // ClassCastException. A null Integer or Boolean passed on to the int or boolean setters
        // throws NullPointerException on unboxing.
        if (176 == variableId) {
            setSortTitle((java.lang.String) variable);
        }
        else if (206 == variableId) {
            setVm((com.zendavel.qfile.ui.main.filebrowser.BaseFileBrowserViewModel) variable);
        }
        else if (49 == variableId) {
            setEmptyIconRes((java.lang.Integer) variable);
        }
        else if (51 == variableId) {
            setEmptyTitle((java.lang.String) variable);
        }
        else if (74 == variableId) {
            setIconRotation((java.lang.Integer) variable);
        }
        else if (85 == variableId) {
            setIsShowEmpty((java.lang.Boolean) variable);
        }
        else if (50 == variableId) {
            setEmptySubTitle((java.lang.String) variable);
        }
        else if (150 == variableId) {
            setShowModeChangeIcon((java.lang.Boolean) variable);
        }
        else if (165 == variableId) {
            setShowSelectAll((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSortTitle(@Nullable java.lang.String SortTitle) {
        // Every setter follows the same order: store the value, set its dirty bit under the lock,
        // notify its variable id, then schedule a rebind. Views only see the value in
        // executeBindings.
        this.mSortTitle = SortTitle;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(176);
        super.requestRebind();
    }
    @Override
    public void setVm(@Nullable com.zendavel.qfile.ui.main.filebrowser.BaseFileBrowserViewModel Vm) {
        // Setting vm marks 0x40, which falls in all four LiveData masks. Each LiveData is
        // therefore fetched again from the new view model and observed afresh.
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(206);
        super.requestRebind();
    }
    @Override
    public void setEmptyIconRes(int EmptyIconRes) {
        this.mEmptyIconRes = EmptyIconRes;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(49);
        super.requestRebind();
    }
    @Override
    public void setEmptyTitle(@Nullable java.lang.String EmptyTitle) {
        this.mEmptyTitle = EmptyTitle;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(51);
        super.requestRebind();
    }
    @Override
    public void setIconRotation(int IconRotation) {
        this.mIconRotation = IconRotation;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(74);
        super.requestRebind();
    }
    @Override
    public void setIsShowEmpty(boolean IsShowEmpty) {
        this.mIsShowEmpty = IsShowEmpty;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(85);
        super.requestRebind();
    }
    @Override
    public void setEmptySubTitle(@Nullable java.lang.String EmptySubTitle) {
        this.mEmptySubTitle = EmptySubTitle;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(50);
        super.requestRebind();
    }
    @Override
    public void setShowModeChangeIcon(boolean ShowModeChangeIcon) {
        this.mShowModeChangeIcon = ShowModeChangeIcon;
        synchronized(this) {
            mDirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(150);
        super.requestRebind();
    }
    @Override
    public void setShowSelectAll(boolean ShowSelectAll) {
        this.mShowSelectAll = ShowSelectAll;
        synchronized(this) {
            mDirtyFlags |= 0x2000L;
        }
        notifyPropertyChanged(165);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarding the owner lets LiveData inside the included binding be observed under the
        // same lifecycle.
        filebrowserEmptyItem.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to setContainedBinding or updateLiveDataRegistration. A
        // true result tells the superclass that a rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeFilebrowserEmptyItem((com.zendavel.qfile.databinding.BaseEmptyItemBinding) object, fieldId);
            case 1 :
                return onChangeVmIsAllCollapsed((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeVmShowSortTitle((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeVmDiplayMode((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangeVmShowCollapseAllGroupIcon((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeFilebrowserEmptyItem(com.zendavel.qfile.databinding.BaseEmptyItemBinding FilebrowserEmptyItem, int fieldId) {
        // fieldId 0 means the whole object changed. Bit 0x1 feeds no mask in executeBindings; the
        // included views are refreshed by executeBindingsOn instead.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmIsAllCollapsed(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmIsAllCollapsed, int fieldId) {
        // A new isAllCollapsed value marks 0x2, which reaches the ivExpand rotation through mask
        // 0x4042.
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
    private boolean onChangeVmDiplayMode(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmDiplayMode, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmShowCollapseAllGroupIcon(androidx.lifecycle.LiveData<java.lang.Boolean> VmShowCollapseAllGroupIcon, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and zeroed under the lock. A setter running during binding therefore
        // sets fresh bits and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Variables are read once into locals so that one pass uses a single consistent set of
        // values.
        java.lang.String sortTitle = mSortTitle;
        androidx.lifecycle.LiveData<java.lang.Boolean> vmShowSortTitle = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> vmShowCollapseAllGroupIcon = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmIsAllCollapsed = null;
        com.zendavel.qfile.ui.main.filebrowser.BaseFileBrowserViewModel vm = mVm;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmDiplayMode = null;
        int vmDiplayModeIconRes = 0;
        int emptyIconRes = mEmptyIconRes;
        java.lang.String emptyTitle = mEmptyTitle;
        int iconRotation = mIconRotation;
        boolean isShowEmpty = mIsShowEmpty;
        java.lang.String emptySubTitle = mEmptySubTitle;
        boolean showModeChangeIcon = mShowModeChangeIcon;
        int ivExpandVisibility = 0;
        int ivExpandRotation = 0;
        boolean showSelectAll = mShowSelectAll;
        java.lang.Boolean vmIsAllCollapsedGetValue = null;
        java.lang.Boolean vmShowSortTitleGetValue = null;
        java.lang.Boolean vmDiplayModeGetValue = null;
        java.lang.Boolean vmShowCollapseAllGroupIconGetValue = null;
        boolean vmIsAllCollapsedValue = false;
        boolean vmShowSortTitleValue = false;
        boolean vmDiplayModeValue = false;
        boolean vmShowCollapseAllGroupIconValue = false;
        boolean rvFilelistVisible = false;

        // 0x405e combines vm (0x40), full invalidation (0x4000) and the four LiveData bits.
        // Without one of these, no LiveData is read in this pass.
        if ((dirtyFlags & 0x405eL) != 0) {



                if ((dirtyFlags & 0x4042L) != 0) {

                    if (vm != null) {
                        // read vm.isAllCollapsed
                        vmIsAllCollapsed = vm.isAllCollapsed();
                    }
                    // Registering the current object moves the observer to a new LiveData when vm
                    // changes, and passing null when vm is null leaves slot 1 observing nothing.
                    updateLiveDataRegistration(1, vmIsAllCollapsed);


                    if (vmIsAllCollapsed != null) {
                        // read vm.isAllCollapsed.getValue()
                        vmIsAllCollapsedGetValue = vmIsAllCollapsed.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(vm.isAllCollapsed.getValue())
                    vmIsAllCollapsedValue = androidx.databinding.ViewDataBinding.safeUnbox(vmIsAllCollapsedGetValue);
                // safeUnbox turns a null value into false. With no vm or an unset value the expand
                // arrow gets rotation 180, while true gives 0.
                if((dirtyFlags & 0x4042L) != 0) {
                    if(vmIsAllCollapsedValue) {
                            dirtyFlags |= 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x20000L;
                    }
                }
                    // read androidx.databinding.ViewDataBinding.safeUnbox(vm.isAllCollapsed.getValue()) ? 0 : 180
                    ivExpandRotation = vmIsAllCollapsedValue ? 0 : 180;
                }

                if ((dirtyFlags & 0x4044L) != 0) {

                    if (vm != null) {
                        // read vm.showSortTitle
                        vmShowSortTitle = vm.getShowSortTitle();
                    }
                    // Slot 2 follows showSortTitle. Its unboxed value later drives clSortTitle's
                    // visibility under mask 0x4044.
                    updateLiveDataRegistration(2, vmShowSortTitle);


                    if (vmShowSortTitle != null) {
                        // read vm.showSortTitle.getValue()
                        vmShowSortTitleGetValue = vmShowSortTitle.getValue();
                    }

                    // read androidx.databinding.ViewDataBinding.safeUnbox(vm.showSortTitle.getValue())
                    vmShowSortTitleValue = androidx.databinding.ViewDataBinding.safeUnbox(vmShowSortTitleGetValue);
                }

                if ((dirtyFlags & 0x4048L) != 0) {

                    if (vm != null) {
                        // read vm.diplayMode
                        vmDiplayMode = vm.getDisplayMode();
                    }
                    updateLiveDataRegistration(3, vmDiplayMode);


                    if (vmDiplayMode != null) {
                        // read vm.diplayMode.getValue()
                        vmDiplayModeGetValue = vmDiplayMode.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(vm.diplayMode.getValue())
                    vmDiplayModeValue = androidx.databinding.ViewDataBinding.safeUnbox(vmDiplayModeGetValue);
                // true selects icon_grid, while false or null selects icon_list for ivGirdList.
                if((dirtyFlags & 0x4048L) != 0) {
                    if(vmDiplayModeValue) {
                            dirtyFlags |= 0x100000L;
                    }
                    else {
                            dirtyFlags |= 0x80000L;
                    }
                }
                    // read androidx.databinding.ViewDataBinding.safeUnbox(vm.diplayMode.getValue()) ? @drawable/icon_grid : @drawable/icon_list
                    vmDiplayModeIconRes = vmDiplayModeValue ? R.drawable.icon_grid : R.drawable.icon_list;
                }

                if ((dirtyFlags & 0x4050L) != 0) {

                    if (vm != null) {
                        // read vm.showCollapseAllGroupIcon
                        vmShowCollapseAllGroupIcon = vm.getShowCollapseAllGroupIcon();
                    }
                    updateLiveDataRegistration(4, vmShowCollapseAllGroupIcon);


                    if (vmShowCollapseAllGroupIcon != null) {
                        // read vm.showCollapseAllGroupIcon.getValue()
                        vmShowCollapseAllGroupIconGetValue = vmShowCollapseAllGroupIcon.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(vm.showCollapseAllGroupIcon.getValue())
                    vmShowCollapseAllGroupIconValue = androidx.databinding.ViewDataBinding.safeUnbox(vmShowCollapseAllGroupIconGetValue);
                // true shows ivExpand; false or null makes it GONE, so it takes no layout space.
                if((dirtyFlags & 0x4050L) != 0) {
                    if(vmShowCollapseAllGroupIconValue) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }
                    // read androidx.databinding.ViewDataBinding.safeUnbox(vm.showCollapseAllGroupIcon.getValue()) ? View.VISIBLE : View.GONE
                    ivExpandVisibility = vmShowCollapseAllGroupIconValue ? View.VISIBLE : View.GONE;
                }
        }
        // The file list and the empty-state root get opposite flags below, so exactly one of them
        // is passed true.
        if ((dirtyFlags & 0x4400L) != 0) {
                // read !isShowEmpty
                rvFilelistVisible = !isShowEmpty;
        }
            // batch finished

        if ((dirtyFlags & 0x4044L) != 0) {
            // api target 1

            com.zendavel.qfile.ui.databind.CustomBindingsKt.setVisibility(this.clSortTitle, vmShowSortTitleValue);
        }
        if ((dirtyFlags & 0x4048L) != 0) {
            // api target 1

            this.ivGirdList.setImageResource(vmDiplayModeIconRes);
        }
        if ((dirtyFlags & 0x4042L) != 0) {
            // api target 11
            if(getBuildSdkInt() >= 11) {

                this.ivExpand.setRotation(ivExpandRotation);
            }
        }
        if ((dirtyFlags & 0x4050L) != 0) {
            // api target 1

            this.ivExpand.setVisibility(ivExpandVisibility);
        }
        if ((dirtyFlags & 0x4400L) != 0) {
            // api target 1

            com.zendavel.qfile.ui.databind.CustomBindingsKt.setVisibility(this.filebrowserEmptyItem.getRoot(), isShowEmpty);
            com.zendavel.qfile.ui.databind.CustomBindingsKt.setVisibility(this.rvFilelist, rvFilelistVisible);
        }
        if ((dirtyFlags & 0x4100L) != 0) {
            // api target 1

            this.filebrowserEmptyItem.setTitle(emptyTitle);
        }
        // Listeners are attached only on full invalidation. They are fixed objects that read mVm
        // at click time, so a vm change does not need them reattached.
        if ((dirtyFlags & 0x4000L) != 0) {
            // api target 1

            com.zendavel.qfile.ui.databind.CustomBindingsKt.setOnPaswordToggleClickListener(this.clSortTitle, mCallback16);
            com.zendavel.qfile.ui.databind.CustomBindingsKt.setOnPaswordToggleClickListener(this.ivCheck, mCallback18);
            com.zendavel.qfile.ui.databind.CustomBindingsKt.setOnPaswordToggleClickListener(this.ivExpand, mCallback19);
            com.zendavel.qfile.ui.databind.CustomBindingsKt.setOnPaswordToggleClickListener(this.ivGirdList, mCallback17);
        }
        // The subtitle, like the title and icon, is pushed into the included binding, which then
        // schedules its own update.
        if ((dirtyFlags & 0x4800L) != 0) {
            // api target 1

            this.filebrowserEmptyItem.setSubTitle(emptySubTitle);
        }
        if ((dirtyFlags & 0x4200L) != 0) {
            // api target 11
            if(getBuildSdkInt() >= 11) {

                // iconRotation is applied as given, in degrees, to the sorting-direction arrow.
                this.ivSortingDirection.setRotation(iconRotation);
            }
        }
        if ((dirtyFlags & 0x4080L) != 0) {
            // api target 1

            this.filebrowserEmptyItem.setIconResId(emptyIconRes);
        }
        // 0x6000 is showSelectAll (0x2000) plus full invalidation. Every mask in this section
        // pairs one source bit with 0x4000.
        if ((dirtyFlags & 0x6000L) != 0) {
            // api target 1

            com.zendavel.qfile.ui.databind.CustomBindingsKt.setVisibility(this.ivCheck, showSelectAll);
        }
        if ((dirtyFlags & 0x5000L) != 0) {
            // api target 1

            com.zendavel.qfile.ui.databind.CustomBindingsKt.setVisibility(this.ivGirdList, showModeChangeIcon);
        }
        if ((dirtyFlags & 0x4020L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSortType, sortTitle);
        }
        // Runs the included binding's pending updates in this same pass, after its title, subtitle
        // and icon were set above.
        executeBindingsOn(filebrowserEmptyItem);
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the id given to each listener in the constructor: 1 is the sort title bar, 2
        // the grid/list icon, 3 the check icon and 4 the expand icon.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // vm
                com.zendavel.qfile.ui.main.filebrowser.BaseFileBrowserViewModel vm = mVm;
                // vm != null
                boolean vmJavaLangObjectNull = false;



                // The view model is read into a local at click time, and a null vm makes the click
                // do nothing.
                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {



                    vm.onSortTitleClick();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // vm
                com.zendavel.qfile.ui.main.filebrowser.BaseFileBrowserViewModel vm = mVm;
                // vm != null
                boolean vmJavaLangObjectNull = false;



                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {



                    // Only the view model is called here; the icon changes when the displayMode
                    // LiveData then reports a new value.
                    vm.onChangeDisplayModeClick();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // vm
                com.zendavel.qfile.ui.main.filebrowser.BaseFileBrowserViewModel vm = mVm;
                // vm != null
                boolean vmJavaLangObjectNull = false;



                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {



                    vm.onCheckIconClick();
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // vm
                com.zendavel.qfile.ui.main.filebrowser.BaseFileBrowserViewModel vm = mVm;
                // vm != null
                boolean vmJavaLangObjectNull = false;



                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {



                    // The arrow's rotation updates through the isAllCollapsed LiveData, not
                    // directly from this click.
                    vm.onCollapseAllClick();
                }
                break;
            }
        }
    }
}
