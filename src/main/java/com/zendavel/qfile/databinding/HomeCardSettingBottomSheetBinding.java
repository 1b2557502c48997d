/*
 * Declares the binding for the home card settings bottom sheet: two included switch-item bindings,
 * one for recording recent activities and one for recent files, plus a bindable view model of type
 * HomeCardSettingVm. The view model is read through getVm and replaced through the abstract setVm.
 * Static factories inflate R.layout.home_card_setting_bottom_sheet or bind an existing view of it,
 * and the overloads without a component pass the default component on.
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
import com.zendavel.qfile.ui.main.home.HomeCardSettingBottomSheetDialog;

public abstract class HomeCardSettingBottomSheetBinding extends ViewDataBinding {
  /**
   * Each included layout has its own BaseSwitchItemBinding, so its views are reached through that
   * object rather than directly on this one.
   */
  @NonNull
  public final BaseSwitchItemBinding settingRecordRecentActivities;

  @NonNull
  public final BaseSwitchItemBinding settingRecordRecentFiles;

  @Bindable
  protected HomeCardSettingBottomSheetDialog.HomeCardSettingVm mVm;

  protected HomeCardSettingBottomSheetBinding(Object _bindingComponent, View _root,
      int _localFieldCount, BaseSwitchItemBinding settingRecordRecentActivities,
      BaseSwitchItemBinding settingRecordRecentFiles) {
    // The local field count passed in tells the base class how many observable fields this binding
    // tracks.
    super(_bindingComponent, _root, _localFieldCount);
    this.settingRecordRecentActivities = settingRecordRecentActivities;
    this.settingRecordRecentFiles = settingRecordRecentFiles;
  }

  public HomeCardSettingBottomSheetDialog.HomeCardSettingVm getVm() {
    return mVm;
  }

  /**
   * The implementing subclass decides how a new view model reaches the switch items; null is
   * accepted.
   */
  public abstract void setVm(@Nullable HomeCardSettingBottomSheetDialog.HomeCardSettingVm vm);

  @NonNull
  public static HomeCardSettingBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HomeCardSettingBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<HomeCardSettingBottomSheetBinding>inflateInternal(inflater, R.layout.home_card_setting_bottom_sheet, root, attachToRoot, component);
  }

  @NonNull
  public static HomeCardSettingBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HomeCardSettingBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The inflater-only form inflates the layout detached, with no parent and attachToRoot false.
    return ViewDataBinding.<HomeCardSettingBottomSheetBinding>inflateInternal(inflater, R.layout.home_card_setting_bottom_sheet, null, false, component);
  }

  public static HomeCardSettingBottomSheetBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HomeCardSettingBottomSheetBinding bind(@NonNull View view,
      @Nullable Object component) {
    // This looks up the binding for an already inflated view under this layout's id and casts it
    // to this type.
    return (HomeCardSettingBottomSheetBinding)bind(component, view, R.layout.home_card_setting_bottom_sheet);
  }
}
