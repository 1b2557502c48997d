/*
 * Data-binding base for the advance_search_fragment layout. It exposes that layout's views as
 * final fields and holds an AdvSearchControl in the bindable mAdvSearch field. Its constructor
 * only stores views handed to it. Creation goes through the static inflate and bind overloads,
 * each routing into ViewDataBinding with this layout's resource ID and a binding component, the
 * default one unless a caller passes its own. setAdvSearch has no body in this abstract class.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.viewmodels.AdvSearchControl;

public abstract class AdvanceSearchFragmentBinding extends ViewDataBinding {
  @NonNull
  public final Button btnSearch;

  @NonNull
  public final ImageView ivSearchWithQsirchInfo;

  @NonNull
  public final ImageView ivSysRemind;

  @NonNull
  public final Guideline leftBorder;

  @NonNull
  public final SwitchCompat qsirchSwitch;

  @NonNull
  public final Guideline rightBorder;

  @NonNull
  public final ConstraintLayout saveGroup;

  @NonNull
  public final Barrier titleBarrier;

  @NonNull
  public final TextView tv1LineHeight;

  @NonNull
  public final TextView tvQsirchHint;

  @NonNull
  public final TextView tvQsirchStatus;

  @NonNull
  public final TextView tvSerchWithQsirchTitle;

  @NonNull
  public final TextView tvSizeChoice;

  @NonNull
  public final TextView tvTilde;

  @Bindable
  protected AdvSearchControl mAdvSearch;

  protected AdvanceSearchFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnSearch, ImageView ivSearchWithQsirchInfo, ImageView ivSysRemind, Guideline leftBorder,
      SwitchCompat qsirchSwitch, Guideline rightBorder, ConstraintLayout saveGroup,
      Barrier titleBarrier, TextView tv1LineHeight, TextView tvQsirchHint,
      TextView tvQsirchStatus, TextView tvSerchWithQsirchTitle, TextView tvSizeChoice,
      TextView tvTilde) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSearch = btnSearch;
    this.ivSearchWithQsirchInfo = ivSearchWithQsirchInfo;
    this.ivSysRemind = ivSysRemind;
    this.leftBorder = leftBorder;
    this.qsirchSwitch = qsirchSwitch;
    this.rightBorder = rightBorder;
    this.saveGroup = saveGroup;
    this.titleBarrier = titleBarrier;
    this.tv1LineHeight = tv1LineHeight;
    this.tvQsirchHint = tvQsirchHint;
    this.tvQsirchStatus = tvQsirchStatus;
    this.tvSerchWithQsirchTitle = tvSerchWithQsirchTitle;
    this.tvSizeChoice = tvSizeChoice;
    this.tvTilde = tvTilde;
  }

  /**
   * Abstract here, so what setting the control does to the views depends on the concrete binding
   * subclass.
   */
  public abstract void setAdvSearch(@Nullable AdvSearchControl advSearch);

  @Nullable
  public AdvSearchControl getAdvSearch() {
    return mAdvSearch;
  }

  @NonNull
  public static AdvanceSearchFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Substitutes DataBindingUtil.getDefaultComponent() for the component, so this behaves like
    // the deprecated four-argument overload called with the default.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AdvanceSearchFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot pass straight to inflateInternal with advance_search_fragment; for
    // example, a null root with attachToRoot false gives a detached tree.
    return ViewDataBinding.<AdvanceSearchFragmentBinding>inflateInternal(inflater, R.layout.advance_search_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static AdvanceSearchFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AdvanceSearchFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Equivalent to the four-argument path with a null root and attachToRoot false.
    return ViewDataBinding.<AdvanceSearchFragmentBinding>inflateInternal(inflater, R.layout.advance_search_fragment, null, false, component);
  }

  public static AdvanceSearchFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AdvanceSearchFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view that is already inflated; the cast fails with ClassCastException if the binding
    // produced for that view is not of this class.
    return (AdvanceSearchFragmentBinding)bind(component, view, R.layout.advance_search_fragment);
  }
}
