/*
 * Connects an encrypt screen to an EncryptViewModel: the password EditText and the
 * replace-original SwitchCompat are bound both ways, and a TextView shows the chosen
 * duplicate-name rule. Three LiveData are observed as local fields 0 to 2, and each change, like
 * each new view model, ORs its bit into mDirtyFlags and requests a rebind. executeBindings then
 * swaps the flags for zero and updates only views whose mask overlaps what was dirty. The
 * TextWatcher and the checked-change listener carry user input back into the LiveData, with
 * equality guards so view and model settle after one round.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

/**
 * Keeps the password field and the replace-original switch in step with the view model.
 */
public class LayoutFileActionEncryptBindingImpl extends LayoutFileActionEncryptBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.b_action_encrypt, 1);
        sViewsWithIds.put(R.id.et_encrypt_password, 2);
        sViewsWithIds.put(R.id.ll_encrypt_and_replace_originalfile, 3);
        sViewsWithIds.put(R.id.ll_encrypt_duplicate_file_name_policy, 4);
        sViewsWithIds.put(R.id.ll_encrypt_password_title_allarea, 5);
        sViewsWithIds.put(R.id.sc_encrypt, 6);
        sViewsWithIds.put(R.id.tv_encrypt_duplicate_file_name_policy, 7);
        // The constructor casts slots 1 to 8, so the array size 9 given to mapBindings is one
        // above the highest slot.
        sViewsWithIds.put(R.id.tv_encrypt_show_password_toggle, 8);
    }
    // dirty flags: one bit a variable, one a watched LiveData, 0x8 everything
    private long mDirtyFlags = 0xffffffffffffffffL;

    public LayoutFileActionEncryptBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private LayoutFileActionEncryptBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 observed local fields, the LiveData ids 0, 1 and 2 that onFieldChange handles.
        super(bindingComponent, root, 3
            , (android.widget.Button) bindings[1]
            , (android.widget.EditText) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            , (androidx.appcompat.widget.SwitchCompat) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            );
        setRootTag(root);
        // what the user types goes back to encrypt.getEncryptPassword()
        this.etEncryptPassword.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence t, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence t, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(android.text.Editable t) {
                com.zendavel.qfile.ui.action.encrypt.EncryptViewModel vm = mEncrypt;
                // When the text already equals the LiveData value, as right after executeBindings
                // sets it, nothing is written, which stops the two directions bouncing.
                if (vm != null && !android.text.TextUtils.equals(t, vm.getEncryptPassword().getValue())) {
                    vm.getEncryptPassword().setValue(t.toString());
                }
            }
        });
        this.scEncrypt.setOnCheckedChangeListener((button, checked) -> {
            com.zendavel.qfile.ui.action.encrypt.EncryptViewModel vm = mEncrypt;
            // Boolean.valueOf(checked).equals(null) is false, so a null LiveData value is always
            // replaced by the switch state once the switch fires.
            if (vm != null && !java.lang.Boolean.valueOf(checked).equals(vm.isEncryptAndReplaceOriginalFile().getValue())) {
                vm.isEncryptAndReplaceOriginalFile().setValue(checked);
            }
        });
        // Sets only the everything bit 0x8, so the first pass reads all three LiveData and binds
        // every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x8L;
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
        // The single variable id this layout knows; anything else returns false and is ignored.
        if (76 == variableId) {
            setEncrypt((com.zendavel.qfile.ui.action.encrypt.EncryptViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setEncrypt(@Nullable com.zendavel.qfile.ui.action.encrypt.EncryptViewModel encrypt) {
        this.mEncrypt = encrypt;
        synchronized(this) {
            // 0x1 sits in all three masks 0xb, 0xd and 0x19, so a new view model rebinds every
            // view and re-registers every LiveData.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(76);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            case 1:
                synchronized(this) {
                    // Field 1 takes 0x4 and field 2 skips to 0x10 because 0x8 is kept for
                    // invalidateAll.
                    mDirtyFlags |= 0x4L;
                }
                return true;
            case 2:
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zendavel.qfile.ui.action.encrypt.EncryptViewModel encrypt = mEncrypt;
        boolean encryptChanged = (dirtyFlags & 0x9L) != 0;
        java.lang.String encryptPassword = null;
        // 0xb is 0x1 | 0x2 | 0x8: the view model, the password LiveData, or everything.
        boolean encryptPasswordChanged = (dirtyFlags & 0xbL) != 0;
        if (encryptPasswordChanged) {
            androidx.lifecycle.LiveData<java.lang.String> encryptPasswordLive = encrypt != null ? encrypt.getEncryptPassword() : null;
            updateLiveDataRegistration(0, encryptPasswordLive);
            encryptPassword = encryptPasswordLive != null ? encryptPasswordLive.getValue() : null;
        }
        java.lang.Boolean replaceOriginal = null;
        // Example: only the switch LiveData changed, so dirty is 0x4; of 0xb, 0xd and 0x19 only
        // 0xd contains 0x4, so only the switch is touched.
        boolean replaceOriginalChanged = (dirtyFlags & 0xdL) != 0;
        if (replaceOriginalChanged) {
            androidx.lifecycle.LiveData<java.lang.Boolean> replaceOriginalLive = encrypt != null ? encrypt.isEncryptAndReplaceOriginalFile() : null;
            // Re-registering points the observer at the current view model's LiveData, or drops it
            // when the view model is null.
            updateLiveDataRegistration(1, replaceOriginalLive);
            replaceOriginal = replaceOriginalLive != null ? replaceOriginalLive.getValue() : null;
        }
        boolean ruleChanged = (dirtyFlags & 0x19L) != 0;
        if (ruleChanged) {
            // the chosen duplicate file name rule, in the words of the rule dialog
            androidx.lifecycle.LiveData<com.zendavel.qfile.data.DuplicatedRule> ruleLive = encrypt != null ? encrypt.getDuplicateRule() : null;
            updateLiveDataRegistration(2, ruleLive);
            com.zendavel.qfile.data.DuplicatedRule rule = ruleLive != null ? ruleLive.getValue() : null;
            // Identity checks against the singletons: Skip and Rename have their own text, any
            // other value or null shows the overwrite text.
            this.tvEncryptDuplicateFileNamePolicy.setText(rule == com.zendavel.qfile.data.DuplicatedRule.Skip.INSTANCE ? R.string.str_skip_existing_files
                    : rule == com.zendavel.qfile.data.DuplicatedRule.Rename.INSTANCE ? R.string.rename : R.string.rule_overwirte);
        }
        if (encryptPasswordChanged && !android.text.TextUtils.equals(this.etEncryptPassword.getText(), encryptPassword)) {
            this.etEncryptPassword.setText(encryptPassword);
        }
        // safeUnbox turns null into false. Example: the LiveData holds null while the switch is
        // checked; the switch is unchecked, its listener fires with false, and since false does
        // not equal null the LiveData becomes false. If the switch was already unchecked, nothing
        // fires and the value stays null.
        if (replaceOriginalChanged && this.scEncrypt.isChecked() != androidx.databinding.ViewDataBinding.safeUnbox(replaceOriginal)) {
            this.scEncrypt.setChecked(androidx.databinding.ViewDataBinding.safeUnbox(replaceOriginal));
        }
    }
}
