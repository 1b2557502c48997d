/*
 * Base type for the binding of the select_local_file_content_dialog2 layout. It exposes a barrier,
 * a negative and a positive button, and an included BaseFilebrowser2Binding. It holds two bindable
 * variables, a dialog control and a file browser view model. Unlike the select_file_content_dialog
 * binding, it has no default button and no flag for one. Subclasses implement setCtrl and setVm,
 * and the getters return whatever was last stored. The static factories either inflate
 * select_local_file_content_dialog2 or bind an existing view from it.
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

public abstract class SelectLocalFileContentDialog2Binding extends ViewDataBinding {
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final Button btnNegative;

  @NonNull
  public final Button btnPositive;

  /**
   * Included binding of the second file browser layout; its variables are set through this object.
   */
  @NonNull
  public final BaseFilebrowser2Binding fileContent;

  /**
   * Null until a subclass setter stores a value.
   */
  @Bindable
  protected DialogControl mCtrl;

  @Bindable
  protected BaseFileBrowserViewModel mVm;

  protected SelectLocalFileContentDialog2Binding(Object _bindingComponent, View _root,
      int _localFieldCount, Barrier barrier, Button btnNegative, Button btnPositive,
      BaseFilebrowser2Binding fileContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.barrier = barrier;
    this.btnNegative = btnNegative;
    this.btnPositive = btnPositive;
    this.fileContent = fileContent;
  }

  public abstract void setCtrl(@Nullable DialogControl ctrl);

  @Nullable
  public DialogControl getCtrl() {
    return mCtrl;
  }

  public abstract void setVm(@Nullable BaseFileBrowserViewModel vm);

  @Nullable
  public BaseFileBrowserViewModel getVm() {
    return mVm;
  }

  /**
   * Uses the default component; every factory here ends in inflateInternal or bind with this
   * layout id.
   */
  @NonNull
  public static SelectLocalFileContentDialog2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SelectLocalFileContentDialog2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SelectLocalFileContentDialog2Binding>inflateInternal(inflater, R.layout.select_local_file_content_dialog2, root, attachToRoot, component);
  }

  @NonNull
  public static SelectLocalFileContentDialog2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * No parent and no attach, so the caller must add the returned root view itself.
   */
  @Deprecated
  @NonNull
  public static SelectLocalFileContentDialog2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SelectLocalFileContentDialog2Binding>inflateInternal(inflater, R.layout.select_local_file_content_dialog2, null, false, component);
  }

  /**
   * Binds an existing view inflated from this layout, using the default component.
   */
  public static SelectLocalFileContentDialog2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SelectLocalFileContentDialog2Binding bind(@NonNull View view,
      @Nullable Object component) {
    return (SelectLocalFileContentDialog2Binding)bind(component, view, R.layout.select_local_file_content_dialog2);
  }
}
