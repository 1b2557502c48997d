/*
 * Declares the binding type for the connect_method_fragment layout, holding an EditDeviceViewModel
 * variable and the included connection-switch binding. Every static inflate and bind overload ends
 * in ViewDataBinding, and the shorter forms pass the default component. The concrete subclass
 * supplies setEditNasVm.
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
import com.zendavel.qfile.ui.login.editserver.EditDeviceViewModel;

public abstract class ConnectMethodFragmentBinding extends ViewDataBinding {
  @NonNull
  public final UserPreferLoginMethodSwitchBinding includeConnectionSwitch;

  @Bindable
  protected EditDeviceViewModel mEditNasVm;

  protected ConnectMethodFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      UserPreferLoginMethodSwitchBinding includeConnectionSwitch) {
    super(_bindingComponent, _root, _localFieldCount);
    this.includeConnectionSwitch = includeConnectionSwitch;
  }

  /**
   * Implementations store the view model and schedule a rebind of the views that use it.
   */
  public abstract void setEditNasVm(@Nullable EditDeviceViewModel editNasVm);

  @Nullable
  public EditDeviceViewModel getEditNasVm() {
    return mEditNasVm;
  }

  @NonNull
  public static ConnectMethodFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ConnectMethodFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ConnectMethodFragmentBinding>inflateInternal(inflater, R.layout.connect_method_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static ConnectMethodFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ConnectMethodFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the layout is inflated without being attached
    // anywhere.
    return ViewDataBinding.<ConnectMethodFragmentBinding>inflateInternal(inflater, R.layout.connect_method_fragment, null, false, component);
  }

  public static ConnectMethodFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ConnectMethodFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up or creates the binding for a view already inflated from connect_method_fragment.
    return (ConnectMethodFragmentBinding)bind(component, view, R.layout.connect_method_fragment);
  }
}
