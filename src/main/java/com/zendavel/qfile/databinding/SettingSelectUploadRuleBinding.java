/*
 * Declares the views and the vm variable of the upload-rule layout: a radio group with three radio
 * buttons. Static factories inflate or bind the setting_select_upload_rule layout and return the
 * concrete binding. The vm setter is abstract, so a subclass decides how a new vm triggers a
 * rebind.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.main.menu.settings.autoupload.dialog.SelectUploadRuleFragment;

public abstract class SettingSelectUploadRuleBinding extends ViewDataBinding {
  @NonNull
  public final RadioGroup envRadioGroup;

  @NonNull
  public final RadioButton rvScanAndUpload;

  @NonNull
  public final RadioButton rvUploadAll;

  @NonNull
  public final RadioButton rvUploadFromDate;

  /**
   * Holds the last vm given to setVm; getVm returns it unchanged, and it may be null.
   */
  @Bindable
  protected SelectUploadRuleFragment.RuleRadioVm mVm;

  /**
   * _localFieldCount is the number of observed-field slots the subclass uses, and the view
   * arguments come from the subclass's mapped binding array.
   */
  protected SettingSelectUploadRuleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RadioGroup envRadioGroup, RadioButton rvScanAndUpload, RadioButton rvUploadAll,
      RadioButton rvUploadFromDate) {
    super(_bindingComponent, _root, _localFieldCount);
    this.envRadioGroup = envRadioGroup;
    this.rvScanAndUpload = rvScanAndUpload;
    this.rvUploadAll = rvUploadAll;
    this.rvUploadFromDate = rvUploadFromDate;
  }

  public abstract void setVm(@Nullable SelectUploadRuleFragment.RuleRadioVm vm);

  @Nullable
  public SelectUploadRuleFragment.RuleRadioVm getVm() {
    return mVm;
  }

  /**
   * Inflates with the default binding component; when attachToRoot is true the view is added to
   * root, and when it is false root only supplies layout params.
   */
  @NonNull
  public static SettingSelectUploadRuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SettingSelectUploadRuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SettingSelectUploadRuleBinding>inflateInternal(inflater, R.layout.setting_select_upload_rule, root, attachToRoot, component);
  }

  @NonNull
  public static SettingSelectUploadRuleBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the result is not attached and no parent layout params are
    // applied.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SettingSelectUploadRuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SettingSelectUploadRuleBinding>inflateInternal(inflater, R.layout.setting_select_upload_rule, null, false, component);
  }

  public static SettingSelectUploadRuleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SettingSelectUploadRuleBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for an already inflated view using this layout's id and casts it to
    // this type.
    return (SettingSelectUploadRuleBinding)bind(component, view, R.layout.setting_select_upload_rule);
  }
}
