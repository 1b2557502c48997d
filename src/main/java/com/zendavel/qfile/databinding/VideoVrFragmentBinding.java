/*
 * Data-binding class for the VR video fragment layout: a play/pause icon, an included
 * loading-progress binding and a VideoVRView. Two nullable Boolean properties control whether the
 * play/pause button and the progress indicator are shown. Their setters are abstract, and the
 * getters return the stored fields unchanged. Static inflate and bind overloads route through
 * ViewDataBinding with R.layout.video_vr_fragment, using DataBindingUtil's default component when
 * none is given.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.lanmetro.base.ui.vrwidget.VideoVRView;

public abstract class VideoVrFragmentBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView ivPlayPause;

  /**
   * A nested binding rather than a plain view: its root is reached through getRoot, and the
   * subclass forwards invalidation, lifecycle and rebinding to it.
   */
  @NonNull
  public final BaseLoadingProgress2Binding loadingProgress;

  @NonNull
  public final VideoVRView videoVrView;

  /**
   * Stays null until set; getShowPlayPauseBtn returns that null unchanged.
   */
  @Bindable
  protected Boolean mShowPlayPauseBtn;

  @Bindable
  protected Boolean mShowProgress;

  /**
   * Stores the icon, the child binding and the VR view in the order given; the count goes to
   * ViewDataBinding.
   */
  protected VideoVrFragmentBinding(@NonNull Object _bindingComponent, @NonNull View _root,
      int _localFieldCount, AppCompatImageView ivPlayPause,
      BaseLoadingProgress2Binding loadingProgress, VideoVRView videoVrView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivPlayPause = ivPlayPause;
    this.loadingProgress = loadingProgress;
    this.videoVrView = videoVrView;
  }

  /**
   * Abstract; the subclass stores the value and schedules the visibility update.
   */
  public abstract void setShowPlayPauseBtn(@Nullable Boolean ShowPlayPauseBtn);

  @Nullable
  public Boolean getShowPlayPauseBtn() {
    return mShowPlayPauseBtn;
  }

  public abstract void setShowProgress(@Nullable Boolean ShowProgress);

  @Nullable
  public Boolean getShowProgress() {
    return mShowProgress;
  }

  /**
   * root may be null only when attachToRoot is false.
   */
  @NonNull
  public static VideoVrFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static VideoVrFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<VideoVrFragmentBinding>inflateInternal(inflater, R.layout.video_vr_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static VideoVrFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static VideoVrFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<VideoVrFragmentBinding>inflateInternal(inflater, R.layout.video_vr_fragment, null, false, component);
  }

  /**
   * The view must be the root of a video_vr_fragment layout.
   */
  @NonNull
  public static VideoVrFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static VideoVrFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    return (VideoVrFragmentBinding)bind(component, view, R.layout.video_vr_fragment);
  }
}
