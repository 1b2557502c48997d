/*
 * Abstract data binding for the select_local_file_content_dialog layout, exposing a barrier, two
 * buttons and a nested BaseFilebrowserBinding for the file list content. It holds two bindable
 * variables, a DialogControl in mCtrl and a BaseFileBrowserViewModel in mVm. Their setters are
 * abstract, so a subclass stores the values and schedules rebinding, while the getters return what
 * was stored. Static inflate and bind helpers create or attach instances through ViewDataBinding,
 * and the shorter overloads use DataBindingUtil's default component.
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

public abstract class SelectLocalFileContentDialogBinding extends ViewDataBinding {

  @NonNull public final Barrier barrier;

  @NonNull public final Button btnNegative;

  @NonNull public final Button btnPositive;

  /**
   * Binding of an included file browser layout; its views and variables are reached through this
   * field, not directly on this class.
   */
  @NonNull public final BaseFilebrowserBinding fileContent;

  @Bindable
  protected DialogControl mCtrl;

  @Bindable
  protected BaseFileBrowserViewModel mVm;

  protected SelectLocalFileContentDialogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, @NonNull Barrier barrier, @NonNull Button btnNegative,
      @NonNull Button btnPositive, @NonNull BaseFilebrowserBinding fileContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.barrier = barrier;
    this.btnNegative = btnNegative;
    this.btnPositive = btnPositive;
    this.fileContent = fileContent;
  }

  /**
   * getCtrl and getVm return null until the matching setter has run.
   */
  public abstract void setCtrl(@Nullable DialogControl Ctrl);

  @Nullable
  public DialogControl getCtrl() {
    return mCtrl;
  }

  public abstract void setVm(@Nullable BaseFileBrowserViewModel Vm);

  @Nullable
  public BaseFileBrowserViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static SelectLocalFileContentDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component so callers need not pass one to the deprecated four-argument
    // form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static SelectLocalFileContentDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout by resource id and returns the binding typed as this
    // class.
    return ViewDataBinding.<SelectLocalFileContentDialogBinding>inflateInternal(inflater, R.layout.select_local_file_content_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static SelectLocalFileContentDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static SelectLocalFileContentDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SelectLocalFileContentDialogBinding>inflateInternal(inflater, R.layout.select_local_file_content_dialog, null, false, component);
  }

  public static SelectLocalFileContentDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)}
   */
  @Deprecated
  public static SelectLocalFileContentDialogBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Casts the result of the base bind, so the view must come from this layout for the cast to
    // hold.
    return (SelectLocalFileContentDialogBinding)bind(component, view, R.layout.select_local_file_content_dialog);
  }
}
