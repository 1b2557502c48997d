/*
 * Gives typed access to base_test_layout: one TextView, tvTestTitle, and a bindable title string
 * held in mTittle. The inflate overloads without a component forward
 * DataBindingUtil.getDefaultComponent() to the deprecated ones, which call
 * ViewDataBinding.inflateInternal with this layout id; bind does the same for an existing view.
 * setTittle is abstract, while the getter reads mTittle directly.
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

public abstract class BaseTestLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvTestTitle;

  @Bindable
  protected String mTittle;

  protected BaseTestLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvTestTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvTestTitle = tvTestTitle;
  }

  public abstract void setTittle(@Nullable String Tittle);

  @Nullable
  public String getTittle() {
    return mTittle;
  }

  @NonNull
  public static BaseTestLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BaseTestLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<BaseTestLayoutBinding>inflateInternal(inflater, R.layout.base_test_layout, root, attachToRoot, component);
  }

  @NonNull
  public static BaseTestLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BaseTestLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent the root comes back unattached, so the caller must add it to a container.
    return ViewDataBinding.<BaseTestLayoutBinding>inflateInternal(inflater, R.layout.base_test_layout, null, false, component);
  }

  public static BaseTestLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BaseTestLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the binding found for base_test_layout, so the view must come from that layout.
    return (BaseTestLayoutBinding)bind(component, view, R.layout.base_test_layout);
  }
}
