/*
 * Holds the view references and two bindable Boolean inputs for the
 * setting_folder_auto_upload_source_path_summary layout. Its static factories either inflate a new
 * view tree from that layout or attach to an existing one.
 * SettingFolderAutoUploadSourcePathSummaryBindingImpl implements the two abstract setters: each
 * stores its value and schedules a rebind that shows or hides the buttons and the empty-state
 * texts. Callers set showButtons and showNoItems and read them back through the getters. The views
 * themselves are fixed once the constructor has run.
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

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.setting2.autoupload.monitorfolder.MonitorFolderListView;

public abstract class SettingFolderAutoUploadSourcePathSummaryBinding extends ViewDataBinding {
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final Button btnNegative;

  @NonNull
  public final Button btnPositive;

  @NonNull
  public final TextView noItemDescription;

  @NonNull
  public final TextView noItemTitle;

  @NonNull
  public final MonitorFolderListView rvMonitorFolderList;

  /**
   * Starts as null and stays null until setShowButtons is called, so getShowButtons can return
   * null.
   */
  @Bindable
  protected Boolean mShowButtons;

  /**
   * Starts as null like mShowButtons, and getShowNoItems returns it unchanged, including null.
   */
  @Bindable
  protected Boolean mShowNoItems;

  /**
   * The concrete binding passes views it has already mapped from the inflated tree, and they are
   * assigned once here. _localFieldCount goes to ViewDataBinding as the number of observable
   * fields this binding watches.
   */
  protected SettingFolderAutoUploadSourcePathSummaryBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Barrier barrier, Button btnNegative, Button btnPositive,
      TextView noItemDescription, TextView noItemTitle, MonitorFolderListView rvMonitorFolderList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.barrier = barrier;
    this.btnNegative = btnNegative;
    this.btnPositive = btnPositive;
    this.noItemDescription = noItemDescription;
    this.noItemTitle = noItemTitle;
    this.rvMonitorFolderList = rvMonitorFolderList;
  }

  public abstract void setShowButtons(@Nullable Boolean showButtons);

  @Nullable
  public Boolean getShowButtons() {
    return mShowButtons;
  }

  public abstract void setShowNoItems(@Nullable Boolean showNoItems);

  @Nullable
  public Boolean getShowNoItems() {
    return mShowNoItems;
  }

  @NonNull
  public static SettingFolderAutoUploadSourcePathSummaryBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true, the inflated layout is added to root. Otherwise root only supplies
    // layout parameters, or nothing if it is null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingFolderAutoUploadSourcePathSummaryBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // Inflates the layout resource and creates the binding for its root view in one step.
    // component is passed through to the binding.
    return ViewDataBinding.<SettingFolderAutoUploadSourcePathSummaryBinding>inflateInternal(inflater, R.layout.setting_folder_auto_upload_source_path_summary, root, attachToRoot, component);
  }

  @NonNull
  public static SettingFolderAutoUploadSourcePathSummaryBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingFolderAutoUploadSourcePathSummaryBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // Because the root is null and attachToRoot is false, no parent layout parameters are applied
    // to the new root view.
    return ViewDataBinding.<SettingFolderAutoUploadSourcePathSummaryBinding>inflateInternal(inflater, R.layout.setting_folder_auto_upload_source_path_summary, null, false, component);
  }

  public static SettingFolderAutoUploadSourcePathSummaryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SettingFolderAutoUploadSourcePathSummaryBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The resource id tells the library which binding class to create, so view must be the root of
    // a tree inflated from this same layout.
    return (SettingFolderAutoUploadSourcePathSummaryBinding)bind(component, view, R.layout.setting_folder_auto_upload_source_path_summary);
  }
}
