/*
 * Holds the views of the no-device-found layout and two bindable strings, a description and a
 * hint. Its subclass implements the abstract setters. The static inflate and bind overloads all
 * end in ViewDataBinding's inflate and bind helpers for this layout; the overloads without a
 * component argument pass DataBindingUtil's default component.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

public abstract class NoDeviceFoundBinding extends ViewDataBinding {
  @NonNull
  public final Guideline glTop;

  @NonNull
  public final AppCompatImageView ivNoDevice;

  @NonNull
  public final TextView tvNoDeviceFoundHint;

  @NonNull
  public final TextView tvNoDeviceFoundTitle;

  @NonNull
  public final TextView tvNotDeviceFoundDescription;

  /**
   * Read back by getNoDeviceDescription as stored; it stays null until assigned.
   */
  @Bindable
  protected String mNoDeviceDescription;

  @Bindable
  protected String mNoDeviceHint;

  protected NoDeviceFoundBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Guideline glTop, AppCompatImageView ivNoDevice, TextView tvNoDeviceFoundHint,
      TextView tvNoDeviceFoundTitle, TextView tvNotDeviceFoundDescription) {
    super(_bindingComponent, _root, _localFieldCount);
    this.glTop = glTop;
    this.ivNoDevice = ivNoDevice;
    this.tvNoDeviceFoundHint = tvNoDeviceFoundHint;
    this.tvNoDeviceFoundTitle = tvNoDeviceFoundTitle;
    this.tvNotDeviceFoundDescription = tvNotDeviceFoundDescription;
  }

  /**
   * Subclasses store the value and schedule a rebind.
   */
  public abstract void setNoDeviceDescription(@Nullable String noDeviceDescription);

  @Nullable
  public String getNoDeviceDescription() {
    return mNoDeviceDescription;
  }

  public abstract void setNoDeviceHint(@Nullable String noDeviceHint);

  @Nullable
  public String getNoDeviceHint() {
    return mNoDeviceHint;
  }

  @NonNull
  public static NoDeviceFoundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, so callers don't need the deprecated overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NoDeviceFoundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate overload ends here or at the two-argument one; the layout id is fixed.
    return ViewDataBinding.<NoDeviceFoundBinding>inflateInternal(inflater, R.layout.no_device_found, root, attachToRoot, component);
  }

  @NonNull
  public static NoDeviceFoundBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NoDeviceFoundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent and no attachment, so the caller places the returned root.
    return ViewDataBinding.<NoDeviceFoundBinding>inflateInternal(inflater, R.layout.no_device_found, null, false, component);
  }

  public static NoDeviceFoundBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NoDeviceFoundBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view already inflated from this layout; the cast assumes the helper returns this
    // binding type for this layout id.
    return (NoDeviceFoundBinding) bind(component, view, R.layout.no_device_found);
  }
}
