/*
 * Base type for the home_card layout's data binding. It exposes the card's views as final fields
 * and holds five bindable values: an empty-state drawable, a content flag, two hint strings and a
 * title. The setters are abstract, so a concrete subclass stores each value and updates the views,
 * while the getters here only return what was last stored. The static inflate and bind methods
 * create or attach a binding for home_card, using DataBindingUtil's default component when none is
 * given.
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
import com.zendavel.qfile.ui.widget.filebrowser.FileBrowserRecyclerView;

public abstract class HomeCardBinding extends ViewDataBinding {
  @NonNull
  public final Barrier barrierTittle;

  @NonNull
  public final AppCompatImageView ivCardSetting;

  @NonNull
  public final AppCompatImageView ivNoContent;

  @NonNull
  public final FileBrowserRecyclerView rvDataList;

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

  /**
   * A Boolean object rather than a primitive, so it can be null as well as true or false.
   */
  @Bindable
  protected Boolean mHasContent;

  @Bindable
  protected String mHint;

  @Bindable
  protected String mHintSub;

  @Bindable
  protected String mTitle;

  /**
   * _localFieldCount is passed to ViewDataBinding and sets how many observable local fields the
   * subclass can register.
   */
  protected HomeCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Barrier barrierTittle, AppCompatImageView ivCardSetting, AppCompatImageView ivNoContent,
      FileBrowserRecyclerView rvDataList, TextView tvCardTitle, TextView tvRecentFileHintMain,
      TextView tvRecentFileHintSub, TextView tvShowAll) {
    super(_bindingComponent, _root, _localFieldCount);
    this.barrierTittle = barrierTittle;
    this.ivCardSetting = ivCardSetting;
    this.ivNoContent = ivNoContent;
    this.rvDataList = rvDataList;
    this.tvCardTitle = tvCardTitle;
    this.tvRecentFileHintMain = tvRecentFileHintMain;
    this.tvRecentFileHintSub = tvRecentFileHintSub;
    this.tvShowAll = tvShowAll;
  }

  public abstract void setEmptyContentGraph(@Nullable Drawable emptyContentGraph);

  @Nullable
  public Drawable getEmptyContentGraph() {
    return mEmptyContentGraph;
  }

  public abstract void setHasContent(@Nullable Boolean hasContent);

  @Nullable
  public Boolean getHasContent() {
    return mHasContent;
  }

  public abstract void setHint(@Nullable String hint);

  @Nullable
  public String getHint() {
    return mHint;
  }

  public abstract void setHintSub(@Nullable String hintSub);

  @Nullable
  public String getHintSub() {
    return mHintSub;
  }

  public abstract void setTitle(@Nullable String title);

  @Nullable
  public String getTitle() {
    return mTitle;
  }

  @NonNull
  public static HomeCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component; the overload that takes a component is deprecated.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static HomeCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.home_card and creates its binding; attachToRoot decides
    // whether the new view is added to root.
    return ViewDataBinding.<HomeCardBinding>inflateInternal(inflater, R.layout.home_card, root, attachToRoot, component);
  }

  @NonNull
  public static HomeCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static HomeCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attachment, so the root is inflated without any layout params derived from
    // a parent.
    return ViewDataBinding.<HomeCardBinding>inflateInternal(inflater, R.layout.home_card, null, false, component);
  }

  @NonNull
  public static HomeCardBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static HomeCardBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind is asked for the home_card binding of the view, and the result is cast
    // to this type.
    return (HomeCardBinding)bind(component, view, R.layout.home_card);
  }
}
