/*
 * Binds a device item layout's views to fourteen values: host text, account, connection name,
 * login and main-device flags, status-dot settings, icon resources and four click handlers. Each
 * setter stores its value, sets one bit in mDirtyFlags, notifies property listeners and requests a
 * rebind. executeBindings later takes and clears those bits under the object lock, derives
 * visibilities from the boolean values, and writes only the view properties whose inputs changed.
 * Click handlers reach the views through reusable OnClickListenerImpl adapters. The constructor
 * ends with invalidateAll, so the first pass writes every bound property.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.databind.ClickHandler;
import com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt;
import com.lanmetro.base.uiv2.login.binding.CustomBindingsKt;

public class MainPageBottomTabMenuDeviceItemBindingImpl extends MainPageBottomTabMenuDeviceItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps resource ids to slots 13 to 24 of the bindings array so mapBindings can place those
     * views there; slots 0 to 12 hold the root and the views executeBindings writes to.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.v_left, 13);
        sViewsWithIds.put(R.id.cv_center, 14);
        sViewsWithIds.put(R.id.iv_icon_space, 15);
        sViewsWithIds.put(R.id.iv_icon, 16);
        sViewsWithIds.put(R.id.cl_nas_info, 17);
        sViewsWithIds.put(R.id.ll_action, 18);
        sViewsWithIds.put(R.id.main_icon_top_barrier, 19);
        sViewsWithIds.put(R.id.main_icon_bottom_barrier, 20);
        sViewsWithIds.put(R.id.main_icon_left_barrier, 21);
        sViewsWithIds.put(R.id.main_icon_right_barrier, 22);
        sViewsWithIds.put(R.id.v_clickRegion, 23);
        sViewsWithIds.put(R.id.v_right, 24);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;
    // variables
    private OnClickListenerImpl2 mLogoutClickHandlerOnClickAndroidViewViewOnClickListener;
    /**
     * One listener adapter per handler. Each is created when its handler is first non-null, then
     * reused on later passes with only the wrapped handler replaced.
     */
    private OnClickListenerImpl3 mLoginNowClickHandlerOnClickAndroidViewViewOnClickListener;
    private OnClickListenerImpl1 mReconnectClickHandlerOnClickAndroidViewViewOnClickListener;
    private OnClickListenerImpl mLoginClickHandlerOnClickAndroidViewViewOnClickListener;

    public MainPageBottomTabMenuDeviceItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 25-slot array, indices 0 to 24, which must cover every index the
        // private constructor reads.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    /**
     * The casts and their order must match the superclass constructor's parameters; a slot holding
     * a different view type would throw ClassCastException here. The 0 is the count of observed
     * local fields, which is why onFieldChange has nothing to handle.
     */
    private MainPageBottomTabMenuDeviceItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (Button) bindings[12]
            , (ConstraintLayout) bindings[17]
            , (ConstraintLayout) bindings[11]
            , (CardView) bindings[14]
            , (AppCompatImageView) bindings[1]
            , (AppCompatImageView) bindings[16]
            , (ConstraintLayout) bindings[15]
            , (AppCompatImageView) bindings[10]
            , (AppCompatImageView) bindings[9]
            , (AppCompatImageView) bindings[7]
            , (AppCompatImageView) bindings[2]
            , (AppCompatImageView) bindings[8]
            , (AppCompatImageView) bindings[6]
            , (ConstraintLayout) bindings[18]
            , (Barrier) bindings[20]
            , (Barrier) bindings[21]
            , (Barrier) bindings[22]
            , (Barrier) bindings[19]
            , (TextView) bindings[5]
            , (TextView) bindings[4]
            , (TextView) bindings[3]
            , (View) bindings[23]
            , (Guideline) bindings[13]
            , (Guideline) bindings[24]
            );
        // Clears the tags that mapBindings used to locate these views, now that the references are
        // held in fields.
        this.btnLoginNow.setTag(null);
        this.ctAction.setTag(null);
        this.ivCloudIcon.setTag(null);
        this.ivLogin.setTag(null);
        this.ivLogout.setTag(null);
        this.ivMainIconBackground.setTag(null);
        this.ivNasDot.setTag(null);
        this.ivReconnect.setTag(null);
        this.ivReconnectBackground.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvNasAccount.setTag(null);
        this.tvNasIp.setTag(null);
        this.tvNasModelName.setTag(null);
        // setRootTag records this binding on the root view; invalidateAll then schedules the first
        // full pass.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Assigns 0x4000 rather than ORing it in. Every mask tested in executeBindings includes that
     * bit, so this one value forces every view property to be rewritten, and any single-variable
     * bits already set become redundant.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4000L;
        }
        requestRebind();
    }

    /**
     * Only this binding's own flags are checked, because the layout has no included bindings
     * (sIncludes is null).
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes a numeric variable id to its typed setter and returns false for an id this layout
     * does not declare, leaving all state untouched. The casts throw ClassCastException on a wrong
     * type. Boolean and Integer values are unboxed into primitive parameters, so null for those
     * ids throws NullPointerException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (108 == variableId) {
            setHostUrl((java.lang.CharSequence) variable);
        }
        else if (183 == variableId) {
            setReconnectClickHandler((ClickHandler) variable);
        }
        else if (268 == variableId) {
            setShowStatusDot((java.lang.Boolean) variable);
        }
        else if (128 == variableId) {
            setIsLoggedIn((java.lang.Boolean) variable);
        }
        else if (97 == variableId) {
            setHasMainDevice((java.lang.Boolean) variable);
        }
        else if (42 == variableId) {
            setCloudIconRes((java.lang.Integer) variable);
        }
        else if (143 == variableId) {
            setLoginClickHandler((ClickHandler) variable);
        }
        else if (68 == variableId) {
            setDotColorId((java.lang.Integer) variable);
        }
        else if (144 == variableId) {
            setLoginNowClickHandler((ClickHandler) variable);
        }
        else if (49 == variableId) {
            setConnectionName((java.lang.String) variable);
        }
        else if (148 == variableId) {
            setLogoutClickHandler((ClickHandler) variable);
        }
        else if (1 == variableId) {
            setAccount((java.lang.String) variable);
        }
        else if (189 == variableId) {
            setReloginIconRes((java.lang.Integer) variable);
        }
        else if (33 == variableId) {
            setCanShowReconnectBtn((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Every setter follows this pattern: store the value, OR its own bit into mDirtyFlags under
     * the lock executeBindings uses to read and clear them, notify listeners with the same id
     * setVariable dispatches on, then request a rebind. Bits run from 0x1 here to 0x2000 in
     * setCanShowReconnectBtn. Calling a setter twice before a pass just sets the same bit again,
     * and only the last value is bound.
     */
    @Override
    public void setHostUrl(@Nullable java.lang.CharSequence HostUrl) {
        this.mHostUrl = HostUrl;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(108);
        super.requestRebind();
    }
    /**
     * Bit 0x2 gates only the reconnect icon's click listener.
     */
    @Override
    public void setReconnectClickHandler(@Nullable ClickHandler ReconnectClickHandler) {
        this.mReconnectClickHandler = ReconnectClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(183);
        super.requestRebind();
    }
    /**
     * Bit 0x4 gates only the status dot's visibility.
     */
    @Override
    public void setShowStatusDot(boolean ShowStatusDot) {
        this.mShowStatusDot = ShowStatusDot;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(268);
        super.requestRebind();
    }
    /**
     * Bit 0x8 feeds both the 0x4018 and 0x6018 masks, so a login change recomputes the login,
     * logout and reconnect visibilities.
     */
    @Override
    public void setIsLoggedIn(boolean IsLoggedIn) {
        this.mIsLoggedIn = IsLoggedIn;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(128);
        super.requestRebind();
    }
    /**
     * Bit 0x10 also reaches mask 0x4010, which shows or hides the action area, main icon
     * background, account text and IP text.
     */
    @Override
    public void setHasMainDevice(boolean HasMainDevice) {
        this.mHasMainDevice = HasMainDevice;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(97);
        super.requestRebind();
    }
    /**
     * Zero is treated as no icon: executeBindings hides the cloud icon but still passes the 0 to
     * setImageResource.
     */
    @Override
    public void setCloudIconRes(int CloudIconRes) {
        this.mCloudIconRes = CloudIconRes;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(42);
        super.requestRebind();
    }
    @Override
    public void setLoginClickHandler(@Nullable ClickHandler LoginClickHandler) {
        this.mLoginClickHandler = LoginClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(143);
        super.requestRebind();
    }
    /**
     * Bit 0x80 gates the dot tint, which is applied only when the build SDK is 21 or higher.
     */
    @Override
    public void setDotColorId(int DotColorId) {
        this.mDotColorId = DotColorId;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(68);
        super.requestRebind();
    }
    /**
     * Bit 0x100 gates only the login-now button's listener.
     */
    @Override
    public void setLoginNowClickHandler(@Nullable ClickHandler LoginNowClickHandler) {
        this.mLoginNowClickHandler = LoginNowClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(144);
        super.requestRebind();
    }
    /**
     * Bit 0x200 gates only the model-name text.
     */
    @Override
    public void setConnectionName(@Nullable java.lang.String ConnectionName) {
        this.mConnectionName = ConnectionName;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(49);
        super.requestRebind();
    }
    /**
     * Bit 0x400 gates only the logout icon's listener.
     */
    @Override
    public void setLogoutClickHandler(@Nullable ClickHandler LogoutClickHandler) {
        this.mLogoutClickHandler = LogoutClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(148);
        super.requestRebind();
    }
    /**
     * Bit 0x800 gates only the account text.
     */
    @Override
    public void setAccount(@Nullable java.lang.String Account) {
        this.mAccount = Account;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    /**
     * Bit 0x1000 is tested with mask 0x5000 and sets the reconnect icon's image.
     */
    @Override
    public void setReloginIconRes(int ReloginIconRes) {
        this.mReloginIconRes = ReloginIconRes;
        synchronized(this) {
            mDirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(189);
        super.requestRebind();
    }
    /**
     * Bit 0x2000 appears only in mask 0x6018, because this value matters just for the reconnect
     * visibility.
     */
    @Override
    public void setCanShowReconnectBtn(boolean CanShowReconnectBtn) {
        this.mCanShowReconnectBtn = CanShowReconnectBtn;
        synchronized(this) {
            mDirtyFlags |= 0x2000L;
        }
        notifyPropertyChanged(33);
        super.requestRebind();
    }

    /**
     * No observable fields are registered, so no field change can trigger a rebind; only the
     * setters and invalidateAll do.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Takes and zeroes the flags in one locked step, so a setter called while views are being
     * updated sets a fresh bit for the next pass instead of being lost. The fields are then copied
     * into locals so the whole pass uses one set of values.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.CharSequence hostUrl = mHostUrl;
        ClickHandler reconnectClickHandler = mReconnectClickHandler;
        boolean showStatusDot = mShowStatusDot;
        boolean isLoggedIn = mIsLoggedIn;
        boolean hasMainDevice = mHasMainDevice;
        int cloudIconRes = mCloudIconRes;
        ClickHandler loginClickHandler = mLoginClickHandler;
        int dotColorId = mDotColorId;
        ClickHandler loginNowClickHandler = mLoginNowClickHandler;
        java.lang.String connectionName = mConnectionName;
        ClickHandler logoutClickHandler = mLogoutClickHandler;
        java.lang.String account = mAccount;
        int reloginIconRes = mReloginIconRes;
        boolean canShowReconnectBtn = mCanShowReconnectBtn;
        View.OnClickListener reconnectClickHandlerOnClickAndroidViewViewOnClickListener = null;
        boolean hasCloudIcon = false;
        int ivCloudIconAndroidVisibilityVISIBLEGONE = 0;
        View.OnClickListener loginClickHandlerOnClickAndroidViewViewOnClickListener = null;
        View.OnClickListener loginNowClickHandlerOnClickAndroidViewViewOnClickListener = null;
        boolean notLoggedIn = false;
        boolean ctActionVisible = false;
        boolean ivLoginVisible = false;
        boolean ivLogoutVisible = false;
        boolean ivReconnectVisible = false;
        View.OnClickListener logoutClickHandlerOnClickAndroidViewViewOnClickListener = null;

        // A null handler leaves the local listener null, so the reconnect icon's listener is set
        // to null below. The cached adapter is created only for a non-null handler.
        if ((dirtyFlags & 0x4002L) != 0) {

            if (reconnectClickHandler != null) {
                if (mReconnectClickHandlerOnClickAndroidViewViewOnClickListener == null) {
                    mReconnectClickHandlerOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl1();
                }
                reconnectClickHandlerOnClickAndroidViewViewOnClickListener = mReconnectClickHandlerOnClickAndroidViewViewOnClickListener.setValue(reconnectClickHandler);
            }
        }
        if ((dirtyFlags & 0x6018L) != 0) {

            if ((dirtyFlags & 0x6018L) != 0) {
                if (isLoggedIn) {
                        dirtyFlags |= 0x400000L;
                }
                else {
                        dirtyFlags |= 0x200000L;
                }
            }
            // notLoggedIn is computed only when the login or main-device bits are set. Otherwise
            // it stays false, but then the login visibility that uses it is not written either.
            if ((dirtyFlags & 0x4018L) != 0) {
                notLoggedIn = !isLoggedIn;
                if ((dirtyFlags & 0x4018L) != 0) {
                    if (notLoggedIn) {
                            dirtyFlags |= 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x20000L;
                    }
                }
            }
        }
        // The action area is the inverse of the main-device views: with no main device it shows,
        // while the icon background, account text and IP text hide.
        if ((dirtyFlags & 0x4010L) != 0) {

                ctActionVisible = !hasMainDevice;
        }
        // A resource id of 0 means no icon. For example, 0 gives View.GONE and any other value
        // gives View.VISIBLE.
        if ((dirtyFlags & 0x4020L) != 0) {

                hasCloudIcon = (cloudIconRes) != (0) ? true : false;
            if ((dirtyFlags & 0x4020L) != 0) {
                if (hasCloudIcon) {
                        dirtyFlags |= 0x100000L;
                }
                else {
                        dirtyFlags |= 0x80000L;
                }
            }
            ivCloudIconAndroidVisibilityVISIBLEGONE = hasCloudIcon ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0x4040L) != 0) {

            if (loginClickHandler != null) {
                if (mLoginClickHandlerOnClickAndroidViewViewOnClickListener == null) {
                    mLoginClickHandlerOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl();
                }
                loginClickHandlerOnClickAndroidViewViewOnClickListener = mLoginClickHandlerOnClickAndroidViewViewOnClickListener.setValue(loginClickHandler);
            }
        }
        if ((dirtyFlags & 0x4100L) != 0) {

            if (loginNowClickHandler != null) {
                if (mLoginNowClickHandlerOnClickAndroidViewViewOnClickListener == null) {
                    mLoginNowClickHandlerOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl3();
                }
                loginNowClickHandlerOnClickAndroidViewViewOnClickListener = mLoginNowClickHandlerOnClickAndroidViewViewOnClickListener.setValue(loginNowClickHandler);
            }
        }
        if ((dirtyFlags & 0x4400L) != 0) {

            if (logoutClickHandler != null) {
                if (mLogoutClickHandlerOnClickAndroidViewViewOnClickListener == null) {
                    mLogoutClickHandlerOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl2();
                }
                logoutClickHandlerOnClickAndroidViewViewOnClickListener = mLogoutClickHandlerOnClickAndroidViewViewOnClickListener.setValue(logoutClickHandler);
            }
        }
        // The login icon shows only when the user is not logged in and a main device exists.
        // isLoggedIn false with hasMainDevice true gives true; hasMainDevice false gives false
        // regardless of login.
        if ((dirtyFlags & 0x4018L) != 0) {

            ivLoginVisible = (notLoggedIn) ? hasMainDevice : false;
        }
        // The logout icon shows only when the user is logged in and a main device exists, so the
        // login and logout icons are never both visible.
        if ((dirtyFlags & 0x6018L) != 0) {

            ivLogoutVisible = isLoggedIn ? hasMainDevice : false;
            if ((dirtyFlags & 0x6018L) != 0) {
                if (ivLogoutVisible) {
                        dirtyFlags |= 0x10000L;
                }
                else {
                        dirtyFlags |= 0x8000L;
                }
            }
        }
        // Reconnect needs all three of: logged in, a main device, and canShowReconnectBtn. For
        // example, true, true, false hides both the reconnect icon and its background.
        if ((dirtyFlags & 0x6018L) != 0) {

            ivReconnectVisible = ivLogoutVisible ? canShowReconnectBtn : false;
        }

        // Writes to views start here. Each is guarded by the mask of the variables it was derived
        // from, so views whose inputs did not change keep their state.
        if ((dirtyFlags & 0x4100L) != 0) {

            CustomBindingsKt.setOnSingleClickListener(this.btnLoginNow, loginNowClickHandlerOnClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x4010L) != 0) {

            QBU_CustomBindingKt.setVisibility(this.ctAction, (ctActionVisible));
            QBU_CustomBindingKt.setVisibility(this.ivMainIconBackground, (hasMainDevice));
            QBU_CustomBindingKt.setVisibility(this.tvNasAccount, (hasMainDevice));
            QBU_CustomBindingKt.setVisibility(this.tvNasIp, (hasMainDevice));
        }
        if ((dirtyFlags & 0x4020L) != 0) {

            this.ivCloudIcon.setVisibility(ivCloudIconAndroidVisibilityVISIBLEGONE);
            this.ivCloudIcon.setImageResource(cloudIconRes);
        }
        // Both icons depend only on the login and main-device bits, so 0x4018 suffices here,
        // unlike the reconnect views below, which also need 0x2000.
        if ((dirtyFlags & 0x4018L) != 0) {

            QBU_CustomBindingKt.setVisibility(this.ivLogin, (ivLoginVisible));
            QBU_CustomBindingKt.setVisibility(this.ivLogout, (ivLogoutVisible));
        }
        if ((dirtyFlags & 0x4040L) != 0) {

            CustomBindingsKt.setOnSingleClickListener(this.ivLogin, loginClickHandlerOnClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x4400L) != 0) {

            CustomBindingsKt.setOnSingleClickListener(this.ivLogout, logoutClickHandlerOnClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x4004L) != 0) {

            QBU_CustomBindingKt.setVisibility(this.ivNasDot, (showStatusDot));
        }
        // The value is converted as a color into a single-color ColorStateList. Below SDK 21 no
        // tint is applied at all.
        if ((dirtyFlags & 0x4080L) != 0) {

            if (getBuildSdkInt() >= 21) {

                    this.ivNasDot.setImageTintList(Converters.convertColorToColorStateList(dotColorId));
            }
        }
        // The reconnect icon and its background always share one visibility.
        if ((dirtyFlags & 0x6018L) != 0) {

            QBU_CustomBindingKt.setVisibility(this.ivReconnect, (ivReconnectVisible));
            QBU_CustomBindingKt.setVisibility(this.ivReconnectBackground, (ivReconnectVisible));
        }
        if ((dirtyFlags & 0x4002L) != 0) {

            CustomBindingsKt.setOnSingleClickListener(this.ivReconnect, reconnectClickHandlerOnClickAndroidViewViewOnClickListener);
        }
        // This also runs on every full pass, with whatever value the field holds.
        if ((dirtyFlags & 0x5000L) != 0) {

            this.ivReconnect.setImageResource(reloginIconRes);
        }
        // Each text view is updated only when its own variable's bit or the full-pass bit is set.
        if ((dirtyFlags & 0x4800L) != 0) {

            TextViewBindingAdapter.setText(this.tvNasAccount, account);
        }
        if ((dirtyFlags & 0x4001L) != 0) {

            TextViewBindingAdapter.setText(this.tvNasIp, hostUrl);
        }
        if ((dirtyFlags & 0x4200L) != 0) {

            TextViewBindingAdapter.setText(this.tvNasModelName, connectionName);
        }
    }
    /**
     * Adapts a ClickHandler to View.OnClickListener. setValue returns null for a null handler, so
     * the view receives no listener rather than one that would call through null. Otherwise it
     * returns this same instance, so repeated passes reuse one object. This adapter serves the
     * login icon.
     */
    public static class OnClickListenerImpl implements View.OnClickListener {
        private ClickHandler value;
        public OnClickListenerImpl setValue(ClickHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            this.value.onClick(arg0);
        }
    }
    /**
     * Same adapter, used for the reconnect icon.
     */
    public static class OnClickListenerImpl1 implements View.OnClickListener {
        private ClickHandler value;
        public OnClickListenerImpl1 setValue(ClickHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            this.value.onClick(arg0);
        }
    }
    /**
     * Same adapter, used for the logout icon.
     */
    public static class OnClickListenerImpl2 implements View.OnClickListener {
        private ClickHandler value;
        public OnClickListenerImpl2 setValue(ClickHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            this.value.onClick(arg0);
        }
    }
    /**
     * Same adapter, used for the login-now button.
     */
    public static class OnClickListenerImpl3 implements View.OnClickListener {
        private ClickHandler value;
        public OnClickListenerImpl3 setValue(ClickHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            this.value.onClick(arg0);
        }
    }
    // dirty flag: bits 0x1-0x2000 mark each changed variable, 0x4000 forces a full rebind
    private  long mDirtyFlags = -1L;
}
