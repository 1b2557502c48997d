/*
 * Declares the binding for the server_list layout: three view references set once by the
 * constructor, plus three bindable values (a RefreshControl, a subtitle string and an empty-state
 * flag). The setters for those values are abstract, so a subclass must store each value and
 * schedule the view update. Static inflate and bind entry points create or attach an instance for
 * R.layout.server_list. The overloads without a component argument pass DataBindingUtil's default
 * component.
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
import com.zendavel.qfile.ui.widget.recyclerview.serverlist.ServerListView;

@SuppressWarnings("unchecked")
public abstract class ServerListBinding extends ViewDataBinding {
  /**
   * This is the binding of an included layout, not a plain view; ServerListBindingImpl switches
   * the visibility of its root from the empty-state flag.
   */
  @NonNull
  public final NoDeviceFoundBinding noDevice;

  @NonNull
  public final ServerListView rvServerList;

  @NonNull
  public final TextView tvConnectWith;

  /**
   * Callers should change these values through the setters, because assigning the field alone
   * marks nothing for rebinding.
   */
  @Bindable
  protected RefreshControl mLoadingCtrl;

  @Bindable
  protected String mSubTitle;

  /**
   * Primitive, so it reads false until setIsShowEmpty is called.
   */
  @Bindable
  protected boolean mIsShowEmpty;

  /**
   * _localFieldCount is the number of observed fields the base class tracks. The view arguments
   * come from the concrete class's mapping of the inflated layout.
   */
  protected ServerListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NoDeviceFoundBinding noDevice, ServerListView rvServerList, TextView tvConnectWith) {
    super(_bindingComponent, _root, _localFieldCount);
    this.noDevice = noDevice;
    this.rvServerList = rvServerList;
    this.tvConnectWith = tvConnectWith;
  }

  public abstract void setLoadingCtrl(@Nullable RefreshControl loadingCtrl);

  @Nullable
  public RefreshControl getLoadingCtrl() {
    return mLoadingCtrl;
  }

  public abstract void setSubTitle(@Nullable String subTitle);

  @Nullable
  public String getSubTitle() {
    return mSubTitle;
  }

  public abstract void setIsShowEmpty(boolean isShowEmpty);

  public boolean getIsShowEmpty() {
    return mIsShowEmpty;
  }

  /**
   * Inflates under root and attaches to it only when attachToRoot is true; a non-null root still
   * supplies layout params when not attaching.
   */
  @NonNull
  public static ServerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ServerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ServerListBinding>inflateInternal(inflater, R.layout.server_list, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attachment, so the caller must add getRoot() to a hierarchy.
   */
  @NonNull
  public static ServerListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ServerListBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ServerListBinding>inflateInternal(inflater, R.layout.server_list, null, false, component);
  }

  /**
   * Attaches to an already inflated server_list view instead of inflating a new one.
   */
  public static ServerListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ServerListBinding bind(@NonNull View view, @Nullable Object component) {
    return (ServerListBinding)bind(component, view, R.layout.server_list);
  }
}
