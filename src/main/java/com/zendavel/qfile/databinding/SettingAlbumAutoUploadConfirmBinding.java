/*
 * Abstract data-binding holder for the setting_album_auto_upload_confirm layout, exposing three
 * nested bindings and a bindable view model. The nested fields let callers reach views of included
 * layouts through their own binding types. getVm reads the stored model, while setVm is left for
 * the concrete subclass. Inflate and bind overloads mirror the usual pattern, falling back to
 * DataBindingUtil.getDefaultComponent() when no component is given and resolving the concrete
 * binding from the layout id.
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
import com.zendavel.qfile.ui.main.menu.settings.autoupload.viewmodel.SetUpAlbumAutoUploadVm;

public abstract class SettingAlbumAutoUploadConfirmBinding extends ViewDataBinding {
  /**
   * Nested bindings for included layouts, typed by their own binding classes, so their views are
   * reached through these rather than by id.
   */
  @NonNull
  public final SettingAutoUploadAlbumSettingBinding albumAutoUploadSettingGroup;

  @NonNull
  public final SettingAutoUploadCommonBinding autouUploadCommmonSettingGroup;

  @NonNull
  public final BaseBottomBtnBinding confirmAlbumSetting;

  @Bindable
  protected SetUpAlbumAutoUploadVm mVm;

  protected SettingAlbumAutoUploadConfirmBinding(Object _bindingComponent, View _root,
      int _localFieldCount, SettingAutoUploadAlbumSettingBinding albumAutoUploadSettingGroup,
      SettingAutoUploadCommonBinding autouUploadCommmonSettingGroup,
      BaseBottomBtnBinding confirmAlbumSetting) {
    // The nested bindings are only stored here; the superclass receives just the component, root
    // and local field count.
    super(_bindingComponent, _root, _localFieldCount);
    this.albumAutoUploadSettingGroup = albumAutoUploadSettingGroup;
    this.autouUploadCommmonSettingGroup = autouUploadCommmonSettingGroup;
    this.confirmAlbumSetting = confirmAlbumSetting;
  }

  @Nullable
  public SetUpAlbumAutoUploadVm getVm() {
    // The constructor never assigns mVm, so this returns null until a model is supplied.
    return mVm;
  }

  /**
   * Concrete subclasses store the model and decide how the layout's expressions react to the new
   * value.
   */
  public abstract void setVm(@Nullable SetUpAlbumAutoUploadVm vm);

  @NonNull
  public static SettingAlbumAutoUploadConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component may be null when none was set through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SettingAlbumAutoUploadConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates this layout, forwarding parent and attach flag, and returns the
    // matching binding.
    return ViewDataBinding.<SettingAlbumAutoUploadConfirmBinding>inflateInternal(inflater, R.layout.setting_album_auto_upload_confirm, root, attachToRoot, component);
  }

  @NonNull
  public static SettingAlbumAutoUploadConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SettingAlbumAutoUploadConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated with no parent and no attachment, so the root carries no container layout params.
    return ViewDataBinding.<SettingAlbumAutoUploadConfirmBinding>inflateInternal(inflater, R.layout.setting_album_auto_upload_confirm, null, false, component);
  }

  public static SettingAlbumAutoUploadConfirmBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SettingAlbumAutoUploadConfirmBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on the view having been inflated from setting_album_auto_upload_confirm,
    // since the library selects the binding by that layout id.
    return (SettingAlbumAutoUploadConfirmBinding)bind(component, view, R.layout.setting_album_auto_upload_confirm);
  }
}
