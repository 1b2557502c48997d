/*
 * Binds the select_missing_autoupload_destination layout, exposing a device info block, a
 * replace-target frame and three text views as public final fields. Its bindable variables are vm,
 * a HandleMissingAutoUploadDestinationVm, and description, a String. The implementation in this
 * package shows the connection name taken from vm and the description text, while the static
 * inflate and bind methods create instances for that single layout id.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.setting2.autoupload.error.missingDestination.HandleMissingAutoUploadDestinationVm;

public abstract class SelectMissingAutouploadDestinationBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clDeviceInfo;

  /**
   * Only exposed here; the implementation binds no data to it.
   */
  @NonNull
  public final FrameLayout flReplaceTarget;

  @NonNull
  public final TextView tvConnectionName;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvDestinationDevice;

  /**
   * Source of the connection name: the implementation calls vm.getConnectionName() and observes
   * the returned LiveData.
   */
  @Bindable
  protected HandleMissingAutoUploadDestinationVm mVm;

  /**
   * Shown in tvDescription as given; null reaches the text adapter unchanged.
   */
  @Bindable
  protected String mDescription;

  protected SelectMissingAutouploadDestinationBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout clDeviceInfo, FrameLayout flReplaceTarget,
      TextView tvConnectionName, TextView tvDescription, TextView tvDestinationDevice) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clDeviceInfo = clDeviceInfo;
    this.flReplaceTarget = flReplaceTarget;
    this.tvConnectionName = tvConnectionName;
    this.tvDescription = tvDescription;
    this.tvDestinationDevice = tvDestinationDevice;
  }

  /**
   * Implementations store the value, mark it dirty and request a rebind, as the class in this
   * package does.
   */
  public abstract void setVm(@Nullable HandleMissingAutoUploadDestinationVm vm);

  public abstract void setDescription(@Nullable String description);

  @Nullable
  public HandleMissingAutoUploadDestinationVm getVm() {
    return mVm;
  }

  @Nullable
  public String getDescription() {
    return mDescription;
  }

  @NonNull
  public static SelectMissingAutouploadDestinationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SelectMissingAutouploadDestinationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SelectMissingAutouploadDestinationBinding>inflateInternal(inflater, R.layout.select_missing_autoupload_destination, root, attachToRoot, component);
  }

  @NonNull
  public static SelectMissingAutouploadDestinationBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root view is returned unattached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SelectMissingAutouploadDestinationBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<SelectMissingAutouploadDestinationBinding>inflateInternal(inflater, R.layout.select_missing_autoupload_destination, null, false, component);
  }

  public static SelectMissingAutouploadDestinationBinding bind(@NonNull View view) {
    // The view has to be the root of select_missing_autoupload_destination for the cast to fit.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SelectMissingAutouploadDestinationBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (SelectMissingAutouploadDestinationBinding)bind(component, view, R.layout.select_missing_autoupload_destination);
  }
}
