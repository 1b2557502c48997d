/*
 * Binds a bottom sheet whose title is a formatted string built from resources and whose message
 * shows the description given to setDescription. setDescription sets bit 0x1 and asks for a
 * rebind, while bit 0x2 marks a full rebind, the only case that rewrites the title. The
 * constructor maps six view slots and passes null for the gap and top-background views.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zendavel.qfile.R;

public class QnapStoragePromoteBottomSheetBindingImpl extends QnapStoragePromoteBottomSheetBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 3 to 5 are found by id. The title and message in slots 1 and 2 are tagged, which
        // is why their tags are cleared below.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.iv_top_img, 3);
        sViewsWithIds.put(R.id.btn_try_it_now, 4);
        sViewsWithIds.put(R.id.btn_dismiss, 5);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    // bit 0x1 for description, 0x2 for a full rebind
    private long mDirtyFlags = 0xffffffffffffffffL;

    public QnapStoragePromoteBottomSheetBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills six slots, with the root layout in slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private QnapStoragePromoteBottomSheetBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The two nulls go to the nullable gap and top-background parameters, since no slot holds
        // a view for them.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[5]
            , null
            , (android.widget.Button) bindings[4]
            , null
            , (android.view.View) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvDialogTitle.setTag(null);
        this.tvMessage.setTag(null);
        setRootTag(root);
        // Replaces the all-ones start value with 0x2, so the first pass writes both the title and
        // the message.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * Returns true until executeBindings clears the bits.
     */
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
        if (59 == variableId) {
            setDescription((java.lang.CharSequence) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Every call sets bit 0x1, even when the value is unchanged, so the next pass rewrites the
     * message.
     */
    public void setDescription(@Nullable java.lang.CharSequence Description) {
        this.mDescription = Description;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(59);
        super.requestRebind();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.CharSequence description = mDescription;

        // The title depends only on resources, so it is rebuilt only on a full rebind: after
        // setDescription alone dirtyFlags is 0x1, and 0x1 & 0x2 is zero. The format string
        // receives the app name and a storage name as its two arguments.
        if ((dirtyFlags & 0x2L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDialogTitle,
                    tvDialogTitle.getResources().getString(R.string.now_support_format_string,
                    tvDialogTitle.getResources().getString(R.string.app_name),
                    tvDialogTitle.getResources().getString(R.string.myqnapcloud_storage)));
        }
        // 0x3 covers both the description bit and the full-rebind bit, so the message is written
        // on either one.
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvMessage, description);
        }
    }

    /**
     * Always returns false, because no observable fields are tracked.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
