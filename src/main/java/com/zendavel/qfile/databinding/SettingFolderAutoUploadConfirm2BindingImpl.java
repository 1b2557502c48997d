/*
 * Binds a settings screen that confirms folder auto-upload options. Three variables (a folder
 * setting, a common setting and a view model) feed display strings, click handlers and switch
 * handlers into three included layouts: a folder-settings group, a general-settings group and a
 * bottom button. Setters and LiveData change callbacks record what changed as bits in mDirtyFlags
 * and request a rebind. executeBindings then takes and clears those bits, reads only the sources
 * whose bits are set, re-registers observers on the LiveData it reads, and pushes the results into
 * the included bindings before running their own pending bindings.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.zendavel.qfile.R;
import com.zendavel.qfile.commom.ext.ContextExtKt;
import com.zendavel.qfile.ui.databind.EventClickHandler;
import com.zendavel.qfile.ui.databind.SwitchHandler;
import com.zendavel.qfile.ui.main.menu.settings.autoupload.viewmodel.CommonAutoUploadSetting;
import com.zendavel.qfile.ui.main.menu.settings.autoupload.viewmodel.FolderAutoUploadSetting;
import com.zendavel.qfile.ui.main.menu.settings.autoupload.viewmodel.SetUpFolderAutoUploadVm;
import com.lanmetro.common.library.database.data.QCL_DeviceAlbumItem;

import java.util.List;

/**
 * Keeps the variables in the inherited fields mFolderSetting, mCommonSetting and mVm, and the
 * included bindings in albumAutoUploadSettingGroup, autoUploadGeneralSettingGroup and
 * confirmAlbumSetting.
 */
