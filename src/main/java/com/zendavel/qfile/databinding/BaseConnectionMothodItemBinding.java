/*
 * Holds the check icon and the two text views of the base_connection_mothod_item layout, along
 * with three bindable values (title, subtitle, checked) that drive them. The static inflate and
 * bind methods create or attach a binding for that layout. The setters are abstract;
 * BaseConnectionMothodItemBindingImpl supplies them, storing the value, marking it dirty and
 * scheduling a rebind that pushes it into the views. The getters return only the last stored value
 * and read no view state.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

public abstract class BaseConnectionMothodItemBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView ivCheck;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvTitle;

  /**
   * These backing fields are written by the subclass setters and read during its binding pass.
   * Each stays null until its setter runs.
   */
  @Bindable
  protected String mSubTitle;

  @Bindable
  protected String mTitle;

  @Bindable
  protected Boolean mChecked;

  protected BaseConnectionMothodItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView ivCheck, TextView tvSubTitle, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivCheck = ivCheck;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
  }

  public abstract void setSubTitle(@Nullable String SubTitle);

  @Nullable
  public String getSubTitle() {
    return mSubTitle;
  }

  public abstract void setTitle(@Nullable String Title);

  @Nullable
  public String getTitle() {
    return mTitle;
  }

  public abstract void setChecked(@Nullable Boolean Checked);

  @Nullable
  public Boolean getChecked() {
    return mChecked;
  }

  /**
   * Delegates to the component overload, passing the default binding component.
   */
  @NonNull
  public static BaseConnectionMothodItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BaseConnectionMothodItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<BaseConnectionMothodItemBinding>inflateInternal(inflater, R.layout.base_connection_mothod_item, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add getRoot() to a container
   * itself.
   */
  @NonNull
  public static BaseConnectionMothodItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BaseConnectionMothodItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<BaseConnectionMothodItemBinding>inflateInternal(inflater, R.layout.base_connection_mothod_item, null, false, component);
  }

  /**
   * Binds a view that is already inflated. It passes this layout's id so the binding built for the
   * view belongs to this layout, which is what lets the cast hold.
   */
  public static BaseConnectionMothodItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BaseConnectionMothodItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (BaseConnectionMothodItemBinding)bind(component, view, R.layout.base_connection_mothod_item);
  }
}
