/*
 * Declares the binding for an album grid item. It keeps eight views of the layout and four bound
 * values: two nullable Booleans that control visibility and two strings for the text views.
 * BaseAlbumItemGridBindingImpl stores each value, marks a dirty bit and later pushes the value to
 * the views, treating a null Boolean as false and so hiding its view. Callers create the binding
 * through inflate or bind, which resolve to base_album_item_grid with DataBindingUtil's default
 * component unless one is given.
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
 * Data binding for R.layout.base_album_item_grid. The subclass implements the variable setters, and the view
 * fields hold the views passed to the constructor.
 */
public abstract class BaseAlbumItemGridBinding extends ViewDataBinding {
  /**
   * Its visibility follows showIcon in the subclass.
   */
  @NonNull
  public final androidx.constraintlayout.widget.Group iconGroup;

  @NonNull
  public final android.widget.Space iconSpace;

  /**
   * Its visibility follows showCheck: VISIBLE when true, GONE when false or null.
   */
  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView ivCheck;

  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView ivItemGraph;

  @NonNull
  public final androidx.constraintlayout.widget.Guideline leftBorder;

  @NonNull
  public final androidx.constraintlayout.widget.Guideline rightBorder;

  @NonNull
  public final android.widget.TextView tvSubtitle;

  @NonNull
  public final android.widget.TextView tvTitle;

  /**
   * Boxed so it may be null. getShowIcon returns the value as stored, null included, and only the
   * binding pass maps null to false.
   */
  @Bindable
  protected java.lang.Boolean mShowIcon;

  @Bindable
  protected java.lang.Boolean mShowCheck;

  /**
   * Drives both the text and the visibility of tvSubtitle in the subclass.
   */
  @Bindable
  protected java.lang.String mSubTitle;

  @Bindable
  protected java.lang.String mTitle;

  /**
   * Parameters come in the same order as the fields. The subclass fills them from bindings slots
   * that follow a different order, such as 4 for iconGroup and 8 for iconSpace.
   */
  protected BaseAlbumItemGridBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.constraintlayout.widget.Group iconGroup, android.widget.Space iconSpace, androidx.appcompat.widget.AppCompatImageView ivCheck, androidx.appcompat.widget.AppCompatImageView ivItemGraph, androidx.constraintlayout.widget.Guideline leftBorder, androidx.constraintlayout.widget.Guideline rightBorder, android.widget.TextView tvSubtitle, android.widget.TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconGroup = iconGroup;
    this.iconSpace = iconSpace;
    this.ivCheck = ivCheck;
    this.ivItemGraph = ivItemGraph;
    this.leftBorder = leftBorder;
    this.rightBorder = rightBorder;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  public abstract void setShowIcon(@Nullable java.lang.Boolean showIcon);

  @Nullable
  public java.lang.Boolean getShowIcon() {
    return mShowIcon;
  }

  public abstract void setShowCheck(@Nullable java.lang.Boolean showCheck);

  @Nullable
  public java.lang.Boolean getShowCheck() {
    return mShowCheck;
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

  @NonNull
  public static BaseAlbumItemGridBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Does the actual inflation for the three-argument form, handing root and attachToRoot straight
   * to inflateInternal.
   */
  @NonNull
  @Deprecated
  public static BaseAlbumItemGridBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<BaseAlbumItemGridBinding>inflateInternal(inflater, R.layout.base_album_item_grid, root, attachToRoot, component);
  }

  @NonNull
  public static BaseAlbumItemGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passes no parent, so the item view comes back unattached.
   */
  @NonNull
  @Deprecated
  public static BaseAlbumItemGridBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<BaseAlbumItemGridBinding>inflateInternal(inflater, R.layout.base_album_item_grid, null, false, component);
  }

  public static BaseAlbumItemGridBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The result is cast to this type, so the view must come from base_album_item_grid.
   */
  @Deprecated
  public static BaseAlbumItemGridBinding bind(@NonNull View view, @Nullable Object component) {
    return (BaseAlbumItemGridBinding)bind(component, view, R.layout.base_album_item_grid);
  }
}
