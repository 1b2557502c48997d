/*
 * Binds a settings view model to a scrolling screen made of three included bindings: an
 * album-settings group, a common-settings group and a bottom button. Changes are tracked as bits
 * in one long mask. The LiveData callbacks in onFieldChange, setVm and invalidateAll each set
 * bits. executeBindings takes a snapshot of the mask and clears it, then reads only the view-model
 * values whose bits are set and re-registers their LiveData observers. It then pushes the derived
 * strings, switch handlers and click handlers into the included bindings and runs those bindings
 * in the same pass.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.zendavel.qfile.R;
import com.zendavel.qfile.commom.ext.ContextExtKt;
import com.zendavel.qfile.ui.databind.EventClickHandler;
import com.zendavel.qfile.ui.databind.SwitchHandler;
import com.zendavel.qfile.ui.main.menu.settings.autoupload.viewmodel.AlbumAutoUploadSetting;
import com.zendavel.qfile.ui.main.menu.settings.autoupload.viewmodel.CommonAutoUploadSetting;
import com.zendavel.qfile.ui.main.menu.settings.autoupload.viewmodel.SetUpAlbumAutoUploadVm;
import com.lanmetro.common.library.database.data.QCL_DeviceAlbumItem;

import java.util.List;

/**
 * Each observable input owns one bit of mDirtyFlags, and each output is written only when a bit it
 * depends on is set. Bit 12 stands for the vm itself, and bit 13 is set only by invalidateAll, to
 * apply values that never change.
 */
public class SettingAlbumAutoUploadConfirmBindingImpl extends SettingAlbumAutoUploadConfirmBinding {

    /**
     * Describes the five binding slots that mapBindings fills. Slot 1, the LinearLayout, hosts
     * three includes, which land in slots 2, 3 and 4 in the order of the layout arrays.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(1, 
            new String[] {"setting_auto_upload_album_setting", "setting_auto_upload_common", "base_bottom_btn"},
            new int[] {2, 3, 4},
            new int[] {R.layout.setting_auto_upload_album_setting, R.layout.setting_auto_upload_common, R.layout.base_bottom_btn});
        // The layout has no views that are looked up by ID alone, so no id table is passed.
        sViewsWithIds = null;
    }
    /**
     * Slot 0 of the binding array, the root view of the layout.
     */
    @NonNull
    private final ScrollView mboundView0;
    /**
     * Slot 1, the container into which the three included layouts are placed.
     */
    @NonNull
    private final LinearLayout mboundView1;

    public SettingAlbumAutoUploadConfirmBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root view and returns an array of size 5 whose indexes match the
        // slot numbers used in sIncludes.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private SettingAlbumAutoUploadConfirmBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 12 tells the base class how many local field slots to reserve for observers,
        // matching cases 0 to 11 in onFieldChange. Slots 2, 3 and 4 of the array are cast to the
        // types of the included bindings.
        super(bindingComponent, root, 12
            , (SettingAutoUploadAlbumSettingBinding) bindings[2]
            , (SettingAutoUploadCommonBinding) bindings[3]
            , (BaseBottomBtnBinding) bindings[4]
            );
        this.mboundView0 = (ScrollView) bindings[0];
        // Clears the tag that mapBindings used to locate this view, so the view no longer carries
        // layout tag data.
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Marks each included binding as contained by this one, so the included binding's rebind
        // requests are routed through this outer binding.
        setContainedBinding(this.albumAutoUploadSettingGroup);
        setContainedBinding(this.autouUploadCommmonSettingGroup);
        setContainedBinding(this.confirmAlbumSetting);
        setRootTag(root);
        // Forces the first full bind, so every view starts from the current vm state, or from null
        // defaults before a vm is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The value is assigned rather than OR-ed in, but no pending bit is lost. Bit
                // 0x2000 is part of every mask tested in executeBindings (0x3edb, 0x3402, 0x3000,
                // 0x3001 and so on), so this bit alone makes every branch run.
                mDirtyFlags = 0x2000L;
        }
        // The included bindings are invalidated as well, so their own views are fully refreshed
        // when executeBindingsOn runs them.
        albumAutoUploadSettingGroup.invalidateAll();
        autouUploadCommmonSettingGroup.invalidateAll();
        confirmAlbumSetting.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Checks pending work here first, then in each included binding in turn; any pending
            // work anywhere makes the screen count as not yet bound.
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
        // 206 is the variable id that this class also passes to notifyPropertyChanged in setVm.
        // Any other id is not handled here, and the method reports false so the caller knows the
        // variable was not set.
        if (206 == variableId) {
            setVm((SetUpAlbumAutoUploadVm) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable SetUpAlbumAutoUploadVm Vm) {
        // A null vm is accepted. executeBindings then leaves every read value at its null, 0 or
        // false default and pushes those defaults to the views.
        this.mVm = Vm;
        synchronized(this) {
            // Bit 0x1000 is in every mask except the bare 0x2000 test. So a new vm refreshes every
            // input, handler and string, but not the constant button text and enabled state.
            mDirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(206);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // Passes the same owner down, so LiveData observed inside the included bindings follows
        // the same lifecycle as this screen.
        super.setLifecycleOwner(lifecycleOwner);
        albumAutoUploadSettingGroup.setLifecycleOwner(lifecycleOwner);
        autouUploadCommmonSettingGroup.setLifecycleOwner(lifecycleOwner);
        confirmAlbumSetting.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration, and slot n sets bit 1 <<
        // n. For example, slot 10 (sourceType) sets 0x400, which is picked up by the 0x3402 mask
        // in executeBindings. Unknown slots return false, and no rebind follows.
        switch (localFieldId) {
            case 0 :
                return onChangeVmCommonSettingUploadHeifMode((MutableLiveData<Integer>) object, fieldId);
            case 1 :
                return onChangeVmAlbumSettingCustomAlbum((MutableLiveData<List<QCL_DeviceAlbumItem>>) object, fieldId);
            case 2 :
                return onChangeConfirmAlbumSetting((BaseBottomBtnBinding) object, fieldId);
            case 3 :
                return onChangeVmAlbumSettingNasNickName((LiveData<String>) object, fieldId);
            case 4 :
                return onChangeVmAlbumSettingConflictRuleSting((LiveData<Integer>) object, fieldId);
            case 5 :
                return onChangeAlbumAutoUploadSettingGroup((SettingAutoUploadAlbumSettingBinding) object, fieldId);
            case 6 :
                return onChangeVmAlbumSettingDestinationDisplayPath((MutableLiveData<String>) object, fieldId);
            case 7 :
                return onChangeVmAlbumSettingUploadFromDate((MutableLiveData<String>) object, fieldId);
            case 8 :
                return onChangeAutouUploadCommmonSettingGroup((SettingAutoUploadCommonBinding) object, fieldId);
            case 9 :
                return onChangeVmAlbumSettingFolderStructureString((LiveData<Integer>) object, fieldId);
            case 10 :
                return onChangeVmAlbumSettingSourceType((MutableLiveData<Integer>) object, fieldId);
            case 11 :
                return onChangeVmAlbumSettingUploadRule((MutableLiveData<Integer>) object, fieldId);
        }
        return false;
    }
    /**
     * A LiveData change arrives with fieldId 0. Only that case marks the bit and returns true,
     * which lets the base class schedule a rebind; any other field id is ignored.
     */
    private boolean onChangeVmCommonSettingUploadHeifMode(MutableLiveData<Integer> VmCommonSettingUploadHeifMode, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmAlbumSettingCustomAlbum(MutableLiveData<List<QCL_DeviceAlbumItem>> VmAlbumSettingCustomAlbum, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 2 is the included button binding. Its bit 0x4 is outside every mask in executeBindings,
     * so this flag alone changes no view here.
     */
    private boolean onChangeConfirmAlbumSetting(BaseBottomBtnBinding ConfirmAlbumSetting, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmAlbumSettingNasNickName(LiveData<String> VmAlbumSettingNasNickName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmAlbumSettingConflictRuleSting(LiveData<Integer> VmAlbumSettingConflictRuleSting, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x20 for the included album group, like bit 0x4, appears in no mask of executeBindings.
     */
    private boolean onChangeAlbumAutoUploadSettingGroup(SettingAutoUploadAlbumSettingBinding AlbumAutoUploadSettingGroup, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmAlbumSettingDestinationDisplayPath(MutableLiveData<String> VmAlbumSettingDestinationDisplayPath, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmAlbumSettingUploadFromDate(MutableLiveData<String> VmAlbumSettingUploadFromDate, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x100 for the included common group is also absent from every mask, so setting it only
     * makes hasPendingBindings report true.
     */
    private boolean onChangeAutouUploadCommmonSettingGroup(SettingAutoUploadCommonBinding AutouUploadCommmonSettingGroup, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmAlbumSettingFolderStructureString(LiveData<Integer> VmAlbumSettingFolderStructureString, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmAlbumSettingSourceType(MutableLiveData<Integer> VmAlbumSettingSourceType, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmAlbumSettingUploadRule(MutableLiveData<Integer> VmAlbumSettingUploadRule, int fieldId) {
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
        // The mask is copied and cleared under the same lock that the setters use. A change that
        // arrives while binding runs sets a new bit and gets another pass instead of being wiped
        // out.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Every local starts at null, 0 or false. When the vm or one of its sub-settings is null,
        // these defaults are what get written to the included bindings.
        Integer vmCommonSettingUploadHeifModeGetValue = null;
        String vmAlbumSettingNasNickNameGetValue = null;
        int vmCommonSettingUploadHeifModeGetValueSafeUnbox = 0;
        AlbumAutoUploadSetting vmAlbumSetting = null;
        String vmAlbumSettingDestinationDisplayPathGetValue = null;
        Integer vmAlbumSettingConflictRuleStingGetValue = null;
        int vmAlbumSettingConflictRuleStingGetValueSafeUnbox = 0;
        String vmAlbumSettingConflictRuleStingString = null;
        EventClickHandler vmAlbumSettingFolderStructureClickHandler = null;
        EventClickHandler vmAlbumSettingUploadRuleClickHandler = null;
        SwitchHandler vmAlbumSettingUserOriginalFileNAmeSwitchHandler = null;
        SwitchHandler vmCommonSettingIgnoreDownloadFolderSwitch = null;
        SwitchHandler vmCommonSettingUsingMobileNetworkSwitch = null;
        EventClickHandler vmAlbumSettingDestinationClickHandler = null;
        Integer vmAlbumSettingFolderStructureStringGetValue = null;
        int vmAlbumSettingFolderStructureStringGetValueSafeUnbox = 0;
        String vmAlbumSettingFolderStructureStringString = null;
        CommonAutoUploadSetting vmCommonSetting = null;
        SwitchHandler vmCommonSettingUploadVideoUsingMobileNetworkSwitch = null;
        SwitchHandler vmCommonSettingBackgroundUploadSwitch = null;
        boolean vmCommonSettingShowUploadHeifSetting = false;
        SetUpAlbumAutoUploadVm vm = mVm;
        SwitchHandler vmCommonSettingShowTransferStatusOnNotificationSwitch = null;
        String vmAlbumSettingSettingSourceString = null;
        String vmAlbumSettingDestinationString = null;
        EventClickHandler vmConfirmEvent = null;
        SwitchHandler vmCommonSettingUploadWhenChargingSwitch = null;
        EventClickHandler vmCommonSettingHeifModeClickHandler = null;
        EventClickHandler vmAlbumSettingConflictRuleEventClickHandler = null;
        String vmAlbumSettingUploadRuleString = null;
        MutableLiveData<Integer> vmCommonSettingUploadHeifMode = null;
        LiveData<Integer> vmAlbumSettingConflictRuleSting = null;
        LiveData<String> vmAlbumSettingNasNickName = null;
        MutableLiveData<String> vmAlbumSettingUploadFromDate = null;
        String vmAlbumSettingUploadFromDateGetValue = null;
        MutableLiveData<Integer> vmAlbumSettingUploadRule = null;
        Integer vmAlbumSettingUploadRuleGetValue = null;
        int vmAlbumSettingUploadRuleGetValueSafeUnbox = 0;
        MutableLiveData<List<QCL_DeviceAlbumItem>> vmAlbumSettingCustomAlbum = null;
        List<QCL_DeviceAlbumItem> vmAlbumSettingCustomAlbumGetValue = null;
        String vmCommonSettingHeifModeString = null;
        LiveData<Integer> vmAlbumSettingFolderStructureString = null;
        MutableLiveData<Integer> vmAlbumSettingSourceType = null;
        Integer vmAlbumSettingSourceTypeGetValue = null;
        int vmAlbumSettingSourceTypeGetValueSafeUnbox = 0;
        MutableLiveData<String> vmAlbumSettingDestinationDisplayPath = null;

        // 0x3edb joins the bits for all vm-derived inputs plus 12 and 13. It leaves out bits 2, 5
        // and 8, so a change flagged only by an included binding skips every read.
        if ((dirtyFlags & 0x3edbL) != 0) {


            // 0x3eda is the same mask without bit 0, the only input that lives under
            // commonSetting, so a HEIF-mode-only change skips the album reads.
            if ((dirtyFlags & 0x3edaL) != 0) {

                    if (vm != null) {
                        // read vm.albumSetting
                        vmAlbumSetting = vm.getAlbumSetting();
                    }

                    // The handlers are plain getters with no observer, so they are re-read only
                    // when the vm is replaced or everything is invalidated.
                    if ((dirtyFlags & 0x3000L) != 0) {
                        if (vmAlbumSetting != null) {
                            // read vm.albumSetting.folderStructureClickHandler
                            vmAlbumSettingFolderStructureClickHandler = vmAlbumSetting.getFolderStructureClickHandler();
                            // read vm.albumSetting.uploadRuleClickHandler
                            vmAlbumSettingUploadRuleClickHandler = vmAlbumSetting.getUploadRuleClickHandler();
                            // read vm.albumSetting.userOriginalFileNAmeSwitchHandler
                            vmAlbumSettingUserOriginalFileNAmeSwitchHandler = vmAlbumSetting.getUserOriginalFileNAmeSwitchHandler();
                            // read vm.albumSetting.destinationClickHandler
                            vmAlbumSettingDestinationClickHandler = vmAlbumSetting.getDestinationClickHandler();
                            // read vm.albumSetting.conflictRuleEventClickHandler
                            vmAlbumSettingConflictRuleEventClickHandler = vmAlbumSetting.getFileConflictRuleEventClickHandler();
                        }
                    }

                    // customAlbum and sourceType are read together because the source string needs
                    // both. If only sourceType changes, bit 0x400 brings both back in and rebuilds
                    // the string.
                    if ((dirtyFlags & 0x3402L) != 0) {

                        if (vmAlbumSetting != null) {
                            // read vm.albumSetting.customAlbum
                            vmAlbumSettingCustomAlbum = vmAlbumSetting.getCustomAlbum();
                            // read vm.albumSetting.sourceType
                            vmAlbumSettingSourceType = vmAlbumSetting.getSourceType();
                        }
                        // Moves each observer slot to the current LiveData object, or drops it
                        // when the object is null, so a replaced vm stops feeding the old objects'
                        // changes into this binding.
                        updateLiveDataRegistration(1, vmAlbumSettingCustomAlbum);
                        updateLiveDataRegistration(10, vmAlbumSettingSourceType);


                        if (vmAlbumSettingCustomAlbum != null) {
                            // read vm.albumSetting.customAlbum.getValue()
                            vmAlbumSettingCustomAlbumGetValue = vmAlbumSettingCustomAlbum.getValue();
                        }
                        if (vmAlbumSettingSourceType != null) {
                            // read vm.albumSetting.sourceType.getValue()
                            vmAlbumSettingSourceTypeGetValue = vmAlbumSettingSourceType.getValue();
                        }


                        // read ViewDataBinding.safeUnbox(vm.albumSetting.sourceType.getValue())
                        vmAlbumSettingSourceTypeGetValueSafeUnbox = ViewDataBinding.safeUnbox(vmAlbumSettingSourceTypeGetValue);


                        // The source type passed here is 0 when the LiveData is missing or holds
                        // null, because safeUnbox just above turns a null Integer into 0. The
                        // album list may be null.
                        if (vmAlbumSetting != null) {
                            // read vm.albumSetting.getSettingSourceString(getRootContext(), safeUnbox(vm.albumSetting.sourceType.getValue()), vm.albumSetting.customAlbum.getValue())
                            vmAlbumSettingSettingSourceString = vmAlbumSetting.getSettingSourceString(getRoot().getContext(), vmAlbumSettingSourceTypeGetValueSafeUnbox, vmAlbumSettingCustomAlbumGetValue);
                        }
                    }

                    // 0x3048 covers nasNickName (bit 3) and destinationDisplayPath (bit 6), the
                    // two values the destination string is built from.
                    if ((dirtyFlags & 0x3048L) != 0) {

                        if (vmAlbumSetting != null) {
                            // read vm.albumSetting.nasNickName
                            vmAlbumSettingNasNickName = vmAlbumSetting.getNasNickName();
                            // read vm.albumSetting.destinationDisplayPath
                            vmAlbumSettingDestinationDisplayPath = vmAlbumSetting.getDestinationDisplayPath();
                        }
                        updateLiveDataRegistration(3, vmAlbumSettingNasNickName);
                        updateLiveDataRegistration(6, vmAlbumSettingDestinationDisplayPath);


                        if (vmAlbumSettingNasNickName != null) {
                            // read vm.albumSetting.nasNickName.getValue()
                            vmAlbumSettingNasNickNameGetValue = vmAlbumSettingNasNickName.getValue();
                        }
                        if (vmAlbumSettingDestinationDisplayPath != null) {
                            // read vm.albumSetting.destinationDisplayPath.getValue()
                            vmAlbumSettingDestinationDisplayPathGetValue = vmAlbumSettingDestinationDisplayPath.getValue();
                        }


                        // Either value may be null here, if its LiveData is missing or not yet
                        // set; getDestinationString receives them as they are.
                        if (vmAlbumSetting != null) {
                            // read vm.albumSetting.getDestinationString(getRootContext(), vm.albumSetting.nasNickName.getValue(), vm.albumSetting.destinationDisplayPath.getValue())
                            vmAlbumSettingDestinationString = vmAlbumSetting.getDestinationString(getRoot().getContext(), vmAlbumSettingNasNickNameGetValue, vmAlbumSettingDestinationDisplayPathGetValue);
                        }
                    }

                    // 0x3010 covers only the conflict-rule LiveData (bit 4). Its Integer value is
                    // unboxed, with null becoming 0, and passed as the int argument to
                    // getStringSafe.
                    if ((dirtyFlags & 0x3010L) != 0) {

                        if (vmAlbumSetting != null) {
                            // read vm.albumSetting.conflictRuleSting
                            vmAlbumSettingConflictRuleSting = vmAlbumSetting.getFileConflictRuleSting();
                        }
                        updateLiveDataRegistration(4, vmAlbumSettingConflictRuleSting);


                        if (vmAlbumSettingConflictRuleSting != null) {
                            // read vm.albumSetting.conflictRuleSting.getValue()
                            vmAlbumSettingConflictRuleStingGetValue = vmAlbumSettingConflictRuleSting.getValue();
                        }


                        // read ViewDataBinding.safeUnbox(vm.albumSetting.conflictRuleSting.getValue())
                        vmAlbumSettingConflictRuleStingGetValueSafeUnbox = ViewDataBinding.safeUnbox(vmAlbumSettingConflictRuleStingGetValue);
                        // read ContextExtKt.getStringSafe(getRootContext(), safeUnbox(vm.albumSetting.conflictRuleSting.getValue()))
                        vmAlbumSettingConflictRuleStingString = ContextExtKt.getStringSafe(getRoot().getContext(), vmAlbumSettingConflictRuleStingGetValueSafeUnbox);
                    }

                    // 0x3880 covers uploadFromDate (bit 7) and uploadRule (bit 11). Both feed one
                    // string, so a change to either one re-reads both.
                    if ((dirtyFlags & 0x3880L) != 0) {

                        if (vmAlbumSetting != null) {
                            // read vm.albumSetting.uploadFromDate
                            vmAlbumSettingUploadFromDate = vmAlbumSetting.getUploadFromDate();
                            // read vm.albumSetting.uploadRule
                            vmAlbumSettingUploadRule = vmAlbumSetting.getUploadRule();
                        }
                        updateLiveDataRegistration(7, vmAlbumSettingUploadFromDate);
                        updateLiveDataRegistration(11, vmAlbumSettingUploadRule);


                        if (vmAlbumSettingUploadFromDate != null) {
                            // read vm.albumSetting.uploadFromDate.getValue()
                            vmAlbumSettingUploadFromDateGetValue = vmAlbumSettingUploadFromDate.getValue();
                        }
                        if (vmAlbumSettingUploadRule != null) {
                            // read vm.albumSetting.uploadRule.getValue()
                            vmAlbumSettingUploadRuleGetValue = vmAlbumSettingUploadRule.getValue();
                        }


                        // read ViewDataBinding.safeUnbox(vm.albumSetting.uploadRule.getValue())
                        vmAlbumSettingUploadRuleGetValueSafeUnbox = ViewDataBinding.safeUnbox(vmAlbumSettingUploadRuleGetValue);


                        // The rule is passed as 0 when its value is missing, and the start date
                        // may be null.
                        if (vmAlbumSetting != null) {
                            // read vm.albumSetting.getUploadRuleString(getRootContext(), safeUnbox(vm.albumSetting.uploadRule.getValue()), vm.albumSetting.uploadFromDate.getValue())
                            vmAlbumSettingUploadRuleString = vmAlbumSetting.getUploadRuleString(getRoot().getContext(), vmAlbumSettingUploadRuleGetValueSafeUnbox, vmAlbumSettingUploadFromDateGetValue);
                        }
                    }

                    // 0x3200 covers folderStructureString (bit 9). As with the conflict rule, the
                    // value is unboxed and passed to getStringSafe, with a null value giving 0.
                    if ((dirtyFlags & 0x3200L) != 0) {

                        if (vmAlbumSetting != null) {
                            // read vm.albumSetting.folderStructureString
                            vmAlbumSettingFolderStructureString = vmAlbumSetting.getFolderStructureString();
                        }
                        updateLiveDataRegistration(9, vmAlbumSettingFolderStructureString);


                        if (vmAlbumSettingFolderStructureString != null) {
                            // read vm.albumSetting.folderStructureString.getValue()
                            vmAlbumSettingFolderStructureStringGetValue = vmAlbumSettingFolderStructureString.getValue();
                        }


                        // read ViewDataBinding.safeUnbox(vm.albumSetting.folderStructureString.getValue())
                        vmAlbumSettingFolderStructureStringGetValueSafeUnbox = ViewDataBinding.safeUnbox(vmAlbumSettingFolderStructureStringGetValue);
                        // read ContextExtKt.getStringSafe(getRootContext(), safeUnbox(vm.albumSetting.folderStructureString.getValue()))
                        vmAlbumSettingFolderStructureStringString = ContextExtKt.getStringSafe(getRoot().getContext(), vmAlbumSettingFolderStructureStringGetValueSafeUnbox);
                    }
            }
            // 0x3001 covers the HEIF-mode LiveData (bit 0) plus vm and full invalidation, the only
            // observed input under commonSetting.
            if ((dirtyFlags & 0x3001L) != 0) {

                    if (vm != null) {
                        // read vm.commonSetting
                        vmCommonSetting = vm.getCommonSetting();
                    }

                    // The common switch handlers and showUploadHeifSetting are not observed, so
                    // they are refreshed only on a new vm or a full invalidation.
                    if ((dirtyFlags & 0x3000L) != 0) {
                        if (vmCommonSetting != null) {
                            // read vm.commonSetting.ignoreDownloadFolderSwitch
                            vmCommonSettingIgnoreDownloadFolderSwitch = vmCommonSetting.getIgnoreDownloadFolderSwitch();
                            // read vm.commonSetting.usingMobileNetworkSwitch
                            vmCommonSettingUsingMobileNetworkSwitch = vmCommonSetting.getUsingMobileNetworkSwitch();
                            // read vm.commonSetting.showUploadHeifSetting
                            vmCommonSettingShowUploadHeifSetting = vmCommonSetting.getShowUploadHeifSetting();
                            // read vm.commonSetting.uploadWhenChargingSwitch
                            vmCommonSettingUploadWhenChargingSwitch = vmCommonSetting.getUploadWhenChargingSwitch();
                            // read vm.commonSetting.heifModeClickHandler
                            vmCommonSettingHeifModeClickHandler = vmCommonSetting.getHeifModeClickHandler();
                            // read vm.commonSetting.backgroundUploadSwitch
                            vmCommonSettingBackgroundUploadSwitch = vmCommonSetting.getBackgroundUploadSwitch();
                            // read vm.commonSetting.showTransferStatusOnNotificationSwitch
                            vmCommonSettingShowTransferStatusOnNotificationSwitch = vmCommonSetting.getShowTransferStatusOnNotificationSwitch();
                            // read vm.commonSetting.uploadVideoUsingMobileNetworkSwitch
                            vmCommonSettingUploadVideoUsingMobileNetworkSwitch = vmCommonSetting.getUploadVideoUsingMobileNetworkSwitch();
                        }
                    }


                    // This read runs for every pass that enters the 0x3001 block, so the observer
                    // registration on slot 0 always follows the current commonSetting.
                    if (vmCommonSetting != null) {
                        // read vm.commonSetting.uploadHeifMode
                        vmCommonSettingUploadHeifMode = vmCommonSetting.getUploadHeifMode();
                    }
                    updateLiveDataRegistration(0, vmCommonSettingUploadHeifMode);


                    if (vmCommonSettingUploadHeifMode != null) {
                        // read vm.commonSetting.uploadHeifMode.getValue()
                        vmCommonSettingUploadHeifModeGetValue = vmCommonSettingUploadHeifMode.getValue();
                    }


                    // read ViewDataBinding.safeUnbox(vm.commonSetting.uploadHeifMode.getValue())
                    vmCommonSettingUploadHeifModeGetValueSafeUnbox = ViewDataBinding.safeUnbox(vmCommonSettingUploadHeifModeGetValue);


                    // The HEIF mode reaches getHeifModeString as 0 when its LiveData is missing or
                    // empty.
                    if (vmCommonSetting != null) {
                        // read vm.commonSetting.getHeifModeString(getRootContext(), safeUnbox(vm.commonSetting.uploadHeifMode.getValue()))
                        vmCommonSettingHeifModeString = vmCommonSetting.getHeifModeString(getRoot().getContext(), vmCommonSettingUploadHeifModeGetValueSafeUnbox);
                    }
            }
            // The confirm handler comes straight from the vm, so it only changes when the vm does.
            if ((dirtyFlags & 0x3000L) != 0) {

                    if (vm != null) {
                        // read vm.confirmEvent
                        vmConfirmEvent = vm.getConfirmEvent();
                    }
            }
        }
        // Each write below is guarded by the same mask as the read that produced its value, so a
        // view is only touched when its value was just recomputed. Where the vm is null, that
        // value is null.
        if ((dirtyFlags & 0x3402L) != 0) {

            this.albumAutoUploadSettingGroup.setSourceString(vmAlbumSettingSettingSourceString);
        }
        // Every handler and the showHeifSetting flag are pushed together on a vm change, since
        // they were read as one group under the same mask.
        if ((dirtyFlags & 0x3000L) != 0) {

            this.albumAutoUploadSettingGroup.setDestClickHandler(vmAlbumSettingDestinationClickHandler);
            this.albumAutoUploadSettingGroup.setFolderStructClickHandler(vmAlbumSettingFolderStructureClickHandler);
            this.albumAutoUploadSettingGroup.setAutoUploadRuleClickHandler(vmAlbumSettingUploadRuleClickHandler);
            this.albumAutoUploadSettingGroup.setConflictPolicyClickHandler(vmAlbumSettingConflictRuleEventClickHandler);
            this.albumAutoUploadSettingGroup.setUserOriginalSwitchHandler(vmAlbumSettingUserOriginalFileNAmeSwitchHandler);
            this.autouUploadCommmonSettingGroup.setUseCellularUploadSwitch(vmCommonSettingUsingMobileNetworkSwitch);
            this.autouUploadCommmonSettingGroup.setUseCellularToUploadVideoSwitch(vmCommonSettingUploadVideoUsingMobileNetworkSwitch);
            this.autouUploadCommmonSettingGroup.setDataTransferInBackgroundSwitch(vmCommonSettingBackgroundUploadSwitch);
            this.autouUploadCommmonSettingGroup.setTransferOnlyWhenChargingSwitch(vmCommonSettingUploadWhenChargingSwitch);
            this.autouUploadCommmonSettingGroup.setShowTransferStatusInNotification(vmCommonSettingShowTransferStatusOnNotificationSwitch);
            this.autouUploadCommmonSettingGroup.setIgnoreOfflineFolderFile(vmCommonSettingIgnoreDownloadFolderSwitch);
            this.autouUploadCommmonSettingGroup.setShowHeifSetting(vmCommonSettingShowUploadHeifSetting);
            this.autouUploadCommmonSettingGroup.setHeifClickHandler(vmCommonSettingHeifModeClickHandler);
            this.confirmAlbumSetting.setBtnClickHandler(vmConfirmEvent);
        }
        // The destination text is written whenever nasNickName or destinationDisplayPath changes,
        // using the string built in the 0x3048 read block.
        if ((dirtyFlags & 0x3048L) != 0) {

            this.albumAutoUploadSettingGroup.setDestString(vmAlbumSettingDestinationString);
        }
        if ((dirtyFlags & 0x3200L) != 0) {

            this.albumAutoUploadSettingGroup.setFolderStructString(vmAlbumSettingFolderStructureStringString);
        }
        // Written for uploadRule or uploadFromDate changes, using the string built under the same
        // 0x3880 mask.
        if ((dirtyFlags & 0x3880L) != 0) {

            this.albumAutoUploadSettingGroup.setAutoUploadRuleString(vmAlbumSettingUploadRuleString);
        }
        if ((dirtyFlags & 0x3010L) != 0) {

            this.albumAutoUploadSettingGroup.setConflictPolicyString(vmAlbumSettingConflictRuleStingString);
        }
        // The HEIF-mode text is refreshed on every HEIF-mode change; the visibility flag is
        // refreshed only under 0x3000 above.
        if ((dirtyFlags & 0x3001L) != 0) {

            this.autouUploadCommmonSettingGroup.setHeifModeString(vmCommonSettingHeifModeString);
        }
        // Bit 13 is set only by invalidateAll, so the enabled state and the save label are applied
        // on the first bind and on each full invalidation, never on a vm change alone.
        if ((dirtyFlags & 0x2000L) != 0) {

            this.confirmAlbumSetting.setIsEnable(true);
            this.confirmAlbumSetting.setBtnText(getRoot().getResources().getString(R.string.save));
        }
        // Runs the included bindings after all values have been pushed into them, so they update
        // their own views in the same pass with the new inputs.
        executeBindingsOn(albumAutoUploadSettingGroup);
        executeBindingsOn(autouUploadCommmonSettingGroup);
        executeBindingsOn(confirmAlbumSetting);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.commonSetting.uploadHeifMode
        flag 1 (0x2L): vm.albumSetting.customAlbum
        flag 2 (0x4L): confirmAlbumSetting
        flag 3 (0x8L): vm.albumSetting.nasNickName
        flag 4 (0x10L): vm.albumSetting.conflictRuleSting
        flag 5 (0x20L): albumAutoUploadSettingGroup
        flag 6 (0x40L): vm.albumSetting.destinationDisplayPath
        flag 7 (0x80L): vm.albumSetting.uploadFromDate
        flag 8 (0x100L): autouUploadCommmonSettingGroup
        flag 9 (0x200L): vm.albumSetting.folderStructureString
        flag 10 (0x400L): vm.albumSetting.sourceType
        flag 11 (0x800L): vm.albumSetting.uploadRule
        flag 12 (0x1000L): vm
        flag 13 (0x2000L): null
    flag mapping end*/
}
