/*
 * Declares the typed view fields and bindable state for the object-list layout: a swipe-to-refresh
 * object list, an empty-state item, a loading progress view, a floating action menu and a snackbar
 * anchor. The setters are abstract, so a subclass must store each value in the protected field its
 * getter returns and then update the views. The static inflate and bind methods build that
 * subclass from the layout resource through the data binding framework.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.viewmodels.RefreshControl;
import com.zendavel.qfile.ui.widget.filebrowser.ObjectBrowserRecyclerView;
import com.lanmetro.base.uiv2.widget.floatingaction.QBU_FloatingActionMenu;

public abstract class BaseSimpleObjlistBinding extends ViewDataBinding {
  @NonNull
  public final QBU_FloatingActionMenu fabMenu;

  @NonNull
  public final BaseEmptyItemBinding filebrowserEmptyItem;

  @NonNull
  public final BaseLoadingProgress2Binding includeLoading;

  @NonNull
  public final ObjectBrowserRecyclerView rvObjList;

  @Bindable
  protected RefreshControl mLoadingCtrl;

  @Bindable
  protected boolean mHideLoading;

  @Bindable
  protected boolean mIsShowEmpty;

  protected boolean mIsShowContent;

  @Bindable
  protected String mEmptyTitle;

  @Bindable
  protected String mEmptySubTitle;

  @Bindable
  protected int mEmptyIconRes;

  @Bindable
  protected boolean mShowFab;

  @NonNull
  public final View snackAnchor;

  @NonNull
  public final SwipeRefreshLayout srRefreshContent;

  /**
   * _localFieldCount sizes the framework's table of observed fields for the subclass; the view
   * arguments are the ones the subclass takes from the inflated layout.
   */
  protected BaseSimpleObjlistBinding(Object _bindingComponent, View _root, int _localFieldCount,
      QBU_FloatingActionMenu fabMenu, BaseEmptyItemBinding filebrowserEmptyItem,
      BaseLoadingProgress2Binding includeLoading, ObjectBrowserRecyclerView rvObjList,
      View snackAnchor, SwipeRefreshLayout srRefreshContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fabMenu = fabMenu;
    this.filebrowserEmptyItem = filebrowserEmptyItem;
    this.includeLoading = includeLoading;
    this.rvObjList = rvObjList;
    this.snackAnchor = snackAnchor;
    this.srRefreshContent = srRefreshContent;
  }

  public abstract void setLoadingCtrl(@Nullable RefreshControl loadingCtrl);

  @Nullable
  public RefreshControl getLoadingCtrl() {
    return mLoadingCtrl;
  }

  public abstract void setHideLoading(boolean hideLoading);

  public abstract void setIsShowEmpty(boolean isShowEmpty);

  public boolean getIsShowEmpty() {
    return mIsShowEmpty;
  }

  /** Shows or hides the object list itself, apart from the empty state. */
  public abstract void setIsShowContent(boolean isShowContent);

  public boolean getIsShowContent() {
    return mIsShowContent;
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

  public boolean getHideLoading() {
    return mHideLoading;
  }

  public abstract void setShowFab(boolean showFab);

  public boolean getShowFab() {
    return mShowFab;
  }

  /**
   * Delegates with the default component from DataBindingUtil.
   */
  @NonNull
  public static BaseSimpleObjlistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  @SuppressWarnings("unchecked")
  public static BaseSimpleObjlistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates base_simple_objlist and returns the binding class generated for it;
    // the view is added to root only when attachToRoot is true.
    return ViewDataBinding.<BaseSimpleObjlistBinding>inflateInternal(inflater, R.layout.base_simple_objlist, root, attachToRoot, component);
  }

  @NonNull
  public static BaseSimpleObjlistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  @SuppressWarnings("unchecked")
  public static BaseSimpleObjlistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent the view is not attached, so the caller must add it to a container.
    return ViewDataBinding.<BaseSimpleObjlistBinding>inflateInternal(inflater, R.layout.base_simple_objlist, null, false, component);
  }

  @NonNull
  public static BaseSimpleObjlistBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @SuppressWarnings("unchecked")
  public static BaseSimpleObjlistBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view already inflated from base_simple_objlist and casts the result to this type.
    return (BaseSimpleObjlistBinding)bind(component, view, R.layout.base_simple_objlist);
  }
}
