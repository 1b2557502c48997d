/*
 * Wraps the base_drawer_activity layout, whose root is a DrawerLayout containing a NavigationView
 * with id nav_view. inflate builds the view tree and hands it to bind. bind looks up the
 * navigation view and throws a NullPointerException naming the id if it is absent.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.navigation.NavigationView;
import com.zendavel.qfile.R;

public final class BaseDrawerActivityBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  /**
   * This is the same object as rootView, since the root of this layout is the drawer itself.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final NavigationView navView;

  private BaseDrawerActivityBinding(@NonNull DrawerLayout rootView,
      @NonNull DrawerLayout drawerLayout, @NonNull NavigationView navView) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.navView = navView;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseDrawerActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against parent only to get layout parameters, then adds the view afterwards if asked.
   * In that case parent must be non-null, or addView throws.
   */
  @NonNull
  public static BaseDrawerActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.base_drawer_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseDrawerActivityBinding bind(@NonNull View rootView) {
    // This cast throws ClassCastException if the given view is not a DrawerLayout.
    DrawerLayout drawerLayout = (DrawerLayout) rootView;

    int id;
    // Breaking out of this block leaves id holding the lookup that failed. The code below turns
    // that id into a resource name for the error.
    missingId: {
      id = R.id.nav_view;
      NavigationView navView = rootView.findViewById(id);
      if (navView == null) {
        break missingId;
      }

      return new BaseDrawerActivityBinding((DrawerLayout) rootView, drawerLayout, navView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
