/*
 * Gives typed access to the views of the main_menu_base_list_folder_item layout, whose root is a
 * ConstraintLayout. Every instance is built by bind, which looks each child up by id and stops at
 * the first one that is missing, throwing a NullPointerException that names it. inflate only
 * inflates the layout, optionally adds it to a parent, and then delegates to bind. The root view
 * also serves as qbuBaseFocusView, so those two fields refer to the same object.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendavel.qfile.R;

public final class MainMenuBaseListFolderItemBinding implements ViewBinding {
  /**
   * Kept private; callers reach it through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView dummyTextview;

  @NonNull
  public final Guideline glLeft;

  @NonNull
  public final Guideline glRight;

  @NonNull
  public final ImageView ivFileType;

  @NonNull
  public final LinearLayout qbuBaseFileItemDescriptionLayout;

  /**
   * The same object as rootView. bind casts the root into this field rather than searching for a
   * child.
   */
  @NonNull
  public final ConstraintLayout qbuBaseFocusView;

  @NonNull
  public final ImageView qbuBaseItemCheck;

  @NonNull
  public final ImageView qbuBaseItemInfo;

  @NonNull
  public final TextView qbuBaseItemTitle;

  @NonNull
  public final RelativeLayout rlItemAction;

  /**
   * Private, so bind is the only way to build one, and it constructs only after every child has
   * been found.
   */
  private MainMenuBaseListFolderItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView dummyTextview, @NonNull Guideline glLeft, @NonNull Guideline glRight,
      @NonNull ImageView ivFileType, @NonNull LinearLayout qbuBaseFileItemDescriptionLayout,
      @NonNull ConstraintLayout qbuBaseFocusView, @NonNull ImageView qbuBaseItemCheck,
      @NonNull ImageView qbuBaseItemInfo, @NonNull TextView qbuBaseItemTitle,
      @NonNull RelativeLayout rlItemAction) {
    this.rootView = rootView;
    this.dummyTextview = dummyTextview;
    this.glLeft = glLeft;
    this.glRight = glRight;
    this.ivFileType = ivFileType;
    this.qbuBaseFileItemDescriptionLayout = qbuBaseFileItemDescriptionLayout;
    this.qbuBaseFocusView = qbuBaseFocusView;
    this.qbuBaseItemCheck = qbuBaseItemCheck;
    this.qbuBaseItemInfo = qbuBaseItemInfo;
    this.qbuBaseItemTitle = qbuBaseItemTitle;
    this.rlItemAction = rlItemAction;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainMenuBaseListFolderItemBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with no attach, so the row gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainMenuBaseListFolderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and adds the view afterwards. The returned root is
    // therefore the inflated layout itself, not the parent that LayoutInflater returns when it
    // attaches.
    View root = inflater.inflate(R.layout.main_menu_base_list_folder_item, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainMenuBaseListFolderItemBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    // Breaking out of this labeled block skips the constructor and falls through to the error
    // path, with id still holding the lookup that failed.
    missingId: {
      id = R.id.dummy_textview;
      TextView dummyTextview = ViewBindings.findChildViewById(rootView, id);
      if (dummyTextview == null) {
        break missingId;
      }

      id = R.id.gl_left;
      Guideline glLeft = ViewBindings.findChildViewById(rootView, id);
      if (glLeft == null) {
        break missingId;
      }

      id = R.id.gl_right;
      Guideline glRight = ViewBindings.findChildViewById(rootView, id);
      if (glRight == null) {
        break missingId;
      }

      id = R.id.iv_file_type;
      ImageView ivFileType = ViewBindings.findChildViewById(rootView, id);
      if (ivFileType == null) {
        break missingId;
      }

      id = R.id.qbu_base_file_item_description_layout;
      LinearLayout qbuBaseFileItemDescriptionLayout = ViewBindings.findChildViewById(rootView, id);
      if (qbuBaseFileItemDescriptionLayout == null) {
        break missingId;
      }

      // No lookup here: the root is cast directly. A root that is not a ConstraintLayout throws
      // ClassCastException instead of the missing-view error.
      ConstraintLayout qbuBaseFocusView = (ConstraintLayout) rootView;

      id = R.id.qbu_base_item_check;
      ImageView qbuBaseItemCheck = ViewBindings.findChildViewById(rootView, id);
      if (qbuBaseItemCheck == null) {
        break missingId;
      }

      id = R.id.qbu_base_item_info;
      ImageView qbuBaseItemInfo = ViewBindings.findChildViewById(rootView, id);
      if (qbuBaseItemInfo == null) {
        break missingId;
      }

      id = R.id.qbu_base_item_title;
      TextView qbuBaseItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (qbuBaseItemTitle == null) {
        break missingId;
      }

      id = R.id.rl_item_action;
      RelativeLayout rlItemAction = ViewBindings.findChildViewById(rootView, id);
      if (rlItemAction == null) {
        break missingId;
      }

      // Reached only when all nine child lookups have succeeded.
      return new MainMenuBaseListFolderItemBinding((ConstraintLayout) rootView, dummyTextview,
          glLeft, glRight, ivFileType, qbuBaseFileItemDescriptionLayout, qbuBaseFocusView,
          qbuBaseItemCheck, qbuBaseItemInfo, qbuBaseItemTitle, rlItemAction);
    }
    // Turns the numeric id into its resource name, for example com.zendavel.qfile:id/gl_right, so
    // the exception message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
