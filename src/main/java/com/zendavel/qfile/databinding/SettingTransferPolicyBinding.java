/*
 * Declares the data binding for the setting_transfer_policy layout. It holds the bound
 * transfer-policy view model and the two item bindings included in that layout: a base item for
 * HEIF upload mode and a switch item for cellular transfer. The static inflate and bind methods
 * all end in ViewDataBinding calls keyed by R.layout.setting_transfer_policy. A subclass must
 * implement setVm.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.setting2.trasnfer.TransferPolicyFragment;

public abstract class SettingTransferPolicyBinding extends ViewDataBinding {
  /**
   * Only setVm in a subclass writes this field, and getVm returns it as it is, so it stays null
   * until a view model is set.
   */
  @Bindable
  protected TransferPolicyFragment.TransferPolicyVm mVm;

  /**
   * Binding of the included base item, handed in by the subclass constructor and fixed after that.
   */
  public final SettingBaseItemBinding heifUploadMode;

  /**
   * Binding of the included switch item, handed in by the subclass constructor and fixed after
   * that.
   */
  public final BaseSwitchItemBinding useCellularNetwork;

  protected SettingTransferPolicyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SettingBaseItemBinding heifUploadMode, BaseSwitchItemBinding useCellularNetwork) {
    super(_bindingComponent, _root, _localFieldCount);
    this.heifUploadMode = heifUploadMode;
    this.useCellularNetwork = useCellularNetwork;
  }

  /**
   * The implementation stores the model, marks it dirty and asks for a rebind; null is allowed.
   */
  public abstract void setVm(@Nullable TransferPolicyFragment.TransferPolicyVm vm);

  @Nullable
  public TransferPolicyFragment.TransferPolicyVm getVm() {
    return mVm;
  }

  @NonNull
  public static SettingTransferPolicyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the library's default binding component and passes parent and attach flag through
    // unchanged.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingTransferPolicyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SettingTransferPolicyBinding>inflateInternal(inflater, R.layout.setting_transfer_policy, root, attachToRoot, component);
  }

  @NonNull
  public static SettingTransferPolicyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingTransferPolicyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent and false, so the inflated root is left unattached.
    return ViewDataBinding.<SettingTransferPolicyBinding>inflateInternal(inflater, R.layout.setting_transfer_policy, null, false, component);
  }

  @NonNull
  public static SettingTransferPolicyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingTransferPolicyBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the binding that ViewDataBinding returns for this layout id on the given view.
    return (SettingTransferPolicyBinding)bind(component, view, R.layout.setting_transfer_policy);
  }
}
