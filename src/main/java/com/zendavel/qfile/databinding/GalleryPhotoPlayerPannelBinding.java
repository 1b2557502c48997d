/*
 * Declares the typed data-binding API for the gallery_photo_player_pannel layout: three bindable
 * values, a device name, a name and a ShowPanel flag, with getters here and abstract setters left
 * to a subclass. The static inflate and bind methods delegate to ViewDataBinding with the layout
 * id and a binding component, and hand back the result under this type.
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

public abstract class GalleryPhotoPlayerPannelBinding extends ViewDataBinding {
  /**
   * Each bindable field is written by the subclass setters; the getters here return whatever was
   * last set, null until then.
   */
  @Bindable
  protected String mDeviceName;

  @Bindable
  protected String mName;

  @Bindable
  protected Boolean mShowPanel;

  protected GalleryPhotoPlayerPannelBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * Abstract so the subclass can record the change and request a rebind when the value is set.
   */
  public abstract void setDeviceName(@Nullable String DeviceName);

  @Nullable
  public String getDeviceName() {
    return mDeviceName;
  }

  public abstract void setName(@Nullable String Name);

  @Nullable
  public String getName() {
    return mName;
  }

  public abstract void setShowPanel(@Nullable Boolean ShowPanel);

  @Nullable
  public Boolean getShowPanel() {
    return mShowPanel;
  }

  @NonNull
  public static GalleryPhotoPlayerPannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component, so callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GalleryPhotoPlayerPannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<GalleryPhotoPlayerPannelBinding>inflateInternal(inflater, R.layout.gallery_photo_player_pannel, root, attachToRoot, component);
  }

  @NonNull
  public static GalleryPhotoPlayerPannelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GalleryPhotoPlayerPannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<GalleryPhotoPlayerPannelBinding>inflateInternal(inflater, R.layout.gallery_photo_player_pannel, null, false, component);
  }

  /**
   * For a view already inflated from this layout; the layout id passed below identifies which
   * layout the view belongs to.
   */
  public static GalleryPhotoPlayerPannelBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GalleryPhotoPlayerPannelBinding bind(@NonNull View view, @Nullable Object component) {
    return (GalleryPhotoPlayerPannelBinding)bind(component, view, R.layout.gallery_photo_player_pannel);
  }
}
