/*
 * Gives typed access to the port settings screen: an included connection-method switch binding and
 * text views for the LAN and WAN ports. It holds four bindable values: a port controller, a flag
 * for showing the connection choice, the switch handler and the current method name. Each has an
 * abstract setter for a subclass to implement and a getter that returns the stored field. Static
 * inflate and bind overloads create or attach the binding for port_setting_fragment, falling back
 * to DataBindingUtil.getDefaultComponent() when no component is given.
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
import com.zendavel.qfile.ui.viewmodels.AutoPortCtrl;

public abstract class PortSettingFragmentBinding extends ViewDataBinding {
  /**
   * A nested binding, so the switch views are reached through its own fields.
   */
  @NonNull
  public final UserPreferLoginMethodSwitchBinding includeConnectionSwitch;

  @NonNull
  public final TextView tvLanPort;

  @NonNull
  public final TextView tvWanPort;

  @Bindable
  protected AutoPortCtrl mAutoPortCtrl;

  /**
   * A boxed Boolean, so it can be null as well as true or false; code that reads it through
   * getShowSelectConnection must handle null before unboxing.
   */
  @Bindable
  protected Boolean mShowSelectConnection;

  @Bindable
  protected SwitchHandler mConnectionSwitchHandler;

  @Bindable
  protected String mCurrentConnectionMethod;

  protected PortSettingFragmentBinding(@NonNull Object _bindingComponent, @NonNull View _root,
      int _localFieldCount, UserPreferLoginMethodSwitchBinding includeConnectionSwitch,
      TextView tvLanPort, TextView tvWanPort) {
    super(_bindingComponent, _root, _localFieldCount);
    this.includeConnectionSwitch = includeConnectionSwitch;
    this.tvLanPort = tvLanPort;
    this.tvWanPort = tvWanPort;
  }

  /**
   * Abstract, so the subclass decides how a new controller reaches the views; getAutoPortCtrl
   * returns whatever that implementation stored.
   */
  public abstract void setAutoPortCtrl(@Nullable AutoPortCtrl autoPortCtrl);

  @Nullable
  public AutoPortCtrl getAutoPortCtrl() {
    return mAutoPortCtrl;
  }

  public abstract void setShowSelectConnection(@Nullable Boolean showSelectConnection);

  @Nullable
  public Boolean getShowSelectConnection() {
    // Returns null until a value has been set, not false.
    return mShowSelectConnection;
  }

  public abstract void setConnectionSwitchHandler(@Nullable SwitchHandler connectionSwitchHandler);

  @Nullable
  public SwitchHandler getConnectionSwitchHandler() {
    return mConnectionSwitchHandler;
  }

  public abstract void setCurrentConnectionMethod(@Nullable String currentConnectionMethod);

  @Nullable
  public String getCurrentConnectionMethod() {
    return mCurrentConnectionMethod;
  }

  @NonNull
  public static PortSettingFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static PortSettingFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Attaches the inflated screen to root only when attachToRoot is true.
    return ViewDataBinding.<PortSettingFragmentBinding>inflateInternal(inflater, R.layout.port_setting_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static PortSettingFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static PortSettingFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the view comes back detached and without parent layout
    // parameters.
    return ViewDataBinding.<PortSettingFragmentBinding>inflateInternal(inflater, R.layout.port_setting_fragment, null, false, component);
  }

  public static PortSettingFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   * @deprecated Use {@link #bind(View)}
   */
  @Deprecated
  public static PortSettingFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from port_setting_fragment.
    return (PortSettingFragmentBinding)bind(component, view, R.layout.port_setting_fragment);
  }
}
