/*
 * View binding for the player activity layout, holding its constraint-layout root, app bar,
 * fragment container and toolbar. Both inflate overloads inflate the layout unattached and then
 * call bind. bind looks up each required child by id in a fixed order and throws on the first one
 * that is absent.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.zendavel.qfile.R;

public final class BaseNavPlayerActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout alToolbar;

  @NonNull
  public final FragmentContainerView navHostFragment;

  @NonNull
  public final Toolbar toolbar;

  private BaseNavPlayerActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout alToolbar, @NonNull FragmentContainerView navHostFragment,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.alToolbar = alToolbar;
    this.navHostFragment = navHostFragment;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseNavPlayerActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BaseNavPlayerActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached and then added to the parent by hand when
    // requested, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.base_nav_player_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseNavPlayerActivityBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so breaking out of this block leaves id holding
    // the first missing view's id. For example, if al_toolbar exists but nav_host_fragment does
    // not, id holds the nav host id and the toolbar lookup never runs.
    missingId: {
      id = R.id.al_toolbar;
      AppBarLayout alToolbar = ViewBindings.findChildViewById(rootView, id);
      if (alToolbar == null) {
        break missingId;
      }

      id = R.id.nav_host_fragment;
      FragmentContainerView navHostFragment = ViewBindings.findChildViewById(rootView, id);
      if (navHostFragment == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new BaseNavPlayerActivityBinding((ConstraintLayout) rootView, alToolbar,
          navHostFragment, toolbar);
    }
    // Turns the id into its resource name for the message and throws NullPointerException instead
    // of returning null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
