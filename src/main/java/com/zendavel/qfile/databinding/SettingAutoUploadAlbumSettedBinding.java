/*
 * Declares the typed handle for the setting_auto_upload_album_setted layout. It exposes five
 * included setting rows and two TextViews as final fields, plus eleven bindable values. Besides
 * the destination, folder-structure, naming-rule and switch rows, it carries a conflict-policy row
 * with its own handler and string, and a remove-setting TextView with a separate click handler.
 * Instances come from the static inflate or bind methods. Values go in through the abstract
 * setters, and the getters return the stored fields unchanged.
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
import com.zendavel.qfile.ui.databind.SwitchHandler;

public abstract class SettingAutoUploadAlbumSettedBinding extends ViewDataBinding {
  /**
   * Included rows are exposed as their own bindings, so callers can reach each row's views and
   * setters directly.
   */
  @NonNull
  public final SettingBaseItemBinding autoUploadConflictPolicy;

  @NonNull
  public final SettingBaseItemWithActionHintBinding autoUploadDestination;

  @NonNull
  public final SettingBaseTwoLineSwitchBinding createDateAsModifiedDate;

  @NonNull
  public final SettingBaseItemBinding folderStruct;

  @NonNull
  public final SettingBaseItemBinding namingRule;

  /**
   * A plain TextView rather than an included row binding.
   */
  @NonNull
  public final TextView tvRemoveAutoUploadSetting;

  @NonNull
  public final TextView tvSourceInfo;

  /**
   * These protected fields are assigned only by the subclass's setter implementations; each getter
   * returns its field as it stands.
   */
  @Bindable
  protected ClickHandler mFolderStructClickHandler;

  @Bindable
  protected ClickHandler mDestClickHandler;

  @Bindable
  protected String mFolderStructString;

  @Bindable
  protected ClickHandler mConflictPolicyClickHandler;

  @Bindable
  protected String mConflictPolicyString;

  @Bindable
  protected ClickHandler mNamingRuleClickHandler;

  @Bindable
  protected String mNamingRuleString;

  @Bindable
  protected SwitchHandler mUseTakenDateAsModifiedDateSwitchHandler;

  @Bindable
  protected ClickHandler mRemoveSettingClickHandler;

  @Bindable
  protected String mSourceString;

  @Bindable
  protected String mDestString;

  /**
   * Child views arrive in the same alphabetical order as the field list and are stored once;
   * because the fields are final, a binding never switches to other views.
   */
  protected SettingAutoUploadAlbumSettedBinding(Object _bindingComponent, View _root,
      int _localFieldCount, SettingBaseItemBinding autoUploadConflictPolicy,
      SettingBaseItemWithActionHintBinding autoUploadDestination,
      SettingBaseTwoLineSwitchBinding createDateAsModifiedDate, SettingBaseItemBinding folderStruct,
      SettingBaseItemBinding namingRule, TextView tvRemoveAutoUploadSetting, TextView tvSourceInfo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.autoUploadConflictPolicy = autoUploadConflictPolicy;
    this.autoUploadDestination = autoUploadDestination;
    this.createDateAsModifiedDate = createDateAsModifiedDate;
    this.folderStruct = folderStruct;
    this.namingRule = namingRule;
    this.tvRemoveAutoUploadSetting = tvRemoveAutoUploadSetting;
    this.tvSourceInfo = tvSourceInfo;
  }

  public abstract void setFolderStructClickHandler(@Nullable ClickHandler folderStructClickHandler);

  @Nullable
  public ClickHandler getFolderStructClickHandler() {
    return mFolderStructClickHandler;
  }

  public abstract void setDestClickHandler(@Nullable ClickHandler destClickHandler);

  @Nullable
  public ClickHandler getDestClickHandler() {
    return mDestClickHandler;
  }

  public abstract void setFolderStructString(@Nullable String folderStructString);

  @Nullable
  public String getFolderStructString() {
    return mFolderStructString;
  }

  public abstract void setConflictPolicyClickHandler(@Nullable ClickHandler conflictPolicyClickHandler);

  @Nullable
  public ClickHandler getConflictPolicyClickHandler() {
    return mConflictPolicyClickHandler;
  }

  public abstract void setConflictPolicyString(@Nullable String conflictPolicyString);

  @Nullable
  public String getConflictPolicyString() {
    return mConflictPolicyString;
  }

  public abstract void setNamingRuleClickHandler(@Nullable ClickHandler namingRuleClickHandler);

  @Nullable
  public ClickHandler getNamingRuleClickHandler() {
    return mNamingRuleClickHandler;
  }

  public abstract void setNamingRuleString(@Nullable String namingRuleString);

  @Nullable
  public String getNamingRuleString() {
    return mNamingRuleString;
  }

  public abstract void setUseTakenDateAsModifiedDateSwitchHandler(
      @Nullable SwitchHandler useTakenDateAsModifiedDateSwitchHandler);

  @Nullable
  public SwitchHandler getUseTakenDateAsModifiedDateSwitchHandler() {
    return mUseTakenDateAsModifiedDateSwitchHandler;
  }

  /**
   * Abstract so the concrete binding can mark its dirty state when the handler changes; the getter
   * below only reads the field.
   */
  public abstract void setRemoveSettingClickHandler(@Nullable ClickHandler removeSettingClickHandler);

  @Nullable
  public ClickHandler getRemoveSettingClickHandler() {
    return mRemoveSettingClickHandler;
  }

  public abstract void setSourceString(@Nullable String sourceString);

  @Nullable
  public String getSourceString() {
    return mSourceString;
  }

  public abstract void setDestString(@Nullable String destString);

  @Nullable
  public String getDestString() {
    return mDestString;
  }

  /**
   * Inflates without a parent and without attaching, using the default binding component.
   */
  @NonNull
  public static SettingAutoUploadAlbumSettedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingAutoUploadAlbumSettedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SettingAutoUploadAlbumSettedBinding>inflateInternal(inflater, R.layout.setting_auto_upload_album_setted, null, false, component);
  }

  /**
   * With attachToRoot true, the returned binding's root view is added to root during inflation;
   * with false, root only supplies layout parameters.
   */
  @NonNull
  public static SettingAutoUploadAlbumSettedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingAutoUploadAlbumSettedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SettingAutoUploadAlbumSettedBinding>inflateInternal(inflater, R.layout.setting_auto_upload_album_setted, root, attachToRoot, component);
  }

  /**
   * Wraps a view already inflated from setting_auto_upload_album_setted instead of inflating a new
   * one, using the default component.
   */
  public static SettingAutoUploadAlbumSettedBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SettingAutoUploadAlbumSettedBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (SettingAutoUploadAlbumSettedBinding)bind(component, view, R.layout.setting_auto_upload_album_setted);
  }
}
