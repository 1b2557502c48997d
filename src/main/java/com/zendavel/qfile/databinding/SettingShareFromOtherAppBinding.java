/*
 * Declares the views and variables of the share-from-other-app settings layout. The layout holds
 * three included setting rows, an included start section and three text views. Its two bindable
 * variables are a ShareFromOtherSettingVm and a reset ClickHandler. Both setters are abstract, and
 * the getters return the stored fields. The static inflate and bind methods resolve the
 * setting_share_from_other_app layout with the default or a supplied component and return the
 * concrete binding.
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
import com.zendavel.qfile.ui.databind.ClickHandler;
import com.zendavel.qfile.ui.setting2.share.SettingShareFromOtherFragment;

public abstract class SettingShareFromOtherAppBinding extends ViewDataBinding {
  /**
   * Binding of an included start layout, a different type from the three SettingBaseItemBinding
   * rows.
   */
  @NonNull
  public final SettingShareFromOtherAppStartBinding notSetting;

  /**
   * The included rows share the SettingBaseItemBinding type, but each is a separate instance with
   * its own variables.
   */
  @NonNull
  public final SettingBaseItemBinding shareUploadRule;

  @NonNull
  public final TextView tvNasName;

  @NonNull
  public final TextView tvRemoveShareSetting;

  @NonNull
  public final TextView tvRuleTitle;

  @NonNull
  public final SettingBaseItemBinding uploadDestintation;

  @NonNull
  public final SettingBaseItemBinding uploadNasSetting;

  /**
   * Last vm passed to the subclass setter; it may be null and is returned unchanged by getVm.
   */
  @Bindable
  protected SettingShareFromOtherFragment.ShareFromOtherSettingVm mVm;

  /**
   * Handler stored for the reset action; it may be null and is returned unchanged by
   * getResetClickHandler.
   */
  @Bindable
  protected ClickHandler mResetClickHandler;

  /**
   * Each view argument is assigned once to a final field here, so the references cannot change
   * after construction.
   */
  protected SettingShareFromOtherAppBinding(Object _bindingComponent, View _root,
      int _localFieldCount, SettingShareFromOtherAppStartBinding notSetting,
      SettingBaseItemBinding shareUploadRule, TextView tvNasName, TextView tvRemoveShareSetting,
      TextView tvRuleTitle, SettingBaseItemBinding uploadDestintation,
      SettingBaseItemBinding uploadNasSetting) {
    super(_bindingComponent, _root, _localFieldCount);
    this.notSetting = notSetting;
    this.shareUploadRule = shareUploadRule;
    this.tvNasName = tvNasName;
    this.tvRemoveShareSetting = tvRemoveShareSetting;
    this.tvRuleTitle = tvRuleTitle;
    this.uploadDestintation = uploadDestintation;
    this.uploadNasSetting = uploadNasSetting;
  }

  public abstract void setVm(
      @Nullable SettingShareFromOtherFragment.ShareFromOtherSettingVm vm);

  @Nullable
  public SettingShareFromOtherFragment.ShareFromOtherSettingVm getVm() {
    return mVm;
  }

  /**
   * Abstract, so the subclass decides which dirty bit a new handler sets and when the views pick
   * it up.
   */
  public abstract void setResetClickHandler(@Nullable ClickHandler resetClickHandler);

  @Nullable
  public ClickHandler getResetClickHandler() {
    return mResetClickHandler;
  }

  @NonNull
  public static SettingShareFromOtherAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SettingShareFromOtherAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated view is added to root; when it is false, root only
    // supplies layout params.
    return ViewDataBinding.<SettingShareFromOtherAppBinding>inflateInternal(inflater, R.layout.setting_share_from_other_app, root, attachToRoot, component);
  }

  @NonNull
  public static SettingShareFromOtherAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SettingShareFromOtherAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the view comes back unattached.
    return ViewDataBinding.<SettingShareFromOtherAppBinding>inflateInternal(inflater, R.layout.setting_share_from_other_app, null, false, component);
  }

  public static SettingShareFromOtherAppBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SettingShareFromOtherAppBinding bind(@NonNull View view, @Nullable Object component) {
    // Resolves the binding for an already inflated view by this layout's id and casts it to this
    // type.
    return (SettingShareFromOtherAppBinding)bind(component, view, R.layout.setting_share_from_other_app);
  }
}
