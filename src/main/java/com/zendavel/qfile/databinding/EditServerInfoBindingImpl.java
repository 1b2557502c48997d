/*
 * Keeps the edit-server screen in step with an EditDeviceViewModel through the Android data
 * binding library, moving values in both directions. Changes to observed objects reach
 * onFieldChange, which only records dirty bits. executeBindings later snapshots and clears those
 * bits, re-reads just the affected view model LiveData, re-registers each one in its slot and
 * pushes the values into the rows, switches and save button, then runs each included row's own
 * bindings. User edits flow back through two row-subtitle listeners and two switch listeners that
 * write into the view model's LiveData, while four click callbacks with fixed source ids go
 * through _internalCallbackOnClick to view model actions. Rebinds are scheduled by setVm, by
 * invalidateAll (which the constructor also calls) or by a registered change, and the methods that
 * touch mDirtyFlags do so under the instance lock.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.databind.CustomBindingsKt;
import com.zendavel.qfile.ui.databind.EventClickHandler;
import com.zendavel.qfile.ui.login.editserver.EditDeviceViewModel;

/**
 * Binds EditDeviceViewModel to the edit-server screen: ten included two-line rows, two switches, the
 * save button and the delete text. Dirty bit n (n = 0..23) marks the object observed under local
 * field id n, so 0x8000 is slot 15, vm.url. 0x1000000 marks a new vm and 0x4000000 a full
 * invalidate. Every per-field mask also carries those two bits, e.g. 0x5000002 = 0x4000000 |
 * 0x1000000 | 0x2 for vm.isSecureLogin().
 */
public class EditServerInfoBindingImpl extends EditServerInfoBinding implements com.zendavel.qfile.generated.callback.OnClickListener.Listener {

