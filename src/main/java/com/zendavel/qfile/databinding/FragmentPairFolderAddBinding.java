/*
 * Holds direct references to the views of the folder-pair add screen layout, so callers can reach
 * each view through a field instead of looking it up by id. Either inflate overload builds the
 * layout from the layout resource and passes its root to bind, or a caller passes an already
 * inflated root straight to bind. bind finds every required child by id in a fixed order and
 * builds the object only if all are present. If any is absent, it throws with that id's resource
 * name. Instances are immutable once built, and their fields never change afterwards.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendavel.qfile.R;

/**
 * A final class whose only constructor is private, so bind is the one path to an instance, and
 * every field it holds has passed bind's null check.
 */
public final class FragmentPairFolderAddBinding implements ViewBinding {
  /**
   * Outermost view of the layout, returned by getRoot. Its type comes from the cast in bind, so
   * the layout's root element must be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field below is a child view found under the root by its id. bind matches the field
   * names to those ids, so renaming an id in the layout renames the field that callers use.
   */
  @NonNull
  public final ImageView editSelectRemoteFolderNextIcon;

  @NonNull
  public final ImageView emptyValueLocalFolder;

  @NonNull
  public final ImageView emptyValueRemoteFolder;

  /**
   * The lookup result is cast to ConstraintLayout when it is assigned in bind. A view with this id
   * but of another class throws ClassCastException there, not the missing-view exception.
   */
  @NonNull
  public final ConstraintLayout groupSelectFolderLocal;

  @NonNull
  public final ConstraintLayout groupSelectFolderRemote;

  @NonNull
  public final ConstraintLayout groupSelectSyncMethod;

  @NonNull
  public final ConstraintLayout groupSelectSyncType;

  @NonNull
  public final ConstraintLayout groupSelectiveSync;

  @NonNull
  public final ImageView iconNas;

  @NonNull
  public final ImageView iconSelectiveSync;

  @NonNull
  public final ImageView iconSyncMethod;

  @NonNull
  public final ImageView iconSyncType;

  @NonNull
  public final ImageView imageView4;

  @NonNull
  public final LinearLayout linearLayout7;

  @NonNull
  public final LinearLayout linearLayout8;

  @NonNull
  public final ImageView nextLocal;

  @NonNull
  public final ImageView nextRemote;

  @NonNull
  public final ImageView nextSyncMethod;

  @NonNull
  public final ImageView nextSyncType;

  @NonNull
  public final TextView selectFolderLocal;

  @NonNull
  public final TextView selectFolderLocalTitle;

  @NonNull
  public final TextView selectFolderRemote;

  @NonNull
  public final TextView selectFolderRemoteTitle;

  @NonNull
  public final TextView selectiveSync;

  @NonNull
  public final TextView selectiveSyncText;

  @NonNull
  public final TextView selectiveSyncTitle;

  /**
   * Declared as plain View, so bind accepts any view class under this id. Only its absence makes
   * bind fail.
   */
  @NonNull
  public final View separateLine1;

  @NonNull
  public final TextView syncMethod;

  @NonNull
  public final TextView syncMethodTitle;

  @NonNull
  public final TextView syncType;

  @NonNull
  public final TextView syncTypeTitle;

