/*
 * Binds a password-protection dialog layout to a view model whose values are LiveData objects.
 * Each LiveData change sets one bit in mDirtyFlags and requests a rebind. executeBindings then
 * takes and clears those bits and writes only the affected values into the views. Text typed into
 * the two password fields flows back into the view model through two InverseBindingListeners. The
 * two buttons send clicks through callback ids 1 and 2 to vm.confirm() and vm.cancel(). The
 * constructor locates the views, creates the click callbacks and then calls invalidateAll, so the
 * first pass wires listeners and fills every view.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.InverseBindingListener;

import com.zendavel.qfile.R;

/**
 * Implements the callback Listener interface so the two OnClickListener objects built in the
 * constructor can call _internalCallbackOnClick with their own source id.
 */
public class DialogPasswordProtectionBindingImpl extends DialogPasswordProtectionBinding implements com.zendavel.qfile.generated.callback.OnClickListener.Listener {

    /**
     * No included layouts are mapped, so null is passed to mapBindings.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots in the bindings array for views that have ids but no expressions; the
     * constructor reads slot 10 as an ImageView and slot 11 as a LinearLayout.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.iv_dialog_logo, 10);
        sViewsWithIds.put(R.id.ll_password_edit, 11);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    // variables
    @Nullable
    private final android.view.View.OnClickListener mCallback27;
    /**
     * mCallback27 (source id 1) and mCallback28 (source id 2) are created once in the constructor
     * and attached to the positive and negative buttons only during a full invalidation pass.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback28;

    /**
     * mapBindings walks the root's view tree and fills a 12-element array, slots 0 through 11,
     * which the private constructor then casts to concrete view types.
     */
    public DialogPasswordProtectionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private DialogPasswordProtectionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The third argument, 12, is the number of observable slots; it matches ids 0 through 11
        // used by updateLiveDataRegistration and onFieldChange. Slot 0, the root ScrollView, is
        // kept locally in mboundView0 rather than passed up.
        super(bindingComponent, root, 12
            , (android.widget.Button) bindings[9]
            , (android.widget.Button) bindings[8]
            , (android.widget.EditText) bindings[2]
            , (android.widget.EditText) bindings[5]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[7]
            );
        // Each view's tag is set to null once the view has been located, so no binding tags are
        // left on the views.
        this.btnNegative.setTag(null);
        this.btnPositive.setTag(null);
        this.etPassword.setTag(null);
        this.etVerifyPassword.setTag(null);
        this.ivPasswordToggle.setTag(null);
        this.ivVerifyPasswordToggle.setTag(null);
        this.llVerifyPasswordEdit.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.tvDialogTitle.setTag(null);
        this.tvPasswordInfo.setTag(null);
        // Stores this binding on the root view so the binding can be looked up from that view
        // later.
        setRootTag(root);
        // listeners
        mCallback27 = new com.zendavel.qfile.generated.callback.OnClickListener(this, 1);
        mCallback28 = new com.zendavel.qfile.generated.callback.OnClickListener(this, 2);
        // This must come after both callbacks are assigned, because the first binding pass reads
        // mCallback27 and mCallback28 to attach them to the buttons.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2000 is part of every mask tested in executeBindings, since each section's
                // mask is its own bit plus 0x3000. Setting it alone therefore refreshes every view
                // and also runs the one-time listener wiring. It assigns the value rather than
                // OR-ing it, which discards any pending bits; they are redundant because the full
                // pass covers them.
                mDirtyFlags = 0x2000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any remaining bit means a pass is still due; executeBindings zeroes the field as
            // soon as it starts, so this turns false before the views are updated.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the view model's variable id is accepted, the same id setVm reports through
        // notifyPropertyChanged. Any other id returns false so the caller knows the variable does
        // not belong to this layout.
        if (334 == variableId) {
            setVm((com.zendavel.qfile.ui.base.dialogfragment.PasswordProtectionDialog.PasswordProtectionVM) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable com.zendavel.qfile.ui.base.dialogfragment.PasswordProtectionDialog.PasswordProtectionVM Vm) {
        // Bit 0x1000 appears in every field mask, so all LiveData getters are called again and
        // each observer is moved to the new model's LiveData. It does not set 0x2000, so click
        // listeners and text watchers are not attached again; they read mVm only when they fire.
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(334);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot a LiveData was registered under in executeBindings. Slot n maps
        // to dirty bit 1 << n; for example, slot 9 (password) sets 0x200. Returning true tells the
        // base class to request a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeVmCanAction((androidx.lifecycle.MediatorLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeVmPasswordColorRes((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeVmPasswordInfoRes((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 3 :
                return onChangeVmNegativeBtnText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeVmVerifyPassword((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeVmIsShowVerifyPassword((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 6 :
                return onChangeVmTitle((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 7 :
                return onChangeVmIsShowPassword((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 8 :
                return onChangeVmPositiveBtnText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 9 :
                return onChangeVmPassword((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 10 :
                // Slots 5 and 10 each keep their own observer on the LiveData returned by
                // vm.isShowVerifyPassword(). Slot 5 drives the verify toggle icon and slot 10
                // drives the verify field's transformation method, so a single change can mark
                // both bits.
                return onChangeVmIsShowVerifyPassword1((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 11 :
                return onChangeVmShowPasswordErrorHint((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        // An unknown slot id marks nothing and triggers no rebind.
        return false;
    }
    private boolean onChangeVmCanAction(androidx.lifecycle.MediatorLiveData<java.lang.Boolean> VmCanAction, int fieldId) {
        // A LiveData reports a change with field id 0; only that id marks bit 0x1, which refreshes
        // the positive button's clickable and enabled state. Any other id returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2 controls only the text color of tvPasswordInfo.
     */
    private boolean onChangeVmPasswordColorRes(androidx.lifecycle.LiveData<java.lang.Integer> VmPasswordColorRes, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4 controls only the text of tvPasswordInfo, which is resolved from a string resource
     * id.
     */
    private boolean onChangeVmPasswordInfoRes(androidx.lifecycle.LiveData<java.lang.Integer> VmPasswordInfoRes, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8 controls the negative button's text and the visibility adapter that receives the
     * same string.
     */
    private boolean onChangeVmNegativeBtnText(androidx.lifecycle.MutableLiveData<java.lang.String> VmNegativeBtnText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x10 pushes vm.verifyPassword into etVerifyPassword. Typing in that field also ends up
     * here, because the inverse listener writes back into the same LiveData.
     */
    private boolean onChangeVmVerifyPassword(androidx.lifecycle.MutableLiveData<java.lang.String> VmVerifyPassword, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x20 refreshes the toggle listener adapter on ivVerifyPasswordToggle.
     */
    private boolean onChangeVmIsShowVerifyPassword(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmIsShowVerifyPassword, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x40 refreshes only tvDialogTitle.
     */
    private boolean onChangeVmTitle(androidx.lifecycle.MutableLiveData<java.lang.String> VmTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x80 feeds one boolean to both the password field's transformation method and the
     * password toggle icon.
     */
    private boolean onChangeVmIsShowPassword(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmIsShowPassword, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x100 controls the positive button's text and visibility adapter.
     */
    private boolean onChangeVmPositiveBtnText(androidx.lifecycle.MutableLiveData<java.lang.String> VmPositiveBtnText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x200 pushes vm.password into etPassword. Each keystroke sets it again through the
     * inverse listener, so the same text is written back on the next pass.
     */
    private boolean onChangeVmPassword(androidx.lifecycle.MutableLiveData<java.lang.String> VmPassword, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x400 refreshes only the verify field's transformation method.
     */
    private boolean onChangeVmIsShowVerifyPassword1(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmIsShowVerifyPassword, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x800 chooses between two backgrounds for llVerifyPasswordEdit.
     */
    private boolean onChangeVmShowPasswordErrorHint(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmShowPasswordErrorHint, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The bits are copied and cleared under the lock before any view is touched. A change that
        // arrives during this pass sets fresh bits and leads to another pass instead of being
        // lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String vmNegativeBtnTextGetValue = null;
        androidx.lifecycle.LiveData<java.lang.Integer> vmPasswordInfoRes = null;
        java.lang.String vmTitleGetValue = null;
        androidx.lifecycle.MediatorLiveData<java.lang.Boolean> vmCanAction = null;
        boolean vmCanActionGetValue = false;
        // mVm is read once for the whole pass. If it is null, every value keeps its default: null
        // strings, false booleans and 0 ints. Every slot is then registered with null, which
        // removes the old observers.
        com.zendavel.qfile.ui.base.dialogfragment.PasswordProtectionDialog.PasswordProtectionVM vm = mVm;
        java.lang.String vmVerifyPasswordGetValue = null;
        java.lang.String vmPassword = null;
        boolean vmIsShowVerifyPasswordGetValue1 = false;
        int VmPasswordInfoResGetValue = 0;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmShowPasswordErrorHint = null;
        boolean vmShowPasswordErrorHintGetValue = false;
        android.graphics.drawable.Drawable vmIsShowVerifyPasswordLlVerifyPasswordEditAndroidDrawableBgEdittextShapePasswordLlVerifyPasswordEditAndroidDrawableBgEdittextPasswordError = null;
        boolean vmIsShowPasswordGetValue = false;
        java.lang.String vmPositiveBtnTextGetValue = null;
        boolean vmIsShowVerifyPasswordGetValue = false;
        androidx.lifecycle.LiveData<java.lang.Integer> vmPasswordColorRes = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmIsShowPassword = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmPassword1 = null;
        java.lang.String vmPasswordInfoResRootContextGetStringVmPasswordInfoResGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmVerifyPassword = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmNegativeBtnText = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmIsShowVerifyPassword = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmIsShowVerifyPassword1 = null;
        int vmPasswordColorResGetValue = 0;
        int vmPasswordColorResGetValueGetRootContextGetColorVmPasswordColorResGetValue = 0;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmPositiveBtnText = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmTitle = null;
        com.zendavel.qfile.ui.databind.EventClickHandler vmOnVerifyPasswordToggleClickHandler = null;
        com.zendavel.qfile.ui.databind.EventClickHandler vmOnPasswordToggleClickHandler = null;

        // 0x3fff covers bits 0 through 13, meaning every LiveData slot plus the model and
        // full-invalidation bits. Bits 14 and 15 are only set later, on the local copy.
        if ((dirtyFlags & 0x3fffL) != 0) {


                // Each read section runs for its own bit, for a new model (0x1000) or for full
                // invalidation (0x2000). For example, when only canAction changes, dirtyFlags is
                // 0x1; only this section and the positive button update at the end match.
                if ((dirtyFlags & 0x3001L) != 0) {
                        if (vm != null) {
                            // read vm.canAction
                            vmCanAction = vm.getCanAction();
                        }
                        // Registration happens even when the LiveData is null. That drops the
                        // observer left on a previous model's LiveData and attaches one to the
                        // current object.
                        updateLiveDataRegistration(0, vmCanAction);


                        // safeUnbox turns a null Boolean into false, so an unset canAction leaves
                        // the positive button disabled and unclickable.
                        if (vmCanAction != null) {
                            // read vm.canAction.getValue()
                            vmCanActionGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmCanAction.getValue());
                        }
                }
                // The two toggle handlers come from plain getters with no slot of their own. They
                // are read again only when the model is replaced or everything is invalidated.
                if ((dirtyFlags & 0x3000L) != 0) {


                            if (vm != null) {
                                // read vm.onVerifyPasswordToggleClickHandler
                                vmOnVerifyPasswordToggleClickHandler = vm.getOnVerifyPasswordToggleClickHandler();
                                // read vm.onPasswordToggleClickHandler
                                vmOnPasswordToggleClickHandler = vm.getOnPasswordToggleClickHandler();
                            }
                }
                // The LiveData holds a color resource id. It is resolved to a color int through
                // the root view's context before it reaches tvPasswordInfo.
                if ((dirtyFlags & 0x3002L) != 0) {


                        if (vm != null) {
                            // read vm.passwordColorRes
                            vmPasswordColorRes = vm.getPasswordColorRes();
                        }
                        updateLiveDataRegistration(1, vmPasswordColorRes);


                        if (vmPasswordColorRes != null) {
                            // read vm.passwordColorRes.getValue()
                            vmPasswordColorResGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmPasswordColorRes.getValue());
                        }


                        // read getRoot().getContext().getColor(vm.passwordColorRes.getValue())
                        vmPasswordColorResGetValueGetRootContextGetColorVmPasswordColorResGetValue = getRoot().getContext().getColor(vmPasswordColorResGetValue);
                }
                // The LiveData holds a string resource id, which is resolved through the root
                // view's context. The display text therefore follows the context's locale at the
                // time of this pass.
                if ((dirtyFlags & 0x3004L) != 0) {


                        if (vm != null) {
                            // read vm.passwordInfoRes
                            vmPasswordInfoRes = vm.getPasswordInfoRes();
                        }
                        updateLiveDataRegistration(2, vmPasswordInfoRes);


                        if (vmPasswordInfoRes != null) {
                            // read vm.passwordInfoRes.getValue()
                            VmPasswordInfoResGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmPasswordInfoRes.getValue());
                        }


                        // read getRoot().getContext().getString(vm.passwordInfoRes.getValue())
                        vmPasswordInfoResRootContextGetStringVmPasswordInfoResGetValue = getRoot().getContext().getString(VmPasswordInfoResGetValue);
                }
                // The negative button text is unboxed from nothing: a null model, null LiveData or
                // null value all give a null string to both adapters.
                if ((dirtyFlags & 0x3008L) != 0) {


                        if (vm != null) {
                            // read vm.negativeBtnText
                            vmNegativeBtnText = vm.getNegativeBtnText();
                        }
                        updateLiveDataRegistration(3, vmNegativeBtnText);


                        if (vmNegativeBtnText != null) {
                            // read vm.negativeBtnText.getValue()
                            vmNegativeBtnTextGetValue = vmNegativeBtnText.getValue();
                        }
                }
                if ((dirtyFlags & 0x3010L) != 0) {


                        if (vm != null) {
                            // read vm.verifyPassword
                            vmVerifyPassword = vm.getVerifyPassword();
                        }
                        updateLiveDataRegistration(4, vmVerifyPassword);


                        if (vmVerifyPassword != null) {
                            // read vm.verifyPassword.getValue()
                            vmVerifyPasswordGetValue = vmVerifyPassword.getValue();
                        }
                }
                // This section and the one under mask 0x3400 read the same getter into separate
                // locals. Each section refreshes only the views tied to its own slot.
                if ((dirtyFlags & 0x3020L) != 0) {


                        if (vm != null) {
                            // read vm.isShowVerifyPassword
                            vmIsShowVerifyPassword = vm.isShowVerifyPassword();
                        }
                        updateLiveDataRegistration(5, vmIsShowVerifyPassword);


                        if (vmIsShowVerifyPassword != null) {
                            // read vm.isShowVerifyPassword.getValue()
                            vmIsShowVerifyPasswordGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmIsShowVerifyPassword.getValue());
                        }
                }
                if ((dirtyFlags & 0x3040L) != 0) {


                        if (vm != null) {
                            // read vm.title
                            vmTitle = vm.getTitle();
                        }
                        updateLiveDataRegistration(6, vmTitle);


                        if (vmTitle != null) {
                            // read vm.title.getValue()
                            vmTitleGetValue = vmTitle.getValue();
                        }
                }
                if ((dirtyFlags & 0x3080L) != 0) {


                        if (vm != null) {
                            // read vm.isShowPassword
                            vmIsShowPassword = vm.isShowPassword();
                        }
                        updateLiveDataRegistration(7, vmIsShowPassword);


                        if (vmIsShowPassword != null) {
                            // read vm.isShowPassword.getValue()
                            vmIsShowPasswordGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmIsShowPassword.getValue());
                        }
                }
                if ((dirtyFlags & 0x3100L) != 0) {


                        if (vm != null) {
                            // read vm.positiveBtnText
                            vmPositiveBtnText = vm.getPositiveBtnText();
                        }
                        updateLiveDataRegistration(8, vmPositiveBtnText);


                        if (vmPositiveBtnText != null) {
                            // read vm.positiveBtnText.getValue()
                            vmPositiveBtnTextGetValue = vmPositiveBtnText.getValue();
                        }
                }
                // vmPassword1 holds the LiveData and vmPassword holds its string value; the
                // setText call further down uses the string.
                if ((dirtyFlags & 0x3200L) != 0) {


                        if (vm != null) {
                            // read vm.password
                            vmPassword1 = vm.getPassword();
                        }
                        updateLiveDataRegistration(9, vmPassword1);


                        if (vmPassword1 != null) {
                            // read vm.password.getValue()
                            vmPassword = vmPassword1.getValue();
                        }
                }
                if ((dirtyFlags & 0x3400L) != 0) {


                        if (vm != null) {
                            // read vm.isShowVerifyPassword
                            vmIsShowVerifyPassword1 = vm.isShowVerifyPassword();
                        }
                        updateLiveDataRegistration(10, vmIsShowVerifyPassword1);


                        if (vmIsShowVerifyPassword1 != null) {
                            // read vm.isShowVerifyPassword.getValue()
                            vmIsShowVerifyPasswordGetValue1 = androidx.databinding.ViewDataBinding.safeUnbox(vmIsShowVerifyPassword1.getValue());
                        }
                }
                // A null or false error hint selects bg_edittext_shape_password, and true selects
                // bg_edittext_password_error. Both drawables are loaded through the context of
                // llVerifyPasswordEdit.
                if ((dirtyFlags & 0x3800L) != 0) {


                        if (vm != null) {
                            // read vm.showPasswordErrorHint
                            vmShowPasswordErrorHint = vm.getShowPasswordErrorHint();
                        }
                        updateLiveDataRegistration(11, vmShowPasswordErrorHint);


                        if (vmShowPasswordErrorHint != null) {
                            // read vm.showPasswordErrorHint.getValue()
                            vmShowPasswordErrorHintGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmShowPasswordErrorHint.getValue());
                        }
                    if((dirtyFlags & 0x3800L) != 0) {
                        if(vmShowPasswordErrorHintGetValue) {
                                dirtyFlags |= 0x4000L;
                        }
                        else {
                                dirtyFlags |= 0x8000L;
                        }
                    }


                        // read vm.showPasswordErrorHint.getValue() ? @drawable/bg_edittext_password_error : @drawable/bg_edittext_shape_password
                        vmIsShowVerifyPasswordLlVerifyPasswordEditAndroidDrawableBgEdittextShapePasswordLlVerifyPasswordEditAndroidDrawableBgEdittextPasswordError = vmShowPasswordErrorHintGetValue ? AppCompatResources.getDrawable(llVerifyPasswordEdit.getContext(), R.drawable.bg_edittext_password_error) : AppCompatResources.getDrawable(llVerifyPasswordEdit.getContext(), R.drawable.bg_edittext_shape_password);
                }
        }
        // From here on, each view update is guarded by the same mask as the read section that
        // produced its value, so a view changes only when its source did.
        if ((dirtyFlags & 0x3008L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.btnNegative, vmNegativeBtnTextGetValue);
            com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.btnNegative, vmNegativeBtnTextGetValue);
        }
        // Only full invalidation attaches click listeners and text watchers. They read mVm at the
        // moment they fire, so after setVm they already act on the new model without being
        // attached again.
        if ((dirtyFlags & 0x2000L) != 0) {

            com.lanmetro.base.uiv2.login.binding.CustomBindingsKt.setOnSingleClickListener(this.btnNegative, mCallback28);
            com.lanmetro.base.uiv2.login.binding.CustomBindingsKt.setOnSingleClickListener(this.btnPositive, mCallback27);
            // The last argument is the inverse listener, which runs on every text change in
            // etPassword and copies the text into vm.password.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etPassword, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, etPasswordandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etVerifyPassword, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, etVerifyPasswordandroidTextAttrChanged);
        }
        // Clickable and enabled are both set from one value, so the positive button never ends up
        // in a mixed state.
        if ((dirtyFlags & 0x3001L) != 0) {

            this.btnPositive.setClickable(vmCanActionGetValue);
            this.btnPositive.setEnabled(vmCanActionGetValue);
        }
        if ((dirtyFlags & 0x3100L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.btnPositive, vmPositiveBtnTextGetValue);
            com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.btnPositive, vmPositiveBtnTextGetValue);
        }
        // TextViewBindingAdapter.setText leaves the field alone when the new text matches the
        // current text. That stops the echo from the inverse listener from resetting the cursor on
        // every keystroke.
        if ((dirtyFlags & 0x3200L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etPassword, vmPassword);
        }
        if ((dirtyFlags & 0x3080L) != 0) {

            // The toggle adapter gets the same show-password flag as the field, so the icon state
            // and the masking stay in step.
            com.zendavel.qfile.ui.databind.CustomBindingsKt.setTransformationMethod(this.etPassword, vmIsShowPasswordGetValue);
            com.zendavel.qfile.ui.databind.CustomBindingsKt.setOnPaswordToggleClickListener(this.ivPasswordToggle, vmIsShowPasswordGetValue);
        }
        if ((dirtyFlags & 0x3010L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etVerifyPassword, vmVerifyPasswordGetValue);
        }
        if ((dirtyFlags & 0x3400L) != 0) {

            // The verify field uses the value read through slot 10, while the verify toggle icon
            // below uses the value read through slot 5.
            com.zendavel.qfile.ui.databind.CustomBindingsKt.setTransformationMethod(this.etVerifyPassword, vmIsShowVerifyPasswordGetValue1);
        }
        // These handlers are reapplied only for a new model or full invalidation; a null model
        // passes null handlers to the adapter.
        if ((dirtyFlags & 0x3000L) != 0) {

            com.zendavel.qfile.ui.databind.CustomBindingsKt.setOnSingleClickEvent(this.ivPasswordToggle, (com.zendavel.qfile.ui.databind.EventClickHandler) vmOnPasswordToggleClickHandler);
            com.zendavel.qfile.ui.databind.CustomBindingsKt.setOnSingleClickEvent(this.ivVerifyPasswordToggle, (com.zendavel.qfile.ui.databind.EventClickHandler) vmOnVerifyPasswordToggleClickHandler);
        }
        if ((dirtyFlags & 0x3020L) != 0) {

            com.zendavel.qfile.ui.databind.CustomBindingsKt.setOnPaswordToggleClickListener(this.ivVerifyPasswordToggle, vmIsShowVerifyPasswordGetValue);
        }
        // The background drawable is loaded in the read section and only applied here, under the
        // same 0x3800 mask.
        if ((dirtyFlags & 0x3800L) != 0) {

            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.llVerifyPasswordEdit, vmIsShowVerifyPasswordLlVerifyPasswordEditAndroidDrawableBgEdittextShapePasswordLlVerifyPasswordEditAndroidDrawableBgEdittextPasswordError);
        }
        if ((dirtyFlags & 0x3040L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDialogTitle, vmTitleGetValue);
        }
        // Text and color of tvPasswordInfo have separate masks, so a color change does not resolve
        // the string resource again, and the reverse.
        if ((dirtyFlags & 0x3004L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvPasswordInfo, vmPasswordInfoResRootContextGetStringVmPasswordInfoResGetValue);
        }
        if ((dirtyFlags & 0x3002L) != 0) {

            this.tvPasswordInfo.setTextColor(vmPasswordColorResGetValueGetRootContextGetColorVmPasswordColorResGetValue);
        }
    }
    // callback impls: 1 = positive button, 2 = negative button
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the id given to each callback in the constructor: 1 comes from btnPositive
        // and calls confirm, and 2 comes from btnNegative and calls cancel. mVm is read at click
        // time, so a click while no model is set does nothing.
        switch(sourceId) {
            case 1: {
                // vm
                com.zendavel.qfile.ui.base.dialogfragment.PasswordProtectionDialog.PasswordProtectionVM vm = mVm;
                // vm != null
                boolean vmJavaLangObjectNull = false;



                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {




                    vm.confirm();
                }
                break;
            }
            case 2: {
                // vm
                com.zendavel.qfile.ui.base.dialogfragment.PasswordProtectionDialog.PasswordProtectionVM vm = mVm;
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

    /**
     * Reads the field's text as a String and stores it in vm.password. That LiveData's observer
     * then sets bit 0x200 and a rebind follows. If there is no model or password LiveData, the
     * typed text is not stored anywhere.
     */
    private InverseBindingListener etPasswordandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // etPassword text -> vm.password
            String passwordNewValue = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(etPassword);
            // vm != null
            boolean vmJavaLangObjectNull = false;
            // vm
            com.zendavel.qfile.ui.base.dialogfragment.PasswordProtectionDialog.PasswordProtectionVM vm = mVm;
            // vm.password
            androidx.lifecycle.MutableLiveData<java.lang.String> vmPassword = null;



            vmJavaLangObjectNull = (vm) != (null);
            if (vmJavaLangObjectNull) {


                vmPassword = vm.getPassword();

                if (vmPassword != null) {
                    // read vm.password.setValue(passwordNewValue)
                    vmPassword.setValue(((java.lang.String) (passwordNewValue)));
                }
            }
        }
    };
    /**
     * Mirrors the password listener for etVerifyPassword and vm.verifyPassword. The write sets bit
     * 0x10 and causes a rebind, and a null model or null LiveData drops the text.
     */
    private InverseBindingListener etVerifyPasswordandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // etVerifyPassword text -> vm.verifyPassword
            String verifyPasswordNewValue = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(etVerifyPassword);
            // vm != null
            boolean vmJavaLangObjectNull = false;
            // vm.verifyPassword
            androidx.lifecycle.MutableLiveData<java.lang.String> vmVerifyPassword = null;
            // vm
            com.zendavel.qfile.ui.base.dialogfragment.PasswordProtectionDialog.PasswordProtectionVM vm = mVm;



            vmJavaLangObjectNull = (vm) != (null);
            if (vmJavaLangObjectNull) {


                vmVerifyPassword = vm.getVerifyPassword();

                if (vmVerifyPassword != null) {
                    // read vm.verifyPassword.setValue(verifyPasswordNewValue)
                    vmVerifyPassword.setValue(((java.lang.String) (verifyPasswordNewValue)));
                }
            }
        }
    };
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.canAction
        flag 1 (0x2L): vm.passwordColorRes
        flag 2 (0x4L): vm.passwordInfoRes
        flag 3 (0x8L): vm.negativeBtnText
        flag 4 (0x10L): vm.verifyPassword
        flag 5 (0x20L): vm.isShowVerifyPassword
        flag 6 (0x40L): vm.title
        flag 7 (0x80L): vm.isShowPassword
        flag 8 (0x100L): vm.positiveBtnText
        flag 9 (0x200L): vm.password
        flag 10 (0x400L): vm.isShowVerifyPassword
        flag 11 (0x800L): vm.showPasswordErrorHint
        flag 12 (0x1000L): vm
        flag 13 (0x2000L): null
        flag 14 (0x4000L): vm.showPasswordErrorHint ? @drawable/bg_edittext_password_error : @drawable/bg_edittext_shape_password
        flag 15 (0x8000L): vm.showPasswordErrorHint ? @drawable/bg_edittext_password_error : @drawable/bg_edittext_shape_password
    flag mapping end*/
}
