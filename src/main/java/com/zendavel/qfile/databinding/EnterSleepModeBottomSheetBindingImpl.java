/*
 * Connects the sleep-mode sheet's views to its three hint flags: each flag picks an ok or dimmed
 * status drawable for its check icon, and the description and first hint texts are filled with the
 * app name on full refreshes. Setters record a bit per flag in mDirtyFlags (hint2 0x1, hint1 0x2,
 * hint3 0x4, not in hint order). executeBindings snapshots those bits, computes only what they
 * cover and then applies the results to views. invalidateAll sets 0x8, which every mask includes,
 * so the first pass after construction writes all five bound views.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

public class EnterSleepModeBottomSheetBindingImpl extends EnterSleepModeBottomSheetBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.left_border, 6);
        sViewsWithIds.put(R.id.right_border, 7);
        sViewsWithIds.put(R.id.tv_title, 8);
        sViewsWithIds.put(R.id.sv_sleep_mode_description, 9);
        sViewsWithIds.put(R.id.iv_hint_icon1, 10);
        sViewsWithIds.put(R.id.iv_hint_icon2, 11);
        sViewsWithIds.put(R.id.tv_sleep_mode_hint2, 12);
        sViewsWithIds.put(R.id.iv_hint_icon3, 13);
        sViewsWithIds.put(R.id.tv_sleep_mode_hint3, 14);
        sViewsWithIds.put(R.id.btn_enter_sleep_mode, 15);
        sViewsWithIds.put(R.id.btn_cancel, 16);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public EnterSleepModeBottomSheetBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seventeen slots cover the root, the five bound views and the eleven ids in the table
        // above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private EnterSleepModeBottomSheetBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the superclass parameter order, so slot numbers jump around: btnCancel
        // is slot 16 and tvTitle slot 8.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[16]
            , (android.widget.Button) bindings[15]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[10]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[11]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[13]
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            , (androidx.constraintlayout.widget.Guideline) bindings[7]
            , (androidx.core.widget.NestedScrollView) bindings[9]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[8]
            );
        // Tags are cleared only on the root and the views that receive bound values.
        this.ivCheckHint1.setTag(null);
        this.ivCheckHint2.setTag(null);
        this.ivCheckHint3.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvDescription.setTag(null);
        this.tvSleepModeHint1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces pending bits with 0x8 alone, which still reaches every view because
                // each mask in executeBindings contains it.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the all-ones starting value, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 90, 91 and 92 select hint1, hint2 and hint3; any other id returns false and changes
        // nothing.
        if (91 == variableId) {
            setFulfillHint2((Boolean) variable);
        }
        else if (90 == variableId) {
            setFulfillHint1((Boolean) variable);
        }
        else if (92 == variableId) {
            setFulfillHint3((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFulfillHint2(@Nullable Boolean FulfillHint2) {
        this.mFulfillHint2 = FulfillHint2;
        synchronized(this) {
            // Hint2 owns bit 0x1 and is therefore tested through mask 0x9 in executeBindings.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(91);
        super.requestRebind();
    }
    @Override
    public void setFulfillHint1(@Nullable Boolean FulfillHint1) {
        this.mFulfillHint1 = FulfillHint1;
        synchronized(this) {
            // Hint1 owns bit 0x2, tested through mask 0xa.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(90);
        super.requestRebind();
    }
    @Override
    public void setFulfillHint3(@Nullable Boolean FulfillHint3) {
        this.mFulfillHint3 = FulfillHint3;
        synchronized(this) {
            // Hint3 owns bit 0x4, tested through mask 0xc.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(92);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so there are no field changes to handle.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock so a setter that runs mid-pass is kept for the
        // following pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean fulfillHint2 = mFulfillHint2;
        java.lang.Boolean fulfillHint1 = mFulfillHint1;
        java.lang.Boolean fulfillHint3 = mFulfillHint3;
        int ivCheckHint3Drawable = 0;
        boolean fulfillHint2Boolean = false;
        int ivCheckHint2Drawable = 0;
        boolean fulfillHint1Boolean = false;
        int ivCheckHint1Drawable = 0;
        java.lang.String tvSleepModeHint1Text = null;
        java.lang.String tvDescriptionText = null;
        boolean fulfillHint3Boolean = false;

        // Masks pair each flag's bit with 0x8: 0x9 for hint2, 0xa for hint1, 0xc for hint3.
        long dirtyFlags9 = dirtyFlags & 0x9L;
        long dirtyFlags10 = dirtyFlags & 0xaL;
        long dirtyFlags12 = dirtyFlags & 0xcL;
        if (dirtyFlags12 != 0) {
            // A null flag unboxes to false and selects the dimmed ic_icon_dialog_status_ok_d
            // drawable; true selects ic_icon_dialog_status_ok.
            fulfillHint3Boolean = androidx.databinding.ViewDataBinding.safeUnbox(fulfillHint3);
            if((dirtyFlags & 0xcL) != 0) {
                if(fulfillHint3Boolean) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


            // read fulfillHint3 ? @drawable/ic_icon_dialog_status_ok : @drawable/ic_icon_dialog_status_ok_d
            ivCheckHint3Drawable = ((fulfillHint3Boolean) ? R.drawable.ic_icon_dialog_status_ok : R.drawable.ic_icon_dialog_status_ok_d);
        }
        if (dirtyFlags9 != 0) {
            fulfillHint2Boolean = androidx.databinding.ViewDataBinding.safeUnbox(fulfillHint2);
            if((dirtyFlags & 0x9L) != 0) {
                if(fulfillHint2Boolean) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }


            // read fulfillHint2 ? @drawable/ic_icon_dialog_status_ok : @drawable/ic_icon_dialog_status_ok_d
            ivCheckHint2Drawable = ((fulfillHint2Boolean) ? R.drawable.ic_icon_dialog_status_ok : R.drawable.ic_icon_dialog_status_ok_d);
        }
        if (dirtyFlags10 != 0) {
            fulfillHint1Boolean = androidx.databinding.ViewDataBinding.safeUnbox(fulfillHint1);
            if((dirtyFlags & 0xaL) != 0) {
                if(fulfillHint1Boolean) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }


            // read fulfillHint1 ? @drawable/ic_icon_dialog_status_ok : @drawable/ic_icon_dialog_status_ok_d
            ivCheckHint1Drawable = ((fulfillHint1Boolean) ? R.drawable.ic_icon_dialog_status_ok : R.drawable.ic_icon_dialog_status_ok_d);
        }
        // The two texts depend on no flag, so they are built only when 0x8 is set; both insert the
        // app_name string, the description through a format argument of getString and the hint
        // through String.format.
        if ((dirtyFlags & 0x8L) != 0) {

                tvDescriptionText = tvDescription.getResources().getString(R.string.sleep_mode_detail_description_2,
                        tvDescription.getResources().getString(R.string.app_name));
                tvSleepModeHint1Text = java.lang.String.format(tvSleepModeHint1.getResources().getString(R.string.keep_in_foreground_and_do_not_close), tvSleepModeHint1.getResources().getString(R.string.app_name));
        }

        // For example, setFulfillHint1(true) starts the pass with dirtyFlags 0x2: 0x2 & 0xa is
        // nonzero so ivCheckHint1 gets the ok drawable, while the 0x9, 0xc and 0x8 tests give zero
        // and every other view is left alone.
        if ((dirtyFlags & 0xaL) != 0) {

            this.ivCheckHint1.setImageResource(ivCheckHint1Drawable);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            this.ivCheckHint2.setImageResource(ivCheckHint2Drawable);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            this.ivCheckHint3.setImageResource(ivCheckHint3Drawable);
        }
        // Texts are rewritten only on a full refresh; flag changes never touch them.
        if ((dirtyFlags & 0x8L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDescription, tvDescriptionText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSleepModeHint1, tvSleepModeHint1Text);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): FulfillHint2
        flag 1 (0x2L): FulfillHint1
        flag 2 (0x4L): FulfillHint3
        flag 3 (0x8L): null
        flag 4 (0x10L): fulfillHint3 false
        flag 5 (0x20L): fulfillHint3 true
        flag 6 (0x40L): fulfillHint2 false
        flag 7 (0x80L): fulfillHint2 true
        flag 8 (0x100L): fulfillHint1 false
        flag 9 (0x200L): fulfillHint1 true
    flag mapping end*/
}
