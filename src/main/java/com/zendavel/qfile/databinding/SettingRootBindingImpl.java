/*
 * Binds the settings root screen: a scroll view holds a linear layout, and ten setting rows are
 * included into it (one switch row, one account row and eight plain rows). Callers push hint
 * strings and two view models through the typed setters or setVariable. Most setters record a bit
 * in mDirtyFlags and request a rebind. executeBindings later snapshots those bits and reads click
 * handlers, a logged-in flag and an account summary from the view models. It then writes titles,
 * icons, subtitles and handlers into the child row bindings and flushes each child. Two LiveData
 * sources and the ten child rows report changes through onFieldChange, which sets further dirty
 * bits for the next pass.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zendavel.qfile.R;

/**
 * Holds the row bindings handed up by mapBindings and a single long of dirty bits. Bits 0x1 to
 * 0x800 mark the twelve observed objects, the variable setters that mark anything use bits 0x1000
 * to 0x800000, and 0x1000000 forces a full refresh.
 */
public class SettingRootBindingImpl extends SettingRootBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The 12 is the total of bound slots that mapBindings fills: index 0 is the scroll view, 1
        // is the linear layout, and 2 to 11 are the included rows.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(12);
        // All ten includes sit inside the view at index 1. The three arrays are parallel, so the
        // n-th layout name, binding index and layout resource describe the same row; adding a row
        // means extending all three arrays and the size above.
        sIncludes.setIncludes(1, 
            new String[] {"setting_icon_switch_item", "setting_root_item_qid", "setting_base_item", "setting_base_item", "setting_base_item", "setting_base_item", "setting_base_item", "setting_base_item", "setting_base_item", "setting_base_item"},
            new int[] {2, 3, 4, 5, 6, 7, 8, 9, 10, 11},
            new int[] {R.layout.setting_icon_switch_item, R.layout.setting_root_item_qid, R.layout.setting_base_item, R.layout.setting_base_item, R.layout.setting_base_item, R.layout.setting_base_item, R.layout.setting_base_item, R.layout.setting_base_item, R.layout.setting_base_item, R.layout.setting_base_item});
        // No view needs a slot of its own by id, so only the two root views and the includes are
        // mapped.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    /**
     * The linear layout at slot 1 is the parent into which every included row is placed.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    /**
     * mapBindings walks the inflated tree once and returns the 12-slot array that the private
     * constructor unpacks.
     */
    public SettingRootBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    /**
     * Slots are passed in the superclass constructor's parameter order rather than ascending. Each
     * cast must match the layout that sIncludes assigns to that slot: slot 2 must be the icon
     * switch row, slot 3 the account row, and the rest plain rows, or a ClassCastException
     * follows.
     */
    private SettingRootBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 12
            , (com.zendavel.qfile.databinding.SettingBaseItemBinding) bindings[11]
            , (com.zendavel.qfile.databinding.SettingBaseItemBinding) bindings[5]
            , (com.zendavel.qfile.databinding.SettingBaseItemBinding) bindings[9]
            , (com.zendavel.qfile.databinding.SettingBaseItemBinding) bindings[10]
            , (com.zendavel.qfile.databinding.SettingBaseItemBinding) bindings[7]
            , (com.zendavel.qfile.databinding.SettingRootItemQidBinding) bindings[3]
            , (com.zendavel.qfile.databinding.SettingBaseItemBinding) bindings[8]
            , (com.zendavel.qfile.databinding.SettingBaseItemBinding) bindings[4]
            , (com.zendavel.qfile.databinding.SettingIconSwitchItemBinding) bindings[2]
            , (com.zendavel.qfile.databinding.SettingBaseItemBinding) bindings[6]
            );
        // Each row field has already been stored by the superclass call above. Linking it as
        // contained here makes the child part of this parent binding, so its rebind requests route
        // through this binding.
        setContainedBinding(this.developGroup);
        setContainedBinding(this.duplicateRuleGroup);
        setContainedBinding(this.fileIntegrityGroup);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        // Clearing the tag that mapBindings used to find this view keeps it from being matched
        // again later.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        setContainedBinding(this.othersGroup);
        setContainedBinding(this.preferenceGroup);
        setContainedBinding(this.qidGroup);
        setContainedBinding(this.securityAndPrivacyGroup);
        setContainedBinding(this.storageAndCacheGroup);
        setContainedBinding(this.useCellularNetwork);
        setContainedBinding(this.videoPlaybackGroup);
        // Tags the root so this binding can later be looked up from the view.
        setRootTag(root);
        // Schedules the first bind; nothing is written to the views until executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // mDirtyFlags is read and written by setters, change callbacks and executeBindings, so
        // every access goes through this object's monitor.
        synchronized(this) {
                mDirtyFlags = 0x1000000L;
        }
        useCellularNetwork.invalidateAll();
        qidGroup.invalidateAll();
        storageAndCacheGroup.invalidateAll();
        duplicateRuleGroup.invalidateAll();
        videoPlaybackGroup.invalidateAll();
        preferenceGroup.invalidateAll();
        securityAndPrivacyGroup.invalidateAll();
        fileIntegrityGroup.invalidateAll();
        othersGroup.invalidateAll();
        developGroup.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (useCellularNetwork.hasPendingBindings()) {
            return true;
        }
        if (qidGroup.hasPendingBindings()) {
            return true;
        }
        if (storageAndCacheGroup.hasPendingBindings()) {
            return true;
        }
        if (duplicateRuleGroup.hasPendingBindings()) {
            return true;
        }
        if (videoPlaybackGroup.hasPendingBindings()) {
            return true;
        }
        if (preferenceGroup.hasPendingBindings()) {
            return true;
        }
        if (securityAndPrivacyGroup.hasPendingBindings()) {
            return true;
        }
        if (fileIntegrityGroup.hasPendingBindings()) {
            return true;
        }
        if (othersGroup.hasPendingBindings()) {
            return true;
        }
        if (developGroup.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (85 == variableId) {
            setFileIntegrityHint((java.lang.String) variable);
        }
        else if (334 == variableId) {
            setVm((com.zendavel.qfile.ui.main.menu.settings.SettingRootFragment.SettingRootViewModel) variable);
        }
        else if (299 == variableId) {
            setStorageAndCacheHint((java.lang.String) variable);
        }
        else if (204 == variableId) {
            setShareFromOtherHint((java.lang.String) variable);
        }
        else if (332 == variableId) {
            setVideoPlayHint((java.lang.String) variable);
        }
        else if (69 == variableId) {
            setDuplicateRuleHint((java.lang.String) variable);
        }
        else if (199 == variableId) {
            setSecurityAndPrivacyHint((java.lang.String) variable);
        }
        else if (222 == variableId) {
            setShowDevelopOption((java.lang.Boolean) variable);
        }
        else if (165 == variableId) {
            setOthersHint((java.lang.String) variable);
        }
        else if (15 == variableId) {
            setAutoUploadHint((java.lang.String) variable);
        }
        else if (173 == variableId) {
            setPreferencesHint((java.lang.String) variable);
        }
        else if (181 == variableId) {
            setQidVm((com.zendavel.qfile.ui.main.menu.settings.qid.QidSettingsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            // A null value for a known id still counts as set; the typed setter simply stores the
            // null.
            return variableSet;
    }

    @Override
    public void setFileIntegrityHint(@Nullable java.lang.String FileIntegrityHint) {
        this.mFileIntegrityHint = FileIntegrityHint;
        synchronized(this) {
            mDirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(85);
        super.requestRebind();
    }
    @Override
    public void setVm(@Nullable com.zendavel.qfile.ui.main.menu.settings.SettingRootFragment.SettingRootViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x2000L;
        }
        notifyPropertyChanged(334);
        super.requestRebind();
    }
    @Override
    public void setStorageAndCacheHint(@Nullable java.lang.String StorageAndCacheHint) {
        this.mStorageAndCacheHint = StorageAndCacheHint;
        synchronized(this) {
            mDirtyFlags |= 0x4000L;
        }
        notifyPropertyChanged(299);
        super.requestRebind();
    }
    @Override
    public void setShareFromOtherHint(@Nullable java.lang.String ShareFromOtherHint) {
        this.mShareFromOtherHint = ShareFromOtherHint;
    }
    @Override
    public void setVideoPlayHint(@Nullable java.lang.String VideoPlayHint) {
        this.mVideoPlayHint = VideoPlayHint;
        synchronized(this) {
            mDirtyFlags |= 0x10000L;
        }
        notifyPropertyChanged(332);
        super.requestRebind();
    }
    @Override
    public void setDuplicateRuleHint(@Nullable java.lang.String DuplicateRuleHint) {
        this.mDuplicateRuleHint = DuplicateRuleHint;
        synchronized(this) {
            mDirtyFlags |= 0x20000L;
        }
        notifyPropertyChanged(69);
        super.requestRebind();
    }
    @Override
    public void setSecurityAndPrivacyHint(@Nullable java.lang.String SecurityAndPrivacyHint) {
        this.mSecurityAndPrivacyHint = SecurityAndPrivacyHint;
        synchronized(this) {
            mDirtyFlags |= 0x40000L;
        }
        notifyPropertyChanged(199);
        super.requestRebind();
    }
    @Override
    public void setShowDevelopOption(@Nullable java.lang.Boolean ShowDevelopOption) {
        this.mShowDevelopOption = ShowDevelopOption;
    }
    @Override
    public void setOthersHint(@Nullable java.lang.String OthersHint) {
        this.mOthersHint = OthersHint;
        synchronized(this) {
            mDirtyFlags |= 0x100000L;
        }
        notifyPropertyChanged(165);
        super.requestRebind();
    }
    @Override
    public void setAutoUploadHint(@Nullable java.lang.String AutoUploadHint) {
        this.mAutoUploadHint = AutoUploadHint;
    }
    @Override
    public void setPreferencesHint(@Nullable java.lang.String PreferencesHint) {
        this.mPreferencesHint = PreferencesHint;
        synchronized(this) {
            mDirtyFlags |= 0x400000L;
        }
        notifyPropertyChanged(173);
        super.requestRebind();
    }
    @Override
    public void setQidVm(@Nullable com.zendavel.qfile.ui.main.menu.settings.qid.QidSettingsViewModel QidVm) {
        this.mQidVm = QidVm;
        synchronized(this) {
            mDirtyFlags |= 0x800000L;
        }
        notifyPropertyChanged(181);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        useCellularNetwork.setLifecycleOwner(lifecycleOwner);
        qidGroup.setLifecycleOwner(lifecycleOwner);
        storageAndCacheGroup.setLifecycleOwner(lifecycleOwner);
        duplicateRuleGroup.setLifecycleOwner(lifecycleOwner);
        videoPlaybackGroup.setLifecycleOwner(lifecycleOwner);
        preferenceGroup.setLifecycleOwner(lifecycleOwner);
        securityAndPrivacyGroup.setLifecycleOwner(lifecycleOwner);
        fileIntegrityGroup.setLifecycleOwner(lifecycleOwner);
        othersGroup.setLifecycleOwner(lifecycleOwner);
        developGroup.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeOthersGroup((com.zendavel.qfile.databinding.SettingBaseItemBinding) object, fieldId);
            case 1 :
                return onChangeFileIntegrityGroup((com.zendavel.qfile.databinding.SettingBaseItemBinding) object, fieldId);
            case 2 :
                return onChangeUseCellularNetwork((com.zendavel.qfile.databinding.SettingIconSwitchItemBinding) object, fieldId);
            case 3 :
                return onChangeDuplicateRuleGroup((com.zendavel.qfile.databinding.SettingBaseItemBinding) object, fieldId);
            case 4 :
                return onChangeVideoPlaybackGroup((com.zendavel.qfile.databinding.SettingBaseItemBinding) object, fieldId);
            case 5 :
                return onChangeVmIsLoggedin((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 6 :
                return onChangeQidGroup((com.zendavel.qfile.databinding.SettingRootItemQidBinding) object, fieldId);
            case 7 :
                return onChangeSecurityAndPrivacyGroup((com.zendavel.qfile.databinding.SettingBaseItemBinding) object, fieldId);
            case 8 :
                return onChangeStorageAndCacheGroup((com.zendavel.qfile.databinding.SettingBaseItemBinding) object, fieldId);
            case 9 :
                return onChangePreferenceGroup((com.zendavel.qfile.databinding.SettingBaseItemBinding) object, fieldId);
            case 10 :
                return onChangeDevelopGroup((com.zendavel.qfile.databinding.SettingBaseItemBinding) object, fieldId);
            case 11 :
                return onChangeQidVmAccountList((androidx.lifecycle.LiveData<java.util.List<com.zendavel.qfile.model.qid.QidAccount>>) object, fieldId);
        }
        return false;
    }
    /**
     * Field id 0 denotes a change to the whole object, which sets this row's bit; any other field
     * id is ignored and reported as not handled. The other row handlers below follow the same
     * pattern with their own bits.
     */
    private boolean onChangeOthersGroup(com.zendavel.qfile.databinding.SettingBaseItemBinding OthersGroup, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFileIntegrityGroup(com.zendavel.qfile.databinding.SettingBaseItemBinding FileIntegrityGroup, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUseCellularNetwork(com.zendavel.qfile.databinding.SettingIconSwitchItemBinding UseCellularNetwork, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDuplicateRuleGroup(com.zendavel.qfile.databinding.SettingBaseItemBinding DuplicateRuleGroup, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVideoPlaybackGroup(com.zendavel.qfile.databinding.SettingBaseItemBinding VideoPlaybackGroup, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x20 is in mask 0x1002020. A new login value recomputes the unboxed flag and the
     * duplicate row's visibility, while the narrower handler mask 0x1002000 stays untouched.
     */
    private boolean onChangeVmIsLoggedin(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmIsLoggedin, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeQidGroup(com.zendavel.qfile.databinding.SettingRootItemQidBinding QidGroup, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSecurityAndPrivacyGroup(com.zendavel.qfile.databinding.SettingBaseItemBinding SecurityAndPrivacyGroup, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeStorageAndCacheGroup(com.zendavel.qfile.databinding.SettingBaseItemBinding StorageAndCacheGroup, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePreferenceGroup(com.zendavel.qfile.databinding.SettingBaseItemBinding PreferenceGroup, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDevelopGroup(com.zendavel.qfile.databinding.SettingBaseItemBinding DevelopGroup, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x800 is in mask 0x1800800, so a new account list recomputes the account summary
     * subtitle.
     */
    private boolean onChangeQidVmAccountList(androidx.lifecycle.LiveData<java.util.List<com.zendavel.qfile.model.qid.QidAccount>> QidVmAccountList, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear happen under one lock. A bit set while this pass runs therefore stays
        // in mDirtyFlags for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String fileIntegrityHint = mFileIntegrityHint;
        com.zendavel.qfile.ui.main.menu.settings.SettingRootFragment.SettingRootViewModel vm = mVm;
        java.lang.Boolean vmIsLoggedinGetValue = null;
        java.lang.String storageAndCacheHint = mStorageAndCacheHint;
        java.lang.String videoPlayHint = mVideoPlayHint;
        java.lang.String duplicateRuleHint = mDuplicateRuleHint;
        java.lang.String securityAndPrivacyHint = mSecurityAndPrivacyHint;
        // Starts as false and keeps that value when vm is null.
        boolean vmIsLoggedinSafeUnbox = false;
        java.lang.String othersHint = mOthersHint;
        java.lang.String preferencesHint = mPreferencesHint;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmIsLoggedin = null;
        com.zendavel.qfile.ui.main.menu.settings.qid.QidSettingsViewModel qidVm = mQidVm;
        java.lang.String qidQidVmGetQidSummaryStringViewGetRootGetContextQidVmAccountListGetValue = null;
        androidx.lifecycle.LiveData<java.util.List<com.zendavel.qfile.model.qid.QidAccount>> qidVmAccountList = null;
        java.util.List<com.zendavel.qfile.model.qid.QidAccount> qidVmAccountListGetValue = null;
        com.zendavel.qfile.ui.databind.EventClickHandler vmEnterSecurityAndPrivacySetting = null;
        com.zendavel.qfile.ui.databind.EventClickHandler vmEnterPreferenceSetting = null;
        com.zendavel.qfile.ui.databind.EventClickHandler vmEnterVideoPlaybackSetting = null;
        com.zendavel.qfile.ui.databind.EventClickHandler vmEnterStorageAndCacheSetting = null;
        com.zendavel.qfile.ui.databind.EventClickHandler vmEnterDevelopSetting = null;
        com.zendavel.qfile.ui.databind.SwitchHandler vmTransferSwitch = null;
        com.zendavel.qfile.ui.databind.EventClickHandler vmEnterFileIntegritySetting = null;
        com.zendavel.qfile.ui.databind.EventClickHandler vmEnterQidSetting = null;
        com.zendavel.qfile.ui.databind.EventClickHandler vmEnterOtherSetting = null;
        com.zendavel.qfile.ui.databind.EventClickHandler vmEnterDuplicateRuleSetting = null;

        // Entered when vm, the logged-in LiveData or the full-refresh bit changed. Handlers are
        // re-read only under the narrower mask 0x1002000, since a login change alone leaves them
        // as they were.
        if ((dirtyFlags & 0x1002020L) != 0) {

            if ((dirtyFlags & 0x1002000L) != 0) {

                    if (vm != null) {
                        // read vm.enterSecurityAndPrivacySetting
                        vmEnterSecurityAndPrivacySetting = vm.getEnterSecurityAndPrivacySetting();
                        // read vm.enterPreferenceSetting
                        vmEnterPreferenceSetting = vm.getEnterPreferenceSetting();
                        // read vm.enterVideoPlaybackSetting
                        vmEnterVideoPlaybackSetting = vm.getEnterVideoPlaybackSetting();
                        // read vm.enterStorageAndCacheSetting
                        vmEnterStorageAndCacheSetting = vm.getEnterStorageAndCacheSetting();
                        // read vm.enterDevelopSetting
                        vmEnterDevelopSetting = vm.getEnterDevelopSetting();
                        // read vm.transferSwitch
                        vmTransferSwitch = vm.getTransferSwitch();
                        // read vm.enterFileIntegritySetting
                        vmEnterFileIntegritySetting = vm.getEnterFileIntegritySetting();
                        // read vm.enterQidSetting
                        vmEnterQidSetting = vm.getEnterQidSetting();
                        // read vm.enterOtherSetting
                        vmEnterOtherSetting = vm.getEnterOtherSetting();
                        // read vm.enterDuplicateRuleSetting
                        vmEnterDuplicateRuleSetting = vm.getEnterDuplicateRuleSetting();
                    }
            }

                // isLoggedin is re-read on every entry so that the registration below follows vm
                // after it has been replaced.
                if (vm != null) {
                    // read vm.isLoggedin
                    vmIsLoggedin = vm.isLoggedin();
                }
                // Moves the slot-5 observation to the current LiveData, replacing the previous
                // one. With null the previous observation is dropped, which is why the call is
                // made even when vm is null.
                updateLiveDataRegistration(5, vmIsLoggedin);


                // read vm.isLoggedin.getValue()
                if (vmIsLoggedin != null) {
                    vmIsLoggedinGetValue = vmIsLoggedin.getValue();
                }

                // safeUnbox turns a null Boolean into false, so the duplicate row receives false
                // until the LiveData holds true.
                vmIsLoggedinSafeUnbox = androidx.databinding.ViewDataBinding.safeUnbox(vmIsLoggedinGetValue);
        }
        // Entered when qidVm, its account list or the full-refresh bit changed.
        if ((dirtyFlags & 0x1800800L) != 0) {


                if (qidVm != null) {
                    // read qidVm.accountList
                    qidVmAccountList = qidVm.getAccountList();
                }
                // Slot 11 is re-registered the same way as slot 5, so later list updates arrive
                // through onChangeQidVmAccountList.
                updateLiveDataRegistration(11, qidVmAccountList);


                // read qidVm.accountList.getValue()
                if (qidVmAccountList != null) {
                    qidVmAccountListGetValue = qidVmAccountList.getValue();
                }


                // The summary is requested even when the list value is null; with a null qidVm the
                // summary stays null.
                if (qidVm != null) {
                    // read qidVm.getQidSummaryString(view!!.getRoot().context, qidVm.accountList.value)
                    qidQidVmGetQidSummaryStringViewGetRootGetContextQidVmAccountListGetValue = qidVm.getQidSummaryString(getRoot().getContext(), qidVmAccountListGetValue);
                }
        }
        // All ten handlers are assigned together, null ones included, so replacing vm with null
        // clears the handler on every row.
        if ((dirtyFlags & 0x1002000L) != 0) {

            this.developGroup.setClickHandler(vmEnterDevelopSetting);
            this.duplicateRuleGroup.setClickHandler(vmEnterDuplicateRuleSetting);
            this.fileIntegrityGroup.setClickHandler(vmEnterFileIntegritySetting);
            this.othersGroup.setClickHandler(vmEnterOtherSetting);
            this.preferenceGroup.setClickHandler(vmEnterPreferenceSetting);
            this.qidGroup.setClickHandler(vmEnterQidSetting);
            this.securityAndPrivacyGroup.setClickHandler(vmEnterSecurityAndPrivacySetting);
            this.storageAndCacheGroup.setClickHandler(vmEnterStorageAndCacheSetting);
            this.useCellularNetwork.setSwitchHandler(vmTransferSwitch);
            this.videoPlaybackGroup.setClickHandler(vmEnterVideoPlaybackSetting);
        }
        // Static titles, icons and divider settings are written only on a full refresh, which
        // happens through the constructor and invalidateAll, never on an ordinary variable change.
        if ((dirtyFlags & 0x1000000L) != 0) {

            this.developGroup.setIconResId(R.drawable.icon_app);
            // The develop row is the only one given no bottom divider; every other row passes
            // true.
            this.developGroup.setShowBottomDivider(false);
            // Unlike the other rows, this subtitle is a fixed resource string rather than a hint
            // variable.
            this.developGroup.setSubTitle(getRoot().getResources().getString(R.string.qbu_developer_mode));
            this.developGroup.setTitle(getRoot().getResources().getString(R.string.qbu_application));
            this.duplicateRuleGroup.setTitle(getRoot().getResources().getString(R.string.duplicate_file_name_policy));
            this.duplicateRuleGroup.setIconResId(R.drawable.icon_copy);
            this.duplicateRuleGroup.setShowBottomDivider(true);
            this.fileIntegrityGroup.setTitle(getRoot().getResources().getString(R.string.file_integrity_check));
            this.fileIntegrityGroup.setIconResId(R.drawable.icon_file_integrity);
            this.fileIntegrityGroup.setShowBottomDivider(true);
            this.othersGroup.setTitle(getRoot().getResources().getString(R.string.str_other));
            this.othersGroup.setIconResId(R.drawable.icon_others);
            this.othersGroup.setShowBottomDivider(true);
            this.preferenceGroup.setTitle(getRoot().getResources().getString(R.string.preferences));
            this.preferenceGroup.setIconResId(R.drawable.icon_preferences);
            this.preferenceGroup.setShowBottomDivider(true);
            this.qidGroup.setTitle(getRoot().getResources().getString(R.string.qid_manage));
            this.qidGroup.setIconResId(R.drawable.qbu_qid_usericon);
            // The account row's short title is the single character Q converted to a one-letter
            // string.
            this.qidGroup.setQidShortTitle(String.valueOf('Q'));
            this.qidGroup.setShowBottomDivider(true);
            this.qidGroup.setShowCustomIconLayer(false);
            this.securityAndPrivacyGroup.setTitle(getRoot().getResources().getString(R.string.setting_security_and_privacy));
            this.securityAndPrivacyGroup.setIconResId(R.drawable.icon_security);
            this.securityAndPrivacyGroup.setShowBottomDivider(true);
            this.storageAndCacheGroup.setTitle(getRoot().getResources().getString(R.string.setting_storage_and_cache));
            this.storageAndCacheGroup.setIconResId(R.drawable.icon_storage2);
            this.storageAndCacheGroup.setShowBottomDivider(true);
            this.useCellularNetwork.setIconResId(R.drawable.icon_upload_download);
            this.useCellularNetwork.setSwitchText(getRoot().getResources().getString(R.string.use_cellular_data_for_uplaod_and_download));
            // The cellular switch row is set enabled with a constant, so no variable changes it.
            this.useCellularNetwork.setIsEnable(true);
            this.useCellularNetwork.setShowBottomDivider(true);
            this.videoPlaybackGroup.setTitle(getRoot().getResources().getString(R.string.video_playback_setting));
            this.videoPlaybackGroup.setIconResId(R.drawable.icon_autoplay_light);
            this.videoPlaybackGroup.setShowBottomDivider(true);
        }
        if ((dirtyFlags & 0x1020000L) != 0) {

            this.duplicateRuleGroup.setSubTitle(duplicateRuleHint);
        }
        // Uses the same mask as the vm block, so visibility is reapplied whenever
        // vmIsLoggedinSafeUnbox may have been recomputed.
        if ((dirtyFlags & 0x1002020L) != 0) {

            com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.duplicateRuleGroup.getRoot(), vmIsLoggedinSafeUnbox);
        }
        if ((dirtyFlags & 0x1001000L) != 0) {

            this.fileIntegrityGroup.setSubTitle(fileIntegrityHint);
        }
        if ((dirtyFlags & 0x1100000L) != 0) {

            this.othersGroup.setSubTitle(othersHint);
        }
        if ((dirtyFlags & 0x1400000L) != 0) {

            this.preferenceGroup.setSubTitle(preferencesHint);
        }
        // Writes the summary computed above, or null when qidVm is null, under the same mask that
        // computed it.
        if ((dirtyFlags & 0x1800800L) != 0) {

            this.qidGroup.setSubTitle(qidQidVmGetQidSummaryStringViewGetRootGetContextQidVmAccountListGetValue);
        }
        if ((dirtyFlags & 0x1040000L) != 0) {

            this.securityAndPrivacyGroup.setSubTitle(securityAndPrivacyHint);
        }
        if ((dirtyFlags & 0x1004000L) != 0) {

            this.storageAndCacheGroup.setSubTitle(storageAndCacheHint);
        }
        if ((dirtyFlags & 0x1010000L) != 0) {

            this.videoPlaybackGroup.setSubTitle(videoPlayHint);
        }
        // Children are flushed last so the titles, subtitles and handlers pushed into them above
        // take effect within this same pass.
        executeBindingsOn(useCellularNetwork);
        executeBindingsOn(qidGroup);
        executeBindingsOn(storageAndCacheGroup);
        executeBindingsOn(duplicateRuleGroup);
        executeBindingsOn(videoPlaybackGroup);
        executeBindingsOn(preferenceGroup);
        executeBindingsOn(securityAndPrivacyGroup);
        executeBindingsOn(fileIntegrityGroup);
        executeBindingsOn(othersGroup);
        executeBindingsOn(developGroup);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
