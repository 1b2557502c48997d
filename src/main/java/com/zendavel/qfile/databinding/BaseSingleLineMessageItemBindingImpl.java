/*
 * Hands a one-line message row's two Guidelines and its TextView to the base binding and binds no
 * data. Construction maps the views by id, tags the root and calls invalidateAll to set the single
 * dirty bit. executeBindings only clears that bit, so the text and borders are left to whoever
 * holds the fields.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

/**
 * Binding of base_single_line_message_item. The layout binds no variables: it only hands its views to the
 * fields.
 */
public class BaseSingleLineMessageItemBindingImpl extends BaseSingleLineMessageItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root; the views with an id follow in field order.
        sViewsWithIds = new SparseIntArray();
        // Slots 1 and 2 are cast to Guidelines and slot 3 to the TextView, in the order the
        // constructor passes them on.
        sViewsWithIds.put(R.id.left_border, 1);
        sViewsWithIds.put(R.id.right_border, 2);
        sViewsWithIds.put(R.id.tv_item_name, 3);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public BaseSingleLineMessageItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 covers the root plus the three views with an id. Adding an id here also means raising
        // this count.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private BaseSingleLineMessageItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Guideline) bindings[1]
            , (androidx.constraintlayout.widget.Guideline) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The only dirty bit. Nothing but executeBindings resets it.
                mDirtyFlags = 0x1L;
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
        // No variables exist, so any id returns false and nothing is stored.
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // A plain pass-through. With 0 local fields there is nothing for the owner to observe.
        super.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no change can be reported.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The pass changes no view. It only marks the binding as up to date for
            // hasPendingBindings.
            mDirtyFlags = 0;
        }
    }
}
