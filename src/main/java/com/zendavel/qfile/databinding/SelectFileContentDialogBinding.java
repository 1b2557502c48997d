/*
 * Base type for the binding of the select_file_content_dialog layout. It exposes a constraint
 * barrier, three buttons and an included file browser binding. It also holds three bindable
 * variables: a dialog control, a file browser view model and a flag for the default button.
 * Subclasses implement the setters and the view updates, while the getters return the stored
 * fields, which may be null. Instances come from the static inflate and bind factories, each keyed
 * to the select_file_content_dialog layout id.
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

public abstract class SelectFileContentDialogBinding extends ViewDataBinding {
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final Button btnDefault;

  @NonNull
  public final Button btnNegative;

  @NonNull
  public final Button btnPositive;

  /**
   * The file list is an included binding, so its own variables are set on this object rather than
   * on a view.
   */
  @NonNull
  public final BaseFilebrowserBinding fileContent;

  @Bindable
  protected DialogControl mCtrl;

  @Bindable
  protected BaseFileBrowserViewModel mVm;

  /**
   * A boxed Boolean, so it stays null until a value is set.
   */
  @Bindable
  protected Boolean mShowDefaultButton;

  /**
   * Called only by subclasses, which pass in the views already located in the inflated layout.
   */
  protected SelectFileContentDialogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Barrier barrier, Button btnDefault, Button btnNegative,
      Button btnPositive, BaseFilebrowserBinding fileContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.barrier = barrier;
    this.btnDefault = btnDefault;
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

  public abstract void setShowDefaultButton(@Nullable Boolean showDefaultButton);

  @Nullable
  public Boolean getShowDefaultButton() {
    return mShowDefaultButton;
  }

  /**
   * Delegates to the four-argument form with the default component; with attachToRoot true the
   * root view is added to root.
   */
  @NonNull
  public static SelectFileContentDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SelectFileContentDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SelectFileContentDialogBinding>inflateInternal(inflater, R.layout.select_file_content_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static SelectFileContentDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent and attachToRoot false, so no parent layout parameters apply and the
   * caller must attach the view.
   */
  @Deprecated
  @NonNull
  public static SelectFileContentDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SelectFileContentDialogBinding>inflateInternal(inflater, R.layout.select_file_content_dialog, null, false, component);
  }

  public static SelectFileContentDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Gets the binding for a view already inflated from this layout, using the given component.
   */
  @Deprecated
  public static SelectFileContentDialogBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (SelectFileContentDialogBinding)bind(component, view, R.layout.select_file_content_dialog);
  }
}
