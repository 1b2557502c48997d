/*
 * Declares the views of the dialog_login_qid_suggestion layout: two buttons and three text views,
 * one of them tvQidUrl. There are no bindable variables, hence no setters, so the views are
 * reached only through the public final fields. The static inflate overloads and bind all go to
 * the base class with this layout id, falling back to DataBindingUtil's default component.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

public abstract class DialogLoginQidSuggestionBinding extends ViewDataBinding {
  @NonNull
  public final Button btnNegative;

  @NonNull
  public final Button btnPositive;

  @NonNull
  public final TextView tvDialogTitle;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvQidUrl;

  protected DialogLoginQidSuggestionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnNegative, Button btnPositive, TextView tvDialogTitle,
      TextView tvMessage, TextView tvQidUrl) {
    // _localFieldCount comes from the subclass; this class keeps no observed values of its own.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnNegative = btnNegative;
    this.btnPositive = btnPositive;
    this.tvDialogTitle = tvDialogTitle;
    this.tvMessage = tvMessage;
    this.tvQidUrl = tvQidUrl;
  }

  @NonNull
  public static DialogLoginQidSuggestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, and attachToRoot decides whether the view is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogLoginQidSuggestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogLoginQidSuggestionBinding>inflateInternal(inflater, R.layout.dialog_login_qid_suggestion, root, attachToRoot, component);
  }

  @NonNull
  public static DialogLoginQidSuggestionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogLoginQidSuggestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogLoginQidSuggestionBinding>inflateInternal(inflater, R.layout.dialog_login_qid_suggestion, null, false, component);
  }

  public static DialogLoginQidSuggestionBinding bind(@NonNull View view) {
    // Binds a view already inflated from this layout, through the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogLoginQidSuggestionBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the base ViewDataBinding result to this type.
    return (DialogLoginQidSuggestionBinding)bind(component, view, R.layout.dialog_login_qid_suggestion);
  }
}
