/*
 * Declares the binding for a two-line item with a title view, a subtitle view and two bound
 * strings, leaving the setters to the generated subclass. Each inflate and bind overload ends up
 * at base_2line_item_equal_size, and those without a component parameter pass DataBindingUtil's
 * default.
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
 * Data binding for R.layout.base_2line_item_equal_size. A title over a subtitle of the same text size.
 */
public abstract class Base2lineItemEqualSizeBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView tvSubtitle;

  @NonNull
  public final android.widget.TextView tvTitle;

  /**
   * Stays null until a setter or setVariable stores a value, and getTitle returns it as is.
   */
  @Bindable
  protected String mTitle;

  @Bindable
  protected String mSubTitle;

  /**
   * The subtitle comes before the title here, matching the field order, and the subclass passes
   * bindings[1] and bindings[2] in that order.
   */
  protected Base2lineItemEqualSizeBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView tvSubtitle, android.widget.TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  public abstract void setTitle(@Nullable String title);

  @Nullable
  public String getTitle() {
    return mTitle;
  }

  public abstract void setSubTitle(@Nullable String subTitle);

  @Nullable
  public String getSubTitle() {
    return mSubTitle;
  }

  @NonNull
  public static Base2lineItemEqualSizeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This is the overload the others delegate to; root and attachToRoot go to inflateInternal
   * unchanged.
   */
  @NonNull
  @Deprecated
  public static Base2lineItemEqualSizeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<Base2lineItemEqualSizeBinding>inflateInternal(inflater, R.layout.base_2line_item_equal_size, root, attachToRoot, component);
  }

  @NonNull
  public static Base2lineItemEqualSizeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with a null parent and attachToRoot false, so the root comes back detached.
   */
  @NonNull
  @Deprecated
  public static Base2lineItemEqualSizeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<Base2lineItemEqualSizeBinding>inflateInternal(inflater, R.layout.base_2line_item_equal_size, null, false, component);
  }

  public static Base2lineItemEqualSizeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must come from base_2line_item_equal_size, because the result is cast to this type.
   */
  @Deprecated
  public static Base2lineItemEqualSizeBinding bind(@NonNull View view, @Nullable Object component) {
    return (Base2lineItemEqualSizeBinding)bind(component, view, R.layout.base_2line_item_equal_size);
  }
}
