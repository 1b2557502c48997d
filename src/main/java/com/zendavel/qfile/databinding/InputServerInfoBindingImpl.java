/*
 * Keeps a server-login form's views in step with a set of bindable values: host, user name,
 * password, title, several Boolean flags and click handlers. Each setter stores its value, ORs its
 * own bit into mDirtyFlags under the object lock and asks for a rebind. Later, executeBindings
 * snapshots and clears those bits and updates only the views whose bits are set. invalidateAll
 * sets the separate bit 0x20000, which matches every mask and also installs the listeners that
 * copy user edits of the text fields and switches back through the same setters. The constructor
 * must find the views and clear their tags before the first rebind runs.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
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

/**
 * Binds the fields declared in InputServerInfoBinding to this layout's views. Dirty bits 0x1, 0x2
 * and 0x8 through 0x10000 belong to the variables with setters below, 0x20000 to a full rebind,
 * and 0x40000 and 0x80000 to the password toggle handler and the other-login-option flag.
 */
public class InputServerInfoBindingImpl extends InputServerInfoBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps views that carry an id but no bound expression to slots 14 to 23 of the bindings
        // array that mapBindings fills; slots 0 to 13 hold the views read in the constructor whose
        // tags it then clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.scrollTouchOverlay, 14);
        sViewsWithIds.put(R.id.ns_input_server, 15);
        sViewsWithIds.put(R.id.left_border, 16);
        sViewsWithIds.put(R.id.right_border, 17);
        sViewsWithIds.put(R.id.title_barrier, 18);
        sViewsWithIds.put(R.id.linearLayoutCompat, 19);
        sViewsWithIds.put(R.id.cl_button_groups, 20);
        sViewsWithIds.put(R.id.tv_or_text, 21);
        sViewsWithIds.put(R.id.iv_qid_login_icon, 22);
        sViewsWithIds.put(R.id.tv_login_with_qnap_id, 23);
    }
    // views
    @NonNull
    private final CoordinatorLayout mboundView0;
    /**
     * The password edit text and the secure-login switch are reached only by slot index (6 and 8),
     * so they are kept here rather than in the base class.
     */
    @NonNull
    private final TextInputEditText mboundView6;
    @NonNull
    private final SwitchCompat mboundView8;
    /**
     * Copies typed password text back through setPassword, which sets bit 0x20 and requests a
     * rebind. The rebind writes the same text back, but TextViewBindingAdapter.setText leaves the
     * view alone when the text is unchanged, so the loop stops there.
     */
    private InverseBindingListener mboundView6androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of mPassword
            String callbackArg0 = TextViewBindingAdapter.getTextString(mboundView6);
            InputServerInfoBindingImpl.this.setPassword(callbackArg0);
        }
    };
    /**
     * Pushes the switch's checked state into setSecureLogin (bit 0x10000).
     * CompoundButtonBindingAdapter.setChecked only changes the view when the state differs, so the
     * following rebind does not fire this listener again.
     */
    private InverseBindingListener mboundView8androidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of mSecureLogin
            boolean callbackArg0 = mboundView8.isChecked();
            InputServerInfoBindingImpl.this.setSecureLogin(callbackArg0);
        }
    };
    /**
     * Pushes the remember-password switch state into setRememberPassword, bit 0x2000, with the
     * same loop guard as the secure-login switch.
     */
    private InverseBindingListener switchRememberPwandroidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of mRememberPassword
            boolean callbackArg0 = switchRememberPw.isChecked();
            InputServerInfoBindingImpl.this.setRememberPassword(callbackArg0);
        }
    };
    /**
     * Copies the host field's text into setUrl, bit 0x800.
     */
    private InverseBindingListener tiHostandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of mUrl
            String callbackArg0 = TextViewBindingAdapter.getTextString(tiHost);
            InputServerInfoBindingImpl.this.setUrl(callbackArg0);
        }
    };
    /**
     * Copies the user-name field's text into setUserName, bit 0x8.
     */
    private InverseBindingListener tiUserNameandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of mUserName
            String callbackArg0 = TextViewBindingAdapter.getTextString(tiUserName);
            InputServerInfoBindingImpl.this.setUserName(callbackArg0);
        }
    };

    /**
     * Starts with every bit set, but the constructor's call to invalidateAll replaces that with
     * 0x20000 before any binding runs.
     */
    private long mDirtyFlags = -1L;
    public InputServerInfoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 24 is the size of the bindings array, matching slots 0 to 23 read below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    private InputServerInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 as the count of observable local fields, which agrees with onFieldChange never
        // reporting a change. Each cast must match the view type at its slot, or construction
        // throws ClassCastException. Two positions receive null instead of a view.
        super(bindingComponent, root, 0
            , (Button) bindings[10]
            , (LinearLayout) bindings[9]
            , (ConstraintLayout) bindings[12]
            , (Button) bindings[11]
            , (ConstraintLayout) bindings[20]
            , null
            , (AppCompatImageView) bindings[2]
            , (AppCompatImageView) bindings[22]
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
            , (TextView) bindings[23]
            , (TextView) bindings[21]
            , null
            );
        // Clears the tag of each bound view now that mapBindings has located it. setRootTag then
        // records this binding on the root view.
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
        setRootTag(root);
        // Schedules the first full pass. Without it the views keep their layout defaults and no
        // inverse listeners are attached.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Uses plain assignment, not OR, so any pending variable bits are dropped. This
                // loses nothing because bit 0x20000 alone matches every mask in executeBindings.
                mDirtyFlags = 0x20000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true while any bit, including the full-rebind bit, waits for executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Routes a numeric variable id to its typed setter and returns false for any id it does
        // not know. A value of the wrong type fails the cast with ClassCastException.
        // setPasswordToggleClickHandler and setShowOtherLoginOption have no id here, so only a
        // direct call sets them.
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
     * The setters below follow one order: store the field, OR its bit into mDirtyFlags under the
     * lock, notify observers of its variable id, then request a rebind. Calls made before the
     * rebind runs merge into one pass; for example, setUserName then setUrl leave 0x8 | 0x800 =
     * 0x808 pending.
     */
    public void setScanQrCodeClickHandler(@Nullable ClickHandler ScanQrCodeClickHandler) {
        this.mScanQrCodeClickHandler = ScanQrCodeClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(193);
        super.requestRebind();
    }
    public void setShowLoginWithQid(@Nullable Boolean ShowLoginWithQid) {
        this.mShowLoginWithQid = ShowLoginWithQid;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(241);
        super.requestRebind();
    }
    public void setIsShowPassword(@Nullable Boolean IsShowPassword) {
        this.mIsShowPassword = IsShowPassword;
    }
    public void setUserName(@Nullable String UserName) {
        this.mUserName = UserName;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(330);
        super.requestRebind();
    }
    public void setLoginWithQidInfoClickHandler(@Nullable ClickHandler LoginWithQidInfoClickHandler) {
        this.mLoginWithQidInfoClickHandler = LoginWithQidInfoClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(147);
        super.requestRebind();
    }
    public void setPassword(@Nullable String Password) {
        this.mPassword = Password;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(169);
        super.requestRebind();
    }
    public void setLoginWithQidClickHandler(@Nullable ClickHandler LoginWithQidClickHandler) {
        this.mLoginWithQidClickHandler = LoginWithQidClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(146);
        super.requestRebind();
    }
    public void setCanDoLogin(@Nullable Boolean CanDoLogin) {
        this.mCanDoLogin = CanDoLogin;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(32);
        super.requestRebind();
    }
    public void setEditable(@Nullable Boolean Editable) {
        this.mEditable = Editable;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(70);
        super.requestRebind();
    }
    public void setLoginClickHandler(@Nullable ClickHandler LoginClickHandler) {
        this.mLoginClickHandler = LoginClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(143);
        super.requestRebind();
    }
    /**
     * Sets bit 0x40000. executeBindings reads this handler under mask 0x60000, so both this bit
     * and a full rebind apply it.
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
     * Sets bit 0x80000, checked under mask 0xA0000 in executeBindings.
     */
    @Override
    public void setShowOtherLoginOption(@Nullable Boolean ShowOtherLoginOption) {
        this.mShowOtherLoginOption = ShowOtherLoginOption;
        synchronized(this) {
            mDirtyFlags |= 0x80000L;
        }
        super.requestRebind();
    }
    public void setShowPasswordToggle(@Nullable Boolean ShowPasswordToggle) {
        this.mShowPasswordToggle = ShowPasswordToggle;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(254);
        super.requestRebind();
    }
    public void setUrl(@Nullable String Url) {
        this.mUrl = Url;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(323);
        super.requestRebind();
    }
    public void setMoreOptionClickHandler(@Nullable ClickHandler MoreOptionClickHandler) {
        this.mMoreOptionClickHandler = MoreOptionClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(152);
        super.requestRebind();
    }
    public void setRememberPassword(@Nullable Boolean RememberPassword) {
        this.mRememberPassword = RememberPassword;
        synchronized(this) {
            mDirtyFlags |= 0x2000L;
        }
        notifyPropertyChanged(190);
        super.requestRebind();
    }
    public void setTitle(@Nullable String Title) {
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x4000L;
        }
        notifyPropertyChanged(309);
        super.requestRebind();
    }
    public void setShowTopIcon(@Nullable Boolean ShowTopIcon) {
        this.mShowTopIcon = ShowTopIcon;
        synchronized(this) {
            mDirtyFlags |= 0x8000L;
        }
        notifyPropertyChanged(274);
        super.requestRebind();
    }
    public void setSecureLogin(@Nullable Boolean SecureLogin) {
        this.mSecureLogin = SecureLogin;
        synchronized(this) {
            mDirtyFlags |= 0x10000L;
        }
        notifyPropertyChanged(198);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because no observable local field was registered (count 0 in the
        // constructor), so no field change can require a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the dirty bits in one locked step. A setter that runs during this pass
        // therefore sets fresh bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The field values are read after the lock is released; a value changed in between is
        // still applied by the next pass, because its setter also set a bit.
        ClickHandler ScanQrCodeClickHandler = mScanQrCodeClickHandler;
        Boolean ShowLoginWithQid = mShowLoginWithQid;
        String UserName = mUserName;
        ClickHandler LoginWithQidInfoClickHandler = mLoginWithQidInfoClickHandler;
        String Password = mPassword;
        ClickHandler LoginWithQidClickHandler = mLoginWithQidClickHandler;
        Boolean CanDoLogin = mCanDoLogin;
        Boolean Editable = mEditable;
        ClickHandler LoginClickHandler = mLoginClickHandler;
        Boolean ShowPasswordToggle = mShowPasswordToggle;
        String Url = mUrl;
        ClickHandler MoreOptionClickHandler = mMoreOptionClickHandler;
        Boolean RememberPassword = mRememberPassword;
        String Title = mTitle;
        Boolean ShowTopIcon = mShowTopIcon;
        Boolean SecureLogin = mSecureLogin;
        // each mask combines the variable's own bit with the full-rebind bit 0x20000
        long dirtyFlagsFinal0 = dirtyFlags & 0x20001L;
        long dirtyFlagsFinal1 = dirtyFlags & 0x20002L;
        // Unboxes only when the bit is set, and safeUnbox turns a null Boolean into false. For
        // example, setShowLoginWithQid(null) passes false to setVisibility for both Qid views.
        boolean ShowLoginWithQidboolean0 = false;
        if (dirtyFlagsFinal1 != 0) {
            ShowLoginWithQidboolean0 = ViewDataBinding.safeUnbox(ShowLoginWithQid);
        }
        long dirtyFlagsFinal2 = dirtyFlags & 0x20008L;
        long dirtyFlagsFinal3 = dirtyFlags & 0x20010L;
        long dirtyFlagsFinal4 = dirtyFlags & 0x20020L;
        long dirtyFlagsFinal5 = dirtyFlags & 0x20040L;
        long dirtyFlagsFinal6 = dirtyFlags & 0x20080L;
        // Example: setCanDoLogin(null) sets 0x80. 0x80 & 0x20080 is nonzero, safeUnbox gives
        // false, and the login button is disabled.
        boolean CanDoLoginboolean0 = dirtyFlagsFinal6 != 0 ? ViewDataBinding.safeUnbox(CanDoLogin) : false;
        long dirtyFlagsFinal7 = dirtyFlags & 0x20100L;
        boolean Editableboolean0 = dirtyFlagsFinal7 != 0 ? ViewDataBinding.safeUnbox(Editable) : false;
        long dirtyFlagsFinal8 = dirtyFlags & 0x20200L;
        long dirtyFlagsFinal9 = dirtyFlags & 0x20400L;
        boolean ShowPasswordToggleboolean0 = dirtyFlagsFinal9 != 0 ? ViewDataBinding.safeUnbox(ShowPasswordToggle) : false;
        long dirtyFlagsFinal10 = dirtyFlags & 0x20800L;
        long dirtyFlagsFinal11 = dirtyFlags & 0x21000L;
        long dirtyFlagsFinal12 = dirtyFlags & 0x22000L;
        boolean RememberPasswordboolean0 = dirtyFlagsFinal12 != 0 ? ViewDataBinding.safeUnbox(RememberPassword) : false;
        // Example: setTitle("Server") leaves 0x4000. 0x4000 & 0x24000 is nonzero, so only the
        // title block below runs, and every other mask gives 0.
        long dirtyFlagsFinal13 = dirtyFlags & 0x24000L;
        long dirtyFlagsFinal14 = dirtyFlags & 0x28000L;
        boolean ShowTopIconboolean0 = false;
        if (dirtyFlagsFinal14 != 0) {
            ShowTopIconboolean0 = ViewDataBinding.safeUnbox(ShowTopIcon);
        }
        long dirtyFlagsFinal15 = dirtyFlags & 0x30000L;
        boolean SecureLoginboolean0 = dirtyFlagsFinal15 != 0 ? ViewDataBinding.safeUnbox(SecureLogin) : false;

        // Each block below runs only when its mask matched, so views whose values did not change
        // are not rewritten.
        if (dirtyFlagsFinal6 != 0) {
            this.btnLogin.setEnabled(CanDoLoginboolean0);
        }
        if (dirtyFlagsFinal8 != 0) {
            // The login button's handler is passed as is, null included, to setOnSingleClickEvent.
            // The other clickable views use the same call with their own bits.
            CustomBindingsKt.setOnSingleClickEvent(this.btnLogin, LoginClickHandler);
        }
        if (dirtyFlagsFinal11 != 0) {
            CustomBindingsKt.setOnSingleClickEvent(this.btnLoginAdvSetting, MoreOptionClickHandler);
        }
        if (dirtyFlagsFinal1 != 0) {
            // One bit drives the visibility of both the Qid login button and its info icon.
            QBU_CustomBindingKt.setVisibility(this.btnLoginWithQnapId, ShowLoginWithQidboolean0);
            QBU_CustomBindingKt.setVisibility(this.ivQidLoginInfo, ShowLoginWithQidboolean0);
        }
        if (dirtyFlagsFinal5 != 0) {
            CustomBindingsKt.setOnSingleClickEvent(this.btnLoginWithQnapId, LoginWithQidClickHandler);
        }
        if (dirtyFlagsFinal0 != 0) {
            CustomBindingsKt.setOnSingleClickEvent(this.btnScanQrcode, ScanQrCodeClickHandler);
        }
        if (dirtyFlagsFinal14 != 0) {
            QBU_CustomBindingKt.setVisibility(this.ivQfile, ShowTopIconboolean0);
        }
        if (dirtyFlagsFinal3 != 0) {
            CustomBindingsKt.setOnSingleClickEvent(this.ivQidLoginInfo, LoginWithQidInfoClickHandler);
        }
        if (dirtyFlagsFinal4 != 0) {
            TextViewBindingAdapter.setText(this.mboundView6, Password);
        }
        // Only a full rebind installs the text watchers and check listeners, so they are attached
        // once after construction or invalidateAll rather than on every pass. The null arguments
        // leave the before, on and after text callbacks unset.
        if ((dirtyFlags & 0x20000L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.mboundView6, null, null, null, mboundView6androidTextAttrChanged);
            CompoundButtonBindingAdapter.setListeners(this.mboundView8, null, mboundView8androidCheckedAttrChanged);
            CompoundButtonBindingAdapter.setListeners(this.switchRememberPw, null, switchRememberPwandroidCheckedAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.tiHost, null, null, null, tiHostandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.tiUserName, null, null, null, tiUserNameandroidTextAttrChanged);
        }
        if (dirtyFlagsFinal15 != 0) {
            CompoundButtonBindingAdapter.setChecked(this.mboundView8, SecureLoginboolean0);
        }
        if (dirtyFlagsFinal13 != 0) {
            // Sets the title text, then sets the title's visibility from the same string through
            // the setVisibility overload that takes a String.
            TextViewBindingAdapter.setText(this.qfileTitle, Title);
            QBU_CustomBindingKt.setVisibility(this.qfileTitle, Title);
        }
        if (dirtyFlagsFinal12 != 0) {
            CompoundButtonBindingAdapter.setChecked(this.switchRememberPw, RememberPasswordboolean0);
        }
        if (dirtyFlagsFinal10 != 0) {
            TextViewBindingAdapter.setText(this.tiHost, Url);
        }
        if (dirtyFlagsFinal7 != 0) {
            // Editable only enables or disables the user-name field; the host and password fields
            // are not touched by it.
            this.tiUserName.setEnabled(Editableboolean0);
        }
        if (dirtyFlagsFinal2 != 0) {
            TextViewBindingAdapter.setText(this.tiUserName, UserName);
        }
        if (dirtyFlagsFinal9 != 0) {
            // safeUnbox turned a null ShowPasswordToggle into false before this call.
            CustomBindingsKt.setPasswordToggleEnable(this.tilInputPassword, ShowPasswordToggleboolean0);
        }
        if ((dirtyFlags & 0x60000L) != 0) {
            // Reads the handler from the field here rather than from the snapshot above.
            ClickHandler passwordToggle = mPasswordToggleClickHandler;
            // A null handler clears the end-icon listener; otherwise the listener forwards each
            // click to the handler's onClick.
            this.tilInputPassword.setEndIconOnClickListener(passwordToggle == null ? null : passwordToggle::onClick);
        }
        // When mShowOtherLoginOption is null this block is skipped, even on a full rebind, so the
        // text and button group keep their current visibility. Otherwise both follow the one
        // unboxed value.
        if ((dirtyFlags & 0xA0000L) != 0 && mShowOtherLoginOption != null) {
            boolean showOtherLoginOption = ViewDataBinding.safeUnbox(mShowOtherLoginOption);
            QBU_CustomBindingKt.setVisibility(this.tvOrText, showOtherLoginOption);
            QBU_CustomBindingKt.setVisibility(this.clButtonGroups, showOtherLoginOption);
        }
    }
}
