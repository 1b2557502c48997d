/*
 * Fills the nine view slots of the cloud-space sort sheet and otherwise does nothing at bind time.
 * There are no variables and no observed fields, so the dirty mask only records that a first pass
 * is due, and executeBindings just clears it.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

/**
 * Binds no variables: the dialog sets the arrows itself.
 */
public class SelectSpaceSortDialogBindingImpl extends SelectSpaceSortDialogBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 9 of the array that mapBindings fills. The private constructor casts them in
        // this numbering.
        sViewsWithIds.put(R.id.iv_sort_create_date_direction, 1);
        sViewsWithIds.put(R.id.iv_sort_name_direction, 2);
        sViewsWithIds.put(R.id.iv_sort_region_direction, 3);
        sViewsWithIds.put(R.id.iv_sort_usage_direction, 4);
        sViewsWithIds.put(R.id.tv_sort_by_create_date, 5);
        sViewsWithIds.put(R.id.tv_sort_by_name, 6);
        sViewsWithIds.put(R.id.tv_sort_by_region, 7);
        sViewsWithIds.put(R.id.tv_sort_by_usage, 8);
        sViewsWithIds.put(R.id.tv_title, 9);
    }
    // dirty flags: one bit a variable, one a watched LiveData, 0x1 everything
    private long mDirtyFlags = 0xffffffffffffffffL;

    public SelectSpaceSortDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots: slot 0 is not listed above, and slots 1 to 9 are the ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private SelectSpaceSortDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, because nothing is observed.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            );
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x1 is the only bit this class uses, and it marks the pending pass.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True only between construction or invalidateAll and the next executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Every id is rejected, so setting any variable on this layout returns false.
        variableSet = false;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are registered, so nothing asks this method to mark a change, and it returns
        // false.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Clearing the mask is the whole pass; afterwards hasPendingBindings reports false.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        
    }
}
