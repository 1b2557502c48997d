/*
 * Declares the binding for a loading layout made of a progress image and a message text view, with
 * a bindable message and a bindable start-animation flag. The getters return the stored fields,
 * while the abstract setters leave change tracking and view updates to an implementing class.
 * Every inflate and bind overload targets the base_loading_progress2 layout, with either the
 * default binding component or one given by the caller.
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

public abstract class BaseLoadingProgress2Binding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView progressBar;

  @NonNull
  public final TextView tvProgressMessage;

  @Bindable
  protected String mMessage;

  /**
   * A boxed Boolean, so it stays null until set; the implementing class decides how null maps to a
   * view state.
   */
  @Bindable
  protected Boolean mStartLoadingAnimate;

  protected BaseLoadingProgress2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView progressBar, TextView tvProgressMessage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressBar = progressBar;
    this.tvProgressMessage = tvProgressMessage;
  }

  public abstract void setMessage(@Nullable String Message);

  @Nullable
  public String getMessage() {
    return mMessage;
  }

  public abstract void setStartLoadingAnimate(@Nullable Boolean StartLoadingAnimate);

  @Nullable
  public Boolean getStartLoadingAnimate() {
    return mStartLoadingAnimate;
  }

  @NonNull
  public static BaseLoadingProgress2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the component registered with DataBindingUtil as the default.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BaseLoadingProgress2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null root supplies layout parameters to the new view, and attachToRoot decides whether
    // the view is also added to it.
    return ViewDataBinding.<BaseLoadingProgress2Binding>inflateInternal(inflater, R.layout.base_loading_progress2, root, attachToRoot, component);
  }

  @NonNull
  public static BaseLoadingProgress2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BaseLoadingProgress2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attach, so no container layout parameters reach the root.
    return ViewDataBinding.<BaseLoadingProgress2Binding>inflateInternal(inflater, R.layout.base_loading_progress2, null, false, component);
  }

  @NonNull
  public static BaseLoadingProgress2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BaseLoadingProgress2Binding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view already inflated from base_loading_progress2 instead of inflating a new one.
    return (BaseLoadingProgress2Binding)bind(component, view, R.layout.base_loading_progress2);
  }
}
