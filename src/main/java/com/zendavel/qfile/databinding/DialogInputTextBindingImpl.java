/*
 * Keeps a text-input dialog layout in step with a TextInputVM: eight LiveData values on the view
 * model drive the title, message, hint, input text, error text, button labels and confirm-enabled
 * state. Changes are recorded as bits in mDirtyFlags, either by LiveData observers through
 * onFieldChange, by setVm or by invalidateAll, and executeBindings later consumes those bits and
 * updates only the views whose bits are set. Data also flows back: typing in etInput writes into
 * vm.input, and the two buttons call vm.confirm or vm.cancel through _internalCallbackOnClick.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Implementing the Listener interface lets both click callbacks created in the constructor route
 * into _internalCallbackOnClick, where their source ids are told apart.
 */
public class DialogInputTextBindingImpl extends DialogInputTextBinding implements com.zendavel.qfile.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Both tables are handed to mapBindings in the public constructor, and null means none are
        // supplied.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback21;
    @Nullable
    private final android.view.View.OnClickListener mCallback20;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener etInputandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Copies the field's current text into vm.input; if no vm is set, or its input LiveData is
        // null, the typed text is not stored anywhere.
        @Override
        public void onChange() {
            // Inverse of vm.input.getValue()
            java.lang.String textString = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(etInput);
            com.zendavel.qfile.ui.base.dialog.viewmodel.TextInputVM vm = mVm;
            if (vm != null) {
                androidx.lifecycle.MutableLiveData<java.lang.String> vmInput = vm.getInput();
                if (vmInput != null) {
                    // This setValue notifies the observer registered at slot 2, so onChangeVmInput
                    // sets flag 0x4 and the next pass writes the value back into etInput.
                    vmInput.setValue(textString);
                }
            }
        }
    };

    public DialogInputTextBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings gathers the layout's 7 views into an array whose indexes match the casts in
        // the private constructor: index 0 is the root LinearLayout and indexes 1 to 6 are the
        // title, message, input layout, input field and the two buttons.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private DialogInputTextBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        // The count 8 reserves one observer slot per LiveData the bindings watch, matching slots 0
        // to 7 in onFieldChange and updateLiveDataRegistration.
        super(bindingComponent, root, 8
            , (android.widget.Button) bindings[6]
            , (android.widget.Button) bindings[5]
            , (com.google.android.material.textfield.TextInputEditText) bindings[4]
            , (com.google.android.material.textfield.TextInputLayout) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        // The tags on these views are cleared once mapping has read them, and setRootTag below
        // ties the root view to this binding.
        this.btnNegative.setTag(null);
        this.btnPositive.setTag(null);
        this.etInput.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tilInput.setTag(null);
        this.tvDialogMessage.setTag(null);
        this.tvDialogTitle.setTag(null);
        setRootTag(root);
        // listeners
        mCallback21 = new com.zendavel.qfile.generated.callback.OnClickListener(this, 2);
        mCallback20 = new com.zendavel.qfile.generated.callback.OnClickListener(this, 1);
        // Sets flag 0x200, so the first pass runs every branch, including the one-time listener
        // setup.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assignment replaces any pending bits rather than ORing into them; 0x200
                // alone is enough because every mask tested in executeBindings includes it.
                mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit, including a pending full invalidation, counts as an unbound change.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 334 is accepted, and it is routed to setVm; any other id returns false
        // so the caller knows the variable was not applied.
        if (334 == variableId) {
            setVm((com.zendavel.qfile.ui.base.dialog.viewmodel.TextInputVM) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable com.zendavel.qfile.ui.base.dialog.viewmodel.TextInputVM Vm) {
        // mVm is stored before the flag is raised so that the rebind reads the new view model.
        this.mVm = Vm;
        synchronized(this) {
            // Bit 0x100 is part of every branch mask, so a new vm makes every branch re-read its
            // LiveData and move its observer registration to the new vm's LiveData objects.
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(334);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each case number is the slot index used for that LiveData in updateLiveDataRegistration,
        // so the two must stay in the same order.
        switch (localFieldId) {
            case 0 :
                return onChangeVmTitle((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeVmHint((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeVmInput((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeVmMessage((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeVmPositiveBtnText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeVmIsConfirmEnable((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 6 :
                return onChangeVmErrorText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 7 :
                return onChangeVmNegativeBtnText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmTitle(androidx.lifecycle.MutableLiveData<java.lang.String> VmTitle, int fieldId) {
        // Only a whole-object change, BR._all, marks the field dirty and returns true; any other
        // field id is ignored and returns false.
        if (fieldId == com.zendavel.qfile.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmHint(androidx.lifecycle.MutableLiveData<java.lang.String> VmHint, int fieldId) {
        if (fieldId == com.zendavel.qfile.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmInput(androidx.lifecycle.MutableLiveData<java.lang.String> VmInput, int fieldId) {
        if (fieldId == com.zendavel.qfile.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmMessage(androidx.lifecycle.MutableLiveData<java.lang.String> VmMessage, int fieldId) {
        if (fieldId == com.zendavel.qfile.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmPositiveBtnText(androidx.lifecycle.MutableLiveData<java.lang.String> VmPositiveBtnText, int fieldId) {
        if (fieldId == com.zendavel.qfile.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmIsConfirmEnable(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmIsConfirmEnable, int fieldId) {
        if (fieldId == com.zendavel.qfile.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmErrorText(androidx.lifecycle.MutableLiveData<java.lang.String> VmErrorText, int fieldId) {
        if (fieldId == com.zendavel.qfile.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmNegativeBtnText(androidx.lifecycle.MutableLiveData<java.lang.String> VmNegativeBtnText, int fieldId) {
        if (fieldId == com.zendavel.qfile.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The bits are copied and cleared together under the lock, so a change that arrives while
        // views are being updated sets fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean androidBooleanIsConfirmEnable = false;
        java.lang.String vmHintGetValue = null;
        com.zendavel.qfile.ui.base.dialog.viewmodel.TextInputVM vm = mVm;
        java.lang.String vmInputGetValue = null;
        java.lang.String vmMessageGetValue = null;
        java.lang.String vmPositiveBtnTextGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmTitle = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmHint = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmInput = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmMessage = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmIsConfirmEnable = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmPositiveBtnText = null;
        java.lang.String vmErrorTextGetValue1 = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmNegativeBtnText = null;
        java.lang.String vmTitleGetValue = null;
        java.lang.String vmNegativeBtnTextGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmErrorText = null;
        java.lang.Boolean vmIsConfirmEnable1 = null;

        // 0x3ff covers all ten flag bits, so the reads below are skipped entirely when nothing is
        // dirty.
        if ((dirtyFlags & 0x3ffL) != 0) {


            // 0x301 combines the title bit with the vm and full-invalidation bits; for example, a
            // dirtyFlags value of 0x100 from setVm gives 0x100 & 0x301 = 0x100, which is nonzero,
            // so the title is re-read.
            if ((dirtyFlags & 0x301L) != 0) {
                    if (vm != null) {
                        // read vm.title
                        vmTitle = vm.getTitle();
                    }
                    // This registers the observer in slot 0 on the current title LiveData, which
                    // may be null when no vm is set.
                    updateLiveDataRegistration(0, vmTitle);


                    if (vmTitle != null) {
                        // read vm.title.getValue()
                        vmTitleGetValue = vmTitle.getValue();
                    }
            }
            if ((dirtyFlags & 0x302L) != 0) {
                    if (vm != null) {
                        // read vm.hint
                        vmHint = vm.getHint();
                    }
                    updateLiveDataRegistration(1, vmHint);


                    if (vmHint != null) {
                        // read vm.hint.getValue()
                        vmHintGetValue = vmHint.getValue();
                    }
            }
            if ((dirtyFlags & 0x304L) != 0) {
                    if (vm != null) {
                        // read vm.input
                        vmInput = vm.getInput();
                    }
                    updateLiveDataRegistration(2, vmInput);


                    if (vmInput != null) {
                        // read vm.input.getValue()
                        vmInputGetValue = vmInput.getValue();
                    }
            }
            if ((dirtyFlags & 0x308L) != 0) {
                    if (vm != null) {
                        // read vm.message
                        vmMessage = vm.getMessage();
                    }
                    updateLiveDataRegistration(3, vmMessage);


                    if (vmMessage != null) {
                        // read vm.message.getValue()
                        vmMessageGetValue = vmMessage.getValue();
                    }
            }
            if ((dirtyFlags & 0x310L) != 0) {
                    if (vm != null) {
                        // read vm.positiveBtnText
                        vmPositiveBtnText = vm.getPositiveBtnText();
                    }
                    updateLiveDataRegistration(4, vmPositiveBtnText);


                    if (vmPositiveBtnText != null) {
                        // read vm.positiveBtnText.getValue()
                        vmPositiveBtnTextGetValue = vmPositiveBtnText.getValue();
                    }
            }
            // safeUnbox turns a missing vm, LiveData or value into false, so the confirm button
            // starts disabled until isConfirmEnable holds true.
            if ((dirtyFlags & 0x320L) != 0) {
                    if (vm != null) {
                        // read vm.isConfirmEnable
                        vmIsConfirmEnable = vm.isConfirmEnable();
                    }
                    updateLiveDataRegistration(5, vmIsConfirmEnable);


                    if (vmIsConfirmEnable != null) {
                        // read vm.isConfirmEnable.getValue()
                        vmIsConfirmEnable1 = vmIsConfirmEnable.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(vm.isConfirmEnable.getValue())
                    androidBooleanIsConfirmEnable = androidx.databinding.ViewDataBinding.safeUnbox(vmIsConfirmEnable1);
            }
            if ((dirtyFlags & 0x340L) != 0) {
                    if (vm != null) {
                        // read vm.errorText
                        vmErrorText = vm.getErrorText();
                    }
                    updateLiveDataRegistration(6, vmErrorText);


                    if (vmErrorText != null) {
                        // read vm.errorText.getValue()
                        vmErrorTextGetValue1 = vmErrorText.getValue();
                    }
            }
            if ((dirtyFlags & 0x380L) != 0) {
                    if (vm != null) {
                        // read vm.negativeBtnText
                        vmNegativeBtnText = vm.getNegativeBtnText();
                    }
                    updateLiveDataRegistration(7, vmNegativeBtnText);


                    if (vmNegativeBtnText != null) {
                        // read vm.negativeBtnText.getValue()
                        vmNegativeBtnTextGetValue = vmNegativeBtnText.getValue();
                    }
            }
        }
        // Each view update uses the same mask as the read above it. For example, if only message
        // changed (dirtyFlags 0x8), only the 0x308 tests pass; the other locals stay null, but
        // their setters are skipped, so no view is blanked.
        if ((dirtyFlags & 0x380L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.btnNegative, vmNegativeBtnTextGetValue);
            com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.btnNegative, vmNegativeBtnTextGetValue);
        }
        // Runs only on a full invalidation (0x200), so setVm does not re-attach these listeners;
        // they read mVm when a click happens.
        if ((dirtyFlags & 0x200L) != 0) {

            com.lanmetro.base.uiv2.login.binding.CustomBindingsKt.setOnSingleClickListener(this.btnNegative, mCallback21);
            com.lanmetro.base.uiv2.login.binding.CustomBindingsKt.setOnSingleClickListener(this.btnPositive, mCallback20);
            // This attaches the inverse listener, so edits in etInput flow back to vm.input; the
            // before, on and after text-change hooks are passed as null.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etInput, null, null, null, etInputandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x310L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.btnPositive, vmPositiveBtnTextGetValue);
            com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.btnPositive, vmPositiveBtnTextGetValue);
        }
        if ((dirtyFlags & 0x320L) != 0) {

            // Enabled state follows the unboxed value computed in the 0x320 branch, defaulting to
            // false.
            this.btnPositive.setEnabled(androidBooleanIsConfirmEnable);
        }
        if ((dirtyFlags & 0x304L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etInput, vmInputGetValue);
        }
        if ((dirtyFlags & 0x302L) != 0) {

            this.etInput.setHint(vmHintGetValue);
        }
        // A null error text clears any error shown on the TextInputLayout.
        if ((dirtyFlags & 0x340L) != 0) {

            this.tilInput.setError(vmErrorTextGetValue1);
        }
        if ((dirtyFlags & 0x308L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDialogMessage, vmMessageGetValue);
            com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.tvDialogMessage, vmMessageGetValue);
        }
        // The title gets text only, with no setVisibility call, unlike the message and both
        // buttons.
        if ((dirtyFlags & 0x301L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDialogTitle, vmTitleGetValue);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // Both cases read mVm when the click happens, and a click before any vm is set does
        // nothing.
        switch (sourceId) {
            case 1: {
                com.zendavel.qfile.ui.base.dialog.viewmodel.TextInputVM vm = mVm;
                if (vm != null) {
                    // Source id 1 belongs to mCallback20, the listener on the positive button.
                    vm.confirm();
                }
                break;
            }
            case 2: {
                com.zendavel.qfile.ui.base.dialog.viewmodel.TextInputVM vm = mVm;
                if (vm != null) {
                    // Source id 2 belongs to mCallback21, the listener on the negative button.
                    vm.cancel();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.title
        flag 1 (0x2L): vm.hint
        flag 2 (0x4L): vm.input
        flag 3 (0x8L): vm.message
        flag 4 (0x10L): vm.positiveBtnText
        flag 5 (0x20L): vm.isConfirmEnable
        flag 6 (0x40L): vm.errorText
        flag 7 (0x80L): vm.negativeBtnText
        flag 8 (0x100L): vm
        flag 9 (0x200L): null
    flag mapping end*/
}
