/*
 * Binds a port-setting block: a switch whose checked state follows the nullable Boolean isEnable
 * in both directions, two clickable port rows whose visibility helper gets the negation of that
 * state, and two text views that show the internal and external port strings. Each setter stores
 * its value, sets one bit in mDirtyFlags under the object lock and requests a rebind.
 * executeBindings later takes and clears all the bits at once and refreshes only the views whose
 * masks match. Click handlers are wrapped in three listener objects that are created lazily and
 * then re-pointed on each rebind rather than reallocated.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.zendavel.qfile.ui.databind.ClickHandler;
import com.zendavel.qfile.ui.databind.SwitchHandler;
import com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt;
import com.lanmetro.base.uiv2.login.binding.CustomBindingsKt;

public class SettingAutoPortBindingImpl extends SettingAutoPortBinding  {

    /**
     * With no included layouts and no id-only views, mapBindings has nothing beyond the seven
     * tagged views to look up.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final LinearLayout mboundView1;
    @NonNull
    private final SwitchCompat mboundView2;
    @NonNull
    private final LinearLayout mboundView3;
    @NonNull
    private final LinearLayout mboundView5;
    // listeners
    private OnClickListenerImpl mSwitchHandlerParentClickHandlerOnClickAndroidViewViewOnClickListener;
    /**
     * The wrapper listeners are kept in fields across rebinds, so a changed handler reuses the
     * same wrapper object instead of allocating a new one.
     */
    private OnClickListenerImpl1 mExternalPortClickHandlerOnClickAndroidViewViewOnClickListener;
    private OnClickListenerImpl2 mInternalPortClickHandlerOnClickAndroidViewViewOnClickListener;
    // Inverse Binding Event Handlers
    private InverseBindingListener mboundView2androidCheckedAttrChanged = new InverseBindingListener() {
        // Runs when the user toggles the switch. It goes through setIsEnable, so bit 0x4 is set
        // and the next rebind reapplies the checked state and the row visibility.
        @Override
        public void onChange() {
            // Push the switch state back into isEnable
            boolean callbackArg_0 = mboundView2.isChecked();
            setIsEnable(callbackArg_0);
        }
    };

    /**
     * mapBindings collects the seven views of the layout into an array indexed by position, and
     * the private constructor then takes that array apart.
     */
    public SettingAutoPortBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private SettingAutoPortBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Indexes 4 and 6 are the text views handed to the superclass, and indexes 0, 1, 2, 3 and
        // 5 are kept below, so every cast depends on the layout keeping this order.
        super(bindingComponent, root, 0
            , (TextView) bindings[4]
            , (TextView) bindings[6]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Each mapped view's tag is cleared here, while setRootTag below stores this binding on
        // the root view.
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (SwitchCompat) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView5 = (LinearLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.tvLanPort.setTag(null);
        this.tvWanPort.setTag(null);
        setRootTag(root);
        // Schedules the first full bind, so every view gets its initial value even if no setter is
        // ever called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x80 is the full-refresh bit. Every mask tested in executeBindings includes it
                // (0x81, 0x82, 0x84, 0x90, 0xa0, 0xc0 and 0x80 itself), so setting it alone
                // rebinds all views.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Bindings are pending whenever any dirty bit is still set. There are no child
            // bindings to ask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Maps each variable id to its typed setter. An unknown id returns false, which tells the
        // caller the variable is not part of this layout. A value of the wrong type throws
        // ClassCastException at the cast.
        if (305 == variableId) {
            setSwitchHandler((SwitchHandler) variable);
        }
        else if (81 == variableId) {
            setExternalPortString((String) variable);
        }
        else if (122 == variableId) {
            setIsEnable((Boolean) variable);
        }
        else if (306 == variableId) {
            setSwitchText((String) variable);
        }
        else if (119 == variableId) {
            setInternalPortString((String) variable);
        }
        else if (118 == variableId) {
            setInternalPortClickHandler((ClickHandler) variable);
        }
        else if (80 == variableId) {
            setExternalPortClickHandler((ClickHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSwitchHandler(@Nullable SwitchHandler SwitchHandler) {
        this.mSwitchHandler = SwitchHandler;
        synchronized(this) {
            // Bit 0x1 drives only the click listener of the parent row (mboundView1).
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(305);
        super.requestRebind();
    }
    @Override
    public void setExternalPortString(@Nullable String ExternalPortString) {
        this.mExternalPortString = ExternalPortString;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(81);
        super.requestRebind();
    }
    @Override
    public void setIsEnable(@Nullable Boolean IsEnable) {
        this.mIsEnable = IsEnable;
        synchronized(this) {
            // Bit 0x4 drives both the switch state and the visibility of the two port rows.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(122);
        super.requestRebind();
    }
    @Override
    public void setSwitchText(@Nullable String SwitchText) {
        this.mSwitchText = SwitchText;
    }
    @Override
    public void setInternalPortString(@Nullable String InternalPortString) {
        this.mInternalPortString = InternalPortString;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(119);
        super.requestRebind();
    }
    @Override
    public void setInternalPortClickHandler(@Nullable ClickHandler InternalPortClickHandler) {
        this.mInternalPortClickHandler = InternalPortClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(118);
        super.requestRebind();
    }
    @Override
    public void setExternalPortClickHandler(@Nullable ClickHandler ExternalPortClickHandler) {
        this.mExternalPortClickHandler = ExternalPortClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(80);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning false means no observable field ever triggers a rebind, which matches the zero
        // local fields given to the superclass.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing the flags under the lock means a setter that runs during this
            // pass sets its bit again and gets a later pass of its own, instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        SwitchHandler switchHandler = mSwitchHandler;
        // The fields are copied once, so the whole pass works from one consistent set of values.
        String externalPortString = mExternalPortString;
        Boolean isEnable = mIsEnable;
        String internalPortString = mInternalPortString;
        ClickHandler internalPortClickHandler = mInternalPortClickHandler;
        ClickHandler externalPortClickHandler = mExternalPortClickHandler;
        ClickHandler switchHandlerGetParentClickHandler = null;
        OnClickListenerImpl switchHandlerParentClickListener = null;
        boolean isEnableBoolean = false;
        boolean isEnableBooleanNot = false;
        OnClickListenerImpl2 internalPortClickListener = null;
        OnClickListenerImpl1 externalPortClickListener = null;

        // The parent click handler comes from switchHandler. If switchHandler is null, or its
        // handler is null, the listener stays null and null is passed to the click helper below.
        if ((dirtyFlags & 0x81L) != 0) {
            if (switchHandler != null) {
                switchHandlerGetParentClickHandler = switchHandler.getParentClickHandler();
            }
            if (switchHandlerGetParentClickHandler != null) {
                // setValue returns null when given null. Otherwise it returns the existing
                // wrapper, now re-pointed at the new handler, so only the first non-null handler
                // allocates a wrapper.
                switchHandlerParentClickListener = (mSwitchHandlerParentClickHandlerOnClickAndroidViewViewOnClickListener == null) ? (mSwitchHandlerParentClickHandlerOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl()).setValue(switchHandlerGetParentClickHandler) : mSwitchHandlerParentClickHandlerOnClickAndroidViewViewOnClickListener.setValue(switchHandlerGetParentClickHandler);
            }
        }
        if ((dirtyFlags & 0x84L) != 0) {
            // safeUnbox turns a null isEnable into false. For example, setIsEnable(true) sets bit
            // 0x4, so this block yields checked=true and passes false to both rows' visibility
            // helper, while setIsEnable(null) yields checked=false and passes true.
            isEnableBoolean = ViewDataBinding.safeUnbox(isEnable);
            isEnableBooleanNot = !isEnableBoolean;
        }
        // A null internal handler skips the wrapper and leaves internalPortClickListener null, so
        // the row's click listener is set to null below.
        if ((dirtyFlags & 0xa0L) != 0 && internalPortClickHandler != null) {
            internalPortClickListener = (mInternalPortClickHandlerOnClickAndroidViewViewOnClickListener == null) ? (mInternalPortClickHandlerOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl2()).setValue(internalPortClickHandler) : mInternalPortClickHandlerOnClickAndroidViewViewOnClickListener.setValue(internalPortClickHandler);
        }
        // The external row follows the same rule, using bits 0x40 and 0x80 and its own wrapper
        // class.
        if ((dirtyFlags & 0xc0L) != 0 && externalPortClickHandler != null) {
            externalPortClickListener = (mExternalPortClickHandlerOnClickAndroidViewViewOnClickListener == null) ? (mExternalPortClickHandlerOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl1()).setValue(externalPortClickHandler) : mExternalPortClickHandlerOnClickAndroidViewViewOnClickListener.setValue(externalPortClickHandler);
        }

        if ((dirtyFlags & 0x81L) != 0) {
            CustomBindingsKt.setOnSingleClickListener(this.mboundView1, switchHandlerParentClickListener);
        }
        if ((dirtyFlags & 0x84L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.mboundView2, isEnableBoolean);
            QBU_CustomBindingKt.setVisibility(this.mboundView3, isEnableBooleanNot);
            QBU_CustomBindingKt.setVisibility(this.mboundView5, isEnableBooleanNot);
        }
        if ((dirtyFlags & 0x80L) != 0) {
            // The inverse listener is attached only on a full refresh (0x80), because it is
            // created once with this binding and never changes.
            CompoundButtonBindingAdapter.setListeners(this.mboundView2, null, mboundView2androidCheckedAttrChanged);
        }
        if ((dirtyFlags & 0xa0L) != 0) {
            CustomBindingsKt.setOnSingleClickListener(this.mboundView3, internalPortClickListener);
        }
        if ((dirtyFlags & 0xc0L) != 0) {
            CustomBindingsKt.setOnSingleClickListener(this.mboundView5, externalPortClickListener);
        }
        // Bit 0x10 from setInternalPortString updates tvLanPort. Bit 0x2 from
        // setExternalPortString updates tvWanPort below.
        if ((dirtyFlags & 0x90L) != 0) {
            TextViewBindingAdapter.setText(this.tvLanPort, internalPortString);
        }
        if ((dirtyFlags & 0x82L) != 0) {
            TextViewBindingAdapter.setText(this.tvWanPort, externalPortString);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements View.OnClickListener{
        private ClickHandler value;
        /**
         * Returns this only for a non-null value, so a wrapper that reaches a view always has a
         * handler to forward to.
         */
        public OnClickListenerImpl setValue(ClickHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            // Forwards the click to whichever handler setValue stored last.
            this.value.onClick(arg0);
        }
    }
    /**
     * The same wrapper pattern, reused for the external port row's handler.
     */
    public static class OnClickListenerImpl1 implements View.OnClickListener{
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
     * The same wrapper pattern, reused for the internal port row's handler.
     */
    public static class OnClickListenerImpl2 implements View.OnClickListener{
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
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
