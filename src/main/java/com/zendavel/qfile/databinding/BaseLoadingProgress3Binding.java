/*
 * Declares the binding for a loading layout with a progress image, a message text view and a
 * cancel button. Its three bindable values are the message, a start-animation flag and a
 * show-cancel flag. The getters return the stored fields, and the abstract setters leave change
 * tracking and view updates to the implementing class. Every inflate and bind overload resolves to
 * the base_loading_progress3 layout, through either the default binding component or one the
 * caller supplies.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

public abstract class BaseLoadingProgress3Binding extends ViewDataBinding {
  @NonNull
  public final Button btnCancel;

  @NonNull
  public final AppCompatImageView progressBar;

  @NonNull
  public final TextView tvProgressMessage;

  @Bindable
  protected String mMessage;

  /**
   * Boxed, so it can be null before any setter runs; the implementing class chooses how null is
   * shown.
   */
  @Bindable
  protected Boolean mStartLoadingAnimate;

  @Bindable
  protected Boolean mShowCancelBtn;

  /**
   * The views arrive in the order cancel button, progress image, message text, matching the public
   * fields.
   */
  protected BaseLoadingProgress3Binding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnCancel, AppCompatImageView progressBar, TextView tvProgressMessage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCancel = btnCancel;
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

  public abstract void setShowCancelBtn(@Nullable Boolean ShowCancelBtn);

  @Nullable
  public Boolean getShowCancelBtn() {
    return mShowCancelBtn;
  }

  @NonNull
  public static BaseLoadingProgress3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the component registered with DataBindingUtil as the default.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BaseLoadingProgress3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null root supplies layout parameters to the new view, and attachToRoot decides whether
    // the view is also added to it.
    return ViewDataBinding.<BaseLoadingProgress3Binding>inflateInternal(inflater, R.layout.base_loading_progress3, root, attachToRoot, component);
  }

  @NonNull
  public static BaseLoadingProgress3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BaseLoadingProgress3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attach, so the root gets no container layout parameters.
    return ViewDataBinding.<BaseLoadingProgress3Binding>inflateInternal(inflater, R.layout.base_loading_progress3, null, false, component);
  }

  @NonNull
  public static BaseLoadingProgress3Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BaseLoadingProgress3Binding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view already inflated from base_loading_progress3 rather than creating one.
    return (BaseLoadingProgress3Binding)bind(component, view, R.layout.base_loading_progress3);
  }
}
