/*
 * Abstract data-binding holder for the swipe-to-refresh list layout. It exposes the RecyclerView
 * and the SwipeRefreshLayout, and holds a bindable RefreshControl that a subclass stores through
 * the abstract setter. Static inflate and bind overloads create instances from that layout through
 * the data-binding library.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.viewmodels.RefreshControl;

public abstract class BaseSwipeRefreshRecyclerviewBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rvBaseRecyclerList;

  @NonNull
  public final SwipeRefreshLayout srRefreshContent;

  @Bindable
  protected RefreshControl mLoadingCtrl;

  protected BaseSwipeRefreshRecyclerviewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView rvBaseRecyclerList, SwipeRefreshLayout srRefreshContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvBaseRecyclerList = rvBaseRecyclerList;
    this.srRefreshContent = srRefreshContent;
  }

  /**
   * Implemented by a subclass; callers set the control through this method rather than through the
   * field.
   */
  public abstract void setLoadingCtrl(@Nullable RefreshControl loadingCtrl);

  @Nullable
  public RefreshControl getLoadingCtrl() {
    // Returns whatever was last stored, which is null until a control is set.
    return mLoadingCtrl;
  }

  @NonNull
  public static BaseSwipeRefreshRecyclerviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static BaseSwipeRefreshRecyclerviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id selects the binding class; attachToRoot follows the usual LayoutInflater
    // rules.
    return ViewDataBinding.<BaseSwipeRefreshRecyclerviewBinding>inflateInternal(inflater, R.layout.base_swipe_refresh_recyclerview, root, attachToRoot, component);
  }

  @NonNull
  public static BaseSwipeRefreshRecyclerviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static BaseSwipeRefreshRecyclerviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent means no parent layout parameters are applied to the root.
    return ViewDataBinding.<BaseSwipeRefreshRecyclerviewBinding>inflateInternal(inflater, R.layout.base_swipe_refresh_recyclerview, null, false, component);
  }

  public static BaseSwipeRefreshRecyclerviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  public static BaseSwipeRefreshRecyclerviewBinding bind(@NonNull View view,
      @Nullable Object component) {
    // For a view already inflated from this layout. The cast relies on the library returning the
    // binding registered for that layout id.
    return (BaseSwipeRefreshRecyclerviewBinding)bind(component, view, R.layout.base_swipe_refresh_recyclerview);
  }
}
