/*
 * Gives typed access to the views of the share_link_top_tab_parent_fragment layout: a
 * ConstraintLayout root holding a FragmentContainerView, a TabLayout and a LinearLayout. Both
 * inflate overloads inflate the layout and pass the result to bind. bind looks up each child by id
 * and builds the instance only when all three are found; otherwise it throws a
 * NullPointerException that names the first missing id.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.zendavel.qfile.R;

public final class ShareLinkTopTabParentFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FragmentContainerView qbuContentTarget;

  @NonNull
  public final TabLayout tlTaskToggle;

  @NonNull
  public final LinearLayout topTextSwitch;

  private ShareLinkTopTabParentFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView qbuContentTarget, @NonNull TabLayout tlTaskToggle,
      @NonNull LinearLayout topTextSwitch) {
    this.rootView = rootView;
    this.qbuContentTarget = qbuContentTarget;
    this.tlTaskToggle = tlTaskToggle;
    this.topTextSwitch = topTextSwitch;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShareLinkTopTabParentFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the returned root is detached and has no parent layout params until the
    // caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShareLinkTopTabParentFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so bind works on the same view either way; when attachToParent
    // is true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.share_link_top_tab_parent_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShareLinkTopTabParentFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding that view's id;
    // success returns from inside, so the code after the block runs only on failure.
    missingId: {
      id = R.id.qbu_contentTarget;
      FragmentContainerView qbuContentTarget = ViewBindings.findChildViewById(rootView, id);
      if (qbuContentTarget == null) {
        break missingId;
      }

      id = R.id.tl_task_toggle;
      TabLayout tlTaskToggle = ViewBindings.findChildViewById(rootView, id);
      if (tlTaskToggle == null) {
        break missingId;
      }

      id = R.id.top_text_switch;
      LinearLayout topTextSwitch = ViewBindings.findChildViewById(rootView, id);
      if (topTextSwitch == null) {
        break missingId;
      }

      return new ShareLinkTopTabParentFragmentBinding((ConstraintLayout) rootView,
          qbuContentTarget, tlTaskToggle, topTextSwitch);
    }
    // getResourceName turns the numeric id into its package:type/entry name; for example, a
    // missing tab layout gives a message ending in id/tl_task_toggle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
