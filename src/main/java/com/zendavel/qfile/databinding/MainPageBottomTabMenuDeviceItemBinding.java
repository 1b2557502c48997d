/*
 * Defines the contract for a device tab item binding over the
 * main_page_bottom_tab_menu_device_item layout. It holds final references to 24 of its views and
 * fourteen bindable state fields: account, host, icons, status dot, login state and four click
 * handlers. The setters are abstract, so a concrete subclass decides how each value reaches the
 * views, and the getters here return whatever was last stored in the field. Instances come from
 * the static inflate and bind factories. These go through ViewDataBinding with either the default
 * binding component or one passed in.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.databind.ClickHandler;

public abstract class MainPageBottomTabMenuDeviceItemBinding extends ViewDataBinding {
  /**
   * View fields are final and assigned once in the constructor. They are annotated non-null, so
   * callers read them directly without checks.
   */
  @NonNull
  public final Button btnLoginNow;

  @NonNull
  public final ConstraintLayout clNasInfo;

  @NonNull
  public final ConstraintLayout ctAction;

  @NonNull
  public final CardView cvCenter;

  @NonNull
  public final AppCompatImageView ivCloudIcon;

  @NonNull
  public final AppCompatImageView ivIcon;

  @NonNull
  public final ConstraintLayout ivIconSpace;

  @NonNull
  public final AppCompatImageView ivLogin;

  @NonNull
  public final AppCompatImageView ivLogout;

  @NonNull
  public final AppCompatImageView ivMainIconBackground;

  @NonNull
  public final AppCompatImageView ivNasDot;

  @NonNull
  public final AppCompatImageView ivReconnect;

  @NonNull
  public final AppCompatImageView ivReconnectBackground;

  @NonNull
  public final ConstraintLayout llAction;

  @NonNull
  public final Barrier mainIconBottomBarrier;

  @NonNull
  public final Barrier mainIconLeftBarrier;

  @NonNull
  public final Barrier mainIconRightBarrier;

  @NonNull
  public final Barrier mainIconTopBarrier;

  @NonNull
  public final TextView tvNasAccount;

  @NonNull
  public final TextView tvNasIp;

  @NonNull
  public final TextView tvNasModelName;

  @NonNull
  public final View vClickRegion;

  @NonNull
  public final Guideline vLeft;

  @NonNull
  public final Guideline vRight;

  /**
   * The bindable state fields are protected so subclass setters can write them. Until a setter
   * runs they hold Java defaults: null for the strings, CharSequence and handlers, 0 for the ints,
   * false for the booleans.
   */
  @Bindable
  protected String mAccount;

  @Bindable
  protected int mCloudIconRes;

  @Bindable
  protected boolean mCanShowReconnectBtn;

  @Bindable
  protected int mDotColorId;

  @Bindable
  protected String mConnectionName;

  @Bindable
  protected ClickHandler mReconnectClickHandler;

  @Bindable
  protected ClickHandler mLoginNowClickHandler;

  @Bindable
  protected ClickHandler mLoginClickHandler;

  @Bindable
  protected int mReloginIconRes;

  @Bindable
  protected ClickHandler mLogoutClickHandler;

  @Bindable
  protected CharSequence mHostUrl;

  @Bindable
  protected boolean mShowStatusDot;

  @Bindable
  protected boolean mIsLoggedIn;

  @Bindable
  protected boolean mHasMainDevice;

  /**
   * _localFieldCount goes to ViewDataBinding as the number of observable fields it tracks. The
   * view arguments are taken by position, so a caller that swaps two views of the same type stores
   * them in the wrong fields without any error.
   */
  protected MainPageBottomTabMenuDeviceItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnLoginNow, ConstraintLayout clNasInfo,
      ConstraintLayout ctAction, CardView cvCenter, AppCompatImageView ivCloudIcon,
      AppCompatImageView ivIcon, ConstraintLayout ivIconSpace, AppCompatImageView ivLogin,
      AppCompatImageView ivLogout, AppCompatImageView ivMainIconBackground,
      AppCompatImageView ivNasDot, AppCompatImageView ivReconnect,
      AppCompatImageView ivReconnectBackground, ConstraintLayout llAction,
      Barrier mainIconBottomBarrier, Barrier mainIconLeftBarrier, Barrier mainIconRightBarrier,
      Barrier mainIconTopBarrier, TextView tvNasAccount, TextView tvNasIp, TextView tvNasModelName,
      View vClickRegion, Guideline vLeft, Guideline vRight) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnLoginNow = btnLoginNow;
    this.clNasInfo = clNasInfo;
    this.ctAction = ctAction;
    this.cvCenter = cvCenter;
    this.ivCloudIcon = ivCloudIcon;
    this.ivIcon = ivIcon;
    this.ivIconSpace = ivIconSpace;
    this.ivLogin = ivLogin;
    this.ivLogout = ivLogout;
    this.ivMainIconBackground = ivMainIconBackground;
    this.ivNasDot = ivNasDot;
    this.ivReconnect = ivReconnect;
    this.ivReconnectBackground = ivReconnectBackground;
    this.llAction = llAction;
    this.mainIconBottomBarrier = mainIconBottomBarrier;
    this.mainIconLeftBarrier = mainIconLeftBarrier;
    this.mainIconRightBarrier = mainIconRightBarrier;
    this.mainIconTopBarrier = mainIconTopBarrier;
    this.tvNasAccount = tvNasAccount;
    this.tvNasIp = tvNasIp;
    this.tvNasModelName = tvNasModelName;
    this.vClickRegion = vClickRegion;
    this.vLeft = vLeft;
    this.vRight = vRight;
  }

  /**
   * Each abstract setter is paired with a getter that only reads the protected field, so a getter
   * reflects a new value only once an implementation has stored it.
   */
  public abstract void setAccount(@Nullable String Account);

  @Nullable
  public String getAccount() {
    return mAccount;
  }

  public abstract void setCloudIconRes(int CloudIconRes);

  public int getCloudIconRes() {
    return mCloudIconRes;
  }

  public abstract void setCanShowReconnectBtn(boolean CanShowReconnectBtn);

  public boolean getCanShowReconnectBtn() {
    return mCanShowReconnectBtn;
  }

  public abstract void setDotColorId(int DotColorId);

  public int getDotColorId() {
    return mDotColorId;
  }

  public abstract void setConnectionName(@Nullable String ConnectionName);

  @Nullable
  public String getConnectionName() {
    return mConnectionName;
  }

  public abstract void setReconnectClickHandler(
      @Nullable ClickHandler ReconnectClickHandler);

  /**
   * Each handler getter may return null when no handler has been set, so callers must check before
   * invoking it.
   */
  @Nullable
  public ClickHandler getReconnectClickHandler() {
    return mReconnectClickHandler;
  }

  public abstract void setLoginNowClickHandler(@Nullable ClickHandler LoginNowClickHandler);

  @Nullable
  public ClickHandler getLoginNowClickHandler() {
    return mLoginNowClickHandler;
  }

  public abstract void setLoginClickHandler(@Nullable ClickHandler LoginClickHandler);

  @Nullable
  public ClickHandler getLoginClickHandler() {
    return mLoginClickHandler;
  }

  public abstract void setReloginIconRes(int ReloginIconRes);

  public int getReloginIconRes() {
    return mReloginIconRes;
  }

  public abstract void setLogoutClickHandler(@Nullable ClickHandler LogoutClickHandler);

  @Nullable
  public ClickHandler getLogoutClickHandler() {
    return mLogoutClickHandler;
  }

  public abstract void setHostUrl(@Nullable CharSequence HostUrl);

  @Nullable
  public CharSequence getHostUrl() {
    return mHostUrl;
  }

  public abstract void setShowStatusDot(boolean ShowStatusDot);

  /**
   * The boolean getters return false until their setter has stored a value.
   */
  public boolean getShowStatusDot() {
    return mShowStatusDot;
  }

  public abstract void setIsLoggedIn(boolean IsLoggedIn);

  public boolean getIsLoggedIn() {
    return mIsLoggedIn;
  }

  public abstract void setHasMainDevice(boolean HasMainDevice);

  public boolean getHasMainDevice() {
    return mHasMainDevice;
  }

  /**
   * Uses DataBindingUtil's default component; when attachToRoot is true the inflated layout is
   * added to root as well.
   */
  @NonNull
  public static MainPageBottomTabMenuDeviceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Overload that takes an explicit component: inflateInternal inflates this layout resource and
   * returns the binding created for it.
   */
  @NonNull
  @Deprecated
  public static MainPageBottomTabMenuDeviceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MainPageBottomTabMenuDeviceItemBinding>inflateInternal(inflater, R.layout.main_page_bottom_tab_menu_device_item, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the view is not attached and no parent layout params apply.
   */
  @NonNull
  public static MainPageBottomTabMenuDeviceItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MainPageBottomTabMenuDeviceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<MainPageBottomTabMenuDeviceItemBinding>inflateInternal(inflater, R.layout.main_page_bottom_tab_menu_device_item, null, false, component);
  }

  /**
   * Binds a view that is already inflated instead of inflating a new one, using the default
   * component.
   */
  public static MainPageBottomTabMenuDeviceItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MainPageBottomTabMenuDeviceItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id is passed so the binding made matches this layout; the cast holds only when
    // the view was inflated from main_page_bottom_tab_menu_device_item.
    return (MainPageBottomTabMenuDeviceItemBinding)bind(component, view, R.layout.main_page_bottom_tab_menu_device_item);
  }
}
