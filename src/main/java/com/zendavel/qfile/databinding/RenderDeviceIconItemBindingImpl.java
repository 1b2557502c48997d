/*
 * Binds one nullable Boolean, hasIcon, to the visibility of the icon space. setHasIcon sets dirty
 * bit 0x1 and asks for a rebind. executeBindings takes and clears the flags under the lock and
 * updates the view when that bit or the all bit 0x2 is set. Nothing observable is watched, so
 * visibility changes only through the setter or invalidateAll.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

/**
 * Shows the icon space only when the device has an icon.
 */
public class RenderDeviceIconItemBindingImpl extends RenderDeviceIconItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only icon_space is written by this binding; the other two views are mapped only so the
        // base constructor receives them.
        sViewsWithIds.put(R.id.icon_space, 1);
        sViewsWithIds.put(R.id.iv_icon, 2);
        sViewsWithIds.put(R.id.tv_title, 3);
    }
    // dirty flags: one bit a variable, one a watched LiveData, 0x2 everything
    private long mDirtyFlags = 0xffffffffffffffffL;

    public RenderDeviceIconItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private RenderDeviceIconItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local field slots, because no LiveData or observable is registered.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x2 marks everything, so the pass that follows the constructor sets the visibility
            // even though hasIcon was never set.
            mDirtyFlags = 0x2L;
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
        // Any other variable id returns false and leaves the binding untouched.
        if (96 == variableId) {
            setHasIcon((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setHasIcon(@Nullable java.lang.Boolean hasIcon) {
        // Null is stored as it is; executeBindings turns it into false.
        this.mHasIcon = hasIcon;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(96);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no watched fields, there is no case here, and no field change can trigger a rebind.
        switch (localFieldId) {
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
        java.lang.Boolean hasIcon = mHasIcon;
        // 0x3 is the hasIcon bit plus the all bit.
        boolean hasIconChanged = (dirtyFlags & 0x3L) != 0;
        if (hasIconChanged) {
            // safeUnbox maps null to false. So null or false gives GONE, which removes the space
            // from the layout, and true gives VISIBLE.
            this.iconSpace.setVisibility(androidx.databinding.ViewDataBinding.safeUnbox(hasIcon) ? View.VISIBLE : View.GONE);
        }
    }
}
