/*
 * Setters store the device name or the list mode and set a dirty bit; executeBindings applies only
 * the changed parts and then runs the included panel's pending bindings. invalidateAll,
 * hasPendingBindings and setLifecycleOwner each also reach the panel, so the container and the
 * panel invalidate, report pending work and observe together.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

/**
 * Shows the device name and hands it to the panel; in list mode the list target replaces the cover pager.
 */
public class AudioPlayerContainerBindingImpl extends AudioPlayerContainerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        // The include at root slot 0 puts the panel's binding in slot 5, after the four views
        // found by id, which gives the slot count of 6 below.
        sIncludes.setIncludes(0,
            new String[] {"audio_player_panel"},
            new int[] {5},
            new int[] {R.layout.audio_player_panel});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.audio_content_container, 1);
        sViewsWithIds.put(R.id.audio_list_replace_target, 2);
        sViewsWithIds.put(R.id.gallery_view_pager, 3);
        sViewsWithIds.put(R.id.tv_device_name, 4);
    }
    // dirty flags: one bit a variable, one a watched LiveData, 0x4 everything
    private long mDirtyFlags = 0xffffffffffffffffL;

    public AudioPlayerContainerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private AudioPlayerContainerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.FrameLayout) bindings[2]
            , (com.zendavel.qfile.databinding.AudioPlayerPanelBinding) bindings[5]
            , (androidx.viewpager2.widget.ViewPager2) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        // Registers the panel as a child of this binding, so the rebinds it requests go through
        // this binding.
        setContainedBinding(this.audioPanel);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x4 is in both masks (0x5 and 0x6), so the next pass redraws the device name and the
            // list mode; the panel gets its own invalidateAll.
            mDirtyFlags = 0x4L;
        }
        audioPanel.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (audioPanel.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 66 and 238 are the ids the setters pass to notifyPropertyChanged; another id returns
        // false, and a value of another type throws ClassCastException.
        if (66 == variableId) {
            setDeviceName((java.lang.String) variable);
        }
        else if (238 == variableId) {
            setShowListMode((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setDeviceName(@Nullable java.lang.String deviceName) {
        this.mDeviceName = deviceName;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(66);
        super.requestRebind();
    }

    public void setShowListMode(@Nullable java.lang.Boolean showListMode) {
        this.mShowListMode = showListMode;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(238);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        audioPanel.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No field is watched (the superclass count is 0), so no field change ever asks for a
        // rebind.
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
        java.lang.String deviceName = mDeviceName;
        boolean deviceNameChanged = (dirtyFlags & 0x5L) != 0;
        java.lang.Boolean showListMode = mShowListMode;
        boolean showListModeChanged = (dirtyFlags & 0x6L) != 0;
        if (deviceNameChanged) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDeviceName, deviceName);
            // The same name goes to the panel, whose own pass runs through executeBindingsOn
            // below.
            this.audioPanel.setDeviceName(deviceName);
        }
        if (showListModeChanged) {
            // A null showListMode unboxes to false, so the pager shows and the list target stays
            // hidden until list mode is set to true.
            boolean listMode = androidx.databinding.ViewDataBinding.safeUnbox(showListMode);
            this.audioListReplaceTarget.setVisibility(listMode ? View.VISIBLE : View.GONE);
            this.galleryViewPager.setVisibility(!listMode ? View.VISIBLE : View.GONE);
        }
        // The panel's pending bindings run last, after this pass has handed it the device name.
        executeBindingsOn(audioPanel);
    }
}
