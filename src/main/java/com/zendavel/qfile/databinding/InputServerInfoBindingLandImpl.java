/*
 * Connects a login form's views to bindable values and keeps them in step in both directions. Each
 * setter stores its value, ORs a bit into mDirtyFlags, announces the change and asks for a rebind.
 * executeBindings later takes and clears the flags under the object lock and writes only the views
 * whose bits are set. Edits to the host, user name and password fields, and flips of the two
 * switches, travel back through InverseBindingListeners into the same setters. invalidateAll sets
 * bit 0x20000, which every mask in executeBindings includes, so one pass rewrites all bound views
 * and attaches the listeners.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.databind.ClickHandler;
import com.zendavel.qfile.ui.databind.CustomBindingsKt;
import com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt;

public class InputServerInfoBindingLandImpl extends InputServerInfoBinding  {

    /**
     * No layouts are included, so mapBindings gets null for includes.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views reached only by ID are put at slots 14 to 24 of the array mapBindings fills. The
     * private constructor reads those slots by index, so these numbers and its casts must change
     * together.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.scrollTouchOverlay, 14);
        sViewsWithIds.put(R.id.ns_input_server, 15);
        sViewsWithIds.put(R.id.left_border, 16);
        sViewsWithIds.put(R.id.right_border, 17);
        sViewsWithIds.put(R.id.title_barrier, 18);
        sViewsWithIds.put(R.id.linearLayoutCompat, 19);
        sViewsWithIds.put(R.id.cl_button_groups, 20);
        sViewsWithIds.put(R.id.group_second_line, 21);
        sViewsWithIds.put(R.id.v_space, 22);
        sViewsWithIds.put(R.id.iv_qid_login_icon, 23);
        sViewsWithIds.put(R.id.tv_login_with_qnap_id, 24);
    }
    // views
    @NonNull
    private final CoordinatorLayout mboundView0;
    /**
     * Password field at slot 6, kept here because the base binding exposes no field for it. Its
     * text is written from mPassword and read back by mboundView6androidTextAttrChanged.
     */
    @NonNull
    private final TextInputEditText mboundView6;
    /**
     * Switch at slot 8 that mirrors mSecureLogin in both directions.
     */
    @NonNull
    private final SwitchCompat mboundView8;
    // two-way binding listeners
    private InverseBindingListener mboundView6androidTextAttrChanged = new InverseBindingListener() {
        // Runs on every text change in the password field and routes the text through setPassword,
        // which marks bit 0x20 and schedules a rebind. The rebind writes the same string back, and
        // TextViewBindingAdapter.setText skips text that has not changed, so the round trip stops
        // there.
        @Override
        public void onChange() {
            // Inverse of password is setPassword(callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(mboundView6);
            setPassword(callbackArg_0);
        }
    };
    private InverseBindingListener mboundView8androidCheckedAttrChanged = new InverseBindingListener() {
        // Pushes the secure-login switch state into setSecureLogin, which marks bit 0x10000.
        @Override
        public void onChange() {
            // Inverse of secureLogin is setSecureLogin(callbackArg_0)
            boolean callbackArg_0 = mboundView8.isChecked();
            setSecureLogin(callbackArg_0);
        }
    };
    private InverseBindingListener switchRememberPwandroidCheckedAttrChanged = new InverseBindingListener() {
        // Pushes the remember-password switch state into setRememberPassword, which marks bit
        // 0x2000.
        @Override
        public void onChange() {
            // Inverse of rememberPassword is setRememberPassword(callbackArg_0)
            boolean callbackArg_0 = switchRememberPw.isChecked();
            setRememberPassword(callbackArg_0);
        }
    };
    private InverseBindingListener tiHostandroidTextAttrChanged = new InverseBindingListener() {
        // Host field edits go to setUrl, which marks bit 0x800.
        @Override
        public void onChange() {
            // Inverse of url is setUrl(callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(tiHost);
            setUrl(callbackArg_0);
        }
    };
    private InverseBindingListener tiUserNameandroidTextAttrChanged = new InverseBindingListener() {
        // User name field edits go to setUserName, which marks bit 0x8.
        @Override
        public void onChange() {
            // Inverse of userName is setUserName(callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(tiUserName);
            setUserName(callbackArg_0);
        }
    };
    // Full constructor with includes
    public InputServerInfoBindingLandImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 25 is the slot count, indices 0 to 24, so it covers the highest index, 24, in
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    // Private constructor with includes with the right number of nullable views
    private  InputServerInfoBindingLandImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes the views to the base binding by slot index. The 0 is the number of observable
        // fields this binding watches, which is why onFieldChange has nothing to handle. One view
        // is passed as null because no slot supplies it in this layout.
        super(bindingComponent, root, 0
            , (Button) bindings[10]
            , (LinearLayout) bindings[9]
            , (ConstraintLayout) bindings[12]
            , (Button) bindings[11]
            , (ConstraintLayout) bindings[20]
            , (Group) bindings[21]
            , (AppCompatImageView) bindings[2]
            , (AppCompatImageView) bindings[23]
            , (AppCompatImageView) bindings[13]
            , (Guideline) bindings[16]
            , (LinearLayoutCompat) bindings[19]
            , (NestedScrollView) bindings[15]
            , (TextView) bindings[1]
            , (Guideline) bindings[17]
            , (View) bindings[14]
            , (SwitchCompat) bindings[7]
            , (TextInputEditText) bindings[3]
            , (TextInputEditText) bindings[4]
            , (TextInputLayout) bindings[5]
            , (Barrier) bindings[18]
            , (TextView) bindings[24]
            , null
            , (Space) bindings[22]
            );
        // Clears the tags that mapBindings used to find the bound views.
        this.btnLogin.setTag(null);
        this.btnLoginAdvSetting.setTag(null);
        this.btnLoginWithQnapId.setTag(null);
        this.btnScanQrcode.setTag(null);
        this.ivQfile.setTag(null);
        this.ivQidLoginInfo.setTag(null);
        this.mboundView0 = (CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView6 = (TextInputEditText) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView8 = (SwitchCompat) bindings[8];
        this.mboundView8.setTag(null);
        this.qfileTitle.setTag(null);
        this.switchRememberPw.setTag(null);
        this.tiHost.setTag(null);
        this.tiUserName.setTag(null);
        this.tilInputPassword.setTag(null);
        // Tags the root with this binding so the library can look the binding up from the view.
        setRootTag(root);
        // Schedules the first full bind. The listener fields are already set here because field
        // initializers run before this body.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigns rather than ORs: bit 0x20000 alone is enough because every mask tested in
        // executeBindings includes it.
        synchronized(this) {
                mDirtyFlags = 0x20000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True while any bit is set, that is, between a setter or invalidateAll and the next
        // executeBindings.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Routes a variable ID to its setter; the IDs match those the setters pass to
        // notifyPropertyChanged. An unknown ID returns false and changes nothing, and a value of
        // the wrong type throws ClassCastException at the cast. Null is accepted and stored, and a
        // null Boolean later unboxes to false.
        boolean variableSet = true;
        if (193 == variableId) {
            setScanQrCodeClickHandler((ClickHandler) variable);
        }
        else if (241 == variableId) {
            setShowLoginWithQid((Boolean) variable);
        }
        else if (135 == variableId) {
            setIsShowPassword((Boolean) variable);
        }
        else if (330 == variableId) {
            setUserName((String) variable);
        }
        else if (147 == variableId) {
            setLoginWithQidInfoClickHandler((ClickHandler) variable);
        }
        else if (169 == variableId) {
            setPassword((String) variable);
        }
        else if (146 == variableId) {
            setLoginWithQidClickHandler((ClickHandler) variable);
        }
        else if (32 == variableId) {
            setCanDoLogin((Boolean) variable);
        }
        else if (70 == variableId) {
            setEditable((Boolean) variable);
        }
        else if (143 == variableId) {
            setLoginClickHandler((ClickHandler) variable);
        }
        else if (254 == variableId) {
            setShowPasswordToggle((Boolean) variable);
        }
        else if (323 == variableId) {
            setUrl((String) variable);
        }
        else if (152 == variableId) {
            setMoreOptionClickHandler((ClickHandler) variable);
        }
        else if (190 == variableId) {
            setRememberPassword((Boolean) variable);
        }
        else if (309 == variableId) {
            setTitle((String) variable);
        }
        else if (274 == variableId) {
            setShowTopIcon((Boolean) variable);
        }
        else if (198 == variableId) {
            setSecureLogin((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Each setter follows the same order: store the field, set the bit under the lock, notify
     * observers of the ID, then request a rebind, so the next executeBindings sees both the value
     * and its bit. For example, this setter sets bit 0x1, and the block testing 0x20001 then
     * reattaches the handler on btnScanQrcode.
     */
    @Override
    public void setScanQrCodeClickHandler(@Nullable ClickHandler ScanQrCodeClickHandler) {
        this.mScanQrCodeClickHandler = ScanQrCodeClickHandler;
        synchronized(this) {
                mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(193);
        super.requestRebind();
    }
    @Override
    public void setShowLoginWithQid(@Nullable Boolean ShowLoginWithQid) {
        this.mShowLoginWithQid = ShowLoginWithQid;
        synchronized(this) {
                mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(241);
        super.requestRebind();
    }
    /**
     * Only stores the value. No bit is set and executeBindings never reads mIsShowPassword, so
     * calling this changes no view.
     */
    @Override
    public void setIsShowPassword(@Nullable Boolean IsShowPassword) {
        this.mIsShowPassword = IsShowPassword;
    }
    @Override
    public void setUserName(@Nullable String UserName) {
        this.mUserName = UserName;
        synchronized(this) {
                mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(330);
        super.requestRebind();
    }
    @Override
    public void setLoginWithQidInfoClickHandler(@Nullable ClickHandler LoginWithQidInfoClickHandler) {
        this.mLoginWithQidInfoClickHandler = LoginWithQidInfoClickHandler;
        synchronized(this) {
                mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(147);
        super.requestRebind();
    }
    @Override
    public void setPassword(@Nullable String Password) {
        this.mPassword = Password;
        synchronized(this) {
                mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(169);
        super.requestRebind();
    }
    @Override
    public void setLoginWithQidClickHandler(@Nullable ClickHandler LoginWithQidClickHandler) {
        this.mLoginWithQidClickHandler = LoginWithQidClickHandler;
        synchronized(this) {
                mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(146);
        super.requestRebind();
    }
    @Override
    public void setCanDoLogin(@Nullable Boolean CanDoLogin) {
        this.mCanDoLogin = CanDoLogin;
        synchronized(this) {
                mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(32);
        super.requestRebind();
    }
    @Override
    public void setEditable(@Nullable Boolean Editable) {
        this.mEditable = Editable;
        synchronized(this) {
                mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(70);
        super.requestRebind();
    }
    @Override
    public void setLoginClickHandler(@Nullable ClickHandler LoginClickHandler) {
        this.mLoginClickHandler = LoginClickHandler;
        synchronized(this) {
                mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(143);
        super.requestRebind();
    }
    /**
     * Uses bit 0x40000, which lies beyond the mapped flags, and sends no property notification.
     * executeBindings tests this bit with 0x60000, so a full rebind also applies it.
     */
    @Override
    public void setPasswordToggleClickHandler(@Nullable ClickHandler PasswordToggleClickHandler) {
        this.mPasswordToggleClickHandler = PasswordToggleClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x40000L;
        }
        super.requestRebind();
    }
    /**
     * Uses bit 0x80000 and sends no property notification. executeBindings tests this bit with
     * 0xA0000 and also requires the value to be non-null.
     */
    @Override
    public void setShowOtherLoginOption(@Nullable Boolean ShowOtherLoginOption) {
        this.mShowOtherLoginOption = ShowOtherLoginOption;
        synchronized(this) {
            mDirtyFlags |= 0x80000L;
        }
        super.requestRebind();
    }
    @Override
    public void setShowPasswordToggle(@Nullable Boolean ShowPasswordToggle) {
        this.mShowPasswordToggle = ShowPasswordToggle;
        synchronized(this) {
                mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(254);
        super.requestRebind();
    }
    @Override
    public void setUrl(@Nullable String Url) {
        this.mUrl = Url;
        synchronized(this) {
                mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(323);
        super.requestRebind();
    }
    @Override
    public void setMoreOptionClickHandler(@Nullable ClickHandler MoreOptionClickHandler) {
        this.mMoreOptionClickHandler = MoreOptionClickHandler;
        synchronized(this) {
                mDirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(152);
        super.requestRebind();
    }
    @Override
    public void setRememberPassword(@Nullable Boolean RememberPassword) {
        this.mRememberPassword = RememberPassword;
        synchronized(this) {
                mDirtyFlags |= 0x2000L;
        }
        notifyPropertyChanged(190);
        super.requestRebind();
    }
    @Override
    public void setTitle(@Nullable String Title) {
        this.mTitle = Title;
        synchronized(this) {
                mDirtyFlags |= 0x4000L;
        }
        notifyPropertyChanged(309);
        super.requestRebind();
    }
    @Override
    public void setShowTopIcon(@Nullable Boolean ShowTopIcon) {
        this.mShowTopIcon = ShowTopIcon;
        synchronized(this) {
                mDirtyFlags |= 0x8000L;
        }
        notifyPropertyChanged(274);
        super.requestRebind();
    }
    @Override
    public void setSecureLogin(@Nullable Boolean SecureLogin) {
        this.mSecureLogin = SecureLogin;
        synchronized(this) {
                mDirtyFlags |= 0x10000L;
        }
        notifyPropertyChanged(198);
        super.requestRebind();
    }

    /**
     * Returns false because no observable fields are registered.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the flags under the lock. A setter running on another thread during
        // this pass then sets a fresh bit for the next pass instead of having its bit wiped.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        ClickHandler scanQrCodeClickHandler = mScanQrCodeClickHandler;
        // Fields are read once into locals, so the whole pass uses one set of values even if a
        // setter runs meanwhile.
        Boolean showLoginWithQid = mShowLoginWithQid;
        String userName = mUserName;
        ClickHandler loginWithQidInfoClickHandler = mLoginWithQidInfoClickHandler;
        String password = mPassword;
        ClickHandler loginWithQidClickHandler = mLoginWithQidClickHandler;
        Boolean canDoLogin = mCanDoLogin;
        Boolean editable = mEditable;
        ClickHandler loginClickHandler = mLoginClickHandler;
        Boolean showPasswordToggle = mShowPasswordToggle;
        String url = mUrl;
        ClickHandler moreOptionClickHandler = mMoreOptionClickHandler;
        Boolean rememberPassword = mRememberPassword;
        String title = mTitle;
        Boolean showTopIcon = mShowTopIcon;
        Boolean secureLogin = mSecureLogin;

        // These primitives default to false and are filled only when their own bit or the
        // full-rebind bit is set. safeUnbox turns a null Boolean into false.
        boolean showLoginWithQidBoolean = false;
        boolean canDoLoginBoolean = false;
        boolean editableBoolean = false;
        boolean showPasswordToggleBoolean = false;
        boolean rememberPasswordBoolean = false;
        boolean showTopIconBoolean = false;
        boolean secureLoginBoolean = false;

        // Each mask is the variable's own bit ORed with 0x20000, so a value is unboxed when it
        // changed or on a full rebind. The same mask guards the view writes below that use the
        // value.
        if ((dirtyFlags & 0x20002L) != 0) {
            showLoginWithQidBoolean = ViewDataBinding.safeUnbox(showLoginWithQid);
        }
        // Example: setCanDoLogin(null) sets bit 0x80. Then 0x80 & 0x20080 is non-zero,
        // canDoLoginBoolean becomes false, and btnLogin is disabled.
        if ((dirtyFlags & 0x20080L) != 0) {
            canDoLoginBoolean = ViewDataBinding.safeUnbox(canDoLogin);
        }
        if ((dirtyFlags & 0x20100L) != 0) {
            editableBoolean = ViewDataBinding.safeUnbox(editable);
        }
        if ((dirtyFlags & 0x20400L) != 0) {
            showPasswordToggleBoolean = ViewDataBinding.safeUnbox(showPasswordToggle);
        }
        if ((dirtyFlags & 0x22000L) != 0) {
            rememberPasswordBoolean = ViewDataBinding.safeUnbox(rememberPassword);
        }
        if ((dirtyFlags & 0x28000L) != 0) {
            showTopIconBoolean = ViewDataBinding.safeUnbox(showTopIcon);
        }
        if ((dirtyFlags & 0x30000L) != 0) {
            secureLoginBoolean = ViewDataBinding.safeUnbox(secureLogin);
        }

        if ((dirtyFlags & 0x20080L) != 0) {
            this.btnLogin.setEnabled(canDoLoginBoolean);
        }
        if ((dirtyFlags & 0x20200L) != 0) {
            // The login handler is attached through setOnSingleClickEvent when bit 0x200 or the
            // full-rebind bit is set; a null handler is passed through as it is.
            CustomBindingsKt.setOnSingleClickEvent(this.btnLogin, loginClickHandler);
        }
        if ((dirtyFlags & 0x21000L) != 0) {
            CustomBindingsKt.setOnSingleClickEvent(this.btnLoginAdvSetting, moreOptionClickHandler);
        }
        if ((dirtyFlags & 0x20002L) != 0) {
            // The login-with-ID button and its info icon share one visibility value.
            QBU_CustomBindingKt.setVisibility(this.btnLoginWithQnapId, showLoginWithQidBoolean);
            QBU_CustomBindingKt.setVisibility(this.ivQidLoginInfo, showLoginWithQidBoolean);
        }
        if ((dirtyFlags & 0x20040L) != 0) {
            CustomBindingsKt.setOnSingleClickEvent(this.btnLoginWithQnapId, loginWithQidClickHandler);
        }
        if ((dirtyFlags & 0x20001L) != 0) {
            CustomBindingsKt.setOnSingleClickEvent(this.btnScanQrcode, scanQrCodeClickHandler);
        }
        if ((dirtyFlags & 0x28000L) != 0) {
            QBU_CustomBindingKt.setVisibility(this.ivQfile, showTopIconBoolean);
        }
        if ((dirtyFlags & 0x20010L) != 0) {
            CustomBindingsKt.setOnSingleClickEvent(this.ivQidLoginInfo, loginWithQidInfoClickHandler);
        }
        if ((dirtyFlags & 0x20020L) != 0) {
            // Writes the password text. The text watcher attached below sends user edits back
            // through setPassword.
            TextViewBindingAdapter.setText(this.mboundView6, password);
        }
        // The listener objects never change, so they are attached only on a full rebind. Without
        // this block, edits in the fields and switches would not reach the setters.
        if ((dirtyFlags & 0x20000L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.mboundView6, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, mboundView6androidTextAttrChanged);
            CompoundButtonBindingAdapter.setListeners(this.mboundView8, (android.widget.CompoundButton.OnCheckedChangeListener) null, mboundView8androidCheckedAttrChanged);
            CompoundButtonBindingAdapter.setListeners(this.switchRememberPw, (android.widget.CompoundButton.OnCheckedChangeListener) null, switchRememberPwandroidCheckedAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.tiHost, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, tiHostandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.tiUserName, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, tiUserNameandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x30000L) != 0) {
            // The secure-login switch follows mSecureLogin; a null value unboxes to false and
            // unchecks the switch.
            CompoundButtonBindingAdapter.setChecked(this.mboundView8, secureLoginBoolean);
        }
        if ((dirtyFlags & 0x24000L) != 0) {
            // The title string drives both the title text and, through the String overload of
            // setVisibility, the title's visibility.
            TextViewBindingAdapter.setText(this.qfileTitle, title);
            QBU_CustomBindingKt.setVisibility(this.qfileTitle, title);
        }
        if ((dirtyFlags & 0x22000L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.switchRememberPw, rememberPasswordBoolean);
        }
        if ((dirtyFlags & 0x20800L) != 0) {
            TextViewBindingAdapter.setText(this.tiHost, url);
        }
        if ((dirtyFlags & 0x20100L) != 0) {
            // mEditable only enables or disables the user name field; the host and password fields
            // are not touched here.
            this.tiUserName.setEnabled(editableBoolean);
        }
        if ((dirtyFlags & 0x20008L) != 0) {
            TextViewBindingAdapter.setText(this.tiUserName, userName);
        }
        if ((dirtyFlags & 0x20400L) != 0) {
            // Turns the password field's end-icon toggle on or off through
            // setPasswordToggleEnable.
            CustomBindingsKt.setPasswordToggleEnable(this.tilInputPassword, showPasswordToggleBoolean);
        }
        if ((dirtyFlags & 0x60000L) != 0) {
            // Reads the field directly instead of a local snapshot. A null handler clears the
            // end-icon click listener; otherwise the method reference forwards clicks to onClick.
            ClickHandler passwordToggle = mPasswordToggleClickHandler;
            this.tilInputPassword.setEndIconOnClickListener(passwordToggle == null ? null : passwordToggle::onClick);
        }
        // Entered on bit 0x80000 or a full rebind, but only when mShowOtherLoginOption is
        // non-null. A null value leaves tvOrText and clButtonGroups as they are.
        if ((dirtyFlags & 0xA0000L) != 0 && mShowOtherLoginOption != null) {
            boolean showOtherLoginOption = ViewDataBinding.safeUnbox(mShowOtherLoginOption);
            QBU_CustomBindingKt.setVisibility(this.tvOrText, showOtherLoginOption);
            QBU_CustomBindingKt.setVisibility(this.clButtonGroups, showOtherLoginOption);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): scanQrCodeClickHandler
        flag 1 (0x2L): showLoginWithQid
        flag 2 (0x4L): isShowPassword
        flag 3 (0x8L): userName
        flag 4 (0x10L): loginWithQidInfoClickHandler
        flag 5 (0x20L): password
        flag 6 (0x40L): loginWithQidClickHandler
        flag 7 (0x80L): canDoLogin
        flag 8 (0x100L): editable
        flag 9 (0x200L): loginClickHandler
        flag 10 (0x400L): showPasswordToggle
        flag 11 (0x800L): url
        flag 12 (0x1000L): moreOptionClickHandler
        flag 13 (0x2000L): rememberPassword
        flag 14 (0x4000L): title
        flag 15 (0x8000L): showTopIcon
        flag 16 (0x10000L): secureLogin
        flag 17 (0x20000L): null
    flag mapping end*/
}
