/*
 * Concrete binding for the background task parent layout: it maps views, including the included
 * base_banner layout, into a bindings array and drives them through a dirty-bit mask. Setting
 * showSleepBanner marks bit 0x2 and schedules a rebind, after which executeBindings toggles the
 * banner root's visibility. The banner's fixed icon, colour, title, description and action icon
 * are pushed only when bit 0x4 is set, which invalidateAll does. Invalidation, lifecycle owner,
 * pending-binding checks and execution are all forwarded to the nested banner binding.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

public class BackgroundTaskParentFragmentBindingImpl extends BackgroundTaskParentFragmentBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Size 7 matches the bindings array; the include entry says the view at index 1, the top
    // banner row, contains base_banner, whose binding lands at index 2.
    sIncludes = new ViewDataBinding.IncludedLayouts(7);
    sIncludes.setIncludes(1
        , new String[] {"base_banner"}, new int[] {2}, new int[] {R.layout.base_banner});
    // These ids take slots 3 to 6; index 0 is the root, 1 the top banner row and 2 the included
    // banner.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.top_text_switch, 3);
    sViewsWithIds.put(R.id.tl_task_toggle, 4);
    sViewsWithIds.put(R.id.tl_navigate, 5);
    sViewsWithIds.put(R.id.qbu_contentTarget, 6);
  }
  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public BackgroundTaskParentFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private BackgroundTaskParentFragmentBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // One local field is declared, and it belongs to the included banner that onFieldChange
    // handles as id 0.
    super(bindingComponent, root, 1
        , (androidx.fragment.app.FragmentContainerView) bindings[6]
        , (com.zendavel.qfile.databinding.BaseBannerBinding) bindings[2]
        , (com.google.android.material.tabs.TabLayout) bindings[5]
        , (com.google.android.material.tabs.TabLayout) bindings[4]
        , (android.widget.LinearLayout) bindings[1]
        , (android.widget.LinearLayout) bindings[3]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    // Registers the nested banner as part of this binding, so it is treated as a contained child
    // rather than a separate root.
    setContainedBinding(this.sleepModeBanner);
    this.topBanner.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Bit 0x4 alone triggers both the visibility update (mask 0x6) and the one-time banner
      // content setup; the nested banner is invalidated as well so its own views refresh.
      mDirtyFlags = 0x4L;
    }
    sleepModeBanner.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    // Pending work in the nested banner counts as pending for this binding too.
    if (sleepModeBanner.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only id 267 is accepted and routes to showSleepBanner; other ids return false, and a
    // non-Boolean value throws ClassCastException.
    if (267 == variableId) {
      setShowSleepBanner((Boolean) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setShowSleepBanner(@Nullable Boolean ShowSleepBanner) {
    this.mShowSleepBanner = ShowSleepBanner;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(267);
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Forwarded so the nested banner uses the same lifecycle owner as this binding.
    sleepModeBanner.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Local field 0 is the nested banner; any other id is ignored and returns false.
    switch (localFieldId) {
      case 0 :
        return onChangeSleepModeBanner((com.zendavel.qfile.databinding.BaseBannerBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeSleepModeBanner(BaseBannerBinding SleepModeBanner, int fieldId) {
    switch (fieldId) {
      // Only field id 0 sets bit 0x1, and returning true tells the caller that a rebind is needed.
      case 0: {
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
      }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      // The flags are copied and cleared under the lock, so a change made during binding sets
      // fresh bits for the next pass.
      mDirtyFlags = 0;
    }
    java.lang.Boolean showSleepBanner = mShowSleepBanner;
    boolean androidxDatabindingViewDataBindingSafeUnboxShowSleepBanner = false;
    // Example: after invalidateAll, dirtyFlags is 0x4, so 0x4 & 0x6 and 0x4 & 0x4 are both nonzero
    // and both visibility and banner content are set; after setShowSleepBanner alone, 0x2 & 0x6 is
    // nonzero but 0x2 & 0x4 is zero, so only visibility changes.
    long dirtyFlagsAndShowSleepBanner = dirtyFlags & 0x6L;
    if (dirtyFlagsAndShowSleepBanner != 0) {
      // safeUnbox turns a null Boolean into false instead of throwing.
      androidxDatabindingViewDataBindingSafeUnboxShowSleepBanner = androidx.databinding.ViewDataBinding.safeUnbox(showSleepBanner);
    }
    if ((dirtyFlagsAndShowSleepBanner) != 0) {
      com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.sleepModeBanner.getRoot(), androidxDatabindingViewDataBindingSafeUnboxShowSleepBanner);
    }
    if ((dirtyFlags & 0x4L) != 0) {
      this.sleepModeBanner.setBannerIconResId(R.drawable.icon_img_sleep_banner);
      this.sleepModeBanner.setBackgroundResId(R.color.dn_sleep_mode_banner_background);
      this.sleepModeBanner.setBannerTitle(getRoot().getContext().getString(R.string.sleep_and_transfer));
      // The description resource is used as a format pattern, with the app name as its argument.
      this.sleepModeBanner.setBannerDescription(java.lang.String.format(getRoot().getContext().getString(R.string.sleep_mode_banner_info_2), getRoot().getContext().getString(R.string.app_name)));
      this.sleepModeBanner.setActionIconResId(R.drawable.qbw_close);
    }
    // Runs the nested banner's pending bindings after its values were set above, so they reach its
    // views in this same pass.
    executeBindingsOn(sleepModeBanner);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): sleepModeBanner
      flag 1 (0x2L): showSleepBanner
      flag 2 (0x4L): null
    flag mapping end*/
}
