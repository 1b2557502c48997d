/*
 * Inflates the fragment_smart_delete_filter layout, rooted in a CoordinatorLayout, and resolves
 * nine descendant views by ID into final fields. These include text, card, floating action button,
 * frame, swipe-refresh and QBU_FolderView widgets. Callers reach bind through either inflate
 * overload, or directly with an already inflated root. bind is the only code that calls the
 * private constructor, and it does so only after every lookup returns a view. A missing ID ends
 * binding with a NullPointerException that names it.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zendavel.qfile.R;
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_FolderView;

public final class FragmentSmartDeleteFilterBinding implements ViewBinding {
  /**
   * Private root reference, exposed as a CoordinatorLayout through getRoot.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView NoSuchTypeofFileTextView;

  @NonNull
  public final RelativeLayout emptyStateLayout;

  @NonNull
  public final CardView enableSmartDeleteBtn;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final ConstraintLayout mainElementLayout;

  @NonNull
  public final QBU_FolderView qbuFlgvRecyclerview;

  @NonNull
  public final SwipeRefreshLayout refreshSwipeRefreshLayout;

  @NonNull
  public final FrameLayout searchMask;

  @NonNull
  public final FrameLayout viewFrameLayout;

  /**
   * Stores each argument unchanged, so updates made through a field act on the same view object
   * shown in the inflated hierarchy.
   */
  private FragmentSmartDeleteFilterBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView NoSuchTypeofFileTextView, @NonNull RelativeLayout emptyStateLayout,
      @NonNull CardView enableSmartDeleteBtn, @NonNull FloatingActionButton fab,
      @NonNull ConstraintLayout mainElementLayout, @NonNull QBU_FolderView qbuFlgvRecyclerview,
      @NonNull SwipeRefreshLayout refreshSwipeRefreshLayout, @NonNull FrameLayout searchMask,
      @NonNull FrameLayout viewFrameLayout) {
    this.rootView = rootView;
    this.NoSuchTypeofFileTextView = NoSuchTypeofFileTextView;
    this.emptyStateLayout = emptyStateLayout;
    this.enableSmartDeleteBtn = enableSmartDeleteBtn;
    this.fab = fab;
    this.mainElementLayout = mainElementLayout;
    this.qbuFlgvRecyclerview = qbuFlgvRecyclerview;
    this.refreshSwipeRefreshLayout = refreshSwipeRefreshLayout;
    this.searchMask = searchMask;
    this.viewFrameLayout = viewFrameLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root's layout_* attributes are not applied until it is added
   * to a container.
   */
  @NonNull
  public static FragmentSmartDeleteFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSmartDeleteFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as this layout's root instead of the parent; attaching
    // is done separately below, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_smart_delete_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks nine IDs in a fixed order starting with NoSuchTypeofFileTextView, so when several are
   * absent only the earliest is reported.
   */
  @NonNull
  public static FragmentSmartDeleteFilterBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; stops at the first missing one and reports its ID.
    int id;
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

      id = R.id.enable_smart_delete_btn;
      CardView enableSmartDeleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (enableSmartDeleteBtn == null) {
        break missingId;
      }

      // Example: with fab missing, the three earlier lookups pass, id is set to R.id.fab, and the
      // break sends control to the exception with that ID.
      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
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

      id = R.id.search_mask;
      FrameLayout searchMask = ViewBindings.findChildViewById(rootView, id);
      if (searchMask == null) {
        break missingId;
      }

      id = R.id.viewFrameLayout;
      FrameLayout viewFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (viewFrameLayout == null) {
        break missingId;
      }

      // The CoordinatorLayout cast is the last check. A root of any other type fails here with
      // ClassCastException rather than the missing-view error.
      return new FragmentSmartDeleteFilterBinding((CoordinatorLayout) rootView,
          NoSuchTypeofFileTextView, emptyStateLayout, enableSmartDeleteBtn, fab, mainElementLayout,
          qbuFlgvRecyclerview, refreshSwipeRefreshLayout, searchMask, viewFrameLayout);
    }
    // Converts the numeric ID into its "package:id/name" resource name so the exception message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
