/*
 * Declares the typed handle for the upload rule selection layout. It holds a radio group with two
 * options, upload everything or upload from a date, and one bindable view model of the rule dialog
 * type. The static factories inflate or bind the layout resource, using the default binding
 * component when none is given. The abstract setVm is implemented by the concrete subclass, which
 * observes the model and updates the radio views.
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

public abstract class SettingAutouploadSelectUploadRuleBinding extends ViewDataBinding {
  /**
   * Views from the layout, assigned once in the constructor. The subclass keeps the group's
   * checked button in step with the view model.
   */
  @NonNull
  public final RadioGroup envRadioGroup;

  @NonNull
  public final RadioButton rvUploadAll;

  @NonNull
  public final RadioButton rvUploadFromDate;

  /**
   * Stays null until setVm is called, and the getter returns null until then.
   */
  @Bindable
  protected SelectUploadRuleFragment.RuleRadioVm mVm;

  protected SettingAutouploadSelectUploadRuleBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RadioGroup envRadioGroup, RadioButton rvUploadAll,
      RadioButton rvUploadFromDate) {
    super(_bindingComponent, _root, _localFieldCount);
    this.envRadioGroup = envRadioGroup;
    this.rvUploadAll = rvUploadAll;
    this.rvUploadFromDate = rvUploadFromDate;
  }

  /**
   * Implementations only mark the model dirty and request a rebind; the views change on the next
   * binding pass.
   */
  public abstract void setVm(@Nullable SelectUploadRuleFragment.RuleRadioVm vm);

  @Nullable
  public SelectUploadRuleFragment.RuleRadioVm getVm() {
    return mVm;
  }

  @NonNull
  public static SettingAutouploadSelectUploadRuleBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static SettingAutouploadSelectUploadRuleBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // Every inflate variant ends here with the same layout resource, passing the parent, attach
    // flag and component through unchanged.
    return ViewDataBinding.<SettingAutouploadSelectUploadRuleBinding>inflateInternal(inflater, R.layout.setting_autoupload_select_upload_rule, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and attachToRoot false, leaving the caller to attach the root.
   */
  @NonNull
  public static SettingAutouploadSelectUploadRuleBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static SettingAutouploadSelectUploadRuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SettingAutouploadSelectUploadRuleBinding>inflateInternal(inflater, R.layout.setting_autoupload_select_upload_rule, null, false, component);
  }

  /**
   * Wraps an already inflated view of this layout instead of creating one.
   */
  public static SettingAutouploadSelectUploadRuleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static SettingAutouploadSelectUploadRuleBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (SettingAutouploadSelectUploadRuleBinding)bind(component, view, R.layout.setting_autoupload_select_upload_rule);
  }
}
