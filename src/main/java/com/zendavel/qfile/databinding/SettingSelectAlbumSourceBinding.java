/*
 * Abstract binding with three text rows and one click-handler variable per row;
 * SettingSelectAlbumSourceBindingImpl stores each handler and attaches it to the matching row. The
 * factories inflate or bind R.layout.setting_select_album_source, and each getter returns the
 * handler last stored, or null.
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

/**
 * Data binding for R.layout.setting_select_album_source. The auto-upload source choice: all photos, the camera roll, or albums that the user picks.
 */
public abstract class SettingSelectAlbumSourceBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView tvAllPhoto;

  @NonNull
  public final android.widget.TextView tvCameraSource;

  @NonNull
  public final android.widget.TextView tvCustomSource;

  /**
   * Each handler pairs with one row as the Impl binds them: mAllPhotoClick with tvAllPhoto,
   * mCameraSourceClick with tvCameraSource and mCustomSourceClick with tvCustomSource.
   */
  @Bindable
  protected com.zendavel.qfile.ui.databind.ClickHandler mAllPhotoClick;

  @Bindable
  protected com.zendavel.qfile.ui.databind.ClickHandler mCameraSourceClick;

  @Bindable
  protected com.zendavel.qfile.ui.databind.ClickHandler mCustomSourceClick;

  /**
   * Stores the three rows as passed; the final fields are never reassigned.
   */
  protected SettingSelectAlbumSourceBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView tvAllPhoto, android.widget.TextView tvCameraSource, android.widget.TextView tvCustomSource) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvAllPhoto = tvAllPhoto;
    this.tvCameraSource = tvCameraSource;
    this.tvCustomSource = tvCustomSource;
  }

  /**
   * Abstract so the Impl can mark its own dirty bit and request a rebind along with storing the
   * handler.
   */
  public abstract void setAllPhotoClick(@Nullable com.zendavel.qfile.ui.databind.ClickHandler allPhotoClick);

  @Nullable
  public com.zendavel.qfile.ui.databind.ClickHandler getAllPhotoClick() {
    return mAllPhotoClick;
  }

  public abstract void setCameraSourceClick(@Nullable com.zendavel.qfile.ui.databind.ClickHandler cameraSourceClick);

  @Nullable
  public com.zendavel.qfile.ui.databind.ClickHandler getCameraSourceClick() {
    return mCameraSourceClick;
  }

  public abstract void setCustomSourceClick(@Nullable com.zendavel.qfile.ui.databind.ClickHandler customSourceClick);

  @Nullable
  public com.zendavel.qfile.ui.databind.ClickHandler getCustomSourceClick() {
    return mCustomSourceClick;
  }

  @NonNull
  public static SettingSelectAlbumSourceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingSelectAlbumSourceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.setting_select_album_source and creates its binding;
    // attachToRoot decides whether the view joins root.
    return ViewDataBinding.<SettingSelectAlbumSourceBinding>inflateInternal(inflater, R.layout.setting_select_album_source, root, attachToRoot, component);
  }

  @NonNull
  public static SettingSelectAlbumSourceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingSelectAlbumSourceBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Null parent and no attach, so the caller adds getRoot() to a parent.
    return ViewDataBinding.<SettingSelectAlbumSourceBinding>inflateInternal(inflater, R.layout.setting_select_album_source, null, false, component);
  }

  @NonNull
  public static SettingSelectAlbumSourceBinding bind(@NonNull View view) {
    // Wraps an already inflated view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingSelectAlbumSourceBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from R.layout.setting_select_album_source.
    return (SettingSelectAlbumSourceBinding)bind(component, view, R.layout.setting_select_album_source);
  }
}
