/*
 * Declares the four views of the save-progress dialog layout and its four bindable values: cancel
 * handler, info, progress and max. It also gives the static ways to create a binding for
 * R.layout.save_uri_dialog. inflate builds a new view tree and bind wraps one already inflated;
 * both go through ViewDataBinding and return this type. Setters are abstract so the subclass
 * controls how values reach the views, and the getters return the last stored value.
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
 * Data binding for R.layout.save_uri_dialog. A progress dialog while shared files are saved: the file being saved, a progress bar and a cancel button.
 */
public abstract class SaveUriDialogBinding extends ViewDataBinding {
  /**
   * Final view handles, filled once by the subclass constructor from the views found by id.
   */
  @NonNull
  public final android.widget.Button btnCancel;

  @NonNull
  public final android.widget.ProgressBar progressBar;

  @NonNull
  public final android.widget.TextView tvInfo;

  @NonNull
  public final android.widget.TextView tvTitle;

  /**
   * Click handler for btnCancel; null means the button has no listener.
   */
  @Bindable
  protected com.zendavel.qfile.ui.databind.ClickHandler mCancelClickHandler;

  @Bindable
  protected java.lang.String mInfo;

  /**
   * Progress and max are nullable Integers, and a null reaches the subclass as it is.
   */
  @Bindable
  protected java.lang.Integer mProgress;

  @Bindable
  protected java.lang.Integer mMax;

  /**
   * The subclass passes its count of watched fields and then the views in this exact order.
   */
  protected SaveUriDialogBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.Button btnCancel, android.widget.ProgressBar progressBar, android.widget.TextView tvInfo, android.widget.TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCancel = btnCancel;
    this.progressBar = progressBar;
    this.tvInfo = tvInfo;
    this.tvTitle = tvTitle;
  }

  public abstract void setCancelClickHandler(@Nullable com.zendavel.qfile.ui.databind.ClickHandler cancelClickHandler);

  @Nullable
  public com.zendavel.qfile.ui.databind.ClickHandler getCancelClickHandler() {
    return mCancelClickHandler;
  }

  public abstract void setInfo(@Nullable java.lang.String info);

  @Nullable
  public java.lang.String getInfo() {
    return mInfo;
  }

  public abstract void setProgress(@Nullable java.lang.Integer progress);

  @Nullable
  public java.lang.Integer getProgress() {
    return mProgress;
  }

  public abstract void setMax(@Nullable java.lang.Integer max);

  @Nullable
  public java.lang.Integer getMax() {
    return mMax;
  }

  /**
   * Uses the default component. With attachToRoot true, the dialog tree is added to root.
   */
  @NonNull
  public static SaveUriDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Deprecated overload with an explicit component, where the three-argument form ends.
   */
  @NonNull
  @Deprecated
  public static SaveUriDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SaveUriDialogBinding>inflateInternal(inflater, R.layout.save_uri_dialog, root, attachToRoot, component);
  }

  /**
   * Builds the tree without a parent and without attaching it.
   */
  @NonNull
  public static SaveUriDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SaveUriDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<SaveUriDialogBinding>inflateInternal(inflater, R.layout.save_uri_dialog, null, false, component);
  }

  /**
   * The view must be inflated from R.layout.save_uri_dialog for the cast in the overload below to
   * hold.
   */
  @NonNull
  public static SaveUriDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SaveUriDialogBinding bind(@NonNull View view, @Nullable Object component) {
    return (SaveUriDialogBinding)bind(component, view, R.layout.save_uri_dialog);
  }
}
