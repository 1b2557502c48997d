/*
 * Declares the binding for a monitor-folder group header with two text views, an add-new entry and
 * a group title, and a single bindable title. The getter returns the stored title, while the
 * abstract setter leaves change tracking and view updates to an implementing class. Every inflate
 * and bind overload targets the base_monitor_folder_group_header layout, using the default binding
 * component or a caller-supplied one.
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

public abstract class BaseMonitorFolderGroupHeaderBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvAddNewMonitorFolder;

  @NonNull
  public final TextView tvGroupTitle;

  /**
   * Null until setTitle runs, and getTitle returns it unchanged.
   */
  @Bindable
  protected String mTitle;

  /**
   * The two text views arrive in the order add-new entry, then group title.
   */
  protected BaseMonitorFolderGroupHeaderBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView tvAddNewMonitorFolder, TextView tvGroupTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvAddNewMonitorFolder = tvAddNewMonitorFolder;
    this.tvGroupTitle = tvGroupTitle;
  }

  public abstract void setTitle(@Nullable String Title);

  @Nullable
  public String getTitle() {
    return mTitle;
  }

  @NonNull
  public static BaseMonitorFolderGroupHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the component registered with DataBindingUtil as the default.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BaseMonitorFolderGroupHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null root supplies layout parameters to the new view, and attachToRoot decides whether
    // the view is also added to it.
    return ViewDataBinding.<BaseMonitorFolderGroupHeaderBinding>inflateInternal(inflater, R.layout.base_monitor_folder_group_header, root, attachToRoot, component);
  }

  @NonNull
  public static BaseMonitorFolderGroupHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BaseMonitorFolderGroupHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attach, so no container layout parameters reach the root.
    return ViewDataBinding.<BaseMonitorFolderGroupHeaderBinding>inflateInternal(inflater, R.layout.base_monitor_folder_group_header, null, false, component);
  }

  @NonNull
  public static BaseMonitorFolderGroupHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BaseMonitorFolderGroupHeaderBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds a view already inflated from base_monitor_folder_group_header rather than inflating a
    // new one.
    return (BaseMonitorFolderGroupHeaderBinding)bind(component, view, R.layout.base_monitor_folder_group_header);
  }
}
