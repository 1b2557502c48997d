/*
 * Declares the view fields and the click-handler property of the share-from-other-apps start
 * layout, plus factory methods that inflate or bind that layout. Each inflate overload ends in
 * ViewDataBinding.inflateInternal with R.layout.setting_share_from_other_app_start and casts the
 * result to this type. bind does the same for a view that is already inflated. A subclass decides
 * how setStartSettingClickHandler stores and applies the handler, while
 * getStartSettingClickHandler only reads the protected field.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.databind.ClickHandler;

/**
 * Each view field is final and is set once by the constructor.
 */
public abstract class SettingShareFromOtherAppStartBinding extends ViewDataBinding {
  @NonNull
  public final Button btnSetup;

  @NonNull
  public final ScrollView content;

  @NonNull
  public final Guideline glBottom;

  @NonNull
  public final Guideline glInnerLeft;

  @NonNull
  public final Guideline glInnerRight;

  @NonNull
  public final Guideline glLeft;

  @NonNull
  public final Guideline glRight;

  @NonNull
  public final Guideline glTop;

  @NonNull
  public final AppCompatImageView ivShareFromOther;

  @Bindable
  protected ClickHandler mStartSettingClickHandler;

  protected SettingShareFromOtherAppStartBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnSetup, ScrollView content, Guideline glBottom,
      Guideline glInnerLeft, Guideline glInnerRight, Guideline glLeft, Guideline glRight,
      Guideline glTop, AppCompatImageView ivShareFromOther) {
    // The local field count tells the base class how many observable sources it may track.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSetup = btnSetup;
    this.content = content;
    this.glBottom = glBottom;
    this.glInnerLeft = glInnerLeft;
    this.glInnerRight = glInnerRight;
    this.glLeft = glLeft;
    this.glRight = glRight;
    this.glTop = glTop;
    this.ivShareFromOther = ivShareFromOther;
  }

  public abstract void setStartSettingClickHandler(@Nullable ClickHandler startSettingClickHandler);

  @Nullable
  public ClickHandler getStartSettingClickHandler() {
    return mStartSettingClickHandler;
  }

  @NonNull
  public static SettingShareFromOtherAppStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Without a component argument, these overloads fall back to the default component from
    // DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingShareFromOtherAppStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (SettingShareFromOtherAppStartBinding) ViewDataBinding.inflateInternal(inflater, R.layout.setting_share_from_other_app_start, root, attachToRoot, component);
  }

  @NonNull
  public static SettingShareFromOtherAppStartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingShareFromOtherAppStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent given, the layout is inflated without being attached.
    return (SettingShareFromOtherAppStartBinding) ViewDataBinding.inflateInternal(inflater, R.layout.setting_share_from_other_app_start, null, false, component);
  }

  @NonNull
  public static SettingShareFromOtherAppStartBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingShareFromOtherAppStartBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds a view that already holds this layout; the cast assumes the view was inflated from it.
    return (SettingShareFromOtherAppStartBinding)bind(component, view, R.layout.setting_share_from_other_app_start);
  }
}
