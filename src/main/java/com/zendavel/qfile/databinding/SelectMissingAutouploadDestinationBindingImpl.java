/*
 * Implements the missing-destination binding: it maps six views, writes vm's connection name
 * LiveData into tvConnectionName and description into tvDescription. setVm, setDescription and
 * LiveData changes only set bits in mDirtyFlags and request a rebind; the bits are 0x1 for the
 * connection name value, 0x2 for vm, 0x4 for description and 0x8 for a full refresh.
 * executeBindings reads and clears the bits and updates each TextView only when its mask matches.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

public class SelectMissingAutouploadDestinationBindingImpl extends SelectMissingAutouploadDestinationBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cl_device_info, 3);
        sViewsWithIds.put(R.id.tv_destination_device, 4);
        // These three views are found by id and receive no data; the two bound text views at
        // indices 1 and 2 are located by tag.
        sViewsWithIds.put(R.id.fl_replace_target, 5);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public SelectMissingAutouploadDestinationBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: 0 root, 1 tvConnectionName, 2 tvDescription, 3 clDeviceInfo, 4
        // tvDestinationDevice, 5 flReplaceTarget.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private SelectMissingAutouploadDestinationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1 covers slot 0, the connectionName LiveData handled in onFieldChange.
        super(bindingComponent, root, 1
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.widget.FrameLayout) bindings[5]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Only the tagged, bound views need their tags cleared.
        this.tvConnectionName.setTag(null);
        this.tvDescription.setTag(null);
        setRootTag(root);
        // Sets the full-refresh bit so the first pass fills both text views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 lies in both masks, 0xb and 0xc, so one pass refreshes both texts.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 334 and 59 must match the ids passed to notifyPropertyChanged in setVm and
        // setDescription. Unknown ids return false.
        if (334 == variableId) {
            setVm((com.zendavel.qfile.ui.setting2.autoupload.error.missingDestination.HandleMissingAutoUploadDestinationVm) variable);
        }
        else if (59 == variableId) {
            setDescription((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable com.zendavel.qfile.ui.setting2.autoupload.error.missingDestination.HandleMissingAutoUploadDestinationVm Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // 0x2 is only in mask 0xb, so a new vm re-reads and re-observes the connection name
            // but leaves the description alone.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(334);
        super.requestRebind();
    }
    public void setDescription(@Nullable java.lang.String Description) {
        this.mDescription = Description;
        synchronized(this) {
            // 0x4 is only in mask 0xc; example: setDescription alone gives 0x4, 0x4 & 0xb is 0 and
            // 0x4 & 0xc is 4, so just tvDescription is written.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(59);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeVmConnectionName((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmConnectionName(androidx.lifecycle.MutableLiveData<java.lang.String> VmConnectionName, int fieldId) {
        // Only fieldId 0 counts; bit 0x1 then reruns the 0xb branch to pick up the new LiveData
        // value.
        if (fieldId != 0) {
            return false;
        }
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Copy and clear under the lock so changes made during this pass are kept for the next
            // one.
            mDirtyFlags = 0;
        }
        com.zendavel.qfile.ui.setting2.autoupload.error.missingDestination.HandleMissingAutoUploadDestinationVm vm = mVm;
        java.lang.String description = mDescription;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmConnectionName = null;
        java.lang.String vmConnectionNameGetValue = null;

        if ((dirtyFlags & 0xbL) != 0) {



                if (vm != null) {
                    // read vm.connectionName
                    vmConnectionName = vm.getConnectionName();
                }
                // Passing null when vm is null removes any earlier observer from slot 0; updates
                // from the LiveData arrive only once a LifecycleOwner is set on this binding.
                updateLiveDataRegistration(0, vmConnectionName);


                // Without a LiveData the text stays null and is written as null.
                if (vmConnectionName != null) {
                    // read vm.connectionName.getValue()
                    vmConnectionNameGetValue = vmConnectionName.getValue();
                }
        }
        // Same mask as the read above, so the text is written exactly when the value was re-read.
        if ((dirtyFlags & 0xbL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvConnectionName, vmConnectionNameGetValue);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDescription, description);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
