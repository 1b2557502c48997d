/*
 * Concrete binding that keeps the date picker dialog's two buttons in step with a DatePickerCtrl.
 * Bits in mDirtyFlags mark what changed: setVm, LiveData updates through onFieldChange, and
 * invalidateAll each set bits and request a rebind. executeBindings later takes and clears the
 * bits, reads the negative and positive text LiveData, registers them for change tracking, and
 * writes text and visibility onto the buttons. Clicks go through two OnClickListener callbacks
 * numbered 1 and 2, which _internalCallbackOnClick routes to confirm or cancel on the current
 * model.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.BR;
import com.zendavel.qfile.R;
import com.lanmetro.base.uiv2.login.binding.CustomBindingsKt;

public class DialogDatePickerBindingImpl extends DialogDatePickerBinding implements com.zendavel.qfile.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the date picker is found by id, and it lands at index 3 of the bindings array the
        // constructor reads.
        sViewsWithIds.put(R.id.datePicker, 3);
    }

    @NonNull
    private final android.widget.ScrollView mboundView0;
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    @Nullable
    private final android.view.View.OnClickListener mCallback9;

    public DialogDatePickerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects 4 views into an array in the order the constructor reads them: 0
        // root ScrollView, 1 positive button, 2 negative button, 3 date picker.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private DialogDatePickerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the number of observed local fields, matching LiveData slots 0 and 1 used by
        // onFieldChange and updateLiveDataRegistration.
        super(bindingComponent, root, 2
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[1]
            , (android.widget.DatePicker) bindings[3]
            );
        this.btnNegative.setTag(null);
        this.btnPositive.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Source ids 1 and 2 come back as sourceId in _internalCallbackOnClick, where 1 confirms
        // and 2 cancels. mCallback8 goes on the positive button and mCallback9 on the negative
        // one.
        mCallback8 = new com.zendavel.qfile.generated.callback.OnClickListener(this, 1);
        mCallback9 = new com.zendavel.qfile.generated.callback.OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only flag 3 (0x8). The masks 0xe and 0xd both include it, so a full
                // invalidate rebinds both texts and the click listeners. This assignment replaces
                // the starting all-ones value.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 314 is the one variable id this binding accepts, and it maps to vm; any other id leaves
        // everything unchanged and returns false.
        if (314 == variableId) {
            setVm((com.zendavel.qfile.ui.viewmodels.DatePickerCtrl) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setVm(@Nullable com.zendavel.qfile.ui.viewmodels.DatePickerCtrl Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // Flag 2 (0x4) lies inside both 0xe and 0xd, so a new model rereads both button texts.
            // The listeners are not reinstalled because 0x8 stays clear.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(314);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration: 0 is the negative text
        // and 1 the positive text. Returning true asks for a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeVmNegativeBtnText((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeVmPositiveBtnText((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmNegativeBtnText(androidx.lifecycle.LiveData<java.lang.String> VmNegativeBtnText, int fieldId) {
        // Only a whole-value change (BR._all) sets flag 0; any other field id leaves the flags
        // alone and returns false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmPositiveBtnText(androidx.lifecycle.LiveData<java.lang.String> VmPositiveBtnText, int fieldId) {
        if (fieldId == BR._all) {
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
        synchronized(this) {
            // The flags are copied and cleared under the lock, so a change flagged during this
            // pass sets fresh bits and leads to another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String vmNegativeBtnTextGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> vmNegativeBtnText = null;
        com.zendavel.qfile.ui.viewmodels.DatePickerCtrl vm = mVm;
        java.lang.String vmPositiveBtnTextGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> vmPositiveBtnText = null;

        // 0xe covers flags 1, 2 and 3: positive text changed, new model, or full invalidate. For
        // example, after setVm the flags are 0x4, 0x4 & 0xe is nonzero, and this block runs.
        if ((dirtyFlags & 0xeL) != 0) {



                if (vm != null) {
                    // read vm.positiveBtnText
                    vmPositiveBtnText = vm.getPositiveBtnText();
                }
                // Registration runs even when the LiveData is null, so slot 1 follows the current
                // model's object, and that object's later changes reach onFieldChange with local
                // id 1.
                updateLiveDataRegistration(1, vmPositiveBtnText);


                // With no model or no LiveData, the text stays null and is applied as null below.
                if (vmPositiveBtnText != null) {
                    // read vm.positiveBtnText.getValue()
                    vmPositiveBtnTextGetValue = vmPositiveBtnText.getValue();
                }
        }
        if ((dirtyFlags & 0xdL) != 0) {



                if (vm != null) {
                    // read vm.negativeBtnText
                    vmNegativeBtnText = vm.getNegativeBtnText();
                }
                updateLiveDataRegistration(0, vmNegativeBtnText);


                if (vmNegativeBtnText != null) {
                    // read vm.negativeBtnText.getValue()
                    vmNegativeBtnTextGetValue = vmNegativeBtnText.getValue();
                }
        }
        // In this class flag 3 is set only by invalidateAll, so the listeners are installed on
        // full rebinds and not on every text change.
        if ((dirtyFlags & 0x8L) != 0) {

            // The negative button gets callback 2 (cancel) and the positive button gets callback 1
            // (confirm).
            CustomBindingsKt.setOnSingleClickListener(this.btnNegative, mCallback9);
            CustomBindingsKt.setOnSingleClickListener(this.btnPositive, mCallback8);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.btnNegative, vmNegativeBtnTextGetValue);
            // The same text value drives both the label and the visibility call, so both follow
            // one LiveData change.
            com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.btnNegative, vmNegativeBtnTextGetValue);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.btnPositive, vmPositiveBtnTextGetValue);
            com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.btnPositive, vmPositiveBtnTextGetValue);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the number given to the listener when the constructor built it.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                com.zendavel.qfile.ui.viewmodels.DatePickerCtrl vm = mVm;
                // vm != null
                boolean vmJavaLangObjectNull = false;



                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {


                    // While no model is set, a click does nothing.
                    vm.confirm();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                com.zendavel.qfile.ui.viewmodels.DatePickerCtrl vm = mVm;
                // vm != null
                boolean vmJavaLangObjectNull = false;



                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {


                    vm.cancel();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.negativeBtnText
        flag 1 (0x2L): vm.positiveBtnText
        flag 2 (0x4L): vm
        flag 3 (0x8L): null
    flag mapping end*/
}
