/*
 * Binds a group header layout in which one text view shows a title string, while the root and a
 * second text view found by id receive no data. setTitle stores the value, sets a dirty bit and
 * requests a rebind. executeBindings later copies the stored title into the text view when either
 * the title bit or the full-invalidate bit is set. mDirtyFlags is shared between these methods and
 * is read and written only while synchronized on the instance.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zendavel.qfile.R;

public class BaseMonitorFolderGroupHeaderBindingImpl extends BaseMonitorFolderGroupHeaderBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Only this view is looked up by id, landing in slot 2 of the bindings array; the root and
        // the title view fill slots 0 and 1 through their layout binding tags.
        sViewsWithIds.put(R.id.tv_add_new_monitor_folder, 2);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    private long mDirtyFlags = -1L;

    public BaseMonitorFolderGroupHeaderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size of 3 covers the root, the title view and the id-mapped view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private BaseMonitorFolderGroupHeaderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the binding tags that were used to locate these two views once they are resolved.
        this.mboundView0.setTag(null);
        this.tvGroupTitle.setTag(null);
        setRootTag(root);
        // The field starts as -1L with every bit set; invalidateAll replaces that with 0x2, so the
        // first pass writes the title even if setTitle was never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 means rebind everything, and it overwrites any bits already pending
                // rather than adding to them.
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
        // 309 is the only variable id accepted; any other id returns false, so the caller learns
        // that the variable does not belong to this layout.
        if (309 == variableId) {
            setTitle((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTitle(@Nullable java.lang.String Title) {
        this.mTitle = Title;
        synchronized(this) {
            // Bit 0x1 marks the title as changed and is combined with any bits already pending.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(309);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The flags are reset inside the lock, so a setTitle that runs during this pass sets
            // its bit again for the next pass.
            mDirtyFlags = 0;
        }
        java.lang.String title = mTitle;
        // Mask 0x3 covers both bits, so flags of 0x1 after setTitle, 0x2 after invalidateAll, or
        // 0x3 after both each lead to one setText call with the latest mTitle.
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvGroupTitle, title);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
