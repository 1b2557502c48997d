/*
 * Declares the data-binding contract for the local_filebrowser layout: six view fields plus two
 * bindable variables, a sort title string and a LocalFileBrowserViewModel. The setters are
 * abstract, so a concrete subclass decides how a new value marks its bindings dirty, while the
 * getters here return the stored fields. Every inflate and bind overload funnels into
 * ViewDataBinding with the same layout id. They use the default binding component unless one is
 * supplied.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.offlinefolder.LocalFileBrowserViewModel;
import com.zendavel.qfile.ui.widget.filebrowser.FileBrowserRecyclerView;

public abstract class LocalFilebrowserBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView ivExpand;

  @NonNull
  public final AppCompatImageView ivGirdList;

  @NonNull
  public final RecyclerView rvBreadcrumb;

  @NonNull
  public final FileBrowserRecyclerView rvFilelist;

  @NonNull
  public final SwipeRefreshLayout srFilebrowser;

  @NonNull
  public final TextView tvSortType;

  /**
   * Written by the subclass's setSortTitle; getSortTitle returns it unchanged, and it may be null.
   */
  @Bindable
  protected String mSortTitle;

  @Bindable
  protected LocalFileBrowserViewModel mVm;

  /**
   * _localFieldCount tells the base class how many observed fields the subclass tracks; the view
   * arguments have already been located by the caller.
   */
  protected LocalFilebrowserBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView ivExpand, AppCompatImageView ivGirdList, RecyclerView rvBreadcrumb,
      FileBrowserRecyclerView rvFilelist, SwipeRefreshLayout srFilebrowser, TextView tvSortType) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivExpand = ivExpand;
    this.ivGirdList = ivGirdList;
    this.rvBreadcrumb = rvBreadcrumb;
    this.rvFilelist = rvFilelist;
    this.srFilebrowser = srFilebrowser;
    this.tvSortType = tvSortType;
  }

  /**
   * Implementations store the value before scheduling a rebind, so getSortTitle returns the new
   * value at once, before the views update.
   */
  public abstract void setSortTitle(@Nullable String sortTitle);

  @Nullable
  public String getSortTitle() {
    return mSortTitle;
  }

  public abstract void setVm(@Nullable LocalFileBrowserViewModel vm);

  @Nullable
  public LocalFileBrowserViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static LocalFilebrowserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LocalFilebrowserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LocalFilebrowserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the local_filebrowser layout and creates the matching binding; root
    // and attachToRoot are passed through unchanged.
    return ViewDataBinding.<LocalFilebrowserBinding>inflateInternal(inflater, R.layout.local_filebrowser, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static LocalFilebrowserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LocalFilebrowserBinding>inflateInternal(inflater, R.layout.local_filebrowser, null, false, component);
  }

  @NonNull
  public static LocalFilebrowserBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LocalFilebrowserBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind resolves the binding for view under the local_filebrowser layout id,
    // and the result is cast to this type.
    return (LocalFilebrowserBinding)bind(component, view, R.layout.local_filebrowser);
  }
}
