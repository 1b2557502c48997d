/*
 * Toggles the visibility of four text rows, for charset, quality, subtitle and track, from
 * nullable Boolean flags. Each setter stores its flag, sets a dirty bit and requests a rebind.
 * executeBindings reads and clears the bits under the lock, then updates only the rows whose bit
 * or the invalidate-all bit 0x20 is set. No observables are watched, so rows change only through
 * these setters or invalidateAll.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

/**
 * Shows each video setting row (subtitle, track, quality, character set) only when its flag is set.
 */
public class VideoAdvSettingBindingImpl extends VideoAdvSettingBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The rows take slots 1 to 4 in this order, and the private constructor casts those same
        // slots, so mapBindings needs 5 slots with the root at 0.
        sViewsWithIds.put(R.id.tv_charset, 1);
        sViewsWithIds.put(R.id.tv_quality, 2);
        sViewsWithIds.put(R.id.tv_subtitle, 3);
        sViewsWithIds.put(R.id.tv_track, 4);
    }
    // dirty flags: one bit a variable, one a watched LiveData, 0x20 everything
    private long mDirtyFlags = 0xffffffffffffffffL;

    public VideoAdvSettingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private VideoAdvSettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order decides which view each field gets: charset, quality, subtitle, then track.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x20 appears in every mask, so the first pass after construction sets each row's
            // visibility.
            mDirtyFlags = 0x20L;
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
        // Dispatches by id to the matching setter; an unknown id returns false, and a non-Boolean
        // value makes the cast throw.
        if (215 == variableId) {
            setShowCharSet((java.lang.Boolean) variable);
        }
        else if (256 == variableId) {
            setShowPlayer((java.lang.Boolean) variable);
        }
        else if (258 == variableId) {
            setShowQuality((java.lang.Boolean) variable);
        }
        else if (269 == variableId) {
            setShowSubtitle((java.lang.Boolean) variable);
        }
        else if (276 == variableId) {
            setShowTrack((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setShowCharSet(@Nullable java.lang.Boolean showCharSet) {
        this.mShowCharSet = showCharSet;
        synchronized(this) {
            // Each setter owns one bit: charset 0x1, player 0x2, quality 0x4, subtitle 0x8, track
            // 0x10.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(215);
        super.requestRebind();
    }

    public void setShowPlayer(@Nullable java.lang.Boolean showPlayer) {
        this.mShowPlayer = showPlayer;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(256);
        super.requestRebind();
    }

    public void setShowQuality(@Nullable java.lang.Boolean showQuality) {
        this.mShowQuality = showQuality;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(258);
        super.requestRebind();
    }

    public void setShowSubtitle(@Nullable java.lang.Boolean showSubtitle) {
        this.mShowSubtitle = showSubtitle;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(269);
        super.requestRebind();
    }

    public void setShowTrack(@Nullable java.lang.Boolean showTrack) {
        this.mShowTrack = showTrack;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(276);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No local fields are observed, so this always returns false.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and zeroing the flags together keeps a concurrent setter's bit for the
            // following pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean showCharSet = mShowCharSet;
        // For example, after only setShowTrack(true) the flags are 0x10: 0x30 matches, so tvTrack
        // becomes VISIBLE, while 0x21, 0x24 and 0x28 do not, so the other rows keep their state.
        boolean showCharSetChanged = (dirtyFlags & 0x21L) != 0;
        java.lang.Boolean showPlayer = mShowPlayer;
        boolean showPlayerChanged = (dirtyFlags & 0x22L) != 0;
        java.lang.Boolean showQuality = mShowQuality;
        boolean showQualityChanged = (dirtyFlags & 0x24L) != 0;
        java.lang.Boolean showSubtitle = mShowSubtitle;
        boolean showSubtitleChanged = (dirtyFlags & 0x28L) != 0;
        java.lang.Boolean showTrack = mShowTrack;
        boolean showTrackChanged = (dirtyFlags & 0x30L) != 0;
        // Each row is updated independently, so the order of these checks does not matter.
        if (showSubtitleChanged) {
            // safeUnbox maps null to false, so a row whose flag was never set, or was set to null,
            // is GONE.
            this.tvSubtitle.setVisibility(androidx.databinding.ViewDataBinding.safeUnbox(showSubtitle) ? View.VISIBLE : View.GONE);
        }
        if (showTrackChanged) {
            this.tvTrack.setVisibility(androidx.databinding.ViewDataBinding.safeUnbox(showTrack) ? View.VISIBLE : View.GONE);
        }
        if (showQualityChanged) {
            this.tvQuality.setVisibility(androidx.databinding.ViewDataBinding.safeUnbox(showQuality) ? View.VISIBLE : View.GONE);
        }
        if (showCharSetChanged) {
            this.tvCharset.setVisibility(androidx.databinding.ViewDataBinding.safeUnbox(showCharSet) ? View.VISIBLE : View.GONE);
        }
    }
}
