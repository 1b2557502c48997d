/*
 * Looks up the dialog_switch_nas views by id and wraps them in a ViewBinding whose root is the
 * ConstraintLayout. Both inflate overloads go through bind, which requires all five child ids and
 * fails with the name of the first one it cannot find.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.widget.serverlist.GroupedServerListRecyclerView;

public final class DialogSwitchNasBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnAddNas;

  @NonNull
  public final RelativeLayout iconSpace;

  @NonNull
  public final AppCompatImageView ivCancel;

  @NonNull
  public final GroupedServerListRecyclerView rvServerList;

  @NonNull
  public final TextView tvDialogTitle;

  private DialogSwitchNasBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnAddNas,
      @NonNull RelativeLayout iconSpace, @NonNull AppCompatImageView ivCancel,
      @NonNull GroupedServerListRecyclerView rvServerList, @NonNull TextView tvDialogTitle) {
    this.rootView = rootView;
    this.btnAddNas = btnAddNas;
    this.iconSpace = iconSpace;
    this.ivCancel = ivCancel;
    this.rvServerList = rvServerList;
    this.tvDialogTitle = tvDialogTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSwitchNasBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSwitchNasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToRoot false and only then added with addView when
    // attachToParent is true, so parent still supplies layout parameters while inflating.
    View root = inflater.inflate(R.layout.dialog_switch_nas, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSwitchNasBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block checks the ids in a fixed order, and the first null breaks out with id
    // still naming that view. For example, a missing iv_cancel leaves id = R.id.iv_cancel, and the
    // exception message carries its resource name; the binding is built only when all five views
    // are found.
    missingId: {
      id = R.id.btn_add_nas;
      Button btnAddNas = rootView.findViewById(id);
      if (btnAddNas == null) {
        break missingId;
      }

      id = R.id.icon_space;
      RelativeLayout iconSpace = rootView.findViewById(id);
      if (iconSpace == null) {
        break missingId;
      }

      id = R.id.iv_cancel;
      AppCompatImageView ivCancel = rootView.findViewById(id);
      if (ivCancel == null) {
        break missingId;
      }

      id = R.id.rv_serverList;
      GroupedServerListRecyclerView rvServerList = rootView.findViewById(id);
      if (rvServerList == null) {
        break missingId;
      }

      id = R.id.tv_dialogTitle;
      TextView tvDialogTitle = rootView.findViewById(id);
      if (tvDialogTitle == null) {
        break missingId;
      }

      // The cast assumes the root itself is a ConstraintLayout; any other root type throws
      // ClassCastException.
      return new DialogSwitchNasBinding((ConstraintLayout) rootView, btnAddNas, iconSpace, ivCancel,
          rvServerList, tvDialogTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
