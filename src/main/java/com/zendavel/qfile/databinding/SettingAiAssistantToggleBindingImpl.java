/*
 * Binds one settings row to variables pushed in through the setters or setVariable: a title,
 * subtitle, inline status, icon, bottom divider and a switch. Each setter stores its value, sets a
 * bit in mDirtyFlags and requests a rebind. executeBindings then snapshots and clears those bits
 * and updates only the views whose mask matches. The switch is two-way: its checked state is read
 * from the SwitchHandler's isChecked LiveData, which is observed as local field 0, and
 * baseSwitchCheckedListener writes user toggles back to that same LiveData.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import com.zendavel.qfile.ui.databind.ClickHandler;
import com.zendavel.qfile.ui.databind.SwitchHandler;
import com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt;
import com.lanmetro.base.uiv2.login.binding.CustomBindingsKt;

public class SettingAiAssistantToggleBindingImpl extends SettingAiAssistantToggleBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Both are null, so mapBindings finds views only through their binding tags, with no
        // included layouts and no id-only lookups.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;
    // listeners
    private OnClickListenerImpl mParentClickHandlerListener;
    /**
     * Runs when the user changes baseSwitch and copies the new checked state into
     * mSwitchHandler.isChecked(). It does nothing when the handler or its LiveData is null. That
     * LiveData change returns through onFieldChange as dirty bit 0x1, so the switch is then
     * rebound to the stored value.
     */
    private InverseBindingListener baseSwitchCheckedListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of SwitchHandlerObject.isChecked
            //         is mSwitchHandler.isChecked().setValue((boolean) callbackArg_0)
            boolean baseSwitchIsChecked = baseSwitch.isChecked();
            // localize variables for thread safety
            // SwitchHandlerObject.isChecked
            MutableLiveData<Boolean> SwitchHandlerIsChecked = null;
            // SwitchHandlerObject
            SwitchHandler SwitchHandlerObject = mSwitchHandler;
            // SwitchHandlerObject != null
            boolean SwitchHandlerObjectJavaLangObjectNull = false;

            SwitchHandlerObjectJavaLangObjectNull = (SwitchHandlerObject) != (null);
            if (SwitchHandlerObjectJavaLangObjectNull) {

                SwitchHandlerIsChecked = SwitchHandlerObject.isChecked();
                if (SwitchHandlerIsChecked != null) {
                    SwitchHandlerIsChecked.setValue(((boolean) (baseSwitchIsChecked)));
                }
            }
        }
    };
    /**
     * Starts with all bits set, but invalidateAll in the constructor replaces this with 0x100.
     * Every update mask in executeBindings includes that bit, so the first pass sets every view.
     */
    private long mDirtyFlags = -1L;

    public SettingAiAssistantToggleBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots: index 0 is the root ConstraintLayout, and indexes 1 to 7 are the child
        // views handed to the superclass below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private SettingAiAssistantToggleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed local fields; only slot 0, the isChecked LiveData, is
        // used.
        super(bindingComponent, root, 1
            , (SwitchCompat) bindings[6]
            , (View) bindings[7]
            , (AppCompatImageView) bindings[2]
            , (ConstraintLayout) bindings[1]
            , (TextView) bindings[5]
            , (TextView) bindings[4]
            , (TextView) bindings[3]
            );
        // Clears the tags the views were located by; setRootTag then stores this binding on the
        // root view.
        this.baseSwitch.setTag(null);
        this.bottomDivider.setTag(null);
        this.ivIcon.setTag(null);
        this.ivIconSpace.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvInlineStatus.setTag(null);
        this.tvSubTitle.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        // Schedules the first full bind so every view gets its initial state.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x100 alone selects every block in
                // executeBindings, including the one-time switch listener setup.
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any dirty bit, including the LiveData bit 0x1, is still waiting for
            // executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Routes a variable id to its setter and returns false for ids this layout does not
        // handle. The casts throw ClassCastException on a wrong type. Id 111 unboxes to int, so a
        // null value there throws NullPointerException.
        boolean variableSet = true;
        if (111 == variableId) {
            setIconResId((int) variable);
        }
        else if (301 == variableId) {
            setSubTitle((java.lang.String) variable);
        }
        else if (209 == variableId) {
            setShowBottomDivider((java.lang.Boolean) variable);
        }
        else if (117 == variableId) {
            setInlineStatus((java.lang.String) variable);
        }
        else if (305 == variableId) {
            setSwitchHandler((SwitchHandler) variable);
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
    public void setSubTitle(@Nullable java.lang.String SubTitle) {
        this.mSubTitle = SubTitle;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(301);
        super.requestRebind();
    }
    @Override
    public void setShowBottomDivider(@Nullable java.lang.Boolean ShowBottomDivider) {
        this.mShowBottomDivider = ShowBottomDivider;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(209);
        super.requestRebind();
    }
    @Override
    public void setInlineStatus(@Nullable java.lang.String InlineStatus) {
        this.mInlineStatus = InlineStatus;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(117);
        super.requestRebind();
    }
    @Override
    public void setSwitchHandler(@Nullable SwitchHandler SwitchHandler) {
        this.mSwitchHandler = SwitchHandler;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(305);
        super.requestRebind();
    }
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

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeSwitchHandlerIsChecked((MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    /**
     * Returning true marks bit 0x1, so the switch is re-checked from the LiveData value; any other
     * field id is ignored.
     */
    private boolean onChangeSwitchHandlerIsChecked(MutableLiveData<java.lang.Boolean> SwitchHandlerIsChecked, int fieldId) {
        // 0 is the "all properties" field id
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int iconResId = mIconResId;
        java.lang.String subTitle = mSubTitle;
        java.lang.Boolean showBottomDivider = mShowBottomDivider;
        java.lang.String inlineStatus = mInlineStatus;
        SwitchHandler switchHandler = mSwitchHandler;
        java.lang.String title = mTitle;

        MutableLiveData<java.lang.Boolean> switchHandlerIsChecked = null;
        boolean switchHandlerIsCheckedSwitchH = false;
        ClickHandler parentClickHandlerSwitchHa = null;
        OnClickListenerImpl parentClickHandlerListener = null;
        int showBottomDividerBottomD = 0;
        int iconResIdIvIconSpaceVisibility = 0;
        java.lang.Boolean switchHandlerIsCheckedBooleanValue = null;
        boolean iconResIdInt0 = false;
        boolean showBottomDividerSafeUnbox = false;

        // Only a positive resource id shows the spacer; 0 or a negative id gives GONE, while
        // ivIcon still receives setImageResource with that same id.
        if ((dirtyFlags & 0x102L) != 0) {

                // read iconResId > 0
                iconResIdInt0 = (iconResId) > (0);
            if((dirtyFlags & 0x102L) != 0) {
                if(iconResIdInt0) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }

                // read iconResId > 0 ? View.VISIBLE : View.GONE
                iconResIdIvIconSpaceVisibility = ((iconResIdInt0) ? (View.VISIBLE) : (View.GONE));
        }
        // safeUnbox turns null into false, so an unset divider flag yields INVISIBLE, which keeps
        // the divider's space, rather than GONE.
        if ((dirtyFlags & 0x108L) != 0) {

                // read ViewDataBinding.safeUnbox(showBottomDivider)
                showBottomDividerSafeUnbox = ViewDataBinding.safeUnbox(showBottomDivider);
            if((dirtyFlags & 0x108L) != 0) {
                if(showBottomDividerSafeUnbox) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }

                // read ViewDataBinding.safeUnbox(showBottomDivider) ? View.VISIBLE : View.INVISIBLE
                showBottomDividerBottomD = ((showBottomDividerSafeUnbox) ? (View.VISIBLE) : (View.INVISIBLE));
        }
        // Entered when the handler changed (0x20), the observed LiveData changed (0x1), or on a
        // full bind. The click listener part below is redone only for a handler change or a full
        // bind.
        if ((dirtyFlags & 0x121L) != 0) {

            if ((dirtyFlags & 0x120L) != 0) {

                    if (switchHandler != null) {
                        // read switchHandler.getParentClickHandler()
                        parentClickHandlerSwitchHa = switchHandler.getParentClickHandler();
                    }
                    if (parentClickHandlerSwitchHa != null) {
                        // Reuses one OnClickListenerImpl across rebinds and swaps in the current
                        // ClickHandler. If the handler or its parent ClickHandler is null,
                        // parentClickHandlerListener stays null and the root gets a null listener.
                        parentClickHandlerListener = ((mParentClickHandlerListener == null) ? (mParentClickHandlerListener = new OnClickListenerImpl()) : mParentClickHandlerListener).setValue(parentClickHandlerSwitchHa);
                    }
            }

                if (switchHandler != null) {
                    // read switchHandler.isChecked()
                    switchHandlerIsChecked = switchHandler.isChecked();

                }
            // Points slot 0 at the current isChecked LiveData, or clears it when null, so
            // observation follows whichever handler is set.
            updateLiveDataRegistration(0, switchHandlerIsChecked);

                if (switchHandlerIsChecked != null) {
                    // read switchHandler.isChecked().getValue()
                    switchHandlerIsCheckedBooleanValue = switchHandlerIsChecked.getValue();
                }

                // read ViewDataBinding.safeUnbox(switchHandler.isChecked().getValue())
                switchHandlerIsCheckedSwitchH = ViewDataBinding.safeUnbox(switchHandlerIsCheckedBooleanValue);
        }
        // batch finished

        if ((dirtyFlags & 0x108L) != 0) {

            this.bottomDivider.setVisibility(showBottomDividerBottomD);
        }
        if ((dirtyFlags & 0x102L) != 0) {

            this.ivIcon.setImageResource(iconResId);
            this.ivIconSpace.setVisibility(iconResIdIvIconSpaceVisibility);
        }
        if ((dirtyFlags & 0x120L) != 0) {

            // Receives null when there is no handler or no parent ClickHandler.
            CustomBindingsKt.setOnSingleClickListener(this.rootLayout, parentClickHandlerListener);
        }
        if ((dirtyFlags & 0x121L) != 0) {

            CompoundButtonBindingAdapter.setChecked(this.baseSwitch, switchHandlerIsCheckedSwitchH);
        }
        if ((dirtyFlags & 0x100L) != 0) {

            // Runs only on a full bind: attaches the inverse listener once, with no plain
            // OnCheckedChangeListener alongside it.
            CompoundButtonBindingAdapter.setListeners(this.baseSwitch, (android.widget.CompoundButton.OnCheckedChangeListener)null, baseSwitchCheckedListener);
        }
        if ((dirtyFlags & 0x110L) != 0) {

            TextViewBindingAdapter.setText(this.tvInlineStatus, inlineStatus);
            // Each text view's string is also passed to this visibility helper, so text and
            // visibility are driven by the same value.
            QBU_CustomBindingKt.setVisibility(this.tvInlineStatus, inlineStatus);
        }
        if ((dirtyFlags & 0x104L) != 0) {

            TextViewBindingAdapter.setText(this.tvSubTitle, subTitle);
            QBU_CustomBindingKt.setVisibility(this.tvSubTitle, subTitle);
        }
        if ((dirtyFlags & 0x180L) != 0) {

            TextViewBindingAdapter.setText(this.tvTitle, title);
            QBU_CustomBindingKt.setVisibility(this.tvTitle, title);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements View.OnClickListener{
        private ClickHandler value;
        /**
         * Stores the handler and returns this for chaining, or null for a null handler.
         * executeBindings calls it only with a non-null handler, so onClick has a handler to
         * forward to.
         */
        public OnClickListenerImpl setValue(ClickHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            this.value.onClick(arg0); 
        }
    }
}
