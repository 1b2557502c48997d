/*
 * Declares the typed view fields and the bindable inputs of the remote_play_panel layout,
 * including a nested binding for an included loading layout. The seven protected inputs are meant
 * to be written through the abstract setters, whose implementation records the change and
 * schedules a rebind. The getters just return the last value set, or null before any set. The
 * static inflate and bind overloads all end in ViewDataBinding helpers with this layout id, using
 * the default component unless one is passed, and return the result as this type.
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
import androidx.constraintlayout.widget.Group;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

public abstract class RemotePlayPanelBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout constraintLayout2;

  @NonNull
  public final AppCompatImageView ivNext;

  @NonNull
  public final AppCompatImageView ivPlayPause;

  @NonNull
  public final AppCompatImageView ivPrev;

  @NonNull
  public final AppCompatImageView ivRemoteThumb;

  @NonNull
  public final AppCompatImageView ivStop;

  @NonNull
  public final AppCompatImageView ivVolume;

  /**
   * A nested binding rather than a plain view, so the included layout's root and its own variables
   * are reached through it.
   */
  @NonNull
  public final BaseLoadingProgress2Binding loadingProgress;

  @NonNull
  public final Group progressGroup;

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
   * The m-prefixed inputs are boxed Boolean and String, so null stays distinct from false until
   * the binding pass treats a null flag as false.
   */
  @Bindable
  protected String mDeviceName;

  @Bindable
  protected String mName;

  @Bindable
  protected Boolean mShowGraphBackground;

  @Bindable
  protected Boolean mShowPanel;

  @Bindable
  protected Boolean mShowProgress;

  @Bindable
  protected Boolean mShowThumb;

  @Bindable
  protected Boolean mShowTimeInfo;

  /**
   * Only subclasses build instances, passing views already found in the inflated tree.
   * _localFieldCount is the number of observed fields the base class tracks for this binding.
   */
  protected RemotePlayPanelBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout constraintLayout2, AppCompatImageView ivNext,
      AppCompatImageView ivPlayPause, AppCompatImageView ivPrev, AppCompatImageView ivRemoteThumb,
      AppCompatImageView ivStop, AppCompatImageView ivVolume,
      BaseLoadingProgress2Binding loadingProgress, Group progressGroup, Barrier progressTextBarrie,
      SeekBar seekBar, TextView tvDeviceName, TextView tvFileName, TextView tvPlayTime,
      TextView tvTotalTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.constraintLayout2 = constraintLayout2;
    this.ivNext = ivNext;
    this.ivPlayPause = ivPlayPause;
    this.ivPrev = ivPrev;
    this.ivRemoteThumb = ivRemoteThumb;
    this.ivStop = ivStop;
    this.ivVolume = ivVolume;
    this.loadingProgress = loadingProgress;
    this.progressGroup = progressGroup;
    this.progressTextBarrie = progressTextBarrie;
    this.seekBar = seekBar;
    this.tvDeviceName = tvDeviceName;
    this.tvFileName = tvFileName;
    this.tvPlayTime = tvPlayTime;
    this.tvTotalTime = tvTotalTime;
  }

  /**
   * Each abstract setter is implemented to store its value, mark it dirty and request a rebind.
   * Views therefore change on the next binding pass, not at once.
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

  public abstract void setShowProgress(@Nullable Boolean ShowProgress);

  @Nullable
  public Boolean getShowProgress() {
    return mShowProgress;
  }

  public abstract void setShowGraphBackground(@Nullable Boolean ShowGraphBackground);

  @Nullable
  public Boolean getShowGraphBackground() {
    return mShowGraphBackground;
  }

  public abstract void setShowTimeInfo(@Nullable Boolean ShowTimeInfo);

  @Nullable
  public Boolean getShowTimeInfo() {
    return mShowTimeInfo;
  }

  public abstract void setShowThumb(@Nullable Boolean ShowThumb);

  @Nullable
  public Boolean getShowThumb() {
    return mShowThumb;
  }

  @NonNull
  public static RemotePlayPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component, so this overload behaves like the deprecated one called with
    // that component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RemotePlayPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When root is given but attachToRoot is false, root only shapes the layout params of the new
    // view.
    return ViewDataBinding.<RemotePlayPanelBinding>inflateInternal(inflater, R.layout.remote_play_panel, root, attachToRoot, component);
  }

  @NonNull
  public static RemotePlayPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RemotePlayPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent and no attach, so the returned binding's root is detached.
    return ViewDataBinding.<RemotePlayPanelBinding>inflateInternal(inflater, R.layout.remote_play_panel, null, false, component);
  }

  public static RemotePlayPanelBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RemotePlayPanelBinding bind(@NonNull View view, @Nullable Object component) {
    // The helper returns a general binding for the view and layout id, which is cast here to this
    // type.
    return (RemotePlayPanelBinding)bind(component, view, R.layout.remote_play_panel);
  }
}
