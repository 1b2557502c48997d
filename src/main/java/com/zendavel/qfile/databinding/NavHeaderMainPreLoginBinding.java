/*
 * Gives typed access to the two text views of the pre-login navigation header layout, which has no
 * bound variables. Every inflate and bind overload ends in ViewDataBinding.inflateInternal or bind
 * with the nav_header_main_pre_login layout id. The overloads without a component argument fill
 * one in from DataBindingUtil.getDefaultComponent().
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

public abstract class NavHeaderMainPreLoginBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvHeaderQfile;

  @NonNull
  public final TextView tvSwitchNas;

  /**
   * The class is abstract, so a subclass calls this and hands in the views already resolved from
   * the inflated layout, together with the local field count.
   */
  protected NavHeaderMainPreLoginBinding(@NonNull Object _bindingComponent, @NonNull View _root,
      int _localFieldCount, TextView tvHeaderQfile, TextView tvSwitchNas) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvHeaderQfile = tvHeaderQfile;
    this.tvSwitchNas = tvSwitchNas;
  }

  @NonNull
  public static NavHeaderMainPreLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static NavHeaderMainPreLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the inflated header is added to root as well as returned.
    return ViewDataBinding.<NavHeaderMainPreLoginBinding>inflateInternal(inflater, R.layout.nav_header_main_pre_login, root, attachToRoot, component);
  }

  @NonNull
  public static NavHeaderMainPreLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static NavHeaderMainPreLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the header is inflated detached and without parent layout
    // parameters.
    return ViewDataBinding.<NavHeaderMainPreLoginBinding>inflateInternal(inflater, R.layout.nav_header_main_pre_login, null, false, component);
  }

  public static NavHeaderMainPreLoginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   * @deprecated Use {@link #bind(View)}
   */
  @Deprecated
  public static NavHeaderMainPreLoginBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the binding returned for this layout id is of this type, so the view must
    // come from nav_header_main_pre_login.
    return (NavHeaderMainPreLoginBinding)bind(component, view, R.layout.nav_header_main_pre_login);
  }
}
