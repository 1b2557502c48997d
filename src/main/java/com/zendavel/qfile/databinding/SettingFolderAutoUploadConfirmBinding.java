/*
 * Gives typed access to the setting_folder_auto_upload_confirm layout: three bindings for the
 * included sub-layouts and a bindable SetUpFolderAutoUploadVm slot. Callers get an instance
 * through inflate or bind and then pass a view model to setVm, which a subclass implements. getVm
 * returns whatever was last stored in mVm.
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
import com.zendavel.qfile.ui.main.menu.settings.autoupload.viewmodel.SetUpFolderAutoUploadVm;

public abstract class SettingFolderAutoUploadConfirmBinding extends ViewDataBinding {
  /**
   * The three include bindings are final and set only by the constructor from its arguments, so
   * they never change after construction.
   */
  @NonNull
  public final SettingAutoUploadFolderSettingBinding albumAutoUploadSettingGroup;

  @NonNull
  public final SettingAutoUploadCommonBinding autouUploadCommmonSettingGroup;

  @NonNull
  public final BaseBottomBtnBinding confirmAlbumSetting;

  /**
   * Written by the subclass's setVm. getVm returns it as is, so it is null until a view model has
   * been set.
   */
  @Bindable
  protected SetUpFolderAutoUploadVm mVm;

  protected SettingFolderAutoUploadConfirmBinding(Object _bindingComponent, View _root,
      int _localFieldCount, SettingAutoUploadFolderSettingBinding albumAutoUploadSettingGroup,
      SettingAutoUploadCommonBinding autouUploadCommmonSettingGroup,
      BaseBottomBtnBinding confirmAlbumSetting) {
    super(_bindingComponent, _root, _localFieldCount);
    this.albumAutoUploadSettingGroup = albumAutoUploadSettingGroup;
    this.autouUploadCommmonSettingGroup = autouUploadCommmonSettingGroup;
    this.confirmAlbumSetting = confirmAlbumSetting;
  }

  /**
   * Implementations store the view model in mVm and schedule a rebind; null is accepted.
   */
  public abstract void setVm(@Nullable SetUpFolderAutoUploadVm vm);

  @Nullable
  public SetUpFolderAutoUploadVm getVm() {
    return mVm;
  }

  @NonNull
  public static SettingFolderAutoUploadConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component; the overload below does the inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingFolderAutoUploadConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the fixed layout under root and returns it typed as this binding; attachToRoot
    // decides whether the inflated view is added to root.
    return ViewDataBinding.<SettingFolderAutoUploadConfirmBinding>inflateInternal(inflater, R.layout.setting_folder_auto_upload_confirm, root, attachToRoot, component);
  }

  @NonNull
  public static SettingFolderAutoUploadConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingFolderAutoUploadConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the returned binding's root is not attached to any
    // container.
    return ViewDataBinding.<SettingFolderAutoUploadConfirmBinding>inflateInternal(inflater, R.layout.setting_folder_auto_upload_confirm, null, false, component);
  }

  public static SettingFolderAutoUploadConfirmBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SettingFolderAutoUploadConfirmBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Returns the binding for a view already inflated from this layout, cast to this type.
    return (SettingFolderAutoUploadConfirmBinding)bind(component, view, R.layout.setting_folder_auto_upload_confirm);
  }
}
