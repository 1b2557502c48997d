/*
 * Exposes the views and bindable values of the audio_player_container layout: two frame
 * containers, a nested AudioPlayerPanelBinding, a ViewPager2 gallery and a device name text view,
 * plus deviceName and showListMode values. The setters are abstract and implemented by a concrete
 * subclass that decides how each value reaches the views, while the getters return the stored
 * fields. The inflate and bind factories pass the audio_player_container layout id to
 * ViewDataBinding, which constructs the concrete subclass.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.zendavel.qfile.R;

@SuppressWarnings("unchecked")
public abstract class AudioPlayerContainerBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout audioContentContainer;

  @NonNull
  public final FrameLayout audioListReplaceTarget;

  /**
   * Nested binding: the panel's own views and its deviceName value are reached through this field,
   * not directly on this class.
   */
  @NonNull
  public final AudioPlayerPanelBinding audioPanel;

  @NonNull
  public final ViewPager2 galleryViewPager;

  @NonNull
  public final TextView tvDeviceName;

  @Bindable
  protected String mDeviceName;

  /**
   * Boxed Boolean, so it stays null until set and cannot be unboxed directly before then.
   */
  @Bindable
  protected Boolean mShowListMode;

  /**
   * Receives views already resolved by the subclass; this constructor only stores them.
   */
  protected AudioPlayerContainerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout audioContentContainer, FrameLayout audioListReplaceTarget,
      AudioPlayerPanelBinding audioPanel, ViewPager2 galleryViewPager, TextView tvDeviceName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.audioContentContainer = audioContentContainer;
    this.audioListReplaceTarget = audioListReplaceTarget;
    this.audioPanel = audioPanel;
    this.galleryViewPager = galleryViewPager;
    this.tvDeviceName = tvDeviceName;
  }

  public abstract void setDeviceName(@Nullable String deviceName);

  @Nullable
  public String getDeviceName() {
    return mDeviceName;
  }

  public abstract void setShowListMode(@Nullable Boolean showListMode);

  @Nullable
  public Boolean getShowListMode() {
    return mShowListMode;
  }

  @NonNull
  public static AudioPlayerContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent registered with DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AudioPlayerContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only contributes layout params to the inflated view.
    return ViewDataBinding.<AudioPlayerContainerBinding>inflateInternal(inflater, R.layout.audio_player_container, root, attachToRoot, component);
  }

  @NonNull
  public static AudioPlayerContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AudioPlayerContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root gets no container layout params at inflation time.
    return ViewDataBinding.<AudioPlayerContainerBinding>inflateInternal(inflater, R.layout.audio_player_container, null, false, component);
  }

  public static AudioPlayerContainerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AudioPlayerContainerBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects the binding class, so the view must come from audio_player_container
    // for this cast to hold.
    return (AudioPlayerContainerBinding)bind(component, view, R.layout.audio_player_container);
  }
}
