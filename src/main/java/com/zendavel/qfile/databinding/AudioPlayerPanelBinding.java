/*
 * Exposes the playback controls of the audio_player_panel layout: loop, shuffle, previous,
 * play/pause, next and volume image views, a SeekBar with play-time and total-time text views, and
 * two layout helpers, a Space and a constraint Barrier. The only bindable value is deviceName, set
 * through an abstract setter; every control is a public final field that callers wire up directly.
 * The static factories inflate or bind with the audio_player_panel layout id through
 * ViewDataBinding.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

@SuppressWarnings("unchecked")
public abstract class AudioPlayerPanelBinding extends ViewDataBinding {
  /**
   * Space only reserves room in the layout and holds no data.
   */
  @NonNull
  public final Space buttonSpace;

  @NonNull
  public final AppCompatImageView ivLoop;

  @NonNull
  public final AppCompatImageView ivNext;

  @NonNull
  public final AppCompatImageView ivPlayPause;

  @NonNull
  public final AppCompatImageView ivPrev;

  @NonNull
  public final AppCompatImageView ivShuffle;

  @NonNull
  public final AppCompatImageView ivVolume;

  /**
   * A Barrier positions other views relative to the views it references; it is not visible
   * content.
   */
  @NonNull
  public final Barrier progressTextBarrie;

  /**
   * No bindable value drives progress here, so the caller updates it and listens for seeks itself.
   */
  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final TextView tvPlayTime;

  @NonNull
  public final TextView tvTotalTime;

  /**
   * The panel's only bindable value; no view declared in this class is tied to it.
   */
  @Bindable
  protected String mDeviceName;

  /**
   * View references arrive already resolved; the constructor only stores them.
   */
  protected AudioPlayerPanelBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Space buttonSpace, AppCompatImageView ivLoop, AppCompatImageView ivNext,
      AppCompatImageView ivPlayPause, AppCompatImageView ivPrev, AppCompatImageView ivShuffle,
      AppCompatImageView ivVolume, Barrier progressTextBarrie, SeekBar seekBar, TextView tvPlayTime,
      TextView tvTotalTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonSpace = buttonSpace;
    this.ivLoop = ivLoop;
    this.ivNext = ivNext;
    this.ivPlayPause = ivPlayPause;
    this.ivPrev = ivPrev;
    this.ivShuffle = ivShuffle;
    this.ivVolume = ivVolume;
    this.progressTextBarrie = progressTextBarrie;
    this.seekBar = seekBar;
    this.tvPlayTime = tvPlayTime;
    this.tvTotalTime = tvTotalTime;
  }

  public abstract void setDeviceName(@Nullable String deviceName);

  @Nullable
  public String getDeviceName() {
    return mDeviceName;
  }

  @NonNull
  public static AudioPlayerPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Falls back to the default DataBindingComponent from DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AudioPlayerPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot go straight to inflation; with attachToRoot false, root only supplies
    // layout params.
    return ViewDataBinding.<AudioPlayerPanelBinding>inflateInternal(inflater, R.layout.audio_player_panel, root, attachToRoot, component);
  }

  @NonNull
  public static AudioPlayerPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AudioPlayerPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so no container layout params are applied.
    return ViewDataBinding.<AudioPlayerPanelBinding>inflateInternal(inflater, R.layout.audio_player_panel, null, false, component);
  }

  public static AudioPlayerPanelBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AudioPlayerPanelBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id picks the binding class, so the view must come from audio_player_panel for
    // this cast to hold.
    return (AudioPlayerPanelBinding)bind(component, view, R.layout.audio_player_panel);
  }
}
