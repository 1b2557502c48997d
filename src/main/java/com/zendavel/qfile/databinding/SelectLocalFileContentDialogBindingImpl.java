/*
 * Connects a dialog layout to a DialogControl and a BaseFileBrowserViewModel; the layout holds an
 * included file browser and two buttons. Setters and change callbacks only OR bits into
 * mDirtyFlags and request a rebind. executeBindings later snapshots those bits, updates just the
 * affected views, then runs the included binding. The positive button's enabled and clickable
 * state follows the LiveData returned by ctrl.isConfirmEnable(), which is re-observed whenever
 * ctrl changes. Taps reach _internalCallbackOnClick, which reads mCtrl at tap time, so a ctrl set
 * after the listeners were attached still gets the clicks.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.zendavel.qfile.generated.callback.OnClickListener;
import com.lanmetro.base.uiv2.login.binding.CustomBindingsKt;

public class SelectLocalFileContentDialogBindingImpl extends SelectLocalFileContentDialogBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Five slots in the bindings array, matching the indices the private constructor reads;
        // the include sits under the root view at index 0 and is stored in slot 3.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0, 
            new String[] {"base_filebrowser"},
            new int[] {3},
            new int[] {R.layout.base_filebrowser});
        sViewsWithIds = new SparseIntArray();
        // The barrier has no expression, so it is found through this id table and placed in slot
        // 4.
        sViewsWithIds.put(R.id.barrier, 4);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    private final android.view.View.OnClickListener mCallback72;
    private final android.view.View.OnClickListener mCallback71;

    public SelectLocalFileContentDialogBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private SelectLocalFileContentDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observed local fields: slot 0 for the confirm-enable LiveData and
        // slot 1 for the included file browser, matching the cases in onFieldChange.
        super(bindingComponent, root, 2
            , (androidx.constraintlayout.widget.Barrier) bindings[4]
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[1]
            , (com.zendavel.qfile.databinding.BaseFilebrowserBinding) bindings[3]
            );
        this.btnNegative.setTag(null);
        this.btnPositive.setTag(null);
        // Ties the included binding to this one, so its rebind requests go through the parent.
        setContainedBinding(this.fileContent);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback72 = new OnClickListener(this, 2);
        mCallback71 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x10 alone is enough, because every mask tested in executeBindings
                // (0x15, 0x18 and 0x10) contains it.
                mDirtyFlags = 0x10L;
        }
        // A full refresh also refreshes the file browser's own views.
        fileContent.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding counts here, since executeBindings runs it through
        // executeBindingsOn.
        if (fileContent.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other id returns false, telling a generic caller this layout has no such variable.
        if (50 == variableId) {
            setCtrl((com.zendavel.qfile.ui.viewmodels.DialogControl) variable);
        }
        else if (314 == variableId) {
            setVm((com.zendavel.qfile.ui.main.filebrowser.BaseFileBrowserViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCtrl(@Nullable com.zendavel.qfile.ui.viewmodels.DialogControl Ctrl) {
        // The field is stored before flag 0x4 is set, so the next executeBindings reads the new
        // ctrl and re-registers its LiveData.
        this.mCtrl = Ctrl;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(50);
        super.requestRebind();
    }
    @Override
    public void setVm(@Nullable com.zendavel.qfile.ui.main.filebrowser.BaseFileBrowserViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(314);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        fileContent.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the registration slot: 0 for the LiveData from
        // updateLiveDataRegistration(0, ...), 1 for the included binding.
        switch (localFieldId) {
            case 0 :
                return onChangeCtrlIsConfirmEnable((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeFileContent((com.zendavel.qfile.databinding.BaseFilebrowserBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCtrlIsConfirmEnable(androidx.lifecycle.LiveData<java.lang.Boolean> CtrlIsConfirmEnable, int fieldId) {
        // Only field id 0 sets the bit and returns true, which makes the caller request a rebind;
        // other ids are ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFileContent(com.zendavel.qfile.databinding.BaseFilebrowserBinding FileContent, int fieldId) {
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
            // Copying and clearing inside the lock means a change that arrives while bindings run
            // sets fresh bits for another pass and is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<java.lang.Boolean> ctrlIsConfirmEnable = null;
        com.zendavel.qfile.ui.viewmodels.DialogControl ctrl = mCtrl;
        boolean dataBindingUtilSafeUnboxCtrlIsConfirmEnable1 = false;
        com.zendavel.qfile.ui.main.filebrowser.BaseFileBrowserViewModel vm = mVm;
        java.lang.Boolean ctrlIsConfirmEnableGetValue = null;

        // 0x15 is flag 0x1 (LiveData value changed), 0x4 (ctrl replaced) or 0x10 (full
        // invalidation). After setCtrl alone the flags are 0x4, and 0x4 & 0x15 = 0x4, so this
        // branch runs.
        if ((dirtyFlags & 0x15L) != 0) {



                if (ctrl != null) {
                    // read ctrl.isConfirmEnable()
                    ctrlIsConfirmEnable = ctrl.isConfirmEnable();
                }
                // This runs even with a null LiveData, so a null ctrl drops the previously
                // observed LiveData.
                updateLiveDataRegistration(0, ctrlIsConfirmEnable);


                if (ctrlIsConfirmEnable != null) {
                    // read ctrl.isConfirmEnable().getValue()
                    ctrlIsConfirmEnableGetValue = ctrlIsConfirmEnable.getValue();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(ctrl.isConfirmEnable().getValue())
                dataBindingUtilSafeUnboxCtrlIsConfirmEnable1 = androidx.databinding.ViewDataBinding.safeUnbox(ctrlIsConfirmEnableGetValue);
        }
        // Runs on flag 0x8 (vm set) or on a full invalidation; the view model goes straight into
        // the included file browser.
        if ((dirtyFlags & 0x18L) != 0) {

                this.fileContent.setVm(vm);
        }
        // The listeners are final per instance, so they are attached only on a full invalidation.
        if ((dirtyFlags & 0x10L) != 0) {

            CustomBindingsKt.setOnSingleClickListener(this.btnNegative, mCallback72);
            CustomBindingsKt.setOnSingleClickListener(this.btnPositive, mCallback71);
        }
        if ((dirtyFlags & 0x15L) != 0) {

            this.btnPositive.setClickable(dataBindingUtilSafeUnboxCtrlIsConfirmEnable1);
            this.btnPositive.setEnabled(dataBindingUtilSafeUnboxCtrlIsConfirmEnable1);
        }
        // Runs after vm has been handed to the included binding in this same pass.
        executeBindingsOn(fileContent);
    }
    /**
     * sourceId 2 cancels and 1 confirms; a null mCtrl makes the tap do nothing.
     */
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 2: {
                com.zendavel.qfile.ui.viewmodels.DialogControl ctrl = mCtrl;
                // ctrl != null
                boolean ctrlJavaLangObjectNull = false;



                ctrlJavaLangObjectNull = (ctrl) != (null);
                if (ctrlJavaLangObjectNull) {



                    ctrl.cancel();
                }
                break;
            }
            case 1: {
                com.zendavel.qfile.ui.viewmodels.DialogControl ctrl = mCtrl;
                // ctrl != null
                boolean ctrlJavaLangObjectNull = false;



                ctrlJavaLangObjectNull = (ctrl) != (null);
                if (ctrlJavaLangObjectNull) {



                    ctrl.confirm();
                }
                break;
            }
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): ctrl.isConfirmEnable()
        flag 1 (0x2L): fileContent
        flag 2 (0x4L): ctrl
        flag 3 (0x8L): vm
        flag 4 (0x10L): null
    flag mapping end*/
}
