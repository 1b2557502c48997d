/*
 * Abstract data binding for the text-input dialog layout. It holds the six views passed to its
 * constructor and the TextInputVM variable. Its static inflate and bind methods create instances
 * through ViewDataBinding for R.layout.dialog_input_text. The overloads without a component
 * argument pass DataBindingUtil's default component.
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
 * Data binding for R.layout.dialog_input_text. The subclass implements the variable setters, and the view
 * fields hold the views passed to the constructor.
 */
public abstract class DialogInputTextBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.Button btnNegative;

  @NonNull
  public final android.widget.Button btnPositive;

  @NonNull
  public final com.google.android.material.textfield.TextInputEditText etInput;

  @NonNull
  public final com.google.android.material.textfield.TextInputLayout tilInput;

  @NonNull
  public final android.widget.TextView tvDialogMessage;

  @NonNull
  public final android.widget.TextView tvDialogTitle;

  /**
   * Stays null until the subclass's setVm stores a view model; getVm returns whatever was last
   * stored.
   */
  @Bindable
  protected com.zendavel.qfile.ui.base.dialog.viewmodel.TextInputVM mVm;

  /**
   * _localFieldCount is the number of observed fields the subclass tracks. It is handed unchanged
   * to ViewDataBinding.
   */
  protected DialogInputTextBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.Button btnNegative, android.widget.Button btnPositive, com.google.android.material.textfield.TextInputEditText etInput, com.google.android.material.textfield.TextInputLayout tilInput, android.widget.TextView tvDialogMessage, android.widget.TextView tvDialogTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnNegative = btnNegative;
    this.btnPositive = btnPositive;
    this.etInput = etInput;
    this.tilInput = tilInput;
    this.tvDialogMessage = tvDialogMessage;
    this.tvDialogTitle = tvDialogTitle;
  }

  public abstract void setVm(@Nullable com.zendavel.qfile.ui.base.dialog.viewmodel.TextInputVM vm);

  @Nullable
  public com.zendavel.qfile.ui.base.dialog.viewmodel.TextInputVM getVm() {
    return mVm;
  }

  /**
   * When root is given it supplies layout params, and attachToRoot decides whether the inflated
   * view is also added to it.
   */
  @NonNull
  public static DialogInputTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogInputTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogInputTextBinding>inflateInternal(inflater, R.layout.dialog_input_text, root, attachToRoot, component);
  }

  @NonNull
  public static DialogInputTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogInputTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<DialogInputTextBinding>inflateInternal(inflater, R.layout.dialog_input_text, null, false, component);
  }

  /**
   * Wraps a view that is already inflated instead of inflating a new one.
   */
  public static DialogInputTextBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogInputTextBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from R.layout.dialog_input_text.
    return (DialogInputTextBinding)bind(component, view, R.layout.dialog_input_text);
  }
}
