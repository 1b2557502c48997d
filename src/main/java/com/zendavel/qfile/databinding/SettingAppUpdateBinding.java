package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.information.AppUpdateFragment;

/**
 * Base type for the setting_app_update layout. It exposes the three included rows and the bound
 * AppUpdateModel.
 */
public abstract class SettingAppUpdateBinding extends ViewDataBinding {
  @Bindable
  protected AppUpdateFragment.AppUpdateModel mVm;

  public final Base1lineItemBinding appUpdate;

  public final Base1lineItemBinding showChangeLog;

  public final BaseSwitchItemBinding switchAutoCheckUpdate;

  protected SettingAppUpdateBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Base1lineItemBinding appUpdate, Base1lineItemBinding showChangeLog,
      BaseSwitchItemBinding switchAutoCheckUpdate) {
    // _localFieldCount is the number of observed fields the subclass tracks; the implementation
    // passes 3, one per included row.
    super(_bindingComponent, _root, _localFieldCount);
    this.appUpdate = appUpdate;
    this.showChangeLog = showChangeLog;
    this.switchAutoCheckUpdate = switchAutoCheckUpdate;
  }

  public abstract void setVm(@Nullable AppUpdateFragment.AppUpdateModel vm);

  @Nullable
  public AppUpdateFragment.AppUpdateModel getVm() {
    return mVm;
  }

  @NonNull
  public static SettingAppUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of 
   * type DataBindingComponent to avoid cyclic dependencies in Application class. 
   * App can use this method to pass DataBindingComponent instance to inflate.
   * 
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}.
   */
  @Deprecated
  @NonNull
  @CallSuper
  public static SettingAppUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and the view is not added to
    // it.
    return ViewDataBinding.<SettingAppUpdateBinding>inflateInternal(inflater, R.layout.setting_app_update, root, attachToRoot, component);
  }

  @NonNull
  public static SettingAppUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of 
   * type DataBindingComponent to avoid cyclic dependencies in Application class. 
   * App can use this method to pass DataBindingComponent instance to inflate.
   * 
   * @deprecated use {@link #inflate(LayoutInflater)}.
   */
  @Deprecated
  @NonNull
  @CallSuper
  public static SettingAppUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the inflated view is not attached and gets no parent-derived layout
    // parameters.
    return ViewDataBinding.<SettingAppUpdateBinding>inflateInternal(inflater, R.layout.setting_app_update, null, false, component);
  }

  public static SettingAppUpdateBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of 
   * type DataBindingComponent to avoid cyclic dependencies in Application class. 
   * App can use this method to pass DataBindingComponent instance to bind.
   * 
   * @deprecated use {@link #bind(View)}.
   */
  @Deprecated
  public static SettingAppUpdateBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated setting_app_update layout for this cast to hold.
    return (SettingAppUpdateBinding)bind(component, view, R.layout.setting_app_update);
  }
}
