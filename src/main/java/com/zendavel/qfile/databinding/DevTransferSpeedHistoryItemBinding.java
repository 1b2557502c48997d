/*
 * Holds the five views of one history row under a LinearLayout root: a share button, a detail
 * layout and three text views. inflate creates the row and passes it to bind, which looks up each
 * child by id in a fixed order. It returns a binding only when all five exist; otherwise it throws
 * a NullPointerException naming the first one missing.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendavel.qfile.R;

public final class DevTransferSpeedHistoryItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnShare;

  @NonNull
  public final LinearLayout layoutDetail;

  @NonNull
  public final TextView tvResult;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  private DevTransferSpeedHistoryItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnShare, @NonNull LinearLayout layoutDetail,
      @NonNull TextView tvResult, @NonNull TextView tvSubtitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnShare = btnShare;
    this.layoutDetail = layoutDetail;
    this.tvResult = tvResult;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DevTransferSpeedHistoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DevTransferSpeedHistoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is inflated unattached and added by hand when attachToParent is true, so parent must
    // not be null in that case. bind then always receives the row's own root.
    View root = inflater.inflate(R.layout.dev_transfer_speed_history_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DevTransferSpeedHistoryItemBinding bind(@NonNull View rootView) {
    // id holds the first required view that could not be found.
    int id;
    // Lookups run in the order share button, detail layout, result, subtitle, title. If several
    // views are missing, only the first in this order is reported.
    missingId: {
      id = R.id.btn_share;
      ImageButton btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.layout_detail;
      LinearLayout layoutDetail = ViewBindings.findChildViewById(rootView, id);
      if (layoutDetail == null) {
        break missingId;
      }

      id = R.id.tv_result;
      TextView tvResult = ViewBindings.findChildViewById(rootView, id);
      if (tvResult == null) {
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

      // The root is cast to LinearLayout; a layout whose root is another type fails here instead
      // of returning a binding.
      return new DevTransferSpeedHistoryItemBinding((LinearLayout) rootView, btnShare, layoutDetail,
          tvResult, tvSubtitle, tvTitle);
    }
    // The id left from the failed lookup is resolved to its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
