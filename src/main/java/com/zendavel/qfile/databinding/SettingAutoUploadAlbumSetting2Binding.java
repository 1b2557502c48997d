/*
 * Declares the binding contract for the setting_auto_upload_album_setting2 layout: six included
 * setting rows exposed as final fields, and ten bindable values (five strings, four click
 * handlers, one switch handler), each read through a getter and written through an abstract setter
 * that a concrete binding implements. Static inflate and bind factories create an instance or
 * attach one to an existing view through ViewDataBinding; the overloads without a component use
 * DataBindingUtil's default component.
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
import com.zendavel.qfile.ui.databind.ClickHandler;
import com.zendavel.qfile.ui.databind.SwitchHandler;

public abstract class SettingAutoUploadAlbumSetting2Binding extends ViewDataBinding {
  /**
   * The six rows are handed in by the subclass constructor and stay fixed for the life of the
   * binding.
   */
  @NonNull
  public final SettingBaseItemWithActionHintBinding autoUploadDestination;

  @NonNull
  public final SettingBaseItemBinding autoUploadRule;

  @NonNull
  public final SettingBaseItemWithActionHintBinding autoUploadSource;

  @NonNull
  public final SettingBaseTwoLineSwitchBinding createDateAsModifiedDate;

  @NonNull
  public final SettingBaseItemBinding folderStruct;

  @NonNull
  public final SettingBaseItemBinding namingRule;

  /**
   * The bindable fields are protected so the concrete setters can assign them; the getters only
   * read them and return null until a value has been set.
   */
  @Bindable
  protected ClickHandler mDestClickHandler;

  @Bindable
  protected ClickHandler mAutoUploadRuleClickHandler;

  @Bindable
  protected String mDestString;

  @Bindable
  protected String mFolderStructString;

  @Bindable
  protected ClickHandler mFolderStructClickHandler;

  @Bindable
  protected String mNamingRuleString;

  @Bindable
  protected ClickHandler mNamingRuleClickHandler;

  @Bindable
  protected String mAutoUploadRuleString;

  @Bindable
  protected String mSourceString;

  @Bindable
  protected SwitchHandler mUseCreateDateAsModifiedDateSwitchHandler;

  /**
   * _localFieldCount goes straight to ViewDataBinding; the rows are stored exactly as given, with
   * no checks.
   */
  protected SettingAutoUploadAlbumSetting2Binding(Object _bindingComponent, View _root,
      int _localFieldCount, SettingBaseItemWithActionHintBinding autoUploadDestination,
      SettingBaseItemBinding autoUploadRule, SettingBaseItemWithActionHintBinding autoUploadSource,
      SettingBaseTwoLineSwitchBinding createDateAsModifiedDate, SettingBaseItemBinding folderStruct,
      SettingBaseItemBinding namingRule) {
    super(_bindingComponent, _root, _localFieldCount);
    this.autoUploadDestination = autoUploadDestination;
    this.autoUploadRule = autoUploadRule;
    this.autoUploadSource = autoUploadSource;
    this.createDateAsModifiedDate = createDateAsModifiedDate;
    this.folderStruct = folderStruct;
    this.namingRule = namingRule;
  }

  /**
   * Storing the value, marking it dirty and scheduling a rebind are left to the implementing
   * class.
   */
  public abstract void setDestClickHandler(@Nullable ClickHandler destClickHandler);

  @Nullable
  public ClickHandler getDestClickHandler() {
    return mDestClickHandler;
  }

  public abstract void setAutoUploadRuleClickHandler(
      @Nullable ClickHandler autoUploadRuleClickHandler);

  @Nullable
  public ClickHandler getAutoUploadRuleClickHandler() {
    return mAutoUploadRuleClickHandler;
  }

  public abstract void setDestString(@Nullable String destString);

  @Nullable
  public String getDestString() {
    return mDestString;
  }

  public abstract void setFolderStructString(@Nullable String folderStructString);

  @Nullable
  public String getFolderStructString() {
    return mFolderStructString;
  }

  public abstract void setFolderStructClickHandler(
      @Nullable ClickHandler folderStructClickHandler);

  @Nullable
  public ClickHandler getFolderStructClickHandler() {
    return mFolderStructClickHandler;
  }

  public abstract void setNamingRuleString(@Nullable String namingRuleString);

  @Nullable
  public String getNamingRuleString() {
    return mNamingRuleString;
  }

  public abstract void setNamingRuleClickHandler(@Nullable ClickHandler namingRuleClickHandler);

  @Nullable
  public ClickHandler getNamingRuleClickHandler() {
    return mNamingRuleClickHandler;
  }

  public abstract void setAutoUploadRuleString(@Nullable String autoUploadRuleString);

  @Nullable
  public String getAutoUploadRuleString() {
    return mAutoUploadRuleString;
  }

  public abstract void setSourceString(@Nullable String sourceString);

  @Nullable
  public String getSourceString() {
    return mSourceString;
  }

  public abstract void setUseCreateDateAsModifiedDateSwitchHandler(
      @Nullable SwitchHandler useCreateDateAsModifiedDateSwitchHandler);

  @Nullable
  public SwitchHandler getUseCreateDateAsModifiedDateSwitchHandler() {
    return mUseCreateDateAsModifiedDateSwitchHandler;
  }

  /**
   * Uses the default component; attachToRoot has the usual LayoutInflater meaning of adding the
   * inflated view to root when true.
   */
  @NonNull
  public static SettingAutoUploadAlbumSetting2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingAutoUploadAlbumSetting2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates this layout id and returns its binding, typed as this class.
    return ViewDataBinding.<SettingAutoUploadAlbumSetting2Binding>inflateInternal(inflater, R.layout.setting_auto_upload_album_setting2, root, attachToRoot, component);
  }

  @NonNull
  public static SettingAutoUploadAlbumSetting2Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingAutoUploadAlbumSetting2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SettingAutoUploadAlbumSetting2Binding>inflateInternal(inflater, R.layout.setting_auto_upload_album_setting2, null, false, component);
  }

  /**
   * Wraps a view already inflated from this layout, using the default component.
   */
  public static SettingAutoUploadAlbumSetting2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SettingAutoUploadAlbumSetting2Binding bind(@NonNull View view,
      @Nullable Object component) {
    // The binding is looked up for this layout id, and the result is cast to this type.
    return (SettingAutoUploadAlbumSetting2Binding)bind(component, view, R.layout.setting_auto_upload_album_setting2);
  }
}
