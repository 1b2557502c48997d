/*
 * Keeps a login view model and an included server-input binding in step in both directions.
 * Setting the model, invalidating, or a change in any observed LiveData field sets a bit in
 * mDirtyFlags; executeBindings later takes and clears those bits, re-reads only the affected
 * values, re-registers their observers, and pushes the values into the included binding. In the
 * other direction, five inverse listeners installed on the included binding copy its url, user
 * name, password, secure-login and remember-password values back into the matching
 * MutableLiveData. Every flag update is made inside a synchronized block on this instance, so
 * executeBindings works on one consistent snapshot.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.BR;
import com.zendavel.qfile.R;

public class LoginFragmentBindingImpl extends LoginFragmentBinding  {

    /**
     * Describes the single include: the layout tagged input_server_info inside view 0 is bound
     * into slot 1 of the two-slot bindings array that the constructor receives.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Null because no view other than the root and the include is reached by id.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(2);
        sIncludes.setIncludes(0, 
            new String[] {"input_server_info"},
            new int[] {1},
            new int[] { R.layout.input_server_info});
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public LoginFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root once and fills a two-element array, with the root FrameLayout at
        // index 0 and the included binding at index 1, as sIncludes describes.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private LoginFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Twelve local fields, one for each observable slot 0 to 11 that onFieldChange dispatches
        // on.
        super(bindingComponent, root, 12
            , (com.zendavel.qfile.databinding.InputServerInfoBinding) bindings[1]
            );
        // Makes this binding the container of the include, so rebind requests from the include are
        // routed through this binding.
        setContainedBinding(this.includeInputServer);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Clears the tag that mapBindings used to find the root; setRootTag then marks the root
        // with this binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The field initializer left every bit of mDirtyFlags set; invalidateAll narrows it to
        // flag 13, which every mask in executeBindings contains, so the first pass reads all
        // values and installs the inverse listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 8192 is 0x2000, flag 13 alone. Because every branch mask in executeBindings
                // contains that bit, it forces a full pass, and it is the only bit that reinstalls
                // the inverse listeners.
                mDirtyFlags = 8192L;
        }
        // The include keeps its own dirty state, so it must be invalidated separately.
        includeInputServer.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Checks this binding's flags under the lock, then defers to the include, since values
            // already pushed into it may still wait for its own executeBindings.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Any other id returns false, so callers can tell that the variable is not part of this
        // layout.
        boolean variableSet = true;
        // 90 is the id of the "login" variable
        if (90 == variableId) {
            setLogin((com.zendavel.qfile.ui.login.LoginViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLogin(@Nullable com.zendavel.qfile.ui.login.LoginViewModel Login) {
        // Stores the model before raising flag 12; every LiveData mask in executeBindings contains
        // 0x1000, so the next pass re-reads each field from the new model and moves all observer
        // registrations to its LiveData.
        this.mLogin = Login;
        synchronized(this) {
            mDirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(90);
        // Schedules the pass instead of running it, so several calls before the next frame are
        // handled by one executeBindings.
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwards the owner so that the include's LiveData observers follow the same lifecycle as
        // this binding's observers.
        includeInputServer.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration in executeBindings, for
        // example slot 3 for login.userName. Each handler sets the flag bit with the same index as
        // its slot, so slot 3 sets 0x8. An unknown slot returns false and causes no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeLoginCanLogin((androidx.lifecycle.MediatorLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeLoginUseSsl((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeLoginShowOtherLoginOption((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeLoginUserName((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeLoginPassword((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeLoginIsShowPassword((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 6 :
                return onChangeLoginShowPasswordToggle((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 7 :
                return onChangeLoginTitle((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 8 :
                return onChangeLoginUrl((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 9 :
                return onChangeLoginSavePassword((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 10 :
                return onChangeIncludeInputServer((com.zendavel.qfile.databinding.InputServerInfoBinding) object, fieldId);
            case 11 :
                return onChangeLoginEditable((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLoginCanLogin(androidx.lifecycle.MediatorLiveData<java.lang.Boolean> LoginCanLogin, int fieldId) {
        // Only whole-value notifications (BR._all) count. A true result makes the base class
        // request a rebind, and the next executeBindings takes the 0x1 path to re-read canLogin
        // and pass it to setCanDoLogin.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLoginUseSsl(androidx.lifecycle.MutableLiveData<java.lang.Boolean> LoginUseSsl, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Typed as plain LiveData, matching the type read in executeBindings; no inverse listener
     * writes this field back.
     */
    private boolean onChangeLoginShowOtherLoginOption(androidx.lifecycle.LiveData<java.lang.Boolean> LoginShowOtherLoginOption, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLoginUserName(androidx.lifecycle.MutableLiveData<java.lang.String> LoginUserName, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLoginPassword(androidx.lifecycle.MutableLiveData<java.lang.String> LoginPassword, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLoginIsShowPassword(androidx.lifecycle.MutableLiveData<java.lang.Boolean> LoginIsShowPassword, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLoginShowPasswordToggle(androidx.lifecycle.MutableLiveData<java.lang.Boolean> LoginShowPasswordToggle, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLoginTitle(androidx.lifecycle.MutableLiveData<java.lang.String> LoginTitle, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLoginUrl(androidx.lifecycle.MutableLiveData<java.lang.String> LoginUrl, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLoginSavePassword(androidx.lifecycle.MutableLiveData<java.lang.Boolean> LoginSavePassword, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIncludeInputServer(com.zendavel.qfile.databinding.InputServerInfoBinding IncludeInputServer, int fieldId) {
        // Flag 10 appears in no mask of executeBindings, so a pass with only this bit set reads no
        // model values and only runs executeBindingsOn for the include.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLoginEditable(androidx.lifecycle.MutableLiveData<java.lang.Boolean> LoginEditable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags in one locked step, so a change that arrives while this pass
        // runs sets a fresh bit and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String loginTitle = null;
        java.lang.String loginPassword = null;
        java.lang.Boolean loginCanLogin = null;
        java.lang.Boolean loginEditable = null;
        java.lang.Boolean loginShowOtherLoginOption = null;
        java.lang.String loginUserName = null;
        java.lang.String loginUrl = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> loginTitle1 = null;
        java.lang.Boolean loginUseSsl = null;
        java.lang.Boolean loginIsShowPassword = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> loginEditable1 = null;
        java.lang.Boolean loginSavePassword = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> loginSavePassword1 = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> loginIsShowPassword1 = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> loginUseSsl1 = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> loginShowOtherLoginOption1 = null;
        androidx.lifecycle.MediatorLiveData<java.lang.Boolean> loginCanLogin1 = null;
        java.lang.Boolean loginShowPasswordToggle = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> loginUserName1 = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> loginPassword1 = null;
        com.zendavel.qfile.ui.databind.EventClickHandler loginOnPasswordToggleClickHandler = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> loginShowPasswordToggle1 = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> loginUrl1 = null;
        // Reads the field once and uses this local in every branch below, so a setLogin call made
        // during the pass only affects the next pass.
        com.zendavel.qfile.ui.login.LoginViewModel login = mLogin;

        // 0x3bff covers flags 0 to 9 and 11 to 13, so the read phase is skipped when only flag 10
        // is set. The locals then stay null, but no setter below runs either, because every setter
        // mask also lacks flag 10.
        if ((dirtyFlags & 0x3bffL) != 0) {


            // 0x3001 is flag 0 plus flags 12 and 13. For example, dirtyFlags of 0x1 (canLogin
            // changed), 0x1000 (new model) or 0x2000 (invalidateAll) each enter this branch, while
            // 0x8 (only the user name changed) skips it.
            if ((dirtyFlags & 0x3001L) != 0) {

                    if (login != null) {
                        // read login.canLogin
                        loginCanLogin1 = login.getCanLogin();
                    }
                // Runs even when login or its LiveData is null, so the slot-0 observation moves to
                // the current LiveData or is dropped, and the LiveData of a replaced model stops
                // triggering rebinds.
                updateLiveDataRegistration(0, loginCanLogin1);


                // A null LiveData leaves loginCanLogin null, and that null is then passed on to
                // setCanDoLogin unchanged.
                if (loginCanLogin1 != null) {
                    // read login.canLogin.getValue()
                    loginCanLogin = loginCanLogin1.getValue();
                }
            }
            if ((dirtyFlags & 0x3002L) != 0) {

                    if (login != null) {
                        // read login.useSsl
                        loginUseSsl1 = login.getUseSsl();
                    }
                updateLiveDataRegistration(1, loginUseSsl1);


                if (loginUseSsl1 != null) {
                    // read login.useSsl.getValue()
                    loginUseSsl = loginUseSsl1.getValue();
                }
            }
            if ((dirtyFlags & 0x3004L) != 0) {

                    if (login != null) {
                        // read login.showOtherLoginOption
                        loginShowOtherLoginOption1 = login.getShowOtherLoginOption();
                    }
                updateLiveDataRegistration(2, loginShowOtherLoginOption1);


                if (loginShowOtherLoginOption1 != null) {
                    // read login.showOtherLoginOption.getValue()
                    loginShowOtherLoginOption = loginShowOtherLoginOption1.getValue();
                }
            }
            if ((dirtyFlags & 0x3008L) != 0) {

                    if (login != null) {
                        // read login.userName
                        loginUserName1 = login.getUserName();
                    }
                updateLiveDataRegistration(3, loginUserName1);


                if (loginUserName1 != null) {
                    // read login.userName.getValue()
                    loginUserName = loginUserName1.getValue();
                }
            }
            if ((dirtyFlags & 0x3010L) != 0) {

                    if (login != null) {
                        // read login.password
                        loginPassword1 = login.getPassword();
                    }
                updateLiveDataRegistration(4, loginPassword1);


                if (loginPassword1 != null) {
                    // read login.password.getValue()
                    loginPassword = loginPassword1.getValue();
                }
            }
            if ((dirtyFlags & 0x3020L) != 0) {

                    if (login != null) {
                        // read login.isShowPassword
                        loginIsShowPassword1 = login.isShowPassword();
                    }
                updateLiveDataRegistration(5, loginIsShowPassword1);


                if (loginIsShowPassword1 != null) {
                    // read login.isShowPassword.getValue()
                    loginIsShowPassword = loginIsShowPassword1.getValue();
                }
            }
            if ((dirtyFlags & 0x3040L) != 0) {

                    if (login != null) {
                        // read login.showPasswordToggle
                        loginShowPasswordToggle1 = login.getShowPasswordToggle();
                    }
                updateLiveDataRegistration(6, loginShowPasswordToggle1);


                if (loginShowPasswordToggle1 != null) {
                    // read login.showPasswordToggle.getValue()
                    loginShowPasswordToggle = loginShowPasswordToggle1.getValue();
                }
            }
            if ((dirtyFlags & 0x3080L) != 0) {

                    if (login != null) {
                        // read login.title
                        loginTitle1 = login.getTitle();
                    }
                updateLiveDataRegistration(7, loginTitle1);


                if (loginTitle1 != null) {
                    // read login.title.getValue()
                    loginTitle = loginTitle1.getValue();
                }
            }
            if ((dirtyFlags & 0x3100L) != 0) {

                    if (login != null) {
                        // read login.url
                        loginUrl1 = login.getUrl();
                    }
                updateLiveDataRegistration(8, loginUrl1);


                if (loginUrl1 != null) {
                    // read login.url.getValue()
                    loginUrl = loginUrl1.getValue();
                }
            }
            if ((dirtyFlags & 0x3200L) != 0) {

                    if (login != null) {
                        // read login.savePassword
                        loginSavePassword1 = login.getSavePassword();
                    }
                updateLiveDataRegistration(9, loginSavePassword1);


                if (loginSavePassword1 != null) {
                    // read login.savePassword.getValue()
                    loginSavePassword = loginSavePassword1.getValue();
                }
            }
            // The click handler is a plain value rather than LiveData, so nothing observes it; it
            // is re-read only for a new model or after invalidateAll.
            if ((dirtyFlags & 0x3000L) != 0) {

                if (login != null) {
                    // read login::onPasswordToggleClickHandler
                    loginOnPasswordToggleClickHandler = login.getOnPasswordToggleClickHandler();
                }
            }
            if ((dirtyFlags & 0x3800L) != 0) {

                    if (login != null) {
                        // read login.editable
                        loginEditable1 = login.getEditable();
                    }
                updateLiveDataRegistration(11, loginEditable1);


                if (loginEditable1 != null) {
                    // read login.editable.getValue()
                    loginEditable = loginEditable1.getValue();
                }
            }
        }
        // Each setter is guarded by the same mask as its read above, so a local that was not read
        // in this pass is never pushed as null.
        if ((dirtyFlags & 0x3080L) != 0) {

            this.includeInputServer.setTitle(loginTitle);
        }
        if ((dirtyFlags & 0x3100L) != 0) {

            this.includeInputServer.setUrl(loginUrl);
        }
        if ((dirtyFlags & 0x2000L) != 0) {

            // setBindingInverseListener swaps the listener recorded in each mOldEvent field for
            // the current one. After the first pass the two match, so later invalidateAll calls do
            // not attach any listener twice.
            setBindingInverseListener(this.includeInputServer, mOldEventUrl1174430594, includeInputServerurl);
            setBindingInverseListener(this.includeInputServer, mOldEventUserName161798564, includeInputServeruserName);
            setBindingInverseListener(this.includeInputServer, mOldEventPassword368383911, includeInputServerpassword);
            setBindingInverseListener(this.includeInputServer, mOldEventSecureLogin1828282838, includeInputServersecureLogin);
            setBindingInverseListener(this.includeInputServer, mOldEventRememberPassword980356233, includeInputServerrememberPassword);
        }
        if ((dirtyFlags & 0x3008L) != 0) {

            this.includeInputServer.setUserName(loginUserName);
        }
        if ((dirtyFlags & 0x3010L) != 0) {

            this.includeInputServer.setPassword(loginPassword);
        }
        if ((dirtyFlags & 0x3002L) != 0) {

            this.includeInputServer.setSecureLogin(loginUseSsl);
        }
        if ((dirtyFlags & 0x3200L) != 0) {

            this.includeInputServer.setRememberPassword(loginSavePassword);
        }
        if ((dirtyFlags & 0x3001L) != 0) {

            this.includeInputServer.setCanDoLogin(loginCanLogin);
        }
        if ((dirtyFlags & 0x3800L) != 0) {

            this.includeInputServer.setEditable(loginEditable);
        }
        if ((dirtyFlags & 0x3020L) != 0) {

            this.includeInputServer.setIsShowPassword(loginIsShowPassword);
        }
        if ((dirtyFlags & 0x3000L) != 0) {

            this.includeInputServer.setPasswordToggleClickHandler(loginOnPasswordToggleClickHandler);
        }
        if ((dirtyFlags & 0x3004L) != 0) {

            this.includeInputServer.setShowOtherLoginOption(loginShowOtherLoginOption);
        }
        if ((dirtyFlags & 0x3040L) != 0) {

            this.includeInputServer.setShowPasswordToggle(loginShowPasswordToggle);
        }
        // Recorded after the install, so the next flag-13 pass compares against the listeners that
        // are attached now.
        if ((dirtyFlags & 0x2000L) != 0) {

                mOldEventUrl1174430594 = includeInputServerurl;
                mOldEventUserName161798564 = includeInputServeruserName;
                mOldEventPassword368383911 = includeInputServerpassword;
                mOldEventSecureLogin1828282838 = includeInputServersecureLogin;
                mOldEventRememberPassword980356233 = includeInputServerrememberPassword;
        }
        // Runs last so the include applies every value set above in this same pass.
        executeBindingsOn(includeInputServer);
    }
    // inverse listeners pushing the included layout's values back into login
    private ViewDataBinding.PropertyChangedInverseListener includeInputServerurl = new ViewDataBinding.PropertyChangedInverseListener(199) {
        @Override
        public void onChange() {
            // Called when the include reports a change of the property id given to the
            // constructor. It copies the include's current url into login.url, which marks flag 8
            // through onChangeLoginUrl, so the next pass feeds the value back through setUrl.
            java.lang.String includeInputServerUrl = includeInputServer.getUrl();
            com.zendavel.qfile.ui.login.LoginViewModel login = mLogin;
            // login != null
            boolean loginJavaLangObjectNull = false;
            // login.url
            androidx.lifecycle.MutableLiveData<java.lang.String> loginUrl = null;
            // login.url != null
            boolean loginUrlJavaLangObjectNull = false;



            // Both null checks must pass before setValue; with no model bound, an edit stays only
            // in the include.
            loginJavaLangObjectNull = (login) != (null);
            if (loginJavaLangObjectNull) {


                loginUrl = login.getUrl();

                loginUrlJavaLangObjectNull = (loginUrl) != (null);
                if (loginUrlJavaLangObjectNull) {




                    loginUrl.setValue(((java.lang.String) (includeInputServerUrl)));
                }
            }
        }
    };
    private ViewDataBinding.PropertyChangedInverseListener includeInputServeruserName = new ViewDataBinding.PropertyChangedInverseListener(202) {
        @Override
        public void onChange() {
            // Same pattern for the user name, targeting login.userName and therefore flag 3.
            java.lang.String includeInputServerUserName = includeInputServer.getUserName();
            com.zendavel.qfile.ui.login.LoginViewModel login = mLogin;
            // login.userName
            androidx.lifecycle.MutableLiveData<java.lang.String> loginUserName = null;
            // login != null
            boolean loginJavaLangObjectNull = false;
            // login.userName != null
            boolean loginUserNameJavaLangObjectNull = false;



            loginJavaLangObjectNull = (login) != (null);
            if (loginJavaLangObjectNull) {


                loginUserName = login.getUserName();

                loginUserNameJavaLangObjectNull = (loginUserName) != (null);
                if (loginUserNameJavaLangObjectNull) {




                    loginUserName.setValue(((java.lang.String) (includeInputServerUserName)));
                }
            }
        }
    };
    private ViewDataBinding.PropertyChangedInverseListener includeInputServerpassword = new ViewDataBinding.PropertyChangedInverseListener(103) {
        @Override
        public void onChange() {
            // A null password from the include is stored as null in login.password.
            java.lang.String includeInputServerPassword = includeInputServer.getPassword();
            com.zendavel.qfile.ui.login.LoginViewModel login = mLogin;
            // login.password != null
            boolean loginPasswordJavaLangObjectNull = false;
            // login != null
            boolean loginJavaLangObjectNull = false;
            // login.password
            androidx.lifecycle.MutableLiveData<java.lang.String> loginPassword = null;



            loginJavaLangObjectNull = (login) != (null);
            if (loginJavaLangObjectNull) {


                loginPassword = login.getPassword();

                loginPasswordJavaLangObjectNull = (loginPassword) != (null);
                if (loginPasswordJavaLangObjectNull) {




                    loginPassword.setValue(((java.lang.String) (includeInputServerPassword)));
                }
            }
        }
    };
    private ViewDataBinding.PropertyChangedInverseListener includeInputServersecureLogin = new ViewDataBinding.PropertyChangedInverseListener(121) {
        @Override
        public void onChange() {
            // The include's secureLogin maps onto the model's useSsl, so a change comes back
            // through flag 1 and setSecureLogin.
            java.lang.Boolean includeInputServerSecureLogin = includeInputServer.getSecureLogin();
            // login.useSsl != null
            boolean loginUseSslJavaLangObjectNull = false;
            // login.useSsl
            androidx.lifecycle.MutableLiveData<java.lang.Boolean> loginUseSsl = null;
            com.zendavel.qfile.ui.login.LoginViewModel login = mLogin;
            // login != null
            boolean loginJavaLangObjectNull = false;



            loginJavaLangObjectNull = (login) != (null);
            if (loginJavaLangObjectNull) {


                loginUseSsl = login.getUseSsl();

                loginUseSslJavaLangObjectNull = (loginUseSsl) != (null);
                if (loginUseSslJavaLangObjectNull) {






                    loginUseSsl.setValue(((java.lang.Boolean) (includeInputServerSecureLogin)));
                }
            }
        }
    };
    private ViewDataBinding.PropertyChangedInverseListener includeInputServerrememberPassword = new ViewDataBinding.PropertyChangedInverseListener(117) {
        @Override
        public void onChange() {
            // rememberPassword maps onto savePassword, which ties it to flag 9 and
            // setRememberPassword.
            java.lang.Boolean includeInputServerRememberPassword = includeInputServer.getRememberPassword();
            com.zendavel.qfile.ui.login.LoginViewModel login = mLogin;
            // login.savePassword != null
            boolean loginSavePasswordJavaLangObjectNull = false;
            // login != null
            boolean loginJavaLangObjectNull = false;
            // login.savePassword
            androidx.lifecycle.MutableLiveData<java.lang.Boolean> loginSavePassword = null;



            loginJavaLangObjectNull = (login) != (null);
            if (loginJavaLangObjectNull) {


                loginSavePassword = login.getSavePassword();

                loginSavePasswordJavaLangObjectNull = (loginSavePassword) != (null);
                if (loginSavePasswordJavaLangObjectNull) {





                    loginSavePassword.setValue(((java.lang.Boolean) (includeInputServerRememberPassword)));
                }
            }
        }
    };
    // Listeners for bindings
    private InverseBindingListener mOldEventUrl1174430594;
    /**
     * Together with the url field above, each mOldEvent field holds the listener currently
     * attached to the include for one property; all start null, so the first flag-13 pass only
     * adds listeners.
     */
    private InverseBindingListener mOldEventUserName161798564;
    private InverseBindingListener mOldEventPassword368383911;
    private InverseBindingListener mOldEventSecureLogin1828282838;
    private InverseBindingListener mOldEventRememberPassword980356233;
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): login.canLogin
        flag 1 (0x2L): login.useSsl
        flag 2 (0x4L): login.showOtherLoginOption
        flag 3 (0x8L): login.userName
        flag 4 (0x10L): login.password
        flag 5 (0x20L): login.isShowPassword
        flag 6 (0x40L): login.showPasswordToggle
        flag 7 (0x80L): login.title
        flag 8 (0x100L): login.url
        flag 9 (0x200L): login.savePassword
        flag 10 (0x400L): includeInputServer
        flag 11 (0x800L): login.editable
        flag 12 (0x1000L): login
        flag 13 (0x2000L): inverse listener setup
    flag mapping end*/
}
