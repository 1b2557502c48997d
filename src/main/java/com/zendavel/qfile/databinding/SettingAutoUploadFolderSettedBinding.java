/*
 * Declares the typed handle to the auto-upload settings layout: it exposes two included rows and
 * two TextViews as final fields and holds the bindable strings and click handlers that a subclass
 * writes into those views. Setters are abstract so the concrete binding can mark its own dirty
 * bits and request rebinding, while getters just return the stored field. Static inflate and bind
 * methods create or attach instances for the setting_auto_upload_folder_setted layout, getting the
 * concrete type through the data binding library.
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

public abstract class SettingAutoUploadFolderSettedBinding extends ViewDataBinding {
  @NonNull
  public final SettingBaseItemBinding autoUploadConflictPolicy;

  @NonNull
  public final SettingBaseItemWithActionHintBinding autoUploadDestination;

  @NonNull
  public final TextView tvRemoveAutoUploadSetting;

  @NonNull
  public final TextView tvSourceInfo;

  /**
   * These fields are protected so the concrete binding assigns them in its setters and reads them
   * in executeBindings.
   */
  @Bindable
  protected String mAutoUploadRuleString;

  @Bindable
  protected ClickHandler mDestClickHandler;

  @Bindable
  protected String mDestString;

  @Bindable
  protected ClickHandler mAutoUploadRuleClickHandler;

  @Bindable
  protected String mConflictPolicyString;

  @Bindable
  protected ClickHandler mConflictPolicyClickHandler;

  @Bindable
  protected ClickHandler mRemoveSettingClickHandler;

  @Bindable
  protected String mSourceString;

  /**
   * _localFieldCount is the number of observed slots the base class tracks;
   * SettingAutoUploadFolderSettedBindingImpl passes 2, one per included row.
   */
  protected SettingAutoUploadFolderSettedBinding(Object _bindingComponent, View _root,
      int _localFieldCount, SettingBaseItemBinding autoUploadConflictPolicy,
      SettingBaseItemWithActionHintBinding autoUploadDestination,
      TextView tvRemoveAutoUploadSetting, TextView tvSourceInfo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.autoUploadConflictPolicy = autoUploadConflictPolicy;
    this.autoUploadDestination = autoUploadDestination;
    this.tvRemoveAutoUploadSetting = tvRemoveAutoUploadSetting;
    this.tvSourceInfo = tvSourceInfo;
  }

  /**
   * Implementations decide whether a new value marks anything dirty; the getters in this class
   * only read the field and never trigger a rebind.
   */
  public abstract void setAutoUploadRuleString(@Nullable String AutoUploadRuleString);

  public String getSourceString() {
    return mSourceString;
  }

  public abstract void setDestClickHandler(@Nullable ClickHandler DestClickHandler);

  public ClickHandler getDestClickHandler() {
    return mDestClickHandler;
  }

  public String getDestString() {
    return mDestString;
  }

  public ClickHandler getAutoUploadRuleClickHandler() {
    return mAutoUploadRuleClickHandler;
  }

  public String getAutoUploadRuleString() {
    return mAutoUploadRuleString;
  }

  public abstract void setAutoUploadRuleClickHandler(@Nullable ClickHandler AutoUploadRuleClickHandler);

  public abstract void setConflictPolicyClickHandler(@Nullable ClickHandler conflictPolicyClickHandler);

  public abstract void setRemoveSettingClickHandler(@Nullable ClickHandler removeSettingClickHandler);

  public abstract void setConflictPolicyString(@Nullable String conflictPolicyString);

  public abstract void setSourceString(@Nullable String SourceString);

  public ClickHandler getConflictPolicyClickHandler() {
    return mConflictPolicyClickHandler;
  }

  public abstract void setDestString(@Nullable String destString);

  public ClickHandler getRemoveSettingClickHandler() {
    return mRemoveSettingClickHandler;
  }

  public String getConflictPolicyString() {
    return mConflictPolicyString;
  }

  @NonNull
  public static SettingAutoUploadFolderSettedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the application-wide default component and delegates to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SettingAutoUploadFolderSettedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns its binding; with attachToRoot false, root
    // only supplies layout parameters and the view is not added to it.
    return ViewDataBinding.<SettingAutoUploadFolderSettedBinding>inflateInternal(inflater, R.layout.setting_auto_upload_folder_setted, root, attachToRoot, component);
  }

  @NonNull
  public static SettingAutoUploadFolderSettedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SettingAutoUploadFolderSettedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false means the view is neither attached nor given parent
    // layout parameters.
    return ViewDataBinding.<SettingAutoUploadFolderSettedBinding>inflateInternal(inflater, R.layout.setting_auto_upload_folder_setted, null, false, component);
  }

  public static SettingAutoUploadFolderSettedBinding bind(@NonNull View view) {
    // Attaches to a view already inflated from this layout instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SettingAutoUploadFolderSettedBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view carries this layout's binding, so the view passed in should come
    // from setting_auto_upload_folder_setted.
    return (SettingAutoUploadFolderSettedBinding)bind(component, view, R.layout.setting_auto_upload_folder_setted);
  }
}
