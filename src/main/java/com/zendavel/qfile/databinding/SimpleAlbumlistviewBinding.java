/*
 * Declares the binding for the simple_albumlistview layout. It exposes a barrier, two buttons, a
 * SelectAlbumContentListView, a SwipeRefreshLayout and three TextViews, plus three variables: a
 * RefreshControl, a DialogControl and an AlbumContentViewModel. The variable setters are abstract
 * and left to a subclass; the getters return the protected fields as stored. The static inflate
 * and bind overloads all reach ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.simple_albumlistview, and the ones without a component substitute
 * DataBindingUtil.getDefaultComponent().
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.main.album.AlbumContentViewModel;
import com.zendavel.qfile.ui.main.album.SelectAlbumContentListView;
import com.zendavel.qfile.ui.viewmodels.DialogControl;
import com.zendavel.qfile.ui.viewmodels.RefreshControl;

public abstract class SimpleAlbumlistviewBinding extends ViewDataBinding {
  /**
   * A ConstraintLayout Barrier only positions other views; it is exposed like the rest even though
   * it draws nothing.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final Button btnNegative;

  @NonNull
  public final Button btnPositive;

  /**
   * Typed as the app's own list view class, so callers reach its methods without casting.
   */
  @NonNull
  public final SelectAlbumContentListView rvSelectAlbumList;

  @NonNull
  public final SwipeRefreshLayout srRefreshContent;

  @NonNull
  public final TextView tvDateFilterBar;

  @NonNull
  public final TextView tvFilterEmptyHint;

  @NonNull
  public final TextView tvFilterEmptyTitle;

  /**
   * The three variables are independent: each getter reads only its own field, and any of them may
   * be null, as the annotations on the getters and setters allow.
   */
  @Bindable
  protected RefreshControl mLoadingCtrl;

  @Bindable
  protected DialogControl mCtrl;

  @Bindable
  protected AlbumContentViewModel mVm;

  /**
   * Arguments follow the field order; swapping two of the same type, such as the two buttons or
   * the three text views, would still compile but mix up the references.
   */
  protected SimpleAlbumlistviewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Barrier barrier, Button btnNegative, Button btnPositive,
      SelectAlbumContentListView rvSelectAlbumList, SwipeRefreshLayout srRefreshContent,
      TextView tvDateFilterBar, TextView tvFilterEmptyHint, TextView tvFilterEmptyTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.barrier = barrier;
    this.btnNegative = btnNegative;
    this.btnPositive = btnPositive;
    this.rvSelectAlbumList = rvSelectAlbumList;
    this.srRefreshContent = srRefreshContent;
    this.tvDateFilterBar = tvDateFilterBar;
    this.tvFilterEmptyHint = tvFilterEmptyHint;
    this.tvFilterEmptyTitle = tvFilterEmptyTitle;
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

  public abstract void setVm(@Nullable AlbumContentViewModel vm);

  @Nullable
  public AlbumContentViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static SimpleAlbumlistviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static SimpleAlbumlistviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The explicit type argument returns the bound instance already typed as this class.
    return ViewDataBinding.<SimpleAlbumlistviewBinding>inflateInternal(inflater, R.layout.simple_albumlistview, root, attachToRoot, component);
  }

  @NonNull
  public static SimpleAlbumlistviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static SimpleAlbumlistviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root and false attach mean the caller must add the returned root view itself.
    return ViewDataBinding.<SimpleAlbumlistviewBinding>inflateInternal(inflater, R.layout.simple_albumlistview, null, false, component);
  }

  @NonNull
  public static SimpleAlbumlistviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static SimpleAlbumlistviewBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id identifies which binding ViewDataBinding should produce for the view; the cast
    // narrows it to this type.
    return (SimpleAlbumlistviewBinding)bind(component, view, R.layout.simple_albumlistview);
  }
}
