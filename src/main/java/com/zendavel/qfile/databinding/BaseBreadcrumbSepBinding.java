/*
 * Wraps the base_breadcrumb_sep layout, whose root is a single AppCompatImageView, so getRoot and
 * breadcrumbDot return the same instance. Both inflate overloads end in bind, which does the cast
 * and builds the wrapper.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.zendavel.qfile.R;

public final class BaseBreadcrumbSepBinding implements ViewBinding {
  @NonNull
  private final AppCompatImageView rootView;

  @NonNull
  public final AppCompatImageView breadcrumbDot;

  private BaseBreadcrumbSepBinding(@NonNull AppCompatImageView rootView,
      @NonNull AppCompatImageView breadcrumbDot) {
    this.rootView = rootView;
    this.breadcrumbDot = breadcrumbDot;
  }

  @Override
  @NonNull
  public AppCompatImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseBreadcrumbSepBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BaseBreadcrumbSepBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets LayoutInflater build layout params from parent while
    // still returning the layout root for bind.
    View root = inflater.inflate(R.layout.base_breadcrumb_sep, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseBreadcrumbSepBinding bind(@NonNull View rootView) {
    // The annotation is not enforced at run time, so this check gives a NullPointerException that
    // names the parameter before the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A view of any other type fails here with ClassCastException.
    AppCompatImageView breadcrumbDot = (AppCompatImageView) rootView;

    return new BaseBreadcrumbSepBinding((AppCompatImageView) rootView, breadcrumbDot);
  }
}
