/*
 * Declares the binding type for the security and privacy settings screen. It holds four included
 * SettingBaseItemBinding rows and two view models, GeneralSettingVm and PasscodeVm. The static
 * inflate and bind methods resolve R.layout.setting_secutity_and_privacy through ViewDataBinding
 * and DataBindingUtil. The overloads without a component pass the default component to the
 * deprecated ones. The view model setters are abstract so that a subclass can do the dirty
 * tracking, while the getters simply return the stored fields.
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

public abstract class SettingSecutityAndPrivacyBinding extends ViewDataBinding {
  /**
   * These are the included rows. Each is assigned once in the constructor and never reassigned.
   */
  public final SettingBaseItemBinding aiTermsSetting;

  public final SettingBaseItemBinding passcodeSetting;

  public final SettingBaseItemBinding privacySetting;

  public final SettingBaseItemBinding regionSetting;

  /**
   * Holds the general settings view model; only the subclass's setVm writes it.
   */
  @Bindable
  protected SettingSecurityAndPrivacyFragment.GeneralSettingVm mVm;

  @Bindable
  protected SettingPasscodeFragment.PasscodeVm mPasscodeVm;

  /**
   * _localFieldCount tells the base class how many observed fields the subclass tracks.
   */
  protected SettingSecutityAndPrivacyBinding(Object _bindingComponent, View _root,
      int _localFieldCount, SettingBaseItemBinding aiTermsSetting,
      SettingBaseItemBinding passcodeSetting, SettingBaseItemBinding privacySetting,
      SettingBaseItemBinding regionSetting) {
    super(_bindingComponent, _root, _localFieldCount);
    this.aiTermsSetting = aiTermsSetting;
    this.passcodeSetting = passcodeSetting;
    this.privacySetting = privacySetting;
    this.regionSetting = regionSetting;
  }

  /**
   * An implementation must store vm and schedule a rebind so the rows pick up the new handlers and
   * strings.
   */
  public abstract void setVm(
      @Nullable SettingSecurityAndPrivacyFragment.GeneralSettingVm vm);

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
   * The attachToRoot flag decides whether the inflated view is added to root right away or only
   * uses root for layout parameters.
   */
  @NonNull
  public static SettingSecutityAndPrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingSecutityAndPrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SettingSecutityAndPrivacyBinding>inflateInternal(inflater, R.layout.setting_secutity_and_privacy, root, attachToRoot, component);
  }

  @NonNull
  public static SettingSecutityAndPrivacyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingSecutityAndPrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Because the parent is null and attachToRoot is false here, the caller must add getRoot() to
    // a container itself.
    return ViewDataBinding.<SettingSecutityAndPrivacyBinding>inflateInternal(inflater, R.layout.setting_secutity_and_privacy, null, false, component);
  }

  /**
   * The view must be the root of this layout, since the result is cast to this type.
   */
  public static SettingSecutityAndPrivacyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SettingSecutityAndPrivacyBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The lookup is keyed by R.layout.setting_secutity_and_privacy, so a view inflated from
    // another layout will not produce this binding.
    return (SettingSecutityAndPrivacyBinding)bind(component, view, R.layout.setting_secutity_and_privacy);
  }
}
