/*
 * Gives typed access to the rows and variables of the setting_auto_upload_common2 layout. It holds
 * ten included row bindings and thirteen bindable variables: switch handlers, click handlers, two
 * display strings and a HEIF visibility flag. Every static inflate and bind overload ends in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.setting_auto_upload_common2, so each instance is tied to that one layout. Callers get
 * an instance that way, then pass handlers and strings in through the abstract setters, which a
 * concrete subclass implements. The getters only read back the protected fields.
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

public abstract class SettingAutoUploadCommon2Binding extends ViewDataBinding {
  /**
   * The row bindings are final and are assigned once in the constructor. Their types fix which
   * sub-layout each row uses: the integrity check, skip-download-folder and remote-thumbnail rows
   * are two-line switches, and the conflict policy, HEIF and notification rows are plain items.
   */
  @NonNull
  public final SettingBaseItemBinding autoUploadConflictPolicy;

  @NonNull
  public final SettingBaseTwoLineSwitchBinding checkFileIntegrity;

  @NonNull
  public final SettingBaseItemBinding heifUploadMode;

  @NonNull
  public final SettingBaseItemBinding settingShowTransferStatusInNotification;

  @NonNull
  public final SettingBaseTwoLineSwitchBinding settingSkipDownloadFolder;

  @NonNull
  public final BaseSwitchItemBinding settingTransferInBackground;

  @NonNull
  public final BaseSwitchItemBinding settingUploadOnlyInCharging;

  @NonNull
  public final SettingBaseTwoLineSwitchBinding settingUploadThumbnailForRemote;

  @NonNull
  public final BaseSwitchItemBinding settingUseCellularToUpload;

  @NonNull
  public final BaseSwitchItemBinding settingUseCellularToUploadVideo;

  /**
   * Like any Java reference field, each bindable variable starts out null, and each getter returns
   * its field unchanged, so a getter can return null until something assigns the field.
   */
  @Bindable
  protected SwitchHandler mUseCellularUploadSwitch;

  @Bindable
  protected SwitchHandler mUseCellularToUploadVideoSwitch;

  @Bindable
  protected SwitchHandler mDataTransferInBackgroundSwitch;

  @Bindable
  protected SwitchHandler mTransferOnlyWhenChargingSwitch;

  /**
   * Unlike most toggles here, this variable is a ClickHandler rather than a SwitchHandler, and its
   * row is a SettingBaseItemBinding rather than a switch binding.
   */
  @Bindable
  protected ClickHandler mShowTransferStatusInNotification;

  @Bindable
  protected SwitchHandler mIgnoreOfflineFolderFile;

  /**
   * This is a boxed Boolean, so it has three states (null, true and false), and code that unboxes
   * it must handle null first.
   */
  @Bindable
  protected Boolean mShowHeifSetting;

  @Bindable
  protected ClickHandler mHeifClickHandler;

  /**
   * Display text for the HEIF row, kept separate from mHeifClickHandler so the label and the click
   * action can be supplied independently.
   */
  @Bindable
  protected String mHeifModeString;

  @Bindable
  protected ClickHandler mConflictPolicyClickHandler;

  /**
   * Display text for the conflict-policy row, paired with mConflictPolicyClickHandler in the same
   * way as the HEIF string and handler.
   */
  @Bindable
  protected String mConflictPolicyString;

  @Bindable
  protected SwitchHandler mUploadThumbnailForRemote;

  @Bindable
  protected SwitchHandler mCheckFileIntegritySwitchHandler;

  /**
   * Stores the row bindings in parameter order and passes _bindingComponent, _root and
   * _localFieldCount straight to ViewDataBinding. Swapping two arguments of the same type, such as
   * two of the four BaseSwitchItemBinding rows, would still compile but would wire the wrong rows.
   */
  protected SettingAutoUploadCommon2Binding(Object _bindingComponent, View _root,
      int _localFieldCount, SettingBaseItemBinding autoUploadConflictPolicy,
      SettingBaseTwoLineSwitchBinding checkFileIntegrity, SettingBaseItemBinding heifUploadMode,
      SettingBaseItemBinding settingShowTransferStatusInNotification,
      SettingBaseTwoLineSwitchBinding settingSkipDownloadFolder,
      BaseSwitchItemBinding settingTransferInBackground,
      BaseSwitchItemBinding settingUploadOnlyInCharging,
      SettingBaseTwoLineSwitchBinding settingUploadThumbnailForRemote,
      BaseSwitchItemBinding settingUseCellularToUpload,
      BaseSwitchItemBinding settingUseCellularToUploadVideo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.autoUploadConflictPolicy = autoUploadConflictPolicy;
    this.checkFileIntegrity = checkFileIntegrity;
    this.heifUploadMode = heifUploadMode;
    this.settingShowTransferStatusInNotification = settingShowTransferStatusInNotification;
    this.settingSkipDownloadFolder = settingSkipDownloadFolder;
    this.settingTransferInBackground = settingTransferInBackground;
    this.settingUploadOnlyInCharging = settingUploadOnlyInCharging;
    this.settingUploadThumbnailForRemote = settingUploadThumbnailForRemote;
    this.settingUseCellularToUpload = settingUseCellularToUpload;
    this.settingUseCellularToUploadVideo = settingUseCellularToUploadVideo;
  }

  /**
   * This setter is abstract, so the concrete subclass decides how the value is stored and when the
   * views refresh. The same holds for every set method in this class.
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

  public abstract void setShowTransferStatusInNotification(
      @Nullable ClickHandler showTransferStatusInNotification);

  @Nullable
  public ClickHandler getShowTransferStatusInNotification() {
    return mShowTransferStatusInNotification;
  }

  public abstract void setIgnoreOfflineFolderFile(
      @Nullable SwitchHandler ignoreOfflineFolderFile);

  @Nullable
  public SwitchHandler getIgnoreOfflineFolderFile() {
    return mIgnoreOfflineFolderFile;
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

  public abstract void setUploadThumbnailForRemote(
      @Nullable SwitchHandler uploadThumbnailForRemote);

  @Nullable
  public SwitchHandler getUploadThumbnailForRemote() {
    return mUploadThumbnailForRemote;
  }

  public abstract void setCheckFileIntegritySwitchHandler(
      @Nullable SwitchHandler checkFileIntegritySwitchHandler);

  @Nullable
  public SwitchHandler getCheckFileIntegritySwitchHandler() {
    return mCheckFileIntegritySwitchHandler;
  }

  /**
   * Uses the default binding component. As with LayoutInflater, attachToRoot true adds the
   * inflated view to root, while false uses root only for layout parameters.
   */
  @NonNull
  public static SettingAutoUploadCommon2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingAutoUploadCommon2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id passed here is the only thing that selects which layout is inflated, and it
    // must match this binding type.
    return ViewDataBinding.<SettingAutoUploadCommon2Binding>inflateInternal(inflater, R.layout.setting_auto_upload_common2, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, because root is null and attachToRoot is false. No parent layout
   * parameters are applied, and the caller must add the returned root view itself.
   */
  @NonNull
  public static SettingAutoUploadCommon2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingAutoUploadCommon2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SettingAutoUploadCommon2Binding>inflateInternal(inflater, R.layout.setting_auto_upload_common2, null, false, component);
  }

  /**
   * Binds a view that already exists rather than inflating a new one, using the default component.
   */
  public static SettingAutoUploadCommon2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SettingAutoUploadCommon2Binding bind(@NonNull View view,
      @Nullable Object component) {
    // The base bind returns a ViewDataBinding, so the cast narrows it to this class, and the
    // layout id tells the base method which layout the view came from.
    return (SettingAutoUploadCommon2Binding)bind(component, view, R.layout.setting_auto_upload_common2);
  }
}
