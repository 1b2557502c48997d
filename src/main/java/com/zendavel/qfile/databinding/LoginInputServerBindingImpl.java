/*
 * Keeps a login view-model and an included server-info form in step in both directions. Setting
 * the vm marks dirty bits and asks for a rebind. executeBindings then reads each LiveData of the
 * vm, points an observer slot at it, and pushes the values and click handlers into the included
 * binding. Each observed LiveData owns one slot, 0 to 12; when its value changes, onFieldChange
 * sets that slot's bit in mDirtyFlags, so the next pass runs only the setters that need it. Going
 * the other way, five inverse listeners on the included binding copy the user's edits back into
 * the vm's MutableLiveData.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zendavel.qfile.R;

/**
 * Binds no view of its own beyond the root FrameLayout and the include, so its whole job is to
 * route data to and from the included binding.
 */
public class LoginInputServerBindingImpl extends LoginInputServerBinding  {

    /**
     * Describes the one include: the layout at binding index 0, the root, embeds
     * input_server_info, and that binding lands at index 1 of the array that mapBindings fills.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Null because no view other than the root and the include is picked out by id.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Sized 2 to match the two entries, root and include, that mapBindings fills.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(2);
        sIncludes.setIncludes(0, 
            new String[] {"input_server_info"},
            new int[] {1},
            new int[] {R.layout.input_server_info});
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener mOldEventUrl360757169 = null;
    /**
     * These four fields and the url one just above hold the inverse listeners last attached to the
     * include, so setBindingInverseListener can detach the old listener before it attaches the new
     * one. They start null. After the first full pass each equals its matching listener field.
     */
    private androidx.databinding.InverseBindingListener mOldEventUserName1130826411 = null;
    private androidx.databinding.InverseBindingListener mOldEventPassword139868715 = null;
    private androidx.databinding.InverseBindingListener mOldEventSecureLogin192126689 = null;
    private androidx.databinding.InverseBindingListener mOldEventRememberPassword2025117022 = null;
    // Property Changed Listeners
    private androidx.databinding.ViewDataBinding.PropertyChangedInverseListener includeInputServerurl = new androidx.databinding.ViewDataBinding.PropertyChangedInverseListener(323) {
        // Runs when the included binding reports a change to the property id given to the
        // constructor. It reads the new url from the include and stores it only when both the vm
        // and its url LiveData are non-null; with no vm the edit is dropped. When slot 5 is being
        // observed, the stored value fires it, sets bit 0x20, and the next pass pushes the same
        // url back down.
        @Override
        public void onChange(){
            // Inverse of url: copies the included layout's url into vm.getUrl()
            java.lang.String callbackArg_0 = includeInputServer.getUrl();
            // localize variables for thread safety
            // VmloginIpm.url()
            androidx.lifecycle.MutableLiveData<java.lang.String> VmloginIpmUrl = null;
            // value written back to vm.url
            java.lang.String VmloginIpmSetUrlCallbackArg_0 = null;
            // VmloginIpm != null
            boolean VmloginIpmJavaLangObjectNull = false;
            // VmloginIpm
            com.zendavel.qfile.ui.login.input.LoginInputFragment.LoginInputVm VmloginIpm = mVm;
            // VmloginIpm.url() != null
            boolean VmloginIpmUrlJavaLangObjectNull = false;



            VmloginIpmSetUrlCallbackArg_0 = callbackArg_0;

            VmloginIpmJavaLangObjectNull = (VmloginIpm) != (null);
            if (VmloginIpmJavaLangObjectNull) {




                VmloginIpmUrl = VmloginIpm.getUrl();

                VmloginIpmUrlJavaLangObjectNull = (VmloginIpmUrl) != (null);
                if (VmloginIpmUrlJavaLangObjectNull) {



                    // setValue, not postValue, so this must run on the main thread, which is where
                    // view callbacks arrive.
                    VmloginIpmUrl.setValue(((java.lang.String) (VmloginIpmSetUrlCallbackArg_0)));
                }
            }
        }
    };
    /**
     * Same pattern for the user name, feeding vm.getUserName(). A write here comes back through
     * slot 12 as bit 0x1000.
     */
    private androidx.databinding.ViewDataBinding.PropertyChangedInverseListener includeInputServeruserName = new androidx.databinding.ViewDataBinding.PropertyChangedInverseListener(330) {
        @Override
        public void onChange(){
            // Inverse of userName: copies the included layout's user name into vm.getUserName()
            java.lang.String callbackArg_0 = includeInputServer.getUserName();
            // localize variables for thread safety
            // VmloginIpm.userName()
            androidx.lifecycle.MutableLiveData<java.lang.String> VmloginIpmUserName = null;
            // value written back to vm.userName
            java.lang.String VmloginIpmSetUserNameCallbackArg_0 = null;
            // VmloginIpm != null
            boolean VmloginIpmJavaLangObjectNull = false;
            // VmloginIpm
            com.zendavel.qfile.ui.login.input.LoginInputFragment.LoginInputVm VmloginIpm = mVm;
            // VmloginIpm.userName() != null
            boolean VmloginIpmUserNameJavaLangObjectNull = false;



            VmloginIpmSetUserNameCallbackArg_0 = callbackArg_0;

            VmloginIpmJavaLangObjectNull = (VmloginIpm) != (null);
            if (VmloginIpmJavaLangObjectNull) {




                VmloginIpmUserName = VmloginIpm.getUserName();

                VmloginIpmUserNameJavaLangObjectNull = (VmloginIpmUserName) != (null);
                if (VmloginIpmUserNameJavaLangObjectNull) {



                    VmloginIpmUserName.setValue(((java.lang.String) (VmloginIpmSetUserNameCallbackArg_0)));
                }
            }
        }
    };
    /**
     * Same pattern for the password, feeding vm.getPassword(). A write here comes back through
     * slot 7 as bit 0x80.
     */
    private androidx.databinding.ViewDataBinding.PropertyChangedInverseListener includeInputServerpassword = new androidx.databinding.ViewDataBinding.PropertyChangedInverseListener(169) {
        @Override
        public void onChange(){
            // Inverse of password: copies the included layout's password into vm.getPassword()
            java.lang.String callbackArg_0 = includeInputServer.getPassword();
            // localize variables for thread safety
            // VmloginIpm.password()
            androidx.lifecycle.MutableLiveData<java.lang.String> VmloginIpmPassword = null;
            // value written back to vm.password
            java.lang.String VmloginIpmSetPasswordCallbackArg_0 = null;
            // VmloginIpm != null
            boolean VmloginIpmJavaLangObjectNull = false;
            // VmloginIpm
            com.zendavel.qfile.ui.login.input.LoginInputFragment.LoginInputVm VmloginIpm = mVm;
            // VmloginIpm.password() != null
            boolean VmloginIpmPasswordJavaLangObjectNull = false;



            VmloginIpmSetPasswordCallbackArg_0 = callbackArg_0;

            VmloginIpmJavaLangObjectNull = (VmloginIpm) != (null);
            if (VmloginIpmJavaLangObjectNull) {




                VmloginIpmPassword = VmloginIpm.getPassword();

                VmloginIpmPasswordJavaLangObjectNull = (VmloginIpmPassword) != (null);
                if (VmloginIpmPasswordJavaLangObjectNull) {



                    VmloginIpmPassword.setValue(((java.lang.String) (VmloginIpmSetPasswordCallbackArg_0)));
                }
            }
        }
    };
    /**
     * Maps the include's secureLogin onto the vm's useSsl, so the two sides use different names
     * for one value. A null Boolean from the include is stored as it is.
     */
    private androidx.databinding.ViewDataBinding.PropertyChangedInverseListener includeInputServersecureLogin = new androidx.databinding.ViewDataBinding.PropertyChangedInverseListener(198) {
        @Override
        public void onChange(){
            // Inverse of secureLogin: copies the included layout's value into vm.getUseSsl()
            java.lang.Boolean callbackArg_0 = includeInputServer.getSecureLogin();
            // localize variables for thread safety
            // value written back to vm.useSsl
            java.lang.Boolean VmloginIpmSetUseSslCallbackArg_0 = null;
            // VmloginIpm
            com.zendavel.qfile.ui.login.input.LoginInputFragment.LoginInputVm VmloginIpm = mVm;
            // VmloginIpm.useSsl()
            androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmloginIpmUseSsl = null;
            // VmloginIpm != null
            boolean VmloginIpmJavaLangObjectNull = false;
            // VmloginIpm.useSsl() != null
            boolean VmloginIpmUseSslJavaLangObjectNull = false;



            VmloginIpmSetUseSslCallbackArg_0 = callbackArg_0;

            VmloginIpmJavaLangObjectNull = (VmloginIpm) != (null);
            if (VmloginIpmJavaLangObjectNull) {




                VmloginIpmUseSsl = VmloginIpm.getUseSsl();

                VmloginIpmUseSslJavaLangObjectNull = (VmloginIpmUseSsl) != (null);
                if (VmloginIpmUseSslJavaLangObjectNull) {



                    VmloginIpmUseSsl.setValue(((java.lang.Boolean) (VmloginIpmSetUseSslCallbackArg_0)));
                }
            }
        }
    };
    /**
     * Maps the include's rememberPassword onto the vm's savePassword, which is slot 1 and bit 0x2.
     * It passes the callback value straight to setValue without the extra local the other
     * listeners use, and the effect is the same.
     */
    private androidx.databinding.ViewDataBinding.PropertyChangedInverseListener includeInputServerrememberPassword = new androidx.databinding.ViewDataBinding.PropertyChangedInverseListener(190) {
        @Override
        public void onChange(){
            // Inverse of rememberPassword: copies the included layout's value into vm.getSavePassword()
            java.lang.Boolean callbackArg_0 = includeInputServer.getRememberPassword();
            // localize variables for thread safety
            // VmloginIpm.savePassword()
            androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmloginIpmSavePassword = null;
            // VmloginIpm != null
            boolean VmloginIpmJavaLangObjectNull = false;
            // VmloginIpm
            com.zendavel.qfile.ui.login.input.LoginInputFragment.LoginInputVm VmloginIpm = mVm;
            // VmloginIpm.savePassword() != null
            boolean VmloginIpmSavePasswordJavaLangObjectNull = false;



            VmloginIpmJavaLangObjectNull = (VmloginIpm) != (null);
            if (VmloginIpmJavaLangObjectNull) {




                VmloginIpmSavePassword = VmloginIpm.getSavePassword();

                VmloginIpmSavePasswordJavaLangObjectNull = (VmloginIpmSavePassword) != (null);
                if (VmloginIpmSavePasswordJavaLangObjectNull) {


                    VmloginIpmSavePassword.setValue(((java.lang.Boolean) (callbackArg_0)));
                }
            }
        }
    };

