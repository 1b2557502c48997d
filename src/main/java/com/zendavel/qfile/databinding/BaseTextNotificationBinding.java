/*
 * Declares the data-binding contract for the base_text_notification layout. It holds the dismiss
 * icon, notification icon, title and description views, plus six bindable values: icon and
 * background resource ints, a showDismiss Boolean, and the title and description CharSequences.
 * Setters are abstract and left to a subclass that stores each value and schedules a rebind; the
 * getters return the stored fields. The static inflate and bind methods create or attach an
 * instance, and the overloads without a component use DataBindingUtil's default component.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

public abstract class BaseTextNotificationBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView ivDismiss;

  @NonNull
  public final AppCompatImageView ivNotificationIcon;

  @NonNull
  public final AppCompatTextView tvDescription;

  @NonNull
  public final AppCompatTextView tvNotificationTitle;

  /**
   * Resource ids are plain ints, so they read 0 until set, while the Boolean and CharSequence
   * fields read null.
   */
  @Bindable
  protected int mIconResId;

  @Bindable
  protected Boolean mShowDismiss;

  @Bindable
  protected int mIconDismissResId;

  @Bindable
  protected int mBackgroundColorRes;

  @Bindable
  protected CharSequence mTitle;

  @Bindable
  protected CharSequence mDescription;

  /**
   * Receives the four views already located by the subclass. The local field count passes to
   * ViewDataBinding unchanged.
   */
  protected BaseTextNotificationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView ivDismiss, AppCompatImageView ivNotificationIcon,
      AppCompatTextView tvDescription, AppCompatTextView tvNotificationTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivDismiss = ivDismiss;
    this.ivNotificationIcon = ivNotificationIcon;
    this.tvDescription = tvDescription;
    this.tvNotificationTitle = tvNotificationTitle;
  }

  public abstract void setIconResId(@Nullable int iconResId);

  @Nullable
  public int getIconResId() {
    return mIconResId;
  }

  public abstract void setShowDismiss(@Nullable Boolean showDismiss);

  @Nullable
  public Boolean getShowDismiss() {
    return mShowDismiss;
  }

  public abstract void setIconDismissResId(@Nullable int iconDismissResId);

  @Nullable
  public int getIconDismissResId() {
    return mIconDismissResId;
  }

  public abstract void setBackgroundColorRes(@Nullable int backgroundColorRes);

  @Nullable
  public int getBackgroundColorRes() {
    return mBackgroundColorRes;
  }

  public abstract void setTitle(@Nullable CharSequence title);

  @Nullable
  public CharSequence getTitle() {
    return mTitle;
  }

  public abstract void setDescription(@Nullable CharSequence description);

  @Nullable
  public CharSequence getDescription() {
    return mDescription;
  }

  @NonNull
  public static BaseTextNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated view is added to root. With a null root it comes back
    // detached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BaseTextNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates base_text_notification and returns the binding mapped to that
    // layout, typed as this abstract class.
    return ViewDataBinding.<BaseTextNotificationBinding>inflateInternal(inflater, R.layout.base_text_notification, root, attachToRoot, component);
  }

  @NonNull
  public static BaseTextNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BaseTextNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<BaseTextNotificationBinding>inflateInternal(inflater, R.layout.base_text_notification, null, false, component);
  }

  public static BaseTextNotificationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BaseTextNotificationBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects a view inflated from base_text_notification, because the layout id tells the base
    // class which binding to build.
    return (BaseTextNotificationBinding)bind(component, view, R.layout.base_text_notification);
  }
}
