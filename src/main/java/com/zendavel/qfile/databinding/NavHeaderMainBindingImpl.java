/*
 * Binds six header values onto the navigation header's views: the server name, account and host
 * URL, plus three Boolean visibility switches. Each setter stores its value, raises one bit in
 * mDirtyFlags and asks for a rebind. executeBindings later takes a snapshot of the bits and
 * updates only the views whose own bit, or the full-refresh bit 0x40, is set. setVariable routes a
 * numeric variable id to the matching setter, and the constructor ends with invalidateAll so the
 * first pass writes every view. The flag word is only read or changed inside synchronized(this).
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zendavel.qfile.R;

public class NavHeaderMainBindingImpl extends NavHeaderMainBinding  {

    /**
     * Always null, so mapBindings has no included layouts to resolve here.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps four layout view ids to fixed slots 7 to 10 of the bindings array; the constructor
        // reads those slots as the constraint layout, the icon and the two guidelines.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.constraintLayout, 7);
        sViewsWithIds.put(R.id.iv_nasIcon, 8);
        sViewsWithIds.put(R.id.guideline, 9);
        sViewsWithIds.put(R.id.guideline2, 10);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public NavHeaderMainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The slot count 11 covers indices 0 through 10, the highest index the private constructor
        // reads.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private NavHeaderMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 as the local field count, so no observable fields are tracked and onFieldChange
        // never has anything to handle.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (androidx.constraintlayout.widget.Guideline) bindings[9]
            , (androidx.constraintlayout.widget.Guideline) bindings[10]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            );
        // Slots 0 to 6 hold the root and the views that executeBindings writes to; their tags are
        // cleared once the views have been picked up.
        this.ivError.setTag(null);
        this.ivLogout.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvHostUrl.setTag(null);
        this.tvNasName.setTag(null);
        this.tvSwitchNas.setTag(null);
        this.tvUserName.setTag(null);
        setRootTag(root);
        // Must come last: the full-refresh bit is set only after every view field has been
        // assigned, so the scheduled pass never sees an unset view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, replacing any property bits; every mask in
                // executeBindings includes 0x40, so this bit alone refreshes all six targets.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True for any raised bit, including the lone full-refresh bit.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // These are the same ids each setter passes to notifyPropertyChanged, for example 124
        // pairs with setServerName. An unknown id changes nothing and returns false, and a value
        // of the wrong type fails in the cast.
        if (124 == variableId) {
            setServerName((String) variable);
        }
        else if (138 == variableId) {
            setShowErrorIcon((Boolean) variable);
        }
        else if (149 == variableId) {
            setShowLogout((Boolean) variable);
        }
        else if (71 == variableId) {
            setHostUrl((CharSequence) variable);
        }
        else if (1 == variableId) {
            setAccount((String) variable);
        }
        else if (134 == variableId) {
            setShowChangeNas((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setServerName(@Nullable String ServerName) {
        // The field is written before the bit is raised, so a pass that sees 0x1 also reads the
        // new name.
        this.mServerName = ServerName;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(124);
        // Only schedules the update; the TextView changes when executeBindings runs.
        super.requestRebind();
    }
    @Override
    public void setShowErrorIcon(@Nullable Boolean ShowErrorIcon) {
        this.mShowErrorIcon = ShowErrorIcon;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(138);
        super.requestRebind();
    }
    @Override
    public void setShowLogout(@Nullable Boolean ShowLogout) {
        this.mShowLogout = ShowLogout;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(149);
        super.requestRebind();
    }
    @Override
    public void setHostUrl(@Nullable java.lang.CharSequence HostUrl) {
        this.mHostUrl = HostUrl;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(71);
        super.requestRebind();
    }
    @Override
    public void setAccount(@Nullable String Account) {
        this.mAccount = Account;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setShowChangeNas(@Nullable Boolean ShowChangeNas) {
        this.mShowChangeNas = ShowChangeNas;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(134);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so there is never a change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing the flags in one locked step means a setter that runs during this
        // pass raises a fresh bit and triggers another pass, so its change is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String serverName = mServerName;
        java.lang.Boolean showErrorIcon = mShowErrorIcon;
        java.lang.Boolean showLogout = mShowLogout;
        java.lang.CharSequence hostUrl = mHostUrl;
        java.lang.String account = mAccount;
        java.lang.Boolean showChangeNas = mShowChangeNas;
        boolean androidxDatabindingViewDataBindingSafeUnboxShowChangeNas = false;
        int tvSwitchNasVISIBLEINVISIBLE = 0;
        boolean androidxDatabindingViewDataBindingSafeUnboxShowErrorIcon = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxShowLogout = false;
        boolean showChangeNasAndroidDatabindingEmptyShowChangeNas = false;

        // Example: after setShowErrorIcon alone the snapshot is 0x2. Here 0x2 & 0x42 is nonzero,
        // while the masks 0x44, 0x48, 0x41, 0x60 and 0x50 all give zero, so only ivError is
        // touched.
        if ((dirtyFlags & 0x42L) != 0) {
            // read ViewDataBinding.safeUnbox(showErrorIcon)
            androidxDatabindingViewDataBindingSafeUnboxShowErrorIcon = androidx.databinding.ViewDataBinding.safeUnbox(showErrorIcon);
        }
        if ((dirtyFlags & 0x44L) != 0) {
            // read ViewDataBinding.safeUnbox(showLogout)
            androidxDatabindingViewDataBindingSafeUnboxShowLogout = androidx.databinding.ViewDataBinding.safeUnbox(showLogout);
        }
        if ((dirtyFlags & 0x60L) != 0) {
            // read ViewDataBinding.safeUnbox(showChangeNas)
            androidxDatabindingViewDataBindingSafeUnboxShowChangeNas = androidx.databinding.ViewDataBinding.safeUnbox(showChangeNas);
            if((dirtyFlags & 0x60L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxShowChangeNas) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }


            // read ViewDataBinding.safeUnbox(showChangeNas) ? true : false
            showChangeNasAndroidDatabindingEmptyShowChangeNas = androidxDatabindingViewDataBindingSafeUnboxShowChangeNas;
            // read ViewDataBinding.safeUnbox(showChangeNas) ? true : false ? View.VISIBLE : View.INVISIBLE
            tvSwitchNasVISIBLEINVISIBLE = ((showChangeNasAndroidDatabindingEmptyShowChangeNas) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
        }
        if ((dirtyFlags & 0x42L) != 0) {

            com.zendavel.qfile.ui.databind.CustomBindingsKt.setVisibility(this.ivError, androidxDatabindingViewDataBindingSafeUnboxShowErrorIcon);
        }
        if ((dirtyFlags & 0x44L) != 0) {

            com.zendavel.qfile.ui.databind.CustomBindingsKt.setVisibility(this.ivLogout, androidxDatabindingViewDataBindingSafeUnboxShowLogout);
        }
        if ((dirtyFlags & 0x48L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvHostUrl, hostUrl);
        }
        if ((dirtyFlags & 0x41L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvNasName, serverName);
        }
        if ((dirtyFlags & 0x60L) != 0) {

            this.tvSwitchNas.setVisibility(tvSwitchNasVISIBLEINVISIBLE);
        }
        // 0x50 is the account bit 0x10 plus the full-refresh bit 0x40.
        if ((dirtyFlags & 0x50L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvUserName, account);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): serverName
        flag 1 (0x2L): showErrorIcon
        flag 2 (0x4L): showLogout
        flag 3 (0x8L): hostUrl
        flag 4 (0x10L): account
        flag 5 (0x20L): showChangeNas
    flag mapping end*/
}
