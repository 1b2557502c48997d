/*
 * Declares the public side of the recent-activity card binding: final references to its eight
 * views, five bindable values read through getters, and abstract setters that a subclass
 * implements to push changes onto the views. Static factories inflate
 * R.layout.home_card_recent_activity or bind an existing view of it. Each overload without a
 * component argument passes DataBindingUtil.getDefaultComponent() to the overload that takes one.
 */
package com.zendavel.qfile.databinding;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.widget.recyclerview.RecentActivityView;

public abstract class HomeCardRecentActivityBinding extends ViewDataBinding {
  /**
   * Every view reference is assigned once in the constructor and is never reassigned.
   */
  @NonNull
  public final Barrier barrierTittle;

  @NonNull
  public final AppCompatImageView ivCardSetting;

  @NonNull
  public final AppCompatImageView ivNoContent;

  @NonNull
  public final RecentActivityView rvRecentActivity;

  @NonNull
  public final TextView tvCardTitle;

  @NonNull
  public final TextView tvRecentFileHintMain;

  @NonNull
  public final TextView tvRecentFileHintSub;

  @NonNull
  public final TextView tvShowAll;

  @Bindable
  protected Drawable mEmptyContentGraph;

  @Bindable
  protected Boolean mHasContent;

  @Bindable
  protected String mHint;

  @Bindable
  protected String mHintSub;

  @Bindable
  protected String mTitle;

  protected HomeCardRecentActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Barrier barrierTittle, AppCompatImageView ivCardSetting, AppCompatImageView ivNoContent,
      RecentActivityView rvRecentActivity, TextView tvCardTitle, TextView tvRecentFileHintMain,
      TextView tvRecentFileHintSub, TextView tvShowAll) {
    // _localFieldCount tells the base class how many observable fields to track.
    super(_bindingComponent, _root, _localFieldCount);
    this.barrierTittle = barrierTittle;
    this.ivCardSetting = ivCardSetting;
    this.ivNoContent = ivNoContent;
    this.rvRecentActivity = rvRecentActivity;
    this.tvCardTitle = tvCardTitle;
    this.tvRecentFileHintMain = tvRecentFileHintMain;
    this.tvRecentFileHintSub = tvRecentFileHintSub;
    this.tvShowAll = tvShowAll;
  }

  public String getTitle() {
    return mTitle;
  }

  public String getHint() {
    return mHint;
  }

  public String getHintSub() {
    return mHintSub;
  }

  public Drawable getEmptyContentGraph() {
    return mEmptyContentGraph;
  }

  /**
   * This may return null, and the binding treats null as false when it decides visibility.
   */
  public Boolean getHasContent() {
    return mHasContent;
  }

  /**
   * The setters are abstract so each implementation can mark its own dirty bit and request a
   * rebind after storing the value.
   */
  public abstract void setHintSub(@Nullable String hintSub);

  public abstract void setHasContent(@Nullable Boolean hasContent);

  public abstract void setTitle(@Nullable String title);

  public abstract void setEmptyContentGraph(@Nullable Drawable emptyContentGraph);

  public abstract void setHint(@Nullable String hint);

  @NonNull
  public static HomeCardRecentActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HomeCardRecentActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns its binding; attachToRoot decides whether
    // the new view is added to root.
    return ViewDataBinding.<HomeCardRecentActivityBinding>inflateInternal(inflater, R.layout.home_card_recent_activity, root, attachToRoot, component);
  }

  @NonNull
  public static HomeCardRecentActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HomeCardRecentActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and attachToRoot false, the layout is inflated detached, so its root layout
    // parameters are not resolved against any parent.
    return ViewDataBinding.<HomeCardRecentActivityBinding>inflateInternal(inflater, R.layout.home_card_recent_activity, null, false, component);
  }

  public static HomeCardRecentActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HomeCardRecentActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // This binds a view that is already inflated by looking it up under this layout's id, then
    // casts the result to this type.
    return (HomeCardRecentActivityBinding)bind(component, view, R.layout.home_card_recent_activity);
  }
}
