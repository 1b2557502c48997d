/*
 * Drives an empty-state item. The icon shows only for a positive resource id, the subtitle's
 * visibility follows its length, and the title string is passed both as text and to a visibility
 * adapter. The icon, subtitle and title setters store the value, set their own dirty bit, notify
 * observers and request a rebind; the two button-title setters only store the value.
 * executeBindings takes the accumulated bits under the lock and updates each view group whose mask
 * intersects them. The constructor's invalidateAll sets bit 0x20, which every mask includes, so
 * the first pass fills all views.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt;

public class QsirchEmptyItemBindingImpl extends QsirchEmptyItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 4 to 10 hold the nested no-result group and its three image/text pairs, located by
        // id and passed to the superclass but never written here. Slots 0 to 3 are the container,
        // the icon, the title and the subtitle.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.layout_qisrhc_no_result, 4);
        sViewsWithIds.put(R.id.iv_qsirch_no_result_number_1, 5);
        sViewsWithIds.put(R.id.tv_qsirch_no_result_number_1, 6);
        sViewsWithIds.put(R.id.iv_qsirch_no_result_number_2, 7);
        sViewsWithIds.put(R.id.tv_qsirch_no_result_number_2, 8);
        sViewsWithIds.put(R.id.iv_qsirch_no_result_number_3, 9);
        sViewsWithIds.put(R.id.tv_qsirch_no_result_number_3, 10);
    }

    public QsirchEmptyItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 11 slots cover indices 0 to 10, the highest slot mapped above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private QsirchEmptyItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.clEmptyItem.setTag(null);
        this.ivIcon.setTag(null);
        this.tvSubTitle.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the all-ones start value so that only the invalidate bit remains set.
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
        // Each id matches the one its setter passes to notifyPropertyChanged. An unknown id leaves
        // state untouched and returns false.
        if (111 == variableId) {
            setIconResId((int) variable);
        }
        else if (301 == variableId) {
            setSubTitle((String) variable);
        }
        else if (26 == variableId) {
            setBtnBottomTitle((String) variable);
        }
        else if (29 == variableId) {
            setBtnTopTitle((String) variable);
        }
        else if (309 == variableId) {
            setTitle((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIconResId(int IconResId) {
        this.mIconResId = IconResId;
        synchronized(this) {
            // Bit 0x1 is caught by mask 0x21, which rebuilds both the icon's visibility and its
            // image.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(111);
        super.requestRebind();
    }
    @Override
    public void setSubTitle(@Nullable String SubTitle) {
        this.mSubTitle = SubTitle;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(301);
        super.requestRebind();
    }
    @Override
    public void setBtnBottomTitle(@Nullable String BtnBottomTitle) {
        // Stores the value only: no dirty bit, no notification and no rebind. executeBindings
        // reads neither button title.
        this.mBtnBottomTitle = BtnBottomTitle;
    }
    @Override
    public void setBtnTopTitle(@Nullable String BtnTopTitle) {
        this.mBtnTopTitle = BtnTopTitle;
    }
    @Override
    public void setTitle(@Nullable String Title) {
        this.mTitle = Title;
        synchronized(this) {
            // The title uses bit 0x10, which mask 0x30 catches together with the invalidate bit
            // 0x20.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(309);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Zeroing the bits inside the same lock means a setter called during the view updates
            // schedules a fresh pass instead of being lost.
            mDirtyFlags = 0;
        }
        int IconResId = mIconResId;
        java.lang.String SubTitle = mSubTitle;
        int ivIconAndroidVisibilityIconResIdInt0RemoveConstant = 0;
        boolean bindingInt0 = false;
        java.lang.String tvTitleAndroidTextTitle = mTitle;
        boolean subTitleLength0 = false;

        if ((dirtyFlags & 0x21L) != 0) {
            // Example: IconResId 0 gives bindingInt0 false and View.GONE, and any positive id
            // gives View.VISIBLE. A negative id is also hidden.
            if(IconResId > 0) {
                // read IconResId > 0
                bindingInt0 = true;
            } else {
                // read IconResId > 0
                bindingInt0 = false;
            }
            if((dirtyFlags & 0x21L) != 0) {
                if(bindingInt0) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }


                // read IconResId > 0 ? View.VISIBLE : View.GONE
                ivIconAndroidVisibilityIconResIdInt0RemoveConstant = ((bindingInt0) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x22L) != 0) {

                // read (SubTitle != null ? SubTitle.length() : 0) > 0
                subTitleLength0 = ((SubTitle != null) ? (SubTitle.length()) : 0) > 0;
        }
        if ((dirtyFlags & 0x21L) != 0) {

            this.ivIcon.setVisibility(ivIconAndroidVisibilityIconResIdInt0RemoveConstant);
            // setImageResource still runs when the id is 0 and the icon is hidden.
            this.ivIcon.setImageResource(IconResId);
        }
        if ((dirtyFlags & 0x22L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSubTitle, SubTitle);
            QBU_CustomBindingKt.setVisibility(this.tvSubTitle, subTitleLength0);
        }
        // Mask 0x30 matches a title change (0x10) or a full invalidate (0x20). Unlike the
        // subtitle, which gets a computed boolean, the title string itself goes to the visibility
        // adapter.
        if ((dirtyFlags & 0x30L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, tvTitleAndroidTextTitle);
            QBU_CustomBindingKt.setVisibility(this.tvTitle, tvTitleAndroidTextTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): IconResId
        flag 1 (0x2L): SubTitle
        flag 4 (0x10L): Title
        flag 5 (0x20L): null
        flag 6 (0x40L): IconResId > 0 ? View.VISIBLE : View.GONE, false branch
        flag 7 (0x80L): IconResId > 0 ? View.VISIBLE : View.GONE, true branch
    flag mapping end*/
}
