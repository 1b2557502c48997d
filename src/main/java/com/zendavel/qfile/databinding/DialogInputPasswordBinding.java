/*
 * Abstract data-binding base for the dialog_input_password layout: it exposes the two buttons, the
 * password field, its visibility toggle and container, and the title and message views, plus one
 * bindable view-model variable of type BasePasswordInputDialog.PasswordInputVM. setVm is left to
 * the implementing binding, and getVm returns the stored field. The static inflate and bind
 * methods go through ViewDataBinding and fall back to DataBindingUtil's default component.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.base.dialogfragment.BasePasswordInputDialog;

public abstract class DialogInputPasswordBinding extends ViewDataBinding {
  @NonNull
  public final Button btnNegative;

  @NonNull
  public final Button btnPositive;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final ImageView ivPasswordToggle;

  @NonNull
  public final LinearLayout llPasswordEdit;

  @NonNull
  public final TextView tvDialogMessage;

  @NonNull
  public final TextView tvDialogTitle;

  /**
   * Backing field for the view-model; the implementing setter writes it, and the layout's
   * expressions read from it during binding.
   */
  @Bindable
  protected BasePasswordInputDialog.PasswordInputVM mVm;

  protected DialogInputPasswordBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnNegative, Button btnPositive, EditText etPassword, ImageView ivPasswordToggle,
      LinearLayout llPasswordEdit, TextView tvDialogMessage, TextView tvDialogTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnNegative = btnNegative;
    this.btnPositive = btnPositive;
    this.etPassword = etPassword;
    this.ivPasswordToggle = ivPasswordToggle;
    this.llPasswordEdit = llPasswordEdit;
    this.tvDialogMessage = tvDialogMessage;
    this.tvDialogTitle = tvDialogTitle;
  }

  /**
   * Implemented by the concrete binding; the stored value feeds the layout's expressions on the
   * next binding pass.
   */
  public abstract void setVm(@Nullable BasePasswordInputDialog.PasswordInputVM vm);

  @Nullable
  public BasePasswordInputDialog.PasswordInputVM getVm() {
    return mVm;
  }

  @NonNull
  public static DialogInputPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component; the deprecated overload below takes one explicitly.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogInputPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates this layout and returns its binding, cast to this type.
    return ViewDataBinding.<DialogInputPasswordBinding>inflateInternal(inflater, R.layout.dialog_input_password, root, attachToRoot, component);
  }

  @NonNull
  public static DialogInputPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogInputPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attachment, so the dialog root is inflated standalone.
    return ViewDataBinding.<DialogInputPasswordBinding>inflateInternal(inflater, R.layout.dialog_input_password, null, false, component);
  }

  public static DialogInputPasswordBinding bind(@NonNull View view) {
    // Binds a view already inflated from this layout rather than inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogInputPasswordBinding bind(@NonNull View view, @Nullable Object component) {
    // The framework finds the binding registered for this layout id, and the result is cast to
    // this base type.
    return (DialogInputPasswordBinding)bind(component, view, R.layout.dialog_input_password);
  }
}
