/*
 * Holds references to the nine views of the cloud-space sort sheet and declares no bindable
 * variables, so callers drive the arrows and rows through these fields directly. inflate and bind
 * pass the layout id to ViewDataBinding, which builds the concrete binding and hands the found
 * views to the constructor in a fixed order.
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
 * Data binding for R.layout.select_space_sort_dialog. A bottom sheet of cloud-space sort fields (name, region, usage, creation date), each with a direction arrow that the dialog sets.
 */
public abstract class SelectSpaceSortDialogBinding extends ViewDataBinding {
  /**
   * Four arrow images, one per sort field. With no bound variables, whoever holds the binding sets
   * their visibility and rotation.
   */
  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView ivSortCreateDateDirection;

  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView ivSortNameDirection;

  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView ivSortRegionDirection;

  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView ivSortUsageDirection;

  /**
   * Text rows for the four fields, plus the sheet title. This class registers no click listeners,
   * so the code holding the binding attaches them.
   */
  @NonNull
  public final android.widget.TextView tvSortByCreateDate;

  @NonNull
  public final android.widget.TextView tvSortByName;

  @NonNull
  public final android.widget.TextView tvSortByRegion;

  @NonNull
  public final android.widget.TextView tvSortByUsage;

  @NonNull
  public final android.widget.TextView tvTitle;

  /**
   * Views arrive already found. The argument order must match the subclass's cast order, or the
   * wrong view lands in a field.
   */
  protected SelectSpaceSortDialogBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.appcompat.widget.AppCompatImageView ivSortCreateDateDirection, androidx.appcompat.widget.AppCompatImageView ivSortNameDirection, androidx.appcompat.widget.AppCompatImageView ivSortRegionDirection, androidx.appcompat.widget.AppCompatImageView ivSortUsageDirection, android.widget.TextView tvSortByCreateDate, android.widget.TextView tvSortByName, android.widget.TextView tvSortByRegion, android.widget.TextView tvSortByUsage, android.widget.TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivSortCreateDateDirection = ivSortCreateDateDirection;
    this.ivSortNameDirection = ivSortNameDirection;
    this.ivSortRegionDirection = ivSortRegionDirection;
    this.ivSortUsageDirection = ivSortUsageDirection;
    this.tvSortByCreateDate = tvSortByCreateDate;
    this.tvSortByName = tvSortByName;
    this.tvSortByRegion = tvSortByRegion;
    this.tvSortByUsage = tvSortByUsage;
    this.tvTitle = tvTitle;
  }

  /**
   * Inflates with the default component. root may be null only when attachToRoot is false.
   */
  @NonNull
  public static SelectSpaceSortDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passes this layout's id so ViewDataBinding inflates it and returns the matching binding.
   */
  @NonNull
  @Deprecated
  public static SelectSpaceSortDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SelectSpaceSortDialogBinding>inflateInternal(inflater, R.layout.select_space_sort_dialog, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root element's layout params are not applied until the view is
   * attached.
   */
  @NonNull
  public static SelectSpaceSortDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SelectSpaceSortDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<SelectSpaceSortDialogBinding>inflateInternal(inflater, R.layout.select_space_sort_dialog, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from this layout.
   */
  @NonNull
  public static SelectSpaceSortDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Looks up the binding by layout id and casts the result to this type.
   */
  @NonNull
  @Deprecated
  public static SelectSpaceSortDialogBinding bind(@NonNull View view, @Nullable Object component) {
    return (SelectSpaceSortDialogBinding)bind(component, view, R.layout.select_space_sort_dialog);
  }
}
