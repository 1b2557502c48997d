/*
 * Binds the select_custom_missing_auto_upload_dest_dialog_ layout, which combines a breadcrumb
 * list, a FileBrowserRecyclerView file list inside a SwipeRefreshLayout, a device info block, a
 * description and three buttons. Each view is a public final field set once in the constructor.
 * Three bindable variables, connectionName, ctrl and description, live in protected fields that
 * subclass implementations of the abstract setters fill and the getters read back. Instances come
 * from the static inflate and bind methods, and the layout id appears in three of those calls.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.viewmodels.DialogControl;
import com.zendavel.qfile.ui.widget.filebrowser.FileBrowserRecyclerView;

public abstract class SelectCustomMissingAutoUploadDestDialogBinding extends ViewDataBinding {
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final Button btnDefault;

  @NonNull
  public final Button btnNegative;

  @NonNull
  public final Button btnPositive;

  @NonNull
  public final ConstraintLayout clDeviceInfo;

  @NonNull
  public final RecyclerView rvBreadcrumb;

  @NonNull
  public final FileBrowserRecyclerView rvFilelist;

  @NonNull
  public final SwipeRefreshLayout srSelectFolder;

  @NonNull
  public final TextView tvConnectionName;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvDestinationDevice;

  /**
   * Kept as a plain String here, while the missing-destination layout later in this package reads
   * its connection name from a LiveData on its view model.
   */
  @Bindable
  protected String mConnectionName;

  /**
   * Null until set; getCtrl returns it without any check.
   */
  @Bindable
  protected DialogControl mCtrl;

  @Bindable
  protected String mDescription;

  protected SelectCustomMissingAutoUploadDestDialogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Barrier barrier, Button btnDefault, Button btnNegative, Button btnPositive,
      ConstraintLayout clDeviceInfo, RecyclerView rvBreadcrumb,
      FileBrowserRecyclerView rvFilelist, SwipeRefreshLayout srSelectFolder, TextView tvConnectionName,
      TextView tvDescription, TextView tvDestinationDevice) {
    super(_bindingComponent, _root, _localFieldCount);
    this.barrier = barrier;
    this.btnDefault = btnDefault;
    this.btnNegative = btnNegative;
    this.btnPositive = btnPositive;
    this.clDeviceInfo = clDeviceInfo;
    this.rvBreadcrumb = rvBreadcrumb;
    this.rvFilelist = rvFilelist;
    this.srSelectFolder = srSelectFolder;
    this.tvConnectionName = tvConnectionName;
    this.tvDescription = tvDescription;
    this.tvDestinationDevice = tvDestinationDevice;
  }

  /**
   * The getters below return the protected fields directly, so they show a value only after an
   * implementation of these setters has stored it.
   */
  public abstract void setConnectionName(@Nullable String connectionName);

  public abstract void setCtrl(@Nullable DialogControl ctrl);

  public abstract void setDescription(@Nullable String description);

  @Nullable
  public DialogControl getCtrl() {
    return mCtrl;
  }

  @Nullable
  public String getConnectionName() {
    return mConnectionName;
  }

  @Nullable
  public String getDescription() {
    return mDescription;
  }

  @NonNull
  public static SelectCustomMissingAutoUploadDestDialogBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component; every inflate overload ends in inflateInternal with the
    // same layout id.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SelectCustomMissingAutoUploadDestDialogBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // With attachToRoot true the inflated root is added to root; with false it comes back
    // unattached.
    return ViewDataBinding.<SelectCustomMissingAutoUploadDestDialogBinding>inflateInternal(inflater, R.layout.select_custom_missing_auto_upload_dest_dialog_, root, attachToRoot, component);
  }

  @NonNull
  public static SelectCustomMissingAutoUploadDestDialogBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent is given, so the root view comes back detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SelectCustomMissingAutoUploadDestDialogBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<SelectCustomMissingAutoUploadDestDialogBinding>inflateInternal(inflater, R.layout.select_custom_missing_auto_upload_dest_dialog_, null, false, component);
  }

  public static SelectCustomMissingAutoUploadDestDialogBinding bind(@NonNull View view) {
    // Delegates with the default binding component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SelectCustomMissingAutoUploadDestDialogBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds an already inflated view, which has to be the root of this same layout for the cast to
    // fit.
    return (SelectCustomMissingAutoUploadDestDialogBinding)bind(component, view, R.layout.select_custom_missing_auto_upload_dest_dialog_);
  }
}
