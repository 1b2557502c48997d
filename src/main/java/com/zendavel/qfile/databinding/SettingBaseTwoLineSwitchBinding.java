/*
 * Gives typed access to the views of the setting_base_two_line_switch layout and to six bindable
 * values held in protected fields. The views include a SwitchCompat named baseSwitch, and one of
 * the values is a SwitchHandler rather than a ClickHandler. Instances come from the static inflate
 * methods, which inflate that layout, or from bind, which attaches to a view already inflated.
 * Both go through ViewDataBinding. The subclass implements the abstract setters, and each getter
 * just returns its field.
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
 * Data binding for R.layout.setting_base_two_line_switch. The subclass implements the variable setters, and the view
 * fields hold the views passed to the constructor.
 */
public abstract class SettingBaseTwoLineSwitchBinding extends ViewDataBinding {
  @NonNull
  public final androidx.appcompat.widget.SwitchCompat baseSwitch;

  @NonNull
  public final android.view.View bottomDivider;

  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView ivIcon;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout ivIconSpace;

  @NonNull
  public final android.widget.TextView tvSubTitle;

  @NonNull
  public final android.widget.TextView tvTitle;

  /**
   * A primitive int, so it is 0 until set, while the other bindable fields are references and
   * start as null.
   */
  @Bindable
  protected int mIconResId;

  @Bindable
  protected java.lang.String mSubTitle;

  @Bindable
  protected java.lang.Boolean mShowBottomDivider;

  @Bindable
  protected com.zendavel.qfile.ui.databind.SwitchHandler mSwitchHandler;

  /**
   * A Boolean, so it has three states: true, false, and null before any value is stored.
   */
  @Bindable
  protected java.lang.Boolean mIsEnable;

  @Bindable
  protected java.lang.String mTitle;

  /**
   * Forwards the first three arguments to ViewDataBinding and stores each view once. tvSubTitle
   * and tvTitle share a type, so only the caller keeps their order right.
   */
  protected SettingBaseTwoLineSwitchBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.appcompat.widget.SwitchCompat baseSwitch, android.view.View bottomDivider, androidx.appcompat.widget.AppCompatImageView ivIcon, androidx.constraintlayout.widget.ConstraintLayout ivIconSpace, android.widget.TextView tvSubTitle, android.widget.TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.baseSwitch = baseSwitch;
    this.bottomDivider = bottomDivider;
    this.ivIcon = ivIcon;
    this.ivIconSpace = ivIconSpace;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
  }

  public abstract void setIconResId(int iconResId);

  public int getIconResId() {
    return mIconResId;
  }

  public abstract void setSubTitle(@Nullable java.lang.String subTitle);

  @Nullable
  public java.lang.String getSubTitle() {
    return mSubTitle;
  }

  public abstract void setShowBottomDivider(@Nullable java.lang.Boolean showBottomDivider);

  @Nullable
  public java.lang.Boolean getShowBottomDivider() {
    return mShowBottomDivider;
  }

  public abstract void setSwitchHandler(@Nullable com.zendavel.qfile.ui.databind.SwitchHandler switchHandler);

  @Nullable
  public com.zendavel.qfile.ui.databind.SwitchHandler getSwitchHandler() {
    return mSwitchHandler;
  }

  public abstract void setIsEnable(@Nullable java.lang.Boolean isEnable);

  @Nullable
  public java.lang.Boolean getIsEnable() {
    // Returns the field unchanged; unboxing a null result into a boolean throws
    // NullPointerException.
    return mIsEnable;
  }

  public abstract void setTitle(@Nullable java.lang.String title);

  @Nullable
  public java.lang.String getTitle() {
    return mTitle;
  }

  @NonNull
  public static SettingBaseTwoLineSwitchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Fills in DataBindingUtil's default component, which is null unless one has been set, and
    // defers to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingBaseTwoLineSwitchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.setting_base_two_line_switch. When attachToRoot is true the view is added
    // to root; otherwise root only shapes its layout parameters.
    return ViewDataBinding.<SettingBaseTwoLineSwitchBinding>inflateInternal(inflater, R.layout.setting_base_two_line_switch, root, attachToRoot, component);
  }

  @NonNull
  public static SettingBaseTwoLineSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingBaseTwoLineSwitchBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent is given, so the returned root view is not attached to anything.
    return ViewDataBinding.<SettingBaseTwoLineSwitchBinding>inflateInternal(inflater, R.layout.setting_base_two_line_switch, null, false, component);
  }

  public static SettingBaseTwoLineSwitchBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SettingBaseTwoLineSwitchBinding bind(@NonNull View view, @Nullable Object component) {
    // Gets or makes the binding for view with this layout id, and the cast types it for callers.
    return (SettingBaseTwoLineSwitchBinding)bind(component, view, R.layout.setting_base_two_line_switch);
  }
}
