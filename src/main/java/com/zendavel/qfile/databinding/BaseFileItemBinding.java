/*
 * Holds typed references to the twelve child views of the file-row layout along with its
 * ConstraintLayout root. The layout can be inflated, optionally added to a parent, or bound onto
 * an existing view. Either way, bind looks up each child by id in a fixed order and returns an
 * instance only when all of them are found. Otherwise it throws, naming the first missing id, so
 * callers never see a half-filled binding.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.zendavel.qfile.R;

public final class BaseFileItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Every public field is non-null once bind returns, since bind throws before constructing if any
   * lookup fails.
   */
  @NonNull
  public final Barrier barrierIcon;

  @NonNull
  public final ConstraintLayout clContent;

  @NonNull
  public final ConstraintLayout iconSpace;

  @NonNull
  public final AppCompatImageView ivCheck;

  @NonNull
  public final AppCompatImageView ivExtraStatus;

  @NonNull
  public final AppCompatImageView ivFolder;

  @NonNull
  public final AppCompatImageView ivInfo;

  @NonNull
  public final ShapeableImageView ivThumbnail;

  @NonNull
  public final Guideline rightBorder;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View vSelectedBackground;

  /**
   * Private, so instances come only from bind, which has already checked every view.
   */
  private BaseFileItemBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier barrierIcon,
      @NonNull ConstraintLayout clContent, @NonNull ConstraintLayout iconSpace,
      @NonNull AppCompatImageView ivCheck, @NonNull AppCompatImageView ivExtraStatus,
      @NonNull AppCompatImageView ivFolder, @NonNull AppCompatImageView ivInfo,
      @NonNull ShapeableImageView ivThumbnail, @NonNull Guideline rightBorder,
      @NonNull TextView tvSubtitle, @NonNull TextView tvTitle, @NonNull View vSelectedBackground) {
    this.rootView = rootView;
    this.barrierIcon = barrierIcon;
    this.clContent = clContent;
    this.iconSpace = iconSpace;
    this.ivCheck = ivCheck;
    this.ivExtraStatus = ivExtraStatus;
    this.ivFolder = ivFolder;
    this.ivInfo = ivInfo;
    this.ivThumbnail = ivThumbnail;
    this.rightBorder = rightBorder;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
    this.vSelectedBackground = vSelectedBackground;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseFileItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BaseFileItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so the returned view is the layout root; passing true
    // would hand back the parent instead, and bind would search the wrong tree.
    View root = inflater.inflate(R.layout.base_file_item, parent, false);
    if (attachToParent) {
      // The root is added to the parent only after inflation, so the parent's layout params were
      // already applied during inflate.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseFileItemBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path. Because id is
    // reassigned before each search, the id left behind is always the one that failed; for
    // example, a missing iv_info leaves R.id.iv_info in id, and the views after it are never
    // searched.
    missingId: {
      id = R.id.barrierIcon;
      Barrier barrierIcon = ViewBindings.findChildViewById(rootView, id);
      if (barrierIcon == null) {
        break missingId;
      }

      id = R.id.cl_content;
      ConstraintLayout clContent = ViewBindings.findChildViewById(rootView, id);
      if (clContent == null) {
        break missingId;
      }

      id = R.id.icon_space;
      ConstraintLayout iconSpace = ViewBindings.findChildViewById(rootView, id);
      if (iconSpace == null) {
        break missingId;
      }

      id = R.id.iv_check;
      AppCompatImageView ivCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivCheck == null) {
        break missingId;
      }

      id = R.id.iv_extra_status;
      AppCompatImageView ivExtraStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivExtraStatus == null) {
        break missingId;
      }

      id = R.id.iv_folder;
      AppCompatImageView ivFolder = ViewBindings.findChildViewById(rootView, id);
      if (ivFolder == null) {
        break missingId;
      }

      id = R.id.iv_info;
      AppCompatImageView ivInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivInfo == null) {
        break missingId;
      }

      id = R.id.iv_thumbnail;
      ShapeableImageView ivThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivThumbnail == null) {
        break missingId;
      }

      id = R.id.right_border;
      Guideline rightBorder = ViewBindings.findChildViewById(rootView, id);
      if (rightBorder == null) {
        break missingId;
      }

      id = R.id.tv_subtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.v_selected_background;
      View vSelectedBackground = ViewBindings.findChildViewById(rootView, id);
      if (vSelectedBackground == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so bind must get the root of this layout; any other
      // root type throws ClassCastException.
      return new BaseFileItemBinding((ConstraintLayout) rootView, barrierIcon, clContent, iconSpace,
          ivCheck, ivExtraStatus, ivFolder, ivInfo, ivThumbnail, rightBorder, tvSubtitle, tvTitle,
          vSelectedBackground);
    }
    // getResourceName gives the full resource name rather than the raw integer, which makes the
    // error message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
