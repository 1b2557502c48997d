/*
 * Holds direct references to the views of base_toolbar: the CoordinatorLayout root, a FrameLayout
 * with id main_content and a Toolbar. inflate builds the layout and hands its root to bind, which
 * looks up each required view by id and throws a NullPointerException naming the first id not
 * found.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.zendavel.qfile.R;

public final class BaseToolbarBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout mainContent;

  @NonNull
  public final Toolbar toolbar;

  private BaseToolbarBinding(@NonNull CoordinatorLayout rootView, @NonNull FrameLayout mainContent,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.mainContent = mainContent;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BaseToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent without attaching so layout parameters come from it, then adds
    // the view itself; attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.base_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseToolbarBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the view being looked up, so a break leaves it naming the one that was
    // missing.
    missingId: {
      id = R.id.main_content;
      FrameLayout mainContent = rootView.findViewById(R.id.main_content);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(R.id.toolbar);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout, otherwise this cast throws ClassCastException.
      return new BaseToolbarBinding((CoordinatorLayout) rootView, mainContent, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
