/*
 * Binds a settings page built from six included setting rows to a SimpleAutoUploadCommonSettingVm,
 * so that the rows' titles, subtitles, visibility and click and switch handlers follow the view
 * model. Setters and change callbacks only set bits in mDirtyFlags under a lock and request a
 * rebind. executeBindings later reads and clears those bits, recomputes only the values whose bits
 * are set, pushes them into the included bindings and then runs each included binding's own
 * pending work. LiveData from the view model is observed through numbered local field slots, so a
 * new value reaches onFieldChange, marks its bit and leads to the next pass.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.databind.EventClickHandler;
import com.zendavel.qfile.ui.databind.SwitchHandler;
import com.zendavel.qfile.ui.main.menu.settings.autoupload.SettingAutoUploadCommonFragment;
import com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt;

public class SettingAutoUploadCommonInFileTransferPageBindingImpl extends SettingAutoUploadCommonInFileTransferPageBinding {

    /**
     * Eight binding slots: index 0 is the root, index 1 is the inner LinearLayout, and indexes 2
     * to 7 are included layouts placed inside view 1.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * No views outside the includes are looked up by id, so this stays null.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        // The three arrays are read position by position, so reordering one without the others
        // pairs an index with the wrong layout. The casts in the private constructor rely on this
        // pairing; for example, index 6 is the base_switch_item row and is cast to
        // BaseSwitchItemBinding.
        sIncludes.setIncludes(1,
                new String[] {"setting_base_item", "setting_base_item", "setting_base_two_line_switch", "setting_base_item", "base_switch_item", "setting_base_two_line_switch"},
                new int[] {2, 3, 4, 5, 6, 7},
                new int[] {R.layout.setting_base_item, R.layout.setting_base_item, R.layout.setting_base_two_line_switch, R.layout.setting_base_item, R.layout.base_switch_item, R.layout.setting_base_two_line_switch});
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final LinearLayout mboundView1;

    /**
     * mapBindings walks the inflated view tree and fills an eight-element array indexed as in
     * sIncludes, and the private constructor then unpacks that array.
     */
    public SettingAutoUploadCommonInFileTransferPageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private SettingAutoUploadCommonInFileTransferPageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Twelve local field slots are reserved, matching the twelve cases in onFieldChange: six
        // for included bindings and six for view model LiveData. The included bindings are passed
        // to the superclass by position, so their order here must match its constructor, not the
        // array indexes.
        super(bindingComponent, root, 12
            , (com.zendavel.qfile.databinding.SettingBaseItemBinding) bindings[2]
            , (com.zendavel.qfile.databinding.SettingBaseItemBinding) bindings[3]
            , (com.zendavel.qfile.databinding.SettingBaseTwoLineSwitchBinding) bindings[7]
            , (com.zendavel.qfile.databinding.SettingBaseItemBinding) bindings[5]
            , (com.zendavel.qfile.databinding.SettingBaseTwoLineSwitchBinding) bindings[4]
            , (com.zendavel.qfile.databinding.BaseSwitchItemBinding) bindings[6]
            );
        // Registers each included binding as a child, so a change inside it is reported to
        // onFieldChange under its slot.
        setContainedBinding(this.autoUploadConflictPolicyForAlbum);
        setContainedBinding(this.autoUploadConflictPolicyForFolder);
        setContainedBinding(this.checkFileIntegrity);
        setContainedBinding(this.heifUploadMode);
        // The two LinearLayouts carry no expressions; after mapping, their tags are cleared and
        // they are only kept as fields.
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        setContainedBinding(this.settingSkipDownloadFolder);
        setContainedBinding(this.settingUseCellularToUploadVideo);
        // Ties this binding to the root view so it can be retrieved from it later, then marks
        // everything dirty so the first pass applies every value, static text included.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. Bit 13 alone is enough because every mask tested in
                // executeBindings contains 0x2000, so the next pass recomputes all values and also
                // sets the constant titles that only this bit triggers.
                mDirtyFlags = 0x2000L;
        }
        // Children are invalidated too, so their own values are reapplied when executeBindingsOn
        // runs them.
        autoUploadConflictPolicyForAlbum.invalidateAll();
        autoUploadConflictPolicyForFolder.invalidateAll();
        settingSkipDownloadFolder.invalidateAll();
        heifUploadMode.invalidateAll();
        settingUseCellularToUploadVideo.invalidateAll();
        checkFileIntegrity.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Own flags are checked under the same lock that writers use; then each child is asked in
        // turn, and the first one with pending work ends the check.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (autoUploadConflictPolicyForAlbum.hasPendingBindings()) {
            return true;
        }
        if (autoUploadConflictPolicyForFolder.hasPendingBindings()) {
            return true;
        }
        if (settingSkipDownloadFolder.hasPendingBindings()) {
            return true;
        }
        if (heifUploadMode.hasPendingBindings()) {
            return true;
        }
        if (settingUseCellularToUploadVideo.hasPendingBindings()) {
            return true;
        }
        if (checkFileIntegrity.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for any id other than the view model's, which tells the caller this layout
        // has no such variable.
        boolean variableSet = true;
        if (334 == variableId) {
            setVm((SettingAutoUploadCommonFragment.SimpleAutoUploadCommonSettingVm) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable SettingAutoUploadCommonFragment.SimpleAutoUploadCommonSettingVm Vm) {
        // The field is written before the flag is raised, so the pass that clears bit 12 reads the
        // new view model.
        this.mVm = Vm;
        synchronized(this) {
            // Bit 12 is in every view-model mask, so a new view model refreshes all derived values
            // and re-registers its LiveData. The constant titles under 0x2000 are not reapplied.
            mDirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(334);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // Forwarded to every child so that LiveData bound inside the included rows follows the
        // same lifecycle as this page.
        super.setLifecycleOwner(lifecycleOwner);
        autoUploadConflictPolicyForAlbum.setLifecycleOwner(lifecycleOwner);
        autoUploadConflictPolicyForFolder.setLifecycleOwner(lifecycleOwner);
        settingSkipDownloadFolder.setLifecycleOwner(lifecycleOwner);
        heifUploadMode.setLifecycleOwner(lifecycleOwner);
        settingUseCellularToUploadVideo.setLifecycleOwner(lifecycleOwner);
        checkFileIntegrity.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Dispatches on the local field slot registered in the constructor or by
        // updateLiveDataRegistration, and each handler sets the bit listed in the flag mapping. An
        // unknown slot returns false and marks nothing.
        switch (localFieldId) {
            case 0 :
                return onChangeSettingUseCellularToUploadVideo((com.zendavel.qfile.databinding.BaseSwitchItemBinding) object, fieldId);
            case 1 :
                return onChangeVmAlbumConflictRuleSting((LiveData<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeAutoUploadConflictPolicyForFolder((com.zendavel.qfile.databinding.SettingBaseItemBinding) object, fieldId);
            case 3 :
                return onChangeAutoUploadConflictPolicyForAlbum((com.zendavel.qfile.databinding.SettingBaseItemBinding) object, fieldId);
            case 4 :
                return onChangeVmHasAlbumSetting((MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 5 :
                return onChangeVmUploadHeifMode((MutableLiveData<java.lang.Integer>) object, fieldId);
            case 6 :
                return onChangeVmFolderConflictRuleSting((LiveData<java.lang.Integer>) object, fieldId);
            case 7 :
                return onChangeVmUsingMobileNetwork((MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 8 :
                return onChangeHeifUploadMode((com.zendavel.qfile.databinding.SettingBaseItemBinding) object, fieldId);
            case 9 :
                return onChangeVmHasFolderSetting((MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 10 :
                return onChangeSettingSkipDownloadFolder((com.zendavel.qfile.databinding.SettingBaseTwoLineSwitchBinding) object, fieldId);
            case 11 :
                return onChangeCheckFileIntegrity((com.zendavel.qfile.databinding.SettingBaseTwoLineSwitchBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSettingUseCellularToUploadVideo(com.zendavel.qfile.databinding.BaseSwitchItemBinding SettingUseCellularToUploadVideo, int fieldId) {
        // Only field id 0, the catch-all change id, marks this row dirty; a change to any single
        // property returns false. Bit 0x1 makes hasPendingBindings true, but no branch in
        // executeBindings tests it, so the row refreshes itself through executeBindingsOn.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmAlbumConflictRuleSting(LiveData<java.lang.Integer> VmAlbumConflictRuleSting, int fieldId) {
        // A new value in the album conflict LiveData sets bit 0x2, which selects the 0x3002 branch
        // that re-reads the resource id and resets the album subtitle.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAutoUploadConflictPolicyForFolder(com.zendavel.qfile.databinding.SettingBaseItemBinding AutoUploadConflictPolicyForFolder, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAutoUploadConflictPolicyForAlbum(com.zendavel.qfile.databinding.SettingBaseItemBinding AutoUploadConflictPolicyForAlbum, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmHasAlbumSetting(MutableLiveData<java.lang.Boolean> VmHasAlbumSetting, int fieldId) {
        // Bit 0x10 falls in both the 0x3210 and 0x3010 masks, so both titles and the album row's
        // visibility are recomputed.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmUploadHeifMode(MutableLiveData<java.lang.Integer> VmUploadHeifMode, int fieldId) {
        // Bit 0x20 selects only the 0x3020 branch, which rebuilds the HEIF subtitle.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmFolderConflictRuleSting(LiveData<java.lang.Integer> VmFolderConflictRuleSting, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmUsingMobileNetwork(MutableLiveData<java.lang.Boolean> VmUsingMobileNetwork, int fieldId) {
        // Bit 0x80 selects the 0x3080 branch, which refreshes the enabled state of the cellular
        // video switch.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeHeifUploadMode(com.zendavel.qfile.databinding.SettingBaseItemBinding HeifUploadMode, int fieldId) {
        // Like the other child handlers, this sets a bit (0x100) that no branch below reads on its
        // own.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmHasFolderSetting(MutableLiveData<java.lang.Boolean> VmHasFolderSetting, int fieldId) {
        // Bit 0x200 falls in both 0x3210 and 0x3200, so both titles and the folder row's
        // visibility are recomputed.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSettingSkipDownloadFolder(com.zendavel.qfile.databinding.SettingBaseTwoLineSwitchBinding SettingSkipDownloadFolder, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCheckFileIntegrity(com.zendavel.qfile.databinding.SettingBaseTwoLineSwitchBinding CheckFileIntegrity, int fieldId) {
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
        // Flags are copied and cleared in one locked step. A change that arrives while values are
        // being applied sets fresh bits and is handled by a later pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // Every derived value starts as null or false and is filled only by the branch whose mask
        // matches. Each apply step below uses the same mask as the branch that computes its value,
        // or a narrower one, so a view is only touched in a pass that also recomputed its value.
        LiveData<java.lang.Integer> vmAlbumConflictRuleSting = null;
        EventClickHandler vmAlbumConflictRuleEventClickHandler = null;
        java.lang.String vmFolderTitleSettingString = null;
        EventClickHandler vmFolderConflictRuleEventClickHandler = null;
        boolean vmHasAlbumSetting = false;
        SwitchHandler settingUseCellularToUploadVideoVmUploadVideoUsingMobileNetworkSwitch = null;
        EventClickHandler vmHeifModeClickHandler = null;
        java.lang.String vmAlbumTitleSettingString = null;
        SwitchHandler settingSkipDownloadFolderVmIgnoreDownloadFolderSwitch = null;
        java.lang.String vmHeifModeStringVmHeifModeString = null;
        java.lang.Boolean vmUsingMobileNetwork = null;
        SwitchHandler checkFileIntegrityVmCheckFileIntegritySwitch = null;
        LiveData<java.lang.Integer> vmFolderConflictRuleSting = null;
        boolean vmHasFolderSetting = false;
        java.lang.String vmAlbumSubTitle = null;
        MutableLiveData<java.lang.Integer> vmUploadHeifMode = null;
        java.lang.String vmFolderSubTitle = null;
        MutableLiveData<java.lang.Boolean> vmHasFolderSetting1 = null;
        SettingAutoUploadCommonFragment.SimpleAutoUploadCommonSettingVm vm = mVm;
        boolean vmShowUploadHeifSetting = false;
        MutableLiveData<java.lang.Boolean> vmHasAlbumSetting1 = null;
        MutableLiveData<java.lang.Boolean> vmUsingMobileNetwork1 = null;

        // 0x32f2 is the union of every view-model-derived bit (1, 4, 5, 6, 7 and 9) plus bits 12
        // and 13; if none of them is set, only the child passes at the end do work. For example,
        // dirty 0x20 enters here, runs only the 0x3020 branch and later resets only the HEIF
        // subtitle.
        if ((dirtyFlags & 0x32f2L) != 0) {

            if ((dirtyFlags & 0x3002L) != 0) {
                    vmAlbumConflictRuleSting = ((vm) != null) ? vm.getAlbumConflictRuleSting() : null;
                    // Re-registering slot 1 drops any LiveData observed there before, so a new
                    // view model moves the observation to its own instance.
                    updateLiveDataRegistration(1, vmAlbumConflictRuleSting);
                    // the live data holds a string resource id
                    vmAlbumSubTitle = getRoot().getContext().getString(ViewDataBinding.safeUnbox(vmAlbumConflictRuleSting != null ? vmAlbumConflictRuleSting.getValue() : null));
            }
            // The handlers and the HEIF visibility flag are plain getters, not LiveData, so they
            // are re-read only when the view model itself changes or everything is invalidated.
            // With a null vm they stay null and false.
            if ((dirtyFlags & 0x3000L) != 0) {

                if (vm != null) {
                    settingUseCellularToUploadVideoVmUploadVideoUsingMobileNetworkSwitch = vm.getUploadVideoUsingMobileNetworkSwitch();
                    vmHeifModeClickHandler = vm.getHeifModeClickHandler();
                    vmShowUploadHeifSetting = vm.getShowUploadHeifSetting();
                    vmFolderConflictRuleEventClickHandler = vm.getFolderConflictRuleEventClickHandler();
                    checkFileIntegrityVmCheckFileIntegritySwitch = vm.getCheckFileIntegritySwitch();
                    settingSkipDownloadFolderVmIgnoreDownloadFolderSwitch = vm.getIgnoreDownloadFolderSwitch();
                    vmAlbumConflictRuleEventClickHandler = vm.getAlbumConflictRuleEventClickHandler();
                }
            }
            if ((dirtyFlags & 0x3210L) != 0) {

                    // Both booleans are read together because each title depends on both, so a
                    // change to either one recomputes both titles from the pair.
                    vmHasAlbumSetting1 = ((vm) != null) ? vm.getHasAlbumSetting() : null;
                    vmHasFolderSetting1 = ((vm) != null) ? vm.getHasFolderSetting() : null;
                    updateLiveDataRegistration(4, vmHasAlbumSetting1);
                    updateLiveDataRegistration(9, vmHasFolderSetting1);
                    // safeUnbox turns a null LiveData or a null value into false before it reaches
                    // the title builders and the visibility helper.
                    vmHasAlbumSetting = ViewDataBinding.safeUnbox(vmHasAlbumSetting1 != null ? vmHasAlbumSetting1.getValue() : null);
                    vmHasFolderSetting = ViewDataBinding.safeUnbox(vmHasFolderSetting1 != null ? vmHasFolderSetting1.getValue() : null);
                    vmAlbumTitleSettingString = ((((vm) != null) ? vm.getAlbumTitleSettingString(getRoot().getContext(), vmHasAlbumSetting, vmHasFolderSetting) : null));
                    vmFolderTitleSettingString = ((((vm) != null) ? vm.getFolderTitleSettingString(getRoot().getContext(), vmHasAlbumSetting, vmHasFolderSetting) : null));
            }
            if ((dirtyFlags & 0x3020L) != 0) {

                    vmUploadHeifMode = ((vm) != null) ? vm.getUploadHeifMode() : null;
                    updateLiveDataRegistration(5, vmUploadHeifMode);
                    // The HEIF mode integer, with null read as 0, is turned into display text by
                    // the view model using the root's context.
                    vmHeifModeStringVmHeifModeString = ((((vm) != null) ? vm.getHeifModeString(getRoot().getContext(), ViewDataBinding.safeUnbox(vmUploadHeifMode != null ? vmUploadHeifMode.getValue() : null)) : null));
            }
            if ((dirtyFlags & 0x3040L) != 0) {

                    vmFolderConflictRuleSting = ((vm) != null) ? vm.getFolderConflictRuleSting() : null;
                    updateLiveDataRegistration(6, vmFolderConflictRuleSting);
                    // the live data holds a string resource id
                    vmFolderSubTitle = getRoot().getContext().getString(ViewDataBinding.safeUnbox(vmFolderConflictRuleSting != null ? vmFolderConflictRuleSting.getValue() : null));
            }
            if ((dirtyFlags & 0x3080L) != 0) {

                    // Unlike the other values, this one stays boxed; it is null when the vm or its
                    // LiveData is null or holds no value.
                    vmUsingMobileNetwork1 = ((vm) != null) ? vm.getUsingMobileNetwork() : null;
                    updateLiveDataRegistration(7, vmUsingMobileNetwork1);
                    if (vmUsingMobileNetwork1 != null) {
                        vmUsingMobileNetwork = vmUsingMobileNetwork1.getValue();
                    }
            }
        }
        // Album visibility uses 0x3010 rather than 0x3210, so a change to the folder flag alone
        // recomputes the titles without touching the album row's visibility.
        if ((dirtyFlags & 0x3010L) != 0) {

            QBU_CustomBindingKt.setVisibility(this.autoUploadConflictPolicyForAlbum.getRoot(), vmHasAlbumSetting);
        }
        if ((dirtyFlags & 0x3000L) != 0) {

            this.autoUploadConflictPolicyForAlbum.setClickHandler(vmAlbumConflictRuleEventClickHandler);
            this.autoUploadConflictPolicyForFolder.setClickHandler(vmFolderConflictRuleEventClickHandler);
            this.checkFileIntegrity.setSwitchHandler(checkFileIntegrityVmCheckFileIntegritySwitch);
            QBU_CustomBindingKt.setVisibility(this.heifUploadMode.getRoot(), vmShowUploadHeifSetting);
            this.heifUploadMode.setClickHandler(vmHeifModeClickHandler);
            this.settingSkipDownloadFolder.setSwitchHandler(settingSkipDownloadFolderVmIgnoreDownloadFolderSwitch);
            this.settingUseCellularToUploadVideo.setSwitchHandler(settingUseCellularToUploadVideoVmUploadVideoUsingMobileNetworkSwitch);
        }
        // Constant titles, subtitles, dividers and enabled states are applied only in the bit 13
        // pass that invalidateAll triggers, so setting a new view model does not reapply them.
        if ((dirtyFlags & 0x2000L) != 0) {

            this.autoUploadConflictPolicyForAlbum.setShowBottomDivider(false);
            this.autoUploadConflictPolicyForAlbum.setEditable(true);
            this.autoUploadConflictPolicyForFolder.setShowBottomDivider(false);
            this.autoUploadConflictPolicyForFolder.setEditable(true);
            this.checkFileIntegrity.setIsEnable(true);
            this.checkFileIntegrity.setTitle(getRoot().getResources().getString(R.string.check_file_integrity_auto_upload));
            this.checkFileIntegrity.setSubTitle(getRoot().getResources().getString(R.string.file_integrity_check_description));
            this.heifUploadMode.setShowBottomDivider(false);
            this.heifUploadMode.setTitle(getRoot().getResources().getString(R.string.sett_heif_file_upload));
            this.heifUploadMode.setEditable(true);
            this.settingSkipDownloadFolder.setIsEnable(true);
            this.settingSkipDownloadFolder.setTitle(getRoot().getResources().getString(R.string.str_skip_files_downloaded_from_nas));
            this.settingSkipDownloadFolder.setSubTitle(getRoot().getResources().getString(R.string.str_skip_files_downloaded_from_nas_description));
            this.settingUseCellularToUploadVideo.setSwitchText(getRoot().getResources().getString(R.string.sett_video_use_mobile_transfer));
        }
        if ((dirtyFlags & 0x3002L) != 0) {

            this.autoUploadConflictPolicyForAlbum.setSubTitle(vmAlbumSubTitle);
        }
        if ((dirtyFlags & 0x3210L) != 0) {

            this.autoUploadConflictPolicyForAlbum.setTitle(vmAlbumTitleSettingString);
            this.autoUploadConflictPolicyForFolder.setTitle(vmFolderTitleSettingString);
        }
        // Folder visibility uses a narrower mask than the titles, so bit 4 alone refreshes the
        // titles but leaves this row's visibility as it is.
        if ((dirtyFlags & 0x3200L) != 0) {

            QBU_CustomBindingKt.setVisibility(this.autoUploadConflictPolicyForFolder.getRoot(), vmHasFolderSetting);
        }
        if ((dirtyFlags & 0x3040L) != 0) {

            this.autoUploadConflictPolicyForFolder.setSubTitle(vmFolderSubTitle);
        }
        if ((dirtyFlags & 0x3020L) != 0) {

            this.heifUploadMode.setSubTitle(vmHeifModeStringVmHeifModeString);
        }
        if ((dirtyFlags & 0x3080L) != 0) {

            this.settingUseCellularToUploadVideo.setIsEnable(vmUsingMobileNetwork);
        }
        // Children run their own pending bindings after this pass has pushed new values into them,
        // so the page and its rows are updated in the same pass.
        executeBindingsOn(autoUploadConflictPolicyForAlbum);
        executeBindingsOn(autoUploadConflictPolicyForFolder);
        executeBindingsOn(settingSkipDownloadFolder);
        executeBindingsOn(heifUploadMode);
        executeBindingsOn(settingUseCellularToUploadVideo);
        executeBindingsOn(checkFileIntegrity);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): settingUseCellularToUploadVideo
        flag 1 (0x2L): vm.albumConflictRuleSting
        flag 2 (0x4L): autoUploadConflictPolicyForFolder
        flag 3 (0x8L): autoUploadConflictPolicyForAlbum
        flag 4 (0x10L): vm.hasAlbumSetting
        flag 5 (0x20L): vm.uploadHeifMode
        flag 6 (0x40L): vm.folderConflictRuleSting
        flag 7 (0x80L): vm.usingMobileNetwork
        flag 8 (0x100L): heifUploadMode
        flag 9 (0x200L): vm.hasFolderSetting
        flag 10 (0x400L): settingSkipDownloadFolder
        flag 11 (0x800L): checkFileIntegrity
        flag 12 (0x1000L): vm
        flag 13 (0x2000L): null
    flag mapping end*/
}
