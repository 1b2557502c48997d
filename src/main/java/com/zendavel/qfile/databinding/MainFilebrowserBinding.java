/*
 * Declares the fields and factory methods of the file-browser screen binding. It holds twenty-one
 * references, seventeen views and four nested bindings for included layouts, plus seventeen
 * bindable values such as the sort title, empty-state texts and visibility switches. The
 * constructor stores each reference once in a final field. Setters are left abstract for the
 * subclass, while each getter simply returns its protected field. Callers get an instance through
 * inflate or bind, both of which go to ViewDataBinding with R.layout.main_filebrowser.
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
 * Data binding for R.layout.main_filebrowser. The subclass implements the variable setters, and the view
 * fields hold the views passed to the constructor.
 */
public abstract class MainFilebrowserBinding extends ViewDataBinding {
  @NonNull
  public final androidx.constraintlayout.widget.Barrier barrierIcon;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout clSortTitle;

  @NonNull
  public final com.lanmetro.base.uiv2.widget.floatingaction.QBU_FloatingActionMenu fabMenu;

  /**
   * This field and the three after it are nested bindings of included layouts, not views. Their
   * own fields give access to the included layouts' views.
   */
  @NonNull
  public final com.zendavel.qfile.databinding.BaseEmptyItemBinding filebrowserEmptyItem;

  @NonNull
  public final com.zendavel.qfile.databinding.QsirchEmptyItemBinding filebrowserQsirchEmptyItem;

  @NonNull
  public final com.zendavel.qfile.databinding.BaseLoadingProgress2Binding includeLoading;

  @NonNull
  public final com.zendavel.qfile.databinding.BaseTextNotificationBinding includeMmcInstallingBar;

  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView ivCheck;

  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView ivExpand;

  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView ivGirdList;

  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView ivShowThumb;

  @NonNull
  public final android.widget.ImageView ivSortingDirection;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvBreadcrumb;

  /**
   * Typed as FileBrowserRecyclerView rather than RecyclerView, so callers reach its own methods
   * without a cast.
   */
  @NonNull
  public final com.zendavel.qfile.ui.widget.filebrowser.FileBrowserRecyclerView rvFilelist;

  @NonNull
  public final android.widget.FrameLayout searchMask;

  @NonNull
  public final android.widget.TextView searchResultCount;

  @NonNull
  public final android.widget.LinearLayout searchResultGroup;

  @NonNull
  public final android.view.View snackAnchor;

  @NonNull
  public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout srFilebrowser;

  @NonNull
  public final com.google.android.material.appbar.AppBarLayout topControlRegion;

  @NonNull
  public final android.widget.TextView tvSortType;

  @Bindable
  protected boolean mIsInActionMode;

  @Bindable
  protected String mSortTitle;

  @Bindable
  protected com.zendavel.qfile.ui.main.filebrowser.BaseFileBrowserViewModel mVm;

  @Bindable
  protected boolean mShowThumbSwitch;

  @Bindable
  protected int mEmptyIconRes;

  @Bindable
  protected String mSearchResultText;

  @Bindable
  protected String mEmptyTitle;

  @Bindable
  protected boolean mShowBreadCrumbUnderActionMode;

  @Bindable
  protected int mIconRotation;

  @Bindable
  protected boolean mShowFab;

  @Bindable
  protected boolean mHideLoading;

  @Bindable
  protected boolean mIsQsirch;

  @Bindable
  protected boolean mIsShowEmpty;

  @Bindable
  protected String mEmptySubTitle;

  @Bindable
  protected boolean mShowBreadCrumb;

  @Bindable
  protected boolean mIsShowSearchResult;

  @Bindable
  protected boolean mShowMmcInstallingBar;

