/*
 * Keeps a performance-test screen's views in step with a view model whose state lives in LiveData
 * fields, in both directions. Each LiveData the screen reads sits in one of nine observed slots,
 * and a change in slot n sets bit n of mDirtyFlags. setVm and setHint set bits 9 and 10, and bit
 * 11 forces a full pass. executeBindings takes and clears those bits, rereads only the values
 * whose masks match, and pushes them into the views and into an included setting-item binding.
 * Four text-change listeners carry edits typed into the input fields back into the matching
 * LiveData, which then returns to the views through the same dirty-bit path.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.databind.CustomBindingsKt;
import com.zendavel.qfile.ui.databind.EventClickHandler;
import com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt;

public class DevFileListPerformanceTestFragmentBindingImpl extends DevFileListPerformanceTestFragmentBinding {

    /**
     * Describes one included layout: the view at index 9 holds a setting item whose binding lands
     * at index 14 of the 18-slot bindings array.
     */
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views with ids but no binding expressions, mapped to indices 15 to 17 so the superclass can
     * still receive them as typed fields.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(18);
        sIncludes.setIncludes(9, 
            new String[] {"setting_base_item_with_action_hint"},
            new int[] {14},
            new int[] {R.layout.setting_base_item_with_action_hint});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.groupServerList, 15);
        sViewsWithIds.put(R.id.til_start, 16);
        sViewsWithIds.put(R.id.til_items, 17);
    }
    /**
     * Root view of the layout, bindings[0]; it is kept here only so its tag can be cleared.
     */
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
    /**
     * Binding of the included setting item. This class feeds it the action, title, subtitle and
     * click handler, so it must also forward invalidation, lifecycle owner and execution to it.
     */
    private final com.zendavel.qfile.databinding.SettingBaseItemWithActionHintBinding mboundView9;
    // Inverse Binding Event Handlers
    private InverseBindingListener tiCountandroidTextAttrChanged = new InverseBindingListener() {
        // Runs on each text change in tiCount: it reads the current text and stores it in
        // vm.testCount. If the view model or that LiveData is null, the edit is dropped. The store
        // fires the slot 7 observer, which dirties bit 0x80 and writes the same text back.
        // TextViewBindingAdapter.setText leaves a field alone when its text is unchanged, so the
        // round trip stops there.
        @Override
        public void onChange() {
            // Inverse of vm.testCount.value
            //         is vm.testCount.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(tiCount);
            // vm
            com.zendavel.qfile.ui.main.menu.settings.develop.filelist.DevListPerformanceTestFragment.QfileListPerformanceTestVm vm = mVm;
            // vm.testCount != null
            boolean vmTestCountJavaLangObjectNull = false;
            // vm != null
            boolean vmJavaLangObjectNull = false;
            // vm.testCount
            androidx.lifecycle.MutableLiveData<java.lang.String> vmTestCount = null;


            vmJavaLangObjectNull = (vm) != (null);
            if (vmJavaLangObjectNull) {


                vmTestCount = vm.getTestCount();

                vmTestCountJavaLangObjectNull = (vmTestCount) != (null);
                if (vmTestCountJavaLangObjectNull) {


                    vmTestCount.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Same round trip as the tiCount listener, for tiItems and vm.items (slot 8, bit 0x100).
     */
    private InverseBindingListener tiItemsandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of vm.items.value
            //         is vm.items.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(tiItems);
            // vm.items != null
            boolean vmItemsJavaLangObjectNull = false;
            // vm.items
            androidx.lifecycle.MutableLiveData<java.lang.String> vmItems = null;
            // vm
            com.zendavel.qfile.ui.main.menu.settings.develop.filelist.DevListPerformanceTestFragment.QfileListPerformanceTestVm vm = mVm;
            // vm != null
            boolean vmJavaLangObjectNull = false;



            vmJavaLangObjectNull = (vm) != (null);
            if (vmJavaLangObjectNull) {


                vmItems = vm.getItems();

                vmItemsJavaLangObjectNull = (vmItems) != (null);
                if (vmItemsJavaLangObjectNull) {


                    vmItems.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Same round trip for tiPages and vm.page (slot 3, bit 0x8).
     */
    private InverseBindingListener tiPagesandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of vm.page.value
            //         is vm.page.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(tiPages);
            // vm
            com.zendavel.qfile.ui.main.menu.settings.develop.filelist.DevListPerformanceTestFragment.QfileListPerformanceTestVm vm = mVm;
            // vm != null
            boolean vmJavaLangObjectNull = false;
            // vm.page != null
            boolean vmPageJavaLangObjectNull = false;
            // vm.page
            androidx.lifecycle.MutableLiveData<java.lang.String> vmPage = null;


            vmJavaLangObjectNull = (vm) != (null);
            if (vmJavaLangObjectNull) {


                vmPage = vm.getPage();

                vmPageJavaLangObjectNull = (vmPage) != (null);
                if (vmPageJavaLangObjectNull) {


                    vmPage.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Same round trip for tiStart and vm.startIndex (slot 1, bit 0x2).
     */
    private InverseBindingListener tiStartandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of vm.startIndex.value
            //         is vm.startIndex.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(tiStart);
            // vm.startIndex != null
            boolean vmStartIndexJavaLangObjectNull = false;
            // vm.startIndex
            androidx.lifecycle.MutableLiveData<java.lang.String> vmStartIndex = null;
            // vm
            com.zendavel.qfile.ui.main.menu.settings.develop.filelist.DevListPerformanceTestFragment.QfileListPerformanceTestVm vm = mVm;
            // vm != null
            boolean vmJavaLangObjectNull = false;


            vmJavaLangObjectNull = (vm) != (null);
            if (vmJavaLangObjectNull) {


                vmStartIndex = vm.getStartIndex();

                vmStartIndexJavaLangObjectNull = (vmStartIndex) != (null);
                if (vmStartIndexJavaLangObjectNull) {


                    vmStartIndex.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    public DevFileListPerformanceTestFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Resolves all 18 views and the included binding in one walk over the inflated tree,
        // guided by sIncludes and sViewsWithIds, before the private constructor hands them out.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private DevFileListPerformanceTestFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 9 as the number of local LiveData slots, matching slots 0 to 8 used by
        // onFieldChange and executeBindings. The array entries are cast in the order the
        // superclass constructor takes its views.
        super(bindingComponent, root, 9
            , (android.widget.Button) bindings[8]
            , (com.zendavel.qfile.ui.widget.serverlist.GroupedRemoteListRecyclerView) bindings[15]
            , (android.widget.FrameLayout) bindings[9]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[10]
            , (com.google.android.material.textfield.TextInputEditText) bindings[7]
            , (com.google.android.material.textfield.TextInputEditText) bindings[3]
            , (com.google.android.material.textfield.TextInputEditText) bindings[5]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (com.google.android.material.textfield.TextInputLayout) bindings[6]
            , (com.google.android.material.textfield.TextInputLayout) bindings[17]
            , (com.google.android.material.textfield.TextInputLayout) bindings[4]
            , (com.google.android.material.textfield.TextInputLayout) bindings[16]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[12]
            );
        // Clearing the tags of bound views removes the markers mapBindings used to find them.
        this.btnStartStop.setTag(null);
        this.ivDestination.setTag(null);
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView9 = (com.zendavel.qfile.databinding.SettingBaseItemWithActionHintBinding) bindings[14];
        // Registers the included binding as a child so the base class tracks it together with this
        // one.
        setContainedBinding(this.mboundView9);
        this.progressBar.setTag(null);
        this.tiCount.setTag(null);
        this.tiItems.setTag(null);
        this.tiPages.setTag(null);
        this.tiStart.setTag(null);
        this.tilCount.setTag(null);
        this.tilPages.setTag(null);
        this.tvFirstCgiStatus.setTag(null);
        this.tvSelectServer.setTag(null);
        this.tvTestRuntime.setTag(null);
        this.tvTestSummary.setTag(null);
        // Tags the root with this binding so a later lookup on the same root finds it rather than
        // making another.
        setRootTag(root);
        // Overwrites the all-ones initial value of mDirtyFlags with bit 0x800 alone. Every read
        // mask and the one-time setup block include that bit, so the first executeBindings reads
        // all view-model values and attaches the text watchers.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because every mask tested in executeBindings contains
                // 0x800, so this one bit already covers all the other bits' work.
                mDirtyFlags = 0x800L;
        }
        // The included binding keeps its own dirty flags, so it must be invalidated separately.
        mboundView9.invalidateAll();
        // Schedules executeBindings rather than running it now.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports pending work if any bit is set here or if the included binding still has
            // pending work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView9.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Routes data-binding variable ids: 334 goes to setVm and 107 to setHint. Any other id
        // returns false, so the caller knows the variable does not belong to this layout.
        if (334 == variableId) {
            setVm((com.zendavel.qfile.ui.main.menu.settings.develop.filelist.DevListPerformanceTestFragment.QfileListPerformanceTestVm) variable);
        }
        else if (107 == variableId) {
            setHint((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable com.zendavel.qfile.ui.main.menu.settings.develop.filelist.DevListPerformanceTestFragment.QfileListPerformanceTestVm Vm) {
        // Bit 0x200 lies in every vm-read mask (0xa01 through 0xb00). One setVm therefore rereads
        // every LiveData and moves every slot registration to the new view model.
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        // Notifies observers of this binding that the vm variable changed, then schedules a
        // rebind.
        notifyPropertyChanged(334);
        super.requestRebind();
    }
    @Override
    public void setHint(@Nullable java.lang.String Hint) {
        this.mHint = Hint;
        synchronized(this) {
            // Bit 0x400 is in mask 0xc00 but not in 0xbff. A hint change therefore skips all
            // view-model reads and only resets tvSelectServer's text.
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(107);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Gives the included binding the same owner so its LiveData observers follow the same
        // lifecycle.
        mboundView9.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number passed to updateLiveDataRegistration in executeBindings,
        // and each case casts to the LiveData type registered in that slot. Unknown slots return
        // false.
        switch (localFieldId) {
            case 0 :
                return onChangeVmTestBtnText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeVmStartIndex((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeVmPath((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeVmPage((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeVmShowTestPreferenceRegion((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 5 :
                return onChangeVmInitialQueryStatus((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeVmIsExecuting((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 7 :
                return onChangeVmTestCount((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 8 :
                return onChangeVmItems((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmTestBtnText(androidx.lifecycle.MutableLiveData<java.lang.String> VmTestBtnText, int fieldId) {
        // fieldId 0 means the LiveData value itself changed, and bit 0x1 then makes the button
        // text be reread. Returning true tells the base class a rebind is needed; other field ids
        // are ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmStartIndex(androidx.lifecycle.MutableLiveData<java.lang.String> VmStartIndex, int fieldId) {
        // Slot 1 dirties bit 0x2, which rereads startIndex and rewrites tiStart.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmPath(androidx.lifecycle.LiveData<java.lang.String> VmPath, int fieldId) {
        // Slot 2 dirties bit 0x4, which rereads path and resets the included item's subtitle.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmPage(androidx.lifecycle.MutableLiveData<java.lang.String> VmPage, int fieldId) {
        // Slot 3 dirties bit 0x8, which rereads page and rewrites tiPages.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmShowTestPreferenceRegion(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmShowTestPreferenceRegion, int fieldId) {
        // Slot 4 dirties bit 0x10, which redoes the button's enabled state and the five visibility
        // bindings.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmInitialQueryStatus(androidx.lifecycle.MutableLiveData<java.lang.String> VmInitialQueryStatus, int fieldId) {
        // Slot 5 dirties bit 0x20, which rewrites tvFirstCgiStatus.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmIsExecuting(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmIsExecuting, int fieldId) {
        // Slot 6 dirties bit 0x40, which redoes the progress bar's visibility and drawable state.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmTestCount(androidx.lifecycle.MutableLiveData<java.lang.String> VmTestCount, int fieldId) {
        // Slot 7 dirties bit 0x80, which rewrites tiCount.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmItems(androidx.lifecycle.MutableLiveData<java.lang.String> VmItems, int fieldId) {
        // Slot 8 dirties bit 0x100, which rewrites tiItems.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots the bits and clears them under the lock. A LiveData change that arrives while
        // this pass runs then sets fresh bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field/local variables
        androidx.lifecycle.MutableLiveData<java.lang.String> vmTestBtnText = null;
        java.lang.String vmStartIndexValue = null;
        boolean vmIsExecutingValue = false;
        int vmIsExecutingValueViewVISIBLEViewINVISIBLE = 0;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmItems = null;
        // Locals start as null or false. When vm is null every read below is skipped, and the
        // views receive those defaults.
        com.zendavel.qfile.ui.main.menu.settings.develop.filelist.DevListPerformanceTestFragment.QfileListPerformanceTestVm vm = mVm;
        EventClickHandler vmSelectPathClickHandler = null;
        java.lang.String vmTestCountValue = null;
        java.lang.String vmHint = mHint;
        java.lang.String vmItemsValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmStartIndex = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmTestCount = null;
        java.lang.String vmTestBtnTextValue = null;
        java.lang.String vmPageValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmIsExecuting = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmPage = null;
        androidx.lifecycle.LiveData<java.lang.String> vmPath = null;
        java.lang.String vmPathValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmInitialQueryStatus = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmShowTestPreferenceRegion = null;
        boolean vmShowTestPreferenceRegionValue = false;
        java.lang.String vmInitialQueryStatusValue = null;
        boolean vmShowTestPreferenceRegionValueViewGONEViewVISIBLE = false;

        // 0xbff covers bits 0 to 9 and bit 11 but not bit 10, so a pass caused only by setHint
        // skips this whole read section.
        if ((dirtyFlags & 0xbffL) != 0) {


            // Each mask combines the slot's own bit with 0x200 (vm replaced) and 0x800 (full
            // pass). For example, mask 0xa01 fires on setVm, on invalidateAll or on a testBtnText
            // change.
            if ((dirtyFlags & 0xa01L) != 0) {

                    if (vm != null) {
                        // read vm.testBtnText
                        vmTestBtnText = vm.getTestBtnText();
                    }
                    // Registers the LiveData in slot 0 so its changes reach onFieldChange,
                    // replacing whatever that slot held before. A null argument, as when vm is
                    // null, just clears the slot.
                    updateLiveDataRegistration(0, vmTestBtnText);


                    if (vmTestBtnText != null) {
                        // read vm.testBtnText.value
                        vmTestBtnTextValue = vmTestBtnText.getValue();
                    }
            }
            if ((dirtyFlags & 0xa02L) != 0) {

                    if (vm != null) {
                        // read vm.startIndex
                        vmStartIndex = vm.getStartIndex();
                    }
                    updateLiveDataRegistration(1, vmStartIndex);


                    if (vmStartIndex != null) {
                        // read vm.startIndex.value
                        vmStartIndexValue = vmStartIndex.getValue();
                    }
            }
            if ((dirtyFlags & 0xa04L) != 0) {

                    if (vm != null) {
                        // read vm.path
                        vmPath = vm.getPath();
                    }
                    updateLiveDataRegistration(2, vmPath);


                    if (vmPath != null) {
                        // read vm.path.value
                        vmPathValue = vmPath.getValue();
                    }
            }
            if ((dirtyFlags & 0xa08L) != 0) {

                    if (vm != null) {
                        // read vm.page
                        vmPage = vm.getPage();
                    }
                    updateLiveDataRegistration(3, vmPage);


                    if (vmPage != null) {
                        // read vm.page.value
                        vmPageValue = vmPage.getValue();
                    }
            }
            if ((dirtyFlags & 0xa10L) != 0) {

                    if (vm != null) {
                        // read vm.showTestPreferenceRegion
                        vmShowTestPreferenceRegion = vm.getShowTestPreferenceRegion();
                    }
                    updateLiveDataRegistration(4, vmShowTestPreferenceRegion);


                    if (vmShowTestPreferenceRegion != null) {
                        // read vm.showTestPreferenceRegion.value
                        vmShowTestPreferenceRegionValue = androidx.databinding.ViewDataBinding.safeUnbox(vmShowTestPreferenceRegion.getValue());
                    }


                    // read !vm.showTestPreferenceRegion.value
                    vmShowTestPreferenceRegionValueViewGONEViewVISIBLE = androidx.databinding.ViewDataBinding.safeUnbox(!androidx.databinding.ViewDataBinding.safeUnbox(vmShowTestPreferenceRegionValue));
            }
            if ((dirtyFlags & 0xa20L) != 0) {

                    if (vm != null) {
                        // read vm.initialQueryStatus
                        vmInitialQueryStatus = vm.getInitialQueryStatus();
                    }
                    updateLiveDataRegistration(5, vmInitialQueryStatus);


                    if (vmInitialQueryStatus != null) {
                        // read vm.initialQueryStatus.value
                        vmInitialQueryStatusValue = vmInitialQueryStatus.getValue();
                    }
            }
            if ((dirtyFlags & 0xa40L) != 0) {

                    if (vm != null) {
                        // read vm.isExecuting
                        vmIsExecuting = vm.isExecuting();
                    }
                    updateLiveDataRegistration(6, vmIsExecuting);


                    if (vmIsExecuting != null) {
                        // read vm.isExecuting.value
                        vmIsExecutingValue = androidx.databinding.ViewDataBinding.safeUnbox(vmIsExecuting.getValue());
                    }
                if((dirtyFlags & 0xa40L) != 0) {
                    if(vmIsExecutingValue) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }


                    // read isExecuting ? View.VISIBLE : View.INVISIBLE
                    vmIsExecutingValueViewVISIBLEViewINVISIBLE = vmIsExecutingValue ? android.view.View.VISIBLE : android.view.View.INVISIBLE;
            }
            if ((dirtyFlags & 0xa80L) != 0) {

                    if (vm != null) {
                        // read vm.testCount
                        vmTestCount = vm.getTestCount();
                    }
                    updateLiveDataRegistration(7, vmTestCount);


                    if (vmTestCount != null) {
                        // read vm.testCount.value
                        vmTestCountValue = vmTestCount.getValue();
                    }
            }
            // The click handler has no slot and is not observed. Its mask 0xa00 is just 0x800 plus
            // 0x200, so it is reread only on a full pass or when vm is replaced.
            if ((dirtyFlags & 0xa00L) != 0) {

                    if (vm != null) {
                        // read vm.selectPathClickHandler
                        vmSelectPathClickHandler = vm.getSelectPathClickHandler();
                    }
            }
            // Mask 0xb00 combines 0x800, 0x200 and the items bit 0x100.
            if ((dirtyFlags & 0xb00L) != 0) {

                    if (vm != null) {
                        // read vm.items
                        vmItems = vm.getItems();
                    }
                    updateLiveDataRegistration(8, vmItems);


                    if (vmItems != null) {
                        // read vm.items.value
                        vmItemsValue = vmItems.getValue();
                    }
            }
        }

        // Runs only on a full pass: it sets the fixed text of the included item and attaches the
        // four inverse listeners. setVm, setHint and the LiveData slots never set 0x800, so this
        // block reruns only after another invalidateAll.
        if ((dirtyFlags & 0x800L) != 0) {

            // The action label comes from string resources, while the title is a fixed literal.
            this.mboundView9.setAction(getRoot().getResources().getString(R.string.edit));
            this.mboundView9.setShowBottomDivider(true);
            this.mboundView9.setTitle("Current path:");
            // Passing null for the three plain callbacks attaches only the inverse listener, which
            // fires after each text change.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.tiCount, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, tiCountandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.tiItems, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, tiItemsandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.tiPages, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, tiPagesandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.tiStart, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, tiStartandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0xa00L) != 0) {

                // A null handler, as when vm is null, is passed on unchanged.
                this.mboundView9.setClickHandler(vmSelectPathClickHandler);
        }
        if ((dirtyFlags & 0xa01L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.btnStartStop, vmTestBtnTextValue);
        }
        if ((dirtyFlags & 0xa04L) != 0) {

                this.mboundView9.setSubTitle(vmPathValue);
        }
        if ((dirtyFlags & 0xa40L) != 0) {

            // True shows the progress bar. False or null makes it INVISIBLE, which, unlike GONE,
            // keeps its layout space.
            this.progressBar.setVisibility(vmIsExecutingValueViewVISIBLEViewINVISIBLE);
            CustomBindingsKt.changePlayableDrawableState(this.progressBar, vmIsExecutingValue);
        }
        if ((dirtyFlags & 0xa10L) != 0) {

            // The same region flag enables the start/stop button and goes to the setVisibility
            // adapter of four views. tvSelectServer gets the inverted flag instead.
            this.btnStartStop.setEnabled(vmShowTestPreferenceRegionValue);
            QBU_CustomBindingKt.setVisibility(this.tilCount, vmShowTestPreferenceRegionValue);
            QBU_CustomBindingKt.setVisibility(this.tilPages, vmShowTestPreferenceRegionValue);
            QBU_CustomBindingKt.setVisibility(this.tvSelectServer, vmShowTestPreferenceRegionValueViewGONEViewVISIBLE);
            QBU_CustomBindingKt.setVisibility(this.tvTestRuntime, vmShowTestPreferenceRegionValue);
            QBU_CustomBindingKt.setVisibility(this.tvTestSummary, vmShowTestPreferenceRegionValue);
        }
        if ((dirtyFlags & 0xa80L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tiCount, vmTestCountValue);
        }
        if ((dirtyFlags & 0xb00L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tiItems, vmItemsValue);
        }
        if ((dirtyFlags & 0xa08L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tiPages, vmPageValue);
        }
        if ((dirtyFlags & 0xa02L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tiStart, vmStartIndexValue);
        }
        if ((dirtyFlags & 0xa20L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvFirstCgiStatus, vmInitialQueryStatusValue);
        }
        // Mask 0xc00 is bit 0x400 (hint) plus 0x800. The hint is a plain variable, not LiveData,
        // so it needs no slot registration.
        if ((dirtyFlags & 0xc00L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSelectServer, vmHint);
        }

        // Runs the included binding's pending work now, so the action, title, subtitle and click
        // handler set above reach its views in this same pass.
        executeBindingsOn(mboundView9);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.testBtnText
        flag 1 (0x2L): vm.startIndex
        flag 2 (0x4L): vm.path
        flag 3 (0x8L): vm.page
        flag 4 (0x10L): vm.showTestPreferenceRegion
        flag 5 (0x20L): vm.initialQueryStatus
        flag 6 (0x40L): vm.isExecuting
        flag 7 (0x80L): vm.testCount
        flag 8 (0x100L): vm.items
        flag 9 (0x200L): vm
        flag 10 (0x400L): hint
        flag 11 (0x800L): null
        flag 12 (0x1000L): vm.isExecuting.value ? View.VISIBLE : View.INVISIBLE
        flag 13 (0x2000L): vm.isExecuting.value ? View.VISIBLE : View.INVISIBLE
    flag mapping end*/
}
