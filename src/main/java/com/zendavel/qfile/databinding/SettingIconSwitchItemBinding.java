/*
 * Holds the four view references and five bindable inputs for the setting_icon_switch_item layout:
 * an icon resource id, an enabled flag, the switch text, a SwitchHandler and a bottom-divider
 * flag. The setters are abstract and the getters return the stored fields as they are. The static
 * inflate methods build a new tree from the layout, and bind attaches to an existing root view.
 * The overloads without a component fall back to DataBindingUtil.getDefaultComponent(). The view
 * fields are final and are assigned once in the constructor.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.databind.SwitchHandler;

public abstract class SettingIconSwitchItemBinding extends ViewDataBinding {
  @NonNull
  public final SwitchCompat baseSwitch;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final AppCompatImageView ivIcon;

  @NonNull
  public final ConstraintLayout ivIconSpace;

  /**
   * As a primitive int, this is 0 until setIconResId is called.
   */
  @Bindable
  protected int mIconResId;

  /**
   * A Boolean that can be null, so getIsEnable may return null before a value is set.
   */
  @Bindable
  protected Boolean mIsEnable;

  /**
   * Null until set, and getSwitchText returns it unchanged.
   */
  @Bindable
  protected String mSwitchText;

  /**
   * Holds the handler reference that getSwitchHandler returns. It is null until set.
   */
  @Bindable
  protected SwitchHandler mSwitchHandler;

  /**
   * Null until setShowBottomDivider is called.
   */
  @Bindable
  protected Boolean mShowBottomDivider;

  /**
   * Receives views already mapped from the inflated tree. _localFieldCount goes to ViewDataBinding
   * as the count of observable fields it tracks.
   */
  protected SettingIconSwitchItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SwitchCompat baseSwitch, View bottomDivider, AppCompatImageView ivIcon,
      ConstraintLayout ivIconSpace) {
    super(_bindingComponent, _root, _localFieldCount);
    this.baseSwitch = baseSwitch;
    this.bottomDivider = bottomDivider;
    this.ivIcon = ivIcon;
    this.ivIconSpace = ivIconSpace;
  }

  public abstract void setIconResId(int iconResId);

  public int getIconResId() {
    return mIconResId;
  }

  public abstract void setIsEnable(@Nullable Boolean isEnable);

  @Nullable
  public Boolean getIsEnable() {
    return mIsEnable;
  }

  public abstract void setSwitchText(@Nullable String switchText);

  @Nullable
  public String getSwitchText() {
    return mSwitchText;
  }

  public abstract void setSwitchHandler(@Nullable SwitchHandler switchHandler);

  @Nullable
  public SwitchHandler getSwitchHandler() {
    return mSwitchHandler;
  }

  public abstract void setShowBottomDivider(@Nullable Boolean showBottomDivider);

  @Nullable
  public Boolean getShowBottomDivider() {
    return mShowBottomDivider;
  }

  @NonNull
  public static SettingIconSwitchItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // If attachToRoot is true, the new tree is added to root. If it is false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingIconSwitchItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates setting_icon_switch_item and returns the binding created for its root in one call.
    return ViewDataBinding.<SettingIconSwitchItemBinding>inflateInternal(inflater, R.layout.setting_icon_switch_item, root, attachToRoot, component);
  }

  @NonNull
  public static SettingIconSwitchItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingIconSwitchItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and no attaching, the new root view gets no layout parameters from a
    // parent.
    return ViewDataBinding.<SettingIconSwitchItemBinding>inflateInternal(inflater, R.layout.setting_icon_switch_item, null, false, component);
  }

  public static SettingIconSwitchItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SettingIconSwitchItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout resource id selects the binding class, so view must be the root of a tree
    // inflated from setting_icon_switch_item.
    return (SettingIconSwitchItemBinding)bind(component, view, R.layout.setting_icon_switch_item);
  }
}
