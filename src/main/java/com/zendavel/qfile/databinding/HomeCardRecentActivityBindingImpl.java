/*
 * Binds a title, two hint strings, an empty-state drawable and a nullable has-content flag onto a
 * card whose list area is a RecentActivityView. The setters store a value, flag it in mDirtyFlags
 * under the lock and request a rebind. executeBindings then snapshots and clears the flags and
 * writes only the views whose mask matches. The constructor maps the views, clears their tags and
 * invalidates everything, so the first pass fills every view even if no setter was called.
 */
package com.zendavel.qfile.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

public class HomeCardRecentActivityBindingImpl extends HomeCardRecentActivityBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Only views with an id and no bound expression appear here, at fixed slots 7, 8 and 9 of
        // the ten-entry array built by mapBindings.
        sViewsWithIds.put(R.id.iv_card_setting, 7);
        sViewsWithIds.put(R.id.barrierTittle, 8);
        sViewsWithIds.put(R.id.rv_recentActivity, 9);
    }
    // views
    @NonNull
    private final androidx.cardview.widget.CardView cardView;
    @NonNull
    private final androidx.constraintlayout.widget.Group group;

    public HomeCardRecentActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private HomeCardRecentActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means nothing is observed, and onFieldChange always returns false. The
        // index at each cast must agree with the slot mapBindings assigned to that view.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Barrier) bindings[8]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (com.zendavel.qfile.ui.widget.recyclerview.RecentActivityView) bindings[9]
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
        // The field starts as all ones, and invalidateAll narrows it to the single bit 0x20 before
        // the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x20 appears in every mask that executeBindings tests, so this one bit
                // rewrites every bound view.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A nonzero field means a setter or invalidateAll ran after the last executeBindings,
            // which resets it to zero.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 70, 62, 191, 48 and 69 match the ids that the setters report through
        // notifyPropertyChanged. An unknown id returns false and stores nothing, and a wrong value
        // type throws ClassCastException.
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
        // The value is stored before the bit is set, so a pass that sees bit 0x1 reads the new
        // string.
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
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Because the field is cleared inside the lock, a setter racing with this pass sets a
            // bit for the next pass and requests another rebind.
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

        // Example: after setHasContent(false), dirtyFlags is 0x2, and 0x22 matches. safeUnbox
        // gives false, so the group becomes VISIBLE and tvShowAll GONE. After setHasContent(null),
        // safeUnbox also gives false, with the same result.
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
        // The masks pair one value's bit with 0x20. For example, dirtyFlags 0x10 from setHint
        // alone matches only 0x30, so just tvRecentFileHintMain is rewritten.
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
        // Both visibilities come from the same flag computed above, so the group and tvShowAll are
        // never visible together.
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
