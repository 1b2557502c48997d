/*
 * Declares the typed binding for the setting_preferences layout. It exposes seven child bindings
 * of four item types as final fields, and a PreferencesVm as its bindable variable. Every inflate
 * and bind overload goes through ViewDataBinding with the setting_preferences resource, using the
 * default binding component when none is passed. A subclass implements setVm and the update pass.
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
import com.zendavel.qfile.ui.main.menu.settings.preferences.SettingPreferenceFragment;

public abstract class SettingPreferencesBinding extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final SettingAiAssistantToggleBinding aiAssistantSetting;

  @NonNull
  public final BaseSwitchItemBinding alwayShow360Button;

  @NonNull
  public final SettingBaseTwoLineSwitchBinding imageBrowseSetting;

  @NonNull
  public final BaseSwitchItemBinding showHidenFile;

  @NonNull
  public final BaseSwitchItemBinding showRecycleBin;

  @NonNull
  public final SettingBaseItemBinding themeSetting;

  @NonNull
  public final SettingBaseItemBinding viewerBackgroundSetting;

  /**
   * Null until a subclass's setVm stores a view model, so getVm may return null.
   */
  @Bindable
  protected SettingPreferenceFragment.PreferencesVm mVm;

  /**
   * Each child binding is assigned once from views the subclass has already mapped, and
   * _localFieldCount sizes the observed-field tracking in ViewDataBinding.
   */
  protected SettingPreferencesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SettingAiAssistantToggleBinding aiAssistantSetting,
      BaseSwitchItemBinding alwayShow360Button,
      SettingBaseTwoLineSwitchBinding imageBrowseSetting,
      BaseSwitchItemBinding showHidenFile, BaseSwitchItemBinding showRecycleBin,
      SettingBaseItemBinding themeSetting, SettingBaseItemBinding viewerBackgroundSetting) {
    super(_bindingComponent, _root, _localFieldCount);
    this.aiAssistantSetting = aiAssistantSetting;
    this.alwayShow360Button = alwayShow360Button;
    this.imageBrowseSetting = imageBrowseSetting;
    this.showHidenFile = showHidenFile;
    this.showRecycleBin = showRecycleBin;
    this.themeSetting = themeSetting;
    this.viewerBackgroundSetting = viewerBackgroundSetting;
  }

  /**
   * Subclasses implement this; getVm only returns whatever mVm holds.
   */
  public abstract void setVm(@Nullable SettingPreferenceFragment.PreferencesVm Vm);

  @Nullable
  public SettingPreferenceFragment.PreferencesVm getVm() {
    return mVm;
  }

  /**
   * Uses the default binding component; when attachToRoot is false the inflated root is not added
   * to root.
   */
  @NonNull
  public static SettingPreferencesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, @NonNull boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingPreferencesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, @NonNull boolean attachToRoot,
      @Nullable Object component) {
    // Inflates setting_preferences and returns its binding, using component as the binding
    // component.
    return ViewDataBinding.<SettingPreferencesBinding>inflateInternal(inflater, R.layout.setting_preferences, root, attachToRoot, component);
  }

  /**
   * With no parent, this ends in a null root and attachToRoot false, so the returned root view is
   * detached.
   */
  @NonNull
  public static SettingPreferencesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingPreferencesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SettingPreferencesBinding>inflateInternal(inflater, R.layout.setting_preferences, null, false, component);
  }

  /**
   * Looks the view up by the setting_preferences layout id with the default component.
   */
  public static SettingPreferencesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SettingPreferencesBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast only holds for a view inflated from setting_preferences, since bind maps the view
    // by that resource id.
    return (SettingPreferencesBinding)bind(component, view, R.layout.setting_preferences);
  }
}
