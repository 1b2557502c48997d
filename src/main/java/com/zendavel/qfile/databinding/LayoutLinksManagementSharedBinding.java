/*
 * Holds the views and four bindable values of the shared-links management layout, and defines how
 * that layout is inflated or attached to an existing view. The constructor receives each view
 * already located by the subclass and stores it in a final field. The four bindable values live in
 * protected fields whose setters are abstract, so the subclass can mark them changed and schedule
 * a rebind. Every inflate and bind overload ends in the data binding library with the same layout
 * resource, and the shorter overloads supply the default binding component.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.main.share.sharelink.LinksGridListView;
import com.zendavel.qfile.ui.main.share.sharelink.LinksSelectSortViewModel;
import com.zendavel.qfile.ui.viewmodels.RefreshControl;

public abstract class LayoutLinksManagementSharedBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView acivGrid;

  @NonNull
  public final ConstraintLayout clSortTitle;

  @NonNull
  public final AppCompatImageView ivCheck;

  @NonNull
  public final AppCompatImageView ivExpand;

  @NonNull
  public final ImageView ivSortingDirection;

  @NonNull
  public final LinksGridListView lglvMainSharelinkList;

  @NonNull
  public final BaseEmptyItemBinding mainSharelinkEmptyItem;

  @NonNull
  public final SwipeRefreshLayout srFilebrowser;

  @NonNull
  public final AppBarLayout topControlRegion;

  @NonNull
  public final TextView tvSortType;

  /**
   * Drives the swipe-to-refresh spinner through its loading LiveData and receives pull-to-refresh
   * events. When it is null, the spinner stays off and pulls are ignored.
   */
  @Bindable
  protected RefreshControl mLoadingCtrl;

  /**
   * Supplies the sort field and direction LiveData shown in the sort header. When it is null, the
   * label gets no text and the direction arrow is drawn as ascending.
   */
  @Bindable
  protected LinksSelectSortViewModel mSorting;

  /**
   * When true, the empty-state item is shown and both the link list and the sort header are
   * hidden.
   */
  @Bindable
  protected boolean mIsShowEmpty;

  /**
   * When true, the sort header is hidden and the check icon is shown.
   */
  @Bindable
  protected boolean mIsInActionMode;

  /**
   * _localFieldCount is the number of observable sources the subclass tracks, and the subclass
   * passes 4. The views arrive already cast from the subclass's bindings array.
   */
  protected LayoutLinksManagementSharedBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatImageView acivGrid, ConstraintLayout clSortTitle,
      AppCompatImageView ivCheck, AppCompatImageView ivExpand, ImageView ivSortingDirection,
      LinksGridListView lglvMainSharelinkList, BaseEmptyItemBinding mainSharelinkEmptyItem,
      SwipeRefreshLayout srFilebrowser, AppBarLayout topControlRegion, TextView tvSortType) {
    super(_bindingComponent, _root, _localFieldCount);
    this.acivGrid = acivGrid;
    this.clSortTitle = clSortTitle;
    this.ivCheck = ivCheck;
    this.ivExpand = ivExpand;
    this.ivSortingDirection = ivSortingDirection;
    this.lglvMainSharelinkList = lglvMainSharelinkList;
    this.mainSharelinkEmptyItem = mainSharelinkEmptyItem;
    this.srFilebrowser = srFilebrowser;
    this.topControlRegion = topControlRegion;
    this.tvSortType = tvSortType;
  }

  public abstract void setLoadingCtrl(@Nullable RefreshControl loadingCtrl);

  @Nullable
  public RefreshControl getLoadingCtrl() {
    return mLoadingCtrl;
  }

  public abstract void setSorting(@Nullable LinksSelectSortViewModel sorting);

  @Nullable
  public LinksSelectSortViewModel getSorting() {
    return mSorting;
  }

  public abstract void setIsShowEmpty(boolean isShowEmpty);

  public boolean getIsShowEmpty() {
    return mIsShowEmpty;
  }

  public abstract void setIsInActionMode(boolean isInActionMode);

  public boolean getIsInActionMode() {
    return mIsInActionMode;
  }

  @NonNull
  public static LayoutLinksManagementSharedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default binding component. If root is null, LayoutInflater has no parent,
    // so attachToRoot has nothing to attach to.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutLinksManagementSharedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutLinksManagementSharedBinding>inflateInternal(inflater, R.layout.layout_links_management_shared, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutLinksManagementSharedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutLinksManagementSharedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add getRoot() to a
    // container itself.
    return ViewDataBinding.<LayoutLinksManagementSharedBinding>inflateInternal(inflater, R.layout.layout_links_management_shared, null, false, component);
  }

  public static LayoutLinksManagementSharedBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutLinksManagementSharedBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of this layout, and the binding the library finds for it is cast
    // to this type.
    return (LayoutLinksManagementSharedBinding)bind(component, view, R.layout.layout_links_management_shared);
  }
}
