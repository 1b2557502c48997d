/*
 * Binds three values (a title string, a value string and an enabled flag) onto a row made of a
 * ConstraintLayout and two TextViews. Each setter stores its value, sets its own bit in
 * mDirtyFlags (title 0x1, value 0x2, flag 0x4), notifies listeners and requests a rebind.
 * executeBindings later takes and clears those bits under the lock and touches only the views
 * whose bits are set. The constructor ends with invalidateAll, whose 0x8 bit makes the first pass
 * set every view.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class EditDeviceValueInputItemBindingImpl extends EditDeviceValueInputItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public EditDeviceValueInputItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Maps three view slots with no includes and no id table, so the views come back by index:
        // 0 is the root layout, 1 the title and 2 the subtitle, matching the casts below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private EditDeviceValueInputItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields are registered, which is why onFieldChange never has anything to react
        // to.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvSubtitle.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x8 falls inside every mask that executeBindings tests,
                // so replacing any pending bits still refreshes all three views.
                mDirtyFlags = 0x8L;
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
        // Unknown ids leave the binding untouched and return false; a known id given a value of
        // the wrong type fails at the cast.
        if (309 == variableId) {
            setTitle((String) variable);
        }
        else if (331 == variableId) {
            setValue((String) variable);
        }
        else if (122 == variableId) {
            setIsEnable((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTitle(@Nullable String Title) {
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(309);
        super.requestRebind();
    }
    @Override
    public void setValue(@Nullable String Value) {
        this.mValue = Value;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(331);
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing in one locked step means a setter running during binding sets a
        // fresh bit for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String title = mTitle;
        java.lang.String value = mValue;
        java.lang.Boolean isEnable = mIsEnable;
        boolean isEnableBoolean = false;

        // Each mask pairs one variable bit with 0x8; after only setValue, dirtyFlags is 0x2, so
        // only 0x2 & 0xa is nonzero and just the subtitle text is rewritten.
        long dirtyFlags9 = dirtyFlags & 0x9L;
        long dirtyFlags10 = dirtyFlags & 0xaL;
        long dirtyFlags12 = dirtyFlags & 0xcL;
        if (dirtyFlags12 != 0) {
            // safeUnbox turns a null flag into false, so an unset flag leaves the row unclickable
            // and the subtitle disabled.
            isEnableBoolean = androidx.databinding.ViewDataBinding.safeUnbox(isEnable);
        }
        if (dirtyFlags12 != 0) {

            this.mboundView0.setClickable(isEnableBoolean);
            this.tvSubtitle.setEnabled(isEnableBoolean);
        }
        if (dirtyFlags10 != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSubtitle, value);
        }
        if (dirtyFlags9 != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, title);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): title
        flag 1 (0x2L): value
        flag 2 (0x4L): isEnable
        flag 3 (0x8L): null
    flag mapping end*/
}
