/*
 * Declares the view handles and the single CommonDialogVm variable for the dialog_recycle_list
 * layout, on top of the data binding library's ViewDataBinding. Every static inflate and bind
 * entry point ends in the library's inflateInternal or bind with R.layout.dialog_recycle_list, and
 * the shorter overloads supply DataBindingUtil's default component. A subclass supplies setVm, and
 * getVm reads back the mVm field that setter fills.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zendavel.qfile.R;
import com.lanmetro.base.uiv2.login.vm.CommonDialogVm;

public abstract class DialogRecycleListBinding extends ViewDataBinding {
  @NonNull
  public final Button btnNegative;

  @NonNull
  public final Button btnPositive;

  @NonNull
  public final CheckBox cbRememberChoice;

  @NonNull
  public final RecyclerView rvBase;

  @NonNull
  public final LinearLayout rvWrap;

  @NonNull
  public final TextView tvBottomMessage;

  @NonNull
  public final TextView tvDialogTitle;

  @NonNull
  public final TextView tvMessage;

  /**
   * Stays null until setVm is called; the binding pass reads it each time, and a null model leaves
   * every bound view at its empty or false state.
   */
  @Bindable
  protected CommonDialogVm mVm;

  /**
   * Called only by subclasses; _localFieldCount tells the base class how many observed LiveData
   * slots to reserve, and each view argument becomes a public final handle.
   */
  protected DialogRecycleListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnNegative, Button btnPositive, CheckBox cbRememberChoice, RecyclerView rvBase,
      LinearLayout rvWrap, TextView tvBottomMessage, TextView tvDialogTitle, TextView tvMessage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnNegative = btnNegative;
    this.btnPositive = btnPositive;
    this.cbRememberChoice = cbRememberChoice;
    this.rvBase = rvBase;
    this.rvWrap = rvWrap;
    this.tvBottomMessage = tvBottomMessage;
    this.tvDialogTitle = tvDialogTitle;
    this.tvMessage = tvMessage;
  }

  /**
   * A subclass must store the value in mVm and request a rebind so the views pick up the new
   * model.
   */
  public abstract void setVm(@Nullable CommonDialogVm vm);

  @Nullable
  public CommonDialogVm getVm() {
    return mVm;
  }

  /**
   * Uses the default component; when attachToRoot is true the inflated tree is added to root.
   */
  @NonNull
  public static DialogRecycleListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogRecycleListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogRecycleListBinding>inflateInternal(inflater, R.layout.dialog_recycle_list, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attachment, so the caller must place getRoot() in a hierarchy
   * itself.
   */
  @NonNull
  public static DialogRecycleListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogRecycleListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogRecycleListBinding>inflateInternal(inflater, R.layout.dialog_recycle_list, null, false, component);
  }

  /**
   * For a view already inflated from dialog_recycle_list; the cast in the component overload
   * assumes that layout.
   */
  @NonNull
  public static DialogRecycleListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogRecycleListBinding bind(@NonNull View view, @Nullable Object component) {
    return (DialogRecycleListBinding)bind(component, view, R.layout.dialog_recycle_list);
  }
}
