/*
 * Tracks the two variables with dirty bits. Each setter stores its value, sets its bit and asks
 * for a rebind. executeBindings later takes and clears all bits under the lock and writes only the
 * views whose bits are set. Bit 0x4 means a full refresh; invalidateAll sets it, and the
 * constructor calls invalidateAll, so the first pass writes both views.
 */
package com.lanmetro.base.uiv2.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lanmetro.base.uiv2.BR;
import com.lanmetro.base.uiv2.R;

/**
 * Binds the tab title to tvTitle and shows the dot only while showNotify is true.
 */
public class QbuTabWithNotifyDotBindingImpl extends QbuTabWithNotifyDotBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // These numbers are slots in the array that mapBindings fills. The constructor reads the
        // title from slot 1 and the dot from slot 2, out of 3 slots.
        sViewsWithIds.put(R.id.tv_title, 1);
        sViewsWithIds.put(R.id.iv_notify_dot, 2);
    }
    // dirty flag: 0x1 showNotify, 0x2 title, 0x4 everything
    private long mDirtyFlags = 0xffffffffffffffffL;

    public QbuTabWithNotifyDotBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private QbuTabWithNotifyDotBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        setRootTag(root);
        // Without this, the views would keep the layout's own text and visibility until some
        // variable was set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit waits, including the 0x4 left by the constructor before the first
            // executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.showNotify == variableId) {
            setShowNotify((java.lang.Boolean) variable);
        }
        else if (BR.title == variableId) {
            setTitle((java.lang.String) variable);
        }
        else {
            // Any id other than showNotify or title is refused: the caller gets false and nothing
            // changes.
            variableSet = false;
        }
            return variableSet;
    }

    public void setShowNotify(@Nullable java.lang.Boolean ShowNotify) {
        this.mShowNotify = ShowNotify;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.showNotify);
        super.requestRebind();
    }
    public void setTitle(@Nullable java.lang.String Title) {
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.title);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked (local field count 0), so only the setters mark
        // anything dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing under the same lock the setters use means a value set during this pass sets
            // a fresh bit and gets its own rebind.
            mDirtyFlags = 0;
        }
        java.lang.Boolean showNotify = mShowNotify;
        java.lang.String title = mTitle;
        int showNotifyViewVISIBLEViewGONE = 0;

        // 0x5 means showNotify or a full refresh. After only setTitle the flags are 0x2, and 0x2 &
        // 0x5 is 0, so the dot is left as it is. A null showNotify unboxes to false and hides the
        // dot.
        if ((dirtyFlags & 0x5L) != 0) {
                // read safeUnbox(showNotify) ? View.VISIBLE : View.GONE
                showNotifyViewVISIBLEViewGONE = ((androidx.databinding.ViewDataBinding.safeUnbox(showNotify)) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x5L) != 0) {

            this.ivNotifyDot.setVisibility(showNotifyViewVISIBLEViewGONE);
        }
        // 0x6 means title or a full refresh. The 0x2 case gives 0x2 & 0x6 = 0x2, so the text is
        // rewritten.
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, title);
        }
    }
}
