/*
 * Binds the select-object dialog layout, which has an included object browser and positive,
 * negative and default buttons. A DialogControl supplies the confirm-enable LiveData and the
 * confirm and cancel actions. The view model goes to the include, and showDefaultButton drives
 * only the default button's visibility. Setters and the observed LiveData set bits in mDirtyFlags.
 * executeBindings consumes those bits under a lock and refreshes only the views tied to them,
 * ending with the include's own bindings.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt;

public class SelectObjectContentDialogBindingImpl extends SelectObjectContentDialogBinding implements com.zendavel.qfile.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The six slots are the root, the positive, negative and default buttons, the include and
        // the barrier. The include sits under slot 0 and is mapped to slot 4.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0, 
            new String[] {"base_obj_browser"},
            new int[] {4},
            new int[] {com.zendavel.qfile.R.layout.base_obj_browser});
        sViewsWithIds = new android.util.SparseIntArray();
        // The barrier has an id but no expressions. It is mapped to slot 5 only to be passed to
        // the base constructor.
        sViewsWithIds.put(com.zendavel.qfile.R.id.barrier, 5);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Source id 1 is confirm, used by mCallback41, and id 2 is cancel, used by mCallback42, as
     * switched on in _internalCallbackOnClick.
     */
    private final android.view.View.OnClickListener mCallback41;
    private final android.view.View.OnClickListener mCallback42;

    public SelectObjectContentDialogBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private SelectObjectContentDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field 0 is ctrl.isConfirmEnable() and field 1 is the included objContent binding.
        super(bindingComponent, root, 2
            , (androidx.constraintlayout.widget.Barrier) bindings[5]
            , (android.widget.Button) bindings[3]
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[1]
            , (com.zendavel.qfile.databinding.BaseObjBrowserBinding) bindings[4]
            );
        this.btnDefault.setTag(null);
        this.btnNegative.setTag(null);
        this.btnPositive.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Registers the include as local field 1 so that its changes reach onChangeObjContent.
        setContainedBinding(this.objContent);
        setRootTag(root);
        // listeners
        mCallback41 = new com.zendavel.qfile.generated.callback.OnClickListener(this, 1);
        mCallback42 = new com.zendavel.qfile.generated.callback.OnClickListener(this, 2);
        // Bit 0x20, which installs the click listeners, is set only by the initial all-ones value
        // and by invalidateAll, so this call gives the first bind its full refresh.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 alone matches every mask in executeBindings (0x25, 0x30, 0x20, 0x28), so it
                // forces a full refresh.
                mDirtyFlags = 0x20L;
        }
        objContent.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Work is pending if any own bit is set or if the include still has unbound changes.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (objContent.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 53, 334 and 220 route to the three setters. Any other id returns false.
        if (53 == variableId) {
            setCtrl((com.zendavel.qfile.ui.viewmodels.DialogControl) variable);
        }
        else if (334 == variableId) {
            setVm((com.zendavel.qfile.ui.main.cloud.BaseObjectBrowserViewModel) variable);
        }
        else if (220 == variableId) {
            setShowDefaultButton((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setCtrl(@Nullable com.zendavel.qfile.ui.viewmodels.DialogControl Ctrl) {
        this.mCtrl = Ctrl;
        synchronized(this) {
            // 0x4 matches only the 0x25 mask, so a new ctrl re-reads isConfirmEnable and
            // re-registers its LiveData without touching the visibility or vm steps.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(53);
        super.requestRebind();
    }
    public void setVm(@Nullable com.zendavel.qfile.ui.main.cloud.BaseObjectBrowserViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(334);
        super.requestRebind();
    }
    public void setShowDefaultButton(@Nullable java.lang.Boolean ShowDefaultButton) {
        this.mShowDefaultButton = ShowDefaultButton;
        synchronized(this) {
            // 0x10 & 0x30 = 0x10, so only the default button's visibility is recomputed.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(220);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Passes the same lifecycle owner to the include.
        super.setLifecycleOwner(lifecycleOwner);
        objContent.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local ids 0 and 1 match the registrations made for the LiveData and the include. A true
        // result asks for a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeCtrlIsConfirmEnable((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeObjContent((com.zendavel.qfile.databinding.BaseObjBrowserBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCtrlIsConfirmEnable(androidx.lifecycle.LiveData<java.lang.Boolean> CtrlIsConfirmEnable, int fieldId) {
        // Only fieldId 0 marks the value dirty. Other ids return false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeObjContent(com.zendavel.qfile.databinding.BaseObjBrowserBinding ObjContent, int fieldId) {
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
        synchronized(this) {
            // Taking and clearing under the lock keeps bits set during this bind for the next
            // pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zendavel.qfile.ui.viewmodels.DialogControl ctrl = mCtrl;
        boolean ctrlIsConfirmEnableGetValue = false;
        androidx.lifecycle.LiveData<java.lang.Boolean> ctrlIsConfirmEnable = null;
        com.zendavel.qfile.ui.main.cloud.BaseObjectBrowserViewModel vm = mVm;
        java.lang.Boolean showDefaultButton = mShowDefaultButton;
        boolean showDefaultButtonSafeUnbox = false;

        // 0x25 is 0x1 | 0x4 | 0x20, meaning the LiveData value changed, ctrl was replaced, or a
        // full refresh was requested.
        if ((dirtyFlags & 0x25L) != 0) {



                if (ctrl != null) {
                    // read ctrl.isConfirmEnable()
                    ctrlIsConfirmEnable = ctrl.isConfirmEnable();
                }
                // Points local field 0 at the current ctrl's LiveData, which is null when there is
                // no ctrl.
                updateLiveDataRegistration(0, ctrlIsConfirmEnable);


                // read ctrl.isConfirmEnable().getValue(), null counts as false
                ctrlIsConfirmEnableGetValue = ViewDataBinding.safeUnbox(ctrlIsConfirmEnable != null ? ctrlIsConfirmEnable.getValue() : null);
        }

        if ((dirtyFlags & 0x30L) != 0) {
            // A null showDefaultButton unboxes to false.
            showDefaultButtonSafeUnbox = ViewDataBinding.safeUnbox(showDefaultButton);
        }
        if ((dirtyFlags & 0x30L) != 0) {

            // btnDefault gets only its visibility from this binding. The unboxed flag is handed to
            // the setVisibility helper.
            QBU_CustomBindingKt.setVisibility(this.btnDefault, showDefaultButtonSafeUnbox);
        }
        if ((dirtyFlags & 0x20L) != 0) {

            // Listeners are set only on a full refresh, since the callbacks are final. Negative
            // maps to cancel and positive to confirm.
            com.lanmetro.base.uiv2.login.binding.CustomBindingsKt.setOnSingleClickListener(this.btnNegative, mCallback42);
            com.lanmetro.base.uiv2.login.binding.CustomBindingsKt.setOnSingleClickListener(this.btnPositive, mCallback41);
        }
        if ((dirtyFlags & 0x25L) != 0) {

            // Clickable and enabled follow the same value. With no ctrl or a null value, the
            // confirm button is disabled.
            this.btnPositive.setClickable(ctrlIsConfirmEnableGetValue);
            this.btnPositive.setEnabled(ctrlIsConfirmEnableGetValue);
        }
        if ((dirtyFlags & 0x28L) != 0) {

            // 0x28 is 0x8 | 0x20, so the view model reaches the include on a new vm or a full
            // refresh.
            this.objContent.setVm(vm);
        }
        // Runs the include's pending bindings within this pass.
        executeBindingsOn(objContent);
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                // ctrl.confirm()
                com.zendavel.qfile.ui.viewmodels.DialogControl ctrl = mCtrl;
                // ctrl != null
                boolean ctrlJavaLangObjectNull = false;



                // ctrl is read once into a local. Without a ctrl, the click does nothing.
                ctrlJavaLangObjectNull = (ctrl) != (null);
                if (ctrlJavaLangObjectNull) {


                    ctrl.confirm();
                }
                break;
            }
            case 2: {
                // ctrl.cancel()
                com.zendavel.qfile.ui.viewmodels.DialogControl ctrl = mCtrl;
                // ctrl != null
                boolean ctrlJavaLangObjectNull = false;



                // The cancel path, which likewise does nothing when ctrl is null.
                ctrlJavaLangObjectNull = (ctrl) != (null);
                if (ctrlJavaLangObjectNull) {


                    ctrl.cancel();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): ctrl.isConfirmEnable()
        flag 1 (0x2L): objContent
        flag 2 (0x4L): ctrl
        flag 3 (0x8L): vm
        flag 4 (0x10L): showDefaultButton
        flag 5 (0x20L): null
    flag mapping end*/
}
