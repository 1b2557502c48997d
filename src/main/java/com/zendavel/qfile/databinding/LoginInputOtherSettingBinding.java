/*
 * Exposes the views of the login input other-setting layout, namely two included switch layouts
 * and the LAN and WAN port text views. It also holds five bindable variables: a view model, a
 * show-select-connection flag, the current connection method string and two switch handlers.
 * Setters are abstract, so a subclass must store each value and bring it to the views, while the
 * getters only return the stored field. The static inflate and bind methods create or attach the
 * binding for R.layout.login_input_other_setting and use the default component when none is given.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.databind.SwitchHandler;
import com.zendavel.qfile.ui.login.input.LoginInputFragment;

public abstract class LoginInputOtherSettingBinding extends ViewDataBinding {
  /**
   * Binding of an included layout, reached through its own fields and variables rather than as a
   * plain view.
   */
  @NonNull
  public final SettingBaseTwoLineSwitchSmallTitleBinding includeAutoDetectBestConnectionSwitch;

  @NonNull
  public final UserPreferLoginMethodSwitchBinding includeConnectionSwitch;

  @NonNull
  public final TextView tvLanPort;

  @NonNull
  public final TextView tvWanPort;

  @Bindable
  protected LoginInputFragment.LoginInputVm mVm;

  /**
   * Boxed and nullable, and it holds null until a caller sets it.
   */
  @Bindable
  protected Boolean mShowSelectConnection;

  @Bindable
  protected SwitchHandler mConnectionSwitchHandler;

  /**
   * Plain String that holds null until a caller sets it.
   */
  @Bindable
  protected String mCurrentConnectionMethod;

  @Bindable
  protected SwitchHandler mAutoDetectConnectionSwitchHandler;

  /**
   * Takes views already resolved from the inflated hierarchy, and the constructor only stores
   * them.
   */
  protected LoginInputOtherSettingBinding(Object _bindingComponent, View _root,
      int _localFieldCount,
      SettingBaseTwoLineSwitchSmallTitleBinding includeAutoDetectBestConnectionSwitch,
      UserPreferLoginMethodSwitchBinding includeConnectionSwitch, TextView tvLanPort,
      TextView tvWanPort) {
    super(_bindingComponent, _root, _localFieldCount);
    this.includeAutoDetectBestConnectionSwitch = includeAutoDetectBestConnectionSwitch;
    this.includeConnectionSwitch = includeConnectionSwitch;
    this.tvLanPort = tvLanPort;
    this.tvWanPort = tvWanPort;
  }

  /**
   * Abstract, so the subclass decides how a new value reaches the views, while this class keeps
   * only the field the getter returns.
   */
  public abstract void setVm(@Nullable LoginInputFragment.LoginInputVm vm);

  @Nullable
  public LoginInputFragment.LoginInputVm getVm() {
    return mVm;
  }

  public abstract void setShowSelectConnection(@Nullable Boolean showSelectConnection);

  @Nullable
  public Boolean getShowSelectConnection() {
    return mShowSelectConnection;
  }

  public abstract void setConnectionSwitchHandler(
      @Nullable SwitchHandler connectionSwitchHandler);

  @Nullable
  public SwitchHandler getConnectionSwitchHandler() {
    return mConnectionSwitchHandler;
  }

  public abstract void setCurrentConnectionMethod(@Nullable String currentConnectionMethod);

  @Nullable
  public String getCurrentConnectionMethod() {
    return mCurrentConnectionMethod;
  }

  public abstract void setAutoDetectConnectionSwitchHandler(
      @Nullable SwitchHandler autoDetectConnectionSwitchHandler);

  @Nullable
  public SwitchHandler getAutoDetectConnectionSwitchHandler() {
    return mAutoDetectConnectionSwitchHandler;
  }

  /**
   * When attachToRoot is false, root only supplies layout parameters for the inflated view.
   */
  @NonNull
  public static LoginInputOtherSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LoginInputOtherSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LoginInputOtherSettingBinding>inflateInternal(inflater, R.layout.login_input_other_setting, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, so the result is detached and gets no layout parameters from a
   * container.
   */
  @NonNull
  public static LoginInputOtherSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LoginInputOtherSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LoginInputOtherSettingBinding>inflateInternal(inflater, R.layout.login_input_other_setting, null, false, component);
  }

  /**
   * Attaches to an existing view inflated from R.layout.login_input_other_setting rather than
   * creating one.
   */
  public static LoginInputOtherSettingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LoginInputOtherSettingBinding bind(@NonNull View view, @Nullable Object component) {
    return (LoginInputOtherSettingBinding)bind(component, view, R.layout.login_input_other_setting);
  }
}
