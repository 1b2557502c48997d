/*
 * Tracks which inputs changed as bits in mDirtyFlags and applies only those to the views when
 * executeBindings runs. Setters and change callbacks set bits under the instance lock and ask for
 * a rebind. executeBindings takes and clears the mask, then updates the matching views. The
 * refresh control's isLoading LiveData drives the spinner, and the swipe gesture routes back to
 * the control's onRefresh. The included select-all row is a child binding that gets the lifecycle
 * owner, invalidation and execution from this one.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zendavel.qfile.R;

public class SelectAlbumsBindingImpl extends SelectAlbumsBinding implements com.zendavel.qfile.generated.callback.OnRefreshListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Four binding slots: index 0 is the root LinearLayout, whose included
        // base_album_item_list binding is stored at slot 2.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0, 
            new String[] {"base_album_item_list"},
            new int[] {2},
            new int[] {com.zendavel.qfile.R.layout.base_album_item_list});
        sViewsWithIds = new android.util.SparseIntArray();
        // The list view is found by its id and stored at slot 3.
        sViewsWithIds.put(com.zendavel.qfile.R.id.rv_select_album, 3);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // listeners
    @NonNull
    private final androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener mCallback25;

    public SelectAlbumsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private SelectAlbumsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local fields are observed: id 0 for the included selectAll binding and id 1 for the
        // isLoading LiveData, matching the cases in onFieldChange.
        super(bindingComponent, root, 2
            , (com.zendavel.qfile.ui.main.album.SelectAlbumContentListView) bindings[3]
            , (com.zendavel.qfile.databinding.BaseAlbumItemListBinding) bindings[2]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Registers the included binding as a child so its changes reach this binding.
        setContainedBinding(this.selectAll);
        this.srRefreshContent.setTag(null);
        setRootTag(root);
        // listeners
        mCallback25 = new com.zendavel.qfile.generated.callback.OnRefreshListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because bit 0x20 alone covers every bound view; this
                // replaces the all-ones initial value.
                mDirtyFlags = 0x20L;
        }
        selectAll.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included row also counts as pending for this binding.
        if (selectAll.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (142 == variableId) {
            setLoadingCtrl((com.zendavel.qfile.ui.viewmodels.RefreshControl) variable);
        }
        else if (334 == variableId) {
            setVm((com.zendavel.qfile.ui.main.menu.settings.autoupload.album.SelectAlbumsFragment.SimpleAlbumContent) variable);
        }
        else if (200 == variableId) {
            setSelectAllClickHandler((com.zendavel.qfile.ui.databind.ClickHandler) variable);
        }
        else {
            // Unknown ids return false, so the caller can tell that this layout has no such
            // variable.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLoadingCtrl(@Nullable com.zendavel.qfile.ui.viewmodels.RefreshControl LoadingCtrl) {
        this.mLoadingCtrl = LoadingCtrl;
        synchronized(this) {
            // Bit 0x4 lies inside the 0x26 mask, so the next pass re-reads isLoading and updates
            // the spinner without touching the title or the listener.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(142);
        super.requestRebind();
    }
    @Override
    public void setVm(@Nullable com.zendavel.qfile.ui.main.menu.settings.autoupload.album.SelectAlbumsFragment.SimpleAlbumContent Vm) {
        this.mVm = Vm;
    }
    @Override
    public void setSelectAllClickHandler(@Nullable com.zendavel.qfile.ui.databind.ClickHandler SelectAllClickHandler) {
        this.mSelectAllClickHandler = SelectAllClickHandler;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included binding gets the same owner, so any LiveData it observes follows the same
        // lifecycle.
        selectAll.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeSelectAll((com.zendavel.qfile.databinding.BaseAlbumItemListBinding) object, fieldId);
            case 1 :
                return onChangeLoadingCtrlIsLoading((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSelectAll(com.zendavel.qfile.databinding.BaseAlbumItemListBinding SelectAll, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    // Bit 0x1 is in neither mask of executeBindings; it only triggers a pass that
                    // ends in executeBindingsOn for the child.
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeLoadingCtrlIsLoading(androidx.lifecycle.LiveData<java.lang.Boolean> LoadingCtrlIsLoading, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    // Runs when the observed isLoading LiveData emits; bit 0x2 makes the next pass
                    // push the new value to setRefreshing.
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The mask is copied and cleared under the lock, so changes made during the pass set
            // fresh bits for another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zendavel.qfile.ui.viewmodels.RefreshControl loadingCtrl = mLoadingCtrl;
        java.lang.String selectAllTitle = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> loadingCtrlIsLoading = null;
        java.lang.Boolean loadingCtrlIsLoadingGetValue = false;

        // 0x26 covers a full refresh (0x20), a new loadingCtrl (0x4) and a new isLoading value
        // (0x2). For example, after setLoadingCtrl alone, 0x4 & 0x26 is 0x4, so this block runs
        // while the 0x20 blocks are skipped.
        if ((dirtyFlags & 0x26L) != 0) {



                if (loadingCtrl != null) {
                    // read loadingCtrl.isLoading
                    loadingCtrlIsLoading = loadingCtrl.isLoading();
                }
                // Registration happens on each pass, so a replaced control's LiveData stops being
                // observed.
                updateLiveDataRegistration(1, loadingCtrlIsLoading);


                // If the control, its LiveData or its value is null, the spinner state stays
                // false, since safeUnbox turns a null Boolean into false.
                if (loadingCtrlIsLoading != null) {
                    // read loadingCtrl.isLoading.getValue()
                    loadingCtrlIsLoadingGetValue = loadingCtrlIsLoading.getValue();
                }
        }
        if ((dirtyFlags & 0x20L) != 0) {
            // read @string/select_all
            selectAllTitle = getRoot().getResources().getString(R.string.select_all);
        }
        if ((dirtyFlags & 0x20L) != 0) {

            // The row's title, check and icon settings are constants, so they are applied only on
            // a full refresh.
            this.selectAll.setTitle(selectAllTitle);
            this.selectAll.setShowCheck(true);
            this.selectAll.setShowIcon(false);
            // The listener reads mLoadingCtrl at swipe time, so swapping the control needs no
            // re-attach.
            this.srRefreshContent.setOnRefreshListener(mCallback25);
        }
        if ((dirtyFlags & 0x26L) != 0) {

            this.srRefreshContent.setRefreshing(androidx.databinding.ViewDataBinding.safeUnbox(loadingCtrlIsLoadingGetValue));
        }
        executeBindingsOn(selectAll);
    }
    // callback impls
    @Override
    public final void _internalCallbackOnRefresh(int sourceId) {
        // Reading the field once means the null check and the call use the same control; with no
        // control set, a swipe does nothing.
        com.zendavel.qfile.ui.viewmodels.RefreshControl loadingCtrl = mLoadingCtrl;
        if (loadingCtrl != null) {
            loadingCtrl.onRefresh();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): selectAll
        flag 1 (0x2L): loadingCtrl.isLoading
        flag 2 (0x4L): loadingCtrl
        flag 5 (0x20L): null
    flag mapping end*/
}
