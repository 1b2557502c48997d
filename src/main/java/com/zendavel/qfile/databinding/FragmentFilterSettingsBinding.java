/*
 * Binds the views of the fragment_filter_settings layout to typed fields: a ConstraintLayout root
 * holding a reset button, a divider view, a guideline, a frame, a Material text field with its
 * edit text, a QBU_FolderView list and a description block. Callers either inflate the layout
 * through one of the two inflate methods or pass an already inflated view to bind. Both paths end
 * in bind, which looks up every child by id and throws as soon as one is absent. The resulting
 * object only holds these references and does no further work, so it can be kept for as long as
 * the view hierarchy lives.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zendavel.qfile.R;
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_FolderView;

/**
 * Instances come only from bind because the constructor is private, so every public field is
 * non-null once an instance exists.
 */
public final class FragmentFilterSettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnReset;

  @NonNull
  public final View customBottomLine;

  @NonNull
  public final Guideline endPositionOfResetButton;

  @NonNull
  public final FrameLayout filePattenGroup;

  @NonNull
  public final TextInputEditText newFilterCondition;

  @NonNull
  public final TextInputLayout newFilterTextInputLayout;

  @NonNull
  public final QBU_FolderView qbuFlgvRecyclerview;

  @NonNull
  public final LinearLayout textDescription;

  /**
   * Stores the views as given; bind has already checked each one for null before calling this.
   */
  private FragmentFilterSettingsBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnReset,
      @NonNull View customBottomLine, @NonNull Guideline endPositionOfResetButton,
      @NonNull FrameLayout filePattenGroup, @NonNull TextInputEditText newFilterCondition,
      @NonNull TextInputLayout newFilterTextInputLayout,
      @NonNull QBU_FolderView qbuFlgvRecyclerview, @NonNull LinearLayout textDescription) {
    this.rootView = rootView;
    this.btnReset = btnReset;
    this.customBottomLine = customBottomLine;
    this.endPositionOfResetButton = endPositionOfResetButton;
    this.filePattenGroup = filePattenGroup;
    this.newFilterCondition = newFilterCondition;
    this.newFilterTextInputLayout = newFilterTextInputLayout;
    this.qbuFlgvRecyclerview = qbuFlgvRecyclerview;
    this.textDescription = textDescription;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFilterSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the view is left detached and its layout params are not resolved
    // against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFilterSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and then calling addView keeps the inflate result equal to the layout root
    // rather than the parent, which is the view bind must start from.
    View root = inflater.inflate(R.layout.fragment_filter_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFilterSettingsBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The labelled block lets each failed lookup jump to the shared error path while id still
    // holds the resource that was not found; the return inside is reached only when all eight
    // lookups succeed.
    missingId: {
      id = R.id.btn_reset;
      Button btnReset = ViewBindings.findChildViewById(rootView, id);
      if (btnReset == null) {
        break missingId;
      }

      id = R.id.customBottomLine;
      View customBottomLine = ViewBindings.findChildViewById(rootView, id);
      if (customBottomLine == null) {
        break missingId;
      }

      id = R.id.end_position_of_reset_button;
      Guideline endPositionOfResetButton = ViewBindings.findChildViewById(rootView, id);
      if (endPositionOfResetButton == null) {
        break missingId;
      }

      id = R.id.file_patten_group;
      FrameLayout filePattenGroup = ViewBindings.findChildViewById(rootView, id);
      if (filePattenGroup == null) {
        break missingId;
      }

      id = R.id.new_filter_condition;
      TextInputEditText newFilterCondition = ViewBindings.findChildViewById(rootView, id);
      if (newFilterCondition == null) {
        break missingId;
      }

      id = R.id.new_filter_text_input_layout;
      TextInputLayout newFilterTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (newFilterTextInputLayout == null) {
        break missingId;
      }

      id = R.id.qbu_flgv_recyclerview;
      QBU_FolderView qbuFlgvRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (qbuFlgvRecyclerview == null) {
        break missingId;
      }

      id = R.id.text_description;
      LinearLayout textDescription = ViewBindings.findChildViewById(rootView, id);
      if (textDescription == null) {
        break missingId;
      }

      // The cast requires the view given to bind to be the ConstraintLayout root of this layout;
      // any other view type that happens to contain these ids fails here with ClassCastException.
      return new FragmentFilterSettingsBinding((ConstraintLayout) rootView, btnReset,
          customBottomLine, endPositionOfResetButton, filePattenGroup, newFilterCondition,
          newFilterTextInputLayout, qbuFlgvRecyclerview, textDescription);
    }
    // getResourceName turns the numeric id into its full package:type/name form so the message
    // names the missing view, for example one ending in id/btn_reset when the button lookup
    // failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
