/*
 * Tracks which inputs changed in a bitmask and recomputes only the affected views on the next
 * binding pass. Each setter stores its value, ORs in its own dirty bit, notifies observers under
 * the same id that setVariable accepts, and requests a rebind. executeBindings then takes and
 * clears the mask in one step, derives loading and content visibility from hideLoading, and writes
 * text and visibility to the views. The included loading-progress binding is wired in as a
 * contained child: it shares invalidation, pending-binding checks and the lifecycle owner with
 * this binding, and its own pass runs at the end of each of ours.
 */
package com.zendavel.qfile.databinding;

import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.databind.CustomBindingsKt;
import com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt;

public class FragmentFreeUpSpaceBindingImpl extends FragmentFreeUpSpaceBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Records that bound view slot 1, the inner ConstraintLayout, holds the
        // base_loading_progress2 include, whose binding lands in slot 8 of the 11-slot array
        // mapBindings fills.
        sIncludes = new ViewDataBinding.IncludedLayouts(11);
        sIncludes.setIncludes(1, 
            new String[] {"base_loading_progress2"},
            new int[] {8},
            new int[] {R.layout.base_loading_progress2});
        sViewsWithIds = new SparseIntArray();
        // The two guidelines carry ids but no bindings, so they are found by id and given slots 9
        // and 10 after the tagged slots 0 to 8.
        sViewsWithIds.put(R.id.left_border, 9);
        sViewsWithIds.put(R.id.right_border, 10);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;

    public FragmentFreeUpSpaceBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the hierarchy once and returns an array where index i holds the view
        // or included binding for slot i; the private constructor casts each slot to its field.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FragmentFreeUpSpaceBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable local fields, matching the single case in
        // onFieldChange. Slots do not follow argument order: 0 is the swipe root, 2 the top icon,
        // 3 the title, 4 the description, 5 the reminder icon, 6 the hint and 7 the button.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[7]
            , (com.zendavel.qfile.databinding.BaseLoadingProgress2Binding) bindings[8]
            , (android.widget.ImageView) bindings[5]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (androidx.constraintlayout.widget.Guideline) bindings[9]
            , (androidx.constraintlayout.widget.Guideline) bindings[10]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[0]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[3]
            );
        // Setting these tags to null clears the markers used to find bound views during mapping;
        // the root instead gets the binding itself through setRootTag.
        this.btnFreeUp.setTag(null);
        // Registers includeLoading as a child of this binding, so its rebind requests are handled
        // through this one.
        setContainedBinding(this.includeLoading);
        this.ivSysRemind.setTag(null);
        this.ivTopIcon.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.srRoot.setTag(null);
        this.tvDescription.setTag(null);
        this.tvHint.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        // Forces a full first pass so every view gets its initial value even though no setter has
        // run.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones start value with exactly 0x40, the bit that every
                // view-writing mask in executeBindings contains, so this bit alone refreshes every
                // view.
                mDirtyFlags = 0x40L;
        }
        // The include is invalidated too, so its views are rebuilt when executeBindingsOn runs it
        // at the end of the pass.
        includeLoading.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the include counts as pending here, because a pass on this binding also
        // runs the include's pass.
        if (includeLoading.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (105 == variableId) {
            setHideLoading((Boolean) variable);
        }
        else if (30 == variableId) {
            setButtonString((java.lang.CharSequence) variable);
        }
        else if (232 == variableId) {
            setShowHint((Boolean) variable);
        }
        else if (313 == variableId) {
            setTitleString((java.lang.CharSequence) variable);
        }
        else if (60 == variableId) {
            setDescriptionString((java.lang.CharSequence) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHideLoading(@Nullable Boolean HideLoading) {
        this.mHideLoading = HideLoading;
        synchronized(this) {
            // Bit 0x2 appears in the masks for the loading view and every content view, since all
            // their visibility depends on hideLoading.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(105);
        // requestRebind schedules a pass instead of running one, so several setters called in a
        // row lead to a single executeBindings.
        super.requestRebind();
    }
    @Override
    public void setButtonString(@Nullable java.lang.CharSequence ButtonString) {
        this.mButtonString = ButtonString;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }
    @Override
    public void setShowHint(@Nullable Boolean ShowHint) {
        this.mShowHint = ShowHint;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(232);
        super.requestRebind();
    }
    @Override
    public void setTitleString(@Nullable java.lang.CharSequence TitleString) {
        this.mTitleString = TitleString;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(313);
        super.requestRebind();
    }
    @Override
    public void setDescriptionString(@Nullable java.lang.CharSequence DescriptionString) {
        this.mDescriptionString = DescriptionString;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(60);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarding the owner keeps the include's lifecycle-aware observation tied to the same
        // owner as this binding.
        this.includeLoading.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the included loading binding, the only observed field; any other id is
        // ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeIncludeLoading((com.zendavel.qfile.databinding.BaseLoadingProgress2Binding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIncludeLoading(com.zendavel.qfile.databinding.BaseLoadingProgress2Binding IncludeLoading, int fieldId) {
        // Only field id 0 sets bit 0x1, which lies outside the 0x7e mask and every view mask, so
        // it schedules a pass that updates the include without recomputing this binding's own
        // views.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the mask under the lock means a setter running during this pass sets
        // fresh bits for a later pass rather than having them cleared.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The fields are copied to locals once so the whole pass works from one snapshot. A null
        // hideLoading unboxes to false below, so loading shows and content stays hidden until it
        // is set to true.
        java.lang.Boolean hideLoading = mHideLoading;
        java.lang.CharSequence buttonString = mButtonString;
        java.lang.Boolean showHint = mShowHint;
        java.lang.CharSequence titleString = mTitleString;
        java.lang.CharSequence descriptionString = mDescriptionString;
        boolean hideLoadingValue = false;
        boolean loadingShown = false;
        boolean loadingVisible = false;

        // 0x7e is every variable bit plus the invalidate-all bit 0x40; a mask holding only 0x1
        // skips all of the derivation below.
        if ((dirtyFlags & 0x7eL) != 0) {
            // read hideLoading
            hideLoadingValue = ViewDataBinding.safeUnbox(hideLoading);
            // Each of these four groups pairs hideLoading with one content input (0x52 title, 0x62
            // description, 0x4a hint, 0x46 button, each also holding 0x2 and 0x40) and sets a bit
            // recording which branch applies; the bit for the true side is what later lets that
            // content value be read.
            if ((dirtyFlags & 0x52L) != 0) {
                if (hideLoadingValue) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
            if ((dirtyFlags & 0x62L) != 0) {
                if (hideLoadingValue) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }
            if ((dirtyFlags & 0x4aL) != 0) {
                if (hideLoadingValue) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }
            if ((dirtyFlags & 0x46L) != 0) {
                if (hideLoadingValue) {
                        dirtyFlags |= 0x10000L;
                }
                else {
                        dirtyFlags |= 0x8000L;
                }
            }
            if ((dirtyFlags & 0x42L) != 0) {
                // read !hideLoading
                loadingShown = !hideLoadingValue;
                // loadingVisible ends up equal to loadingShown; both are true exactly when
                // hideLoading is false or null.
                loadingVisible = ViewDataBinding.safeUnbox(java.lang.Boolean.valueOf(loadingShown));
            }
        }
        if ((dirtyFlags & 0x40L) != 0) {
            if (Build.VERSION.SDK_INT >= 30) {
                    dirtyFlags |= 0x400L;
            }
            else {
                    dirtyFlags |= 0x200L;
            }
        }
        // A content value is read only when its true-side bit is set; otherwise it stays false.
        // Example: with hideLoading true, setButtonString("Free up") leaves dirty at 0x4, which
        // matches 0x46 and sets 0x10000, so buttonStringHasText becomes true and the button is
        // shown.
        boolean buttonStringHasText = (dirtyFlags & 0x10000L) != 0 ? !TextUtils.isEmpty(buttonString) : false;
        boolean showHintValue = (dirtyFlags & 0x4000L) != 0 ? ViewDataBinding.safeUnbox(showHint) : false;
        boolean titleStringHasText = (dirtyFlags & 0x100L) != 0 ? !TextUtils.isEmpty(titleString) : false;
        boolean descriptionStringHasText = (dirtyFlags & 0x1000L) != 0 ? !TextUtils.isEmpty(descriptionString) : false;

        // content views are only shown once loading is hidden
        boolean hideLoadingTitleVisible = (dirtyFlags & 0x52L) != 0 && hideLoadingValue ? titleStringHasText : false;
        boolean hideLoadingDescriptionVisible = (dirtyFlags & 0x62L) != 0 && hideLoadingValue ? descriptionStringHasText : false;
        boolean hideLoadingHintVisible = (dirtyFlags & 0x4aL) != 0 && hideLoadingValue ? showHintValue : false;
        boolean hideLoadingButtonVisible = (dirtyFlags & 0x46L) != 0 && hideLoadingValue ? buttonStringHasText : false;

        if ((dirtyFlags & 0x44L) != 0) {
            // Button text is written whenever its string or invalidate-all is dirty (0x44), even
            // while the button is hidden, so the text is already correct when loading ends.
            TextViewBindingAdapter.setText(this.btnFreeUp, buttonString);
        }
        if ((dirtyFlags & 0x46L) != 0) {
            QBU_CustomBindingKt.setVisibility(this.btnFreeUp, hideLoadingButtonVisible);
        }
        if ((dirtyFlags & 0x42L) != 0) {
            // The loading view, its animation flag and the top icon all follow hideLoading alone
            // (0x42), so the loading view and the icon are always on opposite sides.
            QBU_CustomBindingKt.setVisibility(this.includeLoading.getRoot(), loadingVisible);
            this.includeLoading.setStartLoadingAnimate(loadingShown);
            QBU_CustomBindingKt.setVisibility(this.ivTopIcon, hideLoadingValue);
        }
        if ((dirtyFlags & 0x4aL) != 0) {
            // The reminder icon and hint text share one flag, so they always appear or hide
            // together.
            QBU_CustomBindingKt.setVisibility(this.ivSysRemind, hideLoadingHintVisible);
            QBU_CustomBindingKt.setVisibility(this.tvHint, hideLoadingHintVisible);
        }
        if ((dirtyFlags & 0x60L) != 0) {
            TextViewBindingAdapter.setText(this.tvDescription, descriptionString);
        }
        if ((dirtyFlags & 0x62L) != 0) {
            QBU_CustomBindingKt.setVisibility(this.tvDescription, hideLoadingDescriptionVisible);
        }
        if ((dirtyFlags & 0x40L) != 0) {
            // Scrollability and the API-dependent hint string do not depend on any variable, so
            // they are applied only on invalidate-all (0x40), never after a plain setter.
            CustomBindingsKt.setTextViewScrollable(this.tvDescription, true);
            // the hint text differs from API level 30 on
            Resources resources = this.tvHint.getResources();
            int hintResId = Build.VERSION.SDK_INT >= 30 ? R.string.free_up_space_hint : R.string.free_up_space_hint_pre_android10;
            TextViewBindingAdapter.setText(this.tvHint, resources.getString(hintResId));
            CustomBindingsKt.setTextViewScrollable(this.tvHint, true);
        }
        if ((dirtyFlags & 0x50L) != 0) {
            TextViewBindingAdapter.setText(this.tvTitle, titleString);
        }
        if ((dirtyFlags & 0x52L) != 0) {
            QBU_CustomBindingKt.setVisibility(this.tvTitle, hideLoadingTitleVisible);
        }
        // Runs the include's pending bindings last, after setStartLoadingAnimate above has given
        // it the new value.
        executeBindingsOn(includeLoading);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
