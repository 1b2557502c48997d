/*
 * Wraps the base_breadcrumb_path layout, whose root is itself a TextView, so rootView and
 * tvBreadcrumbPath refer to the same object. inflate builds the view and hands it to bind, which
 * casts the root and builds the wrapper.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zendavel.qfile.R;

public final class BaseBreadcrumbPathBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvBreadcrumbPath;

  private BaseBreadcrumbPathBinding(@NonNull TextView rootView,
      @NonNull TextView tvBreadcrumbPath) {
    this.rootView = rootView;
    this.tvBreadcrumbPath = tvBreadcrumbPath;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseBreadcrumbPathBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BaseBreadcrumbPathBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the layout root rather than parent, which bind needs;
    // with attachToParent true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.base_breadcrumb_path, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseBreadcrumbPathBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the given view is not a TextView.
    TextView tvBreadcrumbPath = (TextView) rootView;

    return new BaseBreadcrumbPathBinding((TextView) rootView, tvBreadcrumbPath);
  }
}
