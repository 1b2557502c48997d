/*
 * Declares the data-binding type for the volume control layout, exposing its volume icon and
 * SeekBar; it declares no bindable variables. The inflate overloads load
 * R.layout.base_volume_control either under a given parent or detached, and bind wraps a view that
 * is already inflated. The forms without a component use DataBindingUtil's default component.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

public abstract class BaseVolumeControlBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView ivVolume;

  @NonNull
  public final SeekBar volumeSeekBar;

  /**
   * The views come from the subclass, which casts them out of its mapped binding array.
   */
  protected BaseVolumeControlBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView ivVolume, SeekBar volumeSeekBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivVolume = ivVolume;
    this.volumeSeekBar = volumeSeekBar;
  }

  @NonNull
  public static BaseVolumeControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BaseVolumeControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When root is non-null and attachToRoot is false, root only supplies layout params.
    return ViewDataBinding.<BaseVolumeControlBinding>inflateInternal(inflater, R.layout.base_volume_control, root, attachToRoot, component);
  }

  @NonNull
  public static BaseVolumeControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BaseVolumeControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<BaseVolumeControlBinding>inflateInternal(inflater, R.layout.base_volume_control, null, false, component);
  }

  public static BaseVolumeControlBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BaseVolumeControlBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the binding produced for base_volume_control being of this type.
    return (BaseVolumeControlBinding)bind(component, view, R.layout.base_volume_control);
  }
}
