/*
 * Gives code a handle on the base_empty_item layout: an icon, a title, a subtitle and two buttons
 * inside clEmptyItem. Five bindable properties hold the two texts, the icon resource and two
 * button labels. The setters are abstract, so a subclass decides which view each value reaches,
 * while the getters return the stored fields, which are null or 0 until set. btnGap is the only
 * view that may be null, so callers must check it before use. inflate uses
 * R.layout.base_empty_item, and bind wraps an existing view of that layout.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

public abstract class BaseEmptyItemBinding extends ViewDataBinding {
  @NonNull
  public final Button btnFirst;

  /**
   * Null where the layout has no spacer between the buttons, as in the portrait one.
   */
  @Nullable
  public final Space btnGap;

  @NonNull
  public final Button btnSecond;

  @NonNull
  public final ConstraintLayout clEmptyItem;

  @NonNull
  public final AppCompatImageView ivIcon;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvTitle;

  @Bindable
  protected String mTitle;

  @Bindable
  protected String mSubTitle;

  /**
   * A plain int, so it reads 0 until set, never null.
   */
  @Bindable
  protected int mIconResId;

  @Bindable
  protected String mBtnTopTitle;

  @Bindable
  protected String mBtnBottomTitle;

  /**
   * Every view field is final and assigned once here; btnGap may arrive null, while the others are
   * annotated non-null.
   */
  protected BaseEmptyItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnFirst, Space btnGap, Button btnSecond, ConstraintLayout clEmptyItem,
      AppCompatImageView ivIcon, TextView tvSubTitle, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnFirst = btnFirst;
    this.btnGap = btnGap;
    this.btnSecond = btnSecond;
    this.clEmptyItem = clEmptyItem;
    this.ivIcon = ivIcon;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
  }

  public abstract void setTitle(@Nullable String title);

  @Nullable
  public String getTitle() {
    return mTitle;
  }

  public abstract void setSubTitle(@Nullable String subTitle);

  @Nullable
  public String getSubTitle() {
    return mSubTitle;
  }

  public abstract void setIconResId(int iconResId);

  public int getIconResId() {
    return mIconResId;
  }

  public abstract void setBtnTopTitle(@Nullable String btnTopTitle);

  @Nullable
  public String getBtnTopTitle() {
    return mBtnTopTitle;
  }

  public abstract void setBtnBottomTitle(@Nullable String btnBottomTitle);

  @Nullable
  public String getBtnBottomTitle() {
    return mBtnBottomTitle;
  }

  @NonNull
  public static BaseEmptyItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BaseEmptyItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The two deprecated overloads are the ones that call inflateInternal; the others reach them
    // by passing the default component.
    return ViewDataBinding.<BaseEmptyItemBinding>inflateInternal(inflater, R.layout.base_empty_item, root, attachToRoot, component);
  }

  @NonNull
  public static BaseEmptyItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BaseEmptyItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<BaseEmptyItemBinding>inflateInternal(inflater, R.layout.base_empty_item, null, false, component);
  }

  public static BaseEmptyItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BaseEmptyItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The result is cast to this type, so the view must be the root of a base_empty_item layout.
    return (BaseEmptyItemBinding)bind(component, view, R.layout.base_empty_item);
  }
}
