/*
 * Implements the small-title two-line switch binding with a bitmask of dirty values, so each
 * binding pass pushes only the changed values into the views. Each setter stores its value, sets
 * its own bit and requests a rebind. executeBindings then takes and clears the mask, derives
 * values such as visibility and typeface, and applies them. The switch is bound both ways: the
 * handler's isChecked LiveData drives the checked state, and a listener on the switch writes user
 * toggles back into that LiveData. Clicks on the root go to the handler's parent click handler
 * through one reused listener object.
 */
package com.zendavel.qfile.databinding;

import android.graphics.Typeface;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.BR;
import com.zendavel.qfile.ui.databind.ClickHandler;

public class SettingBaseTwoLineSwitchSmallTitleBindingImpl extends SettingBaseTwoLineSwitchSmallTitleBinding {

    /**
     * Both lookup tables are null: there are no included layouts and no id-only views, so every
     * bound view comes from the seven slots that mapBindings fills.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // variables
    @Nullable
    private OnClickListenerImpl mSwitchHandlerParentClickHandlerOnClickAndroidViewViewOnClickListener;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener baseSwitchandroidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs when the switch's checked attribute changes and copies the new state into
        // switchHandler.isChecked(). If the handler or its LiveData is null, the toggle is not
        // recorded anywhere.
        @Override
        public void onChange() {
            // Inverse of switchHandler.isChecked
            // switchHandler
            com.zendavel.qfile.ui.databind.SwitchHandler switchHandler = mSwitchHandler;
            // switchHandler.isChecked
            androidx.lifecycle.MutableLiveData<java.lang.Boolean> isSwitchHandlerIsChecked = null;
            // switchHandler.isChecked != null
            boolean switchHandlerIsCheckedJavaLangObjectNull = false;
            // baseSwitch.isChecked()
            boolean baseSwitchIsChecked = false;



            // baseSwitch.isChecked()
            baseSwitchIsChecked = baseSwitch.isChecked();
            // The handler is read from mSwitchHandler at the moment of the toggle, so the value
            // goes to whichever handler is set now.
            if (switchHandler != null) {
                // read switchHandler.isChecked()
                isSwitchHandlerIsChecked = switchHandler.isChecked();

                switchHandlerIsCheckedJavaLangObjectNull = (isSwitchHandlerIsChecked) != (null);
                if (switchHandlerIsCheckedJavaLangObjectNull) {

                    // Setting the value makes the LiveData notify. While this binding observes it
                    // as local field 0, the change comes back through onFieldChange as bit 0x1 and
                    // sets the switch to the same state.
                    isSwitchHandlerIsChecked.setValue(baseSwitchIsChecked);
                }
            }
        }
    };

    /**
     * mapBindings walks the root and fills an array of seven views, which the private constructor
     * unpacks by slot.
     */
    public SettingBaseTwoLineSwitchSmallTitleBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private SettingBaseTwoLineSwitchSmallTitleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves slot 0 for the isChecked LiveData. The slots are: 0
        // root, 1 icon container, 2 icon, 3 title, 4 subtitle, 5 switch, 6 divider.
        super(bindingComponent, root, 1
            , (androidx.appcompat.widget.SwitchCompat) bindings[5]
            , (android.view.View) bindings[6]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        // Clearing the tags after mapping removes the markers that were used to locate these
        // views.
        this.baseSwitch.setTag(null);
        this.bottomDivider.setTag(null);
        this.ivIcon.setTag(null);
        this.ivIconSpace.setTag(null);
        // The root layout comes from slot 0 and receives the single-click listener in
        // executeBindings.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvSubTitle.setTag(null);
        this.tvTitle.setTag(null);
        // The root tag lets bind() find this binding from the root view later.
        setRootTag(root);
        // Schedules the first pass with bit 0x100. Every block in executeBindings tests that bit,
        // so all views get their initial state.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 256 is 0x100, the full-refresh bit. It replaces any pending bits, which is
                // enough because every mask in executeBindings contains it.
                mDirtyFlags = 256L;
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

    /**
     * Sends a value to its typed setter by id; each setter later passes the same id to
     * notifyPropertyChanged. An unknown id returns false and changes nothing, and a value of the
     * wrong type fails the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (111 == variableId) {
            setIconResId((int) variable);
        }
        else if (24 == variableId) {
            setBoldTitle((java.lang.Boolean) variable);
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
     * The setters use these bits: 0x2 icon, 0x4 bold title, 0x8 subtitle, 0x10 divider, 0x20
     * handler, 0x80 title. Bit 0x1 is the LiveData and 0x100 is the full refresh. Each setter
     * marks its bit under the lock, notifies observers, then requests a rebind.
     */
    @Override
    public void setIconResId(@Nullable int IconResId) {
        this.mIconResId = IconResId;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(111);
        super.requestRebind();
    }
    @Override
    public void setBoldTitle(@Nullable java.lang.Boolean BoldTitle) {
        this.mBoldTitle = BoldTitle;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }
    @Override
    public void setSubTitle(@Nullable java.lang.String SubTitle) {
        this.mSubTitle = SubTitle;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(301);
        super.requestRebind();
    }
    @Override
    public void setShowBottomDivider(@Nullable java.lang.Boolean ShowBottomDivider) {
        this.mShowBottomDivider = ShowBottomDivider;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(209);
        super.requestRebind();
    }
    @Override
    public void setSwitchHandler(@Nullable com.zendavel.qfile.ui.databind.SwitchHandler SwitchHandler) {
        this.mSwitchHandler = SwitchHandler;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(305);
        super.requestRebind();
    }
    /**
     * Only stores the value for getIsEnable; it sets no dirty bit, sends no notification and
     * requests no rebind.
     */
    @Override
    public void setIsEnable(@Nullable java.lang.Boolean IsEnable) {
        this.mIsEnable = IsEnable;
    }
    @Override
    public void setTitle(@Nullable java.lang.String Title) {
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(309);
        super.requestRebind();
    }

    /**
     * Local field 0 is the only registered observable, the handler's isChecked LiveData; any other
     * id returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeSwitchHandlerIsChecked((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    /**
     * Only a BR._all change counts: it marks bit 0x1, and returning true has the base binding
     * schedule a pass that re-reads the value.
     */
    private boolean onChangeSwitchHandlerIsChecked(androidx.lifecycle.MutableLiveData<java.lang.Boolean> SwitchHandlerIsChecked, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and clearing under the lock means a setter that runs during this pass sets fresh
        // bits for the next pass instead of having them wiped.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each field is read once into a local, so the whole pass uses one consistent set of
        // values.
        int iconResId = mIconResId;
        java.lang.Boolean BoldTitle = mBoldTitle;
        java.lang.String SubTitle = mSubTitle;
        java.lang.Boolean ShowBottomDivider = mShowBottomDivider;
        com.zendavel.qfile.ui.databind.SwitchHandler switchHandler = mSwitchHandler;
        java.lang.String Title = mTitle;

        int ivIconSpaceJavaLangObjectNullVisibleVisibility = 0;
        android.graphics.Typeface tvTitleAndroidGraphicsTypefaceDefaultFromStyleBoldTitleJavaLangObjectNullInt0 = null;
        int bottomDividerVisibility = 0;
        boolean baseSwitchSwitchHandlerIsCheckedValueUnboxAndroidDatabindingBaseboolean1 = false;
        OnClickListenerImpl switchHandlerParentClickHandlerOnClickAndroidViewViewOnClickListener = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> switchHandlerIsChecked = null;
        java.lang.Boolean switchHandlerIsCheckedValue = null;
        com.zendavel.qfile.ui.databind.ClickHandler switchHandlerParentClickHandler = null;
        boolean boldTitle = false;
        boolean switchHandlerIsCheckedValueJavaLangObjectNull = false;
        boolean showBottomDivider = false;
        int ivIconSpaceJavaLangObjectNullVisibleVisibility1 = 0;
        boolean iconResIdGtInt0 = false;

        // Runs on bit 0x2 or a full refresh. For example, iconResId 0 fails iconResId > 0, so the
        // container gets the hidden value, while any positive resource id makes it visible.
        if ((dirtyFlags & 0x102L) != 0) {


                // the icon space is hidden when no icon is set
                iconResIdGtInt0 = iconResId > 0;
                if (iconResIdGtInt0) {
                    ivIconSpaceJavaLangObjectNullVisibleVisibility1 = 0x00000000;
                }
                else {
                    ivIconSpaceJavaLangObjectNullVisibleVisibility1 = 0x00000008;
                }
                if((dirtyFlags & 0x102L) != 0) {
                    if(iconResIdGtInt0) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
            ivIconSpaceJavaLangObjectNullVisibleVisibility = ivIconSpaceJavaLangObjectNullVisibleVisibility1;
        }
        if ((dirtyFlags & 0x104L) != 0) {


                // safeUnbox turns a null BoldTitle into false, so an unset value gives
                // Typeface.NORMAL.
                boldTitle = androidx.databinding.ViewDataBinding.safeUnbox(BoldTitle);

                if((dirtyFlags & 0x104L) != 0) {
                    if(boldTitle) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }
            tvTitleAndroidGraphicsTypefaceDefaultFromStyleBoldTitleJavaLangObjectNullInt0 = android.graphics.Typeface.defaultFromStyle((((boldTitle) ? (Typeface.BOLD) : (Typeface.NORMAL))));
        }
        if ((dirtyFlags & 0x110L) != 0) {


                // Null or false gives INVISIBLE, so the divider keeps its space instead of
                // collapsing.
                showBottomDivider = androidx.databinding.ViewDataBinding.safeUnbox(ShowBottomDivider);
                // read (ShowBottomDivider) ? (View.VISIBLE) : (View.INVISIBLE)
                bottomDividerVisibility = ((showBottomDivider) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));

                if((dirtyFlags & 0x110L) != 0) {
                    if(showBottomDivider) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
        }
        // The click listener is rebuilt only when the handler changes (0x20) or on a full refresh.
        // A null handler or a null parent click handler gives a null listener; otherwise the
        // cached OnClickListenerImpl is reused with its target replaced.
        if ((dirtyFlags & 0x120L) != 0) {

                if (switchHandler != null) {
                    // read switchHandler.parentClickHandler
                    switchHandlerParentClickHandler = switchHandler.getParentClickHandler();
                }

                switchHandlerParentClickHandlerOnClickAndroidViewViewOnClickListener = ((switchHandlerParentClickHandler) == (null)) ? null : (((mSwitchHandlerParentClickHandlerOnClickAndroidViewViewOnClickListener == null) ? (mSwitchHandlerParentClickHandlerOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : (mSwitchHandlerParentClickHandlerOnClickAndroidViewViewOnClickListener)).setValue(switchHandlerParentClickHandler));
        }
        // Runs when the handler changes or its LiveData reports a change, because mask 0x121
        // includes bit 0x1.
        if ((dirtyFlags & 0x121L) != 0) {


                if (switchHandler != null) {
                    // read switchHandler.isChecked()
                    switchHandlerIsChecked = switchHandler.isChecked();
                }
                // Registration runs even with a null LiveData, which replaces whatever was
                // registered in slot 0, so an old handler's LiveData no longer drives this view.
                updateLiveDataRegistration(0, switchHandlerIsChecked);


                // A null LiveData or a null value leaves the checked flag false, so the switch is
                // turned off.
                if (switchHandlerIsChecked != null) {
                    // read switchHandler.isChecked().getValue()
                    switchHandlerIsCheckedValue = switchHandlerIsChecked.getValue();

                    switchHandlerIsCheckedValueJavaLangObjectNull = (switchHandlerIsCheckedValue) != (null);
                    if (switchHandlerIsCheckedValueJavaLangObjectNull) {




                        // read switchHandler.isChecked().getValue()
                        switchHandlerIsCheckedValue = switchHandlerIsChecked.getValue();

                        baseSwitchSwitchHandlerIsCheckedValueUnboxAndroidDatabindingBaseboolean1 = androidx.databinding.ViewDataBinding.safeUnbox(switchHandlerIsCheckedValue);
                    }
                }
        }
        // batch finished
        if ((dirtyFlags & 0x121L) != 0) {

            // Applied whenever any 0x121 bit is set, keeping the switch in step with the handler's
            // LiveData.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.baseSwitch, baseSwitchSwitchHandlerIsCheckedValueUnboxAndroidDatabindingBaseboolean1);
        }
        if ((dirtyFlags & 0x100L) != 0) {

            // The inverse listener is attached only on the full refresh (0x100) and with no
            // separate checked-change listener, so user toggles reach the LiveData from the first
            // pass on.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.baseSwitch, (android.widget.CompoundButton.OnCheckedChangeListener)null, baseSwitchandroidCheckedAttrChanged);
        }
        if ((dirtyFlags & 0x110L) != 0) {

            this.bottomDivider.setVisibility(bottomDividerVisibility);
        }
        if ((dirtyFlags & 0x102L) != 0) {

            // iconResId goes to the image even when it is 0; only the container's visibility
            // depends on whether it is positive.
            this.ivIcon.setImageResource(iconResId);
            this.ivIconSpace.setVisibility(ivIconSpaceJavaLangObjectNullVisibleVisibility);
        }
        if ((dirtyFlags & 0x120L) != 0) {

            // A project helper attaches the listener to the root; the listener is null when the
            // handler or its parent click handler is missing.
            com.lanmetro.base.uiv2.login.binding.CustomBindingsKt.setOnSingleClickListener(this.mboundView0, switchHandlerParentClickHandlerOnClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x108L) != 0) {

            // The text and the visibility helper get the same string, so both update together on
            // bit 0x8 or a full refresh.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSubTitle, SubTitle);
            com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.tvSubTitle, SubTitle);
        }
        if ((dirtyFlags & 0x180L) != 0) {

            // The title follows the same pattern on bit 0x80; its typeface is handled separately
            // below.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, Title);
            com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.tvTitle, Title);
        }
        if ((dirtyFlags & 0x104L) != 0) {

            // The typeface chosen above is applied on bit 0x4 or a full refresh.
            this.tvTitle.setTypeface(tvTitleAndroidGraphicsTypefaceDefaultFromStyleBoldTitleJavaLangObjectNullInt0);
        }
    }
    // forwards clicks on the root to the switch handler's parent click handler
    public static class OnClickListenerImpl implements android.view.View.OnClickListener {
        private ClickHandler value;
        /**
         * Returns null for a null target so the caller's expression can yield no listener; the
         * stored target is still overwritten.
         */
        public OnClickListenerImpl setValue(ClickHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the click to the current target. The instance is shared across passes, so a
            // later setValue changes which handler receives clicks.
            this.value.onClick(arg0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
