/*
 * Declares the typed view holder for the dest_path_item layout. The constructor receives the views
 * that were already located and keeps each one in a final field. Four nullable bindable values
 * (title, subtitle, action text and a checking flag) are read through concrete getters, while
 * their setters are left to a subclass that stores the value and schedules a rebind. Static
 * inflate and bind factories resolve the layout resource and return the concrete binding, with the
 * overloads that lack a component passing in the default component.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.lanmetro.base.ui.widget.view.QBU_RectangleConstraintLayout;

/**
 * Callers use this abstract type; a concrete subclass supplies the setters and performs the view
 * updates.
 */
public abstract class DestPathItemBinding extends ViewDataBinding {
  @NonNull
  public final Barrier barrierIcon;

  @NonNull
  public final ConstraintLayout clContent;

  @NonNull
  public final ConstraintLayout iconSpace;

  @NonNull
  public final AppCompatImageView ivAction;

  @NonNull
  public final AppCompatImageView ivFolder;

  @NonNull
  public final AppCompatImageView ivProgress;

  @NonNull
  public final AppCompatImageView ivQidAccountGraph;

  @NonNull
  public final QBU_RectangleConstraintLayout rclQidIcon;

  @NonNull
  public final TextView tvActionHint;

  @NonNull
  public final TextView tvQidShortName;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View vSelectedBackground;

  /**
   * Backing value for the actions property. It is nullable, and the getter returns it exactly as
   * the subclass setter stored it.
   */
  @Bindable
  protected String mActions;

  /**
   * Held as a boxed Boolean, so null is a third state alongside true and false and must be handled
   * wherever it is read.
   */
  @Bindable
  protected Boolean mIsChecking;

  @Bindable
  protected String mSubTitle;

  @Bindable
  protected String mTitle;

  /**
   * The views must match the layout's view types. The local field count is passed straight to the
   * base class, which uses it to size its tracking of observable fields.
   */
  protected DestPathItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Barrier barrierIcon, ConstraintLayout clContent, ConstraintLayout iconSpace,
      AppCompatImageView ivAction, AppCompatImageView ivFolder, AppCompatImageView ivProgress,
      AppCompatImageView ivQidAccountGraph, QBU_RectangleConstraintLayout rclQidIcon,
      TextView tvActionHint, TextView tvQidShortName, TextView tvSubtitle, TextView tvTitle,
      View vSelectedBackground) {
    super(_bindingComponent, _root, _localFieldCount);
    this.barrierIcon = barrierIcon;
    this.clContent = clContent;
    this.iconSpace = iconSpace;
    this.ivAction = ivAction;
    this.ivFolder = ivFolder;
    this.ivProgress = ivProgress;
    this.ivQidAccountGraph = ivQidAccountGraph;
    this.rclQidIcon = rclQidIcon;
    this.tvActionHint = tvActionHint;
    this.tvQidShortName = tvQidShortName;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
    this.vSelectedBackground = vSelectedBackground;
  }

  /**
   * The subclass setter stores the title, marks it dirty and requests a rebind, so the text view
   * changes on the next binding pass rather than at once.
   */
  public abstract void setTitle(@Nullable String Title);

  @Nullable
  public String getTitle() {
    return mTitle;
  }

  public abstract void setSubTitle(@Nullable String SubTitle);

  @Nullable
  public String getSubTitle() {
    return mSubTitle;
  }

  public abstract void setActions(@Nullable String Actions);

  @Nullable
  public String getActions() {
    return mActions;
  }

  /**
   * Callers may pass null, and the subclass unboxes it before it reaches the progress view.
   */
  public abstract void setIsChecking(@Nullable Boolean IsChecking);

  @Nullable
  public Boolean getIsChecking() {
    return mIsChecking;
  }

  /**
   * Uses the default binding component, so any custom adapters registered globally apply.
   */
  @NonNull
  public static DestPathItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DestPathItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // The inflater receives the parent and attach flag. When attachToRoot is true, the layout is
    // added to root as a child.
    return ViewDataBinding.<DestPathItemBinding>inflateInternal(inflater, R.layout.dest_path_item, root, attachToRoot, component);
  }

  @NonNull
  public static DestPathItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DestPathItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With a null parent, the layout params of the inflated root element are not resolved against
    // any container.
    return ViewDataBinding.<DestPathItemBinding>inflateInternal(inflater, R.layout.dest_path_item, null, false, component);
  }

  /**
   * Binds an existing view rather than inflating a new one; the view must be the root of an
   * inflated dest_path_item layout.
   */
  public static DestPathItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DestPathItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The result is cast to this type because the base bind call returns the general binding type
    // for the given layout id.
    return (DestPathItemBinding)bind(component, view, R.layout.dest_path_item);
  }
}
