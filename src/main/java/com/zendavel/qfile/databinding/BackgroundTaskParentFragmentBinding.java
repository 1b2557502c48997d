/*
 * Exposes the views of the background_task_parent_fragment layout: a fragment container for
 * content, a nested banner binding, two tab layouts, a top banner row and a text switch row, plus
 * a bindable showSleepBanner flag. The setter is abstract, and a concrete subclass turns the flag
 * into the banner's visibility. inflate and bind hand the background_task_parent_fragment layout
 * id to ViewDataBinding, which builds the concrete class.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.google.android.material.tabs.TabLayout;
import com.zendavel.qfile.R;

@SuppressWarnings("unchecked")
public abstract class BackgroundTaskParentFragmentBinding extends ViewDataBinding {
  /**
   * Hosts child fragments; a FragmentManager manages what it shows, not this binding.
   */
  @NonNull
  public final FragmentContainerView qbuContentTarget;

  /**
   * Nested binding whose own values, such as icon, title and description, are set by the subclass.
   */
  @NonNull
  public final BaseBannerBinding sleepModeBanner;

  @NonNull
  public final TabLayout tlNavigate;

  @NonNull
  public final TabLayout tlTaskToggle;

  @NonNull
  public final LinearLayout topBanner;

  @NonNull
  public final LinearLayout topTextSwitch;

  /**
   * Boxed so it can be null before the first set; the subclass unboxes null as false.
   */
  @Bindable
  protected Boolean mShowSleepBanner;

  /**
   * View references are resolved by the subclass before they reach this constructor.
   */
  protected BackgroundTaskParentFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FragmentContainerView qbuContentTarget,
      BaseBannerBinding sleepModeBanner, TabLayout tlNavigate, TabLayout tlTaskToggle,
      LinearLayout topBanner, LinearLayout topTextSwitch) {
    super(_bindingComponent, _root, _localFieldCount);
    this.qbuContentTarget = qbuContentTarget;
    this.sleepModeBanner = sleepModeBanner;
    this.tlNavigate = tlNavigate;
    this.tlTaskToggle = tlTaskToggle;
    this.topBanner = topBanner;
    this.topTextSwitch = topTextSwitch;
  }

  public abstract void setShowSleepBanner(@Nullable Boolean showSleepBanner);

  @Nullable
  public Boolean getShowSleepBanner() {
    return mShowSleepBanner;
  }

  @NonNull
  public static BackgroundTaskParentFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent registered with DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BackgroundTaskParentFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout params to the inflated view.
    return ViewDataBinding.<BackgroundTaskParentFragmentBinding>inflateInternal(inflater, R.layout.background_task_parent_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static BackgroundTaskParentFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BackgroundTaskParentFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is passed, so no container layout params are applied.
    return ViewDataBinding.<BackgroundTaskParentFragmentBinding>inflateInternal(inflater, R.layout.background_task_parent_fragment, null, false, component);
  }

  public static BackgroundTaskParentFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BackgroundTaskParentFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id picks the binding class, so the view must come from
    // background_task_parent_fragment for this cast to hold.
    return (BackgroundTaskParentFragmentBinding)bind(component, view, R.layout.background_task_parent_fragment);
  }
}
