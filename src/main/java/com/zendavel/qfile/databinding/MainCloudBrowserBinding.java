/*
 * Holds typed references to the views of the main_cloud_browser layout, together with the
 * variables that layout binds, such as loading, empty-state, search-result, sort and breadcrumb
 * values and the browser view model. Callers get an instance from one of the inflate overloads or
 * from bind, which hand the layout resource to ViewDataBinding. They then push state in through
 * the abstract setters, which a subclass implements. Each getter only returns the last value
 * stored in its protected field. Three of the fields are nested bindings for included layouts
 * rather than plain views.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.zendavel.qfile.ui.main.cloud.BaseObjectBrowserViewModel;
import com.zendavel.qfile.ui.widget.filebrowser.ObjectBrowserRecyclerView;
import com.lanmetro.base.uiv2.widget.floatingaction.QBU_FloatingActionMenu;

/**
 * Abstract because the setters and ViewDataBinding's own abstract methods are left to a subclass,
 * so instances come from the static factories rather than from direct construction.
 */
public abstract class MainCloudBrowserBinding extends ViewDataBinding {
  @NonNull
  public final Barrier barrierIcon;

  @NonNull
  public final ConstraintLayout clSortTitle;

  @NonNull
  public final QBU_FloatingActionMenu fabMenu;

  /**
   * A nested binding for an included layout; its inner views are reached through this object, not
   * directly as fields of this class.
   */
  @NonNull
  public final BaseLoadingProgress2Binding includeLoading;

  @NonNull
  public final BaseEmptyItemBinding includeObjBrowserEmpty;

  @NonNull
  public final BaseTextNotificationBinding includeTopTextNotification;

  @NonNull
  public final AppCompatImageView ivCheck;

  @NonNull
  public final AppCompatImageView ivGirdList;

  @NonNull
  public final AppCompatImageView ivShowThumb;

  @NonNull
  public final ImageView ivSortingDirection;

  @NonNull
  public final RecyclerView rvBreadcrumb;

  @NonNull
  public final ObjectBrowserRecyclerView rvObjList;

  @NonNull
  public final FrameLayout searchMask;

  @NonNull
  public final TextView searchResultCount;

  @NonNull
  public final LinearLayout searchResultGroup;

  @NonNull
  public final View snackAnchor;

  @NonNull
  public final SwipeRefreshLayout srcObjBrowser;

  @NonNull
  public final AppBarLayout topControlRegion;

  @NonNull
  public final TextView tvSortType;

  @Bindable
  protected boolean mIsInActionMode;

  @Bindable
  protected BaseObjectBrowserViewModel mVm;

  @Bindable
  protected boolean mHideLoading;

  /**
   * Like the other String variables, this stays null until its setter is called.
   */
  @Bindable
  protected String mSearchResultText;

  @Bindable
  protected boolean mShowTopTextNotification;

  @Bindable
  protected String mSortTitle;

  @Bindable
  protected boolean mIsShowSearchResult;

  @Bindable
  protected int mIconRotation;

  @Bindable
  protected String mEmptyTitle;

  @Bindable
  protected boolean mShowBreadCrumbUnderActionMode;

  @Bindable
  protected String mEmptySubTitle;

  @Bindable
  protected boolean mIsShowEmpty;

  @Bindable
  protected boolean mShowFab;

  @Bindable
  protected boolean mShowBreadCrumb;

  /**
   * Defaults to 0 until setEmptyIconRes is called, because it is a primitive int field.
   */
  @Bindable
  protected int mEmptyIconRes;

  @Bindable
  protected boolean mShowThumbSwitch;

