/*
 * Wraps the base_server_list_item layout with a non-null field for the root ConstraintLayout and
 * for each child view it needs. inflate inflates without attaching, adds the view to the parent
 * only when requested, and always finishes in bind. bind looks up the children one at a time in a
 * fixed order. It either returns a complete binding or throws, so a constructed instance never
 * holds a missing view.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.legacy.widget.Space;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendavel.qfile.R;
import com.lanmetro.base.ui.widget.view.QBU_RectangleConstraintLayout;

public final class BaseServerListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final QBU_RectangleConstraintLayout QBURectangleConstraintLayout;

  @NonNull
  public final Barrier barrierIcons;

  @NonNull
  public final AppCompatImageView ivCloudIcon;

  @NonNull
  public final AppCompatImageView ivInfo;

  @NonNull
  public final AppCompatImageView ivNasDot;

  @NonNull
  public final AppCompatImageView ivNasICon;

  @NonNull
  public final AppCompatImageView ivQidAccountGraph;

  @NonNull
  public final AppCompatImageView ivReLogin;

  @NonNull
  public final Space spaceIcon;

  @NonNull
  public final TextView tvAccount;

  @NonNull
  public final TextView tvHost;

  @NonNull
  public final TextView tvNasModel;

  @NonNull
  public final TextView tvQidDisplayName;

  @NonNull
  public final TextView tvQidShortName;

  /**
   * Private, so instances come only from bind after every lookup has succeeded.
   */
  private BaseServerListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull QBU_RectangleConstraintLayout QBURectangleConstraintLayout,
      @NonNull Barrier barrierIcons, @NonNull AppCompatImageView ivCloudIcon,
      @NonNull AppCompatImageView ivInfo, @NonNull AppCompatImageView ivNasDot,
      @NonNull AppCompatImageView ivNasICon, @NonNull AppCompatImageView ivQidAccountGraph,
      @NonNull AppCompatImageView ivReLogin, @NonNull Space spaceIcon, @NonNull TextView tvAccount,
      @NonNull TextView tvHost, @NonNull TextView tvNasModel, @NonNull TextView tvQidDisplayName,
      @NonNull TextView tvQidShortName) {
    this.rootView = rootView;
    this.QBURectangleConstraintLayout = QBURectangleConstraintLayout;
    this.barrierIcons = barrierIcons;
    this.ivCloudIcon = ivCloudIcon;
    this.ivInfo = ivInfo;
    this.ivNasDot = ivNasDot;
    this.ivNasICon = ivNasICon;
    this.ivQidAccountGraph = ivQidAccountGraph;
    this.ivReLogin = ivReLogin;
    this.spaceIcon = spaceIcon;
    this.tvAccount = tvAccount;
    this.tvHost = tvHost;
    this.tvNasModel = tvNasModel;
    this.tvQidDisplayName = tvQidDisplayName;
    this.tvQidShortName = tvQidShortName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseServerListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BaseServerListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false applies the parent's layout parameters, while the
    // addView step below stays under the caller's control.
    View root = inflater.inflate(R.layout.base_server_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseServerListItemBinding bind(@NonNull View rootView) {
    // id holds the first required view that was not found
    int id;
    // Labelled block: each failed lookup breaks out with id still naming the view just searched,
    // and only a complete pass reaches the return.
    missingId: {
      // id is reassigned before every lookup so that after a break it holds the missing view's id.
      // For example, if barrier_icons is absent, the first lookup succeeds, id becomes
      // R.id.barrier_icons, and the exception message names that resource.
      id = R.id.QBU_RectangleConstraintLayout;
      QBU_RectangleConstraintLayout QBURectangleConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (QBURectangleConstraintLayout == null) {
        break missingId;
      }

      // Checks run in this fixed sequence, so when several views are missing, only the first one
      // in the sequence is reported.
      id = R.id.barrier_icons;
      // findChildViewById searches below rootView, not rootView itself, and returns null when
      // nothing with the id is found.
      Barrier barrierIcons = ViewBindings.findChildViewById(rootView, id);
      if (barrierIcons == null) {
        break missingId;
      }

      id = R.id.iv_cloud_icon;
      AppCompatImageView ivCloudIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivCloudIcon == null) {
        break missingId;
      }

      id = R.id.iv_info;
      AppCompatImageView ivInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivInfo == null) {
        break missingId;
      }

      id = R.id.iv_nas_dot;
      AppCompatImageView ivNasDot = ViewBindings.findChildViewById(rootView, id);
      if (ivNasDot == null) {
        break missingId;
      }

      id = R.id.iv_nasICon;
      AppCompatImageView ivNasICon = ViewBindings.findChildViewById(rootView, id);
      if (ivNasICon == null) {
        break missingId;
      }

      id = R.id.iv_qid_account_graph;
      AppCompatImageView ivQidAccountGraph = ViewBindings.findChildViewById(rootView, id);
      if (ivQidAccountGraph == null) {
        break missingId;
      }

      id = R.id.iv_reLogin;
      AppCompatImageView ivReLogin = ViewBindings.findChildViewById(rootView, id);
      if (ivReLogin == null) {
        break missingId;
      }

      id = R.id.space_icon;
      Space spaceIcon = ViewBindings.findChildViewById(rootView, id);
      if (spaceIcon == null) {
        break missingId;
      }

      id = R.id.tv_account;
      TextView tvAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvAccount == null) {
        break missingId;
      }

      id = R.id.tv_host;
      TextView tvHost = ViewBindings.findChildViewById(rootView, id);
      if (tvHost == null) {
        break missingId;
      }

      id = R.id.tv_nas_model;
      TextView tvNasModel = ViewBindings.findChildViewById(rootView, id);
      if (tvNasModel == null) {
        break missingId;
      }

      id = R.id.tv_qid_display_name;
      TextView tvQidDisplayName = ViewBindings.findChildViewById(rootView, id);
      if (tvQidDisplayName == null) {
        break missingId;
      }

      id = R.id.tv_qid_short_name;
      TextView tvQidShortName = ViewBindings.findChildViewById(rootView, id);
      if (tvQidShortName == null) {
        break missingId;
      }

      // The cast expects the root to be a ConstraintLayout; any other root type throws
      // ClassCastException even when every child was found.
      return new BaseServerListItemBinding((ConstraintLayout) rootView,
          QBURectangleConstraintLayout, barrierIcons, ivCloudIcon, ivInfo, ivNasDot, ivNasICon,
          ivQidAccountGraph, ivReLogin, spaceIcon, tvAccount, tvHost, tvNasModel, tvQidDisplayName,
          tvQidShortName);
    }
    // getResourceName turns the numeric id into its full resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
