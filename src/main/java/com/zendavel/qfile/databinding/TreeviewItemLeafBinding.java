/*
 * Wraps the treeview_item_leaf layout in typed fields: three image views and a text view inside a
 * RelativeLayout root. The inflate overloads inflate detached, attach only on request and then
 * delegate to bind. bind resolves each child by id and throws at the first one it cannot find, so
 * a returned binding never holds a missing view. All fields are final and are set once by the
 * private constructor.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendavel.qfile.R;

@SuppressWarnings("unchecked")
public final class TreeviewItemLeafBinding implements ViewBinding {
  /**
   * Handed back by getRoot; bind's cast to RelativeLayout makes any other root type fail with
   * ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivCheck;

  @NonNull
  public final ImageView ivFolder;

  @NonNull
  public final ImageView ivNode;

  @NonNull
  public final RelativeLayout llParent;

  @NonNull
  public final TextView tvName;

  private TreeviewItemLeafBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivCheck,
      @NonNull ImageView ivFolder, @NonNull ImageView ivNode, @NonNull RelativeLayout llParent,
      @NonNull TextView tvName) {
    this.rootView = rootView;
    this.ivCheck = ivCheck;
    this.ivFolder = ivFolder;
    this.ivNode = ivNode;
    this.llParent = llParent;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TreeviewItemLeafBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TreeviewItemLeafBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach; the view is added afterwards if attachToParent is
    // true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.treeview_item_leaf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TreeviewItemLeafBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned ahead of each lookup so that, when a lookup breaks out, it identifies the
    // absent view for the message below.
    missingId: {
      id = R.id.ivCheck;
      ImageView ivCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivCheck == null) {
        break missingId;
      }

      id = R.id.ivFolder;
      ImageView ivFolder = ViewBindings.findChildViewById(rootView, id);
      if (ivFolder == null) {
        break missingId;
      }

      id = R.id.ivNode;
      ImageView ivNode = ViewBindings.findChildViewById(rootView, id);
      if (ivNode == null) {
        break missingId;
      }

      // Taken from the root, not found by id, so it is always present and is the same object as
      // rootView.
      RelativeLayout llParent = (RelativeLayout) rootView;

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      return new TreeviewItemLeafBinding((RelativeLayout) rootView, ivCheck, ivFolder, ivNode,
          llParent, tvName);
    }
    // The resource name of the failed id goes into the message so the missing view can be found in
    // the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
