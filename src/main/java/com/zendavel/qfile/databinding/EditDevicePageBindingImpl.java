/*
 * Binds an EditDeviceViewModel to a device-edit form. The form has a root layout, a few plain
 * views and thirteen included child bindings, and this class pushes LiveData values and click or
 * switch handlers into them. Each observed LiveData and each child binding owns one bit of
 * mDirtyFlags: observers and setters set bits, then executeBindings takes a snapshot, clears the
 * flags, reads only the vm properties whose bits are set, re-registers their observers and applies
 * the results. Some visibilities depend on several values at once, so intermediate booleans are
 * recorded as extra flag bits before being combined. Edits to the connection name and host flow
 * back into the vm, and the save button reaches vm.onSaveClick.
 */
package com.zendavel.qfile.databinding;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.zendavel.qfile.BR;
import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.databind.EventClickHandler;
import com.zendavel.qfile.ui.databind.SwitchHandler;
import com.zendavel.qfile.ui.login.editserver.EditDeviceViewModel;
import com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt;
import com.lanmetro.base.uiv2.login.binding.CustomBindingsKt;

/**
 * Also acts as the target of the numbered click callback created in the constructor. That callback
 * forwards clicks to _internalCallbackOnClick with the source id it was built with.
 */
public class EditDevicePageBindingImpl extends EditDevicePageBinding implements com.zendavel.qfile.generated.callback.OnClickListener.Listener {

    /**
     * Describes the 23 binding slots and which of them are filled by inflating included layouts.
     * mapBindings reads it once per instance, so it is built a single time in the static block.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views that have an Android id but no binding expression, mapped to their slot so mapBindings
     * can place them in the bindings array.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // 23 is the size of the bindings array; it must match the count passed to mapBindings in
        // the public constructor, or slots would be missing.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(23);
        // All thirteen includes sit inside the view in slot 1 and occupy slots 8 through 20. The
        // three arrays line up by position, so include name, slot and layout id must be kept in
        // the same order.
        sIncludes.setIncludes(1, 
            new String[] {"edit_device_value_input_item", "edit_device_value_input_item", "edit_device_value_input_item", "edit_device_value_input_item", "base_switch_item", "base_switch_item", "setting_auto_port", "setting_base_two_line_switch_small_title", "user_prefer_login_method_switch", "base_2line_item_equal_size", "base_2line_item_equal_size", "base_2line_item_equal_size", "base_2line_item_equal_size"},
            new int[] {8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20},
            new int[] {R.layout.edit_device_value_input_item, R.layout.edit_device_value_input_item, R.layout.edit_device_value_input_item, R.layout.edit_device_value_input_item, R.layout.base_switch_item, R.layout.base_switch_item, R.layout.setting_auto_port, R.layout.setting_base_two_line_switch_small_title, R.layout.user_prefer_login_method_switch, R.layout.base_2line_item_equal_size, R.layout.base_2line_item_equal_size, R.layout.base_2line_item_equal_size, R.layout.base_2line_item_equal_size});
        // Slots 21 and 22 come after the thirteen include slots. The super call casts them to the
        // warning icon view and the save group layout.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.qid_login_warning_icon, 21);
        sViewsWithIds.put(R.id.save_group, 22);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Slots 0 to 2 are the root and two containers. They are kept only so their layout tags can be
     * cleared; mboundView2 also has its visibility driven by the error message.
     */
    @NonNull
    private final androidx.appcompat.widget.LinearLayoutCompat mboundView1;
    @NonNull
    private final com.google.android.material.card.MaterialCardView mboundView2;
    /**
     * Slots 4, 5 and 6 are plain views. Views 4 and 5 share the password row's visibility rule;
     * view 6 shows only when both connection-method flags hold.
     */
    @Nullable
    private final android.view.View mboundView4;
    @Nullable
    private final android.view.View mboundView5;
    @Nullable
    private final android.widget.TextView mboundView6;
    // listeners
    private final android.view.View.OnClickListener mCallback17;
    /**
     * Each of these four holders wraps one EventClickHandler from the vm. It is created on first
     * need and reused on later rebinds, so only the wrapped handler changes.
     */
    private OnClickListenerImpl1 mEditPasswordClickListener;
    private OnClickListenerImpl mEditUsernameClickListener;
    private OnClickListenerImpl3 mEditConnectionNameClickListener;
    private OnClickListenerImpl2 mEditHostUrlClickListener;
    /**
     * Remember which inverse listener was last attached to each child, so
     * setBindingInverseListener can detach that one before attaching the current listener.
     */
    private androidx.databinding.InverseBindingListener mOldEditConnectionNameListener;
    private androidx.databinding.InverseBindingListener mOldEditHostListener;
    /**
     * Runs when the connection-name child reports a change to its value. It copies the child's
     * current value into vm.connectionName, the reverse direction of the binding applied in
     * executeBindings.
     */
    private androidx.databinding.ViewDataBinding.PropertyChangedInverseListener editConnectionNameInverseListener = new androidx.databinding.ViewDataBinding.PropertyChangedInverseListener(331) {
        @Override
        public void onChange() {
            // Inverse of vm.connectionName.value
            //         is vm.connectionName.value = ((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = editConnectionName.getValue();
            // localize variables for thread safety
            // vm != null
            boolean vmJavaLangObjectNull = false;
            // vm.connectionName != null
            boolean vmConnectionNameJavaLangObjectNull = false;
            // vm.connectionName
            androidx.lifecycle.MutableLiveData<java.lang.String> vmConnectionName = null;
            // vm
            com.zendavel.qfile.ui.login.editserver.EditDeviceViewModel vm = mVm;

            // With no vm bound, or a null connectionName LiveData, the user's edit is dropped
            // without error.
            vmJavaLangObjectNull = (vm) != (null);
            if (vmJavaLangObjectNull) {

                vmConnectionName = vm.getConnectionName();

                vmConnectionNameJavaLangObjectNull = (vmConnectionName) != (null);
                if (vmConnectionNameJavaLangObjectNull) {

                    // Writing the LiveData fires the bit-13 observer, and the next rebind pushes
                    // the same string back into the child. LiveData.setValue has to be called on
                    // the main thread.
                    vmConnectionName.setValue(((java.lang.String) callbackArg_0));
                }
            }
        }
    };
    /**
     * Mirror of the connection-name listener for the host field. It copies editHost's value into
     * vm.url, and nothing is written when the vm or its url LiveData is null.
     */
    private androidx.databinding.ViewDataBinding.PropertyChangedInverseListener editHostInverseListener = new androidx.databinding.ViewDataBinding.PropertyChangedInverseListener(331) {
        @Override
        public void onChange() {
            // Inverse of vm.url.value
            //         is vm.url.value = ((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = editHost.getValue();
            // localize variables for thread safety
            // vm != null
            boolean vmJavaLangObjectNull = false;
            // vm.url != null
            boolean vmUrlJavaLangObjectNull = false;
            // vm
            com.zendavel.qfile.ui.login.editserver.EditDeviceViewModel vm = mVm;
            // vm.url
            androidx.lifecycle.MutableLiveData<java.lang.String> vmUrl = null;

            // vm != null
            vmJavaLangObjectNull = (vm) != (null);
            if (vmJavaLangObjectNull) {

                vmUrl = vm.getUrl();
                // vm.url != null
                vmUrlJavaLangObjectNull = (vmUrl) != (null);
                if (vmUrlJavaLangObjectNull) {

                    // Setting vm.url triggers onChangeVmUrl, bit 10. The host text is then
                    // re-applied through editHost.setValue on the next pass.
                    vmUrl.setValue(((java.lang.String) callbackArg_0));
                }
            }
        }
    };

