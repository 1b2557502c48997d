/*
 * Holds typed references to the four views of the browse-photo rule dialog: a radio group, its
 * original and thumbnail radio buttons and a description text, all under a LinearLayout root. Both
 * inflate methods inflate the dialog_browse_photo_rule layout and hand its root to bind. bind
 * looks up each view by id and builds the holder, or throws when a view is missing.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zendavel.qfile.R;

public final class DialogBrowsePhotoRuleBinding implements ViewBinding {
  @NonNull
  public final RadioGroup PolicyRadioGroup;

  @NonNull
  public final RadioButton privacyButtonOriginal;

  @NonNull
  public final RadioButton privacyButtonThumbnail;

  @NonNull
  public final TextView privacyDescription;

  private final LinearLayout rootView;

  private DialogBrowsePhotoRuleBinding(@NonNull LinearLayout rootView,
      @NonNull RadioGroup PolicyRadioGroup, @NonNull RadioButton privacyButtonOriginal,
      @NonNull RadioButton privacyButtonThumbnail, @NonNull TextView privacyDescription) {
    this.rootView = rootView;
    this.PolicyRadioGroup = PolicyRadioGroup;
    this.privacyButtonOriginal = privacyButtonOriginal;
    this.privacyButtonThumbnail = privacyButtonThumbnail;
    this.privacyDescription = privacyDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBrowsePhotoRuleBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add the returned root
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBrowsePhotoRuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached and then adds the view by hand. When attachToParent is true, parent
    // must be non-null.
    View root = inflater.inflate(R.layout.dialog_browse_photo_rule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBrowsePhotoRuleBinding bind(@NonNull View rootView) {
    // id always holds the id of the last lookup, so when a lookup fails the exception names that
    // view's resource.
    int id;
    missingId: {
      id = R.id.PolicyRadioGroup;
      RadioGroup PolicyRadioGroup = rootView.findViewById(id);
      if (PolicyRadioGroup == null) {
        break missingId;
      }

      id = R.id.privacyButtonOriginal;
      RadioButton privacyButtonOriginal = rootView.findViewById(id);
      if (privacyButtonOriginal == null) {
        break missingId;
      }

      id = R.id.privacyButtonThumbnail;
      RadioButton privacyButtonThumbnail = rootView.findViewById(id);
      if (privacyButtonThumbnail == null) {
        break missingId;
      }

      id = R.id.privacy_description;
      TextView privacyDescription = rootView.findViewById(id);
      if (privacyDescription == null) {
        break missingId;
      }

      // Casts the root to LinearLayout, so the view passed in must be a LinearLayout.
      return new DialogBrowsePhotoRuleBinding((LinearLayout) rootView, PolicyRadioGroup,
          privacyButtonOriginal, privacyButtonThumbnail, privacyDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Fails fast with NullPointerException rather than returning a holder with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
