/*
 * Implements the gallery photo panel binding by pushing three values into two TextViews under a
 * ConstraintLayout. Each setter stores its value, sets its bit in mDirtyFlags and requests a
 * rebind; executeBindings later snapshots and clears the bits and updates only the views whose
 * inputs changed. invalidateAll sets a bit that every update branch tests, so it forces a full
 * refresh, and the constructor calls it once so the first pass writes every view. After
 * construction, every read and write of mDirtyFlags happens inside synchronized(this).
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class GalleryPhotoPlayerPannelBindingImpl extends GalleryPhotoPlayerPannelBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts and no id-based view lookups are configured, so mapBindings collects
        // only the bound views.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;

    public GalleryPhotoPlayerPannelBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a three-slot array: index 0 is the root ConstraintLayout and indexes 1
        // and 2 are the two TextViews, matching the casts below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private GalleryPhotoPlayerPannelBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tag on each mapped view once it has been captured.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial flags with 0x8, so the first executeBindings runs every
        // branch.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so pending bits are dropped; 0x8 is part of the 0x9,
                // 0xa and 0xc masks, so every view is rebound anyway.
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
        // Returns false for an id this binding does not handle, so callers can tell the value was
        // ignored; a value of the wrong type for a handled id fails the cast.
        boolean variableSet = true;
        if (251 == variableId) {
            setShowPanel((Boolean) variable);
        }
        else if (66 == variableId) {
            setDeviceName((String) variable);
        }
        else if (153 == variableId) {
            setName((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setShowPanel(@Nullable Boolean ShowPanel) {
        this.mShowPanel = ShowPanel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies with the same id that setVariable maps to this setter.
        notifyPropertyChanged(251);
        super.requestRebind();
    }
    public void setDeviceName(@Nullable String DeviceName) {
        this.mDeviceName = DeviceName;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(66);
        super.requestRebind();
    }
    public void setName(@Nullable String Name) {
        this.mName = Name;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(153);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false for every change, since no fields are observed (super was given a count of
        // 0).
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Copies and clears the flags under the lock, so a setter called during this pass
            // marks a new bit for the next pass instead of being lost.
            mDirtyFlags = 0;
        }
        java.lang.Boolean showPanel = mShowPanel;
        java.lang.String deviceName = mDeviceName;
        java.lang.String name = mName;
        boolean showPanelGetValue = false;

        // 0x9 tests ShowPanel or a full invalidate; safeUnbox turns a null Boolean into false, so
        // setShowPanel(null) gives mboundView2 the same visibility input as false.
        if ((dirtyFlags & 0x9L) != 0) {
                // read ShowPanel.booleanValue()
                showPanelGetValue = androidx.databinding.ViewDataBinding.safeUnbox(showPanel);
        }
        // Example: after setDeviceName alone the flags are 0x2; 0x2 & 0xa is nonzero while 0x2 &
        // 0xc and 0x2 & 0x9 are zero, so only mboundView1 is updated, getting the text and the
        // same string passed to setVisibility.
        if ((dirtyFlags & 0xaL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, deviceName);
            com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.mboundView1, deviceName);
        }
        // Runs for Name (0x4) or a full invalidate (0x8).
        if ((dirtyFlags & 0xcL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, name);
        }
        // Uses the same mask as the unboxing step, so showPanelGetValue is always computed before
        // it is read here.
        if ((dirtyFlags & 0x9L) != 0) {
            com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.mboundView2, showPanelGetValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): ShowPanel
        flag 1 (0x2L): DeviceName
        flag 2 (0x4L): Name
        flag 3 (0x8L): null
    flag mapping end*/
}
