/*
 * Declares the binding for a two-line item with four views (a progress image, an action hint, a
 * subtitle and a title) plus three bound strings. The setters are abstract so the generated
 * subclass can record which string changed, and the getters return the stored value, which may be
 * null. Every inflate and bind overload resolves to the base_2line_item layout, and those without
 * a component use DataBindingUtil's default.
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
 * Data binding for R.layout.base_2line_item. A title over a subtitle, an action hint, and a progress image that the code shows while it loads the subtitle.
 */
public abstract class Base2lineItemBinding extends ViewDataBinding {
  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView ivProgress;

  @NonNull
  public final android.widget.TextView tvActionHint;

  @NonNull
  public final android.widget.TextView tvSubtitle;

  @NonNull
  public final android.widget.TextView tvTitle;

  @Bindable
  protected String mTitle;

  /**
   * Kept apart from mTitle. Each string has its own dirty bit in the subclass, so changing one
   * refreshes only its own view.
   */
  @Bindable
  protected String mSubTitle;

  @Bindable
  protected String mActionHint;

  /**
   * The parameters follow the field order, which the subclass's casts of bindings[1] to
   * bindings[4] must match.
   */
  protected Base2lineItemBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.appcompat.widget.AppCompatImageView ivProgress, android.widget.TextView tvActionHint, android.widget.TextView tvSubtitle, android.widget.TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivProgress = ivProgress;
    this.tvActionHint = tvActionHint;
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

  public abstract void setActionHint(@Nullable String actionHint);

  @Nullable
  public String getActionHint() {
    return mActionHint;
  }

  @NonNull
  public static Base2lineItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This deprecated overload does the actual inflation, handing root and attachToRoot to
   * inflateInternal unchanged.
   */
  @NonNull
  @Deprecated
  public static Base2lineItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<Base2lineItemBinding>inflateInternal(inflater, R.layout.base_2line_item, root, attachToRoot, component);
  }

  @NonNull
  public static Base2lineItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates without a parent, so the root view is returned unattached.
   */
  @NonNull
  @Deprecated
  public static Base2lineItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<Base2lineItemBinding>inflateInternal(inflater, R.layout.base_2line_item, null, false, component);
  }

  public static Base2lineItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Casts the result of ViewDataBinding.bind, so the view must have been inflated from
   * base_2line_item.
   */
  @Deprecated
  public static Base2lineItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (Base2lineItemBinding)bind(component, view, R.layout.base_2line_item);
  }
}
