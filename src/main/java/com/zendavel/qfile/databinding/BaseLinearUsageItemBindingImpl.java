/*
 * Implements the usage-row binding by keeping a bit mask of which of its three values changed,
 * then writing only those values into the views on the next rebind. Each setter stores its value,
 * sets its bit, notifies observers of that property and requests a rebind. executeBindings takes
 * the mask and clears it under the lock, then pushes the progress and the two strings into the
 * indicator and the text views. invalidateAll sets an extra bit that every mask includes, so a
 * full refresh rewrites all three views.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class BaseLinearUsageItemBindingImpl extends BaseLinearUsageItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public BaseLinearUsageItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings gathers the layout's four tagged views into an array; there are no included
        // layouts and no views with ids only, so both lookup tables are null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private BaseLinearUsageItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Array indices follow the layout: 0 is the root LinearLayout, 1 the title, 2 the progress
        // indicator and 3 the subtitle.
        super(bindingComponent, root, 0
            , (com.google.android.material.progressindicator.LinearProgressIndicator) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.progressIndicator.setTag(null);
        this.tvSubtitle.setTag(null);
        this.tvTitle.setTag(null);
        // Once the binding tags are cleared, setRootTag records this binding on the root, so a
        // later bind of the same view can find it.
        setRootTag(root);
        // Marks everything dirty, so the first pass fills all views even if no setter is ever
        // called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 sits just above the three per-value bits. Every mask in executeBindings
                // includes it, so this single bit forces all views to refresh.
                mDirtyFlags = 0x8L;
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
        // Routes a generic variable id to the typed setter that notifies the same id; an unknown
        // id changes nothing and returns false. The progress branch unboxes through the cast, so a
        // null or non-Integer value throws.
        if (301 == variableId) {
            setSubTitle((String) variable);
        }
        else if (309 == variableId) {
            setTitle((String) variable);
        }
        else if (177 == variableId) {
            setProgress((int) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSubTitle(@Nullable String SubTitle) {
        this.mSubTitle = SubTitle;
        synchronized(this) {
            // The bit is set before requestRebind, so the pass that is scheduled is sure to see
            // this change.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(301);
        super.requestRebind();
    }
    @Override
    public void setTitle(@Nullable String Title) {
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(309);
        super.requestRebind();
    }
    @Override
    public void setProgress(int Progress) {
        this.mProgress = Progress;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(177);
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
            // The mask is copied and zeroed inside the lock, so a setter that runs during the pass
            // sets a fresh bit and triggers its own rebind rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String subTitle = mSubTitle;
        java.lang.String title = mTitle;
        int progress = mProgress;
        // Each mask pairs one value's bit with the full-refresh bit: subtitle is 0x1|0x8 = 0x9,
        // title is 0x2|0x8 = 0xa, and progress is 0x4|0x8 = 0xc. After only setTitle, dirtyFlags
        // is 0x2, so only the title view is rewritten.
        long dirtyFlagsOr0x9L = dirtyFlags & 0x9L;
        long dirtyFlagsOr0x2L = dirtyFlags & 0xaL;

        if ((dirtyFlags & 0xcL) != 0) {

            this.progressIndicator.setProgress(progress);
        }
        if (dirtyFlagsOr0x9L != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSubtitle, subTitle);
        }
        if (dirtyFlagsOr0x2L != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, title);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): SubTitle
        flag 1 (0x2L): Title
        flag 2 (0x4L): Progress
    flag mapping end*/
}
