/*
 * Declares the data-binding class for the video player panel layout: public final fields hold the
 * panel's views, and three bindable properties hold the device name, the file name and whether the
 * panel is shown. The constructor only stores the views it is handed. The setters are abstract, so
 * a concrete subclass must store each value and turn it into view updates. Every static inflate
 * and bind overload ends in ViewDataBinding, keyed by R.layout.video_player_pannel, and the
 * overloads without a component pass DataBindingUtil's default component.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

public abstract class VideoPlayerPannelBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clBottomPannel;

  @NonNull
  public final AppCompatImageView ivOrientationToggle;

  @NonNull
  public final AppCompatImageView ivPlaySetting;

  @NonNull
  public final AppCompatImageView ivVolume;

  @NonNull
  public final Barrier progressTextBarrie;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvFileName;

  @NonNull
  public final TextView tvPlayTime;

  @NonNull
  public final TextView tvTotalTime;

  /**
   * Read back unchanged by getDeviceName; it stays null until a subclass setter stores a value.
   */
  @Bindable
  protected String mDeviceName;

  @Bindable
  protected String mName;

  /**
   * Boxed, so it can be null, and getShowPanel returns that null as is; callers unboxing it must
   * handle that case.
   */
  @Bindable
  protected Boolean mShowPanel;

  /**
   * _localFieldCount goes straight to ViewDataBinding unchanged. Each view is stored as given, so
   * the caller must pass the right view in each position.
   */
  protected VideoPlayerPannelBinding(@NonNull Object _bindingComponent, @NonNull View _root,
      int _localFieldCount, ConstraintLayout clBottomPannel, AppCompatImageView ivOrientationToggle,
      AppCompatImageView ivPlaySetting, AppCompatImageView ivVolume, Barrier progressTextBarrie,
      SeekBar seekBar, TextView tvDeviceName, TextView tvFileName, TextView tvPlayTime,
      TextView tvTotalTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clBottomPannel = clBottomPannel;
    this.ivOrientationToggle = ivOrientationToggle;
    this.ivPlaySetting = ivPlaySetting;
    this.ivVolume = ivVolume;
    this.progressTextBarrie = progressTextBarrie;
    this.seekBar = seekBar;
    this.tvDeviceName = tvDeviceName;
    this.tvFileName = tvFileName;
    this.tvPlayTime = tvPlayTime;
    this.tvTotalTime = tvTotalTime;
  }

  /**
   * Abstract, so the subclass decides how the value reaches the views; getDeviceName reflects it
   * only once the subclass has stored it in mDeviceName.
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

  /**
   * root may be null only when attachToRoot is false, since there is no parent to attach to.
   */
  @NonNull
  public static VideoPlayerPannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The component goes unchanged to inflateInternal with this layout id, and the result is cast to
   * this type.
   */
  @Deprecated
  @NonNull
  public static VideoPlayerPannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<VideoPlayerPannelBinding>inflateInternal(inflater, R.layout.video_player_pannel, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so no parent layout params apply to the new
   * root.
   */
  @NonNull
  public static VideoPlayerPannelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static VideoPlayerPannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<VideoPlayerPannelBinding>inflateInternal(inflater, R.layout.video_player_pannel, null, false, component);
  }

  /**
   * The view must be the root of a video_player_pannel layout, because the lookup below is keyed
   * by that layout id.
   */
  @NonNull
  public static VideoPlayerPannelBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static VideoPlayerPannelBinding bind(@NonNull View view, @Nullable Object component) {
    return (VideoPlayerPannelBinding)bind(component, view, R.layout.video_player_pannel);
  }
}
