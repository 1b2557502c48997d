/*
 * Binds the vm view model to a ScrollView layout and keeps the two stay in step in both
 * directions. The layout holds two text inputs, three included setting rows and two included
 * one-line rows. Setting vm, or a change in any LiveData it exposes, sets a bit in mDirtyFlags and
 * requests a rebind. executeBindings then takes and clears those bits, re-reads only the values
 * whose masks they hit, pushes them to the views and finally runs the included bindings. Text
 * typed into the two inputs flows back through inverse listeners into vm.userInput and vm.email.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zendavel.qfile.R;

/**
 * Keeps the vm reference in the superclass field mVm and one 64-bit dirty mask. Bits 0 to 12 mark
 * single sources, bit 13 marks a new vm and bit 14 marks a full rebind, as the flag map at the end
 * of the class lists.
 */
public class CustomerPortalRootBindingImpl extends CustomerPortalRootBinding  {

    /**
     * Records which included layouts sit inside which bound views. The size 13 matches the slot
     * count passed to mapBindings, and each entry gives the include names, the slots they fill and
     * their layouts.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids that carry no expressions but are still exposed as fields to their slots in
     * the bindings array.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(13);
        // The three setting_base_item includes inside the view at slot 3 fill slots 5, 6 and 7.
        sIncludes.setIncludes(3, 
            new String[] {"setting_base_item", "setting_base_item", "setting_base_item"},
            new int[] {5, 6, 7},
            new int[] {R.layout.setting_base_item,
                R.layout.setting_base_item,
                R.layout.setting_base_item});
        // The two base_1line_item includes inside the view at slot 4 fill slots 8 and 9.
        sIncludes.setIncludes(4, 
            new String[] {"base_1line_item", "base_1line_item"},
            new int[] {8, 9},
            new int[] {R.layout.base_1line_item,
                R.layout.base_1line_item});
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 10 to 12 hold a TextInputLayout and two TextViews, which this class passes to the
        // superclass and does not update afterwards.
        sViewsWithIds.put(R.id.ti_email, 10);
        sViewsWithIds.put(R.id.tv_title_device_info, 11);
        sViewsWithIds.put(R.id.tv_title_other_info, 12);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    /**
     * The root and the two row containers are kept only so their tags can be cleared; no binding
     * expression writes to them.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView3;
    @NonNull
    private final android.widget.LinearLayout mboundView4;
    // listeners
    private OnClickListenerImpl mVmSysInfoClickEventOnClickAndroidViewViewOnClickListener;
    /**
     * Listener wrappers are cached across passes, so a rebind reuses the same object and only
     * swaps the handler it forwards to.
     */
    private OnClickListenerImpl1 mVmSyslogClickEventOnClickAndroidViewViewOnClickListener;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener etDescriptionandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs when etDescription's text changes and copies the current text into vm.userInput. If
        // vm or its userInput is null, the edit is dropped and the view keeps text the model does
        // not have.
        @Override
        public void onChange() {
            // Inverse of vm.userInput.value
            //         is vm.userInput.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(etDescription);
            // vm
            com.zendavel.qfile.ui.contact_support2.CustomerPortalFragment.CustomerPortalViewModel vm = mVm;
            // vm.userInput
            androidx.lifecycle.MutableLiveData<java.lang.String> vmUserInput = null;
            // vm != null
            boolean vmJavaLangObjectNull = false;
            // vm.userInput != null
            boolean vmUserInputJavaLangObjectNull = false;
            // Each check guards the next one, because vm can be unset before setVm is called and a
            // getter may return null.
            vmJavaLangObjectNull = (vm) != (null);
            if (vmJavaLangObjectNull) {
                vmUserInput = vm.getUserInput();
                vmUserInputJavaLangObjectNull = ((vmUserInput) != (null));
                if (vmUserInputJavaLangObjectNull) {
                    vmUserInput.setValue(callbackArg_0);
                }
            }
        }
    };
    /**
     * Same write-back as the description listener, this time from etEmail into vm.email, with the
     * same two null guards.
     */
    private androidx.databinding.InverseBindingListener etEmailandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of vm.email.value
            //         is vm.email.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(etEmail);
            // vm.email != null
            boolean vmEmailJavaLangObjectNull = false;
            // vm
            com.zendavel.qfile.ui.contact_support2.CustomerPortalFragment.CustomerPortalViewModel vm = mVm;
            // vm.email
            androidx.lifecycle.MutableLiveData<java.lang.String> vmEmail = null;
            // vm != null
            boolean vmJavaLangObjectNull = false;
            vmJavaLangObjectNull = (vm) != (null);
            if (vmJavaLangObjectNull) {
                vmEmail = vm.getEmail();
                vmEmailJavaLangObjectNull = (vmEmail) != (null);
                if (vmEmailJavaLangObjectNull) {
                    vmEmail.setValue(callbackArg_0);
                }
            }
        }
    };
    // Custom Callbacks
    // Forwards a view click to an EventClickHandler
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * The handler that clicks are forwarded to; it is replaced on every pass where vm changes
         * or a full rebind runs.
         */
        private com.zendavel.qfile.ui.databind.EventClickHandler value;
        /**
         * Returns null instead of this when value is null. The caller can then pass the result
         * straight to setOnClickListener, which clears the listener instead of attaching one with
         * no handler.
         */
        public OnClickListenerImpl setValue(com.zendavel.qfile.ui.databind.EventClickHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // executeBindings attaches this listener only after setValue has received a non-null
            // handler, so value is set whenever a click arrives.
            this.value.onClick(arg0);
        }
    }
    // Forwards a view click to an EventClickHandler
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.zendavel.qfile.ui.databind.EventClickHandler value;
        /**
         * Same contract as OnClickListenerImpl.setValue; having a separate class gives the syslog
         * row its own cached listener, apart from the system-info one.
         */
        public OnClickListenerImpl1 setValue(com.zendavel.qfile.ui.databind.EventClickHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClick(arg0);
        }
    }


    /**
     * Finds all 13 bound views in the inflated root, the five included bindings among them, and
     * hands the resulting array to the private constructor.
     */
    public CustomerPortalRootBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private CustomerPortalRootBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass receives the typed views by slot: slots 1 and 2 are the edit texts, 5 to
        // 9 the included bindings, and 10 to 12 the id-only views.
        super(bindingComponent, root, 13
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (com.google.android.material.textfield.TextInputEditText) bindings[1]
            , (com.zendavel.qfile.databinding.SettingBaseItemBinding) bindings[7]
            , (com.zendavel.qfile.databinding.SettingBaseItemBinding) bindings[5]
            , (com.zendavel.qfile.databinding.Base1lineItemBinding) bindings[9]
            , (com.zendavel.qfile.databinding.Base1lineItemBinding) bindings[8]
            , (com.google.android.material.textfield.TextInputLayout) bindings[10]
            , (com.zendavel.qfile.databinding.SettingBaseItemBinding) bindings[6]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            );
        // Tags are cleared once mapBindings has used them to locate the views.
        this.etDescription.setTag(null);
        this.etEmail.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (android.widget.LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        // Links each included binding to this one, so that its rebind requests are routed through
        // this binding.
        setContainedBinding(this.modelGroup);
        setContainedBinding(this.regionGroup);
        setContainedBinding(this.systemInfo);
        setContainedBinding(this.systemLog);
        setContainedBinding(this.timezoneGroup);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // The field initializer leaves every dirty bit set. invalidateAll replaces that with the
        // full-rebind bit alone, which every mask in executeBindings includes, and schedules the
        // first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because bit 14 alone already selects every block; any
                // earlier bits would add nothing.
                mDirtyFlags = 0x4000L;
        }
        // The included bindings are invalidated too, so their own views are refreshed on the next
        // pass and not only this binding's views.
        regionGroup.invalidateAll();
        timezoneGroup.invalidateAll();
        modelGroup.invalidateAll();
        systemLog.invalidateAll();
        systemInfo.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Own pending bits are checked first; after that, any included binding with pending
            // work makes the whole tree report pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (regionGroup.hasPendingBindings()) {
            return true;
        }
        if (timezoneGroup.hasPendingBindings()) {
            return true;
        }
        if (modelGroup.hasPendingBindings()) {
            return true;
        }
        if (systemLog.hasPendingBindings()) {
            return true;
        }
        if (systemInfo.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the vm variable is handled here, and its id is the same one setVm announces through
        // notifyPropertyChanged. Any other id returns false, so the caller can tell that the
        // variable was not set.
        if (206 == variableId) {
            setVm((com.zendavel.qfile.ui.contact_support2.CustomerPortalFragment.CustomerPortalViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable com.zendavel.qfile.ui.contact_support2.CustomerPortalFragment.CustomerPortalViewModel Vm) {
        // Bit 13 alone reaches every vm-derived block, since each of their masks includes 0x2000.
        // The next pass therefore re-reads every value from the new model and moves each LiveData
        // observer to it.
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x2000L;
        }
        // Tells observers of this binding that vm changed, then schedules the rebind.
        notifyPropertyChanged(206);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Passed to each included binding as well, so the LiveData they observe follows the same
        // lifecycle as this binding's own LiveData.
        super.setLifecycleOwner(lifecycleOwner);
        regionGroup.setLifecycleOwner(lifecycleOwner);
        timezoneGroup.setLifecycleOwner(lifecycleOwner);
        modelGroup.setLifecycleOwner(lifecycleOwner);
        systemLog.setLifecycleOwner(lifecycleOwner);
        systemInfo.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration in executeBindings: 0 is
        // showSysLog, 2 region, 3 userInput, 4 sysLogCount, 5 sysInfoCount, 7 timezone, 11 model
        // and 12 email. Slots 1, 6, 8, 9 and 10 belong to the included bindings. Each case sets
        // the dirty bit with the same number as its slot. Unknown slots return false, which means
        // no rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeVmShowSysLog((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeSystemLog((com.zendavel.qfile.databinding.Base1lineItemBinding) object, fieldId);
            case 2 :
                return onChangeVmRegion((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeVmUserInput((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeVmSysLogCount((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 5 :
                return onChangeVmSysInfoCount((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 6 :
                return onChangeRegionGroup((com.zendavel.qfile.databinding.SettingBaseItemBinding) object, fieldId);
            case 7 :
                return onChangeVmTimezone((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 8 :
                return onChangeSystemInfo((com.zendavel.qfile.databinding.Base1lineItemBinding) object, fieldId);
            case 9 :
                return onChangeModelGroup((com.zendavel.qfile.databinding.SettingBaseItemBinding) object, fieldId);
            case 10 :
                return onChangeTimezoneGroup((com.zendavel.qfile.databinding.SettingBaseItemBinding) object, fieldId);
            case 11 :
                return onChangeVmModel((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 12 :
                return onChangeVmEmail((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmShowSysLog(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmShowSysLog, int fieldId) {
        // Only fieldId 0, a change of the whole object, marks the bit; any other field id reports
        // no change. Returning true asks the caller to schedule a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSystemLog(com.zendavel.qfile.databinding.Base1lineItemBinding SystemLog, int fieldId) {
        // Same rule for the system-log row binding, using bit 1.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmRegion(androidx.lifecycle.MutableLiveData<java.lang.String> VmRegion, int fieldId) {
        // vm.region uses bit 2; the 0x6004 block in executeBindings re-reads it.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmUserInput(androidx.lifecycle.MutableLiveData<java.lang.String> VmUserInput, int fieldId) {
        // vm.userInput uses bit 3, so text written back by the description listener comes round as
        // a change here.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmSysLogCount(androidx.lifecycle.LiveData<java.lang.Integer> VmSysLogCount, int fieldId) {
        // vm.sysLogCount is observed as a read-only LiveData, unlike the others, and uses bit 4.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmSysInfoCount(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmSysInfoCount, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRegionGroup(com.zendavel.qfile.databinding.SettingBaseItemBinding RegionGroup, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmTimezone(androidx.lifecycle.MutableLiveData<java.lang.String> VmTimezone, int fieldId) {
        // vm.timezone uses bit 7, read by the 0x6080 block.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSystemInfo(com.zendavel.qfile.databinding.Base1lineItemBinding SystemInfo, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelGroup(com.zendavel.qfile.databinding.SettingBaseItemBinding ModelGroup, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTimezoneGroup(com.zendavel.qfile.databinding.SettingBaseItemBinding TimezoneGroup, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmModel(androidx.lifecycle.MutableLiveData<java.lang.String> VmModel, int fieldId) {
        // vm.model uses bit 11, read by the 0x6800 block.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmEmail(androidx.lifecycle.MutableLiveData<java.lang.String> VmEmail, int fieldId) {
        // vm.email uses bit 12, read by the 0x7000 block.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock, so a change that arrives during this
        // pass sets fresh bits and schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Every local starts as null or false. With no vm, the pass therefore writes null texts
        // and subtitles, clears click handlers and passes false for syslog visibility.
        com.zendavel.qfile.ui.contact_support2.CustomerPortalFragment.CustomerPortalViewModel vm = mVm;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmShowSysLog = null;
        java.lang.Integer integerGetValue = null;
        boolean vmShowSysLogGetValueBoolean = false;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmRegion = null;
        java.lang.String vmRegionGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmEmail = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmModel = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmTimezone = null;
        java.lang.Boolean vmShowSysLogGetValue = null;
        com.zendavel.qfile.ui.databind.EventClickHandler vmRegionClickEvent = null;
        com.zendavel.qfile.ui.databind.EventClickHandler vmModelClickEvent = null;
        androidx.lifecycle.LiveData<java.lang.Integer> vmSysLogCount = null;
        java.lang.String vmModelGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmUserInput = null;
        java.lang.String vmUserInputGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> vmSysInfoCount = null;
        java.lang.Integer integerGetValue1 = null;
        java.lang.String vmSysLogCountStringResources = null;
        java.lang.String stringResources = null;
        java.lang.String vmTimezoneGetValue = null;
        java.lang.String vmEmailGetValue = null;
        com.zendavel.qfile.ui.databind.EventClickHandler vmSysInfoClickEvent = null;
        OnClickListenerImpl vmSysInfoClickEventOnClickAndroidViewViewOnClickListener = null;
        OnClickListenerImpl1 vmSyslogClickEventOnClickAndroidViewViewOnClickListener = null;
        com.zendavel.qfile.ui.databind.EventClickHandler vmTimezoneClickEvent = null;
        com.zendavel.qfile.ui.databind.EventClickHandler vmSyslogClickEvent = null;

        // 0x78bd is the union of the masks below: the vm and full-rebind bits plus each LiveData
        // bit. Dirty bits from the included bindings alone skip all of the reads.
        if ((dirtyFlags & 0x78bdL) != 0) {


            // Each block runs when its LiveData's bit, the vm bit or the full-rebind bit is set.
            // For example, a new region value sets 0x4; 0x4 & 0x6004 is non-zero while the other
            // masks miss it, so only region is re-read and only regionGroup's subtitle is
            // rewritten.
            if ((dirtyFlags & 0x6001L) != 0) {

                    if (vm != null) {
                        // read vm.showSysLog
                        vmShowSysLog = vm.getShowSysLog();
                    }
                    // Moves the observer in slot 0 to the current LiveData, or drops it when that
                    // is null, so a replaced vm no longer drives this view.
                    updateLiveDataRegistration(0, vmShowSysLog);


                    if (vmShowSysLog != null) {
                        // read vm.showSysLog.getValue()
                        vmShowSysLogGetValue = vmShowSysLog.getValue();
                    }


                    // read safeUnbox(vm.showSysLog.getValue())
                    vmShowSysLogGetValueBoolean = androidx.databinding.ViewDataBinding.safeUnbox(vmShowSysLogGetValue);
            }
            // Click handlers are plain getters, not LiveData, so they are re-read only when vm
            // changes or on a full rebind.
            if ((dirtyFlags & 0x6000L) != 0) {

                    if (vm != null) {
                        // read vm.modelClickEvent
                        vmModelClickEvent = vm.getModelClickEvent();
                        // read vm.regionClickEvent
                        vmRegionClickEvent = vm.getRegionClickEvent();
                        // read vm.sysInfoClickEvent
                        vmSysInfoClickEvent = vm.getSysInfoClickEvent();
                        // read vm.timezoneClickEvent
                        vmTimezoneClickEvent = vm.getTimezoneClickEvent();
                        // read vm.syslogClickEvent
                        vmSyslogClickEvent = vm.getSyslogClickEvent();
                    }

                    // When a handler is null, the matching local listener stays null and the row's
                    // click listener is cleared further down.
                    if ((vmSysInfoClickEvent) != (null)) {

                        if (mVmSysInfoClickEventOnClickAndroidViewViewOnClickListener == null) {
                            mVmSysInfoClickEventOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl();
                        }
                        vmSysInfoClickEventOnClickAndroidViewViewOnClickListener = mVmSysInfoClickEventOnClickAndroidViewViewOnClickListener.setValue(vmSysInfoClickEvent);
                    }

                    if ((vmSyslogClickEvent) != (null)) {

                        if (mVmSyslogClickEventOnClickAndroidViewViewOnClickListener == null) {
                            mVmSyslogClickEventOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl1();
                        }
                        vmSyslogClickEventOnClickAndroidViewViewOnClickListener = mVmSyslogClickEventOnClickAndroidViewViewOnClickListener.setValue(vmSyslogClickEvent);
                    }
            }
            if ((dirtyFlags & 0x6004L) != 0) {

                    if (vm != null) {
                        // read vm.region
                        vmRegion = vm.getRegion();
                    }
                    updateLiveDataRegistration(2, vmRegion);


                    if (vmRegion != null) {
                        // read vm.region.getValue()
                        vmRegionGetValue = vmRegion.getValue();
                    }
            }
            // userInput is read here and later written into etDescription; the inverse listener
            // carries edits the other way.
            if ((dirtyFlags & 0x6008L) != 0) {

                    if (vm != null) {
                        // read vm.userInput
                        vmUserInput = vm.getUserInput();
                    }
                    updateLiveDataRegistration(3, vmUserInput);


                    if (vmUserInput != null) {
                        // read vm.userInput.getValue()
                        vmUserInputGetValue = vmUserInput.getValue();
                    }
            }
            // The count is formatted into the sending_system_log string, so the title text is
            // rebuilt on every count change.
            if ((dirtyFlags & 0x6010L) != 0) {

                    if (vm != null) {
                        // read vm.sysLogCount
                        vmSysLogCount = vm.getSysLogCount();
                    }
                    updateLiveDataRegistration(4, vmSysLogCount);


                    if (vmSysLogCount != null) {
                        // read vm.sysLogCount.getValue()
                        integerGetValue = vmSysLogCount.getValue();
                    }

                    // read root.getResources().getString(R.string.sending_system_log, vm.sysLogCount.getValue())
                    vmSysLogCountStringResources = getRoot().getResources().getString(R.string.sending_system_log, integerGetValue);
            }
            // Same for the system-info count, which is formatted into the basic_system_info
            // string.
            if ((dirtyFlags & 0x6020L) != 0) {

                    if (vm != null) {
                        // read vm.sysInfoCount
                        vmSysInfoCount = vm.getSysInfoCount();
                    }
                    updateLiveDataRegistration(5, vmSysInfoCount);


                    if (vmSysInfoCount != null) {
                        // read vm.sysInfoCount.getValue()
                        integerGetValue1 = vmSysInfoCount.getValue();
                    }

                    // read root.getResources().getString(R.string.basic_system_info, vm.sysInfoCount.getValue())
                    stringResources = getRoot().getResources().getString(R.string.basic_system_info, integerGetValue1);
            }
            if ((dirtyFlags & 0x6080L) != 0) {

                    if (vm != null) {
                        // read vm.timezone
                        vmTimezone = vm.getTimezone();
                    }
                    updateLiveDataRegistration(7, vmTimezone);


                    if (vmTimezone != null) {
                        // read vm.timezone.getValue()
                        vmTimezoneGetValue = vmTimezone.getValue();
                    }
            }
            if ((dirtyFlags & 0x6800L) != 0) {

                    if (vm != null) {
                        // read vm.model
                        vmModel = vm.getModel();
                    }
                    updateLiveDataRegistration(11, vmModel);


                    if (vmModel != null) {
                        // read vm.model.getValue()
                        vmModelGetValue = vmModel.getValue();
                    }
            }
            // 0x7000 covers email, vm and full rebind.
            if ((dirtyFlags & 0x7000L) != 0) {

                    if (vm != null) {
                        // read vm.email
                        vmEmail = vm.getEmail();
                    }
                    updateLiveDataRegistration(12, vmEmail);


                    if (vmEmail != null) {
                        // read vm.email.getValue()
                        vmEmailGetValue = vmEmail.getValue();
                    }
            }
        }
        // Each write runs under the same mask as the read that produced its value, so a view never
        // receives a default null from a block that was skipped.
        if ((dirtyFlags & 0x6008L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etDescription, vmUserInputGetValue);
        }
        if ((dirtyFlags & 0x4000L) != 0) {
            // Text watchers, dividers and titles do not depend on vm, so they are applied only on
            // a full rebind; setting a new vm does not repeat them.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etDescription, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, etDescriptionandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etEmail, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, etEmailandroidTextAttrChanged);
            {
                // modelGroup gets no bottom divider, while regionGroup and timezoneGroup get one.
                final boolean showBottomDivider = false;
                this.modelGroup.setShowBottomDivider(showBottomDivider);
            }
            {
                final java.lang.String title = getRoot().getResources().getString(R.string.nas_model);
                this.modelGroup.setTitle(title);
            }
            {
                final boolean showBottomDivider = true;
                this.regionGroup.setShowBottomDivider(showBottomDivider);
            }
            {
                final java.lang.String title = getRoot().getResources().getString(R.string.qbu_region_setting);
                this.regionGroup.setTitle(title);
            }
            {
                final boolean showBottomDivider = true;
                this.timezoneGroup.setShowBottomDivider(showBottomDivider);
            }
            {
                final java.lang.String title = getRoot().getResources().getString(R.string.time_zone);
                this.timezoneGroup.setTitle(title);
            }
        }
        if ((dirtyFlags & 0x7000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etEmail, vmEmailGetValue);
        }
        // Setting rows take the handler directly, while the one-line rows need a
        // View.OnClickListener on their root, which is why the wrappers exist.
        if ((dirtyFlags & 0x6000L) != 0) {
            this.modelGroup.setClickHandler(vmModelClickEvent);
            this.regionGroup.setClickHandler(vmRegionClickEvent);
            this.systemInfo.getRoot().setOnClickListener(vmSysInfoClickEventOnClickAndroidViewViewOnClickListener);
            this.systemLog.getRoot().setOnClickListener(vmSyslogClickEventOnClickAndroidViewViewOnClickListener);
            this.timezoneGroup.setClickHandler(vmTimezoneClickEvent);
        }
        if ((dirtyFlags & 0x6800L) != 0) {
            this.modelGroup.setSubTitle(vmModelGetValue);
        }
        if ((dirtyFlags & 0x6004L) != 0) {
            this.regionGroup.setSubTitle(vmRegionGetValue);
        }
        if ((dirtyFlags & 0x6020L) != 0) {
            this.systemInfo.setTitle(stringResources);
        }
        if ((dirtyFlags & 0x6001L) != 0) {
            // The visibility of the whole syslog row follows vm.showSysLog, with null treated as
            // false.
            com.zendavel.qfile.ui.databind.CustomBindingsKt.setVisibility(this.systemLog.getRoot(), vmShowSysLogGetValueBoolean);
        }
        if ((dirtyFlags & 0x6010L) != 0) {
            this.systemLog.setTitle(vmSysLogCountStringResources);
        }
        if ((dirtyFlags & 0x6080L) != 0) {
            this.timezoneGroup.setSubTitle(vmTimezoneGetValue);
        }
        // The included bindings run last, after this pass has set their titles, subtitles and
        // handlers, so their views show the new values in this same pass.
        executeBindingsOn(regionGroup);
        executeBindingsOn(timezoneGroup);
        executeBindingsOn(modelGroup);
        executeBindingsOn(systemLog);
        executeBindingsOn(systemInfo);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.showSysLog
        flag 1 (0x2L): systemLog
        flag 2 (0x4L): vm.region
        flag 3 (0x8L): vm.userInput
        flag 4 (0x10L): vm.sysLogCount
        flag 5 (0x20L): vm.sysInfoCount
        flag 6 (0x40L): regionGroup
        flag 7 (0x80L): vm.timezone
        flag 8 (0x100L): systemInfo
        flag 9 (0x200L): modelGroup
        flag 10 (0x400L): timezoneGroup
        flag 11 (0x800L): vm.model
        flag 12 (0x1000L): vm.email
        flag 13 (0x2000L): vm
        flag 14 (0x4000L): full rebind, set by invalidateAll
    flag mapping end*/
}
