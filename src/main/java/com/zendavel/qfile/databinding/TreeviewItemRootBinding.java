/*
 * Wraps the treeview_item_root layout in typed fields: three image views and a name text view,
 * held in a RelativeLayout root. Each inflate call inflates detached, adds to the parent only when
 * asked, and ends in bind. bind looks up each child by id and throws on the first miss, which
 * guarantees that every field of a returned binding is filled. The fields are final and are set
 * once, in the private constructor.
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
public final class TreeviewItemRootBinding implements ViewBinding {
  /**
   * getRoot returns this; bind casts the root to RelativeLayout, so a root of another type throws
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

  private TreeviewItemRootBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivCheck,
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
  public static TreeviewItemRootBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TreeviewItemRootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated detached; when attachToParent is true the view is added manually, so parent
    // must be non-null in that case.
    View root = inflater.inflate(R.layout.treeview_item_root, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TreeviewItemRootBinding bind(@NonNull View rootView) {
    int id;
    // Storing id before each lookup lets the shared throw report exactly which view broke out of
    // the block.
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

      // llParent is the root itself, not a child lookup, so it cannot be missing and equals
      // getRoot.
      RelativeLayout llParent = (RelativeLayout) rootView;

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      return new TreeviewItemRootBinding((RelativeLayout) rootView, ivCheck, ivFolder, ivNode,
          llParent, tvName);
    }
    // The message carries the id's resource name rather than its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
