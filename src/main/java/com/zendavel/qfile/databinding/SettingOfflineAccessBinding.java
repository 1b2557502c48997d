/*
 * Provides the data binding for the setting_offline_access layout. It holds two included
 * setting-item bindings and one StorageAndCacheVm variable, whose setter a subclass implements to
 * mark the binding dirty. The inflate and bind overloads without a component pass
 * DataBindingUtil's default component on. Every path ends in ViewDataBinding's inflateInternal or
 * bind with the setting_offline_access layout id.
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

public abstract class SettingOfflineAccessBinding extends ViewDataBinding {
  @NonNull
  public final SettingBaseItemBinding folderSizeSetting;

  @NonNull
  public final SettingBaseItemBinding offlineAccessPath;

  /**
   * getVm returns this field as is, so it changes only through the subclass's setVm.
   */
  @Bindable
  protected StorageAndCacheVm mVm;

  /**
   * Stores the two included bindings in the order given. Which layout slot feeds each parameter is
   * decided by the subclass that calls this constructor.
   */
  protected SettingOfflineAccessBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SettingBaseItemBinding folderSizeSetting, SettingBaseItemBinding offlineAccessPath) {
    super(_bindingComponent, _root, _localFieldCount);
    this.folderSizeSetting = folderSizeSetting;
    this.offlineAccessPath = offlineAccessPath;
  }

  public abstract void setVm(@Nullable StorageAndCacheVm vm);

  @Nullable
  public StorageAndCacheVm getVm() {
    return mVm;
  }

  @NonNull
  public static SettingOfflineAccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is false, root only supplies layout params and the caller adds the view
    // itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SettingOfflineAccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SettingOfflineAccessBinding>inflateInternal(inflater, R.layout.setting_offline_access, root, attachToRoot, component);
  }

  @NonNull
  public static SettingOfflineAccessBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root has no parent layout params until it is added to a
    // container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SettingOfflineAccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SettingOfflineAccessBinding>inflateInternal(inflater, R.layout.setting_offline_access, null, false, component);
  }

  public static SettingOfflineAccessBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SettingOfflineAccessBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the setting_offline_access layout id resolving to this binding type, so
    // view must be the root of that layout.
    return (SettingOfflineAccessBinding)bind(component, view, R.layout.setting_offline_access);
  }
}
