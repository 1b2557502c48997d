/*
 * Declares the view fields and four nullable Boolean variables for the
 * video_player_display_surface layout, which the subclass in this package turns into view
 * visibility. The loading indicator is held as a nested BaseLoadingProgress2Binding rather than a
 * plain view, so its own variables and pending work are reached through that object. inflate and
 * bind obtain the concrete subclass from the data-binding runtime and cast it to this type.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class VideoPlayerDisplaySurfaceBinding extends ViewDataBinding {

  @NonNull
  public final AppCompatImageView ivPlayPause;

  /**
   * Child binding for the included loading layout; its root view is loadingProgress.getRoot().
   */
  @NonNull
  public final BaseLoadingProgress2Binding loadingProgress;

  @NonNull
  public final AppCompatImageView playerOverlayMultizone;

  @NonNull
  public final TextView tvSystemSettingChangeNotify;

  @NonNull
  public final FrameLayout videoPlayerOverlay;

  @NonNull
  public final FrameLayout videoSurfaceReplaceTarget;

  /**
   * Nullable, so null stays distinct from false until a subclass unboxes it.
   */
  @Bindable
  protected Boolean mShowPlayPauseBtn;

  @Bindable
  protected Boolean mShowRemoteImage;

  @Bindable
  protected Boolean mShowProgress;

  @Bindable
  protected Boolean mShowVideoOverlay;

  /**
   * Every view argument is supplied by the subclass after layout mapping and stored final, so none
   * changes after construction.
   */
  protected VideoPlayerDisplaySurfaceBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatImageView ivPlayPause,
      BaseLoadingProgress2Binding loadingProgress, AppCompatImageView playerOverlayMultizone,
      TextView tvSystemSettingChangeNotify, FrameLayout videoPlayerOverlay,
      FrameLayout videoSurfaceReplaceTarget) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivPlayPause = ivPlayPause;
    this.loadingProgress = loadingProgress;
    this.playerOverlayMultizone = playerOverlayMultizone;
    this.tvSystemSettingChangeNotify = tvSystemSettingChangeNotify;
    this.videoPlayerOverlay = videoPlayerOverlay;
    this.videoSurfaceReplaceTarget = videoSurfaceReplaceTarget;
  }

  public abstract void setShowPlayPauseBtn(@Nullable Boolean ShowPlayPauseBtn);

  @Nullable
  public Boolean getShowPlayPauseBtn() {
    // Returns the last stored value, possibly null.
    return mShowPlayPauseBtn;
  }

  public abstract void setShowRemoteImage(@Nullable Boolean ShowRemoteImage);

  @Nullable
  public Boolean getShowRemoteImage() {
    return mShowRemoteImage;
  }

  public abstract void setShowProgress(@Nullable Boolean ShowProgress);

  @Nullable
  public Boolean getShowProgress() {
    return mShowProgress;
  }

  public abstract void setShowVideoOverlay(@Nullable Boolean ShowVideoOverlay);

  @Nullable
  public Boolean getShowVideoOverlay() {
    return mShowVideoOverlay;
  }

  @NonNull
  public static VideoPlayerDisplaySurfaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component from DataBindingUtil is used when the caller gives none.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static VideoPlayerDisplaySurfaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast relies on the runtime returning this layout's subclass.
    return (VideoPlayerDisplaySurfaceBinding) ViewDataBinding.inflateInternal(inflater, com.zendavel.qfile.R.layout.video_player_display_surface, root, attachToRoot, component);
  }

  @NonNull
  public static VideoPlayerDisplaySurfaceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static VideoPlayerDisplaySurfaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and attachToRoot false, so the returned root is detached.
    return (VideoPlayerDisplaySurfaceBinding) ViewDataBinding.inflateInternal(inflater, com.zendavel.qfile.R.layout.video_player_display_surface, null, false, component);
  }

  public static VideoPlayerDisplaySurfaceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VideoPlayerDisplaySurfaceBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must already be inflated from video_player_display_surface.
    return (VideoPlayerDisplaySurfaceBinding)bind(component, view, com.zendavel.qfile.R.layout.video_player_display_surface);
  }
}
