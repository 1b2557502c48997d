/*
 * Implements the file-content dialog binding: it maps the layout's views, enables the positive
 * button from ctrl.isConfirmEnable(), forwards vm to the nested file-browser binding and turns
 * clicks into ctrl.confirm() or ctrl.cancel(). Setters and LiveData changes only set bits in
 * mDirtyFlags and request a rebind. executeBindings later reads and clears those bits in one
 * locked step and updates only the views whose mask matches. The bits are 0x1 for the confirm
 * LiveData, 0x2 for fileContent, 0x4 for ctrl, 0x8 for vm and 0x10 for a full refresh.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.zendavel.qfile.generated.callback.OnClickListener;

public class SelectFileContentDialog2BindingImpl extends SelectFileContentDialog2Binding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Size 5 matches the bindings array; the include sits in index 0, the root, and its
        // binding lands at index 3.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0, 
            new String[] {"common_filebrowser"},
            new int[] {3},
            new int[] {R.layout.common_filebrowser});
        sViewsWithIds = new SparseIntArray();
        // The barrier is found by its id and stored at index 4, while the other bound views are
        // located by tag.
        sViewsWithIds.put(R.id.barrier, 4);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    private final android.view.View.OnClickListener mCallback41;
    private final android.view.View.OnClickListener mCallback40;

    public SelectFileContentDialog2BindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a five-element array: 0 root, 1 positive button, 2 negative button, 3
        // included file browser, 4 barrier.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private SelectFileContentDialog2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 2 covers the slots onFieldChange handles: 0 for the
        // ctrl.isConfirmEnable() LiveData and 1 for fileContent.
        super(bindingComponent, root, 2
            , (androidx.constraintlayout.widget.Barrier) bindings[4]
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[1]
            , (com.zendavel.qfile.databinding.CommonFilebrowserBinding) bindings[3]
            );
        // Clears the tags mapBindings used to find the buttons, now that the fields hold them.
        this.btnNegative.setTag(null);
        this.btnPositive.setTag(null);
        // Links fileContent to this binding as its container; its pending work is then run from
        // executeBindings through executeBindingsOn.
        setContainedBinding(this.fileContent);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback41 = new OnClickListener(this, 2);
        // Ids 2 and 1 are the sourceId values _internalCallbackOnClick switches on: 2 belongs to
        // the negative button, 1 to the positive.
        mCallback40 = new OnClickListener(this, 1);
        // Sets the full-refresh bit so the first pass attaches the listeners and reads every
        // variable.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags rather than OR-ing into them; 0x10 alone is enough because
                // every mask in executeBindings (0x15, 0x10, 0x18) contains it.
                mDirtyFlags = 0x10L;
        }
        // The nested binding is invalidated too, so a full refresh covers the included file
        // browser.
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
        // Pending work in the child counts as pending here, since executeBindings runs it.
        if (fileContent.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 31 and 206 are the ids setCtrl and setVm pass to notifyPropertyChanged; any other id
        // returns false and changes nothing.
        if (31 == variableId) {
            setCtrl((com.zendavel.qfile.ui.viewmodels.DialogControl) variable);
        }
        else if (206 == variableId) {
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
            // Bit 0x4 falls in mask 0x15, so the next pass re-reads isConfirmEnable() from the new
            // controller and moves the slot 0 observation to it.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }
    public void setVm(@Nullable com.zendavel.qfile.ui.main.filebrowser.BaseFileBrowserViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // Bit 0x8 falls only in mask 0x18, so a new vm reaches fileContent without touching
            // the buttons.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(206);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passed down so LiveData in the included layout is observed with the same owner;
        // LiveData-backed expressions do not update without one.
        fileContent.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // A true result is what schedules a rebind; an unknown slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeCtrlIsConfirmEnable((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeFileContent((com.zendavel.qfile.databinding.CommonFilebrowserBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCtrlIsConfirmEnable(androidx.lifecycle.LiveData<java.lang.Boolean> CtrlIsConfirmEnable, int fieldId) {
        // Only fieldId 0, the LiveData value itself, counts; bit 0x1 lies in mask 0x15 and
        // refreshes the positive button.
        if (fieldId != 0) {
            return false;
        }
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
    }
    private boolean onChangeFileContent(com.zendavel.qfile.databinding.CommonFilebrowserBinding FileContent, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized(this) {
            // Marks the child as changed; the child's own bindings run through executeBindingsOn
            // at the end of each pass.
            mDirtyFlags |= 0x2L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing under the lock means a setter running during this pass sets
            // fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zendavel.qfile.ui.viewmodels.DialogControl ctrl = mCtrl;
        com.zendavel.qfile.ui.main.filebrowser.BaseFileBrowserViewModel vm = mVm;
        androidx.lifecycle.LiveData<java.lang.Boolean> ctrlIsConfirmEnable = null;
        boolean ctrlIsConfirmEnableGetValue = false;

        // Example: after setCtrl alone dirtyFlags is 0x4; 0x4 & 0x15 is nonzero, so the LiveData
        // is re-read, while 0x4 & 0x18 is zero, so fileContent.setVm is skipped.
        if ((dirtyFlags & 0x15L) != 0) {



                if (ctrl != null) {
                    // read ctrl.isConfirmEnable()
                    ctrlIsConfirmEnable = ctrl.isConfirmEnable();
                }
                // Called even when ctrlIsConfirmEnable is null, which drops any observer an
                // earlier controller left in slot 0.
                updateLiveDataRegistration(0, ctrlIsConfirmEnable);


                // A null LiveData leaves the flag false, and safeUnbox turns a null Boolean into
                // false, so the positive button is disabled in both cases.
                if (ctrlIsConfirmEnable != null) {
                    // read ctrl.isConfirmEnable().getValue()
                    ctrlIsConfirmEnableGetValue = ViewDataBinding.safeUnbox(ctrlIsConfirmEnable.getValue());
                }
        }
        // Only a full refresh passes the listeners; they read mCtrl when a click arrives, so a
        // later setCtrl needs no new listener.
        if ((dirtyFlags & 0x10L) != 0) {

            com.zendavel.qfile.ui.databind.CustomBindingsKt.setOnPaswordToggleClickListener(this.btnNegative, mCallback41);
            com.zendavel.qfile.ui.databind.CustomBindingsKt.setOnPaswordToggleClickListener(this.btnPositive, mCallback40);
        }
        if ((dirtyFlags & 0x15L) != 0) {

            // Clickable and enabled follow the same value, so the button neither reacts nor looks
            // active while confirmation is off.
            this.btnPositive.setClickable(ctrlIsConfirmEnableGetValue);
            this.btnPositive.setEnabled(ctrlIsConfirmEnableGetValue);
        }
        if ((dirtyFlags & 0x18L) != 0) {

            // vm may be null here and is forwarded unchanged.
            this.fileContent.setVm(vm);
        }
        // Runs the child's pending bindings after vm has been handed to it in this same pass.
        executeBindingsOn(fileContent);
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Each branch reads mCtrl once and does nothing when it is null, so a click before setCtrl
        // is ignored.
        switch(sourceId) {
            case 2: {
                // localize variables for thread safety
                // ctrl
                com.zendavel.qfile.ui.viewmodels.DialogControl ctrl = mCtrl;
                // ctrl != null
                boolean ctrlJavaLangObjectNull = false;
                // ctrl != null
                ctrlJavaLangObjectNull = (ctrl) != (null);
                if (ctrlJavaLangObjectNull) {
                    ctrl.cancel();
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                // ctrl
                com.zendavel.qfile.ui.viewmodels.DialogControl ctrl = mCtrl;
                // ctrl != null
                boolean ctrlJavaLangObjectNull = false;
                // ctrl != null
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
}
