/*
 * Concrete binding for the tab layout that turns the title and notify flag into view updates. Each
 * setter stores its value, sets a bit in mDirtyFlags under the object lock and requests a rebind.
 * executeBindings later takes and clears those bits and touches only the views whose inputs
 * changed. The constructor maps three views from the inflated root and then calls invalidateAll,
 * so the first pass writes both views.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class TabWithImageBindingImpl extends TabWithImageBinding {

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
    private final ConstraintLayout mboundView0;

    public TabWithImageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects three views by index: 0 is the root layout, 1 the icon and 2 the
        // text. No included layouts or id-only views are needed, hence the null tables.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private TabWithImageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (AppCompatImageView) bindings[1]
            , (TextView) bindings[2]
            );
        // Clears each mapped view's tag once the view is held in a field.
        this.ivTabIcon.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.text1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment, not OR. A full rebind replaces any pending bits, including the
                // all-ones start value of mDirtyFlags, because the 0x4 bit already covers both
                // views.
                mDirtyFlags = 0x4L;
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
        // The numeric ids match those each setter passes to notifyPropertyChanged. An unknown id
        // returns false, so the caller learns the variable is not part of this layout.
        if (309 == variableId) {
            setTitle((String) variable);
        }
        else if (249 == variableId) {
            setShowNotify((Boolean) variable);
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
            // Bit 0x1 drives only the text view; see the 0x5 mask in executeBindings.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(309);
        super.requestRebind();
    }
    @Override
    public void setShowNotify(@Nullable Boolean ShowNotify) {
        this.mShowNotify = ShowNotify;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(249);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copy and clear under the lock, so a setter running during the pass sets fresh bits
            // and triggers another rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String title = mTitle;
        java.lang.Boolean showNotify = mShowNotify;
        int showNotifyViewVISIBLEViewGONE = 0;

        // 0x6 is the notify bit or the full-rebind bit. safeUnbox turns a null flag into false, so
        // the icon is GONE; only a true value makes it VISIBLE.
        if ((dirtyFlags & 0x6L) != 0) {
            // read showNotify
            boolean showNotifyJavaLangBooleanFalse = ViewDataBinding.safeUnbox(showNotify);
            if((dirtyFlags & 0x6L) != 0) {
                if(showNotifyJavaLangBooleanFalse) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
            // read showNotify ? VISIBLE : GONE
            showNotifyViewVISIBLEViewGONE = ((showNotifyJavaLangBooleanFalse) ? (View.VISIBLE) : (View.GONE));
        }
        if ((dirtyFlags & 0x6L) != 0) {
            this.ivTabIcon.setVisibility(showNotifyViewVISIBLEViewGONE);
        }
        // Example: after setTitle alone the flags are 0x1. Since 0x1 & 0x6 is 0, the icon is left
        // alone, and since 0x1 & 0x5 is nonzero, the text is set.
        if ((dirtyFlags & 0x5L) != 0) {
            this.text1.setText(title);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): title
        flag 1 (0x2L): showNotify
        flag 2 (0x4L): invalidate all
        flag 3 (0x8L): showNotify ? VISIBLE : GONE (false)
        flag 4 (0x10L): showNotify ? VISIBLE : GONE (true)
    flag mapping end*/
}
