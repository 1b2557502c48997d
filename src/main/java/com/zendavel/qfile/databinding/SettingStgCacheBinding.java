/*
 * Declares the binding for the storage-and-cache settings layout: it holds the included
 * SettingBaseItemWithActionHint binding as cacheSetting and the bound StorageAndCacheVm, and
 * offers static entry points that inflate the layout or attach to an inflated view. Each inflate
 * or bind overload without a component passes the default DataBindingComponent to the overload
 * that takes one.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

/**
 * Data binding for R.layout.setting_stg_cache. The subclass implements the variable setters, and the view
 * fields hold the views passed to the constructor.
 */
public abstract class SettingStgCacheBinding extends ViewDataBinding {
  /**
   * Binding of the included action-hint row; final, so it stays the same object for this binding's
   * lifetime.
   */
  @NonNull
  public final com.zendavel.qfile.databinding.SettingBaseItemWithActionHintBinding cacheSetting;

  /**
   * getVm reads this field directly, so it is null until something assigns it.
   */
  @Bindable
  protected com.zendavel.qfile.ui.main.menu.settings.storage.StorageAndCacheVm mVm;

  protected SettingStgCacheBinding(Object _bindingComponent, View _root, int _localFieldCount, com.zendavel.qfile.databinding.SettingBaseItemWithActionHintBinding cacheSetting) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cacheSetting = cacheSetting;
  }

  /**
   * The view model may be null; the subclass decides how a new value reaches the views.
   */
  public abstract void setVm(@Nullable com.zendavel.qfile.ui.main.menu.settings.storage.StorageAndCacheVm vm);

  @Nullable
  public com.zendavel.qfile.ui.main.menu.settings.storage.StorageAndCacheVm getVm() {
    return mVm;
  }

  @NonNull
  public static SettingStgCacheBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingStgCacheBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and the caller must add the
    // returned root view itself.
    return ViewDataBinding.<SettingStgCacheBinding>inflateInternal(inflater, R.layout.setting_stg_cache, root, attachToRoot, component);
  }

  @NonNull
  public static SettingStgCacheBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingStgCacheBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent, so the root view gets no layout parameters from a container and
    // stays detached.
    return ViewDataBinding.<SettingStgCacheBinding>inflateInternal(inflater, R.layout.setting_stg_cache, null, false, component);
  }

  public static SettingStgCacheBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SettingStgCacheBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view is the root of a setting_stg_cache layout.
    return (SettingStgCacheBinding)bind(component, view, R.layout.setting_stg_cache);
  }
}
