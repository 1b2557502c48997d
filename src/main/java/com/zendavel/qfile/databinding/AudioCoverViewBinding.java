/*
 * Exposes the views and bindable values of the audio_cover_view layout: two image views, an info
 * container and two text views, plus artist, filename and device name strings. The setters are
 * abstract, so a concrete subclass decides which values mark views for a rebind; the getters only
 * return the stored fields. The static inflate and bind methods pass the audio_cover_view layout
 * id to ViewDataBinding, which constructs and returns a concrete subclass.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

@SuppressWarnings("unchecked")
public abstract class AudioCoverViewBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView ivAudioBackground;

  @NonNull
  public final AppCompatImageView ivAudioCover;

  @NonNull
  public final LinearLayout llInfo;

  @NonNull
  public final TextView tvArtist;

  @NonNull
  public final TextView tvFileName;

  /**
   * Holds the last value given to setArtist; getArtist and the subclass's executeBindings both
   * read it.
   */
  @Bindable
  protected String mArtist;

  @Bindable
  protected String mFilename;

  @Bindable
  protected String mDeviceName;

  /**
   * _localFieldCount is the number of observed fields the subclass registers; the view references
   * arrive already resolved from the subclass's bindings array.
   */
  protected AudioCoverViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView ivAudioBackground, AppCompatImageView ivAudioCover,
      LinearLayout llInfo, TextView tvArtist, TextView tvFileName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivAudioBackground = ivAudioBackground;
    this.ivAudioCover = ivAudioCover;
    this.llInfo = llInfo;
    this.tvArtist = tvArtist;
    this.tvFileName = tvFileName;
  }

  public abstract void setArtist(@Nullable String artist);

  @Nullable
  public String getArtist() {
    return mArtist;
  }

  public abstract void setFilename(@Nullable String filename);

  @Nullable
  public String getFilename() {
    return mFilename;
  }

  public abstract void setDeviceName(@Nullable String deviceName);

  @Nullable
  public String getDeviceName() {
    return mDeviceName;
  }

  /**
   * Uses the process-wide default DataBindingComponent from DataBindingUtil, so any binding
   * adapters configured there apply.
   */
  @NonNull
  public static AudioCoverViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AudioCoverViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot is passed through unchanged; when it is false, root only supplies layout params
    // for the inflated view.
    return ViewDataBinding.<AudioCoverViewBinding>inflateInternal(inflater, R.layout.audio_cover_view, root, attachToRoot, component);
  }

  @NonNull
  public static AudioCoverViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AudioCoverViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the returned root has no container layout params until it is
    // added somewhere.
    return ViewDataBinding.<AudioCoverViewBinding>inflateInternal(inflater, R.layout.audio_cover_view, null, false, component);
  }

  public static AudioCoverViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AudioCoverViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id picks the binding class, so the view must come from audio_cover_view for this
    // cast to hold.
    return (AudioCoverViewBinding)bind(component, view, R.layout.audio_cover_view);
  }
}
