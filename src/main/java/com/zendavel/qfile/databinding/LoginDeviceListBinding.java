/*
 * Exposes the views of the login device list layout as typed fields and holds five bindable
 * variables that drive what it shows: a no-content flag, a hide-loading flag, two click handlers
 * and a refresh controller. Each setter is abstract, and LoginDeviceListBindingImpl stores the
 * value, marks it dirty and schedules a rebind, while the getters here only return the stored
 * field. The static inflate and bind methods create or attach the binding for
 * R.layout.login_device_list, and they use the default binding component when none is passed.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.card.MaterialCardView;
import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.databind.EventClickHandler;
import com.zendavel.qfile.ui.viewmodels.RefreshControl;
import com.zendavel.qfile.ui.widget.serverlist.GroupedRemoteListRecyclerView;

public abstract class LoginDeviceListBinding extends ViewDataBinding {
  @NonNull
  public final Barrier contentBarrier;

  @NonNull
  public final MaterialCardView cvAddMyqnapcloudStorage;

  @NonNull
  public final MaterialCardView cvAddNas;

  @NonNull
  public final FrameLayout flNoContent;

  @NonNull
  public final GroupedRemoteListRecyclerView groupServerList;

  /**
   * Binding of the included loading layout rather than a plain view, so its own variables, such as
   * the start-loading animation flag, are set through it.
   */
  @NonNull
  public final BaseLoadingProgress2Binding includeLoading;

  @NonNull
  public final AppCompatImageView ivIconAddMyqnapcloudStorage;

  @NonNull
  public final AppCompatImageView ivIconAddNas;

  @NonNull
  public final Guideline loginPillGuideEnd;

  @NonNull
  public final Guideline loginPillGuideStart;

  @NonNull
  public final LinearLayout loginPillSection;

  @NonNull
  public final View loginSectionDivider;

  /**
   * Swipe container around the server list, whose visibility is set opposite to the no-content
   * frame and whose refreshing spinner follows the refresh controller's isLoading value.
   */
  @NonNull
  public final SwipeRefreshLayout srServerList;

  @NonNull
  public final TextView tvSubtitleAddMyqnapcloudStorage;

  @NonNull
  public final TextView tvSubtitleAddNas;

  @NonNull
  public final TextView tvTitleAddMyqnapcloudStorage;

  @NonNull
  public final TextView tvTitleAddNas;

  /**
   * Boxed, so it can be null, and binding treats null as false, which shows the server list and
   * hides the no-content frame.
   */
  @Bindable
  protected Boolean mShowNoContent;

  /**
   * Primitive, so it starts false, which means the loading include is shown until a caller sets it
   * to true.
   */
  @Bindable
  protected boolean mHideLoading;

  @Bindable
  protected EventClickHandler mAddDeviceClickHandler;

  @Bindable
  protected EventClickHandler mAddCloudStorageClickHandler;

  /**
   * Supplies the isLoading LiveData that drives the swipe spinner and receives onRefresh when the
   * user swipes the list.
   */
  @Bindable
  protected RefreshControl mRemoteDataRefreshCtrl;

  /**
   * Receives views already resolved from the inflated hierarchy, and _localFieldCount reserves the
   * observer slots for the values the implementation watches.
   */
  protected LoginDeviceListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Barrier contentBarrier, MaterialCardView cvAddMyqnapcloudStorage,
      MaterialCardView cvAddNas, FrameLayout flNoContent,
      GroupedRemoteListRecyclerView groupServerList, BaseLoadingProgress2Binding includeLoading,
      AppCompatImageView ivIconAddMyqnapcloudStorage, AppCompatImageView ivIconAddNas,
      Guideline loginPillGuideEnd, Guideline loginPillGuideStart, LinearLayout loginPillSection,
      View loginSectionDivider, SwipeRefreshLayout srServerList,
      TextView tvSubtitleAddMyqnapcloudStorage, TextView tvSubtitleAddNas,
      TextView tvTitleAddMyqnapcloudStorage, TextView tvTitleAddNas) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentBarrier = contentBarrier;
    this.cvAddMyqnapcloudStorage = cvAddMyqnapcloudStorage;
    this.cvAddNas = cvAddNas;
    this.flNoContent = flNoContent;
    this.groupServerList = groupServerList;
    this.includeLoading = includeLoading;
    this.ivIconAddMyqnapcloudStorage = ivIconAddMyqnapcloudStorage;
    this.ivIconAddNas = ivIconAddNas;
    this.loginPillGuideEnd = loginPillGuideEnd;
    this.loginPillGuideStart = loginPillGuideStart;
    this.loginPillSection = loginPillSection;
    this.loginSectionDivider = loginSectionDivider;
    this.srServerList = srServerList;
    this.tvSubtitleAddMyqnapcloudStorage = tvSubtitleAddMyqnapcloudStorage;
    this.tvSubtitleAddNas = tvSubtitleAddNas;
    this.tvTitleAddMyqnapcloudStorage = tvTitleAddMyqnapcloudStorage;
    this.tvTitleAddNas = tvTitleAddNas;
  }

  /**
   * Implemented to store the value, flag it dirty, notify property callbacks and request a rebind,
   * so views change on the next binding pass and not inside this call.
   */
  public abstract void setShowNoContent(@Nullable Boolean showNoContent);

  @Nullable
  public Boolean getShowNoContent() {
    return mShowNoContent;
  }

  public abstract void setHideLoading(boolean hideLoading);

  public boolean getHideLoading() {
    return mHideLoading;
  }

  public abstract void setAddDeviceClickHandler(@Nullable EventClickHandler addDeviceClickHandler);

  @Nullable
  public EventClickHandler getAddDeviceClickHandler() {
    return mAddDeviceClickHandler;
  }

  public abstract void setAddCloudStorageClickHandler(
      @Nullable EventClickHandler addCloudStorageClickHandler);

  @Nullable
  public EventClickHandler getAddCloudStorageClickHandler() {
    return mAddCloudStorageClickHandler;
  }

  public abstract void setRemoteDataRefreshCtrl(@Nullable RefreshControl remoteDataRefreshCtrl);

  @Nullable
  public RefreshControl getRemoteDataRefreshCtrl() {
    return mRemoteDataRefreshCtrl;
  }

  /**
   * Uses the default binding component, and when attachToRoot is false, root only supplies layout
   * parameters for the inflated view.
   */
  @NonNull
  public static LoginDeviceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LoginDeviceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LoginDeviceListBinding>inflateInternal(inflater, R.layout.login_device_list, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, so the root view is not attached and gets no layout parameters from
   * a container.
   */
  @NonNull
  public static LoginDeviceListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LoginDeviceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LoginDeviceListBinding>inflateInternal(inflater, R.layout.login_device_list, null, false, component);
  }

  /**
   * Binds to a view already inflated from R.layout.login_device_list instead of inflating a new
   * one.
   */
  public static LoginDeviceListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LoginDeviceListBinding bind(@NonNull View view, @Nullable Object component) {
    return (LoginDeviceListBinding)bind(component, view, R.layout.login_device_list);
  }
}