  /**
   * Stores the views bind has already found and checked for null. The argument order must match
   * the call in bind exactly, because many neighbouring parameters share a type and a swap would
   * still compile.
   */
  private FragmentPairFolderAddBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView editSelectRemoteFolderNextIcon, @NonNull ImageView emptyValueLocalFolder,
      @NonNull ImageView emptyValueRemoteFolder,
      @NonNull ConstraintLayout groupSelectFolderLocal,
      @NonNull ConstraintLayout groupSelectFolderRemote,
      @NonNull ConstraintLayout groupSelectSyncMethod,
      @NonNull ConstraintLayout groupSelectSyncType, @NonNull ConstraintLayout groupSelectiveSync,
      @NonNull ImageView iconNas, @NonNull ImageView iconSelectiveSync,
      @NonNull ImageView iconSyncMethod, @NonNull ImageView iconSyncType,
      @NonNull ImageView imageView4, @NonNull LinearLayout linearLayout7,
      @NonNull LinearLayout linearLayout8, @NonNull ImageView nextLocal,
      @NonNull ImageView nextRemote, @NonNull ImageView nextSyncMethod,
      @NonNull ImageView nextSyncType, @NonNull TextView selectFolderLocal,
      @NonNull TextView selectFolderLocalTitle, @NonNull TextView selectFolderRemote,
      @NonNull TextView selectFolderRemoteTitle, @NonNull TextView selectiveSync,
      @NonNull TextView selectiveSyncText, @NonNull TextView selectiveSyncTitle,
      @NonNull View separateLine1, @NonNull TextView syncMethod,
      @NonNull TextView syncMethodTitle, @NonNull TextView syncType,
      @NonNull TextView syncTypeTitle) {
    // Each assignment copies a reference. No view is created, looked up or checked here.
    this.rootView = rootView;
    this.editSelectRemoteFolderNextIcon = editSelectRemoteFolderNextIcon;
    this.emptyValueLocalFolder = emptyValueLocalFolder;
    this.emptyValueRemoteFolder = emptyValueRemoteFolder;
    this.groupSelectFolderLocal = groupSelectFolderLocal;
    this.groupSelectFolderRemote = groupSelectFolderRemote;
    this.groupSelectSyncMethod = groupSelectSyncMethod;
    this.groupSelectSyncType = groupSelectSyncType;
    this.groupSelectiveSync = groupSelectiveSync;
    this.iconNas = iconNas;
    this.iconSelectiveSync = iconSelectiveSync;
    this.iconSyncMethod = iconSyncMethod;
    this.iconSyncType = iconSyncType;
    this.imageView4 = imageView4;
    this.linearLayout7 = linearLayout7;
    this.linearLayout8 = linearLayout8;
    this.nextLocal = nextLocal;
    this.nextRemote = nextRemote;
    this.nextSyncMethod = nextSyncMethod;
    this.nextSyncType = nextSyncType;
    this.selectFolderLocal = selectFolderLocal;
    this.selectFolderLocalTitle = selectFolderLocalTitle;
    this.selectFolderRemote = selectFolderRemote;
    this.selectFolderRemoteTitle = selectFolderRemoteTitle;
    this.selectiveSync = selectiveSync;
    this.selectiveSyncText = selectiveSyncText;
    this.selectiveSyncTitle = selectiveSyncTitle;
    this.separateLine1 = separateLine1;
    this.syncMethod = syncMethod;
    this.syncMethodTitle = syncMethodTitle;
    this.syncType = syncType;
    this.syncTypeTitle = syncTypeTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same root object that was passed to bind, so adding it to a hierarchy adds the
    // whole layout with it.
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root gets no layout parameters from a
   * container.
   */
  @NonNull
  public static FragmentPairFolderAddBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout, optionally adds it to parent, and then binds it. The parent is still
   * given to the inflater even when attachToParent is false, so the root's layout parameters can
   * be built for that kind of container.
   */
  @NonNull
  public static FragmentPairFolderAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false here, so the inflater returns the layout's own root rather
    // than parent. bind then receives the right view, and attaching is done separately below.
    View root = inflater.inflate(R.layout.fragment_pair_folder_add, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // The view is attached before binding, so even if bind throws, the view stays in parent.
    return bind(root);
  }

  /**
   * Looks up every required child under rootView and returns a binding holding them all. The first
   * id that yields no view stops the lookups and ends in a NullPointerException.
   */
  @NonNull
  public static FragmentPairFolderAddBinding bind(@NonNull View rootView) {
    // Always holds the id of the most recent lookup, so after a break it names exactly the view
    // that was missing.
    int id;
    // A labeled block lets any failed check jump straight to the error code after it with one
    // break. Only a complete run reaches the return inside it.
    missingId: {
      // The lookups run in this fixed order. When several views are missing, only the first one in
      // this sequence is reported.
      id = R.id.edit_select_remote_folder_next_icon;
      // ViewBindings.findChildViewById searches the views beneath rootView and returns null when
      // none has the id. The result is cast to the declared type on assignment.
      ImageView editSelectRemoteFolderNextIcon = ViewBindings.findChildViewById(rootView, id);
      // A null here means the layout lacks this id, and the break skips every remaining lookup.
      if (editSelectRemoteFolderNextIcon == null) {
        break missingId;
      }

      id = R.id.empty_value_local_folder;
      ImageView emptyValueLocalFolder = ViewBindings.findChildViewById(rootView, id);
      if (emptyValueLocalFolder == null) {
        break missingId;
      }

      id = R.id.empty_value_remote_folder;
      ImageView emptyValueRemoteFolder = ViewBindings.findChildViewById(rootView, id);
      if (emptyValueRemoteFolder == null) {
        break missingId;
      }

      id = R.id.group_select_folder_local;
      ConstraintLayout groupSelectFolderLocal = ViewBindings.findChildViewById(rootView, id);
      if (groupSelectFolderLocal == null) {
        break missingId;
      }

      id = R.id.group_select_folder_remote;
      ConstraintLayout groupSelectFolderRemote = ViewBindings.findChildViewById(rootView, id);
      if (groupSelectFolderRemote == null) {
        break missingId;
      }

      id = R.id.group_select_sync_method;
      ConstraintLayout groupSelectSyncMethod = ViewBindings.findChildViewById(rootView, id);
      if (groupSelectSyncMethod == null) {
        break missingId;
      }

      id = R.id.group_select_sync_type;
      ConstraintLayout groupSelectSyncType = ViewBindings.findChildViewById(rootView, id);
      if (groupSelectSyncType == null) {
        break missingId;
      }

      id = R.id.group_selective_sync;
      ConstraintLayout groupSelectiveSync = ViewBindings.findChildViewById(rootView, id);
      if (groupSelectiveSync == null) {
        break missingId;
      }

      id = R.id.icon_nas;
      ImageView iconNas = ViewBindings.findChildViewById(rootView, id);
      if (iconNas == null) {
        break missingId;
      }

      id = R.id.icon_selective_sync;
      ImageView iconSelectiveSync = ViewBindings.findChildViewById(rootView, id);
      if (iconSelectiveSync == null) {
        break missingId;
      }

      id = R.id.icon_sync_method;
      ImageView iconSyncMethod = ViewBindings.findChildViewById(rootView, id);
      if (iconSyncMethod == null) {
        break missingId;
      }

      id = R.id.icon_sync_type;
      ImageView iconSyncType = ViewBindings.findChildViewById(rootView, id);
      if (iconSyncType == null) {
        break missingId;
      }

      id = R.id.imageView4;
      ImageView imageView4 = ViewBindings.findChildViewById(rootView, id);
      if (imageView4 == null) {
        break missingId;
      }

      id = R.id.linearLayout7;
      LinearLayout linearLayout7 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout7 == null) {
        break missingId;
      }

      id = R.id.linearLayout8;
      LinearLayout linearLayout8 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout8 == null) {
        break missingId;
      }

      id = R.id.next_local;
      ImageView nextLocal = ViewBindings.findChildViewById(rootView, id);
      if (nextLocal == null) {
        break missingId;
      }

      id = R.id.next_remote;
      ImageView nextRemote = ViewBindings.findChildViewById(rootView, id);
      if (nextRemote == null) {
        break missingId;
      }

      id = R.id.next_sync_method;
      ImageView nextSyncMethod = ViewBindings.findChildViewById(rootView, id);
      if (nextSyncMethod == null) {
        break missingId;
      }

      id = R.id.next_sync_type;
      ImageView nextSyncType = ViewBindings.findChildViewById(rootView, id);
      if (nextSyncType == null) {
        break missingId;
      }

      id = R.id.select_folder_local;
      TextView selectFolderLocal = ViewBindings.findChildViewById(rootView, id);
      if (selectFolderLocal == null) {
        break missingId;
      }

      id = R.id.select_folder_local_title;
      TextView selectFolderLocalTitle = ViewBindings.findChildViewById(rootView, id);
      if (selectFolderLocalTitle == null) {
        break missingId;
      }

      id = R.id.select_folder_remote;
      TextView selectFolderRemote = ViewBindings.findChildViewById(rootView, id);
      if (selectFolderRemote == null) {
        break missingId;
      }

      id = R.id.select_folder_remote_title;
      TextView selectFolderRemoteTitle = ViewBindings.findChildViewById(rootView, id);
      if (selectFolderRemoteTitle == null) {
        break missingId;
      }

      id = R.id.selective_sync;
      TextView selectiveSync = ViewBindings.findChildViewById(rootView, id);
      if (selectiveSync == null) {
        break missingId;
      }

      id = R.id.selective_sync_text;
      TextView selectiveSyncText = ViewBindings.findChildViewById(rootView, id);
      if (selectiveSyncText == null) {
        break missingId;
      }

      id = R.id.selective_sync_title;
      TextView selectiveSyncTitle = ViewBindings.findChildViewById(rootView, id);
      if (selectiveSyncTitle == null) {
        break missingId;
      }

      id = R.id.separate_line_1;
      // Any view class satisfies this lookup, so the null check is the only requirement on it.
      View separateLine1 = ViewBindings.findChildViewById(rootView, id);
      if (separateLine1 == null) {
        break missingId;
      }

      id = R.id.sync_method;
      TextView syncMethod = ViewBindings.findChildViewById(rootView, id);
      if (syncMethod == null) {
        break missingId;
      }

      id = R.id.sync_method_title;
      TextView syncMethodTitle = ViewBindings.findChildViewById(rootView, id);
      if (syncMethodTitle == null) {
        break missingId;
      }

      id = R.id.sync_type;
      TextView syncType = ViewBindings.findChildViewById(rootView, id);
      if (syncType == null) {
        break missingId;
      }

      id = R.id.sync_type_title;
      TextView syncTypeTitle = ViewBindings.findChildViewById(rootView, id);
      if (syncTypeTitle == null) {
        break missingId;
      }

      // The cast requires rootView to be a LinearLayout, and it throws ClassCastException
      // otherwise. This cast runs only after all 31 child lookups have succeeded.
      return new FragmentPairFolderAddBinding((LinearLayout) rootView,
          editSelectRemoteFolderNextIcon, emptyValueLocalFolder, emptyValueRemoteFolder,
          groupSelectFolderLocal, groupSelectFolderRemote, groupSelectSyncMethod,
          groupSelectSyncType, groupSelectiveSync, iconNas, iconSelectiveSync, iconSyncMethod,
          iconSyncType, imageView4, linearLayout7, linearLayout8, nextLocal, nextRemote,
          nextSyncMethod, nextSyncType, selectFolderLocal, selectFolderLocalTitle,
          selectFolderRemote, selectFolderRemoteTitle, selectiveSync, selectiveSyncText,
          selectiveSyncTitle, separateLine1, syncMethod, syncMethodTitle, syncType, syncTypeTitle);
    }
    // Turns the numeric id back into its full resource name for the message. For example, if every
    // view but imageView4 is present, the twelve lookups before it succeed, the break leaves id as
    // R.id.imageView4, and the name ends in ":id/imageView4".
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is reported as a NullPointerException whose message is the fixed prefix followed
    // by the resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
