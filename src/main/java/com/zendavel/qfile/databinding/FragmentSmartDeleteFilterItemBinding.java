/*
 * Inflates the fragment_smart_delete_filter_item layout, rooted in a ConstraintLayout, and binds
 * eight of its descendants to final fields: two RelativeLayouts, a LinearLayout, four ImageViews
 * and a TextView. Flow runs from inflate to bind to the private constructor. bind constructs the
 * object only once all eight lookups return a view, so a caller holding an instance can use every
 * field without null checks. A missing ID stops binding with a NullPointerException carrying that
 * ID's resource name.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendavel.qfile.R;

public final class FragmentSmartDeleteFilterItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout groupQbuBaseItemCheck;

  @NonNull
  public final LinearLayout primaryInfo;

  @NonNull
  public final RelativeLayout qbuBaseFileItemImgLayout;

  @NonNull
  public final ImageView qbuBaseItemCheck;

  @NonNull
  public final ImageView qbuBaseItemGraph;

  @NonNull
  public final ImageView qbuBaseItemInfo;

  @NonNull
  public final ImageView qbuBaseItemSubIcon;

  @NonNull
  public final TextView smartDeleteRemoteDir;

  /**
   * Reached only from bind, after every argument has been checked against null.
   */
  private FragmentSmartDeleteFilterItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout groupQbuBaseItemCheck, @NonNull LinearLayout primaryInfo,
      @NonNull RelativeLayout qbuBaseFileItemImgLayout, @NonNull ImageView qbuBaseItemCheck,
      @NonNull ImageView qbuBaseItemGraph, @NonNull ImageView qbuBaseItemInfo,
      @NonNull ImageView qbuBaseItemSubIcon, @NonNull TextView smartDeleteRemoteDir) {
    this.rootView = rootView;
    this.groupQbuBaseItemCheck = groupQbuBaseItemCheck;
    this.primaryInfo = primaryInfo;
    this.qbuBaseFileItemImgLayout = qbuBaseFileItemImgLayout;
    this.qbuBaseItemCheck = qbuBaseItemCheck;
    this.qbuBaseItemGraph = qbuBaseItemGraph;
    this.qbuBaseItemInfo = qbuBaseItemInfo;
    this.qbuBaseItemSubIcon = qbuBaseItemSubIcon;
    this.smartDeleteRemoteDir = smartDeleteRemoteDir;
  }

  /**
   * Covariant override returning the ConstraintLayout root, so the caller needs no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSmartDeleteFilterItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSmartDeleteFilterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false for attachToRoot makes inflate return the item's own root, while a supplied parent
    // contributes layout params. When attachToParent is true the root is added to parent below,
    // which needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_smart_delete_filter_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSmartDeleteFilterItemBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; stops at the first missing one and reports its ID.
    int id;
    // The label gives a single exit for every failed lookup: each break skips the constructor call
    // and continues at the resource-name lookup, with id set to the failing ID.
    missingId: {
      id = R.id.group_qbu_base_item_check;
      RelativeLayout groupQbuBaseItemCheck = ViewBindings.findChildViewById(rootView, id);
      if (groupQbuBaseItemCheck == null) {
        break missingId;
      }

      id = R.id.primary_info;
      LinearLayout primaryInfo = ViewBindings.findChildViewById(rootView, id);
      if (primaryInfo == null) {
        break missingId;
      }

      id = R.id.qbu_base_file_item_img_layout;
      RelativeLayout qbuBaseFileItemImgLayout = ViewBindings.findChildViewById(rootView, id);
      if (qbuBaseFileItemImgLayout == null) {
        break missingId;
      }

      // Checked after its group layout, group_qbu_base_item_check, so if both are absent the
      // group's ID is the one reported.
      id = R.id.qbu_base_item_check;
      ImageView qbuBaseItemCheck = ViewBindings.findChildViewById(rootView, id);
      if (qbuBaseItemCheck == null) {
        break missingId;
      }

      id = R.id.qbu_base_item_graph;
      ImageView qbuBaseItemGraph = ViewBindings.findChildViewById(rootView, id);
      if (qbuBaseItemGraph == null) {
        break missingId;
      }

      id = R.id.qbu_base_item_info;
      ImageView qbuBaseItemInfo = ViewBindings.findChildViewById(rootView, id);
      if (qbuBaseItemInfo == null) {
        break missingId;
      }

      id = R.id.qbu_base_item_sub_icon;
      ImageView qbuBaseItemSubIcon = ViewBindings.findChildViewById(rootView, id);
      if (qbuBaseItemSubIcon == null) {
        break missingId;
      }

      id = R.id.smart_delete_remote_dir;
      TextView smartDeleteRemoteDir = ViewBindings.findChildViewById(rootView, id);
      if (smartDeleteRemoteDir == null) {
        break missingId;
      }

      // The cast succeeds only for a ConstraintLayout root; any other root type throws
      // ClassCastException.
      return new FragmentSmartDeleteFilterItemBinding((ConstraintLayout) rootView,
          groupQbuBaseItemCheck, primaryInfo, qbuBaseFileItemImgLayout, qbuBaseItemCheck,
          qbuBaseItemGraph, qbuBaseItemInfo, qbuBaseItemSubIcon, smartDeleteRemoteDir);
    }
    // For example, a missing smart_delete_remote_dir, the eighth and last lookup, yields id =
    // R.id.smart_delete_remote_dir and a message ending in "id/smart_delete_remote_dir".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
