/*
 * Implements the sort-sheet binding by recording each setter call as a bit in mDirtyFlags and then
 * applying the recorded changes to the three arrow views in executeBindings. Each setter stores
 * its value, sets its bit, notifies property listeners and requests a rebind. executeBindings
 * later takes and clears the flags under the lock and updates only the arrows whose inputs
 * changed. setVariable routes numeric variable ids to the same setters, and no observable fields
 * are watched.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

/**
 * Shows the direction arrow of the field in use, turned by iconRotation.
 */
public class ShareLinksSelectSortBindingImpl extends ShareLinksSelectSortBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id maps to a slot in the array that mapBindings fills; slots 1 to 7 match the casts
        // in the private constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_sort_expire_direction, 1);
        sViewsWithIds.put(R.id.iv_sort_name_direction, 2);
        sViewsWithIds.put(R.id.iv_sort_size_direction, 3);
        sViewsWithIds.put(R.id.tv_sort_by_expire, 4);
        sViewsWithIds.put(R.id.tv_sort_by_name, 5);
        sViewsWithIds.put(R.id.tv_sort_by_size, 6);
        sViewsWithIds.put(R.id.tv_title, 7);
    }
    // dirty flags: one bit a variable, one a watched LiveData, 0x10 everything
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ShareLinksSelectSortBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size 8 is one more than the highest slot in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ShareLinksSelectSortBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means nothing observable is registered, which is why
        // onFieldChange has no cases.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            );
        setRootTag(root);
        // Marks everything dirty so the first binding pass pushes every value to the views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs, because bit 0x10 alone already makes every changed test in
            // executeBindings true.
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // An unknown id returns false, so the caller can tell the variable is not in this layout;
        // unboxing the cast Boolean or Integer throws NullPointerException when variable is null.
        if (236 == variableId) {
            setShowLinksNameIcon((java.lang.Boolean) variable);
        }
        else if (237 == variableId) {
            setShowLinksSizeIcon((java.lang.Boolean) variable);
        }
        else if (235 == variableId) {
            setShowLinksExpireIcon((java.lang.Boolean) variable);
        }
        else if (112 == variableId) {
            setIconRotation((java.lang.Integer) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setShowLinksNameIcon(boolean showLinksNameIcon) {
        // The value is written before the bit is set under the lock, so a pass that sees the bit
        // also sees the new value.
        this.mShowLinksNameIcon = showLinksNameIcon;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(236);
        super.requestRebind();
    }

    public void setShowLinksSizeIcon(boolean showLinksSizeIcon) {
        this.mShowLinksSizeIcon = showLinksSizeIcon;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(237);
        super.requestRebind();
    }

    public void setShowLinksExpireIcon(boolean showLinksExpireIcon) {
        this.mShowLinksExpireIcon = showLinksExpireIcon;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(235);
        super.requestRebind();
    }

    public void setIconRotation(int iconRotation) {
        // executeBindings tests bit 0x8 for all three arrows, so one rotation change rebinds every
        // arrow.
        this.mIconRotation = iconRotation;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(112);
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
        // Takes and clears the flags in one locked step, so a setter that runs during the pass
        // sets bits for the next pass and its change is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean showLinksNameIcon = mShowLinksNameIcon;
        boolean showLinksNameIconChanged = (dirtyFlags & 0x11L) != 0;
        boolean showLinksSizeIcon = mShowLinksSizeIcon;
        boolean showLinksSizeIconChanged = (dirtyFlags & 0x12L) != 0;
        boolean showLinksExpireIcon = mShowLinksExpireIcon;
        boolean showLinksExpireIconChanged = (dirtyFlags & 0x14L) != 0;
        int iconRotation = mIconRotation;
        boolean iconRotationChanged = (dirtyFlags & 0x18L) != 0;
        // After only setShowLinksNameIcon the flags are 0x1, so only this block runs; after
        // setIconRotation they are 0x8, and 0x8 & 0x18 is nonzero, so all three blocks run and
        // each also reapplies its visibility.
        if (showLinksNameIconChanged || iconRotationChanged) {
            // GONE rather than INVISIBLE, so a hidden arrow takes no space in the layout.
            this.ivSortNameDirection.setVisibility(showLinksNameIcon ? View.VISIBLE : View.GONE);
            this.ivSortNameDirection.setRotation(iconRotation);
        }
        if (showLinksSizeIconChanged || iconRotationChanged) {
            this.ivSortSizeDirection.setVisibility(showLinksSizeIcon ? View.VISIBLE : View.GONE);
            this.ivSortSizeDirection.setRotation(iconRotation);
        }
        if (showLinksExpireIconChanged || iconRotationChanged) {
            this.ivSortExpireDirection.setVisibility(showLinksExpireIcon ? View.VISIBLE : View.GONE);
            this.ivSortExpireDirection.setRotation(iconRotation);
        }
    }
}
