/*
 * Applies a title string and a showNotify flag to a tab item. The title becomes tvTitle's text,
 * and the flag shows or hides the notify dot. Each setter stores its value, sets bit 0x1 or 0x2
 * and requests a rebind, while invalidateAll sets 0x4. executeBindings clears all bits under the
 * lock and updates each view whose mask matches.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class BaseBackgroundTabItemBindingImpl extends BaseBackgroundTabItemBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // There are no included layouts and no id map. All three views are found by their tags, which
    // the constructor then clears.
    sIncludes = null;
    sViewsWithIds = null;
  }

  // views
  @NonNull
  private final ConstraintLayout rootLayout;

  public BaseBackgroundTabItemBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Three slots: the root at 0, tvTitle at 1 and ivNotifyDot at 2.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private BaseBackgroundTabItemBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0, (androidx.appcompat.widget.AppCompatImageView) bindings[2],
        (android.widget.TextView) bindings[1]
    );
    this.ivNotifyDot.setTag(null);
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.tvTitle.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x4 is part of both masks, 0x5 and 0x6, so a full pass sets the title and the dot.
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
    // Each id is the one the matching setter passes to notifyPropertyChanged. Unknown ids return
    // false, and a value of the wrong type fails in the cast.
    if (309 == variableId) {
      setTitle((java.lang.String) variable);
    }
    else if (249 == variableId) {
      setShowNotify((java.lang.Boolean) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setTitle(@Nullable java.lang.String Title) {
    this.mTitle = Title;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(309);
    super.requestRebind();
  }

  @Override
  public void setShowNotify(@Nullable java.lang.Boolean ShowNotify) {
    this.mShowNotify = ShowNotify;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(249);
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
    // The flags are taken and cleared together under the lock, so a concurrent setter's bit is
    // kept for the next pass.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String title = mTitle;
    java.lang.Boolean showNotify = mShowNotify;

    int ivNotifyDotViewVISIBLEViewGONE = 0;
    boolean androidxDatabindingViewDataBindingSafeUnboxShowNotify = false;

    if ((dirtyFlags & 0x6L) != 0) {



      // A null ShowNotify unboxes to false, which hides the dot with GONE so that it takes no
      // space.
      androidxDatabindingViewDataBindingSafeUnboxShowNotify = androidx.databinding.ViewDataBinding.safeUnbox(showNotify);
      if((dirtyFlags & 0x6L) != 0) {
        if(androidxDatabindingViewDataBindingSafeUnboxShowNotify) {
            dirtyFlags |= 0x10L;
        }
        else {
            dirtyFlags |= 0x8L;
        }
      }


      // read ShowNotify ? View.VISIBLE : View.GONE
      ivNotifyDotViewVISIBLEViewGONE = (androidxDatabindingViewDataBindingSafeUnboxShowNotify) ? View.VISIBLE : View.GONE;
    }
    if ((dirtyFlags & 0x6L) != 0) {

      this.ivNotifyDot.setVisibility(ivNotifyDotViewVISIBLEViewGONE);
    }
    // Example: setTitle("Tasks") sets 0x1. Since 0x1 & 0x6 is 0, the dot is left alone and only
    // this 0x5 block runs, setting the text directly.
    if ((dirtyFlags & 0x5L) != 0) {

      this.tvTitle.setText(title);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): Title
      flag 1 (0x2L): ShowNotify
      flag 2 (0x4L): null
      flag 3 (0x8L): ShowNotify ? View.VISIBLE : View.GONE
      flag 4 (0x10L): ShowNotify ? View.VISIBLE : View.GONE
  flag mapping end*/
}
