/*
 * Gives typed access to the views of the fragment_smart_delete_management layout, whose root is a
 * CoordinatorLayout. Both inflate overloads produce the view tree and pass its root to bind, which
 * resolves twenty required children by ID in a fixed order. It either returns a binding holding
 * all of them in final fields or throws a NullPointerException that names the first ID it could
 * not find. Because the constructor is private, bind is the only way an instance is created, so a
 * binding never has an unset view field.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zendavel.qfile.R;
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_FolderView;

public final class FragmentSmartDeleteManagementBinding implements ViewBinding {
  /**
   * bind casts the root view to CoordinatorLayout, so the layout's top element must be one;
   * getRoot returns it with that type.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Each public field comes from a lookup in bind that has already been checked against null, and
   * is assigned once in the constructor.
   */
  @NonNull
  public final TextView NoSuchTypeofFileTextView;

  @NonNull
  public final Barrier barrier5;

  @NonNull
  public final ImageView changeFilter;

  @NonNull
  public final LinearLayout changeSort;

  @NonNull
  public final ImageView emptyStateIcon;

  @NonNull
  public final RelativeLayout emptyStateLayout;

  @NonNull
  public final TextView enableBtnHintTextView;

  @NonNull
  public final CardView enableSmartDeleteBtn;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final AppCompatImageView ivCheck;

  @NonNull
  public final ConstraintLayout mainElementLayout;

  @NonNull
  public final QBU_FolderView qbuFlgvRecyclerview;

  @NonNull
  public final SwipeRefreshLayout refreshSwipeRefreshLayout;

  @NonNull
  public final FrameLayout searchMask;

  @NonNull
  public final TextView searchResultCount;

  @NonNull
  public final LinearLayout searchResultGroup;

  /**
   * Typed as plain View, so any kind of view carrying the view_bar_margin_end ID satisfies the
   * lookup.
   */
  @NonNull
  public final View viewBarMarginEnd;

  @NonNull
  public final FrameLayout viewFrameLayout;

  @NonNull
  public final ImageView viewSortDirection;

  @NonNull
  public final TextView viewSortType;

  /**
   * Private so that every argument arrives from bind after its null check; the argument order must
   * match the call at the end of bind.
   */
  private FragmentSmartDeleteManagementBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView NoSuchTypeofFileTextView, @NonNull Barrier barrier5,
      @NonNull ImageView changeFilter, @NonNull LinearLayout changeSort,
      @NonNull ImageView emptyStateIcon, @NonNull RelativeLayout emptyStateLayout,
      @NonNull TextView enableBtnHintTextView, @NonNull CardView enableSmartDeleteBtn,
      @NonNull FloatingActionButton fab, @NonNull AppCompatImageView ivCheck,
      @NonNull ConstraintLayout mainElementLayout, @NonNull QBU_FolderView qbuFlgvRecyclerview,
      @NonNull SwipeRefreshLayout refreshSwipeRefreshLayout, @NonNull FrameLayout searchMask,
      @NonNull TextView searchResultCount, @NonNull LinearLayout searchResultGroup,
      @NonNull View viewBarMarginEnd, @NonNull FrameLayout viewFrameLayout,
      @NonNull ImageView viewSortDirection, @NonNull TextView viewSortType) {
    this.rootView = rootView;
    this.NoSuchTypeofFileTextView = NoSuchTypeofFileTextView;
    this.barrier5 = barrier5;
    this.changeFilter = changeFilter;
    this.changeSort = changeSort;
    this.emptyStateIcon = emptyStateIcon;
    this.emptyStateLayout = emptyStateLayout;
    this.enableBtnHintTextView = enableBtnHintTextView;
    this.enableSmartDeleteBtn = enableSmartDeleteBtn;
    this.fab = fab;
    this.ivCheck = ivCheck;
    this.mainElementLayout = mainElementLayout;
    this.qbuFlgvRecyclerview = qbuFlgvRecyclerview;
    this.refreshSwipeRefreshLayout = refreshSwipeRefreshLayout;
    this.searchMask = searchMask;
    this.searchResultCount = searchResultCount;
    this.searchResultGroup = searchResultGroup;
    this.viewBarMarginEnd = viewBarMarginEnd;
    this.viewFrameLayout = viewFrameLayout;
    this.viewSortDirection = viewSortDirection;
    this.viewSortType = viewSortType;
  }

  /**
   * Narrows the ViewBinding return type so callers get the CoordinatorLayout without a cast.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSmartDeleteManagementBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's XML layout attributes have no container to build layout
    // parameters from, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSmartDeleteManagementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflated root as the return value, so bind is handed the layout's
    // own root; parent is used only for building layout parameters.
    View root = inflater.inflate(R.layout.fragment_smart_delete_management, parent, false);
    // attachToParent set to true requires a non-null parent, because addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Returns a binding only after all twenty lookups succeed; the first missing ID ends the search
   * and is reported by name.
   */
  @NonNull
  public static FragmentSmartDeleteManagementBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID first so a missing view can be reported by name.
    int id;
    // A break from any check leaves this block with id set to the ID that failed and skips the
    // return. For example, if change_sort is missing, NoSuchTypeofFileTextView, barrier5 and
    // change_filter are found, the fourth check breaks, and the message names change_sort.
    missingId: {
      id = R.id.NoSuchTypeofFileTextView;
      TextView NoSuchTypeofFileTextView = ViewBindings.findChildViewById(rootView, id);
      if (NoSuchTypeofFileTextView == null) {
        break missingId;
      }

      id = R.id.barrier5;
      // A ConstraintLayout Barrier is itself a View with an ID, so it is found and null-checked
      // like any other child.
      Barrier barrier5 = ViewBindings.findChildViewById(rootView, id);
      if (barrier5 == null) {
        break missingId;
      }

      id = R.id.change_filter;
      // findChildViewById is generic, so the assignment casts to the declared type; a view of
      // another class under this ID raises ClassCastException here instead of being reported as
      // missing.
      ImageView changeFilter = ViewBindings.findChildViewById(rootView, id);
      if (changeFilter == null) {
        break missingId;
      }

      id = R.id.change_sort;
      LinearLayout changeSort = ViewBindings.findChildViewById(rootView, id);
      if (changeSort == null) {
        break missingId;
      }

      id = R.id.empty_state_icon;
      ImageView emptyStateIcon = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateIcon == null) {
        break missingId;
      }

      id = R.id.empty_state_layout;
      RelativeLayout emptyStateLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateLayout == null) {
        break missingId;
      }

      id = R.id.enableBtnHintTextView;
      TextView enableBtnHintTextView = ViewBindings.findChildViewById(rootView, id);
      if (enableBtnHintTextView == null) {
        break missingId;
      }

      id = R.id.enable_smart_delete_btn;
      CardView enableSmartDeleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (enableSmartDeleteBtn == null) {
        break missingId;
      }

      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.iv_check;
      AppCompatImageView ivCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivCheck == null) {
        break missingId;
      }

      id = R.id.main_element_layout;
      ConstraintLayout mainElementLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainElementLayout == null) {
        break missingId;
      }

      id = R.id.qbu_flgv_recyclerview;
      // The lookup result is assigned directly to QBU_FolderView, so the view under
      // qbu_flgv_recyclerview must be of that class or a subclass.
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

      id = R.id.search_result_count;
      TextView searchResultCount = ViewBindings.findChildViewById(rootView, id);
      if (searchResultCount == null) {
        break missingId;
      }

      id = R.id.search_result_group;
      LinearLayout searchResultGroup = ViewBindings.findChildViewById(rootView, id);
      if (searchResultGroup == null) {
        break missingId;
      }

      id = R.id.view_bar_margin_end;
      View viewBarMarginEnd = ViewBindings.findChildViewById(rootView, id);
      if (viewBarMarginEnd == null) {
        break missingId;
      }

      id = R.id.viewFrameLayout;
      FrameLayout viewFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (viewFrameLayout == null) {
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

      // Reached only when every lookup has succeeded; the cast throws ClassCastException if the
      // root is not a CoordinatorLayout.
      return new FragmentSmartDeleteManagementBinding((CoordinatorLayout) rootView,
          NoSuchTypeofFileTextView, barrier5, changeFilter, changeSort, emptyStateIcon,
          emptyStateLayout, enableBtnHintTextView, enableSmartDeleteBtn, fab, ivCheck,
          mainElementLayout, qbuFlgvRecyclerview, refreshSwipeRefreshLayout, searchMask,
          searchResultCount, searchResultGroup, viewBarMarginEnd, viewFrameLayout, viewSortDirection,
          viewSortType);
    }
    // getResourceName converts the failed ID into its full resource name; it throws
    // Resources.NotFoundException for an ID with no resource entry.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers see this NullPointerException from bind or from either inflate overload.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
