/*
 * Binds the udp_search_failed layout, which has no variables and watches no fields. Its one
 * expression fills tvUdpNotFoundDescription with a formatted string resource. Bit 0x1 is the only
 * dirty flag. The constructor's invalidateAll sets it, and executeBindings clears it and writes
 * the text. Nothing in this class sets the bit again except another invalidateAll call.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

public class UdpSearchFailedBindingImpl extends UdpSearchFailedBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 1 is absent from this table. The constructor still reads bindings[1] as
        // tvUdpNotFoundDescription, the view that carries the text expression, and clears its tag.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.gl_top, 2);
        sViewsWithIds.put(R.id.iv_udp_progress, 3);
        sViewsWithIds.put(R.id.tv_udp_not_found_title, 4);
        sViewsWithIds.put(R.id.tv_udp_not_found_hint, 5);
        sViewsWithIds.put(R.id.ll_upd_not_found_action, 6);
        sViewsWithIds.put(R.id.btn_rescan_no_server_found, 7);
        sViewsWithIds.put(R.id.btn_add_server_by_qid, 8);
        sViewsWithIds.put(R.id.btn_manual_add, 9);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public UdpSearchFailedBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private UdpSearchFailedBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not the slot order. For example,
        // btnAddServerByQid comes from slot 8 and glTop from slot 2.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[8]
            , (android.widget.Button) bindings[9]
            , (android.widget.Button) bindings[7]
            , (androidx.constraintlayout.widget.Guideline) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvUdpNotFoundDescription.setTag(null);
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
        boolean variableSet = true;
            return variableSet;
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
            mDirtyFlags = 0;
        }
        // True on the first pass and after each invalidateAll.
        if ((dirtyFlags & 0x1L) != 0) {

            // Formats udp_search_device_hint with the app_name string as its one argument. Both
            // strings are resolved through the view's own resources.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvUdpNotFoundDescription, this.tvUdpNotFoundDescription.getResources().getString(R.string.udp_search_device_hint, this.tvUdpNotFoundDescription.getResources().getString(R.string.app_name))
            );
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
