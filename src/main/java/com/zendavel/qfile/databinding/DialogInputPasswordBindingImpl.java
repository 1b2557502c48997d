/*
 * Binds a password-entry dialog to a PasswordInputVM. The title and the two button labels flow one
 * way, from LiveData into text views. The password flows both ways between the EditText and
 * vm.getPassword(). Setting the view model, or a change in any watched LiveData, only sets bits in
 * mDirtyFlags and asks for a rebind. The later executeBindings pass reads those bits, re-reads
 * only the LiveData whose bits are set, and writes just those views. The text watcher and
 * executeBindings each compare values before writing, so a value echoed back from the other side
 * stops after one step.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

/**
 * Shows the dialog title and button texts of the view model and keeps the password field and vm.password in step.
 */
public class DialogInputPasswordBindingImpl extends DialogInputPasswordBinding {

    /**
     * Null because the layout includes no other layouts, so mapBindings has no nested bindings to
     * build.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id maps to its slot in the bindings array, and the private constructor casts slots
        // 1 to 7 to view types in that order. A slot number here and its cast there must change
        // together.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btn_negative, 1);
        sViewsWithIds.put(R.id.btn_positive, 2);
        sViewsWithIds.put(R.id.et_password, 3);
        sViewsWithIds.put(R.id.iv_password_toggle, 4);
        sViewsWithIds.put(R.id.ll_password_edit, 5);
        sViewsWithIds.put(R.id.tv_dialog_message, 6);
        sViewsWithIds.put(R.id.tv_dialog_title, 7);
    }
    // dirty flags: one bit a variable, one a watched LiveData, 0x20 everything
    private long mDirtyFlags = 0xffffffffffffffffL;

    public DialogInputPasswordBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the array length: slot 0 for the root plus the seven ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private DialogInputPasswordBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 is the count of watched LiveData. It must cover indices 0 to 3, which
        // updateLiveDataRegistration and onFieldChange use.
        super(bindingComponent, root, 4
            , (android.widget.Button) bindings[1]
            , (android.widget.Button) bindings[2]
            , (android.widget.EditText) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            );
        setRootTag(root);
        // what the user types goes back to vm.getPassword()
        this.etPassword.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence t, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence t, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(android.text.Editable t) {
                com.zendavel.qfile.ui.base.dialogfragment.BasePasswordInputDialog.PasswordInputVM vm = mVm;
                // The comparison skips the write when executeBindings has just put this same value
                // into the field, which ends the round trip. With no view model set, typed text is
                // not stored anywhere.
                if (vm != null && !android.text.TextUtils.equals(t, vm.getPassword().getValue())) {
                    vm.getPassword().setValue(t.toString());
                }
            }
        });
        // Replaces the all-ones starting value with the single everything bit and schedules the
        // first bind, so the views are filled even if setVm is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // This is a plain assignment, not an OR, because every mask in executeBindings
            // includes 0x20, so that bit alone forces every view to be rewritten.
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // This is true from construction until the first executeBindings clears the flags, and
            // again after any setVm or LiveData change.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the id that setVm announces is accepted. Any other id returns false, which tells
        // the caller the variable is not part of this layout.
        if (334 == variableId) {
            setVm((com.zendavel.qfile.ui.base.dialogfragment.BasePasswordInputDialog.PasswordInputVM) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setVm(@Nullable com.zendavel.qfile.ui.base.dialogfragment.BasePasswordInputDialog.PasswordInputVM vm) {
        this.mVm = vm;
        synchronized(this) {
            // Bit 0x1 is in every mask, so replacing the view model re-reads all four LiveData and
            // moves their registrations to the new instance.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(334);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the index given to updateLiveDataRegistration: 0 is the title, 1 the
        // password, 2 the positive label and 3 the negative label. Returning true tells the base
        // class to rebind. An unknown index returns false.
        switch (localFieldId) {
            case 0:
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            case 1:
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            case 2:
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            case 3:
                synchronized(this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock, so a change that arrives while views
        // are being written sets fresh bits and gets its own pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zendavel.qfile.ui.base.dialogfragment.BasePasswordInputDialog.PasswordInputVM vm = mVm;
        boolean vmChanged = (dirtyFlags & 0x21L) != 0;
        java.lang.String title = null;
        // 0x23 is 0x1 (view model) | 0x2 (title LiveData) | 0x20 (everything). For example, if
        // only the password LiveData fires, dirtyFlags is 0x4: 0x4 & 0x23 is 0, so the title is
        // skipped, while 0x4 & 0x25 is non-zero, so the password is re-read.
        boolean titleChanged = (dirtyFlags & 0x23L) != 0;
        if (titleChanged) {
            androidx.lifecycle.LiveData<java.lang.String> titleLive = vm != null ? vm.getTitle() : null;
            // Registering at index 0 moves observation to the current title LiveData. Passing null
            // when vm is null stops watching the old one.
            updateLiveDataRegistration(0, titleLive);
            title = titleLive != null ? titleLive.getValue() : null;
        }
        java.lang.String password = null;
        boolean passwordChanged = (dirtyFlags & 0x25L) != 0;
        if (passwordChanged) {
            androidx.lifecycle.LiveData<java.lang.String> passwordLive = vm != null ? vm.getPassword() : null;
            updateLiveDataRegistration(1, passwordLive);
            password = passwordLive != null ? passwordLive.getValue() : null;
        }
        java.lang.String positiveBtnText = null;
        boolean positiveBtnTextChanged = (dirtyFlags & 0x29L) != 0;
        if (positiveBtnTextChanged) {
            androidx.lifecycle.LiveData<java.lang.String> positiveBtnTextLive = vm != null ? vm.getPositiveBtnText() : null;
            updateLiveDataRegistration(2, positiveBtnTextLive);
            positiveBtnText = positiveBtnTextLive != null ? positiveBtnTextLive.getValue() : null;
        }
        java.lang.String negativeBtnText = null;
        boolean negativeBtnTextChanged = (dirtyFlags & 0x31L) != 0;
        if (negativeBtnTextChanged) {
            androidx.lifecycle.LiveData<java.lang.String> negativeBtnTextLive = vm != null ? vm.getNegativeBtnText() : null;
            updateLiveDataRegistration(3, negativeBtnTextLive);
            negativeBtnText = negativeBtnTextLive != null ? negativeBtnTextLive.getValue() : null;
        }
        if (titleChanged) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDialogTitle, title);
        }
        // Setting equal text would fire the text watcher again and replace what the user is
        // editing, so the field is written only when it differs.
        if (passwordChanged && !android.text.TextUtils.equals(this.etPassword.getText(), password)) {
            this.etPassword.setText(password);
        }
        if (positiveBtnTextChanged) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.btnPositive, positiveBtnText);
        }
        if (negativeBtnTextChanged) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.btnNegative, negativeBtnText);
        }
    }
}
