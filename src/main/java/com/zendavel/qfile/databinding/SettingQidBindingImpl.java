/*
 * Implements the QID settings binding. It shows either the QID list inside a swipe-to-refresh
 * container or the empty-state layout, based on the view model's noQidAccount LiveData, and
 * mirrors isLoading into the refresh spinner. Changes are recorded as bits in mDirtyFlags by
 * setVm, by LiveData observers through onFieldChange, and by the child binding. executeBindings
 * takes those bits and recomputes only the affected views, re-registering LiveData observers
 * whenever the view model may have changed. Swipe gestures go through mRefreshCallback to
 * _internalCallbackOnRefresh, which forwards them to the current view model.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zendavel.qfile.R;

public class SettingQidBindingImpl extends SettingQidBinding implements com.zendavel.qfile.generated.callback.OnRefreshListener.Listener {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // There are four slots. The root frame at 0 includes setting_qnap_id_empty, whose binding
        // lands in slot 2, the swipe container is slot 1, and the list is found by id into slot 3.
        sIncludes = new IncludedLayouts(4);
        sIncludes.setIncludes(0, 
            new String[] {"setting_qnap_id_empty"},
            new int[] {2},
            new int[] {R.layout.setting_qnap_id_empty});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rv_qidList, 3);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    private final androidx.swiperefreshlayout.widget.SwipeRefreshLayout mboundView1;
    // listeners
    private final androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener mRefreshCallback;

    public SettingQidBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private SettingQidBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There are three observed local fields: 0 is vm.isLoading, 1 is the empty-state child and
        // 2 is vm.noQidAccount. onFieldChange dispatches by these numbers.
        super(bindingComponent, root, 3
            , (com.zendavel.qfile.databinding.SettingQnapIdEmptyBinding) bindings[2]
            , (com.zendavel.qfile.ui.widget.qid.QidListRecyclerView) bindings[3]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Registers the empty-state binding as a child, so its changes arrive as local field 1.
        setContainedBinding(this.qidEmpty);
        setRootTag(root);
        // listeners
        mRefreshCallback = new com.zendavel.qfile.generated.callback.OnRefreshListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is the full-refresh bit and is included in every mask tested in
                // executeBindings.
                mDirtyFlags = 0x10L;
        }
        qidEmpty.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (qidEmpty.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 334 is the view model's id, the same one setVm reports. Any other id returns false.
        if (334 == variableId) {
            setVm((com.zendavel.qfile.ui.main.menu.settings.qid.QidSettingsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable com.zendavel.qfile.ui.main.menu.settings.qid.QidSettingsViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // Bit 0x8 is in the masks for loading (0x19), the click handler (0x18) and the
            // no-account state (0x1c). A new view model therefore refreshes all three and
            // re-registers both LiveData observers.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(334);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // LiveData registered in executeBindings only delivers updates once a lifecycle owner is
        // set, and the child gets the same owner.
        qidEmpty.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeVmIsLoading((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeQidEmpty((com.zendavel.qfile.databinding.SettingQnapIdEmptyBinding) object, fieldId);
            case 2 :
                return onChangeVmNoQidAccount((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmIsLoading(androidx.lifecycle.LiveData<java.lang.Boolean> VmIsLoading, int fieldId) {
        // A change in isLoading marks bit 0x1, which only the loading block (0x19) uses.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeQidEmpty(com.zendavel.qfile.databinding.SettingQnapIdEmptyBinding QidEmpty, int fieldId) {
        // No block tests bit 0x2, so a child change only triggers a pass that re-executes the
        // child.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmNoQidAccount(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmNoQidAccount, int fieldId) {
        // Bit 0x4 recomputes which of the list and the empty view is visible.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Snapshots and clears the bits under the lock, so a change arriving meanwhile sets
            // its bit for a later pass.
            mDirtyFlags = 0;
        }
        com.zendavel.qfile.ui.main.menu.settings.qid.QidSettingsViewModel vm = mVm;
        java.lang.Boolean vmIsLoadingGetValue = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> vmIsLoading = null;
        int vmNoQidAccountGetValueViewGONEViewVISIBLE = 0;
        java.lang.Boolean vmNoQidAccountGetValue_o = null;
        com.zendavel.qfile.ui.databind.EventClickHandler vmAddNewQidEvent = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmNoQidAccount = null;
        boolean vmNoQidAccountGetValue = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxVmIsLoadingGetValue = false;
        int vmNoQidAccountGetValueViewVISIBLEViewGONE = 0;

        // 0x1d covers every input read from vm. When it does not match, the locals keep their
        // null, false or zero defaults, and no block that uses them runs.
        if ((dirtyFlags & 0x1dL) != 0) {


            if ((dirtyFlags & 0x19L) != 0) {

                    if (vm != null) {
                        // read vm.isLoading
                        vmIsLoading = vm.isLoading();
                    }
                    // Registering at slot 0 replaces any earlier observer. Switching or clearing
                    // the view model therefore stops updates from the old LiveData, and a null vm
                    // registers null.
                    updateLiveDataRegistration(0, vmIsLoading);


                    // A null LiveData or a null value unboxes to false, so setRefreshing receives
                    // false.
                    if (vmIsLoading != null) {
                        // read vm.isLoading.getValue()
                        vmIsLoadingGetValue = vmIsLoading.getValue();
                    }


                // read androidx.databinding.ViewDataBinding.safeUnbox(vm.isLoading.getValue())
                androidxDatabindingViewDataBindingSafeUnboxVmIsLoadingGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmIsLoadingGetValue);
            }
            if ((dirtyFlags & 0x18L) != 0) {

                    if (vm != null) {
                        // read vm.addNewQidEvent
                        vmAddNewQidEvent = vm.getAddNewQidEvent();
                    }
                }
            if ((dirtyFlags & 0x1cL) != 0) {

                    if (vm != null) {
                        // read vm.noQidAccount
                        vmNoQidAccount = vm.getNoQidAccount();
                    }
                    // Slot 2 is replaced in the same way, so the visibility logic follows only the
                    // current view model's LiveData.
                    updateLiveDataRegistration(2, vmNoQidAccount);


                    if (vmNoQidAccount != null) {
                        // read vm.noQidAccount.getValue()
                        vmNoQidAccountGetValue_o = vmNoQidAccount.getValue();
                    }
                // read androidx.databinding.ViewDataBinding.safeUnbox(vm.noQidAccount.getValue())
                vmNoQidAccountGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmNoQidAccountGetValue_o);
                if((dirtyFlags & 0x1cL) != 0) {
                    if(vmNoQidAccountGetValue) {
                            dirtyFlags |= 0x140L;
                    }
                    else {
                            dirtyFlags |= 0xa0L;
                    }
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(vm.noQidAccount.getValue()) ? View.GONE : View.VISIBLE
                vmNoQidAccountGetValueViewGONEViewVISIBLE = ((vmNoQidAccountGetValue) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read androidx.databinding.ViewDataBinding.safeUnbox(vm.noQidAccount.getValue()) ? View.VISIBLE : View.GONE
                vmNoQidAccountGetValueViewVISIBLEViewGONE = ((vmNoQidAccountGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        // Exactly one of the list container and the empty view is visible. If noQidAccount holds
        // true, the empty view shows and the list is hidden; if it is false, null, or there is no
        // vm, the list shows.
        if ((dirtyFlags & 0x1cL) != 0) {

            this.mboundView1.setVisibility(vmNoQidAccountGetValueViewGONEViewVISIBLE);
            this.qidEmpty.getRoot().setVisibility(vmNoQidAccountGetValueViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            // The spinner follows isLoading, for example running while vm.isLoading holds true.
            this.mboundView1.setRefreshing(androidxDatabindingViewDataBindingSafeUnboxVmIsLoadingGetValue);
        }
        if ((dirtyFlags & 0x10L) != 0) {

            // Attached only on a full refresh. The listener reads mVm when it fires, so it does
            // not need reattaching when the view model changes.
            this.mboundView1.setOnRefreshListener(mRefreshCallback);
        }
        if ((dirtyFlags & 0x18L) != 0) {

            // When vm is null, the child receives a null handler.
            this.qidEmpty.setLoginQidClickHandler(vmAddNewQidEvent);
        }
        // The child executes last, so the handler and visibility set above apply within this pass.
        executeBindingsOn(qidEmpty);
    }
    // callback impls
    public final void _internalCallbackOnRefresh(int sourceId) {
        // Reads mVm at callback time rather than at bind time. With no view model, the swipe
        // reaches no handler, and sourceId is not consulted because only one callback exists.
        com.zendavel.qfile.ui.main.menu.settings.qid.QidSettingsViewModel vm = mVm;
        // vm != null
        boolean vmJavaLangObjectNull = false;



        vmJavaLangObjectNull = (vm) != (null);
        if (vmJavaLangObjectNull) {


            vm.onRefresh();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
