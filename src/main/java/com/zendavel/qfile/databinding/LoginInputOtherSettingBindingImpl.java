/*
 * Binds the login screen's extra connection settings layout to a LoginInputVm and five other
 * variables, and keeps the views and the model in step in both directions. Setters and LiveData
 * callbacks OR bits into mDirtyFlags and request a rebind. executeBindings later takes and clears
 * those bits under the lock, then updates only the views whose bits are set. Three inverse
 * listeners write the switch state and the two port texts back into the vm's MutableLiveData, and
 * that change returns through onFieldChange. The two included layouts share this binding's
 * lifecycle owner, are invalidated with it and are executed after it on each pass.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zendavel.qfile.R;
import com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt;
import com.lanmetro.base.uiv2.login.binding.CustomBindingsKt;

/**
 * Implements the click Listener so that a single click on mboundView2 ends up in
 * _internalCallbackOnClick.
 */
public class LoginInputOtherSettingBindingImpl extends LoginInputOtherSettingBinding implements com.zendavel.qfile.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Ten binding slots. The two included layouts sit under the LinearLayout in slot 1 and are
        // stored in slots 8 and 9, which the private constructor casts to the include bindings.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(10);
        sIncludes.setIncludes(1, 
            new String[] {"setting_base_two_line_switch_small_title", "user_prefer_login_method_switch"},
            new int[] {8, 9},
            new int[] {R.layout.setting_base_two_line_switch_small_title,
                R.layout.user_prefer_login_method_switch});
        // No extra views are looked up by id, so only tagged views fill the bindings array.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.core.widget.NestedScrollView mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    private final android.widget.LinearLayout mboundView2;
    @NonNull
    private final androidx.appcompat.widget.SwitchCompat mboundView3;
    @NonNull
    private final android.widget.LinearLayout mboundView4;
    @NonNull
    private final android.widget.LinearLayout mboundView6;
    // listeners
    private final android.view.View.OnClickListener mCallback3;
    /**
     * Reads the switch's checked state and stores it in vm.useAutoPort. With no vm or no LiveData,
     * the user's change is dropped. The store triggers onChangeVmUseAutoPort, which schedules the
     * switch and the port rows to be refreshed.
     */
    private androidx.databinding.InverseBindingListener mboundView3androidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of vm.useAutoPort
            boolean vmUseAutoPortJava = mboundView3.isChecked();
            com.zendavel.qfile.ui.login.input.LoginInputFragment.LoginInputVm vm = mVm;
            androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmUseAutoPort = null;
            boolean vmJavaNull = false;

            vmJavaNull = (vm) != (null);
            if (vmJavaNull) {
                vmUseAutoPort = vm.getUseAutoPort();
                if (vmUseAutoPort != null) {
                    vmUseAutoPort.setValue(((java.lang.Boolean) (vmUseAutoPortJava)));
                }
            }
        }
    };
    /**
     * Copies tvLanPort's text into vm.userInputInternalPort so the view model sees each edit.
     * Nothing is written while vm or its LiveData is null.
     */
    private androidx.databinding.InverseBindingListener tvLanPortandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of vm.userInputInternalPort
            java.lang.String vmUserInputInternalPortJava = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(tvLanPort);
            com.zendavel.qfile.ui.login.input.LoginInputFragment.LoginInputVm vm = mVm;
            androidx.lifecycle.MutableLiveData<java.lang.String> vmUserInputInternalPort = null;
            boolean vmJavaNull = false;

            vmJavaNull = (vm) != (null);
            if (vmJavaNull) {
                vmUserInputInternalPort = vm.getUserInputInternalPort();
                if (vmUserInputInternalPort != null) {
                    vmUserInputInternalPort.setValue(((java.lang.String) (vmUserInputInternalPortJava)));
                }
            }
        }
    };
    /**
     * Same as the LAN listener, but for tvWanPort and vm.userInputExternalPort.
     */
    private androidx.databinding.InverseBindingListener tvWanPortandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of vm.userInputExternalPort
            java.lang.String vmUserInputExternalPortJava = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(tvWanPort);
            com.zendavel.qfile.ui.login.input.LoginInputFragment.LoginInputVm vm = mVm;
            androidx.lifecycle.MutableLiveData<java.lang.String> vmUserInputExternalPort = null;
            boolean vmJavaNull = false;

            vmJavaNull = (vm) != (null);
            if (vmJavaNull) {
                vmUserInputExternalPort = vm.getUserInputExternalPort();
                if (vmUserInputExternalPort != null) {
                    vmUserInputExternalPort.setValue(((java.lang.String) (vmUserInputExternalPortJava)));
                }
            }
        }
    };
    // Dirty Flags
    private long mDirtyFlags = -1L;

    public LoginInputOtherSettingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root for the 10 slots described by sIncludes before the private
        // constructor wires them up.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private LoginInputOtherSettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 5 is the number of observed slots and matches cases 0 to 4 in onFieldChange. bindings[5]
        // and bindings[7] become tvLanPort and tvWanPort.
        super(bindingComponent, root, 5
            , (com.zendavel.qfile.databinding.SettingBaseTwoLineSwitchSmallTitleBinding) bindings[8]
            , (com.zendavel.qfile.databinding.UserPreferLoginMethodSwitchBinding) bindings[9]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[7]
            );
        // Registers the includes as slots 0 and 1 so that their changes reach onFieldChange and
        // mark bits 0x1 and 0x2.
        setContainedBinding(this.includeAutoDetectBestConnectionSwitch);
        setContainedBinding(this.includeConnectionSwitch);
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        // Clearing the tag removes the marker that mapBindings used to find this view.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (androidx.appcompat.widget.SwitchCompat) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView6 = (android.widget.LinearLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.tvLanPort.setTag(null);
        this.tvWanPort.setTag(null);
        // Tags the root with this binding so that a later bind on the same view can find it.
        setRootTag(root);
        // listeners
        mCallback3 = new com.zendavel.qfile.generated.callback.OnClickListener(this, 1);
        // Replaces the initial all-ones flags with the full-rebind bit and schedules the first
        // pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning instead of OR-ing drops any pending bits. No update is lost, because
                // 0x400 matches every mask tested in executeBindings (0x420, 0x49c, 0x600 and the
                // rest).
                mDirtyFlags = 0x400L;
        }
        // The includes keep their own flags, so they are invalidated separately.
        includeAutoDetectBestConnectionSwitch.invalidateAll();
        includeConnectionSwitch.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // This binding's own bits are checked first under the lock, and the includes are asked
            // only when those bits are clear.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (includeAutoDetectBestConnectionSwitch.hasPendingBindings()) {
            return true;
        }
        if (includeConnectionSwitch.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Each known id goes to its typed setter, and the cast throws ClassCastException on a
        // wrong object type. Unknown ids leave everything unchanged and return false.
        if (265 == variableId) {
            setShowSelectConnection((java.lang.Boolean) variable);
        }
        else if (50 == variableId) {
            setConnectionSwitchHandler((com.zendavel.qfile.ui.databind.SwitchHandler) variable);
        }
        else if (334 == variableId) {
            setVm((com.zendavel.qfile.ui.login.input.LoginInputFragment.LoginInputVm) variable);
        }
        else if (54 == variableId) {
            setCurrentConnectionMethod((java.lang.String) variable);
        }
        else if (14 == variableId) {
            setAutoDetectConnectionSwitchHandler((com.zendavel.qfile.ui.databind.SwitchHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setShowSelectConnection(@Nullable java.lang.Boolean ShowSelectConnection) {
        // Stores the value, marks 0x20, notifies property observers and asks for a rebind. The
        // next pass then updates only the visibility of the connection include.
        this.mShowSelectConnection = ShowSelectConnection;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(265);
        super.requestRebind();
    }
    @Override
    public void setConnectionSwitchHandler(@Nullable com.zendavel.qfile.ui.databind.SwitchHandler ConnectionSwitchHandler) {
        // Marks 0x40, so executeBindings passes the handler to includeConnectionSwitch.
        this.mConnectionSwitchHandler = ConnectionSwitchHandler;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(50);
        super.requestRebind();
    }
    @Override
    public void setVm(@Nullable com.zendavel.qfile.ui.login.input.LoginInputFragment.LoginInputVm Vm) {
        // Marks 0x80, which passes every vm-dependent mask. The click event, both port texts and
        // the auto-port state are read again, and the LiveData observers move to the new vm's
        // objects.
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(334);
        super.requestRebind();
    }
    @Override
    public void setCurrentConnectionMethod(@Nullable java.lang.String CurrentConnectionMethod) {
        // Marks 0x100, so only the current method of includeConnectionSwitch is refreshed.
        this.mCurrentConnectionMethod = CurrentConnectionMethod;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(54);
        super.requestRebind();
    }
    @Override
    public void setAutoDetectConnectionSwitchHandler(@Nullable com.zendavel.qfile.ui.databind.SwitchHandler AutoDetectConnectionSwitchHandler) {
        // Marks 0x200, so only the handler of includeAutoDetectBestConnectionSwitch is refreshed.
        this.mAutoDetectConnectionSwitchHandler = AutoDetectConnectionSwitchHandler;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // The includes get the same owner so that their LiveData-driven bindings follow the same
        // lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        includeAutoDetectBestConnectionSwitch.setLifecycleOwner(lifecycleOwner);
        includeConnectionSwitch.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to setContainedBinding or updateLiveDataRegistration: 0
        // and 1 are the includes, and 2 to 4 are the port and auto-port LiveData. Returning true
        // tells the base class that a rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeIncludeAutoDetectBestConnectionSwitch((com.zendavel.qfile.databinding.SettingBaseTwoLineSwitchSmallTitleBinding) object, fieldId);
            case 1 :
                return onChangeIncludeConnectionSwitch((com.zendavel.qfile.databinding.UserPreferLoginMethodSwitchBinding) object, fieldId);
            case 2 :
                return onChangeVmUserInputInternalPort((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeVmUserInputExternalPort((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeVmUseAutoPort((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIncludeAutoDetectBestConnectionSwitch(com.zendavel.qfile.databinding.SettingBaseTwoLineSwitchSmallTitleBinding IncludeAutoDetectBestConnectionSwitch, int fieldId) {
        // Only fieldId 0, a change of the whole object, marks a bit. Changes to any other property
        // id are ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIncludeConnectionSwitch(com.zendavel.qfile.databinding.UserPreferLoginMethodSwitchBinding IncludeConnectionSwitch, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmUserInputInternalPort(androidx.lifecycle.MutableLiveData<java.lang.String> VmUserInputInternalPort, int fieldId) {
        // Marks 0x4, so the next pass refreshes only tvLanPort. For example, flags 0x4 pass the
        // masks 0x49c and 0x484, but not 0x480, 0x488 or 0x490.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmUserInputExternalPort(androidx.lifecycle.MutableLiveData<java.lang.String> VmUserInputExternalPort, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Marks 0x8, so the next pass refreshes only tvWanPort.
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmUseAutoPort(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmUseAutoPort, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Marks 0x10, which drives the switch state and the visibility of both port
                    // rows.
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bits: 0x1 and 0x2 are the includes, 0x4 the internal port, 0x8 the external port, 0x10
     * useAutoPort, 0x20 showSelectConnection, 0x40 the connection handler, 0x80 vm, 0x100 the
     * current method, 0x200 the auto-detect handler and 0x400 a full rebind.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are taken and cleared under the lock, so changes that arrive during this pass
        // set fresh bits for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field/variable name
        java.lang.Boolean showSelectConnection = mShowSelectConnection;
        // field/variable name
        com.zendavel.qfile.ui.databind.SwitchHandler connectionSwitchHandler = mConnectionSwitchHandler;
        // field/variable name
        com.zendavel.qfile.ui.login.input.LoginInputFragment.LoginInputVm vm = mVm;
        // field/variable name
        java.lang.String currentConnectionMethod = mCurrentConnectionMethod;
        // field/variable name
        com.zendavel.qfile.ui.databind.SwitchHandler autoDetectConnectionSwitchHandler = mAutoDetectConnectionSwitchHandler;
        boolean showSelectConnectionUnboxed = false;
        com.zendavel.qfile.ui.databind.EventClickHandler vmSelectConnectionMethodClickEvent = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmUserInputInternalPort = null;
        java.lang.String vmUserInputInternalPortGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmUserInputExternalPort = null;
        java.lang.String vmUserInputExternalPortGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmUseAutoPort = null;
        boolean vmUseAutoPortVmUseAutoPortGetValueJava = false;
        int trueViewGONEViewVISIBLE = 0;

        // A null showSelectConnection unboxes to false.
        if ((dirtyFlags & 0x420L) != 0) {
                // read showSelectConnection
                showSelectConnectionUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(showSelectConnection);
        }
        // 0x49c groups the vm bit, the three LiveData bits and the full-rebind bit, and each inner
        // block narrows the check to one of them.
        if ((dirtyFlags & 0x49cL) != 0) {
            if ((dirtyFlags & 0x480L) != 0) {
                if (vm != null) {
                    // read vm.getSelectConnectionMethodClickEvent()
                    vmSelectConnectionMethodClickEvent = vm.getSelectConnectionMethodClickEvent();
                }
            }
            if ((dirtyFlags & 0x484L) != 0) {

                    if (vm != null) {
                        // read vm.getUserInputInternalPort()
                        vmUserInputInternalPort = vm.getUserInputInternalPort();
                    }
                    // Observes the current LiveData in slot 2 and drops any older one. With a null
                    // vm, the slot is cleared and the text is set to null.
                    updateLiveDataRegistration(2, vmUserInputInternalPort);

                    if (vmUserInputInternalPort != null) {
                        // read vm.userInputInternalPort.getValue()
                        vmUserInputInternalPortGetValue = vmUserInputInternalPort.getValue();
                    }
            }
            if ((dirtyFlags & 0x488L) != 0) {

                    if (vm != null) {
                        // read vm.getUserInputExternalPort()
                        vmUserInputExternalPort = vm.getUserInputExternalPort();
                    }
                    // The same re-registration, in slot 3, for the external port.
                    updateLiveDataRegistration(3, vmUserInputExternalPort);

                    if (vmUserInputExternalPort != null) {
                        // read vm.userInputExternalPort.getValue()
                        vmUserInputExternalPortGetValue = vmUserInputExternalPort.getValue();
                    }
            }
            if ((dirtyFlags & 0x490L) != 0) {

                    if (vm != null) {
                        // read vm.getUseAutoPort()
                        vmUseAutoPort = vm.getUseAutoPort();
                    }
                    // The same re-registration, in slot 4, for useAutoPort.
                    updateLiveDataRegistration(4, vmUseAutoPort);

                    // read vm.useAutoPort.getValue()
                    vmUseAutoPortVmUseAutoPortGetValueJava = androidx.databinding.ViewDataBinding.safeUnbox(vmUseAutoPort != null ? vmUseAutoPort.getValue() : null);
                if((dirtyFlags & 0x490L) != 0) {
                    if(vmUseAutoPortVmUseAutoPortGetValueJava) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
                    // the port inputs are hidden while the automatic port is used
                    trueViewGONEViewVISIBLE = ((vmUseAutoPortVmUseAutoPortGetValueJava) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
        }

        // Runs only on a full rebind, so the static titles, the click listener and the three
        // inverse listeners are installed once rather than on every change.
        if ((dirtyFlags & 0x400L) != 0) {
            this.includeAutoDetectBestConnectionSwitch.setBoldTitle(true);
            this.includeAutoDetectBestConnectionSwitch.setTitle(getRoot().getResources().getString(R.string.detect_available_connection_methods));
            this.includeAutoDetectBestConnectionSwitch.setSubTitle(getRoot().getResources().getString(R.string.detect_available_connection_methods_description));
            // A click on mboundView2 reaches _internalCallbackOnClick through mCallback3.
            CustomBindingsKt.setOnSingleClickListener(this.mboundView2, mCallback3);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView3, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView3androidCheckedAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.tvLanPort, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, tvLanPortandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.tvWanPort, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, tvWanPortandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x600L) != 0) {
            this.includeAutoDetectBestConnectionSwitch.setSwitchHandler(autoDetectConnectionSwitchHandler);
        }
        if ((dirtyFlags & 0x420L) != 0) {
            // The connection include's root follows the unboxed showSelectConnection flag.
            QBU_CustomBindingKt.setVisibility(this.includeConnectionSwitch.getRoot(), showSelectConnectionUnboxed);
        }
        if ((dirtyFlags & 0x440L) != 0) {
            this.includeConnectionSwitch.setSwitchHandler(connectionSwitchHandler);
        }
        if ((dirtyFlags & 0x480L) != 0) {
            this.includeConnectionSwitch.setClickHandler(vmSelectConnectionMethodClickEvent);
        }
        if ((dirtyFlags & 0x500L) != 0) {
            this.includeConnectionSwitch.setCurrentMethod(currentConnectionMethod);
        }
        if ((dirtyFlags & 0x490L) != 0) {
            // Example: useAutoPort true checks the switch and hides mboundView4 and mboundView6,
            // while false or null leaves the switch unchecked and shows them.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView3, vmUseAutoPortVmUseAutoPortGetValueJava);
            this.mboundView4.setVisibility(trueViewGONEViewVISIBLE);
            this.mboundView6.setVisibility(trueViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x484L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvLanPort, vmUserInputInternalPortGetValue);
        }
        if ((dirtyFlags & 0x488L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvWanPort, vmUserInputExternalPortGetValue);
        }
        // The included bindings run after this pass has pushed the titles, handlers and current
        // method into them.
        executeBindingsOn(includeAutoDetectBestConnectionSwitch);
        executeBindingsOn(includeConnectionSwitch);
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.zendavel.qfile.ui.login.input.LoginInputFragment.LoginInputVm vm = mVm;
        boolean vmJavaNull = false;

        vmJavaNull = (vm) != (null);
        // With no vm, the click does nothing.
        if (vmJavaNull) {
            vm.triggerAutoPortSwitch();
        }
    }
}
