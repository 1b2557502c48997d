/*
 * Declares the typed view fields of the setting_stg_qsync_pair layout (two quota setting items,
 * two size-usage items and a title text view) and the factory methods that create the binding. The
 * overloads that take no component pass the default data-binding component. Every inflate and bind
 * overload ends in inflateInternal or the base bind with R.layout.setting_stg_qsync_pair, and a
 * concrete subclass supplies the field values through the constructor.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

public abstract class SettingStgQsyncPairBinding extends ViewDataBinding {
  @NonNull
  public final SettingBaseItemBinding externalStorageQuota;

  @NonNull
  public final BaseLinearUsageItemBinding externalStorageSizeUsage;

  @NonNull
  public final SettingBaseItemBinding internalStorageQuota;

  @NonNull
  public final BaseLinearUsageItemBinding internalStorageSizeUsage;

  @NonNull
  public final TextView localStorageMainTitle;

  /**
   * Each include and view is passed in already resolved; _localFieldCount tells the base class how
   * many observed slots to allocate.
   */
  protected SettingStgQsyncPairBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SettingBaseItemBinding externalStorageQuota,
      BaseLinearUsageItemBinding externalStorageSizeUsage,
      SettingBaseItemBinding internalStorageQuota,
      BaseLinearUsageItemBinding internalStorageSizeUsage, TextView localStorageMainTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.externalStorageQuota = externalStorageQuota;
    this.externalStorageSizeUsage = externalStorageSizeUsage;
    this.internalStorageQuota = internalStorageQuota;
    this.internalStorageSizeUsage = internalStorageSizeUsage;
    this.localStorageMainTitle = localStorageMainTitle;
  }

  @NonNull
  public static SettingStgQsyncPairBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingStgQsyncPairBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot is passed through, so when it is true the inflated layout is added to root.
    return ViewDataBinding.<SettingStgQsyncPairBinding>inflateInternal(inflater, R.layout.setting_stg_qsync_pair, root, attachToRoot, component);
  }

  @NonNull
  public static SettingStgQsyncPairBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingStgQsyncPairBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the view is inflated detached from any parent.
    return ViewDataBinding.<SettingStgQsyncPairBinding>inflateInternal(inflater, R.layout.setting_stg_qsync_pair, null, false, component);
  }

  public static SettingStgQsyncPairBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SettingStgQsyncPairBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the base bind which binding to build for the given view.
    return (SettingStgQsyncPairBinding)bind(component, view, R.layout.setting_stg_qsync_pair);
  }
}