  /**
   * Receives every view already located by the subclass and stores each one once; because the
   * fields are final they cannot be reassigned later. _localFieldCount goes straight to
   * ViewDataBinding.
   */
  protected MainCloudBrowserBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Barrier barrierIcon, ConstraintLayout clSortTitle, QBU_FloatingActionMenu fabMenu,
      BaseLoadingProgress2Binding includeLoading, BaseEmptyItemBinding includeObjBrowserEmpty,
      BaseTextNotificationBinding includeTopTextNotification, AppCompatImageView ivCheck,
      AppCompatImageView ivGirdList, AppCompatImageView ivShowThumb, ImageView ivSortingDirection,
      RecyclerView rvBreadcrumb, ObjectBrowserRecyclerView rvObjList, FrameLayout searchMask,
      TextView searchResultCount, LinearLayout searchResultGroup, View snackAnchor,
      SwipeRefreshLayout srcObjBrowser, AppBarLayout topControlRegion, TextView tvSortType) {
    super(_bindingComponent, _root, _localFieldCount);
    this.barrierIcon = barrierIcon;
    this.clSortTitle = clSortTitle;
    this.fabMenu = fabMenu;
    this.includeLoading = includeLoading;
    this.includeObjBrowserEmpty = includeObjBrowserEmpty;
    this.includeTopTextNotification = includeTopTextNotification;
    this.ivCheck = ivCheck;
    this.ivGirdList = ivGirdList;
    this.ivShowThumb = ivShowThumb;
    this.ivSortingDirection = ivSortingDirection;
    this.rvBreadcrumb = rvBreadcrumb;
    this.rvObjList = rvObjList;
    this.searchMask = searchMask;
    this.searchResultCount = searchResultCount;
    this.searchResultGroup = searchResultGroup;
    this.snackAnchor = snackAnchor;
    this.srcObjBrowser = srcObjBrowser;
    this.topControlRegion = topControlRegion;
    this.tvSortType = tvSortType;
  }

  /**
   * The subclass decides how this value reaches the views. getIsInActionMode below only echoes the
   * stored field.
   */
  public abstract void setIsInActionMode(boolean isInActionMode);

  public boolean getIsInActionMode() {
    return mIsInActionMode;
  }

  public abstract void setVm(BaseObjectBrowserViewModel vm);

  @Nullable
  public BaseObjectBrowserViewModel getVm() {
    return mVm;
  }

  public abstract void setHideLoading(boolean hideLoading);

  public boolean getHideLoading() {
    return mHideLoading;
  }

  public abstract void setSearchResultText(String searchResultText);

  public String getSearchResultText() {
    return mSearchResultText;
  }

  public abstract void setShowTopTextNotification(boolean showTopTextNotification);

  public boolean getShowTopTextNotification() {
    return mShowTopTextNotification;
  }

  public abstract void setSortTitle(String sortTitle);

  public String getSortTitle() {
    return mSortTitle;
  }

  public abstract void setIsShowSearchResult(boolean isShowSearchResult);

  public boolean getIsShowSearchResult() {
    return mIsShowSearchResult;
  }

  public abstract void setIconRotation(int iconRotation);

  public int getIconRotation() {
    return mIconRotation;
  }

  public abstract void setEmptyTitle(String emptyTitle);

  public String getEmptyTitle() {
    return mEmptyTitle;
  }

  public abstract void setShowBreadCrumbUnderActionMode(boolean showBreadCrumbUnderActionMode);

  public boolean getShowBreadCrumbUnderActionMode() {
    return mShowBreadCrumbUnderActionMode;
  }

  public abstract void setEmptySubTitle(String emptySubTitle);

  public String getEmptySubTitle() {
    return mEmptySubTitle;
  }

  public abstract void setIsShowEmpty(boolean isShowEmpty);

  public boolean getIsShowEmpty() {
    return mIsShowEmpty;
  }

  public abstract void setShowFab(boolean showFab);

  public boolean getShowFab() {
    return mShowFab;
  }

  public abstract void setShowBreadCrumb(boolean showBreadCrumb);

  public boolean getShowBreadCrumb() {
    return mShowBreadCrumb;
  }

  public abstract void setEmptyIconRes(int emptyIconRes);

  public int getEmptyIconRes() {
    return mEmptyIconRes;
  }

  public abstract void setShowThumbSwitch(boolean showThumbSwitch);

  public boolean getShowThumbSwitch() {
    return mShowThumbSwitch;
  }

  /**
   * Uses DataBindingUtil's default component. root also supplies the layout params for the
   * inflated view, and attachToRoot decides whether the view is added to it.
   */
  @NonNull
  public static MainCloudBrowserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MainCloudBrowserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.main_cloud_browser and lets ViewDataBinding.inflateInternal build the
    // binding that matches that layout id.
    return ViewDataBinding.<MainCloudBrowserBinding>inflateInternal(inflater, R.layout.main_cloud_browser, root, attachToRoot, component);
  }

  @NonNull
  public static MainCloudBrowserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MainCloudBrowserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and attachToRoot false, so the view is created detached and without
    // parent layout params; the caller must add getRoot() to a container itself.
    return ViewDataBinding.<MainCloudBrowserBinding>inflateInternal(inflater, R.layout.main_cloud_browser, null, false, component);
  }

  /**
   * Binds a view hierarchy that has already been inflated, instead of inflating a new one.
   */
  public static MainCloudBrowserBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MainCloudBrowserBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if the view was inflated from main_cloud_browser, because the binding
    // class is looked up by that layout id.
    return (MainCloudBrowserBinding)bind(component, view, R.layout.main_cloud_browser);
  }
}
