/*
 * Binds two view models onto a ScrollView whose LinearLayout holds four included setting rows. It
 * passes titles, subtitles, click handlers, editable flags and divider settings into each row's
 * own setters, then runs each row's pending bindings. Dirty bits 0x1 to 0x20 belong to six
 * observed local fields: the four rows and two LiveData values holding string resource ids. Bit
 * 0x40 marks a vm change, 0x80 a passcodeVm change, and 0x100 invalidate-all. Both LiveData ids
 * are turned into subtitle text through Context.getString. setLifecycleOwner passes the owner on
 * to every row.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

public class SettingSecutityAndPrivacyBindingImpl extends SettingSecutityAndPrivacyBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The IncludedLayouts is sized to the six binding slots. setIncludes says the view at
        // index 1, the LinearLayout, contains four setting_base_item layouts whose bindings land
        // in slots 2, 3, 4 and 5.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(1, 
            new String[] {"setting_base_item", "setting_base_item", "setting_base_item", "setting_base_item"},
            new int[] {2, 3, 4, 5},
            new int[] {R.layout.setting_base_item,
                R.layout.setting_base_item,
                R.layout.setting_base_item,
                R.layout.setting_base_item});
        // No views are located by id.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    public SettingSecutityAndPrivacyBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private SettingSecutityAndPrivacyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count of 6 matches onFieldChange cases 0 to 5. Slot 5 becomes aiTermsSetting, 2
        // passcodeSetting, 4 privacySetting and 3 regionSetting.
        super(bindingComponent, root, 6
            , (com.zendavel.qfile.databinding.SettingBaseItemBinding) bindings[5]
            , (com.zendavel.qfile.databinding.SettingBaseItemBinding) bindings[2]
            , (com.zendavel.qfile.databinding.SettingBaseItemBinding) bindings[4]
            , (com.zendavel.qfile.databinding.SettingBaseItemBinding) bindings[3]
            );
        // Each included row is registered as a contained binding of this one.
        setContainedBinding(this.aiTermsSetting);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        setContainedBinding(this.passcodeSetting);
        setContainedBinding(this.privacySetting);
        setContainedBinding(this.regionSetting);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assignment replaces any pending bits with 0x100, which appears in every
                // mask in executeBindings. The rows are then invalidated too, so each of them also
                // rebinds completely.
                mDirtyFlags = 0x100L;
        }
        passcodeSetting.invalidateAll();
        regionSetting.invalidateAll();
        privacySetting.invalidateAll();
        aiTermsSetting.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A pending change in any row counts as pending here, even when this binding's own
            // bits are clear.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (passcodeSetting.hasPendingBindings()) {
            return true;
        }
        if (regionSetting.hasPendingBindings()) {
            return true;
        }
        if (privacySetting.hasPendingBindings()) {
            return true;
        }
        if (aiTermsSetting.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 334 routes to setVm and id 168 to setPasscodeVm; any other id returns false. A value
        // of the wrong type throws ClassCastException.
        if (334 == variableId) {
            setVm((com.zendavel.qfile.ui.main.menu.settings.general.SettingSecurityAndPrivacyFragment.GeneralSettingVm) variable);
        }
        else if (168 == variableId) {
            setPasscodeVm((com.zendavel.qfile.ui.main.menu.settings.general.passcode.SettingPasscodeFragment.PasscodeVm) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable com.zendavel.qfile.ui.main.menu.settings.general.SettingSecurityAndPrivacyFragment.GeneralSettingVm Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // Bit 0x40 drives three masks: 0x140 for the click handlers, and 0x144 for the region
            // subtitle together with its LiveData registration.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(334);
        super.requestRebind();
    }
    public void setPasscodeVm(@Nullable com.zendavel.qfile.ui.main.menu.settings.general.passcode.SettingPasscodeFragment.PasscodeVm PasscodeVm) {
        this.mPasscodeVm = PasscodeVm;
        synchronized(this) {
            // Bit 0x80 appears only in 0x182, so a new passcodeVm re-subscribes to its LiveData
            // and recomputes only the passcode subtitle.
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(168);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Each row is given the same owner so that bindings inside the rows can observe
        // lifecycle-aware data.
        super.setLifecycleOwner(lifecycleOwner);
        passcodeSetting.setLifecycleOwner(lifecycleOwner);
        regionSetting.setLifecycleOwner(lifecycleOwner);
        privacySetting.setLifecycleOwner(lifecycleOwner);
        aiTermsSetting.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The localFieldId is the slot used for registration. Slots 1 and 2 are the LiveData
        // values registered in executeBindings, and slots 0, 3, 4 and 5 are the included rows. An
        // unknown id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeRegionSetting((com.zendavel.qfile.databinding.SettingBaseItemBinding) object, fieldId);
            case 1 :
                return onChangePasscodeVmPasscodeValueStringRes((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeVmRegionSettingStringRes((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 3 :
                return onChangePasscodeSetting((com.zendavel.qfile.databinding.SettingBaseItemBinding) object, fieldId);
            case 4 :
                return onChangePrivacySetting((com.zendavel.qfile.databinding.SettingBaseItemBinding) object, fieldId);
            case 5 :
                return onChangeAiTermsSetting((com.zendavel.qfile.databinding.SettingBaseItemBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeRegionSetting(com.zendavel.qfile.databinding.SettingBaseItemBinding RegionSetting, int fieldId) {
        // Only fieldId 0 marks a change; any other fieldId returns false. No mask in
        // executeBindings tests bits 0x1, 0x8, 0x10 or 0x20. They only make this binding pending,
        // and the pass that follows still calls executeBindingsOn for each row.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangePasscodeVmPasscodeValueStringRes(androidx.lifecycle.LiveData<java.lang.Integer> PasscodeVmPasscodeValueStringRes, int fieldId) {
        // When the passcode LiveData emits, bit 0x2 matches mask 0x182, so only the passcode
        // subtitle is reread.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeVmRegionSettingStringRes(androidx.lifecycle.LiveData<java.lang.Integer> VmRegionSettingStringRes, int fieldId) {
        // When the region LiveData emits, bit 0x4 matches mask 0x144, so only the region subtitle
        // is reread.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangePasscodeSetting(com.zendavel.qfile.databinding.SettingBaseItemBinding PasscodeSetting, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangePrivacySetting(com.zendavel.qfile.databinding.SettingBaseItemBinding PrivacySetting, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeAiTermsSetting(com.zendavel.qfile.databinding.SettingBaseItemBinding AiTermsSetting, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The snapshot is taken and cleared under the lock, so a change that arrives during this
        // pass queues another one.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int androidxDatabindingViewDataBindingSafeUnboxPasscodeVmPasscodeValueStringResGetValueInt0 = 0;
        java.lang.String passcodeSettingSubTitle = null;
        com.zendavel.qfile.ui.databind.EventClickHandler vmAiTermsClickHandler = null;
        com.zendavel.qfile.ui.main.menu.settings.general.passcode.SettingPasscodeFragment.PasscodeVm passcodeVm = mPasscodeVm;
        com.zendavel.qfile.ui.main.menu.settings.general.SettingSecurityAndPrivacyFragment.GeneralSettingVm vm = mVm;
        com.zendavel.qfile.ui.databind.EventClickHandler vmRegionSettingClickHandler = null;
        androidx.lifecycle.LiveData<java.lang.Integer> passcodeVmPasscodeValueStringRes = null;
        androidx.lifecycle.LiveData<java.lang.Integer> vmRegionSettingStringRes = null;
        java.lang.Integer vmRegionSettingStringResGetValue0 = null;
        java.lang.Integer passcodeVmPasscodeValueStringResGetValue4 = null;
        com.zendavel.qfile.ui.databind.EventClickHandler vmPrivacyClickHandler = null;
        com.zendavel.qfile.ui.databind.EventClickHandler vmPasscodeClickHandler = null;
        int androidxDatabindingViewDataBindingSafeUnboxRegionSettingVmRegionSettingStringResGetValueInt1 = 0;
        java.lang.String regionSettingSubTitle = null;

        // This runs on a vm change or invalidate-all. With a null vm all four handlers stay null,
        // and passing them on clears the rows' click handlers.
        if ((dirtyFlags & 0x140L) != 0) {

                if (vm != null) {
                    // read vm.regionSettingClickHandler
                    vmRegionSettingClickHandler = vm.getRegionSettingClickHandler();
                    // read vm.privacyClickHandler
                    vmPrivacyClickHandler = vm.getPrivacyClickHandler();
                    // read vm.aiTermsClickHandler
                    vmAiTermsClickHandler = vm.getAiTermsClickHandler();
                    // read vm.passcodeClickHandler
                    vmPasscodeClickHandler = vm.getPasscodeClickHandler();
                }
        }
        // This runs on a passcodeVm change, a LiveData emission or invalidate-all. A null
        // passcodeVm or a null emitted value unboxes to 0, and that 0 is passed to getString as
        // the resource id.
        if ((dirtyFlags & 0x182L) != 0) {



                if (passcodeVm != null) {
                    // read passcodeVm.passcodeValueStringRes
                    passcodeVmPasscodeValueStringRes = passcodeVm.getPasscodeValueStringRes();
                }
                // Slot 1 is pointed at the current LiveData, or at null. Later emissions from it
                // arrive as onFieldChange case 1.
                updateLiveDataRegistration(1, passcodeVmPasscodeValueStringRes);


                if (passcodeVmPasscodeValueStringRes != null) {
                    // read passcodeVm.passcodeValueStringRes.getValue()
                    passcodeVmPasscodeValueStringResGetValue4 = passcodeVmPasscodeValueStringRes.getValue();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(passcodeVm.passcodeValueStringRes.getValue())
                androidxDatabindingViewDataBindingSafeUnboxPasscodeVmPasscodeValueStringResGetValueInt0 = androidx.databinding.ViewDataBinding.safeUnbox(passcodeVmPasscodeValueStringResGetValue4);
                // read the string resource for the passcode value
                passcodeSettingSubTitle = getRoot().getContext().getString(androidxDatabindingViewDataBindingSafeUnboxPasscodeVmPasscodeValueStringResGetValueInt0);
        }
        // This is the same path for the region subtitle, using slot 2 and mask 0x144. For example,
        // an emitted id for a region name becomes that string as the region row's subtitle.
        if ((dirtyFlags & 0x144L) != 0) {



                if (vm != null) {
                    // read vm.regionSettingStringRes
                    vmRegionSettingStringRes = vm.getRegionSettingStringRes();
                }
                updateLiveDataRegistration(2, vmRegionSettingStringRes);


                if (vmRegionSettingStringRes != null) {
                    // read vm.regionSettingStringRes.getValue()
                    vmRegionSettingStringResGetValue0 = vmRegionSettingStringRes.getValue();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(vm.regionSettingStringRes.getValue())
                androidxDatabindingViewDataBindingSafeUnboxRegionSettingVmRegionSettingStringResGetValueInt1 = androidx.databinding.ViewDataBinding.safeUnbox(vmRegionSettingStringResGetValue0);
                // read the string resource for the region setting
                regionSettingSubTitle = getRoot().getContext().getString(androidxDatabindingViewDataBindingSafeUnboxRegionSettingVmRegionSettingStringResGetValueInt1);
        }
        if ((dirtyFlags & 0x140L) != 0) {

            this.aiTermsSetting.setClickHandler(vmAiTermsClickHandler);
            this.passcodeSetting.setClickHandler(vmPasscodeClickHandler);
            this.privacySetting.setClickHandler(vmPrivacyClickHandler);
            this.regionSetting.setClickHandler(vmRegionSettingClickHandler);
        }
        // Only invalidate-all sets these fixed values. All four rows get no bottom divider, and
        // only the passcode and region rows are marked editable.
        if ((dirtyFlags & 0x100L) != 0) {

            this.aiTermsSetting.setShowBottomDivider(false);

            this.aiTermsSetting.setTitle(getRoot().getResources().getString(R.string.ai_terms_menu_item));
            this.passcodeSetting.setEditable(true);
            this.passcodeSetting.setShowBottomDivider(false);

            this.passcodeSetting.setTitle(getRoot().getResources().getString(R.string.passcode_lock));
            this.privacySetting.setShowBottomDivider(false);

            this.privacySetting.setTitle(getRoot().getResources().getString(R.string.qbu_user_experience_programs));
            this.regionSetting.setEditable(true);
            this.regionSetting.setShowBottomDivider(false);

            this.regionSetting.setTitle(getRoot().getResources().getString(R.string.qbu_region_setting));
        }
        if ((dirtyFlags & 0x182L) != 0) {

            this.passcodeSetting.setSubTitle(passcodeSettingSubTitle);
        }
        if ((dirtyFlags & 0x144L) != 0) {

            this.regionSetting.setSubTitle(regionSettingSubTitle);
        }
        // The rows are bound only after every value has been pushed into them, so their views
        // reflect this pass's titles, subtitles and handlers in the same frame.
        executeBindingsOn(passcodeSetting);
        executeBindingsOn(regionSetting);
        executeBindingsOn(privacySetting);
        executeBindingsOn(aiTermsSetting);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): regionSetting
        flag 1 (0x2L): passcodeVm.passcodeValueStringRes
        flag 2 (0x4L): vm.regionSettingStringRes
        flag 3 (0x8L): passcodeSetting
        flag 4 (0x10L): privacySetting
        flag 5 (0x20L): aiTermsSetting
        flag 6 (0x40L): vm
        flag 7 (0x80L): passcodeVm
        flag 8 (0x100L): null
    flag mapping end*/
}
