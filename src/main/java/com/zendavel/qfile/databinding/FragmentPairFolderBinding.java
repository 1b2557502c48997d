/*
 * Holds direct references to the views of the folder-pair list screen layout, whose root is a
 * SwipeRefreshLayout. The inflate overloads inflate that layout and hand its root to bind. bind
 * looks up four children by id, takes the refresh layout from the root itself, and then looks up
 * one more child. A missing id stops bind and throws with that id's resource name.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zendavel.qfile.R;
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_FolderView;

public final class FragmentPairFolderBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final CardView addPairButton;

  @NonNull
  public final RelativeLayout emptyStateLayout;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final QBU_FolderView qbuFlgvRecyclerview;

  /**
   * The same object as rootView, since bind takes it from the root instead of looking it up.
   */
  @NonNull
  public final SwipeRefreshLayout refreshSwipeRefreshLayout;

  @NonNull
  public final FrameLayout viewFrameLayout;

  private FragmentPairFolderBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull CardView addPairButton, @NonNull RelativeLayout emptyStateLayout,
      @NonNull FloatingActionButton fab, @NonNull QBU_FolderView qbuFlgvRecyclerview,
      @NonNull SwipeRefreshLayout refreshSwipeRefreshLayout, @NonNull FrameLayout viewFrameLayout) {
    this.rootView = rootView;
    this.addPairButton = addPairButton;
    this.emptyStateLayout = emptyStateLayout;
    this.fab = fab;
    this.qbuFlgvRecyclerview = qbuFlgvRecyclerview;
    this.refreshSwipeRefreshLayout = refreshSwipeRefreshLayout;
    this.viewFrameLayout = viewFrameLayout;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPairFolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPairFolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout's root, which bind needs. Attaching
    // happens separately below.
    View root = inflater.inflate(R.layout.fragment_pair_folder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPairFolderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.add_pair_button;
      CardView addPairButton = ViewBindings.findChildViewById(rootView, id);
      if (addPairButton == null) {
        break missingId;
      }

      id = R.id.empty_state_layout;
      RelativeLayout emptyStateLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateLayout == null) {
        break missingId;
      }

      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.qbu_flgv_recyclerview;
      QBU_FolderView qbuFlgvRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (qbuFlgvRecyclerview == null) {
        break missingId;
      }

      // The root itself fills this field, so no lookup happens and no null check is needed. A root
      // that is not a SwipeRefreshLayout throws ClassCastException here, before viewFrameLayout is
      // searched.
      SwipeRefreshLayout refreshSwipeRefreshLayout = (SwipeRefreshLayout) rootView;

      id = R.id.viewFrameLayout;
      FrameLayout viewFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (viewFrameLayout == null) {
        break missingId;
      }

      // rootView is cast a second time and passed as both the root and refreshSwipeRefreshLayout.
      return new FragmentPairFolderBinding((SwipeRefreshLayout) rootView, addPairButton,
          emptyStateLayout, fab, qbuFlgvRecyclerview, refreshSwipeRefreshLayout, viewFrameLayout);
    }
    // Names whichever id was tried last. If only fab is missing, the message ends in ":id/fab".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
