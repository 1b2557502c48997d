/*
 * Declares the abstract binding for the setting_auto_upload layout. It holds the layout's text
 * views, barriers, switches and nested setting-group bindings as public final fields, set once by
 * the constructor, plus a bindable view-model field. Static inflate and bind methods create
 * instances through ViewDataBinding with the default binding component, and a subclass supplies
 * setVm.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.main.menu.settings.autoupload.SettingAutoUploadFragment;

public abstract class SettingAutoUploadBinding extends ViewDataBinding {
  @NonNull
  public final SettingAutoUploadAlbumSettedBinding albumAutoUploadSettingGroup;

  @NonNull
  public final SettingAutoUploadCommonBinding autoUploadShareCommmonSettingGroup;

  @NonNull
  public final SettingAutoUploadCommonBinding autouUploadCommmonSettingGroup;

  @NonNull
  public final Barrier brAlbumHeader;

  @NonNull
  public final Barrier brFolderHeader;

  @NonNull
  public final TextView descriptionFromGallery;

  @NonNull
  public final SettingAutoUploadFolderSettedBinding folderAutoUploadSettingGroup;

  @NonNull
  public final SwitchCompat switchAlbumAutoUpload;

  @NonNull
  public final SwitchCompat switchFolderAutoUpload;

  @NonNull
  public final TextView tlSetUpAlbumAutoUpload;

  @NonNull
  public final TextView tvSetUpFolderAutoUpload;

  /**
   * Returned by getVm. The field is protected so that a subclass can store the view model passed
   * to setVm.
   */
  @Bindable
  protected SettingAutoUploadFragment.AutoUploadSettingVm mVm;

  protected SettingAutoUploadBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SettingAutoUploadAlbumSettedBinding albumAutoUploadSettingGroup,
      SettingAutoUploadCommonBinding autoUploadShareCommmonSettingGroup,
      SettingAutoUploadCommonBinding autouUploadCommmonSettingGroup, Barrier brAlbumHeader,
      Barrier brFolderHeader, TextView descriptionFromGallery,
      SettingAutoUploadFolderSettedBinding folderAutoUploadSettingGroup,
      SwitchCompat switchAlbumAutoUpload, SwitchCompat switchFolderAutoUpload,
      TextView tlSetUpAlbumAutoUpload, TextView tvSetUpFolderAutoUpload) {
    // _localFieldCount tells the base class how many observable fields the subclass watches. The
    // remaining arguments are stored as given, so each view field stays fixed for the life of the
    // binding.
    super(_bindingComponent, _root, _localFieldCount);
    this.albumAutoUploadSettingGroup = albumAutoUploadSettingGroup;
    this.autoUploadShareCommmonSettingGroup = autoUploadShareCommmonSettingGroup;
    this.autouUploadCommmonSettingGroup = autouUploadCommmonSettingGroup;
    this.brAlbumHeader = brAlbumHeader;
    this.brFolderHeader = brFolderHeader;
    this.descriptionFromGallery = descriptionFromGallery;
    this.folderAutoUploadSettingGroup = folderAutoUploadSettingGroup;
    this.switchAlbumAutoUpload = switchAlbumAutoUpload;
    this.switchFolderAutoUpload = switchFolderAutoUpload;
    this.tlSetUpAlbumAutoUpload = tlSetUpAlbumAutoUpload;
    this.tvSetUpFolderAutoUpload = tvSetUpFolderAutoUpload;
  }

  /**
   * Implemented by a subclass, which decides how a new view model reaches the views.
   */
  public abstract void setVm(@Nullable SettingAutoUploadFragment.AutoUploadSettingVm vm);

  @Nullable
  public SettingAutoUploadFragment.AutoUploadSettingVm getVm() {
    return mVm;
  }

  @NonNull
  public static SettingAutoUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component. With attachToRoot false, the parent only supplies layout
    // parameters, and the caller must add the returned root view itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingAutoUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.setting_auto_upload and returns its binding, typed as this
    // class through the generic argument.
    return ViewDataBinding.<SettingAutoUploadBinding>inflateInternal(inflater, R.layout.setting_auto_upload, root, attachToRoot, component);
  }

  @NonNull
  public static SettingAutoUploadBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout is inflated detached, as the next overload shows by passing null
    // and false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingAutoUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent means the root view gets no layout parameters from a container until the
    // caller attaches it.
    return ViewDataBinding.<SettingAutoUploadBinding>inflateInternal(inflater, R.layout.setting_auto_upload, null, false, component);
  }

  /**
   * Binds a view that is already inflated, which must be the root of setting_auto_upload.
   */
  public static SettingAutoUploadBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SettingAutoUploadBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id is passed so the library creates the binding for setting_auto_upload, and the
    // result is cast to this type.
    return (SettingAutoUploadBinding)bind(component, view, R.layout.setting_auto_upload);
  }
}
