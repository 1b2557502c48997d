/*
 * Declares the typed handle for the task_info_transfer layout: nine included child bindings,
 * namely eight two-line rows and a file row. It also holds eight bindable title strings and a view
 * model of type TransferTaskInfoFragment.TaskInfoVm. Callers obtain it through inflate or bind,
 * then set the titles and the view model. Every setter is abstract, so the subclass decides how
 * each value reaches the rows. The getters return the last value stored and are null until a
 * setter runs.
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
import com.zendavel.qfile.ui.backgroundtask.info.TransferTaskInfoFragment;

@SuppressWarnings("unchecked")
public abstract class TaskInfoTransferBinding extends ViewDataBinding {
  @NonNull
  public final Base2lineItemBinding changeModifiedDateGroup;

  @NonNull
  public final Base2lineItemBinding destinationGroup;

  @NonNull
  public final BaseFileItemBinding includeFileItem;

  @NonNull
  public final Base2lineItemBinding serverNameGroup;

  @NonNull
  public final Base2lineItemBinding sizeGroup;

  @NonNull
  public final Base2lineItemBinding sourceGroup;

  @NonNull
  public final Base2lineItemBinding statusGroup;

  @NonNull
  public final Base2lineItemBinding thumbSwitchGroup;

  @NonNull
  public final Base2lineItemBinding uploadedDateGroup;

  @Bindable
  protected String mUploadedDateTitle;

  @Bindable
  protected String mChangeModifiedDateTitle;

  @Bindable
  protected String mGenerateThumbnailTitle;

  @Bindable
  protected String mDestinationTitle;

  @Bindable
  protected String mSourceTitle;

  @Bindable
  protected String mServerNameTitle;

  @Bindable
  protected String mSizeTitle;

  @Bindable
  protected String mStatusTitle;

  @Bindable
  protected TransferTaskInfoFragment.TaskInfoVm mVm;

  /**
   * Child bindings arrive already resolved from the inflated views and are kept in final fields,
   * so they stay fixed for the life of this binding. _localFieldCount is supplied by the subclass.
   */
  protected TaskInfoTransferBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Base2lineItemBinding changeModifiedDateGroup, Base2lineItemBinding destinationGroup,
      BaseFileItemBinding includeFileItem, Base2lineItemBinding serverNameGroup,
      Base2lineItemBinding sizeGroup, Base2lineItemBinding sourceGroup,
      Base2lineItemBinding statusGroup, Base2lineItemBinding thumbSwitchGroup,
      Base2lineItemBinding uploadedDateGroup) {
    super(_bindingComponent, _root, _localFieldCount);
    this.changeModifiedDateGroup = changeModifiedDateGroup;
    this.destinationGroup = destinationGroup;
    this.includeFileItem = includeFileItem;
    this.serverNameGroup = serverNameGroup;
    this.sizeGroup = sizeGroup;
    this.sourceGroup = sourceGroup;
    this.statusGroup = statusGroup;
    this.thumbSwitchGroup = thumbSwitchGroup;
    this.uploadedDateGroup = uploadedDateGroup;
  }

  /**
   * Each title has an abstract setter paired with a getter that only reads the protected field,
   * returning whatever the subclass stored there.
   */
  public abstract void setUploadedDateTitle(@Nullable String UploadedDateTitle);

  @Nullable
  public String getUploadedDateTitle() {
    return mUploadedDateTitle;
  }

  public abstract void setChangeModifiedDateTitle(@Nullable String ChangeModifiedDateTitle);

  @Nullable
  public String getChangeModifiedDateTitle() {
    return mChangeModifiedDateTitle;
  }

  public abstract void setGenerateThumbnailTitle(@Nullable String GenerateThumbnailTitle);

  @Nullable
  public String getGenerateThumbnailTitle() {
    return mGenerateThumbnailTitle;
  }

  public abstract void setDestinationTitle(@Nullable String DestinationTitle);

  @Nullable
  public String getDestinationTitle() {
    return mDestinationTitle;
  }

  public abstract void setSourceTitle(@Nullable String SourceTitle);

  @Nullable
  public String getSourceTitle() {
    return mSourceTitle;
  }

  public abstract void setServerNameTitle(@Nullable String ServerNameTitle);

  @Nullable
  public String getServerNameTitle() {
    return mServerNameTitle;
  }

  public abstract void setSizeTitle(@Nullable String SizeTitle);

  @Nullable
  public String getSizeTitle() {
    return mSizeTitle;
  }

  public abstract void setStatusTitle(@Nullable String StatusTitle);

  @Nullable
  public String getStatusTitle() {
    return mStatusTitle;
  }

  /**
   * The view model is the one variable that is not a string; as with the titles, its getter
   * returns only what the subclass stored.
   */
  public abstract void setVm(@Nullable TransferTaskInfoFragment.TaskInfoVm Vm);

  @Nullable
  public TransferTaskInfoFragment.TaskInfoVm getVm() {
    return mVm;
  }

  @NonNull
  public static TaskInfoTransferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component from DataBindingUtil.getDefaultComponent to the deprecated
    // overload, which inflates R.layout.task_info_transfer.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TaskInfoTransferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the new root joins the parent. The parent is passed even when
    // it is not attached, so LayoutInflater can resolve layout parameters from it.
    return ViewDataBinding.<TaskInfoTransferBinding>inflateInternal(inflater, R.layout.task_info_transfer, root, attachToRoot, component);
  }

  @NonNull
  public static TaskInfoTransferBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TaskInfoTransferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attachment, so the caller must add getRoot() to a container.
    return ViewDataBinding.<TaskInfoTransferBinding>inflateInternal(inflater, R.layout.task_info_transfer, null, false, component);
  }

  public static TaskInfoTransferBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TaskInfoTransferBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps an existing view instead of inflating a new one; the cast relies on that view having
    // come from task_info_transfer.
    return (TaskInfoTransferBinding)bind(component, view, R.layout.task_info_transfer);
  }
}
