/*
 * Wraps an inflated list-item layout whose root is a ConstraintLayout and exposes its required
 * views as final fields. Both inflate methods end in bind, which looks up each descendant by
 * resource id in a fixed order. bind throws a NullPointerException naming the first id not found,
 * so an instance exists only when every lookup succeeds. The root is stored twice, as the private
 * root and as the public qbuBaseFocusView field, and both reference the same object. The
 * constructor takes the two average-speed views in the opposite order to their field declarations,
 * and bind's argument list follows the constructor's order.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendavel.qfile.R;

/**
 * The constructor is private, so bind is the only way to get an instance; the 19 public fields are
 * set once and are either the root itself or views inside it.
 */
public final class QsyncBackgroundTaskItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final ProgressBar progressBarTransfer;

  /**
   * The same object as rootView, not a child: bind assigns the root to it without a lookup, so any
   * change made through this field shows on the view getRoot() returns.
   */
  @NonNull
  public final ConstraintLayout qbuBaseFocusView;

  @NonNull
  public final ImageView qbuBaseItemCheck;

  @NonNull
  public final ImageView qbuBaseItemGraph;

  @NonNull
  public final RelativeLayout qbuBaseItemGraphLayout;

  @NonNull
  public final ImageView qbuBaseItemInfo;

  @NonNull
  public final RelativeLayout relativeLayout2;

  @NonNull
  public final TextView textViewAverageSpeed;

  @NonNull
  public final TextView textViewAverageSpeed1;

  @NonNull
  public final TextView textViewItemStartTime;

  @NonNull
  public final TextView textViewItemStatus;

  @NonNull
  public final TextView textViewMainInfo;

  @NonNull
  public final TextView textViewNASName;

  @NonNull
  public final TextView textViewSlash;

  @NonNull
  public final TextView textViewSlaveInfo;

  @NonNull
  public final TextView textViewTotalSize;

  @NonNull
  public final TextView textViewTransferSize;

  @NonNull
  public final LinearLayout transferInfoGroup;

  /**
   * Parameters 9 and 10 are textViewAverageSpeed1 then textViewAverageSpeed, the reverse of the
   * field order; both are TextView, so a caller that swaps them still compiles and crosses the two
   * fields.
   */
  private QsyncBackgroundTaskItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout linearLayout, @NonNull ProgressBar progressBarTransfer,
      @NonNull ConstraintLayout qbuBaseFocusView, @NonNull ImageView qbuBaseItemCheck,
      @NonNull ImageView qbuBaseItemGraph, @NonNull RelativeLayout qbuBaseItemGraphLayout,
      @NonNull ImageView qbuBaseItemInfo, @NonNull RelativeLayout relativeLayout2,
      @NonNull TextView textViewAverageSpeed1, @NonNull TextView textViewAverageSpeed,
      @NonNull TextView textViewItemStartTime, @NonNull TextView textViewItemStatus,
      @NonNull TextView textViewMainInfo, @NonNull TextView textViewNASName,
      @NonNull TextView textViewSlash, @NonNull TextView textViewSlaveInfo,
      @NonNull TextView textViewTotalSize, @NonNull TextView textViewTransferSize,
      @NonNull LinearLayout transferInfoGroup) {
    this.rootView = rootView;
    this.linearLayout = linearLayout;
    this.progressBarTransfer = progressBarTransfer;
    this.qbuBaseFocusView = qbuBaseFocusView;
    this.qbuBaseItemCheck = qbuBaseItemCheck;
    this.qbuBaseItemGraph = qbuBaseItemGraph;
    this.qbuBaseItemGraphLayout = qbuBaseItemGraphLayout;
    this.qbuBaseItemInfo = qbuBaseItemInfo;
    this.relativeLayout2 = relativeLayout2;
    // With the call in bind as written, field textViewAverageSpeed holds the view found under
    // R.id.textView_AverageSpeed, and field textViewAverageSpeed1 holds the one under
    // R.id.textView_AverageSpeed_.
    this.textViewAverageSpeed = textViewAverageSpeed;
    this.textViewAverageSpeed1 = textViewAverageSpeed1;
    this.textViewItemStartTime = textViewItemStartTime;
    this.textViewItemStatus = textViewItemStatus;
    this.textViewMainInfo = textViewMainInfo;
    this.textViewNASName = textViewNASName;
    this.textViewSlash = textViewSlash;
    this.textViewSlaveInfo = textViewSlaveInfo;
    this.textViewTotalSize = textViewTotalSize;
    this.textViewTransferSize = textViewTransferSize;
    this.transferInfoGroup = transferInfoGroup;
  }

  /**
   * Returns the ConstraintLayout root, the same reference that qbuBaseFocusView holds.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No parent and no attachment: the root gets no parent-derived layout parameters, and the caller
   * must add getRoot() to a hierarchy itself.
   */
  @NonNull
  public static QsyncBackgroundTaskItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QsyncBackgroundTaskItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so that inflate returns the item root, not the parent, which bind needs; a
    // non-null parent still supplies layout parameters.
    View root = inflater.inflate(R.layout.qsync_background_task_item, parent, false);
    // With attachToParent true, parent must be non-null, or addView throws a NullPointerException
    // before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QsyncBackgroundTaskItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each id is written before its lookup, so after a break out of this block id names the
    // missing view; when several are missing, the first in this order is reported.
    missingId: {
      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.progressBar_Transfer;
      ProgressBar progressBarTransfer = ViewBindings.findChildViewById(rootView, id);
      if (progressBarTransfer == null) {
        break missingId;
      }

      // The root is taken as qbuBaseFocusView by a cast rather than a lookup, because the helper
      // searches only the root's descendants and would not match the root's own id. A root that is
      // not a ConstraintLayout throws ClassCastException here, once the two lookups above have
      // passed.
      ConstraintLayout qbuBaseFocusView = (ConstraintLayout) rootView;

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

      id = R.id.qbu_base_item_graph_layout;
      RelativeLayout qbuBaseItemGraphLayout = ViewBindings.findChildViewById(rootView, id);
      if (qbuBaseItemGraphLayout == null) {
        break missingId;
      }

      id = R.id.qbu_base_item_info;
      ImageView qbuBaseItemInfo = ViewBindings.findChildViewById(rootView, id);
      if (qbuBaseItemInfo == null) {
        break missingId;
      }

      id = R.id.relativeLayout2;
      RelativeLayout relativeLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout2 == null) {
        break missingId;
      }

      // The two average-speed ids are looked up and checked separately, so a layout holding only
      // one of them fails with the other's name. The trailing-underscore id comes first, so it is
      // the one reported when both are missing.
      id = R.id.textView_AverageSpeed_;
      TextView textViewAverageSpeed1 = ViewBindings.findChildViewById(rootView, id);
      if (textViewAverageSpeed1 == null) {
        break missingId;
      }

      id = R.id.textView_AverageSpeed;
      TextView textViewAverageSpeed = ViewBindings.findChildViewById(rootView, id);
      if (textViewAverageSpeed == null) {
        break missingId;
      }

      id = R.id.textView_ItemStartTime;
      TextView textViewItemStartTime = ViewBindings.findChildViewById(rootView, id);
      if (textViewItemStartTime == null) {
        break missingId;
      }

      id = R.id.textView_ItemStatus;
      TextView textViewItemStatus = ViewBindings.findChildViewById(rootView, id);
      if (textViewItemStatus == null) {
        break missingId;
      }

      id = R.id.textView_MainInfo;
      TextView textViewMainInfo = ViewBindings.findChildViewById(rootView, id);
      if (textViewMainInfo == null) {
        break missingId;
      }

      id = R.id.textView_NASName;
      TextView textViewNASName = ViewBindings.findChildViewById(rootView, id);
      if (textViewNASName == null) {
        break missingId;
      }

      id = R.id.textView_Slash;
      TextView textViewSlash = ViewBindings.findChildViewById(rootView, id);
      if (textViewSlash == null) {
        break missingId;
      }

      id = R.id.textView_SlaveInfo;
      TextView textViewSlaveInfo = ViewBindings.findChildViewById(rootView, id);
      if (textViewSlaveInfo == null) {
        break missingId;
      }

      id = R.id.textView_TotalSize;
      TextView textViewTotalSize = ViewBindings.findChildViewById(rootView, id);
      if (textViewTotalSize == null) {
        break missingId;
      }

      id = R.id.textView_TransferSize;
      TextView textViewTransferSize = ViewBindings.findChildViewById(rootView, id);
      if (textViewTransferSize == null) {
        break missingId;
      }

      id = R.id.transfer_info_group;
      LinearLayout transferInfoGroup = ViewBindings.findChildViewById(rootView, id);
      if (transferInfoGroup == null) {
        break missingId;
      }

      // The root is cast again for the private field; once the cast to qbuBaseFocusView has
      // succeeded, this one cannot fail. The argument order must match the constructor, including
      // the reversed average-speed pair.
      return new QsyncBackgroundTaskItemBinding((ConstraintLayout) rootView, linearLayout,
          progressBarTransfer, qbuBaseFocusView, qbuBaseItemCheck, qbuBaseItemGraph,
          qbuBaseItemGraphLayout, qbuBaseItemInfo, relativeLayout2, textViewAverageSpeed1,
          textViewAverageSpeed, textViewItemStartTime, textViewItemStatus, textViewMainInfo,
          textViewNASName, textViewSlash, textViewSlaveInfo, textViewTotalSize,
          textViewTransferSize, transferInfoGroup);
    }
    // Reports the resource name rather than the number. A missing transfer_info_group gives
    // "Missing required view with ID: com.zendavel.qfile:id/transfer_info_group".
    String missingId = rootView.getResources().getResourceName(id);
    // The message uses the resource name from getResourceName, which itself throws
    // Resources.NotFoundException for an id the resources do not know; a root without resources
    // access is not a concern here, since any View provides getResources.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
