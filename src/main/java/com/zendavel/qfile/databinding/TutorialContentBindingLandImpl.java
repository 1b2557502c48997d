/*
 * Binds the tutorial content layout variant that includes a base_bottom_btn layout, a tab layout
 * and a guideline, as well as the title, content and image views driven by three int resource ids.
 * Each setter stores its value, sets a dirty bit and requests a rebind. executeBindings clears the
 * bits under the lock, updates the views whose bits are set, and then runs the nested
 * bottom-button binding. The nested binding is kept in step with this one: invalidateAll,
 * hasPendingBindings and setLifecycleOwner all forward to it.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class TutorialContentBindingLandImpl extends TutorialContentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Seven slots in total: the include, registered on root slot 0, puts the base_bottom_btn
        // binding in slot 4, and the tab layout and guideline are found by id into slots 5 and 6.
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(0, 
            new String[] {"base_bottom_btn"},
            new int[] {4},
            new int[] {com.zendavel.qfile.R.layout.base_bottom_btn});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.zendavel.qfile.R.id.tmp_tl_dot, 5);
        sViewsWithIds.put(com.zendavel.qfile.R.id.tmp_guideline7, 6);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public TutorialContentBindingLandImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private TutorialContentBindingLandImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 4 holds the nested binding object, not a view, which is why it is cast to
        // BaseBottomBtnBinding while the other slots are cast to views.
        super(bindingComponent, root, 1
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (com.zendavel.qfile.databinding.BaseBottomBtnBinding) bindings[4]
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            , (com.google.android.material.tabs.TabLayout) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.ivInfoGraph.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Registers tmpBottomBtn as contained in this binding; the forwarding calls below rely on
        // it being non-null from this point on.
        setContainedBinding(this.tmpBottomBtn);
        this.tvContent.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        // Replaces the all-ones starting mask with 0x10 and also invalidates the nested binding,
        // so the first pass writes every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
        }
        // Invalidating the nested binding as well makes the next pass rewrite the bottom button,
        // not only this layout's three views.
        tmpBottomBtn.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the nested binding counts as pending here, even when this binding's own
        // mask is zero.
        if (tmpBottomBtn.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // The int cast unboxes variable: null throws NullPointerException and a non-Integer throws
        // ClassCastException; unrecognised ids return false.
        if (312 == variableId) {
            setTitleResId((int) variable);
        }
        else if (51 == variableId) {
            setContentResId((int) variable);
        }
        else if (114 == variableId) {
            setImageResId((int) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTitleResId(@Nullable int TitleResId) {
        this.mTitleResId = TitleResId;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Notifies observers of this binding and only schedules the rebind; the title view changes
        // later, in executeBindings.
        notifyPropertyChanged(312);
        super.requestRebind();
    }
    @Override
    public void setContentResId(@Nullable int ContentResId) {
        this.mContentResId = ContentResId;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(51);
        super.requestRebind();
    }
    @Override
    public void setImageResId(@Nullable int ImageResId) {
        this.mImageResId = ImageResId;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(114);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The nested binding gets the same owner, so whatever it observes follows the same
        // lifecycle as this binding.
        tmpBottomBtn.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeTmpBottomBtn((com.zendavel.qfile.databinding.BaseBottomBtnBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTmpBottomBtn(com.zendavel.qfile.databinding.BaseBottomBtnBinding TmpBottomBtn, int fieldId) {
        // Only field 0 of tmpBottomBtn sets bit 0x1; other field ids return false and leave the
        // flags unchanged.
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
        synchronized(this) {
            // Reading and zeroing the mask under one lock means a setter racing this pass re-marks
            // its bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int titleResId = mTitleResId;
        int contentResId = mContentResId;
        int imageResId = mImageResId;

        // Worked example: after setTitleResId and setContentResId the flags are 0x6, so the image
        // mask 0x18 gives 0 and is skipped, 0x14 picks up 0x4 for the content, and 0x12 picks up
        // 0x2 for the title.
        if ((dirtyFlags & 0x18L) != 0) {
            this.ivInfoGraph.setImageResource(imageResId);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            com.zendavel.qfile.ui.databind.CustomBindingsKt.setTextResource(this.tvContent, contentResId);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            com.zendavel.qfile.ui.databind.CustomBindingsKt.setTextResource(this.tvTitle, titleResId);
        }
        // Runs on every pass, after this layout's own views, whatever bits were set.
        executeBindingsOn(tmpBottomBtn);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): tmpBottomBtn
        flag 1 (0x2L): titleResId
        flag 2 (0x4L): contentResId
        flag 3 (0x8L): imageResId
        flag 4 (0x10L): null
    flag mapping end*/
}
