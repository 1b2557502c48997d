/*
 * Declares the view handles and the bindable state for the sort-field sheet, and leaves the
 * setters abstract so a subclass decides how each change reaches the views. Callers get an
 * instance through inflate or bind, which pass the layout id to ViewDataBinding; the data-binding
 * library then picks the concrete class for that layout and gives the views it found to the
 * constructor. The getters read back the protected fields, so they report the last value set, not
 * what is on screen, until a pending rebind has run.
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
 * Data binding for R.layout.select_sort_condition_fragment. A bottom sheet of sort fields (name, modified time, size and, for Qsirch, relevance); the direction arrow shows on the field in use.
 */
public abstract class SelectSortConditionFragmentBinding extends ViewDataBinding {
  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView ivSortModifiedTimeDirection;

  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView ivSortNameDirection;

  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView ivSortRelevanceDirection;

  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView ivSortSizeDirection;

  @NonNull
  public final android.widget.TextView tvSortByModifiedTime;

  @NonNull
  public final android.widget.TextView tvSortByName;

  @NonNull
  public final android.widget.TextView tvSortByRelevance;

  @NonNull
  public final android.widget.TextView tvSortBySize;

  @NonNull
  public final android.widget.TextView tvTitle;

  /**
   * Says whether the relevance field applies; the subclass shows or hides the relevance text row
   * from this value.
   */
  @Bindable
  protected boolean mIsQsirch;

  /**
   * Each of the four flags drives the visibility of one arrow. Nothing here stops several being
   * true at once, so each arrow is shown or hidden on its own.
   */
  @Bindable
  protected boolean mShowNameIcon;

  @Bindable
  protected boolean mShowModifiedDateIcon;

  @Bindable
  protected boolean mShowFileSizeIcon;

  @Bindable
  protected boolean mShowRelevanceIcon;

  /**
   * Rotation in degrees, given to View.setRotation on each arrow that the subclass updates. For
   * example, 0 leaves the drawable as drawn and 180 flips it end to end.
   */
  @Bindable
  protected int mIconRotation;

  /**
   * Receives views that the library's lookup has already found, in the order the subclass casts
   * them. _localFieldCount is how many observable fields the binding can watch.
   */
  protected SelectSortConditionFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.appcompat.widget.AppCompatImageView ivSortModifiedTimeDirection, androidx.appcompat.widget.AppCompatImageView ivSortNameDirection, androidx.appcompat.widget.AppCompatImageView ivSortRelevanceDirection, androidx.appcompat.widget.AppCompatImageView ivSortSizeDirection, android.widget.TextView tvSortByModifiedTime, android.widget.TextView tvSortByName, android.widget.TextView tvSortByRelevance, android.widget.TextView tvSortBySize, android.widget.TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivSortModifiedTimeDirection = ivSortModifiedTimeDirection;
    this.ivSortNameDirection = ivSortNameDirection;
    this.ivSortRelevanceDirection = ivSortRelevanceDirection;
    this.ivSortSizeDirection = ivSortSizeDirection;
    this.tvSortByModifiedTime = tvSortByModifiedTime;
    this.tvSortByName = tvSortByName;
    this.tvSortByRelevance = tvSortByRelevance;
    this.tvSortBySize = tvSortBySize;
    this.tvTitle = tvTitle;
  }

  /**
   * Abstract so that storing the value and scheduling a rebind stay with the subclass. The
   * matching getter returns the new value at once, before the views change.
   */
  public abstract void setIsQsirch(boolean isQsirch);

  public boolean getIsQsirch() {
    return mIsQsirch;
  }

  public abstract void setShowNameIcon(boolean showNameIcon);

  public boolean getShowNameIcon() {
    return mShowNameIcon;
  }

  public abstract void setShowModifiedDateIcon(boolean showModifiedDateIcon);

  public boolean getShowModifiedDateIcon() {
    return mShowModifiedDateIcon;
  }

  public abstract void setShowFileSizeIcon(boolean showFileSizeIcon);

  public boolean getShowFileSizeIcon() {
    return mShowFileSizeIcon;
  }

  public abstract void setShowRelevanceIcon(boolean showRelevanceIcon);

  public boolean getShowRelevanceIcon() {
    return mShowRelevanceIcon;
  }

  public abstract void setIconRotation(int iconRotation);

  public int getIconRotation() {
    return mIconRotation;
  }

  /**
   * Inflates with the default binding component. With attachToRoot true the layout is added to
   * root, and root may be null only when attachToRoot is false.
   */
  @NonNull
  public static SelectSortConditionFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passes this layout's id so ViewDataBinding inflates it and returns the binding that matches
   * the layout. component is handed on for custom binding adapters.
   */
  @NonNull
  @Deprecated
  public static SelectSortConditionFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SelectSortConditionFragmentBinding>inflateInternal(inflater, R.layout.select_sort_condition_fragment, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root element's layout params are not applied until the view is
   * added somewhere.
   */
  @NonNull
  public static SelectSortConditionFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SelectSortConditionFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<SelectSortConditionFragmentBinding>inflateInternal(inflater, R.layout.select_sort_condition_fragment, null, false, component);
  }

  /**
   * Attaches a binding to a view that was already inflated from this layout, for callers that
   * inflate it themselves.
   */
  @NonNull
  public static SelectSortConditionFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Looks up the binding by layout id and casts it to this type.
   */
  @NonNull
  @Deprecated
  public static SelectSortConditionFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    return (SelectSortConditionFragmentBinding)bind(component, view, R.layout.select_sort_condition_fragment);
  }
}
