/*
 * Gives typed access to the views of one folder selector list row, built from the
 * folder_selector_listview_item layout by inflate or from an existing row view by bind. Both paths
 * end in bind, which finds ten descendants by id and reuses the root itself as ItemOutForm before
 * calling the private constructor. Fields are set once, so the binding can be kept with the row
 * view and read without further lookups.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendavel.qfile.R;

public final class FolderSelectorListviewItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout ItemLayout;

  /**
   * Never looked up by id: bind stores the root view here, so ItemOutForm and getRoot() always
   * return the same object.
   */
  @NonNull
  public final LinearLayout ItemOutForm;

  @NonNull
  public final TextView ItemSize;

  @NonNull
  public final TextView ItemText;

  @NonNull
  public final TextView ItemTitle;

  @NonNull
  public final TextView ItemTitleCenter;

  @NonNull
  public final LinearLayout linearLayoutMainInfo;

  @NonNull
  public final LinearLayout linearLayoutMainInfoCenter;

  @NonNull
  public final LinearLayout linearLayoutSlaveInfo;

  @NonNull
  public final ImageView listImage;

  @NonNull
  public final CheckBox multiSelectCb;

  private FolderSelectorListviewItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout ItemLayout, @NonNull LinearLayout ItemOutForm,
      @NonNull TextView ItemSize, @NonNull TextView ItemText, @NonNull TextView ItemTitle,
      @NonNull TextView ItemTitleCenter, @NonNull LinearLayout linearLayoutMainInfo,
      @NonNull LinearLayout linearLayoutMainInfoCenter,
      @NonNull LinearLayout linearLayoutSlaveInfo, @NonNull ImageView listImage,
      @NonNull CheckBox multiSelectCb) {
    this.rootView = rootView;
    this.ItemLayout = ItemLayout;
    this.ItemOutForm = ItemOutForm;
    this.ItemSize = ItemSize;
    this.ItemText = ItemText;
    this.ItemTitle = ItemTitle;
    this.ItemTitleCenter = ItemTitleCenter;
    this.linearLayoutMainInfo = linearLayoutMainInfo;
    this.linearLayoutMainInfoCenter = linearLayoutMainInfoCenter;
    this.linearLayoutSlaveInfo = linearLayoutSlaveInfo;
    this.listImage = listImage;
    this.multiSelectCb = multiSelectCb;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FolderSelectorListviewItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FolderSelectorListviewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is the row's own root. A parent, when given,
    // is used to build the root's layout params.
    View root = inflater.inflate(R.layout.folder_selector_listview_item, parent, false);
    // Passing attachToParent as true requires a non-null parent, because addView is called on it
    // with no check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FolderSelectorListviewItemBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its resource name.
    int id;
    // Any failed lookup breaks to the throw below, with id holding the id that was being searched
    // when the break happened.
    missingId: {
      id = R.id.ItemLayout;
      LinearLayout ItemLayout = ViewBindings.findChildViewById(rootView, id);
      if (ItemLayout == null) {
        break missingId;
      }

      // Taken from the root itself rather than searched for, so this step cannot fail. No id is
      // assigned here, which does not matter because the next lookup sets id before it can break.
      LinearLayout ItemOutForm = (LinearLayout) rootView;

      id = R.id.ItemSize;
      TextView ItemSize = ViewBindings.findChildViewById(rootView, id);
      if (ItemSize == null) {
        break missingId;
      }

      id = R.id.ItemText;
      TextView ItemText = ViewBindings.findChildViewById(rootView, id);
      if (ItemText == null) {
        break missingId;
      }

      id = R.id.ItemTitle;
      TextView ItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (ItemTitle == null) {
        break missingId;
      }

      id = R.id.ItemTitleCenter;
      TextView ItemTitleCenter = ViewBindings.findChildViewById(rootView, id);
      if (ItemTitleCenter == null) {
        break missingId;
      }

      id = R.id.linearLayout_MainInfo;
      LinearLayout linearLayoutMainInfo = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutMainInfo == null) {
        break missingId;
      }

      id = R.id.linearLayout_MainInfoCenter;
      LinearLayout linearLayoutMainInfoCenter = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutMainInfoCenter == null) {
        break missingId;
      }

      id = R.id.linearLayout_SlaveInfo;
      LinearLayout linearLayoutSlaveInfo = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutSlaveInfo == null) {
        break missingId;
      }

      id = R.id.listImage;
      ImageView listImage = ViewBindings.findChildViewById(rootView, id);
      if (listImage == null) {
        break missingId;
      }

      id = R.id.multiSelect_cb;
      CheckBox multiSelectCb = ViewBindings.findChildViewById(rootView, id);
      if (multiSelectCb == null) {
        break missingId;
      }

      return new FolderSelectorListviewItemBinding((LinearLayout) rootView, ItemLayout,
          ItemOutForm, ItemSize, ItemText, ItemTitle, ItemTitleCenter, linearLayoutMainInfo,
          linearLayoutMainInfoCenter, linearLayoutSlaveInfo, listImage, multiSelectCb);
    }
    // Reports only the first missing view in lookup order: if ItemSize and listImage were both
    // absent, the name of ItemSize appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
