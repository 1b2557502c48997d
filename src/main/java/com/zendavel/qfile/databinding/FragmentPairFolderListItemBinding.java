/*
 * Holds direct references to the views of one folder-pair list item, whose root is a
 * ConstraintLayout. Callers get an instance either through an inflate overload, which inflates the
 * item layout and binds its root, or by passing an existing root to bind. bind checks fourteen
 * child ids in a fixed order. It fills one more field with the root itself, and it throws with the
 * name of the first id it cannot find. After construction the fields never change.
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
import androidx.viewbinding.ViewBindings;

import com.zendavel.qfile.R;

/**
 * A final class with a private constructor, so every instance comes from bind with all of its view
 * references non-null.
 */
public final class FragmentPairFolderListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView baseItemMore;

  @NonNull
  public final LinearLayout linearLayoutMain;

  @NonNull
  public final ImageView listPicFolderMobileA;

  @NonNull
  public final ImageView listPicFolderNasA;

  @NonNull
  public final LinearLayout localPairFolderIconGroup;

  @NonNull
  public final TextView pairFolderLocalDir;

  @NonNull
  public final TextView pairFolderRemoteDir;

  @NonNull
  public final ImageView pairFolderStatus;

  @NonNull
  public final ImageView pairFolderSyncType;

  /**
   * The root view itself, held under a second name alongside rootView. bind never searches for it
   * by id.
   */
  @NonNull
  public final ConstraintLayout qbuBaseFocusView;

  @NonNull
  public final ImageView qbuBaseItemInfo;

  @NonNull
  public final TextView qbuBaseItemTittle;

  @NonNull
  public final RelativeLayout relativeLayout;

  @NonNull
  public final LinearLayout remotePairFolderIconGroup;

  @NonNull
  public final View verticalCenterLine;

  /**
   * Stores already checked views. Several adjacent parameters share a type, so the order must
   * match the call in bind exactly.
   */
  private FragmentPairFolderListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView baseItemMore, @NonNull LinearLayout linearLayoutMain,
      @NonNull ImageView listPicFolderMobileA, @NonNull ImageView listPicFolderNasA,
      @NonNull LinearLayout localPairFolderIconGroup, @NonNull TextView pairFolderLocalDir,
      @NonNull TextView pairFolderRemoteDir, @NonNull ImageView pairFolderStatus,
      @NonNull ImageView pairFolderSyncType, @NonNull ConstraintLayout qbuBaseFocusView,
      @NonNull ImageView qbuBaseItemInfo, @NonNull TextView qbuBaseItemTittle,
      @NonNull RelativeLayout relativeLayout, @NonNull LinearLayout remotePairFolderIconGroup,
      @NonNull View verticalCenterLine) {
    this.rootView = rootView;
    this.baseItemMore = baseItemMore;
    this.linearLayoutMain = linearLayoutMain;
    this.listPicFolderMobileA = listPicFolderMobileA;
    this.listPicFolderNasA = listPicFolderNasA;
    this.localPairFolderIconGroup = localPairFolderIconGroup;
    this.pairFolderLocalDir = pairFolderLocalDir;
    this.pairFolderRemoteDir = pairFolderRemoteDir;
    this.pairFolderStatus = pairFolderStatus;
    this.pairFolderSyncType = pairFolderSyncType;
    this.qbuBaseFocusView = qbuBaseFocusView;
    this.qbuBaseItemInfo = qbuBaseItemInfo;
    this.qbuBaseItemTittle = qbuBaseItemTittle;
    this.relativeLayout = relativeLayout;
    this.remotePairFolderIconGroup = remotePairFolderIconGroup;
    this.verticalCenterLine = verticalCenterLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPairFolderListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPairFolderListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false for attaching makes the inflater return the item's own root, which bind then
    // casts to ConstraintLayout.
    View root = inflater.inflate(R.layout.fragment_pair_folder_list_item, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Finds each required child beneath rootView by id and returns the filled binding. The first
   * absent id ends the search and throws a NullPointerException naming it.
   */
  @NonNull
  public static FragmentPairFolderListItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.base_item_more;
      ImageView baseItemMore = ViewBindings.findChildViewById(rootView, id);
      if (baseItemMore == null) {
        break missingId;
      }

      id = R.id.linearLayout_main;
      LinearLayout linearLayoutMain = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutMain == null) {
        break missingId;
      }

      id = R.id.list_pic_folder_mobile_a;
      ImageView listPicFolderMobileA = ViewBindings.findChildViewById(rootView, id);
      if (listPicFolderMobileA == null) {
        break missingId;
      }

      id = R.id.list_pic_folder_nas_a;
      ImageView listPicFolderNasA = ViewBindings.findChildViewById(rootView, id);
      if (listPicFolderNasA == null) {
        break missingId;
      }

      id = R.id.local_pair_folder_icon_group;
      LinearLayout localPairFolderIconGroup = ViewBindings.findChildViewById(rootView, id);
      if (localPairFolderIconGroup == null) {
        break missingId;
      }

      id = R.id.pair_folder_local_dir;
      TextView pairFolderLocalDir = ViewBindings.findChildViewById(rootView, id);
      if (pairFolderLocalDir == null) {
        break missingId;
      }

      id = R.id.pair_folder_remote_dir;
      TextView pairFolderRemoteDir = ViewBindings.findChildViewById(rootView, id);
      if (pairFolderRemoteDir == null) {
        break missingId;
      }

      id = R.id.pair_folder_status;
      ImageView pairFolderStatus = ViewBindings.findChildViewById(rootView, id);
      if (pairFolderStatus == null) {
        break missingId;
      }

      id = R.id.pair_folder_sync_type;
      ImageView pairFolderSyncType = ViewBindings.findChildViewById(rootView, id);
      if (pairFolderSyncType == null) {
        break missingId;
      }

      // Taken from the root by a cast rather than looked up, so it cannot be missing. A root of
      // another class throws ClassCastException here, after the first nine lookups.
      ConstraintLayout qbuBaseFocusView = (ConstraintLayout) rootView;

      // Lookups resume after the root assignment, and id still holds the previous lookup's value
      // until it is reassigned here.
      id = R.id.qbu_base_item_info;
      ImageView qbuBaseItemInfo = ViewBindings.findChildViewById(rootView, id);
      if (qbuBaseItemInfo == null) {
        break missingId;
      }

      id = R.id.qbu_base_item_tittle;
      TextView qbuBaseItemTittle = ViewBindings.findChildViewById(rootView, id);
      if (qbuBaseItemTittle == null) {
        break missingId;
      }

      id = R.id.relativeLayout;
      RelativeLayout relativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout == null) {
        break missingId;
      }

      id = R.id.remote_pair_folder_icon_group;
      LinearLayout remotePairFolderIconGroup = ViewBindings.findChildViewById(rootView, id);
      if (remotePairFolderIconGroup == null) {
        break missingId;
      }

      // The last required child. It is declared as plain View, so any view class with this id
      // passes.
      id = R.id.vertical_center_line;
      View verticalCenterLine = ViewBindings.findChildViewById(rootView, id);
      if (verticalCenterLine == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeed. rootView is passed both as the root and as
      // qbuBaseFocusView.
      return new FragmentPairFolderListItemBinding((ConstraintLayout) rootView, baseItemMore,
          linearLayoutMain, listPicFolderMobileA, listPicFolderNasA, localPairFolderIconGroup,
          pairFolderLocalDir, pairFolderRemoteDir, pairFolderStatus, pairFolderSyncType,
          qbuBaseFocusView, qbuBaseItemInfo, qbuBaseItemTittle, relativeLayout,
          remotePairFolderIconGroup, verticalCenterLine);
    }
    // Converts the failed id into its full resource name. For example, if only the view with id
    // relativeLayout is absent, the eleven lookups before it succeed and the message ends in
    // ":id/relativeLayout".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
