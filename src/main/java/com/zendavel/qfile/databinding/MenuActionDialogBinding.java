/*
 * Inflates the menu action dialog layout, or wraps an existing view of it, and exposes its root
 * ConstraintLayout and its RecyclerView by field.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendavel.qfile.R;

public final class MenuActionDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvActionMenu;

  private MenuActionDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvActionMenu) {
    this.rootView = rootView;
    this.rvActionMenu = rvActionMenu;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuActionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuActionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, then adds the view by hand; a true attachToParent therefore
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.menu_action_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuActionDialogBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets a failed lookup break out to the throw below, which names the missing
    // id.
    missingId: {
      id = R.id.rv_action_menu;
      RecyclerView rvActionMenu = ViewBindings.findChildViewById(rootView, id);
      if (rvActionMenu == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new MenuActionDialogBinding((ConstraintLayout) rootView, rvActionMenu);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
