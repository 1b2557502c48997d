/*
 * Binds the select_file_content_dialog2 layout: a barrier, positive and negative buttons, and
 * fileContent, a nested CommonFilebrowserBinding for the included file-browser layout. Two
 * bindable variables are held, ctrl as a DialogControl and vm as a BaseFileBrowserViewModel. The
 * implementation in this package fills them through setCtrl and setVm, sends button clicks to ctrl
 * and hands vm down to fileContent.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.main.filebrowser.BaseFileBrowserViewModel;
import com.zendavel.qfile.ui.viewmodels.DialogControl;

public abstract class SelectFileContentDialog2Binding extends ViewDataBinding {
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final Button btnNegative;

  @NonNull
  public final Button btnPositive;

  /**
   * A binding object rather than a view, so the included layout's own views and variables are
   * reached through it.
   */
  @NonNull
  public final CommonFilebrowserBinding fileContent;

  @Bindable
  protected DialogControl mCtrl;

  /**
   * The implementation forwards this to fileContent.setVm, passing null through unchanged.
   */
  @Bindable
  protected BaseFileBrowserViewModel mVm;

  protected SelectFileContentDialog2Binding(Object _bindingComponent, View _root,
      int _localFieldCount, Barrier barrier, Button btnNegative, Button btnPositive,
      CommonFilebrowserBinding fileContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.barrier = barrier;
    this.btnNegative = btnNegative;
    this.btnPositive = btnPositive;
    this.fileContent = fileContent;
  }

  public abstract void setCtrl(@Nullable DialogControl ctrl);

  public abstract void setVm(@Nullable BaseFileBrowserViewModel vm);

  @Nullable
  public DialogControl getCtrl() {
    return mCtrl;
  }

  @Nullable
  public BaseFileBrowserViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static SelectFileContentDialog2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SelectFileContentDialog2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SelectFileContentDialog2Binding>inflateInternal(inflater, R.layout.select_file_content_dialog2, root, attachToRoot, component);
  }

  @NonNull
  public static SelectFileContentDialog2Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root view is returned unattached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SelectFileContentDialog2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SelectFileContentDialog2Binding>inflateInternal(inflater, R.layout.select_file_content_dialog2, null, false, component);
  }

  public static SelectFileContentDialog2Binding bind(@NonNull View view) {
    // The view has to be the root of select_file_content_dialog2 for the cast in the two-argument
    // bind to fit.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SelectFileContentDialog2Binding bind(@NonNull View view,
      @Nullable Object component) {
    return (SelectFileContentDialog2Binding)bind(component, view, R.layout.select_file_content_dialog2);
  }
}
