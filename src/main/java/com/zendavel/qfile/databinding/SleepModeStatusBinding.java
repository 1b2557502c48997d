/*
 * Declares the binding for the sleep_mode_status layout: a cancel button, four guidelines, five
 * image views and six text views, with one SleepModeVm variable. setVm is abstract and left to a
 * concrete subclass, while getVm returns the protected mVm as stored. The inflate and bind
 * overloads all reach ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.sleep_mode_status, using DataBindingUtil.getDefaultComponent() when no component is
 * passed.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.sleepmode.SleepModeVm;

public abstract class SleepModeStatusBinding extends ViewDataBinding {
  @NonNull
  public final Button btnCancel;

  /**
   * Guidelines only position other views; glBottom and glTopImg, like leftBorder and rightBorder
   * below, carry no content.
   */
  @NonNull
  public final Guideline glBottom;

  @NonNull
  public final Guideline glTopImg;

  /**
   * Four of the icons pair by name with a status TextView (autoupload, download, sync, upload);
   * ivSleepModeIcon has no such partner.
   */
  @NonNull
  public final AppCompatImageView ivAutouploadStatusIcon;

  @NonNull
  public final AppCompatImageView ivDownloadStatusIcon;

  @NonNull
  public final AppCompatImageView ivSleepModeIcon;

  @NonNull
  public final AppCompatImageView ivSyncStatusIcon;

  @NonNull
  public final AppCompatImageView ivUploadStatusIcon;

  @NonNull
  public final Guideline leftBorder;

  @NonNull
  public final Guideline rightBorder;

  @NonNull
  public final TextView tvAutouploadStatus;

  @NonNull
  public final TextView tvDownloadStatus;

  @NonNull
  public final TextView tvSleepStatusContent;

  @NonNull
  public final TextView tvSleepStatusTitle;

  @NonNull
  public final TextView tvSyncStatus;

  @NonNull
  public final TextView tvUploadStatus;

  /**
   * The only variable of this binding; getVm reads it directly, so it holds whatever was last
   * written to it and may be null.
   */
  @Bindable
  protected SleepModeVm mVm;

  /**
   * Sixteen view arguments follow the field order; many share a type, so swapping two would still
   * compile but point fields at the wrong views.
   */
  protected SleepModeStatusBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnCancel, Guideline glBottom, Guideline glTopImg,
      AppCompatImageView ivAutouploadStatusIcon, AppCompatImageView ivDownloadStatusIcon,
      AppCompatImageView ivSleepModeIcon, AppCompatImageView ivSyncStatusIcon,
      AppCompatImageView ivUploadStatusIcon, Guideline leftBorder, Guideline rightBorder,
      TextView tvAutouploadStatus, TextView tvDownloadStatus, TextView tvSleepStatusContent,
      TextView tvSleepStatusTitle, TextView tvSyncStatus, TextView tvUploadStatus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCancel = btnCancel;
    this.glBottom = glBottom;
    this.glTopImg = glTopImg;
    this.ivAutouploadStatusIcon = ivAutouploadStatusIcon;
    this.ivDownloadStatusIcon = ivDownloadStatusIcon;
    this.ivSleepModeIcon = ivSleepModeIcon;
    this.ivSyncStatusIcon = ivSyncStatusIcon;
    this.ivUploadStatusIcon = ivUploadStatusIcon;
    this.leftBorder = leftBorder;
    this.rightBorder = rightBorder;
    this.tvAutouploadStatus = tvAutouploadStatus;
    this.tvDownloadStatus = tvDownloadStatus;
    this.tvSleepStatusContent = tvSleepStatusContent;
    this.tvSleepStatusTitle = tvSleepStatusTitle;
    this.tvSyncStatus = tvSyncStatus;
    this.tvUploadStatus = tvUploadStatus;
  }

  public abstract void setVm(@Nullable SleepModeVm vm);

  @Nullable
  public SleepModeVm getVm() {
    return mVm;
  }

  @NonNull
  public static SleepModeStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards the caller's root and attach flag unchanged and supplies only the default
    // component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static SleepModeStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The explicit type argument types inflateInternal's result as this class.
    return ViewDataBinding.<SleepModeStatusBinding>inflateInternal(inflater, R.layout.sleep_mode_status, root, attachToRoot, component);
  }

  @NonNull
  public static SleepModeStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static SleepModeStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root and false attach mean the returned root has no parent yet.
    return ViewDataBinding.<SleepModeStatusBinding>inflateInternal(inflater, R.layout.sleep_mode_status, null, false, component);
  }

  @NonNull
  public static SleepModeStatusBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static SleepModeStatusBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an already inflated view by its layout id and casts the result to this type.
    return (SleepModeStatusBinding)bind(component, view, R.layout.sleep_mode_status);
  }
}
