/*
 * Declares the typed handle for the all-album list layout. It exposes public fields for the
 * barrier, two buttons, the recycler list and the swipe-refresh container, plus two bindable
 * controls whose setters a subclass supplies. Static factories inflate the layout or bind an
 * existing view and cast the result.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.viewmodels.DialogControl;
import com.zendavel.qfile.ui.viewmodels.RefreshControl;

public abstract class AllAlbumListviewBinding extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final androidx.constraintlayout.widget.Barrier barrier;

  @NonNull
  public final android.widget.Button btnNegative;

  @NonNull
  public final android.widget.Button btnPositive;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvBaseRecyclerList;

  @NonNull
  public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout srRefreshContent;

  /**
   * Held for subclasses. The getter returns whatever the subclass setter last stored, which may be
   * null.
   */
  @Bindable
  protected RefreshControl mLoadingCtrl;

  @Bindable
  protected DialogControl mCtrl;

  /**
   * _localFieldCount tells the base class how many observable slots the subclass will register.
   * The view arguments arrive already cast from the mapped bindings array.
   */
  protected AllAlbumListviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Barrier barrier, Button btnNegative, Button btnPositive, RecyclerView rvBaseRecyclerList,
      SwipeRefreshLayout srRefreshContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.barrier = barrier;
    this.btnNegative = btnNegative;
    this.btnPositive = btnPositive;
    this.rvBaseRecyclerList = rvBaseRecyclerList;
    this.srRefreshContent = srRefreshContent;
  }

  public abstract void setLoadingCtrl(@Nullable RefreshControl loadingCtrl);

  @Nullable
  public RefreshControl getLoadingCtrl() {
    return mLoadingCtrl;
  }

  public abstract void setCtrl(@Nullable DialogControl ctrl);

  @Nullable
  public DialogControl getCtrl() {
    return mCtrl;
  }

  @NonNull
  public static AllAlbumListviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Overloads without a component use the default one from DataBindingUtil and delegate to the
    // deprecated overloads, which do the inflation.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AllAlbumListviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AllAlbumListviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal returns the base binding type, so this cast relies on the all_album_listview
    // layout producing an instance of this class.
    return ((AllAlbumListviewBinding)inflateInternal(inflater, R.layout.all_album_listview, root, attachToRoot, component));
  }

  @NonNull
  @Deprecated
  public static AllAlbumListviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ((AllAlbumListviewBinding)inflateInternal(inflater, R.layout.all_album_listview, null, false, component));
  }

  @NonNull
  public static AllAlbumListviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AllAlbumListviewBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view already inflated from this layout instead of inflating a new one.
    return ((AllAlbumListviewBinding)bind(component, view, R.layout.all_album_listview));
  }
}
