/*
 * Inflates the fragment_qsync_background_task layout and resolves eleven of its descendant views
 * by ID into typed, final fields, so callers need no findViewById calls or casts. Both inflate
 * overloads end in bind, and bind is the only caller of the private constructor. As a result, an
 * instance exists only when every field refers to a real view. The root must be a ConstraintLayout
 * for the cast in bind to succeed.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendavel.qfile.R;
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_FolderView;

public final class FragmentQsyncBackgroundTaskBinding implements ViewBinding {
  /**
   * Root of the inflated hierarchy, kept private and handed out only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout emptyStateLayout;

  @NonNull
  public final TextView incompleteItems;

  @NonNull
  public final TextView incompleteItemsText;

  @NonNull
  public final ImageView ivTopbarInfo;

  @NonNull
  public final LinearLayout qbuBottomFileDetailLayout;

  @NonNull
  public final QBU_FolderView qbuFlgvRecyclerview;

  @NonNull
  public final SwipeRefreshLayout refreshSwipeRefreshLayout;

  @NonNull
  public final SwitchCompat switchCompatCompleted;

  @NonNull
  public final TextView textviewNoTasksContent;

  @NonNull
  public final TextView textviewNoTasksTitle;

  @NonNull
  public final LinearLayout transferStateLayout;

  /**
   * Private so that bind is the only path that builds an instance, and only after it has checked
   * every lookup. The arguments are stored as given, so each field refers to the live view inside
   * the hierarchy.
   */
  private FragmentQsyncBackgroundTaskBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout emptyStateLayout, @NonNull TextView incompleteItems,
      @NonNull TextView incompleteItemsText, @NonNull ImageView ivTopbarInfo,
      @NonNull LinearLayout qbuBottomFileDetailLayout, @NonNull QBU_FolderView qbuFlgvRecyclerview,
      @NonNull SwipeRefreshLayout refreshSwipeRefreshLayout,
      @NonNull SwitchCompat switchCompatCompleted, @NonNull TextView textviewNoTasksContent,
      @NonNull TextView textviewNoTasksTitle, @NonNull LinearLayout transferStateLayout) {
    this.rootView = rootView;
    this.emptyStateLayout = emptyStateLayout;
    this.incompleteItems = incompleteItems;
    this.incompleteItemsText = incompleteItemsText;
    this.ivTopbarInfo = ivTopbarInfo;
    this.qbuBottomFileDetailLayout = qbuBottomFileDetailLayout;
    this.qbuFlgvRecyclerview = qbuFlgvRecyclerview;
    this.refreshSwipeRefreshLayout = refreshSwipeRefreshLayout;
    this.switchCompatCompleted = switchCompatCompleted;
    this.textviewNoTasksContent = textviewNoTasksContent;
    this.textviewNoTasksTitle = textviewNoTasksTitle;
    this.transferStateLayout = transferStateLayout;
  }

  /**
   * Narrows the ViewBinding return type to ConstraintLayout, the type bind casts the root to, so
   * callers can use layout-specific methods without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, LayoutInflater has nothing to build layout params from, so the root's layout_*
   * attributes are not applied until the view is added to a container.
   */
  @NonNull
  public static FragmentQsyncBackgroundTaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQsyncBackgroundTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false for attachToRoot so inflate returns the layout's own root rather than the
    // parent. A non-null parent still supplies layout params, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.fragment_qsync_background_task, parent, false);
    // parent must be non-null when attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also accepts a root inflated elsewhere, as long as it holds every ID below. The checks run in
   * alphabetical ID order, which decides which ID is reported when several are missing.
   */
  @NonNull
  public static FragmentQsyncBackgroundTaskBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; stops at the first missing one and reports its ID.
    int id;
    // A break out of this labelled block skips the return and lands on the error path, with id
    // still holding the ID just looked up.
    missingId: {
      id = R.id.empty_state_layout;
      LinearLayout emptyStateLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateLayout == null) {
        break missingId;
      }

      id = R.id.incomplete_items;
      TextView incompleteItems = ViewBindings.findChildViewById(rootView, id);
      if (incompleteItems == null) {
        break missingId;
      }

      id = R.id.incomplete_items_text;
      TextView incompleteItemsText = ViewBindings.findChildViewById(rootView, id);
      if (incompleteItemsText == null) {
        break missingId;
      }

      id = R.id.iv_topbar_info;
      ImageView ivTopbarInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivTopbarInfo == null) {
        break missingId;
      }

      id = R.id.qbu_bottom_file_detail_layout;
      LinearLayout qbuBottomFileDetailLayout = ViewBindings.findChildViewById(rootView, id);
      if (qbuBottomFileDetailLayout == null) {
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

      id = R.id.switch_compat_completed;
      SwitchCompat switchCompatCompleted = ViewBindings.findChildViewById(rootView, id);
      if (switchCompatCompleted == null) {
        break missingId;
      }

      id = R.id.textview_no_tasks_content;
      TextView textviewNoTasksContent = ViewBindings.findChildViewById(rootView, id);
      if (textviewNoTasksContent == null) {
        break missingId;
      }

      id = R.id.textview_no_tasks_title;
      TextView textviewNoTasksTitle = ViewBindings.findChildViewById(rootView, id);
      if (textviewNoTasksTitle == null) {
        break missingId;
      }

      id = R.id.transfer_state_layout;
      LinearLayout transferStateLayout = ViewBindings.findChildViewById(rootView, id);
      if (transferStateLayout == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeed. The cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new FragmentQsyncBackgroundTaskBinding((ConstraintLayout) rootView, emptyStateLayout,
          incompleteItems, incompleteItemsText, ivTopbarInfo, qbuBottomFileDetailLayout,
          qbuFlgvRecyclerview, refreshSwipeRefreshLayout, switchCompatCompleted,
          textviewNoTasksContent, textviewNoTasksTitle, transferStateLayout);
    }
    // Example: if empty_state_layout is present but incomplete_items is not, the second break
    // leaves id = R.id.incomplete_items, and getResourceName turns it into a
    // "package:id/incomplete_items" string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
