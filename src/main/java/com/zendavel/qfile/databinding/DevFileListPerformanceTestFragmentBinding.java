/*
 * Declares the typed holder for the dev_file_list_performance_test_fragment layout, keeping a
 * final reference to each located view. Inputs are four text fields, each wrapped in a matching
 * text input layout, together with a start/stop button, a server list, and status and summary text
 * views. A view model and a hint string are the bindable inputs; their getters are concrete and
 * their setters are left to a subclass. Static inflate and bind factories resolve the layout
 * resource, with the overloads that lack a component using the default component.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.main.menu.settings.develop.filelist.DevListPerformanceTestFragment;
import com.zendavel.qfile.ui.widget.serverlist.GroupedRemoteListRecyclerView;

/**
 * Abstract; the subclass implements setVm and setHint.
 */
public abstract class DevFileListPerformanceTestFragmentBinding extends ViewDataBinding {
  @NonNull
  public final Button btnStartStop;

  @NonNull
  public final GroupedRemoteListRecyclerView groupServerList;

  @NonNull
  public final FrameLayout ivDestination;

  /**
   * Typed as an image view despite its name, so only image view methods are available on it.
   */
  @NonNull
  public final AppCompatImageView progressBar;

  /**
   * Paired with tilCount. The input layout wraps this edit text, and the text is read from the
   * edit text.
   */
  @NonNull
  public final TextInputEditText tiCount;

  @NonNull
  public final TextInputEditText tiItems;

  @NonNull
  public final TextInputEditText tiPages;

  @NonNull
  public final TextInputEditText tiStart;

  /**
   * Wrapper for tiCount. Error and hint state belong to this outer layout, not to the inner edit
   * text.
   */
  @NonNull
  public final TextInputLayout tilCount;

  @NonNull
  public final TextInputLayout tilItems;

  @NonNull
  public final TextInputLayout tilPages;

  @NonNull
  public final TextInputLayout tilStart;

  @NonNull
  public final TextView tvFirstCgiStatus;

  @NonNull
  public final TextView tvSelectServer;

  @NonNull
  public final TextView tvTestRuntime;

  @NonNull
  public final TextView tvTestSummary;

  /**
   * Nullable until setVm is called.
   */
  @Bindable
  protected DevListPerformanceTestFragment.QfileListPerformanceTestVm mVm;

  /**
   * Bindable hint text; the getter returns the last value stored, or null if none was set.
   */
  @Bindable
  protected String mHint;

  /**
   * Every view argument is stored as a non-null final field, so all of them must exist in the
   * inflated layout.
   */
  protected DevFileListPerformanceTestFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnStartStop, GroupedRemoteListRecyclerView groupServerList,
      FrameLayout ivDestination, AppCompatImageView progressBar, TextInputEditText tiCount,
      TextInputEditText tiItems, TextInputEditText tiPages, TextInputEditText tiStart,
      TextInputLayout tilCount, TextInputLayout tilItems, TextInputLayout tilPages,
      TextInputLayout tilStart, TextView tvFirstCgiStatus, TextView tvSelectServer,
      TextView tvTestRuntime, TextView tvTestSummary) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnStartStop = btnStartStop;
    this.groupServerList = groupServerList;
    this.ivDestination = ivDestination;
    this.progressBar = progressBar;
    this.tiCount = tiCount;
    this.tiItems = tiItems;
    this.tiPages = tiPages;
    this.tiStart = tiStart;
    this.tilCount = tilCount;
    this.tilItems = tilItems;
    this.tilPages = tilPages;
    this.tilStart = tilStart;
    this.tvFirstCgiStatus = tvFirstCgiStatus;
    this.tvSelectServer = tvSelectServer;
    this.tvTestRuntime = tvTestRuntime;
    this.tvTestSummary = tvTestSummary;
  }

  public abstract void setVm(@Nullable DevListPerformanceTestFragment.QfileListPerformanceTestVm Vm);

  @Nullable
  public DevListPerformanceTestFragment.QfileListPerformanceTestVm getVm() {
    return mVm;
  }

  /**
   * The subclass stores the hint and decides which views show it.
   */
  public abstract void setHint(@Nullable String Hint);

  @Nullable
  public String getHint() {
    return mHint;
  }

  /**
   * Uses the default component, so adapters registered globally are applied.
   */
  @NonNull
  public static DevFileListPerformanceTestFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DevFileListPerformanceTestFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the inflated layout becomes a child of root.
    return ViewDataBinding.<DevFileListPerformanceTestFragmentBinding>inflateInternal(inflater, R.layout.dev_file_list_performance_test_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static DevFileListPerformanceTestFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DevFileListPerformanceTestFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and leaves attaching the root view to the caller.
    return ViewDataBinding.<DevFileListPerformanceTestFragmentBinding>inflateInternal(inflater, R.layout.dev_file_list_performance_test_fragment, null, false, component);
  }

  /**
   * Binds an already inflated root view of this layout instead of creating a new one.
   */
  public static DevFileListPerformanceTestFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DevFileListPerformanceTestFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Casts the general bind result to this type, so the view must come from this layout.
    return (DevFileListPerformanceTestFragmentBinding)bind(component, view, R.layout.dev_file_list_performance_test_fragment);
  }
}
