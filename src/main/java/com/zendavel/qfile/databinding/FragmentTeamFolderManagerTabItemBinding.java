/*
 * Binds the views of the fragment_team_folder_manager_tab_item layout to typed fields. The inflate
 * overloads inflate that layout and pass its root to bind, and bind can also be called on a view
 * already inflated from it. bind looks up ten children by id in a fixed order and builds the
 * binding only when every one is found; otherwise it throws, naming the first id it could not
 * find. getRoot returns the top-level ConstraintLayout.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendavel.qfile.R;
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_FolderView;

public final class FragmentTeamFolderManagerTabItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The private constructor sets every public field below once, from a view that bind found by id,
   * so none of them is null while the binding exists.
   */
  @NonNull
  public final TextView NoSuchTypeofFileTextView;

  @NonNull
  public final LinearLayout changeSort;

  @NonNull
  public final LinearLayout emptyStateLayout;

  @NonNull
  public final Guideline emptyStateLeftBound;

  @NonNull
  public final Guideline emptyStateRightBound;

  @NonNull
  public final ConstraintLayout mainElementLayout;

  @NonNull
  public final QBU_FolderView qbuFlgvRecyclerview;

  @NonNull
  public final SwipeRefreshLayout refreshSwipeRefreshLayout;

  @NonNull
  public final ImageView viewSortDirection;

  @NonNull
  public final TextView viewSortType;

  /**
   * Private so that only bind creates instances, which keeps the guarantee that every view was
   * found before construction.
   */
  private FragmentTeamFolderManagerTabItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView NoSuchTypeofFileTextView, @NonNull LinearLayout changeSort,
      @NonNull LinearLayout emptyStateLayout, @NonNull Guideline emptyStateLeftBound,
      @NonNull Guideline emptyStateRightBound, @NonNull ConstraintLayout mainElementLayout,
      @NonNull QBU_FolderView qbuFlgvRecyclerview,
      @NonNull SwipeRefreshLayout refreshSwipeRefreshLayout, @NonNull ImageView viewSortDirection,
      @NonNull TextView viewSortType) {
    this.rootView = rootView;
    this.NoSuchTypeofFileTextView = NoSuchTypeofFileTextView;
    this.changeSort = changeSort;
    this.emptyStateLayout = emptyStateLayout;
    this.emptyStateLeftBound = emptyStateLeftBound;
    this.emptyStateRightBound = emptyStateRightBound;
    this.mainElementLayout = mainElementLayout;
    this.qbuFlgvRecyclerview = qbuFlgvRecyclerview;
    this.refreshSwipeRefreshLayout = refreshSwipeRefreshLayout;
    this.viewSortDirection = viewSortDirection;
    this.viewSortType = viewSortType;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTeamFolderManagerTabItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a parent and stays detached
    // until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTeamFolderManagerTabItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false even when attaching, because LayoutInflater would otherwise return the
    // parent instead of the new root, and bind needs the root; the parent still supplies layout
    // params.
    View root = inflater.inflate(R.layout.fragment_team_folder_manager_tab_item, parent, false);
    // When attachToParent is true the parent must be non-null, since it is dereferenced here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTeamFolderManagerTabItemBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break it still names the view that was not found.
    int id;
    // Any break leaves this labeled block and skips the constructor, falling through to the throw;
    // the only normal exit is the return at its end.
    missingId: {
      id = R.id.NoSuchTypeofFileTextView;
      // findChildViewById yields null when no child matches the id; the checks run in declaration
      // order, so only the first missing view is reported.
      TextView NoSuchTypeofFileTextView = ViewBindings.findChildViewById(rootView, id);
      if (NoSuchTypeofFileTextView == null) {
        break missingId;
      }

      id = R.id.change_sort;
      LinearLayout changeSort = ViewBindings.findChildViewById(rootView, id);
      if (changeSort == null) {
        break missingId;
      }

      id = R.id.empty_state_layout;
      LinearLayout emptyStateLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateLayout == null) {
        break missingId;
      }

      id = R.id.empty_state_left_bound;
      Guideline emptyStateLeftBound = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateLeftBound == null) {
        break missingId;
      }

      id = R.id.empty_state_right_bound;
      Guideline emptyStateRightBound = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateRightBound == null) {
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

      id = R.id.view_sort_direction;
      ImageView viewSortDirection = ViewBindings.findChildViewById(rootView, id);
      if (viewSortDirection == null) {
        break missingId;
      }

      id = R.id.view_sort_type;
      TextView viewSortType = ViewBindings.findChildViewById(rootView, id);
      if (viewSortType == null) {
        break missingId;
      }

      // The root is cast without a check, so bind must be given the layout's top-level
      // ConstraintLayout; any other view type throws ClassCastException.
      return new FragmentTeamFolderManagerTabItemBinding((ConstraintLayout) rootView,
          NoSuchTypeofFileTextView, changeSort, emptyStateLayout, emptyStateLeftBound,
          emptyStateRightBound, mainElementLayout, qbuFlgvRecyclerview, refreshSwipeRefreshLayout,
          viewSortDirection, viewSortType);
    }
    // For example, if change_sort were absent, id would still be R.id.change_sort here and the
    // message would end with that id's full resource name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
