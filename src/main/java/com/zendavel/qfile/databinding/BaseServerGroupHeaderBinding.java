/*
 * Wraps the base_server_group_header layout, whose root view is itself the title TextView. inflate
 * always inflates without attaching, adds the view to the parent only when asked, and then hands
 * the view to bind. bind does no child lookup; it reuses the root as the title.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zendavel.qfile.R;

public final class BaseServerGroupHeaderBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvGroupTitle;

  private BaseServerGroupHeaderBinding(@NonNull TextView rootView,
      @NonNull TextView tvGroupTitle) {
    this.rootView = rootView;
    this.tvGroupTitle = tvGroupTitle;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseServerGroupHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BaseServerGroupHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets its layout parameters apply, while the attach step stays explicit below.
    View root = inflater.inflate(R.layout.base_server_group_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseServerGroupHeaderBinding bind(@NonNull View rootView) {
    // Fails with the parameter name instead of failing later inside the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // This is the same object as the root, so rootView and tvGroupTitle always point to one view;
    // a root that is not a TextView throws ClassCastException here.
    TextView tvGroupTitle = (TextView) rootView;

    return new BaseServerGroupHeaderBinding((TextView) rootView, tvGroupTitle);
  }
}
