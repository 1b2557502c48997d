/*
 * Gives code a handle on the base_banner layout. It holds five view references captured at
 * construction and five bindable properties: two strings and three int resource ids. The setters
 * are abstract, so a subclass decides how a new value reaches the views, while each getter simply
 * returns the protected field, which is the last value a setter stored. The static inflate methods
 * build the view tree from R.layout.base_banner and bind it, and bind wraps a view that already
 * exists. The overloads without a component pass DataBindingUtil's default component.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

public abstract class BaseBannerBinding extends ViewDataBinding {
  @NonNull
  public final Guideline glLeftImg;

  @NonNull
  public final AppCompatImageView ivActionIcon;

  @NonNull
  public final AppCompatImageView ivBannerImg;

  @NonNull
  public final CardView setupAutoUploadFromGallery;

  @NonNull
  public final TextView tvTitle;

  @Bindable
  protected String mBannerDescription;

  @Bindable
  protected String mBannerTitle;

  @Bindable
  protected int mBackgroundResId;

  @Bindable
  protected int mBannerIconResId;

  @Bindable
  protected int mActionIconResId;

  /**
   * Only stores the views it is handed, so the caller decides which inflated view goes to each
   * field; _localFieldCount is passed straight to ViewDataBinding.
   */
  protected BaseBannerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Guideline glLeftImg, AppCompatImageView ivActionIcon, AppCompatImageView ivBannerImg,
      CardView setupAutoUploadFromGallery, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.glLeftImg = glLeftImg;
    this.ivActionIcon = ivActionIcon;
    this.ivBannerImg = ivBannerImg;
    this.setupAutoUploadFromGallery = setupAutoUploadFromGallery;
    this.tvTitle = tvTitle;
  }

  /**
   * Abstract so the concrete binding can record the change and schedule a rebind;
   * mBannerDescription, read by the getter below, stays null until this is called.
   */
  public abstract void setBannerDescription(@Nullable String bannerDescription);

  @Nullable
  public String getBannerDescription() {
    return mBannerDescription;
  }

  public abstract void setBannerTitle(@Nullable String bannerTitle);

  @Nullable
  public String getBannerTitle() {
    return mBannerTitle;
  }

  public abstract void setBackgroundResId(int backgroundResId);

  public int getBackgroundResId() {
    return mBackgroundResId;
  }

  public abstract void setBannerIconResId(int bannerIconResId);

  public int getBannerIconResId() {
    return mBannerIconResId;
  }

  public abstract void setActionIconResId(int actionIconResId);

  public int getActionIconResId() {
    return mActionIconResId;
  }

  /**
   * With attachToRoot true the inflated tree is added to root; with false, root only supplies
   * layout parameters, as LayoutInflater does.
   */
  @NonNull
  public static BaseBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BaseBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<BaseBannerBinding>inflateInternal(inflater, R.layout.base_banner, root, attachToRoot, component);
  }

  @NonNull
  public static BaseBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BaseBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<BaseBannerBinding>inflateInternal(inflater, R.layout.base_banner, null, false, component);
  }

  public static BaseBannerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BaseBannerBinding bind(@NonNull View view, @Nullable Object component) {
    // The lookup is done for R.layout.base_banner and the result is cast, so the view must be the
    // root of that layout.
    return (BaseBannerBinding)bind(component, view, R.layout.base_banner);
  }
}
