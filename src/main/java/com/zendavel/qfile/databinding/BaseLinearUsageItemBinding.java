/*
 * Declares the binding for a linear usage row: a progress indicator plus title and subtitle text
 * views, driven by three bindable values. The getters read the protected fields directly. The
 * setters are abstract, so an implementing class can record which value changed and schedule a
 * rebind. Every inflate and bind overload resolves to the base_linear_usage_item layout, using
 * either the default binding component or one the caller passes in.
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

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.zendavel.qfile.R;

public abstract class BaseLinearUsageItemBinding extends ViewDataBinding {
  @NonNull
  public final LinearProgressIndicator progressIndicator;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  /**
   * Read by the getters but written only by the subclass setters; reading them never triggers a
   * view update.
   */
  @Bindable
  protected String mSubTitle;

  @Bindable
  protected String mTitle;

  /**
   * A primitive int, so it reads as 0 until setProgress runs, whereas the two strings start as
   * null.
   */
  @Bindable
  protected int mProgress;

  protected BaseLinearUsageItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearProgressIndicator progressIndicator, TextView tvSubtitle, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressIndicator = progressIndicator;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  public abstract void setSubTitle(@Nullable String SubTitle);

  @Nullable
  public String getSubTitle() {
    return mSubTitle;
  }

  public abstract void setTitle(@Nullable String Title);

  @Nullable
  public String getTitle() {
    return mTitle;
  }

  public abstract void setProgress(int Progress);

  public int getProgress() {
    return mProgress;
  }

  @NonNull
  public static BaseLinearUsageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the component registered with DataBindingUtil as the default.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BaseLinearUsageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null root supplies layout parameters to the inflated view, and attachToRoot decides
    // whether the view is also added to it.
    return ViewDataBinding.<BaseLinearUsageItemBinding>inflateInternal(inflater, R.layout.base_linear_usage_item, root, attachToRoot, component);
  }

  @NonNull
  public static BaseLinearUsageItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BaseLinearUsageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attach, so no container layout parameters reach the root.
    return ViewDataBinding.<BaseLinearUsageItemBinding>inflateInternal(inflater, R.layout.base_linear_usage_item, null, false, component);
  }

  @NonNull
  public static BaseLinearUsageItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BaseLinearUsageItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view that is already inflated from base_linear_usage_item instead of creating a new
    // one.
    return (BaseLinearUsageItemBinding)bind(component, view, R.layout.base_linear_usage_item);
  }
}
