/*
 * Declares the views and the four bindable values of the region settings layout, and the static
 * ways to create a binding for R.layout.region_setting. inflate builds a new view tree from that
 * layout, and bind wraps a tree already inflated from it; both go through ViewDataBinding and
 * return this type. The setters are abstract, so the subclass decides how each stored value
 * reaches the views. The getters only hand back what the last setter call stored.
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
 * Data binding for R.layout.region_setting. The region choice (global or China) with a link that explains it, and an optional button to go on.
 */
public abstract class RegionSettingBinding extends ViewDataBinding {
  /**
   * The four view fields are the views with ids, passed in by the subclass constructor. They are
   * final, so they stay the same view objects for the life of the binding.
   */
  @NonNull
  public final android.widget.Button btnBottom;

  @NonNull
  public final android.widget.RadioGroup rgRegion;

  @NonNull
  public final android.widget.TextView tvRegionLink;

  @NonNull
  public final android.widget.TextView tvRegionTitle;

  /**
   * Every bindable value starts as null or false and changes only through its setter. The matching
   * getter returns the field as it is.
   */
  @Bindable
  protected java.lang.String mRegionUrl;

  @Bindable
  protected boolean mShowBottomBtn;

  /**
   * The view model whose selected-region LiveData the subclass both reads and writes.
   */
  @Bindable
  protected com.zendavel.qfile.ui.main.menu.settings.general.region.BaseRegionFragment.RegionSettingVm mRegionVm;

  @Bindable
  protected com.zendavel.qfile.ui.databind.ClickHandler mBottomBtnClickHandler;

  /**
   * _localFieldCount is the number of observable slots the subclass watches; the region subclass
   * passes 1, for the selected-region LiveData.
   */
  protected RegionSettingBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.Button btnBottom, android.widget.RadioGroup rgRegion, android.widget.TextView tvRegionLink, android.widget.TextView tvRegionTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBottom = btnBottom;
    this.rgRegion = rgRegion;
    this.tvRegionLink = tvRegionLink;
    this.tvRegionTitle = tvRegionTitle;
  }

  /**
   * In the subclass, setters store the value, mark it dirty and schedule a rebind, so the views
   * change on the next binding pass rather than at once.
   */
  public abstract void setRegionUrl(@Nullable java.lang.String regionUrl);

  @Nullable
  public java.lang.String getRegionUrl() {
    return mRegionUrl;
  }

  public abstract void setShowBottomBtn(boolean showBottomBtn);

  public boolean getShowBottomBtn() {
    return mShowBottomBtn;
  }

  public abstract void setRegionVm(@Nullable com.zendavel.qfile.ui.main.menu.settings.general.region.BaseRegionFragment.RegionSettingVm regionVm);

  @Nullable
  public com.zendavel.qfile.ui.main.menu.settings.general.region.BaseRegionFragment.RegionSettingVm getRegionVm() {
    return mRegionVm;
  }

  public abstract void setBottomBtnClickHandler(@Nullable com.zendavel.qfile.ui.databind.ClickHandler bottomBtnClickHandler);

  @Nullable
  public com.zendavel.qfile.ui.databind.ClickHandler getBottomBtnClickHandler() {
    return mBottomBtnClickHandler;
  }

  /**
   * Uses the default binding component. With attachToRoot true, the new tree is added to root.
   */
  @NonNull
  public static RegionSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Deprecated overload that takes an explicit component; the three-argument inflate ends here.
   */
  @NonNull
  @Deprecated
  public static RegionSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<RegionSettingBinding>inflateInternal(inflater, R.layout.region_setting, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and does not attach, so the caller must add the root view itself.
   */
  @NonNull
  public static RegionSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RegionSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<RegionSettingBinding>inflateInternal(inflater, R.layout.region_setting, null, false, component);
  }

  /**
   * The view must come from R.layout.region_setting, because the overload below casts the result
   * to this type.
   */
  @NonNull
  public static RegionSettingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RegionSettingBinding bind(@NonNull View view, @Nullable Object component) {
    return (RegionSettingBinding)bind(component, view, R.layout.region_setting);
  }
}
