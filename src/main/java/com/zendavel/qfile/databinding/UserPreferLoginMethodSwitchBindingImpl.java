/*
 * Binds a layout with a switch, a text line and two clickable containers to three variables: a
 * current-method string, a switch handler and a click handler. Setters and setVariable store a
 * value, set a bit in mDirtyFlags and request a rebind; executeBindings then copies and clears
 * those bits and updates only the views whose bits are set. The switch is two-way: its checked
 * state is read from the handler's isChecked LiveData, which is observed as local field 0, and
 * user toggles are written back into that LiveData by the inverse listener. The constructor ends
 * with invalidateAll so the first pass writes every view and attaches that listener.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;

import com.zendavel.qfile.R;

public class UserPreferLoginMethodSwitchBindingImpl extends UserPreferLoginMethodSwitchBinding  {

    /**
     * No included layouts, so mapping only finds plain views.
     */
    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // These two views are found by id into slots 4 and 5 and passed to the base constructor as
        // its last two TextViews; nothing here binds data to them.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_title, 4);
        sViewsWithIds.put(R.id.tv_subtitle, 5);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * The root (slot 0, declared above) and this FrameLayout (slot 3) have no base-class fields,
     * so they are held here as the targets of the two click listeners.
     */
    @NonNull
    private final android.widget.FrameLayout mboundView3;
    // listeners
    private OnClickListenerImpl mClickHandlerOnClickAndroidViewViewOnClickListener;
    /**
     * Each listener object is created on the first non-null handler and then reused; later passes
     * only swap the handler it forwards to.
     */
    private OnClickListenerImpl1 mSwitchHandlerParentClickHandlerOnClickAndroidViewViewOnClickListener;
    // Inverse Binding Event Handlers
    private InverseBindingListener baseSwitchandroidCheckedAttrChanged = new InverseBindingListener() {
        // Runs when the switch's checked state changes. If the handler or its LiveData is null the
        // toggle is dropped; otherwise setValue updates the LiveData, whose observer can then set
        // flag 0x1 through onFieldChange and schedule a pass that writes the same value back to
        // the switch.
        @Override
        public void onChange() {
            // Writes the switch state back into SwitchHandler.isChecked
            boolean SwitchHandlerisChecked = baseSwitch.isChecked();
            // localize variables for thread safety
            // SwitchHandler
            com.zendavel.qfile.ui.databind.SwitchHandler SwitchHandler = mSwitchHandler;
            // SwitchHandler.isChecked != null
            boolean SwitchHandlerIsCheckedJavaLangObjectNull = false;
            // SwitchHandler != null
            boolean SwitchHandlerJavaLangObjectNull = false;
            // SwitchHandler.isChecked
            androidx.lifecycle.MutableLiveData<java.lang.Boolean> SwitchHandlerIsChecked = null;

            SwitchHandlerJavaLangObjectNull = (SwitchHandler) != (null);
            if (SwitchHandlerJavaLangObjectNull) {

                SwitchHandlerIsChecked = SwitchHandler.isChecked();

                SwitchHandlerIsCheckedJavaLangObjectNull = (SwitchHandlerIsChecked) != (null);
                if (SwitchHandlerIsCheckedJavaLangObjectNull) {

                    // LiveData.setValue must run on the main thread, which holds because view
                    // listeners are called there.
                    SwitchHandlerIsChecked.setValue(((boolean) (SwitchHandlerisChecked)));
                }
            }
        }
    };

    public UserPreferLoginMethodSwitchBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 is the size of the bindings array: slots 0 to 5 for the root, the tagged views and the
        // two id-mapped TextViews.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private UserPreferLoginMethodSwitchBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 is the number of observed local fields; field 0 is the isChecked LiveData registered
        // in executeBindings.
        super(bindingComponent, root, 1
            , (androidx.appcompat.widget.SwitchCompat) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            );
        // The tags used to locate the bound views are cleared once the views are mapped.
        this.baseSwitch.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (android.widget.FrameLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.tvConnectionType.setTag(null);
        setRootTag(root);
        // Sets the full-refresh flag so the first pass binds everything, including the inverse
        // listener that is only attached under 0x10.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment rather than OR: 0x10 alone matches every mask in
                // executeBindings (0x15, 0x14, 0x18, 0x12, 0x10), so no other bit is needed. It
                // also replaces the all-ones start value of mDirtyFlags.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including a LiveData change recorded as 0x1, means executeBindings
            // still has work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Unknown ids return false so callers can tell the variable is not part of this layout; a
        // value of the wrong type for a known id throws ClassCastException at the cast.
        if (55 == variableId) {
            setCurrentMethod((java.lang.String) variable);
        }
        else if (305 == variableId) {
            setSwitchHandler((com.zendavel.qfile.ui.databind.SwitchHandler) variable);
        }
        else if (41 == variableId) {
            setClickHandler((com.zendavel.qfile.ui.databind.ClickHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCurrentMethod(@Nullable java.lang.String CurrentMethod) {
        // The field is written before the flag so the next pass reads the new value;
        // notifyPropertyChanged informs outside observers of this binding that id 55 changed.
        this.mCurrentMethod = CurrentMethod;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(55);
        super.requestRebind();
    }
    @Override
    public void setSwitchHandler(@Nullable com.zendavel.qfile.ui.databind.SwitchHandler SwitchHandler) {
        // Bit 0x4 feeds masks 0x15 and 0x14, so the next pass re-reads both isChecked and
        // parentClickHandler from the new handler.
        this.mSwitchHandler = SwitchHandler;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(305);
        super.requestRebind();
    }
    @Override
    public void setClickHandler(@Nullable com.zendavel.qfile.ui.databind.ClickHandler ClickHandler) {
        // Bit 0x8 is tested only by mask 0x18, so only the root's click listener is rebuilt.
        this.mClickHandler = ClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(41);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the only observed field (the isChecked LiveData); returning true makes
        // the base class schedule a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeSwitchHandlerIsChecked((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSwitchHandlerIsChecked(androidx.lifecycle.MutableLiveData<java.lang.Boolean> SwitchHandlerIsChecked, int fieldId) {
        // The LiveData observer reports every value change with fieldId 0, so each update sets
        // flag 0x1.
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
        // Bits are copied and cleared under the lock, so a setter running during this pass sets
        // fresh bits and causes another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String currentMethod = mCurrentMethod;
        com.zendavel.qfile.ui.databind.SwitchHandler switchHandler = mSwitchHandler;
        com.zendavel.qfile.ui.databind.ClickHandler parentClickHandler = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> SwitchHandlerIsChecked = null;
        boolean SwitchHandlerIsCheckedGetValue = false;
        com.zendavel.qfile.ui.databind.ClickHandler clickHandler = mClickHandler;
        OnClickListenerImpl1 switchHandlerParentClickHandlerOnClick = null;
        OnClickListenerImpl clickHandlerOnClickAndroidViewViewOnClickListener = null;

        // 0x15 covers an isChecked change (0x1), a new handler (0x4) or a full refresh (0x10).
        // Example: after setSwitchHandler(h), dirtyFlags is 0x4 and 0x4 & 0x15 = 0x4, so
        // h.isChecked() is read and observed.
        if ((dirtyFlags & 0x15L) != 0) {
            if (switchHandler != null) {
                // read SwitchHandler.isChecked
                SwitchHandlerIsChecked = switchHandler.isChecked();
            }
            // Called even with null: registering null drops the observer on the previous LiveData,
            // so a replaced handler's LiveData no longer dirties this binding.
            updateLiveDataRegistration(0, SwitchHandlerIsChecked);

            // read SwitchHandler.isChecked.getValue(), null counts as false
            SwitchHandlerIsCheckedGetValue = androidx.databinding.ViewDataBinding.safeUnbox(SwitchHandlerIsChecked != null ? SwitchHandlerIsChecked.getValue() : null);
        }

        // 0x14 covers a new handler or a full refresh; a LiveData change (0x1) alone leaves the
        // container listener untouched.
        if ((dirtyFlags & 0x14L) != 0) {

                if (switchHandler != null) {
                    // read SwitchHandler.parentClickHandler
                    parentClickHandler = switchHandler.getParentClickHandler();
                }

                // With a null handler or null parentClickHandler the listener stays null, and the
                // FrameLayout receives null.
                if (parentClickHandler != null) {
                    // read SwitchHandler.parentClickHandler::onClick
                    OnClickListenerImpl1 mSwitchHandlerParentClickHandlerOnClickAndroidViewViewOnClickListener = this.mSwitchHandlerParentClickHandlerOnClickAndroidViewViewOnClickListener;
                    if (mSwitchHandlerParentClickHandlerOnClickAndroidViewViewOnClickListener == null) {
                        mSwitchHandlerParentClickHandlerOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl1();
                        this.mSwitchHandlerParentClickHandlerOnClickAndroidViewViewOnClickListener = mSwitchHandlerParentClickHandlerOnClickAndroidViewViewOnClickListener;
                    }
                    // setValue returns the same cached object when given a non-null handler.
                    switchHandlerParentClickHandlerOnClick = mSwitchHandlerParentClickHandlerOnClickAndroidViewViewOnClickListener.setValue(parentClickHandler);
                }
        }

        // 0x18 covers a new click handler or a full refresh.
        if ((dirtyFlags & 0x18L) != 0) {

                if (clickHandler != null) {
                    // read ClickHandler::onClick
                    OnClickListenerImpl mClickHandlerOnClickAndroidViewViewOnClickListener = this.mClickHandlerOnClickAndroidViewViewOnClickListener;
                    if (mClickHandlerOnClickAndroidViewViewOnClickListener == null) {
                        mClickHandlerOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl();
                        this.mClickHandlerOnClickAndroidViewViewOnClickListener = mClickHandlerOnClickAndroidViewViewOnClickListener;
                    }
                    clickHandlerOnClickAndroidViewViewOnClickListener = mClickHandlerOnClickAndroidViewViewOnClickListener.setValue(clickHandler);
                }
        }
        if ((dirtyFlags & 0x15L) != 0) {

            // A null handler, null LiveData or null value all appear as unchecked.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.baseSwitch, SwitchHandlerIsCheckedGetValue);
        }
        if ((dirtyFlags & 0x10L) != 0) {

            // Only on full refresh: the inverse listener is attached once and kept for the life of
            // the binding, and no checked-change callback is passed.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.baseSwitch, (androidx.databinding.adapters.CompoundButtonBindingAdapter.OnCheckedChanged)null, baseSwitchandroidCheckedAttrChanged);
        }
        if ((dirtyFlags & 0x18L) != 0) {

            // The root forwards clicks to clickHandler.onClick; null is passed when clickHandler
            // is null.
            com.lanmetro.base.uiv2.login.binding.CustomBindingsKt.setOnSingleClickListener(this.mboundView0, clickHandlerOnClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x14L) != 0) {

            // The FrameLayout forwards clicks to the switch handler's parentClickHandler instead.
            com.lanmetro.base.uiv2.login.binding.CustomBindingsKt.setOnSingleClickListener(this.mboundView3, switchHandlerParentClickHandlerOnClick);
        }
        if ((dirtyFlags & 0x12L) != 0) {

            // 0x12 covers a currentMethod change or a full refresh; a null string goes to setText
            // as is.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvConnectionType, currentMethod);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Handler that onClick forwards to; executeBindings only calls setValue with a non-null
         * handler.
         */
        private com.zendavel.qfile.ui.databind.ClickHandler value;
        public OnClickListenerImpl setValue(com.zendavel.qfile.ui.databind.ClickHandler value) {
            this.value = value;
            return this.value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClick(arg0);
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        /**
         * Same forwarding as OnClickListenerImpl, fed with SwitchHandler.parentClickHandler.
         */
        private com.zendavel.qfile.ui.databind.ClickHandler value;
        public OnClickListenerImpl1 setValue(com.zendavel.qfile.ui.databind.ClickHandler value) {
            this.value = value;
            return this.value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClick(arg0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): switchHandler.isChecked
        flag 1 (0x2L): currentMethod
        flag 2 (0x4L): switchHandler
        flag 3 (0x8L): clickHandler
        flag 4 (0x10L): null
    flag mapping end*/
}
