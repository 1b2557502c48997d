/*
 * Binds a dialog layout that holds an included file-browser layout above a positive and a negative
 * button. A DialogControl supplies the LiveData that enables the confirm button and the confirm
 * and cancel actions. The view model is only passed on to the included binding. Setters and
 * LiveData changes set bits in mDirtyFlags and request a rebind. executeBindings later takes and
 * clears those bits, updates only the views whose bits are set, then runs the child binding in the
 * same pass, while clicks reach _internalCallbackOnClick through two numbered listeners.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class SelectLocalFileContentDialog2BindingImpl extends SelectLocalFileContentDialog2Binding implements com.zendavel.qfile.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The five slots are the root, the positive button, the negative button, the included
        // browser and the barrier. The include is declared under slot 0 and lands in slot 3.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0, 
            new String[] {"base_filebrowser2"},
            new int[] {3},
            new int[] {com.zendavel.qfile.R.layout.base_filebrowser2});
        sViewsWithIds = new android.util.SparseIntArray();
        // The barrier has an id but no expressions, so it is mapped to slot 4 only so it can be
        // handed to the base constructor.
        sViewsWithIds.put(com.zendavel.qfile.R.id.barrier, 4);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Each listener carries a source id, 2 for cancel and 1 for confirm, which
     * _internalCallbackOnClick switches on.
     */
    private final android.view.View.OnClickListener mCallback23;
    private final android.view.View.OnClickListener mCallback22;

    public SelectLocalFileContentDialog2BindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private SelectLocalFileContentDialog2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local fields are observed. Field 0 is ctrl.isConfirmEnable() and field 1 is the
        // included fileContent binding, matching the cases in onFieldChange.
        super(bindingComponent, root, 2
            , (androidx.constraintlayout.widget.Barrier) bindings[4]
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[1]
            , (com.zendavel.qfile.databinding.BaseFilebrowser2Binding) bindings[3]
            );
        // Clears the tags that mapBindings used to find these views.
        this.btnNegative.setTag(null);
        this.btnPositive.setTag(null);
        // Registers the include as local field 1 so that its changes reach onChangeFileContent.
        setContainedBinding(this.fileContent);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback23 = new com.zendavel.qfile.generated.callback.OnClickListener(this, 2);
        mCallback22 = new com.zendavel.qfile.generated.callback.OnClickListener(this, 1);
        // Click listeners are installed only when bit 0x10 is set. Only this call and the initial
        // all-ones value set that bit, so skipping it would leave both buttons without handlers.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs the bit, because 0x10 alone matches every mask in
                // executeBindings (0x15, 0x10, 0x18), so this one bit forces a full refresh.
                mDirtyFlags = 0x10L;
        }
        fileContent.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Work is pending if any of this binding's own bits is set or if the include still has
            // unbound changes.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (fileContent.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 53 and 334 route to setCtrl and setVm. Any other id returns false, so the caller
        // knows the value was not taken.
        if (53 == variableId) {
            setCtrl((com.zendavel.qfile.ui.viewmodels.DialogControl) variable);
        }
        else if (334 == variableId) {
            setVm((com.zendavel.qfile.ui.main.filebrowser.BaseFileBrowserViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setCtrl(@Nullable com.zendavel.qfile.ui.viewmodels.DialogControl Ctrl) {
        this.mCtrl = Ctrl;
        synchronized(this) {
            // ORs 0x4 so that earlier unprocessed bits survive. In executeBindings, 0x4 & 0x15 =
            // 0x4, so a new ctrl re-reads isConfirmEnable and re-registers its LiveData, but 0x4 &
            // 0x18 = 0, so vm is not pushed again.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(53);
        super.requestRebind();
    }
    public void setVm(@Nullable com.zendavel.qfile.ui.main.filebrowser.BaseFileBrowserViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // 0x8 matches only the 0x18 mask, so a new vm is forwarded to the include and nothing
            // else is recomputed.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(334);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Passes the same owner to the include so that its LiveData-driven expressions observe
        // with this lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        fileContent.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local ids 0 and 1 match the ids given to updateLiveDataRegistration and
        // setContainedBinding. A true result asks for a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeCtrlIsConfirmEnable((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeFileContent((com.zendavel.qfile.databinding.BaseFilebrowser2Binding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCtrlIsConfirmEnable(androidx.lifecycle.LiveData<java.lang.Boolean> CtrlIsConfirmEnable, int fieldId) {
        // Only fieldId 0 marks the value dirty; any other id returns false and triggers nothing.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFileContent(com.zendavel.qfile.databinding.BaseFilebrowser2Binding FileContent, int fieldId) {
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
            // Reads and clears under the lock, so bits set by another thread during this bind stay
            // for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zendavel.qfile.ui.viewmodels.DialogControl ctrl = mCtrl;
        boolean ctrlIsConfirmEnableGetValue = false;
        androidx.lifecycle.LiveData<java.lang.Boolean> ctrlIsConfirmEnable = null;
        com.zendavel.qfile.ui.main.filebrowser.BaseFileBrowserViewModel vm = mVm;

        // 0x15 is 0x1 | 0x4 | 0x10, meaning the LiveData value changed, ctrl was replaced, or a
        // full refresh was requested.
        if ((dirtyFlags & 0x15L) != 0) {



                if (ctrl != null) {
                    // read ctrl.isConfirmEnable()
                    ctrlIsConfirmEnable = ctrl.isConfirmEnable();
                }
                // Points local field 0 at the current ctrl's LiveData, which is null when ctrl is
                // null.
                updateLiveDataRegistration(0, ctrlIsConfirmEnable);


                // read ctrl.isConfirmEnable().getValue(), null counts as false
                ctrlIsConfirmEnableGetValue = ViewDataBinding.safeUnbox(ctrlIsConfirmEnable != null ? ctrlIsConfirmEnable.getValue() : null);
        }

        if ((dirtyFlags & 0x10L) != 0) {

            // Listeners are set only on a full refresh because the callback objects are final and
            // never change after construction.
            com.lanmetro.base.uiv2.login.binding.CustomBindingsKt.setOnSingleClickListener(this.btnNegative, mCallback23);
            com.lanmetro.base.uiv2.login.binding.CustomBindingsKt.setOnSingleClickListener(this.btnPositive, mCallback22);
        }
        if ((dirtyFlags & 0x15L) != 0) {

            // Both use the same value, so a disabled confirm button also ignores clicks. With no
            // ctrl or no value yet, the button stays disabled.
            this.btnPositive.setClickable(ctrlIsConfirmEnableGetValue);
            this.btnPositive.setEnabled(ctrlIsConfirmEnableGetValue);
        }
        if ((dirtyFlags & 0x18L) != 0) {

            // Only the view model is handed over. The include derives its own views from it.
            this.fileContent.setVm(vm);
        }
        // Runs the include's pending bindings in this pass, so it updates together with the
        // buttons.
        executeBindingsOn(fileContent);
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 2: {
                // ctrl.cancel()
                com.zendavel.qfile.ui.viewmodels.DialogControl ctrl = mCtrl;
                // ctrl != null
                boolean ctrlJavaLangObjectNull = false;



                // ctrl is read once into a local so that the check and the call see the same
                // object. A null ctrl makes the click do nothing.
                ctrlJavaLangObjectNull = (ctrl) != (null);
                if (ctrlJavaLangObjectNull) {


                    ctrl.cancel();
                }
                break;
            }
            case 1: {
                // ctrl.confirm()
                com.zendavel.qfile.ui.viewmodels.DialogControl ctrl = mCtrl;
                // ctrl != null
                boolean ctrlJavaLangObjectNull = false;



                // The confirm path, which likewise does nothing when no ctrl is set.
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
