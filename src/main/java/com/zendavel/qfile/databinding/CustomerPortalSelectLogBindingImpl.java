/*
 * Keeps a log-selection row in step with its view model: the check box follows the model's
 * isSendLog LiveData and the title shows its sysLogFileName LiveData. setVm and LiveData change
 * callbacks only set bits in mDirtyFlags and request a rebind; executeBindings later takes a
 * snapshot of those bits, re-reads the model and updates just the views whose inputs changed. Bit
 * 0x1 marks the file name, 0x2 the send flag, 0x4 a new view model and 0x8 a full refresh. The
 * bits are shared between setters, observer callbacks and the binding pass, so every read and
 * write of them happens under the object's lock.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zendavel.qfile.R;

public class CustomerPortalSelectLogBindingImpl extends CustomerPortalSelectLogBinding {

    /**
     * No included sub-layouts, so the include table is null.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots in the bindings array for views that carry an id but no binding
     * expression; slots 0 to 2 hold the root, the title and the check box.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.cl_itemRoot, 3);
        sViewsWithIds.put(R.id.left_border, 4);
        sViewsWithIds.put(R.id.right_border, 5);
        sViewsWithIds.put(R.id.icon_space, 6);
        sViewsWithIds.put(R.id.iv_icon, 7);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public CustomerPortalSelectLogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and fills an 8-slot array, indices 0 to 7, with the
        // root and the views found by tag or by the id table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private CustomerPortalSelectLogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 reserves two observable slots: slot 0 for the file name LiveData and slot 1 for
        // the send flag LiveData.
        super(bindingComponent, root, 2
            , (android.widget.CheckBox) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.widget.Space) bindings[6]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
            , (androidx.constraintlayout.widget.Guideline) bindings[4]
            , (androidx.constraintlayout.widget.Guideline) bindings[5]
            , (android.widget.TextView) bindings[1]
            );
        // Clears the tags that identified these views while the tree was mapped.
        this.checkBox.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.tvTitle.setTag(null);
        // Stores this binding on the root view so a later bind on the same view returns it.
        setRootTag(root);
        // Sets the full-refresh bit so the first pass fills both views even if no model is ever
        // set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigned rather than OR'd; 0x8 falls inside both masks in executeBindings (0xd
                // and 0xe), so this bit alone forces every view to be recomputed.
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
        // 206 is the same variable id that setVm passes to notifyPropertyChanged; any other id
        // leaves the binding untouched and returns false so the caller knows it was not accepted.
        if (206 == variableId) {
            setVm((com.zendavel.qfile.ui.contact_support2.CustomerPortalFragment.CustomerPortalViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable com.zendavel.qfile.ui.contact_support2.CustomerPortalFragment.CustomerPortalViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // Bit 0x4 lies in both masks, so a new model refreshes both the title and the check
            // box.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(206);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration in executeBindings;
        // unknown slots return false and trigger no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeVmSysLogFileName((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeVmIsSendLog((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmSysLogFileName(androidx.lifecycle.MutableLiveData<java.lang.String> VmSysLogFileName, int fieldId) {
        // Field id 0 means the LiveData's value itself changed; returning true makes the base
        // class schedule a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmIsSendLog(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmIsSendLog, int fieldId) {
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
        long dirtyFlags = 0;
        // The bits are copied and cleared together under the lock, so a change that arrives during
        // this pass sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String vmSysLogFileNameGetValue = null;
        com.zendavel.qfile.ui.contact_support2.CustomerPortalFragment.CustomerPortalViewModel vm = mVm;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmIsSendLog = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmSysLogFileName = null;
        java.lang.Boolean vmIsSendLogGetValue = null;
        boolean vmIsSendLogGetValueBoolean = false;

        if ((dirtyFlags & 0xfL) != 0) {
            // 0xd is 0x1, 0x4 and 0x8 together. For example, when only the send flag changed the
            // bits are 0x2, and 0x2 & 0xd is 0, so the title is skipped.
            if ((dirtyFlags & 0xdL) != 0) {
                    if (vm != null) {
                        // read vm.sysLogFileName
                        vmSysLogFileName = vm.getSysLogFileName();
                    }
                    // This runs even when vm or its LiveData is null, which drops the observer on
                    // a LiveData from a replaced model.
                    updateLiveDataRegistration(0, vmSysLogFileName);

                    if (vmSysLogFileName != null) {
                        // read vm.sysLogFileName.getValue()
                        vmSysLogFileNameGetValue = vmSysLogFileName.getValue();
                    }
            }
            // 0xe is 0x2, 0x4 and 0x8: the send flag changed, the model was replaced, or a full
            // refresh was requested.
            if ((dirtyFlags & 0xeL) != 0) {
                    if (vm != null) {
                        // read vm.isSendLog
                        vmIsSendLog = vm.isSendLog();
                    }
                    updateLiveDataRegistration(1, vmIsSendLog);

                    // If the model, its LiveData or the held value is null, the Boolean stays
                    // null, and safeUnbox turns it into false, so the box shows unchecked.
                    if (vmIsSendLog != null) {
                        // read vm.isSendLog.getValue()
                        vmIsSendLogGetValue = vmIsSendLog.getValue();
                    }


                    // read safeUnbox(vm.isSendLog.getValue())
                    vmIsSendLogGetValueBoolean = androidx.databinding.ViewDataBinding.safeUnbox(vmIsSendLogGetValue);
            }
        }
        // Uses the same mask as the read above, so the check box is set exactly when its value was
        // recomputed and is left alone otherwise.
        if ((dirtyFlags & 0xeL) != 0) {

            // The adapter only calls setChecked when the state differs, which avoids firing change
            // listeners for an unchanged value.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.checkBox, vmIsSendLogGetValueBoolean);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // A missing model, LiveData or value reaches setText as null.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, vmSysLogFileNameGetValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.sysLogFileName
        flag 1 (0x2L): vm.isSendLog
        flag 2 (0x4L): vm
        flag 3 (0x8L): null
    flag mapping end*/
}
