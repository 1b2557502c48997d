/*
 * Declares the typed handle for the tranfer_task_info layout, with six child bindings of included
 * layouts and six bindable values: five title strings and one TaskInfoVm. Callers get an instance
 * through inflate or bind, which resolve the layout id and the data binding component. The
 * concrete subclass returned by the library implements the abstract setters that store these
 * values and schedule view updates. The getters return only what the last setter call stored,
 * which is null before any call.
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

/**
 * Data binding for R.layout.tranfer_task_info. The subclass implements the variable setters, and the view
 * fields hold the views passed to the constructor.
 */
public abstract class TranferTaskInfoBinding extends ViewDataBinding {
  /**
   * Each group field is the binding of an included layout rather than a plain view, so that
   * layout's own views and variables are reached through this child binding.
   */
  @NonNull
  public final com.zendavel.qfile.databinding.Base2lineItemBinding destinationGroup;

  @NonNull
  public final com.zendavel.qfile.databinding.BaseFileItemBinding includeFileItem;

  @NonNull
  public final com.zendavel.qfile.databinding.Base2lineItemBinding serverNameGroup;

  @NonNull
  public final com.zendavel.qfile.databinding.Base2lineItemBinding sizeGroup;

  @NonNull
  public final com.zendavel.qfile.databinding.Base2lineItemBinding sourceGroup;

  @NonNull
  public final com.zendavel.qfile.databinding.Base2lineItemBinding statusGroup;

  /**
   * The protected m fields are written by the subclass setters; nothing in this class changes
   * them.
   */
  @Bindable
  protected String mSourceTitle;

  @Bindable
  protected String mDestinationTitle;

  @Bindable
  protected com.zendavel.qfile.ui.backgroundtask.info.TransferTaskInfoFragment.TaskInfoVm mVm;

  @Bindable
  protected String mSizeTitle;

  @Bindable
  protected String mServerNameTitle;

  @Bindable
  protected String mStatusTitle;

  /**
   * Stores the given child bindings as final fields; the base constructor receives the root and
   * the count of locally observed fields.
   */
  protected TranferTaskInfoBinding(Object _bindingComponent, View _root, int _localFieldCount, com.zendavel.qfile.databinding.Base2lineItemBinding destinationGroup, com.zendavel.qfile.databinding.BaseFileItemBinding includeFileItem, com.zendavel.qfile.databinding.Base2lineItemBinding serverNameGroup, com.zendavel.qfile.databinding.Base2lineItemBinding sizeGroup, com.zendavel.qfile.databinding.Base2lineItemBinding sourceGroup, com.zendavel.qfile.databinding.Base2lineItemBinding statusGroup) {
    super(_bindingComponent, _root, _localFieldCount);
    this.destinationGroup = destinationGroup;
    this.includeFileItem = includeFileItem;
    this.serverNameGroup = serverNameGroup;
    this.sizeGroup = sizeGroup;
    this.sourceGroup = sourceGroup;
    this.statusGroup = statusGroup;
  }

  public abstract void setSourceTitle(@Nullable String sourceTitle);

  @Nullable
  public String getSourceTitle() {
    return mSourceTitle;
  }

  public abstract void setDestinationTitle(@Nullable String destinationTitle);

  @Nullable
  public String getDestinationTitle() {
    return mDestinationTitle;
  }

  public abstract void setVm(@Nullable com.zendavel.qfile.ui.backgroundtask.info.TransferTaskInfoFragment.TaskInfoVm vm);

  @Nullable
  public com.zendavel.qfile.ui.backgroundtask.info.TransferTaskInfoFragment.TaskInfoVm getVm() {
    return mVm;
  }

  public abstract void setSizeTitle(@Nullable String sizeTitle);

  @Nullable
  public String getSizeTitle() {
    return mSizeTitle;
  }

  public abstract void setServerNameTitle(@Nullable String serverNameTitle);

  @Nullable
  public String getServerNameTitle() {
    return mServerNameTitle;
  }

  public abstract void setStatusTitle(@Nullable String statusTitle);

  @Nullable
  public String getStatusTitle() {
    return mStatusTitle;
  }

  @NonNull
  public static TranferTaskInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses the component set as default in DataBindingUtil, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TranferTaskInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.tranfer_task_info under root; with attachToRoot false, the parent only
    // supplies layout parameters.
    return ViewDataBinding.<TranferTaskInfoBinding>inflateInternal(inflater, R.layout.tranfer_task_info, root, attachToRoot, component);
  }

  @NonNull
  public static TranferTaskInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TranferTaskInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Passes a null parent and false, so the returned root is detached and gets no parent layout
    // parameters.
    return ViewDataBinding.<TranferTaskInfoBinding>inflateInternal(inflater, R.layout.tranfer_task_info, null, false, component);
  }

  public static TranferTaskInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TranferTaskInfoBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up or creates the binding for an already inflated view of this layout; the cast
    // assumes the view came from tranfer_task_info.
    return (TranferTaskInfoBinding)bind(component, view, R.layout.tranfer_task_info);
  }
}
