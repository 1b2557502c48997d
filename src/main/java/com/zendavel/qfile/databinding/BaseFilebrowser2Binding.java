/*
 * Abstract data-binding base for the file browser layout. It exposes the layout's views, including
 * two included layouts held as their own bindings, and eleven bindable values that a concrete
 * subclass sets. Those values are a view model, three Strings, two ints and five primitive
 * booleans. The getters return the protected fields as the subclass last stored them. Instances
 * come from the static inflate and bind factories, which hand the layout id base_filebrowser2 to
 * ViewDataBinding so that the matching subclass is created.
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
 * Data binding for R.layout.base_filebrowser2. The subclass implements the variable setters, and the view
 * fields hold the views passed to the constructor.
 */
public abstract class BaseFilebrowser2Binding extends ViewDataBinding {
  @NonNull
  public final androidx.constraintlayout.widget.Barrier barrierIcon;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout clSortTitle;

  /**
   * A nested binding for an included layout, not a View. Reach its views through its own fields or
   * getRoot().
   */
  @NonNull
  public final com.zendavel.qfile.databinding.BaseEmptyItemBinding filebrowserEmptyItem;

  /**
   * Typed as BaseLoadingProgress2Binding, so the loading message and animation flag are set
   * through that binding's setters rather than on raw views.
   */
  @NonNull
  public final com.zendavel.qfile.databinding.BaseLoadingProgress2Binding includeLoading;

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

  /**
   * Declared as the app's own RecyclerView subclass, so callers reach its extra methods without
   * casting.
   */
  @NonNull
  public final com.zendavel.qfile.ui.widget.filebrowser.MultiSelectableFileBrowserRecyclerView rvFilelist;

  @NonNull
  public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout srFilebrowser;

  @NonNull
  public final com.google.android.material.appbar.AppBarLayout topControlRegion;

  @NonNull
  public final android.widget.TextView tvSortType;

  @Bindable
  protected String mSortTitle;

  /**
   * Held like any other bindable value; getVm returns null until setVm has stored one.
   */
  @Bindable
  protected com.zendavel.qfile.ui.main.filebrowser.BaseFileBrowserViewModel mVm;

  /**
   * Primitive int, so getEmptyIconRes and getIconRotation return 0 until their setters have stored
   * a value.
   */
  @Bindable
  protected int mEmptyIconRes;

  @Bindable
  protected String mEmptyTitle;

  @Bindable
  protected int mIconRotation;

  /**
   * The primitive booleans read false until set and, unlike the String fields, can never be null.
   */
  @Bindable
  protected boolean mHideLoading;

  @Bindable
  protected boolean mIsShowEmpty;

  @Bindable
  protected boolean mShowControlBar;

  @Bindable
  protected String mEmptySubTitle;

  @Bindable
  protected boolean mShowModeChangeIcon;

  @Bindable
  protected boolean mShowSelectAll;

  /**
   * The subclass passes views it has already located and cast; each is assigned once because the
   * fields are final.
   */
  protected BaseFilebrowser2Binding(Object _bindingComponent, View _root, int _localFieldCount, androidx.constraintlayout.widget.Barrier barrierIcon, androidx.constraintlayout.widget.ConstraintLayout clSortTitle, com.zendavel.qfile.databinding.BaseEmptyItemBinding filebrowserEmptyItem, com.zendavel.qfile.databinding.BaseLoadingProgress2Binding includeLoading, androidx.appcompat.widget.AppCompatImageView ivCheck, androidx.appcompat.widget.AppCompatImageView ivExpand, androidx.appcompat.widget.AppCompatImageView ivGirdList, android.widget.ImageView ivSortingDirection, androidx.recyclerview.widget.RecyclerView rvBreadcrumb, com.zendavel.qfile.ui.widget.filebrowser.MultiSelectableFileBrowserRecyclerView rvFilelist, androidx.swiperefreshlayout.widget.SwipeRefreshLayout srFilebrowser, com.google.android.material.appbar.AppBarLayout topControlRegion, android.widget.TextView tvSortType) {
    super(_bindingComponent, _root, _localFieldCount);
    this.barrierIcon = barrierIcon;
    this.clSortTitle = clSortTitle;
    this.filebrowserEmptyItem = filebrowserEmptyItem;
    this.includeLoading = includeLoading;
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

  public abstract void setSortTitle(@Nullable String sortTitle);

  @Nullable
  public String getSortTitle() {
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

  public abstract void setEmptyTitle(@Nullable String emptyTitle);

  @Nullable
  public String getEmptyTitle() {
    return mEmptyTitle;
  }

  public abstract void setIconRotation(int iconRotation);

  public int getIconRotation() {
    return mIconRotation;
  }

  public abstract void setHideLoading(boolean hideLoading);

  public boolean getHideLoading() {
    return mHideLoading;
  }

  public abstract void setIsShowEmpty(boolean isShowEmpty);

  public boolean getIsShowEmpty() {
    return mIsShowEmpty;
  }

  public abstract void setShowControlBar(boolean showControlBar);

  public boolean getShowControlBar() {
    return mShowControlBar;
  }

  public abstract void setEmptySubTitle(@Nullable String emptySubTitle);

  @Nullable
  public String getEmptySubTitle() {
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

  /**
   * Supplies DataBindingUtil's default component and delegates to the overload that takes one.
   */
  @NonNull
  public static BaseFilebrowser2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BaseFilebrowser2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the inflated tree is added to root; when it is false, root only
    // supplies layout params.
    return ViewDataBinding.<BaseFilebrowser2Binding>inflateInternal(inflater, R.layout.base_filebrowser2, root, attachToRoot, component);
  }

  @NonNull
  public static BaseFilebrowser2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BaseFilebrowser2Binding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and no attachment, so the caller must add getRoot() to a container.
    return ViewDataBinding.<BaseFilebrowser2Binding>inflateInternal(inflater, R.layout.base_filebrowser2, null, false, component);
  }

  public static BaseFilebrowser2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BaseFilebrowser2Binding bind(@NonNull View view, @Nullable Object component) {
    // For a view already inflated from base_filebrowser2. The layout id selects which binding
    // class data binding builds, and the cast relies on it.
    return (BaseFilebrowser2Binding)bind(component, view, R.layout.base_filebrowser2);
  }
}
