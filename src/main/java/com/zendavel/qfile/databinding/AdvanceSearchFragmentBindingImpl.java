package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

/**
 * Keeps the search control; the fragment fills the views from it.
 */
public class AdvanceSearchFragmentBindingImpl extends AdvanceSearchFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btn_search, 1);
        sViewsWithIds.put(R.id.iv_search_with_qsirch_info, 2);
        sViewsWithIds.put(R.id.iv_sys_remind, 3);
        sViewsWithIds.put(R.id.left_border, 4);
        sViewsWithIds.put(R.id.qsirch_switch, 5);
        sViewsWithIds.put(R.id.right_border, 6);
        sViewsWithIds.put(R.id.save_group, 7);
        sViewsWithIds.put(R.id.title_barrier, 8);
        sViewsWithIds.put(R.id.tv1_line_height, 9);
        sViewsWithIds.put(R.id.tv_qsirch_hint, 10);
        sViewsWithIds.put(R.id.tv_qsirch_status, 11);
        sViewsWithIds.put(R.id.tv_serch_with_qsirch_title, 12);
        sViewsWithIds.put(R.id.tv_size_choice, 13);
        sViewsWithIds.put(R.id.tv_tilde, 14);
    }
    // dirty flags: one bit a variable, one a watched LiveData, 0x2 everything
    private long mDirtyFlags = 0xffffffffffffffffL;

    public AdvanceSearchFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private AdvanceSearchFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (androidx.constraintlayout.widget.Guideline) bindings[4]
            , (androidx.appcompat.widget.SwitchCompat) bindings[5]
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (androidx.constraintlayout.widget.Barrier) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            );
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L;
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
        if (9 == variableId) {
            setAdvSearch((com.zendavel.qfile.ui.viewmodels.AdvSearchControl) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setAdvSearch(@Nullable com.zendavel.qfile.ui.viewmodels.AdvSearchControl advSearch) {
        this.mAdvSearch = advSearch;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(9);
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
            mDirtyFlags = 0;
        }
        com.zendavel.qfile.ui.viewmodels.AdvSearchControl advSearch = mAdvSearch;
        boolean advSearchChanged = (dirtyFlags & 0x3L) != 0;
        
    }
}
