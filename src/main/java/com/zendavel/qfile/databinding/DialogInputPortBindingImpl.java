/*
 * Keeps an input dialog's title, message, hint, text field and two buttons in step with the
 * TextInputVM held in mVm. setVm or invalidateAll sets bits in mDirtyFlags and requests a rebind.
 * executeBindings then takes and clears those bits under the lock and refreshes only the views
 * whose masks match, registering each LiveData it reads under a slot from 0 to 6. When a
 * registered LiveData changes, onFieldChange maps its slot back to a bit. Edits in etInput flow
 * back into vm.input through the inverse listener, and button clicks reach vm.confirm or vm.cancel
 * through _internalCallbackOnClick.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DialogInputPortBindingImpl extends DialogInputPortBinding implements com.zendavel.qfile.generated.callback.OnClickListener.Listener {

    /**
     * Both stay null, so mapBindings gets no included layouts and no id-to-slot map; the six views
     * it returns come from the layout alone.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // variables
    @Nullable
    private final android.view.View.OnClickListener mCallback27;
    /**
     * mCallback27 and this one each wrap this binding with a source id, 1 and 2. executeBindings
     * hands them to btnPositive and btnNegative, and _internalCallbackOnClick uses the id to tell
     * the buttons apart.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback28;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener etInputandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs on text changes in etInput through the watcher attached in executeBindings and
        // copies the current text into vm.input. If vm or vm.input is null, the edit is not stored
        // anywhere.
        @Override
        public void onChange() {
            // Inverse of vm.input.getValue()
            //         is vm.input.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(etInput);
            // localize variables for thread safety
            // vm
            com.zendavel.qfile.ui.base.dialog.viewmodel.TextInputVM vm = mVm;
            // vm.input
            androidx.lifecycle.MutableLiveData<java.lang.String> vmInput = null;
            // vm.input.getValue()
            java.lang.String vmInputGetValue = null;
            // vm != null
            boolean vmJavaLangObjectNull = false;
            // vm.input != null
            boolean vmInputJavaLangObjectNull = false;



            vmJavaLangObjectNull = (vm) != (null);
            if (vmJavaLangObjectNull) {


                vmInput = vm.getInput();

                vmInputJavaLangObjectNull = (vmInput) != (null);
                if (vmInputJavaLangObjectNull) {




                    // LiveData.setValue must run on the main thread, which is where text watcher
                    // callbacks arrive.
                    vmInput.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    // End Inverse Binding Event Handlers

    public DialogInputPortBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects the layout's six bound views into an array indexed 0 to 5, which
        // the private constructor unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private DialogInputPortBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 7 is the number of LiveData slots that onFieldChange and updateLiveDataRegistration use,
        // 0 to 6. The five casts pass array slots 5 down to 1 to the base class.
        super(bindingComponent, root, 7
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[4]
            , (android.widget.EditText) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        // Clears each bound view's tag once mapBindings has used it to build the array.
        this.btnNegative.setTag(null);
        this.btnPositive.setTag(null);
        this.etInput.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvDialogMessage.setTag(null);
        this.tvDialogTitle.setTag(null);
        // Tags the root with this binding so the binding can be recovered from the view later.
        setRootTag(root);
        // listeners
        mCallback27 = new com.zendavel.qfile.generated.callback.OnClickListener(this, 1);
        mCallback28 = new com.zendavel.qfile.generated.callback.OnClickListener(this, 2);
        // Must come after both callbacks are created, because the first binding pass hands them to
        // the buttons.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces all flags with 0x100, the setup bit. Every mask in executeBindings
                // contains 0x100, so the next pass re-reads the whole view model and also
                // re-attaches the click callbacks and the text watcher.
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit still set means a change that executeBindings has not yet applied, since
            // that method zeroes the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 206 is the only variable id this binding accepts, and setVm notifies with the same id.
        // Any other id returns false, so the caller knows the value was not taken.
        if (206 == variableId) {
            setVm((com.zendavel.qfile.ui.base.dialog.viewmodel.TextInputVM) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the model, then sets bit 0x80. Every mask in executeBindings except the setup-only
     * 0x100 block includes 0x80, so a new model, or null, re-reads all seven LiveData values and
     * moves their registrations. The callbacks and the watcher stay as they are.
     */
    public void setVm(@Nullable com.zendavel.qfile.ui.base.dialog.viewmodel.TextInputVM Vm) {
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(206);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot each LiveData was registered under in executeBindings: 0 title,
        // 1 hint, 2 input, 3 message, 4 positiveBtnText, 5 isConfirmEnable, 6 negativeBtnText. An
        // unknown slot returns false.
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
                return onChangeVmNegativeBtnText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Each handler below sets only its own bit and only when fieldId is BR._all, ignoring any
     * other field id. Returning true reports the change as one that needs a rebind.
     */
    private boolean onChangeVmTitle(androidx.lifecycle.MutableLiveData<java.lang.String> VmTitle, int fieldId) {
        if (fieldId == com.zendavel.qfile.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Example: vm.hint changes, slot 1 arrives, and bit 0x2 is set. Of the masks in
     * executeBindings only 0x182 matches, so only etInput's hint is rewritten.
     */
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
    private boolean onChangeVmNegativeBtnText(androidx.lifecycle.MutableLiveData<java.lang.String> VmNegativeBtnText, int fieldId) {
        if (fieldId == com.zendavel.qfile.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags under the same lock the setters use means a change arriving
        // mid-pass sets fresh bits for a later pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // mVm is read once so every block below sees the same model even if setVm runs meanwhile.
        com.zendavel.qfile.ui.base.dialog.viewmodel.TextInputVM vm = mVm;
        // 0x1ff covers all nine flag bits, so nothing runs when no bit is set.
        if ((dirtyFlags & 0x1ffL) != 0) {

                // 0x181 is the title bit 0x1 plus the model bit 0x80 and the setup bit 0x100.
                if ((dirtyFlags & 0x181L) != 0) {
                        // read vm.title.getValue()
                        java.lang.String vmTitleGetValue = null;
                        // read vm.title
                        androidx.lifecycle.MutableLiveData<java.lang.String> vmTitle = null;
                        // read vm != null
                        boolean vmJavaLangObjectNull = false;



                        vmJavaLangObjectNull = (vm) != (null);
                        if (vmJavaLangObjectNull) {


                            vmTitle = vm.getTitle();
                        }

                        // Slot 0 is the one onFieldChange routes back to onChangeVmTitle.
                        updateLiveDataRegistration(0, vmTitle);


                        if (vmTitle != null) {
                            // read vm.title.getValue()
                            vmTitleGetValue = vmTitle.getValue();
                        }

                    // A null model or null LiveData leaves vmTitleGetValue null, and that null is
                    // what setText receives.
                    androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDialogTitle, vmTitleGetValue);
                }
                // 0x1c0 is the negativeBtnText bit 0x40 plus 0x80 and 0x100, and the LiveData is
                // registered under slot 6.
                if ((dirtyFlags & 0x1c0L) != 0) {


                        // read vm.negativeBtnText
                        androidx.lifecycle.MutableLiveData<java.lang.String> vmNegativeBtnText = null;
                        // read vm != null
                        boolean vmJavaLangObjectNull = false;
                        // read vm.negativeBtnText.getValue()
                        java.lang.String vmNegativeBtnTextGetValue = null;



                        vmJavaLangObjectNull = (vm) != (null);
                        if (vmJavaLangObjectNull) {


                            vmNegativeBtnText = vm.getNegativeBtnText();
                        }

                        updateLiveDataRegistration(6, vmNegativeBtnText);


                        if (vmNegativeBtnText != null) {
                            // read vm.negativeBtnText.getValue()
                            vmNegativeBtnTextGetValue = vmNegativeBtnText.getValue();
                        }
                    androidx.databinding.adapters.TextViewBindingAdapter.setText(this.btnNegative, vmNegativeBtnTextGetValue);
                    // The label string, possibly null, also goes to CustomBindingsKt.setVisibility
                    // for btnNegative.
                    com.zendavel.qfile.ui.databind.CustomBindingsKt.setVisibility(this.btnNegative, vmNegativeBtnTextGetValue);
                }
                // Matches only on a full invalidation, never after setVm or a LiveData change, so
                // listeners are attached once per invalidateAll.
                if ((dirtyFlags & 0x100L) != 0) {

                    // btnNegative receives mCallback28 (source id 2, cancel) and btnPositive
                    // receives mCallback27 (source id 1, confirm).
                    com.zendavel.qfile.ui.databind.CustomBindingsKt.setOnPaswordToggleClickListener(this.btnNegative, mCallback28);
                    com.zendavel.qfile.ui.databind.CustomBindingsKt.setOnPaswordToggleClickListener(this.btnPositive, mCallback27);
                    // Only the inverse listener is supplied, and the before, on and after slots
                    // are null, so text changes just feed etInputandroidTextAttrChanged.
                    androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etInput, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, etInputandroidTextAttrChanged);
                }
                // 0x190 is the positiveBtnText bit 0x10 plus 0x80 and 0x100, registered under slot
                // 4.
                if ((dirtyFlags & 0x190L) != 0) {


                        // read vm.positiveBtnText
                        androidx.lifecycle.MutableLiveData<java.lang.String> vmPositiveBtnText = null;
                        // read vm != null
                        boolean vmJavaLangObjectNull = false;
                        // read vm.positiveBtnText.getValue()
                        java.lang.String vmPositiveBtnTextGetValue = null;



                        vmJavaLangObjectNull = (vm) != (null);
                        if (vmJavaLangObjectNull) {


                            vmPositiveBtnText = vm.getPositiveBtnText();
                        }

                        updateLiveDataRegistration(4, vmPositiveBtnText);


                        if (vmPositiveBtnText != null) {
                            // read vm.positiveBtnText.getValue()
                            vmPositiveBtnTextGetValue = vmPositiveBtnText.getValue();
                        }
                    androidx.databinding.adapters.TextViewBindingAdapter.setText(this.btnPositive, vmPositiveBtnTextGetValue);
                    com.zendavel.qfile.ui.databind.CustomBindingsKt.setVisibility(this.btnPositive, vmPositiveBtnTextGetValue);
                }
                // 0x1a0 is the isConfirmEnable bit 0x20 plus 0x80 and 0x100, registered under slot
                // 5.
                if ((dirtyFlags & 0x1a0L) != 0) {


                        // read vm.isConfirmEnable
                        androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmIsConfirmEnable = null;
                        // read vm.isConfirmEnable.getValue()
                        java.lang.Boolean vmIsConfirmEnableGetValue = null;
                        // read vm != null
                        boolean vmJavaLangObjectNull = false;



                        vmJavaLangObjectNull = (vm) != (null);
                        if (vmJavaLangObjectNull) {


                            vmIsConfirmEnable = vm.isConfirmEnable();
                        }

                        updateLiveDataRegistration(5, vmIsConfirmEnable);


                        if (vmIsConfirmEnable != null) {
                            // read vm.isConfirmEnable.getValue()
                            vmIsConfirmEnableGetValue = vmIsConfirmEnable.getValue();
                        }


                        // read safeUnbox(vm.isConfirmEnable.getValue())
                        boolean vmIsConfirmEnableGetValueBoolean = androidx.databinding.ViewDataBinding.safeUnbox(vmIsConfirmEnableGetValue);

                    // safeUnbox turns a null value into false, and a null model or LiveData also
                    // leaves the value null. btnPositive therefore stays disabled until
                    // isConfirmEnable holds true.
                    this.btnPositive.setEnabled(vmIsConfirmEnableGetValueBoolean);
                }
                // 0x184 is the input bit 0x4 plus 0x80 and 0x100. This is the model-to-view half
                // of the two-way text binding; etInputandroidTextAttrChanged is the other half.
                if ((dirtyFlags & 0x184L) != 0) {


                        // read vm.input
                        androidx.lifecycle.MutableLiveData<java.lang.String> vmInput = null;
                        // read vm != null
                        boolean vmJavaLangObjectNull = false;
                        // read vm.input.getValue()
                        java.lang.String vmInputGetValue = null;



                        vmJavaLangObjectNull = (vm) != (null);
                        if (vmJavaLangObjectNull) {


                            vmInput = vm.getInput();
                        }

                        updateLiveDataRegistration(2, vmInput);


                        if (vmInput != null) {
                            // read vm.input.getValue()
                            vmInputGetValue = vmInput.getValue();
                        }
                    androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etInput, vmInputGetValue);
                }
                // 0x182 is the hint bit 0x2 plus 0x80 and 0x100; the hint is set straight on
                // etInput rather than through an adapter.
                if ((dirtyFlags & 0x182L) != 0) {


                        // read vm.hint
                        androidx.lifecycle.MutableLiveData<java.lang.String> vmHint = null;
                        // read vm.hint.getValue()
                        java.lang.String vmHintGetValue = null;
                        // read vm != null
                        boolean vmJavaLangObjectNull = false;



                        vmJavaLangObjectNull = (vm) != (null);
                        if (vmJavaLangObjectNull) {


                            vmHint = vm.getHint();
                        }

                        updateLiveDataRegistration(1, vmHint);


                        if (vmHint != null) {
                            // read vm.hint.getValue()
                            vmHintGetValue = vmHint.getValue();
                        }
                    this.etInput.setHint(vmHintGetValue);
                }
                // 0x188 is the message bit 0x8 plus 0x80 and 0x100. The same string is used both
                // as tvDialogMessage's text and as its setVisibility input.
                if ((dirtyFlags & 0x188L) != 0) {


                        // read vm.message
                        androidx.lifecycle.MutableLiveData<java.lang.String> vmMessage = null;
                        // read vm != null
                        boolean vmJavaLangObjectNull = false;
                        // read vm.message.getValue()
                        java.lang.String vmMessageGetValue = null;



                        vmJavaLangObjectNull = (vm) != (null);
                        if (vmJavaLangObjectNull) {


                            vmMessage = vm.getMessage();
                        }

                        updateLiveDataRegistration(3, vmMessage);


                        if (vmMessage != null) {
                            // read vm.message.getValue()
                            vmMessageGetValue = vmMessage.getValue();
                        }
                    androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDialogMessage, vmMessageGetValue);
                    com.zendavel.qfile.ui.databind.CustomBindingsKt.setVisibility(this.tvDialogMessage, vmMessageGetValue);
                }
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // vm
        com.zendavel.qfile.ui.base.dialog.viewmodel.TextInputVM vm = mVm;
        // vm != null
        boolean vmJavaLangObjectNull = false;



        // Source id 1 is mCallback27 on btnPositive and 2 is mCallback28 on btnNegative. Any other
        // id does nothing, and a click while no model is set is dropped.
        switch(sourceId) {
            case 1: {
                // vm
                vmJavaLangObjectNull = (vm) != (null);
                if(vmJavaLangObjectNull) {


                    vm.confirm();
                }
                break;
            }
            case 2: {
                // vm
                vmJavaLangObjectNull = (vm) != (null);
                if(vmJavaLangObjectNull) {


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
        flag 6 (0x40L): vm.negativeBtnText
        flag 7 (0x80L): vm
        flag 8 (0x100L): null
    flag mapping end*/
}
