/*
 * Binds the main_menu_download_folder_root layout, exposing its folder list view and a single
 * isShowEmpty variable. The setter is abstract; MainMenuDownloadFolderRootBindingImpl implements
 * it and uses the flag to switch between the list and an empty-state layout. The getter just
 * returns the stored field. Instances come from the inflate and bind factories, which resolve the
 * binding by layout id.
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
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_FolderView;

public abstract class MainMenuDownloadFolderRootBinding extends ViewDataBinding {
  @NonNull
  public final QBU_FolderView fvDownloadFolderRootItemList;

  /**
   * Defaults to false. With the shown subclass, the first binding pass therefore shows the folder
   * list and hides the empty view.
   */
  @Bindable
  protected boolean mIsShowEmpty;

  protected MainMenuDownloadFolderRootBinding(Object _bindingComponent, View _root,
      int _localFieldCount, QBU_FolderView fvDownloadFolderRootItemList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fvDownloadFolderRootItemList = fvDownloadFolderRootItemList;
  }

  /**
   * Implemented by the subclass, which marks the value dirty and requests a rebind.
   */
  public abstract void setIsShowEmpty(boolean isShowEmpty);

  public boolean getIsShowEmpty() {
    return mIsShowEmpty;
  }

  @NonNull
  public static MainMenuDownloadFolderRootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MainMenuDownloadFolderRootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.main_menu_download_folder_root through ViewDataBinding.inflateInternal,
    // which creates the binding registered for that layout id.
    return ViewDataBinding.<MainMenuDownloadFolderRootBinding>inflateInternal(inflater, R.layout.main_menu_download_folder_root, root, attachToRoot, component);
  }

  @NonNull
  public static MainMenuDownloadFolderRootBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MainMenuDownloadFolderRootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Detached inflation, so the caller must add getRoot() to a container.
    return ViewDataBinding.<MainMenuDownloadFolderRootBinding>inflateInternal(inflater, R.layout.main_menu_download_folder_root, null, false, component);
  }

  public static MainMenuDownloadFolderRootBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MainMenuDownloadFolderRootBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only for a view inflated from main_menu_download_folder_root.
    return (MainMenuDownloadFolderRootBinding)bind(component, view, R.layout.main_menu_download_folder_root);
  }
}
