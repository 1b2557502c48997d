/*
 * Binds the views of one item layout to final fields: a LinearLayout root with eleven required
 * children, made up of image views, text views and nested groups. inflate builds the tree from the
 * layout resource and delegates to bind. bind resolves every child by id in a fixed order and
 * builds the binding only when all of them are found. A missing view aborts with a
 * NullPointerException naming the first absent id, so no half-filled binding is ever returned.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zendavel.qfile.R;

public final class LayoutSettingQnapIdItemBinding implements ViewBinding {
  /**
   * Top-level view of the item, returned by getRoot; it is the view passed to bind, cast to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView accoutImgTransparent;

  @NonNull
  public final RelativeLayout groupIconQnapIdItem;

  /**
   * Separate from groupIconQnapIdItem: each comes from its own id lookup in bind, so the two
   * fields refer to different views.
   */
  @NonNull
  public final RelativeLayout groupIconQnapIdItem2;

  @NonNull
  public final ConstraintLayout groupQnapIdItem;

  @NonNull
  public final ImageView iconQnapIdAdd;

  @NonNull
  public final ImageView iconQnapIdItem;

  @NonNull
  public final TextView shortNickname;

  @NonNull
  public final ImageView sublayerQnapIdItem;

  @NonNull
  public final TextView subtitleQnapIdItem;

  @NonNull
  public final LinearLayout textGroupQnapIdItem;

  @NonNull
  public final TextView titleQnapIdItem;

  /**
   * Only bind calls this, after every lookup has succeeded. The argument order must match that
   * call, since several parameters share a type and a swap would compile yet wire the wrong view.
   */
  private LayoutSettingQnapIdItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView accoutImgTransparent,
      @NonNull RelativeLayout groupIconQnapIdItem, @NonNull RelativeLayout groupIconQnapIdItem2,
      @NonNull ConstraintLayout groupQnapIdItem, @NonNull ImageView iconQnapIdAdd,
      @NonNull ImageView iconQnapIdItem, @NonNull TextView shortNickname,
      @NonNull ImageView sublayerQnapIdItem, @NonNull TextView subtitleQnapIdItem,
      @NonNull LinearLayout textGroupQnapIdItem, @NonNull TextView titleQnapIdItem) {
    this.rootView = rootView;
    this.accoutImgTransparent = accoutImgTransparent;
    this.groupIconQnapIdItem = groupIconQnapIdItem;
    this.groupIconQnapIdItem2 = groupIconQnapIdItem2;
    this.groupQnapIdItem = groupQnapIdItem;
    this.iconQnapIdAdd = iconQnapIdAdd;
    this.iconQnapIdItem = iconQnapIdItem;
    this.shortNickname = shortNickname;
    this.sublayerQnapIdItem = sublayerQnapIdItem;
    this.subtitleQnapIdItem = subtitleQnapIdItem;
    this.textGroupQnapIdItem = textGroupQnapIdItem;
    this.titleQnapIdItem = titleQnapIdItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSettingQnapIdItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root has no container layout params and is not attached; the caller adds
    // getRoot() where needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSettingQnapIdItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation; attaching is done by addView below,
    // which requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_setting_qnap_id_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so a missing view throws only after the root has already been
    // added to parent.
    return bind(root);
  }

  @NonNull
  public static LayoutSettingQnapIdItemBinding bind(@NonNull View rootView) {
    // Look up each required view; the first missing one is reported by its id.
    int id;
    // Any failed lookup breaks out with id holding the failing id; the return inside is reached
    // only after all eleven lookups find a view.
    missingId: {
      id = R.id.accout_img_transparent;
      ImageView accoutImgTransparent = rootView.findViewById(id);
      if (accoutImgTransparent == null) {
        break missingId;
      }

      id = R.id.group_icon_qnap_id_item;
      RelativeLayout groupIconQnapIdItem = rootView.findViewById(id);
      if (groupIconQnapIdItem == null) {
        break missingId;
      }

      id = R.id.group_icon_qnap_id_item2;
      RelativeLayout groupIconQnapIdItem2 = rootView.findViewById(id);
      if (groupIconQnapIdItem2 == null) {
        break missingId;
      }

      id = R.id.group_qnap_id_item;
      ConstraintLayout groupQnapIdItem = rootView.findViewById(id);
      if (groupQnapIdItem == null) {
        break missingId;
      }

      id = R.id.icon_qnap_id_add;
      ImageView iconQnapIdAdd = rootView.findViewById(id);
      if (iconQnapIdAdd == null) {
        break missingId;
      }

      id = R.id.icon_qnap_id_item;
      ImageView iconQnapIdItem = rootView.findViewById(id);
      if (iconQnapIdItem == null) {
        break missingId;
      }

      // The lookup is scoped to rootView and its descendants, so it only finds a short_nickname
      // view inside this item's tree.
      id = R.id.short_nickname;
      TextView shortNickname = rootView.findViewById(id);
      if (shortNickname == null) {
        break missingId;
      }

      id = R.id.sublayer_qnap_id_item;
      ImageView sublayerQnapIdItem = rootView.findViewById(id);
      if (sublayerQnapIdItem == null) {
        break missingId;
      }

      id = R.id.subtitle_qnap_id_item;
      TextView subtitleQnapIdItem = rootView.findViewById(id);
      if (subtitleQnapIdItem == null) {
        break missingId;
      }

      id = R.id.text_group_qnap_id_item;
      LinearLayout textGroupQnapIdItem = rootView.findViewById(id);
      if (textGroupQnapIdItem == null) {
        break missingId;
      }

      id = R.id.title_qnap_id_item;
      TextView titleQnapIdItem = rootView.findViewById(id);
      if (titleQnapIdItem == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless rootView is a LinearLayout, for example when a
      // child of the item is passed instead of its root.
      return new LayoutSettingQnapIdItemBinding((LinearLayout) rootView, accoutImgTransparent,
          groupIconQnapIdItem, groupIconQnapIdItem2, groupQnapIdItem, iconQnapIdAdd, iconQnapIdItem,
          shortNickname, sublayerQnapIdItem, subtitleQnapIdItem, textGroupQnapIdItem,
          titleQnapIdItem);
    }
    // Converts the failing id into its resource name so the exception message names the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
