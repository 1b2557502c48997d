/*
 * Declares the binding type for the album auto-upload settings page. It holds the bindings of two
 * included setting groups and three bindable variables: a has-setting flag, the album setting and
 * the common setting. Getters read the protected fields, and the setters are abstract and left to
 * a subclass. Static inflate and bind methods reach the page layout through ViewDataBinding, and
 * the overloads without a component use the default component.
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

public abstract class SettingAutoUploadAlbumPageBinding extends ViewDataBinding {
  @NonNull
  public final SettingAutoUploadAlbumSetted2Binding albumAutoUploadSettingGroup;

  @NonNull
  public final SettingAutoUploadCommon2Binding autoUploadGeneralSettingGroup;

  /**
   * This field is primitive, so it reads false until a subclass setter writes it. The getters
   * below only read these fields.
   */
  @Bindable
  protected boolean mHasSetting;

  @Bindable
  protected AlbumAutoUploadSetting mAlbumSetting;

  @Bindable
  protected CommonAutoUploadSetting mCommonSetting;

  /**
   * Stores the bindings of the two included groups, and passes _localFieldCount to the superclass
   * as the number of observed fields.
   */
  protected SettingAutoUploadAlbumPageBinding(Object _bindingComponent, View _root,
      int _localFieldCount, SettingAutoUploadAlbumSetted2Binding albumAutoUploadSettingGroup,
      SettingAutoUploadCommon2Binding autoUploadGeneralSettingGroup) {
    super(_bindingComponent, _root, _localFieldCount);
    this.albumAutoUploadSettingGroup = albumAutoUploadSettingGroup;
    this.autoUploadGeneralSettingGroup = autoUploadGeneralSettingGroup;
  }

  public abstract void setHasSetting(boolean hasSetting);

  public boolean getHasSetting() {
    return this.mHasSetting;
  }

  public abstract void setAlbumSetting(@Nullable AlbumAutoUploadSetting albumSetting);

  @Nullable
  public AlbumAutoUploadSetting getAlbumSetting() {
    return this.mAlbumSetting;
  }

  public abstract void setCommonSetting(@Nullable CommonAutoUploadSetting commonSetting);

  @Nullable
  public CommonAutoUploadSetting getCommonSetting() {
    return this.mCommonSetting;
  }

  @NonNull
  public static SettingAutoUploadAlbumPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The overloads without a component fill in DataBindingUtil's default component and delegate
    // to the deprecated forms that take a component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingAutoUploadAlbumPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the album page layout under root, and adds it to root only when
    // attachToRoot is true.
    return ViewDataBinding.<SettingAutoUploadAlbumPageBinding>inflateInternal(inflater, R.layout.setting_auto_upload_album_page, root, attachToRoot, component);
  }

  @NonNull
  public static SettingAutoUploadAlbumPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingAutoUploadAlbumPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, for callers that add the view to a parent
    // themselves.
    return ViewDataBinding.<SettingAutoUploadAlbumPageBinding>inflateInternal(inflater, R.layout.setting_auto_upload_album_page, null, false, component);
  }

  @NonNull
  public static SettingAutoUploadAlbumPageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingAutoUploadAlbumPageBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds an already inflated view against the same layout resource and casts the result to this
    // type.
    return (SettingAutoUploadAlbumPageBinding)bind(component, view, R.layout.setting_auto_upload_album_page);
  }
}
