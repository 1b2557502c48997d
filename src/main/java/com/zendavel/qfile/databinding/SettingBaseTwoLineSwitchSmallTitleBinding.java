/*
 * Declares the typed binding for the setting_base_two_line_switch_small_title layout. It exposes
 * public references to the switch, divider, icon, icon container and two text lines, plus seven
 * bindable values whose setters a subclass must implement. Callers get an instance through
 * inflate, which builds the views from that layout, or through bind, which wraps a view already
 * inflated from it. Both paths go through ViewDataBinding and return the concrete binding it
 * creates. After creation, callers set the values, and the subclass turns them into view state on
 * its next binding pass.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

public abstract class SettingBaseTwoLineSwitchSmallTitleBinding extends ViewDataBinding {
  /**
   * Each view is final and assigned once in the constructor; the concrete subclass finds it in the
   * inflated hierarchy and passes it in.
   */
  @NonNull
  public final SwitchCompat baseSwitch;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final AppCompatImageView ivIcon;

  @NonNull
  public final ConstraintLayout ivIconSpace;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvTitle;

  /**
   * Each bindable field holds the last value passed to its setter. The getters return it as
   * stored, so an unset Boolean or String comes back as null, not as a default.
   */
  @Bindable
  protected int mIconResId;

  @Bindable
  protected Boolean mBoldTitle;

  @Bindable
  protected String mSubTitle;

  @Bindable
  protected Boolean mShowBottomDivider;

  @Bindable
  protected SwitchHandler mSwitchHandler;

  @Bindable
  protected Boolean mIsEnable;

  @Bindable
  protected String mTitle;

  /**
   * _localFieldCount is the number of observable sources the subclass may register for change
   * tracking.
   */
  protected SettingBaseTwoLineSwitchSmallTitleBinding(Object _bindingComponent, View _root,
      int _localFieldCount, SwitchCompat baseSwitch, View bottomDivider,
      AppCompatImageView ivIcon, ConstraintLayout ivIconSpace, TextView tvSubTitle,
      TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.baseSwitch = baseSwitch;
    this.bottomDivider = bottomDivider;
    this.ivIcon = ivIcon;
    this.ivIconSpace = ivIconSpace;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
  }

  /**
   * The subclass implements each abstract setter: it stores the value in the matching field and
   * decides whether the views are refreshed.
   */
  public abstract void setIconResId(@Nullable int iconResId);

  public int getIconResId() {
    return mIconResId;
  }

  public abstract void setBoldTitle(@Nullable Boolean boldTitle);

  public Boolean getBoldTitle() {
    return mBoldTitle;
  }

  public abstract void setSubTitle(@Nullable String subTitle);

  public String getSubTitle() {
    return mSubTitle;
  }

  public abstract void setShowBottomDivider(@Nullable Boolean showBottomDivider);

  public Boolean getShowBottomDivider() {
    return mShowBottomDivider;
  }

  public abstract void setSwitchHandler(@Nullable SwitchHandler switchHandler);

  public SwitchHandler getSwitchHandler() {
    return mSwitchHandler;
  }

  public abstract void setIsEnable(@Nullable Boolean isEnable);

  public Boolean getIsEnable() {
    return mIsEnable;
  }

  public abstract void setTitle(@Nullable String title);

  public String getTitle() {
    return mTitle;
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add the root view to a
   * hierarchy itself.
   */
  @NonNull
  public static SettingBaseTwoLineSwitchSmallTitleBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingBaseTwoLineSwitchSmallTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SettingBaseTwoLineSwitchSmallTitleBinding>inflateInternal(inflater, R.layout.setting_base_two_line_switch_small_title, null, false, component);
  }

  /**
   * With attachToRoot true, the inflated root is added to root; with false, root only supplies
   * layout parameters.
   */
  @NonNull
  public static SettingBaseTwoLineSwitchSmallTitleBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingBaseTwoLineSwitchSmallTitleBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<SettingBaseTwoLineSwitchSmallTitleBinding>inflateInternal(inflater, R.layout.setting_base_two_line_switch_small_title, root, attachToRoot, component);
  }

  /**
   * Wraps an existing view that was inflated from this same layout; the cast relies on the base
   * lookup returning a binding for that layout.
   */
  @NonNull
  public static SettingBaseTwoLineSwitchSmallTitleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingBaseTwoLineSwitchSmallTitleBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (SettingBaseTwoLineSwitchSmallTitleBinding)bind(component, view, R.layout.setting_base_two_line_switch_small_title);
  }
}
