/*
 * Abstract data binding for the dialog_date_picker layout. It exposes the two buttons and the
 * DatePicker as final fields and holds a DatePickerCtrl model in mVm. The static inflate and bind
 * methods create or attach an instance through ViewDataBinding, and overloads without a component
 * pass DataBindingUtil's default component. setVm is left to a subclass, which stores the model
 * and schedules a rebind.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.viewmodels.DatePickerCtrl;

public abstract class DialogDatePickerBinding extends ViewDataBinding {

  @NonNull public final Button btnNegative;

  @NonNull public final Button btnPositive;

  @NonNull public final DatePicker datePicker;

  /**
   * Bindable model property that getVm returns as last stored, so it is null until setVm has run.
   */
  @Bindable
  protected DatePickerCtrl mVm;

  protected DialogDatePickerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      @NonNull Button btnNegative, @NonNull Button btnPositive, @NonNull DatePicker datePicker) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnNegative = btnNegative;
    this.btnPositive = btnPositive;
    this.datePicker = datePicker;
  }

  public abstract void setVm(@Nullable DatePickerCtrl Vm);

  @Nullable
  public DatePickerCtrl getVm() {
    return mVm;
  }

  @NonNull
  public static DialogDatePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Attaches the inflated layout to root only when attachToRoot is true; the returned binding
    // refers to the inflated views either way.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogDatePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogDatePickerBinding>inflateInternal(inflater, R.layout.dialog_date_picker, root, attachToRoot, component);
  }

  @NonNull
  public static DialogDatePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogDatePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogDatePickerBinding>inflateInternal(inflater, R.layout.dialog_date_picker, null, false, component);
  }

  /**
   * Binds a view already inflated from dialog_date_picker instead of inflating a new one.
   */
  public static DialogDatePickerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogDatePickerBinding bind(@NonNull View view, @Nullable Object component) {
    return (DialogDatePickerBinding)bind(component, view, R.layout.dialog_date_picker);
  }
}
