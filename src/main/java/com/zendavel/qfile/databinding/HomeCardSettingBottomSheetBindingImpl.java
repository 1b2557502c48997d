/*
 * Binds a bottom sheet holding two included switch rows to a settings view model, passing each row
 * a switch handler read from the model and a fixed label from string resources. A bitmask of dirty
 * flags, guarded by synchronizing on the binding, records what changed: setVm and the included
 * rows set bits, and executeBindings takes and clears the mask, then pushes only the values whose
 * bits are set before running the rows' own bindings. The constructor ends with invalidateAll, so
 * the first pass writes both handlers and both labels.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class HomeCardSettingBottomSheetBindingImpl extends HomeCardSettingBottomSheetBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The three slots are the root layout at index 0 and the two rows at indices 1 and 2; both
        // rows are inflated from base_switch_item and are included directly under slot 0.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, 
            new String[] {"base_switch_item", "base_switch_item"},
            new int[] {1, 2},
            new int[] {com.zendavel.qfile.R.layout.base_switch_item, com.zendavel.qfile.R.layout.base_switch_item});
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout linearLayout;

    public HomeCardSettingBottomSheetBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private HomeCardSettingBottomSheetBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of local fields watched by onFieldChange, matching its cases 0 and
        // 1; slot 2 becomes settingRecordRecentActivities and slot 1 settingRecordRecentFiles, in
        // the order the parent constructor takes them.
        super(bindingComponent, root, 2
            , (com.zendavel.qfile.databinding.BaseSwitchItemBinding) bindings[2]
            , (com.zendavel.qfile.databinding.BaseSwitchItemBinding) bindings[1]
            );
        this.linearLayout = (android.widget.LinearLayout) bindings[0];
        this.linearLayout.setTag(null);
        setContainedBinding(this.settingRecordRecentActivities);
        setContainedBinding(this.settingRecordRecentFiles);
        setRootTag(root);
        // Sets the mask to 0x8, which falls inside both the 0xc and 0x8 tests of executeBindings,
        // so the first pass writes the handlers and the labels.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        settingRecordRecentFiles.invalidateAll();
        settingRecordRecentActivities.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (settingRecordRecentFiles.hasPendingBindings()) {
            return true;
        }
        if (settingRecordRecentActivities.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 206 is the id this binding maps to vm; for any other id nothing is set and false is
        // returned.
        if (206 == variableId) {
            setVm((com.zendavel.qfile.ui.main.home.HomeCardSettingBottomSheetDialog.HomeCardSettingVm) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setVm(@Nullable com.zendavel.qfile.ui.main.home.HomeCardSettingBottomSheetDialog.HomeCardSettingVm Vm) {
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        // Bit 0x4 falls inside mask 0xc, so the next pass rereads both switch handlers from the
        // model, while the labels are left as they are.
        notifyPropertyChanged(206);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        settingRecordRecentFiles.setLifecycleOwner(lifecycleOwner);
        settingRecordRecentActivities.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeSettingRecordRecentFiles((com.zendavel.qfile.databinding.BaseSwitchItemBinding) object, fieldId);
            case 1 :
                return onChangeSettingRecordRecentActivities((com.zendavel.qfile.databinding.BaseSwitchItemBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSettingRecordRecentFiles(com.zendavel.qfile.databinding.BaseSwitchItemBinding SettingRecordRecentFiles, int fieldId) {
        // Any fieldId other than 0 is ignored; bit 0x1 keeps hasPendingBindings true, but no mask
        // in executeBindings tests 0x1, so the row is redrawn only by its own executeBindingsOn
        // call.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSettingRecordRecentActivities(com.zendavel.qfile.databinding.BaseSwitchItemBinding SettingRecordRecentActivities, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the mask under the lock, so a change that lands while views are being
        // updated sets new bits and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zendavel.qfile.ui.databind.SwitchHandler vmViewRecentActivitiesSwitch = null;
        com.zendavel.qfile.ui.main.home.HomeCardSettingBottomSheetDialog.HomeCardSettingVm vm = mVm;
        com.zendavel.qfile.ui.databind.SwitchHandler vmViewRecentFilesSwitch = null;

        if ((dirtyFlags & 0xcL) != 0) {



                // With a null model both handlers stay null and are still handed to the rows,
                // replacing any handler set before.
                if (vm != null) {
                    // read vm.viewRecentActivitiesSwitch
                    vmViewRecentActivitiesSwitch = vm.getViewRecentActivitiesSwitch();
                    // read vm.viewRecentFilesSwitch
                    vmViewRecentFilesSwitch = vm.getViewRecentFilesSwitch();
                }
        }
        if ((dirtyFlags & 0xcL) != 0) {

            this.settingRecordRecentActivities.setSwitchHandler(vmViewRecentActivitiesSwitch);
            this.settingRecordRecentFiles.setSwitchHandler(vmViewRecentFilesSwitch);
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // Labels depend on no variable, so they are written only after a full invalidation
            // (0x8), not when setVm sets 0x4.
            this.settingRecordRecentActivities.setSwitchText(getRoot().getResources().getString(com.zendavel.qfile.R.string.view_recent_activies));
            this.settingRecordRecentFiles.setSwitchText(getRoot().getResources().getString(com.zendavel.qfile.R.string.view_recent_files));
        }
        // The rows run after their handler and text were set above, so their own pass uses the new
        // values.
        executeBindingsOn(settingRecordRecentFiles);
        executeBindingsOn(settingRecordRecentActivities);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): settingRecordRecentFiles
        flag 1 (0x2L): settingRecordRecentActivities
        flag 2 (0x4L): vm
        flag 3 (0x8L): null
    flag mapping end*/
}
