/*
 * Binds a decrypt screen's password EditText both ways and its duplicate-name rule label one way
 * to a DecryptViewModel. Setting the view model, or a change in either observed LiveData, ORs a
 * bit into mDirtyFlags and requests a rebind. executeBindings later takes and clears all the bits
 * at once and refreshes only the views whose mask overlaps them. User typing flows back through
 * the TextWatcher, and equality checks on both sides stop the two directions from echoing each
 * other.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

/**
 * Keeps the password field and decrypt.decryptPassword in step.
 */
public class LayoutFileActionDecryptBindingImpl extends LayoutFileActionDecryptBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each view id maps to its slot in the array mapBindings fills; the constructor casts
        // slots 1 to 6, so the size 7 passed below must stay one above the highest slot.
        sViewsWithIds.put(R.id.b_action_decrypt, 1);
        sViewsWithIds.put(R.id.et_encrypt_password, 2);
        sViewsWithIds.put(R.id.iv_decrypt_show_password_toggle, 3);
        sViewsWithIds.put(R.id.ll_decrypt_duplicate_file_name_policy, 4);
        sViewsWithIds.put(R.id.ll_decrypt_password_area, 5);
        sViewsWithIds.put(R.id.tv_decrypt_duplicate_file_name_policy, 6);
    }
    // dirty flags: one bit a variable, one a watched LiveData, 0x4 everything
    private long mDirtyFlags = 0xffffffffffffffffL;

    public LayoutFileActionDecryptBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private LayoutFileActionDecryptBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the count of observed local fields, matching ids 0 and 1 in
        // updateLiveDataRegistration and onFieldChange.
        super(bindingComponent, root, 2
            , (android.widget.Button) bindings[1]
            , (android.widget.EditText) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[6]
            );
        setRootTag(root);
        // what the user types goes back to decrypt.getDecryptPassword()
        this.etEncryptPassword.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence t, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence t, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(android.text.Editable t) {
                com.zendavel.qfile.ui.action.decrypt.DecryptViewModel vm = mDecrypt;
                // Text that executeBindings sets arrives here already equal to the LiveData value
                // and is not written back; only real edits reach setValue. With no view model yet,
                // typing is not stored.
                if (vm != null && !android.text.TextUtils.equals(t, vm.getDecryptPassword().getValue())) {
                    vm.getDecryptPassword().setValue(t.toString());
                }
            }
        });
        // Replaces the all-ones start value with just the everything bit, so the first pass binds
        // every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigned rather than ORed, since 0x4 is in every mask and other bits would add
            // nothing.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // The only variable id this layout accepts; any other id returns false.
        if (58 == variableId) {
            setDecrypt((com.zendavel.qfile.ui.action.decrypt.DecryptViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setDecrypt(@Nullable com.zendavel.qfile.ui.action.decrypt.DecryptViewModel decrypt) {
        this.mDecrypt = decrypt;
        synchronized(this) {
            // 0x1 is in both the password mask 0x7 and the rule mask 0xd, so a new view model
            // refreshes and re-registers both.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(58);
        // requestRebind schedules executeBindings rather than running it, so several changes in a
        // row share one pass.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                synchronized(this) {
                    // Field 1 takes 0x8, not 0x4, because 0x4 is already the everything bit.
                    mDirtyFlags |= 0x2L;
                }
                return true;
            case 1:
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
            // Swapping under the lock means a change arriving mid-pass sets fresh bits and gets
            // its own later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zendavel.qfile.ui.action.decrypt.DecryptViewModel decrypt = mDecrypt;
        boolean decryptChanged = (dirtyFlags & 0x5L) != 0;
        java.lang.String decryptPassword = null;
        // Example: only the password LiveData changed, so dirty is 0x2; 0x2 & 0x7 is nonzero and
        // this branch runs, while 0x2 & 0xd is 0 and the rule label is left alone.
        boolean decryptPasswordChanged = (dirtyFlags & 0x7L) != 0;
        if (decryptPasswordChanged) {
            androidx.lifecycle.LiveData<java.lang.String> decryptPasswordLive = decrypt != null ? decrypt.getDecryptPassword() : null;
            // Moves the observer from any earlier view model's LiveData to this one, or drops it
            // when there is none.
            updateLiveDataRegistration(0, decryptPasswordLive);
            decryptPassword = decryptPasswordLive != null ? decryptPasswordLive.getValue() : null;
        }
        boolean ruleChanged = (dirtyFlags & 0xdL) != 0;
        if (ruleChanged) {
            // the chosen duplicate file name rule, in the words of the rule dialog
            androidx.lifecycle.LiveData<com.zendavel.qfile.data.DuplicatedRule> ruleLive = decrypt != null ? decrypt.getDuplicateRule() : null;
            updateLiveDataRegistration(1, ruleLive);
            com.zendavel.qfile.data.DuplicatedRule rule = ruleLive != null ? ruleLive.getValue() : null;
            // Compared by identity with the singletons: Skip and Rename get their own text, and
            // any other value, null included, shows the overwrite text.
            this.tvDecryptDuplicateFileNamePolicy.setText(rule == com.zendavel.qfile.data.DuplicatedRule.Skip.INSTANCE ? R.string.str_skip_existing_files
                    : rule == com.zendavel.qfile.data.DuplicatedRule.Rename.INSTANCE ? R.string.rename : R.string.rule_overwirte);
        }
        // Skipping identical text keeps the watcher from firing again and the cursor from jumping
        // while the user types.
        if (decryptPasswordChanged && !android.text.TextUtils.equals(this.etEncryptPassword.getText(), decryptPassword)) {
            this.etEncryptPassword.setText(decryptPassword);
        }
    }
}
