/*
 * Wraps the layout_setting_qnap_id layout, whose LinearLayout root has a single required
 * QBU_FolderView child. It follows an inflate-then-bind path: inflate creates the tree, and bind
 * looks up the child, failing with the child's resource name if it is absent.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zendavel.qfile.R;
import com.lanmetro.base.ui.widget.folderview.QBU_FolderView;

public final class LayoutSettingQnapIdBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final QBU_FolderView qbuFlgvRecyclerview;

  private LayoutSettingQnapIdBinding(@NonNull LinearLayout rootView,
      @NonNull QBU_FolderView qbuFlgvRecyclerview) {
    this.rootView = rootView;
    this.qbuFlgvRecyclerview = qbuFlgvRecyclerview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSettingQnapIdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSettingQnapIdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here; attaching happens below and needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.layout_setting_qnap_id, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSettingQnapIdBinding bind(@NonNull View rootView) {
    // Look up the required view; if it is missing, it is reported by its id.
    int id;
    missingId: {
      id = R.id.qbu_flgv_recyclerview;
      QBU_FolderView qbuFlgvRecyclerview = rootView.findViewById(id);
      if (qbuFlgvRecyclerview == null) {
        break missingId;
      }

      // Reached only when the lookup succeeded; the cast requires the view passed to bind to be a
      // LinearLayout.
      return new LayoutSettingQnapIdBinding((LinearLayout) rootView, qbuFlgvRecyclerview);
    }
    // id still holds the failed lookup's id, which is turned into its resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