    /**
     * Tells mapBindings where included row layouts sit in the inflated tree. For a parent view
     * index it lists the include tags, the slots in the 18-entry bindings array that receive their
     * bindings, and their layout resources.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps views that have an id but no binding expression to their slot in the bindings array;
     * here only save_group, placed at slot 17.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // 18 is the length of the bindings array. Slot 0 is the root, 1 to 6 hold the directly
        // bound views, 7 to 16 the included rows and 17 the save group, matching the casts in the
        // private constructor.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(18);
        // The six base_2line_item rows are included under the view at slot 1 (mFirstSection) and
        // get slots 7 to 12 in array order, so the three parallel arrays must stay the same
        // length.
        sIncludes.setIncludes(1, 
            new String[] {"base_2line_item", "base_2line_item", "base_2line_item", "base_2line_item", "base_2line_item", "base_2line_item"},
            new int[] {7, 8, 9, 10, 11, 12},
            new int[] {com.zendavel.qfile.R.layout.base_2line_item, com.zendavel.qfile.R.layout.base_2line_item, com.zendavel.qfile.R.layout.base_2line_item, com.zendavel.qfile.R.layout.base_2line_item, com.zendavel.qfile.R.layout.base_2line_item, com.zendavel.qfile.R.layout.base_2line_item});
        // The four equal-size rows are included under slot 4 (mDeleteSection) and take slots 13 to
        // 16, directly after the first section's rows.
        sIncludes.setIncludes(4, 
            new String[] {"base_2line_item_equal_size", "base_2line_item_equal_size", "base_2line_item_equal_size", "base_2line_item_equal_size"},
            new int[] {13, 14, 15, 16},
            new int[] {com.zendavel.qfile.R.layout.base_2line_item_equal_size, com.zendavel.qfile.R.layout.base_2line_item_equal_size, com.zendavel.qfile.R.layout.base_2line_item_equal_size, com.zendavel.qfile.R.layout.base_2line_item_equal_size});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.save_group, 17);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mRootLayout;
    @NonNull
    private final androidx.appcompat.widget.LinearLayoutCompat mFirstSection;
    @NonNull
    private final androidx.appcompat.widget.SwitchCompat mSecureLoginSwitch;
    @NonNull
    private final androidx.appcompat.widget.SwitchCompat mRememberPasswordSwitch;
    @NonNull
    private final androidx.appcompat.widget.LinearLayoutCompat mDeleteSection;
    @NonNull
    private final android.widget.TextView mDeleteText;
    // OnClickListener
    private final android.view.View.OnClickListener mSaveClickCallback;
    private final android.view.View.OnClickListener mConnectMethodClickCallback;
    private final android.view.View.OnClickListener mAutoPortClickCallback;
    private final android.view.View.OnClickListener mDeleteCallback;
    // cached listeners for the view model's click events
    private OnClickListenerImpl3 mVmEditHostUrlEventOnClickListener;
    private OnClickListenerImpl mVmEditNicknameEventOnClickListener;
    private OnClickListenerImpl2 mVmEditPasswordEventOnClickListener;
    private OnClickListenerImpl1 mVmEditUsernameEventOnClickListener;
    // old value for inverse listeners
    private androidx.databinding.InverseBindingListener mOldConnectionNameSubTitleListener;
    /**
     * Like the field above, this holds the inverse listener last attached to its row (the ip row
     * here, the connection-name row above), so setBindingInverseListener can compare and detach
     * it. Both stay null until the first full bind stores them at its end.
     */
    private androidx.databinding.InverseBindingListener mOldIpSubTitleListener;
    // inverse binding listeners
    private androidx.databinding.ViewDataBinding.PropertyChangedInverseListener connectionNameSubTitleListener = new androidx.databinding.ViewDataBinding.PropertyChangedInverseListener(185) {
        // Fires when the connection-name row reports the property id given to this listener's
        // constructor, and copies the row's current subtitle into vm.connectionName. With no vm,
        // or with a null LiveData, the edit is dropped instead of stored.
        @Override
        public void onChange() {
            java.lang.String subTitleCallbackConnctionNameGroup = connctionNameGroup.getSubTitle();
            // Inverse of vm.connectionName
            com.zendavel.qfile.ui.login.editserver.EditDeviceViewModel vm = mVm;

            boolean vmJavaLangObjectNull = (vm) != (null);
            if (vmJavaLangObjectNull) {
                androidx.lifecycle.MutableLiveData<java.lang.String> vmConnectionName = vm.getConnectionName();

                boolean jmTrue = (vmConnectionName) != (null);
                if (jmTrue) {
                    // Once slot 21 is registered, this write comes back through onFieldChange as
                    // bit 0x200000, and the next bind pushes the same text into the row's
                    // subtitle.
                    vmConnectionName.setValue(((java.lang.String) (subTitleCallbackConnctionNameGroup)));
                }
            }
        }
    };
    /**
     * Same flow as the connection-name listener, but for the ip row: its subtitle is written into
     * vm.url, which slot 15 observes.
     */
    private androidx.databinding.ViewDataBinding.PropertyChangedInverseListener ipSubTitleListener = new androidx.databinding.ViewDataBinding.PropertyChangedInverseListener(185) {
        @Override
        public void onChange() {
            java.lang.String subTitleCallbackIpGroup = ipGroup.getSubTitle();
            // Inverse of vm.url
            com.zendavel.qfile.ui.login.editserver.EditDeviceViewModel vm = mVm;

            boolean vmJavaLangObjectNull = (vm) != (null);
            if (vmJavaLangObjectNull) {
                androidx.lifecycle.MutableLiveData<java.lang.String> vmUrl = vm.getUrl();

                boolean jmTrue = (vmUrl) != (null);
                if (jmTrue) {
                    vmUrl.setValue(((java.lang.String) (subTitleCallbackIpGroup)));
                }
            }
        }
    };
    /**
     * CompoundButtonBindingAdapter.setListeners installs this on the secure-login switch, and on
     * each checked change it stores the switch state in vm.isSecureLogin(). The value comes back
     * through slot 1, and setChecked then finds the switch already in that state, so the round
     * trip stops there.
     */
    private androidx.databinding.InverseBindingListener secureLoginCheckedListener = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of vm.isSecureLogin()
            boolean secureLoginSwitchIsChecked = mSecureLoginSwitch.isChecked();
            // vm
            com.zendavel.qfile.ui.login.editserver.EditDeviceViewModel vm = mVm;
            // vm != null
            boolean vmJavaLangObjectNull = (vm) != (null);
            if (vmJavaLangObjectNull) {
                androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmIsSecureLogin = vm.isSecureLogin();

                // vm.isSecureLogin() != null
                boolean jmTrue = (vmIsSecureLogin) != (null);
                if (jmTrue) {
                    vmIsSecureLogin.setValue(((boolean) (secureLoginSwitchIsChecked)));
                }
            }
        }
    };
    /**
     * Same round trip as the secure-login switch, for the remember-password switch and
     * vm.getRememberPassword() in slot 16. A change in that slot also recomputes the password
     * row's action hint.
     */
    private androidx.databinding.InverseBindingListener rememberPasswordCheckedListener = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of vm.getRememberPassword()
            boolean rememberPasswordSwitchIsChecked = mRememberPasswordSwitch.isChecked();
            // vm
            com.zendavel.qfile.ui.login.editserver.EditDeviceViewModel vm = mVm;
            // vm != null
            boolean vmJavaLangObjectNull = (vm) != (null);
            if (vmJavaLangObjectNull) {
                androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmRememberPassword = vm.getRememberPassword();

                // vm.getRememberPassword() != null
                boolean jmTrue = (vmRememberPassword) != (null);
                if (jmTrue) {
                    vmRememberPassword.setValue(((boolean) (rememberPasswordSwitchIsChecked)));
                }
            }
        }
    };
    // dirty flag
    private  long mDirtyFlags = -1L;
    /**
     * mapBindings walks the root view tree once with sIncludes and sViewsWithIds and returns the
     * 18-slot array, which the private constructor casts into fields.
     */
    public EditServerInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private EditServerInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 24 tells the base class how many observed-object slots to keep, one for each case 0 to
        // 23 in onFieldChange. The cast arguments go to the superclass fields in the order its
        // constructor declares them.
        super(bindingComponent, root, 24
            , (com.zendavel.qfile.databinding.Base2lineItemBinding) bindings[11]
            , (android.widget.Button) bindings[6]
            , (com.zendavel.qfile.databinding.Base2lineItemBinding) bindings[7]
            , (com.zendavel.qfile.databinding.Base2lineItemBinding) bindings[12]
            , (com.zendavel.qfile.databinding.Base2lineItemEqualSizeBinding) bindings[15]
            , (com.zendavel.qfile.databinding.Base2lineItemBinding) bindings[8]
            , (com.zendavel.qfile.databinding.Base2lineItemEqualSizeBinding) bindings[13]
            , (com.zendavel.qfile.databinding.Base2lineItemEqualSizeBinding) bindings[16]
            , (com.zendavel.qfile.databinding.Base2lineItemBinding) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[17]
            , (com.zendavel.qfile.databinding.Base2lineItemBinding) bindings[9]
            , (com.zendavel.qfile.databinding.Base2lineItemEqualSizeBinding) bindings[14]
            );
        // Each included row is registered as a child binding of this one. The same ten rows are
        // later invalidated, given the lifecycle owner and executed from this class.
        setContainedBinding(this.autoPortGroup);
        // Clears the tag that mapBindings read to find this view.
        this.btnSave.setTag(null);
        setContainedBinding(this.connctionNameGroup);
        setContainedBinding(this.connectMethodGroup);
        setContainedBinding(this.ddnsGroup);
        setContainedBinding(this.ipGroup);
        setContainedBinding(this.lanGroup);
        // bindings[0] is the root, and slots 1 to 5 are the views this class keeps privately; each
        // has its lookup tag cleared as it is taken.
        this.mRootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.mFirstSection = (androidx.appcompat.widget.LinearLayoutCompat) bindings[1];
        this.mFirstSection.setTag(null);
        this.mSecureLoginSwitch = (androidx.appcompat.widget.SwitchCompat) bindings[2];
        this.mSecureLoginSwitch.setTag(null);
        this.mRememberPasswordSwitch = (androidx.appcompat.widget.SwitchCompat) bindings[3];
        this.mRememberPasswordSwitch.setTag(null);
        this.mDeleteSection = (androidx.appcompat.widget.LinearLayoutCompat) bindings[4];
        this.mDeleteSection.setTag(null);
        this.mDeleteText = (android.widget.TextView) bindings[5];
        this.mDeleteText.setTag(null);
        setContainedBinding(this.myqnapcloudGroup);
        setContainedBinding(this.passwordGroup);
        setContainedBinding(this.usernameGroup);
        setContainedBinding(this.wanGroup);
        // Tags the root with this binding so the binding can be found again from its view.
        setRootTag(root);
        // listeners
        mSaveClickCallback = new com.zendavel.qfile.generated.callback.OnClickListener(this, 4);
        // Together with the save callback above, each callback carries a fixed source id (1 auto
        // port, 2 connect method, 3 delete, 4 save) that _internalCallbackOnClick switches on. An
        // id changed here must change in that switch too.
        mConnectMethodClickCallback = new com.zendavel.qfile.generated.callback.OnClickListener(this, 2);
        mAutoPortClickCallback = new com.zendavel.qfile.generated.callback.OnClickListener(this, 1);
        mDeleteCallback = new com.zendavel.qfile.generated.callback.OnClickListener(this, 3);
        // The field initializer left mDirtyFlags at -1. invalidateAll replaces that with the
        // single full-invalidate bit before scheduling the first bind, which sets the titles and
        // installs every listener.
        invalidateAll();
    }

    /**
     * Assigning 0x4000000 instead of OR-ing it in still loses nothing, because that bit is part of
     * every mask tested in executeBindings, so all values are read again.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4000000L;
        }
        // Each included row is invalidated as well, and then a single rebind is requested for the
        // whole tree.
        connctionNameGroup.invalidateAll();
        ipGroup.invalidateAll();
        usernameGroup.invalidateAll();
        passwordGroup.invalidateAll();
        autoPortGroup.invalidateAll();
        connectMethodGroup.invalidateAll();
        lanGroup.invalidateAll();
        wanGroup.invalidateAll();
        ddnsGroup.invalidateAll();
        myqnapcloudGroup.invalidateAll();
        requestRebind();
    }

    /**
     * Reports pending work if any dirty bit is set here or if any included row still has its own
     * pending bindings, stopping at the first hit. The lock covers only the read of mDirtyFlags,
     * not the calls into the rows.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (connctionNameGroup.hasPendingBindings()) {
            return true;
        }
        if (ipGroup.hasPendingBindings()) {
            return true;
        }
        if (usernameGroup.hasPendingBindings()) {
            return true;
        }
        if (passwordGroup.hasPendingBindings()) {
            return true;
        }
        if (autoPortGroup.hasPendingBindings()) {
            return true;
        }
        if (connectMethodGroup.hasPendingBindings()) {
            return true;
        }
        if (lanGroup.hasPendingBindings()) {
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
        return false;
    }

    /**
     * Routes a variable by id: 206 goes to setVm and 121 to setSecureLogin, and any other id
     * returns false. A value of the wrong type fails its cast with ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (206 == variableId) {
            setVm((com.zendavel.qfile.ui.login.editserver.EditDeviceViewModel) variable);
        }
        else if (121 == variableId) {
            setSecureLogin((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The new view model is stored before bit 0x1000000 is raised, so the bind that follows reads
     * it. That bit is in every per-value mask, so each LiveData is fetched again from the new vm
     * and its slot is re-registered, which drops the observers on the old one.
     */
    @Override
    public void setVm(@Nullable com.zendavel.qfile.ui.login.editserver.EditDeviceViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x1000000L;
        }
        // Uses the same id that setVariable routes to setVm. A null vm leaves every value at its
        // default (false or null) on the next bind and unregisters each LiveData slot.
        notifyPropertyChanged(206);
        super.requestRebind();
    }
    @Override
    public void setSecureLogin(@Nullable java.lang.Boolean SecureLogin) {
        this.mSecureLogin = SecureLogin;
    }

    /**
     * The base class needs the owner to observe the LiveData slots registered in executeBindings.
     * Each included row is then given the same owner.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        connctionNameGroup.setLifecycleOwner(lifecycleOwner);
        ipGroup.setLifecycleOwner(lifecycleOwner);
        usernameGroup.setLifecycleOwner(lifecycleOwner);
        passwordGroup.setLifecycleOwner(lifecycleOwner);
        autoPortGroup.setLifecycleOwner(lifecycleOwner);
        connectMethodGroup.setLifecycleOwner(lifecycleOwner);
        lanGroup.setLifecycleOwner(lifecycleOwner);
        wanGroup.setLifecycleOwner(lifecycleOwner);
        ddnsGroup.setLifecycleOwner(lifecycleOwner);
        myqnapcloudGroup.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Called when an observed object in slot localFieldId changes; each case casts the object to
     * the type registered for that slot and flags the slot's bit. Slots 0, 2, 4, 5, 6, 12, 17, 19,
     * 20 and 22 hold included rows, and the other fourteen hold view model LiveData. An unknown
     * slot returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeDdnsGroup((com.zendavel.qfile.databinding.Base2lineItemEqualSizeBinding) object, fieldId);
            case 1 :
                return onChangeVmSecureLogin((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangePasswordGroup((com.zendavel.qfile.databinding.Base2lineItemBinding) object, fieldId);
            case 3 :
                return onChangeVmShowFirstPriorityRegion((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangeConnctionNameGroup((com.zendavel.qfile.databinding.Base2lineItemBinding) object, fieldId);
            case 5 :
                return onChangeIpGroup((com.zendavel.qfile.databinding.Base2lineItemBinding) object, fieldId);
            case 6 :
                return onChangeLanGroup((com.zendavel.qfile.databinding.Base2lineItemEqualSizeBinding) object, fieldId);
            case 7 :
                return onChangeVmAutoPortValue((androidx.lifecycle.MediatorLiveData<java.lang.String>) object, fieldId);
            case 8 :
                return onChangeVmDisplayPassword((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 9 :
                return onChangeVmUsername((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 10 :
                return onChangeVmMyQnapCloud((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 11 :
                return onChangeVmUserPreferConnectMethodDisplay((androidx.lifecycle.MediatorLiveData<java.lang.String>) object, fieldId);
            case 12 :
                return onChangeWanGroup((com.zendavel.qfile.databinding.Base2lineItemEqualSizeBinding) object, fieldId);
            case 13 :
                return onChangeVmIsSaveEnable((androidx.lifecycle.MediatorLiveData<java.lang.Boolean>) object, fieldId);
            case 14 :
                return onChangeVmExternalIp((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 15 :
                return onChangeVmUrl((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 16 :
                return onChangeVmRememberPassword((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 17 :
                return onChangeConnectMethodGroup((com.zendavel.qfile.databinding.Base2lineItemBinding) object, fieldId);
            case 18 :
                return onChangeVmDdns((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 19 :
                return onChangeUsernameGroup((com.zendavel.qfile.databinding.Base2lineItemBinding) object, fieldId);
            case 20 :
                return onChangeMyqnapcloudGroup((com.zendavel.qfile.databinding.Base2lineItemEqualSizeBinding) object, fieldId);
            case 21 :
                return onChangeVmConnectionName((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 22 :
                return onChangeAutoPortGroup((com.zendavel.qfile.databinding.Base2lineItemBinding) object, fieldId);
            case 23 :
                return onChangeVmLanIp((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Each onChange helper follows one pattern: only field id 0 sets the slot's bit and returns
     * true, so the base class schedules a rebind, and any other field id is ignored. Row bits such
     * as bit 0 here appear in no mask in executeBindings, so they only keep hasPendingBindings
     * true until the next pass clears them.
     */
    private boolean onChangeDdnsGroup(com.zendavel.qfile.databinding.Base2lineItemEqualSizeBinding ddnsGroup, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 1, vm.isSecureLogin(): bit 0x2, which executeBindings tests through mask 0x5000002.
     */
    private boolean onChangeVmSecureLogin(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmSecureLogin, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePasswordGroup(com.zendavel.qfile.databinding.Base2lineItemBinding passwordGroup, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 3, vm.showFirstPriorityRegion: bit 0x8, which drives only the connect-method row's
     * visibility.
     */
    private boolean onChangeVmShowFirstPriorityRegion(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmShowFirstPriorityRegion, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeConnctionNameGroup(com.zendavel.qfile.databinding.Base2lineItemBinding connctionNameGroup, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIpGroup(com.zendavel.qfile.databinding.Base2lineItemBinding ipGroup, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLanGroup(com.zendavel.qfile.databinding.Base2lineItemEqualSizeBinding lanGroup, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmAutoPortValue(androidx.lifecycle.MediatorLiveData<java.lang.String> VmAutoPortValue, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmDisplayPassword(androidx.lifecycle.MutableLiveData<java.lang.String> VmDisplayPassword, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmUsername(androidx.lifecycle.MutableLiveData<java.lang.String> VmUsername, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmMyQnapCloud(androidx.lifecycle.MutableLiveData<java.lang.String> VmMyQnapCloud, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmUserPreferConnectMethodDisplay(androidx.lifecycle.MediatorLiveData<java.lang.String> VmUserPreferConnectMethodDisplay, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeWanGroup(com.zendavel.qfile.databinding.Base2lineItemEqualSizeBinding wanGroup, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmIsSaveEnable(androidx.lifecycle.MediatorLiveData<java.lang.Boolean> VmIsSaveEnable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmExternalIp(androidx.lifecycle.MutableLiveData<java.lang.String> VmExternalIp, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 15 sets bit 0x8000, so a url change reloads only the ip row's subtitle, through mask
     * 0x5008000.
     */
    private boolean onChangeVmUrl(androidx.lifecycle.MutableLiveData<java.lang.String> VmUrl, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 16, bit 0x10000: one remember-password change updates both the switch and the password
     * row's action hint.
     */
    private boolean onChangeVmRememberPassword(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmRememberPassword, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeConnectMethodGroup(com.zendavel.qfile.databinding.Base2lineItemBinding connectMethodGroup, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmDdns(androidx.lifecycle.MutableLiveData<java.lang.String> VmDdns, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUsernameGroup(com.zendavel.qfile.databinding.Base2lineItemBinding usernameGroup, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMyqnapcloudGroup(com.zendavel.qfile.databinding.Base2lineItemEqualSizeBinding myqnapcloudGroup, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmConnectionName(androidx.lifecycle.MutableLiveData<java.lang.String> VmConnectionName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAutoPortGroup(com.zendavel.qfile.databinding.Base2lineItemBinding autoPortGroup, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 23 is the highest slot: 1 << 23 = 0x800000, which gives mask 0x5800000 for the lan row.
     */
    private boolean onChangeVmLanIp(androidx.lifecycle.MutableLiveData<java.lang.String> VmLanIp, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Applies pending changes in one pass. Copying and clearing the flags under the lock first
     * means a change that arrives while views are being set raises a fresh bit for the next pass
     * instead of being lost. mVm is read once, so the whole pass works with a single view model.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        EditDeviceViewModel vm = mVm;
        boolean vmSecureLoginGetValue = false;
        boolean vmShowFirstPriorityRegionGetValue = false;
        boolean vmIsSaveEnableGetValue = false;
        boolean vmRememberPasswordGetValue = false;
        String vmAutoPortValueGetValue = null;
        String vmDisplayPasswordGetValue = null;
        String vmUsernameGetValue = null;
        String vmMyQnapCloudGetValue = null;
        String vmUserPreferConnectMethodDisplayGetValue = null;
        String vmExternalIpGetValue = null;
        String vmUrlGetValue = null;
        String vmDdnsGetValue = null;
        String vmConnectionNameGetValue = null;
        String vmLanIpGetValue = null;
        String vmResetPasswordHintString = null;
        OnClickListenerImpl vmEditNicknameEventOnClick = null;
        OnClickListenerImpl1 vmEditUsernameEventOnClick = null;
        OnClickListenerImpl2 vmEditPasswordEventOnClick = null;
        OnClickListenerImpl3 vmEditHostUrlEventOnClick = null;

        // 0x5a5ef8a is the union of the fourteen LiveData bits (1, 3, 7 to 11, 13 to 16, 18, 21
        // and 23) plus the new-vm and full-invalidate bits. A pass caused only by an included row
        // therefore skips every view model read.
        if ((dirtyFlags & 0x5a5ef8aL) != 0) {
            // Example: the secure-login LiveData changes, so bit 0x2 is set and 0x2 & 0x5000002 is
            // non-zero. Only this block and the setChecked block below run, while a new vm or
            // invalidateAll reaches every such block through 0x1000000 or 0x4000000.
            if ((dirtyFlags & 0x5000002L) != 0) {
                // vm.isSecureLogin()
                MutableLiveData<Boolean> vmSecureLogin = null;
                if (vm != null) {
                    vmSecureLogin = vm.isSecureLogin();
                }
                // Points slot 1 at the current LiveData, replacing any earlier one, so later
                // changes call onFieldChange with slot 1. A null LiveData only unregisters the
                // slot.
                updateLiveDataRegistration(1, vmSecureLogin);
                // safeUnbox turns a missing vm, LiveData or value into false, so the switch shows
                // unchecked instead of failing on unboxing.
                vmSecureLoginGetValue = ViewDataBinding.safeUnbox(vmSecureLogin != null ? vmSecureLogin.getValue() : null);
            }
            if ((dirtyFlags & 0x5000008L) != 0) {
                // vm.showFirstPriorityRegion
                MutableLiveData<Boolean> vmShowFirstPriorityRegion = null;
                if (vm != null) {
                    vmShowFirstPriorityRegion = vm.getShowFirstPriorityRegion();
                }
                updateLiveDataRegistration(3, vmShowFirstPriorityRegion);
                vmShowFirstPriorityRegionGetValue = ViewDataBinding.safeUnbox(vmShowFirstPriorityRegion != null ? vmShowFirstPriorityRegion.getValue() : null);
            }
            if ((dirtyFlags & 0x5000080L) != 0) {
                // vm.autoPortValue
                MediatorLiveData<String> vmAutoPortValue = null;
                if (vm != null) {
                    vmAutoPortValue = vm.getAutoPortValue();
                }
                // String locals stay null whenever the vm, the LiveData or its value is missing,
                // and the row setters below then receive null.
                updateLiveDataRegistration(7, vmAutoPortValue);
                if (vmAutoPortValue != null) {
                    vmAutoPortValueGetValue = vmAutoPortValue.getValue();
                }
            }
            // Mask 0x5000000 holds only the new-vm and full-invalidate bits. The edit events come
            // from plain getters and are never observed, so a handler replaced inside the same vm
            // reaches the rows only after setVm or invalidateAll.
            if ((dirtyFlags & 0x5000000L) != 0) {
                EventClickHandler vmEditHostUrlEvent = null;
                EventClickHandler vmEditPasswordEvent = null;
                EventClickHandler vmEditNicknameEvent = null;
                EventClickHandler vmEditUsernameEvent = null;
                if (vm != null) {
                    vmEditHostUrlEvent = vm.getEditHostUrlEvent();
                    vmEditPasswordEvent = vm.getEditPasswordEvent();
                    // The nickname holder is fed from getEditConnectionNameEvent(), and its click
                    // goes on the connection-name row below.
                    vmEditNicknameEvent = vm.getEditConnectionNameEvent();
                    vmEditUsernameEvent = vm.getEditUsernameEvent();
                }
                // reuse the cached listener objects, only swapping their handlers
                if (vmEditHostUrlEvent != null) {
                    // A holder is created the first time it is needed and then kept. setValue
                    // swaps in the current handler and returns the holder, so the row gets the
                    // same listener instance across passes. If the event is null, the local stays
                    // null and the row below receives null.
                    if (mVmEditHostUrlEventOnClickListener == null) {
                        mVmEditHostUrlEventOnClickListener = new OnClickListenerImpl3();
                    }
                    vmEditHostUrlEventOnClick = mVmEditHostUrlEventOnClickListener.setValue(vmEditHostUrlEvent);
                }
                if (vmEditPasswordEvent != null) {
                    if (mVmEditPasswordEventOnClickListener == null) {
                        mVmEditPasswordEventOnClickListener = new OnClickListenerImpl2();
                    }
                    vmEditPasswordEventOnClick = mVmEditPasswordEventOnClickListener.setValue(vmEditPasswordEvent);
                }
                if (vmEditNicknameEvent != null) {
                    if (mVmEditNicknameEventOnClickListener == null) {
                        mVmEditNicknameEventOnClickListener = new OnClickListenerImpl();
                    }
                    vmEditNicknameEventOnClick = mVmEditNicknameEventOnClickListener.setValue(vmEditNicknameEvent);
                }
                if (vmEditUsernameEvent != null) {
                    if (mVmEditUsernameEventOnClickListener == null) {
                        mVmEditUsernameEventOnClickListener = new OnClickListenerImpl1();
                    }
                    vmEditUsernameEventOnClick = mVmEditUsernameEventOnClickListener.setValue(vmEditUsernameEvent);
                }
            }
            if ((dirtyFlags & 0x5000100L) != 0) {
                // vm.displayPassword
                MutableLiveData<String> vmDisplayPassword = null;
                if (vm != null) {
                    vmDisplayPassword = vm.getDisplayPassword();
                }
                updateLiveDataRegistration(8, vmDisplayPassword);
                if (vmDisplayPassword != null) {
                    vmDisplayPasswordGetValue = vmDisplayPassword.getValue();
                }
            }
            if ((dirtyFlags & 0x5000200L) != 0) {
                // vm.username
                MutableLiveData<String> vmUsername = null;
                if (vm != null) {
                    vmUsername = vm.getUsername();
                }
                updateLiveDataRegistration(9, vmUsername);
                if (vmUsername != null) {
                    vmUsernameGetValue = vmUsername.getValue();
                }
            }
            if ((dirtyFlags & 0x5000400L) != 0) {
                // vm.myQnapCloud
                MutableLiveData<String> vmMyQnapCloud = null;
                if (vm != null) {
                    vmMyQnapCloud = vm.getMyQnapCloud();
                }
                updateLiveDataRegistration(10, vmMyQnapCloud);
                if (vmMyQnapCloud != null) {
                    vmMyQnapCloudGetValue = vmMyQnapCloud.getValue();
                }
            }
            if ((dirtyFlags & 0x5000800L) != 0) {
                // vm.userPreferConnectMethodDisplay
                MediatorLiveData<String> vmUserPreferConnectMethodDisplay = null;
                if (vm != null) {
                    vmUserPreferConnectMethodDisplay = vm.getUserPreferConnectMethodDisplay();
                }
                updateLiveDataRegistration(11, vmUserPreferConnectMethodDisplay);
                if (vmUserPreferConnectMethodDisplay != null) {
                    vmUserPreferConnectMethodDisplayGetValue = vmUserPreferConnectMethodDisplay.getValue();
                }
            }
            if ((dirtyFlags & 0x5002000L) != 0) {
                // vm.isSaveEnable()
                MediatorLiveData<Boolean> vmIsSaveEnable = null;
                if (vm != null) {
                    vmIsSaveEnable = vm.isSaveEnable();
                }
                updateLiveDataRegistration(13, vmIsSaveEnable);
                vmIsSaveEnableGetValue = ViewDataBinding.safeUnbox(vmIsSaveEnable != null ? vmIsSaveEnable.getValue() : null);
            }
            if ((dirtyFlags & 0x5004000L) != 0) {
                // vm.externalIp
                MutableLiveData<String> vmExternalIp = null;
                if (vm != null) {
                    vmExternalIp = vm.getExternalIp();
                }
                updateLiveDataRegistration(14, vmExternalIp);
                if (vmExternalIp != null) {
                    vmExternalIpGetValue = vmExternalIp.getValue();
                }
            }
            if ((dirtyFlags & 0x5008000L) != 0) {
                // vm.url
                MutableLiveData<String> vmUrl = null;
                if (vm != null) {
                    vmUrl = vm.getUrl();
                }
                updateLiveDataRegistration(15, vmUrl);
                if (vmUrl != null) {
                    vmUrlGetValue = vmUrl.getValue();
                }
            }
            if ((dirtyFlags & 0x5010000L) != 0) {
                // vmRememberPassword
                MutableLiveData<Boolean> vmRememberPassword = null;
                if (vm != null) {
                    vmRememberPassword = vm.getRememberPassword();
                }
                updateLiveDataRegistration(16, vmRememberPassword);
                vmRememberPasswordGetValue = ViewDataBinding.safeUnbox(vmRememberPassword != null ? vmRememberPassword.getValue() : null);
                // The hint takes the root's Context and the unboxed remember-password value, so it
                // is recomputed only together with slot 16. With no vm it stays null, and the
                // password row's action hint is set to null.
                if (vm != null) {
                    vmResetPasswordHintString = vm.getResetPasswordHintString(getRoot().getContext(), vmRememberPasswordGetValue);
                }
            }
            if ((dirtyFlags & 0x5040000L) != 0) {
                // vm.ddns
                MutableLiveData<String> vmDdns = null;
                if (vm != null) {
                    vmDdns = vm.getDdns();
                }
                updateLiveDataRegistration(18, vmDdns);
                if (vmDdns != null) {
                    vmDdnsGetValue = vmDdns.getValue();
                }
            }
            if ((dirtyFlags & 0x5200000L) != 0) {
                // vm.connectionName
                MutableLiveData<String> vmConnectionName = null;
                if (vm != null) {
                    vmConnectionName = vm.getConnectionName();
                }
                updateLiveDataRegistration(21, vmConnectionName);
                if (vmConnectionName != null) {
                    vmConnectionNameGetValue = vmConnectionName.getValue();
                }
            }
            if ((dirtyFlags & 0x5800000L) != 0) {
                // vm.lanIp
                MutableLiveData<String> vmLanIp = null;
                if (vm != null) {
                    vmLanIp = vm.getLanIp();
                }
                updateLiveDataRegistration(23, vmLanIp);
                if (vmLanIp != null) {
                    vmLanIpGetValue = vmLanIp.getValue();
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x4000000L) != 0) {
            // Runs only on a full invalidate. Titles come from string resources, and click and
            // inverse listeners are installed once here instead of on each value change.
            CustomBindingsKt.setOnPaswordToggleClickListener(this.autoPortGroup.getRoot(), mAutoPortClickCallback);
            this.autoPortGroup.setTitle(getRoot().getResources().getString(R.string.port));
            CustomBindingsKt.setOnPaswordToggleClickListener(this.btnSave, mSaveClickCallback);
            // setBindingInverseListener detaches the old listener (null on the first pass) and
            // attaches the new one to the row. When the old and new listeners are the same
            // instance it does nothing, so later full passes do not add the listener a second
            // time.
            setBindingInverseListener(this.connctionNameGroup, mOldConnectionNameSubTitleListener, connectionNameSubTitleListener);
            this.connctionNameGroup.setTitle(getRoot().getResources().getString(R.string.connection_name));
            this.connctionNameGroup.setActionHint(getRoot().getResources().getString(R.string.str_change));
            CustomBindingsKt.setOnPaswordToggleClickListener(this.connectMethodGroup.getRoot(), mConnectMethodClickCallback);
            this.connectMethodGroup.setTitle(getRoot().getResources().getString(R.string.connect_method));
            this.ddnsGroup.setTitle(getRoot().getResources().getString(R.string.ddns));
            setBindingInverseListener(this.ipGroup, mOldIpSubTitleListener, ipSubTitleListener);
            this.ipGroup.setTitle(getRoot().getResources().getString(R.string.serverHost));
            this.ipGroup.setActionHint(getRoot().getResources().getString(R.string.str_change));
            this.lanGroup.setTitle(getRoot().getResources().getString(R.string.local_ip));
            // Each switch gets no plain change listener, only its inverse listener, so toggling a
            // switch results only in the write back to the view model.
            CompoundButtonBindingAdapter.setListeners(this.mSecureLoginSwitch, null, secureLoginCheckedListener);
            CompoundButtonBindingAdapter.setListeners(this.mRememberPasswordSwitch, null, rememberPasswordCheckedListener);
            CustomBindingsKt.setOnPaswordToggleClickListener(this.mDeleteText, mDeleteCallback);
            this.myqnapcloudGroup.setTitle(getRoot().getResources().getString(R.string.mycloudnas));
            this.passwordGroup.setTitle(getRoot().getResources().getString(R.string.input_password_hint));
            this.usernameGroup.setTitle(getRoot().getResources().getString(R.string.username));
            this.usernameGroup.setActionHint(getRoot().getResources().getString(R.string.str_change));
            this.wanGroup.setTitle(getRoot().getResources().getString(R.string.External_IP));
        }
        // Value pushes follow, each guarded by the same mask that loaded its local, so a local is
        // only used in a pass that actually read it.
        if ((dirtyFlags & 0x5000080L) != 0) {
            this.autoPortGroup.setSubTitle(vmAutoPortValueGetValue);
        }
        if ((dirtyFlags & 0x5002000L) != 0) {
            this.btnSave.setEnabled(vmIsSaveEnableGetValue);
        }
        if ((dirtyFlags & 0x5200000L) != 0) {
            this.connctionNameGroup.setSubTitle(vmConnectionNameGetValue);
        }
        if ((dirtyFlags & 0x5000000L) != 0) {
            // Sets the edit click on four rows together, passing null for any row whose event was
            // missing when the holders were filled above.
            CustomBindingsKt.setOnPaswordToggleClickListener(this.connctionNameGroup.getRoot(), vmEditNicknameEventOnClick);
            CustomBindingsKt.setOnPaswordToggleClickListener(this.ipGroup.getRoot(), vmEditHostUrlEventOnClick);
            CustomBindingsKt.setOnPaswordToggleClickListener(this.passwordGroup.getRoot(), vmEditPasswordEventOnClick);
            CustomBindingsKt.setOnPaswordToggleClickListener(this.usernameGroup.getRoot(), vmEditUsernameEventOnClick);
        }
        if ((dirtyFlags & 0x5000008L) != 0) {
            // The connect-method row's visibility follows vm.showFirstPriorityRegion, which is
            // false when the vm or its value is missing.
            CustomBindingsKt.setVisibility(this.connectMethodGroup.getRoot(), vmShowFirstPriorityRegionGetValue);
        }
        if ((dirtyFlags & 0x5000800L) != 0) {
            this.connectMethodGroup.setSubTitle(vmUserPreferConnectMethodDisplayGetValue);
        }
        if ((dirtyFlags & 0x5040000L) != 0) {
            this.ddnsGroup.setSubTitle(vmDdnsGetValue);
            // The same string fills the subtitle and goes to the visibility adapter, so both are
            // refreshed on each ddns change.
            CustomBindingsKt.setVisibility(this.ddnsGroup.getRoot(), vmDdnsGetValue);
        }
        if ((dirtyFlags & 0x5008000L) != 0) {
            this.ipGroup.setSubTitle(vmUrlGetValue);
        }
        if ((dirtyFlags & 0x5800000L) != 0) {
            this.lanGroup.setSubTitle(vmLanIpGetValue);
            CustomBindingsKt.setVisibility(this.lanGroup.getRoot(), vmLanIpGetValue);
        }
        if ((dirtyFlags & 0x5000002L) != 0) {
            // setChecked only touches the switch when its state differs, so a value that came from
            // the switch itself does not fire the inverse listener again.
            CompoundButtonBindingAdapter.setChecked(this.mSecureLoginSwitch, vmSecureLoginGetValue);
        }
        if ((dirtyFlags & 0x5010000L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.mRememberPasswordSwitch, vmRememberPasswordGetValue);
            // The action hint is set in the same slot-16 block as the switch, so both reflect the
            // same remember-password value after a bind.
            this.passwordGroup.setActionHint(vmResetPasswordHintString);
        }
        if ((dirtyFlags & 0x5000400L) != 0) {
            this.myqnapcloudGroup.setSubTitle(vmMyQnapCloudGetValue);
            CustomBindingsKt.setVisibility(this.myqnapcloudGroup.getRoot(), vmMyQnapCloudGetValue);
        }
        if ((dirtyFlags & 0x5000100L) != 0) {
            this.passwordGroup.setSubTitle(vmDisplayPasswordGetValue);
        }
        if ((dirtyFlags & 0x5000200L) != 0) {
            this.usernameGroup.setSubTitle(vmUsernameGetValue);
        }
        if ((dirtyFlags & 0x5004000L) != 0) {
            this.wanGroup.setSubTitle(vmExternalIpGetValue);
            CustomBindingsKt.setVisibility(this.wanGroup.getRoot(), vmExternalIpGetValue);
        }
        // Stored after the listeners were attached in this pass, so the next full pass can compare
        // and detach them. These fields change only on a full invalidate.
        if ((dirtyFlags & 0x4000000L) != 0) {
            mOldConnectionNameSubTitleListener = connectionNameSubTitleListener;
            mOldIpSubTitleListener = ipSubTitleListener;
        }
        // Runs each included row's pending bindings now, after this pass has set their titles and
        // subtitles, so the rows show those values in this same pass.
        executeBindingsOn(connctionNameGroup);
        executeBindingsOn(ipGroup);
        executeBindingsOn(usernameGroup);
        executeBindingsOn(passwordGroup);
        executeBindingsOn(autoPortGroup);
        executeBindingsOn(connectMethodGroup);
        executeBindingsOn(lanGroup);
        executeBindingsOn(wanGroup);
        executeBindingsOn(ddnsGroup);
        executeBindingsOn(myqnapcloudGroup);
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the fixed id given to each callback in the constructor. mVm is read at click
        // time, so a click before any vm is set, or after setVm(null), does nothing.
        switch(sourceId) {
            case 1: {
                com.zendavel.qfile.ui.login.editserver.EditDeviceViewModel vm = mVm;
                // vm != null
                boolean vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {
                    vm.triggerAutoPortSwitch();
                }
                break;
            }
            case 4: {
                com.zendavel.qfile.ui.login.editserver.EditDeviceViewModel vm = mVm;
                // vm != null
                boolean vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {
                    vm.onSaveClick();
                }
                break;
            }
            case 3: {
                com.zendavel.qfile.ui.login.editserver.EditDeviceViewModel vm = mVm;
                // vm != null
                boolean vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {
                    vm.deleteNas();
                }
                break;
            }
            case 2: {
                com.zendavel.qfile.ui.login.editserver.EditDeviceViewModel vm = mVm;
                // vm != null
                boolean vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {
                    vm.connectMethodSetting();
                }
                break;
            }
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        /**
         * Holds the view model's handler; the holder object is reused across binds and only this
         * field changes.
         */
        private com.zendavel.qfile.ui.databind.EventClickHandler value;
        /**
         * Returns this holder when given a handler and null otherwise, so the caller can pass the
         * result straight to the row, and a missing handler gives the row null.
         */
        public OnClickListenerImpl3 setValue(com.zendavel.qfile.ui.databind.EventClickHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        /**
         * Forwards the click and its view to whichever handler setValue stored last.
         */
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClick(arg0);
        }
    }
    /**
     * Same holder shape as OnClickListenerImpl3; executeBindings uses it for the password row's
     * edit event.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private com.zendavel.qfile.ui.databind.EventClickHandler value;
        public OnClickListenerImpl2 setValue(com.zendavel.qfile.ui.databind.EventClickHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClick(arg0);
        }
    }
    /**
     * Same holder shape; executeBindings uses it for the username row's edit event.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.zendavel.qfile.ui.databind.EventClickHandler value;
        public OnClickListenerImpl1 setValue(com.zendavel.qfile.ui.databind.EventClickHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClick(arg0);
        }
    }
    /**
     * Same holder shape; fed from getEditConnectionNameEvent() and set on the connection-name row.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.zendavel.qfile.ui.databind.EventClickHandler value;
        public OnClickListenerImpl setValue(com.zendavel.qfile.ui.databind.EventClickHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClick(arg0);
        }
    }
}
