/*
 * Binds the landscape sleep-mode bottom sheet. Three nullable Boolean hint flags each choose
 * between an ok and a disabled status drawable for one of three check icons, and the description
 * and first hint texts are filled with the app name. Each setter stores its value, marks one dirty
 * bit and asks for a rebind. executeBindings later takes and clears the bits under the instance
 * lock and touches only the views whose bits are set. Bit 0x8 stands for a full refresh and is
 * part of every mask, so the invalidateAll call in the constructor fills every view on the first
 * pass.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zendavel.qfile.R;

public class EnterSleepModeBottomSheetBindingLandImpl extends EnterSleepModeBottomSheetBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps view ids to slots 6 to 16 of the bindings array. Slots 0 to 5 (the root, two texts
        // and three check icons) have no entry here, so mapBindings finds those views through
        // their layout tags instead.
        sViewsWithIds = new android.util.SparseIntArray();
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
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public EnterSleepModeBottomSheetBindingLandImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 is the size of the bindings array, one slot for each referenced view, indexes 0 to
        // 16.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private EnterSleepModeBottomSheetBindingLandImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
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
        // Clears the lookup tags on the views found by tag, now that each is held in a field. The
        // root is handled the same way below, before setRootTag marks it as owned by this binding.
        this.ivCheckHint1.setTag(null);
        this.ivCheckHint2.setTag(null);
        this.ivCheckHint3.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvDescription.setTag(null);
        this.tvSleepModeHint1.setTag(null);
        setRootTag(root);
        // Sets dirty bit 0x8 so the first executeBindings pass fills every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment is enough here. 0x8 is in every mask that executeBindings
                // tests, so it also covers any single-hint bits that were pending.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // This binding has no observable fields or included bindings, so the dirty bits alone
            // decide the answer.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // The ids 90, 91 and 92 are the same ones each setter passes to notifyPropertyChanged. A
        // value that is not a Boolean fails in the cast.
        if (91 == variableId) {
            setFulfillHint2((java.lang.Boolean) variable);
        }
        else if (90 == variableId) {
            setFulfillHint1((java.lang.Boolean) variable);
        }
        else if (92 == variableId) {
            setFulfillHint3((java.lang.Boolean) variable);
        }
        else {
            // Unknown ids are reported as not set, so a caller can tell that the variable is not
            // part of this layout.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFulfillHint2(@Nullable java.lang.Boolean FulfillHint2) {
        // The value is stored before the bit is set, so a rebind that sees the bit also sees the
        // new value.
        this.mFulfillHint2 = FulfillHint2;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells listeners registered on this binding that the property changed. The view itself is
        // updated only in the scheduled rebind.
        notifyPropertyChanged(91);
        super.requestRebind();
    }
    @Override
    public void setFulfillHint1(@Nullable java.lang.Boolean FulfillHint1) {
        this.mFulfillHint1 = FulfillHint1;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(90);
        super.requestRebind();
    }
    @Override
    public void setFulfillHint3(@Nullable java.lang.Boolean FulfillHint3) {
        this.mFulfillHint3 = FulfillHint3;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(92);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, because the super call passed 0 local observable fields and no field
        // change can arrive.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and zeroing the bits under the lock means a setter that runs during this pass
            // marks a fresh bit for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean fulfillHint2 = mFulfillHint2;
        java.lang.Boolean fulfillHint1 = mFulfillHint1;
        java.lang.Boolean fulfillHint3 = mFulfillHint3;
        int boxFulfillHint2Int0Int1 = 0;
        int boxFulfillHint1Int0Int1 = 0;
        int boxFulfillHint3Int0Int1 = 0;

        // a fulfilled hint shows the "ok" icon, otherwise the disabled one
        if ((dirtyFlags & 0x9L) != 0) {
                // A null hint unboxes to false and so shows the disabled icon.
                boolean fulfillHint2Boolean = androidx.databinding.ViewDataBinding.safeUnbox(fulfillHint2);
                dirtyFlags |= fulfillHint2Boolean ? 0x80L : 0x40L;
                boxFulfillHint2Int0Int1 = fulfillHint2Boolean ? R.drawable.ic_icon_dialog_status_ok : R.drawable.ic_icon_dialog_status_ok_d;
        }
        if ((dirtyFlags & 0xaL) != 0) {
                boolean fulfillHint1Boolean = androidx.databinding.ViewDataBinding.safeUnbox(fulfillHint1);
                dirtyFlags |= fulfillHint1Boolean ? 0x200L : 0x100L;
                boxFulfillHint1Int0Int1 = fulfillHint1Boolean ? R.drawable.ic_icon_dialog_status_ok : R.drawable.ic_icon_dialog_status_ok_d;
        }
        if ((dirtyFlags & 0xcL) != 0) {
                boolean fulfillHint3Boolean = androidx.databinding.ViewDataBinding.safeUnbox(fulfillHint3);
                dirtyFlags |= fulfillHint3Boolean ? 0x20L : 0x10L;
                boxFulfillHint3Int0Int1 = fulfillHint3Boolean ? R.drawable.ic_icon_dialog_status_ok : R.drawable.ic_icon_dialog_status_ok_d;
        }
        // Example: after only setFulfillHint1(true), dirtyFlags is 0x2. Since 0x2 & 0xa is
        // nonzero, ivCheckHint1 gets the ok icon. 0x2 & 0x9, 0x2 & 0xc and 0x2 & 0x8 are all zero,
        // so the other views are left alone.
        if ((dirtyFlags & 0xaL) != 0) {
            this.ivCheckHint1.setImageResource(boxFulfillHint1Int0Int1);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            this.ivCheckHint2.setImageResource(boxFulfillHint2Int0Int1);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            this.ivCheckHint3.setImageResource(boxFulfillHint3Int0Int1);
        }
        // These texts depend on no variable, so they are rebuilt only on a full refresh and never
        // when a hint changes.
        if ((dirtyFlags & 0x8L) != 0) {
            // both texts embed the app name
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDescription, tvDescription.getResources().getString(R.string.sleep_mode_detail_description_2, tvDescription.getResources().getString(R.string.app_name)));
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSleepModeHint1, java.lang.String.format(tvSleepModeHint1.getResources().getString(R.string.do_not_close), tvSleepModeHint1.getResources().getString(R.string.app_name)));
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): fulfillHint2
        flag 1 (0x2L): fulfillHint1
        flag 2 (0x4L): fulfillHint3
        flag 3 (0x8L): null
    flag mapping end*/
}
