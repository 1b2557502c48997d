/*
 * Declares the typed view fields and the vm variable for the visual loading performance test
 * layout, and offers inflate and bind factories that all resolve to that one layout resource. The
 * overloads without a component pass DataBindingUtil's default component to the deprecated ones
 * that take it. setVm is abstract, so the concrete binding decides how a new model is applied to
 * the views.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.main.menu.settings.develop.filelist.DevListVisualLoadingPerformanceTestFragment;
import com.zendavel.qfile.ui.widget.serverlist.GroupedRemoteListRecyclerView;

public abstract class DevFileListVisualPerformanceTestFragmentBinding extends ViewDataBinding {

  @NonNull
  public final Button btnStartStop;

  @NonNull
  public final GroupedRemoteListRecyclerView groupServerList;

  @NonNull
  public final FrameLayout ivDestination;

  @NonNull
  public final TextInputEditText tiItems;

  @NonNull
  public final TextInputLayout tilItems;

  @NonNull
  public final TextView tvTestSummary;

  @Bindable
  protected DevListVisualLoadingPerformanceTestFragment.TestVm mVm;

  /**
   * _localFieldCount is the number of observable slots the concrete binding registers, and the
   * views arrive already resolved from the layout.
   */
  protected DevFileListVisualPerformanceTestFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnStartStop, GroupedRemoteListRecyclerView groupServerList,
      FrameLayout ivDestination, TextInputEditText tiItems, TextInputLayout tilItems,
      TextView tvTestSummary) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnStartStop = btnStartStop;
    this.groupServerList = groupServerList;
    this.ivDestination = ivDestination;
    this.tiItems = tiItems;
    this.tilItems = tilItems;
    this.tvTestSummary = tvTestSummary;
  }

  public abstract void setVm(
      @Nullable DevListVisualLoadingPerformanceTestFragment.TestVm Vm);

  @Nullable
  public DevListVisualLoadingPerformanceTestFragment.TestVm getVm() {
    return mVm;
  }

  @NonNull
  public static DevFileListVisualPerformanceTestFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DevFileListVisualPerformanceTestFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // inflateInternal inflates the layout by resource id and returns its binding. With
    // attachToRoot false, root only supplies layout params.
    return ViewDataBinding.<DevFileListVisualPerformanceTestFragmentBinding>inflateInternal(inflater, R.layout.dev_file_list_visual_performance_test_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static DevFileListVisualPerformanceTestFragmentBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DevFileListVisualPerformanceTestFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and leaves the view unattached, so no parent layout params are
    // applied to the returned root.
    return ViewDataBinding.<DevFileListVisualPerformanceTestFragmentBinding>inflateInternal(inflater, R.layout.dev_file_list_visual_performance_test_fragment, null, false, component);
  }

  @NonNull
  public static DevFileListVisualPerformanceTestFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DevFileListVisualPerformanceTestFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds a view already inflated from this layout; the cast relies on the view having come from
    // that layout resource.
    return (DevFileListVisualPerformanceTestFragmentBinding)bind(component, view, R.layout.dev_file_list_visual_performance_test_fragment);
  }
}
