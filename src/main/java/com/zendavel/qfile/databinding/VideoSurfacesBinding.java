/*
 * Data-binding class for the video_surfaces layout, holding an ImageView and two SurfaceViews, one
 * for video and one for subtitles. It has no bindable properties, so its only state is the three
 * view references set once in the constructor. Static inflate and bind overloads forward to
 * ViewDataBinding with the layout id, using DataBindingUtil's default component when none is
 * given.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

public abstract class VideoSurfacesBinding extends ViewDataBinding {
  @NonNull
  public final ImageView blurBackground;

  @NonNull
  public final SurfaceView subTitleSurface;

  @NonNull
  public final SurfaceView videoSurface;

  /**
   * Stores the three views exactly as passed; _localFieldCount goes straight to ViewDataBinding.
   */
  protected VideoSurfacesBinding(@NonNull Object _bindingComponent, @NonNull View _root,
      int _localFieldCount, ImageView blurBackground, SurfaceView subTitleSurface,
      SurfaceView videoSurface) {
    super(_bindingComponent, _root, _localFieldCount);
    this.blurBackground = blurBackground;
    this.subTitleSurface = subTitleSurface;
    this.videoSurface = videoSurface;
  }

  /**
   * root may be null when attachToRoot is false.
   */
  @NonNull
  public static VideoSurfacesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static VideoSurfacesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<VideoSurfacesBinding>inflateInternal(inflater, R.layout.video_surfaces, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching.
   */
  @NonNull
  public static VideoSurfacesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static VideoSurfacesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<VideoSurfacesBinding>inflateInternal(inflater, R.layout.video_surfaces, null, false, component);
  }

  /**
   * The view must be the root of a video_surfaces layout, since the lookup is keyed by that id.
   */
  @NonNull
  public static VideoSurfacesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static VideoSurfacesBinding bind(@NonNull View view, @Nullable Object component) {
    return (VideoSurfacesBinding)bind(component, view, R.layout.video_surfaces);
  }
}
