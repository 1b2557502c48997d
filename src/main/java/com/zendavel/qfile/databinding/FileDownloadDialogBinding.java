/*
 * Declares the binding for the file download dialog layout. It holds the four views that other
 * code reads directly, keeps the view model that a subclass assigns through setVm, and offers
 * static helpers that inflate or bind that layout. Every inflate and bind overload ends in the
 * data binding library with R.layout.file_download_dialog, using the default binding component
 * unless one is passed.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.action.download_stand_alone.BaseForeGroundDownloadVm;

public abstract class FileDownloadDialogBinding extends ViewDataBinding {
  @NonNull
  public final Button btnCancel;

  @NonNull
  public final AppCompatImageView ivDownloadFile;

  @NonNull
  public final ProgressBar pbDownloadProgress;

  @NonNull
  public final TextView readFileName;

  /**
   * Written by the subclass's setVm; getVm only returns it, and it stays null until setVm is
   * called.
   */
  @Bindable
  protected BaseForeGroundDownloadVm mVm;

  protected FileDownloadDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnCancel, AppCompatImageView ivDownloadFile, ProgressBar pbDownloadProgress,
      TextView readFileName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCancel = btnCancel;
    this.ivDownloadFile = ivDownloadFile;
    this.pbDownloadProgress = pbDownloadProgress;
    this.readFileName = readFileName;
  }

  public abstract void setVm(@Nullable BaseForeGroundDownloadVm Vm);

  @Nullable
  public BaseForeGroundDownloadVm getVm() {
    return mVm;
  }

  @NonNull
  public static FileDownloadDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root is used only for layout parameters and the returned binding's
    // root is not added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static FileDownloadDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FileDownloadDialogBinding>inflateInternal(inflater, R.layout.file_download_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static FileDownloadDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static FileDownloadDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FileDownloadDialogBinding>inflateInternal(inflater, R.layout.file_download_dialog, null, false, component);
  }

  public static FileDownloadDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static FileDownloadDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of a file_download_dialog layout; the result is cast to this type.
    return (FileDownloadDialogBinding)bind(component, view, R.layout.file_download_dialog);
  }
}
