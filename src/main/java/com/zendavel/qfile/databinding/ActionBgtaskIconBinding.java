/*
 * Binds the action_bgtask_icon layout to typed fields. inflate builds the view tree, and bind
 * looks up the icon image and the badge view under its root, failing at once if either is absent.
 * The root must be a ConstraintLayout, because bind casts it to one.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendavel.qfile.R;

public final class ActionBgtaskIconBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final View vBadge;

  private ActionBgtaskIconBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivIcon,
      @NonNull View vBadge) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.vBadge = vBadge;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionBgtaskIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionBgtaskIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false and adds the view afterwards, so the parent still supplies
    // layout params; attachToParent true with a null parent throws NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.action_bgtask_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionBgtaskIconBinding bind(@NonNull View rootView) {
    int id;
    // Inside this labelled block, id holds the ID currently being looked up, so breaking out on
    // the first missing view lets the code below name that view in the exception.
    missingId: {
      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.v_badge;
      View vBadge = ViewBindings.findChildViewById(rootView, id);
      if (vBadge == null) {
        break missingId;
      }

      return new ActionBgtaskIconBinding((ConstraintLayout) rootView, ivIcon, vBadge);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
