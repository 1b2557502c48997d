/*
 * Declares the views and view model slot of the customer_portal_root layout, together with the
 * static entry points that inflate or bind it. Each factory ends in the library's inflateInternal
 * or bind with R.layout.customer_portal_root, and the result is cast to this type. The constructor
 * only stores the mapped views it is given.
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

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.contact_support2.CustomerPortalFragment;

public abstract class CustomerPortalRootBinding extends ViewDataBinding {
  @NonNull
  public final TextInputEditText etDescription;

  @NonNull
  public final TextInputEditText etEmail;

  @NonNull
  public final SettingBaseItemBinding modelGroup;

  @NonNull
  public final SettingBaseItemBinding regionGroup;

  @NonNull
  public final Base1lineItemBinding systemInfo;

  @NonNull
  public final Base1lineItemBinding systemLog;

  @NonNull
  public final TextInputLayout tiEmail;

  @NonNull
  public final SettingBaseItemBinding timezoneGroup;

  @NonNull
  public final TextView tvTitleDeviceInfo;

  @NonNull
  public final TextView tvTitleOtherInfo;

  @Bindable
  protected CustomerPortalFragment.CustomerPortalViewModel mVm;

  /**
   * _localFieldCount is passed straight to ViewDataBinding, where it sizes the table of observed
   * local fields.
   */
  protected CustomerPortalRootBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextInputEditText etDescription, TextInputEditText etEmail, SettingBaseItemBinding modelGroup,
      SettingBaseItemBinding regionGroup, Base1lineItemBinding systemInfo,
      Base1lineItemBinding systemLog, TextInputLayout tiEmail, SettingBaseItemBinding timezoneGroup,
      TextView tvTitleDeviceInfo, TextView tvTitleOtherInfo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etDescription = etDescription;
    this.etEmail = etEmail;
    this.modelGroup = modelGroup;
    this.regionGroup = regionGroup;
    this.systemInfo = systemInfo;
    this.systemLog = systemLog;
    this.tiEmail = tiEmail;
    this.timezoneGroup = timezoneGroup;
    this.tvTitleDeviceInfo = tvTitleDeviceInfo;
    this.tvTitleOtherInfo = tvTitleOtherInfo;
  }

  /**
   * The concrete binding supplies this setter. getVm only returns mVm, which is null until a view
   * model has been stored.
   */
  public abstract void setVm(@Nullable CustomerPortalFragment.CustomerPortalViewModel vm);

  @Nullable
  public CustomerPortalFragment.CustomerPortalViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static CustomerPortalRootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The non-deprecated overloads pass the default component from DataBindingUtil, so callers
    // need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CustomerPortalRootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates customer_portal_root under root, attaching it only when attachToRoot is true.
    return ViewDataBinding.<CustomerPortalRootBinding>inflateInternal(inflater, R.layout.customer_portal_root, root, attachToRoot, component);
  }

  @NonNull
  public static CustomerPortalRootBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CustomerPortalRootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the view is returned unattached and without parent layout params.
    return ViewDataBinding.<CustomerPortalRootBinding>inflateInternal(inflater, R.layout.customer_portal_root, null, false, component);
  }

  public static CustomerPortalRootBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CustomerPortalRootBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an already inflated view. The cast holds because the customer_portal_root layout id is
    // passed along.
    return (CustomerPortalRootBinding)bind(component, view, R.layout.customer_portal_root);
  }
}
