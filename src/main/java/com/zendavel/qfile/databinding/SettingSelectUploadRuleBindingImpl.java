/*
 * Binds the upload-rule layout: three radio buttons take their labels and date-click handler from
 * a RuleRadioVm, and a radio group is kept in step with the vm's selected id in both directions.
 * In the forward direction, setVm and the two LiveData slots (date and selectId) set dirty bits,
 * and executeBindings rereads only what those bits select. In the reverse direction, an inverse
 * listener writes the checked button id back into the vm's selectId LiveData. That listener is
 * attached once, on the first pass after invalidateAll.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class SettingSelectUploadRuleBindingImpl extends SettingSelectUploadRuleBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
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
        @Override
        public void onChange() {
            // Inverse of vm.selectId
            //         is vmSelectId.setValue( ((int) envRadioGroup.getCheckedRadioButtonId()) )
            boolean vmSelectIdJavaLangObjectNull = false;
            // envRadioGroup.getCheckedRadioButtonId()
            int vmSelectIdJavaLangObjectOldVmSelectIdGet = envRadioGroup.getCheckedRadioButtonId();
            // vm
            com.zendavel.qfile.ui.main.menu.settings.autoupload.dialog.SelectUploadRuleFragment.RuleRadioVm vm = mVm;
            // vm.selectId
            androidx.lifecycle.MutableLiveData<java.lang.Integer> vmSelectId = null;
            // vm != null
            boolean vmJavaLangObjectNull = false;



            vmJavaLangObjectNull = (vm) != (null);
            if (vmJavaLangObjectNull) {


                vmSelectId = vm.getSelectId();

                vmSelectIdJavaLangObjectNull = (vmSelectId) != (null);
                if (vmSelectIdJavaLangObjectNull) {




                    // setValue on MutableLiveData must run on the main thread, and the group's
                    // change callback runs there. The write also reaches the slot 1 observer,
                    // which marks 0x2 so executeBindings applies the same id to the group again.
                    vmSelectId.setValue(vmSelectIdJavaLangObjectOldVmSelectIdGet);
                }
            }
        }
    };

    public SettingSelectUploadRuleBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns five views: index 0 is the scroll view, 1 the radio group, and 2 to
        // 4 the three buttons in the order passed to the parent constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private SettingSelectUploadRuleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the number of observed-field slots: slot 0 for the date and slot 1 for the selected
        // id.
        super(bindingComponent, root, 2
            , (android.widget.RadioGroup) bindings[1]
            , (android.widget.RadioButton) bindings[2]
            , (android.widget.RadioButton) bindings[3]
            , (android.widget.RadioButton) bindings[4]
            );
        this.envRadioGroup.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.rvScanAndUpload.setTag(null);
        this.rvUploadAll.setTag(null);
        this.rvUploadFromDate.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is present in every mask below (0xc, 0xd, 0xe, 0x8), so it forces a full
                // pass, and it is the only bit that attaches the radio group listeners.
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
        // Id 206 is the only variable accepted here and is the id setVm notifies; other ids return
        // false.
        if (206 == variableId) {
            setVm((com.zendavel.qfile.ui.main.menu.settings.autoupload.dialog.SelectUploadRuleFragment.RuleRadioVm) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable com.zendavel.qfile.ui.main.menu.settings.autoupload.dialog.SelectUploadRuleFragment.RuleRadioVm Vm) {
        // Sets 0x4, which appears in 0xc, 0xd and 0xe, so a new vm rereads labels, date and
        // selection while the group listeners stay as attached.
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(206);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the date LiveData and slot 1 the selected id, as registered in
        // executeBindings; other slots report no change.
        switch (localFieldId) {
            case 0 :
                return onChangeVmDate((androidx.lifecycle.MutableLiveData<java.lang.Long>) object, fieldId);
            case 1 :
                return onChangeVmSelectId((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmDate(androidx.lifecycle.MutableLiveData<java.lang.Long> VmDate, int fieldId) {
        // Any fieldId other than 0 is ignored, so only a whole-value change of the date marks bit
        // 0x1.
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
        // Snapshot and clear under the lock, so changes raised while the views are being updated
        // set new bits for the next pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zendavel.qfile.ui.main.menu.settings.autoupload.dialog.SelectUploadRuleFragment.RuleRadioVm vm = mVm;
        java.lang.CharSequence vmScanAndUploadString = null;
        com.zendavel.qfile.ui.databind.EventClickHandler vmSelectDateEvent = null;
        java.lang.String vmUploadAllString = null;
        androidx.lifecycle.MutableLiveData<java.lang.Long> vmDate = null;
        java.lang.Long vmDateGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> vmSelectId = null;
        java.lang.Integer vmSelectIdGetValue = null;
        int vmSelectIdGetValueUnboxed = 0;
        java.lang.CharSequence vmUploadFromDateString = null;
        OnClickListenerImpl vmSelectDateEventOnClickAndroidViewViewOnClickListener = null;
        long vmDateGetValueUnboxed = 0L;

        if ((dirtyFlags & 0xfL) != 0) {


            // 0xc is the vm and refresh bits. Labels and the date-click event are plain getters,
            // reread only when the vm is replaced or everything is invalidated.
            if ((dirtyFlags & 0xcL) != 0) {

                    if (vm != null) {
                        // read vm.getScanAndUploadString(getRoot().getContext())
                        vmScanAndUploadString = vm.getScanAndUploadString(getRoot().getContext());
                        // read vm.getUploadAllString(getRoot().getContext())
                        vmUploadAllString = vm.getUploadAllString(getRoot().getContext());
                        // read vm.getSelectDateEvent()
                        vmSelectDateEvent = vm.getSelectDateEvent();
                    }


                    // Points the shared listener at the current event. When the event is null this
                    // branch is skipped and the local stays null, so null is what reaches the
                    // button.
                    if (vmSelectDateEvent != null) {
                        // read (vm.selectDateEvent)::onClick
                        vmSelectDateEventOnClickAndroidViewViewOnClickListener = (((mVmSelectDateEventOnClickAndroidViewViewOnClickListener == null) ? (mVmSelectDateEventOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mVmSelectDateEventOnClickAndroidViewViewOnClickListener).setValue(vmSelectDateEvent));
                    }
            }
            // 0xd adds the date bit. For example, a date update sets 0x1, and 0x1 & 0xd is
            // nonzero, so only the date label is rebuilt and the 0xc labels are left alone.
            if ((dirtyFlags & 0xdL) != 0) {


                    if (vm != null) {
                        // read vm.getDate()
                        vmDate = vm.getDate();
                    }
                    // Registers slot 0 on the current date LiveData; when vm is null, passing null
                    // drops the previous observer.
                    updateLiveDataRegistration(0, vmDate);


                    if (vmDate != null) {
                        // read vm.getDate().getValue()
                        vmDateGetValue = vmDate.getValue();
                    }


                    // read safeUnbox(vm.getDate().getValue())
                    vmDateGetValueUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(vmDateGetValue);


                    // A null date unboxes to 0L above, so getUploadFromDateString receives 0
                    // rather than null.
                    if (vm != null) {
                        // read vm.getUploadFromDateString(getRoot().getContext(),safeUnbox(vm.getDate().getValue()))
                        vmUploadFromDateString = vm.getUploadFromDateString(getRoot().getContext(), vmDateGetValueUnboxed);
                    }
            }
            if ((dirtyFlags & 0xeL) != 0) {


                    if (vm != null) {
                        // read vm.getSelectId()
                        vmSelectId = vm.getSelectId();
                    }
                    // Registers slot 1 on the current selectId LiveData; when vm is null, passing
                    // null drops the previous observer.
                    updateLiveDataRegistration(1, vmSelectId);


                    if (vmSelectId != null) {
                        // read vm.getSelectId().getValue()
                        vmSelectIdGetValue = vmSelectId.getValue();
                    }


                    // read safeUnbox(vm.getSelectId().getValue())
                    vmSelectIdGetValueUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(vmSelectIdGetValue);
            }
        }
        // A null selected id has been unboxed to 0, and that 0 is what setCheckedButton receives.
        if ((dirtyFlags & 0xeL) != 0) {
            androidx.databinding.adapters.RadioGroupBindingAdapter.setCheckedButton(this.envRadioGroup, vmSelectIdGetValueUnboxed);
        }
        if ((dirtyFlags & 0x8L) != 0) {
            // Attached only on the refresh bit, with no plain change listener and only the inverse
            // listener that feeds vm.selectId.
            androidx.databinding.adapters.RadioGroupBindingAdapter.setListeners(this.envRadioGroup, (android.widget.RadioGroup.OnCheckedChangeListener)null, envRadioGroupandroidCheckedButtonAttrChanged);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            com.zendavel.qfile.ui.databind.CustomBindingsKt.setSpannText(this.rvScanAndUpload, vmScanAndUploadString);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rvUploadAll, vmUploadAllString);
            // rvUploadFromDate gets its click listener in the 0xc group but its text under 0xd, so
            // a date change updates the text without touching the listener.
            com.zendavel.qfile.ui.databind.CustomBindingsKt.setOnPaswordToggleClickListener(this.rvUploadFromDate, vmSelectDateEventOnClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            com.zendavel.qfile.ui.databind.CustomBindingsKt.setSpannText(this.rvUploadFromDate, vmUploadFromDateString);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.zendavel.qfile.ui.databind.EventClickHandler value;
        /**
         * Stores the handler and returns this, or null for a null handler, so the result can go
         * straight to a view with null meaning no listener.
         */
        public OnClickListenerImpl setValue(com.zendavel.qfile.ui.databind.EventClickHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the click to the stored handler; a listener is only handed out after a
            // non-null handler was stored.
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
