/*
 * Binds the six views of the fragment_team_folder_modify_member layout to typed fields. inflate
 * creates the layout and forwards its root to bind. bind resolves each child by id in order and
 * builds the immutable binding only when all six exist; a missing child raises a
 * NullPointerException carrying that id's resource name. getRoot returns the top ConstraintLayout.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendavel.qfile.R;
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_FolderView;

public final class FragmentTeamFolderModifyMemberBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView NoSuchTypeofFileTextView;

  @NonNull
  public final RelativeLayout emptyStateLayout;

  @NonNull
  public final ConstraintLayout mainElementLayout;

  @NonNull
  public final QBU_FolderView qbuFlgvRecyclerview;

  @NonNull
  public final SwipeRefreshLayout refreshSwipeRefreshLayout;

  /**
   * textView2 is required like the others; bind throws if the layout has no view with this id.
   */
  @NonNull
  public final TextView textView2;

  /**
   * Reachable only from bind, after every argument has been checked for null.
   */
  private FragmentTeamFolderModifyMemberBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView NoSuchTypeofFileTextView, @NonNull RelativeLayout emptyStateLayout,
      @NonNull ConstraintLayout mainElementLayout, @NonNull QBU_FolderView qbuFlgvRecyclerview,
      @NonNull SwipeRefreshLayout refreshSwipeRefreshLayout, @NonNull TextView textView2) {
    this.rootView = rootView;
    this.NoSuchTypeofFileTextView = NoSuchTypeofFileTextView;
    this.emptyStateLayout = emptyStateLayout;
    this.mainElementLayout = mainElementLayout;
    this.qbuFlgvRecyclerview = qbuFlgvRecyclerview;
    this.refreshSwipeRefreshLayout = refreshSwipeRefreshLayout;
    this.textView2 = textView2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTeamFolderModifyMemberBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so nothing is added to any view group.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTeamFolderModifyMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false in the inflater call so the returned view is the layout root;
    // attaching, if asked for, is done by addView just after.
    View root = inflater.inflate(R.layout.fragment_team_folder_modify_member, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTeamFolderModifyMemberBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so when a break exits this block it identifies the
    // missing child, e.g. R.id.textView2 if only that view is absent.
    missingId: {
      id = R.id.NoSuchTypeofFileTextView;
      TextView NoSuchTypeofFileTextView = ViewBindings.findChildViewById(rootView, id);
      if (NoSuchTypeofFileTextView == null) {
        break missingId;
      }

      id = R.id.empty_state_layout;
      RelativeLayout emptyStateLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateLayout == null) {
        break missingId;
      }

      id = R.id.main_element_layout;
      ConstraintLayout mainElementLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainElementLayout == null) {
        break missingId;
      }

      id = R.id.qbu_flgv_recyclerview;
      QBU_FolderView qbuFlgvRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (qbuFlgvRecyclerview == null) {
        break missingId;
      }

      id = R.id.refresh_swipe_refresh_layout;
      SwipeRefreshLayout refreshSwipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshSwipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      // The unchecked cast requires rootView to be the layout's top ConstraintLayout.
      return new FragmentTeamFolderModifyMemberBinding((ConstraintLayout) rootView,
          NoSuchTypeofFileTextView, emptyStateLayout, mainElementLayout, qbuFlgvRecyclerview,
          refreshSwipeRefreshLayout, textView2);
    }
    // Reached only through a break; the message ends with the resource name of id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
