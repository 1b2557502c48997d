/*
 * Connects a layout to a ThumbnailPerformanceTestVm and a hint string. It caches the views found
 * by tag, by id, or through an include when it is built. It reads the view model's LiveData into
 * button text, field text, visibility and enabled state, and writes edits in the rounds and
 * samples fields back to the view model. Every change source (setVm, setHint, a LiveData update
 * routed through onFieldChange, or invalidateAll) sets bits in mDirtyFlags and requests a rebind.
 * executeBindings later takes and clears those bits and refreshes only the views whose masks they
 * touch. The included row binding is invalidated, given the lifecycle owner and executed along
 * with this binding.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.main.menu.settings.develop.thumbnail.DevThumbnailPerformanceTestFragment;

public class DevThumbnailPerformanceTestFragmentBindingImpl extends DevThumbnailPerformanceTestFragmentBinding  {

    /**
     * Describes the single include: the layout at slot 5 holds the row layout, whose binding is
     * stored in slot 10 of the 16-slot bindings array.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps plain view ids to slots 11 through 15, for views that have no bound expressions but
     * must still be reachable as fields.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The size 16 must match the slot count passed to mapBindings in the constructor, since
        // slots 0 to 15 are all filled from it.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(16);
        sIncludes.setIncludes(5, 
            new String[] {"setting_base_item_with_action_hint"},
            new int[] {10},
            new int[] {R.layout.setting_base_item_with_action_hint});
        // Views listed here are found by resource id, not by tag, so the constructor clears no tag
        // on them.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.groupServerList, 11);
        sViewsWithIds.put(R.id.tv_mode_label, 12);
        sViewsWithIds.put(R.id.spinner_mode, 13);
        sViewsWithIds.put(R.id.til_samples, 14);
        sViewsWithIds.put(R.id.til_rounds, 15);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
    /**
     * Child binding for the included row; its title, subtitle, action text and click handler are
     * all set from executeBindings in this class.
     */
    @NonNull
    private final com.zendavel.qfile.databinding.SettingBaseItemWithActionHintBinding mboundView5;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener tiRoundsandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Two-way path for the rounds field: it reads the field's current text and stores it in
        // vm.rounds. If the vm or its LiveData is null, the edit is dropped and the view model
        // sees nothing.
        @Override
        public void onChange() {
            // Inverse of vm.rounds
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(tiRounds);
            // localize variables for thread safety
            // vm
            DevThumbnailPerformanceTestFragment.ThumbnailPerformanceTestVm vm = mVm;
            // vm.rounds
            androidx.lifecycle.MutableLiveData<java.lang.String> vmRounds = null;
            // vm != null
            boolean vmJavaLangObjectNull = false;



            // The vm is read once into a local, so a setVm call during this callback cannot switch
            // targets halfway.
            vmJavaLangObjectNull = (vm) != (null);
            if (vmJavaLangObjectNull) {


                // Writing to the LiveData makes its observer call onFieldChange for slot 0. That
                // sets flag 0x1, and the rebind pushes the same text back into the field.
                // MutableLiveData.setValue must run on the main thread, where text watcher
                // callbacks arrive.
                vmRounds = vm.getRounds();

                if (vmRounds != null) {
                    vmRounds.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Same two-way path as for rounds, but it writes the samples field's text into vm.samples. Its
     * change comes back through slot 6 and flag 0x40.
     */
    private androidx.databinding.InverseBindingListener tiSamplesandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of vm.samples
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(tiSamples);
            // localize variables for thread safety
            // vm.samples
            androidx.lifecycle.MutableLiveData<java.lang.String> vmSamples = null;
            // vm != null
            boolean vmJavaLangObjectNull = false;
            // vm
            DevThumbnailPerformanceTestFragment.ThumbnailPerformanceTestVm vm = mVm;



            vmJavaLangObjectNull = (vm) != (null);
            if (vmJavaLangObjectNull) {


                vmSamples = vm.getSamples();

                if (vmSamples != null) {
                    vmSamples.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };

    /**
     * mapBindings walks the root view and fills a 16-slot array using the include and id tables
     * above. The private constructor then unpacks it by slot index.
     */
    public DevThumbnailPerformanceTestFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private DevThumbnailPerformanceTestFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 7 is the number of observable slots. It matches the local field ids 0 to 6 used in
        // updateLiveDataRegistration and onFieldChange. Each cast index must line up with the slot
        // that mapBindings assigned to that view.
        super(bindingComponent, root, 7
            , (android.widget.Button) bindings[4]
            , (com.zendavel.qfile.ui.widget.serverlist.GroupedRemoteListRecyclerView) bindings[11]
            , (android.widget.FrameLayout) bindings[5]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            , (android.widget.Spinner) bindings[13]
            , (com.google.android.material.textfield.TextInputEditText) bindings[3]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (com.google.android.material.textfield.TextInputLayout) bindings[15]
            , (com.google.android.material.textfield.TextInputLayout) bindings[14]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[8]
            );
        // Clears the tags that mapBindings used to find bound views, so they no longer look like
        // unbound tagged views.
        this.btnStartStop.setTag(null);
        this.ivDestination.setTag(null);
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView5 = (com.zendavel.qfile.databinding.SettingBaseItemWithActionHintBinding) bindings[10];
        // Registers the included binding as a child of this one, so it is handled together with
        // the parent.
        setContainedBinding(this.mboundView5);
        this.progressBar.setTag(null);
        this.tiRounds.setTag(null);
        this.tiSamples.setTag(null);
        this.tvFirstCgiStatus.setTag(null);
        this.tvSelectServer.setTag(null);
        this.tvTestRuntime.setTag(null);
        this.tvTestSummary.setTag(null);
        setRootTag(root);
        // Marks everything dirty and schedules the first bind, so no view shows stale layout text
        // after construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment rather than OR is enough, because every mask tested in
                // executeBindings contains 0x200. For example 0x281, 0x2ff and 0x300 all include
                // it, so this one bit refreshes every view.
                mDirtyFlags = 0x200L;
        }
        // The included binding has its own dirty flags and needs a separate full invalidation.
        mboundView5.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // The flags are read under the same lock that the setters and change handlers use to write
        // them.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding counts as pending for this one.
        if (mboundView5.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Unknown variable ids return false so the caller can tell that nothing was set. The
        // numeric ids here must match those passed to notifyPropertyChanged in the setters.
        boolean variableSet = true;
        if (334 == variableId) {
            setVm((DevThumbnailPerformanceTestFragment.ThumbnailPerformanceTestVm) variable);
        }
        else if (107 == variableId) {
            setHint((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable DevThumbnailPerformanceTestFragment.ThumbnailPerformanceTestVm Vm) {
        // Flag 0x80 appears in every view model mask (0x281, 0x282, 0x284, 0x288, 0x290, 0x280,
        // 0x2a0, 0x2c0). A new vm therefore re-reads every LiveData and re-registers the observers
        // on the new instances. The hint text is left alone, because 0x300 lacks 0x80.
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(334);
        super.requestRebind();
    }
    @Override
    public void setHint(@Nullable String Hint) {
        // Flag 0x100 appears only in the 0x300 mask, so a new hint updates just tvSelectServer's
        // text and skips every view model read.
        this.mHint = Hint;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(107);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mboundView5.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration in executeBindings, so case
        // N must stay matched to registration slot N. A true return tells the caller that a rebind
        // is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeVmRounds((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeVmShowTestPreferenceRegion((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeVmInitialQueryStatus((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeVmTestBtnText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeVmIsExecuting((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 5 :
                return onChangeVmPath((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeVmSamples((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0, a change to the whole value, marks the rounds bit dirty. Any other id
     * returns false and does not trigger a rebind.
     */
    private boolean onChangeVmRounds(androidx.lifecycle.MutableLiveData<java.lang.String> VmRounds, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * This bit feeds four views at once: the start button's enabled state and three text views'
     * visibility.
     */
    private boolean onChangeVmShowTestPreferenceRegion(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmShowTestPreferenceRegion, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmInitialQueryStatus(androidx.lifecycle.MutableLiveData<java.lang.String> VmInitialQueryStatus, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmTestBtnText(androidx.lifecycle.MutableLiveData<java.lang.String> VmTestBtnText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmIsExecuting(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmIsExecuting, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * The path is a read-only LiveData, and it is shown only as the included row's subtitle. It
     * has no two-way path back from the view.
     */
    private boolean onChangeVmPath(androidx.lifecycle.LiveData<java.lang.String> VmPath, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Set both by outside changes and by the samples inverse listener writing to the LiveData.
     */
    private boolean onChangeVmSamples(androidx.lifecycle.MutableLiveData<java.lang.String> VmSamples, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed in one locked step. A change that arrives while the
        // views are being written sets fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // vm.rounds
        androidx.lifecycle.MutableLiveData<java.lang.String> vmRounds = null;
        // vm.showTestPreferenceRegion
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmShowTestPreferenceRegion = null;
        // vm.initialQueryStatus
        androidx.lifecycle.MutableLiveData<java.lang.String> vmInitialQueryStatus = null;
        // vm.testBtnText
        androidx.lifecycle.MutableLiveData<java.lang.String> vmTestBtnText = null;
        // vm.rounds.getValue()
        java.lang.String vmRoundsGetValue = null;
        // vm.isExecuting
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmIsExecuting = null;
        // vm.showTestPreferenceRegion.getValue()
        java.lang.Boolean vmShowTestPreferenceRegionGetValue = null;
        // vm.initialQueryStatus.getValue()
        java.lang.String vmInitialQueryStatusGetValue = null;
        // vm.testBtnText.getValue()
        java.lang.String vmTestBtnTextGetValue = null;
        // vm = vm
        com.zendavel.qfile.ui.main.menu.settings.develop.thumbnail.DevThumbnailPerformanceTestFragment.ThumbnailPerformanceTestVm vm = mVm;
        // vm.selectPathClickHandler
        com.zendavel.qfile.ui.databind.EventClickHandler viewModelSelectPathClickHandler = null;
        // vm.isExecuting.getValue()
        java.lang.Boolean vmIsExecutingGetValue = null;
        // vm.path
        androidx.lifecycle.LiveData<java.lang.String> vmPath = null;
        // safeUnbox(vm.showTestPreferenceRegion.getValue())
        boolean vmShowTestPreferenceRegionGetValueUnboxed = false;
        // !safeUnbox(vm.showTestPreferenceRegion.getValue())
        boolean notVmShowTestPreferenceRegionGetValueUnboxed = false;
        // hint
        java.lang.String hint = mHint;
        // vm.path.getValue()
        java.lang.String vmPathGetValue = null;
        // vm.samples
        androidx.lifecycle.MutableLiveData<java.lang.String> vmSamples = null;
        // vm.samples.getValue()
        java.lang.String vmSamplesGetValue = null;
        // safeUnbox(vm.isExecuting.getValue())
        boolean vmIsExecutingGetValueUnboxed = false;
        // safeUnbox(vm.isExecuting.getValue()) ? View.VISIBLE : View.INVISIBLE
        int vmIsExecutingGetValueViewVISIBLEViewINVISIBLEInt = 0;

        // 0x2ff is every bit except the hint bit 0x100. A pass triggered only by setHint therefore
        // skips all view model reads and leaves those locals null.
        if ((dirtyFlags & 0x2ffL) != 0) {


            // 0x281 means a full rebind, a new vm, or a rounds change. For example, if only 0x40
            // (samples) is dirty, this block is skipped and tiRounds keeps its text.
            if ((dirtyFlags & 0x281L) != 0) {
                    if (vm != null) {
                        // read vm.rounds
                        vmRounds = vm.getRounds();
                    }
                // Registration with a null LiveData releases the observer held in slot 0. After a
                // vm swap, only the current vm's rounds LiveData can mark this binding dirty.
                updateLiveDataRegistration(0, vmRounds);


                if (vmRounds != null) {
                    // read vm.rounds.getValue()
                    vmRoundsGetValue = vmRounds.getValue();
                }
            }
            // safeUnbox turns a null Boolean into false. With no vm or no value, the button is
            // disabled, the select-server text is shown, and the runtime and summary texts are
            // hidden.
            if ((dirtyFlags & 0x282L) != 0) {
                    if (vm != null) {
                        // read vm.showTestPreferenceRegion
                        vmShowTestPreferenceRegion = vm.getShowTestPreferenceRegion();
                    }
                updateLiveDataRegistration(1, vmShowTestPreferenceRegion);


                if (vmShowTestPreferenceRegion != null) {
                    // read vm.showTestPreferenceRegion.getValue()
                    vmShowTestPreferenceRegionGetValue = vmShowTestPreferenceRegion.getValue();
                }


                // read safeUnbox(vm.showTestPreferenceRegion.getValue())
                vmShowTestPreferenceRegionGetValueUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(vmShowTestPreferenceRegionGetValue);
                // read !safeUnbox(vm.showTestPreferenceRegion.getValue())
                notVmShowTestPreferenceRegionGetValueUnboxed = !vmShowTestPreferenceRegionGetValueUnboxed;
            }
            // The initial query status text goes straight to tvFirstCgiStatus. A null value
            // reaches setText as null.
            if ((dirtyFlags & 0x284L) != 0) {
                    if (vm != null) {
                        // read vm.initialQueryStatus
                        vmInitialQueryStatus = vm.getInitialQueryStatus();
                    }
                updateLiveDataRegistration(2, vmInitialQueryStatus);


                if (vmInitialQueryStatus != null) {
                    // read vm.initialQueryStatus.getValue()
                    vmInitialQueryStatusGetValue = vmInitialQueryStatus.getValue();
                }
            }
            // The start/stop button's label is read from vm.testBtnText whenever that LiveData,
            // the vm, or a full rebind is dirty.
            if ((dirtyFlags & 0x288L) != 0) {
                    if (vm != null) {
                        // read vm.testBtnText
                        vmTestBtnText = vm.getTestBtnText();
                    }
                updateLiveDataRegistration(3, vmTestBtnText);


                if (vmTestBtnText != null) {
                    // read vm.testBtnText.getValue()
                    vmTestBtnTextGetValue = vmTestBtnText.getValue();
                }
            }
            // A null or false isExecuting gives INVISIBLE, so the progress bar keeps its layout
            // space while hidden. Only true gives VISIBLE.
            if ((dirtyFlags & 0x290L) != 0) {
                    if (vm != null) {
                        // read vm.isExecuting
                        vmIsExecuting = vm.isExecuting();
                    }
                updateLiveDataRegistration(4, vmIsExecuting);


                if (vmIsExecuting != null) {
                    // read vm.isExecuting.getValue()
                    vmIsExecutingGetValue = vmIsExecuting.getValue();
                }


                // read safeUnbox(vm.isExecuting.getValue())
                vmIsExecutingGetValueUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(vmIsExecutingGetValue);
                if((dirtyFlags & 0x290L) != 0) {
                    if(vmIsExecutingGetValueUnboxed) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }

                // read safeUnbox(vm.isExecuting.getValue()) ? View.VISIBLE : View.INVISIBLE
                vmIsExecutingGetValueViewVISIBLEViewINVISIBLEInt = ((vmIsExecutingGetValueUnboxed) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
            }
            // The click handler is read with a plain getter and is not LiveData, so it has no
            // registration slot. It is refreshed only when the vm changes or on a full rebind
            // (0x280).
            if ((dirtyFlags & 0x280L) != 0) {

                    if (vm != null) {
                        // read vm.selectPathClickHandler
                        viewModelSelectPathClickHandler = vm.getSelectPathClickHandler();
                    }
            }
            // 0x2a0 covers a path change, a vm change, or a full rebind. The value goes to the
            // included row's subtitle.
            if ((dirtyFlags & 0x2a0L) != 0) {
                    if (vm != null) {
                        // read vm.path
                        vmPath = vm.getPath();
                    }
                updateLiveDataRegistration(5, vmPath);


                if (vmPath != null) {
                    // read vm.path.getValue()
                    vmPathGetValue = vmPath.getValue();
                }
            }
            // Read for the samples field's text. The two-way listener writes edits back into the
            // same LiveData.
            if ((dirtyFlags & 0x2c0L) != 0) {
                    if (vm != null) {
                        // read vm.samples
                        vmSamples = vm.getSamples();
                    }
                updateLiveDataRegistration(6, vmSamples);


                if (vmSamples != null) {
                    // read vm.samples.getValue()
                    vmSamplesGetValue = vmSamples.getValue();
                }
            }
        }
        // View writes start only after all reads, each guarded by the same mask as its read. A
        // view is touched only if one of its inputs changed.
        if ((dirtyFlags & 0x288L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.btnStartStop, vmTestBtnTextGetValue);
        }
        // The button's enabled state and the visibility of the runtime and summary texts follow
        // the same boolean; tvSelectServer gets its negation. For example, false disables the
        // button, shows tvSelectServer and hides the other two.
        if ((dirtyFlags & 0x282L) != 0) {

            this.btnStartStop.setEnabled(vmShowTestPreferenceRegionGetValueUnboxed);
            com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.tvSelectServer, notVmShowTestPreferenceRegionGetValueUnboxed);
            com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.tvTestRuntime, vmShowTestPreferenceRegionGetValueUnboxed);
            com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.tvTestSummary, vmShowTestPreferenceRegionGetValueUnboxed);
        }
        // These values do not depend on any variable, so they run only on a full rebind. Attaching
        // the text watchers here wires the two inverse listeners to their fields exactly once.
        if ((dirtyFlags & 0x200L) != 0) {

            this.mboundView5.setAction(getRoot().getResources().getString(R.string.edit));
            this.mboundView5.setShowBottomDivider(true);
            this.mboundView5.setTitle("Test folder:");
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.tiRounds, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, tiRoundsandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.tiSamples, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, tiSamplesandroidTextAttrChanged);
        }
        // When the vm is null, the row gets a null click handler.
        if ((dirtyFlags & 0x280L) != 0) {

                this.mboundView5.setClickHandler(viewModelSelectPathClickHandler);
        }
        if ((dirtyFlags & 0x2a0L) != 0) {

                this.mboundView5.setSubTitle(vmPathGetValue);
        }
        // The same unboxed isExecuting value drives both the visibility and the playable drawable
        // state, so the two cannot disagree.
        if ((dirtyFlags & 0x290L) != 0) {

            this.progressBar.setVisibility(vmIsExecutingGetValueViewVISIBLEViewINVISIBLEInt);
            com.zendavel.qfile.ui.databind.CustomBindingsKt.changePlayableDrawableState(this.progressBar, vmIsExecutingGetValueUnboxed);
        }
        // TextViewBindingAdapter.setText skips fields whose text already matches. The echo from
        // the inverse listener therefore does not rewrite the field the user is typing in.
        if ((dirtyFlags & 0x281L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tiRounds, vmRoundsGetValue);
        }
        if ((dirtyFlags & 0x2c0L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tiSamples, vmSamplesGetValue);
        }
        if ((dirtyFlags & 0x284L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvFirstCgiStatus, vmInitialQueryStatusGetValue);
        }
        // 0x300 is the hint bit or a full rebind. A vm change alone does not reset
        // tvSelectServer's text.
        if ((dirtyFlags & 0x300L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSelectServer, hint);
        }
        // Runs the included binding's pending work in the same pass, after its title, action,
        // handler and subtitle were set above.
        executeBindingsOn(mboundView5);
    }
    // dirty flag
    private  long mDirtyFlags = -1L;
    /* flag mapping
        flag 0 (0x1L): vm.rounds
        flag 1 (0x2L): vm.showTestPreferenceRegion
        flag 2 (0x4L): vm.initialQueryStatus
        flag 3 (0x8L): vm.testBtnText
        flag 4 (0x10L): vm.isExecuting
        flag 5 (0x20L): vm.path
        flag 6 (0x40L): vm.samples
        flag 7 (0x80L): vm
        flag 8 (0x100L): hint
        flag 9 (0x200L): full rebind and static bindings
        flag 10 (0x400L): safeUnbox(vm.isExecuting.getValue()) ? View.VISIBLE : View.INVISIBLE
        flag 11 (0x800L): safeUnbox(vm.isExecuting.getValue()) ? View.VISIBLE : View.INVISIBLE
    flag mapping end*/
}
