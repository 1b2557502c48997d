/*
 * Provides a plain view binding for a dialog's two-line title: a root LinearLayout holding an
 * inner LinearLayout and title and subtitle TextViews. inflate always inflates unattached and adds
 * the view to the parent itself when asked. bind looks up each child by id and throws if any one
 * is missing.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendavel.qfile.R;

public final class ChoiceTwolineTitleForDlgBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout patientTop;

  @NonNull
  public final TextView txtSubTitle;

  @NonNull
  public final TextView txtTitle;

  private ChoiceTwolineTitleForDlgBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout patientTop, @NonNull TextView txtSubTitle,
      @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.patientTop = patientTop;
    this.txtSubTitle = txtSubTitle;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChoiceTwolineTitleForDlgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChoiceTwolineTitleForDlgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false makes the call return the inflated view itself rather than the
    // parent, which bind needs as its root.
    View root = inflater.inflate(R.layout.choice_twoline_title_for_dlg, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, otherwise this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChoiceTwolineTitleForDlgBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in order and break out at the first missing view, leaving id set to that
    // view's id. A successful run returns inside the block, so the code after it runs only on
    // failure.
    missingId: {
      id = R.id.patient_top;
      LinearLayout patientTop = ViewBindings.findChildViewById(rootView, id);
      if (patientTop == null) {
        break missingId;
      }

      id = R.id.txtSubTitle;
      TextView txtSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtSubTitle == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout, otherwise the cast throws ClassCastException.
      return new ChoiceTwolineTitleForDlgBinding((LinearLayout) rootView, patientTop, txtSubTitle,
          txtTitle);
    }
    // getResourceName gives the full resource name of the missing id for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
