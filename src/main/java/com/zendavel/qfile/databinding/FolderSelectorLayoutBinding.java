/*
 * Wraps the folder selector screen's view tree so callers get typed references to its twelve named
 * views without repeated lookups. Both inflate overloads load the folder_selector_layout resource
 * and hand its root to bind, which can also be called on a tree inflated elsewhere. bind resolves
 * every view before calling the private constructor. Each field is set once and points into the
 * tree returned by getRoot.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public final class FolderSelectorLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView CancelButton;

  @NonNull
  public final TextView ConfirmButton;

  @NonNull
  public final RelativeLayout NoSuchTypeFileNoticeLayout;

  @NonNull
  public final TextView NoSuchTypeofFileTextView;

  @NonNull
  public final TextView breadcrumb;

  @NonNull
  public final LinearLayout breadcrumbContainer;

  @NonNull
  public final ConstraintLayout breadcrumbLayout;

  @NonNull
  public final HorizontalScrollView breadcrumbScrollView;

  @NonNull
  public final ConstraintLayout btnLayout;

  @NonNull
  public final ImageView imageViewAddFolderButton;

  @NonNull
  public final QBU_FolderView qbuFlgvRecyclerview;

  @NonNull
  public final SwipeRefreshLayout refreshSwipeRefreshLayout;

  private FolderSelectorLayoutBinding(@NonNull RelativeLayout rootView, @NonNull TextView CancelButton,
      @NonNull TextView ConfirmButton, @NonNull RelativeLayout NoSuchTypeFileNoticeLayout,
      @NonNull TextView NoSuchTypeofFileTextView, @NonNull TextView breadcrumb,
      @NonNull LinearLayout breadcrumbContainer, @NonNull ConstraintLayout breadcrumbLayout,
      @NonNull HorizontalScrollView breadcrumbScrollView, @NonNull ConstraintLayout btnLayout,
      @NonNull ImageView imageViewAddFolderButton, @NonNull QBU_FolderView qbuFlgvRecyclerview,
      @NonNull SwipeRefreshLayout refreshSwipeRefreshLayout) {
    this.rootView = rootView;
    this.CancelButton = CancelButton;
    this.ConfirmButton = ConfirmButton;
    this.NoSuchTypeFileNoticeLayout = NoSuchTypeFileNoticeLayout;
    this.NoSuchTypeofFileTextView = NoSuchTypeofFileTextView;
    this.breadcrumb = breadcrumb;
    this.breadcrumbContainer = breadcrumbContainer;
    this.breadcrumbLayout = breadcrumbLayout;
    this.breadcrumbScrollView = breadcrumbScrollView;
    this.btnLayout = btnLayout;
    this.imageViewAddFolderButton = imageViewAddFolderButton;
    this.qbuFlgvRecyclerview = qbuFlgvRecyclerview;
    this.refreshSwipeRefreshLayout = refreshSwipeRefreshLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FolderSelectorLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout params in the root's XML are not applied and the view is attached
    // nowhere, so adding it is left to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FolderSelectorLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater returns the layout's own root instead of parent. A non-null
    // parent is still used to build the root's layout params.
    View root = inflater.inflate(R.layout.folder_selector_layout, parent, false);
    // Attaching here rather than in the inflater keeps root bound to the layout itself. Passing
    // attachToParent as true needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FolderSelectorLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its resource name.
    int id;
    // A failed lookup breaks out of this labelled block, skipping the return and landing on the
    // throw below while id still holds the id that was just looked up.
    missingId: {
      // Lookups run in field order, so only the first missing view is reported: if both
      // CancelButton and breadcrumb are absent, the message names CancelButton.
      id = R.id.CancelButton;
      TextView CancelButton = ViewBindings.findChildViewById(rootView, id);
      if (CancelButton == null) {
        break missingId;
      }

      id = R.id.ConfirmButton;
      TextView ConfirmButton = ViewBindings.findChildViewById(rootView, id);
      if (ConfirmButton == null) {
        break missingId;
      }

      id = R.id.NoSuchTypeFileNoticeLayout;
      RelativeLayout NoSuchTypeFileNoticeLayout = ViewBindings.findChildViewById(rootView, id);
      if (NoSuchTypeFileNoticeLayout == null) {
        break missingId;
      }

      id = R.id.NoSuchTypeofFileTextView;
      TextView NoSuchTypeofFileTextView = ViewBindings.findChildViewById(rootView, id);
      if (NoSuchTypeofFileTextView == null) {
        break missingId;
      }

      id = R.id.breadcrumb;
      TextView breadcrumb = ViewBindings.findChildViewById(rootView, id);
      if (breadcrumb == null) {
        break missingId;
      }

      id = R.id.breadcrumbContainer;
      LinearLayout breadcrumbContainer = ViewBindings.findChildViewById(rootView, id);
      if (breadcrumbContainer == null) {
        break missingId;
      }

      id = R.id.breadcrumb_layout;
      ConstraintLayout breadcrumbLayout = ViewBindings.findChildViewById(rootView, id);
      if (breadcrumbLayout == null) {
        break missingId;
      }

      id = R.id.breadcrumbScrollView;
      HorizontalScrollView breadcrumbScrollView = ViewBindings.findChildViewById(rootView, id);
      if (breadcrumbScrollView == null) {
        break missingId;
      }

      id = R.id.btn_layout;
      ConstraintLayout btnLayout = ViewBindings.findChildViewById(rootView, id);
      if (btnLayout == null) {
        break missingId;
      }

      id = R.id.imageView_AddFolderButton;
      ImageView imageViewAddFolderButton = ViewBindings.findChildViewById(rootView, id);
      if (imageViewAddFolderButton == null) {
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

      return new FolderSelectorLayoutBinding((RelativeLayout) rootView, CancelButton, ConfirmButton,
          NoSuchTypeFileNoticeLayout, NoSuchTypeofFileTextView, breadcrumb, breadcrumbContainer,
          breadcrumbLayout, breadcrumbScrollView, btnLayout, imageViewAddFolderButton,
          qbuFlgvRecyclerview, refreshSwipeRefreshLayout);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so a missing
    // btn_layout yields a name ending in id/btn_layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
