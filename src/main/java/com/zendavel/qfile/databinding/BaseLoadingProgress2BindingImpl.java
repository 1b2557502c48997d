/*
 * Concrete binding for the loading progress layout, made of an animated image and a message
 * TextView. setStartLoadingAnimate and setMessage store their value, set a dirty bit and request a
 * rebind. executeBindings copies and clears the bits, then passes the unboxed animate flag to
 * changePlayableDrawableState and the message to the text view, each only when its own bit or the
 * full-invalidate bit is set.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

/**
 * Dirty bits: 0x1 StartLoadingAnimate, 0x2 Message. Bit 0x4 is set only by invalidateAll and is
 * included in every mask, so it rebinds both views.
 */
public class BaseLoadingProgress2BindingImpl extends BaseLoadingProgress2Binding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // progressBar and tv_progress_message take indices 1 and 2 after the root at 0, matching
        // the three slots mapBindings allocates.
        sViewsWithIds.put(R.id.progressBar, 1);
        sViewsWithIds.put(R.id.tv_progress_message, 2);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public BaseLoadingProgress2BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private BaseLoadingProgress2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        setRootTag(root);
        // Runs during construction, so a new binding schedules its first full bind before any
        // setter is called.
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // These ids are the ones the setters pass to notifyPropertyChanged. Any other id returns
        // false and changes nothing.
        if (292 == variableId) {
            setStartLoadingAnimate((Boolean) variable);
        }
        else if (150 == variableId) {
            setMessage((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setStartLoadingAnimate(@Nullable Boolean StartLoadingAnimate) {
        this.mStartLoadingAnimate = StartLoadingAnimate;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(292);
        super.requestRebind();
    }
    public void setMessage(@Nullable String Message) {
        this.mMessage = Message;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(150);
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
            mDirtyFlags = 0;
        }
        java.lang.Boolean startLoadingAnimate = mStartLoadingAnimate;
        java.lang.String message = mMessage;
        // Starts as false and stays so when bits 0x1 and 0x4 are both clear, but then the drawable
        // call below is skipped as well.
        boolean startLoadingAnimateJavaLangBooleanFalse = false;

        // Example: after setMessage alone, dirtyFlags is 0x2. 0x2 & 0x5 is zero, so the drawable
        // is untouched, while 0x2 & 0x6 is nonzero and only the text updates.
        if ((dirtyFlags & 0x5L) != 0) {
                // read safeUnbox(startLoadingAnimate)
                startLoadingAnimateJavaLangBooleanFalse = androidx.databinding.ViewDataBinding.safeUnbox(startLoadingAnimate);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            com.zendavel.qfile.ui.databind.CustomBindingsKt.changePlayableDrawableState(this.progressBar, startLoadingAnimateJavaLangBooleanFalse);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvProgressMessage, message);
        }
    }
}
