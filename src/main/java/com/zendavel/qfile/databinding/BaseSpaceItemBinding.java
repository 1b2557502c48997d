/*
 * View-binding holder for the storage space item layout. bind looks up each required child view by
 * id and fails with the id's resource name when one is absent; otherwise it builds an immutable
 * holder around the root ConstraintLayout. The inflate overloads inflate the layout and hand the
 * root to bind, so every path to an instance goes through the same lookups.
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

import com.zendavel.qfile.R;

public final class BaseSpaceItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Barrier barrierIcon;

  @NonNull
  public final ConstraintLayout clContent;

  @NonNull
  public final ConstraintLayout iconSpace;

  @NonNull
  public final AppCompatImageView ivCheck;

  @NonNull
  public final AppCompatImageView ivInfo;

  @NonNull
  public final AppCompatImageView ivMyqnapcloud;

  @NonNull
  public final Guideline rightBorder;

  @NonNull
  public final TextView tvSpaceName;

  @NonNull
  public final TextView tvSpaceRegion;

  @NonNull
  public final TextView tvSpaceSourceState;

  @NonNull
  public final TextView tvSpaceStorageSlash;

  @NonNull
  public final TextView tvSpaceTotalQuota;

  @NonNull
  public final TextView tvSpaceUsedQuota;

  @NonNull
  public final View vSelectedBackground;

  /**
   * Private, so instances come only from bind, which has already checked that every view argument
   * is non-null.
   */
  private BaseSpaceItemBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier barrierIcon,
      @NonNull ConstraintLayout clContent, @NonNull ConstraintLayout iconSpace,
      @NonNull AppCompatImageView ivCheck, @NonNull AppCompatImageView ivInfo,
      @NonNull AppCompatImageView ivMyqnapcloud, @NonNull Guideline rightBorder,
      @NonNull TextView tvSpaceName, @NonNull TextView tvSpaceRegion,
      @NonNull TextView tvSpaceSourceState, @NonNull TextView tvSpaceStorageSlash,
      @NonNull TextView tvSpaceTotalQuota, @NonNull TextView tvSpaceUsedQuota,
      @NonNull View vSelectedBackground) {
    this.rootView = rootView;
    this.barrierIcon = barrierIcon;
    this.clContent = clContent;
    this.iconSpace = iconSpace;
    this.ivCheck = ivCheck;
    this.ivInfo = ivInfo;
    this.ivMyqnapcloud = ivMyqnapcloud;
    this.rightBorder = rightBorder;
    this.tvSpaceName = tvSpaceName;
    this.tvSpaceRegion = tvSpaceRegion;
    this.tvSpaceSourceState = tvSpaceSourceState;
    this.tvSpaceStorageSlash = tvSpaceStorageSlash;
    this.tvSpaceTotalQuota = tvSpaceTotalQuota;
    this.tvSpaceUsedQuota = tvSpaceUsedQuota;
    this.vSelectedBackground = vSelectedBackground;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the root that bind cast to ConstraintLayout; a layout with a different root type
    // would fail there with a ClassCastException.
    return rootView;
  }

  @NonNull
  public static BaseSpaceItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is inflated detached and gets no parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BaseSpaceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the parent still supplies layout
    // parameters and the inflater returns the item root rather than the parent. The root is then
    // added by hand. With attachToParent true and a null parent, addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.base_space_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseSpaceItemBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, keeping its id for the error message.
    int id;
    missingId: {
      id = R.id.barrierIcon;
      // The lookups run in the listed order, so only the first absent view of the fourteen is
      // reported.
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

      id = R.id.iv_info;
      AppCompatImageView ivInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivInfo == null) {
        break missingId;
      }

      id = R.id.iv_myqnapcloud;
      AppCompatImageView ivMyqnapcloud = ViewBindings.findChildViewById(rootView, id);
      if (ivMyqnapcloud == null) {
        break missingId;
      }

      id = R.id.right_border;
      Guideline rightBorder = ViewBindings.findChildViewById(rootView, id);
      if (rightBorder == null) {
        break missingId;
      }

      id = R.id.tv_space_name;
      TextView tvSpaceName = ViewBindings.findChildViewById(rootView, id);
      if (tvSpaceName == null) {
        break missingId;
      }

      id = R.id.tv_space_region;
      TextView tvSpaceRegion = ViewBindings.findChildViewById(rootView, id);
      if (tvSpaceRegion == null) {
        break missingId;
      }

      id = R.id.tv_space_source_state;
      TextView tvSpaceSourceState = ViewBindings.findChildViewById(rootView, id);
      if (tvSpaceSourceState == null) {
        break missingId;
      }

      id = R.id.tv_space_storage_slash;
      TextView tvSpaceStorageSlash = ViewBindings.findChildViewById(rootView, id);
      if (tvSpaceStorageSlash == null) {
        break missingId;
      }

      id = R.id.tv_space_total_quota;
      TextView tvSpaceTotalQuota = ViewBindings.findChildViewById(rootView, id);
      if (tvSpaceTotalQuota == null) {
        break missingId;
      }

      id = R.id.tv_space_used_quota;
      TextView tvSpaceUsedQuota = ViewBindings.findChildViewById(rootView, id);
      if (tvSpaceUsedQuota == null) {
        break missingId;
      }

      id = R.id.v_selected_background;
      View vSelectedBackground = ViewBindings.findChildViewById(rootView, id);
      if (vSelectedBackground == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeeded; the root is cast to ConstraintLayout
      // only here.
      return new BaseSpaceItemBinding((ConstraintLayout) rootView, barrierIcon, clContent, iconSpace,
          ivCheck, ivInfo, ivMyqnapcloud, rightBorder, tvSpaceName, tvSpaceRegion,
          tvSpaceSourceState, tvSpaceStorageSlash, tvSpaceTotalQuota, tvSpaceUsedQuota,
          vSelectedBackground);
    }
    // getResourceName turns the numeric id into its full package:type/name form for the message.
    // It throws Resources.NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning a holder with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
