/*
 * Writes the cancel handler, info text, progress and max into the dialog's views. Each setter sets
 * its own dirty bit, reports the property change and asks for a rebind. executeBindings takes and
 * clears the bits under the lock and touches only the views whose bit, or the all bit 0x10, is
 * set. No LiveData is watched, so the dialog changes only through the setters and invalidateAll.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

/**
 * Shows info in tv_info, progress and max in the progress bar, and hands cancel clicks to the handler.
 */
public class SaveUriDialogBindingImpl extends SaveUriDialogBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btn_cancel, 1);
        sViewsWithIds.put(R.id.progress_bar, 2);
        sViewsWithIds.put(R.id.tv_info, 3);
        sViewsWithIds.put(R.id.tv_title, 4);
    }
    // dirty flags: one bit a variable, one a watched LiveData, 0x10 everything
    private long mDirtyFlags = 0xffffffffffffffffL;

    public SaveUriDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private SaveUriDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No local fields: there is nothing observable to register.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[1]
            , (android.widget.ProgressBar) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        setRootTag(root);
        // Marks everything dirty so the first pass fills every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x10L;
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
        // Unknown ids return false, and each cast expects the caller to pass the matching type.
        if (34 == variableId) {
            setCancelClickHandler((com.zendavel.qfile.ui.databind.ClickHandler) variable);
        }
        else if (116 == variableId) {
            setInfo((java.lang.String) variable);
        }
        else if (177 == variableId) {
            setProgress((java.lang.Integer) variable);
        }
        else if (149 == variableId) {
            setMax((java.lang.Integer) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setCancelClickHandler(@Nullable com.zendavel.qfile.ui.databind.ClickHandler cancelClickHandler) {
        this.mCancelClickHandler = cancelClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    public void setInfo(@Nullable java.lang.String info) {
        this.mInfo = info;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(116);
        super.requestRebind();
    }

    /**
     * Only stores and schedules. Several progress updates made before the pass are applied
     * together, because the pass reads only the latest field.
     */
    public void setProgress(@Nullable java.lang.Integer progress) {
        this.mProgress = progress;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(177);
        super.requestRebind();
    }

    public void setMax(@Nullable java.lang.Integer max) {
        this.mMax = max;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(149);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There is no case here, so no field change triggers a rebind.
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
        com.zendavel.qfile.ui.databind.ClickHandler cancelClickHandler = mCancelClickHandler;
        // 0x11 is the handler bit plus the all bit, and the same pattern gives 0x12, 0x14 and
        // 0x18.
        boolean cancelClickHandlerChanged = (dirtyFlags & 0x11L) != 0;
        java.lang.String info = mInfo;
        boolean infoChanged = (dirtyFlags & 0x12L) != 0;
        java.lang.Integer progress = mProgress;
        boolean progressChanged = (dirtyFlags & 0x14L) != 0;
        java.lang.Integer max = mMax;
        boolean maxChanged = (dirtyFlags & 0x18L) != 0;
        if (cancelClickHandlerChanged) {
            // A null handler clears the listener.
            this.btnCancel.setOnClickListener(cancelClickHandler == null ? null : cancelClickHandler::onClick);
        }
        if (infoChanged) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvInfo, info);
        }
        // max first, so that a progress above the old max is not clipped
        if (maxChanged) {
            // safeUnbox turns a null max into 0.
            this.progressBar.setMax(androidx.databinding.ViewDataBinding.safeUnbox(max));
        }
        if (progressChanged || maxChanged) {
            // Progress is set again when only max changed, because ProgressBar clamps progress to
            // its max. Example: with max 100, progress 300 shows as 100. When max becomes 500, max
            // is set first and progress is re-set, so the bar shows 300. A null progress shows 0.
            this.progressBar.setProgress(androidx.databinding.ViewDataBinding.safeUnbox(progress));
        }
    }
}
