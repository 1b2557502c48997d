/*
 * Declares the typed holder for the destination_confirm_fragment layout. It pairs plain views
 * (button, lists, app bar, expand icon) with child bindings for included item layouts, including a
 * dest_path_item binding, so callers reach nested views through those objects. A view model and an
 * action string are the bindable inputs, and their setters are left to a subclass. Static inflate
 * and bind factories resolve the layout resource, with the overloads that lack a component using
 * the default component.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.destination.BaseConfirmDestinationFragment;

/**
 * Abstract; a concrete subclass implements setVm and setAction and applies their values to the
 * views.
 */
public abstract class DestinationConfirmFragmentBinding extends ViewDataBinding {
  @NonNull
  public final Button btnLogin;

  /**
   * A child binding rather than a view, so the switch and its two text lines are reached through
   * its own fields.
   */
  @NonNull
  public final SettingBaseTwoLineSwitchBinding checkFileIntegrity;

  @NonNull
  public final LinearLayout configurationContent;

  @NonNull
  public final LinearLayout configurationHeader;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final SettingBaseTwoLineSwitchBinding createDateAsModifiedDate;

  /**
   * Same item type as the dest_path_item binding, so its title, subtitle, actions and checking
   * setters drive this folder row.
   */
  @NonNull
  public final DestPathItemBinding destFolder;

  /**
   * Two separate instances of the same item binding, one for duplicateRule and one for
   * heifUploadMode, each with its own state.
   */
  @NonNull
  public final SettingBaseItemBinding duplicateRule;

  @NonNull
  public final SettingBaseItemBinding heifUploadMode;

  @NonNull
  public final AppCompatImageView ivConfigExpand;

  @NonNull
  public final RecyclerView rvContent;

  @NonNull
  public final SettingBaseTwoLineSwitchBinding settingUploadThumbnailForRemote;

  @NonNull
  public final AppBarLayout topControlRegion;

  @NonNull
  public final BaseSwitchItemBinding userCellularData;

  /**
   * Nullable until the subclass setter is called; the getter returns whatever was last stored.
   */
  @Bindable
  protected BaseConfirmDestinationFragment.BaseDestinationConfirmViewModel mVm;

  /**
   * Plain string input, kept apart from the view model and readable through getAction.
   */
  @Bindable
  protected String mAction;

  /**
   * The child bindings must already be created for the included layouts before this constructor is
   * called, since they are stored as non-null final fields.
   */
  protected DestinationConfirmFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnLogin, SettingBaseTwoLineSwitchBinding checkFileIntegrity,
      LinearLayout configurationContent, LinearLayout configurationHeader,
      CoordinatorLayout coordinatorLayout,
      SettingBaseTwoLineSwitchBinding createDateAsModifiedDate, DestPathItemBinding destFolder,
      SettingBaseItemBinding duplicateRule, SettingBaseItemBinding heifUploadMode,
      AppCompatImageView ivConfigExpand, RecyclerView rvContent,
      SettingBaseTwoLineSwitchBinding settingUploadThumbnailForRemote, AppBarLayout topControlRegion,
      BaseSwitchItemBinding userCellularData) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnLogin = btnLogin;
    this.checkFileIntegrity = checkFileIntegrity;
    this.configurationContent = configurationContent;
    this.configurationHeader = configurationHeader;
    this.coordinatorLayout = coordinatorLayout;
    this.createDateAsModifiedDate = createDateAsModifiedDate;
    this.destFolder = destFolder;
    this.duplicateRule = duplicateRule;
    this.heifUploadMode = heifUploadMode;
    this.ivConfigExpand = ivConfigExpand;
    this.rvContent = rvContent;
    this.settingUploadThumbnailForRemote = settingUploadThumbnailForRemote;
    this.topControlRegion = topControlRegion;
    this.userCellularData = userCellularData;
  }

  /**
   * The subclass defines how the stored view model reaches the views.
   */
  public abstract void setVm(@Nullable BaseConfirmDestinationFragment.BaseDestinationConfirmViewModel Vm);

  @Nullable
  public BaseConfirmDestinationFragment.BaseDestinationConfirmViewModel getVm() {
    return mVm;
  }

  public abstract void setAction(@Nullable String Action);

  @Nullable
  public String getAction() {
    return mAction;
  }

  /**
   * Passes the default component, so globally registered binding adapters are used.
   */
  @NonNull
  public static DestinationConfirmFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DestinationConfirmFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Adds the inflated layout to root when attachToRoot is true; otherwise root only informs
    // inflation.
    return ViewDataBinding.<DestinationConfirmFragmentBinding>inflateInternal(inflater, R.layout.destination_confirm_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static DestinationConfirmFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DestinationConfirmFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the caller must attach the returned root view itself.
    return ViewDataBinding.<DestinationConfirmFragmentBinding>inflateInternal(inflater, R.layout.destination_confirm_fragment, null, false, component);
  }

  public static DestinationConfirmFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DestinationConfirmFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Casts the general result of bind; the view must come from this same layout.
    return (DestinationConfirmFragmentBinding)bind(component, view, R.layout.destination_confirm_fragment);
  }
}
