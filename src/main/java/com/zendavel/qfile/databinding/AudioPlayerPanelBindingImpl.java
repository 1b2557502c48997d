/*
 * Holds the audio player panel's views and one bound String, the device name, which setDeviceName
 * stores in mDeviceName. Each change ORs a bit into mDirtyFlags under the object's lock and
 * requests a rebind. executeBindings later takes and clears those bits in one step. invalidateAll,
 * which the constructor calls once, makes the first pass treat everything as changed, and
 * setVariable reaches the same setter by its numeric id.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

/**
 * Keeps the device name that the panel is playing to; the panel shows no text of it.
 */
public class AudioPlayerPanelBindingImpl extends AudioPlayerPanelBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slot 0 is the root, so the eleven
        // views take slots 1 to 11 in the order the constructor casts them.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.button_space, 1);
        sViewsWithIds.put(R.id.iv_loop, 2);
        sViewsWithIds.put(R.id.iv_next, 3);
        sViewsWithIds.put(R.id.iv_play_pause, 4);
        sViewsWithIds.put(R.id.iv_prev, 5);
        sViewsWithIds.put(R.id.iv_shuffle, 6);
        sViewsWithIds.put(R.id.iv_volume, 7);
        sViewsWithIds.put(R.id.progress_text_barrie, 8);
        sViewsWithIds.put(R.id.seekBar, 9);
        sViewsWithIds.put(R.id.tvPlayTime, 10);
        sViewsWithIds.put(R.id.tvTotalTime, 11);
    }
    // dirty flags: one bit a variable, one a watched LiveData, 0x2 everything
    private long mDirtyFlags = 0xffffffffffffffffL;

    public AudioPlayerPanelBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Length 12 is one more than the highest slot, which is 11 for tvTotalTime, so mapBindings
        // has room for the root plus every listed view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private AudioPlayerPanelBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 local fields, so there is no observable for onFieldChange to report.
        super(bindingComponent, root, 0
            , (android.widget.Space) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
            , (androidx.constraintlayout.widget.Barrier) bindings[8]
            , (android.widget.SeekBar) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            );
        setRootTag(root);
        // Replaces the all-ones starting flags with 0x2 and schedules the first bind.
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
        boolean variableSet = true;
        // Must match the id that setDeviceName passes to notifyPropertyChanged. Any other id
        // returns false, and a value that is not a String throws ClassCastException.
        if (66 == variableId) {
            setDeviceName((java.lang.String) variable);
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

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Taking and zeroing the flags together means hasPendingBindings reports false once
            // this pass has claimed the changes.
            mDirtyFlags = 0;
        }
        java.lang.String deviceName = mDeviceName;
        // Either source counts as a change. After setDeviceName the flags hold 0x1, and after
        // invalidateAll they hold 0x2; both give a nonzero result against 0x3.
        boolean deviceNameChanged = (dirtyFlags & 0x3L) != 0;
        
    }
}
