/*
 * Wraps base_main_bottom_tab_fragment, a ConstraintLayout root holding a BottomNavigationView with
 * id bottom_nav. inflate creates the tree without attaching, then calls bind. bind finds the
 * navigation bar or throws a NullPointerException naming the missing id.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zendavel.qfile.R;

public final class BaseMainBottomTabFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNav;

  private BaseMainBottomTabFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomNavigationView bottomNav) {
    this.rootView = rootView;
    this.bottomNav = bottomNav;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseMainBottomTabFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Attaching happens after inflation and only when asked. A null parent with attachToParent true
   * fails in addView.
   */
  @NonNull
  public static BaseMainBottomTabFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.base_main_bottom_tab_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseMainBottomTabFragmentBinding bind(@NonNull View rootView) {
    int id;
    // A missing bottom_nav breaks out of the block with id still set, so the error below names it.
    missingId: {
      id = R.id.bottom_nav;
      BottomNavigationView bottomNav = rootView.findViewById(id);
      if (bottomNav == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new BaseMainBottomTabFragmentBinding((ConstraintLayout) rootView, bottomNav);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
