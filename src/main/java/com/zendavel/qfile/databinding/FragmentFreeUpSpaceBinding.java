/*
 * Declares the data-binding contract for the fragment_free_up_space layout: ten view references,
 * one of them an included loading-progress binding, plus five bindable variables for loading
 * state, button text, hint visibility, title and description. The getters return the stored
 * fields, while the setters are abstract so that a concrete subclass can store the value, mark it
 * dirty and schedule a rebind. Every inflate and bind overload funnels into ViewDataBinding's
 * inflateInternal or bind with this layout id, using the default binding component unless one is
 * passed explicitly.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zendavel.qfile.R;

public abstract class FragmentFreeUpSpaceBinding extends ViewDataBinding {
  @NonNull
  public final Button btnFreeUp;

  @NonNull
  public final BaseLoadingProgress2Binding includeLoading;

  @NonNull
  public final ImageView ivSysRemind;

  @NonNull
  public final AppCompatImageView ivTopIcon;

  @NonNull
  public final Guideline leftBorder;

  @NonNull
  public final Guideline rightBorder;

  @NonNull
  public final SwipeRefreshLayout srRoot;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final TextView tvTitle;

  /**
   * The variables are boxed, so any of them may be null; the implementation unboxes a null Boolean
   * as false when it evaluates bindings.
   */
  @Bindable
  protected Boolean mHideLoading;

  @Bindable
  protected CharSequence mButtonString;

  @Bindable
  protected Boolean mShowHint;

  @Bindable
  protected CharSequence mTitleString;

  @Bindable
  protected CharSequence mDescriptionString;

  /**
   * _localFieldCount sizes the table of observable fields the base class watches; the view
   * arguments arrive already resolved from the inflated hierarchy.
   */
  protected FragmentFreeUpSpaceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnFreeUp, BaseLoadingProgress2Binding includeLoading, ImageView ivSysRemind,
      AppCompatImageView ivTopIcon, Guideline leftBorder, Guideline rightBorder,
      SwipeRefreshLayout srRoot, TextView tvDescription, TextView tvHint, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnFreeUp = btnFreeUp;
    this.includeLoading = includeLoading;
    this.ivSysRemind = ivSysRemind;
    this.ivTopIcon = ivTopIcon;
    this.leftBorder = leftBorder;
    this.rightBorder = rightBorder;
    this.srRoot = srRoot;
    this.tvDescription = tvDescription;
    this.tvHint = tvHint;
    this.tvTitle = tvTitle;
  }

  /**
   * Change tracking is left to the implementation; a getter returns the new value right after its
   * setter because the implementation assigns the field before scheduling a rebind.
   */
  public abstract void setHideLoading(@Nullable Boolean HideLoading);

  @Nullable
  public Boolean getHideLoading() {
    return mHideLoading;
  }

  public abstract void setButtonString(@Nullable CharSequence ButtonString);

  @Nullable
  public CharSequence getButtonString() {
    return mButtonString;
  }

  public abstract void setShowHint(@Nullable Boolean ShowHint);

  @Nullable
  public Boolean getShowHint() {
    return mShowHint;
  }

  public abstract void setTitleString(@Nullable CharSequence TitleString);

  @Nullable
  public CharSequence getTitleString() {
    return mTitleString;
  }

  public abstract void setDescriptionString(@Nullable CharSequence DescriptionString);

  @Nullable
  public CharSequence getDescriptionString() {
    return mDescriptionString;
  }

  @NonNull
  public static FragmentFreeUpSpaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's current default component, so any binding adapters that need a
    // component resolve against it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFreeUpSpaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id is fixed here, so every overload yields this binding type for
    // fragment_free_up_space only.
    return ViewDataBinding.<FragmentFreeUpSpaceBinding>inflateInternal(inflater, R.layout.fragment_free_up_space, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentFreeUpSpaceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFreeUpSpaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, leaving the inflated hierarchy detached for the caller to
    // attach.
    return ViewDataBinding.<FragmentFreeUpSpaceBinding>inflateInternal(inflater, R.layout.fragment_free_up_space, null, false, component);
  }

  public static FragmentFreeUpSpaceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentFreeUpSpaceBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast succeeds only when the base bind resolves the view to this layout's binding class.
    return (FragmentFreeUpSpaceBinding)bind(component, view, R.layout.fragment_free_up_space);
  }
}
