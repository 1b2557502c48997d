/*
 * Declares the binding for the album auto-upload confirmation layout. It holds three nested
 * bindings for the included sections and three bindable variables: a view model plus album and
 * common settings. Setters are left abstract, and the getters return the protected fields. The
 * static inflate and bind methods all resolve R.layout.setting_album_auto_upload_confirm2 through
 * ViewDataBinding; the overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent().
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
import com.zendavel.qfile.ui.main.menu.settings.autoupload.viewmodel.AlbumAutoUploadSetting;
import com.zendavel.qfile.ui.main.menu.settings.autoupload.viewmodel.CommonAutoUploadSetting;
import com.zendavel.qfile.ui.main.menu.settings.autoupload.viewmodel.SetUpAlbumAutoUploadVm;

public abstract class SettingAlbumAutoUploadConfirm2Binding extends ViewDataBinding {
  /**
   * Bindings of the included layouts, assigned once in the constructor and marked non-null.
   */
  @NonNull
  public final SettingAutoUploadAlbumSetting2Binding albumAutoUploadSettingGroup;

  @NonNull
  public final SettingAutoUploadCommon2Binding autoUploadGeneralSettingGroup;

  @NonNull
  public final BaseBottomBtnBinding confirmAlbumSetting;

  /**
   * Read back by the getters below; like the other two variables it is null by default.
   */
  @Bindable
  protected SetUpAlbumAutoUploadVm mVm;

  @Bindable
  protected AlbumAutoUploadSetting mAlbumSetting;

  @Bindable
  protected CommonAutoUploadSetting mCommonSetting;

  protected SettingAlbumAutoUploadConfirm2Binding(Object _bindingComponent, View _root,
      int _localFieldCount, SettingAutoUploadAlbumSetting2Binding albumAutoUploadSettingGroup,
      SettingAutoUploadCommon2Binding autoUploadGeneralSettingGroup,
      BaseBottomBtnBinding confirmAlbumSetting) {
    // _localFieldCount is the number of observable fields the concrete subclass tracks.
    super(_bindingComponent, _root, _localFieldCount);
    this.albumAutoUploadSettingGroup = albumAutoUploadSettingGroup;
    this.autoUploadGeneralSettingGroup = autoUploadGeneralSettingGroup;
    this.confirmAlbumSetting = confirmAlbumSetting;
  }

  public abstract void setVm(@Nullable SetUpAlbumAutoUploadVm vm);

  @Nullable
  public SetUpAlbumAutoUploadVm getVm() {
    return mVm;
  }

  public abstract void setAlbumSetting(@Nullable AlbumAutoUploadSetting albumSetting);

  @Nullable
  public AlbumAutoUploadSetting getAlbumSetting() {
    return mAlbumSetting;
  }

  public abstract void setCommonSetting(@Nullable CommonAutoUploadSetting commonSetting);

  @Nullable
  public CommonAutoUploadSetting getCommonSetting() {
    return mCommonSetting;
  }

  @NonNull
  public static SettingAlbumAutoUploadConfirm2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot follows LayoutInflater: when true, the inflated view is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingAlbumAutoUploadConfirm2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The component is typed Object and is passed on unchanged to inflateInternal along with this
    // layout id.
    return ViewDataBinding.<SettingAlbumAutoUploadConfirm2Binding>inflateInternal(inflater, R.layout.setting_album_auto_upload_confirm2, root, attachToRoot, component);
  }

  @NonNull
  public static SettingAlbumAutoUploadConfirm2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingAlbumAutoUploadConfirm2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent and attachToRoot false, so the returned binding's root view is detached.
    return ViewDataBinding.<SettingAlbumAutoUploadConfirm2Binding>inflateInternal(inflater, R.layout.setting_album_auto_upload_confirm2, null, false, component);
  }

  @NonNull
  public static SettingAlbumAutoUploadConfirm2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingAlbumAutoUploadConfirm2Binding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view belongs to a setting_album_auto_upload_confirm2 layout.
    return (SettingAlbumAutoUploadConfirm2Binding)bind(component, view, R.layout.setting_album_auto_upload_confirm2);
  }
}
