/*
 * Binds an empty-state layout holding an icon, a title, a subtitle and two buttons to five
 * variables. mapBindings first collects the views into a six-slot array. Each setter stores its
 * value, sets one bit in mDirtyFlags under the object lock, reports the change and asks for a
 * rebind. executeBindings later takes and clears those bits and updates only the views whose bits
 * are set. invalidateAll, called once by the constructor, sets the one bit that every view's mask
 * includes, so the first pass fills every view. setVariable sends numeric variable ids to the same
 * setters.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class BaseEmptyItemBindingImpl extends BaseEmptyItemBinding {

    /**
     * Both stay null: this layout has no included layouts and no views that mapBindings must
     * collect by id alone.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public BaseEmptyItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 6 sizes the array for slots 0 to 5, the root plus five bound views, which the
        // private constructor casts in place.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private BaseEmptyItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order fixes the casts: 0 is the root layout, 1 the icon, 2 the title, 3 the
        // subtitle, 4 and 5 the two buttons. The third argument, a Space in the other variant,
        // gets null because this layout maps no view to it.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[4]
            , null
            , (android.widget.Button) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        // The tags only served mapBindings in finding the views, so they are cleared once every
        // view is held in a field.
        this.btnFirst.setTag(null);
        this.btnSecond.setTag(null);
        this.clEmptyItem.setTag(null);
        this.ivIcon.setTag(null);
        this.tvSubTitle.setTag(null);
        this.tvTitle.setTag(null);
        // Links this binding to its root view so the binding can be reached again from that view.
        setRootTag(root);
        // Runs last so every field is assigned before the first full rebind is scheduled.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces rather than ORs the bits; 0x20 alone is enough because every update
                // mask in executeBindings includes it.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the all-ones starting value that exists
            // before the constructor's invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true only for the five ids below; any other id changes nothing and returns
        // false, so the caller learns the variable is not part of this layout.
        boolean variableSet = true;
        if (111 == variableId) {
            // The cast unboxes the value, so the variable for this id must be an Integer.
            setIconResId((int) variable);
        }
        else if (301 == variableId) {
            setSubTitle((java.lang.String) variable);
        }
        else if (26 == variableId) {
            setBtnBottomTitle((java.lang.String) variable);
        }
        else if (309 == variableId) {
            setTitle((java.lang.String) variable);
        }
        else if (29 == variableId) {
            setBtnTopTitle((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIconResId(int IconResId) {
        // The field is written before the bit is set under the lock, so a pass that reads bit 0x1
        // also reads this value.
        this.mIconResId = IconResId;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers of this binding learn which variable changed; requestRebind then schedules
        // executeBindings instead of touching views here, so several setter calls share one pass.
        notifyPropertyChanged(111);
        super.requestRebind();
    }
    @Override
    public void setSubTitle(@Nullable java.lang.String SubTitle) {
        this.mSubTitle = SubTitle;
        synchronized(this) {
            // Bit 0x2 drives both the subtitle text and its visibility.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(301);
        super.requestRebind();
    }
    @Override
    public void setBtnBottomTitle(@Nullable java.lang.String BtnBottomTitle) {
        this.mBtnBottomTitle = BtnBottomTitle;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }
    @Override
    public void setTitle(@Nullable java.lang.String Title) {
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(309);
        super.requestRebind();
    }
    @Override
    public void setBtnTopTitle(@Nullable java.lang.String BtnTopTitle) {
        this.mBtnTopTitle = BtnTopTitle;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(29);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so a field change never triggers a rebind and every id
        // returns false.
        switch (localFieldId) {
            default: 
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the bits inside the lock means a setter running during this pass
        // sets fresh bits for the next pass instead of losing them.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Fields are read after the bits are taken, so each pass uses values at least as new as
        // the bits it clears.
        int iconResId = this.mIconResId;
        java.lang.String subTitle = this.mSubTitle;
        java.lang.String btnBottomTitle = this.mBtnBottomTitle;
        java.lang.String title = this.mTitle;
        java.lang.String btnTopTitle = this.mBtnTopTitle;
        boolean iconVisibility = false;
        boolean tvSubTitleVisibility = false;
        int ivIconVisibility = 0;

        // Mask 0x21 is the icon bit plus the invalidate bit. For example, an iconResId of 0 gives
        // iconVisibility false and GONE, and any positive resource id gives VISIBLE.
        if ((dirtyFlags & 0x21L) != 0) {
            // read iconVisibility
            iconVisibility = iconResId > 0;
        if((dirtyFlags & 0x21L) != 0) {
            if(iconVisibility) {
                    dirtyFlags |= 0x80L;
            }
            else {
                    dirtyFlags |= 0x40L;
            }
        }


            // read iconVisibility ? View.VISIBLE : View.GONE
            ivIconVisibility = ((iconVisibility) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x22L) != 0) {

                // read subTitle.length()
                int subTitleLength = 0;
                // A null subtitle counts as length 0, so null and "" both give false; "Docs" gives
                // length 4 and true.
                if (subTitle != null) {
                    subTitleLength = subTitle.length();
                }


                // read subTitle.length() > 0
                tvSubTitleVisibility = (subTitleLength > 0);
        }

        // The button and title blocks pass the raw string to the custom setVisibility, while the
        // subtitle block passes the boolean computed above.
        if ((dirtyFlags & 0x30L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.btnFirst, btnTopTitle);
            com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.btnFirst, btnTopTitle);
        }
        if ((dirtyFlags & 0x24L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.btnSecond, btnBottomTitle);
            com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.btnSecond, btnBottomTitle);
        }
        if ((dirtyFlags & 0x21L) != 0) {

            this.ivIcon.setVisibility(ivIconVisibility);
            this.ivIcon.setImageResource(iconResId);
        }
        if ((dirtyFlags & 0x22L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSubTitle, subTitle);
            com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.tvSubTitle, tvSubTitleVisibility);
        }
        // Each block pairs one variable bit with 0x20. A lone setTitle call leaves dirtyFlags at
        // 0x8, which matches only 0x28, so only tvTitle is rewritten and the other views keep
        // their state.
        if ((dirtyFlags & 0x28L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, title);
            com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.tvTitle, title);
        }
    }
    // dirty flag
    private   long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): iconResId
        flag 1 (0x2L): subTitle
        flag 2 (0x4L): btnBottomTitle
        flag 3 (0x8L): title
        flag 4 (0x10L): btnTopTitle
        flag 5 (0x20L): invalidateAll
        flag 6 (0x40L): iconResId > 0 is false
        flag 7 (0x80L): iconResId > 0 is true
    flag mapping end*/
}
