/*
 * Declares the data-binding base for the edit_device_value_input_item layout. It exposes the title
 * and subtitle TextViews and three @Bindable values: a nullable Boolean enable flag, a title
 * string and a value string. The setters are abstract, the getters return the stored fields, and
 * the static inflate and bind overloads resolve to ViewDataBinding with this layout id and, when
 * none is given, DataBindingUtil's default component.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

public abstract class EditDeviceValueInputItemBinding extends ViewDataBinding {
  public final TextView tvSubtitle;

  public final TextView tvTitle;

  @Bindable
  protected Boolean mIsEnable;

  @Bindable
  protected String mTitle;

  @Bindable
  protected String mValue;

  protected EditDeviceValueInputItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView tvSubtitle, TextView tvTitle) {
    super((Object) _bindingComponent, _root, _localFieldCount);
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  public abstract void setIsEnable(@Nullable Boolean isEnable);

  @Nullable
  public Boolean getIsEnable() {
    // Returns null until the field is assigned; getTitle and getValue behave the same way.
    return mIsEnable;
  }

  public abstract void setTitle(@Nullable String title);

  @Nullable
  public String getTitle() {
    return mTitle;
  }

  public abstract void setValue(@Nullable String value);

  @Nullable
  public String getValue() {
    return mValue;
  }

  @NonNull
  public static EditDeviceValueInputItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EditDeviceValueInputItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached, with no parent and attachToRoot false.
    return ViewDataBinding.<EditDeviceValueInputItemBinding>inflateInternal(inflater, R.layout.edit_device_value_input_item, null, false, component);
  }

  @NonNull
  public static EditDeviceValueInputItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EditDeviceValueInputItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passing a root with attachToRoot false gives the view the parent's layout parameters without
    // attaching it.
    return ViewDataBinding.<EditDeviceValueInputItemBinding>inflateInternal(inflater, R.layout.edit_device_value_input_item, root, attachToRoot, component);
  }

  public static EditDeviceValueInputItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EditDeviceValueInputItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from edit_device_value_input_item.
    return (EditDeviceValueInputItemBinding)bind(component, view, R.layout.edit_device_value_input_item);
  }
}
