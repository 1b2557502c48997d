/*
 * Binds the action_search_icon layout, whose root must be a FrameLayout, to an icon ImageView and
 * a badge TextView. inflate creates the tree and hands it to bind, which resolves both children by
 * ID or throws a NullPointerException naming the first one it cannot find.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendavel.qfile.R;

public final class ActionSearchIconBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView searchBadge;

  private ActionSearchIconBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivIcon,
      @NonNull TextView searchBadge) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.searchBadge = searchBadge;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionSearchIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionSearchIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is attached by addView only after inflating against the parent, which requires a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.action_search_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionSearchIconBinding bind(@NonNull View rootView) {
    int id;
    // iv_icon is checked before search_badge, so when both are missing the exception names
    // iv_icon. findChildViewById is generic, so a view of another class under either ID fails with
    // ClassCastException on assignment.
    missingId: {
      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.search_badge;
      TextView searchBadge = ViewBindings.findChildViewById(rootView, id);
      if (searchBadge == null) {
        break missingId;
      }

      return new ActionSearchIconBinding((FrameLayout) rootView, ivIcon, searchBadge);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
