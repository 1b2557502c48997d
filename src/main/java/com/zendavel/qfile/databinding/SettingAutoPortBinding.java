/*
 * Declares the binding for a port settings layout with two text views, tvLanPort and tvWanPort,
 * and seven bindable variables. These are an enable flag, the switch text and handler, and a
 * display string plus click handler for each of the internal and external ports. Setters are
 * abstract and the getters return the protected fields. The static inflate and bind factories all
 * target R.layout.setting_auto_port and default the component to
 * DataBindingUtil.getDefaultComponent().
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
import com.zendavel.qfile.ui.databind.ClickHandler;
import com.zendavel.qfile.ui.databind.SwitchHandler;

public abstract class SettingAutoPortBinding extends ViewDataBinding {
  /**
   * Views from the layout, assigned once in the constructor and never reassigned.
   */
  @NonNull
  public final TextView tvLanPort;

  @NonNull
  public final TextView tvWanPort;

  /**
   * A boxed Boolean, so null is an unset state distinct from false.
   */
  @Bindable
  protected Boolean mIsEnable;

  @Bindable
  protected String mSwitchText;

  @Bindable
  protected SwitchHandler mSwitchHandler;

  /**
   * Each port pairs a display string with its own ClickHandler; the external port repeats this
   * pattern below.
   */
  @Bindable
  protected String mInternalPortString;

  @Bindable
  protected ClickHandler mInternalPortClickHandler;

  @Bindable
  protected String mExternalPortString;

  @Bindable
  protected ClickHandler mExternalPortClickHandler;

  protected SettingAutoPortBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvLanPort, TextView tvWanPort) {
    // _localFieldCount is the number of observable fields the concrete subclass tracks.
    super(_bindingComponent, _root, _localFieldCount);
    this.tvLanPort = tvLanPort;
    this.tvWanPort = tvWanPort;
  }

  public abstract void setIsEnable(@Nullable Boolean isEnable);

  @Nullable
  public Boolean getIsEnable() {
    return mIsEnable;
  }

  public abstract void setSwitchText(@Nullable String switchText);

  @Nullable
  public String getSwitchText() {
    return mSwitchText;
  }

  public abstract void setSwitchHandler(@Nullable SwitchHandler switchHandler);

  @Nullable
  public SwitchHandler getSwitchHandler() {
    return mSwitchHandler;
  }

  public abstract void setInternalPortString(@Nullable String internalPortString);

  @Nullable
  public String getInternalPortString() {
    return mInternalPortString;
  }

  public abstract void setInternalPortClickHandler(
      @Nullable ClickHandler internalPortClickHandler);

  @Nullable
  public ClickHandler getInternalPortClickHandler() {
    return mInternalPortClickHandler;
  }

  public abstract void setExternalPortString(@Nullable String externalPortString);

  @Nullable
  public String getExternalPortString() {
    return mExternalPortString;
  }

  public abstract void setExternalPortClickHandler(
      @Nullable ClickHandler externalPortClickHandler);

  @Nullable
  public ClickHandler getExternalPortClickHandler() {
    return mExternalPortClickHandler;
  }

  @NonNull
  public static SettingAutoPortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot follows LayoutInflater: when true, the inflated view is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingAutoPortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The component is typed Object and is passed on unchanged to inflateInternal along with this
    // layout id.
    return ViewDataBinding.<SettingAutoPortBinding>inflateInternal(inflater, R.layout.setting_auto_port, root, attachToRoot, component);
  }

  @NonNull
  public static SettingAutoPortBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingAutoPortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent and attachToRoot false, so the returned binding's root view is detached.
    return ViewDataBinding.<SettingAutoPortBinding>inflateInternal(inflater, R.layout.setting_auto_port, null, false, component);
  }

  @NonNull
  public static SettingAutoPortBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingAutoPortBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view belongs to a setting_auto_port layout.
    return (SettingAutoPortBinding)bind(component, view, R.layout.setting_auto_port);
  }
}
