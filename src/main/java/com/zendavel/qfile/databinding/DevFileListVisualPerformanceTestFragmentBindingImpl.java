/*
 * Keeps the views of the file-list performance test screen in step with a TestVm and writes text
 * typed in tiItems back into vm.times. Setting the vm, invalidating, or a change in one of six
 * observed LiveData fields each sets a bit in mDirtyFlags and asks for a rebind. executeBindings
 * then takes and clears those bits, rereads only the vm values whose bits are set, and
 * re-registers the LiveData observers. It pushes those values onto the button, the input, the
 * summary text and the included setting item, and finally runs that item's own binding.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;

import com.zendavel.qfile.R;

public class DevFileListVisualPerformanceTestFragmentBindingImpl extends DevFileListVisualPerformanceTestFragmentBinding  {

    /**
     * Eight slots, the same count passed to mapBindings; slot 3 (the FrameLayout ivDestination)
     * hosts the included setting item, whose binding is stored at slot 5.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(3,
            new String[] {"setting_base_item_with_action_hint"},
            new int[] {5},
            new int[] { R.layout.setting_base_item_with_action_hint});
        // Views reached only by id, with no expression bound to them: slots 6 and 7 reach the
        // superclass as groupServerList and tilItems.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.groupServerList, 6);
        sViewsWithIds.put(R.id.til_items, 7);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
    /**
     * Binding of the included setting item taken from slot 5; registering it as a contained
     * binding lets invalidateAll, hasPendingBindings and setLifecycleOwner reach it too.
     */
    @NonNull
    private final com.zendavel.qfile.databinding.SettingBaseItemWithActionHintBinding mboundView3;
    // Inverse Binding Event Handlers
    private InverseBindingListener tiItemsandroidTextAttrChanged = new InverseBindingListener() {
        // Runs when tiItems text changes: the current text is copied into vm.times only when both
        // vm and its times LiveData are non-null, otherwise the edit is not stored anywhere.
        @Override
        public void onChange() {
            // Inverse of vm.times: writes the edited text back into vm.times
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(tiItems);
            // localize variables for thread safety
            // vm.times.getValue()
            java.lang.String inputIndexField = null;
            // vm
            com.zendavel.qfile.ui.main.menu.settings.develop.filelist.DevListVisualLoadingPerformanceTestFragment.TestVm InputIndex = mVm;
            // vm.times != null
            boolean inputIndexFieldJavaLangObjectNull = false;
            // vm != null
            boolean InputIndexJavaLangObjectNull = false;
            // vm.getTimes()
            androidx.lifecycle.MutableLiveData<java.lang.String> inputIndexGetInputIndexField = null;



            InputIndexJavaLangObjectNull = (InputIndex) != (null);
            if (InputIndexJavaLangObjectNull) {


                inputIndexGetInputIndexField = InputIndex.getTimes();

                inputIndexFieldJavaLangObjectNull = (inputIndexGetInputIndexField) != (null);
                if (inputIndexFieldJavaLangObjectNull) {




                    // MutableLiveData.setValue must run on the main thread, which is where the
                    // text-change callback arrives; the new value fires onChangeVmTimes and so a
                    // later rebind.
                    inputIndexGetInputIndexField.setValue(((java.lang.String) callbackArg_0));
                }
            }
        }
    };
    // State
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks the root view and fills an eight-entry array indexed as described by
     * sIncludes and sViewsWithIds.
     */
    public DevFileListVisualPerformanceTestFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    /**
     * The 6 is the number of observer slots, one per LiveData field handled in onFieldChange (ids
     * 0 to 5).
     */
    private DevFileListVisualPerformanceTestFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 6
            , (android.widget.Button) bindings[2]
            , (com.zendavel.qfile.ui.widget.serverlist.GroupedRemoteListRecyclerView) bindings[6]
            , (android.widget.FrameLayout) bindings[3]
            , (com.google.android.material.textfield.TextInputEditText) bindings[1]
            , (com.google.android.material.textfield.TextInputLayout) bindings[7]
            , (android.widget.TextView) bindings[4]
            );
        // Clearing the tags the layout carried for mapping leaves them free for other use.
        this.btnStartStop.setTag(null);
        this.ivDestination.setTag(null);
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (com.zendavel.qfile.databinding.SettingBaseItemWithActionHintBinding) bindings[5];
        setContainedBinding(this.mboundView3);
        this.tiItems.setTag(null);
        this.tvTestSummary.setTag(null);
        setRootTag(root);
        // Forces the first executeBindings to fill every view.
        invalidateAll();
    }

    /**
     * Bit 0x80 is part of every mask in executeBindings, so setting it alone makes the next pass
     * reread and apply everything: for example 0x80 & 0xc1 is 0x80, which is non-zero.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x80L;
        }
        mboundView3.invalidateAll();
        requestRebind();
    }

    /**
     * Reports pending work if any own bit is set or the included item still has unapplied
     * bindings.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView3.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Only variable id 334 (the vm) is accepted; any other id returns false and leaves the binding
     * untouched, while a non-TestVm value for 334 fails at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (334 == variableId) {
            setVm((com.zendavel.qfile.ui.main.menu.settings.develop.filelist.DevListVisualLoadingPerformanceTestFragment.TestVm) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Bit 0x40 appears in every mask except the 0x80-only block, so a new vm rereads all its
     * values; notifyPropertyChanged tells observers of this binding that vm changed.
     */
    public void setVm(@Nullable com.zendavel.qfile.ui.main.menu.settings.develop.filelist.DevListVisualLoadingPerformanceTestFragment.TestVm Vm) {
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(334);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mboundView3.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * localFieldId is the slot given to updateLiveDataRegistration in executeBindings, so each
     * case casts to the LiveData type registered there; true means a rebind is needed.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeVmResult((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeVmTestBtnText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeVmPath((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeVmTimes((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeVmPathSelected((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 5 :
                return onChangeVmHasResult((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    /**
     * Each onChange handler marks its own bit (result is 0x1) only for BR._all, the id used for a
     * whole LiveData value change; other ids return false and cause no rebind.
     */
    private boolean onChangeVmResult(androidx.lifecycle.MutableLiveData<java.lang.String> VmResult, int fieldId) {
        if (fieldId == com.zendavel.qfile.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmTestBtnText(androidx.lifecycle.MutableLiveData<java.lang.String> VmTestBtnText, int fieldId) {
        if (fieldId == com.zendavel.qfile.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmPath(androidx.lifecycle.LiveData<java.lang.String> VmPath, int fieldId) {
        if (fieldId == com.zendavel.qfile.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmTimes(androidx.lifecycle.MutableLiveData<java.lang.String> VmTimes, int fieldId) {
        if (fieldId == com.zendavel.qfile.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * pathSelected uses bit 0x10, which drives the enabled state of btnStartStop.
     */
    private boolean onChangeVmPathSelected(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmPathSelected, int fieldId) {
        if (fieldId == com.zendavel.qfile.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * hasResult uses bit 0x20, which drives tvTestSummary visibility.
     */
    private boolean onChangeVmHasResult(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmHasResult, int fieldId) {
        if (fieldId == com.zendavel.qfile.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bits are copied and cleared under the lock, so a change arriving mid-pass sets fresh bits
     * and triggers another pass instead of being lost.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String vmResultGetValue = null;
        com.zendavel.qfile.ui.main.menu.settings.develop.filelist.DevListVisualLoadingPerformanceTestFragment.TestVm vm = mVm;
        java.lang.String vmTestBtnTextGetValue = null;
        java.lang.String vmPathGetValue = null;
        com.zendavel.qfile.ui.databind.EventClickHandler vmSelectPathClickHandler = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmPathSelected = null;
        boolean vmPathSelectedGetValueJavaLangObjectNull = false;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmResult = null;
        java.lang.String vmTimesGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmTestBtnText = null;
        boolean vmPathSelectedGetValue = false;
        boolean vmHasResultGetValue = false;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmHasResult = null;
        boolean vmHasResultGetValueJavaLangObjectNull = false;
        androidx.lifecycle.LiveData<java.lang.String> vmPath = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmTimes = null;

        // Each block's mask is its field bit plus 0x40 (vm) and 0x80 (all); a vm.result change
        // sets 0x1, so 0x1 & 0xc1 runs this block while 0x1 & 0xc2 is zero and skips the button
        // text.
        if ((dirtyFlags & 0xc1L) != 0) {


                if (vm != null) {
                    // read vm.result
                    vmResult = vm.getResult();
                }
                // Moves the observer at slot 0 onto the current result LiveData so later changes
                // reach onChangeVmResult; with a null vm there is no LiveData left to observe in
                // that slot.
                updateLiveDataRegistration(0, vmResult);


                if (vmResult != null) {
                    // read vm.result.getValue()
                    vmResultGetValue = vmResult.getValue();
                }
        }
        if ((dirtyFlags & 0xc2L) != 0) {


                if (vm != null) {
                    // read vm.testBtnText
                    vmTestBtnText = vm.getTestBtnText();
                }
                updateLiveDataRegistration(1, vmTestBtnText);


                if (vmTestBtnText != null) {
                    // read vm.testBtnText.getValue()
                    vmTestBtnTextGetValue = vmTestBtnText.getValue();
                }
        }
        // The click handler is not LiveData, so it is reread only when the vm changes or
        // everything is invalidated.
        if ((dirtyFlags & 0xc0L) != 0) {



                if (vm != null) {
                    // read vm.getSelectPathClickHandler()
                    vmSelectPathClickHandler = vm.getSelectPathClickHandler();
                }
        }
        if ((dirtyFlags & 0xc4L) != 0) {


                if (vm != null) {
                    // read vm.path
                    vmPath = vm.getPath();
                }
                updateLiveDataRegistration(2, vmPath);


                if (vmPath != null) {
                    // read vm.path.getValue()
                    vmPathGetValue = vmPath.getValue();
                }
        }
        if ((dirtyFlags & 0xc8L) != 0) {


                if (vm != null) {
                    // read vm.times
                    vmTimes = vm.getTimes();
                }
                updateLiveDataRegistration(3, vmTimes);


                if (vmTimes != null) {
                    // read vm.times.getValue()
                    vmTimesGetValue = vmTimes.getValue();
                }
        }
        if ((dirtyFlags & 0xd0L) != 0) {


                if (vm != null) {
                    // read vm.pathSelected
                    vmPathSelected = vm.getPathSelected();
                }
                updateLiveDataRegistration(4, vmPathSelected);


                vmPathSelectedGetValueJavaLangObjectNull = (vmPathSelected) != (null);
                if (vmPathSelectedGetValueJavaLangObjectNull) {


                    // read vm.pathSelected.getValue()
                    vmPathSelectedGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmPathSelected.getValue());
                }
        }
        if ((dirtyFlags & 0xe0L) != 0) {


                if (vm != null) {
                    // read vm.hasResult
                    vmHasResult = vm.getHasResult();
                }
                updateLiveDataRegistration(5, vmHasResult);


                vmHasResultGetValueJavaLangObjectNull = (vmHasResult) != (null);
                if (vmHasResultGetValueJavaLangObjectNull) {


                    // read vm.hasResult.getValue()
                    vmHasResultGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmHasResult.getValue());
                }
        }
        // The apply phase reuses the read-phase masks, so a view is touched only when its source
        // was reread.
        if ((dirtyFlags & 0xd0L) != 0) {

            this.btnStartStop.setEnabled(vmPathSelectedGetValue);
        }
        if ((dirtyFlags & 0xc2L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.btnStartStop, vmTestBtnTextGetValue);
        }
        // The constant item texts and the watcher are set only after invalidateAll, not when the
        // vm is swapped.
        if ((dirtyFlags & 0x80L) != 0) {

            this.mboundView3.setAction(getRoot().getResources().getString(R.string.edit));
            this.mboundView3.setShowBottomDivider(true);
            this.mboundView3.setTitle("Current path:");
            // Installs the inverse listener so that user edits in tiItems flow back into vm.times.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.tiItems, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, tiItemsandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0xc0L) != 0) {

            this.mboundView3.setClickHandler(vmSelectPathClickHandler);
        }
        if ((dirtyFlags & 0xc4L) != 0) {

            this.mboundView3.setSubTitle(vmPathGetValue);
        }
        if ((dirtyFlags & 0xc8L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tiItems, vmTimesGetValue);
        }
        if ((dirtyFlags & 0xe0L) != 0) {

                // A null or missing hasResult unboxes to false for the visibility call.
                com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.tvTestSummary, vmHasResultGetValue);
        }
        if ((dirtyFlags & 0xc1L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTestSummary, vmResultGetValue);
        }
        // Applies the included item's pending bindings after its title, subtitle, action and
        // handler have been set above.
        executeBindingsOn(mboundView3);
    }
    /* flag mapping
        flag 0 (0x1L): vm.result
        flag 1 (0x2L): vm.testBtnText
        flag 2 (0x4L): vm.path
        flag 3 (0x8L): vm.times
        flag 4 (0x10L): vm.pathSelected
        flag 5 (0x20L): vm.hasResult
        flag 6 (0x40L): vm
        flag 7 (0x80L): null
    flag mapping end*/
}
