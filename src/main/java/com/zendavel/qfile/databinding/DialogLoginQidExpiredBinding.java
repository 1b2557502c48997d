/*
 * Declares the views of the dialog_login_qid_expired layout (two buttons and two text views) and
 * one bindable error message, plus static inflate and bind entry points for that layout. The
 * message setter is abstract, and getQidErrorMessage returns whatever value was last stored. Every
 * inflate overload ends in inflateInternal with this layout's id.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

public abstract class DialogLoginQidExpiredBinding extends ViewDataBinding {
  @NonNull
  public final Button btnNegative;

  @NonNull
  public final Button btnPositive;

  @NonNull
  public final TextView tvDialogTitle;

  @NonNull
  public final TextView tvMessage;

  /**
   * Nullable; the getter returns it as stored.
   */
  @Bindable
  protected String mQidErrorMessage;

  protected DialogLoginQidExpiredBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnNegative, Button btnPositive, TextView tvDialogTitle, TextView tvMessage) {
    // The four views are stored once and never reassigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnNegative = btnNegative;
    this.btnPositive = btnPositive;
    this.tvDialogTitle = tvDialogTitle;
    this.tvMessage = tvMessage;
  }

  public abstract void setQidErrorMessage(@Nullable String qidErrorMessage);

  @Nullable
  public String getQidErrorMessage() {
    return mQidErrorMessage;
  }

  @NonNull
  public static DialogLoginQidExpiredBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, and attachToRoot decides whether the view is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogLoginQidExpiredBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogLoginQidExpiredBinding>inflateInternal(inflater, R.layout.dialog_login_qid_expired, root, attachToRoot, component);
  }

  @NonNull
  public static DialogLoginQidExpiredBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogLoginQidExpiredBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogLoginQidExpiredBinding>inflateInternal(inflater, R.layout.dialog_login_qid_expired, null, false, component);
  }

  public static DialogLoginQidExpiredBinding bind(@NonNull View view) {
    // Binds a view already inflated from this layout, through the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogLoginQidExpiredBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the base ViewDataBinding result to this type.
    return (DialogLoginQidExpiredBinding)bind(component, view, R.layout.dialog_login_qid_expired);
  }
}
