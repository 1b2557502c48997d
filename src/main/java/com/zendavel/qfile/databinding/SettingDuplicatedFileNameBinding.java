/*
 * Declares a typed binding for the setting_duplicated_file_name layout. It exposes three
 * SettingBaseItemBinding rows and a TextView as public final fields that are set once in the
 * constructor. Two bindable values, a view model and a String, are held in mVm and mCopyAndMove.
 * Their setters are abstract, and the getters just return the stored fields. Instances come from
 * the static inflate and bind methods, all keyed to R.layout.setting_duplicated_file_name.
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

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.main.menu.settings.duplicateplicy.SettingDuplicatedNameFragment;

public abstract class SettingDuplicatedFileNameBinding extends ViewDataBinding {
  public final SettingBaseItemBinding copyMoveDuplicatedNameSetting;

  public final SettingBaseItemBinding downloadDuplicatedNameSetting;

  public final TextView tvNasName;

  public final SettingBaseItemBinding uploadDuplicatedNameSetting;

  /**
   * Both bindable fields stay null until their setters run, and the getters return them unchanged.
   */
  @Bindable
  protected SettingDuplicatedNameFragment.DuplicatedNameSettingVm mVm;

  @Bindable
  protected String mCopyAndMove;

  protected SettingDuplicatedFileNameBinding(Object _bindingComponent, View _root,
      int _localFieldCount, SettingBaseItemBinding copyMoveDuplicatedNameSetting,
      SettingBaseItemBinding downloadDuplicatedNameSetting, TextView tvNasName,
      SettingBaseItemBinding uploadDuplicatedNameSetting) {
    super(_bindingComponent, _root, _localFieldCount);
    this.copyMoveDuplicatedNameSetting = copyMoveDuplicatedNameSetting;
    this.downloadDuplicatedNameSetting = downloadDuplicatedNameSetting;
    this.tvNasName = tvNasName;
    this.uploadDuplicatedNameSetting = uploadDuplicatedNameSetting;
  }

  /**
   * Only the declaration is here. getVm reads mVm, so an implementation must write mVm for the
   * getter to return the new value.
   */
  public abstract void setVm(@Nullable SettingDuplicatedNameFragment.DuplicatedNameSettingVm vm);

  @Nullable
  public SettingDuplicatedNameFragment.DuplicatedNameSettingVm getVm() {
    return mVm;
  }

  /**
   * getCopyAndMove reads mCopyAndMove, so an implementation must store the string there for the
   * getter to see it. Null is accepted.
   */
  public abstract void setCopyAndMove(@Nullable String copyAndMove);

  @Nullable
  public String getCopyAndMove() {
    return mCopyAndMove;
  }

  @NonNull
  public static SettingDuplicatedFileNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingDuplicatedFileNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the view is added to root. Otherwise root is used only for
    // layout parameters.
    return ViewDataBinding.<SettingDuplicatedFileNameBinding>inflateInternal(inflater, R.layout.setting_duplicated_file_name, root, attachToRoot, component);
  }

  @NonNull
  public static SettingDuplicatedFileNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingDuplicatedFileNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the result is detached and has no container layout parameters.
    return ViewDataBinding.<SettingDuplicatedFileNameBinding>inflateInternal(inflater, R.layout.setting_duplicated_file_name, null, false, component);
  }

  public static SettingDuplicatedFileNameBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SettingDuplicatedFileNameBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of an inflated setting_duplicated_file_name layout, because the
    // binding is built for that layout id.
    return (SettingDuplicatedFileNameBinding)bind(component, view, R.layout.setting_duplicated_file_name);
  }
}
