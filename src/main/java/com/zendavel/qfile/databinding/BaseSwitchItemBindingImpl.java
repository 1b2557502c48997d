/*
 * Implements the switch row binding. It pushes the handler's isChecked LiveData into the switch,
 * the enable flag into root clickability and label state, the label text into the TextView, and
 * the handler's parent click handler onto the root view. Each setter, and each change of the
 * observed LiveData, raises one bit in mDirtyFlags and requests a rebind. executeBindings later
 * takes and clears those bits and writes only the views whose masks match. Toggling the switch
 * runs the inverse listener, which writes the new state back into the same LiveData, closing a
 * two-way loop.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import com.zendavel.qfile.ui.databind.ClickHandler;
import com.zendavel.qfile.ui.databind.SwitchHandler;
import com.lanmetro.base.uiv2.login.binding.CustomBindingsKt;

public class BaseSwitchItemBindingImpl extends BaseSwitchItemBinding  {

    /**
     * No includes and no id-only views exist, so mapBindings returns just the three bound views:
     * slot 0 the root, slot 1 the label, slot 2 the switch.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    /**
     * Created lazily in executeBindings and kept across rebinds, so a new handler only swaps the
     * ClickHandler inside this wrapper.
     */
    private OnClickListenerImpl parentClickListener;
    /**
     * Attached to the switch only on a full rebind. It copies the switch's checked state into
     * switchHandler.isChecked, and does nothing when either the handler or its LiveData is null.
     */
    private InverseBindingListener baseSwitchCheckedListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of switchHandler.isChecked
            //         is androidx.databinding.adapters.CompoundButtonBindingAdapter.getChecked(baseSwitch)
            SwitchHandler switchHandler = mSwitchHandler;
            // androidx.databinding.adapters.CompoundButtonBindingAdapter.getChecked(baseSwitch)
            boolean baseSwitchIsChecked = false;
            // switchHandler.isChecked
            androidx.lifecycle.MutableLiveData<Boolean> switchHandlerIsChecked1 = null;
            // switchHandler.isChecked != null
            boolean switchHandlerIsCheckedJavaLangObjectNull = false;
            // switchHandler != null
            boolean switchHandlerJavaLangObjectNull = false;
            // androidx.databinding.adapters.CompoundButtonBindingAdapter.getChecked(baseSwitch)
            baseSwitchIsChecked = androidx.databinding.adapters.CompoundButtonBindingAdapter.getChecked(baseSwitch);
            // switchHandler != null
            switchHandlerJavaLangObjectNull = (switchHandler) != (null);
            if (switchHandlerJavaLangObjectNull) {
                // switchHandler.isChecked
                switchHandlerIsChecked1 = switchHandler.isChecked();
                // switchHandler.isChecked != null
                switchHandlerIsCheckedJavaLangObjectNull = (switchHandlerIsChecked1) != (null);
                if (switchHandlerIsCheckedJavaLangObjectNull) {
                    // This LiveData is the one registered as local field 0, so when it notifies,
                    // flag 0x1 is raised. The next bind then calls setChecked with the value the
                    // switch already shows.
                    switchHandlerIsChecked1.setValue((baseSwitchIsChecked));
                }
            }
        }
    };


    public BaseSwitchItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 is the size of the bindings array, one slot per bound view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private BaseSwitchItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 declares one observable local field, slot 0, which executeBindings fills with the
        // handler's isChecked LiveData.
        super(bindingComponent, root, 1
            , (androidx.appcompat.widget.SwitchCompat) bindings[2]
            );
        this.baseSwitch.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Field initializers have already set mDirtyFlags to all ones. invalidateAll narrows it to
        // 0x10, which every mask in executeBindings includes, so the first pass still writes every
        // view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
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

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Maps 305 to the handler, 122 to the enable flag and 306 to the label. Any other id
        // changes nothing and returns false, and a value of the wrong type throws
        // ClassCastException.
        if (305 == variableId) {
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

    @Override
    public void setSwitchHandler(@Nullable SwitchHandler SwitchHandler) {
        this.mSwitchHandler = SwitchHandler;
        // The bit is set under the same lock executeBindings uses to take and clear flags, so a
        // set that races a bind is kept for the next pass.
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(305);
        super.requestRebind();
    }
    @Override
    public void setIsEnable(@Nullable Boolean IsEnable) {
        this.mIsEnable = IsEnable;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(122);
        super.requestRebind();
    }
    @Override
    public void setSwitchText(@Nullable String SwitchText) {
        this.mSwitchText = SwitchText;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(306);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        case 0 :
            // Slot 0 is the only local field; any other id reports no change.
            return onChangeSwitchHandlerIsChecked((androidx.lifecycle.MutableLiveData<Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSwitchHandlerIsChecked(androidx.lifecycle.MutableLiveData<Boolean> SwitchHandlerIsChecked, int fieldId) {
        // fieldId 0 means the observed object itself changed, here a new LiveData value. Returning
        // true makes the base class schedule a rebind.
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
            // Reading and zeroing together means bits raised while this pass runs survive for the
            // next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean isCheckedInt = null;
        boolean isEnable = false;
        OnClickListenerImpl switchHandlerParentClickHandlerOnClick = null;
        MutableLiveData<Boolean> switchHandlerIsChecked = null;
        ClickHandler switchHandlerParentClickHandler = null;
        com.zendavel.qfile.ui.databind.SwitchHandler switchHandler = mSwitchHandler;
        java.lang.Boolean isEnable1 = mIsEnable;
        java.lang.String switchText1 = mSwitchText;

        // 0x13 joins flag 0 (LiveData value), flag 1 (handler) and flag 4 (full rebind). For
        // example, a lone setIsEnable gives 0x4, so this block and the setChecked call below are
        // skipped.
        if ((dirtyFlags & 0x13L) != 0) {



                if (switchHandler != null) {
                    // read switchHandler.isChecked
                    switchHandlerIsChecked = switchHandler.isChecked();
                }
            // Runs even when the LiveData is null, so the LiveData of a replaced handler stops
            // being observed and slot 0 tracks only the current one.
            updateLiveDataRegistration(0, switchHandlerIsChecked);


                if (switchHandlerIsChecked != null) {
                    // read switchHandler.isChecked.getValue()
                    isCheckedInt = switchHandlerIsChecked.getValue();
                }

            // The click wrapper depends only on the handler object, so a LiveData-only change
            // (0x1) leaves it alone.
            if ((dirtyFlags & 0x12L) != 0) {

                if (switchHandler != null) {
                    // read switchHandler.parentClickHandler
                    switchHandlerParentClickHandler = switchHandler.getParentClickHandler();
                }

                // If the handler or its parent click handler is null, the listener stays null and
                // the root later receives null.
                if (switchHandlerParentClickHandler != null) {
                    // the click listener wrapper is created once and reused
                    if (parentClickListener == null) {
                        parentClickListener = new OnClickListenerImpl();
                    }
                    switchHandlerParentClickHandlerOnClick = parentClickListener.setValue(switchHandlerParentClickHandler);
                }
            }
        }
        if ((dirtyFlags & 0x14L) != 0) {

            // read safeUnbox(isEnable)
            isEnable = androidx.databinding.ViewDataBinding.safeUnbox(isEnable1);
        }

        if ((dirtyFlags & 0x13L) != 0) {

            // A null LiveData or a null value unboxes to false, so the switch shows unchecked.
            CompoundButtonBindingAdapter.setChecked(this.baseSwitch, androidx.databinding.ViewDataBinding.safeUnbox(isCheckedInt));
        }
        if ((dirtyFlags & 0x10L) != 0) {

            // Only the full-rebind bit installs the inverse listener, so it is attached once. The
            // plain OnCheckedChangeListener slot stays null.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.baseSwitch, (android.widget.CompoundButton.OnCheckedChangeListener)null, baseSwitchCheckedListener);
        }
        if ((dirtyFlags & 0x14L) != 0) {

            this.mboundView0.setClickable(isEnable);
            this.mboundView1.setEnabled(isEnable);
        }
        if ((dirtyFlags & 0x12L) != 0) {

            CustomBindingsKt.setOnSingleClickListener(this.mboundView0, switchHandlerParentClickHandlerOnClick);
        }
        if ((dirtyFlags & 0x18L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView1, switchText1);
        }
    }

    /**
     * Holds the ClickHandler for the current bind. setValue returns this wrapper when a handler
     * was given and null otherwise.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener {
        private ClickHandler value;
        public OnClickListenerImpl setValue(ClickHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClick(arg0);
        }
    }

    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces it with 0x10 before
     * the first bind.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): switchHandler.isChecked
        flag 1 (0x2L): switchHandler
        flag 2 (0x4L): isEnable
        flag 3 (0x8L): switchText
        flag 4 (0x10L): null
    flag mapping end*/
}
