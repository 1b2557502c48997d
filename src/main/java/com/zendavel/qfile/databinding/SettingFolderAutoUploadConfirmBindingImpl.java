/*
 * Keeps a confirm screen for folder auto upload in step with a SetUpFolderAutoUploadVm. Each
 * change arrives through setVm, invalidateAll or an observed LiveData. Each one ORs a bit into
 * mDirtyFlags and asks for a rebind. executeBindings later takes and clears those bits under the
 * lock, re-reads only the view-model values whose masks match, and pushes them into the three
 * included bindings before running their own bindings. The included bindings share this binding's
 * lifecycle owner, invalidation and pending-work checks.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.BR;
import com.zendavel.qfile.R;

public class SettingFolderAutoUploadConfirmBindingImpl extends SettingFolderAutoUploadConfirmBinding {

    /**
     * Lists the includes in the layout: all three sit under view 1 and fill binding slots 2, 3 and
     * 4 of the five slots that mapBindings returns.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(1, 
            new String[] {"setting_auto_upload_folder_setting", "setting_auto_upload_common", "base_bottom_btn"},
            new int[] {2, 3, 4},
            new int[] {R.layout.setting_auto_upload_folder_setting,
                R.layout.setting_auto_upload_common, R.layout.base_bottom_btn});
        // No extra views are looked up by id; only the root, the LinearLayout and the includes are
        // captured.
        sViewsWithIds = null;
    }
    /**
     * Slot 0 of the mapped bindings.
     */
    @NonNull
    private final android.widget.ScrollView mboundView0;
    /**
     * Slot 1, the container that holds the three includes.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    /**
     * Bit set of pending work. Bits 0x1 to 0x400 match local field ids 0 to 10 (bit = 1 << id),
     * 0x800 marks a new view model and 0x1000 a full invalidation. It starts with every bit set,
     * but the constructor's invalidateAll replaces that with 0x1000 before any pass runs.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public SettingFolderAutoUploadConfirmBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root's view tree and returns the five slot objects that the
        // private constructor unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private SettingFolderAutoUploadConfirmBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 11 is the local field count and matches cases 0 to 10 in onFieldChange. Slots 2, 3 and 4
        // are cast to the include binding types in the order the superclass constructor takes
        // them.
        super(bindingComponent, root, 11
            , (com.zendavel.qfile.databinding.SettingAutoUploadFolderSettingBinding) bindings[2]
            , (com.zendavel.qfile.databinding.SettingAutoUploadCommonBinding) bindings[3]
            , (com.zendavel.qfile.databinding.BaseBottomBtnBinding) bindings[4]
            );
        // Marks each include as contained by this binding, which the library uses when those
        // includes request a rebind.
        setContainedBinding(this.albumAutoUploadSettingGroup);
        setContainedBinding(this.autouUploadCommmonSettingGroup);
        setContainedBinding(this.confirmAlbumSetting);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Stores this binding on the root view so a later bind on the same view can find it.
        setRootTag(root);
        // Queues the first full pass. Without it, nothing would reach the includes until a view
        // model or LiveData change arrived.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. 0x1000 is part of every mask that executeBindings
                // tests, so any bits it overwrites are covered anyway. For example, 0x1000 &
                // 0x1c00 is nonzero, so the source string is still re-read.
                mDirtyFlags = 0x1000L;
        }
        // Children are invalidated too; otherwise their own values would not be rebound on the
        // next pass.
        albumAutoUploadSettingGroup.invalidateAll();
        autouUploadCommmonSettingGroup.invalidateAll();
        confirmAlbumSetting.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit still set means work is pending. If none is set, each include is asked in
            // turn and the first one with work makes this return true.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (albumAutoUploadSettingGroup.hasPendingBindings()) {
            return true;
        }
        if (autouUploadCommmonSettingGroup.hasPendingBindings()) {
            return true;
        }
        if (confirmAlbumSetting.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 206 is accepted here, and it goes to setVm. Any other id returns false,
        // telling the caller the value was not applied. A variable of another type makes the cast
        // throw ClassCastException.
        if (206 == variableId) {
            setVm((com.zendavel.qfile.ui.main.menu.settings.autoupload.viewmodel.SetUpFolderAutoUploadVm) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable com.zendavel.qfile.ui.main.menu.settings.autoupload.viewmodel.SetUpFolderAutoUploadVm Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // 0x800 is part of every view-model mask in executeBindings, so a new view model marks
            // every derived value stale. Id 206 is then announced to property listeners and a
            // rebind is queued.
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(206);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Passes the owner down so LiveData used inside the includes is observed against the same
        // lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        albumAutoUploadSettingGroup.setLifecycleOwner(lifecycleOwner);
        autouUploadCommmonSettingGroup.setLifecycleOwner(lifecycleOwner);
        confirmAlbumSetting.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The library calls this when the observed object at localFieldId reports a change. The id
        // picks both the cast and the dirty bit, and true means the change was recorded. Example:
        // the upload rule LiveData is registered at id 5, so its change lands in case 5 and sets
        // 0x20.
        switch (localFieldId) {
            case 0 :
                return onChangeAutouUploadCommmonSettingGroup((com.zendavel.qfile.databinding.SettingAutoUploadCommonBinding) object, fieldId);
            case 1 :
                return onChangeVmFolderSettingIsSaveBtnEnable((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeVmFolderSettingNasNickName((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeVmCommonSettingUploadHeifMode((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 4 :
                return onChangeVmFolderSettingUploadFromDate((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeVmFolderSettingUploadRule((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 6 :
                return onChangeConfirmAlbumSetting((com.zendavel.qfile.databinding.BaseBottomBtnBinding) object, fieldId);
            case 7 :
                return onChangeVmFolderSettingConflictRuleSting((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 8 :
                return onChangeVmFolderSettingDestinationDisplayPath((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 9 :
                return onChangeAlbumAutoUploadSettingGroup((com.zendavel.qfile.databinding.SettingAutoUploadFolderSettingBinding) object, fieldId);
            case 10 :
                return onChangeVmFolderSettingSourceList((androidx.lifecycle.MutableLiveData<java.util.List<com.lanmetro.common.library.database.data.QCL_DeviceAlbumItem>>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAutouUploadCommmonSettingGroup(com.zendavel.qfile.databinding.SettingAutoUploadCommonBinding AutouUploadCommmonSettingGroup, int fieldId) {
        // Only a whole-object change (BR._all) is recorded. Every handler below follows the same
        // rule and returns false for a change to a single named property.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmFolderSettingIsSaveBtnEnable(androidx.lifecycle.LiveData<java.lang.Boolean> VmFolderSettingIsSaveBtnEnable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmFolderSettingNasNickName(androidx.lifecycle.LiveData<java.lang.String> VmFolderSettingNasNickName, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmCommonSettingUploadHeifMode(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmCommonSettingUploadHeifMode, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmFolderSettingUploadFromDate(androidx.lifecycle.MutableLiveData<java.lang.String> VmFolderSettingUploadFromDate, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmFolderSettingUploadRule(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmFolderSettingUploadRule, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeConfirmAlbumSetting(com.zendavel.qfile.databinding.BaseBottomBtnBinding ConfirmAlbumSetting, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmFolderSettingConflictRuleSting(androidx.lifecycle.LiveData<java.lang.Integer> VmFolderSettingConflictRuleSting, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmFolderSettingDestinationDisplayPath(androidx.lifecycle.MutableLiveData<java.lang.String> VmFolderSettingDestinationDisplayPath, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAlbumAutoUploadSettingGroup(com.zendavel.qfile.databinding.SettingAutoUploadFolderSettingBinding AlbumAutoUploadSettingGroup, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmFolderSettingSourceList(androidx.lifecycle.MutableLiveData<java.util.List<com.lanmetro.common.library.database.data.QCL_DeviceAlbumItem>> VmFolderSettingSourceList, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the flags in one locked step. A change that arrives while values
            // are being read therefore sets fresh bits and triggers another pass instead of being
            // lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Every value starts as null, 0 or false. When vm or one of its parts is null, these
        // defaults are what reach the includes.
        int vmFolderSettingUploadRuleGetValue = 0;
        int vmCommonSettingUploadHeifModeGetValue = 0;
        java.lang.String vmCommonSettingHeifModeString = null;
        boolean autouUploadCommmonSettingShowHeifSetting = false;
        java.lang.String vmFolderSettingSettingSourceString = null;
        androidx.lifecycle.LiveData<java.util.List<com.lanmetro.common.library.database.data.QCL_DeviceAlbumItem>> vmFolderSettingSourceList = null;
        com.zendavel.qfile.ui.main.menu.settings.autoupload.viewmodel.CommonAutoUploadSetting vmCommonSetting = null;
        java.lang.String vmFolderSettingConflictRuleStingStringSafeVmFolderSettingConflictRuleSting = null;
        java.lang.String vmFolderSettingNasNickNameGetValue = null;
        java.lang.String vmFolderSettingDestinationDisplayPathGetValue = null;
        com.zendavel.qfile.ui.databind.SwitchHandler autouUploadCommmonSettingVmIgnoreDownloadFolderSwitch = null;
        java.lang.String vmFolderSettingUploadFromDateGetValue = null;
        java.lang.String vmFolderSettingDestinationString = null;
        java.util.List<com.lanmetro.common.library.database.data.QCL_DeviceAlbumItem> vmFolderSettingSourceListGetValue = null;
        int vmFolderSettingConflictRuleStingGetValue = 0;
        com.zendavel.qfile.ui.databind.SwitchHandler autouUploadCommmonSettingVmUploadWhenChargingSwitch = null;
        com.zendavel.qfile.ui.databind.SwitchHandler autouUploadCommmonSettingVmDataTransferInBackgroundSwitch = null;
        com.zendavel.qfile.ui.databind.EventClickHandler albumAutoUploadSettingGroupVmConflictRuleEventClickHandler = null;
        com.zendavel.qfile.ui.databind.EventClickHandler albumAutoUploadSettingGroupVmDestinationClickHandler = null;
        com.zendavel.qfile.ui.databind.EventClickHandler albumAutoUploadSettingGroupVmUploadRuleClickHandler = null;
        com.zendavel.qfile.ui.main.menu.settings.autoupload.viewmodel.FolderAutoUploadSetting vmFolderSetting = null;
        com.zendavel.qfile.ui.databind.EventClickHandler albumAutoUploadSettingGroupVmSourceClickHandler = null;
        com.zendavel.qfile.ui.databind.EventClickHandler vmConfirmEvent = null;
        com.zendavel.qfile.ui.databind.SwitchHandler autouUploadCommmonSettingVmShowTransferStatusOnNotificationSwitch = null;
        com.zendavel.qfile.ui.databind.SwitchHandler autouUploadCommmonSettingVmUploadVideoUsingMobileNetworkSwitch = null;
        com.zendavel.qfile.ui.databind.EventClickHandler autouUploadCommmonSettingVmHeifModeClickHandler = null;
        // Reads the view model once into a local, so the whole pass works on one object.
        com.zendavel.qfile.ui.main.menu.settings.autoupload.viewmodel.SetUpFolderAutoUploadVm vm = mVm;
        java.lang.String vmFolderSettingUploadRuleString = null;
        com.zendavel.qfile.ui.databind.SwitchHandler autouUploadCommmonSettingVmUsingMobileNetworkSwitch = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmFolderSettingUploadFromDate = null;
        androidx.lifecycle.LiveData<java.lang.String> vmFolderSettingNasNickName = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> vmFolderSettingIsSaveBtnEnable = null;
        java.lang.Boolean vmFolderSettingIsSaveBtnEnableGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> vmFolderSettingUploadRule = null;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> vmCommonSettingUploadHeifMode = null;
        androidx.lifecycle.LiveData<java.lang.Integer> vmFolderSettingConflictRuleSting = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmFolderSettingDestinationDisplayPath = null;

        // 0x1dbe covers every bit except 0x1, 0x40 and 0x200, which are the three include
        // bindings. A change reported only by an include skips all view-model reads; only the
        // final executeBindingsOn calls do work.
        if ((dirtyFlags & 0x1dbeL) != 0) {


            // The folder-setting mask 0x1db6 leaves out 0x8, so a change in HEIF mode alone does
            // not re-read folderSetting.
            if ((dirtyFlags & 0x1db6L) != 0) {

                    // folderSetting stays null when vm is null, and every read below then falls
                    // back to its default.
                    if (vm != null) {
                        // read vm.folderSetting
                        vmFolderSetting = vm.getFolderSetting();
                    }


                    // Click handlers are read only on a new view model or a full invalidation,
                    // because none of them is observed.
                    if (((dirtyFlags & 0x1800L) != 0)) {

                            if (vmFolderSetting != null) {
                                // read vm.folderSetting.conflictRuleEventClickHandler
                                albumAutoUploadSettingGroupVmConflictRuleEventClickHandler = vmFolderSetting.getFileConflictRuleEventClickHandler();
                                // read vm.folderSetting.uploadRuleClickHandler
                                albumAutoUploadSettingGroupVmUploadRuleClickHandler = vmFolderSetting.getUploadRuleClickHandler();
                                // read vm.folderSetting.sourceClickHandler
                                albumAutoUploadSettingGroupVmSourceClickHandler = vmFolderSetting.getSourceClickHandler();
                                // read vm.folderSetting.destinationClickHandler
                                albumAutoUploadSettingGroupVmDestinationClickHandler = vmFolderSetting.getDestinationClickHandler();
                            }
                    }

                    // Mask 0x1802 is the save-enable LiveData (0x2) plus the two global bits.
                    if (((dirtyFlags & 0x1802L) != 0)) {
                            if (vmFolderSetting != null) {
                                // read vm.folderSetting.isSaveBtnEnable()
                                vmFolderSettingIsSaveBtnEnable = vmFolderSetting.isSaveBtnEnable();
                            }
                        // Points the observer at field 1 to the current LiveData, replacing any
                        // earlier one. Passing null, as happens when vm or folderSetting is null,
                        // drops the observation.
                        updateLiveDataRegistration(1, vmFolderSettingIsSaveBtnEnable);


                        // The Boolean stays boxed and may be null; it is passed to setIsEnable
                        // unchanged.
                        if (vmFolderSettingIsSaveBtnEnable != null) {
                            // read vm.folderSetting.isSaveBtnEnable().getValue()
                            vmFolderSettingIsSaveBtnEnableGetValue = vmFolderSettingIsSaveBtnEnable.getValue();
                        }
                    }

                    // Nickname (0x4) and destination path (0x100) share mask 0x1904 because both
                    // feed one string. If only the path changes, 0x100 matches and both values are
                    // re-read, so getDestinationString gets the current value of each.
                    if (((dirtyFlags & 0x1904L) != 0)) {
                            if (vmFolderSetting != null) {
                                // read vm.folderSetting.nasNickName
                                vmFolderSettingNasNickName = vmFolderSetting.getNasNickName();
                            }
                        updateLiveDataRegistration(2, vmFolderSettingNasNickName);
                            if (vmFolderSetting != null) {
                                // read vm.folderSetting.destinationDisplayPath
                                vmFolderSettingDestinationDisplayPath = vmFolderSetting.getDestinationDisplayPath();
                            }
                        updateLiveDataRegistration(8, vmFolderSettingDestinationDisplayPath);


                        if (vmFolderSettingNasNickName != null) {
                            // read vm.folderSetting.nasNickName.getValue()
                            vmFolderSettingNasNickNameGetValue = vmFolderSettingNasNickName.getValue();
                        }
                        if (vmFolderSettingDestinationDisplayPath != null) {
                            // read vm.folderSetting.destinationDisplayPath.getValue()
                            vmFolderSettingDestinationDisplayPathGetValue = vmFolderSettingDestinationDisplayPath.getValue();
                        }


                        // Either value handed in may be null when its LiveData is missing or
                        // unset.
                        if (vmFolderSetting != null) {
                            // read vm.folderSetting.getDestinationString(rootContext, vmFolderSettingNasNickNameGetValue, vmFolderSettingDestinationDisplayPathGetValue)
                            vmFolderSettingDestinationString = vmFolderSetting.getDestinationString(getRoot().getContext(), vmFolderSettingNasNickNameGetValue, vmFolderSettingDestinationDisplayPathGetValue);
                        }
                    }

                    // Upload from date (0x10) and upload rule (0x20) are combined the same way
                    // under 0x1830, since getUploadRuleString needs both.
                    if (((dirtyFlags & 0x1830L) != 0)) {
                            if (vmFolderSetting != null) {
                                // read vm.folderSetting.uploadFromDate
                                vmFolderSettingUploadFromDate = vmFolderSetting.getUploadFromDate();
                                // read vm.folderSetting.uploadRule
                                vmFolderSettingUploadRule = vmFolderSetting.getUploadRule();
                            }
                        updateLiveDataRegistration(4, vmFolderSettingUploadFromDate);
                        updateLiveDataRegistration(5, vmFolderSettingUploadRule);


                        // The date stays a possibly null String. The rule goes through safeUnbox,
                        // so a missing LiveData or value becomes 0, and 0 is what
                        // getUploadRuleString receives before any rule is set.
                        if (vmFolderSettingUploadFromDate != null) {
                            // read vm.folderSetting.uploadFromDate.getValue()
                            vmFolderSettingUploadFromDateGetValue = vmFolderSettingUploadFromDate.getValue();
                        }
                        // read vm.folderSetting.uploadRule.getValue()
                        vmFolderSettingUploadRuleGetValue = ViewDataBinding.safeUnbox(vmFolderSettingUploadRule != null ? vmFolderSettingUploadRule.getValue() : null);


                        if (vmFolderSetting != null) {
                            // read vm.folderSetting.getUploadRuleString(rootContext, vmFolderSettingUploadRuleGetValue, vmFolderSettingUploadFromDateGetValue)
                            vmFolderSettingUploadRuleString = vmFolderSetting.getUploadRuleString(getRoot().getContext(), vmFolderSettingUploadRuleGetValue, vmFolderSettingUploadFromDateGetValue);
                        }
                    }

                    // Mask 0x1880 is the conflict rule LiveData at field 7 plus the global bits.
                    if (((dirtyFlags & 0x1880L) != 0)) {
                            if (vmFolderSetting != null) {
                                // read vm.folderSetting.conflictRuleSting
                                vmFolderSettingConflictRuleSting = vmFolderSetting.getFileConflictRuleSting();
                            }
                        // After registration, the Integer is unboxed with null read as 0 and then
                        // turned into text by getStringSafe using the root's context.
                        updateLiveDataRegistration(7, vmFolderSettingConflictRuleSting);


                        // read vm.folderSetting.conflictRuleSting.getValue()
                        vmFolderSettingConflictRuleStingGetValue = ViewDataBinding.safeUnbox(vmFolderSettingConflictRuleSting != null ? vmFolderSettingConflictRuleSting.getValue() : null);


                        // read com.zendavel.qfile.commom.ext.ContextExtKt.getStringSafe(rootContext, vmFolderSettingConflictRuleStingGetValue)
                        vmFolderSettingConflictRuleStingStringSafeVmFolderSettingConflictRuleSting = com.zendavel.qfile.commom.ext.ContextExtKt.getStringSafe(getRoot().getContext(), vmFolderSettingConflictRuleStingGetValue);
                    }

                    // Mask 0x1c00 is the source list at field 10. The list may be null and is
                    // passed to getSettingSourceString as is.
                    if (((dirtyFlags & 0x1c00L) != 0)) {
                            if (vmFolderSetting != null) {
                                // read vm.folderSetting.sourceList
                                vmFolderSettingSourceList = vmFolderSetting.getSourceList();
                            }
                        updateLiveDataRegistration(10, vmFolderSettingSourceList);


                        if (vmFolderSettingSourceList != null) {
                            // read vm.folderSetting.sourceList.getValue()
                            vmFolderSettingSourceListGetValue = vmFolderSettingSourceList.getValue();
                        }


                        if (vmFolderSetting != null) {
                            // read vm.folderSetting.getSettingSourceString(rootContext, vmFolderSettingSourceListGetValue)
                            vmFolderSettingSettingSourceString = vmFolderSetting.getSettingSourceString(getRoot().getContext(), vmFolderSettingSourceListGetValue);
                        }
                    }
            }


            // Mask 0x1808 covers the common settings: HEIF mode (0x8) plus the global bits.
            if ((dirtyFlags & 0x1808L) != 0) {

                    if (vm != null) {
                        // read vm.commonSetting
                        vmCommonSetting = vm.getCommonSetting();
                    }


                    // The switch handlers, the HEIF visibility flag and the HEIF click handler are
                    // not observed, so they refresh only under 0x1800.
                    if (((dirtyFlags & 0x1800L) != 0)) {

                            if (vmCommonSetting != null) {
                                // read vm.commonSetting.ignoreDownloadFolderSwitch
                                autouUploadCommmonSettingVmIgnoreDownloadFolderSwitch = vmCommonSetting.getIgnoreDownloadFolderSwitch();
                                // read vm.commonSetting.usingMobileNetworkSwitch
                                autouUploadCommmonSettingVmUsingMobileNetworkSwitch = vmCommonSetting.getUsingMobileNetworkSwitch();
                                // read vm.commonSetting.showUploadHeifSetting
                                autouUploadCommmonSettingShowHeifSetting = vmCommonSetting.getShowUploadHeifSetting();
                                // read vm.commonSetting.uploadWhenChargingSwitch
                                autouUploadCommmonSettingVmUploadWhenChargingSwitch = vmCommonSetting.getUploadWhenChargingSwitch();
                                // read vm.commonSetting.heifModeClickHandler
                                autouUploadCommmonSettingVmHeifModeClickHandler = vmCommonSetting.getHeifModeClickHandler();
                                // read vm.commonSetting.backgroundUploadSwitch
                                autouUploadCommmonSettingVmDataTransferInBackgroundSwitch = vmCommonSetting.getBackgroundUploadSwitch();
                                // read vm.commonSetting.showTransferStatusOnNotificationSwitch
                                autouUploadCommmonSettingVmShowTransferStatusOnNotificationSwitch = vmCommonSetting.getShowTransferStatusOnNotificationSwitch();
                                // read vm.commonSetting.uploadVideoUsingMobileNetworkSwitch
                                autouUploadCommmonSettingVmUploadVideoUsingMobileNetworkSwitch = vmCommonSetting.getUploadVideoUsingMobileNetworkSwitch();
                            }
                    }
                        if (vmCommonSetting != null) {
                            // read vm.commonSetting.uploadHeifMode
                            vmCommonSettingUploadHeifMode = vmCommonSetting.getUploadHeifMode();
                        }
                    // Field 3 is re-registered on every pass through this block so a replaced
                    // LiveData is observed instead of the old one. Its value is then unboxed with
                    // null read as 0 before getHeifModeString formats it.
                    updateLiveDataRegistration(3, vmCommonSettingUploadHeifMode);


                    // read vm.commonSetting.uploadHeifMode.getValue()
                    vmCommonSettingUploadHeifModeGetValue = ViewDataBinding.safeUnbox(vmCommonSettingUploadHeifMode != null ? vmCommonSettingUploadHeifMode.getValue() : null);


                    if (vmCommonSetting != null) {
                        // read vm.commonSetting.getHeifModeString(rootContext, vmCommonSettingUploadHeifModeGetValue)
                        vmCommonSettingHeifModeString = vmCommonSetting.getHeifModeString(getRoot().getContext(), vmCommonSettingUploadHeifModeGetValue);
                    }
            }


            // The confirm event handler is read only under 0x1800.
            if ((dirtyFlags & 0x1800L) != 0) {

                    if (vm != null) {
                        // read vm.confirmEvent
                        vmConfirmEvent = vm.getConfirmEvent();
                    }
            }
        }
        // Each setter below runs under the same mask that produced its value, so an include is
        // updated only when its input may have changed. With a null vm, the pushed values are the
        // null, 0 or false defaults.
        if ((dirtyFlags & 0x1c00L) != 0) {

            this.albumAutoUploadSettingGroup.setSourceString(vmFolderSettingSettingSourceString);
        }
        // Under 0x1800, the handlers from both settings objects and the confirm event are pushed
        // together.
        if ((dirtyFlags & 0x1800L) != 0) {

            this.albumAutoUploadSettingGroup.setSourceClickHandler(albumAutoUploadSettingGroupVmSourceClickHandler);
            this.albumAutoUploadSettingGroup.setDestClickHandler(albumAutoUploadSettingGroupVmDestinationClickHandler);
            this.albumAutoUploadSettingGroup.setAutoUploadRuleClickHandler(albumAutoUploadSettingGroupVmUploadRuleClickHandler);
            this.albumAutoUploadSettingGroup.setConflictPolicyClickHandler(albumAutoUploadSettingGroupVmConflictRuleEventClickHandler);
            this.autouUploadCommmonSettingGroup.setUseCellularUploadSwitch(autouUploadCommmonSettingVmUsingMobileNetworkSwitch);
            this.autouUploadCommmonSettingGroup.setUseCellularToUploadVideoSwitch(autouUploadCommmonSettingVmUploadVideoUsingMobileNetworkSwitch);
            this.autouUploadCommmonSettingGroup.setDataTransferInBackgroundSwitch(autouUploadCommmonSettingVmDataTransferInBackgroundSwitch);
            this.autouUploadCommmonSettingGroup.setTransferOnlyWhenChargingSwitch(autouUploadCommmonSettingVmUploadWhenChargingSwitch);
            this.autouUploadCommmonSettingGroup.setShowTransferStatusInNotification(autouUploadCommmonSettingVmShowTransferStatusOnNotificationSwitch);
            this.autouUploadCommmonSettingGroup.setIgnoreOfflineFolderFile(autouUploadCommmonSettingVmIgnoreDownloadFolderSwitch);
            this.autouUploadCommmonSettingGroup.setShowHeifSetting(autouUploadCommmonSettingShowHeifSetting);
            this.autouUploadCommmonSettingGroup.setHeifClickHandler(autouUploadCommmonSettingVmHeifModeClickHandler);
            this.confirmAlbumSetting.setBtnClickHandler(vmConfirmEvent);
        }
        if ((dirtyFlags & 0x1904L) != 0) {

            this.albumAutoUploadSettingGroup.setDestString(vmFolderSettingDestinationString);
        }
        if ((dirtyFlags & 0x1830L) != 0) {

            this.albumAutoUploadSettingGroup.setAutoUploadRuleString(vmFolderSettingUploadRuleString);
        }
        if ((dirtyFlags & 0x1880L) != 0) {

            this.albumAutoUploadSettingGroup.setConflictPolicyString(vmFolderSettingConflictRuleStingStringSafeVmFolderSettingConflictRuleSting);
        }
        if ((dirtyFlags & 0x1808L) != 0) {

            this.autouUploadCommmonSettingGroup.setHeifModeString(vmCommonSettingHeifModeString);
        }
        // May pass null when the LiveData or its value is null.
        if ((dirtyFlags & 0x1802L) != 0) {

            this.confirmAlbumSetting.setIsEnable(vmFolderSettingIsSaveBtnEnableGetValue);
        }
        // The button text is set only under 0x1000, the full-invalidation bit. setVm sets only
        // 0x800, so a new view model leaves the text as it was.
        if ((dirtyFlags & 0x1000L) != 0) {

            this.confirmAlbumSetting.setBtnText(getRoot().getResources().getString(R.string.save));
        }
        // Runs each include's pending bindings after the values above have been handed to them, so
        // their views show those values in this same pass.
        executeBindingsOn(albumAutoUploadSettingGroup);
        executeBindingsOn(autouUploadCommmonSettingGroup);
        executeBindingsOn(confirmAlbumSetting);
    }
}
