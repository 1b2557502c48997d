/*
 * Binds an auto-upload settings screen made of a root LinearLayout and two LinearLayout groups of
 * included rows: four plain switch rows, three single-line setting items and three two-line switch
 * rows. Thirteen variables (handlers, strings and one Boolean) arrive through setters or
 * setVariable. Each one stores its value, sets one bit in mDirtyFlags and requests a rebind.
 * Included rows and one LiveData report their changes through onFieldChange, which sets bits 0–10.
 * executeBindings takes and clears the bits, pushes only the values whose bits are set into the
 * child bindings, then runs each child's bindings. invalidateAll sets bit 24, which every mask
 * includes, so the next pass rewrites everything, including fixed titles read from resources.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt;

public class SettingAutoUploadCommon2BindingImpl extends SettingAutoUploadCommon2Binding {

    /**
     * Describes which slots of the binding array hold included layouts and which layout each one
     * uses.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Null, so mapBindings gets no id-to-slot table and the slots come only from the three
     * containers and the ten includes.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The size 13 must match the count passed to mapBindings in the public constructor. Both
        // cover slots 0–12: slot 0 is the root, slots 1 and 2 are the group containers, and slots
        // 3–12 are the included rows.
        sIncludes = new ViewDataBinding.IncludedLayouts(13);
        // Slot 1's includes fill slots 3–7: four switch rows and one setting item. The names, slot
        // numbers and layout ids are parallel arrays and must stay in the same order, index by
        // index.
        sIncludes.setIncludes(1, 
            new String[] {"base_switch_item", "base_switch_item", "base_switch_item", "base_switch_item", "setting_base_item"},
            new int[] {3, 4, 5, 6, 7},
            new int[] {com.zendavel.qfile.R.layout.base_switch_item, com.zendavel.qfile.R.layout.base_switch_item, com.zendavel.qfile.R.layout.base_switch_item, com.zendavel.qfile.R.layout.base_switch_item,
                com.zendavel.qfile.R.layout.setting_base_item});
        // Slot 2's includes fill slots 8–12: two setting items and three two-line switch rows,
        // again as parallel arrays in matching order.
        sIncludes.setIncludes(2, 
            new String[] {"setting_base_item", "setting_base_two_line_switch", "setting_base_item", "setting_base_two_line_switch", "setting_base_two_line_switch"},
            new int[] {8, 9, 10, 11, 12},
            new int[] {com.zendavel.qfile.R.layout.setting_base_item, com.zendavel.qfile.R.layout.setting_base_two_line_switch, com.zendavel.qfile.R.layout.setting_base_item, com.zendavel.qfile.R.layout.setting_base_two_line_switch,
                com.zendavel.qfile.R.layout.setting_base_two_line_switch});
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * The root and the two group containers are held only so the constructor can clear their tags.
     * No step of executeBindings writes to them.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    private final android.widget.LinearLayout mboundView2;

    /**
     * mapBindings walks the inflated root and returns the 13-slot array that the private
     * constructor unpacks.
     */
    public SettingAutoUploadCommon2BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    /**
     * The 11 passed to super is the number of observable slots, matching localFieldId 0–10 in
     * onFieldChange and flag bits 0–10. The casts hand each included row to the superclass by
     * type: slots 3–6 are switch rows, slots 7, 8 and 10 are setting items, and slots 9, 11 and 12
     * are two-line switch rows. A layout whose includes differ from the static table would fail
     * here with ClassCastException.
     */
    private SettingAutoUploadCommon2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 11
            , (com.zendavel.qfile.databinding.SettingBaseItemBinding) bindings[8]
            , (com.zendavel.qfile.databinding.SettingBaseTwoLineSwitchBinding) bindings[12]
            , (com.zendavel.qfile.databinding.SettingBaseItemBinding) bindings[10]
            , (com.zendavel.qfile.databinding.SettingBaseItemBinding) bindings[7]
            , (com.zendavel.qfile.databinding.SettingBaseTwoLineSwitchBinding) bindings[9]
            , (com.zendavel.qfile.databinding.BaseSwitchItemBinding) bindings[5]
            , (com.zendavel.qfile.databinding.BaseSwitchItemBinding) bindings[6]
            , (com.zendavel.qfile.databinding.SettingBaseTwoLineSwitchBinding) bindings[11]
            , (com.zendavel.qfile.databinding.BaseSwitchItemBinding) bindings[3]
            , (com.zendavel.qfile.databinding.BaseSwitchItemBinding) bindings[4]
            );
        // Registers each included row as contained in this binding, so a rebind the row requests
        // is routed through this binding.
        setContainedBinding(this.autoUploadConflictPolicy);
        setContainedBinding(this.checkFileIntegrity);
        setContainedBinding(this.heifUploadMode);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clearing the tags removes the markers that let mapBindings find these views in the
        // layout.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        setContainedBinding(this.settingShowTransferStatusInNotification);
        setContainedBinding(this.settingSkipDownloadFolder);
        setContainedBinding(this.settingTransferInBackground);
        setContainedBinding(this.settingUploadOnlyInCharging);
        setContainedBinding(this.settingUploadThumbnailForRemote);
        setContainedBinding(this.settingUseCellularToUpload);
        setContainedBinding(this.settingUseCellularToUploadVideo);
        // setRootTag ties the root view to this binding so the binding can later be looked up from
        // the view.
        setRootTag(root);
        // Runs last, after every field is assigned, so the first pass can touch all rows. It also
        // replaces the all-ones initial flag value with bit 24 alone.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigns rather than ORs, so any pending bits are dropped. Bit 24 alone already makes
        // every branch of executeBindings run.
        synchronized(this) {
                mDirtyFlags = 0x1000000L;
        }
        // Each row is invalidated too, so its own next pass rewrites all of its views, not only
        // the values this binding hands it.
        settingUseCellularToUpload.invalidateAll();
        settingUseCellularToUploadVideo.invalidateAll();
        settingTransferInBackground.invalidateAll();
        settingUploadOnlyInCharging.invalidateAll();
        settingShowTransferStatusInNotification.invalidateAll();
        autoUploadConflictPolicy.invalidateAll();
        settingSkipDownloadFolder.invalidateAll();
        heifUploadMode.invalidateAll();
        settingUploadThumbnailForRemote.invalidateAll();
        checkFileIntegrity.invalidateAll();
        // requestRebind schedules executeBindings instead of running it at once.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Returns true as soon as this binding has any dirty bit or any included row reports
        // pending work. The rows are checked in a fixed order and the first hit returns. The
        // result is false only when all eleven sources are clean.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (settingUseCellularToUpload.hasPendingBindings()) {
            return true;
        }
        if (settingUseCellularToUploadVideo.hasPendingBindings()) {
            return true;
        }
        if (settingTransferInBackground.hasPendingBindings()) {
            return true;
        }
        if (settingUploadOnlyInCharging.hasPendingBindings()) {
            return true;
        }
        if (settingShowTransferStatusInNotification.hasPendingBindings()) {
            return true;
        }
        if (autoUploadConflictPolicy.hasPendingBindings()) {
            return true;
        }
        if (settingSkipDownloadFolder.hasPendingBindings()) {
            return true;
        }
        if (heifUploadMode.hasPendingBindings()) {
            return true;
        }
        if (settingUploadThumbnailForRemote.hasPendingBindings()) {
            return true;
        }
        if (checkFileIntegrity.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (38 == variableId) {
            setCheckFileIntegritySwitchHandler((com.zendavel.qfile.ui.databind.SwitchHandler) variable);
        }
        else if (325 == variableId) {
            setUseCellularUploadSwitch((com.zendavel.qfile.ui.databind.SwitchHandler) variable);
        }
        else if (231 == variableId) {
            setShowHeifSetting((java.lang.Boolean) variable);
        }
        else if (46 == variableId) {
            setConflictPolicyClickHandler((com.zendavel.qfile.ui.databind.ClickHandler) variable);
        }
        else if (47 == variableId) {
            setConflictPolicyString((java.lang.String) variable);
        }
        else if (57 == variableId) {
            setDataTransferInBackgroundSwitch((com.zendavel.qfile.ui.databind.SwitchHandler) variable);
        }
        else if (315 == variableId) {
            setTransferOnlyWhenChargingSwitch((com.zendavel.qfile.ui.databind.SwitchHandler) variable);
        }
        else if (321 == variableId) {
            setUploadThumbnailForRemote((com.zendavel.qfile.ui.databind.SwitchHandler) variable);
        }
        else if (103 == variableId) {
            setHeifClickHandler((com.zendavel.qfile.ui.databind.ClickHandler) variable);
        }
        else if (113 == variableId) {
            setIgnoreOfflineFolderFile((com.zendavel.qfile.ui.databind.SwitchHandler) variable);
        }
        else if (324 == variableId) {
            setUseCellularToUploadVideoSwitch((com.zendavel.qfile.ui.databind.SwitchHandler) variable);
        }
        else if (277 == variableId) {
            setShowTransferStatusInNotification((com.zendavel.qfile.ui.databind.ClickHandler) variable);
        }
        else if (104 == variableId) {
            setHeifModeString((java.lang.String) variable);
        }
        else {
            // An id not listed leaves the binding untouched and returns false, so the caller can
            // tell this layout has no such variable.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCheckFileIntegritySwitchHandler(@Nullable com.zendavel.qfile.ui.databind.SwitchHandler CheckFileIntegritySwitchHandler) {
        this.mCheckFileIntegritySwitchHandler = CheckFileIntegritySwitchHandler;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(38);
        super.requestRebind();
    }
    @Override
    public void setUseCellularUploadSwitch(@Nullable com.zendavel.qfile.ui.databind.SwitchHandler UseCellularUploadSwitch) {
        this.mUseCellularUploadSwitch = UseCellularUploadSwitch;
        synchronized(this) {
            mDirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(325);
        super.requestRebind();
    }
    @Override
    public void setShowHeifSetting(@Nullable java.lang.Boolean ShowHeifSetting) {
        this.mShowHeifSetting = ShowHeifSetting;
        synchronized(this) {
            mDirtyFlags |= 0x2000L;
        }
        notifyPropertyChanged(231);
        super.requestRebind();
    }
    @Override
    public void setConflictPolicyClickHandler(@Nullable com.zendavel.qfile.ui.databind.ClickHandler ConflictPolicyClickHandler) {
        this.mConflictPolicyClickHandler = ConflictPolicyClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x4000L;
        }
        notifyPropertyChanged(46);
        super.requestRebind();
    }
    @Override
    public void setConflictPolicyString(@Nullable java.lang.String ConflictPolicyString) {
        this.mConflictPolicyString = ConflictPolicyString;
        synchronized(this) {
            mDirtyFlags |= 0x8000L;
        }
        notifyPropertyChanged(47);
        super.requestRebind();
    }
    @Override
    public void setDataTransferInBackgroundSwitch(@Nullable com.zendavel.qfile.ui.databind.SwitchHandler DataTransferInBackgroundSwitch) {
        this.mDataTransferInBackgroundSwitch = DataTransferInBackgroundSwitch;
        synchronized(this) {
            mDirtyFlags |= 0x10000L;
        }
        notifyPropertyChanged(57);
        super.requestRebind();
    }
    @Override
    public void setTransferOnlyWhenChargingSwitch(@Nullable com.zendavel.qfile.ui.databind.SwitchHandler TransferOnlyWhenChargingSwitch) {
        this.mTransferOnlyWhenChargingSwitch = TransferOnlyWhenChargingSwitch;
        synchronized(this) {
            mDirtyFlags |= 0x20000L;
        }
        notifyPropertyChanged(315);
        super.requestRebind();
    }
    @Override
    public void setUploadThumbnailForRemote(@Nullable com.zendavel.qfile.ui.databind.SwitchHandler UploadThumbnailForRemote) {
        this.mUploadThumbnailForRemote = UploadThumbnailForRemote;
        synchronized(this) {
            mDirtyFlags |= 0x40000L;
        }
        notifyPropertyChanged(321);
        super.requestRebind();
    }
    @Override
    public void setHeifClickHandler(@Nullable com.zendavel.qfile.ui.databind.ClickHandler HeifClickHandler) {
        this.mHeifClickHandler = HeifClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x80000L;
        }
        notifyPropertyChanged(103);
        super.requestRebind();
    }
    @Override
    public void setIgnoreOfflineFolderFile(@Nullable com.zendavel.qfile.ui.databind.SwitchHandler IgnoreOfflineFolderFile) {
        this.mIgnoreOfflineFolderFile = IgnoreOfflineFolderFile;
        synchronized(this) {
            mDirtyFlags |= 0x100000L;
        }
        notifyPropertyChanged(113);
        super.requestRebind();
    }
    @Override
    public void setUseCellularToUploadVideoSwitch(@Nullable com.zendavel.qfile.ui.databind.SwitchHandler UseCellularToUploadVideoSwitch) {
        this.mUseCellularToUploadVideoSwitch = UseCellularToUploadVideoSwitch;
        synchronized(this) {
            mDirtyFlags |= 0x200000L;
        }
        notifyPropertyChanged(324);
        super.requestRebind();
    }
    @Override
    public void setShowTransferStatusInNotification(@Nullable com.zendavel.qfile.ui.databind.ClickHandler ShowTransferStatusInNotification) {
        this.mShowTransferStatusInNotification = ShowTransferStatusInNotification;
        synchronized(this) {
            mDirtyFlags |= 0x400000L;
        }
        notifyPropertyChanged(277);
        super.requestRebind();
    }
    @Override
    public void setHeifModeString(@Nullable java.lang.String HeifModeString) {
        this.mHeifModeString = HeifModeString;
        synchronized(this) {
            mDirtyFlags |= 0x800000L;
        }
        notifyPropertyChanged(104);
        super.requestRebind();
    }

    /**
     * Sets the LifecycleOwner for this DataBinding.
     * This will allow data that has been declared as "live" to notify changes.
     * @param lifecycleOwner - the LifecycleOwner whose state has to be used.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Passes the owner on to every included row, so LiveData observed inside the rows follows
        // the same lifecycle as the isChecked LiveData this binding observes.
        super.setLifecycleOwner(lifecycleOwner);
        settingUseCellularToUpload.setLifecycleOwner(lifecycleOwner);
        settingUseCellularToUploadVideo.setLifecycleOwner(lifecycleOwner);
        settingTransferInBackground.setLifecycleOwner(lifecycleOwner);
        settingUploadOnlyInCharging.setLifecycleOwner(lifecycleOwner);
        settingShowTransferStatusInNotification.setLifecycleOwner(lifecycleOwner);
        autoUploadConflictPolicy.setLifecycleOwner(lifecycleOwner);
        settingSkipDownloadFolder.setLifecycleOwner(lifecycleOwner);
        heifUploadMode.setLifecycleOwner(lifecycleOwner);
        settingUploadThumbnailForRemote.setLifecycleOwner(lifecycleOwner);
        checkFileIntegrity.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeSettingUseCellularToUploadVideo((com.zendavel.qfile.databinding.BaseSwitchItemBinding) object, fieldId);
            case 1 :
                return onChangeUseCellularUploadSwitchIsChecked((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeSettingShowTransferStatusInNotification((com.zendavel.qfile.databinding.SettingBaseItemBinding) object, fieldId);
            case 3 :
                return onChangeSettingUploadThumbnailForRemote((com.zendavel.qfile.databinding.SettingBaseTwoLineSwitchBinding) object, fieldId);
            case 4 :
                return onChangeHeifUploadMode((com.zendavel.qfile.databinding.SettingBaseItemBinding) object, fieldId);
            case 5 :
                return onChangeSettingUploadOnlyInCharging((com.zendavel.qfile.databinding.BaseSwitchItemBinding) object, fieldId);
            case 6 :
                return onChangeSettingUseCellularToUpload((com.zendavel.qfile.databinding.BaseSwitchItemBinding) object, fieldId);
            case 7 :
                return onChangeAutoUploadConflictPolicy((com.zendavel.qfile.databinding.SettingBaseItemBinding) object, fieldId);
            case 8 :
                return onChangeSettingSkipDownloadFolder((com.zendavel.qfile.databinding.SettingBaseTwoLineSwitchBinding) object, fieldId);
            case 9 :
                return onChangeCheckFileIntegrity((com.zendavel.qfile.databinding.SettingBaseTwoLineSwitchBinding) object, fieldId);
            case 10 :
                return onChangeSettingTransferInBackground((com.zendavel.qfile.databinding.BaseSwitchItemBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Only field id 0, the id for a change of the whole object, sets the bit. A change reported
     * for a single property returns false and triggers no rebind. Each handler below owns a
     * distinct bit from 0x1 to 0x400, equal to 1 shifted by its slot number.
     */
    private boolean onChangeSettingUseCellularToUploadVideo(com.zendavel.qfile.databinding.BaseSwitchItemBinding SettingUseCellularToUploadVideo, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2 belongs to the mask 0x1001002. A new value in this LiveData therefore makes
     * executeBindings reread it and update the enabled state of the cellular video row.
     */
    private boolean onChangeUseCellularUploadSwitchIsChecked(androidx.lifecycle.MutableLiveData<java.lang.Boolean> UseCellularUploadSwitchIsChecked, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * The row bits 0x1 and 0x4–0x400 appear in no mask of executeBindings. A pass started only by
     * them does its work in the executeBindingsOn calls at the end.
     */
    private boolean onChangeSettingShowTransferStatusInNotification(com.zendavel.qfile.databinding.SettingBaseItemBinding SettingShowTransferStatusInNotification, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSettingUploadThumbnailForRemote(com.zendavel.qfile.databinding.SettingBaseTwoLineSwitchBinding SettingUploadThumbnailForRemote, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeHeifUploadMode(com.zendavel.qfile.databinding.SettingBaseItemBinding HeifUploadMode, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSettingUploadOnlyInCharging(com.zendavel.qfile.databinding.BaseSwitchItemBinding SettingUploadOnlyInCharging, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSettingUseCellularToUpload(com.zendavel.qfile.databinding.BaseSwitchItemBinding SettingUseCellularToUpload, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAutoUploadConflictPolicy(com.zendavel.qfile.databinding.SettingBaseItemBinding AutoUploadConflictPolicy, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSettingSkipDownloadFolder(com.zendavel.qfile.databinding.SettingBaseTwoLineSwitchBinding SettingSkipDownloadFolder, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCheckFileIntegrity(com.zendavel.qfile.databinding.SettingBaseTwoLineSwitchBinding CheckFileIntegrity, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSettingTransferInBackground(com.zendavel.qfile.databinding.BaseSwitchItemBinding SettingTransferInBackground, int fieldId) {
        if (fieldId == 0) {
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads every variable into a local once, so each branch below uses the same value even if
        // a setter runs during the pass.
        com.zendavel.qfile.ui.databind.SwitchHandler checkFileIntegritySwitchHandler = mCheckFileIntegritySwitchHandler;
        com.zendavel.qfile.ui.databind.SwitchHandler useCellularUploadSwitch = mUseCellularUploadSwitch;
        java.lang.Boolean showHeifSetting = mShowHeifSetting;
        com.zendavel.qfile.ui.databind.ClickHandler conflictPolicyClickHandler = mConflictPolicyClickHandler;
        java.lang.String conflictPolicyString = mConflictPolicyString;
        com.zendavel.qfile.ui.databind.SwitchHandler dataTransferInBackgroundSwitch = mDataTransferInBackgroundSwitch;
        com.zendavel.qfile.ui.databind.SwitchHandler transferOnlyWhenChargingSwitch = mTransferOnlyWhenChargingSwitch;
        com.zendavel.qfile.ui.databind.SwitchHandler uploadThumbnailForRemote = mUploadThumbnailForRemote;
        com.zendavel.qfile.ui.databind.ClickHandler heifClickHandler = mHeifClickHandler;
        com.zendavel.qfile.ui.databind.SwitchHandler ignoreOfflineFolderFile = mIgnoreOfflineFolderFile;
        com.zendavel.qfile.ui.databind.SwitchHandler useCellularToUploadVideoSwitch = mUseCellularToUploadVideoSwitch;
        com.zendavel.qfile.ui.databind.ClickHandler showTransferStatusInNotification = mShowTransferStatusInNotification;
        java.lang.String heifModeString = mHeifModeString;
        // Stays null unless the cellular upload handler exists. The registration below still runs
        // with null, which drops any LiveData that was registered earlier in slot 1.
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> usCellularUploadSwitchIsChecked = null;

        // Each mask is the variable's own bit ORed with bit 24, so a branch runs when that
        // variable changed or after invalidateAll. Example: after only setConflictPolicyString,
        // the flags are 0x8000. Then 0x8000 & 0x1008000 = 0x8000 is non-zero, so the conflict
        // subtitle is updated, while for instance 0x8000 & 0x1004000 = 0 skips the click handler.
        long dirtyFlagsCheckFileIntegritySwitchHandler = dirtyFlags & 0x1000800L;
        // This mask also includes 0x2, the LiveData's value. So a new handler, a new checked
        // value, or full invalidation each reread the value.
        long dirtyFlagsUseCellularUploadSwitchUseCellularUploadSwitchIsChecked = dirtyFlags & 0x1001002L;
        java.lang.Boolean usCellularUploadSwitchIsCheckedGetValue = null;
        boolean showHeifSettingGetValue = false;
        long dirtyFlagsShowHeifSetting = dirtyFlags & 0x1002000L;
        long dirtyFlagsConflictPolicyClickHandler = dirtyFlags & 0x1004000L;
        long dirtyFlagsConflictPolicyString = dirtyFlags & 0x1008000L;
        long dirtyFlagsDataTransferInBackgroundSwitch = dirtyFlags & 0x1010000L;
        long dirtyFlagsTransferOnlyWhenChargingSwitch = dirtyFlags & 0x1020000L;
        long dirtyFlagsUploadThumbnailForRemote = dirtyFlags & 0x1040000L;
        long dirtyFlagsHeifClickHandler = dirtyFlags & 0x1080000L;
        long dirtyFlagsIgnoreOfflineFolderFile = dirtyFlags & 0x1100000L;
        long dirtyFlagsUseCellularToUploadVideoSwitch = dirtyFlags & 0x1200000L;
        long dirtyFlagsShowTransferStatusInNotification = dirtyFlags & 0x1400000L;
        long dirtyFlagsHeifModeString = dirtyFlags & 0x1800000L;

        // Registering on every such pass moves the observer to whatever LiveData the current
        // handler returns. The Boolean read afterwards stays null if the handler, its LiveData or
        // the LiveData's value is null.
        if ((dirtyFlagsUseCellularUploadSwitchUseCellularUploadSwitchIsChecked) != 0) {
                if (useCellularUploadSwitch != null) {
                    // read useCellularUploadSwitch.isChecked()
                    usCellularUploadSwitchIsChecked = useCellularUploadSwitch.isChecked();
                }
                updateLiveDataRegistration(1, usCellularUploadSwitchIsChecked);


                if (usCellularUploadSwitchIsChecked != null) {
                    // read useCellularUploadSwitch.isChecked().getValue()
                    usCellularUploadSwitchIsCheckedGetValue = usCellularUploadSwitchIsChecked.getValue();
                }
        }
        // safeUnbox turns a null Boolean into false, so without a value the HEIF row's visibility
        // is set with false.
        if ((dirtyFlagsShowHeifSetting) != 0) {
            // read showHeifSetting
            showHeifSettingGetValue = androidx.databinding.ViewDataBinding.safeUnbox(showHeifSetting);
        }
        // Handlers are handed to the rows before their executeBindingsOn calls run, so each row
        // applies them in the same pass.
        if ((dirtyFlagsConflictPolicyClickHandler) != 0) {
            this.autoUploadConflictPolicy.setClickHandler(conflictPolicyClickHandler);
        }
        // Fixed titles, subtitles and flags are set only on full invalidation, since they read
        // nothing but resources and constants. The background transfer switch text is a format
        // string filled with the app name. The cellular video row gets no setIsEnable here; its
        // enabled state comes from the LiveData branch instead.
        if ((dirtyFlags & 0x1000000L) != 0) {
            this.autoUploadConflictPolicy.setEditable(true);
            this.autoUploadConflictPolicy.setShowBottomDivider(false);
            this.autoUploadConflictPolicy.setTitle(getRoot().getResources().getString(R.string.str_duplicate_file_rule));
            this.checkFileIntegrity.setIsEnable(true);
            this.checkFileIntegrity.setTitle(getRoot().getResources().getString(R.string.check_file_integrity_auto_upload));
            this.checkFileIntegrity.setSubTitle(getRoot().getResources().getString(R.string.file_integrity_check_description));
            this.heifUploadMode.setEditable(true);
            this.heifUploadMode.setShowBottomDivider(false);
            this.heifUploadMode.setTitle(getRoot().getResources().getString(R.string.sett_heif_file_upload));
            this.settingShowTransferStatusInNotification.setEditable(true);
            this.settingShowTransferStatusInNotification.setShowBottomDivider(false);
            this.settingShowTransferStatusInNotification.setShowNextIcon(true);
            this.settingShowTransferStatusInNotification.setTitle(getRoot().getResources().getString(R.string.display_background_transfer_status_on_system_notification));
            this.settingSkipDownloadFolder.setIsEnable(true);
            this.settingSkipDownloadFolder.setTitle(getRoot().getResources().getString(R.string.str_skip_files_downloaded_from_nas));
            this.settingSkipDownloadFolder.setSubTitle(getRoot().getResources().getString(R.string.str_skip_files_downloaded_from_nas_description));
            this.settingTransferInBackground.setIsEnable(true);
            this.settingTransferInBackground.setSwitchText(getRoot().getResources().getString(R.string.ignore_battery_optimize_dlg_title, getRoot().getResources().getString(R.string.app_name)));
            this.settingUploadOnlyInCharging.setIsEnable(true);
            this.settingUploadOnlyInCharging.setSwitchText(getRoot().getResources().getString(R.string.str_auto_upload_charge_only));
            this.settingUploadThumbnailForRemote.setIsEnable(true);
            this.settingUploadThumbnailForRemote.setSubTitle(getRoot().getResources().getString(R.string.generate_thumbnails_description));
            this.settingUploadThumbnailForRemote.setTitle(getRoot().getResources().getString(R.string.generate_thumbnails));
            this.settingUseCellularToUpload.setIsEnable(true);
            this.settingUseCellularToUpload.setSwitchText(getRoot().getResources().getString(R.string.sett_use_mobile_transfer));
            this.settingUseCellularToUploadVideo.setSwitchText(getRoot().getResources().getString(R.string.sett_video_use_mobile_transfer));
        }
        if ((dirtyFlagsConflictPolicyString) != 0) {
            this.autoUploadConflictPolicy.setSubTitle(conflictPolicyString);
        }
        if ((dirtyFlagsCheckFileIntegritySwitchHandler) != 0) {
            this.checkFileIntegrity.setSwitchHandler(checkFileIntegritySwitchHandler);
        }
        if ((dirtyFlagsShowHeifSetting) != 0) {
            // Applies to the root view of the HEIF row. Because of bit 24, it also runs on the
            // first pass when showHeifSetting was never set, using false.
            QBU_CustomBindingKt.setVisibility(this.heifUploadMode.getRoot(), showHeifSettingGetValue);
        }
        if ((dirtyFlagsHeifClickHandler) != 0) {
            this.heifUploadMode.setClickHandler(heifClickHandler);
        }
        if ((dirtyFlagsHeifModeString) != 0) {
            this.heifUploadMode.setSubTitle(heifModeString);
        }
        if ((dirtyFlagsShowTransferStatusInNotification) != 0) {
            this.settingShowTransferStatusInNotification.setClickHandler(showTransferStatusInNotification);
        }
        if ((dirtyFlagsIgnoreOfflineFolderFile) != 0) {
            this.settingSkipDownloadFolder.setSwitchHandler(ignoreOfflineFolderFile);
        }
        if ((dirtyFlagsDataTransferInBackgroundSwitch) != 0) {
            this.settingTransferInBackground.setSwitchHandler(dataTransferInBackgroundSwitch);
        }
        if ((dirtyFlagsTransferOnlyWhenChargingSwitch) != 0) {
            this.settingUploadOnlyInCharging.setSwitchHandler(transferOnlyWhenChargingSwitch);
        }
        if ((dirtyFlagsUploadThumbnailForRemote) != 0) {
            this.settingUploadThumbnailForRemote.setSwitchHandler(uploadThumbnailForRemote);
        }
        // The mask leaves out 0x2, so a change in the checked LiveData alone does not reassign the
        // cellular switch handler.
        if ((dirtyFlags & 0x1001000L) != 0) {
            this.settingUseCellularToUpload.setSwitchHandler(useCellularUploadSwitch);
        }
        if ((dirtyFlagsUseCellularUploadSwitchUseCellularUploadSwitchIsChecked) != 0) {
            // Passes the Boolean exactly as read, which is null when the handler, its LiveData or
            // the stored value is missing.
            this.settingUseCellularToUploadVideo.setIsEnable(usCellularUploadSwitchIsCheckedGetValue);
        }
        if ((dirtyFlagsUseCellularToUploadVideoSwitch) != 0) {
            this.settingUseCellularToUploadVideo.setSwitchHandler(useCellularToUploadVideoSwitch);
        }
        // Runs each row's pending bindings now, after this pass has handed the rows their new
        // values, so the rows' views show them within the same pass.
        executeBindingsOn(settingUseCellularToUpload);
        executeBindingsOn(settingUseCellularToUploadVideo);
        executeBindingsOn(settingTransferInBackground);
        executeBindingsOn(settingUploadOnlyInCharging);
        executeBindingsOn(settingShowTransferStatusInNotification);
        executeBindingsOn(autoUploadConflictPolicy);
        executeBindingsOn(settingSkipDownloadFolder);
        executeBindingsOn(heifUploadMode);
        executeBindingsOn(settingUploadThumbnailForRemote);
        executeBindingsOn(checkFileIntegrity);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): settingUseCellularToUploadVideo
        flag 1 (0x2L): useCellularUploadSwitch.isChecked()
        flag 2 (0x4L): settingShowTransferStatusInNotification
        flag 3 (0x8L): settingUploadThumbnailForRemote
        flag 4 (0x10L): heifUploadMode
        flag 5 (0x20L): settingUploadOnlyInCharging
        flag 6 (0x40L): settingUseCellularToUpload
        flag 7 (0x80L): autoUploadConflictPolicy
        flag 8 (0x100L): settingSkipDownloadFolder
        flag 9 (0x200L): checkFileIntegrity
        flag 10 (0x400L): settingTransferInBackground
        flag 11 (0x800L): checkFileIntegritySwitchHandler
        flag 12 (0x1000L): useCellularUploadSwitch
        flag 13 (0x2000L): showHeifSetting
        flag 14 (0x4000L): conflictPolicyClickHandler
        flag 15 (0x8000L): conflictPolicyString
        flag 16 (0x10000L): dataTransferInBackgroundSwitch
        flag 17 (0x20000L): transferOnlyWhenChargingSwitch
        flag 18 (0x40000L): uploadThumbnailForRemote
        flag 19 (0x80000L): heifClickHandler
        flag 20 (0x100000L): ignoreOfflineFolderFile
        flag 21 (0x200000L): useCellularToUploadVideoSwitch
        flag 22 (0x400000L): showTransferStatusInNotification
        flag 23 (0x800000L): heifModeString
        flag 24 (0x1000000L): null
    flag mapping end*/
}
