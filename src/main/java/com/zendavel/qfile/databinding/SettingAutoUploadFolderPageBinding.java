/*
 * Declares the binding type for the setting_auto_upload_folder_page layout. It holds the two
 * included setting groups, stores three bindable variables whose setters are left to a concrete
 * subclass, and offers static factories. Every inflate and bind overload ends in ViewDataBinding
 * with that layout id, using the default DataBindingComponent when the caller supplies none.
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
import com.zendavel.qfile.ui.main.menu.settings.autoupload.viewmodel.CommonAutoUploadSetting;
import com.zendavel.qfile.ui.main.menu.settings.autoupload.viewmodel.FolderAutoUploadSetting;

public abstract class SettingAutoUploadFolderPageBinding extends ViewDataBinding {
  /**
   * Final and set once in the constructor from the bindings of the included layouts.
   */
  @NonNull
  public final SettingAutoUploadFolderSetted2Binding albumAutoUploadSettingGroup;

  @NonNull
  public final SettingAutoUploadCommon2Binding autoUploadGeneralSettingGroup;

  /**
   * Backing fields for the bindable variables. The getters return them directly, while the
   * abstract setters decide how a new value leads to a rebind.
   */
  @Bindable
  protected boolean mHasSetting;

  @Bindable
  protected FolderAutoUploadSetting mFolderSetting;

  @Bindable
  protected CommonAutoUploadSetting mCommonSetting;

  /**
   * The local field count is passed straight to ViewDataBinding, and the included bindings are
   * stored exactly as given.
   */
  protected SettingAutoUploadFolderPageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SettingAutoUploadFolderSetted2Binding albumAutoUploadSettingGroup,
      SettingAutoUploadCommon2Binding autoUploadGeneralSettingGroup) {
    super(_bindingComponent, _root, _localFieldCount);
    this.albumAutoUploadSettingGroup = albumAutoUploadSettingGroup;
    this.autoUploadGeneralSettingGroup = autoUploadGeneralSettingGroup;
  }

  public abstract void setHasSetting(boolean hasSetting);

  public boolean getHasSetting() {
    return this.mHasSetting;
  }

  public abstract void setFolderSetting(FolderAutoUploadSetting folderSetting);

  public FolderAutoUploadSetting getFolderSetting() {
    return this.mFolderSetting;
  }

  public abstract void setCommonSetting(CommonAutoUploadSetting commonSetting);

  public CommonAutoUploadSetting getCommonSetting() {
    return this.mCommonSetting;
  }

  @NonNull
  public static SettingAutoUploadFolderPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The deprecated overloads take an explicit binding component and pass it on as is; the other
   * overloads supply the default component.
   */
  @NonNull
  @Deprecated
  public static SettingAutoUploadFolderPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SettingAutoUploadFolderPageBinding>inflateInternal(inflater, R.layout.setting_auto_upload_folder_page, root, attachToRoot, component);
  }

  @NonNull
  public static SettingAutoUploadFolderPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingAutoUploadFolderPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the root view is created without being attached
    // anywhere.
    return ViewDataBinding.<SettingAutoUploadFolderPageBinding>inflateInternal(inflater, R.layout.setting_auto_upload_folder_page, null, false, component);
  }

  public static SettingAutoUploadFolderPageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SettingAutoUploadFolderPageBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Gets the binding for a view inflated from this layout and casts it to this type.
    return (SettingAutoUploadFolderPageBinding)bind(component, view, R.layout.setting_auto_upload_folder_page);
  }
}
