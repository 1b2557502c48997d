/*
 * Gives typed access to the nine views of the setting_folder_item layout and to six bindable
 * values held in protected fields. Three of the views, a Barrier and two Guidelines, are layout
 * helpers rather than visible content. The static inflate and bind methods produce an instance for
 * that layout through ViewDataBinding. Values go in through the abstract setters that the subclass
 * implements, and the getters read the fields back unchanged.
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
 * Data binding for R.layout.setting_folder_item. The subclass implements the variable setters, and the view
 * fields hold the views passed to the constructor.
 */
public abstract class SettingFolderItemBinding extends ViewDataBinding {
  /**
   * A ConstraintLayout Barrier, which takes its position from the edge of the views it references
   * and draws nothing itself.
   */
  @NonNull
  public final androidx.constraintlayout.widget.Barrier barrierIcon;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout iconSpace;

  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView ivCheck;

  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView ivFolder;

  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView ivInfo;

  /**
   * Guidelines are invisible helpers that other views in the layout constrain against.
   */
  @NonNull
  public final androidx.constraintlayout.widget.Guideline leftBorder;

  @NonNull
  public final androidx.constraintlayout.widget.Guideline rightBorder;

  @NonNull
  public final android.widget.TextView tvSubtitle;

  @NonNull
  public final android.widget.TextView tvTitle;

  /**
   * This field is named mIconRes, not mIconResId as in the other setting bindings, so its
   * accessors are setIconRes and getIconRes.
   */
  @Bindable
  protected int mIconRes;

  @Bindable
  protected java.lang.Boolean mShowInfo;

  /**
   * mIsSelect and mShowSelect are separate Booleans. Both are null until stored, and the getters
   * neither combine them nor give them defaults.
   */
  @Bindable
  protected java.lang.Boolean mIsSelect;

  @Bindable
  protected java.lang.String mSubTitle;

  @Bindable
  protected java.lang.String mTitle;

  @Bindable
  protected java.lang.Boolean mShowSelect;

  /**
   * Stores each argument once in its final field. ivCheck, ivFolder and ivInfo are all
   * AppCompatImageView, and leftBorder and rightBorder are both Guideline, so a subclass that
   * passes them out of order would still compile.
   */
  protected SettingFolderItemBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.constraintlayout.widget.Barrier barrierIcon, androidx.constraintlayout.widget.ConstraintLayout iconSpace, androidx.appcompat.widget.AppCompatImageView ivCheck, androidx.appcompat.widget.AppCompatImageView ivFolder, androidx.appcompat.widget.AppCompatImageView ivInfo, androidx.constraintlayout.widget.Guideline leftBorder, androidx.constraintlayout.widget.Guideline rightBorder, android.widget.TextView tvSubtitle, android.widget.TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.barrierIcon = barrierIcon;
    this.iconSpace = iconSpace;
    this.ivCheck = ivCheck;
    this.ivFolder = ivFolder;
    this.ivInfo = ivInfo;
    this.leftBorder = leftBorder;
    this.rightBorder = rightBorder;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  public abstract void setIconRes(int iconRes);

  public int getIconRes() {
    return mIconRes;
  }

  public abstract void setShowInfo(@Nullable java.lang.Boolean showInfo);

  @Nullable
  public java.lang.Boolean getShowInfo() {
    return mShowInfo;
  }

  public abstract void setIsSelect(@Nullable java.lang.Boolean isSelect);

  @Nullable
  public java.lang.Boolean getIsSelect() {
    return mIsSelect;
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

  public abstract void setShowSelect(@Nullable java.lang.Boolean showSelect);

  @Nullable
  public java.lang.Boolean getShowSelect() {
    return mShowSelect;
  }

  @NonNull
  public static SettingFolderItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Supplies DataBindingUtil's default component, null when none has been set, to the overload
    // below.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingFolderItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Inflates setting_folder_item through ViewDataBinding.inflateInternal, handling root and
    // attachToRoot as LayoutInflater does.
    return ViewDataBinding.<SettingFolderItemBinding>inflateInternal(inflater, R.layout.setting_folder_item, root, attachToRoot, component);
  }

  @NonNull
  public static SettingFolderItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingFolderItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Uses a null parent and no attachment, so the returned tree is detached.
    return ViewDataBinding.<SettingFolderItemBinding>inflateInternal(inflater, R.layout.setting_folder_item, null, false, component);
  }

  public static SettingFolderItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SettingFolderItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up or builds the binding for view with this layout's id, then casts it to this class.
    return (SettingFolderItemBinding)bind(component, view, R.layout.setting_folder_item);
  }
}
