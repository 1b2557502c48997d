/*
 * Connects a date-filter panel layout to a PanelVm. Six LiveData values on the view model set the
 * text of four fields and the visibility of two input areas, and five clicks go back to view-model
 * actions. Setters and LiveData change handlers only set bits in mDirtyFlags and request a rebind.
 * executeBindings later takes and clears those bits under the lock and updates only the views
 * whose bits are set. Click listeners are attached only on a full invalidation, and each click
 * reads the current view model when it fires, so replacing the view model needs no new listeners.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zendavel.qfile.BR;
import com.zendavel.qfile.R;
import com.zendavel.qfile.generated.callback.OnClickListener;

/**
 * All five click listeners call back into _internalCallbackOnClick through the Listener interface,
 * and the id each listener was built with tells them apart.
 */
public class AlbumDateFilterFragmentBindingImpl extends AlbumDateFilterFragmentBinding implements com.zendavel.qfile.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids that have no binding expression to slots in the array built by mapBindings.
     * Slots 7 to 10 hold the two guidelines, the tilde label and the apply group, which the
     * constructor passes to the superclass.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(R.id.left_border, 7);
        sViewsWithIds.put(R.id.right_border, 8);
        sViewsWithIds.put(R.id.tv_tilde, 9);
        sViewsWithIds.put(R.id.apply_group, 10);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.EditText mboundView2;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView3;
    @NonNull
    private final android.widget.EditText mboundView4;
    @NonNull
    private final android.widget.EditText mboundView5;
    // listeners
    private final View.OnClickListener mCallback47;
    /**
     * Each callback wraps this binding with a fixed source id: mCallback43 uses 1, mCallback44
     * uses 2, mCallback45 uses 3, mCallback46 uses 4 and mCallback47 uses 5. That id picks the
     * branch in _internalCallbackOnClick.
     */
    private final View.OnClickListener mCallback45;
    private final View.OnClickListener mCallback43;
    private final View.OnClickListener mCallback46;
    private final View.OnClickListener mCallback44;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * mapBindings collects the views into an 11-slot array, indexed the way the casts in the
     * private constructor expect.
     */
    public AlbumDateFilterFragmentBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private AlbumDateFilterFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 6 passed here is the number of LiveData slots this binding can observe, matching
        // cases 0 to 5 in onFieldChange and the six registrations in executeBindings.
        super(bindingComponent, root, 6
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (android.widget.Button) bindings[6]
            , (androidx.constraintlayout.widget.Guideline) bindings[7]
            , (androidx.constraintlayout.widget.Guideline) bindings[8]
            , (android.widget.TextView) bindings[9]
            );
        // Each bound view has its tag cleared once it is held in a field. setRootTag then
        // associates this binding with the root view.
        this.btnApplyFilter.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.EditText) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.EditText) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.EditText) bindings[5];
        this.mboundView5.setTag(null);
        setRootTag(root);
        // listeners
        mCallback47 = new OnClickListener(this, 5);
        mCallback45 = new OnClickListener(this, 3);
        mCallback43 = new OnClickListener(this, 1);
        mCallback46 = new OnClickListener(this, 4);
        mCallback44 = new OnClickListener(this, 2);
        // Runs last, after every field and listener exists, because the rebind it requests reads
        // them. It also overwrites the all-ones starting value of mDirtyFlags with 0x80.
        invalidateAll();
    }

    /**
     * Bits of mDirtyFlags: 0x1 to 0x20 mark LiveData slots 0 to 5, 0x40 a new view model, and 0x80
     * a full invalidation. Assigning 0x80 alone is enough, because every mask tested in
     * executeBindings includes it, so all values are re-read and the listeners are attached again.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending. executeBindings zeroes the field, so this turns false
            // right after a bind and stays false until a setter or LiveData change marks a bit
            // again.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the view model id is accepted. Any other id leaves the binding untouched and
        // returns false, so the caller knows this layout has no such variable.
        if (334 == variableId) {
            setVm((com.zendavel.qfile.ui.main.album.AlbumDateFilterFragment.PanelVm) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable com.zendavel.qfile.ui.main.album.AlbumDateFilterFragment.PanelVm Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // Bit 0x40 is part of every value mask in executeBindings. A new view model, or null,
            // therefore makes the next bind fetch and re-register all six LiveData values, while
            // the listeners stay as they are.
            mDirtyFlags |= 0x40L;
        }
        // Observers of this binding are notified with the same id that setVariable accepts, before
        // the rebind is scheduled.
        notifyPropertyChanged(334);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot a LiveData was registered under in executeBindings, 0 to 5, and
        // each handler sets the matching bit from 0x1 up to 0x20. An id outside that range returns
        // false, so no rebind is requested.
        switch (localFieldId) {
            case 0 :
                return onChangeVmShowFromToInput((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeVmShowSingleInput((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeVmExactlyText((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeVmOptionText((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeVmToText((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeVmFromText((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmShowFromToInput(androidx.lifecycle.LiveData<java.lang.Boolean> VmShowFromToInput, int fieldId) {
        switch (fieldId) {
            // Only a whole-object change (BR._all) marks the bit and returns true, which requests
            // a rebind; other field ids are ignored. The five handlers below follow the same
            // pattern.
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeVmShowSingleInput(androidx.lifecycle.LiveData<java.lang.Boolean> VmShowSingleInput, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeVmExactlyText(androidx.lifecycle.LiveData<java.lang.String> VmExactlyText, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeVmOptionText(androidx.lifecycle.LiveData<java.lang.String> VmOptionText, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeVmToText(androidx.lifecycle.LiveData<java.lang.String> VmToText, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeVmFromText(androidx.lifecycle.LiveData<java.lang.String> VmFromText, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared in one locked step. A change that arrives while views
        // are being updated then sets a fresh bit and schedules another pass instead of being
        // lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int vmShowFromToInputViewVISIBLEViewGONE = 0;
        int vmShowSingleInputViewVISIBLEViewGONE = 0;
        java.lang.String vmExactlyTextValue = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> vmShowFromToInput = null;
        java.lang.String vmOptionTextValue = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> vmShowSingleInput = null;
        java.lang.String vmToTextValue = null;
        androidx.lifecycle.LiveData<java.lang.String> vmExactlyText = null;
        java.lang.String vmFromTextValue = null;
        androidx.lifecycle.LiveData<java.lang.String> vmToText = null;
        androidx.lifecycle.LiveData<java.lang.String> vmOptionText = null;
        androidx.lifecycle.LiveData<java.lang.String> vmFromText = null;
        com.zendavel.qfile.ui.main.album.AlbumDateFilterFragment.PanelVm vm = mVm;
        java.lang.Boolean vmShowFromToInputGetValue = null;
        boolean vmShowFromToInputViewVISIBLEViewGONEVmShowFromToInputViewVISIBLEViewGONEvmShowFromToInputGetValue = false;
        java.lang.Boolean vmShowSingleInputGetValue = null;
        boolean vmShowSingleInputViewVISIBLEViewGONEVmShowSingleInputViewVISIBLEViewGONEvmShowSingleInputGetValue = false;

        // 0xff covers every bit a setter or change handler can set, so this block is skipped only
        // when none of them is dirty.
        if ((dirtyFlags & 0xffL) != 0) {


            // Each mask combines one LiveData bit with 0x40 and 0x80. For example, 0xc1 is 0x80 |
            // 0x40 | 0x1, so showFromToInput is re-read after a full invalidation, a new view
            // model, or a change to that LiveData alone.
            if ((dirtyFlags & 0xc1L) != 0) {
                    if (vm != null) {
                        // read vm.showFromToInput
                        vmShowFromToInput = vm.getShowFromToInput();
                    }
                    // Registering even a null LiveData matters, because it replaces whatever slot
                    // 0 observed before. Once the view model is cleared, the old LiveData no
                    // longer marks bit 0x1.
                    updateLiveDataRegistration(0, vmShowFromToInput);


                    if (vmShowFromToInput != null) {
                        // read vm.showFromToInput.getValue()
                        vmShowFromToInputGetValue = vmShowFromToInput.getValue();
                    }


                    // read safeUnbox(vm.showFromToInput.getValue())
                    vmShowFromToInputViewVISIBLEViewGONEVmShowFromToInputViewVISIBLEViewGONEvmShowFromToInputGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmShowFromToInputGetValue);
                // safeUnbox turns a null Boolean into false, so a missing view model, a missing
                // LiveData or an unset value all give View.GONE. With vm null, vmShowFromToInput
                // stays null, getValue is skipped and mboundView3 is hidden. The 0x400 and 0x800
                // bits are set on the local copy only.
                if((dirtyFlags & 0xc1L) != 0) {
                    if(vmShowFromToInputViewVISIBLEViewGONEVmShowFromToInputViewVISIBLEViewGONEvmShowFromToInputGetValue) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }
                    // read safeUnbox(vm.showFromToInput.getValue()) ? View.VISIBLE : View.GONE
                    vmShowFromToInputViewVISIBLEViewGONE = ((vmShowFromToInputViewVISIBLEViewGONEVmShowFromToInputViewVISIBLEViewGONEvmShowFromToInputGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }


            // Same pattern for slot 1: showSingleInput decides whether mboundView2 is VISIBLE or
            // GONE, and 0x100 or 0x200 is set on the local copy for the branch taken.
            if ((dirtyFlags & 0xc2L) != 0) {
                    if (vm != null) {
                        // read vm.showSingleInput
                        vmShowSingleInput = vm.getShowSingleInput();
                    }
                    updateLiveDataRegistration(1, vmShowSingleInput);


                    if (vmShowSingleInput != null) {
                        // read vm.showSingleInput.getValue()
                        vmShowSingleInputGetValue = vmShowSingleInput.getValue();
                    }


                    // read safeUnbox(vm.showSingleInput.getValue())
                    vmShowSingleInputViewVISIBLEViewGONEVmShowSingleInputViewVISIBLEViewGONEvmShowSingleInputGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmShowSingleInputGetValue);
                if((dirtyFlags & 0xc2L) != 0) {
                    if(vmShowSingleInputViewVISIBLEViewGONEVmShowSingleInputViewVISIBLEViewGONEvmShowSingleInputGetValue) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }
                    // read safeUnbox(vm.showSingleInput.getValue()) ? View.VISIBLE : View.GONE
                    vmShowSingleInputViewVISIBLEViewGONE = ((vmShowSingleInputViewVISIBLEViewGONEVmShowSingleInputViewVISIBLEViewGONEvmShowSingleInputGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }


            // Text values are read but not unboxed. A null view model, LiveData or value leaves
            // the string null, and setText then receives null.
            if ((dirtyFlags & 0xc4L) != 0) {
                    if (vm != null) {
                        // read vm.exactlyText
                        vmExactlyText = vm.getExactlyText();
                    }
                    updateLiveDataRegistration(2, vmExactlyText);


                    if (vmExactlyText != null) {
                        // read vm.exactlyText.getValue()
                        vmExactlyTextValue = vmExactlyText.getValue();
                    }
            }


            if ((dirtyFlags & 0xc8L) != 0) {
                    if (vm != null) {
                        // read vm.optionText
                        vmOptionText = vm.getOptionText();
                    }
                    updateLiveDataRegistration(3, vmOptionText);


                    if (vmOptionText != null) {
                        // read vm.optionText.getValue()
                        vmOptionTextValue = vmOptionText.getValue();
                    }
            }


            // 0xd0 is 0x80 | 0x40 | 0x10, so toText feeds mboundView5. fromText in the next block
            // (mask 0xe0, bit 0x20) feeds mboundView4.
            if ((dirtyFlags & 0xd0L) != 0) {
                    if (vm != null) {
                        // read vm.toText
                        vmToText = vm.getToText();
                    }
                    updateLiveDataRegistration(4, vmToText);


                    if (vmToText != null) {
                        // read vm.toText.getValue()
                        vmToTextValue = vmToText.getValue();
                    }
            }


            if ((dirtyFlags & 0xe0L) != 0) {
                    if (vm != null) {
                        // read vm.fromText
                        vmFromText = vm.getFromText();
                    }
                    updateLiveDataRegistration(5, vmFromText);


                    if (vmFromText != null) {
                        // read vm.fromText.getValue()
                        vmFromTextValue = vmFromText.getValue();
                    }
            }
        }
        // Listeners are attached only on a full invalidation, never on a view-model change. They
        // wrap this binding rather than the view model, so clicks reach whichever view model is
        // set when they fire.
        if ((dirtyFlags & 0x80L) != 0) {

            com.lanmetro.base.uiv2.login.binding.CustomBindingsKt.setOnSingleClickListener(this.btnApplyFilter, mCallback47);
            com.lanmetro.base.uiv2.login.binding.CustomBindingsKt.setOnSingleClickListener(this.mboundView1, mCallback43);
            com.lanmetro.base.uiv2.login.binding.CustomBindingsKt.setOnSingleClickListener(this.mboundView2, mCallback44);
            com.lanmetro.base.uiv2.login.binding.CustomBindingsKt.setOnSingleClickListener(this.mboundView4, mCallback45);
            com.lanmetro.base.uiv2.login.binding.CustomBindingsKt.setOnSingleClickListener(this.mboundView5, mCallback46);
        }
        // Each view update tests the same mask its value was computed under, so a view is written
        // only when its value was re-read in this pass. For example, a change to optionText alone
        // (0x8) updates mboundView1 and nothing else.
        if ((dirtyFlags & 0xc8L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, vmOptionTextValue);
        }
        if ((dirtyFlags & 0xc4L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, vmExactlyTextValue);
        }
        if ((dirtyFlags & 0xc2L) != 0) {

            // mboundView2 gets its text and its visibility from separate bits, 0x4 and 0x2, so
            // either can change without the other.
            this.mboundView2.setVisibility(vmShowSingleInputViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xc1L) != 0) {

            this.mboundView3.setVisibility(vmShowFromToInputViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xe0L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, vmFromTextValue);
        }
        if ((dirtyFlags & 0xd0L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, vmToTextValue);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the id each OnClickListener was built with. Case 1 comes from mboundView1,
        // cases 2 to 4 from the three edit fields mboundView2, mboundView4 and mboundView5, and
        // case 5 from btnApplyFilter.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // vm != null
                boolean vmJavaLangObjectNull = false;
                // vm
                com.zendavel.qfile.ui.main.album.AlbumDateFilterFragment.PanelVm vm = mVm;



                // mVm is copied once into a local before the check, so the call uses the same
                // object that was tested even if setVm runs meanwhile. With no view model the
                // click does nothing, and the four cases below work the same way.
                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {




                    vm.doSelectType();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // vm != null
                boolean vmJavaLangObjectNull = false;
                // vm
                com.zendavel.qfile.ui.main.album.AlbumDateFilterFragment.PanelVm vm = mVm;



                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {




                    vm.pickExactly();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // vm != null
                boolean vmJavaLangObjectNull = false;
                // vm
                com.zendavel.qfile.ui.main.album.AlbumDateFilterFragment.PanelVm vm = mVm;



                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {




                    vm.pickFrom();
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // vm != null
                boolean vmJavaLangObjectNull = false;
                // vm
                com.zendavel.qfile.ui.main.album.AlbumDateFilterFragment.PanelVm vm = mVm;



                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {




                    vm.pickTo();
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                // vm != null
                boolean vmJavaLangObjectNull = false;
                // vm
                com.zendavel.qfile.ui.main.album.AlbumDateFilterFragment.PanelVm vm = mVm;



                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {




                    vm.doApply();
                }
                break;
            }
        }
    }
}
