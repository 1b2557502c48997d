/*
 * Declares the typed binding for the setting_auto_upload_common_in_file_transfer_page layout: six
 * included-row bindings as final fields, a bindable view-model field whose setter is left to a
 * subclass, and static factories. The shorter inflate and bind forms supply DataBindingUtil's
 * default component and delegate to the deprecated overloads, which pass the layout id to the
 * ViewDataBinding internals.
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
import com.zendavel.qfile.ui.main.menu.settings.autoupload.SettingAutoUploadCommonFragment;

public abstract class SettingAutoUploadCommonInFileTransferPageBinding extends ViewDataBinding {
  @NonNull
  public final SettingBaseItemBinding autoUploadConflictPolicyForAlbum;

  @NonNull
  public final SettingBaseItemBinding autoUploadConflictPolicyForFolder;

  @NonNull
  public final SettingBaseTwoLineSwitchBinding checkFileIntegrity;

  @NonNull
  public final SettingBaseItemBinding heifUploadMode;

  @NonNull
  public final SettingBaseTwoLineSwitchBinding settingSkipDownloadFolder;

  @NonNull
  public final BaseSwitchItemBinding settingUseCellularToUploadVideo;

  /**
   * getVm returns this field unchanged; only the subclass's setVm is meant to change it.
   */
  @Bindable
  protected SettingAutoUploadCommonFragment.SimpleAutoUploadCommonSettingVm mVm;

  /**
   * _localFieldCount goes to ViewDataBinding and sets how many observed-object slots the concrete
   * binding can register.
   */
  protected SettingAutoUploadCommonInFileTransferPageBinding(Object _bindingComponent, View _root,
      int _localFieldCount, SettingBaseItemBinding autoUploadConflictPolicyForAlbum,
      SettingBaseItemBinding autoUploadConflictPolicyForFolder,
      SettingBaseTwoLineSwitchBinding checkFileIntegrity, SettingBaseItemBinding heifUploadMode,
      SettingBaseTwoLineSwitchBinding settingSkipDownloadFolder,
      BaseSwitchItemBinding settingUseCellularToUploadVideo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.autoUploadConflictPolicyForAlbum = autoUploadConflictPolicyForAlbum;
    this.autoUploadConflictPolicyForFolder = autoUploadConflictPolicyForFolder;
    this.checkFileIntegrity = checkFileIntegrity;
    this.heifUploadMode = heifUploadMode;
    this.settingSkipDownloadFolder = settingSkipDownloadFolder;
    this.settingUseCellularToUploadVideo = settingUseCellularToUploadVideo;
  }

  /**
   * Left abstract, so the concrete binding decides how storing the view model marks its views for
   * rebinding.
   */
  public abstract void setVm(@Nullable SettingAutoUploadCommonFragment.SimpleAutoUploadCommonSettingVm vm);

  @Nullable
  public SettingAutoUploadCommonFragment.SimpleAutoUploadCommonSettingVm getVm() {
    return mVm;
  }

  /**
   * With attachToRoot false, root only supplies layout parameters, and the caller adds the
   * returned root view itself.
   */
  @NonNull
  public static SettingAutoUploadCommonInFileTransferPageBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingAutoUploadCommonInFileTransferPageBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<SettingAutoUploadCommonInFileTransferPageBinding>inflateInternal(inflater, R.layout.setting_auto_upload_common_in_file_transfer_page, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attachment, so the root view gets no layout parameters from a
   * container.
   */
  @NonNull
  public static SettingAutoUploadCommonInFileTransferPageBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingAutoUploadCommonInFileTransferPageBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<SettingAutoUploadCommonInFileTransferPageBinding>inflateInternal(inflater, R.layout.setting_auto_upload_common_in_file_transfer_page, null, false, component);
  }

  /**
   * For a view already inflated from this layout; the layout id passed on lets the binding be
   * built for that view.
   */
  public static SettingAutoUploadCommonInFileTransferPageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SettingAutoUploadCommonInFileTransferPageBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (SettingAutoUploadCommonInFileTransferPageBinding)bind(component, view, R.layout.setting_auto_upload_common_in_file_transfer_page);
  }
}
