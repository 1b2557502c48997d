/*
 * Gives typed access to base_viewpager2, exposing one view, the ViewPager2 galleryViewPager. Every
 * inflate and bind path ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with this
 * layout id, and the overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent(). No bindable variables are declared here.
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

public abstract class BaseViewpager2Binding extends ViewDataBinding {
  @NonNull
  public final ViewPager2 galleryViewPager;

  protected BaseViewpager2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      ViewPager2 galleryViewPager) {
    // _localFieldCount tells the superclass how many observable slots the concrete binding uses.
    super(_bindingComponent, _root, _localFieldCount);
    this.galleryViewPager = galleryViewPager;
  }

  @NonNull
  public static BaseViewpager2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BaseViewpager2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<BaseViewpager2Binding>inflateInternal(inflater, R.layout.base_viewpager2, root, attachToRoot, component);
  }

  @NonNull
  public static BaseViewpager2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BaseViewpager2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with false returns the inflated tree unattached, leaving placement to the
    // caller.
    return ViewDataBinding.<BaseViewpager2Binding>inflateInternal(inflater, R.layout.base_viewpager2, null, false, component);
  }

  public static BaseViewpager2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BaseViewpager2Binding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from base_viewpager2 for this cast to hold.
    return (BaseViewpager2Binding)bind(component, view, R.layout.base_viewpager2);
  }
}
