/*
 * Declares the title text, the notify dot and their two variables for the background tab item
 * layout, with factories that inflate or bind it. The overloads without a component add
 * DataBindingUtil's default component and forward the call. The subclass supplies both setters and
 * applies the values to the views.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

public abstract class BaseBackgroundTabItemBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView ivNotifyDot;

  @NonNull
  public final TextView tvTitle;

  @Bindable
  protected String mTitle;

  /**
   * A boxed Boolean, so it can be null; getShowNotify returns it without converting it.
   */
  @Bindable
  protected Boolean mShowNotify;

  protected BaseBackgroundTabItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView ivNotifyDot, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivNotifyDot = ivNotifyDot;
    this.tvTitle = tvTitle;
  }

  public abstract void setTitle(@Nullable String title);

  @Nullable
  public String getTitle() {
    return mTitle;
  }

  public abstract void setShowNotify(@Nullable Boolean showNotify);

  @Nullable
  public Boolean getShowNotify() {
    return mShowNotify;
  }

  @NonNull
  public static BaseBackgroundTabItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // A non-null root with attachToRoot false still gives the inflated view root's layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BaseBackgroundTabItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.base_background_tab_item, root, attachToRoot, component);
  }

  @NonNull
  public static BaseBackgroundTabItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BaseBackgroundTabItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<BaseBackgroundTabItemBinding>inflateInternal(inflater, R.layout.base_background_tab_item, null, false, component);
  }

  @NonNull
  public static BaseBackgroundTabItemBinding bind(@NonNull View view) {
    // The view must be the root of an inflated base_background_tab_item layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BaseBackgroundTabItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (BaseBackgroundTabItemBinding)bind(component, view, R.layout.base_background_tab_item);
  }
}
