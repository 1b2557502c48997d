/*
 * Binds the other-settings screen: a scroll view holding a linear layout with three included rows,
 * two setting_base_item rows and one base_switch_item row, all driven by one view model. Setting
 * the view model sets bit 0x20. Changes to its upload-setting LiveEvent and its show-warning
 * LiveData set bits 0x1 and 0x10 through onFieldChange, and invalidateAll sets 0x40.
 * executeBindings pushes fixed texts on a full rebind, handlers on a view-model change and live
 * values on their own changes into the child bindings, then runs each child's pending bindings in
 * the same pass. invalidateAll, hasPendingBindings and setLifecycleOwner are forwarded to all
 * three children.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

public class SettingOthersBindingImpl extends SettingOthersBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Five binding slots; slot 1, the content layout, includes the three rows, which land in
        // slots 2, 3 and 4 in the order of the layout names.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(1, 
            new String[] {"setting_base_item", "base_switch_item", "setting_base_item"},
            new int[] {2, 3, 4},
            new int[] {com.zendavel.qfile.R.layout.setting_base_item, com.zendavel.qfile.R.layout.base_switch_item,
                com.zendavel.qfile.R.layout.setting_base_item});
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout contentLayout;
    @NonNull
    private final android.widget.ScrollView mboundView0;
    private long mDirtyFlags = -1L;

    public SettingOthersBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Maps the view tree into five slots: 0 scroll view, 1 content layout, 2
        // groupUploadModifiedFileToNas, 3 generateThumbnail, 4 resetWarningFlag.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private SettingOthersBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Five local fields: 0 is the upload-setting LiveEvent, 1 to 3 are the child bindings, and
        // 4 is the show-warning LiveData, matching the cases in onFieldChange.
        super(bindingComponent, root, 5
            , (com.zendavel.qfile.databinding.BaseSwitchItemBinding) bindings[3]
            , (com.zendavel.qfile.databinding.SettingBaseItemBinding) bindings[2]
            , (com.zendavel.qfile.databinding.SettingBaseItemBinding) bindings[4]
            );
        // Marks each child as contained in this binding, so a rebind requested by the child goes
        // through this parent.
        setContainedBinding(this.generateThumbnail);
        setContainedBinding(this.groupUploadModifiedFileToNas);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.contentLayout = (android.widget.LinearLayout) bindings[1];
        this.contentLayout.setTag(null);
        setContainedBinding(this.resetWarningFlag);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x40 alone selects the full rebind; the children are invalidated as well, so
                // they refresh all of their own views too.
                mDirtyFlags = 0x40L;
        }
        groupUploadModifiedFileToNas.invalidateAll();
        generateThumbnail.invalidateAll();
        resetWarningFlag.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending if this binding or any one of the children still has work left.
        if (groupUploadModifiedFileToNas.hasPendingBindings()) {
            return true;
        }
        if (generateThumbnail.hasPendingBindings()) {
            return true;
        }
        if (resetWarningFlag.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 334 is the only variable; any other id changes nothing and returns false.
        if (334 == variableId) {
            setVm((com.zendavel.qfile.ui.main.menu.settings.other.SettingOthersFragment.OtherSettingVm) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable com.zendavel.qfile.ui.main.menu.settings.other.SettingOthersFragment.OtherSettingVm Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // Bit 0x20 makes executeBindings fetch the handlers and both live values again from
            // the new view model.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(334);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Each child gets the same owner, so its LiveData observers follow the same lifecycle as
        // this binding's.
        super.setLifecycleOwner(lifecycleOwner);
        groupUploadModifiedFileToNas.setLifecycleOwner(lifecycleOwner);
        generateThumbnail.setLifecycleOwner(lifecycleOwner);
        resetWarningFlag.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each case sets its own bit only when fieldId is 0; an unknown local field id returns
        // false and requests no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeVmUploadAfterEditSetting((com.hadilq.liveevent.LiveEvent<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeGenerateThumbnail((com.zendavel.qfile.databinding.BaseSwitchItemBinding) object, fieldId);
            case 2 :
                return onChangeGroupUploadModifiedFileToNas((com.zendavel.qfile.databinding.SettingBaseItemBinding) object, fieldId);
            case 3 :
                return onChangeResetWarningFlag((com.zendavel.qfile.databinding.SettingBaseItemBinding) object, fieldId);
            case 4 :
                return onChangeVmShowResetWarning((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmUploadAfterEditSetting(com.hadilq.liveevent.LiveEvent<java.lang.Integer> VmUploadAfterEditSetting, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeGenerateThumbnail(com.zendavel.qfile.databinding.BaseSwitchItemBinding GenerateThumbnail, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeGroupUploadModifiedFileToNas(com.zendavel.qfile.databinding.SettingBaseItemBinding GroupUploadModifiedFileToNas, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeResetWarningFlag(com.zendavel.qfile.databinding.SettingBaseItemBinding ResetWarningFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmShowResetWarning(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmShowResetWarning, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock, so changes that arrive during this pass
        // mark the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zendavel.qfile.ui.main.menu.settings.other.SettingOthersFragment.OtherSettingVm vm = mVm;
        com.zendavel.qfile.ui.databind.EventClickHandler vmUploadAfterEditClickHandler = null;
        boolean vmShowResetWarningValue = false;
        int vmUploadAfterEditSettingValue = 0;
        com.hadilq.liveevent.LiveEvent<java.lang.Integer> vmUploadAfterEditSetting = null;
        com.zendavel.qfile.ui.databind.SwitchHandler vmGenerateThumbnailSettingSwitchHandler = null;
        com.zendavel.qfile.ui.databind.EventClickHandler vmResetWarningMessageClickHandler = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmShowResetWarning = null;
        java.lang.String vmUploadAfterEditSettingString = null;

        // Mask 0x71 covers the two live values, the view model and full rebinds; each nested mask
        // fetches only what its own bits touch.
        if ((dirtyFlags & 0x71L) != 0) {
            // Handlers are read only on a view-model change or a full rebind; with a null view
            // model they stay null and clear the rows' handlers below.
            if ((dirtyFlags & 0x60L) != 0 && (vm) != null) {
                vmUploadAfterEditClickHandler = vm.getUploadAfterEditClickHandler();
                vmGenerateThumbnailSettingSwitchHandler = vm.getGenerateThumbnailSettingSwitchHandler();
                vmResetWarningMessageClickHandler = vm.getResetWarningMessageClickHandler();
            }
            if ((dirtyFlags & 0x61L) != 0) {
                if ((vm) != null) {
                    vmUploadAfterEditSetting = vm.getUploadAfterEditSetting();
                }
                // Registers the LiveEvent as local field 0 so its updates reach onFieldChange, or
                // drops the registration when the view model is null.
                updateLiveDataRegistration(0, vmUploadAfterEditSetting);
                // Example: a null value unboxes to 0, and 0 is still passed to
                // getUploadAfterEditSettingString, while a null view model leaves the subtitle
                // null.
                vmUploadAfterEditSettingValue = androidx.databinding.ViewDataBinding.safeUnbox(
                        vmUploadAfterEditSetting != null ? vmUploadAfterEditSetting.getValue() : null);
                if (vm != null) {
                    vmUploadAfterEditSettingString = vm.getUploadAfterEditSettingString(getRoot().getContext(), vmUploadAfterEditSettingValue);
                }
            }
            if ((dirtyFlags & 0x70L) != 0) {
                if ((vm) != null) {
                    vmShowResetWarning = vm.getShowResetWarning();
                }
                // Field 4 is the show-warning LiveData; a null holder or a null value gives false.
                updateLiveDataRegistration(4, vmShowResetWarning);
                vmShowResetWarningValue = androidx.databinding.ViewDataBinding.safeUnbox(
                        vmShowResetWarning != null ? vmShowResetWarning.getValue() : null);
            }
        }

        // Constant texts and flags go to the children only on a full rebind, read from resources
        // through the root view's context.
        if ((dirtyFlags & 0x40L) != 0) {
            this.generateThumbnail.setIsEnable(true);
            this.generateThumbnail.setSwitchText(getRoot().getResources().getString(R.string.generate_thumbnail_and_upload));
            this.groupUploadModifiedFileToNas.setShowBottomDivider(false);
            this.groupUploadModifiedFileToNas.setTitle(getRoot().getResources().getString(R.string.always_upload_the_modified_file_to_nas));
            this.groupUploadModifiedFileToNas.setEditable(true);
            this.resetWarningFlag.setShowBottomDivider(false);
            this.resetWarningFlag.setTitle(getRoot().getResources().getString(R.string.reset_warning));
            this.resetWarningFlag.setSubTitle(getRoot().getResources().getString(R.string.reset_all_warning_messages));
            this.resetWarningFlag.setEditable(true);
        }
        // Handlers are passed on even when null, so replacing the view model with null removes the
        // click and switch handlers from the rows.
        if ((dirtyFlags & 0x60L) != 0) {
            this.generateThumbnail.setSwitchHandler(vmGenerateThumbnailSettingSwitchHandler);
            this.groupUploadModifiedFileToNas.setClickHandler(vmUploadAfterEditClickHandler);
            this.resetWarningFlag.setClickHandler(vmResetWarningMessageClickHandler);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            // Also runs on an upload-setting change alone, so the subtitle follows the LiveEvent's
            // latest value.
            this.groupUploadModifiedFileToNas.setSubTitle(vmUploadAfterEditSettingString);
        }
        if ((dirtyFlags & 0x70L) != 0) {
            // Passes the boolean to the QBU_CustomBindingKt helper for the whole reset row's root
            // view.
            com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.resetWarningFlag.getRoot(), vmShowResetWarningValue);
        }
        // Children run after the parent has called their setters, so the values set above take
        // effect in this same pass rather than waiting for each child's own rebind.
        executeBindingsOn(groupUploadModifiedFileToNas);
        executeBindingsOn(generateThumbnail);
        executeBindingsOn(resetWarningFlag);
    }
}
