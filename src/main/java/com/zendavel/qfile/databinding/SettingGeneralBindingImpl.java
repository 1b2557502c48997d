/*
 * Implements the setting_general binding by mapping the layout into a ScrollView, a LinearLayout
 * and four included item bindings, then pushing view-model values into those items. Setters and
 * LiveData callbacks only OR bits into mDirtyFlags and request a rebind. executeBindings later
 * snapshots those bits and recomputes only the values whose mask they hit. Each included binding
 * is invalidated, queried for pending work, given the lifecycle owner and executed together with
 * this binding. The construction order matters: fields are assigned, the root is tagged, and only
 * then does invalidateAll start the first pass.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.main.menu.settings.general.SettingSecurityAndPrivacyFragment;
import com.zendavel.qfile.ui.main.menu.settings.general.passcode.SettingPasscodeFragment;

public class SettingGeneralBindingImpl extends SettingGeneralBinding {

    /**
     * sIncludes describes six binding slots. Slot 1, the LinearLayout, hosts the four included
     * layouts in slots 2 to 5 in the listed order, so slot 2 is the action-hint item and slots 3,
     * 4 and 5 are base items.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(1, 
            new String[] {"setting_base_item_with_action_hint", "setting_base_item", "setting_base_item", "setting_base_item"},
            new int[] {2, 3, 4, 5},
            new int[] {com.zendavel.qfile.R.layout.setting_base_item_with_action_hint, com.zendavel.qfile.R.layout.setting_base_item,
                com.zendavel.qfile.R.layout.setting_base_item, com.zendavel.qfile.R.layout.setting_base_item});
        // No views are looked up by id, so mapBindings fills only the tagged views and the
        // included bindings.
        sViewsWithIds = null;
    }
    @NonNull
    private final android.widget.ScrollView mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    public SettingGeneralBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and fills a six-entry array for slots 0 to 5, which the private
        // constructor then unpacks by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private SettingGeneralBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The field count is 7 while there are 6 slots, because onFieldChange tracks local ids 0
        // to 6: three LiveData values plus the four included bindings. Slot 4 goes to
        // regionSetting and slot 5 to privacySetting, the reverse of their parameter order.
        // Reordering the includes in the layout therefore means updating these indices.
        super(bindingComponent, root, 7
            , (com.zendavel.qfile.databinding.SettingBaseItemWithActionHintBinding) bindings[2]
            , (com.zendavel.qfile.databinding.SettingBaseItemBinding) bindings[3]
            , (com.zendavel.qfile.databinding.SettingBaseItemBinding) bindings[5]
            , (com.zendavel.qfile.databinding.SettingBaseItemBinding) bindings[4]
            );
        // Links cacheSetting to this binding as its containing binding, as is done below for the
        // other three includes.
        setContainedBinding(this.cacheSetting);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        // The tag was only needed to find this view during mapBindings, so it is cleared once the
        // view is captured.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        setContainedBinding(this.passcodeSetting);
        setContainedBinding(this.privacySetting);
        setContainedBinding(this.regionSetting);
        // Tags root with this binding, so a later bind on the same view finds this instance
        // instead of mapping the layout again.
        setRootTag(root);
        // This runs last because it calls into every included field and requests the first pass,
        // so all fields must already be assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, dropping any other bits. 0x200 is part of every
                // mask executeBindings tests (0x290, 0x302, 0x284, 0x280, 0x200), so this bit
                // alone makes the next pass recompute everything, including the fixed titles.
                mDirtyFlags = 0x200L;
        }
        // Each include is invalidated as well, so its own bindings also rerun in full on its next
        // execution.
        cacheSetting.invalidateAll();
        passcodeSetting.invalidateAll();
        regionSetting.invalidateAll();
        privacySetting.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Own dirty bits are checked first under the lock. Then each include is asked in turn,
            // and the first true short-circuits.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (cacheSetting.hasPendingBindings()) {
            return true;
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
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only id 206 (the one setVm reports) and id 102 (the one setPasscodeVm reports) are
        // accepted. Any other id returns false and changes nothing. A non-null value of the wrong
        // type fails the cast with ClassCastException, while null passes and clears the variable.
        boolean variableSet = true;
        if (206 == variableId) {
            setVm((com.zendavel.qfile.ui.main.menu.settings.general.SettingSecurityAndPrivacyFragment.GeneralSettingVm) variable);
        }
        else if (102 == variableId) {
            setPasscodeVm((com.zendavel.qfile.ui.main.menu.settings.general.passcode.SettingPasscodeFragment.PasscodeVm) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable SettingSecurityAndPrivacyFragment.GeneralSettingVm Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // Bit 0x80 belongs to masks 0x290, 0x284 and 0x280. A new vm therefore recomputes the
            // cache subtitle, the region subtitle and all four click handlers, but not the
            // passcode subtitle, which is under 0x302.
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(206);
        super.requestRebind();
    }
    @Override
    public void setPasscodeVm(@Nullable SettingPasscodeFragment.PasscodeVm PasscodeVm) {
        this.mPasscodeVm = PasscodeVm;
        synchronized(this) {
            // Bit 0x100 belongs only to mask 0x302, so a new passcodeVm recomputes just the
            // passcode subtitle.
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(102);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // The same owner is passed to every include, so LiveData observed by the includes follows
        // the same lifecycle as this binding's registrations.
        super.setLifecycleOwner(lifecycleOwner);
        cacheSetting.setLifecycleOwner(lifecycleOwner);
        passcodeSetting.setLifecycleOwner(lifecycleOwner);
        regionSetting.setLifecycleOwner(lifecycleOwner);
        privacySetting.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        // Local ids 1, 2 and 4 are the LiveData values registered in executeBindings. Ids 0, 3, 5
        // and 6 are the included bindings. Each case sets one dirty bit through its handler, and
        // any id outside 0 to 6 returns false.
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
                return onChangeVmUsedCachedSize((androidx.lifecycle.MutableLiveData<java.lang.Long>) object, fieldId);
            case 5 :
                return onChangeCacheSetting((com.zendavel.qfile.databinding.SettingBaseItemWithActionHintBinding) object, fieldId);
            case 6 :
                return onChangePrivacySetting((com.zendavel.qfile.databinding.SettingBaseItemBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeRegionSetting(com.zendavel.qfile.databinding.SettingBaseItemBinding RegionSetting, int fieldId) {
        // Only a change reported with field id 0 sets the bit and returns true. Any other field id
        // is ignored, and the other handlers below follow the same rule.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePasscodeVmPasscodeValueStringRes(androidx.lifecycle.LiveData<java.lang.Integer> PasscodeVmPasscodeValueStringRes, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x2 falls only in mask 0x302, so a new passcode string resource re-reads
                    // just the passcode subtitle.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmRegionSettingStringRes(androidx.lifecycle.LiveData<java.lang.Integer> VmRegionSettingStringRes, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x4 falls only in mask 0x284, so only the region subtitle is rebuilt.
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePasscodeSetting(com.zendavel.qfile.databinding.SettingBaseItemBinding PasscodeSetting, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmUsedCachedSize(androidx.lifecycle.MutableLiveData<java.lang.Long> VmUsedCachedSize, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x10 falls only in mask 0x290. For example, a new cache size sets 0x10,
                    // 0x290 & 0x10 is nonzero, and only the cache subtitle is recomputed and
                    // applied.
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCacheSetting(com.zendavel.qfile.databinding.SettingBaseItemWithActionHintBinding CacheSetting, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePrivacySetting(com.zendavel.qfile.databinding.SettingBaseItemBinding PrivacySetting, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock. A change arriving mid-pass therefore
        // sets fresh bits for another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults reach no view unused: each compute block below shares its mask with the
        // block that applies its result.
        int androidxDatabindingViewDataBindingSafeUnboxVmRegionSettingStringResGetValue = 0;
        long androidxDatabindingViewDataBindingSafeUnboxVmUsedCachedSizeGetValue = 0;
        java.lang.String vmGetUserCacheString = null;
        int androidxDatabindingViewDataBindingSafeUnboxPasscodeVmPasscodeValueStringResGetValue = 0;
        com.zendavel.qfile.ui.databind.EventClickHandler vmPasscodeClickHandler = null;
        java.lang.String regionSettingSubTitle = null;
        java.lang.String passcodeSettingSubTitle = null;
        com.zendavel.qfile.ui.databind.EventClickHandler vmRegionSettingClickHandler = null;
        com.zendavel.qfile.ui.main.menu.settings.general.SettingSecurityAndPrivacyFragment.GeneralSettingVm vm = mVm;
        androidx.lifecycle.MutableLiveData<java.lang.Long> vmUsedCachedSize = null;
        com.zendavel.qfile.ui.main.menu.settings.general.passcode.SettingPasscodeFragment.PasscodeVm passcodeVm = mPasscodeVm;
        androidx.lifecycle.LiveData<java.lang.Integer> passcodeVmPasscodeValueStringRes = null;
        com.zendavel.qfile.ui.databind.EventClickHandler vmUsedCacheClickHandler = null;
        com.zendavel.qfile.ui.databind.EventClickHandler vmPrivacyClickHandler = null;
        androidx.lifecycle.LiveData<java.lang.Integer> vmRegionSettingStringRes = null;

        // This mask combines vm (0x80), vm.usedCachedSize (0x10) and the full-invalidate bit
        // (0x200).
        if ((dirtyFlags & 0x290L) != 0) {
                // read vm.usedCachedSize
                vmUsedCachedSize = null;
            if (vm != null) {
                // read vm.getUsedCachedSize()
                vmUsedCachedSize = vm.getUsedCachedSize();
            }
            // Registers the current LiveData under local id 4, so its later emissions come back
            // through onFieldChange case 4. A null LiveData leaves nothing observed under that id.
            updateLiveDataRegistration(4, vmUsedCachedSize);
                // read androidx.databinding.ViewDataBinding.safeUnbox(vm.usedCachedSize.getValue())
                androidxDatabindingViewDataBindingSafeUnboxVmUsedCachedSizeGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmUsedCachedSize != null ? vmUsedCachedSize.getValue() : null);
            // When vm is null the cache string stays null, and setSubTitle(null) is still applied
            // below.
            if (vm != null) {
                // read vm.getUserCacheString(getRoot().getContext(), androidx.databinding.ViewDataBinding.safeUnbox(vm.usedCachedSize.getValue()))
                vmGetUserCacheString = vm.getUserCacheString(getRoot().getContext(), androidxDatabindingViewDataBindingSafeUnboxVmUsedCachedSizeGetValue);
            }
        }
        if ((dirtyFlags & 0x302L) != 0) {
                // read passcodeVm.passcodeValueStringRes
                passcodeVmPasscodeValueStringRes = null;
            if (passcodeVm != null) {
                // read passcodeVm.getPasscodeValueStringRes()
                passcodeVmPasscodeValueStringRes = passcodeVm.getPasscodeValueStringRes();
            }
            // Local id 1 ties emissions of the passcode resource LiveData to flag 0x2.
            updateLiveDataRegistration(1, passcodeVmPasscodeValueStringRes);
                // read androidx.databinding.ViewDataBinding.safeUnbox(passcodeVm.passcodeValueStringRes.getValue())
                androidxDatabindingViewDataBindingSafeUnboxPasscodeVmPasscodeValueStringResGetValue = androidx.databinding.ViewDataBinding.safeUnbox(passcodeVmPasscodeValueStringRes != null ? passcodeVmPasscodeValueStringRes.getValue() : null);
                // read getRoot().getContext().getString(androidx.databinding.ViewDataBinding.safeUnbox(passcodeVm.passcodeValueStringRes.getValue()))
                passcodeSettingSubTitle = getRoot().getContext().getString(androidxDatabindingViewDataBindingSafeUnboxPasscodeVmPasscodeValueStringResGetValue);
        }
        if ((dirtyFlags & 0x284L) != 0) {
                // read vm.regionSettingStringRes
                vmRegionSettingStringRes = null;
            if (vm != null) {
                // read vm.getRegionSettingStringRes()
                vmRegionSettingStringRes = vm.getRegionSettingStringRes();
            }
            // Local id 2 ties emissions of the region resource LiveData to flag 0x4.
            updateLiveDataRegistration(2, vmRegionSettingStringRes);
                // read androidx.databinding.ViewDataBinding.safeUnbox(vm.regionSettingStringRes.getValue())
                androidxDatabindingViewDataBindingSafeUnboxVmRegionSettingStringResGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmRegionSettingStringRes != null ? vmRegionSettingStringRes.getValue() : null);
                // read getRoot().getContext().getString(androidx.databinding.ViewDataBinding.safeUnbox(vm.regionSettingStringRes.getValue()))
                regionSettingSubTitle = getRoot().getContext().getString(androidxDatabindingViewDataBindingSafeUnboxVmRegionSettingStringResGetValue);
        }
        // The click handlers come straight from vm getters rather than from LiveData. Only a new
        // vm or a full invalidate (0x280) refreshes them.
        if ((dirtyFlags & 0x280L) != 0) {
                // read vm.usedCacheClickHandler
                vmUsedCacheClickHandler = null;
                // read vm.passcodeClickHandler
                vmPasscodeClickHandler = null;
                // read vm.privacyClickHandler
                vmPrivacyClickHandler = null;
                // read vm.regionSettingClickHandler
                vmRegionSettingClickHandler = null;
            if (vm != null) {
                // read vm.getUsedCacheClickHandler()
                vmUsedCacheClickHandler = vm.getUsedCacheClickHandler();
                // read vm.getPasscodeClickHandler()
                vmPasscodeClickHandler = vm.getPasscodeClickHandler();
                // read vm.getPrivacyClickHandler()
                vmPrivacyClickHandler = vm.getPrivacyClickHandler();
                // read vm.getRegionSettingClickHandler()
                vmRegionSettingClickHandler = vm.getRegionSettingClickHandler();
            }
        }
        // Only invalidateAll sets 0x200, so the titles, the action text and the divider settings
        // are written on the first pass and after each full invalidate, never on a variable
        // change.
        if ((dirtyFlags & 0x200L) != 0) {
            this.cacheSetting.setShowBottomDivider(false);
            this.cacheSetting.setTitle(getRoot().getResources().getString(R.string.quick_cache));
            this.cacheSetting.setAction(getRoot().getResources().getString(R.string.clear));
            this.passcodeSetting.setShowBottomDivider(false);
            this.passcodeSetting.setTitle(getRoot().getResources().getString(R.string.passcode_lock));
            this.privacySetting.setShowBottomDivider(false);
            this.privacySetting.setTitle(getRoot().getResources().getString(R.string.privacy));
            this.regionSetting.setShowBottomDivider(false);
            this.regionSetting.setTitle(getRoot().getResources().getString(R.string.qbu_region_setting));
        }
        if ((dirtyFlags & 0x290L) != 0) {
            this.cacheSetting.setSubTitle(vmGetUserCacheString);
        }
        if ((dirtyFlags & 0x302L) != 0) {
            this.passcodeSetting.setSubTitle(passcodeSettingSubTitle);
        }
        if ((dirtyFlags & 0x280L) != 0) {
            this.cacheSetting.setClickHandler(vmUsedCacheClickHandler);
            this.passcodeSetting.setClickHandler(vmPasscodeClickHandler);
            this.privacySetting.setClickHandler(vmPrivacyClickHandler);
            this.regionSetting.setClickHandler(vmRegionSettingClickHandler);
        }
        if ((dirtyFlags & 0x284L) != 0) {
            this.regionSetting.setSubTitle(regionSettingSubTitle);
        }
        // The includes run after all their inputs are set, so values pushed into them in this pass
        // are applied now, within the same frame.
        executeBindingsOn(cacheSetting);
        executeBindingsOn(passcodeSetting);
        executeBindingsOn(regionSetting);
        executeBindingsOn(privacySetting);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): regionSetting
        flag 1 (0x2L): passcodeVm.passcodeValueStringRes
        flag 2 (0x4L): vm.regionSettingStringRes
        flag 3 (0x8L): passcodeSetting
        flag 4 (0x10L): vm.usedCachedSize
        flag 5 (0x20L): cacheSetting
        flag 6 (0x40L): privacySetting
        flag 7 (0x80L): vm
        flag 8 (0x100L): passcodeVm
        flag 9 (0x200L): null
    flag mapping end*/
}
