/*
 * Concrete binding for the transfer-policy settings screen. It copies the view model's handlers,
 * visibility flag and HEIF mode text onto the two included item bindings. Each source of change
 * sets its own bit in mDirtyFlags: setVm, changes in the two view-model LiveData fields, changes
 * in the two child bindings, and invalidateAll. executeBindings takes and clears those bits under
 * a lock, reruns only the sections whose mask hits a set bit, and then runs the child bindings.
 * Reads and writes of mDirtyFlags are synchronized on this, so setters on other threads can set
 * bits while the binding runs.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

public class SettingTransferPolicyBindingImpl extends SettingTransferPolicyBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Describes three binding slots. The root at index 0 includes base_switch_item in slot 1
        // and setting_base_item in slot 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, 
            new String[] {"base_switch_item", "setting_base_item"},
            new int[] {1, 2},
            new int[] {R.layout.base_switch_item, R.layout.setting_base_item});
        sViewsWithIds = null;
    }
    @NonNull
    private final android.widget.LinearLayout boundView;

    public SettingTransferPolicyBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 3-element array from the root view: slot 0 holds the LinearLayout
        // and slots 1 and 2 hold the included bindings.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private SettingTransferPolicyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 local fields are ids 0 to 3, which onFieldChange routes to the HEIF item,
        // showHeifMode, the switch item and uploadHeifMode.
        super(bindingComponent, root, 4
            , (com.zendavel.qfile.databinding.SettingBaseItemBinding) bindings[2]
            , (com.zendavel.qfile.databinding.BaseSwitchItemBinding) bindings[1]
            );
        // Registering each included binding lets it report changes to this one and be driven by
        // it.
        setContainedBinding(this.heifUploadMode);
        this.boundView = (android.widget.LinearLayout) bindings[0];
        // Clearing the layout tag on the root LinearLayout keeps it from being read as a binding
        // marker again.
        this.boundView.setTag(null);
        setContainedBinding(this.useCellularNetwork);
        setRootTag(root);
        // Schedules a first full binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 0x20. It falls inside every mask (0x30, 0x32, 0x38, 0x20), so the
                // next pass reruns every section, including the static titles.
                mDirtyFlags = 0x20L;
        }
        // The children are invalidated as well, so their own bindings rerun too.
        useCellularNetwork.invalidateAll();
        heifUploadMode.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports pending work if this binding has any dirty bit, or if either child binding
            // does.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (useCellularNetwork.hasPendingBindings()) {
            return true;
        }
        if (heifUploadMode.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 206 is the id this binding uses for vm, the same number setVm passes to
        // notifyPropertyChanged. Any other id returns false and is ignored.
        if (206 == variableId) {
            setVm((com.zendavel.qfile.ui.setting2.trasnfer.TransferPolicyFragment.TransferPolicyVm) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable com.zendavel.qfile.ui.setting2.trasnfer.TransferPolicyFragment.TransferPolicyVm Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // Bit 0x10 is inside 0x30, 0x32 and 0x38, so a new model reruns the handler,
            // visibility and subtitle sections. The static 0x20 section does not run.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(206);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        useCellularNetwork.setLifecycleOwner(lifecycleOwner);
        heifUploadMode.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Unknown field ids return false, so they trigger no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeHeifUploadMode((com.zendavel.qfile.databinding.SettingBaseItemBinding) object, fieldId);
            case 1 :
                return onChangeVmShowHeifMode((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeUseCellularNetwork((com.zendavel.qfile.databinding.BaseSwitchItemBinding) object, fieldId);
            case 3 :
                return onChangeVmUploadHeifMode((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeHeifUploadMode(com.zendavel.qfile.databinding.SettingBaseItemBinding HeifUploadMode, int fieldId) {
        // Only BR._all marks this bit. A change to a single property of the child reports false.
        if (fieldId == com.zendavel.qfile.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmShowHeifMode(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmShowHeifMode, int fieldId) {
        if (fieldId == com.zendavel.qfile.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUseCellularNetwork(com.zendavel.qfile.databinding.BaseSwitchItemBinding UseCellularNetwork, int fieldId) {
        if (fieldId == com.zendavel.qfile.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmUploadHeifMode(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmUploadHeifMode, int fieldId) {
        if (fieldId == com.zendavel.qfile.BR._all) {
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
        synchronized(this) {
            // Takes a snapshot of the bits and clears them inside the lock, so a bit set during
            // this pass survives for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Integer vmUploadHeifModeGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmShowHeifMode = null;
        java.lang.Boolean vmShowHeifModeGetValue = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxVmShowHeifModeGetValue = false;
        com.zendavel.qfile.ui.setting2.trasnfer.TransferPolicyFragment.TransferPolicyVm vm = mVm;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> vmUploadHeifMode = null;
        int androidxDatabindingViewDataBindingSafeUnboxVmUploadHeifModeGetValue = 0;
        com.zendavel.qfile.ui.databind.SwitchHandler vmTransferSwitch = null;
        com.zendavel.qfile.ui.databind.EventClickHandler vmUploadHeifModeClickHandler = null;
        java.lang.String vmHeifModeStringRootContextVmUploadHeifModeGetValue = null;

        // Runs when the model changes (0x10) or on a full invalidate (0x20). With a null vm both
        // handlers stay null and are passed on as null.
        if ((dirtyFlags & 0x30L) != 0) {



                if (vm != null) {
                    // read vm.transferSwitch
                    vmTransferSwitch = vm.getTransferSwitch();
                    // read vm.uploadHeifModeClickHandler
                    vmUploadHeifModeClickHandler = vm.getUploadHeifModeClickHandler();
                }
        }
        // Mask 0x32 adds showHeifMode's own bit 0x2. For example, if only that LiveData changes
        // the flags are 0x2, so this block and the visibility block run and nothing else does.
        if ((dirtyFlags & 0x32L) != 0) {



                if (vm != null) {
                    // read vm.showHeifMode
                    vmShowHeifMode = vm.getShowHeifMode();
                }
                // Points local field 1 at the current showHeifMode LiveData, so later value
                // changes come back through onFieldChange case 1.
                updateLiveDataRegistration(1, vmShowHeifMode);


                if (vmShowHeifMode != null) {
                    // read vm.showHeifMode.getValue()
                    vmShowHeifModeGetValue = vmShowHeifMode.getValue();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(vm.showHeifMode.getValue())
                androidxDatabindingViewDataBindingSafeUnboxVmShowHeifModeGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmShowHeifModeGetValue);
        }
        // Mask 0x38 adds uploadHeifMode's bit 0x8. For example, flags 0x8 run only this block and
        // the subtitle block at the end.
        if ((dirtyFlags & 0x38L) != 0) {



                if (vm != null) {
                    // read vm.uploadHeifMode
                    vmUploadHeifMode = vm.getUploadHeifMode();
                }
                // Points local field 3 at the current uploadHeifMode LiveData, so later changes
                // come back through onFieldChange case 3.
                updateLiveDataRegistration(3, vmUploadHeifMode);


                if (vmUploadHeifMode != null) {
                    // read vm.uploadHeifMode.getValue()
                    vmUploadHeifModeGetValue = vmUploadHeifMode.getValue();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(vm.uploadHeifMode.getValue())
                androidxDatabindingViewDataBindingSafeUnboxVmUploadHeifModeGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmUploadHeifModeGetValue);


                if (vm != null) {
                    // read vm.getHeifModeString(getRoot().getContext(), androidx.databinding.ViewDataBinding.safeUnbox(vm.uploadHeifMode.getValue()))
                    vmHeifModeStringRootContextVmUploadHeifModeGetValue = vm.getHeifModeString(getRoot().getContext(), androidxDatabindingViewDataBindingSafeUnboxVmUploadHeifModeGetValue);
                }
        }
        if ((dirtyFlags & 0x32L) != 0) {

            // Sets the HEIF item's root visibility from the unboxed showHeifMode flag.
            com.zendavel.qfile.ui.databind.CustomBindingsKt.setVisibility(this.heifUploadMode.getRoot(), androidxDatabindingViewDataBindingSafeUnboxVmShowHeifModeGetValue);
        }
        if ((dirtyFlags & 0x30L) != 0) {

            this.heifUploadMode.setClickHandler(vmUploadHeifModeClickHandler);
            this.useCellularNetwork.setSwitchHandler(vmTransferSwitch);
        }
        // The titles, divider and enabled state are constants, applied only on a full invalidate
        // (bit 0x20), not on model or LiveData changes.
        if ((dirtyFlags & 0x20L) != 0) {

            this.heifUploadMode.setShowBottomDivider(false);
            this.heifUploadMode.setTitle(getRoot().getResources().getString(R.string.sett_heif_file_upload));
            this.useCellularNetwork.setSwitchText(getRoot().getResources().getString(R.string.sett_use_mobile_transfer));
            this.useCellularNetwork.setIsEnable(true);
        }
        if ((dirtyFlags & 0x38L) != 0) {

            this.heifUploadMode.setSubTitle(vmHeifModeStringRootContextVmUploadHeifModeGetValue);
        }
        // Runs the included bindings after their values are set here, so they apply this pass's
        // handlers and text.
        executeBindingsOn(useCellularNetwork);
        executeBindingsOn(heifUploadMode);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): heifUploadMode
        flag 1 (0x2L): vm.showHeifMode
        flag 2 (0x4L): useCellularNetwork
        flag 3 (0x8L): vm.uploadHeifMode
        flag 4 (0x10L): vm
        flag 5 (0x20L): null
    flag mapping end*/
}
