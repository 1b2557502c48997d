/*
 * Declares the view references and five bindable values for a settings item layout, plus static
 * factories that inflate or bind that layout. Every factory ends in
 * ViewDataBinding.inflateInternal or bind with the same layout resource. The overloads without a
 * component pass DataBindingUtil.getDefaultComponent(). Getters read the protected fields; the
 * setters are abstract, so a concrete subclass must store each value and update the views.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.databind.ClickHandler;

public abstract class MainPageBottomTabMenuSettingBaseItemBinding extends ViewDataBinding {
  /**
   * References to the layout's views, set once by the constructor and never reassigned.
   */
  @NonNull
  public final AppCompatImageView aivMore;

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
   * Protected so the concrete setters can write them; the getters below return them as stored.
   */
  @Bindable
  protected ClickHandler mClickHandler;

  @Bindable
  protected int mIconResId;

  /**
   * A boxed Boolean, so it can be null as well as true or false.
   */
  @Bindable
  protected Boolean mShowBottomDivider;

  @Bindable
  protected String mSubTitle;

  @Bindable
  protected String mTitle;

  /**
   * Only stores the view references after the superclass takes the component, root and count of
   * observed local fields.
   */
  protected MainPageBottomTabMenuSettingBaseItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatImageView aivMore, View bottomDivider,
      AppCompatImageView ivIcon, ConstraintLayout ivIconSpace, TextView tvSubTitle,
      TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.aivMore = aivMore;
    this.bottomDivider = bottomDivider;
    this.ivIcon = ivIcon;
    this.ivIconSpace = ivIconSpace;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
  }

    /**
     * Inflates without a parent, so the returned root is not attached to any view group.
     */
    @NonNull
  public static MainPageBottomTabMenuSettingBaseItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MainPageBottomTabMenuSettingBaseItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<MainPageBottomTabMenuSettingBaseItemBinding>inflateInternal(inflater, R.layout.main_page_bottom_tab_menu_setting_base_item, null, false, component);
  }

  @Deprecated
  @Nullable
  public static MainPageBottomTabMenuSettingBaseItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (MainPageBottomTabMenuSettingBaseItemBinding)bind(component, view, R.layout.main_page_bottom_tab_menu_setting_base_item);
  }

    /**
     * With attachToRoot true the inflated layout is added to root; the binding is returned either
     * way.
     */
    @NonNull
  public static MainPageBottomTabMenuSettingBaseItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MainPageBottomTabMenuSettingBaseItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MainPageBottomTabMenuSettingBaseItemBinding>inflateInternal(inflater, R.layout.main_page_bottom_tab_menu_setting_base_item, root, attachToRoot, component);
  }

  public static MainPageBottomTabMenuSettingBaseItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public @Nullable String getTitle() {
    return mTitle;
  }

  public @Nullable String getSubTitle() {
    return mSubTitle;
  }

  public @Nullable Boolean getShowBottomDivider() {
    return mShowBottomDivider;
  }

  public int getIconResId() {
    return mIconResId;
  }

  public @Nullable ClickHandler getClickHandler() {
    return mClickHandler;
  }

  /**
   * Each abstract setter must be implemented by a subclass; the getters above only see a value
   * once that implementation stores it in its field.
   */
  public abstract void setTitle(@Nullable String title);

  public abstract void setSubTitle(@Nullable String subTitle);

  public abstract void setShowBottomDivider(@Nullable Boolean showBottomDivider);

  public abstract void setIconResId(int iconResId);

  public abstract void setClickHandler(@Nullable ClickHandler clickHandler);
}
