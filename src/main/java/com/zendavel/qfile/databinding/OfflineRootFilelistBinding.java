/*
 * Gives typed access to the offline root file list screen: an included empty-state binding, the
 * file browser list and a hint text view. It also holds two bindable values, a RefreshControl for
 * loading and an empty-state flag. Their setters are abstract and left to a concrete subclass,
 * while the getters just return the stored fields. Static inflate and bind overloads create or
 * attach the binding for the offline_root_filelist layout, using the default component when none
 * is given.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.viewmodels.RefreshControl;
import com.zendavel.qfile.ui.widget.filebrowser.FileBrowserRecyclerView;

public abstract class OfflineRootFilelistBinding extends ViewDataBinding {
  /**
   * A nested binding, so the empty-state views are reached through its own fields rather than
   * directly.
   */
  @NonNull
  public final BaseEmptyItemBinding offlineRootEmptyItem;

  @NonNull
  public final FileBrowserRecyclerView rvDataList;

  @NonNull
  public final TextView tvOfflineFolderHint;

  @Bindable
  protected RefreshControl mLoadingCtrl;

  /**
   * A primitive, so it reads false until setIsShowEmpty is called and, unlike a Boolean, can never
   * be null.
   */
  @Bindable
  protected boolean mIsShowEmpty;

  protected OfflineRootFilelistBinding(@NonNull Object _bindingComponent, @NonNull View _root,
      int _localFieldCount, BaseEmptyItemBinding offlineRootEmptyItem,
      FileBrowserRecyclerView rvDataList, TextView tvOfflineFolderHint) {
    super(_bindingComponent, _root, _localFieldCount);
    this.offlineRootEmptyItem = offlineRootEmptyItem;
    this.rvDataList = rvDataList;
    this.tvOfflineFolderHint = tvOfflineFolderHint;
  }

  /**
   * Abstract, so the subclass decides how a new value is stored and pushed to the views;
   * getLoadingCtrl only returns what that implementation put in mLoadingCtrl.
   */
  public abstract void setLoadingCtrl(@Nullable RefreshControl loadingCtrl);

  @Nullable
  public RefreshControl getLoadingCtrl() {
    // Returns null until a controller has been set.
    return mLoadingCtrl;
  }

  public abstract void setIsShowEmpty(boolean isShowEmpty);

  public boolean getIsShowEmpty() {
    return mIsShowEmpty;
  }

  @NonNull
  public static OfflineRootFilelistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static OfflineRootFilelistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates offline_root_filelist and attaches the result to root only when attachToRoot is
    // true.
    return ViewDataBinding.<OfflineRootFilelistBinding>inflateInternal(inflater, R.layout.offline_root_filelist, root, attachToRoot, component);
  }

  @NonNull
  public static OfflineRootFilelistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static OfflineRootFilelistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and false, the list is returned detached and without parent layout
    // parameters.
    return ViewDataBinding.<OfflineRootFilelistBinding>inflateInternal(inflater, R.layout.offline_root_filelist, null, false, component);
  }

  /**
   * Uses the default component; the cast in the other overload requires a view inflated from
   * offline_root_filelist.
   */
  public static OfflineRootFilelistBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   * @deprecated Use {@link #bind(View)}
   */
  @Deprecated
  public static OfflineRootFilelistBinding bind(@NonNull View view, @Nullable Object component) {
    return (OfflineRootFilelistBinding)bind(component, view, R.layout.offline_root_filelist);
  }
}
