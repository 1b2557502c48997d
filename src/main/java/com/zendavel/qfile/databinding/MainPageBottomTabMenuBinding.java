/*
 * Holds the views of the bottom tab menu layout: a centre card, a snackbar anchor, two side views,
 * and a nested binding for each included menu item. The nested bindings come in four kinds: base,
 * cloud, setting and device. Each item is configured through the setters of its own binding. The
 * one bindable value is the menu view model, whose setter a subclass implements. Static inflate
 * and bind build the binding from main_page_bottom_tab_menu or wrap a view of it that is already
 * inflated.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.viewmodels.BaseMenuViewModel;

public abstract class MainPageBottomTabMenuBinding extends ViewDataBinding {
  @NonNull
  public final CardView cvCenter;

  /**
   * Included items are exposed as whole bindings rather than as bare views, so a caller sets their
   * icon, title or handler through these fields.
   */
  @NonNull
  public final MainPageBottomTabMenuBaseItemBinding menuItemAutoUpload;

  @NonNull
  public final MainPageBottomTabMenuBaseItemBinding menuItemBackgroundTask;

  /**
   * The cloud, device and setting items use their own binding types, each with its own set of
   * bindable values.
   */
  @NonNull
  public final MainPageBottomTabMenuCloudItemBinding menuItemCloudDevice;

  @NonNull
  public final MainPageBottomTabMenuSettingBaseItemBinding menuItemCommunity;

  @NonNull
  public final MainPageBottomTabMenuSettingBaseItemBinding menuItemContactSupport;

  @NonNull
  public final MainPageBottomTabMenuSettingBaseItemBinding menuItemFaq;

  @NonNull
  public final MainPageBottomTabMenuSettingBaseItemBinding menuItemHelp;

  @NonNull
  public final MainPageBottomTabMenuSettingBaseItemBinding menuItemInformation;

  @NonNull
  public final MainPageBottomTabMenuDeviceItemBinding menuItemNasDevice;

  @NonNull
  public final MainPageBottomTabMenuBaseItemBinding menuItemOffline;

  @NonNull
  public final MainPageBottomTabMenuBaseItemBinding menuItemSettings;

  @NonNull
  public final View snackAnchor;

  /**
   * In this layout the side views are typed as plain View, while the item layouts hold theirs as
   * Guideline.
   */
  @NonNull
  public final View vLeft;

  @NonNull
  public final View vRight;

  /**
   * Null until setVm is called; the getter returns whatever was stored last.
   */
  @Bindable
  protected BaseMenuViewModel mVm;

  protected MainPageBottomTabMenuBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CardView cvCenter,
      MainPageBottomTabMenuBaseItemBinding menuItemAutoUpload,
      MainPageBottomTabMenuBaseItemBinding menuItemBackgroundTask,
      MainPageBottomTabMenuCloudItemBinding menuItemCloudDevice,
      MainPageBottomTabMenuSettingBaseItemBinding menuItemCommunity,
      MainPageBottomTabMenuSettingBaseItemBinding menuItemContactSupport,
      MainPageBottomTabMenuSettingBaseItemBinding menuItemFaq,
      MainPageBottomTabMenuSettingBaseItemBinding menuItemHelp,
      MainPageBottomTabMenuSettingBaseItemBinding menuItemInformation,
      MainPageBottomTabMenuDeviceItemBinding menuItemNasDevice,
      MainPageBottomTabMenuBaseItemBinding menuItemOffline,
      MainPageBottomTabMenuBaseItemBinding menuItemSettings, View snackAnchor, View vLeft,
      View vRight) {
    // _localFieldCount is passed through unchanged, so the subclass alone decides how many
    // observable fields are watched.
    super(_bindingComponent, _root, _localFieldCount);
    this.cvCenter = cvCenter;
    this.menuItemAutoUpload = menuItemAutoUpload;
    this.menuItemBackgroundTask = menuItemBackgroundTask;
    this.menuItemCloudDevice = menuItemCloudDevice;
    this.menuItemCommunity = menuItemCommunity;
    this.menuItemContactSupport = menuItemContactSupport;
    this.menuItemFaq = menuItemFaq;
    this.menuItemHelp = menuItemHelp;
    this.menuItemInformation = menuItemInformation;
    this.menuItemNasDevice = menuItemNasDevice;
    this.menuItemOffline = menuItemOffline;
    this.menuItemSettings = menuItemSettings;
    this.snackAnchor = snackAnchor;
    this.vLeft = vLeft;
    this.vRight = vRight;
  }

  /**
   * Implementations are expected to store the model and rebind; the base class only keeps the
   * field.
   */
  public abstract void setVm(@Nullable BaseMenuViewModel vm);

  @Nullable
  public BaseMenuViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static MainPageBottomTabMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the library's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MainPageBottomTabMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated root is added to root as part of this call.
    return ViewDataBinding.<MainPageBottomTabMenuBinding>inflateInternal(inflater, R.layout.main_page_bottom_tab_menu, root, attachToRoot, component);
  }

  @NonNull
  public static MainPageBottomTabMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MainPageBottomTabMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the caller must add the root to a hierarchy itself.
    return ViewDataBinding.<MainPageBottomTabMenuBinding>inflateInternal(inflater, R.layout.main_page_bottom_tab_menu, null, false, component);
  }

  public static MainPageBottomTabMenuBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MainPageBottomTabMenuBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns a binding only for a view inflated from main_page_bottom_tab_menu; any other layout
    // fails the cast.
    return (MainPageBottomTabMenuBinding)bind(component, view, R.layout.main_page_bottom_tab_menu);
  }
}
