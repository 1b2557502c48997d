/*
 * Declares the typed handle for the auto-upload folder settings layout. It holds three included
 * setting-row bindings, one each for the source, destination and upload rule rows, plus six
 * bindable values: a click handler and a display string per row. Callers get an instance from one
 * of the static inflate or bind factories, then push values through the abstract setters. The
 * implementing subclass turns each set into a dirty mark and a rebind. The getters return whatever
 * the last setter stored, or null before any set.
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

/**
 * The setters are abstract. The concrete subclass supplies them along with dirty tracking and the
 * view updates, while this level only holds the fields.
 */
public abstract class SettingAutoUploadFolderSetting2Binding extends ViewDataBinding {
  /**
   * The included row bindings are final and set once by the constructor. The subclass registers
   * them as child bindings and flushes them along with its own.
   */
  @NonNull
  public final SettingBaseItemWithActionHintBinding autoUploadDestination;

  @NonNull
  public final SettingBaseItemBinding autoUploadRule;

  @NonNull
  public final SettingBaseItemWithActionHintBinding autoUploadSource;

  /**
   * Stored by the subclass setters, then read back by the getters and, as a snapshot, when
   * bindings run.
   */
  @Bindable
  protected ClickHandler mAutoUploadRuleClickHandler;

  @Bindable
  protected String mAutoUploadRuleString;

  @Bindable
  protected ClickHandler mDestClickHandler;

  @Bindable
  protected String mDestString;

  @Bindable
  protected ClickHandler mSourceClickHandler;

  @Bindable
  protected String mSourceString;

  /**
   * _localFieldCount tells the base class how many observable slots to reserve. The subclass
   * passes 3, one per included row.
   */
  protected SettingAutoUploadFolderSetting2Binding(Object _bindingComponent, View _root,
      int _localFieldCount, SettingBaseItemWithActionHintBinding autoUploadDestination,
      SettingBaseItemBinding autoUploadRule,
      SettingBaseItemWithActionHintBinding autoUploadSource) {
    super(_bindingComponent, _root, _localFieldCount);
    this.autoUploadDestination = autoUploadDestination;
    this.autoUploadRule = autoUploadRule;
    this.autoUploadSource = autoUploadSource;
  }

  /**
   * Implementations store the handler, flag it dirty and request a rebind, so the view changes
   * later, not during this call.
   */
  public abstract void setAutoUploadRuleClickHandler(@Nullable ClickHandler clickHandler);

  @Nullable
  public ClickHandler getAutoUploadRuleClickHandler() {
    return mAutoUploadRuleClickHandler;
  }

  public abstract void setAutoUploadRuleString(@Nullable String string);

  @Nullable
  public String getAutoUploadRuleString() {
    return mAutoUploadRuleString;
  }

  public abstract void setDestClickHandler(@Nullable ClickHandler clickHandler);

  @Nullable
  public ClickHandler getDestClickHandler() {
    return mDestClickHandler;
  }

  public abstract void setDestString(@Nullable String string);

  @Nullable
  public String getDestString() {
    return mDestString;
  }

  public abstract void setSourceClickHandler(@Nullable ClickHandler clickHandler);

  @Nullable
  public ClickHandler getSourceClickHandler() {
    return mSourceClickHandler;
  }

  public abstract void setSourceString(@Nullable String string);

  @Nullable
  public String getSourceString() {
    return mSourceString;
  }

  /**
   * Inflates with the default binding component. attachToRoot has the usual LayoutInflater
   * meaning, and root may be null.
   */
  @NonNull
  public static SettingAutoUploadFolderSetting2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static SettingAutoUploadFolderSetting2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate variant ends here, naming the layout resource and handing the parent, attach
    // flag and component to the shared inflater.
    return ViewDataBinding.<SettingAutoUploadFolderSetting2Binding>inflateInternal(inflater, R.layout.setting_auto_upload_folder_setting2, root, attachToRoot, component);
  }

  /**
   * Inflates detached, with no parent and attachToRoot false, so the caller must add the returned
   * root view itself.
   */
  @NonNull
  public static SettingAutoUploadFolderSetting2Binding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static SettingAutoUploadFolderSetting2Binding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<SettingAutoUploadFolderSetting2Binding>inflateInternal(inflater, R.layout.setting_auto_upload_folder_setting2, null, false, component);
  }

  /**
   * Wraps a view already inflated from this layout rather than inflating a new one.
   */
  public static SettingAutoUploadFolderSetting2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static SettingAutoUploadFolderSetting2Binding bind(@NonNull View view,
      @Nullable Object component) {
    return (SettingAutoUploadFolderSetting2Binding)bind(component, view, R.layout.setting_auto_upload_folder_setting2);
  }
}
