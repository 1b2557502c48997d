/*
 * Gives typed access to the views of the setting_base_item layout and to seven bindable values
 * kept in protected fields. Callers get an instance from one of the static inflate or bind
 * methods, which go through ViewDataBinding with the default component or a given one. Values go
 * in through the abstract setters, which the concrete subclass implements, and the getters here
 * read them back. The view fields are final and set at construction, so each instance stays tied
 * to one inflated view tree.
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
 * Data binding for R.layout.setting_base_item. The subclass implements the variable setters, and the view
 * fields hold the views passed to the constructor.
 */
public abstract class SettingBaseItemBinding extends ViewDataBinding {
  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView appCompatImageView;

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
   * An int, so it reads 0 before any value is stored, while the Boolean, String and handler fields
   * below read null, not false.
   */
  @Bindable
  protected int mIconResId;

  @Bindable
  protected java.lang.Boolean mEditable;

  @Bindable
  protected java.lang.String mSubTitle;

  @Bindable
  protected java.lang.Boolean mShowNextIcon;

  @Bindable
  protected java.lang.Boolean mShowBottomDivider;

  @Bindable
  protected com.zendavel.qfile.ui.databind.ClickHandler mClickHandler;

  @Bindable
  protected java.lang.String mTitle;

  /**
   * Each view argument is stored once, in parameter order. appCompatImageView and ivIcon share a
   * type, so a subclass that swapped them would still compile but expose the wrong view under each
   * name.
   */
  protected SettingBaseItemBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.appcompat.widget.AppCompatImageView appCompatImageView, android.view.View bottomDivider, androidx.appcompat.widget.AppCompatImageView ivIcon, androidx.constraintlayout.widget.ConstraintLayout ivIconSpace, android.widget.TextView tvSubTitle, android.widget.TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appCompatImageView = appCompatImageView;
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

  public abstract void setEditable(@Nullable java.lang.Boolean editable);

  /**
   * Returns the boxed field as it is, so code that unboxes it to a boolean must check for null
   * first.
   */
  @Nullable
  public java.lang.Boolean getEditable() {
    return mEditable;
  }

  public abstract void setSubTitle(@Nullable java.lang.String subTitle);

  @Nullable
  public java.lang.String getSubTitle() {
    return mSubTitle;
  }

  public abstract void setShowNextIcon(@Nullable java.lang.Boolean showNextIcon);

  @Nullable
  public java.lang.Boolean getShowNextIcon() {
    return mShowNextIcon;
  }

  public abstract void setShowBottomDivider(@Nullable java.lang.Boolean showBottomDivider);

  @Nullable
  public java.lang.Boolean getShowBottomDivider() {
    return mShowBottomDivider;
  }

  public abstract void setClickHandler(@Nullable com.zendavel.qfile.ui.databind.ClickHandler clickHandler);

  @Nullable
  public com.zendavel.qfile.ui.databind.ClickHandler getClickHandler() {
    return mClickHandler;
  }

  public abstract void setTitle(@Nullable java.lang.String title);

  @Nullable
  public java.lang.String getTitle() {
    return mTitle;
  }

  @NonNull
  public static SettingBaseItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses whatever component DataBindingUtil holds as its default, which is null unless one has
    // been set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingBaseItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.setting_base_item under root. With attachToRoot false, root only supplies
    // layout parameters and the caller must add the view itself.
    return ViewDataBinding.<SettingBaseItemBinding>inflateInternal(inflater, R.layout.setting_base_item, root, attachToRoot, component);
  }

  @NonNull
  public static SettingBaseItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingBaseItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent, so the layout's top element gets no parent layout parameters and
    // the returned view is left unattached.
    return ViewDataBinding.<SettingBaseItemBinding>inflateInternal(inflater, R.layout.setting_base_item, null, false, component);
  }

  public static SettingBaseItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SettingBaseItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (SettingBaseItemBinding)bind(component, view, R.layout.setting_base_item);
  }
}
