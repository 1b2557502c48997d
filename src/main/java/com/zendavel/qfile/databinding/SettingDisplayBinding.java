/*
 * Declares a typed binding for the setting_display layout. Five public fields expose the bindings
 * of the included rows: two SettingBaseItemBinding rows and three BaseSwitchItemBinding rows. mVm
 * holds the view model those rows are filled from. Callers get an instance from one of the static
 * inflate or bind methods, which all pass R.layout.setting_display to the library, and then call
 * setVm. The concrete subclass turns that view model into row subtitles and handlers.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.main.menu.settings.display.SettingViewerFragment;

public abstract class SettingDisplayBinding extends ViewDataBinding {
  public final BaseSwitchItemBinding alwayShow360Button;

  public final SettingBaseItemBinding imageBrowseSetting;

  public final BaseSwitchItemBinding showHidenFile;

  public final BaseSwitchItemBinding showRecycleBin;

  public final SettingBaseItemBinding viewerBackgroundSetting;

  /**
   * The subclass reads this view model when it rebinds. It is null until setVm runs, and getVm
   * returns it unchanged.
   */
  @Bindable
  protected SettingViewerFragment.ViewSettingVm mVm;

  protected SettingDisplayBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BaseSwitchItemBinding alwayShow360Button, SettingBaseItemBinding imageBrowseSetting,
      BaseSwitchItemBinding showHidenFile, BaseSwitchItemBinding showRecycleBin,
      SettingBaseItemBinding viewerBackgroundSetting) {
    super(_bindingComponent, _root, _localFieldCount);
    this.alwayShow360Button = alwayShow360Button;
    this.imageBrowseSetting = imageBrowseSetting;
    this.showHidenFile = showHidenFile;
    this.showRecycleBin = showRecycleBin;
    this.viewerBackgroundSetting = viewerBackgroundSetting;
  }

  /**
   * Implementations store vm in mVm so that getVm sees it, then schedule a rebind. Null is
   * accepted.
   */
  public abstract void setVm(@Nullable SettingViewerFragment.ViewSettingVm vm);

  @Nullable
  public SettingViewerFragment.ViewSettingVm getVm() {
    return mVm;
  }

  @NonNull
  public static SettingDisplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingDisplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false the inflated view is not added to root, and root only supplies
    // layout parameters.
    return ViewDataBinding.<SettingDisplayBinding>inflateInternal(inflater, R.layout.setting_display, root, attachToRoot, component);
  }

  @NonNull
  public static SettingDisplayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingDisplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the view is detached and gets no layout parameters from a
    // container.
    return ViewDataBinding.<SettingDisplayBinding>inflateInternal(inflater, R.layout.setting_display, null, false, component);
  }

  public static SettingDisplayBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SettingDisplayBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated setting_display layout, because the binding is
    // built for that layout id.
    return (SettingDisplayBinding)bind(component, view, R.layout.setting_display);
  }
}
