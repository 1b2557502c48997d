/*
 * View binding for the three-line header layout: a LinearLayout root with context, primary-title
 * and subtitle TextViews. inflate inflates without attaching and adds the root to the parent only
 * when asked. bind checks the three ids in that order and throws NullPointerException naming the
 * first one absent.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendavel.qfile.R;

/**
 * Holds only the root and the three TextView references, all fixed once bind succeeds.
 */
public final class ViewholderCommonThreeLineHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView headerContext;

  @NonNull
  public final TextView headerPrimaryTitle;

  @NonNull
  public final TextView headerSubTitle;

  private ViewholderCommonThreeLineHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView headerContext, @NonNull TextView headerPrimaryTitle,
      @NonNull TextView headerSubTitle) {
    this.rootView = rootView;
    this.headerContext = headerContext;
    this.headerPrimaryTitle = headerPrimaryTitle;
    this.headerSubTitle = headerSubTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewholderCommonThreeLineHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewholderCommonThreeLineHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching happens through addView, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.viewholder_common_three_line_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewholderCommonThreeLineHeaderBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so after a break it still identifies the failing view.
    int id;
    missingId: {
      id = R.id.header_context;
      TextView headerContext = ViewBindings.findChildViewById(rootView, id);
      if (headerContext == null) {
        break missingId;
      }

      id = R.id.header_primary_title;
      TextView headerPrimaryTitle = ViewBindings.findChildViewById(rootView, id);
      if (headerPrimaryTitle == null) {
        break missingId;
      }

      id = R.id.header_sub_title;
      TextView headerSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (headerSubTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ViewholderCommonThreeLineHeaderBinding((LinearLayout) rootView, headerContext,
          headerPrimaryTitle, headerSubTitle);
    }
    // Only the first missing id is reported. If header_context and header_sub_title were both
    // absent, the message names header_context, because the lookups stop at the first break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
