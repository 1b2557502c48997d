/*
 * View binding for the qid_list layout, pairing its ConstraintLayout root with one
 * QidListRecyclerView. inflate creates the layout unattached, adds it to the parent on request and
 * passes it to bind. bind fails with a NullPointerException naming the id when the recycler view
 * is absent.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.widget.qid.QidListRecyclerView;

public final class QidListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final QidListRecyclerView rvQidList;

  private QidListBinding(@NonNull ConstraintLayout rootView,
      @NonNull QidListRecyclerView rvQidList) {
    this.rootView = rootView;
    this.rvQidList = rvQidList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QidListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QidListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and adding the view manually keeps the returned root as the layout itself;
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.qid_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QidListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the missing view.
    int id;
    missingId: {
      id = R.id.rv_qidList;
      QidListRecyclerView rvQidList = ViewBindings.findChildViewById(rootView, id);
      if (rvQidList == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new QidListBinding((ConstraintLayout) rootView, rvQidList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
