/*
 * Declares the binding for the share-link sort sheet: final fields expose the title, the three
 * sort-field labels and their three direction arrows, and four bindable values decide which arrows
 * show and how far they turn. Callers set the values through the abstract setters, which
 * ShareLinksSelectSortBindingImpl implements by storing the value and scheduling a rebind. The
 * getters read back the stored value, not the state of the views. Static inflate and bind
 * overloads create or attach the binding, and the ones without a component use the default
 * DataBindingComponent.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

/**
 * Data binding for R.layout.share_links_select_sort. A bottom sheet of share-link sort fields (name, size, expiry); the direction arrow shows on the field in use.
 */
public abstract class ShareLinksSelectSortBinding extends ViewDataBinding {
  /**
   * Arrow beside the expiry label; its visibility follows mShowLinksExpireIcon and its rotation
   * follows mIconRotation.
   */
  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView ivSortExpireDirection;

  /**
   * Arrow beside the name label, driven by mShowLinksNameIcon and mIconRotation.
   */
  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView ivSortNameDirection;

  /**
   * Arrow beside the size label, driven by mShowLinksSizeIcon and mIconRotation.
   */
  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView ivSortSizeDirection;

  @NonNull
  public final android.widget.TextView tvSortByExpire;

  @NonNull
  public final android.widget.TextView tvSortByName;

  @NonNull
  public final android.widget.TextView tvSortBySize;

  @NonNull
  public final android.widget.TextView tvTitle;

  /**
   * The three show flags are kept separately, and each one drives only its own arrow's visibility.
   */
  @Bindable
  protected boolean mShowLinksNameIcon;

  @Bindable
  protected boolean mShowLinksSizeIcon;

  @Bindable
  protected boolean mShowLinksExpireIcon;

  /**
   * Passed to setRotation, so it is read as degrees; the same value turns all three arrows, hidden
   * ones included, so one number sets the shared direction.
   */
  @Bindable
  protected int mIconRotation;

  protected ShareLinksSelectSortBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.appcompat.widget.AppCompatImageView ivSortExpireDirection, androidx.appcompat.widget.AppCompatImageView ivSortNameDirection, androidx.appcompat.widget.AppCompatImageView ivSortSizeDirection, android.widget.TextView tvSortByExpire, android.widget.TextView tvSortByName, android.widget.TextView tvSortBySize, android.widget.TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivSortExpireDirection = ivSortExpireDirection;
    this.ivSortNameDirection = ivSortNameDirection;
    this.ivSortSizeDirection = ivSortSizeDirection;
    this.tvSortByExpire = tvSortByExpire;
    this.tvSortByName = tvSortByName;
    this.tvSortBySize = tvSortBySize;
    this.tvTitle = tvTitle;
  }

  /**
   * The implementation stores the flag, marks it dirty and requests a rebind, so the view changes
   * on the next binding pass, not during this call.
   */
  public abstract void setShowLinksNameIcon(boolean showLinksNameIcon);

  public boolean getShowLinksNameIcon() {
    return mShowLinksNameIcon;
  }

  public abstract void setShowLinksSizeIcon(boolean showLinksSizeIcon);

  public boolean getShowLinksSizeIcon() {
    return mShowLinksSizeIcon;
  }

  public abstract void setShowLinksExpireIcon(boolean showLinksExpireIcon);

  public boolean getShowLinksExpireIcon() {
    return mShowLinksExpireIcon;
  }

  /**
   * Changing the rotation causes all three arrows to be rebound on the next pass.
   */
  public abstract void setIconRotation(int iconRotation);

  public int getIconRotation() {
    return mIconRotation;
  }

  @NonNull
  public static ShareLinksSelectSortBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses the default component; root and attachToRoot behave as in LayoutInflater.inflate.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ShareLinksSelectSortBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the root view is added to root; with false, root only supplies layout
    // parameters.
    return ViewDataBinding.<ShareLinksSelectSortBinding>inflateInternal(inflater, R.layout.share_links_select_sort, root, attachToRoot, component);
  }

  @NonNull
  public static ShareLinksSelectSortBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ShareLinksSelectSortBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent is given, so the root view has no container layout parameters and is not attached.
    return ViewDataBinding.<ShareLinksSelectSortBinding>inflateInternal(inflater, R.layout.share_links_select_sort, null, false, component);
  }

  @NonNull
  public static ShareLinksSelectSortBinding bind(@NonNull View view) {
    // view must already be the root of a share_links_select_sort layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ShareLinksSelectSortBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from share_links_select_sort.
    return (ShareLinksSelectSortBinding)bind(component, view, R.layout.share_links_select_sort);
  }
}
