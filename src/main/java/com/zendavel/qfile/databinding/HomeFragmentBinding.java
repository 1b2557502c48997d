/*
 * Declares the typed view fields and the view model slot for the home_fragment layout, and offers
 * static factories that inflate or bind that layout. Every factory ends in
 * ViewDataBinding.inflateInternal or bind with R.layout.home_fragment and casts the result to this
 * abstract type, so the object returned is a subclass that supplies setVm.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.main.home.RecentFilesAndActionsViewModel;

public abstract class HomeFragmentBinding extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final Guideline leftBorder;

  @NonNull
  public final HomeCardRecentActivityBinding recentAction;

  @NonNull
  public final HomeCardBinding recentFile;

  @NonNull
  public final Guideline rightBorder;

  @NonNull
  public final TextView tvTitle;

  @Bindable
  protected RecentFilesAndActionsViewModel mVm;

  /**
   * Each view reference is set once here and is final, so it stays the same for the binding's
   * life; _localFieldCount is passed unchanged to the base class.
   */
  protected HomeFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Guideline leftBorder, HomeCardRecentActivityBinding recentAction, HomeCardBinding recentFile,
      Guideline rightBorder, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.leftBorder = leftBorder;
    this.recentAction = recentAction;
    this.recentFile = recentFile;
    this.rightBorder = rightBorder;
    this.tvTitle = tvTitle;
  }

  /**
   * getVm only returns mVm; nothing in this class assigns it, so it stays null until an
   * implementation of this method does.
   */
  public abstract void setVm(@Nullable RecentFilesAndActionsViewModel vm);

  @Nullable
  public RecentFilesAndActionsViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static HomeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component; with attachToRoot true the inflated view is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HomeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (HomeFragmentBinding)ViewDataBinding.inflateInternal(inflater, R.layout.home_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static HomeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HomeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the view is created detached from any parent.
    return (HomeFragmentBinding)ViewDataBinding.inflateInternal(inflater, R.layout.home_fragment, null, false, component);
  }

  @NonNull
  public static HomeFragmentBinding bind(@NonNull View view) {
    // Wraps a view already inflated from home_fragment; the layout id tells the base class which
    // binding to build for it.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HomeFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    return (HomeFragmentBinding)bind(component, view, R.layout.home_fragment);
  }
}
