/*
 * Base type for the binding of the select_albums layout. It exposes the album list view, an
 * included select-all row binding and a pull-to-refresh container. It also holds three bindable
 * variables: a refresh control, a click handler and an album content model. Subclasses implement
 * the three setters and the work of pushing values into the views, while the getters only return
 * the stored fields. Instances come from the static inflate and bind factories, and each of them
 * uses the select_albums layout id.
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
import com.zendavel.qfile.ui.databind.ClickHandler;
import com.zendavel.qfile.ui.main.album.SelectAlbumContentListView;
import com.zendavel.qfile.ui.main.menu.settings.autoupload.album.SelectAlbumsFragment;
import com.zendavel.qfile.ui.viewmodels.RefreshControl;

public abstract class SelectAlbumsBinding extends ViewDataBinding {
  @NonNull
  public final SelectAlbumContentListView rvSelectAlbum;

  /**
   * This is the binding of the included row rather than a plain view, so the row's own variables
   * are set through it.
   */
  @NonNull
  public final BaseAlbumItemListBinding selectAll;

  @NonNull
  public final SwipeRefreshLayout srRefreshContent;

  /**
   * Each bindable variable holds whatever its setter last stored and may be null.
   */
  @Bindable
  protected RefreshControl mLoadingCtrl;

  @Bindable
  protected ClickHandler mSelectAllClickHandler;

  @Bindable
  protected SelectAlbumsFragment.SimpleAlbumContent mVm;

  protected SelectAlbumsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SelectAlbumContentListView rvSelectAlbum, BaseAlbumItemListBinding selectAll,
      SwipeRefreshLayout srRefreshContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvSelectAlbum = rvSelectAlbum;
    this.selectAll = selectAll;
    this.srRefreshContent = srRefreshContent;
  }

  public abstract void setLoadingCtrl(@Nullable RefreshControl loadingCtrl);

  @Nullable
  public RefreshControl getLoadingCtrl() {
    return mLoadingCtrl;
  }

  public abstract void setSelectAllClickHandler(@Nullable ClickHandler selectAllClickHandler);

  @Nullable
  public ClickHandler getSelectAllClickHandler() {
    return mSelectAllClickHandler;
  }

  public abstract void setVm(@Nullable SelectAlbumsFragment.SimpleAlbumContent vm);

  @Nullable
  public SelectAlbumsFragment.SimpleAlbumContent getVm() {
    return mVm;
  }

  /**
   * Delegates to the four-argument form with the default binding component.
   */
  @NonNull
  public static SelectAlbumsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SelectAlbumsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SelectAlbumsBinding>inflateInternal(inflater, R.layout.select_albums, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent; the returned root is not attached, so the caller must add it.
   */
  @NonNull
  public static SelectAlbumsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SelectAlbumsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SelectAlbumsBinding>inflateInternal(inflater, R.layout.select_albums, null, false, component);
  }

  /**
   * Attaches to a view already inflated from select_albums instead of inflating a new one.
   */
  public static SelectAlbumsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SelectAlbumsBinding bind(@NonNull View view, @Nullable Object component) {
    return (SelectAlbumsBinding)bind(component, view, R.layout.select_albums);
  }
}
