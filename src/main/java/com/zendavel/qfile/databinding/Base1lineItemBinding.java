/*
 * Declares the binding for a one-line item. It keeps the layout's title TextView and the bound
 * title string, and leaves the setter to the generated subclass. Every static inflate and bind
 * method ends in inflateInternal or bind with R.layout.base_1line_item, and the overloads without
 * a component fill in DataBindingUtil's default.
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
 * Data binding for R.layout.base_1line_item. One line of text: the title.
 */
public abstract class Base1lineItemBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView tvTitle;

  /**
   * Written by the subclass setter and read by executeBindings; it may be null.
   */
  @Bindable
  protected String mTitle;

  /**
   * The view comes from the subclass, which looks it up in the inflated layout before calling
   * this.
   */
  protected Base1lineItemBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvTitle = tvTitle;
  }

  public abstract void setTitle(@Nullable String title);

  @Nullable
  public String getTitle() {
    return mTitle;
  }

  @NonNull
  public static Base1lineItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static Base1lineItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<Base1lineItemBinding>inflateInternal(inflater, R.layout.base_1line_item, root, attachToRoot, component);
  }

  @NonNull
  public static Base1lineItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the returned root is not attached to any ViewGroup.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static Base1lineItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<Base1lineItemBinding>inflateInternal(inflater, R.layout.base_1line_item, null, false, component);
  }

  /**
   * The result is cast to this type, so the view must come from base_1line_item.
   */
  public static Base1lineItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static Base1lineItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (Base1lineItemBinding)bind(component, view, R.layout.base_1line_item);
  }
}
