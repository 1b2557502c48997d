/*
 * Declares the view fields and five nullable Boolean variables for the video_adv_setting layout,
 * leaving the setters to a subclass that writes them into views. Instances come from inflate or
 * bind, which let the data-binding runtime build the concrete class for this layout and then cast
 * it to this type.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class VideoAdvSettingBinding extends ViewDataBinding {

  @NonNull
  public final TextView tvCharset;

  @NonNull
  public final TextView tvQuality;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTrack;

  /**
   * The variables are boxed Booleans, so null is a possible value distinct from false, and getter
   * callers must handle it.
   */
  @Bindable
  protected Boolean mShowCharSet;

  @Bindable
  protected Boolean mShowPlayer;

  @Bindable
  protected Boolean mShowQuality;

  @Bindable
  protected Boolean mShowSubtitle;

  @Bindable
  protected Boolean mShowTrack;

  /**
   * _localFieldCount is passed up to size the base class's table of observed fields.
   */
  protected VideoAdvSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvCharset, TextView tvQuality, TextView tvSubtitle, TextView tvTrack) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvCharset = tvCharset;
    this.tvQuality = tvQuality;
    this.tvSubtitle = tvSubtitle;
    this.tvTrack = tvTrack;
  }

  public abstract void setShowCharSet(@Nullable Boolean ShowCharSet);

  @Nullable
  public Boolean getShowCharSet() {
    // Returns the stored field as is, possibly null; nothing is unboxed here.
    return mShowCharSet;
  }

  public abstract void setShowPlayer(@Nullable Boolean ShowPlayer);

  @Nullable
  public Boolean getShowPlayer() {
    return mShowPlayer;
  }

  public abstract void setShowQuality(@Nullable Boolean ShowQuality);

  @Nullable
  public Boolean getShowQuality() {
    return mShowQuality;
  }

  public abstract void setShowSubtitle(@Nullable Boolean ShowSubtitle);

  @Nullable
  public Boolean getShowSubtitle() {
    return mShowSubtitle;
  }

  public abstract void setShowTrack(@Nullable Boolean ShowTrack);

  @Nullable
  public Boolean getShowTrack() {
    return mShowTrack;
  }

  @NonNull
  public static VideoAdvSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component set on DataBindingUtil, which is null if none was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static VideoAdvSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast relies on the runtime mapping video_adv_setting to a subclass of this type.
    return (VideoAdvSettingBinding) ViewDataBinding.inflateInternal(inflater, com.zendavel.qfile.R.layout.video_adv_setting, root, attachToRoot, component);
  }

  @NonNull
  public static VideoAdvSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static VideoAdvSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and attachToRoot false, so the returned root is detached and its layout params are
    // not resolved against a parent.
    return (VideoAdvSettingBinding) ViewDataBinding.inflateInternal(inflater, com.zendavel.qfile.R.layout.video_adv_setting, null, false, component);
  }

  public static VideoAdvSettingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VideoAdvSettingBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must already be inflated from video_adv_setting.
    return (VideoAdvSettingBinding)bind(component, view, com.zendavel.qfile.R.layout.video_adv_setting);
  }
}
