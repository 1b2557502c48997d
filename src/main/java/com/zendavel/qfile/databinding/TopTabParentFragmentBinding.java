/*
 * Wraps the top_tab_parent_fragment layout in typed fields: a fragment container, two tab layouts
 * and a linear layout, all under a ConstraintLayout root. Each inflate overload inflates the
 * layout detached, adds it to the parent only if asked, and then passes the root to bind. bind
 * looks up each child by id and throws if any one is absent, so a returned binding always has
 * every field set. Fields are final and set once in the private constructor, so the binding stays
 * tied to the view tree it was built from.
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

@SuppressWarnings("unchecked")
public final class TopTabParentFragmentBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the passed view to ConstraintLayout, so a root of any other
   * type fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FragmentContainerView qbuContentTarget;

  @NonNull
  public final TabLayout tlNavigate;

  @NonNull
  public final TabLayout tlTaskToggle;

  @NonNull
  public final LinearLayout topTextSwitch;

  private TopTabParentFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView qbuContentTarget, @NonNull TabLayout tlNavigate,
      @NonNull TabLayout tlTaskToggle, @NonNull LinearLayout topTextSwitch) {
    this.rootView = rootView;
    this.qbuContentTarget = qbuContentTarget;
    this.tlNavigate = tlNavigate;
    this.tlTaskToggle = tlTaskToggle;
    this.topTextSwitch = topTextSwitch;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TopTabParentFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false leaves the root detached and without layout params from any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TopTabParentFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always false here and done by hand below; when attachToParent is true, parent
    // must not be null because addView is called on it.
    View root = inflater.inflate(R.layout.top_tab_parent_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopTabParentFragmentBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so that, after a break, it still holds the id of the view that
    // was not found; every failed lookup jumps to the single throw below.
    missingId: {
      id = R.id.qbu_contentTarget;
      FragmentContainerView qbuContentTarget = ViewBindings.findChildViewById(rootView, id);
      if (qbuContentTarget == null) {
        break missingId;
      }

      id = R.id.tl_navigate;
      TabLayout tlNavigate = ViewBindings.findChildViewById(rootView, id);
      if (tlNavigate == null) {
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

      return new TopTabParentFragmentBinding((ConstraintLayout) rootView, qbuContentTarget,
          tlNavigate, tlTaskToggle, topTextSwitch);
    }
    // Turns the numeric id into its resource name so the exception message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
