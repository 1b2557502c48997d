/*
 * Binds a settings row made of an icon, a spacer, a title, a switch and a bottom divider to five
 * variables, and keeps the switch in two-way sync with a MutableLiveData from the switch handler.
 * Each setter stores its value, sets one bit in mDirtyFlags and asks for a rebind. executeBindings
 * later takes and clears the bits under the lock and updates only the views whose bits are set.
 * Bit 0x1 comes from the checked LiveData, bits 0x2 to 0x20 come from the icon, divider, handler,
 * enable and text setters, and 0x40 comes from invalidateAll. User toggles flow back through the
 * inverse listener into the same LiveData, which then sets bit 0x1 and rebinds the switch.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

public class SettingIconSwitchItemBindingImpl extends SettingIconSwitchItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;

    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @NonNull
    private final android.widget.TextView titleText;
    // reused listener wrapping the switch handler's parent click handler
    @Nullable
    private OnClickListenerImpl parentClickHandlerListener;
    /**
     * Inverse half of the two-way checked binding; it is attached to the switch only on a full
     * rebind (bit 0x40), and a toggle made while there is no handler or no LiveData is dropped.
     */
    private InverseBindingListener baseSwitchandroidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // writes the switch state back into switchHandler.isChecked()
            boolean isChecked = baseSwitch.isChecked();
            // localize variables for thread safety
            com.zendavel.qfile.ui.databind.SwitchHandler switchHandler = mSwitchHandler;
            if (switchHandler != null) {
                androidx.lifecycle.MutableLiveData<java.lang.Boolean> inverseCheck = switchHandler.isChecked();
                if ((inverseCheck) != null) {
                    // Once the LiveData is registered as local field 0, this update comes back
                    // through onFieldChange as bit 0x1, and the checked adapter writes to the
                    // switch only when its state differs, so the round trip stops there.
                    inverseCheck.setValue(isChecked);
                }
            }
        }
    };
    /**
     * Starts with every bit set; the constructor's invalidateAll then narrows it to 0x40, which
     * every mask in executeBindings includes.
     */
    private long mDirtyFlags = -1L;

    public SettingIconSwitchItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six binding slots: 0 root layout, 1 icon spacer, 2 icon, 3 title, 4 switch, 5 divider;
        // there are no includes and no id-only views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private SettingIconSwitchItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count, the single slot used by the checked LiveData at field 0.
        super(bindingComponent, root, 1
            , (androidx.appcompat.widget.SwitchCompat) bindings[4]
            , (android.view.View) bindings[5]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            );
        this.baseSwitch.setTag(null);
        this.bottomDivider.setTag(null);
        this.ivIcon.setTag(null);
        this.ivIconSpace.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText = (android.widget.TextView) bindings[3];
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so bit 0x40 alone selects the full rebind in which
                // every branch runs.
                mDirtyFlags = 0x40L;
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Maps the layout's variable ids to the typed setters; an unknown id changes nothing and
        // returns false, and a value of the wrong type fails on the cast.
        if (111 == variableId) {
            setIconResId((java.lang.Integer) variable);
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
        else if (306 == variableId) {
            setSwitchText((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Every setter follows this pattern: store the field, set its own dirty bit under the lock,
     * notify with the variable id, then request a rebind; bit 0x2 drives the icon and its spacer.
     */
    public void setIconResId(int IconResId) {
        this.mIconResId = IconResId;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(111);
        super.requestRebind();
    }
    public void setShowBottomDivider(@Nullable java.lang.Boolean ShowBottomDivider) {
        this.mShowBottomDivider = ShowBottomDivider;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(209);
        super.requestRebind();
    }
    public void setSwitchHandler(@Nullable com.zendavel.qfile.ui.databind.SwitchHandler SwitchHandler) {
        this.mSwitchHandler = SwitchHandler;
        synchronized(this) {
            // Bit 0x8 makes executeBindings fetch the handler's parent click handler and its
            // checked LiveData again.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(305);
        super.requestRebind();
    }
    public void setIsEnable(@Nullable java.lang.Boolean IsEnable) {
        this.mIsEnable = IsEnable;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(122);
        super.requestRebind();
    }
    public void setSwitchText(@Nullable java.lang.String SwitchText) {
        this.mSwitchText = SwitchText;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(306);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the checked LiveData, is observed; any other local field id returns
        // false.
        switch (localFieldId) {
            case 0 :
                return onChangeSwitchHandlerIsChecked((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSwitchHandlerIsChecked(androidx.lifecycle.MutableLiveData<java.lang.Boolean> SwitchHandlerIsChecked, int fieldId) {
        // Only field id 0 sets bit 0x1; any other id returns false and requests no rebind.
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
        // The flags are copied and cleared inside the lock, so setter calls made during this pass
        // set bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int iconResId = mIconResId;
        java.lang.Boolean showBottomDivider = mShowBottomDivider;
        com.zendavel.qfile.ui.databind.SwitchHandler switchHandler = mSwitchHandler;
        java.lang.Boolean isEnable = mIsEnable;
        java.lang.String switchText = mSwitchText;
        int ivIconSpaceVISIBLEViewGONE = 0;
        boolean switchHandlerIsCheckedValue = false;
        int bottomDividerVISIBLEViewINVISIBLE = 0;
        boolean isEnableBooleanUnbox = false;
        android.view.View.OnClickListener switchHandlerParentClickHandlerAndroidViewViewOnClickListener = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> switchHandlerIsChecked = null;
        com.zendavel.qfile.ui.databind.ClickHandler switchHandlerParentClickHandler = null;

        // Example: an iconResId of 0 gives GONE, and 5 gives VISIBLE; a negative id is also
        // hidden.
        if ((dirtyFlags & 0x42L) != 0) {
            // the space next to the icon is shown only when an icon is set
            ivIconSpaceVISIBLEViewGONE = ((iconResId > 0) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x44L) != 0) {
            // safeUnbox turns null into false, so a null or false flag makes the divider
            // INVISIBLE, which keeps its space in the layout.
            bottomDividerVISIBLEViewINVISIBLE = (androidx.databinding.ViewDataBinding.safeUnbox(showBottomDivider)
                    ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
        }
        // Mask 0x49 covers the checked LiveData, the handler and full rebinds; the nested 0x48
        // test refreshes the click listener only when the handler changed or on a full rebind.
        if ((dirtyFlags & 0x49L) != 0) {
            if ((dirtyFlags & 0x48L) != 0) {
                if ((switchHandler) != null) {
                    switchHandlerParentClickHandler = switchHandler.getParentClickHandler();
                }
                if ((switchHandlerParentClickHandler) != null) {
                    if (parentClickHandlerListener == null) {
                        parentClickHandlerListener = new OnClickListenerImpl();
                    }
                    switchHandlerParentClickHandlerAndroidViewViewOnClickListener = parentClickHandlerListener.setValue(switchHandlerParentClickHandler);
                }
            }
            if ((switchHandler) != null) {
                switchHandlerIsChecked = switchHandler.isChecked();
            }
            // Registers the current LiveData as local field 0 so its changes reach onFieldChange;
            // passing null when there is no handler drops the earlier registration.
            updateLiveDataRegistration(0, switchHandlerIsChecked);
            // A null handler, LiveData or value unboxes to false, so the switch is shown off.
            switchHandlerIsCheckedValue = androidx.databinding.ViewDataBinding.safeUnbox(
                    switchHandlerIsChecked != null ? switchHandlerIsChecked.getValue() : null);
        }
        if ((dirtyFlags & 0x50L) != 0) {
            isEnableBooleanUnbox = androidx.databinding.ViewDataBinding.safeUnbox(isEnable);
        }

        if ((dirtyFlags & 0x49L) != 0) {
            // A LiveData change alone (bit 0x1) reaches only this branch, so only the switch is
            // touched.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.baseSwitch, switchHandlerIsCheckedValue);
        }
        if ((dirtyFlags & 0x40L) != 0) {
            // Sets no change listener of its own and only the inverse listener, which wires user
            // toggles back to the LiveData.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.baseSwitch, (android.widget.CompoundButton.OnCheckedChangeListener)null, baseSwitchandroidCheckedAttrChanged);
        }
        if ((dirtyFlags & 0x44L) != 0) {
            this.bottomDivider.setVisibility(bottomDividerVISIBLEViewINVISIBLE);
        }
        if ((dirtyFlags & 0x42L) != 0) {
            this.ivIcon.setImageResource(iconResId);
            this.ivIconSpace.setVisibility(ivIconSpaceVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x48L) != 0) {
            // Runs only under 0x48; a null handler or null parent handler leaves the listener null
            // here.
            com.lanmetro.base.uiv2.login.binding.CustomBindingsKt.setOnSingleClickListener(this.rootLayout, switchHandlerParentClickHandlerAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x50L) != 0) {
            // Only the title is enabled or disabled; the switch's enabled state is not bound here.
            this.titleText.setEnabled(isEnableBooleanUnbox);
        }
        if ((dirtyFlags & 0x60L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, switchText);
        }
    }

    /**
     * Adapts a ClickHandler to View.OnClickListener so that one instance can be kept and
     * re-pointed across rebinds.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.zendavel.qfile.ui.databind.ClickHandler value;
        public OnClickListenerImpl setValue(com.zendavel.qfile.ui.databind.ClickHandler value) {
            this.value = value;
            // Returns null for a null handler, so the caller sets no listener rather than a
            // wrapper with nothing to call.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClick(arg0);
        }
    }
}
