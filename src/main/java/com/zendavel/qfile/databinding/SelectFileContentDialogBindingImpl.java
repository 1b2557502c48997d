/*
 * Drives the file-selection dialog: it passes the view model to the included file-browser binding,
 * enables the confirm button from ctrl's LiveData, shows or hides the default button, and sends
 * confirm and cancel clicks to ctrl. Setters and the watched LiveData set dirty bits.
 * executeBindings applies them and then runs the included binding's own pass right after, so
 * parent and child update together. invalidateAll, hasPendingBindings and setLifecycleOwner are
 * all forwarded to the included binding as well.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

/**
 * Hands the file list its view model, enables the confirm button as ctrl allows, shows the default button when asked, and sends button clicks to ctrl.
 */
public class SelectFileContentDialogBindingImpl extends SelectFileContentDialogBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Six slots; the included base_filebrowser layout sits inside the root, index 0, and is
        // bound into slot 5.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0,
            new String[] {"base_filebrowser"},
            new int[] {5},
            new int[] {R.layout.base_filebrowser});
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 4 are the views with ids; slot 5 is the included binding.
        sViewsWithIds.put(R.id.barrier, 1);
        sViewsWithIds.put(R.id.btn_default, 2);
        sViewsWithIds.put(R.id.btn_negative, 3);
        sViewsWithIds.put(R.id.btn_positive, 4);
    }
    // dirty flags: one bit a variable, one a watched LiveData, 0x10 everything
    private long mDirtyFlags = 0xffffffffffffffffL;

    public SelectFileContentDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private SelectFileContentDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local slot, index 0, is kept for ctrl's confirm-enable LiveData.
        super(bindingComponent, root, 1
            , (androidx.constraintlayout.widget.Barrier) bindings[1]
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[3]
            , (android.widget.Button) bindings[4]
            , (com.zendavel.qfile.databinding.BaseFilebrowserBinding) bindings[5]
            );
        // Registers the included binding as a child of this one.
        setContainedBinding(this.fileContent);
        setRootTag(root);
        this.btnPositive.setOnClickListener(v -> {
            // mCtrl is read at click time, so a ctrl set later is used without re-adding the
            // listener. With no ctrl, the click does nothing.
            com.zendavel.qfile.ui.viewmodels.DialogControl c = mCtrl;
            if (c != null) {
                c.confirm();
            }
        });
        // The cancel button follows the same rule: the current ctrl is read at click time, and a
        // null ctrl ignores the click.
        this.btnNegative.setOnClickListener(v -> {
            com.zendavel.qfile.ui.viewmodels.DialogControl c = mCtrl;
            if (c != null) {
                c.cancel();
            }
        });
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x10L;
        }
        // The child is invalidated too, so a full refresh also redraws the file list.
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
        // A pass is still due if either this binding or the child has dirty bits.
        if (fileContent.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Unknown ids return false and change nothing.
        if (53 == variableId) {
            setCtrl((com.zendavel.qfile.ui.viewmodels.DialogControl) variable);
        }
        else if (334 == variableId) {
            setVm((com.zendavel.qfile.ui.main.filebrowser.BaseFileBrowserViewModel) variable);
        }
        else if (220 == variableId) {
            setShowDefaultButton((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setCtrl(@Nullable com.zendavel.qfile.ui.viewmodels.DialogControl ctrl) {
        this.mCtrl = ctrl;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(53);
        super.requestRebind();
    }

    public void setVm(@Nullable com.zendavel.qfile.ui.main.filebrowser.BaseFileBrowserViewModel vm) {
        this.mVm = vm;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(334);
        super.requestRebind();
    }

    public void setShowDefaultButton(@Nullable java.lang.Boolean showDefaultButton) {
        this.mShowDefaultButton = showDefaultButton;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(220);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passing the owner to the child lets the child's LiveData bindings observe with the same
        // lifecycle.
        fileContent.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Slot 0 is the confirm-enable LiveData. Its change sets 0x8, and returning true
            // schedules a rebind.
            case 0:
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zendavel.qfile.ui.viewmodels.DialogControl ctrl = mCtrl;
        boolean ctrlChanged = (dirtyFlags & 0x11L) != 0;
        com.zendavel.qfile.ui.main.filebrowser.BaseFileBrowserViewModel vm = mVm;
        boolean vmChanged = (dirtyFlags & 0x12L) != 0;
        java.lang.Boolean showDefaultButton = mShowDefaultButton;
        boolean showDefaultButtonChanged = (dirtyFlags & 0x14L) != 0;
        java.lang.Boolean confirmEnable = null;
        // 0x19 covers a new ctrl (0x1), a change in its LiveData (0x8) and everything (0x10).
        boolean confirmEnableChanged = (dirtyFlags & 0x19L) != 0;
        if (confirmEnableChanged) {
            androidx.lifecycle.LiveData<java.lang.Boolean> confirmEnableLive = ctrl != null ? ctrl.isConfirmEnable() : null;
            // Moves slot 0 to the current ctrl's LiveData, or clears it when ctrl is null, so a
            // replaced ctrl no longer triggers rebinds.
            updateLiveDataRegistration(0, confirmEnableLive);
            confirmEnable = confirmEnableLive != null ? confirmEnableLive.getValue() : null;
        }
        if (confirmEnableChanged) {
            // safeUnbox maps a null value, or a missing ctrl, to false, so the confirm button
            // stays disabled until the LiveData holds true.
            this.btnPositive.setEnabled(androidx.databinding.ViewDataBinding.safeUnbox(confirmEnable));
        }
        if (showDefaultButtonChanged) {
            // A null or false flag gives GONE.
            this.btnDefault.setVisibility(androidx.databinding.ViewDataBinding.safeUnbox(showDefaultButton) ? View.VISIBLE : View.GONE);
        }
        if (vmChanged) {
            // Only the child's variable is set here; the child applies it in the pass below.
            this.fileContent.setVm(vm);
        }
        // Runs the child's pending bindings now, inside this pass, instead of waiting for its own
        // scheduled one.
        executeBindingsOn(fileContent);
    }
}
