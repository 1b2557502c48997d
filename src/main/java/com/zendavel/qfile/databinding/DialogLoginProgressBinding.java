/*
 * Declares the views and bindable values of the dialog_login_progress layout, together with the
 * static entry points that inflate or bind it. A caller gets an instance through inflate or bind,
 * then pushes values through the abstract setters. Each getter returns the value the subclass's
 * setter last stored.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

/**
 * Holds the views of dialog_login_progress and five bindable values. Their setters are abstract
 * so the subclass can flag a rebind.
 */
public abstract class DialogLoginProgressBinding extends ViewDataBinding {
  /**
   * The eight view references are final and assigned once by the constructor from views the
   * subclass pulls out of the inflated layout.
   */
  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnChangeConnection;

  @NonNull
  public final LinearLayout llStatusGroup;

  @NonNull
  public final AppCompatImageView progressBar;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvStatus2;

  @NonNull
  public final ImageView ivLoginSuccess;

  @NonNull
  public final TextView tvSuccessMessage;

  @Bindable
  protected String mStatus;

  @Bindable
  protected String mConnectName;

  /**
   * The two Boolean values are boxed and may be null; the binding pass in the subclass treats null
   * as false.
   */
  @Bindable
  protected Boolean mShowSelectConnetionMethods;

  @Bindable
  protected Boolean mShowLoginSuccess;

  @Bindable
  protected String mSuccessMessage;

  protected DialogLoginProgressBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnCancel, Button btnChangeConnection, LinearLayout llStatusGroup,
      AppCompatImageView progressBar, TextView tvStatus, TextView tvStatus2,
      ImageView ivLoginSuccess, TextView tvSuccessMessage) {
    // _localFieldCount tells the base class how many observed fields the subclass tracks.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCancel = btnCancel;
    this.btnChangeConnection = btnChangeConnection;
    this.llStatusGroup = llStatusGroup;
    this.progressBar = progressBar;
    this.tvStatus = tvStatus;
    this.tvStatus2 = tvStatus2;
    this.ivLoginSuccess = ivLoginSuccess;
    this.tvSuccessMessage = tvSuccessMessage;
  }

  public abstract void setStatus(@Nullable String status);

  @Nullable
  public String getStatus() {
    return mStatus;
  }

  public abstract void setConnectName(@Nullable String connectName);

  @Nullable
  public String getConnectName() {
    return mConnectName;
  }

  public abstract void setShowSelectConnetionMethods(@Nullable Boolean showSelectConnetionMethods);

  @Nullable
  public Boolean getShowSelectConnetionMethods() {
    return mShowSelectConnetionMethods;
  }

  public abstract void setShowLoginSuccess(@Nullable Boolean showLoginSuccess);

  @Nullable
  public Boolean getShowLoginSuccess() {
    return mShowLoginSuccess;
  }

  public abstract void setSuccessMessage(@Nullable String successMessage);

  @Nullable
  public String getSuccessMessage() {
    return mSuccessMessage;
  }

  @NonNull
  public static DialogLoginProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component, and attachToRoot decides whether the inflated layout is
    // added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogLoginProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate path ends here with the dialog_login_progress layout id; the result is typed
    // as this binding.
    return ViewDataBinding.<DialogLoginProgressBinding>inflateInternal(inflater, R.layout.dialog_login_progress, root, attachToRoot, component);
  }

  @NonNull
  public static DialogLoginProgressBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, as the null and false in the overload it reaches
    // show.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogLoginProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogLoginProgressBinding>inflateInternal(inflater, R.layout.dialog_login_progress, null, false, component);
  }

  /**
   * Wraps a view already inflated from this layout instead of inflating a new one, using the
   * default component.
   */
  public static DialogLoginProgressBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogLoginProgressBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind returns a plain ViewDataBinding, hence the cast.
    return (DialogLoginProgressBinding)bind(component, view, R.layout.dialog_login_progress);
  }
}
