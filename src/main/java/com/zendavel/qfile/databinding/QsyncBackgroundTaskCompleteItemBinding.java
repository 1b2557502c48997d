/*
 * Wraps a file-transfer list item layout whose root is a LinearLayout and exposes each of its
 * required child views as a final field. A caller gets an instance either from inflate, which
 * builds the view tree from the layout resource, or from bind with an existing root view. bind
 * looks up every child by id and builds the object only when all of them are present; otherwise it
 * throws with the resource name of the first missing id. The fields are set once in the private
 * constructor and never change.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendavel.qfile.R;

public final class QsyncBackgroundTaskCompleteItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout fourthInfo;

  @NonNull
  public final ProgressBar itemProgress;

  @NonNull
  public final LinearLayout primary2Info;

  @NonNull
  public final LinearLayout primaryInfo;

  @NonNull
  public final LinearLayout qbuBaseFileItemDescriptionLayout;

  @NonNull
  public final RelativeLayout qbuBaseFileItemImgLayout;

  /**
   * Not a child lookup: bind fills it with the root view itself.
   */
  @NonNull
  public final LinearLayout qbuBaseFocusView;

  @NonNull
  public final ImageView qbuBaseItemCheck;

  @NonNull
  public final TextView qbuBaseItemFilename;

  @NonNull
  public final TextView qbuBaseItemFolder;

  @NonNull
  public final ImageView qbuBaseItemGraph;

  @NonNull
  public final ImageView qbuBaseItemInfo;

  @NonNull
  public final TextView qbuBaseItemMediaAction;

  @NonNull
  public final TextView qbuBaseItemMediaTimeInfo;

  @NonNull
  public final ImageView qbuBaseItemPlay;

  @NonNull
  public final ImageView qbuBaseItemSubIcon;

  @NonNull
  public final TextView qbuBaseItemTitle;

  @NonNull
  public final TextView qbuBaseItemTransferServerName;

  @NonNull
  public final TextView qbuBaseItemTransferStatusInfo;

  @NonNull
  public final LinearLayout slaveInfo;

  @NonNull
  public final LinearLayout thirdInfo;

  /**
   * Private, so instances come only from bind, which guarantees that no argument is null.
   */
  private QsyncBackgroundTaskCompleteItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout fourthInfo, @NonNull ProgressBar itemProgress,
      @NonNull LinearLayout primary2Info, @NonNull LinearLayout primaryInfo,
      @NonNull LinearLayout qbuBaseFileItemDescriptionLayout,
      @NonNull RelativeLayout qbuBaseFileItemImgLayout, @NonNull LinearLayout qbuBaseFocusView,
      @NonNull ImageView qbuBaseItemCheck, @NonNull TextView qbuBaseItemFilename,
      @NonNull TextView qbuBaseItemFolder, @NonNull ImageView qbuBaseItemGraph,
      @NonNull ImageView qbuBaseItemInfo, @NonNull TextView qbuBaseItemMediaAction,
      @NonNull TextView qbuBaseItemMediaTimeInfo, @NonNull ImageView qbuBaseItemPlay,
      @NonNull ImageView qbuBaseItemSubIcon, @NonNull TextView qbuBaseItemTitle,
      @NonNull TextView qbuBaseItemTransferServerName, @NonNull TextView qbuBaseItemTransferStatusInfo,
      @NonNull LinearLayout slaveInfo, @NonNull LinearLayout thirdInfo) {
    this.rootView = rootView;
    this.fourthInfo = fourthInfo;
    this.itemProgress = itemProgress;
    this.primary2Info = primary2Info;
    this.primaryInfo = primaryInfo;
    this.qbuBaseFileItemDescriptionLayout = qbuBaseFileItemDescriptionLayout;
    this.qbuBaseFileItemImgLayout = qbuBaseFileItemImgLayout;
    this.qbuBaseFocusView = qbuBaseFocusView;
    this.qbuBaseItemCheck = qbuBaseItemCheck;
    this.qbuBaseItemFilename = qbuBaseItemFilename;
    this.qbuBaseItemFolder = qbuBaseItemFolder;
    this.qbuBaseItemGraph = qbuBaseItemGraph;
    this.qbuBaseItemInfo = qbuBaseItemInfo;
    this.qbuBaseItemMediaAction = qbuBaseItemMediaAction;
    this.qbuBaseItemMediaTimeInfo = qbuBaseItemMediaTimeInfo;
    this.qbuBaseItemPlay = qbuBaseItemPlay;
    this.qbuBaseItemSubIcon = qbuBaseItemSubIcon;
    this.qbuBaseItemTitle = qbuBaseItemTitle;
    this.qbuBaseItemTransferServerName = qbuBaseItemTransferServerName;
    this.qbuBaseItemTransferStatusInfo = qbuBaseItemTransferStatusInfo;
    this.slaveInfo = slaveInfo;
    this.thirdInfo = thirdInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QsyncBackgroundTaskCompleteItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout's root is inflated without parent layout params and is not
    // attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QsyncBackgroundTaskCompleteItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false and adds the view by hand afterwards, so root is always
    // the layout's own root view and not the parent, which bind requires.
    View root = inflater.inflate(R.layout.qsync_background_task_complete_item, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this call fails.
      parent.addView(root);
    }
    // If any required child is missing from the inflated layout, bind throws here rather than
    // returning a partial binding.
    return bind(root);
  }

  @NonNull
  public static QsyncBackgroundTaskCompleteItemBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // id is set before each lookup so that, after a break, it names the view that was not found.
      id = R.id.fourth_info;
      LinearLayout fourthInfo = ViewBindings.findChildViewById(rootView, id);
      if (fourthInfo == null) {
        break missingId;
      }

      id = R.id.item_progress;
      ProgressBar itemProgress = ViewBindings.findChildViewById(rootView, id);
      if (itemProgress == null) {
        break missingId;
      }

      id = R.id.primary2_info;
      LinearLayout primary2Info = ViewBindings.findChildViewById(rootView, id);
      if (primary2Info == null) {
        break missingId;
      }

      id = R.id.primary_info;
      LinearLayout primaryInfo = ViewBindings.findChildViewById(rootView, id);
      if (primaryInfo == null) {
        break missingId;
      }

      id = R.id.qbu_base_file_item_description_layout;
      LinearLayout qbuBaseFileItemDescriptionLayout = ViewBindings.findChildViewById(rootView, id);
      if (qbuBaseFileItemDescriptionLayout == null) {
        break missingId;
      }

      id = R.id.qbu_base_file_item_img_layout;
      RelativeLayout qbuBaseFileItemImgLayout = ViewBindings.findChildViewById(rootView, id);
      if (qbuBaseFileItemImgLayout == null) {
        break missingId;
      }

      // The root itself acts as this view; if the root is not a LinearLayout this cast throws
      // ClassCastException before any later lookup runs.
      LinearLayout qbuBaseFocusView = (LinearLayout) rootView;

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

      id = R.id.qbu_base_item_folder;
      TextView qbuBaseItemFolder = ViewBindings.findChildViewById(rootView, id);
      if (qbuBaseItemFolder == null) {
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

      id = R.id.qbu_base_item_media_action;
      TextView qbuBaseItemMediaAction = ViewBindings.findChildViewById(rootView, id);
      if (qbuBaseItemMediaAction == null) {
        break missingId;
      }

      id = R.id.qbu_base_item_media_time_info;
      TextView qbuBaseItemMediaTimeInfo = ViewBindings.findChildViewById(rootView, id);
      if (qbuBaseItemMediaTimeInfo == null) {
        break missingId;
      }

      id = R.id.qbu_base_item_play;
      ImageView qbuBaseItemPlay = ViewBindings.findChildViewById(rootView, id);
      if (qbuBaseItemPlay == null) {
        break missingId;
      }

      id = R.id.qbu_base_item_sub_icon;
      ImageView qbuBaseItemSubIcon = ViewBindings.findChildViewById(rootView, id);
      if (qbuBaseItemSubIcon == null) {
        break missingId;
      }

      id = R.id.qbu_base_item_title;
      TextView qbuBaseItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (qbuBaseItemTitle == null) {
        break missingId;
      }

      id = R.id.qbu_base_item_transfer_server_name;
      TextView qbuBaseItemTransferServerName = ViewBindings.findChildViewById(rootView, id);
      if (qbuBaseItemTransferServerName == null) {
        break missingId;
      }

      id = R.id.qbu_base_item_transfer_status_info;
      TextView qbuBaseItemTransferStatusInfo = ViewBindings.findChildViewById(rootView, id);
      if (qbuBaseItemTransferStatusInfo == null) {
        break missingId;
      }

      id = R.id.slave_info;
      LinearLayout slaveInfo = ViewBindings.findChildViewById(rootView, id);
      if (slaveInfo == null) {
        break missingId;
      }

      id = R.id.third_info;
      LinearLayout thirdInfo = ViewBindings.findChildViewById(rootView, id);
      if (thirdInfo == null) {
        break missingId;
      }

      // Reached only when every lookup above succeeded, so no field of the new binding is null.
      return new QsyncBackgroundTaskCompleteItemBinding((LinearLayout) rootView, fourthInfo,
          itemProgress, primary2Info, primaryInfo, qbuBaseFileItemDescriptionLayout,
          qbuBaseFileItemImgLayout, qbuBaseFocusView, qbuBaseItemCheck, qbuBaseItemFilename,
          qbuBaseItemFolder, qbuBaseItemGraph, qbuBaseItemInfo, qbuBaseItemMediaAction,
          qbuBaseItemMediaTimeInfo, qbuBaseItemPlay, qbuBaseItemSubIcon, qbuBaseItemTitle,
          qbuBaseItemTransferServerName, qbuBaseItemTransferStatusInfo, slaveInfo, thirdInfo);
    }
    // Runs only after a break out of the labeled block; getResourceName turns the numeric id into
    // a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException and not as a null return, so callers
    // never receive a binding with a missing field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
