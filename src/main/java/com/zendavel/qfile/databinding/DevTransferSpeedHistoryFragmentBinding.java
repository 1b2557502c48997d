/*
 * Holds the views of a history layout: a RecyclerView and a TextView under a FrameLayout root.
 * inflate creates the layout and hands it to bind. bind looks up each required child by id and
 * fails with a NullPointerException naming the first missing id.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendavel.qfile.R;

public final class DevTransferSpeedHistoryFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView rvHistory;

  @NonNull
  public final TextView tvEmpty;

  private DevTransferSpeedHistoryFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView rvHistory, @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.rvHistory = rvHistory;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DevTransferSpeedHistoryFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DevTransferSpeedHistoryFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached, so the returned root is the layout's own root
    // rather than the parent. It is added to the parent by hand afterwards, which means parent
    // must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dev_transfer_speed_history_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DevTransferSpeedHistoryFragmentBinding bind(@NonNull View rootView) {
    // id holds the first required view that could not be found.
    int id;
    // id is updated before each lookup. A break leaves it holding the id of the view that was not
    // found, so the error message names that view.
    missingId: {
      id = R.id.rv_history;
      RecyclerView rvHistory = ViewBindings.findChildViewById(rootView, id);
      if (rvHistory == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so a layout with a different root type fails here with a
      // ClassCastException.
      return new DevTransferSpeedHistoryFragmentBinding((FrameLayout) rootView, rvHistory, tvEmpty);
    }
    // getResourceName turns the numeric id into its resource name for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
