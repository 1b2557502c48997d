/*
 * Abstract data-binding class for base_simple_filelist. The screen is made of a swipe-refresh
 * container, a file recycler view, a floating action menu, a snackbar anchor and three included
 * sub-layouts, each exposed as its own binding. Eight @Bindable properties cover the loading
 * control, the empty state, loading visibility, FAB visibility and an installing bar. Each getter
 * returns its field and each setter is abstract, so a subclass stores the value and schedules
 * rebinding. The static inflate and bind overloads reduce to ViewDataBinding helpers with
 * R.layout.base_simple_filelist, using the default component when none is passed.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.viewmodels.RefreshControl;
import com.zendavel.qfile.ui.widget.filebrowser.FileBrowserRecyclerView;
import com.lanmetro.base.uiv2.widget.floatingaction.QBU_FloatingActionMenu;

public abstract class BaseSimpleFilelistBinding extends ViewDataBinding {
  @NonNull
  public final QBU_FloatingActionMenu fabMenu;

  /**
   * Included layouts are held as their own binding objects, so their inner views are reached
   * through those bindings' fields rather than directly from this class.
   */
  @NonNull
  public final BaseEmptyItemBinding filebrowserEmptyItem;

  @NonNull
  public final BaseLoadingProgress2Binding includeLoading;

  @NonNull
  public final BaseTextNotificationBinding includeMmcInstallingBar;

  @NonNull
  public final FileBrowserRecyclerView rvFilelist;

  @NonNull
  public final View snackAnchor;

  @NonNull
  public final SwipeRefreshLayout srRefreshContent;

  /**
   * Null until its setter runs, like mEmptyTitle and mEmptySubTitle.
   */
  @Bindable
  protected RefreshControl mLoadingCtrl;

  /**
   * Primitive booleans start as false, so the empty state, hidden loading, FAB and installing bar
   * flags all read false until their setters are called.
   */
  @Bindable
  protected boolean mIsShowEmpty;

  @Bindable
  protected String mEmptyTitle;

  @Bindable
  protected String mEmptySubTitle;

  @Bindable
  protected int mEmptyIconRes;

  @Bindable
  protected boolean mHideLoading;

  @Bindable
  protected boolean mShowFab;

  @Bindable
  protected boolean mShowMmcInstallingBar;

  /**
   * The included bindings and views come from a subclass that has already located them; this
   * constructor only stores them.
   */
  protected BaseSimpleFilelistBinding(Object _bindingComponent, View _root, int _localFieldCount,
      QBU_FloatingActionMenu fabMenu, BaseEmptyItemBinding filebrowserEmptyItem,
      BaseLoadingProgress2Binding includeLoading,
      BaseTextNotificationBinding includeMmcInstallingBar, FileBrowserRecyclerView rvFilelist,
      View snackAnchor, SwipeRefreshLayout srRefreshContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fabMenu = fabMenu;
    this.filebrowserEmptyItem = filebrowserEmptyItem;
    this.includeLoading = includeLoading;
    this.includeMmcInstallingBar = includeMmcInstallingBar;
    this.rvFilelist = rvFilelist;
    this.snackAnchor = snackAnchor;
    this.srRefreshContent = srRefreshContent;
  }

  /**
   * Abstract so the subclass can pair storing mLoadingCtrl with marking it dirty and requesting a
   * rebind.
   */
  public abstract void setLoadingCtrl(@Nullable RefreshControl loadingCtrl);

  @Nullable
  public RefreshControl getLoadingCtrl() {
    return mLoadingCtrl;
  }

  public abstract void setIsShowEmpty(boolean isShowEmpty);

  public boolean getIsShowEmpty() {
    return mIsShowEmpty;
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

  public abstract void setEmptyIconRes(@DrawableRes int emptyIconRes);

  @DrawableRes
  public int getEmptyIconRes() {
    return mEmptyIconRes;
  }

  public abstract void setHideLoading(boolean hideLoading);

  public boolean getHideLoading() {
    return mHideLoading;
  }

  public abstract void setShowFab(boolean showFab);

  public boolean getShowFab() {
    return mShowFab;
  }

  public abstract void setShowMmcInstallingBar(boolean showMmcInstallingBar);

  public boolean getShowMmcInstallingBar() {
    return mShowMmcInstallingBar;
  }

  @NonNull
  public static BaseSimpleFilelistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BaseSimpleFilelistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The deprecated overloads are where inflation actually happens; the other overloads only add
    // DataBindingUtil's default component.
    return ViewDataBinding.<BaseSimpleFilelistBinding>inflateInternal(inflater, R.layout.base_simple_filelist, root, attachToRoot, component);
  }

  @NonNull
  public static BaseSimpleFilelistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BaseSimpleFilelistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Without a parent, the result is detached and the caller must add it to a container.
    return ViewDataBinding.<BaseSimpleFilelistBinding>inflateInternal(inflater, R.layout.base_simple_filelist, null, false, component);
  }

  public static BaseSimpleFilelistBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BaseSimpleFilelistBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast narrows the general binding returned for this layout id to this class.
    return (BaseSimpleFilelistBinding)bind(component, view, R.layout.base_simple_filelist);
  }
}
