/*
 * Binds an audio cover layout by keeping an artist and a file name string and copying them into
 * their two text views when a rebind runs. Setters store the value, set a dirty bit under the
 * object lock and request a rebind. executeBindings then takes and clears the bits and updates
 * only views whose bit, or the invalidate-all bit 0x8, is set.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

public class AudioCoverViewBindingImpl extends AudioCoverViewBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Views with an id but no binding expression, with their slot in the bindings array; slots 1
    // and 2 are the tagged text views and 0 is the root.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.iv_audio_background, 3);
    sViewsWithIds.put(R.id.iv_audio_cover, 4);
    sViewsWithIds.put(R.id.ll_info, 5);
  }
  // views
  @NonNull
  private final ConstraintLayout mboundView0;

  public AudioCoverViewBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // mapBindings walks root into a six-slot array, slots 0 to 5, which the private constructor
    // casts to the typed view fields.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private AudioCoverViewBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (AppCompatImageView) bindings[3]
        , (AppCompatImageView) bindings[4]
        , (android.widget.LinearLayout) bindings[5]
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[2]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.tvArtist.setTag(null);
    this.tvFileName.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Replaces rather than ORs, so the all-ones start value becomes just the invalidate-all bit,
      // which both masks in executeBindings include.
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
    if (13 == variableId) {
      setArtist((String) variable);
    }
    else if (66 == variableId) {
      setDeviceName((String) variable);
    }
    else if (86 == variableId) {
      setFilename((String) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setArtist(@Nullable String Artist) {
    this.mArtist = Artist;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(13);
    super.requestRebind();
  }
  @Override
  public void setDeviceName(@Nullable String deviceName) {
    this.mDeviceName = deviceName;
  }
  @Override
  public void setFilename(@Nullable String Filename) {
    this.mFilename = Filename;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(86);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      // Snapshot and clear in one locked step, so a setter running during this pass leaves its bit
      // for the next pass instead of losing it.
      mDirtyFlags = 0;
    }
    java.lang.String artist = mArtist;
    java.lang.String filename = mFilename;
    // 0xc is filename 0x4 plus 0x8, and 0x9 is artist 0x1 plus 0x8. After setArtist alone the
    // flags are 0x1, so only tvArtist is touched.
    long dirtyFlagsAndFilename = dirtyFlags & 0xcL;
    long dirtyFlagsAndArtist = dirtyFlags & 0x9L;
    if (dirtyFlagsAndArtist != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvArtist, artist);
      com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.tvArtist, artist);
    }
    if (dirtyFlagsAndFilename != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvFileName, filename);
      com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.tvFileName, filename);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): artist
      flag 1 (0x2L): deviceName
      flag 2 (0x4L): filename
      flag 3 (0x8L): null
    flag mapping end*/
}
