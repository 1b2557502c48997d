/*
 * Binds a photo layout that holds a background ImageView and a zoomable image view, and turns one
 * Boolean, isLoading, into that background's visibility. setIsLoading and setVariable with id 127
 * both store the value, set bit 0x1 in mDirtyFlags and request a rebind. executeBindings later
 * reads and clears the flags under the lock. If bit 0x1 or the full-refresh bit 0x2 is set, it
 * shows the background for TRUE and hides it for FALSE or null, since safeUnbox turns null into
 * false.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

/**
 * Shows the blurred background while the photo loads.
 */
public class BasePhotoViewBindingImpl extends BasePhotoViewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each id maps to a slot in the array that mapBindings fills. Slot 1 becomes
        // blurBackground and slot 2 becomes photoDisplayer, matching the casts in the private
        // constructor.
        sViewsWithIds.put(R.id.blur_background, 1);
        sViewsWithIds.put(R.id.photo_displayer, 2);
    }
    // dirty flags: one bit a variable, one a watched LiveData, 0x2 everything
    private long mDirtyFlags = 0xffffffffffffffffL;

    public BasePhotoViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 sizes the bindings array: slot 0 for the root plus the two views with an id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private BasePhotoViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (com.zendavel.common.imagezoom.TagableImageViewMatrix) bindings[2]
            );
        setRootTag(root);
        // Forces a first pass even if isLoading is never set. That pass unboxes null to false, so
        // the background starts hidden.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // This assigns rather than ORs, because bit 0x2 alone already passes the 0x3 mask in
            // executeBindings.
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
        // 127 is the id this class passes to notifyPropertyChanged for isLoading. Any other id
        // returns false, telling the caller this binding has no such variable.
        if (127 == variableId) {
            setIsLoading((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setIsLoading(@Nullable java.lang.Boolean isLoading) {
        this.mIsLoading = isLoading;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(127);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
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
        java.lang.Boolean isLoading = mIsLoading;
        // Example: after only setIsLoading(true), dirtyFlags is 0x1 and 0x1 & 0x3 is nonzero, so
        // the background becomes VISIBLE. With flags of 0, the view is left as it was.
        boolean isLoadingChanged = (dirtyFlags & 0x3L) != 0;
        if (isLoadingChanged) {
            this.blurBackground.setVisibility(androidx.databinding.ViewDataBinding.safeUnbox(isLoading) ? View.VISIBLE : View.GONE);
        }
    }
}
