/*
 * Abstract data-binding holder for the single-line message item layout, exposing its two
 * guidelines and its text view. The static inflate and bind overloads create it through the
 * data-binding library using that layout's id, and a subclass supplies the binding logic.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

public abstract class BaseSingleLineMessageItemBinding extends ViewDataBinding {
  @NonNull
  public final Guideline leftBorder;

  @NonNull
  public final Guideline rightBorder;

  @NonNull
  public final TextView tvItemName;

  protected BaseSingleLineMessageItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Guideline leftBorder, Guideline rightBorder, TextView tvItemName) {
    // A concrete subclass passes its observed-field count and the views it found; the final fields
    // are set once here.
    super(_bindingComponent, _root, _localFieldCount);
    this.leftBorder = leftBorder;
    this.rightBorder = rightBorder;
    this.tvItemName = tvItemName;
  }

  @NonNull
  public static BaseSingleLineMessageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default DataBindingComponent; attachToRoot has the usual LayoutInflater
    // meaning.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static BaseSingleLineMessageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<BaseSingleLineMessageItemBinding>inflateInternal(inflater, R.layout.base_single_line_message_item, root, attachToRoot, component);
  }

  @NonNull
  public static BaseSingleLineMessageItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static BaseSingleLineMessageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so no parent layout parameters are applied to
    // the root.
    return ViewDataBinding.<BaseSingleLineMessageItemBinding>inflateInternal(inflater, R.layout.base_single_line_message_item, null, false, component);
  }

  public static BaseSingleLineMessageItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  public static BaseSingleLineMessageItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds an already inflated view of this layout. The cast relies on the library returning the
    // binding class registered for that layout id.
    return (BaseSingleLineMessageItemBinding)bind(component, view, R.layout.base_single_line_message_item);
  }
}