    /**
     * mapBindings walks the root looking for 2 bound objects, guided by sIncludes, and the
     * resulting array feeds the private constructor.
     */
    public LoginInputServerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private LoginInputServerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 13 is the count of observed local field slots, which matches ids 0 to 12 in
        // onFieldChange. bindings[1] is the included binding declared in sIncludes.
        super(bindingComponent, root, 13
            , (com.zendavel.qfile.databinding.InputServerInfoBinding) bindings[1]
            );
        // Registers the include as a child of this binding, so the include's rebind requests go
        // through this one instead of being scheduled on their own.
        setContainedBinding(this.includeInputServer);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Clears the binding tag on the root view now that the view has been mapped.
        this.mboundView0.setTag(null);
        // Stores this binding on the root so it can be found from the view later.
        setRootTag(root);
        // Schedules the first full pass. Without it nothing would be pushed into the include until
        // something marked a bit dirty.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment replaces any pending bits, including the all-ones starting
                // value of the field, because 0x4000 already reaches every setter block.
                mDirtyFlags = 0x4000L;
        }
        includeInputServer.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (includeInputServer.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (334 == variableId) {
            setVm((com.zendavel.qfile.ui.login.input.LoginInputFragment.LoginInputVm) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable com.zendavel.qfile.ui.login.input.LoginInputFragment.LoginInputVm Vm) {
        // The field is written outside the lock, and only the dirty bit is guarded. Bit 0x2000
        // sits in every read mask except the listener-only one. A new vm therefore re-reads all
        // its LiveData and click handlers but keeps the listeners already attached, which read mVm
        // when they run. For example, 0x2000 & 0x6020 is nonzero, so the url is re-read, while
        // 0x2000 & 0x4000 is zero.
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x2000L;
        }
        // Tells observers of this binding that the vm variable changed, then schedules
        // executeBindings.
        notifyPropertyChanged(334);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Passed down so the include's LiveData bindings use the same lifecycle. LiveData values
        // are observed only while an owner is set.
        super.setLifecycleOwner(lifecycleOwner);
        includeInputServer.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeVmTitle((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeVmSavePassword((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeVmEditable((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeVmIsShowPassword((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangeVmShowPasswordToggle((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 5 :
                return onChangeVmUrl((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeVmShowTopIcon((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 7 :
                return onChangeVmPassword((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 8 :
                return onChangeVmCanLogin((androidx.lifecycle.MediatorLiveData<java.lang.Boolean>) object, fieldId);
            case 9 :
                return onChangeIncludeInputServer((com.zendavel.qfile.databinding.InputServerInfoBinding) object, fieldId);
            case 10 :
                return onChangeVmUseSsl((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 11 :
                return onChangeVmSupportLoginWithQid((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 12 :
                return onChangeVmUserName((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Like each handler below, it reacts only to BR._all, the id a LiveData change arrives with.
     * It sets its own bit and returns true to ask for a rebind. A narrower field id returns false
     * and is ignored.
     */
    private boolean onChangeVmTitle(androidx.lifecycle.MutableLiveData<java.lang.String> VmTitle, int fieldId) {
        if (fieldId == com.zendavel.qfile.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmSavePassword(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmSavePassword, int fieldId) {
        if (fieldId == com.zendavel.qfile.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmEditable(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmEditable, int fieldId) {
        if (fieldId == com.zendavel.qfile.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmIsShowPassword(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmIsShowPassword, int fieldId) {
        if (fieldId == com.zendavel.qfile.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmShowPasswordToggle(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmShowPasswordToggle, int fieldId) {
        if (fieldId == com.zendavel.qfile.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmUrl(androidx.lifecycle.MutableLiveData<java.lang.String> VmUrl, int fieldId) {
        if (fieldId == com.zendavel.qfile.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmShowTopIcon(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmShowTopIcon, int fieldId) {
        if (fieldId == com.zendavel.qfile.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmPassword(androidx.lifecycle.MutableLiveData<java.lang.String> VmPassword, int fieldId) {
        if (fieldId == com.zendavel.qfile.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmCanLogin(androidx.lifecycle.MediatorLiveData<java.lang.Boolean> VmCanLogin, int fieldId) {
        if (fieldId == com.zendavel.qfile.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x200 is set when the include itself reports a whole-object change, but no mask in
     * executeBindings tests it. The pass still ends by running the include's own bindings.
     */
    private boolean onChangeIncludeInputServer(com.zendavel.qfile.databinding.InputServerInfoBinding IncludeInputServer, int fieldId) {
        if (fieldId == com.zendavel.qfile.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmUseSsl(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmUseSsl, int fieldId) {
        if (fieldId == com.zendavel.qfile.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmSupportLoginWithQid(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmSupportLoginWithQid, int fieldId) {
        if (fieldId == com.zendavel.qfile.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmUserName(androidx.lifecycle.MutableLiveData<java.lang.String> VmUserName, int fieldId) {
        if (fieldId == com.zendavel.qfile.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies the bits and clears them under the lock. A change that lands while this pass runs
        // then sets fresh bits and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String vmTitle = null;
        // Read once into a local, so a setVm on another thread cannot swap the vm partway through
        // the pass.
        com.zendavel.qfile.ui.login.input.LoginInputFragment.LoginInputVm vm = mVm;
        com.zendavel.qfile.ui.databind.EventClickHandler vmLoginWithQidClickEvent = null;
        com.zendavel.qfile.ui.databind.EventClickHandler vmLoginClickEvent = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmShowTopIcon = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmSavePassword = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmPassword = null;
        java.lang.Boolean vmShowTopIconGet = null;
        com.zendavel.qfile.ui.databind.EventClickHandler vmLoginWithQidInfoClickEvent = null;
        java.lang.String vmUserName = null;
        com.zendavel.qfile.ui.databind.EventClickHandler vmScanQrCodeClickEvent = null;
        java.lang.Boolean vmSavePasswordGet = null;
        androidx.lifecycle.MediatorLiveData<java.lang.Boolean> vmCanLogin = null;
        java.lang.Boolean vmIsShowPasswordGet = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmUseSsl = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmEditable = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmSupportLoginWithQid = null;
        java.lang.Boolean vmCanLoginGet = null;
        java.lang.Boolean vmShowPasswordToggleGet = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmShowPasswordToggle = null;
        java.lang.Boolean vmUseSslGet = null;
        com.zendavel.qfile.ui.databind.EventClickHandler vmMoreOptionClickEvent = null;
        java.lang.Boolean vmEditableGet = null;
        java.lang.Boolean vmSupportLoginWithQidGet = null;
        java.lang.String vmUrl = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmIsShowPassword = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmUrl1 = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmUserName1 = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmTitle1 = null;
        java.lang.String vmPasswordGet = null;

        // 0x7dff covers bits 0 to 8 and 10 to 14, everything except 0x200. Each setter mask below
        // lies inside 0x7dff, so when this test fails no setter runs and only the include's own
        // pass happens.
        if ((dirtyFlags & 0x7dffL) != 0) {


            // Runs on its own bit, on 0x2000 for a new vm, or on 0x4000 for a full invalidate. It
            // fetches the LiveData from the vm and points slot 0 at it; a null vm gives null,
            // which drops the old observer. It then reads the current value, so with no vm the
            // title pushed below is null.
            if ((dirtyFlags & 0x6001L) != 0) {
                    if (vm != null) {
                        // read vm.title
                        vmTitle1 = vm.getTitle();
                    }
                updateLiveDataRegistration(0, vmTitle1);


                if (vmTitle1 != null) {
                    // read vm.title.getValue()
                    vmTitle = vmTitle1.getValue();
                }
            }
            if ((dirtyFlags & 0x6002L) != 0) {
                    if (vm != null) {
                        // read vm.savePassword
                        vmSavePassword = vm.getSavePassword();
                    }
                updateLiveDataRegistration(1, vmSavePassword);


                if (vmSavePassword != null) {
                    // read vm.savePassword.getValue()
                    vmSavePasswordGet = vmSavePassword.getValue();
                }
            }
            if ((dirtyFlags & 0x6004L) != 0) {
                    if (vm != null) {
                        // read vm.editable
                        vmEditable = vm.getEditable();
                    }
                updateLiveDataRegistration(2, vmEditable);


                if (vmEditable != null) {
                    // read vm.editable.getValue()
                    vmEditableGet = vmEditable.getValue();
                }
            }
            if ((dirtyFlags & 0x6008L) != 0) {
                    if (vm != null) {
                        // read vm.isShowPassword
                        vmIsShowPassword = vm.isShowPassword();
                    }
                updateLiveDataRegistration(3, vmIsShowPassword);


                if (vmIsShowPassword != null) {
                    // read vm.isShowPassword.getValue()
                    vmIsShowPasswordGet = vmIsShowPassword.getValue();
                }
            }
            // Click handlers are plain getters, not LiveData, so they have no slot and no bit of
            // their own. Only a new vm or a full invalidate re-reads them.
            if ((dirtyFlags & 0x6000L) != 0) {

                    if (vm != null) {
                        // read vm.loginWithQidClickEvent
                        vmLoginWithQidClickEvent = vm.getLoginWithQidClickEvent();
                        // read vm.loginClickEvent
                        vmLoginClickEvent = vm.getLoginClickEvent();
                        // read vm.loginWithQidInfoClickEvent
                        vmLoginWithQidInfoClickEvent = vm.getLoginWithQidInfoClickEvent();
                        // read vm.scanQrCodeClickEvent
                        vmScanQrCodeClickEvent = vm.getScanQrCodeClickEvent();
                        // read vm.moreOptionClickEvent
                        vmMoreOptionClickEvent = vm.getMoreOptionClickEvent();
                    }
            }
            if ((dirtyFlags & 0x6010L) != 0) {
                    if (vm != null) {
                        // read vm.showPasswordToggle
                        vmShowPasswordToggle = vm.getShowPasswordToggle();
                    }
                updateLiveDataRegistration(4, vmShowPasswordToggle);


                if (vmShowPasswordToggle != null) {
                    // read vm.showPasswordToggle.getValue()
                    vmShowPasswordToggleGet = vmShowPasswordToggle.getValue();
                }
            }
            if ((dirtyFlags & 0x6020L) != 0) {
                    if (vm != null) {
                        // read vm.url
                        vmUrl1 = vm.getUrl();
                    }
                updateLiveDataRegistration(5, vmUrl1);


                if (vmUrl1 != null) {
                    // read vm.url.getValue()
                    vmUrl = vmUrl1.getValue();
                }
            }
            if ((dirtyFlags & 0x6040L) != 0) {
                    if (vm != null) {
                        // read vm.showTopIcon
                        vmShowTopIcon = vm.getShowTopIcon();
                    }
                updateLiveDataRegistration(6, vmShowTopIcon);


                if (vmShowTopIcon != null) {
                    // read vm.showTopIcon.getValue()
                    vmShowTopIconGet = vmShowTopIcon.getValue();
                }
            }
            if ((dirtyFlags & 0x6080L) != 0) {
                    if (vm != null) {
                        // read vm.password
                        vmPassword = vm.getPassword();
                    }
                updateLiveDataRegistration(7, vmPassword);


                if (vmPassword != null) {
                    // read vm.password.getValue()
                    vmPasswordGet = vmPassword.getValue();
                }
            }
            // canLogin is a MediatorLiveData but gets the same handling, in slot 8 with bit 0x100.
            if ((dirtyFlags & 0x6100L) != 0) {
                    if (vm != null) {
                        // read vm.canLogin
                        vmCanLogin = vm.getCanLogin();
                    }
                updateLiveDataRegistration(8, vmCanLogin);


                if (vmCanLogin != null) {
                    // read vm.canLogin.getValue()
                    vmCanLoginGet = vmCanLogin.getValue();
                }
            }
            // Slot 10 with bit 0x400. Slot 9 belongs to the include, so the LiveData slots skip
            // it.
            if ((dirtyFlags & 0x6400L) != 0) {
                    if (vm != null) {
                        // read vm.useSsl
                        vmUseSsl = vm.getUseSsl();
                    }
                updateLiveDataRegistration(10, vmUseSsl);


                if (vmUseSsl != null) {
                    // read vm.useSsl.getValue()
                    vmUseSslGet = vmUseSsl.getValue();
                }
            }
            if ((dirtyFlags & 0x6800L) != 0) {
                    if (vm != null) {
                        // read vm.supportLoginWithQid
                        vmSupportLoginWithQid = vm.getSupportLoginWithQid();
                    }
                updateLiveDataRegistration(11, vmSupportLoginWithQid);


                if (vmSupportLoginWithQid != null) {
                    // read vm.supportLoginWithQid.getValue()
                    vmSupportLoginWithQidGet = vmSupportLoginWithQid.getValue();
                }
            }
            // 0x7000 is bit 12 for userName plus 0x2000 and 0x4000.
            if ((dirtyFlags & 0x7000L) != 0) {
                    if (vm != null) {
                        // read vm.userName
                        vmUserName1 = vm.getUserName();
                    }
                updateLiveDataRegistration(12, vmUserName1);


                if (vmUserName1 != null) {
                    // read vm.userName.getValue()
                    vmUserName = vmUserName1.getValue();
                }
            }
        }
        // Each value is pushed under the same mask that read it, so a local still holding its null
        // default is never written over a live value.
        if ((dirtyFlags & 0x6001L) != 0) {

            this.includeInputServer.setTitle(vmTitle);
        }
        if ((dirtyFlags & 0x6040L) != 0) {

            this.includeInputServer.setShowTopIcon(vmShowTopIconGet);
        }
        if ((dirtyFlags & 0x6020L) != 0) {

            this.includeInputServer.setUrl(vmUrl);
        }
        // On a full invalidate the five inverse listeners are attached. Passing the previous
        // listener lets it be removed first, so the include never holds two for one property.
        if ((dirtyFlags & 0x4000L) != 0) {

            setBindingInverseListener(this.includeInputServer, mOldEventUrl360757169, includeInputServerurl);
            setBindingInverseListener(this.includeInputServer, mOldEventUserName1130826411, includeInputServeruserName);
            setBindingInverseListener(this.includeInputServer, mOldEventPassword139868715, includeInputServerpassword);
            setBindingInverseListener(this.includeInputServer, mOldEventSecureLogin192126689, includeInputServersecureLogin);
            setBindingInverseListener(this.includeInputServer, mOldEventRememberPassword2025117022, includeInputServerrememberPassword);
        }
        if ((dirtyFlags & 0x7000L) != 0) {

            this.includeInputServer.setUserName(vmUserName);
        }
        if ((dirtyFlags & 0x6080L) != 0) {

            this.includeInputServer.setPassword(vmPasswordGet);
        }
        if ((dirtyFlags & 0x6400L) != 0) {

            // The vm's useSsl feeds the include's secureLogin, the reverse of the secureLogin
            // inverse listener.
            this.includeInputServer.setSecureLogin(vmUseSslGet);
        }
        if ((dirtyFlags & 0x6002L) != 0) {

            // savePassword feeds rememberPassword, the reverse of the rememberPassword inverse
            // listener.
            this.includeInputServer.setRememberPassword(vmSavePasswordGet);
        }
        if ((dirtyFlags & 0x6100L) != 0) {

            this.includeInputServer.setCanDoLogin(vmCanLoginGet);
        }
        if ((dirtyFlags & 0x6004L) != 0) {

            this.includeInputServer.setEditable(vmEditableGet);
        }
        if ((dirtyFlags & 0x6008L) != 0) {

            this.includeInputServer.setIsShowPassword(vmIsShowPasswordGet);
        }
        if ((dirtyFlags & 0x6800L) != 0) {

            this.includeInputServer.setShowLoginWithQid(vmSupportLoginWithQidGet);
        }
        if ((dirtyFlags & 0x6010L) != 0) {

            this.includeInputServer.setShowPasswordToggle(vmShowPasswordToggleGet);
        }
        // Uses the handlers read under the same mask above. With a null vm all five are set to
        // null.
        if ((dirtyFlags & 0x6000L) != 0) {

            this.includeInputServer.setMoreOptionClickHandler(vmMoreOptionClickEvent);
            this.includeInputServer.setLoginClickHandler(vmLoginClickEvent);
            this.includeInputServer.setScanQrCodeClickHandler(vmScanQrCodeClickEvent);
            this.includeInputServer.setLoginWithQidClickHandler(vmLoginWithQidClickEvent);
            this.includeInputServer.setLoginWithQidInfoClickHandler(vmLoginWithQidInfoClickEvent);
        }
        // Records the attached listeners only after every setter has run. The listener fields are
        // never reassigned, so each later full invalidate removes and re-adds the same objects.
        if ((dirtyFlags & 0x4000L) != 0) {

            this.mOldEventUrl360757169 = includeInputServerurl;
            this.mOldEventUserName1130826411 = includeInputServeruserName;
            this.mOldEventPassword139868715 = includeInputServerpassword;
            this.mOldEventSecureLogin192126689 = includeInputServersecureLogin;
            this.mOldEventRememberPassword2025117022 = includeInputServerrememberPassword;
        }
        // Runs the include's pending bindings right away, so its views show the values just set in
        // this same pass instead of waiting for a separate one.
        executeBindingsOn(includeInputServer);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.title
        flag 1 (0x2L): vm.savePassword
        flag 2 (0x4L): vm.editable
        flag 3 (0x8L): vm.isShowPassword
        flag 4 (0x10L): vm.showPasswordToggle
        flag 5 (0x20L): vm.url
        flag 6 (0x40L): vm.showTopIcon
        flag 7 (0x80L): vm.password
        flag 8 (0x100L): vm.canLogin
        flag 9 (0x200L): includeInputServer
        flag 10 (0x400L): vm.useSsl
        flag 11 (0x800L): vm.supportLoginWithQid
        flag 12 (0x1000L): vm.userName
        flag 13 (0x2000L): vm
        flag 14 (0x4000L): inverse listeners of includeInputServer (url, userName, password, secureLogin, rememberPassword)
    flag mapping end*/
}
