/*
 * Holds the views of a system info section: five included setting-item bindings for app version,
 * device, NAS firmware, NAS model and OS version, plus a bottom TextView. It also keeps one
 * bindable view model of type CustomerPortalViewModel. The inflate overloads build
 * R.layout.customer_portal_bae_sysinfo, and bind wraps an inflated view. Overloads without a
 * component pass DataBindingUtil.getDefaultComponent() on. Writing the view model goes through the
 * abstract setVm, and getVm reads the field directly.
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

/**
 * Data binding for R.layout.customer_portal_bae_sysinfo. The subclass implements the variable setters, and the view
 * fields hold the views passed to the constructor.
 */
public abstract class CustomerPortalBaeSysinfoBinding extends ViewDataBinding {
  /**
   * Each of the five items is a nested binding, not a view. Its own fields give the views inside
   * that row.
   */
  @NonNull
  public final com.zendavel.qfile.databinding.SettingBaseItemBinding appVersion;

  @NonNull
  public final com.zendavel.qfile.databinding.SettingBaseItemBinding deviceInfo;

  @NonNull
  public final com.zendavel.qfile.databinding.SettingBaseItemBinding nasFirmware;

  @NonNull
  public final com.zendavel.qfile.databinding.SettingBaseItemBinding nasModel;

  @NonNull
  public final com.zendavel.qfile.databinding.SettingBaseItemBinding osVersion;

  @NonNull
  public final android.widget.TextView tvBottomInfo;

  /**
   * The only bindable value. It reads null until setVm stores one.
   */
  @Bindable
  protected com.zendavel.qfile.ui.contact_support2.CustomerPortalFragment.CustomerPortalViewModel mVm;

  /**
   * The five item bindings and the TextView go into final fields in parameter order.
   * _localFieldCount goes unchanged to ViewDataBinding.
   */
  protected CustomerPortalBaeSysinfoBinding(Object _bindingComponent, View _root, int _localFieldCount, com.zendavel.qfile.databinding.SettingBaseItemBinding appVersion, com.zendavel.qfile.databinding.SettingBaseItemBinding deviceInfo, com.zendavel.qfile.databinding.SettingBaseItemBinding nasFirmware, com.zendavel.qfile.databinding.SettingBaseItemBinding nasModel, com.zendavel.qfile.databinding.SettingBaseItemBinding osVersion, android.widget.TextView tvBottomInfo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appVersion = appVersion;
    this.deviceInfo = deviceInfo;
    this.nasFirmware = nasFirmware;
    this.nasModel = nasModel;
    this.osVersion = osVersion;
    this.tvBottomInfo = tvBottomInfo;
  }

  public abstract void setVm(@Nullable com.zendavel.qfile.ui.contact_support2.CustomerPortalFragment.CustomerPortalViewModel vm);

  @Nullable
  public com.zendavel.qfile.ui.contact_support2.CustomerPortalFragment.CustomerPortalViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static CustomerPortalBaeSysinfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Passes the default component to the deprecated overload, which inflates.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CustomerPortalBaeSysinfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // The layout id is fixed to customer_portal_bae_sysinfo. attachToRoot decides whether the
    // result is added to root.
    return ViewDataBinding.<CustomerPortalBaeSysinfoBinding>inflateInternal(inflater, R.layout.customer_portal_bae_sysinfo, root, attachToRoot, component);
  }

  @NonNull
  public static CustomerPortalBaeSysinfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CustomerPortalBaeSysinfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With no parent, the section is built unattached and without a container's layout params.
    return ViewDataBinding.<CustomerPortalBaeSysinfoBinding>inflateInternal(inflater, R.layout.customer_portal_bae_sysinfo, null, false, component);
  }

  public static CustomerPortalBaeSysinfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CustomerPortalBaeSysinfoBinding bind(@NonNull View view, @Nullable Object component) {
    // Does not inflate. The view should be this layout's root, since the result is cast to this
    // type.
    return (CustomerPortalBaeSysinfoBinding)bind(component, view, R.layout.customer_portal_bae_sysinfo);
  }
}
