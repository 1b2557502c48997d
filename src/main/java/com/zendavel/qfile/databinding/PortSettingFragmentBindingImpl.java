/*
 * Binds the port-settings layout to an AutoPortCtrl and to four plain variables, in both
 * directions. Setters and LiveData change callbacks each set a bit in mDirtyFlags and request a
 * rebind. executeBindings later snapshots and clears those bits, then pushes only the affected
 * values into the switch, the two port text views, two LinearLayouts' visibility and the included
 * connection-switch binding. The reverse path runs through three InverseBindingListener fields,
 * which copy the switch state and both texts back into the controller's MutableLiveData, and
 * through one click callback that calls triggerSwitch. The included binding is invalidated,
 * queried for pending work, given the lifecycle owner and executed together with this one.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

public class PortSettingFragmentBindingImpl extends PortSettingFragmentBinding implements com.zendavel.qfile.generated.callback.OnClickListener.Listener {

    /**
     * Describes the one included layout: layout slot 1 (mboundView1) holds
     * user_prefer_login_method_switch, and its binding is stored in bindings[8] of the 9-slot
     * array that mapBindings fills.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(1, 
            new String[] {"user_prefer_login_method_switch"},
            new int[] {8},
            new int[] {com.zendavel.qfile.R.layout.user_prefer_login_method_switch});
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
    /**
     * Created once in the constructor with source id 1; clicks on it reach
     * _internalCallbackOnClick.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback34;
    // listeners
    private InverseBindingListener mboundView3androidCheckedAttrChanged = new InverseBindingListener() {
        // Runs when the switch's checked state changes and writes the new state into
        // autoPortCtrl.useAutoPort. When the controller or its LiveData is null, the change is
        // dropped without error.
        @Override
        public void onChange() {
            // Inverse of autoPortCtrl.useAutoPort.getValue()
            //         is autoPortCtrl.useAutoPort.setValue(InverseMethod(autoPortCtrl.useAutoPort.getValue()))
            boolean autoPortCtrlUseAutoPortGetValue = mboundView3.isChecked();
            // localize variables for thread safety
            // autoPortCtrl
            com.zendavel.qfile.ui.viewmodels.AutoPortCtrl autoPortCtrl = mAutoPortCtrl;
            
            // autoPortCtrl.useAutoPort.setValue(InverseMethod(autoPortCtrl.useAutoPort.getValue()))
            if ((autoPortCtrl != null ? true : false)) {
                androidx.lifecycle.MutableLiveData<java.lang.Boolean> autoPortCtrlUseAutoPort = autoPortCtrl.getUseAutoPort();
                if ((autoPortCtrlUseAutoPort != null ? true : false)) {
                    
                    // setValue notifies the observer registered as local field 3, which sets bit
                    // 0x8 and schedules a rebind that writes the same value back to the switch.
                    autoPortCtrlUseAutoPort.setValue(
                        ((java.lang.Boolean) (autoPortCtrlUseAutoPortGetValue))
                    );
                }
            }
        }
    };
    private InverseBindingListener tvLanPortandroidTextAttrChanged = new InverseBindingListener() {
        // Copies tvLanPort's text into autoPortCtrl.userInputInternalPort. Nothing is written when
        // the controller or that LiveData is null.
        @Override
        public void onChange() {
            // Inverse of autoPortCtrl.userInputInternalPort.getValue()
            //         is autoPortCtrl.userInputInternalPort.setValue(InverseMethod(autoPortCtrl.userInputInternalPort.getValue()))
            java.lang.String tvLanPortandroidTextGetTextString = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(tvLanPort);
            // localize variables for thread safety
            // autoPortCtrl
            com.zendavel.qfile.ui.viewmodels.AutoPortCtrl autoPortCtrl = mAutoPortCtrl;
            
            // autoPortCtrl.userInputInternalPort.setValue(InverseMethod(autoPortCtrl.userInputInternalPort.getValue()))
            if ((autoPortCtrl != null ? true : false)) {
                androidx.lifecycle.MutableLiveData<java.lang.String> autoPortCtrlUserInputInternalPort = autoPortCtrl.getUserInputInternalPort();
                if ((autoPortCtrlUserInputInternalPort != null ? true : false)) {
                    
                    // This notifies local field 2, so bit 0x4 is set and tvLanPort is rebound with
                    // the text it already shows.
                    autoPortCtrlUserInputInternalPort.setValue(
                        ((java.lang.String) (tvLanPortandroidTextGetTextString))
                    );
                }
            }
        }
    };
    private InverseBindingListener tvWanPortandroidTextAttrChanged = new InverseBindingListener() {
        // Copies tvWanPort's text into autoPortCtrl.userInputExternalPort, which is the external
        // port, not the internal one fed by tvLanPort.
        @Override
        public void onChange() {
            // Inverse of autoPortCtrl.userInputExternalPort.getValue()
            //         is autoPortCtrl.userInputExternalPort.setValue(InverseMethod(autoPortCtrl.userInputExternalPort.getValue()))
            java.lang.String tvWanPortandroidTextGetTextString = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(tvWanPort);
            // localize variables for thread safety
            
            // autoPortCtrl
            com.zendavel.qfile.ui.viewmodels.AutoPortCtrl autoPortCtrl = mAutoPortCtrl;
            // autoPortCtrl.userInputExternalPort.setValue(InverseMethod(autoPortCtrl.userInputExternalPort.getValue()))
            if ((autoPortCtrl != null ? true : false)) {
                androidx.lifecycle.MutableLiveData<java.lang.String> autoPortCtrlUserInputExternalPort = autoPortCtrl.getUserInputExternalPort();
                if ((autoPortCtrlUserInputExternalPort != null ? true : false)) {
                    
                    autoPortCtrlUserInputExternalPort.setValue(
                        ((java.lang.String) (tvWanPortandroidTextGetTextString))
                    );
                }
            }
        }
    };

    /**
     * Pending-change bits, guarded by synchronized(this): 0x1 external-port LiveData, 0x2 included
     * binding, 0x4 internal-port LiveData, 0x8 useAutoPort LiveData, 0x10 showSelectConnection,
     * 0x20 autoPortCtrl, 0x40 switch handler, 0x80 current connection method, 0x100 full rebind.
     * The all-ones start value is replaced by 0x100 when the constructor calls invalidateAll.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public PortSettingFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and fills a 9-element array with the tagged views and the
        // included binding; the private constructor then unpacks that array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private PortSettingFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 is the number of observable local fields and matches localFieldId 0 to 3 in
        // onFieldChange. bindings[8] is the included switch binding, and bindings[5] and
        // bindings[7] become tvLanPort and tvWanPort.
        super(bindingComponent, root, 4
            , (com.zendavel.qfile.databinding.UserPreferLoginMethodSwitchBinding) bindings[8]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[7]
            );
        // Makes this binding the container of the included one, so rebind requests from the
        // include are routed through this binding.
        setContainedBinding(this.includeConnectionSwitch);
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        // Clears the marker tag that mapBindings used to locate each view.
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
        setRootTag(root);
        // listeners
        mCallback34 = new com.zendavel.qfile.generated.callback.OnClickListener(this, 1);
        // Schedules the first full rebind with bit 0x100, which also installs the listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 0x100, not every bit. Each mask tested in executeBindings (0x110,
                // 0x12d, 0x121, 0x124, 0x128, 0x140, 0x180, 0x100) contains 0x100, so every block
                // still runs.
                mDirtyFlags = 0x100L;
        }
        // The include keeps its own dirty state, so it must be invalidated separately.
        includeConnectionSwitch.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Work is pending if any bit of this binding is set or if the included binding still has
        // work.
        if (includeConnectionSwitch.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Maps numeric variable ids to typed setters. An unknown id changes nothing and returns
        // false; a value of the wrong type throws ClassCastException at the cast.
        boolean variableSet = true;
        if (166 == variableId) {
            setShowSelectConnection((java.lang.Boolean) variable);
        }
        else if (10 == variableId) {
            setAutoPortCtrl((com.zendavel.qfile.ui.viewmodels.AutoPortCtrl) variable);
        }
        else if (28 == variableId) {
            setConnectionSwitchHandler((com.zendavel.qfile.ui.databind.SwitchHandler) variable);
        }
        else if (32 == variableId) {
            setCurrentConnectionMethod((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setShowSelectConnection(@Nullable java.lang.Boolean ShowSelectConnection) {
        // Stores the value, sets bit 0x10, notifies property observers with id 166 and then
        // requests a rebind. The three setters below follow the same order with bits 0x20, 0x40
        // and 0x80.
        this.mShowSelectConnection = ShowSelectConnection;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(166);
        super.requestRebind();
    }
    public void setAutoPortCtrl(@Nullable com.zendavel.qfile.ui.viewmodels.AutoPortCtrl AutoPortCtrl) {
        this.mAutoPortCtrl = AutoPortCtrl;
        synchronized(this) {
            // Bit 0x20 belongs to masks 0x121, 0x124 and 0x128, so a new controller rereads and
            // re-registers all three of its LiveData fields.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }
    public void setConnectionSwitchHandler(@Nullable com.zendavel.qfile.ui.databind.SwitchHandler ConnectionSwitchHandler) {
        this.mConnectionSwitchHandler = ConnectionSwitchHandler;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }
    public void setCurrentConnectionMethod(@Nullable java.lang.String CurrentConnectionMethod) {
        this.mCurrentConnectionMethod = CurrentConnectionMethod;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(32);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so that LiveData observation inside the included binding follows the same
        // lifecycle as this one.
        includeConnectionSwitch.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration (0 external port, 2
        // internal port, 3 useAutoPort), or 1 for the included binding. Returning true means a
        // rebind is needed; any other slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeAutoPortCtrlUserInputExternalPort((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeIncludeConnectionSwitch((com.zendavel.qfile.databinding.UserPreferLoginMethodSwitchBinding) object, fieldId);
            case 2 :
                return onChangeAutoPortCtrlUserInputInternalPort((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeAutoPortCtrlUseAutoPort((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAutoPortCtrlUserInputExternalPort(androidx.lifecycle.MutableLiveData<java.lang.String> AutoPortCtrlUserInputExternalPort, int fieldId) {
        // Only fieldId 0 sets bit 0x1; any other id is reported as no change.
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
    private boolean onChangeAutoPortCtrlUserInputInternalPort(androidx.lifecycle.MutableLiveData<java.lang.String> AutoPortCtrlUserInputInternalPort, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAutoPortCtrlUseAutoPort(androidx.lifecycle.MutableLiveData<java.lang.Boolean> AutoPortCtrlUseAutoPort, int fieldId) {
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
        // Copies and clears the bits under the lock, so a setter that runs during this pass sets
        // fresh bits for the next pass and its change is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String autoPortCtrlUserInputExternalPortGetValue = null;
        java.lang.Boolean showSelectConnection = mShowSelectConnection;
        com.zendavel.qfile.ui.viewmodels.AutoPortCtrl autoPortCtrl = mAutoPortCtrl;
        java.lang.String autoPortCtrlUserInputInternalPortGetValue = null;
        com.zendavel.qfile.ui.databind.SwitchHandler connectionSwitchHandler = mConnectionSwitchHandler;
        boolean autoPortCtrlUseAutoPortGetValue = false;
        java.lang.String currentConnectionMethod = mCurrentConnectionMethod;
        int boolCellularInt = 0;
        androidx.lifecycle.MutableLiveData<java.lang.String> autoPortCtrlUserInputExternalPort = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> autoPortCtrlUseAutoPort = null;
        int androidxDatabindingViewDataBindingSafeUnboxBoolCellularInt = 0;
        boolean androidxDatabindingViewDataBindingSafeUnboxShowSelectConnection = false;
        androidx.lifecycle.MutableLiveData<java.lang.String> autoPortCtrlUserInputInternalPort = null;

        // safeUnbox turns a null showSelectConnection into false.
        if ((dirtyFlags & 0x110L) != 0) {

                // read androidx.databinding.ViewDataBinding.safeUnbox(showSelectConnection)
                androidxDatabindingViewDataBindingSafeUnboxShowSelectConnection = androidx.databinding.ViewDataBinding.safeUnbox(showSelectConnection);
        }
        // 0x12d is the union of the three controller masks below (0x121 | 0x124 | 0x128), so none
        // of the controller's LiveData is read unless one of them applies.
        if ((dirtyFlags & 0x12dL) != 0) {


            if ((dirtyFlags & 0x121L) != 0) {

                    // read autoPortCtrl != null ? autoPortCtrl.userInputExternalPort : null
                    autoPortCtrlUserInputExternalPort = ((autoPortCtrl != null) ? autoPortCtrl.getUserInputExternalPort() : null);

                    // Re-registers local field 0 on the LiveData of the current controller. With a
                    // null controller the slot is unregistered and tvWanPort later receives null.
                    updateLiveDataRegistration(0, autoPortCtrlUserInputExternalPort);


                    if (autoPortCtrlUserInputExternalPort != null) {
                        // read autoPortCtrl.userInputExternalPort.getValue()
                        autoPortCtrlUserInputExternalPortGetValue = autoPortCtrlUserInputExternalPort.getValue();
                    }
            }
            if ((dirtyFlags & 0x124L) != 0) {

                    // read autoPortCtrl != null ? autoPortCtrl.userInputInternalPort : null
                    autoPortCtrlUserInputInternalPort = ((autoPortCtrl != null) ? autoPortCtrl.getUserInputInternalPort() : null);

                    // Same re-registration for slot 2, so typing into tvLanPort reaches
                    // onFieldChange case 2.
                    updateLiveDataRegistration(2, autoPortCtrlUserInputInternalPort);


                    if (autoPortCtrlUserInputInternalPort != null) {
                        // read autoPortCtrl.userInputInternalPort.getValue()
                        autoPortCtrlUserInputInternalPortGetValue = autoPortCtrlUserInputInternalPort.getValue();
                    }
            }
            if ((dirtyFlags & 0x128L) != 0) {

                    // read autoPortCtrl != null ? autoPortCtrl.useAutoPort : null
                    autoPortCtrlUseAutoPort = ((autoPortCtrl != null) ? autoPortCtrl.getUseAutoPort() : null);

                    // Slot 3 tracks useAutoPort, which drives both the switch and the two
                    // visibilities.
                    updateLiveDataRegistration(3, autoPortCtrlUseAutoPort);


                    if (autoPortCtrlUseAutoPort != null) {
                        // read androidx.databinding.ViewDataBinding.safeUnbox(autoPortCtrl.useAutoPort.getValue())
                        autoPortCtrlUseAutoPortGetValue = androidx.databinding.ViewDataBinding.safeUnbox(autoPortCtrlUseAutoPort.getValue());
                    }
                    if ((dirtyFlags & 0x128L) != 0) {
                        if (autoPortCtrlUseAutoPortGetValue) {
                            dirtyFlags |= 0x400L;
                        }
                        else {
                            dirtyFlags |= 0x200L;
                        }
                    }


                    // 8 is View.GONE and 0 is View.VISIBLE. For example, useAutoPort true gives 8
                    // and hides mboundView4 and mboundView6, while false or null gives 0 and shows
                    // them.
                    androidxDatabindingViewDataBindingSafeUnboxBoolCellularInt = (autoPortCtrlUseAutoPortGetValue) ? 8 : 0;
                    // read androidx.databinding.ViewDataBinding.safeUnbox(autoPortCtrl.useAutoPort.getValue()) ? View.GONE : View.VISIBLE
                    boolCellularInt = (androidxDatabindingViewDataBindingSafeUnboxBoolCellularInt);
            }
        }
        if ((dirtyFlags & 0x140L) != 0) {

                // Passing the handler to the included binding marks that binding dirty; its views
                // are updated when executeBindingsOn runs at the end of this method.
                this.includeConnectionSwitch.setSwitchHandler(connectionSwitchHandler);
        }
        if ((dirtyFlags & 0x180L) != 0) {

                this.includeConnectionSwitch.setCurrentMethod(currentConnectionMethod);
        }
        if ((dirtyFlags & 0x110L) != 0) {

            // The visibility of the included layout's root follows the unboxed
            // showSelectConnection through the project's setVisibility adapter.
            com.zendavel.qfile.ui.databind.CustomBindingsKt.setVisibility(this.includeConnectionSwitch.getRoot(), androidxDatabindingViewDataBindingSafeUnboxShowSelectConnection);
        }
        if ((dirtyFlags & 0x100L) != 0) {

            // These four listeners depend on no variable, so they are attached only when 0x100 is
            // set, that is, on the first pass or after invalidateAll.
            com.zendavel.qfile.ui.databind.CustomBindingsKt.setOnPaswordToggleClickListener(this.mboundView2, mCallback34);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView3, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView3androidCheckedAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.tvLanPort, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, tvLanPortandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.tvWanPort, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, tvWanPortandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x128L) != 0) {

            // Example: a toggle of the switch sets 0x8 through onFieldChange(3). Since 0x8 & 0x128
            // is nonzero, the checked state and both visibilities are rewritten, while 0x8 & 0x124
            // and 0x8 & 0x121 are zero and neither text is touched.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView3, autoPortCtrlUseAutoPortGetValue);
            this.mboundView4.setVisibility(boolCellularInt);
            this.mboundView6.setVisibility(boolCellularInt);
        }
        if ((dirtyFlags & 0x124L) != 0) {

            // TextViewBindingAdapter.setText leaves the view unchanged when the text is equal, so
            // the value echoed back from tvLanPortandroidTextAttrChanged does not start another
            // change cycle.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvLanPort, autoPortCtrlUserInputInternalPortGetValue);
        }
        if ((dirtyFlags & 0x121L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvWanPort, autoPortCtrlUserInputExternalPortGetValue);
        }
        // Runs the included binding's pending work after its handler, method and visibility were
        // set above.
        executeBindingsOn(includeConnectionSwitch);
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // androidx.databinding.ViewDataBinding.safeUnbox(autoPortCtrl != null ? true : false)
        boolean androidxDatabindingViewDataBindingSafeUnboxAutoPortCtrlNotNull = false;
        // autoPortCtrl != null ? true : false
        boolean autoPortCtrlNotNull = false;
        // autoPortCtrl
        com.zendavel.qfile.ui.viewmodels.AutoPortCtrl autoPortCtrl = mAutoPortCtrl;



        // sourceId is not checked because mCallback34 is the only callback and it has id 1. With a
        // null controller, the click does nothing.
        autoPortCtrlNotNull = (autoPortCtrl != null);
        androidxDatabindingViewDataBindingSafeUnboxAutoPortCtrlNotNull = androidx.databinding.ViewDataBinding.safeUnbox(autoPortCtrlNotNull);
        if (androidxDatabindingViewDataBindingSafeUnboxAutoPortCtrlNotNull) {
            // autoPortCtrl.triggerSwitch()
            autoPortCtrl.triggerSwitch();
        }
    }
}
