/*
 * Implements the file action dialog binding. setShowTop and setFilename store their values, mark
 * dirty bit 0x1 or 0x2 and request a rebind. executeBindings takes and clears the bits under the
 * instance lock. It then passes the unboxed showTop flag to a custom setVisibility adapter for
 * topGroup and sets the filename as the title text. Bit 0x4 means a full refresh and appears in
 * both masks, 0x5 and 0x6, so the invalidateAll call in the constructor fills both views on the
 * first pass.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zendavel.qfile.R;

public class FileActionDialog2BindingImpl extends FileActionDialog2Binding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 3 to 10 are found by view id. Slots 0 to 2 (root, title and top group) have no
        // entry here and are located through their layout tags.
        sViewsWithIds.put(R.id.left_border, 3);
        sViewsWithIds.put(R.id.right_border, 4);
        sViewsWithIds.put(R.id.fileitem, 5);
        sViewsWithIds.put(R.id.v_selected_background, 6);
        sViewsWithIds.put(R.id.icon_space, 7);
        sViewsWithIds.put(R.id.iv_folder, 8);
        sViewsWithIds.put(R.id.v_divider, 9);
        sViewsWithIds.put(R.id.rv_file_action_menu, 10);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FileActionDialog2BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 is the size of the bindings array, indexes 0 to 10.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FileActionDialog2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[8]
            , (androidx.constraintlayout.widget.Guideline) bindings[3]
            , (androidx.constraintlayout.widget.Guideline) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (androidx.constraintlayout.widget.Group) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.view.View) bindings[9]
            , (android.view.View) bindings[6]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // The tags used to locate these views are cleared once the views are held in fields.
        this.topGroup.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x4 covers any pending single bits, because 0x4 is in both masks.
                mDirtyFlags = 0x4L;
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
        // 273 and 86 match the ids the setters pass to notifyPropertyChanged. Any other id makes
        // this method return false.
        if (273 == variableId) {
            setShowTop((java.lang.Boolean) variable);
        }
        else if (86 == variableId) {
            setFilename((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setShowTop(@Nullable java.lang.Boolean ShowTop) {
        // The value is stored before the bit is set, so the next executeBindings sees the new
        // value.
        this.mShowTop = ShowTop;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(273);
        super.requestRebind();
    }
    @Override
    public void setFilename(@Nullable java.lang.String Filename) {
        this.mFilename = Filename;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(86);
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
            // The bits are copied and cleared under the lock, so a setter running during this pass
            // marks a bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean showTop = mShowTop;
        boolean showTopBoolean = false;
        java.lang.String filename = mFilename;

        if ((dirtyFlags & 0x5L) != 0) {
            // a null showTop counts as false
            showTopBoolean = androidx.databinding.ViewDataBinding.safeUnbox(showTop);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.topGroup, showTopBoolean);
        }
        // Example: after only setFilename("a.txt"), dirtyFlags is 0x2. Since 0x2 & 0x6 is nonzero,
        // the title becomes a.txt. 0x2 & 0x5 is zero, so the visibility of topGroup is untouched.
        // A null filename is passed to setText as it is.
        if ((dirtyFlags & 0x6L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, filename);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): showTop
        flag 1 (0x2L): filename
        flag 2 (0x4L): null
    flag mapping end*/
}
