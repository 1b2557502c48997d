/*
 * Declares the view fields and bindable values of the two-step verification dialog, plus static
 * ways to obtain a binding for it. The constructor fills the seven view references once. The four
 * @Bindable values are read through getters, while their setters are left abstract for a subclass
 * that also does the rebinding. Each inflate and bind overload either takes a component or falls
 * back to DataBindingUtil.getDefaultComponent(), and all resolve to
 * R.layout.dialog_two_step_verification.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

public abstract class DialogTwoStepVerificationBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.Button buttonCancel;
    @NonNull
    public final android.widget.Button buttonGetSecurityCode;
    @NonNull
    public final android.widget.Button buttonLogin;
    @NonNull
    public final android.widget.Button buttonVerifyAnotherWay;
    @NonNull
    public final android.widget.EditText edittextSecurityCodeInput;
    @NonNull
    public final android.widget.TextView textviewSecurityHint;
    @NonNull
    public final android.widget.TextView tvDialogTitle;
  /**
   * Protected, so the implementing subclass writes these fields directly before requesting a
   * rebind.
   */
  @Bindable
  protected String mPasscode;
  @Bindable
  protected Boolean mShowByAnotherWay;
  @Bindable
  protected String mTitle;
  @Bindable
  protected Boolean mShowHint;

  /**
   * Stores the views the subclass found in the layout; _localFieldCount goes unchanged to
   * ViewDataBinding.
   */
  protected DialogTwoStepVerificationBinding(Object _bindingComponent, View _root,
      int _localFieldCount, android.widget.Button buttonCancel,
      android.widget.Button buttonGetSecurityCode, android.widget.Button buttonLogin,
      android.widget.Button buttonVerifyAnotherWay, android.widget.EditText edittextSecurityCodeInput,
      android.widget.TextView textviewSecurityHint, android.widget.TextView tvDialogTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonCancel = buttonCancel;
    this.buttonGetSecurityCode = buttonGetSecurityCode;
    this.buttonLogin = buttonLogin;
    this.buttonVerifyAnotherWay = buttonVerifyAnotherWay;
    this.edittextSecurityCodeInput = edittextSecurityCodeInput;
    this.textviewSecurityHint = textviewSecurityHint;
    this.tvDialogTitle = tvDialogTitle;
  }
  /**
   * Abstract: the subclass must store the value and schedule the view update.
   */
  public abstract void setPasscode(@Nullable String Passcode);
  @Nullable
  public String getPasscode() {
    return mPasscode;
  }
  public abstract void setShowByAnotherWay(@Nullable Boolean ShowByAnotherWay);
  @Nullable
  public Boolean getShowByAnotherWay() {
    return mShowByAnotherWay;
  }
  public abstract void setTitle(@Nullable String Title);
  @Nullable
  public String getTitle() {
    return mTitle;
  }
  public abstract void setShowHint(@Nullable Boolean ShowHint);
  @Nullable
  public Boolean getShowHint() {
    return mShowHint;
  }
  @NonNull
  public static DialogTwoStepVerificationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  @Deprecated
  public static DialogTwoStepVerificationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the fixed layout id; attachToRoot decides whether the new view is added to root.
    return androidx.databinding.ViewDataBinding.<DialogTwoStepVerificationBinding>inflateInternal(inflater, R.layout.dialog_two_step_verification, root, attachToRoot, component);
  }
  @NonNull
  public static DialogTwoStepVerificationBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and attachToRoot false, so the caller must attach the returned root view
    // itself.
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  @Deprecated
  public static DialogTwoStepVerificationBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return androidx.databinding.ViewDataBinding.<DialogTwoStepVerificationBinding>inflateInternal(inflater, R.layout.dialog_two_step_verification, null, false, component);
  }
  @NonNull
  public static DialogTwoStepVerificationBinding bind(@NonNull View view) {
    // Wraps an already inflated view using the default component.
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  @Deprecated
  public static DialogTwoStepVerificationBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for this layout on the given view and casts it to this type.
    return (DialogTwoStepVerificationBinding)bind(component, view, R.layout.dialog_two_step_verification);
  }
}
