/*
 * Implements the login device list binding by mapping the inflated hierarchy into view fields,
 * recording changed variables as bits in mDirtyFlags and applying only the affected view updates
 * in executeBindings. Setters and LiveData change events OR a bit into the flags and request a
 * rebind. executeBindings takes and clears the flags under the lock, derives booleans from the
 * current variables, pushes visibility, click, refresh and loading state to the views, then runs
 * the two included bindings. Swipe-to-refresh events come back through _internalCallbackOnRefresh
 * to the refresh controller set at that moment.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zendavel.qfile.R;

public class LoginDeviceListBindingImpl extends LoginDeviceListBinding implements com.zendavel.qfile.generated.callback.OnRefreshListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Twenty binding slots are used: 0 to 5 hold tagged views, 6 and 7 hold the bindings of
        // layouts included inside slots 1 and 3, and 8 to 19 hold the views found by id below.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(20);
        sIncludes.setIncludes(1, 
            new String[] {"empty_server_list"},
            new int[] {6},
            new int[] {R.layout.empty_server_list});
        sIncludes.setIncludes(3, 
            new String[] {"base_loading_progress2"},
            new int[] {7},
            new int[] {R.layout.base_loading_progress2});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.groupServerList, 8);
        sViewsWithIds.put(R.id.content_barrier, 9);
        sViewsWithIds.put(R.id.login_section_divider, 10);
        sViewsWithIds.put(R.id.login_pill_guide_start, 11);
        sViewsWithIds.put(R.id.login_pill_guide_end, 12);
        sViewsWithIds.put(R.id.login_pill_section, 13);
        sViewsWithIds.put(R.id.iv_icon_add_nas, 14);
        sViewsWithIds.put(R.id.tv_title_add_nas, 15);
        sViewsWithIds.put(R.id.tv_subtitle_add_nas, 16);
        sViewsWithIds.put(R.id.iv_icon_add_myqnapcloud_storage, 17);
        sViewsWithIds.put(R.id.tv_title_add_myqnapcloud_storage, 18);
        sViewsWithIds.put(R.id.tv_subtitle_add_myqnapcloud_storage, 19);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final com.zendavel.qfile.databinding.EmptyServerListBinding mboundView1;
    @NonNull
    private final android.widget.FrameLayout mboundView3;
    @Nullable
    private final androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener mCallback73;
    /**
     * Bits are 0x1 isLoading LiveData changed, 0x2 loading include changed, 0x4 hideLoading, 0x8
     * refresh controller, 0x10 showNoContent, 0x20 add-device handler, 0x40 add-cloud-storage
     * handler and 0x80 full rebind, and the starting value of -1 marks everything dirty until the
     * constructor's invalidateAll sets it to 0x80.
     */
    private long mDirtyFlags = -1L;

    public LoginDeviceListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private LoginDeviceListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 2 gives slot 0 to the controller's isLoading LiveData and slot
        // 1 to the loading include binding.
        super(bindingComponent, root, 2
            , (androidx.constraintlayout.widget.Barrier) bindings[9]
            , (com.google.android.material.card.MaterialCardView) bindings[5]
            , (com.google.android.material.card.MaterialCardView) bindings[4]
            , (android.widget.FrameLayout) bindings[1]
            , (com.zendavel.qfile.ui.widget.serverlist.GroupedRemoteListRecyclerView) bindings[8]
            , (com.zendavel.qfile.databinding.BaseLoadingProgress2Binding) bindings[7]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[17]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[14]
            , (androidx.constraintlayout.widget.Guideline) bindings[12]
            , (androidx.constraintlayout.widget.Guideline) bindings[11]
            , (android.widget.LinearLayout) bindings[13]
            , (android.view.View) bindings[10]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[2]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[15]
            );
        this.cvAddMyqnapcloudStorage.setTag(null);
        this.cvAddNas.setTag(null);
        this.flNoContent.setTag(null);
        setContainedBinding(this.includeLoading);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (com.zendavel.qfile.databinding.EmptyServerListBinding) bindings[6];
        setContainedBinding(this.mboundView1);
        this.mboundView3 = (android.widget.FrameLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.srServerList.setTag(null);
        setRootTag(root);
        // listeners
        mCallback73 = new com.zendavel.qfile.generated.callback.OnRefreshListener(this, 1);
        // Starts with a full rebind so every view gets its initial state, including the refresh
        // listener built just above, which is only attached on the 0x80 pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because every mask tested in executeBindings includes
                // 0x80, so the full-rebind bit covers all the individual bits.
                mDirtyFlags = 0x80L;
        }
        // Included bindings are invalidated too, because their state is not tracked by this
        // binding's flags.
        mboundView1.invalidateAll();
        includeLoading.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports pending work if this binding or either include has unapplied changes, and reads
        // its own flags under the same lock the setters use.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView1.hasPendingBindings()) {
            return true;
        }
        if (includeLoading.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Routes each known variable id to its paired setter and returns false for any other id.
        // The hide-loading id must carry a non-null Boolean, because the cast result is unboxed
        // for the primitive setter.
        boolean variableSet = true;
        if (105 == variableId) {
            setHideLoading((java.lang.Boolean) variable);
        }
        else if (191 == variableId) {
            setRemoteDataRefreshCtrl((com.zendavel.qfile.ui.viewmodels.RefreshControl) variable);
        }
        else if (247 == variableId) {
            setShowNoContent((java.lang.Boolean) variable);
        }
        else if (8 == variableId) {
            setAddDeviceClickHandler((com.zendavel.qfile.ui.databind.EventClickHandler) variable);
        }
        else if (7 == variableId) {
            setAddCloudStorageClickHandler((com.zendavel.qfile.ui.databind.EventClickHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the value before flagging it, so the pass started by requestRebind reads the new
     * value, and notifyPropertyChanged informs property-change callbacks registered on this
     * binding.
     */
    @Override
    public void setHideLoading(boolean HideLoading) {
        this.mHideLoading = HideLoading;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(105);
        super.requestRebind();
    }
    /**
     * Sets 0x8, so the next pass re-reads isLoading from the new controller and moves the LiveData
     * observer to it.
     */
    @Override
    public void setRemoteDataRefreshCtrl(@Nullable com.zendavel.qfile.ui.viewmodels.RefreshControl RemoteDataRefreshCtrl) {
        this.mRemoteDataRefreshCtrl = RemoteDataRefreshCtrl;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(191);
        super.requestRebind();
    }
    /**
     * Sets 0x10, which recomputes both the no-content frame visibility and the list container
     * visibility.
     */
    @Override
    public void setShowNoContent(@Nullable Boolean ShowNoContent) {
        this.mShowNoContent = ShowNoContent;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(247);
        super.requestRebind();
    }
    /**
     * Sets 0x20, which rebinds only the add-device card's click handler.
     */
    @Override
    public void setAddDeviceClickHandler(@Nullable com.zendavel.qfile.ui.databind.EventClickHandler AddDeviceClickHandler) {
        this.mAddDeviceClickHandler = AddDeviceClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    /**
     * Sets 0x40, which rebinds only the add-cloud-storage card's click handler.
     */
    @Override
    public void setAddCloudStorageClickHandler(@Nullable com.zendavel.qfile.ui.databind.EventClickHandler AddCloudStorageClickHandler) {
        this.mAddCloudStorageClickHandler = AddCloudStorageClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Passes the owner on to both includes. The isLoading LiveData is only observed while an
        // owner is set, so without one the swipe spinner does not follow later value changes.
        super.setLifecycleOwner(lifecycleOwner);
        mboundView1.setLifecycleOwner(lifecycleOwner);
        includeLoading.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the isLoading LiveData and 1 is the loading include, and returning true
        // tells the base class that a rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeRemoteDataRefreshCtrlIsLoading((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeIncludeLoading((com.zendavel.qfile.databinding.BaseLoadingProgress2Binding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeRemoteDataRefreshCtrlIsLoading(androidx.lifecycle.LiveData<Boolean> RemoteDataRefreshCtrlIsLoading, int fieldId) {
        // Only fieldId 0 counts as a change, and it sets 0x1 so the next pass re-reads the
        // LiveData value.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIncludeLoading(com.zendavel.qfile.databinding.BaseLoadingProgress2Binding IncludeLoading, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Takes a snapshot of the flags and clears them in one locked step, so a setter that runs
        // during this pass sets a fresh bit for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Variables are copied to locals once, so every view in this pass sees the same values
        // even if a setter runs meanwhile.
        boolean hideLoading = mHideLoading;
        com.zendavel.qfile.ui.viewmodels.RefreshControl remoteDataRefreshCtrl = mRemoteDataRefreshCtrl;
        java.lang.Boolean showNoContent = mShowNoContent;
        boolean androidxDatabindingViewDataBindingSafeUnboxShowNoContent = false;
        com.zendavel.qfile.ui.databind.EventClickHandler addDeviceClickHandler = mAddDeviceClickHandler;
        androidx.lifecycle.LiveData<java.lang.Boolean> remoteDataRefreshCtrlIsLoading = null;
        java.lang.Boolean remoteDataRefreshCtrlIsLoadingGetValue = null;
        boolean remoteDataRefreshCtrlIsLoadingGetValueAndroidxDatabindingViewDataBindingSafeUnboxRemoteDataRefreshCtrlIsLoadingGetValue = false;
        boolean hideLoadingBoolean = false;
        com.zendavel.qfile.ui.databind.EventClickHandler addCloudStorageClickHandler = mAddCloudStorageClickHandler;
        boolean showLoading = false;
        boolean showNoContentBooleanBoolean = false;

        // Example: setHideLoading(true) leaves dirtyFlags at 0x4, which hits mask 0x84, so
        // showLoading becomes false and below the loading include is hidden and its animation
        // stopped, while the 0x89 and 0x90 blocks are skipped.
        if ((dirtyFlags & 0x84L) != 0) {
            // read hideLoading
            hideLoadingBoolean = hideLoading;
            // read !hideLoading
            showLoading = !hideLoadingBoolean;
        }
        // Runs when the controller, its LiveData value or everything changed. Re-registering slot
        // 0 each time moves the observer to the current controller's LiveData, or drops it when
        // the controller is null, and a null controller or null value unboxes to false, which
        // stops the spinner.
        if ((dirtyFlags & 0x89L) != 0) {

            if (remoteDataRefreshCtrl != null) {
                // read remoteDataRefreshCtrl.isLoading()
                remoteDataRefreshCtrlIsLoading = remoteDataRefreshCtrl.isLoading();
            }
            updateLiveDataRegistration(0, remoteDataRefreshCtrlIsLoading);

            if (remoteDataRefreshCtrlIsLoading != null) {
                // read remoteDataRefreshCtrl.isLoading().getValue()
                remoteDataRefreshCtrlIsLoadingGetValue = remoteDataRefreshCtrlIsLoading.getValue();
            }

            // read androidx.databinding.ViewDataBinding.safeUnbox(remoteDataRefreshCtrl.isLoading().getValue())
            remoteDataRefreshCtrlIsLoadingGetValueAndroidxDatabindingViewDataBindingSafeUnboxRemoteDataRefreshCtrlIsLoadingGetValue = androidx.databinding.ViewDataBinding.safeUnbox(remoteDataRefreshCtrlIsLoadingGetValue);
        }
        // safeUnbox maps null to false, so a showNoContent of null or false gives false for the
        // frame and true for the list, and only true reverses them.
        if ((dirtyFlags & 0x90L) != 0) {

                // read androidx.databinding.ViewDataBinding.safeUnbox(showNoContent)
                androidxDatabindingViewDataBindingSafeUnboxShowNoContent = androidx.databinding.ViewDataBinding.safeUnbox(showNoContent);

            // read androidx.databinding.ViewDataBinding.safeUnbox(!androidxDatabindingViewDataBindingSafeUnboxShowNoContent)
            showNoContentBooleanBoolean = androidx.databinding.ViewDataBinding.safeUnbox(!androidxDatabindingViewDataBindingSafeUnboxShowNoContent);
        }

        if ((dirtyFlags & 0x90L) != 0) {
            com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.flNoContent, androidxDatabindingViewDataBindingSafeUnboxShowNoContent);
            com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.srServerList, showNoContentBooleanBoolean);
        }
        // Mask 0xc0 fires for the cloud-storage handler bit or a full rebind, and 0xa0 does the
        // same for the add-device card.
        if ((dirtyFlags & 0xc0L) != 0) {
            com.zendavel.qfile.ui.databind.CustomBindingsKt.setOnSingleClickEvent(this.cvAddMyqnapcloudStorage, addCloudStorageClickHandler);
        }
        if ((dirtyFlags & 0xa0L) != 0) {
            com.zendavel.qfile.ui.databind.CustomBindingsKt.setOnSingleClickEvent(this.cvAddNas, addDeviceClickHandler);
        }
        // The refresh listener never changes, so it is attached only on a full rebind.
        if ((dirtyFlags & 0x80L) != 0) {
            this.srServerList.setOnRefreshListener(mCallback73);
        }
        if ((dirtyFlags & 0x84L) != 0) {
            com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.includeLoading.getRoot(), showLoading);
            this.includeLoading.setStartLoadingAnimate(showLoading);
        }
        if ((dirtyFlags & 0x89L) != 0) {
            this.srServerList.setRefreshing(remoteDataRefreshCtrlIsLoadingGetValueAndroidxDatabindingViewDataBindingSafeUnboxRemoteDataRefreshCtrlIsLoadingGetValue);
        }
        // Included bindings run after this binding's own updates in the same pass, so their
        // pending changes are applied before this call returns.
        executeBindingsOn(mboundView1);
        executeBindingsOn(includeLoading);
    }
    // callback impls
    @Override
    public final void _internalCallbackOnRefresh(int sourceId ) {
        // localize variables for thread safety
        com.zendavel.qfile.ui.viewmodels.RefreshControl remoteDataRefreshCtrl = mRemoteDataRefreshCtrl;

        // Reads the controller at refresh time, so swapping it later needs no new listener, and
        // with no controller set the swipe reaches nothing.
        if (remoteDataRefreshCtrl != null) {
            remoteDataRefreshCtrl.onRefresh();
        }
    }
}
