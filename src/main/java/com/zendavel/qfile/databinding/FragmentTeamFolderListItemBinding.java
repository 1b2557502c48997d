/*
 * Gives typed access to the views of the fragment_team_folder_list_item layout, whose root is a
 * LinearLayout. Each inflate overload builds the view tree and hands its root to bind. bind looks
 * up eleven children by ID and also exposes the root itself a second time as layoutListviewItem.
 * Any missing child makes bind throw a NullPointerException naming that ID, so no binding is
 * created with an unset field. Instances come only from bind because the constructor is private.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendavel.qfile.R;

public final class FragmentTeamFolderListItemBinding implements ViewBinding {
  /**
   * Holds the same object as layoutListviewItem; bind casts the root to LinearLayout for both.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView actionButton;

  @NonNull
  public final LinearLayout actionButtonLayout;

  @NonNull
  public final LinearLayout layoutItemInfo;

  /**
   * Not looked up by ID: bind assigns the root view itself, so this field and getRoot return the
   * same LinearLayout.
   */
  @NonNull
  public final LinearLayout layoutListviewItem;

  @NonNull
  public final LinearLayout layoutMainInfo;

  @NonNull
  public final LinearLayout layoutSlaveInfo;

  @NonNull
  public final ImageView removeButton;

  @NonNull
  public final LinearLayout removeButtonLayout;

  @NonNull
  public final ImageView viewListImage;

  @NonNull
  public final TextView viewMainInfoTitle;

  @NonNull
  public final TextView viewSlaveInfoDescriptor;

  @NonNull
  public final TextView viewSlaveInfoStatus;

  /**
   * Private so that every argument comes from bind after its null check or cast.
   */
  private FragmentTeamFolderListItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView actionButton, @NonNull LinearLayout actionButtonLayout,
      @NonNull LinearLayout layoutItemInfo, @NonNull LinearLayout layoutListviewItem,
      @NonNull LinearLayout layoutMainInfo, @NonNull LinearLayout layoutSlaveInfo,
      @NonNull ImageView removeButton, @NonNull LinearLayout removeButtonLayout,
      @NonNull ImageView viewListImage, @NonNull TextView viewMainInfoTitle,
      @NonNull TextView viewSlaveInfoDescriptor, @NonNull TextView viewSlaveInfoStatus) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.actionButtonLayout = actionButtonLayout;
    this.layoutItemInfo = layoutItemInfo;
    this.layoutListviewItem = layoutListviewItem;
    this.layoutMainInfo = layoutMainInfo;
    this.layoutSlaveInfo = layoutSlaveInfo;
    this.removeButton = removeButton;
    this.removeButtonLayout = removeButtonLayout;
    this.viewListImage = viewListImage;
    this.viewMainInfoTitle = viewMainInfoTitle;
    this.viewSlaveInfoDescriptor = viewSlaveInfoDescriptor;
    this.viewSlaveInfoStatus = viewSlaveInfoStatus;
  }

  /**
   * Narrows the ViewBinding return type so callers get the LinearLayout without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTeamFolderListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root without container-derived layout parameters and attaches
    // nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTeamFolderListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root, which bind needs; parent only
    // shapes the root's layout parameters.
    View root = inflater.inflate(R.layout.fragment_team_folder_list_item, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Returns a binding only when all eleven ID lookups succeed and the root is a LinearLayout.
   */
  @NonNull
  public static FragmentTeamFolderListItemBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID first so a missing view can be reported by name.
    int id;
    // Any break leaves the block with id holding the ID that was not found, so the first missing
    // view in this order is named. For example, if action_button_layout is missing, action_button
    // is found, the second check breaks, and the message names action_button_layout.
    missingId: {
      id = R.id.action_button;
      ImageView actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.action_button_layout;
      LinearLayout actionButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionButtonLayout == null) {
        break missingId;
      }

      id = R.id.layout_item_info;
      LinearLayout layoutItemInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutItemInfo == null) {
        break missingId;
      }

      // This cast runs partway through the lookups, so a root that is not a LinearLayout throws
      // ClassCastException here, before the remaining IDs are checked.
      LinearLayout layoutListviewItem = (LinearLayout) rootView;

      id = R.id.layout_main_info;
      LinearLayout layoutMainInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutMainInfo == null) {
        break missingId;
      }

      id = R.id.layout_slave_info;
      LinearLayout layoutSlaveInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutSlaveInfo == null) {
        break missingId;
      }

      id = R.id.remove_button;
      ImageView removeButton = ViewBindings.findChildViewById(rootView, id);
      if (removeButton == null) {
        break missingId;
      }

      id = R.id.remove_button_layout;
      LinearLayout removeButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (removeButtonLayout == null) {
        break missingId;
      }

      id = R.id.view_list_image;
      ImageView viewListImage = ViewBindings.findChildViewById(rootView, id);
      if (viewListImage == null) {
        break missingId;
      }

      id = R.id.view_main_info_title;
      TextView viewMainInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewMainInfoTitle == null) {
        break missingId;
      }

      id = R.id.view_slave_info_descriptor;
      TextView viewSlaveInfoDescriptor = ViewBindings.findChildViewById(rootView, id);
      if (viewSlaveInfoDescriptor == null) {
        break missingId;
      }

      id = R.id.view_slave_info_status;
      TextView viewSlaveInfoStatus = ViewBindings.findChildViewById(rootView, id);
      if (viewSlaveInfoStatus == null) {
        break missingId;
      }

      // Reached only when all lookups succeed. rootView and layoutListviewItem are passed as the
      // same object.
      return new FragmentTeamFolderListItemBinding((LinearLayout) rootView, actionButton,
          actionButtonLayout, layoutItemInfo, layoutListviewItem, layoutMainInfo, layoutSlaveInfo,
          removeButton, removeButtonLayout, viewListImage, viewMainInfoTitle,
          viewSlaveInfoDescriptor, viewSlaveInfoStatus);
    }
    // getResourceName turns the failed ID into its full resource name; it throws
    // Resources.NotFoundException if the ID has no resource entry.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers receive this NullPointerException from bind or from either inflate overload.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
