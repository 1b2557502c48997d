/*
 * Binds a two-line settings row whose second line is an editable password field. Six setters each
 * store a value, set one dirty bit and request a rebind, and executeBindings later pushes only the
 * changed values into the views. Text typed into tvSubTitle flows back through
 * tvSubTitleTextAttrChanged into setPassword, so the stored password follows the field. The
 * show-password flag picks both the eye icon and the text transformation. A ClickHandler is
 * wrapped in a reusable OnClickListenerImpl for that icon. Dirty bits are read and written under
 * the object's lock, and views change only inside executeBindings.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.databind.ClickHandler;

public class SettingBaseTwoLineInputPasswordBindingImpl extends SettingBaseTwoLineInputPasswordBinding  {

    /**
     * Both tables are passed to mapBindings as null, so the view array is built with no included
     * layouts and no id lookup table.
     */
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @androidx.annotation.NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    private OnClickListenerImpl mShowPassIconClickListener;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener tvSubTitleTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs when tvSubTitle's text changes, once the watcher has been installed under bit 0x40.
        // It copies the current text into the password variable, which sets bit 0x8 and queues a
        // rebind.
        @Override
        public void onChange() {
            // Inverse of password
            java.lang.String callbackArg0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(tvSubTitle);
            setPassword(callbackArg0);
        }
    };

    public SettingBaseTwoLineInputPasswordBindingImpl(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // mapBindings collects seven views into an array indexed 0 to 6. The private constructor
        // then casts each slot to its view type, with slot 0 being the root layout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private SettingBaseTwoLineInputPasswordBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 tells the base class that no observable fields are tracked, which matches
        // onFieldChange returning false.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[6]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
            , (android.widget.EditText) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        this.bottomDivider.setTag(null);
        this.ivIcon.setTag(null);
        this.ivIconSpace.setTag(null);
        this.ivShowPassword.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvSubTitle.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        // invalidateAll comes last so the first rebind finds every view field already assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigns rather than ORs. Every mask in executeBindings (0x41, 0x42, 0x44, 0x48, 0x50,
        // 0x60, 0x40) includes 0x40, so one pass rewrites all views. The field's all-ones
        // initializer runs after the superclass constructor, and this call from the constructor
        // then narrows it to 0x40.
        synchronized(this) {
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True while any bit set by a setter or invalidateAll has not yet been consumed by
        // executeBindings.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable)  {
        // Dispatches by variable id to the typed setter, and an unknown id returns false with
        // nothing changed. A value of the wrong type fails the cast with ClassCastException. Id
        // 111 needs a non-null Integer, because setIconResId takes an int and null fails on
        // unboxing.
        boolean variableSet = true;
        if (111 == variableId) {
            setIconResId((java.lang.Integer) variable);
        }
        else if (253 == variableId) {
            setShowPassword((java.lang.Boolean) variable);
        }
        else if (209 == variableId) {
            setShowBottomDivider((java.lang.Boolean) variable);
        }
        else if (169 == variableId) {
            setPassword((java.lang.String) variable);
        }
        else if (252 == variableId) {
            setShowPassIconClickHandler((com.zendavel.qfile.ui.databind.ClickHandler) variable);
        }
        else if (309 == variableId) {
            setTitle((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Every setter follows the same order: store the field, set its bit under the lock, notify
     * observers of the id, then request a rebind. The bits are 0x1 icon, 0x2 showPassword, 0x4
     * divider, 0x8 password, 0x10 click handler and 0x20 title. The views change later in
     * executeBindings, not here.
     */
    @Override
    public void setIconResId(int IconResId) {
        this.mIconResId = IconResId;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(111);
        super.requestRebind();
    }
    @Override
    public void setShowPassword(@androidx.annotation.Nullable java.lang.Boolean ShowPassword) {
        this.mShowPassword = ShowPassword;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(253);
        super.requestRebind();
    }
    @Override
    public void setShowBottomDivider(@androidx.annotation.Nullable java.lang.Boolean ShowBottomDivider) {
        this.mShowBottomDivider = ShowBottomDivider;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(209);
        super.requestRebind();
    }
    @Override
    public void setPassword(@androidx.annotation.Nullable java.lang.String Password) {
        this.mPassword = Password;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(169);
        super.requestRebind();
    }
    @Override
    public void setShowPassIconClickHandler(@androidx.annotation.Nullable com.zendavel.qfile.ui.databind.ClickHandler ShowPassIconClickHandler) {
        this.mShowPassIconClickHandler = ShowPassIconClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(252);
        super.requestRebind();
    }
    @Override
    public void setTitle(@androidx.annotation.Nullable java.lang.String Title) {
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(309);
        super.requestRebind();
    }

    /**
     * No observable fields are registered, so a field change never dirties this binding.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes the bits and clears them under one lock, so a setter called during this pass sets
        // fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Fields are read after the bits are cleared. A value set in between is shown now, and its
        // bit causes one more pass.
        int iconResId = mIconResId;
        java.lang.Boolean showPassword = mShowPassword;
        java.lang.Boolean showBottomDivider = mShowBottomDivider;
        java.lang.String password = mPassword;
        com.zendavel.qfile.ui.databind.ClickHandler showPassIconClickHandler = mShowPassIconClickHandler;
        java.lang.String title = mTitle;
        boolean ivIconIvIconSpaceJavaLangIntegerNull = false;
        boolean boolShowPassword = false;
        int ivIconIvIconSpaceIvIconSpaceVISIBLEIvIconSpaceGONE = 0;
        boolean ivIconIvIconSpaceJavaLangIntegerInt0 = false;
        android.graphics.drawable.Drawable ivShowPasswordShowPasswordPasswordDrawableIcPasswordShowNormalIvShowPasswordShowPasswordPasswordDrawableIcPasswordHideNormal = null;
        java.lang.Boolean showBottomDividerJavaLangBooleanFalse = false;
        int bottomDividerBottomDividerVISIBLEBottomDividerINVISIBLE = 0;
        OnClickListenerImpl showPassIconClickHandlerGetOnClickListenerShowPassIconClickHandler = null;

        // Computed on every pass but used only under mask 0x41, which means the icon changed or a
        // full invalidate happened. Example: an iconResId of 0 gives false, so ivIconSpace becomes
        // GONE.
        ivIconIvIconSpaceJavaLangIntegerNull = (iconResId) > (0);
        // Bits 0x80 to 0x1000 record the branch taken in the local copy only. The later checks
        // test only the low bits, and these bits never reach mDirtyFlags.
        if((dirtyFlags & 0x41L) != 0) {
            if(ivIconIvIconSpaceJavaLangIntegerNull) {
                    dirtyFlags |= 0x400L;
            }
            else {
                    dirtyFlags |= 0x200L;
            }
        }
        if((dirtyFlags & 0x41L) != 0) {
            // read iconResId > 0
            ivIconIvIconSpaceJavaLangIntegerInt0 = ivIconIvIconSpaceJavaLangIntegerNull;
        }
        if((dirtyFlags & 0x42L) != 0) {
            // safeUnbox maps a null Boolean to false, so an unset showPassword selects the hide
            // icon.
            if(androidx.databinding.ViewDataBinding.safeUnbox(showPassword)) {
                    dirtyFlags |= 0x1000L;
            }
            else {
                    dirtyFlags |= 0x800L;
            }
        }
        if((dirtyFlags & 0x44L) != 0) {
            if(androidx.databinding.ViewDataBinding.safeUnbox(showBottomDivider)) {
                    dirtyFlags |= 0x100L;
            }
            else {
                    dirtyFlags |= 0x80L;
            }
        }
        if((dirtyFlags & 0x42L) != 0) {
            // read showPassword
            boolShowPassword = androidx.databinding.ViewDataBinding.safeUnbox(showPassword);
        }
        if((dirtyFlags & 0x44L) != 0) {
            // read showBottomDivider
            showBottomDividerJavaLangBooleanFalse = androidx.databinding.ViewDataBinding.safeUnbox(showBottomDivider);
        }
        if((dirtyFlags & 0x41L) != 0) {
            // read iconResId > 0 ? ivIconSpace.VISIBLE : ivIconSpace.GONE
            ivIconIvIconSpaceIvIconSpaceVISIBLEIvIconSpaceGONE = ((ivIconIvIconSpaceJavaLangIntegerInt0) ? (ivIconSpace.VISIBLE) : (ivIconSpace.GONE));
        }
        // Both drawables load through AppCompatResources with ivShowPassword's context, on each
        // pass where bit 0x2 or 0x40 is set.
        if((dirtyFlags & 0x42L) != 0) {
            // read showPassword ? icon_password_show_normal : icon_password_hide_normal
            ivShowPasswordShowPasswordPasswordDrawableIcPasswordShowNormalIvShowPasswordShowPasswordPasswordDrawableIcPasswordHideNormal = ((boolShowPassword) ? (AppCompatResources.getDrawable(ivShowPassword.getContext(), R.drawable.icon_password_show_normal)) : (AppCompatResources.getDrawable(ivShowPassword.getContext(), R.drawable.icon_password_hide_normal)));
        }
        // A false or null flag gives INVISIBLE rather than GONE, so the divider keeps its space in
        // the layout.
        if((dirtyFlags & 0x44L) != 0) {
            // read showBottomDivider ? bottomDivider.VISIBLE : bottomDivider.INVISIBLE
            bottomDividerBottomDividerVISIBLEBottomDividerINVISIBLE = ((showBottomDividerJavaLangBooleanFalse) ? (bottomDivider.VISIBLE) : (bottomDivider.INVISIBLE));
        }
        // Mask 0x50 means the handler changed or a full invalidate happened. With a null handler
        // the local listener stays null, null is passed to the click setter below, and the cached
        // listener keeps its previous handler.
        if ((dirtyFlags & 0x50L) != 0) {
            if (showPassIconClickHandler != null) {
                showPassIconClickHandlerGetOnClickListenerShowPassIconClickHandler = (((mShowPassIconClickListener == null) ? (mShowPassIconClickListener = new OnClickListenerImpl()) : mShowPassIconClickListener).setValue(showPassIconClickHandler));
            }
        }
        // batch finished
        if ((dirtyFlags & 0x44L) != 0) {

            this.bottomDivider.setVisibility(bottomDividerBottomDividerVISIBLEBottomDividerINVISIBLE);
        }
        if ((dirtyFlags & 0x41L) != 0) {

            // setImageResource is called even for a resource id of 0, together with the spacer
            // visibility.
            this.ivIcon.setImageResource(iconResId);
            this.ivIconSpace.setVisibility(ivIconIvIconSpaceIvIconSpaceVISIBLEIvIconSpaceGONE);
        }
        if ((dirtyFlags & 0x50L) != 0) {

            com.lanmetro.base.uiv2.login.binding.CustomBindingsKt.setOnSingleClickListener(this.ivShowPassword, (android.view.View.OnClickListener) showPassIconClickHandlerGetOnClickListenerShowPassIconClickHandler);
        }
        if ((dirtyFlags & 0x42L) != 0) {

            com.zendavel.qfile.ui.databind.CustomBindingsKt.setAppCompactImageDrawable(this.ivShowPassword, (android.graphics.drawable.Drawable) ivShowPasswordShowPasswordPasswordDrawableIcPasswordShowNormalIvShowPasswordShowPasswordPasswordDrawableIcPasswordHideNormal);
            // The same boolean drives the icon and tvSubTitle's transformation, so the two agree
            // after each pass.
            com.zendavel.qfile.ui.databind.CustomBindingsKt.setTransformationMethod(this.tvSubTitle, boolShowPassword);
        }
        // Mask 0x48: only a password change or a full invalidate rewrites the text. Edits coming
        // back through the inverse listener also arrive here via setPassword.
        if ((dirtyFlags & 0x48L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSubTitle, password);
        }
        // The text watcher is installed only when bit 0x40 is set, which happens after
        // construction or after invalidateAll.
        if ((dirtyFlags & 0x40L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.tvSubTitle, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, tvSubTitleTextAttrChanged);
        }
        // Mask 0x60 covers a title change (0x20) or a full invalidate (0x40). The title string
        // also goes to a visibility helper from another module.
        if ((dirtyFlags & 0x60L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, title);
            com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.tvTitle, title);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Holds the ClickHandler between passes, so the same listener object is reused and only
         * its target changes.
         */
        private ClickHandler value;
        /**
         * Returns null for a null handler so the caller installs no listener. Otherwise it returns
         * itself holding the new handler.
         */
        public OnClickListenerImpl setValue(ClickHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClick(arg0); 
        }
    }
    //dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
