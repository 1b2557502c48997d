/*
 * Shows the sort-direction arrows next to the name and file-type options. Each arrow's visibility
 * comes from its own flag, and both use the same iconRotation. Each setter sets one dirty bit and
 * asks for a rebind. executeBindings updates an arrow when its own flag, the rotation or the all
 * bit 0x8 changed. Nothing observable is watched, so the arrows change only through the setters or
 * invalidateAll.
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
public class SelectObjectSortConditionFragmentBindingImpl extends SelectObjectSortConditionFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the two direction arrows are written; guidelines and titles are mapped so the base
        // constructor receives them.
        sViewsWithIds.put(R.id.guideline_top, 1);
        sViewsWithIds.put(R.id.iv_sort_file_type_direction, 2);
        sViewsWithIds.put(R.id.iv_sort_name_direction, 3);
        sViewsWithIds.put(R.id.left_border, 4);
        sViewsWithIds.put(R.id.tv_sort_by_name, 5);
        sViewsWithIds.put(R.id.tv_sort_by_type, 6);
        sViewsWithIds.put(R.id.tv_title, 7);
    }
    // dirty flags: one bit a variable, one a watched LiveData, 0x8 everything
    private long mDirtyFlags = 0xffffffffffffffffL;

    public SelectObjectSortConditionFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private SelectObjectSortConditionFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields: no LiveData is registered.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Guideline) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (androidx.constraintlayout.widget.Guideline) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            );
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x8 marks everything, so the first pass sets both arrows from the default values,
            // both hidden with rotation 0.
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
        // Unknown ids return false. The three values are stored as primitives, so each setter
        // takes the unboxed value of the passed object.
        if (112 == variableId) {
            setIconRotation((java.lang.Integer) variable);
        }
        else if (245 == variableId) {
            setShowNameIcon((java.lang.Boolean) variable);
        }
        else if (228 == variableId) {
            setShowFileTypeIcon((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Only stores and schedules; the rotation is applied in degrees on the next pass.
     */
    public void setIconRotation(int iconRotation) {
        this.mIconRotation = iconRotation;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(112);
        super.requestRebind();
    }

    public void setShowNameIcon(boolean showNameIcon) {
        this.mShowNameIcon = showNameIcon;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(245);
        super.requestRebind();
    }

    public void setShowFileTypeIcon(boolean showFileTypeIcon) {
        this.mShowFileTypeIcon = showFileTypeIcon;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(228);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There is no case here, so no field change can trigger a rebind.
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
        int iconRotation = mIconRotation;
        // Masks are the own bit plus 0x8: 0x9 for rotation, 0xa for the name flag and 0xc for the
        // file-type flag.
        boolean iconRotationChanged = (dirtyFlags & 0x9L) != 0;
        boolean showNameIcon = mShowNameIcon;
        boolean showNameIconChanged = (dirtyFlags & 0xaL) != 0;
        boolean showFileTypeIcon = mShowFileTypeIcon;
        boolean showFileTypeIconChanged = (dirtyFlags & 0xcL) != 0;
        // A rotation change refreshes both arrows, and each flag refreshes only its own arrow.
        // Example: rotation 180, showNameIcon true, showFileTypeIcon false gives a visible name
        // arrow turned 180 degrees and a gone type arrow that also carries rotation 180.
        if (showNameIconChanged || iconRotationChanged) {
            this.ivSortNameDirection.setVisibility(showNameIcon ? View.VISIBLE : View.GONE);
            // The rotation is applied even while the arrow is hidden, so it already points the
            // right way once it is shown.
            this.ivSortNameDirection.setRotation(iconRotation);
        }
        if (showFileTypeIconChanged || iconRotationChanged) {
            this.ivSortFileTypeDirection.setVisibility(showFileTypeIcon ? View.VISIBLE : View.GONE);
            // The file-type arrow takes the same iconRotation as the name arrow, so both always
            // point the same way.
            this.ivSortFileTypeDirection.setRotation(iconRotation);
        }
    }
}
