/*
 * Wraps base_nav_toolbar_tab_activity and holds only its FrameLayout root; no child view is looked
 * up. inflate creates the tree, optionally adds it to the parent, then calls bind.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zendavel.qfile.R;

public final class BaseNavToolbarTabActivityBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private BaseNavToolbarTabActivityBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseNavToolbarTabActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent supplies layout parameters. It must be non-null when attachToParent is true, because
   * addView is then called on it.
   */
  @NonNull
  public static BaseNavToolbarTabActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.base_nav_toolbar_tab_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseNavToolbarTabActivityBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException for a root that is not a FrameLayout.
    return new BaseNavToolbarTabActivityBinding((FrameLayout) rootView);
  }
}
