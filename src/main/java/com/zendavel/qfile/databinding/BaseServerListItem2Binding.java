/*
 * Wraps base_server_list_item2, a LinearLayout root with three image views and three text views.
 * bind looks them up in a fixed order and returns a binding only when all six exist. Otherwise it
 * throws a NullPointerException naming the first missing resource. inflate creates the tree,
 * attaches it if asked, then defers to bind.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.zendavel.qfile.R;

public final class BaseServerListItem2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView ivCloudIcon;

  @NonNull
  public final AppCompatImageView ivInfo;

  @NonNull
  public final AppCompatImageView ivNasICon;

  @NonNull
  public final TextView tvAccount;

  @NonNull
  public final TextView tvAdress;

  @NonNull
  public final TextView tvNasModel;

  /**
   * bind has already found every argument to be non-null before calling this constructor.
   */
  private BaseServerListItem2Binding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView ivCloudIcon, @NonNull AppCompatImageView ivInfo,
      @NonNull AppCompatImageView ivNasICon, @NonNull TextView tvAccount,
      @NonNull TextView tvAdress, @NonNull TextView tvNasModel) {
    this.rootView = rootView;
    this.ivCloudIcon = ivCloudIcon;
    this.ivInfo = ivInfo;
    this.ivNasICon = ivNasICon;
    this.tvAccount = tvAccount;
    this.tvAdress = tvAdress;
    this.tvNasModel = tvNasModel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseServerListItem2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflation itself never attaches. When attachToParent is true, the view is added
   * afterwards, which needs a non-null parent.
   */
  @NonNull
  public static BaseServerListItem2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.base_server_list_item2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseServerListItem2Binding bind(@NonNull View rootView) {
    // Lookup order is iv_cloud_icon, iv_info, iv_nasICon, tv_account, tv_adress, then
    // tv_nas_model. id is set before each lookup, so after a break it holds the one that failed.
    // Example: if only tv_account and tv_nas_model are missing, the error names tv_account.
    int id;
    missingId: {
      id = R.id.iv_cloud_icon;
      AppCompatImageView ivCloudIcon = rootView.findViewById(id);
      if (ivCloudIcon == null) {
        break missingId;
      }

      id = R.id.iv_info;
      AppCompatImageView ivInfo = rootView.findViewById(id);
      if (ivInfo == null) {
        break missingId;
      }

      id = R.id.iv_nasICon;
      AppCompatImageView ivNasICon = rootView.findViewById(id);
      if (ivNasICon == null) {
        break missingId;
      }

      id = R.id.tv_account;
      TextView tvAccount = rootView.findViewById(id);
      if (tvAccount == null) {
        break missingId;
      }

      id = R.id.tv_adress;
      TextView tvAdress = rootView.findViewById(id);
      if (tvAdress == null) {
        break missingId;
      }

      id = R.id.tv_nas_model;
      TextView tvNasModel = rootView.findViewById(id);
      if (tvNasModel == null) {
        break missingId;
      }

      // The root cast runs only after all six lookups succeed. It throws ClassCastException if the
      // view is not a LinearLayout.
      return new BaseServerListItem2Binding((LinearLayout) rootView, ivCloudIcon, ivInfo, ivNasICon,
          tvAccount, tvAdress, tvNasModel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
