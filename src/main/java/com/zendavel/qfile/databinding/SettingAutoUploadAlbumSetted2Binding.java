/*
 * Declares the typed handle for the setting_auto_upload_album_setted2 layout. It exposes four
 * included setting rows and a source-info TextView as final fields, plus eight bindable values
 * that the concrete subclass pushes into those rows: click handlers, a switch handler and display
 * strings. Callers get an instance from the static inflate or bind methods, then call the abstract
 * setters. The getters only read back the protected fields that those setters assign.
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

public abstract class SettingAutoUploadAlbumSetted2Binding extends ViewDataBinding {
  /**
   * Included row for the destination path; the concrete binding feeds it mDestClickHandler as its
   * click handler and mDestString as its subtitle.
   */
  @NonNull
  public final SettingBaseItemWithActionHintBinding autoUploadDestination;

  /**
   * Included switch row; only its SwitchHandler changes at run time, while its title, subtitle and
   * enabled state are fixed on a full refresh.
   */
  @NonNull
  public final SettingBaseTwoLineSwitchBinding createDateAsModifiedDate;

  @NonNull
  public final SettingBaseItemBinding folderStruct;

  @NonNull
  public final SettingBaseItemBinding namingRule;

  @NonNull
  public final TextView tvSourceInfo;

  /**
   * Writing one of these bindable fields directly, without its setter, changes what the getter
   * returns but marks nothing dirty, so the views keep the old value.
   */
  @Bindable
  protected ClickHandler mFolderStructClickHandler;

  @Bindable
  protected ClickHandler mDestClickHandler;

  @Bindable
  protected String mFolderStructString;

  @Bindable
  protected ClickHandler mNamingRuleClickHandler;

  @Bindable
  protected String mNamingRuleString;

  @Bindable
  protected SwitchHandler mUseCreateDateAsModifiedDateSwitchHandler;

  @Bindable
  protected String mSourceString;

  @Bindable
  protected String mDestString;

  /**
   * _localFieldCount is the number of observed child bindings the base class tracks; the concrete
   * subclass passes 4, one per included row.
   */
  protected SettingAutoUploadAlbumSetted2Binding(Object _bindingComponent, View _root,
      int _localFieldCount, SettingBaseItemWithActionHintBinding autoUploadDestination,
      SettingBaseTwoLineSwitchBinding createDateAsModifiedDate, SettingBaseItemBinding folderStruct,
      SettingBaseItemBinding namingRule, TextView tvSourceInfo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.autoUploadDestination = autoUploadDestination;
    this.createDateAsModifiedDate = createDateAsModifiedDate;
    this.folderStruct = folderStruct;
    this.namingRule = namingRule;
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

  public abstract void setUseCreateDateAsModifiedDateSwitchHandler(
      @Nullable SwitchHandler useCreateDateAsModifiedDateSwitchHandler);

  @Nullable
  public SwitchHandler getUseCreateDateAsModifiedDateSwitchHandler() {
    return mUseCreateDateAsModifiedDateSwitchHandler;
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
   * Inflates a detached layout, the same as passing a null parent and attachToRoot false, with the
   * default binding component.
   */
  @NonNull
  public static SettingAutoUploadAlbumSetted2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingAutoUploadAlbumSetted2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SettingAutoUploadAlbumSetted2Binding>inflateInternal(inflater, R.layout.setting_auto_upload_album_setted2, null, false, component);
  }

  /**
   * With attachToRoot false, root only supplies layout parameters and the caller must add the
   * returned root view itself.
   */
  @NonNull
  public static SettingAutoUploadAlbumSetted2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingAutoUploadAlbumSetted2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SettingAutoUploadAlbumSetted2Binding>inflateInternal(inflater, R.layout.setting_auto_upload_album_setted2, root, attachToRoot, component);
  }

  /**
   * Wraps a view already inflated from setting_auto_upload_album_setted2 instead of inflating a
   * new one, using the default component.
   */
  public static SettingAutoUploadAlbumSetted2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SettingAutoUploadAlbumSetted2Binding bind(@NonNull View view,
      @Nullable Object component) {
    return (SettingAutoUploadAlbumSetted2Binding)bind(component, view, R.layout.setting_auto_upload_album_setted2);
  }
}
