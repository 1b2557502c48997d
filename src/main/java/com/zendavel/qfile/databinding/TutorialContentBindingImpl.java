/*
 * Connects the tutorial content layout to three int resource ids for the title, content and image,
 * and writes them into a title TextView, a content TextView and an image view. Each setter stores
 * its value, sets its bit in mDirtyFlags and requests a rebind. executeBindings later takes and
 * clears the flags under the object's lock and updates only the views whose bits are set. The base
 * class's bottom button, guideline and tab slots are passed as null, so this variant binds no
 * nested layout.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class TutorialContentBindingImpl extends TutorialContentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // With no includes and no id-only views, mapBindings fills its four slots from the layout
        // alone; the casts below read slot 0 as the root, 1 as the image, 2 as the title and 3 as
        // the content text.
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public TutorialContentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private TutorialContentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count; field 0 is the only one onFieldChange handles.
        super(bindingComponent, root, 1
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (com.zendavel.qfile.databinding.BaseBottomBtnBinding) null
            , (androidx.constraintlayout.widget.Guideline) null
            , (com.google.android.material.tabs.TabLayout) null
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.ivInfoGraph.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvContent.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        // Replaces the all-ones starting mask with 0x10, which every mask in executeBindings
        // includes, so the first pass writes all three views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment, not an OR, because bit 0x10 on its own already selects
                // every view update, so earlier bits add nothing.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any non-zero mask counts as pending, including bit 0x1, which no view update in
            // executeBindings tests.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // The int cast unboxes variable, so a null value throws NullPointerException and a
        // non-Integer throws ClassCastException; an unknown id returns false and changes nothing.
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
        // Observers of this binding learn that the title id changed; requestRebind only schedules
        // executeBindings and does not update the view now.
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeTmpBottomBtn((com.zendavel.qfile.databinding.BaseBottomBtnBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTmpBottomBtn(com.zendavel.qfile.databinding.BaseBottomBtnBinding TmpBottomBtn, int fieldId) {
        // Only field 0 of the nested binding sets bit 0x1; changes to any other field are ignored
        // and return false.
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
            // Flags are read and cleared together under the lock, so a setter that runs during
            // this pass sets its bit again and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int titleResId = mTitleResId;
        int contentResId = mContentResId;
        int imageResId = mImageResId;

        // Worked example: after only setImageResId the flags are 0x8, so 0x8 & 0x18 is non-zero
        // and the image updates, while 0x8 & 0x14 and 0x8 & 0x12 are zero and both texts are left
        // alone.
        if ((dirtyFlags & 0x18L) != 0) {
            this.ivInfoGraph.setImageResource(imageResId);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            com.zendavel.qfile.ui.databind.CustomBindingsKt.setTextResource(this.tvContent, contentResId);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            com.zendavel.qfile.ui.databind.CustomBindingsKt.setTextResource(this.tvTitle, titleResId);
        }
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
