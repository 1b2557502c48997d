/*
 * Builds the binding object for the link-created action layout. The public constructor maps the
 * inflated view tree into a five-slot array, and the private constructor casts slots 1 to 4 to
 * their view types and passes them to the base class. Because a rebind only clears the dirty flag,
 * the object holds view references and a pending-bindings state and nothing more.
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
 * Binding of layout_file_action_link_created. The layout binds no variables: it only hands its views to the
 * fields.
 */
public class LayoutFileActionLinkCreatedBindingImpl extends LayoutFileActionLinkCreatedBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root; the views with an id follow in field order.
        sViewsWithIds = new SparseIntArray();
        // Ids take slots 1 to 4, and the root takes slot 0, so the array needs the 5 slots passed
        // to mapBindings below.
        sViewsWithIds.put(R.id.btn_copy_all, 1);
        sViewsWithIds.put(R.id.lglv_sharelink_list, 2);
        sViewsWithIds.put(R.id.ll_copy_all, 3);
        sViewsWithIds.put(R.id.sr_refresh_content, 4);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public LayoutFileActionLinkCreatedBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    /**
     * The casts must follow the slot numbers above. A view whose type differs from its cast throws
     * ClassCastException here. The 0 is the number of observed local fields.
     */
    private LayoutFileActionLinkCreatedBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[1]
            , (com.zendavel.qfile.ui.action.createsharelink.ShareLinkGridListView) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[4]
            );
        // Tagging the root lets the binding be found again from its view. invalidateAll then
        // replaces the all-ones start value with 1 and requests a rebind.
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

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Setting the flag to 0 is the only thing a rebind does. After it, hasPendingBindings
            // returns false until invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
}
