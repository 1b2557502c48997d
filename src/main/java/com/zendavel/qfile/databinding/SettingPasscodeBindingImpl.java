/*
 * Binds the setting_passcode layout to a PasscodeVm. It finds the root, a LinearLayout container
 * and three included item bindings, observes two LiveData values from the view model, and pushes
 * visibility, handlers and texts into the child bindings. invalidateAll, setVm and the onChange
 * handlers record changes as bits in mDirtyFlags. executeBindings then takes and clears those bits
 * and updates only the views tied to the bits that were set. Included bindings are registered as
 * contained bindings, get the same lifecycle owner and are executed at the end of each pass.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zendavel.qfile.BR;
import com.zendavel.qfile.R;

public class SettingPasscodeBindingImpl extends SettingPasscodeBinding {

    /**
     * There are 8 binding slots; the three included layouts sit inside the view in slot 1 and fill
     * slots 2, 3 and 4, in the order of the name and layout arrays.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(1, 
            new String[] {"base_switch_item", "setting_base_item", "base_switch_item"},
            new int[] {2, 3, 4},
            new int[] {com.zendavel.qfile.R.layout.base_switch_item,
                com.zendavel.qfile.R.layout.setting_base_item,
                com.zendavel.qfile.R.layout.base_switch_item});
        // Views found by id rather than by tag: the passcode icon goes to slot 5 and the two
        // guidelines to slots 6 and 7.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.zendavel.qfile.R.id.iv_passcode, 5);
        sViewsWithIds.put(com.zendavel.qfile.R.id.guideline4, 6);
        sViewsWithIds.put(com.zendavel.qfile.R.id.guideline5, 7);
    }
    /**
     * Slot 0, the layout root.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Slot 1, the container that holds the three included items.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    public SettingPasscodeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an array of 8 entries, using sIncludes and sViewsWithIds, before the
        // private constructor casts each entry.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private SettingPasscodeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 5 is the number of observed local fields, matching cases 0 to 4 in onFieldChange. The
        // slot order must match sIncludes; for example, slot 3 is the setting_base_item include
        // and becomes changePasscode.
        super(bindingComponent, root, 5
            , (com.zendavel.qfile.databinding.SettingBaseItemBinding) bindings[3]
            , (com.zendavel.qfile.databinding.BaseSwitchItemBinding) bindings[4]
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            , (androidx.constraintlayout.widget.Guideline) bindings[7]
            , (android.widget.ImageView) bindings[5]
            , (com.zendavel.qfile.databinding.BaseSwitchItemBinding) bindings[2]
            );
        // Registers each included binding as contained in this one, so its changes reach this
        // binding.
        setContainedBinding(this.changePasscode);
        setContainedBinding(this.fingerPrintEnableSwitch);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tag that marked this view for binding lookup, now that the view is held in a
        // field.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        setContainedBinding(this.passcodeEnableSwitch);
        // Links the root view to this binding so the binding can be found from that view later.
        setRootTag(root);
        // Sets the invalidate-all bit, so the first pass applies every value, including the fixed
        // titles.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing: 0x40 alone passes every mask tested in executeBindings
                // (0x65, 0x61, 0x64, 0x60, 0x40), so the next pass refreshes everything.
                mDirtyFlags = 0x40L;
        }
        // Children are invalidated too, so their own values are reapplied when executeBindingsOn
        // runs them.
        passcodeEnableSwitch.invalidateAll();
        changePasscode.invalidateAll();
        fingerPrintEnableSwitch.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Read under the same lock the writers use; any nonzero value counts as pending,
            // including the child-change bits 0x2, 0x8 and 0x10.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Children are checked in turn after this binding's own flags, and the first child with
        // pending work ends the search.
        if (passcodeEnableSwitch.hasPendingBindings()) {
            return true;
        }
        if (changePasscode.hasPendingBindings()) {
            return true;
        }
        if (fingerPrintEnableSwitch.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 334 is accepted, the same id setVm passes to notifyPropertyChanged; any other id
        // returns false and changes nothing. A non-null value that is not a PasscodeVm makes the
        // cast throw ClassCastException.
        if (334 == variableId) {
            setVm((com.zendavel.qfile.ui.main.menu.settings.general.passcode.SettingPasscodeFragment.PasscodeVm) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable com.zendavel.qfile.ui.main.menu.settings.general.passcode.SettingPasscodeFragment.PasscodeVm Vm) {
        // mVm is written before the bit is set, and executeBindings reads the view model from mVm;
        // a null view model leaves every derived value at its default.
        this.mVm = Vm;
        synchronized(this) {
            // Bit 0x20 passes the 0x65, 0x61, 0x64 and 0x60 masks, so the next pass rereads both
            // LiveData values and all three handlers from the new view model.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(334);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Children get the same owner as this binding.
        super.setLifecycleOwner(lifecycleOwner);
        passcodeEnableSwitch.setLifecycleOwner(lifecycleOwner);
        changePasscode.setLifecycleOwner(lifecycleOwner);
        fingerPrintEnableSwitch.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId selects which observed field changed; an id outside 0 to 4 returns false
        // and marks nothing.
        switch (localFieldId) {
            case 0 :
                return onChangeVmShowFingerPrint((androidx.lifecycle.MediatorLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeFingerPrintEnableSwitch((com.zendavel.qfile.databinding.BaseSwitchItemBinding) object, fieldId);
            case 2 :
                return onChangeVmIsPassCodeEnable((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangePasscodeEnableSwitch((com.zendavel.qfile.databinding.BaseSwitchItemBinding) object, fieldId);
            case 4 :
                return onChangeChangePasscode((com.zendavel.qfile.databinding.SettingBaseItemBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmShowFingerPrint(androidx.lifecycle.MediatorLiveData<java.lang.Boolean> VmShowFingerPrint, int fieldId) {
        // Only a whole-object change (BR._all) sets bit 0x1, which reruns the fingerprint
        // visibility block; any other field id returns false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFingerPrintEnableSwitch(com.zendavel.qfile.databinding.BaseSwitchItemBinding FingerPrintEnableSwitch, int fieldId) {
        // Bit 0x2 is tested only by hasPendingBindings; no block in executeBindings masks it.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmIsPassCodeEnable(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmIsPassCodeEnable, int fieldId) {
        // Bit 0x4 reruns the isPassCodeEnable read and the change-passcode visibility.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePasscodeEnableSwitch(com.zendavel.qfile.databinding.BaseSwitchItemBinding PasscodeEnableSwitch, int fieldId) {
        // Like bit 0x2, bit 0x8 only makes hasPendingBindings report true.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeChangePasscode(com.zendavel.qfile.databinding.SettingBaseItemBinding ChangePasscode, int fieldId) {
        // Bit 0x10 also only makes hasPendingBindings report true.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the flags under the lock, so a change made during this pass sets fresh
        // bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean vmIsPassCodeEnableGetValue = null;
        int ivmIsPassCodeEnableViewVISIBLEViewGONE = 0;
        boolean vmShowFingerPrintGetValue = false;
        androidx.lifecycle.MediatorLiveData<java.lang.Boolean> vmShowFingerPrint = null;
        com.zendavel.qfile.ui.databind.SwitchHandler vmPassCodeEnableSwitchHan = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmIsPassCodeEnable = null;
        com.zendavel.qfile.ui.databind.SwitchHandler vmBiometricSwitchHandler = null;
        com.zendavel.qfile.ui.databind.EventClickHandler vmChangePasswordC = null;
        com.zendavel.qfile.ui.main.menu.settings.general.passcode.SettingPasscodeFragment.PasscodeVm vm = mVm;

        // 0x65 joins the bits for the two LiveData values, the view model and invalidate-all; if
        // none of them is set, no LiveData is read.
        if ((dirtyFlags & 0x65L) != 0) {


            if ((dirtyFlags & 0x61L) != 0) {
                    if (vm != null) {
                        // read vm.showFingerPrint
                        vmShowFingerPrint = vm.getShowFingerPrint();
                    }
                    // Slot 0 is re-registered on every matching pass so it follows whatever
                    // LiveData the current view model returns; with a null view model, null is
                    // passed and no value is read.
                    updateLiveDataRegistration(0, vmShowFingerPrint);


                    // safeUnbox turns a null LiveData value into false, so the fingerprint row
                    // gets false until a value is set.
                    if (vmShowFingerPrint != null) {
                        // read vm.showFingerPrint.getValue()
                        vmShowFingerPrintGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmShowFingerPrint.getValue());
                    }
            }
            if ((dirtyFlags & 0x64L) != 0) {
                    if (vm != null) {
                        // read vm.isPassCodeEnable
                        vmIsPassCodeEnable = vm.isPassCodeEnable();
                    }
                    // Slot 2 follows isPassCodeEnable the same way slot 0 follows showFingerPrint.
                    updateLiveDataRegistration(2, vmIsPassCodeEnable);


                    if (vmIsPassCodeEnable != null) {
                        // read vm.isPassCodeEnable.getValue()
                        vmIsPassCodeEnableGetValue = vmIsPassCodeEnable.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(vm.isPassCodeEnable.getValue())
                    boolean vmIsPassCodeEnableJavaLangObjectNul = false;
                    // For example, true gives VISIBLE, while false, a null value or a null view
                    // model each give GONE for the change-passcode row.
                    vmIsPassCodeEnableJavaLangObjectNul = androidx.databinding.ViewDataBinding.safeUnbox(vmIsPassCodeEnableGetValue);
                if((dirtyFlags & 0x64L) != 0) {
                    if(vmIsPassCodeEnableJavaLangObjectNul) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }


                    // read vm.isPassCodeEnable.getValue() == true ? View.VISIBLE : View.GONE
                    ivmIsPassCodeEnableViewVISIBLEViewGONE = ((vmIsPassCodeEnableJavaLangObjectNul) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }

        if ((dirtyFlags & 0x64L) != 0) {

                // Uses the same 0x64 mask as the read above, so the visibility applied is always
                // the one just computed.
                this.changePasscode.getRoot().setVisibility(ivmIsPassCodeEnableViewVISIBLEViewGONE);
        }

        if ((dirtyFlags & 0x60L) != 0) {

                // Handlers are reread only when the view model changes or everything is
                // invalidated, not when a LiveData value changes; with a null view model, all
                // three are set to null.
                if (vm != null) {
                    // read vm.passCodeEnableSwitchHandler
                    vmPassCodeEnableSwitchHan = vm.getPassCodeEnableSwitchHandler();
                    // read vm.biometricSwitchHandler
                    vmBiometricSwitchHandler = vm.getBiometricSwitchHandler();
                    // read vm.changePasswordClickHandler
                    vmChangePasswordC = vm.getChangePasswordClickHandler();
                }


                this.changePasscode.setClickHandler(vmChangePasswordC);
                this.fingerPrintEnableSwitch.setSwitchHandler(vmBiometricSwitchHandler);
                this.passcodeEnableSwitch.setSwitchHandler(vmPassCodeEnableSwitchHan);
        }

        // These fixed texts and flags are applied only when bit 0x40 is set, that is on the first
        // pass and after invalidateAll; the strings come from the root view's resources.
        if ((dirtyFlags & 0x40L) != 0) {

                this.changePasscode.setShowBottomDivider(false);
                this.changePasscode.setTitle(getRoot().getResources().getString(R.string.changepasscode));
                this.fingerPrintEnableSwitch.setIsEnable(true);
                this.fingerPrintEnableSwitch.setSwitchText(getRoot().getResources().getString(R.string.passcode_biometrics_authentication));
                this.passcodeEnableSwitch.setIsEnable(true);
                this.passcodeEnableSwitch.setSwitchText(getRoot().getResources().getString(R.string.password));
        }

        if ((dirtyFlags & 0x61L) != 0) {

                // Hands the root of the fingerprint row and the unboxed showFingerPrint value to a
                // shared setVisibility binding helper.
                com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.fingerPrintEnableSwitch.getRoot(), vmShowFingerPrintGetValue);
        }
        // Children run after this binding has pushed handlers and texts into them, so their own
        // pass sees the new values.
        executeBindingsOn(passcodeEnableSwitch);
        executeBindingsOn(changePasscode);
        executeBindingsOn(fingerPrintEnableSwitch);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.showFingerPrint
        flag 1 (0x2L): fingerPrintEnableSwitch
        flag 2 (0x4L): vm.isPassCodeEnable
        flag 3 (0x8L): passcodeEnableSwitch
        flag 4 (0x10L): changePasscode
        flag 5 (0x20L): vm
        flag 6 (0x40L): invalidate all
        flag 7 (0x80L): vm.isPassCodeEnable.getValue() is false, changePasscode GONE
        flag 8 (0x100L): vm.isPassCodeEnable.getValue() is true, changePasscode VISIBLE
    flag mapping end*/
}
