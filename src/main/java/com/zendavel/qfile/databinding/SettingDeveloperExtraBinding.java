/*
 * Declares the binding type for the `setting_developer_extra` layout. It exposes the touch-guard
 * view, the switch row and a bindable `ControlVm`. The static `inflate` and `bind` methods build
 * the concrete binding through the data binding library, and the overloads without a component
 * argument use the default component.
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

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.main.menu.settings.develop.SettingExtraDeveloperOptionFragment;

public abstract class SettingDeveloperExtraBinding extends ViewDataBinding {
  @NonNull
  public final View entryTouchGuard;

  @NonNull
  public final LinearLayout loginPerfLoggingSwitch;

  /**
   * Stored by the subclass's `setViewModel`; `getViewModel` returns it as is, so it is null until
   * one is set.
   */
  @Bindable
  protected SettingExtraDeveloperOptionFragment.ControlVm mViewModel;

  /**
   * `_localFieldCount` tells the base class how many observable fields the subclass tracks.
   */
  protected SettingDeveloperExtraBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View entryTouchGuard, LinearLayout loginPerfLoggingSwitch) {
    super(_bindingComponent, _root, _localFieldCount);
    this.entryTouchGuard = entryTouchGuard;
    this.loginPerfLoggingSwitch = loginPerfLoggingSwitch;
  }

  public abstract void setViewModel(
      @Nullable SettingExtraDeveloperOptionFragment.ControlVm viewModel);

  @Nullable
  public SettingExtraDeveloperOptionFragment.ControlVm getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static SettingDeveloperExtraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument overload, with the library's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SettingDeveloperExtraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates `R.layout.setting_developer_extra` and returns the binding created for it;
    // `attachToRoot` decides whether the view is added to `root`.
    return ViewDataBinding.<SettingDeveloperExtraBinding>inflateInternal(inflater, R.layout.setting_developer_extra, root, attachToRoot, component);
  }

  @NonNull
  public static SettingDeveloperExtraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SettingDeveloperExtraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the root view itself.
    return ViewDataBinding.<SettingDeveloperExtraBinding>inflateInternal(inflater, R.layout.setting_developer_extra, null, false, component);
  }

  public static SettingDeveloperExtraBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SettingDeveloperExtraBinding bind(@NonNull View view, @Nullable Object component) {
    // For a view that is already inflated; the cast assumes the view is the root of this layout.
    return (SettingDeveloperExtraBinding)bind(component, view, R.layout.setting_developer_extra);
  }
}
