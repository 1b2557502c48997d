/*
 * Declares the binding for the simple_viewpager2 layout, whose only exposed view is a ViewPager2
 * and which has no bindable variables. The inflate and bind overloads funnel into
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with R.layout.simple_viewpager2, using
 * DataBindingUtil.getDefaultComponent() when no component is given.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.zendavel.qfile.R;

public abstract class SimpleViewpager2Binding extends ViewDataBinding {
  @NonNull
  public final ViewPager2 galleryViewPager;

  /**
   * Protected, so only subclasses construct this; the component, root and local field count go
   * straight to ViewDataBinding.
   */
  protected SimpleViewpager2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      ViewPager2 galleryViewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.galleryViewPager = galleryViewPager;
  }

  @NonNull
  public static SimpleViewpager2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component so callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static SimpleViewpager2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SimpleViewpager2Binding>inflateInternal(inflater, R.layout.simple_viewpager2, root, attachToRoot, component);
  }

  @NonNull
  public static SimpleViewpager2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static SimpleViewpager2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root and false attach leave the inflated pager layout detached.
    return ViewDataBinding.<SimpleViewpager2Binding>inflateInternal(inflater, R.layout.simple_viewpager2, null, false, component);
  }

  @NonNull
  public static SimpleViewpager2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static SimpleViewpager2Binding bind(@NonNull View view, @Nullable Object component) {
    // Binds the existing view by its layout id and casts ViewDataBinding's result to this type.
    return (SimpleViewpager2Binding)bind(component, view, R.layout.simple_viewpager2);
  }
}
