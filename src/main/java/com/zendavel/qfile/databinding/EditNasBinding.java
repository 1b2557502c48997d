/*
 * Wraps an edit_nas layout whose root is a ConstraintLayout and exposes only that root view.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zendavel.qfile.R;

public final class EditNasBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Instances come only from bind, which performs the null and type checks.
   */
  private EditNasBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditNasBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditNasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and added afterwards, so attachToParent set to true with a
    // null parent throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.edit_nas, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditNasBinding bind(@NonNull View rootView) {
    if (rootView == null)
      throw new NullPointerException("rootView");

    // A root that is not a ConstraintLayout fails this cast with a ClassCastException.
    return new EditNasBinding((ConstraintLayout) rootView);
  }
}
