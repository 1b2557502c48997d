/*
 * Declares the typed fields of the setting_stg_storage layout (a download-folder size-usage item,
 * a folder-size setting with an action hint and an offline-access-path item), along with the vm
 * variable and the inflate and bind factories. setVm is abstract, so a concrete subclass stores
 * the value and schedules the rebind, while getVm only returns the value last stored.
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
import com.zendavel.qfile.ui.main.menu.settings.storage.StorageAndCacheVm;

public abstract class SettingStgStorageBinding extends ViewDataBinding {
  @NonNull
  public final BaseLinearUsageItemBinding downloadFolderSizeUsage;

  @NonNull
  public final SettingBaseItemWithActionHintBinding folderSizeSetting;

  @NonNull
  public final SettingBaseItemBinding offlineAccessPath;

  @Bindable
  protected StorageAndCacheVm mVm;

  protected SettingStgStorageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BaseLinearUsageItemBinding downloadFolderSizeUsage,
      SettingBaseItemWithActionHintBinding folderSizeSetting,
      SettingBaseItemBinding offlineAccessPath) {
    super(_bindingComponent, _root, _localFieldCount);
    this.downloadFolderSizeUsage = downloadFolderSizeUsage;
    this.folderSizeSetting = folderSizeSetting;
    this.offlineAccessPath = offlineAccessPath;
  }

  public abstract void setVm(@Nullable StorageAndCacheVm vm);

  @Nullable
  public StorageAndCacheVm getVm() {
    return mVm;
  }

  @NonNull
  public static SettingStgStorageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default data-binding component, then follows the same path as the four-argument
    // overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingStgStorageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SettingStgStorageBinding>inflateInternal(inflater, R.layout.setting_stg_storage, root, attachToRoot, component);
  }

  @NonNull
  public static SettingStgStorageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingStgStorageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The view is inflated with no parent and is not attached.
    return ViewDataBinding.<SettingStgStorageBinding>inflateInternal(inflater, R.layout.setting_stg_storage, null, false, component);
  }

  public static SettingStgStorageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SettingStgStorageBinding bind(@NonNull View view, @Nullable Object component) {
    // Builds the binding for a view that is already inflated by naming this layout's id.
    return (SettingStgStorageBinding)bind(component, view, R.layout.setting_stg_storage);
  }
}
