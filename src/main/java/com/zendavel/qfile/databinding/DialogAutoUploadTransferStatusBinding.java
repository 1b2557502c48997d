/*
 * Abstract data-binding base for the dialog_auto_upload_transfer_status layout: it holds the bound
 * child views and three bindable string variables (learn-more URL, status title and status text).
 * The setters are abstract and implemented by the generated Impl, which records the change and
 * schedules a rebind; the getters only return the stored fields. The static inflate and bind
 * methods create the concrete binding through ViewDataBinding, using DataBindingUtil's default
 * component unless one is passed in.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

public abstract class DialogAutoUploadTransferStatusBinding extends ViewDataBinding {
  @NonNull
  public final View centerDivider;

  @NonNull
  public final AppCompatImageView ivProgress;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvLearnMore;

  @NonNull
  public final TextView tvStatusMessage1;

  @NonNull
  public final TextView tvStatusMessage2;

  /**
   * Backing fields for the bindable variables; the subclass setters write them and its binding
   * pass reads them to fill the text views.
   */
  @Bindable
  protected String mLearnMoreUrl;

  @Bindable
  protected String mTransferStatusTitle;

  @Bindable
  protected String mTransferStatus;

  protected DialogAutoUploadTransferStatusBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View centerDivider, AppCompatImageView ivProgress, TextView tvDescription,
      TextView tvLearnMore, TextView tvStatusMessage1, TextView tvStatusMessage2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.centerDivider = centerDivider;
    this.ivProgress = ivProgress;
    this.tvDescription = tvDescription;
    this.tvLearnMore = tvLearnMore;
    this.tvStatusMessage1 = tvStatusMessage1;
    this.tvStatusMessage2 = tvStatusMessage2;
  }

  /**
   * The implementing setter stores the value and marks it dirty; the view itself changes only on
   * the next binding pass, while the getter returns the new value at once.
   */
  public abstract void setLearnMoreUrl(@Nullable String LearnMoreUrl);

  @Nullable
  public String getLearnMoreUrl() {
    return mLearnMoreUrl;
  }

  public abstract void setTransferStatusTitle(@Nullable String TransferStatusTitle);

  @Nullable
  public String getTransferStatusTitle() {
    return mTransferStatusTitle;
  }

  public abstract void setTransferStatus(@Nullable String TransferStatus);

  @Nullable
  public String getTransferStatus() {
    return mTransferStatus;
  }

  @NonNull
  public static DialogAutoUploadTransferStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Falls through to the four-argument overload with the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogAutoUploadTransferStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding mapped to it, cast to this type.
    return ViewDataBinding.<DialogAutoUploadTransferStatusBinding>inflateInternal(inflater, R.layout.dialog_auto_upload_transfer_status, root, attachToRoot, component);
  }

  @NonNull
  public static DialogAutoUploadTransferStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogAutoUploadTransferStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same path as above with no parent and no attachment, so the root stands alone.
    return ViewDataBinding.<DialogAutoUploadTransferStatusBinding>inflateInternal(inflater, R.layout.dialog_auto_upload_transfer_status, null, false, component);
  }

  /**
   * Binds an already inflated view instead of inflating a new one; the view must come from this
   * layout.
   */
  public static DialogAutoUploadTransferStatusBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogAutoUploadTransferStatusBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The framework's bind looks up the binding for this layout id, and the result is cast to this
    // base type.
    return (DialogAutoUploadTransferStatusBinding)bind(component, view, R.layout.dialog_auto_upload_transfer_status);
  }
}
