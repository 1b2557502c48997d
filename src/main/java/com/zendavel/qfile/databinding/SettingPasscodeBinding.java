/*
 * Declares the typed binding for the setting_passcode layout. It holds the layout's views and
 * included item bindings as final fields, and the passcode view model as its one bindable
 * variable. Every static inflate and bind method routes to ViewDataBinding with this layout
 * resource, and passes the default binding component when none is given. The concrete subclass
 * supplies setVm and the update logic, so callers inflate or bind here and then set the view
 * model.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.main.menu.settings.general.passcode.SettingPasscodeFragment;

public abstract class SettingPasscodeBinding extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final SettingBaseItemBinding changePasscode;

  @NonNull
  public final BaseSwitchItemBinding fingerPrintEnableSwitch;

  @NonNull
  public final Guideline guideline4;

  @NonNull
  public final Guideline guideline5;

  @NonNull
  public final ImageView ivPasscode;

  @NonNull
  public final BaseSwitchItemBinding passcodeEnableSwitch;

  /**
   * Written only by the subclass's setVm, so it stays null until a view model is set, and getVm
   * can return null.
   */
  @Bindable
  protected SettingPasscodeFragment.PasscodeVm mVm;

  /**
   * Each field is assigned once from views the subclass has already located, and _localFieldCount
   * tells ViewDataBinding how many observed local fields to track.
   */
  protected SettingPasscodeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SettingBaseItemBinding changePasscode, BaseSwitchItemBinding fingerPrintEnableSwitch,
      Guideline guideline4, Guideline guideline5, ImageView ivPasscode,
      BaseSwitchItemBinding passcodeEnableSwitch) {
    super(_bindingComponent, _root, _localFieldCount);
    this.changePasscode = changePasscode;
    this.fingerPrintEnableSwitch = fingerPrintEnableSwitch;
    this.guideline4 = guideline4;
    this.guideline5 = guideline5;
    this.ivPasscode = ivPasscode;
    this.passcodeEnableSwitch = passcodeEnableSwitch;
  }

  /**
   * Subclasses must store the value where getVm can read it and schedule a rebind.
   */
  public abstract void setVm(@Nullable SettingPasscodeFragment.PasscodeVm Vm);

  @Nullable
  public SettingPasscodeFragment.PasscodeVm getVm() {
    return mVm;
  }

  /**
   * Uses the default binding component; when attachToRoot is false the inflated root is not added
   * to root.
   */
  @NonNull
  public static SettingPasscodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, @NonNull boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingPasscodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, @NonNull boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<SettingPasscodeBinding>inflateInternal(inflater, R.layout.setting_passcode, root, attachToRoot, component);
  }

  @NonNull
  public static SettingPasscodeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent given, this ends in a null root and attachToRoot false, so the returned root
    // view is detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingPasscodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SettingPasscodeBinding>inflateInternal(inflater, R.layout.setting_passcode, null, false, component);
  }

  /**
   * Looks the view up by the setting_passcode layout id with the default component.
   */
  public static SettingPasscodeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SettingPasscodeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast only holds for a view inflated from setting_passcode, since bind maps the view by
    // that resource id.
    return (SettingPasscodeBinding)bind(component, view, R.layout.setting_passcode);
  }
}
