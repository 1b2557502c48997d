/*
 * Gives typed access to the views of the setting_base_item_with_action_hint layout and to six
 * bindable values held in protected fields; the views include a tvAction text view next to the
 * title and subtitle. An instance comes from a static inflate method, which inflates that layout,
 * or from bind, which wraps a view already inflated from it. Both go through ViewDataBinding.
 * Values go in through the abstract setters that the subclass implements and come back unchanged
 * through the getters.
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
 * Data binding for R.layout.setting_base_item_with_action_hint. The subclass implements the variable setters, and the view
 * fields hold the views passed to the constructor.
 */
public abstract class SettingBaseItemWithActionHintBinding extends ViewDataBinding {
  @NonNull
  public final android.view.View bottomDivider;

  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView ivIcon;

  @NonNull
  public final android.widget.TextView tvAction;

  @NonNull
  public final android.widget.TextView tvSubTitle;

  @NonNull
  public final android.widget.TextView tvTitle;

  /**
   * Defaults to 0 until a value is stored, while the String, Boolean and handler fields default to
   * null.
   */
  @Bindable
  protected int mIconResId;

  @Bindable
  protected java.lang.String mAction;

  @Bindable
  protected java.lang.String mSubTitle;

  @Bindable
  protected java.lang.String mTitle;

  @Bindable
  protected java.lang.Boolean mShowBottomDivider;

  @Bindable
  protected com.zendavel.qfile.ui.databind.ClickHandler mClickHandler;

  /**
   * Each final view field is set once from its argument. tvAction, tvSubTitle and tvTitle are all
   * TextViews, so the compiler cannot catch a subclass that passes them in the wrong order.
   */
  protected SettingBaseItemWithActionHintBinding(Object _bindingComponent, View _root, int _localFieldCount, android.view.View bottomDivider, androidx.appcompat.widget.AppCompatImageView ivIcon, android.widget.TextView tvAction, android.widget.TextView tvSubTitle, android.widget.TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomDivider = bottomDivider;
    this.ivIcon = ivIcon;
    this.tvAction = tvAction;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
  }

  public abstract void setIconResId(int iconResId);

  public int getIconResId() {
    return mIconResId;
  }

  public abstract void setAction(@Nullable java.lang.String action);

  @Nullable
  public java.lang.String getAction() {
    return mAction;
  }

  public abstract void setSubTitle(@Nullable java.lang.String subTitle);

  @Nullable
  public java.lang.String getSubTitle() {
    return mSubTitle;
  }

  public abstract void setTitle(@Nullable java.lang.String title);

  @Nullable
  public java.lang.String getTitle() {
    return mTitle;
  }

  public abstract void setShowBottomDivider(@Nullable java.lang.Boolean showBottomDivider);

  /**
   * Returns the boxed value unchanged, null included, so unboxing it without a check can throw
   * NullPointerException.
   */
  @Nullable
  public java.lang.Boolean getShowBottomDivider() {
    return mShowBottomDivider;
  }

  public abstract void setClickHandler(@Nullable com.zendavel.qfile.ui.databind.ClickHandler clickHandler);

  @Nullable
  public com.zendavel.qfile.ui.databind.ClickHandler getClickHandler() {
    return mClickHandler;
  }

  @NonNull
  public static SettingBaseItemWithActionHintBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingBaseItemWithActionHintBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Delegates to ViewDataBinding.inflateInternal with this layout id and the caller's root and
    // attach flag, and types the result as this class.
    return ViewDataBinding.<SettingBaseItemWithActionHintBinding>inflateInternal(inflater, R.layout.setting_base_item_with_action_hint, root, attachToRoot, component);
  }

  @NonNull
  public static SettingBaseItemWithActionHintBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingBaseItemWithActionHintBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Passes a null root and false, so the inflated tree has no parent and the caller decides
    // where to add it.
    return ViewDataBinding.<SettingBaseItemWithActionHintBinding>inflateInternal(inflater, R.layout.setting_base_item_with_action_hint, null, false, component);
  }

  public static SettingBaseItemWithActionHintBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SettingBaseItemWithActionHintBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up or builds the binding for view using this layout's id and casts it to this type.
    return (SettingBaseItemWithActionHintBinding)bind(component, view, R.layout.setting_base_item_with_action_hint);
  }
}
