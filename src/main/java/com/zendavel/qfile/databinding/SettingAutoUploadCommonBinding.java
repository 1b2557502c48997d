/*
 * Gives typed access to the setting_auto_upload_common layout. It holds six included row bindings
 * and nine bindable variables: switch handlers, the HEIF click handler, the HEIF mode text and a
 * HEIF visibility flag. Callers get instances through the static inflate and bind overloads, which
 * all reach ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.setting_auto_upload_common. Values go in through abstract setters implemented by a
 * concrete subclass and come back out through getters that return the protected fields.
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

public abstract class SettingAutoUploadCommonBinding extends ViewDataBinding {
  /**
   * The row bindings are final and are assigned once in the constructor. Skip-download-folder is a
   * two-line switch, HEIF is a plain item, and the remaining four rows are BaseSwitchItemBinding
   * switches.
   */
  @NonNull
  public final SettingBaseItemBinding heifUploadMode;

  @NonNull
  public final SettingBaseTwoLineSwitchBinding settingSkipDownloadFolder;

  @NonNull
  public final BaseSwitchItemBinding settingTransferInBackground;

  @NonNull
  public final BaseSwitchItemBinding settingUploadOnlyInCharging;

  @NonNull
  public final BaseSwitchItemBinding settingUseCellularToUpload;

  @NonNull
  public final BaseSwitchItemBinding settingUseCellularToUploadVideo;

  /**
   * Each bindable variable is null until assigned, and its getter returns the field unchanged, so
   * callers of any getter must allow for null.
   */
  @Bindable
  protected SwitchHandler mUseCellularUploadSwitch;

  @Bindable
  protected SwitchHandler mUseCellularToUploadVideoSwitch;

  @Bindable
  protected SwitchHandler mDataTransferInBackgroundSwitch;

  @Bindable
  protected SwitchHandler mTransferOnlyWhenChargingSwitch;

  @Bindable
  protected SwitchHandler mIgnoreOfflineFolderFile;

  /**
   * Here the notification-status variable is a SwitchHandler, whereas the variable of the same
   * name in SettingAutoUploadCommon2Binding is a ClickHandler, so a handler written for one layout
   * cannot be passed to the other.
   */
  @Bindable
  protected SwitchHandler mShowTransferStatusInNotification;

  /**
   * This is a boxed Boolean with three states (null, true and false), so unboxing it without a
   * null check can throw.
   */
  @Bindable
  protected Boolean mShowHeifSetting;

  @Bindable
  protected ClickHandler mHeifClickHandler;

  @Bindable
  protected String mHeifModeString;

  /**
   * Assigns the row bindings in parameter order after passing the first three arguments to
   * ViewDataBinding. Four parameters share the BaseSwitchItemBinding type, so a swapped order
   * would compile but wire the wrong rows.
   */
  protected SettingAutoUploadCommonBinding(Object _bindingComponent, View _root,
      int _localFieldCount, SettingBaseItemBinding heifUploadMode,
      SettingBaseTwoLineSwitchBinding settingSkipDownloadFolder,
      BaseSwitchItemBinding settingTransferInBackground,
      BaseSwitchItemBinding settingUploadOnlyInCharging,
      BaseSwitchItemBinding settingUseCellularToUpload,
      BaseSwitchItemBinding settingUseCellularToUploadVideo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.heifUploadMode = heifUploadMode;
    this.settingSkipDownloadFolder = settingSkipDownloadFolder;
    this.settingTransferInBackground = settingTransferInBackground;
    this.settingUploadOnlyInCharging = settingUploadOnlyInCharging;
    this.settingUseCellularToUpload = settingUseCellularToUpload;
    this.settingUseCellularToUploadVideo = settingUseCellularToUploadVideo;
  }

  /**
   * This setter is abstract, as is every set method here, so storage and view refresh belong to
   * the concrete subclass.
   */
  public abstract void setUseCellularUploadSwitch(
      @Nullable SwitchHandler useCellularUploadSwitch);

  @Nullable
  public SwitchHandler getUseCellularUploadSwitch() {
    return mUseCellularUploadSwitch;
  }

  public abstract void setUseCellularToUploadVideoSwitch(
      @Nullable SwitchHandler useCellularToUploadVideoSwitch);

  @Nullable
  public SwitchHandler getUseCellularToUploadVideoSwitch() {
    return mUseCellularToUploadVideoSwitch;
  }

  public abstract void setDataTransferInBackgroundSwitch(
      @Nullable SwitchHandler dataTransferInBackgroundSwitch);

  @Nullable
  public SwitchHandler getDataTransferInBackgroundSwitch() {
    return mDataTransferInBackgroundSwitch;
  }

  public abstract void setTransferOnlyWhenChargingSwitch(
      @Nullable SwitchHandler transferOnlyWhenChargingSwitch);

  @Nullable
  public SwitchHandler getTransferOnlyWhenChargingSwitch() {
    return mTransferOnlyWhenChargingSwitch;
  }

  public abstract void setIgnoreOfflineFolderFile(
      @Nullable SwitchHandler ignoreOfflineFolderFile);

  @Nullable
  public SwitchHandler getIgnoreOfflineFolderFile() {
    return mIgnoreOfflineFolderFile;
  }

  public abstract void setShowTransferStatusInNotification(
      @Nullable SwitchHandler showTransferStatusInNotification);

  @Nullable
  public SwitchHandler getShowTransferStatusInNotification() {
    return mShowTransferStatusInNotification;
  }

  public abstract void setShowHeifSetting(@Nullable Boolean showHeifSetting);

  @Nullable
  public Boolean getShowHeifSetting() {
    return mShowHeifSetting;
  }

  public abstract void setHeifClickHandler(@Nullable ClickHandler heifClickHandler);

  @Nullable
  public ClickHandler getHeifClickHandler() {
    return mHeifClickHandler;
  }

  public abstract void setHeifModeString(@Nullable String heifModeString);

  @Nullable
  public String getHeifModeString() {
    return mHeifModeString;
  }

  /**
   * Uses the default component. With attachToRoot true the inflated view joins root, and with
   * false root only supplies layout parameters.
   */
  @NonNull
  public static SettingAutoUploadCommonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingAutoUploadCommonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SettingAutoUploadCommonBinding>inflateInternal(inflater, R.layout.setting_auto_upload_common, root, attachToRoot, component);
  }

  /**
   * Root is null and attachToRoot is false, so the returned view has no parent layout parameters
   * until the caller adds it somewhere.
   */
  @NonNull
  public static SettingAutoUploadCommonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingAutoUploadCommonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SettingAutoUploadCommonBinding>inflateInternal(inflater, R.layout.setting_auto_upload_common, null, false, component);
  }

  /**
   * Wraps an already inflated view instead of creating one, using the default component.
   */
  public static SettingAutoUploadCommonBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SettingAutoUploadCommonBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Narrows the ViewDataBinding returned by the base bind to this class. The layout id must be
    // the one the view was inflated from.
    return (SettingAutoUploadCommonBinding)bind(component, view, R.layout.setting_auto_upload_common);
  }
}
