/*
 * Drives the audio item views from a single isPlaying value: when it is true, the mask and the
 * playing icon are shown. The info icon's touch area is widened on every full-rebind pass.
 * setIsPlaying records bit 0x1 and requests a rebind, while invalidateAll sets bit 0x2.
 * executeBindings takes both bits under the lock and applies only the updates whose mask matches.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

public class BaseAudioItemBindingImpl extends BaseAudioItemBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Seven views are found by id and placed in slots 4 to 10. Slots 0 to 3 hold the root and the
    // three views whose tags the constructor clears.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.icon_space, 4);
    sViewsWithIds.put(R.id.iv_audio_cover, 5);
    sViewsWithIds.put(R.id.cl_content, 6);
    sViewsWithIds.put(R.id.tv_title, 7);
    sViewsWithIds.put(R.id.tv_subtitle, 8);
    sViewsWithIds.put(R.id.iv_check, 9);
    sViewsWithIds.put(R.id.barrierIcon, 10);
  }

  // views
  @NonNull
  private final ConstraintLayout rootLayout;

  public BaseAudioItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Eleven slots cover indexes 0 to 10.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }

  private BaseAudioItemBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0, (androidx.constraintlayout.widget.Barrier) bindings[10],
        (androidx.constraintlayout.widget.ConstraintLayout) bindings[6], (androidx.constraintlayout.widget.ConstraintLayout) bindings[4], (androidx.appcompat.widget.AppCompatImageView) bindings[5],
        (androidx.appcompat.widget.AppCompatImageView) bindings[9], (androidx.appcompat.widget.AppCompatImageView) bindings[3],
        (android.view.View) bindings[1], (androidx.appcompat.widget.AppCompatImageView) bindings[2],
        (android.widget.TextView) bindings[8], (android.widget.TextView) bindings[7]
    );
    this.ivInfo.setTag(null);
    this.ivMask.setTag(null);
    this.ivPlaying.setTag(null);
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x2 alone is the full-rebind bit. It also matches mask 0x3, so a full pass updates
      // visibility as well as the touch area.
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
    // 129 is the id that setIsPlaying passes to notifyPropertyChanged; any other id is rejected
    // with false.
    if (129 == variableId) {
      setIsPlaying((java.lang.Boolean) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setIsPlaying(@Nullable java.lang.Boolean IsPlaying) {
    this.mIsPlaying = IsPlaying;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(129);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  @SuppressWarnings("deprecation")
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // The flags are taken and cleared under one lock, so bits a setter sets during the pass are
      // kept for the next pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.Boolean isPlaying = mIsPlaying;

    boolean androidxDatabindingViewDataBindingSafeUnboxIsPlaying = false;

    // safeUnbox turns null into false, so while isPlaying is unset both overlays are hidden.
    if ((dirtyFlags & 0x3L) != 0) {
      androidxDatabindingViewDataBindingSafeUnboxIsPlaying = androidx.databinding.ViewDataBinding.safeUnbox(isPlaying);
    }
    // This is checked against 0x2 alone. The touch enlargement therefore runs on full-rebind
    // passes, including the first, but not after setIsPlaying on its own. The value 8 is passed to
    // increaseTouchInPixel as written.
    if ((dirtyFlags & 0x2L) != 0) {

      com.zendavel.qfile.ui.databind.CustomBindingsKt.increaseTouchInPixel(this.ivInfo, 8);
    }
    if ((dirtyFlags & 0x3L) != 0) {

      // Example: setIsPlaying(true) sets 0x1, which matches 0x3, so ivMask and ivPlaying both
      // receive true. The two views always get the same visibility value.
      com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.ivMask, androidxDatabindingViewDataBindingSafeUnboxIsPlaying);
      com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.ivPlaying, androidxDatabindingViewDataBindingSafeUnboxIsPlaying);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): isPlaying
      flag 1 (0x2L): null
  flag mapping end*/
}
