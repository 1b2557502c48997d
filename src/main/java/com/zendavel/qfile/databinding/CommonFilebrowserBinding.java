/*
 * Holds the views of a file browser screen: a sort header, breadcrumb list, file list, swipe
 * refresh, app bar, icons and an included empty-state binding. It also keeps nine bindable values,
 * from the sort title and view model to flags for the empty state, mode icon and select-all. The
 * inflate overloads build R.layout.common_filebrowser, and bind wraps an inflated view. Overloads
 * without a component pass DataBindingUtil.getDefaultComponent() on. Getters read the protected
 * fields, and the abstract setters belong to a subclass.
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
 * Data binding for R.layout.common_filebrowser. The subclass implements the variable setters, and the view
 * fields hold the views passed to the constructor.
 */
public abstract class CommonFilebrowserBinding extends ViewDataBinding {
  @NonNull
  public final androidx.constraintlayout.widget.Barrier barrierIcon;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout clSortTitle;

  /**
   * A nested binding for an included layout, not a view. The empty-state views are reached through
   * its own fields.
   */
  @NonNull
  public final com.zendavel.qfile.databinding.BaseEmptyItemBinding filebrowserEmptyItem;

  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView ivCheck;

  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView ivExpand;

  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView ivGirdList;

  @NonNull
  public final android.widget.ImageView ivSortingDirection;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvBreadcrumb;

  @NonNull
  public final com.zendavel.qfile.ui.widget.filebrowser.FileBrowserRecyclerView rvFilelist;

  @NonNull
  public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout srFilebrowser;

  @NonNull
  public final com.google.android.material.appbar.AppBarLayout topControlRegion;

  @NonNull
  public final android.widget.TextView tvSortType;

  @Bindable
  protected java.lang.String mSortTitle;

  /**
   * The whole view model is one variable, so replacing it goes through a single setter instead of
   * one per value.
   */
  @Bindable
  protected com.zendavel.qfile.ui.main.filebrowser.BaseFileBrowserViewModel mVm;

  /**
   * An int, read as 0 until setEmptyIconRes runs. mIconRotation behaves the same way.
   */
  @Bindable
  protected int mEmptyIconRes;

  @Bindable
  protected java.lang.String mEmptyTitle;

  @Bindable
  protected int mIconRotation;

  /**
   * A boolean, read as false until set. So are mShowModeChangeIcon and mShowSelectAll.
   */
  @Bindable
  protected boolean mIsShowEmpty;

  @Bindable
  protected java.lang.String mEmptySubTitle;

  @Bindable
  protected boolean mShowModeChangeIcon;

  @Bindable
  protected boolean mShowSelectAll;

  /**
   * Views are stored in parameter order into final fields. _localFieldCount is passed straight to
   * ViewDataBinding.
   */
  protected CommonFilebrowserBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.constraintlayout.widget.Barrier barrierIcon, androidx.constraintlayout.widget.ConstraintLayout clSortTitle, com.zendavel.qfile.databinding.BaseEmptyItemBinding filebrowserEmptyItem, androidx.appcompat.widget.AppCompatImageView ivCheck, androidx.appcompat.widget.AppCompatImageView ivExpand, androidx.appcompat.widget.AppCompatImageView ivGirdList, android.widget.ImageView ivSortingDirection, androidx.recyclerview.widget.RecyclerView rvBreadcrumb, com.zendavel.qfile.ui.widget.filebrowser.FileBrowserRecyclerView rvFilelist, androidx.swiperefreshlayout.widget.SwipeRefreshLayout srFilebrowser, com.google.android.material.appbar.AppBarLayout topControlRegion, android.widget.TextView tvSortType) {
    super(_bindingComponent, _root, _localFieldCount);
    this.barrierIcon = barrierIcon;
    this.clSortTitle = clSortTitle;
    this.filebrowserEmptyItem = filebrowserEmptyItem;
    this.ivCheck = ivCheck;
    this.ivExpand = ivExpand;
    this.ivGirdList = ivGirdList;
    this.ivSortingDirection = ivSortingDirection;
    this.rvBreadcrumb = rvBreadcrumb;
    this.rvFilelist = rvFilelist;
    this.srFilebrowser = srFilebrowser;
    this.topControlRegion = topControlRegion;
    this.tvSortType = tvSortType;
  }

  public abstract void setSortTitle(@Nullable java.lang.String sortTitle);

  @Nullable
  public java.lang.String getSortTitle() {
    return mSortTitle;
  }

  public abstract void setVm(@Nullable com.zendavel.qfile.ui.main.filebrowser.BaseFileBrowserViewModel vm);

  @Nullable
  public com.zendavel.qfile.ui.main.filebrowser.BaseFileBrowserViewModel getVm() {
    return mVm;
  }

  public abstract void setEmptyIconRes(int emptyIconRes);

  public int getEmptyIconRes() {
    return mEmptyIconRes;
  }

  public abstract void setEmptyTitle(@Nullable java.lang.String emptyTitle);

  @Nullable
  public java.lang.String getEmptyTitle() {
    return mEmptyTitle;
  }

  public abstract void setIconRotation(int iconRotation);

  public int getIconRotation() {
    return mIconRotation;
  }

  public abstract void setIsShowEmpty(boolean isShowEmpty);

  public boolean getIsShowEmpty() {
    return mIsShowEmpty;
  }

  public abstract void setEmptySubTitle(@Nullable java.lang.String emptySubTitle);

  @Nullable
  public java.lang.String getEmptySubTitle() {
    return mEmptySubTitle;
  }

  public abstract void setShowModeChangeIcon(boolean showModeChangeIcon);

  public boolean getShowModeChangeIcon() {
    return mShowModeChangeIcon;
  }

  public abstract void setShowSelectAll(boolean showSelectAll);

  public boolean getShowSelectAll() {
    return mShowSelectAll;
  }

  @NonNull
  public static CommonFilebrowserBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Passes the default component on to the deprecated overload, which does the inflating.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CommonFilebrowserBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // The layout id is fixed here, so every inflate path yields a binding for common_filebrowser.
    return ViewDataBinding.<CommonFilebrowserBinding>inflateInternal(inflater, R.layout.common_filebrowser, root, attachToRoot, component);
  }

  @NonNull
  public static CommonFilebrowserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CommonFilebrowserBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With root null and attachToRoot false, the view is neither attached nor given a container's
    // layout params.
    return ViewDataBinding.<CommonFilebrowserBinding>inflateInternal(inflater, R.layout.common_filebrowser, null, false, component);
  }

  public static CommonFilebrowserBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CommonFilebrowserBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps an existing view. The view should be the root of common_filebrowser, since the result
    // is cast to this type.
    return (CommonFilebrowserBinding)bind(component, view, R.layout.common_filebrowser);
  }
}