    /**
     * Starts with every bit set. The constructor's invalidateAll immediately replaces this with
     * the full-invalidation bit alone. Reads and writes are guarded by synchronized(this) because
     * observers may mark bits while a rebind is clearing them.
     */
    private  long mDirtyFlags = -1L;

    /**
     * Public entry point. mapBindings walks the inflated root and fills a 23-element array using
     * sIncludes and sViewsWithIds, and the private constructor then unpacks that array.
     */
    public EditDevicePageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    /**
     * Casts each array slot to the view or child binding the base class expects. The slot numbers
     * here must agree with sIncludes and sViewsWithIds.
     */
    private EditDevicePageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 33 is the number of observable local fields. It matches the local field ids 0 to 32
        // handled in onFieldChange and bits 0 to 32 of mDirtyFlags.
        super(bindingComponent, root, 33
            , (com.zendavel.qfile.databinding.SettingAutoPortBinding) bindings[14]
            , (android.widget.Button) bindings[7]
            , (com.zendavel.qfile.databinding.Base2lineItemEqualSizeBinding) bindings[19]
            , (com.zendavel.qfile.databinding.EditDeviceValueInputItemBinding) bindings[8]
            , (com.zendavel.qfile.databinding.EditDeviceValueInputItemBinding) bindings[9]
            , (com.zendavel.qfile.databinding.EditDeviceValueInputItemBinding) bindings[11]
            , (com.zendavel.qfile.databinding.EditDeviceValueInputItemBinding) bindings[10]
            , (com.zendavel.qfile.databinding.SettingBaseTwoLineSwitchSmallTitleBinding) bindings[15]
            , (com.zendavel.qfile.databinding.UserPreferLoginMethodSwitchBinding) bindings[16]
            , (com.zendavel.qfile.databinding.Base2lineItemEqualSizeBinding) bindings[17]
            , (com.zendavel.qfile.databinding.Base2lineItemEqualSizeBinding) bindings[20]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[21]
            , (com.zendavel.qfile.databinding.BaseSwitchItemBinding) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[22]
            , (com.zendavel.qfile.databinding.BaseSwitchItemBinding) bindings[13]
            , (android.widget.TextView) bindings[3]
            , (com.zendavel.qfile.databinding.Base2lineItemEqualSizeBinding) bindings[18]
            );
        // setContainedBinding links each included child to this binding, so a rebind request from
        // a child is carried out through this parent rather than on its own.
        setContainedBinding(this.autoPortGroup);
        // Clearing the tag removes the marker mapBindings used to find the view. The same is done
        // for every bound view below.
        this.btnSave.setTag(null);
        setContainedBinding(this.ddnsGroup);
        setContainedBinding(this.editConnectionName);
        setContainedBinding(this.editHost);
        setContainedBinding(this.editPassword);
        setContainedBinding(this.editUsername);
        setContainedBinding(this.includeAutoDetectBestConnectionSwitch);
        setContainedBinding(this.includeConnectionSwitch);
        setContainedBinding(this.lanGroup);
        // The three container views and the three plain views are stored only here. The super call
        // receives the named views and child bindings instead.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.appcompat.widget.LinearLayoutCompat) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (com.google.android.material.card.MaterialCardView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (android.view.View) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.view.View) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        setContainedBinding(this.myqnapcloudGroup);
        setContainedBinding(this.rememberPasswordSwitch);
        setContainedBinding(this.securityLoginSwitch);
        this.tvQidLoginErrorMessage.setTag(null);
        setContainedBinding(this.wanGroup);
        // Stores this binding on the root view so it can be looked up again from that view.
        setRootTag(root);
        // listeners
        mCallback17 = new com.zendavel.qfile.generated.callback.OnClickListener(this, 1);
        // Marks bit 34 and schedules the first executeBindings pass. Without it the static titles,
        // the save listener and the inverse listeners would never be applied.
        invalidateAll();
    }

    /**
     * Forces a complete rebind of this binding and of every child binding.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment rather than OR, so any pending field bits are discarded. Bit 34 alone
                // makes every mask in executeBindings match, because each mask includes it.
                mDirtyFlags = 0x400000000L;
        }
        // Children are invalidated so their own static values are re-applied when
        // executeBindingsOn runs them at the end of this binding's pass.
        autoPortGroup.invalidateAll();
        editConnectionName.invalidateAll();
        editHost.invalidateAll();
        editPassword.invalidateAll();
        editUsername.invalidateAll();
        includeAutoDetectBestConnectionSwitch.invalidateAll();
        includeConnectionSwitch.invalidateAll();
        lanGroup.invalidateAll();
        rememberPasswordSwitch.invalidateAll();
        securityLoginSwitch.invalidateAll();
        wanGroup.invalidateAll();
        ddnsGroup.invalidateAll();
        myqnapcloudGroup.invalidateAll();
        // Schedules executeBindings rather than running it immediately, so several invalidations
        // before the next frame collapse into one pass.
        requestRebind();
    }

    /**
     * Reports true if this binding or any of its thirteen children still has unapplied changes.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts, including bits that only stand for a child change.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The children are checked after the lock is released, one by one, stopping at the first
        // child with pending work.
        if (autoPortGroup.hasPendingBindings()) {
            return true;
        }
        if (editConnectionName.hasPendingBindings()) {
            return true;
        }
        if (editHost.hasPendingBindings()) {
            return true;
        }
        if (editPassword.hasPendingBindings()) {
            return true;
        }
        if (editUsername.hasPendingBindings()) {
            return true;
        }
        if (includeAutoDetectBestConnectionSwitch.hasPendingBindings()) {
            return true;
        }
        if (includeConnectionSwitch.hasPendingBindings()) {
            return true;
        }
        if (lanGroup.hasPendingBindings()) {
            return true;
        }
        if (rememberPasswordSwitch.hasPendingBindings()) {
            return true;
        }
        if (securityLoginSwitch.hasPendingBindings()) {
            return true;
        }
        if (wanGroup.hasPendingBindings()) {
            return true;
        }
        if (ddnsGroup.hasPendingBindings()) {
            return true;
        }
        if (myqnapcloudGroup.hasPendingBindings()) {
            return true;
        }
        // Reached only when mDirtyFlags is zero and none of the thirteen children has pending
        // bindings.
        return false;
    }

    /**
     * Generic setter used when the variable is set by id. It returns false for an unknown id so
     * the caller can tell that nothing was bound.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 334 is the same id setVm announces with notifyPropertyChanged, so both paths refer to
        // the vm variable.
        if (334 == variableId) {
            setVm((com.zendavel.qfile.ui.login.editserver.EditDeviceViewModel) variable);
        }
        else {
            // Any other id leaves the binding unchanged; the cast above is never attempted for it.
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Replaces the vm and schedules a rebind of everything that reads from it.
     */
    @Override
    public void setVm(@Nullable com.zendavel.qfile.ui.login.editserver.EditDeviceViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // Bit 33 is part of every mask in executeBindings. A new vm therefore re-reads every
            // property and re-registers every LiveData observer, which moves the observers from
            // the old vm to the new one.
            mDirtyFlags |= 0x200000000L;
        }
        // Lets observers of this binding itself learn that the vm variable changed.
        notifyPropertyChanged(334);
        // Schedules executeBindings; the new vm's values do not reach the views until that pass
        // runs.
        super.requestRebind();
    }

    /**
     * LiveData values are observed only while a lifecycle owner is set. It must therefore reach
     * this binding and each child, or LiveData changes would not trigger rebinds.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // All thirteen children get the same owner, matching the list in invalidateAll and
        // hasPendingBindings.
        autoPortGroup.setLifecycleOwner(lifecycleOwner);
        editConnectionName.setLifecycleOwner(lifecycleOwner);
        editHost.setLifecycleOwner(lifecycleOwner);
        editPassword.setLifecycleOwner(lifecycleOwner);
        editUsername.setLifecycleOwner(lifecycleOwner);
        includeAutoDetectBestConnectionSwitch.setLifecycleOwner(lifecycleOwner);
        includeConnectionSwitch.setLifecycleOwner(lifecycleOwner);
        lanGroup.setLifecycleOwner(lifecycleOwner);
        rememberPasswordSwitch.setLifecycleOwner(lifecycleOwner);
        securityLoginSwitch.setLifecycleOwner(lifecycleOwner);
        wanGroup.setLifecycleOwner(lifecycleOwner);
        ddnsGroup.setLifecycleOwner(lifecycleOwner);
        myqnapcloudGroup.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Entry point for every registered LiveData and contained binding. localFieldId is the slot
     * given when the object was registered, and a true result makes the base class schedule a
     * rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The case number is also the bit position in mDirtyFlags. For example, LiveData
        // registered with updateLiveDataRegistration(14, ...) arrives here as case 14 and sets
        // 0x4000, bit 14.
        switch (localFieldId) {
            case 0 :
                return onChangeDdnsGroup((com.zendavel.qfile.databinding.Base2lineItemEqualSizeBinding) object, fieldId);
            case 1 :
                return onChangeEditPassword((com.zendavel.qfile.databinding.EditDeviceValueInputItemBinding) object, fieldId);
            case 2 :
                return onChangeVmShowConnectionMethod((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeVmQidLoginErrorMessage((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeLanGroup((com.zendavel.qfile.databinding.Base2lineItemEqualSizeBinding) object, fieldId);
            case 5 :
                return onChangeVmUsername((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeVmAutoDetectBestConnectionMethods((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 7 :
                return onChangeVmIsUsernameEditable((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 8 :
                return onChangeWanGroup((com.zendavel.qfile.databinding.Base2lineItemEqualSizeBinding) object, fieldId);
            case 9 :
                return onChangeIncludeAutoDetectBestConnectionSwitch((com.zendavel.qfile.databinding.SettingBaseTwoLineSwitchSmallTitleBinding) object, fieldId);
            case 10 :
                return onChangeVmUrl((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 11 :
                return onChangeVmUserInputInternalPort((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 12 :
                return onChangeVmDdns((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 13 :
                return onChangeVmConnectionName((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 14 :
                return onChangeVmLanIp((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 15 :
                return onChangeVmShowFirstPriorityRegion((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 16 :
                return onChangeEditHost((com.zendavel.qfile.databinding.EditDeviceValueInputItemBinding) object, fieldId);
            case 17 :
                return onChangeVmDisplayPassword((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 18 :
                return onChangeVmRememberPasswordStringRes((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 19 :
                return onChangeVmIsQidLogin((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 20 :
                return onChangeVmMyQnapCloud((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 21 :
                return onChangeEditConnectionName((com.zendavel.qfile.databinding.EditDeviceValueInputItemBinding) object, fieldId);
            case 22 :
                return onChangeVmUserPreferConnectMethodDisplay((androidx.lifecycle.MediatorLiveData<java.lang.String>) object, fieldId);
            case 23 :
                return onChangeVmIsSaveEnable((androidx.lifecycle.MediatorLiveData<java.lang.Boolean>) object, fieldId);
            case 24 :
                return onChangeIncludeConnectionSwitch((com.zendavel.qfile.databinding.UserPreferLoginMethodSwitchBinding) object, fieldId);
            case 25 :
                return onChangeVmExternalIp((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 26 :
                return onChangeVmUserInputExternalPort((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 27 :
                return onChangeVmUseAutoPort((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 28 :
                return onChangeRememberPasswordSwitch((com.zendavel.qfile.databinding.BaseSwitchItemBinding) object, fieldId);
            case 29 :
                return onChangeEditUsername((com.zendavel.qfile.databinding.EditDeviceValueInputItemBinding) object, fieldId);
            case 30 :
                return onChangeSecurityLoginSwitch((com.zendavel.qfile.databinding.BaseSwitchItemBinding) object, fieldId);
            case 31 :
                return onChangeMyqnapcloudGroup((com.zendavel.qfile.databinding.Base2lineItemEqualSizeBinding) object, fieldId);
            case 32 :
                return onChangeAutoPortGroup((com.zendavel.qfile.databinding.SettingAutoPortBinding) object, fieldId);
        }
        // Ids outside 0 to 32 have no registration in this class and never schedule a rebind.
        return false;
    }
    /**
     * Handles a change reported by the DDNS child binding. Bit 0 appears in none of the masks in
     * executeBindings, so this only causes a new pass, during which executeBindingsOn(ddnsGroup)
     * runs the child.
     */
    private boolean onChangeDdnsGroup(com.zendavel.qfile.databinding.Base2lineItemEqualSizeBinding ddnsGroup, int fieldId) {
        // Only the whole-object id BR._all marks the bit; a change reported under any other field
        // id returns false and does not schedule a rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 1, like every bit that stands for a child binding (0, 1, 4, 8, 9, 16, 21, 24 and 28 to
     * 32), is tested by no mask, so it only leads to the children being re-executed.
     */
    private boolean onChangeEditPassword(com.zendavel.qfile.databinding.EditDeviceValueInputItemBinding editPassword, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 2 drives both the read of showConnectionMethod and the visibility of mboundView6 through
     * mask 0x600000044.
     */
    private boolean onChangeVmShowConnectionMethod(androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmShowConnectionMethod, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 3 selects both the error text on tvQidLoginErrorMessage and the visibility of its card,
     * mboundView2.
     */
    private boolean onChangeVmQidLoginErrorMessage(androidx.lifecycle.MutableLiveData<java.lang.String> vmQidLoginErrorMessage, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLanGroup(com.zendavel.qfile.databinding.Base2lineItemEqualSizeBinding lanGroup, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmUsername(androidx.lifecycle.MutableLiveData<java.lang.String> vmUsername, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 6 appears in every visibility mask. A change to the auto-detect flag therefore
     * recomputes the four address groups, the connection switch and the connection-method text
     * together.
     */
    private boolean onChangeVmAutoDetectBestConnectionMethods(androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmAutoDetectBestConnectionMethods, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmIsUsernameEditable(androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmIsUsernameEditable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeWanGroup(com.zendavel.qfile.databinding.Base2lineItemEqualSizeBinding wanGroup, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIncludeAutoDetectBestConnectionSwitch(com.zendavel.qfile.databinding.SettingBaseTwoLineSwitchSmallTitleBinding includeAutoDetectBestConnectionSwitch, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 10 re-applies the host text. It is also the bit a write from editHostInverseListener
     * produces.
     */
    private boolean onChangeVmUrl(androidx.lifecycle.MutableLiveData<java.lang.String> vmUrl, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmUserInputInternalPort(androidx.lifecycle.MutableLiveData<java.lang.String> vmUserInputInternalPort, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmDdns(androidx.lifecycle.MutableLiveData<java.lang.String> vmDdns, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmConnectionName(androidx.lifecycle.MutableLiveData<java.lang.String> vmConnectionName, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 14 feeds both the LAN group's subtitle and, through mask 0x600004040, its visibility.
     */
    private boolean onChangeVmLanIp(androidx.lifecycle.MutableLiveData<java.lang.String> vmLanIp, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 15 re-reads showFirstPriorityRegion. It is not part of the auto-detect read mask
     * 0x602105040, so the auto-detect value is fetched later through bit 38 instead.
     */
    private boolean onChangeVmShowFirstPriorityRegion(androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmShowFirstPriorityRegion, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEditHost(com.zendavel.qfile.databinding.EditDeviceValueInputItemBinding editHost, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmDisplayPassword(androidx.lifecycle.MutableLiveData<java.lang.String> vmDisplayPassword, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmRememberPasswordStringRes(androidx.lifecycle.MutableLiveData<java.lang.Integer> vmRememberPasswordStringRes, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 19 toggles the password field, the remember-password switch and views 4 and 5 together.
     */
    private boolean onChangeVmIsQidLogin(androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmIsQidLogin, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmMyQnapCloud(androidx.lifecycle.MutableLiveData<java.lang.String> vmMyQnapCloud, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEditConnectionName(com.zendavel.qfile.databinding.EditDeviceValueInputItemBinding editConnectionName, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmUserPreferConnectMethodDisplay(androidx.lifecycle.MediatorLiveData<java.lang.String> vmUserPreferConnectMethodDisplay, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x400000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 23 only updates whether btnSave is enabled.
     */
    private boolean onChangeVmIsSaveEnable(androidx.lifecycle.MediatorLiveData<java.lang.Boolean> vmIsSaveEnable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x800000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 24 stands for the connection-switch child and only leads to executeBindingsOn for that
     * child.
     */
    private boolean onChangeIncludeConnectionSwitch(com.zendavel.qfile.databinding.UserPreferLoginMethodSwitchBinding includeConnectionSwitch, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmExternalIp(androidx.lifecycle.MutableLiveData<java.lang.String> vmExternalIp, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmUserInputExternalPort(androidx.lifecycle.MutableLiveData<java.lang.String> vmUserInputExternalPort, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmUseAutoPort(androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmUseAutoPort, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRememberPasswordSwitch(com.zendavel.qfile.databinding.BaseSwitchItemBinding rememberPasswordSwitch, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEditUsername(com.zendavel.qfile.databinding.EditDeviceValueInputItemBinding editUsername, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSecurityLoginSwitch(com.zendavel.qfile.databinding.BaseSwitchItemBinding securityLoginSwitch, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMyqnapcloudGroup(com.zendavel.qfile.databinding.Base2lineItemEqualSizeBinding myqnapcloudGroup, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 32, 0x100000000L, is the highest field bit; bit 33 is the vm and bit 34 is full
     * invalidation.
     */
    private boolean onChangeAutoPortGroup(com.zendavel.qfile.databinding.SettingAutoPortBinding autoPortGroup, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100000000L;
            }
            return true;
        }
        return false;
    }

    // Bits 0-32 of the dirty flags follow the local field ids of onFieldChange, bit 33 marks a new vm,
    // bit 34 a full invalidation; the higher bits record intermediate results of the visibility conditions.
    @Override
    protected void executeBindings() {
        // The flags are copied and cleared in one locked step. Bits set by observers while this
        // pass runs then land in the cleared field and cause a further pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // mVm is read once, so the whole pass works against one vm even if setVm runs
        // concurrently.
        EditDeviceViewModel vm = mVm;
        // Locals stay null or false unless their guarding mask matches. A value whose bit is not
        // set is therefore never applied, because the matching apply step below uses the same
        // mask.
        OnClickListenerImpl3 vmEditConnectionNameEventOnClick = null;
        OnClickListenerImpl2 vmEditHostUrlEventOnClick = null;
        OnClickListenerImpl1 vmEditPasswordEventOnClick = null;
        OnClickListenerImpl vmEditUsernameEventOnClick = null;
        EventClickHandler vmSelectConnectionMethodClickEvent = null;
        EventClickHandler vmExternalPortClickHandler = null;
        EventClickHandler vmInternalPortClickHandler = null;
        SwitchHandler vmSecureLoginSwitch = null;
        SwitchHandler vmUseUserPreferSwitchHandler = null;
        SwitchHandler vmAutoPortSwitch = null;
        SwitchHandler vmAutoDetectBestConnectionMethodsSwitchHandler = null;
        SwitchHandler vmRememberPasswordSwitch = null;
        MutableLiveData<Boolean> vmAutoDetectBestConnectionMethods = null;
        Boolean vmAutoDetectBestConnectionMethodsValue = null;
        boolean autoDetectBestConnectionMethods = false;
        boolean showConnectionMethod = false;
        boolean showFirstPriorityRegion = false;
        boolean isNotQidLogin = false;
        boolean isSaveEnable = false;
        MutableLiveData<String> vmDdns = null;
        MutableLiveData<String> vmLanIp = null;
        MutableLiveData<String> vmMyQnapCloud = null;
        MutableLiveData<String> vmExternalIp = null;
        String vmQidLoginErrorMessageValue = null;
        String vmUsernameValue = null;
        Boolean vmIsUsernameEditableValue = null;
        String vmUrlValue = null;
        String vmUserInputInternalPortValue = null;
        String vmDdnsValue = null;
        String vmConnectionNameValue = null;
        String vmLanIpValue = null;
        String vmDisplayPasswordValue = null;
        String rememberPasswordText = null;
        String vmMyQnapCloudValue = null;
        String vmUserPreferConnectMethodDisplayValue = null;
        String vmExternalIpValue = null;
        String vmUserInputExternalPortValue = null;
        Boolean vmUseAutoPortValue = null;

        // This mask is exactly the union of the vm LiveData bits read below (2, 3, 5 to 7, 10 to
        // 15, 17 to 20, 22, 23, 25 to 27) plus bits 33 and 34. A pass caused only by a child
        // binding skips the whole block.
        if ((dirtyFlags & 0x60edefcecL) != 0) {
            // Handlers are plain vm properties rather than LiveData, so they are re-read only when
            // the vm is replaced or everything is invalidated.
            if ((dirtyFlags & 0x600000000L) != 0) {
                EventClickHandler vmEditConnectionNameEvent = null;
                EventClickHandler vmEditHostUrlEvent = null;
                EventClickHandler vmEditPasswordEvent = null;
                EventClickHandler vmEditUsernameEvent = null;
                // With a null vm every handler stays null, and the setters below clear the
                // children's handlers and click listeners.
                if (vm != null) {
                    vmSelectConnectionMethodClickEvent = vm.getSelectConnectionMethodClickEvent();
                    vmSecureLoginSwitch = vm.getSecureLoginSwitch();
                    vmEditConnectionNameEvent = vm.getEditConnectionNameEvent();
                    vmEditHostUrlEvent = vm.getEditHostUrlEvent();
                    vmEditPasswordEvent = vm.getEditPasswordEvent();
                    vmExternalPortClickHandler = vm.getExternalPortClickHandler();
                    vmEditUsernameEvent = vm.getEditUsernameEvent();
                    vmUseUserPreferSwitchHandler = vm.getUseUserPreferSwitchHandler();
                    vmInternalPortClickHandler = vm.getInternalPortClickHandler();
                    vmAutoPortSwitch = vm.getAutoPortSwitch();
                    vmAutoDetectBestConnectionMethodsSwitchHandler = vm.getAutoDetectBestConnectionMethodsSwitchHandler();
                    vmRememberPasswordSwitch = vm.getRememberPasswordSwitch();
                }
                // A holder is created lazily and only for a non-null event. When the event is
                // null, the OnClick local stays null and the view gets a null listener.
                if (vmEditConnectionNameEvent != null) {
                    if (mEditConnectionNameClickListener == null) {
                        mEditConnectionNameClickListener = new OnClickListenerImpl3();
                    }
                    // setValue returns the holder itself, or null if given null, so the same
                    // instance is reused while only its wrapped handler changes.
                    vmEditConnectionNameEventOnClick = mEditConnectionNameClickListener.setValue(vmEditConnectionNameEvent);
                }
                if (vmEditHostUrlEvent != null) {
                    if (mEditHostUrlClickListener == null) {
                        mEditHostUrlClickListener = new OnClickListenerImpl2();
                    }
                    vmEditHostUrlEventOnClick = mEditHostUrlClickListener.setValue(vmEditHostUrlEvent);
                }
                if (vmEditPasswordEvent != null) {
                    if (mEditPasswordClickListener == null) {
                        mEditPasswordClickListener = new OnClickListenerImpl1();
                    }
                    vmEditPasswordEventOnClick = mEditPasswordClickListener.setValue(vmEditPasswordEvent);
                }
                if (vmEditUsernameEvent != null) {
                    if (mEditUsernameClickListener == null) {
                        mEditUsernameClickListener = new OnClickListenerImpl();
                    }
                    vmEditUsernameEventOnClick = mEditUsernameClickListener.setValue(vmEditUsernameEvent);
                }
            }
            // Each read block re-fetches the LiveData from the vm and re-registers it under its
            // field id. After a vm swap the observer then follows the new object.
            if ((dirtyFlags & 0x600000044L) != 0) {
                MutableLiveData<Boolean> vmShowConnectionMethod = null;
                if (vm != null) {
                    // read vm.showConnectionMethod
                    vmShowConnectionMethod = vm.getShowConnectionMethod();
                }
                // updateLiveDataRegistration moves the observer for slot 2 to this LiveData, or
                // removes it when the LiveData is null.
                updateLiveDataRegistration(2, vmShowConnectionMethod);
                // safeUnbox turns a null Boolean into false, so a missing LiveData or an unset
                // value hides the dependent view.
                showConnectionMethod = ViewDataBinding.safeUnbox(vmShowConnectionMethod != null ? vmShowConnectionMethod.getValue() : null);
                // Bit 44 records a true result. Later code tests it to decide whether the
                // auto-detect value must be fetched for the connection-method text.
                if (showConnectionMethod) {
                    dirtyFlags |= 0x100000000000L;
                } else {
                    dirtyFlags |= 0x80000000000L;
                }
            }
            // The error message is kept as the raw string; it is passed to both the card's
            // visibility and the text view.
            if ((dirtyFlags & 0x600000008L) != 0) {
                MutableLiveData<String> vmQidLoginErrorMessage = null;
                if (vm != null) {
                    // read vm.qidLoginErrorMessage
                    vmQidLoginErrorMessage = vm.getQidLoginErrorMessage();
                }
                updateLiveDataRegistration(3, vmQidLoginErrorMessage);
                if (vmQidLoginErrorMessage != null) {
                    vmQidLoginErrorMessageValue = vmQidLoginErrorMessage.getValue();
                }
            }
            if ((dirtyFlags & 0x600000020L) != 0) {
                MutableLiveData<String> vmUsername = null;
                if (vm != null) {
                    // read vm.username
                    vmUsername = vm.getUsername();
                }
                updateLiveDataRegistration(5, vmUsername);
                if (vmUsername != null) {
                    vmUsernameValue = vmUsername.getValue();
                }
            }
            // The auto-detect flag is read when bit 6, 33 or 34 is set, or when one of the address
            // values (bits 12, 14, 20, 25) changed. Each address group's visibility combines that
            // value with the flag.
            if ((dirtyFlags & 0x602105040L) != 0) {
                if (vm != null) {
                    // read vm.autoDetectBestConnectionMethods
                    vmAutoDetectBestConnectionMethods = vm.getAutoDetectBestConnectionMethods();
                }
                updateLiveDataRegistration(6, vmAutoDetectBestConnectionMethods);
                if (vmAutoDetectBestConnectionMethods != null) {
                    vmAutoDetectBestConnectionMethodsValue = vmAutoDetectBestConnectionMethods.getValue();
                }
                // A null LiveData or null value gives false, which later forces all four address
                // groups hidden.
                autoDetectBestConnectionMethods = ViewDataBinding.safeUnbox(vmAutoDetectBestConnectionMethodsValue);
                // Each nested test uses the mask of one address group, so only groups whose inputs
                // changed get a result bit. Here a true flag sets bit 36, which enables the
                // cloud-address read.
                if ((dirtyFlags & 0x600100040L) != 0) {
                    if (autoDetectBestConnectionMethods) {
                        dirtyFlags |= 0x1000000000L;
                    } else {
                        dirtyFlags |= 0x800000000L;
                    }
                }
                // For the LAN group, bit 40 is set when auto-detect is on; only then is the LAN
                // address checked for emptiness.
                if ((dirtyFlags & 0x600004040L) != 0) {
                    if (autoDetectBestConnectionMethods) {
                        dirtyFlags |= 0x10000000000L;
                    } else {
                        dirtyFlags |= 0x8000000000L;
                    }
                }
                // For the WAN group, bit 42 gates the external address check.
                if ((dirtyFlags & 0x602000040L) != 0) {
                    if (autoDetectBestConnectionMethods) {
                        dirtyFlags |= 0x40000000000L;
                    } else {
                        dirtyFlags |= 0x20000000000L;
                    }
                }
                // For the DDNS group, bit 46 gates the DDNS value check.
                if ((dirtyFlags & 0x600001040L) != 0) {
                    if (autoDetectBestConnectionMethods) {
                        dirtyFlags |= 0x400000000000L;
                    } else {
                        dirtyFlags |= 0x200000000000L;
                    }
                }
            }
            if ((dirtyFlags & 0x600000080L) != 0) {
                MutableLiveData<Boolean> vmIsUsernameEditable = null;
                if (vm != null) {
                    // read vm.isUsernameEditable
                    vmIsUsernameEditable = vm.isUsernameEditable();
                }
                updateLiveDataRegistration(7, vmIsUsernameEditable);
                if (vmIsUsernameEditable != null) {
                    vmIsUsernameEditableValue = vmIsUsernameEditable.getValue();
                }
            }
            if ((dirtyFlags & 0x600000400L) != 0) {
                MutableLiveData<String> vmUrl = null;
                if (vm != null) {
                    // read vm.url
                    vmUrl = vm.getUrl();
                }
                updateLiveDataRegistration(10, vmUrl);
                if (vmUrl != null) {
                    vmUrlValue = vmUrl.getValue();
                }
            }
            if ((dirtyFlags & 0x600000800L) != 0) {
                MutableLiveData<String> vmUserInputInternalPort = null;
                if (vm != null) {
                    // read vm.userInputInternalPort
                    vmUserInputInternalPort = vm.getUserInputInternalPort();
                }
                updateLiveDataRegistration(11, vmUserInputInternalPort);
                if (vmUserInputInternalPort != null) {
                    vmUserInputInternalPortValue = vmUserInputInternalPort.getValue();
                }
            }
            if ((dirtyFlags & 0x600001000L) != 0) {
                if (vm != null) {
                    // read vm.ddns
                    vmDdns = vm.getDdns();
                }
                updateLiveDataRegistration(12, vmDdns);
                if (vmDdns != null) {
                    vmDdnsValue = vmDdns.getValue();
                }
            }
            if ((dirtyFlags & 0x600002000L) != 0) {
                MutableLiveData<String> vmConnectionName = null;
                if (vm != null) {
                    // read vm.connectionName
                    vmConnectionName = vm.getConnectionName();
                }
                updateLiveDataRegistration(13, vmConnectionName);
                if (vmConnectionName != null) {
                    vmConnectionNameValue = vmConnectionName.getValue();
                }
            }
            if ((dirtyFlags & 0x600004000L) != 0) {
                if (vm != null) {
                    // read vm.lanIp
                    vmLanIp = vm.getLanIp();
                }
                updateLiveDataRegistration(14, vmLanIp);
                // vmLanIp is kept in the outer scope so the LAN visibility step can fall back to
                // it when there is no vm.
                vmLanIpValue = vmLanIp != null ? vmLanIp.getValue() : null;
            }
            if ((dirtyFlags & 0x600008040L) != 0) {
                MutableLiveData<Boolean> vmShowFirstPriorityRegion = null;
                if (vm != null) {
                    // read vm.showFirstPriorityRegion
                    vmShowFirstPriorityRegion = vm.getShowFirstPriorityRegion();
                }
                updateLiveDataRegistration(15, vmShowFirstPriorityRegion);
                // Bit 38, set for a true result, later triggers the auto-detect read even when bit
                // 6 itself did not change.
                showFirstPriorityRegion = ViewDataBinding.safeUnbox(vmShowFirstPriorityRegion != null ? vmShowFirstPriorityRegion.getValue() : null);
                if (showFirstPriorityRegion) {
                    dirtyFlags |= 0x4000000000L;
                } else {
                    dirtyFlags |= 0x2000000000L;
                }
            }
            if ((dirtyFlags & 0x600020000L) != 0) {
                MutableLiveData<String> vmDisplayPassword = null;
                if (vm != null) {
                    // read vm.displayPassword
                    vmDisplayPassword = vm.getDisplayPassword();
                }
                updateLiveDataRegistration(17, vmDisplayPassword);
                if (vmDisplayPassword != null) {
                    vmDisplayPasswordValue = vmDisplayPassword.getValue();
                }
            }
            if ((dirtyFlags & 0x600040000L) != 0) {
                MutableLiveData<Integer> vmRememberPasswordStringRes = null;
                if (vm != null) {
                    // read vm.rememberPasswordStringRes
                    vmRememberPasswordStringRes = vm.getRememberPasswordStringRes();
                }
                updateLiveDataRegistration(18, vmRememberPasswordStringRes);
                // A null LiveData or value unboxes to 0. The value is passed straight to
                // getString, so it must be a valid string resource id.
                int rememberPasswordStringRes = ViewDataBinding.safeUnbox(vmRememberPasswordStringRes != null ? vmRememberPasswordStringRes.getValue() : null);
                rememberPasswordText = getRoot().getContext().getString(rememberPasswordStringRes);
            }
            if ((dirtyFlags & 0x600080000L) != 0) {
                MutableLiveData<Boolean> vmIsQidLogin = null;
                if (vm != null) {
                    // read vm.isQidLogin
                    vmIsQidLogin = vm.isQidLogin();
                }
                updateLiveDataRegistration(19, vmIsQidLogin);
                // Inverted after unboxing, so a missing or unset isQidLogin counts as not a QID
                // login and keeps the password views visible.
                isNotQidLogin = !ViewDataBinding.safeUnbox(vmIsQidLogin != null ? vmIsQidLogin.getValue() : null);
            }
            if ((dirtyFlags & 0x600100000L) != 0) {
                if (vm != null) {
                    // read vm.myQnapCloud
                    vmMyQnapCloud = vm.getMyQnapCloud();
                }
                updateLiveDataRegistration(20, vmMyQnapCloud);
                if (vmMyQnapCloud != null) {
                    vmMyQnapCloudValue = vmMyQnapCloud.getValue();
                }
            }
            if ((dirtyFlags & 0x600400000L) != 0) {
                MediatorLiveData<String> vmUserPreferConnectMethodDisplay = null;
                if (vm != null) {
                    // read vm.userPreferConnectMethodDisplay
                    vmUserPreferConnectMethodDisplay = vm.getUserPreferConnectMethodDisplay();
                }
                updateLiveDataRegistration(22, vmUserPreferConnectMethodDisplay);
                if (vmUserPreferConnectMethodDisplay != null) {
                    vmUserPreferConnectMethodDisplayValue = vmUserPreferConnectMethodDisplay.getValue();
                }
            }
            if ((dirtyFlags & 0x600800000L) != 0) {
                MediatorLiveData<Boolean> vmIsSaveEnable = null;
                if (vm != null) {
                    // read vm.isSaveEnable
                    vmIsSaveEnable = vm.isSaveEnable();
                }
                updateLiveDataRegistration(23, vmIsSaveEnable);
                // Save is disabled when isSaveEnable is null or has no value yet.
                isSaveEnable = ViewDataBinding.safeUnbox(vmIsSaveEnable != null ? vmIsSaveEnable.getValue() : null);
            }
            if ((dirtyFlags & 0x602000000L) != 0) {
                if (vm != null) {
                    // read vm.externalIp
                    vmExternalIp = vm.getExternalIp();
                }
                updateLiveDataRegistration(25, vmExternalIp);
                if (vmExternalIp != null) {
                    vmExternalIpValue = vmExternalIp.getValue();
                }
            }
            if ((dirtyFlags & 0x604000000L) != 0) {
                MutableLiveData<String> vmUserInputExternalPort = null;
                if (vm != null) {
                    // read vm.userInputExternalPort
                    vmUserInputExternalPort = vm.getUserInputExternalPort();
                }
                updateLiveDataRegistration(26, vmUserInputExternalPort);
                if (vmUserInputExternalPort != null) {
                    vmUserInputExternalPortValue = vmUserInputExternalPort.getValue();
                }
            }
            if ((dirtyFlags & 0x608000000L) != 0) {
                MutableLiveData<Boolean> vmUseAutoPort = null;
                if (vm != null) {
                    // read vm.useAutoPort
                    vmUseAutoPort = vm.getUseAutoPort();
                }
                updateLiveDataRegistration(27, vmUseAutoPort);
                if (vmUseAutoPort != null) {
                    vmUseAutoPortValue = vmUseAutoPort.getValue();
                }
            }
        }
        // Example: when only showConnectionMethod changes to true, bit 2 sets bit 44. This block
        // then reads the auto-detect flag, which mask 0x602105040 did not cover for bit 2.
        if ((dirtyFlags & 0x104000000000L) != 0) {
            // vm.autoDetectBestConnectionMethods is needed when showConnectionMethod or showFirstPriorityRegion is true
            MutableLiveData<Boolean> autoDetectLiveData = vm != null ? vm.getAutoDetectBestConnectionMethods() : vmAutoDetectBestConnectionMethods;
            updateLiveDataRegistration(6, autoDetectLiveData);
            // This re-read overwrites any value computed in the earlier block, so the later
            // visibility checks always see the latest auto-detect value.
            autoDetectBestConnectionMethods = ViewDataBinding.safeUnbox(autoDetectLiveData != null ? autoDetectLiveData.getValue() : vmAutoDetectBestConnectionMethodsValue);
            // These nested tests repeat the earlier ones. The per-group result bits are therefore
            // also set when the auto-detect value was fetched only through this block.
            if ((dirtyFlags & 0x600100040L) != 0) {
                if (autoDetectBestConnectionMethods) {
                    dirtyFlags |= 0x1000000000L;
                } else {
                    dirtyFlags |= 0x800000000L;
                }
            }
            if ((dirtyFlags & 0x600004040L) != 0) {
                if (autoDetectBestConnectionMethods) {
                    dirtyFlags |= 0x10000000000L;
                } else {
                    dirtyFlags |= 0x8000000000L;
                }
            }
            if ((dirtyFlags & 0x602000040L) != 0) {
                if (autoDetectBestConnectionMethods) {
                    dirtyFlags |= 0x40000000000L;
                } else {
                    dirtyFlags |= 0x20000000000L;
                }
            }
            if ((dirtyFlags & 0x600001040L) != 0) {
                if (autoDetectBestConnectionMethods) {
                    dirtyFlags |= 0x400000000000L;
                } else {
                    dirtyFlags |= 0x200000000000L;
                }
            }
        }
        // The switch uses the same mask as the showFirstPriorityRegion read, so a pass that did
        // not re-read that value leaves the switch's visibility untouched.
        long connectionSwitchFlags = dirtyFlags & 0x600008040L;
        boolean connectionSwitchVisible = false;
        // Visible only when showFirstPriorityRegion and auto-detect are both true. Otherwise it
        // stays false, and the setter below hides the switch when the flags match.
        if (connectionSwitchFlags != 0 && showFirstPriorityRegion) {
            connectionSwitchVisible = autoDetectBestConnectionMethods;
        }
        long connectionMethodTextFlags = dirtyFlags & 0x600000044L;
        boolean connectionMethodTextVisible = false;
        // Example: showConnectionMethod true with auto-detect false gives false, so mboundView6 is
        // hidden.
        if (connectionMethodTextFlags != 0) {
            connectionMethodTextVisible = showConnectionMethod && autoDetectBestConnectionMethods;
        }
        boolean hasDdns = false;
        // Bit 46 is set only when auto-detect is on and the DDNS mask matched. With auto-detect
        // off, hasDdns stays false and no extra read happens.
        if ((dirtyFlags & 0x400000000000L) != 0) {
            if (vm != null) {
                vmDdns = vm.getDdns();
            }
            updateLiveDataRegistration(12, vmDdns);
            if (vmDdns != null) {
                vmDdnsValue = vmDdns.getValue();
            }
            // TextUtils.isEmpty treats both null and "" as empty, so an unset DDNS value keeps the
            // group hidden.
            hasDdns = !TextUtils.isEmpty(vmDdnsValue);
        }
        boolean hasLanIp = false;
        // Example: vm.lanIp changes to a non-empty string while auto-detect is true. Bit 14 sets
        // bit 40 above, this block finds the string non-empty, and lanGroupVisible below becomes
        // true.
        if ((dirtyFlags & 0x10000000000L) != 0) {
            MutableLiveData<String> lanIpLiveData = vm != null ? vm.getLanIp() : vmLanIp;
            updateLiveDataRegistration(14, lanIpLiveData);
            if (lanIpLiveData != null) {
                vmLanIpValue = lanIpLiveData.getValue();
            }
            // As with DDNS, a null or empty LAN address counts as absent.
            hasLanIp = !TextUtils.isEmpty(vmLanIpValue);
        }
        boolean hasMyQnapCloud = false;
        if ((dirtyFlags & 0x1000000000L) != 0) {
            MutableLiveData<String> myQnapCloudLiveData = vm != null ? vm.getMyQnapCloud() : vmMyQnapCloud;
            updateLiveDataRegistration(20, myQnapCloudLiveData);
            if (myQnapCloudLiveData != null) {
                vmMyQnapCloudValue = myQnapCloudLiveData.getValue();
            }
            hasMyQnapCloud = !TextUtils.isEmpty(vmMyQnapCloudValue);
        }
        boolean hasExternalIp = false;
        if ((dirtyFlags & 0x40000000000L) != 0) {
            MutableLiveData<String> externalIpLiveData = vm != null ? vm.getExternalIp() : vmExternalIp;
            updateLiveDataRegistration(25, externalIpLiveData);
            if (externalIpLiveData != null) {
                vmExternalIpValue = externalIpLiveData.getValue();
            }
            hasExternalIp = !TextUtils.isEmpty(vmExternalIpValue);
        }
        // Each group is visible only when its inputs changed in this pass, auto-detect is on and
        // its address is non-empty. The same flags guard the setter, so groups whose inputs did
        // not change keep their current visibility.
        long myQnapCloudGroupFlags = dirtyFlags & 0x600100040L;
        boolean myQnapCloudGroupVisible = myQnapCloudGroupFlags != 0 && autoDetectBestConnectionMethods && hasMyQnapCloud;
        long lanGroupFlags = dirtyFlags & 0x600004040L;
        boolean lanGroupVisible = lanGroupFlags != 0 && autoDetectBestConnectionMethods && hasLanIp;
        long wanGroupFlags = dirtyFlags & 0x602000040L;
        boolean wanGroupVisible = wanGroupFlags != 0 && autoDetectBestConnectionMethods && hasExternalIp;
        long ddnsGroupFlags = dirtyFlags & 0x600001040L;
        boolean ddnsGroupVisible = ddnsGroupFlags != 0 && autoDetectBestConnectionMethods && hasDdns;
        // Handlers are pushed into the children only on a vm swap or full invalidation, the same
        // condition under which they were read.
        if ((dirtyFlags & 0x600000000L) != 0) {
            autoPortGroup.setExternalPortClickHandler(vmExternalPortClickHandler);
            autoPortGroup.setInternalPortClickHandler(vmInternalPortClickHandler);
            autoPortGroup.setSwitchHandler(vmAutoPortSwitch);
            // setOnSingleClickListener is given the holder or null, so a missing vm event leaves
            // the row without a click listener.
            CustomBindingsKt.setOnSingleClickListener(editConnectionName.getRoot(), vmEditConnectionNameEventOnClick);
            CustomBindingsKt.setOnSingleClickListener(editHost.getRoot(), vmEditHostUrlEventOnClick);
            CustomBindingsKt.setOnSingleClickListener(editPassword.getRoot(), vmEditPasswordEventOnClick);
            CustomBindingsKt.setOnSingleClickListener(editUsername.getRoot(), vmEditUsernameEventOnClick);
            includeAutoDetectBestConnectionSwitch.setSwitchHandler(vmAutoDetectBestConnectionMethodsSwitchHandler);
            includeConnectionSwitch.setClickHandler(vmSelectConnectionMethodClickEvent);
            includeConnectionSwitch.setSwitchHandler(vmUseUserPreferSwitchHandler);
            rememberPasswordSwitch.setSwitchHandler(vmRememberPasswordSwitch);
            securityLoginSwitch.setSwitchHandler(vmSecureLoginSwitch);
        }
        // Port strings and the auto-port enable state are applied on their own bits, so changing
        // one port does not re-set the other.
        if ((dirtyFlags & 0x604000000L) != 0) {
            autoPortGroup.setExternalPortString(vmUserInputExternalPortValue);
        }
        if ((dirtyFlags & 0x600000800L) != 0) {
            autoPortGroup.setInternalPortString(vmUserInputInternalPortValue);
        }
        if ((dirtyFlags & 0x608000000L) != 0) {
            autoPortGroup.setIsEnable(vmUseAutoPortValue);
        }
        // Everything under bit 34 is static: titles from string resources, fixed enabled states,
        // the save click callback and the inverse listeners. It is re-applied only by
        // invalidateAll.
        long invalidateAllFlags = dirtyFlags & 0x400000000L;
        if (invalidateAllFlags != 0) {
            autoPortGroup.setSwitchText(getRoot().getResources().getString(R.string.use_https));
            // mCallback17 is the numbered callback from the constructor; clicks reach
            // _internalCallbackOnClick with sourceId 1.
            CustomBindingsKt.setOnSingleClickListener(btnSave, mCallback17);
            ddnsGroup.setTitle(getRoot().getResources().getString(R.string.ddns));
            editConnectionName.setIsEnable(true);
            editConnectionName.setTitle(getRoot().getResources().getString(R.string.connection_name));
            // Detaches the previously recorded inverse listener before attaching the current one,
            // so the child never reports to two listeners. The recorded value is updated at the
            // end of the pass.
            setBindingInverseListener(editConnectionName, mOldEditConnectionNameListener, editConnectionNameInverseListener);
            editHost.setIsEnable(true);
            editHost.setTitle(getRoot().getResources().getString(R.string.serverHost));
            setBindingInverseListener(editHost, mOldEditHostListener, editHostInverseListener);
            editPassword.setIsEnable(true);
            editPassword.setTitle(getRoot().getResources().getString(R.string.input_password_hint));
            editUsername.setTitle(getRoot().getResources().getString(R.string.username));
            includeAutoDetectBestConnectionSwitch.setSubTitle(getRoot().getResources().getString(R.string.detect_available_connection_methods_description));
            includeAutoDetectBestConnectionSwitch.setTitle(getRoot().getResources().getString(R.string.detect_available_connection_methods));
            lanGroup.setTitle(getRoot().getResources().getString(R.string.local_ip));
            myqnapcloudGroup.setTitle(getRoot().getResources().getString(R.string.mycloud_ddns));
            rememberPasswordSwitch.setIsEnable(true);
            securityLoginSwitch.setIsEnable(true);
            securityLoginSwitch.setSwitchText(getRoot().getResources().getString(R.string.use_https));
            wanGroup.setTitle(getRoot().getResources().getString(R.string.wan_ip));
        }
        // isSaveEnable is the unboxed value, false when the LiveData or its value is null.
        if ((dirtyFlags & 0x600800000L) != 0) {
            btnSave.setEnabled(isSaveEnable);
        }
        // Only applied when the DDNS inputs changed; ddnsGroupVisible is false on every pass where
        // they did not.
        if (ddnsGroupFlags != 0) {
            QBU_CustomBindingKt.setVisibility(ddnsGroup.getRoot(), ddnsGroupVisible);
        }
        if ((dirtyFlags & 0x600001000L) != 0) {
            ddnsGroup.setSubTitle(vmDdnsValue);
        }
        if ((dirtyFlags & 0x600002000L) != 0) {
            editConnectionName.setValue(vmConnectionNameValue);
        }
        if ((dirtyFlags & 0x600000400L) != 0) {
            editHost.setValue(vmUrlValue);
        }
        // The four password-related views always share one visibility, driven by isNotQidLogin.
        if ((dirtyFlags & 0x600080000L) != 0) {
            QBU_CustomBindingKt.setVisibility(editPassword.getRoot(), isNotQidLogin);
            QBU_CustomBindingKt.setVisibility(mboundView4, isNotQidLogin);
            QBU_CustomBindingKt.setVisibility(mboundView5, isNotQidLogin);
            QBU_CustomBindingKt.setVisibility(rememberPasswordSwitch.getRoot(), isNotQidLogin);
        }
        if ((dirtyFlags & 0x600020000L) != 0) {
            editPassword.setValue(vmDisplayPasswordValue);
        }
        if ((dirtyFlags & 0x600000080L) != 0) {
            // Passes the boxed Boolean as read, which may be null if the LiveData has no value.
            editUsername.setIsEnable(vmIsUsernameEditableValue);
        }
        if ((dirtyFlags & 0x600000020L) != 0) {
            editUsername.setValue(vmUsernameValue);
        }
        // The visibility and current method of the connection switch are set separately, each on
        // its own bits.
        if (connectionSwitchFlags != 0) {
            QBU_CustomBindingKt.setVisibility(includeConnectionSwitch.getRoot(), connectionSwitchVisible);
        }
        if ((dirtyFlags & 0x600400000L) != 0) {
            includeConnectionSwitch.setCurrentMethod(vmUserPreferConnectMethodDisplayValue);
        }
        if (lanGroupFlags != 0) {
            QBU_CustomBindingKt.setVisibility(lanGroup.getRoot(), lanGroupVisible);
        }
        if ((dirtyFlags & 0x600004000L) != 0) {
            lanGroup.setSubTitle(vmLanIpValue);
        }
        if ((dirtyFlags & 0x600000008L) != 0) {
            // The card receives the error string itself rather than a boolean, and the text view
            // gets the same string.
            QBU_CustomBindingKt.setVisibility(mboundView2, vmQidLoginErrorMessageValue);
            TextViewBindingAdapter.setText(tvQidLoginErrorMessage, vmQidLoginErrorMessageValue);
        }
        if (connectionMethodTextFlags != 0) {
            QBU_CustomBindingKt.setVisibility(mboundView6, connectionMethodTextVisible);
        }
        if (myQnapCloudGroupFlags != 0) {
            QBU_CustomBindingKt.setVisibility(myqnapcloudGroup.getRoot(), myQnapCloudGroupVisible);
        }
        if ((dirtyFlags & 0x600100000L) != 0) {
            myqnapcloudGroup.setSubTitle(vmMyQnapCloudValue);
        }
        // rememberPasswordText was resolved from the resource id read under bit 18.
        if ((dirtyFlags & 0x600040000L) != 0) {
            rememberPasswordSwitch.setSwitchText(rememberPasswordText);
        }
        if (wanGroupFlags != 0) {
            QBU_CustomBindingKt.setVisibility(wanGroup.getRoot(), wanGroupVisible);
        }
        if ((dirtyFlags & 0x602000000L) != 0) {
            wanGroup.setSubTitle(vmExternalIpValue);
        }
        // Runs after setBindingInverseListener above, so the next full invalidation detaches
        // exactly the listeners attached here.
        if (invalidateAllFlags != 0) {
            // set callback to change value for @={} bindings
            mOldEditConnectionNameListener = editConnectionNameInverseListener;
            mOldEditHostListener = editHostInverseListener;
        }
        // Runs each child's pending bindings after the parent has pushed its values, so the
        // children render them in this same pass.
        executeBindingsOn(editConnectionName);
        executeBindingsOn(editHost);
        executeBindingsOn(editUsername);
        executeBindingsOn(editPassword);
        executeBindingsOn(rememberPasswordSwitch);
        executeBindingsOn(securityLoginSwitch);
        executeBindingsOn(autoPortGroup);
        executeBindingsOn(includeAutoDetectBestConnectionSwitch);
        executeBindingsOn(includeConnectionSwitch);
        executeBindingsOn(lanGroup);
        executeBindingsOn(wanGroup);
        executeBindingsOn(ddnsGroup);
        executeBindingsOn(myqnapcloudGroup);
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        /**
         * Holds the vm's password-edit handler; onClick forwards the clicked view to it.
         */
        private EventClickHandler value;
        /**
         * Returning null for a null handler lets the caller pass the result straight to the view,
         * clearing the click listener.
         */
        public OnClickListenerImpl1 setValue(EventClickHandler value) {
            this.value = value;
            // The holder is handed out only for a non-null handler, so onClick never runs with a
            // null value.
            return (value == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view unchanged to the vm's handler.
            this.value.onClick(arg0);
        }
    }
    /**
     * Same pattern for the username-edit handler.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private EventClickHandler value;
        public OnClickListenerImpl setValue(EventClickHandler value) {
            this.value = value;
            return (value == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClick(arg0);
        }
    }
    /**
     * Same pattern for the connection-name edit handler.
     */
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        private EventClickHandler value;
        public OnClickListenerImpl3 setValue(EventClickHandler value) {
            this.value = value;
            return (value == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClick(arg0);
        }
    }
    /**
     * Same pattern for the host-url edit handler.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private EventClickHandler value;
        public OnClickListenerImpl2 setValue(EventClickHandler value) {
            this.value = value;
            return (value == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClick(arg0);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // vm
        com.zendavel.qfile.ui.login.editserver.EditDeviceViewModel vm = mVm;
        // vm != null
        boolean vmJavaLangObjectNull = false;

        // Clicks on btnSave arrive here, and only sourceId 1 exists. With no vm bound the click is
        // ignored.
        vmJavaLangObjectNull = (vm) != (null);
        if (vmJavaLangObjectNull) {

            // Save is delegated entirely to the vm. The button itself is enabled or disabled from
            // vm.isSaveEnable.
            vm.onSaveClick();
        }
    }
}
