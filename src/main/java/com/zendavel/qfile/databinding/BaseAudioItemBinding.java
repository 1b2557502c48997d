/*
 * Declares the typed view references and the isPlaying variable for the audio item layout, with
 * static factories that inflate or bind that layout. The overloads without a component fill in
 * DataBindingUtil's default component. They then forward to the component-taking forms, which call
 * ViewDataBinding and cast the result to this type. A subclass supplies setIsPlaying and the
 * rebind logic.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public abstract class BaseAudioItemBinding extends ViewDataBinding {
  @NonNull
  public final Barrier barrierIcon;

  @NonNull
  public final ConstraintLayout clContent;

  @NonNull
  public final ConstraintLayout iconSpace;

  @NonNull
  public final AppCompatImageView ivAudioCover;

  @NonNull
  public final AppCompatImageView ivCheck;

  @NonNull
  public final AppCompatImageView ivInfo;

  @NonNull
  public final View ivMask;

  @NonNull
  public final AppCompatImageView ivPlaying;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  /**
   * May be null; getIsPlaying returns it as stored, without unboxing.
   */
  @Bindable
  protected Boolean mIsPlaying;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks. The views are stored
   * as given, with no checks.
   */
  protected BaseAudioItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Barrier barrierIcon, ConstraintLayout clContent, ConstraintLayout iconSpace,
      AppCompatImageView ivAudioCover, AppCompatImageView ivCheck, AppCompatImageView ivInfo,
      View ivMask, AppCompatImageView ivPlaying, TextView tvSubtitle, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.barrierIcon = barrierIcon;
    this.clContent = clContent;
    this.iconSpace = iconSpace;
    this.ivAudioCover = ivAudioCover;
    this.ivCheck = ivCheck;
    this.ivInfo = ivInfo;
    this.ivMask = ivMask;
    this.ivPlaying = ivPlaying;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  public abstract void setIsPlaying(@Nullable Boolean isPlaying);

  @Nullable
  public Boolean getIsPlaying() {
    return mIsPlaying;
  }

  @NonNull
  public static BaseAudioItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // A non-null root with attachToRoot false still gives the inflated view root's layout params,
    // as LayoutInflater does.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BaseAudioItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.base_audio_item, root, attachToRoot, component);
  }

  @NonNull
  public static BaseAudioItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BaseAudioItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<BaseAudioItemBinding>inflateInternal(inflater, R.layout.base_audio_item, null, false, component);
  }

  @NonNull
  public static BaseAudioItemBinding bind(@NonNull View view) {
    // The view must be the root of an inflated base_audio_item layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BaseAudioItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (BaseAudioItemBinding)bind(component, view, R.layout.base_audio_item);
  }
}