  /**
   * Assigns every reference once to its final field. _localFieldCount passes unchanged to the base
   * class, which takes it as the number of observed local fields.
   */
  protected MainFilebrowserBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.constraintlayout.widget.Barrier barrierIcon, androidx.constraintlayout.widget.ConstraintLayout clSortTitle, com.lanmetro.base.uiv2.widget.floatingaction.QBU_FloatingActionMenu fabMenu, com.zendavel.qfile.databinding.BaseEmptyItemBinding filebrowserEmptyItem, com.zendavel.qfile.databinding.QsirchEmptyItemBinding filebrowserQsirchEmptyItem, com.zendavel.qfile.databinding.BaseLoadingProgress2Binding includeLoading, com.zendavel.qfile.databinding.BaseTextNotificationBinding includeMmcInstallingBar, androidx.appcompat.widget.AppCompatImageView ivCheck, androidx.appcompat.widget.AppCompatImageView ivExpand, androidx.appcompat.widget.AppCompatImageView ivGirdList, androidx.appcompat.widget.AppCompatImageView ivShowThumb, android.widget.ImageView ivSortingDirection, androidx.recyclerview.widget.RecyclerView rvBreadcrumb, com.zendavel.qfile.ui.widget.filebrowser.FileBrowserRecyclerView rvFilelist, android.widget.FrameLayout searchMask, android.widget.TextView searchResultCount, android.widget.LinearLayout searchResultGroup, android.view.View snackAnchor, androidx.swiperefreshlayout.widget.SwipeRefreshLayout srFilebrowser, com.google.android.material.appbar.AppBarLayout topControlRegion, android.widget.TextView tvSortType) {
    super(_bindingComponent, _root, _localFieldCount);
    this.barrierIcon = barrierIcon;
    this.clSortTitle = clSortTitle;
    this.fabMenu = fabMenu;
    this.filebrowserEmptyItem = filebrowserEmptyItem;
    this.filebrowserQsirchEmptyItem = filebrowserQsirchEmptyItem;
    this.includeLoading = includeLoading;
    this.includeMmcInstallingBar = includeMmcInstallingBar;
    this.ivCheck = ivCheck;
    this.ivExpand = ivExpand;
    this.ivGirdList = ivGirdList;
    this.ivShowThumb = ivShowThumb;
    this.ivSortingDirection = ivSortingDirection;
    this.rvBreadcrumb = rvBreadcrumb;
    this.rvFilelist = rvFilelist;
    this.searchMask = searchMask;
    this.searchResultCount = searchResultCount;
    this.searchResultGroup = searchResultGroup;
    this.snackAnchor = snackAnchor;
    this.srFilebrowser = srFilebrowser;
    this.topControlRegion = topControlRegion;
    this.tvSortType = tvSortType;
  }

  /**
   * The setter is abstract, so how storing the value leads to a rebind is left to the subclass.
   * The getter below only reads mIsInActionMode.
   */
  public abstract void setIsInActionMode(boolean isInActionMode);

  /**
   * Returns the field as last written, which is false before any write.
   */
  public boolean getIsInActionMode() {
    return mIsInActionMode;
  }

  public abstract void setSortTitle(@Nullable String sortTitle);

  @Nullable
  public String getSortTitle() {
    return mSortTitle;
  }

  public abstract void setVm(@Nullable com.zendavel.qfile.ui.main.filebrowser.BaseFileBrowserViewModel vm);

  /**
   * Returns the stored view model, or null when none has been set.
   */
  @Nullable
  public com.zendavel.qfile.ui.main.filebrowser.BaseFileBrowserViewModel getVm() {
    return mVm;
  }

  public abstract void setShowThumbSwitch(boolean showThumbSwitch);

  public boolean getShowThumbSwitch() {
    return mShowThumbSwitch;
  }

  public abstract void setEmptyIconRes(int emptyIconRes);

  public int getEmptyIconRes() {
    return mEmptyIconRes;
  }

  public abstract void setSearchResultText(@Nullable String searchResultText);

  @Nullable
  public String getSearchResultText() {
    return mSearchResultText;
  }

  public abstract void setEmptyTitle(@Nullable String emptyTitle);

  @Nullable
  public String getEmptyTitle() {
    return mEmptyTitle;
  }

  public abstract void setShowBreadCrumbUnderActionMode(boolean showBreadCrumbUnderActionMode);

  public boolean getShowBreadCrumbUnderActionMode() {
    return mShowBreadCrumbUnderActionMode;
  }

  /**
   * Stored as a plain int. This class applies no range check to the value.
   */
  public abstract void setIconRotation(int iconRotation);

  public int getIconRotation() {
    return mIconRotation;
  }

  public abstract void setShowFab(boolean showFab);

  public boolean getShowFab() {
    return mShowFab;
  }

  public abstract void setHideLoading(boolean hideLoading);

  public boolean getHideLoading() {
    return mHideLoading;
  }

  public abstract void setIsQsirch(boolean isQsirch);

  public boolean getIsQsirch() {
    return mIsQsirch;
  }

  public abstract void setIsShowEmpty(boolean isShowEmpty);

  public boolean getIsShowEmpty() {
    return mIsShowEmpty;
  }

  public abstract void setEmptySubTitle(@Nullable String emptySubTitle);

  @Nullable
  public String getEmptySubTitle() {
    return mEmptySubTitle;
  }

  public abstract void setShowBreadCrumb(boolean showBreadCrumb);

  public boolean getShowBreadCrumb() {
    return mShowBreadCrumb;
  }

  public abstract void setIsShowSearchResult(boolean isShowSearchResult);

  public boolean getIsShowSearchResult() {
    return mIsShowSearchResult;
  }

  public abstract void setShowMmcInstallingBar(boolean showMmcInstallingBar);

  public boolean getShowMmcInstallingBar() {
    return mShowMmcInstallingBar;
  }

  /**
   * Delegates using DataBindingUtil.getDefaultComponent(), the component used when none is given.
   */
  @NonNull
  public static MainFilebrowserBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With a non-null root and attachToRoot false, LayoutInflater uses the root only for layout
   * parameters. With attachToRoot true, it adds the new view to the root.
   */
  @NonNull
  @Deprecated
  public static MainFilebrowserBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MainFilebrowserBinding>inflateInternal(inflater, R.layout.main_filebrowser, root, attachToRoot, component);
  }

  @NonNull
  public static MainFilebrowserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MainFilebrowserBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and without attaching, so the root view gets no parent layout
    // parameters.
    return ViewDataBinding.<MainFilebrowserBinding>inflateInternal(inflater, R.layout.main_filebrowser, null, false, component);
  }

  /**
   * Binds a view that is already inflated instead of inflating a new one. For the cast below to
   * hold, the view must come from main_filebrowser.
   */
  public static MainFilebrowserBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MainFilebrowserBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the generic result to this type. A view from another layout can make that cast fail.
    return (MainFilebrowserBinding)bind(component, view, R.layout.main_filebrowser);
  }
}
