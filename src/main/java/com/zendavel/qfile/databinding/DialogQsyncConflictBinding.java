/*
 * Looks up the thirteen views of the dialog_qsync_conflict layout and keeps them as final fields
 * of an immutable holder whose root is a LinearLayout. The inflate overloads expand the layout
 * detached, optionally add it to a parent, and then hand the root to bind. bind can also be called
 * directly on a view inflated elsewhere. It checks each of the twelve required children in a fixed
 * order and builds the holder only when all are found; otherwise it throws, naming the first
 * missing id.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendavel.qfile.R;

public final class DialogQsyncConflictBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView activityExpansionPanelsBtnToggleText;

  @NonNull
  public final NestedScrollView activityExpansionPanelsNestedScrollView;

  @NonNull
  public final CheckBox checkboxSaveAsDefault;

  @NonNull
  public final RadioGroup conflictSyncOption;

  @NonNull
  public final LinearLayout expansionLytExpandText;

  @NonNull
  public final TextView fileName;

  @NonNull
  public final TextView folderName;

  @NonNull
  public final TextView localFileSize;

  @NonNull
  public final TextView localModifyTime;

  @NonNull
  public final TextView remoteFileSize;

  @NonNull
  public final TextView remoteModifyTime;

  @NonNull
  public final TextView textSaveAsDefaultSetting;

  /**
   * Private so that instances come only from bind, which guarantees every argument is non-null.
   */
  private DialogQsyncConflictBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView activityExpansionPanelsBtnToggleText,
      @NonNull NestedScrollView activityExpansionPanelsNestedScrollView,
      @NonNull CheckBox checkboxSaveAsDefault, @NonNull RadioGroup conflictSyncOption,
      @NonNull LinearLayout expansionLytExpandText, @NonNull TextView fileName,
      @NonNull TextView folderName, @NonNull TextView localFileSize,
      @NonNull TextView localModifyTime, @NonNull TextView remoteFileSize,
      @NonNull TextView remoteModifyTime, @NonNull TextView textSaveAsDefaultSetting) {
    this.rootView = rootView;
    this.activityExpansionPanelsBtnToggleText = activityExpansionPanelsBtnToggleText;
    this.activityExpansionPanelsNestedScrollView = activityExpansionPanelsNestedScrollView;
    this.checkboxSaveAsDefault = checkboxSaveAsDefault;
    this.conflictSyncOption = conflictSyncOption;
    this.expansionLytExpandText = expansionLytExpandText;
    this.fileName = fileName;
    this.folderName = folderName;
    this.localFileSize = localFileSize;
    this.localModifyTime = localModifyTime;
    this.remoteFileSize = remoteFileSize;
    this.remoteModifyTime = remoteModifyTime;
    this.textSaveAsDefaultSetting = textSaveAsDefaultSetting;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogQsyncConflictBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment: the caller receives a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogQsyncConflictBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and adds the view afterwards, so the returned root
    // is the layout's own LinearLayout rather than the parent that inflate returns when it
    // attaches.
    View root = inflater.inflate(R.layout.dialog_qsync_conflict, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogQsyncConflictBinding bind(@NonNull View rootView) {
    // id is updated before each lookup, so when the block is left early it still holds the id of
    // the view that was not found.
    int id;
    // Breaking out of this labeled block skips the constructor call and falls through to the error
    // path; reaching its end means all lookups succeeded and the method has already returned.
    missingId: {
      id = R.id.activity_expansion_panels_btn_toggle_text;
      ImageView activityExpansionPanelsBtnToggleText = ViewBindings.findChildViewById(rootView, id);
      if (activityExpansionPanelsBtnToggleText == null) {
        break missingId;
      }

      id = R.id.activity_expansion_panels_nested_scroll_view;
      NestedScrollView activityExpansionPanelsNestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (activityExpansionPanelsNestedScrollView == null) {
        break missingId;
      }

      id = R.id.checkbox_save_as_default;
      CheckBox checkboxSaveAsDefault = ViewBindings.findChildViewById(rootView, id);
      if (checkboxSaveAsDefault == null) {
        break missingId;
      }

      id = R.id.conflict_sync_option;
      RadioGroup conflictSyncOption = ViewBindings.findChildViewById(rootView, id);
      if (conflictSyncOption == null) {
        break missingId;
      }

      id = R.id.expansion_lyt_expand_text;
      LinearLayout expansionLytExpandText = ViewBindings.findChildViewById(rootView, id);
      if (expansionLytExpandText == null) {
        break missingId;
      }

      id = R.id.file_name;
      TextView fileName = ViewBindings.findChildViewById(rootView, id);
      if (fileName == null) {
        break missingId;
      }

      id = R.id.folder_name;
      TextView folderName = ViewBindings.findChildViewById(rootView, id);
      if (folderName == null) {
        break missingId;
      }

      id = R.id.local_file_size;
      TextView localFileSize = ViewBindings.findChildViewById(rootView, id);
      if (localFileSize == null) {
        break missingId;
      }

      id = R.id.local_modify_time;
      TextView localModifyTime = ViewBindings.findChildViewById(rootView, id);
      if (localModifyTime == null) {
        break missingId;
      }

      id = R.id.remote_file_size;
      TextView remoteFileSize = ViewBindings.findChildViewById(rootView, id);
      if (remoteFileSize == null) {
        break missingId;
      }

      id = R.id.remote_modify_time;
      TextView remoteModifyTime = ViewBindings.findChildViewById(rootView, id);
      if (remoteModifyTime == null) {
        break missingId;
      }

      id = R.id.text_save_as_default_setting;
      TextView textSaveAsDefaultSetting = ViewBindings.findChildViewById(rootView, id);
      if (textSaveAsDefaultSetting == null) {
        break missingId;
      }

      // The cast requires the root view itself to be a LinearLayout; any other root type fails
      // here with ClassCastException.
      return new DialogQsyncConflictBinding((LinearLayout) rootView,
          activityExpansionPanelsBtnToggleText, activityExpansionPanelsNestedScrollView,
          checkboxSaveAsDefault, conflictSyncOption, expansionLytExpandText, fileName, folderName,
          localFileSize, localModifyTime, remoteFileSize, remoteModifyTime,
          textSaveAsDefaultSetting);
    }
    // The local variable reuses the label's name, which Java allows because labels and variables
    // live in separate namespaces. getResourceName turns the integer id into its
    // package:type/entry form, so a missing folder_name view yields a message ending in
    // folder_name.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view in the listed order is reported, even if several are absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
