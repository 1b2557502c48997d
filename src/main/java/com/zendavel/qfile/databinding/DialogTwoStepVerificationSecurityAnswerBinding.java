/*
 * Declares the views and three bindable strings of the security-answer step of two-step
 * verification: title, message and answer. Static inflate and bind entry points tie it to
 * R.layout.dialog_two_step_verification_security_answer. The constructor fixes the six view
 * references once. Getters expose the bindable fields, while setters are abstract and left to a
 * subclass that performs the rebinding. Overloads without a component argument call the deprecated
 * ones with DataBindingUtil.getDefaultComponent().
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

public abstract class DialogTwoStepVerificationSecurityAnswerBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.Button buttonBack;
    @NonNull
    public final android.widget.Button buttonCancel;
    @NonNull
    public final android.widget.Button buttonLogin;
    @NonNull
    public final android.widget.EditText edittextSecurityAnswerInput;
    @NonNull
    public final android.widget.TextView textviewSecurityQuestion;
    @NonNull
    public final android.widget.TextView tvDialogTitle;
  /**
   * Protected so the implementing subclass can store values here before rebinding.
   */
  @Bindable
  protected String mTitle;
  @Bindable
  protected String mMessage;
  @Bindable
  protected String mAnswer;

  /**
   * Stores the views supplied by the subclass; _localFieldCount goes straight to ViewDataBinding.
   */
  protected DialogTwoStepVerificationSecurityAnswerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, android.widget.Button buttonBack, android.widget.Button buttonCancel,
      android.widget.Button buttonLogin, android.widget.EditText edittextSecurityAnswerInput,
      android.widget.TextView textviewSecurityQuestion, android.widget.TextView tvDialogTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonBack = buttonBack;
    this.buttonCancel = buttonCancel;
    this.buttonLogin = buttonLogin;
    this.edittextSecurityAnswerInput = edittextSecurityAnswerInput;
    this.textviewSecurityQuestion = textviewSecurityQuestion;
    this.tvDialogTitle = tvDialogTitle;
  }
  public abstract void setTitle(@Nullable String Title);
  @Nullable
  public String getTitle() {
    return mTitle;
  }
  public abstract void setMessage(@Nullable String Message);
  @Nullable
  public String getMessage() {
    return mMessage;
  }
  /**
   * The subclass decides how the answer reaches the views.
   */
  public abstract void setAnswer(@Nullable String Answer);
  @Nullable
  public String getAnswer() {
    return mAnswer;
  }
  @NonNull
  public static DialogTwoStepVerificationSecurityAnswerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  @Deprecated
  public static DialogTwoStepVerificationSecurityAnswerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return androidx.databinding.ViewDataBinding.<DialogTwoStepVerificationSecurityAnswerBinding>inflateInternal(inflater, R.layout.dialog_two_step_verification_security_answer, root, attachToRoot, component);
  }
  @NonNull
  public static DialogTwoStepVerificationSecurityAnswerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, so the caller places the returned root view.
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  @Deprecated
  public static DialogTwoStepVerificationSecurityAnswerBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return androidx.databinding.ViewDataBinding.<DialogTwoStepVerificationSecurityAnswerBinding>inflateInternal(inflater, R.layout.dialog_two_step_verification_security_answer, null, false, component);
  }
  @NonNull
  public static DialogTwoStepVerificationSecurityAnswerBinding bind(@NonNull View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  @Deprecated
  public static DialogTwoStepVerificationSecurityAnswerBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Looks up the binding for this layout on an existing view and casts it to this type.
    return (DialogTwoStepVerificationSecurityAnswerBinding)bind(component, view, R.layout.dialog_two_step_verification_security_answer);
  }
}
