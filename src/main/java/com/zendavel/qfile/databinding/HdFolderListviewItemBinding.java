/*
 * Holds direct references to the views of the hd_folder_listview_item row, so callers avoid
 * repeated lookups. inflate builds the row and passes it to bind. bind finds each required child
 * by id, uses the root LinearLayout itself as ItemOutForm, and constructs the holder. If any
 * required child is missing, it throws an exception that names that id. All fields are final and
 * are set once in the private constructor.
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

import com.zendavel.qfile.R;

public final class HdFolderListviewItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout ButtonLayout;

  @NonNull
  public final ImageView ItemImage;

  @NonNull
  public final LinearLayout ItemLayout;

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

  private HdFolderListviewItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout ButtonLayout, @NonNull ImageView ItemImage,
      @NonNull LinearLayout ItemLayout, @NonNull LinearLayout ItemOutForm,
      @NonNull TextView ItemSize, @NonNull TextView ItemText, @NonNull TextView ItemTitle,
      @NonNull TextView ItemTitleCenter, @NonNull LinearLayout linearLayoutMainInfo,
      @NonNull LinearLayout linearLayoutMainInfoCenter,
      @NonNull LinearLayout linearLayoutSlaveInfo, @NonNull ImageView listImage,
      @NonNull CheckBox multiSelectCb) {
    this.rootView = rootView;
    this.ButtonLayout = ButtonLayout;
    this.ItemImage = ItemImage;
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
  public static HdFolderListviewItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params derived from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HdFolderListviewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the row itself rather than the
    // parent, and the row is then added by hand. When attachToParent is true, parent must be
    // non-null because addView is called on it.
    View root = inflater.inflate(R.layout.hd_folder_listview_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HdFolderListviewItemBinding bind(@NonNull View rootView) {
    // id always holds the last id looked up, so when a lookup returns null, the break leaves id
    // pointing at the missing view.
    int id;
    missingId: {
      id = R.id.ButtonLayout;
      // Lookups run in a fixed order and stop at the first missing view, so only that view is
      // reported even if several are absent.
      LinearLayout ButtonLayout = rootView.findViewById(R.id.ButtonLayout);
      if (ButtonLayout == null) {
        break missingId;
      }

      id = R.id.ItemImage;
      ImageView ItemImage = rootView.findViewById(R.id.ItemImage);
      if (ItemImage == null) {
        break missingId;
      }

      id = R.id.ItemLayout;
      LinearLayout ItemLayout = rootView.findViewById(R.id.ItemLayout);
      if (ItemLayout == null) {
        break missingId;
      }

      // The root needs no lookup; it is cast directly to LinearLayout and throws
      // ClassCastException if the row's root is some other type.
      LinearLayout ItemOutForm = (LinearLayout) rootView;

      id = R.id.ItemSize;
      TextView ItemSize = rootView.findViewById(R.id.ItemSize);
      if (ItemSize == null) {
        break missingId;
      }

      id = R.id.ItemText;
      TextView ItemText = rootView.findViewById(R.id.ItemText);
      if (ItemText == null) {
        break missingId;
      }

      id = R.id.ItemTitle;
      TextView ItemTitle = rootView.findViewById(R.id.ItemTitle);
      if (ItemTitle == null) {
        break missingId;
      }

      id = R.id.ItemTitleCenter;
      TextView ItemTitleCenter = rootView.findViewById(R.id.ItemTitleCenter);
      if (ItemTitleCenter == null) {
        break missingId;
      }

      id = R.id.linearLayout_MainInfo;
      LinearLayout linearLayoutMainInfo = rootView.findViewById(R.id.linearLayout_MainInfo);
      if (linearLayoutMainInfo == null) {
        break missingId;
      }

      id = R.id.linearLayout_MainInfoCenter;
      LinearLayout linearLayoutMainInfoCenter = rootView.findViewById(R.id.linearLayout_MainInfoCenter);
      if (linearLayoutMainInfoCenter == null) {
        break missingId;
      }

      id = R.id.linearLayout_SlaveInfo;
      LinearLayout linearLayoutSlaveInfo = rootView.findViewById(R.id.linearLayout_SlaveInfo);
      if (linearLayoutSlaveInfo == null) {
        break missingId;
      }

      id = R.id.listImage;
      ImageView listImage = rootView.findViewById(R.id.listImage);
      if (listImage == null) {
        break missingId;
      }

      id = R.id.multiSelect_cb;
      CheckBox multiSelectCb = rootView.findViewById(R.id.multiSelect_cb);
      if (multiSelectCb == null) {
        break missingId;
      }

      return new HdFolderListviewItemBinding((LinearLayout) rootView, ButtonLayout, ItemImage,
          ItemLayout, ItemOutForm, ItemSize, ItemText, ItemTitle, ItemTitleCenter,
          linearLayoutMainInfo, linearLayoutMainInfoCenter, linearLayoutSlaveInfo, listImage,
          multiSelectCb);
    }
    // Reached only through a break; getResourceName turns the numeric id into its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
