/*
 * Wraps an inflated settings layout in an object whose final fields hold typed references to its
 * views, so callers can reach them without repeated findViewById calls. Control runs from inflate
 * to bind to the private constructor. inflate builds the view tree without attaching it, adds it
 * to the parent only if asked, and passes the root to bind. bind looks up 30 child IDs in a fixed
 * order under that root. When all of them resolve, the constructor stores them with the
 * LinearLayout root that getRoot returns; the first absent ID ends the lookup with a
 * NullPointerException that names that resource. The object does no further lookups once it is
 * built.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zendavel.qfile.R;

/**
 * Holds one final reference per ID-bearing view that bind resolves, so every field is non-null for
 * the binding's lifetime and the tree is never queried again after construction.
 */
public final class LayoutSettingFromOtherApp2Binding implements ViewBinding {
  /**
   * Kept private and typed as LinearLayout because bind casts the passed view to that class;
   * callers reach it through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * These four ConstraintLayouts, like most field sets below, come as a quartet suffixed
   * DuplicateFileName, DuplicateReset, NasIp and Path, each filled from the ID with the matching
   * snake_case stem.
   */
  @NonNull
  public final ConstraintLayout groupFromOtherAppDuplicateFileName;

  @NonNull
  public final ConstraintLayout groupFromOtherAppDuplicateReset;

  @NonNull
  public final ConstraintLayout groupFromOtherAppNasIp;

  @NonNull
  public final ConstraintLayout groupFromOtherAppPath;

  @NonNull
  public final ImageView iconFromOtherAppDuplicateFileName;

  /**
   * Typed AppCompatImageView, unlike its three ImageView siblings, so the view under this ID must
   * be that class or a subclass.
   */
  @NonNull
  public final AppCompatImageView iconFromOtherAppDuplicateReset;

  @NonNull
  public final ImageView iconFromOtherAppNasIp;

  @NonNull
  public final ImageView iconFromOtherAppPath;

  @NonNull
  public final ImageView sublayerFromOtherAppDuplicateFileName;

  /**
   * Also AppCompatImageView, with the same class requirement on the inflated view as the
   * DuplicateReset icon.
   */
  @NonNull
  public final AppCompatImageView sublayerFromOtherAppDuplicateReset;

  @NonNull
  public final ImageView sublayerFromOtherAppNasIp;

  @NonNull
  public final ImageView sublayerFromOtherAppPath;

  @NonNull
  public final TextView subtitleFromOtherAppDuplicateFileName;

  @NonNull
  public final TextView subtitleFromOtherAppDuplicateReset;

  @NonNull
  public final TextView subtitleFromOtherAppNasIp;

  @NonNull
  public final TextView subtitleFromOtherAppPath;

  @NonNull
  public final LinearLayout textGroupFromOtherAppDuplicateFileName;

  @NonNull
  public final LinearLayout textGroupFromOtherAppDuplicateReset;

  @NonNull
  public final LinearLayout textGroupFromOtherAppNasIp;

  @NonNull
  public final LinearLayout textGroupFromOtherAppPath;

  /**
   * titleDestination and titleRule are the only fields outside the four-suffix pattern; each maps
   * to a single ID.
   */
  @NonNull
  public final TextView titleDestination;

  @NonNull
  public final TextView titleFromOtherAppDuplicateFileName;

  @NonNull
  public final TextView titleFromOtherAppDuplicateReset;

  @NonNull
  public final TextView titleFromOtherAppNasIp;

  @NonNull
  public final TextView titleFromOtherAppPath;

  @NonNull
  public final TextView titleRule;

  /**
   * Declared as plain View, so any view class under these IDs satisfies the lookup; only presence
   * is checked.
   */
  @NonNull
  public final View viewFromOtherAppDuplicateFileName;

  @NonNull
  public final View viewFromOtherAppDuplicateReset;

  @NonNull
  public final View viewFromOtherAppNasIp;

  @NonNull
  public final View viewFromOtherAppPath;

