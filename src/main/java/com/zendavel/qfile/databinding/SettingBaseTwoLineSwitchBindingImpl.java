/*
 * Binds a two-line settings row that carries a switch. Setters store values, set one dirty bit
 * each and request a rebind, and executeBindings writes only the affected views. The switch state
 * is two-way with a MutableLiveData taken from the SwitchHandler. The binding observes that
 * LiveData at local field 0, so its changes set bit 0x1, and user toggles flow back through
 * baseSwitchCheckedAttrChanged into the same LiveData. The handler's parent click handler is
 * wrapped in a reusable OnClickListenerImpl and attached to the root layout. Dirty bits are read
 * and written under the object's lock.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import com.zendavel.qfile.ui.databind.ClickHandler;

public class SettingBaseTwoLineSwitchBindingImpl extends SettingBaseTwoLineSwitchBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @androidx.annotation.NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    private OnClickListenerImpl mSwitchHandlerParentClickListener;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener baseSwitchCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs when the user toggles baseSwitch, after setListeners has been applied under bit
        // 0x80. It writes the new checked state into the handler's isChecked LiveData.
        @Override
        public void onChange() {
            // Inverse of switchHandler.isChecked
            //         is switchHandler.isChecked = callbackArg_0
            boolean callbackArg0 = baseSwitch.isChecked();
            // switchHandler != null
            boolean switchHandlerIsCheckedJavaLangObjectNull = false;
            // switchHandler
            com.zendavel.qfile.ui.databind.SwitchHandler switchHandler = mSwitchHandler;
            // switchHandler.isChecked
            androidx.lifecycle.MutableLiveData<java.lang.Boolean> switchHandlerIsChecked = null;

            // A null handler makes the toggle change only the view, with no LiveData update.
            switchHandlerIsCheckedJavaLangObjectNull = (switchHandler) != (null);
            if (switchHandlerIsCheckedJavaLangObjectNull) {

                switchHandlerIsChecked = switchHandler.isChecked();

                // A handler whose isChecked returns null is skipped in the same way.
                if (switchHandlerIsChecked != null) {
                    switchHandlerIsChecked.setValue(((java.lang.Boolean) (callbackArg0)));
                }
            }
        }
    };

    public SettingBaseTwoLineSwitchBindingImpl(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // Seven views are mapped into the array. Slot 0 is the root layout and slots 1 to 6 go to
        // the base class.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private SettingBaseTwoLineSwitchBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves one observed field, local id 0, which executeBindings fills with the
        // isChecked LiveData.
        super(bindingComponent, root, 1
            , (androidx.appcompat.widget.SwitchCompat) bindings[5]
            , (android.view.View) bindings[6]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        this.baseSwitch.setTag(null);
        this.bottomDivider.setTag(null);
        this.ivIcon.setTag(null);
        this.ivIconSpace.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvSubTitle.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Bit 0x80 is part of every mask in executeBindings, so one pass rewrites every view and
        // reattaches the switch listeners. The field's all-ones initializer runs after the
        // superclass constructor, and this call from the constructor narrows it to 0x80.
        synchronized(this) {
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable)  {
        // Dispatches by variable id to the typed setter, and unknown ids return false. Wrong types
        // fail the cast. Id 111 needs a non-null Integer because setIconResId takes an int.
        boolean variableSet = true;
        if (111 == variableId) {
            setIconResId((java.lang.Integer) variable);
        }
        else if (301 == variableId) {
            setSubTitle((java.lang.String) variable);
        }
        else if (209 == variableId) {
            setShowBottomDivider((java.lang.Boolean) variable);
        }
        else if (305 == variableId) {
            setSwitchHandler((com.zendavel.qfile.ui.databind.SwitchHandler) variable);
        }
        else if (122 == variableId) {
            setIsEnable((java.lang.Boolean) variable);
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
     * Each setter stores its field, sets one bit under the lock, notifies the id and requests a
     * rebind. The bits are 0x2 icon, 0x4 subtitle, 0x8 divider, 0x10 handler and 0x40 title, while
     * 0x1 is kept for the LiveData.
     */
    @Override
    public void setIconResId(int IconResId) {
        this.mIconResId = IconResId;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(111);
        super.requestRebind();
    }
    @Override
    public void setSubTitle(@androidx.annotation.Nullable java.lang.String SubTitle) {
        this.mSubTitle = SubTitle;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(301);
        super.requestRebind();
    }
    @Override
    public void setShowBottomDivider(@androidx.annotation.Nullable java.lang.Boolean ShowBottomDivider) {
        this.mShowBottomDivider = ShowBottomDivider;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(209);
        super.requestRebind();
    }
    @Override
    public void setSwitchHandler(@androidx.annotation.Nullable com.zendavel.qfile.ui.databind.SwitchHandler SwitchHandler) {
        this.mSwitchHandler = SwitchHandler;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(305);
        super.requestRebind();
    }
    /**
     * Stores the flag only: no bit is set, no notification is sent and no rebind is requested.
     */
    @Override
    public void setIsEnable(@androidx.annotation.Nullable java.lang.Boolean IsEnable) {
        this.mIsEnable = IsEnable;
    }
    @Override
    public void setTitle(@androidx.annotation.Nullable java.lang.String Title) {
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(309);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the isChecked LiveData registered in executeBindings, and any other id
        // is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeSwitchHandlerIsChecked((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSwitchHandlerIsChecked(androidx.lifecycle.MutableLiveData<java.lang.Boolean> SwitchHandlerIsChecked, int fieldId) {
        // Only fieldId 0 sets bit 0x1. Returning true tells the base class that a rebind is
        // needed.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots and clears the bits under one lock, so a change arriving during this pass sets
        // bits for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int iconResId = mIconResId;
        java.lang.String subTitle = mSubTitle;
        java.lang.Boolean showBottomDivider = mShowBottomDivider;
        com.zendavel.qfile.ui.databind.SwitchHandler switchHandler = mSwitchHandler;
        java.lang.String title = mTitle;
        boolean ivIconIvIconSpaceJavaLangIntegerNull = false;
        boolean ivIconIvIconSpaceJavaLangIntegerInt0 = false;
        int ivIconIvIconSpaceIvIconSpaceVISIBLEIvIconSpaceGONE = 0;
        boolean showBottomDividerJavaLangBooleanFalse = false;
        int bottomDividerBottomDividerVISIBLEBottomDividerINVISIBLE = 0;
        com.zendavel.qfile.ui.databind.ClickHandler switchHandlerParentClickHandler = null;
        OnClickListenerImpl switchHandlerParentClickHandlerGetOnClickListenerSwitchHandlerParentClickHandler = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> switchHandlerIsChecked = null;
        boolean switchHandlerIsCheckedJavaLangObjectBoolean0 = false;

        // Example: an iconResId of 0 or below gives false, so ivIconSpace is GONE while ivIcon
        // still receives the id.
        ivIconIvIconSpaceJavaLangIntegerNull = (iconResId) > (0);
        if((dirtyFlags & 0x82L) != 0) {
            if(ivIconIvIconSpaceJavaLangIntegerNull) {
                    dirtyFlags |= 0x800L;
            }
            else {
                    dirtyFlags |= 0x400L;
            }
        }
        if((dirtyFlags & 0x88L) != 0) {
            // safeUnbox turns a null flag into false, which leads to an INVISIBLE divider that
            // keeps its layout space.
            if(androidx.databinding.ViewDataBinding.safeUnbox(showBottomDivider)) {
                    dirtyFlags |= 0x200L;
            }
            else {
                    dirtyFlags |= 0x100L;
            }
        }
        if((dirtyFlags & 0x82L) != 0) {
            // read iconResId > 0
            ivIconIvIconSpaceJavaLangIntegerInt0 = ivIconIvIconSpaceJavaLangIntegerNull;
        }
        if((dirtyFlags & 0x88L) != 0) {
            // read showBottomDivider
            showBottomDividerJavaLangBooleanFalse = androidx.databinding.ViewDataBinding.safeUnbox(showBottomDivider);
        }
        if((dirtyFlags & 0x82L) != 0) {
            // read iconResId > 0 ? ivIconSpace.VISIBLE : ivIconSpace.GONE
            ivIconIvIconSpaceIvIconSpaceVISIBLEIvIconSpaceGONE = ((ivIconIvIconSpaceJavaLangIntegerInt0) ? (ivIconSpace.VISIBLE) : (ivIconSpace.GONE));
        }
        if((dirtyFlags & 0x88L) != 0) {
            // read showBottomDivider ? bottomDivider.VISIBLE : bottomDivider.INVISIBLE
            bottomDividerBottomDividerVISIBLEBottomDividerINVISIBLE = ((showBottomDividerJavaLangBooleanFalse) ? (bottomDivider.VISIBLE) : (bottomDivider.INVISIBLE));
        }
        // Mask 0x90 means the handler changed or a full invalidate happened. A null handler yields
        // a null parent click handler.
        if ((dirtyFlags & 0x90L) != 0) {

                // read switchHandler.parentClickHandler
                switchHandlerParentClickHandler = ((switchHandler != null) ? (switchHandler.getParentClickHandler()) : (null));
        }
        // Mask 0x91 adds bit 0x1, so a LiveData change alone re-reads the checked value. The click
        // handler is re-wrapped only under the inner 0x90 test.
        if ((dirtyFlags & 0x91L) != 0) {

            if ((dirtyFlags & 0x90L) != 0) {

                if (switchHandlerParentClickHandler != null) {
                    switchHandlerParentClickHandlerGetOnClickListenerSwitchHandlerParentClickHandler = (((mSwitchHandlerParentClickListener == null) ? (mSwitchHandlerParentClickListener = new OnClickListenerImpl()) : mSwitchHandlerParentClickListener).setValue(switchHandlerParentClickHandler));
                }
            }
            // read switchHandler.isChecked
            switchHandlerIsChecked = ((switchHandler != null) ? (switchHandler.isChecked()) : (null));
            // Moves the observation at local id 0 to the current handler's LiveData, or drops it
            // when that is null. After the move, a replaced handler's LiveData no longer dirties
            // this binding.
            updateLiveDataRegistration(0, switchHandlerIsChecked);

            // read switchHandler.isChecked != null ? switchHandler.isChecked.getValue() : null
            switchHandlerIsCheckedJavaLangObjectBoolean0 = androidx.databinding.ViewDataBinding.safeUnbox((switchHandlerIsChecked != null) ? (switchHandlerIsChecked.getValue()) : (null));
        }
        // batch finished
        if ((dirtyFlags & 0x91L) != 0) {

            // A null handler, LiveData or value unboxes to false. Example: a handler whose
            // isChecked holds null leads to setChecked(false).
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.baseSwitch, switchHandlerIsCheckedJavaLangObjectBoolean0);
        }
        if ((dirtyFlags & 0x80L) != 0) {

            // The inverse listener is attached only on a full invalidate, which happens after
            // construction or after invalidateAll.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.baseSwitch, (androidx.databinding.adapters.CompoundButtonBindingAdapter.OnCheckedChanged)null, baseSwitchCheckedAttrChanged);
        }
        if ((dirtyFlags & 0x88L) != 0) {

            this.bottomDivider.setVisibility(bottomDividerBottomDividerVISIBLEBottomDividerINVISIBLE);
        }
        if ((dirtyFlags & 0x82L) != 0) {

            this.ivIcon.setImageResource(iconResId);
            this.ivIconSpace.setVisibility(ivIconIvIconSpaceIvIconSpaceVISIBLEIvIconSpaceGONE);
        }
        if ((dirtyFlags & 0x90L) != 0) {

            // The whole row, not the switch, receives the parent click listener. Null is passed
            // when no handler is wrapped.
            com.lanmetro.base.uiv2.login.binding.CustomBindingsKt.setOnSingleClickListener(this.mboundView0, (android.view.View.OnClickListener) switchHandlerParentClickHandlerGetOnClickListenerSwitchHandlerParentClickHandler);
        }
        // Mask 0x84 covers a subtitle change or a full invalidate. The subtitle string goes both
        // to the text and to a visibility helper from another module.
        if ((dirtyFlags & 0x84L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSubTitle, subTitle);
            com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.tvSubTitle, subTitle);
        }
        // Mask 0xc0: bit 0x40 is the title and bit 0x80 a full invalidate.
        if ((dirtyFlags & 0xc0L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, title);
            com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.tvTitle, title);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private ClickHandler value;
        /**
         * Returns null for a null handler, so no listener is installed. Otherwise it returns
         * itself, reused across passes with the new handler.
         */
        public OnClickListenerImpl setValue(ClickHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the click to the wrapped handler. executeBindings calls setValue only with
            // a non-null handler.
            this.value.onClick(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
