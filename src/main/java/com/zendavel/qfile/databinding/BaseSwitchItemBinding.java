/*
 * Declares the data-binding contract for the base_switch_item layout. It holds the inflated
 * SwitchCompat and three bindable values: an enable flag, a label and a SwitchHandler. Their
 * setters are left to a subclass, which stores each value and schedules a rebind. The static
 * inflate and bind methods create or attach an instance, and each overload without a component
 * argument passes DataBindingUtil's default component.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.databind.SwitchHandler;

public abstract class BaseSwitchItemBinding extends ViewDataBinding {
  @NonNull
  public final SwitchCompat baseSwitch;

  /**
   * Getters return these fields as last set, so they stay null until the matching setter runs.
   */
  @Bindable
  protected Boolean mIsEnable;

  @Bindable
  protected String mSwitchText;

  @Bindable
  protected SwitchHandler mSwitchHandler;

  protected BaseSwitchItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SwitchCompat baseSwitch) {
    super(_bindingComponent, _root, _localFieldCount);
    this.baseSwitch = baseSwitch;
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

  @NonNull
  public static BaseSwitchItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated view is added to root. With a null root and false it
    // comes back detached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BaseSwitchItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates base_switch_item and returns the binding mapped to that layout,
    // typed as this abstract class.
    return ViewDataBinding.<BaseSwitchItemBinding>inflateInternal(inflater, R.layout.base_switch_item, root, attachToRoot, component);
  }

  @NonNull
  public static BaseSwitchItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BaseSwitchItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<BaseSwitchItemBinding>inflateInternal(inflater, R.layout.base_switch_item, null, false, component);
  }

  public static BaseSwitchItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BaseSwitchItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects a view inflated from base_switch_item, because the layout id tells the base class
    // which binding to build.
    return (BaseSwitchItemBinding)bind(component, view, R.layout.base_switch_item);
  }
}
