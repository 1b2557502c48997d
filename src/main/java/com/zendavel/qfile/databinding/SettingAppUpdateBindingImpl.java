/*
 * Fills a scrolling settings screen made of three included rows: a check-now row, a change-log row
 * and an auto-check switch. Fixed titles and the switch's enabled state are set only on a full
 * invalidation. The two click events and the switch handler are re-read from the AppUpdateModel
 * whenever vm is set. Each state change ORs a bit into mDirtyFlags and requests a rebind;
 * executeBindings snapshots the bits, updates what they cover, then runs the three rows.
 * Invalidation, pending checks and the lifecycle owner are all forwarded to the rows.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

public class SettingAppUpdateBindingImpl extends SettingAppUpdateBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The three includes sit inside the LinearLayout at slot 1 and fill slots 2, 3 and 4. The
        // constructor's casts make slot 2 appUpdate and slot 4 showChangeLog, the two
        // base_1line_item rows.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(1, 
            new String[] {"base_1line_item", "base_switch_item", "base_1line_item"},
            new int[] {2, 3, 4},
            new int[] {com.zendavel.qfile.R.layout.base_1line_item, com.zendavel.qfile.R.layout.base_switch_item, com.zendavel.qfile.R.layout.base_1line_item});
        // No view is looked up by id alone; each one used is either a bound container or an
        // include.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    public SettingAppUpdateBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private SettingAppUpdateBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the count of observed local fields, one per included row, matching the three
        // cases in onFieldChange.
        super(bindingComponent, root, 3
            , (com.zendavel.qfile.databinding.Base1lineItemBinding) bindings[2]
            , (com.zendavel.qfile.databinding.Base1lineItemBinding) bindings[4]
            , (com.zendavel.qfile.databinding.BaseSwitchItemBinding) bindings[3]
            );
        // Registering each row as contained routes its rebind requests through this binding.
        setContainedBinding(this.appUpdate);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        setContainedBinding(this.showChangeLog);
        setContainedBinding(this.switchAutoCheckUpdate);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 alone suffices because both masks tested in executeBindings, 0x18 and 0x10,
                // contain it.
                mDirtyFlags = 0x10L;
        }
        // Each row is invalidated too, so a full refresh also redraws its own views.
        appUpdate.invalidateAll();
        switchAutoCheckUpdate.invalidateAll();
        showChangeLog.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in any row counts here, because executeBindings runs all three through
        // executeBindingsOn.
        if (appUpdate.hasPendingBindings()) {
            return true;
        }
        if (switchAutoCheckUpdate.hasPendingBindings()) {
            return true;
        }
        if (showChangeLog.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the vm id is accepted; false tells a generic caller this layout has no such
        // variable.
        if (314 == variableId) {
            setVm((com.zendavel.qfile.ui.information.AppUpdateFragment.AppUpdateModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable com.zendavel.qfile.ui.information.AppUpdateFragment.AppUpdateModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // Flag 0x8 makes the next executeBindings re-read all three handlers from the new
            // model.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(314);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        appUpdate.setLifecycleOwner(lifecycleOwner);
        switchAutoCheckUpdate.setLifecycleOwner(lifecycleOwner);
        showChangeLog.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots 0, 1 and 2 map to showChangeLog, switchAutoCheckUpdate and appUpdate.
        switch (localFieldId) {
            case 0 :
                return onChangeShowChangeLog((com.zendavel.qfile.databinding.Base1lineItemBinding) object, fieldId);
            case 1 :
                return onChangeSwitchAutoCheckUpdate((com.zendavel.qfile.databinding.BaseSwitchItemBinding) object, fieldId);
            case 2 :
                return onChangeAppUpdate((com.zendavel.qfile.databinding.Base1lineItemBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeShowChangeLog(com.zendavel.qfile.databinding.Base1lineItemBinding ShowChangeLog, int fieldId) {
        // Only field id 0 sets a bit and returns true so that a rebind is requested; other ids are
        // ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSwitchAutoCheckUpdate(com.zendavel.qfile.databinding.BaseSwitchItemBinding SwitchAutoCheckUpdate, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAppUpdate(com.zendavel.qfile.databinding.Base1lineItemBinding AppUpdate, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so bits set during this pass stay for the next
            // one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zendavel.qfile.ui.information.AppUpdateFragment.AppUpdateModel vm = mVm;
        com.zendavel.qfile.ui.databind.SwitchHandler vmCheckUpdateSwitchHandler = null;
        com.zendavel.qfile.ui.databind.EventClickHandler vmShowChangeLogClickEvent = null;
        com.zendavel.qfile.ui.databind.EventClickHandler vmCheckUpdateClickEvent = null;

        // 0x18 covers flag 0x8 (vm set) and 0x10 (full invalidation). After setVm alone, 0x8 &
        // 0x18 = 0x8 and the handlers are re-read. With a null vm, all three stay null and are
        // passed on as null.
        if ((dirtyFlags & 0x18L) != 0) {



                if (vm != null) {
                    // read vm.checkUpdateClickEvent
                    vmCheckUpdateClickEvent = vm.getCheckUpdateClickEvent();
                    // read vm.checkUpdateSwitchHandler
                    vmCheckUpdateSwitchHandler = vm.getCheckUpdateSwitchHandler();
                    // read vm.showChangeLogClickEvent
                    vmShowChangeLogClickEvent = vm.getShowChangeLogClickEvent();
                }
        }
        // The titles come from fixed resources, so they are applied only on a full invalidation
        // and not on every vm change.
        if ((dirtyFlags & 0x10L) != 0) {

            this.appUpdate.setTitle(getRoot().getResources().getString(R.string.qbu_software_check_software_version_immediately));
            this.showChangeLog.setTitle(getRoot().getResources().getString(R.string.qbu_change_log));
            this.switchAutoCheckUpdate.setIsEnable(true);
            this.switchAutoCheckUpdate.setSwitchText(getRoot().getResources().getString(R.string.qbu_auto_check_software_version));
        }
        if ((dirtyFlags & 0x18L) != 0) {

            // The handlers are applied under the same mask they were read under, so a vm change
            // replaces all three together.
            com.zendavel.qfile.ui.databind.CustomBindingsKt.setOnSingleClickEvent(this.appUpdate.getRoot(), vmCheckUpdateClickEvent);
            com.zendavel.qfile.ui.databind.CustomBindingsKt.setOnSingleClickEvent(this.showChangeLog.getRoot(), vmShowChangeLogClickEvent);
            this.switchAutoCheckUpdate.setSwitchHandler(vmCheckUpdateSwitchHandler);
        }
        // The rows run last, after this pass has set their titles and handlers.
        executeBindingsOn(appUpdate);
        executeBindingsOn(switchAutoCheckUpdate);
        executeBindingsOn(showChangeLog);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): showChangeLog
        flag 1 (0x2L): switchAutoCheckUpdate
        flag 2 (0x4L): appUpdate
        flag 3 (0x8L): vm
        flag 4 (0x10L): null
    flag mapping end*/
}
