/*
 * Holds the views and bindable values for the cloud account item of the bottom tab menu. It
 * exposes the account graph and its custom rectangle container, a reconnect image with a separate
 * background image, a status dot, an action area, four text views and two guidelines. Eight
 * bindable values cover the connection name, storage status, display name, dot colour id, dot
 * visibility, login state, main-device state and a reconnect click handler. A subclass implements
 * the setters. Static inflate and bind build or wrap the main_page_bottom_tab_menu_cloud_item
 * layout.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.databind.ClickHandler;
import com.lanmetro.base.ui.widget.view.QBU_RectangleConstraintLayout;

public abstract class MainPageBottomTabMenuCloudItemBinding extends ViewDataBinding {
  @NonNull
  public final CardView cvCenter;

  /**
   * The graph image sits inside layoutQidAccountGraph, and both are exposed so either can be
   * changed directly.
   */
  @NonNull
  public final AppCompatImageView ivQidAccountGraph;

  @NonNull
  public final AppCompatImageView ivReconnect;

  /**
   * The reconnect icon and its background are separate views, so each can be shown or styled on
   * its own.
   */
  @NonNull
  public final AppCompatImageView ivReconnectBackground;

  @NonNull
  public final AppCompatImageView ivStatusDot;

  @NonNull
  public final QBU_RectangleConstraintLayout layoutQidAccountGraph;

  /**
   * A ConstraintLayout despite the ll prefix; callers should use it through the ConstraintLayout
   * type.
   */
  @NonNull
  public final ConstraintLayout llAction;

  @NonNull
  public final TextView tvConnName;

  @NonNull
  public final TextView tvDisplayName;

  @NonNull
  public final TextView tvQidShortName;

  @NonNull
  public final TextView tvStorageStatus;

  @NonNull
  public final Guideline vLeft;

  @NonNull
  public final Guideline vRight;

  @Bindable
  protected String mConnectionName;

  /**
   * Typed as CharSequence rather than String, so styled text can be passed straight to the text
   * view.
   */
  @Bindable
  protected CharSequence mStorageStatus;

  @Bindable
  protected String mDisplayName;

  /**
   * An int that stays 0 until setDotColorId is called.
   */
  @Bindable
  protected int mDotColorId;

  /**
   * This and the other two boolean values are false until their setters run, so a fresh binding
   * starts logged out with no main device and the dot not shown.
   */
  @Bindable
  protected boolean mShowStatusDot;

  @Bindable
  protected boolean mIsLoggedIn;

  @Bindable
  protected boolean mHasMainDevice;

  /**
   * Null until set; the getter returns null before any call to setReconnectClickHandler.
   */
  @Bindable
  protected ClickHandler mReconnectClickHandler;

  /**
   * The fields are set once from views that the subclass has already resolved in the inflated
   * layout.
   */
  protected MainPageBottomTabMenuCloudItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CardView cvCenter, AppCompatImageView ivQidAccountGraph,
      AppCompatImageView ivReconnect, AppCompatImageView ivReconnectBackground,
      AppCompatImageView ivStatusDot, QBU_RectangleConstraintLayout layoutQidAccountGraph,
      ConstraintLayout llAction, TextView tvConnName, TextView tvDisplayName,
      TextView tvQidShortName, TextView tvStorageStatus, Guideline vLeft, Guideline vRight) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cvCenter = cvCenter;
    this.ivQidAccountGraph = ivQidAccountGraph;
    this.ivReconnect = ivReconnect;
    this.ivReconnectBackground = ivReconnectBackground;
    this.ivStatusDot = ivStatusDot;
    this.layoutQidAccountGraph = layoutQidAccountGraph;
    this.llAction = llAction;
    this.tvConnName = tvConnName;
    this.tvDisplayName = tvDisplayName;
    this.tvQidShortName = tvQidShortName;
    this.tvStorageStatus = tvStorageStatus;
    this.vLeft = vLeft;
    this.vRight = vRight;
  }

  public abstract void setConnectionName(@Nullable String connectionName);

  @Nullable
  public String getConnectionName() {
    return mConnectionName;
  }

  /**
   * Implementations store the value and schedule a rebind; this class only keeps the field the
   * getter reads.
   */
  public abstract void setStorageStatus(@Nullable CharSequence storageStatus);

  @Nullable
  public CharSequence getStorageStatus() {
    return mStorageStatus;
  }

  public abstract void setDisplayName(@Nullable String displayName);

  @Nullable
  public String getDisplayName() {
    return mDisplayName;
  }

  public abstract void setDotColorId(int dotColorId);

  public int getDotColorId() {
    return mDotColorId;
  }

  public abstract void setShowStatusDot(boolean showStatusDot);

  public boolean getShowStatusDot() {
    return mShowStatusDot;
  }

  /**
   * The getter keeps the is prefix, giving getIsLoggedIn rather than isLoggedIn.
   */
  public abstract void setIsLoggedIn(boolean isLoggedIn);

  public boolean getIsLoggedIn() {
    return mIsLoggedIn;
  }

  public abstract void setHasMainDevice(boolean hasMainDevice);

  public boolean getHasMainDevice() {
    return mHasMainDevice;
  }

  /**
   * Accepts null, leaving the reconnect action with no handler to call.
   */
  public abstract void setReconnectClickHandler(@Nullable ClickHandler reconnectClickHandler);

  @Nullable
  public ClickHandler getReconnectClickHandler() {
    return mReconnectClickHandler;
  }

  @NonNull
  public static MainPageBottomTabMenuCloudItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the library's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MainPageBottomTabMenuCloudItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false the parent only supplies layout parameters for the root.
    return ViewDataBinding.<MainPageBottomTabMenuCloudItemBinding>inflateInternal(inflater, R.layout.main_page_bottom_tab_menu_cloud_item, root, attachToRoot, component);
  }

  @NonNull
  public static MainPageBottomTabMenuCloudItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MainPageBottomTabMenuCloudItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the returned root is not attached anywhere.
    return ViewDataBinding.<MainPageBottomTabMenuCloudItemBinding>inflateInternal(inflater, R.layout.main_page_bottom_tab_menu_cloud_item, null, false, component);
  }

  public static MainPageBottomTabMenuCloudItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MainPageBottomTabMenuCloudItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only for the root of main_page_bottom_tab_menu_cloud_item; bind looks up the
    // binding registered for that layout id.
    return (MainPageBottomTabMenuCloudItemBinding)bind(component, view, R.layout.main_page_bottom_tab_menu_cloud_item);
  }
}
