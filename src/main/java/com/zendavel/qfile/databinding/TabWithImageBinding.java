/*
 * Declares the typed handle for the tab_with_image layout: an icon view, a text view and two
 * bindable values, a title and a notify flag. Callers get an instance from an inflate overload, or
 * from bind on a view already inflated, and then call setTitle and setShowNotify. The concrete
 * subclass stores each value and schedules the views to update. The getters only return the last
 * value set, and return null before any set.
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

public abstract class TabWithImageBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView ivTabIcon;

  @NonNull
  public final TextView text1;

  @Bindable
  protected String mTitle;

  @Bindable
  protected Boolean mShowNotify;

  /**
   * Receives the views that the subclass has already located; _localFieldCount is the number of
   * observed fields the subclass tracks.
   */
  protected TabWithImageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView ivTabIcon, TextView text1) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivTabIcon = ivTabIcon;
    this.text1 = text1;
  }

  /**
   * The subclass implements this by storing the value, marking it dirty and requesting a rebind,
   * so the view changes only when pending bindings run.
   */
  public abstract void setTitle(@Nullable String Title);

  @Nullable
  public String getTitle() {
    return mTitle;
  }

  public abstract void setShowNotify(@Nullable Boolean ShowNotify);

  @Nullable
  public Boolean getShowNotify() {
    return mShowNotify;
  }

  @NonNull
  public static TabWithImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TabWithImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<TabWithImageBinding>inflateInternal(inflater, R.layout.tab_with_image, root, attachToRoot, component);
  }

  @NonNull
  public static TabWithImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TabWithImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and never attaches, so the caller must add getRoot() to a container.
    return ViewDataBinding.<TabWithImageBinding>inflateInternal(inflater, R.layout.tab_with_image, null, false, component);
  }

  public static TabWithImageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TabWithImageBinding bind(@NonNull View view, @Nullable Object component) {
    return (TabWithImageBinding)bind(component, view, R.layout.tab_with_image);
  }
}
