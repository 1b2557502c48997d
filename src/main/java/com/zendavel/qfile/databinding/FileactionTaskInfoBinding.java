/*
 * Declares the data-binding class for the fileaction_task_info layout, which holds a file item and
 * five two-line rows for destination, items, server name, source and status. Five nullable String
 * variables back those rows. The getters return the stored values, and the abstract setters belong
 * to a subclass that records them and schedules the view update. inflate and bind delegate to
 * ViewDataBinding with this layout id, using DataBindingUtil's default component when none is
 * passed.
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

public abstract class FileactionTaskInfoBinding extends ViewDataBinding {
  /**
   * Row fields are bindings of included layouts, not views; the inner views of each row are
   * reached through its binding.
   */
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

  /**
   * Each variable is null until its setter runs, and the getters read these fields directly.
   */
  @Bindable
  protected String mDestination;

  @Bindable
  protected String mItemInfo;

  @Bindable
  protected String mServerName;

  @Bindable
  protected String mSourceFolder;

  @Bindable
  protected String mStatus;

  protected FileactionTaskInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Base2lineItemBinding destinationGroup, BaseFileItemBinding includeFileItem,
      Base2lineItemBinding itemsGroup, Base2lineItemBinding serverNameGroup,
      Base2lineItemBinding sourceGroup, Base2lineItemBinding statusGroup) {
    // The base class receives the count of local observable fields, and the included bindings are
    // stored as given.
    super(_bindingComponent, _root, _localFieldCount);
    this.destinationGroup = destinationGroup;
    this.includeFileItem = includeFileItem;
    this.itemsGroup = itemsGroup;
    this.serverNameGroup = serverNameGroup;
    this.sourceGroup = sourceGroup;
    this.statusGroup = statusGroup;
  }

  public abstract void setDestination(@Nullable String destination);

  public abstract void setItemInfo(@Nullable String itemInfo);

  public abstract void setServerName(@Nullable String serverName);

  public abstract void setSourceFolder(@Nullable String sourceFolder);

  public abstract void setStatus(@Nullable String status);

  @Nullable
  public String getStatus() {
    return mStatus;
  }

  @Nullable
  public String getSourceFolder() {
    return mSourceFolder;
  }

  @Nullable
  public String getServerName() {
    return mServerName;
  }

  @Nullable
  public String getDestination() {
    return mDestination;
  }

  @Nullable
  public String getItemInfo() {
    return mItemInfo;
  }

  @NonNull
  public static FileactionTaskInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Without a component argument, the default DataBindingUtil component is supplied; the
    // four-argument form is deprecated.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FileactionTaskInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal attaches the inflated layout to root only when attachToRoot is true.
    return ViewDataBinding.inflateInternal(inflater, R.layout.fileaction_task_info, root, attachToRoot, component);
  }

  @NonNull
  public static FileactionTaskInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FileactionTaskInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // This inflates with no parent, so the caller must add getRoot() to a view hierarchy itself.
    return ViewDataBinding.inflateInternal(inflater, R.layout.fileaction_task_info, null, false, component);
  }

  @NonNull
  public static FileactionTaskInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FileactionTaskInfoBinding bind(@NonNull View view, @Nullable Object component) {
    // The generic bind result is cast to this type, so the view must come from a
    // fileaction_task_info layout.
    return (FileactionTaskInfoBinding)bind(component, view, R.layout.fileaction_task_info);
  }
}
