/*
 * Keeps six bound values and a bit mask of which ones changed, and turns them into arrow
 * visibility, arrow rotation and the relevance row's visibility. Each setter stores its value,
 * sets one dirty bit, notifies property observers and asks for a rebind. executeBindings later
 * takes and clears the mask under the lock and touches only the views whose inputs changed. Bit
 * 0x40 marks everything stale, so after invalidateAll every view is refreshed once. No LiveData or
 * observable field is registered, so onFieldChange has nothing to mark.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

/**
 * Shows the direction arrow of the field in use, turned by iconRotation; the relevance row shows only for Qsirch.
 */
public class SelectSortConditionFragmentBindingImpl extends SelectSortConditionFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the array that mapBindings fills. Slot 0 is not listed,
        // and the constructor casts slots 1 to 9 in this same numbering.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_sort_modified_time_direction, 1);
        sViewsWithIds.put(R.id.iv_sort_name_direction, 2);
        sViewsWithIds.put(R.id.iv_sort_relevance_direction, 3);
        sViewsWithIds.put(R.id.iv_sort_size_direction, 4);
        sViewsWithIds.put(R.id.tv_sort_by_modified_time, 5);
        sViewsWithIds.put(R.id.tv_sort_by_name, 6);
        sViewsWithIds.put(R.id.tv_sort_by_relevance, 7);
        sViewsWithIds.put(R.id.tv_sort_by_size, 8);
        sViewsWithIds.put(R.id.tv_title, 9);
    }
    // dirty flags: one bit a variable, one a watched LiveData, 0x40 everything
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Collects ten slots (slot 0 plus the nine listed ids) and hands them to the private
     * constructor.
     */
    public SelectSortConditionFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private SelectSortConditionFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, because this binding observes nothing.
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
        // Stores the binding on the root view so it can be found again from that view.
        setRootTag(root);
        // Replaces the all-ones starting mask with 0x40 and schedules the first full pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs, because 0x40 alone matches every mask in executeBindings
            // and the individual bits would add nothing.
            mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending means some bit is still set, that is, a setter or invalidateAll has run
            // since the last executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Dispatches by variable id. The value must be a Boolean, or an Integer for the rotation:
        // a null fails when it is unboxed and any other type fails on the cast. An id this layout
        // does not declare returns false, so the caller can tell it was ignored.
        if (131 == variableId) {
            setIsQsirch((java.lang.Boolean) variable);
        }
        else if (245 == variableId) {
            setShowNameIcon((java.lang.Boolean) variable);
        }
        else if (244 == variableId) {
            setShowModifiedDateIcon((java.lang.Boolean) variable);
        }
        else if (227 == variableId) {
            setShowFileSizeIcon((java.lang.Boolean) variable);
        }
        else if (259 == variableId) {
            setShowRelevanceIcon((java.lang.Boolean) variable);
        }
        else if (112 == variableId) {
            setIconRotation((java.lang.Integer) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setIsQsirch(boolean isQsirch) {
        this.mIsQsirch = isQsirch;
        synchronized(this) {
            // 0x1 is the only bit, apart from 0x40, that executeBindings tests for the relevance
            // row.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(131);
        // requestRebind defers the view work, so several setters called in a row cost a single
        // executeBindings pass.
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

    public void setShowModifiedDateIcon(boolean showModifiedDateIcon) {
        this.mShowModifiedDateIcon = showModifiedDateIcon;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(244);
        super.requestRebind();
    }

    public void setShowFileSizeIcon(boolean showFileSizeIcon) {
        this.mShowFileSizeIcon = showFileSizeIcon;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(227);
        super.requestRebind();
    }

    public void setShowRelevanceIcon(boolean showRelevanceIcon) {
        this.mShowRelevanceIcon = showRelevanceIcon;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(259);
        super.requestRebind();
    }

    public void setIconRotation(int iconRotation) {
        this.mIconRotation = iconRotation;
        synchronized(this) {
            // 0x20 is part of every arrow's mask, so a new rotation refreshes all four arrows,
            // including hidden ones.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(112);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no registered fields nothing arrives here, and false tells the caller that no
        // rebind is needed.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading the mask and zeroing it under the lock means a setter that runs during this
            // pass sets a fresh bit and gets its own rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean isQsirch = mIsQsirch;
        // Each test ORs the field's own bit with 0x40. For example, after only setShowNameIcon the
        // mask is 0x2, so showNameIconChanged is true and the other three arrow blocks are
        // skipped.
        boolean isQsirchChanged = (dirtyFlags & 0x41L) != 0;
        boolean showNameIcon = mShowNameIcon;
        boolean showNameIconChanged = (dirtyFlags & 0x42L) != 0;
        boolean showModifiedDateIcon = mShowModifiedDateIcon;
        boolean showModifiedDateIconChanged = (dirtyFlags & 0x44L) != 0;
        boolean showFileSizeIcon = mShowFileSizeIcon;
        boolean showFileSizeIconChanged = (dirtyFlags & 0x48L) != 0;
        boolean showRelevanceIcon = mShowRelevanceIcon;
        boolean showRelevanceIconChanged = (dirtyFlags & 0x50L) != 0;
        int iconRotation = mIconRotation;
        boolean iconRotationChanged = (dirtyFlags & 0x60L) != 0;
        // Visibility and rotation are set together, so an arrow is recomputed when either its flag
        // or the rotation changed. GONE also takes the arrow out of the layout instead of just
        // hiding it.
        if (showNameIconChanged || iconRotationChanged) {
            this.ivSortNameDirection.setVisibility(showNameIcon ? View.VISIBLE : View.GONE);
            this.ivSortNameDirection.setRotation(iconRotation);
        }
        if (showModifiedDateIconChanged || iconRotationChanged) {
            this.ivSortModifiedTimeDirection.setVisibility(showModifiedDateIcon ? View.VISIBLE : View.GONE);
            this.ivSortModifiedTimeDirection.setRotation(iconRotation);
        }
        if (showFileSizeIconChanged || iconRotationChanged) {
            this.ivSortSizeDirection.setVisibility(showFileSizeIcon ? View.VISIBLE : View.GONE);
            this.ivSortSizeDirection.setRotation(iconRotation);
        }
        if (showRelevanceIconChanged || iconRotationChanged) {
            this.ivSortRelevanceDirection.setVisibility(showRelevanceIcon ? View.VISIBLE : View.GONE);
            this.ivSortRelevanceDirection.setRotation(iconRotation);
        }
        if (isQsirchChanged) {
            // isQsirch toggles only the text row; ivSortRelevanceDirection keeps whatever
            // showRelevanceIcon gave it.
            this.tvSortByRelevance.setVisibility(isQsirch ? View.VISIBLE : View.GONE);
        }
    }
}
