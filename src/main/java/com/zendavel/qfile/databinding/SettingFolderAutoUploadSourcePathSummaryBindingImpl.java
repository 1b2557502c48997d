/*
 * Maps the seven view slots of the summary layout and keeps dirty bits that record which Boolean
 * inputs changed: 0x1 for showButtons, 0x2 for showNoItems and 0x4 for a full refresh. Each setter
 * stores its value, sets its bit under the object lock, notifies listeners and requests a rebind.
 * executeBindings then takes and clears the bits atomically and updates only the views whose input
 * changed. Both buttons follow showButtons, and both empty-state texts follow showNoItems.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt;

public class SettingFolderAutoUploadSourcePathSummaryBindingImpl extends SettingFolderAutoUploadSourcePathSummaryBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Lists views that have an id but no binding expression, each with its slot in the
        // bindings array (5 and 6), so mapBindings can find them by id. The other slots are found
        // through their layout tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.rv_monitor_folder_list, 5);
        sViewsWithIds.put(R.id.barrier, 6);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public SettingFolderAutoUploadSourcePathSummaryBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is the size of the bindings array, which covers slots 0 to 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private SettingFolderAutoUploadSourcePathSummaryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable objects are watched, which is why
        // onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Barrier) bindings[6]
            , (android.widget.Button) bindings[4]
            , (android.widget.Button) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (com.zendavel.qfile.ui.setting2.autoupload.monitorfolder.MonitorFolderListView) bindings[5]
            );
        // Once mapBindings has used the tags to find these views, they are cleared.
        this.btnNegative.setTag(null);
        this.btnPositive.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.noItemDescription.setTag(null);
        this.noItemTitle.setTag(null);
        setRootTag(root);
        // Forces the first executeBindings to apply both inputs, even if neither setter is ever
        // called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 matches both masks 0x5 and 0x6, so a full refresh runs both visibility
                // branches.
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
        // These ids must match the ones passed to notifyPropertyChanged in the setters. An unknown
        // id returns false and changes nothing, and a value that is not a Boolean throws
        // ClassCastException.
        if (212 == variableId) {
            setShowButtons((java.lang.Boolean) variable);
        }
        else if (248 == variableId) {
            setShowNoItems((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setShowButtons(@Nullable java.lang.Boolean ShowButtons) {
        this.mShowButtons = ShowButtons;
        synchronized(this) {
            // The bit is set before requestRebind, so the scheduled pass finds it.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(212);
        super.requestRebind();
    }
    public void setShowNoItems(@Nullable java.lang.Boolean ShowNoItems) {
        this.mShowNoItems = ShowNoItems;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(248);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock. A setter that runs during the bind
            // sets its bit again, and a later rebind picks it up.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean mShowButtons = this.mShowButtons;
        java.lang.Boolean mShowNoItems = this.mShowNoItems;
        boolean androidxDatabindingViewDataBindingSafeUnboxShowButtons = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxShowNoItems = false;

        // Example: after the first bind, calling only setShowNoItems leaves the flags at 0x2. The
        // result of 0x2 & 0x5 is zero, so the buttons are not touched, while 0x2 & 0x6 is
        // non-zero, so the texts update.
        if ((dirtyFlags & 0x5L) != 0) {
                    // read androidx.databinding.ViewDataBinding.safeUnbox(ShowButtons)
                    androidxDatabindingViewDataBindingSafeUnboxShowButtons = androidx.databinding.ViewDataBinding.safeUnbox(mShowButtons);
        }
        if ((dirtyFlags & 0x6L) != 0) {
                androidxDatabindingViewDataBindingSafeUnboxShowNoItems = androidx.databinding.ViewDataBinding.safeUnbox(mShowNoItems);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            QBU_CustomBindingKt.setVisibility(this.btnNegative, androidxDatabindingViewDataBindingSafeUnboxShowButtons);
            QBU_CustomBindingKt.setVisibility(this.btnPositive, androidxDatabindingViewDataBindingSafeUnboxShowButtons);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            QBU_CustomBindingKt.setVisibility(this.noItemDescription, androidxDatabindingViewDataBindingSafeUnboxShowNoItems);
            QBU_CustomBindingKt.setVisibility(this.noItemTitle, androidxDatabindingViewDataBindingSafeUnboxShowNoItems);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
