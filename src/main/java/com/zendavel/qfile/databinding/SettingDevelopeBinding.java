/*
 * Declares the typed binding for the setting_develope layout. It exposes two nested layout
 * bindings, a plain view for extra developer options and one bindable model of type
 * SettingDevelopFragment.DevelopSettingModel. The inflate and bind factories all go through
 * ViewDataBinding with that layout id, and the subclass that implements setVm decides how the
 * model reaches the views.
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
import com.zendavel.qfile.ui.main.menu.settings.develop.SettingDevelopFragment;

public abstract class SettingDevelopeBinding extends ViewDataBinding {
  /**
   * bottomBtn and userInfoDiagnoseRecordSwitch are bindings of included layouts, so their own
   * views and variables are reached through them, not through this class.
   */
  @NonNull
  public final BaseBottomBtnBinding bottomBtn;

  @NonNull
  public final View layoutExtraDeveloperOption;

  @NonNull
  public final SettingBaseTwoLineSwitchBinding userInfoDiagnoseRecordSwitch;

  /**
   * The last model passed to setVm, returned unchanged by getVm; it is null before any model is
   * set.
   */
  @Bindable
  protected SettingDevelopFragment.DevelopSettingModel mVm;

  protected SettingDevelopeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BaseBottomBtnBinding bottomBtn, View layoutExtraDeveloperOption,
      SettingBaseTwoLineSwitchBinding userInfoDiagnoseRecordSwitch) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomBtn = bottomBtn;
    this.layoutExtraDeveloperOption = layoutExtraDeveloperOption;
    this.userInfoDiagnoseRecordSwitch = userInfoDiagnoseRecordSwitch;
  }

  public abstract void setVm(@Nullable SettingDevelopFragment.DevelopSettingModel vm);

  public SettingDevelopFragment.DevelopSettingModel getVm() {
    return mVm;
  }

  /**
   * Inflates without a parent or attachment, so the caller must place the root view in a
   * hierarchy.
   */
  @NonNull
  public static SettingDevelopeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingDevelopeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SettingDevelopeBinding>inflateInternal(inflater, R.layout.setting_develope, null, false, component);
  }

  /**
   * With attachToRoot true the root is added to root; with false, root only supplies layout
   * parameters.
   */
  @NonNull
  public static SettingDevelopeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingDevelopeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SettingDevelopeBinding>inflateInternal(inflater, R.layout.setting_develope, root, attachToRoot, component);
  }

  @NonNull
  public static SettingDevelopeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingDevelopeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view having been inflated from setting_develope.
    return (SettingDevelopeBinding)bind(component, view, R.layout.setting_develope);
  }
}
