/*
 * Declares the typed handle for the task_info_file_action layout: six included child bindings,
 * five two-line rows and one file row, plus five strings for source folder, status, item info,
 * server name and destination. Callers create it through inflate or bind and then push strings
 * through the setters. The concrete subclass fills each row from them, and the getters return the
 * last value set. The rows are public final fields, so callers can reach their views directly.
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

@SuppressWarnings("unchecked")
public abstract class TaskInfoFileActionBinding extends ViewDataBinding {
  @NonNull
  public final Base2lineItemBinding destinationGroup;

  @NonNull
  public final BaseFileItemBinding includeFileItem;

  @NonNull
  public final Base2lineItemBinding itemsGroup;

  @NonNull
  public final Base2lineItemBinding serverNameGroup;

  @NonNull
  public final Base2lineItemBinding sourceGroup;

  @NonNull
  public final Base2lineItemBinding statusGroup;

  @Bindable
  protected String mSourceFolder;

  @Bindable
  protected String mStatus;

  @Bindable
  protected String mItemInfo;

  @Bindable
  protected String mServerName;

  @Bindable
  protected String mDestination;

  /**
   * Child bindings arrive in the order the subclass resolves them from its mapped views. The
   * subclass passes 5 as _localFieldCount, one for each two-line row it observes.
   */
  protected TaskInfoFileActionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Base2lineItemBinding destinationGroup, BaseFileItemBinding includeFileItem,
      Base2lineItemBinding itemsGroup, Base2lineItemBinding serverNameGroup,
      Base2lineItemBinding sourceGroup, Base2lineItemBinding statusGroup) {
    super(_bindingComponent, _root, _localFieldCount);
    this.destinationGroup = destinationGroup;
    this.includeFileItem = includeFileItem;
    this.itemsGroup = itemsGroup;
    this.serverNameGroup = serverNameGroup;
    this.sourceGroup = sourceGroup;
    this.statusGroup = statusGroup;
  }

  /**
   * Each abstract setter is implemented by the subclass, which marks its own dirty bit so that
   * only the matching row is refreshed.
   */
  public abstract void setSourceFolder(@Nullable String SourceFolder);

  @Nullable
  public String getSourceFolder() {
    return mSourceFolder;
  }

  public abstract void setStatus(@Nullable String Status);

  @Nullable
  public String getStatus() {
    return mStatus;
  }

  public abstract void setItemInfo(@Nullable String ItemInfo);

  @Nullable
  public String getItemInfo() {
    return mItemInfo;
  }

  public abstract void setServerName(@Nullable String ServerName);

  @Nullable
  public String getServerName() {
    return mServerName;
  }

  public abstract void setDestination(@Nullable String Destination);

  @Nullable
  public String getDestination() {
    return mDestination;
  }

  @NonNull
  public static TaskInfoFileActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TaskInfoFileActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout, with attachment decided by the caller. The non-deprecated overloads
    // funnel here or to the no-parent variant.
    return ViewDataBinding.<TaskInfoFileActionBinding>inflateInternal(inflater, R.layout.task_info_file_action, root, attachToRoot, component);
  }

  @NonNull
  public static TaskInfoFileActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TaskInfoFileActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<TaskInfoFileActionBinding>inflateInternal(inflater, R.layout.task_info_file_action, null, false, component);
  }

  public static TaskInfoFileActionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TaskInfoFileActionBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from this layout instead of inflating a new one.
    return (TaskInfoFileActionBinding)bind(component, view, R.layout.task_info_file_action);
  }
}
