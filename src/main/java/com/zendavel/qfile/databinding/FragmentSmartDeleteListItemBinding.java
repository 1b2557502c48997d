/*
 * Gives typed access to the views of the fragment_smart_delete_list_item layout: each inflate
 * overload builds the view tree and hands its root to bind, and bind looks up thirteen required
 * children by ID. If any child is absent, bind throws before a binding object exists. The result
 * keeps the ConstraintLayout root and those children in final fields, so callers reach each view
 * through a field instead of repeated ID lookups. The constructor is private, so every instance
 * comes out of bind, either called directly on an existing view or through inflate.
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

public final class FragmentSmartDeleteListItemBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; bind casts the root view to ConstraintLayout, so the layout's
   * top element must have that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Every public field is assigned once in the constructor from a lookup that bind has already
   * checked against null, so none is null on a constructed binding.
   */
  @NonNull
  public final RelativeLayout groupQbuBaseItemCheck;

  @NonNull
  public final LinearLayout primaryInfo;

  @NonNull
  public final RelativeLayout qbuBaseFileItemImgLayout;

  @NonNull
  public final ImageView qbuBaseItemCheck;

  @NonNull
  public final TextView qbuBaseItemFilename;

  @NonNull
  public final ImageView qbuBaseItemGraph;

  @NonNull
  public final ImageView qbuBaseItemInfo;

  @NonNull
  public final ImageView qbuBaseItemSubIcon;

  @NonNull
  public final TextView smartDeleteDeleteTime;

  @NonNull
  public final TextView smartDeleteFileModifyTime;

  @NonNull
  public final TextView smartDeleteFileSyncMethod;

  @NonNull
  public final TextView smartDeleteLocalDir;

  @NonNull
  public final TextView smartDeleteRemoteDir;

  /**
   * Private so that all arguments arrive from bind, which has checked each of them against null.
   */
  private FragmentSmartDeleteListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout groupQbuBaseItemCheck, @NonNull LinearLayout primaryInfo,
      @NonNull RelativeLayout qbuBaseFileItemImgLayout, @NonNull ImageView qbuBaseItemCheck,
      @NonNull TextView qbuBaseItemFilename, @NonNull ImageView qbuBaseItemGraph,
      @NonNull ImageView qbuBaseItemInfo, @NonNull ImageView qbuBaseItemSubIcon,
      @NonNull TextView smartDeleteDeleteTime, @NonNull TextView smartDeleteFileModifyTime,
      @NonNull TextView smartDeleteFileSyncMethod, @NonNull TextView smartDeleteLocalDir,
      @NonNull TextView smartDeleteRemoteDir) {
    this.rootView = rootView;
    this.groupQbuBaseItemCheck = groupQbuBaseItemCheck;
    this.primaryInfo = primaryInfo;
    this.qbuBaseFileItemImgLayout = qbuBaseFileItemImgLayout;
    this.qbuBaseItemCheck = qbuBaseItemCheck;
    this.qbuBaseItemFilename = qbuBaseItemFilename;
    this.qbuBaseItemGraph = qbuBaseItemGraph;
    this.qbuBaseItemInfo = qbuBaseItemInfo;
    this.qbuBaseItemSubIcon = qbuBaseItemSubIcon;
    this.smartDeleteDeleteTime = smartDeleteDeleteTime;
    this.smartDeleteFileModifyTime = smartDeleteFileModifyTime;
    this.smartDeleteFileSyncMethod = smartDeleteFileSyncMethod;
    this.smartDeleteLocalDir = smartDeleteLocalDir;
    this.smartDeleteRemoteDir = smartDeleteRemoteDir;
  }

  /**
   * Narrows the ViewBinding return type to ConstraintLayout so callers need no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSmartDeleteListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout parameters from a container, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSmartDeleteListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false and uses parent only to build the root's layout parameters.
    // Attaching is done separately so that bind receives the inflated root itself; inflating with
    // attach set to true would return the parent instead.
    View root = inflater.inflate(R.layout.fragment_smart_delete_list_item, parent, false);
    // A true attachToParent needs a non-null parent, because addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves every required child of rootView in a fixed order and returns a binding only when all
   * of them are found; otherwise it throws.
   */
  @NonNull
  public static FragmentSmartDeleteListItemBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID first so a missing view can be reported by name.
    int id;
    // The labeled block is the single failure exit. Any break skips the return and falls through
    // to the error path, with id still holding the ID that was not found, so the first missing
    // view in this order is the one reported. For example, if group_qbu_base_item_check is found
    // but primary_info is not, the block is left at the second check and the message names
    // primary_info.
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

      id = R.id.qbu_base_item_check;
      ImageView qbuBaseItemCheck = ViewBindings.findChildViewById(rootView, id);
      if (qbuBaseItemCheck == null) {
        break missingId;
      }

      id = R.id.qbu_base_item_filename;
      TextView qbuBaseItemFilename = ViewBindings.findChildViewById(rootView, id);
      if (qbuBaseItemFilename == null) {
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

      id = R.id.smart_delete_delete_time;
      TextView smartDeleteDeleteTime = ViewBindings.findChildViewById(rootView, id);
      if (smartDeleteDeleteTime == null) {
        break missingId;
      }

      id = R.id.smart_delete_file_modify_time;
      TextView smartDeleteFileModifyTime = ViewBindings.findChildViewById(rootView, id);
      if (smartDeleteFileModifyTime == null) {
        break missingId;
      }

      id = R.id.smart_delete_file_sync_method;
      TextView smartDeleteFileSyncMethod = ViewBindings.findChildViewById(rootView, id);
      if (smartDeleteFileSyncMethod == null) {
        break missingId;
      }

      id = R.id.smart_delete_local_dir;
      TextView smartDeleteLocalDir = ViewBindings.findChildViewById(rootView, id);
      if (smartDeleteLocalDir == null) {
        break missingId;
      }

      id = R.id.smart_delete_remote_dir;
      TextView smartDeleteRemoteDir = ViewBindings.findChildViewById(rootView, id);
      if (smartDeleteRemoteDir == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeed; the cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new FragmentSmartDeleteListItemBinding((ConstraintLayout) rootView,
          groupQbuBaseItemCheck, primaryInfo, qbuBaseFileItemImgLayout, qbuBaseItemCheck,
          qbuBaseItemFilename, qbuBaseItemGraph, qbuBaseItemInfo, qbuBaseItemSubIcon,
          smartDeleteDeleteTime, smartDeleteFileModifyTime, smartDeleteFileSyncMethod,
          smartDeleteLocalDir, smartDeleteRemoteDir);
    }
    // getResourceName turns the numeric ID into its full resource name for the message; it throws
    // Resources.NotFoundException if the ID has no resource entry.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers get this NullPointerException directly from bind or through either inflate overload.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
