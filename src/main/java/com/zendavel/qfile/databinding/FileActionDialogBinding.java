/*
 * Binds the file_action_dialog layout by looking up a file-item include, an action-menu
 * RecyclerView and a divider under a ConstraintLayout root. bind checks each required view in turn
 * and fails with the resource name of the first one that is missing.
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

import com.zendavel.qfile.R;

public final class FileActionDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BaseFileItemBinding includeFileItem;

  @NonNull
  public final RecyclerView rvFileActionMenu;

  @NonNull
  public final View vDivider;

  private FileActionDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull BaseFileItemBinding includeFileItem, @NonNull RecyclerView rvFileActionMenu,
      @NonNull View vDivider) {
    this.rootView = rootView;
    this.includeFileItem = includeFileItem;
    this.rvFileActionMenu = rvFileActionMenu;
    this.vDivider = vDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FileActionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FileActionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and then added, so a null parent with attachToParent set to
    // true throws at addView.
    View root = inflater.inflate(R.layout.file_action_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FileActionDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so after break missingId the id names the absent
    // view for the message below.
    missingId: {
      id = R.id.include_file_item;
      View includeFileItem = rootView.findViewById(id);
      if (includeFileItem == null) {
        break missingId;
      }
      // The include's root view is wrapped in its own binding, which exposes its children through
      // includeFileItem.
      BaseFileItemBinding binding_includeFileItem = BaseFileItemBinding.bind(includeFileItem);

      id = R.id.rv_file_action_menu;
      RecyclerView rvFileActionMenu = (RecyclerView) rootView.findViewById(id);
      if (rvFileActionMenu == null) {
        break missingId;
      }

      id = R.id.v_divider;
      View vDivider = rootView.findViewById(id);
      if (vDivider == null) {
        break missingId;
      }

      return new FileActionDialogBinding((ConstraintLayout) rootView, binding_includeFileItem,
          rvFileActionMenu, vDivider);
    }
    // Reached only through a break; for example, a layout without the divider reports the full
    // resource name of v_divider here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
