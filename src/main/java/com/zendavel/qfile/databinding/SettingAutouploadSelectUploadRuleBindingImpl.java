/*
 * Implements the upload rule binding with two-way wiring between the radio group and the view
 * model. On each binding pass it reads the model's date and selected-id LiveData and registers
 * them as observed local fields 0 and 1. It then sets the checked radio button, the upload-all
 * label, the date option's text and its click listener. When the user checks a button, the inverse
 * listener writes the new id back into the selected-id LiveData. Changes to either LiveData or to
 * the model set a bit in the dirty mask, and executeBindings applies only the parts those bits
 * touch.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SettingAutouploadSelectUploadRuleBindingImpl extends SettingAutouploadSelectUploadRuleBinding  {

    /**
     * There are no included layouts and no extra id lookups; all four views come straight from
     * mapBindings.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    // listeners
    private OnClickListenerImpl mVmSelectDateEventOnClickAndroidViewViewOnClickListener;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener envRadioGroupandroidCheckedButtonAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs when the user changes the checked button. The new id, which is -1 if none is
        // checked, is written into vm.selectId. A null model or a null LiveData makes this a
        // no-op. While the LiveData is observed, the write comes back as dirty bit 0x2.
        @Override
        public void onChange() {
            // Inverse of vm.selectId
            //         is vm.selectId((int) callbackArg_0)
            int callbackArg_0 = envRadioGroup.getCheckedRadioButtonId();
            // vm.selectId
            androidx.lifecycle.MutableLiveData<java.lang.Integer> vmSelectId = null;
            // vm
            com.zendavel.qfile.ui.main.menu.settings.autoupload.dialog.SelectUploadRuleFragment.RuleRadioVm vm = mVm;
            // vm.selectId != null
            boolean vmSelectIdJavaLangObjectNull = false;
            // vm != null
            boolean vmJavaLangObjectNull = false;



            vmJavaLangObjectNull = (vm) != (null);
            if (vmJavaLangObjectNull) {


                vmSelectId = vm.getSelectId();

                vmSelectIdJavaLangObjectNull = (vmSelectId) != (null);
                if (vmSelectIdJavaLangObjectNull) {




                    vmSelectId.setValue(((int) (callbackArg_0)));
                }
            }
        }
    };

    public SettingAutouploadSelectUploadRuleBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the scroll view root at 0, the group at 1 and the two buttons at 2 and 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private SettingAutouploadSelectUploadRuleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 reserves local fields 0 and 1 for the date and selected-id LiveData.
        super(bindingComponent, root, 2
            , (android.widget.RadioGroup) bindings[1]
            , (android.widget.RadioButton) bindings[2]
            , (android.widget.RadioButton) bindings[3]
            );
        this.envRadioGroup.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.rvUploadAll.setTag(null);
        this.rvUploadFromDate.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 alone is enough for a full pass. Every mask tested in executeBindings
                // includes it, and only it installs the group's listeners.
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
        // Only id 334, the id setVm notifies, is accepted; any other id returns false.
        if (334 == variableId) {
            setVm((com.zendavel.qfile.ui.main.menu.settings.autoupload.dialog.SelectUploadRuleFragment.RuleRadioVm) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable com.zendavel.qfile.ui.main.menu.settings.autoupload.dialog.SelectUploadRuleFragment.RuleRadioVm Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // Bit 0x4 is part of every branch mask in executeBindings. A new model therefore
            // rereads the date, the selection, the label and the click handler.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(334);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local ids match the slots passed to updateLiveDataRegistration: 0 for vm.date and 1 for
        // vm.selectId. A true result schedules a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeVmDate((androidx.lifecycle.MutableLiveData<java.lang.Long>) object, fieldId);
            case 1 :
                return onChangeVmSelectId((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmDate(androidx.lifecycle.MutableLiveData<java.lang.Long> VmDate, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmSelectId(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmSelectId, int fieldId) {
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Long vmDateGetValue = null;
        int vmSelectIdGetValueUnboxVmSelectIdGetValue = 0;
        long vmDateGetValueUnbox = 0L;
        java.lang.Integer vmSelectIdGetValue = null;
        java.lang.CharSequence vmDateGetValueJavaLangObjectNullVmUploadFromDateString = null;
        androidx.lifecycle.MutableLiveData<java.lang.Long> vmDate = null;
        java.lang.String vmUploadAllString = null;
        com.zendavel.qfile.ui.databind.EventClickHandler vmSelectDateEvent = null;
        OnClickListenerImpl vmSelectDateEventOnClickAndroidViewViewOnClickListener = null;
        int vmSelectIdGetValueUnbox = 0;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> vmSelectId = null;
        com.zendavel.qfile.ui.main.menu.settings.autoupload.dialog.SelectUploadRuleFragment.RuleRadioVm vm = mVm;

        // The outer test covers bits 0x1 to 0x8; each inner branch reads only what its own bits
        // need.
        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd is date, model and full invalidation. A missing model leaves vmDate null, so
            // registering it clears slot 0. safeUnbox turns a null or unset value into 0L before
            // it reaches getUploadFromDateString.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (vm != null) {
                        // read vm.date
                        vmDate = vm.getDate();
                    }
                    updateLiveDataRegistration(0, vmDate);


                    if (vmDate != null) {
                        // read vm.date.getValue()
                        vmDateGetValue = vmDate.getValue();
                    }


                    vmDateGetValueUnbox = androidx.databinding.ViewDataBinding.safeUnbox(vmDateGetValue);

                    if (vm != null) {
                        // read vm.getUploadFromDateString(getRoot().getContext(), safeUnbox(vm.date.getValue()))
                        vmDateGetValueJavaLangObjectNullVmUploadFromDateString = vm.getUploadFromDateString(getRoot().getContext(), vmDateGetValueUnbox);
                    }
            }
            // 0xe is selection, model and full invalidation. A null or unset selection unboxes to
            // 0, and that 0 is the id passed to setCheckedButton.
            if ((dirtyFlags & 0xeL) != 0) {



                    if (vm != null) {
                        // read vm.selectId
                        vmSelectId = vm.getSelectId();
                    }
                updateLiveDataRegistration(1, vmSelectId);


                if (vmSelectId != null) {
                    // read vm.selectId.getValue()
                    vmSelectIdGetValue = vmSelectId.getValue();
                }


                // read safeUnbox(vm.selectId.getValue())
                vmSelectIdGetValueUnbox = androidx.databinding.ViewDataBinding.safeUnbox(vmSelectIdGetValue);
                // read (safeUnbox(vm.selectId.getValue()))
                vmSelectIdGetValueUnboxVmSelectIdGetValue = (vmSelectIdGetValueUnbox);
            }
            // 0xc is model plus full invalidation only. The label and click handler are therefore
            // refreshed only when the model is replaced or on a full pass, not on LiveData
            // changes.
            if ((dirtyFlags & 0xcL) != 0) {



                    if (vm != null) {
                        // read vm.getUploadAllString(getRoot().getContext())
                        vmUploadAllString = vm.getUploadAllString(getRoot().getContext());
                        // read vm.selectDateEvent
                        vmSelectDateEvent = vm.getSelectDateEvent();
                    }
                    if (vmSelectDateEvent != null) {
                        // reuse the cached click listener wrapping vm.selectDateEvent
                        if (mVmSelectDateEventOnClickAndroidViewViewOnClickListener == null) {
                            mVmSelectDateEventOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl();
                        }
                        // One wrapper is created lazily and rebound on later passes. When the
                        // model has no handler this branch is skipped and the local stays null, so
                        // the button gets a null listener.
                        vmSelectDateEventOnClickAndroidViewViewOnClickListener = mVmSelectDateEventOnClickAndroidViewViewOnClickListener.setValue(vmSelectDateEvent);
                    }
            }
        }

        if ((dirtyFlags & 0xeL) != 0) {
            androidx.databinding.adapters.RadioGroupBindingAdapter.setCheckedButton(this.envRadioGroup, vmSelectIdGetValueUnboxVmSelectIdGetValue);
        }
        if ((dirtyFlags & 0x8L) != 0) {
            // Installed once per full invalidation. The plain change listener argument is null, so
            // only the inverse listener reacts to user checks.
            androidx.databinding.adapters.RadioGroupBindingAdapter.setListeners(this.envRadioGroup, null, this.envRadioGroupandroidCheckedButtonAttrChanged);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rvUploadAll, vmUploadAllString);
            com.lanmetro.base.uiv2.login.binding.CustomBindingsKt.setOnSingleClickListener(this.rvUploadFromDate, vmSelectDateEventOnClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // The date option's text follows vm.date changes as well as model changes, unlike its
            // click listener set above.
            com.zendavel.qfile.ui.databind.CustomBindingsKt.setSpannText(this.rvUploadFromDate, vmDateGetValueJavaLangObjectNullVmUploadFromDateString);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.zendavel.qfile.ui.databind.EventClickHandler value;
        /**
         * Returns itself only when a handler is given, so the result can go straight to a view and
         * is null when there is no handler.
         */
        public OnClickListenerImpl setValue(com.zendavel.qfile.ui.databind.EventClickHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Delegates to the handler stored by the last setValue call.
            value.onClick(arg0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.date
        flag 1 (0x2L): vm.selectId
        flag 2 (0x4L): vm
        flag 3 (0x8L): null
    flag mapping end*/
}
