/*
 * Binds the simple file-list layout: a coordinator root holding a swipe-to-refresh list, a
 * floating action menu, a snackbar anchor and three included layouts (notification bar, empty
 * state, loading progress). Each setter stores its value, sets one bit in mDirtyFlags and requests
 * a rebind; executeBindings later takes and clears those bits under the lock and updates only the
 * views whose mask matches. The loading controller's isLoading LiveData is observed as local field
 * 3, so its changes return through onFieldChange and set their own bit. A pull on the refresh
 * layout reaches the controller through mCallback70 and _internalCallbackOnRefresh.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class BaseSimpleFilelistBindingImpl extends BaseSimpleFilelistBinding implements com.zendavel.qfile.generated.callback.OnRefreshListener.Listener {

    /**
     * Tells mapBindings which included layouts sit in which parent slot of the 10-entry bindings
     * array, so it can create their child bindings.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(10);
        // Slot 1, the LinearLayout, hosts the notification bar, stored at index 6 of the bindings
        // array.
        sIncludes.setIncludes(1, 
            new String[] {"base_text_notification"},
            new int[] {6},
            new int[] {com.zendavel.qfile.R.layout.base_text_notification});
        // Slot 3, the FrameLayout, hosts both the empty-state item (index 7) and the loading
        // progress (index 8).
        sIncludes.setIncludes(3, 
            new String[] {"base_empty_item", "base_loading_progress2"},
            new int[] {7, 8},
            new int[] {com.zendavel.qfile.R.layout.base_empty_item,
                com.zendavel.qfile.R.layout.base_loading_progress2});
        // Maps the snackbar anchor's view ID to index 9, so mapBindings records that view in the
        // array by its ID.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.zendavel.qfile.R.id.snack_anchor, 9);
    }
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    private final android.widget.FrameLayout mboundView3;
    /**
     * Refresh listener handed to srRefreshContent on each full rebind; it forwards every pull to
     * _internalCallbackOnRefresh with source id 1.
     */
    @Nullable
    private final androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener mCallback70;

    public BaseSimpleFilelistBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and returns the views and included bindings in an
        // array of 10, indexed as set up in the static block.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private BaseSimpleFilelistBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the count of observed local fields, matching cases 0 to 3 in onFieldChange;
        // indices 0, 1 and 3 are the plain container views kept in fields below.
        super(bindingComponent, root, 4
            , (com.lanmetro.base.uiv2.widget.floatingaction.QBU_FloatingActionMenu) bindings[5]
            , (com.zendavel.qfile.databinding.BaseEmptyItemBinding) bindings[7]
            , (com.zendavel.qfile.databinding.BaseLoadingProgress2Binding) bindings[8]
            , (com.zendavel.qfile.databinding.BaseTextNotificationBinding) bindings[6]
            , (com.zendavel.qfile.ui.widget.filebrowser.FileBrowserRecyclerView) bindings[4]
            , (android.view.View) bindings[9]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[2]
            );
        // Tags are cleared once each view is held in a field.
        this.fabMenu.setTag(null);
        // Registers the included bindings as children of this binding.
        setContainedBinding(this.filebrowserEmptyItem);
        setContainedBinding(this.includeLoading);
        setContainedBinding(this.includeMmcInstallingBar);
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView3 = (android.widget.FrameLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.rvFilelist.setTag(null);
        this.srRefreshContent.setTag(null);
        // Ties this binding to the root view so it can be looked up from that view later.
        setRootTag(root);
        // listeners
        mCallback70 = new com.zendavel.qfile.generated.callback.OnRefreshListener(this, 1);
        // Sets the rebind-all bit and schedules the first executeBindings, so every view gets its
        // starting state.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any pending bits with flag 12 alone; every mask tested in
                // executeBindings contains 0x1000, so the next pass updates all views and sets the
                // refresh listener again.
                mDirtyFlags = 0x1000L;
        }
        // Included bindings are invalidated too, so they fully rebind when executeBindingsOn runs
        // them.
        includeMmcInstallingBar.invalidateAll();
        filebrowserEmptyItem.invalidateAll();
        includeLoading.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Pending if this binding has dirty bits or any included binding still has work; the
        // children are checked after the lock is released.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (includeMmcInstallingBar.hasPendingBindings()) {
            return true;
        }
        if (filebrowserEmptyItem.hasPendingBindings()) {
            return true;
        }
        if (includeLoading.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Routes a variable id to its typed setter; an unknown id changes nothing and returns
        // false. The setters take primitives, so passing null for a Boolean or Integer id throws
        // NullPointerException on unboxing.
        boolean variableSet = true;
        if (142 == variableId) {
            setLoadingCtrl((com.zendavel.qfile.ui.viewmodels.RefreshControl) variable);
        }
        else if (105 == variableId) {
            setHideLoading((java.lang.Boolean) variable);
        }
        else if (242 == variableId) {
            setShowMmcInstallingBar((java.lang.Boolean) variable);
        }
        else if (134 == variableId) {
            setIsShowEmpty((java.lang.Boolean) variable);
        }
        else if (74 == variableId) {
            setEmptyTitle((java.lang.String) variable);
        }
        else if (73 == variableId) {
            setEmptySubTitle((java.lang.String) variable);
        }
        else if (72 == variableId) {
            setEmptyIconRes((java.lang.Integer) variable);
        }
        else if (281 == variableId) {
            setShowFab((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Every setter keeps the same order: store the value, set its dirty bit under the lock,
     * announce the change with the id setVariable uses, then request a rebind. For example,
     * setEmptyTitle sets 0x100, which only the title update (mask 0x1100) tests.
     */
    public void setLoadingCtrl(@Nullable com.zendavel.qfile.ui.viewmodels.RefreshControl LoadingCtrl) {
        this.mLoadingCtrl = LoadingCtrl;
        synchronized(this) {
            // Flag 4 makes executeBindings re-read isLoading from the new controller and move the
            // LiveData observation to it.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(142);
        super.requestRebind();
    }
    public void setHideLoading(boolean HideLoading) {
        this.mHideLoading = HideLoading;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(105);
        super.requestRebind();
    }
    public void setShowMmcInstallingBar(boolean ShowMmcInstallingBar) {
        this.mShowMmcInstallingBar = ShowMmcInstallingBar;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(242);
        super.requestRebind();
    }
    public void setIsShowEmpty(boolean IsShowEmpty) {
        this.mIsShowEmpty = IsShowEmpty;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(134);
        super.requestRebind();
    }
    public void setEmptyTitle(@Nullable java.lang.String EmptyTitle) {
        this.mEmptyTitle = EmptyTitle;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(74);
        super.requestRebind();
    }
    public void setEmptySubTitle(@Nullable java.lang.String EmptySubTitle) {
        this.mEmptySubTitle = EmptySubTitle;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(73);
        super.requestRebind();
    }
    public void setEmptyIconRes(int EmptyIconRes) {
        this.mEmptyIconRes = EmptyIconRes;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(72);
        super.requestRebind();
    }
    public void setShowFab(boolean ShowFab) {
        this.mShowFab = ShowFab;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(281);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Passed on to each included binding so they observe LiveData with the same lifecycle
        // owner.
        super.setLifecycleOwner(lifecycleOwner);
        includeMmcInstallingBar.setLifecycleOwner(lifecycleOwner);
        filebrowserEmptyItem.setLifecycleOwner(lifecycleOwner);
        includeLoading.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field ids follow the flag mapping: 0 to 2 are the included bindings, 3 is the
        // isLoading LiveData registered in executeBindings. Returning true tells the framework a
        // rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeFilebrowserEmptyItem((com.zendavel.qfile.databinding.BaseEmptyItemBinding) object, fieldId);
            case 1 :
                return onChangeIncludeMmcInstallingBar((com.zendavel.qfile.databinding.BaseTextNotificationBinding) object, fieldId);
            case 2 :
                return onChangeIncludeLoading((com.zendavel.qfile.databinding.BaseLoadingProgress2Binding) object, fieldId);
            case 3 :
                return onChangeLoadingCtrlIsLoading((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeFilebrowserEmptyItem(com.zendavel.qfile.databinding.BaseEmptyItemBinding FilebrowserEmptyItem, int fieldId) {
        // Only field id 0, a change to the whole object, marks this binding dirty. The bit makes
        // hasPendingBindings true, and the child's views are refreshed through executeBindingsOn.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIncludeMmcInstallingBar(com.zendavel.qfile.databinding.BaseTextNotificationBinding IncludeMmcInstallingBar, int fieldId) {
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
    private boolean onChangeLoadingCtrlIsLoading(androidx.lifecycle.LiveData<java.lang.Boolean> LoadingCtrlIsLoading, int fieldId) {
        // Bit 0x8 is part of mask 0x1018, so a new isLoading value updates the refresh spinner.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The bits are read and cleared in one locked step. A setter that runs during this pass
        // sets a fresh bit and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Fields are copied to locals once, so all updates in this pass use one set of values.
        com.zendavel.qfile.ui.viewmodels.RefreshControl loadingCtrl = mLoadingCtrl;
        boolean hideLoading = mHideLoading;
        boolean showMmcInstallingBar = mShowMmcInstallingBar;
        boolean isShowEmpty = mIsShowEmpty;
        java.lang.String emptyTitle = mEmptyTitle;
        java.lang.String emptySubTitle = mEmptySubTitle;
        int emptyIconRes = mEmptyIconRes;
        boolean showFab = mShowFab;
        androidx.lifecycle.LiveData<java.lang.Boolean> loadingCtrlIsLoading = null;
        java.lang.Boolean loadingCtrlIsLoadingGetValue = null;
        boolean isLoading = false;
        boolean showLoading = false;
        boolean showList = false;

        // Mask 0x1018 covers the isLoading value (flag 3), a new controller (flag 4) and rebind
        // all. With a null controller the observation on field 3 is dropped, and safeUnbox turns
        // the null value into false, so the spinner stops.
        if ((dirtyFlags & 0x1018L) != 0) {
                if (loadingCtrl != null) {
                    // read loadingCtrl.isLoading()
                    loadingCtrlIsLoading = loadingCtrl.isLoading();
                }
            updateLiveDataRegistration(3, loadingCtrlIsLoading);

                if (loadingCtrlIsLoading != null) {
                    // read loadingCtrl.isLoading().getValue()
                    loadingCtrlIsLoadingGetValue = loadingCtrlIsLoading.getValue();
                }
                isLoading = androidx.databinding.ViewDataBinding.safeUnbox(loadingCtrlIsLoadingGetValue);
        }
        // The loading view is shown when hideLoading is false. For example, hideLoading true gives
        // showLoading false, which hides the view and stops its animation.
        if ((dirtyFlags & 0x1020L) != 0) {
                showLoading = !hideLoading;
        }
        // The list and the empty item get opposite visibility: isShowEmpty true shows the empty
        // item and hides rvFilelist.
        if ((dirtyFlags & 0x1080L) != 0) {
                showList = !isShowEmpty;
        }
        if ((dirtyFlags & 0x1800L) != 0) {
            com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.fabMenu, showFab);
        }
        if ((dirtyFlags & 0x1080L) != 0) {
            com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.filebrowserEmptyItem.getRoot(), isShowEmpty);
            com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.rvFilelist, showList);
        }
        if ((dirtyFlags & 0x1400L) != 0) {
            this.filebrowserEmptyItem.setIconResId(emptyIconRes);
        }
        if ((dirtyFlags & 0x1100L) != 0) {
            this.filebrowserEmptyItem.setTitle(emptyTitle);
        }
        if ((dirtyFlags & 0x1200L) != 0) {
            this.filebrowserEmptyItem.setSubTitle(emptySubTitle);
        }
        if ((dirtyFlags & 0x1020L) != 0) {
            com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.includeLoading.getRoot(), showLoading);
            this.includeLoading.setStartLoadingAnimate(showLoading);
        }
        if ((dirtyFlags & 0x1040L) != 0) {
            com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.includeMmcInstallingBar.getRoot(), showMmcInstallingBar);
        }
        if ((dirtyFlags & 0x1018L) != 0) {
            this.srRefreshContent.setRefreshing(isLoading);
        }
        // The listener is set only on a full rebind (flag 12), that is once after construction and
        // again after each invalidateAll.
        if ((dirtyFlags & 0x1000L) != 0) {
            this.srRefreshContent.setOnRefreshListener(mCallback70);
        }
        // Included bindings run their own pending bindings last, after their variables were set
        // above.
        executeBindingsOn(includeMmcInstallingBar);
        executeBindingsOn(filebrowserEmptyItem);
        executeBindingsOn(includeLoading);
    }
    /**
     * Reached through mCallback70 when the refresh layout fires. The controller is read once into
     * a local, and the call is skipped when it is null, so a refresh before setLoadingCtrl does
     * nothing.
     */
    public final void _internalCallbackOnRefresh(int sourceId ) {
        // localize variables for thread safety
        com.zendavel.qfile.ui.viewmodels.RefreshControl loadingCtrl = mLoadingCtrl;
        // loadingCtrl != null
        boolean loadingCtrlJavaLangObjectNull = false;


        loadingCtrlJavaLangObjectNull = (loadingCtrl) != (null);
        if (loadingCtrlJavaLangObjectNull) {



            loadingCtrl.onRefresh();
        }
    }
    /**
     * Starts with every bit set; the constructor's invalidateAll replaces this with flag 12 before
     * any pass runs.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): filebrowserEmptyItem
        flag 1 (0x2L): includeMmcInstallingBar
        flag 2 (0x4L): includeLoading
        flag 3 (0x8L): loadingCtrl.isLoading()
        flag 4 (0x10L): loadingCtrl
        flag 5 (0x20L): hideLoading
        flag 6 (0x40L): showMmcInstallingBar
        flag 7 (0x80L): isShowEmpty
        flag 8 (0x100L): emptyTitle
        flag 9 (0x200L): emptySubTitle
        flag 10 (0x400L): emptyIconRes
        flag 11 (0x800L): showFab
        flag 12 (0x1000L): rebind all
    flag mapping end*/
}
