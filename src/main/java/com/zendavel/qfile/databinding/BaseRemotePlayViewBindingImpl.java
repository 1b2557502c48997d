/*
 * Concrete binding for base_remote_play_view that keeps the no-content TextView's visibility in
 * step with showNoContent. setShowNoContent, or setVariable with id 247, stores the value, sets
 * dirty bit 0x1 and requests a rebind; invalidateAll sets bit 0x2. executeBindings takes and
 * clears the flags under the lock, and when either bit is set it unboxes the value and passes it
 * to QBU_CustomBindingKt.setVisibility. The constructor's invalidateAll makes the first pass apply
 * the initial value.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt;

public class BaseRemotePlayViewBindingImpl extends BaseRemotePlayViewBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the overlay has an id entry; the TextView in slot 1 is placed by mapBindings from
        // its binding tag, so the array needs 3 slots: root, text and overlay.
        sViewsWithIds.put(R.id.player_overlay_multizone, 2);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;

    public BaseRemotePlayViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private BaseRemotePlayViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        // Drops the binding tag that mapBindings used to place this view.
        this.mboundView1.setTag(null);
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
        // Any other id returns false, so callers can tell that the variable does not belong to
        // this layout.
        boolean variableSet = true;
        // 247: showNoContent
        if (247 == variableId) {
            setShowNoContent((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setShowNoContent(@Nullable java.lang.Boolean ShowNoContent) {
        this.mShowNoContent = ShowNoContent;
        synchronized(this) {
            // Bit 0x1 marks showNoContent as changed; the field itself was written before the lock
            // was taken.
            mDirtyFlags |= 0x1L;
        }
        // Notifies property observers before the rebind is scheduled.
        notifyPropertyChanged(247);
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
            dirtyFlags = mDirtyFlags;
            // Copying and then zeroing under the lock means a setter running meanwhile sets a
            // fresh bit for another pass instead of being lost.
            mDirtyFlags = 0;
        }
        java.lang.Boolean showNoContent = mShowNoContent;
        boolean showNoContentBoolean0 = false;

        // Mask 0x3 covers both the variable bit and the invalidate-all bit, so either one
        // refreshes the view.
        if ((dirtyFlags & 0x3L) != 0) {

                    // read showNoContent
                    showNoContentBoolean0 = androidx.databinding.ViewDataBinding.safeUnbox(showNoContent);
        }
        // Null unboxes to false, so setShowNoContent(null) followed by a rebind passes false to
        // setVisibility, exactly as Boolean.FALSE would.
        if ((dirtyFlags & 0x3L) != 0) {
            QBU_CustomBindingKt.setVisibility(this.mboundView1, showNoContentBoolean0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): showNoContent
        flag 1 (0x2L): null
    flag mapping end*/
}