public class SettingFolderAutoUploadConfirm2BindingImpl extends SettingFolderAutoUploadConfirm2Binding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Six binding slots: 0 to 2 hold this layout's ScrollView, LinearLayout and
        // ConstraintLayout, and 3 to 5 hold the included layouts.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        // Layouts included inside the view at slot 1 land in slots 3 and 4, in array order. The
        // name, slot and layout arrays must stay index-aligned.
        sIncludes.setIncludes(1, 
            new String[] {"setting_auto_upload_folder_setting2", "setting_auto_upload_common2"},
            new int[] {3, 4},
            new int[] {R.layout.setting_auto_upload_folder_setting2,
                R.layout.setting_auto_upload_common2});
        // The bottom button layout is included inside the view at slot 2 and lands in slot 5,
        // which the private constructor casts to BaseBottomBtnBinding.
        sIncludes.setIncludes(2, 
            new String[] {"base_bottom_btn"},
            new int[] {5},
            new int[] {R.layout.base_bottom_btn});
        // Null tells mapBindings that no view is looked up by its id, so every bound view comes
        // from the six slots above.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final ScrollView mboundView0;
    /**
     * Slot 1 hosts the two settings groups and slot 2 the bottom button. Their tags are cleared in
     * the constructor.
     */
    @NonNull
    private final LinearLayout mboundView1;
    @NonNull
    private final ConstraintLayout mboundView2;

    /**
     * mapBindings walks the inflated root once and fills the six slots, expanding the includes
     * described by sIncludes, before the private constructor casts them.
     */
    public SettingFolderAutoUploadConfirm2BindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private SettingFolderAutoUploadConfirm2BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 10 is the number of observable slots, matching local field ids 0 to 9 in onFieldChange.
        // Slots 3 to 5 must hold the included bindings, or these casts throw ClassCastException.
        super(bindingComponent, root, 10
            , (SettingAutoUploadFolderSetting2Binding) bindings[3]
            , (SettingAutoUploadCommon2Binding) bindings[4]
            , (BaseBottomBtnBinding) bindings[5]
            );
        // Ties each included binding to this one, so that a rebind request from an included
        // binding is handled through this binding.
        setContainedBinding(this.albumAutoUploadSettingGroup);
        setContainedBinding(this.autoUploadGeneralSettingGroup);
        setContainedBinding(this.confirmAlbumSetting);
        this.mboundView0 = (ScrollView) bindings[0];
        // Clears the tag that mapBindings used to locate this view, freeing the view's tag for
        // other use.
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (ConstraintLayout) bindings[2];
        this.mboundView2.setTag(null);
        // Stores this binding on the root view so it can be found from the view later.
        setRootTag(root);
        // Starts with a full pass pending, so the first executeBindings sets every value,
        // including the constants in the 0x2000 block.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. Bit 13 (0x2000) is part of every mask tested in
                // executeBindings, so it alone makes every block run and any earlier bits add
                // nothing.
                mDirtyFlags = 0x2000L;
        }
        // Included bindings are invalidated too, so executeBindingsOn rebuilds their own values in
        // the same pass.
        albumAutoUploadSettingGroup.invalidateAll();
        autoUploadGeneralSettingGroup.invalidateAll();
        confirmAlbumSetting.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means work is pending, including the bits set by change callbacks from
            // included bindings (0x8, 0x20, 0x80).
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // An included binding may have changes of its own even when this binding's flags are
        // clear.
        if (albumAutoUploadSettingGroup.hasPendingBindings()) {
            return true;
        }
        if (autoUploadGeneralSettingGroup.hasPendingBindings()) {
            return true;
        }
        if (confirmAlbumSetting.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The id selects the setter. Any other id returns false, telling the caller the variable
        // does not belong to this layout. A wrong object type for a known id throws
        // ClassCastException from the cast.
        boolean variableSet = true;
        if (87 == variableId) {
            setFolderSetting((FolderAutoUploadSetting) variable);
        }
        else if (43 == variableId) {
            setCommonSetting((CommonAutoUploadSetting) variable);
        }
        else if (334 == variableId) {
            setVm((SetUpFolderAutoUploadVm) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x400 is in every folder mask (0x3756, 0x2602, 0x2400, 0x3414, 0x2500, 0x3454, 0x3440),
     * so a new folder setting re-reads all its LiveData and handlers and moves the observers onto
     * the new instance. Example: 0x400 & 0x2801 is 0, so the HEIF text is left alone.
     */
    public void setFolderSetting(@Nullable FolderAutoUploadSetting FolderSetting) {
        this.mFolderSetting = FolderSetting;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        // Notifies property listeners with the same id that setVariable uses, then schedules the
        // pass that runs executeBindings.
        notifyPropertyChanged(87);
        super.requestRebind();
    }
    /**
     * Bit 0x800 is tested only by masks 0x2801 and 0x2800, so it refreshes the HEIF text and the
     * general group's handlers and switches and nothing in the folder group.
     */
    public void setCommonSetting(@Nullable CommonAutoUploadSetting CommonSetting) {
        this.mCommonSetting = CommonSetting;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(43);
        super.requestRebind();
    }
    /**
     * Bit 0x1000 appears in 0x3756, 0x3414, 0x3454, 0x3440 and 0x3000. The upload rule and source
     * list are read through vm.getFolderSetting(), and the button handler comes from
     * vm.getConfirmEvent().
     */
    public void setVm(@Nullable SetUpFolderAutoUploadVm Vm) {
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(334);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // Passed to each included binding as well, so any LiveData they observe follows the same
        // lifecycle as this binding's.
        super.setLifecycleOwner(lifecycleOwner);
        albumAutoUploadSettingGroup.setLifecycleOwner(lifecycleOwner);
        autoUploadGeneralSettingGroup.setLifecycleOwner(lifecycleOwner);
        confirmAlbumSetting.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is either the slot passed to updateLiveDataRegistration in executeBindings
        // (0, 1, 2, 4, 6, 8, 9) or a slot for an included binding (3, 5, 7). Each maps to bit 1 <<
        // id in mDirtyFlags. Unknown slots return false.
        switch (localFieldId) {
            case 0 :
                return onChangeCommonSettingUploadHeifMode((MutableLiveData<Integer>) object, fieldId);
            case 1 :
                return onChangeFolderSettingNasNickName((LiveData<String>) object, fieldId);
            case 2 :
                return onChangeVmFolderSettingUploadRule((MutableLiveData<Integer>) object, fieldId);
            case 3 :
                return onChangeConfirmAlbumSetting((BaseBottomBtnBinding) object, fieldId);
            case 4 :
                return onChangeFolderSettingUploadFromDate((MutableLiveData<String>) object, fieldId);
            case 5 :
                return onChangeAlbumAutoUploadSettingGroup((SettingAutoUploadFolderSetting2Binding) object, fieldId);
            case 6 :
                return onChangeVmFolderSettingSourceList((MutableLiveData<List<QCL_DeviceAlbumItem>>) object, fieldId);
            case 7 :
                return onChangeAutoUploadGeneralSettingGroup((SettingAutoUploadCommon2Binding) object, fieldId);
            case 8 :
                return onChangeFolderSettingFileConflictRuleSting((LiveData<Integer>) object, fieldId);
            case 9 :
                return onChangeFolderSettingDestinationDisplayPath((MutableLiveData<String>) object, fieldId);
        }
        return false;
    }
    /**
     * Each handler accepts only fieldId 0, the id a LiveData change reports. It sets its slot's
     * bit and returns true so the base class schedules a rebind. Any other fieldId returns false
     * and marks nothing.
     */
    private boolean onChangeCommonSettingUploadHeifMode(MutableLiveData<Integer> CommonSettingUploadHeifMode, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2 falls only under masks 0x3756 and 0x2602, so a nickname change recomputes the
     * destination string alone.
     */
    private boolean onChangeFolderSettingNasNickName(LiveData<String> FolderSettingNasNickName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4 is in masks 0x3414 and 0x3454 but not 0x3440, so a rule change rebuilds the upload
     * rule text without re-reading the source list.
     */
    private boolean onChangeVmFolderSettingUploadRule(MutableLiveData<Integer> VmFolderSettingUploadRule, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8 records a change reported by the bottom button binding, and hasPendingBindings then
     * reports work pending.
     */
    private boolean onChangeConfirmAlbumSetting(BaseBottomBtnBinding ConfirmAlbumSetting, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x10 shares mask 0x3414 with the upload rule, so a date change re-reads both and
     * rebuilds the upload rule string.
     */
    private boolean onChangeFolderSettingUploadFromDate(MutableLiveData<String> FolderSettingUploadFromDate, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAlbumAutoUploadSettingGroup(SettingAutoUploadFolderSetting2Binding AlbumAutoUploadSettingGroup, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x40 selects only masks 0x3756, 0x3454 and 0x3440, which re-read vm.folderSetting and
     * rebuild the source string.
     */
    private boolean onChangeVmFolderSettingSourceList(MutableLiveData<List<QCL_DeviceAlbumItem>> VmFolderSettingSourceList, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAutoUploadGeneralSettingGroup(SettingAutoUploadCommon2Binding AutoUploadGeneralSettingGroup, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x100 triggers only the 0x2500 sub-block, so just the conflict policy text is
     * recomputed.
     */
    private boolean onChangeFolderSettingFileConflictRuleSting(LiveData<Integer> FolderSettingFileConflictRuleSting, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x200 is in 0x2602, so the destination string is rebuilt from both the nickname and the
     * display path.
     */
    private boolean onChangeFolderSettingDestinationDisplayPath(MutableLiveData<String> FolderSettingDestinationDisplayPath, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock. A change that arrives while values are being
        // read sets fresh bits and gets its own later pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The variables are read once into locals, so one pass uses a single consistent set even
        // if a setter runs meanwhile.
        FolderAutoUploadSetting folderSetting = mFolderSetting;
        CommonAutoUploadSetting commonSetting = mCommonSetting;
        SetUpFolderAutoUploadVm vm = mVm;
        // Every local starts as null or 0. When a source or its LiveData is null, that default is
        // what the included bindings receive.
        LiveData<String> folderSettingNasNickName = null;
        MutableLiveData<String> folderSettingDestinationDisplayPath = null;
        MutableLiveData<String> folderSettingUploadFromDate = null;
        LiveData<Integer> folderSettingFileConflictRuleSting = null;
        MutableLiveData<Integer> commonSettingUploadHeifMode = null;
        FolderAutoUploadSetting vmFolderSetting = null;
        MutableLiveData<Integer> vmFolderSettingUploadRule = null;
        MutableLiveData<List<QCL_DeviceAlbumItem>> vmFolderSettingSourceList = null;
        String folderSettingNasNickNameValue = null;
        String folderSettingDestinationDisplayPathValue = null;
        String folderSettingUploadFromDateValue = null;
        List<QCL_DeviceAlbumItem> vmFolderSettingSourceListValue = null;
        int fileConflictRuleStingValue = 0;
        int commonSettingUploadHeifModeValue = 0;
        int vmFolderSettingUploadRuleValue = 0;
        String destinationString = null;
        String conflictPolicyString = null;
        String heifModeString = null;
        String uploadRuleString = null;
        String settingSourceString = null;
        SwitchHandler backgroundUploadSwitch = null;
        SwitchHandler checkFileIntegritySwitch = null;
        EventClickHandler confirmClickHandler = null;
        EventClickHandler destinationClickHandler = null;
        SwitchHandler generateThumbnailForRemoteSwitch = null;
        EventClickHandler heifModeClickHandler = null;
        SwitchHandler ignoreDownloadFolderSwitch = null;
        EventClickHandler fileConflictRuleEventClickHandler = null;
        EventClickHandler sourceClickHandler = null;
        EventClickHandler showTransferStatusClickHandler = null;
        EventClickHandler uploadRuleClickHandler = null;
        SwitchHandler uploadVideoUsingMobileNetworkSwitch = null;
        SwitchHandler uploadWhenChargingSwitch = null;
        SwitchHandler usingMobileNetworkSwitch = null;

        // Skips all folder and vm reads when none of these bits is set; the inner masks then
        // choose which parts to refresh.
        if ((dirtyFlags & 0x3756L) != 0) {


                // The destination text depends on folderSetting, nasNickName and
                // destinationDisplayPath. Example: after setFolderSetting, 0x400 & 0x2602 = 0x400,
                // so both LiveData are read from the new object.
                if ((dirtyFlags & 0x2602L) != 0) {
                        if (folderSetting != null) {
                            // read folderSetting.nasNickName
                            folderSettingNasNickName = folderSetting.getNasNickName();
                            // read folderSetting.destinationDisplayPath
                            folderSettingDestinationDisplayPath = folderSetting.getDestinationDisplayPath();
                    }


                        // Points slots 1 and 9 at the current LiveData, replacing what they
                        // observed before. A null value leaves the slot unobserved, so a dropped
                        // folder setting stops sending updates.
                        updateLiveDataRegistration(1, folderSettingNasNickName);
                        updateLiveDataRegistration(9, folderSettingDestinationDisplayPath);


                        if (folderSettingNasNickName != null) {
                            // read folderSetting.nasNickName.getValue()
                            folderSettingNasNickNameValue = folderSettingNasNickName.getValue();
                    }
                        if (folderSettingDestinationDisplayPath != null) {
                            // read folderSetting.destinationDisplayPath.getValue()
                            folderSettingDestinationDisplayPathValue = folderSettingDestinationDisplayPath.getValue();
                    }

                    // getDestinationString receives the root's context and the two unwrapped
                    // values, either of which may be null.
                    if (folderSetting != null) {
                        // read folderSetting.getDestinationString(context, nasNickName.getValue(), destinationDisplayPath.getValue())
                        destinationString = folderSetting.getDestinationString(getRoot().getContext(), folderSettingNasNickNameValue, folderSettingDestinationDisplayPathValue);
                    }
                }
                // Click handlers are plain getters with no observer, so they are re-read only on a
                // new folderSetting or a full pass.
                if ((dirtyFlags & 0x2400L) != 0) {
                        if (folderSetting != null) {
                            // read folderSetting.sourceClickHandler
                            sourceClickHandler = folderSetting.getSourceClickHandler();
                            // read folderSetting.destinationClickHandler
                            destinationClickHandler = folderSetting.getDestinationClickHandler();
                            // read folderSetting.fileConflictRuleEventClickHandler
                            fileConflictRuleEventClickHandler = folderSetting.getFileConflictRuleEventClickHandler();
                            // read folderSetting.uploadRuleClickHandler
                            uploadRuleClickHandler = folderSetting.getUploadRuleClickHandler();
                    }
                }
                // uploadFromDate is read here because the upload rule string built later in the vm
                // block, under the same mask 0x3414, needs its value. This block must therefore
                // run first.
                if ((dirtyFlags & 0x3414L) != 0) {
                        if (folderSetting != null) {
                            // read folderSetting.uploadFromDate
                            folderSettingUploadFromDate = folderSetting.getUploadFromDate();
                    }


                        updateLiveDataRegistration(4, folderSettingUploadFromDate);


                        if (folderSettingUploadFromDate != null) {
                            // read folderSetting.uploadFromDate.getValue()
                            folderSettingUploadFromDateValue = folderSettingUploadFromDate.getValue();
                    }
                }
                if ((dirtyFlags & 0x2500L) != 0) {
                        if (folderSetting != null) {
                            // read folderSetting.fileConflictRuleSting
                            folderSettingFileConflictRuleSting = folderSetting.getFileConflictRuleSting();
                    }


                        updateLiveDataRegistration(8, folderSettingFileConflictRuleSting);


                        // read ViewDataBinding.safeUnbox(folderSetting.fileConflictRuleSting.getValue())
                        fileConflictRuleStingValue = ViewDataBinding.safeUnbox(folderSettingFileConflictRuleSting != null ? folderSettingFileConflictRuleSting.getValue() : null);


                        // read context.getStringSafe(fileConflictRuleSting value)
                        conflictPolicyString = ContextExtKt.getStringSafe(getRoot().getContext(), fileConflictRuleStingValue);
                }
        }
        // The HEIF text depends on commonSetting and uploadHeifMode. The value passed to
        // getHeifModeString is 0 when the LiveData or its value is null.
        if ((dirtyFlags & 0x2801L) != 0) {


                if (commonSetting != null) {
                    // read commonSetting.uploadHeifMode
                    commonSettingUploadHeifMode = commonSetting.getUploadHeifMode();
            }


                updateLiveDataRegistration(0, commonSettingUploadHeifMode);


                // read ViewDataBinding.safeUnbox(commonSetting.uploadHeifMode.getValue())
                commonSettingUploadHeifModeValue = ViewDataBinding.safeUnbox(commonSettingUploadHeifMode != null ? commonSettingUploadHeifMode.getValue() : null);


            if (commonSetting != null) {
                // read commonSetting.getHeifModeString(context, uploadHeifMode value)
                heifModeString = commonSetting.getHeifModeString(getRoot().getContext(), commonSettingUploadHeifModeValue);
            }
        }
        // Handlers and switches are plain getters with no observer, so only a new commonSetting or
        // a full pass (0x2800) re-reads them.
        if ((dirtyFlags & 0x2800L) != 0) {
                if (commonSetting != null) {
                    // read commonSetting.showTransferStatusClickHandler
                    showTransferStatusClickHandler = commonSetting.getShowTransferStatusClickHandler();
                    // read commonSetting.backgroundUploadSwitch
                    backgroundUploadSwitch = commonSetting.getBackgroundUploadSwitch();
                    // read commonSetting.usingMobileNetworkSwitch
                    usingMobileNetworkSwitch = commonSetting.getUsingMobileNetworkSwitch();
                    // read commonSetting.uploadVideoUsingMobileNetworkSwitch
                    uploadVideoUsingMobileNetworkSwitch = commonSetting.getUploadVideoUsingMobileNetworkSwitch();
                    // read commonSetting.heifModeClickHandler
                    heifModeClickHandler = commonSetting.getHeifModeClickHandler();
                    // read commonSetting.ignoreDownloadFolderSwitch
                    ignoreDownloadFolderSwitch = commonSetting.getIgnoreDownloadFolderSwitch();
                    // read commonSetting.generateThumbnailForRemoteSwitch
                    generateThumbnailForRemoteSwitch = commonSetting.getGenerateThumbnailForRemoteSwitch();
                    // read commonSetting.uploadWhenChargingSwitch
                    uploadWhenChargingSwitch = commonSetting.getUploadWhenChargingSwitch();
                    // read commonSetting.checkFileIntegritySwitch
                    checkFileIntegritySwitch = commonSetting.getCheckFileIntegritySwitch();
            }
        }
        if ((dirtyFlags & 0x3454L) != 0) {


                // vm.folderSetting is read once here and shared by the rule and source sub-blocks
                // below.
                if (vm != null) {
                    // read vm.folderSetting
                    vmFolderSetting = vm.getFolderSetting();
            }
                // The rule value comes from vm.folderSetting, but getUploadRuleString is called on
                // the folderSetting variable, together with the date read from it. If
                // folderSetting is null, the string stays null even when the vm holds a rule.
                if ((dirtyFlags & 0x3414L) != 0) {

                        if (vmFolderSetting != null) {
                            // read vm.folderSetting.uploadRule
                            vmFolderSettingUploadRule = vmFolderSetting.getUploadRule();
                    }


                        updateLiveDataRegistration(2, vmFolderSettingUploadRule);


                        // read ViewDataBinding.safeUnbox(vm.folderSetting.uploadRule.getValue())
                        vmFolderSettingUploadRuleValue = ViewDataBinding.safeUnbox(vmFolderSettingUploadRule != null ? vmFolderSettingUploadRule.getValue() : null);


                    if (folderSetting != null) {
                        // read folderSetting.getUploadRuleString(context, uploadRule value, uploadFromDate value)
                        uploadRuleString = folderSetting.getUploadRuleString(getRoot().getContext(), vmFolderSettingUploadRuleValue, folderSettingUploadFromDateValue);
                    }
                }
                // The source list is observed in slot 6 on vm.folderSetting, but the text is built
                // by the folderSetting variable and stays null when that variable is null.
                if ((dirtyFlags & 0x3440L) != 0) {

                        if (vmFolderSetting != null) {
                            // read vm.folderSetting.sourceList
                            vmFolderSettingSourceList = vmFolderSetting.getSourceList();
                    }


                        updateLiveDataRegistration(6, vmFolderSettingSourceList);


                        if (vmFolderSettingSourceList != null) {
                            // read vm.folderSetting.sourceList.getValue()
                            vmFolderSettingSourceListValue = vmFolderSettingSourceList.getValue();
                    }


                    if (folderSetting != null) {
                        // read folderSetting.getSettingSourceString(context, vm.folderSetting.sourceList.getValue())
                        settingSourceString = folderSetting.getSettingSourceString(getRoot().getContext(), vmFolderSettingSourceListValue);
                    }
                }
                // The confirm handler depends only on vm and full passes (0x3000).
                if ((dirtyFlags & 0x3000L) != 0) {

                        if (vm != null) {
                            // read vm.confirmEvent
                            confirmClickHandler = vm.getConfirmEvent();
                    }
                }
        }
        // Pushes to the included bindings happen after all reads. Each is guarded by the same mask
        // that produced its value, so unchanged values are not set again.
        if ((dirtyFlags & 0x3440L) != 0) {

                this.albumAutoUploadSettingGroup.setSourceString(settingSourceString);
        }
        // The conflict policy click handler comes from folderSetting but goes to the general
        // settings group.
        if ((dirtyFlags & 0x2400L) != 0) {

                this.albumAutoUploadSettingGroup.setSourceClickHandler(sourceClickHandler);
                this.albumAutoUploadSettingGroup.setDestClickHandler(destinationClickHandler);
                this.albumAutoUploadSettingGroup.setAutoUploadRuleClickHandler(uploadRuleClickHandler);
                this.autoUploadGeneralSettingGroup.setConflictPolicyClickHandler(fileConflictRuleEventClickHandler);
        }
        if ((dirtyFlags & 0x2602L) != 0) {

                this.albumAutoUploadSettingGroup.setDestString(destinationString);
        }
        if ((dirtyFlags & 0x3414L) != 0) {

                this.albumAutoUploadSettingGroup.setAutoUploadRuleString(uploadRuleString);
        }
        if ((dirtyFlags & 0x2800L) != 0) {

                this.autoUploadGeneralSettingGroup.setUseCellularUploadSwitch(usingMobileNetworkSwitch);
                this.autoUploadGeneralSettingGroup.setUseCellularToUploadVideoSwitch(uploadVideoUsingMobileNetworkSwitch);
                this.autoUploadGeneralSettingGroup.setDataTransferInBackgroundSwitch(backgroundUploadSwitch);
                this.autoUploadGeneralSettingGroup.setTransferOnlyWhenChargingSwitch(uploadWhenChargingSwitch);
                this.autoUploadGeneralSettingGroup.setShowTransferStatusInNotification(showTransferStatusClickHandler);
                this.autoUploadGeneralSettingGroup.setIgnoreOfflineFolderFile(ignoreDownloadFolderSwitch);
                this.autoUploadGeneralSettingGroup.setHeifClickHandler(heifModeClickHandler);
                this.autoUploadGeneralSettingGroup.setUploadThumbnailForRemote(generateThumbnailForRemoteSwitch);
                this.autoUploadGeneralSettingGroup.setCheckFileIntegritySwitchHandler(checkFileIntegritySwitch);
        }
        // Constant values are set only on a full pass, because only invalidateAll sets bit 0x2000.
        // The HEIF row is shown, and the button shows the save string and is enabled.
        if ((dirtyFlags & 0x2000L) != 0) {

                this.autoUploadGeneralSettingGroup.setShowHeifSetting(true);
                this.confirmAlbumSetting.setBtnText(getRoot().getResources().getString(R.string.save));
                this.confirmAlbumSetting.setIsEnable(true);
        }
        // Set under 0x2801 so that a change to either uploadHeifMode or commonSetting updates the
        // shown HEIF mode.
        if ((dirtyFlags & 0x2801L) != 0) {

                this.autoUploadGeneralSettingGroup.setHeifModeString(heifModeString);
        }
        if ((dirtyFlags & 0x2500L) != 0) {

                this.autoUploadGeneralSettingGroup.setConflictPolicyString(conflictPolicyString);
        }
        // A new vm replaces the button's handler. When vm is null, the handler is set to null.
        if ((dirtyFlags & 0x3000L) != 0) {

                this.confirmAlbumSetting.setBtnClickHandler(confirmClickHandler);
        }
        // Runs each included layout's pending bindings after the setters above, so their views
        // show the new values within this same pass.
        executeBindingsOn(albumAutoUploadSettingGroup);
        executeBindingsOn(autoUploadGeneralSettingGroup);
        executeBindingsOn(confirmAlbumSetting);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): commonSetting.uploadHeifMode
        flag 1 (0x2L): folderSetting.nasNickName
        flag 2 (0x4L): vm.folderSetting.uploadRule
        flag 3 (0x8L): confirmAlbumSetting
        flag 4 (0x10L): folderSetting.uploadFromDate
        flag 5 (0x20L): albumAutoUploadSettingGroup
        flag 6 (0x40L): vm.folderSetting.sourceList
        flag 7 (0x80L): autoUploadGeneralSettingGroup
        flag 8 (0x100L): folderSetting.fileConflictRuleSting
        flag 9 (0x200L): folderSetting.destinationDisplayPath
        flag 10 (0x400L): folderSetting
        flag 11 (0x800L): commonSetting
        flag 12 (0x1000L): vm
        flag 13 (0x2000L): invalidateAll
    flag mapping end*/
}
