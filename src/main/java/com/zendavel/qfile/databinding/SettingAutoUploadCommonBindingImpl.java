/*
 * Binds the auto-upload settings screen: a root LinearLayout holding one two-line switch row, plus
 * an inner LinearLayout with five switch rows and one plain item row, each an included binding.
 * Nine setters store view-model handlers or values and set one bit each in mDirtyFlags, and
 * setVariable routes to them by id. executeBindings later takes and clears those bits, pushes only
 * the affected values into the included bindings, then runs their own bindings. Changes in
 * included bindings and in the cellular switch's isChecked LiveData arrive through onFieldChange,
 * which sets further bits. Bit 0x8000 is the full-rebind bit and is part of every mask, so
 * invalidateAll refreshes every row.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt;

/**
 * The included-row fields used here, such as heifUploadMode and settingSkipDownloadFolder, come
 * from the parent class and are filled through the super constructor call.
 */
public class SettingAutoUploadCommonBindingImpl extends SettingAutoUploadCommonBinding {

    /**
     * Sized to 9, like the array mapBindings builds in the constructor; the slots listed here
     * become child bindings rather than plain views.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        // Container 0, the root, includes the two-line switch row at bindings[7].
        sIncludes.setIncludes(0, 
            new String[] {"setting_base_two_line_switch"},
            new int[] {7},
            new int[] {com.zendavel.qfile.R.layout.setting_base_two_line_switch});
        // Container 1, the inner LinearLayout, includes switch rows at slots 2, 3, 4, 5 and 8 and
        // the plain item row at slot 6. The constructor's casts depend on these slot-to-layout
        // pairs, so changing one here means changing the matching cast.
        sIncludes.setIncludes(1, 
            new String[] {"base_switch_item", "base_switch_item", "base_switch_item", "base_switch_item", "base_switch_item", "setting_base_item"},
            new int[] {2, 3, 4, 5, 8, 6},
            new int[] {com.zendavel.qfile.R.layout.base_switch_item, com.zendavel.qfile.R.layout.base_switch_item, com.zendavel.qfile.R.layout.base_switch_item, com.zendavel.qfile.R.layout.base_switch_item, com.zendavel.qfile.R.layout.base_switch_item, com.zendavel.qfile.R.layout.setting_base_item});
        // No views are looked up by id, so mapBindings collects only the tagged containers and the
        // included layouts.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Both containers are kept only so their tags can be cleared in the constructor; no value is
     * bound to them.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    // the transfer-status switch row, bound to showTransferStatusInNotification
    @NonNull
    private final com.zendavel.qfile.databinding.BaseSwitchItemBinding mboundView8;

    /**
     * Used by inflation: mapBindings walks the view tree once and returns the 9 slots that the
     * private constructor casts into typed fields.
     */
    public SettingAutoUploadCommonBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private SettingAutoUploadCommonBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 7 is the number of local field slots for observed objects, matching onFieldChange's
        // cases 0 to 6.
        super(bindingComponent, root, 7
            , (com.zendavel.qfile.databinding.SettingBaseItemBinding) bindings[6]
            , (com.zendavel.qfile.databinding.SettingBaseTwoLineSwitchBinding) bindings[7]
            , (com.zendavel.qfile.databinding.BaseSwitchItemBinding) bindings[4]
            , (com.zendavel.qfile.databinding.BaseSwitchItemBinding) bindings[5]
            , (com.zendavel.qfile.databinding.BaseSwitchItemBinding) bindings[2]
            , (com.zendavel.qfile.databinding.BaseSwitchItemBinding) bindings[3]
            );
        // Links each included binding to this one, so the child's rebind requests go through this
        // binding.
        setContainedBinding(this.heifUploadMode);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tag that let mapBindings find this container, now that the reference is held.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView8 = (com.zendavel.qfile.databinding.BaseSwitchItemBinding) bindings[8];
        setContainedBinding(this.mboundView8);
        setContainedBinding(this.settingSkipDownloadFolder);
        setContainedBinding(this.settingTransferInBackground);
        setContainedBinding(this.settingUploadOnlyInCharging);
        setContainedBinding(this.settingUseCellularToUpload);
        setContainedBinding(this.settingUseCellularToUploadVideo);
        // Stores this binding on the root view, so a later lookup on that view returns this
        // instance.
        setRootTag(root);
        // Queues the first full bind; without it no text, handler or visibility would reach the
        // rows until some setter was called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Replaces the flags rather than ORing into them: only 0x8000 is needed, because every
        // mask in executeBindings includes it.
        synchronized(this) {
                mDirtyFlags = 0x8000L;
        }
        // Each child is invalidated too, so its own bound values are recomputed when
        // executeBindingsOn runs it.
        settingUseCellularToUpload.invalidateAll();
        settingUseCellularToUploadVideo.invalidateAll();
        settingTransferInBackground.invalidateAll();
        settingUploadOnlyInCharging.invalidateAll();
        heifUploadMode.invalidateAll();
        settingSkipDownloadFolder.invalidateAll();
        mboundView8.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Own bits are checked first, under the same lock the setters use; then each child is
        // asked in turn, and the first one with pending work answers true.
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
        if (heifUploadMode.hasPendingBindings()) {
            return true;
        }
        if (settingSkipDownloadFolder.hasPendingBindings()) {
            return true;
        }
        if (mboundView8.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Routes a variable id to its typed setter; the ids match those each setter passes to
     * notifyPropertyChanged. An unknown id leaves the binding untouched and returns false, so the
     * caller can tell the variable is not part of this layout. A value of the wrong type fails
     * with ClassCastException at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (325 == variableId) {
            setUseCellularUploadSwitch((com.zendavel.qfile.ui.databind.SwitchHandler) variable);
        }
        else if (231 == variableId) {
            setShowHeifSetting((java.lang.Boolean) variable);
        }
        else if (57 == variableId) {
            setDataTransferInBackgroundSwitch((com.zendavel.qfile.ui.databind.SwitchHandler) variable);
        }
        else if (315 == variableId) {
            setTransferOnlyWhenChargingSwitch((com.zendavel.qfile.ui.databind.SwitchHandler) variable);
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
        else if (104 == variableId) {
            setHeifModeString((java.lang.String) variable);
        }
        else if (277 == variableId) {
            setShowTransferStatusInNotification((com.zendavel.qfile.ui.databind.SwitchHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Like each setter below, this stores the value, sets its own bit (here 0x80) under the lock,
     * notifies listeners and schedules a rebind. Example: a new handler sets 0x80, so the next
     * executeBindings enters the 0x8082 block, reads isChecked again and registers that LiveData
     * again.
     */
    @Override
    public void setUseCellularUploadSwitch(@Nullable com.zendavel.qfile.ui.databind.SwitchHandler UseCellularUploadSwitch) {
        this.mUseCellularUploadSwitch = UseCellularUploadSwitch;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(325);
        super.requestRebind();
    }
    /**
     * Sets bit 0x100. A null value is later unboxed to false, with the same effect as passing
     * false.
     */
    @Override
    public void setShowHeifSetting(@Nullable java.lang.Boolean ShowHeifSetting) {
        this.mShowHeifSetting = ShowHeifSetting;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(231);
        super.requestRebind();
    }
    @Override
    public void setDataTransferInBackgroundSwitch(@Nullable com.zendavel.qfile.ui.databind.SwitchHandler DataTransferInBackgroundSwitch) {
        this.mDataTransferInBackgroundSwitch = DataTransferInBackgroundSwitch;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(57);
        super.requestRebind();
    }
    @Override
    public void setTransferOnlyWhenChargingSwitch(@Nullable com.zendavel.qfile.ui.databind.SwitchHandler TransferOnlyWhenChargingSwitch) {
        this.mTransferOnlyWhenChargingSwitch = TransferOnlyWhenChargingSwitch;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(315);
        super.requestRebind();
    }
    @Override
    public void setHeifClickHandler(@Nullable com.zendavel.qfile.ui.databind.ClickHandler HeifClickHandler) {
        this.mHeifClickHandler = HeifClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(103);
        super.requestRebind();
    }
    @Override
    public void setIgnoreOfflineFolderFile(@Nullable com.zendavel.qfile.ui.databind.SwitchHandler IgnoreOfflineFolderFile) {
        this.mIgnoreOfflineFolderFile = IgnoreOfflineFolderFile;
        synchronized(this) {
            mDirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(113);
        super.requestRebind();
    }
    @Override
    public void setUseCellularToUploadVideoSwitch(@Nullable com.zendavel.qfile.ui.databind.SwitchHandler UseCellularToUploadVideoSwitch) {
        this.mUseCellularToUploadVideoSwitch = UseCellularToUploadVideoSwitch;
        synchronized(this) {
            mDirtyFlags |= 0x2000L;
        }
        notifyPropertyChanged(324);
        super.requestRebind();
    }
    /**
     * Bit 0x4000 reaches only the 0xC000 block, which sets the HEIF row's subtitle.
     */
    @Override
    public void setHeifModeString(@Nullable java.lang.String HeifModeString) {
        this.mHeifModeString = HeifModeString;
        synchronized(this) {
            mDirtyFlags |= 0x4000L;
        }
        notifyPropertyChanged(104);
        super.requestRebind();
    }
    /**
     * Uses bit 0x10000, above the full-rebind bit. invalidateAll does not set it, but the 0x18000
     * mask still matches on a full rebind.
     */
    @Override
    public void setShowTransferStatusInNotification(@Nullable com.zendavel.qfile.ui.databind.SwitchHandler ShowTransferStatusInNotification) {
        this.mShowTransferStatusInNotification = ShowTransferStatusInNotification;
        synchronized(this) {
            mDirtyFlags |= 0x10000L;
        }
        notifyPropertyChanged(277);
        super.requestRebind();
    }

    /**
     * Passes the owner to every child as well, because LiveData, including the isChecked LiveData
     * registered here, is only observed while an owner is set.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        settingUseCellularToUpload.setLifecycleOwner(lifecycleOwner);
        settingUseCellularToUploadVideo.setLifecycleOwner(lifecycleOwner);
        settingTransferInBackground.setLifecycleOwner(lifecycleOwner);
        settingUploadOnlyInCharging.setLifecycleOwner(lifecycleOwner);
        heifUploadMode.setLifecycleOwner(lifecycleOwner);
        settingSkipDownloadFolder.setLifecycleOwner(lifecycleOwner);
        mboundView8.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Dispatches by local field slot 0 to 6. Slot 1 is the isChecked LiveData registered in
     * executeBindings; the other slots are included bindings. Returning true marks the change as
     * handled so the base class schedules a rebind; any other slot returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeSettingUseCellularToUploadVideo((com.zendavel.qfile.databinding.BaseSwitchItemBinding) object, fieldId);
            case 1 :
                return onChangeUseCellularUploadSwitchIsChecked((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeHeifUploadMode((com.zendavel.qfile.databinding.SettingBaseItemBinding) object, fieldId);
            case 3 :
                return onChangeSettingUploadOnlyInCharging((com.zendavel.qfile.databinding.BaseSwitchItemBinding) object, fieldId);
            case 4 :
                return onChangeSettingUseCellularToUpload((com.zendavel.qfile.databinding.BaseSwitchItemBinding) object, fieldId);
            case 5 :
                return onChangeSettingSkipDownloadFolder((com.zendavel.qfile.databinding.SettingBaseTwoLineSwitchBinding) object, fieldId);
            case 6 :
                return onChangeSettingTransferInBackground((com.zendavel.qfile.databinding.BaseSwitchItemBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Only field id 0, the whole-object change id, counts; a change to one named property of the
     * child is ignored here. Each handler below sets its own bit from the flag table in the same
     * way.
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
     * Bit 0x2 is part of the 0x8082 mask, so a flip of the cellular switch's LiveData reruns that
     * read and re-enables or disables the video-over-cellular row.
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
    private boolean onChangeHeifUploadMode(com.zendavel.qfile.databinding.SettingBaseItemBinding HeifUploadMode, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSettingUploadOnlyInCharging(com.zendavel.qfile.databinding.BaseSwitchItemBinding SettingUploadOnlyInCharging, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSettingUseCellularToUpload(com.zendavel.qfile.databinding.BaseSwitchItemBinding SettingUseCellularToUpload, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSettingSkipDownloadFolder(com.zendavel.qfile.databinding.SettingBaseTwoLineSwitchBinding SettingSkipDownloadFolder, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSettingTransferInBackground(com.zendavel.qfile.databinding.BaseSwitchItemBinding SettingTransferInBackground, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    /**
     * Copies the dirty bits and clears them under the lock, so a setter called during binding sets
     * a fresh bit for the next pass instead of being lost.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String titleHeifFileUpload = null;
        java.lang.String textTransferInBackground = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> useCellularUploadSwitchIsChecked1 = null;
        java.lang.Boolean showCellularSettingVideo = null;
        // Fields are copied into locals once, so every block in this pass uses the same values.
        com.zendavel.qfile.ui.databind.SwitchHandler useCellularUploadSwitch = mUseCellularUploadSwitch;
        java.lang.Boolean showHeifSetting = mShowHeifSetting;
        com.zendavel.qfile.ui.databind.SwitchHandler dataTransferInBackgroundSwitch = mDataTransferInBackgroundSwitch;
        com.zendavel.qfile.ui.databind.SwitchHandler transferOnlyWhenChargingSwitch = mTransferOnlyWhenChargingSwitch;
        com.zendavel.qfile.ui.databind.ClickHandler heifClickHandler = mHeifClickHandler;
        java.lang.String heifModeString = mHeifModeString;
        boolean showHeifSettingSafeUnbox = false;
        com.zendavel.qfile.ui.databind.SwitchHandler useCellularToUploadVideoSwitch = mUseCellularToUploadVideoSwitch;
        java.lang.String settingSkipDownloadFolderTitle = null;
        java.lang.String settingSkipDownloadFolderSubTitle = null;
        com.zendavel.qfile.ui.databind.SwitchHandler ignoreOfflineFolderFile = mIgnoreOfflineFolderFile;
        java.lang.String settingUploadOnlyInChargingSwitchText = null;
        java.lang.String settingUseCellularToUploadSwitchText = null;
        java.lang.String settingUseCellularToUploadVideoSwitchText = null;
        com.zendavel.qfile.ui.databind.SwitchHandler showTransferStatusInNotification = mShowTransferStatusInNotification;
        java.lang.String showTransferStatusSwitchText = null;

        // Example: after the cellular switch is toggled, bit 0x2 is set, the 0x8082 mask matches,
        // and isChecked() is read again so its current Boolean becomes showCellularSettingVideo.
        // If the handler is null, both values stay null and slot 1 is registered with null.
        if ((dirtyFlags & 0x8082L) != 0) {
                // read useCellularUploadSwitch.isChecked()
                if (useCellularUploadSwitch != null) {
                    useCellularUploadSwitchIsChecked1 = useCellularUploadSwitch.isChecked();
                }
            // Registers the LiveData in local slot 1, replacing any earlier one, so its later
            // value changes reach onChangeUseCellularUploadSwitchIsChecked.
            updateLiveDataRegistration(1, useCellularUploadSwitchIsChecked1);

                // read useCellularUploadSwitch.isChecked().getValue()
                if (useCellularUploadSwitchIsChecked1 != null) {
                    showCellularSettingVideo = useCellularUploadSwitchIsChecked1.getValue();
                }
        }
        // safeUnbox turns a null Boolean into false.
        if ((dirtyFlags & 0x8100L) != 0) {
                // read safeUnbox(showHeifSetting)
                showHeifSettingSafeUnbox = safeUnbox(showHeifSetting);
        }

        // Resource strings are loaded only on a full rebind because they depend on no variable;
        // the transfer-in-background text formats app_name into its template.
        if ((dirtyFlags & 0x8000L) != 0) {
                titleHeifFileUpload = getRoot().getResources().getString(R.string.sett_heif_file_upload);
                settingSkipDownloadFolderTitle = getRoot().getResources().getString(R.string.str_skip_files_downloaded_from_nas);
                settingSkipDownloadFolderSubTitle = getRoot().getResources().getString(R.string.str_skip_files_downloaded_from_nas_description);
                textTransferInBackground = getRoot().getResources().getString(R.string.ignore_battery_optimize_dlg_title, getRoot().getResources().getString(R.string.app_name));
                settingUploadOnlyInChargingSwitchText = getRoot().getResources().getString(R.string.str_auto_upload_charge_only);
                settingUseCellularToUploadSwitchText = getRoot().getResources().getString(R.string.sett_use_mobile_transfer);
                settingUseCellularToUploadVideoSwitchText = getRoot().getResources().getString(R.string.sett_video_use_mobile_transfer);
                showTransferStatusSwitchText = getRoot().getResources().getString(R.string.display_background_transfer_status_on_system_notification);
        }
        if ((dirtyFlags & 0x8100L) != 0) {
            // Runs when showHeifSetting changes or on a full rebind.
            QBU_CustomBindingKt.setVisibility(this.heifUploadMode.getRoot(), showHeifSettingSafeUnbox);
        }
        if ((dirtyFlags & 0x8800L) != 0) {
            this.heifUploadMode.setClickHandler(heifClickHandler);
        }
        // Fixed values are set once per full rebind. Every row here except the video-over-cellular
        // one is set enabled; that row's enabled state comes from showCellularSettingVideo further
        // down.
        if ((dirtyFlags & 0x8000L) != 0) {
            this.heifUploadMode.setShowBottomDivider(false);
            this.heifUploadMode.setTitle(titleHeifFileUpload);
            this.settingSkipDownloadFolder.setIsEnable(true);
            this.settingSkipDownloadFolder.setTitle(settingSkipDownloadFolderTitle);
            this.settingSkipDownloadFolder.setSubTitle(settingSkipDownloadFolderSubTitle);
            this.settingTransferInBackground.setIsEnable(true);
            this.settingTransferInBackground.setSwitchText(textTransferInBackground);
            this.settingUploadOnlyInCharging.setIsEnable(true);
            this.settingUploadOnlyInCharging.setSwitchText(settingUploadOnlyInChargingSwitchText);
            this.settingUseCellularToUpload.setIsEnable(true);
            this.settingUseCellularToUpload.setSwitchText(settingUseCellularToUploadSwitchText);
            this.settingUseCellularToUploadVideo.setSwitchText(settingUseCellularToUploadVideoSwitchText);
            this.mboundView8.setIsEnable(true);
            this.mboundView8.setSwitchText(showTransferStatusSwitchText);
        }
        if ((dirtyFlags & 0x18000L) != 0) {
            // the row shows only on the pages that hand it a switch
            QBU_CustomBindingKt.setVisibility(this.mboundView8.getRoot(), showTransferStatusInNotification != null);
            this.mboundView8.setSwitchHandler(showTransferStatusInNotification);
        }
        // 0xC000 is heifModeString's bit 0x4000 plus the full-rebind bit; each block below pairs
        // one variable's bit with 0x8000 in the same way.
        if ((dirtyFlags & 0xC000L) != 0) {
            this.heifUploadMode.setSubTitle(heifModeString);
        }
        if ((dirtyFlags & 0x9000L) != 0) {
            this.settingSkipDownloadFolder.setSwitchHandler(ignoreOfflineFolderFile);
        }
        if ((dirtyFlags & 0x8200L) != 0) {
            this.settingTransferInBackground.setSwitchHandler(dataTransferInBackgroundSwitch);
        }
        if ((dirtyFlags & 0x8400L) != 0) {
            this.settingUploadOnlyInCharging.setSwitchHandler(transferOnlyWhenChargingSwitch);
        }
        if ((dirtyFlags & 0x8080L) != 0) {
            this.settingUseCellularToUpload.setSwitchHandler(useCellularUploadSwitch);
        }
        if ((dirtyFlags & 0x8082L) != 0) {
            // Passes the Boolean unchanged, so a missing handler or LiveData value reaches
            // setIsEnable as null.
            this.settingUseCellularToUploadVideo.setIsEnable(showCellularSettingVideo);
        }
        if ((dirtyFlags & 0xA000L) != 0) {
            this.settingUseCellularToUploadVideo.setSwitchHandler(useCellularToUploadVideoSwitch);
        }
        // Runs each child's pending bindings in this same pass, so the values just set on them
        // appear together with this binding's own updates.
        executeBindingsOn(settingUseCellularToUpload);
        executeBindingsOn(settingUseCellularToUploadVideo);
        executeBindingsOn(settingTransferInBackground);
        executeBindingsOn(settingUploadOnlyInCharging);
        executeBindingsOn(heifUploadMode);
        executeBindingsOn(settingSkipDownloadFolder);
        executeBindingsOn(mboundView8);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): settingUseCellularToUploadVideo
        flag 1 (0x2L): useCellularUploadSwitch.isChecked()
        flag 2 (0x4L): heifUploadMode
        flag 3 (0x8L): settingUploadOnlyInCharging
        flag 4 (0x10L): settingUseCellularToUpload
        flag 5 (0x20L): settingSkipDownloadFolder
        flag 6 (0x40L): settingTransferInBackground
        flag 7 (0x80L): useCellularUploadSwitch
        flag 8 (0x100L): showHeifSetting
        flag 9 (0x200L): dataTransferInBackgroundSwitch
        flag 10 (0x400L): transferOnlyWhenChargingSwitch
        flag 11 (0x800L): heifClickHandler
        flag 12 (0x1000L): ignoreOfflineFolderFile
        flag 13 (0x2000L): useCellularToUploadVideoSwitch
        flag 14 (0x4000L): heifModeString
        flag 15 (0x8000L): null
        flag 16 (0x10000L): showTransferStatusInNotification
      flag mapping end*/
}
