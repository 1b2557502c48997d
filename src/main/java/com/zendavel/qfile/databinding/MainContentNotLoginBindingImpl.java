/*
 * Binds the signed-out main screen layout. It covers two login cards with their icons, titles and
 * subtitles, two scroll views, a constraint layout and two guidelines, each found by id. The
 * public constructor maps the inflated tree into a sixteen-slot array. The private constructor
 * casts slots 1 to 15 in the order the base constructor expects, then requests a first rebind. A
 * rebind only resets the dirty flag, so after construction the view fields are the object's sole
 * useful output.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

/**
 * Binding of main_content_not_login. The layout binds no variables: it only hands its views to the
 * fields.
 */
public class MainContentNotLoginBindingImpl extends MainContentNotLoginBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root; the views with an id follow in field order.
        sViewsWithIds = new SparseIntArray();
        // Fifteen ids in slots 1 to 15 plus the root in slot 0 give the 16 passed to mapBindings.
        // Adding a view needs a new slot, a larger count and a new cast in the same position.
        sViewsWithIds.put(R.id.btn_login, 1);
        sViewsWithIds.put(R.id.btn_login_to_myqnap_storage, 2);
        sViewsWithIds.put(R.id.cl_button, 3);
        sViewsWithIds.put(R.id.cl_graph, 4);
        sViewsWithIds.put(R.id.iv_graph, 5);
        sViewsWithIds.put(R.id.iv_icon_btn_login, 6);
        sViewsWithIds.put(R.id.iv_icon_btn_login_to_myqnap_storage, 7);
        sViewsWithIds.put(R.id.login_pill_guide_end, 8);
        sViewsWithIds.put(R.id.login_pill_guide_start, 9);
        sViewsWithIds.put(R.id.sv_inner_graph, 10);
        sViewsWithIds.put(R.id.tv_description, 11);
        sViewsWithIds.put(R.id.tv_subtitle_btn_login, 12);
        sViewsWithIds.put(R.id.tv_subtitle_btn_login_to_myqnap_storage, 13);
        sViewsWithIds.put(R.id.tv_title_btn_login, 14);
        sViewsWithIds.put(R.id.tv_title_btn_login_to_myqnap_storage, 15);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public MainContentNotLoginBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    /**
     * The two MaterialCardView casts come first, and the two Guideline casts sit at slots 8 and 9.
     * Swapping an index here would hand a view to the wrong base-class field or throw
     * ClassCastException.
     */
    private MainContentNotLoginBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.card.MaterialCardView) bindings[1]
            , (com.google.android.material.card.MaterialCardView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.widget.ScrollView) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
            , (androidx.constraintlayout.widget.Guideline) bindings[8]
            , (androidx.constraintlayout.widget.Guideline) bindings[9]
            , (android.widget.ScrollView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[15]
            );
        // Tags the root so the binding can later be looked up from its view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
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
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Zero observed local fields go to the base class, so there is never a field change to report
     * and the answer is always false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The all-ones start value and the 1 set by invalidateAll both end as 0 here. That is the
        // only state a rebind changes.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
