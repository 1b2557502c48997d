/*
 * Holds the views of the upload-preparation dialog: title, message, secondary message, two
 * buttons, a progress image and a content barrier. It also holds six bindable fields, which are
 * three strings, two nullable Booleans and a cancel ClickHandler, with getters that return them as
 * stored. Each setter is abstract and left to a subclass. The inflate and bind overloads resolve
 * this dialog's layout through ViewDataBinding's helpers, using DataBindingUtil's default
 * component unless one is passed.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.databind.ClickHandler;

public abstract class PrepareUploadDialogBinding extends ViewDataBinding {
  /**
   * A layout helper view with no expression bound here.
   */
  @NonNull
  public final Barrier barrierContent;

  @NonNull
  public final Button btnNegative;

  @NonNull
  public final Button btnPositive;

  /**
   * Typed as an image view, not a ProgressBar.
   */
  @NonNull
  public final AppCompatImageView progressBar;

  @NonNull
  public final TextView tvDialogTitle;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvSecondaryMessage;

  /**
   * Nullable; the getter returns whatever was last assigned, or null.
   */
  @Bindable
  protected ClickHandler mCancelClickHandler;

  /**
   * Boxed Boolean, so null is a third state beside true and false.
   */
  @Bindable
  protected Boolean mIsProgressing;

  @Bindable
  protected String mMessage;

  @Bindable
  protected String mSecondaryMessage;

  /**
   * Boxed Boolean, so it may be null as well as true or false.
   */
  @Bindable
  protected Boolean mShowDetail;

  @Bindable
  protected String mTitle;

  /**
   * _localFieldCount is passed to ViewDataBinding unchanged; the seven views are assigned once
   * here and never replaced.
   */
  protected PrepareUploadDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Barrier barrierContent, Button btnNegative, Button btnPositive, AppCompatImageView progressBar,
      TextView tvDialogTitle, TextView tvMessage, TextView tvSecondaryMessage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.barrierContent = barrierContent;
    this.btnNegative = btnNegative;
    this.btnPositive = btnPositive;
    this.progressBar = progressBar;
    this.tvDialogTitle = tvDialogTitle;
    this.tvMessage = tvMessage;
    this.tvSecondaryMessage = tvSecondaryMessage;
  }

  @Nullable
  public String getTitle() {
    return mTitle;
  }

  /**
   * Each abstract setter below is paired with the getter next to it, which reads the matching
   * protected field.
   */
  public abstract void setTitle(@Nullable String title);

  @Nullable
  public String getMessage() {
    return mMessage;
  }

  public abstract void setMessage(@Nullable String message);

  @Nullable
  public String getSecondaryMessage() {
    return mSecondaryMessage;
  }

  public abstract void setSecondaryMessage(@Nullable String secondaryMessage);

  @Nullable
  public Boolean getShowDetail() {
    return mShowDetail;
  }

  public abstract void setShowDetail(@Nullable Boolean showDetail);

  @Nullable
  public Boolean getIsProgressing() {
    return mIsProgressing;
  }

  public abstract void setIsProgressing(@Nullable Boolean isProgressing);

  @Nullable
  public ClickHandler getCancelClickHandler() {
    return mCancelClickHandler;
  }

  public abstract void setCancelClickHandler(@Nullable ClickHandler cancelClickHandler);

  @NonNull
  public static PrepareUploadDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, so callers avoid the deprecated four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PrepareUploadDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate path for this dialog ends here or in the two-argument overload, with the
    // layout id fixed.
    return ViewDataBinding.<PrepareUploadDialogBinding>inflateInternal(inflater, R.layout.prepare_upload_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static PrepareUploadDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PrepareUploadDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attachment, so the caller places the returned root.
    return ViewDataBinding.<PrepareUploadDialogBinding>inflateInternal(inflater, R.layout.prepare_upload_dialog, null, false, component);
  }

  public static PrepareUploadDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PrepareUploadDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from this layout; the cast assumes the helper returns this
    // binding type for this layout id.
    return (PrepareUploadDialogBinding) bind(component, view, R.layout.prepare_upload_dialog);
  }
}
