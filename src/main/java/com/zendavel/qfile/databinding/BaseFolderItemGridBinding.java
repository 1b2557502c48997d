/*
 * Binds a grid folder item layout to typed references of its eight child views: the barrier, the
 * check, cover, extra status, folder and info images, the card and the title. Both inflate
 * overloads end in bind, which looks each view up by id under the root. It builds the binding only
 * when every view is present, and otherwise throws an exception naming the first absent id.
 * getRoot returns the root cast to the rectangle constraint layout type.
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

public final class BaseFolderItemGridBinding implements ViewBinding {
  /**
   * Private and returned only through getRoot; it is typed as the concrete layout class, so
   * callers need no cast.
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
  public final AppCompatImageView ivExtraStatus;

  @NonNull
  public final AppCompatImageView ivFolder;

  @NonNull
  public final AppCompatImageView ivInfo;

  @NonNull
  public final MaterialCardView mcFileGrid;

  @NonNull
  public final TextView tvTitle;

  private BaseFolderItemGridBinding(@NonNull QBU_RectangleConstraintLayout rootView,
      @NonNull Barrier barrierIcon, @NonNull AppCompatImageView ivCheck,
      @NonNull AppCompatImageView ivCoverImage, @NonNull AppCompatImageView ivExtraStatus,
      @NonNull AppCompatImageView ivFolder, @NonNull AppCompatImageView ivInfo,
      @NonNull MaterialCardView mcFileGrid, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.barrierIcon = barrierIcon;
    this.ivCheck = ivCheck;
    this.ivCoverImage = ivCoverImage;
    this.ivExtraStatus = ivExtraStatus;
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
  public static BaseFolderItemGridBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BaseFolderItemGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; the view is added by hand afterwards, so bind receives the
    // inflated root itself rather than the parent. Passing attachToParent as true requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.base_folder_item_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseFolderItemGridBinding bind(@NonNull View rootView) {
    // Looks up each required child; on the first missing one, reports its resource name.
    int id;
    // Each failed lookup breaks out of this labelled block with id still holding the view it
    // tried, and the code after the block uses that id. Only when all eight lookups succeed does
    // the return inside the block run.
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

      // The cast requires the layout's root to be a QBU_RectangleConstraintLayout; any other root
      // type raises a ClassCastException here.
      return new BaseFolderItemGridBinding((QBU_RectangleConstraintLayout) rootView, barrierIcon,
          ivCheck, ivCoverImage, ivExtraStatus, ivFolder, ivInfo, mcFileGrid, tvTitle);
    }
    // Turns the numeric id into its full resource name for the message; a missing title, for
    // example, is reported by the tv_title name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
