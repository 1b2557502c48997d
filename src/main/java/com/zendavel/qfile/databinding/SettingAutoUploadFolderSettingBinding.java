/*
 * Declares the binding contract for the setting_auto_upload_folder_setting layout: public handles
 * to four included item bindings and a TextView, plus ten bindable values kept in protected
 * fields. Getters read those fields directly, while the setters are abstract, so a concrete
 * subclass decides how each new value reaches the views. Every static inflate and bind overload
 * ends in ViewDataBinding.inflateInternal or bind with this layout's resource id, using
 * DataBindingUtil's default component unless one is passed.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.databind.ClickHandler;

/**
 * Declares no binding logic of its own: executeBindings and the setters are left to a concrete
 * subclass.
 */
public abstract class SettingAutoUploadFolderSettingBinding extends ViewDataBinding {
  @NonNull
  public final SettingBaseItemBinding autoUploadConflictPolicy;

  @NonNull
  public final SettingBaseItemWithActionHintBinding autoUploadDestination;

  @NonNull
  public final SettingBaseItemBinding autoUploadRule;

  @NonNull
  public final SettingBaseItemWithActionHintBinding autoUploadSource;

  @NonNull
  public final TextView tvRemoveAutoUploadSetting;

  /**
   * The bindable fields are protected so an implementing subclass can write them in its setters;
   * each getter returns whatever was last stored, null until set.
   */
  @Bindable
  protected ClickHandler mSourceClickHandler;

  @Bindable
  protected String mSourceString;

  @Bindable
  protected ClickHandler mDestClickHandler;

  @Bindable
  protected String mDestString;

  @Bindable
  protected ClickHandler mAutoUploadRuleClickHandler;

  @Bindable
  protected String mAutoUploadRuleString;

  @Bindable
  protected ClickHandler mConflictPolicyClickHandler;

  @Bindable
  protected String mConflictPolicyString;

  @Bindable
  protected ClickHandler mRemoveSettingClickHandler;

  /**
   * A boxed Boolean, so it can be null as well as true or false; getShowRemoteBtn returns it
   * unchanged.
   */
  @Bindable
  protected Boolean mShowRemoteBtn;

  /**
   * Only stores the references it is given; _localFieldCount goes to ViewDataBinding unchanged.
   */
  protected SettingAutoUploadFolderSettingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, SettingBaseItemBinding autoUploadConflictPolicy,
      SettingBaseItemWithActionHintBinding autoUploadDestination,
      SettingBaseItemBinding autoUploadRule,
      SettingBaseItemWithActionHintBinding autoUploadSource, TextView tvRemoveAutoUploadSetting) {
    super(_bindingComponent, _root, _localFieldCount);
    this.autoUploadConflictPolicy = autoUploadConflictPolicy;
    this.autoUploadDestination = autoUploadDestination;
    this.autoUploadRule = autoUploadRule;
    this.autoUploadSource = autoUploadSource;
    this.tvRemoveAutoUploadSetting = tvRemoveAutoUploadSetting;
  }

  /**
   * Each abstract setter has a matching getter that reads the protected field, so an
   * implementation must write that field for the getter to reflect the call.
   */
  public abstract void setSourceClickHandler(@Nullable ClickHandler sourceClickHandler);

  @Nullable
  public ClickHandler getSourceClickHandler() {
    return mSourceClickHandler;
  }

  public abstract void setSourceString(@Nullable String sourceString);

  @Nullable
  public String getSourceString() {
    return mSourceString;
  }

  public abstract void setDestClickHandler(@Nullable ClickHandler destClickHandler);

  @Nullable
  public ClickHandler getDestClickHandler() {
    return mDestClickHandler;
  }

  public abstract void setDestString(@Nullable String destString);

  @Nullable
  public String getDestString() {
    return mDestString;
  }

  public abstract void setAutoUploadRuleClickHandler(
      @Nullable ClickHandler autoUploadRuleClickHandler);

  @Nullable
  public ClickHandler getAutoUploadRuleClickHandler() {
    return mAutoUploadRuleClickHandler;
  }

  public abstract void setAutoUploadRuleString(@Nullable String autoUploadRuleString);

  @Nullable
  public String getAutoUploadRuleString() {
    return mAutoUploadRuleString;
  }

  public abstract void setConflictPolicyClickHandler(
      @Nullable ClickHandler conflictPolicyClickHandler);

  @Nullable
  public ClickHandler getConflictPolicyClickHandler() {
    return mConflictPolicyClickHandler;
  }

  public abstract void setConflictPolicyString(@Nullable String conflictPolicyString);

  @Nullable
  public String getConflictPolicyString() {
    return mConflictPolicyString;
  }

  public abstract void setRemoveSettingClickHandler(
      @Nullable ClickHandler removeSettingClickHandler);

  @Nullable
  public ClickHandler getRemoveSettingClickHandler() {
    return mRemoveSettingClickHandler;
  }

  public abstract void setShowRemoteBtn(@Nullable Boolean showRemoteBtn);

  @Nullable
  public Boolean getShowRemoteBtn() {
    return mShowRemoteBtn;
  }

  /**
   * Same as the deprecated four-argument form called with DataBindingUtil's default component.
   */
  @NonNull
  public static SettingAutoUploadFolderSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingAutoUploadFolderSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Attaches the inflated layout to root only when attachToRoot is true; with a null root the
    // view comes back without a parent.
    return ViewDataBinding.<SettingAutoUploadFolderSettingBinding>inflateInternal(inflater, R.layout.setting_auto_upload_folder_setting, root, attachToRoot, component);
  }

  @NonNull
  public static SettingAutoUploadFolderSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingAutoUploadFolderSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the returned root has no parent and no layout params
    // taken from one.
    return ViewDataBinding.<SettingAutoUploadFolderSettingBinding>inflateInternal(inflater, R.layout.setting_auto_upload_folder_setting, null, false, component);
  }

  /**
   * Binds a view already inflated from this layout, using the default component.
   */
  public static SettingAutoUploadFolderSettingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SettingAutoUploadFolderSettingBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout resource id tells ViewDataBinding.bind which binding to build for the view; the
    // result is cast to this abstract type.
    return (SettingAutoUploadFolderSettingBinding)bind(component, view, R.layout.setting_auto_upload_folder_setting);
  }
}
