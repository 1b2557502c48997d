/*
 * Concrete binding for the file-integrity settings screen: a ScrollView root with a LinearLayout
 * that hosts one included two-line switch item. A fixed title, subtitle and enabled state are
 * written on a full refresh. The vm's switch handler is passed to the item whenever vm changes or
 * everything is invalidated. setVm and change notices from the included item set dirty bits under
 * the object lock, and executeBindings takes and clears them before writing.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zendavel.qfile.R;

public class SettingFileIntegrityBindingImpl extends SettingFileIntegrityBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Three views are mapped: the root at index 0, the LinearLayout at index 1, and the
        // included item at index 2 inside it.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(1, 
            new String[] {"setting_base_two_line_switch"},
            new int[] {2},
            new int[] {R.layout.setting_base_two_line_switch});
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    public SettingFileIntegrityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private SettingFileIntegrityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1 covers the single id 0 that onFieldChange uses for the included
        // item.
        super(bindingComponent, root, 1
            , (com.zendavel.qfile.databinding.SettingBaseTwoLineSwitchBinding) bindings[2]
            );
        setContainedBinding(this.fileIntegritySetting);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Flags drop from all ones to only the full-refresh bit 0x4, which both masks in
        // executeBindings include, so the first pass writes everything.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        fileIntegritySetting.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (fileIntegritySetting.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (334 == variableId) {
            setVm((com.zendavel.qfile.ui.main.menu.settings.fileintegrity.SettingFileIntegrityFragment.FileIntegrityVm) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable com.zendavel.qfile.ui.main.menu.settings.fileintegrity.SettingFileIntegrityFragment.FileIntegrityVm Vm) {
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(334);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        fileIntegritySetting.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeFileIntegritySetting((com.zendavel.qfile.databinding.SettingBaseTwoLineSwitchBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Change notices from the included item set 0x1, which no mask below tests, so they only
     * trigger a pass that ends with executeBindingsOn.
     */
    private boolean onChangeFileIntegritySetting(com.zendavel.qfile.databinding.SettingBaseTwoLineSwitchBinding FileIntegritySetting, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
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
        com.zendavel.qfile.ui.main.menu.settings.fileintegrity.SettingFileIntegrityFragment.FileIntegrityVm vm = mVm;
        com.zendavel.qfile.ui.databind.SwitchHandler vmFileIntegritySwitch = null;

        // 0x6 combines the vm bit and the full-refresh bit. The handler is read from vm only then,
        // so a handler replaced inside vm later is not seen until setVm or invalidateAll.
        if ((dirtyFlags & 0x6L) != 0) {

                if (vm != null) {
                    // read vm.fileIntegritySwitch
                    vmFileIntegritySwitch = vm.getFileIntegritySwitch();
                }
        }

        if ((dirtyFlags & 0x4L) != 0) {

                // read fileIntegritySetting.setIsEnable(true)
                this.fileIntegritySetting.setIsEnable(true);
                // read @{@string/check_file_integrity}
                this.fileIntegritySetting.setTitle(getRoot().getResources().getString(R.string.check_file_integrity));
                // read @{@string/file_integrity_check_description}
                this.fileIntegritySetting.setSubTitle(getRoot().getResources().getString(R.string.file_integrity_check_description));
        }
        if ((dirtyFlags & 0x6L) != 0) {

                // read fileIntegritySetting.setSwitchHandler(vm.fileIntegritySwitch)
                this.fileIntegritySetting.setSwitchHandler(vmFileIntegritySwitch);
        }
        // Runs the included item's bindings last so the values set above reach its views in this
        // same pass.
        executeBindingsOn(fileIntegritySetting);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): fileIntegritySetting
        flag 1 (0x2L): vm
        flag 2 (0x4L): INVALIDATE ANY
    flag mapping end*/
}
