/*
 * Abstract binding for the thumbnail performance test layout: it holds the layout's views as final
 * fields, plus the bindable vm and hint that a subclass fills through setVm and setHint. Each
 * static inflate and bind factory either fills in the default component or passes one through, and
 * all of them reach ViewDataBinding with the dev_thumbnail_performance_test_fragment layout.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.main.menu.settings.develop.thumbnail.DevThumbnailPerformanceTestFragment.ThumbnailPerformanceTestVm;
import com.zendavel.qfile.ui.widget.serverlist.GroupedRemoteListRecyclerView;

public abstract class DevThumbnailPerformanceTestFragmentBinding extends ViewDataBinding {
  @NonNull
  public final Button btnStartStop;

  @NonNull
  public final GroupedRemoteListRecyclerView groupServerList;

  @NonNull
  public final FrameLayout ivDestination;

  @NonNull
  public final AppCompatImageView progressBar;

  @NonNull
  public final Spinner spinnerMode;

  @NonNull
  public final TextInputEditText tiRounds;

  @NonNull
  public final TextInputEditText tiSamples;

  @NonNull
  public final TextInputLayout tilRounds;

  @NonNull
  public final TextInputLayout tilSamples;

  @NonNull
  public final TextView tvFirstCgiStatus;

  @NonNull
  public final TextView tvModeLabel;

  @NonNull
  public final TextView tvSelectServer;

  @NonNull
  public final TextView tvTestRuntime;

  @NonNull
  public final TextView tvTestSummary;

  /**
   * Written by the subclass's setVm and read back by getVm; null until a vm is set.
   */
  @Bindable
  protected ThumbnailPerformanceTestVm mVm;

  /**
   * Read through getHint; written only by the subclass's setHint.
   */
  @Bindable
  protected String mHint;

  /**
   * _localFieldCount is the number of observer slots the subclass needs; each view comes from the
   * subclass's mapped bindings array.
   */
  protected DevThumbnailPerformanceTestFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnStartStop, GroupedRemoteListRecyclerView groupServerList,
      FrameLayout ivDestination, AppCompatImageView progressBar, Spinner spinnerMode,
      TextInputEditText tiRounds, TextInputEditText tiSamples, TextInputLayout tilRounds,
      TextInputLayout tilSamples, TextView tvFirstCgiStatus, TextView tvModeLabel,
      TextView tvSelectServer, TextView tvTestRuntime, TextView tvTestSummary) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnStartStop = btnStartStop;
    this.groupServerList = groupServerList;
    this.ivDestination = ivDestination;
    this.progressBar = progressBar;
    this.spinnerMode = spinnerMode;
    this.tiRounds = tiRounds;
    this.tiSamples = tiSamples;
    this.tilRounds = tilRounds;
    this.tilSamples = tilSamples;
    this.tvFirstCgiStatus = tvFirstCgiStatus;
    this.tvModeLabel = tvModeLabel;
    this.tvSelectServer = tvSelectServer;
    this.tvTestRuntime = tvTestRuntime;
    this.tvTestSummary = tvTestSummary;
  }

  /**
   * The subclass stores the vm and schedules a rebind so the views reflect it.
   */
  public abstract void setVm(@Nullable ThumbnailPerformanceTestVm vm);

  @Nullable
  public ThumbnailPerformanceTestVm getVm() {
    return mVm;
  }

  public abstract void setHint(@Nullable String hint);

  @Nullable
  public String getHint() {
    return mHint;
  }

  /**
   * Uses DataBindingUtil's default component; with attachToRoot true the inflated view is added to
   * root.
   */
  @NonNull
  public static DevThumbnailPerformanceTestFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DevThumbnailPerformanceTestFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<DevThumbnailPerformanceTestFragmentBinding>inflateInternal(inflater, R.layout.dev_thumbnail_performance_test_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static DevThumbnailPerformanceTestFragmentBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DevThumbnailPerformanceTestFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // With a null root and attachToRoot false, the view is returned unattached and the root
    // element's layout parameters come from no parent.
    return ViewDataBinding.<DevThumbnailPerformanceTestFragmentBinding>inflateInternal(inflater, R.layout.dev_thumbnail_performance_test_fragment, null, false, component);
  }

  /**
   * Wraps a view already inflated from this layout rather than inflating a new one.
   */
  @NonNull
  public static DevThumbnailPerformanceTestFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DevThumbnailPerformanceTestFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds because the binding is looked up for this layout id.
    return (DevThumbnailPerformanceTestFragmentBinding)bind(component, view, R.layout.dev_thumbnail_performance_test_fragment);
  }
}
