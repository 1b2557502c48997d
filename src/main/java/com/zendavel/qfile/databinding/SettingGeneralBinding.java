/*
 * Provides the data binding for the setting_general layout. It exposes four included setting-item
 * bindings as final fields and holds two view-model variables, whose setters a subclass must
 * implement so that assigning a variable schedules a rebind. The static inflate overloads inflate
 * that layout and return its binding, and bind wraps a view that is already inflated. The
 * overloads that take no component pass DataBindingUtil's default component to the overloads that
 * do.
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
import com.zendavel.qfile.ui.main.menu.settings.general.SettingSecurityAndPrivacyFragment;
import com.zendavel.qfile.ui.main.menu.settings.general.passcode.SettingPasscodeFragment;

public abstract class SettingGeneralBinding extends ViewDataBinding {
  @NonNull
  public final SettingBaseItemWithActionHintBinding cacheSetting;

  @NonNull
  public final SettingBaseItemBinding passcodeSetting;

  @NonNull
  public final SettingBaseItemBinding privacySetting;

  @NonNull
  public final SettingBaseItemBinding regionSetting;

  /**
   * getVm returns this field directly, so the only way to change it is the subclass's setVm, which
   * also marks the binding dirty.
   */
  @Bindable
  protected SettingSecurityAndPrivacyFragment.GeneralSettingVm mVm;

  /**
   * Like mVm, this is read back unchanged by getPasscodeVm and is assigned only through the
   * subclass's setPasscodeVm.
   */
  @Bindable
  protected SettingPasscodeFragment.PasscodeVm mPasscodeVm;

  /**
   * Stores the included bindings in the order the subclass passes them. _localFieldCount goes to
   * ViewDataBinding and sizes the table of observable local fields the subclass tracks by index.
   */
  protected SettingGeneralBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SettingBaseItemWithActionHintBinding cacheSetting, SettingBaseItemBinding passcodeSetting,
      SettingBaseItemBinding privacySetting, SettingBaseItemBinding regionSetting) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cacheSetting = cacheSetting;
    this.passcodeSetting = passcodeSetting;
    this.privacySetting = privacySetting;
    this.regionSetting = regionSetting;
  }

  public abstract void setVm(@Nullable SettingSecurityAndPrivacyFragment.GeneralSettingVm vm);

  @Nullable
  public SettingSecurityAndPrivacyFragment.GeneralSettingVm getVm() {
    return mVm;
  }

  public abstract void setPasscodeVm(@Nullable SettingPasscodeFragment.PasscodeVm passcodeVm);

  @Nullable
  public SettingPasscodeFragment.PasscodeVm getPasscodeVm() {
    return mPasscodeVm;
  }

  /**
   * attachToRoot follows LayoutInflater: when it is false, root only supplies layout params and
   * the caller must add the returned view itself.
   */
  @NonNull
  public static SettingGeneralBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SettingGeneralBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate path ends here with the setting_general layout id, so any overload yields a
    // binding for that same layout.
    return ViewDataBinding.<SettingGeneralBinding>inflateInternal(inflater, R.layout.setting_general, root, attachToRoot, component);
  }

  @NonNull
  public static SettingGeneralBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent layout params until the caller adds it
    // to a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SettingGeneralBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SettingGeneralBinding>inflateInternal(inflater, R.layout.setting_general, null, false, component);
  }

  public static SettingGeneralBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SettingGeneralBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the setting_general layout id resolving to this binding type; view must
    // be the root of that layout.
    return (SettingGeneralBinding)bind(component, view, R.layout.setting_general);
  }
}
