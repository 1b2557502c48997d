/*
 * Declares the binding for the sleep-mode bottom sheet: sixteen view references, three nullable
 * Boolean hint flags with getters, and abstract setters that a subclass implements to store a flag
 * and schedule a rebind. The static inflate and bind overloads pass the default component when
 * none is given and all resolve to R.layout.enter_sleep_mode_bottom_sheet.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

public abstract class EnterSleepModeBottomSheetBinding extends ViewDataBinding {
  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnEnterSleepMode;

  @NonNull
  public final AppCompatImageView ivCheckHint1;

  @NonNull
  public final AppCompatImageView ivCheckHint2;

  @NonNull
  public final AppCompatImageView ivCheckHint3;

  @NonNull
  public final AppCompatImageView ivHintIcon1;

  @NonNull
  public final AppCompatImageView ivHintIcon2;

  @NonNull
  public final AppCompatImageView ivHintIcon3;

  /**
   * A Guideline draws nothing and only serves as a constraint anchor inside the ConstraintLayout.
   */
  @NonNull
  public final Guideline leftBorder;

  @NonNull
  public final Guideline rightBorder;

  @NonNull
  public final NestedScrollView svSleepModeDescription;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvSleepModeHint1;

  @NonNull
  public final TextView tvSleepModeHint2;

  @NonNull
  public final TextView tvSleepModeHint3;

  @NonNull
  public final TextView tvTitle;

  /**
   * Held as Boolean rather than boolean, so the flag can be null until a setter runs; the getter
   * returns it unchanged.
   */
  @Bindable
  protected Boolean mFulfillHint1;

  @Bindable
  protected Boolean mFulfillHint2;

  @Bindable
  protected Boolean mFulfillHint3;

  /**
   * Arguments arrive in a fixed order that the subclass constructor must follow, since several
   * share a type and a swap would compile yet wire the wrong view.
   */
  protected EnterSleepModeBottomSheetBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnCancel, Button btnEnterSleepMode,
      AppCompatImageView ivCheckHint1, AppCompatImageView ivCheckHint2,
      AppCompatImageView ivCheckHint3, AppCompatImageView ivHintIcon1,
      AppCompatImageView ivHintIcon2, AppCompatImageView ivHintIcon3, Guideline leftBorder,
      Guideline rightBorder, NestedScrollView svSleepModeDescription, TextView tvDescription,
      TextView tvSleepModeHint1, TextView tvSleepModeHint2, TextView tvSleepModeHint3,
      TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCancel = btnCancel;
    this.btnEnterSleepMode = btnEnterSleepMode;
    this.ivCheckHint1 = ivCheckHint1;
    this.ivCheckHint2 = ivCheckHint2;
    this.ivCheckHint3 = ivCheckHint3;
    this.ivHintIcon1 = ivHintIcon1;
    this.ivHintIcon2 = ivHintIcon2;
    this.ivHintIcon3 = ivHintIcon3;
    this.leftBorder = leftBorder;
    this.rightBorder = rightBorder;
    this.svSleepModeDescription = svSleepModeDescription;
    this.tvDescription = tvDescription;
    this.tvSleepModeHint1 = tvSleepModeHint1;
    this.tvSleepModeHint2 = tvSleepModeHint2;
    this.tvSleepModeHint3 = tvSleepModeHint3;
    this.tvTitle = tvTitle;
  }

  /**
   * Implementations store the flag, mark it dirty and request a rebind; the check icon changes on
   * the next binding pass, not inside this call.
   */
  public abstract void setFulfillHint1(@Nullable Boolean fulfillHint1);

  @Nullable
  public Boolean getFulfillHint1() {
    return mFulfillHint1;
  }

  public abstract void setFulfillHint2(@Nullable Boolean fulfillHint2);

  @Nullable
  public Boolean getFulfillHint2() {
    return mFulfillHint2;
  }

  public abstract void setFulfillHint3(@Nullable Boolean fulfillHint3);

  @Nullable
  public Boolean getFulfillHint3() {
    return mFulfillHint3;
  }

  @NonNull
  public static EnterSleepModeBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EnterSleepModeBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Creates the view hierarchy and its binding together; attachToRoot decides whether the new
    // view joins root.
    return ViewDataBinding.<EnterSleepModeBottomSheetBinding>inflateInternal(inflater, R.layout.enter_sleep_mode_bottom_sheet, root, attachToRoot, component);
  }

  @NonNull
  public static EnterSleepModeBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EnterSleepModeBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, leaving the caller to attach the root view.
    return ViewDataBinding.<EnterSleepModeBottomSheetBinding>inflateInternal(inflater, R.layout.enter_sleep_mode_bottom_sheet, null, false, component);
  }

  public static EnterSleepModeBottomSheetBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EnterSleepModeBottomSheetBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Wraps a view already inflated from this layout instead of inflating a new one.
    return (EnterSleepModeBottomSheetBinding)bind(component, view, R.layout.enter_sleep_mode_bottom_sheet);
  }
}
