/*
 * Binds the render-device selection dialog to a RenderSelectVm. Five LiveData values of the vm
 * drive the title text, a progress bar, an image that triggers refresh, and the positive and
 * negative buttons' text, visibility and enabled state. Each change sets a bit in mDirtyFlags and
 * requests a rebind; the change can come from setVm, invalidateAll, or a LiveData callback routed
 * through onFieldChange. executeBindings then takes and clears those bits, re-reads and
 * re-observes only the LiveData whose masks match, and writes the results to the views. Clicks go
 * through three numbered listener objects to _internalCallbackOnClick, which calls refresh,
 * confirm or cancel on whatever vm is set at that moment.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.zendavel.qfile.R;
import com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt;
import com.lanmetro.base.uiv2.login.binding.CustomBindingsKt;

/**
 * Implements the callback listener interface so each click listener created in the constructor can
 * hand its numeric id back to _internalCallbackOnClick on this instance.
 */
public class DialogSelectRenderDeviceBindingImpl extends DialogSelectRenderDeviceBinding implements com.zendavel.qfile.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have an id but no bound expression get fixed slots 6 to 9 in the bindings
        // array. They are passed to the superclass as plain references and executeBindings never
        // touches them, while slots 0 to 5 hold the views that do have expressions.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.fl_refresh, 6);
        sViewsWithIds.put(R.id.ll_list_wrapper, 7);
        sViewsWithIds.put(R.id.rv_base, 8);
        sViewsWithIds.put(R.id.v_divider, 9);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.ProgressBar mboundView2;
    @NonNull
    private final androidx.appcompat.widget.AppCompatImageView mboundView3;
    // listeners
    @NonNull
    private final android.view.View.OnClickListener mCallback52;
    @NonNull
    private final android.view.View.OnClickListener mCallback50;
    @NonNull
    private final android.view.View.OnClickListener mCallback51;

    public DialogSelectRenderDeviceBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 10-slot array, indices 0 to 9, which covers the highest slot
        // registered in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private DialogSelectRenderDeviceBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 5 is the number of observable local fields, matching slots 0 to 4 used by
        // updateLiveDataRegistration and onFieldChange. Array slots are passed out of order: slot
        // 5 is the negative button, slot 4 the positive button and slot 1 the title text.
        super(bindingComponent, root, 5
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[4]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[7]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (android.widget.TextView) bindings[1]
            , (android.view.View) bindings[9]
            );
        this.btnNegative.setTag(null);
        this.btnPositive.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.ProgressBar) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (androidx.appcompat.widget.AppCompatImageView) bindings[3];
        this.mboundView3.setTag(null);
        this.tvDialogTitle.setTag(null);
        setRootTag(root);
        // listeners
        mCallback52 = new com.zendavel.qfile.generated.callback.OnClickListener(this, 3);
        mCallback50 = new com.zendavel.qfile.generated.callback.OnClickListener(this, 1);
        mCallback51 = new com.zendavel.qfile.generated.callback.OnClickListener(this, 2);
        // mDirtyFlags starts with every bit set; invalidateAll replaces that with the single 0x40
        // bit, which still schedules a full first binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment is enough because 0x40 is part of every mask in
                // executeBindings. It alone makes the next pass re-read all five values and attach
                // the click listeners, so earlier pending bits add nothing.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, whether it is the 0x20 from setVm or a single
            // LiveData bit.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 334 is the only variable id this binding accepts, and it is the same id that setVm
        // announces. Any other id returns false and changes nothing, and a value that is not a
        // RenderSelectVm fails the cast with ClassCastException.
        if (334 == variableId) {
            setVm((com.zendavel.qfile.ui.player.multizone.BaseSelectRenderDeviceDialog.RenderSelectVm) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable com.zendavel.qfile.ui.player.multizone.BaseSelectRenderDeviceDialog.RenderSelectVm Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // Bit 0x20 is in all five read masks (0x61, 0x62, 0x64, 0x68, 0x70), so a new vm, or
            // null, makes the next pass re-read and re-observe every LiveData. It is not in 0x40,
            // so click listeners are not re-attached, but they read mVm at click time anyway.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(334);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration, from 0 for the title
        // through 4 for the negative text. Returning true marks the binding dirty; an unknown slot
        // returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeVmTitle((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeVmIsLoading((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeVmPositiveBtnText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeVmPositiveBtnEnable((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangeVmNegativeBtnText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmTitle(androidx.lifecycle.MutableLiveData<java.lang.String> VmTitle, int fieldId) {
        // Only fieldId 0 counts as a value change. Example: a new title sets 0x1, and in the next
        // pass 0x1 matches mask 0x61 but none of 0x62, 0x64, 0x68 or 0x70, so only tvDialogTitle
        // is rewritten.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmIsLoading(androidx.lifecycle.LiveData<java.lang.Boolean> VmIsLoading, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x2 feeds mask 0x62, which updates the progress bar and the refresh
                    // image together.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmPositiveBtnText(androidx.lifecycle.MutableLiveData<java.lang.String> VmPositiveBtnText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x4 feeds mask 0x64, which sets both the text and the visibility of the
                    // positive button.
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmPositiveBtnEnable(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmPositiveBtnEnable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x8 reaches only the enabled state of the positive button, through mask
                    // 0x68.
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmNegativeBtnText(androidx.lifecycle.MutableLiveData<java.lang.String> VmNegativeBtnText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x10 feeds mask 0x70, which sets both the text and the visibility of the
                    // negative button.
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock means a change that arrives while views are being
        // written sets fresh bits for the following pass instead of being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String vmNegativeBtnTextGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmPositiveBtnEnable = null;
        java.lang.Boolean vmIsLoadingGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmNegativeBtnText = null;
        java.lang.String vmPositiveBtnTextGetValue = null;
        boolean vmIsLoadingInverseGetValue = false;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmPositiveBtnText = null;
        java.lang.String vmTitleGetValue = null;
        boolean vmIsLoadingGetValueUnboxVmIsLoading = false;
        androidx.lifecycle.LiveData<java.lang.Boolean> vmIsLoading = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmTitle = null;
        com.zendavel.qfile.ui.player.multizone.BaseSelectRenderDeviceDialog.RenderSelectVm vm = mVm;
        java.lang.Boolean vmPositiveBtnEnableGetValue = null;
        boolean vmPositiveBtnEnableGetValueUnboxVmPositiveBtnEnable = false;

        // 0x7f covers all seven flags, so values are read whenever anything is dirty; each inner
        // block then picks its own subset.
        if ((dirtyFlags & 0x7fL) != 0) {


            if ((dirtyFlags & 0x61L) != 0) {

                    if (vm != null) {
                        // read vm.title
                        vmTitle = vm.getTitle();
                    }
                    // Registration runs even when vmTitle is null, so switching to a null vm drops
                    // the observer on the old LiveData. Otherwise slot 0 now observes the new
                    // LiveData, and its later changes arrive through onChangeVmTitle.
                    updateLiveDataRegistration(0, vmTitle);


                    if (vmTitle != null) {
                        // read vm.title.getValue()
                        vmTitleGetValue = vmTitle.getValue();
                    }
            }
            if ((dirtyFlags & 0x62L) != 0) {

                    if (vm != null) {
                        // read vm.isLoading()
                        vmIsLoading = vm.isLoading();
                    }
                    updateLiveDataRegistration(1, vmIsLoading);


                    if (vmIsLoading != null) {
                        // read vm.isLoading().getValue()
                        vmIsLoadingGetValue = vmIsLoading.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(vm.isLoading().getValue())
                    vmIsLoadingGetValueUnboxVmIsLoading = androidx.databinding.ViewDataBinding.safeUnbox(vmIsLoadingGetValue);
                    // read androidx.databinding.ViewDataBinding.safeUnbox(!(safeUnbox(vm.isLoading().getValue())))
                    vmIsLoadingInverseGetValue = androidx.databinding.ViewDataBinding.safeUnbox(java.lang.Boolean.valueOf(!vmIsLoadingGetValueUnboxVmIsLoading));
            }
            if ((dirtyFlags & 0x64L) != 0) {

                    if (vm != null) {
                        // read vm.positiveBtnText
                        vmPositiveBtnText = vm.getPositiveBtnText();
                    }
                    updateLiveDataRegistration(2, vmPositiveBtnText);


                    if (vmPositiveBtnText != null) {
                        // read vm.positiveBtnText.getValue()
                        vmPositiveBtnTextGetValue = vmPositiveBtnText.getValue();
                    }
            }
            if ((dirtyFlags & 0x68L) != 0) {

                    if (vm != null) {
                        // read vm.positiveBtnEnable
                        vmPositiveBtnEnable = vm.getPositiveBtnEnable();
                    }
                    updateLiveDataRegistration(3, vmPositiveBtnEnable);


                    if (vmPositiveBtnEnable != null) {
                        // read vm.positiveBtnEnable.getValue()
                        vmPositiveBtnEnableGetValue = vmPositiveBtnEnable.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(vm.positiveBtnEnable.getValue())
                    vmPositiveBtnEnableGetValueUnboxVmPositiveBtnEnable = androidx.databinding.ViewDataBinding.safeUnbox(vmPositiveBtnEnableGetValue);
            }
            if ((dirtyFlags & 0x70L) != 0) {

                    if (vm != null) {
                        // read vm.negativeBtnText
                        vmNegativeBtnText = vm.getNegativeBtnText();
                    }
                    updateLiveDataRegistration(4, vmNegativeBtnText);


                    if (vmNegativeBtnText != null) {
                        // read vm.negativeBtnText.getValue()
                        vmNegativeBtnTextGetValue = vmNegativeBtnText.getValue();
                    }
            }
        }
        if ((dirtyFlags & 0x70L) != 0) {

                TextViewBindingAdapter.setText(this.btnNegative, vmNegativeBtnTextGetValue);
                // The same String goes to setText and to the setVisibility overload that takes a
                // String, so one LiveData controls both.
                QBU_CustomBindingKt.setVisibility(this.btnNegative, vmNegativeBtnTextGetValue);
        }
        if ((dirtyFlags & 0x40L) != 0) {

            // Listeners are attached only on passes carrying 0x40, that is, the first binding and
            // any invalidateAll, because they do not depend on vm data.
            CustomBindingsKt.setOnSingleClickListener(this.btnNegative, mCallback52);
            CustomBindingsKt.setOnSingleClickListener(this.btnPositive, mCallback51);
            CustomBindingsKt.setOnSingleClickListener(this.mboundView3, mCallback50);
        }
        if ((dirtyFlags & 0x68L) != 0) {

            this.btnPositive.setEnabled(vmPositiveBtnEnableGetValueUnboxVmPositiveBtnEnable);
        }
        if ((dirtyFlags & 0x64L) != 0) {

            TextViewBindingAdapter.setText(this.btnPositive, vmPositiveBtnTextGetValue);
            QBU_CustomBindingKt.setVisibility(this.btnPositive, vmPositiveBtnTextGetValue);
        }
        if ((dirtyFlags & 0x62L) != 0) {

            QBU_CustomBindingKt.setVisibility(this.mboundView2, vmIsLoadingGetValueUnboxVmIsLoading);
            QBU_CustomBindingKt.setVisibility(this.mboundView3, vmIsLoadingInverseGetValue);
        }
        if ((dirtyFlags & 0x61L) != 0) {

                TextViewBindingAdapter.setText(this.tvDialogTitle, vmTitleGetValue);
        }
    }
    // Listener Stub Implementations
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {

        // sourceId is the id given to the listener in the constructor; an id other than 1 to 3
        // does nothing.
        switch(sourceId) {
            case 1: {
                // mVm is read at click time, so a click with no vm set is ignored rather than
                // failing.
                com.zendavel.qfile.ui.player.multizone.BaseSelectRenderDeviceDialog.RenderSelectVm vm = mVm;
                // vm != null
                boolean vmJavaLangObjectNull = false;
                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {

                    vm.refresh();
                }
                break;
            }
            case 2: {
                com.zendavel.qfile.ui.player.multizone.BaseSelectRenderDeviceDialog.RenderSelectVm vm = mVm;
                // vm != null
                boolean vmJavaLangObjectNull = false;
                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {

                    vm.confirm();
                }
                break;
            }
            case 3: {
                com.zendavel.qfile.ui.player.multizone.BaseSelectRenderDeviceDialog.RenderSelectVm vm = mVm;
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
        flag 0 (0x1L): vm.title
        flag 1 (0x2L): vm.isLoading()
        flag 2 (0x4L): vm.positiveBtnText
        flag 3 (0x8L): vm.positiveBtnEnable
        flag 4 (0x10L): vm.negativeBtnText
        flag 5 (0x20L): vm
        flag 6 (0x40L): null
    flag mapping end*/
}
