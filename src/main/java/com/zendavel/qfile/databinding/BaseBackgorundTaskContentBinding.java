/*
 * Declares the view references and two variables, a title string and an empty-state flag, for the
 * background task content layout, plus inflate and bind factories for it. The overloads without a
 * component forward DataBindingUtil's default component to the component-taking forms. Those forms
 * call ViewDataBinding and cast the result to this type. backgroundTaskEmptyItem is a nested
 * binding for an included layout, not a plain view, and the subclass implements the two setters.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zendavel.qfile.R;

public abstract class BaseBackgorundTaskContentBinding extends ViewDataBinding {
  /**
   * Held as a binding, so the included layout's own views and variables are reached through it.
   */
  @NonNull
  public final BaseEmptyItemBinding backgroundTaskEmptyItem;

  @NonNull
  public final LinearLayout groupBackgroundTaskTopbar;

  @NonNull
  public final ImageView ivTopbarInfo;

  @NonNull
  public final RecyclerView rvTaskList;

  @Bindable
  protected String mGroupTaskControlTitle;

  /**
   * This is a primitive, so unlike the String title it defaults to false and can never be null.
   */
  @Bindable
  protected boolean mIsShowEmpty;

  /**
   * The views and the nested binding are stored exactly as the subclass passes them.
   */
  protected BaseBackgorundTaskContentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, BaseEmptyItemBinding backgroundTaskEmptyItem,
      LinearLayout groupBackgroundTaskTopbar, ImageView ivTopbarInfo, RecyclerView rvTaskList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backgroundTaskEmptyItem = backgroundTaskEmptyItem;
    this.groupBackgroundTaskTopbar = groupBackgroundTaskTopbar;
    this.ivTopbarInfo = ivTopbarInfo;
    this.rvTaskList = rvTaskList;
  }

  public abstract void setGroupTaskControlTitle(@Nullable String groupTaskControlTitle);

  @Nullable
  public String getGroupTaskControlTitle() {
    return mGroupTaskControlTitle;
  }

  public abstract void setIsShowEmpty(boolean IsShowEmpty);

  public boolean getIsShowEmpty() {
    return mIsShowEmpty;
  }

  @NonNull
  public static BaseBackgorundTaskContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // A non-null root with attachToRoot false still gives the inflated view root's layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BaseBackgorundTaskContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.base_backgorund_task_content, root, attachToRoot, component);
  }

  @NonNull
  public static BaseBackgorundTaskContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BaseBackgorundTaskContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<BaseBackgorundTaskContentBinding>inflateInternal(inflater, R.layout.base_backgorund_task_content, null, false, component);
  }

  @NonNull
  public static BaseBackgorundTaskContentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BaseBackgorundTaskContentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of an inflated base_backgorund_task_content layout.
    return (BaseBackgorundTaskContentBinding)bind(component, view, R.layout.base_backgorund_task_content);
  }
}
