/*
 * Holds the tab layout's two views and the last values given for showNotify and title. inflate
 * builds the layout, and bind wraps a view already built from it. Both use the default binding
 * component unless one is passed. The getters only read the stored fields back, so they return
 * null until a setter has run.
 */
package com.lanmetro.base.uiv2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanmetro.base.uiv2.R;

/**
 * Data binding for R.layout.qbu_tab_with_notify_dot: a tab title with a dot that marks news. A
 * subclass implements the setters.
 */
public abstract class QbuTabWithNotifyDotBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivNotifyDot;

  @NonNull
  public final TextView tvTitle;

  /**
   * Null until setShowNotify runs; the subclass treats null like false, so the dot stays gone.
   */
  @Bindable
  protected Boolean mShowNotify;

  @Bindable
  protected String mTitle;

  protected QbuTabWithNotifyDotBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivNotifyDot, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivNotifyDot = ivNotifyDot;
    this.tvTitle = tvTitle;
  }

  public abstract void setShowNotify(@Nullable Boolean showNotify);

  @Nullable
  public Boolean getShowNotify() {
    return mShowNotify;
  }

  public abstract void setTitle(@Nullable String title);

  @Nullable
  public String getTitle() {
    return mTitle;
  }

  @NonNull
  public static QbuTabWithNotifyDotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, the returned binding's root is not added to root; root only
    // supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static QbuTabWithNotifyDotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<QbuTabWithNotifyDotBinding>inflateInternal(inflater, R.layout.qbu_tab_with_notify_dot, root, attachToRoot, component);
  }

  public static QbuTabWithNotifyDotBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static QbuTabWithNotifyDotBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a qbu_tab_with_notify_dot inflation, because the lookup goes by
    // that layout id and the result is cast to this type.
    return (QbuTabWithNotifyDotBinding)bind(component, view, R.layout.qbu_tab_with_notify_dot);
  }
}
