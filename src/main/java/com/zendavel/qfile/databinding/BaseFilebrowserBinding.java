/*
 * Connects the base_filebrowser layout to Java code. The static inflate and bind factories pass
 * that layout id to the ViewDataBinding helpers, which build the concrete subclass and give each
 * view to the constructor. Child views are exposed as final fields, and two nested bindings cover
 * the empty-state and loading sections. Twelve @Bindable fields hold the variables the layout
 * reads. Their setters are abstract, so the concrete subclass decides how each value is stored and
 * applied, while the getters here only return the stored field.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.main.filebrowser.BaseFileBrowserViewModel;
import com.zendavel.qfile.ui.widget.filebrowser.FileBrowserRecyclerView;

public abstract class BaseFilebrowserBinding extends ViewDataBinding {
  @NonNull
  public final Barrier barrierIcon;

  @NonNull
  public final ConstraintLayout clSortTitle;

  /**
   * Nested binding for the empty-state section; its own views are reached through this object
   * rather than as fields of this class.
   */
  @NonNull
  public final BaseEmptyItemBinding filebrowserEmptyItem;

  /**
   * Nested binding for the loading indicator section, reached the same way as
   * filebrowserEmptyItem.
   */
  @NonNull
  public final BaseLoadingProgress2Binding includeLoading;

  @NonNull
  public final AppCompatImageView ivCheck;

  @NonNull
  public final AppCompatImageView ivExpand;

  @NonNull
  public final AppCompatImageView ivGirdList;

  @NonNull
  public final AppCompatImageView ivShowThumb;

  @NonNull
  public final ImageView ivSortingDirection;

  @NonNull
  public final RecyclerView rvBreadcrumb;

  /**
   * Typed as the app's own FileBrowserRecyclerView rather than a plain RecyclerView, so its extra
   * members are reachable through this field.
   */
  @NonNull
  public final FileBrowserRecyclerView rvFilelist;

  @NonNull
  public final SwipeRefreshLayout srFilebrowser;

  @NonNull
  public final AppBarLayout topControlRegion;

  @NonNull
  public final TextView tvSortType;

  /**
   * Holds whatever was last passed to setVm, and is null until then; every getter below follows
   * the same pattern for its own field.
   */
  @Bindable
  protected BaseFileBrowserViewModel mVm;

  @Bindable
  protected boolean mIsShowEmpty;

  @Bindable
  protected boolean mShowModeChangeIcon;

  @Bindable
  protected String mSortTitle;

  /**
   * Defaults to 0 until setIconRotation runs, like the other int and boolean variables, which
   * default to 0 or false.
   */
  @Bindable
  protected int mIconRotation;

  @Bindable
  protected boolean mShowSelectAll;

  @Bindable
  protected String mEmptyTitle;

  @Bindable
  protected String mEmptySubTitle;

  /**
   * A resource id for the empty-state icon; it stays 0 until a value is set.
   */
  @Bindable
  protected int mEmptyIconRes;

  @Bindable
  protected boolean mHideLoading;

  @Bindable
  protected boolean mShowControlBar;

  @Bindable
  protected boolean mShowThumbSwitch;

  /**
   * Views arrive positionally, so the caller's argument order must match this parameter list
   * exactly. Swapping two AppCompatImageView arguments still compiles but binds the wrong view to
   * the field.
   */
  protected BaseFilebrowserBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Barrier barrierIcon, ConstraintLayout clSortTitle, BaseEmptyItemBinding filebrowserEmptyItem,
      BaseLoadingProgress2Binding includeLoading, AppCompatImageView ivCheck,
      AppCompatImageView ivExpand, AppCompatImageView ivGirdList, AppCompatImageView ivShowThumb,
      ImageView ivSortingDirection, RecyclerView rvBreadcrumb, FileBrowserRecyclerView rvFilelist,
      SwipeRefreshLayout srFilebrowser, AppBarLayout topControlRegion, TextView tvSortType) {
    // Java requires the super call first; _localFieldCount tells ViewDataBinding how many
    // observable fields it must track for this layout.
    super(_bindingComponent, _root, _localFieldCount);
    this.barrierIcon = barrierIcon;
    this.clSortTitle = clSortTitle;
    this.filebrowserEmptyItem = filebrowserEmptyItem;
    this.includeLoading = includeLoading;
    this.ivCheck = ivCheck;
    this.ivExpand = ivExpand;
    this.ivGirdList = ivGirdList;
    this.ivShowThumb = ivShowThumb;
    this.ivSortingDirection = ivSortingDirection;
    this.rvBreadcrumb = rvBreadcrumb;
    this.rvFilelist = rvFilelist;
    this.srFilebrowser = srFilebrowser;
    this.topControlRegion = topControlRegion;
    this.tvSortType = tvSortType;
  }

  public abstract void setVm(@Nullable BaseFileBrowserViewModel vm);

  @Nullable
  public BaseFileBrowserViewModel getVm() {
    // Reads the stored field directly, so the result reflects the last setVm call and not any
    // later change inside the view model.
    return mVm;
  }

  public abstract void setIsShowEmpty(boolean isShowEmpty);

  public boolean getIsShowEmpty() {
    return mIsShowEmpty;
  }

  public abstract void setShowModeChangeIcon(boolean showModeChangeIcon);

  public boolean getShowModeChangeIcon() {
    return mShowModeChangeIcon;
  }

  public abstract void setSortTitle(@Nullable String sortTitle);

  @Nullable
  public String getSortTitle() {
    return mSortTitle;
  }

  public abstract void setIconRotation(int iconRotation);

  public int getIconRotation() {
    return mIconRotation;
  }

  public abstract void setShowSelectAll(boolean showSelectAll);

  public boolean getShowSelectAll() {
    return mShowSelectAll;
  }

  public abstract void setEmptyTitle(@Nullable String emptyTitle);

  @Nullable
  public String getEmptyTitle() {
    return mEmptyTitle;
  }

  public abstract void setEmptySubTitle(@Nullable String emptySubTitle);

  @Nullable
  public String getEmptySubTitle() {
    return mEmptySubTitle;
  }

  public abstract void setEmptyIconRes(int emptyIconRes);

  public int getEmptyIconRes() {
    return mEmptyIconRes;
  }

  public abstract void setHideLoading(boolean hideLoading);

  public boolean getHideLoading() {
    return mHideLoading;
  }

  public abstract void setShowControlBar(boolean showControlBar);

  public boolean getShowControlBar() {
    return mShowControlBar;
  }

  public abstract void setShowThumbSwitch(boolean showThumbSwitch);

  public boolean getShowThumbSwitch() {
    return mShowThumbSwitch;
  }

  @NonNull
  public static BaseFilebrowserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component, which keeps this overload usable without supplying one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   * Use the DataBindingUtil class to retrieve the Binding Component instance.
   */
  @NonNull
  @Deprecated
  public static BaseFilebrowserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated view is added to root. With false, root only supplies
    // layout parameters and the caller must add the view itself.
    return ViewDataBinding.<BaseFilebrowserBinding>inflateInternal(inflater, R.layout.base_filebrowser, root, attachToRoot, component);
  }

  @NonNull
  public static BaseFilebrowserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   * Use the DataBindingUtil class to retrieve the Binding Component instance.
   */
  @NonNull
  @Deprecated
  public static BaseFilebrowserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null root and false, so the view comes back detached and without parent layout
    // parameters; the caller sizes and attaches it.
    return ViewDataBinding.<BaseFilebrowserBinding>inflateInternal(inflater, R.layout.base_filebrowser, null, false, component);
  }

  @NonNull
  public static BaseFilebrowserBinding bind(@NonNull View view) {
    // For a view already inflated from base_filebrowser; no new inflation happens here.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   * Use the DataBindingUtil class to retrieve the Binding Component instance.
   */
  @Deprecated
  public static BaseFilebrowserBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is needed because the inherited bind helper returns the general ViewDataBinding
    // type.
    return (BaseFilebrowserBinding)bind(component, view, R.layout.base_filebrowser);
  }
}
