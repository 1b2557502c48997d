/*
 * Binds the seven views of the fragment_team_folder_modify_invent layout, including a
 * TextInputLayout and a TextInputEditText, to typed fields. The inflate overloads inflate that
 * layout and pass the root to bind, and bind can also be called on a view already inflated from
 * it. bind resolves each child by id and returns a binding only if all of them are present;
 * otherwise it throws with the name of the first id it could not find.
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

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zendavel.qfile.R;
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_FolderView;

public final class FragmentTeamFolderModifyInventBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * All public views are resolved in bind before construction, so none is null for the lifetime of
   * a binding.
   */
  @NonNull
  public final TextView NoSuchTypeofFileTextView;

  /**
   * Here the empty-state container is a RelativeLayout; the lookup in bind assigns to that type,
   * so a different view class under this id would throw ClassCastException there.
   */
  @NonNull
  public final RelativeLayout emptyStateLayout;

  @NonNull
  public final ConstraintLayout mainElementLayout;

  @NonNull
  public final QBU_FolderView qbuFlgvRecyclerview;

  @NonNull
  public final SwipeRefreshLayout refreshSwipeRefreshLayout;

  @NonNull
  public final TextInputEditText searchInputText;

  @NonNull
  public final TextInputLayout searchView;

  private FragmentTeamFolderModifyInventBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView NoSuchTypeofFileTextView, @NonNull RelativeLayout emptyStateLayout,
      @NonNull ConstraintLayout mainElementLayout, @NonNull QBU_FolderView qbuFlgvRecyclerview,
      @NonNull SwipeRefreshLayout refreshSwipeRefreshLayout,
      @NonNull TextInputEditText searchInputText, @NonNull TextInputLayout searchView) {
    this.rootView = rootView;
    this.NoSuchTypeofFileTextView = NoSuchTypeofFileTextView;
    this.emptyStateLayout = emptyStateLayout;
    this.mainElementLayout = mainElementLayout;
    this.qbuFlgvRecyclerview = qbuFlgvRecyclerview;
    this.refreshSwipeRefreshLayout = refreshSwipeRefreshLayout;
    this.searchInputText = searchInputText;
    this.searchView = searchView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTeamFolderModifyInventBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached; the caller must add getRoot() to a view hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTeamFolderModifyInventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and adding the view manually keeps the inflated root, not the parent, as the
    // value handed to bind, while the parent still supplies layout params.
    View root = inflater.inflate(R.layout.fragment_team_folder_modify_invent, parent, false);
    // attachToParent true needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTeamFolderModifyInventBinding bind(@NonNull View rootView) {
    int id;
    // The label lets any failed lookup jump past the return to the shared error path, with id
    // still holding the last id tried.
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

      id = R.id.search_input_text;
      TextInputEditText searchInputText = ViewBindings.findChildViewById(rootView, id);
      if (searchInputText == null) {
        break missingId;
      }

      id = R.id.search_view;
      TextInputLayout searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      // Casting rootView assumes bind was given the layout's top ConstraintLayout.
      return new FragmentTeamFolderModifyInventBinding((ConstraintLayout) rootView,
          NoSuchTypeofFileTextView, emptyStateLayout, mainElementLayout, qbuFlgvRecyclerview,
          refreshSwipeRefreshLayout, searchInputText, searchView);
    }
    // Turns the numeric id into its resource name, so for a missing search_view the exception
    // names search_view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
