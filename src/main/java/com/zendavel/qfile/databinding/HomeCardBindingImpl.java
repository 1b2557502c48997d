/*
 * Binds five values onto the views of a card whose list area is a FileBrowserRecyclerView: a
 * title, two hint strings, an empty-state drawable and a nullable has-content flag. Each setter
 * stores its value, sets one bit in mDirtyFlags and asks for a rebind. executeBindings later takes
 * and clears those bits under the object lock and touches only the views whose bit, or the
 * invalidate-all bit 0x20, is set. setVariable sends numeric variable ids to the same setters, and
 * the constructor invalidates everything so the first pass writes every view.
 */
package com.zendavel.qfile.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

public class HomeCardBindingImpl extends HomeCardBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have an id but no bound expression get fixed slots 7, 8 and 9 in the array
        // that mapBindings fills; the views at the other slots up to 9 are found through the
        // layout itself.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.iv_card_setting, 7);
        sViewsWithIds.put(R.id.barrierTittle, 8);
        sViewsWithIds.put(R.id.rv_dataList, 9);
    }
    // views
    @NonNull
    private final androidx.cardview.widget.CardView cardView;
    @NonNull
    private final androidx.constraintlayout.widget.Group group;

    public HomeCardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private HomeCardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The zero is the number of observable local fields, which is why onFieldChange has no
        // cases. Each index cast here must match the slot that mapBindings filled, or the cast
        // fails.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Barrier) bindings[8]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (com.zendavel.qfile.ui.widget.filebrowser.FileBrowserRecyclerView) bindings[9]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            );
        // Clearing the tags removes the markers mapBindings used to find these views.
        this.ivNoContent.setTag(null);
        this.cardView = (androidx.cardview.widget.CardView) bindings[0];
        this.cardView.setTag(null);
        this.group = (androidx.constraintlayout.widget.Group) bindings[6];
        this.group.setTag(null);
        this.tvCardTitle.setTag(null);
        this.tvRecentFileHintMain.setTag(null);
        this.tvRecentFileHintSub.setTag(null);
        this.tvShowAll.setTag(null);
        setRootTag(root);
        // This replaces the all-ones initial value of mDirtyFlags with just 0x20, so the first
        // pending pass updates every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x20 is part of every mask in executeBindings (0x21, 0x22, 0x24, 0x28,
                // 0x30), so this one bit refreshes all five values.
                mDirtyFlags = 0x20L;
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
        // Each id leads to one setter. A value of the wrong type throws ClassCastException at the
        // cast, and an unknown id changes nothing and returns false.
        if (70 == variableId) {
            setHintSub((String) variable);
        }
        else if (62 == variableId) {
            setHasContent((Boolean) variable);
        }
        else if (191 == variableId) {
            setTitle((String) variable);
        }
        else if (48 == variableId) {
            setEmptyContentGraph((Drawable) variable);
        }
        else if (69 == variableId) {
            setHint((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setHintSub(@Nullable String HintSub) {
        // Every setter keeps this order: store the value, set its own bit under the lock, notify
        // listeners of the property id, then schedule a rebind. Null is accepted and passed to the
        // views as is.
        this.mHintSub = HintSub;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(70);
        super.requestRebind();
    }
    public void setHasContent(@Nullable Boolean HasContent) {
        this.mHasContent = HasContent;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(62);
        super.requestRebind();
    }
    public void setTitle(@Nullable String Title) {
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(191);
        super.requestRebind();
    }
    public void setEmptyContentGraph(@Nullable Drawable EmptyContentGraph) {
        this.mEmptyContentGraph = EmptyContentGraph;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(48);
        super.requestRebind();
    }
    public void setHint(@Nullable String Hint) {
        this.mHint = Hint;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(69);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change ever triggers a rebind here.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing the flags under the lock means a setter that runs during this pass
        // marks the fresh field and gets its own rebind instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String hintSub = mHintSub;
        java.lang.Boolean hasContent = mHasContent;
        java.lang.String title = mTitle;
        Drawable emptyContentGraph = mEmptyContentGraph;
        java.lang.String hint = mHint;
        int groupHasContentViewVISIBLEViewGONE = 0;
        int mboundView6HasContentViewGONEViewVISIBLE = 0;
        boolean androidxDatabindingViewDataBindingSafeUnboxHasContent = false;

        // Example: after setHasContent(true) alone, dirtyFlags is 0x2, and 0x22 & 0x2 is nonzero.
        // safeUnbox gives true, so the group becomes GONE and tvShowAll VISIBLE. A null hasContent
        // unboxes to false and gives the reverse.
        if ((dirtyFlags & 0x22L) != 0) {
                    // read ViewDataBinding.safeUnbox(hasContent)
                    androidxDatabindingViewDataBindingSafeUnboxHasContent = ViewDataBinding.safeUnbox(hasContent);
                if((dirtyFlags & 0x22L) != 0) {
                    if(androidxDatabindingViewDataBindingSafeUnboxHasContent) {
                            dirtyFlags |= 0x80L;
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                            dirtyFlags |= 0x100L;
                    }
                }


                    // read !ViewDataBinding.safeUnbox(hasContent) ? View.GONE : View.VISIBLE
                    groupHasContentViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxHasContent) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read ViewDataBinding.safeUnbox(hasContent) ? View.GONE : View.VISIBLE
                    mboundView6HasContentViewGONEViewVISIBLE = ((androidxDatabindingViewDataBindingSafeUnboxHasContent) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // Each mask is one value's bit plus 0x20. With only setTitle called, dirtyFlags is 0x4, so
        // this block runs, while the hint, drawable and hint-sub blocks skip because 0x30, 0x28
        // and 0x21 each AND with 0x4 to zero.
        if ((dirtyFlags & 0x24L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvCardTitle, title);
        }
        if ((dirtyFlags & 0x30L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvRecentFileHintMain, hint);
        }
        if ((dirtyFlags & 0x28L) != 0) {

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.ivNoContent, emptyContentGraph);
        }
        if ((dirtyFlags & 0x21L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvRecentFileHintSub, hintSub);
        }
        // The group and tvShowAll always get opposite visibilities from the same unboxed flag.
        if ((dirtyFlags & 0x22L) != 0) {

            this.group.setVisibility(mboundView6HasContentViewGONEViewVISIBLE);
            this.tvShowAll.setVisibility(groupHasContentViewVISIBLEViewGONE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    /* flag mapping
        flag 0 (0x1L): hintSub
        flag 1 (0x2L): hasContent
        flag 2 (0x4L): title
        flag 3 (0x8L): emptyContentGraph
        flag 4 (0x10L): hint
        flag 5 (0x20L): null
    flag mapping end*/
}
