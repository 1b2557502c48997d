/*
 * Exposes the photo VR fragment layout's single PhotoVRView through the data binding base class.
 * It has no bindable variables. The inflate and bind overloads resolve this layout through
 * ViewDataBinding's helpers, using DataBindingUtil's default component unless one is passed.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.lanmetro.base.ui.vrwidget.PhotoVRView;

public abstract class PhotoVrFragmentBinding extends ViewDataBinding {
  @NonNull
  public final PhotoVRView photoVrView;

  protected PhotoVrFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      PhotoVRView photoVrView) {
    super(_bindingComponent, _root, _localFieldCount);
    // The one view held by this binding; the subclass supplies it.
    this.photoVrView = photoVrView;
  }

  @NonNull
  public static PhotoVrFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PhotoVrFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The three-argument and four-argument inflate overloads end here, with the layout id fixed.
    return ViewDataBinding.<PhotoVrFragmentBinding>inflateInternal(inflater, R.layout.photo_vr_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static PhotoVrFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PhotoVrFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached from any parent; the caller adds the root.
    return ViewDataBinding.<PhotoVrFragmentBinding>inflateInternal(inflater, R.layout.photo_vr_fragment, null, false, component);
  }

  public static PhotoVrFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PhotoVrFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from this layout; the cast assumes the helper returns this
    // type for this layout id.
    return (PhotoVrFragmentBinding) bind(component, view, R.layout.photo_vr_fragment);
  }
}
