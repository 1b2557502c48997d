/*
 * Binds the expiration date layout: three radio buttons with their rows and text views, a cancel
 * and a confirm button, and five layout variables. Two of the variables are strings and three are
 * boxed Booleans. Each variable has a concrete getter that reads its protected field, and an
 * abstract setter that a subclass must provide. None of the fields is assigned in this class, so
 * every getter returns null until the matching setter has run. Construction goes only through the
 * static inflate and bind methods. They funnel into inflateInternal or bind with the
 * layout_file_action_expiration_date id, using the default binding component unless one is passed.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

public abstract class LayoutFileActionExpirationDateBinding extends ViewDataBinding {
  @NonNull
  public final Button bCancel;

  @NonNull
  public final Button bConfirm;

  @NonNull
  public final LinearLayout llAlwaysValid;

  @NonNull
  public final LinearLayout llExpirationDate;

  @NonNull
  public final LinearLayout llExpireIn;

  @NonNull
  public final LinearLayout llValidUntil;

  @NonNull
  public final RadioButton rbAlwaysValid;

  @NonNull
  public final RadioButton rbExpireIn;

  @NonNull
  public final RadioButton rbValidUntil;

  @NonNull
  public final TextView tvExpireIn;

  @NonNull
  public final TextView tvValidUntil;

  /**
   * A boxed Boolean, so it has three states: true, false, or null when it has not been set. A
   * caller that unboxes the getIsExpiredIn result without a null check throws NullPointerException
   * on the null case.
   */
  @Bindable
  protected Boolean mIsExpiredIn;

  /**
   * Text for the expire-in row. It is null until setExpireInString is called.
   */
  @Bindable
  protected String mExpireInString;

  /**
   * Also boxed, with the same null-before-set case as mIsExpiredIn. Nothing in this class keeps
   * the three Boolean flags consistent with each other.
   */
  @Bindable
  protected Boolean mIsExpiredUntil;

  /**
   * Text for the valid-until row. It is null until setExpireUntilString stores a value.
   */
  @Bindable
  protected String mExpireUntilString;

  /**
   * The third boxed flag, read by getIsAlwaysValid. It stays null until it is set.
   */
  @Bindable
  protected Boolean mIsAlwaysValid;

  /**
   * Sends the component, root and local field count to ViewDataBinding, then keeps the eleven
   * views. Several parameters share a type, so a swapped argument in the subclass call would still
   * compile but would wire the wrong view.
   */
  protected LayoutFileActionExpirationDateBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button bCancel, Button bConfirm, LinearLayout llAlwaysValid,
      LinearLayout llExpirationDate, LinearLayout llExpireIn, LinearLayout llValidUntil,
      RadioButton rbAlwaysValid, RadioButton rbExpireIn, RadioButton rbValidUntil,
      TextView tvExpireIn, TextView tvValidUntil) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bCancel = bCancel;
    this.bConfirm = bConfirm;
    this.llAlwaysValid = llAlwaysValid;
    this.llExpirationDate = llExpirationDate;
    this.llExpireIn = llExpireIn;
    this.llValidUntil = llValidUntil;
    this.rbAlwaysValid = rbAlwaysValid;
    this.rbExpireIn = rbExpireIn;
    this.rbValidUntil = rbValidUntil;
    this.tvExpireIn = tvExpireIn;
    this.tvValidUntil = tvValidUntil;
  }

  /**
   * Like the other four setters, this one is abstract. The subclass decides how the new value
   * reaches the views.
   */
  public abstract void setIsExpiredIn(@Nullable Boolean isExpiredIn);

  @Nullable
  public Boolean getIsExpiredIn() {
    return mIsExpiredIn;
  }

  public abstract void setExpireInString(@Nullable String expireInString);

  @Nullable
  public String getExpireInString() {
    return mExpireInString;
  }

  public abstract void setIsExpiredUntil(@Nullable Boolean isExpiredUntil);

  @Nullable
  public Boolean getIsExpiredUntil() {
    return mIsExpiredUntil;
  }

  public abstract void setExpireUntilString(@Nullable String expireUntilString);

  @Nullable
  public String getExpireUntilString() {
    return mExpireUntilString;
  }

  public abstract void setIsAlwaysValid(@Nullable Boolean isAlwaysValid);

  @Nullable
  public Boolean getIsAlwaysValid() {
    return mIsAlwaysValid;
  }

  @NonNull
  public static LayoutFileActionExpirationDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in DataBindingUtil's default component and delegates to the four-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutFileActionExpirationDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated layout is added to root. With false, root only
    // contributes layout parameters.
    return ViewDataBinding.<LayoutFileActionExpirationDateBinding>inflateInternal(inflater, R.layout.layout_file_action_expiration_date, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutFileActionExpirationDateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutFileActionExpirationDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attach, so the result has no container layout parameters
    // until the caller adds it.
    return ViewDataBinding.<LayoutFileActionExpirationDateBinding>inflateInternal(inflater, R.layout.layout_file_action_expiration_date, null, false, component);
  }

  public static LayoutFileActionExpirationDateBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutFileActionExpirationDateBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Valid only for a view that is the root of layout_file_action_expiration_date, since bind
    // resolves the binding class from that layout id before the cast.
    return (LayoutFileActionExpirationDateBinding)bind(component, view, R.layout.layout_file_action_expiration_date);
  }
}
