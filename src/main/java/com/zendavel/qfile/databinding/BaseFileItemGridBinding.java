/*
 * Holds typed references to the grid-cell layout's root and its seven children. The root is of
 * type QBU_RectangleConstraintLayout, not a plain ConstraintLayout. The inflate overloads create
 * the layout and pass it to bind, which looks up each child by id in order. bind builds the
 * binding only when every lookup succeeds and otherwise throws with the name of the first id it
 * could not find.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.zendavel.qfile.R;
import com.lanmetro.base.ui.widget.view.QBU_RectangleConstraintLayout;

public final class BaseFileItemGridBinding implements ViewBinding {
  /**
   * getRoot returns this exact type, so callers can reach its own methods without casting.
   */
  @NonNull
  private final QBU_RectangleConstraintLayout rootView;

  @NonNull
  public final Barrier barrierIcon;

  @NonNull
  public final AppCompatImageView ivCheck;

  @NonNull
  public final AppCompatImageView ivCoverImage;

  @NonNull
  public final AppCompatImageView ivFolder;

  @NonNull
  public final AppCompatImageView ivInfo;

  @NonNull
  public final MaterialCardView mcFileGrid;

  @NonNull
  public final TextView tvTitle;

  private BaseFileItemGridBinding(@NonNull QBU_RectangleConstraintLayout rootView,
      @NonNull Barrier barrierIcon, @NonNull AppCompatImageView ivCheck,
      @NonNull AppCompatImageView ivCoverImage, @NonNull AppCompatImageView ivFolder,
      @NonNull AppCompatImageView ivInfo, @NonNull MaterialCardView mcFileGrid,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.barrierIcon = barrierIcon;
    this.ivCheck = ivCheck;
    this.ivCoverImage = ivCoverImage;
    this.ivFolder = ivFolder;
    this.ivInfo = ivInfo;
    this.mcFileGrid = mcFileGrid;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public QBU_RectangleConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseFileItemGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BaseFileItemGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that bind receives the cell root; adding to the parent happens
    // separately, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.base_file_item_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseFileItemGridBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after a break it holds the first id that was not found, and
    // the later views are not searched.
    missingId: {
      id = R.id.barrierIcon;
      Barrier barrierIcon = ViewBindings.findChildViewById(rootView, id);
      if (barrierIcon == null) {
        break missingId;
      }

      id = R.id.iv_check;
      AppCompatImageView ivCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivCheck == null) {
        break missingId;
      }

      id = R.id.iv_cover_image;
      AppCompatImageView ivCoverImage = ViewBindings.findChildViewById(rootView, id);
      if (ivCoverImage == null) {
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

      id = R.id.mc_file_grid;
      MaterialCardView mcFileGrid = ViewBindings.findChildViewById(rootView, id);
      if (mcFileGrid == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root cast requires the layout root to be that custom class; binding any other view as
      // root throws ClassCastException here.
      return new BaseFileItemGridBinding((QBU_RectangleConstraintLayout) rootView, barrierIcon,
          ivCheck, ivCoverImage, ivFolder, ivInfo, mcFileGrid, tvTitle);
    }
    // Turns the numeric id into its resource name so the exception says which child view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
