/*
 * Declares the navigation-header binding. It holds ten view references for the header's container,
 * guidelines, icons and texts, and six bindable values: server name, account, host address and
 * three visibility switches. The constructor stores the views in final fields. Setters are
 * abstract, and the getters read back the protected fields. Instances come from inflate or bind
 * with R.layout.nav_header_main.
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
 * Data binding for R.layout.nav_header_main. The subclass implements the variable setters, and the view
 * fields hold the views passed to the constructor.
 */
public abstract class NavHeaderMainBinding extends ViewDataBinding {
  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout constraintLayout;

  @NonNull
  public final androidx.constraintlayout.widget.Guideline guideline;

  @NonNull
  public final androidx.constraintlayout.widget.Guideline guideline2;

  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView ivError;

  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView ivLogout;

  @NonNull
  public final android.widget.ImageView ivNasIcon;

  @NonNull
  public final android.widget.TextView tvHostUrl;

  @NonNull
  public final android.widget.TextView tvNasName;

  @NonNull
  public final android.widget.TextView tvSwitchNas;

  @NonNull
  public final android.widget.TextView tvUserName;

  @Bindable
  protected String mServerName;

  /**
   * The three flags are boxed Boolean, so null is a third state beside true and false. A caller
   * that unboxes a null getter result gets a NullPointerException.
   */
  @Bindable
  protected Boolean mShowErrorIcon;

  @Bindable
  protected Boolean mShowLogout;

  /**
   * Typed as CharSequence rather than String, so text carrying spans can be stored as is.
   */
  @Bindable
  protected java.lang.CharSequence mHostUrl;

  @Bindable
  protected String mAccount;

  @Bindable
  protected Boolean mShowChangeNas;

  /**
   * Each view argument is assigned once to its final field, and _localFieldCount goes to the base
   * class unchanged.
   */
  protected NavHeaderMainBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.constraintlayout.widget.ConstraintLayout constraintLayout, androidx.constraintlayout.widget.Guideline guideline, androidx.constraintlayout.widget.Guideline guideline2, androidx.appcompat.widget.AppCompatImageView ivError, androidx.appcompat.widget.AppCompatImageView ivLogout, android.widget.ImageView ivNasIcon, android.widget.TextView tvHostUrl, android.widget.TextView tvNasName, android.widget.TextView tvSwitchNas, android.widget.TextView tvUserName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.constraintLayout = constraintLayout;
    this.guideline = guideline;
    this.guideline2 = guideline2;
    this.ivError = ivError;
    this.ivLogout = ivLogout;
    this.ivNasIcon = ivNasIcon;
    this.tvHostUrl = tvHostUrl;
    this.tvNasName = tvNasName;
    this.tvSwitchNas = tvSwitchNas;
    this.tvUserName = tvUserName;
  }

  public abstract void setServerName(@Nullable String serverName);

  @Nullable
  public String getServerName() {
    return mServerName;
  }

  /**
   * Accepts null as well as true and false, matching the boxed field it pairs with.
   */
  public abstract void setShowErrorIcon(@Nullable Boolean showErrorIcon);

  @Nullable
  public Boolean getShowErrorIcon() {
    return mShowErrorIcon;
  }

  public abstract void setShowLogout(@Nullable Boolean showLogout);

  @Nullable
  public Boolean getShowLogout() {
    return mShowLogout;
  }

  public abstract void setHostUrl(@Nullable java.lang.CharSequence hostUrl);

  @Nullable
  public java.lang.CharSequence getHostUrl() {
    return mHostUrl;
  }

  public abstract void setAccount(@Nullable String account);

  @Nullable
  public String getAccount() {
    return mAccount;
  }

  public abstract void setShowChangeNas(@Nullable Boolean showChangeNas);

  @Nullable
  public Boolean getShowChangeNas() {
    return mShowChangeNas;
  }

  @NonNull
  public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // The three-argument form fills in the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.nav_header_main and returns its binding typed as
    // NavHeaderMainBinding.
    return ViewDataBinding.<NavHeaderMainBinding>inflateInternal(inflater, R.layout.nav_header_main, root, attachToRoot, component);
  }

  @NonNull
  public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent and no attaching, so the caller must add the returned root view itself.
    return ViewDataBinding.<NavHeaderMainBinding>inflateInternal(inflater, R.layout.nav_header_main, null, false, component);
  }

  /**
   * Requires a view inflated from nav_header_main. The cast at the end of the next overload fails
   * for a binding of another layout.
   */
  public static NavHeaderMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NavHeaderMainBinding bind(@NonNull View view, @Nullable Object component) {
    return (NavHeaderMainBinding)bind(component, view, R.layout.nav_header_main);
  }
}
