/*
 * Holds the six views of the dialog_text_message layout and nine bindable values for a text
 * dialog: title, message, checkbox text, three button labels, and three Boolean flags for whether
 * each button is shown. Callers set values through abstract setters that a concrete subclass
 * supplies, and read them through getters that return the stored fields. The static inflate and
 * bind overloads pass R.layout.dialog_text_message to the data binding library, the short forms
 * with the default component.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

public abstract class DialogTextMessageBinding extends ViewDataBinding {
  @NonNull
  public final Button btnNegative;

  @NonNull
  public final Button btnNeutral;

  @NonNull
  public final Button btnPositive;

  @NonNull
  public final CheckBox cbRememberChoice;

  @NonNull
  public final TextView tvDialogTitle;

  @NonNull
  public final TextView tvMessage;

  /**
   * These fields stay null until set, and the getters return them unchanged, so an unset value
   * cannot be told apart from one set to null.
   */
  @Bindable
  protected String mCheckBoxMessage;

  /**
   * The button flags are boxed Boolean: null is a third state, and unboxing a getter result before
   * the flag is set throws NullPointerException.
   */
  @Bindable
  protected Boolean mHasNegativeBtn;

  @Bindable
  protected Boolean mHasNeutralBtn;

  @Bindable
  protected Boolean mHasPositiveBtn;

  @Bindable
  protected String mMessage;

  @Bindable
  protected String mNegativeBtnText;

  @Bindable
  protected String mNeutralBtnText;

  @Bindable
  protected String mPositiveBtnText;

  @Bindable
  protected String mTitle;

  /**
   * _localFieldCount goes straight to the base class, which sizes its table of observed fields
   * from it.
   */
  protected DialogTextMessageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnNegative, Button btnNeutral, Button btnPositive, CheckBox cbRememberChoice,
      TextView tvDialogTitle, TextView tvMessage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnNegative = btnNegative;
    this.btnNeutral = btnNeutral;
    this.btnPositive = btnPositive;
    this.cbRememberChoice = cbRememberChoice;
    this.tvDialogTitle = tvDialogTitle;
    this.tvMessage = tvMessage;
  }

  /**
   * Every setter is abstract while every getter only reads the protected field, so a subclass
   * setter must write that field for the getter to reflect it.
   */
  public abstract void setCheckBoxMessage(@Nullable String checkBoxMessage);

  @Nullable
  public String getCheckBoxMessage() {
    return mCheckBoxMessage;
  }

  public abstract void setHasNegativeBtn(@Nullable Boolean hasNegativeBtn);

  @Nullable
  public Boolean getHasNegativeBtn() {
    return mHasNegativeBtn;
  }

  public abstract void setHasNeutralBtn(@Nullable Boolean hasNeutralBtn);

  @Nullable
  public Boolean getHasNeutralBtn() {
    return mHasNeutralBtn;
  }

  public abstract void setHasPositiveBtn(@Nullable Boolean hasPositiveBtn);

  @Nullable
  public Boolean getHasPositiveBtn() {
    return mHasPositiveBtn;
  }

  public abstract void setMessage(@Nullable String message);

  @Nullable
  public String getMessage() {
    return mMessage;
  }

  public abstract void setNegativeBtnText(@Nullable String negativeBtnText);

  @Nullable
  public String getNegativeBtnText() {
    return mNegativeBtnText;
  }

  public abstract void setNeutralBtnText(@Nullable String neutralBtnText);

  @Nullable
  public String getNeutralBtnText() {
    return mNeutralBtnText;
  }

  public abstract void setPositiveBtnText(@Nullable String positiveBtnText);

  @Nullable
  public String getPositiveBtnText() {
    return mPositiveBtnText;
  }

  public abstract void setTitle(@Nullable String title);

  @Nullable
  public String getTitle() {
    return mTitle;
  }

  @NonNull
  public static DialogTextMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogTextMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogTextMessageBinding>inflateInternal(inflater, R.layout.dialog_text_message, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching; the caller must add getRoot() to the dialog's
   * own container.
   */
  @NonNull
  public static DialogTextMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogTextMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogTextMessageBinding>inflateInternal(inflater, R.layout.dialog_text_message, null, false, component);
  }

  @NonNull
  public static DialogTextMessageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast assumes the view was inflated from dialog_text_message.
   */
  @NonNull
  @Deprecated
  public static DialogTextMessageBinding bind(@NonNull View view, @Nullable Object component) {
    return (DialogTextMessageBinding)bind(component, view, R.layout.dialog_text_message);
  }
}
