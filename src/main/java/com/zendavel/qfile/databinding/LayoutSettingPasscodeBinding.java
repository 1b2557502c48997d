/*
 * Wraps the inflated passcode settings layout in an object whose final fields hold typed
 * references to its views. inflate builds the tree detached, adds it to the parent only if asked,
 * and passes the root to bind, which looks up 17 child IDs in declaration order. When all of them
 * resolve, the private constructor stores them with the ConstraintLayout root that getRoot
 * returns; the first absent ID ends the lookup with a NullPointerException that names that
 * resource. Field types fix the expected view classes, including two Guidelines and a
 * SwitchCompat.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.zendavel.qfile.R;

public final class LayoutSettingPasscodeBinding implements ViewBinding {
  /**
   * Typed ConstraintLayout because bind casts the root to that class before constructing.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout groupChangePasscode;

  @NonNull
  public final ConstraintLayout groupPasscodeOnoff;

  /**
   * Guidelines are bound like the other views, so removing either guideline ID from the layout
   * makes bind fail.
   */
  @NonNull
  public final Guideline guideline4;

  @NonNull
  public final Guideline guideline5;

  @NonNull
  public final ImageView iconChangePasscode;

  @NonNull
  public final ImageView iconPasscodeOnoff;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final ImageView sublayerChangePasscode;

  /**
   * Typed SwitchCompat, so the view under sublayer_passcode_onoff must be that class or a
   * subclass; any other class fails the implicit cast in bind with ClassCastException.
   */
  @NonNull
  public final SwitchCompat sublayerPasscodeOnoff;

  @NonNull
  public final TextView subtitleChangePasscode;

  @NonNull
  public final TextView subtitlePasscodeOnoff;

  @NonNull
  public final LinearLayout textGroupChangePasscode;

  @NonNull
  public final LinearLayout textGroupPasscodeOnoff;

  @NonNull
  public final TextView titleChangePasscode;

  @NonNull
  public final TextView titlePasscodeOnoff;

  @NonNull
  public final View viewChangePasscode;

  @NonNull
  public final View viewPasscodeOnoff;

  /**
   * Private, so instances exist only after bind has found all 17 views; the argument order must
   * match the call at the end of bind.
   */
  private LayoutSettingPasscodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout groupChangePasscode,
      @NonNull ConstraintLayout groupPasscodeOnoff, @NonNull Guideline guideline4,
      @NonNull Guideline guideline5, @NonNull ImageView iconChangePasscode,
      @NonNull ImageView iconPasscodeOnoff, @NonNull ImageView imageView3,
      @NonNull ImageView sublayerChangePasscode,
      @NonNull SwitchCompat sublayerPasscodeOnoff,
      @NonNull TextView subtitleChangePasscode, @NonNull TextView subtitlePasscodeOnoff,
      @NonNull LinearLayout textGroupChangePasscode,
      @NonNull LinearLayout textGroupPasscodeOnoff, @NonNull TextView titleChangePasscode,
      @NonNull TextView titlePasscodeOnoff, @NonNull View viewChangePasscode,
      @NonNull View viewPasscodeOnoff) {
    this.rootView = rootView;
    this.groupChangePasscode = groupChangePasscode;
    this.groupPasscodeOnoff = groupPasscodeOnoff;
    this.guideline4 = guideline4;
    this.guideline5 = guideline5;
    this.iconChangePasscode = iconChangePasscode;
    this.iconPasscodeOnoff = iconPasscodeOnoff;
    this.imageView3 = imageView3;
    this.sublayerChangePasscode = sublayerChangePasscode;
    this.sublayerPasscodeOnoff = sublayerPasscodeOnoff;
    this.subtitleChangePasscode = subtitleChangePasscode;
    this.subtitlePasscodeOnoff = subtitlePasscodeOnoff;
    this.textGroupChangePasscode = textGroupChangePasscode;
    this.textGroupPasscodeOnoff = textGroupPasscodeOnoff;
    this.titleChangePasscode = titleChangePasscode;
    this.titlePasscodeOnoff = titlePasscodeOnoff;
    this.viewChangePasscode = viewChangePasscode;
    this.viewPasscodeOnoff = viewPasscodeOnoff;
  }

  /**
   * Returns the same ConstraintLayout that was passed into bind, narrowed from ViewBinding's View
   * type.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSettingPasscodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, leaving the root's LayoutParams to whichever
    // container later adds the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSettingPasscodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached; parent only shapes the root's LayoutParams, and attaching is done
    // below, so bind sees the same tree either way.
    View root = inflater.inflate(R.layout.layout_setting_passcode, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires a ConstraintLayout root whose subtree holds all 17 IDs; the search order decides
   * which missing ID is reported, so with guideline5 and view_passcode_onoff both absent, only
   * guideline5 appears in the message.
   */
  @NonNull
  public static LayoutSettingPasscodeBinding bind(@NonNull View rootView) {
    // Each lookup breaks out of the labeled block on a missing view, leaving its ID in "id".
    int id;
    missingId: {
      id = R.id.group_change_passcode;
      ConstraintLayout groupChangePasscode = rootView.findViewById(id);
      if (groupChangePasscode == null) {
        break missingId;
      }

      id = R.id.group_passcode_onoff;
      ConstraintLayout groupPasscodeOnoff = rootView.findViewById(id);
      if (groupPasscodeOnoff == null) {
        break missingId;
      }

      id = R.id.guideline4;
      Guideline guideline4 = rootView.findViewById(id);
      if (guideline4 == null) {
        break missingId;
      }

      id = R.id.guideline5;
      Guideline guideline5 = rootView.findViewById(id);
      if (guideline5 == null) {
        break missingId;
      }

      id = R.id.icon_change_passcode;
      ImageView iconChangePasscode = rootView.findViewById(id);
      if (iconChangePasscode == null) {
        break missingId;
      }

      id = R.id.icon_passcode_onoff;
      ImageView iconPasscodeOnoff = rootView.findViewById(id);
      if (iconPasscodeOnoff == null) {
        break missingId;
      }

      id = R.id.imageView3;
      ImageView imageView3 = rootView.findViewById(id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.sublayer_change_passcode;
      ImageView sublayerChangePasscode = rootView.findViewById(id);
      if (sublayerChangePasscode == null) {
        break missingId;
      }

      id = R.id.sublayer_passcode_onoff;
      SwitchCompat sublayerPasscodeOnoff = rootView.findViewById(id);
      if (sublayerPasscodeOnoff == null) {
        break missingId;
      }

      id = R.id.subtitle_change_passcode;
      TextView subtitleChangePasscode = rootView.findViewById(id);
      if (subtitleChangePasscode == null) {
        break missingId;
      }

      id = R.id.subtitle_passcode_onoff;
      TextView subtitlePasscodeOnoff = rootView.findViewById(id);
      if (subtitlePasscodeOnoff == null) {
        break missingId;
      }

      id = R.id.text_group_change_passcode;
      LinearLayout textGroupChangePasscode = rootView.findViewById(id);
      if (textGroupChangePasscode == null) {
        break missingId;
      }

      id = R.id.text_group_passcode_onoff;
      LinearLayout textGroupPasscodeOnoff = rootView.findViewById(id);
      if (textGroupPasscodeOnoff == null) {
        break missingId;
      }

      id = R.id.title_change_passcode;
      TextView titleChangePasscode = rootView.findViewById(id);
      if (titleChangePasscode == null) {
        break missingId;
      }

      id = R.id.title_passcode_onoff;
      TextView titlePasscodeOnoff = rootView.findViewById(id);
      if (titlePasscodeOnoff == null) {
        break missingId;
      }

      id = R.id.view_change_passcode;
      View viewChangePasscode = rootView.findViewById(id);
      if (viewChangePasscode == null) {
        break missingId;
      }

      id = R.id.view_passcode_onoff;
      View viewPasscodeOnoff = rootView.findViewById(id);
      if (viewPasscodeOnoff == null) {
        break missingId;
      }

      // The root cast happens only after every lookup succeeds, so a root that is not a
      // ConstraintLayout but has every ID present throws ClassCastException here.
      return new LayoutSettingPasscodeBinding((ConstraintLayout) rootView, groupChangePasscode,
          groupPasscodeOnoff, guideline4, guideline5, iconChangePasscode, iconPasscodeOnoff,
          imageView3, sublayerChangePasscode, sublayerPasscodeOnoff, subtitleChangePasscode,
          subtitlePasscodeOnoff, textGroupChangePasscode, textGroupPasscodeOnoff,
          titleChangePasscode, titlePasscodeOnoff, viewChangePasscode, viewPasscodeOnoff);
    }
    // Reachable only through a break; the int ID becomes its full resource name, so the message
    // names the missing entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