  /**
   * Private so the only way to get an instance is through bind, which calls it only after every
   * lookup has succeeded; the parameter order must match the call at the end of bind, and because
   * many parameters share a type, a swapped pair would still compile.
   */
  private LayoutSettingFromOtherApp2Binding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout groupFromOtherAppDuplicateFileName,
      @NonNull ConstraintLayout groupFromOtherAppDuplicateReset,
      @NonNull ConstraintLayout groupFromOtherAppNasIp,
      @NonNull ConstraintLayout groupFromOtherAppPath,
      @NonNull ImageView iconFromOtherAppDuplicateFileName,
      @NonNull AppCompatImageView iconFromOtherAppDuplicateReset,
      @NonNull ImageView iconFromOtherAppNasIp, @NonNull ImageView iconFromOtherAppPath,
      @NonNull ImageView sublayerFromOtherAppDuplicateFileName,
      @NonNull AppCompatImageView sublayerFromOtherAppDuplicateReset,
      @NonNull ImageView sublayerFromOtherAppNasIp, @NonNull ImageView sublayerFromOtherAppPath,
      @NonNull TextView subtitleFromOtherAppDuplicateFileName,
      @NonNull TextView subtitleFromOtherAppDuplicateReset,
      @NonNull TextView subtitleFromOtherAppNasIp, @NonNull TextView subtitleFromOtherAppPath,
      @NonNull LinearLayout textGroupFromOtherAppDuplicateFileName,
      @NonNull LinearLayout textGroupFromOtherAppDuplicateReset,
      @NonNull LinearLayout textGroupFromOtherAppNasIp,
      @NonNull LinearLayout textGroupFromOtherAppPath, @NonNull TextView titleDestination,
      @NonNull TextView titleFromOtherAppDuplicateFileName,
      @NonNull TextView titleFromOtherAppDuplicateReset, @NonNull TextView titleFromOtherAppNasIp,
      @NonNull TextView titleFromOtherAppPath, @NonNull TextView titleRule,
      @NonNull View viewFromOtherAppDuplicateFileName,
      @NonNull View viewFromOtherAppDuplicateReset, @NonNull View viewFromOtherAppNasIp,
      @NonNull View viewFromOtherAppPath) {
    this.rootView = rootView;
    this.groupFromOtherAppDuplicateFileName = groupFromOtherAppDuplicateFileName;
    this.groupFromOtherAppDuplicateReset = groupFromOtherAppDuplicateReset;
    this.groupFromOtherAppNasIp = groupFromOtherAppNasIp;
    this.groupFromOtherAppPath = groupFromOtherAppPath;
    this.iconFromOtherAppDuplicateFileName = iconFromOtherAppDuplicateFileName;
    this.iconFromOtherAppDuplicateReset = iconFromOtherAppDuplicateReset;
    this.iconFromOtherAppNasIp = iconFromOtherAppNasIp;
    this.iconFromOtherAppPath = iconFromOtherAppPath;
    this.sublayerFromOtherAppDuplicateFileName = sublayerFromOtherAppDuplicateFileName;
    this.sublayerFromOtherAppDuplicateReset = sublayerFromOtherAppDuplicateReset;
    this.sublayerFromOtherAppNasIp = sublayerFromOtherAppNasIp;
    this.sublayerFromOtherAppPath = sublayerFromOtherAppPath;
    this.subtitleFromOtherAppDuplicateFileName = subtitleFromOtherAppDuplicateFileName;
    this.subtitleFromOtherAppDuplicateReset = subtitleFromOtherAppDuplicateReset;
    this.subtitleFromOtherAppNasIp = subtitleFromOtherAppNasIp;
    this.subtitleFromOtherAppPath = subtitleFromOtherAppPath;
    this.textGroupFromOtherAppDuplicateFileName = textGroupFromOtherAppDuplicateFileName;
    this.textGroupFromOtherAppDuplicateReset = textGroupFromOtherAppDuplicateReset;
    this.textGroupFromOtherAppNasIp = textGroupFromOtherAppNasIp;
    this.textGroupFromOtherAppPath = textGroupFromOtherAppPath;
    this.titleDestination = titleDestination;
    this.titleFromOtherAppDuplicateFileName = titleFromOtherAppDuplicateFileName;
    this.titleFromOtherAppDuplicateReset = titleFromOtherAppDuplicateReset;
    this.titleFromOtherAppNasIp = titleFromOtherAppNasIp;
    this.titleFromOtherAppPath = titleFromOtherAppPath;
    this.titleRule = titleRule;
    this.viewFromOtherAppDuplicateFileName = viewFromOtherAppDuplicateFileName;
    this.viewFromOtherAppDuplicateReset = viewFromOtherAppDuplicateReset;
    this.viewFromOtherAppNasIp = viewFromOtherAppNasIp;
    this.viewFromOtherAppPath = viewFromOtherAppPath;
  }

  /**
   * Narrows ViewBinding's View return type to LinearLayout and hands back the exact root that was
   * passed to bind.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment; with no parent the inflater builds no LayoutParams
   * for the root, so the container that later adds the view supplies them.
   */
  @NonNull
  public static LayoutSettingFromOtherApp2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSettingFromOtherApp2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent so the root gets matching LayoutParams, but always passes false for attaching,
    // so the tree is complete and detached before attachToParent decides whether to add it.
    View root = inflater.inflate(R.layout.layout_setting_from_other_app_2, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after any attachment; the lookups search only under root, so attaching does not change
    // what they find.
    return bind(root);
  }

  /**
   * Requires a view that is a LinearLayout and that holds all 30 IDs, since findViewById checks
   * the view itself and then its descendants.
   */
  @NonNull
  public static LayoutSettingFromOtherApp2Binding bind(@NonNull View rootView) {
    // Each lookup breaks out of the labeled block on a missing view, leaving its ID in "id".
    int id;
    // Lookups run in field declaration order, so when several views are absent the error names
    // only the first in this sequence; with both title_rule and view_from_other_app_path missing,
    // only title_rule is reported.
    missingId: {
      id = R.id.group_from_other_app_duplicate_file_name;
      ConstraintLayout groupFromOtherAppDuplicateFileName = rootView.findViewById(id);
      if (groupFromOtherAppDuplicateFileName == null) {
        break missingId;
      }

      id = R.id.group_from_other_app_duplicate_reset;
      ConstraintLayout groupFromOtherAppDuplicateReset = rootView.findViewById(id);
      if (groupFromOtherAppDuplicateReset == null) {
        break missingId;
      }

      id = R.id.group_from_other_app_nas_ip;
      ConstraintLayout groupFromOtherAppNasIp = rootView.findViewById(id);
      if (groupFromOtherAppNasIp == null) {
        break missingId;
      }

      id = R.id.group_from_other_app_path;
      ConstraintLayout groupFromOtherAppPath = rootView.findViewById(id);
      if (groupFromOtherAppPath == null) {
        break missingId;
      }

      id = R.id.icon_from_other_app_duplicate_file_name;
      ImageView iconFromOtherAppDuplicateFileName = rootView.findViewById(id);
      if (iconFromOtherAppDuplicateFileName == null) {
        break missingId;
      }

      id = R.id.icon_from_other_app_duplicate_reset;
      // The assignment casts the found view to AppCompatImageView, so a plain ImageView under this
      // ID fails here with ClassCastException rather than through the labeled break.
      AppCompatImageView iconFromOtherAppDuplicateReset = rootView.findViewById(id);
      if (iconFromOtherAppDuplicateReset == null) {
        break missingId;
      }

      id = R.id.icon_from_other_app_nas_ip;
      ImageView iconFromOtherAppNasIp = rootView.findViewById(id);
      if (iconFromOtherAppNasIp == null) {
        break missingId;
      }

      id = R.id.icon_from_other_app_path;
      ImageView iconFromOtherAppPath = rootView.findViewById(id);
      if (iconFromOtherAppPath == null) {
        break missingId;
      }

      id = R.id.sublayer_from_other_app_duplicate_file_name;
      ImageView sublayerFromOtherAppDuplicateFileName = rootView.findViewById(id);
      if (sublayerFromOtherAppDuplicateFileName == null) {
        break missingId;
      }

      id = R.id.sublayer_from_other_app_duplicate_reset;
      AppCompatImageView sublayerFromOtherAppDuplicateReset = rootView.findViewById(id);
      if (sublayerFromOtherAppDuplicateReset == null) {
        break missingId;
      }

      id = R.id.sublayer_from_other_app_nas_ip;
      ImageView sublayerFromOtherAppNasIp = rootView.findViewById(id);
      if (sublayerFromOtherAppNasIp == null) {
        break missingId;
      }

      id = R.id.sublayer_from_other_app_path;
      ImageView sublayerFromOtherAppPath = rootView.findViewById(id);
      if (sublayerFromOtherAppPath == null) {
        break missingId;
      }

      id = R.id.subtitle_from_other_app_duplicate_file_name;
      TextView subtitleFromOtherAppDuplicateFileName = rootView.findViewById(id);
      if (subtitleFromOtherAppDuplicateFileName == null) {
        break missingId;
      }

      id = R.id.subtitle_from_other_app_duplicate_reset;
      TextView subtitleFromOtherAppDuplicateReset = rootView.findViewById(id);
      if (subtitleFromOtherAppDuplicateReset == null) {
        break missingId;
      }

      id = R.id.subtitle_from_other_app_nas_ip;
      TextView subtitleFromOtherAppNasIp = rootView.findViewById(id);
      if (subtitleFromOtherAppNasIp == null) {
        break missingId;
      }

      id = R.id.subtitle_from_other_app_path;
      TextView subtitleFromOtherAppPath = rootView.findViewById(id);
      if (subtitleFromOtherAppPath == null) {
        break missingId;
      }

      id = R.id.text_group_from_other_app_duplicate_file_name;
      LinearLayout textGroupFromOtherAppDuplicateFileName = rootView.findViewById(id);
      if (textGroupFromOtherAppDuplicateFileName == null) {
        break missingId;
      }

      id = R.id.text_group_from_other_app_duplicate_reset;
      LinearLayout textGroupFromOtherAppDuplicateReset = rootView.findViewById(id);
      if (textGroupFromOtherAppDuplicateReset == null) {
        break missingId;
      }

      id = R.id.text_group_from_other_app_nas_ip;
      LinearLayout textGroupFromOtherAppNasIp = rootView.findViewById(id);
      if (textGroupFromOtherAppNasIp == null) {
        break missingId;
      }

      id = R.id.text_group_from_other_app_path;
      LinearLayout textGroupFromOtherAppPath = rootView.findViewById(id);
      if (textGroupFromOtherAppPath == null) {
        break missingId;
      }

      // Lookups follow the alphabetical field order, which puts titleDestination between the text
      // groups and the per-suffix titles.
      id = R.id.title_destination;
      TextView titleDestination = rootView.findViewById(id);
      if (titleDestination == null) {
        break missingId;
      }

      id = R.id.title_from_other_app_duplicate_file_name;
      TextView titleFromOtherAppDuplicateFileName = rootView.findViewById(id);
      if (titleFromOtherAppDuplicateFileName == null) {
        break missingId;
      }

      id = R.id.title_from_other_app_duplicate_reset;
      TextView titleFromOtherAppDuplicateReset = rootView.findViewById(id);
      if (titleFromOtherAppDuplicateReset == null) {
        break missingId;
      }

      id = R.id.title_from_other_app_nas_ip;
      TextView titleFromOtherAppNasIp = rootView.findViewById(id);
      if (titleFromOtherAppNasIp == null) {
        break missingId;
      }

      id = R.id.title_from_other_app_path;
      TextView titleFromOtherAppPath = rootView.findViewById(id);
      if (titleFromOtherAppPath == null) {
        break missingId;
      }

      id = R.id.title_rule;
      TextView titleRule = rootView.findViewById(id);
      if (titleRule == null) {
        break missingId;
      }

      id = R.id.view_from_other_app_duplicate_file_name;
      View viewFromOtherAppDuplicateFileName = rootView.findViewById(id);
      if (viewFromOtherAppDuplicateFileName == null) {
        break missingId;
      }

      id = R.id.view_from_other_app_duplicate_reset;
      View viewFromOtherAppDuplicateReset = rootView.findViewById(id);
      if (viewFromOtherAppDuplicateReset == null) {
        break missingId;
      }

      id = R.id.view_from_other_app_nas_ip;
      View viewFromOtherAppNasIp = rootView.findViewById(id);
      if (viewFromOtherAppNasIp == null) {
        break missingId;
      }

      id = R.id.view_from_other_app_path;
      View viewFromOtherAppPath = rootView.findViewById(id);
      if (viewFromOtherAppPath == null) {
        break missingId;
      }

      // The cast needs the root itself to be a LinearLayout; any other class throws
      // ClassCastException here, after all 30 lookups have succeeded.
      return new LayoutSettingFromOtherApp2Binding((LinearLayout) rootView,
          groupFromOtherAppDuplicateFileName, groupFromOtherAppDuplicateReset, groupFromOtherAppNasIp,
          groupFromOtherAppPath, iconFromOtherAppDuplicateFileName, iconFromOtherAppDuplicateReset,
          iconFromOtherAppNasIp, iconFromOtherAppPath, sublayerFromOtherAppDuplicateFileName,
          sublayerFromOtherAppDuplicateReset, sublayerFromOtherAppNasIp, sublayerFromOtherAppPath,
          subtitleFromOtherAppDuplicateFileName, subtitleFromOtherAppDuplicateReset,
          subtitleFromOtherAppNasIp, subtitleFromOtherAppPath,
          textGroupFromOtherAppDuplicateFileName, textGroupFromOtherAppDuplicateReset,
          textGroupFromOtherAppNasIp, textGroupFromOtherAppPath, titleDestination,
          titleFromOtherAppDuplicateFileName, titleFromOtherAppDuplicateReset,
          titleFromOtherAppNasIp, titleFromOtherAppPath, titleRule,
          viewFromOtherAppDuplicateFileName, viewFromOtherAppDuplicateReset, viewFromOtherAppNasIp,
          viewFromOtherAppPath);
    }
    // Reached only through a break; getResourceName turns the int ID into its full
    // package:type/entry resource name, so the message shows which entry is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // No partly built binding escapes, because the constructor is never called on this path.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
