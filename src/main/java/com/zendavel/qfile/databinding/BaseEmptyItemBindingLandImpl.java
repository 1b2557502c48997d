/*
 * Binds a variant of the empty-state layout that also holds a Space found by its id, so the view
 * array has seven slots instead of six. It is the same variable set as BaseEmptyItemBindingImpl.
 * Setters store a value, set a bit in mDirtyFlags under the lock, notify observers and request a
 * rebind. executeBindings takes and clears the bits and rewrites only the icon, text or button
 * views whose masks match. The constructor's invalidateAll sets the bit shared by every mask, so
 * the first pass covers all five bound views.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zendavel.qfile.R;

public class BaseEmptyItemBindingLandImpl extends BaseEmptyItemBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No included layouts are present here either.
        sIncludes = null;
        // Maps the btn_gap view id to slot 6, the one slot that mapBindings fills by id rather
        // than from the bound views.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.btn_gap, 6);
    }

    public BaseEmptyItemBindingLandImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: 0 to 5 hold the root and bound views, and 6 holds the Space from
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private BaseEmptyItemBindingLandImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow slot order: 0 root, 1 icon, 2 title, 3 subtitle, 4 and 5 the buttons, 6 the
        // Space passed as the third argument.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[4]
            , (android.widget.Space) bindings[6]
            , (android.widget.Button) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        // Only the six bound views have their tags cleared; the Space is held but never updated by
        // executeBindings.
        this.btnFirst.setTag(null);
        this.btnSecond.setTag(null);
        this.clEmptyItem.setTag(null);
        this.ivIcon.setTag(null);
        this.tvSubTitle.setTag(null);
        this.tvTitle.setTag(null);
        // Ties this binding to the root view so it can be found from that view later.
        setRootTag(root);
        // Must come after the field casts, since the scheduled pass writes to those views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting exactly 0x20 is enough because every update mask below contains that
                // bit.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit remains, including before the first pass has run.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Unknown ids return false and change nothing; the five handled ids return true.
        boolean variableSet = true;
        if (111 == variableId) {
            // A non-Integer value for this id fails at the cast.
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
        // Writing the field before setting the bit under the lock makes the value visible to the
        // pass that clears that bit.
        this.mIconResId = IconResId;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers learn the changed variable id; the rebind is deferred so several setters in a
        // row lead to one executeBindings call.
        notifyPropertyChanged(111);
        super.requestRebind();
    }
    @Override
    public void setSubTitle(@Nullable java.lang.String SubTitle) {
        this.mSubTitle = SubTitle;
        synchronized(this) {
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
        // No observable fields exist here, so field changes never cause a rebind.
        switch (localFieldId) {
            default: 
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The snapshot and reset share one lock block, so bits set by a setter during this pass
        // survive for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int iconResId = this.mIconResId;
        java.lang.String subTitle = this.mSubTitle;
        java.lang.String btnBottomTitle = this.mBtnBottomTitle;
        java.lang.String title = this.mTitle;
        java.lang.String btnTopTitle = this.mBtnTopTitle;
        boolean iconVisibility = false;
        boolean tvSubTitleVisibility = false;
        int ivIconVisibility = 0;

        // Example: iconResId 5 makes iconVisibility true and ivIconVisibility VISIBLE; iconResId 0
        // or less gives GONE.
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
        // Null is treated as length 0, so null and an empty subtitle both hide through the boolean
        // passed below.
        if ((dirtyFlags & 0x22L) != 0) {

                // read subTitle.length()
                int subTitleLength = 0;
                if (subTitle != null) {
                    subTitleLength = subTitle.length();
                }


                // read subTitle.length() > 0
                tvSubTitleVisibility = (subTitleLength > 0);
        }

        // Mask 0x30 is the top-button bit plus the invalidate bit; setting only the bottom-button
        // title (0x4) skips this block.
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
        // Example: after invalidateAll, dirtyFlags is 0x20, which matches every mask here, so all
        // five bound views are rewritten in one pass.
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
