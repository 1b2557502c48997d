/*
 * Binds a view model for entering a share-folder unlock password to a scroll view that holds two
 * included setting rows: a password input and a save switch. setVm and the LiveData callbacks set
 * bits in mDirtyFlags and request a rebind. executeBindings then takes and clears those bits under
 * the lock, pushes only the values whose bits are set into the included bindings, and finally runs
 * their own bindings. Edits in the password row flow the other way, through inputUnlockKeypassword
 * into vm.getPasswords(). The constructor ends with invalidateAll, so the first pass also sets the
 * resource titles and attaches the inverse listener.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

public class UnlockSharefolderBindingImpl extends UnlockSharefolderBinding  {

    /**
     * Describes the includes for mapBindings: the parent view at binding index 1 hosts two
     * included layouts stored at indices 2 and 3, so the array handed to the private constructor
     * has four slots.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(1, 
            new String[] {"setting_base_two_line_input_password", "setting_base_two_line_switch"},
            new int[] {2, 3},
            new int[] {R.layout.setting_base_two_line_input_password,
                R.layout.setting_base_two_line_switch});
        // Null means mapBindings gets no extra table from view ids to binding indices.
        sViewsWithIds = null;
    }
    // views
    private final android.widget.ScrollView mboundView0;
    private final android.widget.LinearLayout mboundView1;
    // listeners
    private InverseBindingListener mOldEventPassword1180820719;
    // Inverse Binding Event Handlers
    private ViewDataBinding.PropertyChangedInverseListener inputUnlockKeypassword = new ViewDataBinding.PropertyChangedInverseListener(169) {
        @Override
        public void onChange() {
            // Inverse of vm.getPasswords().getValue()
            //         is vm.getPasswords().setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = inputUnlockKey.getPassword();
            // localize variables for thread safety
            // vm != null
            boolean vmJavaLangObjectNull = false;
            // vm
            com.zendavel.qfile.ui.action.unlockshare.InputDecryptShareFolderInfoFullScreenDialog.InputFolderDecryptInfoVm vm = mVm;
            // vm.getPasswords()
            androidx.lifecycle.MutableLiveData<java.lang.String> vmPasswords = null;
            // vm.getPasswords() != null
            boolean vmPasswordsJavaLangObjectNull = false;



            vmJavaLangObjectNull = (vm) != (null);
            if (vmJavaLangObjectNull) {


                vmPasswords = vm.getPasswords();

                vmPasswordsJavaLangObjectNull = (vmPasswords) != (null);
                if (vmPasswordsJavaLangObjectNull) {




                    // If this LiveData is registered in slot 3, this write comes back as bit 0x8,
                    // and the next pass hands the same value to setPassword.
                    vmPasswords.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };

    /**
     * Starts with every bit set; the constructor's invalidateAll replaces this with 0x20 before
     * any binding pass.
     */
    private long mDirtyFlags = -1L;
    public UnlockSharefolderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills four slots: 0 is the ScrollView root, 1 the LinearLayout, and 2 and 3
        // the included password and switch bindings.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private UnlockSharefolderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The four local fields match cases 0 to 3 in onFieldChange.
        super(bindingComponent, root, 4
            , (com.zendavel.qfile.databinding.SettingBaseTwoLineInputPasswordBinding) bindings[2]
            , (com.zendavel.qfile.databinding.SettingBaseTwoLineSwitchBinding) bindings[3]
            );
        // Links the included password row to this binding as its parent; the switch row is linked
        // the same way once the local views are taken.
        setContainedBinding(this.inputUnlockKey);

        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        setContainedBinding(this.saveUnlockKeySwitch);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so any pending bits collapse into 0x20. Every mask
                // tested in executeBindings contains 0x20, so the next pass rebinds everything.
                mDirtyFlags = 0x20L;
        }
        // The included rows keep their own dirty state apart from mDirtyFlags, so they are
        // invalidated separately before requestRebind schedules the pass.
        inputUnlockKey.invalidateAll();
        saveUnlockKeySwitch.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports pending work if this binding or either included row still has changes that
            // have not been applied.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (inputUnlockKey.hasPendingBindings()) {
            return true;
        }
        if (saveUnlockKeySwitch.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 334 is accepted and routed to setVm; any other id returns false, so the
        // caller can tell it was ignored.
        if (334 == variableId) {
            setVm((com.zendavel.qfile.ui.action.unlockshare.InputDecryptShareFolderInfoFullScreenDialog.InputFolderDecryptInfoVm) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable com.zendavel.qfile.ui.action.unlockshare.InputDecryptShareFolderInfoFullScreenDialog.InputFolderDecryptInfoVm Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // ORs in 0x10 so that bits already pending, such as 0x20 after invalidateAll, are
            // kept.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(334);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        inputUnlockKey.setLifecycleOwner(lifecycleOwner);
        saveUnlockKeySwitch.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Maps each watched slot to its dirty bit: slot 0 to 0x1, 1 to 0x2, 2 to 0x4, 3 to 0x8. A
        // true result tells the base class to request a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeInputUnlockKey((com.zendavel.qfile.databinding.SettingBaseTwoLineInputPasswordBinding) object, fieldId);
            case 1 :
                return onChangeVmShowPassword((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeSaveUnlockKeySwitch((com.zendavel.qfile.databinding.SettingBaseTwoLineSwitchBinding) object, fieldId);
            case 3 :
                return onChangeVmPasswords((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeInputUnlockKey(com.zendavel.qfile.databinding.SettingBaseTwoLineInputPasswordBinding InputUnlockKey, int fieldId) {
        // Only fieldId 0, a change to the whole object or value, sets the bit; changes to a named
        // property return false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmShowPassword(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmShowPassword, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSaveUnlockKeySwitch(com.zendavel.qfile.databinding.SettingBaseTwoLineSwitchBinding SaveUnlockKeySwitch, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmPasswords(androidx.lifecycle.MutableLiveData<java.lang.String> VmPasswords, int fieldId) {
        if (fieldId == 0) {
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
            // The bits are copied and cleared under the lock, so changes that arrive during the
            // pass set fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean vmShowPasswordGetValue = null;
        com.zendavel.qfile.ui.action.unlockshare.InputDecryptShareFolderInfoFullScreenDialog.InputFolderDecryptInfoVm vm = mVm;
        java.lang.String vmPasswordsGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmShowPassword = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmPasswords = null;
        com.zendavel.qfile.ui.databind.EventClickHandler vmShowPasswordClickHandler = null;
        com.zendavel.qfile.ui.databind.SwitchHandler vmSaveKeySwitch = null;

        // 0x3a is 0x2|0x8|0x10|0x20. No branch tests bits 0x1 and 0x4 from the included rows;
        // those rows are simply executed at the end. Example: setVm alone gives 0x10, which enters
        // this block and the 0x30, 0x32 and 0x38 branches but skips the 0x20-only ones.
        if ((dirtyFlags & 0x3aL) != 0) {


            if ((dirtyFlags & 0x30L) != 0) {
                    if (vm != null) {
                        // read vm.saveKeySwitch
                        vmSaveKeySwitch = vm.getSaveKeySwitch();
                        // read vm.getShowPasswordClickHandler()
                        vmShowPasswordClickHandler = vm.getShowPasswordClickHandler();
                    }
            }
            if ((dirtyFlags & 0x32L) != 0) {

                    if (vm != null) {
                        // read vm.showPassword
                        vmShowPassword = vm.getShowPassword();
                    }
                    // This call also runs when vmShowPassword is null, so a LiveData registered
                    // earlier in slot 1 is replaced or dropped whenever vm changes.
                    updateLiveDataRegistration(1, vmShowPassword);


                    if (vmShowPassword != null) {
                        // read vm.showPassword.getValue()
                        vmShowPasswordGetValue = vmShowPassword.getValue();
                    }
            }
            // Example: a new value in vm.passwords alone gives 0x8, so only this read and the
            // setPassword call below run.
            if ((dirtyFlags & 0x38L) != 0) {

                    if (vm != null) {
                        // read vm.passwords
                        vmPasswords = vm.getPasswords();
                    }
                    // As for slot 1, a null here clears whatever LiveData slot 3 watched before.
                    updateLiveDataRegistration(3, vmPasswords);


                    if (vmPasswords != null) {
                        // read vm.passwords.getValue()
                        vmPasswordsGetValue = vmPasswords.getValue();
                    }
            }
        }
        if ((dirtyFlags & 0x38L) != 0) {

            this.inputUnlockKey.setPassword(vmPasswordsGetValue);
        }
        if ((dirtyFlags & 0x20L) != 0) {

            // Passes the previous listener so the row can swap it for the new one. The field
            // holding the previous listener is updated only further down, after this call;
            // reversing that order would pass the new listener as the old one.
            setBindingInverseListener(this.inputUnlockKey, mOldEventPassword1180820719, inputUnlockKeypassword);
            // These titles come from string resources and depend on no variable, so they are set
            // only on a full pass.
            this.inputUnlockKey.setTitle(getRoot().getResources().getString(R.string.str_encryption_password));
            this.saveUnlockKeySwitch.setSubTitle(getRoot().getResources().getString(R.string.str_encryptionkey));
            this.saveUnlockKeySwitch.setTitle(getRoot().getResources().getString(R.string.save));
        }
        if ((dirtyFlags & 0x30L) != 0) {

            this.inputUnlockKey.setShowPassIconClickHandler(vmShowPasswordClickHandler);
            this.saveUnlockKeySwitch.setSwitchHandler(vmSaveKeySwitch);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            // getValue is null while the LiveData holds no value, and that null is passed to the
            // row as it is.
            this.inputUnlockKey.setShowPassword(vmShowPasswordGetValue);
        }
        if ((dirtyFlags & 0x20L) != 0) {

                    this.mOldEventPassword1180820719 = inputUnlockKeypassword;
        }
        // The included rows run their own pending bindings after this pass has pushed values into
        // them, so they apply those values in the same pass.
        executeBindingsOn(inputUnlockKey);
        executeBindingsOn(saveUnlockKeySwitch);
    }
    /* flag mapping
        flag 0 (0x1L): inputUnlockKey
        flag 1 (0x2L): vm.showPassword
        flag 2 (0x4L): saveUnlockKeySwitch
        flag 3 (0x8L): vm.passwords
        flag 4 (0x10L): vm
        flag 5 (0x20L): null
    flag mapping end*/
}
