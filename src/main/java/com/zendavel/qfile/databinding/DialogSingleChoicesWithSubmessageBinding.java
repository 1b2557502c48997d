/*
 * Provides a view binding for dialog_single_choices_with_submessage. inflate creates the layout,
 * and bind looks up the radio group and message text by id under a ScrollView root, throwing at
 * once if either is absent.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendavel.qfile.R;

public final class DialogSingleChoicesWithSubmessageBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final TextView tvChoicesMessage;

  private DialogSingleChoicesWithSubmessageBinding(@NonNull ScrollView rootView,
      @NonNull RadioGroup radioGroup, @NonNull TextView tvChoicesMessage) {
    this.rootView = rootView;
    this.radioGroup = radioGroup;
    this.tvChoicesMessage = tvChoicesMessage;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSingleChoicesWithSubmessageBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSingleChoicesWithSubmessageBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and adding the view by hand lets bind run on the same root
    // in both cases. Passing attachToParent true with a null parent throws NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.dialog_single_choices_with_submessage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSingleChoicesWithSubmessageBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id currently being looked up, so breaking out of the labeled block
    // leaves it naming the first missing view for the error message below.
    missingId: {
      id = R.id.radio_group;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.tv_choices_message;
      TextView tvChoicesMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvChoicesMessage == null) {
        break missingId;
      }

      // The root must itself be a ScrollView, or the cast throws ClassCastException.
      return new DialogSingleChoicesWithSubmessageBinding((ScrollView) rootView, radioGroup,
          tvChoicesMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
