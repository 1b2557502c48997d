/*
 * Declares the binding for the empty_server_list layout, exposing its image view and title text
 * view, and offers static factories to create it. Each inflate and bind overload without a
 * component passes the default component to its component-taking form, which inflates or binds
 * R.layout.empty_server_list.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

public abstract class EmptyServerListBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView ivUdpProgress;

  @NonNull
  public final TextView tvUdpNotFoundTitle;

  /**
   * The subclass supplies the two views in this order along with its local field count.
   */
  protected EmptyServerListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView ivUdpProgress, TextView tvUdpNotFoundTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivUdpProgress = ivUdpProgress;
    this.tvUdpNotFoundTitle = tvUdpNotFoundTitle;
  }

  @NonNull
  public static EmptyServerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EmptyServerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the inflated view is added to root, which may be null.
    return ViewDataBinding.<EmptyServerListBinding>inflateInternal(inflater, R.layout.empty_server_list, root, attachToRoot, component);
  }

  @NonNull
  public static EmptyServerListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EmptyServerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so no parent layout parameters are applied to
    // the root view.
    return ViewDataBinding.<EmptyServerListBinding>inflateInternal(inflater, R.layout.empty_server_list, null, false, component);
  }

  public static EmptyServerListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EmptyServerListBinding bind(@NonNull View view, @Nullable Object component) {
    // Works on a view that already exists rather than creating one.
    return (EmptyServerListBinding)bind(component, view, R.layout.empty_server_list);
  }
}
